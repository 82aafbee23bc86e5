/*
 * Receives each translated template with its source file and target language.
 */
package translator.commands.adapters;

import java.io.File;
import java.io.IOException;

/**
 * Store a translated template
 */
public interface Packer {
	public void pack(File template, String lang, String content) throws IOException;
}
