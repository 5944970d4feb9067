package ixvevo.ui.interfaces;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import ixvevo.common.MScanException;

/**
 * Listener of the events of an MScan panel.
 */
public interface MScanPanelListener
{
	/**
	 * Called when an action occurred in a panel
	 *
	 * @param source the panel where the action occurred
	 * @param e the action event
	 */
	public void panelAction(JPanel source, ActionEvent e);

	/**
	 * Called when a panel was disabled or enabled
	 *
	 * @param source the panel
	 */
	public void panelDisabled(JPanel source);

	/**
	 * Called when a panel changed its size
	 *
	 * @param source the panel
	 */
	public void panelResized(JPanel source);

	/**
	 * Called when an error occurred in a panel
	 *
	 * @param source the panel
	 * @param e the error
	 */
	public void panelError(JPanel source, MScanException e);
}
