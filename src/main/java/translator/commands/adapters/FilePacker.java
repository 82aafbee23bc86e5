package translator.commands.adapters;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Write each translated template under the output dir, at its path relative to the base dir
 */
public class FilePacker implements Packer {
	private final Path outputDir;
	private final Path baseDir;

	/**
	 * Both dirs are made absolute so that relativize works with a template given by a relative
	 * path.
	 */
	public FilePacker(String outputDir, String baseDir) {
		this.outputDir = Paths.get(outputDir).toAbsolutePath();
		this.baseDir = Paths.get(baseDir).toAbsolutePath();
	}

	@Override
	public void pack(File template, String lang, String content) throws IOException {
		// Example: base site and output out map site/views/home.php to out/views/home.php; missing
		// parent dirs are created and an existing file is overwritten.
		Path target = outputDir.resolve(baseDir.relativize(template.toPath().toAbsolutePath()));
		Files.createDirectories(target.getParent());
		Files.write(target, content.getBytes(StandardCharsets.UTF_8));
	}
}
