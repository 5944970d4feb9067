package ixvevo.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * The glass panel of an application frame. While active it is shown over the
 * whole frame and swallows the mouse input (and, when it holds the focus, the
 * keyboard input), so that the user can't act on the application while a task
 * runs; it can show the wait cursor meanwhile.
 * <br><br>
 * A modal internal dialog is placed on the glass panel itself, above the blocked frame.
 */
public class MScanGlassPanel extends JPanel
{
	//DATA MEMBERS
	private MScanAppFrame mFrame = null;
	private boolean mActive = false;
	private boolean mWaitCursor = false;
	private Component mFocusOwner = null;

	/**
	 * Creates an inactive (invisible) glass panel.
	 */
	public MScanGlassPanel()
	{
		super(null);
		setOpaque(false);
		setVisible(false);
		MouseAdapter ma = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				e.consume();
			}
		};
		addMouseListener(ma);
		addMouseMotionListener(ma);
		addMouseWheelListener(ma);
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				e.consume();
			}

			@Override
			public void keyTyped(KeyEvent e)
			{
				e.consume();
			}
		});
		setFocusTraversalKeysEnabled(false);
	}

	/**
	 * Sets the application frame whose desktop also shows the wait cursor.
	 *
	 * @param frame the application frame
	 */
	public void setFrame(MScanAppFrame frame)
	{
		mFrame = frame;
	}

	/**
	 * Activates the glass panel.
	 *
	 * @param waitCursor <code>true</code> to show the wait cursor
	 */
	public void activate(boolean waitCursor)
	{
		activate(waitCursor, false);
	}

	/**
	 * Activates the glass panel.
	 *
	 * @param waitCursor <code>true</code> to show the wait cursor
	 * @param grabFocus <code>true</code> to also take the keyboard focus, so that
	 * the keyboard (menu shortcuts included) is blocked too
	 */
	public void activate(boolean waitCursor, boolean grabFocus)
	{
		mActive = true;
		setWaitCursor(waitCursor);
		setVisible(true);
		if (grabFocus)
		{
			if (mFocusOwner == null)
			{
				mFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			}
			setFocusable(true);
			requestFocusInWindow();
		}
	}

	/**
	 * Deactivates the glass panel.
	 */
	public void deactivate()
	{
		deactivate(false);
	}

	/**
	 * Deactivates the glass panel.
	 *
	 * @param restoreFocus <code>true</code> to give the keyboard focus back to the
	 * component that held it when the panel grabbed it
	 */
	public void deactivate(boolean restoreFocus)
	{
		mActive = false;
		setWaitCursor(false);
		setVisible(false);
		setFocusable(false);
		if (restoreFocus && mFocusOwner != null)
		{
			mFocusOwner.requestFocusInWindow();
		}
		mFocusOwner = null;
	}

	/**
	 * Checks if the glass panel is active
	 *
	 * @return <code>true</code> if active
	 */
	public boolean isActive()
	{
		return mActive;
	}

	/**
	 * Checks if the wait cursor is shown
	 *
	 * @return <code>true</code> if the wait cursor is shown
	 */
	public boolean isWaitCursor()
	{
		return mWaitCursor;
	}

	/**
	 * Shows or hides the wait cursor (on the glass panel and on the frame's desktop).
	 *
	 * @param waitCursor <code>true</code> to show the wait cursor
	 */
	public void setWaitCursor(boolean waitCursor)
	{
		mWaitCursor = waitCursor;
		setCursor(Cursor.getPredefinedCursor(waitCursor ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
		if (mFrame != null && mFrame.getDesktop() != null)
		{
			mFrame.getDesktop().setBusy(waitCursor);
		}
	}
}
