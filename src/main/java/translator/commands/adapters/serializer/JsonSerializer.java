package translator.commands.adapters.serializer;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import translator.Traduction;

/**
 * Read and write a json store: an object id -> traduction.
 * An empty file is an empty store.
 */
public class JsonSerializer {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	private static final Type STORE_TYPE = new TypeToken<LinkedHashMap<String, Traduction>>() {}.getType();
	private final String path;

	public JsonSerializer(String path) {
		this.path = path;
	}

	/**
	 * @return the traductions by id, in file order
	 * @throws IOException
	 */
	public Map<String, Traduction> unserialize() throws IOException {
		try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			Map<String, Traduction> store = GSON.fromJson(reader, STORE_TYPE);
			return store == null ? new LinkedHashMap<String, Traduction>() : store;
		}
	}

	/**
	 * Write the map as a json object
	 * @param map
	 * @throws IOException
	 */
	public void serialize(Map<String, ?> map) throws IOException {
		try (Writer writer = Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8)) {
			GSON.toJson(map, writer);
		}
	}
}
