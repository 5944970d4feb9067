package apps.mscan;

import apps.mscan.workers.UndoWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.filter.ProteinsFilterWorker;
import ixvevo.ms.filter.ui.AdvancedProteinPanel;
import ixvevo.ms.filter.ui.AdvancedPtmPanel;
import ixvevo.ms.filter.ui.FilterListPanel;
import ixvevo.ms.filter.ui.FilterProteinIdentificationPanel;
import ixvevo.ms.filter.ui.FilterRangePanel;
import ixvevo.ms.filter.ui.FilterSamplesPanel;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;
import ixvevo.ui.threads.MScanWorker;

//Proteins filter frame
public final class ProteinsFilterFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
  //Experiment data
  protected Experiment mExperiment = null;
  /**
   * A group of -1 makes the filter span every group of the experiment. Both values are refreshed
   * from the tree selection by updateIndex.
   */
  protected int mGroup = -1, mSample = -1;

  //Config data
  protected MScanConfig mConfig = null;

  //Panels list
  private List<MScanPanel> mPanelsList = new ArrayList<MScanPanel>();

  //Panels
  private JTabbedPane mTabPanel = null;
  private FilterSamplesPanel mSamplesPanel = null;
  private FilterProteinIdentificationPanel mIdentificationPanel = null;
  private FilterListPanel mListPanel = null;
  private FilterRangePanel mRangePanel = null;
  private MScanListTablePanel mProteinsListPanel = null;
  private AdvancedPtmPanel mAdvancedPtmPanel = null;
  private AdvancedProteinPanel mAdvancedProteinPanel = null;

  //Delete checkbox
  private JCheckBox mDeleteCheck = null;
  //Create undo toggle button
  private JToggleButton mUndoButton = null;

  //Constructor
  public ProteinsFilterFrame(MScanDesktopPane desktop)
  {
    //Creates internal dialog frame
    super(desktop, "Filter proteins", false, true, false, false, false, true);
    // The parent must be an MScan frame, otherwise these casts throw ClassCastException.
    mExperiment = ((MScan)mParent).mExperiment;
    mConfig = ((MScan)mParent).mConfig;

    //Updates all contents
    updateIndex();

    //Creates GUI
    doGui();

    //Sets frame icon and filter settings
    setFrameIcon(MScanGuiTools.getImageIcon("filter"));
    // This must run after updateIndex and doGui, because it fills the panels and sizes them from
    // mGroup and mSample. It also replaces the undo default set in doGui with the saved value.
    setProteinsFilterConfig(mConfig.mProteinsFilterConfig);

    //Sets code for help page
    mHelpString = "prot_filter";
  }

  //Listen to events coming from this frame
  @Override public void actionPerformed(ActionEvent theEvent)
  {
    String actionCommand = theEvent.getActionCommand();

    //The process proteins button
    if (actionCommand.equals("OK"))
    {
      //Hides frame
      setVisible(false);
      // The glass panel stays active while the undo and filter workers run. Each early exit below
      // deactivates it before showing a message, so the message dialog can take input.
      mGlassPanel.activate(true, true);

      //Checks that some filter is enabled
      if (checkEnabled() == false)
      {
        mGlassPanel.deactivate();
        MScanGuiTools.showInternalMessageDialog(mParent,
                                            "No filters selected.",
                                             mParent.getAppName(),
                                             JOptionPane.WARNING_MESSAGE);
        // The frame is reshown so the user can change the selection and press OK again.
        setFrame();
        setVisible(true);
      }
      else
      {
        // The saved config is replaced only when the new one is built without error. A thrown
        // error leaves the previous settings in mConfig.
        try
        {
          //Saves dialog settings
          mConfig.mProteinsFilterConfig = getProteinsFilterConfig();

          //Creates undo, if necessary
          UndoWorker undoWorker = new UndoWorker((MScan)mParent, mConfig.mProteinsFilterConfig.mCreateUndo ? 0 : 1);
          // The undo worker runs even when no undo is wanted, with argument 1 instead of 0,
          // because filtering starts only from workerFinished. The listener must be added before
          // start.
          undoWorker.addWorkerListener(this);
          undoWorker.start();
        }
        catch (MScanException theException) 
        {
          setVisible(false);
          mGlassPanel.deactivate();
          MScanGuiTools.showInternalMessageDialog(mParent, 
                 theException.toString(), mParent.getAppName() + " error",
                 JOptionPane.ERROR_MESSAGE);
          setFrame();
          setVisible(true);
        }
      }
    }
    //The select all button
    else if (actionCommand.equals("select_all"))
    {
      // Only panels registered in mPanelsList are toggled; the range and advanced panels keep
      // their state.
      selectAll(true);
    }
    //The deselect all button
    else if (actionCommand.equals("deselect_all"))
    {
      selectAll(false);
    }        
    //All other buttons
    else
    {
      super.actionPerformed(theEvent);
    }
  }

  //Methods for use with MScanWorkerListener class
  @Override public void workerFinished(MScanWorker theSource)
  {
    // This is a two-step chain. The undo worker finishing starts the filter worker, and the filter
    // worker finishing closes this frame.
    if (theSource instanceof UndoWorker)
    {
      //Shows the log frame
      mDesktop.setLogFrameVisible(true);

      //Creates the thread to filter the proteins
      mDesktop.prepareLogFrame(SampleTools.getFrameTitle("FILTERING PROTEINS: ", mExperiment, mGroup, mSample) +
                               "\n" + mConfig.mProteinsFilterConfig.toString());
      // The filter uses the config saved in actionPerformed and the group and sample that are
      // current when the undo step ends.
      ProteinsFilterWorker filterWorker = new ProteinsFilterWorker(mParent, mExperiment, mGroup, mSample, mConfig.mProteinsFilterConfig);
      filterWorker.addWorkerListener(this);
      // Progress is reported on a 0 to 100 scale.
      filterWorker.mStatusBar.setRange(0, 100);
      filterWorker.mStatusBar.setStatus("Filtering proteins...", 0);
      filterWorker.setProgressArea(mDesktop.getLogArea());
      filterWorker.start();
    }
    else if (theSource instanceof ProteinsFilterWorker)
    {
      //Clears hashes
      mConfig.mProteinsFilterConfig.clearHashes();

      //Updates tables
      mParent.getDesktop().updateTables();

      //Marks experiment as modified
      mExperiment.setModified(true);

      //Reselects experiment to refresh tree
      ((MScan)mParent).selectExperiment();

      //Resets status bar and reactivates desktop
      mParent.mStatusBar.resetStatus();
      mParent.mGlassPanel.deactivate(true);

      //Disposes the frame
      closeDialog();
    }
  }

  //Called when a worker generates an error
  @Override public void workerError(MScanWorker theSource, MScanException theError)
  {
  }
  
  //Called when a MScanPanel generates an error
  @Override public void panelError(JPanel thePanel, MScanException theError)
  {
    // The glass panel is hidden while the error dialog is up so the dialog can take input, then
    // shown again.
    mGlassPanel.setVisible(false);
    MScanGuiTools.showInternalMessageDialog(mParent,
                                        theError.toString(),
                                        mParent.getAppName() + " error",
                                        JOptionPane.ERROR_MESSAGE);
    mGlassPanel.setVisible(true);
  }

  //Called when a MScanPanel changes its enable/disable state
  @Override public void panelDisabled(JPanel thePanel)
  {
    //List panel
    if (thePanel == mListPanel)
    {
      // The tab is looked up by its title, so this string must match the title added in doGui. An
      // unknown title gives index -1, and setEnabledAt then throws.
      mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Proteins list"), thePanel.isEnabled());
    }
  }

  //Returns a ProteinsFilterConfig object from the frame contents
  private ProteinsFilterConfig getProteinsFilterConfig() throws MScanException
  {
    // A fresh config is built on every call, so no value from an earlier run carries over.
    ProteinsFilterConfig theConfig = new ProteinsFilterConfig();

    //Multithreading
    theConfig.mMultiThreading = ((mExperiment.getSamplesCount(mGroup, mSample) > 1)
    &&                            (mConfig.mCpuCount > 1)
    &&                            mConfig.mUseMultiThreading);

    //Undo backup
    theConfig.mCreateUndo = mUndoButton.isSelected();

    //Let panels update values
    mSamplesPanel.getFilterConfig(theConfig);
    mIdentificationPanel.getFilterConfig(theConfig);
    // The decoy filter string comes from the application config, not from any panel of this
    // dialog.
    theConfig.mDecoyFilterStr = mConfig.mDecoyProteinId;
    mRangePanel.getFilterConfig(theConfig);
    // The list filter is on exactly when the list panel is enabled.
    theConfig.mListFilter = mListPanel.isEnabled();

    //Things to do for list of proteins
    if (theConfig.mListFilter)
    {
      //Pull out data from protein table
      theConfig.mListFilterSet = mProteinsListPanel.getListTable().getDataSet(false);

      //Check for error
      if ((theConfig.mListFilterSet == null) ||
          (theConfig.mListFilterSet.size() == 0))
      {
        // This is caught in actionPerformed, which shows the message and reshows the frame.
        throw new MScanException("The list of selected proteins is empty!");
      }

      //Let the other panel finish
      mListPanel.getFilterConfig(theConfig);
    }

    //Let panels validate values
    mAdvancedPtmPanel.getFilterConfig(theConfig);
    mAdvancedProteinPanel.getFilterConfig(theConfig);

    //Returns object
    return theConfig;
  }

  //Sets the frame contents from a given ProteinsFilterConfig object
  private void setProteinsFilterConfig(ProteinsFilterConfig theConfig)
  {
    int samplesMax = -1, groupsMax = -1;

    //Maximum values
    samplesMax = mExperiment.getSamplesCount(mGroup, mSample);
    // All groups are counted when the group is -1, otherwise only the selected one.
    groupsMax = (mGroup == -1) ? mExperiment.getGroupsCount() : 1;

    //Undo button
    mUndoButton.setSelected(theConfig.mCreateUndo);

    //Let the panels update values
    mSamplesPanel.setFilterConfig(theConfig, samplesMax, groupsMax);
    mIdentificationPanel.setFilterConfig(theConfig);
    mListPanel.setFilterConfig(theConfig);
    // The range panel gets the group index itself, not the group count.
    mRangePanel.setFilterConfig(theConfig, samplesMax, mGroup);
    mAdvancedPtmPanel.setFilterConfig(theConfig);
    mAdvancedProteinPanel.setFilterConfig(theConfig);
  }

  //Updates the frame index data
  @Override public void updateIndex()
  {
    int[] selectionData = null;

    //Gets selection data
    selectionData = mDesktop.getExperimentTree().getSelection();
    // The selection is read as {group, sample}.
    mGroup = selectionData[0]; mSample = selectionData[1];

    //Sets the frame title
    setTitle(SampleTools.getFrameTitle("Filter proteins: ", mExperiment, mGroup, mSample));
  }

  //Toggles all panels selected or unselected
  private void selectAll(boolean theStatus)
  {
    for (int i = 0 ; i < mPanelsList.size(); i ++)
    {
      mPanelsList.get(i).setEnabled(theStatus);
    }
  }

  //Checks that some filter is enabled
  private boolean checkEnabled()
  {
    // Only the samples, list and identification panels count here. Settings on the range or
    // advanced panels alone do not make a filter enabled.
    boolean anySelected = false;

    //Check if some filter is enabled
    for (int i = 0; i < mPanelsList.size(); i ++)
    {
      if (mPanelsList.get(i).isEnabled())
      {
        anySelected = true;
        break;
      }
    }

    //Returns value
    return anySelected;
  }

  //Creates GUI
  private void doGui()
  {
    JPanel filterSettingsPanel = null, filterAdvancedPanel = null;
    JPanel filterLeftPanel = null, filterRightPanel = null;
    JPanel advancedLeftPanel = null, advancedRightPanel = null;
    JPanel mainPanel = null, backupPanel = null;
    JButton okButton = null, cancelButton = null;

    //Filter settings panel
    filterSettingsPanel = MScanGuiTools.createBoxLayoutXPanel();

    //Left filter panel
    filterLeftPanel = MScanGuiTools.createBoxLayoutYPanel();
    filterSettingsPanel.add(filterLeftPanel);

    //Right filter panel
    filterRightPanel = MScanGuiTools.createBoxLayoutYPanel();
    filterSettingsPanel.add(filterRightPanel);

    //Selected samples
    mSamplesPanel = new FilterSamplesPanel(295, false);
    filterLeftPanel.add(mSamplesPanel);
    // A panel added to mPanelsList follows select all and deselect all and counts in checkEnabled.
    mPanelsList.add(mSamplesPanel);

    //Proteins list panel
    mListPanel = new FilterListPanel(295, false, true);
    // This listener lets panelDisabled enable or disable the Proteins list tab.
    mListPanel.addPanelListener(this);
    filterLeftPanel.add(mListPanel);
    mPanelsList.add(mListPanel);

    //Proteins identification panel
    mIdentificationPanel = new FilterProteinIdentificationPanel(295, false);
    filterRightPanel.add(mIdentificationPanel);
    mPanelsList.add(mIdentificationPanel);

    //Range panel
    mRangePanel = new FilterRangePanel(295);
    // This panel is not added to mPanelsList, so checkEnabled and select all ignore it.
    filterRightPanel.add(mRangePanel);

    //Glue
    filterRightPanel.add(Box.createVerticalGlue());
    filterLeftPanel.add(Box.createVerticalGlue());

    //Filter advanced panel
    filterAdvancedPanel = MScanGuiTools.createBoxLayoutXPanel();

    //Left advanced panel
    advancedLeftPanel = MScanGuiTools.createBoxLayoutYPanel();
    filterAdvancedPanel.add(advancedLeftPanel);

    //Right advanced panel
    advancedRightPanel = MScanGuiTools.createBoxLayoutYPanel();
    filterAdvancedPanel.add(advancedRightPanel);

    //Advanced PTM panel
    mAdvancedPtmPanel = new AdvancedPtmPanel(295);
    advancedLeftPanel.add(mAdvancedPtmPanel);

    //Advanced protein panel
    mAdvancedProteinPanel = new AdvancedProteinPanel(295);
    advancedRightPanel.add(mAdvancedProteinPanel);

    //Glue
    advancedRightPanel.add(Box.createVerticalGlue());
    advancedLeftPanel.add(Box.createVerticalGlue());

    //Proteins list panel
    mProteinsListPanel = new MScanListTablePanel(mParent, 590, new MScanListTable("Protein ID", 8), null);
    mProteinsListPanel.addPanelListener(this);

    //Main panel
    mTabPanel = new JTabbedPane();
    mTabPanel.addTab("Filter settings", filterSettingsPanel);
    // panelDisabled looks this tab up by this exact title.
    mTabPanel.addTab("Proteins list", mProteinsListPanel);
    mTabPanel.addTab("Advanced", filterAdvancedPanel);

    //Backup panel
    backupPanel = MScanGuiTools.createBoxLayoutXPanel();

    //Add padding
    backupPanel.add(Box.createRigidArea(new Dimension(5, 20)));

    //Select all button
    backupPanel.add(MScanGuiTools.createButton("ok16",
                                               "select_all",
                                               "Select all",
                                               null,
                                               null,
                                               false,
                                               false,
                                               this));

    //Add padding
    backupPanel.add(Box.createRigidArea(new Dimension(5, 20)));

    //Deselect all button
    backupPanel.add(MScanGuiTools.createButton("cancel16",
                                               "deselect_all",
                                               "Deselect all",
                                               null,
                                               null,
                                               false,
                                               false,
                                               this));

    //Add padding
    backupPanel.add(Box.createRigidArea(new Dimension(5, 20)));
    
    //Undo button
    mUndoButton = MScanGuiTools.createToggleButton("undo_no16",
                                                   "undo16",
                                                   "Create undo",
                                                   null,
                                                   null,
                                                   false,
                                                   false,
                                                   null);
    // This sets only the initial state; the constructor then applies the saved mCreateUndo.
    mUndoButton.setSelected(true);
    backupPanel.add(mUndoButton);

    backupPanel.add(Box.createHorizontalGlue());

    //OK button
    okButton = new JButton("OK");
    backupPanel.add(okButton);
    // With no action command set, the button sends its text, "OK", which actionPerformed matches.
    okButton.addActionListener(this);
    mDefaultButton = okButton;

    //Add padding
    backupPanel.add(Box.createRigidArea(new Dimension(10, 20)));

    //Cancel button
    cancelButton = new JButton("Cancel");
    backupPanel.add(cancelButton);
    cancelButton.addActionListener(this);

    //Add padding
    backupPanel.add(Box.createRigidArea(new Dimension(5, 20)));

    //Main panel
    mainPanel = MScanGuiTools.createBoxLayoutYPanel();
    mainPanel.add(mTabPanel);
    mainPanel.add(Box.createVerticalStrut(5));
    mainPanel.add(backupPanel);
    mainPanel.add(Box.createVerticalStrut(5));

    //Adds all components to frame
    getContentPane().add(mainPanel);

    //Sets frame size and location relative to parent frame
    setFrame();
  }

  @Override public void updateLookAndFeel()
  {
    SwingUtilities.updateComponentTreeUI(this);
    // pack resizes the frame to fit the component sizes of the new look and feel.
    pack();
  }
}
