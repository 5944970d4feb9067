/*
 * Dialog for choosing the spectrum quality model and its sensitivity threshold, plus the score
 * method and threshold that decide whether a query counts as a hit. setQualityWeights builds the
 * chosen model and stores it in the viewer's filter config, where the workers read it. OK stores
 * the model and closes the dialog. Show ROC stores the model and then starts
 * DatViewerQualityWorker threads over the current DAT file's queries, passing them this dialog's
 * method and threshold. The last of those workers disposes the dialog after plotting.
 */
package apps.datviewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanExternalDialogFrame;

public final class DatViewerQualityFrame extends MScanExternalDialogFrame implements ActionListener
{
	/**
	 * Holds full model names; setQualityWeights converts the selection to the short name the model
	 * constructor takes.
	 */
	private JComboBox mQualityWeightsCombo = null;
	private JComboBox mQueryThresholdCombo = null;

	/**
	 * Score threshold handed to each worker together with the method index.
	 */
	private MScanNumberEdit mQueryThresholdEdit = null;

	/**
	 * Sensitivity threshold, kept in 0..1 and seeded from the current model.
	 */
	private MScanNumberEdit mQualityThresholdEdit = null;

	private boolean mOnlyPlots = false;

	public DatViewerQualityFrame(MScanAppFrame parent)
	{
		super(parent, "Spectra quality", true, false);
		mHelpString = "quality";
		doGui();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// OK closes the dialog even when building the model fails, after the error dialog has been
		// shown.
		if(e.getActionCommand().equals("OK"))
		{
			setQualityWeights();
			dispose();
		}
		else if(e.getActionCommand().equals("Show ROC"))
		{
			Vector jobs = null;

			// Workers are started only once a model has been built, because their constructors
			// read it from the config.
			if(setQualityWeights())
			{
				// Hides the dialog and blocks the viewer with the glass panel; the last worker
				// deactivates the panel and disposes the dialog.
				this.setVisible(false);
				mParent.mGlassPanel.activate(true);
				mParent.mStatusBar.setRange(0, 100);
				mParent.mStatusBar.setStatus("Computing quality...", 0);
				// The query indices are split over the CPU count only when multithreading is on
				// and more than one CPU is configured.
				if(((DatViewer)mParent).mConfig.mCpuCount > 1 && ((DatViewer)mParent).mConfig.mUseMultiThreading)
					jobs = DatViewerQualityWorker.splitJob(((DatViewer)mParent).mDatFile.getQueries().length, ((DatViewer)mParent).mConfig.mCpuCount);
				else
				{
					// One job covering indices 0 to count-1.
					jobs = new Vector(1);
					jobs.add(new int[]{0, ((DatViewer)mParent).mDatFile.getQueries().length-1});
				}
				// jobs.size() is passed as the thread count. It can be smaller than the CPU count
				// when splitJob returns one range, so the workers' last-thread check still matches
				// the number actually started.
				for(int n = 0; n < jobs.size(); n++)
					(new DatViewerQualityWorker(this, getQueryThresholdMethod(), getQueryThreshold(), (int[])jobs.get(n), n, jobs.size())).start();
			}
		}
		else if(e.getSource() == mQualityWeightsCombo)
			setQualityWeights();
		else
			super.actionPerformed(e);
	}

	public boolean getOnlyPlots()
	{
		return mOnlyPlots;
	}

	public float getQualityThreshold()
	{
		// Narrowed to float for the model constructor.
		return (float)mQualityThresholdEdit.getValue();
	}

	public String getQualityWeights()
	{
		return (String)mQualityWeightsCombo.getSelectedItem();
	}

	/**
	 * A true result means the config now holds the new model. On failure it shows the error,
	 * returns false and leaves the previous model in the config.
	 */
	public boolean setQualityWeights()
	{
		MsMsSpectrumQuality qlt = null;
		try
		{
			// The combo shows full names, so the selection is mapped to its short name before the
			// model is built.
			qlt = new MsMsSpectrumQuality(MsMsSpectrumQuality.getShortName(getQualityWeights()), getQualityThreshold());
			((DatViewer)mParent).mConfig.mFilterConfig.mQLT = qlt;
		}
		catch(MScanException e)
		{
			MScanGuiTools.showMessageDialog(this, e.toString(), mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public float getQueryThreshold()
	{
		return (float)mQueryThresholdEdit.getValue();
	}

	public int getQueryThresholdMethod()
	{
		// The index into the score name list is the method id that the workers pass to getScore
		// and isSignificant.
		return mQueryThresholdCombo.getSelectedIndex();
	}

	private void doGui()
	{
		// Each row below sets its minimum, preferred and maximum sizes to one value, so BoxLayout
		// neither stretches nor shrinks it.
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Quality:"));

		///////////////////////////////////////////////////////////////////////
		JPanel rowPanel = new JPanel();
		rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
		rowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		JLabel label = new JLabel("ANN weights:");
		label.setMinimumSize(new Dimension(100, 20));
		label.setPreferredSize(new Dimension(100, 20));
		label.setMaximumSize(new Dimension(100, 20));
		rowPanel.add(label);
		// If the model list can't be read, the combo holds only the current model's name so the
		// dialog still opens, and the error is shown.
		try {mQualityWeightsCombo = new JComboBox(MsMsSpectrumQuality.list());}
		catch(MScanException e)
		{
			mQualityWeightsCombo = new JComboBox(new String[] {MsMsSpectrumQuality.getFullName(((DatViewer)mParent).mConfig.mFilterConfig.mQLT.getName())});
			MScanGuiTools.showMessageDialog(this, e.toString(), mParent.getAppName()+" error", JOptionPane.ERROR_MESSAGE);
		}
		// Preselects the model currently in the config.
		mQualityWeightsCombo.setSelectedItem(MsMsSpectrumQuality.getFullName(((DatViewer)mParent).mConfig.mFilterConfig.mQLT.getName()));
		mQualityWeightsCombo.setMinimumSize(new Dimension(180, 20));
		mQualityWeightsCombo.setPreferredSize(new Dimension(180, 20));
		mQualityWeightsCombo.setMaximumSize(new Dimension(180, 20));
		mQualityWeightsCombo.addActionListener(this);
		rowPanel.add(mQualityWeightsCombo);
		rowPanel.setMinimumSize(new Dimension(290,25));
		rowPanel.setPreferredSize(new Dimension(290,25));
		rowPanel.setMaximumSize(new Dimension(290,25));
		mainPanel.add(rowPanel);
		///////////////////////////////////////////////////////////////////////
		rowPanel = new JPanel();
		rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
		rowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		label = new JLabel("Sensitivity threshold:");
		label.setMinimumSize(new Dimension(230, 20));
		label.setPreferredSize(new Dimension(230, 20));
		label.setMaximumSize(new Dimension(230, 20));
		rowPanel.add(label);

		// The bounds 0.0 and 1.0 keep the sensitivity threshold within range.
		mQualityThresholdEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, ((DatViewer)mParent).mConfig.mFilterConfig.mQLT.getSeThreshold(), 0.0, 1.0);
		mQualityThresholdEdit.setMaximumSize(new Dimension(50,20));
		mQualityThresholdEdit.setPreferredSize(new Dimension(50,20));
		mQualityThresholdEdit.setMinimumSize(new Dimension(50,20));
		rowPanel.add(mQualityThresholdEdit);
		rowPanel.setMinimumSize(new Dimension(290,25));
		rowPanel.setPreferredSize(new Dimension(290,25));
		rowPanel.setMaximumSize(new Dimension(290,25));
		mainPanel.add(rowPanel);
		///////////////////////////////////////////////////////////////////////

		JPanel queriesPanel = new JPanel();
		queriesPanel.setLayout(new BoxLayout(queriesPanel, BoxLayout.Y_AXIS));
		// Second titled group, holding the settings that decide which queries count as hits.
		queriesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Queries:"));

		///////////////////////////////////////////////////////////////////////
		rowPanel = new JPanel();
		rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
		rowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		label = new JLabel("Queries thresholding method:");
		label.setMinimumSize(new Dimension(200, 20));
		label.setPreferredSize(new Dimension(200, 20));
		label.setMaximumSize(new Dimension(200, 20));
		rowPanel.add(label);
		mQueryThresholdCombo = new JComboBox(DbEngineScoring.getScoreNames(false));
		// Preselects the fourth score method.
		mQueryThresholdCombo.setSelectedIndex(3);
		mQueryThresholdCombo.setMinimumSize(new Dimension(80, 20));
		mQueryThresholdCombo.setPreferredSize(new Dimension(80, 20));
		mQueryThresholdCombo.setMaximumSize(new Dimension(80, 20));
		mQueryThresholdCombo.addActionListener(this);
		rowPanel.add(mQueryThresholdCombo);
		rowPanel.setMinimumSize(new Dimension(290,25));
		rowPanel.setPreferredSize(new Dimension(290,25));
		rowPanel.setMaximumSize(new Dimension(290,25));
		queriesPanel.add(rowPanel);
		///////////////////////////////////////////////////////////////////////
		rowPanel = new JPanel();
		rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
		rowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		label = new JLabel("Queries threshold value:");
		label.setMinimumSize(new Dimension(230, 20));
		label.setPreferredSize(new Dimension(230, 20));
		label.setMaximumSize(new Dimension(230, 20));
		rowPanel.add(label);

		// Unbounded, because score thresholds may take any value; starts at 0.
		mQueryThresholdEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		mQueryThresholdEdit.setMaximumSize(new Dimension(50,20));
		mQueryThresholdEdit.setPreferredSize(new Dimension(50,20));
		mQueryThresholdEdit.setMinimumSize(new Dimension(50,20));
		rowPanel.add(mQueryThresholdEdit);
		rowPanel.setMinimumSize(new Dimension(290,25));
		rowPanel.setPreferredSize(new Dimension(290,25));
		rowPanel.setMaximumSize(new Dimension(290,25));
		queriesPanel.add(rowPanel);
		///////////////////////////////////////////////////////////////////////

		rowPanel = new JPanel();
		rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
		rowPanel.add(Box.createHorizontalStrut(2));
		JButton button = new JButton("Show ROC");
		button.addActionListener(this);
		rowPanel.add(button);
		// The glue pushes OK and Close to the right, away from Show ROC.
		rowPanel.add(Box.createHorizontalGlue());
		JButton okButton = new JButton("OK");
		okButton.addActionListener(this);
		rowPanel.add(okButton);
		rowPanel.add(Box.createHorizontalStrut(10));
		// OK serves as the dialog's default button.
		mDefaultButton = okButton;
		button = new JButton("Close");
		button.addActionListener(this);
		rowPanel.add(button);
		rowPanel.add(Box.createHorizontalStrut(2));

		// Stacks the quality panel, the queries panel and the button row vertically.
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.add(mainPanel);
		contentPanel.add(queriesPanel);
		contentPanel.add(Box.createVerticalStrut(5));
		contentPanel.add(rowPanel);
		contentPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(contentPanel);
		setFrame();
	}
}
