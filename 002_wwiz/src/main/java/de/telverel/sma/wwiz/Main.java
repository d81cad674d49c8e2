/*
 * Entry point: it switches the log4j configuration when -logging is passed and loads the Spring
 * context from APPLICATION_CONTEXT_LOCATION. It then blocks on the bean named "jetty" until that
 * server stops. Any Throwable from startup or the join is logged as fatal, and main then returns
 * normally after logging its end message.
 */
package de.telverel.sma.wwiz;

import de.telverel.sma.wwiz.util.CommandLineArgumentsParser;
import de.telverel.sma.wwiz.util.LoggingUtils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.mortbay.jetty.Server;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Main {

	public static final String APPLICATION_CONTEXT_LOCATION = "de/telverel/sma/wwiz/applicationContextMain.xml";

	public static String[] args;
	
	public static void main(String[] args) {

		// Runs before the first Logger is obtained so that the switched configuration already
		// applies to it.
		setupLogging(CommandLineArgumentsParser.hasArgument(args, "-logging"));
		
		Logger logger = Logger.getLogger(Main.class);
		logger.info("Webbox Wizard start (main).");
		if (logger.isDebugEnabled()) {
			logger.debug("System Properties: " + System.getProperties().toString());
		}

		// Assigned before the context is refreshed, so it already holds the arguments while the
		// beans are being created.
		Main.args = args;
		
		try {

			ClassPathXmlApplicationContext applicationContext = new ClassPathXmlApplicationContext(
					new String[] { APPLICATION_CONTEXT_LOCATION }, false); // don't refresh yet

			applicationContext.refresh();

			Server server = (Server) applicationContext.getBean("jetty");

			// join keeps the main thread waiting for as long as the Jetty server runs.
			server.join();
			
		} catch (Throwable t) {

			logger.log(Level.FATAL, "applicaton context threw: ", t);
		}

		logger.info("Webbox Wizard end (main)");

	}
	
	private static void setupLogging(boolean enableLogging) {
		if (enableLogging) {
			LoggingUtils.switchLoggingConfiguration("log4j.logging.properties");
		}
	}
}
