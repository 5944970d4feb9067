/*
 * Runs quantitation over several samples by giving each sample its own worker. construct asks the
 * subclass for one QuantitationSampleWorker per sample, gives each the same config object, and
 * registers the list with the base multithreaded worker through setThreads before delegating to
 * it. finished reports completion, drops the config's large objects and notifies listeners.
 */
package ixvevo.ms.quantitation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import ixvevo.ms.exp.Sample;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanCalcWorker;
import ixvevo.ui.threads.MScanMtWorker;
import ixvevo.ui.threads.MScanSyncInt;

/**
 * Abstract swingworker for determining quantitation values for a set of
 * ms samples.
 * 
 */
abstract public class QuantitationWorker2 extends MScanMtWorker {

    protected Sample[] mSamples = null;
    protected List<MScanCalcWorker> mSampleWorkers = null;

    /**
     * Count of finished sample threads, starting at zero.
     */
    protected MScanSyncInt mFinishedThreads = 
            new MScanSyncInt(0); // no of threads finished computing values

    // executor to use for threads
    protected ExecutorService mExecutorService = null;

    public abstract void setConfig(QuantitationConfig config);
    public abstract QuantitationConfig getConfig();
    public abstract QuantitationSampleWorker createSampleWorker(Sample sample);

    public QuantitationWorker2(MScanAppFrame parent, Sample[] samples)
    {
        super(parent,true);
        mSamples = samples;
    }

    @Override
    public Object construct()
    {
        // create workers for all samples
        mSampleWorkers = new ArrayList<MScanCalcWorker>(mSamples.length);
        for (int i=0; i<mSamples.length; i++) {
            QuantitationSampleWorker sampleworker = createSampleWorker(mSamples[i]);
            // Every sample worker holds the same config instance, so the nulling done by
            // resetConfig affects all of them. It should happen only once they no longer read it.
            sampleworker.setConfig(getConfig());
            mSampleWorkers.add(sampleworker);
        }
        // The worker list must be registered before super.construct() runs.
        setThreads(mSampleWorkers);
        return super.construct();
    }

    @Override
    public void finished()
    {
        // Same completion steps as QuantitationWorker.finishThread: progress, then reset, then
        // notification.
        updateProgress("Done...", 100.0);
        resetConfig();
        notifyFinished();
    }

    protected void resetConfig()
    {
        // reset large objects in config
        getConfig().mSharedPeptidesHash = null;
        getConfig().mSubsetProteinsSet = null;
    }

}
