/*
 * Base worker for machine-learning FDR estimation. For each sample it computes ordinary first-pass
 * q-values, stores them on the sample and in mFirstPassQValues, and builds a feature generator for
 * that sample. It then passes the queries to the subclass's optimizeSampleQValues, whose refined
 * table is appended to mQValues and reported per threshold. Dataset summary, saving and report
 * helpers are shared with subclasses.
 */
package ixvevo.ms.fdr.ml;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javalibsvm.dataset.BasicDataset;
import javalibsvm.dataset.Dataset;
import javalibsvm.dataset.DatasetTools;
import javalibsvm.dataset.Instance;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.fdr.FdrWorker;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanAppFrame;

public abstract class FdrMlWorker extends FdrWorker {
    
    // q-values after the first pass
    protected List<double[][]> mFirstPassQValues = null;
    /**
     * Rebuilt for each sample inside computeSampleQValues after first-pass q-values are set, ready
     * for use by optimizeSampleQValues.
     */
    protected FdrMlFeatureGenerator mFeatureGenerator = null;
    
    /**
     * Returns the refined q-value table for the given sample's queries, which is then counted
     * against the report thresholds.
     */
    protected abstract double[][] optimizeSampleQValues(Sample aSample, MsMsQuery[] aQueries);

    public FdrMlWorker(MScanAppFrame aMainFrame, Sample[] aSamples, FdrConfig aFdrConfig) {
        super(aMainFrame, aSamples, aFdrConfig);
        // Initial capacity is one slot when samples are merged, otherwise one per sample.
        mFirstPassQValues = new ArrayList(mConfig.isMergeSamples() ? 1 : mSamples.length);
    }

    public List<double[][]> getFirstPassQValues() {
        return mFirstPassQValues;
    }
    
    /**
     * Computes initial q-values for the sample, then refines them with optimizeSampleQValues.
     */
    @Override
    protected double[][] computeSampleQValues(Sample aSample, double aProgress) {
        
        double[][] qvss = null;  // for external process optimization / return
        MsMsQuery[] qs;
        // With no queries the method returns null and adds nothing to either q-value list.
        if ((qs = aSample.getQueries(true)) != null) {
            updateProgressArea("\n  Computing initial q-value estimates...");
            qvss = FdrTools.computeQValues(qs, mConfig, this, 0);
            if (qvss != null) {
                
                // First-pass values are written to the sample before the subclass step, so its
                // assignments carry q-values while optimizeSampleQValues runs.
                FdrTools.setQValues(aSample, qvss, mConfig);  // set q-values for first pass
                mFirstPassQValues.add(qvss);
                mFeatureGenerator = new FdrMlFeatureGenerator(aSample);
                
                // report the training set size
                int[] trainingSetCount = FdrTools.countBelowThreshold(qs, mConfig.getMlConfig().getQValueThreshold());
                // The counts are printed with index 1 as the query count and index 0 as the
                // sequence count.
                updateProgressArea("\n  queries with q\u2264" + mConfig.getMlConfig().getQValueThreshold() + " (train set thr.): " +
                    trainingSetCount[1] + " (" + trainingSetCount[0] + " sequences)");
                
                mFeatureGenerator = new FdrMlFeatureGenerator(aSample);
                
                qvss = optimizeSampleQValues(aSample, qs);
                mQValues.add(qvss);
                updateProgressArea(createReport(FdrTools.countBelowThreshold(qvss, mConfig.getReportThr()), mConfig));
                
            }
        }

        return qvss;

    }
    
    //
    // IO
    //
    
    protected void datasetInfo(Dataset aDS) {
        int tc = 0;
        for (Iterator<Instance> i = aDS.iterator(); i.hasNext();) {
            Instance in = i.next();
            // Positives are instances whose class value equals 1, the label FdrMlFeatureGenerator
            // gives targets; all others count as negative.
            if (in.getClassValue().equals(1)) {
                tc++;
            }
        }
        updateProgressArea("\n  dataset:" + aDS.size() + " vectors, " + tc + " positive, " + (aDS.size() - tc) + " negative\n");
    }
    
    protected void saveDataset(Dataset aDS, String aOutFile) {
        try {
            // A missing output location is only printed, and the caller gets no signal.
            DatasetTools.saveData(aOutFile, aDS);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }            
    }
    
    protected void savePercolatorDataset(BasicDataset ds, String aOutFile) {
        try {
            PercolatorInFileWriter w = new PercolatorInFileWriter(aOutFile);
            w.writeDataset(ds);
        } catch (MScanException e) {
            e.printStackTrace();
        }            
    }
    
    /**
     * One line per report threshold. aCounts[i] must line up with the i-th threshold, with queries
     * at index 1 and sequences at index 0.
     */
    protected StringBuffer createReport(int[][] aCounts, FdrConfig aConfig) {
        StringBuffer sb = new StringBuffer("");
        double[] qvts = aConfig.getReportThr();
        for (int i = 0; i < qvts.length; i++) {
            sb.append("\n  queries with q\u2264" + qvts[i] + ": " + aCounts[i][1] + " (" + aCounts[i][0] + " sequences)");
        }
        return sb;
    }
    
}
