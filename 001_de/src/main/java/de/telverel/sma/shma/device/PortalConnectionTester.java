package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.DeviceWorker;
import de.telnevio.shma.SMADeviceAdmin;

/**
 * Tests whether a portal connection can be established.<br>
 * <br>
 * This worker needs to know a <code>DeviceStateReader</code> to receive the device state after
 * the connection test with <code>getResult()</code>.
 * 
 * @see #getDeviceStateReader()
 * @see #setDeviceStateReader(DeviceStateReader)
 */
public interface PortalConnectionTester extends DeviceWorker<SMADeviceAdmin.DeviceState> {

  /**
   * @return the <code>DeviceStateReader</code> that is used.
   */
  public DeviceStateReader getDeviceStateReader();

  /**
   * Sets the <code>DeviceStateReader</code> to use. The <code>DeviceStateReader</code> needs to
   * be set.
   * 
   * @param deviceStateReader the <code>DeviceStateReader</code> to use.
   */
  public void setDeviceStateReader(DeviceStateReader deviceStateReader);

}
