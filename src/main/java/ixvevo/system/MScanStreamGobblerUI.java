/*
 * A verbose gobbler that sends its echo, each line prefixed and ended by "\n", to the worker's
 * progress area instead of standard output; with no worker set, lines are still buffered but not
 * shown.
 */
package ixvevo.system;

import java.io.InputStream;

import ixvevo.ui.threads.MScanWorker;

public class MScanStreamGobblerUI extends MScanStreamGobbler
{
	protected MScanWorker mWorker = null;
	
	public MScanStreamGobblerUI(InputStream inputStream, String prefix, MScanWorker worker)
	{
		super(inputStream, prefix, true);
		this.mWorker = worker;
	}

	public MScanWorker getWorker()
	{
		return mWorker;
	}

	public void setWorker(MScanWorker worker)
	{
		this.mWorker = worker;
	}
	
	@Override
	protected void printLine(String line)
	{
		if(mWorker != null)
			mWorker.updateProgressArea(mPrefix + line + "\n");
	}
}
