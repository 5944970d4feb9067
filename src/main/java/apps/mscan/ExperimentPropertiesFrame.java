/*
 * Lets the user either edit the name, database and description of the parent's current experiment
 * or build a new experiment, depending on the create_mode flag given to the constructor. The
 * constructor builds the widgets, then updateIndex fetches the parent's experiment and fills the
 * form: from that experiment in edit mode, or from config defaults in create mode. In create mode
 * the Create button either scans a directory or builds one empty group and sample, copies the form
 * into the result and hands it to the parent. In edit mode OK writes the form back into the
 * existing experiment. RT ranges typed on the LC & IEF tab are copied into every sample of the
 * target experiment.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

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

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;

/**
 * Serves as the listener for both the dialog buttons and the inner widgets; actionPerformed tells
 * them apart by action command or source and passes anything it does not match to the base frame.
 */
public final class ExperimentPropertiesFrame extends MScanInternalDialogFrame
                                             implements ActionListener {
// --- Members. ---
  protected Experiment mExperiment = null;
  /**
   * Shared application configuration taken from the parent. Create mode reads the default database
   * and engine indices from it, and the directory chooser writes its last parent folder back into
   * mDatDir.
   */
  protected MScanConfig mConfig = null;

  /**
   * Fixed at construction. It decides the title, whether the Files tab exists, the default
   * button's label and thus which branch of actionPerformed runs, and whether RT ranges apply at
   * once or are deferred.
   */
  private boolean mCreateMode = false;               // Do we create a new experiment?
  
  // GUI components.
  private JTextField mNameEdit = null;
  /**
   * Filled from DbTools.getDbNames(true); its selected index is compared with and set from the
   * experiment's db index.
   */
  private JComboBox mDbCombo = null;
  private JTextField mDirectoryEdit = null;
  private JButton mDirectoryButton = null;
  /**
   * Refilled by setFileFormats whenever the engine changes; an entry starting with "All" makes
   * createExperiment ask for every format of the engine.
   */
  private JComboBox mFileFormatCombo = null;
  private JComboBox mDbEngineCombo = null;    
  /**
   * Its selected index is passed to Experiment.createFromDir as the scan mode; the items come from
   * Experiment.CREATE_MODE_STR.
   */
  private JComboBox mCreateModeCombo = null;
  
  private MScanNumberEdit mRtMinEdit = null;
  private MScanNumberEdit mRtMaxEdit = null;
  private JButton mSetRtButton = null;
  /**
   * The flag only records the request. The values are read from the two edits when Create is
   * pressed, so edits made after pressing the button still count.
   */
  private boolean mRtRangesSet = false;              // Were RT ranges set in create mode?

  private JTextArea mDescriptionTextArea = null;
  
// *** Constructors. ***
  // Create frame for editing the properties of the current experiment or for
  // creating a new experiment (defined by files or void).
  public ExperimentPropertiesFrame(MScanDesktopPane desktop, boolean create_mode) {
    super(desktop, create_mode ? "Create experiment" : "Experiment properties", false, true, false, false, false, false);
    
    // mParent must be an MScan; it is cast here and throughout for its config, experiment,
    // experiment naming and tab handling.
    mConfig = ((MScan)mParent).mConfig;
    mCreateMode = create_mode; 

    // doGui must run before updateIndex, because setExperimentProperties writes into the widgets
    // that doGui creates.
    doGui();
    updateIndex();
    
    mHelpString = "exp_info";
  }

// *** Methods related to actions. ***
  public void actionPerformed(ActionEvent e) {

    // "OK" button.
    if(e.getActionCommand().equals("OK")) {            
      // Check if a property of the experiment was changed.
      boolean changed = !mNameEdit.getText().trim().equals(mExperiment.getName()) ||
                        mDbCombo.getSelectedIndex() != mExperiment.getDb() ||
                        !mDescriptionTextArea.getText().trim().equals(mExperiment.getDescription());                                     

      // Set new experiment properties.
      getExperimentProperties(mExperiment);    
      // The change test ran before getExperimentProperties copied the form in, so it compared the
      // form against the old values. The tree node addressed as {-1, -1} then takes the new name.
      mDesktop.getExperimentTree().renameNode(new int[]{-1, -1}, mExperiment.getName());           
      // Only a name, database or description difference marks the experiment modified; a directory
      // edit alone is stored but does not set the flag.
      if(changed)
        mExperiment.setModified(true);
      ((MScan)mParent).updateGui();    
      ((MScan)mParent).setTabTitle();
      closeDialog();     
    }
    else
    // "Create" button.
    if(e.getActionCommand().equals("Create")) {       
      // For a YES_NO_CANCEL dialog the three labels map in order to YES_OPTION, NO_OPTION and
      // CANCEL_OPTION. YES therefore means a new tab and NO the current tab.
      String[] buttons = {"New tab", "Current tab", "Cancel"};
      Experiment exp = null;
      boolean new_tab = false;
      int res = JOptionPane.CANCEL_OPTION;

      // The form is hidden while the option dialog is up and shown again afterwards, even on
      // cancel, so the user returns to the filled-in form.
      setVisible(false);      

      // Open dialog for selecting the tab to open the corresponding experiment.
      res = MScanGuiTools.showInternalOptionDialog(mParent,"Please select where do you want to open the experiment?",
                                         mParent.getAppName(),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,
                                         null,buttons,buttons[0]);

      setVisible(true);                   

      // Cancelling or closing the option dialog creates nothing and leaves the form open.
      if(res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {         
        return;
      }            
      // Example: picking "Current tab" returns NO_OPTION, so new_tab is false.
      new_tab = res == JOptionPane.YES_OPTION;

      // Create a new experiment and set its parameters.
      if((exp = createExperiment()) != null) {
        // The form values overwrite what createExperiment set. For a scanned directory this also
        // stores the directory name; for a void experiment it replaces the combo-index database
        // with the index looked up by name.
        getExperimentProperties(exp);        
        // Ranges deferred by "Set sample ranges" are applied now, using the edits' current values,
        // to every sample of the new experiment.
        if(mRtRangesSet)
          setRtRanges(exp);
      
        // Set the experiment to the tree.
        setVisible(false);
        
        // If setExperiment returns false, the form is shown again with its entries intact so the
        // user can retry.
        if(((MScan)mParent).setExperiment(exp,new_tab,true))
          closeDialog();
        else
          setVisible(true);  
      }              
    }
    else   
    // Select an input directory using a file chooser.
    if(e.getSource() == mDirectoryButton) {
      MScanJFileChooser fc = null;
      String dir = null;

      // The start folder is the last data folder in create mode. Otherwise it is the parent of the
      // experiment's stored directory if that is non-empty, or else the parent of whatever is
      // typed in the field.
      dir = mCreateMode ? mConfig.mDatDir : mExperiment.getExpDirname() != null && mExperiment.getExpDirname().length() != 0 ? MScanSystemTools.getFileParent(mExperiment.getExpDirname()) : MScanSystemTools.getFileParent(mDirectoryEdit.getText().trim());
      // Falls back to the configured data folder when the lookup above gives null.
      fc = new MScanJFileChooser(dir != null ? dir : mConfig.mDatDir);
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);            
      if(fc.showDialog(this,"Select directory") == JFileChooser.APPROVE_OPTION) {
        mDirectoryEdit.setText(fc.getSelectedFile().getPath());
        // Caret 0 shows the start of a long path.
        mDirectoryEdit.setCaretPosition(0);
        // Remembers the selected folder's parent, so the next chooser in create mode opens beside
        // it.
        mConfig.mDatDir = MScanSystemTools.getFileParent(fc.getSelectedFile().getPath());
      }            
    }
    else
    // Set the entered RT ranges to all samples.
    if(e.getActionCommand().equals("Set sample ranges")) {
      // In create mode the new experiment does not exist yet, so the request is only flagged and
      // carried out on Create. In edit mode every sample of the current experiment is updated now.
      if(mCreateMode)
        mRtRangesSet = true;
      else
        setRtRanges(mExperiment);
    }
    else
    // A DB engine was selected.
    if(e.getSource() == mDbEngineCombo)
      setFileFormats(mDbEngineCombo.getSelectedIndex());
    else 
      super.actionPerformed(e);      
  }         

  /**
   * Copies the four form fields, trimmed, into exp and serves both the edited and the newly
   * created experiment. The database is stored by looking up the selected name in DbTools, not by
   * combo index.
   */
  private void getExperimentProperties(Experiment exp) {
    // Set all parameters of the experiment from the GUI.
    exp.setName(mNameEdit.getText().trim());
    exp.setExpDirName(mDirectoryEdit.getText().trim());
    exp.setDb(DbTools.getDbIndex((String)mDbCombo.getSelectedItem()));
    exp.setDescription(mDescriptionTextArea.getText().trim());      
  }

  /**
   * Fills the form for the current mode. A null name, directory or description leaves the field's
   * previous text in place.
   */
  private void setExperimentProperties() {
    if(!mCreateMode) {
      // Set all parameters of the experiment to the GUI.
      if(mExperiment.getName() != null) 
        mNameEdit.setText(mExperiment.getName());
      // Caret 0 keeps long values readable from their start; the same holds for the other text
      // fields here.
      mNameEdit.setCaretPosition(0);

      // Assumes the experiment's db index is a valid position in the combo list.
      mDbCombo.setSelectedIndex(mExperiment.getDb());

      if(mExperiment.getExpDirname() != null) 
        mDirectoryEdit.setText(mExperiment.getExpDirname());
      mDirectoryEdit.setCaretPosition(0);        

      if(mExperiment.getDescription() != null)      
      mDescriptionTextArea.setText(mExperiment.getDescription());                      
    }
    else {
      // Set default values.
      mNameEdit.setText(((MScan)mParent).nextExperimentName("New experiment"));       
      mNameEdit.setCaretPosition(0);
    
      // Set default database.
      mDbCombo.setSelectedIndex(mConfig.mDb);
      // The explicit setFileFormats call fills the format list for the default engine even if
      // selecting the index raises no combo event.
      mDbEngineCombo.setSelectedIndex(mConfig.mDbEngine);
      setFileFormats(mConfig.mDbEngine);
    }
  }    

  /**
   * Returns a new experiment, or null after showing an error when the scan throws or finds no
   * samples. A non-empty Directory field selects a scan; an empty one gives a "Group 1" holding
   * one "Sample 1" that uses the engine's default file format.
   */
  private Experiment createExperiment() {
    Experiment exp = null;
    SamplesGroup group = null;
    Sample sample = null;
    ArrayList file_formats = null;
    String def_dir = null;    

    // Check if a directory name was entered.
    def_dir = mDirectoryEdit.getText().trim();
    // Text made only of spaces counts as empty after the trim, so it leads to a void experiment.
    if(def_dir.length() != 0) {
      // Create a new experiment by using a directory name.
      try {
        // Get all input file formats for the selected search engine.
        if(((String)mFileFormatCombo.getSelectedItem()).startsWith("All"))
          file_formats = MsMsFileTools.getFileFormats(mDbEngineCombo.getSelectedIndex(),MsMsFileTools.SEQUENCES_TRUE,MsMsFileTools.SPECTRA_ANY);                    
        else {
          // Create the selected file format.
          file_formats = new ArrayList<>(1);                    
          // With a single format selected, the scan receives a one-element list holding just that
          // format.
          file_formats.add(MsMsFileTools.getFileFormat((String)mFileFormatCombo.getSelectedItem()));          
        }         
      
        // Create the experiment structure from the given directory.
        exp = Experiment.createFromDir(mNameEdit.getText().trim(),new File(def_dir),file_formats,mCreateModeCombo.getSelectedIndex());
        
        // A scan that succeeds but yields zero samples is reported as an empty directory and
        // treated as a failure.
        if(exp.getSamplesCount() == 0) {
          MScanGuiTools.showInternalMessageDialog(mParent,"The selected directory is empty!",
                                   mParent.getAppName() + " error",JOptionPane.ERROR_MESSAGE);
          exp = null;
        }                                  
      } 
      catch(MScanException exception) {
        MScanGuiTools.showInternalMessageDialog(mParent,exception.toString(),
                                 mParent.getAppName() + " error",JOptionPane.ERROR_MESSAGE);
        // The message shows the exception text; returning null keeps the dialog open in the
        // caller.
        exp = null;      
      }
    }        
    // Create a void experiment.
    else {
      exp = new Experiment(mNameEdit.getText().trim());
      exp.setDb(mDbCombo.getSelectedIndex());
      group = new SamplesGroup("Group 1");
      exp.addGroup(group);
      sample = new Sample("Sample 1");
      sample.getHeader().setFileFormat(MsMsFileTools.getDefaultFileFormat(mDbEngineCombo.getSelectedIndex()));
      group.addSample(sample);
    }    

    return exp;  
  }

  /**
   * Writes the two RT edits into every sample of every group: slot 0 gets the minimum and slot 1
   * the maximum. Values are read at call time, and an experiment with no groups is left as it is.
   */
  public void setRtRanges(Experiment exp) {    
    SamplesGroup group = null;

    // Set the RT range (0 - minimum, 1 - maximum) of all samples.
    for(int i=0; i < exp.getGroupsCount(); i++) {
      group = exp.getGroup(i);
      for(int j=0; j < group.getSamplesCount(); j++) {
        group.getSample(j).setRtRange(0,mRtMinEdit.getValue());
        group.getSample(j).setRtRange(1,mRtMaxEdit.getValue());
      }
    }
  }  

// *** Implemented or overriden methods. ***
  public void updateIndex() {
    // Re-reads the parent's current experiment and refills the form; the constructor calls it
    // after building the widgets. In create mode the fields come from defaults, not from that
    // experiment.
    mExperiment = ((MScan)mParent).mExperiment;
    setExperimentProperties();
  }      
  
// *** Auxiliary methods. ***
  private void setFileFormats(int db_engine) {
    String format_names[] = null;

    // Clears the list first so it holds only the formats of the new engine.
    mFileFormatCombo.removeAllItems();

    // Get file formats for the selected database engine.
    format_names = MsMsFileTools.getFileFormatNames(db_engine,MsMsFileTools.SEQUENCES_TRUE,MsMsFileTools.SPECTRA_ANY,(db_engine != DbEngineScoring.DB_ENGINE_OTHER && db_engine != DbEngineScoring.DB_ENGINE_NONE));
    // A null result leaves the combo empty. The last flag passed to the lookup is false only for
    // the OTHER and NONE engines.
    if(format_names != null) {
      for(int i=0; i < format_names.length; i++)        
        mFileFormatCombo.addItem(format_names[i]); 
    }  
  }    
  
  /**
   * Builds an info box with name and database, a tab set, and the button row, then hands the panel
   * to setFrame. The tab set holds Files in create mode only, then LC & IEF and Description.
   */
  private void doGui() {
    JPanel info_pan = null, dir_pan = null, file_pan = null, desc_pan = null, ranges_pan = null, content_pan = null;
    JLabel lab = null;
    JPanel row_pan = null;
    JTabbedPane tabs = null;   
    
    // Create the experiment info fields.
    info_pan = MScanGuiTools.createBoxLayoutYPanel("Experiment info:");

    info_pan.add(row_pan = MScanGuiTools.createBoxLayoutXPanel(560,25));
    row_pan.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(lab = new JLabel("Name:"),90,20);
    row_pan.add(lab);
    mNameEdit = new JTextField();
    MScanGuiTools.setSize(mNameEdit,460,20);
    row_pan.add(mNameEdit);

    info_pan.add(row_pan = MScanGuiTools.createBoxLayoutXPanel(560,25));
    row_pan.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(lab = new JLabel("Database:"),90,20);
    row_pan.add(lab);
    mDbCombo = new JComboBox(DbTools.getDbNames(true));
    mDbCombo.addActionListener(this);    
    MScanGuiTools.setSize(mDbCombo,160,20);
    row_pan.add(mDbCombo);
    
    // Create the experiment directory fields.
    dir_pan = MScanGuiTools.createBoxLayoutYPanel();
    file_pan = MScanGuiTools.createBoxLayoutYPanel("Experiment files:");
    dir_pan.add(file_pan);
        
    file_pan.add(row_pan = MScanGuiTools.createBoxLayoutXPanel(560, 25));
    row_pan.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(lab = new JLabel("Directory:"),90,20);
    row_pan.add(lab);
    mDirectoryEdit = new JTextField();    
    // 431 leaves room in the 560-wide row for the label, the gaps and the Get button.
    MScanGuiTools.setSize(mDirectoryEdit,431,20);
    row_pan.add(mDirectoryEdit);        
    row_pan.add(Box.createRigidArea(new Dimension(5,20))); 
    mDirectoryButton = MScanGuiTools.createButton("open","Get",null,null,null,false,false,this);
    row_pan.add(mDirectoryButton);    

    file_pan.add(row_pan = MScanGuiTools.createBoxLayoutXPanel(560,25));
    row_pan.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(lab = new JLabel("Search engine:"),90,20);     
    row_pan.add(lab);
    mDbEngineCombo = new JComboBox(DbEngineScoring.getDbEngineNames());
    // Disabled by a config flag, in which case the engine stays at the config default set in
    // create mode.
    mDbEngineCombo.setEnabled(!mConfig.mMascotOnly);    
    mDbEngineCombo.addActionListener(this);    
    MScanGuiTools.setSize(mDbEngineCombo,160,20);
    row_pan.add(mDbEngineCombo);        

    row_pan.add(Box.createRigidArea(new Dimension(50,20))); 
    MScanGuiTools.setSize(lab = new JLabel("File format:"),90,20);     
    row_pan.add(lab);
    mFileFormatCombo = new JComboBox();
    MScanGuiTools.setSize(mFileFormatCombo,160,20);
    row_pan.add(mFileFormatCombo);      
        
    file_pan.add(row_pan = MScanGuiTools.createBoxLayoutXPanel(560, 25));
    row_pan.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(lab = new JLabel("Search for:"),90,20);
    row_pan.add(lab);
    mCreateModeCombo = new JComboBox(Experiment.CREATE_MODE_STR);
    MScanGuiTools.setSize(mCreateModeCombo, 160, 20);
    row_pan.add(mCreateModeCombo);        
    
    // Create the experiment description fields.
    desc_pan = MScanGuiTools.createBoxLayoutYPanel("Experiment description:");
       
    mDescriptionTextArea = new JTextArea();
    MScanGuiTools.setSize(mDescriptionTextArea,550,80);
    desc_pan.add(new JScrollPane(mDescriptionTextArea));
    
    // Create the ranges fields.
    ranges_pan = MScanGuiTools.createBoxLayoutYPanel();
    file_pan = MScanGuiTools.createBoxLayoutYPanel("Ranges:");
    ranges_pan.add(file_pan);
    
    file_pan.add(row_pan = MScanGuiTools.createBoxLayoutXPanel(560, 25));
    row_pan.add(Box.createRigidArea(new Dimension(5,20)));
    MScanGuiTools.setSize(lab = new JLabel("RT range:"),90,20);
    row_pan.add(lab);
    // Both RT edits are doubles that start at 0 and accept values from 0 up to positive infinity.
    mRtMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,0.0,0.0,Double.POSITIVE_INFINITY);
    MScanGuiTools.setSize(mRtMinEdit, 50, 20);      
    row_pan.add(mRtMinEdit);
    MScanGuiTools.setSize(lab = new JLabel("-"),20,20);
    lab.setHorizontalAlignment(SwingConstants.CENTER);
    row_pan.add(lab);
    mRtMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,0.0,0.0,Double.POSITIVE_INFINITY);    
    MScanGuiTools.setSize(mRtMaxEdit, 50, 20);    
    row_pan.add(mRtMaxEdit);
    row_pan.add(Box.createHorizontalGlue());    
    mSetRtButton = new JButton("Set sample ranges");
    mSetRtButton.addActionListener(this);    
    MScanGuiTools.setSize(mSetRtButton, 150, 20);        
    row_pan.add(mSetRtButton);
    row_pan.add(Box.createRigidArea(new Dimension(5,20)));            

    // Create tabs for groups of the components.
    tabs = new JTabbedPane();   
    // The Files tab exists only in create mode, because createExperiment is the only code that
    // reads the directory, engine, format and search-mode fields.
    if(mCreateMode)
      tabs.addTab("Files",dir_pan);
    tabs.addTab("LC & IEF",ranges_pan);
    tabs.addTab("Description", desc_pan);
    
    // Create the buttons panel.
    mDefaultButton = new JButton(mCreateMode ? "Create" : "OK");    
    // The default button's label is also its action command, which actionPerformed matches as
    // "Create" or "OK".
    row_pan = MScanGuiTools.createButtonsPanel(mDefaultButton,new JButton("Close"),this);

    // Create the main panel.
    content_pan = MScanGuiTools.createBoxLayoutYPanel();
    content_pan.add(info_pan); 
    content_pan.add(tabs);
    content_pan.add(Box.createVerticalStrut(5));    
    content_pan.add(row_pan);
    content_pan.add(Box.createVerticalStrut(5));    

    // Show panels.
    getContentPane().add(content_pan);
    setFrameIcon(MScanGuiTools.getImageIcon("exp_prefs"));

    // setFrame runs last, after all content has been added.
    setFrame();
  }

  /**
   * Reapplies the look and feel to every child, then pack resizes the frame to the new component
   * sizes.
   */
  public void updateLookAndFeel() {
    SwingUtilities.updateComponentTreeUI(this);
    pack();
  }    
}
