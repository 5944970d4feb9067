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

// ============================================================
/**
 * This class implements the protein's filtering frame
 */
public final class ProteinsFilterFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
	// ////////////////////////////////////////////////////////////////////////
	// PROTECTED MEMBERS
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Current experiment instance
	 */
	protected Experiment			mExperiment		= null;
	/**
	 * Current group
	 */
	protected int					mGroup			= -1;
	/**
	 * Current sample
	 */
	protected int					mSample			= -1;
	/**
	 * Current application config
	 */
	protected MScanConfig			mConfig			= null;
	
	// ////////////////////////////////////////////////////////////////////////
	// PRIVATE MEMBERS
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * List of filter panels
	 */
	private List<MScanPanel>		mPanelsList		= new ArrayList<MScanPanel>();
	/**
	 * Filter configuration tabbed panel
	 */
	private JTabbedPane				mTabPanel		= null;
	/**
	 * Samples filter panel
	 */
	private FilterSamplesPanel		mSamplesPanel	= null;
	/**
	 * Proteins identification filter panel
	 */
	private FilterProteinIdentificationPanel	mIdentificationPanel	= null;
	/**
	 * Proteins list filter panel
	 */
	private FilterListPanel			mListPanel		= null;
	/**
	 * Ranges filter panel
	 */
	private FilterRangePanel		mRangePanel		= null;
	/**
	 * Proteins list panel
	 */
	private MScanListTablePanel		mProteinsListPanel	= null;
	/**
	 * Advanced PTMs filter panel
	 */
	private AdvancedPtmPanel		mAdvancedPtmPanel		= null;
	/**
	 * Advanced protein filter panel
	 */
	private AdvancedProteinPanel	mAdvancedProteinPanel	= null;
	/**
	 * delete flag checkbox
	 */
	private JCheckBox				mDeleteCheck	= null;
	/**
	 * Undo button
	 */
	private JToggleButton			mUndoButton		= null;

	// ////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Class constructor
	 * @param desktop mScan desktop
	 */
	public ProteinsFilterFrame(final MScanDesktopPane desktop)
	{
		// Opens the frame with the "Filter proteins" title; updateIndex below replaces it with one
		// naming the current selection.
		super(desktop, "Filter proteins", false, true, false, false, false, true);
		
		// Set internal application objects
		mExperiment = ((MScan) mParent).mExperiment;
		// Both values are shared with the MScan application frame, so a configuration stored in
		// mConfig below stays in effect after this dialog closes.
		mConfig = ((MScan) mParent).mConfig;
		
		// Request update of internal indexes
		updateIndex();
		
		// Initialize interface
		doGui();
		
		// Assign frame icon
		setFrameIcon(MScanGuiTools.getImageIcon("filter"));
		
		// Update filter configuration interface with general configuration settings
		setProteinsFilterConfig(mConfig.mProteinsFilterConfig);
		
		// Help tag
		mHelpString = "prot_filter";
	}

	// ////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Event handler for menu entries
	 * @param evt action event
	 */
	public void actionPerformed(final ActionEvent evt)
	{
		// OK runs two workers in sequence: the undo worker first, then, from workerFinished, the
		// filter worker. This frame listens to both.
		if (evt.getActionCommand().equals("OK"))
		{
			// Disable internal frame's components
			setVisible(false);
			
			// Activate wait mode
			mGlassPanel.activate(true, true);
			
			// Only the panels collected in mPanelsList count here. The range and advanced panels
			// never enable the OK path on their own.
			if (!checkEnabled())
			{
				// Wait mode is lifted before the warning so the message dialog can take input. The
				// frame is then placed and shown again for another try.
				mGlassPanel.deactivate();
				MScanGuiTools.showInternalMessageDialog(mParent,
					"No filters selected.", mParent.getAppName(),
					JOptionPane.WARNING_MESSAGE);
				
				setFrame();
				setVisible(true);
			}
			else
			{
				// getProteinsFilterConfig throws before the assignment completes, so on failure
				// mConfig keeps its previous filter configuration and no worker is started.
				try
				{
					// Update filter configuration
					mConfig.mProteinsFilterConfig = getProteinsFilterConfig();
					
					// Create and invoke undo worker
					UndoWorker undoWorker = new UndoWorker((MScan) mParent,
						mConfig.mProteinsFilterConfig.mCreateUndo ? 0 : 1);
					
					// The undo worker gets 0 when "Create undo" is selected and 1 otherwise.
					undoWorker.addWorkerListener(this);
					undoWorker.start();
				}
				catch (MScanException ex)
				{
					// Enable internal frame's components
					setVisible(false);
					
					// Wait mode needs to be unstacked
					mGlassPanel.deactivate();
					
					// Covers the empty protein list raised by getProteinsFilterConfig, among other
					// configuration errors.
					MScanGuiTools.showInternalMessageDialog(mParent,
						ex.toString(), mParent.getAppName() + " error",
						JOptionPane.ERROR_MESSAGE);
					
					setFrame();
					setVisible(true);
				}
			}
		}
		else if (evt.getActionCommand().equals("select_all"))
		{
			// Select and deselect only change the panels in mPanelsList; see selectAll.
			selectAll(true);
		}
		else if (evt.getActionCommand().equals("deselect_all"))
		{
			selectAll(false);
		}
		else
		{
			// Cancel, window commands and the default combo-box or button commands without a match
			// above go to the base dialog.
			super.actionPerformed(evt);
		}
	}

	/**
	 * Finished worker's event handler. The purpose of this event is to
	 * start filter worker's execution
	 * @param worker worker instance sending this event
	 */
	public void workerFinished(final MScanWorker worker)
	{
		// Reached first for the undo worker and then for the filter worker it starts. Both
		// register this frame as listener.
		if (worker instanceof UndoWorker)
		{
			// Set log frame visible
			mDesktop.setLogFrameVisible(true);
			
			// Configure log frame with header information
			mDesktop
				.prepareLogFrame(SampleTools.getFrameTitle("FILTERING PROTEINS: ",
					mExperiment, mGroup, mSample)
					+ "\n"
					+ mConfig.mProteinsFilterConfig.toString());
			
			// Create and invoke filter worker
			final ProteinsFilterWorker filterWorker = new ProteinsFilterWorker(mParent,
				mExperiment, mGroup, mSample, mConfig.mProteinsFilterConfig);
			
			// The second call into workerFinished, for the filter worker, is what closes the
			// dialog.
			filterWorker.addWorkerListener(this);
			
			// Configure worker's status pane
			filterWorker.mStatusBar.setRange(0, 100);
			// The range is 0..100, so the worker reports progress as a percentage.
			filterWorker.mStatusBar.setStatus("Filtering proteins...", 0);
			
			// Associate worker's area with log window
			filterWorker.setProgressArea(mDesktop.getLogArea());
			
			// Launch worker
			filterWorker.start();
		}
		else if (worker instanceof ProteinsFilterWorker)
		{
			// Clear filter configuration hashes to reduce memory use
			mConfig.mProteinsFilterConfig.clearHashes();
			
			// Update interface
			mParent.getDesktop().updateTables();
			// Marks the experiment as changed, since filtering alters its protein lists.
			mExperiment.setModified(true);
			
			// Reselect current experiment
			((MScan) mParent).selectExperiment();
			
			// Reset status bar and deactivate wait mode
			mParent.mStatusBar.resetStatus();
			// Wait mode was activated on this frame's glass pane at OK; the application glass pane
			// is released here.
			mParent.mGlassPanel.deactivate(true);
			
			// Close dialog
			closeDialog();
		}
	}

	/**
	 * Worker error event handler
	 * @param worker worker instance sending this event
	 * @param ex exception
	 */
	public void workerError(final MScanWorker worker, final MScanException ex)
	{
	}

	/**
	 * Relayed panel reporting an error
	 * @param panel panel instance sending this event
	 * @param ex exception
	 */
	public void panelError(final JPanel panel, final MScanException ex)
	{
		// The glass pane is hidden while the error dialog is up so the dialog can be used, then
		// restored.
		mGlassPanel.setVisible(false);
		MScanGuiTools.showInternalMessageDialog(mParent, ex.toString(),
			mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
		mGlassPanel.setVisible(true);
	}

	/**
	 * Relayed panel signaling that it has been disabled
	 * @param panel panel instance sending this event
	 */
	public void panelDisabled(final JPanel panel)
	{
		// Disable associated table panel tab
		if (panel == mListPanel)
		{
			// The tab is looked up by its title, so this text must stay identical to the title
			// given in doGui.
			mTabPanel.setEnabledAt(mTabPanel.indexOfTab("Proteins list"),
				panel.isEnabled());
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// PRIVATE METHODS
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Extract filter configuration from panels
	 * @return filter configuration
	 */
	private ProteinsFilterConfig getProteinsFilterConfig()
		throws MScanException
	{
		// Declarations
		ProteinsFilterConfig filterConfig;
		
		// Instantiate MS filter configuration object
		filterConfig = new ProteinsFilterConfig();
		
		// Store multi-threading flag
		filterConfig.mMultiThreading = (mExperiment.getSamplesCount(mGroup,
			mSample) > 1)
			&& (mConfig.mCpuCount > 1) && mConfig.mUseMultiThreading;
		
		// Undo
		filterConfig.mCreateUndo = mUndoButton.isSelected();
		
		// Filter panels
		mSamplesPanel.getFilterConfig(filterConfig);
		// The decoy identifier comes from the application configuration, not from any panel.
		mIdentificationPanel.getFilterConfig(filterConfig);
		filterConfig.mDecoyFilterStr = mConfig.mDecoyProteinId;
		mRangePanel.getFilterConfig(filterConfig);
		
		// List filter
		filterConfig.mListFilter = mListPanel.isEnabled();
		// The list table is read only when the list panel is enabled. Otherwise mListFilterSet is
		// left as the new config holds it.
		if (filterConfig.mListFilter)
		{
			// Get listed proteins
			filterConfig.mListFilterSet = mProteinsListPanel.getListTable()
				.getDataSet(false);

			// An enabled list filter with no proteins would be meaningless. Null and zero size
			// both abort with an exception that actionPerformed reports.
			if ((filterConfig.mListFilterSet == null)
				|| (filterConfig.mListFilterSet.size() == 0))
			{
				throw new MScanException("The list of selected proteins is empty!");
			}
			
			mListPanel.getFilterConfig(filterConfig);
		}
		
		// Advanced filters
		mAdvancedPtmPanel.getFilterConfig(filterConfig);
		mAdvancedProteinPanel.getFilterConfig(filterConfig);
		
		return filterConfig;
	}
	
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Set filter configuration panel values
	 * @param filterConfig filter configuration
	 */
	private void setProteinsFilterConfig(final ProteinsFilterConfig filterConfig)
	{
		// Declarations
		int		samplesCount, groupsCount;
		
		// Count the number of samples in current selection
		samplesCount = mExperiment.getSamplesCount(mGroup, mSample);
		
		// Count the number of groups in current selection
		groupsCount = (mGroup == -1) ? mExperiment.getGroupsCount() : 1;
		
		// Undo
		mUndoButton.setSelected(filterConfig.mCreateUndo);
		
		// Call configuration functions for all filter panels
		mSamplesPanel.setFilterConfig(filterConfig, samplesCount, groupsCount);
		// Needs mGroup and mSample from updateIndex and the panels from doGui, which is why the
		// constructor calls them in that order first.
		mIdentificationPanel.setFilterConfig(filterConfig);
		mListPanel.setFilterConfig(filterConfig);
		// The range panel gets the group index itself; -1 stands for all groups, the same as in
		// groupsCount above.
		mRangePanel.setFilterConfig(filterConfig, samplesCount, mGroup);
		mAdvancedPtmPanel.setFilterConfig(filterConfig);
		mAdvancedProteinPanel.setFilterConfig(filterConfig);
	}
	
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Update internal object indexes
	 */
	public void updateIndex()
	{
		int[] sel = null;
		
		// Update internal parameters
		sel = mDesktop.getExperimentTree().getSelection();
		// The selection holds the group index in slot 0 and the sample index in slot 1.
		mGroup = sel[0];
		mSample = sel[1];
		
		// Modify frame title
		setTitle(SampleTools.getFrameTitle("Filter proteins: ", mExperiment,
			mGroup, mSample));
	}
	
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Select or deselect all enabled panels
	 * @param selected true for selection
	 */
	private void selectAll(final boolean selected)
	{
		// Only panels registered in mPanelsList are affected; the range and advanced panels keep
		// their state.
		for (int i = 0; i < mPanelsList.size(); i++)
		{
			mPanelsList.get(i).setEnabled(selected);
		}
	}
	
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Returns true if at least one panel has been selected
	 * @return true if check successful
	 */
	private boolean checkEnabled()
	{
		// Declarations
		boolean enabled = false;

		// Loop over all panels looking for enabled selections
		for (int i = 0; i < mPanelsList.size(); i++)
		{
			// The first enabled panel is enough; the loop stops there. An empty list gives false.
			if (mPanelsList.get(i).isEnabled())
			{
				enabled = true;
				break;
			}
		}

		return enabled;
	}
	
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Initialize the graphical interface
	 */
	private void doGui()
	{
		// GUI decarations
		JPanel filterPanel = null;
		JPanel col1Panel = null;
		JPanel col2Panel = null;
		JPanel advancedPanel = null;
		JPanel col1_2Panel = null;
		JPanel col2_2Panel = null;
		JPanel extraPanel = null;
		JButton cancelButton, okButton;
		JPanel mainPanel = null;
		// pColWidth is two columns of pWidth (2 × 295 = 590), so the full-width protein list lines
		// up with the two filter columns.
		final int pWidth = 295, pColWidth = 590;

		// Create big filters panel
		filterPanel = MScanGuiTools.createBoxLayoutXPanel();
		
		// Create two half-size panels for left and right sides
		col1Panel = MScanGuiTools.createBoxLayoutYPanel();
		filterPanel.add(col1Panel);
		col2Panel = MScanGuiTools.createBoxLayoutYPanel();
		filterPanel.add(col2Panel);
		
		// Left column filter panels
		{
			// Samples filter panel
			mSamplesPanel = new FilterSamplesPanel(pWidth, false);
			col1Panel.add(mSamplesPanel);
			// Registering a panel in mPanelsList makes it count for checkEnabled and for
			// select/deselect all.
			mPanelsList.add(mSamplesPanel);
			
			// Proteins list filter panel
			mListPanel = new FilterListPanel(pWidth, false,
				true);
			// This frame receives panelDisabled from the list panel and keeps the "Proteins list"
			// tab enabled only while the panel is.
			mListPanel.addPanelListener(this);
			col1Panel.add(mListPanel);
			mPanelsList.add(mListPanel);
		}
		
		// Right column filter panels
		{
			// Proteins identification filters
			mIdentificationPanel = new FilterProteinIdentificationPanel(pWidth,
				false);
			col2Panel.add(mIdentificationPanel);
			mPanelsList.add(mIdentificationPanel);
			
			// Filter ranges
			mRangePanel = new FilterRangePanel(pWidth);
			// The range panel is laid out but not added to mPanelsList.
			col2Panel.add(mRangePanel);
			
			col2Panel.add(Box.createVerticalGlue());
		}
		// The glue keeps the left column's panels at the top when the right column is taller.
		col1Panel.add(Box.createVerticalGlue());
		
		// Create big advanced filters panel
		advancedPanel = MScanGuiTools.createBoxLayoutXPanel();
		
		// Create two half-size panels for left and right sides
		col1_2Panel = MScanGuiTools.createBoxLayoutYPanel();
		advancedPanel.add(col1_2Panel);
		col2_2Panel = MScanGuiTools.createBoxLayoutYPanel();
		advancedPanel.add(col2_2Panel);
		
		// Left column filter panels
		{
			// PTM filters
			mAdvancedPtmPanel = new AdvancedPtmPanel(pWidth);
			col1_2Panel.add(mAdvancedPtmPanel);
			
			// Protein filters
			mAdvancedProteinPanel = new AdvancedProteinPanel(
				pWidth);
			col2_2Panel.add(mAdvancedProteinPanel);
			
			// Fill empty space
			col2_2Panel.add(Box.createVerticalGlue());
		}
		col1_2Panel.add(Box.createVerticalGlue());
		
		// List of selected proteins
		mProteinsListPanel = new MScanListTablePanel(
			mParent,
			pColWidth, new MScanListTable("Protein ID",
				8), null);
		// Errors raised by the list table panel arrive through panelError.
		mProteinsListPanel.addPanelListener(this);
		
		// Tabbed panel
		mTabPanel = new JTabbedPane();
		mTabPanel.addTab("Filter settings", filterPanel);
		// This title is the one panelDisabled searches for.
		mTabPanel.addTab("Proteins list", mProteinsListPanel);
		mTabPanel.addTab("Advanced", advancedPanel);
		
		// Create buttons panel
		extraPanel = MScanGuiTools.createBoxLayoutXPanel();
		
		extraPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		extraPanel.add(MScanGuiTools.createButton("ok16", "select_all",
			"Select all", null, null, false, false, this));
		
		extraPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		extraPanel
			.add(MScanGuiTools.createButton("cancel16", "deselect_all",
				"Deselect all", null, null, false,
				false, this));
		
		// Create undo/non undo toggle button
		extraPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mUndoButton = MScanGuiTools
			.createToggleButton("undo_no16", "undo16", "Create undo",
				null, null, false, false, null);
		// Starts selected, but the constructor overwrites it from the stored filter configuration.
		mUndoButton.setSelected(true);
		extraPanel.add(mUndoButton);
		
		extraPanel.add(Box.createHorizontalGlue());
		
		// OK button
		okButton = new JButton("OK");
		extraPanel.add(okButton);
		okButton.addActionListener(this);
		// OK becomes the default button, so it handles the dialog's default action.
		mDefaultButton = okButton;
		
		// Cancel button
		extraPanel.add(Box.createRigidArea(new Dimension(10, 20)));
		cancelButton = new JButton("Cancel");
		extraPanel.add(cancelButton);
		cancelButton.addActionListener(this);
		
		// Extra free space at right side
		extraPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		// Main panel and add filters and button panels
		mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(mTabPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(extraPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainPanel);
		
		// Set frame location
		setFrame();
	}
	
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Update look and feel of the interface
	 */
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
