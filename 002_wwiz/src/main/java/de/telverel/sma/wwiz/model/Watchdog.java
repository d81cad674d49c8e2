package de.telverel.sma.wwiz.model;

/**
 * Watchdog interface.
 * 
 * The watchdog must be provided with 
 * keepalives. If it doesn't get them within
 * the timeout, it terminates.
 */
public interface Watchdog {

	public void keepalive();

	/**
	 * 
	 * @param seconds timeout in seconds
	 */
	public void setTimeout(int seconds);
	
}
