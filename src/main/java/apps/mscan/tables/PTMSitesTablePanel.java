package apps.mscan.tables;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSite;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.text.MScanTextTools;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTableCellRenderer;
import ixvevo.ui.tables.MScanTableHeaderCellRenderer;
import ixvevo.ui.tables.MScanTablePanel;

//****************************************************************************
/**
 * Creates table of PTM sites.
 * 
 * @see		PTMSite
 * @see		PTMSitesTableFrame
 */
public final class PTMSitesTablePanel extends MScanTablePanel
//****************************************************************************
{
	//================== constants ================== 
	protected static final   int 	INFO_COLUMNS_COUNT = 7;
	/**
	 * The order must match the COLUMN_* indices below, and the length must equal
	 * INFO_COLUMNS_COUNT (7).
	 */
	protected static final   String INFO_COLUMN_NAMES[] = 
									{ "#", "Pos.", "AA", "PTMs", "Proteins", "Pep. #", "Queries #" };

	protected static final   int 	COLUMN_INDEX = 0;
	protected static final   int 	COLUMN_POSITION = 1;
	protected static final   int 	COLUMN_AA = 2;
	protected static final   int 	COLUMN_PTMS = 3;
	protected static final   int 	COLUMN_PROTEINS = 4;
	protected static final   int 	COLUMN_PEPTIDES_COUNT = 5;
	protected static final   int 	COLUMN_QUERIES_COUNT = 6;
	
	//================== properties ================== 
	protected PTMSitesTableFrame	mParent = null;
	/**
	 * false gives one row per site, with all its PTMs joined by "; ". true gives one row per PTM
	 * of each site.
	 */
	protected boolean				mViewExpanded = false;
	/**
	 * Built once on the first createTable and reused by later rebuilds, so switching the view only
	 * changes the row layout.
	 */
	Vector<PTMSite>					mSites = null;
	
	//================== methods ================== 
	
	//---------------------------------------------------------------------------
	/**
	 * Class constructor. Read sites list from proteins list. Sites can be showed
	 * in expanded or collapsed view mode.
	 * 
	 * @param parent	pointer to parent frame
	 */
	public PTMSitesTablePanel(PTMSitesTableFrame parent)
	//---------------------------------------------------------------------------
	{
		// calls superclass constructor
		super(parent);

		mParent = parent;
		// The sort mode comes from the samples table setting, but rows here are never sorted
		// (sortRows returns false).
		mSortMode = mParent.mConfig.mSamplesTableSort;
		// The starting view is the configured one, which the frame updates when table views are
		// remembered.
		mViewExpanded = mParent.mConfig.mPTMsTableViewExpanded;
		
		// prepare a table
		createTable();
	}
	
	//---------------------------------------------------------------------------
	/** Sets keyboard handlers. */
	protected void setKeyBindings()
	//---------------------------------------------------------------------------
	{
		// The Enter binding applies while the table or a component inside it has focus.
		InputMap inputMap = mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = mTable.getActionMap();
		
		// The parent bindings are installed first, so the Enter mapping below replaces any Enter
		// entry they set.
		super.setKeyBindings();
		
		//---------- user dialog
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Peptide list");
		
		actionMap.put("Peptide list", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// opens a table with a list of peptides
				mParent.showPeptidesList();
			}
		});			
	}

	//---------------------------------------------------------------------------
	/**
	 * Gets number of additional information columns placed before MS data columns.
	 * 
	 * @return number of columns
	 */
	protected int getInfoColumnsCount()
	//---------------------------------------------------------------------------
	{
		return INFO_COLUMNS_COUNT;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Gets additional information column names (placed before MS data columns).
	 * 
	 * @return array with column names
	 */
	protected String[] getInfoColumnNames()
	//---------------------------------------------------------------------------
	{
		return INFO_COLUMN_NAMES;
	}
	
	//---------------------------------------------------------------------------
	/** Sets table columns color. Column colors are not changed in this table. */
	protected void setColumnColors()
	//---------------------------------------------------------------------------
	{
		// do nothing
	}
		
	//---------------------------------------------------------------------------
	/** Prepares popup menu for the table. */
	protected void preparePopup()
	//---------------------------------------------------------------------------
	{
		// when nothing is selected but list either peptides or proteins cannot be opened
		int rowIndex = mTable.getSelectedRow();
		// Component 3 is the List menu built by PTMSitesTableFrame.setPopupMenu, and it is
		// disabled while no row is selected. Its menu item 3 is Prot. families, enabled only when
		// the experiment has families. Reordering the popup breaks these indices.
		mPopupMenu.getComponent(3).setEnabled(rowIndex != -1);	
		// if there are no assigned families
		((JMenu)mPopupMenu.getComponent(3)).getMenuComponent(3).setEnabled(mParent.mExperiment.hasFamilies());	
	}

	//---------------------------------------------------------------------------
	/** 
	 * Fills in the table with content, set column width etc.
	 */
	public void createTable()
	//---------------------------------------------------------------------------
	{
		int tableRowIndex = 0;
		// Stays null unless colored PTM symbols are configured, and null is then passed on to the
		// HTML string builders.
		PTMSymbolsMap symbolsMap = null;
		
		// Sites are computed once, and later calls reuse them.
		if (mSites == null)
			mSites = getSitesList();
			
		if (mSites != null &&
			mSites.size() > 0)
		{
			// create model
			prepareTable(getRowCount(mSites, mViewExpanded));
			setHeader(false, 0, null);
			
			// updates progress info
			if (mParent.getWorker() != null)
				mParent.getWorker().updateProgress(10.0);
			
			// if colored symbols
			if (mParent.mConfig.mPTMColors == true)
				symbolsMap = PTMTools.getPtmSymbolsMap(mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample));
	
			// loop over all PTM sites
			for (int i = 0; i < mSites.size(); i++)
			{
				PTMSite site = mSites.get(i);

				// site info
				if (mViewExpanded)
				{
					// list of PTMs
					Vector<PTM> ptmsList = site.getPTMs();
					for (int ptm = 0; ptm < ptmsList.size(); ptm++)
					{			
						// The site object itself is stored in the position column. siteFromRow
						// casts it back, so this cell must always hold a PTMSite.
						mTableModel.setValueAt(site, tableRowIndex, COLUMN_POSITION);
						mTableModel.setValueAt(site.getAminoAcid(), tableRowIndex, COLUMN_AA);  
						// Expanded view has one PTM per row. ptmsFromRow parses this cell back, so
						// it must hold a single PTM name.
						mTableModel.setValueAt(PTMTools.createPTMNameHtmlString(ptmsList.get(ptm), symbolsMap, true), tableRowIndex, COLUMN_PTMS);
						mTableModel.setValueAt(MsMsTextTools.getProteinsString(site.getProteins(ptmsList.get(ptm)).values(), true, false, MsMsTextTools.PROTEIN_ID), tableRowIndex, COLUMN_PROTEINS);
						mTableModel.setValueAt(site.getPeptidesCount(ptmsList.get(ptm)), tableRowIndex, COLUMN_PEPTIDES_COUNT);
						mTableModel.setValueAt(getSiteQueriesCount(site, ptmsList.get(ptm)), tableRowIndex, COLUMN_QUERIES_COUNT);
						tableRowIndex++;
					}
				}
				else
				{
					// Collapsed view has exactly one row per site, so the site index is the row
					// index.
					mTableModel.setValueAt(site, i, COLUMN_POSITION);
					mTableModel.setValueAt(site.getAminoAcid(), i, COLUMN_AA);  
					// PTM names are joined with "; ", which ptmsFromRow splits on ";" to recover
					// the PTMs of the row.
					mTableModel.setValueAt(site.createPTMsHtmlString("; ", symbolsMap), i, COLUMN_PTMS);
					mTableModel.setValueAt(MsMsTextTools.getProteinsString(site.getProteins(null).values(), true, false, MsMsTextTools.PROTEIN_ID), i, COLUMN_PROTEINS);
					mTableModel.setValueAt(site.getPeptidesCount(), i, COLUMN_PEPTIDES_COUNT);
					mTableModel.setValueAt(getSiteQueriesCount(site, null), i, COLUMN_QUERIES_COUNT);
				}
				
				// updates progress info
				if (mParent.getWorker() != null)
					mParent.getWorker().incrementProgress(90.0/mSites.size());
			}
			
			adjustTable();
			 
			// A new scroll pane is added on each build; updateTable removes the previous one
			// first.
			mTableScrollPanel = new JScrollPane(mTable);
			setLayout(new GridLayout(1, 0));
			add(mTableScrollPanel);

			// Enter is bound to the peptides list only when the table has rows.
			setKeyBindings();
		}
		// if there aren't any data to display
		else
		{
			// An empty table lets doGui and updateTable detect that there is nothing to show.
			prepareTable(0);
		}
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Updates table with new data - removes old table, prepares new table and 
	 * sets table cell editors and renderers. It is used when filtering options
	 * or color consensus were changed.
	 * 
	 * @return	true if new table has been created or false if table couldn't be created
	 */
	public boolean updateTable()
	//---------------------------------------------------------------------------
	{
		// removes old table if it exists
		if (mTableScrollPanel != null) 
			remove(mTableScrollPanel);
				
		// creates new table and adds it to internal frame's content panel 
		createTable();
		
		// no rows in the new table
		if (mTable.getRowCount() == 0)
			return false;
		
		// table was set correctly so data will show up  
		return true;
	}

	//---------------------------------------------------------------------------
	/** Sets columns properties (width, content renderer etc.). */
	public void adjustTable()
	//---------------------------------------------------------------------------
	{
		TableColumn column = null;
	
		// The cast assumes the table uses a DefaultTableColumnModel.
		DefaultTableColumnModel columnModel = (DefaultTableColumnModel)mTable.getColumnModel();
	 	
		for (int i = 0; i < mTable.getColumnCount();i++)
		{
	        column = columnModel.getColumn(i);
			column.setCellEditor(new MScanTableCellEditor());
			
			// View columns are mapped to model indices, so widths and renderers follow a column
			// after the user moves it.
			switch(mTable.convertColumnIndexToModel(i))
			{
				// index
				case COLUMN_INDEX:
					column.setPreferredWidth(40);
					column.setMinWidth(40);
					column.setMaxWidth(70);
					// The index column is drawn with the header's renderer so it looks like a row
					// header.
					column.setCellRenderer(new MScanTableHeaderCellRenderer(mTable.getTableHeader().getDefaultRenderer()));
					break;
				//position
				case COLUMN_POSITION:
				case COLUMN_AA:
					column.setPreferredWidth(40);
					column.setCellRenderer(new MScanTableCellRenderer(this,
							  										 mParent.mConfig.mTableColors[0], 
							  										 0));
					break;
				// PTMs
				// proteins
				case COLUMN_PTMS:
				// The PTM and protein columns only get a wider width and keep the renderer the
				// table already has.
				case COLUMN_PROTEINS:
					column.setPreferredWidth(260);
					break;
				
				// Covers the two count columns and any columns after the info columns.
				default:
					column.setPreferredWidth(60);
					column.setCellRenderer(new MScanTableCellRenderer(this,
														 mParent.mConfig.mTableColors[0], 
														 0));
					break;

			}
		}
		
		setTableCounter();
		mTable.repaint();
	}

	//---------------------------------------------------------------------------
	/**
	 * Gets PTM site linked to given row.
	 * 
	 * @return PTM site linked to the row or null if there are no PTMs in the row
	 */
	public PTMSite siteFromRow(int rowIndex)
	//---------------------------------------------------------------------------
	{
		PTMSite site = null;
		
		// The cast holds because createTable stores a PTMSite in this column for every row.
		site = (PTMSite)mTableModel.getValueAt(rowIndex, COLUMN_POSITION);
		
		return site;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Gets PTMs listed in given row.
	 * 
	 * @return PTMs listed in given row
	 */
	public Vector<PTM> ptmsFromRow(int rowIndex)
	//---------------------------------------------------------------------------
	{
		Vector<PTM> ptmsList = null;
			
		// PTMs are read back from the displayed cell text: the HTML is removed, then the text is
		// split on ";". Changing the cell format in createTable changes what the selection methods
		// return.
		ptmsList = PTMTools.splitPTMNamesString(removeHTML((String)mTableModel.getValueAt(rowIndex, COLUMN_PTMS)), ";");
		
		return ptmsList;
	}

	//---------------------------------------------------------------------------
	/**
	 * Gets PTM site linked to selected row.
	 * 
	 * @return PTM site linked to selected row or null if there is no selection
	 */
	public PTMSite getSelectedSite()
	//---------------------------------------------------------------------------
	{
		PTMSite site = null;
		int rowIndex = -1;
		
		// -1 means no row is selected, and the method then returns null.
		if ((rowIndex = mTable.getSelectedRow()) != -1)
			site = siteFromRow(rowIndex);
		
		return site;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Gets PTM sites linked to selected rows.
	 * 
	 * @return PTM sites linked to selected rows or null if there are no selected rows
	 */
	public Vector<PTMSite> getSelectedSites()
	//---------------------------------------------------------------------------
	{
		Vector<PTMSite> sitesList = null; 
		PTMSite site = null;
		
		int[] rowIndices = null;
		// Selected view indices are used directly as model rows, which matches only while rows
		// stay unsorted.
		rowIndices = mTable.getSelectedRows();
		
		if (rowIndices.length != 0)
		{		
			sitesList = new Vector<PTMSite>(rowIndices.length);
			
			// loop over selected rows
			for (int i = 0; i < rowIndices.length; i++)
			{		
				site = siteFromRow(rowIndices[i]);
				
				// In expanded view one site spans several rows. Each site is added once, in order
				// of first selection.
				if (sitesList.contains(site) == false)
					sitesList.add(site);
			}
		}
		
		return sitesList;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Gets peptides linked to selected rows.
	 * 
	 * @return peptides linked to selected rows or null if there are no selected rows
	 */
	public Vector<MsMsPeptideHit> getSelectedPeptides()
	//---------------------------------------------------------------------------
	{
		Vector<MsMsPeptideHit> peptides= null;
		PTMSite site = null;
		Vector<PTM> ptmsList = null;
		
		int[] rowIndices = null;
		rowIndices = mTable.getSelectedRows();
		
		if (rowIndices.length != 0)
		{
			// Peptides reached through several rows or PTMs are kept once under their key, in
			// first-seen order.
			LinkedHashMap<String, MsMsPeptideHit> unitedPeptides = new LinkedHashMap<String, MsMsPeptideHit>();
			
			// loop over selected rows
			for (int i = 0; i < rowIndices.length; i++)
			{
				site = siteFromRow(rowIndices[i]);
				// Only the PTMs shown in this row are used, so in expanded view a row yields only
				// the peptides of its own PTM.
				ptmsList = ptmsFromRow(rowIndices[i]);
				
				// loop over PTMs
				for (int j = 0; j < ptmsList.size(); j++)
					site.getPeptides(unitedPeptides, ptmsList.get(j));
			}
			
			// creates a list of peptides for selected sites
			peptides = new Vector<MsMsPeptideHit>(unitedPeptides.values());
		}
		
		return peptides;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Gets queries linked to selected rows.
	 * 
	 * @return queries linked to selected rows or null if there are no selected rows
	 */
	public Vector<MsMsQuery> getSelectedQueries()
	//---------------------------------------------------------------------------
	{
		Vector<MsMsPeptideHit> peptideList = null;
		Vector<MsMsQuery> queriesList = null;
		Vector<MsMsQuery> uniqueQueriesList = null;
		
		// get list of peptides
		if ((peptideList = getSelectedPeptides()) != null)
		{
			uniqueQueriesList = new Vector<MsMsQuery>();
			
			// Queries are collected for each sample of the current selection and appended as
			// returned, without merging across samples.
			Sample[] samplesTab = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
			
			// loop over all samples
			for (int i = 0; i < samplesTab.length; i++)
			{
				// get sorted queries list  
				queriesList = samplesTab[i].getQueriesList(peptideList);
				
				// adds to the list
				for (int j = 0; j < queriesList.size(); j++)
					uniqueQueriesList.add(queriesList.get(j));
			}
		}
		
		return uniqueQueriesList;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Gets proteins linked to selected rows.
	 * 
	 * @return proteins linked to selected rows or null if there are no selected rows
	 */
	public Vector<MsMsProteinHit> getSelectedProteins()
	//---------------------------------------------------------------------------
	{
		Vector<MsMsProteinHit> proteins = null;
		PTMSite site = null;
		Vector<PTM> ptmsList = null;
		
		int[] rowIndices = null;
		rowIndices = mTable.getSelectedRows();
		
		if (rowIndices.length != 0)
		{
			// Same merging as for peptides: one entry per key, in first-seen order.
			LinkedHashMap<String, MsMsProteinHit> unitedProteins = new LinkedHashMap<String, MsMsProteinHit>();
			
			// loop over selected rows
			for (int i = 0; i < rowIndices.length; i++)
			{
				site = siteFromRow(rowIndices[i]);
				ptmsList = ptmsFromRow(rowIndices[i]);
				
				// loop over PTMs
				for (int j = 0; j < ptmsList.size(); j++)
					site.getProteins(unitedProteins, ptmsList.get(j));
				
			}
			
			// creates a list of proteins for selected sites
			proteins = new Vector<MsMsProteinHit>(unitedProteins.values());
		}
		
		return proteins;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Gets proteins families linked to selected rows.
	 * 
	 * @return proteins families linked to selected rows, empty if there are none
	 */
	public Vector<MsMsProteinFamily> getSelectedFamilies()
	//---------------------------------------------------------------------------
	{
		// Looked up by protein id below; each value holds the families of that protein.
		HashMap<String, Vector<MsMsProteinFamily>> families2ProteinsMap = null;
		Vector<MsMsProteinHit> proteinsList = null;
		Vector<MsMsProteinFamily> familiesList = null;
		// Keyed by family id, so a family reached through several proteins appears once. The
		// result order follows the HashMap, not the selection.
		HashMap<String, MsMsProteinFamily> familiesMap = new HashMap<String, MsMsProteinFamily>();
		
		// gets list of proteins for current sites
		if ((proteinsList = getSelectedProteins()) != null)
		{

			// creates proteins to families 
			if ((families2ProteinsMap = MsMsProteinFamilyTools.getProteins2FamiliesMapping(mParent.mExperiment.getFamilies())) != null)
			{
				// loop over proteins
				for (int i = 0; i < proteinsList.size(); i++)
				{
					// gets list of families for this protein
					if ((familiesList = families2ProteinsMap.get(proteinsList.get(i).getId())) != null)
					{
						for (int j = 0; j < familiesList.size(); j++)
						{
							familiesMap.put(familiesList.get(j).getId(), familiesList.get(j));
						}
					}
				}
			}
		}
		
		// Never null: the result is empty when nothing is selected or no family mapping exists.
		return new Vector<MsMsProteinFamily>(familiesMap.values());
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Sets if PTM sites should be show in expanded view (all PTMs in separate rows).
	 * 
	 * @param viewExpanded true if expanded view mode was selected 
	 */
	public void setViewExpanded(boolean viewExpanded)
	//---------------------------------------------------------------------------
	{
		mViewExpanded = viewExpanded;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Gets list of all PTM sites for current sample.
	 * 
	 * @return list of all PTM sites for current sample
	 */
	public Vector<PTMSite> getSitesList() 
	//---------------------------------------------------------------------------
	{
		Sample[] samplesTab = null;  
		Vector<PTMSite> sitesList = null;
		PTMSymbolsMap symbolsMap = null;

		samplesTab = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
		symbolsMap = PTMTools.getPtmSymbolsMap(samplesTab);
		
		sitesList = PTMTools.getProteinsPTMSites(mParent.mProteinHitList, 
												 mParent.mExperiment.getProteinsInfo(), 
												 samplesTab, 
												 symbolsMap);
				
		return sitesList;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Gets number of rows needed for displayed sites list. Depending on view 
	 * option site can have one PTM in a row or all PTMs of given site in one
	 * row, separated by semicolon.
	 *  
	 * @param sitesList		vector with list of sites
	 * @param viewExpanded	if true in expanded view PTMs are set in separate row, otherwise all
	 * 						PTMs of a site are placed in one line
	 * @return number of rows required for a table
	 */
	private int getRowCount(Vector<PTMSite> sitesList, boolean viewExpanded) 
	//---------------------------------------------------------------------------
	{
		// Example: sites with 2 and 3 PTMs give 2 rows collapsed and 5 rows expanded.
		int rows = 0;
		
		if (!viewExpanded)
		{
			 rows = sitesList.size();
		}
		else
		{
			// loop over sites
			for (int i = 0; i < sitesList.size(); i++)
				rows += sitesList.get(i).getPTMsCount();
		}
		
		return rows;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Gets number of queries associated with given site.
	 * 
	 * @return number of queries associated with given site, summed over samples
	 */
	private int getSiteQueriesCount(PTMSite site, PTM ptm)
	//---------------------------------------------------------------------------
	{
		Vector<MsMsPeptideHit> pepVector = null;
		Vector<MsMsQuery> queriesVector = null;
		int count = 0;
		
		// gets count of peptides
		if (site.getPeptidesCount(ptm) > 0)
		{
			pepVector = new Vector<MsMsPeptideHit>(site.getPeptides(ptm).values());
			
			// Counts are summed over all samples of the current group and sample selection.
			Sample[] samplesTab = mParent.mExperiment.getSamples(mParent.mGroup, mParent.mSample);
			
			// loop over all samples
			for (int i = 0; i < samplesTab.length; i++)
			{
				// get sorted queries list  
				queriesVector = samplesTab[i].getQueriesList(pepVector);
				
				// adds to count
				 count += queriesVector.size();
			}
		}
		
		return count;
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Rows are not sorted.
	 * 
	 * @return always false
	 */
	protected boolean sortRows(int order)
	//---------------------------------------------------------------------------
	{
		// Keeping rows unsorted is what lets the selection methods use view row indices directly
		// as model rows.
		return false;
	}

	//---------------------------------------------------------------------------
	/**
	 * Saves a list of sites as PTM tool file.
	 * 
	 * @param sitesList	list of PMT sites
	 */
	private void saveSites(Vector<PTMSite> sitesList)
	//---------------------------------------------------------------------------
	{
		PTMSite site = null;
		MsMsPeptideHit peptide = null;
		HashMap<String, MsMsPeptideHit> peptidesMap = null;
		Vector<PTM> ptmsList = null;
		BufferedWriter out = null;
		BufferedWriter out1 = null;
		String saveFile = "ptms";
		
		try
		{
			//prepare save file
			if (mParent.mProteinHitList.size() == 1)
				saveFile = mParent.mProteinHitList.get(0).getId();
			out = new BufferedWriter(new FileWriter(saveFile+".gnm"));
			out1 = new BufferedWriter(new FileWriter(saveFile+".gds"));
			out1.write("\t MOD");	out1.newLine();
			//save sites
			for (int i = 0; i < sitesList.size(); i++)
			{
				site = sitesList.get(i);
				ptmsList = site.getPTMs();
								
				// skip sites with oxidation only
				if( (ptmsList.size() != 1) || (!ptmsList.get(0).getName().equals("Oxidation (M)")))
				{	
				for (int j = 0; j < ptmsList.size(); j++)
				{//PTM
					peptidesMap = site.getPeptides(ptmsList.get(j));//get all peptides containing each PTM
					
				if (peptidesMap != null) 
				{
					for (Map.Entry<String, MsMsPeptideHit> entry: peptidesMap.entrySet()) 
					{
						peptide = entry.getValue();
						
						if (peptide.getPTMsCount() == 1 || (peptide.getPTMsCount() > 1 && peptide.getSequence().indexOf("Oxidation (M)") != -1)) 
						{
							for (int k = 1; k < 6; k++) 
							{
								out.write(MScanTextTools.removeWhiteSpaces(peptide.getSequence())+" (+"+k+")");//peptide
								out.newLine();
								out1.write(MScanTextTools.removeWhiteSpaces(peptide.getSequence())+" (+"+k+")\t"+site.getId()+" "+ptmsList.get(j).getName());//gds 
								out1.newLine();
							}
						}
					}					
				}					
				}//PTM
				}
			}
			out.close();	out1.close();
		}
		catch (IOException e)
		{
			System.out.println(e);
			try { if (out != null) out.close(); } catch (IOException e1) { System.out.println(e1); }
			try { if (out1 != null) out1.close(); } catch (IOException e1) { System.out.println(e1); }
		}		
	}	
}
