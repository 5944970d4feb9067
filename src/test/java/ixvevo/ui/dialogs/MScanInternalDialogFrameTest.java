package ixvevo.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import apps.mscan.PrintSettingsFrame;
import ixvevo.ui.TestAppFrame;

/**
 * Opens a dialog of the application (the modal print settings) on a desktop pane
 * and closes it through its buttons, as a user would.
 */
class MScanInternalDialogFrameTest
{
	private TestAppFrame mApp = null;

	@BeforeEach
	void openApp() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> mApp = new TestAppFrame());
	}

	@AfterEach
	void closeApp() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> mApp.dispose());
	}

	@Test
	void modalDialogBlocksTheAppUntilClosed() throws Exception
	{
		CompletableFuture<String> result = new CompletableFuture<>();

		SwingUtilities.invokeLater(() -> {
			try
			{
				PrintSettingsFrame dlg = new PrintSettingsFrame(mApp.getDesktop());
				// not shown until the caller asks
				assertFalse(dlg.isVisible());
				SwingUtilities.invokeLater(() -> {
					// while shown, the glass panel blocks the application and holds the dialog
					boolean blocked = mApp.mGlassPanel.isVisible() && dlg.isVisible()
							&& dlg.getParent() == mApp.mGlassPanel;
					click(dlg, blocked ? "Print" : "Cancel");
				});
				dlg.setVisible(true);
				// setVisible(true) returned: the dialog was closed by its Print button
				result.complete(dlg.getValue() + " " + dlg.isVisible() + " " + mApp.mGlassPanel.isVisible());
				dlg.dispose();
			}
			catch (Throwable t)
			{
				result.completeExceptionally(t);
			}
		});
		assertEquals("1 false false", result.get(20, TimeUnit.SECONDS));
	}

	@Test
	void cancelClosesAndReleasesTheApp() throws Exception
	{
		CompletableFuture<String> result = new CompletableFuture<>();

		SwingUtilities.invokeLater(() -> {
			try
			{
				PrintSettingsFrame dlg = new PrintSettingsFrame(mApp.getDesktop());
				SwingUtilities.invokeLater(() -> click(dlg, "Cancel"));
				dlg.setVisible(true);
				// closed with the cancel value, disposed, and the application usable again
				result.complete(dlg.getValue() + " " + (dlg.getParent() == null) + " " + mApp.mGlassPanel.isActive());
			}
			catch (Throwable t)
			{
				result.completeExceptionally(t);
			}
		});
		assertEquals(MScanInternalDialogFrame.CANCEL_VALUE + " true false", result.get(20, TimeUnit.SECONDS));
	}

	// clicks the button of the given text in a container
	private static boolean click(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
			{
				((AbstractButton) child).doClick();
				return true;
			}
			if (child instanceof Container && click((Container) child, text))
			{
				return true;
			}
		}
		return false;
	}
}
