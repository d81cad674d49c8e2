package de.telverel.sma.shma.util.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * helper methods to simplify work with IPv4 addresses.
 */
public class IpAddressUtils {
	/**
	 * compares given ip address to given network. All high bits (all bits in
	 * first network octets which are higher than given networkPrefixLength and
	 * all bits in first octet which follow the filled octets for given
	 * networkPrefixLength) in a network address are considered as fixed and all
	 * low bits as 'don't care'. Addresses whose host bits are all ones or all
	 * zeros (broadcast and network address) are not considered to be in the
	 * network.
	 * 
	 * @param address
	 *            the address for which it should be checked whether it belongs
	 *            to the network.
	 * @param network
	 *            the address defining the network.
	 * @param networkPrefixLength
	 *            prefix length defining the network.
	 * @return <code>true</code> if given address and network fit together,
	 *         <code>false</code> otherwise.
	 */
	public static boolean isAddressInNetwork(InetAddress address,
			InetAddress network, short networkPrefixLength) {
		// the 'fixed' bits from address must be the same as for network;
		byte[] bNetwork = network.getAddress();
		// IPv4 addresses give 4 bytes and IPv6 addresses give 16, so addresses of different
		// families never match.
		byte[] bAddress = address.getAddress();
		boolean ret = true;
		// same length
		if (bNetwork.length != bAddress.length) {
			ret = false;
		}
		// full octets
		int i = 0;
		if (ret) {
			// Compares the octets wholly covered by the prefix and leaves i on the first partial
			// octet, e.g. /20 compares octets 0 and 1 and leaves i = 2.
			for (i = 0; i < networkPrefixLength / 8 && ret
					&& i < bNetwork.length; i++) {
				if (bNetwork[i] != bAddress[i]) {
					ret = false;
				}
			}
		}
		// assert: i counts the octets which are of interest, but not full.
		int rest = networkPrefixLength % 8;
		// full bits of current octet
		if (ret && i < bNetwork.length) {
			// For rest = 4 the mask is 0xf0. For rest = 0 the shift gives 0xff00, and & 0xff turns
			// that into 0, so no bit of that octet is compared.
			byte cmpMask = (byte) ((0xff << (8 - rest)) & 0xff);
			if ((bNetwork[i] & cmpMask) != (bAddress[i] & cmpMask)) {
				ret = false;
			}
		}
		// the remaining host bits must be neither all ones (broadcast) nor all
		// zeros (network address)
		if (ret && i < bNetwork.length) {
			byte ones = (byte) -1;
			byte zeros = 0;
			// Selects the host bits of the partial octet, e.g. rest = 4 gives 0x0f and rest = 0
			// gives the whole octet.
			byte cmpMask = (byte) (0xff >> rest);
			// Network bits are forced to one and kept out of zeros, so only host bits decide the
			// broadcast and network-address test.
			ones &= (bAddress[i] & cmpMask) | ~cmpMask;
			zeros |= bAddress[i] & cmpMask;
			++i;
			for (; i < bAddress.length; ++i) {
				ones &= bAddress[i];
				zeros |= bAddress[i];
			}
			// For /24, x.y.z.255 (all ones) and x.y.z.0 (all zeros) are rejected. For /32 this
			// block is skipped, so only an identical address matches.
			if (ones == (byte) -1 || zeros == (byte) 0) {
				ret = false;
			}
		}
		return ret;

	}

	/**
	 * determines whether two addresses are in the same network defined by given
	 * networkPrefixLength.
	 * 
	 * @param address1
	 *            first address to compare with.
	 * @param address2
	 *            second address to compare with.
	 * @param networkPrefixLength
	 *            prefix length defining the network.
	 * @return <code>true</code> if both addresses are in the same network (with
	 *         same prefix length, of course), <code>false</code> otherwise.
	 */
	public static boolean isAddressInSameNetwork(InetAddress address1,
			InetAddress address2, short networkPrefixLength) {
		// address2 takes the network role. The broadcast and network-address test is applied to
		// address1 only, so swapping the arguments can change the result.
		return isAddressInNetwork(address1, address2, networkPrefixLength);
	}

	/**
	 * derives a netmask address by a network prefix length. The netmask is the
	 * entity whose highest networkPrefixLength bits are 1, while all other bits
	 * are zero. E.g., for networkPrefixLength=0 it's netmask=0.0.0.0.
	 * 
	 * @param networkPrefixLength
	 *            network prefix length defining the network.
	 * @return netmask for given networkPrefixLength.
	 */
	public static InetAddress getNetmaskByPrefixLength(
			short networkPrefixLength) {
		// Java masks an int shift count to 5 bits, so shifting by 32 would leave all ones; that is
		// why prefix 0 is handled separately. Example: 24 shifts by 8, giving 0xFFFFFF00, which is
		// 255.255.255.0.
		int mask = 0xFFFFFFFF;
		if (networkPrefixLength > 0) {
			mask <<= 32 - networkPrefixLength;
		} else {
			mask = 0;
		}
		// The int is sign-extended to long, but toBytes keeps only the low 32 bits.
		final byte[] b = toBytes(mask);
		InetAddress netmask = null;
		try {
			netmask = InetAddress
					.getByAddress(b);
		} catch (UnknownHostException ex) {
			// The error is only printed, and null is returned to the caller.
			ex.printStackTrace();
		}
		return netmask;
	}

	/**
	 * determines the network prefix length for given netmask.
	 * 
	 * @see #getPrefixLengthByNetmask(String)
	 * @param netmask
	 *            the netmask to calculate prefix length for.
	 * @return network prefix length for given netmask.
	 */
	public static short getPrefixLengthByNetmask(InetAddress netmask) {
		// Goes through the dotted text form, so only IPv4 netmasks give a nonzero length.
		return getPrefixLengthByNetmask(netmask.getHostAddress());
	}

	/**
	 * determines the network prefix length for given netmask.
	 * 
	 * @param mask
	 *            the netmask to calculate prefix length for, as String.
	 * @return network prefix length for given netmask.
	 */
	public static short getPrefixLengthByNetmask(String mask) {
		short result = 0;
		StringTokenizer st = new StringTokenizer(mask, ".");
		// Input that is not exactly four dot-separated parts yields 0.
		if (st.countTokens() == 4) {
			while (st != null && st.hasMoreTokens()) {
				String s = st.nextToken();
				Integer iByte = Integer.valueOf(s);
				for (int i = 0; i < 8; i++) {
					if ((iByte.intValue() & 0x80) == 0) {
						st = null;
						break;
					}
					result++;
					iByte = (iByte.intValue() << 1) & 0xFF;
				}
			}
		}
		return result;
	}

	/**
	 * returns the network address corresponding to given address in network
	 * defined by given networkPrefixLength.
	 * 
	 * @param address
	 *            address in the network whose network address should be
	 *            returned by using given networkPrefixLength.
	 * @param networkPrefixLength
	 *            network prefix length defining the network.
	 * @return network address corresponding to given address in network defined
	 *         by given networkPrefixLength.
	 * @throws UnknownHostException
	 *             in case stupid parameters would be constructed.
	 */
	public static InetAddress getNetwork(InetAddress address,
			short networkPrefixLength) throws UnknownHostException {
		// The 'fixed' bits from address must be the same as for network; their
		// sum is networkPrefixLength. All other bits are 0 in the network
		// address. So the network address is calculated by simply setting all
		// bits which follow networkPrefixLength to 0.
		byte[] bytes = address.getAddress();
		// Consumes whole octets from the prefix; the parameter is a local copy, so the caller's
		// value stays unchanged.
		int i = 0;
		for (; i < bytes.length && networkPrefixLength >= 8; ++i) {
			networkPrefixLength -= 8;
		}
		// assert: i counts the octets which are of interest, but not full.
		// full bits of current octet
		if (i < bytes.length) {
			bytes[i] &= 0xff << (8 - networkPrefixLength);
			++i;
		}
		for (; i < bytes.length;) {
			// Every octet after the partial one is pure host bits and becomes 0.
			bytes[i++] = 0;
		}
		return InetAddress.getByAddress(bytes);
	}

	/**
	 * transforms an ip address to an long.
	 * 
	 * @param b
	 *            the byte array representation of the ip address.
	 * @return long holding the address in its lower 32 bits; negative if the
	 *         first octet is 128 or higher.
	 */
	private static long toLong(byte[] b) {
		// Reads only the first four bytes. Because only the low 32 bits matter to toBytes, sign
		// extension from octets of 128 and above is harmless.
		long result = (b[0] & 0xff) << 24;
		result |= (b[1] & 0xff) << 16;
		result |= (b[2] & 0xff) << 8;
		result |= b[3] & 0xff;
		return result;
	}

	/**
	 * transforms an ip address represented as long back into a byte array.
	 * 
	 * @param i
	 *            long representation of an ip address.
	 * @return byte array in network-order.
	 */
	private static byte[] toBytes(long i) {
		byte[] b = new byte[4];
		// The byte cast keeps only bits 24 to 31, so higher bits from negative or overflowing
		// values are dropped; this is what makes add() wrap around.
		b[0] = (byte) ((i & ~0xFFFFFFL) >>> 24);
		b[1] = (byte) ((i & 0xFF0000L) >>> 16);
		b[2] = (byte) ((i & 0xFF00L) >>> 8);
		b[3] = (byte) (i & 0xFFL);

		return b;
	}

	/**
	 * add given summand to input address, treating the ip address as an
	 * integer.
	 * 
	 * @param a
	 *            ip to add summand to.
	 * @param summand
	 *            value to be added to ip address.
	 * @return given address increased by given summand, wrapping around on
	 *         overflow.
	 * @throws UnknownHostException
	 *             if the resulting address cannot be constructed.
	 */
	public static InetAddress add(InetAddress a, long summand)
			throws UnknownHostException {
		long iAddr = toLong(a.getAddress());
		return InetAddress.getByAddress(toBytes(iAddr + summand));
	}

	/**
	 * returns the size of a network defined via given networkPrefixLength.
	 * 
	 * @param networkPrefixLength
	 *            the prefix length defining a netowrk.
	 * @return size of a network defined via given networkPrefixLength.
	 */
	private static long networkSizeByPrefixLength(short networkPrefixLength) {
		// /24 gives 256, /32 gives 1 and /0 gives 4294967296.
		return 1L << (32 - networkPrefixLength);
	}

	/**
	 * returns an unicast address which reaches the highest possible number in
	 * the network defined by given address and networkPrefixLength. For
	 * example, if address 3.2.1.253 and networkPrefixLength 24 is given, then
	 * 3.2.1.254 will be returned, since 3.2.1.255 is the broadcast address. In
	 * non-Java syntax:
	 * <code>getHighestUnicastAddressInNetwork(3.2.1.253,24) = 3.2.1.254</code>
	 * 
	 * @param address
	 *            address in the network whose network address should be
	 *            returned by using given networkPrefixLength.
	 * @param networkPrefixLength
	 *            network prefix length defining the network.
	 * @return unicast address with highest possible number in the network
	 *         defined by given address and networkPrefixLength.
	 * @throws UnknownHostException
	 *             in case stupid parameters would be constructed.
	 */
	public static InetAddress getHighestUnicastAddressInNetwork(
			InetAddress address, short networkPrefixLength)
			throws UnknownHostException {
		long add = networkSizeByPrefixLength(networkPrefixLength) - 2;
		if (add < 0) {
			add = 0;
		}
		return add(getNetwork(address, networkPrefixLength), add);
	}

	/**
	 * determines whether given string looks like an IPv4 address by doing a
	 * regular expression test, not by doing actual transformation into
	 * InetAddress.
	 * 
	 * @param str
	 *            the string to test.
	 * @return <code>true</code> if given string looks like an IPv4 address,
	 *         <code>false</code> otherwise.
	 */
	public static boolean looksLikeIpv4Address(String str) {
		return str.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
	}

	/**
	 * removes leading zeros from given ip address.
	 * 
	 * @param str
	 *            the ip address as string.
	 * @return given string with removed leading zeros, or <code>null</code>
	 *         if given string does not look like an IPv4 address.
	 */
	public static String removeLeadingZeros(String str) {
		String result = null;
		if (looksLikeIpv4Address(str)) {
			result = str.replaceAll("(\\A|(?<=\\.))0+(\\d+)", "$2");
		}
		return result;
	}

	/**
	 * transforms given string representation of an ip address into an
	 * InetAddress.
	 * 
	 * @param str
	 *            ip address as string.
	 * @return ip address as InetAddress.
	 * @throws UnknownHostException
	 *             if the address cannot be constructed.
	 * @throws NumberFormatException
	 *             if given string does not look like an IPv4 address.
	 * @throws IllegalArgumentException
	 *             if a part of the address is out of range.
	 */
	public static InetAddress stringToInetAddress(String str)
			throws UnknownHostException {
		InetAddress address = null;
		if (looksLikeIpv4Address(str)) {
			// The regex guarantees four numeric parts, so parseInt cannot fail here; values up to
			// 999 still reach the range check.
			final String[] parts = str.split("\\.");
			final byte[] bytes = new byte[4];
			for (int i = 0; i < 4; ++i) {
				int val = Integer.parseInt(parts[i]);
				if (val < 0 || val > 255) {
					throw new IllegalArgumentException("Part number " + (i + 1)
							+ " of " + str + " is out of range");
				}
				// The cast keeps the bit pattern, e.g. 200 is stored as -56.
				bytes[i] = (byte) val;
			}
			// getByAddress only wraps the bytes and performs no name lookup.
			address = InetAddress.getByAddress(bytes);
		} else {
			throw new NumberFormatException(str
					+ " is not a valid Ipv4 string");
		}
		return address;
	}

	/**
	 * transforms given ip address into string representation. Provides
	 * basically the same as {@link InetAddress#getHostAddress()} - additionally
	 * returns empty String in case null finds its way into this method.
	 * 
	 * @param address
	 *            the ip address to transform into a string, maybe
	 *            <code>null</code> which results in an empty String.
	 * @return given ip address as String, or empty String if given address was
	 *         <code>null</code>.
	 */
	public static String ipToString(InetAddress address) {
		if (address == null) {
			return "";
		} else {
			return address.getHostAddress();
		}
	}
}
