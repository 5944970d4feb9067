package ixvevo.ui.dialogs;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanDialog;

/**
 * A template dialog shown as an internal frame of an application frame, the
 * internal sibling of <code>MScanExternalDialogFrame</code>.
 * <br><br>
 * The "OK" and "Cancel"/"Close" actions (and the X button) set the dialog value
 * and close the dialog (hide and dispose it: the caller can still read its data).
 * <br><br>
 * A blocking dialog is shown above the application's glass panel, which blocks the
 * rest of the application while the dialog is shown; other dialogs go on the desktop
 * pane. <code>setVisible(true)</code> on a modal dialog returns only once the dialog
 * is hidden.
 *
 * @see ixvevo.ui.dialogs.MScanExternalDialogFrame
 */
public class MScanInternalDialogFrame extends MScanInternalFrame implements MScanDialog
{
	//CONSTANTS
	public static final int OK_VALUE = 0x01;
	public static final int CANCEL_VALUE = 0X00;

	//DATA MEMBERS
	protected MScanGlassPanel mGlassPanel = null;
	public int mValue = CANCEL_VALUE;
	protected boolean mModal = false;
	protected boolean mBlocking = false;
	protected JButton mDefaultButton = null;

	private SecondaryLoop mModalLoop = null;
	private boolean mGlassWasActive = false;

	/**
	 * Constructs a dialog of the application frame of the given desktop.
	 *
	 * @param desktop the desktop pane of the application frame
	 * @param title the dialog title
	 * @param resizable <code>true</code> if the dialog can be resized
	 * @param closable <code>true</code> if the dialog can be closed
	 * @param maximizable <code>true</code> if the dialog can be maximized
	 * @param iconifiable <code>true</code> if the dialog can be iconified
	 * @param modal <code>true</code> if <code>setVisible(true)</code> waits until the
	 * dialog is hidden
	 * @param blocking <code>true</code> to show the dialog above the glass panel,
	 * blocking the rest of the application while it is shown
	 */
	public MScanInternalDialogFrame(MScanDesktopPane desktop, String title, boolean resizable,
			boolean closable, boolean maximizable, boolean iconifiable, boolean modal, boolean blocking)
	{
		super(desktop, title, resizable, closable, maximizable, iconifiable);
		if (mParent != null)
		{
			mGlassPanel = mParent.mGlassPanel;
		}
		mModal = modal;
		mBlocking = blocking || modal;
		// the X button goes through closeDialog()
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameClosing(InternalFrameEvent e)
			{
				mValue = CANCEL_VALUE;
				closeDialog();
			}
		});
	}

	/**
	 * Handles action events: "OK" closes the dialog with <code>OK_VALUE</code>,
	 * "Cancel" and "Close" with <code>CANCEL_VALUE</code>.
	 *
	 * @param e A GUI action, i.e. a keyboard or button action.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("Cancel") || e.getActionCommand().equals("Close"))
		{
			mValue = CANCEL_VALUE;
			closeDialog();
		}
		else if (e.getActionCommand().equals("OK"))
		{
			mValue = OK_VALUE;
			closeDialog();
		}
	}

	/**
	 * Completes the dialog: a blocking dialog goes above the glass panel, and is shown
	 * unless it is modal (the caller's <code>setVisible(true)</code> then shows it and
	 * waits); other dialogs go on the desktop pane.
	 */
	@Override
	public void setFrame(boolean center, int x, int y, boolean visible)
	{
		if (!mBlocking || mGlassPanel == null)
		{
			super.setFrame(center, x, y, visible);
			return;
		}
		pack();
		if (getParent() != mGlassPanel)
		{
			mGlassPanel.add(this);
		}
		if (center)
		{
			setLocation(Math.max(0, (mGlassPanel.getWidth() - getWidth()) / 2),
					Math.max(0, (mGlassPanel.getHeight() - getHeight()) / 2));
		}
		else
		{
			setLocation(x, y);
		}
		if (visible && !mModal)
		{
			setVisible(true);
		}
	}

	/**
	 * Shows or hides the dialog. Showing a blocking dialog activates the glass panel
	 * (hiding it deactivates the panel again, unless it was already active); showing a
	 * modal dialog waits (the events are still dispatched) until the dialog is hidden.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		boolean onGlass = mGlassPanel != null && getParent() == mGlassPanel;
		boolean wasVisible = isVisible();

		if (visible && onGlass && !wasVisible)
		{
			mGlassWasActive = mGlassPanel.isActive();
			mGlassPanel.activate(mGlassPanel.isWaitCursor());
		}
		super.setVisible(visible);
		if (visible)
		{
			if (mDefaultButton != null)
			{
				getRootPane().setDefaultButton(mDefaultButton);
			}
			setSelected(true);
			if (mModal && onGlass && mModalLoop == null)
			{
				mModalLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
				mModalLoop.enter();
			}
		}
		else if (onGlass && wasVisible)
		{
			if (!mGlassWasActive)
			{
				mGlassPanel.deactivate();
			}
			if (mModalLoop != null)
			{
				SecondaryLoop loop = mModalLoop;
				mModalLoop = null;
				loop.exit();
			}
		}
	}

	/**
	 * Closes the dialog (see <code>closeDialog()</code>).
	 */
	@Override
	public void close()
	{
		closeDialog();
	}

	/**
	 * Closes the dialog, i.e. sets it invisible and disposes it. A blocking dialog
	 * also releases the glass panel, unless the panel was already active when the
	 * dialog was shown (e.g. for a running task).
	 */
	public void closeDialog()
	{
		boolean onGlass = mGlassPanel != null && getParent() == mGlassPanel;

		setVisible(false);
		if (onGlass && !mGlassWasActive)
		{
			mGlassPanel.deactivate();
		}
		dispose();
	}

	/**
	 * Disposes the dialog; the desktop pane stops tracking it on the closing event, and a
	 * modal dialog leaves the glass panel.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		if (mGlassPanel != null && getParent() == mGlassPanel)
		{
			mGlassPanel.remove(this);
		}
	}

	/**
	 * Locks all GUI elements in the dialog's content panel.
	 *
	 * @see ixvevo.ui.MScanGuiTools
	 */
	@Override
	public void lockGui()
	{
		MScanGuiTools.lockChildComponents(this.getContentPane(), false);
	}

	/**
	 * Unlocks all GUI elements in the dialog's content panel.
	 *
	 * @see ixvevo.ui.MScanGuiTools
	 */
	@Override
	public void unlockGui()
	{
		MScanGuiTools.lockChildComponents(this.getContentPane(), true);
	}

	/**
	 * Returns the value of the button used to close this dialog.
	 *
	 * @return one of {@link #OK_VALUE} or {@link #CANCEL_VALUE}
	 */
	public int getValue()
	{
		return mValue;
	}

	/**
	 * Returns the result of the dialog, read by the caller once it is confirmed:
	 * by default the dialog itself, whose fields hold the entered data.
	 *
	 * @return the dialog result
	 */
	public Object get()
	{
		return this;
	}

	/**
	 * Returns the glass panel of the application frame.
	 *
	 * @return the glass panel
	 */
	public MScanGlassPanel getGlassPanel()
	{
		return mGlassPanel;
	}

	/**
	 * Does nothing by default.
	 */
	@Override
	public void updateIndex()
	{
	}

	/**
	 * Updates the look and feel of the dialog's components.
	 */
	@Override
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
	}
}
