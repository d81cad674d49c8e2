/*
 * Device finder whose search always fails: after a one-second pause, doWork throws
 * ShmaRuntimeError instead of returning any devices.
 */
package de.telverel.sma.shma.device.mock;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.device.DeviceFinderImpl;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

public class FailingDeviceFinder extends DeviceFinderImpl {

	@Override
	public Map<Long, SMADeviceAdmin.Device> doWork() throws InterruptedException {

		Thread.sleep(1000);
		throw new ShmaRuntimeError("Failing as requested.");
	}

}
