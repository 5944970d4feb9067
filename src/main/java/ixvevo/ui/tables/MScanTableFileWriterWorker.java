package ixvevo.ui.tables;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import ixvevo.common.MScanException;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.threads.MScanWorker;

/**
 *  Worker for writing table to the file. <br>
 */
public final class MScanTableFileWriterWorker extends MScanWorker {
	private JTable mTable = null;
	private String mFilename = null;
	private int mFileFormat = -1;
	private boolean mWriteHeader = true;
	private boolean mLowerCaseMods = true;
	private boolean mCloseGlassPanel = true;
	
	/**
	 * Constructor.<br><br>
	 * 
	 * @param parent Parent frame
	 * @param table Table to write
	 * @param filename Name of the file to write table content
	 * @param fileFormat File format 
	 * @param writeHeader Flag indicating whether header should be written or not
	 * @param lowerCaseMods Flag indicating whether modification names should be lower case
	 * @param closeGlassPanel Flag indicating whether glass panel should be closed when finished
	 */
	public MScanTableFileWriterWorker(MScanAppFrame parent, JTable table, String filename, int fileFormat, boolean writeHeader,
			boolean lowerCaseMods, boolean closeGlassPanel) {
		super(parent);
		
		mTable = table;
		mFilename = filename;
		mFileFormat = fileFormat;
		mWriteHeader = writeHeader;
		mLowerCaseMods = lowerCaseMods;
		mCloseGlassPanel = closeGlassPanel;
	}
	
	/**
	 * Writes table to the file in the background; errors are shown in a message dialog.<br><br>
	 */
	public Object construct() {
		try {
			MScanTableFileWriter tableWriter = new MScanTableFileWriter(mTable, mFilename, mFileFormat, mWriteHeader, mLowerCaseMods);
			tableWriter.setWorker(this, 0.0, 100.0);
			// Any MScanException from opening, writing or closing the file ends up in the catch
			// below.
			tableWriter.writeTable();
		} catch (MScanException e) {
			// Errors are reported in a dialog and not rethrown. construct always returns normally,
			// so finished() still runs and the GUI is restored.
			MScanGuiTools.showInternalMessageDialog(mParent, e.toString(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
		}
		
		return "Done";
	}
	
	/**
	 * Sets final status, closes glass panel if required and resets status bar.<br><br>
	 */
	public void finished() {
		mStatusBar.setStatus("Done...", 100);
		
		// Close glass panel activated to block gui during list saving
		if (mCloseGlassPanel) {
			// The glass panel is left active when mCloseGlassPanel is false, so the caller then
			// has to deactivate it.
			mGlassPanel.deactivate(true);
		}
		
		mStatusBar.resetStatus();
	}
}
