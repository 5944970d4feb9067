/*
 * Builds and runs a protein-family filter dialog on the experiment held by the parent MScan frame,
 * offering Samples, Groups, Score and List filters as tabs plus protein, peptide and undo options.
 * The constructor builds the widgets only when the experiment has families, and then updateIndex
 * reads the experiment tree selection to set number limits and enable tabs. Pressing OK turns the
 * widget state into a FamiliesFilterConfig stored on the shared MScanConfig, hides the dialog,
 * activates the glass panel and starts an UndoWorker. When that worker finishes, workerFinished
 * starts a FamiliesFilterWorker. When the filter worker finishes, tables and the title are
 * refreshed, the parent's glass panel is released and the dialog closes.
 */
package apps.mscan;

import apps.mscan.workers.UndoWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.filter.FamiliesFilterConfig;
import ixvevo.ms.filter.FamiliesFilterWorker;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;
import ixvevo.ui.threads.MScanWorker;

/*
Protein families filter dialog.
*/
public final class FamiliesFilterFrame extends MScanInternalDialogFrame
	implements ActionListener, MScanWorkerListener
{
/**
 * Experiment taken from the parent MScan; both the sample and group counts and the filtering
 * worker read it.
 */
protected Experiment mExperiment;
/**
 * Indices taken from the tree selection by updateIndex and passed unchanged to the filter worker;
 * -1 for mGroup is treated as the whole experiment, and mSample != -1 as a single selected sample.
 */
protected int mGroup, mSample;
/**
 * Shared with the parent MScan; OK stores the new filter config here, and workerFinished later
 * reads it back for the log text and the filter worker.
 */
protected MScanConfig mConfig;
/**
 * Used only in the constructor to decide whether a GUI is built at all.
 */
private LinkedHashMap<String, MsMsProteinFamily> mProteinsFamilies;
/**
 * Number inputs for the Samples, Score and Groups tabs; updateIndex sets the sample and group
 * values and limits from the current selection.
 */
private MScanNumberEdit mSamplesEdit, mScoreEdit, mGroupsEdit;
private JButton mOKButton;
/**
 * Score comparison is read by its item text, while the two more/less combos and the group combo
 * are read by index.
 */
private JComboBox mGtLtCombo, mMoreLessCombo, mGroupsMoreLessCombo, mGroupCombo;
private JCheckBox mDeleteProteinsCheck, mDeletePeptidesCheck, mUndoCheck;
private JTabbedPane mTabPanel;
private MScanListTablePanel mListTablePanel;
private JComboBox mListRemoveCombo, mListModeCombo;
private JButton mListLoadButton, mListSaveButton;

//constructor
public FamiliesFilterFrame(MScanDesktopPane desktop)
{
super(desktop, "Filter families", false, true, false, false, false, true);

mExperiment = null;
mGroup = -1;
mSample = -1;
mConfig = null;
mProteinsFamilies = null;
mSamplesEdit = null;
mScoreEdit = null;
mGroupsEdit = null;
mOKButton = null;
mGtLtCombo = null;
mMoreLessCombo = null;
mGroupsMoreLessCombo = null;
mGroupCombo = null;
mDeleteProteinsCheck = null;
mDeletePeptidesCheck = null;
mUndoCheck = null;
mTabPanel = null;
mListTablePanel = null;
mListRemoveCombo = null;
mListModeCombo = null;
mListLoadButton = null;
mListSaveButton = null;

//set experiment reference and filter config
mExperiment = ((MScan) mParent).mExperiment;
// Both casts require the parent frame to be an MScan instance.
mConfig = ((MScan) mParent).mConfig;

//get families
mProteinsFamilies = mExperiment.getFamilies();
// With a null or empty family map the dialog closes without calling doGui, so every widget field
// stays null and updateIndex must not be called.
if (mProteinsFamilies != null && mProteinsFamilies.size() != 0)
	{
	//do the GUI
	doGui();

	//set icon
	setFrameIcon(MScanGuiTools.getImageIcon("filter"));

	//set title, enabled samples and functions depending on experiment index
	updateIndex();
	}
else
	close();

//help string
mHelpString = "protfam_filter";
}


//***MScanInternalDialogFrame***

@Override
public void actionPerformed(ActionEvent e)
{
// OK is recognised by action command, the other branches by event source; anything else, such as
// Cancel, goes to the superclass handler.
if (e.getActionCommand().equals("OK"))
	{
	//get configuration
	mConfig.mFamiliesFilterConfig = getConfig();

	//hide dialog
	setVisible(false);
	// Blocks input while the two workers run; the matching deactivate happens only in
	// workerFinished after the filter worker ends.
	mGlassPanel.activate(true, true);

	//perform undo first
	UndoWorker worker = new UndoWorker((MScan) mParent, mConfig.mFamiliesFilterConfig.mCreateUndo
		? 0 : 1);
	// Registering this dialog is what lets workerFinished chain the actual filtering after the
	// undo step.
	worker.addWorkerListener(this);
	worker.start();
	}
else if (e.getSource() == mDeleteProteinsCheck)
	mDeletePeptidesCheck.setEnabled(mDeleteProteinsCheck.isSelected());
else if (e.getSource() == mListModeCombo)
	switch (mListModeCombo.getSelectedIndex())
		{
		// The list header follows the mode combo: index 0 labels the column as family IDs, index 1
		// as family names, matching the value getConfig stores in mFamilyListMode.
		case 0: mListTablePanel.getListTable().setColumnNames("Family ID");
			break;
		case 1: mListTablePanel.getListTable().setColumnNames("Family Name");
			break;
		}
else
	super.actionPerformed(e);
}


//***MScanWorkerListener***

public void workerFinished(MScanWorker worker)
{
// Two-stage chain: the undo worker's completion starts filtering, and the filter worker's
// completion finishes the dialog.
if (worker instanceof UndoWorker)
	{
	//show log frame to show progress messages
	mDesktop.setLogFrameVisible(true);
	// The log frame heading combines the selection title with the config's text form, so the log
	// records which settings were applied.
	mDesktop.prepareLogFrame(SampleTools.getFrameTitle("FILTERING FAMILIES: ", mExperiment, mGroup, mSample)
		+ "\n" + mConfig.mFamiliesFilterConfig.toString());

	//start performing actual filtering
	FamiliesFilterWorker ffw = new FamiliesFilterWorker(mParent, mExperiment, mGroup, mSample,
		mConfig.mFamiliesFilterConfig);
	ffw.addWorkerListener(this);
	// The status bar works as a 0 to 100 percent scale and starts at zero; progress text goes to
	// the desktop log area.
	ffw.mStatusBar.setRange(0, 100);
	ffw.mStatusBar.setStatus("Filtering families...", 0);
	ffw.setProgressArea(mDesktop.getLogArea());
	ffw.start();
	}
else if (worker instanceof FamiliesFilterWorker)
	{
	//update tables to show changed families
	mParent.getDesktop().updateTables();

	//update experiment and mainframe title bar
	mExperiment.setModified(true);
	((MScan) mParent).updateGui();

	//update status and remove glass panel
	mParent.mStatusBar.resetStatus();
	// Releases the glass panel activated when OK was pressed, then closes the dialog only after
	// filtering completes.
	mParent.mGlassPanel.deactivate(true);

	//close dialog
	closeDialog();
	}
}

/**
 * Errors from either worker trigger no action in this dialog.
 */
public void workerError(MScanWorker worker, MScanException x)
{
}
//***           ***


private FamiliesFilterConfig getConfig()
{
int index;
// Only the filter of the currently selected tab is switched on, so settings typed on other tabs
// are ignored.
FamiliesFilterConfig config = new FamiliesFilterConfig();

config.mDeleteProteins = mDeleteProteinsCheck.isSelected();
// Peptide deletion counts only when protein deletion is also chosen, whatever the disabled peptide
// box holds.
config.mDeletePeptides = config.mDeleteProteins && mDeletePeptidesCheck.isSelected();
config.mCreateUndo = mUndoCheck.isSelected();

//get filters
switch (mTabPanel.getSelectedIndex())
	{
	// Tab index maps to filter slot as Samples to 2, Groups to 3, Score to 0 and List to 4, so
	// reordering the tabs in doGui changes which filter runs.
	case 0: config.mFamilyFilters[2] = true;
		config.mFamilySampleCount = (int) mSamplesEdit.getValue();
		config.mFamilySampleMore = mMoreLessCombo.getSelectedIndex() == 1;
		// Group combo index 0 becomes -1 and later entries become 0-based group indices; for
		// example picking index 2 stores group 1.
		config.mFamilySampleGroup = mGroupCombo.getSelectedIndex() - 1;
		break;
	case 1: config.mFamilyFilters[3] = true;
		config.mFamilyGroupCount = (int) mGroupsEdit.getValue();
		config.mFamilyGroupMore = mGroupsMoreLessCombo.getSelectedIndex() == 1;
		break;
	case 2: config.mFamilyFilters[0] = true;
		config.mFamilyScoreThreshold = (float) mScoreEdit.getValue();
		// Decided by comparing display text, so renaming the combo items changes this result.
		config.mFamilyScoreAbove = ((String) mGtLtCombo.getSelectedItem()).equals("greater than");
		break;
	case 3: config.mFamilyFilters[4] = true;
		config.mFamilyListHash = mListTablePanel.getListTable().getDataHash(false);
		config.mFamilyListMode = mListModeCombo.getSelectedIndex();
		// Also compared by text: only the "Delete families from list" item sets removal, and the
		// other item keeps the listed families.
		config.mFamilyListRemoveFromList = ((String) mListRemoveCombo.getSelectedItem())
			.equals("Delete families from list");
		break;
	}

//check if one or more filters enabled
for (index = 0; index < config.mFamilyFilters.length; ++index)
	if (config.mFamilyFilters[index])
		{
		config.mFamilyFilter = true;
		break;
		}

return config;
}


//set title, enabled samples and functions depending on experiment index
public void updateIndex()
{
int selected[];
int groupsCount, samplesCount;

//get selection
selected = mDesktop.getExperimentTree().getSelection();
// The selection array gives the group index first and the sample index second.
mGroup = selected[0];
mSample = selected[1];

//get number of samples and groups
samplesCount = mExperiment.getSamplesCount(mGroup, mSample);
// The edit starts at the full sample count and is limited to 1 through that count; for example 6
// samples gives value 6 and range 1 to 6.
mSamplesEdit.setValue(samplesCount);
mSamplesEdit.setLimits(1, samplesCount);
groupsCount = mExperiment.getGroupsCount();
mGroupsEdit.setValue(groupsCount);
mGroupsEdit.setLimits(1, groupsCount);

//all filters are initially disabled
mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Samples"), false);
mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Groups"), false);
mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Score"), false);
mOKButton.setEnabled(false);
mGroupCombo.setEnabled(false);

//if there are any samples below the current selection
if (samplesCount > 0)
	{
	//score filter is always available
	mOKButton.setEnabled(true);
	mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Score"), true);

	//if one sample selected
	if (mSample != -1)
		mTabPanel.setSelectedIndex(mTabPanel.indexOfTab("Score"));

	//else not a sample, but some group or experiment selected
	else
		{
		//enable samples filter and combo
		if (samplesCount > 1)
			{
			mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Samples"), true);

			//if experiment selected
			if (mGroup == -1 && groupsCount > 1)
				{
				mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Groups"), true);

				//enable groups combo
				mGroupCombo.setEnabled(true);
				}
			}

		//samples count == 1
		else
			mTabPanel.setSelectedIndex(mTabPanel.indexOfTab("Score"));
		}
	}

//disable group combo
mGroupCombo.setEnabled(false);

//set title
setTitle(SampleTools.getFrameTitle("Filter families: ", mExperiment, mGroup, mSample));
}


//do the GUI
private void doGui()
{
//***Samples panel***

//instantiate samples panel
JPanel samplesPanel = new JPanel();
// Each filter tab is a vertical box holding one fixed 520 by 25 row, so the tabs line up in width.
samplesPanel.setLayout(new BoxLayout(samplesPanel, BoxLayout.Y_AXIS));
samplesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Filter settings:"));

//***First row***

JPanel samplesRowPanel = new JPanel();
samplesRowPanel.setLayout(new BoxLayout(samplesRowPanel, BoxLayout.X_AXIS));

samplesRowPanel.add(Box.createRigidArea(new Dimension(5, 20)));

//add label
JLabel deleteSamplesLabel = new JLabel("Delete families detected in");
deleteSamplesLabel.setMinimumSize(new Dimension(160, 20));
deleteSamplesLabel.setPreferredSize(new Dimension(160, 20));
deleteSamplesLabel.setMaximumSize(new Dimension(160, 20));
samplesRowPanel.add(deleteSamplesLabel);
samplesRowPanel.add(Box.createRigidArea(new Dimension(5, 20)));

//add comparison combo
mMoreLessCombo = new JComboBox(new String[] {"less than", "more than"});
MScanGuiTools.forceHeavyWeight(mMoreLessCombo);
mMoreLessCombo.setMinimumSize(new Dimension(100, 20));
mMoreLessCombo.setPreferredSize(new Dimension(100, 20));
mMoreLessCombo.setMaximumSize(new Dimension(100, 20));
samplesRowPanel.add(mMoreLessCombo);
samplesRowPanel.add(Box.createRigidArea(new Dimension(5, 20)));

//add number edit
mSamplesEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 1, 0, 1000000);
mSamplesEdit.setColumns(5);
mSamplesEdit.setMaximumSize(new Dimension(45, 20));
mSamplesEdit.setPreferredSize(new Dimension(45, 20));
mSamplesEdit.setMinimumSize(new Dimension(45, 20));
mSamplesEdit.setHorizontalAlignment(JTextField.RIGHT);
samplesRowPanel.add(mSamplesEdit);
samplesRowPanel.add(Box.createRigidArea(new Dimension(5, 20)));

//add label
JLabel samplesLabel = new JLabel("samples from");
samplesLabel.setMinimumSize(new Dimension(90, 20));
samplesLabel.setPreferredSize(new Dimension(90, 20));
samplesLabel.setMaximumSize(new Dimension(90, 20));
samplesRowPanel.add(samplesLabel);
samplesRowPanel.add(Box.createRigidArea(new Dimension(5, 20)));

//add groups combo filled with group names
mGroupCombo = new JComboBox(mExperiment.getGroupsNames("all groups"));
MScanGuiTools.forceHeavyWeight(mGroupCombo);
mGroupCombo.setEnabled(false);
mGroupCombo.setMinimumSize(new Dimension(100, 20));
mGroupCombo.setPreferredSize(new Dimension(100, 20));
mGroupCombo.setMaximumSize(new Dimension(100, 20));
samplesRowPanel.add(mGroupCombo);

//resize row panel
samplesRowPanel.setPreferredSize(new Dimension(520, 25));
samplesRowPanel.setMinimumSize(new Dimension(520, 25));
samplesRowPanel.setMaximumSize(new Dimension(520, 25));
samplesPanel.add(samplesRowPanel);

//***                ***
//***                ***

//***Groups panel***

//instantiate groups panel
JPanel groupsPanel = new JPanel();
groupsPanel.setLayout(new BoxLayout(groupsPanel, BoxLayout.Y_AXIS));
groupsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Filter settings:"));

//***First row***

JPanel groupsRowPanel = new JPanel();
groupsRowPanel.setLayout(new BoxLayout(groupsRowPanel, BoxLayout.X_AXIS));

groupsRowPanel.add(Box.createRigidArea(new Dimension(5, 20)));

//add label
JLabel deleteGroupsLabel = new JLabel("Delete families detected in");
deleteGroupsLabel.setMinimumSize(new Dimension(160, 20));
deleteGroupsLabel.setPreferredSize(new Dimension(160, 20));
deleteGroupsLabel.setMaximumSize(new Dimension(160, 20));
groupsRowPanel.add(deleteGroupsLabel);
groupsRowPanel.add(Box.createRigidArea(new Dimension(5, 20)));

//add comparison type combo
mGroupsMoreLessCombo = new JComboBox(new String[] {"less than", "more than"});
MScanGuiTools.forceHeavyWeight(mGroupsMoreLessCombo);
mGroupsMoreLessCombo.setMinimumSize(new Dimension(100, 20));
mGroupsMoreLessCombo.setPreferredSize(new Dimension(100, 20));
mGroupsMoreLessCombo.setMaximumSize(new Dimension(100, 20));
groupsRowPanel.add(mGroupsMoreLessCombo);
groupsRowPanel.add(Box.createRigidArea(new Dimension(5, 20)));

//add number edit
mGroupsEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 1, 0, 1000000);
mGroupsEdit.setColumns(5);
mGroupsEdit.setMaximumSize(new Dimension(45, 20));
mGroupsEdit.setPreferredSize(new Dimension(45, 20));
mGroupsEdit.setMinimumSize(new Dimension(45, 20));
mGroupsEdit.setHorizontalAlignment(JTextField.RIGHT);
groupsRowPanel.add(mGroupsEdit);
groupsRowPanel.add(Box.createRigidArea(new Dimension(5, 20)));

//add label
JLabel groupsLabel = new JLabel("groups");
groupsLabel.setMinimumSize(new Dimension(50, 20));
groupsLabel.setPreferredSize(new Dimension(50, 20));
groupsLabel.setMaximumSize(new Dimension(50, 20));
groupsRowPanel.add(groupsLabel);

//resize row panel
groupsRowPanel.setPreferredSize(new Dimension(520, 25));
groupsRowPanel.setMinimumSize(new Dimension(520, 25));
groupsRowPanel.setMaximumSize(new Dimension(520, 25));
groupsPanel.add(groupsRowPanel);

//***      ***
//***      ***

//***Score panel***

//instantiate score panel
JPanel scorePanel = new JPanel();
scorePanel.setLayout(new BoxLayout(scorePanel, BoxLayout.Y_AXIS));
scorePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Filter settings:"));

//***First row***

JPanel scoreRowPanel = new JPanel();
scoreRowPanel.setLayout(new BoxLayout(scoreRowPanel, BoxLayout.X_AXIS));

scoreRowPanel.add(Box.createRigidArea(new Dimension(5, 20)));

//add label
JLabel deleteScoreLabel = new JLabel("Delete families with scores");
deleteScoreLabel.setMinimumSize(new Dimension(160, 20));
deleteScoreLabel.setPreferredSize(new Dimension(160, 20));
deleteScoreLabel.setMaximumSize(new Dimension(160, 20));
scoreRowPanel.add(deleteScoreLabel);
scoreRowPanel.add(Box.createRigidArea(new Dimension(5, 20)));

//add gt/lt combo
mGtLtCombo = new JComboBox(new String[] {"less than", "greater than"});
MScanGuiTools.forceHeavyWeight(mGtLtCombo);
mGtLtCombo.setMinimumSize(new Dimension(100, 20));
mGtLtCombo.setPreferredSize(new Dimension(100, 20));
mGtLtCombo.setMaximumSize(new Dimension(100, 20));
scoreRowPanel.add(mGtLtCombo);
scoreRowPanel.add(Box.createRigidArea(new Dimension(5, 20)));

//add number edit
mScoreEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0.0, Double.POSITIVE_INFINITY);
mScoreEdit.setColumns(5);
mScoreEdit.setMaximumSize(new Dimension(45, 20));
mScoreEdit.setPreferredSize(new Dimension(45, 20));
mScoreEdit.setMinimumSize(new Dimension(45, 20));
mScoreEdit.setHorizontalAlignment(JTextField.RIGHT);
scoreRowPanel.add(mScoreEdit);

//resize row panel
scoreRowPanel.setPreferredSize(new Dimension(520, 25));
scoreRowPanel.setMinimumSize(new Dimension(520, 25));
scoreRowPanel.setMaximumSize(new Dimension(520, 25));
scorePanel.add(scoreRowPanel);

//***        ***
//***        ***

//***Families list panel***

JPanel listPanel = MScanGuiTools.createBoxLayoutXPanel();

//add first mode combo
mListRemoveCombo = new JComboBox(new String[] {"Leave families from list", "Delete families from list"});
MScanGuiTools.forceHeavyWeight(mListRemoveCombo);
MScanGuiTools.setSize(mListRemoveCombo, 100 + 70, 20);
listPanel.add(mListRemoveCombo);

listPanel.add(Box.createRigidArea(new Dimension(10, 20)));

//add second mode combo
mListModeCombo = new JComboBox(new String[] {"ID", "Name"});
MScanGuiTools.forceHeavyWeight(mListModeCombo);
MScanGuiTools.setSize(mListModeCombo, 100, 20);
// Changing the mode relabels the list column via actionPerformed.
mListModeCombo.addActionListener(this);
listPanel.add(mListModeCombo);

// The initial "Family ID" header matches mode index 0, which is the combo's default selection.
mListTablePanel = new MScanListTablePanel(mParent, 520, new MScanListTable("Family ID", 8), listPanel);
mListTablePanel.addPanelListener(this);

//***            ***
//***            ***

//setup tab panel
mTabPanel = new JTabbedPane();
mTabPanel.addTab("Samples", samplesPanel);
mTabPanel.addTab("Groups", groupsPanel);
mTabPanel.addTab("Score", scorePanel);
mTabPanel.addTab("List", mListTablePanel);

//***Additional settings panel***

JPanel additionalPanel = new JPanel();
additionalPanel.setLayout(new BoxLayout(additionalPanel, BoxLayout.Y_AXIS));
additionalPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Additional settings:"));

//add delete proteins checkbox
JPanel proteinsRowPanel = new JPanel();
proteinsRowPanel.setLayout(new BoxLayout(proteinsRowPanel, BoxLayout.X_AXIS));
mDeleteProteinsCheck = new JCheckBox("Delete proteins");
// Toggling this box enables or disables the peptide box in actionPerformed.
mDeleteProteinsCheck.addActionListener(this);
mDeleteProteinsCheck.setMinimumSize(new Dimension(250, 20));
mDeleteProteinsCheck.setPreferredSize(new Dimension(250, 20));
mDeleteProteinsCheck.setMaximumSize(new Dimension(250, 20));
proteinsRowPanel.add(mDeleteProteinsCheck);

//resize row panel
proteinsRowPanel.setPreferredSize(new Dimension(520, 25));
proteinsRowPanel.setMinimumSize(new Dimension(520, 25));
proteinsRowPanel.setMaximumSize(new Dimension(520, 25));
additionalPanel.add(proteinsRowPanel);

//add delete peptides checkbox
JPanel peptidesRowPanel = new JPanel();
peptidesRowPanel.setLayout(new BoxLayout(peptidesRowPanel, BoxLayout.X_AXIS));
mDeletePeptidesCheck = new JCheckBox("Delete peptides");
mDeletePeptidesCheck.setMinimumSize(new Dimension(250, 20));
mDeletePeptidesCheck.setPreferredSize(new Dimension(250, 20));
mDeletePeptidesCheck.setMaximumSize(new Dimension(250, 20));
// Starts disabled because the proteins box starts unselected.
mDeletePeptidesCheck.setEnabled(mDeleteProteinsCheck.isSelected());
peptidesRowPanel.add(mDeletePeptidesCheck);

//resize row panel
peptidesRowPanel.setPreferredSize(new Dimension(520, 25));
peptidesRowPanel.setMinimumSize(new Dimension(520, 25));
peptidesRowPanel.setMaximumSize(new Dimension(520, 25));
additionalPanel.add(peptidesRowPanel);

//add undo checkbox
JPanel undoRowPanel = new JPanel();
undoRowPanel.setLayout(new BoxLayout(undoRowPanel, BoxLayout.X_AXIS));
mUndoCheck = new JCheckBox("Create undo");
mUndoCheck.setMinimumSize(new Dimension(250, 20));
mUndoCheck.setPreferredSize(new Dimension(250, 20));
mUndoCheck.setMaximumSize(new Dimension(250, 20));
// Undo is offered only when the shared config enables it, and it is pre-selected whenever it is
// offered.
mUndoCheck.setEnabled(mConfig.mEnableUndo);
mUndoCheck.setSelected(mUndoCheck.isEnabled());
undoRowPanel.add(mUndoCheck);

//resize row panel
undoRowPanel.setPreferredSize(new Dimension(520, 25));
undoRowPanel.setMinimumSize(new Dimension(520, 25));
undoRowPanel.setMaximumSize(new Dimension(520, 25));
additionalPanel.add(undoRowPanel);

//***                        ***
//***                        ***

//***default dialog bottom***

JPanel buttonsPanel = new JPanel();
buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
buttonsPanel.add(Box.createHorizontalGlue());
mOKButton = new JButton("OK");
mOKButton.addActionListener(this);
buttonsPanel.add(mOKButton);
// Making OK the default button lets the default-key action trigger the same OK path.
mDefaultButton = mOKButton;
buttonsPanel.add(Box.createRigidArea(new Dimension(10, 20)));
JButton cancelButton = new JButton("Cancel");
cancelButton.addActionListener(this);
buttonsPanel.add(cancelButton);
buttonsPanel.add(Box.createRigidArea(new Dimension(4, 20)));

//***                      ***
//***                      ***

//Setup frame
JPanel contentPanel = new JPanel();
contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
contentPanel.add(mTabPanel);
contentPanel.add(Box.createVerticalStrut(5));
contentPanel.add(additionalPanel);
contentPanel.add(Box.createVerticalStrut(5));
contentPanel.add(buttonsPanel);
contentPanel.add(Box.createVerticalStrut(5));
getContentPane().add(contentPanel);

//setup the frame
setFrame();
}


//refresh look and feel and repack the frame
public void updateLookAndFeel()
{
// Re-applies the current look and feel to every child component, then repacks so the frame fits
// the new component sizes.
SwingUtilities.updateComponentTreeUI(this);
pack();
}
}
