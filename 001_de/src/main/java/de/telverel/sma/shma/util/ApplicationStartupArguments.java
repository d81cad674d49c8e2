package de.telverel.sma.shma.util;

/**
 * This interface should allow to access parameters passed by the user when the
 * SHMA system starts
 * 
 */
public interface ApplicationStartupArguments
{
	/**
	 * Returns true when no browser should be opened after startup.
	 */
	public boolean isNoBrowser();
}
