package net.peltalor.lib.vo;

import org.apache.commons.collections4.map.ListOrderedMap;

/**
 * 쿼리 실행시 그 조회 결과를 저장할 맵.
 * 쿼리 결과를 저장할때 키 항목을 소문자로 처리한다.
 *
 */
public class ResultMap extends ListOrderedMap<Object, Object> {

	private static final long serialVersionUID = -947977181542094380L;

	@Override
	public Object put(Object key, Object value) {

		// Keys are stored lowercase, so lookups must use lowercase names; a null key throws
		// NullPointerException.
		String strKey = key.toString().toLowerCase();

		// byte[] type to String
		if (value != null && value.getClass().getCanonicalName().equals(byte[].class.getCanonicalName())) {
			byte[] byteValue = (byte[])value;
			value = new String(byteValue);
		}
		return super.put(strKey, value);
	}
}
