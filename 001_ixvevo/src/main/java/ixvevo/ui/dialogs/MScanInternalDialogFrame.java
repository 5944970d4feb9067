package ixvevo.ui.dialogs;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanDialog;

/**
 * A template dialog shown as an internal frame on the desktop pane of an
 * application frame, the internal sibling of <code>MScanExternalDialogFrame</code>.
 * <br><br>
 * The "OK" and "Cancel"/"Close" actions set the dialog value and close the dialog.
 * A dialog built with <code>hideOnClose</code> is only hidden when closed (also by
 * its X button), so that its data stay for the caller and it can be shown again;
 * otherwise it is disposed.
 * <br><br>
 * A modal dialog is shown on the application's glass panel, which blocks the rest of
 * the application, and <code>setVisible(true)</code> returns only once it is hidden.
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
	protected boolean mHideOnClose = true;
	protected JButton mDefaultButton = null;

	private SecondaryLoop mModalLoop = null;
	private boolean mGlassWasActive = false;

	/**
	 * Constructs a dialog on the given desktop.
	 *
	 * @param desktop the desktop pane the dialog is shown on
	 * @param title the dialog title
	 * @param resizable <code>true</code> if the dialog can be resized
	 * @param closable <code>true</code> if the dialog can be closed
	 * @param maximizable <code>true</code> if the dialog can be maximized
	 * @param iconifiable <code>true</code> if the dialog can be iconified
	 * @param modal <code>true</code> if the dialog blocks the application while shown
	 * @param hideOnClose <code>true</code> to only hide the dialog when it is closed,
	 * <code>false</code> to also dispose it
	 */
	public MScanInternalDialogFrame(MScanDesktopPane desktop, String title, boolean resizable,
			boolean closable, boolean maximizable, boolean iconifiable, boolean modal, boolean hideOnClose)
	{
		super(desktop, title, resizable, closable, maximizable, iconifiable);
		if (mParent != null)
		{
			mGlassPanel = mParent.mGlassPanel;
		}
		mModal = modal;
		mHideOnClose = hideOnClose;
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
	 * Completes the dialog and shows it centered on the desktop.
	 */
	@Override
	public void setFrame()
	{
		super.setFrame();
	}

	/**
	 * Completes the dialog; a modal dialog goes on the glass panel instead of the desktop
	 * and is shown by the caller's <code>setVisible(true)</code>, which then waits for it.
	 */
	@Override
	public void setFrame(boolean center, int x, int y, boolean visible)
	{
		if (!mModal || mGlassPanel == null)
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
	}

	/**
	 * Shows or hides the dialog. Showing a modal dialog activates the glass panel
	 * and waits, still dispatching events, until the dialog is hidden.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		boolean modal = mModal && mGlassPanel != null && getParent() == mGlassPanel;

		if (visible && modal && !isVisible())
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
			try
			{
				setSelected(true);
			}
			catch (PropertyVetoException e)
			{
			}
			if (modal && mModalLoop == null && EventQueue.isDispatchThread())
			{
				mModalLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
				mModalLoop.enter();
			}
		}
		else if (modal)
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
	 * Closes the dialog, i.e. sets it invisible, and disposes it
	 * unless <code>mHideOnClose</code> is set.
	 */
	public void closeDialog()
	{
		setVisible(false);
		if (!mHideOnClose)
		{
			dispose();
		}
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
	 * Checks if the dialog is modal
	 *
	 * @return <code>true</code> for a modal dialog
	 */
	public boolean isModal()
	{
		return mModal;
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
