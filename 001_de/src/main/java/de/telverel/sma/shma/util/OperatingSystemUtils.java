package de.telverel.sma.shma.util;

import org.apache.log4j.Logger;

public class OperatingSystemUtils
{
	
	private static final Logger logger = Logger.getLogger(OperatingSystemUtils.class);

	
	/**
	 * @return true, if the code is executed on Windows OS (no regard to
	 *         version)
	 */
	public static boolean isWindows()
	{
		// Matches any version, e.g. "Windows 10" and "Windows XP".
		String osName = System.getProperty("os.name");
		boolean ret = osName.startsWith("Windows");
		if (logger.isDebugEnabled())
		{
			logger.debug("os.name=" + osName + ": " +
					(ret ? "Detected Windows" : "this is not Windows"));
		}
		return ret;
	}


	/**
	 * @return true, if the code is executed on Windows Xp
	 */
	public static boolean isWindowsXP()
	{
		String osName = System.getProperty("os.name");
		// Prefix match, so "Windows XP" followed by any suffix also counts.
		boolean ret = osName.startsWith("Windows XP");
		if (logger.isDebugEnabled())
		{
			logger.debug("os.name=" + osName + ": " +
					(ret ? "Detected Windows XP" : "this is not Windows XP"));
		}
		return ret;
	}

}
