/*
 * Internal dialog that shows a protein hit's sequence coverage plot in a scroll pane, with a
 * settings strip below it. The constructor builds the components before loading the protein,
 * because setProtein resizes the scroll pane around the plot panel that doGui creates. The title
 * is set last, because it needs the protein's id. Every check box and combo box reports to
 * actionPerformed, which forwards the current state of its row to the panel, and the panel then
 * redraws.
 */
package apps.mscan.plots;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;

public final class ProteinCoverageFrame extends MScanInternalDialogFrame {

	private Experiment mExperiment = null;
	private MScanConfig mConfig = null;

	private MsMsProteinHit mProteinHit = null;

	private PTMSymbolsMap mPtmMap = null;

	private JScrollPane mScrollPanel = null;
	private ProteinCoveragePanel mPlotPanel = null;

	private JCheckBox mEnzymeCheck = null;
	private JComboBox<String> mEnzymeCombo = null;
	private JCheckBox mPeptidesCheck = null;
	private JComboBox<String> mPeptidesCombo = null;
	private JCheckBox mPtmCheck = null;
	private JCheckBox mPtmFlagCheck = null;

	public ProteinCoverageFrame (MScanDesktopPane parent, MsMsProteinHit proteinHit, PTMSymbolsMap ptmMap) {
		super (parent, "Protein coverage: ", true, true, true, true, false, false);
		// The parent desktop must be the MScan application; any other type makes these casts throw
		// ClassCastException.
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;
		mPtmMap = ptmMap;
		doGui();
		setFrameIcon(MScanGuiTools.getImageIcon("about"));
		mHelpString = "prot_coverage";
		setProtein(proteinHit);
		updateIndex();
	}

	// Called when an action event on the settings components is fired
	@Override
	public void actionPerformed (ActionEvent e) {
		// A check box and the combo in the same row share one branch, so either event pushes both
		// values; the combo's choice is forwarded even while it is disabled.
		if ((e.getSource() == mPeptidesCombo) || (e.getSource() == mPeptidesCheck)) {
			mPeptidesCombo.setEnabled(mPeptidesCheck.isSelected());
			mPlotPanel.setPlotPeptides(mPeptidesCheck.isSelected(), mPeptidesCombo.getSelectedIndex());
		} else if ((e.getSource() == mEnzymeCombo) || (e.getSource() == mEnzymeCheck)) {
			mEnzymeCombo.setEnabled(mEnzymeCheck.isSelected());
			mPlotPanel.setPlotCleavage(mEnzymeCheck.isSelected(), (String)mEnzymeCombo.getSelectedItem());
		} else if ((e.getSource() == mPtmCheck) || (e.getSource() == mPtmFlagCheck)) {
			mPlotPanel.setPlotPtms(mPtmCheck.isSelected(), mPtmFlagCheck.isSelected());
		}
	}

	public void updateIndex () {
		// The first two entries of the experiment tree selection go to the title builder together
		// with the experiment, so the array needs at least two elements.
		final int[] index = mDesktop.getExperimentTree().getSelection();
		setTitle(SampleTools.getFrameTitle("Protein coverage ("+ mProteinHit.getId() +"): ", mExperiment, index[0], index[1]));
	}

	public void updateLookAndFeel () {
		SwingUtilities.updateComponentTreeUI(this); // it affects all components in window
		pack();
	}

	// ==================================================================//
	// PUBLIC METHODS
	// ==================================================================//

	public void setProtein (MsMsProteinHit proteinHit) {
		int ddh = 0;
		int ddw = 0;
		int newh = 0;
		int neww = 0;
		Point p = null;

		mProteinHit = proteinHit;
		mPlotPanel.setProtein(mProteinHit);

		// Obtains intended display size
		ddh = mPlotPanel.getHeight();
		ddw = mPlotPanel.getWidth();
		newh = Math.min (ddh, 600);
		neww = Math.min (ddw, 800);

		mScrollPanel.setPreferredSize(new Dimension(neww, newh+20)); // +20 is for horizontal scroll

		// Asks for the view at the panel's bottom, where the sequence and cleavage arrows are
		// drawn, so they stay in sight when the plot is taller than the viewport.
		p = new Point (0, mPlotPanel.getHeight());
		mScrollPanel.getViewport().setViewPosition(p);

		// pack applies the scroll pane's new preferred size to the frame.
		pack();
		mPlotPanel.repaint();
	}

	public void doGui () {
		JPanel pane0 = null;
		JPanel pane1 = null;
		JPanel pane2 = null;

		// The plot panel must exist before the controls below, whose initial states are read from
		// it so the settings match what the panel draws.
		mPlotPanel = new ProteinCoveragePanel(mPtmMap); // this will plot sequence coverage
		mScrollPanel = new JScrollPane(mPlotPanel);
		mScrollPanel.getViewport().setBackground(Color.BLACK);

		// Components
		pane0 = MScanGuiTools.createBoxLayoutYPanel("Settings:");

		pane1 = MScanGuiTools.createBoxLayoutXPanel(330, 25);
		pane0.add(pane1);
		pane1.add(Box.createRigidArea(new Dimension(5, 20)));
		JLabel ptmsLabel;
		pane1.add(ptmsLabel = new JLabel("PTMs:"));
		MScanGuiTools.setSize(ptmsLabel, 60, 20);
		pane1.add(mPtmCheck = new JCheckBox("Highlight sites"));
		MScanGuiTools.setSize(mPtmCheck, 130, 20);
		mPtmCheck.setSelected(mPlotPanel.isPlotPtms());
		mPtmCheck.addActionListener(this);
		pane1.add(mPtmFlagCheck = new JCheckBox("Display flags"));
		MScanGuiTools.setSize(mPtmFlagCheck, 130, 20);
		mPtmFlagCheck.setSelected(mPlotPanel.isPlotPtmsFlag());
		mPtmFlagCheck.addActionListener(this);

		pane2 = MScanGuiTools.createBoxLayoutXPanel(330, 25);
		pane0.add(pane2);
		pane2.add(Box.createRigidArea(new Dimension(5, 20)));
		JLabel enzymeLabel;
		pane2.add(enzymeLabel = new JLabel("Enzyme:"));
		MScanGuiTools.setSize(enzymeLabel, 60, 20);
		pane2.add(mEnzymeCheck = new JCheckBox("Cleavage sites"));
		MScanGuiTools.setSize(mEnzymeCheck, 130, 20);
		mEnzymeCheck.setSelected(mPlotPanel.isPlotCleavage());
		mEnzymeCheck.addActionListener(this);
		// The selected enzyme name is later handed to the panel's setEnzyme, which treats "None"
		// as no cleavage sites.
		pane2.add(mEnzymeCombo = new JComboBox<String>(EnzymeMap.getNames(true)));
		MScanGuiTools.setSize(mEnzymeCombo, 130, 20);
		mEnzymeCombo.setEnabled(mEnzymeCheck.isSelected());
		mEnzymeCombo.addActionListener(this);

		// pane1 is reused for the third row; the earlier row is already held by pane0.
		pane1 = MScanGuiTools.createBoxLayoutXPanel(330, 25);
		pane0.add(pane1);
		pane1.add(Box.createRigidArea(new Dimension(5, 20)));
		JLabel peptidesLabel;
		pane1.add(peptidesLabel = new JLabel("Peptides:"));
		MScanGuiTools.setSize(peptidesLabel, 60, 20);
		pane1.add(mPeptidesCheck = new JCheckBox("Display"));
		MScanGuiTools.setSize(mPeptidesCheck, 130, 20);
		mPeptidesCheck.setSelected(mPlotPanel.isPlotPeptides());
		mPeptidesCheck.addActionListener(this);
		// Combo entries come from MODE_STR, so the selected index equals the panel's mode
		// constant: 0 for piled, 1 for separated.
		pane1.add(mPeptidesCombo = new JComboBox<String>(ProteinCoveragePanel.MODE_STR));
		MScanGuiTools.setSize(mPeptidesCombo, 130, 20);
		mPeptidesCombo.setSelectedIndex(mPlotPanel.getPlotPeptidesMode());
		mPeptidesCombo.setEnabled(mPeptidesCheck.isSelected());
		mPeptidesCombo.addActionListener(this);

		// Main panel 2
		JPanel center = new JPanel();
		center.setLayout (new BoxLayout(center, BoxLayout.Y_AXIS));
		JPanel south = new JPanel();

		add(center);

		// The horizontal glue pushes the settings box to the left edge.
		south.setLayout(new BoxLayout (south, BoxLayout.X_AXIS));
		south.add(pane0);
		south.add(Box.createHorizontalGlue());

		// Center area
		center.add (mScrollPanel);
		center.add (Box.createVerticalStrut(5));
		center.add (south);
		center.add (Box.createVerticalStrut(5));

		getContentPane().add(center);
		setFrame(); // frame settings
	}

}
