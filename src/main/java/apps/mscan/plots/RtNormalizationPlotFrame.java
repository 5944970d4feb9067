/*
 * Shows a scatter plot of peptide retention times for one sample against a reference sample, plus
 * counts of peptides in each, the count they share and a similarity value. Control changes and
 * menu choices are copied into mRtNormConfig by getConfig, and changeSamples then starts an
 * RtNormalizationPlotWorker in the background. The worker calls back into workerFinished, which
 * passes its results to setPlot; setPlot fills the plot panel, the statistics fields and the
 * companion PeptidesCommonTableFrame. Point selection is kept in step with the peptide list in
 * both directions: clicks go through plotClicked, and the list calls setSelectedPoints.
 */
package apps.mscan.plots;

import apps.mscan.MScan;
import apps.mscan.tables.PeptidesCommonTableFrame;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.calib.CalibrationResults;
import ixvevo.ms.calib.RtNormalizationConfig;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlottable;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntPlotFrame;
import ixvevo.ui.threads.MScanWorker;

public final class RtNormalizationPlotFrame extends MScanIntPlotFrame 
                                                   implements MScanWorkerListener {
  protected Experiment mExperiment = null;
  protected RtNormalizationConfig mRtNormConfig = null;
  /**
   * Common-peptide map from the last worker run that returned one; it backs the list frame, and
   * its size is the common-peptide count.
   */
  protected LinkedHashMap<String, MsMsPeptideHit[]> mCommonPeptidesHash = null;

  /**
   * Tracks whether the peptide list frame is shown, so the View menu checkbox can be kept in step
   * with it.
   */
  private boolean mListVisible = true;
  private JComboBox mScoreThresholdCombo = null;
  private JComboBox mRefSampleCombo = null;
  /**
   * Both sample combos hold "Prediction" at index 0 and the samples after it, so a combo index
   * minus one gives the sample index, and -1 means Prediction.
   */
  private JComboBox mSampleCombo = null;
  private JComboBox mPeptideRtCombo = null;
  private MScanNumberEdit mScoreThresholdEdit = null;
  private JTextField mSamplePeptidesCountEdit = null;
  private JTextField mRefPeptidesCountEdit = null;
  private JTextField mCommonPeptidesCountEdit = null;
  private JTextField mSimilarityEdit = null;

  private RtNormalizationPlotPanel mPlotPanel = null; 
  /**
   * Created at the end of doGui; dispose, plotClicked, setPlot and showList all use it.
   */
  private PeptidesCommonTableFrame mListFrame = null; 
  
  /**
   * The RT config must be set up and the sample indices chosen before doGui runs, because doGui
   * preselects the combos from mSample and mRefSample.
   */
  public RtNormalizationPlotFrame(final MScanDesktopPane parent) {
    super(parent, "");
    mExperiment = ((MScan)mParent).mExperiment;
    mConfig = ((MScan)mParent).mConfig;
    mHelpString = "rtplot";
    // initialize
    mRtNormConfig = new RtNormalizationConfig();
    // Starts with R computed, normalization off and the RT-vs-RT domain; the Plot and Data menus
    // are initialised from these values.
    mRtNormConfig.mCalibParams.mComputeR = true;
    mRtNormConfig.mCalibParams.mCalibration = false;
    mRtNormConfig.mCalibDomain = 0;
    updateIndex();
    // create gui objects and extract common peptides for selected samples
    doGui();
    // Passing true asks the worker to extract the common peptides for the first plot, not just to
    // redraw.
    changeSamples(true);
  }

  /**
   * Sends menu commands and control events to a reload. Choices that change which peptides qualify
   * (samples, score, RT method) reload with true; choices that only change the fit, the domain or
   * normalization reload with false.
   */
  public void actionPerformed(final ActionEvent event) {
    if (event.getActionCommand().equals("Image"))
      saveImage();
    else if (event.getActionCommand().equals("Peptides List"))
      showList(((JCheckBoxMenuItem)event.getSource()).getState());
    else if (event.getActionCommand().equals("RT vs RT")) {
      mRtNormConfig.mCalibDomain = 0;
      changeSamples(false);
    } else if (event.getActionCommand().equals("RT vs RT error")) {
      mRtNormConfig.mCalibDomain = 1;
      changeSamples(false);
    } else if (event.getActionCommand().equals("LS")) {
      // Fit method codes 2, 3 and 4 are the same values setMenu checks when it marks the selected
      // radio item.
      mRtNormConfig.mCalibParams.mCalibrationMethod = 2;
      changeSamples(false);
    } else if (event.getActionCommand().equals("RLS")) {
      mRtNormConfig.mCalibParams.mCalibrationMethod = 3;
      changeSamples(false);
    } else if (event.getActionCommand().equals("LOESS")) {
      mRtNormConfig.mCalibParams.mCalibrationMethod = 4;
      changeSamples(false);
    }
    // This second chain is evaluated after the first one whatever it matched, so only its final
    // else passes unmatched events, such as Close, to the superclass.
    if (event.getActionCommand().equals("Normalize")) {
      mRtNormConfig.mCalibParams.mCalibration = ((JCheckBoxMenuItem)event.getSource()).getState();
      changeSamples(false);
    } else if ((event.getSource() == mSampleCombo) || (event.getSource() == mRefSampleCombo)) {
      // Subtracting one maps the combo index to a sample index, where -1 stands for the Prediction
      // entry.
      int sampleSelection = -1;
      int refSampleSelection = -1;
      sampleSelection = mSampleCombo.getSelectedIndex() - 1;
      refSampleSelection = mRefSampleCombo.getSelectedIndex() - 1;
      // If both combos name the same sample, or the pair is the one already plotted, both combos
      // are put back to the stored indices and no reload starts.
      if ((sampleSelection == refSampleSelection) ||
          ((sampleSelection == mRtNormConfig.mSample) &&
          (refSampleSelection == mRtNormConfig.mRefSample))) {
        // The combo being restored fires its own action event again, which comes back through this
        // branch.
        mSampleCombo.setSelectedIndex(mRtNormConfig.mSample + 1);
        mRefSampleCombo.setSelectedIndex(mRtNormConfig.mRefSample + 1);
      } else 
        changeSamples(true);
    } else if (event.getActionCommand().equals("vs")) {
      // Swaps the current and reference samples and reloads with data extraction.
      int sampleSelection = -1;
      int refSampleSelection = -1;
      sampleSelection = mSampleCombo.getSelectedIndex() - 1;
      refSampleSelection = mRefSampleCombo.getSelectedIndex() - 1;
      // Listeners are removed during the swap, because after the first setSelectedIndex both
      // combos show the same sample, and the combo branch would undo the swap.
      mRefSampleCombo.removeActionListener(this);
      mSampleCombo.removeActionListener(this); 
      mSampleCombo.setSelectedIndex(refSampleSelection + 1);
      mRefSampleCombo.setSelectedIndex(sampleSelection + 1);
      changeSamples(true);
      mRefSampleCombo.addActionListener(this);
      mSampleCombo.addActionListener(this);
    } else if (((event.getSource() == mScoreThresholdEdit) ||
                (event.getSource() == mScoreThresholdCombo)) && 
                (mScoreThresholdEdit != null) && 
                (mScoreThresholdCombo != null)) {
      // The null checks in this branch's condition cover the score combo firing while doGui is
      // still running, before the threshold field exists. Choosing a new score type resets the
      // threshold to that engine's default and clamps the field to its limits, then reloads.
      if (event.getSource() == mScoreThresholdCombo) {
        mScoreThresholdEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(
                                          mScoreThresholdCombo.getSelectedIndex()));
        mScoreThresholdEdit.setLimits(DbEngineScoring.getScoreLimits(
                                          mScoreThresholdCombo.getSelectedIndex()));
      }
      changeSamples(true);
    } else if (event.getSource() == mPeptideRtCombo) 
      changeSamples(true);
    else super.actionPerformed(event); 
  }

  /**
   * Runs when the background worker completes. It hands the worker's peptides, fit and counts to
   * setPlot, then unblocks the frame and clears the status bar.
   */
  public void workerFinished(final MScanWorker worker) {
    RtNormalizationPlotWorker rtWorker = (RtNormalizationPlotWorker)worker;
    setPlot(rtWorker.getCommonPeptides(), rtWorker.getCalResults(),
            rtWorker.getRefSamplePeptidesCount(), rtWorker.getSamplePeptidesCount());
    rtWorker.mGlassPanel.deactivate(true);
    rtWorker.mStatusBar.resetStatus();
    // An empty common set still gets plotted (usually a reset plot); the message shows the score
    // name, ≤ for a statistical score or ≥ otherwise, and the threshold.
    if (mCommonPeptidesHash.size() == 0)
      MScanGuiTools.showInternalMessageDialog(mParent, 
              "There are no peptides with " + 
              DbEngineScoring.getScoreName(mRtNormConfig.mScoreMethod) +
              (DbEngineScoring.isStatScore(mRtNormConfig.mScoreMethod)?"\u2264":"\u2265") +
              String.valueOf(mRtNormConfig.mScoreThreshold) + "\ncommon for selected samples", 
              mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
  }

  public void workerError(final MScanWorker worker, MScanException e) {
    MScanGuiTools.showInternalMessageDialog(mParent, e.toString(), 
              mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
  }

  public void plotZoomed(final MScanPlotArea area) {
  }

  /**
   * Redraws so the clicked point shows as selected, and selects the matching row in the peptide
   * list by the plottable's index.
   */
  public void plotClicked(final MScanPlotArea area, final MScanPlot plot, 
                          final MScanPlottable plottable) {
    mPlotPanel.updatePlot();
    mListFrame.setSelectedPeptides(new int[] {plottable.getIndex()});
  }

  /**
   * Refits the frame to the new plot size.
   */
  public void plotResized(final MScanPlotArea area) {
    pack();
  }

  public void plotPopupAction(final MScanPlotArea area, ActionEvent ae) {
  }

  public void plotError(final MScanPlotArea area, MScanPlotException e) {
    MScanGuiTools.showInternalMessageDialog(mParent, e.getMessage(), 
              mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
  }

  public MScanPlotArea getPlot() {
    return mPlotPanel;
  }

  protected void saveValues() {
  }

  /**
   * Shared entry point for every reload. The worker is given this frame and the changeData flag.
   */
  private void changeSamples(final boolean changeData) {
    RtNormalizationPlotWorker worker = null;
    // Control values are copied into mRtNormConfig first, so the worker sees the current
    // selection.
    getConfig();
    worker = new RtNormalizationPlotWorker(this, changeData);
    worker.addWorkerListener(this);
    // The glass panel blocks input while the worker runs, and workerFinished deactivates it; the
    // status bar range is 0 to 100.
    worker.mGlassPanel.activate(true, true);
    worker.mStatusBar.setRange(0, 100);
    worker.mStatusBar.setStatus("Plotting...", 0);
    worker.start();
  }

  /**
   * Copies control state into the config; the score and RT method are combo indices used directly
   * as codes.
   */
  private void getConfig() {
    mRtNormConfig.mScoreMethod = mScoreThresholdCombo.getSelectedIndex();
    mRtNormConfig.mPeptideRtMethod = mPeptideRtCombo.getSelectedIndex();
    mRtNormConfig.mScoreThreshold = mScoreThresholdEdit.getValue();
    // A value of -1 in either sample field selects the Prediction entry, not a real sample.
    mRtNormConfig.mSample = mSampleCombo.getSelectedIndex() - 1;
    mRtNormConfig.mRefSample = mRefSampleCombo.getSelectedIndex() - 1;
  }

  /**
   * The companion list frame is closed first so it does not outlive this frame.
   */
  public void dispose() {
    mListFrame.close();
    super.dispose();
  }

  /**
   * Applies one worker result. Each argument may be absent on its own: a null peptide map keeps
   * the previous map and list, a null fit resets the plot, and -1 counts leave the statistics
   * fields unchanged.
   */
  protected void setPlot(final LinkedHashMap<String, MsMsPeptideHit[]> commonPeptides,
                         final CalibrationResults calResults,
                         final int refCurrPeptides, final int currPeptides) {
    if (commonPeptides != null) {
      mCommonPeptidesHash = commonPeptides;
      mListFrame.setList(new Vector<MsMsPeptideHit[]>(mCommonPeptidesHash.values()),
                         mRtNormConfig.mPeptideRtMethod);
      mCommonPeptidesCountEdit.setText(String.valueOf(mCommonPeptidesHash.size()));
      mCommonPeptidesCountEdit.setCaretPosition(0);
    }
    // Smoothed data is passed only when the fit result carries a smoother (mS); otherwise the
    // panel gets null for it.
    if (calResults != null)
      mPlotPanel.setPoints(calResults.mPoints, calResults.mPointsDelta, 
              calResults.mA, calResults.mB, calResults.mR,
              (calResults.mS != null)?calResults.mS.m_pdSmoothData:null,
              calResults.mOutliers);
    else
      mPlotPanel.resetPlot();
    // Both counts must be present, because the similarity needs them together with the common
    // count.
    if ((refCurrPeptides != -1) && (currPeptides != -1)) {
      mSamplePeptidesCountEdit.setText(String.valueOf(currPeptides));
      mSamplePeptidesCountEdit.setCaretPosition(0);
      mRefPeptidesCountEdit.setText(String.valueOf(refCurrPeptides));
      mRefPeptidesCountEdit.setCaretPosition(0);
      // With no common peptides the similarity is shown as 0 without calling soerensen; otherwise
      // the value is rounded by toPrecision to 3 decimals.
      if (mCommonPeptidesHash.size() > 0)
        mSimilarityEdit.setText(String.valueOf(MathFun.toPrecision(MathFun.soerensen(
                currPeptides, refCurrPeptides, mCommonPeptidesHash.size()), 3)));
      else mSimilarityEdit.setText("0");
      mSimilarityEdit.setCaretPosition(0);
    }
  }

  /**
   * Called from outside the frame, such as by the peptide list, to mark points by index and
   * repaint.
   */
  public void setSelectedPoints(final int[] peptides) {
    mPlotPanel.getScatterPlot().setSelected(peptides);
    mPlotPanel.updatePlot();
  }

  /**
   * Sets mSample and mRefSample from the experiment size and the experiment tree selection; with
   * no samples the config keeps its defaults.
   */
  public void updateIndex() {
    int count = -1;
    int[] row = null;
    if ((count = mExperiment.getSamplesCount()) > 0) {
      // A single sample is compared with Prediction (ref -1), since there is no second sample.
      if (count == 1) {
        mRtNormConfig.mRefSample = -1;
        mRtNormConfig.mSample = 0;
      } else {
        row = mDesktop.getExperimentTree().getSelection();
        // row[0] is the group and row[1] the position in it, where -1 means no sample is selected.
        // The indices of the samples in earlier groups are added to mSample first: with a first
        // group of three samples and row {1, 2}, it gains 3 and then 2.
        if (row[1] != -1) {
          // global index of the selected sample: samples of preceding groups plus position in its group
          for (int j = 0; j < row[0]; j++) {
            mRtNormConfig.mSample += mExperiment.getGroup(j).getSamplesCount(); 
          }
          mRtNormConfig.mSample += row[1];
          // The reference is the first index that differs from the selected sample, which is 0, or
          // 1 if sample 0 is selected.
          for (int j = 0; j < count; j++) {
            if (j != mRtNormConfig.mSample) {
              mRtNormConfig.mRefSample = j;
              break;
            }
          }
        } else {
          // With no sample selected in the tree, sample 1 is compared with sample 0.
          mRtNormConfig.mRefSample = 0;
          mRtNormConfig.mSample = 1;
        }
      }
    }
  }

  /**
   * Builds the plot area with the sample and score controls, then the statistics panel, the menu
   * and the desktop frame, and creates the list frame last.
   */
  private void doGui() {
    JPanel statsPanel = null;
    JLabel sampleLabel = null;
    JLabel refLabel = null;
    JLabel commonLabel = null;
    JLabel similarityLabel = null;
    JLabel scoreLabel = null;
    JLabel peptideRtLabel = null;
    JPanel mainPanel = null, auxPanel = null;
    JPanel auxPanel1 = null, auxPanel2 = null;
    JButton vsButton = null;
    String[] items = null;
    String[] samplesNames = null;
    
    // plot
    auxPanel1 = new JPanel();
    auxPanel1.setLayout(new BoxLayout(auxPanel1, BoxLayout.Y_AXIS));
    auxPanel1.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), ""));
    // Every control row is sized to this panel's preferred width, so the rows line up under the
    // plot.
    mPlotPanel = new RtNormalizationPlotPanel(475, 410);
    mPlotPanel.setImageDir(mConfig.mImageDir);
    mPlotPanel.addPlotListener(this);
    auxPanel1.add(mPlotPanel);
    // samples
    auxPanel2 = new JPanel();
    auxPanel2.setLayout(new BoxLayout(auxPanel2, BoxLayout.X_AXIS));
    samplesNames = mExperiment.getSamplesNames(true);
    // Prepends Prediction so that combo index = sample index + 1 throughout the frame.
    items = new String[samplesNames.length + 1];
    items[0] = "Prediction";
    for (int i = 0; i < samplesNames.length; i++)
      items[i + 1] = samplesNames[i];
    mSampleCombo = new JComboBox(items);
    // The selection is set before the listener is added, so this initial choice does not fire a
    // reload.
    mSampleCombo.setSelectedIndex(mRtNormConfig.mSample + 1); 
    mSampleCombo.addActionListener(this); 
    mSampleCombo.setMinimumSize(new Dimension(220, 20));
    mSampleCombo.setPreferredSize(new Dimension(220, 20));
    mSampleCombo.setMaximumSize(new Dimension(220, 20));
    auxPanel2.add(mSampleCombo);
    vsButton = new JButton("vs");
    vsButton.setMargin(new Insets(0, 0, 0, 0));
    vsButton.setFont(new Font(vsButton.getFont().getName(), 
                                   vsButton.getFont().getStyle(), 10));
    vsButton.setMaximumSize(new Dimension(35, 20));
    vsButton.setPreferredSize(new Dimension(35, 20));
    vsButton.setMinimumSize(new Dimension(35, 20));
    vsButton.addActionListener(this); 
    auxPanel2.add(vsButton);
    mRefSampleCombo = new JComboBox(items);
    mRefSampleCombo.setSelectedIndex(mRtNormConfig.mRefSample + 1); 
    mRefSampleCombo.addActionListener(this); 
    mRefSampleCombo.setMinimumSize(new Dimension(220, 20));
    mRefSampleCombo.setPreferredSize(new Dimension(220, 20));
    mRefSampleCombo.setMaximumSize(new Dimension(220, 20));
    auxPanel2.add(mRefSampleCombo);
    auxPanel2.setPreferredSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
    auxPanel2.setMinimumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
    auxPanel2.setMaximumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
    auxPanel1.add(auxPanel2);
    auxPanel2 = new JPanel();
    auxPanel2.setLayout(new BoxLayout(auxPanel2, BoxLayout.X_AXIS));
    scoreLabel = new JLabel("Score th.:");
    scoreLabel.setMaximumSize(new Dimension(65, 20));
    scoreLabel.setPreferredSize(new Dimension(65, 20));
    scoreLabel.setMinimumSize(new Dimension(65, 20));
    auxPanel2.add(scoreLabel);
    mScoreThresholdCombo = new JComboBox(DbEngineScoring.getScoreNames());
    mScoreThresholdCombo.addActionListener(this);
    mScoreThresholdCombo.setMinimumSize(new Dimension(100, 20));
    mScoreThresholdCombo.setPreferredSize(new Dimension(100, 20));
    mScoreThresholdCombo.setMaximumSize(new Dimension(100, 20));
    // Here the listener is already attached, so this call fires an event; the null guard in
    // actionPerformed sends it to the superclass, because the threshold field does not exist yet.
    mScoreThresholdCombo.setSelectedIndex(mRtNormConfig.mScoreMethod);
    auxPanel2.add(mScoreThresholdCombo);
    auxPanel2.add(Box.createRigidArea(new Dimension(5, 20)));
    // The bounds start open; choosing a score type later replaces them with that score's limits.
    mScoreThresholdEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 
                             Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    mScoreThresholdEdit.addActionListener(this);
    mScoreThresholdEdit.setMaximumSize(new Dimension(50, 20));
    mScoreThresholdEdit.setPreferredSize(new Dimension(50, 20));
    mScoreThresholdEdit.setMinimumSize(new Dimension(50, 20));
    auxPanel2.add(mScoreThresholdEdit);
    auxPanel2.add(Box.createRigidArea(new Dimension(35, 20)));
    peptideRtLabel = new JLabel("Peptide RT calc.:");
    peptideRtLabel.setMaximumSize(new Dimension(110, 20));
    peptideRtLabel.setPreferredSize(new Dimension(110, 20));
    peptideRtLabel.setMinimumSize(new Dimension(110, 20));
    auxPanel2.add(peptideRtLabel);
    mPeptideRtCombo = new JComboBox(RtNormalizationConfig.PEPTIDE_RT_STR);
    mPeptideRtCombo.addActionListener(this);
    mPeptideRtCombo.setMinimumSize(new Dimension(110, 20));
    mPeptideRtCombo.setPreferredSize(new Dimension(110, 20));
    mPeptideRtCombo.setMaximumSize(new Dimension(110, 20));
    // This fires an event that matches the RT method branch of actionPerformed, which calls
    // changeSamples(true).
    mPeptideRtCombo.setSelectedIndex(mRtNormConfig.mPeptideRtMethod);
    auxPanel2.add(mPeptideRtCombo);
    auxPanel2.setPreferredSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
    auxPanel2.setMinimumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
    auxPanel2.setMaximumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
    auxPanel1.add(auxPanel2);
    // statistics
    statsPanel = new JPanel();
    statsPanel.setLayout(new BoxLayout(statsPanel, BoxLayout.Y_AXIS));
    statsPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), "Statistics:"));
    auxPanel = new JPanel();
    auxPanel.setLayout(new BoxLayout(auxPanel, BoxLayout.X_AXIS));
    sampleLabel = new JLabel("Peptides in current sample:");
    sampleLabel.setMaximumSize(new Dimension(185, 20));
    sampleLabel.setPreferredSize(new Dimension(185, 20));
    sampleLabel.setMinimumSize(new Dimension(185, 20));
    auxPanel.add(sampleLabel);
    mSamplePeptidesCountEdit = new JTextField();
    mSamplePeptidesCountEdit.setEditable(false);
    mSamplePeptidesCountEdit.setMaximumSize(new Dimension(40, 20));
    mSamplePeptidesCountEdit.setPreferredSize(new Dimension(40, 20));
    mSamplePeptidesCountEdit.setMinimumSize(new Dimension(40, 20));
    mSamplePeptidesCountEdit.setHorizontalAlignment(SwingConstants.RIGHT);
    auxPanel.add(mSamplePeptidesCountEdit);
    auxPanel.add(Box.createRigidArea(new Dimension(25, 20)));
    refLabel = new JLabel("Peptides in reference sample:");
    refLabel.setMaximumSize(new Dimension(185, 20));
    refLabel.setPreferredSize(new Dimension(185, 20));
    refLabel.setMinimumSize(new Dimension(185, 20));
    auxPanel.add(refLabel);
    mRefPeptidesCountEdit = new JTextField();
    mRefPeptidesCountEdit.setEditable(false);
    mRefPeptidesCountEdit.setMaximumSize(new Dimension(40, 20));
    mRefPeptidesCountEdit.setPreferredSize(new Dimension(40, 20));
    mRefPeptidesCountEdit.setMinimumSize(new Dimension(40, 20));
    mRefPeptidesCountEdit.setHorizontalAlignment(SwingConstants.RIGHT);
    auxPanel.add(mRefPeptidesCountEdit);
    auxPanel.setPreferredSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
    auxPanel.setMinimumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
    auxPanel.setMaximumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
    statsPanel.add(auxPanel);
    auxPanel = new JPanel();
    auxPanel.setLayout(new BoxLayout(auxPanel, BoxLayout.X_AXIS));
    commonLabel = new JLabel("Common peptides:");
    commonLabel.setMaximumSize(new Dimension(185, 20));
    commonLabel.setPreferredSize(new Dimension(185, 20));
    commonLabel.setMinimumSize(new Dimension(185, 20));
    auxPanel.add(commonLabel);
    mCommonPeptidesCountEdit = new JTextField();
    mCommonPeptidesCountEdit.setEditable(false);
    mCommonPeptidesCountEdit.setMaximumSize(new Dimension(40, 20));
    mCommonPeptidesCountEdit.setPreferredSize(new Dimension(40, 20));
    mCommonPeptidesCountEdit.setMinimumSize(new Dimension(40, 20));
    mCommonPeptidesCountEdit.setHorizontalAlignment(SwingConstants.RIGHT);
    auxPanel.add(mCommonPeptidesCountEdit);
    auxPanel.add(Box.createRigidArea(new Dimension(25, 20)));
    similarityLabel = new JLabel("Samples similarity:");
    similarityLabel.setMaximumSize(new Dimension(185, 20));
    similarityLabel.setPreferredSize(new Dimension(185, 20));
    similarityLabel.setMinimumSize(new Dimension(185, 20));
    auxPanel.add(similarityLabel);
    mSimilarityEdit = new JTextField();
    mSimilarityEdit.setEditable(false);
    mSimilarityEdit.setMaximumSize(new Dimension(40, 20));
    mSimilarityEdit.setPreferredSize(new Dimension(40, 20));
    mSimilarityEdit.setMinimumSize(new Dimension(40, 20));
    mSimilarityEdit.setHorizontalAlignment(SwingConstants.RIGHT);
    auxPanel.add(mSimilarityEdit);
    auxPanel.setPreferredSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
    auxPanel.setMinimumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
    auxPanel.setMaximumSize(new Dimension(mPlotPanel.getPreferredSize().width, 25));
    statsPanel.add(auxPanel);
    // add
    mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    mainPanel.add(auxPanel1);
    // This strut goes inside the plot group, below the control rows, and not between the two
    // groups.
    auxPanel1.add(Box.createVerticalStrut(5));
    mainPanel.add(statsPanel);
    mainPanel.add(Box.createVerticalStrut(5));
    super.getContentPane().add(mainPanel); 
    setMenu();
    super.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle("RT scatter plot");
    pack();
    setLocation(0, 0);
    setVisible(true);
    // The frame must be on the desktop before the list frame is created with it as owner.
    mDesktop.add(this);
    toFront();
    mListFrame = new PeptidesCommonTableFrame(mDesktop, this);
    setSelected(true);
  }

  /**
   * Builds the File, View and Data menus. Menu indices and item order matter, because updateMenu
   * finds the list checkbox as item 0 of menu 1.
   */
  private void setMenu() {
    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu("File");
    fileMenu.setMnemonic(KeyEvent.VK_F);
    JMenuItem saveItem = new JMenuItem("Save");
    // Save is created disabled, and no code in this frame enables it.
    saveItem.setEnabled(false);
    saveItem.setMnemonic(KeyEvent.VK_S);
    saveItem.addActionListener(this);
    fileMenu.add(saveItem);
    JMenu exportMenu = new JMenu("Export");
    exportMenu.setMnemonic(KeyEvent.VK_E);
    JMenuItem exportImageItem = new JMenuItem("Image");
    exportImageItem.setMnemonic(KeyEvent.VK_I);
    exportImageItem.addActionListener(this);
    exportMenu.add(exportImageItem);
    fileMenu.add(exportMenu);
    fileMenu.addSeparator();
    JMenuItem closeItem = new JMenuItem("Close");
    closeItem.setMnemonic(KeyEvent.VK_C);
    closeItem.addActionListener(this);
    fileMenu.add(closeItem);
    menuBar.add(fileMenu);
    JMenu viewMenu = new JMenu("View");
    viewMenu.setMnemonic(KeyEvent.VK_V);
    JCheckBoxMenuItem listItem = new JCheckBoxMenuItem("Peptides List");
    listItem.setMnemonic(KeyEvent.VK_L);
    listItem.addActionListener(this);
    // Starts checked to match mListVisible's initial true.
    listItem.setSelected(true);
    viewMenu.add(listItem);
    JMenu domainMenu = new JMenu("Plot");
    ButtonGroup domainGroup = new ButtonGroup();
    JRadioButtonMenuItem timesItem = new JRadioButtonMenuItem("RT vs RT");
    timesItem.setSelected(mRtNormConfig.mCalibDomain == 0);
    timesItem.addActionListener(this);
    domainMenu.add(timesItem);
    domainGroup.add(timesItem);
    JRadioButtonMenuItem timesErrorItem = new JRadioButtonMenuItem("RT vs RT error");
    timesErrorItem.setSelected(mRtNormConfig.mCalibDomain == 1);
    timesErrorItem.addActionListener(this);
    domainMenu.add(timesErrorItem);
    domainGroup.add(timesErrorItem);
    viewMenu.add(domainMenu);
    JMenu fittingMenu = new JMenu("Fit");
    ButtonGroup fittingGroup = new ButtonGroup();
    // The radio items are selected from the fit method code, using the same 2/3/4 values
    // actionPerformed assigns.
    JRadioButtonMenuItem lsItem = new JRadioButtonMenuItem("LS");
    lsItem.setSelected(mRtNormConfig.mCalibParams.mCalibrationMethod == 2);
    lsItem.addActionListener(this);
    fittingMenu.add(lsItem);
    fittingGroup.add(lsItem);
    JRadioButtonMenuItem tlsItem = new JRadioButtonMenuItem("RLS");
    tlsItem.setSelected(mRtNormConfig.mCalibParams.mCalibrationMethod == 3);
    tlsItem.addActionListener(this);
    fittingMenu.add(tlsItem);
    fittingGroup.add(tlsItem);
    JRadioButtonMenuItem loessItem = new JRadioButtonMenuItem("LOESS");
    loessItem.setSelected(mRtNormConfig.mCalibParams.mCalibrationMethod == 4);
    loessItem.addActionListener(this);
    fittingMenu.add(loessItem);
    fittingGroup.add(loessItem);
    viewMenu.add(fittingMenu);
    menuBar.add(viewMenu);
    JMenu dataMenu = new JMenu("Data");
    dataMenu.setMnemonic(KeyEvent.VK_D);
    JCheckBoxMenuItem normalizeItem = new JCheckBoxMenuItem("Normalize");
    normalizeItem.setMnemonic(KeyEvent.VK_N);
    normalizeItem.addActionListener(this);
    normalizeItem.setSelected(mRtNormConfig.mCalibParams.mCalibration);
    dataMenu.add(normalizeItem);
    menuBar.add(dataMenu);
    menuBar.setVisible(true);
    setJMenuBar(menuBar);
  }

  /**
   * Resyncs the Peptides List checkbox with mListVisible; setState fires no ActionEvent, so this
   * does not loop back into showList.
   */
  private void updateMenu() {
    JMenuBar menuBar = getJMenuBar();
    JMenu viewMenu = menuBar.getMenu(1);
    JCheckBoxMenuItem listItem = (JCheckBoxMenuItem)(viewMenu.getItem(0));
    listItem.setState(mListVisible);
  }

  /**
   * Can be called from outside the menu, for example when the list frame is hidden, so the menu
   * checkbox is refreshed here too.
   */
  public void showList(final boolean state) {           
    mListVisible = state;
    mListFrame.setVisible(mListVisible);
    updateMenu();
  }

  /**
   * Applies the current look and feel to all child components, then repacks because component
   * sizes may change.
   */
  public void updateLookAndFeel() {
    SwingUtilities.updateComponentTreeUI(this);
    pack();
  }
}
