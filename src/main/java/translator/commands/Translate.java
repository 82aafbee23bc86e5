package translator.commands;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import translator.TemplateTranslator;
import translator.Traduction;
import translator.commands.adapters.Packer;
import translator.commands.adapters.serializer.JsonSerializer;

/**
 * Translate the files of a dir with the stored translations and hand them to the packer
 */
public class Translate {
	private File file;
	private FileFilter filter;
	private String lang;
	private JsonSerializer serializer;
	private Packer packer;
	private TemplateTranslator translator;

	public void setFile(File file) {
		this.file = file;
	}

	public void setFilter(FileFilter filter) {
		this.filter = filter;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setSerializer(JsonSerializer serializer) {
		this.serializer = serializer;
	}

	public void setPacker(Packer packer) {
		this.packer = packer;
	}

	public void setTranslator(TemplateTranslator translator) {
		this.translator = translator;
	}

	/**
	 * Indexes the stored traductions by origin, a later entry winning over an earlier one with the
	 * same origin; the segments of each file are matched to it by their origin text.
	 */
	public void run() throws IOException {
		Map<String, Traduction> byOrigin = new HashMap<>();
		for (Traduction t : serializer.unserialize().values()) {
			byOrigin.put(t.getOrigin(), t);
		}
		List<File> files = new ArrayList<>();
		Export.listFiles(file, filter, files);
		for (File f : files) {
			String content = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			// parse must come before translate, which renders the last parsed document. Each
			// segment found in the store gets its translation in lang, which is null when that
			// language has none. Unmatched segments keep whatever value parse gave them.
			for (Traduction segment : translator.parse(content).values()) {
				Traduction stored = byOrigin.get(segment.getOrigin());
				if (stored != null)
					segment.setValue(stored.getTranslations().get(lang));
			}
			// The packer receives the source file so it can key the output by its path.
			packer.pack(f, lang, translator.translate());
		}
	}
}
