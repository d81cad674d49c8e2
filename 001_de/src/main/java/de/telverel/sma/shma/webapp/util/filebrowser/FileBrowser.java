package de.telverel.sma.shma.webapp.util.filebrowser;

import de.telverel.sma.shma.ShmaRuntimeError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.SortedSet;
import java.util.TreeSet;

public class FileBrowser {

	/** Mode for selecting a file to load. */
	public static final int LOAD = 1; 
	
	/** Mode for selecting a file to save. */
	public static final int SAVE = 2;

	public static final String ENC = "utf-8"; 
	
	private static final String DIR_DRIVES = "DRIVES:";

	private int mode = LOAD;

	private FileBrowserFilter filter;

	/** Set in setDefaultDirectory() */
	private String defaultDirectory; 

	/** Set by setCurrentDirectory(), setSelectedPath(), ascend() and makeDirectory(). */
	private String currentDirectory;

	private String loadFileName;

	private String saveFileName;
	
	private String defaultExtension;

	public String getLoadFileName() {
		return loadFileName;
	}

	public void setLoadFileName(String loadFileName) {
		this.loadFileName = loadFileName;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	/**
	 * @return The directory currently displayed in the file browser.
	 */
	public String getCurrentDirectory() {
		return currentDirectory;
	}

	/**
	 * Function to determine if the currently displayed directory
	 * is also the default directory.
	 * @return true if the currently displayed directory is also 
	 * the default directory, false otherwise.
	 */
	public boolean isDefaultDirectory(){
		return currentDirectory.equals(defaultDirectory);
	}

	/**
	 * Sets a new current directory.
	 * Sets the load file name to an empty string if the file browser was
	 * opened for loading and the specified directory is different than the
	 * current one.
	 * @param directoryPath The path to the directory.
	 */
	public void setCurrentDirectory(String directoryPath) {
		// If the file browser was opened for loading and the new directory is 
		// different than the current one set the load file name to empty string
		if (mode == LOAD && !directoryPath.equals(currentDirectory)){
			loadFileName = "";
		}

		// Set new current directory
		currentDirectory = directoryPath;
	}

	/**
	 * @return A sorted set with locations in the current directory.
	 */
	public SortedSet<FileBrowserLocation> listCurrentDirectory() {

		SortedSet<FileBrowserLocation> set = new TreeSet<FileBrowserLocation>();
		
		// Check if we want the drive roots 
		if (DIR_DRIVES.equals(currentDirectory)) {
			File[] roots = File.listRoots();
			for (File root : roots) {
				FileBrowserLocation location = new FileBrowserLocation();
				location.setDir(true);
				location.setName(root.getAbsolutePath());
				location.setPath(root.getAbsolutePath());
				set.add(location);
			}
		} else {
			File curDir = new File(currentDirectory);
			String[] names = curDir.list(filter);
			if (names != null) {
				for (String name : names) {
					File loc = new File(curDir, name);
					FileBrowserLocation location = new FileBrowserLocation();
					location.setPath(curDir.getAbsolutePath() + File.separator + name);
					location.setName(name);
					location.setDir(loc.isDirectory());
					set.add(location);
				}
			}
		}
		return set;
	}

	/**
	 * Can we ascend one directory above the currently displayed directory?<br>
	 * In any case not when the user already sees the drives.<br>
	 * With a single file system root, the root directory is the topmost directory.
	 */
	public boolean canAscend() {
		return (new File(currentDirectory).getParent() != null)
			|| 
			File.listRoots().length > 1 && !DIR_DRIVES.equals(currentDirectory);
	}

	/**
	 * Ascend one directory above the currently displayed directory (provided that canAscend()
	 * returned true).
	 */
	public void ascend() {
		File parent = new File(currentDirectory).getParentFile();
		if (parent != null) {
			currentDirectory = parent.getAbsolutePath();
		} else {
			currentDirectory = DIR_DRIVES;
		}
		if (mode == LOAD) {
			// Unselect the selected file
			loadFileName = "";
		}
	}


	/**
	 * Can we create a new directory in the currently displayed directory?<br>
	 * true if in SAVE mode and if the currently displayed directory
	 * is writable.
	 */
	public boolean canMakeDirectory() {
		if (mode == SAVE) {
			// TODO: check if the system disk is writable in Windows???
			return new File(currentDirectory).canWrite();
		}
		return false;
	}

	/**
	 * Create a new directory (provided that canMakeDirectory() returned true).
	 * @param descend After creation, descend into this new directory?
	 */
	public void makeDirectory(String name, boolean descend) {
		File current = new File(currentDirectory, name);
		current.mkdir();
		if (descend) {
			currentDirectory = current.getAbsolutePath();
		}
	}

	/**
	 * The user has clicked either on a file or on a directory. The directory of given
	 * path will become the currently displayed directory. If the given file is not a directory,
	 * the file name of the file will be stored as the load or save file name, depending in which
	 * mode the file browser was opened.
	 * @param path the URL-encoded path of the clicked file/directory.
	 */
	public void setSelectedPath(String path) {
		File file = null;
		try{
			file = new File(URLDecoder.decode(path, ENC));
		} catch (UnsupportedEncodingException e) {
			throw new ShmaRuntimeError(ENC + " not supported");
		}

		if (file.isDirectory()) {
			// If the selected file is a directory, the current directory will be the directory of the selected file
			currentDirectory = file.getAbsolutePath();

			if (mode == LOAD) {
				// Unselect the selected file
				loadFileName = "";
			}
		} else {
			// If the selected file is not a directory, the current directory will be the parent directory of
			// the selected file
			currentDirectory = file.getParentFile().getAbsolutePath();

			if (mode == SAVE) {
				// Set the save file name to the selected file
				saveFileName = file.getName();
			} else if (mode == LOAD) {
				// Set the load file name to the selected file
				loadFileName = file.getName();
			}
		}
	}

	/**
	 * Return path to the current directory or to the current directory +  
	 * either loadFileName or saveFileName, depending on the browser's mode.
	 * @return Current directory path (+ load file name or save file name).
	 */
	public String getSelectedPath() {
		String ret;
		if (DIR_DRIVES.equals(currentDirectory)) {
			ret = "";
		} else {
			String fileName = "";
			if (mode == SAVE) {
				if (saveFileName != null) {
					fileName = saveFileName;
				}
			} else if (mode == LOAD) {
				if (loadFileName != null) {
					fileName = loadFileName;
				}
			}
			File path = new File(currentDirectory, fileName);
			if (!path.isDirectory()) {
				path = new File(currentDirectory, addDefaultExtension(fileName));
			}
			ret = path.getAbsolutePath();
		}
		return ret;
	}
	
	private String addDefaultExtension(String fileName) {
		if (defaultExtension != null) {
			String tail = "." + defaultExtension;
			if (!fileName.endsWith(tail)) {
				fileName += tail;
			}
		}
		return fileName;
	}

	/**
	 * Check if a file with the specified fileName already exists in the current directory.
	 * @param fileName File name to be checked.
	 * @return true if the file with the specified fileName already
	 * exists, false otherwise.
	 */
	public boolean exists(String fileName) {
		File file = new File(getCurrentDirectory(), addDefaultExtension(fileName));
		return file.exists();
	}
 
	/**
	 * Can we now press on the Finish (or Save, or Open) button?
	 */
	public boolean canFinish() {
		boolean result = false;
		if (mode == SAVE) {
			if (currentDirectory.equals(defaultDirectory) || new File(currentDirectory).canWrite()) {
				result = (saveFileName != null) && !saveFileName.equals("");
			}
		} else if (mode == LOAD) {
			if ((loadFileName != null) && !loadFileName.equals("")) {
				File readFile = new File(currentDirectory, loadFileName);
				result = readFile.isFile() && readFile.canRead();
			}
		}
		return result;
	}
	
	public void setMode(int mode) {
		if (mode == LOAD || mode == SAVE) {
			this.mode = mode;
		}
	}

	public void setDefaultDirectory(String defaultDirectoryPath) {
		this.defaultDirectory = defaultDirectoryPath;
	}
	
	public void setFilter(FileBrowserFilter filter) {
		this.filter = filter;
	}

	public String getDefaultExtension() {
		return defaultExtension;
	}

	public void setDefaultExtension(String defaultExtension) {
		this.defaultExtension = defaultExtension;
	}
	
}
