/*
 * Shows a one-column list of strings in a scrollable table that always has at least a minimum
 * number of rows, and reads the non-blank values back. The constructor stores the column name and
 * the row minimum, then createTable builds the model, the MScanTable and its scroll pane from
 * them, so those fields must be set first. setData fills the column and clears any extra rows up
 * to mMaxVisibleRows. getData, getDataHash and getDataSet walk either the selected rows or all
 * rows and return the trimmed, non-empty values as a list, a map or a set. The remaining overrides
 * do nothing or return fixed values, so no sorting or header updating happens here.
 */
package ixvevo.ui.tables;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import ixvevo.math.MathFun;

public class MScanListTable extends MScanTablePanel {
  
  private static final int DEFAULT_ROWS_ = 8;
  private static final String DEFAULT_NAME_ = "ID";
  
  /**
   * Floor on the model's row count: setData and clearTable never leave fewer rows than this.
   */
  private int mMaxVisibleRows = -1;
  /**
   * Number of columns that clearRow empties; it is set to 1 to match the single column.
   */
  private int mColumnCount = -1;
  private String mColumnName = null;
  
  /*
   * 
   *                                                                       [ =============================== Constructors =============================== ]
   * 
   */

  public MScanListTable(String columnName, int rows) {
    
    super(null);
    
    mMaxVisibleRows = rows;
    mColumnName = columnName;
    mColumnCount = 1;
    
    // Runs after the fields are set because createTable reads mColumnName through getColumnNames
    // and uses mMaxVisibleRows as the initial row count.
    createTable();
    
  }
  
  public MScanListTable(String columnName) {
    this(columnName, DEFAULT_ROWS_);
  }  
  
  public MScanListTable() {
    // Defaults give a column named "ID" with 8 rows.
    this(DEFAULT_NAME_, DEFAULT_ROWS_);
  }
  
  /*
   * 
   *                                                               [ =============================== Mthods to override =============================== ]
   * 
   */
  
  protected int getInfoColumnsCount() {
    return 1;
  }
  
  protected String[] getInfoColumnNames() {
    return new String[] {mColumnName};
  }
  
  protected String[] getColumnNames() {
    return new String[] {mColumnName};
  }
  
  protected boolean updateTable() {
    return false;
  }
  
  protected boolean sortRows(int sortingColumn) {
    return false;
  }
  
  protected void setColumnColors() {}
  
  protected void preparePopup() {}
  
  public void setColumnNames(String colName) {
    mColumnName = colName;
    // The header value is changed directly on the column, so both the table and its header are
    // repainted to show the new name.
    mTable.getColumnModel().getColumn(0).setHeaderValue(mColumnName);
    mTable.repaint();
    mTable.getTableHeader().repaint();
  }
  
  /**
   * Create the table
   */
  private void createTable() {
    
    // model
    mTableModel = new DefaultTableModel(getColumnNames(), mMaxVisibleRows);
    
    // table
    mTable = new MScanTable(mTableModel);
    adjustTable();
    
    // make scrollable and add to main panel
    mTableScrollPanel = new JScrollPane(mTable);
    
    // add scrollpane to layout
    setLayout(new GridLayout(1, 0));
    add(mTableScrollPanel);
    
    setPasteAllowed(true);
    setKeyBindings();
    setTableSelectionListeners();
    
  }
  
  /**
   * Gives column 0 a preferred width of 400 and a left-aligned default renderer; the loop covers
   * every column the table reports, which is one here.
   */
  protected void adjustTable() {

    // configure width:
    TableCellRenderer renderer = null;
    for (int i=0, columnCount = mTable.getColumnCount(); i<columnCount; i++) {
      
      // return to default renderer:
      TableColumn column = ((DefaultTableColumnModel)mTable.getColumnModel()).getColumn(i);
      column.setCellRenderer(renderer);
      
      switch (i) {
        case 0:
          column.setPreferredWidth(400);
          
          renderer = new DefaultTableCellRenderer();
          ((DefaultTableCellRenderer)renderer).setHorizontalAlignment(SwingConstants.LEFT);
          column.setCellRenderer(renderer);

          break;
      }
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
      for (int i = 0; i < mColumnCount; i++) {
        mTableModel.setValueAt(null, row, i);
      }
    }
  }

  /**
   * Clear table values
   */
  private void clearTable() {
    // Resets the row count to the minimum first, so a long list is cut back to mMaxVisibleRows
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
   * Remove all values from the table and set the specified data in the first column
   * @param data Single column data
   */
  public void setData(List<String> data) {

    // Clear the table if data is null or empty
    if((data == null) || (data.size() == 0)) {
      clearTable();
      return;
    }
      
    // Insert data
    mTableModel.setRowCount(Math.max(data.size(), mMaxVisibleRows));
    // The row count is the larger of the data size and the minimum: 3 values with a minimum of 8
    // give 8 rows with rows 3 to 7 cleared, while 12 values give 12 rows and no padding.
    for (int i = 0; i < mTableModel.getRowCount(); i++) {
      if(i < data.size()) {
        mTableModel.setValueAt(data.get(i), i, 0);
      } else {
        // Padding rows are cleared because they may still hold values from an earlier call.
        clearRow(i);
      }
    }
  }
 
  /**
   * Returns the trimmed, non-empty values in row order, duplicates kept. With selectedOnly true
   * but nothing selected, every row is read, so the caller gets all values rather than none.
   */
  public List<String> getData(boolean selectedOnly) {
    
    List<String> dataList = new ArrayList<String>();
    int[] rows = null;
    String trimmed = null;
    String valueAt = null;
    
    // Either the table's selected row indices or the indices from MathFun.setRange over the
    // model's row count; cells are cast to String, so the column is expected to hold strings or
    // null.
    rows = ((selectedOnly) && (mTable.getSelectedRowCount() > 0)) ? mTable.getSelectedRows() : MathFun.setRange(0, mTableModel.getRowCount());

    for (int i = 0; i < rows.length; i++) {
      valueAt = (String) mTableModel.getValueAt(rows[i], 0);
      if ((valueAt != null) && ((trimmed = valueAt.trim()).length() != 0)) {
        dataList.add(trimmed);
      }
    }
    
    return dataList;
    
  }  

  /**
   * Uses the same row choice and trimming as getData, but each value maps to itself, so duplicates
   * collapse and LinkedHashMap keeps the order in which values first appear.
   */
  public LinkedHashMap<String, String> getDataHash(boolean selectedOnly) {
    
    LinkedHashMap<String, String> dataHash = new LinkedHashMap<String, String>();
    int[] rows = null;
    String trimmed = null;
    String valueAt = null;
    
    rows = ((selectedOnly) && (mTable.getSelectedRowCount() > 0)) ? mTable.getSelectedRows() : MathFun.setRange(0, mTableModel.getRowCount());

    for (int i = 0; i < rows.length; i++) {
      valueAt = (String) mTableModel.getValueAt(rows[i], 0);
      if ((valueAt != null) && ((trimmed = valueAt.trim()).length() != 0)) {
        dataHash.put(trimmed, trimmed);
      }
    }
    
    return dataHash;
    
  }  

  /**
   * Retrieve single column data from table
   * @param selectedOnly
   */
  public LinkedHashSet<String> getDataSet(boolean selectedOnly) {
    
    // The set drops repeated values while keeping first-seen order, so rows " a", "b", "a", ""
    // give [a, b].
    LinkedHashSet<String> asSet = new LinkedHashSet<String>();
    int[] rows = null;
    String trimmed = null;
    String valueAt = null;
    
    rows = ((selectedOnly) && (mTable.getSelectedRowCount() > 0)) ? mTable.getSelectedRows() : MathFun.setRange(0, mTableModel.getRowCount());

    for (int i = 0; i < rows.length; i++) {
      valueAt = (String) mTableModel.getValueAt(rows[i], 0);
      if ((valueAt != null) && ((trimmed = valueAt.trim()).length() != 0)) {
        asSet.add(trimmed);
      }
    }
    
    return asSet;
    
  }
  
}
