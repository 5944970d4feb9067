/*
 * Runs the viewer on a managed thread: creates a DatViewer, registers it as the instance and binds
 * the exception group here.
 */
package apps.datviewer;

import ixvevo.ui.threads.MScanThread;

/**
 * Viewer main thread.
 */
final class DatViewerThread extends MScanThread
{
	/**
	 * Constructor.
	 */
	public DatViewerThread(ThreadGroup threadGroup, String[] args)
	{
		super(threadGroup, args);
	}

	/**
	 * Main thread.
	 */
	public void run()
	{
		setInstance(new DatViewer(null), true, false);
		mExceptionGroup.setThread(this);
	}
}
