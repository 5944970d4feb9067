package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.ief.IEFTools;
import ixvevo.ms.ief.io.IPGFileReader;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

public final class SamplesGroupPropertiesFrame extends
		MScanInternalDialogFrame implements ActionListener {

	// containers
	private Experiment mExperiment = null;
	// parameters
	private MScanConfig mConfig = null;
	private boolean mCreateMode = false;
	// current group
	private SamplesGroup mCurrentGroup = null;

	// group info
	private JTextField mNameEdit = null;
	private JTextField mDirectoryEdit = null;
	private JButton mDirectoryButton = null;
	private JComboBox mFileFormatCombo = null;
	private JComboBox mDbEngineCombo = null;
	private MScanNumberEdit mRtMinEdit = null;
	private MScanNumberEdit mRtMaxEdit = null;
	private JButton mSetRtButton = null;
	private MScanNumberEdit mPhMinEdit = null;
	private MScanNumberEdit mPhMaxEdit = null;
	private JComboBox mSetPhCombo = null;
	private JButton mSetPhButton = null;
	private JTextField mApMsBaitEdit = null;
	private JButton mSetApMsBaitButton = null;
	private JTextArea mDescriptionTextArea = null;
	// modified flag
	private boolean mRangesModified = false;

	// EFFECTS: constructs the frame to edit an existing group or a new group
	// MODIFIES: this
	// NOTE: create mode is for frame and group creation
	public SamplesGroupPropertiesFrame(MScanDesktopPane parent,
			SamplesGroup currentGroup, boolean createMode) {
		super(parent, "Group properties: ", false, true, false, false, false,
				false);
		// The parent must be an MScan, since the experiment and config are read from it.
		mExperiment = ((MScan) mParent).mExperiment;
		mConfig = ((MScan) mParent).mConfig;
		mCurrentGroup = currentGroup;
		// These fields must be set before doGui, which reads mConfig and mCreateMode. updateIndex
		// runs after doGui because it fills the components built there.
		mCreateMode = createMode;
		// GUI
		doGui();
		// update index
		updateIndex();
		// help set
		mHelpString = "group_info";
	}

	// EFFECTS: handles actions for group properties cards
	// MODIFIES: this
	public void actionPerformed(ActionEvent e) {
		// "OK" button
		// NOTE: only group info is set, samples' rt and pH ranges must be
		// set using the "Set in samples" button before invoking the OK button
		if (e.getActionCommand().equals("OK")) {
			// containers
			SamplesGroup newGroup = getGroup();
			// Compared before any field is copied into mCurrentGroup, since afterwards both groups
			// would always match. This flag only covers group fields. Sample-level edits made with
			// the "Set in samples" buttons are tracked by mRangesModified and combined with it
			// when the experiment is marked modified.
			boolean isModified = isGroupModified(newGroup, mCurrentGroup);
			// rename group
			if (mDesktop.getExperimentTree().renameNode(
					new int[] { mExperiment.getGroupIndex(mCurrentGroup), -1 },
					mNameEdit.getText().trim())) {
				// set group data
				mCurrentGroup.setName(newGroup.getName());
				mCurrentGroup.setPhRange(newGroup.getPhRange());
				mCurrentGroup.setPhGradient(newGroup.getPhGradient());
				mCurrentGroup.setDescription(newGroup.getDescription());
				// set experiment as modified
				if (isModified || mRangesModified) {
					mExperiment.setModified(true);
				}
				// update
				((MScan) mParent).updateGui();
				// close
				close();
			} else {
				mNameEdit.setText(mCurrentGroup.getName());
			}
		}
		// create/import button
		else if (e.getActionCommand().equals("Create")) {
			// error message
			String message = null;
			// containers
			SamplesGroup newGroup = null;
			// no group with same name in the experiment
			if (mExperiment.getGroup(mNameEdit.getText().trim()) == null) {
				// directory specified
				String filePath = mDirectoryEdit.getText().trim();
				if (filePath.length() != 0) {
					try {
						// selected file formats
						ArrayList fileFormats;
						// The "All" entry uses every format known for the selected search engine
						// rather than a single one.
						if (((String) mFileFormatCombo.getSelectedItem()).startsWith("All")) {
							fileFormats = MsMsFileTools
									.getFileFormats(
											mDbEngineCombo.getSelectedIndex(),
											MsMsFileTools.SEQUENCES_TRUE, MsMsFileTools.SPECTRA_ANY);
						} else {
							// Holds exactly one format, the one named in the combo.
							fileFormats = new ArrayList<>(1);
							fileFormats.add(MsMsFileTools
									.getFileFormat((String) mFileFormatCombo
											.getSelectedItem()));
						}
						// new group
						newGroup = SamplesGroup
								.createFromDir(mNameEdit.getText().trim(),
										new File(filePath), fileFormats);
						// empty group
						if (newGroup.getSamplesCount() == 0) {
							message = "The selected directory is empty!";
							MScanGuiTools
									.showInternalMessageDialog(mParent,
											message,
											mParent.getAppName() + " error",
											JOptionPane.ERROR_MESSAGE);
							// A directory with no matching files is rejected. A null group skips
							// the add step below and keeps the frame open.
							newGroup = null;
						}
					} catch (MScanException e2) {
						message = e2.toString();
						MScanGuiTools.showInternalMessageDialog(mParent,
								message, mParent.getAppName() + " error",
								JOptionPane.ERROR_MESSAGE);
						newGroup = null;
					}
				}
				// no directory specified, create empty group
				else {
					// With no directory the group passed in at construction is added as it is,
					// with no samples.
					newGroup = mCurrentGroup;
				}
				// add group to experiment
				if (newGroup != null) {
					// set name, pH range, gradient and description from GUI
					SamplesGroup newGroup2 = getGroup();
					newGroup.setName(newGroup2.getName());
					newGroup.setPhRange(newGroup2.getPhRange());
					newGroup.setPhGradient(newGroup2.getPhGradient());
					newGroup.setDescription(newGroup2.getDescription());
					// add group
					mExperiment.addGroup(newGroup);
					mDesktop.getExperimentTree().addNode(newGroup.getName(),
							new int[] { -1, -1 });
					// add samples
					for (int i = 0; i < newGroup.getSamplesCount(); i++) {
						// Sample nodes are placed under the last group index, so this loop must
						// run after the new group has been added to the experiment and to the
						// tree.
						mDesktop.getExperimentTree().addNode(
								newGroup.getSample(i).getName(),
								new int[] { mExperiment.getGroupsCount() - 1,
										-1 });
					}
					// set index
					mDesktop.updateIndex();
					// set experiment as modified
					mExperiment.setModified(true);
					// update GUI
					((MScan) mParent).updateGui();
					// close
					close();
				}
			}
			// group with same name already exists
			else {
				message = "Group \"" + mNameEdit.getText().trim()
						+ "\" already exists in the experiemnt.";
				MScanGuiTools.showInternalMessageDialog(mParent, message,
						mParent.getAppName() + " error",
						JOptionPane.ERROR_MESSAGE);
				// On a duplicate name the edit reverts and nothing is added.
				mNameEdit.setText(mCurrentGroup.getName());
			}
		}
		// browse for common directory
		else if (e.getSource() == mDirectoryButton) {
			// directory chooser
			MScanJFileChooser directoryChooser = new MScanJFileChooser(
					mConfig.mDatDir);
			directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (directoryChooser.showDialog(this, "Select directory") == JFileChooser.APPROVE_OPTION) {
				// set directory
				mDirectoryEdit.setText(directoryChooser.getSelectedFile()
						.getPath());
				// Caret at 0 keeps the start of a long path visible.
				mDirectoryEdit.setCaretPosition(0);
			}
		}
		// set file formats for selected db engine
		else if (e.getSource() == mDbEngineCombo) {
			// Refills the format combo whenever the engine changes, so a stale format is never
			// offered.
			setFileFormats(mDbEngineCombo.getSelectedIndex());
		}
		// set ap-ms bait name in samples
		else if (e.getSource() == mSetApMsBaitButton) {
			setApMsBait();
			mRangesModified = true;
		}
		// set rt ranges in samples
		else if (e.getSource() == mSetRtButton) {
			setRtRanges();
			mRangesModified = true;
		}
		// set ph ranges in samples
		else if (e.getSource() == mSetPhButton) {
			double phMin = 0;
			double phMax = 0;
			// minimal and maximal value
			phMin = mPhMinEdit.getValue();
			phMax = mPhMaxEdit.getValue();
			// get pH range according to selected IEF gradient
			switch (mSetPhCombo.getSelectedIndex()) {
			// non-linear 3-10
			case IEFTools.GRADIENT_NLIN_3_10:
				setNonlinearPh(IEFTools.GRADIENT_DEF_NLIN_3_10);
				break;
			// non-linear 3-11
			case IEFTools.GRADIENT_NLIN_3_11:
				setNonlinearPh(IEFTools.GRADIENT_DEF_NLIN_3_11);
				break;
			// linear
			case IEFTools.GRADIENT_LIN_35_45:
			// Both linear entries use the values in the edits. Entry 2 always has the fixed
			// 3.5–4.5 range because its edits stay read-only.
			case IEFTools.GRADIENT_LIN:
				setLinearPh(phMin, phMax);
				break;
			// constant
			case IEFTools.GRADIENT_CONST:
				setConstantPh(phMin, phMax);
				break;
			// read pH ranges from file
			case IEFTools.GRADIENT_FILE:
				setFilePh();
				break;
			// no pH gradient
			case IEFTools.GRADIENT_SAMPLES:
				// Clearing the group range and reading it back makes the edits show whatever range
				// the group reports afterwards. Sample ranges are left unchanged.
				mCurrentGroup.setPhRange(null);
				mPhMinEdit.setValue(mCurrentGroup.getPhRange(0));
				mPhMaxEdit.setValue(mCurrentGroup.getPhRange(1));
				break;
			}
			// Set for every gradient choice, including a file import whose dialog was cancelled.
			mRangesModified = true;
		}
		// set min max values in pH range gui components according to selected
		// pH gradient
		else if (e.getSource() == mSetPhCombo) {
			double phMin = 0;
			double phMax = 0;
			// The edits are writable only for entries 3 and 4. All other entries either use fixed
			// bounds or ignore the edits.
			boolean editable = false;
			switch (mSetPhCombo.getSelectedIndex()) {
			// non-linear 3-10
			case IEFTools.GRADIENT_NLIN_3_10:
				phMin = 3.0;
				phMax = 10.0;
				break;
			// non-linear 3-11
			case IEFTools.GRADIENT_NLIN_3_11:
				phMin = 3.0;
				phMax = 11.0;
				break;
			// linear
			case IEFTools.GRADIENT_LIN_35_45:
				phMin = 3.5;
				phMax = 4.5;
				break;
			case IEFTools.GRADIENT_LIN:
				phMin = 0.0;
				phMax = 14.0;
				editable = true;
				break;
			// constant
			case IEFTools.GRADIENT_CONST:
				phMin = 0.0;
				phMax = 14.0;
				editable = true;
				break;
			// read pH ranges from file
			case IEFTools.GRADIENT_FILE:
				phMin = 0.0;
				phMax = 14.0;
				editable = false;
				break;
			// no pH gradient
			case IEFTools.GRADIENT_SAMPLES:
				phMin = 0.0;
				phMax = 14.0;
				editable = false;
				break;
			}
			// set value and editable
			mPhMinEdit.setValue(phMin);
			mPhMinEdit.setEditable(editable);
			mPhMaxEdit.setValue(phMax);
			mPhMaxEdit.setEditable(editable);
		}
		// otherwise
		else {
			// Other commands, such as Close, are left to the base dialog.
			super.actionPerformed(e);
		}
	}

	// EFFECTS: sets group properties
	// MODIFIES: this
	public void setGroupProperties() {
		// title
		setTitle("Group properties: " + mCurrentGroup.getName());
		// name
		if (mCurrentGroup.getName() != null) {
			mNameEdit.setText(mCurrentGroup.getName());
		}
		mNameEdit.setCaretPosition(0);
		// pH range
		mPhMinEdit.setValue(mCurrentGroup.getPhRange(0));
		mPhMaxEdit.setValue(mCurrentGroup.getPhRange(1));
		// IEF gradient
		mSetPhCombo.removeActionListener(this);
		// The listener is detached while the stored gradient is selected, because a combo action
		// event would reset the pH edits to that gradient's defaults and overwrite the group range
		// just loaded on the line above.
		mSetPhCombo.setSelectedIndex(mCurrentGroup.getPhGradient());
		mSetPhCombo.addActionListener(this);
		// ap-ms bait name
		mApMsBaitEdit
				.setText(mCurrentGroup.getSamplesCount() > 0 ? mCurrentGroup
						.getSample(0).getApMsBait() : "CONTROL");
		// description
		if (mCurrentGroup.getDescription() != null) {
			mDescriptionTextArea.setText(mCurrentGroup.getDescription());
		}
		// file formats
		if (mCreateMode) {
			// Formats are filled only in create mode, because the Files tab exists only then.
			setFileFormats(mConfig.mDbEngine);
		}
	}

	// EFFECTS: returns group from GUI
	private SamplesGroup getGroup() {
		// containers
		SamplesGroup group;
		// group info
		group = new SamplesGroup(mNameEdit.getText().trim());
		// pH range
		group.setPhRange(0, Math.min(
				Math.min(mPhMinEdit.getValue(), mPhMaxEdit.getValue()), 14));
		// Both bounds are reordered and capped at 14, so reversed edits still give an ascending
		// range. Example: min 9, max 4 is stored as [4, 9], and a value of 15 would be stored as
		// 14.
		group.setPhRange(1, Math.min(
				Math.max(mPhMinEdit.getValue(), mPhMaxEdit.getValue()), 14));
		group.setPhGradient(mSetPhCombo.getSelectedIndex());
		// description
		group.setDescription(mDescriptionTextArea.getText().trim());
		return group;
	}

	// EFFECTS: returns true if group properties were modified
	private boolean isGroupModified(SamplesGroup newGroup, SamplesGroup oldGroup) {
		// name
		if (!newGroup.getName().equals(oldGroup.getName())) {
			return true;
		}
		// description
		if (!newGroup.getDescription().equals(oldGroup.getDescription())) {
			// This branch is also taken when the stored description is null, because the value
			// read from the GUI is a trimmed, non-null string.
			return true;
		}
		// ph gradient
		if (newGroup.getPhGradient() != oldGroup.getPhGradient()) {
			return true;
		}
		// ph range
		if (!Arrays.equals(newGroup.getPhRange(), oldGroup.getPhRange())) {
			return true;
		}
		return false;
	}

	// EFFECTS: sets pH range to constant value in all samples
	// MODIFIES: this
	private void setConstantPh(double min, double max) {
		for (int i = 0; i < mCurrentGroup.getSamplesCount(); i++) {
			mCurrentGroup.getSample(i).setPhRange(0, min);
			mCurrentGroup.getSample(i).setPhRange(1, max);
		}
	}

	// EFFECTS: sets pH range to linear range in all samples
	// MODIFIES: this
	private void setLinearPh(double min, double max) {
		// containers
		double step = 0; // pH step per sample
		// step
		step = (max - min) / mCurrentGroup.getSamplesCount();
		// set ranges
		for (int i = 0; i < mCurrentGroup.getSamplesCount(); i++) {
			// The range is split into equal consecutive slices, one per sample, rounded to 4
			// decimals to match the precision of the pH edits. Example: min 3.5, max 4.5 and 4
			// samples give a step of 0.25, so sample 0 gets 3.5–3.75 and sample 3 gets 4.25–4.5.
			// With no samples the division yields a non-finite step that is never used.
			mCurrentGroup.getSample(i).setPhRange(0,
					MathFun.toPrecision(min + i * step, 4));
			mCurrentGroup.getSample(i).setPhRange(1,
					MathFun.toPrecision(min + (i + 1) * step, 4));
		}
	}

	// EFFECTS: sets non-linear pH range in all samples
	// MODIFIES: this
	private void setNonlinearPh(double[][] function) {
		// containers
		double sampleStart = 0; // start position of current sample
		// Positions run from 0 to 1 along the strip, so each sample covers 1/count of it. Example:
		// with 4 samples the bounds fall at 0, 0.25, 0.5, 0.75 and 1.0, and getStripPH maps each
		// position to a pH through the gradient table. With no samples the loop never runs.
		double sampleStep = 0; // difference between start and end position for
		// current sample
		sampleStep = 1.0 / mCurrentGroup.getSamplesCount();
		// set ranges
		for (int i = 0; i < mCurrentGroup.getSamplesCount(); i++) {
			mCurrentGroup.getSample(i).setPhRange(
					0,
					MathFun.toPrecision(IEFTools.getStripPH(function,
							sampleStart), 4));
			// The end position is capped at 1.0 so that accumulated rounding in sampleStart +
			// sampleStep never reads past the end of the strip. The same cap is applied to the
			// next start position.
			mCurrentGroup.getSample(i).setPhRange(
					1,
					MathFun.toPrecision(IEFTools.getStripPH(function, Math
							.min(sampleStart + sampleStep, 1.0)), 4));
			// increment start position
			sampleStart = Math.min(sampleStart + sampleStep, 1.0);
		}
	}

	// EFFECTS: reads pH range for this group's samples from file
	// MODIFIES: this
	// NOTE: returns without changes if no file is chosen
	private void setFilePh() {
		// containers
		MScanJFileChooser importFileChooser = null;
		HashMap<String, double[]> ranges;
		double[] range;
		boolean missingFlag = false; // indicates that some pH ranges are not
		// set

		// import dialog
		importFileChooser = new MScanJFileChooser(mConfig.mTxtDir);
		importFileChooser.setFileFilter(new MScanJFileFilter(".ipg",
				"IPG strip file(*.ipg)", true));
		// A cancelled dialog leaves samples, group and the remembered directory unchanged. The
		// directory is updated only after a successful read.
		if (importFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// read file
			try {
				ranges = new IPGFileReader(importFileChooser
						.getSelectedFile().getPath()).readFile();
				// set ranges
				for (int i = 0; i < mCurrentGroup.getSamplesCount(); i++) {
					if ((range = ranges.get(mCurrentGroup.getSample(i)
							.getName())) != null) {
						mCurrentGroup.getSample(i).setPhRange(0,
								MathFun.toPrecision(range[0], 4));
						mCurrentGroup.getSample(i).setPhRange(1,
								MathFun.toPrecision(range[1], 4));
					} else {
						// Samples not named in the file keep their previous ranges, and a single
						// warning covers all of them.
						missingFlag = true;
					}
				}
				// add group pH range & update GUI
				mCurrentGroup.setPhRange(null);
				// Sample ranges are written first and the group range is cleared afterwards, so
				// the edits show what the group reports after the import.
				mPhMinEdit.setValue(mCurrentGroup.getPhRange(0));
				mPhMaxEdit.setValue(mCurrentGroup.getPhRange(1));
				// missing ranges
				if (missingFlag) {
					MScanGuiTools.showInternalMessageDialog(mParent,
							"pH ranges were not set for all samples.",
							"MascotScan warning",
							JOptionPane.WARNING_MESSAGE);
				}
				// path
				mConfig.mTxtDir = importFileChooser.getSelectedFile()
						.getParent();
			}
			catch (MScanException e) {
				MScanGuiTools.showInternalMessageDialog(mParent, e.toString(),
						mParent.getAppName() + " error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	// EFFECTS: sets AP-MS bait name in all samples
	// MODIFIES: this
	public void setApMsBait() {
		for (int i = 0; i < mCurrentGroup.getSamplesCount(); i++) {
			mCurrentGroup.getSample(i).setApMsBait(
					mApMsBaitEdit.getText().trim());
		}
	}

	// EFFECTS: sets rt ranges in all samples
	// MODIFIES: this
	public void setRtRanges() {
		for (int i = 0; i < mCurrentGroup.getSamplesCount(); i++) {
			mCurrentGroup.getSample(i).setRtRange(0, mRtMinEdit.getValue());
			mCurrentGroup.getSample(i).setRtRange(1, mRtMaxEdit.getValue());
		}
	}

	// EFFECTS: updates index
	public void updateIndex() {
		// create mode or current group still in the experiment
		if (mCreateMode
				|| (mCurrentGroup != null && mExperiment
						.getGroupIndex(mCurrentGroup) != -1)) {
			setGroupProperties();
			// update desktop's frames menu
			mDesktop.refershWindowMenu();
		}
		// current group deleted
		else {
			// In edit mode, a group that is no longer in the experiment closes this frame instead
			// of refreshing it.
			closeDialog();
		}
	}

	// EFFECTS: sets file formats corresponding db engine with given parameter
	// MODIFIES: this
	private void setFileFormats(int dbEngineType) {
		// containers
		String[] fileFormatNames; // file format names

		// clear combo
		mFileFormatCombo.removeAllItems();
		// get file format names
		if ((fileFormatNames = MsMsFileTools.getFileFormatNames(dbEngineType,
				MsMsFileTools.SEQUENCES_TRUE, MsMsFileTools.SPECTRA_ANY, dbEngineType != DbEngineScoring.DB_ENGINE_OTHER
						&& dbEngineType != DbEngineScoring.DB_ENGINE_NONE)) != null) {
			// add file formats to combo
			for (int i = 0; i < fileFormatNames.length; i++) {
				mFileFormatCombo.addItem(fileFormatNames[i]);
			}
		}
	}

	// EFFECTS: creates cards for group properties
	// MODIFIES: this
	private void doGui() {
		// containers
		JPanel guiPanel1 = null; // "Group info" row
		JPanel guiPanel2 = null; // "Files" tab panel
		JPanel guiPanel3 = null; // "Group files" sub-panel
		JPanel guiPanel4 = null; // "Group files" rows
		JPanel guiPanel5 = null; // "LC-MS", "IEF", "AP-MS" and "Description" sub-panels
		JPanel guiPanel6 = null; // "LC-MS", "IEF" and "AP-MS" rows
		JPanel guiPanel10 = null; // "Group info" sub-panel
		JTabbedPane tabbedPane = null; // tabbed pane
		JPanel buttonPanel = null; // button panel
		JPanel generalPanel = null; // top-level panel

		// 1. groups info sub-panel
		guiPanel10 = MScanGuiTools.createBoxLayoutYPanel("Group info:");
		guiPanel10.add(guiPanel1 = MScanGuiTools.createBoxLayoutXPanel(560,
				25));

		// row 1: group name edit
		guiPanel1.add(Box.createRigidArea(new Dimension(5, 20)));
		// label
		JLabel guiLabel = new JLabel("Name:");
		MScanGuiTools.setSize(guiLabel, 90, 20);
		guiPanel1.add(guiLabel);
		// group name
		mNameEdit = new JTextField();
		MScanGuiTools.setSize(mNameEdit, 460, 20);
		guiPanel1.add(mNameEdit);

		// 2. files sub-panel
		guiPanel2 = MScanGuiTools.createBoxLayoutYPanel();
		guiPanel3 = MScanGuiTools.createBoxLayoutYPanel("Group files:");
		guiPanel2.add(guiPanel3);
		// row 1: file's directory
		guiPanel3.add(guiPanel4 = MScanGuiTools.createBoxLayoutXPanel(560, 25));
		// label
		guiPanel4.add(Box.createRigidArea(new Dimension(5, 20)));
		guiLabel = new JLabel("Directory:");
		MScanGuiTools.setSize(guiLabel, 90, 20);
		guiPanel4.add(guiLabel);
		// edit
		mDirectoryEdit = new JTextField();
		MScanGuiTools.setSize(mDirectoryEdit, 431, 20);
		guiPanel4.add(mDirectoryEdit);
		// button
		guiPanel4.add(Box.createRigidArea(new Dimension(5, 20)));
		mDirectoryButton = MScanGuiTools.createButton("open", "Get", null, null,
				null, false, false, this);
		guiPanel4.add(mDirectoryButton);
		// row 2: db engine, file formats
		guiPanel3.add(guiPanel4 = MScanGuiTools.createBoxLayoutXPanel(560, 25));
		guiPanel4.add(Box.createRigidArea(new Dimension(5, 20)));
		// label
		guiLabel = new JLabel("Search engine:");
		MScanGuiTools.setSize(guiLabel, 90, 20);
		guiPanel4.add(guiLabel);
		// combo
		mDbEngineCombo = new JComboBox<String>(DbEngineScoring.getDbEngineNames());
		// With mMascotOnly set, the engine cannot be changed, so the format list follows only
		// mConfig.mDbEngine.
		mDbEngineCombo.setEnabled(!mConfig.mMascotOnly);
		mDbEngineCombo.addActionListener(this);
		MScanGuiTools.setSize(mDbEngineCombo, 160, 20);
		guiPanel4.add(mDbEngineCombo);
		guiPanel4.add(Box.createRigidArea(new Dimension(50, 20)));
		// label
		guiLabel = new JLabel("File format:");
		MScanGuiTools.setSize(guiLabel, 90, 20);
		guiPanel4.add(guiLabel);
		// combo
		mFileFormatCombo = new JComboBox<String>();
		MScanGuiTools.setSize(mFileFormatCombo, 160, 20);
		guiPanel4.add(mFileFormatCombo);

		// 3. LC-MS, IEF, AP-MS sub-panel
		JPanel aggregatePanel = MScanGuiTools.createBoxLayoutYPanel();
		guiPanel5 = MScanGuiTools.createBoxLayoutYPanel("LC-MS:");
		aggregatePanel.add(guiPanel5);
		// row 1: rt ranges
		guiPanel5.add(guiPanel6 = MScanGuiTools.createBoxLayoutXPanel(560, 25));
		guiPanel6.add(Box.createRigidArea(new Dimension(5, 20)));
		// label
		guiLabel = new JLabel("RT range:");
		MScanGuiTools.setSize(guiLabel, 90, 20);
		guiPanel6.add(guiLabel);
		// min
		mRtMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0.0,
				Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtMinEdit, 50, 20);
		guiPanel6.add(mRtMinEdit);
		guiLabel = new JLabel("-");
		guiLabel.setHorizontalAlignment(JLabel.CENTER);
		MScanGuiTools.setSize(guiLabel, 20, 20);
		guiPanel6.add(guiLabel);
		// max
		mRtMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0.0,
				Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtMaxEdit, 50, 20);
		guiPanel6.add(mRtMaxEdit);
		guiPanel6.add(Box.createHorizontalGlue());
		// button
		mSetRtButton = new JButton("Set in samples");
		MScanGuiTools.setSize(mSetRtButton, 150, 20);
		mSetRtButton.addActionListener(this);
		guiPanel6.add(mSetRtButton);
		guiPanel6.add(Box.createRigidArea(new Dimension(5, 20)));

		// 2. pH range panel
		guiPanel5 = MScanGuiTools.createBoxLayoutYPanel("IEF:");
		aggregatePanel.add(guiPanel5);
		// row 1: pH ranges
		guiPanel5.add(guiPanel6 = MScanGuiTools.createBoxLayoutXPanel(560, 25));
		guiPanel6.add(Box.createRigidArea(new Dimension(5, 20)));
		// label
		guiLabel = new JLabel("pH range:");
		MScanGuiTools.setSize(guiLabel, 90, 20);
		guiPanel6.add(guiLabel);
		// min
		mPhMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0, 0, 14);
		mPhMinEdit.setPrecision(4);
		mPhMinEdit.setEditable(false);
		MScanGuiTools.setSize(mPhMinEdit, 50, 20);
		guiPanel6.add(mPhMinEdit);
		guiLabel = new JLabel("-");
		guiLabel.setHorizontalAlignment(JLabel.CENTER);
		MScanGuiTools.setSize(guiLabel, 20, 20);
		guiPanel6.add(guiLabel);
		// max
		mPhMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 14, 0, 14);
		mPhMaxEdit.setPrecision(4);
		mPhMaxEdit.setEditable(false);
		MScanGuiTools.setSize(mPhMaxEdit, 50, 20);
		guiPanel6.add(mPhMaxEdit);
		guiPanel6.add(Box.createRigidArea(new Dimension(10, 20)));
		// combo
		mSetPhCombo = new JComboBox<String>(IEFTools.GRADIENT_STR);
		mSetPhCombo.addActionListener(this);
		MScanGuiTools.setSize(mSetPhCombo, 140, 20);
		guiPanel6.add(mSetPhCombo);
		guiPanel6.add(Box.createHorizontalGlue());
		// button
		mSetPhButton = new JButton("Set in samples");
		MScanGuiTools.setSize(mSetPhButton, 150, 20);
		mSetPhButton.addActionListener(this);
		guiPanel6.add(mSetPhButton);
		guiPanel6.add(Box.createRigidArea(new Dimension(5, 20)));

		// 3. ap-ms bait name panel
		guiPanel5 = MScanGuiTools.createBoxLayoutYPanel("AP-MS:");
		aggregatePanel.add(guiPanel5);
		// row 1: bait name
		guiPanel6 = MScanGuiTools.createBoxLayoutXPanel(560, 25);
		guiPanel5.add(guiPanel6);
		// label
		guiPanel6.add(Box.createRigidArea(new Dimension(5, 20)));
		guiLabel = new JLabel("Bait name:");
		MScanGuiTools.setSize(guiLabel, 90, 20);
		guiPanel6.add(guiLabel);
		// edit
		mApMsBaitEdit = new JTextField();
		MScanGuiTools.setSize(mApMsBaitEdit, 120, 20);
		guiPanel6.add(mApMsBaitEdit);
		guiPanel6.add(Box.createHorizontalGlue());
		// button
		mSetApMsBaitButton = new JButton("Set in samples");
		MScanGuiTools.setSize(mSetApMsBaitButton, 150, 20);
		mSetApMsBaitButton.addActionListener(this);
		guiPanel6.add(mSetApMsBaitButton);

		// 4. group description sub-panel
		guiPanel5 = MScanGuiTools.createBoxLayoutYPanel("Group description:");
		mDescriptionTextArea = new JTextArea();
		MScanGuiTools.setSize(mDescriptionTextArea, 550, 80);
		guiPanel5.add(new JScrollPane(mDescriptionTextArea));

		// 4. tabbed pane
		tabbedPane = new JTabbedPane();
		// files
		if (mCreateMode) {
			// Without this tab there is no directory input, so edit mode can only change existing
			// samples.
			tabbedPane.addTab("Files", guiPanel2);
		}
		// lc-ms, ap-ms and ief
		tabbedPane.addTab("LC & AP & IEF", aggregatePanel);
		// description
		tabbedPane.addTab("Description", guiPanel5);

		// 5. button panel
		// ok
		buttonPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton(
				mCreateMode ? "Create" : "OK"), new JButton("Close"), this);

		// 6. general panel
		generalPanel = MScanGuiTools.createBoxLayoutYPanel();
		generalPanel.add(guiPanel10);
		generalPanel.add(tabbedPane);
		generalPanel.add(Box.createVerticalStrut(5));
		generalPanel.add(buttonPanel);
		generalPanel.add(Box.createVerticalStrut(5));

		// 7. add general panel, icon
		getContentPane().add(generalPanel);
		setFrameIcon(MScanGuiTools.getImageIcon("group_prefs"));
		setFrame();
	}

	// EFFECTS: updates component tree UI
	// MODIFIES: this
	public void updateLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}

}
