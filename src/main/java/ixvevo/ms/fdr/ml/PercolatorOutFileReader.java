/*
 * Reads a whitespace-separated PSM results file into a list of six-value rows, skipping the header
 * line. Each row holds the query and assignment numbers parsed from the first token, the second
 * and third tokens as numbers, and a 0 for target or 1 for decoy; index 0 stays zero.
 */
package ixvevo.ms.fdr.ml;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;

public class PercolatorOutFileReader extends MScanTextFileReader
{
	public PercolatorOutFileReader(String filename) throws MScanException
	{
		super(filename);
	}
	
	public List<double[]> readFile(boolean isTarget) throws MScanException
	{
		List<double[]> data = new ArrayList<double[]>();
		return readFile(data, isTarget);
	}
	
	public List<double[]> readFile(List<double[]> data, boolean isTarget) throws MScanException
	{
		String line = null;
		try 
		{
			openFile();
			line = readLine(); //first line
			while ((line = readLine()) != null)
			{
				StringTokenizer stk = new StringTokenizer(line);
				double[] dd = new double[6];
				
				String tmp = stk.nextToken();
				// For the id "q12a3", dd[1] becomes 12 and dd[2] becomes 3.
				dd[1] = Double.parseDouble(tmp.substring(1, tmp.indexOf("a")));
				dd[2] = Double.parseDouble(tmp.substring(tmp.indexOf("a") + 1));
				dd[5] = Double.parseDouble(stk.nextToken());
				dd[3] = Double.parseDouble(stk.nextToken());
				dd[4] = (isTarget) ? 0 : 1;					

				data.add(dd);
			}
		}
		catch (Exception e)
		{
			// Any parse failure ends the read, but rows already added stay in the caller's list.
			throw new MScanException("Error while reading Percolator file: " + this.mFilename + "\n (line " + this.mCurrentLine + ", Exception)");
		}
		finally 
		{
			closeFile();
		}
		
		return data;
	}
}
