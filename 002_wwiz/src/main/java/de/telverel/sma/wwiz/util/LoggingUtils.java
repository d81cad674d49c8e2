package de.telverel.sma.wwiz.util;

import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.Loader;
import org.apache.log4j.varia.NullAppender;

/**
 * Utility methods concerning the log4j configuration.
 * 
 */
public class LoggingUtils {

    /**
     * Disables all logging output by switching to a {@link NullAppender}.
     */
    public static void disableLogging() {
        // Reset first so that appenders from the previous configuration are dropped before the
        // null appender is installed.
        LogManager.resetConfiguration();
        Properties props = new Properties();
        PropertyConfigurator.configure(props);
        Logger rootLogger = Logger.getRootLogger();
        rootLogger.removeAllAppenders();
        rootLogger.addAppender(new NullAppender());
        // Level OFF makes the root logger discard events before they reach any appender.
        rootLogger.setLevel(Level.OFF);
    }

    /**
     * Switches to the given logging configuration.
     * 
     * @param aDebugConfigurationFile The log4j property file resource that should be used.
     */
    public static void switchLoggingConfiguration(String aDebugConfigurationFile) {
        LogManager.resetConfiguration();
        // Resolved as a classpath resource. The reset above means no part of the previous
        // configuration carries over.
        URL debugPropertyFile = Loader.getResource(aDebugConfigurationFile);
        PropertyConfigurator.configure(debugPropertyFile);
    }
}
