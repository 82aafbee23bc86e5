package translator;

/**
 * Produce the translated version of the last parsed document
 */
public interface Translator {
	public String translate();
}
