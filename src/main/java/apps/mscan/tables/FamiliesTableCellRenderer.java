package apps.mscan.tables;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.tables.MScanTableCellRenderer;

/**
 * Renders the cells of the families table: significant families in bold, families with no
 * assignment in red, and the family's counts in the tooltip of its cells.
 */
public final class FamiliesTableCellRenderer extends MScanTableCellRenderer {

	public FamiliesTableCellRenderer(FamiliesTablePanel parent, int alignment) {
		super(parent, null, alignment);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		MsMsProteinFamily family = null;
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if(value instanceof FamiliesTableObject && (family = ((FamiliesTableObject)value).getFamily()) != null) {
			if(family.isSignificant()) setFont(mBoldFont);
			if(family.isNA() && !isSelected) setForeground(Color.red);
			setToolTipText("<html><b>" + family.getId() + "</b><br>Proteins: " + family.getProteinCount() +
				"<br>Peptides: " + family.getPeptidesCount() + "<br>Queries: " + family.getQueriesCount() + "</html>");
		} else setToolTipText(null);
		return this;
	}
}
