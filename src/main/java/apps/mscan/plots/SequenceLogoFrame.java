/*
 * Internal frame that shows a cleavage specificity logo for the experiment group and sample
 * selected in the experiment tree. The constructor reads the experiment and config from the
 * parent, builds a plot panel with a logo size field and an OK button, then fills the field from a
 * default SequenceLogoConfig. Pressing OK starts a SequenceLogoWorker in the background with this
 * frame as its listener. When the worker finishes, workerFinished takes down the busy overlay and
 * hands the resulting matrix to the panel.
 */
package apps.mscan.plots;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntPlotFrame;
import ixvevo.ui.threads.MScanWorker;

public final class SequenceLogoFrame extends MScanIntPlotFrame implements MScanWorkerListener {
	private Experiment mExperiment = null;
	private int mGroup = -1;
	private int mSample = -1;
	private MScanConfig mConfig = null;
	private SequenceLogoConfig mLogoConfig = null;
	
	private MScanNumberEdit mLengthEdit = null;
	private SequenceLogoPanel mPlotPanel = null;
	public SequenceLogoFrame(MScanDesktopPane parent) {
		super(parent, "Cleavage specificity logo");
		
		// The parent must be an MScan, or these casts throw ClassCastException.
		mExperiment = ((MScan) mParent).mExperiment;
		mConfig = ((MScan) mParent).mConfig;
		// updateIndex must run before doGui, which puts the group and sample into the title.
		// setConfig must run after doGui, which creates mLengthEdit.
		updateIndex();
		doGui();
		mLogoConfig = new SequenceLogoConfig();
		setConfig(mLogoConfig);
	}
	/**
	 * Only the "OK" command is handled here, and every other command goes to the superclass. The
	 * config is read from the field at the moment of the press, so later edits do not reach a
	 * running worker.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {
			mLogoConfig = getConfig();
			SequenceLogoWorker worker = new SequenceLogoWorker(mParent,
					mExperiment.getSamples(mGroup, mSample), mExperiment.getProteinsInfo(), mLogoConfig);
			// The glass panel blocks input and the status bar runs 0 to 100 while the worker runs.
			// workerFinished resets both.
			worker.mGlassPanel.activate(true, true);
			worker.mStatusBar.setRange(0, 100);
			worker.addWorkerListener(this);
			worker.mStatusBar.setStatus("Creating plot...", 0);
			worker.start();
		}
		else
			super.actionPerformed(e);
	}
	
	public MScanPlotArea getPlot() {
		return mPlotPanel;
	}

	protected void saveValues() { }

	public void workerFinished(MScanWorker worker) {
		worker.mGlassPanel.setWaitCursor(false);
		worker.mStatusBar.resetStatus();
		worker.mGlassPanel.deactivate(true);
		// The cast relies on this listener being registered on SequenceLogoWorker instances, which
		// is what actionPerformed does.
		setLogoData(((SequenceLogoWorker) worker).getLogoData());
		setTitle(SampleTools.getFrameTitle("Cleavage specificity logo: ", mExperiment, mGroup, mSample));
	}

	public void workerError(MScanWorker worker, MScanException exception) { }

	public void updateIndex() {
		// Element 0 of the tree selection is taken as the group and element 1 as the sample. These
		// are the indexes passed to getSamples and to the frame title.
		int index[] = mDesktop.getExperimentTree().getSelection();
		mGroup = index[0];
		mSample = index[1];
	}

	public void updateLookAndFeel() { }
	
	public void setLogoData(double[][] data) {
		// A maxValue of 0.0 makes the panel scale the y axis to 1.1 times the largest per-position
		// total.
		mPlotPanel.setLogoData(data, 0.0);
	}

	private void setConfig(SequenceLogoConfig config) {
		mLengthEdit.setValue(config.mLogoSize);
	}

	private SequenceLogoConfig getConfig() {
		SequenceLogoConfig config = new SequenceLogoConfig();
		// The edit is created as an integer field, so the cast drops nothing but the double type.
		config.mLogoSize = (int) mLengthEdit.getValue();
		return config;
	}

	private void doGui() {
		JLabel label = null;
		JPanel pnlPlot = null;
		JPanel pnlSettings = null;
		JPanel pnlSize = null;
		pnlPlot = MScanGuiTools.createBoxLayoutYPanel("Plot:");

		// The plot sits in a scroll pane so it can be larger than the visible frame area.
		mPlotPanel = new SequenceLogoPanel(500, 500);
		mPlotPanel.setImageDir(mConfig.mImageDir);
		pnlPlot.add(new JScrollPane(mPlotPanel));
		pnlSettings = MScanGuiTools.createBoxLayoutYPanel("Settings:");

		pnlSettings.add(pnlSize = MScanGuiTools.createBoxLayoutXPanel(500, 25));
		pnlSize.add(Box.createRigidArea(new Dimension(5, 20)));
		pnlSize.add(label = new JLabel("Logo size:"));
		MScanGuiTools.setSize(label, 70, 20);
		mLengthEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 0, 1, 10);
		MScanGuiTools.setSize(mLengthEdit, 50, 20);
		pnlSize.add(mLengthEdit);
		JPanel pnlButtons = MScanGuiTools.createButtonsPanel(null, new JButton("OK"), this);
		JPanel pnlMain = MScanGuiTools.createBoxLayoutYPanel();
		pnlMain.add(pnlPlot);
		pnlMain.add(pnlSettings);
		pnlMain.add(Box.createVerticalStrut(5));
		pnlMain.add(pnlButtons);
		pnlMain.add(Box.createVerticalStrut(5));
		getContentPane().add(pnlMain);
		setTitle(SampleTools.getFrameTitle("Cleavage specificity logo: ", mExperiment, mGroup, mSample));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setLocation(0, 0);
		setVisible(true);
		mDesktop.add(this);
		toFront();
		setSelected(true);
	}
}
