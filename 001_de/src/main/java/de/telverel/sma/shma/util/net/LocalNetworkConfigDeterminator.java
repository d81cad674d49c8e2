package de.telverel.sma.shma.util.net;

import de.telverel.sma.shma.util.AsyncWorker;
import de.telverel.sma.shma.webapp.model.LocalNetworkConfiguration;

/**
 * utility to determine network parameters for the network the local machine runs on.
 */
public interface LocalNetworkConfigDeterminator extends AsyncWorker<LocalNetworkConfiguration> {
}
