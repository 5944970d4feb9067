/*
 * Holds the application frame; the interpreter binds this object as "session", so scripts reach
 * the frame through getParent.
 */
package ixvevo.jython;

import ixvevo.ui.MScanAppFrame;

public class
	MScanJythonSession
{
	protected MScanAppFrame 		mParent = null;

	//
	// Constructor
	//
	public
	MScanJythonSession(MScanAppFrame		parent)
	{
		super();

		mParent = parent;
	}

	//
	// Public methods
	//
	public MScanAppFrame
	getParent()
	{
		return mParent;
	}

}


/*
 * End of file
 */
