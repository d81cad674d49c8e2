/*
 * Device worker whose result is the network configuration read from a device.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.DeviceWorker;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;

public interface NetworkConfigReader extends DeviceWorker<DeviceNetworkConfiguration> {

}
