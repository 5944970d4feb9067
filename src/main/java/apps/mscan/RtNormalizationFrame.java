/*
 * Dialog that gathers retention-time normalization settings, runs an RtNormalizationWorker in the
 * background and handles its outcome. The constructor builds the widgets, fills the reference
 * group and sample combos from the experiment tree selection and loads a default configuration
 * into them. The OK and Show plots buttons turn the widget state into a fresh
 * RtNormalizationConfig through getConfig and start the worker, with this frame as its listener.
 * When the worker reports back, workerFinished or workerError unlocks the desktop, shows plots or
 * errors, marks the experiment modified if any sample was calibrated, and closes the dialog. The
 * reference group and sample combos depend on the normalization method: only method index 0 uses a
 * single reference sample, and the other methods get an extra leading "All groups" entry.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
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
import ixvevo.ms.calib.CalibrationParams;
import ixvevo.ms.calib.CalibrationTools;
import ixvevo.ms.calib.RtNormalizationConfig;
import ixvevo.ms.calib.RtNormalizationResults;
import ixvevo.ms.calib.RtNormalizationWorker;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Listens to its own combos and buttons through actionPerformed and to the normalization worker
 * through the MScanWorkerListener callbacks.
 */
public final class RtNormalizationFrame
        extends MScanInternalDialogFrame
        implements MScanWorkerListener {


    // Mscan variables
    protected Experiment mExperiment = null;
    /**
     * Group and sample of the experiment tree selection, stored by updateIndex; they stay at -1
     * until the constructor calls it.
     */
    protected int mGroup = -1;
    protected int mSample = -1;
    /**
     * Application configuration taken from the parent MScan frame; only its image directory is
     * used here, for saved plots.
     */
    protected MScanConfig mConfig = null;
    /**
     * Last configuration built from the widgets; replaced on each OK or Show plots press.
     */
    protected RtNormalizationConfig mRtNormConfig = null;


    // Flags
    private boolean mOnlyPlots = false;


    // Gui
    private JComboBox mNormMethodCombo = null;
    /**
     * Its selected index is the calibration method code minus 2; getConfig and setConfig both
     * apply this offset.
     */
    private JComboBox mCalibMethodCombo = null;
    private JComboBox mPeptideRtCombo = null;
    /**
     * When the normalization method index is not 0, entry 0 is "All groups", so group indexes are
     * shifted by one.
     */
    private JComboBox mRefGroupCombo = null;
    /**
     * Used only by normalization method 0; disabled for the other methods.
     */
    private JComboBox mRefSampleCombo = null;
    private JComboBox mScoreCombo = null;
    /**
     * Score threshold; its default value and limits follow the scoring method chosen in
     * mScoreCombo.
     */
    private MScanNumberEdit mScoreEdit = null;
    /**
     * Minimum sample count, enabled only when the normalization method index is not 0.
     */
    private MScanNumberEdit mMinSamplesEdit = null;
    private JCheckBox mPlotCheck = null;
    private JButton mPlotsButton = null;


    /**
     * Widgets are created before updateIndex and setConfig run, because both read and fill the
     * combos.
     */
    public RtNormalizationFrame(MScanDesktopPane desktop) {

        // Super class initialization
        super(desktop, "RT normalization",
                false, true, false, false, false, true);

        // MScan application
        mDesktop = desktop;
        // The desktop's parent frame is cast to MScan to reach its experiment and configuration,
        // so this dialog can only be opened inside that application frame.
        mExperiment = ((MScan) mDesktop.getParentFrame()).mExperiment;
        mConfig = ((MScan) mDesktop.getParentFrame()).mConfig;


        // Builds every widget and registers this frame as listener on the combos and buttons.
        doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("regress"));
        // Replaces the "No groups" and "No samples" placeholders with names from the experiment
        // and sets the title from the current tree selection.
        updateIndex();


        // Default configuration
        mRtNormConfig = new RtNormalizationConfig();
        // Scatterplots start unchecked no matter what the default RtNormalizationConfig holds.
        mRtNormConfig.mCalibParams.mShowPlot = false;
        // Pushes the default values into the combos and number fields.
        setConfig(mRtNormConfig);

        // Help
        mHelpString = "rtnorm";

    }


    /**
     * Events are matched first by action command (the button labels) and then by source combo;
     * anything else, such as the Close button, goes to the superclass.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {


        // Both buttons run the same worker; the only difference is whether the run is limited to
        // plotting.
        if (evt.getActionCommand().equals("Show plots") ||
                evt.getActionCommand().equals("OK")) {


            // A new config is built from the widgets, so changes made since the last run are
            // picked up.
            mRtNormConfig = getConfig();

            // The command decides the plots-only flag and overwrites the value getConfig copied
            // from the field.
            mRtNormConfig.mOnlyPlots = evt.getActionCommand().equals("Show plots");


            // The dialog is hidden rather than closed while the worker runs; workerFinished or
            // workerError closes it later.
            setVisible(false);

            // Locks the desktop behind the glass panel; workerFinished deactivates it.
            mGlassPanel.activate(true, true);

            // getConfig always sets mShowLog to true, so for these two buttons the log frame is
            // always shown and prepared.
            if (mRtNormConfig.mShowLog) {
                mDesktop.setLogFrameVisible(true);
                // The log starts with a title for the current group and sample, followed by the
                // text form of the configuration.
                mDesktop.prepareLogFrame(
                        SampleTools.getFrameTitle("RT NORMALIZATION: ", mExperiment, mGroup, mSample) +
                                mRtNormConfig.toString());
            }


            // Start worker
            RtNormalizationWorker worker =
                    new RtNormalizationWorker(mParent, mExperiment,
                            mRtNormConfig);

            // Registering this frame means workerFinished or workerError is called when the thread
            // ends.
            worker.addWorkerListener(this);
            // Progress runs on a 0 to 100 scale and starts at 0.
            worker.mStatusBar.setRange(0, 100);
            worker.mStatusBar.setStatus("Normalizing RT...", 0);
            worker.setProgressArea(mDesktop.getLogArea());
            worker.setDialogFrame(this);
            // The listener, progress area and dialog frame must all be set before start, since the
            // worker may report at once.
            worker.start();


        }

        else if (evt.getSource() == mRefGroupCombo && mRefSampleCombo != null &&
                mMinSamplesEdit != null) {

            // The reference sample list depends on the chosen group, so it is rebuilt on every
            // group change.
            updateSamplesCombo();

            // Enable min values for other normalization methods
            if (mNormMethodCombo.getSelectedIndex() != 0) {

                // The selected index minus one undoes the "All groups" shift, so "All groups"
                // becomes -1, the same code getConfig stores for all groups.
                int numSamples =
                        mExperiment.getSamplesCount(
                                mRefGroupCombo.getSelectedIndex() - 1, -1);

                // With no samples the field is set to 0 and disabled, since no minimum of at least
                // 1 could be met.
                if (numSamples == 0) {
                    mMinSamplesEdit.setValue(0);
                } else {
                    // The default is 70% of the samples, rounded, and never below 1: 10 samples
                    // give 7, 3 give 2, and 1 or 2 give 1.
                    mMinSamplesEdit.setLimits(new double[]{1, Math.max(1, numSamples)});
                    mMinSamplesEdit.setValue(Math.max(1, Math.round(numSamples * 0.7)));
                }
                mMinSamplesEdit.setEnabled(numSamples != 0);

            }


        } else if (evt.getSource() == mNormMethodCombo && mRefSampleCombo != null &&
                mMinSamplesEdit != null) {

            // Only method index 0 uses a single reference sample; the other methods use a minimum
            // sample count instead.
            mRefSampleCombo.setEnabled(mNormMethodCombo.getSelectedIndex() == 0);

            mMinSamplesEdit.setEnabled(mNormMethodCombo.getSelectedIndex() != 0);
            // The group combo is rebuilt first, because the "All groups" entry appears or
            // disappears with the method, and the sample combo reads the new group index.
            updateGroupsCombo();
            updateSamplesCombo();

            // Enable min values for other normalization methods
            if (mNormMethodCombo.getSelectedIndex() != 0) {

                // Same default rule as for a group change, applied to the first group entry that
                // updateGroupsCombo just selected.
                int numSamples =
                        mExperiment.getSamplesCount(
                                mRefGroupCombo.getSelectedIndex() - 1, -1);

                if (numSamples == 0) {
                    mMinSamplesEdit.setValue(0);
                } else {
                    mMinSamplesEdit.setLimits(new double[]{1, Math.max(1, numSamples)});
                    mMinSamplesEdit.setValue(Math.max(1, Math.round(numSamples * 0.7)));
                }
                mMinSamplesEdit.setEnabled(numSamples != 0);

            }


        } else if (evt.getSource() == mScoreCombo && mScoreEdit != null) {

            // Each scoring method has its own default threshold and valid range, indexed by the
            // combo position.
            mScoreEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(
                    mScoreCombo.getSelectedIndex()));
            mScoreEdit.setLimits(DbEngineScoring.getScoreLimits(
                    mScoreCombo.getSelectedIndex()));

        } else {
            super.actionPerformed(evt);
        }

    }


    /**
     * The worker is cast to RtNormalizationWorker, so this listener must only be attached to that
     * worker type.
     */
    public void workerFinished(MScanWorker worker) {


        Vector<RtNormalizationResults> calResult = null;

        RtNormalizationConfig calConfig =
                ((RtNormalizationWorker) worker).getCalConfig();

        calResult = ((RtNormalizationWorker) worker).getCalResults();

        // Unlocks the desktop that actionPerformed locked before starting the worker.
        mParent.mGlassPanel.deactivate(true);

        mParent.mStatusBar.resetStatus();


        // A null result vector means the run failed; an error dialog is shown instead of plots.
        if (calResult != null) {


            // Plots are drawn either for a plots-only run or when the scatterplot box was checked
            // for a full run.
            if (calConfig.mOnlyPlots || calConfig.mCalibParams.mShowPlot) {
                plotResults(calResult, calConfig);
            }


            // A plots-only run leaves the experiment unmodified.
            if (!calConfig.mOnlyPlots) {

                boolean rtCalibratedFound = false;

                // Null entries are skipped, and the loop stops at the first calibrated sample; one
                // is enough to mark the experiment modified.
                for (RtNormalizationResults calRes : calResult) {

                    if (calRes != null) {
                        rtCalibratedFound = calRes.isCalibrated();
                        if (rtCalibratedFound)
                            break;
                    }

                }

                if (rtCalibratedFound) {
                    // Marks the experiment as changed and refreshes the main frame so the new
                    // retention times are displayed.
                    mExperiment.setModified(true);
                    ((MScan) mParent).updateGui();
                }
            }


        }
        //RT Normalization process encountered errors
        else {

            MScanGuiTools.showInternalMessageDialog(mParent,
                    "There were errors in the normalization process.\n" +
                            "See log for details.",
                    mParent.getAppName() + " error",
                    JOptionPane.ERROR_MESSAGE);


        }


        // Reached on success and on failure, so the dialog always closes after the worker ends.
        closeDialog();

    }


    /**
     * Called instead of workerFinished when the worker raises an MScanException; the GUI is
     * unlocked and the dialog closed before the message is shown.
     */
    public void workerError(MScanWorker worker, MScanException mscanException) {

        worker.unlockGui();
        closeDialog();

        MScanGuiTools.showInternalMessageDialog(mParent,
                mscanException.getMessage(),
                mParent.getAppName() + " error",
                JOptionPane.ERROR_MESSAGE,
                null);


    }


    /**
     * Builds a new config from the current widgets; nothing in mRtNormConfig is reused.
     */
    private RtNormalizationConfig getConfig() {


        RtNormalizationConfig rtNormConfig = new RtNormalizationConfig();


        rtNormConfig.mScoreMethod = mScoreCombo.getSelectedIndex();
        rtNormConfig.mScoreThreshold = mScoreEdit.getValue();

        // The number field value is truncated to int.
        rtNormConfig.mMinSamples = (int) mMinSamplesEdit.getValue();

        // Combo entries are offset by 2 from the calibration method codes
        rtNormConfig.mCalibParams.mCalibrationMethod = mCalibMethodCombo.getSelectedIndex() + 2;
        rtNormConfig.mPeptideRtMethod = mPeptideRtCombo.getSelectedIndex();

        // Target group and sample come from the tree selection stored by updateIndex, not from the
        // reference combos.
        rtNormConfig.mGroup = mGroup;
        rtNormConfig.mSample = mSample;

        rtNormConfig.mNormalizationMethod = mNormMethodCombo.getSelectedIndex();

        // Methods 1 and 2 use a whole reference group, or all groups, and no single reference
        // sample, so mRefSample is -1.
        if (rtNormConfig.mNormalizationMethod == 1 ||
                rtNormConfig.mNormalizationMethod == 2) {
            // Process all groups
            if (((String) mRefGroupCombo.getSelectedItem()).equals("All groups"))
                rtNormConfig.mRefGroup = -1;
                // Process only selected groups
            else
                rtNormConfig.mRefGroup = mRefGroupCombo.getSelectedIndex() - 1;

            rtNormConfig.mRefSample = -1;

        } else if (rtNormConfig.mNormalizationMethod == 0) {
            // Method 0 has no "All groups" entry, so both combo indexes are used unchanged.
            rtNormConfig.mRefGroup = mRefGroupCombo.getSelectedIndex();
            rtNormConfig.mRefSample = mRefSampleCombo.getSelectedIndex();
        }


        rtNormConfig.mCalibParams.mShowPlot = mPlotCheck.isSelected();
        // Always true, so actionPerformed always opens the log for runs started from this dialog.
        rtNormConfig.mShowLog = true;

        rtNormConfig.mOnlyPlots = mOnlyPlots;

        return rtNormConfig;

    }


    /**
     * The combos already have this frame as their action listener, so selecting items here can run
     * the matching actionPerformed branches.
     */
    private void setConfig(RtNormalizationConfig rtNormConfig) {

        mNormMethodCombo.setSelectedIndex(rtNormConfig.mNormalizationMethod);

        mPeptideRtCombo.setSelectedIndex(rtNormConfig.mPeptideRtMethod);

        mCalibMethodCombo.setSelectedIndex(rtNormConfig.mCalibParams.mCalibrationMethod - 2);

        mScoreCombo.setSelectedIndex(rtNormConfig.mScoreMethod);
        // Limits are set before the value so the stored threshold is checked against the range of
        // its own scoring method.
        mScoreEdit.setLimits(DbEngineScoring.getScoreLimits(rtNormConfig.mScoreMethod));
        mScoreEdit.setValue(rtNormConfig.mScoreThreshold);

        mPlotCheck.setSelected(rtNormConfig.mCalibParams.mShowPlot);

        // Enable min values for other normalization methods
        if (mNormMethodCombo.getSelectedIndex() != 0) {

            int numSamples =
                    mExperiment.getSamplesCount(
                            mRefGroupCombo.getSelectedIndex() - 1, -1);
            mMinSamplesEdit.setLimits(new double[]{1, Math.max(1, numSamples)});

            mMinSamplesEdit.setValue(Math.max(1, Math.round(numSamples * 0.7)));

        }


    }


    /**
     * The tree selection is read as a pair, group at index 0 and sample at index 1.
     */
    public void updateIndex() {

        int groupSample[] = null;

        groupSample = mDesktop.getExperimentTree().getSelection();


        mGroup = groupSample[0];
        mSample = groupSample[1];

        // Group combo first, because the sample list is read from the selected group.
        updateGroupsCombo();
        updateSamplesCombo();

        setTitle(SampleTools.getFrameTitle("RT normalization: ", mExperiment, mGroup, mSample));
    }


    /**
     * One plot frame collects every calibrated sample; it is created only when the first
     * calibrated result is found.
     */
    private void plotResults(Vector<RtNormalizationResults> calResult,
                             RtNormalizationConfig calibConfig) {

        MScanIntGenericPlotFrame plotFrame = null;

        for (int sampleIdx = 0; sampleIdx < calResult.size(); sampleIdx++) {

            RtNormalizationResults tmpCalStruct = null;

            tmpCalStruct = calResult.get(sampleIdx);

            // Sample has not been calibrated: plot not added
            if (tmpCalStruct == null || !tmpCalStruct.isCalibrated())
                continue;


            // The first sample renames the panel the new frame already has; each later sample adds
            // a new panel under its id.
            if (plotFrame == null) {
                plotFrame = new MScanIntGenericPlotFrame(mDesktop,
                        "RT error vs. RT",
                        true, true, -1, -1);
                plotFrame.setPlotPanelName(0, tmpCalStruct.mId);
            } else {
                plotFrame.addPlotPanel(tmpCalStruct.mId);
            }


            // Each result is drawn twice, into plot 0 with flag false and into plot 1 with flag
            // true, with RT on the x axis and RT error on the y axis, both in seconds.
            CalibrationTools.createSingleScatterplot(plotFrame.getPlot(0),
                    tmpCalStruct,
                    false, "RT [sec]", "RT error [sec]");
            CalibrationTools.createSingleScatterplot(plotFrame.getPlot(1),
                    tmpCalStruct,
                    true, "RT [sec]", "RT error [sec]");

            plotFrame.alignPlots();

        }


        // The frame is activated, shown and given the configured image directory only if at least
        // one sample was plotted.
        if (plotFrame != null) {
            plotFrame.setPlotPanelActive();
            plotFrame.setFrame();
            plotFrame.setImageDir(mConfig.mImageDir);
        }

    }


    /**
     * Rebuilds the group list for the current normalization method, so it must be called again
     * whenever the method changes.
     */
    public void updateGroupsCombo() {

        // Remove action listener for group combo: otherwise sample combobox won't
        // update correctly
        mRefGroupCombo.removeActionListener(this);
        // Items are removed from last to first so the remaining indexes stay valid during removal.
        for (int i = mRefGroupCombo.getItemCount() - 1; i >= 0; i--)
            mRefGroupCombo.removeItemAt(i);

        // The extra entry shifts every group index by one for methods other than 0.
        if (mNormMethodCombo.getSelectedIndex() != 0)
            mRefGroupCombo.addItem("All groups");

        String groupsNames[] = null;

        if ((groupsNames = mExperiment.getGroupsNames(null)) != null && groupsNames.length > 0) {
            for (int i = 0; i < groupsNames.length; i++)
                mRefGroupCombo.addItem(groupsNames[i]);
        }
        // The first entry is selected before the listener is added back, so this selection does
        // not trigger the group-change handler.
        mRefGroupCombo.setSelectedIndex(0);
        mRefGroupCombo.addActionListener(this);


    }

    /**
     * Rebuilds the sample list for the selected reference group; callers rebuild the group combo
     * first.
     */
    public void updateSamplesCombo() {

        String samplesNames[] = null;

        // Remove action listener for samples combo: simple check to avoid
        // execution when combo is empty until we added a "fake" sample
        mRefSampleCombo.removeActionListener(this);
        for (int i = mRefSampleCombo.getItemCount() - 1; i >= 0; i--)
            mRefSampleCombo.removeItemAt(i);

        // For methods other than 0 the group index is shifted back by one, so "All groups" is
        // passed as -1; method 0 reads the samples of the selected group directly.
        if (mNormMethodCombo.getSelectedIndex() != 0)
            samplesNames = mExperiment.getSamplesNames(mRefGroupCombo.getSelectedIndex() - 1, -1, false);
        else
            samplesNames = mExperiment.getGroup(mRefGroupCombo.getSelectedIndex()).getSamplesNames(false);

        if (samplesNames != null && samplesNames.length > 0) {
            for (int i = 0; i < samplesNames.length; i++)
                mRefSampleCombo.addItem(samplesNames[i]);
        } else {
            // A placeholder keeps the combo non-empty so index 0 can be selected below.
            mRefSampleCombo.addItem("No samples");
        }
        mRefSampleCombo.setSelectedIndex(0);
        mRefSampleCombo.addActionListener(this);

    }


    /**
     * Lays out four titled panels (algorithm, reference, peptide filtering, plots) above a row of
     * buttons.
     */
    private void doGui() {


        JPanel tmpPanel = null;
        JLabel tmpLabel = null;

        JPanel corePanel = null;
        JPanel tmpPanel2 = null;

        // ALGORITHM PANEL

        corePanel = MScanGuiTools.createBoxLayoutYPanel("Algorithm:");


        // Normalization method
        tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
        corePanel.add(tmpPanel);

        tmpPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        tmpLabel = new JLabel("Normalization method:");
        MScanGuiTools.setSize(tmpLabel, 140, 20);
        tmpPanel.add(tmpLabel);

        // The normalization method and its combo index come from the order of
        // RtNormalizationConfig.NORM_METHOD_STR.
        mNormMethodCombo = new JComboBox(RtNormalizationConfig.NORM_METHOD_STR);
        MScanGuiTools.setSize(mNormMethodCombo, 140, 20);
        MScanGuiTools.forceHeavyWeight(mNormMethodCombo);
        mNormMethodCombo.addActionListener(this);
        tmpPanel.add(mNormMethodCombo);


        // Peptide RT method
        tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
        corePanel.add(tmpPanel);

        tmpPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        tmpLabel = new JLabel("Peptide RT calculation:");
        MScanGuiTools.setSize(tmpLabel, 140, 20);
        tmpPanel.add(tmpLabel);

        mPeptideRtCombo = new JComboBox(RtNormalizationConfig.PEPTIDE_RT_STR);
        MScanGuiTools.forceHeavyWeight(mPeptideRtCombo);
        MScanGuiTools.setSize(mPeptideRtCombo, 140, 20);
        mPeptideRtCombo.addActionListener(this);
        tmpPanel.add(mPeptideRtCombo);


        // Calibration method
        tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
        corePanel.add(tmpPanel);

        tmpPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        tmpLabel = new JLabel("Fit method:");
        MScanGuiTools.setSize(tmpLabel, 140, 20);
        tmpPanel.add(tmpLabel);

        mCalibMethodCombo = new JComboBox(CalibrationParams.CALIB_METHOD_SHORT);
        MScanGuiTools.forceHeavyWeight(mCalibMethodCombo);
        MScanGuiTools.setSize(mCalibMethodCombo, 140, 20);
        mCalibMethodCombo.addActionListener(this);
        tmpPanel.add(mCalibMethodCombo);


        // REFERENCE SAMPLE PANEL

        tmpPanel2 = MScanGuiTools.createBoxLayoutYPanel("Reference sample/group:");


        // Reference group
        tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
        tmpPanel2.add(tmpPanel);

        tmpPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        tmpLabel = new JLabel("Reference group:");
        MScanGuiTools.setSize(tmpLabel, 140, 20);
        tmpPanel.add(tmpLabel);

        // The placeholder is replaced by updateGroupsCombo once the constructor calls updateIndex.
        mRefGroupCombo = new JComboBox(new String[]{"No groups"});
        MScanGuiTools.forceHeavyWeight(mRefGroupCombo);
        MScanGuiTools.setSize(mRefGroupCombo, 140, 20);
        mRefGroupCombo.addActionListener(this);
        tmpPanel.add(mRefGroupCombo);


        // Reference sample
        tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
        tmpPanel2.add(tmpPanel);

        tmpPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        tmpLabel = new JLabel("Reference sample:");
        MScanGuiTools.setSize(tmpLabel, 140, 20);
        tmpPanel.add(tmpLabel);

        mRefSampleCombo = new JComboBox(new String[]{"No samples"});
        MScanGuiTools.forceHeavyWeight(mRefSampleCombo);
        MScanGuiTools.setSize(mRefSampleCombo, 140, 20);
        mRefSampleCombo.addActionListener(this);
        tmpPanel.add(mRefSampleCombo);


        // FILTERING PANEL

        JPanel peptideFilteringPanel = MScanGuiTools.createBoxLayoutYPanel("Peptides filtering:");


        // Scoring method
        tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
        peptideFilteringPanel.add(tmpPanel);

        tmpPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        tmpLabel = new JLabel("Scoring method:");
        MScanGuiTools.setSize(tmpLabel, 140, 20);
        tmpPanel.add(tmpLabel);

        mScoreCombo = new JComboBox(DbEngineScoring.getScoreNames(true));
        MScanGuiTools.setSize(mScoreCombo, 140, 20);
        MScanGuiTools.forceHeavyWeight(mScoreCombo);
        mScoreCombo.addActionListener(this);
        tmpPanel.add(mScoreCombo);


        // Score threshold
        tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
        peptideFilteringPanel.add(tmpPanel);

        tmpPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        tmpLabel = new JLabel("Score threshold:");
        MScanGuiTools.setSize(tmpLabel, 220, 20);
        tmpPanel.add(tmpLabel);

        // Starts with no limits; the real range is applied from the scoring method by setConfig or
        // the score combo handler.
        mScoreEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0,
                Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mScoreEdit, 60, 20);
        tmpPanel.add(mScoreEdit);


        // Min samples
        tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
        peptideFilteringPanel.add(tmpPanel);

        tmpPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        tmpLabel = new JLabel("Min. samples:");
        MScanGuiTools.setSize(tmpLabel, 220, 20);
        tmpPanel.add(tmpLabel);

        // Integer field limited to 1 and above; its starting value and upper limit are later
        // derived from the sample count.
        mMinSamplesEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 0,
                1, Integer.MAX_VALUE);
        MScanGuiTools.setSize(mMinSamplesEdit, 60, 20);
        tmpPanel.add(mMinSamplesEdit);


        // PLOTS PANEL

        JPanel plotsPanel = MScanGuiTools.createBoxLayoutYPanel("Plots:");


        // Show normalization scatterplots
        tmpPanel = MScanGuiTools.createBoxLayoutXPanel(290, 25);
        plotsPanel.add(tmpPanel);

        tmpPanel.add(Box.createRigidArea(new Dimension(3, 20)));
        mPlotCheck = new JCheckBox("Show normalization scatterplots");
        tmpPanel.add(mPlotCheck);


        // BUTTONS PANEL

        JPanel buttonsPanel = MScanGuiTools.createBoxLayoutXPanel();

        buttonsPanel.add(Box.createHorizontalStrut(2));

        // Show plots button
        mPlotsButton = new JButton("Show plots");
        mPlotsButton.addActionListener(this);
        buttonsPanel.add(mPlotsButton);

        // OK button
        buttonsPanel.add(Box.createHorizontalGlue());
        JButton calButton = new JButton("OK");
        calButton.addActionListener(this);
        buttonsPanel.add(calButton);
        // Enter triggers OK, a full normalization run.
        getRootPane().setDefaultButton(calButton);

        // Close button
        buttonsPanel.add(Box.createHorizontalStrut(10));
        // Its "Close" command is not matched in actionPerformed and goes to the superclass
        // handler.
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(this);
        buttonsPanel.add(closeButton);

        buttonsPanel.add(Box.createHorizontalStrut(2));


        JPanel frame = MScanGuiTools.createBoxLayoutYPanel();
        frame.add(corePanel);
        frame.add(tmpPanel2);
        frame.add(peptideFilteringPanel);
        frame.add(plotsPanel);
        frame.add(Box.createVerticalStrut(5));
        frame.add(buttonsPanel);
        frame.add(Box.createVerticalStrut(5));
        getContentPane().add(frame);


        // Done after all panels are added to the content pane.
        setFrame();

    }


    /**
     * Reapplies the current look and feel to every child widget and resizes the frame to fit it.
     */
    public void updateLookAndFeel() {

        SwingUtilities.updateComponentTreeUI(this);
        pack();

    }


}
