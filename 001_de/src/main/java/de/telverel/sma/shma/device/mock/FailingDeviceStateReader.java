/*
 * State reader that never yields a state: doWork waits one second, then throws ShmaRuntimeError
 * instead of reading the device.
 */
package de.telverel.sma.shma.device.mock;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.device.DeviceStateReaderImpl;
import de.telnevio.shma.SMADeviceAdmin;

public class FailingDeviceStateReader extends DeviceStateReaderImpl {

	@Override
	public SMADeviceAdmin.DeviceState doWork() throws InterruptedException {
		Thread.sleep(1000);
		throw new ShmaRuntimeError("Failing as requested.");
	}

}
