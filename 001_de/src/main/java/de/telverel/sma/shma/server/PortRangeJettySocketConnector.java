package de.telverel.sma.shma.server;

import java.io.IOException;
import java.net.BindException;

import org.apache.log4j.Logger;
import org.mortbay.jetty.bio.SocketConnector;

/**
 * {@link SocketConnector} extended to accept a port range. When open() is
 * called, it automatically locates an unused port starting from a minimum port.
 * 
 * 
 */
public class PortRangeJettySocketConnector extends SocketConnector {

	private static final Logger logger = Logger.getLogger(PortRangeJettySocketConnector.class);

	private int minPort = 0;

	@Override
	public void open() throws IOException {
		// only modify port if configured port was 0 and minPort was set
		if (getPort() == 0 && minPort > 0) {
			// search for free port, starting at minPort
			logger.debug("searching for free port, starting at " + minPort);
			// Tries minPort, then minPort+1 and so on until a bind succeeds. With 8080 taken, 8081
			// is used. Only BindException moves on; at 65535 the last one is rethrown.
			boolean success = false;
			while (!success) {
				try {
					setPort(minPort);
					super.open();
					success = true;
				} catch (BindException ex) {
					if (minPort >= 65535) {
						throw ex;
					} else {
						// minPort itself advances, so afterwards getMinPort returns the port
						// actually in use.
						minPort++;
					}
				}
			}
			logger.debug("using free port " + minPort);
		} else {
			super.open();
		}
	}

	/**
	 * minimal port to use (only if configured port of this connector was 0)
	 * 
	 * @return the minimal port
	 */
	public int getMinPort() {
		return minPort;
	}

	public void setMinPort(int minPort) {
		this.minPort = minPort;
	}
	
}
