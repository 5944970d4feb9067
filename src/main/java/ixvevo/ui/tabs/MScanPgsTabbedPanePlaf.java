package ixvevo.ui.tabs;

import com.pagosoft.plaf.PgsTabbedPaneUI;

import java.awt.Container;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import ixvevo.ui.MScanAppFrame;

/**
 * Tabbed pane UI that gives each tab a close button. The buttons send their actions to the parent
 * frame.
 */
public final class MScanPgsTabbedPanePlaf extends PgsTabbedPaneUI
{
	private MScanAppFrame mParent = null;

	public MScanPgsTabbedPanePlaf(MScanAppFrame parent)
	{
		this.mParent = parent;
	}

	protected LayoutManager createLayoutManager()
	{
		return new MScanTabbedPanePlafLayout(this.mParent);
	}

	protected Insets getTabInsets(int tabPlacement, int tabIndex)
	{
		Insets result = (Insets) super.getTabInsets(tabPlacement, tabIndex).clone();

		// Widens each tab by 30 pixels to make room for the 13-pixel close button, which is placed
		// 20 pixels in from the right edge.
		result.right += 30;
		result.bottom += 2;

		return result;
	}

	/**
	 * Custom JTabbedPane layout that uses tab close buttons to assure proper
	 * location of those.
	 */
	final class MScanTabbedPanePlafLayout extends BasicTabbedPaneUI.TabbedPaneLayout
	{
		private MScanAppFrame mParent = null;
		private ArrayList mCloseButtons = null;

		public MScanTabbedPanePlafLayout(MScanAppFrame parent)
		{
			super();
			this.mParent = parent;
			this.mCloseButtons = new ArrayList();
		}

		public void layoutContainer(Container parent)
		{
			Rectangle tabBounds = null;
			JButton closeButton = null;
			int i = -1;

			// let superclass assign tab bounds
			super.layoutContainer(parent);

			// we have to cover the case that the user opens tabs consecutively
			// while one button listener must be added per tab, the tab count
			// is presumably bigger than the number of registered listeners
			// - get existing listener count, increase to tab count, add new one
			while (MScanPgsTabbedPanePlaf.this.tabPane.getTabCount() > this.mCloseButtons.size())
			{
				// Buttons are only ever appended, so button i is always at list position i. Its
				// command "CloseTab" + i therefore names the tab at that position.
				closeButton = new MScanTabbedPanePlafCloseButton(this.mCloseButtons.size());

				// NOTE: CloseButton default listener is assigned here, not in CloseButton class
				closeButton.addActionListener(this.mParent);

				this.mCloseButtons.add(closeButton);
			}

			// initialize button bounds and size
			tabBounds = new Rectangle();

			for (i = 0; i < MScanPgsTabbedPanePlaf.this.tabPane.getTabCount(); i++)
			{
				tabBounds = MScanPgsTabbedPanePlaf.this.getTabBounds(i, tabBounds);

				closeButton = (JButton) this.mCloseButtons.get(i);
				// For a tab at x=100 with width 80, the button sits at x=160 and 5 pixels below
				// the tab's top. It ends at 173, inside the added inset.
				closeButton.setLocation(tabBounds.x + tabBounds.width - 20, tabBounds.y + 5);
				closeButton.setSize(13, 11);

				MScanPgsTabbedPanePlaf.this.tabPane.add(closeButton);
			}

			// when closing a tab, we simply remove all superfluous tab buttons
			for (; i < this.mCloseButtons.size(); i++)
			{
				// Surplus buttons leave the pane but stay in the list, with their listener
				// attached, for reuse when tabs are added again.
				closeButton = (JButton) this.mCloseButtons.get(i);
				MScanPgsTabbedPanePlaf.this.tabPane.remove(closeButton);
			}
		}
	}
}
