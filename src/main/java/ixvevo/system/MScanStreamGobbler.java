/*
 * A thread that reads a stream, such as a child process's output, line by line until it ends. Each
 * line that acceptLine lets through is kept in a list and, when verbose, echoed through printLine.
 * Subclasses change the filtering, the echo target and the matching by overriding these hooks.
 * getBuffer hands out the list itself, not a copy.
 */
package ixvevo.system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MScanStreamGobbler extends Thread
{
	protected InputStream mInputStream = null;
	protected List<String> mBuffer = null;
	protected String mPrefix = null;
	protected boolean mVerbose = false;
	
	public MScanStreamGobbler(InputStream inputStream, String prefix, boolean verbose)
	{
		this.mInputStream = inputStream;
		this.mPrefix = prefix;
		this.mVerbose = verbose;
		this.mBuffer = new ArrayList<String>();
	}
	
	public MScanStreamGobbler(InputStream inputStream)
	{
		this(inputStream, "", false);
	}
	
	@Override
	public void run()
	{
		InputStreamReader isr = null;
		BufferedReader br = null;
		try
		{
			isr = new InputStreamReader(mInputStream);
			br = new BufferedReader(isr);
			String line = null;
			
			// An IOException ends the loop; its trace is printed and the lines read so far stay in
			// the buffer.
			while ((line = br.readLine()) != null)
			{
				if(acceptLine(line))
				{
					mBuffer.add(line);
					if(mVerbose)
						printLine(line);
				}
			}
		} 
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
	
	public List<String> getBuffer()
	{
		return mBuffer;
	}
	
	/**
	 * Returns the index of the first line containing str, ignoring case, or -1; for example,
	 * "Error" matches "fatal ERROR here".
	 */
	public int searchInBuffer(String str)
	{
		int idx = -1;
		for(int i = 0; i < mBuffer.size(); i++)
		{
			if(searchInLine(mBuffer.get(i), str))
			{
				idx = i;
				break;
			}
		}
		
		return idx;
	}
	
	protected void printLine(String line)
	{
		System.out.println(mPrefix + line);
	}
	
	protected boolean acceptLine(String line)
	{
		return true;
	}
	
	protected boolean searchInLine(String line, String str)
	{
		return line.toLowerCase().indexOf(str.toLowerCase()) != -1;
	}
}
