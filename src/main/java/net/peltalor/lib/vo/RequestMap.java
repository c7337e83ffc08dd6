package net.peltalor.lib.vo;

import java.util.HashMap;

/**
 * 요청 파라미터를 저장할 맵.
 */
public class RequestMap extends HashMap<String, Object> {
}
