package apps.mscan.plots;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 *  Renderer for the table of the protein info frame.
 */

final class ProteinInfoTableCellRenderer  extends DefaultTableCellRenderer
{
/**
     *  The color table
     */

    Color[] mColors = null;



    /**
     *  Cell renderer constructor
     *
     *  @param colors the color table
     *  @param alignment the alignment
     */

    public ProteinInfoTableCellRenderer( Color[] colors, int alignment )
    {
        mColors = colors;
        super.setHorizontalAlignment( alignment );
    };



    /**
     *  Set the component used for drawing the cell.
     */

    public Component getTableCellRendererComponent (JTable table, Object value,
                                                    boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The superclass call sets the value, the default colors and the focus border. The early
        // return below keeps those.
        super.setBackground( null );
        super.setForeground( null );
        super.getTableCellRendererComponent ( table, value, isSelected, hasFocus, row, column );
        // With no color table, or a row beyond its end, the default colors are kept.
        if ( mColors == null  ||  mColors.length <= row )
           return this;

        if ( isSelected == true )
        {
          super.setBackground( table.getSelectionBackground () );
          super.setForeground( table.getSelectionForeground() );
        }
        else
        {
          // The color table is indexed by the row as passed to the renderer.
          super.setBackground( mColors[row] );
          super.setForeground( table.getForeground() );
        };
        return this;
    };
};
