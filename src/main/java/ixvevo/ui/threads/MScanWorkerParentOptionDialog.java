/*
 * Shows a modal option dialog centred on the application frame as a Runnable: the caller runs it,
 * then reads mSelectedOption. After the dialog closes, the glass panel is activated again with the
 * wait-cursor state read just before it opened. Unlike the internal-dialog variant, this class
 * does not deactivate the panel first.
 */
package ixvevo.ui.threads;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGlassPanel;

final class MScanWorkerParentOptionDialog implements Runnable {
	private MScanAppFrame mParent = null;
	private MScanGlassPanel mGlassPanel = null;
	private String mTitle = null;
	private String mMessage = null;
	private int mOptionType = 0;
	private int mMessageType = 0;
	private Icon mIcon = null;
	private Object mOptions[] = null;
	private Object mInitialValue = null;
	/**
	 * Holds CLOSED_OPTION until run() returns. It then holds the chosen option's index, or
	 * CLOSED_OPTION if the dialog was dismissed.
	 */
	public int mSelectedOption = JOptionPane.CLOSED_OPTION;

	public MScanWorkerParentOptionDialog(MScanAppFrame parent, String message, String title, int optionType,
			int messageType, Icon icon, Object options[], Object initialValue) {
		mParent = parent;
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
		boolean isWaitCursor = mGlassPanel.isWaitCursor();
		mSelectedOption = JOptionPane.showOptionDialog(mParent, mMessage, mTitle, mOptionType,
				mMessageType, mIcon, mOptions, mInitialValue);
		mGlassPanel.activate(isWaitCursor);
	}
}
