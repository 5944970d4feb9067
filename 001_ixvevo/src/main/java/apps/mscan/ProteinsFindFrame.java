package apps.mscan;

import apps.mscan.tables.ProteinsTableFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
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
import ixvevo.ms.exp.SampleTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.threads.MScanWorker;

//Class to create the parameters
//dialog to find proteins
public final class ProteinsFindFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
  //Experiment data
  protected Experiment mExperiment = null;
  /**
   * Both values are refreshed from the tree selection by updateIndex.
   */
  protected int mGroup = -1, mSample = -1;

  //Config data
  protected MScanConfig mConfig = null;

  //Text box
  private JTextField mTextEdit = null;

  //Mode combo
  private JComboBox mModeCombo = null;

  //Check for exact matches
  private JCheckBox mExactMatchCheck = null;

  //Creates find proteins dialog frame
  public ProteinsFindFrame(MScanDesktopPane desktop)
  {
    //Creates internal find proteins dialog frame
    super(desktop, "Find proteins", false, true, false, false, false, true);
    // The parent must be an MScan frame, otherwise these casts throw ClassCastException.
    mExperiment = ((MScan)mParent).mExperiment;
    mConfig = ((MScan)mParent).mConfig;

    //Creates GUI
    doGui();

    //Updates all contents
    updateIndex();

    //Sets frame icon
    setFrameIcon(MScanGuiTools.getImageIcon("search"));

    //Sets code for help page
    mHelpString = "prot_find";
  }

  //Listen to events coming from this frame
  @Override public void actionPerformed(ActionEvent theEvent)
  {
    String actionCommand = theEvent.getActionCommand();

    //The find proteins button
    if (actionCommand.equals("Find"))
    {
      // "Find" is the text of the default button, which serves as its action command.
      findProteins();
    }
    //All other buttons
    else
    {
      // Cancel and the mode combo's events are passed to the superclass.
      super.actionPerformed(theEvent);
    }
  }

  //Methods for use with MScanWorkerListener class
  @Override public void workerFinished(MScanWorker theSource)
  {
    HashMap foundProteins = null;
    ProteinsTableFrame theTableFrame = null;

    //Gets found proteins
    if (((foundProteins = ((ProteinsFindWorker)theSource).getProteinsHash()) != null)
    &&  (foundProteins.size() > 0))
    {
      //Creates data frame
      closeDialog();
      // The frame is closed only when something matched, before the results table opens. The
      // Vector keeps the map's order, which is the order in which each protein ID was first found.
      theTableFrame = new ProteinsTableFrame(mDesktop, new int[]{mGroup, mSample}, new Vector(foundProteins.values()), "search results");
      MScanTableFrameWorker.createTable(mParent, theTableFrame);
    }
    else
    {
      // When no protein matches, only the warning is shown and closeDialog is not called.
      MScanGuiTools.showInternalMessageDialog(mParent,
                                              "No proteins matching the criteria found.",
                                              "Find peptides",
                                              JOptionPane.WARNING_MESSAGE);
    }
  }

  //Called when a worker generates an error
  @Override public void workerError(MScanWorker theSource, MScanException theError)
  {
  }

  //Creates and runs the worker thread to find
  //proteins in match criteria
  private void findProteins()
  {
    ProteinsFindWorker findWorker = null;
    ProteinsFindConfig findConfig = null;

    //Gets find in sequence config
    findConfig = getConfig();

    //Checks for empty strings
    if (findConfig.mSequences[0].length() == 0)
    {
      //Hides frame
      setVisible(false);
      // The glass panel is deactivated before the message so the dialog can take input. The frame
      // is then reshown for a new string.
      mGlassPanel.deactivate();
      MScanGuiTools.showInternalMessageDialog(mParent,
                                              "String not selected",
                                              mParent.getAppName() + " error",
                                              JOptionPane.ERROR_MESSAGE);
      setFrame();
      setVisible(true);
      return;
    }

    //Prepare GUI
    setVisible(false);
    mGlassPanel.activate(true, true);

    //Creates find worker
    findWorker = new ProteinsFindWorker(mParent, mExperiment.getSamples(mGroup, mSample), findConfig);
    findWorker.addWorkerListener(this);
    findWorker.setDialogFrame(this);
    findWorker.mStatusBar.setRange(0, 100);
    findWorker.mStatusBar.setStatus("Searching proteins...", 0);
    findWorker.start();
  }

  //Returns find proteins config object
  private ProteinsFindConfig getConfig()
  {
    ProteinsFindConfig theConfig = new ProteinsFindConfig();

    //Find mode
    theConfig.mMode = mModeCombo.getSelectedIndex();

    //Fills OR array
    theConfig.mSequences = new String[1];
    // The term is trimmed and lowercased here because the worker lowercases only the protein
    // fields before comparing. Input of only whitespace therefore counts as empty.
    theConfig.mSequences[0] = mTextEdit.getText().trim().toLowerCase();
    
    //Check for exact matches
    theConfig.mExactMatches = mExactMatchCheck.isSelected();

    //Returns object
    return theConfig;
  }

  //Updates the frame index data
  @Override public void updateIndex()
  {
    int[] selectionData = null;

    //Gets selection data
    selectionData = mDesktop.getExperimentTree().getSelection();
    mGroup = selectionData[0]; mSample = selectionData[1];

    //Sets the frame title
    setTitle(SampleTools.getFrameTitle("Find proteins: ", mExperiment, mGroup, mSample));
  }

  //Creates GUI
  private void doGui()
  {
    //Main panels
    JPanel mainPanel = null, panel1 = null;

    //Sub panel and its label
    JPanel subPanel = null;
    JLabel modifLabel = null;

    //Buttons
    JPanel buttonsPanel = null;

    //Create main panel
    panel1 = MScanGuiTools.createBoxLayoutYPanel("Settings:");

    // Creates find string panel
    subPanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
    panel1.add(subPanel);

    // Adds find string label
    subPanel.add(Box.createRigidArea( new Dimension(5,20)));
    modifLabel = new JLabel("Find string:");
    MScanGuiTools.setSize(modifLabel, 75, 20);
    subPanel.add(modifLabel);

    // Adds text box
    mTextEdit = new JTextField();
    // 5 padding + 75 label + 235 field = 315, which fits inside the 320 row.
    MScanGuiTools.setSize(mTextEdit, 235, 20);
    subPanel.add(mTextEdit);

    // Creates mode panel
    subPanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
    panel1.add(subPanel);

    // Adds mode label
    subPanel.add(Box.createRigidArea( new Dimension(5,20)));
    modifLabel = new JLabel("Search in:");
    MScanGuiTools.setSize(modifLabel, 75, 20);
    subPanel.add(modifLabel);

    //Creates mode combo
    mModeCombo = new JComboBox(ProteinsFindConfig.MODE_STR);
    // The selected index is the mode number ProteinsFindWorker tests: 0 all fields, 1 name, 2 ID,
    // 3 gene, 4 organism. The order of MODE_STR therefore decides which field each entry searches.
    MScanGuiTools.forceHeavyWeight(mModeCombo);
    MScanGuiTools.setSize(mModeCombo, 100, 20);
    mModeCombo.addActionListener(this);
    subPanel.add(mModeCombo);

    // Adds separator
    subPanel.add(Box.createRigidArea(new Dimension(5,20)));

    // Adds exact match check
    mExactMatchCheck = new JCheckBox("Only exact matches");
    // 5 + 75 + 100 + 5 + 130 = 315, which fits inside the 320 row.
    MScanGuiTools.setSize(mExactMatchCheck, 130, 20);
    subPanel.add(mExactMatchCheck);

    //Creates buttons panel
    buttonsPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("Find"),
                                                    new JButton("Cancel"), this);

    //Creates main panel
    mainPanel = MScanGuiTools.createBoxLayoutYPanel();
    mainPanel.add(panel1);
    mainPanel.add(Box.createVerticalStrut(5));
    mainPanel.add(buttonsPanel);
    mainPanel.add(Box.createVerticalStrut(5));

    //Adds all components to frame
    getContentPane().add(mainPanel);

    //Sets frame size and location relative to parent frame
    setFrame();
  }

  @Override public void updateLookAndFeel()
  {
    SwingUtilities.updateComponentTreeUI(this);
    pack();
  }
}
