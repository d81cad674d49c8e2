/*
 * Guesses network settings from the local machine. Each call runs netstat -rn once and reads its
 * lines several times. The default route supplies the gateway, and the JDK resolver configuration
 * supplies the DNS server. The local interface on the gateway's network then supplies the subnet
 * mask and a starting point for finding a free address. That interface is looked up through
 * NetworkInterface first. Failing that, it is recovered by parsing the Windows route-table
 * columns, together with the prefix length. A free address is found by pinging from the top of the
 * subnet downward.
 */
package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.util.IpAddressTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class LocalNetworkAnalyserImpl implements LocalNetworkAnalyser
{

	/**
	 * Milliseconds per reachability probe. Each unanswered candidate costs this full wait, but the
	 * first one ends the search.
	 */
	private static final int	PING_TIMEOUT	= 3000;

	Logger	logger	= Logger.getLogger(this.getClass());

	@Override
	public void guessConfiguration(WebboxConfiguration webboxConfiguration) throws Exception
	{
		// The same netstat lines feed the gateway search and both Windows fallbacks.
		String[] netstatOut = runNetstat();

		InetAddress gatewayIp = findGateway(netstatOut);
		webboxConfiguration.setGatewayIp(gatewayIp);

		InetAddress nameServerIp = findNameServer();
		webboxConfiguration.setDnsIp(nameServerIp);

		// Without a gateway, the subnet mask and IP address stay as they were; only the gateway
		// and DNS fields have been written.
		if (webboxConfiguration.getGatewayIp() != null)
		{
			InterfaceAddress intOfGatewayNet = findLocalIpAddressInSameNetAs(webboxConfiguration.getGatewayIp());
			if (intOfGatewayNet == null) // fall back to parsing the netstat output
			{
				InetAddress localIf = getIpAddressOfGatewayNetWindows(netstatOut, webboxConfiguration.getGatewayIp());
				if (localIf != null) // if != null, we are in the special case
				{
					// With no InterfaceAddress found, the prefix length has to come from the route
					// table. A null result leaves the subnet mask and IP address untouched.
					Short networkPrefixLength = getNetworkPrefixLengthWindows(netstatOut, localIf, webboxConfiguration.getGatewayIp());
					if (networkPrefixLength != null)
					{
						webboxConfiguration.setSubnetMask(IpAddressTool.getSubnetMaskByNetworkPrefixLength(networkPrefixLength));
						// If the gateway lies outside the local interface's network, the IP
						// address is cleared, but the subnet mask set above is kept.
						if (IpAddressTool.isAddressInNetwork(localIf, webboxConfiguration.getGatewayIp(), networkPrefixLength))
							webboxConfiguration.setIpAddress(findFreeIpAddress(localIf, networkPrefixLength));
						else
							webboxConfiguration.setIpAddress(null);
					}
				}
			}

			if (intOfGatewayNet != null)
			{
				webboxConfiguration.setSubnetMask(IpAddressTool.getSubnetMaskByNetworkPrefixLength(intOfGatewayNet.getNetworkPrefixLength()));
				webboxConfiguration.setIpAddress(findFreeIpAddress(intOfGatewayNet.getAddress(), intOfGatewayNet.getNetworkPrefixLength()));
			}
		}
	}

	/**
	 * try to find a free ip on the local net via an interface with the given ip
	 * 
	 * @param localIp
	 * @param networkPrefixLength
	 * @return null if no free address could be found
	 */
	protected InetAddress findFreeIpAddress(InetAddress localIp, short networkPrefixLength) throws IOException
	{
		if (logger.isDebugEnabled())
			logger.debug("trying to find free ip address via interface " + localIp + "/" + networkPrefixLength);

		InetAddress ret = null;
		InetAddress net = IpAddressTool.getNetwork(localIp, networkPrefixLength);
		InetAddress current = IpAddressTool.getHighestUnicastAddressInNetwork(localIp, networkPrefixLength);

		while (IpAddressTool.isAddressInNetwork(current, net, networkPrefixLength))
		{
			// The network address and the machine's own address are never returned as free.
			if (!current.equals(net) && !current.equals(localIp))
			{
				if (logger.isDebugEnabled())
					logger.debug("trying " + current.toString() + "...");
				// Silence within the timeout is taken as "free". A host that ignores echo requests
				// can therefore be chosen.
				if (!current.isReachable(PING_TIMEOUT))
				{
					ret = current;
					break;
				}
				if (logger.isDebugEnabled())
					logger.debug(current.toString() + " is reachable.");
			}
			// Once the address leaves the network, the loop ends and ret stays null.
			current = IpAddressTool.add(current, -1L);
		}
		if (logger.isDebugEnabled())
			logger.debug("found unreachable address " + ret);
		return ret;
	}

	protected InterfaceAddress findLocalIpAddressInSameNetAs(InetAddress gatewayIp)
			throws SocketException
	{
		InterfaceAddress ret = null;
		Enumeration<NetworkInterface> eInterfaces = NetworkInterface.getNetworkInterfaces();
		if (logger.isDebugEnabled())
			logger.debug("trying to find interface connected to " + gatewayIp.toString());
		while (eInterfaces.hasMoreElements())
		{
			NetworkInterface networkInterface = eInterfaces.nextElement();
			// Point-to-point and down interfaces are skipped. Loopback and zero-prefix addresses
			// are filtered next, because a /0 prefix would put every gateway in the same network.
			if (!networkInterface.isPointToPoint() && networkInterface.isUp())
			{
				if (logger.isDebugEnabled())
					logger.debug("  Interface: " + networkInterface);
				List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
				for (InterfaceAddress interfaceAddress : interfaceAddresses)
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("    Address: " + interfaceAddress + " (inetAddress="
								+ interfaceAddress.getAddress() + ", networkPrefixLength="
								+ interfaceAddress.getNetworkPrefixLength() + ")");
					}
					if (!interfaceAddress.getAddress().isLoopbackAddress() && interfaceAddress.getNetworkPrefixLength() > 0)
					{
						if (IpAddressTool.isAddressInSameNetwork(interfaceAddress.getAddress(),
								gatewayIp, interfaceAddress.getNetworkPrefixLength()))
						{
							// There is no break, so when several addresses match, the last one
							// found across all interfaces wins.
							ret = interfaceAddress;
							if (logger.isDebugEnabled())
								logger.debug("--> found it: " + networkInterface + " via "
										+ interfaceAddress.getAddress());
						}
					}
				}
			}
		}
		if (logger.isDebugEnabled()) logger.debug("interface connected to " + gatewayIp.toString() + (ret != null ? " is " + ret.toString() : ": not found"));
		return ret;
	}

	private InetAddress findNameServer()
	{
		InetAddress nameServer = null;
		logger.debug("trying to find a name server");

		try
		{
			// The internal class is loaded by reflection, so the code still runs without it. If
			// the class is missing, only a debug line is logged and the result is null.
			Class<?> resolverConfigurationClass = this.getClass().getClassLoader().loadClass("sun.net.dns.ResolverConfiguration");
			logger.debug("this is a sun implementation and has sun.net.dns.ResolverConfiguration; using it");
			Method mOpen = resolverConfigurationClass.getMethod("open");
			Object resolverConfiguration = mOpen.invoke(null);

			Method mNameservers = resolverConfiguration.getClass().getMethod("nameservers");
			@SuppressWarnings("unchecked")
			List<String> nameservers = (List<String>) mNameservers.invoke(resolverConfiguration);

			// There is no break, so the last name server that resolves wins. An unparsable entry
			// keeps the previous value.
			for (String sNameServer : nameservers)
			{
				try
				{
					nameServer = InetAddress.getByName(sNameServer);
				}
				catch (UnknownHostException e)
				{
					logger.debug("found bad name server: " + sNameServer + ": " + e.toString());
				}
			}
		}
		catch (ClassNotFoundException ex)
		{
			logger.debug("tying to load sun.net.dns.ResolverConfiguration: " + ex.toString());
		}
		catch (Exception e)
		{
			logger.error("tying to get name server via sun.net.dns.ResolverConfiguration: " + e.toString(), e);
		}

		logger.debug("found name sever: " + nameServer);
		return nameServer;
	}

	protected String[] runNetstat() throws IOException, InterruptedException
	{
		logger.debug("running netstat -rn...");
		// Runtime.exec splits the command on spaces.
		Process result = Runtime.getRuntime().exec("netstat -rn");
		BufferedReader output = new BufferedReader(new InputStreamReader(result.getInputStream()));
		ArrayList<String> lines = new ArrayList<String>();
		for (String line = output.readLine(); line != null; line = output.readLine())
		{
			logger.debug("netstat -rn: " + line);
			line = line.trim();
			lines.add(line);
		}
		// The process is awaited only after its output has been fully read; the exit code is not
		// checked.
		result.waitFor();

		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * @param netstatOut
	 * @return null if no gateway could be found
	 */
	private InetAddress findGateway(String[] netstatOut) throws IOException, InterruptedException
	{
		logger.debug("trying to find ip gateway... ");
		InetAddress gateway = null;
		for (String line : netstatOut)
		{
			// Once a gateway resolves, later default-route lines are ignored. If a candidate fails
			// to resolve, the search continues with the next line.
			if (gateway == null
					&& (line.startsWith("0.0.0.0") || line.startsWith("default")))
			{
				StringTokenizer st = new StringTokenizer(line);
				st.nextToken();
				String s1 = st.nextToken();
				if ("0.0.0.0".equals(s1)) // netmask column comes before the gateway
						s1 = st.nextToken();
				try
				{
					logger.debug("found gateway: " + s1);
					gateway = InetAddress.getByName(s1);
				}
				catch (UnknownHostException e)
				{
					logger.debug("probably this was a bad gateway, got exception trying to transform the string into an InetAddress: " + e.toString());
				}
			}
		}
		return gateway;
	}

	/**
	 * @param netstatOut
	 * @return null if no default route via the given gateway lists a local interface address
	 */
	private InetAddress getIpAddressOfGatewayNetWindows(String[] netstatOut, InetAddress gatewayIp)
	{
		logger.debug("trying to find local ip... ");
		InetAddress localIp = null;
		for (String line : netstatOut)
		{
			if (localIp == null && (line.startsWith("0.0.0.0") || line.startsWith("default")))
			{
				StringTokenizer st = new StringTokenizer(line);
				st.nextToken();
				st.nextToken();
				String s2 = st.nextToken();
				InetAddress gatewayFromNetstat = parseInetAddress(s2);
				if (gatewayFromNetstat != null && gatewayFromNetstat.equals(gatewayIp))
				{
					s2 = st.nextToken();
					logger.debug("found local ip, windows workaround: " + s2);
					localIp = parseInetAddress(s2);
				}
			}
		}
		return localIp;
	}

	/**
	 * @param netstatOut
	 * @param localIf
	 * @param gatewayIp
	 * @return null if none found, else >0
	 */
	private Short getNetworkPrefixLengthWindows(String[] netstatOut, InetAddress localIf, InetAddress gatewayIp)
	{
		logger.debug("trying to find network prefix length, Windows workaround... ");
		Short result = null;
		for (String line : netstatOut)
		{
			StringTokenizer st = new StringTokenizer(line);
			// Rows with at least five tokens are read as network, mask and gateway. The interface
			// column is the first later token that looks like IPv4, or else the last token.
			if (st.countTokens() >= 5)
			{
				String network = st.nextToken();
				String netmask = st.nextToken();
				st.nextToken();
				String _interface;
				// Skips non-address tokens so the interface column is still found when extra text
				// precedes it.
				do
					_interface = st.nextToken();
				while (st.hasMoreTokens() && !IpAddressTool.looksLikeIpv4Address(_interface));
				InetAddress _interface_ip = parseInetAddress(_interface);
				if (_interface_ip != null && _interface_ip.equals(localIf))
				{
					InetAddress network_ip = parseInetAddress(network);
					short networkPrefixLength = IpAddressTool.getNetworkPrefixLengthBySubnetMask(netmask);
					if (IpAddressTool.isAddressInNetwork(gatewayIp, network_ip, networkPrefixLength))
					{
						if (logger.isDebugEnabled())
							logger.debug(" found matching netstat-rn entry: gateway ip " + gatewayIp + " is in network " + network_ip + "/" + networkPrefixLength);
						if (  ! (result != null && result >= networkPrefixLength)
								&& networkPrefixLength>0)
							result = networkPrefixLength;
					}
				}
			}
		}
		if (logger.isDebugEnabled())
			logger.debug("networkPrefixLength: " + result);
		return result;
	}

	/**
	 * @param address
	 * @return null if address is not a valid ip
	 */
	private InetAddress parseInetAddress(String address)
	{
		InetAddress ret = null;
		try
		{
			ret = InetAddress.getByName(address);
		}
		catch (UnknownHostException e)
		{
			logger.debug("probably this was a bad ip, got exception trying to transform the string into an InetAddress: " + e.toString());
		}
		return ret;
	}
}
