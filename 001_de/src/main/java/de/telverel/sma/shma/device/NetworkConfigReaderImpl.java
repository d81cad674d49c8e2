/*
 * Reads the device's network settings: doWork logs in, fetches the SMADeviceAdmin.NetworkConfig
 * through the device admin and wraps it in a DeviceNetworkConfiguration, which becomes the
 * worker's result.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.AbstractDeviceWorker;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;
import de.telnevio.shma.SMADeviceAdmin;

import org.apache.log4j.Logger;

/**
 * Default implementation of NetworkConfigReader.
 */
public class NetworkConfigReaderImpl extends AbstractDeviceWorker<DeviceNetworkConfiguration>
    implements NetworkConfigReader {

  private Logger logger = Logger.getLogger(getClass());

  public NetworkConfigReaderImpl() {
    super();
  }

  @Override
  protected DeviceNetworkConfiguration doWork() throws Exception {

    logger.debug("Logging in...");
    // Login comes first; the network config is requested only after it returns.
    login();

    logger.debug("Reading device state...");
    SMADeviceAdmin.NetworkConfig smaNetworkConfig = getDeviceAdmin().getNetworkConfig();
    logger.debug("...got " + DeviceNetworkConfiguration.toString(smaNetworkConfig));

    // The raw device structure is converted into the model type that callers of this worker
    // receive.
    DeviceNetworkConfiguration networkConfig = new DeviceNetworkConfiguration(smaNetworkConfig);
    logger.debug("...converted to " + networkConfig.toString());

    logger.debug("...done!");

    return networkConfig;
  }

}
