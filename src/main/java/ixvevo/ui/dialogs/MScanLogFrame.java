package ixvevo.ui.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import ixvevo.ui.MScanDesktopPane;

/**
 * The log window of a desktop pane, where workers write their progress messages.
 * <br><br>
 * It lies on the palette layer of the desktop, above the other frames, without being
 * tracked in its window menu; it is only hidden when closed, and its visibility
 * follows the "Log window" check box of the desktop's window menu.
 *
 * @see ixvevo.ui.MScanDesktopPane#setLogFrame()
 */
public class MScanLogFrame extends MScanInternalFrame
{
	//CONSTANTS
	private static final Dimension SIZE = new Dimension(600, 200);

	//DATA MEMBERS
	private JTextArea mLogArea = null;
	private boolean mPlaced = false;

	/**
	 * Creates the (hidden) log window of a desktop pane.
	 *
	 * @param desktop the desktop pane
	 */
	public MScanLogFrame(MScanDesktopPane desktop)
	{
		super(desktop, "Log", true, true, true, true);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		mHelpString = "log";

		mLogArea = new JTextArea();
		mLogArea.setEditable(false);
		mLogArea.setFont(new Font("Monospaced", Font.PLAIN, mLogArea.getFont().getSize()));
		JScrollPane scroll = new JScrollPane(mLogArea);
		scroll.setPreferredSize(SIZE);
		getContentPane().add(scroll);
		pack();
		setVisible(false);
		// not through add(Component): the desktop doesn't track the log window
		desktop.add(this, JLayeredPane.PALETTE_LAYER);
	}

	/**
	 * Hides the window on "Close" and "Cancel" (it is never closed).
	 *
	 * @param e the action event
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("Close") || e.getActionCommand().equals("Cancel"))
		{
			setVisible(false);
		}
	}

	/**
	 * Shows or hides the window, placing it at the bottom of the desktop the first time
	 * it is shown, and updates the check box of the desktop's window menu.
	 *
	 * @param visible <code>true</code> to show the window
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible && !mPlaced && mDesktop != null)
		{
			setLocation(0, Math.max(0, mDesktop.getHeight() - getHeight()));
			mPlaced = true;
		}
		super.setVisible(visible);
		if (visible)
		{
			toFront();
		}
		if (mDesktop != null && mDesktop.getWindowMenu() != null)
		{
			mDesktop.getLogFrameMenu().setSelected(visible);
		}
	}

	/**
	 * Returns the text area of the log
	 *
	 * @return the log area
	 */
	public JTextArea getLogArea()
	{
		return mLogArea;
	}

	/**
	 * Starts a new log entry headed by the given path (e.g. the tree path of the
	 * experiment, group and sample a task works on).
	 *
	 * @param path the header of the entry
	 */
	public void prepareLogArea(String path)
	{
		if (mLogArea.getDocument().getLength() > 0)
		{
			mLogArea.append("\n");
		}
		mLogArea.append(path);
		mLogArea.append("\n");
		mLogArea.setCaretPosition(mLogArea.getDocument().getLength());
	}

	/**
	 * Does nothing: the log is not bound to an experiment.
	 */
	@Override
	public void updateIndex()
	{
	}

	@Override
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
	}
}
