/*
 * Shows a set of MS/MS queries as a table in an internal desktop frame and drives it through a
 * popup menu built in setPopupMenu. doGui creates the QueriesTablePanel first, because the popup
 * menu reads the panel's filter flags and sort mode, and it reports false when the table has no
 * rows. actionPerformed maps each menu choice to a view, filter, sort, navigation or list action,
 * and saves the choice to the shared config when remembering table views is on. Removing queries
 * runs an UndoWorker, and workerFinished then trims or closes the table, refreshes the other
 * desktop tables and marks the experiment modified.
 */
package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.QueryInfoFrame;
import apps.mscan.workers.UndoWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.WindowConstants;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;
import ixvevo.ui.threads.MScanWorker;

/*****************************************************************************
 * MS/MS queries data table frame.
 */
public final class QueriesTableFrame extends MascotScanTableFrame{
    /**
     * MS/MS peptides list.
     */
    protected Vector<MsMsPeptideHit> mPeptidesList = null;

    /**
     * Table panel.
     */
    protected QueriesTablePanel mTablePanel = null;

    /**
     * View scores submenu.
     */
    protected JMenu mViewScoreSubmenu = null;

    /**
     * View score thresholds submenu.
     */
    protected JMenu mViewScoreThrSubmenu = null;

    /**
     * Sort scores submenu.
     */
    protected JMenu mSortScoreSubmenu = null;

    /**
     * Sort score thresholds submenu.
     */
    protected JMenu mSortScoreThrSubmenu = null;


    
    /*************************************************************************
     * Constructor.
     */
    public QueriesTableFrame(MScanDesktopPane desktop, 
			     Vector<MsMsPeptideHit> peptidesList,
			     int[] index, String titleString) {
	// The prefix and index go to the superclass; the title suffix is kept in mTitleString for
	// setTitle, which wraps it in brackets.
	super(desktop, "Queries list: ", index);
	mPeptidesList = peptidesList;
	mTitleString = titleString;
    }



    /*************************************************************************
     * Handle events for menu items.
     */
    public void actionPerformed(ActionEvent event){
        //View scores
        for(int i=0; i<mViewScoreSubmenu.getMenuComponentCount(); i++){
	    // Score items are matched by object identity, and the position i is the score index. So
	    // this lookup must run before the action-command string tests below, and it needs
	    // setPopupMenu to have filled the submenu fields first.
	    if(event.getSource() == mViewScoreSubmenu.getItem(i)){
		mTablePanel.setViewMode(QueriesTableObject.VIEW_SCORE, i);
                if(mConfig.mRememberTableView) mConfig.mQueriesTableViewScore = i;
		return;
	    }
        }

        //View scorethrs
        for(int i=0; i<mViewScoreThrSubmenu.getMenuComponentCount(); i++){
	    // Same lookup for score thresholds; i is the threshold index passed with VIEW_SCORE_THR.
	    if(event.getSource() == mViewScoreThrSubmenu.getItem(i)){
		mTablePanel.setViewMode(QueriesTableObject.VIEW_SCORE_THR, i);
                if(mConfig.mRememberTableView) mConfig.mQueriesTableViewScoreThr = i;
		return;
	    }
        }

        //Sort by scores
        for(int i=0; i<mSortScoreSubmenu.getMenuComponentCount(); i++){
	    // The sort code is the base SORT_SCORE plus the item position. For example, the third
	    // score item gives SORT_SCORE + 2, and setPopupMenu subtracts the base again to reselect
	    // that item.
	    if(event.getSource() == mSortScoreSubmenu.getItem(i)){
                //Update table panel and display
                MScanTableFrameWorker.sortTable(mParent, this, QueriesTablePanel.SORT_SCORE + i);
                if(mConfig.mRememberTableView) mConfig.mQueriesTableSort = QueriesTablePanel.SORT_SCORE + i;
		return;
	    }
        }

        //Sort by scorethrs
        for(int i=0; i<mSortScoreThrSubmenu.getMenuComponentCount(); i++){
	    // Threshold sorts use the separate base SORT_MIT, so the same position i maps to a
	    // different sort code than it does in the score submenu.
	    if(event.getSource() == mSortScoreThrSubmenu.getItem(i)){
                //Update table panel and display
                MScanTableFrameWorker.sortTable(mParent, this, QueriesTablePanel.SORT_MIT + i);
                if(mConfig.mRememberTableView) mConfig.mQueriesTableSort = QueriesTablePanel.SORT_MIT + i;
		return;
	    }
        }

        //Only assigned
        if(event.getActionCommand().equals("Only assigned")){
            // The checkbox state is read after Swing has toggled it, so bval is the new setting,
            // which is then pushed to the panel.
            boolean bval = ((JCheckBoxMenuItem) event.getSource()).isSelected();
            //Update table panel and display
            mTablePanel.setViewAssignedOnly(bval);
            // Filter changes refresh the table through updateTable, not sortTable, because the set
            // of visible rows changes and not only their order.
            MScanTableFrameWorker.updateTable(mParent, this);
            //Update preferences
            if(mConfig.mRememberTableView) mConfig.mQueriesTableViewAssignedOnly = bval;
            return;
        }

        //Only target
        else if(event.getActionCommand().equals("Only target")){
            boolean bval = ((JCheckBoxMenuItem) event.getSource()).isSelected();
            //Update table panel and display
            mTablePanel.setViewTargetOnly(bval);
            MScanTableFrameWorker.updateTable(mParent, this);
            //Update preferences
            if(mConfig.mRememberTableView) mConfig.mQueriesTableViewTargetOnly = bval;
            return;
        }

        //Sort by sample
        else if(event.getActionCommand().equals("Sample")){
            // Each fixed sort choice below hands its SORT_ code to the shared worker and, when
            // remembered, stores the same code as the saved sort mode.
            MScanTableFrameWorker.sortTable(mParent, this, QueriesTablePanel.SORT_SAMPLE);
            //Update preferences
            if(mConfig.mRememberTableView) mConfig.mQueriesTableSort = QueriesTablePanel.SORT_SAMPLE;
        }

        //Sort by number
        else if(event.getActionCommand().equals("Number")){
            MScanTableFrameWorker.sortTable(mParent, this, QueriesTablePanel.SORT_NR);
            //Update preferences
            if(mConfig.mRememberTableView) mConfig.mQueriesTableSort = QueriesTablePanel.SORT_NR;
        }

        //Sort by seq
        else if(event.getActionCommand().equals("Sequence")){
            MScanTableFrameWorker.sortTable(mParent, this, QueriesTablePanel.SORT_SEQUENCE);
            //Update preferences
            if(mConfig.mRememberTableView) mConfig.mQueriesTableSort = QueriesTablePanel.SORT_SEQUENCE;
        }

        //Sort by protein
        else if(event.getActionCommand().equals("Protein")){
            MScanTableFrameWorker.sortTable(mParent, this, QueriesTablePanel.SORT_PROTEINS);
            //Update preferences
            if(mConfig.mRememberTableView) mConfig.mQueriesTableSort = QueriesTablePanel.SORT_PROTEINS;
        }

        //Sort by mass
        else if(event.getActionCommand().equals("Mass")){
            MScanTableFrameWorker.sortTable(mParent, this, QueriesTablePanel.SORT_MASS);
            //Update preferences
            if(mConfig.mRememberTableView) mConfig.mQueriesTableSort = QueriesTablePanel.SORT_MASS;
        }

        //Sort by mzs
        else if(event.getActionCommand().equals("m/z")){
            MScanTableFrameWorker.sortTable(mParent, this, QueriesTablePanel.SORT_MZ);
            //Update preferences
            if(mConfig.mRememberTableView) mConfig.mQueriesTableSort = QueriesTablePanel.SORT_MZ;
        }


        //Sort by masserr
        else if(event.getActionCommand().equals("Mass \u0394")){
            // The text here has to match the menu label built in setPopupMenu exactly, including
            // the delta character, or the click goes to the superclass handler.
            MScanTableFrameWorker.sortTable(mParent, this, QueriesTablePanel.SORT_MASS_DELTA);
            //Update preferences
            if(mConfig.mRememberTableView) mConfig.mQueriesTableSort = QueriesTablePanel.SORT_MASS_DELTA;
        }

        //Sort by RT
        else if(event.getActionCommand().equals("RT")){
            MScanTableFrameWorker.sortTable(mParent, this, QueriesTablePanel.SORT_RT);
            //Update preferences
            if(mConfig.mRememberTableView) mConfig.mQueriesTableSort = QueriesTablePanel.SORT_RT;
        }

        //Sort by intensity
        else if(event.getActionCommand().equals("Intensity")){
            MScanTableFrameWorker.sortTable(mParent, this, QueriesTablePanel.SORT_INTENSITY);
            //Update preferences
            if(mConfig.mRememberTableView) mConfig.mQueriesTableSort = QueriesTablePanel.SORT_INTENSITY;
        }

        //Go to query
        else if(event.getActionCommand().equals("Go to...")){
	    // The value 1 is only the text the input dialog shows at first.
	    int number = 1;
	    String input = null;
	    // A cancelled dialog (null) or empty input ends the action silently; only non-numeric text
	    // reaches the error message below.
	    if((input = (String) MScanGuiTools.showInternalInputDialog(mParent, 
				    "Query number:", "Go to query", 
                                    JOptionPane.QUESTION_MESSAGE, null, null,
				    String.valueOf(number))) == null || input.length()==0) return;
	    // A number that parses is passed to the panel unchecked, so the panel decides what an
	    // out-of-range query number does.
	    try{number = Integer.parseInt(input); 
	    }catch(NumberFormatException e){
		MScanGuiTools.showInternalMessageDialog(mParent, "Wrong query number", 
                    mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    //Update panel
	    mTablePanel.goToQuery(number);
        }
        
        //Peptides list
        else if(event.getActionCommand().equals("Peptides")){
            showPeptidesList();
        }
        
        //Proteins list
        else if(event.getActionCommand().equals("Proteins")){
            showProteinsList();
        }
        
        //Families list
        else if(event.getActionCommand().equals("Prot. families")){
            showFamiliesList();
	}
	
	//Info
	else if(event.getActionCommand().equals("Query info")) showQueryInfo();

	//Remove queries
	else if(event.getActionCommand().equals("Remove")) {
	    // Starts at -1 so that a closed dialog, which returns CLOSED_OPTION (-1), is told apart
	    // from the three button indices.
	    int option = -1;
	    //option 2 is "No", -1 means the dialog was closed
	    if((option = MScanGuiTools.showInternalOptionDialog(mParent, 
		"Are you sure you want to remove the selected queries?", "Remove", 
		JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, 
                new String[]{"Yes", "Yes (without undo)", "No"}, "No")) == JOptionPane.CANCEL_OPTION || 
		option == JOptionPane.CLOSED_OPTION) return;
            // With three custom buttons, "Yes" returns index 0 (YES_OPTION) and asks for UNDO_SET,
            // while "Yes (without undo)" returns 1 (NO_OPTION) and asks for UNDO_RESET. The table
            // is not touched here; workerFinished updates it when the worker reports back.
            UndoWorker worker = new UndoWorker((MScan) mParent, option == JOptionPane.YES_OPTION ? UndoWorker.UNDO_SET : UndoWorker.UNDO_RESET);
            worker.addWorkerListener(this);
            worker.start();
        }
        else super.actionPerformed(event);
    }



    /*************************************************************************
     * Handles finished worker thread.
     */
    public void workerFinished(MScanWorker worker){
	// Only UndoWorker results are handled here; any other worker reported to this listener is
	// ignored.
	if(worker instanceof UndoWorker){
    	    //Reset table
	    if(mTablePanel.removeRows()) setSize();
	    else close();
	    // This runs whether the frame was resized or closed, so the other desktop tables are
	    // refreshed in both cases before the experiment is flagged modified and reselected.
	    mDesktop.updateTables(this);
	    //Experiment was modified
	    mExperiment.setModified(true);
	    ((MScan) mParent).selectExperiment();
	    //Stop waiting
	    worker.mGlassPanel.deactivate(true);
	}
    }
    


    /*************************************************************************
     * Returns table panel.
     */
    public MScanTablePanel getTablePanel(){
	// Hands out the concrete queries panel under its general panel type for shared table-frame
	// code.
	return ((MScanTablePanel) mTablePanel);
    }



    /*************************************************************************
     * Updates names.
     */
    public void updateNames(){
	// Only the title is name-dependent here; setTitle rebuilds it from mTitleString and the
	// current object title.
	setTitle();
    }



    /*************************************************************************
     * Updates frame.
     */
    public void updateTable(){
	//closes frame if no index is available
	if(getCurrentIndex() == null){
	    // With no current index there is no data left to show, so the frame closes instead of
	    // refreshing.
	    close();
	    return;
        }
	//updates table
	if(mTablePanel.updateTable()){
	    // The popup menu is rebuilt after a successful refresh, because its checked items come
	    // from the panel's current filter flags and sort mode and from the config.
	    setPopupMenu();
	    setSize();
	    // The panel keeps its own reference to the popup, so the new menu must be handed to it or
	    // the panel would keep showing the old one.
	    mTablePanel.mPopupMenu = mPopupMenu;
	    updateNames();
	}
	else close();
    }
    
    
    
    /*************************************************************************
     * Shows selected query/ies info.
     */
    protected void showInfo(){
	// The generic info action of the superclass is routed to the query info window.
	showQueryInfo();
    }
    
    
    
    /*************************************************************************
     * Returns selected queries.
     */
    public Vector<MsMsQuery> getSelections(){
	// Returns the queries the panel reports as selected, in whatever order the panel gives.
	return mTablePanel.getSelectedQueries();
    }



    /*************************************************************************
     * Shows selected query/ies info.
     */
    public void showQueryInfo(){
	// A window opens only when the panel returns a query; with a null result nothing happens.
	MsMsQuery query = null;
	if((query=mTablePanel.getSelectedQuery()) != null)
	    new QueryInfoFrame(mDesktop, query);
    }



    /*************************************************************************
     * Shows peptides list.
     */
    public void showPeptidesList(){
        // The sub-table title names the first selected query and marks more with ", ...". For
        // example, one query numbered 17 gives "query 17", and three queries starting at 5 give
        // "queries 5, ...".
        Vector peptides = null;
        StringBuffer title = null;
	if((peptides = mTablePanel.getSelectedPeptides()) != null){
	    Vector queries = mTablePanel.getSelectedQueries();
            title = new StringBuffer(queries.size() == 1 ? "query " : "queries ");
            title.append(((MsMsQuery) queries.get(0)).getNr());
            title.append(queries.size() == 1 ? "" : ", ...");
            // The new peptides frame gets this frame's group and sample as its index, so it covers
            // the same experiment data.
            MScanTableFrameWorker.createTable(mParent, new PeptidesTableFrame(mDesktop, 
                                                                                      null, 
                                                                                      new int[]{mGroup,mSample}, 
                                                                                      peptides,
                                                                                      title.toString()));
 	}
    }


    
    /*************************************************************************
     * Shows proteins list.
     */
    public void showProteinsList(){
        Vector proteins = null;
        StringBuffer title = null;
	// Builds the same query-based title as showPeptidesList and opens a proteins table for the
	// selected queries.
	if((proteins = mTablePanel.getSelectedProteins()) != null){
	    Vector queries = mTablePanel.getSelectedQueries();
            title = new StringBuffer(queries.size() == 1 ? "query " : "queries ");
            title.append(((MsMsQuery) queries.get(0)).getNr());
            title.append(queries.size() == 1 ? "" : ", ...");
            MScanTableFrameWorker.createTable(mParent, new ProteinsTableFrame(mDesktop, 
                                                                                      new int[]{mGroup,mSample},
                                                                                      proteins,
                                                                                      title.toString()));
        }
    }
    
    /*************************************************************************
     * Shows families list.
     */
    public void showFamiliesList(){
        Vector families = null;
        StringBuffer title = null;
	// Unlike the peptides and proteins lists, this one is skipped when the panel returns an empty
	// families vector, not only when it returns null.
	if((families = mTablePanel.getSelectedFamilies()).size() > 0){
	    Vector queries = mTablePanel.getSelectedQueries();
            title = new StringBuffer(queries.size() == 1 ? "query " : "queries ");
            title.append(((MsMsQuery) queries.get(0)).getNr());
            title.append(queries.size() == 1 ? "" : ", ...");
            MScanTableFrameWorker.createTable(mParent, new FamiliesTableFrame(mDesktop, 
                                                                                      new int[]{mGroup,mSample}, 
                                                                                      families,
                                                                                      title.toString()));
        }
    }

    
    
    /*************************************************************************
     * Sets frame title.
     */
    public void setTitle(){
	// For example, a title string "x" gives "Queries list (x): " followed by the object title; a
	// null or empty string leaves out the bracketed part.
	StringBuffer title = new StringBuffer("Queries list");
	if(mTitleString != null && mTitleString.length() != 0) title.append(" (").append(mTitleString).append(")");
	title.append(": ").append(getObjectTitle());
	super.setTitle(title.toString());
    }



    /*************************************************************************
     * Sets frame GUI.
     */
    public boolean doGui() {
	// Returns false when the new panel has no rows; in that case the popup, content and listeners
	// are not set up at all.
	boolean bval = true;
	//panel
	mTablePanel = new QueriesTablePanel(this);
	if(mTablePanel.getTable().getRowCount() == 0){
	    bval = false;
	    return bval;
	}
	//popup menu
	setPopupMenu();
	// The panel shows this popup, so it must get the reference created just above.
	mTablePanel.mPopupMenu = mPopupMenu;
	//components
	getContentPane().add(mTablePanel);
	// The frame listens to its own component events, such as resizes.
	addComponentListener(this);
	//properties
	setTitle();
	// Closing disposes the internal frame rather than only hiding it.
	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE); 
	return bval;
    }



    /*************************************************************************
     * Sets frame location.
     */
    public void setLocation(){
	//places frame at the top-left corner
	super.setLocation(0, 0);
    }


    
    /*****************************************************************************
     * Sets popup menu.
     */
    public void setPopupMenu(){
	// Replaces any earlier popup. The submenu fields set below are what actionPerformed checks
	// click sources against, so they must be rebuilt together with the menu.
	mPopupMenu = new JPopupMenu();
	JMenu menu = null;

        //View menu
        menu = new JMenu("View...");
	mPopupMenu.add(menu);
        // Each view submenu gets its own new ButtonGroup, so one score and one threshold can be
        // chosen at the same time.
        mViewScoreSubmenu = getScoresMenu(new ButtonGroup(), this, mConfig.mQueriesTableViewScore);
        menu.add(mViewScoreSubmenu);
        mViewScoreThrSubmenu = getScoresThrMenu(new ButtonGroup(), this, mConfig.mQueriesTableViewScoreThr);
        menu.add(mViewScoreThrSubmenu);
        menu.addSeparator();
        // The checkboxes start from the panel's current filter flags, so a rebuilt menu matches
        // what the table shows.
        menu.add(MScanGuiTools.createCheckBoxMenuItem("Only assigned", this, mTablePanel.mViewAssignedOnly));
        menu.add(MScanGuiTools.createCheckBoxMenuItem("Only target", this, mTablePanel.mViewTargetOnly));
        mPopupMenu.addSeparator();

        //Sort menu
        menu = new JMenu("Sort by...");
	mPopupMenu.add(menu);
	// All sort choices share this one group, including both score submenus, so only one sort item
	// can be selected at a time across the whole Sort menu.
	ButtonGroup sortgroup = new ButtonGroup();
        // Subtracting the base turns a saved score sort code back into an item position. A saved
        // code that is not a score sort gives a number that matches no item position, so no score
        // item is selected.
        mSortScoreSubmenu = getScoresMenu(sortgroup, this, mConfig.mQueriesTableSort - QueriesTablePanel.SORT_SCORE);
        menu.add(mSortScoreSubmenu);
        // The same subtraction with SORT_MIT selects the threshold item only when the saved sort
        // is a threshold sort.
        mSortScoreThrSubmenu = getScoresThrMenu(sortgroup, this, mConfig.mQueriesTableSort - QueriesTablePanel.SORT_MIT);
        menu.add(mSortScoreThrSubmenu);
        menu.addSeparator();
	menu.add(MScanGuiTools.createRadioButtonMenuItem("Sample", sortgroup, this, mTablePanel.mSortMode == QueriesTablePanel.SORT_SAMPLE));
	menu.add(MScanGuiTools.createRadioButtonMenuItem("Number", sortgroup, this, mTablePanel.mSortMode == QueriesTablePanel.SORT_NR));
	menu.add(MScanGuiTools.createRadioButtonMenuItem("Sequence", sortgroup, this, mTablePanel.mSortMode == QueriesTablePanel.SORT_SEQUENCE));
	menu.add(MScanGuiTools.createRadioButtonMenuItem("Protein", sortgroup, this, mTablePanel.mSortMode == QueriesTablePanel.SORT_PROTEINS));
	menu.add(MScanGuiTools.createRadioButtonMenuItem("Mass", sortgroup, this, mTablePanel.mSortMode == QueriesTablePanel.SORT_MASS));
	menu.add(MScanGuiTools.createRadioButtonMenuItem("m/z", sortgroup, this, mTablePanel.mSortMode == QueriesTablePanel.SORT_MZ));
	menu.add(MScanGuiTools.createRadioButtonMenuItem("Mass \u0394", sortgroup, this, mTablePanel.mSortMode == QueriesTablePanel.SORT_MASS_DELTA));
        menu.add(MScanGuiTools.createRadioButtonMenuItem("RT", sortgroup, this, mTablePanel.mSortMode == QueriesTablePanel.SORT_RT));
        menu.add(MScanGuiTools.createRadioButtonMenuItem("Intensity", sortgroup, this, mTablePanel.mSortMode == QueriesTablePanel.SORT_INTENSITY));

        //Columns
        mPopupMenu.add(mViewColumnsSubmenu = getViewColumnsSubmenu(true, true));
        // The column checkboxes at positions 3 and 1 follow whether the panel has those table
        // columns right now.
        checkViewColumnsItem(3, getTablePanel().getTableColumn(3) != null);
        checkViewColumnsItem(1, getTablePanel().getTableColumn(1) != null);

	//menu items
	mPopupMenu.addSeparator();
	// Labels built here are the action commands that actionPerformed compares against, so renaming
	// one means changing both places.
	mPopupMenu.add(MScanGuiTools.createMenuItem("Go to...", this));
	mPopupMenu.addSeparator();
	//list menu
	menu = new JMenu("List...");
	mPopupMenu.add(menu);
	menu.add(MScanGuiTools.createMenuItem("Peptides", this)); 
	menu.add(MScanGuiTools.createMenuItem("Proteins", this)); 
	menu.add(MScanGuiTools.createMenuItem("Prot. families", this));
	//list menu items
	mPopupMenu.add(MScanGuiTools.createMenuItem("Query info", this)); 
	mPopupMenu.add(MScanGuiTools.createMenuItem("Remove", this));
	mPopupMenu.addSeparator();
	// "Save" and "Close" are not matched in this class's actionPerformed and fall through to the
	// superclass handler.
	mPopupMenu.add(MScanGuiTools.createMenuItem("Save", this));
	mPopupMenu.addSeparator();
	mPopupMenu.add(MScanGuiTools.createMenuItem("Close", this));
    }



    /*************************************************************************
	 * Returns scores menu.
     */
    protected static JMenu getScoresMenu(ButtonGroup group, ActionListener listener, int view){
        // Builds one radio item per score name, in the order the scoring class returns them; item
        // position i is the score index used by both viewing and sorting.
        JMenu menu = null;
        JRadioButtonMenuItem item = null;
        String[] scores = null;
        menu = new JMenu("Scores...");
        // The names come from DbEngineScoring, so the menu length and the meaning of each index
        // follow its list.
        scores = DbEngineScoring.getScoreNames(true);
        item = null;
        for(int i=0; i<scores.length; i++){
	        item = new JRadioButtonMenuItem(scores[i]);
	        item.addActionListener(listener);
            group.add(item);
            menu.add(item);
            // Only the item at position view starts selected; a view outside the list's range
            // leaves every item unselected.
            if(i == view) item.setSelected(true);
        }
        return menu;
    }



    /*************************************************************************
	 * Returns scorethrs menu.
     */
    protected static JMenu getScoresThrMenu(ButtonGroup group, ActionListener listener, int view){
        // Same construction as getScoresMenu, but over the score threshold names, so positions
        // here are threshold indices.
        JMenu menu = null;
        JRadioButtonMenuItem item = null;
        String[] scorethrs = null;
        menu = new JMenu("Score thrs...");
        scorethrs = DbEngineScoring.getScoreThresholdNames();
        item = null;
        for(int i=0; i<scorethrs.length; i++){
	        item = new JRadioButtonMenuItem(scorethrs[i]);
	        item.addActionListener(listener);
            group.add(item);
            menu.add(item);
            // A view value with no matching position leaves all threshold items unselected, which
            // is how a non-threshold sort shows in this submenu.
            if(i == view) item.setSelected(true);
        }
        return menu;
    }

}
