package de.telverel.sma.wwiz.model.sunnyportal;

import java.io.File;

import stubs.portal.PortalStandIn;

/**
 * Test helper: the portal stand-in with its users file, and one key store for the whole test JVM,
 * which the JVM's default SSL context (made once) is told to trust.
 */
public class TrustedPortal {

	private static PortalStandIn portal;

	/** Port 0 = any free port; returns the port. */
	public static int start(int port) throws Exception {
		portal = new PortalStandIn(PortalStandIn.class.getResourceAsStream("portal-users.txt"));
		return portal.start(port, new File(trustStore()));
	}

	public static void stop() {
		portal.stop();
	}

	public static String trustStore() throws Exception {
		if (System.getProperty("javax.net.ssl.trustStore") == null) {
			File file = File.createTempFile("portal", ".p12");
			file.delete();
			file.deleteOnExit();
			System.setProperty("javax.net.ssl.trustStore", file.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", PortalStandIn.STORE_PASSWORD);
		}
		return System.getProperty("javax.net.ssl.trustStore");
	}
}
