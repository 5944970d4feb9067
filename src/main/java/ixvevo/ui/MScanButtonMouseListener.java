package ixvevo.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * A mouse listener giving a flat button (with no content area filled) a
 * rollover look: its content area is filled while the mouse is over it.
 */
public class MScanButtonMouseListener extends MouseAdapter
{
	//DATA MEMBERS
	private AbstractButton mButton = null;

	/**
	 * Creates the listener for a button.
	 *
	 * @param button the button to listen to
	 */
	public MScanButtonMouseListener(AbstractButton button)
	{
		mButton = button;
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		if (mButton.isEnabled())
		{
			mButton.setContentAreaFilled(true);
		}
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		mButton.setContentAreaFilled(false);
	}
}
