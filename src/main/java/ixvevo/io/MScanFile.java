/*
 * Keeps a file path together with lists of warning and error messages gathered about it, plus an
 * optional worker and a min/max progress pair. The file name, the base name and the extension are
 * worked out from the stored path by MScanSystemTools on every call. The message text is built
 * from the lists only when it is asked for.
 */
package ixvevo.io;

import java.util.ArrayList;

import ixvevo.system.MScanSystemTools;
import ixvevo.ui.threads.MScanWorker;

public class MScanFile
{
	protected String mFilename = null;
	protected long mFilesize = 0;
	protected MScanWorker mWorker = null;
	/**
	 * The progress bounds are stored exactly as the setters give them, and nothing here forces the
	 * minimum to be at or below the maximum.
	 */
	protected double mMinWorkerProgress = 0;
	protected double mMaxWorkerProgress = 0;
	protected ArrayList<String> mWarnings = null;
	protected ArrayList<String> mErrors = null;

	/**
	 * Both lists start empty here, so the string builders can call size() without a null check.
	 */
	public MScanFile(String pname)
	{
		mFilename = pname;
		mWarnings = new ArrayList<String>();
		mErrors = new ArrayList<String>();
	}

	public String getPath()
	{
		return mFilename;
	}

	public String getName()
	{
		return MScanSystemTools.getFileName(mFilename, true);
	}

	public String getNoExtName()
	{
		return MScanSystemTools.getFileName(mFilename, false);
	}

	public String getExtension()
	{
		return MScanSystemTools.getExtension(mFilename);
	}

	public MScanWorker getWorker()
	{
		return mWorker;
	}

	public ArrayList<String> getWarnings()
	{
		// This returns the field itself, so a warning a caller adds to the list shows up in
		// getWariningStr.
		return mWarnings;
	}

	public ArrayList<String> getErrors()
	{
		return mErrors;
	}

	/**
	 * Gives null rather than an empty string when there are no warnings. Otherwise each warning
	 * goes on its own line with a two-space indent, plus a trailing newline: ["a","b"] gives "\n
	 * a\n  b\n".
	 */
	public String getWariningStr()
	{
		if (mWarnings.size() > 0)
		{
			StringBuilder tmpWarnStr = new StringBuilder();
			for (String curWarn : mWarnings)
			{
				tmpWarnStr.append("\n  " + curWarn);
			}
			tmpWarnStr.append("\n");
			return tmpWarnStr.toString();
		}
		return null;
	}

	/**
	 * Builds its text the same way as getWariningStr, and gives null when the list is empty.
	 */
	public String getErrorStr()
	{
		if (mErrors.size() > 0)
		{
			StringBuilder tmpErrStr = new StringBuilder();
			for (String curError : mErrors)
			{
				tmpErrStr.append("\n  " + curError);
			}
			tmpErrStr.append("\n");
			return tmpErrStr.toString();
		}
		return null;
	}

	public void setWorker(final MScanWorker pworker)
	{
		mWorker = pworker;
	}

	public void setWorker(final MScanWorker pworker, final double pminProgress, final double pmaxProgress)
	{
		mWorker = pworker;
		mMinWorkerProgress = pminProgress;
		mMaxWorkerProgress = pmaxProgress;
	}

	public void setWorkerProgress(final double pminProgress, final double pmaxProgress)
	{
		mMinWorkerProgress = pminProgress;
		mMaxWorkerProgress = pmaxProgress;
	}

	public void setMinWorkerProgress(final double pminProgress)
	{
		mMinWorkerProgress = pminProgress;
	}

	public void setMaxWorkerProgress(final double pmaxProgress)
	{
		mMaxWorkerProgress = pmaxProgress;
	}
}
