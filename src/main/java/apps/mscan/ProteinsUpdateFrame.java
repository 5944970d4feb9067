/*
 * Lets the user pick which protein fields to refresh (names, gene symbols, coverage, masses) and
 * then runs two background workers one after the other. Pressing Update hides the dialog and
 * starts a sequence import worker over every protein of the experiment. This frame listens to that
 * worker and, when it finishes, starts a protein update worker with the checkbox states. When the
 * second worker ends, the frame refreshes tables and GUI if anything changed, then closes itself.
 * An error from either worker closes the dialog and shows a message.
 */
package apps.mscan;

import apps.mscan.workers.ProteinsUpdateWorker;
import apps.mscan.workers.SequencesImportWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

/**
 * Proteins update settings dialog frame.
 */
public final class ProteinsUpdateFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener {
	/** Parent Experiment. */
	private Experiment mExperiment = null;
	/** Current GUI group. */
	private int mGroup = -1;
	/** Current GUI sample. */
	private int mSample = -1;

	/** MScan configuration. */
	private MScanConfig mConfig = null;

	// GUI
	/** Update names checkbox. */
	protected JCheckBox mNameCheck = null;
	/** Update coverage checkbox. */
	protected JCheckBox mCoverageCheck = null;
	/** Update mass checkbox. */
	protected JCheckBox mMassCheck = null;
	/** Update gene symbol checkbox. */
	protected JCheckBox mGeneCheck = null;

	/** Class constructor. */
	public ProteinsUpdateFrame(MScanDesktopPane desktop) {
		// Create frame
		super(desktop, "Update proteins", false, true, false, false, false, true);

		// The parent is cast to MScan, so this frame only works inside that application window;
		// the experiment and configuration are the same objects the main window holds, since only
		// references are assigned.
		mExperiment = ((MScan) mParent).mExperiment;
		mConfig = ((MScan) mParent).mConfig;

		// The checkboxes must exist before any worker callback reads them, so the GUI is built
		// first.
		doGui();
		setFrameIcon(MScanGuiTools.getImageIcon("update"));
		// Stores the current experiment tree selection in mGroup and mSample.
		updateIndex();

		mHelpString = "prot_update";
	}

	/* Interfaces */

	/**
	 * @see ActionListener
	 */
	public void actionPerformed(ActionEvent e) {
		// The button label "Update" doubles as its action command, so this string must match the
		// label set in doGui.
		if (e.getActionCommand().equals("Update")) { // Update button pressed
			// If no box is ticked nothing happens and the dialog stays open, since there would be
			// no field to update.
			if ((mNameCheck.isSelected()) || (mCoverageCheck.isSelected()) || (mMassCheck.isSelected())
					|| (mGeneCheck.isSelected())) {

				// Hide settings dialog frame
				setVisible(false);
				// Input is blocked while the workers run.
				mGlassPanel.activate(true, true);

				// Fetch sequences from databases
				LinkedHashMap proteins = null;
				// getProteins fills the fresh map passed in; its values, in the map's insertion
				// order, become the protein collection given to the import worker together with
				// the decoy protein id and the experiment database.
				mExperiment.getProteins(proteins = new LinkedHashMap());
				SequencesImportWorker task = new SequencesImportWorker(mParent, mExperiment,
						proteins.values(), mConfig.mDecoyProteinId, mExperiment.getDb());
				task.mGlassPanel.activate(true, true);
				// Registering this frame as listener is what chains the second worker:
				// workerFinished runs when the import completes.
				task.addWorkerListener(this);
				// Progress is reported on a 0 to 100 scale.
				task.mStatusBar.setRange(0, 100);
				task.lockGui("Retrieving sequences...");
				task.start();
			}

		} else { // Call parent panel action method (for Cancel button)
			super.actionPerformed(e);
		}
	}

	/** @see MScanWorkerListener */
	public void workerFinished(MScanWorker _worker) {
		// One listener serves both workers, so the worker's type decides the next step.
		if (_worker instanceof SequencesImportWorker) {
			// The import status is cleared before the update worker starts; the checkbox states
			// are read now, while the dialog is still hidden, and choose which fields
			// ProteinsUpdateWorker rewrites.
			mParent.mStatusBar.resetStatus();

			// Update protein information
			ProteinsUpdateWorker task = new ProteinsUpdateWorker(mParent, mExperiment, mConfig,
					mNameCheck.isSelected(), mCoverageCheck.isSelected(), mMassCheck.isSelected(),
					mGeneCheck.isSelected());
			task.mStatusBar.setRange(0, 100);
			task.mStatusBar.setStatus("Updating proteins...", 0);
			// This frame listens again so that the second branch runs when the update ends.
			task.addWorkerListener(this);
			task.start();

		} else if (_worker instanceof ProteinsUpdateWorker) {
			mParent.mStatusBar.resetStatus();
			mParent.mGlassPanel.deactivate(true);
			// Tables, the modified flag and the main GUI are refreshed only when the worker
			// reports a change; otherwise the experiment is left unmarked.
			if (((ProteinsUpdateWorker) _worker).isUpdated()) {
				mDesktop.updateTables();
				mExperiment.setModified(true);
				((MScan) mParent).updateGui();
			}
			// The dialog closes whether or not anything changed.
			closeDialog();
		}
	}

	/** @see MScanWorkerListener */
	public void workerError(MScanWorker _worker, MScanException _e) {
		// The worker's GUI lock is released before the dialog closes, so the main window can be
		// used again once the error message is shown.
		_worker.unlockGui();
		closeDialog();
		// The message shows the exception text, titled with the application name.
		MScanGuiTools.showInternalMessageDialog(mParent, _e.toString(), mParent.getAppName(), JOptionPane.ERROR_MESSAGE,
				null);
	}

	/* Methods */

	/**
	 * Updates index of the current experiment subtree.
	 */
	public void updateIndex() {
		int[] indexes = null;
		indexes = mDesktop.getExperimentTree().getSelection();

		// The selection is read at positions 0 and 1 as group and sample, so the array needs at
		// least two entries or Java throws ArrayIndexOutOfBoundsException.
		mGroup = indexes[0];
		mSample = indexes[1];
	}

	/**
	 * Performs GUI initialization.
	 */
	private void doGui() {
		// Settings panel
		JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
		settingsPanel.setBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Settings:"));

		// Update names
		JPanel tempPanel = new JPanel();
		tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.X_AXIS));
		mNameCheck = new JCheckBox("Update names");
		// Each checkbox is fixed at 240 by 20 pixels inside a 260 by 25 row, so BoxLayout cannot
		// stretch the rows.
		mNameCheck.setMaximumSize(new Dimension(240, 20));
		mNameCheck.setPreferredSize(new Dimension(240, 20));
		mNameCheck.setMinimumSize(new Dimension(240, 20));
		tempPanel.add(mNameCheck);
		tempPanel.setMinimumSize(new Dimension(260, 25));
		tempPanel.setMaximumSize(new Dimension(260, 25));
		tempPanel.setPreferredSize(new Dimension(260, 25));
		settingsPanel.add(tempPanel);

		// Update gene symbols
		tempPanel = new JPanel();
		tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.X_AXIS));
		mGeneCheck = new JCheckBox("Update gene symbols");
		mGeneCheck.setMaximumSize(new Dimension(240, 20));
		mGeneCheck.setPreferredSize(new Dimension(240, 20));
		mGeneCheck.setMinimumSize(new Dimension(240, 20));
		tempPanel.add(mGeneCheck);
		tempPanel.setMinimumSize(new Dimension(260, 25));
		tempPanel.setMaximumSize(new Dimension(260, 25));
		tempPanel.setPreferredSize(new Dimension(260, 25));
		settingsPanel.add(tempPanel);

		// Update coverage
		tempPanel = new JPanel();
		tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.X_AXIS));
		mCoverageCheck = new JCheckBox("Update coverage");
		mCoverageCheck.setMaximumSize(new Dimension(240, 20));
		mCoverageCheck.setPreferredSize(new Dimension(240, 20));
		mCoverageCheck.setMinimumSize(new Dimension(240, 20));
		// Coverage is the only box ticked by default, so pressing Update at once refreshes
		// coverage alone.
		mCoverageCheck.setSelected(true);
		tempPanel.add(mCoverageCheck);
		tempPanel.setMinimumSize(new Dimension(260, 25));
		tempPanel.setMaximumSize(new Dimension(260, 25));
		tempPanel.setPreferredSize(new Dimension(260, 25));
		settingsPanel.add(tempPanel);

		// Update mass
		tempPanel = new JPanel();
		tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.X_AXIS));
		mMassCheck = new JCheckBox("Update masses");
		mMassCheck.setMaximumSize(new Dimension(240, 20));
		mMassCheck.setPreferredSize(new Dimension(240, 20));
		mMassCheck.setMinimumSize(new Dimension(240, 20));
		tempPanel.add(mMassCheck);
		tempPanel.setMinimumSize(new Dimension(260, 25));
		tempPanel.setMaximumSize(new Dimension(260, 25));
		tempPanel.setPreferredSize(new Dimension(260, 25));
		settingsPanel.add(tempPanel);

		// Button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		JButton button = new JButton("Update");
		button.addActionListener(this);
		buttonPanel.add(button);
		// Update is kept as the dialog's default button.
		mDefaultButton = button;
		buttonPanel.add(Box.createHorizontalStrut(10));
		button = new JButton("Cancel");
		button.addActionListener(this);
		buttonPanel.add(button);
		buttonPanel.add(Box.createHorizontalStrut(2));

		// Main panel
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(settingsPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(buttonPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(mainPanel);

		// Pack components
		setFrame();
	}

	/**
	 * @see MScanInternalFrame
	 */
	public void updateLookAndFeel() {
		// After a look-and-feel change the component tree is restyled and the frame repacked,
		// since the new UI can change component sizes.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
