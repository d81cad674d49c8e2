package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.DeviceWorker;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;

/**
 * Writes a network configuration down into the device.
 */
public interface NetworkConfigWriter extends DeviceWorker<Boolean> {

  /**
   * Sets the network configuration to be written down into the device when the worker runs.
   * 
   * @param networkConfig the configuration to write down.
   */
  public void setNetworkConfiguration(DeviceNetworkConfiguration networkConfig);
}
