package de.telverel.sma.wwiz.model;

/* Classes/Interfaces */
/**
 * Provides methods for encrypting and decrypting webbox data.
 * 
 */
public interface WebboxCryptor
{
    /**
     * Encrypts the given string.
     * 
     * @param str The string to encrypt.
     * @return The encrypted string.
     */
    String encrypt(String str);
    
    /**
     * Decrypts the given string.
     * 
     * @param str The string to decrypt.
     * @return The decrypted string.
     */
    String decrypt(String str);
}
