/*
 * Shows reporter ion peaks for isobaric tag quantitation in a five-column table with one row per
 * peak. The constructor builds the table through doGui, and setPeaks later fills it. setPeaks
 * reads the raw intensities, passes them to iTraqTools.correctITraq, and writes the formatted m/z,
 * delta, raw and corrected values. Rows for null peaks show dashes.
 */
package ixvevo.ms.quantitation.itraq.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.text.MScanTextTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanSimpleTable;

/**
 * Table panel that contains isobaric tag quantitation data
 */
public class IsobaricTablePanel extends MScanPanel {

	/**
	 * Minimum width for the panel
	 */
	private static final int MIN_WIDTH = 350;

	/**
	 * Columns information
	 */
	private static final String[] COLUMN_STR = {"Reporter", "m/z", "\u0394 m/z", "Intensity", "Corrected"};
	/**
	 * These indices point into COLUMN_STR, COLUMN_WIDTH and COLUMN_ALIGNMENT, so all three arrays
	 * must keep the same order and length.
	 */
	protected static final int COLUMN_ION = 0;
	protected static final int COLUMN_MZ = 1;
	protected static final int COLUMN_MZ_DELTA = 2;
	protected static final int COLUMN_INTENSITY = 3;
	protected static final int COLUMN_CINTENSITY = 4;
	private static final int COLUMN_COUNT = COLUMN_STR.length;
	private static final int[] COLUMN_WIDTH = {60, 70, 70, 70, 70};
	private static final int[] COLUMN_ALIGNMENT = {JLabel.CENTER, JLabel.CENTER, JLabel.CENTER, JLabel.CENTER, JLabel.CENTER};

	/**
	 * Components
	 */
	private MScanSimpleTable mPeaksTable = null;
	

	/**
	 * Constructor
	 * @param panelWidth the width of this panel
	 */
	public IsobaricTablePanel(int panelWidth) {
		// The width is clamped from below; for example, a requested 200 becomes 350.
		super(Math.max(panelWidth, MIN_WIDTH));
		doGui();
	}
	


	/**
	 * Fills the table with the given reporter ion peaks
	 * 
	 * @param peaks the reporter ion peaks to show
	 * @param itraqType iTraq type
	 */
	public void setPeaks(List<MsMsIonPeak> peaks, int itraqType) {
		Color[] colors = null;
		String[] ionNames = null;
		double[] intensities = null;
		double[] cintensities = null;
		List<Object[]> tableData = null;
		
		// With null peaks or a non-positive type, tableData stays null, and that null is what
		// setData receives.
		if (peaks != null && itraqType > 0) {
			
			// Update table size
			ionNames = iTraqConfig.getChannelTable(itraqType);
			colors = iTraqConfig.ITRAQ_COLORS;
			// The type value is used directly as the visible row count; for example, a type of 4
			// gives 4 visible rows.
			mPeaksTable.setMaxVisibleRows(itraqType);
			
			// Correct itraq values
			intensities = new double[peaks.size()];
			// A null peak leaves 0 at its index, so intensities, cintensities and peaks stay
			// aligned by position.
			for (int i = 0; i < peaks.size(); i++) {
				if (peaks.get(i) != null) {
					intensities[i] = peaks.get(i).getIntensity();
				}
			}
			cintensities = iTraqTools.correctITraq(intensities, null);
			
			// Fill each row
			tableData = new ArrayList<Object[]>(peaks.size());
			for (int i = 0; i < peaks.size(); i++) {
				String[] row = new String[COLUMN_COUNT];
				// Names and colors are indexed by peak position, so the peak list must not be
				// longer than the channel table or ITRAQ_COLORS.
				row[COLUMN_ION] = MScanTextTools.formatHTML(ionNames[i], true, false, colors[i]);
				// The loop starts at 1 so the reporter name column is kept.
				for (int j = 1; j < COLUMN_COUNT; j++) {
					row[j] = "-";
				}
				MsMsIonPeak peak = null;
				if ((peak = peaks.get(i)) != null) {
					// m/z values go through toPrecision with 5 and intensities with 1.
					row[COLUMN_MZ] = String.valueOf(MathFun.toPrecision(peak.getMz(), 5));
					row[COLUMN_MZ_DELTA] = String.valueOf(MathFun.toPrecision(peak.getDeltaMz(), 5));
					row[COLUMN_INTENSITY] = String.valueOf(MathFun.toPrecision(peak.getIntensity(), 1));
					row[COLUMN_CINTENSITY] = String.valueOf(MathFun.toPrecision(cintensities[i], 1));
				}
				tableData.add(row);
			}
		}
		mPeaksTable.setData(tableData);
		// The table is resized to its new height after the data change, and kept 10 pixels
		// narrower than the panel.
		MScanGuiTools.setSize(mPeaksTable, mPanelWidth - 10, mPeaksTable.getTableSize().height);
	}


























	/** ***************************************************
	 *                      GUI METHODS                   *
	 *************************************************** **/



	/**
	 * Sets the GUI of the panel.
	 */
	private void doGui() {
		JPanel tablePanel = MScanGuiTools.createBoxLayoutYPanel("Reporter ion peaks:");
		add(tablePanel);
		mPeaksTable = new MScanSimpleTable(
				COLUMN_STR,
				COLUMN_WIDTH,
				12);
		mPeaksTable.setColumnAlignments(COLUMN_ALIGNMENT);
		mPeaksTable.setPasteAllowed(false);
		tablePanel.add(mPeaksTable);
		MScanGuiTools.setSize(mPeaksTable, mPanelWidth - 10, mPeaksTable.getTableSize().height);
		// This rigid area forces the box panel to span the full panel width.
		tablePanel.add(Box.createRigidArea(new Dimension(mPanelWidth, 1)));
		tablePanel.add(Box.createVerticalGlue());
		setPopupMenu();
	}

	
	/**
	 * Sets the popup menu.
	 */
	private void setPopupMenu() {
		// The table gets a new, empty popup menu.
		mPeaksTable.mPopupMenu = new JPopupMenu();
	}

}
