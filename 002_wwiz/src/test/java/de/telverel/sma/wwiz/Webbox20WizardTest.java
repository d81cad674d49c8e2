package de.telverel.sma.wwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.telverel.sma.wwiz.model.WebboxConfigurationFile;
import stubs.webbox20.Webbox20StandIn;

/**
 * wwiz from its start (Main with its own contexts) against the stand-in of the newer data logger
 * generation, posted as a browser posts the pages: search, read into a file, set up, write, open.
 * The finder multicasts: run inside stubs/netns.sh.
 */
public class Webbox20WizardTest extends RunningWizard {

	/**
	 * NAME is the key the device name is read back under: Logger as built, Roof after the new
	 * setup.
	 */
	private static final String SERIAL = "2130012345", NAME = "6800821E80";

	private Webbox20StandIn device;

	@Before
	public void startDeviceAndWizard() throws Exception {
		device = newDevice();
		start();
	}

	/**
	 * device can be null here: the swap test stops it and clears the field so the device is gone.
	 */
	@After
	public void stop() throws Exception {
		super.stop();
		if (device != null) {
			device.stop();
		}
	}

	@Test
	public void theStarterStoresTheDeviceAndTheSetupSwapsTheFileBackIn() throws Exception {
		page(9, toTheSelection("readWebboxSettingsParam="));
		assertTrue(post("start", "_page=9", "userName=Installer", "password=wrong", "_forward=").contains("class=\"errors\""));
		page(10, post("start", "_page=9", "userName=Installer", "password=installer", "_forward="));
		awaitTalker("isReading");
		page(11, post("start", "_page=10"));
		page(7, post("start", "_page=11", "_forward="));
		// The file is named after the device name and serial, here Logger 2130012345.wbpfl.
		File file = new File(WebboxConfigurationFile.getDefaultDirectoryPath(), "Logger " + SERIAL + ".wbpfl");
		assertEquals("Logger", WebboxConfigurationFile.load(file.getPath()).getWebboxConfiguration().getDeviceName());

		// the device's own page changes its name; the swap writes the stored one back
		request("http://127.0.0.5/culture/login", "Userlevels=Installer", "password=installer");
		request("http://127.0.0.5/culture/DeviceOverview.dml", NAME + "=Changed");
		toTheSetup();
		page(2, post("setup", "_page=1", "instMode=instModeSwap", "_forward="));
		page(3, post("setup", "_page=2", "useStoredConfig=1", "_forward="));
		page(3, post("setup", "_page=3", "browser.path=" + URLEncoder.encode(file.getPath(), "UTF-8")));
		page(19, post("setup", "_page=3", "_forward="));
		page(20, post("setup", "_page=19", "_forward="));
		awaitTalker("isWriting");
		page(22, post("setup", "_page=20"));
		assertEquals("Logger", device.get(NAME));

		// gone after the write, and a search from the menu no longer finds it: finishing waits its 90 s, then tells so
		device.stop();
		device = null;
		// The menu entry opens the search page, page 5, while no device answers.
		page(5, request(base + "start?entry=discoverWebbox"));
		assertTrue(page(22, post("setup", "_page=22", "_finish=")).contains("class=\"errors\""));
	}

	@Test
	public void theSetupWritesANewPlantAndOpensTheDevicesPages() throws Exception {
		toTheSetup();
		page(2, post("setup", "_page=1", "instMode=instModeNew", "_forward="));
		page(4, post("setup", "_page=2", "useStoredConfig=0", "_forward="));
		page(5, post("setup", "_page=4", "webboxConfiguration.deviceName=Roof", "webboxConfiguration.plantName=Barn",
				"_forward="));
		// the time as the page shows it, in the device's format, an hour ahead
		String later = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 3600000L));
		page(5, post("setup", "_page=5", "webboxConfiguration.plantTime=" + later, "__saveButton="));
		page(6, post("setup", "_page=5", "webboxConfiguration.timezone=TmZn+0100Amsterdam",
				"webboxConfiguration.daylightSavingOn=1", "webboxConfiguration.updateOn=1", "_forward="));
		page(7, post("setup", "_page=6", "webboxConfiguration.useDhcp=0", "webboxConfiguration.useProxy=true", "_forward="));
		String[] network = { "_page=7", "webboxConfiguration.dnsIp=127.0.0.1", "webboxConfiguration.gatewayIp=127.0.0.1",
				"webboxConfiguration.subnetMask=255.0.0.0", "_forward=", "webboxConfiguration.ipAddress=300.1.2.3" };
		assertTrue(page(7, post("setup", network)).contains("class=\"errors\""));
		network[5] = "webboxConfiguration.ipAddress=127.0.0.7";
		page(8, post("setup", network));
		// A listening socket on a free local port stands in as the proxy; the try block closes it
		// once page 17 has been reached.
		try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			page(9, post("setup", "_page=8", "webboxConfiguration.proxyHost=127.0.0.1",
					"webboxConfiguration.proxyPort=" + proxy.getLocalPort(), "_forward="));
			page(13, post("setup", "_page=9", "webboxConfiguration.useSunnyPortal=true", "webboxConfiguration.ftpOn=true",
					"_forward="));
			// owner without a domain part is refused, and page 13 stays.
			assertTrue(page(13, post("setup", "_page=13", "webboxConfiguration.portalUser=owner", "_forward="))
					.contains("class=\"errors\""));
			page(14, post("setup", "_page=13", "webboxConfiguration.portalUser=owner@example.org",
					"webboxConfiguration.portalUploadInterval=IntvDy", "_forward="));
			page(15, post("setup", "_page=14", "webboxConfiguration.useLogFormatCsv=1",
					"webboxConfiguration.useLogFormatXml=1", "_forward="));
			// Saving to a file goes to page 18 and back to 15, after which the Roof file must
			// exist.
			page(18, post("setup", "_page=15", "writeToFileParam="));
			page(15, post("setup", "_page=18", "_forward="));
			assertTrue(new File(WebboxConfigurationFile.getDefaultDirectoryPath(), "Roof " + SERIAL + ".wbpfl").isFile());
			// The test button starts the write as forward does, but its result page is 17 instead
			// of 22.
			page(20, post("setup", "_page=15", "testConfigParam="));
			awaitTalker("isWriting");
			// the device is reached at its new address, and it reaches the portal through the proxy
			assertTrue(page(17, post("setup", "_page=20")).contains("name=\"_forward\""));
		}
		page(22, post("setup", "_page=17", "_forward="));
		assertEquals("Roof", device.get(NAME));
		// Each key here is compared with a value posted on the pages or following from them.
		assertEquals("127.0.0.7", device.get("6800AB2180"));
		assertEquals("No", device.get("6800AB1E80"));
		assertEquals("Yes", device.get("68008B1E80"));
		assertEquals("owner@example.org", device.get("68008D1F80"));
		assertEquals("Yes", device.get("68008C4780"));
		SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals(minutes.parse(later).getTime(), minutes.parse(device.get("6800A31F80")).getTime(), 120000);
		// finish: the browser lands on the device's overview, logged in by the wizard, which ends
		assertTrue(post("setup", "_page=22", "_finish=").contains("Roof: Overview"));
		program.join(10000);
		assertFalse(program.isAlive());
	}

	@Test
	public void theStarterSearchesAgainAndOpensTheDevicesPages() throws Exception {
		device.stop();
		page(6, search());
		device = newDevice();
		page(5, post("start", "_page=6", "_forward="));
		page(7, searchResult());
		// _extra_1 leads to login page 9, where the right password opens the device's overview and
		// ends the wizard.
		page(9, post("start", "_page=7", "webboxSelected=" + SERIAL, "_extra_1="));
		assertTrue(post("start", "_page=9", "userName=Installer", "password=installer", "_forward=")
				.contains("Logger: Overview"));
		program.join(10000);
		assertFalse(program.isAlive());
	}

	/**
	 * The installer password is installer, as every login in this class uses.
	 */
	private static Webbox20StandIn newDevice() throws IOException {
		Webbox20StandIn device = new Webbox20StandIn("127.0.0.5", "127.0.0.6", SERIAL, "Logger", "installer", "user",
				"127.0.0.1:1");
		device.start();
		return device;
	}

	/** From the start page to the device selection, and on with the given button. */
	private String toTheSelection(String button) throws Exception {
		assertTrue(page(7, search()).contains(SERIAL));
		return post("start", "_page=7", "webboxSelected=" + SERIAL, button);
	}

	/**
	 * Wrong password first to see the setup login's errors, then the right one for page 1.
	 */
	private void toTheSetup() throws Exception {
		page(0, toTheSelection("_forward="));
		assertTrue(post("setup", "_page=0", "userName=Installer", "password=wrong", "_forward=").contains("class=\"errors\""));
		page(1, post("setup", "_page=0", "userName=Installer", "password=installer", "_forward="));
	}
}
