/*
 * Starts the application: picks a log4j configuration from the -logging flag, keeps the arguments
 * statically, builds the Spring context from the classpath XML and then blocks the main thread on
 * the Jetty server bean. Any Throwable from building the context or joining is logged as fatal and
 * main returns.
 */
package de.telverel.sma.shma;

import de.telverel.sma.shma.util.CommandLineArgumentsParser;
import de.telverel.sma.shma.util.LoggingUtils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.mortbay.jetty.Server;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Main {

	public static final String APPLICATION_CONTEXT_LOCATION = 
		"de/telverel/sma/shma/applicationContextMain.xml";

	/**
	 * Assigned before the context is created, so code running during refresh can already see it.
	 */
	public static String[] args;

	public static void main(String[] args) {
		setupLogging(CommandLineArgumentsParser.hasArgument(args, "-logging"));
		Logger logger = Logger.getLogger(Main.class);
		logger.info("Home Manager Assistant start (main).");
		// show me all the properties ...
		if (logger.isDebugEnabled()) {
			logger.debug("System Properties: " + System.getProperties().toString());
		}
		// keep the args statically
		Main.args = args;
		try {
			// Passing false defers startup, so no bean is created until refresh() below.
			ClassPathXmlApplicationContext applicationContext = 
				new ClassPathXmlApplicationContext(
					new String[] { APPLICATION_CONTEXT_LOCATION }, false);
			applicationContext.refresh();
			// call jetty.join() to give the main thread to jetty.
			Server server = (Server)applicationContext.getBean("jetty");
			server.join();
		} catch (Throwable th) {
			logger.log(Level.FATAL, "applicaton context threw: ", th);
		}
		logger.info("Home Manager Assistant end (main)");
	}

	private static void setupLogging(boolean enableLogging) {
		if (enableLogging) {
			LoggingUtils.switchLoggingConfiguration("log4j.logging.properties");
		} else {
			LoggingUtils.switchLoggingConfiguration("log4j.default.properties");
		}
	}

}
