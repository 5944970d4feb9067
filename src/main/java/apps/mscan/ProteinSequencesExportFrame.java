/*
 * Dialog that exports protein sequences to a FASTA or GenPept file, either from the experiment's
 * samples or from records handed in by a caller. The constructor takes the experiment and shared
 * configuration from the parent MScan, builds the widgets, restores the last writer settings and
 * sets the title from the experiment tree selection. On Save, getConfig turns the widget state
 * into a DbFileWriterConfig, a file chooser picks the target, and a DbFileWriterWorker writes in
 * the background. The worker's finish or error callback unblocks the GUI and closes the dialog,
 * and the chosen directory and settings are kept in mConfig for the next export.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbRecord;
import ixvevo.ms.db.io.DbFileWriterConfig;
import ixvevo.ms.db.io.DbFileWriterWorker;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.db.ui.FastaPanel;
import ixvevo.ms.db.ui.GenPeptPanel;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.threads.MScanWorker;

public final class ProteinSequencesExportFrame extends MScanInternalDialogFrame implements ActionListener,
		MScanPanelListener, MScanWorkerListener {

	protected Experiment mExperiment = null;
	/**
	 * Group and sample indexes of the experiment tree selection, refreshed by updateIndex and used
	 * to pick samples when exporting only the current selection.
	 */
	protected int mGroup = -1;
	protected int mSample = -1;

	protected MScanConfig mConfig = null;
	/**
	 * When non-null, these records are written instead of anything taken from the experiment; only
	 * setRecords and setRecord assign it.
	 */
	private Vector<DbRecord> mRecords = null;
	private JComboBox mFormatCombo = null;
	private JCheckBox mSelectedOnlyCheck = null;
	private FastaPanel mFastaPanel = null;
	private GenPeptPanel mGenPeptPanel = null;

	public ProteinSequencesExportFrame(MScanDesktopPane parent) {
		super(parent, "Export sequences", false, true, false, false, false, true);
		this.mExperiment = ((MScan) this.mParent).mExperiment;
		this.mConfig = ((MScan) this.mParent).mConfig;
		// The widgets must exist before setConfig fills them and before updateIndex reads the
		// check box.
		doGui();
		this.setFrameIcon(MScanGuiTools.getImageIcon("export"));
		this.setConfig(this.mConfig.mDBWriterConfig);
		updateIndex();
		this.mHelpString = "prot_export_seq";
	}

	public void actionPerformed(ActionEvent e) {

		// Save is matched by its action command because the Save and Cancel buttons share this
		// listener; Cancel and other shared commands go to the superclass.
		if (e.getActionCommand().equals("Save")) {
			saveRecords();
		} else if (e.getSource() == this.mSelectedOnlyCheck) {
			// group or sample selected on/off
			updateIndex();
		} else if (e.getSource() == this.mFormatCombo) {
			// file format selected
			switchPanels(this.mFormatCombo.getSelectedIndex());
		}
		// common actions
		else {
			super.actionPerformed(e);
		}
	}

	public void panelAction(JPanel p, ActionEvent e) {
	}

	public void panelResized(JPanel p) {
	}

	public void panelDisabled(JPanel p) {
	}

	public void panelError(JPanel p, MScanException e) {
	}

	/**
	 * Undoes the glass panel activation and status set up in saveRecords, reports how many records
	 * the worker saved, then closes.
	 */
	public void workerFinished(MScanWorker w) {

		this.mParent.mStatusBar.resetStatus();
		this.mParent.mGlassPanel.deactivate(true);

		MScanGuiTools.showInternalMessageDialog(this.mParent, "Number of sequences saved: "
				+ ((DbFileWriterWorker) w).getSavedRecordsCount(), this.mParent.getAppName(),
				JOptionPane.INFORMATION_MESSAGE, null);

		// close dialog
		closeDialog();
	}

	/**
	 * The GUI is unlocked before closing so the error message is not shown over a blocked desktop.
	 */
	public void workerError(MScanWorker w, MScanException e) {

		w.unlockGui();

		closeDialog();

		MScanGuiTools.showInternalMessageDialog(this.mParent, e.getMessage(), this.mParent.getAppName() + " error",
				JOptionPane.ERROR_MESSAGE, null);
	}

	/**
	 * Each FastaRecord is copied into a Vector of DbRecord, which the worker's record constructor
	 * takes. The format is forced to FASTA and locked, which through the combo's listener also
	 * shows the FASTA panel. A null argument is ignored and leaves the dialog in experiment mode;
	 * an empty list still switches to record mode with nothing to write.
	 */
	public void setRecords(Vector<FastaRecord> records) {

		if (records != null) {
			this.mRecords = new Vector<DbRecord>(records.size());
			for (int i = 0; i < records.size(); i++) {
				this.mRecords.add(records.get(i));
			}
			this.mFormatCombo.setSelectedIndex(DbFileWriterConfig.FORMAT_FASTA);
			this.mFormatCombo.setEnabled(false);
		}
	}

	public void setRecord(FastaRecord record) {

		if (record != null) {
			this.mRecords = new Vector<DbRecord>();
			this.mRecords.add(record);
			this.mFormatCombo.setSelectedIndex(DbFileWriterConfig.FORMAT_FASTA);
			this.mFormatCombo.setEnabled(false);
		}
	}

	private void saveRecords() {

		// select file to write database records
		MScanJFileChooser dlg = null;
		MScanJFileFilter filt = null;

		// set database format, selected only flag and ptms if needed
		DbFileWriterConfig config = getConfig();

		// show save dialog
		// set dialog parameters
		dlg = new MScanJFileChooser(this.mConfig.mFastaDir, true);
		// The file filter follows the format chosen in the dialog, so a GenPept export offers .gp
		// and a FASTA export offers .fa or .fasta.
		filt = (config.mFormat == DbFileWriterConfig.FORMAT_FASTA) ? new MScanJFileFilter(new String[] { ".fa", ".fasta" },
				"FASTA file (*.fa; *.fasta)", true) : new MScanJFileFilter(new String[] { ".gp" },
				"GenPept file (*.gp)", true);
		dlg.setFileFilter(filt);
		// If the chooser is cancelled nothing is written and the dialog stays open.
		if (dlg.showSaveDialog(this) == MScanJFileChooser.APPROVE_OPTION) {

			// append records to existing file
			config.mAppend = dlg.getAppend();

			// hide frame and create and attach listener to worker
			setVisible(false);
			// The glass panel blocks the desktop until workerFinished or workerError runs.
			this.mGlassPanel.activate(true, true);

			// create worker to write DB
			DbFileWriterWorker worker = null;

			if (this.mRecords == null) {

				Sample[] samples = null;
				LinkedHashMap protsHash = null;

				// With the selection option on, only the samples of the current group and sample
				// are written, limited to the proteins selected in the main window. With it off,
				// every sample is passed and the protein map stays null.
				if (config.mSelectedOnly) {
					samples = this.mExperiment.getSamples(this.mGroup, this.mSample);
					protsHash = ((MScan) this.mParent).getSelectedProteinsHash(true);
				} else {
					samples = this.mExperiment.getSamples(-1, -1);
				}
				worker = new DbFileWriterWorker(this.mParent, dlg.getSelectedFileWithExt().getPath(), config, protsHash,
						samples);
			} else {
				worker = new DbFileWriterWorker(this.mParent, dlg.getSelectedFileWithExt().getPath(), config,
						this.mRecords);
			}
			worker.addWorkerListener(this);
			// The status bar is driven as a percentage from 0 to 100.
			worker.mStatusBar.setRange(0, 100);
			worker.mStatusBar.setStatus("Writing " + DbFileWriterConfig.FORMAT_STR[config.mFormat] + " file...",
					0);
			worker.start();

			// These are stored right after the worker starts, so they are kept even if the write
			// later fails.
			this.mConfig.mFastaDir = dlg.getSelectedFileWithExt().getParent();
			this.mConfig.mDBWriterConfig = config;
		}
	}

	/**
	 * Copies a saved configuration into the widgets. Setting the combo index also fires its action
	 * listener, and switchPanels is called again directly.
	 */
	private void setConfig(DbFileWriterConfig config) {

		this.mSelectedOnlyCheck.setSelected(config.mSelectedOnly);

		// select database format
		this.mFormatCombo.setSelectedIndex(config.mFormat);

		switchPanels(config.mFormat);

		// GenPept panel
		this.mGenPeptPanel.setPeptides(config.mGenPeptPeptides);
		this.mGenPeptPanel.setCoverage(config.mGenPeptCoverage);
		this.mGenPeptPanel.setPtms(config.mGenPeptPtms);
		// The PTM choices offered are those of the samples at the current group and sample
		// indexes.
		this.mGenPeptPanel.setPtmEntries(PTMTools
				.getPtmSymbolsMap(this.mExperiment.getSamples(this.mGroup, this.mSample)).getPTMNames(true), false);
		this.mGenPeptPanel.setPtmsShortName(config.mGenPeptPtmsShortName);
		this.mGenPeptPanel.setPtmsSeparate(config.mGenPeptPtmsSeparate);
		// With no saved enzymes, cleavage defaults to trypsin.
		if (config.mEnzymes == null)
			this.mGenPeptPanel.setCleavage(config.mGenPeptCleavage, new Enzyme[] { EnzymeMap.getEnzyme("Trypsin") });
		else
			this.mGenPeptPanel.setCleavage(config.mGenPeptCleavage, config.mEnzymes);

		// FASTA panel

		this.mFastaPanel.setLineLength(config.mLineLength);
	}

	/**
	 * Builds a new configuration from the widgets on every call. FASTA and GenPept fields are both
	 * filled whatever format is chosen, so the saved settings keep both panels' values.
	 */
	private DbFileWriterConfig getConfig() {

		DbFileWriterConfig config = new DbFileWriterConfig();

		config.mSelectedOnly = this.mSelectedOnlyCheck.isSelected();

		// select database format
		config.mFormat = this.mFormatCombo.getSelectedIndex();

		// configuration parts common between file formats
		config.mDb = this.mExperiment.getDb();
		config.mProteinInfo = this.mExperiment.getProteinsInfo();

		// FASTA panel
		config.mLineLength = this.mFastaPanel.getLineLength();

		// GenPept panel
		config.mGenPeptPeptides = this.mGenPeptPanel.getPeptides();
		config.mGenPeptCoverage = this.mGenPeptPanel.getCoverage();
		config.mGenPeptCleavage = this.mGenPeptPanel.getCleavage();
		config.mEnzymes = this.mGenPeptPanel.getEnzymes();
		config.mGenPeptPtms = this.mGenPeptPanel.getPtms();
		if (config.mGenPeptPtms) {

			// extract PTMs map from first sample's database header (used to
			// store PTMs in DB)
			PTMSymbolsMap map = this.mExperiment.getSample(0, 0).getHeader().getVariablePTMsMap();

			// check if there are selected PTMs entries
			String[] ptms = this.mGenPeptPanel.getSelectedPtms();

			// get selected PTMs entries if any
			if (ptms != null && ptms.length > 0) {
				// Each selected PTM name is looked up in that map, and names with no symbol are
				// skipped. If no names are selected, the whole map is used.
				config.mPtmsMap = new PTMSymbolsMap();
				for (int i = 0; i < ptms.length; i++) {
					Character s = map.getSymbol(new PTM(ptms[i]));
					if (s != null)
						config.mPtmsMap.put(map.getPTM(s), s);
				}
			} else {
				config.mPtmsMap = map;
			}
			config.mGenPeptPtmsShortName = this.mGenPeptPanel.getPtmsShortName();
			config.mGenPeptPtmsSeparate = this.mGenPeptPanel.getPtmsSeparate();
		}
		return config;
	}

	// format 0 is FASTA, format 1 is GenPept
	private void switchPanels(int format) {
		// For the two known formats exactly one panel is shown, and pack resizes the frame to fit
		// it.
		this.mFastaPanel.setVisible(format == DbFileWriterConfig.FORMAT_FASTA);
		this.mGenPeptPanel.setVisible(format == DbFileWriterConfig.FORMAT_GENPEPT);
		pack();
	}

	private void doGui() {

		// database type panel

		JPanel typePanel = null;
		JPanel selectedPanel = null;
		JLabel label = null;

		// select file format

		typePanel = MScanGuiTools.createBoxLayoutYPanel("File format:");

		selectedPanel = MScanGuiTools.createBoxLayoutXPanel(280, 25);
		typePanel.add(selectedPanel);
		selectedPanel.add(Box.createRigidArea(new Dimension(5, 20)));

		label = new JLabel("Select file format:");
		MScanGuiTools.setSize(label, 110, 20);
		selectedPanel.add(label);

		// select data base format fasta/genpept

		this.mFormatCombo = new JComboBox(DbFileWriterConfig.FORMAT_STR);
		MScanGuiTools.forceHeavyWeight(this.mFormatCombo);
		MScanGuiTools.setSize(this.mFormatCombo, 160, 20);
		this.mFormatCombo.addActionListener(this);
		selectedPanel.add(this.mFormatCombo);

		// selected only

		selectedPanel = MScanGuiTools.createBoxLayoutXPanel(280, 25);
		typePanel.add(selectedPanel);
		selectedPanel.add(Box.createRigidArea(new Dimension(3, 20)));

		this.mSelectedOnlyCheck = new JCheckBox("Only from current selection");
		this.mSelectedOnlyCheck.addActionListener(this);
		MScanGuiTools.setSize(this.mSelectedOnlyCheck, 280, 20);
		selectedPanel.add(this.mSelectedOnlyCheck);

		// up to this point: typePanel

		// FASTA DB options panel

		this.mFastaPanel = new FastaPanel(280);

		// GenPept DB options panel

		this.mGenPeptPanel = new GenPeptPanel(this.mParent, 280);

		// generate Save/Cancel buttons

		JPanel buttonsPanel = MScanGuiTools.createButtonsPanel(this.mDefaultButton = new JButton("Save"), new JButton(
				"Cancel"), this);

		// create main panel to hold everything
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(typePanel);

		// add FASTA/GenPept panels
		mainPanel.add(this.mFastaPanel);
		mainPanel.add(this.mGenPeptPanel);

		mainPanel.add(Box.createVerticalStrut(5));
		// buttons panel
		mainPanel.add(buttonsPanel);
		mainPanel.add(Box.createVerticalStrut(5));

		// place elements in right places
		getContentPane().add(mainPanel);

		setFrame();
	}

	public void updateIndex() {

		// update indexes
		int[] sel = this.mDesktop.getExperimentTree().getSelection();
		// The tree selection is always stored, even when the option is off, so switching the
		// option on later uses the current selection.
		this.mGroup = sel[0];
		this.mSample = sel[1];

		if (!this.mSelectedOnlyCheck.isSelected()) {
			// With the option off, the title is built for group and sample -1, which describes the
			// whole experiment.
			sel = new int[] { -1, -1 };
		}
		// update title
		setTitle(SampleTools.getFrameTitle("Export sequences: ", this.mExperiment, sel[0], sel[1]));
	}

	public void updateLookAndFeel() {
		// update look and feel
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
