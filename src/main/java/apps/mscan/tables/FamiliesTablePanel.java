/*
 * Builds and maintains a Swing table of protein families for the experiment, group or sample
 * picked by the parent frame. The table has five fixed info columns, then one column per sample.
 * createTable gathers the families, fills the sample cells with FamiliesTableObject wrappers,
 * drops families found in no sample, then sizes the columns, sets their renderers and applies the
 * configured sort. The selection getters build on each other: families are read from the Name
 * cell, their proteins are resolved in the experiment, then the peptides of those proteins, then
 * the queries that match those peptides in each sample. mSamplesCount is set by createTable and
 * read when building names and colors.
 */
package apps.mscan.tables;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

public final class FamiliesTablePanel extends MScanTablePanel {
	public static final int INFO_COLUMNS_COUNT = 5;
	/**
	 * The positions in this array match the COLUMN_* index constants below.
	 */
	protected static final String[] INFO_COLUMN_NAMES = { "#", "ID", "Name", "Gene", "Organism" };
	protected static final int COLUMN_INDEX = 0;
	protected static final int COLUMN_ID = 1;
	protected static final int COLUMN_NAME = 2;
	protected static final int COLUMN_GENE = 3;
	protected static final int COLUMN_ORGANISM = 4;
	
	protected FamiliesTableFrame mParent = null;
	/**
	 * Number of sample columns after the info columns. It is set in createTable, so getColumnNames
	 * and setColumnColors size their arrays from the last build.
	 */
	private int mSamplesCount = 0;

	/**
	 * Labels indexed by the SORT_* constants, with "Sample" at SORT_NONE.
	 */
	public static final String[] SORT_STR = { "Sample", "ID", "Name", "Gene", "Organism", "Score", "Proteins", "Peptides" };
	public static final int SORT_NONE = 0;
	public static final int SORT_ID = 1;
	public static final int SORT_NAME = 2;
	public static final int SORT_GENE = 3;
	public static final int SORT_ORGANISM = 4;
	public static final int SORT_SCORE = 5;
	public static final int SORT_PROTEINS = 6;
	public static final int SORT_PEPTIDES = 7;
	public static final int SORT_COVERAGE = 8;

	public FamiliesTablePanel(FamiliesTableFrame parent){
		super(parent);
		mParent = parent;
		// The view and sort modes must be set before createTable. It uses mViewMode for the new
		// cells and mSortMode for the final sort.
		mViewMode = mParent.mConfig.mFamiliesTableView;
		mSortMode = mParent.mConfig.mFamiliesTableSort;
		createTable();
	}

	protected void setKeyBindings(){
		// This map fires while the table or any component inside it, such as a cell editor, has
		// focus. Putting Enter here replaces any earlier binding for that key in the map.
		InputMap im = mTable.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap am = mTable.getActionMap();
		super.setKeyBindings();
		im.put(KeyStroke.getKeyStroke("ENTER"), "Peptide list");
		am.put("Peptide list", new AbstractAction(){
	        public void actionPerformed(ActionEvent e){
	            mParent.showPeptidesList();
	        }
	    });
	}
	
	protected int getInfoColumnsCount(){
		return INFO_COLUMNS_COUNT;
	}

	protected String[] getInfoColumnNames(){
		return INFO_COLUMN_NAMES;
	}
	
	protected String[] getColumnNames(){
		String names[] = null;
		// The array length is 5 plus the sample count. For example, a group of 3 samples gives 8
		// names, with samples at indexes 5 to 7.
		names = new String[INFO_COLUMNS_COUNT+mSamplesCount];
		for(int i=0; i<INFO_COLUMNS_COUNT; i++) names[i] = INFO_COLUMN_NAMES[i];
		// With one sample shown, only index 5 is written, so this relies on mSamplesCount being 1
		// in that case.
		if(mParent.mSample != -1){
			names[INFO_COLUMNS_COUNT] = mParent.mExperiment.getGroup(mParent.mGroup).getSample(
					mParent.mSample).getName();
		}else if(mParent.mGroup == -1){
			// With every group shown, sample names come from the experiment-wide sample order.
			// Otherwise they come from the group's own order.
			for(int i=0; i<mSamplesCount; i++) names[i+INFO_COLUMNS_COUNT] = mParent.mExperiment.getSample(i).getName();
		}else{
			for(int i=0; i<mSamplesCount; i++) names[i+INFO_COLUMNS_COUNT] =
				mParent.mExperiment.getGroup(mParent.mGroup).getSample(i).getName();
		}
		return names;
	}
	
	protected void setColumnColors(){
		Color[] colors = null;
		//column colors
		int count = INFO_COLUMNS_COUNT;
		// Group colors alternate, starting with mTableColors[1].
		int color = 1;
		colors = new Color[INFO_COLUMNS_COUNT+mSamplesCount];
		for(int i=0; i<count; i++) colors[i] = mParent.mConfig.mTableColors[0];
		if(mParent.mSample != -1) colors[count] = mParent.mConfig.mTableColors[1];
		else if(mParent.mGroup == -1){
			// Groups with 2 and 3 samples give columns 5 and 6 color 1, and columns 7 to 9 color
			// 0. The counts of all the groups together must equal mSamplesCount, or the array
			// overflows or keeps nulls.
			for(int i=0; i<mParent.mExperiment.getGroupsCount(); i++){
				for(int j=0; j<mParent.mExperiment.getGroup(i).getSamplesCount(); j++){
					if(color == 0) colors[count] = mParent.mConfig.mTableColors[0];
					else colors[count] = mParent.mConfig.mTableColors[1];
					count++;
				}
				color = (color==0)? 1:0;
			}
		}else{
			for(int j=0; j<this.mParent.mExperiment.getGroup(mParent.mGroup).getSamplesCount(); j++){
				colors[count] = mParent.mConfig.mTableColors[1];
				count++;
			}
		}
		mColumnColors = colors;
	}
	
	protected void preparePopup(){
		int rows[] = null;
		rows = mTable.getSelectedRows();
		// Menu items 6 and 8 need a selection, and item 7 is never enabled from this panel. The
		// indexes follow the order of the popup built by the superclass.
		mPopupMenu.getComponent(6).setEnabled(rows.length != 0);
		mPopupMenu.getComponent(7).setEnabled(false);
		mPopupMenu.getComponent(8).setEnabled(rows.length != 0);
	}
	
	/*table processing methods*/
	public void createTable(){
		int rows = 0;
		int columns = 0;
		//table initialization
		Vector<MsMsProteinFamily> families = null;
		// Without a preset list from the parent, families come from the experiment scoped to the
		// group and sample. The LinkedHashMap keeps the experiment's order as the row order.
		if(mParent.mFamiliesList == null){
			LinkedHashMap<String,MsMsProteinFamily> list =
				new LinkedHashMap<String, MsMsProteinFamily>(100);
			mParent.mExperiment.getFamilies(list, mParent.mGroup, mParent.mSample);
			families = new Vector<MsMsProteinFamily>(list.values());
		}else families = mParent.mFamiliesList;
		// samples is indexed by j < columns below, so getSamples must return as many entries as
		// getSamplesCount for the same group and sample.
		columns = mSamplesCount = mParent.mExperiment.getSamplesCount(mParent.mGroup, mParent.mSample);
		rows = families.size();
		//create table
		prepareTable(rows);
		setHeader(true, INFO_COLUMNS_COUNT, "Sample: ");
		setColumnColors();
		//fill table
		Sample[] samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
		// 10% of the progress is reported once the table is ready, and the other 90% is split
		// across the rows. With 200 rows, each row adds 0.45.
		if(mParent.getWorker() != null) mParent.getWorker().updateProgress(10.0);
		//prepare global families
		LinkedHashMap<String,MsMsProteinFamily> globalFamilies = mParent.mExperiment.getFamilies();
		//prepare data
		for(int i=rows-1; i>=0; i--){
			// Rows are walked from last to first, so removeRow(i) does not shift the indexes of
			// the rows still to be filled.
			MsMsProteinFamily family = families.get(i);
			boolean exists = false;
			//samples
			for(int j=0; j<columns; j++){
				// Each sample cell holds that sample's own family object. The cell stays null
				// where the family is absent, and setViewMode and sortRows skip those cells.
				MsMsProteinFamily sfm = samples[j].getFamily(family);
				if(sfm != null){
					exists = true;
					mTableModel.setValueAt(new FamiliesTableObject(sfm, mViewMode), i, INFO_COLUMNS_COUNT+j);
				}
			}
			if(exists){
				//common info
				MsMsProteinFamily fm = globalFamilies.get(family.getId());
				// The info columns come from the experiment-wide family with the same id. If none
				// exists, an empty family with that id is used for display only and is not added
				// to globalFamilies.
				if(fm == null){
					fm = new MsMsProteinFamily(family.getId());
					System.out.println("Missing global family: "+family.getId());
				}
				mTableModel.setValueAt(fm.getId(), i, COLUMN_ID);
				// The Name cell wraps the global family. Every selection getter reads families
				// back from this column.
				mTableModel.setValueAt(new FamiliesTableObject(fm, FamiliesTableObject.VIEW_NAME), i, COLUMN_NAME);
				mTableModel.setValueAt(MsMsTextTools.getProteinsString(fm.getProteins().values(), false, true,
						MsMsTextTools.PROTEIN_GENE), i, COLUMN_GENE);
				mTableModel.setValueAt(MsMsTextTools.getProteinsString(fm.getProteins().values(), true, true,
						MsMsTextTools.PROTEIN_ORGANISM), i, COLUMN_ORGANISM);
			}else mTableModel.removeRow(i);
			if(mParent.getWorker() != null) mParent.getWorker().incrementProgress(90.0/rows);
		}
		//end
		adjustTable();
		// Whether the Gene and Organism columns are visible follows the config flags.
		showColumn(COLUMN_GENE, mParent.mConfig.mFamiliesTableViewGene);
		showColumn(COLUMN_ORGANISM, mParent.mConfig.mFamiliesTableViewOrganism);
		// A new scroll pane is created on every build. updateTable removes the old one first, so
		// panes do not pile up.
		mTableScrollPanel = new JScrollPane(mTable);
		setLayout(new GridLayout(1, 0));
		add(mTableScrollPanel);
		setKeyBindings();
		// Sorting happens last, after the rows are filled and the renderers are set.
		if(mSortMode != SORT_NONE) sortRows(mSortMode);
	}
	
	public boolean updateTable(){
		if(mTableScrollPanel != null) remove(mTableScrollPanel);
		createTable();
		// false tells the caller that no family survived the rebuild.
		return (mTable.getRowCount() != 0);
	}
	
	public void updateHeader(){
		String[] headerColumns = null;
		//prepare table header columns
		headerColumns = getColumnNames();
		//update sample columns
		int count = mTable.getColumnCount();
		for(int i=0; i<count; i++) {
			// View indexes are mapped to model indexes, because the user may have moved columns.
			// Only sample headers (model index 5 or more) are renamed.
			if(mTable.convertColumnIndexToModel(i) >= INFO_COLUMNS_COUNT)
				mTable.getColumnModel().getColumn(i).setHeaderValue(
						headerColumns[mTable.convertColumnIndexToModel(i)]);
		}
		//repaint
		mTable.repaint();
		mTable.getTableHeader().repaint();
	}
	
	public void adjustTable(){
		int columnModel = -1;
		TableColumn column = null;
		DefaultTableColumnModel tableColumnModel = null;
		//update column model
		tableColumnModel = (DefaultTableColumnModel)mTable.getColumnModel();
		//update all columns properties
		for(int i=0; i<mTable.getColumnCount(); i++){
			column = tableColumnModel.getColumn(i);
			column.setCellEditor(new MScanTableCellEditor());
			// The switch uses the model index, so widths and renderers follow a column even after
			// it has been moved.
			columnModel = mTable.convertColumnIndexToModel(i);
			//update by column type
			switch(columnModel){
				case COLUMN_INDEX: {
					column.setPreferredWidth(40);
					column.setMinWidth(40);
					column.setMaxWidth(70);
					// The index column is drawn with the header renderer, so it looks like a row
					// header.
					column.setCellRenderer(new MScanTableHeaderCellRenderer(
							mTable.getTableHeader().getDefaultRenderer()));
					break;
				}
				case COLUMN_ID: {
					column.setPreferredWidth(80);
					column.setCellRenderer(new FamiliesTableCellRenderer(this, SwingConstants.LEFT));
					break;
				}
				case COLUMN_NAME: {
					column.setPreferredWidth(300);
					column.setCellRenderer(new FamiliesTableCellRenderer(this, SwingConstants.LEFT));
					break;
				}
				case COLUMN_GENE: {
					column.setPreferredWidth(80);
					column.setCellRenderer(new FamiliesTableCellRenderer(this, SwingConstants.LEFT));
					break;
				}
				case COLUMN_ORGANISM: {
					column.setPreferredWidth(120);
					column.setCellRenderer(new FamiliesTableCellRenderer(this, SwingConstants.LEFT));
					break;
				}
				default: {
					// Sample cells are 80 wide in the score-and-peptides view and 60 wide
					// otherwise. setViewMode calls this method again to apply the change.
					if(mViewMode == FamiliesTableObject.VIEW_SCORE_PEPTIDES) column.setPreferredWidth(80);
					else column.setPreferredWidth(60);
					column.setCellRenderer(new FamiliesTableCellRenderer(this, SwingConstants.CENTER));
				}
			}
		}
		//set table counter
		setTableCounter();
		//end
		mTable.repaint();
	}
	
	public MsMsProteinFamily getSelectedFamily(){
		MsMsProteinFamily family = null;
		FamiliesTableObject obj = null;
		int row = -1;
		
		// Returns null without a selection. The selected view row is used directly as the model
		// row.
		if((row = mTable.getSelectedRow()) != -1){
			obj = (FamiliesTableObject)mTableModel.getValueAt(row, COLUMN_NAME);
			family = obj.getFamily();
		}
		return family;
	}
	
	public Vector<MsMsProteinFamily> getSelectedFamilies(){
		Vector<MsMsProteinFamily> families = null;
		FamiliesTableObject obj = null;
		int selectedRows[] = null; 
		
		// Returns null, not an empty vector, when nothing is selected. getSelectedProteins checks
		// for this.
		if((selectedRows = mTable.getSelectedRows()).length != 0){
			families = new Vector<MsMsProteinFamily>(selectedRows.length);
			for(int i=0; i<selectedRows.length; i++){
				obj = (FamiliesTableObject)mTableModel.getValueAt(selectedRows[i], COLUMN_NAME);
				families.add(obj.getFamily());
			}
		}
		return families;
	}

	public Vector<MsMsProteinHit> getSelectedProteins(){
		Vector<MsMsProteinFamily> families = getSelectedFamilies();
		Vector<MsMsProteinHit> selectedProteins = null;
		Iterator<Map.Entry<String,MsMsProteinHit>> it = null;
		MsMsProteinHit protein = null;
		MsMsProteinHit pr = null;

		LinkedHashMap<String,MsMsProteinHit> list =
			new LinkedHashMap<String, MsMsProteinHit>();
		if(families != null){
			for(int i=0; i<families.size(); i++){
				it = families.get(i).getProteinsIterator();
				while(it.hasNext()){
					protein = it.next().getValue();
					// Each protein is replaced by the hit the experiment holds for the current
					// group or sample. Proteins not found there are skipped. Keying by id keeps
					// one entry when families share a protein, in first-seen order.
					if((pr = mParent.mExperiment.getProtein(protein, mParent.mGroup, mParent.mSample)) != null)
						list.put(pr.getId(), pr);
				}
			}
		}
		// The result is never null and is empty when there is no selection.
		selectedProteins = new Vector<MsMsProteinHit>(list.values());
		return selectedProteins;
	}
	
	public Vector<MsMsPeptideHit> getSelectedPeptides(){
		Vector<MsMsPeptideHit> peptides = null;
		Vector<MsMsProteinHit> proteins = getSelectedProteins();
		LinkedHashMap<String, MsMsPeptideHit> list =
			new LinkedHashMap<String, MsMsPeptideHit>(100);
		if(proteins != null){
			for(int i=0; i<proteins.size(); i++){
				// Every protein adds to the same map, so a key added by several proteins keeps a
				// single entry.
				mParent.mExperiment.getPeptides(list, proteins.get(i), mParent.mGroup, mParent.mSample);
			}
		}
		peptides = new Vector<MsMsPeptideHit>(list.values());
		return peptides;
	}
	
	public Vector<MsMsQuery> getSelectedQueries(){
		Vector<MsMsQuery> queries = null;
		Vector<MsMsPeptideHit> peptides = getSelectedPeptides();
		Vector<MsMsQuery> queriesList = null;
		if(peptides != null){
			// getSelectedPeptides never returns null, so queries is always created. Queries are
			// appended sample by sample, with no merging across samples.
			queries = new Vector<MsMsQuery>();
			Sample[] samples = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
			for(int i=0; i<samples.length; i++){
				queriesList = samples[i].getQueriesList(peptides);
				for(int j=0; j<queriesList.size(); j++) queries.add(queriesList.get(j));
			}
		}
		return queries;
	}
	
	public boolean removeRows(){
		int rows[] = null;
		FamiliesTableObject obj = null;
		
		if((rows = mTable.getSelectedRows()).length != 0){
			//remove rows (descending order)
			for(int i=rows.length-1; i>=0; i--){
				obj = (FamiliesTableObject)mTableModel.getValueAt(rows[i], COLUMN_NAME);
				mTableModel.removeRow(rows[i]);
				// Each family is also removed from the experiment for the current group or sample,
				// so the removal lasts past a rebuild.
				mParent.mExperiment.removeFamily(obj.getFamily(), mParent.mGroup, mParent.mSample, false);
			}
			setTableCounter();
		}
		return (mTableModel.getRowCount() != 0);
	}
	
	public void setViewMode(int mode){
		FamiliesTableObject obj = null;
		int rows = -1;
		int columns = -1;
		//preparing data
		rows = mTableModel.getRowCount();
		columns = mTableModel.getColumnCount();
		//update data
		for(int i=0; i<rows; i++){
			// Cells are switched in place instead of rebuilding the table. Null cells belong to
			// samples without the family.
			for(int j=INFO_COLUMNS_COUNT; j<columns; j++){
				obj = (FamiliesTableObject)mTableModel.getValueAt(i, j);
				if(obj != null) obj.setViewMode(mode);
			}
		}
		mViewMode = mode;
		adjustTable();
	}
	
	public boolean sortRows(int sortMode){
		boolean update = true;
		boolean dataPrepared = true;
		int index [] = null;
		int rows = -1;
		int columns = -1;
		//get rows/columns count
		rows = mTableModel.getRowCount();
		columns = mTableModel.getColumnCount();
		//test data (without rows there is nothing to sort at all)
		if(rows == 0) dataPrepared = false;
		else{
			// index is reordered by IndexedHSort together with the keys and then given to
			// doSortRows. For SORT_NONE, index is passed on unsorted.
			index = MathFun.setRange(0, rows);
			//sort by string
			if(sortMode == SORT_NAME || sortMode == SORT_ID ||
					sortMode == SORT_GENE || sortMode == SORT_ORGANISM){
				//column id
				int col = COLUMN_ID;
				if(sortMode == SORT_NAME) col = COLUMN_NAME;
				else if(sortMode == SORT_GENE) col = COLUMN_GENE;
				else if(sortMode == SORT_ORGANISM) col = COLUMN_ORGANISM;
				//hard sort
				String str[] = new String[rows];
				for(int i=0; i<str.length; i++)
					str[i] = mTableModel.getValueAt(i, col).toString().toLowerCase().trim();
				IndexedHSort.sort(str, index, 0, str.length-1);
			}
			//sort by numeric data
			if(sortMode == SORT_SCORE || sortMode == SORT_PROTEINS ||
					sortMode == SORT_PEPTIDES || sortMode == SORT_COVERAGE){
				// count holds the number of samples that contain the family, so the key is an
				// average over those samples only.
				int count = 0;
				FamiliesTableObject obj = null;
				float result[] = new float[rows];
				for(int i=0; i<result.length; i++){
					count = 0;
					for(int j=INFO_COLUMNS_COUNT; j<columns; j++){
						obj = (FamiliesTableObject)mTableModel.getValueAt(i, j);
						if(obj != null){
							if(sortMode == SORT_SCORE) result[i] += obj.getFamily().getScore();
							else if(sortMode == SORT_PROTEINS) result[i] += obj.getFamily().getProteinCount();
							else if(sortMode == SORT_PEPTIDES) result[i] += obj.getFamily().getPeptidesCount();
							else if(sortMode == SORT_COVERAGE) result[i] += MathFun.max(obj.getFamily().getCoverage());
							count++;
						}
					}
					// Negating the mean makes the ascending sort give a descending order. Scores
					// 40 and 60 with one empty sample give 100/-2 = -50. createTable leaves each
					// row with at least one sample cell, so count is not zero after a build.
					result[i] /= -1.*count; //descending order
				}
				IndexedHSort.sort(result, index, 0, result.length-1);
			}
		}
		//make sort
		if(index != null && dataPrepared) doSortRows(index, sortMode);
		else update = false;
		// false only when the table has no rows.
		return update;
	}
	
}
