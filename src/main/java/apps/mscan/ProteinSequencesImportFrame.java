/*
 * Collects settings for loading protein sequences into the open experiment, either from a FASTA
 * file or over the network, and runs the load on a background worker. The constructor builds the
 * form and then reads the experiment tree selection. Pressing Import calls getConfig, which
 * confirms a DB mismatch, validates the regular expressions, asks for a file when the source is
 * File, and builds the map of proteins to fill. actionPerformed then hides the dialog and starts a
 * FastaImportWorker with this frame as its listener, so workerFinished or workerError later closes
 * the dialog and reports the outcome.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaImportConfig;
import ixvevo.ms.db.io.fasta.FastaImportWorker;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.threads.MScanWorker;

public final class ProteinSequencesImportFrame extends MScanInternalDialogFrame implements MScanWorkerListener
{
	protected Experiment			mExperiment = null;
	/**
	 * Group and sample indexes from the experiment tree selection; updateIndex sets them, and
	 * getConfig uses them when no proteins are selected in the main frame.
	 */
	protected int					mGroup = -1;
	protected int					mSample = -1;
	protected MScanConfig			mConfig = null;

	/**
	 * Number of proteins handed to the worker, kept so workerFinished can report the loaded
	 * sequences as a fraction of it.
	 */
	protected int					mSequencesCount = 0;

	private JComboBox				mDbCombo = null;
	private JComboBox				mSourceCombo = null;
	private JCheckBox				mReplaceCheck = null;
	private JCheckBox				mSelectedOnlyCheck = null;
	private JPanel					mFileFormatPanel = null;
	private JPanel					mFileRegExPanel = null;
	private JTextField				mFileRegexIdEdit = null;
	private JTextField				mFileRegexNameEdit = null;

	// Constructor
	public ProteinSequencesImportFrame(MScanDesktopPane parent)
	{
		super(parent, "Import sequences", false, true, false, false, false, true);

		// Local data
		mExperiment = ((MScan)(mParent)).mExperiment;
		// Both values are read from the owning frame, so the parent pane must be an MScan instance
		// or the cast throws.
		mConfig = ((MScan)(mParent)).mConfig;

		// GUI components
		doGui();

		// Frame icon, title and help string
		setFrameIcon(MScanGuiTools.getImageIcon("import"));
		// Must come after doGui, because updateIndex reads mSelectedOnlyCheck, which doGui
		// creates.
		updateIndex();
		mHelpString = "prot_import_seq";
	}

	// Interface method: ActionListener
	public void actionPerformed(ActionEvent a)
	{
		// Local data
		FastaImportConfig		importConfig = null;		// FASTA import configuration
		FastaImportWorker		importWorker = null;		// FASTA import worker

		// Command
		if (a.getActionCommand().equals("Import"))
		{
			// A null config means the DB mismatch prompt was declined, a regex did not compile or
			// the file chooser was cancelled; the dialog then stays open.
			if ((importConfig = getConfig()) == null) return;

			setVisible(false);
			mGlassPanel.activate(true, true);

			// getConfig removes unavailable and decoy proteins, so the map can end up empty; with
			// nothing to import the dialog closes and reports instead of starting a worker.
			if ((importConfig.mProteinsHash == null) || (importConfig.mProteinsHash.size() == 0))
			{
				closeDialog();

				if (!mSelectedOnlyCheck.isSelected()) MScanGuiTools.showInternalMessageDialog(mParent, "", mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
				else MScanGuiTools.showInternalMessageDialog(mParent, "Please select proteins for import", mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
				return;
			}

			mSequencesCount = importConfig.mProteinsHash.size();

			importWorker = new FastaImportWorker(mParent, importConfig);
			importWorker.addWorkerListener(this);
			// Progress runs from 0 to 100; the first message depends on whether a file name was
			// set, which only happens for the File source.
			importWorker.mStatusBar.setRange(0, 100);

			if (importConfig.mFilename != null) importWorker.mStatusBar.setStatus("Loading FASTA file...", 0);
			else importWorker.mStatusBar.setStatus("Retrieving sequences...", 0);

			// Returns at once; the outcome arrives later through workerFinished or workerError.
			importWorker.start();
		}
		else if ((a.getSource() == mSourceCombo) && (mFileFormatPanel != null))
		{
			// The file format settings only apply to index 0 (File), so the panel is hidden for
			// Net and the frame repacked to fit.
			mFileFormatPanel.setVisible(mSourceCombo.getSelectedIndex() == 0);
			pack();
		}
		else if ((a.getSource() == mDbCombo) && (mFileRegExPanel != null))
		{
			// The regex fields' lock state follows whether the format is DB_OTHER, the only format
			// whose regexes getConfig checks.
			MScanGuiTools.lockChildComponents(mFileRegExPanel, mDbCombo.getSelectedIndex() == DbTools.DB_OTHER);
		}
		// Selected proteins / samples check box
		else if (a.getSource() == mSelectedOnlyCheck)
		{
			// Refreshes the title, which names the selection only while this box is ticked.
			updateIndex();
		}
		// Inherited behavior
		else super.actionPerformed(a);
	}

	// Interface method: WorkerListener
	public void workerFinished(MScanWorker worker)
	{
		// Events from any other worker type are ignored.
		if (worker instanceof FastaImportWorker)
		{
			// Clears the parent's busy state before the summary dialog is shown.
			mParent.mStatusBar.resetStatus();
			mParent.mGlassPanel.deactivate(true);

			// Display message
			MScanGuiTools.showInternalMessageDialog(mParent, "Number of loaded sequences: " + ((FastaImportWorker)(worker)).getLoadedCount() +
													" (of " + mSequencesCount + ")\n" +
													"Number of added sequences: " + ((FastaImportWorker)(worker)).getAddedCount(),
													mParent.getAppName(), JOptionPane.INFORMATION_MESSAGE);

			// Experiment's modified flag
			mExperiment.setModified(true);

			// Update GUI
			((MScan)(mParent)).updateGui();

			// Close dialog
			closeDialog();
		}
	}

	// Interface method: WorkerListener
	public void workerError(MScanWorker worker, MScanException e)
	{
		// Unlock frame
		worker.unlockGui();

		// Close dialog and show the error
		closeDialog();

		MScanGuiTools.showInternalMessageDialog(mParent, e.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
	}

	// Method retrieves configuration data
	private FastaImportConfig getConfig()
	{
		// Local data
		FastaImportConfig		importConfig = null;	// FASTA import configuration
		MScanJFileChooser		fileChooser = null;		// File chooser
		String					pattern = null;			// Regular expression check result

		// Check whether source and experiment DBs are the same
		if ((mDbCombo.getSelectedIndex() != mExperiment.getDb()) &&
		    (MScanGuiTools.showConfirmDialog(mParent, "The selected DB and the experiment DB are different.\n Are you sure you want to continue?", mParent.getAppName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)) return null;

		// Index 0 is File: the format combo picks the config's DB and the user chooses a file.
		// Otherwise (Net) the config uses the experiment DB and mFilename stays unset, which
		// actionPerformed reads as a network retrieval.
		if (mSourceCombo.getSelectedIndex() == 0)
		{
			// Instantiate FASTA import configuration
			importConfig = new FastaImportConfig(mDbCombo.getSelectedIndex());

			// Check regular expression pattern
			if ((mDbCombo.getSelectedIndex() == DbTools.DB_OTHER) && ((pattern = checkRegExp()) != null))
			{
				MScanGuiTools.showMessageDialog(mParent, pattern, mParent.getAppName(), JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// Regular expressions
			importConfig.setIdRegExp(mFileRegexIdEdit.getText());
			// Both expressions are stored for every format, but they are only checked beforehand
			// for DB_OTHER.
			importConfig.setNameRegExp(mFileRegexNameEdit.getText());

			// File chooser
			fileChooser = new MScanJFileChooser(mConfig.mFastaDir);
			fileChooser.setFileFilter(new MScanJFileFilter(new String[] {".fa", ".fasta", ".fa.gz", ".fasta.gz"}, "FASTA file (*.fa; *.fasta; *.fa.gz; *.fasta.gz)", true));
			if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return null;
			importConfig.mFilename = fileChooser.getSelectedFile().getPath();
			// Remembers the chosen folder so the next chooser opens there.
			mConfig.mFastaDir = fileChooser.getSelectedFile().getParent();
		}
		else importConfig = new FastaImportConfig(mExperiment.getDb());

		// Common data
		importConfig.mMultipleQueries = mConfig.mMultipleQueries;
		importConfig.mUrlRetry = mConfig.mURLRetry;
		importConfig.mProteinsInfo = ((MScan)(mParent)).mExperiment.getProteinsInfo();
		importConfig.mUpdateProteinsInfo = true;

		// A disabled replace box, which means the experiment has no protein info, counts as
		// unchecked.
		importConfig.mReplaceSequences = (mReplaceCheck.isEnabled() && mReplaceCheck.isSelected());
		importConfig.mSamples = ((MScan)(mParent)).mExperiment.getSamples();
		importConfig.mUpdateCoverage = true;

		if (mSelectedOnlyCheck.isSelected())
		{
			// Uses the proteins selected in the main frame; if that returns null, it falls back to
			// all proteins of the group and sample taken from the tree selection.
			if ((importConfig.mProteinsHash = ((MScan)(mParent)).getSelectedProteinsHash(true)) == null)
			{
				importConfig.mProteinsHash = new LinkedHashMap();
				mExperiment.getProteins((LinkedHashMap)importConfig.mProteinsHash, mGroup, mSample);
			}
		}
		else
		{
			importConfig.mProteinsHash = new LinkedHashMap();
			mExperiment.getProteins((LinkedHashMap)importConfig.mProteinsHash);
		}

		// Remove unavailable and decoy proteins from the proteins' hash table
		if (importConfig.mProteinsHash != null)
		{
			// Entries are removed through the iterator, because removing from the map directly
			// while looping over it would throw ConcurrentModificationException.
			for (Iterator<?> itr=importConfig.mProteinsHash.entrySet().iterator(); itr.hasNext(); )
			{
				MsMsProteinHit protein = (MsMsProteinHit)((Map.Entry<?, ?>)itr.next()).getValue();
				// Proteins flagged by isNA or matching the configured decoy identifier are
				// dropped, so they are neither counted nor sent to the worker.
				if (protein.isNA() || FdrTools.checkDecoyProtein(protein, mConfig.mDecoyProteinId)) itr.remove();
			}
		}

		return importConfig;
	}

	// Method checks regular expressions provided for reading FASTA file
	private String checkRegExp()
	{
		// Local data
		String				pattern = null;		// Regex pattern

		// Get the protein ID pattern
		pattern = mFileRegexIdEdit.getText();
		// Each pattern is compiled only to test its syntax and then discarded. The ID pattern is
		// checked first, so if both are bad only the ID message is returned; null means both
		// compiled.
		if (pattern != null)
		try
		{
			Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		}
		catch (PatternSyntaxException e)
		{
			return "Incorrect protein ID regular expression!";
		}

		// Get the protein name pattern
		pattern = mFileRegexNameEdit.getText();
		if (pattern != null)
		try
		{
			Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		}
		catch (PatternSyntaxException e)
		{
			return "Incorrect protein name regular expression!";
		}

		return null;
	}

	// Method creates GUI components
	private void doGui()
	{
		// Local data
		JPanel		sourcePanel = null;
		JPanel		settingsPanel = null;
		JPanel		buttonsPanel = null;
		JPanel		panel = null;
		JLabel		label = null;

		// Source panel
		sourcePanel = MScanGuiTools.createBoxLayoutYPanel("Source:");

		// Source
		sourcePanel.add(panel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Import from:");
		MScanGuiTools.setSize(label, 100, 20);
		panel.add(label);
		// Index 0 is File and 1 is Net; actionPerformed and getConfig rely on this order.
		mSourceCombo = new JComboBox<String>(new String[] {"File", "Net"});
		MScanGuiTools.forceHeavyWeight(mSourceCombo);
		mSourceCombo.addActionListener(this);
		MScanGuiTools.setSize(mSourceCombo, 130, 20);
		panel.add(mSourceCombo);
		mSourceCombo.setEnabled(mExperiment.getDb() != DbTools.DB_OTHER);
		mSourceCombo.setSelectedIndex((mExperiment.getDb() != DbTools.DB_OTHER) ? mSourceCombo.getSelectedIndex() : 0);

		// File format panel
		mFileFormatPanel = MScanGuiTools.createBoxLayoutYPanel("File format:");

		// FASTA file resource identifier (DB)
		mFileFormatPanel.add(panel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("FASTA format:");
		MScanGuiTools.setSize(label, 100, 20);
		panel.add(label);
		mDbCombo = new JComboBox<String>(DbTools.getDbNames(true));
		MScanGuiTools.forceHeavyWeight(mDbCombo);
		// Combo indexes serve as DB identifiers: getConfig compares the selected index with
		// mExperiment.getDb() and passes it to FastaImportConfig, so the name list order must
		// match those DB values.
		mDbCombo.setSelectedIndex(mExperiment.getDb());
		mDbCombo.addActionListener(this);
		MScanGuiTools.setSize(mDbCombo, 130, 20);
		panel.add(mDbCombo);

		// Regular expressions
		mFileFormatPanel.add(mFileRegExPanel = MScanGuiTools.createBoxLayoutYPanel());

		// Protein ID regular expression
		mFileRegExPanel.add(panel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Prot. ID regex:");
		MScanGuiTools.setSize(label, 100, 20);
		panel.add(label);
		// The default ID pattern captures the text after '>' up to the first '|' or space; the
		// default name pattern captures everything after the first space.
		mFileRegexIdEdit = new JTextField(">([^\\| ]*)");
		MScanGuiTools.setSize(mFileRegexIdEdit, 130, 20);
		panel.add(mFileRegexIdEdit);

		// Protein name regular expression
		mFileRegExPanel.add(panel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Prot. name regex:");
		MScanGuiTools.setSize(label, 100, 20);
		panel.add(label);
		mFileRegexNameEdit = new JTextField("[^ ]* (.*)");
		MScanGuiTools.setSize(mFileRegexNameEdit, 130, 20);
		panel.add(mFileRegexNameEdit);

		// Lock regular expressions
		MScanGuiTools.lockChildComponents(mFileRegExPanel, (mDbCombo.getSelectedIndex() == DbTools.DB_OTHER));

		// Settings panel
		settingsPanel = MScanGuiTools.createBoxLayoutYPanel("Settings:");

		// Selected proteins only
		settingsPanel.add(panel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
		panel.add(Box.createRigidArea(new Dimension(3, 20)));
		mSelectedOnlyCheck = new JCheckBox("Import only for current selection");
		mSelectedOnlyCheck.addActionListener(this);
		MScanGuiTools.setSize(mSelectedOnlyCheck, 240, 20);
		panel.add(mSelectedOnlyCheck);

		// Replace sequences
		settingsPanel.add(panel = MScanGuiTools.createBoxLayoutXPanel(240, 25));
		panel.add(Box.createRigidArea(new Dimension(3, 20)));
		mReplaceCheck = new JCheckBox("Replace current sequences");
		MScanGuiTools.setSize(mReplaceCheck, 200, 20);
		mReplaceCheck.setSelected(true);
		// Replacing only matters when the experiment already has protein info; getConfig treats
		// the box as off while it is disabled.
		mReplaceCheck.setEnabled(mExperiment.hasProteinsInfo());
		panel.add(mReplaceCheck);

		// Buttons panel
		buttonsPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("Import"), new JButton("Cancel"), this);

		// Main panel
		panel = MScanGuiTools.createBoxLayoutYPanel();
		panel.add(sourcePanel);
		panel.add(settingsPanel);
		panel.add(mFileFormatPanel);
		panel.add(Box.createVerticalStrut(5));
		panel.add(buttonsPanel);
		panel.add(Box.createVerticalStrut(5));
		getContentPane().add(panel);

		// Initialize combos
		mSourceCombo.setSelectedIndex(1);

		// Set frame's size, position and visibility
		setFrame();
	}

	@Override
	public void updateLookAndFeel()
	{
		// Rebuilds the component UIs for the new look and feel, then repacks because sizes may
		// change.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}

	@Override
	public void updateIndex()
	{
		// Local data
		int[]			index = mDesktop.getExperimentTree().getSelection();

		// index[0] is the group and index[1] the sample. With the box unticked the title is built
		// with -1 for both, but mGroup and mSample still keep the tree values.
		mGroup = index[0];
		mSample = index[1];
		if (!mSelectedOnlyCheck.isSelected()) index = new int[] {-1, -1};

		// Update title
		setTitle(SampleTools.getFrameTitle("Import sequences: ", mExperiment, index[0], index[1]));
	}
}
