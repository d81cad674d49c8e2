package de.telverel.sma.wwiz.util.filebrowser;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter for the directory listing of the file browser: directories and the files with the given
 * extension; hidden entries only when asked for.
 */
public class FileBrowserFilter implements FilenameFilter {

	private final String extension;
	private final boolean showHidden;

	public FileBrowserFilter(String extension, boolean showHidden) {
		this.extension = "." + extension.toLowerCase();
		this.showHidden = showHidden;
	}

	public boolean accept(File dir, String name) {
		File file = new File(dir, name);
		if (file.isHidden() && !showHidden) {
			return false;
		}
		return file.isDirectory() || name.toLowerCase().endsWith(extension);
	}
}
