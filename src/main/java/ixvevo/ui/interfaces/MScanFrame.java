package ixvevo.ui.interfaces;

import ixvevo.ui.MScanAppFrame;

/**
 * A window of an application: an application frame itself or
 * one of its frames and dialogs.
 */
public interface MScanFrame
{
	/**
	 * Returns the application frame this frame belongs to
	 *
	 * @return the application frame
	 */
	public MScanAppFrame getParentFrame();

	/**
	 * Checks if this frame is an application frame
	 *
	 * @return <code>true</code> for an application frame
	 */
	public boolean isApp();
}
