/*
 * Describes one entry of a file browser listing by directory flag, display name and path; the
 * setters fill it and compareTo orders entries for sorting.
 */
package de.telverel.sma.shma.webapp.util.filebrowser;

/**
 * An entry of a directory listing: directories sort before files, then by name and path.
 */
public class FileBrowserLocation implements Comparable<FileBrowserLocation> {

	private boolean dir;
	private String name;
	private String path;

	public int compareTo(FileBrowserLocation other) {
		// Example: a directory named "zeta" sorts before a file named "alpha", because the flag is
		// compared before the name.
		if (dir != other.dir) {
			return dir ? -1 : 1;
		}
		int result = name.compareToIgnoreCase(other.name);
		// Names that differ only in case fall back to the case-sensitive path, so two distinct
		// paths never compare as equal.
		return result != 0 ? result : path.compareTo(other.path);
	}

	public boolean isDir() {
		return dir;
	}

	public void setDir(boolean dir) {
		this.dir = dir;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
