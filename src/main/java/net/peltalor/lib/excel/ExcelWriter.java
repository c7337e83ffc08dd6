/*
 * Streams a one-sheet .xlsx workbook straight into an HTTP response's output stream using
 * fastexcel. Callers either place cells themselves with setValue, getRange and mergeCell, or queue
 * titles and ExcelValue rows and call setExcelContent. setExcelContent writes a title row at the
 * current row and then one row per ExcelValue. create sets the download headers and finishes the
 * workbook. The no-argument constructor leaves the workbook, sheet and lists null, so the queueing
 * and writing methods need the response constructor.
 */
package net.peltalor.lib.excel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.dhatim.fastexcel.Range;
import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;

@Deprecated
public class ExcelWriter {
	private final String SHEET_NAME = "sheet1";
	private int row = 0;
	private List<String> titles;
	private List<ExcelValue> values;
	private Workbook wb;
	private Worksheet ws;
	
	public ExcelWriter() {
	
	}
	public ExcelWriter(HttpServletResponse response) throws Exception{
		wb = new Workbook(response.getOutputStream(), "ExcelWriter", "1.0");
        ws = wb.newWorksheet(SHEET_NAME);
        titles = new ArrayList<String>();
        values = new ArrayList<ExcelValue>();
	}
	
	public void setTitles(String title) {
		titles.add(title);
	}
	
	public void setValues(ExcelValue value) {
		values.add(value);
	}
	
	public void setValue(int row, int col, Object value) throws Exception{
		ws.value(row, col, String.valueOf(value));	
		// The row cursor moves to one past the written row whatever it was before, so writing at
		// row 4 leaves getRow at 5.
		this.row = row; 
		this.row++;
	}
	
	public int getRow() {
		return row;
	}
	
	public void increaseRow() {
		this.row++;
	}
	
	public void mergeCell(int top, int left, int bottom, int right) throws Exception{
		ws.range(top, left, bottom, right).merge();
	}
	
	public Range getRange(int top, int left, int bottom, int right) throws Exception{
		return ws.range(top, left, bottom, right);
	}
	
	public Workbook getWorkBook() {
		return wb;
	}
	
	public Worksheet getWorkSheet()	{
		return ws;
	}
	public void setExcelContent() throws Exception {
		for(int i=0; i<Math.min(Worksheet.MAX_ROWS, titles.size()); i++) {
			String title = titles.get(i);
			ws.value(row, i, title);
		}
		// Values start on the row after the titles; a second call writes below the earlier output.
		row++;
		
		for(int i=0; i<values.size(); i++) {
			ExcelValue excelValue = values.get(i);
			List<String> keys = excelValue.getKeys(); //순서 중요
			System.out.println(keys);
			

			int col = 0;
			// Columns follow getKeys order from column 0, so key order decides column order.
			for(String key : keys) {
				Object value = excelValue.getValue(key);
				ws.value(row, col, String.valueOf(value));
				col++;
			}
			row++;
		}
	}
	
	public void create(HttpServletResponse response, String fileName) throws Exception {
		
		// The file name is URL-encoded and gets .xlsx appended. The headers are set before the
		// sheet and workbook are finished, because finishing writes the remaining file bytes to
		// the response stream.
		response.setContentType("application/vnd.ms-excel");
		response.setCharacterEncoding("utf-8");
		response.setHeader("Content-Disposition", "attachment; filename=" +  URLEncoder.encode(fileName, "UTF-8") + ".xlsx");
		
		ws.flush();
		ws.finish();
		wb.finish();
	}
}
