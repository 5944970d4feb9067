/*
 * Shows an internal dialog of filter panels for the experiment, group or sample picked in the
 * experiment tree. It turns the panel settings into a PeptidesFilterConfig on OK and runs the
 * filtering through two chained workers. The constructor reads the experiment and global config
 * from the parent, then updateIndex fixes mGroup and mSample, doGui builds the panels and
 * setPeptidesFilterConfig loads the stored settings into them; this order matters because the
 * later steps read the indices and the panels. On OK the settings are checked and an UndoWorker
 * starts. workerFinished then launches PeptidesFilterWorker and, when that ends, refreshes the
 * tables and closes the dialog. Both steps share mConfig.mPeptidesFilterConfig.
 */
package apps.mscan;

import apps.mscan.workers.UndoWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.filter.PeptidesFilterConfig;
import ixvevo.ms.filter.PeptidesFilterWorker;
import ixvevo.ms.filter.ui.FilterAssignmentPanel;
import ixvevo.ms.filter.ui.FilterIefPanel;
import ixvevo.ms.filter.ui.FilterListPanel;
import ixvevo.ms.filter.ui.FilterPrecursorPanel;
import ixvevo.ms.filter.ui.FilterPtmPanel;
import ixvevo.ms.filter.ui.FilterRangePanel;
import ixvevo.ms.filter.ui.FilterSamplesPanel;
import ixvevo.ms.filter.ui.FilterSequencePanel;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanButtonMouseListener;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.threads.MScanWorker;

/**
 * Internal dialog frame used to filter the peptide sequences
 * of a sample or group of samples.
 * 
 */
public final class PeptidesFilterFrame extends MScanInternalDialogFrame implements MScanWorkerListener{

	/** Currently selected experiment */
	protected Experiment mExperiment = null;

	/** Currently selected group */
	protected int mGroup = -1;

	/** Currently selected sample */
	protected int mSample = -1;

	/** Configuration options */
	protected MScanConfig mConfig = null;

	/**
	 * Panels toggled by Select all and Deselect all and counted by checkEnabled; mRangePanel is
	 * not added, so those buttons never change it and it never counts as a selected filter.
	 */
	private List<MScanPanel> mPanelsList = new ArrayList<>();
	private JTabbedPane mTabPanel = null;
	private FilterPrecursorPanel mPrecursorPanel = null;
	private FilterSamplesPanel mSamplesPanel = null;
	private FilterSequencePanel mSequencePanel = null;
	private FilterAssignmentPanel mAssignmentPanel = null;
	private FilterPtmPanel mPtmPanel = null;
	private FilterIefPanel mIefPanel = null;
	private FilterListPanel mListPanel = null;
	private FilterRangePanel mRangePanel = null;
	/**
	 * Source of the peptide set used when the list filter panel is enabled.
	 */
	private SequencesListPanel mPeptidesListPanel = null;
	private JToggleButton mUndoButton = null;

	/**
	 * PeptidesFilterFrame constructor.
	 * 
	 * @param desktop MScanDesktopPane object
	 */
	public PeptidesFilterFrame(MScanDesktopPane desktop){

		super(desktop, "Filter peptides", false, true, false, false, false, true);

		// Both casts require the parent to be an MScan instance.
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;

		// Must run before doGui and setPeptidesFilterConfig, since both fetch the selected samples
		// through mGroup and mSample.
		updateIndex();
		doGui();

		setFrameIcon(MScanGuiTools.getImageIcon("filter"));		
		// Requires doGui to have created every panel, otherwise the setters would hit null fields.
		setPeptidesFilterConfig(mConfig.mPeptidesFilterConfig);

		mHelpString = "pep_filter";
	}

	/**
	 * Event handling method.
	 * 
	 * @param evt ActionEvent object
	 */
	public void actionPerformed(ActionEvent evt){

		if(evt.getActionCommand().equals("OK")){		

			// The dialog is hidden and the glass panel raised before validation, so each failure
			// branch below deactivates the glass panel, calls setFrame and shows the dialog again.
			setVisible(false);
			mGlassPanel.activate(true, true);

			if(checkEnabled()){

				try{

					// Stored in the global config before the checks, so settings entered here come
					// back the next time the dialog opens even if this run is abandoned.
					mConfig.mPeptidesFilterConfig = getPeptidesFilterConfig();

					// Enzyme specificity filtering compares peptides against protein sequences, so
					// it is refused when the experiment has no protein info.
					if(mConfig.mPeptidesFilterConfig.mEnzymeSpecFilter
							&& !mExperiment.hasProteinsInfo()){

						mGlassPanel.deactivate();
						MScanGuiTools.showInternalMessageDialog(mParent, "Protein sequences are required for enzyme specificity filtering.",
								mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
						setFrame();
						setVisible(true);

						return;
					}

					// score method 6 means filtering by q-values
					if(mConfig.mPeptidesFilterConfig.mQueriesFilterConfig.mScoreFilter 
							&& mConfig.mPeptidesFilterConfig.mQueriesFilterConfig.mScoreFilterScoreMethod == DbEngineScoring.SCORE_QVALUE 
							&& !FdrTools.checkQValues(mExperiment.getSamples(mGroup, mSample))){

						mGlassPanel.deactivate();
						// Only an explicit No returns to the dialog; any other answer continues
						// with the glass panel raised again.
						int ret = MScanGuiTools.showInternalOptionDialog(mParent, "q-values may not be correctly estimated.\nDo you want to continue?",
								mParent.getAppName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);							

						if(ret == JOptionPane.NO_OPTION){

							setFrame();
							setVisible(true);
							return;
						}	
						mGlassPanel.activate(true);
					}

					// The undo worker is started in both cases, with 0 when the undo toggle is on
					// and 1 when off; its completion reaches workerFinished, which starts the
					// actual filtering.
					UndoWorker worker = new UndoWorker((MScan)mParent, mConfig.mPeptidesFilterConfig.mCreateUndo ? 0 : 1);
					worker.addWorkerListener(this);
					worker.start();
				}
				catch(MScanException except){

					setVisible(false);
					mGlassPanel.deactivate();
					MScanGuiTools.showInternalMessageDialog(mParent, except.toString(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
					setFrame();
					setVisible(true);
				}
			}
			else{

				mGlassPanel.deactivate();
				MScanGuiTools.showInternalMessageDialog(mParent, "No filters selected.", mParent.getAppName(), JOptionPane.WARNING_MESSAGE);
				setFrame();
				setVisible(true);
			}
		}
		else if(evt.getActionCommand().equals("select_all")){

			selectAll(true);
		}
		else if(evt.getActionCommand().equals("deselect_all")){

			selectAll(false);
		}
		else{

			// Remaining commands, such as Cancel, go to the base dialog.
			super.actionPerformed(evt);
		}
	}

	/**
	 * Called when a worker thread has finished.
	 * 
	 * @param worker MScanWorker worker object
	 */
	public void workerFinished(MScanWorker worker){

		// First stage of the chain: after the undo step, the log frame is prepared with the config
		// text and the filter worker is launched with this frame as listener.
		if(worker instanceof UndoWorker){

			mDesktop.setLogFrameVisible(true);
			mDesktop.prepareLogFrame(SampleTools.getFrameTitle("FILTERING PEPTIDES: ", 
					mExperiment, mGroup, mSample) + "\n" + mConfig.mPeptidesFilterConfig.toString());

			PeptidesFilterWorker filterWorker = new PeptidesFilterWorker(mParent, mExperiment, mGroup, mSample, mConfig.mPeptidesFilterConfig);
			filterWorker.addWorkerListener(this);
			// Progress runs from 0 to 100 on the status bar.
			filterWorker.mStatusBar.setRange(0, 100);
			filterWorker.mStatusBar.setStatus("Filtering peptides...", 0);
			filterWorker.setProgressArea(mDesktop.getLogArea());
			filterWorker.start();
		}
		else if(worker instanceof PeptidesFilterWorker){

			// Second stage: filtering is done, so the hashes held by the stored config are
			// cleared, the experiment is marked modified and views are refreshed before the dialog
			// closes.
			mConfig.mPeptidesFilterConfig.clearHashes();

			mParent.getDesktop().updateTables();
			mExperiment.setModified(true);

			((MScan)mParent).selectExperiment();
			mParent.mStatusBar.resetStatus();
			mParent.mGlassPanel.deactivate(true);

			closeDialog();
		}
	}

	/**
	 * Worker error.
	 * 
	 * @param worker MScanWorker object
	 * @param exception Thrown exception
	 */
	public void workerError(MScanWorker worker, MScanException exception){

		;
	}

	/**
	 * Shows an error reported by a panel.
	 * 
	 * @param source Source panel
	 * @param exception Thrown exception
	 */
	public void panelError(JPanel source, MScanException exception){

		// The glass panel is hidden so the message dialog can be used, then shown again.
		mGlassPanel.setVisible(false);
		MScanGuiTools.showInternalMessageDialog(mParent, exception.toString(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
		mGlassPanel.setVisible(true);
	}

	/**
	 * Update something after the panel has been enabled/disabled.
	 * 
	 * @param source Source panel.
	 */
	public void panelDisabled(JPanel source){

		if(source == mListPanel){

			// The Peptides list tab is usable only while the list filter panel is enabled.
			mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Peptides list"), source.isEnabled());
		}
	}

	/**
	 * Returns a configuration object for the filtering operation.
	 * 
	 * @return PeptidesFilterConfig object
	 * @throws MScanException If there's an error populating the filtering configuration
	 */
	private PeptidesFilterConfig getPeptidesFilterConfig() throws MScanException{

		PeptidesFilterConfig config = new PeptidesFilterConfig();

		// Multi-threading needs more than one selected sample, more than one CPU and the option
		// on; one sample on eight CPUs gives false.
		config.mMultiThreading = mExperiment.getSamplesCount(mGroup, mSample) > 1
				&& mConfig.mCpuCount > 1 && mConfig.mUseMultiThreading;
		config.mCreateUndo = mUndoButton.isSelected();		
		mSamplesPanel.getFilterConfig(config);
		mSequencePanel.getFilterConfig(config);

		// mEnzymeSpecFilter was just set by the sequence panel, so protein info is attached only
		// when that filter is on.
		if(config.mEnzymeSpecFilter){

			config.mProteinInfo = mExperiment.getProteinsInfo();
		}

		Sample[] samples = mExperiment.getSamples(mGroup, mSample);
		// PTM symbols must be present before the PTM panel writes its part of the config.
		config.mPtmSymbolsMap = PTMTools.getPtmSymbolsMap(samples);

		mPtmPanel.getFilterConfig(config);		
		mPrecursorPanel.getFilterConfig(config.mQueriesFilterConfig);
		mAssignmentPanel.getFilterConfig(config);

		// The empty spectra filter is always off here, whatever the precursor panel set.
		config.mQueriesFilterConfig.mEmptySpectraFilter = false;
		config.mDecoyFilterStr = mConfig.mDecoyProteinId;
		mIefPanel.getFilterConfig(config);
		config.mIefFilterPkTable = mConfig.mIpIndex;
		mRangePanel.getFilterConfig(config);

		config.mListFilter = mListPanel.isEnabled();

		// When the list filter is on, a null or empty peptide set throws, which actionPerformed
		// shows as an error and reopens the dialog.
		if(config.mListFilter){

			config.mListFilterHash = mPeptidesListPanel.getPeptidesHash();

			if(config.mListFilterHash == null || config.mListFilterHash.size() == 0){

				throw new MScanException("The list of selected peptides is empty!");
			}

			mListPanel.getFilterConfig(config);
		}

		return config;
	}

	/**
	 * Sets all fields from a configuration object for the filtering
	 * operation.
	 * 
	 * @param config PeptidesFilterConfig object
	 */
	private void setPeptidesFilterConfig(PeptidesFilterConfig config){

		int tot_spec = -1;
		int tot_prot = -1;

		Sample[] samples = mExperiment.getSamples(mGroup, mSample);
		int samplesCount = mExperiment.getSamplesCount(mGroup, mSample);
		// With mGroup at -1 the experiment's group count is passed, otherwise a single group.
		int groupsCount = mGroup == -1 ? mExperiment.getGroupsCount() : 1;

		mUndoButton.setSelected(config.mCreateUndo);
		mSamplesPanel.setFilterConfig(config, samplesCount, groupsCount);

		// Without a stored enzyme, the loop assigns each sample's enzyme in its condition and
		// stops at the first non-null one; for samples with null, null and X it keeps X, and if
		// none is found or the one found is not a terminal enzyme, Trypsin is used.
		if(config.mEnzyme == null){

			// use the enzyme of the first sample that defines one
			for(int i = 0; i < samples.length && (config.mEnzyme = samples[i].getHeader().getEnzyme()) == null; i++){

				;
			}

			if(config.mEnzyme == null || !config.mEnzyme.isTermEnzyme()){

				config.mEnzyme = EnzymeMap.getEnzyme("Trypsin");
			}
		}

		mSequencePanel.setFilterConfig(config);		

		// The PTM symbol map is rebuilt from the current selection rather than taken from the
		// stored config.
		config.mPtmSymbolsMap = PTMTools.getPtmSymbolsMap(mExperiment.getSamples(mGroup, mSample));
		mPtmPanel.setFilterConfig(config);

		mPrecursorPanel.setFilterConfig(config.mQueriesFilterConfig);
		mAssignmentPanel.setFilterConfig(config);
		mIefPanel.setFilterConfig(config);
		mRangePanel.setFilterConfig(config, samplesCount, mGroup);
		mListPanel.setFilterConfig(config);
	}

	/**
	 * Update selected group and sample.
	 */
	public void updateIndex(){

		Sample sample = null;
		// Index 0 of the tree selection gives the group and index 1 the sample.
		int[] indices = mDesktop.getExperimentTree().getSelection();

		mGroup = indices[0];
		mSample = indices[1];

		setTitle(SampleTools.getFrameTitle("Filter peptides: ", mExperiment, mGroup, mSample));
	}

	/**
	 * Selects all filter panels.
	 * 
	 * @param select true to select, false to deselect
	 */
	private void selectAll(boolean select){

		// Enables or disables every panel in mPanelsList; mRangePanel is left as it is.
		for(int i = 0; i < mPanelsList.size(); i++){

			mPanelsList.get(i).setEnabled(select);
		}
	}

	/**
	 * Returns true if at least one filter is selected.
	 * 
	 * @return true if at least one filter is selected
	 */
	private boolean checkEnabled(){

		boolean ret = false;

		// Stops scanning at the first enabled panel.
		for(int i = 0; i < mPanelsList.size() && !ret; i++){

			if(mPanelsList.get(i).isEnabled()){

				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Creates graphical layout.
	 */
	private void doGui(){

		JPanel panel = null;
		JPanel vlPanel = null;
		JPanel vrPanel = null;
		JButton button;

		panel = MScanGuiTools.createBoxLayoutXPanel();
		vlPanel = MScanGuiTools.createBoxLayoutYPanel();			
		panel.add(vlPanel);
		vrPanel = MScanGuiTools.createBoxLayoutYPanel();			
		panel.add(vrPanel);		
		// Each filter panel is 295 wide, placed in a left and a right column; the list panel below
		// is 590, the width of both columns together.
		mPrecursorPanel = new FilterPrecursorPanel(mParent, 295, false);
		vlPanel.add(mPrecursorPanel);
		mPanelsList.add(mPrecursorPanel);
		mSamplesPanel = new FilterSamplesPanel(295, false);
		vlPanel.add(mSamplesPanel);	
		mPanelsList.add(mSamplesPanel);
		mSequencePanel = new FilterSequencePanel(295, false);
		vlPanel.add(mSequencePanel);	
		mPanelsList.add(mSequencePanel);
		mListPanel = new FilterListPanel(295, false, false);
		mListPanel.addPanelListener(this);
		vlPanel.add(mListPanel);		
		mPanelsList.add(mListPanel);		
		mAssignmentPanel = new FilterAssignmentPanel(295, false, true);	
		vrPanel.add(mAssignmentPanel);
		mPanelsList.add(mAssignmentPanel);
		mIefPanel = new FilterIefPanel(295, false);
		vrPanel.add(mIefPanel);
		mPanelsList.add(mIefPanel);
		mPtmPanel = new FilterPtmPanel(mParent, 295, false);
		vrPanel.add(mPtmPanel);
		mPanelsList.add(mPtmPanel);
		mRangePanel = new FilterRangePanel(295);
		vrPanel.add(mRangePanel);
		// Glue in each column keeps the panels packed at the top when the columns differ in
		// height.
		vrPanel.add(Box.createVerticalGlue());
		vlPanel.add(Box.createVerticalGlue());

		// The list panel uses the PTM symbols of the selected samples, so updateIndex must already
		// have run.
		mPeptidesListPanel = new SequencesListPanel(mParent, 590, new MScanListTable("Sequence", 24),
				null, PTMTools.getPtmSymbolsMap(mExperiment.getSamples(mGroup, mSample)));
		mPeptidesListPanel.addPanelListener(this);

		mTabPanel = new JTabbedPane();
		mTabPanel.addTab("Filter settings", panel);
		mTabPanel.addTab("Peptides list", mPeptidesListPanel);
		panel = MScanGuiTools.createBoxLayoutXPanel();
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		button = MScanGuiTools.createButton("ok16", "select_all", "Select all", null, null, false, false, this);
		button.addMouseListener(new MScanButtonMouseListener(button));
		panel.add(button);
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		button = MScanGuiTools.createButton("cancel16", "deselect_all", "Deselect all", null, null, false, false, this);
		button.addMouseListener(new MScanButtonMouseListener(button));
		panel.add(button);		
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		mUndoButton = MScanGuiTools.createToggleButton("undo_no16", "undo16", 
				"Toggle undo", null, null, false, false, null);
		mUndoButton.addMouseListener(new MScanButtonMouseListener(mUndoButton));
		// Selected by default, but setPeptidesFilterConfig later overrides this with the stored
		// mCreateUndo value.
		mUndoButton.setSelected(true);
		panel.add(mUndoButton);
		panel.add(Box.createHorizontalGlue());
		button = new JButton("OK");
		panel.add(button);
		button.addActionListener(this);
		// OK becomes the default button of the dialog.
		mDefaultButton = button;
		panel.add(Box.createRigidArea(new Dimension(10, 20)));
		// Cancel has no own branch in actionPerformed and is passed to the base class.
		button = new JButton("Cancel");
		panel.add(button);
		button.addActionListener(this);		
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		vlPanel = MScanGuiTools.createBoxLayoutYPanel();
		vlPanel.add(mTabPanel);
		vlPanel.add(Box.createVerticalStrut(5));
		vlPanel.add(panel);
		vlPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(vlPanel);
		setFrame();
	}

	/**
	 * Updates the look and feel of this frame.
	 */
	public void updateLookAndFeel(){

		// Applies the current look and feel to every child component, then repacks since component
		// sizes may change.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
