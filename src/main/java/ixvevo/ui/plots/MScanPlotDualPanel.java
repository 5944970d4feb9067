package ixvevo.ui.plots;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel containing two plots side by side
 * 
 */
public class MScanPlotDualPanel extends JPanel {
	/** plot 1 */
	private MScanPlotPanel mPlotPanel1					= null;
	/** plot 2 */
	private MScanPlotPanel mPlotPanel2					= null;
	/** active plot */
	private int mActivePlot	= 0;

	/**
	 * Constructor
	 * 
	 * @param doubleWindow			dual plot
	 * @param plotWidth				plot panel width
	 * @param plotHeight			plot panel height
	 * @param panelName				plot panel name
	 */
	public MScanPlotDualPanel(boolean doubleWindow, int plotWidth, int plotHeight, String panelName) {
		super();
		doGui(doubleWindow, plotWidth, plotHeight, panelName);
	}

	/**
	 * Constructor
	 * 
	 * @param doubleWindow			dual plot
	 */
	public MScanPlotDualPanel(boolean doubleWindow) {
		super();
		doGui(doubleWindow, -1, -1, null);
	}

	/**
	 * Returns the active plot
	 * 
	 * @return MScanPlotPanel
	 */
	public MScanPlotPanel getActivePlot() {
		// The second plot is returned only in dual mode with index 1; any other state gives the
		// first plot.
		if (isDual() && mActivePlot == 1)
			return mPlotPanel2;
		else
			return mPlotPanel1;
	}

	/**
	 * Returns the indexed plot
	 * 
	 * @param idx			plot index
	 * @return MScanPlotPanel
	 */
	public MScanPlotPanel getPlotPanel(int idx) {
		// In single mode every index returns the first plot, so callers need not check isDual().
		if (!isDual() || idx == 0)
			return mPlotPanel1;
		else
			return mPlotPanel2;
	}

	/**
	 * Returns true if this panel contains two plots
	 * 
	 * @return boolean
	 */
	public boolean isDual() {
		// Dual mode is defined by the second panel existing, which only doGui sets.
		return mPlotPanel2 != null;
	}

	/**
	 * Aligns both plots
	 * 
	 */
	public void alignPlots() {
		// TO DO
	}

	/**
	 * <p>Sets the image directory for both plots</p>
	 * 
	 * @param imageDir			image directory
	 */
	public void setImageDir(String imageDir) {
		// The first panel always exists after construction; the second only in dual mode.
		mPlotPanel1.setImageDir(imageDir);
		if (isDual())
			mPlotPanel2.setImageDir(imageDir);
	}

	/**
	 * <p>Initialises this panel</p>
	 * 
	 * @param doubleWindow			if true show two plots, otherwise one
	 * @param plotWidth				plot panel width
	 * @param plotHeight			plot panel height
	 * @param panelName				plot panel name
	 */
	private void doGui(boolean doubleWindow, int plotWidth, int plotHeight, String panelName) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// A null name picks a default title, plural when two plots are shown.
		if (panelName == null)
			panelName = (doubleWindow) ? "Plots: " : "Plot: ";
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), panelName));
		
		// Both sizes must be given; -1 in either one gives the default-sized panel.
		if (plotWidth != -1 && plotHeight != -1)
			mPlotPanel1 = new MScanPlotPanel(plotWidth, plotHeight);
		else
			mPlotPanel1 = new MScanPlotPanel();						

		// Each plot gets its own scroll pane, laid out left to right by the X-axis box layout.
		add(new JScrollPane(mPlotPanel1));

		if (doubleWindow) {
			if (plotWidth != -1 && plotHeight != -1)
				mPlotPanel2 = new MScanPlotPanel(plotWidth, plotHeight);
			else
				mPlotPanel2 = new MScanPlotPanel();						
			add(new JScrollPane(mPlotPanel2));
		}
	}
}
