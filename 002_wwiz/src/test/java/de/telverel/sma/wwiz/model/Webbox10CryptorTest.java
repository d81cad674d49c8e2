package de.telverel.sma.wwiz.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Webbox10CryptorTest {

	/** 'A' 0x41 ^ 0x80 = 0xC1, 'B' 0x42 ^ 0x05 = 0x47; base64 of C1 47 is "wUc=" (commons-codec 1.4 adds a CRLF). */
	@Test
	public void xorsEvenAndOddBytesThenEncodesBase64() {
		Webbox10Cryptor cryptor = new Webbox10Cryptor();
		assertEquals("wUc=", cryptor.encrypt("AB").trim());
		assertEquals("AB", cryptor.decrypt("wUc="));
	}
}
