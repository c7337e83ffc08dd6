/*
 * Generates RSA key pairs and encrypts or decrypts short strings with them, passing both keys and
 * ciphertext around as Base64 text. createKeyPair returns the private key in PKCS#8 form and the
 * public key in X.509 form, which are exactly the encodings that decode and encode parse back.
 * Text goes to bytes and back through the platform default charset, so the encrypting and
 * decrypting sides must share that charset. No state is shared between calls except the key size.
 */
package net.peltalor.lib.util;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA 암호화 유틸리티
 *
 */
public class RSAUtil {

	/**
	 * Modulus length in bits. At 2048 bits every ciphertext block is 256 bytes, which Base64 turns
	 * into 344 characters.
	 */
	private static int KEY_SIZE = 2048;


	/**
	 * RSA KeyPair 생성
	 *
	 * @return Map(key: privateKey, publicKey)
	 * <br>{@code
	 *	Map<String, Object> keyPair = RSAUtil.createKeyPair();
	 *	keyPair.get("privateKey");
	 *	}
	 * @throws NoSuchAlgorithmException
	 */
	public static Map<String, Object> createKeyPair() throws NoSuchAlgorithmException {
		SecureRandom secureRandom = new SecureRandom();
		KeyPairGenerator keyPaireGenerator = KeyPairGenerator.getInstance("RSA");
		keyPaireGenerator.initialize(KEY_SIZE, secureRandom);
		KeyPair keyPair = keyPaireGenerator.generateKeyPair();
		PrivateKey privateKey = keyPair.getPrivate();
		PublicKey publicKey = keyPair.getPublic();
		// For RSA keys, getEncoded gives PKCS#8 bytes for the private key and X.509
		// SubjectPublicKeyInfo bytes for the public key, matching the key specs used in decode and
		// encode.
		String encPrivateKey = Base64.getEncoder().encodeToString(privateKey.getEncoded());
		String encPublicKey = Base64.getEncoder().encodeToString(publicKey.getEncoded());
		// The values are declared as Object but are always the Base64 Strings built above.
		Map<String, Object> encKeyPair = new HashMap<String, Object>();
		encKeyPair.put("privateKey", encPrivateKey);
		encKeyPair.put("publicKey", encPublicKey);
		return encKeyPair;
	}


	/**
	 * RSA 암호화
	 *
	 * @param plainStr 원문
	 * @param publicKeyStr RSAPublicKey.encoded 처리된 문자열
	 * @return 암호 문자열
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws InvalidKeySpecException
	 */
	public static String encode(String plainStr, String publicKeyStr)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
			InvalidKeySpecException {

		// Malformed Base64 fails here with an unchecked IllegalArgumentException, which is not
		// among the declared exceptions.
		byte[] keyBytes = Base64.getDecoder().decode(publicKeyStr.getBytes());
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// A single doFinal encrypts one RSA block, so the plaintext bytes must fit within the
		// key's block size after padding.
		return Base64.getEncoder().encodeToString(cipher.doFinal(plainStr.getBytes()));
	}


	/**
	 * RSA 복호화
	 *
	 * @param encStr 암호 문자열
	 * @param privateKeyStr RSAPrivateKey.encoded 처리된 문자열
	 * @return 원문
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static String decode(String encStr, String privateKeyStr)
			throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {

		byte[] keyBytes = Base64.getDecoder().decode(privateKeyStr.getBytes());
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		// The input must be the Base64 text produced by encode with the matching public key, or
		// doFinal fails with BadPaddingException.
		byte[] textBytes = Base64.getDecoder().decode(encStr.getBytes());
		return new String(cipher.doFinal(textBytes));
	}
}
