/*
 * Asynchronous worker whose result maps serial numbers to discovered devices, using a settable
 * device admin.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.util.AsyncWorker;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

public interface DeviceFinder extends AsyncWorker<Map<Long,SMADeviceAdmin.Device>> {

	SMADeviceAdmin getDeviceAdmin();
	void setDeviceAdmin(SMADeviceAdmin deviceAdmin);
}
