package de.telverel.sma.wwiz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.telverel.sma.wwiz.model.sunnyportal.TrustedPortal;
import stubs.portal.PortalStandIn;

/** The tool in its own JVM, typed at like a user: one line after each prompt. */
public class SunnyPortalCliTest {

	private static int port;

	@BeforeClass
	public static void startPortal() throws Exception {
		port = TrustedPortal.start(0);
	}

	@AfterClass
	public static void stopPortal() {
		TrustedPortal.stop();
	}

	@Test
	public void authenticatesAndListsThePlantsWithTheDefaultCredentials() throws Exception {
		StringBuilder out = new StringBuilder();
		assertEquals(0, run(out, "Your choice:", "a", "portal email", "", "portal password", ""));
		assertTrue(out.toString(), out.indexOf("Roof east [8a2f1c40-0d3e-4b7e-9c11-5e6f7a8b9c01]") > 0);
		assertTrue(out.toString(), out.indexOf("Barn & garage [0c9d8e7f-6a5b-4c3d-2e1f-0a9b8c7d6e02]") > 0);
	}

	@Test
	public void aWrongPasswordEndsWithExitCodeOne() throws Exception {
		StringBuilder out = new StringBuilder();
		assertEquals(1, run(out, "Your choice:", "a", "portal email", "", "portal password", "wrong"));
		assertTrue(out.toString(), out.indexOf("AuthenticationException: authentication-error") > 0);
	}

	@Test(timeout = 60000)
	public void answersPipedAllAtOnceReachTheirPrompts() throws Exception {
		StringBuilder out = new StringBuilder();
		assertEquals(0, run(out, "Your choice:", "a\n\n"));
		assertTrue(out.toString(), out.indexOf("Roof east [8a2f1c40-0d3e-4b7e-9c11-5e6f7a8b9c01]") > 0);
	}

	private static int run(StringBuilder out, String... promptsAndLines) throws Exception {
		return TypedSession.run(SunnyPortalCli.class, Arrays.asList("-Djavax.net.ssl.trustStore=" + TrustedPortal.trustStore(),
				"-Djavax.net.ssl.trustStorePassword=" + PortalStandIn.STORE_PASSWORD,
				"-Dwwiz.portalAuthority=127.0.0.1:" + port), out, promptsAndLines);
	}
}
