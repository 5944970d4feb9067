/*
 * Turns peptide-spectrum assignments into labelled numeric feature vectors in a libsvm-style
 * dataset, for machine-learning rescoring of FDR q-values. The constructor fixes per-sample state
 * once. That state is two fragment-scoring configurations taken from the sample header, an
 * optional spectrum-quality model and, when enabled, calibrated predicted retention times written
 * into the assignments. createDataset and createDatasetMp walk each query's assignments and call
 * createInstance, which labels the instance by target/decoy status and takes its values from
 * getValues. Feature names are collected only while building the first instance, so the flags read
 * by getValues must stay fixed for the generator's lifetime or later vectors would not line up
 * with the names.
 */
package ixvevo.ms.fdr.ml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javalibsvm.dataset.BasicDataset;
import javalibsvm.dataset.BasicInstance;
import javalibsvm.dataset.Instance;

import ixvevo.common.MScanException;
import ixvevo.math.stats.regression.LS;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ms.rt.RTTools;
import ixvevo.system.MScanSystemTools;

public class FdrMlFeatureGenerator {
    
    private Sample mSample = null;
    private MsMsSpectrumQuality mQLT = null;
    /**
     * Primary scoring config. Instrument and fragment tolerance follow the sample header. It
     * drives ion matching for ionFrac, the processing for the quality feature and the X!Tandem
     * score.
     */
    private DbEngineScoringConfig mScoreConfig = null;
    /**
     * Broader variant of the primary config with extra fragment charges, ion types and neutral
     * losses, used only for the score2 feature.
     */
    private DbEngineScoringConfig mScoreConfig2 = null;
    
    /**
     * Feature-group switches read by getValues for every instance. Each one that is on adds its
     * columns, so every instance of one dataset must see the same settings.
     */
    private boolean mUseRt = false;
    private boolean mUseQlt = true;
    private boolean mUseScores = true;
    private boolean mUsePsm = true;
    /**
     * When on, scoreDelta becomes delta divided by score (0 when the score is 0); otherwise the
     * raw delta is used.
     */
    private boolean mUsePercolatorScoreDelta = false;

    public FdrMlFeatureGenerator(Sample aSample) {
        
        mSample = aSample;
        
        mScoreConfig = new DbEngineScoringConfig();
        mScoreConfig.getFragmentationConfig().setInstrument(aSample.getHeader().getInstrument());
        mScoreConfig.setFragmentMMD(aSample.getHeader().getFragmentMMD());
        mScoreConfig.setFragmentMMDUnit(aSample.getHeader().getFragmentMMDUnit());
        // Starts from mScoreConfig through its copy constructor. It then adds doubly charged
        // fragments, a ions and NH3 losses on y, b and a ions.
        mScoreConfig2 = new DbEngineScoringConfig(mScoreConfig);
        mScoreConfig2.getFragmentationConfig().addCharge(2);
        mScoreConfig2.getFragmentationConfig().addIonType(MsMsFragmentationTools.A_ION);
        mScoreConfig2.getFragmentationConfig().addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.Y_ION);
        mScoreConfig2.getFragmentationConfig().addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.B_ION);
        mScoreConfig2.getFragmentationConfig().addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.A_ION);
        System.out.println("SCORING1: \n" + mScoreConfig);
        System.out.println("SCORING2: \n" + mScoreConfig2);
        
        // If the quality model cannot be built, the flag is cleared here before any instance
        // exists, so no vector from this generator gets spQual rather than only some of them.
        if (mUseQlt) {
            try {
                mQLT = new MsMsSpectrumQuality(
                    MsMsSpectrumQuality.getShortName(
                    MsMsSpectrumQuality.getFullName("orbitrap.itraq.20.15")),
                    .999);
            } catch (MScanException e) {
                e.printStackTrace();
                mUseQlt = false;
            }
        }

        // RT calibration has to run before any instance is built, because getValues reads each
        // assignment's calibrated RT for the dRT feature.
        if (mUseRt) {
            long t = System.currentTimeMillis();
            computeRt(mSample);
            System.out.println("compute RT time: " + (System.currentTimeMillis() - t));
        }

    }

    /*
     *  Dataset creation
     */

    // multi-processed version
    public BasicDataset createDatasetMp(MsMsQuery[] aQueries, boolean aBestAssignmentOnly) {
      
        // Builds one task per non-NA assignment and runs the tasks on a pool sized to the CPU
        // count. With aBestAssignmentOnly, only each query's first assignment is used. Unlike
        // createDataset there is no q-value filter. Tasks share this generator's scoring configs
        // and quality model.
        BasicDataset dataset = new BasicDataset();
        ArrayList<String> featuresList = new ArrayList();
        
        ExecutorService pool = Executors.newFixedThreadPool(MScanSystemTools.getCpuCount());
        
        List<Callable<BasicInstance>> runnerList = new ArrayList();
        for (MsMsQuery query : aQueries) {
            int ai = 0;
            for (MsMsAssignment a : query.getAssignmentsList()) {
                if (!a.isNA()) {
                    runnerList.add(new InstanceTask(query, ai));
                    // Feature names come from one synchronous build of the first eligible
                    // assignment, made with the list passed in. The tasks pass null and record no
                    // names.
                    if (featuresList.size() == 0) {
                        createInstance(query, a, 0, true, featuresList);
                    }
                }
                // The break follows the first entry whether or not it was NA, so a query whose top
                // assignment is NA contributes nothing.
                if (aBestAssignmentOnly) {
                    break;
                }
                ai++;
            }
        }

        try {
            // invokeAll blocks until every task has finished or failed, and returns futures in
            // submission order.
            List<Future<BasicInstance>> pl = pool.invokeAll(runnerList);
            
            // sort instances by user data
            Collections.sort(pl, new Comparator<Future<BasicInstance>>() {
                @Override
                public int compare(Future<BasicInstance> e1, Future<BasicInstance> e2) {
                    try {
                        return ((String)e1.get().getUserData()).compareTo((String)e2.get().getUserData());
                    } catch (InterruptedException | ExecutionException e) {
                        return -1;
                    }
                }
            });
            for (Future<BasicInstance> e : pl) {
                // get() rethrows a task's exception wrapped in ExecutionException, which aborts
                // the whole dataset.
                dataset.add(e.get());
            }
            
            dataset.setFeaturesNames(featuresList);
            
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            // Restores the interrupt flag cleared by the thrown InterruptedException, then drops
            // pending tasks and rethrows unchecked.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            pool.shutdownNow();
            throw new RuntimeException(e);
        }
        
        // Reached on success only; the catch shuts the pool down before rethrowing.
        pool.shutdown();
        
        return dataset;
        
    }
    
    // single-threaded version
    public BasicDataset createDataset(
        MsMsQuery[] aQueries, boolean aBestAssignmentOnly, boolean aRetainByQV, double aQVThr)
    {
      
        // Same selection as createDatasetMp, built inline. With aRetainByQV, decoys are always
        // kept but targets only at q-value <= aQVThr. For example, with aQVThr 0.01 a target at
        // 0.02 is dropped while any decoy stays.
        BasicDataset dataset = new BasicDataset();
        ArrayList<String> featuresList = new ArrayList();

        for (MsMsQuery query : aQueries) {
            int ai = 0;
            for (MsMsAssignment a : query.getAssignmentsList()) {
                if (!a.isNA()) {
                    if (!aRetainByQV) {
                        // The name list is passed only while it is still empty, so names are
                        // recorded once, from the first instance added; later calls pass null.
                        dataset.add(createInstance(query, a, ai, true, featuresList.size() == 0 ? featuresList : null));                        
                    }
                    else {
                        int d = a.isDecoy();
                        // && binds tighter than ||, so this reads decoy OR (target AND q <=
                        // threshold). Assignments with any other decoy status are skipped.
                        if (d == FdrTools.IS_DECOY || d == FdrTools.IS_TARGET && a.getQValue() <= aQVThr) {
                            dataset.add(createInstance(query, a, ai, true, featuresList.size() == 0 ? featuresList : null));
                        }
                    }
                }
                if (aBestAssignmentOnly) {
                    break;
                }
                ai++;
            }
        }

        dataset.setFeaturesNames(featuresList);
        
        // sort instances by user data
        Collections.sort(dataset, new Comparator<Instance>() {
            @Override
            public int compare(Instance e1, Instance e2) {
                // Both builders call createInstance with aAddUserData true, so each instance here
                // carries a string key.
                return ((String)((BasicInstance)e1).getUserData()).compareTo((String)(((BasicInstance)e2).getUserData()));
            }
        });
        
        return dataset;
        
    }
    
    public BasicDataset createDataset(MsMsQuery[] aQueries, boolean aBestAssignmentOnly) {
        // Filtering is off, so the threshold 1 is not consulted.
        return createDataset(aQueries, aBestAssignmentOnly, false, 1);
    }
    
    /*
     *  Dataset instance creation
     */
    
    public BasicInstance createInstance(
        MsMsQuery aQuery, MsMsAssignment aAssignment, int aAssignmentNr, boolean aAddUserData,
        List<String> aFeaturesNamesListOut)
    {
        // Label 1 for targets and -1 for every other status, including decoys.
        int cv = (aAssignment.isDecoy() == FdrTools.IS_TARGET) ? 1 : -1;
        
        double[] vs = getValues(mSample, aQuery, aAssignment, aFeaturesNamesListOut);
        
        BasicInstance instance = new BasicInstance(vs, cv);
        if (aAddUserData) {
            // The key uses the first protein hit, so the assignment needs at least one. For
            // example, query 12, assignment 0, sequence PEPTIDE and protein P1 give
            // q12a0#PEPTIDE#P1.
            String pId = aAssignment.getProteinHits().get(0).getId();
            instance.setUserData(
                "q" + aQuery.getNr() + "a" + aAssignmentNr + "#" + aAssignment.getSequence() + "#" + pId);
        }
        
        return instance;
        
    }
    
    private double[] getValues(
        Sample aSample, MsMsQuery aQuery, MsMsAssignment aAssignment, List<String> aFeaturesListOut)
    {
        
        // Values are appended in a fixed order. When aFeaturesListOut is non-null, each value's
        // name is appended right after it, so names and values share indices.
        ArrayList<Double> vs = new ArrayList();
        
        // feature vector:
        
        // mass
        vs.add(aQuery.getMass());
        if (aFeaturesListOut != null) {
            aFeaturesListOut.add("mass");
        }
        
        // delta mass
        vs.add(MassTools.getDelta(aQuery.getMass(), aAssignment.getCalcMass()));
        if (aFeaturesListOut != null) {
            aFeaturesListOut.add("dM[Da]");
        }
        
        // abs delta mass
        vs.add(Math.abs(MassTools.getDelta(aQuery.getMass(), aAssignment.getCalcMass())));
        if (aFeaturesListOut != null) {
            aFeaturesListOut.add("absdM[Da]");
        }

        // charge one-hot
        for (int i = 1; i <= 6; i++) {
            if (i == aQuery.getCharge()) {
                vs.add(1d);
            }
            else {
                vs.add(0d);
            }
            if (aFeaturesListOut != null) {
                aFeaturesListOut.add("charge" + i);
            }
        }
        
        // pep len
        vs.add((double)aAssignment.getSequenceLength());
        if (aFeaturesListOut != null) {
            aFeaturesListOut.add("pepLen");
        }
        
        // num matched peptides
        vs.add(Math.log(aQuery.getCandidatesCount()));
        if (aFeaturesListOut != null) {
            aFeaturesListOut.add("lnNumSP");
        }
        
        // search engine score
        vs.add(aAssignment.getScore());
        if (aFeaturesListOut != null) {
            aFeaturesListOut.add("score");
        }
        
        // score minus MIT
        vs.add(aAssignment.getScore() - aQuery.getMIT());
        if (aFeaturesListOut != null) {
            aFeaturesListOut.add("scoreMit");
        }
        
        // search engine score delta to next best score
        if (mUsePercolatorScoreDelta) {
            // With the ratio option, delta 10 and score 40 give 0.25. A zero score yields 0
            // instead of a division by zero.
            if (aAssignment.getScore() != 0) {
                vs.add(aAssignment.getScoreDelta() / aAssignment.getScore());  // like in Percolator      
            }
            else {
                vs.add(0d);
            }
        }
        else {
            vs.add(aAssignment.getScoreDelta());
        }
        if (aFeaturesListOut != null) {
            aFeaturesListOut.add("scoreDelta");
        }
        
        /*
         * Search engine specific.
         */

        // missed cleavages
        Enzyme enz;
        // Enzyme columns appear only for a named enzyme other than "None", so the vector length
        // depends on the sample header. Semispecific enzymes add two more columns.
        if ((enz = aSample.getHeader().getEnzyme()) != null && !enz.getName().equals("None")) {
            // -1 means the engine supplied no missed-cleavage count, and it is then counted from
            // the sequence with the enzyme.
            if (aAssignment.getMissedCleavagesCount() != -1) {
                vs.add((double)aAssignment.getMissedCleavagesCount());  // retrieve from engine             
            }
            else {
                vs.add((double)aAssignment.getMissedCleavagesCount(enz));  // compute              
            }
            if (aFeaturesListOut != null) {
                aFeaturesListOut.add("enzInt");
            }
            if (enz.isSemispecific()) {
                // 1 when isNTermSpecific holds and 0 otherwise; the enzC column below does the
                // same for the C terminus.
                vs.add(aAssignment.isNTermSpecific(enz, false) ? 1d : 0d);
                if (aFeaturesListOut != null) {
                    aFeaturesListOut.add("enzN");
                }
                vs.add(aAssignment.isCTermSpecific(enz, false) ? 1d : 0d);
                if (aFeaturesListOut != null) {
                    aFeaturesListOut.add("enzC");
                }
            }
        }
            
        /*
         * Data processing / sequence dependent.
         */
        
        if (aQuery.getSpectrum() != null) {
            
            // These columns exist only for queries with a spectrum. The sequence is rebuilt with
            // its PTMs from the sample's variable and fixed modification definitions, so fragment
            // ions are computed for the modified peptide.
            AminoAcidSequence aas = new AminoAcidSequence(
                aAssignment.getSequence(true),
                aAssignment.getPTMsString(),
                aSample.getHeader().getVariablePTMsMap(),
                aSample.getHeader().getFixedPTMs());

            // spectrum processed and matched with this generator's own scoring config
            MsMsSpectrum spect = MScanDbScoring.processSpectrum(aQuery.getSpectrum(), mScoreConfig.getProcessingConfig());
            List ml = MsMsFragmentationTools.getIonsList(
                aas, aQuery.getCharge(), mScoreConfig.getFragmentationConfig());

            // matchPeaksFast works on the ion list, and the loop below counts the entries still
            // non-null afterwards as matched. For example, 12 of 30 gives ionFrac 0.4. An empty
            // ion list gives 0/0, which is NaN in double arithmetic.
            MsMsSpectrumProcessing.matchPeaksFast(spect, ml, mScoreConfig.getFragmentMMD(), mScoreConfig.getFragmentMMDUnit());
            int nt = ml.size();
            int nf = 0;
            for (int i = 0; i < nt; i++) {
                if (ml.get(i) != null) {
                    nf++;
                }
            }

            // fraction of fragments assigned
            vs.add((double)nf / nt);
            if (aFeaturesListOut != null) {
                aFeaturesListOut.add("ionFrac");
            }

            if (mUseQlt) {
                // Quality is measured on the processed spectrum. A NaN or infinite result is
                // stored as 0, and the peptide and spectrum are printed.
                double q = mQLT.getQuality(spect.getIntensityValues(), spect.getMzValues(), aQuery.getMass());
                if (Double.isFinite(q)) {
                    vs.add(q);  // quality index from spectrum
                }
                else {
                    vs.add(0d);
                    System.out.println(aas);
                    System.out.println(spect);
                }
                if (aFeaturesListOut != null) {
                    aFeaturesListOut.add("spQual");
                }
            }
            
            if (mUseScores) {  // X-tandem and simple scores

                // The X!Tandem score takes the raw spectrum and processes it itself. score2 below
                // reuses the already processed spectrum with the broader config.
                vs.add(XTandemScoring.processSpectrumAndComputeScore(
                    aQuery.getSpectrum(), aas, aQuery.getMz(), aQuery.getCharge(), mScoreConfig));
                if (aFeaturesListOut != null) {
                    aFeaturesListOut.add("XTandem_score");
                }
                
                vs.add(MScanDbScoring.computeScore(
                    spect, aas, aQuery.getCharge(), mScoreConfig2));
                if (aFeaturesListOut != null) {
                    aFeaturesListOut.add("score2");
                }
                
            }
            
        }
        
        if (mUsePsm) {
            // Log of how many queries in the sample matched this assignment's peptide; the peptide
            // must be present under the sequence key.
            vs.add(Math.log(aSample.getPeptide(aAssignment.getSequenceKey()).getQueriesCount()));
            if (aFeaturesListOut != null) {
                aFeaturesListOut.add("lnNumPep");
            }
        }
        
        if (mUseRt) {
            // retention time relative to the sample RT range
            double rt = RTTools.min2sec(aSample.getRtRange(1));
            vs.add(aQuery.getRtInSec() / rt);
            if (aFeaturesListOut != null) {
                aFeaturesListOut.add("RT");
            }
            // retention time diff
            vs.add((aAssignment.getCalcRtInSec() - aQuery.getRtInSec()) / rt);
            if (aFeaturesListOut != null) {
                aFeaturesListOut.add("dRT");
            }
        }
        
        // Unboxes into the primitive array that BasicInstance takes.
        double[] out = new double[vs.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = vs.get(i);
        }
        
        return out;
        
    }

    /**
     * Holds only a query and an assignment index. It builds the instance when the pool runs it,
     * without a feature-name list.
     */
    class InstanceTask implements Callable<BasicInstance> {
        private MsMsQuery mQuery = null;
        private int mAssignmentNr = 0;
        public InstanceTask(MsMsQuery aQuery, int aAssignmentNr) {
            mQuery = aQuery;
            mAssignmentNr = aAssignmentNr;
        }
        @Override
        public BasicInstance call() throws Exception {
            return createInstance(mQuery, mQuery.getAssignment(mAssignmentNr), mAssignmentNr, true, null);
        }
    }
    
    // compute retention times
    private void computeRt(Sample aSample) {
        
        // Refreshes the sample RT range first, because the RT features divide by it.
        SampleTools.updateRtRange(aSample);
        
        try {
            // Training points are only significant queries whose top assignment is not NA. The
            // fitted line is then applied to every non-NA assignment of every query.
            RTPredictor p = new RTPredictor(1);
            
            // collect observed and predicted RTs of significant assignments
            List<Double> rs = new ArrayList();  // real rt
            List<Double> ps = new ArrayList();  // predicted rt
            for (MsMsQuery q : aSample.getQueries()) {
                if (q != null && q.isSignificant()) {
                    MsMsAssignment a = q.getAssignment();
                    if (!a.isNA()) {
                        rs.add(q.getRtInSec());
                        ps.add(p.getRt(a.getSequence()));
                    }
                }
            }

            // fit observed vs predicted retention times
            double[] rsa = new double[rs.size()];
            double[] psa = new double[rs.size()];
            for (int i = 0; i < rs.size(); i++) {
                rsa[i] = rs.get(i);
                psa[i] = ps.get(i);
            }
            
            // The result is used as slope then intercept, so reg = [1.2, 30] maps a predicted 100
            // s to 150 s. Any exception in prediction or fitting is printed and stops calibration
            // where it occurred.
            double[] reg = new LS().regress(psa, rsa, true);
            
            // assign calibrated predicted retention times
            int cnt = 0;
            for (MsMsQuery q : aSample.getQueries()) {
                if (q != null) {
                    for (MsMsAssignment a : q.getAssignmentsList()) {
                        if (!a.isNA()) {
                            a.setCalcRtInSec(reg[0] * p.getRt(a.getSequence()) + reg[1]);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
}
