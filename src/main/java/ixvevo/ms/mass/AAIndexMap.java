package ixvevo.ms.mass;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import ixvevo.common.MScanException;

/**
 * Map of AArecords from file.
 */
public class AAIndexMap {
	
	// **** Class constants ********************************************************************************************
	
	public static final String DEFAULT_AAINDEX_HOME = "ixvevo/ms/mass/tables/";
	/**
	 * The default file is loaded through the class loader from DEFAULT_AAINDEX_HOME +
	 * DEFAULT_AAINDEX_FILE.
	 */
	public static final String DEFAULT_AAINDEX_FILE = "aaindex1";
	
	// **** Class attributes *******************************************************************************************

	private static LinkedHashMap<String, AAIndexRecord> mMap = null;
	
		
	// **** Static constructor *****************************************************************************************
	
	static {
		// A failure is only printed, so loading the class does not fail.
		try {
			initMap();	// initialization of AA index map
		} catch (MScanException e) {
			System.out.println("Error while initializing AAIndex map");
		}		
	}
		
	// **** Constructors ***********************************************************************************************

	private AAIndexMap() {}
	
	
	// **** Class methods **********************************************************************************************

	/**
	 * @return	true if map is initialized.
	 */
	public static boolean isInitalized() {
		// This is true as soon as updateMap has created the map, even if the file could not be
		// read.
		return (mMap != null);
	}
	
	/**
	 * Initializes map using aaIndex file.
	 * 
	 * @param file	aaIndex file to read
	 * @throws MScanException
	 */
	public static void initMap(String file) throws MScanException {
		// Existing records are discarded. updateMap alone keeps them and replaces records that
		// have the same id.
		mMap = null;
		updateMap(file);
	}
	
	/**
	 * Initializes map using default amino acids aaIndex from file.
	 * 
	 * @throws MScanException 
	 */
	public static void initMap() throws MScanException {
		initMap(null);
	}	
	
	/**
	 * Updates map using amino acids aaIndex file (default file if null).
	 * 
	 * @param file	aaIndex file to read
	 * @throws MScanException
	 */
	public static void updateMap(String file) throws MScanException {
		BufferedReader br = null;
		AAIndexRecord aa = null;
		String line = null;
		StringTokenizer st = null;
		int col = -1;
		int index = -1;
		// These are the column orders of the two value rows that follow an "I" line. Each value is
		// stored at AminoAcid.getIndex(symbol).
		char[] firstCols  =	{ 'A', 'R', 'N', 'D', 'C', 'Q', 'E', 'G', 'H', 'I' };
		char[] secondCols = { 'L', 'K', 'M', 'F', 'P', 'S', 'T', 'W', 'Y', 'V' };
		try {
			
			// read file
			
			if (mMap == null) {
				mMap = new LinkedHashMap<String, AAIndexRecord>();
			}
			if (file == null) {	// default file
				br = new BufferedReader(new InputStreamReader((AminoAcidFeatures.class.getClassLoader().
						getResourceAsStream(DEFAULT_AAINDEX_HOME + DEFAULT_AAINDEX_FILE))));
			} else {	// external file
				br = new BufferedReader(new FileReader(file));
			}
			while ((line = br.readLine()) != null)	{
				// An "H" line starts a new record. Its id is the text after the first two
				// characters, trimmed.
				if (line.startsWith("H")) {
					aa = new AAIndexRecord();
					aa.setId(line.substring(2).trim());
					aa.setValues(new double[AminoAcid.SYMBOLS.length]);
				}
				if (line.startsWith("D")) {
					aa.setDescription(line.substring(2));
				} else if (line.startsWith("I")) {	// values follow in the next two rows
					st = new StringTokenizer(br.readLine());	// first row
					col = 0;
					// A row with any count other than ten tokens is ignored, and those entries
					// stay 0.0. "NA" is stored as NaN.
					if (st.countTokens() == 10)	{
						while (st.hasMoreTokens()) {
							index = AminoAcid.getIndex(firstCols[col++]);
							String value;
							if (!(value = st.nextToken()).equals("NA")) {
								aa.getValues()[index] = Double.parseDouble(value);
							} else {	// missing value
								aa.getValues()[index] = Double.NaN;
							}
						}
					}
					st = new StringTokenizer(br.readLine());	// second row
					col = 0;
					if (st.countTokens() == 10)	{
						while (st.hasMoreTokens()) {
							index = AminoAcid.getIndex(secondCols[col++]);
							String value;
							if (!(value = st.nextToken()).equals("NA")) {
								aa.getValues()[index] = Double.parseDouble(value);
							} else {	// missing value
								aa.getValues()[index] = Double.NaN;
							}
						}
					}
				} else if (line.startsWith("//")) {	// end of record
					// A record is stored only when "//" is reached. A repeated id replaces the
					// earlier record but keeps its original position.
					mMap.put(aa.getId(), aa);
				}
			}
			// On an IOException, records read before the error stay in the map and the error is
			// passed on.
			br.close();
		} catch (IOException e) {
			throw new MScanException(e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * @return	record with id as specified 
	 */
	public static AAIndexRecord getRecord(String id) {
		if (id != null) {
			// The lookup upper-cases the id, so stored ids match only if they are upper case. A
			// null id gives null.
			return mMap.get(id.toUpperCase());
		}
		return null;
	}
	
	/** 
	 * @return	records with ids as specified  
	 */
	public static AAIndexRecord[] getRecords(String... ids) {
		// Null ids give null. An unknown id gives a null entry at its position.
		AAIndexRecord[] ret = null;
		if (ids != null) {
			ret = new AAIndexRecord[ids.length];
			for (int i = 0; i < ids.length; i++) {
				ret[i] = getRecord(ids[i]);
			}
		}
		return ret;
	}

	/** 
	 * @return	all records
	 */	
	public static AAIndexRecord[] getRecords() {
	    return mMap.values().toArray(new AAIndexRecord[mMap.size()]);
	}
	
	/**
	 *@param sort	sorted list is returned
	 *@return	array of ids
	 */
	public static String[] getRecordIDs(boolean sort) {
		// Without sorting, ids come in file order.
		List<String> list = new ArrayList<String>(mMap.keySet());
		if (sort) {
			Collections.sort(list);
		}
	    return list.toArray(new String[list.size()]);
	}
	
	/**
	 * @return	array of ids (sorted)
	 */
	public static String[]	getRecordIDs() {
		return getRecordIDs(true);
	}
	
	/**
	 * Prints map of aaIndex records using default string representation.
	 */
	public static void printMap() {
		System.out.println("Number of aaIndex records: " + mMap.size());
		for (AAIndexRecord aa: mMap.values()) {
	    	System.out.println(aa.toString());
	    }
	}
	
}
