package de.telverel.sma.wwiz;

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
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the tests running wwiz from its start: Main in a thread (it returns when Jetty has
 * stopped), Jetty on a free port given with -port, its own home folder, the pages fetched and posted
 * as a browser does with one cookie store.
 */
abstract class RunningWizard {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();
	protected Thread program;
	protected String base;

	/** Starts Main with the given arguments, and returns when its pages answer. */
	protected void start(String... args) throws Exception {
		System.setProperty("wwiz.userhome", home.getRoot().getPath());
		CookieHandler.setDefault(new CookieManager());
		int port = freePort();
		base = "http://127.0.0.1:" + port + "/wwiz/";
		String[] all = Arrays.copyOf(args, args.length + 3);
		System.arraycopy(new String[] { "-nobrowser", "-port", String.valueOf(port) }, 0, all, args.length, 3);
		program = new Thread(() -> Main.main(all));
		program.start();
		while (request(base + "init").isEmpty()) {
			Thread.sleep(200);
		}
	}

	@After
	public void stop() throws Exception {
		if (program != null && program.isAlive()) {
			request(base + "quit");
		}
		if (program != null) {
			program.join(10000);
		}
	}

	protected void awaitTalker(String callback) throws Exception {
		while (!"false".equals(request(base + "webboxTalker/" + callback))) {
			Thread.sleep(200);
		}
	}

	/**
	 * Posts the search page as its script does after a delay: by then the search holds the results,
	 * and the answer waits for its end.
	 */
	protected String searchResult() throws Exception {
		Thread.sleep(1000);
		return post("start", "_page=5");
	}

	/** From the start page through the search; the page after it. */
	protected String search() throws Exception {
		page(0, request(base + "start"));
		page(1, post("start", "_page=0", "language=en", "licenseAccepted=1", "_forward="));
		page(5, post("start", "_page=1", "_forward="));
		return searchResult();
	}

	protected static String page(int number, String html) {
		assertTrue(html, html.contains("name=\"_page\" value=\"" + number + "\""));
		return html;
	}

	protected static int freePort() throws IOException {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	protected String post(String path, String... params) throws IOException {
		return request(base + path, params);
	}

	/** GET without parameters, else a form POST; redirects are followed; "" when nothing answers. */
	protected static String request(String url, String... params) throws IOException {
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
