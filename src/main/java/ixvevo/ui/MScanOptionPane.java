package ixvevo.ui;

import java.awt.Component;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The option panes of the applications: the <code>JOptionPane</code> dialogs, in a
 * window or in an internal frame of a desktop pane, showing the application icon
 * as their window (or frame) icon. All of them wait until the user answers.
 *
 * @see ixvevo.ui.MScanGuiTools
 */
public final class MScanOptionPane extends JOptionPane
{
	private MScanOptionPane()
	{
	}

	/**
	 * Shows an option dialog in a window.
	 *
	 * @param parent the parent component, or <code>null</code>
	 * @param message the message
	 * @param title the title
	 * @param optionType the option type (<code>DEFAULT_OPTION</code> for a message dialog)
	 * @param messageType the message type
	 * @param icon the message icon, or <code>null</code>
	 * @param options the option buttons, or <code>null</code>
	 * @param initialValue the initial option, or <code>null</code>
	 * @param windowIcon the window icon, or <code>null</code>
	 * @return the index of the chosen option, or <code>CLOSED_OPTION</code>
	 */
	public static int showOptionDialog(Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue, ImageIcon windowIcon)
	{
		JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
		showDialog(pane, parent, title, windowIcon);
		return getOption(pane, options);
	}

	/**
	 * Shows an input dialog in a window.
	 *
	 * @param parent the parent component, or <code>null</code>
	 * @param message the message
	 * @param title the title
	 * @param messageType the message type
	 * @param icon the message icon, or <code>null</code>
	 * @param selectionValues the values to choose from, or <code>null</code> for a text field
	 * @param initialSelectionValue the initial value, or <code>null</code>
	 * @param windowIcon the window icon, or <code>null</code>
	 * @return the value entered, or <code>null</code> if the dialog was cancelled
	 */
	public static Object showInputDialog(Component parent, Object message, String title, int messageType,
			Icon icon, Object[] selectionValues, Object initialSelectionValue, ImageIcon windowIcon)
	{
		JOptionPane pane = createInputPane(message, messageType, icon, selectionValues, initialSelectionValue);
		showDialog(pane, parent, title, windowIcon);
		return getInput(pane);
	}

	/**
	 * Shows an option dialog in an internal frame of the desktop pane.
	 *
	 * @param desktop the desktop pane
	 * @param message the message
	 * @param title the title
	 * @param optionType the option type (<code>DEFAULT_OPTION</code> for a message dialog)
	 * @param messageType the message type
	 * @param icon the message icon, or <code>null</code>
	 * @param options the option buttons, or <code>null</code>
	 * @param initialValue the initial option, or <code>null</code>
	 * @param frameIcon the frame icon, or <code>null</code>
	 * @return the index of the chosen option, or <code>CLOSED_OPTION</code>
	 */
	public static int showInternalOptionDialog(Component desktop, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue, ImageIcon frameIcon)
	{
		JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
		showInternalFrame(pane, desktop, title, frameIcon);
		return getOption(pane, options);
	}

	/**
	 * Shows an input dialog in an internal frame of the desktop pane.
	 *
	 * @param desktop the desktop pane
	 * @param message the message
	 * @param title the title
	 * @param messageType the message type
	 * @param icon the message icon, or <code>null</code>
	 * @param selectionValues the values to choose from, or <code>null</code> for a text field
	 * @param initialSelectionValue the initial value, or <code>null</code>
	 * @param frameIcon the frame icon, or <code>null</code>
	 * @return the value entered, or <code>null</code> if the dialog was cancelled
	 */
	public static Object showInternalInputDialog(Component desktop, Object message, String title, int messageType,
			Icon icon, Object[] selectionValues, Object initialSelectionValue, ImageIcon frameIcon)
	{
		JOptionPane pane = createInputPane(message, messageType, icon, selectionValues, initialSelectionValue);
		showInternalFrame(pane, desktop, title, frameIcon);
		return getInput(pane);
	}

	// ****** PRIVATE METHODS ****** //

	// an OK/Cancel pane with an input field or list
	private static JOptionPane createInputPane(Object message, int messageType, Icon icon,
			Object[] selectionValues, Object initialSelectionValue)
	{
		JOptionPane pane = new JOptionPane(message, messageType, OK_CANCEL_OPTION, icon, null, null);
		pane.setWantsInput(true);
		pane.setSelectionValues(selectionValues);
		pane.setInitialSelectionValue(initialSelectionValue);
		return pane;
	}

	// shows the pane in a modal dialog
	private static void showDialog(JOptionPane pane, Component parent, String title, ImageIcon windowIcon)
	{
		JDialog dialog = pane.createDialog(parent, title);
		if (windowIcon != null)
		{
			dialog.setIconImage(windowIcon.getImage());
		}
		pane.selectInitialValue();
		dialog.setVisible(true);
		dialog.dispose();
	}

	// shows the pane in an internal frame and waits until it is closed
	private static void showInternalFrame(JOptionPane pane, Component desktop, String title, ImageIcon frameIcon)
	{
		JInternalFrame frame = pane.createInternalFrame(desktop, title);
		final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();

		if (frameIcon != null)
		{
			frame.setFrameIcon(frameIcon);
		}
		frame.addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameClosed(InternalFrameEvent e)
			{
				loop.exit();
			}
		});
		pane.selectInitialValue();
		frame.setVisible(true);
		frame.toFront();
		try
		{
			frame.setSelected(true);
		}
		catch (java.beans.PropertyVetoException e)
		{
		}
		if (!frame.isClosed())
		{
			// dispatches the events (on any calling thread) until the frame is closed
			loop.enter();
		}
	}

	// the index of the chosen option
	private static int getOption(JOptionPane pane, Object[] options)
	{
		Object value = pane.getValue();

		if (value == null)
		{
			return CLOSED_OPTION;
		}
		if (options == null)
		{
			return (value instanceof Integer) ? ((Integer) value).intValue() : CLOSED_OPTION;
		}
		for (int i = 0; i < options.length; i++)
		{
			if (options[i].equals(value))
			{
				return i;
			}
		}
		return CLOSED_OPTION;
	}

	// the value entered, null if cancelled
	private static Object getInput(JOptionPane pane)
	{
		Object value = pane.getInputValue();
		Object option = pane.getValue();

		if (value == UNINITIALIZED_VALUE || !(option instanceof Integer) || ((Integer) option).intValue() != OK_OPTION)
		{
			return null;
		}
		return value;
	}
}
