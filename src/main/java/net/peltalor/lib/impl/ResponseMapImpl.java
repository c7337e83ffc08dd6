package net.peltalor.lib.impl;

import java.util.Map;

/**
 * 
 * 응답값을 세팅하고 가져오기 위한 인터페이스
 */
public interface ResponseMapImpl {
	/**
	 * err 시 response만 가져오기 위함
	 * @param String : 오류시 보여줄 메세지
	 * @return Map<String, Object>
	 **/
	Map<String, Object> getErrResponse(String result);
	/**
	 * 오류 응답 Map을 가져오기 위한 기능이다.
	 * @return Map<String, Object>
	 **/
	Map<String, Object> getErrResponse();
	/**
	 * response Map를 가져오기 위한 기능이다.
	 * @return Map<String, Object>
	 **/
	Map<String, Object> getResponse();
	/**
	 * response(응답) Map 내부 body Map 값을 가져오기 위하 사용한다.
	 * @return Map<String, Object>
	 */
	Map<String, Object> getBody();
	/**
	 * 단일 body 값을 세팅하기 위해 사용한다.
	 * @param String type : body 키값
	 * @param String value : body value
	 */
	void setBody(String type, Object value);
	/**
	 * 다중 body 값을 세팅하기 위해 사용한다.
	 * @param Map<String, Object> body
	 */
	void setBody(Map<String, Object> body);
}
