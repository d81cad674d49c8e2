/*
 * Boots Main on a free port in a thread and then walks its pages with HttpURLConnection, using one
 * shared CookieManager so the session lasts across requests. start() waits until keepalive
 * answers. Each test ends the program through the terminated page or a cancel, and tearDown ends
 * it if a test stopped earlier. read() turns any IOException into an empty string, which the
 * asserts use to see that the server is gone.
 */
package de.telverel.sma.shma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the program through Main (its Spring contexts, Jetty on a port given with -port) and
 * uses its pages as a browser would. Run inside stubs/netns.sh: the device layer opens multicast
 * sockets.
 */
public class MainTest {

	private Thread main;
	private String base;

	@Before
	public void setUp() throws IOException {
		System.setProperty("shma.userhome", Files.createTempDirectory("shma").toString());
		// A process-wide CookieManager keeps the session cookie for every connection; tearDown
		// resets it to null.
		CookieHandler.setDefault(new CookieManager());
	}

	@After
	public void tearDown() throws Exception {
		// ends the program if a test did not get so far
		if (main.isAlive()) {
			get("/shma/terminated");
			// Waits at most 10 seconds for Main to return.
			main.join(10000);
		}
		CookieHandler.setDefault(null);
	}

	private void start(String... args) throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		base = "http://127.0.0.1:" + port;
		// The fixed options come first, then the test's own; for example, start("-dac", "x.xml")
		// runs -nobrowser -port <port> -dac x.xml.
		final String[] all = new String[args.length + 3];
		System.arraycopy(new String[] { "-nobrowser", "-port", String.valueOf(port) }, 0, all, 0, 3);
		System.arraycopy(args, 0, all, 3, args.length);
		main = new Thread() {
			public void run() {
				Main.main(all);
			}
		};
		main.start();
		// Polls up to 100 times, 200 ms apart, until keepalive answers "null view"; while the
		// server is not up, read() gives "" and the loop goes on.
		for (int i = 0; i < 100 && !get("/shma/keepalive").equals("null view"); i++) {
			Thread.sleep(200);
		}
	}

	private String get(String path) throws IOException {
		return read((HttpURLConnection) new URL(base + path).openConnection(), null);
	}

	private String post(String path, String form) throws IOException {
		return read((HttpURLConnection) new URL(base + path).openConnection(), form);
	}

	private String read(HttpURLConnection connection, String form) throws IOException {
		// English is requested so that the asserted headings and button labels match.
		connection.setRequestProperty("Accept-Language", "en");
		try {
			if (form != null) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	@Test
	public void pagesFromStartToQuit() throws Exception {
		start();
		assertTrue(get("/shma/init").contains("data-relocate=\"run\""));
		String welcome = get("/shma/run");
		assertTrue(welcome.contains("<h1>Welcome</h1>"));
		assertTrue(welcome.contains("name=\"licenseAccepted\" value=\"true\""));
		assertTrue(welcome.contains("name=\"_forward\" value=\"Next\" class=\"next\" disabled=\"disabled\""));
		// Posting language=de without the forward button keeps the welcome page, now in German.
		assertTrue(post("/shma/run", "_page=0&language=de&licenseAccepted=false").contains("<h1>Willkommen</h1>"));
		assertTrue(get("/shma/languageSelection?backToWizard=run").contains("<h1>Sprache</h1>"));
		assertTrue(post("/shma/languageSelection", "backToWizard=run&language=en").contains("<h1>Welcome</h1>"));
		assertTrue(get("/shma/about?backToWizard=run").contains("<h1>About</h1>"));
		assertTrue(get("/shma/license?backToWizard=run").contains("src=\"/documentation/license.en.txt\""));
		assertTrue(get("/documentation/license.en.txt").length() > 0);
		assertTrue(get("/shma/culture/globalization.js").contains("var file_overwriteConfirm = \"The file exists already."));
		assertEquals("null view", get("/shma/keepalive"));
		assertTrue(get("/shma/terminated").contains("<h1>Finished</h1>"));
		main.join(10000);
		assertFalse(main.isAlive());
		// Once the thread has ended the connection fails, so keepalive gives the empty string.
		assertEquals("", get("/shma/keepalive"));
		// No non-daemon thread whose name starts with Timer may outlive the program.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.getName(), thread.getName().startsWith("Timer") && !thread.isDaemon());
		}
	}

	@Test
	public void failingSearchAndUnexpectedError() throws Exception {
		// -dac loads a test context file whose device finder fails.
		start("-dac", "classpath:de/telverel/sma/shma/failingDeviceFinder.xml");
		assertTrue(post("/shma/run", "_page=0&licenseAccepted=true&_forward=Next").contains("data-poll=\"SearchingDevices\""));
		while (get("/shma/isSearchingDevices").equals("true")) {
			Thread.sleep(200);
		}
		String error = post("/shma/run", "_page=1");
		assertTrue(error.contains("<h1>Search failed</h1>"));
		assertTrue(error.contains("The operation failed (test mode)."));
		// Without its backToWizard parameter, the about page must show the missing-parameter
		// exception.
		String exception = get("/shma/about");
		assertTrue(exception.contains("MissingServletRequestParameterException"));
		assertTrue(post("/shma/run", "_exception=true&_cancel=Cancel").contains("<h1>Finished</h1>"));
		main.join(10000);
		assertFalse(main.isAlive());
	}
}
