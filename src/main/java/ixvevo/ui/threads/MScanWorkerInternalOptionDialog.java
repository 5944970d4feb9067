/*
 * Shows a modal option dialog inside the given desktop pane as a Runnable: the caller runs it,
 * then reads mSelectedOption. Before the dialog opens, it records the glass panel's wait-cursor
 * state and deactivates the panel. Afterwards it reactivates the panel with that same state.
 */
package ixvevo.ui.threads;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGlassPanel;

final class MScanWorkerInternalOptionDialog implements Runnable {
	private MScanAppFrame mParent = null;
	private MScanDesktopPane mDesktop = null;
	private MScanGlassPanel mGlassPanel = null;
	private String mTitle = null;
	private String mMessage = null;
	private int mOptionType = 0;
	private int mMessageType = 0;
	private Icon mIcon = null;
	private Object mOptions[] = null;
	private Object mInitialValue = null;
	/**
	 * Holds CLOSED_OPTION until run() returns. It then holds the value from
	 * showInternalOptionDialog: the chosen option's index, or CLOSED_OPTION if the dialog was
	 * closed.
	 */
	public int mSelectedOption = JOptionPane.CLOSED_OPTION;

	public MScanWorkerInternalOptionDialog(MScanAppFrame parent, MScanDesktopPane desktop, String message, String title,
			int optionType, int messageType, Icon icon, Object options[], Object initialValue) {
		mParent = parent;
		mDesktop = desktop;
		mGlassPanel = mParent.mGlassPanel;
		mMessage = message;
		mTitle = title;
		mOptionType = optionType;
		mMessageType = messageType;
		mIcon = icon;
		mOptions = options;
		mInitialValue = initialValue;
		mMessage = message;
		mSelectedOption = JOptionPane.CLOSED_OPTION;
	}

	@Override
	public void run() {
		// The flag is read before deactivate so that activate can bring back the same cursor mode
		// once the modal call returns.
		boolean isWaitCursor = mGlassPanel.isWaitCursor();
		mGlassPanel.deactivate(true);
		mSelectedOption = JOptionPane.showInternalOptionDialog(mDesktop, mMessage, mTitle, mOptionType,
				mMessageType, mIcon, mOptions, mInitialValue);
		mGlassPanel.activate(isWaitCursor);
	}
}
