package de.telverel.sma.wwiz.util.filebrowser;

import de.telverel.sma.wwiz.WwizRuntimeError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A fairly simple file browser.
 */
public class FileBrowser
{

	public static final int LOAD = 1;
	public static final int SAVE = 2;
	private static final String DIR_DRIVES = "DRIVES:";

	private int mode;
	private FileBrowserFilter filter;
	private String defaultDirectoryPath;
	private String directoryPath;
	private String loadFileName;
	private String saveFileName;
	private String defaultExtension;

	public String getLoadFileName()
	{
		return loadFileName;
	}

	public void setLoadFileName(final String loadFileName)
	{
		this.loadFileName = loadFileName;
	}

	public String getSaveFileName()
	{
		return saveFileName;
	}

	public void setSaveFileName(final String saveFileName)
	{
		this.saveFileName = saveFileName;
	}

	/**
	 * @return true if the directory that is navigated to has a parent that can
	 *         be navigated to.
	 */
	public boolean canAscend()
	{
		final File dir = new File(directoryPath);
		final String parentPath = dir.getParent();
		final File[] rootDirs = File.listRoots();
		// there's a direct parent OR there's more than one root-dir,
		// and we're not displaying the DRIVES:-pseudo-root-dir
		return (parentPath != null)
				|| (rootDirs.length > 1 && !DIR_DRIVES.equals(directoryPath));
	}

	/**
	 * @return true if the directory currently navigated to refers to a writable
	 *         dir and a file is being saved
	 */
	public boolean canMkDir()
	{
		final File dir = new File(directoryPath);
		if (mode == SAVE)
		{
			return dir.canWrite();
		}
		else
		{
			return false;
		}
	}

	/**
	 * @return true if the directory currently navigated to is a valid target
	 */
	public boolean canFinish()
	{
		boolean ret = false;
		if (mode == SAVE)
		{
			// if we are in the defaultDir we may also write
			if (directoryPath.equals(defaultDirectoryPath)
					|| new File(directoryPath).canWrite())
			{
				// we also should have a filename
				ret = (saveFileName != null && !saveFileName.equals(""));
			}
		}
		else if (mode == LOAD
				&& (loadFileName != null && !loadFileName.equals("")))
		{
			final File fileToLoad = new File(directoryPath, loadFileName);
			ret = (fileToLoad.isFile() && fileToLoad.canRead());
		}
		return ret;
	}

	/**
	 * @return a sorted set of the locations (files and dirs) that are reachable
	 *         from the current dir.
	 */
	public SortedSet<FileBrowserLocation> listLocations()
	{
		final SortedSet<FileBrowserLocation> locationSet = new TreeSet<FileBrowserLocation>();
		if (DIR_DRIVES.equals(directoryPath))
		{
			final File[] rootDirs = File.listRoots();
			// in the pseudo root dir all the root dirs are listed
			for (final File rootDir : rootDirs)
			{
				final FileBrowserLocation location = new FileBrowserLocation();
				location.setDir(true);
				location.setName(rootDir.getAbsolutePath());
				location.setPath(rootDir.getAbsolutePath());
				locationSet.add(location);
			}
		}
		else
		{
			final File curDir = new File(directoryPath);
			final String[] children = curDir.list(filter);
			if (children != null)
			{
				// Iterate over all files/dirs in this directory
				for (int i = 0; i < children.length; i++)
				{
					final File loc = new File(curDir, children[i]);
					// Build a new FileBrowserLocation object
					final FileBrowserLocation location = new FileBrowserLocation();
					location.setPath(curDir.getAbsolutePath() + File.separator
							+ children[i]);
					location.setName(children[i]);
					location.setDir(loc.isDirectory());
					locationSet.add(location);
				}
			}
		}
		return locationSet;
	}

	/**
	 * sets the current directory to the parent of the currently displayed dir.
	 * in the case of more than one root dir, drive:/ for example, go to a
	 * pseudo root directory that lists all the available root dirs.
	 */
	public void ascend()
	{
		final File dir = new File(directoryPath);
		final File parentDir = dir.getParentFile();
		if (parentDir != null)
		{
			directoryPath = parentDir.getAbsolutePath();
		}
		else
		{
			directoryPath = DIR_DRIVES;
		}
		if (mode == LOAD)
		{
			// in load mode the filename gets reset whenever we ascend
			loadFileName = "";
		}
	}

	/**
	 * tries to make a new directory in the current one, and possibly makes
	 * that the current dir subsequently
	 * 
	 * @param relativeSubDir
	 *            the path to be appended to the current dir
	 * @param descend
	 *            if true we descend into the subdir
	 */
	public void mkdir(final String relativeSubDir, final boolean descend)
	{
		final File dir = new File(directoryPath, relativeSubDir);
		dir.mkdir();
		if (descend && dir.isDirectory())
		{
			directoryPath = dir.getAbsolutePath();
		}
	}

	public void setDefaultDirectoryPath(final String pDefaultDirectoryPath)
	{
		defaultDirectoryPath = pDefaultDirectoryPath;
	}

	public void setFilter(final FileBrowserFilter filterToSet)
	{
		this.filter = filterToSet;
	}

	public void setMode(final int browserMode)
	{
		if (browserMode == LOAD || browserMode == SAVE)
		{
			mode = browserMode;
		}
	}

	public String getDirectoryPath()
	{
		return directoryPath;
	}

	public void setDirectoryPath(final String pDirectoryPath)
	{
		final String previousDirectoryPath = directoryPath;
		directoryPath = pDirectoryPath;
		if (mode == LOAD && !pDirectoryPath.equals(previousDirectoryPath))
		{
			loadFileName = "";
		}
	}

	public static final String ENC = "utf-8";

	/**
	 * @return The absolute path of directoryPath plus the file name to save or
	 *         load, with the default extension added; empty in the pseudo
	 *         root dir.
	 */
	public String getPath()
	{
		String ret;
		if (DIR_DRIVES.equals(directoryPath))
		{
			ret = "";
		}
		else
		{
			String fileName = "";
			if (mode == SAVE)
			{
				if (saveFileName != null)
					fileName = saveFileName;
			}
			else if (mode == LOAD)
			{
				if (loadFileName != null)
					fileName = loadFileName;
			}
			ret = new File(directoryPath, addDefaultExtension(fileName))
					.getAbsolutePath();
		}
		return ret;
	}

	private String addDefaultExtension(String ret)
	{
		if (defaultExtension != null)
		{
			String tail = "." + defaultExtension;
			if (!ret.endsWith(tail))
			{
				ret = ret + tail;
			}
		}
		return ret;
	}

	public boolean exists(final String fileName)
	{
		File file = new File(getDirectoryPath(), addDefaultExtension(fileName));
		return file.exists();
	}

	/**
	 * parses the given path and sets the directory path to the given path
	 * (which is assumed to be a path to a dir ) or the the parent directory of
	 * the file refered to by the given path.
	 * 
	 * @param path
	 *            the url encoded path whose parent should be used as current
	 *            directory
	 */
	public void setPath(String path)
	{
		File file = null;
		try
		{
			file = new File(URLDecoder.decode(path, ENC));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new WwizRuntimeError(ENC + " not supported");
		}
		if (file.isDirectory()) // we were navigating
		{
			directoryPath = file.getAbsolutePath();
			if (mode == LOAD)
			{
				loadFileName = "";
			}
		}
		else // we were editing
		{
			directoryPath = file.getAbsoluteFile().getParentFile().getAbsolutePath();
			if (mode == SAVE)
			{
				saveFileName = file.getName();
			}
			else if (mode == LOAD)
			{
				loadFileName = file.getName();
			}
		}
	}

	public boolean isDefaultDirectory()
	{
		return directoryPath.equals(defaultDirectoryPath);
	}

	public String getDefaultExtension()
	{
		return defaultExtension;
	}

	public void setDefaultExtension(String defaultExtension)
	{
		this.defaultExtension = defaultExtension;
	}

}
