/*
 * Lets the user choose which experiments the filters apply to, and keeps the chosen combo index in
 * FilterConfig.mFilterRange.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.filter.FilterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class FilterRangePanel extends MScanPanel{
	
	// Constantes

	private static final int MIN_WIDTH = 295;

	// Propiedades

	private JComboBox mRangeCombo = null;

	// Constructores

	public FilterRangePanel(int width){
		
		super(Math.max(width, MIN_WIDTH), true, "Filters range ", false);
		
		doGui();
	}
	
	// Filtros
	
	public void getFilterConfig(FilterConfig config){
		
		// The raw index is stored, so its meaning depends on which list setFilterConfig last
		// installed.
		config.mFilterRange = mRangeCombo.getSelectedIndex();
	}
	
	public void setFilterConfig(FilterConfig config, int nExperiments, int experimentIdx){
		
		// With one experiment or none, the combo is disabled and left at index 0, so
		// getFilterConfig then stores 0.
		mRangeCombo.setEnabled(nExperiments > 1);
		mRangeCombo.setSelectedIndex(0);
		if(nExperiments > 1){
			// experimentIdx -1 gets the full APPLY_STR list; any other index gets
			// APPLY_STR_NO_EXP.
			if(experimentIdx == -1)
				mRangeCombo.setModel(new DefaultComboBoxModel(FilterConfig.APPLY_STR));
			else
				mRangeCombo.setModel(new DefaultComboBoxModel(FilterConfig.APPLY_STR_NO_EXP));
			// Clamps the stored range to the last entry, so a range of 4 on a three-item list
			// selects index 2.
			mRangeCombo.setSelectedIndex(Math.min(mRangeCombo.getItemCount() - 1, config.mFilterRange));
		}
	}

	// Interfaz
	
	private void doGui(){
		
		JPanel panel = null;
		JLabel label = null;

		// Rango
		
		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		panel.add(label = new JLabel("Apply to: "));
		MScanGuiTools.setSize(label, 55, 20);
		mRangeCombo = new JComboBox(FilterConfig.APPLY_STR);
		MScanGuiTools.forceHeavyWeight(mRangeCombo);
		MScanGuiTools.setSize(mRangeCombo, 150, 20);
		panel.add(mRangeCombo);
	}
}
