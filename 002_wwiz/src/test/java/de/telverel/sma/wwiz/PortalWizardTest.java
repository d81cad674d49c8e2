package de.telverel.sma.wwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.telverel.sma.wwiz.model.sunnyportal.TrustedPortal;
import stubs.webbox20.Webbox20StandIn;

/**
 * The setup wizard's data section against the portal stand-in: wwiz from its start (Main with its
 * own contexts, the portal address set by wwiz.portalAuthority), the newer data logger played by its
 * stand-in, the pages posted as a browser posts them. The device stand-in multicasts: run inside
 * stubs/netns.sh.
 */
public class PortalWizardTest extends RunningWizard {

	private static final String CHOSEN = "0c9d8e7f-6a5b-4c3d-2e1f-0a9b8c7d6e02";

	@Test
	public void thePortalLoginListsThePlantsAndTheChosenOneIsWrittenToTheDevice() throws Exception {
		Webbox20StandIn device = new Webbox20StandIn("127.0.0.5", "127.0.0.6", "2130012345", "Logger", "installer",
				"user", "127.0.0.1:1");
		device.start();
		int portalPort = freePort();
		System.setProperty("wwiz.portalAuthority", "127.0.0.1:" + portalPort);
		TrustedPortal.trustStore();
		try {
			start();
			page(0, request(base + "setup?ip6Address=127.0.0.5&ip4Address=127.0.0.5&serialnumber=2130012345"
					+ "&susyId=109&interfaceName=v0"));
			page(1, post("setup", "_page=0", "userName=Installer", "password=installer", "_forward="));
			page(2, post("setup", "_page=1", "instMode=instModeExt", "_forward="));
			page(4, post("setup", "_page=2", "useStoredConfig=0", "_forward="));
			page(5, post("setup", "_page=4", "_forward="));
			page(6, post("setup", "_page=5", "_forward="));
			page(9, post("setup", "_page=6", "webboxConfiguration.useDhcp=1", "_forward="));
			String[] data = { "_page=9", "webboxConfiguration.useSunnyPortal=true", "_webboxConfiguration.ftpOn=",
					"_forward=" };
			// the portal does not answer yet: its error page, and back
			page(12, post("setup", data));
			page(9, post("setup", "_page=12", "_backward="));
			TrustedPortal.start(portalPort);
			page(10, post("setup", data));
			String[] login = { "_page=10", "webboxConfiguration.portalUser=demo.user@portal.example",
					"webboxConfiguration.portalPassword=wrong", "_forward=" };
			assertTrue(page(10, post("setup", login)).contains("class=\"errors\""));
			login[2] = "webboxConfiguration.portalPassword=PASSWORD_PLACEHOLDER";
			String plants = page(11, post("setup", login));
			assertTrue(plants, plants.contains("Roof east") && plants.contains("value=\"" + CHOSEN + "\""));
			page(15, post("setup", "_page=11", "plantSelected=" + CHOSEN, "_forward="));
			// back from the summary to the plant list, which offers "None of these" once
			plants = page(11, post("setup", "_page=15", "_backward="));
			assertEquals(plants, plants.indexOf("None of these"), plants.lastIndexOf("None of these"));
			page(15, post("setup", "_page=11", "plantSelected=" + CHOSEN, "_forward="));
			page(20, post("setup", "_page=15", "_forward="));
			awaitTalker("isWriting");
			page(22, post("setup", "_page=20"));
			assertEquals(CHOSEN, device.get("68008D2180"));
		} finally {
			stop();
			device.stop();
			TrustedPortal.stop();
		}
	}
}
