package de.telverel.sma.wwiz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.telverel.sma.wwiz.model.Webbox10CommandExecutor;
import stubs.webbox10.Webbox10StandIn;

/** The tool in its own JVM, typed at like a user, against the data logger stand-in on 127.0.0.3. */
public class Webbox10CliTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String PASSWORD_PROMPT = "installer password";

	private Webbox10StandIn device;

	@Before
	public void startDevice() throws Exception {
		device = newDevice();
	}

	@After
	public void stopDevice() {
		device.stop();
	}

	@Test
	public void findsTheDeviceAndShowsItsConfig() throws Exception {
		StringBuilder out = new StringBuilder();
		assertEquals(0, run(out, "Your choice:", "s", PASSWORD_PROMPT, ""));
		assertTrue(out.toString(), out.indexOf("1: My Plant (Serial no. 150012345, IP 127.0.0.3 / 127.0.0.3)") > 0);
		assertTrue(out.toString(), out.indexOf("Config.xml is:\n" + device.getConfigXml()) > 0);
	}

	@Test
	public void aSessionAlreadyInUseIsTakenAsConnected() throws Exception {
		new Webbox10CommandExecutor().login("127.0.0.3", "sma");
		StringBuilder out = new StringBuilder();
		run(out, "Your choice:", "s", PASSWORD_PROMPT, "");
		assertTrue(out.toString(), out.indexOf("Config.xml is:") > 0);
	}

	@Test
	public void enablingDhcpReportsTheNewAddress() throws Exception {
		StringBuilder out = new StringBuilder();
		run(out, "Your choice:", "1", PASSWORD_PROMPT, "");
		assertTrue(out.toString(), out.indexOf("New IPv4 address is: 127.0.0.4") > 0);
		assertTrue(device.getConfigXml().contains("<Key>NetworkSettings_DhcpUsage</Key>\r\n    <Value>true</Value>"));
	}

	@Test
	public void savesTheConfigToAFile() throws Exception {
		File file = new File(tmp.getRoot(), "saved.xml");
		run(new StringBuilder(), "Your choice:", "r", PASSWORD_PROMPT, "", "store read config.xml", file.getPath());
		assertEquals(device.getConfigXml(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void writesAConfigFileToTheDevice() throws Exception {
		File file = new File(tmp.getRoot(), "edited.xml");
		Files.write(file.toPath(), device.getConfigXml().replace("My Plant", "Barn").getBytes(StandardCharsets.UTF_8));
		run(new StringBuilder(), "Your choice:", "w", PASSWORD_PROMPT, "", "written to webbox", file.getPath());
		assertTrue(device.getConfigXml().contains("<Value>Barn</Value>"));
	}

	@Test
	public void setsTheDeviceTime() throws Exception {
		run(new StringBuilder(), "Your choice:", "t", PASSWORD_PROMPT, "", "Enter date/time", "20300102030405");
		assertEquals("2030-01-02 03:04", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(device.getTime()));
	}

	@Test(timeout = 60000)
	public void answersPipedAllAtOnceReachTheirPrompts() throws Exception {
		run(new StringBuilder(), "Your choice:", "t\n\n20300102030405");
		assertEquals("2030-01-02 03:04", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(device.getTime()));
	}

	@Test
	public void quitEndsWithExitCodeZero() throws Exception {
		StringBuilder out = new StringBuilder();
		assertEquals(0, run(out, "Your choice:", "q"));
		assertTrue(out.toString(), out.indexOf("Bye!") > 0);
	}

	private static Webbox10StandIn newDevice() throws Exception {
		Webbox10StandIn device = new Webbox10StandIn("127.0.0.3", "127.0.0.4", "150012345", "sma",
				Webbox10StandIn.defaultConfigXml());
		device.start();
		return device;
	}

	private static int run(StringBuilder out, String... promptsAndLines) throws Exception {
		return TypedSession.run(Webbox10Cli.class, Collections.<String>emptyList(), out, promptsAndLines);
	}
}
