/*
 * Covers CommonUtil's static helpers. These include JSON conversions, parameter checks that throw
 * InvalidParamException, defaults for blank parameters, header and multipart lookups, caller IP,
 * browser and OS detection from the user agent, random strings, and query-string parsing. Spring's
 * mock servlet requests supply the headers, files, remote address and query strings.
 */
package net.peltalor.lib.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.peltalor.lib.exception.InvalidParamException;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

class CommonUtilTest {

	@Test
	void jsonRoundTrips() {
		// Whole JSON numbers come back as Integer here, which is why they equal List.of(1, 2).
		Map<String, Object> map = CommonUtil.jsonToMap("{\"id\":\"kim\",\"tags\":[1,2]}");
		assertEquals("kim", map.get("id"));
		assertEquals(List.of(1, 2), map.get("tags"));
		// A single-key map keeps the expected JSON text independent of map iteration order.
		assertEquals("{\"id\":\"kim\"}", CommonUtil.mapToJson(Map.of("id", "kim")));

		List<Map<String, Object>> list = CommonUtil.jsonArrayToList("[{\"a\":1},{\"a\":2}]");
		assertEquals(2, list.get(1).get("a"));
		assertEquals("[{\"a\":1},{\"a\":2}]", CommonUtil.listToJsonArray(list));
	}

	@Test
	void parameterChecksThrowForMissingOrUnexpectedValues() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("name", "kim");
		param.put("empty", "");
		param.put("type", "2");
		assertDoesNotThrow(() -> CommonUtil.checkNullThrowException(param, "name"));
		// An empty string counts as missing, just like a key that is absent.
		assertThrows(InvalidParamException.class, () -> CommonUtil.checkNullThrowException(param, "empty"));
		assertThrows(InvalidParamException.class, () -> CommonUtil.checkNullThrowException(param, "none"));

		String[] expected = new String[] {"1", "2"};
		// With an expected array the value must also be one of its entries: "2" passes and "kim"
		// does not.
		assertDoesNotThrow(() -> CommonUtil.checkNullThrowException(param, "type", expected));
		assertThrows(InvalidParamException.class, () -> CommonUtil.checkNullThrowException(param, "name", expected));

		MockMultipartHttpServletRequest mRequest = new MockMultipartHttpServletRequest();
		mRequest.addFile(new MockMultipartFile("photo", "a.png", "image/png", new byte[] {1}));
		// The multipart overload checks for an uploaded file under the field name, and a null
		// request is reported with InvalidParamException.
		assertDoesNotThrow(() -> CommonUtil.checkNullThrowException(mRequest, "photo"));
		assertThrows(InvalidParamException.class, () -> CommonUtil.checkNullThrowException(mRequest, "doc"));
		assertThrows(InvalidParamException.class, () -> CommonUtil.checkNullThrowException((MockMultipartHttpServletRequest) null, "photo"));
	}

	@Test
	void defaultsAndNullTests() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("page", "");
		param.put("size", "20");
		// The blank page is replaced by the Integer default 1, while size keeps its String "20"
		// because it is present; a null default for a blank key throws.
		CommonUtil.checkNullSetDefault(param, "page", 1);
		CommonUtil.checkNullSetDefault(param, "size", 10);
		assertEquals(1, param.get("page"));
		assertEquals("20", param.get("size"));
		assertThrows(InvalidParamException.class, () -> CommonUtil.checkNullSetDefault(param, "page", null));

		// checkIsNull is true for an empty map or an absent key, and false for a non-empty map or
		// a present value.
		assertTrue(CommonUtil.checkIsNull(new HashMap<String, Object>()));
		assertFalse(CommonUtil.checkIsNull(param));
		assertFalse(CommonUtil.checkIsNull(param, "size"));
		assertTrue(CommonUtil.checkIsNull(param, "none"));

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("token", "abc");
		request.addHeader("authorization", "");
		// Header names match regardless of case, and an empty header value counts as null, the
		// same as a missing header.
		assertFalse(CommonUtil.checkIsNull(request, "Token"));
		assertTrue(CommonUtil.checkIsNull(request, "Authorization"));
		assertTrue(CommonUtil.checkIsNull(request, "missing"));

		MockMultipartHttpServletRequest mRequest = new MockMultipartHttpServletRequest();
		mRequest.addFile(new MockMultipartFile("photo", new byte[] {1}));
		assertFalse(CommonUtil.checkIsNull(mRequest, "photo"));
		assertTrue(CommonUtil.checkIsNull(mRequest, "doc"));
	}

	@Test
	void callerIsReadFromHeaders() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setRemoteAddr("127.0.0.9");
		assertEquals("127.0.0.9", CommonUtil.getRemoteIP(request));
		request.addHeader("Proxy-Client-IP", "10.0.0.2");
		assertEquals("10.0.0.2", CommonUtil.getRemoteIP(request));
		request.addHeader("X-Forwarded-For", "10.0.0.1, 10.0.0.2");
		assertEquals("10.0.0.1, 10.0.0.2", CommonUtil.getRemoteIP(request));

		MockHttpServletRequest phone = new MockHttpServletRequest();
		phone.addHeader("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) AppleWebKit/605.1.15 Version/17.0 Mobile/15E148 Safari/604.1");
		assertTrue(CommonUtil.getIsMobile(phone));
		// The desktop user agent below contains both Chrome and Safari but yields CHROME, while
		// this iPhone string yields SAFARI and counts as mobile.
		assertEquals("SAFARI", CommonUtil.getBrowser(phone));

		MockHttpServletRequest desktop = new MockHttpServletRequest();
		desktop.addHeader("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 Chrome/120.0 Safari/537.36");
		assertFalse(CommonUtil.getIsMobile(desktop));
		assertEquals("CHROME", CommonUtil.getBrowser(desktop));
		// With no user-agent header the browser is null.
		assertNull(CommonUtil.getBrowser(new MockHttpServletRequest()));
	}

	@Test
	void osIsReadFromTheClientsUserAgent() throws Exception {
		// The Android string also contains Linux and the iPhone string contains Mac OS X, yet they
		// must map to ANDROID and IOS.
		Map<String, String> agents = Map.of(
				"Mozilla/5.0 (Linux; Android 14; SM-S918N) AppleWebKit/537.36 Chrome/120.0 Mobile Safari/537.36", "ANDROID",
				"Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) AppleWebKit/605.1.15 Mobile/15E148", "IOS",
				"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 Chrome/120.0 Safari/537.36", "WINDOWS",
				"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 Version/17.0 Safari/605.1.15", "MAC",
				"Mozilla/5.0 (X11; Linux x86_64; rv:121.0) Gecko/20100101 Firefox/121.0", "LINUX");
		for (Map.Entry<String, String> agent : agents.entrySet()) {
			MockHttpServletRequest request = new MockHttpServletRequest();
			request.addHeader("User-Agent", agent.getKey());
			// Passing the user agent as the message shows which entry failed.
			assertEquals(agent.getValue(), CommonUtil.getOs(request), agent.getKey());
		}
		assertNull(CommonUtil.getOs(new MockHttpServletRequest()));
	}

	@Test
	void randomValuesHaveTheLengthAsked() throws Exception {
		String num = CommonUtil.makeRandNum(6);
		// Six digits with a non-zero first digit; the random string draws from 1-9 and letters,
		// with no zero, and length 0 gives an empty string.
		assertTrue(num.matches("[1-9][0-9]{5}"), num);
		String str = CommonUtil.makeRandStr(12);
		assertTrue(str.matches("[1-9A-Za-z]{12}"), str);
		assertEquals("", CommonUtil.makeRandStr(0));
	}

	@Test
	void urlParamsKeepTheFirstValue() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/list");
		// With no query string the result is null, not an empty map.
		assertNull(CommonUtil.getUrlParams(request));
		request.setQueryString("page=2&sort=name&page=3");
		// The repeated page keeps its first value, so page=2&page=3 gives 2.
		assertEquals(Map.of("page", "2", "sort", "name"), CommonUtil.getUrlParams(request));
		request.setQueryString("name=%ED%99%8D+gil%2B1");
		// Percent escapes decode as UTF-8 into the expected Korean syllable, + becomes a space,
		// and %2B becomes a literal +.
		assertEquals(Map.of("name", "홍 gil+1"), CommonUtil.getUrlParams(request));
	}
}
