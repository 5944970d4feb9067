/*
 * Dialog that turns user settings for parent- and fragment-ion m/z calibration into an
 * MzCalibrationConfig and runs MzCalibrationWorker threads over the viewer's files that have
 * sequences. The constructor builds the widgets with doGui and then loads the viewer's stored
 * config through setConfig. Pressing Calibrate or Show plots builds a fresh config with getConfig,
 * stores it back in the viewer, locks the GUI, splits the files into index ranges and starts one
 * worker per range, with this frame as the listener. workerFinished then plots results, shows the
 * worker log and unlocks. The minimal-MMD arrays and their unit indices are state shared by
 * getMinMMD, updateGui and getConfig, and they must be kept in step.
 */
package apps.datviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import ixvevo.common.MScanException;
import ixvevo.ms.calib.CalibrationTools;
import ixvevo.ms.calib.MzCalibrationConfig;
import ixvevo.ms.calib.MzCalibrationParams;
import ixvevo.ms.calib.MzCalibrationResults;
import ixvevo.ms.calib.MzCalibrationWorker;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.ui.MsMsFileSelectionPanel;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanExternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanExtGenericPlotFrame;
import ixvevo.ui.plots.MScanPlotPanel;
import ixvevo.ui.threads.MScanWorker;

/**
 * Listens to its own workers for completion and to the two minimal-MMD edits for focus loss, so
 * that typed values are committed even without pressing Enter.
 */
public final class DatViewerMzCalibrationFrame extends MScanExternalDialogFrame implements MScanWorkerListener, FocusListener {
    /** params **/
    private MzCalibrationConfig mCalConfig = null;

    /** GUI data **/
    private int mParentMinMMDUnit = -1;
    /**
     * Unit indices pick which slot of the minimal-MMD arrays the edits show and write. They stay
     * -1 until setConfig assigns real indices, and getMinMMD and updateGui need valid indices.
     */
    private int mFragmentMinMMDUnit = -1;
    /**
     * One minimal MMD per MMD unit, indexed by the unit combo index. getConfig hands these same
     * array objects to the config it builds, so later edits also change that config's arrays.
     */
    private double[] mParentMinMMD = null;
    private double[] mFragmentMinMMD = null;

    /** GUI components **/
    private MsMsFileSelectionPanel mFileSelectPanel = null;
    /**
     * Tab 0 holds the settings and tab 1 holds the plot switches and log. actionPerformed switches
     * to tab 1 when a run starts.
     */
    private JTabbedPane mTabPanel = null;
    private MScanNumberEdit mParentMEdit = null;
    private MScanNumberEdit mFragmentMEdit = null;
    private MScanNumberEdit mParentMinMMDEdit = null;
    private MScanNumberEdit mFragmentMinMMDEdit = null;
    private JLabel mParentMLabel = null;
    private JLabel mFragmentMLabel = null;
    private JLabel mParentMinMMDLabel = null;
    private JLabel mFragmentMinMMDLabel = null;
    private JCheckBox mParentMMDCheck = null;
    private JCheckBox mFragmentMMDCheck = null;
    private JCheckBox mParentSplitMergedCheck = null;
    private JCheckBox mFragmentSplitMergedCheck = null;
    private JCheckBox mParentPlotCheck = null;
    private JCheckBox mFragmentPlotCheck = null;
    private JComboBox mParentCalibrationCombo = null;
    private JComboBox mFragmentCalibrationCombo = null;
    private JComboBox mParentMinMMDUnitCombo = null;
    private JComboBox mFragmentMinMMDUnitCombo = null;
    /**
     * The selected index is stored as the config's score method.
     */
    private JComboBox mQueryThresholdCombo = null;
    private JButton mPlotsButton = null;
    private JButton mCalibrationButton = null;
    private MScanNumberEdit mQueryThresholdEdit = null;
    private JTextArea mLogArea = null;
    /**
     * Set on each run-button press. getConfig reads it through getOnlyPlots, so it must be set
     * before the config is built.
     */
    private boolean mOnlyPlots = false;

    /**
     * Order matters here: doGui must create the widgets before setConfig writes to them.
     */
    public DatViewerMzCalibrationFrame(final MScanAppFrame parent) {
        super(parent, "Calibration", true, false);
        doGui();

        mHelpString = "mzcalib";
        setIconImage(MScanGuiTools.getImageIcon("regress").getImage());

        // mCalConfig must be assigned before setConfig, because setConfig reads the score method
        // from mCalConfig rather than from its argument.
        mCalConfig = ((DatViewer) mParent).mConfig.mCalibrationConfig;
        setConfig(mCalConfig);
    }

    /**
     * The two run buttons are matched by action command. Every other event is matched by its
     * source. Anything unmatched, such as the Close button, falls through to the superclass.
     */
    public void actionPerformed(ActionEvent e) {
        /** calibration button **/
        if (e.getActionCommand().equals("Calibrate") || e.getActionCommand().equals("Show plots")) {
            Vector<int[]> jobRanges = null;

            MsMsFileReader[] files = null;
            int fileIndex = 0;
            // This has to come before getConfig, which copies this flag into the config.
            mOnlyPlots = e.getActionCommand().equals("Show plots");
            // getConfig is called twice. The first result becomes the base copied by the second,
            // and the second is stored in the viewer's config, which the workers below use.
            mCalConfig = getConfig();

            ((DatViewer) mParent).mConfig.mCalibrationConfig = getConfig();
            // Clearing the log up front keeps output from an earlier run out of view.
            mLogArea.setText("");

            lockGui();
            // Switches to the "Plots & log" tab so the user sees the run output.
            mTabPanel.setSelectedIndex(1);

            /** get files **/
            if (getDatFile() >= 0) {
                /** selected file only **/
                files = new MsMsFileReader[1];

                // With one file selected, the viewer's files are searched for one that has
                // sequences and whose name without extension matches the panel's selection. The
                // first match is used.
                for (int i = 0; i < ((DatViewer) mParent).mDatFiles.size(); i++) {
                    MsMsFileReader file = ((DatViewer) mParent).mDatFiles.get(i);

                    if (file.hasSequences() && file.getNoExtName().equals(mFileSelectPanel.getSelectedFile())) {
                        files[0] = file;
                        break;
                    }
                }
            }
            else {
                /** all files **/
                files = new MsMsFileReader[mFileSelectPanel.getFileCount()];
                fileIndex = 0;

                for (int i = 0; i < ((DatViewer) mParent).mDatFiles.size(); i++) {
                    MsMsFileReader file = ((DatViewer) mParent).mDatFiles.get(i);

                    if (file.hasSequences()) {
                        files[fileIndex++] = file;
                    }
                }
            }

            /** run **/
            mParent.mGlassPanel.activate(true);
            // The status bar runs from 0 to 100 while the workers run.
            mParent.mStatusBar.setRange(0, 100);
            mParent.mStatusBar.setStatus( "Calibration...", 0);

            // Work is split across threads only when there is more than one file, more than one
            // CPU is configured and multithreading is on.
            if ((files.length > 1) &&
                (((DatViewer) mParent).mConfig.mCpuCount > 1) &&
                (((DatViewer) mParent).mConfig.mUseMultiThreading)) {
                jobRanges = MzCalibrationWorker.splitJob(files.length, ((DatViewer) mParent).mConfig.mCpuCount);
            }
            else {
                jobRanges = new Vector<int[]>(1);
                // Range bounds are inclusive indices into files. For example, 3 files give the
                // single range {0, 2}.
                jobRanges.add(new int[] {0, files.length-1});
            }

            // Every worker gets the whole file array plus its own range, its position i and the
            // total range count, and all of them share the viewer's stored calibration config.
            for (int i = 0; i < jobRanges.size(); i++) {
                MzCalibrationWorker t = new MzCalibrationWorker(mParent,
                                                              files,
                                                              ((DatViewer) mParent).mConfig.mCalibrationConfig,
                                                              jobRanges.get(i),
                                                              i,
                                                              jobRanges.size());
                // The listener is added before start, so the finish callback cannot fire before
                // this frame is registered.
                t.addWorkerListener(this);
                t.start();
            }
        }
        else if ((e.getSource() == mFileSelectPanel) ||
                 (e.getSource() == mParentCalibrationCombo) ||
                 (e.getSource() == mFragmentCalibrationCombo) ||
                 (e.getSource() == mParentMMDCheck) ||
                 (e.getSource() == mFragmentMMDCheck)) {
            // These controls change which other widgets are enabled, so only the enabled state
            // needs refreshing.
            updateGui();
        }
        else if ((e.getSource() == mParentMinMMDUnitCombo) || (e.getSource() == mFragmentMinMMDUnitCombo)) {
            // Both unit indices are re-read whichever combo fired. updateGui then shows the stored
            // minimal MMD for the new unit. Typed values reach the arrays only through getMinMMD.
            mParentMinMMDUnit = mParentMinMMDUnitCombo.getSelectedIndex();
            mFragmentMinMMDUnit = mFragmentMinMMDUnitCombo.getSelectedIndex();

            updateGui();
        }
        else if ((e.getSource() == mParentMinMMDEdit) || (e.getSource() == mFragmentMinMMDEdit)) {
            // Enter in either minimal-MMD edit stores both edits' values under their current
            // units.
            getMinMMD();
        }
        else super.actionPerformed(e);
    }

    public void focusLost(FocusEvent e) {
        // Both minimal-MMD edits register this listener, so leaving either one commits the values.
        getMinMMD();
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Runs once for each finished worker. Each call plots that worker's results, replaces the log
     * text and unlocks the GUI.
     */
    public void workerFinished(MScanWorker w) {
        MzCalibrationConfig calConfig = null;

        calConfig = ((MzCalibrationWorker) w).getCalConfig();

        // A parent plot is drawn only if parent calibration or MMD estimation was enabled, and
        // either the plot switch was on or the run came from Show plots.
        if (calConfig.mParentCalib && (calConfig.mParentCalibParams.mShowPlot || calConfig.mOnlyPlots)) {
            plotResults(((MzCalibrationWorker) w).getParentCalResults(), true);
        }

        if (calConfig.mFragmentCalib && (calConfig.mFragmentCalibParams.mShowPlot || calConfig.mOnlyPlots)) {
            plotResults(((MzCalibrationWorker) w).getFragmentCalResults(), false);
        }

        // The log area is replaced with this worker's log, not appended to.
        mLogArea.setText(((MzCalibrationWorker) w).getLog());

        // Undoes the glass panel and status setup made when the run started.
        mParent.mGlassPanel.deactivate(true);
        mParent.mStatusBar.resetStatus();
        unlockGui();
        // updateGui restores the per-widget enabled states that unlockGui does not know about.
        updateGui();
    }

    public void workerError(MScanWorker t, MScanException exception) {
    }

    /**
     * Starts from a copy of mCalConfig, so settings without a widget are carried over, and then
     * overwrites every field that has a widget.
     */
    private MzCalibrationConfig getConfig() {
        MzCalibrationConfig config = null;

        config = new MzCalibrationConfig(mCalConfig);

        // getDatFile returns -1 when the panel's "all files" entry is selected.
        config.mCalibrateAllFiles = (getDatFile() == -1);
        config.mScoreThreshold = getThreshold();
        config.mScoreMethod = getThresholdMethod();

        /** parent ions **/
        config.mParentCalibParams.mCalibrationMethod = getParentCalibrationMethod();
        // Method index 0 means no calibration for that ion type, here and in updateGui.
        config.mParentCalibParams.mCalibration = (config.mParentCalibParams.mCalibrationMethod != 0);

        // This is an assignment, not a comparison. The MMD flag is stored and then tested. When it
        // is off, the multiplier and minimal MMD keep the copied values.
        if (config.mParentCalibParams.mMMD = getParentMMD()) {
            config.mParentCalibParams.mM = getParentM();
            config.mParentCalibParams.mMinMMD = mParentMinMMD;
        }

        // Work is needed for an ion type if either a calibration method or MMD estimation is on.
        // For example, method 0 with MMD checked gives mCalibration false but mParentCalib true.
        config.mParentCalib = config.mParentCalibParams.mCalibration || config.mParentCalibParams.mMMD;

        config.mParentCalibParams.mShowPlot = getParentPlot();
        config.mParentCalibParams.mSplitMerged = getParentSplitMerged();

        /** fragment ions **/
        config.mFragmentCalibParams.mCalibrationMethod = getFragmentCalibrationMethod();
        config.mFragmentCalibParams.mCalibration = (config.mFragmentCalibParams.mCalibrationMethod != 0);

        // Same assign-then-test pattern as for parent ions.
        if (config.mFragmentCalibParams.mMMD = getFragmentMMD()) {
            config.mFragmentCalibParams.mM = getFragmentM();
            config.mFragmentCalibParams.mMinMMD = mFragmentMinMMD;
        }

        config.mFragmentCalib = config.mFragmentCalibParams.mCalibration || config.mFragmentCalibParams.mMMD;

        config.mFragmentCalibParams.mShowPlot = getFragmentPlot();
        config.mFragmentCalibParams.mSplitMerged = getFragmentSplitMerged();

        config.mShowLog = true;
        config.mOnlyPlots = getOnlyPlots();

        return config;
    }

    /**
     * Pushes a config into the widgets and picks initial MMD units. With a single file selected,
     * the units come from that file's header unit names. With all files, parent uses unit 0 and
     * fragment uses unit 1.
     */
    private void setConfig(MzCalibrationConfig params) {
        int f = 0;
        int mmdUnit = -1;

        // getDatFile reads the selection made when doGui filled the file panel, since the panel is
        // only refilled further down.
        if ((f = getDatFile()) >= 0) {
            mParentMinMMDUnit = MassTools.getMMDUnit(((DatViewer) mParent).mDatFiles.get(f).getHeader().getParentMMDUnitName());
            mFragmentMinMMDUnit = MassTools.getMMDUnit(((DatViewer) mParent).mDatFiles.get(f).getHeader().getFragmentMMDUnitName());
        }
        else {
            mParentMinMMDUnit = 0;
            mFragmentMinMMDUnit = 1;
        }

        // The arrays are taken from the params and are later modified in place through getMinMMD.
        mParentMinMMD = params.mParentCalibParams.getMinMMD();
        mFragmentMinMMD = params.mFragmentCalibParams.getMinMMD();

        // Reselects the viewer's current file in the panel.
        mFileSelectPanel.setFiles(((DatViewer) mParent).mDatFiles, ((DatViewer) mParent).mDatFile.getNoExtName(), true, true);

        /** queries system **/
        mQueryThresholdCombo.setSelectedIndex(mCalConfig.mScoreMethod);
        mQueryThresholdEdit.setValue(params.mScoreThreshold);

        /** parent ions **/
        mParentCalibrationCombo.setSelectedIndex(params.mParentCalibParams.mCalibrationMethod);
        mParentSplitMergedCheck.setSelected(params.mParentCalibParams.mSplitMerged);
        mParentMMDCheck.setSelected(params.mParentCalibParams.mMMD);
        mParentMEdit.setValue(params.mParentCalibParams.mM);

        /** fragment ions **/
        mFragmentCalibrationCombo.setSelectedIndex(params.mFragmentCalibParams.mCalibrationMethod);
        mFragmentSplitMergedCheck.setSelected(params.mFragmentCalibParams.mSplitMerged);
        mFragmentMMDCheck.setSelected(params.mFragmentCalibParams.mMMD);
        mFragmentMEdit.setValue(params.mFragmentCalibParams.mM);

        /** plots **/
        mParentPlotCheck.setSelected(params.mParentCalibParams.mShowPlot);
        mFragmentPlotCheck.setSelected(params.mFragmentCalibParams.mShowPlot);

        // updateGui fills the minimal-MMD edits and unit combos from the arrays and unit indices
        // set above.
        updateGui();
    }

    /** stores the edited minimal MMD values under the currently selected units **/
    private void getMinMMD() {
        // Both arrays are written on every call, each at its current unit index. If a unit changed
        // without a commit, the edit's value lands under the newly selected unit.
        mParentMinMMD[mParentMinMMDUnit] = mParentMinMMDEdit.getValue();
        mFragmentMinMMD[mFragmentMinMMDUnit] = mFragmentMinMMDEdit.getValue();
    }

    /** index of the selected file, -1 for all files **/
    public int getDatFile() {
        // Panel index 0 is the "all files" entry, so index k maps to k - 1. setConfig and
        // updateGui use the result directly as an index into the viewer's file list.
        return mFileSelectPanel.getSelectedFileIndex() - 1;
    }

    public boolean getParentCalib() {
        // True when a calibration method is chosen or MMD estimation is on. updateGui uses this to
        // enable the run buttons.
        return (mParentCalibrationCombo.getSelectedIndex() != 0) || mParentMMDCheck.isSelected();
    }

    public boolean getFragmentCalib() {
        return (mFragmentCalibrationCombo.getSelectedIndex() != 0) || mFragmentMMDCheck.isSelected();
    }

    public int getParentCalibrationMethod() {
        return mParentCalibrationCombo.getSelectedIndex();
    }

    public int getFragmentCalibrationMethod() {
        return mFragmentCalibrationCombo.getSelectedIndex();
    }

    public boolean getParentMMD() {
        return mParentMMDCheck.isSelected();
    }

    public boolean getFragmentMMD() {
        return mFragmentMMDCheck.isSelected();
    }

    public double getParentM() {
        return mParentMEdit.getValue();
    }

    public double getFragmentM() {
        return mFragmentMEdit.getValue();
    }

    public double getParentMinMMD() {
        return mParentMinMMDEdit.getValue();
    }

    public double getFragmentMinMMD() {
        return mFragmentMinMMDEdit.getValue();
    }

    public boolean getParentSplitMerged() {
        // A tick counts only while the box is enabled. updateGui disables the box when there is no
        // method or the single selected file is not merged, so a leftover tick is ignored.
        return mParentSplitMergedCheck.isEnabled() && mParentSplitMergedCheck.isSelected();
    }

    public boolean getFragmentSplitMerged() {
        return mFragmentSplitMergedCheck.isEnabled() && mFragmentSplitMergedCheck.isSelected();
    }

    public boolean getParentPlot() {
        return mParentPlotCheck.isSelected();
    }

    public boolean getFragmentPlot() {
        return mFragmentPlotCheck.isSelected();
    }

    public boolean getOnlyPlots() {
        return mOnlyPlots;
    }

    public float getThreshold() {
        // The edit holds a double, which is narrowed to float for the config.
        return (float) mQueryThresholdEdit.getValue();
    }

    public int getThresholdMethod() {
        return mQueryThresholdCombo.getSelectedIndex();
    }

    /**
     * Builds one plot frame per call for either parent or fragment results. Each vector entry is a
     * result array for one dataset group. The frame is created lazily for the first usable entry,
     * and each later entry gets its own added panel.
     */
    private void plotResults(Vector<MzCalibrationResults[]> calResultsVector, boolean parent) {
        MScanExtGenericPlotFrame plotFrame = null;

        /** create plots **/
        for (int i = 0; i < calResultsVector.size(); i++) {
            MzCalibrationResults[] calResults = null;

            // Null entries and entries that CalibrationTools does not report as calibrated are
            // skipped. If none qualify, no frame is created and nothing is shown.
            if (((calResults = calResultsVector.get(i)) != null) && (CalibrationTools.isCalibrated(calResults))) {
                /** create plot frame **/
                if (plotFrame == null) {
                    plotFrame = new MScanExtGenericPlotFrame(mParent,
                                                            ((parent) ? "Parent" : "Fragment") + " ions m/z error vs. m/z",
                                                            true,
                                                            true,
                                                            -1,
                                                            -1);

                    /** first plot panel **/
                    plotFrame.setPlotPanelName(0, CalibrationTools.getId(calResults));
                }
                else {
                    /** next plot panel **/
                    plotFrame.addPlotPanel( CalibrationTools.getId(calResults));
                }

                /** create scatterplots **/
                calResults = calResultsVector.get(i);

                // A single result gets single scatterplots plus MMD limit lines. Several results
                // are drawn together on the same two plots.
                if (calResults.length == 1) {
                    /** before-calibration scatterplot **/
                    CalibrationTools.createSingleScatterplot(plotFrame.getPlot(0),
                                                             calResults[0],
                                                             false,
                                                             "m/z",
                                                             "m/z error [" + MassTools.getMMDUnitName(calResults[0].mMMDUnit) + "]");

                    /** after-calibration scatterplot **/
                    CalibrationTools.createSingleScatterplot(plotFrame.getPlot(1),
                                                             calResults[0],
                                                             calResults[0].mCalibrationMethod != 0,
                                                             "m/z",
                                                             "m/z error [" + MassTools.getMMDUnitName(calResults[0].mMMDUnit) + "]");

                    // Drawn after the after-calibration scatterplot, so the x range read inside
                    // plotMMD covers that plot's data.
                    plotMMD(plotFrame.getPlot(1), calResults[0].mOutputMMD);
                }
                else {
                    /** before-calibration scatterplot **/
                    CalibrationTools.createMultipleScatterplot(plotFrame.getPlot(0),
                                                               calResults,
                                                               false,
                                                               "m/z",
                                                               "m/z error [" + MassTools.getMMDUnitName(CalibrationTools.getMMDUnit(calResults)) + "]");

                    /** after-calibration scatterplot **/
                    CalibrationTools.createMultipleScatterplot(plotFrame.getPlot(1),
                                                               calResults,
                                                               calResults[0].mCalibrationMethod != 0,
                                                               "m/z",
                                                               "m/z error [" + MassTools.getMMDUnitName(CalibrationTools.getMMDUnit(calResults)) + "]");
                }

                // Keeps the two plots of the current panel aligned after both have been filled.
                plotFrame.alignPlots();
            }
        }

        // Finishing the frame only happens once, after all panels are added, and only if at least
        // one entry was plotted.
        if (plotFrame != null) {
            plotFrame.setPlotPanelActive();
            plotFrame.setFrame();
            plotFrame.setImageDir(mParent.getConfig().mImageDir);
        }
    }

    /** draws the +/- MMD limits as horizontal lines **/
    private void plotMMD(MScanPlotPanel panel, double mmd) {
        double[] xData = null;
        double[] yData = null;

        final double minX = panel.getMinX();
        final double maxX = panel.getMaxX();
        final double minY = panel.getMinY();
        final double maxY = panel.getMaxY();

        // The x bounds are read when this method is called, so lines drawn before more data is
        // added would not span it.
        panel.addLinePlot(new double[] {minX, maxX}, new double[] {mmd, mmd}, "Max. MMD", Color.gray, false, false);
        panel.addLinePlot(new double[] {minX, maxX}, new double[] {-1d * mmd, -1d * mmd}, "Min. MMD", Color.gray, false, false);
        panel.updatePlot();
    }

    /**
     * Builds the widgets and layout: file choice, query threshold, parent and fragment settings on
     * the first tab, plot switches and log on the second, buttons below. Combos and checks route
     * their changes to actionPerformed.
     */
    private void doGui() {
        /** file selection **/
        mFileSelectPanel = new MsMsFileSelectionPanel(320, 25);
        // setConfig reads this initial selection through getDatFile before it refills the panel.
        mFileSelectPanel.setFiles(((DatViewer) mParent).mDatFiles, ((DatViewer) mParent).mDatFile.getNoExtName(), true, true);
        mFileSelectPanel.addActionListener(this);

        /**
         * queries params
         */
        JPanel queryPanel = new JPanel();
        queryPanel.setLayout(new BoxLayout(queryPanel, BoxLayout.Y_AXIS));
        queryPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Queries:"));

        /** query threshold method **/
        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        controlPanel.add(Box.createRigidArea(new Dimension(5, 20)));

        JLabel queryMethodLabel = new JLabel("Queries thresholding method:");
        MScanGuiTools.setSize(queryMethodLabel, 200, 20);
        controlPanel.add(queryMethodLabel);

        // The combo's index order must match the score method indices stored in the config.
        mQueryThresholdCombo = new JComboBox(DbEngineScoring.getScoreNames(false));
        MScanGuiTools.setSize(mQueryThresholdCombo, 110, 20);
        mQueryThresholdCombo.addActionListener(this);
        controlPanel.add(mQueryThresholdCombo);

        controlPanel.setMinimumSize(new Dimension(320, 25));
        controlPanel.setPreferredSize(new Dimension(320, 25));
        controlPanel.setMaximumSize(new Dimension(320, 25));
        queryPanel.add(controlPanel);

        /** query threshold value **/
        controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        controlPanel.add(Box.createRigidArea(new Dimension(5, 20)));

        JLabel queryValueLabel = new JLabel("Queries threshold value:");
        MScanGuiTools.setSize(queryValueLabel, 200, 20);
        controlPanel.add(queryValueLabel);

        // Default 0 and unbounded in both directions.
        mQueryThresholdEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mQueryThresholdEdit, 50, 20);
        controlPanel.add(mQueryThresholdEdit);

        controlPanel.setMinimumSize(new Dimension(320, 25));
        controlPanel.setPreferredSize(new Dimension(320, 25));
        controlPanel.setMaximumSize(new Dimension(320, 25));
        queryPanel.add(controlPanel);

        /**
         * parent ions
         */
        JPanel parentPanel = new JPanel();
        parentPanel.setLayout(new BoxLayout(parentPanel, BoxLayout.Y_AXIS));
        parentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Parent ions:"));

        /** calibration method **/
        controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        controlPanel.add(Box.createRigidArea(new Dimension(5, 20)));

        JLabel parentCalibrationLabel = new JLabel("Parent ions calibration method:");
        MScanGuiTools.setSize(parentCalibrationLabel, 200, 20);
        controlPanel.add(parentCalibrationLabel);

        // Item 0 of this list is treated as "no calibration" by getConfig and updateGui.
        mParentCalibrationCombo = new JComboBox(MzCalibrationParams.CALIB_METHOD);
        MScanGuiTools.setSize(mParentCalibrationCombo, 110, 20);
        mParentCalibrationCombo.addActionListener(this);
        controlPanel.add(mParentCalibrationCombo);

        controlPanel.setMinimumSize(new Dimension(320, 25));
        controlPanel.setPreferredSize(new Dimension(320, 25));
        controlPanel.setMaximumSize(new Dimension(320, 25));
        parentPanel.add(controlPanel);

        /** separate coefficients for merged files **/
        controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        mParentSplitMergedCheck = new JCheckBox("Use separate ceoffs. for merged datasets");
        mParentSplitMergedCheck.addActionListener(this);
        controlPanel.add(mParentSplitMergedCheck);
        controlPanel.setMinimumSize(new Dimension(320, 25));
        controlPanel.setPreferredSize(new Dimension(320, 25));
        controlPanel.setMaximumSize(new Dimension(320, 25));
        parentPanel.add(controlPanel);

        /** MMD on/off switch **/
        controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        mParentMMDCheck = new JCheckBox("Estimate parent ions MMD");
        mParentMMDCheck.addActionListener(this);
        controlPanel.add(mParentMMDCheck);
        controlPanel.setMinimumSize(new Dimension(320, 25));
        controlPanel.setPreferredSize(new Dimension(320, 25));
        controlPanel.setMaximumSize(new Dimension(320, 25));
        parentPanel.add(controlPanel);

        /** MMD multiplier **/
        controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        controlPanel.add(Box.createRigidArea(new Dimension(25, 20)));
        mParentMLabel = new JLabel("Parent MMD multiplier:");
        MScanGuiTools.setSize(mParentMLabel, 180, 20);
        controlPanel.add(mParentMLabel);
        // Multiplier defaults to 1 and is limited to the range 1 to 100.
        mParentMEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 1, 1, 100);
        MScanGuiTools.setSize(mParentMEdit, 50, 20);
        controlPanel.add(mParentMEdit);
        controlPanel.setMinimumSize(new Dimension(320, 25));
        controlPanel.setPreferredSize(new Dimension(320, 25));
        controlPanel.setMaximumSize(new Dimension(320, 25));
        parentPanel.add(controlPanel);

        /** minimal MMD **/
        controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        controlPanel.add(Box.createRigidArea(new Dimension(25, 20)));
        mParentMinMMDLabel = new JLabel("Minimal parent MMD:");
        MScanGuiTools.setSize(mParentMinMMDLabel, 180, 20);
        controlPanel.add(mParentMinMMDLabel);
        // The minimal MMD cannot be negative. This edit listens for Enter and for focus loss so
        // getMinMMD stores what was typed.
        mParentMinMMDEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0, 0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mParentMinMMDEdit, 50, 20);
        mParentMinMMDEdit.addActionListener(this);
        mParentMinMMDEdit.addFocusListener(this);
        controlPanel.add(mParentMinMMDEdit);
        controlPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        // The selected index is used both as the unit index and as the slot in mParentMinMMD, so
        // the arrays need one entry per unit name.
        mParentMinMMDUnitCombo = new JComboBox(MassTools.getMMDUnitNames());
        MScanGuiTools.setSize(mParentMinMMDUnitCombo, 55, 20);
        mParentMinMMDUnitCombo.addActionListener(this);
        controlPanel.add(mParentMinMMDUnitCombo);
        controlPanel.setMinimumSize(new Dimension(320, 25));
        controlPanel.setPreferredSize(new Dimension(320, 25));
        controlPanel.setMaximumSize(new Dimension(320, 25));
        parentPanel.add(controlPanel);

        /**
         * fragment ions
         */
        JPanel fragmentPanel = new JPanel();
        fragmentPanel.setLayout(new BoxLayout(fragmentPanel, BoxLayout.Y_AXIS));
        fragmentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Fragment ions:"));

        /** calibration method **/
        controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        controlPanel.add(Box.createRigidArea(new Dimension(5, 20)));

        JLabel fragmentCalibrationLabel = new JLabel("Fragment ions calibration method:");
        MScanGuiTools.setSize(fragmentCalibrationLabel, 200, 20);
        controlPanel.add(fragmentCalibrationLabel);

        mFragmentCalibrationCombo = new JComboBox(MzCalibrationParams.CALIB_METHOD);

        MScanGuiTools.setSize(mFragmentCalibrationCombo, 110, 20);
        mFragmentCalibrationCombo.addActionListener(this);
        controlPanel.add(mFragmentCalibrationCombo);

        controlPanel.setMinimumSize(new Dimension(320, 25));
        controlPanel.setPreferredSize(new Dimension(320, 25));
        controlPanel.setMaximumSize(new Dimension(320, 25));
        fragmentPanel.add(controlPanel);

        /** separate coefficients for merged files **/
        controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        mFragmentSplitMergedCheck = new JCheckBox("Use separate ceoffs. for merged datasets");
        mFragmentSplitMergedCheck.addActionListener(this);
        controlPanel.add(mFragmentSplitMergedCheck);
        controlPanel.setMinimumSize(new Dimension(320, 25));
        controlPanel.setPreferredSize(new Dimension(320, 25));
        controlPanel.setMaximumSize(new Dimension(320, 25));
        fragmentPanel.add(controlPanel);

        /** MMD on/off switch **/
        controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        mFragmentMMDCheck = new JCheckBox("Estimate fragment ions MMD");
        mFragmentMMDCheck.addActionListener(this);
        controlPanel.add(mFragmentMMDCheck);
        controlPanel.setMinimumSize(new Dimension(320, 25));
        controlPanel.setPreferredSize(new Dimension(320, 25));
        controlPanel.setMaximumSize(new Dimension(320, 25));
        fragmentPanel.add(controlPanel);

        /** MMD multiplier **/
        controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        controlPanel.add(Box.createRigidArea(new Dimension(25, 20)));
        mFragmentMLabel = new JLabel("Fragment MMD multiplier:");
        MScanGuiTools.setSize(mFragmentMLabel, 180, 20);
        controlPanel.add(mFragmentMLabel);
        mFragmentMEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 1, 1, 100);
        MScanGuiTools.setSize(mFragmentMEdit, 50, 20);
        controlPanel.add(mFragmentMEdit);
        controlPanel.setMinimumSize(new Dimension(320, 25));
        controlPanel.setPreferredSize(new Dimension(320, 25));
        controlPanel.setMaximumSize(new Dimension(320, 25));
        fragmentPanel.add(controlPanel);

        /** minimal MMD **/
        controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        controlPanel.add(Box.createRigidArea(new Dimension(25, 20)));
        mFragmentMinMMDLabel = new JLabel("Minimal fragment MMD:");
        MScanGuiTools.setSize(mFragmentMinMMDLabel, 180, 20);
        controlPanel.add(mFragmentMinMMDLabel);
        mFragmentMinMMDEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0, 0, Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mFragmentMinMMDEdit, 50, 20);
        mFragmentMinMMDEdit.addFocusListener(this);
        mFragmentMinMMDEdit.addActionListener(this);
        controlPanel.add(mFragmentMinMMDEdit);
        controlPanel.add(Box.createRigidArea(new Dimension(5, 20)));
        mFragmentMinMMDUnitCombo = new JComboBox(MassTools.getMMDUnitNames());
        MScanGuiTools.setSize(mFragmentMinMMDUnitCombo, 55, 20);
        mFragmentMinMMDUnitCombo.addActionListener(this);
        controlPanel.add(mFragmentMinMMDUnitCombo);
        controlPanel.setMinimumSize(new Dimension(320, 25));
        controlPanel.setPreferredSize(new Dimension(320, 25));
        controlPanel.setMaximumSize(new Dimension(320, 25));
        fragmentPanel.add(controlPanel);

        /** plots **/
        JPanel plotsPanel = new JPanel();
        plotsPanel.setLayout(new BoxLayout(plotsPanel, BoxLayout.Y_AXIS));
        plotsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Plots:"));

        /** parent ions scatterplot on/off switch **/
        JPanel plotPanel = new JPanel();
        plotPanel.setLayout(new BoxLayout(plotPanel, BoxLayout.X_AXIS));
        // The plot switches have no listener. They are read only when getConfig builds the config.
        mParentPlotCheck = new JCheckBox("Show parent ions scatterplot");
        plotPanel.add(mParentPlotCheck);
        plotPanel.setMinimumSize(new Dimension(320, 25));
        plotPanel.setPreferredSize(new Dimension(320, 25));
        plotPanel.setMaximumSize(new Dimension(320, 25));
        plotsPanel.add(plotPanel);

        /** fragment ions scatterplot on/off switch **/
        plotPanel = new JPanel();
        plotPanel.setLayout(new BoxLayout(plotPanel, BoxLayout.X_AXIS));
        mFragmentPlotCheck = new JCheckBox("Show fragment ions scatterplot");
        plotPanel.add(mFragmentPlotCheck);
        plotPanel.setMinimumSize(new Dimension(320, 25));
        plotPanel.setPreferredSize(new Dimension(320, 25));
        plotPanel.setMaximumSize(new Dimension(320, 25));
        plotsPanel.add(plotPanel);

        /** log window **/
        JPanel logPanel = new JPanel();
        logPanel.setLayout(new BoxLayout(logPanel, BoxLayout.Y_AXIS));
        logPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Log:"));

        /** text area **/
        JPanel logTextPanel = new JPanel();
        logTextPanel.setLayout(new BoxLayout(logTextPanel, BoxLayout.X_AXIS));
        mLogArea = new JTextArea();
        logPanel.add(new JScrollPane(mLogArea));

        /** buttons **/
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalStrut(2));

        // Each button's label is also its action command, which actionPerformed compares against.
        // Renaming either run button breaks that dispatch.
        mPlotsButton = new JButton("Show plots");
        mPlotsButton.addActionListener(this);
        buttonPanel.add(mPlotsButton);

        buttonPanel.add(Box.createHorizontalGlue());

        mCalibrationButton = new JButton("Calibrate");
        mCalibrationButton.addActionListener(this);
        buttonPanel.add(mCalibrationButton);
        buttonPanel.add(Box.createHorizontalStrut(10));

        mDefaultButton = mCalibrationButton;

        // Close matches neither run command nor any checked source, so the superclass handles it.
        JButton cancelButton = new JButton("Close");
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalStrut(2));

        /** create tabbed pane **/
        /** settings **/
        JPanel settingsPanel = new JPanel();
        settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
        settingsPanel.add(mFileSelectPanel);
        settingsPanel.add(queryPanel);
        settingsPanel.add(parentPanel);
        settingsPanel.add(fragmentPanel);

        /** plots and log **/
        JPanel plotsLogPanel = new JPanel();
        plotsLogPanel.setLayout(new BoxLayout(plotsLogPanel, BoxLayout.Y_AXIS));
        plotsLogPanel.add(plotsPanel);
        plotsLogPanel.add(logPanel);

        /** tabs **/
        mTabPanel = new JTabbedPane();
        mTabPanel.add(settingsPanel, "Settings");
        mTabPanel.add(plotsLogPanel, "Plots & log");

        /**
         * layout everything
         */
        JPanel framePanel = new JPanel();
        framePanel.setLayout(new BoxLayout(framePanel, BoxLayout.Y_AXIS));
        framePanel.add(mTabPanel);
        framePanel.add(Box.createVerticalStrut(5));
        framePanel.add(buttonPanel);
        framePanel.add(Box.createVerticalStrut(5));

        getContentPane().add(framePanel);
        setFrame();
    }

    /**
     * Refreshes enabled states and redisplays the minimal MMDs. It reads the viewer's file list
     * with the selected index whenever a single file is chosen.
     */
    private void updateGui() {
        int f = 0;
        int mmdUnit = -1;

        final boolean datFile = ((f = getDatFile()) >= 0);

        /** parent panel **/
        mParentSplitMergedCheck.setEnabled((getParentCalibrationMethod() != 0) && ((datFile && ((DatViewer) mParent).mDatFiles.get(f).getHeader().isMerged()) || !datFile));

        /** fragment panel **/
        mFragmentSplitMergedCheck.setEnabled((getFragmentCalibrationMethod() != 0) && ((datFile && ((DatViewer) mParent).mDatFiles.get(f).getHeader().isMerged()) || !datFile));

        /** parent ions edits **/
        mParentMLabel.setEnabled(mParentMMDCheck.isSelected());
        mParentMEdit.setEnabled(mParentMMDCheck.isSelected());
        mParentMinMMDEdit.setEnabled(mParentMMDCheck.isSelected());
        mParentMinMMDLabel.setEnabled(mParentMMDCheck.isSelected());

        // The listener is removed while setting the index, so this programmatic selection does not
        // re-enter actionPerformed and overwrite the unit fields again.
        mParentMinMMDUnitCombo.removeActionListener(this);
        mParentMinMMDUnitCombo.setSelectedIndex(mParentMinMMDUnit);
        mParentMinMMDUnitCombo.setEnabled(mParentMMDCheck.isSelected());
        mParentMinMMDUnitCombo.addActionListener(this);

        // Unit index 2 shows five decimals. The other units show three.
        mParentMinMMDEdit.setPrecision((mParentMinMMDUnit == 2) ? 5 : 3);
        // Shows the stored minimal MMD for the current unit, which replaces any uncommitted text
        // in the edit.
        mParentMinMMDEdit.setValue(mParentMinMMD[mParentMinMMDUnit]);

        /** fragment ions panel **/
        mFragmentMLabel.setEnabled(mFragmentMMDCheck.isSelected());
        mFragmentMEdit.setEnabled(mFragmentMMDCheck.isSelected());
        mFragmentMinMMDEdit.setEnabled(mFragmentMMDCheck.isSelected());
        mFragmentMinMMDLabel.setEnabled(mFragmentMMDCheck.isSelected());

        mFragmentMinMMDUnitCombo.removeActionListener(this);
        mFragmentMinMMDUnitCombo.setEnabled(mFragmentMMDCheck.isSelected());
        mFragmentMinMMDUnitCombo.setSelectedIndex(mFragmentMinMMDUnit);
        mFragmentMinMMDUnitCombo.addActionListener(this);

        mFragmentMinMMDEdit.setPrecision((mFragmentMinMMDUnit == 2) ? 5 : 3);
        mFragmentMinMMDEdit.setValue(mFragmentMinMMD[mFragmentMinMMDUnit]);

        /** buttons **/
        mCalibrationButton.setEnabled(getParentCalib() || getFragmentCalib());
        mPlotsButton.setEnabled(getParentCalib() || getFragmentCalib());
    }
}
