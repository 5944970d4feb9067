/*
 * Abstract base for writers that export tabular data, declaring the document steps subclasses
 * supply: initialize, add header and rows or build from a JTable, append and save. It also
 * provides static helpers that map FORMAT_* codes to extensions and file-chooser filters.
 * FORMAT_STR holds its rows in reverse code order, so each lookup converts with length - code - 1.
 */
package ixvevo.io;

import java.awt.Component;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTable;

import ixvevo.common.MScanException;
import ixvevo.ui.io.MScanJFileChooser;

public abstract class MScanSpreadsheetFileWriter extends MScanTextFileWriter
{
	// Formats are stored in reverse order of the FORMAT_* constants
	private static final String[][] FORMAT_STR =
		{
				{ ".pdf", "PDF file (*.pdf)" },
				{ ".ods", "OpenOffice file (*.ods)" },
				{ ".xls", "Excel file (*.xls)" },
				{ ".html", "HTML file (*.html)" },
				{ ".csv", "CSV file (*.csv)" },
				{ ".tsv", "TSV file (*.tsv)" },
		};

	/**
	 * A code maps to row FORMAT_STR.length - code - 1, so FORMAT_XLS (3) gives 6 - 3 - 1 = 2,
	 * which is ".xls".
	 */
	public static final int FORMAT_TSV = 0;
	public static final int FORMAT_CSV = 1;
	public static final int FORMAT_HTML = 2;
	public static final int FORMAT_XLS = 3;
	public static final int FORMAT_ODS = 4;
	public static final int FORMAT_PDF = 5;

	/**
	 * Only stored here for subclasses, and it defaults to true through the one-argument
	 * constructor.
	 */
	protected boolean mWriteHeader = true;

	public MScanSpreadsheetFileWriter(String pfilename, boolean pwriteHeader) throws MScanException
	{
		super(pfilename);
		mWriteHeader = pwriteHeader;
	}

	public MScanSpreadsheetFileWriter(String pfilename) throws MScanException
	{
		this(pfilename, true);
	}

	/**
	 * Initialize the document
	 *
	 * @throws IOException
	 */
	public abstract void initializeDocument() throws IOException;

	/**
	 * Create a document from a JTable object
	 *
	 * @param ptable
	 * @throws IOException
	 */
	public abstract void createDocument(JTable ptable) throws IOException;

	/**
	 * Save the document
	 *
	 * @throws IOException
	 */
	public abstract void saveDocument() throws IOException;

	/**
	 * Add a header row
	 *
	 * @param headerData
	 * @throws IOException
	 */
	public abstract void addHeader(Vector<String> headerData) throws IOException;

	/**
	 * Add a data row
	 *
	 * @param rowData
	 * @throws IOException
	 */
	public abstract void addRow(Vector<String> rowData) throws IOException;

	/**
	 * Append the current table to the document
	 *
	 * @throws IOException
	 */
	public abstract void appendTable() throws IOException;

	/**
	 * Returns the component the table's renderer sets up for this cell, so a subclass reads the
	 * displayed value and styling rather than the raw model value.
	 */
	protected Component getRendererComponent(JTable ptable, int prow, int pcolumn)
	{
		return ptable.prepareRenderer(ptable.getCellRenderer(prow, pcolumn), prow, pcolumn);
	}

	/**
	 * Strips the html, nobr and font tags and turns &nbsp; into a space. Each <u>...</u> becomes
	 * '<'...'>' so createStringCell can find underlined text. For example, "<html><u>ab</u>
	 * c</html>" gives "<ab> c".
	 */
	protected String clearHtml(String pstr)
	{
		int iBeginIndex = -1;
		int iEndIndex = -1;
		StringBuffer outputBuf = null;
		String outputStr = pstr;

		// The fixed tags are removed first, and the underline tags become bare angle brackets
		// before the font loop runs.
		outputStr = outputStr.replace("&nbsp;", " ");
		outputStr = outputStr.replace("<html>", "");
		outputStr = outputStr.replace("</html>", "");
		outputStr = outputStr.replace("<nobr>", "");
		outputStr = outputStr.replace("</nobr>", "");
		outputStr = outputStr.replace("</font>", "");
		outputStr = outputStr.replace("<u>", "<");
		outputStr = outputStr.replace("</u>", ">");

		// Each pass cuts out the first "<font" through the next '>', so "<font color=red>x"
		// becomes "x". If no '>' follows, everything from "<font" on is dropped and the loop ends.
		while ((iBeginIndex = outputStr.indexOf("<font")) != -1)
		{
			outputBuf = (iBeginIndex == 0) ? new StringBuffer("") : new StringBuffer(outputStr.substring(0, iBeginIndex));
			if ((iEndIndex = outputStr.indexOf(">", iBeginIndex)) != -1)
			{
				outputBuf.append(outputStr.substring(iEndIndex + 1));
			}
			outputStr = outputBuf.toString();
			outputStr.indexOf("font color=");
		}

		return outputStr;
	}

	/**
	 * With text only, this gives a new two-row array, CSV (row 6 - 1 - 1 = 4) then TSV. Otherwise
	 * it returns the FORMAT_STR array itself.
	 */
	public static String[][] getFileFormats(boolean ptextOnly)
	{
		String[][] lformatStr = null;

		if (ptextOnly == false)
		{
			lformatStr = FORMAT_STR;
		}
		else
		{
			lformatStr = new String[2][];
			lformatStr[0] = FORMAT_STR[FORMAT_STR.length - FORMAT_CSV - 1];
			lformatStr[1] = FORMAT_STR[FORMAT_STR.length - FORMAT_TSV - 1];
		}
		return lformatStr;
	}

	public static MScanJFileChooser getFileChooser(String pfilter, boolean ptextOnly, int pdefaultFileFormat)
	{
		MScanJFileChooser lfileChooser = null;
		String[][] lformatStr = getFileFormats(ptextOnly);
		lfileChooser = new MScanJFileChooser(pfilter);
		lfileChooser.setFileFilters(lformatStr);
		lfileChooser.setAcceptAllFileFilterUsed(false);
		// A default past the last row is clamped to it, so 2 with text only becomes 1, the TSV
		// row. Negative values pass through unchanged.
		lfileChooser.setFileFormat((pdefaultFileFormat < lformatStr.length) ? pdefaultFileFormat : lformatStr.length - 1);
		return lfileChooser;
	}

	/**
	 * Compares the lower-cased value with the dotted extensions, so ".PDF" gives 6 - 0 - 1 = 5,
	 * FORMAT_PDF. "pdf" with no dot gives -1, and a null argument throws NullPointerException.
	 */
	public static int getFileFormat(String pextension)
	{
		int liformatRet = -1;

		for (int lcpt = 0; lcpt < FORMAT_STR.length; lcpt++)
		{
			if (pextension.toLowerCase().equals(FORMAT_STR[lcpt][0]))
			{
				liformatRet = FORMAT_STR.length - lcpt - 1;
				break;

			}
		}
		return liformatRet;
	}

	/**
	 * A valid code gives the dotted extension, so FORMAT_HTML (2) maps to row 3, ".html". Any code
	 * outside 0 to 5 keeps "tsv".
	 */
	public static String getExtension(int pfileFormat)
	{
		String lextensionRet = "tsv";

		if (pfileFormat >= 0 && pfileFormat < FORMAT_STR.length)
		{
			lextensionRet = MScanSpreadsheetFileWriter.FORMAT_STR[FORMAT_STR.length - pfileFormat - 1][0];
		}

		return lextensionRet;
	}
}
