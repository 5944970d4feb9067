package ixvevo.ui.plots;

import java.util.Vector;

import ixvevo.math.stats.distrib.Histogram;
import ixvevo.math.stats.distrib.KernelDensityEstimator;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Worker for updating histograms and kernel density estimates of the
 * parent histogram frame.
 * <p>Only series flagged as needing an update are recalculated.
 */
final class HistogramFrameWorker extends MScanWorker {

    private MScanIntHistogramPlotFrame mParentFrame = null;
    private Vector<Histogram> mHistograms = null;
    private Vector<KernelDensityEstimator> mKDEs = null;
    private Vector<Boolean> mVisible = null;
    private boolean mUpdateHistograms = true;
    private boolean mUpdateKDEs = true;
    /**
     * Creates worker for updating histogram data and histogram display.
     * @param parentHistogramFrame parent frame with histograms to update
     * @param updateHistograms update histograms?
     * @param updateKDEs update KDEs?
     */
    public HistogramFrameWorker(MScanIntHistogramPlotFrame parentHistogramFrame,
        boolean updateHistograms, boolean updateKDEs) {

        // The cast assumes the desktop's root pane sits directly in an MScanAppFrame; otherwise a
        // ClassCastException is thrown.
        super((MScanAppFrame)parentHistogramFrame.mDesktop.getRootPane().getParent());
        mParentFrame = parentHistogramFrame;
        mUpdateHistograms = updateHistograms;
        mUpdateKDEs = updateKDEs;
        // These are the parent's own lists, not copies, so updates made here are seen by the
        // parent frame.
        mHistograms = mParentFrame.mHistograms;
        mKDEs = mParentFrame.mKdes;
        mVisible = mParentFrame.mVisible;
    }
    /**
     * Asynchronously updates histogram data.
     */
    @Override
    public Object construct() {
        // Series are recalculated here, and the plot is redrawn only once, in finished.
        updateHistograms();
        
        return "Done";
    }
    /**
     * Updates GUI after histogram data is updated.
     */
    @Override
    public void finished() {
        // Ranges are recomputed from the updated series before the redraw, then the wait state is
        // cleared.
        this.mParentFrame.getPlot().updateRanges();
        this.mParentFrame.getPlot().updatePlot();
        mGlassPanel.setWaitCursor(false);
        mStatusBar.resetStatus();
        mGlassPanel.deactivate(true);
    }
    /**
     * Updates all histograms.
     */
    private void updateHistograms() {
        Histogram histogram = null;
        KernelDensityEstimator kde = null;
        // progress share of one series, and of one step; the step is halved when both histograms
        // and KDEs are updated
        double dSeriesProgress = 100.0 / mHistograms.size();
        double dStepProgress = dSeriesProgress *
            ((mUpdateHistograms && mUpdateKDEs) ? 0.50 : 1.00);

        // Example: with 4 series and both kinds updated, each share is 25.0 and each step 12.5, so
        // series 2 reports progress between 50.0 and 62.5 for its KDE and between 62.5 and 75.0
        // for its histogram. With no series the share is infinite but the loop does not run.
        for (int s = 0; s < mHistograms.size(); s++) {

            histogram = mHistograms.get(s);
// update KDE
            kde = mKDEs.get(s);
            if (mUpdateKDEs && kde != null && kde.getNeedUpdate()) {
                kde.setWorker(this, dSeriesProgress * s, dSeriesProgress * s + dStepProgress);
                // A KDE update reads its values from the histogram in the same slot, so that slot
                // needs a histogram.
                kde.setValues(mHistograms.get(s).mValues);
                // The false flag suppresses a redraw per series.
                mParentFrame.setKDE(kde, s, mVisible.get(s).booleanValue(), false);
            }
// update histogram
            if (mUpdateHistograms && histogram != null && histogram.getNeedUpdate()) {
                histogram.setWorker(this, dSeriesProgress * (s + 1) - dStepProgress,
                    dSeriesProgress * (s + 1));
                histogram.setValues(mHistograms.get(s).mValues);
                mParentFrame.setHistogram(histogram, s, mVisible.get(s).booleanValue(), false);
            }
        }
    }
}
