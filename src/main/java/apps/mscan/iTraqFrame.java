/*
 * Shows an internal dialog that edits the experiment's iTRAQ quantitation settings and, on OK,
 * reruns iTRAQ quantitation over the experiment's samples in a background worker. The constructor
 * takes the experiment from the parent MScan window, builds the form from the experiment's current
 * iTRAQ config, then reads the tree selection to set the title. On OK, getConfig builds a fresh
 * config from the parameters text and the widgets and stores it in the experiment before the
 * worker is created with that same stored config. The worker then calls back workerFinished or
 * workerError, and each of them unlocks the GUI and closes the dialog.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ms.quantitation.itraq.iTraqWorker;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

/**
 * Dialog frame for iTRAQ quantitation settings
 * 
 */
public final class iTraqFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener {

	/**
	 * Current experiment reference
	 */
	protected Experiment mExperiment = null;

	/**
	 * Currently open group and sample index
	 */
	protected int mGroup = -1, mSample = -1;

	/**
	 * Current mScan configuration
	 */
	protected MScanConfig mConfig = null;

	/**
	 * Currently selected protein reference
	 */
	private MsMsProteinHit mProtein = null;

	/**
	 * iTRAQ dialog GUI components
	 */
	protected MScanNumberEdit mPeptidesEdit = null, mScoreEdit = null, mPeakEdit = null;

	/**
	 * Combo boxes used to alter iTRAQ settings
	 */
	protected JComboBox mRatioCombo = null, mScoreCombo = null, mOutlierCombo = null, mTestCombo = null, mAdjustCombo = null, mNormalizationCombo = null, mUniqueCombo = null;

	/**
	 * Checks used to alter iTRAQ settings
	 */
	protected JCheckBox mNormalCheck = null, mSeparateQueriesCheck = null;

	/**
	 * Text edit with iTRAQ configuration
	 */
	protected JTextField mParamsEdit = null;

	/**
	 * Constructs quantitation dialog frame
	 * 
	 * @param parent Reference to parent desktop
	 * @param protein Protein to perform quantitation of
	 */
	public iTraqFrame(final MScanDesktopPane parent, final MsMsProteinHit protein) {
		super(parent, "iTRAQ", false, true, false, false, false, true);
		// mExperiment must be assigned before doGui runs, because every widget takes its initial
		// value from this experiment's iTRAQ config; the cast throws ClassCastException if mParent
		// is not an MScan.
		mExperiment = ((MScan) mParent).mExperiment;
		mConfig = ((MScan) mParent).mConfig;
		mProtein = protein;
		doGui();
		// set icon and index
		setFrameIcon(MScanGuiTools.getImageIcon("quant_itraq"));
		// Runs after doGui, so the title is set from the tree selection once the form exists.
		updateIndex();
		mHelpString = "itraq";
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// A JButton's action command defaults to its label, so only the OK button matches here;
		// the Cancel button's "Cancel" command and the combo boxes' default "comboBoxChanged"
		// command fall through to the else branch.
		if (e.getActionCommand().equals("OK")) {
			// The frame is only hidden at this point; closeDialog is called later from
			// workerFinished or workerError once the worker reports back.
			setVisible(false);
			mGlassPanel.activate(true);
			// setup iTRAQ config
			getConfig();
			// create processor
			final iTraqWorker worker = new iTraqWorker(mParent, mExperiment.getSamples(), mExperiment.getITraqConfig());
			// configure status bar
			worker.mStatusBar.setRange(0, 100);
			worker.mStatusBar.setStatus("Updateing iTRAQ...", 0);
			// add worker listener
			worker.addWorkerListener(this);
			// launch worker
			worker.start();
		} else {
			// Cancel clicks and the selection events of the score, unique and normalization combos
			// all end up in the superclass handler.
			super.actionPerformed(e);
		}
	}

	/**
	 * Unlocks GUI after query has been run and closes dialog
	 * 
	 * @param source Reference to worker that has finished
	 */
	@Override
	public void workerFinished(final MScanWorker source) {
		// Called when the worker completes; the experiment is flagged as modified before the
		// parent's updateGui runs, so the refreshed GUI sees the new results as unsaved, and the
		// dialog is closed last.
		source.unlockGui();
		// need to activate/enable save
		mExperiment.setModified(true);
		((MScan)mParent).updateGui();
		closeDialog();
	}

	/**
	 * Unlocks GUI and displays error to user
	 * 
	 * @param source Reference to worker that has raise error
	 * @param error Exception thrown by worker
	 */
	@Override
	public void workerError(final MScanWorker source, final MScanException error) {
		// Unlike workerFinished, this path does not flag the experiment as modified, although the
		// config that getConfig stored before the run stays in the experiment.
		source.unlockGui();
		closeDialog();
		// show error message
		MScanGuiTools.showInternalMessageDialog(mParent, error.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
	}

	/**
	 * Fills iTRAQ configs
	 */
	private void getConfig() {
		// The parameters text is parsed first and each widget-backed field is then overwritten, so
		// for ratio, minimum peptides, uniqueness, peak threshold, normalization, score method,
		// score threshold, test and p-value correction the widget wins; for example, text naming
		// one ratio with combo index 2 selected leaves mRatio at 2. Combo indices are stored as
		// they are, so they must keep the order of the string arrays that filled the combos.
		// actionPerformed reads this stored config back for the worker, so it must run first.
		iTraqConfig c = null;
		// generate new config from parameters text
		c = new iTraqConfig(mParamsEdit.getText().trim());
		// update c
		c.mRatio = mRatioCombo.getSelectedIndex();
		// The cast truncates toward zero, so a value of 3.9 would become 3.
		c.setMinPeptidesCount((int) mPeptidesEdit.getValue());
		c.mPeptidesUnique = mUniqueCombo.getSelectedIndex();
		c.mPeakThreshold = mPeakEdit.getValue();
		c.mNormMethod = mNormalizationCombo.getSelectedIndex();
		c.setScoreMethod(mScoreCombo.getSelectedIndex());
		c.setScoreThreshold(mScoreEdit.getValue());
		c.mTest = mTestCombo.getSelectedIndex();
		c.mPAdjust = mAdjustCombo.getSelectedIndex();
		// save into experiment
		mExperiment.setITraqConfig(c);
	}

	/**
	 * Updates index of opened experimental sample in structure tree
	 */
	public void updateIndex() {
		// get selection
		int[] sel = mDesktop.getExperimentTree().getSelection();
		// get group and sample indexes
		mGroup = sel[0];
		// The selection array must hold at least two entries, group at index 0 and sample at index
		// 1; a shorter array throws ArrayIndexOutOfBoundsException on these reads.
		mSample = sel[1];
		// set new frame title
		setTitle(SampleTools.getFrameTitle("iTRAQ: ", mExperiment, mGroup, mSample));
	}

	/**
	 * Creates modal dialog in current frame
	 */
	private void doGui() {
		// Every settings row is a horizontal panel pinned at 260 by 25 pixels, usually with a
		// 5-pixel leading strut, a 120-pixel label and one control; giving equal minimum,
		// preferred and maximum sizes stops BoxLayout from stretching rows or controls. Needs
		// mExperiment set, since initial values come from its iTRAQ config.
		JPanel settingPan = null, panel = null, buttonPan = null, pan = null;
		JButton button = null;
		// create settings panel
		settingPan = new JPanel();
		// The vertical layout stacks the rows top to bottom in the order they are added below.
		settingPan.setLayout(new BoxLayout(settingPan, BoxLayout.Y_AXIS));
		settingPan.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Settings:"));

		// create ratio fold change
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		JLabel label = new JLabel("Protein ratio: ");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		panel.add(label);
		// create ratio combo
		mRatioCombo = new JComboBox<String>(iTraqConfig.RATIO_STR);
		MScanGuiTools.forceHeavyWeight(mRatioCombo);
		// set default ratio
		mRatioCombo.setSelectedIndex(mExperiment.getITraqConfig().mRatio);
		mRatioCombo.setMinimumSize(new Dimension(130, 20));
		mRatioCombo.setPreferredSize(new Dimension(130, 20));
		mRatioCombo.setMaximumSize(new Dimension(130, 20));
		panel.add(mRatioCombo);
		panel.setMinimumSize(new Dimension(260, 25));
		panel.setMaximumSize(new Dimension(260, 25));
		panel.setPreferredSize(new Dimension(260, 25));
		settingPan.add(panel);

		// create minimal peptides count
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Min # of peptides: ");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		panel.add(label);
		// Starts from the stored minimum peptide count; getConfig later casts this edit's value
		// back to int.
		mPeptidesEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, mExperiment.getITraqConfig().getMinPeptidesCount(), 2, Double.POSITIVE_INFINITY);
		mPeptidesEdit.setMaximumSize(new Dimension(40, 20));
		mPeptidesEdit.setPreferredSize(new Dimension(40, 20));
		mPeptidesEdit.setMinimumSize(new Dimension(40, 20));
		mPeptidesEdit.setHorizontalAlignment(JTextField.RIGHT);
		panel.add(mPeptidesEdit);
		panel.setMinimumSize(new Dimension(260, 25));
		panel.setMaximumSize(new Dimension(260, 25));
		panel.setPreferredSize(new Dimension(260, 25));
		settingPan.add(panel);

		// create score threshold
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Peptide threshold: ");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		panel.add(label);
		mScoreCombo = new JComboBox<String>(DbEngineScoring.getScoreNames());
		MScanGuiTools.forceHeavyWeight(mScoreCombo);
		// Same index rule as the ratio combo, here against the array returned by getScoreNames.
		mScoreCombo.setSelectedIndex(mExperiment.getITraqConfig().getScoreMethod());
		mScoreCombo.setMinimumSize(new Dimension(90, 20));
		mScoreCombo.setPreferredSize(new Dimension(90, 20));
		mScoreCombo.setMaximumSize(new Dimension(90, 20));
		// Selection changes fire "comboBoxChanged", which actionPerformed passes to the
		// superclass; the chosen index is read only when OK is pressed.
		mScoreCombo.addActionListener(this);
		panel.add(mScoreCombo);
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		// Starts from the stored score threshold; getConfig passes the edited value to
		// setScoreThreshold unchanged.
		mScoreEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, mExperiment.getITraqConfig().getScoreThreshold(), 0, Double.POSITIVE_INFINITY);
		mScoreEdit.setMaximumSize(new Dimension(35, 20));
		mScoreEdit.setPreferredSize(new Dimension(35, 20));
		mScoreEdit.setMinimumSize(new Dimension(35, 20));
		mScoreEdit.setHorizontalAlignment(JTextField.RIGHT);
		panel.add(mScoreEdit);
		panel.setMinimumSize(new Dimension(260, 25));
		panel.setMaximumSize(new Dimension(260, 25));
		panel.setPreferredSize(new Dimension(260, 25));
		settingPan.add(panel);

		// create unique peptides
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Use peptides: ");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		panel.add(label);
		mUniqueCombo = new JComboBox<String>(iTraqConfig.PEPTIDES_STR);
		MScanGuiTools.forceHeavyWeight(mUniqueCombo);
		// Same index rule as the ratio combo, here against PEPTIDES_STR.
		mUniqueCombo.setSelectedIndex(mExperiment.getITraqConfig().mPeptidesUnique);
		mUniqueCombo.setMinimumSize(new Dimension(90, 20));
		mUniqueCombo.setPreferredSize(new Dimension(90, 20));
		mUniqueCombo.setMaximumSize(new Dimension(90, 20));
		mUniqueCombo.addActionListener(this);
		panel.add(mUniqueCombo);
		panel.setMinimumSize(new Dimension(260, 25));
		panel.setMaximumSize(new Dimension(260, 25));
		panel.setPreferredSize(new Dimension(260, 25));
		settingPan.add(panel);

		// create separate queries
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		// This row has no leading strut; the 240-pixel checkbox starts at the row's left edge.
		mSeparateQueriesCheck = new JCheckBox("Separate queries");
		mSeparateQueriesCheck.setMaximumSize(new Dimension(240, 20));
		mSeparateQueriesCheck.setPreferredSize(new Dimension(240, 20));
		mSeparateQueriesCheck.setMinimumSize(new Dimension(240, 20));
		panel.add(mSeparateQueriesCheck);
		panel.setMinimumSize(new Dimension(260, 25));
		panel.setMaximumSize(new Dimension(260, 25));
		panel.setPreferredSize(new Dimension(260, 25));
		settingPan.add(panel);

		// create peaks threshold
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Peaks threshold: ");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		panel.add(label);
		// Starts from the stored peak threshold, copied back into mPeakThreshold by getConfig.
		mPeakEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, mExperiment.getITraqConfig().mPeakThreshold, 2, Double.POSITIVE_INFINITY);
		mPeakEdit.setMaximumSize(new Dimension(40, 20));
		mPeakEdit.setPreferredSize(new Dimension(40, 20));
		mPeakEdit.setMinimumSize(new Dimension(40, 20));
		mPeakEdit.setHorizontalAlignment(JTextField.RIGHT);
		panel.add(mPeakEdit);
		panel.setMinimumSize(new Dimension(260, 25));
		panel.setMaximumSize(new Dimension(260, 25));
		panel.setPreferredSize(new Dimension(260, 25));
		settingPan.add(panel);

		// create normalization mode
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Normalization: ");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		panel.add(label);
		mNormalizationCombo = new JComboBox<String>(iTraqConfig.NORM_STR);
		MScanGuiTools.forceHeavyWeight(mNormalizationCombo);
		// Same index rule as the ratio combo, here against NORM_STR.
		mNormalizationCombo.setSelectedIndex(mExperiment.getITraqConfig().mNormMethod);
		mNormalizationCombo.setMinimumSize(new Dimension(90, 20));
		mNormalizationCombo.setPreferredSize(new Dimension(90, 20));
		mNormalizationCombo.setMaximumSize(new Dimension(90, 20));
		mNormalizationCombo.addActionListener(this);
		panel.add(mNormalizationCombo);
		panel.setMinimumSize(new Dimension(260, 25));
		panel.setMaximumSize(new Dimension(260, 25));
		panel.setPreferredSize(new Dimension(260, 25));
		settingPan.add(panel);

		// normality test check
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		mNormalCheck = new JCheckBox("Test for peptide ratios normality");
		mNormalCheck.setMaximumSize(new Dimension(240, 20));
		mNormalCheck.setPreferredSize(new Dimension(240, 20));
		mNormalCheck.setMinimumSize(new Dimension(240, 20));
		// Created disabled and with no state taken from the config, so the user cannot toggle it.
		mNormalCheck.setEnabled(false);
		panel.add(mNormalCheck);
		panel.setMinimumSize(new Dimension(260, 25));
		panel.setMaximumSize(new Dimension(260, 25));
		panel.setPreferredSize(new Dimension(260, 25));
		settingPan.add(panel);

		// create outlier removal
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Outlier removal: ");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		panel.add(label);
		// No index is selected from the config, so JComboBox shows its first item, "None"; the
		// combo is disabled right after.
		mOutlierCombo = new JComboBox<String>(new String[]{"None", "Grubbs"});
		MScanGuiTools.forceHeavyWeight(mOutlierCombo);
		mOutlierCombo.setMinimumSize(new Dimension(130, 20));
		mOutlierCombo.setPreferredSize(new Dimension(130, 20));
		mOutlierCombo.setMaximumSize(new Dimension(130, 20));
		mOutlierCombo.setEnabled(false);
		panel.add(mOutlierCombo);
		panel.setMinimumSize(new Dimension(260, 25));
		panel.setMaximumSize(new Dimension(260, 25));
		panel.setPreferredSize(new Dimension(260, 25));
		settingPan.add(panel);

		// create test for significance
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Significance test: ");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		panel.add(label);
		// create test combo
		mTestCombo = new JComboBox<String>(iTraqConfig.TEST_STR);
		MScanGuiTools.forceHeavyWeight(mTestCombo);
		mTestCombo.setMinimumSize(new Dimension(130, 20));
		mTestCombo.setPreferredSize(new Dimension(130, 20));
		mTestCombo.setMaximumSize(new Dimension(130, 20));
		// set default test
		mTestCombo.setSelectedIndex(mExperiment.getITraqConfig().mTest);
		panel.add(mTestCombo);
		panel.setMinimumSize(new Dimension(260, 25));
		panel.setMaximumSize(new Dimension(260, 25));
		panel.setPreferredSize(new Dimension(260, 25));
		settingPan.add(panel);

		// create adjust for multiple comparison combo
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("p-value correction: ");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		panel.add(label);
		// create adjust combo
		mAdjustCombo = new JComboBox<String>(iTraqConfig.PADJUST_STR);
		MScanGuiTools.forceHeavyWeight(mAdjustCombo);
		mAdjustCombo.setMinimumSize(new Dimension(130, 20));
		mAdjustCombo.setPreferredSize(new Dimension(130, 20));
		mAdjustCombo.setMaximumSize(new Dimension(130, 20));
		// set default correction
		mAdjustCombo.setSelectedIndex(mExperiment.getITraqConfig().mPAdjust);
		panel.add(mAdjustCombo);
		panel.setMinimumSize(new Dimension(260, 25));
		panel.setMaximumSize(new Dimension(260, 25));
		panel.setPreferredSize(new Dimension(260, 25));
		settingPan.add(panel);

		// create iTRAQ config text
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		// Filled from the config's toString; getConfig hands this text, trimmed, to the
		// iTraqConfig(String) constructor, so any widget-backed field given in the text is
		// replaced by the widget value.
		mParamsEdit = new JTextField(mExperiment.getITraqConfig().toString());
		mParamsEdit.setMaximumSize(new Dimension(250, 20));
		mParamsEdit.setPreferredSize(new Dimension(250, 20));
		mParamsEdit.setMinimumSize(new Dimension(250, 20));
		panel.add(mParamsEdit);
		panel.setMinimumSize(new Dimension(260, 25));
		panel.setMaximumSize(new Dimension(260, 25));
		panel.setPreferredSize(new Dimension(260, 25));
		settingPan.add(panel);

		// create button panel
		buttonPan = new JPanel();
		buttonPan.setLayout(new BoxLayout(buttonPan, BoxLayout.X_AXIS));
		// The glue takes the spare width, pushing both buttons to the right edge.
		buttonPan.add(Box.createHorizontalGlue());
		// create ok button
		button = new JButton("OK");
		button.addActionListener(this);
		buttonPan.add(button);
		// The OK button is recorded as mDefaultButton, while its "OK" action command is what
		// actionPerformed tests for.
		mDefaultButton = button;
		buttonPan.add(Box.createHorizontalStrut(10));
		// cancel button
		button = new JButton("Cancel");
		button.addActionListener(this);
		buttonPan.add(button);
		buttonPan.add(Box.createHorizontalStrut(2));

		// setup frame panel
		pan = new JPanel();
		// The frame content stacks the settings panel, a 5-pixel gap, the button row and a final
		// 5-pixel gap.
		pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
		pan.add(settingPan);
		pan.add(Box.createVerticalStrut(5));
		pan.add(buttonPan);
		pan.add(Box.createVerticalStrut(5));
		getContentPane().add(pan);
		setFrame();
	}

	/**
	 * updateComponentTreeUI reinstalls the UI delegates of this frame and every child component
	 * for the current look and feel; pack follows because the new delegates can change preferred
	 * sizes, and it resizes the frame to fit them.
	 */
	public void updateLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}

}
