/*
 * Tests PortalTalkerImpl against a portal started once for the class on any free port. The
 * returned port becomes the talker's authority, and the one static talker is shared by both tests.
 */
package de.telverel.sma.wwiz.model.sunnyportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PortalTalkerImplTest {

	private static PortalTalkerImpl talker = new PortalTalkerImpl();

	@BeforeClass
	public static void startPortal() throws Exception {
		talker.setPortalAuthority("127.0.0.1:" + TrustedPortal.start(0));
	}

	@AfterClass
	public static void stopPortal() {
		TrustedPortal.stop();
	}

	/**
	 * The expected value shows how the signature input is built: "DOG" is lower-cased and follows
	 * the last argument, giving the fox sentence that ends in "dog". The Base64 result is then
	 * URL-encoded, so its trailing "=" becomes "%3D".
	 */
	@Test
	public void signatureIsTheUrlEncodedBase64HmacSha1WithTheIdentifierInLowerCase() throws Exception {
		// the published value of HMAC-SHA1("key", "The quick brown fox jumps over the lazy dog")
		assertEquals("3nybhbi3iqa8ino29wqQcBydtNk%3D",
				talker.buildSignature("", "", "DOG", "key", "The quick brown fox jumps over the lazy "));
	}

	@Test
	public void aPlantListSignedWithAnotherKeyGetsTheErrorReply() throws Exception {
		AuthenticationToken token = talker.authenticate("second.user@portal.example", "other-secret");
		assertEquals("Farm house", talker.getPlants(token).get(0).getName());
		try {
			// Appending "x" to the key changes the signature, and the portal's error reply
			// surfaces as AuthenticationException with the message authentication-error.
			talker.getPlants(new AuthenticationToken(token.getIdentifier(), token.getKey() + "x"));
			fail("a bad signature must be refused");
		} catch (AuthenticationException expected) {
			assertEquals("authentication-error", expected.getMessage());
		}
	}
}
