/*
 * Fakes a device search: doWork builds nDevices devices through the injected admin and returns
 * them keyed by serial number after a one-second pause. The admin must be set before the worker
 * runs, unless the count is zero, which yields an empty map.
 */
package de.telverel.sma.shma.device.mock;

import de.telverel.sma.shma.device.DeviceFinder;
import de.telverel.sma.shma.util.AbstractAsyncWorker;
import de.telnevio.shma.SMADeviceAdmin;
import de.telnevio.shma.SMADeviceAdmin.Device;

import java.util.Map;
import java.util.TreeMap;

public class ChoosableNumberOfDevicesFinder extends
		AbstractAsyncWorker<Map<Long, SMADeviceAdmin.Device>> implements
		DeviceFinder {

	private SMADeviceAdmin deviceAdmin;

	private int nDevices = 0;

	@Override
	protected Map<Long, Device> doWork() throws Exception {
		// create device list
		Map<Long, Device> availabelDevices = new TreeMap<Long, Device>();

		for (int i = 0; i < nDevices; i++) {
			// Serial numbers start at 555555, so three devices get 555555 to 555557, kept in
			// ascending order by the TreeMap.
			long serialNo = 555555 + i;

			Device device = deviceAdmin.new Device(i, 170, serialNo);

			availabelDevices.put(serialNo, device);
		}

		// wait some time to simulate search
		Thread.sleep(1000);

		return availabelDevices;
	}

	@Override
	public SMADeviceAdmin getDeviceAdmin() {
		return deviceAdmin;
	}

	@Override
	public void setDeviceAdmin(SMADeviceAdmin deviceAdmin) {
		this.deviceAdmin = deviceAdmin;
	}

	public int getNumberOfDevices() {
		return nDevices;
	}

	public void setNumberOfDevices(int nDevices) {
		this.nDevices = nDevices;
	}

}
