/*
 * Edits the PTM filters of a PeptidesFilterConfig: a PTM selection list, a keep-with/without-PTMs
 * filter restricted to a position, and a PTM count filter. setFilterConfig fills the widgets and
 * the PTM list from the config's symbol map. getFilterConfig writes the widget state back and
 * turns the selected PTM names into symbols through that same map. Control changes run changeGui
 * to enable or disable dependent controls and are forwarded with notifyAction.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public class FilterPtmPanel extends MScanPanel{

	// Constantes

	private static final int MIN_WIDTH = 295;
	
	// Propiedades

	private PTMSelectPanel mPtmFilterSelectPanel = null;
	private JCheckBox mPtmFilterCheck = null;
	private JComboBox mPtmFilterCombo = null;
	private JLabel mPtmFilterPositionLabel = null;
	private JComboBox mPtmFilterPositionCombo = null;
	private JCheckBox mPtmCountFilterCheck = null;
	private JComboBox mPtmCountFilterCombo = null;
	private MScanNumberEdit mPtmCountFilterEdit = null;

	// Constructores

	public FilterPtmPanel(Window parentFrame, int width, boolean enabled){
		
		// Widths below MIN_WIDTH are raised to 295.
		super(Math.max(width, MIN_WIDTH), true, "PTMs filter ", true);
		
		// Must come before doGui, which passes mParentFrame to the PTMSelectPanel.
		setParentFrame(parentFrame);
		doGui(enabled);
	}

	// Actualización

	public void actionPerformed(ActionEvent e){
		
		// The inherited enable check box goes through setEnabled and is not forwarded with
		// notifyAction.
		if(e.getSource() == mEnableCheck)
			setEnabled(mEnableCheck.isSelected());
		else{
			changeGui();
			notifyAction(e);
		}
	}
	
	// Filtros
	
	public void getFilterConfig(PeptidesFilterConfig filterConfig){
		
		filterConfig.mPtmFilters = isEnabled();
		
		// Entries 0 and 1 ("with"/"without PTMs") map to the plain PTM filter and entry 2 to the
		// pairs filter, so at most one of the two is set. For example, index 1 gives mPtmFilter
		// with DelMod true.
		filterConfig.mPtmFilter = isEnabled() && mPtmFilterCheck.isSelected() && mPtmFilterCombo.getSelectedIndex() < 2;
		if(filterConfig.mPtmFilter){
			filterConfig.mPtmFilterDelMod = mPtmFilterCombo.getSelectedIndex() == 1;
			filterConfig.mPtmFilterPosition = mPtmFilterPositionCombo.getSelectedIndex();
		}
		
		filterConfig.mPtmPairsFilter = isEnabled() && mPtmFilterCheck.isSelected() && mPtmFilterCombo.getSelectedIndex() >= 2;
		if(filterConfig.mPtmPairsFilter){
			// The pairs option always requests exact pairs; this panel has no control for that
			// setting.
			filterConfig.mPtmPairsFilterExact = true;
		}
		
		filterConfig.mPtmCountFilter = isEnabled() && mPtmCountFilterCheck.isSelected();
		if(filterConfig.mPtmCountFilter){
			filterConfig.mPtmCountFilterThreshold = (int)mPtmCountFilterEdit.getValue();
			// Only entry 1 contains "Maximum", which matches setFilterConfig restoring DelOverTh
			// as index 1.
			filterConfig.mPtmCountFilterDelOverTh = ((String)mPtmCountFilterCombo.getSelectedItem()).indexOf("Maximum") != -1;	// Maximum number of PTMs
		}
		
		// Obtener modificaciones seleccionadas

		String[] names = mPtmFilterSelectPanel.getSelectedEntries(true);
		// Symbols are replaced only when the config has a symbol map and the list returns names;
		// otherwise mPtmSymbols keeps its old value. Unlike the flags above, this runs even when
		// the panel is disabled.
		if(filterConfig.mPtmSymbolsMap != null && names != null) filterConfig.mPtmSymbols = filterConfig.mPtmSymbolsMap.getSymbols(names);
	}
	
	public void setEnabled(boolean enabled){
		
		super.setEnabled(enabled);
		notifyDisabled();
		changeGui();
	}
	
	public void setPtms(String[] ptms){
		
		mPtmFilterSelectPanel.setEntries(ptms, false);
	}
	
	public void setFilterConfig(PeptidesFilterConfig filterConfig){
		
		mPtmFilterCheck.setSelected(filterConfig.mPtmFilter || filterConfig.mPtmPairsFilter);
		// Inverse of getFilterConfig's mapping; with neither filter set, the combo keeps its
		// current index.
		if(filterConfig.mPtmFilter && filterConfig.mPtmFilterDelMod)
			mPtmFilterCombo.setSelectedIndex(1);
		else if(filterConfig.mPtmFilter)
			mPtmFilterCombo.setSelectedIndex(0);
		else if(filterConfig.mPtmPairsFilter)
			mPtmFilterCombo.setSelectedIndex(2);
		// The stored position is used directly as an index into PTM_FILTER_POS_STR.
		mPtmFilterPositionCombo.setSelectedIndex(filterConfig.mPtmFilterPosition);
		mPtmCountFilterCheck.setSelected(filterConfig.mPtmCountFilter);
		mPtmCountFilterCombo.setSelectedIndex(filterConfig.mPtmCountFilterDelOverTh ? 1 : 0);
		mPtmCountFilterEdit.setValue(filterConfig.mPtmCountFilterThreshold);
		// The list is rebuilt from the map's PTM names, then the stored symbols are turned back
		// into names to reselect them. An absent or empty map clears the list.
		if(filterConfig.mPtmSymbolsMap != null && filterConfig.mPtmSymbolsMap.size() > 0){
			setPtms(filterConfig.mPtmSymbolsMap.getPTMNames(true));
			if(filterConfig.mPtmSymbols != null && filterConfig.mPtmSymbols.length > 0){
				mPtmFilterSelectPanel.setSelectedEntries(filterConfig.mPtmSymbolsMap.getPTMNames(filterConfig.mPtmSymbols));
			}
		}
		else{
			setPtms(null);
		}
		// Runs last, so changeGui sees the final check box states.
		setEnabled(filterConfig.mPtmFilters);
	}

	// Interfaz
	
	private void doGui(boolean enabled){
		
		JPanel panel = null;

		// Modificaciones
		
		mPtmFilterSelectPanel = new PTMSelectPanel(mParentFrame, false, mPanelWidth, 118, 145, "Select PTMs:");
		add(mPtmFilterSelectPanel);

		// Eliminar péptidos con/sin PTMs

		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(3, 20)));
		mPtmFilterCheck = new JCheckBox("Leave only peptides");
		MScanGuiTools.setSize(mPtmFilterCheck, 147, 20);
		mPtmFilterCheck.addActionListener(this);
		panel.add(mPtmFilterCheck);
		// Entry order matters: in both config methods, indices 0 and 1 select the plain filter and
		// index 2 the pairs filter.
		mPtmFilterCombo = new JComboBox(new String[]{"with PTMs", "without PTMs", "with/without pairs"});
		MScanGuiTools.setSize(mPtmFilterCombo, 140, 20);
		MScanGuiTools.forceHeavyWeight(mPtmFilterCombo);
		mPtmFilterCombo.addActionListener(this);
		panel.add(mPtmFilterCombo);

		// PTMs en posición

		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(23, 20)));
		mPtmFilterPositionLabel = new JLabel("at position");
		MScanGuiTools.setSize(mPtmFilterPositionLabel, 127, 20);
		panel.add(mPtmFilterPositionLabel);
		// Built from the same array the config uses, so the selected index equals
		// mPtmFilterPosition.
		mPtmFilterPositionCombo = new JComboBox(PeptidesFilterConfig.PTM_FILTER_POS_STR);
		MScanGuiTools.setSize(mPtmFilterPositionCombo, 140, 20);
		MScanGuiTools.forceHeavyWeight(mPtmFilterPositionCombo);
		mPtmFilterPositionCombo.addActionListener(this);
		panel.add(mPtmFilterPositionCombo);
		
		// # PTMs

		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(3, 20)));
		mPtmCountFilterCheck = new JCheckBox();
		MScanGuiTools.setSize(mPtmCountFilterCheck, 18, 20);
		mPtmCountFilterCheck.addActionListener(this);
		panel.add(mPtmCountFilterCheck);
		mPtmCountFilterCombo = new JComboBox(new String[]{"Minimum number of PTMs", "Maximum number of PTMs"});
		MScanGuiTools.setSize(mPtmCountFilterCombo, 190, 20);
		MScanGuiTools.forceHeavyWeight(mPtmCountFilterCombo);
		mPtmCountFilterCombo.addActionListener(this);
		panel.add(mPtmCountFilterCombo);
		panel.add(Box.createRigidArea(new Dimension(20, 20)));
		// The count starts at 0 and accepts only non-negative integers.
		mPtmCountFilterEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 0, 0, Integer.MAX_VALUE);
		MScanGuiTools.setSize(mPtmCountFilterEdit, 60, 20);
		panel.add(mPtmCountFilterEdit);
		
		// Also runs changeGui, which sets the initial state of every dependent control.
		setEnabled(enabled);
	}
	
	private void changeGui(){
		
		// The PTM list follows only the panel's state. The position row follows the first check
		// box for all three combo options, including pairs.
		mPtmFilterSelectPanel.setEnabled(isEnabled());
		mPtmFilterCombo.setEnabled(isEnabled() && mPtmFilterCheck.isSelected());
		mPtmFilterPositionCombo.setEnabled(isEnabled() && mPtmFilterCheck.isSelected());
		mPtmFilterPositionLabel.setEnabled(isEnabled() && mPtmFilterCheck.isSelected());
		mPtmCountFilterCombo.setEnabled(isEnabled() && mPtmCountFilterCheck.isSelected());
		mPtmCountFilterEdit.setEnabled(isEnabled() && mPtmCountFilterCheck.isSelected());
	}
}
