/*
 * Device worker whose result is a device state read from the admin.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.DeviceWorker;
import de.telnevio.shma.SMADeviceAdmin;

public interface DeviceStateReader extends DeviceWorker<SMADeviceAdmin.DeviceState> {

}
