/*
 * Starts one device, logs in through the admin object and reads its state, then formats a system
 * state as CSV using a minimal English message set. Each checked line is a label and a value
 * joined by "; " after a newline.
 */
package de.telverel.sma.shma.device;

import static org.junit.Assert.assertTrue;

import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;
import de.telverel.sma.shma.webapp.model.LocalNetworkConfiguration;
import de.telverel.sma.shma.webapp.model.SystemState;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Locale;

import org.junit.Test;

import stubs.shmadevice.DeviceStandIn;

public class SystemStateCsvFormatterTest {

	@Test
	public void linesAreLabelAndValueWithCsvTextsFirstAndNullsSpelledOut() throws Exception {
		DeviceStandIn standIn = new DeviceStandIn(1001, "pw");
		standIn.start();
		try {
			SMADeviceAdmin admin = new SMADeviceAdmin();
			SMADeviceAdmin.Device device = admin.discoverDevices().get(0);
			admin.select(device);
			assertTrue(admin.login("pw"));
			SMADeviceAdmin.DeviceState state = admin.getDeviceState();
			// The csv. key overrides the plain label for the port, summary.null spells out a
			// missing value, and the {0} and {1} patterns are filled with the device's values.
			Texts.use("summary.null", "n/a", "summary.proxy.proxyHostname.label", "Proxy",
					"summary.proxy.proxyPort.label", "Port", "csv.summary.proxy.proxyPort.label", "Proxy port",
					"summary.btDevices.device.label", "{0} #{1}", "bluetoothDeviceType.code.207", "other",
					"summary.versions.device.label", "Device", "summary.versions.device.value", "{0}/{1}");

			String csv = new SystemStateCsvFormatter(Locale.ENGLISH).format(device, new SystemState(device, state,
					new DeviceNetworkConfiguration(), new LocalNetworkConfiguration()));

			// The configurations are empty: the null proxy host shows as n/a, while the port line
			// keeps an empty value.
			assertTrue(csv, csv.contains("\nProxy; n/a\nProxy port; \n"));
			assertTrue(csv, csv.contains("\nother #2; "));
			assertTrue(csv, csv.contains("\nDevice; 1001/369\n"));
		} finally {
			standIn.stop();
		}
	}
}
