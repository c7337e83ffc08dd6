/*
 * Checks that RSAUtil decrypts with a fresh key pair what it encrypted with the matching public
 * key, and that SHAUtil returns fixed-length hex digests.
 */
package net.peltalor.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SecurityUtilTest {

	@Test
	void rsaDecryptsWhatThePublicKeyEncrypted() throws Exception {
		// The key pair comes back as strings in a map under publicKey and privateKey.
		Map<String, Object> keyPair = RSAUtil.createKeyPair();
		// Korean text mixed with ASCII checks that multi-byte characters survive the round trip.
		String enc = RSAUtil.encode("비밀 text", (String) keyPair.get("publicKey"));
		assertNotEquals("비밀 text", enc);
		assertEquals("비밀 text", RSAUtil.decode(enc, (String) keyPair.get("privateKey")));
	}

	@Test
	void shaGivesPaddedHex() throws Exception {
		// Expected 64-digit hex SHA-256 of abc.
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", SHAUtil.encrypt("abc", SHAUtil.SHA256));
		String sha512 = SHAUtil.encrypt("abc");
		// The one-argument form yields 128 hex digits, that is 64 bytes, and the fixed length
		// would catch any byte printed without its leading zero.
		assertEquals(128, sha512.length());
		assertEquals("ddaf35a193617aba", sha512.substring(0, 16));
	}
}
