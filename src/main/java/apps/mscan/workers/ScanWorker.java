package apps.mscan.workers;

import apps.mscan.MScanConfig;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Worker scanning the files of a single sample, a group of samples or a whole experiment
 */
public final class ScanWorker extends MScanWorker
{
    private Experiment mExperiment = null;							// experiment to scan
    private int mGroup = -1;                                        // group in experiment to scan; a value of -1 means the entire experiment is processed
    private int mSample = -1;                                       // sample index in the group to scan; a value of -1 means a full group is processed
    private MScanConfig mConfig = null;								// configuration object
    private int mResult = 1;                                        // scanning result: 1 - success, 0 - warnings occurred, -1 - failure
    private boolean mModified = false;                              // flag for samples or experiment modifications
    private double mSampleProgressStep = 0;                         // processing one sample progress step
    private int mSampleCounter = 0;                                 // sample counter (used for computing progress steps)

    /**
     * Constructor
     * @param parent MScan window reference
     * @param experiment experimental data
     * @param sampleGroup sample group index for scanning or -1 to scan the entire experiment
     * @param sampleIndex sample index for scanning or -1 to scan the entire group
     * @param config configuration object
     */
    public ScanWorker(MScanAppFrame parent, Experiment experiment, int sampleGroup, int sampleIndex, MScanConfig config)
    {
        super(parent);

        mExperiment = experiment;
        mGroup = sampleGroup;
        mSample = sampleIndex;
        mConfig = config;
    }

    /**
     * Returns the scanning result
     * @return scanning result
     */
    public int getResult()
    {
    	return mResult;
    }

    /**
     * The scan mode is picked by which index is set. A sample index is only used together with a
     * group index, and it is checked first.
     */
    @Override
    public Object construct()
    {
        Sample sample = null;

        if (mSample != -1)
        {
            // A single sample gets the whole 0-100 progress range.
            mSampleProgressStep = 100.0;

            // perform a single sample scan
            sample = new Sample(mExperiment.getGroup(mGroup).getSample(mSample), true);				// scan a copy of the sample
            // Only a failure (-1) throws away the scanned copy. The sample in the group is
            // replaced only on success or warnings, so a failed scan leaves the original as it
            // was.
            if ((mResult = scanSample(sample)) != -1)
            {
                mExperiment.getGroup(mGroup).setSample(sample, mSample);
                mModified = true;
            }
        }
        else if (mGroup != -1)
        {
            // Each sample gets an equal share of the progress range. For example, with 4 samples
            // the step is 25, so the third sample reports from 50 to 75. With zero samples the
            // step is infinite, but no sample is scanned.
            mSampleProgressStep = 100.0 / mExperiment.getGroup(mGroup).getSamplesCount();
            mResult = scanGroup(mExperiment.getGroup(mGroup));
        }
        else
        {
            // The step is based on the sample count of the whole experiment. mSampleCounter keeps
            // counting across groups, so the progress ranges continue from one group to the next.
            mSampleProgressStep = 100.0 / mExperiment.getSamplesCount();
            mResult = scanExperiment(mExperiment);
        }

        // This runs only when at least one sample copy was stored back.
        if (mModified)
        {
            mExperiment.setModified(true);
            mExperiment.setITraqConfig(mConfig.mScanConfig.mITraqConfig);

            // correct the PTM strings of the experiment
            mExperiment.correctPtmStrings();
        }

        return "Done";
    }

    @Override
    public void finished()
    {
        // samples scan finished
        notifyFinished();
    }

    /**
	 * Performs scanning of an experiment
	 * @param experiment experimental data
	 * @return scanning result
	 */
    private int scanExperiment(Experiment experiment)
	{
    	// Results are merged by taking the minimum, so -1 in any group beats 0, and 0 beats 1.
    	int result = 1, groupRet;

        for (int i = 0; i < experiment.getGroupsCount(); i++)
        {
            // perform samples scan
            if ((groupRet = scanGroup(experiment.getGroup(i))) < result)
            	result = groupRet;
        }

        return result;
	}

    /**
     * Performs scanning of a single group
     * @param group group to scan
     * @return scanning result
     */
    private int scanGroup(SamplesGroup group)
    {
        Sample sample = null;
        int result = 1, sampleRet = 1;

        for (int i = 0; i < group.getSamplesCount(); i++)
        {
            // copy of the sample to scan
            sample = new Sample(group.getSample(i), true);

            // scan single sample and set new data
            if ((sampleRet = scanSample(sample)) >= 0)
            {
            	// set new sample
            	group.setSample(sample, i);
            	mModified = true;

            	// update 'success' result
                if (sampleRet < result)
                	result = sampleRet;
            }
            // scan failed
        	else if (sampleRet < result)
        		result = sampleRet;
        }

    	return result;
    }

    /**
     * Scans a single sample and reports the scan information
     * @param sample sample to be scanned
     * @return scanning result: 1 - success, 0 - success with warnings, -1 - failure
     */
    private int scanSample(Sample sample)
    {
        // ret stays -1 when a MScanException is thrown before the scan completes.
        int ret = -1;
        long time;
        StringBuilder str = new StringBuilder();

        // measure the scanning time
        time = System.currentTimeMillis();

        // initialize sample scanning (update the progress area)
        updateProgressArea("Sample: " + sample.getName());

        // perform sample scanning
        try
        {
        	if (sample.getHeader().getFileName() == null || sample.getHeader().getFileName().length() == 0)
        		throw new MScanException("empty filename");
            updateProgressArea("\n  file: " + MScanSystemTools.getFileName(sample.getHeader().getFileName(), true));
            updateProgressArea("\n  directory: " + MScanSystemTools.getFileParent(sample.getHeader().getFileName()));

            // get the file reader
            MsMsFileReader reader;
            if ((reader = MsMsFileTools.getFileReader(sample.getHeader().getFileFormatId(), sample.getHeader().getFileName(), mConfig.mScanConfig)) == null)
                throw new MScanException("Unknown file format: " + sample.getHeader().getFileName());
            // The reader reports progress only inside this sample's slot, from counter*step to
            // (counter+1)*step.
            reader.setWorker(this, mSampleCounter * mSampleProgressStep, (mSampleCounter + 1) * mSampleProgressStep);

            reader.readFile();

        	// scan a single sample
        	sample.scan(reader);

        	// sort proteins and peptides
        	updateSample(sample);

        	// done token
            ret = 1;

        	str.append(sample.getHeader().getScanInfo().toString(sample.getHeader().getScanConfig()));

        	// scanning time and memory info
            str.append("\n  time: " + (System.currentTimeMillis() - time) + " [ms]");
            str.append("\n  memory: " + MScanSystemTools.getMemoryInfoStr(true, true, true));

            // display reader errors and warnings if any
            if (reader.getErrors().size() > 0)
            {
            	str.append(reader.getErrorStr());
            	ret = -1;
            }
            if (reader.getWarnings().size() > 0)
            {
            	str.append(reader.getWariningStr());
            	// Warnings lower a success to 0 but never raise a -1.
            	ret = (ret != -1) ? 0 : ret;
            }

            str.append("\nDone\n");
        }
        catch(MScanException e)
        {
        	// Only MScanException is handled here. Any other exception leaves this method before
        	// the counter is incremented.
        	str.append("\n  Skipped (" + e.toString() + ")\nDone\n");
        }

        // update progress status
        updateProgressArea(str.toString());

        // Skipped samples also advance the counter, so later samples keep their own progress
        // slots.
        mSampleCounter++;

        return ret;
    }

	/**
	 * Sorts the sample proteins and peptides hash based on the current settings
	 * @param sample sample to be updated
	 */
	private void updateSample(Sample sample)
	{
        if (mConfig.mScanConfig.mSortProteins)
        	sample.sortProteinsHash();

        if (mConfig.mScanConfig.mSortPeptides)
        	sample.sortPeptidesHash();
	}
}
