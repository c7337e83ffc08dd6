package net.peltalor.lib.excel;

import java.util.List;

import org.apache.commons.collections4.map.ListOrderedMap;

/**
 * 엑셀 한 행의 값을 저장할 맵.
 * put 한 순서대로 열에 쓰인다.
 */
public class ExcelValue extends ListOrderedMap<String, Object> {

	public List<String> getKeys() {
		return keyList();
	}

	public Object getValue(String key) {
		return get(key);
	}
}
