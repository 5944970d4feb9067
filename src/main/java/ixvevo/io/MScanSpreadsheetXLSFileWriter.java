/*
 * Writes table data into an .xls workbook built in memory with Apache POI HSSF, which reaches the
 * file only when saveDocument runs. initializeDocument creates the workbook, the first sheet and
 * the shared fonts and styles. createDocument, or the Vector-based addHeader and addRow, then add
 * rows at mCurrentRow. When a sheet holds 65536 rows, the most the .xls format allows, a new sheet
 * is started and, if headers are on, the last header is repeated on it. Cell text starting with
 * "<html>" becomes rich text with its bracketed parts underlined.
 */
package ixvevo.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import ixvevo.common.MScanException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Responsible for writing spreadsheet report into excel file
 */
public final class MScanSpreadsheetXLSFileWriter extends MScanSpreadsheetFileWriter {
    private HSSFWorkbook mXlsWorkbook = null;
    private HSSFSheet mXlsWorksheet = null;
    /**
     * Fonts and styles are created once per workbook and shared by every cell, so the number of
     * styles in the file does not grow with the row count.
     */
    private HSSFFont mXlsUnderlineFont = null,
            mXlsBoldFont = null;
    private HSSFCellStyle mXlsCellCenterStyle = null,
            mXlsCellCenterBoldStyle = null,
            mXlsCellRightStyle = null,
            mXlsCellLeftStyle = null;
    /**
     * Index of the next row to create in the current sheet; reset to 0 for each new sheet.
     */
    private int mCurrentRow = 0;
    /**
     * Number of sheets created so far, used to name them Sheet1, Sheet2 and so on.
     */
    private int mWorksheetsCount = 0;
    /**
     * Header of the current report, kept so that addHeader() can repeat it at the top of each
     * continuation sheet; null until a header is written.
     */
    private Vector mHeaderData = null;

    /**
     * Create a report
     *
     * @param filename   file name for report
     * @param headerFlag <code>true</code> for write with header
     * @throws MScanException
     */
    public MScanSpreadsheetXLSFileWriter(String filename, boolean headerFlag) throws MScanException {
        super(filename, headerFlag);
    }

    /**
     * Initialize document
     *
     * @throws IOException
     */
    public void initializeDocument() throws IOException {

        try {
            mXlsWorkbook = new HSSFWorkbook();
            // The first sheet must exist before any header or row is added.
            setWorkSheet();

            mXlsUnderlineFont = mXlsWorkbook.createFont();
            mXlsUnderlineFont.setUnderline(HSSFFont.U_SINGLE);
            mXlsBoldFont = mXlsWorkbook.createFont();
            mXlsBoldFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            mXlsCellCenterStyle = mXlsWorkbook.createCellStyle();
            mXlsCellCenterStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
            mXlsCellCenterBoldStyle = mXlsWorkbook.createCellStyle();
            mXlsCellCenterBoldStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
            mXlsCellCenterBoldStyle.setFont(mXlsBoldFont);
            mXlsCellLeftStyle = mXlsWorkbook.createCellStyle();
            mXlsCellLeftStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
            mXlsCellRightStyle = mXlsWorkbook.createCellStyle();
            mXlsCellRightStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        } catch (Exception e) {
            // Any failure, including ones raised inside POI, is printed and rethrown as
            // IOException.
            e.printStackTrace();
            throw new IOException("Error while opening file " + mFilename + " (" + e.getMessage() + ")");
        }
    }

    /**
     * Set spreadsheet
     */
    private void setWorkSheet() {
        mWorksheetsCount++;
        mCurrentRow = 0;
        // E.g. the second call names the sheet "Sheet2", and later rows start again at row 0.
        mXlsWorksheet = mXlsWorkbook.createSheet("Sheet" + mWorksheetsCount);
    }

    /**
     * Create document
     *
     * @param table table to write
     * @throws IOException
     */
    public void createDocument(JTable table) throws IOException {
        int ir = -1;

        // Progress works as in the PDF writer: each row adds 95 % of the range divided by the row
        // count, e.g. 0.475 per row for range 0 to 100 and 200 rows.
        if (mWorker != null) {
            mWorker.mProgress = mMinWorkerProgress;
            mWorker.updateProgress("Writing list...", (int) mWorker.mProgress);
        }
        try {
            int nr = table.getRowCount();

            if (mWriteHeader)
                addHeader(table);

            // read rows
            for (ir = 0; ir < nr; ir++) {
                addRow(table, ir);

                if (mWorker != null) {
                    mWorker.mProgress +=
                            (mMaxWorkerProgress - mMinWorkerProgress) *
                                    ((double)1 / nr) * 0.95;
                    mWorker.updateProgress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Error while creating file" + mFilename + " (" + e.getMessage() + ")");
        }
    }

    /**
     * Does nothing
     *
     * @throws IOException
     */
    public void appendTable() throws IOException {
    }

    /**
     * Add column names
     *
     * @param table the table
     */
    private void addHeader(JTable table) {
        HSSFRow row = null;
        HSSFCell cell = null;
        int ic = -1;

        // A fresh Vector of column names replaces any earlier header, so sheets started later
        // repeat these names.
        mHeaderData = new Vector();
        row = mXlsWorksheet.createRow(mCurrentRow);

        // get cells
        int nc = table.getColumnCount();

        // read header
        for (ic = 0; ic < nc; ic++) {
            cell = row.createCell((short) ic);
            setCellValue(cell, table.getColumnName(ic));
            // Header cells are bold and centred.
            cell.setCellStyle(mXlsCellCenterBoldStyle);
            mHeaderData.add(table.getColumnName(ic));
        }
        mCurrentRow++;
    }

    /**
     * Add column names
     *
     * @param header the data vector
     */
    public void addHeader(Vector<String> header) {
        HSSFRow row = null;
        HSSFCell cell = null;
        int ic = -1;

        // A null header writes nothing, so addHeader() before any header has been set has no
        // effect.
        if (header != null) {
            // The caller's Vector itself is kept, so changing it later changes the header repeated
            // on new sheets.
            mHeaderData = header;
            row = mXlsWorksheet.createRow(mCurrentRow);

            // get cells
            int nc = header.size();

            // read header
            for (ic = 0; ic < nc; ic++) {
                cell = row.createCell((short) ic);
                setCellValue(cell, header.get(ic));
                cell.setCellStyle(mXlsCellCenterBoldStyle);
            }
            mCurrentRow++;
        }
    }

    /**
     * Add column names stored from the last header
     */
    public void addHeader() {
        // Used by both addRow methods when a new sheet is opened.
        addHeader(mHeaderData);
    }

    /**
     * addRow
     *
     * @param table JTable
     * @param ir    int
     */
    private void addRow(JTable table, int ir) {
        HSSFRow row = null;
        HSSFCell cell = null;
        int ic = -1;

        // Rows 0 to 65535 fill a sheet; for the 65537th row mCurrentRow is 65536, so a new sheet
        // starts at row 0, with the header first when mWriteHeader is set, before this row is
        // written.
        if (mCurrentRow == 65536) {
            setWorkSheet();
            if (mWriteHeader)
                addHeader();
        }

        row = mXlsWorksheet.createRow(mCurrentRow);

        // get cells
        int nc = table.getColumnCount();

        // read rows
        for (ic = 0; ic < nc; ic++) {
            cell = row.createCell((short) ic);
            // setCellValue stores the value's text, or "-" for null.
            setCellValue(cell, table.getValueAt(ir, ic));
            // Maps the renderer's alignment to the shared styles; renderers must be
            // DefaultTableCellRenderer instances, and LEADING, TRAILING and other values get left
            // alignment.
            switch (((DefaultTableCellRenderer) table.getCellRenderer(ir, ic)).
                    getHorizontalAlignment()) {
                case SwingConstants.CENTER:
                    cell.setCellStyle(mXlsCellCenterStyle);
                    break;
                case SwingConstants.RIGHT:
                    cell.setCellStyle(mXlsCellRightStyle);
                    break;
                case SwingConstants.LEFT:
                default:
                    cell.setCellStyle(mXlsCellLeftStyle);
            }
        }
        mCurrentRow++;
    }

    /**
     * Add row
     *
     * @param data the data vector
     */
    public void addRow(Vector<String> data) {
        HSSFRow row = null;
        HSSFCell cell = null;
        int ic = -1;

        // Same sheet rollover as in the JTable variant.
        if (mCurrentRow == 65536) {
            setWorkSheet();
            if (mWriteHeader)
                addHeader();
        }

        row = mXlsWorksheet.createRow(mCurrentRow);

        // get cells
        int nc = data.size();

        // read rows
        for (ic = 0; ic < nc; ic++) {
            cell = row.createCell((short) ic);
            // Cells from a Vector keep the default cell style, with no alignment set.
            setCellValue(cell, data.get(ic));
        }
        mCurrentRow++;
    }

    /**
     * setCellValue
     *
     * @param cell HSSFCell
     * @param value cell content
     */
    private void setCellValue(HSSFCell cell, Object value) {
        String text = null;
        StringBuffer sb = null;
        int i = 0;
        int[] range = null;
        Vector v = null;
        HSSFRichTextString hrts = null;

        // A null value is shown as "-".
        if (value == null) {
            cell.setCellValue("-");
            return;
        }
        text = value.toString();

        // After clearHtml, the brackets are removed and each bracketed span is recorded as start
        // and end offsets in the stripped text, then underlined with mXlsUnderlineFont; e.g.
        // "a<bc>d" becomes "abcd" with offsets 1 to 3 (end exclusive) underlined, covering "bc".
        if (text.startsWith("<html>")) {
            text = clearHtml(text);
            sb = new StringBuffer("");
            v = new Vector();

            for (i = 0; i < text.length(); i++) {
                char c = text.charAt(i);

                if (c == '<') {
                    range = new int[2];
                    range[0] = sb.length();
                } else if (c == '>') {
                    range[1] = sb.length();
                    v.add(range);
                }
                else
                    sb.append(c);
            }

            hrts = new HSSFRichTextString(sb.toString());
            for (i = 0; i < v.size(); i++) {
                range = (int[]) v.get(i);
                hrts.applyFont(range[0], range[1], mXlsUnderlineFont);
            }
            cell.setCellValue(hrts);
        }
        else
            cell.setCellValue(text);
    }


    /**
     * Save document
     *
     * @throws IOException
     */
    public void saveDocument() throws IOException {
        FileOutputStream fileOut = null;

        try {
            // The whole workbook is serialized in one write at save time; nothing reaches the file
            // before this point.
            fileOut = new FileOutputStream(mFilename);
            mXlsWorkbook.write(fileOut);
            fileOut.flush();
            fileOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Error while writing file" + mFilename + " (" + e.getMessage() + ")");
        } finally {
            // The stream is also closed when writing failed; after a successful close, a second
            // close on a FileOutputStream has no effect.
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
