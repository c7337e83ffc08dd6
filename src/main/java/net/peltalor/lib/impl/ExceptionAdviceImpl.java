package net.peltalor.lib.impl;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.peltalor.lib.vo.RequestMap;

/**
 * 
 * 예외처리 공통 조회를 위한 인터페이스
 */

public interface ExceptionAdviceImpl {
	/**
	 * 
	 * 누락된 파라미터 예외 발생 시
	 * @param HttpServletRequest
	 * @param Exception
	 * @return
	 */
	Map<String, Object> invalidParamException(HttpServletRequest request, Exception e);
	/**
	 * 
	 * 서버 오류 발생 시
	 * @param HttpServletRequest
	 * @param HttpServletResponse
	 * @param Exception
	 * @param RequestMap
	 * @return
	 */
	Map<String, Object> internalServerException(HttpServletRequest request,HttpServletResponse response
												,Exception e,RequestMap requestMap);
}
