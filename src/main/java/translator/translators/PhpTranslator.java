package translator.translators;

import translator.ContentTagger;
import translator.TemplateTranslator;

/**
 * Template translator for php files: the php blocks are kept out of the translation
 */
public class PhpTranslator extends TemplateTranslator {

	/**
	 * Tag each php block: <?php ... ?>, <?= ... ?> and <? ... ?>. An unclosed last block runs to the end.
	 */
	public PhpTranslator() {
		addTagger(new ContentTagger("php", "(?s)<\\?.*?(\\?>|\\z)"));
	}
}
