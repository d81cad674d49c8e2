/*
 * Asynchronous worker contract that adds an injectable device admin and the selection of one
 * device with its password.
 */
package de.telverel.sma.shma.device.util;

import de.telverel.sma.shma.util.AsyncWorker;
import de.telnevio.shma.SMADeviceAdmin;

public interface DeviceWorker<T> extends AsyncWorker<T> {
	void selectDevice(SMADeviceAdmin.Device device, String password);

	SMADeviceAdmin getDeviceAdmin();

	void setDeviceAdmin(SMADeviceAdmin deviceAdmin);
}
