package translator.generators;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import translator.DicoGenerator;
import translator.Traduction;
import util.Utils;

/**
 * Generate a traduction for each match of a regex.
 * The origin is the given group, the context is the whole match.
 */
public class PatternGenerator implements DicoGenerator {
	private final Pattern pattern;
	private final int group;

	public PatternGenerator(String regex, int group) {
		this.pattern = Pattern.compile(regex);
		this.group = group;
	}

	@Override
	public Map<String, Traduction> parse(String doc) {
		Map<String, Traduction> dico = new LinkedHashMap<>();
		Matcher matcher = pattern.matcher(doc);
		while (matcher.find()) {
			Traduction t = new Traduction();
			t.setId(Utils.uniqId());
			t.setOrigin(matcher.group(group));
			t.setContext(matcher.group());
			dico.put(t.getId(), t);
		}
		return dico;
	}
}
