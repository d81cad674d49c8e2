package de.telverel.sma.wwiz.util;

import java.io.IOException;
import java.net.BindException;

import org.apache.log4j.Logger;
import org.mortbay.jetty.bio.SocketConnector;

/**
 * A SocketConnector, that uses a port range instead of a fixed port number. If
 * the port is not set to 0 (default behaviour) this class does nothing.
 * 
 */
public class PortRangeJettySocketConnector extends SocketConnector {

    private static final Logger logger = Logger.getLogger(PortRangeJettySocketConnector.class);

    /**
     * The minimal port number, that this connector tries to start his service
     * on.
     */
    private int minPort = 0;

    /**
     * Searches upward for a free port only when no fixed port is set and minPort is positive.
     * Otherwise it opens on the configured port as usual.
     */
    @Override
    public void open() throws IOException {
        if ((getPort() == 0) && (minPort > 0)) {
            if (logger.isDebugEnabled())
                logger.debug("searching for free port, starting at " + minPort);
            boolean success = false;
            while (!success) {
                try {
                    this.setPort(minPort);
                    super.open();
                    success = true;
                } catch (final java.net.BindException ex) {
                    if (minPort >= 65535)
                        throw ex;
                    // minPort itself advances, so after success it equals the port in use, as
                    // logged below.
                    minPort++; // try next port
                }
            }
            if (logger.isDebugEnabled())
                logger.debug("using free port " + minPort);
        } else
            super.open();
    }

    /**
     * The minimum port number we are searching for.
     */
    public int getMinPort() {
        return minPort;
    }

    /**
     * The minimum port number to start searching from when no fixed port is
     * set.
     */
    public void setMinPort(final int minPort) {
        this.minPort = minPort;
    }
}
