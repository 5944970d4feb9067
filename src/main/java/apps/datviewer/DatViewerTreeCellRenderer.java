/*
 * Renders the cells of a tree of MS/MS queries. The root row gets the bold font and the group
 * icon. Every other row's node must hold an MsMsQuery, which is drawn bold when significant and
 * gets an HTML tooltip built by getTooltipString. Unselected rows whose text has a digit right
 * after the first colon are drawn red. Fonts and icons are loaded once in the constructor and
 * reused for every cell.
 */
package apps.datviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanGuiTools;

/**
 * MS/MS spectra result tree cell renderer.
 *
 */
final class DatViewerTreeCellRenderer extends DefaultTreeCellRenderer
{
	/** Normal font. */
	Font mNormalFont = null;
	/** Bold font. */
	Font mBoldFont = null;
	/** Group tree icon. */
	ImageIcon mGroupIcon = null;
	/** Leaf tree icon. */
	ImageIcon mLeafIcon = null;
		
	/**
	 * Initializes renderer.
	 */
	public DatViewerTreeCellRenderer()
	{
		mNormalFont = UIManager.getFont("Tree.font");
		// The bold font copies the family and size of the look and feel's tree font, so the look
		// and feel must define "Tree.font".
		mBoldFont = new Font(mNormalFont.getFamily(), Font.BOLD, mNormalFont.getSize());
		
		mLeafIcon = MScanGuiTools.getImageIcon("sample");
		mGroupIcon = MScanGuiTools.getImageIcon("group_closed");
		
		// Closed group nodes share the same icon that the root row is given explicitly below.
		setClosedIcon(mGroupIcon);
		setOpenIcon(MScanGuiTools.getImageIcon("group_open"));	
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		String name = null;
		int ind = -1;
		MsMsQuery query = null;
		DefaultMutableTreeNode node = null;
		
		// The super call resets text, icons and selection colors for each render, so the font,
		// icon and color set afterwards apply to this cell only.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		
		if (value == null)
		{
			setToolTipText(null);
			return this;
		}
		
		// root node
		if (row == 0)
		{
			// Row 0 is taken to be the root, which holds only while the root row is shown.
			setFont(mBoldFont);
			setIcon(mGroupIcon);
			setToolTipText(null);
		}
		else 
		{
			// set normal font
			setFont(mNormalFont);
			
			// get query
			node = ((DefaultMutableTreeNode)value);
			// The cast requires every non-root node to carry an MsMsQuery; any other user object
			// throws ClassCastException.
			query = (MsMsQuery) node.getUserObject();
			setToolTipText(getTooltipString(query));		
			
			// set bold font for significant hit
			if (query.isSignificant())
			{
				setFont(mBoldFont);
			}
			
			// set font color
			if (!selected)
			{
				name = value.toString();
				
				// Example: for the text "Query 12: 3", the part after the colon trims to "3",
				// which starts with a digit, so the row turns red.
				if ((ind = name.indexOf(":")) != -1)
				{
					// check if the part after the colon starts with a digit
					if (Character.isDigit(name.substring(ind + 1).trim().charAt(0)))
					{
						setForeground(Color.red);
					}
				}				
			}					
		}
		
		return this;
	}
	
	/**
	 * Returns MS/MS query tooltip text with HTML formatting.
	 * @param query MS/MS query
	 * @return MS/MS query tooltip text with HTML formatting
	 */
	private String getTooltipString(MsMsQuery query)
	{
		StringBuffer tip = null;
		MsMsAssignment assign = null;
		// At least one assignment must exist at index 0. Its N/A flag turns the query number red
		// and hides the assignments table.
		boolean na = query.getAssignment(0).isNA();
						
		// new buffer
		tip = new StringBuffer("<html><table><tr><td><b>Query:</b></td><td><b>");
		
		if (na)
		{
			tip.append("<font color=#ff0000>");
		}
		else
		{
			tip.append("<font color=#000000>");			
		}
		
		tip.append(query.getNr());		
		tip.append("</font></b></td></tr></table>");		
		
		// general info		 		
		tip.append("<hr>");
		tip.append("<table>");
		tip.append("<tr><td><b>Exp. mass (exp. m/z): </b></td><td>");
		tip.append(String.valueOf(MathFun.toPrecision(query.getMass(), 5)));
		tip.append(" (");
		tip.append(String.valueOf(MathFun.toPrecision(query.getMz(), 5)));
		tip.append(" +");
		tip.append(String.valueOf(query.getCharge()));
		tip.append(")</td></tr>");
		
		tip.append("<tr><td><b>Retention time (scan):</b></td><td>");
		tip.append(String.valueOf(MathFun.toPrecision(query.getRt(), 2)));
		tip.append(" (");
		tip.append(String.valueOf(query.getScan()));
		tip.append(")</td></tr>"); 
		
		tip.append("<tr><td><b>Precursor intensity:</b></td><td>");
		tip.append(String.valueOf(query.getPrecursorIntensity()));
		tip.append("</td></tr>");
		
		tip.append("<tr><td><b>Identity (Homology):</b></td><td>");
		// A value of -1 means "not available" and is shown as N/A rather than a number.
		tip.append(query.getMIT() == -1 ? "N/A" : String.valueOf(MathFun.toPrecision(query.getMIT(), 2)));
		tip.append(" (");
		tip.append(query.getMHT() == -1 ? "N/A" : String.valueOf(query.getMHT()));
		tip.append(")");
		tip.append("</td></tr>");		
									
		//	assignments		
		if (query.getAssignmentsCount() != 0 && !na)
		{
			tip.append("</table><hr><table><tr><td><b>#</b></td><td><b>Sequence</b></td><td><b>Score</b></td><td><b>Mass</b></td><td><b>\u0394 [ppm]</b></td></tr>");
			// for each assignment						
			for (int i = 0; i < query.getAssignmentsCount(); i++)
			{
				assign = query.getAssignment(i);
				boolean sig = query.isSignificant(i);
							
				// assignment name and score (highlight score if significant)				
				tip.append("<tr><td><b>");
				tip.append(String.valueOf(i + 1));
				tip.append(".");
				tip.append("</b></td><td>");
				tip.append(assign.getSequenceHTML(null, false, false,assign.isErrorTolerant(), null, null, null));
				tip.append("</td><td>");
				
				if (sig)
				{
					tip.append("<b>");
				}
				
				tip.append(String.valueOf(assign.getScore()));
				
				if (sig)
				{
					tip.append("</b>");
				}
				
				tip.append("</td><td>");
				
				// Rounds the calculated mass to five decimals: 1234.567891 times 100000 rounds to
				// 123456789, which gives 1234.56789.
				tip.append(String.valueOf(Math.round(assign.getCalcMass()*100000d)/100000d));
				
				tip.append("</td><td>");

				// The ppm difference is rounded to one decimal: 2.46 times 10 rounds to 25, which
				// gives 2.5.
				tip.append(String.valueOf(Math.round(MassTools.getDeltaPPM(query.getMass(),assign.getCalcMass())*10d)/10d));
				
				tip.append("</td></tr>");							
			}				
		}
		
		// Closes whichever table is still open: the general table when no assignments are listed,
		// otherwise the assignments table.
		tip.append("</table></html>");
		return tip.toString();
	}	
}
