/*
 * Checks that DateUtil.compareNum rejects a max below its min or a missing value, and that
 * getDatesBetweenTwoDates lists each day up to the end date, leaving the end out.
 */
package net.peltalor.lib.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import net.peltalor.lib.exception.InvalidParamException;

import org.junit.jupiter.api.Test;

class DateUtilTest {

	@Test
	void compareNumThrowsWhenMaxIsBelowMin() {
		// The comparison must be numeric: as text, "10" sorts before "9.5", so this case passes
		// only if both are read as numbers.
		assertDoesNotThrow(() -> DateUtil.compareNum(Map.of("max", "10", "min", "9.5"), "max", "min"));
		InvalidParamException e = assertThrows(InvalidParamException.class,
				() -> DateUtil.compareNum(Map.of("max", "9", "min", "10"), "max", "min"));
		assertEquals("min bigger than max", e.getMessage());
		// A missing min key throws the same exception type.
		assertThrows(InvalidParamException.class, () -> DateUtil.compareNum(Map.of("max", "9"), "max", "min"));
	}

	@Test
	void datesBetweenExcludeTheEnd() {
		LocalDate start = LocalDate.of(2024, 2, 28);
		// In a leap year, 2024-02-28 up to 2024-03-01 gives the 28th and 29th, and the end date is
		// excluded; an end before the start gives null, not an empty list.
		assertEquals(List.of(start, LocalDate.of(2024, 2, 29)), DateUtil.getDatesBetweenTwoDates(start, LocalDate.of(2024, 3, 1)));
		assertNull(DateUtil.getDatesBetweenTwoDates(start, LocalDate.of(2024, 2, 1)));
	}
}
