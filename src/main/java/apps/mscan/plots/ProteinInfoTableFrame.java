package apps.mscan.plots;

import apps.mscan.AlignmentFrame;
import apps.mscan.MScan;
import apps.mscan.MScanConfig;
import apps.mscan.ProteinInfoFrame;
import apps.mscan.tables.PeptidesTableFrame;
import apps.mscan.tables.ProteinsTableFrame;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;

/**
 *  This class creates MDI frame for display proteins involved in
 *  clustering in {@link apps.mscan.plots.ProteinInfoTable}.
 *  This class is a MDI child of {@link apps.mscan.plots.TreeViewerFrame}.
 */


public final class ProteinInfoTableFrame extends MScanTableFrame
implements ActionListener
{
    /** The experiment */
    protected Experiment mExperiment = null;

    /** The configuration */
    protected MScanConfig mConfig = null;

    /** The owner tree viewer frame */
    protected TreeViewerFrame mParentFrame = null;

    /** The list of proteins */
    protected Vector mProteinsList = null;


    /** The table panel */
    private ProteinInfoTable mTablePanel = null;



    /***** CONSTRUCTOR  STARTS *******************************************/

    /***
      *  Create the plot frame.
      *
      *  @param parentFrame  the owner tree viewer frame
      */

    public ProteinInfoTableFrame( TreeViewerFrame parentFrame )
    {
        super( parentFrame.mDesktop, "Proteins clusteing list", true, false, true, true );

        mParentFrame = parentFrame;

        // This relies on mParent, set by the superclass constructor, being the MScan application
        // window.
        mExperiment = ((MScan)mParent).getExperiment();
        mConfig = ((MScan)mParent).mConfig;


        // Mark the frame as hidden
        mIsHidden = true;

        // Construct the GUI
        doGui();
    };
    /***** CONSTRUCTOR  ENDS *********************************************/






    /**** ACTION LISTENER STARTS *****************************************/

    /**
     *  Action performed
     */

    public void actionPerformed ( ActionEvent actionEvent )
    {
        // Commands are the menu item labels from setPopupMenu, so renaming a label there breaks
        // dispatch here.
        if ( actionEvent.getActionCommand().equals( "Proteins list" ) )
            showProteinsList();

        else if( actionEvent.getActionCommand().equals( "Peptides list" ) )
            showPeptidesList();

        else if( actionEvent.getActionCommand().equals( "Protein info" ) )
        {
            MsMsProteinHit protein = null;
            int[] sampleReplicate  = null;
            LinkedHashMap peptides = null;
            // getSelectedProtein uses only the lowest selected row, and nothing happens when no
            // row is selected.
            if ( ( protein = mTablePanel.getSelectedProtein() ) != null )
            {
                // Element 0 and element 1 of the tree selection are passed as a pair. -1 at a
                // level means nothing is chosen there (see showProteinsList).
                sampleReplicate = mDesktop.getExperimentTree().getSelection();
                // Peptides are gathered into a fresh map and attached to the copied hit before the
                // info frame is opened.
                if ( ( protein = mExperiment.getProtein( protein,
                                                         sampleReplicate[0],
                                                         sampleReplicate[1] ) ) != null )
                {
                    protein = new MsMsProteinHit( protein, true );
                    mExperiment.getPeptides( ( peptides = new LinkedHashMap( ) ),
                                        protein,
                                        sampleReplicate[0],
                                        sampleReplicate[1] );
                    protein.setPeptides( peptides );
                    new ProteinInfoFrame( mDesktop, protein );
                }
            };
        }


        else if( actionEvent.getActionCommand().equals( "Align" ) )
        {
            Vector proteins = null;
            // Align needs exactly two selected proteins. Null means no selection.
            if ( ( proteins = mTablePanel.getSelectedProteins() ) != null )
            {
                if ( proteins.size() == 2 )
                    new AlignmentFrame( mDesktop, proteins );
            }
        }


        else if( actionEvent.getActionCommand().equals( "Close" ) )
            mParentFrame.showList( false );

    };
    /**** ACTION LISTENER ENDS  ******************************************/




    /***** METHODS TO SHOW DATA   ****************************************/

    /**
     *  Show the table of all selected protein in a window
     */

    public void showProteinsList()
    {
        int[] sampleReplicate = null;
        Vector proteins       = null;
        String leafType       = null;
        StringBuffer peptideString   = null;

        // The tree selection decides both the lookup scope and the wording of the message.
        sampleReplicate = mDesktop.getExperimentTree().getSelection();

        // If element 1 is set, the leaf is a sample. If element 0 is -1, it is the whole
        // experiment. Otherwise it is a group.
        if ( sampleReplicate[1] != -1 )
            leafType = "sample";
        else if( sampleReplicate[0] == -1 )
            leafType = "experiment";
        else
            leafType = "group";

        // Get all proteins
        if ( ( proteins = mTablePanel.getSelectedProteins() ) == null )
            proteins = mTablePanel.getAllProteins();

        // Remove proteins absent in the "source"
        if ( proteins != null )
        {

            // Iterate through proteins and delete those that are absent
            for ( int i = proteins.size() - 1; i >= 0; i-- )
            {
                 // The loop runs backwards so that remove(i) does not shift entries not yet
                 // visited. The vector is a fresh copy, so the table itself is untouched.
                 if ( mExperiment.getProtein( (MsMsProteinHit)proteins.get( i ),
                                              sampleReplicate[0],
                                              sampleReplicate[1] ) == null )
                     proteins.remove( i );
            };
        }

        // If no protein return
        if ( proteins == null || proteins.size() == 0 )
        {
            // This message covers both an empty table and a list where every protein was filtered
            // out.
            MScanGuiTools.showInternalMessageDialog(
                    mParent,
                    "The seleceted proteins were not detected in the selected " +
                    leafType,
                    "MScan",
                    JOptionPane.INFORMATION_MESSAGE );
        }

        // Build a new frame
        else
        {
            MScanTableFrameWorker.createTable(
                    mParent,
                    new ProteinsTableFrame( mDesktop,
                                            sampleReplicate,
                                            proteins,
                                            peptideString == null ? null : peptideString.toString() ) );
        };
    };


    /**
     *  Show the table of all peptides matching the selected protein
     */

    public void showPeptidesList()
    {
        Vector proteins       = null;

        Vector peptides       = null;
        MsMsProteinHit protein   = null;
        int[] sampleReplicate = null;
        String leafType       = null;

        StringBuffer peptideString   = null;


        // Nothing happens when no row is selected.
        if ( ( proteins = mTablePanel.getSelectedProteins() ) != null )
        {
            sampleReplicate = mDesktop.getExperimentTree().getSelection();

            if ( sampleReplicate[1] != -1 )
                leafType = "sample";
            else if( sampleReplicate[0] == -1 )
                leafType = "experiment";
            else
                leafType = "group";

            // A single protein is looked up in the experiment and passed on whole, and peptides
            // stays null.
            if ( proteins.size() == 1 )
            {
                protein = mExperiment.getProtein( (MsMsProteinHit)proteins.get( 0 ),
                                                  sampleReplicate[0],
                                                  sampleReplicate[1] );
            }
            else
            {
                MsMsProteinHit p = null;
                // For several proteins the IDs are joined with "; ", for example "A" and "B" give
                // "A; B".
                peptideString    = new StringBuffer( "" );
                // All proteins fill one map, so an entry already present under the same key is
                // kept once.
                LinkedHashMap peptidesHash      = new LinkedHashMap( 100 );
                for ( int i = 0; i < proteins.size(); i++ )
                {
                    p = (MsMsProteinHit)proteins.get( i );
                    mExperiment.getPeptides( peptidesHash, p,
                                             sampleReplicate[0],
                                             sampleReplicate[1] );
                    if ( i != 0 )
                        peptideString.append( "; " );

                    peptideString.append( p.getId() );
                };
                // The merged peptides are passed in map insertion order.
                peptides        =  new Vector( peptidesHash.values() );
            }
            // This message covers a failed single lookup, or several proteins with no peptides at
            // all.
            if ( protein == null && ( peptides == null || peptides.size() == 0 ) )
            {
                MScanGuiTools.showInternalMessageDialog(
                        mParent,
                        "The seleceted proteins were not detected in the selected " +
                        leafType,
                        "MScan",
                        JOptionPane.INFORMATION_MESSAGE );
            }
            else
            {
                    MScanTableFrameWorker.createTable(
                            mParent,
                            new PeptidesTableFrame( mDesktop,
                                                    protein,
                                                    sampleReplicate,
                                                    peptides,
                                                    peptideString == null ? null : peptideString.toString() ) );
            };
        };
    };
    /***** METHODS TO SHOW DATA   ENDS ***********************************/





    /***** METHODS TO SET A LIST   ***************************************/

    /**
     *  Set the list proteins
     *
     *  @param points   vector of {@link MsMsProteinHit} proteins
     *  @param colors   the color table
     */

    public void setList( Vector points, Color[] colors )
    {
        // Set the protein
        mTablePanel.setList( points, colors );

        // Set window size
        setSize();
    };



    /**
     *  Set the selected proteins
     *
     *  @param selectedProteins   an array of selected proteins
     */

    public void setSelectedProteins( int[] selectedProteins )
    {
        mTablePanel.setSelected( selectedProteins );
    };



    /**
     *  Find the text in the table
     *
     *  @param text the string to search for
     *  @param caseSensitive case sensitive search if true
     *  @param wholeWord whole word only search if true
     */

    public boolean find ( String text, boolean caseSensitive, boolean wholeWord )
    {
        return mTablePanel.find( text, caseSensitive, wholeWord, mParent );
    };




    /**
     *  Update the table and adjust settings
     */

    public void updateTable()
    {
        return;
    };


    /**
     *  Update the the table rows identifiers  of groups headers

     */

    public void updateIndex()
    {
        return;
    };




    /**
     *  Update the group name displayed in the table header

     */

    public void updateNames()
    {
        return;
    }





   /***** METHODS TO SET THE GUI STARTS  ********************************/


    /**
     *  Construct the GUI
     *
     *  @return false if the table is empty
     */

    public boolean doGui()
    {
        // When the new table has no rows, the panel, popup and desktop registration are all
        // skipped and false is returned.
        boolean gui = true;

        mTablePanel = new ProteinInfoTable( this );

        if ( mTablePanel.getTable().getRowCount() == 0 )
            gui = false;
        else
        {
            this.getContentPane().add ( mTablePanel );

            // Set the popup menu
            setPopupMenu();
            // The panel enables items by index in preparePopup, so it must share this exact menu.
            mTablePanel.mPopupMenu = mPopupMenu;

            // Add component listener
            addComponentListener( this );

            // Ignore the close button
            setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );

            // Add the frame to the MDI desktop
            mDesktop.add( this  );
        };
        return gui;
    };



    /**
     *  Get the table panel
     *
     *  @return the table panel
     */

    public MScanTablePanel getTablePanel()
    {
        return mTablePanel;
    };



    /**
     *  Construct the popup menu
     */

    private void setPopupMenu()
    {
      // Create the popup menu
      mPopupMenu = new JPopupMenu ();
      // Item order sets the indexes used by preparePopup: 0 Peptides list, 1 Proteins list, 2
      // Protein info, 3 Align, 4 separator, 5 Close.
      JMenuItem menuItem;

      // Add the peptides list item
      menuItem = new JMenuItem( "Peptides list");
      menuItem.addActionListener( this );
      mPopupMenu.add( menuItem );

      // Add the proteins list item
      menuItem = new JMenuItem( "Proteins list" );
      menuItem.addActionListener( this );
      mPopupMenu.add( menuItem );

      // Add the protein info item
      menuItem = new JMenuItem( "Protein info" );
      menuItem.addActionListener( this );
      mPopupMenu.add( menuItem );

      // Add the align item
      menuItem = new JMenuItem( "Align" );
      // Align starts disabled, and preparePopup enables it only for exactly two selected rows.
      menuItem.setEnabled( false );
      menuItem.addActionListener( this );
      mPopupMenu.add( menuItem );

      // The separator takes index 4 among the menu components.
      mPopupMenu.addSeparator();
      // Add the close item
      menuItem = new JMenuItem( "Close" );
      menuItem.addActionListener( this );
      mPopupMenu.add( menuItem );
    };


    /**
     *  Set the location for the internal frame according to its parent.
    */

    public void setLocation ()
    {
        // Set the window location according to the parent
        super.setLocation( mDesktop.getSize().width - getSize().width, 0 );
    };



    /**
     *  Look and feel methods
     */

    public void updateLookAndFeel ()
    {
        // The popup is not in the frame's component tree while hidden, so it is updated
        // separately.
        SwingUtilities.updateComponentTreeUI( this );
        SwingUtilities.updateComponentTreeUI( mPopupMenu  );
    };
   /***** METHODS TO SET THE GUI ENDS  ****************************************/
};
