package ixvevo.ui.threads;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGlassPanel;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanDialog;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.panels.MScanStatusPanel;

/**
 * Abstract class for background tasks
 * (tasks to be executed in background)
 */
public abstract class MScanWorker extends MScanSwingWorker 
	implements Callable<Object>, Runnable {

	public MScanAppFrame mParent = null;
	public MScanDialog mDialogFrame = null;

	protected String mId = "";
	public MScanStatusPanel mStatusBar = null;
	public MScanGlassPanel mGlassPanel = null;	
	
	protected boolean mFinished = false;
	public double mProgress = 0d;
	/**
	 * Progress at the last status bar update, used to throttle further updates.
	 */
	protected double mLastNotifiedProgress = 0d;
	/**
	 * Minimum gain before the bar is updated: from 10.0, a value of 10.3 is held back and 10.5
	 * goes through.
	 */
	protected double mProgressStep = 0.5d;
	public JTextArea mProgressArea = null;	
	protected StringBuffer mProgressMsg = null;	

	public int mThreadId = 0;
	public int mThreadsCount = 1;
	public boolean mIsFirstThread = false;
	public boolean mIsLastThread = false;
	/**
	 * Static, so one value is shared by every worker in the process.
	 */
	public static long mThreadsStartTime = 0L;
	protected long mWorkerStartTime = 0L;
	protected long mWorkerEndTime = 0L; 	
	
	protected List<String> mWarnings = null;
	protected List<String> mErrors = null;
	
	protected List<MScanWorkerListener> mListeners = null;
	
	/**
	 * Constructs a new worker
	 * @param parent parent frame
	 */
	public MScanWorker(MScanAppFrame parent) {
		mParent = parent;
		if (mParent != null) {
			mStatusBar = mParent.mStatusBar;
			mGlassPanel = mParent.mGlassPanel;
		}

		mProgressMsg = new StringBuffer();
		mWarnings = new ArrayList<String>();
		mErrors = new ArrayList<String>();

		mListeners = new ArrayList<MScanWorkerListener>();
		// Timing starts at construction, not when construct begins, so queue time counts toward
		// getWorkerTime.
		mWorkerStartTime = System.currentTimeMillis();
	}
		
	@Override
	public abstract Object construct();

	@Override
	public void finished() {
		mFinished = true; 
		mWorkerEndTime = System.currentTimeMillis();
		
		notifyFinished();
	}

	@Override
	public void interrupt() {
		super.interrupt();
	}
	
	@Override
	public Object call() throws Exception {
		// Lets an ExecutorService run the worker; the result is whatever construct returns.
		return construct();
	}

	@Override
	public void run() {
		// Runnable entry point; the result of construct is discarded.
		construct();
	}
	
	/**
	 * Sets the id
	 * @param id
	 */
	public void setId(String id) {
		mId = id;
	}
	
	/**
	 * Sets the progress area
	 * @param textArea
	 */
	public void setProgressArea(JTextArea textArea) {
		mProgressArea = textArea;
	}
	
	/**
	 * Sets the dialog frame
	 * @param dialog dialog frame
	 */
	public void setDialogFrame(MScanDialog dialog) {
		mDialogFrame = dialog;
	}
			
	public long getWorkerTime() {
		// Before finished sets the end time it is 0, so the result is negative until then.
		return mWorkerEndTime - mWorkerStartTime;
	}
	
	/**
	 * Returns the id
	 * @return id
	 */
	public String getId() {
		return mId;
	}
	
	/**
	 * Returns the progress area
	 * @return progress area
	 */
	public JTextArea getProgressArea() {
		return mProgressArea;
	}

	/**
	 * Returns the progress message
	 * @return progress message
	 */
	public String getProgressMsg() {
		return mProgressMsg.toString();
	}
	
	/**
	 * Is finished?
	 * @return true if worker isfinished, false if not
	 */
	public boolean isFinished() {
		return mFinished;
	}
	
	/**
	 * Gets all warnings
	 * @return warnings
	 */
	public List<String> getWarnings() {
		// Returns the internal list itself; changes by the caller show up in
		// printErrorsAndWarnings.
		return mWarnings;
	}

	/**
	 * Gets all errors
	 * @return errors
	 */
	public List<String> getErrors() {
		return mErrors;
	}

	/**
	 * Gets the registered Listeners
	 * @return worker event listeners
	 */
	public List<MScanWorkerListener> getWorkerListeners() {
		return mListeners;
	}
	
	/**
	 * Adds Listeners
	 * @param listeners list of Listeners
	 */
	public void addWorkerListeners(Vector<MScanWorkerListener> listeners) {
		// Adds in vector order; duplicates are kept, so a listener added twice is notified twice.
		if (listeners != null)
			for (int cntl = 0; cntl < listeners.size(); cntl++)
				mListeners.add(listeners.get(cntl));
	}
	
	/**
	 * Adds a Listener
	 * @param listener Listener to add
	 */
	public void addWorkerListener(MScanWorkerListener listener) {
		// Null is ignored, so the notify loops never hit a null entry.
		if (listener != null)
			mListeners.add(listener);
	}

	/**
	 * Removes Listener
	 * @param listener Listener to remove
	 */
	public void removeWorkerListener(MScanWorkerListener listener) {
		// check if listener is registered befor removing
		if (mListeners.indexOf(listener) != -1)
			mListeners.remove(listener);
	}
	
	/**
	 * Notify all registered listeners that finished
	 */
	protected void notifyFinished() {
		// Runs on the calling thread in registration order; the index loop also reaches listeners
		// added during this pass.
		for (int cntl = 0; cntl < mListeners.size(); cntl++)
			mListeners.get(cntl).workerFinished(this);	
	}
	
	/**
	 * Notify all registered listeners that something went wrong
	 * @param error error to notify
	 */
	protected void notifyError(MScanException error) {
		for (int cntl = 0; cntl < mListeners.size(); cntl++)
			mListeners.get(cntl).workerError(this, error);
	}
		
	/**
	 * Locks the GUI (calls activate in glasspanel of main window as well as setStatus method
	 * in status bar to indicate a running process)
	 */
	public void lockGui(String message) {
		// Touches Swing components directly, unlike unlockGui, so call it on the event dispatch
		// thread.
		if (mGlassPanel != null)
			mGlassPanel.activate(true);
		if (mStatusBar != null) {
			// Progress values are percentages, 0 to 100.
			mStatusBar.setRange(0, 100);
			mStatusBar.setStatus((message != null ? message : ""), 0);
		}
	}
	
	/**
	 * Unlocks the GUI (calls deactivate in glasspanel of main window as well as reset method
	 * in status bar to indicate a finished process)
	 */
	public void unlockGui() {
		// use Swing thread to access Swing related components
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (mStatusBar != null)
					mStatusBar.resetStatus();
				if (mGlassPanel != null)
						mGlassPanel.deactivate(true);
            }
			}
		);	
	}
	
	public void setIndeterminate(boolean indeterminate) {
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					// Requires a status bar; without one the queued task throws on the event
					// thread.
					mStatusBar.setIndeterminate(indeterminate);
				}
			}
		);	
	}	
	
	/**
	 * Updates the progress of the current task in the status bar 
	 */
	public void updateProgress() {
		// Recorded before queuing, so the next step is measured from here even when no update is
		// queued.
		mLastNotifiedProgress = mProgress;
			
		// use Swing thread to access Swing related components
		Runnable doUpdateProgress = new Runnable() {
			public void run() {
				// Reads mProgress when the task runs, so it shows the latest value, rounded: 42.6
				// shows as 43.
				mStatusBar.setValue((int) Math.round(mProgress));
            }
        };
			
        // The comparison truncates: 42.9 counts as 42, so nothing is queued while the bar already
        // shows 42.
        if (mStatusBar != null && (int) mProgress != mStatusBar.getValue())
        	SwingUtilities.invokeLater(doUpdateProgress);
	}

	/**
	 * Updates the progress of the current task in the status bar
	 * @param value new value lower than 100%
	 */
	public void updateProgress(double value) {
		mProgress = value; 

		// A lower value never passes this check, so decreases do not reach the status bar.
		if (mProgress - mLastNotifiedProgress >= mProgressStep) 
			updateProgress();
	}
	
	/**
	 * Updates the progress of the current task in the status bar
	 * @param value new value lower than 100%
	 */
	public void updateProgress(int value) {
		updateProgress((double) value);
	}
	
	/**
	 * Updates the text of the current task in the status bar
	 * @param message message 
	 */
	public void updateProgress(String message) {
		final String msg = message;	
			
		if (mParent != null) {	
			Runnable runnable = new Runnable() {
				public void run() {
					mStatusBar.setText(msg);
	         	}
			};
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * Updates text and progress of the current task in the status bar
	 * @param message message
	 * @param value new value lower than 100%
	 */
	public void updateProgress(String message, double value) {
		updateProgress(message);
		updateProgress(value);
	}

	/**
	 * Increments the progress
	 * @param value increment value
	 */
	public void incrementProgress(double value) {
		// Relative to the stored progress, not to the value shown in the bar.
		updateProgress(mProgress + value);
	}
	
	/**
	 * Gets the current progress value
	 * @return current value
	 */
	public int getProgress() {
		// Reads the bar, which can lag behind mProgress because of throttling and invokeLater.
		return mStatusBar.getValue();
	}

	/**
	 * Gets the current minimum progress value
	 * @return current minimum value
	 */
	public int getMinProgress() {
		return mStatusBar.getMinimum();
	}
	
	/**
	 * Gets the current maximal progress value
	 * @return current maximal value
	 */
	public int getMaxProgress() {
		return mStatusBar.getMaximum();
	}
		
	/**
	 * Updates the progress area with a new message
	 * @param message message 
	 */
	public void updateProgressArea(final String message) {
		// keep the message, the progress area may not exist yet
		mProgressMsg.append(message);
		
		// use Swing thread to access Swing related components
		Runnable doUpdateProgressArea = new Runnable() {
			public void run() {
				// A null message is skipped in the area.
				if (mProgressArea != null && message != null)				
					mProgressArea.append(message);
            }
        };
			
        // NullPointerException will never be thrown because of check in msg in doUpdateProgressArea
        SwingUtilities.invokeLater(doUpdateProgressArea);
	}

	public void updateProgressArea(StringBuffer message) {
		// The buffer must not be null; toString on null throws NullPointerException.
		updateProgressArea(message.toString());
	}
	
	public void updateProgressArea(StringBuilder message) {
		updateProgressArea(message.toString());
	}
		
	/**
	 * Prints the errors and warnings to the progress area
	 */
	public void printErrorsAndWarnings() {
		StringBuilder msg = null;
			
		// Appends nothing when both lists are empty; errors come before warnings, one per line.
		if (mErrors.size() > 0 || mWarnings.size() > 0) {
			msg = new StringBuilder();
			for (String error : mErrors) {
	 			msg.append(error);
				msg.append("\n");
			}
			for (String warning : mWarnings) {
 				msg.append(warning);
				msg.append("\n");
			}
				
			updateProgressArea(msg);
		}
	}

	/**
	 * Shows an JOptionPane like dialog to make the user select one of various options.
	 * @param parent parent component 
	 * @param message message 
	 * @param title title 
	 * @param optionType option type (use JOptionDialog.DEFAULT_OPTION, 
	 * 			YES_NO_OPTION, YES_NO_CANCEL_OPTION or 
	 * 			OK_CANCEL_OPTION)
	 * @param messageType message type (use JOptionDialog.ERROR_MESSAGE, 
	 * 			INFORMATION_MESSAGE, WARNING_MESSAGE, 
	 * 			QUESTION_MESSAGE or PLAIN_MESSAGE)
	 * @param icon icon to use (or null)
	 * @param options option buttons text (or null)
	 * @param initialValue initial value (or null)
	 * @return selected option (use JOptionDialog.YES_OPTION, 
	 * 			NO_OPTION, OK_OPTION, CANCEL_OPTION or
	 * 			CLOSED_OPTION)
	 */
	public int showOptionDialog(
		final MScanAppFrame parent, String message, String title, 
		int optionType, int messageType, Icon icon, 
		Object[] options, Object initialValue) {
			MScanWorkerParentOptionDialog doShowOptionDialog =
				new MScanWorkerParentOptionDialog(parent, message, title, 
					optionType, messageType, icon, options, initialValue);
			
		// use Swing thread to access Swing related components
		try {
			// Blocks this thread until the dialog closes; invokeAndWait throws an Error if called
			// on the event dispatch thread.
			SwingUtilities.invokeAndWait(doShowOptionDialog);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		
		return doShowOptionDialog.mSelectedOption;
	}	
	
	/**
	 * Shows an JOptionPane like dialog to inform the user about something.
	 * @param parent parent component
	 * @param message message 
	 * @param title title
	 * @param messageType message type (use JOptionDialog.ERROR_MESSAGE, 
	 * 			INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE
	 * 			or PLAIN_MESSAGE)
	 * @param icon icon to use (or null)
	 */
	public void showMessageDialog(
		final Component parent, final String message, final String title, 
		final int messageType, final Icon icon) {
		
		Runnable doShowDialog = new Runnable() {
			public void run() {
				// Keeps the cursor state so the glass panel is reactivated with it after the
				// dialog closes.
				boolean isWaitCursor = false;
				
				if (mGlassPanel != null)
					isWaitCursor = mGlassPanel.isWaitCursor();
				JOptionPane.showMessageDialog(parent, message, title, 
					messageType, icon);
				if (mGlassPanel != null)
					mGlassPanel.activate(isWaitCursor);				
			}
		};
			
		// use Swing thread to access Swing related components
		try {
			SwingUtilities.invokeAndWait(doShowDialog);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {}
	}

	/**
	 * Waits for user to confirm 
	 * @param parent parent component
	 * @param message message
	 * @param title title
	 * @return 0 for button 1 (skip worker), 1 for button 2 (stop)
	 */
	public int waitForUserConfirmation(
		final Component parent, final String message, final String title) 
		throws InterruptedException {
	
		final class DoShowDialog implements Runnable {
		
			String mMessage = null;
			/**
			 * Starts at -1, the value JOptionPane uses for CLOSED_OPTION.
			 */
			int mSelectedOption = JOptionPane.CLOSED_OPTION;
		
			public DoShowDialog(String message){
				mMessage = message;
			}
		
			public void run() {
				// Returns the index of the chosen button: 0 for Skip, 1 for Cancel, or -1 if the
				// dialog is closed.
				mSelectedOption = JOptionPane.showOptionDialog(parent, 
					message, title,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE,
					null,
					new String[] {"Skip", "Cancel"},
					"Cancel");
			}
		}
		
		DoShowDialog showDialog = new DoShowDialog(message);

		// use Swing thread to access Swing related components		
		try {
			// InterruptedException is passed to the caller here, unlike in the other dialog
			// helpers.
			SwingUtilities.invokeAndWait(showDialog);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return showDialog.mSelectedOption;
	}
	
	/**
	 * Shows an internal modal dialog and waits for it to be closed.
	 * @param dialog dialog to show
	 * @return value of the dialog, or null if it was not confirmed
	 */
	public Object showInternalModalDialog(MScanInternalDialogFrame dialog) {
		MScanWorkerInternalModalDialog doShowDialog =
			new MScanWorkerInternalModalDialog(dialog);
			
		// use Swing thread to access Swing related components
		try {
			SwingUtilities.invokeAndWait(doShowDialog);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		
		// Null when the dialog value is 0 or the wait was interrupted before a result was set.
		return doShowDialog.mResult;
	}
		
	/**
	 * Shows an JOptionPane like dialog to make the user select one of various options.
	 * @param desktop desktop pane 
	 * @param message message 
	 * @param title title 
	 * @param optionType option type (use JOptionDialog.DEFAULT_OPTION, 
	 * 			YES_NO_OPTION, YES_NO_CANCEL_OPTION or 
	 * 			OK_CANCEL_OPTION)
	 * @param messageType message type (use JOptionDialog.ERROR_MESSAGE, 
	 * 			INFORMATION_MESSAGE, WARNING_MESSAGE, 
	 * 			QUESTION_MESSAGE or PLAIN_MESSAGE)
	 * @param icon icon to use (or null)
	 * @param options option buttons text (or null)
	 * @param initialValue initial value (or null)
	 * @return selected option (use JOptionDialog.YES_OPTION, 
	 * 			NO_OPTION, OK_OPTION, CANCEL_OPTION or
	 * 			CLOSED_OPTION)
	 */
	public int showInternalOptionDialog(
			MScanDesktopPane desktop, String message, String title, 
			int optionType, int messageType, Icon icon, 
			Object[] options, Object initialValue) {
	
		// Uses mParent, whose glass panel the dialog reads, so the worker needs a non-null parent.
		MScanWorkerInternalOptionDialog doShowOptionDialog =
			new MScanWorkerInternalOptionDialog(mParent, desktop, message, title, 
					optionType, messageType, icon, options, initialValue);
			
		// use Swing thread to access Swing related components
		try {
			SwingUtilities.invokeAndWait(doShowOptionDialog);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {}
		
		return doShowOptionDialog.mSelectedOption;
	}	
	
	/**
	 * Shows an JOptionPane like dialog to inform the user about something.
	 * @param desktop desktop pane
	 * @param message message 
	 * @param title title
	 * @param messageType message type (use JOptionDialog.ERROR_MESSAGE, 
	 * 			INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE
	 * 			or PLAIN_MESSAGE)
	 * @param icon icon to use (or null)
	 */
	public void showInternalMessageDialog(
		MScanDesktopPane desktop, String message, String title, 
		int messageType, Icon icon) {
		
		// Needs a non-null mParent, since the dialog takes its glass panel from it.
		MScanWorkerInternalMessageDialog doShowDialog =
			new MScanWorkerInternalMessageDialog(mParent, desktop, message, title, 
					messageType, icon);
				
		// use Swing thread to access Swing related components
		try {
			SwingUtilities.invokeAndWait(doShowDialog);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {}
	}
}
