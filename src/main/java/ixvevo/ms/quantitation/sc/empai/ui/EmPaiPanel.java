/*
 * Swing panel that edits one EmPaiConfig flag through a single checkbox: setConfig copies the flag
 * into the box and getConfig writes the box state back. The box is built in the constructor, so
 * both calls work only after construction.
 */
package ixvevo.ms.quantitation.sc.empai.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ixvevo.ms.quantitation.sc.empai.EmPaiConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

/**
 * EmPaiPanel: chooses how the observable peptides are counted.
 */
public class EmPaiPanel extends MScanPanel {
	private static final int MIN_WIDTH = 260;

	private JCheckBox mUseSequencesCheck = null;

	public EmPaiPanel(int width) {
		// The requested width is raised to at least MIN_WIDTH, so a request of 200 still gives
		// 260.
		super(Math.max(width, MIN_WIDTH), true, "emPAI settings:", false);

		doGui();
	}

	public void getConfig(EmPaiConfig config) {
		config.mUseProteinSequences = mUseSequencesCheck.isSelected();
	}

	public void setConfig(EmPaiConfig config) {
		mUseSequencesCheck.setSelected(config.mUseProteinSequences);
	}

	private void doGui() {
		JPanel panel = null;

		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));

		panel.add(Box.createRigidArea(new Dimension(5, 20)));

		mUseSequencesCheck = new JCheckBox("Observable peptides from protein sequences");
		panel.add(mUseSequencesCheck);

		panel.add(Box.createHorizontalGlue());
	}
}
