package ixvevo.ms.quantitation.sc;

import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.quantitation.sc.io.EnzymeCoeffsParser;

/**
 * <code>EnzymeCoeffsMap</code> contains the enzymes coefficients for the Expected number of peptides used by
 * the emPAI algorithm.
 */
public final class EnzymeCoeffsMap {
	
	/**
	 * Constants
	 */
	
	/**
	 * Path of the default file
	 */
	public static final String DEFAULT_ENZYME_COEFFS_HOME = "ixvevo/ms/quantitation/sc/";
	
	/**
	 * Name of the default file with the coefficients.
	 */
	public static final String DEFAULT_ENZYME_COEFFS_FILE = "enzymesRegression.xml";
	
	/**
	 * Attributes
	 */
	private static LinkedHashMap<String, EnzymeCoeffs> mMap = null;

	
	/**
	 * Constructor.
	 */
	private EnzymeCoeffsMap() {
		super();
	}
	
	/**
	 * Checks if this class was initialized.
	 */
	public static boolean isInitalized() {
		return (mMap != null);
	}
	

	/**
	 * Initializes the static map from a given file.
	 * @param enzymeXmlFile the file to use for the configuration
	 * @exception MScanException for any error.
	 */
	public static void initMap(String enzymeXmlFile) throws MScanException {
		// Dropping the map first makes this a full reload; updateMap instead adds the file's
		// entries to the current map.
		mMap = null;
		updateMap(enzymeXmlFile);
	}
	
	/**
	 * Initializes the default map.
	 * @exception MScanException for any error.
	 */
	public static void initMap() throws MScanException {
		initMap(null);
	}
	
	/**
	 * Updates the static map from a given file, or from the default file if none is given.
	 * A "None" entry with zero coefficients is always added if missing.
	 * @param enzymeXmlFile the file to use for the configuration
	 * @exception MScanException for any error.
	 */
	public static void updateMap(String enzymeXmlFile) throws MScanException {
		EnzymeCoeffsParser parser = null;
		
		try {
			if (mMap == null) {
				mMap = new LinkedHashMap<String, EnzymeCoeffs>();
			}
			if (enzymeXmlFile == null) {
				// With no file given, the default file under DEFAULT_ENZYME_COEFFS_HOME is read.
				parser = new  EnzymeCoeffsParser(DEFAULT_ENZYME_COEFFS_HOME + DEFAULT_ENZYME_COEFFS_FILE, true, mMap);
			} else {
				parser = new  EnzymeCoeffsParser(enzymeXmlFile, false, mMap);
			}
			parser.readFile(); 
		} catch (Exception e) {
			// Any failure is rethrown as MScanException carrying only the original message.
			throw(new MScanException(e.getMessage()));
		} finally {
			// Running in finally guarantees a zero-coefficient "None" entry even when reading the
			// file failed.
			if (!(mMap.get("None") != null)) {
				mMap.put("None", new EnzymeCoeffs("None", 0d, 0d));
			}
		}
	}
	

	/**
	 * Gets the A and B coefficients for an Enzyme.
	 * @param enzyme the enzyme to search for in the map.
	 * @return the coefficients value.
	 */
	public static EnzymeCoeffs getEnzyme(Enzyme enzyme) {
		if (enzyme != null) {
			// Lookup is by enzyme name, and the map must have been initialized first; an unknown
			// name gives null.
			return mMap.get(enzyme.getName());
		}
		return null;
	}


	/**
	 * Debug method.
	 */
	public static void printMap() {
		EnzymeCoeffs curEnzyme = null;
		
		System.out.println("Number of enzymes: " + mMap.size());
		// LinkedHashMap keeps insertion order, so entries print in the order they were added.
		for (Map.Entry<String, EnzymeCoeffs> entry : mMap.entrySet()) {
			curEnzyme = entry.getValue();
			System.out.println(curEnzyme.toString());
		}
	}
}
