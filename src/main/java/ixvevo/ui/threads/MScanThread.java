package ixvevo.ui.threads;

import ixvevo.common.MScanExceptionGroup;
import ixvevo.ui.MScanAppFrame;

import org.simplericity.macify.eawt.DefaultApplication;

/**
 * Init thread of the application
 *
 */
public class MScanThread extends Thread {
	protected MScanAppFrame mInstance = null; 
	protected MScanExceptionGroup mExceptionGroup = null;
	protected String[] mArgs = null;
	
	/**
	 * Constructs the static thread object
	 * @param threadGroup thread group
	 * @param args command line arguments
	 */
	public MScanThread(ThreadGroup threadGroup, String[] args) {
		super(threadGroup, "Init thread");
		
		// The thread group must be an MScanExceptionGroup, otherwise this cast throws
		// ClassCastException.
		mExceptionGroup = (MScanExceptionGroup) threadGroup;
		
		mArgs = args;
	}

	public void setInstance(MScanAppFrame instance) {
		// Defaults to macify with menus created.
		setInstance(instance, true, true);
	}
	
	/**
	 * Sets the instance of the class
	 */
	public void setInstance(MScanAppFrame instance, boolean macify, boolean createMenus) {
		mInstance = instance;
		// Only when macify is true is a DefaultApplication attached; createMenus is passed
		// through unchanged.
		if (macify)
			mInstance.setMacifyApplication(new DefaultApplication(), createMenus);
	}
	
	/**
	 * Gets the instance of the class
	 * @return instance
	 */
	public MScanAppFrame getInstance() {
		return mInstance;
	}
	
	/**
	 * The body is empty, so starting this class itself does no work.
	 */
	@Override
	public void run() {
	}
}
