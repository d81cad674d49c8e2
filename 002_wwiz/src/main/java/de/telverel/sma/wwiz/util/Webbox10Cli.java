/*
 * Interactive console tool that finds type 10 webboxes on the network, lets the user pick one
 * webbox and one action, runs that action once and then returns. Discovery goes through
 * WebboxFinderImpl. Every device command goes through the shared static executor and cryptor and
 * is addressed by the webbox's IPv6 address. Each device operation follows the same order: log in,
 * run its commands, then log out in a finally block whenever the login succeeded, so a failing
 * read or write still ends the session. Config XML is decrypted after a read and encrypted before
 * a write.
 */
package de.telverel.sma.wwiz.util;

import de.telverel.sma.wwiz.model.Webbox10CommandExecutor;
import de.telverel.sma.wwiz.model.Webbox10CommandExecutor.Webbox10Response;
import de.telverel.sma.wwiz.model.Webbox10Cryptor;
import de.telverel.sma.wwiz.model.WebboxIdentification;
import de.telverel.sma.wwiz.model.WebboxLoginException;
import de.telverel.sma.wwiz.model.finder.WebboxFinder;
import de.telverel.sma.wwiz.model.finder.WebboxFinderImpl;
import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Webbox10Cli {

	private static final int WEBBOX_POLLING_INTERVAL_MILISECONDS = 5000;
	private static final int WAIT_FOR_DHCP_RESULT_MILLISECONDS = 5000;
	private static final String DATE_TIME_ENTRY_FORMAT = "yyyyMMddHHmmss";
	private static final String WEBBOX_10_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	private static final String DEFAULT_PASSWORD = "sma";

	/**
	 * Menu entries keyed by a one-character command. The constructor stores the command in upper
	 * case, and forCommand also upper-cases its input, so "s" and "S" both match SHOW_CONFIG.
	 * Input is not trimmed, so " s" matches nothing.
	 */
	private enum WebboxAction
	{
		DISABLE_DHCP("0", "Disable DHCP"), 
		ENABLE_DHCP("1", "Enable DHCP"), 
		SHOW_CONFIG("s", "Show webbox's config.xml"), 
		READ_CONFIG("r", "Read webbox's config.xml and store in file"), 
		WRITE_CONFIG("w", "Write stored config.xml file to webbox"),
		SET_TIME("t", "Set webbox time"), 
		QUIT("q", "Quit");

		private String command;
		private String description;
		private static Map<String, WebboxAction> COMMANDS_TO_ACTIONS = new HashMap<String, WebboxAction>();
		static {
			for (WebboxAction action : WebboxAction.values()) {
				COMMANDS_TO_ACTIONS.put(action.getCommand(), action);
			}
		}

		private WebboxAction(String command, String description) {
			this.command = command.toUpperCase();
			this.description = description;
		}

		public String getCommand() {
			return command;
		}

		public String getDescription() {
			return description;
		}

		public static WebboxAction forCommand(String command) {
			return COMMANDS_TO_ACTIONS.get(command.toUpperCase());
		}
	};
	
	/**
	 * Upper bound, in seconds, for the wait after enabling DHCP;
	 * getWebboxIdentificationOfReconnectedWebbox converts it to milliseconds.
	 */
	private static long MAX_WAIT_SECONDS_FOR_RECONNECT = 600;
	
	/**
	 * Used by every executeX helper below: the cryptor turns a read response into XML and turns
	 * XML back into the write payload.
	 */
	private static Webbox10CommandExecutor executor = new Webbox10CommandExecutor();
	private static Webbox10Cryptor cryptor = new Webbox10Cryptor();
	
	public static void main(String[] args) {
		
		printTitle();
		
		// Exceptions from discovery, input parsing or a device command all end up here, where they
		// are printed and the program returns without retrying.
		try {
			List<WebboxIdentification> webbox10ids = findType10Webboxes();

			if (webbox10ids.isEmpty()) {
				System.out.println("No type 10 webbox found!");
			}
			else {
				int n = askForIndexOfWebboxToWorkWith(webbox10ids);
				WebboxAction action = askWhatToDoWithWebbox();
				WebboxIdentification wi = webbox10ids.get(n);
				String password;
				switch (action) {
				case DISABLE_DHCP:
					password = askForWebboxPassword();
					disableDhcpForWebboxAction(wi, password);
					break;
				case ENABLE_DHCP:
					password = askForWebboxPassword();
					enableDhcpForWebboxAction(wi, password);
					break;
				case SHOW_CONFIG:
					password = askForWebboxPassword();
					showConfigXmlAction(wi, password);
					break;
				case READ_CONFIG:
					password = askForWebboxPassword();
					readConfigXmlAction(wi, password);
					break;
				case WRITE_CONFIG:
					password = askForWebboxPassword();
					writeConfigXmlAction(wi, password);
					break;
				case SET_TIME:
					password = askForWebboxPassword();
					setTimeAction(wi, password);
					break;
				// Exits the JVM with status 0 and never logs in.
				case QUIT:
					quitAction();
					break;
				}
			}
		}
		catch (Exception ex) {
			System.err.print(ex.getMessage());
			ex.printStackTrace();
		}
	}

	private static void printTitle() {
		System.out.println("Webbox 10 Command-Line Interface");
		System.out.println("--------------------------------");
	}
	
	/**
	 * Polls every 100 ms until the finder reports the search is finished, with no timeout of its
	 * own. It then keeps only WEBBOX_10 entries, so the list is empty when no such webbox
	 * answered.
	 */
	private static List<WebboxIdentification> findType10Webboxes() throws SocketException,
			InterruptedException {
		List<WebboxIdentification> webbox10ids = new ArrayList<WebboxIdentification>();
		WebboxFinder webboxFinder = new WebboxFinderImpl();
		webboxFinder.startSearch();
		while (webboxFinder.isSearching()) {
			Thread.sleep(100);
		}
		for (WebboxIdentification wi : webboxFinder.getWebboxes()) {
			if (wi.getWebboxType() == WebboxType.WEBBOX_10) {
				webbox10ids.add(wi);
			}
		}
		return webbox10ids;
	}
	
	/**
	 * Prints the list numbered from 1 and converts the 1-based entry to an index; for example,
	 * entry "2" gives 1. With exactly one webbox there is no prompt and 0 is returned. A
	 * non-numeric entry throws NumberFormatException from parseInt, and an out-of-range number
	 * throws IllegalArgumentException.
	 */
	private static int askForIndexOfWebboxToWorkWith(List<WebboxIdentification> webboxIds)
			throws IOException {
		int i, n = 0;
		WebboxIdentification wi;
		String entry;
		System.out.println("The following type 10 webboxes were found:");
		for (i=0; i < webboxIds.size(); i++) {
			wi = webboxIds.get(i);
			System.out.println((i+1) + ": " + wi.getName() + " (Serial no. "
					+ wi.getSerialNumber() + ", IP " + wi.getIp6Address()
					+ " / " + wi.getIp4Address() + ")");
		}
		if (webboxIds.size() == 1) {
			n = 0;
		}
		else {
			System.out.print("Enter webbox number: ");
			entry = readLineFromStdin();
			n = Integer.parseInt(entry) - 1;
			if (n < 0 || n >= webboxIds.size()) {
				throw new IllegalArgumentException(entry + " is an illegal webbox number!");
			}
		}
		return n;
	}
	
	/**
	 * Lists the actions in declaration order. Any entry that maps to no command, such as an empty
	 * line, throws IllegalArgumentException.
	 */
	private static WebboxAction askWhatToDoWithWebbox() throws IOException {
		String entry;
		System.out.println("Where do you want to go today?");
		for (WebboxAction choice : WebboxAction.values()) {
			System.out.println("[" + choice.getCommand() + "] - " + choice.getDescription());
		}
		System.out.print("Your choice: ");
		entry = readLineFromStdin();
		WebboxAction action = WebboxAction.forCommand(entry);
		if (action == null) {
			throw new IllegalArgumentException(
					entry + " is not a valid entry!");
		}
		return action;
	}
	
	/**
	 * An empty line keeps the built-in default password; any other entry, spaces included, is used
	 * exactly as typed.
	 */
	private static String askForWebboxPassword() throws IOException {
		String password = DEFAULT_PASSWORD;
		System.out.print("Enter installer password ([Enter] = default): ");
		String entry = readLineFromStdin();
		if (!"".equals(entry)) {
			password = entry;
		}
		return password;
	}
	
	/**
	 * All prompts share one reader, because a second BufferedReader on System.in could miss input
	 * that this one has already buffered.
	 */
	private static final BufferedReader STDIN_READER = new BufferedReader(
			new InputStreamReader(System.in));

	private static String readLineFromStdin() throws IOException {
		return STDIN_READER.readLine();
	}
	
	private static void disableDhcpForWebboxAction(WebboxIdentification webboxId,
			String password) throws Exception {
		enableDhcpForWebbox(webboxId.getIp6Address(), password, false);		
	}
	
	/**
	 * After enabling DHCP, this waits for the webbox to show up again in discovery and prints the
	 * IPv4 address reported at that point. Disabling does no such wait.
	 */
	private static void enableDhcpForWebboxAction(WebboxIdentification webboxId,
			String password) throws Exception {
		enableDhcpForWebbox(webboxId.getIp6Address(), password, true);
		System.out.println("Waiting for webbox to re-connect...");
		WebboxIdentification newWebboxId = getWebboxIdentificationOfReconnectedWebbox(
				webboxId, MAX_WAIT_SECONDS_FOR_RECONNECT);
		System.out.println("Webbox reconnected!");
		System.out.println("New IPv4 address is: " + newWebboxId.getIp4Address());
	}
	
	/**
	 * Reads the whole config XML, sets only the first NetworkSettings_DhcpUsage value to the
	 * requested boolean and writes the document back, all in one session. The pattern needs CRLF
	 * plus whitespace between the Key and Value elements. If it does not match, replaceFirst
	 * leaves the text unchanged and the same XML is written back.
	 */
	private static void enableDhcpForWebbox(String address, String password,
			boolean enableDhcp) throws Exception {
		boolean isLoggedIn = false;
		try {
			isLoggedIn = executeLogin(address, password);
			
			String xmlStr = executeRead(address);
			xmlStr = xmlStr.replaceFirst("(<Key>NetworkSettings_DhcpUsage</Key>\\r\\n\\s*<Value>)(true|false)(</Value>)", 
					"$1" + Boolean.toString(enableDhcp).toLowerCase() + "$3");
			executeWrite(address, xmlStr);
		}
		finally {
			if (isLoggedIn) {
				executeLogout(address);
			}
		}
	}
	
	/**
	 * Before each search it sleeps 5 s, so the first check comes after at least 5 s. A webbox
	 * counts as reconnected once a search again lists one with the same IPv6 address. The loop
	 * ends on a match or once elapsed time reaches maxSeconds*1000; with 600 s that is at most
	 * about 120 polls. Without a match it throws. With a match it waits another 5 s and searches
	 * again for a current entry, and falls back to the old identification if that search misses
	 * it.
	 */
	private static WebboxIdentification getWebboxIdentificationOfReconnectedWebbox(
			WebboxIdentification webboxId, long maxSeconds)
			throws SocketException, InterruptedException {
		WebboxIdentification newWebboxId = null;
		long t0 = System.currentTimeMillis();
		long dt = 0;
		long tMax = maxSeconds * 1000;
		boolean reconnected = false;
		do {
			Thread.sleep(WEBBOX_POLLING_INTERVAL_MILISECONDS);
			dt = System.currentTimeMillis() - t0;
			System.out.println("Waiting for webbox to reconnect... (" + (dt / 1000) + " s)");
			List<WebboxIdentification> webbox10Ids = findType10Webboxes();
			newWebboxId = findWebboxIdentifcationForAddressWithinList(
					webboxId.getIp6Address(), webbox10Ids);
			if (newWebboxId != null) {
				reconnected = true;
			}
		} while (!reconnected && dt < tMax);
		
		if (!reconnected) {
			throw new RuntimeException("Webbox took to long to re-connect!");
		}
		
		//Little extra break to ensure that webbox has IP address, too.
		Thread.sleep(WAIT_FOR_DHCP_RESULT_MILLISECONDS);

		//re-read to get IP address!
		List<WebboxIdentification> webbox10Ids = findType10Webboxes();
		newWebboxId = findWebboxIdentifcationForAddressWithinList(
				webboxId.getIp6Address(), webbox10Ids);
		
		return newWebboxId != null ? newWebboxId : webboxId;
	}
	
	/**
	 * Returns the first entry whose IPv6 address equals the given one, or null. The address must
	 * be non-null because equals is called on it.
	 */
	private static WebboxIdentification findWebboxIdentifcationForAddressWithinList(
			String address, List<WebboxIdentification> webboxIds) {
		WebboxIdentification webboxId = null;

		for (WebboxIdentification wi : webboxIds) {
			if (address.equals(wi.getIp6Address())) {
				webboxId = wi;
				break;
			}
		}
		
		return webboxId;
	}
	
	private static void showConfigXmlAction(WebboxIdentification webboxId,
			String password) throws Exception {
		String xmlStr = readConfigXmlFromWebbox(webboxId.getIp6Address(), password);
		System.out.println("Config.xml is:\n" + xmlStr);
	}
	
	private static void readConfigXmlAction(WebboxIdentification webboxId,
			String password) throws Exception {
		// The default name is a relative path, so the file lands in the working directory unless
		// the user enters another path.
		String path = createDefaultConfigXmlPath(webboxId);
		String entry = askForFilePath("Path to file in which to store read config.xml ([Enter] = "
				+ path + "): ");
		if (!"".equals(entry)) {
			path = entry;
		}
		File file = new File(path);
		// The file is opened only after the read succeeds, so a failed login or read leaves no
		// empty file behind.
		String xmlStr = readConfigXmlFromWebbox(webboxId.getIp6Address(), password);
		writeToFile(file, xmlStr);
	}
	
	private static void writeConfigXmlAction(WebboxIdentification webboxId,
			String password) throws Exception {
		// The file is read before any login, so a missing file aborts without contacting the
		// webbox.
		String path = askForFilePath("Path to config.xml file to be written to webbox: ");
		File file = new File(path);
		String xmlStr = readFromFile(file);
		writeConfigXmlToWebbox(webboxId.getIp6Address(), password, xmlStr);
	}
	
	/**
	 * Produces config-<serial number>-<local time as yyyyMMddHHmmss>.xml.
	 */
	private static String createDefaultConfigXmlPath(WebboxIdentification webboxId) {
		//default path is `config-<SERNO>-<current date & time>.xml`
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_ENTRY_FORMAT);
		return "config-" + webboxId.getSerialNumber() + "-"
				+ format.format(new Date()) + ".xml";
	}

	private static String askForFilePath(String message) throws IOException {
		System.out.print(message);
		return readLineFromStdin();
	}	
	
	/**
	 * Decodes as UTF-8 and rejoins the lines with \n. CRLF endings therefore become LF, and
	 * non-empty content always ends with \n.
	 */
	private static String readFromFile(File file) throws IOException {
		
		StringBuilder fileContent = new StringBuilder();	
		FileInputStream fis = new FileInputStream(file);
		InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
		BufferedReader in = new BufferedReader(isr);
		String line;
		while ((line = in.readLine()) != null) {
			fileContent.append(line).append("\n");
		}
		in.close();
		
		return fileContent.toString();		
	}
	
	/**
	 * Overwrites any existing file. Closing the writer flushes its buffer before fos is closed
	 * again in finally.
	 */
	private static void writeToFile(File file, String str) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
			out.write(str);
			out.close();
		}
		finally {
			fos.close();
		}
	}
	
	/**
	 * Any failure propagates, so the method returns only after a successful read and decrypt.
	 */
	private static String readConfigXmlFromWebbox(String address, String password) throws Exception {
		boolean isLoggedIn = false;
		String xmlStr = null;
		
		try {
			isLoggedIn = executeLogin(address, password);
			xmlStr = executeRead(address);
		}
		finally {
			if (isLoggedIn) {
				executeLogout(address);
			}
		}
		return xmlStr;
	}

	private static void writeConfigXmlToWebbox(String address, String password,
			String xmlStr) throws Exception {
		boolean isLoggedIn = false;
		
		try {
			isLoggedIn = executeLogin(address, password);
			executeWrite(address, xmlStr);
		}
		finally {
			if (isLoggedIn) {
				executeLogout(address);
			}
		}

	}	
	
	/**
	 * The time is asked for first, so an unparsable entry throws ParseException before any login.
	 * The time is sent in the JVM's default zone with no offset.
	 */
	private static void setTimeAction(WebboxIdentification webboxId,
			String password) throws Exception {
		Date dateTime = askForDateAndTime();
		String dateTimeStr = createWebboxDateTimeString(dateTime);
		setTimeOnWebbox(webboxId.getIp6Address(), password, dateTimeStr);
	}
	
	/**
	 * An empty line means the current time; any other entry is parsed with the yyyyMMddHHmmss
	 * pattern.
	 */
	private static Date askForDateAndTime() throws IOException, ParseException {
		Date dateTime = null;
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(	DATE_TIME_ENTRY_FORMAT);
		System.out.print("Enter date/time in yyyyMMddHHmmss format ([ENTER] = current time): ");
		String dateTimeStr = readLineFromStdin();
		if ("".equals(dateTimeStr)) {
			dateTime = new Date();
		} else {
			dateTime = dateTimeFormat.parse(dateTimeStr);
		}
		return dateTime;
	}
	
	private static String createWebboxDateTimeString(Date dateTime) {
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(WEBBOX_10_DATE_TIME_FORMAT);
		return dateTimeFormat.format(dateTime);
	}
	
	private static void setTimeOnWebbox(String address, String password,
			String dateTimeStr) throws Exception {
		boolean isLoggedIn = false;
		try {
			isLoggedIn = executeLogin(address, password);
			executeSetTime(address, dateTimeStr);
		}
		finally {
			if (isLoggedIn) {
				executeLogout(address);
			}
		}
	}	
	
	private static void quitAction() {
		System.out.println("Bye!");
		System.exit(0);
	}
	
	/**
	 * OK and ALREADY_IN_USE_ERROR both count as a usable session, and anything else throws
	 * WebboxLoginException. The method therefore either returns true or throws, and callers'
	 * logout guards depend only on whether it threw.
	 */
	private static boolean executeLogin(String address, String password)
			throws Exception {
		boolean isLoggedIn = false;
		String response = executor.login(address, password);
		if (!Webbox10Response.OK.equalsResponse(response)) {
			//OK or already in use -> we have a connection to webbox
			if (!Webbox10Response.ALREADY_IN_USE_ERROR.equalsResponse(response)) {
				throw new WebboxLoginException(Webbox10Cli.class, response);
			}
		}
		isLoggedIn = true;

		return isLoggedIn;
	}
	
	/**
	 * An error response is thrown with the raw response as its message. Any other response is
	 * decrypted and echoed.
	 */
	private static String executeRead(String address) throws Exception {
		String response = executor.read(address);
		if (Webbox10Response.isError(response)) {
			throw new RuntimeException(response);
		}
		String xmlStr = cryptor.decrypt(response);
		System.out.println("Read:\n" + xmlStr);
		return xmlStr;
	}
	
	private static void executeWrite(String address, String xmlStr)
			throws Exception {
		// Echoed before encryption, so the console shows the payload even if the write fails.
		System.out.println("Writing:\n" + xmlStr);
		String response = executor.write(address, cryptor.encrypt(xmlStr));
		if (Webbox10Response.isError(response)) {
			throw new RuntimeException(response);
		}
	}
	
	/**
	 * Called from finally blocks, where an exception thrown here replaces any exception already
	 * propagating from the try.
	 */
	private static void executeLogout(String address) throws Exception {
		String response = executor.logout(address);
		if (Webbox10Response.isError(response)) {
			throw new RuntimeException(response);
		}
	}
	
	private static void executeSetTime(String address, String dateTimeStr)
			throws Exception {
		String response = executor.setDateTime(address, dateTimeStr);
		if (Webbox10Response.isError(response)) {
			throw new RuntimeException(response);
		}
	}
	
}
