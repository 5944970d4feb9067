/*
 * Collects protein family settings and runs family creation in a background worker over the
 * parent's current experiment, or over the tree selection when asked. Pressing Create builds a
 * fresh config from the two combos, shows the log frame, hides the dialog, blocks input with the
 * glass panel and starts the worker with this frame as its listener. The worker then calls
 * workerFinished or workerError. On success the families are stored in the experiment and the
 * settings become the saved defaults; in both cases the dialog closes.
 */
package apps.mscan;

import apps.mscan.workers.FamiliesCreateWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.families.MsMsProteinFamilyConfig;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

/**
 * Combo events and dialog button events both arrive at actionPerformed; only the "Create" command
 * is handled here.
 */
public final class FamiliesCreateFrame extends MScanInternalDialogFrame 
                                       implements ActionListener, MScanWorkerListener {
// --- Members. ---  
  protected Experiment mExperiment = null;
  /**
   * The group and sample passed to the worker; both stay -1 unless updateIndex copies in the tree
   * selection.
   */
  protected int mGroup = -1, mSample = -1;
  
  protected MScanConfig mConfig = null;
  /**
   * The settings of the run. They start from the saved config, getConfig replaces them on Create,
   * and they are written back to mConfig only when the worker returns families.
   */
  protected MsMsProteinFamilyConfig mFamiliesConfig = null;

  // GUI components.
  private JComboBox mSingletonesCombo = null;
  private JComboBox mRenameCombo = null;
  private JCheckBox mSelectedOnlyCheck = null;
  
// *** Constructors. ***  
  public FamiliesCreateFrame(MScanDesktopPane desktop) {
    super(desktop, "Create families", false, true, false, false, false, true);
    
    // Captured once here; updateIndex does not refresh it.
    mExperiment = ((MScan)mParent).mExperiment;
    mConfig = ((MScan)mParent).mConfig;
    mFamiliesConfig = mConfig.mFamiliesConfig;

    doGui();
 
    setFrameIcon(MScanGuiTools.getImageIcon("tree"));
    
    mHelpString = "protfam_create";
  }

// *** Methods related to events. ***
  public void actionPerformed(ActionEvent e) {
    if(e.getActionCommand().equals("Create")) {
      // Get the families settings from the GUI.
      mFamiliesConfig = getConfig();              

      // Show the log frame with the current settings.
      mDesktop.setLogFrameVisible(true);      
      // The log header joins the target's title with the config's text form.
      mDesktop.prepareLogFrame(SampleTools.getFrameTitle("CREATING FAMILIES: ",mExperiment,mGroup,mSample) + mFamiliesConfig.toString());
                  
      // The dialog is hidden rather than closed while the worker runs, because the callbacks still
      // read mFamiliesConfig and close it.
      setVisible(false);
      mGlassPanel.activate(true, true);
 
      // Resets the status bar to a 0–100 range at 0 before the worker starts.
      mParent.mStatusBar.setRange(0, 100);
      mParent.mStatusBar.setStatus("Creating families...", 0);

      FamiliesCreateWorker worker = new FamiliesCreateWorker(mParent, mExperiment, mGroup, mSample, mFamiliesConfig);     
      // The listener is registered before start, so the worker has it when it finishes.
      worker.addWorkerListener(this);            
      worker.start();           
    }
    else
      super.actionPerformed(e);
  }    

  /**
   * Releases the GUI lock first. A null map stores nothing and keeps the saved config, yet "Done"
   * is still logged and the dialog closed.
   */
  public void workerFinished(MScanWorker worker) {
    worker.unlockGui();
    
    // Store the created families in the experiment.
    FamiliesCreateWorker families_worker = (FamiliesCreateWorker)worker;
    LinkedHashMap families = families_worker.getFamilies();
    if(families != null) {
      mExperiment.setFamilies(families);
      // Only at this point do the chosen settings become the defaults for the next dialog.
      mConfig.mFamiliesConfig = mFamiliesConfig;
      mExperiment.setModified(true);                      
      ((MScan)mParent).updateGui();        
      mDesktop.updateTables();  
    }
                        
    mDesktop.getLogArea().append("Done\n");  
    closeDialog();        
  }  

  /**
   * Releases the lock, closes the dialog, then shows the exception text; no families or settings
   * are stored.
   */
  public void workerError(MScanWorker worker, MScanException exception) {
    worker.unlockGui();
    
    closeDialog();
    MScanGuiTools.showInternalMessageDialog(mParent, exception.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);      
  }
  
// *** Auxiliary methods. ***
  private MsMsProteinFamilyConfig getConfig() {
    MsMsProteinFamilyConfig config = null;
    
    // Get the sample families' configuration.
    config = new MsMsProteinFamilyConfig();
    // Only the singleton and rename choices come from the form; the other fields keep the values
    // set by new MsMsProteinFamilyConfig().
    config.mSingletones = mSingletonesCombo.getSelectedIndex();
    config.mRename = mRenameCombo.getSelectedIndex();
    // Update the index.
    if(mSelectedOnlyCheck.isSelected())
      updateIndex();
    
    // When the checkbox is set, mGroup and mSample have just been replaced by the tree selection;
    // the returned config holds no target.
    return config;    
  }
  
// *** Implemented or overriden methods. ***
  public void updateIndex() {
    int sel[] = null;
    
    // Get the indices of the selected sample, group, or experiment.
    sel = mDesktop.getExperimentTree().getSelection();
    // getSelection gives the group index in slot 0 and the sample index in slot 1.
    mGroup = sel[0];
    mSample = sel[1];    
  }
  
  private void doGui() {
    JPanel content_pan = null, set_pan = null, row_pan = null;
    JLabel lab = null;
    // Each row is 230 wide: a 5-pixel gap, an 85-pixel label and a 135-pixel combo.
    final int LAB_WIDTH = 85, ROW_HEIGHT = 25, CHECK_WIDTH = 230;

    // Create the settings fields.
    set_pan = MScanGuiTools.createBoxLayoutYPanel("Settings");
    
    set_pan.add(row_pan = MScanGuiTools.createBoxLayoutXPanel(CHECK_WIDTH, ROW_HEIGHT));
    row_pan.add(Box.createRigidArea(new Dimension(5, 20)));
    lab = new JLabel("Singletones:");
    MScanGuiTools.setSize(lab, LAB_WIDTH, 20);
    row_pan.add(lab);
    mSingletonesCombo = new JComboBox(MsMsProteinFamilyConfig.SINGLETONES_STR);
    MScanGuiTools.forceHeavyWeight(mSingletonesCombo);
    MScanGuiTools.setSize(mSingletonesCombo, 135, 20);
    // The combos start from the saved settings, so the dialog reopens with the values of the last
    // run that produced families.
    mSingletonesCombo.setSelectedIndex(mFamiliesConfig.mSingletones);
    mSingletonesCombo.addActionListener(this);
    row_pan.add(mSingletonesCombo);    

    set_pan.add(row_pan = MScanGuiTools.createBoxLayoutXPanel(CHECK_WIDTH, ROW_HEIGHT));
    row_pan.add(Box.createRigidArea(new Dimension(5, 20)));
    lab = new JLabel("Name & ID:");
    MScanGuiTools.setSize(lab, LAB_WIDTH, 20);
    row_pan.add(lab);
    mRenameCombo = new JComboBox(MsMsProteinFamilyConfig.RENAME_STR);
    MScanGuiTools.forceHeavyWeight(mRenameCombo);
    MScanGuiTools.setSize(mRenameCombo, 135, 20);
    mRenameCombo.setSelectedIndex(mFamiliesConfig.mRename);
    mRenameCombo.addActionListener(this);    
    row_pan.add(mRenameCombo);    

    set_pan.add(row_pan = MScanGuiTools.createBoxLayoutXPanel(CHECK_WIDTH, ROW_HEIGHT));
    row_pan.add(Box.createRigidArea(new Dimension(3, 20)));
    mSelectedOnlyCheck = new JCheckBox("Use only the selected samples");
    MScanGuiTools.setSize(mSelectedOnlyCheck, CHECK_WIDTH, 20);
    row_pan.add(mSelectedOnlyCheck);    

    // Create the buttons panel.
    mDefaultButton = new JButton("Create");        
    row_pan = MScanGuiTools.createButtonsPanel(mDefaultButton, new JButton("Cancel"), this);
    
    // Create the main panel.
    content_pan = MScanGuiTools.createBoxLayoutYPanel();
    content_pan.add(set_pan);
    content_pan.add(Box.createVerticalStrut(5));    
    content_pan.add(row_pan);
    content_pan.add(Box.createVerticalStrut(5));    

    getContentPane().add(content_pan);
    setFrame();        
  }

  /**
   * Reapplies the look and feel to all children and repacks the frame.
   */
  public void updateLookAndFeel() {
    SwingUtilities.updateComponentTreeUI(this);
    pack();
  }    
}
