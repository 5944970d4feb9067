package apps.mscan.tables;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import ixvevo.ui.tables.MScanTableCellRenderer;

/**
 * Renders the sequence cells of the queries table: unassigned queries in red, the full
 * sequence text in the tooltip.
 */
public final class QueriesTableCellRenderer extends MScanTableCellRenderer {

	public QueriesTableCellRenderer(QueriesTablePanel parent, Color color, int alignment) {
		super(parent, color, alignment);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if(value != null) {
			if(!isSelected && value.toString().startsWith("Not assigned")) setForeground(RED);
			setToolTipText(value.toString());
		} else setToolTipText(null);
		return this;
	}
}
