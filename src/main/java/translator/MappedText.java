package translator;

import java.util.Map;

/**
 * A text where a tagger replaced its matches by tags, with the map tag index -> matched text
 */
public class MappedText {
	private final String key;
	private final String taggedText;
	private final Map<String, String> map;

	public MappedText(String key, String taggedText, Map<String, String> map) {
		this.key = key;
		this.taggedText = taggedText;
		this.map = map;
	}

	/**
	 * @return the name of the tagger
	 */
	public String getKey() {
		return key;
	}

	public String getTaggedText() {
		return taggedText;
	}

	public Map<String, String> getMap() {
		return map;
	}
}
