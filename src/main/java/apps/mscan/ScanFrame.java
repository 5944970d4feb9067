/*
 * Builds the scan dialog from the parent's shared configuration, writes the dialog's choices back
 * into that configuration and starts a ScanWorker on the selected group or sample. When the scan
 * worker finishes, a PeptidesUpdateWorker is started if any of the three update flags is set;
 * otherwise the dialog closes at once. After the last worker, closeDialog restores the parent's
 * status bar, glass panel and tables. A warning or error message is then shown, chosen from the
 * result code the scan worker returned. The experiment and configuration objects are the parent
 * MScan frame's own, so settings written by getConfig stay in the parent after the dialog closes.
 */
package apps.mscan;

import apps.mscan.workers.PeptidesUpdateWorker;
import apps.mscan.workers.ScanWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqConfig;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

/**
 * This is scanning window.
 * 
 */
public final class ScanFrame extends MScanInternalDialogFrame implements
												  ActionListener,
												  MScanWorkerListener
{

    // Experiment and selected group and sample.
	private Experiment mExperiment = null;
	/**
	 * Set by updateIndex from the tree selection: a sample of -1 means the whole group, and a
	 * group of -1 as well means the whole experiment.
	 */
	private int mGroup = -1, mSample = -1;
	
	// Configuration data.
	private MScanConfig mConfig = null;

	// Error code.
	private int mScanResult = 0;
	
	// Input components.
	private MScanNumberEdit	mAssignmentScoreEdit = null;
	private JComboBox mAssignmentScoreCombo = null;
	private JCheckBox mAssignmentScoreCheck = null, mNotAssignedQueriesCheck = null;
	private JComboBox mLabellingCombo = null;
	private JCheckBox mUpdateMassCheck = null, mUpdateRtCheck = null, mUpdateIpCheck = null;
 	private JCheckBox mReadSpectraCheck = null, mSortPeptidesCheck = null, mSortProteinsCheck = null;
 	
    /**
     * Creates scannig dialog.
     * Called by the main menu.
     */
    public ScanFrame(MScanDesktopPane desktop)
	{
 		super (desktop, "Scan", false,
			   true, false, false, false,
			   false);
 		// The parent must be an MScan frame; only the references are taken, so both objects are
 		// shared with the parent rather than copied.
 		mExperiment = ((MScan)mParent).mExperiment;
 		mConfig = ((MScan)mParent).mConfig;
 		// doGui reads mConfig to set the initial control states, so it must run after the
 		// configuration reference is taken.
 		doGui();
 		setFrameIcon(MScanGuiTools.getImageIcon("go16"));
 		// Sets mGroup and mSample before any scan can start, and puts the selection's name in the
 		// title.
 		updateIndex();

 		mHelpString = "scan";
 	}

	// =======================================================

	/**
     * Handles user actions.
     */
    public void actionPerformed(ActionEvent e)
    {
    	// The "Scan" button's text is its action command; the Close button and the labelling combo
    	// fall through to the superclass handler.
    	if(e.getActionCommand().equals("Scan")){

    		// Show log window.
			setVisible(false);
			// The log frame is made ready before the worker exists, so the log area passed to
			// setProgressArea below already carries the scan title.
			mDesktop.setLogFrameVisible(true);
			mDesktop.prepareLogFrame(SampleTools.getFrameTitle("SCANNING SAMPLES: ", mExperiment, mGroup, mSample));

			// Get configuration.
			getConfig();

			// Start scanning.
    		ScanWorker worker = new ScanWorker(mParent, mExperiment, mGroup, mSample, mConfig);
	        // The glass panel and status bar are reset in closeDialog through the parent once the
	        // last worker has ended or failed.
	        worker.mGlassPanel.activate(true, true);
	    	worker.mStatusBar.setRange(0, 100);
	    	worker.mStatusBar.setStatus("Scanning...", 0);
	        worker.setProgressArea(mDesktop.getLogArea());
	        // The listener must be registered before start, or workerFinished and workerError
	        // would never reach this dialog.
	        worker.addWorkerListener(this);
	        worker.start();

		} else if (e.getSource() == mAssignmentScoreCheck || e.getSource() == mAssignmentScoreCombo){
			changeGui();
		} else {
			super.actionPerformed(e);
		}
    }

	/**
	 * Handles finished worker.
	 */
	public void workerFinished(MScanWorker worker)
	{
		// Becomes true only when the last worker of the chain has ended, so the result message is
		// shown once.
		boolean scanningFinished = false;
		if(worker instanceof ScanWorker){

			// Set flag of modification of the experiment.
			mExperiment.setModified(true);
			
			// Set scan result.
			mScanResult = ((ScanWorker)worker).getResult();

			// If no peptide update is needed, finish.
			if(!mConfig.mScanConfig.mUpdateIp &&
			   !mConfig.mScanConfig.mUpdateRtPred &&
			   !mConfig.mScanConfig.mUpdateMass){
				closeDialog();
				scanningFinished = true;
			} else {

				// Start updating peptides.
				PeptidesUpdateWorker puWorker =
					new PeptidesUpdateWorker(mParent, mExperiment, mConfig,
											 mConfig.mScanConfig.mUpdateIp,
											 mConfig.mScanConfig.mUpdateRtPred,
											 mConfig.mScanConfig.mUpdateMass,
											 false, 0.0);

		    	// The update phase reuses the same log area under a new title followed by the
		    	// worker's configuration string.
		    	mDesktop.prepareLogFrame(SampleTools.getFrameTitle("UPDATING PEPTIDES: ", mExperiment, mGroup, mSample) +
		    							 "\n" + puWorker.getConfigString());
		    	puWorker.mStatusBar.setRange(0, 100);
		    	puWorker.mStatusBar.setStatus("Updating peptides...", 0);
		        puWorker.setProgressArea(mDesktop.getLogArea());
		        puWorker.addWorkerListener(this);
		        puWorker.start();
			}

		} else if(worker instanceof PeptidesUpdateWorker){
			closeDialog();
			scanningFinished = true;
		}

		// Error treatment.
		if(scanningFinished){
			// A result of -1 gives the error message and 0 gives the warning; any other value
			// shows nothing.
			if(mScanResult == -1){
	            MScanGuiTools.showInternalMessageDialog(mParent,
	            		"There were errors in the scannig process.\n" +
	            		"See log for details.",
	            		mParent.getAppName() + " error",
	            		JOptionPane.ERROR_MESSAGE);
			} else if(mScanResult == 0){
	            MScanGuiTools.showInternalMessageDialog(mParent,
	            		"There were warnings in the scannig process.\n" +
	            		"See log for details.",
	            		mParent.getAppName() + " warning",
	            		JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Handles worker error.
	 */
	public void workerError(MScanWorker worker, MScanException e)
	{
    	// The GUI is unlocked before closing, and then the exception text is shown. This runs for
    	// a failure in either worker.
    	worker.unlockGui();
    	closeDialog();
    	MScanGuiTools.showInternalMessageDialog(mParent,
    			  e.toString(),
    			  mParent.getAppName(),
    			  JOptionPane.ERROR_MESSAGE,
    			  null);
	}
	
	/** 
     * Closes scanning dialog and resets the status bar and glass panel.
     */
	public void closeDialog()
	{
		// Status and glass panel are reset before the parent GUI and the desktop tables refresh,
		// and only then is the frame closed.
		mParent.mStatusBar.resetStatus();
		mParent.mGlassPanel.deactivate(true);
		((MScan)mParent).updateGui();
		mDesktop.updateTables();
		super.closeDialog();
	}

	// =======================================================

	/**
	 * Converts values from input components to configuration object
	 */
	private void getConfig()
	{
		// Set general configuration data (important).
		mConfig.mScanConfig.mProteinScoreThreshold = -1.0;
		// These flags are forced on for every scan, whatever the dialog shows.
		mConfig.mScanConfig.mSamePeptidesSet = true;
		mConfig.mScanConfig.mNotAssignedPeptides = true;
		mConfig.mScanConfig.mBelowThreshPeptides = true;
		mConfig.mScanConfig.mGetIdentity = true;
		mConfig.mScanConfig.mGetMerge = true;
		mConfig.mScanConfig.mGetIntensity = true;
		mConfig.mScanConfig.mGetPTMsPos = true;

		// Set specific scanning configuration data.
		mConfig.mScanConfig.mPeptideScoreThreshold =
			(!mAssignmentScoreCheck.isSelected()) ? -100001.0 : mAssignmentScoreEdit.getValue();
		// Without the filter, the threshold becomes -100001.0 and the method SCORE_NONE. With it,
		// the combo's selected index is used directly as the scoring method, so the order of
		// getScoreNames(false) must match the DbEngineScoring score constants.
		mConfig.mScanConfig.mPeptideScoreMethod =
			(!mAssignmentScoreCheck.isSelected()) ? DbEngineScoring.SCORE_NONE : mAssignmentScoreCombo.getSelectedIndex();
		mConfig.mScanConfig.mNotAssignedMasses = mNotAssignedQueriesCheck.isSelected();

		// These three flags decide in workerFinished whether a peptide update follows the scan.
		mConfig.mScanConfig.mUpdateIp = mUpdateIpCheck.isSelected();
		mConfig.mScanConfig.mUpdateRtPred = mUpdateRtCheck.isSelected();
		mConfig.mScanConfig.mUpdateMass = mUpdateMassCheck.isSelected();
		
		mConfig.mScanConfig.mReadSpectra = mReadSpectraCheck.isSelected();
		mConfig.mScanConfig.mSortPeptides = mSortPeptidesCheck.isSelected();
		mConfig.mScanConfig.mSortProteins = mSortProteinsCheck.isSelected();

		// A type of -1 turns quantitation off and clears any previous iTraq configuration; any
		// other type gets a fresh iTraqConfig.
		int type = iTraqConfig.getItraqType((String)mLabellingCombo.getSelectedItem());
		mConfig.mScanConfig.mGetITraq = (type != -1);
		if(mConfig.mScanConfig.mGetITraq){
			mConfig.mScanConfig.mITraqConfig = new iTraqConfig(type);
		} else {
			mConfig.mScanConfig.mITraqConfig = null;
		}
		
		// The database comes from the experiment and the decoy id from the top-level
		// configuration, copied in on each scan.
		mConfig.mScanConfig.mDb = mExperiment.getDb();
		mConfig.mScanConfig.mDecoyProteinId = mConfig.mDecoyProteinId;
	}

	/**
     * Creates scanning configuration GUI.
     */
    private void doGui() {

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		// ===========================================

		/*
		 * Scanning part.
		 */

		JPanel p1 = MScanGuiTools.createBoxLayoutYPanel("Assignments filter:");
		JPanel p1r1, p1r2;

		p1.add(p1r1 = MScanGuiTools.createBoxLayoutXPanel(285, 25));
		p1r1.add(Box.createRigidArea(new Dimension(3, 20)));
		mAssignmentScoreCheck = new JCheckBox("Minimum value of");
		MScanGuiTools.setSize(mAssignmentScoreCheck, 125, 20);
		mAssignmentScoreCheck.addActionListener(this);
		p1r1.add(mAssignmentScoreCheck);

		mAssignmentScoreCombo = new JComboBox(DbEngineScoring.getScoreNames(false));
		MScanGuiTools.setSize(mAssignmentScoreCombo, 90, 20);
		MScanGuiTools.forceHeavyWeight(mAssignmentScoreCombo);
		mAssignmentScoreCombo.addActionListener(this);
		p1r1.add(mAssignmentScoreCombo);
		p1r1.add(Box.createRigidArea(new Dimension(5, 20)));

		// A stored threshold of -1.0 is shown as 0, and the edit accepts 0 up to positive
		// infinity. changeGui at the end of doGui then replaces this value with the default
		// threshold of the selected score.
		mAssignmentScoreEdit = new MScanNumberEdit(
				MScanNumberEdit.TYPE_DOUBLE,
				(mConfig.mScanConfig.mPeptideScoreThreshold == -1.0) ?
						0 : mConfig.mScanConfig.mPeptideScoreThreshold,
				0, Double.POSITIVE_INFINITY
		);
		MScanGuiTools.setSize(mAssignmentScoreEdit, 60, 20);
		p1r1.add(mAssignmentScoreEdit);


		p1.add(p1r2 = MScanGuiTools.createBoxLayoutXPanel(285, 25));
		p1r2.add(Box.createRigidArea(new Dimension(3, 20)));
		mNotAssignedQueriesCheck = new JCheckBox("Include queries not assigned to sequences");
		mNotAssignedQueriesCheck.setSelected(mConfig.mScanConfig.mNotAssignedMasses);
		MScanGuiTools.setSize(mNotAssignedQueriesCheck, 285, 20);
		p1r2.add(mNotAssignedQueriesCheck);

		panel.add(p1);

		JPanel p2 = MScanGuiTools.createBoxLayoutYPanel("Quantitation:");
		JPanel p2r1;

		p2.add(p2r1 = MScanGuiTools.createBoxLayoutXPanel(285, 25));
		p2r1.add(Box.createRigidArea(new Dimension(5, 20)));
		JLabel p2r1l1;
		MScanGuiTools.setSize(p2r1l1 = new JLabel("Labelling method:"), 125, 20);
		p2r1.add(p2r1l1);

		// For a non-editable combo, setSelectedItem with a name that is not among the iTraq names
		// leaves "None" selected.
		mLabellingCombo = new JComboBox(iTraqConfig.ITRAQ_STR);
		mLabellingCombo.setSelectedItem("None");
		iTraqConfig tmp1 = null;
		// The experiment's own iTraq configuration takes priority; the scan configuration's one is
		// used only when the experiment has none.
		if((tmp1 = mExperiment.getITraqConfig()) != null ||
		   (tmp1 = mConfig.mScanConfig.mITraqConfig) != null){
			mLabellingCombo.setSelectedItem(tmp1.getName());
		}
		mLabellingCombo.addActionListener(this);
		MScanGuiTools.setSize(mLabellingCombo, 150, 20);
		p2r1.add(mLabellingCombo);

		panel.add(p2);

		JPanel p3 = MScanGuiTools.createBoxLayoutYPanel("Update:");
		JPanel p3r1, p3r2, p3r3;

		p3.add(p3r1 = MScanGuiTools.createBoxLayoutXPanel(285, 25));
		p3r1.add(Box.createRigidArea(new Dimension(3, 20)));
		mUpdateRtCheck = new JCheckBox("Compute predicted retention time");
		mUpdateRtCheck.setSelected(mConfig.mScanConfig.mUpdateRtPred);
		MScanGuiTools.setSize(mUpdateRtCheck, 285, 20);
		p3r1.add(mUpdateRtCheck);

		p3.add(p3r2 = MScanGuiTools.createBoxLayoutXPanel(285, 25));
		p3r2.add(Box.createRigidArea(new Dimension(3, 20)));
		mUpdateIpCheck = new JCheckBox("Compute isolectric point");
		mUpdateIpCheck.setSelected(mConfig.mScanConfig.mUpdateIp);
		MScanGuiTools.setSize(mUpdateIpCheck, 285, 20);
		p3r2.add(mUpdateIpCheck);

		p3.add(p3r3 = MScanGuiTools.createBoxLayoutXPanel(285, 25));
		p3r3.add(Box.createRigidArea(new Dimension(3, 20)));
		mUpdateMassCheck = new JCheckBox("Recalculate mass");
		mUpdateMassCheck.setSelected(mConfig.mScanConfig.mUpdateMass);
		MScanGuiTools.setSize(mUpdateMassCheck, 285, 20);
		p3r3.add(mUpdateMassCheck);

		panel.add(p3);
		
		
		// The advanced tab holds options for the spectra reader and the sorting of results.
		JPanel p4 = MScanGuiTools.createBoxLayoutYPanel();
		JPanel p4r1 = MScanGuiTools.createBoxLayoutYPanel("MS/MS file reader:");
		JPanel p4r1r1, p4r1r2, p4r1r3;

		p4r1.add(p4r1r1 = MScanGuiTools.createBoxLayoutXPanel(285, 25));
		p4r1r1.add(Box.createRigidArea(new Dimension(3, 20)));
		mReadSpectraCheck = new JCheckBox("Read MS/MS spectra");
		mReadSpectraCheck.setSelected(mConfig.mScanConfig.mReadSpectra);
		MScanGuiTools.setSize(mReadSpectraCheck, 285, 20);
		p4r1r1.add(mReadSpectraCheck);

		p4r1.add(p4r1r2 = MScanGuiTools.createBoxLayoutXPanel(285, 25));
		p4r1r2.add(Box.createRigidArea(new Dimension(3, 20)));
		mSortProteinsCheck = new JCheckBox("Sort proteins by score");
		mSortProteinsCheck.setSelected(mConfig.mScanConfig.mSortProteins);
		MScanGuiTools.setSize(mSortProteinsCheck, 285, 20);
		p4r1r2.add(mSortProteinsCheck);

		p4r1.add(p4r1r3 = MScanGuiTools.createBoxLayoutXPanel(285, 25));
		p4r1r3.add(Box.createRigidArea(new Dimension(3, 20)));
		mSortPeptidesCheck = new JCheckBox("Sort peptides by score");
		mSortPeptidesCheck.setSelected(mConfig.mScanConfig.mSortPeptides);
		MScanGuiTools.setSize(mSortPeptidesCheck, 285, 20);
		p4r1r3.add(mSortPeptidesCheck);

		p4.add(p4r1);

		// ===========================================

		JPanel pP = MScanGuiTools.createButtonsPanel(mDefaultButton =
			new JButton("Scan"),
			new JButton("Close"), this);
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.add(panel, "Settings");
		tabbedPane.add(p4, "Advanced");

		p.add(tabbedPane);
		p.add(Box.createVerticalStrut(5));
		p.add(pP);
		p.add(Box.createVerticalStrut(5));
		getContentPane().add(p);
		// Runs before setFrame, so enabled states, label text and the threshold value are
		// consistent when the frame is first laid out.
		changeGui();
		setFrame();
	}

	/**
	 * Updates GUI
	 */
	private void changeGui()
	{
		// Any value the user typed is lost whenever the filter check or the score type changes,
		// because the edit is reset to that score's default.
		mAssignmentScoreCombo.setEnabled(mAssignmentScoreCheck.isSelected());
		mAssignmentScoreEdit.setEnabled(mAssignmentScoreCheck.isSelected());
		mAssignmentScoreEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(
				mAssignmentScoreCombo.getSelectedIndex())
		);
		// For e-value scoring, lower is better, so the label reads "Maximum value of".
		mAssignmentScoreCheck.setText((mAssignmentScoreCombo.getSelectedIndex() == DbEngineScoring.SCORE_EVALUE) ?
				"Maximum value of" : "Minimum value of"
		);
		
		// Score filter excludes queries not assigned to sequences.
		if(mAssignmentScoreCheck.isSelected()){
			// The box is only cleared, not disabled, so the user can tick it again after turning
			// the filter on.
			mNotAssignedQueriesCheck.setSelected(false);
		}
	}

	// =======================================================

	/**
     * Updates Look&Feel.
     */
    public void updateLookAndFeel()
	{
    	// pack resizes the frame to the new look-and-feel's preferred sizes.
    	SwingUtilities.updateComponentTreeUI(this);
    	pack();
    }

	/**
     * Updates dialog according to selction in tree.
     */
    public void updateIndex()
	{
    	String sample = "";
    	// The path has at least two entries, group then sample. For example {2, -1} makes the
    	// title show group 2's name.
    	int path[] = mDesktop.getExperimentTree().getSelection();
    	mGroup = path[0];
    	mSample = path[1];
    	if(mSample != -1){
    		sample = mExperiment.getGroup(mGroup).getSample(mSample).getName();
    	} else if(mGroup != -1){
    		sample = mExperiment.getGroup(mGroup).getName();
    	} else {
    		sample = mExperiment.getName();
    	}
    	setTitle("Scan: " + sample);
    }

}
