/*
 * Makes the session cookie name distinct per port: start appends "_P" and the connector's local
 * port to the session manager's cookie name. Both the session handler and the socket connector
 * must be set before start is called.
 */
package de.telverel.sma.shma.server;

import org.apache.log4j.Logger;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.SessionHandler;

/**
 * Spring Bean to hack some jetty configuration that can not be done by jetty's
 * xml files.
 * 
 */
public class CookieNameSetter {
	private Logger logger = Logger.getLogger(getClass());
	private SessionHandler jettySessionHandler;
	private SocketConnector jettySocketConnector;

	public void start() {
		String cookieName = jettySessionHandler.getSessionManager()
				.getSessionCookie();
		// With a cookie named JSESSIONID and local port 8080, the name becomes JSESSIONID_P8080.
		// Calling start twice appends the suffix twice.
		cookieName += "_P" + jettySocketConnector.getLocalPort();
		this.jettySessionHandler.getSessionManager().setSessionCookie(
				cookieName);

		// debug
		if (logger.isDebugEnabled()) {
			logger.debug("start: setting session cookie name to " + cookieName);
		}
	}

	public SessionHandler getJettySessionHandler() {
		return jettySessionHandler;
	}

	public void setJettySessionHandler(SessionHandler jettySessionHandler) {
		this.jettySessionHandler = jettySessionHandler;
	}

	public SocketConnector getJettySocketConnector() {
		return jettySocketConnector;
	}

	public void setJettySocketConnector(SocketConnector jettySocketConnector) {
		this.jettySocketConnector = jettySocketConnector;
	}

}
