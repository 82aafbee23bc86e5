package translator.commands.finders;

import translator.Traduction;

/**
 * Find the translation in a language, or the origin when there is none
 */
public class LangFinder implements Finder {
	private final String lang;

	public LangFinder(String lang) {
		this.lang = lang;
	}

	@Override
	public String find(Traduction t) {
		String translation = t.getTranslations().get(lang);
		return translation == null ? t.getOrigin() : translation;
	}
}
