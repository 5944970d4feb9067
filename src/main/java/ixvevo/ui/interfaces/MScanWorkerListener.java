package ixvevo.ui.interfaces;

import ixvevo.common.MScanException;
import ixvevo.ui.threads.MScanWorker;

/**
 * Listener of the end of a background task.
 */
public interface MScanWorkerListener
{
	/**
	 * Called when a worker has finished
	 *
	 * @param worker the worker (used to get its results)
	 */
	public void workerFinished(MScanWorker worker);

	/**
	 * Called when a worker met an error
	 *
	 * @param worker the worker
	 * @param e the error
	 */
	public void workerError(MScanWorker worker, MScanException e);
}
