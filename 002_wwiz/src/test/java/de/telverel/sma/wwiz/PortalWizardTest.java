package de.telverel.sma.wwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.telverel.sma.wwiz.model.sunnyportal.TrustedPortal;
import stubs.webbox20.Webbox20StandIn;

/**
 * The setup wizard's data section against the portal stand-in: wwiz from its start (Main with its
 * own contexts, the portal address set by wwiz.portalAuthority), the newer data logger played by its
 * stand-in, the pages posted as a browser posts them. The device stand-in multicasts: run inside
 * stubs/netns.sh.
 */
public class PortalWizardTest {

	private static final String CHOSEN = "0c9d8e7f-6a5b-4c3d-2e1f-0a9b8c7d6e02";

	private String base;

	@Test
	public void thePortalLoginListsThePlantsAndTheChosenOneIsWrittenToTheDevice() throws Exception {
		TemporaryFolder home = new TemporaryFolder();
		home.create();
		System.setProperty("wwiz.userhome", home.getRoot().getPath());
		CookieHandler.setDefault(new CookieManager());
		Webbox20StandIn device = new Webbox20StandIn("127.0.0.5", "127.0.0.6", "2130012345", "Logger", "installer",
				"user", "127.0.0.1:1");
		device.start();
		int port = freePort(), portalPort = freePort();
		System.setProperty("wwiz.portalAuthority", "127.0.0.1:" + portalPort);
		TrustedPortal.trustStore();
		base = "http://127.0.0.1:" + port + "/wwiz/";
		Thread program = new Thread(() -> Main.main(new String[] { "-nobrowser", "-port", String.valueOf(port) }));
		program.start();
		try {
			while (request(base + "init").isEmpty()) {
				Thread.sleep(200);
			}
			page(0, request(base + "setup?ip6Address=127.0.0.5&ip4Address=127.0.0.5&serialnumber=2130012345"
					+ "&susyId=109&interfaceName=v0"));
			page(1, post("_page=0", "userName=Installer", "password=installer", "_forward="));
			page(2, post("_page=1", "instMode=instModeExt", "_forward="));
			page(4, post("_page=2", "useStoredConfig=0", "_forward="));
			page(5, post("_page=4", "_forward="));
			page(6, post("_page=5", "_forward="));
			page(9, post("_page=6", "webboxConfiguration.useDhcp=1", "_forward="));
			String[] data = { "_page=9", "webboxConfiguration.useSunnyPortal=true", "_webboxConfiguration.ftpOn=",
					"_forward=" };
			// the portal does not answer yet: its error page, and back
			page(12, post(data));
			page(9, post("_page=12", "_backward="));
			TrustedPortal.start(portalPort);
			page(10, post(data));
			String[] login = { "_page=10", "webboxConfiguration.portalUser=demo.user@portal.example",
					"webboxConfiguration.portalPassword=wrong", "_forward=" };
			assertTrue(page(10, post(login)).contains("class=\"errors\""));
			login[2] = "webboxConfiguration.portalPassword=PASSWORD_PLACEHOLDER";
			String plants = page(11, post(login));
			assertTrue(plants, plants.contains("Roof east") && plants.contains("value=\"" + CHOSEN + "\""));
			page(15, post("_page=11", "plantSelected=" + CHOSEN, "_forward="));
			page(20, post("_page=15", "_forward="));
			while (!"false".equals(request(base + "webboxTalker/isWriting"))) {
				Thread.sleep(200);
			}
			page(22, post("_page=20"));
			assertEquals(CHOSEN, device.get("68008D2180"));
		} finally {
			request(base + "quit");
			program.join(10000);
			device.stop();
			TrustedPortal.stop();
			home.delete();
		}
	}

	private static int freePort() throws IOException {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	private static String page(int number, String html) {
		assertTrue(html, html.contains("name=\"_page\" value=\"" + number + "\""));
		return html;
	}

	private String post(String... params) throws IOException {
		return request(base + "setup", params);
	}

	/** GET without parameters, else a form POST; redirects are followed. */
	private static String request(String url, String... params) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (params.length > 0) {
			StringBuilder body = new StringBuilder();
			for (String param : params) {
				int eq = param.indexOf('=');
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.substring(0, eq), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.substring(eq + 1), "UTF-8"));
			}
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
				: connection.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}
}
