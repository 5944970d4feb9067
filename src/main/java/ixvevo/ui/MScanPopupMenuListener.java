package ixvevo.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * A mouse listener showing a popup menu on the platform's popup trigger
 * (on mouse press or release, depending on the platform).
 */
public class MScanPopupMenuListener extends MouseAdapter
{
	//DATA MEMBERS
	private JPopupMenu mPopupMenu = null;

	/**
	 * Creates the listener for a popup menu.
	 *
	 * @param popupMenu the popup menu to show
	 */
	public MScanPopupMenuListener(JPopupMenu popupMenu)
	{
		mPopupMenu = popupMenu;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	// shows the popup menu where the mouse is
	private void showPopup(MouseEvent e)
	{
		if (e.isPopupTrigger() && mPopupMenu != null)
		{
			mPopupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
