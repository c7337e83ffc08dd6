package net.peltalor.lib.impl;

/**
 * 
 * 커스텀 설정 값 읽기 위한 인터페이스
 * 주로 PROPERTY 파일에서 값을 가져와 컨트롤러에서 사용하기 위해 개발
 */
public interface CustomPropertyImpl {
	/**
	 * Looks up one setting by its key; what a missing key yields is left to the implementation.
	 */
	String getProperty(String param);
}
