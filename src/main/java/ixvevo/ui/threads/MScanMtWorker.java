package ixvevo.ui.threads;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixvevo.common.MScanException;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;

/**
 * For multithreading (CPU based)
 */
public abstract class MScanMtWorker extends MScanWorker 
	implements MScanWorkerListener {

	protected boolean mMultiThreading = true;
	/**
	 * When null, construct does nothing and still returns "Done".
	 */
	protected List<MScanCalcWorker> mThreads = null;
	protected MScanSyncInt mFinishedThreads = new MScanSyncInt(0);
	protected ExecutorService mExecutorService = null;	
	
	/**
	 * Constructs a new worker
	 * @param parent parent frame
	 * @param multiThreading true for max multithreading, false for no multithreading
	 */
	public MScanMtWorker(MScanAppFrame parent, boolean multiThreading) {
		super(parent);

		mMultiThreading = multiThreading;
	}
			
	/**
	 * Constructs a new worker
	 * @param parent parent frame
	 */
	public MScanMtWorker(MScanAppFrame parent) {
		this(parent, true);
	}
			
	/**
	 * Sets threads
	 * @param threads
	 */
	public void setThreads(List<MScanCalcWorker> threads) {
		mThreads = threads;
	}
	
	@Override
	public Object construct() {
		int indx = 0;
		
		if (mThreads != null) {
			// Each worker reports to this instance and gets its list position as its id, from 0 to
			// n-1.
			for (MScanCalcWorker thr : mThreads) {
				thr.addWorkerListener(this);
				thr.setId(String.valueOf(indx++));
			}
			
			if (!mMultiThreading) {
				// run each worker
				for (MScanCalcWorker thr : mThreads)
					thr.calcValue();
			} else {
				// One pool thread per CPU; invokeAll blocks until every worker's call has
				// returned.
				mExecutorService = Executors.newFixedThreadPool(
						MScanSystemTools.getCpuCount());
				try {
					mExecutorService.invokeAll(mThreads);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A fresh pool is created on every construct and shut down once all tasks are
				// done.
				mExecutorService.shutdown();				
				
				System.out.println("MScanMtWorker (construct): executorService finished");
			}
		}

		return "Done";
	}
		

	@Override
	public void workerFinished(MScanWorker worker) {
		System.out.println("MScanMtWorker (workerfinished): finished thread" + worker.getId());
		
		// Workers can finish on several pool threads at once, hence the synchronized counter.
		mFinishedThreads.increment();
	}

	@Override
	public void workerError(MScanWorker worker, MScanException e) {
		// currently do nothing
	}
}
