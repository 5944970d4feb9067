/*
 * Runs the ML rescoring step through the external Percolator program. Each sample's assignments
 * become a feature dataset, which is written as a Percolator input file and scored by
 * PercolatorRunner. The target and decoy output files are then read back into a q-value table.
 * construct first checks that the executable can be found in the configured application directory,
 * and otherwise reports an error and finishes.
 */
package ixvevo.ms.fdr.ml;

import java.util.List;

import javalibsvm.dataset.BasicDataset;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppFrame;

public final class FdrMlWorkerPercolator extends FdrMlWorker {
    
    private FdrMlConfigPercolator mPercolatorConfig = null;
    
    public FdrMlWorkerPercolator(MScanAppFrame aMainFrame, Sample[] aSamples, FdrConfig aFdrConfig) {
        super(aMainFrame, aSamples, aFdrConfig);
        mSamples = aSamples;
        // The ML config must be a Percolator config, or the cast throws. Its app dir comes from
        // the parent frame's class, or is null without a parent.
        mPercolatorConfig = (FdrMlConfigPercolator)aFdrConfig.getMlConfig();
        mPercolatorConfig.setAppDir(mParent == null ? null : MScanSystemTools.getAppDir(mParent.getClass()));
    }
    
    @Override
    public Object construct() {
        // Without a located executable, super.construct is not called, so no sample is processed
        // and progress jumps straight to 100.
        if (PercolatorRunner.findPercolator(mPercolatorConfig.getAppDir()) != null) {
            updateProgressArea(
                "Percolator executable: " + PercolatorRunner.findPercolator(mPercolatorConfig.getAppDir()) + "\n");
            super.construct();
        }
        else {
            updateProgressArea("\nERROR: unable to locate Percolator executable");
            updateProgressArea("\nDone\n");
            updateProgress("Done...", 100);
        }
        return "Done";
    }
    
    @Override
    protected double[][] optimizeSampleQValues(Sample aSample, MsMsQuery[] aQueries) {
        double[][] qvss = null;
        BasicDataset ds;
        try {
            updateProgressArea("\n\n  Preparing dataset... ");
            long time = System.currentTimeMillis();
            // Uses all non-NA assignments, or only each query's first when isOnlyFirst is set,
            // with no q-value filter.
            ds = mFeatureGenerator.createDataset(aQueries, mConfig.isOnlyFirst());
            // Elapsed milliseconds are divided by 1000 in integer arithmetic before rounding, so
            // 2999 ms shows as 2s.
            updateProgressArea("(time: " + Math.round((System.currentTimeMillis() - time) / 1000L) + "s)");
            datasetInfo(ds);
            String inFile = PercolatorRunner.createInFileName(aSample.getName());
            PercolatorInFileWriter w = new PercolatorInFileWriter(inFile);
            w.writeDataset(ds);
            updateProgressArea("\n  Running Percolator... \n");
            PercolatorRunner r = null;
            r = new PercolatorRunner(mPercolatorConfig, this);
            r.run(inFile);
            PercolatorOutFileReader tsvr = new PercolatorOutFileReader(r.getOutTargetFile());
            List<double[]> ql1 = tsvr.readFile(true);
            tsvr = new PercolatorOutFileReader(r.getOutDecoyFile());
            // The decoy read is handed the target rows, and the list it returns supplies every row
            // copied below.
            List<double[]> ql = tsvr.readFile(ql1, false);
            // Temporary files are deleted unless the config keeps them; an exception before this
            // point skips the cleanup.
            if (!mPercolatorConfig.isPreserveTmpFiles()) {
                r.clean();
            }
            
            // set q-values
            updateProgressArea("\n  Setting q-values... ");
            // Six rows, indexed by column of each output row. Row 0 stays zero, row 1 is column 1
            // minus one (e.g. 5 becomes 4), and rows 2 to 5 are copied unchanged.
            qvss = new double[6][ql.size()];
            for (int i = 0; i < ql.size(); i++) {
                qvss[1][i] = ql.get(i)[1] - 1;
                qvss[2][i] = ql.get(i)[2];
                qvss[3][i] = ql.get(i)[3];
                qvss[5][i] = ql.get(i)[5];
                qvss[4][i] = ql.get(i)[4];
            }
        } catch (MScanException e) {
            // Only MScanException is caught; it is reported and null goes back to
            // computeSampleQValues.
            updateProgressArea("  " + e.toString());
            e.printStackTrace();
            qvss = null;
        }
        return qvss;
    }

}
