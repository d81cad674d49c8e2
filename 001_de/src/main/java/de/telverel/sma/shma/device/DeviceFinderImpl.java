/*
 * Discovers devices through the device admin and returns them keyed by serial number in a sorted
 * map.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.AbstractDeviceWorker;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class DeviceFinderImpl extends AbstractDeviceWorker<Map<Long,SMADeviceAdmin.Device>>
	implements DeviceFinder {

	private SMADeviceAdmin deviceAdmin;

	/**
	 * Package-private, non-static and named after the runtime class, so a subclass logs under its
	 * own name.
	 */
	Logger logger = Logger.getLogger(getClass());

	protected Map<Long,SMADeviceAdmin.Device> doWork() throws Exception {
		logger.debug("Searching for devices...");
		List<SMADeviceAdmin.Device> deviceList = getDeviceAdmin().discoverDevices();
		// TreeMap keeps serial numbers in ascending order; a duplicate serial keeps only the last
		// device in the list.
		Map<Long,SMADeviceAdmin.Device> devices = new TreeMap<Long,SMADeviceAdmin.Device>();
		for (SMADeviceAdmin.Device device : deviceList) {
			logger.debug("- Found device with serial no. " + device.getSerialNumber());
			devices.put(device.getSerialNumber(), device);
		}
		logger.debug("...done!");
		return devices;
	}

	public SMADeviceAdmin getDeviceAdmin() {
		return deviceAdmin;
	}

	public void setDeviceAdmin(SMADeviceAdmin deviceAdmin) {
		this.deviceAdmin = deviceAdmin;
	}

}
