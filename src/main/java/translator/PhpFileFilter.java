/*
 * Accepts files ending in .php or .phtml, and every directory regardless of its name.
 */
package translator;

import java.io.File;
import java.io.FileFilter;

public class PhpFileFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		String fileName = pathname.getName();
		return !fileName.isEmpty() && (fileName.endsWith(".php") || fileName.endsWith(".phtml")) || pathname.isDirectory();
	}

}
