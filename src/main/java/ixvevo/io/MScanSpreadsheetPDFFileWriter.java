/*
 * Renders table data as a PDF report through iText. initializeDocument opens an A4 document bound
 * to the target file, and the content is collected into a single PdfPTable. createDocument copies
 * a whole JTable, taking column proportions from preferred widths and each cell's bold style,
 * colours and alignment from the Swing renderers. The Vector-based addHeader and addRow instead
 * build the table from plain strings, and appendTable then places it in the document. Cell text
 * starting with "<html>" is split into plain and underlined chunks, and saveDocument closes the
 * document to finish the file, so the order is initialize, fill, save.
 */
package ixvevo.io;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;

import ixvevo.common.MScanException;

/**
 * Responsible for writing spreadsheet report into pdf file
 */
public final class MScanSpreadsheetPDFFileWriter extends MScanSpreadsheetFileWriter {
    /**
     * Null until initializeDocument succeeds, and set back to null when opening fails;
     * createDocument, appendTable and saveDocument all dereference it.
     */
    private Document mPdfDocument = null;
    /**
     * Holds the one table that receives every header and row cell; its column count is fixed when
     * it is created, either by createDocument from the JTable or lazily from the size of the first
     * Vector passed to addHeader or addRow.
     */
    private PdfPTable mPdfTable = null;
    /**
     * Template fonts: createStringCell copies one of them for each cell before setting a colour,
     * so these shared instances keep their default colour.
     */
    private Font mRegularFont = new Font(Font.HELVETICA, 9f);
    private Font mBoldFont = new Font(Font.HELVETICA, 9f, Font.BOLD);

    /**
     * Create a report
     *
     * @param filename   file name for report
     * @param headerFlag <code>true</code> for write with header
     * @throws MScanException
     */
    public MScanSpreadsheetPDFFileWriter(String filename, boolean headerFlag) throws MScanException {
        super(filename, headerFlag);
    }

    /**
     * Initialize document
     *
     * @throws IOException
     */
    public void initializeDocument() throws IOException {
        try {
            mPdfDocument = new Document();
            // The writer attaches to the document and streams into the file; an unwritable path
            // surfaces here as a FileNotFoundException, which is an IOException and is not caught
            // below.
            PdfWriter.getInstance(mPdfDocument, new FileOutputStream(mFilename));
            mPdfDocument.open();
            mPdfDocument.setPageSize(PageSize.A4);
        } catch (DocumentException de) {
            // The document is reset so a failed open leaves no half-initialised document behind,
            // and the DocumentException is rethrown as IOException to match the method signature.
            mPdfDocument = null;
            throw new IOException("Error while opening file " + mFilename + " (" + de.getMessage() + ")");
        }
    }

    /**
     * Create document
     *
     * @param table table to write
     * @throws IOException
     */
    public void createDocument(JTable table) throws IOException {
        int ic = -1,
                ir = -1;

        // Progress starts at the lower bound of the worker range; mWorker is optional and every
        // progress update is skipped when it is null.
        if (mWorker != null) {
            mWorker.mProgress = mMinWorkerProgress;
            mWorker.updateProgress("Writing list...", (int) mWorker.mProgress);
        }
        try {
            // extract widths from JTable columns
            int nc = table.getColumnCount();
            int nr = table.getRowCount();
            // The cast requires the JTable to use a DefaultTableColumnModel; any other model class
            // throws ClassCastException.
            DefaultTableColumnModel dtcm = (DefaultTableColumnModel) table.getColumnModel();
            float wd[] = new float[nc];
            for (ic = 0; ic < nc; ic++)
                wd[ic] = dtcm.getColumn(ic).getPreferredWidth();

            // create pdf table
            initializeTable(nc);
            // The preferred widths act as relative weights across the full width set in
            // initializeTable, e.g. preferred widths 75 and 150 give the columns one third and two
            // thirds of the table.
            mPdfTable.setWidths(wd);

            if (mWriteHeader)
                addHeader(table);

            // read rows
            for (ir = 0; ir < nr; ir++) {
                addRow(table, ir);

                if (mWorker != null) {
                    // Each row adds an equal share of 95 % of the range, so the bar stops short of
                    // the maximum here; e.g. range 0 to 100 with 200 rows adds 0.475 per row and
                    // ends at 95.
                    mWorker.mProgress +=
                            (mMaxWorkerProgress - mMinWorkerProgress) *
                                    ((double)1 / nr) * 0.95;
                    mWorker.updateProgress();
                }
            }

            // write pdf table
            mPdfDocument.add(mPdfTable);
        } catch (DocumentException de) {
            throw new IOException("Error while creating file " + mFilename + " (" + de.getMessage() + ")");
        }
    }

    /**
     * Initialize pdf table
     *
     * @param columns table columns count
     */
    private void initializeTable(int columns) {
        mPdfTable = new PdfPTable(columns);
        // The table spans 100 % of the page's usable width, so the widths set later are
        // proportions rather than points.
        mPdfTable.setWidthPercentage(100f);
    }

    /**
     * Append table to document
     *
     * @throws IOException
     */
    public void appendTable() throws IOException {
        // Adds mPdfTable as it stands; with Vector input this is the step that puts the rows
        // gathered by addHeader and addRow into the document, so it must come after them and
        // before saveDocument.
        try {
            // write pdf table
            mPdfDocument.add(mPdfTable);
        } catch (DocumentException de) {
            throw new IOException("Error while creating file " + mFilename + " (" + de.getMessage() + ")");
        }
    }

    /**
     * Add column names
     *
     * @param table the table
     */
    private void addHeader(JTable table) {
        PdfPCell cell = null;
        DefaultTableCellRenderer dtcr = null;
        int ic = -1;

        // get cells
        int nc = table.getColumnCount();
        // Alignment and background come from the header's default renderer and apply to every
        // header cell alike; that renderer must be a DefaultTableCellRenderer or the cast fails.
        dtcr = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();

        // read header
        for (ic = 0; ic < nc; ic++) {
            cell = new PdfPCell(new Paragraph(table.getColumnName(ic), mBoldFont));

            // Swing alignments other than CENTER and RIGHT, such as LEADING or TRAILING, fall
            // through to left alignment.
            switch (dtcr.getHorizontalAlignment()) {
                case SwingConstants.CENTER:
                    cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    break;
                case SwingConstants.RIGHT:
                    cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    break;
                case SwingConstants.LEFT:
                default:
                    cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
            }

            // set cell properly
            cell.setBackgroundColor(dtcr.getBackground());

            // add cell to the row
            mPdfTable.addCell(cell);
        }
    }

    /**
     * Add column names
     *
     * @param header the data vector
     */
    public void addHeader(Vector<String> header) {
        PdfPCell cell = null;
        int ic = -1;

        // get cells
        int nc = header.size();

        // Creates the table lazily when no JTable set it up, so this header's size fixes the
        // column count for every later row.
        if (mPdfTable == null)
            initializeTable(nc);

        // read header
        for (ic = 0; ic < nc; ic++) {
            cell = new PdfPCell(new Paragraph(header.get(ic), mBoldFont));
            mPdfTable.addCell(cell);
        }
    }

    /**
     * addRow
     *
     * @param table JTable
     * @param ir    int
     */
    private void addRow(JTable table, int ir) {
        Object value = null;
        PdfPCell cell = null;
        DefaultTableCellRenderer dtcr = null;
        int ic = -1;
        Component component = null;

        // get cells
        int nc = table.getColumnCount();

        // read rows
        for (ic = 0; ic < nc; ic++) {
            // The renderer component supplies the bold flag and the foreground and background
            // colours, so the PDF cell repeats how the cell looks on screen.
            component = getRendererComponent(table, ir, ic);

            // get content
            boolean bold = component.getFont().isBold();
            Color color = component.getForeground();
            // A null cell value is written as "-" in regular black text, ignoring the renderer's
            // style.
            if ((value = table.getValueAt(ir, ic)) != null)
                cell = createStringCell(value.toString(), bold, color);
            else
                cell = createStringCell("-", false, Color.black);

            // Alignment comes from this cell's own renderer and uses the same mapping as the
            // header.
            dtcr = (DefaultTableCellRenderer) table.getCellRenderer(ir, ic);
            switch (dtcr.getHorizontalAlignment()) {
                case SwingConstants.CENTER:
                    cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    break;
                case SwingConstants.RIGHT:
                    cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    break;
                case SwingConstants.LEFT:
                default:
                    cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
            }
            cell.setVerticalAlignment(Paragraph.ALIGN_MIDDLE);

            // repeat style
            cell.setBackgroundColor(component.getBackground());

            // add cell to the row
            mPdfTable.addCell(cell);
        }
    }

    /**
     * Add row
     *
     * @param data the data vector
     */
    public void addRow(Vector<String> data) {
        Object value = null;
        PdfPCell cell = null;
        int ic = -1;

        // get cells
        int nc = data.size();

        // As in addHeader, the first Vector decides the column count when no table exists yet;
        // these rows use regular black text and no explicit alignment.
        if (mPdfTable == null)
            initializeTable(nc);

        // read rows
        for (ic = 0; ic < nc; ic++) {
            // Null entries become "-".
            if ((value = data.get(ic)) != null)
                cell = createStringCell(value.toString(), false, Color.black);
            else
                cell = createStringCell("-", false, Color.black);
            mPdfTable.addCell(cell);
        }
    }

    /**
     * createStringCell
     *
     * @param text String
     * @param bold boolean
     * @param color Color
     * @return PdfPCell
     */
    private PdfPCell createStringCell(String text, boolean bold, Color color) {
        char c;
        int i = 0,
                state = 0;
        StringBuffer sb = null,
                sbCode = null;
        Paragraph paragraph = null;
        Chunk chunk = null;
        Font f = null;

        // create font with proper style and color
        f = new Font(bold ? mBoldFont : mRegularFont);
        f.setColor(color);

        paragraph = new Paragraph();
        // Only text beginning with "<html>" is parsed; anything else becomes a single chunk
        // unchanged.
        if (text.startsWith("<html>")) {
            text = clearHtml(text);

            // create string buffers
            sb = new StringBuffer("");
            sbCode = new StringBuffer("");

            // Two-state scan over the text returned by clearHtml: characters outside angle
            // brackets collect in sb and are flushed as a plain chunk when '<' opens a tag, while
            // characters inside collect in sbCode and become an underlined chunk at '>'; e.g.
            // "a<b>c" yields "a", underlined "b", then "c", with the brackets dropped.
            for (i = 0; i < text.length(); i++) {
                c = text.charAt(i);

                if (c == '<') {
                    state = 1;
                    if (sb.length() > 0) {
                        chunk = new Chunk(sb.toString(), f);
                        paragraph.add(chunk);
                        sb = new StringBuffer("");
                    }
                } else if (c == '>') {
                    state = 0;
                    chunk = createUnderlineChunk(sbCode.toString(), f);
                    paragraph.add(chunk);
                    sbCode = new StringBuffer("");
                } else if (state != 0)
                    sbCode.append(c);
                else
                    sb.append(c);
            }

            // Emits text left after the last bracket; text after an unclosed '<' stays in sbCode
            // and is still added underlined.
            if (sb.length() > 0) {
                chunk = new Chunk(sb.toString(), f);
                paragraph.add(chunk);
            }
            if (sbCode.length() > 0) {
                chunk = createUnderlineChunk(sbCode.toString(), f);
                paragraph.add(chunk);
            }
        } else {
            sb = new StringBuffer(text);
            chunk = new Chunk(sb.toString(), f);
            paragraph.add(chunk);
        }
        return new PdfPCell(paragraph);
    }

    /**
     * createUnderlineChunk
     *
     * @param code text to underline
     * @param f Font
     * @return Chunk
     */
    private Chunk createUnderlineChunk(String code, Font f) {
        Chunk chunk = null;

        chunk = new Chunk(code, f);
        // The underline is 0.1 pt thick and drawn 1 pt below the baseline.
        chunk.setUnderline(0.1f, -1f);
        return chunk;
    }

    /**
     * Save document
     *
     * @throws IOException
     */
    public void saveDocument() throws IOException {

        try {
            // Closing the document completes the PDF output; any exception from it is reported as
            // IOException.
            mPdfDocument.close();
        } catch (Exception de) {
            throw new IOException("Error while writing file " + mFilename + " (" + de.getMessage() + ")");
        }
    }
}
