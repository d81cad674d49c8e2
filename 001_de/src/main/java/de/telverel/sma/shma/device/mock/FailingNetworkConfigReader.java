/*
 * Network configuration reader that always fails: doWork sleeps one second, then throws
 * ShmaRuntimeError, so callers get an error instead of a configuration.
 */
package de.telverel.sma.shma.device.mock;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.device.NetworkConfigReaderImpl;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;

public class FailingNetworkConfigReader extends NetworkConfigReaderImpl {

	@Override
	public DeviceNetworkConfiguration doWork() throws InterruptedException {
		Thread.sleep(1000);
		throw new ShmaRuntimeError("Failing as requested.");
	}

}
