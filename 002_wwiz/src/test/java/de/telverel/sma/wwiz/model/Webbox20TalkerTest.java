/*
 * Drives Webbox20Talker through an HTTP GUI chain, a connector with an IPv6 waker plus the XSL
 * interpreter, against a Webbox20StandIn that is started fresh before each test. One test writes a
 * configuration and reads it back field by field. One shows the device refusing a login while
 * another address holds a session. One starts the device late to exercise the wait after a reboot.
 * The read helper polls until the background read ends and fails on any stored read exception.
 */
package de.telverel.sma.wwiz.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.telverel.sma.wwiz.model.webboxgui.WebboxGuiHttp;
import de.telverel.sma.wwiz.model.webboxgui.WebboxGuiHttpConnector;
import de.telverel.sma.wwiz.model.webboxgui.WebboxGuiXslInterpreter;
import stubs.webbox20.Webbox20StandIn;

/**
 * The talker the wizards use for the newer generation, against the data logger stand-in: what the
 * wizard job tests (Webbox20WizardTest) do not show. The stand-in joins the scan group: run inside
 * stubs/netns.sh.
 */
public class Webbox20TalkerTest {

	/**
	 * DEVICE and SERIAL are also used to rebuild the device in the reboot test, so both builds
	 * answer at the same address.
	 */
	private static final String DEVICE = "127.0.0.5", SERIAL = "2130012345";

	private Webbox20StandIn device;
	private final Webbox20Talker talker = new Webbox20Talker();

	@Before
	public void setUp() throws Exception {
		// The device name given here is the one the first read expects.
		device = new Webbox20StandIn(DEVICE, "127.0.0.6", SERIAL, "Logger", "installer", "user", "127.0.0.1:1");
		device.start();
		WebboxGuiHttpConnector connector = new WebboxGuiHttpConnector();
		connector.setWebboxIpv6Waker(new WebboxIpv6WakerImpl());
		WebboxGuiHttp gui = new WebboxGuiHttp();
		gui.setConnector(connector);
		gui.setWebboxGuiInterpreter(new WebboxGuiXslInterpreter());
		talker.setWebboxGui(gui);
	}

	@After
	public void tearDown() {
		device.stop();
	}

	@Test
	public void whatIsWrittenIsWhatTheNextReadReturns() throws Exception {
		WebboxConfiguration config = read();
		assertEquals("Logger", config.getDeviceName());
		assertEquals(WebboxConfiguration.DHCP_ACTIVE, config.getUseDhcp());
		// The backslash checks that the name comes back unchanged after a write and a second read.
		config.setDeviceName("Barn\\East");
		config.setUseDhcp(WebboxConfiguration.DHCP_INACTIVE);
		config.setIpAddress(InetAddress.getByName("127.0.0.7"));
		config.setUseLogFormatCsv(1);
		config.setUseSunnyPortal(true);
		config.setPortalUser("a@b.c");
		config.setPortalUploadInterval("IntvDy");
		// The fifth argument is the device's current value under that key, taken straight from the
		// device object.
		talker.startWritingToWebbox(DEVICE, config, "Installer", "installer", device.get("6800A31F80"), null, false,
				Language.en);
		while (talker.isWritingToWebbox()) {
			Thread.sleep(100);
		}
		assertNull(talker.getWriteToWebboxException());
		WebboxConfiguration again = read();
		assertEquals("Barn\\East", again.getDeviceName());
		assertEquals(WebboxConfiguration.DHCP_INACTIVE, again.getUseDhcp());
		assertEquals(config.getIpAddress(), again.getIpAddress());
		assertEquals(Integer.valueOf(1), again.getUseLogFormatCsv());
		assertEquals("a@b.c", again.getPortalUser());
		assertEquals("IntvDy", again.getPortalUploadInterval());
	}

	@Test
	public void anotherUsersSessionIsRefused() throws Exception {
		// someone logs in from another address of this machine
		try (Socket other = new Socket(InetAddress.getByName(DEVICE), 80, InetAddress.getByName("127.0.0.9"), 0)) {
			String body = "Userlevels=User&password=user&Language=LangEN";
			other.getOutputStream().write(("POST /culture/login HTTP/1.0\r\nContent-Length: " + body.length() + "\r\n\r\n" + body)
					.getBytes(StandardCharsets.US_ASCII));
			other.getInputStream().readAllBytes();
		}
		// The refusal reaches the caller as the message key, not as an exception.
		assertEquals("alreadyLoggedIn", talker.validateCredentials(DEVICE, "Installer", "installer", Language.en)
				.getMessage());
	}

	@Test
	public void waitsForTheDeviceThatIsStillStarting() throws Exception {
		// The running device is stopped and a new one is built but not started. The thread starts
		// it after 3 s, so waitForReadyAfterReboot has to keep trying at least that long to return
		// true.
		device.stop();
		device = new Webbox20StandIn(DEVICE, "127.0.0.6", SERIAL, "Logger", "installer", "user", "127.0.0.1:1");
		new Thread(() -> {
			try {
				Thread.sleep(3000);
				device.start();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		assertTrue(talker.waitForReadyAfterReboot(DEVICE));
	}

	/**
	 * Starts a read with the installer login and blocks by polling until it has finished.
	 */
	private WebboxConfiguration read() throws Exception {
		talker.startReadingFromWebbox(DEVICE, "Installer", "installer", Language.en);
		while (talker.isReadingFromWebbox()) {
			Thread.sleep(100);
		}
		assertNull(talker.getReadFromWebboxException());
		return talker.getReadWebboxConfiguration();
	}
}
