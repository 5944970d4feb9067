/*
 * Abstract base for an application's settings, held in public fields with defaults; the
 * constructor fills in the CPU count, display count and IP address from the running system. Recent
 * files are kept most recent first and capped at mMaxRecentFiles. They are saved to and restored
 * from an ini file in the user's home, whose path getInitFile builds. Writing lists the files
 * oldest first and reading pushes each one to the front, so saving and reloading keeps the order.
 * loadConfig also keeps its result for getLoadedParameters.
 */
package ixvevo.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import ixvevo.common.MScanConfiguration;
import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.system.MScanNetTools;
import ixvevo.system.MScanSystemTools;

public abstract class MScanAppConfig extends MScanConfiguration
{
	public static final char COMMENT = '#';
	public static final String LOOK_AND_FEEL = "javax.swing.plaf.metal.MetalLookAndFeel";
	public static final String BROWSER =  "";
	public static final String EDITOR = "";
	public static final String TEXT_DIR = ".";
	public static final String IMAGE_DIR = ".";
	
	public String mBrowser = BROWSER;
	public String mEditor = EDITOR;
	public int mCpuCount = 1;
	public boolean mUseMultiThreading = false;
	public int mDisplayCount = 1;
	public int mMultiDisplayMode = 0;
	public String mIpAddress = null;
	public String mLookAndFeel = LOOK_AND_FEEL;
	public boolean mShowToolbar = true;
	public boolean mAskOnExit = true;
	public String mTxtDir = TEXT_DIR;
	public int mTableFileFormat = MScanSpreadsheetFileWriter.FORMAT_TSV;
	public String mImageDir = IMAGE_DIR;
	public boolean mEnableUndo = true;
	public int mMaxRecentFiles = 20;
	public Vector<String> mRecentFiles = new Vector<String>();
	public Locale mLocale = Locale.US;
	protected MScanParameters mLoadedParameters = null;
	
	public MScanAppConfig()
	{
		this.mCpuCount = MScanSystemTools.getCpuCount();
		this.mDisplayCount = MScanSystemTools.getDisplayCount();
		// May be null, since getIpAddress returns null when the lookup fails.
		this.mIpAddress = MScanNetTools.getIpAddress();
	}

	public MScanParameters getLoadedParameters()
	{
		return mLoadedParameters;
	}

	public String getRecentFile(int idx)
	{
		String result = null;
		
		if(idx >= 0 && idx < mRecentFiles.size())
			result = mRecentFiles.get(idx);
		
		return result;
	}
	
	/**
	 * Removing first moves a file already listed to the front instead of listing it twice. At most
	 * one entry is dropped per call: with 20 entries and the default cap of 20, a new file leaves
	 * 20 entries, the oldest gone.
	 */
	public void addRecentFile(String recentfile)
	{
		mRecentFiles.remove(recentfile);
		mRecentFiles.add(0, recentfile);
		
		if(mRecentFiles.size() > mMaxRecentFiles)
		{
			mRecentFiles.remove(mRecentFiles.size() - 1);
		}
	}
	
	public void clearRecentFiles()
	{
		mRecentFiles.clear();		
	}
	
	public abstract void readConfig(String file) throws MScanException;
	
	public abstract void saveConfig(String file) throws MScanException;
	
	@Override
	public MScanParameters loadConfig(String file) throws MScanException
	{
		mLoadedParameters = super.loadConfig(file);
		
		return mLoadedParameters;
	}
	
	public String getInitFile(String str)
	{
		// For example, str "app" gives the user home path, the separator, then "app.ini".
		return MScanSystemTools.getUserHome() + File.separatorChar + str + ".ini";		
	}
	
	public void readInitFile(String file) throws MScanException
	{
		BufferedReader br = null;
		String line = null;
		String rawline = null;
		// Becomes true at the "[RECENT FILES]" header; blank lines and anything before the header
		// are ignored.
		boolean mode = false;
	    
	    try
	    {
		    br = new BufferedReader(new FileReader(file));
		    
		    while ((line = br.readLine()) != null) 
		    {            
		        rawline = line.trim();
		        if(rawline.length() > 0)
		        {
		        	if(rawline.equals("[RECENT FILES]"))
		        	{
		        		mode = true;
		        		continue;
		        	}
		        	
		        	if(mode)
		        	{
		        		// Only readable, existing files are kept
		        		File f = new File(rawline);
		        		if(f.exists() && f.canRead() && !f.isDirectory())
		        		{
			        		// Entries are merged into the current list rather than replacing it,
			        		// and each goes to the front, so the file's last line ends up first.
			        		addRecentFile(rawline);
		        		}
		        	}
		        }
		    }

		    br.close();
	    }
	    catch(IOException ioe)
	    {
	    	// The message names only the file; the IOException's own message is dropped.
	    	throw new MScanException("Error while opening ini file: " + file);
	    }
	}
	
	public void writeInitFile(String file) throws MScanException
	{
		BufferedWriter bw = null;
		
		try
		{	
			bw = new BufferedWriter(new FileWriter(file));
			
			bw.write("[RECENT FILES]");
			bw.newLine();
			
			// Runs from the last index down to 0, so the oldest file is written first, which is
			// the order readInitFile needs to rebuild the list.
			for(int i=mRecentFiles.size()-1; i>=0; i--)
			{
				bw.write(mRecentFiles.get(i));
				bw.newLine();
			}
			
			bw.close();
		}
		catch(IOException ioe)
		{
			throw new MScanException("Error while writing ini file: " + file);
		}
	}
}
