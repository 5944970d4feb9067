package ixvevo.ui.interfaces;

/**
 * A dialog of an application, whose GUI can be locked while a task runs
 * on its behalf.
 */
public interface MScanDialog
{
	/**
	 * Completes the dialog (closing operation, size, location) once its
	 * components are added.
	 */
	public void setFrame();

	/**
	 * Closes the dialog
	 */
	public void close();

	/**
	 * Locks the GUI elements of the dialog
	 */
	public void lockGui();

	/**
	 * Unlocks the GUI elements of the dialog
	 */
	public void unlockGui();
}
