package ixvevo.ui;

import javax.swing.JMenuItem;

import ixvevo.ui.dialogs.MScanInternalFrame;

/**
 * An item of the window menu of a desktop pane, activating an internal frame.
 *
 * @see ixvevo.ui.MScanDesktopPane
 */
public class MScanMenuItem extends JMenuItem
{
	//DATA MEMBERS
	private MScanInternalFrame mFrame = null;

	/**
	 * Creates a menu item for an internal frame.
	 *
	 * @param title the item text
	 * @param frame the frame activated by the item
	 */
	public MScanMenuItem(String title, MScanInternalFrame frame)
	{
		super(title);
		mFrame = frame;
	}

	/**
	 * Returns the frame activated by this item
	 *
	 * @return the internal frame
	 */
	public MScanInternalFrame getFrame()
	{
		return mFrame;
	}
}
