/*
 * Writes a network configuration into the device. setNetworkConfiguration stores it under the
 * worker's lock. doWork then logs in, reads the device's current config as a template, overwrites
 * it with the stored values, sends it back and sleeps a fixed settle time before returning true.
 * The configuration must be set before the worker runs, because doWork dereferences it without a
 * null check.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.AbstractDeviceWorker;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;
import de.telnevio.shma.SMADeviceAdmin;

import org.apache.log4j.Logger;

/**
 * Default implementation of NetworkConfigWriter.
 */
public class NetworkConfigWriterImpl extends AbstractDeviceWorker<Boolean> implements
    NetworkConfigWriter {

  /**
   * Time in milliseconds to wait for the device to settle after writing the network
   * configuration.
   */
  public static final int WAIT_FOR_DEVICE_TO_SETTLE_AFTER_WRITE_MS = 3000;

  private Logger logger = Logger.getLogger(getClass());

  /**
   * The network configuration.
   */
  private DeviceNetworkConfiguration networkConfig;

  public NetworkConfigWriterImpl() {
    super();
  }

  /*
   * (non-Javadoc)
   * @see de.telverel.sma.shma.device.NetworkConfigWriter#setNetworkConfiguration()
   */
  @Override
  public void setNetworkConfiguration(DeviceNetworkConfiguration networkConfig) {
    synchronized (getLock()) {
      this.networkConfig = networkConfig;
    }
  }

  /*
   * (non-Javadoc)
   * @see de.telverel.sma.shma.device.util.AbstractDeviceWorker#doWork()
   */
  @Override
  protected Boolean doWork() throws Exception {

    logger.debug("Logging in...");
    login();

    logger.debug("...reading template config...");
    // Reading the current config supplies a complete device structure to send.
    // copyToSMANetworkConfig then writes the model's values into it.
    SMADeviceAdmin.NetworkConfig smaNetworkConfig = getDeviceAdmin().getNetworkConfig();
    logger.debug("...got template " + DeviceNetworkConfiguration.toString(smaNetworkConfig));

    logger.debug("...will overwrite with " + networkConfig.toString());
    networkConfig.copyToSMANetworkConfig(smaNetworkConfig);

    logger.debug("...will send " + DeviceNetworkConfiguration.toString(smaNetworkConfig));
    getDeviceAdmin().setNetworkConfig(smaNetworkConfig);

    logger.debug("...waiting for device to settle...");
    // Blocks the worker for 3000 ms so the device can apply the change before success is reported.
    Thread.sleep(WAIT_FOR_DEVICE_TO_SETTLE_AFTER_WRITE_MS);

    logger.debug("...done!");
    return true;
  }

}
