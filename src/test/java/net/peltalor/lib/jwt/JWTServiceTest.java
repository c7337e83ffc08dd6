/*
 * Checks that JWTService signing and parsing with a fixed secret keep the given claims, the issuer
 * and the lifetime across a round trip. A token signed with another secret, an expired token and a
 * null token each parse to null instead of throwing. A five-byte secret fails.
 */
package net.peltalor.lib.jwt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class JWTServiceTest {
	/**
	 * This ASCII secret is 37 bytes long.
	 */
	private static final String SECRET = "a-secret-of-at-least-thirty-two-bytes";

	private final JWTService jwtService = new JWTService(SECRET);

	@Test
	void loginTokenHoldsClaimsIssuerAndExpiry() throws Exception {
		Map<String, Object> claims = jwtService.parseJwtToken(jwtService.makeLoginToken(Map.of("user_id", "kim"), "peltalor", 3600));
		assertEquals("kim", claims.get("user_id"));
		assertEquals("peltalor", claims.get("iss"));
		// iat and exp come back as Integer seconds, so their difference is the requested lifetime,
		// 3600.
		assertEquals(3600, (Integer) claims.get("exp") - (Integer) claims.get("iat"));
	}

	@Test
	void autoLoginTokenLastsDays() throws Exception {
		Map<String, Object> claims = jwtService.parseJwtToken(jwtService.makeAutoLoginToken(Map.of("user_id", "kim"), "peltalor", 30));
		assertEquals("peltalor", claims.get("iss"));
		// The auto-login lifetime is given in days: 30 × 86400 = 2,592,000 seconds between iat and
		// exp.
		assertEquals(30 * 86400, (Integer) claims.get("exp") - (Integer) claims.get("iat"));
	}

	@Test
	void forgedExpiredOrNullTokenGivesNull() throws Exception {
		String forged = new JWTService("another-secret-of-at-least-32-bytes!").makeLoginToken(Map.of("user_id", "kim"), "peltalor", 3600);
		assertNull(jwtService.parseJwtToken(forged));
		String expired = jwtService.makeLoginToken(Map.of("user_id", "kim"), "peltalor", 1);
		// Sleeps 2.1 s against a 1 s lifetime; the extra margin is needed because iat and exp are
		// whole seconds.
		Thread.sleep(2100);
		assertNull(jwtService.parseJwtToken(expired));
		assertNull(jwtService.parseJwtToken(null));
	}

	@Test
	void shortSecretCannotSign() {
		// Construction and signing both happen inside the lambda, so the exception may come from
		// either step.
		assertThrows(Exception.class, () -> new JWTService("short").makeLoginToken(Map.of(), "peltalor", 60));
	}
}
