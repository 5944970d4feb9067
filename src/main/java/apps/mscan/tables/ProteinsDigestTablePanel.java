/*
 * Shows the peptides of a protein digest in a Swing table, one row per peptide or, when expanded,
 * one row per peptide query. createTable fills the model from the frame's own peptide and protein
 * hashes, sets up the columns through adjustTable and applies the configured sort; updateTable
 * rebuilds the table, and setExpanded switches mode and then rebuilds. The selection methods
 * rebuild peptide hits from the PeptidesTableObject stored in the peptide column. removeRows edits
 * the frame's hashes as well as the model. sortRows collects one key per model row and hands the
 * sorted index array to doSortRows.
 */
package apps.mscan.tables;

import java.awt.GridLayout;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableCellRenderer;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

public final class ProteinsDigestTablePanel extends MScanTablePanel {

	/**
	 * Header texts in model column order; each position must match the COLUMN_* index of the same
	 * name below.
	 */
	protected static final String[] INFO_COLUMN_NAMES = new String[]{"#", "Peptide", "Protein", "Start-End", "Mass", "Charge", "Pred. RT", "pI"}; 
	protected static final int INFO_COLUMNS_COUNT = INFO_COLUMN_NAMES.length;	
	/**
	 * Model column indices used by createTable, the selection methods and sortRows to read and
	 * write cells, so they must stay aligned with INFO_COLUMN_NAMES.
	 */
	protected static final int 
		COLUMN_INDEX = 0,
		COLUMN_PEPTIDE = 1,
		COLUMN_PROTEIN = 2,
		COLUMN_START_END = 3,
		COLUMN_MASS = 4,
		COLUMN_CHARGE = 5,
		COLUMN_RT = 6,
		COLUMN_PI = 7;
	
	/**
	 * Sort codes accepted by sortRows; a code not listed here matches no key branch there.
	 */
	public static final int 
		SORT_PEPSEQ = 0,
		SORT_PEPSEQ_LENGTH = 1,
		SORT_PROTSEQ = 2,
		SORT_MASS = 3,
	    SORT_RT = 4,
	    SORT_PI = 5,
	    SORT_PROT = 6;
	
	protected ProteinsDigestTableFrame mParent = null;
	/**
	 * False gives one row per peptide with its calculated mass and all charges; true gives one row
	 * per query with its m/z and single charge.
	 */
	protected boolean mExpanded = false;
	/**
	 * Both hashes are the parent's own map objects, so removals made in removeRows are seen by the
	 * frame too.
	 */
	protected LinkedHashMap<String,MsMsPeptideHit> mPeptideHash = null;				// digestion peptides hash (mParent.mPeptideHash)
	protected LinkedHashMap<String,MsMsProteinHit> mProteinHash = null;				// digestion proteins hash (mParent.mProteinHash)
		
	/**
	 * The hashes and mSortMode are assigned before createTable because it reads them to fill and
	 * sort the rows.
	 */
	public ProteinsDigestTablePanel(ProteinsDigestTableFrame parent) {
		super(parent);
		mParent = parent;
		mPeptideHash = mParent.mPeptideHash;
		mProteinHash = mParent.mProteinHash;
		mSortMode = mParent.mConfig.mProteinDigestTableSort;
		createTable();
	}
	 
	protected int getInfoColumnsCount() { return(INFO_COLUMNS_COUNT); }
	protected String[] getInfoColumnNames() { return(INFO_COLUMN_NAMES); }
	protected void setColumnColors() {}
	
	/**
	 * Menu entries are addressed by fixed position: the first item of the first submenu is
	 * disabled once expanded, and entries 3 and 4 need a selected row.
	 */
	protected void preparePopup() {
		int row = mTable.getSelectedRow();
		((JMenu)mPopupMenu.getComponent(0)).getMenuComponent(0).setEnabled(!mExpanded);
		mPopupMenu.getComponent(3).setEnabled(row != -1);
		mPopupMenu.getComponent(4).setEnabled(row != -1);
	}
	
	public void createTable() {
		int rowsCount, rowId, peptideId;
		MsMsQuery query = null;
		PTMSymbolsMap ptmColors = null;
				
		// The row count is computed first because prepareTable sizes the model before any
		// setValueAt call.
		rowsCount = getRowsCount();
		rowId = peptideId = 0;
		prepareTable(rowsCount);
		setHeader(false, 0, null);	
		
		// PTM colours are used only when the config flag is on; otherwise null is passed to every
		// PeptidesTableObject.
		if (mParent.mConfig.mPTMColors)
			ptmColors = mParent.mDigestConfig.mVariablePTMsMap;
		
		// Rows follow the insertion order of the LinkedHashMap until sortRows reorders them.
		for (MsMsPeptideHit pepMap : mPeptideHash.values()) {
			if (mExpanded) {
				// In expanded mode rowId advances once per query while peptideId advances once per
				// peptide, e.g. two peptides with 2 and 1 queries fill rows 0, 1 and 2.
				for (int queryIndex = 0; queryIndex < pepMap.getQueriesCount(); ++queryIndex) {
					query = pepMap.getQuery(queryIndex);
					mTableModel.setValueAt(rowId+1, rowId, COLUMN_INDEX);
					mTableModel.setValueAt( new PeptidesTableObject(pepMap, -2, -1, -1, ptmColors), rowId, COLUMN_PEPTIDE);
					mTableModel.setValueAt(MsMsTextTools.getProteinsString(pepMap.getProteins().values(), true, false, MsMsTextTools.PROTEIN_ID), rowId, COLUMN_PROTEIN);
					// The start-end position is taken from the first protein of the peptide only.
					mTableModel.setValueAt(AminoAcidSequenceTools.getPeptidePositionString(pepMap.getSequence(), mProteinHash.get(pepMap.getProtein(0).getId())), rowId, COLUMN_START_END);
					mTableModel.setValueAt(new PeptidesTableMassObject(query.getMz()), rowId, COLUMN_MASS);
					// Charge is stored as text such as "+2"; queryFromRow drops the first
					// character to parse it back, so this format must be kept.
					mTableModel.setValueAt("+" + String.valueOf(query.getCharge()), rowId, COLUMN_CHARGE);
					mTableModel.setValueAt(pepMap.getCalcRt(), rowId, COLUMN_RT);
					mTableModel.setValueAt(pepMap.getCalcPi(), rowId, COLUMN_PI);
					++rowId;
				}
			} else {
				mTableModel.setValueAt(peptideId+1, peptideId, COLUMN_INDEX);
				mTableModel.setValueAt( new PeptidesTableObject(pepMap, -2, -1, -1, ptmColors), peptideId, COLUMN_PEPTIDE);
				mTableModel.setValueAt(MsMsTextTools.getProteinsString(pepMap.getProteins().values(), true, false, MsMsTextTools.PROTEIN_ID), peptideId, COLUMN_PROTEIN);
				mTableModel.setValueAt(AminoAcidSequenceTools.getPeptidePositionString(pepMap.getSequence(), mProteinHash.get(pepMap.getProtein(0).getId())), peptideId, COLUMN_START_END);
				// Collapsed rows show the calculated mass and a combined charges string rather
				// than one query's values.
				mTableModel.setValueAt(new PeptidesTableMassObject(pepMap.getCalcMass()), peptideId, COLUMN_MASS);
				mTableModel.setValueAt(MsMsTextTools.createChargesString(pepMap.getCharges()), peptideId, COLUMN_CHARGE);
				mTableModel.setValueAt(pepMap.getCalcRt(), peptideId, COLUMN_RT);
				mTableModel.setValueAt(pepMap.getCalcPi(), peptideId, COLUMN_PI);
			}
			++peptideId;
		}		
		
		adjustTable();
		// A new scroll pane is made on each call, which is why updateTable removes the previous
		// one before calling this.
		mTableScrollPanel = new JScrollPane(mTable);
		setLayout(new GridLayout(1, 0));
		add(mTableScrollPanel);
		setKeyBindings();	
		// The stored sort mode is reapplied after every rebuild, so row order survives
		// updateTable.
		sortRows(mSortMode);
	}
	
	public boolean updateTable() {
		if (mTableScrollPanel != null)
			remove(mTableScrollPanel);
		createTable();
		// Returns whether any row remains after the rebuild.
		return(mTable.getRowCount() != 0);
	}
	
	/**
	 * Walks the view columns, maps each to its model index to choose width and renderer, and gives
	 * every column a MScanTableCellEditor.
	 */
	public void adjustTable() {
		DefaultTableColumnModel dtcm = null;
		TableColumn column = null;
		
		dtcm = (DefaultTableColumnModel)mTable.getColumnModel();
		for (int columnobject = 0; columnobject < mTable.getColumnCount(); ++columnobject) {
			column = dtcm.getColumn(columnobject);
			column.setCellEditor(new MScanTableCellEditor());
			
			switch(mTable.convertColumnIndexToModel(columnobject)) {
				case COLUMN_INDEX:
					column.setPreferredWidth(40);
					column.setMinWidth(40);			
					column.setMaxWidth(70);
					column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
					break;
					
				case COLUMN_PEPTIDE:
					column.setPreferredWidth(300);
					break;
							
				case COLUMN_PROTEIN:
					column.setPreferredWidth(80);
					column.setCellRenderer(new MScanTableCellRenderer(this, mParent.mConfig.mTableColors[0], 2));
					break;
									
				default:
					column.setPreferredWidth(80);
					column.setCellRenderer(new MScanTableCellRenderer(this, mParent.mConfig.mTableColors[0], 0));
					break;
			}
		}
		setTableCounter();
		mTable.repaint();
	}
	
	/**
	 * Expanded mode sums query counts, e.g. peptides with 3, 0 and 2 queries give 5 rows, and a
	 * peptide with no queries adds no row.
	 */
	private int getRowsCount() {
		int rowsCount = 0;
		
		if (mExpanded) {
			for (MsMsPeptideHit pepMap : mPeptideHash.values()) {
				rowsCount += pepMap.getQueriesCount();
			}
		} else rowsCount = mPeptideHash.size();
		
		return(rowsCount);
	}
	
	private MsMsPeptideHit peptideFromRow(int index) {
		MsMsPeptideHit peptide;
		
		// Reads the peptide held by the PeptidesTableObject that createTable placed in the peptide
		// column and builds a new MsMsPeptideHit from it.
		peptide = new MsMsPeptideHit(((PeptidesTableObject)mTableModel.getValueAt(index, COLUMN_PEPTIDE)).getPeptide(), mExpanded);
		return(peptide);
	}
	
	/**
	 * Only expanded rows map to a single query; in collapsed mode this returns null.
	 */
	private MsMsQuery queryFromRow(int index) {
		MsMsQuery query = null;
		MsMsPeptideHit peptide;
		byte charge;
		
		if (mExpanded) {
			peptide = ((PeptidesTableObject)mTableModel.getValueAt(index, COLUMN_PEPTIDE)).getPeptide();
			// The stored text "+3" becomes "3" and then the byte 3, which is then matched against
			// the peptide's queries.
			charge = Byte.parseByte(((String)mTableModel.getValueAt(index, COLUMN_CHARGE)).substring(1));
			for (int queryIndex = 0; queryIndex < peptide.getQueriesCount(); ++queryIndex) {
				if (peptide.getQuery(queryIndex).getCharge() == charge)
					return(new MsMsQuery(peptide.getQuery(queryIndex)));	// returns a copy of the first query with matching charge
			}
		}
		
		return(query);
	}

	/**
	 * In expanded mode the returned hit also gets the query for the row's charge.
	 */
	public MsMsPeptideHit getSelectedPeptide() {
		MsMsPeptideHit peptide = null;
		int viewRow = -1;
		
		if ((viewRow = mTable.getSelectedRow()) != -1) {
			peptide = peptideFromRow(viewRow);
			if (mExpanded)
				peptide.addQuery(queryFromRow(viewRow));
		}
		
		return(peptide);
	}

	/**
	 * Rows with the same sequence key merge into one hit, e.g. expanded rows for charges 2 and 3
	 * of one peptide give a single hit with two queries; returns null when nothing is selected.
	 */
	public Vector<MsMsPeptideHit> getSelectedPeptides() {
		Vector<MsMsPeptideHit> selectedPeptides = null;
		LinkedHashMap<String,MsMsPeptideHit> peptidesHash = null;
		MsMsPeptideHit peptide = null;
		MsMsPeptideHit hashedPeptide = null;
		String peptideId = null;
		int[] selectedRows = null;
			
		if ((selectedRows = mTable.getSelectedRows()).length != 0) {
			peptidesHash = new LinkedHashMap<String,MsMsPeptideHit>(selectedRows.length);
			for (int index = 0; index < selectedRows.length; ++index) {
				peptide = peptideFromRow(selectedRows[index]);
				peptideId = peptide.getSequenceKey();
				if (!mExpanded) { 
					peptidesHash.put(peptideId, peptide);
				} else {
					peptide.addQuery(queryFromRow(selectedRows[index]));
					if ((hashedPeptide = peptidesHash.get(peptideId)) != null)
						hashedPeptide.addQuery(peptide.getQuery(0));	// peptide always contains only one query, the one we're reading now
					else peptidesHash.put(peptideId, peptide);
				}
			}
			
			selectedPeptides = new Vector<MsMsPeptideHit>(peptidesHash.values());
		}
		
		return(selectedPeptides);
	}
	
	/**
	 * Returns the first protein of the selection, or null when no peptide row is selected.
	 */
	public MsMsProteinHit getSelectedProtein() {
		Vector<MsMsProteinHit> proteins = null;
		
		return((((proteins = getSelectedProteins()) != null) && (proteins.size() > 0))  ? proteins.get(0) : null);
	}

	/**
	 * Proteins of all selected peptides, de-duplicated by id in order of first appearance, with
	 * values taken from mProteinHash; null when nothing is selected.
	 */
	public Vector<MsMsProteinHit> getSelectedProteins() {	
		LinkedHashMap<String,MsMsProteinHit> proteinsHash = null;
		Vector<MsMsPeptideHit> selPeptides = null;
		Vector<MsMsProteinHit> selProteins = null;
		MsMsPeptideHit peptide = null;
		String proteinId = null;

		proteinsHash = new LinkedHashMap<String,MsMsProteinHit>();			
		if ((selPeptides = getSelectedPeptides()) != null) {						
			for (Iterator<MsMsPeptideHit> pep = selPeptides.iterator(); pep.hasNext();) {
				peptide = pep.next();
				for (MsMsProteinHit protHit : peptide.getProteinsList()) {
					proteinId = protHit.getId();
					proteinsHash.put(proteinId, mProteinHash.get(proteinId));
				}
			}
			
			selProteins = new Vector<MsMsProteinHit>(proteinsHash.values());
		}
		
		return(selProteins);
	}
	
	/**
	 * If the selection covers every query of a peptide, the peptide leaves mPeptideHash and each
	 * of its proteins, and a protein left with no peptides leaves mProteinHash; otherwise only the
	 * selected queries are removed, e.g. 2 of 3 queries keeps the peptide with one query.
	 */
	public boolean removeRows() {
		Vector<MsMsPeptideHit> selectedPeptides  = null;
		MsMsPeptideHit peptide = null;
		MsMsPeptideHit peptideMap = null;
		MsMsProteinHit protein = null;
		int[] selectedRows = null;
		String peptideId = null;
		
		if ((selectedRows = mTable.getSelectedRows()).length != 0) {
			if ((selectedPeptides = getSelectedPeptides()) != null) { 
				for (int peptidesIndex = 0; peptidesIndex < selectedPeptides.size(); ++peptidesIndex) {
					peptide = selectedPeptides.get(peptidesIndex);
					peptideId = peptide.getSequenceKey();
					if ((peptideMap = mPeptideHash.get(peptideId)).getQueriesCount() == peptide.getQueriesCount()) {
						mPeptideHash.remove(peptideId);
						for (Object obj : peptide.getProteins().values()) {
							protein = (MsMsProteinHit)obj;
							protein = mProteinHash.get(protein.getId());	// get hashed protein corresponding to the one with removed peptide
							protein.removePeptide(peptide);
							if (protein.getPeptidesCount() == 0)					// if removed protein has no more peptides, remove it from hash
								mProteinHash.remove(protein.getId());
						}
					} else peptideMap.removeQueries(peptide.getQueriesList());
				}
			}
			
			// Rows are removed from the highest index down so that each removal does not shift the
			// indices still waiting to be removed.
			for (int index = selectedRows.length-1; index >= 0; --index)
				mTableModel.removeRow(selectedRows[index]);
			setTableCounter();
		}
		
		return(mTable.getRowCount() != 0);
	}
		
	/**
	 * The table is rebuilt for the new mode before the mass column header is relabelled "m/z" or
	 * "Mass".
	 */
	public void setExpanded(boolean enabled) {
		mExpanded = enabled;
		updateTable();
		mTable.getColumnModel().getColumn(mTable.convertColumnIndexToModel(COLUMN_MASS)).setHeaderValue(mExpanded ? "m/z" : "Mass");
		mTable.getTableHeader().resizeAndRepaint();
		mTable.repaint();
	}
	
	/**
	 * Each mass cell gets the new charge; the header reads "m/z (+2)" for charge 2 and "Mass" for
	 * zero or a negative charge.
	 */
	public void setViewCharge(byte charge) {
		PeptidesTableMassObject mz = null;
		int rowsCount = 0;
		
		rowsCount = mTableModel.getRowCount();
		for (int row = 0; row < rowsCount; ++row) {
			if ((mz = (PeptidesTableMassObject)mTableModel.getValueAt(row, COLUMN_MASS)) != null)
				mz.setCharge(charge);
		}
		
		mTable.getColumnModel().getColumn(mTable.convertColumnIndexToView(COLUMN_MASS)).setHeaderValue(charge > 0 ? "m/z (+" + charge + ")" : "Mass");
		mTable.getTableHeader().resizeAndRepaint();
		mTable.repaint();
	}
	
	/**
	 * Returns false for an empty table; otherwise the collected keys are sorted together with the
	 * index array and doSortRows applies it.
	 */
	public boolean sortRows(int nSortBy) {
		boolean sorted = true, notEmpty = true;
		int[] indices = null;
		int rows = 0;
		
		if ((rows = mTableModel.getRowCount()) == 0) {
			notEmpty = false;
		} else {
			indices = MathFun.setRange(0, rows);
			// Both string sorts read model cells: the peptide sequence or the protein string
			// written in createTable.
			if ((nSortBy == SORT_PEPSEQ) || (nSortBy == SORT_PROT)) {
				String[] seq = new String[rows];
				for (int row = 0; row < seq.length; ++row) {
					if (nSortBy == SORT_PEPSEQ)
						seq[row] = ((PeptidesTableObject)mTableModel.getValueAt(row, COLUMN_PEPTIDE)).getPeptide().getSequence();
					else seq[row] = (String)mTableModel.getValueAt(row, COLUMN_PROTEIN);
				}
				IndexedHSort.sort(seq, indices, 0, seq.length-1);
			} else if ((nSortBy == SORT_MASS) || (nSortBy == SORT_PI) || (nSortBy == SORT_RT) || (nSortBy == SORT_PEPSEQ_LENGTH)) {
				double[] values = new double[rows];
				for (int row = 0; row < values.length; ++row) {
					if (nSortBy == SORT_MASS)
						values[row] = ((PeptidesTableMassObject)mTableModel.getValueAt(row, COLUMN_MASS)).getMass();		
					else if (nSortBy == SORT_RT)
						values[row] = (Double)mTableModel.getValueAt(row, COLUMN_RT);
					else if (nSortBy == SORT_PI)
						values[row] = (Double)mTableModel.getValueAt(row, COLUMN_PI);
					else if (nSortBy == SORT_PEPSEQ_LENGTH)
						values[row] = ((PeptidesTableObject)mTableModel.getValueAt(row, COLUMN_PEPTIDE)).getPeptide().getSequenceLength();
				}
				IndexedHSort.sort(values, indices, 0, values.length-1);
			} else if (nSortBy == SORT_PROTSEQ) {
				double[] startAAs = new double[rows];
				double[] pepLengths = new double[rows];
				String protSeq = null;
				for (int row = 0; row < startAAs.length; ++row) {
					protSeq = (String)mTableModel.getValueAt(row, COLUMN_START_END);
					startAAs[row] = Double.parseDouble(protSeq.substring(0, protSeq.indexOf("-")));
					pepLengths[row] = ((PeptidesTableObject)mTableModel.getValueAt(row, COLUMN_PEPTIDE)).getPeptide().getSequenceLength();
				}
				IndexedHSort.sort(startAAs, indices, 0, startAAs.length-1);
				// Peptide lengths are rearranged into the sorted order and passed to reorderIndex
				// together with the sorted starts.
				IndexedHSort.reorderIndex(startAAs, indices, MathFun.reorder(pepLengths, indices, false));
			}
		}
		
		// doSortRows runs only when rows exist and an index array was built.
		if ((indices == null) || (!notEmpty))	sorted = false;
		else doSortRows(indices, nSortBy);		
		return(sorted);
	}

}
