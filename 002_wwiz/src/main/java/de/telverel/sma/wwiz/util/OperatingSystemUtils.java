/*
 * Reports whether the JVM runs on Windows, or on Windows XP in particular, by prefix-matching the
 * os.name system property and logging the result at debug level. isWindows is true on XP as well,
 * since "Windows XP" starts with "Windows".
 */
package de.telverel.sma.wwiz.util;

import org.apache.log4j.Logger;

public class OperatingSystemUtils {

    private static final Logger logger = Logger.getLogger(OperatingSystemUtils.class);

    public static boolean isWindows() {
        final String osName = System.getProperty("os.name");
        boolean ret = (osName.startsWith("Windows"));
        if (logger.isDebugEnabled()) {
            logger.debug("os.name=" + osName + ": " + (ret ? "Detected Windows" : "this is not Windows"));
        }
        return ret;
    }

    public static boolean isWindowsXP() {
        final String osName = System.getProperty("os.name");
        final boolean ret = (osName.startsWith("Windows XP"));
        if (logger.isDebugEnabled()) {
            logger.debug("os.name=" + osName + ": " + (ret ? "Detected Windows XP" : "this is not Windows XP"));
        }
        return ret;
    }
}
