/*
 * Shows a table of protein families for one group/sample target inside a desktop frame, and turns
 * popup-menu choices into changes on the table panel. actionPerformed dispatches on the menu
 * label. View and column choices go straight to the panel and, when the config's remember flag is
 * set, are also stored in shared config. Sort choices go through MScanTableFrameWorker.sortTable.
 * List choices open new proteins, peptides or queries frames built from the current selection, and
 * Remove starts an UndoWorker whose completion returns through workerFinished. doGui creates the
 * panel that the other methods dereference, and setPopupMenu rebuilds the whole popup from the
 * panel's current view and sort modes after each successful table update.
 */
package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.workers.UndoWorker;

import java.awt.event.ActionEvent;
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
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;
import ixvevo.ui.threads.MScanWorker;

/**
 * Frame which contains families list table
 */
public final class FamiliesTableFrame extends MascotScanTableFrame
{
    
    /**
     * Families given to the constructor, stored before doGui builds the table panel from this
     * frame.
     */
    protected Vector<MsMsProteinFamily> mFamiliesList = null;
    /**
     * Null until doGui runs; nearly every method dereferences it, so those calls must come after
     * doGui has created the panel.
     */
    protected FamiliesTablePanel mTablePanel = null;
    /**
     * The iTRAQ submenu, recreated and disabled on every setPopupMenu call; unlike the other
     * submenus it is kept in a field.
     */
    protected JMenu mITraqPopup = null;
    /**
     * Radio group shared by the View items and the Spectral count item, so at most one view mode
     * is checked across both submenus.
     */
    protected ButtonGroup mViewMenuGroup = null;
    
    
    /**
     * Class Constructor
     * 
     * @param desktop               MDI desktop
     * @param targets               array targets (grouping and sample)
     * @param familiesList          family list
     * @param nameToDisplay         name to display (not used)
     */
    public FamiliesTableFrame(MScanDesktopPane desktop, int targets[], Vector<MsMsProteinFamily> familiesList, String nameToDisplay)
    {
        // call the super method
        super(desktop, "Families list: ", targets);
        
        // nameToDisplay is not stored; setTitle builds the frame title later from mTitleString and
        // getObjectTitle.
        mFamiliesList = familiesList;
    }
    
    
    /**
     * Capture action events
     * 
     * @param event action event
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Commands are matched against the exact item labels created in setPopupMenu, so renaming
        // a label there means changing the string here as well; labels not matched here, such as
        // "Save" and "Close", reach the superclass.
        if (event.getActionCommand().equals("Score"))
        {
            // set the table view to show the score
            mTablePanel.setViewMode(FamiliesTableObject.VIEW_SCORE);
            // The view is written to config only when the remember flag is set; otherwise the
            // change applies to this frame alone and is lost when it closes.
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableView = FamiliesTableObject.VIEW_SCORE;
            }
        }
        else if (event.getActionCommand().equals("Proteins #"))
        {
            // set the table view to show the proteins count
            mTablePanel.setViewMode(FamiliesTableObject.VIEW_PROTEINS);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableView = FamiliesTableObject.VIEW_PROTEINS;
            }
        }
        else if (event.getActionCommand().equals("Peptides #"))
        {
            // set the table view to show the peptides count
            mTablePanel.setViewMode(FamiliesTableObject.VIEW_PEPTIDES);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableView = FamiliesTableObject.VIEW_PEPTIDES;
            }
        }
        else if (event.getActionCommand().equals("Queries #"))
        {
            // set the table view to show the queries count
            mTablePanel.setViewMode(FamiliesTableObject.VIEW_QUERIES);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableView = FamiliesTableObject.VIEW_QUERIES;
            }
        }
        else if (event.getActionCommand().equals("Score (peptides #)"))
        {
            // set the table view to show the score (peptides count)
            mTablePanel.setViewMode(FamiliesTableObject.VIEW_SCORE_PEPTIDES);
            // Same pattern as the other view modes: the panel changes at once, and config is
            // updated only if views are remembered.
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableView = FamiliesTableObject.VIEW_SCORE_PEPTIDES;
            }
        }
        else if (event.getActionCommand().equals("Coverage"))
        {
            // set the table view to show the coverage
            mTablePanel.setViewMode(FamiliesTableObject.VIEW_COVERAGE);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableView = FamiliesTableObject.VIEW_COVERAGE;
            }
        }
        else if (event.getActionCommand().equals("Spectral count"))
        {
            // set the table view to show the spectral count
            mTablePanel.setViewMode(FamiliesTableObject.VIEW_SC);
            // Spectral count is chosen from the Quantitation submenu, but it is still a view mode
            // and shares the view radio group.
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableView = FamiliesTableObject.VIEW_SC;
            }
        }
        else if (event.getActionCommand().equals("Gene column"))
        {
            // show/hide the gene column
            boolean isSelected = ((JCheckBoxMenuItem)event.getSource()).isSelected();
            // The cast depends on this command coming from the check box item built in
            // setPopupMenu; its new selected state decides whether the gene column is shown or
            // hidden.
            mTablePanel.showColumn(FamiliesTablePanel.COLUMN_GENE, isSelected);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableViewGene = isSelected;
            }
            
            // The frame is resized after a column is shown or hidden, so its width follows the
            // table.
            setSize();
        }
        else if (event.getActionCommand().equals("Organism column"))
        {
            // show/hide the organism column
            boolean isSelected = ((JCheckBoxMenuItem)event.getSource()).isSelected();
            // Same as the gene column, but for the organism column and its config flag.
            mTablePanel.showColumn(FamiliesTablePanel.COLUMN_ORGANISM, isSelected);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableViewOrganism = isSelected;
            }
            
            setSize();
        }
        else if (event.getActionCommand().equals("Proteins"))
        {
            // display selected family proteins
            showProteinsList();
        }
        else if (event.getActionCommand().equals("Peptides"))
        {
            // display selected family peptides
            showPeptidesList();
        }
        else if (event.getActionCommand().equals("Queries"))
        {
            // display selected family queries
            showQueriesList();
        }
        else if (event.getActionCommand().equals("Remove"))
        {
            // remove the selected families from the experiment
            int removeType = MScanGuiTools.showInternalOptionDialog(mParent, "Are you sure you want to remove the selected families?", "Remove",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, new String[] {"Yes", "Yes (without undo)", "No"}, "No");
            
            // With the three labels, the returned index 0, 1 or 2 lines up with YES_OPTION,
            // NO_OPTION and CANCEL_OPTION, as in JOptionPane option dialogs. Choosing "No" is
            // therefore caught by the CANCEL_OPTION test, and closing the dialog is caught by
            // CLOSED_OPTION.
            if ((removeType != JOptionPane.CANCEL_OPTION) && (removeType != JOptionPane.CLOSED_OPTION))
            {
                // "Yes" (YES_OPTION) picks UNDO_SET; "Yes (without undo)" (NO_OPTION) picks
                // UNDO_RESET.
                UndoWorker removeWorker = new UndoWorker((MScan) mParent, removeType == JOptionPane.YES_OPTION? UndoWorker.UNDO_SET : UndoWorker.UNDO_RESET);
                // Registering this frame makes workerFinished run when the worker completes; the
                // rows are removed there, not here.
                removeWorker.addWorkerListener(this);
                removeWorker.start();
            }
        }
        else if (event.getActionCommand().equals("Sample"))
        {
            // sort by sample
            mTablePanel.mSortMode = FamiliesTablePanel.SORT_NONE;
            // Sample order is applied by setting SORT_NONE directly and rebuilding through
            // updateTable, instead of through sortTable like the other sort keys. updateTable can
            // close the frame if no families remain.
            updateTable();
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableSort = FamiliesTablePanel.SORT_NONE;
            }
        }
        else if (event.getActionCommand().equals("ID"))
        {
            // sort by ID
            MScanTableFrameWorker.sortTable(mParent, this, FamiliesTablePanel.SORT_ID);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableSort = FamiliesTablePanel.SORT_ID;
            }
        }
        else if (event.getActionCommand().equals("Name"))
        {
            // sort by name
            MScanTableFrameWorker.sortTable(mParent, this, FamiliesTablePanel.SORT_NAME);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableSort = FamiliesTablePanel.SORT_NAME;
            }
        }
        else if (event.getActionCommand().equals("Gene"))
        {
            // sort by gene
            MScanTableFrameWorker.sortTable(mParent, this, FamiliesTablePanel.SORT_GENE);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableSort = FamiliesTablePanel.SORT_GENE;
            }
        }
        else if (event.getActionCommand().equals("Organism"))
        {
            // sort by organism
            MScanTableFrameWorker.sortTable(mParent, this, FamiliesTablePanel.SORT_ORGANISM);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableSort = FamiliesTablePanel.SORT_ORGANISM;
            }
        }
        else if (event.getActionCommand().equals("Mean score"))
        {
            // sort by mean score
            MScanTableFrameWorker.sortTable(mParent, this, FamiliesTablePanel.SORT_SCORE);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableSort = FamiliesTablePanel.SORT_SCORE;
            }
        }
        else if (event.getActionCommand().equals("Mean proteins #"))
        {
            // sort by mean proteins number
            MScanTableFrameWorker.sortTable(mParent, this, FamiliesTablePanel.SORT_PROTEINS);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableSort = FamiliesTablePanel.SORT_PROTEINS;
            }
        }
        else if (event.getActionCommand().equals("Mean peptides #"))
        {
            // sort by mean peptides number
            MScanTableFrameWorker.sortTable(mParent, this, FamiliesTablePanel.SORT_PEPTIDES);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableSort = FamiliesTablePanel.SORT_PEPTIDES;
            }
        }
        else if (event.getActionCommand().equals("Mean coverage"))
        {
            // sort by mean coverage
            MScanTableFrameWorker.sortTable(mParent, this, FamiliesTablePanel.SORT_COVERAGE);
            if (mConfig.mRememberTableView)
            {
                mConfig.mFamiliesTableSort = FamiliesTablePanel.SORT_COVERAGE;
            }
        }
        else
        {
            // let the super class handle the remaining commands
            super.actionPerformed(event);
        }
    }
    
    
    /**
     * Worker stopped listener
     * 
     * @param worker worker
     */
    public void workerFinished(MScanWorker worker)
    {
        // Only UndoWorker completions are handled here; any other worker finishing is ignored.
        if (worker instanceof UndoWorker)
        {
            // If removeRows returns true, the frame is only resized; if it returns false, the
            // frame closes. The steps after this run in both cases.
            if (mTablePanel.removeRows())
            {
                setSize();
            }
            else
            {
                close();
            }
            // Other open tables are refreshed even when this frame has just closed, so they stop
            // showing the removed families.
            mDesktop.updateTables(this);
            // The experiment is flagged as modified and selected again in the main window after
            // the removal.
            mExperiment.setModified(true);
            ((MScan)mParent).selectExperiment();
            // The worker's glass panel is deactivated last, after the tables and experiment are
            // already updated.
            worker.mGlassPanel.deactivate(true);
        }
    }
    
    
    /**
     * Getter for the table panel
     * 
     * @return table panel
     */
    @Override
    public MScanTablePanel getTablePanel()
    {
        // Returns null if called before doGui has created the panel.
        return mTablePanel;
    }
    
    
    /**
     * Update the data table and frame title
     */
    public void updateTable()
    {
        if (getCurrentIndex() == null)
        {
            // close list if all the selected indexes have been removed
            close();
        }
        else if (mTablePanel.updateTable())
        {
            // A successful update rebuilds the title and the popup, so the radio selections match
            // the panel's current view and sort modes. The size is then fitted to the new rows.
            setTitle();
            setPopupMenu();
            setSize();
        }
        else
        {
            // close list if currently selected group/sample
            // does not contain any identified families
            close();
        }
    }
    
    
    /**
     * Callback function to handle group name change
     */
    public void updateNames()
    {
        // The title is set before the panel header is updated.
        setTitle();
        mTablePanel.updateHeader();
    }
    
    
    /**
     * Function to set the location of the table in the desktop
     */
    public void setLocation()
    {
        // place the frame in the top right corner of the desktop
        setLocation(mDesktop.getSize().width - getSize().width, 0);
    }
    
    
    /**
     * Get selected families
     * 
     * @return  vector of instances of MsMsProteinFamily
     */
    public Vector<MsMsProteinFamily> getSelectedFamilies()
    {
        return mTablePanel.getSelectedFamilies();
    }
    
    
    /**
     * Get selected proteins
     * 
     * @return  vector of instances of MsMsProteinHit
     */
    public Vector<MsMsProteinHit> getSelectedProteins()
    {
        // Delegates to the panel, which derives the proteins from the selected rows.
        return mTablePanel.getSelectedProteins();
    }
    
    
    /**
     * Get selected peptides
     * 
     * @return  vector of instances of MsMsPeptideHit
     */
    public Vector<MsMsPeptideHit> getSelectedPeptides()
    {
        return mTablePanel.getSelectedPeptides();
    }
    
    
    /**
     * Display the proteins list of the selected families
     */
    public void showProteinsList()
    {
        Vector<MsMsProteinHit> selectedProteins;
        
        // Nothing opens when the selection yields no proteins.
        if ((selectedProteins = mTablePanel.getSelectedProteins()).size() > 0)
        {
            Vector<MsMsProteinFamily> selectedFamilies = mTablePanel.getSelectedFamilies();
            // Title example: one family with id 12 gives "family 12"; three families whose first
            // has id 4 give "families 4, ...". Reading get(0) assumes at least one family is
            // selected whenever proteins are.
            StringBuffer titleBuffer = new StringBuffer(selectedFamilies.size() == 1? "family " : "families ");
            titleBuffer.append(selectedFamilies.get(0).getId());
            titleBuffer.append(selectedFamilies.size() == 1? "" : ", ...");
            
            // The new frame receives this frame's group and sample as its targets and is shown
            // through createTable.
            MScanTableFrameWorker.createTable(mParent, new ProteinsTableFrame(mDesktop, new int[] {mGroup, mSample}, selectedProteins, titleBuffer.toString()));
        }
    }
    
    
    /**
     * Display the peptides list of the selected families
     */
    public void showPeptidesList()
    {
        Vector<MsMsPeptideHit> selectedPeptides;
        
        // Nothing opens when the selection yields no peptides.
        if ((selectedPeptides = mTablePanel.getSelectedPeptides()).size() > 0)
        {
            Vector<MsMsProteinFamily> selectedFamilies = mTablePanel.getSelectedFamilies();
            StringBuffer titleBuffer = new StringBuffer(selectedFamilies.size() == 1? "family " : "families ");
            titleBuffer.append(selectedFamilies.get(0).getId());
            titleBuffer.append(selectedFamilies.size() == 1? "" : ", ...");
            
            // A null second argument is passed to PeptidesTableFrame, and the targets come third.
            MScanTableFrameWorker.createTable(mParent, new PeptidesTableFrame(mDesktop, null, new int[] {mGroup, mSample}, selectedPeptides, titleBuffer.toString()));
        }
    }
    
    
    /**
     * Display the queries list of the selected families
     */
    public void showQueriesList()
    {
        Vector<MsMsPeptideHit> selectedPeptides;
        
        // Here a null vector from the panel is also checked before its size is read.
        if ((selectedPeptides = mTablePanel.getSelectedPeptides()) != null && selectedPeptides.size() > 0)
        {
            Vector<MsMsProteinFamily> selectedFamilies = mTablePanel.getSelectedFamilies();
            StringBuffer titleBuffer = new StringBuffer(selectedFamilies.size() == 1? "family " : "families ");
            titleBuffer.append(selectedFamilies.get(0).getId());
            titleBuffer.append(selectedFamilies.size() == 1? "" : ", ...");
            
            // QueriesTableFrame takes the peptides before the targets array, unlike the two list
            // frames above.
            MScanTableFrameWorker.createTable(mParent, new QueriesTableFrame(mDesktop, selectedPeptides, new int[] {mGroup, mSample}, titleBuffer.toString()));
        }
    }
    
    
    /**
     * Set the title of the frame
     */
    public void setTitle()
    {
        // Example: mTitleString "run A" and object title "X" give "Families list (run A): X"; a
        // null or empty mTitleString gives "Families list: X".
        StringBuffer titleBuffer = new StringBuffer("Families list");
        
        if ((mTitleString != null) && (mTitleString.length() != 0))
        {
            titleBuffer.append(" (");
            titleBuffer.append(mTitleString);
            titleBuffer.append(")");
        }
        titleBuffer.append(": ");
        titleBuffer.append(getObjectTitle());
        
        // Hands the text to the inherited setTitle(String), not to this no-argument overload.
        super.setTitle(titleBuffer.toString());
    }
    
    
    /**
     * Create the frame's GUI elements
     * 
     * @return false if the table contains no rows
     */
    public boolean doGui()
    {
        // Stays true unless the new panel has no rows.
        boolean gui = true;
        
        mTablePanel = new FamiliesTablePanel(this);
        // With no rows, nothing is added to the frame and false is returned, leaving the caller to
        // decide what to do with the empty frame.
        if (mTablePanel.getTable().getRowCount() == 0)
        {
            gui = false;
        }
        else
        {
            // Content, popup, listener, title and close behaviour are set up only for a non-empty
            // table.
            getContentPane().add(mTablePanel);

            // set the popup menu
            setPopupMenu();
            mTablePanel.mPopupMenu = mPopupMenu;

            // The frame listens to its own component events.
            addComponentListener(this);

            // set the frame title
            setTitle();

            // set the operation when the frame is closed
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        }
        
        return gui;
    }
    
    
    /**
     * Set the popup menu
     */
    private void setPopupMenu()
    {
        JMenu viewPopup;
        JMenuItem scorePopup;
        JMenuItem peptidesPopup;
        JMenuItem queriesPopup;
        JMenuItem proteinsPopup;
        JMenu sortPopup;
        JMenuItem samplePopup;
        JMenu listPopup;
        JMenu quantitationPopup;
        JRadioButtonMenuItem proteinsCountPopup;
        JRadioButtonMenuItem peptidesCountPopup;
        JRadioButtonMenuItem queriesCountPopup;
        JRadioButtonMenuItem coveragePopup;
        JRadioButtonMenuItem spectralCountPopup;
        JRadioButtonMenuItem scorePeptidesCountPopup;
        
        JMenuItem familyInfoPopup;
        
        JMenuItem removePopup;
        JMenuItem exportPopup;
        JMenuItem closePopup;

        JCheckBoxMenuItem geneColumnPopup;
        JCheckBoxMenuItem organismColumnPopup;
        
        ButtonGroup group;

        // A new popup replaces the old one on each call; the previous items and their listeners
        // are dropped with it.
        mPopupMenu = new JPopupMenu();

        // view panel
        viewPopup = new JMenu("View...");
        mPopupMenu.add(viewPopup);
        
        // view options
        mViewMenuGroup = new ButtonGroup();
        
        // Each view item is checked only when its mode equals the panel's current view mode, so
        // the group shows the mode that is actually displayed.
        proteinsCountPopup = new JRadioButtonMenuItem("Proteins #");
        proteinsCountPopup.addActionListener(this);
        if (mTablePanel.mViewMode == FamiliesTableObject.VIEW_PROTEINS)
        {
            proteinsCountPopup.setSelected(true);
        }
        viewPopup.add(proteinsCountPopup);
        mViewMenuGroup.add(proteinsCountPopup);
        
        peptidesCountPopup = new JRadioButtonMenuItem("Peptides #");
        peptidesCountPopup.addActionListener(this);
        if (mTablePanel.mViewMode == FamiliesTableObject.VIEW_PEPTIDES)
        {
            peptidesCountPopup.setSelected(true);
        }
        viewPopup.add(peptidesCountPopup);
        mViewMenuGroup.add(peptidesCountPopup);
        
        queriesCountPopup = new JRadioButtonMenuItem("Queries #");
        queriesCountPopup.addActionListener(this);
        if (mTablePanel.mViewMode == FamiliesTableObject.VIEW_QUERIES)
        {
            queriesCountPopup.setSelected(true);
        }
        viewPopup.add(queriesCountPopup);
        mViewMenuGroup.add(queriesCountPopup);
        
        scorePopup = new JRadioButtonMenuItem("Score");
        scorePopup.addActionListener(this);
        if (mTablePanel.mViewMode == FamiliesTableObject.VIEW_SCORE)
        {
            scorePopup.setSelected(true);
        }
        viewPopup.add(scorePopup);
        // Every item is added both to its submenu and to the radio group; the group alone keeps
        // the choices mutually exclusive.
        mViewMenuGroup.add(scorePopup);
        
        scorePeptidesCountPopup = new JRadioButtonMenuItem("Score (peptides #)");
        scorePeptidesCountPopup.addActionListener(this);
        if (mTablePanel.mViewMode == FamiliesTableObject.VIEW_SCORE_PEPTIDES)
        {
            scorePeptidesCountPopup.setSelected(true);
        }
        viewPopup.add(scorePeptidesCountPopup);
        mViewMenuGroup.add(scorePeptidesCountPopup);

        coveragePopup = new JRadioButtonMenuItem("Coverage");
        coveragePopup.addActionListener(this);
        if (mTablePanel.mViewMode == FamiliesTableObject.VIEW_COVERAGE)
        {
            coveragePopup.setSelected(true);
        }
        viewPopup.add(coveragePopup);
        mViewMenuGroup.add(coveragePopup);


        // quantitation panel
        quantitationPopup = new JMenu("Quantitation...");
        mPopupMenu.add(quantitationPopup);
        
        // spectral count option
        spectralCountPopup = new JRadioButtonMenuItem("Spectral count");
        // This item joins mViewMenuGroup even though it lives in the Quantitation submenu, so
        // choosing it unchecks whatever View item was checked.
        spectralCountPopup.addActionListener(this);
        if (mTablePanel.mViewMode == FamiliesTableObject.VIEW_SC)
        {
            spectralCountPopup.setSelected(true);
        }
        quantitationPopup.add(spectralCountPopup);
        mViewMenuGroup.add(spectralCountPopup);
        
        // iTRAQ menu
        mITraqPopup = new JMenu("iTRAQ");
        quantitationPopup.add(mITraqPopup);
        // The iTRAQ submenu is added disabled and gets no items here.
        mITraqPopup.setEnabled(false);

        mPopupMenu.addSeparator();
        
        // sort by panel
        sortPopup = new JMenu("Sort by...");
        mPopupMenu.add(sortPopup);
        
        // sort options
        group = new ButtonGroup();
        
        // Sort items use their own local group. "Sample" stands for SORT_NONE, the order without
        // sorting.
        samplePopup = new JRadioButtonMenuItem("Sample");
        samplePopup.addActionListener(this);
        if (mTablePanel.mSortMode == FamiliesTablePanel.SORT_NONE)
        {
            samplePopup.setSelected(true);
        }
        sortPopup.add(samplePopup);
        group.add(samplePopup);
        
        sortPopup.addSeparator();
        
        JRadioButtonMenuItem idPopup = new JRadioButtonMenuItem("ID");
        idPopup.addActionListener(this);
        if (mTablePanel.mSortMode == FamiliesTablePanel.SORT_ID)
        {
            idPopup.setSelected(true);
        }
        sortPopup.add(idPopup);
        group.add(idPopup);
        
        JRadioButtonMenuItem namePopup = new JRadioButtonMenuItem("Name");
        namePopup.addActionListener(this);
        if (mTablePanel.mSortMode == FamiliesTablePanel.SORT_NAME)
        {
            namePopup.setSelected(true);
        }
        sortPopup.add(namePopup);
        group.add(namePopup);
        
        JRadioButtonMenuItem genePopup = new JRadioButtonMenuItem("Gene");
        genePopup.addActionListener(this);
        if (mTablePanel.mSortMode == FamiliesTablePanel.SORT_GENE)
        {
            genePopup.setSelected(true);
        }
        sortPopup.add(genePopup);
        group.add(genePopup);
        
        JRadioButtonMenuItem organismPopup = new JRadioButtonMenuItem("Organism");
        organismPopup.addActionListener(this);
        if (mTablePanel.mSortMode == FamiliesTablePanel.SORT_ORGANISM)
        {
            organismPopup.setSelected(true);
        }
        sortPopup.add(organismPopup);
        group.add(organismPopup);
        
        sortPopup.addSeparator();
        
        // The items after this separator sort by per-family mean values.
        JRadioButtonMenuItem meanScorePopup = new JRadioButtonMenuItem("Mean score");
        meanScorePopup.addActionListener(this);
        if (mTablePanel.mSortMode == FamiliesTablePanel.SORT_SCORE)
        {
            meanScorePopup.setSelected(true);
        }
        sortPopup.add(meanScorePopup);
        group.add(meanScorePopup);
        
        JRadioButtonMenuItem meanProteinsCountPopup = new JRadioButtonMenuItem("Mean proteins #");
        meanProteinsCountPopup.addActionListener(this);
        if (mTablePanel.mSortMode == FamiliesTablePanel.SORT_PROTEINS)
        {
            meanProteinsCountPopup.setSelected(true);
        }
        sortPopup.add(meanProteinsCountPopup);
        group.add(meanProteinsCountPopup);
        
        JRadioButtonMenuItem meanPeptidesCountPopup = new JRadioButtonMenuItem("Mean peptides #");
        meanPeptidesCountPopup.addActionListener(this);
        if (mTablePanel.mSortMode == FamiliesTablePanel.SORT_PEPTIDES)
        {
            meanPeptidesCountPopup.setSelected(true);
        }
        sortPopup.add(meanPeptidesCountPopup);
        group.add(meanPeptidesCountPopup);
        
        JRadioButtonMenuItem meanCoveragePopup = new JRadioButtonMenuItem("Mean coverage");
        meanCoveragePopup.addActionListener(this);
        if (mTablePanel.mSortMode == FamiliesTablePanel.SORT_COVERAGE)
        {
            meanCoveragePopup.setSelected(true);
        }
        sortPopup.add(meanCoveragePopup);
        group.add(meanCoveragePopup);
        
        // columns menu
        JMenu columnsPopup = new JMenu("Columns...");
        mPopupMenu.add(columnsPopup);

        // create the menu items
        geneColumnPopup = new JCheckBoxMenuItem("Gene column");
        // Check states are read from config, which actionPerformed updates only when
        // mRememberTableView is set.
        geneColumnPopup.setSelected(mConfig.mFamiliesTableViewGene);
        geneColumnPopup.addActionListener(this);
        columnsPopup.add(geneColumnPopup);

        organismColumnPopup = new JCheckBoxMenuItem("Organism column");
        // Same as the gene column item, using the organism config flag.
        organismColumnPopup.setSelected(mConfig.mFamiliesTableViewOrganism);
        organismColumnPopup.addActionListener(this);
        columnsPopup.add(organismColumnPopup);

        mPopupMenu.addSeparator();
        
        // list panel
        listPopup = new JMenu("List...");
        mPopupMenu.add(listPopup);
        
        // queries popup
        queriesPopup = new JMenuItem("Queries");
        queriesPopup.addActionListener(this);
        listPopup.add(queriesPopup);

        // peptide popup
        peptidesPopup = new JMenuItem("Peptides");
        peptidesPopup.addActionListener(this);
        listPopup.add(peptidesPopup);

        // proteins popup
        proteinsPopup = new JMenuItem("Proteins");
        proteinsPopup.addActionListener(this);
        listPopup.add(proteinsPopup);

        // family info popup
        familyInfoPopup = new JMenuItem("Family info");
        // "Family info" is disabled and is not matched in this class's actionPerformed.
        familyInfoPopup.setEnabled(false);
        familyInfoPopup.addActionListener(this);
        mPopupMenu.add(familyInfoPopup);
        
        // remove popup
        removePopup = new JMenuItem("Remove");
        removePopup.addActionListener(this);
        mPopupMenu.add(removePopup);
        
        mPopupMenu.addSeparator();
        
        // save popup
        exportPopup = new JMenuItem("Save");
        exportPopup.addActionListener(this);
        mPopupMenu.add(exportPopup);
        
        mPopupMenu.addSeparator();
        
        // close popup
        closePopup = new JMenuItem("Close");
        closePopup.addActionListener(this);
        mPopupMenu.add(closePopup);
        
        // The panel receives the new popup on every rebuild, not only when doGui first builds it.
        mTablePanel.mPopupMenu = mPopupMenu;
    }
}
