/*
 * Device worker whose result is the collection of logs read from a device.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.DeviceWorker;
import de.telverel.sma.shma.webapp.model.log.DeviceLogCollection;

public interface DeviceLogsReader extends DeviceWorker<DeviceLogCollection> {

}
