package ixvevo.ui.threads;

import javax.swing.SwingUtilities;

/**
 * Base of the background tasks of the GUI. The worker thread is created with the
 * worker (so that it can be joined); <code>start()</code> starts it: it runs
 * <code>construct()</code>, then <code>finished()</code> is run on the event dispatch
 * thread once <code>construct()</code> has returned.
 */
public abstract class MScanSwingWorker
{
	//DATA MEMBERS
	private Thread mThread = null;

	/**
	 * Creates the worker and its (not started) thread.
	 */
	public MScanSwingWorker()
	{
		final Runnable doFinished = new Runnable()
		{
			@Override
			public void run()
			{
				finished();
			}
		};
		Runnable doConstruct = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					construct();
				}
				finally
				{
					clearThread();
				}
				SwingUtilities.invokeLater(doFinished);
			}
		};
		mThread = new Thread(doConstruct, getClass().getSimpleName());
	}

	/**
	 * Computes the value of the task; runs on the worker thread.
	 *
	 * @return the value of the task
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatch thread once <code>construct()</code> has returned.
	 * Does nothing by default.
	 */
	public void finished()
	{
	}

	/**
	 * Starts the worker thread.
	 */
	public void start()
	{
		Thread t = getThread();
		if (t != null)
		{
			t.start();
		}
	}

	/**
	 * Interrupts the worker thread, if it is running.
	 */
	public void interrupt()
	{
		Thread t = getThread();
		if (t != null)
		{
			t.interrupt();
		}
	}

	/**
	 * Returns the worker thread
	 *
	 * @return the worker thread, <code>null</code> once the task has ended
	 */
	public synchronized Thread getThread()
	{
		return mThread;
	}

	// forgets the thread once the task has ended
	private synchronized void clearThread()
	{
		mThread = null;
	}
}
