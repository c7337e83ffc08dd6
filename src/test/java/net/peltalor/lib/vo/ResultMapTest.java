/*
 * Checks that ResultMap stores keys in lowercase and gives back byte-array values as equal
 * strings.
 */
package net.peltalor.lib.vo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ResultMapTest {

	@Test
	void keysAreLowercasedAndBytesBecomeText() {
		ResultMap row = new ResultMap();
		row.put("USER_ID", 7);
		row.put("Memo", "메모".getBytes());
		// Expected order matches insertion, not alphabetical, since "memo" would sort before
		// "user_id".
		assertEquals("[user_id, memo]", row.keyList().toString());
		assertEquals("메모", row.get("memo"));
	}
}
