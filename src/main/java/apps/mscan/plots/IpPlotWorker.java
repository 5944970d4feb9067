/*
 * Gathers the data for the pI plot from an array of samples and then opens the plot frame.
 * construct calls getIp, which walks each sample once, records its mid pH, mean pI and pI SD, and
 * merges all its peptides by sequence key. finished then resets the status bar and glass panel
 * and, when any pair was found, creates the frame and calls setPlot and setFrame on it.
 */
package apps.mscan.plots;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.ief.IEFTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public final class IpPlotWorker extends MScanWorker {
/*= IpPlotWorker CONSTRUCTOR ==========================================================================================*/
    public IpPlotWorker(MScanAppFrame theParent, Sample [] theSamples, double [][] thePkTable) {
        super(theParent);
        mSamples = theSamples;
        mPkTable = thePkTable;
    }
/*= WORKER CONSTRUCT ==================================================================================================*/
    public Object construct() {
        getIp();
        return "Done";
    }
/*= WORKER FINISHED ===================================================================================================*/
    public void finished() {
        IpPlotFrame plotFrame = null;

        mStatusBar.resetStatus();
        mGlassPanel.deactivate(true);

        // No frame is opened when no peptide produced a pair.
        if (mIpValues == null || mIpValues.size() <= 0) {
            return;
        }

        plotFrame = new IpPlotFrame(mParent.getDesktop(), mIpValues, mPeptidesList, mIpStats);
        plotFrame.setPlot();
        plotFrame.setFrame();
    }
/*= GET IP ============================================================================================================*/
    private void getIp() {
        HashMap<String, double []> ipByKey = null;
        HashMap<String, MsMsPeptideHit> hitByKey = null;

        ipByKey = new HashMap<>();
        hitByKey = new HashMap<>();
        mIpStats = new Vector<>();

        // The progress still available is split evenly among the samples; with 100 left and 4
        // samples, each sample gets 25.
        mSampleProgressStep = (getMaxProgress() - getProgress()) / (double)mSamples.length;
        for (int i = 0; i < mSamples.length; i++) {
            getSampleIp(mSamples[i], hitByKey, ipByKey, mIpStats);
        }

        // Both maps hold the same keys, one pair and one hit for each sequence key.
        mIpValues = new Vector<>(ipByKey.values());
        mPeptidesList = new Vector<>(hitByKey.values());
    }
/*= GET SAMPLE ========================================================================================================*/
    private void getSampleIp(Sample theSample, HashMap<String, MsMsPeptideHit> theHitByKey, HashMap<String, double []> theIpByKey,
                                   Vector<double []> theIpStats) {
        Map.Entry pepEntry = null;
        Iterator pepIterator = null;
        MsMsPeptideHit peptideHit = null;
        String peptide = null;
        double ph = -1.0, currPi = -1.0, sampPiMean = -1.0, sampPiSD = -1.0;
        double progressStep = -1.0;

        // Each sample's share is split among its peptides, so 25 over 50 peptides adds 0.5 per
        // peptide, NA hits included; a sample with no peptides gives an infinite step, but its
        // loop never runs.
        progressStep = mSampleProgressStep / theSample.getPeptidesCount();

        // pH at the middle of the sample range
        ph = MathFun.toPrecision(
                (theSample.getPhRange(1) + theSample.getPhRange(0)) / 2, 5);

        // When no mean pI is available yet (NaN), the sample's pIs are computed from the pK table
        // and the mean is read again, before the SD is read.
        sampPiMean = IEFTools.getSamplePiMean(theSample, true);
        if (Double.isNaN(sampPiMean)) {
            IEFTools.computeSamplePi(theSample, mPkTable);
            sampPiMean = IEFTools.getSamplePiMean(theSample, true);
        }
        sampPiSD = IEFTools.getSamplePiSD(theSample, true);
        // One stats entry per sample, in sample order; ph is the midpoint of the sample's pH
        // range, for example 4.5 for a range of 4.0 to 5.0.
        theIpStats.add(new double [] {ph, sampPiMean, sampPiSD});

        pepIterator = theSample.getPeptidesIterator();
        while (pepIterator.hasNext()) {
            pepEntry = (Map.Entry)pepIterator.next();
            peptideHit = (MsMsPeptideHit)pepEntry.getValue();
            if (!peptideHit.isNA()) {
                currPi = peptideHit.getCalcPi();
                peptide = peptideHit.getSequenceKey();
                // A key seen before keeps its first hit, but its pair is replaced when this
                // sample's pH is closer to the peptide's calculated pI: a stored {4.5, 4.9}
                // differs by 0.4, so a sample at pH 5.0 with pI 4.9 (difference 0.1) replaces it,
                // and a tie keeps the earlier pair.
                if (theHitByKey.get(peptide) != null) {
                    double [] foundHit = theIpByKey.get(peptide);
                    if (Math.abs(foundHit[0] - foundHit[1]) > Math.abs(ph - currPi)) {
                        theIpByKey.remove(peptide);
                        theIpByKey.put(peptide, new double [] {ph, currPi});
                    }
                } else {
                    theHitByKey.put(peptide, peptideHit);
                    theIpByKey.put(peptide, new double [] {ph, currPi});
                }
            }
            mProgress += progressStep;
            updateProgress();
        }
    }
/*= VARIABLES =========================================================================================================*/
    private Vector<double []> mIpValues = null;
    private Vector<MsMsPeptideHit> mPeptidesList = null;
    private Vector<double []> mIpStats = null;
    /**
     * Progress share for each sample, set in getIp before the samples are walked.
     */
    private double mSampleProgressStep = -1.0;
    private Sample [] mSamples = null;
    private double [][] mPkTable = null;
}
