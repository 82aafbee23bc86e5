/*
 * Loads a json object of id to text and writes each text as the translation in lang of the stored
 * traduction with that id, then saves the whole store back. The three setters must be called
 * before run.
 */
package translator.commands;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import translator.Traduction;
import translator.commands.adapters.serializer.JsonSerializer;

/**
 * Store the texts of a json object id -> text as the translations in a language.
 * Unknown ids are skipped.
 */
public class Complete {
	private String jsonPath;
	private JsonSerializer serializer;
	private String lang;

	public void setJsonPath(String jsonPath) {
		this.jsonPath = jsonPath;
	}

	public void setSerializer(JsonSerializer serializer) {
		this.serializer = serializer;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void run() throws IOException {
		Map<String, String> texts;
		try (Reader reader = Files.newBufferedReader(Paths.get(jsonPath), StandardCharsets.UTF_8)) {
			texts = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
		}
		Map<String, Traduction> store = serializer.unserialize();
		for (Map.Entry<String, String> text : texts.entrySet()) {
			// An id absent from the store is skipped, so the store never gains entries here; an
			// existing translation in lang is overwritten.
			Traduction t = store.get(text.getKey());
			if (t != null)
				t.getTranslations().put(lang, text.getValue());
		}
		serializer.serialize(store);
	}
}
