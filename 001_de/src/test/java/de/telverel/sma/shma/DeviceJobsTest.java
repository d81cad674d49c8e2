/*
 * Drives the wizard end to end over HTTP. The setup starts the first device, boots Main on a free
 * port in its own thread and waits for it; then each test posts forms and asserts which page comes
 * back. Static fields hold the base URL, the session cookie and the last HTML. post() reads the
 * page number back out of that HTML, so each test depends on the page the test before it left.
 * after() polls a job's busy flag before submitting, and quit() cancels the wizard and stops both
 * devices.
 */
package de.telverel.sma.shma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telverel.sma.shma.util.file.FileUtils;
import de.telverel.sma.shma.webapp.page.WizardPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.shmadevice.DeviceStandIn;

/**
 * The device jobs as a browser runs them: Main started as its users start it, the pages posted to,
 * two device stand-ins answering. The methods run in name order, each going on from the page the
 * one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceJobsTest {

	/**
	 * The two devices have distinct serials and passwords, and the second serial lies above the
	 * int range, which the long argument allows. Only the first runs at the start; the second is
	 * started partway through the search test.
	 */
	static DeviceStandIn first = new DeviceStandIn(1001, "pw1"), second = new DeviceStandIn(3000000001L, "pw2");
	/**
	 * Shared request state: the URL prefix, the name=value part of the last Set-Cookie header, and
	 * the last response body that page() and post() parse.
	 */
	static String base, cookie, html;

	@BeforeClass
	public static void startDeviceAndWizard() throws Exception {
		// Set before Main starts, so each run gets a new, empty temporary directory under that
		// property.
		System.setProperty("shma.userhome", Files.createTempDirectory("shma").toString());
		first.start();
		int port;
		// Binding port 0 lets the OS pick a free port; the socket is closed so that Main can bind
		// the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String[] args = { "-nobrowser", "-port", String.valueOf(port) };
		// Main runs on a separate thread so that this thread can go on to make requests.
		new Thread(() -> Main.main(args)).start();
		base = "http://127.0.0.1:" + port + "/shma/";
		// Tries up to 100 times, 200 ms apart (about 20 seconds), until a TCP connect succeeds; if
		// none succeeds, the loop just ends and the GET below runs anyway.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception notYet) {
				Thread.sleep(200);
			}
		}
		get("run");
		assertEquals(WizardPage.welcome, page());
	}

	@AfterClass
	public static void quit() throws Exception {
		// Each post sends the page number found in the previous response, so _extra_1 is submitted
		// from the page that _cancel returned.
		post("_cancel");
		post("_extra_1");
		// In a full run the last test has already stopped the first device, so stop is called on
		// it a second time here.
		first.stop();
		second.stop();
	}

	@Test
	public void a_searchFindsOneDeviceThenTwo() throws Exception {
		// Only the first device is running here, so the search ends directly on the login page
		// with serial 1001 shown.
		assertEquals(WizardPage.searchingDevices, post("licenseAccepted=true", "_forward"));
		assertEquals(WizardPage.login, after("SearchingDevices"));
		assertTrue(html.contains("1001"));
		// Starting the second device and re-entering through the entry parameter repeats the
		// search; it now finds two devices and shows both serials as selectable values.
		second.start();
		get("run?entry=searchingDevices");
		assertEquals(WizardPage.selectDevice, after("SearchingDevices"));
		assertTrue(html.contains("value=\"1001\"") && html.contains("value=\"3000000001\""));
		assertEquals(WizardPage.login, post("selectedDeviceSerialNo=1001", "_forward"));
	}

	@Test
	public void b_loginRefusesAWrongPassword() throws Exception {
		// pw2 belongs to the second device, so the login page returns with an errors block; pw1
		// then reaches the action choices.
		assertEquals(WizardPage.login, post("password=pw2", "_forward"));
		assertTrue(html.contains("class=\"errors\""));
		assertEquals(WizardPage.actionChoices, post("password=pw1", "_forward"));
	}

	@Test
	public void c_networkSetupIsWrittenAndReadBack() throws Exception {
		// This button only starts reading the network setup; after() waits for the
		// ReadingNetworkConfig job before going forward.
		post("_config");
		assertEquals(WizardPage.networkChoices, after("ReadingNetworkConfig"));
		// Following Spring's checkbox convention, a leading underscore marks a field as present.
		// So _inSameNetwork without a value leaves it false, while the proxy is switched on and
		// DHCP off.
		String[] staticWithProxy = { "networkConfiguration.useDhcp=false", "_inSameNetwork=on",
				"_networkConfiguration.useProxy=on", "networkConfiguration.useProxy=true", "_forward" };
		assertEquals(WizardPage.staticNetworkSettings, post(staticWithProxy));
		String[] addresses = { "networkConfiguration.dnsServer=192.168.0.1", "networkConfiguration.gateway=192.168.0.1",
				"networkConfiguration.netmask=255.255.255.0", "networkConfiguration.ip4Address=192.168.0.300", "_forward" };
		assertEquals(WizardPage.staticNetworkSettings, post(addresses));
		assertTrue(html.contains("class=\"errors\""));
		addresses[3] = "networkConfiguration.ip4Address=192.168.0.77";
		assertEquals(WizardPage.proxySettings, post(addresses));
		String[] proxy = { "networkConfiguration.proxyHostname=proxy.lan", "networkConfiguration.proxyPort=3128",
				"_networkConfiguration.proxyRequiresAuthentication=on",
				"networkConfiguration.proxyRequiresAuthentication=true", "networkConfiguration.proxyUsername=bob", "_forward",
				"networkConfiguration.proxyPassword=secret" };
		// copyOf(proxy, 6) keeps everything up to _forward and drops the password while
		// authentication is required, so the proxy page refuses; the full array then reaches the
		// summary.
		assertEquals(WizardPage.proxySettings, post(Arrays.copyOf(proxy, 6)));
		assertTrue(html.contains("class=\"errors\""));
		assertEquals(WizardPage.networkSummary, post(proxy));
		// Going forward on the summary starts the write; the two after() calls wait first for the
		// write job, then for the portal connection test.
		post("_forward");
		assertEquals(WizardPage.testingPortalConnection, after("WritingNetworkConfig"));
		assertEquals(WizardPage.networkDone, after("TestingPortalConnection"));

		// The second pass reads the setup back: the same choices must bring up the written address
		// and the proxy host, port and user as prefilled values.
		assertEquals(WizardPage.actionChoices, post("_forward"));
		post("_config");
		assertEquals(WizardPage.networkChoices, after("ReadingNetworkConfig"));
		assertEquals(WizardPage.staticNetworkSettings, post(staticWithProxy));
		assertTrue(html.contains("value=\"192.168.0.77\""));
		assertEquals(WizardPage.proxySettings, post(addresses));
		assertTrue(html.contains("value=\"proxy.lan\"") && html.contains("value=\"3128\"") && html.contains("value=\"bob\""));
		// Three backward steps from the proxy page lead back to the action choices.
		post("_backward");
		post("_backward");
		assertEquals(WizardPage.actionChoices, post("_backward"));
	}

	@Test
	public void d_systemStateIsShown() throws Exception {
		// The status button starts reading the system state, and the resulting page must show the
		// address written in the network test.
		post("_status");
		assertEquals(WizardPage.systemStateChoices, after("ReadingSystemState"));
		assertTrue(html.contains("1002") && html.contains("192.168.0.77") && html.contains("2.1.4.R"));
	}

	@Test
	public void e_serviceInfoIsSavedAsZipWithStateAndFourLogs() throws Exception {
		// Store reads the system state and then the device logs before it offers the save page;
		// saving as "service" produces service.hmsl in the default directory.
		post("_store");
		assertEquals(WizardPage.readingDeviceLogs, after("ReadingSystemState"));
		assertEquals(WizardPage.saveServiceInfo, after("ReadingDeviceLogs"));
		assertEquals(WizardPage.serviceInfoSaved, post("fileBrowser.saveAsFilename=service", "_forward"));
		List<String> entries = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(new File(FileUtils.getDefaultDirectoryPath(), "service.hmsl"))) {
			// Every entry must exceed 500 bytes, and the names are collected so their order can be
			// checked below.
			for (ZipEntry entry : Collections.list(zip.entries())) {
				entries.add(entry.getName());
				assertTrue(entry.getName(), entry.getSize() > 500);
			}
			// CSV lines have the form "label; value", so both the written address and the proxy
			// host must each end a line.
			String csv = new String(zip.getInputStream(zip.getEntry("systemState.csv")).readAllBytes(), "UTF-8");
			assertTrue(csv, csv.contains("; 192.168.0.77\n") && csv.contains("; proxy.lan\n"));
			assertTrue(zip.getEntry("service.log.smaenc").getSize() > 4000);
		}
		// List equality checks the names and the order the zip lists them in: the CSV first, then
		// the four .smaenc entries.
		assertEquals(List.of("systemState.csv", "service.log.smaenc", "odb.xml.smaenc", "loadctrl.smaenc",
				"metering.smaenc"), entries);
		assertEquals(WizardPage.systemStateChoices, post("_forward"));
	}

	@Test
	public void f_portalTestFromTheSystemState() throws Exception {
		// From the system state choices, _test runs the portal test by hand; no errors block may
		// appear.
		post("_test");
		assertEquals(WizardPage.successTestingPortalConnectionManually, after("TestingPortalConnection"));
		assertFalse(html.contains("class=\"errors\""));
	}

	@Test
	public void g_aWriteTheDeviceDoesNotTakeShowsItsCause() throws Exception {
		// Two backward steps lead from the test result back to the action choices.
		post("_backward");
		assertEquals(WizardPage.actionChoices, post("_backward"));
		post("_config");
		assertEquals(WizardPage.networkChoices, after("ReadingNetworkConfig"));
		// With DHCP on and the proxy off, forward goes straight to the summary and skips the
		// static and proxy pages.
		assertEquals(WizardPage.networkSummary,
				post("networkConfiguration.useDhcp=true", "_networkConfiguration.useProxy=on", "_forward"));
		// Stopping the first device before going forward makes the write fail, so the wizard lands
		// on the error page with the cause shown in an errors block.
		first.stop();
		post("_forward");
		assertEquals(WizardPage.errorWritingNetworkConfig, after("WritingNetworkConfig"));
		assertTrue(html.contains("class=\"errors\""));
	}

	/** Waits until the page's job is done, then submits the page as its script does. */
	private static WizardPage after(String job) throws Exception {
		// Polls is<job> every 200 ms while it answers "true", up to 300 times (about 60 seconds);
		// any other answer ends the wait, and forward is posted either way.
		for (int i = 0; i < 300 && request("is" + job, null).trim().equals("true"); i++) {
			Thread.sleep(200);
		}
		return post("_forward");
	}

	private static WizardPage get(String path) throws Exception {
		html = request(path, null);
		return page();
	}

	/** Posts the current page with the given fields ("name=value", or a button's name). */
	private static WizardPage post(String... fields) throws Exception {
		// Without a _page field in the last HTML the body starts empty, and each field is still
		// prefixed with '&'.
		Matcher m = Pattern.compile("name=\"_page\" value=\"(\\d+)\"").matcher(html);
		StringBuilder body = new StringBuilder(m.find() ? "_page=" + m.group(1) : "");
		for (String field : fields) {
			String[] nv = field.split("=", 2);
			// A field without '=' is a button name and gets the value x. For example, "_forward"
			// becomes &_forward=x, while "a=b=c" splits once into a and b=c.
			body.append('&').append(nv[0]).append('=').append(URLEncoder.encode(nv.length > 1 ? nv[1] : "x", "UTF-8"));
		}
		html = request("run", body.toString());
		return page();
	}

	private static WizardPage page() {
		Matcher m = Pattern.compile("name=\"_page\" value=\"(\\d+)\"").matcher(html);
		// Returns null when the last HTML has no _page field.
		return m.find() ? WizardPage.byNumber(Integer.parseInt(m.group(1))) : null;
	}

	private static String request(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		// HttpURLConnection switches to POST once output is enabled, so a null body means a GET.
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		// Reading a header sends the request. Only the part before the first ';' is kept, and it
		// replaces any cookie stored earlier.
		String setCookie = c.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			cookie = setCookie.split(";")[0];
		}
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// For status 400 and above the body comes from the error stream, so error pages still come
		// back as text.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			in.transferTo(text);
		}
		return text.toString("UTF-8");
	}
}
