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

/**
 * The FDR computation dialog.
 */
public final class FdrFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener {
   
   /** The active experiment. */
   private Experiment mExperiment=null;
   /** The index of the group. */
	protected int mGroup=-1;
	/** The index of the sample. */
	protected int mSample=-1;
   
   /** The MScan instance configuration. */
   private MScanConfig mConfig=null;
   
   /** The tab panel. */
	protected JTabbedPane mTabPanel=null;
   
   /** The combo box used to select the database. */
   private JComboBox<String> mDatabaseCombo=null;
   /** Box enabling proportion correction. */
   private JCheckBox mProportionCorrectionCheck=null;
   
   /** The combo box used to select the scoring algorithm. */
   private JComboBox<String> mScoreCombo=null;
   /** The combo box used to select the method for handling sequences appearing in both databases. */
   private JComboBox<String> mBothDbCombo=null;
   /** The combo box enabling machine learning & selection of the algorithm. */
   private JComboBox<String> mMlCombo=null;
   /** Box enabling merging of the samples. */
   private JCheckBox mMergeSamplesCheck=null;
   
   /** Box enabling plots of the number of peptides vs. q-values estimations. */
   private JCheckBox mQueriesNumberPlotCheck=null;
   /** Box enabling plots of the score vs. q-value plots. */
   private JCheckBox mQueriesScorePlotCheck=null;
   /** Box enabling generating plots separately for all samples. */
   private JCheckBox mSeparatePlotsCheck=null;

   /** The minimum value of plot range. */
   private MScanNumberEdit mPlotMinEdit=null;
   /** The maximum value of plot range. */
   private MScanNumberEdit mPlotMaxEdit=null;
   
   /** The "Cancel" button. */
   private JButton mCloseButton=null;
   /** The "OK" button. */
   private JButton mOKButton=null;
   
   /**
    * The constructor.<p>
    * 
    * @param parent The desktop pane.
    */
   public FdrFrame(MScanDesktopPane parent) {
      
      super(parent,"FDR estimation",false,true,false,false,false,true);
      
      // The parent pane must be the MScan instance; any other desktop pane type makes this cast
      // throw a ClassCastException.
      MScan app=(MScan)mParent;
      
      // get the experiment and the configuration objects
      mExperiment=app.mExperiment;
      // These fields are read before doGui builds the controls. setConfig below needs every combo
      // box and check box to exist, so the constructor keeps this order: fields, GUI, stored
      // configuration, then selection.
      mConfig=app.mConfig;
      
      // draw the GUI
      doGui();
      // set the frame icon
      setFrameIcon(MScanGuiTools.getImageIcon("sum"));
      
      // set the configuration
      setConfig(mConfig.mFdrConfig);
      // update the GUI according to the index of the selection
      updateIndex();
      
      // define the help string
      mHelpString="fdr";
   }
   
   /**
    * Invoked when an action occurs (button click).<p>
    * 
    * @param e Object describing the event that occured.
    */
   public void actionPerformed(ActionEvent e) {
      // Buttons use their label as the action command, so this match depends on the OK button text
      // staying "OK". The combo boxes also report here with Swing's default "comboBoxChanged"
      // command and fall to the else branch.
      if(e.getActionCommand().equals("OK")) {
			// The dialog is only hidden here. workerFinished and workerError close it later and
			// still read mExperiment, mGroup and mSample.
			setVisible(false);
			mGlassPanel.activate(true,true);
			
         // get the configuration and collect the parameters
         mConfig.mFdrConfig=getConfig();
         
         // show the log frame
         mDesktop.setLogFrameVisible(true);
         // clear the text area and set the frame title
         mDesktop.prepareLogFrame(SampleTools.getFrameTitle("COMPUTING Q-VALUES: ",mExperiment,mGroup,mSample)+mConfig.mFdrConfig);
         
         // create the FDR computation instance
         FdrWorker worker=FdrTools.createWorker(mParent,mExperiment.getSamples(mGroup,mSample),mConfig.mFdrConfig);
         // set the logger message area, as we want to inform the user
         worker.setProgressArea(mDesktop.getLogArea());
			// add a FDR listener
         worker.addWorkerListener(this);
			
			// prepare the status bar
			worker.mStatusBar.setRange(0,100);
			// The status bar runs from 0 to 100 and is set to 0 before the worker thread starts.
			worker.mStatusBar.setStatus("Computing q-values...",0);
            	
         // send the task through 
         worker.start();
      }
      // other cases (e.g. "CANCEL")
		else {
			// Cancel, whose command is its label "Cancel", and every combo box change event land
			// here.
			super.actionPerformed(e);
		}
	}
   
   /**
    * Invoked when the worker thread has finished.
    * 
    * @param source The MScan worker object that has invoked the method.
    */
	public void workerFinished(MScanWorker source) {
      // unlock the GUI
      source.unlockGui();
		
		// get the configuration object and the q-values
      FdrConfig config=((FdrWorker)source).getConfig();
      // A non-null list may be extended below, so the worker must return a list that supports add.
      List qValues=((FdrWorker)source).getQValues();
		
		// do nothing, if we cannot plot
		if(qValues!=null && (config.isPlotQueriesNumber() || config.isPlotQueriesScore())) {
            
         // prepare the names
         String[] samplesNames=mExperiment.getSamplesNames(mGroup,mSample,true);
      		
         // With one sample and an ML worker, the first entry of the first-pass q-values is
         // appended as a second series, so that list must not be empty. The empty name keeps both
         // arrays the same length, two entries each, for the plot calls.
         if(samplesNames.length==1 && source instanceof FdrMlWorkerPercolator) {
            qValues.add(((FdrMlWorkerPercolator)source).getFirstPassQValues().get(0));
            samplesNames=new String[]{samplesNames[0],""};
         }
         else if(samplesNames.length==1 && source instanceof FdrMlWorkerSVM) {
            // This is the same pairing for the SVM worker. The two worker classes share no common
            // type in this code, so each branch casts to its own class.
            qValues.add(((FdrMlWorkerSVM)source).getFirstPassQValues().get(0));
            samplesNames=new String[]{samplesNames[0],""};
         }
            
         // plot number vs. q-value
         if(config.isPlotQueriesNumber()) {
            // Both plots receive the same lists, including any appended first-pass series.
            FdrTools.plotNumber(mParent,qValues,samplesNames,config);
         }
         // plot q-value vs. score
         if(config.isPlotQueriesScore()) {
            FdrTools.plotScore(mParent,qValues,samplesNames,config);
         }
		}
		
		// set the modification flag
      mExperiment.setModified(true);
		// update the GUI
      ((MScan)mParent).updateGui();
      // close the dialog
		closeDialog();
   }
	
   /**
    * Invoked when the worker throws an exception (reports an error).<p>
    * 
    * @param source The MScan worker object that has invoked the method.
    * @param e The MScan exception with the error.
    */
	public void workerError(MScanWorker source,MScanException e) {
      // unlock the GUI
		source.unlockGui();
		// close this dialog
		closeDialog();
			
		// show the error message
		MScanGuiTools.showInternalMessageDialog(mParent,e.toString(),mParent.getAppName(),JOptionPane.ERROR_MESSAGE,null);
   }
   
   /**
    * Sets the MScan FDR computation configuration.<p>
    *
    * @param config The FDR computation configuration.
    */
   private void setConfig(FdrConfig config) {
   
      // database
		mDatabaseCombo.setSelectedIndex(config.getDatabase());
      //proportion correction
      mProportionCorrectionCheck.setSelected(config.isProportionCorrection());
      // scoring algorithm
		mScoreCombo.setSelectedIndex(config.getScoreMethod());
      // method of handling sequences found in both databases
		mBothDbCombo.setSelectedIndex(config.getBothDbMethod());
      // merge samples
		mMergeSamplesCheck.setSelected(config.isMergeSamples());
      
      // number vs. q-value
      mQueriesNumberPlotCheck.setSelected(config.isPlotQueriesNumber());
      // score vs. q-value
      mQueriesScorePlotCheck.setSelected(config.isPlotQueriesScore());
      // can the plots be separate
      mSeparatePlotsCheck.setSelected(config.isPlotSeparate());

      mPlotMinEdit.setValue(config.getPlotMin());
      mPlotMaxEdit.setValue(config.getPlotMax());
   
      // Each combo index is used directly as the configuration's integer code, so the name arrays
      // must list their entries in code order. An index outside the list makes setSelectedIndex
      // throw IllegalArgumentException.
      mMlCombo.setSelectedIndex(config.getMlAlgorithm());
   }
   
   /**
    * Returns the configuration.<p>
    *
    * @return The MScan FDR computation configuration.
    */
   private FdrConfig getConfig() {
      
      // create the configuration
      FdrConfig config=new FdrConfig(mConfig.mFdrConfig);
      // The new object starts from the stored configuration, so settings without a control in this
      // dialog carry over. The decoy protein id always comes from the instance configuration,
      // never from the dialog.
      config.setDecoyId(mConfig.mDecoyProteinId);
      
      // database
		config.setDatabase(mDatabaseCombo.getSelectedIndex());
      // scoring algorithm
		config.setScoreMethod(mScoreCombo.getSelectedIndex());
      // method of handling sequences found in both databases
		config.setBothDbMethod(mBothDbCombo.getSelectedIndex());
      
      // proportion correction
      config.setProportionCorrection(mProportionCorrectionCheck.isSelected());
      // merge samples
		config.setMergeSamples(mMergeSamplesCheck.isSelected());
      
      // number vs. q-value
      config.setPlotQueriesNumber(mQueriesNumberPlotCheck.isSelected());
      // score vs. q-value
      config.setPlotQueriesScore(mQueriesScorePlotCheck.isSelected());
      // can the plots be separate
      config.setPlotSeparate(mSeparatePlotsCheck.isSelected());
      config.setPlotMin(mPlotMinEdit.getValue());
      config.setPlotMax(mPlotMaxEdit.getValue());
      
      // machine learning algorithm for optimization
      config.setMlAlgorithm(mMlCombo.getSelectedIndex());
      // do we do the machine learning?
      if(config.getMlAlgorithm()!=0) {
         // machine learning parameters taken from the loaded parameters
         config.getMlConfig().setParameters(mConfig.getLoadedParameters());
      }
    
      // no verbosity in GUI run mode
      config.setVerbose(false);
               
      // actionPerformed stores this object as mConfig.mFdrConfig, so the next FDR dialog opens
      // with these choices.
      return config;
   }
   
   /**
    * Updates the GUI according to the index of the selection.<p>
    */
   public void updateIndex() {
		
      Object rGroup=null;
		int rSample=-1;
		
      // get the selected group and sample indexes
      int indexes[]=mDesktop.getExperimentTree().getSelection();
      // The selection array holds the group index first and the sample index second, and it must
      // have at least two entries.
      mGroup=indexes[0];
      mSample=indexes[1];
		
		// disable merge samples if there is only one sample
		if(mExperiment.getSamplesCount(mGroup,mSample)==1) {
			// The box is only ever disabled here and keeps its selected state. A merge setting
			// loaded by setConfig is therefore still written back by getConfig.
			mMergeSamplesCheck.setEnabled(false);
		}
		
      // set the frame title
      this.setTitle(SampleTools.getFrameTitle("FDR estimation: ",mExperiment,mGroup,mSample));
   }
	
   /**
    * Draws the GUI elements.<p>
    */
   private void doGui() {
      
      // layout components
      JLabel label;
      
      // components' panels
      JPanel panel;
      JPanel databasePanel;
      JPanel samplesPanel;
      JPanel fdrPanel;
      
      // create the main panel (with holds the tab panel and the buttons)
      JPanel masterPanel=MScanGuiTools.createBoxLayoutYPanel();
      
      // create the tab panel in the main panel
      mTabPanel=new JTabbedPane();
      
      // add the main panel to the content pane
      getContentPane().add(masterPanel);
      
      //============================================================================================================================
      // settings panel
      JPanel settingsPanel=MScanGuiTools.createBoxLayoutYPanel();
      //============================================================================================================================
      // database group
      databasePanel=MScanGuiTools.createBoxLayoutYPanel("Database:");
      settingsPanel.add(databasePanel);
      //============================================================================================================================
      // target/decoy database
      panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
      databasePanel.add(panel);
      
      // spacer
      panel.add(Box.createRigidArea(new Dimension(5,20)));

      // label
      label=new JLabel("Target/decoy database:");
      MScanGuiTools.setSize(label,160,20);
      panel.add(label);
   
      // database combo
      mDatabaseCombo=new JComboBox<String>(FdrTools.getDbTypesNames());
      MScanGuiTools.forceHeavyWeight(mDatabaseCombo);
      MScanGuiTools.setSize(mDatabaseCombo,150,20);
      // This dialog is the listener, so combo changes reach the base class handler through the
      // else branch of actionPerformed.
      mDatabaseCombo.addActionListener(this);
      panel.add(mDatabaseCombo);
      //============================================================================================================================
      // target/decoy ratio correction
      panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
      databasePanel.add(panel);
      
      // spacer
      panel.add(Box.createRigidArea(new Dimension(2,20)));
   
      mProportionCorrectionCheck=new JCheckBox("Target/decoy ratio correction");
      MScanGuiTools.setSize(mProportionCorrectionCheck,290,25);
      panel.add(mProportionCorrectionCheck);
      // samples group
      samplesPanel=MScanGuiTools.createBoxLayoutYPanel("Samples:");
      settingsPanel.add(samplesPanel);
      //============================================================================================================================
      // merge samples check
      panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
      samplesPanel.add(panel);
      //============================================================================================================================
      // spacer
      panel.add(Box.createRigidArea(new Dimension(2,20)));
   
      mMergeSamplesCheck=new JCheckBox("Merge samples before q-values estimation");
      MScanGuiTools.setSize(mMergeSamplesCheck,290,25);
      panel.add(mMergeSamplesCheck);
      // computation group
      fdrPanel=MScanGuiTools.createBoxLayoutYPanel("FDR calcutation:");
      settingsPanel.add(fdrPanel);
      //============================================================================================================================
      // score method
      panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
      fdrPanel.add(panel);
         
      // spacer
      panel.add(Box.createRigidArea(new Dimension(5,20)));
   
      label=new JLabel("Sequences sorted by:");
      MScanGuiTools.setSize(label,210,20);
      panel.add(label);
   
      // score combo
      mScoreCombo=new JComboBox<String>(DbEngineScoring.getScoreNames());
      MScanGuiTools.forceHeavyWeight(mScoreCombo);
      MScanGuiTools.setSize(mScoreCombo,100,20);
      mScoreCombo.addActionListener(this);
      panel.add(mScoreCombo);
      //============================================================================================================================
      // both databases method
      panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
      fdrPanel.add(panel);
         
      // spacer
      panel.add(Box.createRigidArea(new Dimension(5,20)));
   
      label=new JLabel("Sequences found in both databases:");
      MScanGuiTools.setSize(label,210,20);
      panel.add(label);
   
      mBothDbCombo=new JComboBox<String>(FdrTools.getBothDbMethodNames());
      MScanGuiTools.forceHeavyWeight(mBothDbCombo);
      // This default needs at least three method names, and setConfig replaces it when the
      // constructor runs.
      mBothDbCombo.setSelectedIndex(FdrTools.BOTH_EXCLUDE);
      MScanGuiTools.setSize(mBothDbCombo,100,20);
      mBothDbCombo.addActionListener(this);
      panel.add(mBothDbCombo);
      //============================================================================================================================
      // machine learning method
      panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
      fdrPanel.add(panel);
         
      // spacer
      panel.add(Box.createRigidArea(new Dimension(5,20)));
   
      label=new JLabel("Machine learning-based optimization:");
      MScanGuiTools.setSize(label,210,20);
      panel.add(label);
   
      mMlCombo=new JComboBox<String>(FdrTools.ML_STR);
      MScanGuiTools.forceHeavyWeight(mMlCombo);
      MScanGuiTools.setSize(mMlCombo,100,20);
      mMlCombo.addActionListener(this);
      panel.add(mMlCombo);

      // plots panel
      JPanel plotsPanel=MScanGuiTools.createBoxLayoutYPanel();
      // plots group
      JPanel plotsGroupPanel=MScanGuiTools.createBoxLayoutYPanel("Plots:");
      plotsPanel.add(plotsGroupPanel);
      //============================================================================================================================
      // number vs. q plots
      panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
      plotsGroupPanel.add(panel);
         
      // spacer
      panel.add(Box.createRigidArea(new Dimension(2,20)));
   
      mQueriesNumberPlotCheck=new JCheckBox("Plot number of sequences vs. q-values");
      // This is the initial state only; setConfig overwrites it from the stored configuration.
      mQueriesNumberPlotCheck.setSelected(true);
      MScanGuiTools.setSize(mQueriesNumberPlotCheck,290,25);
      panel.add(mQueriesNumberPlotCheck);
      //============================================================================================================================
      // score vs. q plots
      panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
      plotsGroupPanel.add(panel);
         
      // spacer
      panel.add(Box.createRigidArea(new Dimension(2,20)));
   
      mQueriesScorePlotCheck=new JCheckBox("Plot q-values vs. scores");
      MScanGuiTools.setSize(mQueriesScorePlotCheck,290,25);
      panel.add(mQueriesScorePlotCheck);
      //============================================================================================================================
      // separate plots
      panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
      plotsGroupPanel.add(panel);
         
      // spacer
      panel.add(Box.createRigidArea(new Dimension(2,20)));
   
      mSeparatePlotsCheck=new JCheckBox("Separate plots for samples");
      mSeparatePlotsCheck.setSelected(false);
      MScanGuiTools.setSize(mSeparatePlotsCheck,190,25);
      panel.add(mSeparatePlotsCheck);
      //============================================================================================================================
      // plot range
      panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
      plotsGroupPanel.add(panel);
         
      // spacer
      panel.add(Box.createRigidArea(new Dimension(5,20)));
   
      label=new JLabel("Plots range:");
      MScanGuiTools.setSize(label,90,20);
      panel.add(label);
   
      // These are initial settings only; setConfig overwrites the value from the stored
      // configuration.
      mPlotMinEdit=new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,0,0,1);
      MScanGuiTools.setSize(mPlotMinEdit,50,20);
      panel.add(mPlotMinEdit);
   
      // dash
      JLabel dash=new JLabel("-");
      MScanGuiTools.setSize(dash,20,20);
      dash.setHorizontalAlignment(JLabel.CENTER);
      panel.add(dash);
   
      mPlotMaxEdit=new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,0.1,0.0,1.0);
      MScanGuiTools.setSize(mPlotMaxEdit,50,20);
      panel.add(mPlotMaxEdit);
      //============================================================================================================================
      // buttons panel
      JPanel buttonsPanel=new JPanel();
      buttonsPanel.setLayout(new BoxLayout(buttonsPanel,BoxLayout.X_AXIS));
      buttonsPanel.add(Box.createHorizontalGlue());   
      //============================================================================================================================
      // OK button
      mOKButton=new JButton("OK");
      // The action command defaults to the label "OK", which actionPerformed matches.
      mOKButton.addActionListener(this);
      // set as default
      mDefaultButton=mOKButton;
      buttonsPanel.add(mOKButton);
         
      // spacer
      buttonsPanel.add(Box.createHorizontalStrut(10));
   
      // cancel button
      mCloseButton=new JButton("Cancel");
      // "Cancel" is not matched in actionPerformed, so this button is handled by the base class.
      mCloseButton.addActionListener(this);
      buttonsPanel.add(mCloseButton);
   
      // spacer
      buttonsPanel.add(Box.createHorizontalStrut(2));
      //============================================================================================================================
         
      // add panels to the main panel
      
      masterPanel.add(mTabPanel);
      mTabPanel.add(settingsPanel,"Settings");
      mTabPanel.add(plotsPanel,"Plots");
         
      //============================================================================================================================
      // vertical spacer
      masterPanel.add(Box.createVerticalStrut(5));

      masterPanel.add(buttonsPanel);
   
      // vertical spacer
      masterPanel.add(Box.createVerticalStrut(5));
   
      // make sure the dialog is properly packed and displayed   
      setFrame();
   }
   
   /**
    * Re-creates the GUI.<p>
    */
	public void updateLookAndFeel() {
      
		// update GUI components
		SwingUtilities.updateComponentTreeUI(this);
      
      // make sure the dialog is properly packed and displayed   
      pack();
	}
}
