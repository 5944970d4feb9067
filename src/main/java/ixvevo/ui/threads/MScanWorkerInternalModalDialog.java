/*
 * Shown by MScanWorker.showInternalModalDialog on the Swing thread, this makes an internal dialog
 * visible and then stores its value in mResult. The result is null when the dialog reports
 * CANCEL_VALUE.
 */
package ixvevo.ui.threads;

import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;

final class MScanWorkerInternalModalDialog implements Runnable {
		
	private MScanInternalDialogFrame mDialog = null;
	private MScanGlassPanel mGlassPanel = null;
		
	public Object mResult = null;
		
	public MScanWorkerInternalModalDialog(MScanInternalDialogFrame dialog) {
		mDialog = dialog;
		mGlassPanel = mDialog.getGlassPanel();
	}
			
	public void run() {
		boolean isWaitCursor = false;
				
		isWaitCursor = mGlassPanel.isWaitCursor();
		// The wait cursor is cleared while the dialog is open and restored after close.
		mGlassPanel.setWaitCursor(false);
		mDialog.setVisible(true);
		// a dialog value of 0 yields no result
		mResult = (mDialog.getValue() == MScanInternalDialogFrame.CANCEL_VALUE ? null : mDialog.get());
		mDialog.close();
		mGlassPanel.setWaitCursor(isWaitCursor);
	}
}
