package ixvevo.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread group of an application's init thread: it collects (and prints) every exception that
 * ends a thread of the group without being caught.
 */
public class MScanExceptionGroup extends ThreadGroup
{
	private Thread mThread = null;
	private final List<Throwable> mErrors = new ArrayList<Throwable>();

	public MScanExceptionGroup()
	{
		super("MScan thread group");
	}

	/**
	 * Registers the application's main thread with the group.
	 */
	public void setThread(Thread thread)
	{
		mThread = thread;
	}

	/**
	 * @return a copy of the errors collected so far, oldest first
	 */
	public synchronized List<Throwable> getErrors()
	{
		return new ArrayList<Throwable>(mErrors);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error)
	{
		synchronized (this)
		{
			mErrors.add(error);
		}
		System.err.println("Error in thread \"" + thread.getName() + "\": " + error);
		error.printStackTrace();
	}
}
