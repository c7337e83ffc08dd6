package net.peltalor.lib.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;

import net.peltalor.lib.exception.InvalidParamException;

import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * 
 * HTTP 요청에 공통적으로 자주 사용하게 될 기능 모음 클래스
 */
public class CommonUtil {

	/**
	 * 
	 * json 문자열 받아 map 처리 해주는 기능제공
	 * @param String
	 * @return Map
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,Object> jsonToMap(String param){
		Map<String,Object> result = new HashMap<String,Object>();
		// Null or empty input returns an empty mutable map. Malformed JSON falls through to the
		// same empty map, so the two cases cannot be told apart.
		if(param==null||param.equals("")) {		// NULL CHECK
			return result;
		}
		try {
			ObjectMapper mapper = new ObjectMapper();//json parser 생성
			// Jackson builds nested objects and arrays as maps and lists, and numbers as Integer,
			// Long or Double depending on size and form.
			result = mapper.readValue(param, Map.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 
	 * Map string으로 변환 해주는 기능제공
	 * @param Map<String,Object>
	 * @return
	 */
	public static String mapToJson(Map<String,Object> param){
		String result="";
		// Null gives an empty string, never the text "null". A serialisation failure also gives
		// the empty string.
		if(param==null) {		// NULL CHECK
			return result;
		}
		try {
			ObjectMapper mapper = new ObjectMapper();//json parser 생성
			result = mapper.writeValueAsString(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 
	 * Json 문자열 받아 List로 처리 해주는 기능제공
	 * @param String
	 * @return List<Map>
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String,Object>> jsonArrayToList(String param){
		List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		// Null, empty and malformed input all return an empty list.
		if(param==null||param.equals("")) {		// NULL CHECK
			return result;
		}
		try {
			ObjectMapper mapper = new ObjectMapper();//json parser 생성
			// Arrays.asList wraps the parsed array in a fixed-size list, so after a successful
			// parse callers cannot add or remove entries.
			result = Arrays.asList(mapper.readValue(param, Map[].class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 
	 * List를 Json string으로 변환 해주는 기능제공
	 * @param List<Map<String,Object>> param
	 * @return
	 */
	public static String listToJsonArray(List<Map<String,Object>> param){
		String result="";
		// An empty list gives an empty string rather than "[]".
		if(param==null||param.size()==0) {		// NULL CHECK
			return result;
		}
		try {
			ObjectMapper mapper = new ObjectMapper();//json parser 생성
			result = mapper.writeValueAsString(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 
	 * param 값 null 값 처리 기능 제공
	 * @param Map<String,Object> paramMap
	 * @param String key
	 * @throws InvalidParamException
	 */
	public static void checkNullThrowException(Map<String,Object> paramMap,String key) throws InvalidParamException {
		if(key==null) {		// NULL CHECK
			throw new InvalidParamException(key+"IS NULL");
		}
		Object value = paramMap.get(key);
		// Only null and the exact empty string count as missing; "  " or a non-String value such
		// as 0 passes.
		if(value==null||value.equals("")) {	// 넘어온 값이 문자열 빈값 or null 이면 EXCEPTION 발생
			throw new InvalidParamException("NULL PARAMETER ======> " + key);
		}
	}
	
	/**
	 * 
	 * 파일이 넘어왔는지 않넘어왔는지 체크
	 * @param MultipartHttpServletRequest mRequest
	 * @param String fileName
	 * @throws InvalidParamException
	 */
	public static void checkNullThrowException(MultipartHttpServletRequest mRequest,String fileName) throws InvalidParamException {
		// Thrown without a message when the request is null or the field name is empty.
		if(mRequest==null||fileName.equals("")) {		// NULL CHECK
			throw new InvalidParamException();
		}
		// getFile returns null when no multipart part carries that field name.
		MultipartFile file = mRequest.getFile(fileName);
		if(file==null) {	// 넘어온 파일이 null 이면 EXCEPTION 발생
			throw new InvalidParamException("NULL PARAMETER ======> " + fileName);
		}
	}
	
	/**
	 * 
	 * 필요한 파라미터가 맞게 들어왔나 체크 - 예외발생
	 * @param Map<String,Object> map
	 * @param String key
	 * @param String[] expectValue : 사용 예==> (new String[] {"1","2","3"}) 
	 */
	public static void checkNullThrowException(Map<String,Object> map,String key,String[] expectValue) throws InvalidParamException {
		if(key==null) {		// NULL CHECK
			throw new InvalidParamException();
		}
		Object objKey = map.get(key);
		// A null or empty value is reported as not expected, with the same message as a wrong
		// value.
		if(objKey==null||objKey.equals("")) {
			throw new InvalidParamException("NOT EXPECTED VALUE ======> " + key);
		}
		// contains uses equals, so the stored value must be a String equal to one of the choices;
		// a numeric 1 parsed from JSON does not match "1".
		if(!Arrays.asList(expectValue).contains(objKey)) {
			throw new InvalidParamException("NOT EXPECTED VALUE ======> " + key);
		}
	}
	
	/**
	 * 
	 * 파라미터 값이 NULL 이면 default 값 셋해주는 기능제공 - 예외발생
	 * @param Map<String,Object> paramMap
	 * @param String key
	 * @param T defaultValue
	 */
	public static <T> void checkNullSetDefault(Map<String,Object> paramMap,String key,T defaultValue) throws InvalidParamException {
		// A null default is refused, so the key is never set to null.
		if(key==null||defaultValue==null) {		// NULL CHECK
			throw new InvalidParamException();
		}
		Object objKey = paramMap.get(key);
		// Blank means null or the empty string, and whitespace is kept. The caller's map is
		// changed in place.
		if(objKey==null||objKey.equals("")) {
			paramMap.put(key, defaultValue);
		}
	}
	
	/**
	 * param 값 null 값 처리 기능 제공
	 * @param Map<String,Object> param
	 * @return boolean
	 */
	public static boolean checkIsNull(Map<String,Object> param) {
		// True for a null or empty map.
		if(param!=null&&!param.isEmpty()) {		// NULL CHECK
			return false;
		}
		return true;
	}
	/**
	 * 
	 * param 값 null 값 처리 기능 제공
	 * @param Map<String,Object> paramMap
	 * @param String key
	 * @return boolean
	 */
	public static boolean checkIsNull(Map<String,Object> param,String key) {
		// True when the map or key is null, the key is absent, or its value is the empty string.
		if(!(param==null||key==null||param.get(key)==null||param.get(key).equals(""))) {
			return false;
		}
		return true;
	}
	/**
	 * 
	 * request header 값 체크 기능 제공
	 * @param HttpServletRequest request
	 * @param String key
	 * @return boolean
	 */
	@SuppressWarnings("rawtypes")
	public static boolean checkIsNull(HttpServletRequest request,String headerKey) {
		// Header names are case-insensitive, as in servlet getHeader, so the loop below compares
		// them ignoring case; an empty value is reported as missing.
		String header = request.getHeader(headerKey);
		if(header==null) {		// NULL CHECK
			return true;
		}
		Enumeration headerNames = request.getHeaderNames();
		while(headerNames.hasMoreElements()){
			String headerName = (String)headerNames.nextElement();
			if(headerName.equalsIgnoreCase(headerKey)) {
				String headerValue= request.getHeader(headerName);
				if(headerValue==null||headerValue.equals("")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 
	 * MultipartHttpServletRequest에 해당 파일이 있는지 체크
	 * @param MultipartHttpServletRequest mReq
	 * @return Boolean false = not_null / true = is_null
	 */
	public static boolean checkIsNull(MultipartHttpServletRequest mRequest, String key) {
		if(mRequest==null||key==null||mRequest.getFile(key)==null) {		// NULL CHECK
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * 클라이언트 아이피 추출 기능
	 * @param HttpServletRequest request
	 * @return String 클라이언트 IP
	 */
    public static String getRemoteIP(HttpServletRequest request) {
        // Headers are tried in this order and the first non-null one wins, even if it is empty.
        // The socket address is the last resort. X-Forwarded-For may hold a comma-separated chain
        // and is returned whole.
        String ip = request.getHeader("X-Forwarded-For");
        if (ip == null) ip = request.getHeader("Proxy-Client-IP");
        if (ip == null) ip = request.getHeader("WL-Proxy-Client-IP");
        if (ip == null) ip = request.getHeader("HTTP_CLIENT_IP");
        if (ip == null) ip = request.getHeader("HTTP_X_FORWARDED_FOR");
        if (ip == null) ip = request.getRemoteAddr();
        return ip;
    }
    
    /**
	 * 
	 * 클라이언트 운영체제 추출 기능
	 * @param HttpServletRequest request
	 * @return String 클라이언트 OS
	 */
    public static String getOs(HttpServletRequest request) throws Exception{
        String result = null;
        // Mobile Device
        String t_agent = request.getHeader("user-agent");
        if(t_agent!=null){
	        // A user-agent matching iOS or Android returns here, before the checks below.
	        if(t_agent.indexOf("iPod")>-1 || t_agent.indexOf("iPhone")>-1 || t_agent.indexOf("iPad")>-1){
	            return "IOS";
	        }else if(t_agent.indexOf("Android")>-1){
	            return "ANDROID";
	        }
        }
        if(t_agent!=null&&!getIsMobile(request)) {
	        String t_os = t_agent.toLowerCase();
	        // Nomal Device
	        if(t_os.indexOf("win") > -1){
	            result = "WINDOWS";
	        }else if(t_os.indexOf("linux") > -1){
	            result = "LINUX";
	        }else if(t_os.indexOf("mac") > -1){
	            result = "MAC";
	        }
        }
        return result;
    }
    
    /**
	 * 
	 * 클라이언트 애플리케이션 추출(모바일 여부)
	 * @param HttpServletRequest request
	 * @return boolean 클라이언트 모바일여부
	 */
    public static boolean getIsMobile(HttpServletRequest request) throws Exception{
    	String t_agent = request.getHeader("user-agent");
    	if(t_agent!=null){
	        // Substring tests are case-sensitive; iPad and iPod count as mobile.
	        if(t_agent.indexOf("iPod")>-1 || t_agent.indexOf("iPhone")>-1 || t_agent.indexOf("iPad")>-1){
	            return true;
	        }else if(t_agent.indexOf("Android")>-1){
	            return true;
	        }
        }
        return false;
    }

    
    /**
	 * 
	 * 클라이언트 애플리케이션 추출
	 * @param HttpServletRequest request
	 * @return String 클라이언트 브라우저
	 */
    public static String getBrowser(HttpServletRequest request) throws Exception{
        String brw = null;
        String t_agent = request.getHeader("user-agent");
        if(t_agent!=null){
	        // IE
	        if(t_agent.indexOf("Trident") > -1 && t_agent.indexOf("Opera") == -1){
	            brw = "IE";
	        // Netscape
	        }else if(t_agent.indexOf("Netscape") > -1){
	            brw = "NETSCAPE";
	        // Opera
	        }else if(t_agent.indexOf("Opera") > -1 || t_agent.indexOf("OPR") > -1){
	            brw = "OPERA";
	        // Firefox
	        }else if(t_agent.indexOf("Firefox") > -1){
	            brw = "FIREFOX";
	        // Safari
	        }else if(t_agent.indexOf("Safari")>-1 && t_agent.indexOf("Chrome") == -1){
	            brw = "SAFARI";
	        // Chrome
	        }else if(t_agent.indexOf("Chrome")>-1){
	            brw = "CHROME";
	        }else{
	            brw = "UNKNOWN";
	        }
        }
        return brw;
    }
    
    /**
     * 
     * 랜덤 숫자 생성 기능
     * @param int len (자릿수)
     * @return String
     */
    public static String makeRandNum(int len) throws Exception{
    	SecureRandom rand = new SecureRandom();
    	String num = "";
    	int randNum = 0;
    	// A len of 0 or less returns "".
    	for(int i=0;i<len;i++) {
    		randNum = rand.nextInt(10);
    		// The first digit is forced nonzero by turning 0 into 1. So the first digit is 1 with
    		// probability 2/10, and each of 2-9 with 1/10.
    		if(i==0&&randNum==0) {randNum++;}
    		num+=randNum;
    	}
        return num;
    }
    
    /**
     * 
     * 랜덤 문자 생성 기능
     * @param int len (자릿수)
     * @return String
     * @throws Exception
     */
    public static String makeRandStr(int len) throws Exception{
        // A zero or negative len returns an empty string.
        if (len > 0) {
            StringBuffer sb = new StringBuffer(len);
            SecureRandom rand = new SecureRandom();
            for (int i=0; i<len; i++) {
                // Each character picks one of three kinds with equal odds. Case 0 gives a digit
                // 1-9, never 0, because random*9+1 lies in [1,10) and is truncated. Case 1 gives
                // 'A'-'Z' (65-90), and the default gives 'a'-'z' (97-122).
                int type = rand.nextInt(3);
                double random = rand.nextDouble();
                switch (type) {
                    case 0:
                        sb.append((int) ((random * 9) + 1));
                        break;
                    case 1:
                        sb.append((char) ((random * 26) + 65));
                        break;
                    default:
                        sb.append((char) ((random * 26) + 97));
                }
            }
            return sb.toString();
        }
        return "";
    }
    
    /**
     * 
     * url 에서 param 추출해주는 기능
     * @param HttpServletRequest
     * @return Map<String,Object>
     * @throws Exception
     */
    public static Map<String,Object> getUrlParams(HttpServletRequest request) throws Exception{
    	// The URI and query string are rejoined so UriComponentsBuilder can split the query.
    	// Returns null, not an empty map, when there are no query parameters.
    	StringBuffer requestUrl = new StringBuffer(request.getRequestURI());
        String queryString = request.getQueryString();
        if(queryString != null) {
            requestUrl.append("?").append(queryString);
        }
        
        Map<String,Object> urlParam = null;
        
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(requestUrl.toString());
        MultiValueMap<String,String> params = uriBuilder.build().getQueryParams();
        if(!params.isEmpty()) {
        	urlParam = new HashMap<String,Object>();
        	Iterator<String> keyIter = params.keySet().iterator();
        	while(keyIter.hasNext()) {
        		String key = keyIter.next();
        		// Only the first value of a repeated key is kept: ?a=1&a=2 yields a=1.
        		String value = params.getFirst(key);
        		// The query string arrives percent-encoded, so keys and values are decoded here.
        		urlParam.put(URLDecoder.decode(key, StandardCharsets.UTF_8), value==null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8));
        	}
        }
        return urlParam;
    }
}
