/*
 * Shows a message dialog inside a desktop pane and is meant for the Swing thread, where
 * MScanWorker runs it with invokeAndWait. The parent frame's glass panel is switched off while the
 * dialog is open. It is then reactivated with the wait-cursor setting it had before.
 */
package ixvevo.ui.threads;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGlassPanel;

final class MScanWorkerInternalMessageDialog implements Runnable {

	private MScanAppFrame mParent = null;
	private MScanDesktopPane mDesktop = null;
	private MScanGlassPanel mGlassPanel = null;
	private String mTitle = null;
	private String mMessage = null;
	private int mMessageType = 0;
	private Icon mIcon = null;

	public MScanWorkerInternalMessageDialog(MScanAppFrame parent, MScanDesktopPane desktop, 
		String message, String title, int messageType, Icon icon) {
		
		mParent = parent;
		mDesktop = desktop;
		// The parent frame must be non-null, because its glass panel is read here.
		mGlassPanel = mParent.mGlassPanel;
		mMessage = message;
		mTitle = title;
		mMessageType = messageType;
		mIcon = icon;
	}
	
	public void run() {
		boolean isWaitCursor = false;
			
		// The cursor state is captured before deactivation, so the later activate call restores
		// the same setting.
		isWaitCursor = mGlassPanel.isWaitCursor();
		mGlassPanel.deactivate(true);

		JOptionPane.showInternalMessageDialog(mDesktop, 
			mMessage, mTitle, mMessageType, mIcon);	

		mGlassPanel.activate(isWaitCursor);
	}
}
