package translator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A translatable text: its origin, the context it was found in and its translations by language.
 * The value is the text that TemplateTranslator puts in TEXT mode; it is set per run and never stored.
 */
public class Traduction {
	private String id;
	private String origin;
	private String context;
	private transient String value;
	private Map<String, String> translations = new LinkedHashMap<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the translations keyed by language
	 */
	public Map<String, String> getTranslations() {
		return translations;
	}
}
