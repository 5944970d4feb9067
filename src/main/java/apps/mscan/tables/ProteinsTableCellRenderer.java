/*
 * Styles protein table cells and builds their tooltips. The base renderer styles each cell first,
 * then this code adjusts it by model column. Unselected ID and name cells that hold placeholder
 * text turn red. Ratio-column cells are made bold when significant, are coloured by iTraq
 * regulation, and get an HTML tooltip with the protein's score, peptide count and per-class iTraq
 * ratios. The iTraq and application configs are read from the parent panel's frame once, at
 * construction.
 */
package apps.mscan.tables;

import apps.mscan.MScanConfig;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ui.tables.MScanTableCellRenderer;

/**
 * Renders protein table cells: red marks for missing values, bold for significant proteins, iTraq
 * up/down colours and an HTML tooltip.
 */
public final class ProteinsTableCellRenderer extends MScanTableCellRenderer {

	ProteinsTablePanel mParent = null;
	iTraqConfig mITraqConfig = null;
	MScanConfig mConfig = null;
	
	public ProteinsTableCellRenderer(ProteinsTablePanel parent, int iRendererType) {
		super(parent, null, iRendererType);
		mParent = parent;
		// The config references are captured here, so if the experiment later swaps in a different
		// iTraq config object, this renderer keeps using the old one.
		mITraqConfig = mParent.mParent.mExperiment.getITraqConfig();
		mConfig = mParent.mParent.mConfig;
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		boolean significant = false;
		
		// The base renderer runs first so the colours and font set here override its styling.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The view column is converted to a model index so the column checks below still match
		// after the user drags columns into a new order.
		column = table.convertColumnIndexToModel(column);
		if (value != null) {
			// Red text is applied only to unselected cells, so selection colours stay readable.
			if (!isSelected) {
				if ((column == ProteinsTablePanel.COLUMN_ID) && (value.toString().indexOf("N/A") != -1))
					setForeground(Color.red);			
				if ((column == ProteinsTablePanel.COLUMN_NAME) && (value.toString().indexOf("Not assigned") != -1))
					setForeground(Color.red);			
			}
			
			// Columns from 7 on hold ProteinsTableObject values. View modes of 6 and above select
			// iTraq ratio viewMode-6; for example, mode 8 reads ratio 2.
			if (column >= ProteinsTablePanel.INFO_COLUMNS_COUNT) {
				ProteinsTableObject protObj = (ProteinsTableObject)value;
				if (protObj.getViewMode() >= ProteinsTableObject.VIEW_ITRAQ) {				
					iTraqResult result = null;
					
					// Proteins without an iTraq result keep the base styling and stay non-bold in
					// iTraq view modes.
					if ((result = protObj.getProtein().getITraq()) != null) {
						significant = result.isSignificant(protObj.getViewMode() - ProteinsTableObject.VIEW_ITRAQ, mConfig.mPValueThreshold);
						// isUpRegulated gives 1 for up (red) and -1 for down (dark green); any
						// other value leaves the foreground as the earlier steps set it.
						int upRegulated = result.isUpRegulated(protObj.getViewMode() - ProteinsTableObject.VIEW_ITRAQ, mConfig.mOverexpressionThreshold);
						if (upRegulated == 1)
							setForeground(new Color(255,0,0));
						else if (upRegulated == -1)
							setForeground(new Color(12,114,4));
					}
				} else {
					// Below the iTraq view modes, boldness follows the protein's own significance
					// flag instead of a ratio p-value.
					significant = protObj.getProtein().isSignificant();
				}	
				if (significant)
					setFont(mBoldFont);
				// The tooltip is rebuilt on every render call, so it always reflects the protein's
				// current score and ratios.
				setToolTipText(getTooltipString(protObj.getProtein()));
			} 
		} else setToolTipText(null);

		return(this);
	}
	
	private String getTooltipString(MsMsProteinHit protein) {
		
		int ratioIndex = 0;
		StringBuffer tText = new StringBuffer("<html><table><tr><td><b><font color=#505050>Score:</font></b></td><td>");
		iTraqResult ratio = null;
		
		// Any score other than -100001 is rounded to two decimals and shown in bold.
		if (protein.getScore() == -100001)
			tText.append("-");
		else tText.append("<b>").append(String.valueOf(MathFun.toPrecision(protein.getScore(), 2))).append("</b>");
		tText.append("</td></tr>");
		tText.append("<tr><td><b><font color=#505050>Peptides:</font></b></td><td>");
		tText.append(String.valueOf(protein.getPeptidesCount()));
		tText.append("</td></tr>");

		// The ratio rows go in a second table after a horizontal rule, so their five-column layout
		// does not share widths with the two-column score table.
		if ((ratio = protein.getITraq()) != null) {
			tText.append("</table><hr><table>")
				 .append("<tr><td><b></b></td><td><b><font color=#505050>Ratio</font></b></td><td><b><font color=#505050>SD</font></b></td><td><b><font color=#505050>N</font></b></td><td><b><font color=#505050>p-value</font></b></td></tr>");
			// ratioIndex advances only for non-reference classes. With 4 classes and reference 1,
			// classes 0, 2 and 3 read ratios 0, 1 and 2.
			for (int classe = 0; classe < mITraqConfig.mClassesCount; ++classe) {
				if (classe == mITraqConfig.mReferenceClass)
					continue;
				tText.append("<tr><td><b><font color=#505050>")
					 .append(mITraqConfig.mClassNames.get(classe)).append("/").append(mITraqConfig.mClassNames.get(mITraqConfig.mReferenceClass))
				 	 .append(":</font></b></td><td>");
				// A ratio of zero is shown as dashes in all four cells.
				if (ratio.getRatios()[ratioIndex] == 0) {
					tText.append("<center>-</center></td><td><center>-</center></td><td><center>-</center></td><td><center>-</center></td></tr>");
				} else {
					if (ratio.isSignificant(ratioIndex, mConfig.mPValueThreshold))
						tText.append("<b>");
					int upRegulated = ratio.isUpRegulated(ratioIndex, mConfig.mOverexpressionThreshold);
					if (upRegulated == 1) {
						tText.append("<font color=#ff0000>");
					} else if (upRegulated == -1) {
						tText.append("<font color=#0c7204>");
					}
					// Ratios and SDs are rounded to four decimals and p-values to seven. An SD of
					// -1 is printed as "NN".
					tText.append(String.valueOf(MathFun.toPrecision(ratio.getRatios()[ratioIndex], 4)))
				         .append("</td><td>").append(ratio.getSDs()[ratioIndex] == -1 ? "NN" : String.valueOf(MathFun.toPrecision(ratio.getSDs()[ratioIndex], 4)))
				         .append("</td><td>").append(String.valueOf(ratio.getNs()[ratioIndex]))
					     .append("</td><td>").append(String.valueOf(MathFun.toPrecision(ratio.getPValues()[ratioIndex], 7)))
					     .append("</td></tr>");
				}
				++ratioIndex;
			}
			tText.append("</td></tr>");
		}
		
		tText.append("</table></html>");
		return(tText.toString());
	}
}
