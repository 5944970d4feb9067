package apps.mscan.plots;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.tables.MScanTableCellEditor;
import ixvevo.ui.tables.MScanTablePanel;

/**
 *  This class manages a table of proteins for display in {@link ProteinInfoTableFrame}.
 */

final class ProteinInfoTable extends MScanTablePanel
implements ListSelectionListener
{
    /** The owner frame */
    protected ProteinInfoTableFrame mParent = null;



    /***** CONSTRUCTORS    *******************************************************/

    /**
     *  Protein info table constructor
     *
     *  @param parent the owner frame
     */

    public ProteinInfoTable( ProteinInfoTableFrame parent )
    {
        // Call the parent constructor
        super( parent );

        // The owner has to be set before createTable, because the selection listener registered
        // there calls back into mParent.
        mParent = parent;
        createTable();
    };





    /**** DEFINE THE TABLE HEADER AND VISIBLE ROWS  *******************/

    /** The table number of visible rows */
    protected final static int MAX_VISIBLE_ROWS = 30;

    /** The number of table columns */
    protected final static int INFO_COLUMNS_COUNT = 3;

    /** The table column names */
    protected final static String[] INFO_COLUMN_NAMES = { "#", "ID", "Name" };

    /**
     * These are model column indexes and follow the order of INFO_COLUMN_NAMES. adjustTable maps
     * view columns to them, so widths and renderers stay with a column even after the user drags
     * it.
     */
    protected final static int COLUMN_INDEX = 0, COLUMN_ID = 1, COLUMN_NAME = 2;


    /**
     *  Returns the number of table columns
     *
     *  @return the number of table columns
     */

    protected int getInfoColumnsCount()
    {
        return INFO_COLUMNS_COUNT;
    };



    /**
     *  Returns the table column names
     *
     *  @return the table column names
     */

    protected String[] getInfoColumnNames()
    {
        return INFO_COLUMN_NAMES;
    };



    /**
     *  Additional color settings for table columns
     */

    protected void setColumnColors()
    {};

    /***** CREATE THE TABLE   STARTS  ********************************************/




     /**
      *  Create the table for pattern proteins
      */

    public void createTable()
    {
		// mTable is used right after this call, so the table has to be prepared before the
		// listener and column settings below.
		prepareTable( MAX_VISIBLE_ROWS );

        setHeader( false, 0, null );

        // Add list selection listener
        mTable.getSelectionModel().addListSelectionListener( (ListSelectionListener)this );

        // Define the look and feel of columns
        adjustTable( null );

        // The scroll pane wraps the table after its columns are configured.
        mTableScrollPanel = new JScrollPane( mTable );

        // A grid of one row and any number of columns lets the single scroll pane fill the whole
        // panel.
        setLayout( new GridLayout( 1, 0 ) );
        add( mTableScrollPanel );

        // Add key listener to the table
        setKeyBindings();
    };
   /***** CREATE THE TABLE   ENDS  **********************************************/






   /***** THE ADJUST TABLE METHODS  STARTS **************************************/

    /**
     *  Update the table and adjust settings
     */

    public void adjustTable()
    {
        return;
    };



    /**
     *  Update the table and adjust settings
     */

    public void adjustTable( Color[] ColorTable )
    {
        // Define the look and feel of columns
        DefaultTableColumnModel columnModel = (DefaultTableColumnModel)mTable.getColumnModel();

        DefaultTableCellRenderer protAlignCellRenderer  = null;
        DefaultTableCellRenderer indexAlignCellRenderer = null;

        // This loops over view columns. The switch goes by model index, so a moved column still
        // gets its own settings.
        for ( int i = 0; i < mTable.getColumnCount(); i++)
        {
            TableColumn column = columnModel.getColumn( i );
            // Every column gets the same editor type, whatever its content.
            column.setCellEditor( new MScanTableCellEditor() );

            switch ( mTable.convertColumnIndexToModel( i ) )
            {
                case COLUMN_INDEX:
                    // The index column is kept between 40 and 70 pixels wide.
                    column.setPreferredWidth ( 40 );
                    column.setMinWidth( 40 );
                    column.setMaxWidth ( 70 );
                    // Only the index column is colored. ColorTable may be null, and the renderer
                    // then keeps the default colors.
                    column.setCellRenderer( new ProteinInfoTableCellRenderer( ColorTable, SwingConstants.RIGHT ) );
                break;

                case COLUMN_ID:
                    column.setPreferredWidth( 80 );
                    indexAlignCellRenderer = new DefaultTableCellRenderer();
                    indexAlignCellRenderer.setHorizontalAlignment( SwingConstants.LEFT );
                    column.setCellRenderer( indexAlignCellRenderer );
                break;

                case COLUMN_NAME:
                    column.setPreferredWidth( 300 );
                    protAlignCellRenderer = new DefaultTableCellRenderer();
                    protAlignCellRenderer.setHorizontalAlignment( SwingConstants.LEFT );
                    column.setCellRenderer( protAlignCellRenderer );
                break;

                default:    break;
            };
        }
    };





    /**
     *  Update the group name displayed in the table header
     */

    public void updateHeader()
    {
        return;
    };

   /***** THE ADJUST TABLE METHODS  ENDS  ***************************************/






    /***** METHODS TO SELECT ROWS ************************************************/


    private boolean mUpdateParent = true;



    /**
     *  Run action if a list selection changes
     *
     *  @param listSelectionEvent the list selection event
     */

    public void valueChanged ( ListSelectionEvent listSelectionEvent )
    {
        // The flag is false while setSelected changes the selection, so those events are not
        // forwarded to the tree viewer. Only the final event of a selection gesture is forwarded,
        // never the intermediate adjusting ones.
        if ( mUpdateParent == true                          &&
             listSelectionEvent.getSource()     ==  mTable.getSelectionModel() &&
             mTable.getRowSelectionAllowed()    &&
             listSelectionEvent.getValueIsAdjusting() == false )
            mParent.mParentFrame.setSelectedLeafs( mTable.getSelectedRows() );
        return;
    };



    /**
     *  Set the selected leaf
     *
     *  @param rows an array of selecte frame tree nodes
     */

    public void setSelected( int[] rows )
    {
        // Forwarding is turned off while the selection changes, so these events are not sent to
        // the parent.
        mUpdateParent = false;
        if ( rows != null && rows.length != 0 )
        {
            // The first call replaces the selection and the later calls toggle rows in. A row
            // listed twice is therefore toggled out again. Column 1 is the ID column.
            mTable.changeSelection( rows[0], 1, false, false );
            for( int i = 1; i < rows.length; i++ )
                mTable.changeSelection( rows[i], 1, true, false );
        }
        else
            mTable.clearSelection();
        mUpdateParent = true;
    };



    /*******  METHODS TO SET THE LIST ********************************/


    /**
     *  Set the list of proteins for display in the table.
     *  @param points a vector of {@link MsMsProteinHit}.
     *  @param colors a color table for the background of the table. If color table
     *  is null no color table applied on the table.
     */

    public void setList( Vector points, Color[] colors )
    {
        // A null list leaves the table unchanged. An empty list empties it.
        if ( points != null )
        {
            // The selection is cleared before the row count changes, so old row indexes do not
            // carry over to the new list.
            mTable.clearSelection();
            // The model is sized first so that every setValueAt below targets an existing row.
            mTableModel.setRowCount( points.size() );
            for ( int i = 0; i < points.size(); i++ )
            {
                MsMsProteinHit p = (MsMsProteinHit)points.get( i );

                // The shown index is 1-based: the first row displays 1.
                mTableModel.setValueAt( new Integer( i + 1 ), i, COLUMN_INDEX  );
                // Id and name must be non-null, since constructing a String from null throws.
                mTableModel.setValueAt( new String( p.getId() ), i, COLUMN_ID );
                mTableModel.setValueAt( new String( p.getName() ), i, COLUMN_NAME );
            }

            // Adjust the table
            adjustTable( colors );
        }
    };




    /*********  METHODS TO GET SELECTED PROTEINS / INDICES **************************/

    /**
     *  Return the index of the slected protein
     *
     *  @return the index of the slected protein
     */

    public int getSelectionIndex()
    {
        // This returns -1 when no row is selected, and the lowest selected row otherwise.
        return mTable.getSelectedRow();
    };




    /**
     *  Return the selected protein
     *
     *  @return the selected protein
     */

    public MsMsProteinHit getSelectedProtein()
    {
        MsMsProteinHit protein = null;
        int selectedProtein     = -1;

        if ( ( selectedProtein = mTable.getSelectedRow() ) != -1 )
        {
            // A new hit is built from the ID and name shown in the row. Only those two fields are
            // carried, not the objects passed to setList.
            protein =  new MsMsProteinHit( (String)mTableModel.getValueAt( selectedProtein,
                                                    COLUMN_ID ) );
            protein.setName( (String)mTableModel.getValueAt( selectedProtein,
                                                    COLUMN_NAME ) );
        }
        return protein;
    };


    /**
     *  Return the selected proteins
     *
     *  @return  the selected proteins
     */

    public Vector<MsMsProteinHit> getSelectedProteins()
    {
        Vector<MsMsProteinHit> proteins = null;
        MsMsProteinHit protein          = null;
        int[] selectedProteins          = mTable.getSelectedRows();

        // With no selection this returns null, not an empty vector, and callers test for null.
        if ( selectedProteins.length != 0 )
        {
            proteins = new Vector<MsMsProteinHit>( selectedProteins.length );
            for ( int i = 0; i < selectedProteins.length; i++ )
            {
                protein = new MsMsProteinHit( (String)mTableModel.getValueAt( selectedProteins[i],
                                                                    COLUMN_ID ) );
                protein.setName( (String)mTableModel.getValueAt( selectedProteins[i],
                                                                    COLUMN_NAME ) );

                proteins.add( protein );
            }
         }
        return proteins;
    };



    /**
     *  Return all proteins
     *
     *  @return  all proteins
     */

    public Vector getAllProteins()
    {
        Vector<MsMsProteinHit> proteins = null;
        MsMsProteinHit protein          = null;
        int proteinsCount               = -1;
        // An empty table gives null.
        if ( ( proteinsCount = mTable.getRowCount() ) > 0 )
        {
            proteins = new Vector<MsMsProteinHit>( proteinsCount );
            for ( int i = 0; i < proteinsCount; i++ )
            {
                protein = new MsMsProteinHit( (String)mTableModel.getValueAt( i, COLUMN_ID ) );
                protein.setName( (String)mTableModel.getValueAt( i, COLUMN_NAME ) );

                proteins.add( protein );
            }
         }
        return proteins;
    };


    /***** GET THE SELECTED LEAF METHODS  ENDS  **********************************/







    /**** POP UP MENU METHODS  ***************************************************/

    /**
     *  Sets the pop up menu according to the number of selected rows
     */

    protected void preparePopup()
    {
        int[] selectedProteins = null;
        // Item indexes follow the order in ProteinInfoTableFrame.setPopupMenu: 0 is Peptides list,
        // 2 is Protein info and 3 is Align. Proteins list (1) stays enabled.
        if ( ( selectedProteins = mTable.getSelectedRows() ).length == 0 )
        {
            mPopupMenu.getComponent(0).setEnabled( false );
            mPopupMenu.getComponent(2).setEnabled( false );
        }
        else
        {
            mPopupMenu.getComponent(0).setEnabled( true );
            mPopupMenu.getComponent(2).setEnabled( true );

            // Align is enabled only for exactly two rows, which matches the size check in
            // actionPerformed. With no selection, Align keeps its previous state.
            if ( selectedProteins.length == 2 )
                mPopupMenu.getComponent(3).setEnabled( true );
            else
                mPopupMenu.getComponent(3).setEnabled( false );
        }
    };



    /***** MISCANELOUS METHODS STARTS ******************************************/

    /**
     *  Single column sorting
     */

    protected boolean sortRows( int Model_Index )
    {
        return false;
    };


     /**
     *  Update the the table.
     *  @return always false;
     */

    protected boolean updateTable(){return false;}
}
