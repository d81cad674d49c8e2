/*
 * Checks how the code resolvers map codes to texts from a small English message set: a known code,
 * the "other" fallback, the text for null, and the unknown error when the resolver finds none of
 * its keys.
 */
package de.telverel.sma.shma.device;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class CodeResolverTest {

	@Before
	public void texts() {
		// Installed before each test, so every resolver sees only these keys; the Bluetooth state
		// resolver finds none of its own here and falls through to the error text.
		Texts.use("portalState.code.1", "connected", "portalState.other", "some other state",
				"portalState.unknown", "not reported", "bluetoothDeviceType.code.207", "other device",
				"bluetoothDeviceType.other", "any device", "application.error.unknown", "unknown error");
	}

	@Test
	public void aCodeFallsBackToOtherThenToTheUnknownError() {
		PortalStateCodeResolver portal = new PortalStateCodeResolver(Locale.ENGLISH);
		assertEquals("connected", portal.getText(1));
		assertEquals("some other state", portal.getText(-1));
		assertEquals("not reported", portal.getText(null));
		assertEquals("unknown error", new BluetoothStateCodeResolver(Locale.ENGLISH).getText(1));
	}

	@Test
	public void deviceTypesAboveTheCeilingShareItsTextAndNullNeverTakesOther() {
		BluetoothDeviceTypeCodeResolver types = new BluetoothDeviceTypeCodeResolver(Locale.ENGLISH);
		assertEquals("other device", types.getText(250));
		assertEquals("any device", types.getText(128));
		assertEquals("unknown error", types.getText(null));
	}
}
