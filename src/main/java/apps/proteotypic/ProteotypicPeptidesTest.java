package apps.proteotypic;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.exp.io.ExpV1FileReader;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.proteotypic.ProteotypicPredictorConfig;
import ixvevo.system.MScanSystemTools;

/**
 * Application extracting a set of Proteotypic and Non-Proteotypic peptides for the test of a predictor.
 * Given an input experiment, it creates two sets of peptides (proteotypic and non-proteotypic)
 * and writes their features into a file.
 */
public class ProteotypicPeptidesTest {
    /** Allocated file formats names */
    public static final String[] FORMAT_STR = {"tsv", "csv", "arff"};
    /** TAB separated text file */
    public static final int FORMAT_TSV = 0;
    /** Comma separated text file */
    public static final int FORMAT_CSV = 1;
    /** Weka ARFF text file */
    public static final int FORMAT_ARFF = 2;

    /**
     * When true, probabilities are written but the TPR/TNR/ACC counters stay at zero.
     */
    boolean mTestProbabilities = false; // use the alternative probability mode, without counting correct predictions
    int mPosCounter = 0; // counter - number of correctly identified proteotypic peptides (after predictor)
    int mNegCounter = 0; // counter - number of correctly identified non-proteotypic peptides (after predictor)

    String mModelName = "sc"; // predictor model name
    int mOutFormat = FORMAT_TSV;

    // Digestion settings
    InSilicoDigestConfig mDigestConfig = null; // input digestion configuration

    // Predictor settings and instance
    ProteotypicPredictor mPredictor = null;
    ProteotypicPredictorConfig mPredictorConfig = null;
    double[] mPhRange = null;
    
    // Peptide and protein filter settings
    int mPeptideFilterMethod = DbEngineScoring.SCORE_QVALUE; // peptide filtering method
    /**
     * Used together with mPeptideFilterMethod by isSignificant.
     */
    double mPeptideFilterThreshold = 0.01; // acceptance rate for the significance calculation,
                                               // for example if FDR is used then 0.01 means 1%
    int mProteinMinPeptides = 2; // minimal number of significant peptides needed for identified protein
    double mProteinMinCoverage = 5.0; // minimal coverage needed for identified protein sequence
    
    /**
     * Creates a new instance of the application
     * @param fileName File name of the input experiment.
     */
    public ProteotypicPeptidesTest(String fileName) {
        Experiment experiment = null;
        try {
            experiment = readExperiment(fileName);
            if(experiment != null) {
                HashMap<String,MsMsPeptideHit> posPeptideSet = new HashMap<String,MsMsPeptideHit>();
                HashMap<String,MsMsPeptideHit> negPeptideSet = new HashMap<String,MsMsPeptideHit>();
                
                processExperiment(experiment, posPeptideSet, negPeptideSet);
                // The output is written next to the input, with the extension replaced by
                // "features." plus the format name.
                if(mPredictor != null) {
                    writeFeatures(MScanSystemTools.replaceExtension(fileName, "features." + FORMAT_STR[mOutFormat]), posPeptideSet, negPeptideSet);
                }
            }
        }
        catch(MScanException mse) {
            System.out.println("ERROR: " + mse.toString());
        }
    }

    /**
     * Runs two passes over the same protein list: the first fills posSet, the second fills negSet,
     * so the second pass can exclude every sequence already known to be positive.
     */
    private void processExperiment(Experiment experiment, HashMap<String,MsMsPeptideHit> posSet, HashMap<String,MsMsPeptideHit> negSet) {
        Sample sample = null;
        MassCalc tmpMass = null;

        // merge samples
        if(experiment.getSamplesCount() > 1) {
            // Samples are merged only when there are several, so protein and peptide lists come
            // from a single sample object either way.
            sample = SampleTools.mergeSamples("merged sample", experiment.getSamples(), null, 0, 0); // join samples
        } else {
            sample = experiment.getSample(0);
        }

        // digestion setup
        mDigestConfig = new InSilicoDigestConfig();
        // Length 6 to 60, unbounded mass, charges 2 and 3. The m/z range, enzyme, missed cleavages
        // and fixed PTMs come from the sample.
        mDigestConfig.mLengthRange = new int[]{6, 60}; // default request of the peptides from both databases positive and negative
        mDigestConfig.mMassRange = new double[]{0, Double.POSITIVE_INFINITY}; // default request of the peptides from both databases positive and negative
        mDigestConfig.setCharges(new int[]{2, 3});
        mDigestConfig.mMzRange = sample.getExpMzRange(true); // experimental m/z range
        mDigestConfig.setEnzyme(EnzymeMap.getEnzyme(sample.getHeader().getEnzymeName()));
        mDigestConfig.mMissedCleavages = sample.getHeader().getMissedCleavages();
        mDigestConfig.mFixedPTMs = sample.getHeader().getFixedPTMs();

        // fixed pI range for iTRAQ samples
        if(sample.getHeader().isITraq()) {
            // The pI window applies to positive and negative peptides alike because checkPeptide
            // tests it outside the fullCheck branch.
            mPhRange = new double[]{3.5, 4.5};
        }

        // predictor initialization
        try {
            // create predictor
            mPredictorConfig = new ProteotypicPredictorConfig(mModelName);
            // update the calculator for new parameters
            tmpMass = new MassCalc();
            tmpMass.setFixedMods(mDigestConfig.mFixedPTMs);
            // The calculator gets the same fixed PTMs as the digestion config before it is stored
            // in the predictor features.
            mPredictorConfig.getFeatures().setFeatureValue(27, tmpMass);
            mPredictor = new ProteotypicPredictor(mPredictorConfig);
        } catch(MScanException mse) {
            System.out.println("ERROR: " + mse.toString());
            return;
        }

        // for each observed protein get all real peptides from the experiment
        Vector proteins = sample.getProteinsList();
        // extract all significant peptides belonging to the protein in the loaded experiment
        MsMsProteinHit protHit = null;
        MsMsPeptideHit pepHit = null;
        Iterator itPep = null;
        Protein refProtein = null;
        boolean proteinContainsPositive = false;
        HashMap<Object,MsMsProteinHit> proteinsWithPositiveData = new HashMap<Object,MsMsProteinHit>();

        // extract positive list of peptides
        for(int i = 0; i < proteins.size(); i++) {
            protHit = (MsMsProteinHit)proteins.get(i);

            proteinContainsPositive = false;
            refProtein = experiment.getProteinInfo(protHit.getId());
            if(checkProtein(protHit, refProtein)) {
                itPep = protHit.getPeptidesIterator();
                while(itPep.hasNext()) {
                    pepHit = (MsMsPeptideHit)((Map.Entry)itPep.next()).getValue();
                    if(!checkPeptide(pepHit, refProtein, true)) {
                        continue;
                    }
                    
                    proteinContainsPositive = true;

                    // add peptide to the positive set
                    pepHit = new MsMsPeptideHit(pepHit.getSequence(true));
                    pepHit.addProtein(protHit);
                    posSet.put(pepHit.getSequenceKey(), pepHit);
                }

                if(proteinContainsPositive) {
                    // end of the list, add protein to the accepted protein list
                    proteinsWithPositiveData.put(protHit.getId(), protHit);
                }
            }
        }

        System.out.println(proteins.size() + " " + proteinsWithPositiveData.size());

        // extract negative list of peptides
        for(int i = 0; i < proteins.size(); i++) {
            protHit = (MsMsProteinHit)proteins.get(i);
            refProtein = experiment.getProteinInfo(protHit.getId());

            // Uses the same protein filter as the first pass, so a protein with positives also
            // passes here.
            if(!checkProtein(protHit, refProtein)) {
                continue;
            }

            // analyze only proteins with significant peptides
            if(proteinsWithPositiveData.get(protHit.getId()) == null) {
                continue;
            }

            // digest and check for all possibly occurring peptides
            Vector<MsMsPeptideHit> dbPeptides = digestProtein(refProtein);

            for(int j = 0; j < dbPeptides.size(); j++) {
                // The digested hit is wrapped in a new hit before the protein is attached to it.
                pepHit = new MsMsPeptideHit(dbPeptides.get(j));
                pepHit.addProtein(protHit);

                // With fullCheck false, only the pI window can reject a digested peptide;
                // significance, modification, specificity and missed-cleavage checks apply to
                // observed peptides alone.
                if(!checkPeptide(pepHit, refProtein, false)) {
                    // it is not valid negative peptide, skip
                    continue;
                }

                // look for the peptide in the significant peptides set
                if(posSet.get(pepHit.getSequenceKey()) == null) {
                    // not found add to the negative set
                    negSet.put(pepHit.getSequenceKey(), pepHit);
                }
            }
        }
        
    }

    /**
     * Accepts a peptide. fullCheck adds the significance, unmodified, enzyme-specific and
     * missed-cleavage limits to the pI window.
     */
    private boolean checkPeptide(MsMsPeptideHit pepHit, Protein protein, boolean fullCheck) {
        if(fullCheck) {
            if(!pepHit.isSignificant(mPeptideFilterMethod, mPeptideFilterThreshold)) {
                return false;
            }

            if(pepHit.isModified()) {
                return false;
            }

            if(!pepHit.isSpecific(mDigestConfig.getEnzyme(), protein.getSequence())) {
                return false;
            }

            // Observed peptides with more missed cleavages than the sample header allows are
            // dropped.
            if(pepHit.getMissedCleavagesCount(mDigestConfig.getEnzyme()) > mDigestConfig.mMissedCleavages) {
                return false;
            }

        }

        if(mPhRange != null) {
            double peptidePI = AminoAcidFeatures.getPi(pepHit.getSequence(), null);
            if((peptidePI < mPhRange[0]) || (peptidePI > mPhRange[1])) {
                return false; // PI for this peptide is out of the supplied experiment iTRAQ range
            }
        }

        return true; // peptide accepted
    }

    /**
     * Rejects NA hits and proteins without a reference sequence. A threshold of zero turns off its
     * peptide-count or coverage limit.
     */
    private boolean checkProtein(MsMsProteinHit protHit, Protein refProtein) {
        if(protHit.isNA()) {
            return false;
        }

        // reference protein must have a sequence
        if((refProtein == null) || (!refProtein.hasSequence())) {
            return false;
        }

        // number of peptides
        if(mProteinMinPeptides != 0) {
            if(protHit.getPeptidesCount() < mProteinMinPeptides) {
                return false; // check for the number of peptides
            }
        }

        // coverage
        if(mProteinMinCoverage != 0.0) {
            // Coverage is compared as a percentage, so the default 5.0 means 5 % of the reference
            // sequence.
            if(AminoAcidSequenceTools.getCoveragePercent(refProtein.getSequence(), protHit.getPeptides()) < mProteinMinCoverage) {
                return false; // check for the coverage
            }
        }

        // protein was accepted
        return true;
    }

    /**
     * Digests one reference protein with mDigestConfig. Returns null when the digest gives no map.
     */
    private Vector<MsMsPeptideHit> digestProtein(Protein protein) {
        MsMsProteinHit dbProteinHit = null;
        HashMap<String,MsMsPeptideHit> posPeptides = null;

        // register sequence to protein
        dbProteinHit = new MsMsProteinHit(protein.getId());
        dbProteinHit.setSequence(protein.getSequence());
        // digest
        posPeptides = InSilicoDigest.digestProtein(dbProteinHit, mDigestConfig);

        if(posPeptides != null) {
            return new Vector<MsMsPeptideHit>(posPeptides.values());
        }

        return null;
    }
    
    /**
     * Calculate features from positive and negative peptide sets and store them into a text file.
     * @param fileName The output text file.
     * @param posSet All peptides found as proteotypic.
     * @param negSet All peptides found as non-proteotypic.
     */
    private void writeFeatures(String fileName, HashMap<String,MsMsPeptideHit> posSet, HashMap<String,MsMsPeptideHit> negSet) {
        BufferedWriter finalResultsWriter = null;
        Map.Entry entry = null;
        MsMsPeptideHit peptide = null;
        double[] features = null;
        double prob = 0;
        String[] names = null;

        System.out.println("Writing out file: " + fileName + " (" + posSet.size() + " positive peptides, " + negSet.size() + " negative peptides)");
        try {
            // create filewriter
            finalResultsWriter = new BufferedWriter(new FileWriter(fileName));

            // fill in names
            names = mPredictorConfig.getFeatures().getFeatureNames();
            // format data
            if(mOutFormat != FORMAT_ARFF) {
                // Every format other than ARFF goes through the text writer, which uses TSV unless
                // CSV is selected.
                writeTextHeader(finalResultsWriter, names, mOutFormat);
            }
            else {
                writeArffHeader(finalResultsWriter, names);
            }

            // positive peptides
            Iterator it = posSet.entrySet().iterator();
            while(it.hasNext()) {
                entry = (Map.Entry)it.next();
                peptide = (MsMsPeptideHit)entry.getValue();

                // Features are computed from the plain sequence, while the probability uses
                // getSequence(true).
                features = AminoAcidFeatures.getProperties(peptide.getSequence(), mPredictorConfig.getFeatures());
                mPredictor.normalizeValues(features);

                // Mode 2 is used only when mTestProbabilities is set, and then neither counter
                // changes. With the default false, mode 0 drives both counters.
                if(mTestProbabilities) {
                    prob = mPredictor.getProbability(peptide.getSequence(true), 2);
                }
                else {
                    prob = mPredictor.getProbability(peptide.getSequence(true), 0);
                    // The compound assignment narrows the double sum back to int, so any
                    // fractional part of prob is dropped.
                    mPosCounter += prob;
                }

                if(mOutFormat != FORMAT_ARFF) {
                    writeTextData(finalResultsWriter, peptide.getSequence(), features, prob, true, mOutFormat); // peptide is positive
                }
                else {
                    writeArffData(finalResultsWriter, peptide.getSequence(), features, true); // peptide is positive
                }
            }

            // negative peptides
            it = negSet.entrySet().iterator();
            while(it.hasNext()) {
                entry = (Map.Entry)it.next();
                peptide = (MsMsPeptideHit)entry.getValue();

                features = AminoAcidFeatures.getProperties(peptide.getSequence(), mPredictorConfig.getFeatures());
                mPredictor.normalizeValues(features);

                if(mTestProbabilities) {
                    prob = mPredictor.getProbability(peptide.getSequence(true), 2);
                }
                else {
                    prob = mPredictor.getProbability(peptide.getSequence(true), 0);
                    // For prob 0 the counter rises by 1; for prob 1 it is unchanged.
                    mNegCounter -= (prob - 1); // identified as positive is neg - 1
                }

                if(mOutFormat != FORMAT_ARFF) {
                    writeTextData(finalResultsWriter, peptide.getSequence(), features, prob, false, mOutFormat); // peptide is negative
                }
                else {
                    writeArffData(finalResultsWriter, peptide.getSequence(), features, false); // peptide is negative
                }
            }

            // Rates use the set sizes as denominators. An empty set gives 0.0/0.0, which is NaN
            // for TPR or TNR.
            double TPR = (double)mPosCounter / (double)posSet.size();
            double TNR = (double)mNegCounter / (double)negSet.size();
            double ACC = (double)(mPosCounter + mNegCounter) / (double)(posSet.size() + negSet.size());
            System.out.println(TPR);
            System.out.println(TNR);
            System.out.println(ACC);

            finalResultsWriter.close();
        }
        catch(java.io.IOException ioe) {
            System.out.println("Error while writing file.");
            if(finalResultsWriter != null) {
                try {
                    finalResultsWriter.close();
                }
                catch(java.io.IOException ioe2) {
                }
            }
        }

        System.out.println("Done.");
    }

    private void writeArffHeader(BufferedWriter writer, String names[]) throws IOException {
        StringBuffer line = null;

        // relation
        line = new StringBuffer("@RELATION Proteotypic");
        writer.write(line.toString());
        writer.newLine();
        writer.newLine();

        // attributes
        for(int i = 0; i < names.length; i++) {
            line = new StringBuffer("@ATTRIBUTE \"");
            line.append(names[i]);
            line.append("\" NUMERIC");
            writer.write(line.toString());
            writer.newLine();
        }

        // class
        line = new StringBuffer("@ATTRIBUTE \"class\" {'POS','NEG'}");
        writer.write(line.toString());
        writer.newLine();

        writer.newLine();
    }

    /**
     * The sequence argument is not written. Each row holds the features rounded by toPrecision(…,
     * 5), then 'POS' or 'NEG'.
     */
    private void writeArffData(BufferedWriter writer, String sequence, double[] features, boolean positive) throws IOException {
        StringBuffer line = null;

        line = new StringBuffer("");

        // parameters
        for(int i = 0; i < features.length; i++) {
            if(i != 0) {
                line.append(",");
            }
            line.append(MathFun.toPrecision(features[i], 5));
        }
        
        // class
        line.append(",");
        line.append((positive ? "'POS'" : "'NEG'")); // peptide is Proteotypic

        writer.write(line.toString());
        writer.newLine();
    }
    
    private void writeTextHeader(BufferedWriter writer, String names[], int format) throws IOException {
        StringBuffer line = null;
        // The separator is kept as an int and cast to char on every append; without the cast the
        // numeric code would be appended.
        int sepChar = -1;

        // resolve separator
        if(format == FORMAT_CSV) {
            sepChar = ',';
        }
        else { // default TSV
            sepChar = '\t';
        }

        line = new StringBuffer("Sequence");
        line.append((char)sepChar);
        line.append("POS_NEG");
        for(int i = 0; i < names.length; i++) {
            line.append((char)sepChar);
            line.append(names[i]);
        }
        line.append((char)sepChar);
        line.append("RESULT");
        writer.write(line.toString());
        writer.newLine();
    }

    private void writeTextData(BufferedWriter writer, String sequence, double[] features, double result, boolean positive, int format) throws IOException {
        StringBuffer line = null;
        int sepChar = -1;

        // resolve separator
        if(format == FORMAT_CSV) {
            sepChar = ',';
        }
        else { // default TSV
            sepChar = '\t';
        }

        line = new StringBuffer(sequence);
        line.append((char)sepChar);
        // The label column holds 1 for positive and 0 for negative, placed before the features.
        line.append((positive ? "1" : "0")); // peptide is Proteotypic
        for(int i = 0; i < features.length; i++) {
            line.append((char)sepChar);
            line.append(MathFun.toPrecision(features[i], 5));
        }
        line.append((char)sepChar);
        // Unlike the features, the result is appended without rounding.
        line.append(result);
        writer.write(line.toString());
        writer.newLine();
    }
        
    private Experiment readExperiment(String fileName) throws MScanException {
        System.out.println("Reading experiment file: " + fileName);
        ExpV1FileReader fileReader = new ExpV1FileReader(fileName);
        fileReader.readFile();
        
        return fileReader.getExperiment();
    }
        
    /**
     * Main application entry point.
     * @param args Command line arguments; the first one is the input experiment file name.
     */
    public static void main(String[] args) {
        // create program instance
        if((args != null) && (args.length > 0)) {
            // Only the first argument is used. Without arguments nothing runs.
            new ProteotypicPeptidesTest(args[0]);
        }
    }
}
