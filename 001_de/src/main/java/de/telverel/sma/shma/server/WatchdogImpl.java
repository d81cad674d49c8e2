/*
 * Terminates the application through the ShmaKiller when keepalive has not been called for longer
 * than the timeout. setTimeout stores the seconds and starts a daemon timer. Its task first runs
 * one timeout from now, then every half timeout, and compares the time since the last keepalive
 * with the timeout. keepalive and the task share lastKeepalive under the instance lock.
 */
package de.telverel.sma.shma.server;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class WatchdogImpl implements Watchdog {

	private static final Logger logger = Logger.getLogger(WatchdogImpl.class);

	private int timeout;
	private Timer timer;
	private Date lastKeepalive = new Date();
	public ShmaKiller shmaKiller;

	public ShmaKiller getShmaKiller() {
		return shmaKiller;
	}

	public void setShmaKiller(ShmaKiller shmaKiller) {
		this.shmaKiller = shmaKiller;
	}

	public int getTimeout() {
		return timeout;
	}

	private class Task extends TimerTask {
		public void run() {
			Date now = new Date();
			Date lastKeepalive;

			synchronized (WatchdogImpl.this) {
				lastKeepalive = WatchdogImpl.this.lastKeepalive;
			}

			// Only whole seconds are compared. With a timeout of 10, an 11-second gap kills (11 >
			// 10), but a 10.9-second gap does not (10 > 10 is false).
			if ((now.getTime() - lastKeepalive.getTime()) / 1000 > timeout) {
				logger.log(Level.INFO, "no keepalive for " + timeout
						+ "s, terminating.");
				try {
					shmaKiller.kill();
				} catch (Exception e) {
					logger.error("killing this application", e);
				}
			}
		}
	}

	public void keepalive() {
		synchronized (this) {
			lastKeepalive = new Date();
		}
		logger.log(Level.DEBUG, "keepalive() called");

	}

	public void setTimeout(int seconds) {
		timeout = seconds;
		this.start();
	}

	private void start() {
		Date now = new Date();
		// daemon, so that the timer does not keep the program alive once Jetty has stopped
		timer = new Timer(true);
		timer.schedule(new Task(), new Date(now.getTime() + timeout * 1000),
				(timeout * 1000) / 2);

		logger.log(Level.DEBUG, "starting watchdog, timeout=" + timeout + "s");
	}

	public void stop() {
		timer.cancel();
	}

}
