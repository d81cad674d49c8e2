package de.telverel.sma.shma.util.file;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * This class is responsible for file utilitites
 *
 */
public class FileUtils
{
	/* Logger */
	private static Logger logger = Logger.getLogger(FileUtils.class);

	private static final String SP_WINDOWS_DIR_PERSONAL = "shma.userhome";
	public static final String SUB_DIRECTORY = "SMA" + File.separator + "Sunny Home Manager Assistant";


    /**
	 * Creates the default directory (see getDefaultDirectoryPath) if it
	 * doesn't exist yet.
	 *
	 * @return smaDocuments File object of directory
	 */
	public static File createDefaultDirectory()
	{
		// create the folder
		String path = FileUtils.getDefaultDirectoryPath();
		File myDir = new File(path);
		// Creates missing parent directories too.
		if (myDir.exists() == false)
		{
			myDir.mkdirs();
		}
		return myDir;
	}

	/**
	 * The base directory is taken from the system properties in the following order:
	 * 1. "shma.userhome" (user-defined)
	 * 2. "user.home"
	 * The sub directory "SMA\Sunny Home Manager Assistant" is appended to it.
	 *
	 * @return path to default directory
	 */
	public static String getDefaultDirectoryPath()
	{
		StringBuilder result = new StringBuilder();

		// shma.userhome, when set, takes precedence over user.home.
		String eigeneDateien = System.getProperty(SP_WINDOWS_DIR_PERSONAL);
		if (eigeneDateien != null)
		{
			result.append(eigeneDateien); // user-defined base directory
		}
		else
		{
			result.append(System.getProperty("user.home"));
		}
		// e.g. user.home "/home/u" gives "/home/u/SMA/Sunny Home Manager Assistant".
		result.append(File.separator).append(SUB_DIRECTORY);

		if (logger.isDebugEnabled())
		{
			logger.debug("default configuration directory: " + result.toString());
		}
		return result.toString();
	}

} //end of class
