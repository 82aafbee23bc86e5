package translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import util.Maps;
import util.Utils;

/**
 * This class is a generic translator implementation.
 * It allow to register some taggers and perform textual translation
 * The selection and the translation of the text nodes is powered by the taggers
 * @see ContentTagger
 * @see translator.translators.PhpTranslator
 *
 */
public class TemplateTranslator implements DicoGenerator, Translator {
	private Map<String, Traduction> dico = new HashMap<>();
	private List<ContentTagger> taggers = new LinkedList<>();
	/**
	 * Keyed by tagger name. clear() does not reset this map; the next tag() overwrites each entry.
	 */
	private Map<String, Map<String, String>> mappers = new HashMap<>();
	private FormattedHtml formattedHtml;

	/**
	 * Per tag name, the attributes whose values are tagged as translatable text.
	 */
	private static final Map<String, String[]> mapParsableAttrs = Maps.asMap(
			"img", new String[] { "title", "alt" }, 
			"a", new String[] { "title" }, 
			"input",new String[] { "placeholder" });

	/**
	 * Maximum context size, split half before and half after the text.
	 */
	private static int CONTEXT_LIMIT_LENGTH = 400;

	/**
	 * Cache the regex when generated
	 */
	private String taggersRegex = null;
	
	/**
	 * Indicate the translation mode. 
	 * EXPRESSION means the text is replaced with some code execution and a token.
	 * The generated expression is specified by the variable expression
	 * TEXT means the text is replace by the target translation
	 *
	 */
	public enum TranslationMode{
		TEXT,
		EXPRESSION
	}

	private TranslationMode mode;
	/**
	 * The expression code that will be used if mode is EXPRESSION
	 * May contain some tokens that will be replaced : $1:quote, $1:dquote and $$
	 * $1:quote and $1:dquote are replaced by the escaped Origin text
	 * $$ is replaced by the unique identificator of traduction
	 */
	private String expression;

	/**
	 * Indicate the translation mode to TEXT
	 */
	public TemplateTranslator() {
		this(TranslationMode.TEXT, null);
	}

	/**
	 * Indicate the translation mode.
	 * TEXT mode will replace the text by it's translation
	 * EXPRESSION mode will replace the text by the specified expression
	 * 
	 * @param mode
	 * @param exp the default value is 
	 * 		"<?php echo _('$1:quote'); ?>"
	 */
	public TemplateTranslator(TranslationMode mode, String exp) {
		this.setMode(mode, exp);
	}

	/**
	 * Choose the translation mode and the expression code
	 * @param mode
	 * @param exp
	 */
	public final void setMode(TranslationMode mode, String exp) {
		if (mode == TranslationMode.EXPRESSION) {
			if(exp != null)
				this.expression = exp;
			else {
				System.err
						.println("Error ! exp must be supplied when using EXPRESSION translation mode. \"<?php echo _('$1|quote'); ?>\" will be usued.");
				expression = "<?php echo _('$1:quote'); ?>";
			}
		}
		this.mode = mode;
	}
	
	/**
	 * Apply taggers to the input
	 * @param html
	 * @return the tagged input
	 */
	public String tag(String html) {
		// Every tagger strips comments before the body is cut. Taggers then run in registration
		// order, each on the previous output; untag undoes them in reverse.
		String tagged = html;
		for (ContentTagger tagger : taggers) {
			tagged = tagger.stripComments(tagged);
		}
		tagged = extractBodyContent(tagged);
		for (ContentTagger tagger : taggers) {
			MappedText mappedText = tagger.tag(tagged);
			tagged = mappedText.getTaggedText();
			mappers.put(mappedText.getKey(), mappedText.getMap());
		}
		return tagged;
	}

	@Override
	public Map<String, Traduction> parse(String html) {
		// Each parse starts from a fresh dico. The returned map is the live one and is replaced on
		// the next parse.
		this.clear();
		String tagged = tag(html);
		String formatted = tagTextNodes(tagged);
		formattedHtml = new FormattedHtml(html, formatted);
		return dico;
	}

	/**
	 * Add a tagger
	 * @param contentTagger
	 */
	public void addTagger(ContentTagger contentTagger) {
		taggers.add(contentTagger);
	}

	/**
	 * Extract the body content (if the document is an html) from the document
	 * @param html
	 * @return
	 */
	public String extractBodyContent(String html) {
		int firstIndexOfBody = html.indexOf("<body");
		int cropFrom = firstIndexOfBody == -1 ? 0 : firstIndexOfBody;
		int lastIndexOfClosingBody = html.lastIndexOf("</body>");
		// 7 is the length of "</body>", so the closing tag is kept. Without a body tag the whole
		// string is returned.
		int cropTo = lastIndexOfClosingBody == -1 ? html.length() : lastIndexOfClosingBody + 7;
		return html.substring(cropFrom, cropTo);

	}

	/**
	 * Tag each text nodes in the html document 
	 * in order to identify them later
	 * @param html
	 * @return
	 */
	public String tagTextNodes(String html) {
		// A space is inserted between a tag name and a following # token, e.g. "<div#php[3]>"
		// becomes "<div #php[3]>". Plain "<div>" becomes "<div >".
		html = html.replaceAll("<([a-z_A-Z\\-0-9]+)?(#.*)?>", "<$1 $2>");
		Document body = Jsoup.parse(html);
		body.outputSettings().charset("UTF-8");
		return tagTextNodesInJsoupNode(body);
	}

	/**
	 * Tag recusively the text nodes in the Jsoup node specified
	 * in order to identify them later
	 * @param node 
	 * @return
	 */
	public String tagTextNodesInJsoupNode(Node node) {
		String r = "";

		// For elements, attributes are tagged, then children recursively, and a clone carrying the
		// tagged children is appended.
		for (Node n : node.childNodes()) {
			if (n instanceof Element) {
				Element nElement = (Element) n;

				for (String parsableTag : mapParsableAttrs.keySet()) {
					if (parsableTag.equals(nElement.tagName())) {
						for (String parsableAttr : mapParsableAttrs.get(parsableTag)) {
							if (nElement.hasAttr(parsableAttr)) {
								nElement.attr(
										parsableAttr,
										tagText(nElement.attr(parsableAttr),
												"[" + parsableAttr + " attr for "
														+ parsableTag + "]"));
							}
						}
						// Tag names in the map are distinct, so the first match is the only one.
						break;
					}
				}

				String f = tagTextNodesInJsoupNode(n);
				r += nElement.clone().html(f).toString();
			} else {
				String nString = n.toString();
				String regex = getTaggersRegex();
				// Text made only of whitespace and tagger tokens is copied as is and yields no
				// segment.
				if (nString.trim().replaceAll(regex, "").isEmpty()) {
					r += nString;
					continue;
				}

				// The context comes from the grandparent when one exists. The cast expects node to
				// be an Element; a Document is one.
				Element parent = (Element) node;
				if (node.parent() != null) {
					parent = parent.parent();
				}
				String uniqId = Utils.uniqId();
				String parentStr1 = parent.toString();
				// The wrapper only locates the text in the serialized parent. It is swapped back
				// for the original node afterwards, leaving the tree unchanged.
				n.wrap("<tradwrap id=\""+ uniqId +"\"></tradwrap>");

				String parentStr2 = parent.toString();
				Node oldN = n;
				n = parent.select("#"+ uniqId).first();

				String context;
				// The wrapper starts where the text starts in parentStr1. With the text at index
				// 1000, the window is 800 to 1200 plus the text length. Jsoup re-parses the window
				// to close cut tags.
				if (parentStr1.length() - nString.length() > CONTEXT_LIMIT_LENGTH ) {
					int indexOfText = parentStr2.indexOf("<tradwrap id=\""+uniqId+"\">");
					context = Jsoup.parse(parentStr1.substring(
									Math.max(0,indexOfText- CONTEXT_LIMIT_LENGTH / 2),
									Math.min(parentStr1.length(),indexOfText+ nString.length() + CONTEXT_LIMIT_LENGTH / 2))).html();
				} else
					context = parentStr1;
				if(n != null)
					n.replaceWith(oldN);
				context = context.replaceAll(regex, "");

				r += tagText(nString, context);
			}
		}

		return r;
	}

	/**
	 * @see TemplateTranslator#tagText(String, String)
	 */
	private String tagText(String text) {
		return tagText(text, null);
	}

	/**
	 * Replace each text segment between the tagger matches by the tagged version
	 * tagged version is like : #text[id]
	 * The segment is stored in the dico
	 * 
	 * @param text
	 * @param context
	 * @return the text where each segment is replaced
	 */
	private String tagText(String text, String context) {
		String result = "";
		List<String> catchs = new ArrayList<String>();
		Utils.pregMultiMatch(getTaggersRegex(), text, catchs);
		// Padding with spaces keeps split from dropping a trailing empty piece. Pieces then
		// alternate with catchs: split[k] precedes catchs.get(k).
		String[] split = (" " + text + " ").split(getTaggersRegex());
		int k = 0;
		for (; k < split.length - 1; k++) {
			String s = split[k];
			String id = Utils.uniqId();
			// Blank pieces create no segment, although an id was already drawn.
			if (!"".equals(s.trim())) {
				result += seg(id, s, context);
			}
			result += catchs.get(k);
		}
		String s = split[k];
		String id = Utils.uniqId();
		if (!"".equals(s.trim())) {
			result += seg(id, s, context);

			if (catchs.size() == k - 1)
				result += catchs.get(k);
		}
		return result;
	}

	/**
	 * Store a new segment in the dico
	 * @param id
	 * @param s
	 * @param context
	 * @return
	 */
	private String seg(String id, String s, String context) {
		// context must not be null. Every occurrence of origin in it is wrapped in tradwrap.
		// Example: " hi " gives " #text[id] ".
		String[] trailingSpaces = trailingSpaces(s);
		String origin = s.trim();

		Traduction t = new Traduction();
		t.setId(id);
		t.setOrigin(origin);
		t.setContext(context.replace(origin, "<tradwrap>" + origin
				+ "</tradwrap>"));
		dico.put(id, t);
		return trailingSpaces[0] + "#text[" + id + "]" + trailingSpaces[1];
	}

	/**
	 * Return the tagger regex used to tag the content
	 * @return
	 */
	private String getTaggersRegex() {
		// Cached until clear(). A tagger named php contributes (\#php\[.*?\]).
		if (taggersRegex == null) {
			String[] splittedRegexes = new String[taggers.size()];
			for (int i = 0; i < taggers.size(); i++) {
				splittedRegexes[i] = "(\\#" + taggers.get(i).getName()
						+ "\\[.*?\\])";
			}
			taggersRegex = Utils.join(splittedRegexes, "|");
		}
		return taggersRegex;
	}

	/**
	 * Only ' ' counts, not tabs or newlines. An all-space text returns entirely as the prefix with
	 * an empty suffix.
	 */
	private String[] trailingSpaces(String text) {
		String prefix = "";
		int i, len = text.length();
		char c;
		for (i = 0; i < len; i++) {
			c = text.charAt(i);
			if (c != ' ')
				break;
			prefix += c;
		}

		if (i == len)
			return new String[] { prefix, "" };

		String suffix = "";
		for (i = len - 1; i >= 0; i--) {
			c = text.charAt(i);
			if (c != ' ')
				break;
			suffix += c;
		}
		return new String[] { prefix, suffix };
	}

	/**
	 * Put back the content that the taggers replaced by their tags
	 * @param formatted
	 * @return
	 */
	public String untag(String formatted) {
		// Later taggers ran on earlier taggers' output, so their tokens may enclose earlier tokens
		// and are restored first.
		for (int i = taggers.size() - 1; i >= 0; i--) {
			ContentTagger tagger = taggers.get(i);

			Map<String, String> mapper = mappers.get(tagger.getName());
			for (String segmentKey : mapper.keySet()) {
				formatted = formatted.replace("#" + tagger.getName() + "["
						+ segmentKey + "]", mapper.get(segmentKey));
			}
		}
		return formatted;
	}

	@Override
	public String translate() {
		String formatted = formattedHtml.getContent();
		String original = formattedHtml.getOriginal();
		boolean hasBody = formattedHtml.hasBody();
		
		// Jsoup writes valueless attributes, such as the # tokens split off by tagTextNodes, as
		// name="". Removing ="" restores them.
		String output = Jsoup.parse(formatted).body().toString()
				.replaceAll("=\"\"", "");
		output = untag(output);
		for (String key : dico.keySet()) {
			Traduction trad = dico.get(key);
			if (trad != null) {
				if (mode == TranslationMode.TEXT) {
					if(trad.getValue() != null)
						output = output.replace("#text[" + key + "]",
								trad.getValue());
					else
						output = output.replace("#text[" + key + "]",
								trad.getOrigin());
				} else {
					String exp = expression;
					String origin = trad.getOrigin();
					// Backslashes, then only the quote matching the chosen token, are escaped.
					exp = exp.replace("$1:quote",
							origin.replace("\\", "\\\\").replace("'", "\\'"));
					exp = exp.replace("$1:dquote",
							origin.replace("\\", "\\\\").replace("\"", "\\\""));
					exp = exp.replace("$$", trad.getId());
					output = output.replace("#text[" + key + "]", exp);
				}
			}
		}

		
		int firstIndexOfBody = original.indexOf("<body");
		int cropFrom = firstIndexOfBody == -1 ? 0 : firstIndexOfBody;
		int lastIndexOfClosingBody = original.lastIndexOf("</body>");
		int cropTo = lastIndexOfClosingBody == -1 ? original.length()
				: lastIndexOfClosingBody + 7;
		
		// The translated body is spliced between the original text before and after the body,
		// which stays unchanged.
		if(hasBody)
			output = original.substring(0, cropFrom)
					+ output
					+ original.substring(cropTo, original.length());
		else
			output = original.substring(0, cropFrom)
				+ output.trim().substring(6, output.length() - 7)
				+ original.substring(cropTo);

		return output;
	}
	
	/**
	 * Clear the dico, the tagger caches and the formatted document
	 */
	public void clear(){
		// mappers is kept; tag() overwrites its entries.
		dico = new HashMap<String, Traduction>();
		formattedHtml = null;
		taggersRegex = null;
	}

	public Map<String, Traduction> getGeneratedDico() {
		return dico;
	}
}
