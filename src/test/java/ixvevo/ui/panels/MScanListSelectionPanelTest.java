package ixvevo.ui.panels;

import static ixvevo.ui.TestAppFrame.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

import ixvevo.ms.msms.dbengines.mascot.ui.MascotMgfFileWriterPanel;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;

class MScanListSelectionPanelTest
{
	@Test
	void disabledPanelKeepsItsAddAndRemoveButtonsDisabled()
	{
		// the MGF settings of the save window with the header not saved, and entries in both
		// lists of the header properties
		QueriesFileWriterConfig config = new QueriesFileWriterConfig();
		config.mWriteHeader = false;
		config.mMgfUser = false;
		MScanListSelectionPanel panel = find(new MascotMgfFileWriterPanel(290, config), MScanListSelectionPanel.class);

		assertEquals("false false", buttons(panel));
		// what checking "Save MGF header" does
		panel.setEnabled(true);
		assertEquals("true true", buttons(panel));
		panel.setEnabled(false);
		assertEquals("false false", buttons(panel));
	}

	/**
	 * The enabled states of the add and remove buttons.
	 */
	private static String buttons(Container panel)
	{
		return button(panel, "add").isEnabled() + " " + button(panel, "remove").isEnabled();
	}

	private static JButton button(Container parent, String command)
	{
		for (Component c : parent.getComponents())
		{
			JButton found = c instanceof JButton && command.equals(((JButton) c).getActionCommand()) ? (JButton) c
					: c instanceof Container ? button((Container) c, command) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
