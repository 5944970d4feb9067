/*
 * A Swing panel for APEX settings with two labelled rows, each holding a combo box: one lists the
 * models from ProteotypicPredictor and one lists the entries of ApexConfig.APEX_PROBABILITY_STR.
 * The constructor builds both rows, so the combo fields exist before getConfig or setConfig can
 * run. getConfig copies the current selections into an ApexConfig, and setConfig pushes an
 * ApexConfig's values back into the combos.
 */
package ixvevo.ms.quantitation.sc.apex.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.common.MScanException;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.proteotypic.ProteotypicPredictorConfig;
import ixvevo.ms.quantitation.sc.apex.ApexConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * ApexPanel
 *
 *
 */
public class ApexPanel extends MScanPanel {
	//---------------------------------Constants
	private static final int MIN_WIDTH = 260;

	//--------------------------------Variables
	private JComboBox mAPEXVersionCombo = null;
	/**
	 * Both combo fields stay null until doGui assigns them.
	 */
	private JComboBox mModelCombo = null;

	//=======================================================================
	// Constructors
	//=======================================================================
	public ApexPanel(int width) {
		// The width is raised to at least MIN_WIDTH, so a request of 200 gives a 260-wide panel.
		super(Math.max(width, MIN_WIDTH), true, "APEX settings:", false);

		// The panel must be built here, because getConfig and setConfig dereference the combo
		// fields.
		doGui();
	}

	//=======================================================================
	// Methods
	//=======================================================================	
	public void getConfig(ApexConfig config) throws MScanException {
		// The stored version is the position in APEX_PROBABILITY_STR, so reordering that array
		// changes what saved values mean; the value is -1 when nothing is selected.
		config.mAPEXVersion = mAPEXVersionCombo.getSelectedIndex();
		// The model is passed on by name, using the selected item as a String, inside a new
		// predictor config.
		config.mPredictor.setConfig(new ProteotypicPredictorConfig((String) mModelCombo.getSelectedItem()));
	}

	public void setConfig(ApexConfig config) {
		// JComboBox throws IllegalArgumentException when the index is below -1 or past the last
		// entry.
		mAPEXVersionCombo.setSelectedIndex(config.mAPEXVersion);
		if (config.mPredictor.getConfig().getModelName() != null) {
		}
		// On this non-editable combo, a name that is not in the model list leaves the current
		// selection unchanged.
		mModelCombo.setSelectedItem(config.mPredictor.getConfig().getModelName());
	}

	//-----------------------------Private methods
	private void doGui() {
		// Each row is laid out as a 5-pixel margin, a 120-wide label, glue, a 140-wide combo and
		// another margin.
		JPanel panel = null;
		JLabel label = null;

		// build GUI interface - Model
		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));

		// left margin
		panel.add(Box.createRigidArea(new Dimension(5, 20)));

		// text
		MScanGuiTools.setSize(label = new JLabel("Model:"), 120, 20);
		panel.add(label);

		// glue
		panel.add(Box.createHorizontalGlue());

		// combo box
		mModelCombo = new JComboBox(ProteotypicPredictor.getModelsList());
		MScanGuiTools.setSize(mModelCombo, 140, 20);
		MScanGuiTools.forceHeavyWeight(mModelCombo);
		panel.add(mModelCombo);

		// right margin
		panel.add(Box.createRigidArea(new Dimension(5, 20)));

		// build GUI interface - Probability
		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));

		// left margin
		panel.add(Box.createRigidArea(new Dimension(5, 20)));

		// Probability
		MScanGuiTools.setSize(label = new JLabel("Probability:"), 120, 20);
		panel.add(label);

		// glue
		panel.add(Box.createHorizontalGlue());

		// combo box
		mAPEXVersionCombo = new JComboBox(ApexConfig.APEX_PROBABILITY_STR);
		// The index chosen here is what getConfig stores as mAPEXVersion.
		MScanGuiTools.setSize(mAPEXVersionCombo, 140, 20);
		MScanGuiTools.forceHeavyWeight(mAPEXVersionCombo);
		panel.add(mAPEXVersionCombo);

		// right margin
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
	}
}
