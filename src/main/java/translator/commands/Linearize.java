package translator.commands;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import translator.Traduction;
import translator.commands.adapters.serializer.JsonSerializer;
import translator.commands.finders.Finder;

/**
 * Write the store as a flat json object key -> value, both given by finders.
 * The key is the id when no key finder is set.
 */
public class Linearize {
	private JsonSerializer serializer;
	private String output;
	private Finder keyFinder;
	private Finder valueFinder;

	public void setSerializer(JsonSerializer serializer) {
		this.serializer = serializer;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public void setKeyFinder(Finder keyFinder) {
		this.keyFinder = keyFinder;
	}

	public void setValueFinder(Finder valueFinder) {
		this.valueFinder = valueFinder;
	}

	public void run() throws IOException {
		Map<String, String> linear = new LinkedHashMap<>();
		for (Traduction t : serializer.unserialize().values()) {
			String key = keyFinder == null ? t.getId() : keyFinder.find(t);
			linear.put(key, valueFinder.find(t));
		}
		new JsonSerializer(output).serialize(linear);
	}
}
