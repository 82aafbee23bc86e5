package translator.commands.adapters.cleaner;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import translator.Traduction;
import translator.commands.adapters.serializer.JsonSerializer;

/**
 * Drop from a json store the traductions whose origin is no longer used
 */
public class JsonCleaner {
	private final JsonSerializer serializer;

	public JsonCleaner(String path) {
		this.serializer = new JsonSerializer(path);
	}

	/**
	 * @param origins the origins still used
	 * @throws IOException
	 */
	public void clean(Set<String> origins) throws IOException {
		Map<String, Traduction> store = serializer.unserialize();
		Iterator<Traduction> it = store.values().iterator();
		while (it.hasNext()) {
			if (!origins.contains(it.next().getOrigin())) {
				it.remove();
			}
		}
		serializer.serialize(store);
	}
}
