/*
 * Returns a local network configuration that looks unconfigured: no DNS server, no gateway and a
 * single interface named fake0 with an empty list. doWork builds a new anonymous configuration
 * object on each call.
 */
package de.telverel.sma.shma.util.net.mock;

import de.telverel.sma.shma.util.net.LocalNetworkConfigDeterminator;
import de.telverel.sma.shma.util.net.LocalNetworkConfigDeterminatorImpl;
import de.telverel.sma.shma.webapp.model.LocalNetworkConfiguration;
import de.telverel.sma.shma.webapp.model.LocalNetworkInterface;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class UnconfiguredLocalNetworkConfigDeterminator extends
		LocalNetworkConfigDeterminatorImpl implements LocalNetworkConfigDeterminator
{

	@Override
	protected LocalNetworkConfiguration doWork() throws Exception
	{
		return new LocalNetworkConfiguration()
		{

			@Override
			public InetAddress getDnsServer() {
				return null;
			}

			@Override
			public InetAddress getGateway() {
				return null;
			}

			@Override
			public List<LocalNetworkInterface> getInterfaces() {
				List<LocalNetworkInterface> l = new ArrayList<LocalNetworkInterface>();
				// A new list is built on every call, so changes a caller makes to it do not carry
				// over to the next call.
				l.add(new LocalNetworkInterface("fake0", new ArrayList<>()));
				return l;
			}
		};
	}
	
}
