package apps.mscan.tables;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.WindowConstants;

import ixvevo.ms.mass.PTMSite;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

//****************************************************************************
/**
 * Creates internal frame with a table of PTM sites. Allows to create
 * a list of:
 * <br>- peptides
 * <br>- queries
 * <br>- assigned proteins 
 * <br>- protein familiess 
 * 
 * @see		PTMSite
 * @see		PTMSitesTablePanel
 */
public class PTMSitesTableFrame extends MascotScanTableFrame
//****************************************************************************
{
	//================== properties ================== 
	protected List<MsMsProteinHit>		mProteinHitList = null;
	protected PTMSitesTablePanel		mTablePanel = null;

	//================== methods ================== 
	
	//---------------------------------------------------------------------------
	/**
	 * Class constructor
	 * 
	 * @param desktop			pointer to MScan desktop
	 * @param indices			group and sample indices
	 * @param proteinHitList	list of proteins to be analyzed for PTMs
	 * @param titleString		string for using in title
	 */
	public PTMSitesTableFrame(MScanDesktopPane desktop, int[] indices, List<MsMsProteinHit> proteinHitList, 
							  String titleString)
	//---------------------------------------------------------------------------
	{
		// calls superclass constructor
		super(desktop, "PTM sites list: ", indices);

		// The panel reads this list through mParent when it builds the sites, so it must be set
		// before doGui creates the panel.
		mProteinHitList = proteinHitList;
		// Shown in parentheses in the window title; a null or empty string leaves the parentheses
		// out.
		mTitleString = titleString;
	}
	
	//----------------------------------------------------------------------------
	// event listeners
	
	//---------------------------------------------------------------------------
	/** Reacts to performed operations. */
	public void actionPerformed(ActionEvent e)
	//---------------------------------------------------------------------------
	{
		// switch view  
		if (e.getActionCommand().equals("Separate PTMs")) 
		{
			// setPopupMenu recreates this menu item from the panel's mViewExpanded, so the panel
			// must get the new state before updateTable rebuilds the menu. This check is outside
			// the if/else chain below, so this command is also passed to super.actionPerformed.
			boolean viewExpanded = ((JCheckBoxMenuItem)e.getSource()).isSelected();
			mTablePanel.setViewExpanded(viewExpanded);
			updateTable();

			// The view is stored in the configuration only when remembering table views is
			// enabled. The panel constructor reads it back as its starting view.
			if (mConfig.mRememberTableView == true)
				mConfig.mPTMsTableViewExpanded = viewExpanded;
		}
		
		// create list of objects type related to PTMs list 
		if (e.getActionCommand().equals("Peptides"))
			showPeptidesList();
		else if (e.getActionCommand().equals("Queries"))
			showQueriesList();
		else if (e.getActionCommand().equals("Proteins"))
			showProteinsList();
		else if (e.getActionCommand().equals("Prot. families"))
			showFamiliesList();
		else
			super.actionPerformed(e);
	}
	
	//---------------------------------------------------------------------------
	public void updateTable()
	//---------------------------------------------------------------------------
	{
		// if there is a problem with objects list
		if (getCurrentIndex() == null)
		{
			// Without a current index there is nothing to show, so the frame closes instead of
			// rebuilding.
			close();
			return;
		}
		
		// if everything works well
		if (mTablePanel.updateTable() == true)
		{
			// The table was rebuilt, so the title, popup menu and size are recreated to match the
			// new rows and view mode.
			setTitle();
			setPopupMenu();
			setSize();
		}
		// if there aren't any data in table 
		else
		{
			// A rebuilt table with no rows closes the frame rather than showing it empty.
			close();
		}
	}
	
	//---------------------------------------------------------------------------
	public void updateNames()
	//---------------------------------------------------------------------------
	{
	}
	
	//---------------------------------------------------------------------------
	public MScanTablePanel getTablePanel()
	//---------------------------------------------------------------------------
	{
		return mTablePanel;
	}
	
	//---------------------------------------------------------------------------
	/** Sets position of table. */
	public void setLocation()
	//---------------------------------------------------------------------------
	{
		// The frame is always placed at the top-left corner of the desktop.
		super.setLocation(0, 0);
	}
	
	//---------------------------------------------------------------------------
	/** Opena a new frame with list of queries linked to the peptides associated with selected PTM sites. */
	public void showQueriesList()
	//---------------------------------------------------------------------------
	{
		// A null list means no rows are selected, and then no frame is opened.
		Vector<MsMsPeptideHit> peptideList = null;
		
		// get list of selected peptides
		if ((peptideList = mTablePanel.getSelectedPeptides()) == null)
			return;
		
		// The subtitle names the first selected peptide's sequence. For example, three peptides
		// give "sites <first sequence>, ..." and one peptide gives "site <sequence>".
		StringBuffer buffer = new StringBuffer(peptideList.size() == 1 ? "site " : "sites ");  
		buffer.append(peptideList.get(0).getSequence());
		buffer.append(peptideList.size() == 1 ? "" : ", ...");
		
		// create queries table
		MScanTableFrameWorker.createTable(mParent, 
										 new QueriesTableFrame(mDesktop, 
											  				   peptideList, 
											  				   new int[] { mGroup, mSample },
											  				   buffer.toString()));
	}

	//---------------------------------------------------------------------------
	/** Opens a new frame with list of peptides linked to the selected PTM sites. */
	public void showPeptidesList()
	//---------------------------------------------------------------------------
	{
		Vector<MsMsPeptideHit> peptideList = null;
		Vector<PTMSite> sitesList = null;
		
		// get list of selected peptides
		if ((peptideList = mTablePanel.getSelectedPeptides()) == null)
			return;
		
		// Not null here: peptides were found, so at least one row is selected.
		sitesList = mTablePanel.getSelectedSites();
		
		// The subtitle uses the first selected site's id, and adds ", ..." when more than one site
		// is selected.
		StringBuffer buffer = new StringBuffer(sitesList.size() == 1 ? "site " : "sites ");  
		buffer.append(sitesList.get(0).getId());
		buffer.append(sitesList.size() == 1 ? "" : ", ...");
		
		// create list of selected peptides
		MScanTableFrameWorker.createTable(mParent,
										 new PeptidesTableFrame(mDesktop, 
														  		 null,  
														  		 new int[] { mGroup, mSample },
														  		 peptideList, 
														  		 buffer.toString()));

	}
	
	//---------------------------------------------------------------------------
	/** Open a new frame with list of proteins linked to the selected PTM sites. */
	public void showProteinsList()
	//---------------------------------------------------------------------------
	{
		Vector<MsMsProteinHit> proteinHitList = null;
		Vector<PTMSite> sitesList = null;
		
		// get list of selected proteins
		if ((proteinHitList = mTablePanel.getSelectedProteins()) == null)
			return;
		
		// Not null here: proteins were found, so at least one row is selected.
		sitesList = mTablePanel.getSelectedSites();
		
		StringBuffer buffer = new StringBuffer(sitesList.size() == 1 ? "site " : "sites ");  
		buffer.append(sitesList.get(0).getId());
		buffer.append(sitesList.size() == 1 ? "" : ", ...");
		
		// create list of selected proteins
		MScanTableFrameWorker.createTable(mParent,  
										  new ProteinsTableFrame(mDesktop, 
														  		 new int[] { mGroup, mSample },
							  	  								 proteinHitList, 
							  	  								 buffer.toString()));
	}
	
	//---------------------------------------------------------------------------
	/** Open a new frame with list of families linked with the selected PTM sites */
	public void showFamiliesList()
	//---------------------------------------------------------------------------
	{
		// getSelectedFamilies never returns null, so emptiness is tested by size instead.
		Vector<MsMsProteinFamily> familiesList = null;
		Vector<MsMsPeptideHit> pepList = null;
		
		// get list of families
		if ((familiesList = mTablePanel.getSelectedFamilies()).size() <= 0)
			return;

		// At least one family implies selected rows, so this list is not null.
		pepList = mTablePanel.getSelectedPeptides();
		
		StringBuffer buffer = new StringBuffer(pepList.size() == 1 ? "site " : "sites ");  
		buffer.append(pepList.get(0).getSequence());
		buffer.append(pepList.size() == 1 ? "" : ", ...");
		
		// create list of selected families
		MScanTableFrameWorker.createTable(mParent,  
										 new FamiliesTableFrame(mDesktop,
												 				new int[] { mGroup, mSample },
										 						familiesList, 
										 						buffer.toString()));
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Creates frame's content panel.
	 * 
	 * @return	true if a new frame created or false if there are no data to create a new frame.  
	 */
	public boolean doGui()
	//---------------------------------------------------------------------------
	{
		boolean ok = true;
		
		// The panel constructor builds the whole table, so the row count is known right after this
		// line.
		mTablePanel = new PTMSitesTablePanel(this);
		
		// With no rows, nothing is added to the frame, and false tells the caller there is no
		// frame to show.
		if (mTablePanel.getTable().getRowCount() == 0)
			ok = false;
		else
		{
			getContentPane().add(mTablePanel);
		
			// Must come after the panel is created, because the panel receives the same popup menu
			// instance.
			setPopupMenu();
			addComponentListener(this);
		
			setTitle();
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}	
			
		return ok;
	}
	
	//---------------------------------------------------------------------------
	/** Creates and sets popup menu for the table. */
	private void setPopupMenu()
	//---------------------------------------------------------------------------
	{
		// A new popup is built on every call and handed to the panel. The panel's preparePopup
		// finds the List menu and its families item by position, so the order of the entries added
		// below must not change.
		mPopupMenu = new JPopupMenu();
		mTablePanel.mPopupMenu = mPopupMenu;
		JMenu menu = null;

		// view menu
		menu = new JMenu("View...");
		// This is component 0 of the popup. The columns submenu is 1, the separator is 2 and the
		// List menu is 3.
		mPopupMenu.add(menu);
		
		// separate PTMs
		menu.add(MScanGuiTools.createCheckBoxMenuItem("Separate PTMs", this, mTablePanel.mViewExpanded));
		
		// columns visibility menu
		mViewColumnsSubmenu = getViewColumnsSubmenu(true, true);
		mPopupMenu.add(mViewColumnsSubmenu);
		
		mPopupMenu.addSeparator();
		
		// list of related objects menu
		JMenu listMenu = new JMenu("List...");
		// Must stay component 3 of the popup. The items inside are Queries 0, Peptides 1, Proteins
		// 2 and Prot. families 3.
		mPopupMenu.add(listMenu);
		
		//list of queries
		listMenu.add(MScanGuiTools.createMenuItem("Queries", this));
		
		//list of peptides
		listMenu.add(MScanGuiTools.createMenuItem("Peptides", this));
		
		// list of proteins menu
		listMenu.add(MScanGuiTools.createMenuItem("Proteins", this));
	
		// protein families
		listMenu.add(MScanGuiTools.createMenuItem("Prot. families", this));
		
		mPopupMenu.addSeparator();
		
		// save 
		mPopupMenu.add(MScanGuiTools.createMenuItem("Save", this));
		mPopupMenu.addSeparator();
		// close menu
		mPopupMenu.add(MScanGuiTools.createMenuItem("Close", this));
	}
	//---------------------------------------------------------------------------
	/** Sets title for this window. */
	public void setTitle()
	//---------------------------------------------------------------------------
	{
		// Example: the title string "site ABC" gives "PTM sites list  (site ABC): " followed by
		// the object title, with a double space before the parenthesis.
		StringBuffer stringBuffer = new StringBuffer("PTM sites list ");

		// if there exist some string with additional title info
		if (mTitleString != null && mTitleString.length() != 0)
		{
			stringBuffer.append(" (");
			stringBuffer.append(mTitleString);
			stringBuffer.append(")");
		}
		
		stringBuffer.append(": ");
		stringBuffer.append(getObjectTitle());
		
		super.setTitle(stringBuffer.toString());
	}
	
}
