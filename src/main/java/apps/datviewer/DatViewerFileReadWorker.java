package apps.datviewer;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanGuiTools;

/**
 * Reads one or more files in the background and places each one in the viewer with its first
 * query shown. One file goes to a new or the current tab as asked; several files each get their
 * own tab (the first one takes the empty tab when nothing is open).
 */
final class DatViewerFileReadWorker extends DatViewerWorker
{
	private File[] mFiles = null;
	private MsMsFileFormat mFormat = null;
	private boolean mNewFile = false;
	private Vector<MsMsFileReader> mReaders = null;
	private StringBuilder mMessages = null;

	/**
	 * @param format format of the files, null to take it from each file's extension
	 * @param alphabet kept for the callers; the readers take no alphabet
	 * @param newFile true to open a single file in a new tab
	 */
	public DatViewerFileReadWorker(DatViewer parent, File[] files, MsMsFileFormat format, int alphabet, boolean newFile)
	{
		super(parent);
		mFiles = files;
		mFormat = format;
		mNewFile = newFile || files.length > 1;
		mReaders = new Vector<MsMsFileReader>(files.length);
		mMessages = new StringBuilder();
	}

	@Override
	public Object construct()
	{
		MsMsFileFormat format = null;
		MsMsFileReader reader = null;
		double step = 100.0 / mFiles.length;

		for (int i = 0; i < mFiles.length; i++)
		{
			String path = mFiles[i].getPath();
			try
			{
				updateProgress("Reading " + mFiles[i].getName() + "...");
				format = mFormat;
				if (format == null && MScanSystemTools.getExtension(path) != null)
					format = MsMsFileTools.getFileFormat(mConfig.mMascotOnly ? 0 : -1, 0, 1, MScanSystemTools.getExtension(path));
				if (format == null || (reader = MsMsFileTools.getFileReader(format, path, new MsMsScanConfig(mConfig.mScanConfig))) == null)
					throw new MScanException("Unknown file format");
				reader.setWorker(this, i * step, (i + 1) * step);
				reader.readFile();
				if (reader.getErrors().size() > 0)
					throw new MScanException(reader.getErrorStr());
				if (reader.getFirstNonEmptyQuery() == null)
					throw new MScanException("No queries");
				reader.updateScanInfo();
				mReaders.add(reader);
			}
			catch (MScanException e)
			{
				mMessages.append(mFiles[i].getName() + ": " + e.getMessage() + "\n");
			}
		}
		return "Done";
	}

	@Override
	public void finished()
	{
		DatViewer viewer = (DatViewer)mParent;

		// the window is updated once, after the last file is placed
		mConfig.mBlockGui = mReaders.size() > 1;
		for (int i = 0; i < mReaders.size(); i++)
		{
			if (i == mReaders.size() - 1)
				mConfig.mBlockGui = false;
			viewer.setDatFile(mReaders.get(i), mNewFile);
			viewer.setQuery(mReaders.get(i).getFirstNonEmptyQuery(), mNewFile);
		}
		mGlassPanel.deactivate(true);
		mStatusBar.resetStatus();
		if (mMessages.length() > 0)
			MScanGuiTools.showMessageDialog(viewer, "Cannot read:\n" + mMessages, viewer.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
		super.finished();
	}
}
