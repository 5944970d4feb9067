package ixvevo.ui.tabs;

import java.awt.Container;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

import ixvevo.ui.MScanAppFrame;

/**
 * Metal tabbed pane UI that gives each tab a close button. The buttons send their actions to the
 * parent frame.
 */
public final class MScanTabbedPanePlaf extends MetalTabbedPaneUI
{
	private MScanAppFrame mParent = null;

	public MScanTabbedPanePlaf(MScanAppFrame parent)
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

		// Widens each tab by 30 pixels so the 13-pixel close button, placed 20 pixels in from the
		// right edge, fits inside it.
		result.right += 30;
		result.bottom += 2;

		return result;
	}

	/**
	 * Custom JTabbedPane layout that uses tab close buttons to assure proper
	 * location of those.
	 */
	final class MScanTabbedPanePlafLayout extends MetalTabbedPaneUI.TabbedPaneLayout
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
			while (MScanTabbedPanePlaf.this.tabPane.getTabCount() > this.mCloseButtons.size())
			{
				// The list only grows, so the button created at size n gets command "CloseTab" + n
				// and serves the tab at index n.
				closeButton = new MScanTabbedPanePlafCloseButton(this.mCloseButtons.size());

				// NOTE: CloseButton default listener is assigned here, not in CloseButton class
				closeButton.addActionListener(this.mParent);

				this.mCloseButtons.add(closeButton);
			}

			// initialize button bounds and size
			tabBounds = new Rectangle();

			for (i = 0; i < MScanTabbedPanePlaf.this.tabPane.getTabCount(); i++)
			{
				tabBounds = MScanTabbedPanePlaf.this.getTabBounds(i, tabBounds);

				closeButton = (JButton) this.mCloseButtons.get(i);
				// For a tab at x=40 with width 90, the button goes to x=110 and 5 pixels below the
				// tab's top.
				closeButton.setLocation(tabBounds.x + tabBounds.width - 20, tabBounds.y + 5);
				closeButton.setSize(13, 11);

				MScanTabbedPanePlaf.this.tabPane.add(closeButton);
			}

			// when closing a tab, we simply remove all superfluous tab buttons
			for (; i < this.mCloseButtons.size(); i++)
			{
				// Buttons past the tab count leave the pane but remain listed for reuse, keeping
				// their listener.
				closeButton = (JButton) this.mCloseButtons.get(i);
				MScanTabbedPanePlaf.this.tabPane.remove(closeButton);
			}
		}
	}
}
