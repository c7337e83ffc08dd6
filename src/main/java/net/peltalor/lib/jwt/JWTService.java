package net.peltalor.lib.jwt;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.security.Key;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * JWT 유틸
 * 토큰 생성 및 토큰 분해를 위해 개발
 */
public class JWTService {
	private String SECRET_KEY;

	public JWTService(String SECRET_KEY) {
		this.SECRET_KEY=SECRET_KEY;
	}

	/**
	 * iat and exp are put after param, so they replace any same-named entries the caller passed
	 * in.
	 */
	private String createToken(Map<String, Object> param,String ISS,int EXPIRE_SEC) throws Exception {
		Date now = new Date();
		// Expiry is now plus EXPIRE_SEC seconds; 3600 gives a token valid for one hour.
		Date exp = new Date(now.getTime()+Duration.ofSeconds(EXPIRE_SEC).toMillis());
		
		Map<String, Object> claims = new HashMap<String, Object>();
		claims.putAll(param);
		claims.put("iat", now);
		claims.put("exp", exp);
		/**
			typ = "typ";//토큰 유형
			alg = "HS256";//알고리즘
			claims(param) : 추가한 파라미터 정보 HashMap
			signWith(R) :  JWT키
			compact() : 압축하는 메소드
		*/
		return Jwts.builder()
				.setHeaderParam("typ", "JWT")
				.setHeaderParam("alg", "HS256")
				.setClaims(claims)
				.setIssuer(ISS)
				.setIssuedAt(now)
				.setExpiration(exp)
				.signWith(createKey(SECRET_KEY),SignatureAlgorithm.HS256)
				.compact(); 
	}
	/**
	 * 
	 * 로그인 토큰
	 * @param String
	 * @param Map<String,Object> param : 토큰 안에 넣을 파라미터
	 * @return String
	 * @throws Exception
	 */
	public String makeLoginToken(Map<String,Object> param,String ISS,int LOGIN_EXPIRE_SEC) throws Exception {
		return createToken(param, ISS,LOGIN_EXPIRE_SEC);
	}
	
	
	/**
	 * 
	 * 자동로그인 토큰
	 * @param String
	 * @param Map<String,Object> param : 토큰 안에 넣을 파라미터
	 * @return String
	 * @throws Exception
	 */
	public String makeAutoLoginToken(Map<String,Object> param,String ISS,int AUTO_LOGIN_EXPIRE_DAY) throws Exception {
		// 일 단위를 초 단위로 변환
		return createToken(param, ISS,AUTO_LOGIN_EXPIRE_DAY*24*60*60);
	}
	
	/**
	 * 
	 * 토큰 분해
	 * @param String token : 토큰 값 String
	 * @return Map<String, Object>
	 */
	public Map<String, Object> parseJwtToken(String token){
		try {
			// Returns a mutable copy of the claims. Any failure, such as a bad signature, an
			// expired token or a null token, returns null instead of throwing, so callers must
			// check for null.
			return new HashMap<String, Object>(Jwts.parserBuilder()
						.setSigningKey(createKey(this.SECRET_KEY))
						.build()
						.parseClaimsJws(token)
						.getBody());
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        }
	}
	
	public Key createKey(String KEY) throws Exception {
		// The key is the UTF-8 bytes of the secret. Keys.hmacShaKeyFor rejects anything under 32
		// bytes (256 bits), so with a shorter secret token creation throws and parsing returns
		// null.
		return Keys.hmacShaKeyFor(KEY.getBytes("UTF-8"));
	}
}
