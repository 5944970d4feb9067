package apps.mscan.tables;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
import ixvevo.ms.fdr.FdrTools;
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
 * Class implements panel with proteins table.
 * @see ProteinsTableFrame
 */
public final class ProteinsTablePanel extends MScanTablePanel
{
	/** Number of columns showing protein information (#, ID, Name, Family, Gene, Organism, Mass). */
	protected static final int INFO_COLUMNS_COUNT = 7;
	/** Names of columns showing protein information. */
	protected static final String []INFO_COLUMN_NAMES = {"#", "ID", "Name", "Family", "Gene", "Organism", "Mass"};
	/** Numbers of columns showing protein information. */
	protected static final int COLUMN_INDEX = 0, COLUMN_ID = 1, COLUMN_NAME = 2, COLUMN_FAMILY = 3, COLUMN_GENE = 4, COLUMN_ORGANISM = 5, COLUMN_MASS = 6;

	/** Names of sort modes. */
	public static final String []SORT_STR = {"Sample", "ID", "Name", "Gene", "Organism", "Mass", "Score", "Pep. count", "Coverage"};

	/** Sort modes. */
	public static final int SORT_NONE = 0, SORT_ID = 1, SORT_NAME = 2, SORT_GENE = 3, SORT_ORGANISM = 4, SORT_MASS = 5, SORT_SCORE = 6, SORT_PEPTIDES = 7, SORT_COVERAGE = 8, SORT_FAMILY = 9;


	/** Parent frame. */
	protected ProteinsTableFrame mParent = null;

	/** Number of samples coresponding to samples columns in the table. */
	private int mSamplesCount = 0;


	/**
	 * Constructor.
	 */
	public ProteinsTablePanel(ProteinsTableFrame parent)
	{
		super(parent);

		mParent = parent;
		// Both modes are read before createTable, which uses the view mode for cell objects and
		// the sort mode for the initial ordering.
		mSortMode = mParent.mConfig.mProteinsTableSort;
		mViewMode = mParent.mConfig.mProteinsTableView;

		createTable();
	}


	/**
	 * Method sets keybindings for table.
	 */
	@Override
	protected void setKeyBindings()
	{
		InputMap inputMap = mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = mTable.getActionMap();

		//call method of base class
		super.setKeyBindings();

		//set new actions
		inputMap.put(KeyStroke.getKeyStroke("ENTER"), "Peptide list");
		actionMap.put("Peptide list", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				mParent.showPeptidesList();
			}
		});

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), "Queries list");
		actionMap.put("Queries list", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				mParent.showQueriesList();
			}
		});
	}


	/**
	 * Method returns number of columns showing protein information.
	 * @return number of columns showing protein information
	 */
	protected int getInfoColumnsCount()
	{
		return INFO_COLUMNS_COUNT;
	}


	/**
	 * Method returns column names corresponding to columns showing protein information.
	 * @return column names corresponding to columns showing protein information
	 */
	protected String []getInfoColumnNames()
	{
		return INFO_COLUMN_NAMES;
	}


	/**
	 * Method returns table column names.
	 * @return table column names
	 */
	@Override
	protected String []getColumnNames()
	{
		// With a single sample selected, only the first sample column is named, so mSamplesCount
		// is expected to be 1 in that case.
		String []columnNames = null;

		columnNames = new String[INFO_COLUMNS_COUNT + mSamplesCount];

		//set information column names
		for(int i=0; i<INFO_COLUMNS_COUNT; i++)
			columnNames[i] = INFO_COLUMN_NAMES[i];

		//set samples column names
		//if one of samples is selected
		if(mParent.mSample != -1)
			columnNames[INFO_COLUMNS_COUNT] = mParent.mExperiment.getGroup(mParent.mGroup).getSample(mParent.mSample).getName();
		else
			//get samples names from all groups
			if(mParent.mGroup == -1)
			{
				for(int i=0; i<mSamplesCount; i++)
					columnNames[i+INFO_COLUMNS_COUNT] = mParent.mExperiment.getSample(i).getName();
			}
			//get samples names from only selected group
			else
				for(int i=0; i<mSamplesCount; i++)
					columnNames[i+INFO_COLUMNS_COUNT] = mParent.mExperiment.getGroup(mParent.mGroup).getSample(i).getName();

		return columnNames;
	}


	/**
	 * Method sets colors for columns.
	 */
	protected void setColumnColors()
	{
		Color []colors = null;
		int colorDisplayed = 0;

		// Starting at 1 gives the first group mTableColors[1], after which the color flips for
		// each group. Groups of 2 and 3 samples give sample colors 1,1,0,0,0. The loop writes one
		// entry per sample across all groups, which must add up to mSamplesCount.
		colorDisplayed = 1;
		colors = new Color[INFO_COLUMNS_COUNT + mSamplesCount];

		//set information columns colors
		for(int i=0; i<INFO_COLUMNS_COUNT; i++)
			colors[i] = mParent.mConfig.mTableColors[0];

		//set samples columns colors
		int column = INFO_COLUMNS_COUNT;

		//if one of samples is selected
		if(mParent.mSample != -1)
			colors[column++] = mParent.mConfig.mTableColors[1];
		else
			//get samples column colors from all groups, alternating colors between groups
			if(mParent.mGroup == -1)
			{
				for(int group=0; group<mParent.mExperiment.getGroupsCount(); group++)
				{
					for(int sample=0; sample<mParent.mExperiment.getGroup(group).getSamplesCount(); sample++)
					{    
						//switch color
						if(colorDisplayed == 0)
						{
							colors[column] = mParent.mConfig.mTableColors[0];
							column++;
						}
						else
						{
							colors[column] = mParent.mConfig.mTableColors[1];
							column++;
						}
					}

					//switch color
					colorDisplayed = (colorDisplayed == 0) ? 1 : 0;
				}
			}
			//get samples column colors from only selected group
			else
				for(int sample=0; sample<mParent.mExperiment.getGroup(mParent.mGroup).getSamplesCount(); sample++)
					colors[column++] = mParent.mConfig.mTableColors[1];

		mColumnColors = colors;
	}	


	/**
	 * Method prepares popup menu.
	 */
	protected void preparePopup()
	{
		int []selectedRows = mTable.getSelectedRows();

		((JMenu)mPopupMenu.getComponent(3)).getMenuComponent(4).setEnabled(mParent.mExperiment.hasFamilies());
		((JMenu)mPopupMenu.getComponent(4)).getMenuComponent(0).setEnabled(mParent.mExperiment.hasFamilies());

		//if list is not empty
		mPopupMenu.getComponent(6).setEnabled(selectedRows.length != 0);
	
		((JMenu)mPopupMenu.getComponent(6)).getMenuComponent(2).setEnabled(mParent.mExperiment.hasFamilies());
		((JMenu)mPopupMenu.getComponent(6)).getMenuComponent(4).setEnabled(selectedRows.length != 0);

		mPopupMenu.getComponent(7).setEnabled(selectedRows.length != 0);
		// Menu items are addressed by position, so these indices must follow any change to the
		// menu layout. Items 8 and 9 need exactly one selected, non-decoy protein.
		mPopupMenu.getComponent(8).setEnabled(selectedRows.length == 1 && !FdrTools.checkDecoyProtein(getSelectedProtein(), mParent.mConfig.mDecoyProteinId));
		mPopupMenu.getComponent(9).setEnabled(selectedRows.length == 1 && !FdrTools.checkDecoyProtein(getSelectedProtein(), mParent.mConfig.mDecoyProteinId));
		mPopupMenu.getComponent(10).setEnabled(selectedRows.length != 0);

		//prepare popup menu for iTraq experiment
		prepareITraqPopup();
	}


	/**
	 * Method creates table.
	 */
	public void createTable()
	{
		Vector proteinsList = null;

		Vector<MsMsProteinHit> proteinsVector = null;
		LinkedHashMap<String, MsMsProteinHit> proteinsHash = null;

		MsMsProteinHit protein = null;
		Sample []samplesArray = null;
		HashMap<String, ? extends List<MsMsProteinFamily>> proteins2familiesMapping = null;

		int rowsCount = 0;

		//if proteins list is not passed from outside
		if(mParent.mProteinsList == null)
		{
			//get proteins list
			proteinsHash = new LinkedHashMap<String, MsMsProteinHit>(1000);
			mParent.mExperiment.getProteins(proteinsHash, mParent.mGroup, mParent.mSample);

			//move the "N/A" protein to the end of the list
			proteinsVector = new Vector<MsMsProteinHit>(proteinsHash.values());
			int nullIndex = -1;
			// A hit built from "N/A" alone is the search key. The matching hit is removed and
			// re-appended, so it becomes the last row.
			if((nullIndex = proteinsVector.indexOf(new MsMsProteinHit("N/A"))) != -1)
				proteinsVector.add(proteinsVector.remove(nullIndex));

			proteinsList = proteinsVector;
		}
		else
			proteinsList = mParent.mProteinsList;

		//set number of samples corresponding to samples columns
		mSamplesCount = mParent.mExperiment.getSamplesCount(mParent.mGroup, mParent.mSample);

		//prepare table
		rowsCount = proteinsList.size();
		// getColumnNames and setColumnColors size their arrays from mSamplesCount, so it is
		// assigned before the table, header and colors are prepared.
		prepareTable(rowsCount);

		//set header
		setHeader(true, INFO_COLUMNS_COUNT, "Sample: ");

		//decorate table
		setColumnColors();

		// Entries of samplesArray line up with sample columns: sample p fills model column p +
		// INFO_COLUMNS_COUNT.
		samplesArray = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);

		proteins2familiesMapping = MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies());

		if(mParent.getWorker() != null)
			mParent.getWorker().updateProgress(10);

		//for each row
		for(int i=rowsCount-1; i>=0; i--)
		{
			//get protein
			protein = (MsMsProteinHit)proteinsList.get(i);

			// Rows are walked from last to first so that removeRow(i) only shifts rows already
			// handled. Indices still to be visited stay valid. A row is kept only if at least one
			// sample contains its protein.
			boolean visible = false;

			//for each sample taking part in comparison
			for(int p=0; p<mSamplesCount; p++)
			{
				//find protein in sample
				MsMsProteinHit proteinFound = samplesArray[p].getProtein(protein);

				//if protein was found
				if(proteinFound != null)
				{
					//fill protein information
					mTableModel.setValueAt(new ProteinsTableObject(proteinFound, mViewMode), i, p+INFO_COLUMNS_COUNT);

					//set row as visible
					visible = true;
				}
			}

			if(visible)
			{
				//fill protein information
				mTableModel.setValueAt(protein.getId(), i, COLUMN_ID);
				mTableModel.setValueAt(protein.getName(), i, COLUMN_NAME);
				// The family column is empty when the experiment provides no protein-to-family
				// mapping.
				mTableModel.setValueAt(proteins2familiesMapping != null ? MsMsTextTools.getFamilesString(proteins2familiesMapping.get(protein.getId())) : "", i, COLUMN_FAMILY);
				mTableModel.setValueAt(protein.getGene() == null ? "" : protein.getGene(), i, COLUMN_GENE);
				mTableModel.setValueAt(protein.getOrganism() == null ? "" : protein.getOrganism(), i, COLUMN_ORGANISM);
				mTableModel.setValueAt(protein.getMass(), i, COLUMN_MASS);
			}
			else
				mTableModel.removeRow(i);

			// The first 10 progress units are reported before the loop and the remaining 90 are
			// spread evenly over the rows. With 200 rows each step is 0.45. With no rows the loop
			// body never runs, so there is no division by zero.
			if(mParent.getWorker() != null)
				mParent.getWorker().incrementProgress(90.0 / (double)rowsCount);
		}

		//adjust table
		adjustTable();

		//hide columns according to stored configuration
		showColumn(COLUMN_FAMILY, mParent.mConfig.mProteinsTableViewFamily);
		showColumn(COLUMN_GENE, mParent.mConfig.mProteinsTableViewGene);
		showColumn(COLUMN_ORGANISM, mParent.mConfig.mProteinsTableViewOrganism);
		showColumn(COLUMN_MASS, mParent.mConfig.mProteinsTableViewMass);

		//show panel containing table
		mTableScrollPanel = new JScrollPane(mTable);
		setLayout(new GridLayout(1,0));
		add(mTableScrollPanel);

		setKeyBindings();

		// Sorting runs last, after all rows are filled and columns configured, because the sort
		// keys are read from the table model.
		if(mSortMode != SORT_NONE)
			sortRows(mSortMode);
	}


	/**
	 * Method updates table.
	 * @return true if table contains rows
	 */
	public boolean updateTable()
	{
		// createTable adds a new scroll pane on every call, so the previous one is removed first
		// to avoid stacking tables in the panel.
		if(mTableScrollPanel != null)
			remove(mTableScrollPanel);

		createTable();

		return mTable.getRowCount() != 0;
	}


	/**
	 * Method updates table header.
	 */
	public void updateHeader()
	{
		String []columnNames = null;
		int column = 0, columnsCount = 0, columnIndex = 0;

		columnNames = getColumnNames();

		//for each column
		columnsCount = mTable.getColumnCount();

		for(column=0; column<columnsCount; column++)
		{
			//if column is one of sample columns
			columnIndex = mTable.convertColumnIndexToModel(column);
			// Only sample columns are renamed. The model index is used because the view order may
			// differ from the order in columnNames.
			if(columnIndex >= INFO_COLUMNS_COUNT)
			{
				//rename column
				mTable.getColumnModel().getColumn(column).setHeaderValue(columnNames[mTable.convertColumnIndexToModel(column)]);
			}
		}
		mTable.repaint();
		mTable.getTableHeader().repaint();
	}


	/**
	 * Method sets column sizes.
	 */
	public void adjustTable()
	{
		DefaultTableColumnModel tableColumnModel = null;
		TableColumn column = null;

		tableColumnModel = (DefaultTableColumnModel)mTable.getColumnModel();

		//for each column
		for(int c=0; c<mTable.getColumnCount(); c++)
		{
			// Columns are visited in view order but configured by model index, so widths and
			// renderers stay with a column after the user drags it.
			column = tableColumnModel.getColumn(c);

			//install customized cell editor for each column
			column.setCellEditor(new MScanTableCellEditor());

			//for each column
			switch(mTable.convertColumnIndexToModel(c))
			{
				//column containing row index
				case COLUMN_INDEX:
					column.setPreferredWidth(40);
					column.setMinWidth(40);
					column.setMaxWidth(70);
					column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
					break;

				//column containing protein ID
				case COLUMN_ID:
					column.setPreferredWidth(80);
					column.setCellRenderer(new ProteinsTableCellRenderer(this, SwingConstants.LEFT));
					break;

				//column containing name of protein
				case COLUMN_NAME:
					column.setPreferredWidth(300);
					column.setCellRenderer(new ProteinsTableCellRenderer(this, SwingConstants.LEFT));
					break;

				//column containing information about families
				case COLUMN_FAMILY:
					column.setPreferredWidth(120);
					column.setCellRenderer(new ProteinsTableCellRenderer(this, SwingConstants.LEFT));
					break;

				//column containing gene
				case COLUMN_GENE:
					column.setPreferredWidth(80);
					column.setCellRenderer(new ProteinsTableCellRenderer(this, SwingConstants.LEFT));
					break;

				//column containing organism
				case COLUMN_ORGANISM:
					column.setPreferredWidth(120);
					column.setCellRenderer(new ProteinsTableCellRenderer(this, SwingConstants.LEFT));
					break;

				//column containing protein mass
				case COLUMN_MASS:
					column.setPreferredWidth(80);
					column.setCellRenderer(new ProteinsTableCellRenderer(this, SwingConstants.CENTER));
					break;

				//column containing protein-related information
				default:
					if(mViewMode == ProteinsTableObject.VIEW_SCORE_PEPTIDES)
						column.setPreferredWidth(80);
					else
						column.setPreferredWidth(60);

					column.setCellRenderer(new ProteinsTableCellRenderer(this, SwingConstants.CENTER));
					break;
			}		
		}

		setTableCounter();

		mTable.repaint();
	}


	/**
	 * Method returns most probable selected protein.
	 * Method finds first instance of protein belonging to list.
	 * @return most probable selected protein
	 */
	public MsMsProteinHit getSelectedProtein()
	{
		int row = -1;

		MsMsProteinHit protein = null;
		MsMsProteinHit []proteinInSample = null;

		//get selected row
		row = mTable.getSelectedRow();

		//if row number is correct
		if(row != -1)
		{
			//prepare list of hits corresponding to selected protein
			protein = new MsMsProteinHit((String)mTableModel.getValueAt(row, COLUMN_ID));
			// Only the first selected row is used. The ID is used to look the protein up in the
			// current samples. The result is a new hit built from the first sample, in sample
			// order, that contains it. It is null when no row is selected or no sample has the
			// protein.
			proteinInSample = SampleTools.getProteinInSamples(protein, mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample));

			//no protein is returned unless found in a sample
			protein = null;

			//for each sample
			for(int i=0; i<mSamplesCount; i++)
			{
				//if protein exists
				if(proteinInSample[i] != null)
				{
					//return selected protein
					protein = new MsMsProteinHit(proteinInSample[i], true);
					break;
				}
			}
		}
		else
			protein = null;

		return protein;
	}


	/**
	 * Method returns list of selected proteins.
	 * @return list of selected proteins
	 */
	public Vector<MsMsProteinHit> getSelectedProteins()
	{
		Vector<MsMsProteinHit> proteinsList = null;

		MsMsProteinHit protein = null;
		int []rows = null;

		//get selected rows
		rows = mTable.getSelectedRows();

		//if at least one row is selected
		if(rows.length != 0)
		{
			//prepare new proteins vector
			proteinsList = new Vector<MsMsProteinHit>(rows.length);

			//for each selected row
			for(int i=0; i<rows.length; i++)
			{
				//create protein hit from selected row
				protein = new MsMsProteinHit((String)mTableModel.getValueAt(rows[i], COLUMN_ID));
				// The returned hits carry only the ID and name from the table, not the full
				// per-sample data. The result is null when nothing is selected.
				protein.setName((String)mTableModel.getValueAt(rows[i], COLUMN_NAME));

				//add protein to list
				proteinsList.add(protein);
			}
		}

		return proteinsList;
	}


	/**
	 * Method returns list of peptides matching selected proteins list.
	 * @return list of peptides matching selected proteins list
	 */
	public Vector<MsMsPeptideHit> getSelectedPeptides()
	{
		Vector<MsMsProteinHit> selectedProteinsList = null;
		Vector<MsMsPeptideHit> selectedPeptidesList = null;
		LinkedHashMap peptides = null;

		// Peptides from all selected proteins go into one map, keeping first-insertion order. An
		// empty vector, never null, is returned when nothing is selected.
		peptides = new LinkedHashMap(100);

		//add to peptides hash all peptides belonging to selected proteins 
		selectedProteinsList = getSelectedProteins();

		//if there are selected proteins
		if(selectedProteinsList != null)
		{
			//for each selected protein add corresponding peptides to hash
			for(int i=0; i<selectedProteinsList.size(); i++)
				mParent.mExperiment.getPeptides(peptides, selectedProteinsList.get(i), mParent.mGroup, mParent.mSample);
		}

		//create new vector of peptides
		selectedPeptidesList = new Vector<MsMsPeptideHit>(peptides.values());

		return selectedPeptidesList;
	}


	/**
	 * Method returns list of protein families in which belong selected proteins.
	 * @return list of protein families in which belong selected proteins
	 */
	public Vector<MsMsProteinFamily> getSelectedFamilies()
	{
		Vector<MsMsProteinHit> selectedProteinsList = null;
		Vector<MsMsProteinFamily> selectedFamiliesList = null;
		HashMap<String, MsMsProteinFamily> selectedFamiliesHash = null;
		HashMap<String, ? extends List<MsMsProteinFamily>> proteins2FamiliesMapping = null;
		Vector<MsMsProteinFamily> proteinFamiliesList = null;

		// Families are keyed by ID, so a family shared by several selected proteins appears once.
		// HashMap order is unspecified, so the result has no defined order.
		selectedFamiliesHash = new HashMap<String, MsMsProteinFamily>();

		//get all proteins selected by user
		selectedProteinsList = getSelectedProteins();

		//if there are protein families
		if(selectedProteinsList != null && (proteins2FamiliesMapping = MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies())) != null)
		{
			//for each user-selected protein
			for(int i=0; i<selectedProteinsList.size(); i++)
			{
				//get coresponding protein families from hash
				if((proteinFamiliesList = (Vector<MsMsProteinFamily>)proteins2FamiliesMapping.get(selectedProteinsList.get(i).getId())) != null)
				{
					//for each protein families
					for(int f=0; f<proteinFamiliesList.size(); f++)
						//add family
						selectedFamiliesHash.put(proteinFamiliesList.get(f).getId(), proteinFamiliesList.get(f));
				}
			}
		}

		//create new vector containing protein families
		selectedFamiliesList = new Vector<MsMsProteinFamily>(selectedFamiliesHash.values());

		return selectedFamiliesList;
	}


	/**
	 * Method returns list of queries matching selected proteins list.
	 * @return list of queries matching selected proteins list
	 */
	public Vector<MsMsQuery> getSelectedQueries()
	{
		Vector<MsMsPeptideHit> peptidesList = null;
		Vector<MsMsQuery> selectedQueriesList = null;
		Vector<MsMsQuery> queriesList = null;

		Sample []samplesArray = null;

		//add to peptides hash all peptides belonging to selected proteins 
		peptidesList = getSelectedPeptides();

		//if there is selected peptides
		if(peptidesList != null)
		{
			//for each selected protein select corresponding queries
			selectedQueriesList = new Vector<MsMsQuery>();

			samplesArray = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
			for(int sample=0; sample<samplesArray.length; sample++)
			{
				queriesList = samplesArray[sample].getQueriesList(peptidesList);

				//for each query found in sample
				for(int i=0; i<queriesList.size(); i++)
					//add query to selected queries list
					selectedQueriesList.add(queriesList.get(i));
			}
		}

		// Queries from every sample are appended in sample order without merging. Because
		// getSelectedPeptides never returns null, this list is never null either.
		return selectedQueriesList;
	}


	/**
	 * Method removes selected rows.
	 * @return true if there are still some rows in the table
	 */
	public boolean removeRows()
	{
		int []selectedRowsNumbers = null;
		boolean rowsExist = false;

		MsMsProteinHit protein = null;

		//get numbers of rows with selected proteins
		selectedRowsNumbers = mTable.getSelectedRows();

		//if any row is selected
		if(selectedRowsNumbers.length != 0)
		{
			//starting from the highest selected number
			for(int i=selectedRowsNumbers.length-1; i>=0; i--)
			{
				// getSelectedRows gives ascending indices and the loop runs downward, so each
				// removal leaves the lower indices still to be removed unchanged. Rows whose ID
				// equals "N/A" are never removed.
				if(!((String)mTableModel.getValueAt(selectedRowsNumbers[i], COLUMN_ID)).equals("N/A"))
				{
					//find protein corresponding to selected number
					protein = new MsMsProteinHit((String)mTableModel.getValueAt(selectedRowsNumbers[i], COLUMN_ID));

					//remove row
					mTableModel.removeRow(selectedRowsNumbers[i]);

					//remove protein from samples
					mParent.mExperiment.removeProtein(protein, mParent.mGroup, mParent.mSample);
				}
			}
			// Once the rows are gone, the experiment's samples are recomputed and protein info
			// without peptides is dropped, so other views see the reduced data.
			setTableCounter();

			//update parent samples
			SampleTools.updateSamples(mParent.mExperiment, mParent.mGroup, mParent.mSample, false, true, false);

			//remove information about proteins without peptides
			mParent.mExperiment.trimProteinsInfo();
		}

		//if any row still exists
		if(mTableModel.getRowCount() != 0)
			rowsExist = true;
		else
			rowsExist = false;

		return rowsExist;
	}


	/**
	 * Method sets view mode for table.
	 * @param viewMode view mode
	 */
	public void setViewMode(int viewMode)
	{
		ProteinsTableObject protein;
		int rowsCount = -1, columnsCount = -1;
 
		rowsCount = mTableModel.getRowCount();
		columnsCount = mTableModel.getColumnCount();

		//for each row
		for(int i=0; i<rowsCount; i++)
		{
			//for each column
			for(int c=INFO_COLUMNS_COUNT; c<columnsCount; c++)
			{
				//get protein stored in column
				protein = (ProteinsTableObject)mTableModel.getValueAt(i, c);
				// A sample cell is null when that sample lacks the protein.
				if(protein != null)
					//set new view mode
					protein.setViewMode(viewMode);
			}
		}
		// The mode is stored before adjustTable because the sample column widths depend on it.
		mViewMode = viewMode;

		adjustTable();
	}


	/**
	 * Method sorts rows.
	 * @param sortMode sorting mode
	 * @return true if sorting was successfull
	 */
	public boolean sortRows(int sortMode)
	{
		// The method returns false only for an empty table. A mode outside the handled ones still
		// calls doSortRows, with the index array in its initial order.
		boolean result = true, rowsExist = false;
		int rowsCount = 0, columnsCount = 0;
		double []valuesArray = null;
		String []stringsArray = null;
		int []rowIndexes = null;

		rowsCount = mTableModel.getRowCount();
		columnsCount = mTableModel.getColumnCount();

		if(rowsCount == 0)
			rowsExist = false;
		else
		{
			rowsExist = true;

			//prepare array for row sorted order
			rowIndexes = MathFun.setRange(0, rowsCount);

			//prepare arrays containing values to be sorted
			if(sortMode == SORT_ID || sortMode == SORT_NAME || sortMode == SORT_GENE || sortMode == SORT_FAMILY || sortMode == SORT_ORGANISM)
			{
				stringsArray = new String[rowsCount];

				for(int r=0; r<stringsArray.length; r++)
				{
					//if sort according to id
					if(sortMode == SORT_ID)
					{
						stringsArray[r] = (String)mTableModel.getValueAt(r, COLUMN_ID);
						stringsArray[r] = (stringsArray[r] != null) ? stringsArray[r].toLowerCase().trim() : "";
						// The U+FFFD prefix compares greater than ordinary letters and digits, so
						// these placeholder rows sort after all real values in the ascending
						// order.
						if(stringsArray[r].startsWith("n/a") == true)
							stringsArray[r] = "\ufffd" + stringsArray[r];
					}

					//if sort according to name
					if(sortMode == SORT_NAME)
					{
						stringsArray[r] = (String)mTableModel.getValueAt(r, COLUMN_NAME);
						stringsArray[r] = (stringsArray[r] != null) ? stringsArray[r].toLowerCase().trim() : "";
						if(stringsArray[r].startsWith("not ass") == true)
							stringsArray[r] = "\ufffd" + stringsArray[r];
					}
					else if(sortMode == SORT_FAMILY)
					{
						stringsArray[r] = (String)mTableModel.getValueAt(r, COLUMN_FAMILY);
						if(stringsArray[r].length() == 0)
							stringsArray[r] = "\ufffd";
					}
					else if(sortMode == SORT_GENE)
					{
						// No null check is needed here because createTable stores "" for a null
						// gene or organism. Family values are used as stored, without lowercasing
						// or trimming.
						stringsArray[r] = (String)mTableModel.getValueAt(r, COLUMN_GENE);
						stringsArray[r] = stringsArray[r].toLowerCase().trim();
						if(stringsArray[r].length() == 0)
							stringsArray[r] = ((String)mTableModel.getValueAt(r, COLUMN_ID)).startsWith("N/A") ? "\ufffd\ufffd" : "\ufffd";
					}
					else if(sortMode == SORT_ORGANISM)
					{
						stringsArray[r] = (String)mTableModel.getValueAt(r, COLUMN_ORGANISM);
						stringsArray[r] = stringsArray[r].toLowerCase().trim();
						if(stringsArray[r].length() == 0)
							stringsArray[r] = ((String)mTableModel.getValueAt(r, COLUMN_ID)).startsWith("N/A") ? "\ufffd\ufffd" : "\ufffd";
					}
				}

				//call function sorting arrays
				IndexedHSort.sort(stringsArray, rowIndexes, 0, stringsArray.length-1);
			}
			else if(sortMode == SORT_MASS)
			{
				// Any ID containing "N/A" gets positive infinity so that row ends up last. The
				// string modes above only test the start of the ID.
				valuesArray = new double[rowsCount];

				for(int r=0; r<valuesArray.length; r++)
				{
					//put N/A rows at the end
					if(((String)mTableModel.getValueAt(r, COLUMN_ID)).indexOf("N/A") != -1)
						valuesArray[r] = Double.POSITIVE_INFINITY;
					else
						valuesArray[r] = ((Double)mTableModel.getValueAt(r, COLUMN_MASS)).doubleValue();
				}

				//call function sorting arrays
				IndexedHSort.sort(valuesArray, rowIndexes, 0, valuesArray.length-1);
			}
			else if(sortMode == SORT_SCORE || sortMode == SORT_COVERAGE || sortMode == SORT_PEPTIDES)
			{
				// Each row gets the mean of the chosen value over the samples that contain the
				// protein, negated so the ascending sort puts the largest mean first. For example,
				// scores 40 and 60 in two samples give -50, which sorts ahead of a single score of
				// 30 (-30). Rows built by createTable always have at least one sample value, so
				// count is at least 1 for them.
				valuesArray = new double[rowsCount];

				ProteinsTableObject protein = null;

				for(int r=0; r<valuesArray.length; r++)
				{
					//put N/A rows at the end
					if(((String)mTableModel.getValueAt(r, COLUMN_ID)).indexOf("N/A") != -1)
						valuesArray[r] = Double.POSITIVE_INFINITY;
					else
					{
						//count number of samples containing protein
						int count = 0;

						//for each sample
						for(int c=INFO_COLUMNS_COUNT; c<columnsCount; c++)
						{
							//if protein exists in sample
							if((protein = ((ProteinsTableObject)mTableModel.getValueAt(r, c))) != null)
							{
								//if sort according to coverage
								if(sortMode == SORT_COVERAGE)
									valuesArray[r] += (double)protein.getProtein().getCoverage();
								//if sort according to score
								else if(sortMode == SORT_SCORE)
									valuesArray[r] += protein.getProtein().getScore();

								//if sort according to peptide count
								if(sortMode == SORT_PEPTIDES)
									valuesArray[r] += (double)protein.getProtein().getPeptidesCount();

								count++;
							}
						}

						//notice minus to invert sort order
						valuesArray[r] /= -1*count;
					}
				}

				//call function sorting arrays
				IndexedHSort.sort(valuesArray, rowIndexes, 0, valuesArray.length-1);
			}
		}

		//if rows exist
		if(rowsExist && rowIndexes != null)
			doSortRows(rowIndexes, sortMode);
		else
			result = false;

		return result;
	}


	/**
	 * Method prepares popup menu for iTraq experiment.
	 */
	private void prepareITraqPopup()
	{
		JRadioButtonMenuItem item = null;

		String referenceName = null;
		boolean enable = false;
		int contrastNumber = 0;

		//activate iTraq popup radio buttons only if current experiment is iTraq
		enable = mParent.mExperiment.isITraq();
		// Items are removed and rebuilt each time the popup is prepared, so names and the selected
		// item follow the current experiment and view mode.
		mParent.mITraqPopup.setEnabled(enable);

		//if experiment is iTraq
		if(enable)
		{
			//remove all menu items from popup
			for(int g=mParent.mITraqPopup.getMenuComponentCount()-1; g>=0; g--)
			{
				if(mParent.mITraqPopup.getMenuComponent(g) instanceof JRadioButtonMenuItem)
					mParent.mViewMenuGroup.remove((JRadioButtonMenuItem)mParent.mITraqPopup.getMenuComponent(g));
				mParent.mITraqPopup.remove(g);
			}

			//get name of reference class
			referenceName = mParent.mExperiment.getITraqConfig().mClassNames.get(mParent.mExperiment.getITraqConfig().mReferenceClass);

			//for each class in iTraq experiment except for reference class
			for(int g=0; g<mParent.mExperiment.getITraqConfig().mClassesCount; g++)
			{
				// contrastNumber counts only the non-reference classes. With 4 classes and
				// reference class 1, class 0 maps to view mode 6, class 2 to 7 and class 3 to 8.
				if(g != mParent.mExperiment.getITraqConfig().mReferenceClass)
				{
					//create new menu item
					item = new JRadioButtonMenuItem(mParent.mExperiment.getITraqConfig().mClassNames.get(g) + "/" + referenceName);

					//add menu item to menu group and to popup menu
					mParent.mViewMenuGroup.add(item);
					item.addActionListener(mParent);

					//mark correct item as selected
					if(mViewMode == ProteinsTableObject.VIEW_ITRAQ + contrastNumber)
						item.setSelected(true);

					//add menu item to popup
					mParent.mITraqPopup.add(item);

					contrastNumber++;
				}
			}
		}
	}
}
