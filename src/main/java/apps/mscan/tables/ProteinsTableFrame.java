/*
 * Shows the protein hits of one group and sample in an internal desktop frame, and handles every
 * user action on them through a popup menu. doGui builds the table panel and the popup menu, and
 * it must run before actionPerformed, because both read mTablePanel and mITraqPopup, which only
 * doGui sets. actionPerformed dispatches on the menu item's action command. View and sort choices
 * go to the panel and, if enabled, into the configuration; lists, graphs, PTM sites, coverage and
 * removal either open new table frames directly or start background workers with this frame as
 * listener. workerFinished then completes each job by worker type, opening result frames or
 * refreshing the table after a removal.
 */
package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.ProteinInfoFrame;
import apps.mscan.plots.ProteinCoverageFrame;
import apps.mscan.workers.SequencesImportWorker;
import apps.mscan.workers.UndoWorker;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.graphs.MsMsGraphTools;
import ixvevo.ms.msms.graphs.MsMsGraphWorker;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.plots.MscanIntGraphPlotFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;
import ixvevo.ui.threads.MScanWorker;

/** This class extends MascotScanTableFrame and provides an implementation to handle proteins list.
  **/
public final class ProteinsTableFrame
    extends MascotScanTableFrame
{
    /**
     * Protein hits handed in by the caller; the frame keeps the reference and does not read it in
     * the code shown here.
     */
    protected Vector<MsMsProteinHit> mProteinsList;

    /**
     * Table panel that owns rows, selection, view mode and sort mode; it stays null until doGui
     * creates it, so every method that touches it assumes doGui has already run.
     */
    protected ProteinsTablePanel mTablePanel;
    /**
     * The iTRAQ submenu under Quantitation; actionPerformed maps the position of an item in it to
     * a view mode, and setPopupMenu replaces it on every rebuild.
     */
    protected JMenu mITraqPopup;

    /**
     * Radio group shared by the View items and the Spectral count item, so only one view mode
     * shows as selected across both submenus.
     */
    protected ButtonGroup mViewMenuGroup;

/** Class constructor. **/

    public ProteinsTableFrame( MScanDesktopPane desktop, int[] indexes, Vector<MsMsProteinHit> proteins, String titleString )
    {
        // Passes the title prefix and the group/sample index pair to the base frame; the panel and
        // menus are built later by doGui, not here.
        super( desktop, "Proteins list: ", indexes );

        // Fields are reset to null and then assigned, so mTablePanel and mITraqPopup stay null
        // until doGui and setPopupMenu run.
        mProteinsList = null;

        mTablePanel = null;
        mITraqPopup = null;

        mViewMenuGroup = null;

        // The extra title text stored here is appended in brackets by setTitle when it is
        // non-empty.
        mProteinsList = proteins;
        mTitleString = titleString;
    }

/** Action handler. **/

    public void actionPerformed( ActionEvent event )
    {
        // iTRAQ view modes follow the fixed view modes
        for ( int i = 0; i < mITraqPopup.getMenuComponentCount(); i++ )
        {
            // Matches the event source against each iTRAQ item by identity; item i selects view
            // mode VIEW_ITRAQ + i, so the third item (i = 2) gives VIEW_ITRAQ + 2. Returning here
            // keeps the action-command chain below from also handling the event.
            if ( event.getSource() == mITraqPopup.getItem( i ) )
            {
                // Fixed view modes change only the panel's display mode and do not rebuild the
                // popup menu.
                mTablePanel.setViewMode( ProteinsTableObject.VIEW_ITRAQ + i );

                // The choice is written to the configuration only while remembering table views is
                // enabled; otherwise it lasts only for this frame.
                if ( mConfig.mRememberTableView )
                    mConfig.mProteinsTableView = ( ProteinsTableObject.VIEW_ITRAQ + i );

                return;
            }
        }

        // Everything from here is matched on the menu item's text, so renaming an item in
        // setPopupMenu without changing the matching string here silently sends the event to the
        // base class.
        if ( event.getActionCommand().equals( "Score" ) )
        {
            mTablePanel.setViewMode( ProteinsTableObject.VIEW_SCORE );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableView = ProteinsTableObject.VIEW_SCORE;
        }
        else if ( event.getActionCommand().equals( "Peptides #" ) )
        {
            mTablePanel.setViewMode( ProteinsTableObject.VIEW_PEPTIDES );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableView = ProteinsTableObject.VIEW_PEPTIDES;
        }
        else if ( event.getActionCommand().equals( "Queries #" ) )
        {
            mTablePanel.setViewMode( ProteinsTableObject.VIEW_QUERIES );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableView = ProteinsTableObject.VIEW_QUERIES;
        }

        else if ( event.getActionCommand().equals( "Coverage" ) )
        {
            mTablePanel.setViewMode( ProteinsTableObject.VIEW_COVERAGE );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableView = ProteinsTableObject.VIEW_COVERAGE;
        }

        else if ( event.getActionCommand().equals( "Score (peptides #)" ) )
        {
            mTablePanel.setViewMode( ProteinsTableObject.VIEW_SCORE_PEPTIDES );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableView = ProteinsTableObject.VIEW_SCORE_PEPTIDES;
        }

        else if ( event.getActionCommand().equals( "Spectral count" ) )
        {
            mTablePanel.setViewMode( ProteinsTableObject.VIEW_SC );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableView = ProteinsTableObject.VIEW_SC;
        }

        // show/hide mass column
        else if ( event.getActionCommand().equals( "Mass column" ) )
        {
            // The source is cast to a check box because only the Columns submenu items carry these
            // commands; its new checked state decides whether the column is shown.
            boolean isSelected = (( JCheckBoxMenuItem )event.getSource()).isSelected();

            // The column's visibility follows the check box, and the frame is resized afterwards
            // because the table width changes.
            mTablePanel.showColumn( ProteinsTablePanel.COLUMN_MASS, isSelected );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableViewMass = isSelected;

            // Re-fits the frame to the table after a column has been added or removed.
            setSize();
        }

        // show/hide gene column
        else if ( event.getActionCommand().equals( "Gene column" ) )
        {
            // Same toggle pattern as the mass column, applied to the gene column and its
            // configuration flag.
            boolean isSelected = (( JCheckBoxMenuItem )event.getSource()).isSelected();

            mTablePanel.showColumn( ProteinsTablePanel.COLUMN_GENE, isSelected );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableViewGene = isSelected;

            setSize();
        }

        // show/hide organism column
        else if ( event.getActionCommand().equals( "Organism column" ) )
        {
            // Same toggle pattern, applied to the organism column and its configuration flag.
            boolean isSelected = (( JCheckBoxMenuItem )event.getSource()).isSelected();

            mTablePanel.showColumn( ProteinsTablePanel.COLUMN_ORGANISM, isSelected );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableViewOrganism = isSelected;

            setSize();
        }

        // show/hide family column
        else if ( event.getActionCommand().equals( "Family column" ) )
        {
            // Same toggle pattern, applied to the family column and its configuration flag.
            boolean isSelected = (( JCheckBoxMenuItem )event.getSource()).isSelected();

            mTablePanel.showColumn( ProteinsTablePanel.COLUMN_FAMILY, isSelected );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableViewFamily = isSelected;

            setSize();
        }

        else if ( event.getActionCommand().equals( "Peptides" ) )
            showPeptidesList();

        else if ( event.getActionCommand().equals( "Queries" ) )
            showQueriesList();

        else if ( event.getActionCommand().equals( "Prot. families" ) )
            showFamiliesList();

        else if ( event.getActionCommand().equals( "PTM sites" ) )
            showPtmSitesList();

        else if ( event.getActionCommand().equals( "Protein-protein" ) || event.getActionCommand().equals( "Protein-peptide" ) )
        {
            // Builds a graph from all samples of this frame's group and sample, and marks the
            // proteins currently selected in the table.
            MsMsGraphWorker worker = new MsMsGraphWorker( mParent, mExperiment.getSamples( mGroup, mSample ) );

            // Protein-protein gives graph type 0 and Protein-peptide gives type 1; workerFinished
            // reads the type back to name the graph and pick its style.
            worker.setGraphType( event.getActionCommand().equals( "Protein-protein" )? 0 : 1 );
            worker.setFullDependecies( true );
            worker.setMarkSelected( true );
            worker.setSelectedProteins( mTablePanel.getSelectedProteins() );

            // Locks the GUI behind the glass pane and prepares a 0–100 progress range before
            // starting; workerFinished undoes the glass pane and status bar.
            worker.mGlassPanel.activate( true, true );
            worker.mStatusBar.setRange( 0, 100 );
            worker.addWorkerListener( this );

            worker.mStatusBar.setStatus( "Creating graph...", 0 );
            worker.start();
        }

        else if ( event.getActionCommand().equals( "Protein info" ) )
            showProteinInfo();

        else if ( event.getActionCommand().equals( "Sequence coverage" ) )
            showSequenceCoverage();

        else if ( event.getActionCommand().equals( "Remove" ) )
        {
            // The three options map to dialog return indices 0, 1 and 2. With YES_NO_CANCEL_OPTION
            // these equal YES_OPTION, NO_OPTION and CANCEL_OPTION, so choosing "No" reads as a
            // cancel.
            String[] options = new String[]{ "Yes", "Yes (without undo)", "No" };
            int option = -1;

            option = MScanGuiTools.showInternalOptionDialog( mParent, "Are you sure you want to remove the selected proteins?",
                                                             "Remove", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2] );

            // Nothing happens on "No" (index 2) or when the dialog is closed; both "Yes" variants
            // go on to remove the proteins.
            if ( option != JOptionPane.CANCEL_OPTION && option != JOptionPane.CLOSED_OPTION )
            {
                // "Yes" (0, YES_OPTION) starts the worker in UNDO_SET mode, and "Yes (without
                // undo)" (1) starts it in UNDO_RESET mode; the table rows are removed only later,
                // in workerFinished.
                UndoWorker worker = new UndoWorker(( MScan )mParent, ( option == JOptionPane.YES_OPTION )? UndoWorker.UNDO_SET : UndoWorker.UNDO_RESET );

                worker.addWorkerListener( this );
                worker.start();
            }
        }

        else if ( event.getActionCommand().equals( "Sample" ) )
        {
            // "Sample" restores the original order by clearing the sort mode and refreshing in
            // place, while the other sort keys go through the sort helper with this frame and the
            // chosen key.
            mTablePanel.mSortMode = ProteinsTablePanel.SORT_NONE;
            updateTable();

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableSort = ProteinsTablePanel.SORT_NONE;
        }

        else if ( event.getActionCommand().equals( "ID" ) )
        {
            // Each of these sort branches passes a different SORT_ constant to the same helper and
            // records that same constant when remembering is enabled.
            MScanTableFrameWorker.sortTable( mParent, this, ProteinsTablePanel.SORT_ID );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableSort = ProteinsTablePanel.SORT_ID;
        }

        else if ( event.getActionCommand().equals( "Name" ) )
        {
            MScanTableFrameWorker.sortTable( mParent, this, ProteinsTablePanel.SORT_NAME );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableSort = ProteinsTablePanel.SORT_NAME;
        }

        else if ( event.getActionCommand().equals( "Family" ) )
        {
            MScanTableFrameWorker.sortTable( mParent, this, ProteinsTablePanel.SORT_FAMILY );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableSort = ProteinsTablePanel.SORT_FAMILY;
        }

        else if ( event.getActionCommand().equals( "Gene" ) )
        {
            MScanTableFrameWorker.sortTable( mParent, this, ProteinsTablePanel.SORT_GENE );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableSort = ProteinsTablePanel.SORT_GENE;
        }

        else if ( event.getActionCommand().equals( "Organism" ) )
        {
            MScanTableFrameWorker.sortTable( mParent, this, ProteinsTablePanel.SORT_ORGANISM );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableSort = ProteinsTablePanel.SORT_ORGANISM;
        }

        else if ( event.getActionCommand().equals( "Mass" ) )
        {
            MScanTableFrameWorker.sortTable( mParent, this, ProteinsTablePanel.SORT_MASS );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableSort = ProteinsTablePanel.SORT_MASS;
        }

        else if ( event.getActionCommand().equals( "Mean score" ) )
        {
            MScanTableFrameWorker.sortTable( mParent, this, ProteinsTablePanel.SORT_SCORE );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableSort = ProteinsTablePanel.SORT_SCORE;
        }

        else if ( event.getActionCommand().equals( "Mean peptides #" ) )
        {
            MScanTableFrameWorker.sortTable( mParent, this, ProteinsTablePanel.SORT_PEPTIDES );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableSort = ProteinsTablePanel.SORT_PEPTIDES;
        }

        else if ( event.getActionCommand().equals( "Mean coverage" ) )
        {
            MScanTableFrameWorker.sortTable( mParent, this, ProteinsTablePanel.SORT_COVERAGE );

            if ( mConfig.mRememberTableView )
                mConfig.mProteinsTableSort = ProteinsTablePanel.SORT_COVERAGE;
        }

        else
            super.actionPerformed( event );
    }

/** Worker handler. **/

    public void workerFinished( MScanWorker worker )
    {
        // These cleanup steps run for every worker type, before the type-specific handling, so the
        // GUI is unlocked even when nothing else follows.
        worker.mGlassPanel.setWaitCursor( false );
        worker.mStatusBar.resetStatus();
        worker.mGlassPanel.deactivate( true );

        if ( worker instanceof UndoWorker )
        {
            // After a removal the panel drops the rows; if it reports false the frame closes,
            // otherwise it is re-fitted to the smaller table.
            if ( mTablePanel.removeRows() )
                setSize();

            else
                close();

            // Tells the desktop that the data changed, then flags the experiment as modified and
            // re-selects it in the main window, even when this frame has just closed.
            mDesktop.updateTables( this );

            mExperiment.setModified( true );
            (( MScan )mParent ).selectExperiment();
        }

        else if ( worker instanceof MsMsGraphWorker )
        {
            MsMsGraphWorker graphWorker = ( MsMsGraphWorker )worker;

            // Title example: a Protein-protein graph over selected proteins A and B reads "<type
            // name> graph (proteins A, B): <object title>"; the bracketed part is left out when no
            // selection was recorded.
            StringBuffer title = new StringBuffer( MsMsGraphTools.getGraphTypeName( graphWorker.getGraphType() ));
            title.append( " graph" );

            if ( graphWorker.getSelectedProteins() != null )
            {
                title.append( " (" );
                title.append( getTableTitle( graphWorker.getSelectedProteins() ));
                title.append( ")" );
            }
            title.append( ": " );
            title.append( getObjectTitle() );

            // Opens the result frame with the built graph and a style chosen from the application
            // class and the graph type.
            new MscanIntGraphPlotFrame( mDesktop, title.toString(), graphWorker.getGraph(), MsMsGraphTools.getGraphTypeCSS( mParent.getClass(), graphWorker.getGraphType() ));
        }

        else if ( worker instanceof SequencesImportWorker )
        {
            SequencesImportWorker seqWorker = ( SequencesImportWorker )worker;

            // The id set by showPtmSitesList or showSequenceCoverage tells which request this
            // import served; any other id is ignored.
            if ( seqWorker.getId().equals( "ptmSites" ))
            {
                // The PTM sites table gets the proteins returned by the import worker, not the
                // current table selection.
                MScanTableFrameWorker.createTable( mParent, new PTMSitesTableFrame( mDesktop, new int[]{ mGroup, mSample }, seqWorker.getProteinsList(),
                                                                                    getTableTitle( seqWorker.getProteinsList() )));
            }
            else if ( seqWorker.getId().equals( "seqCoverage" ))
            {
                MsMsProteinHit proteinHit = null;

                // Each guard stops the coverage view without a message: a null list, a null first
                // hit, or no stored protein info for its id. Only the first protein is used,
                // matching the single-protein list that showSequenceCoverage sends.
                if (( seqWorker.getProteinsList() != null ) && (( proteinHit = seqWorker.getProteinsList().get( 0 )) != null ) &&
                    ( mExperiment.getProteinInfo( proteinHit.getId() ) != null ))
                {
                    // Copies the sequence from the experiment's protein info onto the hit;
                    // coverage is drawn only if that sequence is non-null.
                    proteinHit.setSequence( mExperiment.getProteinInfo( proteinHit.getId() ).getSequence() );

                    if ( proteinHit.getSequence() != null )
                    {
                        LinkedHashMap<String,MsMsPeptideHit> molecularPeptides = null;

                        // Fills a fresh insertion-ordered map with this protein's peptides for the
                        // current group and sample, and attaches it to the hit before the coverage
                        // frame reads it.
                        mExperiment.getPeptides(( molecularPeptides = new LinkedHashMap<String,MsMsPeptideHit>() ), proteinHit, mGroup, mSample );
                        proteinHit.setPeptides( molecularPeptides );

                        // The coverage frame also gets the PTM symbol map built from the same
                        // samples, so modified residues can be labelled.
                        new ProteinCoverageFrame( mDesktop, proteinHit, PTMTools.getPtmSymbolsMap( mExperiment.getSamples( mGroup, mSample ))).show();
                    }
                }
            }
        }
    }

    public void workerError( MScanWorker worker, MScanException exception )
    {
        // Any worker failure is shown as an error dialog with the exception text and the
        // application name as title; the glass pane cleanup of workerFinished is not done here.
        MScanGuiTools.showInternalMessageDialog( mParent, exception.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null );
    }

/** Virtual methods implementation. **/

    // gets the table panel
    public MScanTablePanel getTablePanel(){ return mTablePanel; }

    // updates table
    public void updateTable()
    {
        // A null current index means the group or sample behind this table is gone, so the frame
        // closes instead of refreshing.
        if ( getCurrentIndex() == null )
        {
            close();
            return;
        }

        // When the panel refresh succeeds, the title, popup menu and size are all rebuilt because
        // names, modes and row count may have changed; a failed refresh closes the frame.
        if ( mTablePanel.updateTable() )
        {
            setTitle();
            setPopupMenu();
            setSize();
        }

        else
            close();
    }

    // update names
    public void updateNames(){
        // Only the names change here, so the title and column header are refreshed without
        // rebuilding the rows.
        setTitle();
        mTablePanel.updateHeader();
    }

    /**
     * Places the frame flush against the top-right corner of the desktop: with a 1200-pixel
     * desktop and a 400-pixel frame, x = 800 and y = 0.
     */
    public void setLocation(){ super.setLocation( mDesktop.getSize().width - getSize().width, 0 );}

    /**
     * The generic info request of the base frame opens the protein info view for the selected
     * protein.
     */
    protected void showInfo(){ showProteinInfo(); }

/** Tells the list of selected proteins. **/

    public Vector<MsMsProteinHit> getSelectedProteins(){ return mTablePanel.getSelectedProteins(); }

/** Tells the list of selected peptides. **/

    public Vector<MsMsPeptideHit> getSelectedPeptides(){ return mTablePanel.getSelectedPeptides(); }

/** Shows a peptides list. **/

    public void showPeptidesList()
    {
        Vector<MsMsPeptideHit> peptidesList = null;
        Vector<MsMsProteinHit> proteinsList = null;

        MsMsProteinHit proteinHit = null;

        // Nothing opens when the panel returns no peptide list for the current selection.
        if (( peptidesList = mTablePanel.getSelectedPeptides() ) != null )
        {
            proteinsList = mTablePanel.getSelectedProteins();

            // The peptides table is tied to a protein only when exactly one is selected; with two
            // or more it gets null and shows the pooled peptides.
            if ( proteinsList.size() == 1 )
                proteinHit = proteinsList.get( 0 );

            MScanTableFrameWorker.createTable( mParent, new PeptidesTableFrame( mDesktop, proteinHit, new int[]{ mGroup, mSample }, peptidesList, getTableTitle( proteinsList )) );
        }
    }

/** Shows a queries list. **/

    public void showQueriesList()
    {
        Vector<MsMsPeptideHit> peptidesList = null;
        Vector<MsMsProteinHit> proteinsList = null;

        // Same selection rule as showPeptidesList, but the queries table takes only the peptide
        // list and a title built from the selected proteins.
        if (( peptidesList = mTablePanel.getSelectedPeptides() ) != null )
        {
            proteinsList = mTablePanel.getSelectedProteins();

            MScanTableFrameWorker.createTable( mParent, new QueriesTableFrame( mDesktop, peptidesList, new int[]{ mGroup, mSample }, getTableTitle( proteinsList )) );
        }
    }

/** Shows a protein families list. **/

    public void showFamiliesList()
    {
        Vector familiesList = null;
        Vector<MsMsProteinHit> proteinsList = null;

        // The families list is read through size(), so the panel must return a non-null vector; an
        // empty one opens nothing.
        if (( familiesList = mTablePanel.getSelectedFamilies() ).size() > 0 )
        {
            proteinsList = mTablePanel.getSelectedProteins();

            MScanTableFrameWorker.createTable( mParent, new FamiliesTableFrame( mDesktop, new int[]{ mGroup, mSample }, familiesList, getTableTitle( proteinsList )) );
        }
    }

/** Shows a PTM sites list. **/

    public void showPtmSitesList()
    {
        Vector<MsMsProteinHit> proteinsList = null;

        // The sequences are fetched in the background with the decoy protein id from the
        // configuration and the experiment's database; the table itself opens in workerFinished
        // under the "ptmSites" id.
        if (( proteinsList = mTablePanel.getSelectedProteins() ) != null )
        {
            SequencesImportWorker seqWorker = new SequencesImportWorker( mParent, mExperiment, proteinsList, (( MScan )mParent ).mConfig.mDecoyProteinId, mExperiment.getDb() );

            seqWorker.setId( "ptmSites" );
            seqWorker.mGlassPanel.activate( true, true );
            seqWorker.addWorkerListener( this );
            seqWorker.mStatusBar.setRange( 0, 100 );
            seqWorker.lockGui( "Retrieving sequences..." );
            seqWorker.start();
        }
    }

/** Shows protein's info. **/

    public void showProteinInfo()
    {
        MsMsProteinHit proteinHit = null;

        LinkedHashMap<String,MsMsPeptideHit> peptides = null;

        // Opens info for a single selected protein only, and skips hits flagged as NA.
        if (( proteinHit = mTablePanel.getSelectedProtein() ) != null )
        {
            if ( !proteinHit.isNA() )
            {
                // Peptides for the current group and sample are gathered into an insertion-ordered
                // map and set on the hit before the info frame reads them.
                mExperiment.getPeptides(( peptides = new LinkedHashMap<String,MsMsPeptideHit>() ), proteinHit, mGroup, mSample );
                proteinHit.setPeptides( peptides );

                new ProteinInfoFrame( mDesktop, proteinHit );
            }
        }
    }

    /**
     * Starts a one-protein sequence import for the selected hit, skipping NA hits; the coverage
     * frame is opened later in workerFinished under the "seqCoverage" id.
     */
    public void showSequenceCoverage()
    {
        MsMsProteinHit proteinHit = null;

        if (( proteinHit = mTablePanel.getSelectedProtein() ) != null )
        {
            if ( !proteinHit.isNA() )
            {
                // The protein is wrapped in a one-element list because the import worker takes a
                // list; workerFinished reads back only its first entry.
                SequencesImportWorker seqWorker = new SequencesImportWorker( mParent, mExperiment, Arrays.asList( new MsMsProteinHit[]{ proteinHit }),
                                                                             (( MScan )mParent ).mConfig.mDecoyProteinId, mExperiment.getDb() );

                seqWorker.setId( "seqCoverage" );
                seqWorker.mGlassPanel.activate( true, true );
                seqWorker.addWorkerListener( this );
                seqWorker.mStatusBar.setRange( 0, 100 );
                seqWorker.lockGui( "Retrieving sequence..." );
                seqWorker.start();
            }
        }
    }

/** Builds a title from the ids of the listed proteins. **/

    private String getTableTitle( List<MsMsProteinHit> proteinsList )
    {
        // Title example: ids [A] give "protein A", [A, B] give "proteins A, B", and [A, B, C] give
        // "proteins A, B, ...". A null list gives an empty string, and a non-null list must hold
        // at least one protein because its first id is always read.
        StringBuffer title = new StringBuffer( "" );

        if ( proteinsList != null )
        {
            title.append( proteinsList.size() == 1? "protein " : "proteins " );
            title.append( proteinsList.get( 0 ).getId() );

            if ( proteinsList.size() >= 2 )
            {
                title.append( ", " );
                title.append( proteinsList.get( 1 ).getId() );
            }
            title.append( proteinsList.size() <= 2? "" : ", ..." );
        }
        return title.toString();
    }

/** Sets frame title. **/

    public void setTitle()
    {
        // Builds "Proteins list (<extra title>): <object title>"; the brackets are left out when
        // the stored title string is null or empty.
        StringBuffer title = new StringBuffer( "Proteins list" );

        if (( mTitleString != null ) && ( mTitleString.length() != 0 ))
        {
            title.append( " (" );
            title.append( mTitleString );
            title.append( ")" );
        }
        title.append( ": " );
        title.append( getObjectTitle() );

        super.setTitle( title.toString() );
    }

/** Builds GUI. **/

    public boolean doGui()
    {
        // The panel builds its rows from this frame, so it must exist before setPopupMenu, which
        // reads the panel's view and sort modes.
        mTablePanel = new ProteinsTablePanel( this );

        // Returning false when there are no rows lets the caller skip an empty frame; in that case
        // no menu, listener or title is set up.
        if ( mTablePanel.getTable().getRowCount() == 0 )
            return false;

        else
        {
            getContentPane().add( mTablePanel );
            setPopupMenu();

            addComponentListener( this );
            setTitle();

            // Closing the frame disposes of it rather than hiding it.
            setDefaultCloseOperation( JInternalFrame.DISPOSE_ON_CLOSE );

            return true;
        }
    }

/** Sets (or reset) popup menu. **/

    private void setPopupMenu()
    {
        // The menu is rebuilt from scratch on each call and handed to the panel too, so the panel
        // and the frame always share the same instance.
        mPopupMenu = new JPopupMenu();
        mTablePanel.mPopupMenu = mPopupMenu;

        JRadioButtonMenuItem menuItem = null;
        JMenu viewMenu = new JMenu( "View..." );

        mPopupMenu.add( viewMenu );

        // view menu sub items

        mViewMenuGroup = new ButtonGroup();

        menuItem = new JRadioButtonMenuItem( "Score" );
        menuItem.addActionListener( this );

        // Each radio item starts selected only if it matches the panel's current view mode, so
        // after updateTable the menu reflects the actual mode.
        if ( mTablePanel.mViewMode == ProteinsTableObject.VIEW_SCORE )
            menuItem.setSelected( true );

        viewMenu.add( menuItem );
        mViewMenuGroup.add( menuItem );

        menuItem = new JRadioButtonMenuItem( "Peptides #" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mViewMode == ProteinsTableObject.VIEW_PEPTIDES )
            menuItem.setSelected( true );

        viewMenu.add( menuItem );
        mViewMenuGroup.add( menuItem );

        menuItem = new JRadioButtonMenuItem( "Queries #" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mViewMode == ProteinsTableObject.VIEW_QUERIES )
            menuItem.setSelected( true );

        viewMenu.add( menuItem );
        mViewMenuGroup.add( menuItem );

        menuItem = new JRadioButtonMenuItem( "Score (peptides #)" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mViewMode == ProteinsTableObject.VIEW_SCORE_PEPTIDES )
            menuItem.setSelected( true );

        viewMenu.add( menuItem );
        mViewMenuGroup.add( menuItem );

        menuItem = new JRadioButtonMenuItem( "Coverage" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mViewMode == ProteinsTableObject.VIEW_COVERAGE )
            menuItem.setSelected( true );

        viewMenu.add( menuItem );
        mViewMenuGroup.add( menuItem );

        // quantitation

        JMenu quantitationMenu = new JMenu( "Quantitation..." );

        mPopupMenu.add( quantitationMenu );

        // Spectral count sits in the Quantitation submenu but joins the view group, so picking it
        // clears the View submenu's selection.
        menuItem = new JRadioButtonMenuItem( "Spectral count" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mViewMode == ProteinsTableObject.VIEW_SC )
            menuItem.setSelected( true );

        quantitationMenu.add( menuItem );
        mViewMenuGroup.add( menuItem );

        // A new, empty iTRAQ submenu is created on each rebuild; actionPerformed scans whatever
        // items it holds when an event arrives.
        mITraqPopup = new JMenu( "iTRAQ" );

        quantitationMenu.add( mITraqPopup );
        mPopupMenu.addSeparator();

        // Sort by

        JMenu sortMenu = new JMenu( "Sort by..." );

        mPopupMenu.add( sortMenu );

        // Sort items get their own group, separate from the view group, so one sort and one view
        // choice can be selected at the same time.
        ButtonGroup sortMenuGroup = new ButtonGroup();

        menuItem = new JRadioButtonMenuItem( "Sample" );
        menuItem.addActionListener( this );

        // "Sample" stands for SORT_NONE, the unsorted order restored by actionPerformed.
        if ( mTablePanel.mSortMode == ProteinsTablePanel.SORT_NONE )
            menuItem.setSelected( true );

        sortMenu.add( menuItem );
        sortMenuGroup.add( menuItem );

        sortMenu.addSeparator();

        menuItem = new JRadioButtonMenuItem( "ID" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mSortMode == ProteinsTablePanel.SORT_ID )
            menuItem.setSelected( true );

        sortMenu.add( menuItem );
        sortMenuGroup.add( menuItem );

        menuItem = new JRadioButtonMenuItem( "Name" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mSortMode == ProteinsTablePanel.SORT_NAME )
            menuItem.setSelected( true );

        sortMenu.add( menuItem );
        sortMenuGroup.add( menuItem );

        menuItem = new JRadioButtonMenuItem( "Family" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mSortMode == ProteinsTablePanel.SORT_FAMILY )
            menuItem.setSelected( true );

        sortMenu.add( menuItem );
        sortMenuGroup.add( menuItem );

        menuItem = new JRadioButtonMenuItem( "Gene" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mSortMode == ProteinsTablePanel.SORT_GENE )
            menuItem.setSelected( true );

        sortMenu.add( menuItem );
        sortMenuGroup.add( menuItem );

        menuItem = new JRadioButtonMenuItem( "Organism" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mSortMode == ProteinsTablePanel.SORT_ORGANISM )
            menuItem.setSelected( true );

        sortMenu.add( menuItem );
        sortMenuGroup.add( menuItem );

        menuItem = new JRadioButtonMenuItem( "Mass" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mSortMode == ProteinsTablePanel.SORT_MASS )
            menuItem.setSelected( true );

        sortMenu.add( menuItem );
        sortMenuGroup.add( menuItem );

        sortMenu.addSeparator();

        menuItem = new JRadioButtonMenuItem( "Mean score" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mSortMode == ProteinsTablePanel.SORT_SCORE )
            menuItem.setSelected( true );

        sortMenu.add( menuItem );
        sortMenuGroup.add( menuItem );

        menuItem = new JRadioButtonMenuItem( "Mean peptides #" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mSortMode == ProteinsTablePanel.SORT_PEPTIDES )
            menuItem.setSelected( true );

        sortMenu.add( menuItem );
        sortMenuGroup.add( menuItem );

        menuItem = new JRadioButtonMenuItem( "Mean coverage" );
        menuItem.addActionListener( this );

        if ( mTablePanel.mSortMode == ProteinsTablePanel.SORT_COVERAGE )
            menuItem.setSelected( true );

        sortMenu.add( menuItem );
        sortMenuGroup.add( menuItem );

        // show/hide columns

        JMenu editMenu = new JMenu( "Columns..." );

        mPopupMenu.add( editMenu );

        // edit menu sub items

        JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem( "Family column" );
        // Column check boxes start from the configuration flags, not from the panel, so they
        // follow the remembered settings when the menu is rebuilt.
        checkBoxMenuItem.setSelected( mConfig.mProteinsTableViewFamily );

        checkBoxMenuItem.addActionListener( this );
        editMenu.add( checkBoxMenuItem );

        checkBoxMenuItem = new JCheckBoxMenuItem( "Gene column" );
        checkBoxMenuItem.setSelected( mConfig.mProteinsTableViewGene );

        checkBoxMenuItem.addActionListener( this );
        editMenu.add( checkBoxMenuItem );

        checkBoxMenuItem = new JCheckBoxMenuItem( "Organism column" );
        checkBoxMenuItem.setSelected( mConfig.mProteinsTableViewOrganism );

        checkBoxMenuItem.addActionListener( this );
        editMenu.add( checkBoxMenuItem );

        checkBoxMenuItem = new JCheckBoxMenuItem( "Mass column" );
        checkBoxMenuItem.setSelected( mConfig.mProteinsTableViewMass );

        checkBoxMenuItem.addActionListener( this );
        editMenu.add( checkBoxMenuItem );

        mPopupMenu.addSeparator();

        JMenu listMenu = new JMenu( "List..." );

        mPopupMenu.add( listMenu );

        // Plain menu items that share this frame as listener; their texts are the action commands
        // matched in actionPerformed.
        listMenu.add( MScanGuiTools.createMenuItem( "Queries", this ));
        listMenu.add( MScanGuiTools.createMenuItem( "Peptides", this ));
        listMenu.add( MScanGuiTools.createMenuItem( "Prot. families", this ));
        listMenu.addSeparator();
        listMenu.add( MScanGuiTools.createMenuItem( "PTM sites", this ));

        JMenu graphMenu = new JMenu( "Graphs..." );

        mPopupMenu.add( graphMenu );

        graphMenu.add( MScanGuiTools.createMenuItem( "Protein-protein", this ));
        graphMenu.add( MScanGuiTools.createMenuItem( "Protein-peptide", this ));

        mPopupMenu.add( MScanGuiTools.createMenuItem( "Protein info", this ));
        mPopupMenu.add( MScanGuiTools.createMenuItem( "Sequence coverage", this ));
        mPopupMenu.add( MScanGuiTools.createMenuItem( "Remove", this ));
        mPopupMenu.addSeparator();
        // "Save" and "Close" are not matched in this class and fall through to the base class
        // handler.
        mPopupMenu.add( MScanGuiTools.createMenuItem( "Save", this ));
        mPopupMenu.addSeparator();
        mPopupMenu.add( MScanGuiTools.createMenuItem( "Close", this ));
    }
}
