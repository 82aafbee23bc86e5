package translator.commands;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import translator.DicoGenerator;
import translator.Traduction;
import translator.commands.adapters.serializer.JsonSerializer;

/**
 * Add to the store the texts that the generator finds in the files of a dir
 */
public class Export {
	private DicoGenerator generator;
	private JsonSerializer serializer;
	private File file;
	private FileFilter filter;
	/**
	 * The origins found over all the runs
	 */
	private Set<String> origins = new HashSet<>();

	public void setGenerator(DicoGenerator generator) {
		this.generator = generator;
	}

	public void setSerializer(JsonSerializer serializer) {
		this.serializer = serializer;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setFilter(FileFilter filter) {
		this.filter = filter;
	}

	public Set<String> getOrigins() {
		return origins;
	}

	public void run() throws IOException {
		Map<String, Traduction> store = serializer.unserialize();
		Set<String> stored = new HashSet<>();
		for (Traduction t : store.values()) {
			stored.add(t.getOrigin());
		}
		List<File> files = new ArrayList<>();
		listFiles(file, filter, files);
		for (File f : files) {
			String content = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			for (Traduction t : generator.parse(content).values()) {
				origins.add(t.getOrigin());
				if (stored.add(t.getOrigin())) {
					store.put(t.getId(), t);
				}
			}
		}
		serializer.serialize(store);
	}

	/**
	 * Append the files of the dir and of its sub dirs accepted by the filter.
	 * A missing dir has no file.
	 * @param dir
	 * @param filter
	 * @param files
	 */
	static void listFiles(File dir, FileFilter filter, List<File> files) {
		File[] children = dir.listFiles(filter);
		if (children == null)
			return;
		for (File child : children) {
			if (child.isDirectory())
				listFiles(child, filter, files);
			else
				files.add(child);
		}
	}
}
