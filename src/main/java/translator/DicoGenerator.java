package translator;

import java.util.Map;

/**
 * Translation mechanism separated in multiple step
 * Normally, match each node of a document to a translatable text element
 *
 */
public interface DicoGenerator {
	/**
	 * Parse the document and return a map of translatable elements ( Segment )
	 * @param doc
	 * @return
	 */
	public Map<String, Traduction> parse(String doc);

}
