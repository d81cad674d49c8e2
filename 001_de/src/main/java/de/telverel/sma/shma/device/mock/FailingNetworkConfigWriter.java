/*
 * Network configuration writer whose doWork sleeps one second and then throws a plain
 * RuntimeException.
 */
package de.telverel.sma.shma.device.mock;

import de.telverel.sma.shma.device.NetworkConfigWriterImpl;

public class FailingNetworkConfigWriter extends NetworkConfigWriterImpl {

	@Override
	protected Boolean doWork() throws Exception {
		Thread.sleep(1000);
		throw new RuntimeException("Failing as requested.");
	}

}
