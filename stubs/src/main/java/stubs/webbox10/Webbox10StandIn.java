/*
 * Stand-in for the older data-logger generation that 002_wwiz calls WEBBOX_10 (SUSyId 47), written
 * from its callers alone (WebboxScanner, Webbox10CommandExecutor, Webbox10Talker, Webbox10Cli,
 * ConfigXmlConverterImpl), not recalled from anyone's device code. It answers the discovery scan
 * (WB20_IP_SCAN to [ff02::3]:80 on the non-loopback links) with its SystemInfo, and serves on port
 * 80 the POST command channel (login, logout, read, write, set time) and GET / (its start page).
 * It holds its config.xml and hands it out, and takes it in, under the protocol's XOR/base64
 * encoding. A write ends the session (the device restarts with the new file); when it switches
 * DHCP, the next scan reply carries the new IPv4 address, and the page is served there too.
 * Its addresses are loopback ones: the command channel, and the source of its scan replies, is
 * -address (the address the finder hands on, which stays when DHCP changes); the IPv4 address is
 * NetworkSettings_IpAddr without DHCP and -dhcpAddress with it. The scan query comes in on a link,
 * so the reply goes back to the scanner's port on this machine's loopback (its socket takes both
 * address families). It multicasts, so run it only inside stubs/netns.sh.
 * Usage: java stubs.webbox10.Webbox10StandIn [-address 127.0.0.3] [-dhcpAddress 127.0.0.4]
 *        [-serial 150012345] [-password sma] [-config config.xml]
 */
package stubs.webbox10;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import stubs.DataLoggerStandIn;

public class Webbox10StandIn extends DataLoggerStandIn {

	static final int SUSY_ID = 47;
	static final String LOGIN = "WB10_LOGIN:", LOGOUT = "WB10_LOGOUT:", READ = "WB10_READ:", WRITE = "WB10_WRITE:",
			SET_TIME = "WB10_SETTIME:";
	static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	private final String dhcpAddress, serial, password;
	/** the plain config.xml, kept with CRLF line ends */
	private String configXml;
	private boolean loggedIn;
	/** device clock minus this machine's clock, in ms */
	private long clockOffset;

	public Webbox10StandIn(String address, String dhcpAddress, String serial, String password, String configXml) {
		super(address);
		this.dhcpAddress = dhcpAddress;
		this.serial = serial;
		this.password = password;
		this.configXml = withCrLf(configXml);
	}

	/** The config.xml the device starts with when no file is given. */
	public static String defaultConfigXml() throws IOException {
		try (InputStream in = Webbox10StandIn.class.getResourceAsStream("config.xml")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public synchronized String getConfigXml() {
		return configXml;
	}

	public synchronized Date getTime() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}

	@Override
	protected String threadName() {
		return "webbox10 stand-in";
	}

	@Override
	protected synchronized String systemInfo() {
		return "<SystemInfo><Name>" + value("NativeSettings_Plantname") + "</Name><IPv4Address>" + ip4Address()
				+ "</IPv4Address><SerialNumber>" + serial + "</SerialNumber><SUSyId>" + SUSY_ID
				+ "</SUSyId></SystemInfo>";
	}

	@Override
	protected synchronized String ip4Address() {
		return "true".equalsIgnoreCase(value("NetworkSettings_DhcpUsage")) ? dhcpAddress
				: value("NetworkSettings_IpAddr");
	}

	/** The text of the Value that follows the given Key, as it stands in the XML; "" when there is none. */
	private String value(String key) {
		Matcher m = Pattern.compile("<Key>" + Pattern.quote(key) + "</Key>\\s*<Value>([^<]*)</Value>")
				.matcher(configXml);
		return m.find() ? m.group(1).trim() : "";
	}

	@Override
	protected void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply, command = "";
		String method = exchange.getRequestMethod();
		if (!"/".equals(exchange.getRequestURI().getPath())) {
			status = 404;
			reply = "not found";
		} else if ("POST".equals(method)) {
			command = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			reply = command(command);
		} else if ("GET".equals(method)) {
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			reply = startPage();
		} else {
			status = 405;
			reply = "method not allowed";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		if (command.startsWith(WRITE) && reply.equals("OK")) {
			serveIp4();
		}
	}

	private synchronized String startPage() {
		return "<html><head><title>" + value("NativeSettings_Plantname") + "</title></head><body><h1>"
				+ value("NativeSettings_Plantname") + "</h1><p>Serial number " + serial + ", IPv4 address "
				+ ip4Address() + ", time " + new SimpleDateFormat(TIME_FORMAT).format(getTime()) + "</p></body></html>";
	}

	synchronized String command(String command) {
		if (command.startsWith(LOGIN)) {
			if (!password.equals(command.substring(LOGIN.length()))) {
				return "ERROR: wrong password";
			}
			if (loggedIn) {
				return "ERROR: already in use";
			}
			loggedIn = true;
			return "OK";
		}
		if (command.startsWith(LOGOUT)) {
			loggedIn = false;
			return "OK";
		}
		if (!loggedIn) {
			return "ERROR: not logged in";
		}
		if (command.startsWith(READ)) {
			return encrypt(configXml);
		}
		if (command.startsWith(WRITE)) {
			String xml;
			try {
				xml = decrypt(command.substring(WRITE.length()));
				DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			} catch (Exception e) {
				return "ERROR: invalid config";
			}
			configXml = withCrLf(xml);
			loggedIn = false;
			System.out.println("config.xml written, IPv4 address now " + ip4Address());
			return "OK";
		}
		if (command.startsWith(SET_TIME)) {
			SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
			format.setLenient(false);
			try {
				clockOffset = format.parse(command.substring(SET_TIME.length())).getTime() - System.currentTimeMillis();
			} catch (ParseException e) {
				return "ERROR: invalid time";
			}
			System.out.println("time set to " + command.substring(SET_TIME.length()));
			return "OK";
		}
		return "ERROR: unknown command";
	}

	/** UTF-8 bytes, even ones XORed with 0x80 and odd ones with 0x05, then base64. */
	static String encrypt(String plain) {
		return Base64.getEncoder().encodeToString(xor(plain.getBytes(StandardCharsets.UTF_8)));
	}

	static String decrypt(String encoded) {
		return new String(xor(Base64.getMimeDecoder().decode(encoded)), StandardCharsets.UTF_8);
	}

	private static byte[] xor(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			data[i] ^= (i % 2 == 0) ? 0x80 : 0x05;
		}
		return data;
	}

	private static String withCrLf(String text) {
		return text.replace("\r\n", "\n").replace("\n", "\r\n");
	}

	public static void main(String[] args) throws Exception {
		String address = "127.0.0.3", dhcpAddress = "127.0.0.4", serial = "150012345", password = "sma", config = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "-address": address = args[i + 1]; break;
			case "-dhcpAddress": dhcpAddress = args[i + 1]; break;
			case "-serial": serial = args[i + 1]; break;
			case "-password": password = args[i + 1]; break;
			case "-config": config = args[i + 1]; break;
			default: throw new IllegalArgumentException(args[i]);
			}
		}
		String xml = config == null ? defaultConfigXml()
				: new String(Files.readAllBytes(Paths.get(config)), StandardCharsets.UTF_8);
		new Webbox10StandIn(address, dhcpAddress, serial, password, xml).start();
		System.out.println("data logger (SUSyId " + SUSY_ID + ") serial " + serial + " on " + address + ":" + PORT);
	}
}
