package translator.commands;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import translator.Traduction;
import translator.commands.adapters.serializer.JsonSerializer;

/**
 * Put every traduction of a store into another one
 */
public class Merge {
	/**
	 * OVERWRITE replaces the traduction of the same origin
	 */
	public enum MergeType {
		OVERWRITE
	}

	private final JsonSerializer from;
	private final JsonSerializer into;
	private final MergeType type;

	public Merge(JsonSerializer from, JsonSerializer into, MergeType type) {
		this.from = from;
		this.into = into;
		this.type = type;
	}

	/**
	 * Indexes the target store by origin. For each source traduction, it drops the target entry
	 * with the same origin and puts the source one under its own id. Example: target Hello under
	 * u1 and source Hello under a1 give a1 only, and a source New is simply added.
	 */
	public void run() throws IOException {
		Map<String, Traduction> store = into.unserialize();
		Map<String, String> idsByOrigin = new HashMap<>();
		for (Traduction t : store.values()) {
			idsByOrigin.put(t.getOrigin(), t.getId());
		}
		for (Traduction t : from.unserialize().values()) {
			String id = idsByOrigin.get(t.getOrigin());
			if (id != null) {
				if (type != MergeType.OVERWRITE)
					continue;
				store.remove(id);
			}
			store.put(t.getId(), t);
		}
		into.serialize(store);
	}
}
