package ixvevo.ui.dialogs;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import ixvevo.common.MScanException;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.interfaces.MScanFrame;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * A class representing an internal frame shown on the desktop pane
 * (<code>MScanDesktopPane</code>) of an application frame. It extends a
 * <code>JInternalFrame</code>; once its components are added, one of the
 * <code>setFrame()</code> methods puts it on the desktop and shows it.
 * <br><br>
 * The desktop pane tracks the frame in its window menu, and calls
 * <code>updateIndex()</code> and <code>updateLookAndFeel()</code> on all its frames.
 *
 * @see ixvevo.ui.MScanDesktopPane
 */
public abstract class MScanInternalFrame extends JInternalFrame implements
		ActionListener, MScanPanelListener, MScanFrame
{
	//DATA MEMBERS
	public MScanAppFrame mParent = null;
	public MScanDesktopPane mDesktop = null;
	/** Frames flagged hidden get no item in the desktop's window menu */
	public boolean mIsHidden = false;
	protected String mHelpString = "index";

	/**
	 * Constructs an internal frame on the given desktop and sets its keyboard bindings.
	 *
	 * @param desktop the desktop pane the frame is shown on
	 * @param title the frame title
	 * @param resizable <code>true</code> if the frame can be resized
	 * @param closable <code>true</code> if the frame can be closed
	 * @param maximizable <code>true</code> if the frame can be maximized
	 * @param iconifiable <code>true</code> if the frame can be iconified
	 */
	public MScanInternalFrame(MScanDesktopPane desktop, String title, boolean resizable,
			boolean closable, boolean maximizable, boolean iconifiable)
	{
		super(title, resizable, closable, maximizable, iconifiable);
		mDesktop = desktop;
		if (mDesktop != null)
		{
			mParent = mDesktop.getParentFrame();
		}
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setKeyBindings();
	}

	/**
	 * Handles action events: "Close" and "Cancel" close the frame.
	 *
	 * @param e A GUI action, i.e. a keyboard or button action.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("Close") || e.getActionCommand().equals("Cancel"))
		{
			close();
		}
	}

	/*
	 * Methods implemented from {@link MScanPanelListener}
	 */
	@Override
	public void panelAction(JPanel source, ActionEvent e) {}
	@Override
	public void panelDisabled(JPanel source) {}
	@Override
	public void panelResized(JPanel source) {}
	@Override
	public void panelError(JPanel source, MScanException e) {}

	/**
	 * Gets the application frame related to this internal frame
	 *
	 * @return the application frame
	 */
	@Override
	public MScanAppFrame getParentFrame()
	{
		return mParent;
	}

	/**
	 * Checks if the this frame is an application frame
	 *
	 * @return <code>false</code>
	 */
	@Override
	public boolean isApp()
	{
		return false;
	}

	/**
	 * Returns the desktop pane of this frame
	 *
	 * @return the desktop pane
	 */
	public MScanDesktopPane getDesktop()
	{
		return mDesktop;
	}

	/** Returns the help string associated with this frame
	 *
	 * @return the help string associated with this frame, if any
	 */
	public String getHelpString()
	{
		return mHelpString;
	}

	/**
	 * Checks if the frame is flagged as hidden
	 *
	 * @return the frame's hidden flag
	 */
	public boolean isHidden()
	{
		return mIsHidden;
	}

	/**
	 * Selects or deselects the frame; a veto leaves the selection unchanged.
	 *
	 * @param selected <code>true</code> to select the frame
	 */
	@Override
	public void setSelected(boolean selected)
	{
		try
		{
			super.setSelected(selected);
		}
		catch (PropertyVetoException e)
		{
		}
	}

	/**
	 * Closes the frame (fires the internal frame closing events, so that the
	 * desktop pane stops tracking it).
	 */
	public void close()
	{
		try
		{
			setClosed(true);
		}
		catch (PropertyVetoException e)
		{
		}
	}

	/**
	 * Completes the frame, centered on the desktop, and shows it.
	 */
	public void setFrame()
	{
		setFrame(true);
	}

	/**
	 * Completes the frame and shows it, centered on the desktop or at its top-left corner.
	 *
	 * @param center <code>true</code> to center the frame on the desktop
	 */
	public void setFrame(boolean center)
	{
		setFrame(center, 0, 0);
	}

	/**
	 * Completes the frame and shows it.
	 *
	 * @param center <code>true</code> to center the frame on the desktop
	 * @param x the x location of the frame when it is not centered
	 * @param y the y location of the frame when it is not centered
	 */
	public void setFrame(boolean center, int x, int y)
	{
		setFrame(center, x, y, true);
	}

	/**
	 * Completes the frame: packs it, adds it to the desktop pane (if not already there),
	 * places it and, if asked, shows and selects it.
	 *
	 * @param center <code>true</code> to center the frame on the desktop
	 * @param x the x location of the frame when it is not centered
	 * @param y the y location of the frame when it is not centered
	 * @param visible <code>true</code> to show and select the frame
	 */
	public void setFrame(boolean center, int x, int y, boolean visible)
	{
		pack();
		if (mDesktop != null && getParent() != mDesktop)
		{
			mDesktop.add(this);
		}
		if (center && mDesktop != null)
		{
			Dimension ds = mDesktop.getSize();
			setLocation(Math.max(0, (ds.width - getWidth()) / 2), Math.max(0, (ds.height - getHeight()) / 2));
		}
		else
		{
			setLocation(x, y);
		}
		if (visible)
		{
			setVisible(true);
			toFront();
			setSelected(true);
		}
	}

	/**
	 * Updates the index (experiment, group, sample) the frame refers to,
	 * and its title.
	 */
	public abstract void updateIndex();

	/**
	 * Updates theme settings.
	 */
	public abstract void updateLookAndFeel();

	// ****** PRIVATE METHODS ****** //

	/*
	 * Sets the frame keyboard bindings (ESC to close, F1 for help), given the help string
	 */
	private void setKeyBindings()
	{
		InputMap imap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap amap = getRootPane().getActionMap();

		KeyStroke hk = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		String an = "escape";
		imap.put(hk, an);
		amap.put(an, new AbstractAction()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							MScanInternalFrame.this.actionPerformed(new ActionEvent(MScanInternalFrame.this,
									ActionEvent.ACTION_PERFORMED, "Close"));
						}
					});

		hk = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
		an = "help";
		imap.put(hk, an);
		amap.put(an, new AbstractAction()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							if (mParent != null)
							{
								mParent.getHelp(mHelpString);
							}
						}
					});
	}
}
