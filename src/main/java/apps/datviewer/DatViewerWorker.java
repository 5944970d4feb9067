package apps.datviewer;

import ixvevo.ui.threads.MScanWorker;

/**
 * Abstract class for DatViewer threads.
 * 
 */
public abstract class DatViewerWorker extends MScanWorker
{
	DatViewerConfig mConfig = null;
	
	public DatViewerWorker(DatViewer parent)
	{
		// Must come first, since the config is read through the parent this stores.
		super(parent);
		mConfig = ((DatViewer)mParent).mConfig;
	}
	
	/**
	 * Runs the worker thread.
	 * @return results
	 */
	public abstract Object construct();	
}
