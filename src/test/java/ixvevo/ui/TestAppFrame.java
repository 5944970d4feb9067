package ixvevo.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * A bare application frame for the GUI tests: a desktop pane beside a tree
 * area in a split pane, and the glass panel, as the applications lay them out.
 * Must be created on the event dispatch thread.
 */
public class TestAppFrame extends MScanAppFrame
{
	public TestAppFrame()
	{
		super("Test app");
		mGlassPanel = new MScanGlassPanel();
		mDesktop = new MScanDesktopPane(this, "Test");
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), mDesktop));
		setGlassPane(mGlassPanel);
		setSize(800, 600);
		setVisible(true);
	}

	/**
	 * The first component of the given type under parent, depth first, or null.
	 */
	public static <T> T find(Container parent, Class<T> type)
	{
		for (Component c : parent.getComponents())
		{
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container)
			{
				T found = find((Container)c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Override public void getHelp(String str) {}
	@Override public MScanAppConfig getConfig() { return null; }
	@Override public ImageIcon getIcon() { return null; }
	@Override public String getUpdateUrl() { return null; }
	@Override public String getDownloadUrl() { return null; }
	@Override public String getAppName() { return "Test app"; }
	@Override public String getAppVersion() { return "0"; }
	@Override public void find(String text, boolean option1, boolean option2) {}
	@Override public void toggleFindPanel(boolean show) {}
	@Override public void findPanelToggled(boolean show) {}
	@Override public void handleAbout(AboutEvent e) {}
	@Override public void handlePreferences(PreferencesEvent e) {}
	@Override public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {}
}
