package ixvevo.ui.tables;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps another renderer and repaints its component in the table's selection colours. It follows
 * the row when horizontal, or the column otherwise.
 */
public class MScanTableHeaderCellRenderer extends DefaultTableCellRenderer
{
	private TableCellRenderer mDefaultRenderer = null;
	private boolean mHorizontal = true;
	
	/**
	 * Creates a new TableCellRenderer specialized for table headers. This renderer doesn't override
	 * any settings of the default renderer - it simply adds selection rendering as on table cells.
	 * 
	 * @param renderer Default renderer to retrieve renderer settings from.
	 * @param horizontal true to follow row selection, false to follow column selection.
	 */
	public MScanTableHeaderCellRenderer(TableCellRenderer renderer, boolean horizontal)
	{
		this.mDefaultRenderer = renderer;
		this.mHorizontal = horizontal;
	}
	
	public MScanTableHeaderCellRenderer(TableCellRenderer renderer)
	{
		this(renderer, true);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		Component cell = null;
		
		// The delegate must be non-null. Colours are only overridden when selected, never reset,
		// so unselected cells keep whatever the delegate set.
		cell = this.mDefaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		if (this.mHorizontal == true && table.isRowSelected(row))
		{
			cell.setBackground(table.getSelectionBackground());
			cell.setForeground(table.getSelectionForeground());
		}
		else if (this.mHorizontal == false && table.isColumnSelected(column))
		{
			cell.setBackground(table.getSelectionBackground());
			cell.setForeground(table.getSelectionForeground());
		}
		
		return cell;
	}
}
