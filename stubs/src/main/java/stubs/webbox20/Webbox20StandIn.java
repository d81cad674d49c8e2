/*
 * Stand-in for the newer data-logger generation that 002_wwiz calls WEBBOX_20 (SUSyId 109), written
 * from its callers alone (WebboxScanner, WebboxGuiHttp, WebboxGuiHttpConnector, Webbox20Talker and
 * the project's xsl stylesheets), not recalled from anyone's device code. It answers the discovery
 * scan (WB20_IP_SCAN to [ff02::3]:80 on the non-loopback links) with its SystemInfo and serves its
 * web pages on port 80 as well-formed XHTML: /culture/index.dml (login page), POST /culture/login,
 * /culture/logout, /culture/DeviceOverview.dml (the overview, and with __selectedCategory one of
 * the settings groups 3 device, b external communication, c data storage, d portal, 2 type plate)
 * and the form posts to it that change the settings it holds. One client address at a time may be
 * logged in (idle sessions end after 5 minutes). A refused request shows <p class="error" id="..">.
 * Its addresses are loopback ones: the pages, and the source of its scan replies, are on -address
 * (what the finder hands on); its IPv4 address is the static IP address without DHCP and
 * -dhcpAddress with it, and the pages are served there too when it is a loopback address. The
 * portal connection test tries a TCP connection to -portal (or to the proxy when one is set).
 * It multicasts, so run it only inside stubs/netns.sh.
 * Usage: java stubs.webbox20.Webbox20StandIn [-address 127.0.0.5] [-dhcpAddress 127.0.0.6]
 *        [-serial 2130012345] [-name Logger] [-password installer] [-userPassword user]
 *        [-portal 127.0.0.1:8443]
 */
package stubs.webbox20;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import stubs.DataLoggerStandIn;

public class Webbox20StandIn extends DataLoggerStandIn {

	static final int SUSY_ID = 109;
	static final long SESSION_IDLE_MS = 5 * 60 * 1000;
	static final String OVERVIEW = "/culture/DeviceOverview.dml";
	static final String YES_NO = "Yes No", IP = "ip", TEXT = "", PASSWORD = "password", READ_ONLY = "readonly";
	static final String DHCP = "6800AB1E80", IP_ADDRESS = "6800AB2180", DATE_TIME = "6800A31F80",
			DATE_FORMAT = "6800837780", TIME_FORMAT = "6800837C80", CHECK = "68008D3C80", CHECK_RESULT = "68008D3180",
			PROXY = "68008B1E80", PROXY_HOST = "68008B2080", PROXY_PORT = "68008B1F80", DEVICE_NAME = "6800821E80",
			INSTALLER_PASSWORD = "_6802841F00", USER_PASSWORD = "_6800841E00", IDLE = "-------";
	/** The groups: category, title. */
	static final String[][] GROUPS = { { "3", "Device" }, { "b", "External communication" }, { "c", "Data storage" },
			{ "d", "Portal" }, { "2", "Type plate" } };
	/** The fields: category, form field id, label, kind (a space-separated choice list or one of the kinds above). */
	static final String[][] FIELDS = {
			{ "3", DEVICE_NAME, "Device name", TEXT }, { "3", "6800A24680", "Plant name", TEXT },
			{ "3", DATE_TIME, "Date and time", TEXT },
			{ "3", DATE_FORMAT, "Date format", "DtFmt4YrMtDyDsh DtFmt4YrMtDyPt DtFmt4YrMtDySlsh DtFmtDyMt4YrDsh "
					+ "DtFmtDyMt4YrPt DtFmtDyMt4YrSlsh DtFmtMtDy4YrDsh DtFmtMtDy4YrPt DtFmtMtDy4YrSlsh" },
			{ "3", TIME_FORMAT, "Time format", "TmFmt24hMn TmFmt24hMns TmFmt12hMn TmFmt12hMns" },
			{ "3", "6800838D80", "Time zone", TEXT }, { "3", "6800838B80", "Daylight saving", YES_NO },
			{ "3", "6800836E80", "Time synchronisation", YES_NO }, { "3", "6800835780", "FTP server", YES_NO },
			{ "3", "6800839580", "Automatic update", YES_NO },
			{ "3", INSTALLER_PASSWORD, "Installer password", PASSWORD },
			{ "3", USER_PASSWORD, "User password", PASSWORD },
			{ "b", DHCP, "DHCP", YES_NO }, { "b", IP_ADDRESS, "IP address", IP }, { "b", "6800AB2280", "Subnet mask", IP },
			{ "b", "6800AB2080", "Gateway", IP }, { "b", "6800AB1F80", "DNS server", IP },
			{ "b", PROXY, "Proxy", YES_NO }, { "b", PROXY_HOST, "Proxy host", TEXT },
			{ "b", PROXY_PORT, "Proxy port", "port" }, { "b", "68008B2180", "Proxy user", TEXT },
			{ "b", "_6800AB4880", "Proxy password", PASSWORD },
			{ "c", "68008C4680", "CSV files", YES_NO }, { "c", "68008C4780", "XML files", YES_NO },
			{ "d", "68008D6080", "Use portal", YES_NO }, { "d", "68008D6180", "Upload interval", "Intv15Mnt Intvh IntvDy" },
			{ "d", "68008D1F80", "Portal user (e-mail)", TEXT }, { "d", "68008D2180", "Portal plant identifier", TEXT },
			{ "d", "68008D2080", "Portal plant name", TEXT }, { "d", CHECK, "Test portal connection", "Do" },
			{ "d", CHECK_RESULT, "Last test result", READ_ONLY },
			{ "2", "serial", "Serial number", READ_ONLY }, { "2", "susyId", "SUSyId", READ_ONLY } };

	private final String dhcpAddress, portal;
	/** the settings by form field id; passwords included */
	private final Map<String, String> settings = new LinkedHashMap<String, String>();
	/** device clock minus this machine's clock, in ms */
	private long clockOffset;
	/** the logged-in client address, null when nobody is */
	private String sessionClient;
	private long sessionLastUse;

	public Webbox20StandIn(String address, String dhcpAddress, String serial, String name, String password,
			String userPassword, String portal) {
		super(address);
		this.dhcpAddress = dhcpAddress;
		this.portal = portal;
		String[] values = { name, "Plant", "", "DtFmt4YrMtDyDsh", "TmFmt24hMn", "TmZn+0100Amsterdam", "Yes", "No", "No",
				"Yes", password, userPassword, "Yes", dhcpAddress, "255.0.0.0", "127.0.0.1", "127.0.0.1", "No", "", "",
				"", "", "No", "Yes", "No", "Intvh", "", "", "", IDLE, "", serial, String.valueOf(SUSY_ID) };
		for (int i = 0; i < FIELDS.length; i++) {
			settings.put(FIELDS[i][1], values[i]);
		}
	}

	/** The value of a setting by its form field id (the password fields hold the passwords). */
	public synchronized String get(String fieldId) {
		return fieldId.equals(DATE_TIME) ? dateFormat().format(new Date(System.currentTimeMillis() + clockOffset))
				: settings.get(fieldId);
	}

	@Override
	protected String threadName() {
		return "webbox20 stand-in";
	}

	@Override
	protected synchronized String ip4Address() {
		return "Yes".equals(settings.get(DHCP)) ? dhcpAddress : settings.get(IP_ADDRESS);
	}

	@Override
	protected synchronized String systemInfo() {
		return "<SystemInfo><Name>" + escape(settings.get(DEVICE_NAME)) + "</Name><IPv4Address>" + ip4Address()
				+ "</IPv4Address><SerialNumber>" + settings.get("serial") + "</SerialNumber><SUSyId>" + SUSY_ID
				+ "</SUSyId></SystemInfo>";
	}

	@Override
	protected void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath(), client = exchange.getRemoteAddress().getAddress()
				.getHostAddress();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		Map<String, String> posted = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String page;
		boolean applyNetwork = false;
		synchronized (this) {
			boolean loggedIn = client.equals(sessionClient)
					&& System.currentTimeMillis() - sessionLastUse < SESSION_IDLE_MS;
			if ("/culture/login".equals(path) && "POST".equals(exchange.getRequestMethod())) {
				page = login(client, loggedIn, posted);
			} else if ("/culture/logout".equals(path)) {
				if (loggedIn) {
					sessionClient = null;
				}
				page = loginPage(null);
			} else if (OVERVIEW.equals(path) && loggedIn) {
				sessionLastUse = System.currentTimeMillis();
				if ("POST".equals(exchange.getRequestMethod())) {
					String error = change(posted);
					applyNetwork = error == null && posted.containsKey(DHCP);
					page = groupPage(categoryOf(posted), error);
				} else {
					page = query.containsKey("__selectedCategory") ? groupPage(query.get("__selectedCategory"), null)
							: groupPage(null, null);
				}
			} else if (OVERVIEW.equals(path)) {
				page = loginPage("notLoggedIn");
			} else if ("/".equals(path) || "/culture/index.dml".equals(path)) {
				page = loginPage(null);
			} else {
				page = null;
			}
		}
		System.out.println("webbox20 stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
				+ " from " + client);
		byte[] body = (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xhtml+xml; charset=utf-8");
		exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		if (applyNetwork) {
			serveIp4();
		}
	}

	private String login(String client, boolean loggedIn, Map<String, String> posted) {
		String level = posted.get("Userlevels");
		String password = "Installer".equals(level) ? settings.get(INSTALLER_PASSWORD)
				: "User".equals(level) ? settings.get(USER_PASSWORD) : null;
		if (password == null || !password.equals(posted.get("password"))) {
			return loginPage("invalidPassword");
		}
		if (!loggedIn && sessionClient != null && System.currentTimeMillis() - sessionLastUse < SESSION_IDLE_MS) {
			return loginPage("alreadyLoggedIn");
		}
		sessionClient = client;
		sessionLastUse = System.currentTimeMillis();
		return groupPage(null, null);
	}

	/** Checks every posted setting, then takes them all, or none; returns the error id or null. */
	private String change(Map<String, String> posted) {
		for (String[] field : FIELDS) {
			String value = posted.get(field[1]);
			if (value == null || field[3].equals(READ_ONLY)) {
				continue;
			}
			boolean valid;
			if (field[3].equals(IP)) {
				valid = value.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
			} else if (field[3].equals("port")) {
				valid = value.matches("\\d{0,5}") && (value.isEmpty() || Integer.parseInt(value) < 65536);
			} else if (field[1].equals(DATE_TIME)) {
				valid = value.equals(posted.get("_" + DATE_TIME)) || parse(value) != null;
			} else if (field[1].equals(DEVICE_NAME)) {
				valid = !value.trim().isEmpty();
			} else if (field[3].contains("Yes") || field[3].startsWith("Dt") || field[3].startsWith("Tm")
					|| field[3].startsWith("Intv")) {
				valid = (" " + field[3] + " ").contains(" " + value + " ");
			} else {
				valid = true;
			}
			if (!valid) {
				return "invalidValue";
			}
		}
		for (String[] field : FIELDS) {
			String value = posted.get(field[1]);
			if (value == null || field[3].equals(READ_ONLY) || field[1].equals(CHECK)
					|| (field[3].equals(PASSWORD) && value.isEmpty())) {
				continue;
			}
			if (field[1].equals(DATE_TIME)) {
				if (!value.equals(posted.get("_" + DATE_TIME))) {
					clockOffset = parse(value).getTime() - System.currentTimeMillis();
				}
			} else {
				settings.put(field[1], value);
			}
		}
		if ("Do".equals(posted.get(CHECK)) && !settings.get(CHECK).equals("Running")) {
			settings.put(CHECK, "Running");
			pool.execute(this::testPortalConnection);
		}
		return null;
	}

	/** The portal connection test: a TCP connection to the portal, or to the proxy when one is set. */
	private void testPortalConnection() {
		String target;
		synchronized (this) {
			target = "Yes".equals(settings.get(PROXY)) ? settings.get(PROXY_HOST) + ":" + settings.get(PROXY_PORT)
					: portal;
		}
		String result = "Failed";
		int colon = target.lastIndexOf(':');
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(target.substring(0, colon),
					Integer.parseInt(target.substring(colon + 1))), 3000);
			result = "Ok";
		} catch (IOException | RuntimeException e) {
			System.out.println("webbox20 stand-in: portal test to " + target + ": " + e);
		}
		synchronized (this) {
			settings.put(CHECK_RESULT, result);
			settings.put(CHECK, IDLE);
		}
	}

	private static String categoryOf(Map<String, String> posted) {
		for (String[] field : FIELDS) {
			if (posted.containsKey(field[1])) {
				return field[0];
			}
		}
		return null;
	}

	private SimpleDateFormat dateFormat() {
		String date = settings.get(DATE_FORMAT).substring("DtFmt".length()), time = settings.get(TIME_FORMAT);
		String separator = date.endsWith("Dsh") ? "-" : date.endsWith("Pt") ? "." : "/";
		String pattern = date.replaceAll("(Dsh|Pt|Slsh)$", "").replace("4Yr", "yyyy" + separator)
				.replace("Mt", "MM" + separator).replace("Dy", "dd" + separator);
		boolean h12 = time.contains("12h");
		pattern = pattern.substring(0, pattern.length() - 1) + (h12 ? " hh" : " HH") + ":mm"
				+ (time.endsWith("Mns") ? ":ss" : "") + (h12 ? " a" : "");
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		return format;
	}

	private Date parse(String value) {
		try {
			return dateFormat().parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	private String loginPage(String error) {
		StringBuilder levels = new StringBuilder();
		for (String level : new String[] { "User", "Installer" }) {
			levels.append("<option value=\"").append(level).append("\">").append(level).append("</option>");
		}
		return page("Login", error, "<form id=\"login\" method=\"post\" action=\"/culture/login\"><p>"
				+ "<select name=\"Userlevels\">" + levels + "</select> <input type=\"password\" name=\"password\" "
				+ "value=\"\"/> <input type=\"hidden\" name=\"Language\" value=\"LangEN\"/> "
				+ "<input type=\"submit\" value=\"Login\"/></p></form>");
	}

	/** The overview (category null) or one settings group, with the settings it holds. */
	private String groupPage(String category, String error) {
		StringBuilder body = new StringBuilder("<ul id=\"groups\">");
		String title = "Overview";
		for (String[] group : GROUPS) {
			body.append("<li><a href=\"").append(OVERVIEW).append("?__newTab=&amp;__deviceKey=0%3A0%3Ad&amp;")
					.append("__selected=hp.parameterOverview__&amp;__selectedCategory=").append(group[0]).append("\">")
					.append(group[1]).append("</a></li>");
			title = group[0].equals(category) ? group[1] : title;
		}
		body.append("<li><a href=\"/culture/logout\">Logout</a></li></ul>");
		if (title.equals("Overview")) {
			return page(title, error, body.toString());
		}
		body.append("<form id=\"parameters\" method=\"post\" action=\"").append(OVERVIEW).append("\"><table>");
		for (String[] field : FIELDS) {
			if (!field[0].equals(category)) {
				continue;
			}
			String value = field[3].equals(PASSWORD) ? "" : get(field[1]);
			body.append("<tr><td>").append(field[2]).append("</td><td>");
			if (field[3].contains("Yes") || field[3].startsWith("Dt") || field[3].startsWith("Tm")
					|| field[3].startsWith("Intv") || field[3].equals("Do")) {
				body.append("<select name=\"").append(field[1]).append("\">");
				for (String choice : ((field[3].equals("Do") ? value + " " : "") + field[3]).split(" ")) {
					body.append("<option value=\"").append(choice).append(choice.equals(value) ? "\" selected=\"selected\">"
							: "\">").append(choice).append("</option>");
				}
				body.append("</select>");
			} else {
				body.append("<input type=\"").append(field[3].equals(PASSWORD) ? PASSWORD : "text").append("\" name=\"")
						.append(field[1]).append("\" value=\"").append(escape(value))
						.append(field[3].equals(READ_ONLY) ? "\" readonly=\"readonly\"/>" : "\"/>");
			}
			if (field[1].equals(DATE_TIME)) {
				body.append("<input type=\"hidden\" name=\"_").append(DATE_TIME).append("\" value=\"").append(value)
						.append("\"/>");
			}
			body.append("</td></tr>");
		}
		body.append("</table><p><input type=\"hidden\" name=\"__deviceKey\" value=\"0:0:d\"/>")
				.append("<input type=\"submit\" name=\"__saveButton\" value=\"Save\"/></p></form>");
		return page(title, error, body.toString());
	}

	private String page(String title, String error, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
				+ escape(settings.get(DEVICE_NAME)) + " - " + title + "</title></head><body><h1>"
				+ escape(settings.get(DEVICE_NAME)) + ": " + title + "</h1>"
				+ (error == null ? "" : "<p class=\"error\" id=\"" + error + "\">" + error + "</p>") + body
				+ "</body></html>\n";
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws Exception {
		String address = "127.0.0.5", dhcpAddress = "127.0.0.6", serial = "2130012345", name = "Logger",
				password = "installer", userPassword = "user", portal = "127.0.0.1:8443";
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "-address": address = args[i + 1]; break;
			case "-dhcpAddress": dhcpAddress = args[i + 1]; break;
			case "-serial": serial = args[i + 1]; break;
			case "-name": name = args[i + 1]; break;
			case "-password": password = args[i + 1]; break;
			case "-userPassword": userPassword = args[i + 1]; break;
			case "-portal": portal = args[i + 1]; break;
			default: throw new IllegalArgumentException(args[i]);
			}
		}
		new Webbox20StandIn(address, dhcpAddress, serial, name, password, userPassword, portal).start();
		System.out.println("data logger (SUSyId " + SUSY_ID + ") serial " + serial + " on http://" + address + "/culture/index.dml");
	}
}
