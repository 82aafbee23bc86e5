package translator.commands.finders;

import translator.Traduction;

/**
 * Find a value of a traduction
 */
public interface Finder {
	public String find(Traduction t);
}
