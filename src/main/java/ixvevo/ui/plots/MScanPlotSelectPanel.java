package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.combo.MScanColorComboBox;
import ixvevo.ui.panels.MScanPanel;

/**
 * Panel for selection of a plot
 * 
 */
public class MScanPlotSelectPanel extends MScanPanel {
	/** minimum width of the panel */
	private static final int MIN_WIDTH = 205;

	/** combobox with plot names */
	private MScanColorComboBox mPlotCombo		= null;
	/** check to set the selected plot visible */
	private JCheckBox mPlotVisibleCheck		= null;	

	/**
	 * Constructor
	 * 
	 * @param width				panel width
	 */
	public MScanPlotSelectPanel(int width) {
		// The panel is never narrower than 205, whatever width is given.
		super(Math.max(width, MIN_WIDTH), true, "Plot selection:", false);
		doGui();
	}

	public void actionPerformed(ActionEvent ae) {
		// Only combo and checkbox events are forwarded to the panel listeners; everything else
		// goes to the superclass.
		if (ae.getSource() == mPlotCombo ||
			ae.getSource() == mPlotVisibleCheck)
			
			// forward 
			notifyAction(this, ae);
		else
			// call super
			super.actionPerformed(ae);
	}

	/**
	 * Returns the selected plot
	 * 
	 * @return int
	 */
	public int getSelectedPlot() {
		// Returns -1 when nothing is selected.
		return mPlotCombo.getSelectedIndex();
	}

	/**
	 * Returns the visibility of the selected plot
	 * 
	 * @return boolean
	 */
	public boolean getPlotVisible() {
		return mPlotVisibleCheck.isSelected();
	}

	/**
	 * Sets the selected plot
	 * 
	 * @param selection				plot index
	 * @param notifyListeners		true to notify listeners
	 */
	public void setSelectedPlot(int selection, boolean notifyListeners) {
		// The listener is detached so a programmatic selection fires no action event to panel
		// listeners; it is attached again afterwards.
		if (!notifyListeners)
			mPlotCombo.removeActionListener(this);
		// An out-of-range index is ignored and the current selection stays.
		if (selection >= 0 && selection < mPlotCombo.getItemCount())
			mPlotCombo.setSelectedIndex(selection);
		if (!notifyListeners)
			mPlotCombo.addActionListener(this);
	}

	/**
	 * Sets the visibility of the selected plot
	 * 
	 * @param visible				plot visibility
	 * @param notifyListeners		true to notify listeners
	 */
	public void setPlotVisible(boolean visible, boolean notifyListeners) {
		if (!notifyListeners)
			mPlotVisibleCheck.removeActionListener(this);
		mPlotVisibleCheck.setSelected(visible);
		if (!notifyListeners)
			mPlotVisibleCheck.addActionListener(this);
	}

	/**
	 * Sets the available plots
	 * 
	 * @param plots					plot names
	 */
	public void setPlots(Vector<String> plots) {
		// Removing and adding items fires combo action events, so the listener is detached during
		// the rebuild; afterwards the first added item is selected.
		mPlotCombo.removeActionListener(this);
		mPlotCombo.removeAllItems();
		for (int plot = 0; plot < plots.size(); plot++)
			mPlotCombo.addItem(plots.get(plot));
		mPlotCombo.addActionListener(this);
	}

	/**
	 * Sets the plots per id:key and associated color 
	 * 
	 * @param plots					plot names and corresponding colors
	 */
	public void setPlots(LinkedHashMap<Object, Color> plots) {
		Iterator iterator = null;
		String key = null;

		mPlotCombo.removeActionListener(this);		
		mPlotCombo.removeAllItems();
		iterator = plots.entrySet().iterator();
		while (iterator.hasNext()) {
			// Keys must be Strings or the cast throws; insertion order of the map gives the combo
			// order and so the plot indices.
			key = (String)((Map.Entry)iterator.next()).getKey();
			mPlotCombo.addItem(key);
		}
		
		// The color map is set after the items are added.
		mPlotCombo.setColorHash(plots);
		mPlotCombo.addActionListener(this);
	}

	/**
	 * Sets the plots colors
	 * 
	 * @param colorHash				keys and associated colors
	 */
	public void setPlotColors(LinkedHashMap<Object, Color> colorHash) {
		mPlotCombo.setColorHash(colorHash);
	}

	/**
	 * Initialises the panel GUI
	 * 
	 */
	private void doGui() {
		JPanel panel = null;
		JLabel label = null;

		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));

		label = new JLabel("Selected:"); MScanGuiTools.setSize(label, 55, 20);
		panel.add(label);

		// The combo starts with one empty item, so getSelectedPlot returns 0 before setPlots is
		// called.
		mPlotCombo = new MScanColorComboBox(new String [] {""});
		MScanGuiTools.setSize(mPlotCombo, 140, 20);
		mPlotCombo.addActionListener(this);
		// The action commands let listeners tell the combo and checkbox apart.
		mPlotCombo.setActionCommand("plot_selection");
		panel.add(mPlotCombo);

		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(3, 20)));
				
		mPlotVisibleCheck = new JCheckBox("Set selected plot visible");
		MScanGuiTools.setSize(mPlotVisibleCheck, 190, 20);
		mPlotVisibleCheck.addActionListener(this);
		mPlotVisibleCheck.setActionCommand("plot_visibility");
		panel.add(mPlotVisibleCheck);
	}
}
