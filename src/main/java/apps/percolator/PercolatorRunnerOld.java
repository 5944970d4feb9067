package apps.percolator;

import java.io.IOException;

import ixvevo.system.MScanStreamGobbler;

/**
 * Executes percolator via runtime.
 */
public class PercolatorRunnerOld {
	
	/**
	 * @param args : [0] path to percolator executable, [1] weights output file (-W), [2] tab-delimited input file (-j), [3] prefix of the target and decoy result files
	 */
	public static void main(String[] args) {
		
		// Needs all four arguments. Fewer throw ArrayIndexOutOfBoundsException.
		String percolator = args[0];
		String wOutput = args[1];
		String jInput = args[2];
		String prefix = args[3];
		
		Process proc = null;
		MScanStreamGobbler  errStr=null,outStr=null;
		
		
		try{
			// exec(String) splits the command on whitespace, so no argument may contain spaces.
			proc = Runtime.getRuntime().exec(percolator + " -W "+wOutput+" -j "+jInput+" -r "+prefix+"_target -B "+prefix+"_decoy");
			// Consume the process output streams so that the process does not block
			errStr = new MScanStreamGobbler(proc.getErrorStream(), "stderr", true);
			outStr = new MScanStreamGobbler(proc.getInputStream(),"stdout", true);
			errStr.start();
			outStr.start();
			// Waits until both streams reach end-of-stream before main returns.
			errStr.join();
			outStr.join();
			}
		
		catch (SecurityException e){
			e.printStackTrace();
			}
		
		catch (InterruptedException e) {
			e.printStackTrace();
			}
		
		catch (IOException e) {
			e.printStackTrace();
			}
	}
}
