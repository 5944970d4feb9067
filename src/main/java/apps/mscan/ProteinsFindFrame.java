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
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.threads.MScanWorker;

// ============================================================
/**
 * This class implements the protein find frame
 */
public final class ProteinsFindFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
	// ////////////////////////////////////////////////////////////////////////
	// PROTECTED MEMBERS
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Current experiment instance
	 */
	protected Experiment		mExperiment		= null;
	/**
	 * Current group
	 */
	protected int				mGroup			= -1;
	/**
	 * Current sample
	 */
	protected int				mSample			= -1;
	/**
	 * Current application config
	 */
	protected MScanConfig		mConfig			= null;
	
	// ////////////////////////////////////////////////////////////////////////
	// PRIVATE MEMBERS
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Text editor controls
	 */
	private JTextField			mTextEdit = null;
	/**
	 * Search mode combo box
	 */	
	private JComboBox			mModeCombo = null;
	/**
	 * Exact matches check box
	 */
	private JCheckBox			mExactMatchCheck = null;

	// ////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Class constructor
	 * @param desktop mScan desktop
	 */
	public ProteinsFindFrame(final MScanDesktopPane desktop)
	{
		// Opens the frame with the "Find proteins" title; updateIndex below replaces it with one
		// naming the current selection.
		super(desktop, "Find proteins", false, true, false, false, false, true);
		
		// Set internal application objects
		mExperiment = ((MScan) mParent).mExperiment;
		mConfig = ((MScan) mParent).mConfig;
		
		// Initialize interface
		doGui();
		
		// Request update of internal indexes
		updateIndex();
		
		// Assign frame icon
		setFrameIcon(MScanGuiTools.getImageIcon("search"));
		
		// Help tag
		mHelpString = "prot_find";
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
		// Any other command, including Cancel and the mode combo's default "comboBoxChanged"
		// command, goes to the base dialog.
		if (evt.getActionCommand().equals("Find"))
		{
			// Do find
			findProteins();
		}
		else
		{
			super.actionPerformed(evt);
		}
	}

	/**
	 * Finished worker's event handler
	 * @param worker worker instance sending this event
	 */
	public void workerFinished(final MScanWorker worker)
	{
		// Declarations
		HashMap hash = null;
		
		// Get search results hash table and see if we got any proteins
		// (no need to disable enable/deactivate glass pane).
		if (((hash = ((ProteinsFindWorker) worker).getProteinsHash()) == null)
			|| (hash.size() <= 0))
		{
			// Only the find worker registers this frame as listener, so the cast above holds. A
			// null or empty result leaves the dialog open for another search.
			MScanGuiTools.showInternalMessageDialog(mParent,
				"No proteins matching the criteria found.", "Find peptides",
				JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			// Close dialog
			closeDialog();
			
			// Launch a new protein table frame but specifying that we
			// are doing a search
			MScanTableFrameWorker.createTable(mParent,
				new ProteinsTableFrame(mDesktop, new int[]
				{
					mGroup, mSample
				}, new Vector<MsMsProteinHit>(hash.values()), "search results"));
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

	// ////////////////////////////////////////////////////////////////////////
	// PRIVATE METHODS
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Find proteins according to criteria given in frame fields
	 */
	private void findProteins()
	{
		// Declarations
		ProteinsFindConfig findConfig = null;
		
		// Extract configuration from interface controls
		findConfig = getConfig();

		// Make sure we have some input string(s) available
		if (findConfig.mSequences[0].length() == 0)
		{
			// Disable internal frame's components
			setVisible(false);
			
			// Deactivate wait mode
			mGlassPanel.deactivate();
			
			// An empty string would match every protein in a non-exact search, because indexOf("")
			// is 0. Whitespace-only input is trimmed to empty and rejected as well.
			MScanGuiTools.showInternalMessageDialog(mParent,
				"String not selected", mParent.getAppName() + " error",
				JOptionPane.ERROR_MESSAGE);
			
			setFrame();
			setVisible(true);
			
			// No worker is started, so the dialog stays open for new input.
			return;
		}
		
		// Disable internal frame's components
		setVisible(false);
		
		// Activate wait mode
		mGlassPanel.activate(true, true);
		
		// Create find worker
		ProteinsFindWorker worker = new ProteinsFindWorker(mParent,
			mExperiment.getSamples(mGroup, mSample), findConfig);
		// The worker itself lifts wait mode in finished(), before this frame's workerFinished
		// runs.
		worker.addWorkerListener(this);
		
		// Associate worker's dialog frame
		worker.setDialogFrame(this);
		
		// Configure worker's status pane
		worker.mStatusBar.setRange(0, 100);
		// The range is 0..100 to match the per-protein increments in ProteinsFindWorker.
		worker.mStatusBar.setStatus("Searching proteins...", 0);
		
		// Launch worker
		worker.start();
	}

	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Extract configuration from interface
	 * @return proteins find configuration
	 */
	private ProteinsFindConfig getConfig()
	{
		// Declarations
		ProteinsFindConfig findConfig;
		
		// Instantiate find configuration
		findConfig = new ProteinsFindConfig();
		
		// Fill configuration fields
		findConfig.mMode = mModeCombo.getSelectedIndex();
		// Only one search string is used, and checkProtein reads only entry 0.
		findConfig.mSequences = new String[1];
		// Lower-casing the query here pairs with the lower-casing of protein fields in
		// checkProtein, so matching ignores case.
		findConfig.mSequences[0] = mTextEdit.getText().trim().toLowerCase();
		findConfig.mExactMatches = mExactMatchCheck.isSelected();
		
		return findConfig;
	}
	
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Update internal object indexes
	 */
	public void updateIndex()
	{
		// Declarations
		int[] sel = null;
		
		// Update internal parameters
		sel = mDesktop.getExperimentTree().getSelection();
		// The selection holds the group index in slot 0 and the sample index in slot 1.
		mGroup = sel[0];
		mSample = sel[1];
		
		// Modify frame title
		setTitle(SampleTools.getFrameTitle("Find proteins: ", mExperiment,
			mGroup, mSample));
	}

	// ////////////////////////////////////////////////////////////////////////
	/**
	 * Initialize the graphical interface
	 */
	private void doGui()
	{
		// GUI decarations
		JPanel candidatesPanel = null;
		JPanel tempPanel = null;
		JPanel mainPanel = null;
		JPanel buttonsPanel = null;

		// Create settings panel
		candidatesPanel = MScanGuiTools
			.createBoxLayoutYPanel("Settings:");
		
		// Create string panel
		tempPanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
		candidatesPanel.add(tempPanel);
		
		// Add text box and label to string panel
		tempPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		{
			JLabel label;
			MScanGuiTools.setSize(label = new JLabel("Find string:"), 75, 20);
			tempPanel.add(label);
			mTextEdit = new JTextField();
			MScanGuiTools.setSize(mTextEdit, 235, 20);
			tempPanel.add(mTextEdit);
		}
		
		// Create search mode panel
		tempPanel = MScanGuiTools.createBoxLayoutXPanel(320, 25);
		candidatesPanel.add(tempPanel);
		
		// Add search mode combo box and label to search mode panel
		tempPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		{
			JLabel label;
			MScanGuiTools.setSize(label = new JLabel("Search in:"), 75, 20);
			tempPanel.add(label);
			// The combo index becomes mMode, so the order of MODE_STR must follow the mode numbers
			// tested in ProteinsFindWorker.checkProtein.
			mModeCombo = new JComboBox(ProteinsFindConfig.MODE_STR);
			MScanGuiTools.forceHeavyWeight(mModeCombo);
			MScanGuiTools.setSize(mModeCombo, 100, 20);
			mModeCombo.addActionListener(this);
			tempPanel.add(mModeCombo);
		}
		// Extra horizontal strut
		tempPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		{
			mExactMatchCheck = new JCheckBox("Only exact matches");
			MScanGuiTools.setSize(mExactMatchCheck, 130, 20);
			tempPanel.add(mExactMatchCheck);
		}
		
		// Create buttons panel
		buttonsPanel = MScanGuiTools.createButtonsPanel(
			mDefaultButton = new JButton("Find"), new JButton("Cancel"), this);
		
		// Main panel and add settings and buttons panels
		mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(candidatesPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(buttonsPanel);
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
