/*
 * Replaces the whole log4j configuration at runtime, either silencing all output or loading a
 * properties file from the classpath.
 */
package de.telverel.sma.shma.util;

import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.Loader;
import org.apache.log4j.varia.NullAppender;

public class LoggingUtils
{
	public static void disableLogging()
	{
		LogManager.resetConfiguration();
		Properties props = new Properties();
		PropertyConfigurator.configure(props);
		Logger rootLogger = Logger.getRootLogger();
		rootLogger.removeAllAppenders();
		// The NullAppender and the OFF level together keep the root logger from emitting anything.
		rootLogger.addAppender(new NullAppender());
		rootLogger.setLevel(Level.OFF);
	}
	
	public static void switchLoggingConfiguration(final String configRessource)
	{
		// Resetting first drops existing appenders, so the new settings are not merged with the
		// old ones.
		LogManager.resetConfiguration();
		URL resource = Loader.getResource(configRessource);
		PropertyConfigurator.configure(resource);
	}
}
