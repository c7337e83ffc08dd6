/*
 * Reads every sheet of an uploaded .xlsx workbook into a map from sheet name to a list of row
 * maps, where each row map keys cell values by the configured header names. Rows with no physical
 * cells are skipped, as are rows whose number is not above readRowNum. Every other row must have
 * exactly as many physical cells as there are headers, or the whole read aborts. The excelData map
 * is created once per reader, so a second getData call adds or replaces sheet entries rather than
 * starting empty.
 */
package net.peltalor.lib.excel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.dhatim.fastexcel.reader.Cell;
import org.dhatim.fastexcel.reader.ReadableWorkbook;
import org.dhatim.fastexcel.reader.Row;
import org.dhatim.fastexcel.reader.Sheet;
import org.springframework.web.multipart.MultipartFile;

public class ExcelReader {
	private final Map<String, Object> excelData;
	private List<Map<String, Object>> sheetData;
	private List<String> headers;
	private int readRowNum;
	
	public ExcelReader(List<String> headers) {
		this.excelData = new HashMap<String, Object>();
		this.headers = headers;
		this.readRowNum = 0;
	}

	public Map<String, Object> getData(MultipartFile mFile) throws IOException, Exception {
		try(InputStream is = mFile.getInputStream(); ReadableWorkbook wb = new ReadableWorkbook(is)) {
			Iterator<Sheet> sheets = wb.getSheets().iterator();
			while(sheets.hasNext()) {
				// Each sheet gets a new list, and this field is what the row lambda appends to.
				sheetData = new ArrayList<Map<String, Object>>();
				Sheet sheet = sheets.next();
				String sheetName = sheet.getName();

				try(Stream<Row> rows = sheet.openStream()){
					rows.forEach(r->{
						if(r.getPhysicalCellCount()>0) {
							// Only rows numbered above readRowNum are kept: with the default 0
							// every row is read, and with 1 the row numbered 1 is dropped.
							if(r.getRowNum()>readRowNum) {
								// For example, 3 headers and a row with 4 stored cells throw. The
								// exception leaves forEach, and try-with-resources closes the row
								// stream and the workbook.
								if(headers == null || headers.size() != r.getPhysicalCellCount()) {
									throw new RuntimeException("Header Size Not Match!");
								}
								Map<String, Object> rowData = new HashMap<String, Object>();
								for(int h=0; h<headers.size(); h++) {
									String header = headers.get(h);
									// 빈 칸은 null 로 읽는다
									Object value = r.getOptionalCell(h).map(Cell::getValue).orElse(null);
									rowData.put(header, value);
								}
								
								sheetData.add(rowData);
							}
						}
					});
				}
				excelData.put(sheetName, sheetData);
			}
		}
		return excelData;
	}
	
	public void setHeaders(List<String> headers) {
		this.headers = headers;
	}
	
	public void setReadRowNum(int readRowNum) {
		this.readRowNum = readRowNum;
	}
}
