/*
 * Overrides doWork to wait one second, unless interrupted, and then throw ShmaRuntimeError instead
 * of returning a device network configuration, so the failure path runs after a delay.
 */
package de.telverel.sma.shma.util.net.mock;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.util.net.LocalNetworkAnalyserImpl;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;

public class FailingLocalNetworkAnalyser extends LocalNetworkAnalyserImpl {
	@Override
	protected DeviceNetworkConfiguration doWork() throws InterruptedException
	{
		Thread.sleep(1000);
		throw new ShmaRuntimeError("Failing as requested.");
	}
}
