package translator.commands;

import java.io.IOException;

import translator.commands.adapters.cleaner.JsonCleaner;

/**
 * Drop from the cleaner's store the traductions whose origin the export did not find
 */
public class Clean {
	private final Export export;
	private final JsonCleaner cleaner;

	public Clean(Export export, JsonCleaner cleaner) {
		this.export = export;
		this.cleaner = cleaner;
	}

	public void run() throws IOException {
		cleaner.clean(export.getOrigins());
	}
}
