package de.telverel.sma.shma.util.net;

import de.telverel.sma.shma.util.AbstractAsyncWorker;
import de.telverel.sma.shma.webapp.model.LocalNetworkConfiguration;

/**
 * utility to determine network parameters for the network the local machine runs on.
 */
public class LocalNetworkConfigDeterminatorImpl extends AbstractAsyncWorker<LocalNetworkConfiguration> implements LocalNetworkConfigDeterminator {

	/**
	 * Delegates entirely to LocalNetworkConfiguration.autoDetermine; any exception it throws
	 * propagates to the worker.
	 */
	@Override
	protected LocalNetworkConfiguration doWork() throws Exception {
		return LocalNetworkConfiguration.autoDetermine();
	}
}
