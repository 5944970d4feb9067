package ixvevo.ui.tables;

import javax.swing.SwingUtilities;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Worker creating, sorting or updating a table frame in the background. <br>
 */
public class MScanTableFrameWorker extends MScanWorker {
	MScanTableFrame mTableFrame = null;
	
	/**	Worker's modes  */
	public static final int MODE_CREATE = 0;
	public static final int MODE_SORT = 1;
	public static final int MODE_UPDATE = 2;
	
	int mMode = MODE_CREATE;
	int mParam = 0;
	
	boolean mDisplay = false;
	
	/**
	 * Constructor.<br><br>
	 * 
	 * @param parent Parent frame
	 * @param frame Table frame to work on
	 * @param mode Worker's mode (create, sort or update)
	 * @param param Parameter to work on: index of the column in sort mode
	 */
	public MScanTableFrameWorker(MScanAppFrame parent, MScanTableFrame frame, int mode, int param) {
		super(parent);
		
		mTableFrame = frame;
		mMode = mode;
		mParam = param;
	}
	
	/**
	 * Calls function from proper frame interface depending on worker's mode.<br><br>
	 */
	public Object construct() {
		// A mode other than the three constants does nothing, and finished() then only releases
		// the frame and unlocks the GUI.
		if (mMode == MODE_CREATE) {
			mDisplay = mTableFrame.doGui();
		}
		else if (mMode == MODE_SORT) {
			mTableFrame.getTablePanel().sortRows(mParam);
		}
		else if (mMode == MODE_UPDATE) {
			mTableFrame.updateTable();
		}
		
		return null;
	}
	
	/**
	 * Update finished - worker releases table frame so it can be updated.
	 * If creation failed, frame is disposed and set to null.<br><br>
	 */
	public void finished() {
		// The frame is released from this worker first, in every mode, so a new worker can be
		// attached to it.
		mTableFrame.setWorker(null);
		
		if (mMode == MODE_CREATE) {
			// The frame is added to the desktop only if doGui reported success. Otherwise it is
			// disposed and never shown.
			if (mDisplay) {
				mParent.getDesktop().add(mTableFrame);
				mTableFrame.setVisible(true);
				mTableFrame.toFront();
				mTableFrame.setSelected(true);
			}
			else {
				mTableFrame.dispose();
				mTableFrame = null;
			}
		}
		else if (mMode == MODE_SORT || mMode == MODE_UPDATE) {
			// Currently do nothing
		}
		
		// These two calls run in every mode and pair with the lockGui call made in the static
		// starters.
		notifyFinished();
		unlockGui();
	}
	
	/**
	 * Sets value in table's model. Method invokes this on EDT so it
	 * is thread safe.<br><br>
	 * 
	 * @param aValue Value to set
	 * @param row Index of the row in the table
	 * @param column Index of the column in the table
	 */
	public void setValueAt(final Object aValue, final int row, final int column) {
		// Update the model later on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				mTableFrame.getTablePanel().getTable().getModel().setValueAt(aValue, row, column);
			}
		});
	}
	
	/**
	 * Returns mode of the worker.<br><br>
	 * 
	 * @return Mode in which worker works
	 */
	public int getMode() {
		return mMode;
	}
	
	/**
	 * Returns true if this worker was made for sorting.<br><br>
	 * 
	 * @return true if this worker was made for sorting
	 */
	public boolean isSortMode() {
		return ((mMode == MODE_SORT) ? true : false);
	}
	
	/**
	 * Returns true if this worker was made for table creation.<br><br>
	 * 
	 * @return true if this worker was made for table creation
	 */
	public boolean isCreateMode() {
		return ((mMode == MODE_CREATE) ? true : false);
	}
	
	/**
	 * Returns true if this worker was made for table update.<br><br>
	 * 
	 * @return true if this worker was made for table update
	 */
	public boolean isUpdateMode() {
		return ((mMode == MODE_UPDATE) ? true : false);
	}
	
	/**
	 * Creates table frame and displays it.<br><br>
	 *
	 * @param parent Parent application frame
	 * @param frame Table frame to be created
	 */
	public static void createTable(MScanAppFrame parent, MScanTableFrame frame) {
		// mParam is used only in sort mode, as the column index, so 0 here has no effect.
		MScanTableFrameWorker worker = new MScanTableFrameWorker(parent, frame, MODE_CREATE, 0);
		
		// The worker is attached to the frame and the GUI is locked before the background thread
		// starts. The frame can therefore see its worker during construct.
		frame.setWorker(worker);
		worker.lockGui("Preparing list...");
		worker.start();
	}
	
	/**
	 * Sorts table in the background.<br><br>
	 * 
	 * @param parent Parent application frame
	 * @param frame Table frame to be sorted
	 * @param col Index of the column to sort by
	 */
	public static void sortTable(MScanAppFrame parent, MScanTableFrame frame, int col) {
		MScanTableFrameWorker worker = new MScanTableFrameWorker(parent, frame, MODE_SORT, col);
		
		frame.setWorker(worker);
		worker.lockGui("Sorting list...");
		worker.start();
	}
	
	/**
	 * Updates table in the background.<br><br>
	 * 
	 * @param parent Parent application frame
	 * @param frame Table frame to be updated
	 */
	public static void updateTable(MScanAppFrame parent, MScanTableFrame frame) {
		MScanTableFrameWorker worker = new MScanTableFrameWorker(parent, frame, MODE_UPDATE, 0);
		
		frame.setWorker(worker);
		worker.lockGui("Updating list...");
		worker.start();
	}
}
