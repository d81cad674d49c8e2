/*
 * Logs in through the inherited login(), then reads the device state from the admin and returns it
 * as the worker's result.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.AbstractDeviceWorker;
import de.telnevio.shma.SMADeviceAdmin;

import org.apache.log4j.Logger;

public class DeviceStateReaderImpl extends AbstractDeviceWorker<SMADeviceAdmin.DeviceState>
implements DeviceStateReader {

	private Logger logger = Logger.getLogger(getClass());
	
	@Override
	protected SMADeviceAdmin.DeviceState doWork() throws Exception {
		logger.debug("Logging in...");
		// Login comes first; an exception here skips the state read.
		login();
		logger.debug("Reading device state...");
		SMADeviceAdmin.DeviceState state = getDeviceAdmin().getDeviceState();
		logger.debug("...done!");
		return state;
	}

}
