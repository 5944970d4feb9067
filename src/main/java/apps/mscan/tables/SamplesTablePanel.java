/*
 * Builds and sorts the table behind SamplesTableFrame, with one row per sample of the frame's
 * current selection showing name, group, pH range and five counts. createTable reads the sample
 * list through the frame's fields, fills the model, sets column widths and renderers in
 * adjustTable, applies the configured pH visibility and then the stored sort mode. updateTable
 * discards the old scroll pane, repeats createTable and reports whether any rows remain.
 * getSelection and sortRows read the Sample object kept in the Name column. sortRows reads counts
 * from columns 5 to 9, chosen by the sort mode's value.
 */
package apps.mscan.tables;

import java.awt.GridLayout;

import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableCellRenderer;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

public final class SamplesTablePanel extends MScanTablePanel {

  // Table properties
  protected static final int INFO_COLUMNS_COUNT = 10;
  /**
   * The names must stay in the order of the COLUMN_* indices below and hold exactly
   * INFO_COLUMNS_COUNT entries.
   */
  protected static final String[] INFO_COLUMN_NAMES = new String[]
    { "#", "Name", "Group", "pH min.", "pH max.", "Tot. queries", "Queries",
    "Peptides", "Proteins", "Families" };

  // Columns' index
  protected static final int COLUMN_INDEX = 0;
  protected static final int COLUMN_NAME = 1;
  protected static final int COLUMN_GROUP = 2;
  protected static final int COLUMN_PH_MIN = 3;
  protected static final int COLUMN_PH_MAX = 4;
  protected static final int COLUMN_TQUERIES = 5;
  protected static final int COLUMN_QUERIES = 6;
  protected static final int COLUMN_PEPTIDES = 7;
  protected static final int COLUMN_PROTEINS = 8;
  protected static final int COLUMN_FAMILIES = 9;

  // Sort mode and corresponding labels
  public static final String[] SORT_STR = new String[]
    { "None", "Name", "Tot. queries", "Queries", "Peptides", "Proteins",
    "Families" };
  /**
   * The sort constants index SORT_STR; sortRows also uses numeric modes 2 to 6 as offsets to find
   * their column.
   */
  protected static final int SORT_NONE = 0;
  protected static final int SORT_NAME = 1;
  protected static final int SORT_TQUERIES = 2;
  protected static final int SORT_QUERIES = 3;
  protected static final int SORT_PEPTIDES = 4;
  protected static final int SORT_PROTEINS = 5;
  protected static final int SORT_FAMILIES = 6;

  protected SamplesTableFrame mParent = null;

  public SamplesTablePanel(SamplesTableFrame parent) {
    super(parent);
    this.mParent = parent;
    // The sort mode is taken from the config before createTable runs, because createTable applies
    // it.
    this.mSortMode = this.mParent.mConfig.mSamplesTableSort;
    this.createTable();
  }

  protected int getInfoColumnsCount() {
    return SamplesTablePanel.INFO_COLUMNS_COUNT;
  }

  protected String[] getInfoColumnNames() {
    return SamplesTablePanel.INFO_COLUMN_NAMES;
  }

  protected void setColumnColors() { }

  /**
   * Child 2 of the frame's popup is the Properties item; it is disabled when no row is selected,
   * so no properties frame is opened for a null sample.
   */
  protected void preparePopup() {
    if (this.getSelection() == null) {
      mPopupMenu.getComponent(2).setEnabled(false);
    } else this.mPopupMenu.getComponent(2).setEnabled(true);
  }

  public void createTable() {

    Sample[] samples = null;
    int[] po = null;

    // Extract group's and sample's parameters
    samples = this.mParent.mExperiment.getSamples(this.mParent.mGroup,
      this.mParent.mSample);
    // A null sample list yields an empty table, and the frame then refuses to show it or closes.
    if (samples != null) {

      // Build the table
      this.prepareTable(samples.length);
      this.setHeader(false, 0, null);
      // Row i always holds samples[i], so rows follow the experiment's order even though they are
      // written from the last row down.
      for (int i = samples.length - 1; i >= 0; i--) {
        // po[0] is the sample's own group index, which can differ from row to row when all groups
        // are listed.
        po = this.mParent.mExperiment.getSampleIndex(samples[i]);
        // The Sample object itself is stored rather than its name; getSelection and sortRows cast
        // it back to Sample.
        this.mTableModel.setValueAt(samples[i], i, SamplesTablePanel.COLUMN_NAME);
        this.mTableModel.setValueAt(this.mParent.mExperiment.getGroup(po[0]), i,
          COLUMN_GROUP);
        // Range index 0 fills the pH min column and index 1 the pH max column.
        this.mTableModel.setValueAt(samples[i].getPhRange(0), i,
          SamplesTablePanel.COLUMN_PH_MIN);
        this.mTableModel.setValueAt(samples[i].getPhRange(1), i,
          SamplesTablePanel.COLUMN_PH_MAX);
        this.mTableModel.setValueAt(samples[i].getQueriesCount(false), i,
          SamplesTablePanel.COLUMN_TQUERIES);
        this.mTableModel.setValueAt(samples[i].getQueriesCount(true), i,
          SamplesTablePanel.COLUMN_QUERIES);
        this.mTableModel.setValueAt(samples[i].getPeptidesCount(), i,
          SamplesTablePanel.COLUMN_PEPTIDES);
        // Shows the protein count without the N/A protein of not assigned peptides. sortRows
        // casts columns 5–9 to Integer, so they must stay int values.
        this.mTableModel.setValueAt(samples[i].getProteinsCount()
          - (samples[i].hasProtein("N/A") ? 1 : 0), i, SamplesTablePanel.COLUMN_PROTEINS);
        this.mTableModel.setValueAt(samples[i].getFamiliesCount(), i,
          SamplesTablePanel.COLUMN_FAMILIES);
      }
      this.adjustTable();

      // Show/hide pH columns
      this.showColumn(SamplesTablePanel.COLUMN_PH_MIN,
              this.mParent.mConfig.mSamplesPh);
      this.showColumn(SamplesTablePanel.COLUMN_PH_MAX,
              this.mParent.mConfig.mSamplesPh);

      // Add scrollable panel
      this.mTableScrollPanel = new JScrollPane(this.mTable);
      // A GridLayout of one row lets the single scroll pane fill the panel.
      this.setLayout(new java.awt.GridLayout(1, 0));
      this.add(this.mTableScrollPanel);

      // Set sort of rows
      this.setKeyBindings();
      // SORT_NONE keeps the build order, which the frame's Sort menu offers as Group.
      if (this.mSortMode != SamplesTablePanel.SORT_NONE)
        this.sortRows(this.mSortMode);
    } else this.prepareTable(0);
  }

  public boolean updateTable() {
    // The previous scroll pane must be removed first: createTable adds a new one, and the one-row
    // grid would otherwise show both side by side.
    if (this.mTableScrollPanel != null) {
      this.remove(this.mTableScrollPanel);
    }
    this.createTable();
    return (this.mTable.getRowCount() != 0);
  }

  public void adjustTable() {

    DefaultTableColumnModel model = null;
    TableColumn column = null;

    // Columns are walked in view order but matched by model index, so each setting follows its
    // column even after the column is moved.
    model = (DefaultTableColumnModel)mTable.getColumnModel();
    for (int i = 0; i < this.mTable.getColumnCount(); i++) {
      column = model.getColumn(i);
      switch (this.mTable.convertColumnIndexToModel(i)) {
        // The # column is drawn with the table header's renderer and kept between 40 and 70 pixels
        // wide.
        case COLUMN_INDEX:
          column.setPreferredWidth(40);
          column.setMinWidth(40);
          column.setMaxWidth(70);
          column.setCellEditor(new MScanTableCellEditor());
          column.setCellRenderer(new MScanTableHeaderCellRenderer(
                  this.mTable.getTableHeader().getDefaultRenderer()));
          break;

        case COLUMN_NAME:
        case COLUMN_GROUP:
          column.setPreferredWidth(200);
          break;

        // pH columns get the shared renderer but, unlike the count columns under default, no
        // MScanTableCellEditor.
        case COLUMN_PH_MIN:
        case COLUMN_PH_MAX:
          column.setPreferredWidth(60);
          column.setCellRenderer(new MScanTableCellRenderer(this,
                  this.mParent.mConfig.mTableColors[0],
                  0));
          break;

        default:
          column.setPreferredWidth(60);
          column.setCellEditor(new MScanTableCellEditor());
          column.setCellRenderer(new MScanTableCellRenderer(this,
                  this.mParent.mConfig.mTableColors[0],
                  0));
      }
    }

    this.setTableCounter();
    this.mTable.repaint();
  }

  public Sample getSelection() {

    Sample res = null;
    int row = -1;

    // Returns null when no row is selected.
    row = this.mTable.getSelectedRow();
    if (row != -1) {
      res = (Sample)this.mTableModel.getValueAt(row,
        SamplesTablePanel.COLUMN_NAME);
    }

    return res;
  }

  /* Sorts the rows by the given mode.
     Returns false if the table is empty, true otherwise. */
  public boolean sortRows(int mode) {

    boolean ok = true; // Return value
    boolean sort = true; // Sort the indices
    int[] indices = null; // Row indices to be sorted
    int rows = -1; // Table's rows

      // Prepare the array to sort
    rows = this.mTableModel.getRowCount();
    // An empty table leaves indices null, so the method returns false without calling doSortRows.
    if (rows == 0) sort = false;
    else {
      indices = MathFun.setRange(0, rows);

      // Only SORT_NAME through SORT_FAMILIES are meaningful here; callers skip SORT_NONE, which
      // would land on the pH min column.
      if (mode == SamplesTablePanel.SORT_NAME) {

        String[] cnames = new String[rows];
        for (int i = 0; i < cnames.length; i++) {
          cnames[i] = ((Sample)this.mTableModel.getValueAt(i,
                  SamplesTablePanel.COLUMN_NAME)).getName();
        }
        // Sorts the names over the inclusive range 0 to length - 1 with indices carried along, and
        // the resulting index order goes to doSortRows.
        IndexedHSort.sort(cnames, indices, 0, cnames.length - 1);

      } else {

        // Example: SORT_PROTEINS is 5, so values come from column 3 + 5 = 8, the Proteins column.
        // The Integer cast relies on createTable storing int counts there.
        int[] carray = new int[rows]; // Column's values
        for (int i = 0; i < carray.length; i++) {
          // Numeric sort modes map onto columns starting at COLUMN_TQUERIES
          carray[i] = ((Integer)this.mTableModel.getValueAt(i,
                  SamplesTablePanel.COLUMN_PH_MIN + mode)).intValue();
          // Each index is reset to its own row here, so this branch starts from rows 0 to rows - 1
          // whatever setRange produced.
          indices[i] = i;
        }
        IndexedHSort.sort(carray, indices, 0, carray.length - 1);

      }
    }

    // Apply the new row order
    if (indices != null && sort) this.doSortRows(indices, mode);
    else ok = false;

    return ok;
  }

}
