/*
 * Reads a whitespace-separated text file into a map from sequence to two numbers. Lines starting
 * with '#' and lines with fewer than three tokens are ignored. The first token is the key, and the
 * next two numeric columns are taken, after skipping the second token when a line has exactly
 * four. openFile must succeed before any line is read, and the file is closed whether reading
 * succeeds or fails.
 */
package ixvevo.ms.ief.io;

import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileReader;

/**
 * IPG file reader.
 */
public class IPGFileReader extends MScanTextFileReader {
	
	// **** Constructors ***********************************************************************************************
	
	/**
	 * Constructor.
	 * 
	 * @param ipgFile	file containing IPG data
	 * @throws MScanException
	 */
	public IPGFileReader(String ipgFile) throws MScanException	{
		super(ipgFile);
	}
	
	
	// **** Class methods **********************************************************************************************
	
	/**
	 * Reads file.
	 * 
	 * @return	HashMap<String(sequence), double[]> with the two values read for each sequence
	 * @throws MScanException 
	 */
	public HashMap<String, double[]> readFile() throws MScanException {
		String line = null;
		StringTokenizer st = null;
		HashMap<String, double[]> ret = null;
		int n_tokens = -1;
		openFile("Error while opening IPG file:\n" + mFilename);
		// The map is only created once openFile has returned without throwing.
		ret = new HashMap<String, double[]>();
		try {
			while ((line = readLine()) != null) {
				if (!line.startsWith("#")) {	// heading
					st = new StringTokenizer(line);
					n_tokens = st.countTokens();
					if (n_tokens >= 3) {
						String sequence = st.nextToken();
						double[] pi = new double[2];
						// "ABC x 4.5 5.0" yields {4.5, 5.0}, while "ABC 4.5 5.0" also yields {4.5,
						// 5.0}; on lines with five or more tokens the second and third are read
						// and the rest ignored.
						if (n_tokens == 4) {	// skip second column
							st.nextToken();
						}
						pi[0] = Double.parseDouble(st.nextToken());
						pi[1] = Double.parseDouble(st.nextToken());
						// A repeated sequence overwrites the values read for it earlier.
						ret.put(sequence, pi);
					}
				}
			}
		} catch (IOException e) {
			throw new MScanException("IPG file error (I/O in line " + mCurrentLine + ")");
		} catch (NumberFormatException e) {
			// One unparsable number aborts the whole read, so no partial map is returned.
			throw new MScanException("IPG file error (NumberFormat in line " + mCurrentLine + ")");
		} finally {
			closeFile("Error while closing IPG file:\n" + mFilename);
		}
		return ret;
	}
	
}
