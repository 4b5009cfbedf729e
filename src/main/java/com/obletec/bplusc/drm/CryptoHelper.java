/*
 * Static byte helpers for the DRM classes: decoding text through ByteEncoder, MD5 digests as raw
 * bytes or as ByteEncoder text, AES/CBC/PKCS5Padding decryption, and unpacking gzip data in
 * memory. Callers use the static methods directly, and the lazily created instance holds no state.
 * Most failures are printed and turned into a fallback value rather than thrown.
 */
package com.obletec.bplusc.drm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoHelper {
	private static CryptoHelper singleton = null;
	
	private CryptoHelper() {
		
	}
	
	public static CryptoHelper getInstance() {
		if (singleton == null) {
			singleton = new CryptoHelper();
		}
		return singleton;
	}
    
    
    
    /**
     * If ByteEncoder.decode throws IOException, the result falls back to the raw bytes of the
     * input in the platform default charset, so a decode failure still yields bytes.
     */
    public static byte[] decodeToBytes(String data) {
        byte[] resultData = null;
        
        try {
            resultData = ByteEncoder.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
            resultData = data.getBytes();
        }
        
        return resultData;
    }
    
    /**
     * MD5 is a digest every Java platform must provide, so its NoSuchAlgorithmException is
     * rethrown unchecked instead of being declared. The result is always 16 bytes.
     */
    public static byte[] md5(byte[] data) {
        byte[] md5Data = null;
    	MessageDigest messageDigest = null;
    
    	try {
    		messageDigest = MessageDigest.getInstance("MD5");
    		messageDigest.reset();
    		md5Data = messageDigest.digest(data);
    	} catch (NoSuchAlgorithmException e) {
    	    throw new RuntimeException(e);
    	}
        
        return md5Data;
    }
    
    
    
    /**
     * The key must be a valid AES length (16, 24 or 32 bytes) and vi must be 16 bytes, or init
     * throws. A wrong key usually surfaces as BadPaddingException from doFinal. DrmCertManager
     * passes a 16-byte MD5 value here, which gives AES-128.
     */
    public static byte[] aesDecrypt(byte[] vi, byte[] key, byte[] data)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec;
        IvParameterSpec ivSpec;
        keySpec = new SecretKeySpec(key, "AES");
        ivSpec = new IvParameterSpec(vi);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(data);
    }
    
    /**
     * Encodes all 16 MD5 bytes with ByteEncoder and returns the bytes of that string. Request and
     * response digests are compared as these strings.
     */
    public static byte[] md5Hex(byte[] data) {
        byte[] md5HexData = null;
        byte[] md5Data = md5(data);
        
        md5HexData = ByteEncoder.encode(md5Data, md5Data.length).getBytes();
        
        return md5HexData;
    }
    
    /**
     * Reads in 512-byte chunks until EOF. An IOException, for example on input that is not gzip,
     * returns null. A null input makes ByteArrayInputStream throw NullPointerException, which is
     * caught and falls through to return an empty array.
     */
    public static byte[] gunzip(byte[] gzip) {
        GZIPInputStream in = null;
        byte[] buffer = new byte[512];
        int byteRead = 0;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(gzip));
            
            while ((byteRead = in.read(buffer)) != -1) {
                bout.write(buffer, 0, byteRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
        	e.printStackTrace();
		} finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return bout.toByteArray();
    }
}
