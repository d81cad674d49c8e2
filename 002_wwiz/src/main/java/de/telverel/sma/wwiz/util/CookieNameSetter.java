package de.telverel.sma.wwiz.util;

import org.apache.log4j.Logger;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.SessionHandler;

/**
 * Sets the name for the Jsessionid cookie according with the port number (only once).
 * In this way the distinction between different Jetty servers is made (localhost does not suffice).
 * The jsessionId now looks like this :<br />
 * wwiz.sessionCookie_P&lt;portNb&gt;=89B9ACB483DCFF1BD5C1277E2EAAF2F72EE148A7; path=/; HttpOnly
 */
public class CookieNameSetter {

    private SessionHandler jettySessionHandler;
    private SocketConnector jettySocketConnector;
    private Logger logger = Logger.getLogger(getClass());

    /**
     * Method called by Jetty spring context.
     * Compute cookie name based on the port on which the Jetty server runs:
     * <wwiz.jsessionid>_P<wwiz.port>
     */
    public void start() {
        // Appends the local port to the configured name, e.g. "wwiz.sessionCookie" on port 8080
        // becomes "wwiz.sessionCookie_P8080". Browsers share cookies across the ports of one host,
        // so a name per port keeps sessions apart. Each call appends again, so this must run
        // exactly once, after the connector has its port.
        String cookieName = jettySessionHandler.getSessionManager().getSessionCookie();
        cookieName += "_P" + jettySocketConnector.getLocalPort();
        jettySessionHandler.getSessionManager().setSessionCookie(cookieName);
        if (logger.isDebugEnabled()) {
            logger.debug("start: setting session cookie name to " + cookieName);
        }
    }

    /**
     * Set the <code>jettySessionHandler</code> member.
     * @param jettySessionHandler the jettySessionHandler to set
     */
    public void setJettySessionHandler(SessionHandler jettySessionHandler) {
        this.jettySessionHandler = jettySessionHandler;
    }

    /**
     * @return the jettySessionHandler
     */
    public SessionHandler getJettySessionHandler() {
        return jettySessionHandler;
    }

    /**
     * Set the <code>jettySocketConnector</code> member.
     * @param jettySocketConnector the jettySocketConnector to set
     */
    public void setJettySocketConnector(SocketConnector jettySocketConnector) {
        this.jettySocketConnector = jettySocketConnector;
    }

    /**
     * @return the jettySocketConnector
     */
    public SocketConnector getJettySocketConnector() {
        return jettySocketConnector;
    }
}
