package ixvevo.ui.tables;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.table.JTableHeader;

/**
 * Table header that turns left clicks into column selections. View column 0 holds row indexes and
 * selects the whole table.
 */
final class MScanTableHeader extends JTableHeader implements ActionListener, MouseListener, MouseMotionListener
{
	// column header builder
	private MScanTablePanel mTablePanel = null;

	// common constructor variables
	private MScanTableFrame mTableFrame = null;
	private int mMinColumnIndex = -1;
	private String mPrefixString = "";

	// tooltip support specific variables
	private String[] mToolTips = null;
	private boolean mShowTooltips = false;

	private int mLastSelectedColumn = -1;

	/**
	 * tableBuilder must be non-null with its table set, since that table's column model is read
	 * here. minColumnIndex is a model index, and header tooltips are suppressed below it.
	 */
	public MScanTableHeader(MScanTablePanel tableBuilder, boolean showTooltips, int minColumnIndex, String prefixString)
	{
		super(tableBuilder.mTable.getColumnModel());

		// common constructor code
		this.mTablePanel = tableBuilder;
		this.mTableFrame = this.mTablePanel.mTableFrame;
		this.mPrefixString = prefixString;
		this.mMinColumnIndex = minColumnIndex;

		this.mShowTooltips = showTooltips;
	}

	public void actionPerformed(ActionEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	/**
	 * Every left click ends by selecting all rows, so a selection always covers whole columns.
	 */
	public void mousePressed(MouseEvent e)
	{
		int[] selectedColumns = null;
		boolean exists = false;
		
		// columnAtPoint gives -1 outside any column. Then neither branch runs, but all rows are
		// still selected.
		int selectedColumn = this.columnAtPoint(new Point(e.getX(), e.getY()));

		// mouse left button pressed - column selection
		if (e.getButton() == MouseEvent.BUTTON1)
		{
			// selected column must be > 0 to assure user doesn't select column 0, which is the
			// column containing row indexes
			if (selectedColumn > 0)
			{
				// possibly a previous column has been selected
				if (this.mLastSelectedColumn != -1)
				{
					// consider key modifiers
					// - shift down? all columns between lastSelectedColumn and selectedColumn must
					// be selected
					// - control down (with or without shift)? current column selection interval must be added/removed
					// - neither down? clear previous selection
					switch (e.getModifiersEx() - MouseEvent.BUTTON1_DOWN_MASK)
					{
					// Subtracting the button flag leaves only the keys held. Shift+left is
					// SHIFT_DOWN_MASK | BUTTON1_DOWN_MASK, which leaves exactly SHIFT_DOWN_MASK.
					// Any extra key such as Alt falls to default.
					case MouseEvent.SHIFT_DOWN_MASK:
						// clear previous column selection
						this.getTable().clearSelection();
						// select all columns between last selected and currently selected, including last
						// selected
						this.getTable().setColumnSelectionInterval(this.mLastSelectedColumn, selectedColumn);
						break;
					// Ctrl toggles the clicked column, whether or not Shift is held as well.
					case MouseEvent.CTRL_DOWN_MASK:
					case MouseEvent.CTRL_DOWN_MASK | MouseEvent.SHIFT_DOWN_MASK:
						// retrieve all selected columns
						selectedColumns = this.getTable().getSelectedColumns();

						// did user select an already selected column?
						for (int i = 0; i < selectedColumns.length; i++)
							if (selectedColumns[i] == selectedColumn)
								exists = true;

						// user selected an already selected column: remove it from selection
						if (exists == true)
						{
							// remove single selection interval from existing selection
							this.getTable().removeColumnSelectionInterval(selectedColumn, selectedColumn);
						}
						// user selected a non-selected column: add it to the selection
						else
						{
							// add single selection interval to existing selection
							this.getTable().addColumnSelectionInterval(selectedColumn, selectedColumn);
						}
						break;
					// Plain clicks and any unlisted key combination replace the selection with the
					// clicked column.
					default:
						// clear previous column selection
						this.getTable().clearSelection();
						// select only clicked column
						this.getTable().setColumnSelectionInterval(selectedColumn, selectedColumn);
						break;
					}
				}
				// no previously selected column
				else
				{
					// clear previous column selection
					this.getTable().clearSelection();
					// select only clicked column
					this.getTable().setColumnSelectionInterval(selectedColumn, selectedColumn);
				}
			}
			// column = 0
			else if (selectedColumn == 0)
			{
				// select whole table - column selection is cleared manually
				this.getTable().selectAll();
				this.getTable().clearSelection();
				this.getTable().setColumnSelectionInterval(0, this.getTable().getColumnModel().getColumnCount() - 1);
			}

			// an empty table has no rows to select
			if (this.getTable().getRowCount() > 0)
				this.getTable().setRowSelectionInterval(0, this.getTable().getRowCount() - 1);
		}
	}

	/**
	 * Stores the anchor for the next Shift or Ctrl click. A release on column 0 or outside the
	 * columns (-1) resets it, so the next click is treated as a fresh selection.
	 */
	public void mouseReleased(MouseEvent e)
	{
		int selectionStartRow = -1;
		int selectionEndRow = -1;

		int column = this.getTable().getColumnModel().getColumnIndexAtX(e.getX());

		// ignore release event if first (column index) column has been selected
		if (column > 0)
			this.mLastSelectedColumn = column;
		// if column 0 selected clear last column selection
		else
			this.mLastSelectedColumn = -1;
	}

	public void mouseDragged(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
	}

	/**
	 * Returns null when tooltips are off. Strings from setToolTipStrings take precedence and are
	 * indexed by model column. Columns past the array end get an empty tooltip. Otherwise the
	 * header value must be a String, or the cast fails.
	 */
	public String getToolTipText(MouseEvent e)
	{
		StringBuffer toolTipText = null;
		int convertedColumn = -1;

		if (this.mShowTooltips)
		{
			toolTipText = new StringBuffer("");

			if (this.mToolTips == null)
			{
				int index = this.columnAtPoint(e.getPoint());
				int realIndex = this.getTable().convertColumnIndexToModel(index);

				// index < mMinColumnIndex -> no tooltip!
				if (realIndex < this.mMinColumnIndex)
					return null;

				toolTipText.append("<html>");

				// add string prefix if any
				if (this.mPrefixString != null)
				{
					toolTipText.append("<b>");
					toolTipText.append(this.mPrefixString);
					toolTipText.append("</b>");
				}

				// add column header value
				toolTipText.append((String) this.getTable().getColumnModel().getColumn(index).getHeaderValue());

				toolTipText.append("</html>");
			}
			else
			{
				convertedColumn = this.getTable().convertColumnIndexToModel(this.columnAtPoint(e.getPoint()));

				if (convertedColumn >= 0 && convertedColumn < this.mToolTips.length)
					toolTipText = new StringBuffer(this.mToolTips[convertedColumn]);
			}
		}
		else
		{
			return null;
		}

		return toolTipText.toString();
	}

	public void setToolTipStrings(String[] toolTips)
	{
		// The array is kept by reference, not copied. Passing null returns to tooltips built from
		// header text.
		this.mToolTips = toolTips;
	}
}
