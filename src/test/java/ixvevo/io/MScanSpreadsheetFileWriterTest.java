/*
 * Writes a two-row JTable through the ODS and the XLS spreadsheet writers into a temporary
 * directory, then reopens each file with ODFDOM or Apache POI to check the cells. Both writers are
 * driven in the same order: initializeDocument, createDocument with the table, then saveDocument.
 * The file is read back only after the save.
 */
package ixvevo.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.nio.file.Path;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;
import org.w3c.dom.NodeList;

class MScanSpreadsheetFileWriterTest
{
	/**
	 * The fixture has a header and two data rows; the second row's Score is null, so the way an
	 * empty cell is written can be checked.
	 */
	private static JTable table()
	{
		return new JTable(new Object[][] { { "P12345", 2.5 }, { "Q99999", null } }, new Object[] { "Protein", "Score" });
	}

	@Test
	void writesTheTableToAnOdsSheet(@TempDir Path dir) throws Exception
	{
		String file = dir.resolve("table.ods").toString();
		MScanSpreadsheetODSFileWriter writer = new MScanSpreadsheetODSFileWriter(file, true);

		writer.initializeDocument();
		writer.createDocument(table());
		writer.saveDocument();

		OdfTable sheet = ((OdfSpreadsheetDocument) OdfSpreadsheetDocument.loadDocument(file)).getTableByName("Sheet1");
		NodeList cells = sheet.getOdfElement().getElementsByTagName("table:table-cell");
		// header, then the rows; a null cell is written as "-"
		assertEquals(6, cells.getLength());
		assertEquals("Protein", cells.item(0).getTextContent());
		assertEquals("2.5", cells.item(3).getTextContent());
		assertEquals("-", cells.item(5).getTextContent());
	}

	@Test
	void writesTheTableToAnXlsSheet(@TempDir Path dir) throws Exception
	{
		String file = dir.resolve("table.xls").toString();
		MScanSpreadsheetXLSFileWriter writer = new MScanSpreadsheetXLSFileWriter(file, true);

		writer.initializeDocument();
		writer.createDocument(table());
		writer.saveDocument();

		try (FileInputStream in = new FileInputStream(file); HSSFWorkbook book = new HSSFWorkbook(in))
		{
			// Row 0 holds the header and row 1 the first data row, so the XLS sheet also starts
			// with the column names.
			HSSFSheet sheet = book.getSheetAt(0);
			assertEquals("Protein", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("P12345", sheet.getRow(1).getCell(0).getStringCellValue());
		}
	}
}
