package de.telverel.sma.shma.util.net;

import de.telverel.sma.shma.util.AsyncWorker;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;

/**
 * utility to determine a bunch of network parameters for the local machine the
 * webapplication runs on in an asynchronous fashion. Using asynchronous style
 * is recommended because here a console command will be executed which may
 * block.
 */
public interface LocalNetworkAnalyser extends AsyncWorker<DeviceNetworkConfiguration> {

}
