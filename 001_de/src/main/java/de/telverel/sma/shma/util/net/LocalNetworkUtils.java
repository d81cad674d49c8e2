package de.telverel.sma.shma.util.net;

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

/**
 * provides methods to find out network parameters for the local machine.
 */
public class LocalNetworkUtils {
	/**
	 * ms to wait for pings when probing whether an address is in use.
	 */
	private static final int PING_TIMEOUT_MS = 3000;
	/**
	 * logging.
	 */
	private static Logger logger = Logger.getLogger(LocalNetworkUtils.class);
	
	/**
	 * finds an available IP address in the network given IP belongs to,
	 * checking one address after the other, starting with the highest unicast
	 * address and going downwards.
	 * 
	 * @param localIp
	 *            ip of the machine to get a free host from.
	 * @param networkPrefixLength
	 *            defines the network the localIp belongs to as network prefix
	 *            length.
	 * @return the ip address with highest number in network localIp belongs
	 *         to, which is not reachable, or <code>null</code> if every
	 *         address is reachable.
	 * @throws IOException
	 *             if a reachability check fails.
	 */
	public static InetAddress findFreeIpAddress(InetAddress localIp,
			short networkPrefixLength) throws IOException {
		if (logger.isDebugEnabled()) {
			logger.debug("trying to find free ip address via interface " + localIp + "/" + networkPrefixLength);                  
		}

		InetAddress ret = null;
		InetAddress net = IpAddressUtils.getNetwork(localIp, networkPrefixLength);
		InetAddress current = IpAddressUtils.getHighestUnicastAddressInNetwork(localIp, networkPrefixLength);
		// Stepping down eventually reaches the network address, which isAddressInNetwork rejects,
		// and that ends the loop before add() can wrap.
		while (IpAddressUtils.isAddressInNetwork(current, net, networkPrefixLength)) {
			// The machine's own address is never offered, since it would answer the probe anyway.
			if (!current.equals(net.getAddress()) && !current.equals(localIp)) {
				if (logger.isDebugEnabled()) {
					logger.debug("trying " + current.toString() + "...");
				}
				// An address that does not answer within 3 s counts as free. A fully occupied /24
				// can therefore take about 254 × 3 s, roughly 13 minutes.
				if (!current.isReachable(PING_TIMEOUT_MS)) {
					ret = current;
					break;
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug(current.toString() + " is reachable.");
					}
				}
			}
			current = IpAddressUtils.add(current, -1);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("found unreachable address " + ret);
		}
		return ret;
	}

	/**
	 * finds the local interface whose IP address is in same network as given
	 * gateway. If several interfaces match, the last one found is used.
	 * 
	 * @param gatewayIp
	 *            address of gateway the resulting interface must be connected
	 *            to.
	 * @return the interface which is connected to the given address as network
	 *         gateway. Returns <code>null</code> if no such interface could be
	 *         found.
	 * @throws SocketException
	 *             if the network interfaces cannot be queried.
	 */
	public static AddressWithNetmask findLocalInterfaceInSameNetAs(InetAddress gatewayIp)
			throws SocketException {
		InterfaceAddress ret = null;
		final Enumeration<NetworkInterface> eInterfaces = NetworkInterface
				.getNetworkInterfaces();
		if (logger.isDebugEnabled()) {
			logger.debug("trying to find interface connected to " + gatewayIp.toString());
		}

		while (eInterfaces.hasMoreElements()) {
			final NetworkInterface networkInterface = eInterfaces
					.nextElement();
			// Point-to-point links and interfaces that are down are never considered.
			if (!networkInterface.isPointToPoint() && networkInterface.isUp()) {
				if (logger.isDebugEnabled()) {
					logger.debug("  Interface: " + networkInterface);
				}
				final List<InterfaceAddress> interfaceAddresses = networkInterface
						.getInterfaceAddresses();
				for (InterfaceAddress interfaceAddress : interfaceAddresses) {
					if (logger.isDebugEnabled()) {
						logger.debug("    Address: " + interfaceAddress
								+ " (inetAddress="
								+ interfaceAddress.getAddress()
								+ ", networkPrefixLength="
								+ interfaceAddress.getNetworkPrefixLength()
								+ ")");
					}
					// filter out loopback interfaces
					if (!interfaceAddress.getAddress().isLoopbackAddress()
							&& interfaceAddress.getNetworkPrefixLength() > 0
							&& IpAddressUtils.isAddressInSameNetwork(interfaceAddress.getAddress(),
									gatewayIp, interfaceAddress
											.getNetworkPrefixLength())) {
						// No break, so a later matching address replaces an earlier one.
						ret = interfaceAddress;
						if (logger.isDebugEnabled()) {
							logger.debug("--> found it: "
									+ networkInterface + " via "
									+ interfaceAddress.getAddress());
						}
					}

				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("interface connected to " + gatewayIp.toString()
					+ (ret != null ? " is " + ret.toString() : ": not found"));
		}

		return ret == null ? null : new AddressWithNetmask(ret);
	}

	/**
	 * finds the ip address of the interface that is connected to given network
	 * gateway. This is a Windows workaround for the
	 * {@link #findLocalInterfaceInSameNetAs(InetAddress)} method, which fails
	 * with Windows.
	 * 
	 * @param netstatOut
	 *            lines from netstat -rn output.
	 * @param gatewayIp
	 *            ip network gateway to find local machine's interface connected
	 *            to.
	 * @return the ip address of local interface connected to network gateway
	 *         with given ip address <code>gatewayIp</code>. If no such local
	 *         interface could be found, the resulting value is
	 *         <code>null</code>.
	 */
	public static InetAddress findLocalInterfaceIpInSameNetAs(String[] netstatOut, InetAddress gatewayIp) {
		logger.debug("trying to find local ip... ");
		InetAddress localIp = null;
		// Expects the Windows route layout of destination, netmask, gateway and interface, so the
		// third token is the gateway and the fourth is the local IP.
		for (String line : netstatOut) {
			if (localIp == null
					&& (line.startsWith("0.0.0.0") || line
							.startsWith("default"))) {
				final StringTokenizer st = new StringTokenizer(line);
				// A default-route line needs at least four tokens; fewer makes nextToken throw
				// NoSuchElementException.
				st.nextToken(); // destination
				st.nextToken(); // netmask
				String s2 = st.nextToken();
				// In the Unix layout the third token is the flags column, which does not equal the
				// gateway, so only Windows lines produce a result.
				final InetAddress gatewayFromNetstat = parseInetAddress(s2);
				if (gatewayFromNetstat != null && gatewayFromNetstat.equals(gatewayIp)) {
					s2 = st.nextToken();
					logger
							.debug("found local ip, windows workaround: "
									+ s2);
					localIp = parseInetAddress(s2);
				}
			}
		}
		return localIp;
	}

	/**
	 * finds an ip address of a dns server by using sun.net.dns.ResolverConfiguration,
	 * which is only available in systems whose vendor is Sun/Oracle. If no
	 * such implementation could be found, <code>null</code> is returned.
	 * 
	 * @return the ip address of the last valid dns server, if possible,
	 *         otherwise null.
	 */
	public static InetAddress getDnsServer() {
		InetAddress nameServer = null;
		logger.debug("trying to find a name server");
		try {
			// Loaded reflectively so the code also runs on JVMs without this internal class; in
			// that case null is returned.
			Class<?> resolverConfigurationClass = LocalNetworkUtils.class.getClassLoader().loadClass("sun.net.dns.ResolverConfiguration");
			logger.debug("this is a sun implementation and has sun.net.dns.ResolverConfiguration; using it");
			Method mOpen = resolverConfigurationClass.getMethod("open");
			Object resolverConfiguration = mOpen.invoke(null);
			Method mNameservers = resolverConfiguration.getClass().getMethod("nameservers");
			@SuppressWarnings("unchecked")
			List<String> nameservers = (List<String>) mNameservers.invoke(resolverConfiguration);
			
			// Each parsable entry overwrites the previous one, so the last valid name server wins.
			for (String sNameServer : nameservers) {
				try {
					nameServer = InetAddress.getByName(sNameServer);
				} catch (UnknownHostException e) {
					logger.debug("found bad name server: " + sNameServer + ": " + e.toString());
				}
			}
		} catch (ClassNotFoundException ex) {
			logger.debug("tying to load sun.net.dns.ResolverConfiguration: " + ex.toString());
		} catch (Exception e) {
			// Any other reflection failure is logged as an error, and null is still returned.
			logger.error("tying to get name server via sun.net.dns.ResolverConfiguration: " + e.toString(), e);
		}
		logger.debug("found name sever: " + nameServer);
		return nameServer;
	}
	
	/**
	 * finds the ip address of the default gateway, if any by analysing output
	 * of netstat -rn command.
	 * 
	 * @param netstatOut
	 *            the dump-analysis of netstat -rn command.
	 * @return the ip address of the default gateway of this system. This value
	 *         will be <code>null</code> if no such gateway could be
	 *         determined.
	 */
	public static InetAddress getGateway(String[] netstatOut) {
		logger.debug("trying to find ip gateway... ");
		InetAddress gateway = null;
		for (String line : netstatOut) {
			// default-route: netstat -rn may yield something like:
			// Destination Gateway Flags Refs Use Netif Expire
			// default 192.168.0.1 UGSc 23 1 en1 <-- read second column
			// 127 127.0.0.1 UCS 0 0 lo0
			// or on windows:
			// Network Destination Netmask Gateway Interface Metric
			// 0.0.0.0 0.0.0.0 192.168.0.1 192.168.0.10 25
			if (gateway == null
					&& (line.startsWith("0.0.0.0") || line
							.startsWith("default"))) {
				final StringTokenizer st = new StringTokenizer(line);
				st.nextToken();
				String s1 = st.nextToken();
				if ("0.0.0.0".equals(s1)) { // Windows
					s1 = st.nextToken();
				}
				try {
					logger.debug("found gateway: " + s1);
					gateway = InetAddress.getByName(s1);
				} catch (UnknownHostException e) {
					logger.debug("probably this was a bad gateway, got exception trying to transform the string into an InetAddress: " + e.toString());
				}
			}
		}
		return gateway;
	}

	/**
	 * executes netstat -rn and collects all the output lines and returns them
	 * as array of String.
	 * 
	 * @return the array of each line in netstat output.
	 * @throws IOException
	 *             in case netstat throws an exception.
	 * @throws InterruptedException
	 *             in case netstat throws an exception.
	 */
	public static String[] runNetstat() throws IOException, InterruptedException {
		logger.debug("running netstat -rn...");
		// Output is read completely before waitFor, so the process cannot stall on a full output
		// pipe.
		Process result = Runtime.getRuntime().exec("netstat -rn");
		BufferedReader output = new BufferedReader(new InputStreamReader(result.getInputStream()));
		try {
			String line = output.readLine();
			ArrayList<String> lines = new ArrayList<String>();
			while (line != null) {
				logger.debug("netstat -rn: " + line);
				// Trimmed so the startsWith checks see the first column.
				line = line.trim();
				lines.add(line);
				line = output.readLine();
			}
			result.waitFor();
			return lines.toArray(new String[lines.size()]);
		} finally {
			result.destroy();
			output.close();
			result.getOutputStream().close();
			result.getErrorStream().close();
		}
	}

	/**
	 * find the netmask address for given gateway IP address by testing it
	 * against all known network interfaces, if possible. If no such interface
	 * can be found (e.g. on Windows systems), this method falls back to the
	 * {@link #getNetworkPrefixLength_Windows(String[], InetAddress, InetAddress)}
	 * method.
	 * 
	 * @param address
	 *            ip address of the local interface connected to the gateway.
	 * @param netstatOut
	 *            dump-analysis of netstat output, if needed.
	 * @param gateway
	 *            ip address of default gateway.
	 * @return the netmask for the network interface connected to given gateway
	 *         ip address, or <code>null</code> if it could not be determined.
	 * @throws IOException
	 *             if some IO stuff fails.
	 * @throws InterruptedException
	 *             if some thread stuff fails.
	 */
	public static InetAddress getNetmask(InetAddress address, String[] netstatOut, InetAddress gateway) throws IOException, InterruptedException {
		InetAddress netmask = null;
		// Without a gateway the result is always null.
		if (gateway != null) {
			AddressWithNetmask localMachineInterface = findLocalInterfaceInSameNetAs(gateway);
			InetAddress localMachineIp;
			if (localMachineInterface == null) { // we're on windows
				localMachineIp = findLocalInterfaceIpInSameNetAs(netstatOut, gateway);
				if (localMachineIp != null) {
					Short networkPrefixLength = getNetworkPrefixLength_Windows(netstatOut, address, gateway);
					if (networkPrefixLength != null) {
						// Derived from the longest matching Windows route prefix.
						netmask = IpAddressUtils.getNetmaskByPrefixLength(networkPrefixLength);
					}
				}
			} else {
				netmask = localMachineInterface.getNetmask(); 
			}
		}
		return netmask;
	}
	
	/**
	 * gets the network prefix length for the ip network defined by address
	 * <code>localIf</code>. This is a Windows workaround for the
	 * {@link #findLocalInterfaceInSameNetAs(InetAddress)} method, which fails
	 * with Windows. Of all matching routes, the longest prefix is used.
	 * 
	 * @param netstatOut
	 *            lines from netstat -rn output.
	 * @param localIf
	 *            interface to know network prefix length of.
	 * @param gatewayIp
	 *            gateway to find network prefix length for.
	 * @return network prefix length for given address <code>localIf</code> its
	 *         netmask, which is connected to given gateway ip address
	 *         <code>gatewayIp</code>.
	 */
	public static Short getNetworkPrefixLength_Windows(String[] netstatOut, InetAddress localIf, InetAddress gatewayIp) {
		// Network Destination Netmask Gateway Interface Metric

		logger.debug("trying to find network prefix length, Windows workaround... ");
		Short result = null;
		String network, netmask, _interface;
		InetAddress network_ip;
		short networkPrefixLength;
		for (String line : netstatOut) {
			StringTokenizer st = new StringTokenizer(line);
			// Lines with fewer than five tokens, such as headers, are skipped.
			if (st.countTokens() >= 5) {
				network = st.nextToken();
				netmask = st.nextToken();
				st.nextToken();
				// The interface is the first IPv4-looking token after the gateway column; if there
				// is none, the last token on the line is used.
				do {
					_interface = st.nextToken();
				} while (st.hasMoreTokens()
						&& !IpAddressUtils.looksLikeIpv4Address(_interface));

				InetAddress _interface_ip = parseInetAddress(_interface);
				if (_interface_ip != null && _interface_ip.equals(localIf)) {
					network_ip = parseInetAddress(network);
					networkPrefixLength = IpAddressUtils.getPrefixLengthByNetmask(netmask);
					// The gateway must be a host inside the route's network; a gateway that is the
					// network or broadcast address is rejected.
					if (IpAddressUtils.isAddressInNetwork(gatewayIp, network_ip, networkPrefixLength)) {
						if (logger.isDebugEnabled()) {
							logger.debug(" found matching netstat-rn entry: gateway ip " + gatewayIp + " is in network " + network_ip + "/" + networkPrefixLength);
						}

						// Keeps the longest prefix and ignores the /0 default route, e.g. routes
						// of /0 and /24 give 24.
						if ((result == null || result < networkPrefixLength)
								&& networkPrefixLength > 0) {
							result = networkPrefixLength;
						}
					}
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("networkPrefixLength: " + result);
		}

		return result;
	}

	/**
	 * finds the InetAddress representation of given String ip address
	 * <code>address</code>. If the String does not describe a valid ip
	 * address then the logger will be informed and <code>null</code> will be
	 * returned.
	 * 
	 * @param address
	 *            ip address as string.
	 * @return given ip address as InetAddress, or <code>null</code> if given
	 *         string was not a valid ip address.
	 */
	public static InetAddress parseInetAddress(String address) {
		InetAddress ret = null;
		try {
			// A numeric literal is parsed without a lookup; other strings may trigger name
			// resolution.
			ret = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			logger.debug("probably this was a bad ip, got exception trying to transform the string into an InetAddress: " + e.toString());
		}
		return ret;
	}
}
