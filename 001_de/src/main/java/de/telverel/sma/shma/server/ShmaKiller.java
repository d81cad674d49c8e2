package de.telverel.sma.shma.server;

/**
 * This interface defines a method that kills the current shma session. It gets
 * called by the web application handlers and uses an implementation specific
 * method to terminate the web server or stop the whole application.
 * 
 */
public interface ShmaKiller {
	/**
	 * this method kills shma
	 * 
	 * @throws Exception
	 */
	public void kill() throws Exception;
}
