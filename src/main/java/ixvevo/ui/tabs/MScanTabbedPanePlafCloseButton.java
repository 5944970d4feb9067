/*
 * Builds a borderless, non-focusable close button for one tab; its action command carries the tab
 * index for the shared listener that the tab layouts attach.
 */
package ixvevo.ui.tabs;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.plaf.UIResource;

import ixvevo.ui.MScanGuiTools;

final class MScanTabbedPanePlafCloseButton extends JButton implements UIResource
{
	public MScanTabbedPanePlafCloseButton(int index)
	{
		// For index 2 the command is CloseTab2.
		this.setActionCommand("CloseTab" + String.valueOf(index));
		
		MScanGuiTools.setButtonIcons(this, "tab_close");
		this.setBorder(BorderFactory.createEmptyBorder());
		this.setContentAreaFilled(false);
		this.setFocusable(false);
		this.setToolTipText("Close");
	}
}
