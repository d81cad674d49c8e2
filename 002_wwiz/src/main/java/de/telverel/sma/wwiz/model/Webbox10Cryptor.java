package de.telverel.sma.wwiz.model;

import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64-Encoded Cryptor of the Webbox 1.0 Firmware.
 */
public class Webbox10Cryptor implements WebboxCryptor {

    /**
     * Polynom the cryption masks are derived from
     */
    private static final short POLYNOMIAL = (short) 0x8005;

    /**
     * The CRYPTION mask high byte
     */
    private static final byte POLY_HIGH = (byte) (POLYNOMIAL >> 8);

    /**
     * The CRYPTION mask low byte
     */
    private static final byte POLY_LOW = (byte) POLYNOMIAL;
	
	/**
	 * Base64 codec
	 */
	private static final Base64 BASE64_CODEC = new Base64();
	

	/** 
	 * XORs the buffer in place with the polynomial bytes
	 * @param buffer
	 */
    private void xorData(final byte[] buffer, final byte polyHigh, final byte polyLow) { 
        // XOR even bytes with the high mask byte, odd bytes with the low mask byte.
        for (int i = 0; i<buffer.length; i += 2) {
            buffer[i] = (byte) (buffer[i] ^ polyHigh);
        }
        for (int i = 1; i<buffer.length; i += 2) {
            buffer[i] = (byte) (buffer[i] ^ polyLow); 
        }
    }
	
	/**
	 * Encrypt data (Webbox 1.0)
	 * @param rawData raw data
	 * @return Encrypted and encoded data
	 */
	@Override
	public String encrypt(final String rawData) {
	    byte[] data = rawData.getBytes(Charset.forName("UTF-8"));
	    xorData(data, POLY_HIGH, POLY_LOW);
        return new String(BASE64_CODEC.encode(data)); 	
	}


	/**
	 * Decrypt data (Webbox 1.0)
	 * @param encData encrypted and encoded data
	 * @return Decrypted and decoded raw data
	 */
	@Override
	public String decrypt(final String encData) {
	    byte[] data = BASE64_CODEC.decode(encData);
	    xorData(data, POLY_HIGH, POLY_LOW);
	    return new String(data, Charset.forName("UTF-8"));
	}
	
}
