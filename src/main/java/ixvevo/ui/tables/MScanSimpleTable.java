/*
 * Displays rows of arbitrary objects in a fixed set of columns inside a scrollable table, with
 * per-column widths, alignments and optional custom renderers. The constructor fills in default
 * widths, then createTable builds the model with the minimum row count, records each column with
 * its model index as identifier and applies adjustTable. setColumnAlignments and
 * setColumnRenderers replace their arrays and rerun adjustTable, which sets a new editor and
 * renderer on every column. setData writes one Object array per row and clears any extra rows up
 * to mMaxVisibleRows.
 */
package ixvevo.ui.tables;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class MScanSimpleTable extends MScanTablePanel {
  
  private static final int DEFAULT_ROWS_ = 8;
  private static final int DEFAULT_COLUMN_WIDTH_ = 80;
  /**
   * Alignment used for every default renderer while no alignment array has been set.
   */
  private static final int DEFAULT_COLUMN_ALIGNMENT_ = SwingConstants.LEFT;
  
  /**
   * Floor on the model's row count: setData and clearTable never leave fewer rows than this.
   */
  private int mMaxVisibleRows = -1;
  private String[] mColumnNames = null;
  /**
   * Preferred width per column, indexed like mColumnNames; adjustTable reads one entry per column,
   * so it needs at least as many entries as there are columns.
   */
  private int[] mColumnSizes = null;
  private int[] mColumnAlignments = null;
  /**
   * Optional renderer per column; a null array or a null entry falls back to an aligned default
   * renderer.
   */
  private MScanTableCellRenderer mColumnRenderers[] = null;
  
  /*
   * 
   *                                                                       [ =============================== Constructors =============================== ]
   * 
   */

  public MScanSimpleTable(String[] columnNames, int[] columnSizes, int rows) {
    
    super(null);
    
    mMaxVisibleRows = rows;
    mColumnNames = columnNames;
    
    // Without sizes each column gets a preferred width of 80, so three names give {80, 80, 80}.
    if (columnSizes == null) {
      columnSizes = new int[mColumnNames.length];
      for (int i = 0; i < columnSizes.length; i++) {
        columnSizes[i] = DEFAULT_COLUMN_WIDTH_;
      }
    }
    mColumnSizes = columnSizes;
    
    // Called last because building the model and adjusting the columns read the names, sizes and
    // row count set above.
    createTable();
    
  }
  
  public MScanSimpleTable(String[] columnNames) {
    this(columnNames, null, DEFAULT_ROWS_);
  }  
  
  /*
   * 
   *                                                               [ =============================== Mthods to override =============================== ]
   * 
   */
  
  protected int getInfoColumnsCount() {
    return getColumnNames().length;
  }
  
  protected String[] getInfoColumnNames() {
    return getColumnNames();
  }
  
  protected String[] getColumnNames() {
    return mColumnNames;
  }
  
  protected boolean updateTable() {
    return true;
  }
  
  protected boolean sortRows(int sortingColumn) {
    return false;
  }
  
  protected void setColumnColors() {}
  
  protected void preparePopup() {}
  
  public void setColumnNames(String[] colNames) {}
  
  public void setColumnAlignments(int[] columnAlignments) {
    // An array whose length differs from the table's column count is ignored and the current
    // alignments stay.
    if((columnAlignments != null) && (columnAlignments.length == mTable.getColumnCount())) {
      mColumnAlignments = columnAlignments;
      adjustTable();
    }
  }

  public void setColumnRenderers(MScanTableCellRenderer columnRenderers[]) {
    // As with alignments, a renderer array of the wrong length is ignored.
    if((columnRenderers != null) && (columnRenderers.length == mTable.getColumnCount())) {
      mColumnRenderers = columnRenderers;
      adjustTable();
    }
  }

  /**
   * Takes effect at the next setData or clear; the current row count is not changed here.
   */
  public void setMaxVisibleRows(int rows) {
  	mMaxVisibleRows = rows;
  }
  
  /**
   * Create the table
   */
  private void createTable() {
    
    // model
    mTableModel = new DefaultTableModel(getColumnNames(), mMaxVisibleRows);
    
    // table
    mTable = new MScanTable(mTableModel);
    // Keeps a reference to every column, with its model index set as the column identifier.
    mModelColumns = new TableColumn[mTable.getColumnCount()];
    for(int i = 0; i < mTable.getColumnCount(); i++) {
      mModelColumns[i] = ((DefaultTableColumnModel)mTable.getColumnModel()).getColumn(i);
      mModelColumns[i].setIdentifier(i);
    }
    adjustTable();
    
    // make scrollable and add to main panel
    mTableScrollPanel = new JScrollPane(mTable);
    
    // add scrollpane to layout
    setLayout(new GridLayout(1, 0));
    add(mTableScrollPanel);
    
    setPasteAllowed(true);
    setKeyBindings();
    setTableMouseListeners();
    
  }
  
  protected void adjustTable() {

    TableCellRenderer renderer = null;
    TableColumn column = null;
    DefaultTableColumnModel colModel = (DefaultTableColumnModel)mTable.getColumnModel();
    
    // configure width:
    for (int i = 0; i < mTable.getColumnCount(); i++) {
      
      // Runs over all columns on each call, so new editors and renderers replace earlier ones; the
      // MScanTableCellEditor never starts editing from an event, since its isCellEditable returns
      // false.
      column = colModel.getColumn(i);
      column.setPreferredWidth(mColumnSizes[i]);

      // set table cell editor:
      column.setCellEditor(new MScanTableCellEditor());
      
      // set renderer (custom renderers keep their own alignment):
      if ((mColumnRenderers != null) && (mColumnRenderers[i] != null)) {
        renderer = mColumnRenderers[i];
      } else {
        // The default renderer takes this column's entry from mColumnAlignments, or left alignment
        // when none were set.
        renderer = new DefaultTableCellRenderer();
        ((DefaultTableCellRenderer)renderer).setHorizontalAlignment(mColumnAlignments == null ? DEFAULT_COLUMN_ALIGNMENT_ : mColumnAlignments[i]);
      }
      column.setCellRenderer(renderer);
      
    }
    
    mTable.repaint();
    
  }

  protected void updateHeader() {}
  
  /**
   * Clear single row values
   * @param row Row number
   */
  private void clearRow(int row) {
    // Rows at or beyond the model's current row count are skipped instead of raising an index
    // error.
    if(row < mTableModel.getRowCount()) {
      for (int i = 0; i < mTableModel.getColumnCount(); i++) {
        mTableModel.setValueAt(null, row, i);
      }
    }
  }

  /**
   * Clear table values
   */
  private void clearTable() {
    // Resets the row count to the minimum first, so a long table is cut back to mMaxVisibleRows
    // empty rows.
    mTableModel.setRowCount(mMaxVisibleRows);
    for (int i = 0; i < mMaxVisibleRows; i++) {
      clearRow(i);
    }
  }
  
  /*
   * 
   *                                                                       [ =============================== Data Methods =============================== ]
   * 
   */
  
  /**
   * Remove all values from the table and set the specified rows
   * @param data Row data, one array of column values per row
   */
  public void setData(List<Object[]> data) {

    // Clear the table if data is null or empty
    if((data == null) || (data.size() == 0)) {
      clearTable();
      return;
    }
      
    // Insert data
    mTableModel.setRowCount(Math.max(data.size(), mMaxVisibleRows));
    // The row count is the larger of the data size and the minimum: 3 rows with a minimum of 8
    // give 8 model rows, with rows 3 to 7 cleared.
    for (int i = 0; i < mTableModel.getRowCount(); i++) {
      // A null entry in the list is cleared just like a padding row.
      if((i < data.size()) && (data.get(i) != null)) {
      	  for(int j  = 0; j < mTableModel.getColumnCount(); j++) {
              // A short array leaves its remaining cells null, and values beyond the column count
              // are ignored: {"a"} in a three-column table gives a, null, null.
              mTableModel.setValueAt((j < data.get(i).length) ? (data.get(i)[j]) : (null), i, j);
      	  }
      } else {
        clearRow(i);
      }
    }
  }
  
}
