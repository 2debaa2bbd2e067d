/*
 * Encrypts and decrypts with triple DES in CBC mode with PKCS5 padding, framing each ciphertext as
 * an 8-byte IV followed by the encrypted body. The string-keyed overloads build the key from the
 * UTF-8 bytes of the key string. The String-data overloads also wrap the result in Base64 text,
 * and unwrap it again before decrypting.
 */
package com.bravorio.mobilesp.localstorage.utils;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESSecurityUtils {
	
    public static String CIPHER_ALGORITHM = "DESede";

    public static String CIPHER_PADDING = "DESede/CBC/PKCS5Padding";

    public static Key newKey() throws Exception {
        SecureRandom sr = new SecureRandom(); 
        KeyGenerator keyGen;
        keyGen = KeyGenerator.getInstance(CIPHER_ALGORITHM);
        // A 112-bit size asks for two-key triple DES.
        keyGen.init(112, sr);
        return keyGen.generateKey();
    }

    public static Key loadKey(byte[] data) throws Exception {
        byte[] keyBytes = new byte[24];
        // The key uses the first 24 bytes, zero-padded when shorter. A 16-byte key string
        // therefore leaves its last 8 bytes zero, and bytes past 24 are ignored.
        System.arraycopy(data, 0, keyBytes, 0, data.length<=24?data.length:24);
        DESedeKeySpec dks = new DESedeKeySpec(keyBytes);
        SecretKeyFactory keyFactory = SecretKeyFactory.
        								getInstance(CIPHER_ALGORITHM);
        return keyFactory.generateSecret(dks);
    }

    public static byte[] encrypt(byte[] data, String stringKey) 
    									throws Exception {
    	return encrypt(data, loadKey(stringKey.getBytes("utf-8")));
    }
    
    public static byte[] decrypt(byte[] data, String stringKey) 
    									throws Exception {
    	return decrypt(data, loadKey(stringKey.getBytes("utf-8")));
    }
    
    /**
     * The result is the random 8-byte IV followed by the ciphertext.
     */
    public static byte[] encrypt(byte[] data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_PADDING);
        // No IV is passed here, so the provider chooses one, and getIV reads it back for the
        // output header.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV();
        byte[] body = cipher.doFinal( data );
        byte[] result = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(body, 0, result, iv.length, body.length);
        return result;
    }

    public static byte[] decrypt(byte[] data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_PADDING);
        // The first 8 bytes are read as the IV and the rest as ciphertext, which matches the
        // layout encrypt produces. Data shorter than 8 bytes fails here.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 8));
        return cipher.doFinal( data, 8, data.length - 8 );
    }
    
    public static String encrypt(String data, String stringKey) 
    															throws Exception {
    	Key key = loadKey(stringKey.getBytes("utf-8"));
    	// A 5-byte UTF-8 plaintext pads to 8 bytes, plus the 8-byte IV, giving 16 bytes, which
    	// becomes 24 Base64 characters without newlines.
    	return Base64Utils.encodeBase64(encrypt(data.getBytes("utf-8"),
    														key));
    }
    
    public static String decrypt(String data, String stringKey) 
    															throws Exception {
    	Key key = loadKey(stringKey.getBytes("utf-8"));
        return new String(decrypt(Base64Utils.decodeBase64(data), 
        									key),"utf-8");
    }
}
