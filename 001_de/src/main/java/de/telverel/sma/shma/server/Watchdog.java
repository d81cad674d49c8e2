package de.telverel.sma.shma.server;

/**
 * Ends shma once keepalive() has not been called within the set timeout.
 */
public interface Watchdog {
	/**
	 * keepalive Method to set keepalive time
	 */
	public void keepalive();

	/**
	 * timeout in seconds after shma should be cancelled when no keepalive()
	 * calls occur through watchdog.
	 * 
	 * @param seconds
	 */
	public void setTimeout(int seconds);

}
