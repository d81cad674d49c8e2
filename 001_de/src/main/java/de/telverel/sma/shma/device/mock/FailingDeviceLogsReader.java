/*
 * Log reader whose work always fails: doWork pauses one second, then throws ShmaRuntimeError, so
 * no log collection is ever returned.
 */
package de.telverel.sma.shma.device.mock;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.device.DeviceLogsReaderImpl;
import de.telverel.sma.shma.webapp.model.log.DeviceLogCollection;

public class FailingDeviceLogsReader extends DeviceLogsReaderImpl {

	@Override
	public DeviceLogCollection doWork() throws InterruptedException {
		Thread.sleep(1000);
		throw new ShmaRuntimeError("Failing as requested.");
	}
}
