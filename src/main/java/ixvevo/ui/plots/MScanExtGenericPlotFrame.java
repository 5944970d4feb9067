/*
 * Builds a plot window holding one or more dual plot panels, either stacked in one vertical panel
 * or shown as tabs of a tabbed pane. The constructors store the layout flags and the default plot
 * size, then doGui builds the containers and adds the first panel. mPlotsPanelsList keeps the
 * panels in tab order, and every lookup goes through getPlotsPanel, where a negative index means
 * the panel now shown. The getPlot overloads then reach into that panel for its active plot or for
 * a plot by position.
 */
package ixvevo.ui.plots;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;

public class MScanExtGenericPlotFrame extends MScanExtPlotFrame {
	
	/**
	 * Panels in insertion order; in tab mode index i matches tab i, and in single mode it holds at
	 * most one panel.
	 */
	protected Vector<MScanPlotDualPanel> mPlotsPanelsList = null;
	protected JPanel mMainPanel = null;
	/**
	 * Created only when mMultipleTabs is true and null otherwise, so the tab methods test
	 * mMultipleTabs before touching it.
	 */
	protected JTabbedPane mTabPanel = null; 
	protected boolean mMultipleTabs = false;
	protected boolean mDualPlot = false;
	/**
	 * A value of -1 is passed on unchanged to MScanPlotDualPanel when no size is given.
	 */
	protected int mDefaultPlotWidth = -1;
	protected int mDefaultPlotHeight = -1;

	public MScanExtGenericPlotFrame(MScanAppFrame parent, String pTitle, 
			boolean multipleTabs, boolean dualPlot,
			int defaultPlotWidth, int defaultPlotHeight) {
		
		super(parent, pTitle);
		
		mMultipleTabs = multipleTabs;
		mDualPlot = dualPlot;
		mDefaultPlotWidth = defaultPlotWidth;
		mDefaultPlotHeight = defaultPlotHeight;
		
		// Runs after the fields are set because addPlotPanel, called from doGui, reads
		// mMultipleTabs, mDualPlot and the default sizes.
		doGui();

	}

	public MScanExtGenericPlotFrame(MScanAppFrame parent, String pTitle, 
			boolean dualPlot, boolean multipleTabs) {
		
		// This constructor takes dualPlot before multipleTabs, the reverse of the six-argument
		// one, and swaps them back here.
		this(parent, pTitle, multipleTabs, dualPlot, -1, -1);

	}

	public MScanExtGenericPlotFrame(MScanAppFrame parent, String pTitle) {
		
		this(parent, pTitle, false, false, -1, -1);

	}

	public MScanExtGenericPlotFrame(MScanAppFrame parent) {
		
		this(parent, "Plot", false, false, -1, -1);

	}

	/**
	 * The return type narrows the abstract MScanPlotArea one, so MScanPlotPanel is a subtype of
	 * it; null when there is no current panel.
	 */
	@Override
	public MScanPlotPanel getPlot() {
		MScanPlotPanel plot = null;
		if (getPlotsPanel() != null)
			plot = getPlotsPanel().getActivePlot();
		return plot;
	}

	public MScanPlotPanel getPlot(int num) {
		MScanPlotPanel plot = null;
		if (getPlotsPanel() != null)
			plot = getPlotsPanel().getPlotPanel(num);
		return plot;
	}
	
	/**
	 * num picks the panel, with a negative value meaning the current one, and subnum picks a plot
	 * inside it.
	 */
	public MScanPlotPanel getPlot(int num, int subnum) {
		MScanPlotPanel plot = null;
		if (getPlotsPanel(num) != null)
			plot = getPlotsPanel(num).getPlotPanel(subnum);
		return plot;
	}
	
	protected void saveValues() {
	}
	
	public boolean isDualPlot() {
		return mDualPlot;
	}
	
	public boolean isMultipleTabs() {
		return mMultipleTabs;
	}

	public JPanel getMainPanel() {
		return mMainPanel;
	}
	
	public JTabbedPane getTabPanel() {
		return mTabPanel;
	}
	
	public MScanPlotDualPanel getPlotsPanel(int num) {
		MScanPlotDualPanel plotsPanel = null;
		// A negative num means the shown tab, or panel 0 without tabs; if the tab pane reports no
		// selection (-1), the range test fails and null is returned.
		if (num < 0)
			num = mMultipleTabs ? mTabPanel.getSelectedIndex() : 0;
		if (num >= 0 && num < mPlotsPanelsList.size())
			plotsPanel = mPlotsPanelsList.get(num);
		return plotsPanel;
	}
	
	public MScanPlotDualPanel getPlotsPanel() {
		return getPlotsPanel(-1);
	}

	public void addPlotPanel(String name) {
		MScanPlotDualPanel plotsPanel = null;
		if (mPlotsPanelsList == null)
			mPlotsPanelsList = new Vector<MScanPlotDualPanel>();
		plotsPanel = new MScanPlotDualPanel(mDualPlot, 
				mDefaultPlotWidth, mDefaultPlotHeight, null);
		if (mMultipleTabs) {
				mPlotsPanelsList.add(plotsPanel);
				if (name == null)
					name = "Plot " + (mTabPanel.getComponentCount() + 1);
				mTabPanel.addTab(name, plotsPanel);
				// The new tab becomes the selected one, so getPlotsPanel() then returns it.
				mTabPanel.setSelectedIndex(mTabPanel.getComponentCount() - 1);
		} else {
			// Without tabs only the first call adds a panel; later calls leave the list and the
			// layout unchanged.
			if (mPlotsPanelsList.size() == 0) {
				mPlotsPanelsList.add(plotsPanel);
				mMainPanel.add(plotsPanel);
			}
		}
	}
	
	public void addPlotPanel() {
		addPlotPanel(null);
	}
	
	public void setPlotPanelName(int num, String name) {
		// Renaming and selecting apply only in tab mode and to an existing index; other calls are
		// ignored.
		if (mMultipleTabs)
			if (num >= 0 && num < mTabPanel.getComponentCount())
				mTabPanel.setTitleAt(num, name);
	}

	public void setPlotPanelActive(int num) {
		if (mMultipleTabs)
			if (num >= 0 && num < mTabPanel.getComponentCount())
				mTabPanel.setSelectedIndex(num);
	}
	
	public void setPlotPanelActive() {
		setPlotPanelActive(0);
	}
	
	public void setImageDir(String imageDir) {
		if (mPlotsPanelsList != null) {
			for (int i = 0; i < mPlotsPanelsList.size(); i++) {
				MScanPlotDualPanel plotsPanel = mPlotsPanelsList.get(i);
				// Applies to every panel, including those in tabs that are not shown.
				plotsPanel.setImageDir(imageDir);
			}
		}
	}
	
	public void alignPlots() {
		// Acts only on the current panel.
		getPlotsPanel().alignPlots();
	}
	
	private void doGui() {
		
		mMainPanel = MScanGuiTools.createBoxLayoutYPanel();
		getContentPane().add(mMainPanel);
		if (mMultipleTabs) {
			mTabPanel = new JTabbedPane();
			// In tab mode the tab pane is the main panel's only child, and the plot panels go
			// inside it.
			mMainPanel.add(mTabPanel);
		}

		// The first panel is added only once the containers exist; in tab mode it becomes tab Plot
		// 1.
		addPlotPanel();
	
	}
	
	@Override
	public void setFrame() {
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// pack sizes the window from its plots before it is placed at the parent's location and
		// shown.
		pack();
		if (mParent != null) {
			setLocation(mParent.getLocation());
		}
		setVisible(true);
		toFront();

	}

	@Override
	public void updateLookAndFeel() {

		SwingUtilities.updateComponentTreeUI(this);
		// Repacks because the new look and feel can change component sizes.
		pack();
	
	}

}
