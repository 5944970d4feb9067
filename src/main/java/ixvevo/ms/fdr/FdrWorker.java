package ixvevo.ms.fdr;

import java.util.ArrayList;
import java.util.List;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Background worker that computes q-values per sample, or once for all samples merged, then stores
 * them back into the samples.
 */
public class FdrWorker extends MScanWorker
{

    protected FdrConfig mConfig = null;

    protected Sample [] mSamples = null;

    /**
     * Holds one array per sample that had queries, or a single array when merged. Samples without
     * queries add nothing, so positions here need not match sample positions.
     */
    protected List<double [][]> mQValues = null;


    /**
     * Construct FDR worker object
     *
     * @param appFrame - reference to parent GUI object
     * @param samples - samples to compute q-values for
     * @param config - configuration object
     */
    public FdrWorker(MScanAppFrame appFrame, Sample []samples, FdrConfig config)
    {
        super(appFrame);
        mSamples = samples;
        mConfig = config;
        // The capacity is only a sizing hint. Config and samples must be non-null.
        mQValues = new ArrayList<double [][]>(mConfig.isMergeSamples() ? 1 : mSamples.length);
    }


    /**
     * Compute FDR
     */
    @Override
    public Object construct()
    {
        computeQValues();
        return "Done";
    }



    /**
     * To be done when computeQValues is finished
     */
    @Override
    public void finished()
    {
        notifyFinished();
    }



    /**
     * Update log area of progress dialog
     */
    @Override
    public void updateProgressArea(String text)
    {
        super.updateProgressArea(text);

        if (mConfig.isVerbose()) System.out.println(text);
    }



    public FdrConfig getConfig()
    {
        return mConfig;
    }


    public List<double [][]> getQValues()
    {
        return mQValues;
    }


    public Sample[] getSamples()
    {
        return mSamples;
    }


    public void clearSamples()
    {
        // Also empties the caller's array, because it is the same array object. Compute must not
        // run afterwards.
        for (int i = 0; i < mSamples.length; i++) mSamples[i] = null;
        mSamples = null;
    }


    /**
     * Compute q-values
     */
    protected void computeQValues()
    {
        double [][] sampleQValues = null;
        double listSize = 0.0;

        listSize = mSamples.length;
        if (mConfig.isMergeSamples()) // Merge samples into one and compute q-values collectively
        {
            listSize = 1;
        }

        // This is the progress share for each sample. For example, 4 separate samples get 25 each.
        // A merged run gets 80, which joins the 0 to 20 used by merging to make 100.
        double part = 100.0 / listSize * (mConfig.isMergeSamples() ? 0.8 : 1.0);

        if (mConfig.isMergeSamples())
        {
            // Merge samples
            updateProgressArea("Merging samples\n");
            Sample sample = SampleTools.mergeSamples("Merged sample", mSamples,
                                    this, 0.0, 20.0);
            sampleQValues = computeSampleQValues(sample, part);

            // Q-values of the merged sample are spread back over the original samples.
            if (sampleQValues != null) FdrTools.setQValues(mSamples, sampleQValues, mConfig);
        }
        else // compute q-values for each sample separately
        {
            for (int i = 0; i < mSamples.length; i++)
            {
                sampleQValues = computeSampleQValues(mSamples[i], part);

                if (sampleQValues != null) FdrTools.setQValues(mSamples[i], sampleQValues, mConfig);
            }
        }

        if (mConfig.isSaveResults())
        {
            // Files are written only after all samples have been processed.
            FdrTools.writeFdrFiles(this, mSamples);
        }

        updateProgress("Done...", 100.0);
    }


    /**
     * Compute q-values for the queries of a sample
     *
     * @return q-values array, or null if the sample has no queries
     */
    protected double [][] computeSampleQValues(Sample sample, double part)
    {
        MsMsQuery querys[] = null;
        double [][] values = null;

        updateProgressArea("Sample: " + sample.getName() + "\n" +
                             "  queries: " + sample.getQueriesCount());

        // A null query array is skipped: no q-values are stored and the method returns null.
        if ((querys = sample.getQueries(true)) != null)
        {
            values = FdrTools.computeQValues(querys, mConfig, this, part);

            // re-number merged
            if (mConfig.isMergeSamples())
            {
                // Must run before the array is stored or handed to setQValues, so that both see
                // original query numbers.
                correctMerged(sample, querys, values);
            }

            mQValues.add(values);
        }

        updateProgressArea("\nDone\n");

        return values;
    }



    /**
     * Replaces query indices of a merged sample with original query numbers minus one
     */
    protected void correctMerged(Sample sample, MsMsQuery []querys, double [][] values)
    {
        int [] indices = null;
        int oldNumber = -1;
        int qQueryNumber = -1;

        indices = SampleTools.getIndices(sample);
        // Row 0 sets the count. Row 1 holds indices into querys and is overwritten in place. For
        // example, original query 5 is stored as 4.
        for (int q = 0; q < values[0].length; q++)
        {
            oldNumber = SampleTools.getOriginalQueryNr(querys[(int) values[FdrTools.ROW_QUERY][q]], sample, indices);
            values[FdrTools.ROW_QUERY][q] = oldNumber - 1;
        }
    }

}
