/*
 * Builds and maintains a Swing table of peptide hits: one row per peptide, seven fixed info
 * columns, then one column per sample that holds a PeptidesTableObject wherever that sample
 * identified the peptide. The constructor takes the pH range and the view and sort settings from
 * the parent frame, then calls createTable. createTable gathers the peptides, fills the cells,
 * drops rows that no sample holds, sizes and renders the columns and applies the saved sort. The
 * selection getters read peptides and proteins back from the sample cells, not from the info
 * columns. The view, charge and visibility setters walk the existing model and repaint, while
 * updateTable and removeRows rebuild or change the underlying data.
 */
package apps.mscan.tables;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

/**
 * A panel containing the peptides table of a {@link PeptidesTableFrame}.
 */
public final class PeptidesTablePanel
	extends MScanTablePanel
{


	/**
	 * Must equal the length of INFO_COLUMN_NAMES and lie one past the highest COLUMN_* index,
	 * because sample columns start at model index 7 throughout this class.
	 */
	protected static final int INFO_COLUMNS_COUNT = 7;
	protected static final String[] INFO_COLUMN_NAMES = new String[] { "#", "Peptide", "Mass", "Start-End", "pI", "pred. RT", "Proteins" };
	protected static final int COLUMN_INDEX = 0;
	protected static final int COLUMN_PEPTIDE = 1;
	protected static final int COLUMN_MASS = 2;
	protected static final int COLUMN_START_END = 3;
	protected static final int COLUMN_PI = 4;
	protected static final int COLUMN_RT = 5;
	protected static final int COLUMN_PROTEINS = 6;
	/**
	 * Labels follow the SORT_* codes by position, so index 0, "Sample", pairs with SORT_NONE and
	 * index 12 with SORT_QUERIES.
	 */
	public static final String[] SORT_STR = new String[] { "Sample", "Peptide seq.", "Protein seq.", "Mass", "Mean RT", "Mean score", "Mean q-value", "Length", "Isoelectric point",	"Predicted RT", "Protein", "Mean PEP", "Mean queries #" };

	/**
	 * Codes handled by sortRows. SORT_NONE keeps the row order that createTable produced.
	 */
	protected static final int SORT_NONE = 0;
	protected static final int SORT_PEPSEQ = 1;
	protected static final int SORT_PROTSEQ = 2;
	protected static final int SORT_MASS = 3;
	protected static final int SORT_RT = 4;
	protected static final int SORT_SCORE = 5;
	protected static final int SORT_QVALUE = 6;
	protected static final int SORT_PEPSEQ_LENGTH = 7;
	protected static final int SORT_PI = 8;
	protected static final int SORT_RT_PRED = 9;
	protected static final int SORT_PROT = 10;
	protected static final int SORT_PEP = 11;
	protected static final int SORT_QUERIES = 12;

	protected PeptidesTableFrame mParent = null;
	/**
	 * pH range of the shown sample, of the shown group, or 0 to 14 when the whole experiment is
	 * shown.
	 */
	protected double[] mPhRange = null;
	/**
	 * Number of sample columns. createTable sets it before getColumnNames and setColumnColors size
	 * their arrays from it.
	 */
	private int mSamplesCount = 0;
	protected int mViewScoreMode = -1;


	
	public PeptidesTablePanel (PeptidesTableFrame parent)
	{
		super (parent);
		mParent = parent;
		// A selected sample takes precedence over a group. The sample branch also indexes getGroup
		// with mGroup, so mGroup must be valid whenever mSample is set.
		if (mParent.mSample != -1)
		{
			mPhRange = mParent.mExperiment.getGroup(mParent.mGroup).getSample(mParent.mSample).getPhRange();
		}
		else if (mParent.mGroup != -1)
		{
			mPhRange = mParent.mExperiment.getGroup(mParent.mGroup).getPhRange();
		}
		else
		{
			mPhRange = new double[] { 0, 14 };
		}
		// These must be read before createTable, which builds cell objects with the view modes and
		// sorts with mSortMode.
		mViewMode = mParent.mConfig.mPeptidesTableView;
		mViewScoreMode = mParent.mConfig.mPeptidesTableScoreView;
		mSortMode = mParent.mConfig.mPeptidesTableSort;
		createTable();
	}
	
	
	protected void setKeyBindings()
	{		
		// This map fires while the table or any component inside it, such as a cell editor, has
		// focus.
		InputMap inputMap = mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = mTable.getActionMap();
		// The superclass bindings go in first, so the Enter entry put afterwards replaces any
		// Enter entry already in this map.
		super.setKeyBindings();		
		inputMap.put(KeyStroke.getKeyStroke("ENTER"), "Peptide list");
		actionMap.put("Peptide list", new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{
				mParent.showQueriesList();
			}  
		});
	}

	
	protected int getInfoColumnsCount()
	{
		return INFO_COLUMNS_COUNT;
	}
	
	
	protected String[] getInfoColumnNames()
	{
		return INFO_COLUMN_NAMES;
	}
  

	/**
	 * The result has 7 + mSamplesCount entries. Sample names fill indexes 7 onward: a single name
	 * for one sample, the experiment's sample list when no group is chosen, and otherwise the
	 * group's own samples.
	 */
	protected String[] getColumnNames()
	{
		int i;
		String [] columnNames = new String[INFO_COLUMNS_COUNT+mSamplesCount];
    
		for (i=0; i<INFO_COLUMNS_COUNT; i++)
		{
			columnNames[i] = INFO_COLUMN_NAMES[i];
		}
		if (mParent.mSample != -1)
		{
			columnNames[INFO_COLUMNS_COUNT] = mParent.mExperiment.getGroup(mParent.mGroup).getSample(mParent.mSample).getName();
		}
		else if (mParent.mGroup == -1)
		{
			for (i=0; i<mSamplesCount; i++)
			{
				columnNames[i+INFO_COLUMNS_COUNT] = mParent.mExperiment.getSample(i).getName();
			}
		}
		else
		{
			for (i=0; i<mSamplesCount; i++)
			{
				columnNames[i+INFO_COLUMNS_COUNT] = mParent.mExperiment.getGroup(mParent.mGroup).getSample(i).getName();
			}
		}
    
		return columnNames;
	}
	

	/**
	 * Sets the column colors; sample columns alternate colors per group.
	 */
	protected void setColumnColors()
	{
		// i is reused across branches. In the group branch it still holds INFO_COLUMNS_COUNT from
		// the first loop, so sample colors start at column 7.
		int i, j0, j = 0;
		boolean c = true;
		Color[] columnColors = new Color[INFO_COLUMNS_COUNT+mSamplesCount];
		
		for (i=0; i<INFO_COLUMNS_COUNT; i++)
		{
			columnColors[i] = mParent.mConfig.mTableColors[0];
		}
		if (mParent.mSample != -1)
		{
			columnColors[INFO_COLUMNS_COUNT] = mParent.mConfig.mTableColors[1];
		}
		else if (mParent.mGroup == -1)
		{
			i = INFO_COLUMNS_COUNT;
			// Colors alternate per group. With groups of 2 and 3 samples, columns 7–8 get color 1
			// and columns 9–11 get color 0.
			for (j0=0; j0<mParent.mExperiment.getGroupsCount(); j0++)
			{
				for (j=0; j<mParent.mExperiment.getGroup(j0).getSamplesCount(); j++)
				{
					if (c == false)
					{
						columnColors[i++] = mParent.mConfig.mTableColors[0];
					}
					else
					{
						columnColors[i++] = mParent.mConfig.mTableColors[1];
					}
				}
				c = (c == false) ? true : false;
			}
		}
		else
		{
			j0 = mParent.mGroup;
			for (j=0; j<mParent.mExperiment.getGroup(j0).getSamplesCount(); j++)
			{
				columnColors[i++] = mParent.mConfig.mTableColors[1];
			}
		}
    
		mColumnColors = columnColors;
	}
	
	
	protected void preparePopup()
	{
		// Popup entries 6, 7 and 8 need a selected row. The third item of submenu 6 also needs
		// protein families in the experiment.
		int index = mTable.getSelectedRow();
		
		mPopupMenu.getComponent(6).setEnabled(index != -1);
		((JMenu) mPopupMenu.getComponent(6)).getMenuComponent(2).setEnabled(mParent.mExperiment.hasFamilies());
		mPopupMenu.getComponent(7).setEnabled(index != -1);
		mPopupMenu.getComponent(8).setEnabled(index != -1);
		prepareITraqPopup();
	}
	

	public void createTable()
	{
		int rowCount;
		Vector peptidesList;				
		PTMSymbolsMap ptmSymbolsMap = null;

  		// The peptides are taken from the experiment, filtered by protein, group and sample,
  		// unless the parent frame already supplies a list. Keying by String keeps one hit per key,
  		// in insertion order.
  		if (mParent.mPeptidesList == null)
  		{
  			LinkedHashMap<String, MsMsPeptideHit> peptidesMap = new LinkedHashMap<String, MsMsPeptideHit>(1000);
  			mParent.mExperiment.getPeptides(peptidesMap, mParent.mProtein, mParent.mGroup, mParent.mSample);
  			peptidesList = new Vector<MsMsPeptideHit>(peptidesMap.values());
  		}
		else
		{
			peptidesList = mParent.mPeptidesList;
		}
		// The sample count has to be known before prepareTable, setHeader and setColumnColors
		// build their columns.
		mSamplesCount = mParent.mExperiment.getSamplesCount(mParent.mGroup, mParent.mSample);
		rowCount = peptidesList.size();
		prepareTable(rowCount);
		setHeader(true, INFO_COLUMNS_COUNT, "Sample: ");
		setColumnColors();
		Sample[] samples= mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
		
		if (mParent.mConfig.mPTMColors)
		{
			ptmSymbolsMap = PTMTools.getPtmSymbolsMap(mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample));
		}
		// Progress reaches 10 percent before the loop, and each row then adds 90/rowCount. With
		// 200 rows, each adds 0.45, for 100 in total.
		if (mParent.getWorker() != null)
		{
			mParent.getWorker().updateProgress(10.0D);
		}
		// The loop walks backwards so that removeRow(i) only shifts rows already filled.
		for (int i=rowCount-1; i>=0; i--)
		{
			MsMsPeptideHit refPeptide = ((MsMsPeptideHit) peptidesList.get(i));
			HashMap<String, MsMsProteinHit> proteins = new HashMap<String, MsMsProteinHit>();
			boolean found = false;
			String peptideKey = refPeptide.getSequenceKey();

			// Each sample is looked up by the sequence key. refPeptide ends up as the hit from the
			// last sample that has it, and the info columns are filled from that hit. Proteins
			// from all the samples merge into one map.
			for (int k=0; k<mSamplesCount; k++)
			{
				MsMsPeptideHit peptide = samples[k].getPeptide(peptideKey);
				
				if (peptide != null)
				{
					mTableModel.setValueAt(new PeptidesTableObject(peptide, mViewMode, mViewScoreMode, 1), i, k+INFO_COLUMNS_COUNT);
					peptide.getProteins(proteins);
					refPeptide = peptide;
					found = true;
				}
			}
			if (found)
			{
        		// The PTM symbol map is passed only when PTM colors are enabled and the peptide is
        		// not error tolerant.
        		mTableModel.setValueAt(refPeptide.getSequenceHTML(null, true, false, refPeptide.isErrorTolerant(), null, null, (refPeptide.isErrorTolerant()) ? null : ptmSymbolsMap), i, COLUMN_PEPTIDE);
				mTableModel.setValueAt(new PeptidesTableMassObject(refPeptide.getCalcMass()), i, COLUMN_MASS);
				// Overwritten by showColumn with real positions whenever the Start-End column is
				// shown.
				mTableModel.setValueAt("0 - 0", i, COLUMN_START_END);
				// A calculated value of -1 is shown as "-".
				mTableModel.setValueAt((refPeptide.getCalcPi() == -1) ? "-" : String.valueOf(refPeptide.getCalcPi()), i, COLUMN_PI);
				mTableModel.setValueAt((refPeptide.getCalcRt() == -1) ? "-" : String.valueOf(refPeptide.getCalcRt()), i, COLUMN_RT);
				mTableModel.setValueAt(MsMsTextTools.getProteinsString(proteins.values(), true, false, MsMsTextTools.PROTEIN_ID), i, COLUMN_PROTEINS);
			}
			else
			{
				// A row with no matching hit in any sample is dropped, so every remaining row has
				// at least one sample cell.
				mTableModel.removeRow(i);
			}
			if (mParent.getWorker() != null)
			{
				mParent.getWorker().incrementProgress(90.0 / rowCount);
			}
		}
		adjustTable();
		showColumn(COLUMN_MASS, mParent.mConfig.mPeptidesTableViewMass);
		// Start-End needs a parent protein that is not N/A, because the positions are located in
		// that protein.
		showColumn(COLUMN_START_END, mParent.mConfig.mPeptidesTableViewStartEnd && (mParent.mProtein != null) && !mParent.mProtein.isNA());
		showColumn(COLUMN_PI, mParent.mConfig.mPeptidesTableViewIp);
		showColumn(COLUMN_RT, mParent.mConfig.mPeptidesTableViewRtPred);
		showColumn(COLUMN_PROTEINS, mParent.mConfig.mPeptidesTableViewProteins);
		// A new scroll pane is added on each call. updateTable removes the previous one first.
		mTableScrollPanel = new JScrollPane(mTable);
		setLayout(new GridLayout(1, 0));
		add(mTableScrollPanel);
		setKeyBindings();
		if (mSortMode != SORT_NONE)
		{
			sortRows(mSortMode);
		}
	}
	

	public boolean updateTable()
	{
		// The rebuild reuses the parent's mPeptidesList when it is set. The return value tells the
		// caller whether any row is left.
		if (mTableScrollPanel != null)
		{
			remove(mTableScrollPanel);
		}
		createTable();
		return mTable.getRowCount() != 0;
	}


	public void updateHeader()
	{
		String[] columnNames = getColumnNames();
		int columnsCount = mTable.getColumnCount();
		
		for (int i=0; i<columnsCount; i++)
		{
			// Columns can be dragged, so each view index is mapped to its model index before the
			// names are matched. Only sample headers are rewritten.
			if (mTable.convertColumnIndexToModel(i) >= INFO_COLUMNS_COUNT)
			{
    				mTable.getColumnModel().getColumn(i).setHeaderValue(columnNames[mTable.convertColumnIndexToModel(i)]);
			}
		}
		mTable.repaint();
		mTable.getTableHeader().repaint();
	}

	public void adjustTable()
	{
		int i;
		DefaultTableColumnModel colsModel = (DefaultTableColumnModel) mTable.getColumnModel();
		TableColumn column;

    		for (i=0; i<colsModel.getColumnCount(); i++)
    		{
      			column = colsModel.getColumn(i);
			column.setCellEditor(new MScanTableCellEditor());
			// The switch uses the model index, so widths and renderers follow a column after it is
			// reordered. Every column, including info columns, gets a fresh cell editor.
			switch (mTable.convertColumnIndexToModel(i))
			{
				case COLUMN_INDEX:
					column.setPreferredWidth(40);
					column.setMinWidth(40);
					column.setMaxWidth(70);
					column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
					break;
				case COLUMN_PEPTIDE:
					column.setPreferredWidth(300);
					column.setCellRenderer(new PeptidesTableCellRenderer(this, SwingConstants.LEFT));
					break;
				case COLUMN_MASS:
				case COLUMN_START_END:
				case COLUMN_PI:
				case COLUMN_RT:
					column.setPreferredWidth(80);
					column.setCellRenderer(new PeptidesTableCellRenderer(this, SwingConstants.CENTER));
					break;
				case COLUMN_PROTEINS:
					column.setPreferredWidth(80);
					column.setCellRenderer(new PeptidesTableCellRenderer(this, SwingConstants.LEFT));
					break;
				default:
					column.setPreferredWidth(70);
					column.setCellRenderer(new PeptidesTableCellRenderer(this, SwingConstants.CENTER));
					break;
			}
    		}
    	setTableCounter();
    	mTable.repaint();
	}


	public int getSelectedSampleIndex()
	{
		// With nothing selected, getSelectedColumn returns -1, which convertColumnIndexToModel
		// passes through, giving -8. Any info column gives a negative result too.
		return mTable.convertColumnIndexToModel(mTable.getSelectedColumn()) - INFO_COLUMNS_COUNT;
	}


	public MsMsPeptideHit getSelectedPeptide()
	{
		int row = 0;
		MsMsPeptideHit peptide = null;
		
		if ((row = mTable.getSelectedRow()) != -1)
		{
			peptide = peptideFromRow(row);
		}
		return peptide;
	}


	/**
	 * Returns null rather than an empty Vector when no row is selected.
	 */
	public Vector<MsMsPeptideHit> getSelectedPeptides()
	{
		int[] rows;
		Vector<MsMsPeptideHit> peptides = null;
		
		if ((rows = mTable.getSelectedRows()).length != 0)
		{
			peptides = new Vector<MsMsPeptideHit>(rows.length);
			for (int i=0; i<rows.length; i++)
			{
				peptides.add(peptideFromRow(rows[i]));
			}
		}		
		return peptides;
	}


	/**
	 * Null when nothing is selected. Otherwise the query lists of all shown samples for the
	 * selected peptides are concatenated, sample by sample.
	 */
	public Vector<MsMsQuery> getSelectedQueries()
	{
		Vector<MsMsQuery> queries = null;
		Vector<MsMsPeptideHit> peptides = getSelectedPeptides();
		
		if (peptides != null)
		{
			queries = new Vector<MsMsQuery>();
			Sample[] samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
			
			for (int i=0; i<samples.length; i++)
			{
				Vector<MsMsQuery> tmpList = samples[i].getQueriesList(peptides);
				
				for (int j=0; j<tmpList.size(); j++)
				{
					queries.add(tmpList.get(j));
				}
			}
		}
		return queries;
	}


	/**
	 * Proteins from all the selected rows are merged by getId, keeping the first seen. The result
	 * is never null and is empty when nothing is selected.
	 */
	public Vector<MsMsProteinHit> getSelectedProteins()
	{
		int[] rows;
		HashMap<String, MsMsProteinHit> proteinsHash = new HashMap<String, MsMsProteinHit>();
		
		if ((rows = mTable.getSelectedRows()).length != 0)
		{
			for (int i=0; i<rows.length; i++)
			{
				HashMap<String, MsMsProteinHit> currProteins = proteinsFromRow(rows[i]);
				Map.Entry<String, MsMsProteinHit> entry;
				Iterator<Map.Entry<String, MsMsProteinHit>> entryIter = currProteins.entrySet().iterator();
				while (entryIter.hasNext())
				{
					entry = entryIter.next();
					MsMsProteinHit currProtein = entry.getValue();

					if (!proteinsHash.containsKey(currProtein.getId()))
					{
						proteinsHash.put(currProtein.getId(), currProtein);
					}
				}
			}
		}
		return new Vector<MsMsProteinHit>(proteinsHash.values());
	}


	/**
	 * Each selected protein id is mapped to its families, which are merged by family id. The
	 * result is empty when the experiment yields no mapping.
	 */
	public  Vector<MsMsProteinFamily> getSelectedFamilies()
	{
		HashMap<String, MsMsProteinFamily> familiesHash = new HashMap<String, MsMsProteinFamily>();
		Vector<MsMsProteinHit> selectedProteins = getSelectedProteins();
		
		if (selectedProteins != null)
		{
			HashMap<String, Vector<MsMsProteinFamily>> proteins2Families = MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies());

			if (proteins2Families != null)
			{
				for (int i=0; i<selectedProteins.size(); i++)
				{
					Vector<MsMsProteinFamily> currFamilies = proteins2Families.get(selectedProteins.get(i).getId());

					if (currFamilies != null)
					{
						for (int j=0; j<currFamilies.size(); j++)
						{
							familiesHash.put(currFamilies.get(j).getId(), currFamilies.get(j));
						}
					}
				}
			}
		}
		return new Vector<MsMsProteinFamily>(familiesHash.values());
	}


	/**
	 * Returns the hit in the leftmost non-empty sample column of the model row, or null if every
	 * sample cell is empty.
	 */
	private MsMsPeptideHit peptideFromRow(int row)
	{
		int columnCount = mTableModel.getColumnCount();
		MsMsPeptideHit peptide = null;
				
		for (int j=INFO_COLUMNS_COUNT; j<columnCount; j++)
		{
			if (((PeptidesTableObject) mTableModel.getValueAt(row, j)) == null)
			{
				continue;
			}
			else
			{
				peptide = ((PeptidesTableObject) mTableModel.getValueAt(row, j)).getPeptide();
				break;
			}
		}
		return peptide;
	}
	
	
	/**
	 * Collects the proteins of the row's hit in every sample into one map, using the same merge as
	 * createTable.
	 */
	private HashMap<String, MsMsProteinHit> proteinsFromRow(int row)
	{
		PeptidesTableObject peptideObject;
		HashMap<String, MsMsProteinHit> selectedProteinsHash = new HashMap<String, MsMsProteinHit>();

		for (int i=0; i<mSamplesCount; i++)
		{
			peptideObject = (PeptidesTableObject) mTableModel.getValueAt(row, i+INFO_COLUMNS_COUNT);
			if (peptideObject != null)
			{
				peptideObject.getPeptide().getProteins(selectedProteinsHash);
			}
		}
		return selectedProteinsHash;
	}


	public boolean removeRows()
	{
		int[] rows;
		
		// Rows are removed from the highest selected index down, so earlier removals do not shift
		// indexes still to be handled. Each peptide is read before its row is removed.
		if ((rows = mTable.getSelectedRows()).length != 0)
		{
			for (int i=rows.length-1; i>=0; i--)
			{
				MsMsPeptideHit refPeptide = peptideFromRow(rows[i]);
				mTableModel.removeRow(rows[i]);
				mParent.mExperiment.removePeptide(refPeptide, null, mParent.mGroup, mParent.mSample);
			}
			// Samples are updated and protein info trimmed once, after all the removals. The
			// return value says whether rows remain.
			SampleTools.updateSamples(mParent.mExperiment, mParent.mGroup, mParent.mSample, true, true, true);
			setTableCounter();
    			mParent.mExperiment.trimProteinsInfo();
		}
		return mTable.getRowCount() != 0;
	}


	/**
	 * Resets the score mode to 0.
	 */
	public void setViewMode(int viewMode)
	{
		setViewMode(viewMode, 0);
	}


	public void setViewMode(int viewMode, int viewScoreMode)
	{
		int rows = mTableModel.getRowCount();
		int columns = mTableModel.getColumnCount();

		for (int i=0; i<rows; i++)
		{
			for (int j=INFO_COLUMNS_COUNT; j<columns; j++)
			{
				PeptidesTableObject peptideObject = (PeptidesTableObject) mTableModel.getValueAt(i, j);
				
				if (peptideObject != null)
				{
					peptideObject.setViewMode(viewMode);
					// the score mode only applies to the default view
					if (viewMode == PeptidesTableObject.VIEW_SCORE)
					{
						peptideObject.setScoreMode(viewScoreMode);
					}
				}
			}
		}
		// The stored modes are used for cells built by later createTable calls and for choosing
		// the selected iTRAQ menu item.
		mViewMode = viewMode;
		mViewScoreMode = viewScoreMode;
		mTable.repaint();
	}
	
	public void setViewCharge(int viewCharge)
	{
		int rows = mTableModel.getRowCount();

		for (int i=0; i<rows; i++)
		{
			PeptidesTableMassObject massObject = (PeptidesTableMassObject) mTableModel.getValueAt(i, COLUMN_MASS);
			
			if (massObject != null)
			{
				massObject.setCharge(viewCharge);
			}
		}
		// A positive charge relabels the header, so charge 2 gives "m/z (+2)". Zero or a negative
		// charge restores "Mass". resizeAndRepaint is needed because the header text width
		// changes.
		getModelColumn(COLUMN_MASS).setHeaderValue((viewCharge > 0) ? "m/z (+" + viewCharge + ")" : "Mass");
		mTable.getTableHeader().resizeAndRepaint();
		mTable.repaint();
	}


	public void showColumn(int column, boolean show)
	{
		// Positions are computed only when the column is shown, from the first sample hit of each
		// row and the parent protein.
		if ((column == COLUMN_START_END) && show)
		{
			for (int i=0; i<mTableModel.getRowCount(); i++)
			{
				mTableModel.setValueAt(AminoAcidSequenceTools.getPeptidePositionString(peptideFromRow(i).getSequence(), mParent.mProtein), i, COLUMN_START_END);
			}
		}
		super.showColumn(column, show);
	}


	public boolean sortRows(int column)
	{
		int[] index = null;
		int rows = mTableModel.getRowCount();
		int columns = mTableModel.getColumnCount();
		boolean doIt = true;
		
		if (rows == 0)
		{
			doIt = false;
		}
		else
		{
			// index starts as one entry per row, 0 to rows-1. The chosen key array is sorted
			// together with it, and doSortRows then applies the permuted index.
			index = MathFun.setRange(0, rows);
			if ((column == SORT_PEPSEQ) || (column == SORT_PROT))
			{
				String[] sortArray = new String[rows];
				
				for (int j=0; j<sortArray.length; j++)
				{
					if (column == SORT_PEPSEQ)
					{
						for (int k=INFO_COLUMNS_COUNT; k<columns; k++)
						{
							PeptidesTableObject peptideObject = (PeptidesTableObject) mTableModel.getValueAt(j, k);
							
							if (peptideObject != null)
							{
								sortArray[j] = peptideObject.getPeptide().getSequence();
								break;
							}
						}
					    // the prefix moves unassigned entries to the end
					    if (sortArray[j].startsWith("Not ass"))
					    {
					    		StringBuffer mcString = new StringBuffer("\uFFFD");
					    		mcString.append(sortArray[j]);
					    		sortArray[j] = mcString.toString();
					    }
					}
					else if (column == SORT_PROT)
					{
						// The Proteins cell holds the text that createTable put there, so this key
						// sorts by the displayed protein list.
						sortArray[j] = (String) mTableModel.getValueAt(j, COLUMN_PROTEINS);

						if (sortArray[j].equals("N/A"))
						{							
							StringBuffer mcString = new StringBuffer("\uFFFD");
			    				mcString.append(sortArray[j]);
			    				sortArray[j] = mcString.toString();
						}
					}
				}
				IndexedHSort.sort(sortArray, index, 0, sortArray.length-1);
			}
			else if (column == SORT_PROTSEQ)
			{
				// Without a usable protein sequence, no sort happens and the method returns false.
				if ((mParent.mProtein == null) || mParent.mProtein.isNA() || (mParent.mProtein.getSequence() == null))
				{
					doIt = false;
				}
				else
				{
					double[] sortArray = new double[rows];
					double[] pepLengths = new double[rows];
					
					for (int j=0; j<sortArray.length; j++)
					{
						// The displayed peptide text is stripped of markup. Whatever follows a '+'
						// is cut along with the character before it, so "PEPTIDE +1" becomes
						// "PEPTIDE".
						String sequence = removeHTML((String) mTableModel.getValueAt(j, COLUMN_PEPTIDE));
						if (sequence.indexOf("+") != -1)
						{
							sequence = sequence.substring(0, sequence.indexOf("+")-1);
						}
						// The key is the peptide's start offset in the protein. A peptide not
						// found gets -1.
						sortArray[j] = mParent.mProtein.getSequence().indexOf(sequence);
						pepLengths[j] = sequence.length();
					}
					IndexedHSort.sort(sortArray, index, 0, sortArray.length-1);
					// Peptide lengths, put into the sorted order by MathFun.reorder, go to
					// reorderIndex together with the sorted start offsets.
					IndexedHSort.reorderIndex(sortArray, index, MathFun.reorder(pepLengths, index, false));
				}
			}
			else if ((column == SORT_MASS) || (column == SORT_PI) || (column == SORT_RT_PRED) || (column == SORT_PEPSEQ_LENGTH))
			{
				double[] sortArray = new double[rows];
				
				for (int j=0; j<sortArray.length; j++)
				{
					for (int k=INFO_COLUMNS_COUNT; k<columns; k++)
					{
						PeptidesTableObject peptideObject = (PeptidesTableObject) mTableModel.getValueAt(j, k);
						
						if (peptideObject != null)
						{
							if (column == SORT_MASS)
							{
								sortArray[j] = peptideObject.getPeptide().getCalcMass();
							}
							else if (column == SORT_PI)
							{
								// A pI or predicted RT of -1 becomes positive infinity, so those
								// rows come after every known value.
								sortArray[j] = (peptideObject.getPeptide().getCalcPi() == -1) ? Double.POSITIVE_INFINITY : peptideObject.getPeptide().getCalcPi();
							}
							else if (column == SORT_RT_PRED)
							{
								sortArray[j] = (peptideObject.getPeptide().getCalcRt() == -1) ? Double.POSITIVE_INFINITY : peptideObject.getPeptide().getCalcRt();
							}
							else if (column == SORT_PEPSEQ_LENGTH)
							{
								String sequence = removeHTML((String) mTableModel.getValueAt(j, COLUMN_PEPTIDE));

								if (sequence.startsWith("Not ass"))
								{
									// Unassigned rows get Integer.MAX_VALUE so they come after
									// every real length.
									sortArray[j] = Integer.MAX_VALUE;
								}
								else
								{   							
									if (sequence.indexOf(" +") != -1)
									{
										sequence = sequence.substring(0, sequence.indexOf("+")-1);
									}
									sortArray[j] = sequence.length();
								}
							}
							// Only the first sample hit gives the key, because these values belong
							// to the peptide rather than to a sample.
							break;
						}
					}
				}
				IndexedHSort.sort(sortArray, index, 0, sortArray.length-1);
			}
			else if ((column == SORT_RT) || (column == SORT_SCORE) || (column == SORT_QVALUE) || (column == SORT_PEP) || (column == SORT_QUERIES))
			{
				int sampleCount;
				double[] sortArray = new double[rows];

				// mean over samples; scores and query counts are negated to sort descending
				for (int j=0; j<sortArray.length; j++)
				{
					sampleCount = 0;
					
					for (int k=INFO_COLUMNS_COUNT; k<columns; k++)
					{
						PeptidesTableObject peptideObject = (PeptidesTableObject) mTableModel.getValueAt(j, k);

						if (peptideObject != null)
						{
							if (column == SORT_RT)
							{
								sortArray[j] = sortArray[j] + peptideObject.getPeptide().getRt();
							}
							else if (column == SORT_SCORE)
							{
								// Only the first query of each hit is used. With scores 40 and 60
								// in two samples, the key is (-40 - 60) / 2 = -50.
								sortArray[j] =  sortArray[j] - peptideObject.getPeptide().getQuery(0).getScore();
							}
							else if (column == SORT_QVALUE)
							{
								sortArray[j] =  sortArray[j] + peptideObject.getPeptide().getQuery(0).getQValue();
							}
							else if (column == SORT_PEP)
							{
								sortArray[j] = sortArray[j] + peptideObject.getPeptide().getPEP();
							}
							else if (column == SORT_QUERIES)
							{
								sortArray[j] = sortArray[j] - peptideObject.getPeptide().getQueriesCount();
							}
							sampleCount++;
						}
					}
					// sampleCount counts only the sample cells that hold a hit.
					sortArray[j] = sortArray[j] / sampleCount;
				}
				IndexedHSort.sort(sortArray, index, 0, sortArray.length-1);
			}
		}
		// Any other code, SORT_NONE included, leaves index unchanged and still passes it to
		// doSortRows.
		if ((index != null) && doIt)
		{
			doSortRows(index, column);
		}
		else
		{
			doIt = false;
		}
		return doIt;
	}
	

	private void prepareITraqPopup()
	{
		JRadioButtonMenuItem item;
		int k = 0;
		boolean itraq = mParent.mExperiment.isITraq();

		mParent.mITraqPopup.setEnabled(itraq);
		if (itraq)
		{
			// Items are removed from the end. Radio items also leave the shared button group and
			// lose the parent listener before their slot is cleared.
			for (int i=mParent.mITraqPopup.getMenuComponentCount()-1; i>=0; i--)
			{
				if (mParent.mITraqPopup.getMenuComponent(i) instanceof JRadioButtonMenuItem)
				{
					item = (JRadioButtonMenuItem) mParent.mITraqPopup.getMenuComponent(i);
					mParent.mViewMenuGroup.remove(item);
					item.removeActionListener(mParent);
				}
				mParent.mITraqPopup.remove(i);
			}
			// One radio item per non-reference class, labeled "class/reference". With classes A, B
			// and C and reference B, the items are "A/B" and "C/B".
			String referenceName = mParent.mExperiment.getITraqConfig().mClassNames.get(mParent.mExperiment.getITraqConfig().mReferenceClass);
			for (int i=0; i<mParent.mExperiment.getITraqConfig().mClassesCount; i++)
			{
				if (i == mParent.mExperiment.getITraqConfig().mReferenceClass)
				{
					continue;
				}
				String className = mParent.mExperiment.getITraqConfig().mClassNames.get(i);
				item = new JRadioButtonMenuItem(className + "/" + referenceName);
				mParent.mViewMenuGroup.add(item);
				item.addActionListener(mParent);
				// iTRAQ ratio view modes start at 5
				if (mViewMode == PeptidesTableObject.VIEW_ITRAQ+k)
				{
					item.setSelected(true);
				}
				mParent.mITraqPopup.add(item);
				// k counts only the items actually added, so skipping the reference leaves no gap
				// between menu position and view mode.
				k++;
			}
		}
	}
}
