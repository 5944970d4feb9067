package ixvevo.ms.ief.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * Isoelectric point configuration panel.
 */
@SuppressWarnings("serial")
public final class IEFPanel extends MScanPanel {
	
	// **** Attributes *************************************************************************************************
	
	// Gui
	
	private JComboBox mMethodCombo = null;
	
	// **** Constructors ***********************************************************************************************

	/**
	 * Constructor.
	 * 
	 * @param panelWidth	panel width
	 * @param initValues	initial enabled state
	 * @param method	pi calculation method
	 */
	public IEFPanel(int panelWidth, boolean initValues, String method) {
		super(panelWidth, true, "Update isoelectric point ", true);
		doGui(method, initValues);
	}
	
	
	// **** Class methods **********************************************************************************************
	
	/**
	 * @return	pi calculation method (selected index of dropdown list)
	 */
	public int getMethod() {
		// The index follows the order of AminoAcidFeatures.getFeatureTableNames(AminoAcidFeatures.PI). It is -1 when
		// nothing is selected.
		return mMethodCombo.getSelectedIndex();
	}
	
	/**
	 * @return	pi calculation method
	 */	
	public String getMethodString() {
		// Returns null when nothing is selected.
		return (String) mMethodCombo.getSelectedItem();
	}
	
	// **** Private methods ********************************************************************************************
	
	private void doGui(String method, boolean enabled)	{
		// The checkbox, the label and the combo all take their initial enabled state from the same
		// flag.
		mEnableCheck.setSelected(enabled);
		JPanel panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
		add(panel);
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		JLabel label = new JLabel("pK values: ");
		MScanGuiTools.setSize(label, 120, 20);
		label.setEnabled(enabled);
		panel.add(label);
		panel.add(Box.createHorizontalGlue());
		mMethodCombo = new JComboBox(AminoAcidFeatures.getFeatureTableNames(AminoAcidFeatures.PI));	
		MScanGuiTools.forceHeavyWeight(mMethodCombo);
		MScanGuiTools.setSize(mMethodCombo, 130, 20);
		// If the method name is not in the list, the combo keeps its default selection, which is
		// the first name.
		mMethodCombo.setSelectedItem(method);
		mMethodCombo.setEnabled(enabled);
		mMethodCombo.addActionListener(this);
		panel.add(mMethodCombo);
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
	}

}
