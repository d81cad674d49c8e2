package de.telverel.sma.shma.util.net;

import de.telverel.sma.shma.util.AbstractAsyncWorker;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;

import java.net.InetAddress;

import org.apache.log4j.Logger;

/**
 * utility to determine a bunch of network parameters for the local machine the
 * webapplication runs on in an asynchronous fashion. Using asynchronous style
 * is recommended because here a console command will be executed which may
 * block.
 */
public class LocalNetworkAnalyserImpl extends
		AbstractAsyncWorker<DeviceNetworkConfiguration> implements
		LocalNetworkAnalyser {
	/** logging. */
	Logger logger = Logger.getLogger(getClass());

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected DeviceNetworkConfiguration doWork() throws Exception {
		DeviceNetworkConfiguration networkConfig = new DeviceNetworkConfiguration();
		
		// The result always describes a static configuration.
		networkConfig.setUseDhcp(false);
		
		InetAddress dnsServer = LocalNetworkUtils.getDnsServer();
		networkConfig.setDnsServer(dnsServer);

		// netstat is run once, and its output is shared by the gateway lookup and the
		// netstat-based fallback below.
		String netstatOut[] = LocalNetworkUtils.runNetstat();

		InetAddress gateway = LocalNetworkUtils.getGateway(netstatOut);
		networkConfig.setGateway(gateway);

		if (gateway != null) {
			AddressWithNetmask localInterface = LocalNetworkUtils
					.findLocalInterfaceInSameNetAs(gateway);
			// When no interface matches via NetworkInterface, the local IP and netmask are taken
			// from the netstat route table instead.
			if (localInterface == null) {
				// we're on windows
				InetAddress localIp = LocalNetworkUtils.findLocalInterfaceIpInSameNetAs(
						netstatOut, gateway);
				if (localIp != null) {
					InetAddress netmask = LocalNetworkUtils.getNetmask(localIp,
							netstatOut, gateway);
					if (netmask != null) {
						localInterface = new AddressWithNetmask(localIp,
								netmask);
					}
				}
			}
			// Without a matching interface, IP and netmask stay unset, while gateway and DNS
			// server are still returned.
			if (localInterface != null) {
				short prefixLength = IpAddressUtils
						.getPrefixLengthByNetmask(localInterface.getNetmask());

				// Pings candidate addresses one by one, so this step can take long, and freeIp may
				// be null.
				InetAddress freeIp = LocalNetworkUtils.findFreeIpAddress(localInterface.getAddress(),
						prefixLength);
				networkConfig.setIp4Address(freeIp);
				networkConfig.setNetmask(localInterface.getNetmask());
			}
		}
		return networkConfig;
	}
}
