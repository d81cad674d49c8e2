package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.DeviceWorker;
import de.telverel.sma.shma.util.net.LocalNetworkConfigDeterminator;
import de.telverel.sma.shma.webapp.model.SystemState;

/**
 * Gathers the state of the system: the device state, the device network configuration and the
 * local network configuration. The result of <code>getResult()</code> is the current state of
 * the system.
 */
public interface SystemStateReader extends DeviceWorker<SystemState> {

  /**
   * @return the <code>DeviceStateReader</code> that is used.
   */
  public DeviceStateReader getDeviceStateReader();

  /**
   * Sets the <code>DeviceStateReader</code> to use.
   * 
   * @param deviceStateReader the <code>DeviceStateReader</code> to use.
   */
  public void setDeviceStateReader(DeviceStateReader deviceStateReader);

  /**
   * @return the <code>NetworkConfigReader</code> that is used.
   */
  public NetworkConfigReader getDeviceNetworkConfigReader();

  /**
   * Sets the <code>NetworkConfigReader</code> to use.
   * 
   * @param networkConfigReader the <code>NetworkConfigReader</code> to use.
   */
  public void setDeviceNetworkConfigReader(NetworkConfigReader networkConfigReader);

  /**
   * @return the <code>LocalNetworkConfigDeterminator</code> that is used.
   */
  public LocalNetworkConfigDeterminator getLocalNetworkConfigDeterminator();

  /**
   * Sets the <code>LocalNetworkConfigDeterminator</code> to use.
   * 
   * @param networkConfigDeterminator the <code>LocalNetworkConfigDeterminator</code> to use.
   */
  public void setLocalNetworkConfigDeterminator(LocalNetworkConfigDeterminator networkConfigDeterminator);
}
