/*
 * Gathers a full system snapshot by running three sub-workers one after another. The device state
 * reader and the device network config reader are both pointed at this worker's device and
 * password; the local network config determinator runs last. Each is started, waited on and
 * checked for an error, and then its result is collected. The first error is rethrown and stops
 * the sequence. The three results and the device are combined into a SystemState. All three
 * sub-workers must be injected through the setters before doWork runs.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.AbstractDeviceWorker;
import de.telverel.sma.shma.util.net.LocalNetworkConfigDeterminator;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;
import de.telverel.sma.shma.webapp.model.LocalNetworkConfiguration;
import de.telverel.sma.shma.webapp.model.SystemState;
import de.telnevio.shma.SMADeviceAdmin;

/**
 * Default implementation of SystemStateReader.
 */
public class SystemStateReaderImpl extends AbstractDeviceWorker<SystemState> implements SystemStateReader {

  /**
   * The two readers are reused across runs. selectDevice is called on each doWork, so they follow
   * whatever device this worker currently has.
   */
  private DeviceStateReader deviceStateReader;
  private NetworkConfigReader networkConfigReader;
  private LocalNetworkConfigDeterminator networkConfigDeterminator;

  public SystemStateReaderImpl() {
    super();
  }

  /*
   * (non-Javadoc)
   * @see de.telverel.sma.shma.device.util.AbstractDeviceWorker#doWork()
   */
  @Override
  protected SystemState doWork() throws Exception {

    // study device state
    deviceStateReader.selectDevice(getDevice(), getPassword());
    deviceStateReader.startWorking();
    // Blocks until the reader finishes; only then are its error and result read.
    deviceStateReader.waitForCompletion();
    if (deviceStateReader.getLastError() != null) {
      // A failure here rethrows the sub-worker's own exception, so the device network config and
      // the local config are not read at all.
      throw deviceStateReader.getLastError();
    }
    // The result is read only after the error check, so it is never taken from a run that reported
    // an error.
    SMADeviceAdmin.DeviceState deviceState = deviceStateReader.getResult();

    // study device network config
    networkConfigReader.selectDevice(getDevice(), getPassword());
    networkConfigReader.startWorking();
    networkConfigReader.waitForCompletion();
    if (networkConfigReader.getLastError() != null) {
      throw networkConfigReader.getLastError();
    }
    DeviceNetworkConfiguration deviceNetworkConfig = networkConfigReader.getResult();

    // study local network config
    networkConfigDeterminator.startWorking();
    // Unlike the two readers, the determinator gets no selectDevice call; its result is the local
    // network configuration.
    networkConfigDeterminator.waitForCompletion();
    if (networkConfigDeterminator.getLastError() != null) {
      throw networkConfigDeterminator.getLastError();
    }
    LocalNetworkConfiguration localNetworkConfig = networkConfigDeterminator.getResult();

    // put result together and return
    return new SystemState(getDevice(), deviceState, deviceNetworkConfig, localNetworkConfig);
  }

  /*
   * (non-Javadoc)
   * @see de.telverel.sma.shma.device.SystemStateReader#getDeviceStateReader()
   */
  @Override
  public DeviceStateReader getDeviceStateReader() {
    return deviceStateReader;
  }

  /*
   * (non-Javadoc)
   * @see de.telverel.sma.shma.device.SystemStateReader#setDeviceStateReader(de.telverel.sma.shma
   * .device.DeviceStateReader)
   */
  @Override
  public void setDeviceStateReader(DeviceStateReader deviceStateReader) {
    this.deviceStateReader = deviceStateReader;
  }

  /*
   * (non-Javadoc)
   * @see de.telverel.sma.shma.device.SystemStateReader#getDeviceNetworkConfigReader()
   */
  @Override
  public NetworkConfigReader getDeviceNetworkConfigReader() {
    return networkConfigReader;
  }

  /*
   * (non-Javadoc)
   * @see
   * de.telverel.sma.shma.device.SystemStateReader#setDeviceNetworkConfigReader(de.telverel.sma
   * .shma.device.NetworkConfigReader)
   */
  @Override
  public void setDeviceNetworkConfigReader(NetworkConfigReader networkConfigReader) {
    this.networkConfigReader = networkConfigReader;
  }

  /*
   * (non-Javadoc)
   * @see de.telverel.sma.shma.device.SystemStateReader#getLocalNetworkConfigDeterminator()
   */
  @Override
  public LocalNetworkConfigDeterminator getLocalNetworkConfigDeterminator() {
    return networkConfigDeterminator;
  }

  /*
   * (non-Javadoc)
   * @see
   * de.telverel.sma.shma.device.SystemStateReader#setLocalNetworkConfigDeterminator(de.telverel
   * .sma.shma.util.net.LocalNetworkConfigDeterminator)
   */
  @Override
  public void setLocalNetworkConfigDeterminator(LocalNetworkConfigDeterminator networkConfigDeterminator) {
    this.networkConfigDeterminator = networkConfigDeterminator;
  }

}
