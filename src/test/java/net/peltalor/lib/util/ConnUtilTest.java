/*
 * Runs ConnUtil against a JDK HttpServer bound to a free loopback port, started once for the class
 * and stopped after it. /echo answers with JSON built from the request method, the X-Token header
 * and the raw body, plus a fixed count, while /fail answers 500 with no body. The tests check
 * header, form-body and JSON handling, and that a blank URL or an error status yields null.
 */
package net.peltalor.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class ConnUtilTest {
	private static HttpServer server;
	private static String baseUrl;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when baseUrl is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// 요청의 메소드, 헤더, 본문을 JSON 으로 돌려준다
		server.createContext("/echo", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The body and header are put into the JSON without escaping, so test bodies must not
			// contain quotes or backslashes.
			String json = "{\"method\":\"" + exchange.getRequestMethod() + "\",\"token\":\""
					+ exchange.getRequestHeaders().getFirst("X-Token") + "\",\"body\":\"" + body + "\",\"count\":5}";
			byte[] out = json.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.createContext("/fail", exchange -> {
			// A length of -1 tells HttpServer that no response body follows.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@Test
	void postSendsHeadersAndFormBodyAndReadsJson() {
		ConnUtil conn = new ConnUtil(baseUrl + "/echo", "POST");
		conn.setReqHeaders("X-Token", "abc");
		// The second value for the same header name is not used; the echo shows the first value,
		// abc.
		conn.setReqHeaders("X-Token", "ignored");
		conn.setReqBody("id", "kim");
		Map<String, Object> result = conn.connect();
		assertEquals("POST", result.get("method"));
		assertEquals("abc", result.get("token"));
		// The body parameter is sent form-encoded, so id and kim arrive as id=kim.
		assertEquals("id=kim", result.get("body"));
		// The JSON number comes back as Double 5.0, unlike CommonUtil.jsonToMap, which yields
		// Integer.
		assertEquals(5.0, result.get("count"));

		Map<String, Object> get = new ConnUtil(baseUrl + "/echo", "GET").connect();
		// A GET with no body parameters sends an empty body.
		assertEquals("", get.get("body"));
	}

	@Test
	void blankUrlOrErrorStatusGivesNull() {
		ConnUtil conn = new ConnUtil(baseUrl + "/echo", "GET");
		conn.setReqURL("");
		// A blank URL gives null, and an HTTP 500 also gives null rather than an exception.
		assertNull(conn.connect());
		assertNull(new ConnUtil(baseUrl + "/fail", "GET").connect());
	}
}
