/*
 * Internal dialog frame for editing one sample: its name, results file, search engine, file
 * format, RT range, pH range, AP-MS bait and description, either for an existing sample or for a
 * new one being created. The constructor takes the experiment and configuration from the parent,
 * builds the widgets with doGui, and then calls updateIndex, which finds the owning group and
 * fills the fields through setSampleProperties. On OK or Create, actionPerformed builds an edited
 * copy with getSample and compares it with isSampleModified. It then validates or renames the name
 * in the experiment tree and copies the edited values back into the current sample. mCurrentGroup
 * must be set by updateIndex before setSampleProperties or the confirm path runs, since both
 * dereference it.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileFormat;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.ui.MsMsParamsPanel;
import ixvevo.ms.msms.ui.MsMsSearchInfoPanel;
import ixvevo.ms.msms.ui.MsMsSearchParamsPanel;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;

/**
 * The class SamplePropertiesFrame defines a frame used to set properties to sample.
 * 
 */
public final class SamplePropertiesFrame
	extends MScanInternalDialogFrame
{	
	/*
	 * private data
	 */
	/**
	 * Experiment.
	 */ 
	protected Experiment mExperiment = null;

	/**
	 * Configuration.
	 */ 
	protected MScanConfig mConfig = null;

	/**
	 * Current sample.
	 */
	private Sample mCurrentSample = null;

	/**
	 * Current group.
	 */
	private SamplesGroup mCurrentGroup = null;

	/**
	 * Flag indicating whether GUI is in sample creation mode.
	 */
	private boolean mCreateMode = false;

	/**
	 * Sample name edit box.
	 */
	private JTextField mNameEdit = null;

	/**
	 * Sample file name edit box.
	 */
	private JTextField mFileNameEdit = null;

	/**
	 * Sample file get button.
	 */
	private JButton mFileButton = null;

	/**
	 * Database engine combo box.
	 */
	private JComboBox mDbEngineCombo = null;

	/**
	 * File format combo box.
	 */
	private JComboBox mFileFormatCombo = null;
 
	/**
	 * Sample RT min edit box.
	 */
	private MScanNumberEdit mRtMinEdit = null;

	/**
	 * Sample RT max edit box.
	 */
	private MScanNumberEdit mRtMaxEdit = null;

	/**
	 * Sample IEF pH min edit box.
	 */
	private MScanNumberEdit mPhMinEdit = null;

	/**
	 * Sample IEF pH max edit box.
	 */
	private MScanNumberEdit mPhMaxEdit = null;

	/**
	 * Sample AP-MS bait edit box.
	 */
	private JTextField mApMsBaitEdit = null;

	/**
	 * Search parameters panel.
	 */
	private MsMsSearchParamsPanel mSearchParamsPanel = null;

	/**
	 * Search info panel.
	 */
	private MsMsSearchInfoPanel mSearchInfoPanel = null;

	/**
	 * Search engine panel.
	 */
	private MsMsParamsPanel mSearchEnginePanel = null;

	/**
	 * Description text area.
	 */
	private JTextArea mDescriptionTextArea = null;

	// -------------------------------------------------------------------------

	/*
	 * public methods
	 */
	/**
	 * Constructor.
	 * 
	 * @param inParent Parent desktop.
	 * @param inSample Sample which properties are displayed.
	 * @param inCreateMode Flag indicating whether GUI is in sample creation mode.
	 */
	public SamplePropertiesFrame(MScanDesktopPane inParent, Sample inSample,
		boolean inCreateMode)
	{
		// The title set here is only a prefix; setSampleProperties replaces it with the sample and
		// group names.
		super(inParent, "Sample properties: ", false, true, false, false,
			false, false);
		// The parent must be an MScan instance or these casts throw; both values are read before
		// doGui, which needs mConfig.mMascotOnly.
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;
		mCurrentSample = inSample;
		mCreateMode = inCreateMode;
		// Widgets must exist before updateIndex, because setSampleProperties writes into every one
		// of them.
		doGui();
		// In edit mode this may close the frame at once if the sample is no longer in the
		// experiment.
		updateIndex();

		// Key used to look up this frame's help page.
		mHelpString = "sample_info";
	}

	/*
	 * action
	 */
	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent inEvent)
	{
		// The Get button opens a chooser filtered by the selected engine and starting in the
		// configured data directory.
		if(inEvent.getSource() == mFileButton)
		{
			// local data
			MsMsFileFormat fileFormat = null;
			MScanJFileChooser fileChooser = null;
			String fileName = null;

			// set file chooser
			fileChooser = MsMsFileTools.getFileChooser(mDbEngineCombo.getSelectedIndex(),
				1, 0,
				mConfig.mDatDir);

			// set selected file
			if(fileChooser.showDialog(this, "Select file") ==
				JFileChooser.APPROVE_OPTION)
			{
				// The chosen path fills the read-only file field, and the sample name is derived
				// from it, overwriting any name already typed.
				fileName = fileChooser.getSelectedFile().getPath();

				// set file path & search label
				mFileNameEdit.setText(fileName);
				// Caret at 0 so the start of a long path stays visible in the narrow field.
				mFileNameEdit.setCaretPosition(0);
				mNameEdit.setText(MScanSystemTools.getFileName(fileName, false));
				mNameEdit.setCaretPosition(0);

				// try to set correct format
				fileFormat = MsMsFileTools.getFileFormat(fileChooser.getFileFilter().
					getDescription());
				// The format is taken first from the chooser filter's description; if that maps to
				// nothing, it falls back to the engine plus the file extension.
				if(fileFormat == null)
				{
					fileFormat = MsMsFileTools.getFileFormat(mDbEngineCombo.getSelectedIndex(),
						1,
						0,
						MScanSystemTools.getExtension(fileName));
				}
				// Selection is by display string; a non-editable JComboBox ignores a value that is
				// not in its list.
				mFileFormatCombo.setSelectedItem(fileFormat.toString());

				// update data directory
				mConfig.mDatDir = fileChooser.getSelectedFile().getParent();
			}
		}
		else if(inEvent.getActionCommand().equals("OK") ||
			inEvent.getActionCommand().equals("Create"))
		{
			// local data
			boolean checkModified = false;
			boolean okFlag = false;
			int searchIndex = 0;
			int result = 0;
			Sample newSample = null;

			// get sample after changes
			newSample = getSample();
			// Compared before any edits are copied into mCurrentSample, since afterwards the two
			// would always match.
			checkModified = isSampleModified(newSample, mCurrentSample);

			// update sample
			if(mCreateMode)
			{
				// Create mode: the name is accepted only if the group has no sample with the
				// trimmed name; the new sample is not yet in the group.
				okFlag = mCurrentGroup.getSample(mNameEdit.getText().trim()) == null;
			}
			else
			{
				// Edit mode: the result of renaming the tree node decides whether the edits are
				// applied.
				okFlag = mDesktop.getExperimentTree().renameNode(
					mExperiment.getSampleIndex(mCurrentSample), mNameEdit.getText().trim());
			}
			if(okFlag)
			{
				// Values are copied onto the existing object, so every other holder of
				// mCurrentSample sees them. Only these seven fields are transferred; the search
				// panels' values are not read back.
				mCurrentSample.setName(newSample.getName());
				mCurrentSample.getHeader().setFileName(newSample.getHeader().getFileName());
				mCurrentSample.getHeader().setFileFormat(newSample.getHeader().getFileFormat());
				mCurrentSample.setDescription(newSample.getDescription());
				mCurrentSample.setRtRange(newSample.getRtRange());
				mCurrentSample.setPhRange(newSample.getPhRange());
				mCurrentSample.setApMsBait(newSample.getApMsBait());
				if(mCreateMode)
				{
					// The sample joins the group first, then gets a tree node under the group's
					// index, with -1 as the sample position.
					mCurrentGroup.addSample(mCurrentSample);
					mDesktop.getExperimentTree().addNode(mCurrentSample.getName(),new int[]{
						mExperiment.getGroupIndex(mCurrentGroup), -1});
				}

				// update GUI
				mDesktop.updateIndex();
				// A new sample always marks the experiment modified; an edited one does so only if
				// some compared field differed.
				if(mCreateMode || checkModified)
				{
					mExperiment.setModified(true);
				}
				((MScan)mParent).updateGui();
				// The frame closes only on success; on failure it stays open for correction.
				close();
			}
			else
			{
				// Only a duplicate name in create mode is reported; a failed rename in edit mode
				// just restores the name.
				if(mCreateMode)
				{
					MScanGuiTools.showInternalMessageDialog(mParent,
						"Sample " + "\"" + mNameEdit.getText().trim() + "\" already exists " +
						"in the group \"" + mCurrentGroup.getName() + "\".",
						mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
				}
				// Resets the name field to the stored name, discarding the rejected one.
				mNameEdit.setText(mCurrentSample.getName());
			}
		}
		else if(inEvent.getSource() == mDbEngineCombo)
		{
			// Changing the engine rebuilds the format list for that engine.
			setFileFormats(mDbEngineCombo.getSelectedIndex());
		}
		else
		{
			// Other commands, such as the Close button's, go to the superclass.
			super.actionPerformed(inEvent);
		}
	}

	/*
	 * GUI actions
	 */
	/**
	 * Set sample properties.
	 */
	public void setSampleProperties()
	{
		// Requires mCurrentGroup to be set, as updateIndex does before calling this.
		setTitle("Sample properties: " + mCurrentSample.getName() + " (" +
			mCurrentGroup.getName() + ")");
		// A null name or file name shows as an empty field rather than failing.
		mNameEdit.setText((mCurrentSample.getName() != null) ? mCurrentSample.getName() : "");
		mNameEdit.setCaretPosition(0);
		mFileNameEdit.setText((mCurrentSample.getHeader().getFileName() != null) ?
			mCurrentSample.getHeader().getFileName() : "");
		mFileNameEdit.setCaretPosition(0);
		// The three search panels fill themselves from the sample header.
		mSearchInfoPanel.setSearchInfo(mCurrentSample.getHeader());
		mSearchParamsPanel.setSearchParams(mCurrentSample.getHeader());
		mSearchEnginePanel.setParams(mCurrentSample.getHeader());
		// Index 0 is the lower bound of each range and index 1 the upper bound.
		mRtMinEdit.setValue(mCurrentSample.getRtRange(0));
		mRtMaxEdit.setValue(mCurrentSample.getRtRange(1));
		mPhMinEdit.setValue(mCurrentSample.getPhRange(0));
		mPhMaxEdit.setValue(mCurrentSample.getPhRange(1));
		mApMsBaitEdit.setText(mCurrentSample.getApMsBait());
		mDescriptionTextArea.setText((mCurrentSample.getDescription() != null) ?
			mCurrentSample.getDescription() : "");
		// The header's engine value is used directly as the combo index. Selecting it fires the
		// combo's action event, which refills the format list, so this must come before the format
		// is selected by name.
		mDbEngineCombo.setSelectedIndex(mCurrentSample.getHeader().getDbEngine());
		mFileFormatCombo.setSelectedItem(mCurrentSample.getHeader().getFileFormat().
			getName());
	}

	/**
	 * Return sample after changes made in properties frame.
	 * 
	 * @return Return sample after changes.
	 */
	private Sample getSample()
	{
		// local data
		Sample sample = null;

		// Edits go onto a copy, so mCurrentSample stays unchanged until the confirm path accepts
		// them.
		sample = new Sample(mCurrentSample, true);
		sample.setName(mNameEdit.getText().trim());
		sample.getHeader().setFileName(mFileNameEdit.getText().trim());
		sample.setDescription(mDescriptionTextArea.getText().trim());
		sample.getHeader().setFileFormat(MsMsFileTools.getFileFormat(
			(String)mFileFormatCombo.getSelectedItem()));
		// RT bounds are stored as entered, without reordering, so 30 and 10 stay as 30–10.
		sample.setRtRange(0, mRtMinEdit.getValue());
		sample.setRtRange(1, mRtMaxEdit.getValue());
		sample.setApMsBait(mApMsBaitEdit.getText().trim());
		// The pH bounds are reordered and capped at 14. For example, min 9 and max 3 give the
		// range 3–9, and an entry of 15 becomes 14.
		sample.setPhRange(0, Math.min(Math.min(mPhMinEdit.getValue(), mPhMaxEdit.getValue()), 14.0));
		sample.setPhRange(1, Math.min(Math.max(mPhMinEdit.getValue(), mPhMaxEdit.getValue()), 14.0));

		return(sample);
	}

	/**
	 * Verify whether sample properties have been changed.
	 * 
	 * @param inSample Current sample properties.
	 * @param inOldSample Old sample properties.
	 * @return Return true if sample properties have been changed.
	 */
	private boolean isSampleModified(Sample inSample, Sample inOldSample)
	{
		// Fields are checked one at a time, returning true at the first difference; header search
		// parameters are not compared.
		if(!inSample.getName().equals(inOldSample.getName()))
		{
			return(true);
		}

		if(!inSample.getDescription().equals(inOldSample.getDescription()))
		{
			return(true);
		}

		if(!inSample.getApMsBait().equals(inOldSample.getApMsBait()))
		{
			return(true);
		}

		if(!inSample.getHeader().getFileName().equals(inOldSample.getHeader().getFileName()))
		{
			return(true);
		}

		if(!inSample.getHeader().getFileFormat().equals(inOldSample.getHeader().getFileFormat()))
		{
			return(true);
		}

		// Arrays.equals compares the ranges element by element, not by array identity.
		if(!Arrays.equals(inSample.getPhRange(), inOldSample.getPhRange()))
		{
			return(true);
		}

		if(!Arrays.equals(inSample.getRtRange(), inOldSample.getRtRange()))
		{
			return(true);
		}

		return(false);
	}

	/**
	 * Update indexes associated with frame after the experiment has changed.
	 * Closes the frame if the sample is no longer part of the experiment.
	 */
	public void updateIndex()
	{
		// local data
		int sampleIndex[] = null;

		// update index
		if(!mCreateMode)
		{
			// getSampleIndex gives the group and sample positions; null or a sample position of -1
			// means the sample is gone, so the frame closes.
			sampleIndex = (mCurrentSample != null) ? 
				mExperiment.getSampleIndex(mCurrentSample) : null;
			if((sampleIndex == null) || (sampleIndex[1] == -1))
			{
				closeDialog();
			}
			else
			{
				// The group is re-resolved each time, because indexes shift when the experiment
				// changes.
				mCurrentGroup = mExperiment.getGroup(sampleIndex[0]);
				setSampleProperties();
				// Refreshes the window menu, since the title may have changed.
				mDesktop.refershWindowMenu();
			}
		}
		else
		{
			// Create mode: the new sample is not in the experiment yet, so the group comes from
			// the first element of the tree selection.
			sampleIndex = mDesktop.getExperimentTree().getSelection();
			mCurrentGroup = mExperiment.getGroup(sampleIndex[0]);
			setSampleProperties();
		}
	}

	/**
	 * Set items to file format combo box depending on current database engine.
	 * 
	 * @param inEngine Current database engine.
	 */
	private void setFileFormats(int inEngine)
	{
		// local data
		String fileFormats[] = null;

		// Cleared first so formats from the previous engine do not remain.
		mFileFormatCombo.removeAllItems();
		// The last argument is true unless no engine is selected.
		fileFormats = MsMsFileTools.getFileFormatNames(inEngine,
			MsMsFileTools.SEQUENCES_TRUE, MsMsFileTools.SPECTRA_ANY,
			inEngine != DbEngineScoring.DB_ENGINE_NONE);
		// A null result leaves the format combo empty.
		if(fileFormats != null)
		{
			for(int i = 0; i < fileFormats.length; i++)
			{
				mFileFormatCombo.addItem(fileFormats[i]);
			}
		}
	}

	/**
	 * Create GUI components.
	 */
	private void doGui()
	{
		// local data
		JLabel label = null;
		JPanel mainPanel = null;
		JPanel propertiesPanel = null;
		JPanel buttonsPanel = null;
		JPanel searchPanel = null;
		JPanel paramsPanel = null;
		JPanel searchSubpanel = null;
		JPanel descriptionPanel = null;
		JTabbedPane tabbedPane = null;

		// create propertiesPanel
		propertiesPanel = MScanGuiTools.createBoxLayoutYPanel("Sample info:");
		// Each row is a fixed-size horizontal panel; the 90-pixel labels keep the edit fields
		// aligned in a column.
		propertiesPanel.add(searchPanel = MScanGuiTools.createBoxLayoutXPanel(620, 25));

		// add search name
		searchPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Name:"), 90, 20);
		searchPanel.add(label);
		mNameEdit = new JTextField();
		MScanGuiTools.setSize(mNameEdit, 520, 20);
		searchPanel.add(mNameEdit);

		// add search file name
		propertiesPanel.add(searchPanel = MScanGuiTools.createBoxLayoutXPanel(620, 25));
		searchPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Results file:"), 90, 20);
		searchPanel.add(label);
		mFileNameEdit = new JTextField();
		MScanGuiTools.setSize(mFileNameEdit, 490, 20);
		// Read-only, so the path can change only through the Get button.
		mFileNameEdit.setEditable(false);
		searchPanel.add(mFileNameEdit);
		searchPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		// The frame is the button's listener, and actionPerformed recognises the button by its
		// source.
		mFileButton = MScanGuiTools.createButton("open", "Get", null, null, null,
				false, false, this);
		searchPanel.add(mFileButton);

		// add file format
		propertiesPanel.add(searchPanel = MScanGuiTools.createBoxLayoutXPanel(620, 25));
		searchPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Search engine:"), 90, 20);
		searchPanel.add(label);
		// Engine names are listed in engine-id order, since the selected index is passed around as
		// the engine id.
		mDbEngineCombo = new JComboBox(DbEngineScoring.getDbEngineNames());
		// Disabled when the configuration restricts the frame to Mascot only.
		mDbEngineCombo.setEnabled(!mConfig.mMascotOnly);
		mDbEngineCombo.addActionListener(this);
		MScanGuiTools.setSize(mDbEngineCombo, 215, 20);
		searchPanel.add(mDbEngineCombo);
		searchPanel.add(Box.createRigidArea(new Dimension(10, 20)));
		MScanGuiTools.setSize(label = new JLabel("File format:"), 85, 20);
		searchPanel.add(label);
		// Left empty here; it is filled when setSampleProperties selects the engine.
		mFileFormatCombo = new JComboBox();
		MScanGuiTools.setSize(mFileFormatCombo, 210, 20);
		searchPanel.add(mFileFormatCombo);

		// create search panels
		mSearchInfoPanel = new MsMsSearchInfoPanel(false);
		mSearchParamsPanel = new MsMsSearchParamsPanel(mParent, false);
		mSearchEnginePanel = new MsMsParamsPanel();

		// create parameters panel
		paramsPanel = MScanGuiTools.createBoxLayoutYPanel();

		// create LC-MS panel
		searchSubpanel = MScanGuiTools.createBoxLayoutYPanel("LC-MS:");
		paramsPanel.add(searchSubpanel);

		//  add RT range
		searchPanel = MScanGuiTools.createBoxLayoutXPanel(620, 25);
		searchSubpanel.add(searchPanel);
		searchPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("RT range:");
		MScanGuiTools.setSize(label, 90, 20);
		searchPanel.add(label);
		// Double-valued RT bound, starting at 0 and limited to 0 or more with no upper limit.
		mRtMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,
			0.0, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtMinEdit, 50, 20);
		searchPanel.add(mRtMinEdit);
		label = new JLabel("-");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		MScanGuiTools.setSize(label, 20, 20);
		searchPanel.add(label);
		mRtMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,
			0.0, 0.0, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mRtMaxEdit, 50, 20);
		searchPanel.add(mRtMaxEdit);

		// create IEF panel
		searchSubpanel = MScanGuiTools.createBoxLayoutYPanel("IEF:");
		paramsPanel.add(searchSubpanel);

		//  add pH range
		searchPanel = MScanGuiTools.createBoxLayoutXPanel(620, 25);
		searchSubpanel.add(searchPanel);
		searchPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("pH range:");
		MScanGuiTools.setSize(label, 90, 20);
		searchPanel.add(label);
		// pH bounds are limited to 0–14 with four-digit precision; the upper edit defaults to 14.
		mPhMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,
			0.0, 0.0, 14.0);
		mPhMinEdit.setPrecision(4);
		MScanGuiTools.setSize(mPhMinEdit, 50, 20);
		searchPanel.add(mPhMinEdit);
		label = new JLabel("-");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		MScanGuiTools.setSize(label, 20, 20);
		searchPanel.add(label);
		mPhMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,
			14.0, 0.0, 14.0);
		mPhMaxEdit.setPrecision(4);
		MScanGuiTools.setSize(mPhMaxEdit, 50, 20);
		searchPanel.add(mPhMaxEdit);

		// create AP-MS panel
		searchSubpanel = MScanGuiTools.createBoxLayoutYPanel("AP-MS:");
		paramsPanel.add(searchSubpanel);

		//  add bait name
		searchPanel = MScanGuiTools.createBoxLayoutXPanel(620, 25);
		searchSubpanel.add(searchPanel);
		searchPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Bait name:");
		MScanGuiTools.setSize(label, 90, 20);
		searchPanel.add(label);
		mApMsBaitEdit = new JTextField();
		MScanGuiTools.setSize(mApMsBaitEdit, 120, 20);
		searchPanel.add(mApMsBaitEdit);

		// create description tab
		descriptionPanel = MScanGuiTools.createBoxLayoutYPanel("Sample description:");
		mDescriptionTextArea = new JTextArea();
		descriptionPanel.add(new JScrollPane(mDescriptionTextArea));

		// create tabbed pane
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Search info", mSearchInfoPanel);
		tabbedPane.addTab("Search parameters", mSearchParamsPanel);
		tabbedPane.addTab("Search engine", mSearchEnginePanel);
		tabbedPane.addTab("LC & AP & IEF", paramsPanel);
		tabbedPane.addTab("Description", descriptionPanel);

		// create buttons panel
		buttonsPanel = MScanGuiTools.createButtonsPanel(
			mDefaultButton = new JButton((mCreateMode) ? "Create" : "OK"),
			new JButton("Close"), this);

		// create main panel
		mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(propertiesPanel);
		mainPanel.add(tabbedPane);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(buttonsPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		// All sections stack vertically, with small struts around the buttons.
		getContentPane().add(mainPanel);

		// set frame icon and size
		setFrameIcon(MScanGuiTools.getImageIcon("sample_prefs"));
		// Icon is set before setFrame so it is in place when the frame is laid out.
		setFrame();
	}

	/**
	 * Update look and feel of the frame.
	 */
 	public void updateLookAndFeel()
	{
		// Restyles every child component, then pack recomputes the size for the new look and feel.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}

	// -------------------------------------------------------------------------
}
