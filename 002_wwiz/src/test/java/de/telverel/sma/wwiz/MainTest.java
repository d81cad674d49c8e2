package de.telverel.sma.wwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Assume;
import org.junit.Test;

import de.telverel.sma.wwiz.model.WebboxConfigurationFile;
import stubs.starter.StarterStandIn;

/**
 * wwiz from its start (Main with its own contexts, Jetty on the port given with -port), the pages
 * posted as the browser posts them. Main returns when Jetty has stopped, so it runs in a thread.
 * The finder multicasts: run inside stubs/netns.sh.
 */
public class MainTest extends RunningWizard {

	@Test
	public void theStartPageMovesOnToTheLanguagePageWhereForwardWaitsForTheLicence() throws Exception {
		start();
		has("/wwiz/init", request(base.replace("wwiz/", "")));
		has("data-relocate=\"start\"", request(base + "init"));
		String language = request(base + "start");
		has("name=\"licenseAccepted\"", language);
		has("name=\"_forward\" value=\"Next\" class=\"next\" onclick=\"wwizButton=this\" disabled", language);
	}

	@Test
	public void germanIsKeptAndTheAcceptedLicenceIsNotAskedAgain() throws Exception {
		start();
		request(base + "start");
		has("<h1>Willkommen</h1>", post("start", "_page=0", "language=de", "licenseAccepted="));
		// the licence from the menu, and back to the page the user came from
		has("/documentation/license.de.txt", request(base + "license?backToWizard=start"));
		has("name=\"licenseAccepted\"", post("license", "backToWizard=start", "_backward="));
		has("<h1>Bevor Sie beginnen</h1>", post("start", "_page=0", "licenseAccepted=1", "_forward="));
		stop();

		start();
		String language = request(base + "start");
		has("<h1>Willkommen</h1>", language);
		assertFalse(language.contains("name=\"licenseAccepted\""));
		has(">Sprache</a>", language);
	}

	@Test
	public void theBasicInfoPageHiddenOnceIsSkipped() throws Exception {
		start();
		request(base + "start");
		has("WebBox-20_PO_WebBox-in-Betrieb-nehmen_NET.png", post("start", "_page=0", "licenseAccepted=1", "_forward="));
		has("<h1>Searching</h1>", post("start", "_page=1", "_userPreferences.hideBasicInfo=on",
				"userPreferences.hideBasicInfo=true", "_forward="));
		request(base + "start");
		has("<h1>Searching</h1>", post("start", "_page=0", "_forward="));
	}

	/** The starter program reports IPv6 as disabled: only in the network namespace of stubs/netns.sh (lo, v0, v1). */
	@Test
	public void theEnableIpv6PageAsksTheStarterProgramAndQuits() throws Exception {
		Path all = Path.of("/proc/sys/net/ipv6/conf/all/disable_ipv6"), lo = Path.of("/proc/sys/net/ipv6/conf/lo/disable_ipv6");
		for (NetworkInterface link : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			Assume.assumeTrue(Arrays.asList("lo", "v0", "v1").contains(link.getName()));
		}
		int starterPort = freePort();
		try (DatagramSocket probe = new DatagramSocket()) {
			Files.writeString(all, "1");
			Files.writeString(lo, "0");
			Thread starter = new Thread(() -> {
				try {
					StarterStandIn.main(new String[] { String.valueOf(starterPort) });
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			starter.setDaemon(true);
			starter.start();
			// its first answer shows it has read the setting, which can go back for the other tests
			probe.setSoTimeout(200);
			byte[] question = "wjs-IsIPv6Disabled?".getBytes(StandardCharsets.US_ASCII);
			DatagramPacket answer = new DatagramPacket(new byte[32], 32);
			for (boolean answered = false; !answered;) {
				probe.send(new DatagramPacket(question, question.length, InetAddress.getByName("127.0.0.1"), starterPort));
				try {
					probe.receive(answer);
					answered = true;
				} catch (IOException notYet) {
				}
			}
		} finally {
			Files.writeString(all, "0");
		}
		start("-windowsStarterPort", String.valueOf(starterPort));
		request(base + "start");
		post("start", "_page=0", "licenseAccepted=1", "_forward=");
		has("<h1>Enable IPv6</h1>", post("start", "_page=1", "_forward="));
		has("IPv6 has been enabled. Please start the assistant again.", post("start", "_page=3", "_forward="));
		program.join(10000);
		assertFalse(program.isAlive());
	}

	@Test
	public void aboutGoesBackToTheWizardPage() throws Exception {
		start();
		request(base + "start");
		has("<span class=\"label\">Version: </span> 1.0 </p>", request(base + "about?backToWizard=start"));
		has("name=\"licenseAccepted\"", post("about", "backToWizard=start", "_backward="));
	}

	@Test
	public void globalizationJsHasTheTextsOfTheChosenLanguage() throws Exception {
		start();
		request(base + "start");
		has("months_long: [\"January\",\"February\"", request(base + "culture/globalization.js"));
		post("start", "_page=0", "language=de");
		String js = request(base + "culture/globalization.js");
		has("months_long: [\"Januar\",\"Februar\",\"März\"", js);
		has("var file_overwriteConfirm = \"Die Datei gibt es schon. Ersetzen?\";", js);
	}

	/** The file browser is the one of the folder of saved settings also when the setup is entered first. */
	@Test
	public void checkFileNameLooksIntoTheFolderOfTheSavedSettings() throws Exception {
		start();
		has("name=\"password\"", request(base + "setup?serialnumber=2130012345&susyId=109&ip6Address=127.0.0.5"));
		File folder = WebboxConfigurationFile.createDefaultSavePath();
		assertTrue(new File(folder, "Roof 2130012345.wbpfl").createNewFile());
		assertEquals("FILE_EXISTS", request(base + "fileBrowser/checkFileName?fileName=Roof+2130012345"));
		assertEquals("OK", request(base + "fileBrowser/checkFileName?fileName=Barn+2130012345"));
	}

	@Test
	public void quitStopsJettyAndTheWatchdogKeepsNoThreadAlive() throws Exception {
		start();
		has("<h1>Finished</h1>", request(base + "quit"));
		program.join(10000);
		assertFalse(program.isAlive());
		assertEquals("", request(base + "init"));
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.getName(), thread.getName().startsWith("Timer-") && !thread.isDaemon());
		}
	}

	/** A wrong link gives the error page; leaving it ends the program. */
	@Test
	public void theErrorPageQuitsTheProgram() throws Exception {
		start();
		request(base + "start");
		String error = request(base + "about");
		has("<h1>Error</h1>", error);
		has("action=\"start\"", error);
		has("<h1>Finished</h1>", post("start", "_page=0", "_exception=true", "_cancel=Cancel"));
		program.join(10000);
		assertFalse(program.isAlive());
	}

	/** The page has the text, whitespace runs taken as one blank. */
	private static void has(String text, String html) {
		assertTrue(html, html.replaceAll("\\s+", " ").contains(text));
	}
}
