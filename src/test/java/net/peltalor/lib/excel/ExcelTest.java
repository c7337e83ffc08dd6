/*
 * Round-trips workbooks through ExcelWriter and ExcelReader entirely in memory. The writer writes
 * into a mock servlet response, those bytes are wrapped as a multipart upload, and the reader
 * returns a map from sheet name to a list of row maps keyed by the reader's headers. The tests
 * cover title-and-value writing, cell-level writing with merge and style, a header count mismatch,
 * and an empty cell in the middle of a row.
 */
package net.peltalor.lib.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

class ExcelTest {

	/**
	 * Treats the first inner list as titles and every later list as one data row, then checks the
	 * download headers before handing the bytes back as an upload.
	 */
	private MockMultipartFile writeExcel(List<List<String>> rows) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		ExcelWriter writer = new ExcelWriter(response);
		for (String title : rows.get(0))
			writer.setTitles(title);
		for (List<String> row : rows.subList(1, rows.size())) {
			ExcelValue value = new ExcelValue();
			for (int i = 0; i < row.size(); i++)
				value.put(rows.get(0).get(i), row.get(i));
			writer.setValues(value);
		}
		// Runs after all titles and values have been set and before create, which is the order
		// this helper relies on.
		writer.setExcelContent();
		writer.create(response, "members");
		assertEquals("application/vnd.ms-excel;charset=utf-8", response.getContentType());
		assertEquals("attachment; filename=members.xlsx", response.getHeader("Content-Disposition"));
		return new MockMultipartFile("file", "members.xlsx", response.getContentType(), response.getContentAsByteArray());
	}

	@Test
	void writtenRowsAreReadBack() throws Exception {
		MockMultipartFile file = writeExcel(Arrays.asList(
				Arrays.asList("name", "age"), Arrays.asList("kim", "30"), Arrays.asList("lee", "41")));

		ExcelReader reader = new ExcelReader(null);
		reader.setHeaders(Arrays.asList("name", "age"));
		// A read row number of 1 skips the title row, so the two data rows come back as entries 0
		// and 1.
		reader.setReadRowNum(1);
		Map<String, Object> data = reader.getData(file);

		@SuppressWarnings("unchecked")
		List<Map<String, Object>> sheet = (List<Map<String, Object>>) data.get("sheet1");
		assertEquals(2, sheet.size());
		assertEquals("kim", sheet.get(0).get("name"));
		assertEquals("41", sheet.get(1).get("age"));
	}

	@Test
	void rowWithOtherCellCountThanHeadersThrows() throws Exception {
		MockMultipartFile file = writeExcel(Arrays.asList(Arrays.asList("name", "age"), Arrays.asList("kim", "30")));
		// No read row number is set here, so the title row with its two cells is already read
		// against a single header, and the reader rejects it with the exact message checked below.
		ExcelReader reader = new ExcelReader(Arrays.asList("name"));
		RuntimeException e = assertThrows(RuntimeException.class, () -> reader.getData(file));
		assertEquals("Header Size Not Match!", e.getMessage());
	}

	@Test
	void setValueAndMergeCellWriteTheCells() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		ExcelWriter writer = new ExcelWriter(response);
		writer.setValue(0, 0, "report");
		writer.mergeCell(0, 0, 0, 1);
		writer.getRange(1, 0, 1, 1).style().bold().set();
		// getRow() gives the next unwritten row, 1 after row 0 was used. After this write it is 2,
		// so getRow() - 1 places x in row 1 beside 7, and the read at 210 sees one row, {a=7,
		// b=x}.
		writer.setValue(writer.getRow(), 0, 7);
		writer.setValue(writer.getRow() - 1, 1, "x");
		writer.create(response, "report");

		ExcelReader reader = new ExcelReader(Arrays.asList("a", "b"));
		reader.setReadRowNum(1);
		Map<String, Object> data = reader.getData(new MockMultipartFile("file", response.getContentAsByteArray()));
		assertEquals("[{a=7, b=x}]", data.get("sheet1").toString());
	}

	@Test
	void anEmptyCellReadsAsNullUnderItsOwnHeader() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		ExcelWriter writer = new ExcelWriter(response);
		// Three cells are written to columns 0, 2 and 3, which leaves column 1 empty. The cell
		// count matches the three headers, and the assertions check that c1 stays under c instead
		// of shifting into b.
		writer.setValue(0, 0, "a1");
		writer.setValue(0, 2, "c1");
		writer.setValue(0, 3, "d1");
		writer.create(response, "gap");

		ExcelReader reader = new ExcelReader(Arrays.asList("a", "b", "c"));
		// No read row number is set, so reading starts at row 0 and a1 is in the first row map.
		Map<String, Object> data = reader.getData(new MockMultipartFile("file", response.getContentAsByteArray()));
		@SuppressWarnings("unchecked")
		Map<String, Object> row = ((List<Map<String, Object>>) data.get("sheet1")).get(0);
		assertEquals("a1", row.get("a"));
		assertNull(row.get("b"));
		assertEquals("c1", row.get("c"));
	}
}
