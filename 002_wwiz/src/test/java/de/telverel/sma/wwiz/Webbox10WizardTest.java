package de.telverel.sma.wwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.telverel.sma.wwiz.model.Webbox10CommandExecutor;
import de.telverel.sma.wwiz.model.Webbox10Cryptor;
import de.telverel.sma.wwiz.model.WebboxConfigurationFile;
import de.telverel.sma.wwiz.model.sunnyportal.TrustedPortal;
import stubs.webbox10.Webbox10StandIn;

/**
 * wwiz from its start (Main with its own contexts) against the stand-in of the older data logger
 * generation, posted as a browser posts the pages: search, read into a file, set up, write, open.
 * The finder multicasts: run inside stubs/netns.sh.
 */
public class Webbox10WizardTest extends RunningWizard {

	private static final String SERIAL = "150012345", DEVICE = "127.0.0.3";

	private Webbox10StandIn device;
	/**
	 * Free port for the portal address; nothing listens on it unless a test starts TrustedPortal
	 * there.
	 */
	private int portalPort;

	@Before
	public void startDeviceAndWizard() throws Exception {
		device = newDevice();
		portalPort = freePort();
		System.setProperty("wwiz.portalAuthority", "127.0.0.1:" + portalPort);
		start();
	}

	@After
	public void stop() throws Exception {
		super.stop();
		device.stop();
	}

	@Test
	public void theStarterStoresTheDeviceAndTheSetupSwapsTheFileBackIn() throws Exception {
		page(9, toTheSelection("readWebboxSettingsParam="));
		// A wrong password must keep page 9 and show errors; the same page is then posted with the
		// right one.
		assertTrue(post("start", "_page=9", "userName=Installer", "password=wrong", "_forward=").contains("class=\"errors\""));
		page(10, post("start", "_page=9", "userName=Installer", "password=sma", "_forward="));
		awaitTalker("isReading");
		page(11, post("start", "_page=10"));
		page(7, post("start", "_page=11", "_forward="));
		// The read settings are stored as a .wb10pfl file in the default folder; the first match
		// is taken.
		File file = new File(WebboxConfigurationFile.getDefaultDirectoryPath())
				.listFiles((dir, name) -> name.endsWith(".wb10pfl"))[0];
		assertEquals("My Plant", WebboxConfigurationFile.load(file.getPath()).getWebboxConfiguration().getPlantName());

		// the device's own channel changes its plant name; the swap writes the stored one back
		Webbox10CommandExecutor channel = new Webbox10CommandExecutor();
		Webbox10Cryptor cryptor = new Webbox10Cryptor();
		channel.login(DEVICE, "sma");
		channel.write(DEVICE, cryptor.encrypt(device.getConfigXml().replace("My Plant", "Changed")));
		toTheSetup();
		page(2, post("setup", "_page=1", "instMode=instModeSwap", "_forward="));
		page(3, post("setup", "_page=2", "useStoredConfig=1", "_forward="));
		// A post without a button keeps page 3 and only sets the chosen file's path.
		page(3, post("setup", "_page=3", "browser.path=" + URLEncoder.encode(file.getPath(), "UTF-8")));
		page(19, post("setup", "_page=3", "_forward="));
		page(20, post("setup", "_page=19", "_forward="));
		awaitTalker("isWriting");
		page(22, post("setup", "_page=20"));
		assertEquals("My Plant", value("NativeSettings_Plantname"));
	}

	@Test
	public void theSetupWritesANewPlantAndOpensTheDevicesPage() throws Exception {
		toTheSetup();
		page(2, post("setup", "_page=1", "instMode=instModeNew", "_forward="));
		page(4, post("setup", "_page=2", "useStoredConfig=0", "_forward="));
		page(5, post("setup", "_page=4", "webboxConfiguration.operatorName=Ops", "webboxConfiguration.plantName=Barn",
				"_forward="));
		// the time as the page shows it in English
		page(5, post("setup", "_page=5", "webboxConfiguration.plantTime=1/2/2030, 3:04 AM", "__saveButton="));
		page(6, post("setup", "_page=5", "webboxConfiguration.timezone=1079622975",
				"webboxConfiguration.daylightSavingOn=1", "webboxConfiguration.updateOn=1", "_forward="));
		page(9, post("setup", "_page=6", "webboxConfiguration.useDhcp=1", "_forward="));
		page(13, post("setup", "_page=9", "webboxConfiguration.useSunnyPortal=true", "webboxConfiguration.ftpOn=true",
				"_forward="));
		page(14, post("setup", "_page=13", "webboxConfiguration.portalUser=owner@example.org",
				"webboxConfiguration.portalUploadInterval=Intvh", "_forward="));
		page(15, post("setup", "_page=14", "logFormat=xml", "_forward="));
		page(20, post("setup", "_page=15", "_forward="));
		awaitTalker("isWriting");
		page(22, post("setup", "_page=20"));

		assertEquals("Barn", value("NativeSettings_Plantname"));
		assertEquals("Ops", value("NativeSettings_Operator"));
		assertEquals("1079622975", value("NativeSettings_TimezoneKey"));
		assertTrue(value("NativeSettings_TimezoneName"), value("NativeSettings_TimezoneName").startsWith("(UTC+01:00) Amsterdam"));
		assertEquals("true", value("NetworkSettings_DhcpUsage"));
		assertEquals("owner@example.org", value("PortalSettings_OperatorEmail"));
		assertEquals("20 03:00 22:00", upload());
		assertEquals("false true", value("ExportCsv_Usage") + " " + value("ExportXml_Usage"));
		assertEquals("2030-01-02 03:04", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(device.getTime()));
		// finish: the browser lands on the device's page at its new (DHCP) address, and wwiz ends
		assertTrue(post("setup", "_page=22", "_finish=").contains("IPv4 address 127.0.0.4"));
		program.join(10000);
		assertFalse(program.isAlive());
	}

	@Test
	public void thePlantPagesIntervalIsWrittenToTheDevice() throws Exception {
		// The portal answers only in this test; the finally block stops it even when an assertion
		// fails.
		TrustedPortal.start(portalPort);
		try {
			toTheSetup();
			page(2, post("setup", "_page=1", "instMode=instModeExt", "_forward="));
			page(4, post("setup", "_page=2", "useStoredConfig=0", "_forward="));
			page(5, post("setup", "_page=4", "_forward="));
			page(6, post("setup", "_page=5", "_forward="));
			page(9, post("setup", "_page=6", "webboxConfiguration.useDhcp=1", "_forward="));
			page(10, post("setup", "_page=9", "webboxConfiguration.useSunnyPortal=true", "webboxConfiguration.ftpOn=true",
					"_forward="));
			page(11, post("setup", "_page=10", "webboxConfiguration.portalUser=demo.user@portal.example",
					"webboxConfiguration.portalPassword=PASSWORD_PLACEHOLDER", "_forward="));
			// Here the interval comes from the plant page: IntvDy is written as cycle 1 from 00:00
			// to 00:30, as asserted below.
			page(14, post("setup", "_page=11", "plantSelected=0c9d8e7f-6a5b-4c3d-2e1f-0a9b8c7d6e02",
					"webboxConfiguration.portalUploadInterval=IntvDy", "_forward="));
			page(15, post("setup", "_page=14", "logFormat=xml", "_forward="));
			page(20, post("setup", "_page=15", "_forward="));
			awaitTalker("isWriting");
			page(22, post("setup", "_page=20"));
			assertEquals("1 00:00 00:30", upload());
		} finally {
			TrustedPortal.stop();
		}
	}

	/**
	 * The second address is the one the finish page reports after DHCP was chosen; sma is the
	 * password every login here uses.
	 */
	private static Webbox10StandIn newDevice() throws Exception {
		Webbox10StandIn device = new Webbox10StandIn(DEVICE, "127.0.0.4", SERIAL, "sma", Webbox10StandIn.defaultConfigXml());
		device.start();
		return device;
	}

	private String value(String key) {
		Matcher m = Pattern.compile("<Key>" + key + "</Key>\\s*<Value>([^<]*)</Value>").matcher(device.getConfigXml());
		return m.find() ? m.group(1) : null;
	}

	/**
	 * The three upload settings joined by blanks, e.g. 20 03:00 22:00; a missing one shows as
	 * null.
	 */
	private String upload() {
		return value("PortalSettings_UploadCycle") + " " + value("PortalSettings_UploadStartTime") + " "
				+ value("PortalSettings_UploadEndTime");
	}

	/** From the start page to the device selection, and on with the given button. */
	private String toTheSelection(String button) throws Exception {
		// search must end on the selection page, page 7, with this serial listed before it is
		// chosen.
		assertTrue(page(7, search()).contains(SERIAL));
		return post("start", "_page=7", "webboxSelected=" + SERIAL, button);
	}

	/**
	 * Ends on setup page 1; the wrong password is tried first so the setup login's error path is
	 * covered too.
	 */
	private void toTheSetup() throws Exception {
		page(0, toTheSelection("_forward="));
		assertTrue(post("setup", "_page=0", "userName=Installer", "password=wrong", "_forward=").contains("class=\"errors\""));
		page(1, post("setup", "_page=0", "userName=Installer", "password=sma", "_forward="));
	}
}
