package ixvevo.ms.quantitation.sc;

import ixvevo.ms.exp.Sample;
import ixvevo.ui.threads.MScanSyncInt;
import ixvevo.ui.threads.MScanWorker;

/**
 * Thread worker for spectral count data.
 *
 */
final class SpectralCountSampleWorker extends MScanWorker {

	/**
	 * Attributes.
	 */
	private SpectralCountWorker mParentThread = null;
	private Sample mSample = null;
	private int mProteinsCount = 0;
	
	
	/**
	 * Step thread attributes
	 */
	private static MScanSyncInt mFinishedThreads = null;


	/**
	 * Constructor.
	 *
	 * @param sample
	 * @param nextProteinNumber
	 * @param parentThread
	 * @param threadId
	 * @param threadsCount
	 */
	public SpectralCountSampleWorker(Sample sample, int nextProteinNumber, SpectralCountWorker parentThread, int threadId, int threadsCount) {
		super(parentThread.mParent);
		this.mParentThread = parentThread;
		this.mSample = sample;
		// This number is only passed on to processSample with the sample.
		this.mProteinsCount = nextProteinNumber;
		
		// Init gui thread parameters
		this.mThreadsCount = threadsCount;
		this.mThreadId = threadId;
		initializeThread();
	}
	

	/**
	 * Initialize thread parameters
	 */
	public synchronized void initializeThread() {
		// Only the first worker created finds no counter; it creates it and records the shared
		// start time.
		if (mFinishedThreads == null) {
			mIsFirstThread = true;
			mFinishedThreads = new MScanSyncInt(0);
			mThreadsStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * Check if we are the last thread to have finished
	 */
	private synchronized void checkLastThread() {
		synchronized (SpectralCountSampleWorker.class) {
			// Each worker counts itself once, after its sample is processed.
			mFinishedThreads.increment();
			if (mFinishedThreads.get() == mThreadsCount) {
				// Clearing the counter lets the next run start a fresh count, and only the worker that
				// reached mThreadsCount is marked last.
				mFinishedThreads = null;
				mIsLastThread = true;
			}
		}
	}
	
	/**
	 * Process sample
	 * 
	 * The object returned by this method can be retrieved by getValue().
	 */
	@Override
	public Object construct() {
		this.mParentThread.processSample(mSample, mProteinsCount);
		checkLastThread();
		return "Done";
	}


	//Runs on the event-dispatching thread.
	@Override
	public void finished() {
		// Only the last worker calls finishThread, so the parent finishes once per run.
		if (mIsLastThread) {
			this.mParentThread.finishThread();
			// Print
			System.out.println("Computing spectral count time: " + (System.currentTimeMillis() - mThreadsStartTime));
		}
	}
}
