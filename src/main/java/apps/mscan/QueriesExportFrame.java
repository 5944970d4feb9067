/*
 * Collects export options for the MS/MS queries of the samples selected in the experiment tree,
 * asks for a target file or folder, and hands the job to a background writer. The selection is
 * read into mSamples first, and the layout depends on it: the Merge lists box is enabled only when
 * more than one sample is selected. On Save, the combo and checkbox state and the queries selected
 * in the main window are copied into the shared queries writer configuration. The file chooser
 * then adds table subformat, append mode and last directory. Separate outputs per sample go to a
 * chosen directory; merged or single output goes to one named file.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.io.QueriesFileWriterWorker;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * Export query list panel.
 */
public class QueriesExportFrame extends MScanInternalDialogFrame implements ActionListener {
	/** Parent experiment. */
	protected Experiment mExperiment = null;
	/** MScan configuration. */
	protected MScanConfig mConfig = null;
	/** Current samples. */
	protected Sample[] mSamples = null;
	/** Format combo. */
	protected JComboBox mFormatCombo = null;
	/** Merge lists check. */
	protected JCheckBox mMergeCheck = null;

	/** Class constructor. */
	public QueriesExportFrame(MScanDesktopPane desktop) {
		// Create frame
		super(desktop, "Export queries list", false, true, false, false, false, true);

		mExperiment = ((MScan) mParent).mExperiment;
		mConfig = ((MScan) mParent).mConfig;

		// updateIndex must run before doGui, because doGui reads mSamples.length to enable the
		// merge checkbox.
		updateIndex();
		doGui();
		setFrameIcon(MScanGuiTools.getImageIcon("export"));

		mHelpString = "psm_export_list";
	}

	/* Interfaces */

	/**
	 * @see ActionListener
	 */
	public void actionPerformed(ActionEvent _event) {
		// Only the Save button starts an export; Cancel and the format combo, whose Swing action
		// command is "comboBoxChanged" by default, go to the parent handler.
		if (_event.getActionCommand().equals("Save")) {
			MScanJFileChooser chooser = null;
			File targetFile = null;
			// Settings are copied into the configuration before the chooser opens, because the
			// branch below depends on the stored format and merge flag.
			getConfig();

			// Select target file/directory
			chooser = new MScanJFileChooser(mConfig.mTxtDir, true);
			chooser.setAcceptAllFileFilterUsed(false);
			// Several samples without merging mean one output per sample, so the user picks a
			// directory; a single sample, or merged output, uses a save dialog instead.
			if ((mSamples.length > 1) && (!mConfig.mQueriesWriterConfig.mMerged)) {
				// Select target directory
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser.setAppendOption(false);
				// If the directory dialog is cancelled, targetFile stays null and no export
				// starts.
				if (chooser.showDialog(this, "Select directory") == JFileChooser.APPROVE_OPTION) {
					targetFile = chooser.getSelectedFile();
					mConfig.mTxtDir = targetFile.getPath();
				}
			} else { // Save dialog
				// Each format gets its own file filter; table and iTRAQ output turn the append
				// option off, while text and MGF leave it as the chooser has it.
				switch (mConfig.mQueriesWriterConfig.mFormat) {
					case QueriesFileWriterConfig.FORMAT_TABLE:
						// Spreadsheet
						chooser.setFileFilters(MScanSpreadsheetFileWriter.getFileFormats(true));
						chooser.setAppendOption(false);
						break;
					case QueriesFileWriterConfig.FORMAT_TEXT:
						// Text file
						chooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
						break;
					case QueriesFileWriterConfig.FORMAT_ITRAQ:
						// iTRAQ file
						chooser.setFileFilter(new MScanJFileFilter(".itraq", "iTRAQ file (*.itraq)", true));
						chooser.setAppendOption(false);
						break;
					case QueriesFileWriterConfig.FORMAT_MGF:
						// Mascot generic file
						chooser.setFileFilter(new MScanJFileFilter(".mgf", "MGF file (*.mgf)", true));
						break;
				}

				// Show dialog
				if (chooser.showSaveDialog(mDesktop) == JFileChooser.APPROVE_OPTION) {
					// Update configuration
					targetFile = chooser.getSelectedFileWithExt();
					if (mConfig.mQueriesWriterConfig.mFormat == QueriesFileWriterConfig.FORMAT_TABLE) {
						// For spreadsheets the first extension of the chosen filter selects the
						// table subformat stored in mTableFormat.
						String[] ext = chooser.getFileFormatExtension();
						mConfig.mQueriesWriterConfig.mTableFormat = MScanSpreadsheetFileWriter.getFileFormat(ext[0]);
					}
					mConfig.mQueriesWriterConfig.mAppend = chooser.getAppend();
					// The folder of the chosen file becomes the starting folder for the next
					// export.
					mConfig.mTxtDir = chooser.getSelectedFileWithExt().getParent();
				}
			}
			// targetFile is null when either dialog was cancelled, and then nothing is written.
			if (targetFile != null) {
				// Write file
				QueriesFileWriterWorker task = new QueriesFileWriterWorker(mParent, (MsMsSample[]) mSamples, targetFile,
						mConfig.mQueriesWriterConfig);
				task.mGlassPanel.activate(true, true);
				task.mStatusBar.setRange(0, 100);
				task.mStatusBar.setStatus("Writing queries...", 0);
				setVisible(false);
				// The dialog is only hidden, not disposed, and the worker receives a reference to
				// it.
				task.setDialogFrame(this);
				task.start();
			}
		} else {
			super.actionPerformed(_event);
		}
	}

	/* Methods */

	/**
	 * Gets export configuration.
	 */
	private void getConfig() {
		Vector queries = null;

		// The format is stored as the combo index, so the order of FORMAT_NO_SPECTRA_STR must
		// match the FORMAT constants used in the switch above.
		mConfig.mQueriesWriterConfig.mFormat = mFormatCombo.getSelectedIndex();
		// A disabled merge box, as with a single sample, always gives unmerged output even if the
		// stored flag was set.
		mConfig.mQueriesWriterConfig.mMerged = ((mMergeCheck.isEnabled()) && (mMergeCheck.isSelected()));
		// The list is reset so no earlier selection carries over; it stays null when
		// getSelectedQueries returns null.
		mConfig.mQueriesWriterConfig.mQueriesList = null;
		if ((queries = ((MScan) mParent).getSelectedQueries()) != null) {
			mConfig.mQueriesWriterConfig.mQueriesList = new int[queries.size()];
			for (int i = 0; i < queries.size(); i++)
				mConfig.mQueriesWriterConfig.mQueriesList[i] = ((MsMsQuery) queries.get(i)).getNr();
			// Query numbers are sorted ascending; for example selected queries 7, 3 and 5 give the
			// list 3, 5, 7.
			Arrays.sort(mConfig.mQueriesWriterConfig.mQueriesList);
		}
	}

	/**
	 * Updates index of the current experiment subtree.
	 */
	public void updateIndex() {
		int[] indexes = null;
		indexes = mDesktop.getExperimentTree().getSelection();
		mSamples = mExperiment.getSamples(indexes);
		// The title names the selected group and sample, taken from the first two entries of the
		// selection.
		setTitle(SampleTools.getFrameTitle("Export queries list: ", mExperiment, indexes[0], indexes[1]));
	}

	/**
	 * Performs GUI initialization.
	 */
	private void doGui() {
		// File format
		JPanel formatPanel = MScanGuiTools.createBoxLayoutYPanel("File format:");
		JPanel tempPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
		formatPanel.add(tempPanel);
		tempPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		JLabel label = new JLabel("Select format:");
		MScanGuiTools.setSize(label, 100, 20);
		tempPanel.add(label);
		mFormatCombo = new JComboBox(QueriesFileWriterConfig.FORMAT_NO_SPECTRA_STR);
		MScanGuiTools.forceHeavyWeight(mFormatCombo);
		MScanGuiTools.setSize(mFormatCombo, 180, 20);
		// The combo opens on the format last stored in the configuration.
		mFormatCombo.setSelectedIndex(mConfig.mQueriesWriterConfig.mFormat);
		mFormatCombo.addActionListener(this);
		tempPanel.add(mFormatCombo);
		tempPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
		formatPanel.add(tempPanel);
		tempPanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mMergeCheck = new JCheckBox("Merge lists");
		MScanGuiTools.setSize(mMergeCheck, 220, 20);
		// Merging is offered only for more than one sample, and a stored merge flag shows as
		// ticked only when the box is enabled.
		mMergeCheck.setEnabled(mSamples.length > 1);
		mMergeCheck.setSelected((mMergeCheck.isEnabled()) && (mConfig.mQueriesWriterConfig.mMerged));
		tempPanel.add(mMergeCheck);

		// Button panel
		tempPanel = MScanGuiTools.createBoxLayoutXPanel();
		tempPanel.add(Box.createHorizontalGlue());
		JButton button = new JButton("Save");
		button.addActionListener(this);
		tempPanel.add(button);
		tempPanel.add(Box.createRigidArea(new Dimension(10, 20)));
		mDefaultButton = button;
		button = new JButton("Cancel");
		button.addActionListener(this);
		tempPanel.add(button);
		tempPanel.add(Box.createRigidArea(new Dimension(5, 20)));

		// Main panel
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		getContentPane().add(mainPanel);
		mainPanel.add(formatPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(tempPanel);
		mainPanel.add(Box.createVerticalStrut(5));

		// Pack components
		setFrame();
	}

	/**
	 * @see MScanInternalFrame
	 */
	public void updateLookAndFeel() {
		// After a look-and-feel change the tree is restyled and repacked so sizes fit the new UI.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
