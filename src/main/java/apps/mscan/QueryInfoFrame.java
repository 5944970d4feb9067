/*
 * Shows details of one MS/MS query in a frame, with a button that opens the query in DatViewer.
 * The constructor builds the panel first, then fills it with the query. The button is enabled only
 * when the query's sample header has a non-empty file name whose format holds spectra.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanButtonMouseListener;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;

/**
 * Query information panel.
 */
public class QueryInfoFrame extends MScanInternalDialogFrame {
	/** Parent experiment. */
	protected Experiment mExperiment = null;
	/** MScan configuration. */
	protected MScanConfig mConfig = null;
	/** Query information panel. */
	private QueryInfoPanel mQueryInfoPanel = null;
	/** Open in DatViewer button. */
	private JButton mDatViewerButton = null;

	/** Class constructor. */
	public QueryInfoFrame(MScanDesktopPane parent, MsMsQuery query) {
		// Create frame
		super(parent, "Query info: ", true, true, true, true, false, false);

		mExperiment = ((MScan) mParent).mExperiment;
		mConfig = ((MScan) mParent).mConfig;

		// doGui must run first, because it creates the info panel and the DatViewer button that
		// the next lines use.
		doGui();
		setFrameIcon(MScanGuiTools.getImageIcon("about"));
		// This title replaces the generic one passed to the parent constructor; query 12 of sample
		// A gives "Query info: 12 (sample A)".
		setTitle("Query info: " + query.getNr() + " (sample " + query.getSample().getName() + ")");
		mQueryInfoPanel.setQuery(query);
		mDatViewerButton.setEnabled(
				((query.getSample().getHeader().getFileName() != null)
						&& (query.getSample().getHeader().getFileName().length() > 0)
						&& (query.getSample().getHeader().getFileFormat().hasSpectra())));

		mHelpString = "psm_info";
	}

	/* Interfaces */

	/**
	 * @see ActionListener
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == mDatViewerButton) { // Open DatViewer
			// The query is read back from the info panel rather than kept in a field of this
			// frame.
			MScan.showQuery(mParent, mQueryInfoPanel.getQuery());
		} else { // Closes dialog
			// The Close button has this frame as its listener, so its clicks reach this branch.
			super.actionPerformed(event);
		}
	}

	/**
	 * @see MScanInternalDialogFrame
	 */
	public void panelAction(JPanel _panel, ActionEvent _event) {
	}

	/**
	 * @see MScanInternalDialogFrame
	 */
	public void updateIndex() {
	}

	/**
	 * @see MScanInternalFrame
	 */
	public void updateLookAndFeel() {
		// After a look-and-feel change the frame is restyled and repacked so sizes fit the new UI.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}

	/* Methods */

	/**
	 * Performs GUI initialization.
	 */
	private void doGui() {
		// Query information panel
		mQueryInfoPanel = new QueryInfoPanel();

		// Button panel
		JPanel buttonPanel = MScanGuiTools.createBoxLayoutXPanel();
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		// The button is created with this frame as its action listener, so its clicks reach
		// actionPerformed.
		mDatViewerButton = MScanGuiTools.createButton("DatViewer16", "dat_viewer", "Open in DatViewer", null, null, false,
				false, this);
		mDatViewerButton.addMouseListener(new MScanButtonMouseListener(mDatViewerButton));
		buttonPanel.add(mDatViewerButton);
		buttonPanel.add(Box.createHorizontalGlue());
		JButton button = new JButton("Close");
		buttonPanel.add(button);
		button.addActionListener(this);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 20)));

		// Main panel
		JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		mainPanel.add(mQueryInfoPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(buttonPanel);
		mainPanel.add(Box.createVerticalStrut(5));

		// Pack components
		getContentPane().add(mainPanel);
		setFrame();
	}
}
