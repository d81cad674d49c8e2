/*
 * Stops the Jetty server on a background thread one second after kill is called. kill is
 * synchronized and creates the stop thread only on the first call; later calls do nothing. Errors
 * raised while stopping are logged, not thrown.
 */
package de.telverel.sma.shma.server;

import org.apache.log4j.Logger;
import org.mortbay.jetty.Server;

public class ShmaKillerImpl implements ShmaKiller {
	private static final int WAIT_MSEC = 1000;
	private Server jetty;
	private static final Logger logger = Logger.getLogger(ShmaKillerImpl.class);
	private Thread stopThread = null;

	/**
	 * this method kills a running jetty web server
	 */
	public synchronized void kill() throws Exception {
		if (stopThread == null) {
			stopThread = new Thread() {
				public void run() {
					try {
						Thread.sleep(WAIT_MSEC);
						logger.info("asking jetty to stop.");
						jetty.stop();
					} catch (Exception e) {
						logger.error("trying to shutdown jetty", e);
					}
				}
			};
			stopThread.start();
			// debug
			if (logger.isDebugEnabled()) {
				logger.debug("terminating jetty after " + WAIT_MSEC + " ms");
			}
		}
	}

	public Server getJetty() {
		return jetty;
	}

	public void setJetty(Server jetty) {
		this.jetty = jetty;
	}
}
