package ixvevo.ui.threads;

import ixvevo.ui.MScanAppFrame;

/**
 * Class for running garbage collector in background
 */
public class MScanGcWorker extends MScanWorker {

	/**
	 * Constructor
	 * @param parent parent frame
	 */
	public MScanGcWorker(MScanAppFrame parent) {
		super(parent);
	}

	@Override
	public Object construct() {
		try {
			// Short pause before requesting collection; an interrupt only cuts the pause short.
			Thread.sleep(100);
		} catch (InterruptedException e) {}
		
		System.gc();
		
		return "Done";
	}

	@Override
	public void finished() {
		notifyFinished();
	}
}
