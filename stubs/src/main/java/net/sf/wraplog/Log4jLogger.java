/*
 * Stand-in for the wraplog library's Log4jLogger, which no package registry serves: a small
 * replacement over the AbstractLogger that the BrowserLauncher2 jar carries, passing each call on
 * to log4j.
 */
package net.sf.wraplog;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class Log4jLogger extends AbstractLogger {

	private final Logger logger;

	public Log4jLogger(Class<?> type) {
		logger = Logger.getLogger(type);
	}

	protected void reallyLog(int level, String message, Throwable error) {
		Priority priority;
		switch (level) {
		case Level.DEBUG: priority = org.apache.log4j.Level.DEBUG; break;
		case Level.INFO: priority = org.apache.log4j.Level.INFO; break;
		case Level.WARN: priority = org.apache.log4j.Level.WARN; break;
		default: priority = org.apache.log4j.Level.ERROR;
		}
		logger.log(priority, message, error);
	}
}
