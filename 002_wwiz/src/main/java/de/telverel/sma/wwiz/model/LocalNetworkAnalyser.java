/*
 * Fills a WebboxConfiguration with network settings guessed from the local machine.
 */
package de.telverel.sma.wwiz.model;

public interface LocalNetworkAnalyser
{
	void guessConfiguration(WebboxConfiguration webboxConfiguration) throws Exception;
}
