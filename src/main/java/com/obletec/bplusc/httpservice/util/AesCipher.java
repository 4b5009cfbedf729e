/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding and carries the ciphertext as text
 * through ByteEncoder. decrypt keys with the MD5 of a fixed key built from ErrorMessages parts,
 * and encrypt takes raw key bytes. The seeded pair keys with the MD5 of the seed, so
 * decryptWithSeed reverses encryptWithSeed for the same seed. On failure the decrypt methods
 * return "" and the encrypt methods return null. Strings are converted with the platform default
 * charset.
 */
package com.obletec.bplusc.httpservice.util;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.obletec.bplusc.drm.ByteEncoder;
import com.obletec.bplusc.util.ErrorMessages;

public final class AesCipher {

    /**
     * Built once, when the class loads, from two parts.
     */
    private static String secretKey = new StringBuilder(String.valueOf(ErrorMessages.getKeyHead())).append(ErrorMessages.getKeyTail()).toString();

    /**
     * If decoding throws, the null bytes make doFinal fail, and the caught exception yields "".
     */
    public static String decrypt(String encryptedText)
    {
        String str = "";
        try
        {
            Object encryptedBytes = null;
            try {
				encryptedBytes = ByteEncoder.decode(encryptedText);
			} catch (IOException e) {
				e.printStackTrace();
			}
            // MD5 yields 16 bytes, so this is AES-128.
            byte[] rawKey = md5(secretKey);
    		SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key);
            Object decryptedBytes = cipher.doFinal((byte[])encryptedBytes);
            str = new String((byte[])decryptedBytes);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return str;
    }

    /**
     * The key bytes must be 16, 24 or 32 long, or init throws and null is returned.
     */
    public static String encrypt(String plaintext, byte[] encryptBytes)
    {
        String encodedString;
        try
        {
        	SecretKeySpec key = new SecretKeySpec(encryptBytes, "AES");
        	Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        	cipher.init(Cipher.ENCRYPT_MODE, key);
        	byte[] encryptedData = cipher.doFinal(plaintext.getBytes());
    		encodedString = ByteEncoder.encode(encryptedData, encryptedData.length);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();

            encodedString = null;
        }

        return encodedString;
    }

    public static String encryptWithSeed(String plain, byte[] seedBytes)
    {
        String encodedString;
        try
        {
            byte[] raw = seedKey(seedBytes);
            
        	SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        	Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

        	cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        	byte[] cipherByte = cipher.doFinal(plain.getBytes());

        	encodedString = ByteEncoder.encode(cipherByte, cipherByte.length);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            encodedString = null;
        }

        return encodedString;
    }
    
    /**
     * The 128-bit key for a seed: its MD5 digest, the same on the JVM and on every Android. A
     * seeded "SHA1PRNG" of the "Crypto" provider used to make it; that provider is gone since
     * API 24, so no key came out and a saved account or password read back empty.
     */
    private static byte[] seedKey(byte[] seedBytes) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(seedBytes);
    }

    private static byte[] md5(String str) {
		MessageDigest digest = null;
		if (str != null) {
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			digest.update(str.getBytes());
			return digest.digest();
		}
		return null;
	}

    /**
     * Needs the same seed bytes that encryptWithSeed used.
     */
    public static String decryptWithSeed(String decriptString, byte[] seedBytes)
    {
        String str;
     
        try
        {
            byte[] encryptBytes = ByteEncoder.decode(decriptString);
            byte[] raw = seedKey(seedBytes);
            
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE,skeySpec);
            byte[] byteTxt = cipher.doFinal(encryptBytes);
            str =  new String(byteTxt);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            str = "";
        }

        return str;
    }
}
