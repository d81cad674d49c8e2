package de.telverel.sma.wwiz.model;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * WatchdogImpl Implementation.
 * Kills the application if no keepalive arrives within the timeout.
 */
public class WatchdogImpl implements Watchdog {
	private static final Logger logger = Logger.getLogger(WatchdogImpl.class);

	/**
	 * timeout in seconds
	 */
	private int timeout;
	
	/**
	 * a timer
	 */
	private Timer timer;

	/**
	 * last keepalive
	 */
	private Date lastKeepalive= new Date();
	
	/**
	 * wwiz killer bean.
	 */
	public WwizKiller wwizKiller;

	public WwizKiller getWwizKiller() {
		return wwizKiller;
	}

	public void setWwizKiller(WwizKiller killer) {
		wwizKiller = killer;
	}

	/**
	 * @return timeout in seconds on non-keepalive
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * The inner TimerTask class that is executed
	 * in the background according to timer defined.
	 */
	private class Task extends TimerTask {
		@Override
		public void run() {	
			
			Date now=new Date();
			Date lastKeepalive;
			
			// synchronize access to this watchdog
			synchronized (WatchdogImpl.this) {
				lastKeepalive=WatchdogImpl.this.lastKeepalive;
			}
			
			// calculate seconds passed 
			if ((now.getTime()-lastKeepalive.getTime())/1000 
					>	WatchdogImpl.this.timeout ) {
				logger.log(Level.INFO,"no keepalive for "+WatchdogImpl.this.timeout+"s, terminating.");
				
				// terminate application
                try {
                    wwizKiller.kill();
                } catch (Exception e) {
                    logger.error("killing this application", e);
                }
			}
			
		}
	}

	/**
	 * Called to send a keepalive.
	 */
	@Override
	public void keepalive() {
		synchronized (this) {
			lastKeepalive= new Date();
		}
		logger.log(Level.DEBUG,"keepalive() called");
	}

	/**
	 * Set the timeout in seconds.
	 * Start is called after a timeout has been set.
	 */
	@Override
	public void setTimeout(int seconds) {
		timeout=seconds;
		start();
	}

	/**
	 * Start the watchdog. It runs the
	 * check task at half the timeout intervals. 
	 */
	private void start() {
		// start at first at the given timeout,
		// then run the check every half timeout
		Date now=new Date();
		timer=new Timer(true);
		timer.schedule(new Task(), new Date(now.getTime()+timeout*1000), timeout*1000/2);
		logger.log(Level.DEBUG, "starting watchdog, timeout="+timeout+"s");
	}

	/**
	 * Stop the watchdog!
	 */
	public void stop() {
		this.timer.cancel();
	}
}
