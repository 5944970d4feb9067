package ixvevo.ms.fdr.ml;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ixvevo.common.MScanException;
import ixvevo.system.MScanStreamGobblerUI;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.threads.MScanWorker;

/**
 * PercolatorRunner allows to run Percolator on data
 * provided by PercolatorInFileWriter. Percolator binary
 * is searched in the OS and architecture specific subdirectory
 * of libs/percolator in the application directory. If Percolator
 * was not found in this location, PercolatorRunner searches for
 * percolator in system paths.
 * The output of Percolator is written to temporary files,
 * which can be read by PercolatorOutFileReader.
 * To clean the input and output files, see the clean functions.
 * If a worker is given, Percolator's output is passed to it.
 *
 */
public class PercolatorRunner 
{
	private FdrMlConfigPercolator mConfig = null;
	private MScanWorker mWorker = null;
	
	/**
	 * This is null when no executable was found. run() then returns without error and writes no
	 * output files.
	 */
	private String mPercolatorPath = null;
	
	private String mInFile = null;
	private String mOutTargetFile = null;
	private String mOutDecoyFile = null;
	
	// Percolator executable name, directory and file extensions
	public static final String PERCOLATOR_EXE = "percolator";
	/**
	 * This is relative to the application directory. getOsDir() appends "<os>_<arch>".
	 */
	public static final String PERCOLATOR_DIR = "libs/percolator";
	public static final String PERCOLATOR_EXT = ".percolator";
	public static final String PERCOLATOR_TARGET_EXT = ".target.psm";
	public static final String PERCOLATOR_DECOY_EXT = ".decoy.psm";
	
	/**
	 * PercolatorRunner constructor.
	 * 
	 * @param percolator	a FdrMlConfigPercolator object with Percolator options.
	 * @param worker		the MScanWorker to which output should be written
	 */
	public PercolatorRunner(FdrMlConfigPercolator percolator, MScanWorker worker)
	{
		this.mConfig = percolator;
		this.mWorker = worker;
		
		// Find percolator executable
		
		this.mPercolatorPath = PercolatorRunner.findPercolator(this.mConfig.getAppDir());		
	}
	
	/**
	 * PercolatorRunner constructor.
	 * 
	 * @param percolator	a FdrMlConfigPercolator object with Percolator options.
	 */
	public PercolatorRunner(FdrMlConfigPercolator percolator)
	{
		this(percolator, null);
	}
	
	/**
	 * Gets the Percolator input file name
	 * @return	the Percolator input file name
	 */
	public String getInFile()
	{
		return this.mInFile;
	}
	
	/**
	 * Gets the Percolator target output file name
	 * @return	the Percolator target output file name
	 */
	public String getOutTargetFile()
	{
		return this.mOutTargetFile;
	}
	
	/**
	 * Gets the Percolator decoy output file name
	 * @return	the Percolator decoy output file name
	 */
	public String getOutDecoyFile()
	{
		return this.mOutDecoyFile;
	}
	
	/**
	 * Gets the Percolator executable path
	 * @return	the Percolator executable path
	 */
	public String getPercolatorPath()
	{
		return this.mPercolatorPath;
	}
	
	/**
	 * Run the Percolator program on the input file fileName. 
	 * The input file should have been created by PercolatorInFileWriter.
	 * To delete the input and output files, call clean(). Otherwise 
	 * cleanInFile() and cleanOutFiles() can be called after the files
	 * have been processed.
	 * 
	 * @param fileName	input file name
	 * @throws MScanException
	 */
	public void run(String fileName) throws MScanException
	{
		this.mInFile = fileName;
		// These names follow PERCOLATOR_TARGET_EXT and PERCOLATOR_DECOY_EXT and must stay in step
		// with them, for example "x.percolator" becomes "x.percolator.target.psm".
		this.mOutTargetFile = this.mInFile + PERCOLATOR_TARGET_EXT;
		this.mOutDecoyFile = this.mInFile + PERCOLATOR_DECOY_EXT;
		if (this.mPercolatorPath != null)
		{			
			try
			{
				ProcessBuilder pb = new ProcessBuilder();
				// Only PSM-level results are produced, ranked by the "score" feature, with target
				// and decoy PSMs written to separate files.
				pb.command(this.mPercolatorPath, 
						   "--default-direction", "score", 
						   "--only-psms",
						   "--results-psms", this.mOutTargetFile,
						   "--decoy-results-psms", this.mOutDecoyFile, 
						   this.mInFile);
				Process process = pb.start();
				
				// Both stderr and stdout are drained on separate threads. Otherwise the child
				// process can block on a full pipe buffer and waitFor() would never return.
				MScanStreamGobblerUI errorGobbler = new MScanStreamGobblerUI(process.getErrorStream(), "  > ", this.mWorker);  

		        // any output?
				MScanStreamGobblerUI outputGobbler = new MScanStreamGobblerUI(process.getInputStream(), "  > ", this.mWorker);
		           
		        // kick them off
				ExecutorService executor = Executors.newFixedThreadPool(2);
				Future<?> errorFuture = executor.submit(errorGobbler);                                
				Future<?> outputFuture = executor.submit(outputGobbler);
				executor.shutdown();
		               
		        // any error???
				int errorCode = process.waitFor();
				errorFuture.get();
				outputFuture.get();
				// waitFor() on an exited process returns the same exit code again. The asserts run
				// only with -ea, so failure is detected by the exit code and by scanning the output
				// for "error:".
				int outputCode = process.waitFor();
		        assert outputCode == 0;
		        assert errorCode == 0;
		        if ((errorCode != 0) ||
		        	(errorGobbler.searchInBuffer("error:") != -1) || 
		        	(outputGobbler.searchInBuffer("error:") != -1)) 
		        {
		        	throw new MScanException("Error while running Percolator");
		        }
			}
			catch (Exception e)
			{
				// Any failure, including the MScanException above, is rewrapped keeping only its
				// message.
				throw new MScanException(e.getMessage());
			}
		}
	}
	
	/**
	 * Deletes Percolator input and output files from disk
	 */
	public void clean()
	{
		// This deletes whichever file names the last run() set.
		cleanInFile();
		cleanOutFiles();
	}
	
	/**
	 * Deletes Percolator input file from disk
	 */
	public void cleanInFile()
	{
		MScanSystemTools.deleteFile(this.mInFile);
	}
	
	/**
	 * Deletes Percolator output files from disk
	 */
	public void cleanOutFiles()
	{
		MScanSystemTools.deleteFile(this.mOutDecoyFile);
		MScanSystemTools.deleteFile(this.mOutTargetFile);	
	}
	
	/**
	 * Creates an appropriate filename to be used as Percolator input
	 * file name, placed in the user home directory and made unique
	 * with a timestamp.
	 * 
	 * @param baseName	the base name of the file.
	 * @return a file name suitable as Percolator input file
	 */
	public static String createInFileName(String baseName)
	{
		// INPUT / OUTPUT FILES NAMES
		String fileName = MScanSystemTools.getUserHome();		
		fileName = MScanSystemTools.getFilePath(fileName, baseName);
		// Example: "<home>/<baseName>.<timestamp>.percolator". The timestamp keeps concurrent runs
		// from sharing files.
		fileName += "." + MScanSystemTools.createTimestamp() + PercolatorRunner.PERCOLATOR_EXT;

		return fileName;
	}
	
	/**
	 * Searches the Percolator binary in appDir/libs/percolator/<os>_<arch> or system path. 
	 * 
	 * @param appDir	the directory where mScan's files are contained; if null, it is automatically obtained from MScanSystemTools
	 * @return	the Percolator full executable name, if found; null otherwise
	 */
	public static String findPercolator(String appDir)
	{		
		// The lookup order is as follows. With an unknown OS, only the system path is searched.
		// Otherwise appDir/libs/percolator/<os>_<arch> is tried first. If that directory is
		// missing, the directory of a system-path hit is used. If that also fails, the relative OS
		// directory is used.
		String percolatorPath = null;

		// Search Percolator's binary in percolator's default subdirectory - linux_x86_64 or windows_x86_64
		
		String percolatorFileName = (MScanSystemTools.isWindows()) ? PERCOLATOR_EXE + ".exe" : PERCOLATOR_EXE;
		String percolatorDir = PercolatorRunner.getOsDir();
			
		if (percolatorDir == null)
		{
			percolatorPath = MScanSystemTools.searchSystemPath(percolatorFileName);
		}
		else
		{
			String srchDir = appDir;
			if (srchDir == null)
			{
				// With no appDir given, the directory is derived from the location of this class.
				srchDir = MScanSystemTools.getAppDir(PercolatorRunner.class);
			}
			
			srchDir = MScanSystemTools.getFilePath(srchDir, percolatorDir);
			
			if(!MScanSystemTools.checkDirectory(srchDir))
			{
				percolatorPath = MScanSystemTools.searchSystemPath(percolatorFileName);
				
				if (percolatorPath != null)
				{
					srchDir = MScanSystemTools.getFileParent(percolatorPath);
				}
			}
			
			if (!MScanSystemTools.checkDirectory(srchDir))
			{
				// The last resort is a path relative to the process working directory.
				srchDir = percolatorDir;
			}
			
			percolatorPath = MScanSystemTools.getFilePath(srchDir, percolatorFileName);
		}
		
		// Whatever route produced the path, it is returned only if the file exists and is
		// executable.
		if (!((MScanSystemTools.checkFile(percolatorPath)) && (MScanSystemTools.isFileExecutable(percolatorPath))))
		{
			percolatorPath = null;
		}

		return percolatorPath;
	}

	/**
	 * Returns "libs/percolator/<os>_" plus MScanSystemTools.getArch(), or null on an OS other than
	 * Windows, Linux or macOS.
	 */
	private static String getOsDir()
	{
		String dir = null;
		if (MScanSystemTools.isWindows())
		{
			dir = MScanSystemTools.getFilePath(PercolatorRunner.PERCOLATOR_DIR, "windows_");
		}
		else if (MScanSystemTools.isLinux())
		{
			dir = MScanSystemTools.getFilePath(PercolatorRunner.PERCOLATOR_DIR, "linux_");
		}
		else if (MScanSystemTools.isMacOS())
		{
			dir = MScanSystemTools.getFilePath(PercolatorRunner.PERCOLATOR_DIR, "macos_");
		}
		
		if (dir != null)
		{
			dir = dir + MScanSystemTools.getArch();
		}
		
		return dir;
	}
}
