package de.telverel.sma.shma.util.net;

import java.net.InetAddress;
import java.net.InterfaceAddress;

/**
 * an IP address and a netmask.
 */
public class AddressWithNetmask {
	/** ip address. */
	private InetAddress address;
	/** netmask. */
	private InetAddress netmask;

	/**
	 * constructor.
	 * 
	 * @param interfaceAddress
	 *            interface address; netmask will be derived from network length
	 *            of that interface address.
	 */
	public AddressWithNetmask(InterfaceAddress interfaceAddress) {
		this.address = interfaceAddress.getAddress();
		this.netmask = IpAddressUtils.getNetmaskByPrefixLength(interfaceAddress
				.getNetworkPrefixLength());
	}

	/**
	 * constructor.
	 * 
	 * @param address
	 *            address of this IP.
	 * @param netmask
	 *            netmask of this IP.
	 */
	public AddressWithNetmask(InetAddress address, InetAddress netmask) {
		// Both values are stored as given without any check, so either may be null.
		this.address = address;
		this.netmask = netmask;
	}

	/**
	 * getter for address field.
	 * 
	 * @return address.
	 */
	public InetAddress getAddress() {
		return address;
	}

	/**
	 * getter for netmask field.
	 * 
	 * @return netmask.
	 */
	public InetAddress getNetmask() {
		return netmask;
	}
}
