/*
 * Tests the IPv4 helpers on addresses parsed by stringToInetAddress: network membership, netmask
 * and prefix conversion, address arithmetic, and the property editor behind the address fields.
 */
package de.telverel.sma.shma.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.telverel.sma.shma.webapp.util.Ip4AddressPropertyEditor;

import java.net.InetAddress;

import org.junit.Test;

public class IpAddressUtilsTest {

	private static InetAddress ip(String s) throws Exception {
		return IpAddressUtils.stringToInetAddress(s);
	}

	@Test
	public void anAddressIsInItsNetworkUnlessItIsTheNetworkOrBroadcastAddress() throws Exception {
		assertTrue(IpAddressUtils.isAddressInNetwork(ip("192.168.1.77"), ip("192.168.1.0"), (short) 24));
		assertFalse(IpAddressUtils.isAddressInNetwork(ip("192.168.1.255"), ip("192.168.1.0"), (short) 24));
		assertFalse(IpAddressUtils.isAddressInNetwork(ip("192.168.1.0"), ip("192.168.1.0"), (short) 24));
		assertFalse(IpAddressUtils.isAddressInNetwork(ip("192.168.2.1"), ip("192.168.1.0"), (short) 24));
		assertTrue(IpAddressUtils.isAddressInNetwork(ip("10.0.31.1"), ip("10.0.16.0"), (short) 20));
		assertFalse(IpAddressUtils.isAddressInNetwork(ip("10.0.32.1"), ip("10.0.16.0"), (short) 20));
	}

	@Test
	public void netmasksAndPrefixLengthsConvertBothWays() throws Exception {
		assertEquals("255.255.240.0", IpAddressUtils.getNetmaskByPrefixLength((short) 20).getHostAddress());
		assertEquals("0.0.0.0", IpAddressUtils.getNetmaskByPrefixLength((short) 0).getHostAddress());
		assertEquals(20, IpAddressUtils.getPrefixLengthByNetmask(ip("255.255.240.0")));
		assertEquals(0, IpAddressUtils.getPrefixLengthByNetmask("255.255.0"));
	}

	@Test
	public void networkHighestHostAndStepsAcrossOctets() throws Exception {
		assertEquals("172.16.0.0", IpAddressUtils.getNetwork(ip("172.31.5.9"), (short) 12).getHostAddress());
		assertEquals("3.2.1.254", IpAddressUtils.getHighestUnicastAddressInNetwork(ip("3.2.1.253"), (short) 24).getHostAddress());
		assertEquals("192.168.0.255", IpAddressUtils.add(ip("192.168.1.0"), -1).getHostAddress());
		assertEquals("", IpAddressUtils.ipToString(null));
		assertEquals("192.100.0.8", IpAddressUtils.removeLeadingZeros("192.100.00.008"));
	}

	@Test
	public void theAddressFieldsRefuseWhatIsNoIpv4Address() throws Exception {
		// false makes the field required. An octet above 255, three octets or empty text throw,
		// while the optional editor turns blank input into null.
		Ip4AddressPropertyEditor required = new Ip4AddressPropertyEditor(false);
		required.setAsText("10.1.2.3");
		assertEquals(ip("10.1.2.3"), required.getValue());
		assertThrows(IllegalArgumentException.class, () -> required.setAsText("10.1.2.256"));
		assertThrows(IllegalArgumentException.class, () -> required.setAsText("10.1.2"));
		assertThrows(IllegalArgumentException.class, () -> required.setAsText(""));
		Ip4AddressPropertyEditor optional = new Ip4AddressPropertyEditor(true);
		optional.setAsText(" ");
		assertNull(optional.getValue());
	}
}
