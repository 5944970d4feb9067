/*
 * Collects spectral-count quantitation settings, builds a SpectralCountConfig from them and runs a
 * SpectralCountWorker on the samples currently selected in the experiment tree. The constructor
 * reads the tree selection, builds the controls, then fills them from the config held in the
 * shared MScanConfig. On OK the enzymes are checked, getConfig turns the controls into a config,
 * and a worker is started with this frame as its listener. workerFinished writes the used config
 * back into MScanConfig, so the next dialog starts from it. Choosing another method rebuilds the
 * config from that algorithm's defaults but carries the scoring and filter fields over.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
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
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ms.quantitation.sc.apex.ApexConfig;
import ixvevo.ms.quantitation.sc.apex.ui.ApexPanel;
import ixvevo.ms.quantitation.sc.empai.EmPaiConfig;
import ixvevo.ms.quantitation.sc.empai.ui.EmPaiPanel;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

public final class SpectralCountFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener
{    
	// Private members
	private MScanConfig mConfig;
    /**
     * Taken from the parent MScan, so the results the worker writes land in the application's open
     * experiment.
     */
    protected Experiment mExperiment;
	/**
	 * Group and sample indices from the experiment tree selection, -1 until updateIndex runs; they
	 * pick the samples for the enzyme check, the worker and the multithreading decision.
	 */
	protected int mGroup, mSample;    

	// Controls
	private JComboBox      mScoreCombo;
	private MScanNumberEdit mScoreEdit;
	private JCheckBox      mScoreCheck;
    private JLabel         mScoreLabel;
	private JCheckBox      mExcludeSharedCheck;
	private JCheckBox      mExcludeModifiedCheck;
	private JCheckBox      mExcludeSubsetsCheck;
    private JComboBox      mDoCountCombo;
	private JComboBox      mMethodCombo;
    private JCheckBox      mSeparateSamplesCheck;
    private MScanNumberEdit mNormConstEdit;
    private JCheckBox      mNormCheck;
    private EmPaiPanel     mEmPaiPanel;
    private ApexPanel      mApexPanel;

	
    public SpectralCountFrame(MScanDesktopPane desktop)
	{
		super(desktop, "SC quantitation", false, true, false, false, false, true);
        
        // Set fields
        mConfig = null;
		// The parent is assumed to be an MScan; the experiment and config are shared with it, not
		// copied here.
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;
        mGroup = -1;
        mSample = -1;
        mScoreCombo = null;
        mScoreEdit = null;
        mScoreCheck = null;
        mScoreLabel = null;
        mExcludeSharedCheck = null;
        mExcludeModifiedCheck = null;
        mExcludeSubsetsCheck = null;
        mDoCountCombo = null;
        mMethodCombo = null;
        mSeparateSamplesCheck = null;
        mNormConstEdit = null;
        mNormCheck = null;
        mEmPaiPanel = null;
        mApexPanel = null;
        
        // Set frame
        updateIndex();
		// Must run before setConfig, because setConfig writes into controls that are still null
		// until doGui creates them.
		doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("quant_sc"));
        // A null stored config is handled inside setConfig by falling back to EmPAI defaults.
        setConfig(mConfig.mSpectralCountConfig);  
        mHelpString = "empai";
	}
    
    
    
	public void actionPerformed(ActionEvent e)
	{
		// "OK" is the action command of the default button made in doGui; Cancel and other
		// commands fall through to the superclass.
		if(e.getActionCommand().equals("OK"))
		{
			SpectralCountConfig config = null;
			int code;
			// Only code 1 (a sample with no enzyme) aborts; code 2 (semi-specific enzyme) is kept
			// in code but the run proceeds exactly as for 0.
			if((code = checkEnzymes()) == 1)
			{
				closeDialog();
				MScanGuiTools.showInternalMessageDialog(mParent, "Undefined enzyme detected!", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
			}
			else
			{
				// The dialog is only hidden here; it is closed later by workerFinished or
				// workerError, or by the catch below if building the config fails.
				setVisible(false);
				try
				{
					// Read the settings
					config = getConfig();
										
					// Run the workflow
                    mDesktop.setLogFrameVisible(true);
                    mDesktop.prepareLogFrame(SampleTools.getFrameTitle("SC QUANTITATION: ", mExperiment, mGroup, mSample) + config.toString());
					// The worker class is chosen from the algorithm index in the config, and it
					// receives all samples of the selected group and sample.
					SpectralCountWorker worker = SpectralCountWorker.createWorker(mParent,
                                                                                  mExperiment.getSamples(mGroup, mSample),
                                                                                  config.mAlgorithm);
					worker.setConfig(config);    
					worker.addWorkerListener(this);
					// The glass panel locks the GUI while the worker runs; both listener callbacks
					// release it with unlockGui.
					worker.mGlassPanel.activate(true, true);
                    worker.setProgressArea(mDesktop.getLogArea());
					worker.mStatusBar.setRange(0, 100);
					// Progress is reported on a 0 to 100 scale set on the line above, starting at
					// 0.
					worker.mStatusBar.setStatus("Computing " + config.mAlgorithmName + "...", 0);
					worker.start();
				}
				catch(MScanException ex)
				{
					closeDialog();
					MScanGuiTools.showInternalMessageDialog(mParent, ex.getMessage(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}
        else if(e.getSource() == mScoreCombo)
        {
            // Picking another score loads that score's default threshold into the edit,
            // overwriting any value the user typed.
            mScoreEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(mScoreCombo.getSelectedIndex()));
        }
        else if(e.getSource() == mScoreCheck)
        {
            updateGui();
        }
        else if(e.getSource() == mMethodCombo)
        {
            // Reads the current controls first so the user's scoring and filter choices survive
            // the switch, while algorithm-specific fields take the new algorithm's defaults.
            try
            {
                SpectralCountConfig config = null;
                SpectralCountConfig selectedConfig = null;

                // Get the previous selection
                config = getConfig();

                // Get the currently selected config (default parameters etc)
                selectedConfig = SpectralCountConfig.createConfig(mMethodCombo.getSelectedIndex());

                // Set the scoring fields
                selectedConfig.setScoreMethod(config.getScoreMethod());
                selectedConfig.setScoreThreshold(config.getScoreThreshold());

                // Set the filtering fields
                selectedConfig.setExcludeModifiedPeptides(config.isExcludeModifiedPeptides());
                selectedConfig.setExcludeSharedPeptides(config.isExcludeSharedPeptides());
                selectedConfig.setExcludeSubsetProteins(config.isExcludeSubsetProteins());

                // Update gui
                setConfig(selectedConfig);
            }
            catch(MScanException ex)
            {
            }
        }
		else
		{
			super.actionPerformed(e);
		}
	}    
    
    
    

    /**
     * Success path: unlocks the GUI, marks the experiment modified, refreshes the main window and
     * tables, stores the config, then disposes the dialog.
     */
    public void workerFinished(MScanWorker worker)
	{
		worker.unlockGui();        
		mExperiment.setModified(true);
		((MScan)mParent).updateGui();
		mDesktop.updateTables();
		// Storing the worker's config makes it the starting point the constructor loads next time
		// this dialog is opened.
		mConfig.mSpectralCountConfig = (SpectralCountConfig)((SpectralCountWorker)worker).getConfig();
		closeDialog();
	}    
    

    

    /**
     * Failure path: the GUI is unlocked and the dialog closed before the message box, so the error
     * is shown over a usable desktop.
     */
    public void workerError(MScanWorker worker, MScanException ex)
	{
		worker.unlockGui();
		closeDialog();
		MScanGuiTools.showInternalMessageDialog(mParent, ex.getMessage(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
	}
    
    
    
    
	/**
	 * Builds a fresh config for the selected algorithm and copies every control into it; the casts
	 * below rely on createConfig returning EmPaiConfig or ApexConfig for those two algorithms.
	 */
	private SpectralCountConfig getConfig() throws MScanException
	{
        SpectralCountConfig config = null;
        
        // Get the gui setting
        config = SpectralCountConfig.createConfig(mMethodCombo.getSelectedIndex());
        // Only the panel matching the chosen algorithm fills in its own parameters; the other
        // panel's values are ignored.
        if(config.mAlgorithm == SpectralCountConfig.ALGORITHM_EMPAI)
            mEmPaiPanel.getConfig((EmPaiConfig)config);
        if(config.mAlgorithm == SpectralCountConfig.ALGORITHM_APEX)
            mApexPanel.getConfig((ApexConfig)config);
        // The combo index is used directly as the count mode, so the order of
        // EmPaiConfig.COUNT_STR must match the count constants.
        config.mDoCount = mDoCountCombo.getSelectedIndex();
        config.setSeparateSamples(mSeparateSamplesCheck.isSelected());
        config.mC = mNormConstEdit.getValue();
        config.mNormalizeValues = mNormCheck.isSelected();
		// With the score filter unchecked the method becomes SCORE_NONE and the threshold is
		// replaced by a fixed constant, whatever the combo and edit show.
		config.setScoreMethod(!mScoreCheck.isSelected() ? DbEngineScoring.SCORE_NONE : mScoreCombo.getSelectedIndex());
		config.setScoreThreshold(!mScoreCheck.isSelected() ? -100001.0 : mScoreEdit.getValue());
        // A disabled box counts as unchecked: for DNSAF, updateGui disables shared-peptide
        // exclusion, so it is false even if the box still shows a tick.
        config.setExcludeSharedPeptides(mExcludeSharedCheck.isEnabled() && mExcludeSharedCheck.isSelected());
        config.setExcludeModifiedPeptides(mExcludeModifiedCheck.isEnabled() && mExcludeModifiedCheck.isSelected());
        config.setExcludeSubsetProteins(mExcludeSubsetsCheck.isEnabled() && mExcludeSubsetsCheck.isSelected());
        config.mProteinsMap = mExperiment.getProteinsInfo();
        config.setDecoyProteinId(mConfig.mDecoyProteinId);
        // Multithreading needs all three: more than one CPU, the option turned on, and more than
        // one selected sample; for example a single sample always runs on one thread.
        config.setMultiThreading(mConfig.mCpuCount > 1 && mConfig.mUseMultiThreading && mExperiment.getSamples(mGroup, mSample).length > 1);
        
        // Return
        return config;
	}
    
    
    
    
    /**
     * Inverse of getConfig: pushes a config into the controls, then calls updateGui so visibility
     * and enabled states match the loaded values.
     */
    private void setConfig(SpectralCountConfig config)
	{
        if(config == null)
            config = new SpectralCountConfig(SpectralCountConfig.ALGORITHM_EMPAI);
        // The algorithm constant is used as the combo index, so SpectralCountConfig.ALGORITHM_STR
        // must be ordered like the algorithm constants.
        mMethodCombo.setSelectedIndex(config.mAlgorithm);
        mDoCountCombo.setSelectedIndex(config.mDoCount);
        mSeparateSamplesCheck.setSelected(config.isSeparateSamples());
        mScoreCheck.setSelected(config.getScoreMethod() != DbEngineScoring.SCORE_NONE);
        // When no score filter is stored, the combo still shows SCORE_MMT so that ticking the box
        // later offers a sensible score.
        mScoreCombo.setSelectedIndex(config.getScoreMethod() != DbEngineScoring.SCORE_NONE ? config.getScoreMethod() : DbEngineScoring.SCORE_MMT);
        // Selecting the score combo on the line above can fire its action event and load a default
        // threshold, so the stored threshold (or 0.0 when filtering is off) is written afterwards
        // to win.
        mScoreEdit.setValue(config.getScoreMethod() != DbEngineScoring.SCORE_NONE ? config.getScoreThreshold() : 0.0);
        mExcludeSharedCheck.setSelected(config.isExcludeSharedPeptides());
        mExcludeModifiedCheck.setSelected(config.isExcludeModifiedPeptides());
        mExcludeSubsetsCheck.setSelected(config.isExcludeSubsetProteins());
        mNormConstEdit.setValue(config.mC);
        mNormCheck.setSelected(config.mNormalizeValues);
        if(config.mAlgorithm == SpectralCountConfig.ALGORITHM_EMPAI)
            mEmPaiPanel.setConfig((EmPaiConfig)config);
        if(config.mAlgorithm == SpectralCountConfig.ALGORITHM_APEX)
            mApexPanel.setConfig((ApexConfig)config);
        updateGui();
	}    
    
    
    
    
	/**
	 * Returns 1 as soon as a sample has no enzyme, otherwise 2 if any sample uses a semi-specific
	 * enzyme, otherwise 0; an undefined enzyme after a semi-specific one still yields 1, and an
	 * empty sample array yields 0.
	 */
	private int checkEnzymes()
	{
		int code = 0;
        Sample[] samples = null;
		Enzyme enzyme = null;
        
        // Get the samples
        samples = mExperiment.getSamples(mGroup, mSample);
		
		// Check the enzymes, stop if an undefined enzyme is detected
		for(int i = 0; i < samples.length; i++)
		{
			if((enzyme = samples[i].getHeader().getEnzyme()) == null)  // Undefined enzymes
			{
				code = 1;
				break;
			}
			if(enzyme.isSemispecific())                                // Semi-specific enzymes
				code = 2;				
		}
		
		// Return the enzyme check code
		return code;		
	}    
    
    
    
    
	/**
	 * Builds two tabs, Quantitation (algorithm, count basis, per-sample option, EmPAI and APEX
	 * panels, normalization) and Filtering (score filter and exclusions), plus the OK and Cancel
	 * buttons, then sizes the frame.
	 */
	private void doGui()
    {
        JPanel tmpPanel = null;
        JLabel tmpLabel = null;
        
        // Get the main panel
        JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();        
        
        // Pane 1: quantitation
            // Get the quantitation panel
            JPanel paneQuant = MScanGuiTools.createBoxLayoutYPanel("Algorithm:");
            mainPanel.add(paneQuant);
        
            // Create quantitation method panel
            paneQuant.add(tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            tmpPanel.add(Box.createRigidArea(new Dimension(5, 20)));
            MScanGuiTools.setSize(tmpLabel = new JLabel("Quantitation method:"), 140, 20);
            tmpPanel.add(tmpLabel);
            // This frame listens to the method combo so actionPerformed can rebuild the config
            // when the algorithm changes.
            mMethodCombo = new JComboBox(SpectralCountConfig.ALGORITHM_STR);
            MScanGuiTools.setSize(mMethodCombo, 140, 20);
            MScanGuiTools.forceHeavyWeight(mMethodCombo);
            mMethodCombo.addActionListener(this);
            tmpPanel.add(mMethodCombo);
            
            // Create the do count panel
            paneQuant.add(tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            tmpPanel.add(Box.createRigidArea(new Dimension(5, 20)));
            MScanGuiTools.setSize(tmpLabel = new JLabel("Use for computations:"), 140, 20);
            tmpPanel.add(tmpLabel);
            mDoCountCombo = new JComboBox(EmPaiConfig.COUNT_STR);
            MScanGuiTools.setSize(mDoCountCombo, 140, 20);
            MScanGuiTools.forceHeavyWeight(mDoCountCombo);
            mDoCountCombo.addActionListener(this);
            tmpPanel.add(mDoCountCombo);        
            
            // Create the separate samples panel
            paneQuant.add(tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            tmpPanel.add(Box.createRigidArea(new Dimension(2, 20)));
            mSeparateSamplesCheck = new JCheckBox("Process samples separately");            
            MScanGuiTools.setSize(mSeparateSamplesCheck, 260, 20);
            tmpPanel.add(mSeparateSamplesCheck);
            
            // Create the empai/apex panels
            mainPanel.add(mEmPaiPanel = new EmPaiPanel(290));
            mainPanel.add(mApexPanel = new ApexPanel(290));
            
            // Create the normalize panel
            JPanel paneNorm = MScanGuiTools.createBoxLayoutYPanel("Normalization:");
            mainPanel.add(paneNorm);
            paneNorm.add(tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            tmpPanel.add(Box.createRigidArea(new Dimension(5, 20)));
            MScanGuiTools.setSize(tmpLabel = new JLabel("Normalization constant:"), 220, 20);
            tmpPanel.add(tmpLabel);
            // The normalization constant starts at 0.0 and is limited to 0 through positive
            // infinity.
            mNormConstEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0.0, Double.POSITIVE_INFINITY);
            MScanGuiTools.setSize(mNormConstEdit, 60, 20);
            mNormConstEdit.addActionListener(this);
            tmpPanel.add(mNormConstEdit);
            paneNorm.add(tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            tmpPanel.add(Box.createRigidArea(new Dimension(2, 20)));
            mNormCheck = new JCheckBox("Normalize by total abundance");
            MScanGuiTools.setSize(mNormCheck, 260, 20);
            tmpPanel.add(mNormCheck);
        
        
        // Pane 2: filtering        
            // Create filtering panel
            JPanel paneFilters = MScanGuiTools.createBoxLayoutYPanel();
        
            // Create peptides filter panel
            JPanel peptidesPanel = MScanGuiTools.createBoxLayoutYPanel("Peptides filtering:");
            paneFilters.add(peptidesPanel);
            peptidesPanel.add(tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            tmpPanel.add(Box.createRigidArea(new Dimension(2, 20)));
            mScoreCheck = new JCheckBox("Filter peptides by:");
            MScanGuiTools.setSize(mScoreCheck, 143, 20);
            mScoreCheck.addActionListener(this);
            tmpPanel.add(mScoreCheck);
            // The score combo index is used as the score method in getConfig and setConfig, so
            // getScoreNames must list scores in the order of the DbEngineScoring constants.
            mScoreCombo = new JComboBox(DbEngineScoring.getScoreNames(true));
            MScanGuiTools.setSize(mScoreCombo, 140, 20);
            MScanGuiTools.forceHeavyWeight(mScoreCombo);
            mScoreCombo.addActionListener(this);
            tmpPanel.add(mScoreCombo);            
            peptidesPanel.add(tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            tmpPanel.add(Box.createRigidArea(new Dimension(22, 20)));
            MScanGuiTools.setSize(mScoreLabel = new JLabel("Score threshold:"), 203, 20);
            tmpPanel.add(mScoreLabel);
            // Unlike the normalization constant, the score threshold accepts any double, negatives
            // included.
            mScoreEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
            MScanGuiTools.setSize(mScoreEdit, 60, 20);
            tmpPanel.add(mScoreEdit);
            peptidesPanel.add(tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            tmpPanel.add(Box.createRigidArea(new Dimension(2, 20)));
            mExcludeSharedCheck = new JCheckBox("Exclude peptides shared between proteins");
            MScanGuiTools.setSize(mExcludeSharedCheck, 260, 20);
            tmpPanel.add(mExcludeSharedCheck);
            peptidesPanel.add(tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            tmpPanel.add(Box.createRigidArea(new Dimension(2, 20)));
            mExcludeModifiedCheck = new JCheckBox("Exclude modified peptides");
            MScanGuiTools.setSize(mExcludeModifiedCheck, 260, 20);
            tmpPanel.add(mExcludeModifiedCheck);
        
            // Create protein filters panel
            JPanel proteinsPanel = MScanGuiTools.createBoxLayoutYPanel("Proteins filtering:");
            paneFilters.add(proteinsPanel);
            proteinsPanel.add(tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25));
            mExcludeSubsetsCheck = new JCheckBox("Exclude subset proteins");
            MScanGuiTools.setSize(mExcludeSubsetsCheck, 260, 20);
            tmpPanel.add(mExcludeSubsetsCheck);
        
        
        // Tab pane
            // Create buttons panel
            JPanel paneButtons = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("OK"), new JButton("Cancel"), this);
            
            // Create the tabbed pane and add tabs
            JTabbedPane tabPane = new JTabbedPane();
            tabPane.addTab("Quantitation", mainPanel);
            tabPane.addTab("Filtering", paneFilters);
            
            // Create the frame pane
            JPanel framePanel = MScanGuiTools.createBoxLayoutYPanel();
            framePanel.add(tabPane);
            framePanel.add(Box.createVerticalStrut(5));
            framePanel.add(paneButtons);
            framePanel.add(Box.createVerticalStrut(5));
            getContentPane().add(framePanel);
            
        // Create the frame
        setFrame();
	}
    
    
    
    
    /**
     * NSI disables the count-basis combo and DNSAF disables shared-peptide exclusion; the score
     * combo, label and threshold follow the filter box; pack resizes the frame for whichever panel
     * is now visible.
     */
    private void updateGui()
    {     
        int selection = mMethodCombo.getSelectedIndex();
        mEmPaiPanel.setVisible(selection == SpectralCountConfig.ALGORITHM_EMPAI);
        mApexPanel.setVisible(selection == SpectralCountConfig.ALGORITHM_APEX);
        mDoCountCombo.setEnabled(selection != SpectralCountConfig.ALGORITHM_NSI);
        mExcludeSharedCheck.setEnabled(selection != SpectralCountConfig.ALGORITHM_DNSAF);
        mScoreCombo.setEnabled(mScoreCheck.isSelected());
        mScoreEdit.setEnabled(mScoreCheck.isSelected());
        mScoreLabel.setEnabled(mScoreCheck.isSelected());
        pack();
    }
    
    
    
    /**
     * Re-applies the current look and feel to every component of this frame and repacks, since
     * component sizes can change with it.
     */
    public void updateLookAndFeel()
    {
        SwingUtilities.updateComponentTreeUI(SpectralCountFrame.this);
        this.pack();
    }
    
    
    
    
    
    /**
     * Reads the first two entries of the tree selection as group and sample and puts them in the
     * title; these fields decide which samples every later run uses.
     */
    public void updateIndex()
	{
        int[] indices = null;
        indices = mDesktop.getExperimentTree().getSelection();
        mGroup = indices[0];
		mSample = indices[1];
		setTitle(SampleTools.getFrameTitle("SC quantitation: ", mExperiment, mGroup, mSample));
	}
}
