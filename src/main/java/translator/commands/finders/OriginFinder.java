/*
 * Finds the origin text of a traduction, whatever its translations hold.
 */
package translator.commands.finders;

import translator.Traduction;

public class OriginFinder implements Finder {

	@Override
	public String find(Traduction t) {
		return t.getOrigin();
	}
}
