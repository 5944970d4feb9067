package apps.mscan.tables;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.tables.MScanTableCellRenderer;

//********************************************************************************************
/**
 * Implements cell renderer class with cell colouring and fonts.
 * <br>- not assigned proteins: red text in protein name column
 * <br>- peptide columns: peptide tooltip, bold font for significant peptides
 */
public final class PeptidesCommonTableCellRenderer extends MScanTableCellRenderer 
//********************************************************************************************
{			
	//---------------------------------------------------------------------------
	/** Standard class constructor. */
	public PeptidesCommonTableCellRenderer(PeptidesCommonTablePanel table, Color color, int type)
	//---------------------------------------------------------------------------
	{
		super (table, color, type);
	}

	//---------------------------------------------------------------------------
	/** Returns this. */
    public Component getTableCellRendererComponent(JTable table, Object value, 
    											   boolean isSelected, boolean hasFocus, 
    											   int rowIndex, int colIndex) 
    //---------------------------------------------------------------------------
    {
        // The base renderer sets colors and font first; the checks below only override them.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, colIndex);
 
    	// get real column index
        int column = table.convertColumnIndexToModel(colIndex);
        
        if (value != null)
        {	
        	// not assigned proteins are shown in red
        	if (column == 1 && 
        		isSelected == false &&
        		value.toString().indexOf("Not assigned:") != -1)
        	{
            	// Skipped for selected rows so the selection foreground stays readable.
            	setForeground(Color.red);
            }

        	// peptide columns
        	if (column >= PeptidesCommonTablePanel.INFO_COLUMNS_COUNT)
        	{
        		// Columns from 3 on must hold PeptidesTableObject values; any other type fails
        		// this cast.
        		MsMsPeptideHit peptide = ((PeptidesTableObject)value).getPeptide();
        		
        		// sets peptide tooltip
        		setToolTipText(PeptidesTableCellRenderer.getTooltipString(peptide));
        		
				// if peptide is significant
				if (peptide.isSignificant())
					setFont(mBoldFont);
			}

        }
        else
        {
            // The renderer is reused for every cell, so a tooltip left by a previous cell is
            // cleared for empty ones.
            setToolTipText(null);
        }
    
        return this;
    }

}
