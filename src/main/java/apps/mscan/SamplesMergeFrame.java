/*
 * Shows an internal dialog that merges the samples selected in the experiment tree into one new
 * sample, in a group the user picks. The constructor builds the widgets and then calls
 * updateIndex, which turns the tree selection into mSamplesList and fills in a default name,
 * target group and merge options. Pressing OK checks that the name is free in the chosen group,
 * opens the log frame and starts a SamplesMergeWorker in the background. When the worker reports
 * back, workerFinished adds the result to mTargetGroup, can remove the source samples, and
 * refreshes the tree, tables and main GUI. mTargetGroup is set on OK and read in workerFinished,
 * so the callback depends on OK having run first.
 */
package apps.mscan;

import apps.mscan.workers.SamplesMergeWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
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
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

/**
 * Merge samples frame
 *
 */
public final class SamplesMergeFrame extends MScanInternalDialogFrame implements MScanWorkerListener {

	/*
	 * Variables
	 */
	protected Experiment mExperiment = null;
	protected MScanConfig mConfig = null;
	/**
	 * Tree selection rows, each read as {group, sample}: a sample of -1 means a whole group, and
	 * -1 in both slots means the whole experiment.
	 */
	protected int[][] mIndices = null;
	/**
	 * Distinct samples to merge, built by updateIndex; the worker gets this list, and
	 * workerFinished may remove each entry from the experiment.
	 */
	protected Vector<Sample> mSamplesList = null;
	/**
	 * Group chosen when OK is pressed; workerFinished adds the merged sample here.
	 */
	protected SamplesGroup mTargetGroup = null;
	protected JComboBox mMergeMethodCombo = null;
	protected JComboBox mScoreCombo = null;
	protected JPanel mScorePanel = null;
	protected JCheckBox mDeleteCheck = null;
	protected JCheckBox mCoverageCheck = null;
	protected JTextField mNameEdit = null;
	protected JComboBox mTargetGroupCombo = null;

	/**
	 * Constructor
	 */
	public SamplesMergeFrame(MScanDesktopPane theDesktop) {
		super(theDesktop, "Merge samples", false, true, false, false, false, true);
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;
		// doGui must run before updateIndex, because updateIndex writes into the combos, text
		// field and score panel that doGui creates.
		doGui();
		setFrameIcon(MScanGuiTools.getImageIcon("merge"));
		updateIndex();
		// help string
		mHelpString = "sample_merge";
	}

	/**
	 * Action performed method
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// merge method changed
		if (e.getSource() == mMergeMethodCombo) {
			// The score panel appears only when fusion is allowed (combo enabled) and the second
			// method is picked; pack then resizes the frame to fit.
			mScorePanel.setVisible(mMergeMethodCombo.isEnabled() && mMergeMethodCombo.getSelectedIndex() == 1);
			pack();
		} else if (e.getActionCommand().equals("OK")) {  // merge samples
			// The combo index is used directly as the experiment group index, so the combo must
			// list groups in experiment order.
			mTargetGroup = mExperiment.getGroup(mTargetGroupCombo.getSelectedIndex());
			String aSampleName = mNameEdit.getText().trim();
			if (sampleExists(aSampleName, mTargetGroup)) {
				// The dialog is hidden and the glass panel released so the error box can be
				// reached; afterwards the dialog is shown again so the user can change the name,
				// and no worker is started.
				setVisible(false);
				mGlassPanel.deactivate();
				MScanGuiTools.showInternalMessageDialog(mParent,
						   			"Sample " + aSampleName + " already exists in group " + mTargetGroup.getName() + "!\n" +
									"please select a different name.",
						   			mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
				setFrame();
				setVisible(true);
				return;
			}
			// The dialog stays hidden and the GUI locked while the worker runs; both worker
			// callbacks call unlockGui.
			setVisible(false);
			mGlassPanel.activate(true, true);
			// prepare logging frame
			mDesktop.prepareLogFrame("MERGING SAMPLES:\n" + getConfigString());
			mDesktop.setLogFrameVisible(true);
			// new worker
			SamplesMergeWorker aWorker = new SamplesMergeWorker(mParent, mSamplesList, aSampleName, mExperiment, mMergeMethodCombo.getSelectedIndex(), mCoverageCheck.isSelected(), mScoreCombo.getSelectedIndex());
			aWorker.addWorkerListener(this);
			aWorker.setProgressArea(mDesktop.getLogArea());
			// Progress is reported as a percentage from 0 to 100.
			aWorker.mStatusBar.setRange(0, 100);
			aWorker.mStatusBar.setStatus("Merging samples...", 0);
			aWorker.start();
		} else {
			// Every other command, such as Cancel, goes to the base dialog.
			super.actionPerformed(e);
		}
	}

	/**
	 * Operation finished
	 */
	public void workerFinished(MScanWorker theWorker) {
		Sample aSample = null;
		SamplesMergeWorker theMerger = (SamplesMergeWorker)theWorker;
		theMerger.unlockGui();
		// A null result means nothing could be merged, which is reported as empty samples instead
		// of changing the experiment.
		if ((aSample = theMerger.getMergedSample()) != null) {
			mTargetGroup.addSample(aSample);
			// delete samples
			if (mDeleteCheck.isSelected()) {
				// Sources are removed before the new node is added, and the group index is looked
				// up afterwards, so the node is placed in the tree as it now stands.
				for (int i = 0; i < mSamplesList.size(); i++) {
					mExperiment.removeSample(mSamplesList.get(i));
				}
				mDesktop.getExperimentTree().updateTree();
			}
			mDesktop.getExperimentTree().addNode(aSample.getName(), new int[] {mExperiment.getGroupIndex(mTargetGroup),-1});
			// update modified flag
			mExperiment.setModified(true);
			// update tables
			mDesktop.updateTables();
			// update GUI
			((MScan)mParent).updateGui();
		} else {
			MScanGuiTools.showInternalMessageDialog(mParent,
						   			"The selected samples are empty",
						   			mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
		}
		// The dialog closes in both the success and the empty case.
		closeDialog();
	}

	/**
	 * Error occurred
	 */
	public void workerError(MScanWorker theWorker, MScanException theErr) {
		// The GUI is unlocked and the dialog closed before the error is shown, so the message is
		// not hidden behind the locked frame.
		theWorker.unlockGui();
		closeDialog();
		MScanGuiTools.showInternalMessageDialog(mParent,
				   			theErr.toString(),
				   			mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
	}

	/**
	 * Update index
	 */
	public void updateIndex() {
		// Defaults used when the selection gives no better choice: the first group and a fixed
		// name.
		int groupIndex = 0;
		String aName = "samples_merged";
		Sample aSample = null;
		SamplesGroup theGroup = null;
		mIndices = mDesktop.getExperimentTree().getSelections();
		// get samples
		mSamplesList = new Vector<Sample>();
		// A single row counts only if it is a group or the experiment row; a single sample row
		// leaves the list empty. For example, {{2,-1}} collects the scanned samples of group 2 and
		// proposes the name "<group 2 name>_merged".
		if (mIndices.length == 1) {
			if (mIndices[0][1] == -1) {
				if (mIndices[0][0] == -1) {
					addExperimentSamples(mSamplesList, mExperiment);
					groupIndex = 0;
					aName = mExperiment.getName() + "_merged";
				} else {
					theGroup = mExperiment.getGroup(mIndices[0][0]);
					addGroupSamples(mSamplesList, theGroup);
					groupIndex = mIndices[0][0];
					aName = theGroup.getName() + "_merged";
				}
			}
		} else {
			// With several rows, sample rows are added directly, without a scanned check, while
			// group or experiment rows expand through addGroupSamples; indexOf keeps out
			// duplicates.
			for (int i = 0; i < mIndices.length; i++) {
				if (mIndices[i][1] != -1) {
					if (mSamplesList.indexOf((aSample = mExperiment.getSample(mIndices[i]))) == -1) {
						mSamplesList.add(aSample);
					}
				} else {
					if (mIndices[i][0] == -1) {
						addExperimentSamples(mSamplesList, mExperiment);
					} else {
						theGroup = mExperiment.getGroup(mIndices[i][0]);
						addGroupSamples(mSamplesList, theGroup);
					}
				}
			}
			// The default target is the group of the first collected sample, when at least one
			// sample has been collected. Otherwise it stays the first group.
			if (!mSamplesList.isEmpty()) {
				// getSampleIndex returns {group, sample}, so element 0 is the group of the first
				// collected sample.
				groupIndex = mExperiment.getSampleIndex(mSamplesList.get(0))[0];
				// For example, {{1,0},{1,3}} all share group 1, so the group name plus "_merged"
				// is proposed; {{1,0},{2,0}} keeps "samples_merged".
				if (checkFullGroup(mIndices)) {
					aName = mExperiment.getGroup(groupIndex).getName() + "_merged";
				}
			}
		}
		mTargetGroupCombo.setSelectedIndex(groupIndex);
		mNameEdit.setText(aName);
		// only 2 samples in list, can implement fusion
		mMergeMethodCombo.setEnabled((mSamplesList.size() == 2) && (mSamplesList.get(0).getQueriesCount(false) == mSamplesList.get(1).getQueriesCount(false)));
		mScorePanel.setVisible(mMergeMethodCombo.isEnabled() && mMergeMethodCombo.getSelectedIndex() == 1);
		pack();
	}

	/**
	 * Adds samples from an experiment
	 * @param theSamples Samples list
	 * @param theExperiment Experiment
	 */
	private void addExperimentSamples(Vector<Sample> theSamples, Experiment theExperiment) {
		// Groups are walked in order, so samples keep group order; duplicates are skipped in
		// addGroupSamples.
		for (int i = 0; i < theExperiment.getGroupsCount(); i++) {
			addGroupSamples(theSamples, theExperiment.getGroup(i));
		}
	}

	/**
	 * Adds scanned samples from a group
	 * @param theSamples Samples list
	 * @param theGroup Group
	 */
	private void addGroupSamples(Vector<Sample> theSamples, SamplesGroup theGroup) {
		Sample aSample = null;
		for (int i = 0; i < theGroup.getSamplesCount(); i++) {
			// Only scanned samples are taken, and Vector.indexOf, which compares with equals,
			// stops a sample from being added twice.
			if ((aSample = theGroup.getSample(i)).isScanned() && theSamples.indexOf(aSample) == -1) {
				theSamples.add(aSample);
			}
		}
	}

	/**
	 * Checks if a sample already exists
	 * @param theName Sample name
	 * @param theGroup Group
	 * @return Return TRUE if exists, FALSE otherwise
	 */
	private boolean sampleExists(String theName, SamplesGroup theGroup) {
		boolean flag = false;
		Sample aSample = null;
		for (int i = 0; i < theGroup.getSamplesCount(); i++) {
			// The match is exact and case-sensitive; the caller passes a trimmed name.
			if ((aSample = theGroup.getSample(i)).getName().equals(theName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Checks if all selections belong to the same group
	 * @param theIndices Indices table
	 * @return Return TRUE if all selections share the same group, FALSE otherwise
	 */
	private boolean checkFullGroup(int[][] theIndices) {
		boolean flag = true;
		for (int i = 0; i < theIndices.length; i++) {
			// Only the group column is compared, and row 0 is checked against itself; an empty
			// table returns true.
			if (theIndices[i][0] != theIndices[0][0]) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Gets the configuration string
	 * @return String
	 */
	private String getConfigString() {
		StringBuilder theBuilder = new StringBuilder("Target sample: ");
		theBuilder.append(mNameEdit.getText().trim());
		theBuilder.append("\nTarget group: ");
		// Reads the target group from the combo in the same way as OK, so the log shows the group
		// that will be used.
		theBuilder.append(mExperiment.getGroup(mTargetGroupCombo.getSelectedIndex()).getName());
		theBuilder.append("\nMerge type: ");
		theBuilder.append(mMergeMethodCombo.getSelectedItem());
		theBuilder.append("\nDelete merged samples: ");
		theBuilder.append(mDeleteCheck.isSelected());

		return theBuilder.toString();
	}

	/**
	 * Creates the GUI components
	 */
	private void doGui() {
		JLabel aLabel = null;
		JPanel mainPanel, framePanel;
		// merge settings
		mainPanel = MScanGuiTools.createBoxLayoutYPanel("Merge settings:");
		// merge type
		mainPanel.add(framePanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));	// size
		framePanel.add(Box.createRigidArea(new Dimension(5, 20)));
		framePanel.add(aLabel = new JLabel("Merge method:"));
		MScanGuiTools.setSize(aLabel, 90, 20);
		mMergeMethodCombo = new JComboBox(SampleTools.MERGE_STR);
		// Changing the method fires actionPerformed, which shows or hides the score panel.
		mMergeMethodCombo.addActionListener(this);
		MScanGuiTools.forceHeavyWeight(mMergeMethodCombo);
		MScanGuiTools.setSize(mMergeMethodCombo, 160, 20);
		framePanel.add(mMergeMethodCombo);
		// score type
		mainPanel.add(mScorePanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));	// size
		mScorePanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mScorePanel.add(aLabel = new JLabel("Scoring method:"));
		MScanGuiTools.setSize(aLabel, 90, 20);
		mScoreCombo = new JComboBox(DbEngineScoring.getScoreNames());
		MScanGuiTools.forceHeavyWeight(mScoreCombo);
		MScanGuiTools.setSize(mScoreCombo, 160, 20);
		mScorePanel.add(mScoreCombo);
		// delete check
		mainPanel.add(framePanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));	// size
		framePanel.add(Box.createRigidArea(new Dimension(3, 20)));
		// Source samples are deleted by default.
		mDeleteCheck = new JCheckBox("Delete samples after merge", true);
		MScanGuiTools.setSize(mDeleteCheck, 250, 20);
		framePanel.add(mDeleteCheck);
		// coverage update
		mainPanel.add(framePanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));	// size
		framePanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mCoverageCheck = new JCheckBox("Update proteins coverage");
		// Coverage can be updated, and is preselected, only when the experiment has protein
		// information.
		mCoverageCheck.setEnabled(mExperiment.hasProteinsInfo());
		mCoverageCheck.setSelected(mCoverageCheck.isEnabled());
		MScanGuiTools.setSize(mCoverageCheck, 250, 20);
		framePanel.add(mCoverageCheck);
		// sample settings
		JPanel samplePanel = MScanGuiTools.createBoxLayoutYPanel("Sample settings:");
		// name
		samplePanel.add(framePanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));	// size
		framePanel.add(Box.createRigidArea(new Dimension(5, 20)));
		framePanel.add(aLabel = new JLabel("Sample name:"));
		MScanGuiTools.setSize(aLabel, 90, 20);
		mNameEdit = new JTextField();
		MScanGuiTools.setSize(mNameEdit, 160, 20);
		framePanel.add(mNameEdit);
		// target group combo
		samplePanel.add(framePanel = MScanGuiTools.createBoxLayoutXPanel(260, 25));	// size
		framePanel.add(Box.createRigidArea(new Dimension(5, 20)));
		framePanel.add(aLabel = new JLabel("Target group:"));
		MScanGuiTools.setSize(aLabel, 90, 20);
		mTargetGroupCombo = new JComboBox(mExperiment.getGroupsNames(null));
		MScanGuiTools.forceHeavyWeight(mTargetGroupCombo);
		MScanGuiTools.setSize(mTargetGroupCombo, 160, 20);
		// With fewer than two groups there is nothing to choose, so the combo is locked.
		if (mTargetGroupCombo.getItemCount() < 2) {
			mTargetGroupCombo.setEnabled(false);
		}
		framePanel.add(mTargetGroupCombo);
		// OK
		JPanel buttonsPanel = MScanGuiTools.createButtonsPanel((mDefaultButton = new JButton("OK")),
						  									   new JButton("Cancel"),
						  									   this);

		JPanel outerPanel = MScanGuiTools.createBoxLayoutYPanel();
		outerPanel.add(mainPanel);
		outerPanel.add(samplePanel);
		outerPanel.add(Box.createVerticalStrut(5));
		outerPanel.add(buttonsPanel);
		outerPanel.add(Box.createVerticalStrut(5));

		this.getContentPane().add(outerPanel);
		setFrame();
	}

	/**
	 * Updates the look and feel
	 */
	public void updateLookAndFeel() {
		// A new look and feel can change component sizes, so the frame is packed again after the
		// update.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
