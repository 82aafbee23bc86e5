package translator;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replace each match of a regex by a tag #name[k], k = 0, 1, 2... in order,
 * so that the matched content is hidden from the html parsing and put back later
 */
public class ContentTagger {
	private final String name;
	private final Pattern pattern;

	public ContentTagger(String name, String regex) {
		this.name = name;
		this.pattern = Pattern.compile(regex);
	}

	public String getName() {
		return name;
	}

	/**
	 * Replace each match by its tag
	 * @param text
	 * @return the tagged text and the map tag index -> matched text
	 */
	public MappedText tag(String text) {
		Map<String, String> map = new HashMap<>();
		Matcher matcher = pattern.matcher(text);
		StringBuilder tagged = new StringBuilder();
		int k = 0;
		while (matcher.find()) {
			map.put(String.valueOf(k), matcher.group());
			matcher.appendReplacement(tagged, Matcher.quoteReplacement("#" + name + "[" + k + "]"));
			k++;
		}
		matcher.appendTail(tagged);
		return new MappedText(name, tagged.toString(), map);
	}

	/**
	 * Remove the html comments
	 * @param text
	 * @return
	 */
	public String stripComments(String text) {
		return text.replaceAll("(?s)<!--.*?-->", "");
	}
}
