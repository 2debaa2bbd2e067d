/*
 * Provides static RSA helpers on the BC provider: parsing keys from Base64, loading keys from
 * keystores and certificates, generating key pairs, PKCS#1 encryption and decryption, and
 * SHA1withRSA signing. Four single-block methods (encryptByPublicKey, encryptByPrivateKey,
 * decryptByPublicKey, decryptByPrivateKey) each build a fresh RSA/ECB/PKCS1Padding cipher. The
 * chunked encryptData* and decryptData* methods split input by MAX_ENCRYPT_LENGTH and
 * MAX_CIPHER_LENGTH and call those single-block methods once per block. The only state shared
 * between calls is the static size fields, and the chunked methods assume these match the key in
 * use.
 */
package com.bravorio.mobilesp.localstorage.utils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSASecurityUtils {
	public static final String KEY_ALGORITHM = "RSA";
	public static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
	public static final String KEY_PROVIDER = "BC";
	public static final String KEY_KEYSTORE_JKS = "PKCS12";
	/**
	 * Default modulus size in bits for generateKeyPair(). The two block-size fields below are
	 * computed from it once, at class initialization, so assigning it later leaves them unchanged.
	 */
	public static int RSA_KEY_SIZE = 2048;
	
	/**
	 * Looks up the RSA KeyFactory from BC. The cipher methods use only its algorithm name, while
	 * the key-parsing methods use it to build keys.
	 */
	private static KeyFactory getKeyFactory() throws Exception {
		return KeyFactory.getInstance(KEY_ALGORITHM, KEY_PROVIDER);
	}

	/**
	 * @param transformation  KeyFactory.getAlgorithm(), used with PKCS#1 padding
	 */
	private static Cipher getCipher(String transformation) throws Exception {
		// Appends ECB mode and PKCS#1 v1.5 padding, giving RSA/ECB/PKCS1Padding. That padding
		// takes 11 bytes of every block, which is why MAX_ENCRYPT_LENGTH is the block size minus
		// 11.
		return Cipher.getInstance(transformation + "/ECB/PKCS1Padding", KEY_PROVIDER);
	}
	
	/**
	 * Returns an unloaded PKCS12 keystore from BC, so load must be called before any entry is
	 * read, as loadPrivateKeyByStream does.
	 */
	public static KeyStore getKeyStore() throws Exception {
		return KeyStore.getInstance(KEY_KEYSTORE_JKS, KEY_PROVIDER);
	}
	
	public static KeyPairGenerator getKeyPairGenerator() throws Exception {
    	return KeyPairGenerator.getInstance(KEY_ALGORITHM, KEY_PROVIDER);
	}
	
	/**
	 * 密文最大长度
	 */
	public static int MAX_CIPHER_LENGTH = RSA_KEY_SIZE / 8;
	/**
	 * 明文最大长度， 明文最大长度=密文最大长度-11
	 */
	public static int MAX_ENCRYPT_LENGTH = MAX_CIPHER_LENGTH - 11;
	/**
	 * 用私钥分段加密数据
	 * 
	 * @param data
	 *            待加密的明文数据
	 * @param privateKey
	 *            私钥
	 */
	public static byte[] encryptDataByPrivateKey(byte[] data, PrivateKey privateKey) throws Exception {
		// Splits the plaintext into pieces of at most MAX_ENCRYPT_LENGTH bytes and encrypts each
		// into its own MAX_CIPHER_LENGTH slot of the output. With 2048-bit keys that is 245
		// plaintext bytes per 256-byte block.
		int dataLen = data.length;
		byte[] cipherBuffer = null;
		if(dataLen > MAX_ENCRYPT_LENGTH){
			int times;
			// Ceiling division: for 500 bytes, 500 % 245 = 10, so times = 500 / 245 + 1 = 3 and
			// the output is 3 * 256 = 768 bytes.
			if(dataLen % MAX_ENCRYPT_LENGTH == 0){
				times = dataLen / MAX_ENCRYPT_LENGTH;
			}else{
				times = dataLen / MAX_ENCRYPT_LENGTH + 1;
			}
			cipherBuffer = new byte[ MAX_CIPHER_LENGTH * times];
			for(int i = 0; i < times; i++){
				int start = MAX_ENCRYPT_LENGTH * i;
				// end is inclusive and clamped to the last byte, so the final piece may be short.
				// In the 500-byte example the pieces are bytes 0–244, 245–489 and 490–499.
				int end = start + MAX_ENCRYPT_LENGTH - 1 >= dataLen ? dataLen - 1 : start + MAX_ENCRYPT_LENGTH -1;
				byte[] buffer = new byte[end - start + 1];
				System.arraycopy(data, start, buffer, 0, buffer.length);
				buffer = encryptByPrivateKey(buffer, privateKey);
				// Each encrypted piece lands at offset MAX_CIPHER_LENGTH * i, so the
				// decryptDataBy* methods can cut the result back into fixed-size blocks. This
				// relies on the key modulus being RSA_KEY_SIZE bits, so that each ciphertext fills
				// exactly one slot.
				System.arraycopy(buffer, 0, cipherBuffer, MAX_CIPHER_LENGTH * i, buffer.length);
			}
		}else{
			// Input of up to MAX_ENCRYPT_LENGTH bytes, empty input included, is encrypted as one
			// block.
			cipherBuffer = encryptByPrivateKey(data, privateKey);
		}
		return cipherBuffer;
	}

	/**
	 * 用公钥分段加密数据
	 * 
	 * @param data
	 *            待加密的明文数据
	 * @param publicKey
	 *            公钥
	 */
	public static byte[] encryptDataByPublicKey(byte[] data, PublicKey publicKey) throws Exception {
		// Chunks the data exactly as encryptDataByPrivateKey does, but passes each piece through
		// encryptByPublicKey. decryptDataByPrivateKey reverses the resulting layout of fixed
		// MAX_CIPHER_LENGTH blocks.
		int dataLen = data.length;
		byte[] cipherBuffer = null;
		if(dataLen > MAX_ENCRYPT_LENGTH){
			int times;
			if(dataLen % MAX_ENCRYPT_LENGTH == 0){
				times = dataLen / MAX_ENCRYPT_LENGTH;
			}else{
				times = dataLen / MAX_ENCRYPT_LENGTH + 1;
			}
			cipherBuffer = new byte[ MAX_CIPHER_LENGTH * times];
			for(int i = 0; i < times; i++){
				int start = MAX_ENCRYPT_LENGTH * i;
				int end = start + MAX_ENCRYPT_LENGTH - 1 >= dataLen ? dataLen - 1 : start + MAX_ENCRYPT_LENGTH -1;
				byte[] buffer = new byte[end - start + 1];
				System.arraycopy(data, start, buffer, 0, buffer.length);
				buffer = encryptByPublicKey(buffer, publicKey);
				System.arraycopy(buffer, 0, cipherBuffer, MAX_CIPHER_LENGTH * i, buffer.length);
			}
		}else{
			cipherBuffer = encryptByPublicKey(data, publicKey);
		}
		return cipherBuffer;
	}

	/**
     * 用公钥分段解密数据
     */
	public static byte[] decryptDataByPublicKey(byte[] data, PublicKey publicKey) throws Exception {
		byte[] clearBuffer = null;
		// The input is cut into MAX_CIPHER_LENGTH pieces only when it holds two or more whole
		// blocks. A single 256-byte block goes to the else branch and is decrypted in one call.
		if ((data.length / MAX_CIPHER_LENGTH) > 1) {
			// Integer division counts whole blocks only, so bytes after the last full block are
			// not read. For example, 768 bytes give 3 blocks.
			for (int i = 0; i < (data.length / MAX_CIPHER_LENGTH); i++) {
				byte[] cipherBuffer = new byte[MAX_CIPHER_LENGTH];
				System.arraycopy(data, MAX_CIPHER_LENGTH * i, cipherBuffer, 0, MAX_CIPHER_LENGTH);

				byte[] decryptOnceBuffer = decryptByPublicKey(cipherBuffer, publicKey);
				// Each block's plaintext is appended by copying into a new array, and the first
				// block simply becomes the buffer. Block plaintexts can differ in length, such as
				// 245, 245 and 10 bytes for the 500-byte example.
				if (clearBuffer != null && clearBuffer.length > 0) {
					byte[] newBuffer = new byte[clearBuffer.length + decryptOnceBuffer.length];
					System.arraycopy(clearBuffer, 0, newBuffer, 0, clearBuffer.length);
					System.arraycopy(decryptOnceBuffer, 0, newBuffer, clearBuffer.length, decryptOnceBuffer.length);
					clearBuffer = newBuffer;
				} else {
					clearBuffer = decryptOnceBuffer;
				}
			}
		} else {
			clearBuffer = decryptByPublicKey(data, publicKey);
		}
		return clearBuffer;
	}
	
	/**
     * 用私钥分段解密数据
     */
	public static byte[] decryptDataByPrivateKey(byte[] data, PrivateKey privateKey) throws Exception {
		// Mirrors decryptDataByPublicKey with the private key, undoing the fixed-size block layout
		// of encryptDataByPublicKey.
		byte[] clearBuffer = null;
		if ((data.length / MAX_CIPHER_LENGTH) > 1) {
			for (int i = 0; i < (data.length / MAX_CIPHER_LENGTH); i++) {
				byte[] cipherBuffer = new byte[MAX_CIPHER_LENGTH];
				System.arraycopy(data, MAX_CIPHER_LENGTH * i, cipherBuffer, 0, MAX_CIPHER_LENGTH);

				byte[] decryptOnceBuffer = decryptByPrivateKey(cipherBuffer, privateKey);
				if (clearBuffer != null && clearBuffer.length > 0) {
					byte[] newBuffer = new byte[clearBuffer.length + decryptOnceBuffer.length];
					System.arraycopy(clearBuffer, 0, newBuffer, 0, clearBuffer.length);
					System.arraycopy(decryptOnceBuffer, 0, newBuffer, clearBuffer.length, decryptOnceBuffer.length);
					clearBuffer = newBuffer;
				} else {
					clearBuffer = decryptOnceBuffer;
				}
			}
		} else {
			clearBuffer = decryptByPrivateKey(data, privateKey);
		}
		return clearBuffer;
	}
	/**
	 * 用公钥解密数据
	 */
	public static byte[] decryptByPublicKey(byte[] cipherBuffer, PublicKey publicKey) throws Exception {
		// A new cipher is created and initialised on every call, so no Cipher instance is shared
		// between calls. cipherBuffer must fit in one modulus-sized block.
		Cipher cipher = getCipher(getKeyFactory().getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		return cipher.doFinal(cipherBuffer);
	}
	/**
	 * 用私钥解密数据
	 */
	public static byte[] decryptByPrivateKey(byte[] cipherBuffer, PrivateKey privateKey) throws Exception {
		Cipher cipher = getCipher(getKeyFactory().getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(cipherBuffer);
	}

	/**
	 * 用公钥对信息进行加密处理
	 * 
	 * @param data
	 *            待加密的明文数据
	 * @param publicKey
	 *            公钥
	 */
	public static byte[] encryptByPublicKey(byte[] data, PublicKey publicKey) throws Exception {
		Cipher cipher = getCipher(getKeyFactory().getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}
	
	/**
	 * 用私钥对信息进行加密处理
	 * 
	 * @param data
	 *            待加密的明文数据
	 * @param privateKey
	 *            私钥
	 */
	public static byte[] encryptByPrivateKey(byte[] data, PrivateKey privateKey) throws Exception {
		Cipher cipher = getCipher(getKeyFactory().getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}
	
	/**
	 * 用私钥对信息生成数字签名
	 * 
	 * @param data
	 *            待签名数据
	 * @param privateKey
	 *            私钥
	 */
	public static byte[] sign(byte[] data, PrivateKey privateKey) throws Exception {
		// Looks up the algorithm through the default providers rather than BC, and signs all of
		// data in a single update. verify must use the same algorithm and the matching public key.
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(privateKey);
		signature.update(data);
		return signature.sign();
	}
	
	/**
	 * 校验数字签名
	 * 
	 * @param data
	 *            已签名数据
	 * @param publicKey
	 *            公钥
	 * @param sign
	 *            数字签名
	 */
	public static boolean verify(byte[] data, PublicKey publicKey, byte[] sign) throws Exception {
		// A mismatched signature yields false rather than an exception, but malformed signature
		// bytes can still throw.
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(publicKey);
		signature.update(data);
		return signature.verify(sign);
	}
	
	
	/**
	 * 取得私钥
	 * 
	 * @param privateKeyBase64
	 *            BASE64编码的PKCS8私钥
	 */
	public static PrivateKey getPrivateKey(String privateKeyBase64) throws Exception {
		// The decoded bytes must be a PKCS#8 DER structure, which the BC KeyFactory parses.
		byte[] privateKey = Base64Utils.decodeBase64(privateKeyBase64);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
		return getKeyFactory().generatePrivate(pkcs8KeySpec);
	}

	/**
	 * 获得公钥
	 * 
	 * @param publicKeyBase64
	 *            BASE64编码的X509公钥
	 */
	public static PublicKey getPublicKey(String publicKeyBase64) throws Exception {
		// The decoded bytes must be an X.509 SubjectPublicKeyInfo structure; any other encoding
		// makes generatePublic throw InvalidKeySpecException.
		byte[] publicKey = Base64Utils.decodeBase64(publicKeyBase64);
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
		return getKeyFactory().generatePublic(x509KeySpec);
	}

	/**
	 * 通过KEYSTORE获得私钥
	 * 
	 * @param keyStoreFile
	 */
	public static PrivateKey loadPrivateKeyByKeystore(String keyStoreFile, String password, String keyAlias) throws Exception {
		// If opening the file fails, inputStream stays null and the exception from the close
		// attempt is swallowed, so the caller sees the exception from opening.
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(keyStoreFile);
			return loadPrivateKeyByStream(inputStream, password, keyAlias);
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * The same password unlocks both the keystore and the entry under keyAlias. If the alias is
	 * absent, getEntry returns null and the call fails; if the entry is not a private-key entry,
	 * the cast throws ClassCastException.
	 */
	public static PrivateKey loadPrivateKeyByStream(InputStream inputStream, String password, String keyAlias) throws Exception {
		KeyStore keyStore = getKeyStore();
		keyStore.load(inputStream, password.toCharArray());
		KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, new KeyStore.PasswordProtection(password.toCharArray()));
		return pke.getPrivateKey();
	}
	/**
	 * 通过base64保存的证书字符串，获取PublicKey对象 
	 * 
	 * @param base64CertString
	 */
	public static PublicKey loadPublicKeyByCertificateBase64(String base64CertString) throws Exception {
		Certificate certificate = loadCertificateByBase64(base64CertString);
		return certificate.getPublicKey();
	}
	
	/**
	 * 从证书文件中获取PublicKey对象 
	 * 
	 * @param certificateFile
	 */
	public static PublicKey loadPublicKeyByCertificate(String certificateFile) throws Exception {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(certificateFile);
			Certificate certificate = loadCertificateByStream(inputStream);
			return certificate.getPublicKey();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static Certificate loadCertificateByStream(InputStream certInputStream) throws Exception {
		// Parses a single X.509 certificate, DER or PEM encoded, using the default provider. The
		// caller owns the stream and must close it.
		CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
		return certificatefactory.generateCertificate(certInputStream);
	}

	public static Certificate loadCertificateByBase64(String base64CertString) throws Exception {
		ByteArrayInputStream certInputStream = null;
		try {
			// The decoded certificate bytes are read through an in-memory stream, which the
			// finally block closes.
			byte[] certByte = Base64Utils.decodeBase64(base64CertString);
			certInputStream = new ByteArrayInputStream(certByte);
			return loadCertificateByStream(certInputStream);
		} finally {
			if (certInputStream != null) {
				try {
					certInputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	
	public static KeyPair generateKeyPair() throws Exception{
		return generateKeyPair(RSA_KEY_SIZE);
	}

	/**
	 * keyLength sets the modulus size. Pairs generated with any length other than RSA_KEY_SIZE do
	 * not match the block sizes the chunked methods use.
	 */
	public static KeyPair generateKeyPair(int keyLength) throws Exception{
		KeyPairGenerator keyPairGen = getKeyPairGenerator();
		keyPairGen.initialize(keyLength);
		return keyPairGen.generateKeyPair();
	}
	
	/**
	 * 使用模和指数生成RSA公钥
	 * 
	 * @param modulus
	 *            模（十六进制）
	 * @param exponent
	 *            指数（十六进制）
	 */
	public static PublicKey getPublicKey(String modulus, String exponent) throws NoSuchAlgorithmException, InvalidKeySpecException {
		// Both strings are parsed as hexadecimal, so an exponent of "10001" gives 65537. The key
		// comes from the default provider's RSA KeyFactory, not from BC.
		BigInteger b1 = new BigInteger(modulus, 16);
		BigInteger b2 = new BigInteger(exponent, 16);
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(b1, b2);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePublic(keySpec);
	}
}
