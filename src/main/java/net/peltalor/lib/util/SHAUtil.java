package net.peltalor.lib.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Secure Hash Algorithm Util
 *
 */
public class SHAUtil {

	public static final String SHA256 = "SHA-256";
	public static final String SHA512 = "SHA-512";

	/**
	 * SHA512 암호화 지정 알고리즘
	 * @param str 평소 문자열
	 * @return SHA512 암호변환 문자열
	 * @throws Exception
	 */
	public static String encrypt(String str) throws Exception {
		return SHAUtil.encrypt(str, SHA512);
	}

	/**
	 * SHA 암호화
	 * @param str 평소 문자열
	 * @param algorithm SHA 알고리즘 ("SHA-256", "SHA-512")
	 * @return SHA 암호변환 문자열
	 * @throws Exception
	 */
	public static String encrypt(String str, String algorithm) throws Exception {

		// A null or empty name falls back to SHA-512.
		if (algorithm == null || algorithm.equals("")) {
			algorithm = SHA512;
		}
	    MessageDigest md = MessageDigest.getInstance(algorithm);
	    md.update(str.getBytes());

	    // BigInteger drops leading zero bytes, so the hex is left-padded back to full length: 64
	    // bytes give 128 digits.
	    String format = "%0128x";
	    if (algorithm.equalsIgnoreCase(SHA256)) {
	    	format = "%064x";
	    }

	    return String.format(format, new BigInteger(1, md.digest()));
	}
}
