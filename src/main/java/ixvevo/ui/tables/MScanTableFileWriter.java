package ixvevo.ui.tables;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import ixvevo.common.MScanException;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.io.MScanSpreadsheetODSFileWriter;
import ixvevo.io.MScanSpreadsheetPDFFileWriter;
import ixvevo.io.MScanSpreadsheetXLSFileWriter;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.text.MScanTextTools;

/**
 * Handy class for writing table to the file. <br>
 */
public class MScanTableFileWriter extends MScanTextFileWriter {
	private JTable mTable = null;
	private int mFileFormat = 0;
	private boolean mWriteHeader = true;
	private boolean mLowerCaseMods = true;
	
	/**
	 * Constructor.<br><br>
	 * 
	 * @param table Table representing list to write
	 * @param filename Name of the file to write
	 * @param fileFormat Format of table in file
	 * @param writeHeader Flag indicating whether header should be written or not
	 * @param lowerCaseMods Flag indicating whether modification names should be lower case
	 * @throws MScanException If file error or configuration error
	 */
	public MScanTableFileWriter(JTable table, String filename, int fileFormat, boolean writeHeader, boolean lowerCaseMods) throws MScanException {
		super(filename);
		
		mTable = table;
		mFileFormat = fileFormat;
		mWriteHeader = writeHeader;
		mLowerCaseMods = lowerCaseMods;
	}
	
	/**
	 * Writes table to the file with a specified format.<br><br>
	 * 
	 * @throws MScanException If file error
	 */
	public void writeTable() throws MScanException {
		// Format codes: 2 HTML, 3 XLS, 4 ODS, 5 PDF. Any other value, including 1 for CSV, goes to
		// saveText, which treats 1 as CSV and every other value as tab-separated text.
		switch (mFileFormat) {
		case MScanSpreadsheetFileWriter.FORMAT_HTML:		// HTML
			saveHTML(mFilename, mWriteHeader);
			break;
		case MScanSpreadsheetFileWriter.FORMAT_XLS:		// XLS
			saveXLS(mFilename, mWriteHeader);
			break;
		case MScanSpreadsheetFileWriter.FORMAT_ODS:		// ODS
			saveODS(mFilename, mWriteHeader);
			break;
		case MScanSpreadsheetFileWriter.FORMAT_PDF:		// PDF
			savePDF(mFilename, mWriteHeader);
			break;
		default:	// TXT or CSV
			saveText(mFilename, mFileFormat, mWriteHeader, mLowerCaseMods);
			break;
		}
	}
	
	/**
	 * Writes mTable to CSV or TXT file (file must be closed).<br><br>
	 * 
	 * @param filename Name of the file to write
	 * @param format File format (TXT or CSV)
	 * @param writeHeader Flag indicating whether header should be written or not
	 * @param lowerCaseMods Flag indicating whether modification names should be lower case
	 * @throws MScanException If file error
	 */
	public void saveText(String filename, int format, boolean writeHeader, boolean lowerCaseMods) throws MScanException {
		// Progress starts at this writer's minimum before any rows are written.
		if (mWorker != null) {
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress("Writing list...", (int)mWorker.mProgress);
		}
		
		BufferedWriter writer;
		try {
			writer = new BufferedWriter(new FileWriter(filename));
		} catch (IOException e) {
			// Opening happens before the try block so that finally never closes a writer that was
			// never created.
			throw new MScanException("Error while opening file " + filename);
		}
		
		try {
			int i, j;
			int cc = 0;		// Columns count
			int rc = 0;		// Rows count
			// A tab separates columns unless format is 1 (CSV), in which case a comma is used.
			char columnSep = (char)9;	// Character separating columns - horizontal tabulator by default
			
			// If output format is CSV specify comma as a column delimiter
			if (format == MScanSpreadsheetFileWriter.FORMAT_CSV) {
				columnSep = (char)44;	// Comma
			}
			
			cc = mTable.getColumnCount();
			rc = mTable.getRowCount();

			// Write header if required
			if (writeHeader) {
				StringBuffer sb = new StringBuffer("");
				
				for (i=0; i<cc; i++) {
					sb.append(mTable.getColumnName(i));
						
					if (i < cc-1) {
						sb.append(columnSep);
					}
				}
				
				writer.write(sb.toString());
				writer.newLine();
			}
		
			// Write rows
			for (i=0; i<rc; i++) {
				StringBuffer sb = new StringBuffer("");
				
				for (j=0; j<cc; j++) {
					Object value = mTable.getValueAt(i, j);
					if (value != null) {
						String s = value.toString();
						
						if (s.startsWith("<html>")) {
							// Cells holding HTML markup are reduced to plain text. lowerCaseMods
							// is passed through to control how modification names are cased.
							s = MScanTextTools.removeHTML(value.toString(), lowerCaseMods);
						}
						
						// If output format is CSV remove every comma
						if (format == MScanSpreadsheetFileWriter.FORMAT_CSV) {
							// Fields are written without quoting, so commas are dropped to keep
							// each value in one CSV column. For example "1,234" is written as
							// "1234".
							s = s.replace(",", "");
						}
						
						sb.append(s);
					}
					else {
						// A null cell still gets a placeholder and its separator, so every row
						// keeps the same number of columns as the header.
						sb.append(" ");
					}
					
					if (j < cc-1) {
						sb.append(columnSep);
					}
				}
				
				writer.write(sb.toString());
				writer.newLine();
				
				if (mWorker != null) {
					mWorker.mProgress += (mMaxWorkerProgress-mMinWorkerProgress) * (1.0 / rc);
					mWorker.updateProgress();
				}
			}
		} catch (IOException e) {
			throw new MScanException("Error while writing file " + filename);
		} finally {
			// The writer is closed on every path. An IOException on close is thrown from finally,
			// so it replaces any write error raised in the try.
			try {
				writer.close();
			} catch (IOException e) {
				throw new MScanException("Error while closing file " + filename);
			}
		}
	}
	
	/**
	 * Writes mTable to HTML file (file must be closed).<br><br>
	 * 
	 * @param filename Name of the file to write
	 * @param writeHeader Flag indicating whether header should be written or not
	 * @throws MScanException If file error
	 */
	public void saveHTML(String filename, boolean writeHeader) throws MScanException {
		if (mWorker != null) {
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress("Writing list...", (int)mWorker.mProgress);
		}
		
		BufferedWriter outWr;
		try {
			outWr = new BufferedWriter(new FileWriter(filename));
		} catch (IOException e) {
			throw new MScanException("Error while opening file " + filename);
		}
		
		try {
			int i, j;
			int cc = 0;		// Columns count
			int rc = 0;		// Rows count
			
			cc = mTable.getColumnCount();
			rc = mTable.getRowCount();
			
			// Write standard HTML codes, table parameters and style
			StringBuffer sb = new StringBuffer("");
			sb.append("<html><body>");
			sb.append("<table border=1 cellspacing=0 cellpadding=5>");
			outWr.write(sb.toString());
			outWr.newLine();
				
			// Write header if required
			if (writeHeader) {
				sb = new StringBuffer("");
				sb.append("<tr>");
						
				for (i=0; i<cc; i++) {
					// Define background color of the cell
					DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer)mTable.getTableHeader().getDefaultRenderer();
	
					// Define alignment of the cell
					switch (headerRenderer.getHorizontalAlignment()) {
					case SwingConstants.CENTER:
						sb.append("<td align=\"center\"");
						break;
					case SwingConstants.LEFT:
						sb.append("<td align=\"left\"");
						break;
					case SwingConstants.RIGHT:
						sb.append("<td align=\"right\"");
						break;
					default:
						sb.append("<td align=\"left\"");
						break;
					}
							
					String bgColorHex = Integer.toHexString(headerRenderer.getBackground().getRGB());
					// getRGB packs alpha into the top byte. For an opaque colour the hex string
					// has 8 digits, and substring(2) drops the alpha to give the HTML form. For
					// example white gives "ffffffff", which becomes "ffffff".
					sb.append(" bgcolor=#"+bgColorHex.substring(2, bgColorHex.length())+">");
							
					// Specify font and write contents of the cell
					sb.append("<font face=\"Arial\"><b>");
					sb.append(mTable.getColumnName(i));
					sb.append("</b></font></td>");
				}
						
				sb.append("</tr>");
				outWr.write(sb.toString());
				outWr.newLine();
			}
		
			// Print rows
			for (i=0; i<rc; i++) {
				sb = new StringBuffer("");
				sb.append("<tr>");
				
				for (j=0; j<cc; j++) {
					// Define alignment of the cell
					DefaultTableCellRenderer cellRenderer = (DefaultTableCellRenderer)mTable.getCellRenderer(i, j);
							
					switch (cellRenderer.getHorizontalAlignment()) {
					case SwingConstants.CENTER:
						sb.append("<td align=\"center\"");
						break;
					case SwingConstants.LEFT:
						sb.append("<td align=\"left\"");
						break;
					case SwingConstants.RIGHT:
						sb.append("<td align=\"right\"");
						break;
					default:
						sb.append("<td align=\"left\"");
						break;
					}
							
					// Define background color of the cell
					Component component = getRendererComponent(i, j);
					String bgColorHex = Integer.toHexString(component.getBackground().getRGB());
					sb.append(" bgcolor=#"+bgColorHex.substring(2, bgColorHex.length())+">");
					
					// Define font color of the cell
					String fontColorHex = Integer.toHexString(component.getForeground().getRGB());
					sb.append("<font face=\"Arial\" color=#"+fontColorHex.substring(2, fontColorHex.length())+">");
							
					// If cell is bold set <b> tag
					if (component.getFont().isBold()) {
						sb.append("<b>");
					}
							
					// Write content of the cell
					Object value = mTable.getValueAt(i, j);
					if (value != null) {
						String s = value.toString();
						
						// Remove <html> tags
						if (s.startsWith("<html>")) {
							// The leading "<html>" (6 characters) is skipped, and the text is kept
							// up to the closing "</html>" tag. The inner markup is copied into the
							// HTML output.
							s = s.substring(6, s.indexOf("</html>"));
						}
						
						sb.append(s);
					}
					else {
						// Null cells show "-" in HTML, whereas text output uses a space.
						sb.append("-");
					}
							
					// Close <b> tag if exists
					if (component.getFont().isBold()) {
						sb.append("</b>");
					}
							
					// Close font tag
					sb.append("</font></td>");
				}
					
				sb.append("</tr>");
				outWr.write(sb.toString());
				outWr.newLine();
				
				if (mWorker != null) {
					mWorker.mProgress += (mMaxWorkerProgress-mMinWorkerProgress) * (1.0 / rc);
					mWorker.updateProgress();
				}
			}
			
			// Write table end tag and html end tag
			sb = new StringBuffer("");
			sb.append("</table>");
			sb.append("</body></html>");
			outWr.write(sb.toString());
			outWr.newLine();
		} catch (IOException e) {
			throw new MScanException("Error while writing file " + filename);
		} finally {
			try {
				outWr.close();
			} catch (IOException e) {
				throw new MScanException("Error while closing file " + filename);
			}
		}
	}
	
	/**
	 * Writes mTable to PDF file (file must be closed).<br><br>
	 * 
	 * @param filename Name of the file to write
	 * @param writeHeader Flag indicating whether header should be written or not
	 * @throws MScanException If file error
	 */
	public void savePDF(String filename, boolean writeHeader) throws MScanException {
		MScanSpreadsheetPDFFileWriter pdfFileWriter = new MScanSpreadsheetPDFFileWriter(filename, writeHeader);
		// The spreadsheet writers report over the full 0 to 100 range of the worker, not over this
		// writer's own min and max range.
		pdfFileWriter.setWorker(mWorker, 0.0, 100.0);
		
		try {
			pdfFileWriter.initializeDocument();		// Initialize document
			pdfFileWriter.createDocument(mTable);	// Create table in the document
			// saveDocument also closes the file, so no separate close is needed here.
			pdfFileWriter.saveDocument();			// Save document and close file
		} catch (IOException e) {
			throw new MScanException("Error while writing file " + filename);
		}
	}
	
	/**
	 * Writes mTable to ODS file (file must be closed).<br><br>
	 * 
	 * @param filename Name of the file to write
	 * @param writeHeader Flag indicating whether header should be written or not
	 * @throws MScanException If file error
	 */
	public void saveODS(String filename, boolean writeHeader) throws MScanException {
		MScanSpreadsheetODSFileWriter odsFileWriter = new MScanSpreadsheetODSFileWriter(filename, writeHeader);
		odsFileWriter.setWorker(mWorker, 0.0, 100.0);
		
		try {
			odsFileWriter.initializeDocument();		// Initialize document
			odsFileWriter.createDocument(mTable);	// Create table in the document
			odsFileWriter.saveDocument();			// Save document and close file
		} catch (IOException e) {
			throw new MScanException("Error while writing file " + filename);
		}
	}
	
	/**
	 * Writes mTable to XLS file (file must be closed).<br><br>
	 * 
	 * @param filename Name of the file to write
	 * @param writeHeader Flag indicating whether header should be written or not
	 * @throws MScanException If file error
	 */
	public void saveXLS(String filename, boolean writeHeader) throws MScanException {
		MScanSpreadsheetXLSFileWriter xlsFileWriter = new MScanSpreadsheetXLSFileWriter(filename, writeHeader);
		xlsFileWriter.setWorker(mWorker, 0.0, 100.0);
		
		try {
			xlsFileWriter.initializeDocument();		// Initialize document
			xlsFileWriter.createDocument(mTable);	// Create table in the document
			xlsFileWriter.saveDocument();			// Save document and close file
		} catch (IOException e) {
			throw new MScanException("Error while writing file " + filename);
		}
	}
	
	/**
	 * Returns reference to component of table's cell to access its property.<br><br>
	 * 
	 * @param row Index of the row
	 * @param column Index of the column
	 * @return Renderer component
	 */
	protected Component getRendererComponent(int row, int column) {
		// Get a reference to the table cell renderer
		TableCellRenderer renderer = mTable.getCellRenderer(row, column);
        
		// Prepare renderer to set its properties (colors, etc.)
		return mTable.prepareRenderer(renderer, row, column);
	}
}
