/*
 * Uppercases each parsed segment as its value and checks the rendered php template.
 */
package translator.translators;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import translator.Traduction;

public class PhpTranslatorTest {

	@Test
	public void translatesTextsAndKeepsPhpBlocks() {
		PhpTranslator translator = new PhpTranslator();
		Map<String, Traduction> dico = translator.parse(
				"<div <?php echo $attrs; ?>><p>Hello <?= $name ?> world</p><img alt=\"Logo\"></div><? echo 1;");
		for (Traduction t : dico.values()) {
			t.setValue(t.getOrigin().toUpperCase());
		}
		// Only Hello, world and Logo become segments. Every php block, the unclosed last one too,
		// comes back verbatim, and whitespace is collapsed since the output pads texts.
		assertEquals(3, dico.size());
		assertEquals("<div <?php echo $attrs; ?>> <p>HELLO <?= $name ?> WORLD</p> <img alt=\" LOGO \"> </div> <? echo 1;",
				translator.translate().trim().replaceAll("\\s+", " "));
	}
}
