/*
 * Collects false discovery rate settings in an internal dialog and runs q-value estimation on the
 * samples selected in the experiment tree. The constructor builds the widgets, fills them from the
 * application's stored FdrConfig and reads the tree selection into mGroup and mSample. Pressing OK
 * turns the widgets back into an FdrConfig, stores it in the shared application config and starts
 * an FdrWorker, with this frame as its listener. When the worker ends, workerFinished draws the
 * requested plots and marks the experiment modified, or workerError reports the exception; either
 * way the dialog closes.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.fdr.FdrWorker;
import ixvevo.ms.fdr.ml.FdrMlWorkerPercolator;
import ixvevo.ms.fdr.ml.FdrMlWorkerSVM;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

public final class FdrFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener
{
  /**
   * Taken from the owning MScan in the constructor; supplies the samples, their names and the
   * modified flag.
   */
  private Experiment         mExperiment=null;
  /**
   * Group and sample index from the experiment tree selection; -1 until updateIndex runs, and
   * passed as a pair to every sample lookup and title.
   */
  protected int              mGroup=-1;
  protected int              mSample=-1;
  /**
   * Application-wide configuration shared with MScan; OK writes the new FdrConfig into it, so the
   * next dialog starts from the last settings used.
   */
  private MScanConfig          mConfig=null;
  protected JTabbedPane      mTabPanel=null;
  private JComboBox<String>  mDatabaseCombo=null;
  private JCheckBox          mProportionCorrectionCheck=null;
  private JComboBox<String>  mScoreCombo=null;
  private JComboBox<String>  mBothDbCombo=null;
  private JComboBox<String>  mMlCombo=null;
  private JCheckBox          mMergeSamplesCheck=null;
  private JCheckBox          mQueriesNumberPlotCheck=null;
  private JCheckBox          mQueriesScorePlotCheck=null;
  private JCheckBox          mSeparatePlotsCheck=null;
  private MScanNumberEdit      mPlotMinEdit=null;
  private MScanNumberEdit      mPlotMaxEdit=null;
  private JButton            mCloseButton=null;
  private JButton            mOKButton=null;

  public FdrFrame(MScanDesktopPane mscan)
  {
    // Calls the superclass constructor with the parent desktop, the title and a set of boolean
    // frame options.
    super(mscan,"FDR estimation",false,true,false,false,false,true);
    mExperiment=((MScan)mParent).mExperiment;
    mConfig=((MScan)mParent).mConfig;
    // doGui must run before setConfig and updateIndex, because both write to widgets that doGui
    // creates.
    doGui();
    setFrameIcon(MScanGuiTools.getImageIcon("sum"));
    setConfig(mConfig.mFdrConfig);
    updateIndex();
    mHelpString="fdr";
  }

  public void actionPerformed(ActionEvent e)
  {
    // Only the OK button sends "OK"; Cancel and the combo boxes, which also register this frame as
    // listener, go to the superclass handler.
    if(e.getActionCommand().equals("OK"))
    {
      // The dialog is hidden, not closed, while the worker runs; closeDialog is called only from
      // the worker callbacks.
      setVisible(false);
      mGlassPanel.activate(true,true);
      // Saved before the worker is created so the log header and the worker both use the same
      // settings.
      mConfig.mFdrConfig=getConfig();
      mDesktop.setLogFrameVisible(true);
      mDesktop.prepareLogFrame(SampleTools.getFrameTitle("COMPUTING Q-VALUES: ",mExperiment,mGroup,mSample)+mConfig.mFdrConfig);
      // FdrTools picks the worker class from the config; workerFinished tests for the Percolator
      // and SVM subclasses, so the ML setting decides which type comes back.
      FdrWorker worker=FdrTools.createWorker(mParent,mExperiment.getSamples(mGroup,mSample),mConfig.mFdrConfig);
      worker.setProgressArea(mDesktop.getLogArea());
      worker.addWorkerListener(this);
      worker.mStatusBar.setRange(0,100);
      worker.mStatusBar.setStatus("Computing q-values...",0);
      worker.start();
    }
    else
      super.actionPerformed(e);
  }

  public void workerFinished(MScanWorker worker)
  {
    // Every callback unlocks the GUI first, pairing with the glass panel activated when OK was
    // pressed.
    worker.unlockGui();
    // Read from the worker, not from mConfig, so the plot flags match the run that just finished.
    FdrConfig config=((FdrWorker)worker).getConfig();
    List qValuesLists=((FdrWorker)worker).getQValues();
    // A null q-value list skips plotting, but the experiment is still marked modified and the
    // dialog still closes.
    if(qValuesLists!=null && (config.isPlotQueriesNumber() || config.isPlotQueriesScore()))
    {
      String[] samplesNames=mExperiment.getSamplesNames(mGroup,mSample,true);
      // With a single sample and an ML worker, the first-pass q-values are added as a second
      // series with an empty name. For example, names ["S1"] with one q-value list become
      // ["S1",""] with two lists, so the plots compare the result before and after optimization.
      if(samplesNames.length==1 && worker instanceof FdrMlWorkerPercolator)
      {
        qValuesLists.add(((FdrMlWorkerPercolator)worker).getFirstPassQValues().get(0));
        samplesNames=new String[] {samplesNames[0],""};
      }
      else
        if(samplesNames.length==1 && worker instanceof FdrMlWorkerSVM)
        {
          qValuesLists.add(((FdrMlWorkerSVM)worker).getFirstPassQValues().get(0));
          samplesNames=new String[] {samplesNames[0],""};
        }
      if(config.isPlotQueriesNumber())
        FdrTools.plotNumber(mParent,qValuesLists,samplesNames,config);
      if(config.isPlotQueriesScore())
        FdrTools.plotScore(mParent,qValuesLists,samplesNames,config);
    }
    // Set after a successful run whether or not anything was plotted.
    mExperiment.setModified(true);
    ((MScan)mParent).updateGui();
    closeDialog();
  }

  public void workerError(MScanWorker worker,MScanException exception)
  {
    worker.unlockGui();
    // The dialog closes before the message is shown, so the user returns to the main window rather
    // than to the settings.
    closeDialog();
    MScanGuiTools.showInternalMessageDialog(mParent,exception.toString(),mParent.getAppName(),JOptionPane.ERROR_MESSAGE,null);
  }

  /**
   * Combo indices are used directly as the config's integer codes, so the order of names in
   * FdrTools, DbEngineScoring and FdrTools.ML_STR must match those codes.
   */
  private void setConfig(FdrConfig config)
  {
    mDatabaseCombo.setSelectedIndex(config.getDatabase());
    mProportionCorrectionCheck.setSelected(config.isProportionCorrection());
    mScoreCombo.setSelectedIndex(config.getScoreMethod());
    mBothDbCombo.setSelectedIndex(config.getBothDbMethod());
    mMergeSamplesCheck.setSelected(config.isMergeSamples());
    mQueriesNumberPlotCheck.setSelected(config.isPlotQueriesNumber());
    mQueriesScorePlotCheck.setSelected(config.isPlotQueriesScore());
    mSeparatePlotsCheck.setSelected(config.isPlotSeparate());
    mPlotMinEdit.setValue(config.getPlotMin());
    mPlotMaxEdit.setValue(config.getPlotMax());
    mMlCombo.setSelectedIndex(config.getMlAlgorithm());
  }
  private FdrConfig getConfig()
  {
    // Starts from a copy of the stored config so fields without a widget keep their values; each
    // setter below then overrides one field from the dialog.
    FdrConfig config=new FdrConfig(mConfig.mFdrConfig);
    // The decoy protein id comes from the global config, not from this dialog.
    config.setDecoyId(mConfig.mDecoyProteinId);
    config.setDatabase(mDatabaseCombo.getSelectedIndex());
    config.setScoreMethod(mScoreCombo.getSelectedIndex());
    config.setBothDbMethod(mBothDbCombo.getSelectedIndex());
    config.setProportionCorrection(mProportionCorrectionCheck.isSelected());
    config.setMergeSamples(mMergeSamplesCheck.isSelected());
    config.setPlotQueriesNumber(mQueriesNumberPlotCheck.isSelected());
    config.setPlotQueriesScore(mQueriesScorePlotCheck.isSelected());
    config.setPlotSeparate(mSeparatePlotsCheck.isSelected());
    config.setPlotMin(mPlotMinEdit.getValue());
    config.setPlotMax(mPlotMaxEdit.getValue());
    config.setMlAlgorithm(mMlCombo.getSelectedIndex());
    //machine learning selected: pass the loaded parameters
    if(config.getMlAlgorithm()!=0)
      config.getMlConfig().setParameters(mConfig.getLoadedParameters());
    // The returned config always has verbose turned off, whatever the stored config held.
    config.setVerbose(false);
    return(config);
  }

  public void updateIndex()
  {
    Object sample=null;
    int num=-1;
    // The selection array holds the group at position 0 and the sample at position 1.
    int[] index=mDesktop.getExperimentTree().getSelection();
    mGroup=index[0];
    mSample=index[1];
    // Merging needs more than one sample, so the option is disabled when the selection covers only
    // one.
    if(mExperiment.getSamplesCount(mGroup,mSample)==1)
      mMergeSamplesCheck.setEnabled(false);
    setTitle(SampleTools.getFrameTitle("FDR estimation: ",mExperiment,mGroup,mSample));
  }

  private void doGui()
  {
    // Database panel
    JPanel settingsPanel=MScanGuiTools.createBoxLayoutYPanel();
    // The Settings tab stacks three titled groups: database, samples and FDR calculation.
    JPanel databasePanel=MScanGuiTools.createBoxLayoutYPanel("Database:");
    settingsPanel.add(databasePanel);
    JPanel databaseTypePanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
    databasePanel.add(databaseTypePanel);
    databaseTypePanel.add(Box.createRigidArea(new Dimension(5,20)));
    JLabel databaseLabel=new JLabel("Target/decoy database:");
    MScanGuiTools.setSize(databaseLabel,160,20);
    databaseTypePanel.add(databaseLabel);
    // The item order of this combo becomes the database code read by setConfig and getConfig.
    mDatabaseCombo=new JComboBox<String>(FdrTools.getDbTypesNames());
    // Heavyweight popups keep the dropdown lists visible above other internal frames on the
    // desktop.
    MScanGuiTools.forceHeavyWeight(mDatabaseCombo);
    MScanGuiTools.setSize(mDatabaseCombo,150,20);
    mDatabaseCombo.addActionListener(this);
    databaseTypePanel.add(mDatabaseCombo);
    JPanel databaseRemovePanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
    databasePanel.add(databaseRemovePanel);
    databaseRemovePanel.add(Box.createRigidArea(new Dimension(2,20)));
    mProportionCorrectionCheck=new JCheckBox("Target/decoy ratio correction");
    MScanGuiTools.setSize(mProportionCorrectionCheck,290,25);
    databaseRemovePanel.add(mProportionCorrectionCheck);
    // Samples panel
    JPanel samplesPanel=MScanGuiTools.createBoxLayoutYPanel("Samples:");
    settingsPanel.add(samplesPanel);
    JPanel mergeSamplesPanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
    samplesPanel.add(mergeSamplesPanel);
    mergeSamplesPanel.add(Box.createRigidArea(new Dimension(2,20)));
    mMergeSamplesCheck=new JCheckBox("Merge samples before q-values estimation");
    MScanGuiTools.setSize(mMergeSamplesCheck,290,25);
    mergeSamplesPanel.add(mMergeSamplesCheck);
    // FDR settings panel
    JPanel fdrSettingsPanel=MScanGuiTools.createBoxLayoutYPanel("FDR calcutation:");
    settingsPanel.add(fdrSettingsPanel);
    JPanel sortingPanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
    fdrSettingsPanel.add(sortingPanel);
    sortingPanel.add(Box.createRigidArea(new Dimension(5,20)));
    JLabel sortingLabel=new JLabel("Sequences sorted by:");
    MScanGuiTools.setSize(sortingLabel,210,20);
    sortingPanel.add(sortingLabel);
    mScoreCombo=new JComboBox<String>(DbEngineScoring.getScoreNames());
    MScanGuiTools.forceHeavyWeight(mScoreCombo);
    MScanGuiTools.setSize(mScoreCombo,100,20);
    mScoreCombo.addActionListener(this);
    sortingPanel.add(mScoreCombo);
    JPanel bothDbPanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
    fdrSettingsPanel.add(bothDbPanel);
    bothDbPanel.add(Box.createRigidArea(new Dimension(5,20)));
    JLabel bothDbLabel=new JLabel("Sequences found in both databases:");
    MScanGuiTools.setSize(bothDbLabel,210,20);
    bothDbPanel.add(bothDbLabel);
    mBothDbCombo=new JComboBox<String>(FdrTools.getBothDbMethodNames());
    MScanGuiTools.forceHeavyWeight(mBothDbCombo);
    // This default is replaced right away by setConfig in the constructor.
    mBothDbCombo.setSelectedIndex(2);
    MScanGuiTools.setSize(mBothDbCombo,100,20);
    mBothDbCombo.addActionListener(this);
    bothDbPanel.add(mBothDbCombo);
    JPanel mlPanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
    fdrSettingsPanel.add(mlPanel);
    mlPanel.add(Box.createRigidArea(new Dimension(5,20)));
    JLabel mlLabel=new JLabel("Machine learning-based optimization:");
    MScanGuiTools.setSize(mlLabel,210,20);
    mlPanel.add(mlLabel);
    mMlCombo=new JComboBox<String>(FdrTools.ML_STR);
    MScanGuiTools.forceHeavyWeight(mMlCombo);
    MScanGuiTools.setSize(mMlCombo,100,20);
    mMlCombo.addActionListener(this);
    mlPanel.add(mMlCombo);
    // Plot panel
    JPanel plotPanel=MScanGuiTools.createBoxLayoutYPanel();
    JPanel queriesNumberPlotPanel=MScanGuiTools.createBoxLayoutYPanel("Plots:");
    plotPanel.add(queriesNumberPlotPanel);
    JPanel queriesNumberPanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
    queriesNumberPlotPanel.add(queriesNumberPanel);
    queriesNumberPanel.add(Box.createRigidArea(new Dimension(2,20)));
    mQueriesNumberPlotCheck=new JCheckBox("Plot number of sequences vs. q-values");
    mQueriesNumberPlotCheck.setSelected(true);
    MScanGuiTools.setSize(mQueriesNumberPlotCheck,290,25);
    queriesNumberPanel.add(mQueriesNumberPlotCheck);
    JPanel queriesScorePlotPanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
    queriesNumberPlotPanel.add(queriesScorePlotPanel);
    queriesScorePlotPanel.add(Box.createRigidArea(new Dimension(2,20)));
    mQueriesScorePlotCheck=new JCheckBox("Plot q-values vs. scores");
    MScanGuiTools.setSize(mQueriesScorePlotCheck,290,25);
    queriesScorePlotPanel.add(mQueriesScorePlotCheck);
    JPanel separatePlotsPanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
    queriesNumberPlotPanel.add(separatePlotsPanel);
    separatePlotsPanel.add(Box.createRigidArea(new Dimension(2,20)));
    mSeparatePlotsCheck=new JCheckBox("Separate plots for samples");
    mSeparatePlotsCheck.setSelected(false);
    MScanGuiTools.setSize(mSeparatePlotsCheck,190,25);
    separatePlotsPanel.add(mSeparatePlotsCheck);
    JPanel plotMinMaxPanel=MScanGuiTools.createBoxLayoutXPanel(320,25);
    queriesNumberPlotPanel.add(plotMinMaxPanel);
    plotMinMaxPanel.add(Box.createRigidArea(new Dimension(5,20)));
    JLabel plotMinMaxLabel=new JLabel("Plots range:");
    MScanGuiTools.setSize(plotMinMaxLabel,90,20);
    plotMinMaxPanel.add(plotMinMaxLabel);
    mPlotMinEdit=new MScanNumberEdit((byte)0,0,0,1);
    MScanGuiTools.setSize(mPlotMinEdit,50,20);
    plotMinMaxPanel.add(mPlotMinEdit);
    JLabel plotMinMaxSpaceLabel=new JLabel("-");
    MScanGuiTools.setSize(plotMinMaxSpaceLabel,20,20);
    plotMinMaxSpaceLabel.setHorizontalAlignment(JLabel.CENTER);
    plotMinMaxPanel.add(plotMinMaxSpaceLabel);
    mPlotMaxEdit=new MScanNumberEdit((byte)0,0.1,0.0,1.0);
    MScanGuiTools.setSize(mPlotMaxEdit,50,20);
    plotMinMaxPanel.add(mPlotMaxEdit);
    // Button panel
    JPanel buttonPanel=new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
    buttonPanel.add(Box.createHorizontalGlue());
    mOKButton=new JButton("OK");
    mOKButton.addActionListener(this);
    // Setting the default button makes Enter act as OK.
    mDefaultButton=mOKButton;
    buttonPanel.add(mOKButton);
    buttonPanel.add(Box.createHorizontalStrut(10));
    mCloseButton=new JButton("Cancel");
    mCloseButton.addActionListener(this);
    buttonPanel.add(mCloseButton);
    buttonPanel.add(Box.createHorizontalStrut(2));
    JPanel mainPanel=MScanGuiTools.createBoxLayoutYPanel();
    mTabPanel=new JTabbedPane();
    // The order of tabs follows the order in which they are added: Settings first, then Plots.
    mTabPanel.add(settingsPanel,"Settings");
    mTabPanel.add(plotPanel,"Plots");
    mainPanel.add(mTabPanel);
    mainPanel.add(Box.createVerticalStrut(5));
    mainPanel.add(buttonPanel);
    mainPanel.add(Box.createVerticalStrut(5));
    getContentPane().add(mainPanel);
    // Called last, after the content pane holds the whole layout.
    setFrame();
  }

  public void updateLookAndFeel()
  {
    // Restyles every child component for the new look and feel; pack then refits the frame, since
    // new component sizes can differ.
    SwingUtilities.updateComponentTreeUI(this);
    pack();
  }
}
