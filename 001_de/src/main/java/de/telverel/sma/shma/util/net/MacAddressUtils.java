package de.telverel.sma.shma.util.net;

import de.telverel.sma.shma.util.StringUtils;

/**
 * helper methods to simplify work with MAC addresses.
 */
public class MacAddressUtils {
	/** regular expression matching the string representation of a mac address. */
	public final static String MAC_ADDRESS_REGEX;
	static {
		String[] parts = new String[6];
		
		for (int i = 0 ; i < 6 ; ++i) {
			// Each part is exactly two hex digits in either case, and ':' is the only accepted
			// separator.
			parts[i] = "[\\da-fA-F]{2}";
		}
		MAC_ADDRESS_REGEX = StringUtils.join(":", parts);
	}
		
	/**
	 * determines whether given string looks like a MAC address by doing a
	 * regular expression test, not by doing actual transformation into mac
	 * address represented as 6 bytes byte[].
	 * 
	 * @param str
	 *            the address string to test.
	 * @return <code>true</code> if given string looks like an MAC address,
	 *         <code>false</code> otherwise.
	 */
	public static boolean looksLikeMacAddress(String str) {
		// String.matches requires the whole string to match, so surrounding text is rejected.
		return str.matches(MAC_ADDRESS_REGEX);
	}

	/**
	 * creates the a mac address instance from a string described in the form of
	 * of a hex string.
	 * 
	 * @param str
	 *            string of 6 ':'-separated hex bytes describing a mac address.
	 * @return byte array of length 6 describing same mac address as given
	 *         string-based mac address, or <code>null</code> if parameter
	 *         was <code>null</code>.
	 * @throws NumberFormatException
	 *             if given string does not look like a mac address.
	 */
	public static byte[] stringToMacAddress(String str) {
		byte[] macAddress = null;
		if (str != null) {
			if (!looksLikeMacAddress(str)) {
				throw new NumberFormatException(str 
						+ " is not a valid MAC address string");
			}
			// The regex guarantees six parts of two hex digits each, so every value fits in 0 to
			// 255.
			String[] parts = str.split(":");
			macAddress = new byte[6];
			for (int i = 0 ; i < parts.length ; ++i) {
				int byteVal = Integer.parseInt(parts[i], 16);
				// Values above 127 become negative bytes, e.g. "ff" is stored as -1.
				macAddress[i] = (byte) byteVal;
			}
		}
		return macAddress;
	}
		
	/**
	 * transforms the given mac address into a string representation, where each
	 * byte in the mac address will be represented as a 2-character hex number,
	 * all elements will separated via ':'. Leading zeros will never be omitted.
	 * 
	 * @param macAddress
	 *            array of mac address bytes. Must have exactly 6 elements.
	 * @return give mac address as String representation. <code>null</code> if
	 *         parameter was <code>null</code>.
	 */
	public static String macAddressToString(byte[] macAddress) {
		String str = null;
		if (macAddress != null) {
			// null passes through as null; any length other than 6 throws.
			if (macAddress.length != 6) {
				throw new IllegalArgumentException("A mac address must comprise exactly 6 bytes!");
			}
			String[] parts = new String[macAddress.length];
			for (int i = 0 ; i < macAddress.length ; ++i) {
				// Masking turns negative bytes back into 0 to 255, so -1 prints as "ff" rather
				// than "ffffffff"; output is always lowercase.
				int byteVal = macAddress[i] & 0xFF;
				parts[i] = String.format("%02x", byteVal);
			}
			str = StringUtils.join(":", parts);
		}
		return str;
	}
}
