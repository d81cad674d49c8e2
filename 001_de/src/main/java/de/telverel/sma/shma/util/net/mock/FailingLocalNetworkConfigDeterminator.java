/*
 * Overrides doWork so each call waits one second, unless interrupted, and then throws
 * ShmaRuntimeError, never returning a local network configuration.
 */
package de.telverel.sma.shma.util.net.mock;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.util.net.LocalNetworkConfigDeterminatorImpl;
import de.telverel.sma.shma.webapp.model.LocalNetworkConfiguration;

public class FailingLocalNetworkConfigDeterminator extends LocalNetworkConfigDeterminatorImpl
{
	@Override
	public LocalNetworkConfiguration doWork() throws InterruptedException {
		Thread.sleep(1000);
		throw new ShmaRuntimeError("Failing as requested.");
	}
}
