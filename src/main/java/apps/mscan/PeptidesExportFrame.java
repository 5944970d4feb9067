/*
 * Collects peptide and protein export options in a dialog, copies them into the shared
 * configuration, asks for a target file and runs the export on a background worker. The
 * constructor takes the experiment and configuration from the parent application window. It builds
 * every control from the saved writer settings and titles the frame from the experiment tree
 * selection. actionPerformed reacts to control changes by showing or hiding the format-specific
 * panels. On Save it calls getConfig before opening a file chooser and then starts a
 * PeptidesFileWriterWorker. The worker reports back through workerFinished or workerError, which
 * unlock the GUI, report counts or the error, and close the dialog.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.io.PeptidesFileWriterConfig;
import ixvevo.ms.msms.io.PeptidesFileWriterWorker;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.threads.MScanWorker;

/**
 * Registers itself as the worker listener, so the export worker started from Save calls back into
 * workerFinished or workerError on completion.
 */
public final class PeptidesExportFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
  /**
   * Experiment taken from the parent at construction. It supplies fixed PTM names and protein-info
   * availability, and it is handed to the export worker.
   */
  protected Experiment  mExperiment = null;
  /**
   * Group and sample indexes start at -1 and are overwritten by updateIndex from the experiment
   * tree selection. The worker and getFixedPtmNames use them whatever the state of the
   * selection-only checkbox.
   */
  protected int mGroup = -1;
  protected int mSample = -1;
  /**
   * Shared application configuration. The controls are initialised from its writer config, and
   * getConfig writes them back. The Save handler also stores the last used directories and table
   * file format here.
   */
  protected MScanConfig mConfig = null;    
  
  private String[] mModsList = null;   
  /**
   * The selected index is stored directly as the format code in getConfig and restored from it in
   * doGui. The item order returned by getFormats therefore has to match the FORMAT_ constants.
   */
  private JComboBox mFormatCombo = null;
  private JCheckBox mSelectedOnlyCheck = null;
  private JPanel mPeptidesPanel = null;
  private JPanel mMSparkyPanel = null;
  private JPanel mSortPanel = null;
  private JPanel mProteinsPanel = null;
  /**
   * Although it edits a double, getConfig truncates its value to int. For example, 12.7 is stored
   * as a threshold of 12.
   */
  private MScanNumberEdit mScoreEdit = null;
  private MScanNumberEdit mRtMinEdit = null;  
  private MScanNumberEdit mRtMaxEdit = null;  
  private MScanNumberEdit mMzMinEdit = null;
  private MScanNumberEdit mMzMaxEdit = null;  
  private JCheckBox mRtSubrangeCheck = null;
  private JCheckBox mMzSubrangeCheck = null;
  private JCheckBox mNACheck = null;
  private JCheckBox mMSparkyLabelProteinCheck = null;  
  private JCheckBox mMSparkyLabelChargeCheck = null;  
  private JCheckBox mMSparkyLabelRtCheck = null;  
  /**
   * Integer edit limited to 0..5. It is disabled whenever the Auto checkbox next to it is
   * selected.
   */
  private MScanNumberEdit mMSparkyPeaksCountEdit = null;
  private JCheckBox mMSparkyPeaksCountCheck = null;
  private JCheckBox mMSparkyRemoveModsCheck = null;    
  /**
   * Merge charge states. While it is selected the two m/z checkboxes are disabled, and getConfig
   * then stores both m/z columns as off.
   */
  private JCheckBox mSingleQueryCheck = null;
  private JCheckBox mMassCheck = null;
  private JCheckBox mExpMassCheck = null;
  private JCheckBox mMzCheck = null;
  private JCheckBox mExpMzCheck = null; 
  private JCheckBox mRtCheck = null;
  private JCheckBox mRelRtCheck = null;
  private JCheckBox mScoreCheck = null;
  private JCheckBox mQValueCheck = null;
  private JCheckBox mPEPCheck = null;  
  private JCheckBox mSequenceCheck = null;  
  private JCheckBox mProteinIdCheck = null;  
  private JCheckBox mProteinNameCheck = null; 
  private JCheckBox mIpCheck = null; 
  private JCheckBox mProteinsSameSetCheck = null;
  private JCheckBox mProteinsPeptidesCheck = null;
  private JCheckBox mProteinsCoverageCheck = null;
  private JCheckBox mProteinsScoreCheck = null;
  private JCheckBox mProteinsNameCheck = null;
  private JCheckBox mProteinsIdCheck = null;
  private JCheckBox mProteinsPeptidesCountCheck = null;
  private JCheckBox mProteinsMassCheck = null;
  private JCheckBox mProteinsGeneCheck = null;
  private JCheckBox mProteinsOrganismCheck = null;
  /**
   * Its selected index is stored as the sort mode, so it relies on the same index-to-constant
   * correspondence as the format combo.
   */
  private JComboBox mSortCombo = null;  
  
  /**
   * Field assignment order matters here. mExperiment and mConfig must be set before doGui reads
   * them, and doGui must run before updateIndex, which reads mSelectedOnlyCheck.
   */
  public PeptidesExportFrame(MScanDesktopPane desktop)  
  {
    super(desktop, "Export peptides list", false, true, false, false, false, true);
    this.mExperiment =  ((MScan)this.mParent).mExperiment;
    this.mConfig = ((MScan)this.mParent).mConfig;
    this.doGui();
    this.setFrameIcon(MScanGuiTools.getImageIcon("export"));
    this.updateIndex();
    // Key used by the frame's help support for this dialog.
    mHelpString = "pep_export_list";
  }
  
  /**
   * Handles the Save command first and then tells control events apart by their source. Anything
   * else, such as Cancel, is passed to the superclass handler.
   */
  public void actionPerformed(ActionEvent event) 
  {
    if(event.getActionCommand().equals("Save"))
    {
      int format;
      String fname = null;      
      MScanJFileChooser fc = null;
      // Copies the controls into the config first, so the format test below sees the combo's
      // current choice and not the last saved one.
      getConfig();
      // format 1 writes MSparky labels, the others are spreadsheets
      if(mConfig.mPeptidesWriterConfig.mFormat != PeptidesFileWriterConfig.FORMAT_SPARKY)
      {
        // The spreadsheet chooser opens in the last text directory with the last table file format
        // preselected. Append is turned off for spreadsheet output.
        fc = MScanSpreadsheetFileWriter.getFileChooser(mConfig.mTxtDir, false, mConfig.mTableFileFormat);
        fc.setAppendOption(false);        
        // On cancel fname stays null and nothing is exported.
        if(fc.showSaveDialog(this) == MScanJFileChooser.APPROVE_OPTION)
        {
          fname = fc.getSelectedFileWithExt().getPath();
          mConfig.mTxtDir = fc.getSelectedFileWithExt().getParent();
          // The chosen file format is remembered both as the global table format and as the
          // peptides writer format, so the next spreadsheet export starts from it.
          mConfig.mTableFileFormat = (format = fc.getFileFormat());
          mConfig.mPeptidesWriterConfig.mPeptidesFormat = format;
        }
      }
      else
      {
        // The labels-file chooser offers an append choice. That choice is copied into the writer
        // config below, so labels can be added to an existing file.
        fc = new MScanJFileChooser(this.mConfig.mSparkyDir, true);
        fc.setFileFilter(new MScanJFileFilter(".4sparky.dat", 
          "MSparky labels file (*.4sparky.dat)", true));              
        if(fc.showSaveDialog(this) == MScanJFileChooser.APPROVE_OPTION)
        {
          fname = fc.getSelectedFileWithExt().getPath();          
          mConfig.mPeptidesWriterConfig.mAppend = fc.getAppend(); 
          mConfig.mSparkyDir = fc.getSelectedFileWithExt().getParent();
        }
      }
      // Nothing else happens unless a chooser returned a name.
      if(fname != null)
      {
        // Hides the dialog and activates the glass panel to block the GUI during the export. The
        // matching unlockGui call is made by the worker callbacks.
        this.setVisible(false);
        this.mGlassPanel.activate(true, true);        
        // The worker is given mConfig's writer config, the current group and sample indexes, the
        // RT predictor and the pI index, all read at this moment.
        PeptidesFileWriterWorker worker = 
          new PeptidesFileWriterWorker(this.mParent, 
            fname, 
            this.mConfig.mPeptidesWriterConfig,
            this.mExperiment,             
            this.mGroup,
            this.mSample,
            this.mConfig.mRTPredictor,
            this.mConfig.mIpIndex);   
        // Without this registration neither workerFinished nor workerError would be called, and
        // the dialog would never close.
        worker.addWorkerListener(this);
        // The status bar is set to a 0..100 range with an initial message before start, so
        // progress shows from the first update.
        worker.mStatusBar.setRange(0, 100);
        worker.mStatusBar.setStatus("Getting peptides...", 0);        
        worker.start();          
      }
    }
    else if(event.getSource() == mFormatCombo)
    {
      // Each flag is set by comparing the selected item's text with one format name, so at most
      // one of msp, pept and prot is true.
      boolean msp, pept, prot;
      msp = ((String)mFormatCombo.getSelectedItem()).equals(PeptidesFileWriterConfig.getFormatName(PeptidesFileWriterConfig.FORMAT_SPARKY));
      pept = ((String)mFormatCombo.getSelectedItem()).equals(PeptidesFileWriterConfig.getFormatName(PeptidesFileWriterConfig.FORMAT_PEPTIDES));      
      prot = ((String)mFormatCombo.getSelectedItem())
        .equals(PeptidesFileWriterConfig.getFormatName(PeptidesFileWriterConfig.FORMAT_PROTEINS));
      this.mMSparkyPanel.setVisible(msp);
      // The peptide settings panel also appears in protein format, but only when the peptides list
      // is to be exported with the proteins.
      this.mPeptidesPanel.setVisible(pept || (prot && this.mProteinsPeptidesCheck.isSelected()));
      this.mProteinsPanel.setVisible(prot);
      // Repacks so the frame shrinks or grows to the panels that are now visible.
      pack();
      // Protein format always forces merging on. Peptides format restores the value saved at the
      // last getConfig, not the box's current state. For example, if mPeptideMergeCharges is
      // false, switching Proteins back to Peptides clears the box. Every other format clears it.
      mSingleQueryCheck.setSelected((pept && this.mConfig.mPeptidesWriterConfig.mPeptideMergeCharges) || prot);
      // Keeps the m/z columns disabled while charges are merged. getConfig relies on the enabled
      // state to drop them.
      mMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
      mExpMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
    }
    else if(event.getSource() == mRtSubrangeCheck)
    {
      // The RT limits are editable only while the RT subrange is on. The m/z branch below follows
      // the same rule.
      mRtMinEdit.setEnabled(mRtSubrangeCheck.isSelected());
      mRtMaxEdit.setEnabled(mRtSubrangeCheck.isSelected());
    }    
    else if(event.getSource() == mMzSubrangeCheck)
    {
      mMzMinEdit.setEnabled(mMzSubrangeCheck.isSelected());
      mMzMaxEdit.setEnabled(mMzSubrangeCheck.isSelected());
    }
    else if((event.getSource() == mMSparkyPeaksCountCheck) && (mMSparkyPeaksCountEdit != null))
    {
      // Auto peak count disables the manual count, which stays stored in the config anyway.
      mMSparkyPeaksCountEdit.setEnabled(!mMSparkyPeaksCountCheck.isSelected());        
    }
    else if(event.getSource() == mProteinsPeptidesCheck)
    {      
      // Exporting the peptide list shows the peptide panel and forces merging on. Unchecking it
      // falls back to the saved merge setting.
      this.mPeptidesPanel.setVisible(mProteinsPeptidesCheck.isSelected());      
      mSingleQueryCheck.setSelected(this.mConfig.mPeptidesWriterConfig.mPeptideMergeCharges || 
        mProteinsPeptidesCheck.isSelected());
      mMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
      mExpMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
      // Repacks because the peptide panel's visibility may have changed.
      pack();
    }
    else if(event.getSource() == mSingleQueryCheck)
    {      
      mMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
      mExpMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
    }
    else if(event.getSource() == mSelectedOnlyCheck)
    {
      // Only the frame title changes here. mGroup and mSample are refreshed from the tree
      // selection either way.
      this.updateIndex();
    }
    else super.actionPerformed(event);    
  }
  
  public void workerFinished(MScanWorker worker)
  {
    // The three counts are read from the worker before the GUI is unlocked and the dialog closed.
    int exportedPeptides = ((PeptidesFileWriterWorker)worker).getSavedPeptides();
    int exportedProteins = ((PeptidesFileWriterWorker)worker).getSavedProteins();
    int exportedQueries = ((PeptidesFileWriterWorker)worker).getSavedQueries();
    worker.unlockGui();
    // The message is shown only if the worker asks for it. The dialog is closed in both cases.
    if(((PeptidesFileWriterWorker)worker).isShowMsg())
    {
      if(this.mConfig.mPeptidesWriterConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PROTEINS)
      {
        // Without the peptides list, the protein export reports 0 peptides and 0 queries whatever
        // the worker counted.
        if(!this.mConfig.mPeptidesWriterConfig.mProteinPeptidesList)
          exportedPeptides = exportedQueries = 0;
        MScanGuiTools.showInternalMessageDialog(this,
          "Number of saved proteins: " + exportedProteins +
          "\nNumber of saved peptides: " + exportedPeptides +
          "\nNumber of saved queries: " + exportedQueries,
          this.mParent.getAppName(), JOptionPane.INFORMATION_MESSAGE, null);
      }
      else 
      {
        // With merged charge states the query count shown equals the peptide count. For example,
        // 40 peptides and 55 queries are reported as 40 and 40.
        exportedQueries = this.mConfig.mPeptidesWriterConfig.mPeptideMergeCharges ? 
          exportedPeptides : exportedQueries;
        MScanGuiTools.showInternalMessageDialog(this,
          "Number of saved peptides: " + exportedPeptides + "\n" +
          "Number of saved queries: " + exportedQueries,
          this.mParent.getAppName(), JOptionPane.INFORMATION_MESSAGE, null);
      }      
    }
    closeDialog();    
  }
  
  /**
   * Unlocks and closes first, then shows the error relative to the parent window, because this
   * dialog is gone by then.
   */
  public void workerError(MScanWorker worker, MScanException e)
  {
    worker.unlockGui();
    closeDialog();    
    MScanGuiTools.showInternalMessageDialog(mParent, e.toString(), 
      mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);    
  }  
  
  /**
   * Copies every control into mConfig's writer config. It must run before the worker is created,
   * and the Save handler calls it before choosing the file type. The m/z columns count only when
   * their checkbox is both enabled and selected. The score is truncated to int. Fixed PTM names
   * are taken from the experiment for the current group and sample.
   */
  private void getConfig()
  {    
    mConfig.mPeptidesWriterConfig.mFormat = mFormatCombo.getSelectedIndex();
    mConfig.mPeptidesWriterConfig.mSortMode = mSortCombo.getSelectedIndex();
    mConfig.mPeptidesWriterConfig.mRtSubrange = mRtSubrangeCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mRtMin = mRtMinEdit.getValue();
    mConfig.mPeptidesWriterConfig.mRtMax = mRtMaxEdit.getValue();
    mConfig.mPeptidesWriterConfig.mMzSubrange = mMzSubrangeCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mMzMin = mMzMinEdit.getValue();
    mConfig.mPeptidesWriterConfig.mMzMax = mMzMaxEdit.getValue();
    mConfig.mPeptidesWriterConfig.mExcludeNA = mNACheck.isSelected();
    mConfig.mPeptidesWriterConfig.mScoreThreshold = (int)mScoreEdit.getValue();
    mConfig.mPeptidesWriterConfig.mPeptideMergeCharges = mSingleQueryCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptideMass = mMassCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptideExpMass = mExpMassCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptideMz = mMzCheck.isEnabled() && mMzCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptideExpMz = mExpMzCheck.isEnabled() && mExpMzCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptideRt = mRtCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptideRtPred = mRelRtCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptideScore = mScoreCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptideQValue = mQValueCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptidePEP = mPEPCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptideSequence = mSequenceCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptideProteinId = mProteinIdCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptideProteinName = mProteinNameCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mPeptideIp = mIpCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mMSparkyLabelProtein = mMSparkyLabelProteinCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mMSparkyLabelCharge = mMSparkyLabelChargeCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mMSparkyLabelRt = mMSparkyLabelRtCheck.isSelected();    
    mConfig.mPeptidesWriterConfig.mMSparkyRemoveEqualModified = mMSparkyRemoveModsCheck.isSelected(); 
    mConfig.mPeptidesWriterConfig.mMSparkyAutoPeaksCount = mMSparkyPeaksCountCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mMSparkyPeaksCount = (int)mMSparkyPeaksCountEdit.getValue();
    mConfig.mPeptidesWriterConfig.mProteinMergeSameSet = mProteinsSameSetCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mProteinId = mProteinsIdCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mProteinName = mProteinsNameCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mProteinOrganism = mProteinsOrganismCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mProteinGene = mProteinsGeneCheck.isSelected();    
    mConfig.mPeptidesWriterConfig.mProteinMass = mProteinsMassCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mProteinScore = mProteinsScoreCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mProteinCoverage = mProteinsCoverageCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mProteinPeptidesCount = mProteinsPeptidesCountCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mProteinPeptidesList = mProteinsPeptidesCheck.isSelected();
    mConfig.mPeptidesWriterConfig.mFixedMods = this.mExperiment.getFixedPtmNames(mGroup, mSample);         
    mConfig.mPeptidesWriterConfig.mSelectedOnly = mSelectedOnlyCheck.isSelected();
  }
  
  /**
   * Builds the frame from top to bottom: file format, ranges, score, sort, then the
   * format-specific panels and the buttons. Each control starts from the saved writer config
   * value.
   */
  private void doGui()
  {            
    JPanel filePanel, mainPanel;
    JPanel hlp, hlp2;
    JLabel formatLabel, peaksLabel;
    JLabel rangeLabel1, rangeLabel2;
    JPanel buttonsPanel;
    
    filePanel = MScanGuiTools.createBoxLayoutYPanel("File format:");  
    filePanel.add(hlp = MScanGuiTools.createBoxLayoutXPanel(365, 25));   
    hlp.add(Box.createRigidArea(new Dimension(5, 20)));    
    MScanGuiTools.setSize(formatLabel = new JLabel("Select output file format:"), 180, 20);    
    hlp.add(formatLabel);    
    mFormatCombo = new JComboBox(PeptidesFileWriterConfig.getFormats());    
    MScanGuiTools.forceHeavyWeight(mFormatCombo);
    MScanGuiTools.setSize(mFormatCombo, 180, 20); 
    // The index is set before the listener is attached, so this initial selection does not run the
    // format-change handler.
    mFormatCombo.setSelectedIndex(mConfig.mPeptidesWriterConfig.mFormat);
    mFormatCombo.addActionListener(this);    
    hlp.add(mFormatCombo); 
    //selected only
    filePanel.add(hlp = MScanGuiTools.createBoxLayoutXPanel(365, 25));    
    mSelectedOnlyCheck = new JCheckBox("Export only current selection");
    MScanGuiTools.setSize(mSelectedOnlyCheck, 300, 20);
    mSelectedOnlyCheck.setSelected(mConfig.mPeptidesWriterConfig.mSelectedOnly);
    mSelectedOnlyCheck.addActionListener(this);
    hlp.add(mSelectedOnlyCheck);
    
    //ranges   
    JPanel hlp3 = new JPanel();
    hlp3.setLayout(new BoxLayout(hlp3, BoxLayout.Y_AXIS));
    hlp3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Ranges:"));
    
    JPanel rangePanel = new JPanel();
    rangePanel.setLayout(new BoxLayout(rangePanel, BoxLayout.X_AXIS));    
        
    mRtSubrangeCheck = new JCheckBox("RT range:");
    mRtSubrangeCheck.addActionListener(this);
    mRtSubrangeCheck.setSelected(mConfig.mPeptidesWriterConfig.mRtSubrange);
    mRtSubrangeCheck.setMaximumSize(new Dimension(85, 20));
    mRtSubrangeCheck.setPreferredSize(new Dimension(85, 20));
    mRtSubrangeCheck.setMinimumSize(new Dimension(85,20));
    rangePanel.add(mRtSubrangeCheck);
    // RT limits accept 0 up to positive infinity. They are editable only if the saved RT subrange
    // flag is on.
    mRtMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, mConfig.mPeptidesWriterConfig.mRtMin, 0, Double.POSITIVE_INFINITY);  
    mRtMinEdit.setEnabled(mConfig.mPeptidesWriterConfig.mRtSubrange);
    mRtMinEdit.setMaximumSize(new Dimension(40,20));
    mRtMinEdit.setPreferredSize(new Dimension(40,20));
    mRtMinEdit.setMinimumSize(new Dimension(40,20));
    mRtMinEdit.setHorizontalAlignment(SwingConstants.RIGHT);
    rangePanel.add(mRtMinEdit);
    rangeLabel1 = new JLabel("-");
    rangeLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    rangeLabel1.setMinimumSize(new Dimension(10,20));
    rangeLabel1.setPreferredSize(new Dimension(10,20));
    rangeLabel1.setMaximumSize(new Dimension(10,20));
    rangePanel.add(rangeLabel1);
    mRtMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, mConfig.mPeptidesWriterConfig.mRtMax, 0, Double.POSITIVE_INFINITY);   
    mRtMaxEdit.setEnabled(mConfig.mPeptidesWriterConfig.mRtSubrange);
    mRtMaxEdit.setMaximumSize(new Dimension(40,20));
    mRtMaxEdit.setPreferredSize(new Dimension(40,20));
    mRtMaxEdit.setMinimumSize(new Dimension(40,20));
    mRtMaxEdit.setHorizontalAlignment(SwingConstants.RIGHT);    
    rangePanel.add(mRtMaxEdit);        
    
    // Spacer separating the RT range from the m/z range in the same row.
    rangePanel.add(Box.createRigidArea(new Dimension(10,20)));    
    
    mMzSubrangeCheck = new JCheckBox("m/z range:");
    mMzSubrangeCheck.addActionListener(this);
    mMzSubrangeCheck.setSelected(mConfig.mPeptidesWriterConfig.mMzSubrange);
    mMzSubrangeCheck.setMaximumSize(new Dimension(85, 20));
    mMzSubrangeCheck.setPreferredSize(new Dimension(85, 20));
    mMzSubrangeCheck.setMinimumSize(new Dimension(85,20));
    rangePanel.add(mMzSubrangeCheck);
    // The m/z limits follow the same 0..infinity range and enabling rule as the RT limits.
    mMzMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, mConfig.mPeptidesWriterConfig.mMzMin, 0, Double.POSITIVE_INFINITY);  
    mMzMinEdit.setEnabled(mConfig.mPeptidesWriterConfig.mMzSubrange);
    mMzMinEdit.setMaximumSize(new Dimension(40,20));
    mMzMinEdit.setPreferredSize(new Dimension(40,20));
    mMzMinEdit.setMinimumSize(new Dimension(40,20));
    mMzMinEdit.setHorizontalAlignment(SwingConstants.RIGHT);
    rangePanel.add(mMzMinEdit);
    rangeLabel2 = new JLabel("-");
    rangeLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    rangeLabel2.setMinimumSize(new Dimension(10,20));
    rangeLabel2.setPreferredSize(new Dimension(10,20));
    rangeLabel2.setMaximumSize(new Dimension(10,20));
    rangePanel.add(rangeLabel2);
    mMzMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, mConfig.mPeptidesWriterConfig.mMzMax, 0, Double.POSITIVE_INFINITY);   
    mMzMaxEdit.setEnabled(mConfig.mPeptidesWriterConfig.mMzSubrange);
    mMzMaxEdit.setMaximumSize(new Dimension(40,20));
    mMzMaxEdit.setPreferredSize(new Dimension(40,20));
    mMzMaxEdit.setMinimumSize(new Dimension(40,20));
    mMzMaxEdit.setHorizontalAlignment(SwingConstants.RIGHT);    
    rangePanel.add(mMzMaxEdit);
    
    // Fixing all three sizes keeps the BoxLayout row at 365 by 25 regardless of its contents.
    rangePanel.setPreferredSize(new Dimension(365,25));
    rangePanel.setMinimumSize(new Dimension(365,25));
    rangePanel.setMaximumSize(new Dimension(365,25));
    hlp3.add(rangePanel);
    
        // score    
    JPanel scorePanel = new JPanel();
    scorePanel.setLayout(new BoxLayout(scorePanel, BoxLayout.Y_AXIS));
    scorePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Score:"));
    
    JPanel scoreSubPanel = new JPanel();
    scoreSubPanel.setLayout(new BoxLayout(scoreSubPanel, BoxLayout.X_AXIS));        
    scoreSubPanel.add(Box.createRigidArea(new Dimension(5,20)));    
    JLabel label = new JLabel("Score threshold:"); 
    label.setMinimumSize(new Dimension(130, 20));
    label.setPreferredSize(new Dimension(130, 20));
    label.setMaximumSize(new Dimension(130, 20));
    scoreSubPanel.add(label);    
    // The score threshold edit accepts values from 0 upward.
    mScoreEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, mConfig.mPeptidesWriterConfig.mScoreThreshold, 0, Double.POSITIVE_INFINITY);    
    mScoreEdit.setMaximumSize(new Dimension(40,20));
    mScoreEdit.setPreferredSize(new Dimension(40,20));
    mScoreEdit.setMinimumSize(new Dimension(40,20));
    mScoreEdit.setHorizontalAlignment(SwingConstants.RIGHT);
    scoreSubPanel.add(mScoreEdit);    
    scoreSubPanel.add(Box.createRigidArea(new Dimension(10,20)));    
    // Its state is stored in mExcludeNA by getConfig.
    mNACheck = new JCheckBox("Don't remove N/A peptides");
    mNACheck.setSelected(mConfig.mPeptidesWriterConfig.mExcludeNA);
    mNACheck.setMaximumSize(new Dimension(180,20));
    mNACheck.setPreferredSize(new Dimension(180,20));
    mNACheck.setMinimumSize(new Dimension(180,20));
    scoreSubPanel.add(mNACheck);
    scoreSubPanel.setPreferredSize(new Dimension(365,25));
    scoreSubPanel.setMinimumSize(new Dimension(365,25));
    scoreSubPanel.setMaximumSize(new Dimension(365,25));
    scorePanel.add(scoreSubPanel);
  
    // sorting mode
    mSortPanel = new JPanel();
    BoxLayout boxLayout = new BoxLayout(mSortPanel,BoxLayout.Y_AXIS);
    mSortPanel.setLayout(boxLayout);    
    mSortPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Sort:"));
    
    JPanel p3 = new JPanel();    
    p3.setLayout(new BoxLayout(p3, BoxLayout.X_AXIS));    
    p3.add(Box.createRigidArea(new Dimension(5, 20)));
    label = new JLabel("List sorting mode:");   
    label.setMinimumSize(new Dimension(185, 20));
    label.setPreferredSize(new Dimension(185, 20));
    label.setMaximumSize(new Dimension(185, 20));
    p3.add(label);    
    // Sort choices come from the writer config's SORT_STR array, whose order defines the stored
    // sort mode.
    mSortCombo = new JComboBox(PeptidesFileWriterConfig.SORT_STR);       
    MScanGuiTools.forceHeavyWeight(mSortCombo);
    mSortCombo.addActionListener(this);
    mSortCombo.setSelectedIndex(mConfig.mPeptidesWriterConfig.mSortMode);
    mSortCombo.setMinimumSize(new Dimension(170, 20));
    mSortCombo.setPreferredSize(new Dimension(170, 20));
    mSortCombo.setMaximumSize(new Dimension(170, 20));
    p3.add(mSortCombo);
        
    p3.setPreferredSize(new Dimension(365,25));
    p3.setMinimumSize(new Dimension(365,25));
    p3.setMaximumSize(new Dimension(365,25));
    mSortPanel.add(p3);   
    
    // peptides panel
    mPeptidesPanel = MScanGuiTools.createBoxLayoutYPanel("Peptide settings:"); 
    // Initial visibility uses the same rule as the format-change handler. The panel shows for the
    // peptides format, or for the protein format when the peptides list is exported.
    mPeptidesPanel.setVisible(mConfig.mPeptidesWriterConfig.mFormat == 
      PeptidesFileWriterConfig.FORMAT_PEPTIDES || (mConfig.mPeptidesWriterConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PROTEINS &&
                                                mConfig.mPeptidesWriterConfig.mProteinPeptidesList));
    //peptides: 1st    
    mPeptidesPanel.add(hlp = MScanGuiTools.createBoxLayoutXPanel(365, 25));     
    mSingleQueryCheck = new JCheckBox("Merge charge states");
    MScanGuiTools.setSize(mSingleQueryCheck, 180, 25);
    // Merging starts on if it was saved on or if the protein format is selected, matching what the
    // format-change handler sets.
    mSingleQueryCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideMergeCharges || (
      mConfig.mPeptidesWriterConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PROTEINS));
    mSingleQueryCheck.addActionListener(this);                                                
    hlp.add(mSingleQueryCheck); 
    
    //peptides: 2nd
    mPeptidesPanel.add(hlp = MScanGuiTools.createBoxLayoutXPanel(365, 25));     
    mMassCheck = new JCheckBox("Calc. mass");    
    mMassCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideMass);    
    MScanGuiTools.setSize(mMassCheck, 90, 25);
    hlp.add(mMassCheck);
    mExpMassCheck = new JCheckBox("Exp. mass");    
    mExpMassCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideExpMass);    
    MScanGuiTools.setSize(mExpMassCheck, 90, 25);
    hlp.add(mExpMassCheck);    
    hlp.add(Box.createRigidArea(new Dimension(5, 20)));     
    mMzCheck = new JCheckBox("Calc. m/z");    
    mMzCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideMz);
    // The enabled state follows the merge checkbox, which the protein format may have forced on.
    mMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
    MScanGuiTools.setSize(mMzCheck, 90, 25);
    hlp.add(mMzCheck);
    mExpMzCheck = new JCheckBox("Exp. m/z");    
    mExpMzCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideExpMz);
    // Like the calculated m/z box, it starts disabled whenever merging is on.
    mExpMzCheck.setEnabled(!mSingleQueryCheck.isSelected());
    MScanGuiTools.setSize(mExpMzCheck, 90, 25);    
    hlp.add(mExpMzCheck);
    
    //peptides: 3rd
    mPeptidesPanel.add(hlp = MScanGuiTools.createBoxLayoutXPanel(365, 25));     
    mRtCheck = new JCheckBox("RT");    
    mRtCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideRt);    
    MScanGuiTools.setSize(mRtCheck, 90, 25);
    hlp.add(mRtCheck);
    mRelRtCheck = new JCheckBox("Pred. RT");    
    mRelRtCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideRtPred);    
    MScanGuiTools.setSize(mRelRtCheck, 90, 25);
    hlp.add(mRelRtCheck);
    hlp.add(Box.createRigidArea(new Dimension(5, 20)));     
    mScoreCheck = new JCheckBox("Score");    
    mScoreCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideScore);
    MScanGuiTools.setSize(mScoreCheck, 90, 25);
    hlp.add(mScoreCheck);
    mQValueCheck = new JCheckBox("q-value");    
    mQValueCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideQValue);
    MScanGuiTools.setSize(mQValueCheck, 90, 25);
    hlp.add(mQValueCheck);
    
    //peptides: 4th
    mPeptidesPanel.add(hlp = MScanGuiTools.createBoxLayoutXPanel(365, 25));     
    mPEPCheck = new JCheckBox("PEP");    
    mPEPCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptidePEP);
    // The PEP box is always disabled, so only its saved value reaches the config.
    mPEPCheck.setEnabled(false);
    MScanGuiTools.setSize(mPEPCheck, 90, 25);
    hlp.add(mPEPCheck);
    mSequenceCheck = new JCheckBox("Sequence");    
    mSequenceCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideSequence);
    MScanGuiTools.setSize(mSequenceCheck, 90, 25);
    hlp.add(mSequenceCheck);
    hlp.add(Box.createRigidArea(new Dimension(5, 20)));     
    mProteinIdCheck = new JCheckBox("Prot. ID");    
    MScanGuiTools.setSize(mProteinIdCheck, 90, 25);
    // The protein ID and name columns can only be selected and edited when the dialog opens in
    // peptides format. In any other format they start cleared and disabled, so getConfig stores
    // them as off.
    mProteinIdCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideProteinId && 
      (mConfig.mPeptidesWriterConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PEPTIDES));
    mProteinIdCheck.setEnabled((mConfig.mPeptidesWriterConfig.mFormat == 
      PeptidesFileWriterConfig.FORMAT_PEPTIDES));
    mProteinIdCheck.addActionListener(this);
    hlp.add(mProteinIdCheck);
    mProteinNameCheck = new JCheckBox("Prot. name");    
    MScanGuiTools.setSize(mProteinNameCheck, 90, 25);
    mProteinNameCheck.setEnabled((mConfig.mPeptidesWriterConfig.mFormat == 
      PeptidesFileWriterConfig.FORMAT_PEPTIDES));
    mProteinNameCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideProteinName && 
      (mConfig.mPeptidesWriterConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PEPTIDES));
    hlp.add(mProteinNameCheck);
    
    //peptides: 5th
    mPeptidesPanel.add(hlp = MScanGuiTools.createBoxLayoutXPanel(365, 25));     
    mIpCheck = new JCheckBox("pI");    
    MScanGuiTools.setSize(mIpCheck, 90, 25);
    mIpCheck.setSelected(mConfig.mPeptidesWriterConfig.mPeptideIp);
    hlp.add(mIpCheck);
    
    // msparky panel
    mMSparkyPanel = MScanGuiTools.createBoxLayoutYPanel();
    // The MSparky settings are shown only for the MSparky format.
    mMSparkyPanel.setVisible(mConfig.mPeptidesWriterConfig.mFormat == PeptidesFileWriterConfig.FORMAT_SPARKY);
    
    //msparky: envelope settings
    hlp2 = MScanGuiTools.createBoxLayoutYPanel("Envelope settings:");
    mMSparkyPanel.add(hlp2);    
    hlp2.add(hlp = MScanGuiTools.createBoxLayoutXPanel(365, 25));       
    hlp.add(Box.createRigidArea(new Dimension(5, 20)));       
    MScanGuiTools.setSize(peaksLabel = new JLabel("Number of peaks:"), 130, 20);
    hlp.add(peaksLabel);
    // Peak count is an integer from 0 to 5. It is disabled when the saved config uses the
    // automatic count.
    mMSparkyPeaksCountEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, mConfig.mPeptidesWriterConfig.mMSparkyPeaksCount, 0, 5);
    MScanGuiTools.setSize(mMSparkyPeaksCountEdit, 40, 20);
    mMSparkyPeaksCountEdit.setHorizontalAlignment(SwingConstants.RIGHT);
    mMSparkyPeaksCountEdit.setEnabled(!mConfig.mPeptidesWriterConfig.mMSparkyAutoPeaksCount);
    hlp.add(mMSparkyPeaksCountEdit);
    hlp.add(Box.createRigidArea(new Dimension(10, 20)));
    mMSparkyPeaksCountCheck = new JCheckBox("Auto");
    MScanGuiTools.setSize(mMSparkyPeaksCountCheck, 80, 20);
    mMSparkyPeaksCountCheck.setSelected(mConfig.mPeptidesWriterConfig.mMSparkyAutoPeaksCount);
    mMSparkyPeaksCountCheck.addActionListener(this);
    hlp.add(mMSparkyPeaksCountCheck);
    
    //msparky: label settings
    hlp2 = MScanGuiTools.createBoxLayoutYPanel("Label settings:");
    mMSparkyPanel.add(hlp2);    
    hlp2.add(hlp = MScanGuiTools.createBoxLayoutXPanel(365, 25));     
    mMSparkyLabelProteinCheck = new JCheckBox("Protein ID");
    mMSparkyLabelProteinCheck.setSelected(mConfig.mPeptidesWriterConfig.mMSparkyLabelProtein);
    MScanGuiTools.setSize(mMSparkyLabelProteinCheck, 90, 25);
    hlp.add(mMSparkyLabelProteinCheck);
    mMSparkyLabelChargeCheck = new JCheckBox("Charge stat");
    mMSparkyLabelChargeCheck.setSelected(mConfig.mPeptidesWriterConfig.mMSparkyLabelCharge);
    MScanGuiTools.setSize(mMSparkyLabelChargeCheck, 95, 25);
    hlp.add(mMSparkyLabelChargeCheck);
    mMSparkyLabelRtCheck = new JCheckBox("Retention time");
    mMSparkyLabelRtCheck.setSelected(mConfig.mPeptidesWriterConfig.mMSparkyLabelRt);
    MScanGuiTools.setSize(mMSparkyLabelRtCheck, 180, 25);
    hlp.add(mMSparkyLabelRtCheck);
    
    //msparky: modification settings
    hlp2 = MScanGuiTools.createBoxLayoutYPanel("PTM settings:");
    mMSparkyPanel.add(hlp2);    
    hlp2.add(hlp = MScanGuiTools.createBoxLayoutXPanel(365, 25));     
    mMSparkyRemoveModsCheck = new JCheckBox("Remove peptides with equal sequences and PTM lists");
    MScanGuiTools.setSize(mMSparkyRemoveModsCheck, 360, 20);
    mMSparkyRemoveModsCheck.setSelected(mConfig.mPeptidesWriterConfig.mMSparkyRemoveEqualModified);
    mMSparkyRemoveModsCheck.addActionListener(this);
    hlp.add(mMSparkyRemoveModsCheck);
    
    // protein panel
    mProteinsPanel = MScanGuiTools.createBoxLayoutYPanel("Protein settings:");
    // The protein settings are shown only for the protein format.
    mProteinsPanel.setVisible(mConfig.mPeptidesWriterConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PROTEINS);    
    
    // protein: general settings
    hlp.add(hlp2 = MScanGuiTools.createBoxLayoutXPanel(365, 25));
    mProteinsPanel.add(hlp2);
    mProteinsSameSetCheck = new JCheckBox("Merge proteins matching the same set of peptides");
    MScanGuiTools.setSize(mProteinsSameSetCheck, 365, 25);
    mProteinsSameSetCheck.addActionListener(this);
    mProteinsSameSetCheck.setSelected(mConfig.mPeptidesWriterConfig.mProteinMergeSameSet);
    hlp2.add(mProteinsSameSetCheck);
    hlp2.add(hlp = MScanGuiTools.createBoxLayoutXPanel(365, 25));
    mProteinsPanel.add(hlp);
    mProteinsPeptidesCheck = new JCheckBox("Export peptides list");
    // Its listener shows or hides the peptide panel and forces charge merging while it is checked.
    mProteinsPeptidesCheck.setSelected(mConfig.mPeptidesWriterConfig.mProteinPeptidesList);
    MScanGuiTools.setSize(mProteinsPeptidesCheck, 365, 25);
    mProteinsPeptidesCheck.addActionListener(this);    
    hlp.add(mProteinsPeptidesCheck); 
    hlp.add(hlp2 = MScanGuiTools.createBoxLayoutXPanel(365, 25));
    mProteinsPanel.add(hlp2);
    mProteinsIdCheck = new JCheckBox("ID");
    MScanGuiTools.setSize(mProteinsIdCheck, 90, 25);
    mProteinsIdCheck.setSelected(mConfig.mPeptidesWriterConfig.mProteinId);
    hlp2.add(mProteinsIdCheck);
    mProteinsNameCheck = new JCheckBox("Name");
    MScanGuiTools.setSize(mProteinsNameCheck, 90, 25);
    mProteinsNameCheck.setSelected(mConfig.mPeptidesWriterConfig.mProteinName);
    hlp2.add(mProteinsNameCheck);
    hlp2.add(Box.createRigidArea(new Dimension(5, 20)));
    mProteinsOrganismCheck = new JCheckBox("Organism");
    MScanGuiTools.setSize(mProteinsOrganismCheck, 90, 25);
    mProteinsOrganismCheck.setSelected(mConfig.mPeptidesWriterConfig.mProteinOrganism);
    hlp2.add(mProteinsOrganismCheck);
    mProteinsGeneCheck = new JCheckBox("Gene");
    MScanGuiTools.setSize(mProteinsGeneCheck, 90, 25);
    mProteinsGeneCheck.setSelected(mConfig.mPeptidesWriterConfig.mProteinGene);
    hlp2.add(mProteinsGeneCheck);   
    hlp2.add(hlp = MScanGuiTools.createBoxLayoutXPanel(365, 25));
    mProteinsPanel.add(hlp);
    mProteinsMassCheck = new JCheckBox("Mass");
    MScanGuiTools.setSize(mProteinsMassCheck, 90, 25);
    mProteinsMassCheck.setSelected(mConfig.mPeptidesWriterConfig.mProteinMass);
    hlp.add(mProteinsMassCheck);
    mProteinsScoreCheck = new JCheckBox("Score");
    MScanGuiTools.setSize(mProteinsScoreCheck, 90, 25);
    mProteinsScoreCheck.setSelected(mConfig.mPeptidesWriterConfig.mProteinScore);
    hlp.add(mProteinsScoreCheck);
    hlp.add(Box.createRigidArea(new Dimension(5, 20)));
    mProteinsPeptidesCountCheck = new JCheckBox("Pept. #");
    MScanGuiTools.setSize(mProteinsPeptidesCountCheck, 90, 25);
    mProteinsPeptidesCountCheck.setSelected(mConfig.mPeptidesWriterConfig.mProteinPeptidesCount);
    mProteinsPeptidesCountCheck.addActionListener(this);
    hlp.add(mProteinsPeptidesCountCheck);
    mProteinsCoverageCheck = new JCheckBox("Coverage");
    MScanGuiTools.setSize(mProteinsCoverageCheck, 90, 25);
    // Coverage is offered and kept selected only when the experiment has protein information.
    // Otherwise getConfig stores it as off.
    mProteinsCoverageCheck.setEnabled(this.mExperiment.hasProteinsInfo());
    mProteinsCoverageCheck.setSelected(mConfig.mPeptidesWriterConfig.mProteinCoverage && 
      this.mExperiment.hasProteinsInfo());
    hlp.add(mProteinsCoverageCheck);
    
    // Save becomes the default button. Both buttons report to this frame's actionPerformed, where
    // the "Save" command is matched by text.
    buttonsPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("Save"), new JButton("Cancel"), this);
    
    // The vertical order here is the on-screen order. Format-specific panels that are hidden take
    // no space after pack.
    mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));     
    mainPanel.add(filePanel);     
    mainPanel.add(hlp3);
    mainPanel.add(scorePanel);  
    
    mainPanel.add(mSortPanel);    
    mainPanel.add(mMSparkyPanel);    
    mainPanel.add(mProteinsPanel);
    mainPanel.add(mPeptidesPanel);
    mainPanel.add(Box.createVerticalStrut(5));      
    mainPanel.add(buttonsPanel);
    mainPanel.add(Box.createVerticalStrut(5));   
    getContentPane().add(mainPanel);    
    this.setFrame();
  } 
  
  /**
   * Reads the tree selection as a group and sample pair and always stores it in mGroup and
   * mSample. It assumes the returned array has at least two entries. The title uses those indexes
   * only in selection-only mode; otherwise -1 is passed for both.
   */
  public void updateIndex()
  { 
    int[] indexin = null;
    int[] indexout = null;
    indexin = this.mDesktop.getExperimentTree().getSelection();
    mGroup = indexin[0];
    mSample = indexin[1];
    if(!mSelectedOnlyCheck.isSelected())
    {
      indexout = new int[]{-1, -1};
      this.setTitle(SampleTools.getFrameTitle("Export peptides list: ", this.mExperiment, indexout[0], indexout[1]));
    }
    else this.setTitle(SampleTools.getFrameTitle("Export peptides list: ", this.mExperiment, indexin[0], indexin[1]));
  }
  
  /**
   * Reapplies the current look and feel to every child control, then repacks because component
   * sizes can change with it.
   */
  public void updateLookAndFeel()
  {
    SwingUtilities.updateComponentTreeUI(this);
    pack();
  }
}
