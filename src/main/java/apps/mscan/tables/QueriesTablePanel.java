package apps.mscan.tables;

import java.awt.GridLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableCellRenderer;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/** Queries table panel class.
 */
public final class QueriesTablePanel extends MScanTablePanel
{
    /** The parent frame. */
    protected QueriesTableFrame mParent = null;

    /** Whether to display only the assigned queries. */
    protected boolean mViewAssignedOnly = false;
    /** Whether to display only the target (not decoy) assignments. */
    protected boolean mViewTargetOnly = false;
    /** Which view score is displayed. */
    protected int mViewScoreMode = -1;
    /** Which threshold for the scores is displayed. */
    protected int mViewScoreThrMode = -1;

    /** Number of columns with info (non-hidden and constant). */
    protected static final int INFO_COLUMNS_COUNT = 14;

    /** Columns names for non-hidden and constant columns. */
    protected static final String[] INFO_COLUMN_NAMES = {"#","Sample","Number","T/D","Sequences","Proteins",
        "Charge","Exp. m/z","Exp. mass","Mass \u0394","RT","Intensity","Score","MIT"};

    // Index constants corresponding to columns (non-hidden, constant) listed in INFO_COLUMN_NAMES.
    /** Constant showing the column no. 0. Row index in the table. */
    protected static final int COLUMN_INDEX = 0;
    /** Constant showing the column no. 1. Sample name for the query. */
    protected static final int COLUMN_SAMPLE = 1;
    /** Constant showing the column no. 2. Query number. */
    protected static final int COLUMN_NR = 2;
    /** Constant showing the column no. 3. Target/Decoy type of the match. */
    protected static final int COLUMN_DECOY = 3;
    /** Constant showing the column no. 4. Assigned sequence for each query. */
    protected static final int COLUMN_SEQUENCE = 4;
    /** Constant showing the column no. 5. Parent proteins for the sequence. */
    protected static final int COLUMN_PROTEINS = 5;
    /** Constant showing the column no. 6. The charge state of the precursor.  */
    protected static final int COLUMN_CHARGE   = 6;
    /** Constant showing the column no. 7. The m/z of the precursor. */
    protected static final int COLUMN_MZ       = 7;
    /** Constant showing the column no. 8. The mass of the precursor. */
    protected static final int COLUMN_MASS     = 8;
    /** Constant showing the column no. 9. The delta mass, ie an error of the mass measurement. */
    protected static final int COLUMN_MASS_DELTA = 9;
    /** Constant showing the column no. 10. The retention time value. */
    protected static final int COLUMN_RT = 10;
    /** Constant showing the column no. 11. The (precursor) intensity value. */
    protected static final int COLUMN_INTENSITY = 11;
    /** Constant showing the column no. 12. The score. */
    protected static final int COLUMN_SCORE = 12;
    /** Constant showing the column no. 13. The threshold score. */
    protected static final int COLUMN_SCORE_THR = 13;

    /** Strings with possible sort types. */
    public static final String[] SORT_STR = {"Sample","Number","Sequence","Mass","m/z","m/z error","RT","Intensity",
        "Proteins","Score","\u0394 score","MIT","MHT","q-value","PEP"};
    /** Sort ordered by sample name. */
    protected static final int SORT_SAMPLE = 0;
    /** Sort ordered by query nr in a sample. */     
    protected static final int SORT_NR = 1;
    /** Sort ordered by best peptide sequence. */
    protected static final int SORT_SEQUENCE = 2;
    /** Sort ordered by precursor mass value. */
    protected static final int SORT_MASS = 3;
    /** Sort ordered by precursor m/z value. */
    protected static final int SORT_MZ = 4;
    /** Sort ordered by precursor mass error value. */
    protected static final int SORT_MASS_DELTA = 5;
    /** Sort ordered by retention time value. */
    protected static final int SORT_RT = 6;
    /** Sort ordered by precursor intensity value. */
    protected static final int SORT_INTENSITY = 7;
    /** Sort ordered by best peptide parent proteins. */
    protected static final int SORT_PROTEINS = 8;
    /** Sort ordered by current score value. */
    protected static final int SORT_SCORE = 9;
    /** Sort ordered by score minimum intensity threshold value. */
    protected static final int SORT_SCORE_MIT = 10;
    /** Sort ordered by score matched (ion) threshold value. */
    protected static final int SORT_SCORE_MHT = 11;
    /** Sort ordered by score matched (ion) ADDITIONAL threshold value. */
    protected static final int SORT_SCORE_MMT = 12;
    /** Sort ordered by delta score value. */
    protected static final int SORT_SCORE_DELTA = 13;
    /** Sort ordered by e-value value. */
    protected static final int SORT_SCORE_EVALUE = 14;
    /** Sort ordered by q value. */
    protected static final int SORT_SCORE_QVALUE = 15;
    /** Sort ordered by PEP value. */
    protected static final int SORT_SCORE_PEP = 16;
    /** Sort ordered by precursor intensity MIT threshold value. */
    protected static final int SORT_MIT = 17;
    /** Sort ordered by fragment intensity MHT threshold value. */
    protected static final int SORT_MHT = 18;
    /** Sort ordered by fragment intensity MMT additional threshold value. */
    protected static final int SORT_MMT = 19;


    /** Creates a new instance of QueriesTablePanel and builds its table. */
    public QueriesTablePanel(QueriesTableFrame queriesTableFrame)
    {
        super(queriesTableFrame);

        // initialize
        mParent = queriesTableFrame;
        // All view settings are read from the config before createTable runs, because it reads
        // them to filter rows and fill the score columns.
        mSortMode = mParent.mConfig.mQueriesTableSort;
        mViewMode = mParent.mConfig.mQueriesTableView;
        mViewAssignedOnly = mParent.mConfig.mQueriesTableViewAssignedOnly;
        mViewTargetOnly = mParent.mConfig.mQueriesTableViewTargetOnly;
        mViewScoreMode = mParent.mConfig.mQueriesTableViewScore;
        mViewScoreThrMode = mParent.mConfig.mQueriesTableViewScoreThr;

        // make table
        createTable();
    }

    /** Sets an array with table column names and returns it.
    */
    //------------------------------------------------------------------------
    @Override
    protected String[] getColumnNames()
    {
        // set column names
        String[] columnNames = super.getColumnNames();
        // Score and threshold headers are named after the current view modes rather than the fixed
        // names.
        columnNames[COLUMN_SCORE] = DbEngineScoring.getScoreName(mViewScoreMode);
        columnNames[COLUMN_SCORE_THR] = DbEngineScoring.getScoreThresholdName(mViewScoreThrMode);

        // return generated
        return columnNames;
    }
    /** Returns the number of columns displaying non-hidden and constant information.
    */
    //------------------------------------------------------------------------
    protected int getInfoColumnsCount()
    {
        // This count equals the length of INFO_COLUMN_NAMES, and the COLUMN_ constants 0 to 13
        // index into both.
        return INFO_COLUMNS_COUNT;
    }
    /** Returns array with strings that will appear as info columns names. */
    protected String[] getInfoColumnNames()
    {
        return INFO_COLUMN_NAMES;
    }
    /** Sets color for some of info columns. */
    //------------------------------------------------------------------------
    protected void setColumnColors()
    {
        // nothing
    }
    /** Updates the popup menu items according to the current selection. */
    //------------------------------------------------------------------------
    protected void preparePopup()
    {
        // Popup items are reached by their position in the menu, so reordering the menu breaks
        // these casts and enables.
        MsMsQuery query = getSelectedQuery();
        // popup menu items are addressed by their position in the menu
        ((JCheckBoxMenuItem)((JMenu)mPopupMenu.getComponent(0)).getItem(3)).setSelected(mViewAssignedOnly);
        // Query actions are enabled only while a row is selected.
        mPopupMenu.getComponent(7).setEnabled(query != null);
        ((JMenu)mPopupMenu.getComponent(7)).getMenuComponent(2).setEnabled(mParent.mExperiment.hasFamilies());
        // Like item 7, this item needs a selected row.
        mPopupMenu.getComponent(8).setEnabled(query != null);
        // Like item 7, this item needs a selected row.
        mPopupMenu.getComponent(9).setEnabled(query != null);
    }


//=====[CREATING AND UPDATING TABLE]==========================================

    /** Creates a new table based on selected samples, error types and
     * score types. All results will be shown inside a scroll pane.  */
    //------------------------------------------------------------------------
    public void createTable()
    {
        Sample[] samples = null;
        Vector queries = null;
        Vector allQueries = new Vector();

        // The sample column is shown only when kept rows carry at least two distinct sample names.
        // goodSample is the first name seen, and dispSample latches once another name appears.
        String goodSample = null;
        boolean dispSample = false;

        PTMSymbolsMap ptmMap = null;

        // get samples
        if ((samples = mParent.mExperiment.getSamples(mParent.mGroup,mParent.mSample)) != null)
        {
            for (int i=0; i<samples.length; i++)
                if ((queries = samples[i].getQueriesList(mParent.mPeptidesList)) != null)
                {
                    // Each sample's queries are sorted by their natural order before being
                    // appended. The table therefore lists samples in the order returned by
                    // getSamples, and is ordered within each sample.
                    Collections.sort(queries);
                    for (int j=0; j<queries.size(); j++)
                        allQueries.add((MsMsQuery)queries.get(j));
                }
        }

        // prepare table
        prepareTable(allQueries.size());
        // set headers
        setHeader(false,0,null);
        // add info
        // PTM map
        if (mParent.mConfig.mPTMColors)
            ptmMap = PTMTools.getPtmSymbolsMap(mParent.mExperiment.getSamples(mParent.mGroup,mParent.mSample));
        // go through queries
        int i = allQueries.size()-1;
        // Rows are visited from the last to the first because rejected rows are deleted with
        // removeRow. Deleting row i shifts only the rows after it, and those have already been
        // filled, so every row still to be visited keeps the index of its query in allQueries.
        while (i>=0)
        {
            // Progress grows by an equal share per query, e.g. 400 queries give 0.25 each. The
            // loop body never runs for an empty list, so the division is never reached then.
            if (mParent.getWorker() != null)
                mParent.getWorker().incrementProgress(100.0/allQueries.size());
            MsMsQuery query = (MsMsQuery)allQueries.get(i);

            String decoy = QueriesTableObject.getDecoyString(query);

            // check if proper and remove if not
            if ((mViewAssignedOnly && query.getAssignment(0).isNA()) ||
               (mViewTargetOnly && decoy.equals("D")))
            {
                // The model was sized to allQueries.size() rows by prepareTable, so each kept row
                // is filled in place. A query is dropped when its first assignment is N/A in
                // assigned-only view, or when its T/D string is "D" in target-only view.
                mTableModel.removeRow(i);
            }
            else
            {
                // sample
                mTableModel.setValueAt(query.getSample().getName(),i,COLUMN_SAMPLE);
                // set display sample
                if (!dispSample)
                    if (goodSample == null)
                        goodSample = query.getSample().getName();
                    else if (!query.getSample().getName().equals(goodSample))
                        dispSample = true;
                // query nr
                mTableModel.setValueAt(query.getNr(),i,COLUMN_NR);
                //T/D
                mTableModel.setValueAt(decoy,i,COLUMN_DECOY);
                // sequences
                mTableModel.setValueAt(QueriesTableObject.getSequencesString(query,ptmMap),i,COLUMN_SEQUENCE);
                // parent proteins
                mTableModel.setValueAt(QueriesTableObject.getProteinsString(query),i,COLUMN_PROTEINS);
                // charge
                mTableModel.setValueAt(QueriesTableObject.getChargeString(query),i,COLUMN_CHARGE);
                // m/z
                mTableModel.setValueAt(query.getMz(),i,COLUMN_MZ);
                // mass
                mTableModel.setValueAt(query.getMass(),i,COLUMN_MASS);
                // mass error
                mTableModel.setValueAt(QueriesTableObject.getMassDeltaString(query),i,COLUMN_MASS_DELTA);
                // rt
                mTableModel.setValueAt(query.getRt() == -1 ? "-" : String.valueOf(query.getRt()),i,COLUMN_RT);
                // int
                mTableModel.setValueAt(query.getPrecursorIntensity(),i,COLUMN_INTENSITY);
                // current score (object type 3)
                mTableModel.setValueAt(new QueriesTableObject(query,QueriesTableObject.VIEW_SCORE,mViewScoreMode),i,COLUMN_SCORE);
                // score thr (object type 4)
                mTableModel.setValueAt(new QueriesTableObject(query,QueriesTableObject.VIEW_SCORE_THR,mViewScoreThrMode),i,COLUMN_SCORE_THR);
            }
            // bump
            i--;
        }
        // adjust columns
        adjustTable();
        // show sample column info
        showColumn(COLUMN_SAMPLE,dispSample);
        // The view menu check item follows the sample column's visibility.
        mParent.checkViewColumnsItem(COLUMN_SAMPLE,dispSample);
        // add scroll pane
        mTableScrollPanel =  new JScrollPane(mTable);
        // set grid
        setLayout(new GridLayout(1,0));
        // add new pane
        add(mTableScrollPanel);
        // set some actions
        setKeyBindings();
        // sort if requested
        if (mSortMode > SORT_SAMPLE)
        {
            // A sort mode of 0 (SORT_SAMPLE) is not applied here, so the rows keep their build
            // order.
            sortRows(mSortMode);
        }
    }

    //------------------------------------------------------------------------
    public boolean updateTable()
    {
        // remove old table
        if (mTableScrollPanel != null)
            remove(mTableScrollPanel);
        // create new table
        createTable();
        // return result
        return (mTable.getRowCount() == 0 ? false : true);
    }

    /** Adjust table properties and renderers for table. */
    //------------------------------------------------------------------------
    public void adjustTable()
    {
        DefaultTableColumnModel columnModel = null;
        TableColumn column = null;

        // get column model
        columnModel = (DefaultTableColumnModel)mTable.getColumnModel();
        // set maxwidths, minwidths and renderers
        for (int i=0; i<mTable.getColumnCount(); i++)
        {
            // get column
            column = columnModel.getColumn(i);
            // set editor
            column.setCellEditor(new MScanTableCellEditor());
            // set other properties
            switch (mTable.convertColumnIndexToModel(i))
            {
                // The switch uses model indices, so widths and renderers follow each column even
                // after it is moved in the view.
                case COLUMN_INDEX: // special
                {
                    column.setPreferredWidth(40);
                    column.setMinWidth(40);
                    column.setMaxWidth(70);
                    // render like the table header
                    column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
                    break;
                }
                case COLUMN_SAMPLE:
                {
                    column.setPreferredWidth(200);
                    column.setCellRenderer(new MScanTableCellRenderer(this,mParent.mConfig.mTableColors[0],SwingConstants.LEFT));
                    break;
                }
                case COLUMN_NR:
                case COLUMN_DECOY:
                case COLUMN_CHARGE:
                {
                    column.setPreferredWidth(50);
                    column.setCellRenderer(new MScanTableCellRenderer(this,mParent.mConfig.mTableColors[0],SwingConstants.CENTER));
                    break;
                }
                case COLUMN_SEQUENCE:
                {
                    column.setPreferredWidth(300);
                    column.setCellRenderer(new QueriesTableCellRenderer(this,mParent.mConfig.mTableColors[0],SwingConstants.LEFT));
                    break;
                }
                case COLUMN_PROTEINS:
                {
                    column.setPreferredWidth(100);
                    column.setCellRenderer(new MScanTableCellRenderer(this,mParent.mConfig.mTableColors[0],SwingConstants.LEFT));
                    break;
                }
                case COLUMN_MZ:
                case COLUMN_MASS:
                case COLUMN_SCORE:
                {
                    column.setPreferredWidth(80);
                    column.setCellRenderer(new MScanTableCellRenderer(this,mParent.mConfig.mTableColors[0],SwingConstants.CENTER));
                    break;
                }
                // This covers the mass delta, RT, intensity and threshold columns.
                default :
                {
                    column.setPreferredWidth(60);
                    column.setCellRenderer(new MScanTableCellRenderer(this,mParent.mConfig.mTableColors[0],SwingConstants.CENTER));
                }
            }
        }
        // set table counter
        setTableCounter();
        // repaint whole table
        mTable.repaint();
    }

//=====[ACCESSING TABLE DATA]=================================================

    /** Returns number of current query or -1 if no query is selected.
     */
    //------------------------------------------------------------------------
    public int getSelectedQueryNr()
    {
        // -1 stands for no selection.
        int querynr = -1;
        MsMsQuery query = null;
        if ((query = getSelectedQuery()) != null)
            querynr = query.getNr();
        return querynr;
    }

    /**  Returns current query or null if no query is selected.
     */
    //------------------------------------------------------------------------
    public MsMsQuery getSelectedQuery()
    {
        MsMsQuery query = null;
        int selectedRow = -1;
        // With several rows selected, getSelectedRow gives the lowest selected index.
        if ((selectedRow = mTable.getSelectedRow()) != -1)
            query = queryFromRow(selectedRow);
        return query;
    }

    /**  Returns all the selected queries, null if no query is selected.
     */
    //------------------------------------------------------------------------
    public Vector<MsMsQuery> getSelectedQueries()
    {
        Vector<MsMsQuery> queries = null;
        int[] selectedRows = null;
        // The result is null rather than empty when nothing is selected. The peptide and protein
        // getters test for that null.
        if ((selectedRows = mTable.getSelectedRows()).length != 0)
        {
            queries = new Vector<MsMsQuery>(selectedRows.length);
            for (int i=0; i<selectedRows.length; i++)
                queries.add(queryFromRow(selectedRows[i]));
        }
        return queries;
    }

    /**  Returns all peptides in selected queries, null if no query is selected.
     */
    //------------------------------------------------------------------------
    public Vector<MsMsPeptideHit> getSelectedPeptides()
    {
        Vector<MsMsPeptideHit> peptides = null;
        Vector<MsMsQuery> queries = null;
        MsMsQuery query = null;
        MsMsAssignment assignment = null;
        MsMsPeptideHit peptideHit = null;
        LinkedHashMap peptidesMap = null;
        if ((queries = getSelectedQueries()) != null)
        {
            // The map is keyed by sequence key, so an assignment repeated across the selected
            // queries yields one peptide. When a key repeats, put keeps the first insertion
            // position but stores the later hit, so the returned hit is the last one seen.
            peptidesMap = new LinkedHashMap();
            for (int i=0; i<queries.size(); i++)
            {
                query = queries.get(i);
                for (int j=0; j<query.getAssignmentsCount(); j++)
                {
                    assignment = query.getAssignment(j);
                    peptideHit = new MsMsPeptideHit(assignment);
                    peptidesMap.put(peptideHit.getSequenceKey(),peptideHit);
                }
            }
            peptides = new Vector<MsMsPeptideHit>(peptidesMap.values());
        }
        return peptides;
    }

    /**  Returns all proteins in selected queries, null if no query is selected.
     */
    //------------------------------------------------------------------------
    public Vector<MsMsProteinHit> getSelectedProteins()
    {
        Vector<MsMsProteinHit> proteins = null;
        Vector<MsMsQuery> queries = null;
        Iterator phIterator = null;
        MsMsQuery query = null;
        MsMsAssignment assignment = null;
        MsMsProteinHit proteinHit = null;
        LinkedHashMap proteinsMap = null;
        if ((queries = getSelectedQueries()) != null)
        {
            // The map is keyed by protein id, so a protein hit by several assignments appears
            // once, at its first position, holding the hit seen last.
            proteinsMap = new LinkedHashMap();
            for (int i=0; i<queries.size(); i++)
            {
                query = queries.get(i);
                for (int j=0; j<query.getAssignmentsCount(); j++)
                {
                    assignment = query.getAssignment(j);
                    phIterator = assignment.getProteinHitsIterator();
                    while (phIterator.hasNext())
                    {
                        proteinHit = (MsMsProteinHit)phIterator.next();
                        proteinsMap.put(proteinHit.getId(),proteinHit);
                    }
                }
            }
            proteins = new Vector<MsMsProteinHit>(proteinsMap.values());
        }
        return proteins;
    }

    /**  Returns all families matching all the proteins in the selected queries, empty if no family found.
     */
    //------------------------------------------------------------------------
    public Vector<MsMsProteinFamily> getSelectedFamilies()
    {
        Vector<MsMsProteinHit> proteins = null;
        Vector<MsMsProteinFamily> families = null;
        Vector familiesForProtein = null;
        HashMap familiesMap = null;
        HashMap proteinsMap = null;

        proteins = getSelectedProteins();
        // Unlike the other selection getters, this always returns a vector, which is empty when
        // nothing is selected or no family matches.
        familiesMap = new HashMap();
        if (proteins != null)
        {
            proteinsMap = MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies());
            if (proteinsMap != null)
            {
                for (int i=0; i<proteins.size(); i++)
                    if ((familiesForProtein = (Vector)proteinsMap.get(proteins.get(i).getId()))
                         != null)
                        for (int j=0; j<familiesForProtein.size(); j++)
                            familiesMap.put(((MsMsProteinFamily)familiesForProtein.get(j)).getId(),(MsMsProteinFamily)familiesForProtein.get(j));
            }
        }
        // The order follows HashMap iteration and is not tied to selection order.
        families = new Vector<MsMsProteinFamily>(familiesMap.values());
        return families;
    }

    /** Returns the query object from the specified numerical row in the table. */
    //------------------------------------------------------------------------
    public MsMsQuery queryFromRow(int rowNr)
    {
        // The score cell always holds a QueriesTableObject that wraps the row's query, so this
        // column is also the row-to-query lookup. It uses the model column index, so moving
        // columns in the view does not affect it. Anything stored in COLUMN_SCORE must stay a
        // QueriesTableObject, or this cast fails.
        return ((QueriesTableObject)mTableModel.getValueAt(rowNr,COLUMN_SCORE)).getQuery();
    }

//=====[CHANGES IN QUERIES STATE]============================================
    /** Sets assigned queries only view. */
    //------------------------------------------------------------------------
    public void setViewAssignedOnly(boolean viewAssignedOnly)
    {
        mViewAssignedOnly = viewAssignedOnly;
    }
    /** Sets target (not decoy) assignments view. */
    //------------------------------------------------------------------------
    public void setViewTargetOnly(boolean viewTargetOnly)
    {
        mViewTargetOnly = viewTargetOnly;
    }
    /** Sets mode view for the desired columns (view type 3 - score, 4 - score threshold). */
    //------------------------------------------------------------------------
    public void setViewMode(int viewType, int viewMode)
    {
        // go through rows
        int rowCount = mTableModel.getRowCount();
        for (int i=0; i<rowCount; i++)
        {
            // Types 3 and 4 match the object types stored in the score and threshold columns when
            // the table is built. Each cell object is updated in place and no row is rebuilt.
            if (viewType == QueriesTableObject.VIEW_SCORE)
                ((QueriesTableObject)mTableModel.getValueAt(i,COLUMN_SCORE)).setScoreMode(viewMode);
            else if (viewType == QueriesTableObject.VIEW_SCORE_THR)
                ((QueriesTableObject)mTableModel.getValueAt(i,COLUMN_SCORE_THR)).setScoreThrMode(viewMode);
        }
        // set values and adjust table
        if (viewType == QueriesTableObject.VIEW_SCORE)
        {
            mViewScoreMode = viewMode;
            getModelColumn(COLUMN_SCORE).setHeaderValue(DbEngineScoring.getScoreName(viewMode));
        }
        else if (viewType == QueriesTableObject.VIEW_SCORE_THR)
        {
            mViewScoreThrMode = viewMode;
            getModelColumn(COLUMN_SCORE_THR).setHeaderValue(DbEngineScoring.getScoreThresholdName(viewMode));
        }
        // Header text changed, so the header must be resized and repainted as well as the table
        // body.
        mTable.getTableHeader().resizeAndRepaint();
        mTable.repaint();
    }
    /** Removes all selected rows, updates containing sample(s) and peptides found
     * in queries. If no items selected, nothing happens. Returns true if not
     * empty.
     */
    //------------------------------------------------------------------------
    public boolean removeRows()
    {
        MsMsQuery query = null;
        int[] rowNrs = null;
        if ((rowNrs = mTable.getSelectedRows()).length != 0)
        {
            // Selected rows are removed from the highest index down, so the indices of rows still
            // to be removed stay valid. The query is read from the row before the row is deleted,
            // because queryFromRow needs the row to exist.
            for (int i=rowNrs.length-1; i>=0; i--)
            {
                // get query
                query = queryFromRow(rowNrs[i]);
                // remove from table
                mTableModel.removeRow(rowNrs[i]);
                // remove containing sample
                ((Sample)query.getSample()).removeQuery(query.getNr());
            }
            setTableCounter();
            // Samples are updated and proteins trimmed once, after all rows are gone, rather than
            // per removed query.
            SampleTools.updateSamples(mParent.mExperiment,mParent.mGroup,mParent.mSample,true,true,true);
            // get rid of proteins
            mParent.mExperiment.trimProteinsInfo();
        }
        // The result says whether any rows remain. When nothing is selected, nothing is removed
        // and the current row count alone decides.
        return (mTable.getRowCount() == 0 ? false : true);
    }


//=====[CHANGES IN VISUAL STATE]==============================================

    /** Sorts table according to provided modes. */
    //------------------------------------------------------------------------
    public boolean sortRows(int sortMode)
    {
        double[] doubleValues = null;
        String[] stringValues = null;
        int[] rowsIndexTable = null;
        int rowCount = mTableModel.getRowCount();

        // check rows
        if (rowCount == 0)
            return false;
        rowsIndexTable = MathFun.setRange(0,rowCount);
        // prepare tables
        if (sortMode == SORT_SAMPLE || sortMode == SORT_SEQUENCE || sortMode == SORT_PROTEINS)
            stringValues = new String[rowCount];
        // The double array is filled even for text sorts. For SORT_SAMPLE it holds the query
        // number and is used as the secondary key. For sequence and protein sorts it stays all
        // zero, so the secondary pass has no real key there.
        doubleValues = new double[rowCount];
        // create sort tables
        for (int i=0; i<rowCount; i++)
        {
            MsMsQuery query = queryFromRow(i);
            // Only the first assignment of each query drives every assignment-based key.
            MsMsAssignment assignment = query.getAssignment(0);
            if (sortMode == SORT_NR)
                doubleValues[i] = query.getNr();
            else if (sortMode == SORT_SAMPLE)
            {
                stringValues[i] = query.getSample().getName();
                // secondary key: query nr
                doubleValues[i] = query.getNr();
            }
            else if (sortMode == SORT_SEQUENCE)
                if (!assignment.isNA())
                    stringValues[i] = assignment.getSequenceKey();
                else
                    // NOTE: high character so that unassigned entries go last
                    stringValues[i] = "\ufffd"+assignment.getSequence();
            else if (sortMode == SORT_PROTEINS)
            {
                stringValues[i] = MsMsTextTools.getProteinsString(assignment.getProteinHits(),true,false,MsMsTextTools.PROTEIN_ID);
                if (stringValues[i].equals("N/A"))
                    // NOTE: high character so that unassigned entries go last
                    stringValues[i] = "\ufffd"+stringValues[i];
            }
            else if (sortMode == SORT_MASS)
                doubleValues[i] = query.getMass();
            else if (sortMode == SORT_MZ)
                doubleValues[i] = query.getMz();
            else if (sortMode == SORT_MASS_DELTA)
                doubleValues[i] = assignment.isNA() ? Double.POSITIVE_INFINITY : Math.abs(MassTools.getDeltaPPM(query.getMz(),
                                  MassTools.getMz(assignment.getCalcMass(),query.getCharge())));
            else if (sortMode == SORT_RT)
                doubleValues[i] = query.getRt();
            else if (sortMode == SORT_INTENSITY)
                doubleValues[i] = query.getPrecursorIntensity();
            else if (sortMode == SORT_SCORE || sortMode == SORT_SCORE_MIT ||
                sortMode == SORT_SCORE_MHT || sortMode == SORT_SCORE_MMT || sortMode == SORT_SCORE_DELTA)
                /* NOTE: opposite sign - so that higher scores go up */
                doubleValues[i] = assignment.isNA() ? Double.POSITIVE_INFINITY : -1.0* DbEngineScoring.getScore(query,assignment,sortMode-SORT_SCORE);
            else if (sortMode == SORT_SCORE_EVALUE || sortMode == SORT_SCORE_QVALUE || sortMode == SORT_SCORE_PEP)
                /* NO opposite sign - so that smaller errors go up */
                doubleValues[i] = assignment.isNA() ? Double.POSITIVE_INFINITY : DbEngineScoring.getScore(query,assignment,sortMode-SORT_SCORE);
            else if (sortMode == SORT_MIT || sortMode == SORT_MHT || sortMode == SORT_MMT)
            {
                /* NOTE: opposite sign - so that stricter scores go up, and no score go last */
                double threshold = query.getScoreThreshold(sortMode-SORT_MIT);
                 // A threshold of -1.0 means the query has none, and it sorts last. The threshold
                 // index is sortMode-SORT_MIT, so 17, 18 and 19 map to 0, 1 and 2. Negating puts
                 // the largest threshold first: thresholds 30 and 20 sort as -30, -20.
                 doubleValues[i] = threshold == -1.0 ? Double.POSITIVE_INFINITY : -1*threshold;
            }
        }
        // initial sort on what has been collected
        if (sortMode == SORT_SAMPLE || sortMode == SORT_SEQUENCE || sortMode == SORT_PROTEINS)
            IndexedHSort.sort(stringValues,rowsIndexTable,0,stringValues.length-1);
        else
            IndexedHSort.sort(doubleValues,rowsIndexTable,0,doubleValues.length-1);
        // secondary sort required for some types
        if (sortMode == SORT_SAMPLE || sortMode == SORT_SEQUENCE || sortMode == SORT_PROTEINS)
            IndexedHSort.reorderIndex(stringValues,rowsIndexTable,MathFun.reorder(doubleValues,rowsIndexTable,false));
        // perform actual sorting
        if (rowsIndexTable == null)
            return false;
        // rowsIndexTable now holds the row order produced by the primary sort and, for text keys,
        // the secondary pass.
        doSortRows(rowsIndexTable,sortMode);
        return true;
    }

    /** This method goes to query using the number */
    public void goToQuery(int queryNr)
    {
        int rows = mTableModel.getRowCount();
        for (int i=0; i<rows; i++)
        {
            // The number column holds the query number as an Integer. If several rows share a
            // number, the first one in table order is selected.
            if ((((Integer)mTableModel.getValueAt(i,COLUMN_NR)).intValue()) == queryNr)
            {
                mTable.changeSelection(i,COLUMN_NR,false,false);
                // changeSelection selects only one cell, so the column interval is widened to
                // highlight the whole row.
                mTable.setColumnSelectionInterval(0,mTable.getColumnModel().getColumnCount()-1);
                break;
            }
        }
    }

}
