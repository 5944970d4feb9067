package apps.mscan.tables;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 Table panel for common peptides of a reference sample and a sample
 */
public final class PeptidesCommonTablePanel extends MScanTablePanel implements ListSelectionListener {

    public static final int MAX_VISIBLE_ROWS = 30;
    /**
     * This must equal the length of INFO_COLUMN_NAMES, since getColumnNames copies that many
     * names.
     */
    public static final int INFO_COLUMNS_COUNT = 3;
    protected static final String[] INFO_COLUMN_NAMES = {"#", "Sequence", "Mass"};
    /**
     * These indices follow the order of INFO_COLUMN_NAMES. The sample columns start at
     * INFO_COLUMNS_COUNT.
     */
    protected static final int COLUMN_INDEX = 0;
    protected static final int COLUMN_SEQUENCE = 1;
    protected static final int COLUMN_MASS = 2;
    protected PeptidesCommonTableFrame mParent;
    /**
     * When this is false, the next selection event is not sent to the plot frame. This stops a
     * selection that came from the plot from being echoed back.
     */
    private boolean mUpdateParent;
    protected int mViewScoreMode;

    /**
     Constructs new PeptidesCommonTablePanel object
     @param parent parent frame
     */
    public PeptidesCommonTablePanel(PeptidesCommonTableFrame parent) {
        super(parent);
        mParent = parent;
        mUpdateParent = false;
        // RT view mode
        mViewMode = PeptidesTableObject.VIEW_RT;
        mViewScoreMode = 0;
        // adjustTable, called from here, reads mParent.mConfig, so the parent's config must be set
        // before this panel is built.
        createTable();
    }

    /**
     Prepares pop-up menu for table
     */
    protected void preparePopup() {
    }

    /**
     Sorting is not supported
     @param column column index
     @return false
     */
    protected boolean sortRows(int column) {
        return false;
    }

    /**
     Updates selection in parent
     @param e event
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events that are still adjusting are skipped, so the plot only receives the final
        // selection.
        if (mUpdateParent && e.getSource() == mTable.getSelectionModel() && mTable.getRowSelectionAllowed() && !e.getValueIsAdjusting()) {
            // get points selection and send to parent
            mParent.mParentFrame.setSelectedPoints(mTable.getSelectedRows());
        }
        // Any event turns forwarding back on, so a false flag suppresses just the next event that
        // reaches here.
        mUpdateParent = true;
    }

    public void setSelectedPeptides(int selPeps[]) {    
        // set selection to table
        mTable.changeSelection(selPeps[0], 1, false, false);
        for (int i = 1; i < selPeps.length; i++) {
            mTable.changeSelection(selPeps[i], 1, true, false);
        }
        mUpdateParent = false;
    }
    
    /**
     Gets number of basic columns in table. Derived class can overwrite this to use another number of columns.
     @return number of basic columns in tabel
     */
    
    protected int getInfoColumnsCount() {
        return INFO_COLUMNS_COUNT;
    }

    /**
     Gets columns names for basic columns. Derived class can overwrite this to use another names.
     @return info columns names
     */
    protected String[] getInfoColumnNames() {
        return INFO_COLUMN_NAMES;
    }

    /**
     Gets names of columns
     @return names of columns
     */
    @Override
    protected String[] getColumnNames() {
        String colNames[] = null;
        // get basic column names
        colNames = new String[getInfoColumnsCount() + 2];
        for (int i = 0; i < getInfoColumnsCount(); i++) {
            colNames[i] = getInfoColumnNames()[i];
        }
        colNames[colNames.length - 2] = new String("Ref. sample");
        colNames[colNames.length - 1] = new String("Sample");
        return colNames;
    }

    /**
     No custom column colors are set
     */    
    protected void setColumnColors() {
    }

    /**
     Prepares elements of table
     */
    public void createTable() {
        prepareTable(MAX_VISIBLE_ROWS);
        setHeader(false, 0, null);
        // add listener to form
        mTable.getSelectionModel().addListSelectionListener(this);
        setKeyBindings();
        // create scrolling pane
        adjustTable();
        mTableScrollPanel = new JScrollPane(mTable);
        setLayout(new GridLayout(1, 0));
        add(mTableScrollPanel);
    }

    /**
     Adjusts all custom fields in table model
     */
    public void adjustTable() {
        TableColumn col = null;
        DefaultTableColumnModel colModel = null;
        colModel = (DefaultTableColumnModel) mTable.getColumnModel();
        for (int i = 0; i < mTable.getColumnCount(); i++) {
            col = colModel.getColumn(i);
            col.setCellEditor(new MScanTableCellEditor());
            // The switch uses the model index, so widths and renderers stay with their data after
            // columns are moved.
            switch (mTable.convertColumnIndexToModel(i)) {
                case COLUMN_INDEX:
                    col.setPreferredWidth(40);
                    col.setMinWidth(40);
                    col.setMaxWidth(70);
                    col.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
                    break;
                case COLUMN_SEQUENCE:
                    col.setPreferredWidth(275);
                    // Color 0 is used for the info columns and color 1 for the sample columns.
                    col.setCellRenderer(new PeptidesCommonTableCellRenderer(this, mParent.mConfig.mTableColors[0], 2));
                    break;
                case COLUMN_MASS:
                    col.setPreferredWidth(80);
                    col.setCellRenderer(new PeptidesCommonTableCellRenderer(this, mParent.mConfig.mTableColors[0], 0));
                    break;
                default:
                    col.setPreferredWidth(70);
                    col.setCellRenderer(new PeptidesCommonTableCellRenderer(this, mParent.mConfig.mTableColors[1], 0));
                    break;
            }
        }
        setTableCounter();
    }

    /**
     Header needs no update
     */
    public void updateHeader() {
    }

    public void setList(Vector<MsMsPeptideHit[]> peps, int numSamples) {
        PeptidesTableObject to = null;

        // get PTM symbols map
        PTMSymbolsMap ptmSymbolsMap = null;
        if (mParent.mConfig.mPTMColors) {
            // The symbols map is built only when PTM coloring is on. Otherwise null is passed to
            // getSequenceHTML.
            ptmSymbolsMap = PTMTools.getPtmSymbolsMap(mParent.mExperiment.getSamples());
        }

        // fill table rows with data        
        if (peps != null) {
            // clear selection first
            mTable.clearSelection();
            // This shrinks or grows the model to exactly one row per pair. A null list leaves the
            // table unchanged.
            mTableModel.setRowCount(peps.size());
            // fill rows with data
            for (int i = 0; i < peps.size(); i++) {
                MsMsPeptideHit[] pepHit = peps.get(i);
                int counter = 0;

                // prefer the sample hit, fall back to the reference sample hit
                int rs = pepHit[1] != null ? 1 : 0;
                // set peptide sequence 
                mTableModel.setValueAt(pepHit[rs].getSequenceHTML(null, true, false, false, null, null, ptmSymbolsMap), i, COLUMN_SEQUENCE);
                // set mass
                mTableModel.setValueAt(new PeptidesTableMassObject(pepHit[rs].getCalcMass()), i, COLUMN_MASS);
                // samples cells                
                // sample 0
                if(pepHit[0] != null) {
                    to = new PeptidesTableObject(pepHit[0], mViewMode, mViewScoreMode, numSamples);
                    // counter places the reference hit in column 3 and the sample hit in column 4.
                    mTableModel.setValueAt(to, i, getInfoColumnsCount() + counter++);
                }                    
                else{                
                    // A missing hit is shown using the other side's hit, with view mode 4 instead
                    // of the current mode.
                    to = new PeptidesTableObject(pepHit[1], 4, mViewScoreMode, numSamples);
                    mTableModel.setValueAt(to, i, getInfoColumnsCount() + counter++);
                }    
                // sample 1
                if(pepHit[1] != null)  {
                    to = new PeptidesTableObject(pepHit[1], mViewMode, mViewScoreMode, numSamples);
                    mTableModel.setValueAt(to, i, getInfoColumnsCount() + counter++);
                }
                else {
                    to = new PeptidesTableObject(pepHit[0], 4, mViewScoreMode, numSamples);
                    mTableModel.setValueAt(to, i, getInfoColumnsCount() + counter++);
                }                
            }
            // set counter
            setTableCounter();
        }
    }

    /**
     Checks whether table has rows
     @return true if table possess rows
     */
    public boolean updateTable() {
        return mTable.getRowCount() != 0;
    }

    /**
     Column names do not depend on settings
     */
    public void updateNames() {
    }

    /**
     Gets index of selected row
     @return index selection
     */
    public int getSelectionIndex() {
        return mTable.getSelectedRow();
    }

    /**
     Rows are not removed from this table
     @return true if table possess rows
     */
    public boolean removeRows() {
        return mTable.getRowCount() != 0;
    }

    /**
     * Existing cell objects are changed in place. The modes are stored so that later setList calls
     * build cells the same way.
     */
    public void setViewMode(int viewMode, int viewSubMode) {
        PeptidesTableObject to = null;
        //  set view mode for samples cells
        int rowsCount = mTableModel.getRowCount();
        int columnsCount = mTableModel.getColumnCount();
        for (int i = 0; i < rowsCount; i++) {
            for (int j = getInfoColumnsCount(); j < columnsCount; j++) {
                if ((to = (PeptidesTableObject) mTableModel.getValueAt(i, j)) != null) {
                    to.setViewMode(viewMode);
                    // score view mode
                    if (viewMode == PeptidesTableObject.VIEW_SCORE) {
                        // The sub-mode is applied only to the score view (mode 0).
                        to.setScoreMode(viewSubMode);
                    }
                }
            }
        }
        mViewMode = viewMode;
        mViewScoreMode = viewSubMode;
        mTable.repaint();
    }

    public void setViewCharge(int charge) {
        PeptidesTableMassObject mo = null;
        int rowsCount = mTableModel.getRowCount();
        // set charge for each cell
        for (int i = 0; i < rowsCount; i++) {
            if ((mo = (PeptidesTableMassObject) mTableModel.getValueAt(i, COLUMN_MASS)) != null) {
                mo.setCharge(charge);
            }
        }
        // set column name
        mTable.getColumnModel().getColumn(mTable.convertColumnIndexToView(COLUMN_MASS)).setHeaderValue(charge > 0 ? "m/z (+" + charge + ")" : "Mass");
        mTable.getTableHeader().resizeAndRepaint();
        mTable.repaint();
    }
}
