package translator;

/**
 * The original document and its tagged content
 */
public class FormattedHtml {
	private final String original;
	private final String content;

	public FormattedHtml(String original, String content) {
		this.original = original;
		this.content = content;
	}

	public String getOriginal() {
		return original;
	}

	public String getContent() {
		return content;
	}

	/**
	 * @return true when the original document has a body tag
	 */
	public boolean hasBody() {
		return original.contains("<body");
	}
}
