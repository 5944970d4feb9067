package ixvevo.ms.fdr.ml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javalibsvm.classification.CrossValidation;
import javalibsvm.classification.SVMClassifier;
import javalibsvm.dataset.BasicDataset;
import javalibsvm.dataset.BasicInstance;
import javalibsvm.dataset.Dataset;
import javalibsvm.dataset.DatasetTools;

import ixvevo.arrays.ArrayTools;
import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.math.stats.regression.LS;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ms.rt.RTTools;
import ixvevo.ui.MScanAppFrame;

/**
 * Boosting loop that splits each sample's queries into folds, scores each fold with an SVM trained
 * on the other folds, and then merges the fold scores back into one per-assignment array before
 * recomputing q-values.
 */
public final class FdrMlWorkerSVM_ORG extends FdrMlWorker
{
    private FdrMlConfigSVM mSvmConfig;
    /**
     * Stays null if creating it in the constructor throws; it is read only for queries that carry
     * a spectrum.
     */
    private MsMsSpectrumQuality mQLT = null;

    public FdrMlWorkerSVM_ORG(MScanAppFrame parent, Sample[] samples, FdrConfig fdrConfig)
    {
        super(parent, samples, fdrConfig);
        this.mSamples = samples;
        // The ML config must be an FdrMlConfigSVM, otherwise this cast throws ClassCastException.
        mSvmConfig = (FdrMlConfigSVM) fdrConfig.getMlConfig();

        try
        {
            mQLT = new MsMsSpectrumQuality(MsMsSpectrumQuality.getShortName(MsMsSpectrumQuality.
                    getFullName("orbitrap.itraq.20.15")), 0.999);
        }
        catch (MScanException e)
        {
            // The error is only printed and construction continues.
            e.printStackTrace();
        }
    }

    /**
     * Returns the q-values from the last boosting iteration, or null when the configured iteration
     * count is zero. Fold splitting always uses seed 111, so every iteration sees the same folds.
     */
    @Override
    protected double[][] optimizeSampleQValues(Sample sample, MsMsQuery[] querys)
    {
        double[][] qValues = null;

        // Main iterations.
        for(int iterNum = 0; iterNum<mSvmConfig.getIterations(); iterNum++)
        {
            updateProgressArea("\n  -----------------------------------------------------------------------\n" +
                               "  Boosting iteration: " + (iterNum+1) + "/" + mSvmConfig.getIterations());

            // Divide data set on mSvmConfig.getModels() number of equally distributed models.
            // One model will be used for classification and others for training.
            int[][] offsets = new int[mSvmConfig.getModels()][];
            long start = System.currentTimeMillis();
            // offsets[f][k] receives where the assignments of query k of fold f start in the flat
            // score array over the original query order.
            MsMsQuery[][] foldQuerys = foldsQueries(querys, offsets, mSvmConfig.getModels());
            System.out.println("Fold queries time: " + (System.currentTimeMillis() - start));

            // Computer SVM scores for each of the models.
            double[][] svmScores = new double[mSvmConfig.getModels()][];
            int numQueries = 0;
            // Sums the fold sizes, which together hold every input query exactly once.
            for(int i = 0; i<foldQuerys.length; i++) numQueries += foldQuerys[i].length;
            for(int modelNum = 0; modelNum < mSvmConfig.getModels(); modelNum++)
            {
                // Get spectra for classification.
                MsMsQuery[] classifyQuerys = foldQuerys[modelNum];

                // Get spectra for training.
                MsMsQuery[] trainQuerys = null;
                // With a single model there is nothing to hold out, so the same queries are both
                // trained on and classified.
                if(mSvmConfig.getModels() > 1)
                {
                    // Training set is the concatenation of all other folds, in fold order.
                    trainQuerys = new MsMsQuery[numQueries-classifyQuerys.length];
                    for(int trainIndex = 0, queryIndex = 0; trainIndex < mSvmConfig.getModels(); trainIndex++)
                    {
                        if(trainIndex != modelNum)
                        {
                            System.arraycopy(foldQuerys[trainIndex], 0, trainQuerys, queryIndex, foldQuerys[trainIndex].length);
                            queryIndex += foldQuerys[trainIndex].length;
                        }
                    }
                }
                else
                {
                    trainQuerys = classifyQuerys;
                }

                // Compute scores.
                String message = "\n  -----------------------------------------------------------------------\n" +
                        "  Model number: " + (modelNum+1) + "\n";
                updateProgressArea(message +
                                   "  num queries " + numQueries + ", " +
                                   "fold queries " + foldQuerys[modelNum].length + ", " +
                                   "classify queries " + classifyQuerys.length + ", " +
                                   "train queries " + trainQuerys.length);
                svmScores[modelNum] = computeSvmScores(sample, classifyQuerys, trainQuerys, iterNum, modelNum);
                // The increments add up to 100 over all samples, iterations and models; for
                // example 2 samples, 3 iterations and 3 models give 100/18, about 5.56 per model.
                incrementProgress(100.0 / (mSamples.length*mSvmConfig.getIterations()*mSvmConfig.getModels()));
            }

            // Normalize scores if necessary.
            if(mSvmConfig.getModels() > 1)
            {
                // Rescales each fold's scores so that the median hit score maps to -1 and the
                // average score at the q-value closest to 0.01 maps to 0. This keeps scores from
                // separately trained models comparable before they are merged.
                for(int testModel = 0; testModel < mSvmConfig.getModels(); testModel++)
                {
                    double[] scores = new double[svmScores[testModel].length];
                    System.arraycopy(svmScores[testModel], 0, scores, 0, svmScores[testModel].length);
                    // Row 3 is used as q-values, row 4 as a flag where 1 selects scores for the
                    // median, and row 5 as the scores.
                    double[][] qValuesTest = FdrTools.computeQValues(foldQuerys[testModel], scores, mConfig, null, 0);
                    int sameQValueCount;

                    // Get all scores that corresponds to the qValue nearest to 0.01 and those that have the same qValues.
                    double abs_dqValue[] = new double[svmScores[testModel].length];
                    System.arraycopy(qValuesTest[FdrTools.ROW_QVALUE], 0, abs_dqValue, 0, svmScores[testModel].length);
                    // Each entry becomes the distance of its q-value from 0.01.
                    for(int i =0; i<abs_dqValue.length; abs_dqValue[i]=Math.abs(abs_dqValue[i]-0.01), i++);

                    List<Double> scoresList = java.util.Arrays.asList(ArrayTools.toObject(qValuesTest[FdrTools.ROW_SCORE]));
                    ArrayList<Double> scoresArray = new ArrayList<Double>(scoresList);
                    // Orders the scores by their distance from 0.01, closest first. indexOf
                    // returns the first equal score, so duplicate scores all take the distance of
                    // the first occurrence.
                    scoresArray.sort(Comparator.comparing(v -> abs_dqValue[scoresList.indexOf(v)]));

                    // Find all scores of all target hits that have the same q-values.
                    Arrays.sort(abs_dqValue);
                    double expected = abs_dqValue[0];
                    int i = 1;
                    // TODO correct double comparison
                    while(i < abs_dqValue.length && abs_dqValue[i] == expected) i++;
                    // Number of entries tied at the smallest distance, compared with exact double
                    // equality.
                    sameQValueCount = i;

                    // Compute the average score of all hits with the same q-value.
                    double scoreAvg = scoresArray.get(0);
                    for(int j = 1; j < sameQValueCount; j++)
                    {
                        scoreAvg += scoresArray.get(j);
                    }
                    // For example, three tied scores 2.0, 2.4 and 2.2 give an average of 2.2.
                    scoreAvg = scoreAvg / (double) sameQValueCount;

                    // Get median of the posterior distribution (target hits).
                    List<Double> hitsList = new ArrayList<>();
                    for(i = 0; i < svmScores[testModel].length; i++)
                    {
                        if(qValuesTest[FdrTools.ROW_DECOY][i] == FdrTools.IS_DECOY)
                        {
                            hitsList.add(qValuesTest[FdrTools.ROW_SCORE][i]);
                        }
                    }
                    double[] hits = new double[hitsList.size()];
                    for(i = 0; i<hits.length; hits[i]=hitsList.get(i), i++);
                    Arrays.sort(hits);
                    double hitsMedian;
                    // For example, sorted hits {1, 3, 5, 7} give (3 + 5) / 2 = 4.
                    if( hits.length % 2 == 0)
                        hitsMedian = (hits[hits.length/2] + hits[hits.length/2 - 1])/2.0f;
                    else
                        hitsMedian = hits[hits.length/2];

                    // Normalize the SVM scores.
                    for(i = 0; i < svmScores[testModel].length; i++)
                    {
                        // For example, median 0.5, average 1.5 and score 2.5 give (2.0 / 1.0) - 1
                        // = 1.0.
                        svmScores[testModel][i] = (svmScores[testModel][i] - hitsMedian) / (scoreAvg - hitsMedian) - 1.0f;
                    }
                }
            }

            // Compose a combined svm score result array.
            int totallen = 0;
            for(int i = 0; i < mSvmConfig.getModels(); i++) totallen += svmScores[i].length;
            double[] svmScore = new double[totallen];
            // Writes each query's block of scores back at its original offset, so svmScore lines
            // up with the assignment order of querys and not with the shuffled fold order.
            for(int model = 0; model < mSvmConfig.getModels(); model++)
            {
                MsMsQuery[] querysTest = foldQuerys[model];
                int queryNum_ = 0;      // Position inside the fold.
                int assignmNum_ = 0;    // Position inside the fold scores.
                for(MsMsQuery queryTest : querysTest)
                {
                    int count = queryTest.getAssignmentsCount();
                    int offset = offsets[model][queryNum_];
                    for(int i = 0; i < count; i++)
                    {
                        svmScore[offset + i] = svmScores[model][assignmNum_];
                        assignmNum_++;
                    }
                    queryNum_++;
                }
            }

            // Compute new scores.
            updateProgressArea("\n  -----------------------------------------------------------------------\n");
            // Only the final iteration passes this worker to computeQValues; earlier iterations
            // pass null.
            qValues = FdrTools.computeQValues(querys, svmScore, mConfig,
                                              iterNum == mSvmConfig.getIterations()-1 ? this : null,
                                              0);
        }

        return qValues;
    }

    /**
     * Randomly divide querys into folds of (nearly) equal size.
     *
     * @param querys     original MS query data set.
     * @param offsets    will receive query offset for each fold.
     * @param folds      number of folds.
     * @return array of query folds.
     */
    private MsMsQuery[][] foldsQueries(MsMsQuery[] querys, int[][] offsets, int folds)
    {
        Vector<MsMsQuery> qvec = new Vector<MsMsQuery>();
        ArrayList<Integer> offsetsList = new ArrayList<Integer>();
        offsetsList.add(0);
        for(MsMsQuery query : querys)
        {
            // Folds hold new MsMsQuery objects built from the inputs, not the input references.
            qvec.add(new MsMsQuery(query));
            // Prefix sums of assignment counts; for example counts 2, 3, 1 give offsets 0, 2, 5,
            // 6.
            offsetsList.add(offsetsList.get(offsetsList.size() - 1) + query.getAssignmentsCount());
        }
        // Drops the trailing total (6 in the example), leaving one offset per query.
        offsetsList.remove(offsetsList.size()-1);
        // Fixed seed, so the same input always gives the same split.
        Random rand = new Random(111);

        // For example, 10 queries in 3 folds give 4 slots per fold. The first three rounds deal 9
        // queries, the last round gives the 10th to fold 0 and trims folds 1 and 2, so the fold
        // sizes are 4, 3 and 3.
        int foldQueryCount = (int) Math.ceil((double)qvec.size() / folds);
        MsMsQuery[][] foldQuerys = new MsMsQuery[folds][foldQueryCount];
        for(int i = 0; i<folds; i++) offsets[i] = new int[foldQueryCount];
        // Round robin: each round gives one random query to each fold in turn. Queries can run out
        // only in the last round, so a fold is trimmed at most once.
        for(int i = 0; i < foldQueryCount; i++)
        {
            for(int j = 0; j < folds; j++)
            {
                if(qvec.size() > 0)
                {
                    int position = rand.nextInt(qvec.size());
                    foldQuerys[j][i] = qvec.remove(position);
                    // Removing the same position from both lists keeps each query paired with its
                    // offset.
                    offsets[j][i] = offsetsList.remove(position);
                }
                else
                {
                    // This can happen when queries number if not dividable to X folds. In this case we trim the folds.
                    MsMsQuery[] temp = new MsMsQuery[foldQueryCount-1];
                    System.arraycopy(foldQuerys[j], 0, temp, 0, foldQueryCount-1);
                    foldQuerys[j] = temp;

                    int[] temp2 = new int[foldQueryCount-1];
                    System.arraycopy(offsets[j], 0, temp2, 0, foldQueryCount-1);
                    offsets[j] = temp2;
                }
            }
        }

        return foldQuerys;
    }

    /**
     * SVM classification: build model on train querys and classify not
     * training query set.
     *
     * @param sample       sample.
     * @param querys       querys to classify.
     * @param trainQuerys  querys used for training.
     * @param iterNum      boosting iteration number.
     * @param modelNum     model number.
     * @return new classification scores.
     */
    private double[] computeSvmScores(Sample sample, MsMsQuery[] querys, MsMsQuery[] trainQuerys, int iterNum, int modelNum)
    {
        // Build folders and file name for all SVM data saving operations.
        // Example: .//data//boost_1_fold_2_q_0.01
        String fileName = ".//data//boost_"+(iterNum+1)+"_fold_"+(modelNum+1)+"_q_"+
                          String.valueOf(mSvmConfig.getQValueThreshold());

        // Build the train data set.
        BasicDataset train = createTrainDataset(sample, trainQuerys);

        // Print some info on data set and save data set.
        datasetInfo(train);
        if(mSvmConfig.isSaveData())
        {
            saveDataset(train, fileName+"_train.txt");
            savePercolatorDataset(train, fileName+"_percolator.txt");
        }

        // Normalize data.
        double[][] ds = DatasetTools.normalizeMinMax(train);

        // Select SVM parameters.
        double c;
        double cneg_pos;
        double gamma;
        if (mSvmConfig.isOptimize())
        {
            // Auto optimization of SVM parameters.
            int pos = optimParameters(train, ds, modelNum);
            double[] gammas;
            if(mSvmConfig.getKernel() == 0)
                gammas = new double[] { 1.0 };                      // gamma will not be used.
            else
                gammas = mSvmConfig.getGamma();
            // Decodes the flat grid index from optimParameters, where gamma is the outer index and
            // cneg_pos the inner one. For example, with 3 C values and 2 Cneg_pos values, pos 7
            // gives gamma index 1, C index 0 and Cneg_pos index 1.
            c       = mSvmConfig.getC()[(pos % (mSvmConfig.getC().length*mSvmConfig.getCneg_pos().length))/mSvmConfig.getCneg_pos().length];
            cneg_pos    = mSvmConfig.getCneg_pos()[pos % mSvmConfig.getCneg_pos().length];
            gamma   = gammas[pos / (mSvmConfig.getC().length*mSvmConfig.getCneg_pos().length)];
        }
        else
        {
            // Fixed SVM parameters.
            c       = 10;
            cneg_pos    = 3;
            gamma   = 10;           // NOTE: used only with RBF kernels.
        }

        // Build a classifier with some pre-computer parameters for the train data set.
        SVMClassifier classifier = new SVMClassifier();
        classifier.addDataTransformation(1, ds);
        // Class -1 (decoys in the training set) is weighted by cneg_pos relative to class 1
        // (targets).
        classifier.setSVMParameters(mSvmConfig.getKernel(), gamma, c, new int[] {1, -1}, new double[] {1, cneg_pos}, mSvmConfig.getProbabilityCount());

        // Build a model.
        classifier.buildClassifier(train);
        if(mSvmConfig.isSaveModel()) saveModel(classifier, fileName);

        // Compute and assign new classification scores.
        double[] newScores = new double[mConfig.isOnlyFirst() ? FdrTools.getAssignedQueriesCount(querys) : DbEngineScoring.getAssignmentsCount(querys)];
        MathFun.set(newScores, Double.NEGATIVE_INFINITY);
        int assignmentNr = 0;
        for(MsMsQuery query : querys)
        {
            for(MsMsAssignment assignment : query.getAssignmentsList())
            {
                if (!assignment.isNA())
                {
                    // Compute score(s).
                    BasicInstance instance = new BasicInstance(getValues(sample, query, assignment, null));
                    classifier.transform(instance);
                    newScores[assignmentNr] = classifier.classify(instance).getScore(0);
                }

                assignmentNr++;
            }
        }

        return newScores;
    }

    /**
     * Set data set for training.
     *
     * @param sample
     * @param querys
     * @return data set for training.
     */
    private BasicDataset createTrainDataset(Sample sample, MsMsQuery[] querys)
    {
        BasicDataset train = new BasicDataset();
        ArrayList<String> featuresNames = new ArrayList<String>();   // Filled only once.
        for (MsMsQuery query : querys)
        {
            int assignmentCount = 0;
            for(MsMsAssignment assignment : query.getAssignmentsList())
            {
                if (!assignment.isNA())
                {
                    int decoy = assignment.isDecoy();
                    if ((decoy == FdrTools.IS_DECOY) ||
                        (decoy == FdrTools.IS_TARGET && assignment.getQValue() <= mSvmConfig.getQValueThreshold()))
                    {
                        // The ID has the form q<nr>a<index>#<sequence>#<first protein id>. The
                        // index also counts NA assignments. PercolatorInFileWriter splits this
                        // string on '#'.
                        String idStr =	"q" + query.getNr() + "a" + assignmentCount + "#" +						// Spectrum ID.
                                        assignment.getSequence() + "#" +									// Peptide.
                                        assignment.getProteinHits().get(0).getId();			// First protein hit.
                        // Feature names are collected only from the first instance added, while
                        // the list is still empty.
                        train.add(new BasicInstance(idStr, getValues(sample, query, assignment, featuresNames.size()==0?featuresNames:null),
                                                                        decoy==FdrTools.IS_DECOY ? -1: 1));
                    }
                }

                assignmentCount++;
            }
        }
        train.setFeaturesNames(featuresNames);

        return train;
    }

    /**
     * Grid search over gamma, C and Cneg_pos by cross-validation. Returns the flat index of the
     * combination that accepts the most target hits, with gamma as the outer index and Cneg_pos as
     * the inner one.
     */
    private int optimParameters(Dataset trainDataset, double[][] normalizedData, int model)
    {
        double gammaArray[];
        double cArray[] =       mSvmConfig.getC();
        double cneg_posArray[]= mSvmConfig.getCneg_pos();

        if(mSvmConfig.getKernel() == 0)         // Linear kernel does not use gamma parameter.
            gammaArray = new double[] { 1.0 };
        else
            gammaArray = mSvmConfig.getGamma();

        int tabSize = gammaArray.length * cArray.length * cneg_posArray.length;
        int table[] = new int[tabSize];

        // Optimization based on cross validation.
        if(mSvmConfig.getCVFolds() == 1) mSvmConfig.setOptimizeIter(1);         // Once is enough.
        for(int j=0; j<mSvmConfig.getOptimizeIter(); j++)
        {
            int i = 0;
            for(double gamma : gammaArray)
            {
                for(double c : cArray)
                {
                    for(double cneg_pos : cneg_posArray)
                    {
                        if(mSvmConfig.getKernel() == 2)
                        {
                            updateProgressArea("\nSVM parameters (model "+(model+1)+", opt. iter. "+(j+1)+"): " +
                                    "gamma = " + gamma + ", C = " + c + ", Cneg_pos = " + cneg_pos);
                        }
                        else
                        {
                        	updateProgressArea("\nSVM parameters (model "+(model+1)+", opt. iter. "+(j+1)+"): " +
                                               "C = " + c + ", Cneg_pos = " + cneg_pos);
                        }

                        // Create and store SVM classifier for future use.
                        List cs = new ArrayList<>();
                        // Each cross-validation fold gets its own classifier instance.
                        for(int foldNr = 0; foldNr < mSvmConfig.getCVFolds(); foldNr++)
                        {
                            SVMClassifier currentClassifier = new SVMClassifier();

                            // Add wrapper data transformation object.
                            currentClassifier.addDataTransformation(1, normalizedData);

                            // Add also SVM parameters.
                            int    classesArray[] = {1, -1};
                            double posnegArray[]   = {1, cneg_pos};
                            currentClassifier.setSVMParameters(mSvmConfig.getKernel(), gamma, c, classesArray, posnegArray, mSvmConfig.getProbabilityCount());

                            cs.add(currentClassifier);
                        }

                        // Run cross-validation with the given SVM parameters.
                        CrossValidation cv = new CrossValidation(cs);
                        // The seed depends only on the optimization iteration, so all parameter
                        // combinations in one iteration are compared on the same split. Iteration
                        // 0 uses seed 0.
                        double[] scores = cv.crossValidation(trainDataset, mSvmConfig.getCVFolds(), new Random(111 * j), true).getScores(0);

                        // Compute q-values.
                        int[] labels = new int[trainDataset.size()];
                        for (int h = 0; h < trainDataset.size(); h++)
                        {
                            // Class 1 (target) becomes label 0; any other class becomes 1.
                            labels[h] = trainDataset.getInstance(h).getClassValue().equals(1) ? FdrTools.IS_TARGET : FdrTools.IS_DECOY;
                        }
                        double[] qValues1 = FdrTools.computeQValues(scores, labels, mConfig);

                        // Compute the number of accepted target hits based on the given q-value.
                        int accepted = 0;
                        for (int k = 0; k < qValues1.length; k++)
                        {
                            // Only targets with a q-value strictly below the optimization
                            // threshold count.
                            if (qValues1[k] < mSvmConfig.getQValueOptimization() && labels[k] == FdrTools.IS_TARGET)
                            {
                                accepted++;
                            }
                        }
                        table[i] += accepted;
                        i++;
                    }
                }
            }
        }

        // Normalize using optimization iteration.
        for(int f = 0; f < table.length; f++)
            table[f] = table[f] / mSvmConfig.getOptimizeIter();

        // Return the best result parameters number.
        int pos = 0;
        for(int f = 0; f < table.length; f++)
        {
            // Strict comparison, so ties keep the earliest combination. An empty grid returns 0.
            pos = (table[f] > table[pos]) ? f : pos;
        }
        return pos;
    }

    /**
     * Feature order must match the names added to values_desc. The count varies: the enzyme
     * features need a non-null enzyme not named "None", enzN and enzC need a semispecific enzyme,
     * and the last three need a spectrum, with spQual also needing the quality model.
     */
    private double[] getValues(Sample sample, MsMsQuery query, MsMsAssignment assignment, ArrayList<String> values_desc)
    {
        ArrayList<Double> result = new ArrayList<>();

        // 1) mass
        result.add(query.getMass());
        if(values_desc != null)
            values_desc.add("mass");
        // 2) dM: difference between query mass and calculated peptide mass
        result.add(MassTools.getDelta(query.getMass(), assignment.getCalcMass()));
        if(values_desc != null)
        	values_desc.add("dM[Da]");
        // 3) absdM: absdM = abs(dM)
        result.add(Math.abs(MassTools.getDelta(query.getMass(), assignment.getCalcMass())));
        if(values_desc != null)
        	values_desc.add("absdM[Da]");
        // 4) charge
        result.add((double) query.getCharge());
        if(values_desc != null)
            values_desc.add("charge");
        // 5) pepLen: peptide length
        result.add((double) assignment.getSequenceLength());
        if(values_desc != null)
        	values_desc.add("pepLen");
        // 6) lnNumSP: natural logarithm of a number of candidate peptides for the given query
        result.add(Math.log(query.getCandidatesCount()));
        if(values_desc != null)
        	values_desc.add("lnNumSP");
        // 7) score: search engine score
        result.add(assignment.getScore());
        if(values_desc != null)
        	values_desc.add("score");
        // 8) delta_score: score delta divided by score
        if(assignment.getScore() != 0)
            result.add(assignment.getScoreDelta() / assignment.getScore());
        else
            result.add(0.0);
        if(values_desc != null)
        	values_desc.add("delta_score");
        // 9) mit_score: score minus the query MIT
        result.add(assignment.getScore() - query.getMIT());
        if(values_desc != null)
        	values_desc.add("mit_score");
        // 10) enzInt: number of missed enzyme cleavages. NOTE: we use exact number if we can get it.
        Enzyme enzyme = sample.getHeader().getEnzyme();
        if(enzyme != null && !enzyme.getName().equals("None"))
        {
            // -1 marks an unknown count, which is then computed from the enzyme.
            if(assignment.getMissedCleavagesCount() != -1)
                result.add((double) assignment.getMissedCleavagesCount());
            else
                result.add((double) assignment.getMissedCleavagesCount(enzyme));
            if(values_desc != null)
                values_desc.add("enzInt");
            // 11) enzN: is the peptide preceded by enzyme cleavage site.
            if(enzyme.isSemispecific())
            {
                result.add((double) (assignment.isNTermSpecific(enzyme, false) ? 1 : 0));
                if(values_desc != null)
                	values_desc.add("enzN");
                // 12) enzC: is the peptide followed by enzyme cleavage site.
                result.add((double) (assignment.isCTermSpecific(enzyme, false) ? 1 : 0));
                if(values_desc != null)
                	values_desc.add("enzC");
            }
        }
        // RT: query RT divided by the maximum RT.
        double maxRtInSec = RTTools.min2sec(sample.getRtRange(1));
        // Both RT features are scaled by the upper end of the sample RT range in seconds.
        result.add(query.getRtInSec() / maxRtInSec);
        if(values_desc != null)
        	values_desc.add("RT");
        // dRT: difference between calculated and measured RT values.
        result.add((assignment.getCalcRtInSec() - query.getRtInSec()) / maxRtInSec);
        if(values_desc != null)
            values_desc.add("dRT");

        // Extended values set based on the spectrum data.
        if(query.getSpectrum() != null)
        {
            AminoAcidSequence sequence = new AminoAcidSequence(assignment.getSequence(true),
                                                               assignment.getPTMsString(),
                                                               sample.getHeader().getVariablePTMsMap(),
                                                               sample.getHeader().getFixedPTMs());
            MsMsSpectrum spectrum = MScanDbScoring.processSpectrum(query.getSpectrum(), mSvmConfig.getScoreConfig().getProcessingConfig());

            // ionFrac: ion fraction based on fragmentation pattern.
            List ionsList = MsMsFragmentationTools.getIonsList(sequence, query.getCharge(), mSvmConfig.getScoreConfig().getFragmentationConfig());
            MsMsSpectrumProcessing.matchPeaksFast(spectrum, ionsList, mSvmConfig.getScoreConfig().getFragmentMMD(), mSvmConfig.getScoreConfig().getFragmentMMDUnit());
            int ionsCount=0;
            for(int i = 0, s = ionsList.size(); i<s; i++)
                if(ionsList.get(i)!=null) ionsCount++;
            // Share of non-null entries in the ion list after matching; for example 12 of 40 give
            // 0.3. An empty list gives 0/0, which is NaN.
            result.add((double) ionsCount/ (double) ionsList.size());
            if(values_desc != null)
            	values_desc.add("ionFrac");

            // spQual: MS/MS spectrum quality.
            if(mQLT != null)
            {
                result.add(mQLT.getQuality(spectrum.getIntensityValues(), spectrum.getMzValues(), query.getMass()));
                if(values_desc != null)
                	values_desc.add("spQual");
            }

            // Yet another X!Tandem score added.
            result.add(XTandemScoring.processSpectrumAndComputeScore(query.getSpectrum(), sequence,
                                       query.getMz(), query.getCharge(),
                                       mSvmConfig.getScoreConfig()));
            if(values_desc != null)
                values_desc.add("XTandem_score");
        }

        double[] d_result = new double[result.size()];
        for(int i = 0; i < d_result.length; i++) d_result[i] = result.get(i);
        return d_result;
    }

    /**
     * Compute RT for all assignment based on all other assignments using linear fitting.
     *
     * @param sample     sample.
     */
    private void computeRt(Sample sample)
    {
        // First we update RT range.
        SampleTools.updateRtRange(sample);

        // Create arrays for linear fitting.
        try
        {
            RTPredictor rtPredictor = new RTPredictor(1);
            ArrayList<Double> x1 = new ArrayList<Double>();
            ArrayList<Double> x2 = new ArrayList<Double>();
            for(MsMsQuery query : sample.getQueries())
            {
                // Use only significant, not NA hits for computations.
                if(query != null && query.isSignificant())
                {
                    MsMsAssignment assign = query.getAssignment();
                    if(!assign.isNA())
                    {
                        x1.add(query.getRtInSec());
                        x2.add(rtPredictor.getRt((assign.getSequence())));
                    }
                }
            }
            double[] rtMes = new double[x1.size()];
            double[] rtPred = new double[x1.size()];
            for(int i=0; i<x1.size(); i++)
            {
                rtMes[i] = x1.get(i);
                rtPred[i] = x2.get(i);
            }

            double coef[] = new LS().regress(rtPred, rtMes, true);
            for(MsMsQuery query : sample.getQueries())
            {
                if(query != null)
                {
                    for(MsMsAssignment assign : query.getAssignmentsList())
                    {
                        // Compute calculate RT value.
                        if(!assign.isNA())
                        {
                            // coef[0] is used as the slope and coef[1] as the intercept.
                            assign.setCalcRtInSec(coef[0]*rtPredictor.getRt(assign.getSequence()) + coef[1]);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            // In case if there is some problem with rt computing.
        }
    }

    private void saveModel(SVMClassifier classifier, String prefix)
    {
        try
        {
            classifier.saveModel(prefix);
        }
        catch (IOException e)
        {
            // A failed save is only printed; training and scoring continue.
            e.printStackTrace();
        }
    }
}
