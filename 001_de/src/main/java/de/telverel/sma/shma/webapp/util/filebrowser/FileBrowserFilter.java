package de.telverel.sma.shma.webapp.util.filebrowser;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter for the directory listing of the file browser: leaves hidden entries out.
 */
public class FileBrowserFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		return !new File(dir, name).isHidden();
	}
}
