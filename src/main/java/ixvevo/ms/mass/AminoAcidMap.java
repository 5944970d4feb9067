package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.io.AminoAcidParser;

/**
 * Map of amino acids from file.
 */
public class AminoAcidMap implements Serializable {
	
	// **** Class constants ********************************************************************************************
	
	/**
	 * UID.
	 */
	private static final long serialVersionUID = 4950730479836901158L;

	public static final String DEFAULT_AMINOACIDS_HOME = "ixvevo/ms/mass/";
	public static final String DEFAULT_AMINOACIDS_FILE = "aminoacids.xml";
	
	// **** Class attributes *******************************************************************************************

	private static HashMap<String, AminoAcid> mSymbolMap = null;
	/**
	 * Both maps are filled together by AminoAcidParser, in updateMap.
	 */
	private static HashMap<String, AminoAcid> mShortNameMap = null;
	
	
	// **** Static constructor *****************************************************************************************
	
	static {
		try {
			if (!ElementMap.isInitalized()) {	// needed to parse amino acid composition
				ElementMap.initMap();
			}
			initMap();	// initialization of AA map
		} catch(MScanException e) {
			// The failure and its cause are printed, so the maps may stay null and lookups then fail.
			System.out.println("Error while initializing amino acids map: " + e.getMessage());
			e.printStackTrace();
		}		
	}
		
	// **** Constructors ***********************************************************************************************

	private AminoAcidMap() {}
	
	
	// **** Class methods **********************************************************************************************

	/**
	 * @return	true if amino acids map is initialized.
	 */
	public static boolean isInitalized() {
		// Only the symbol map is checked, because both maps are created together.
		return (mSymbolMap != null);
	}
	
	/**
	 * Initializes amino acids maps using an external AminoAcidParser file.
	 * 
	 * @throws MScanException 
	 */
	public static void initMap(String file) throws MScanException {
		// Both maps are cleared so that updateMap builds fresh ones. Calling updateMap without
		// this adds to the current entries.
		mSymbolMap = null;
		mShortNameMap = null;
		updateMap(file);
	}
	
	/**
	 * Initializes amino acids maps using the default AminoAcidParser file.
	 * 
	 * @throws MScanException 
	 */
	public static void initMap() throws MScanException {
		initMap(null);
	}
	
	/**
	 * Updates amino acids maps using AminoAcidParser (default file if null).
	 * 
	 * @throws MScanException 
	 */
	public static void updateMap(String file) throws MScanException {
		AminoAcidParser parser = null;
		try {
			if (mSymbolMap == null) {
				if (!ElementMap.isInitalized()) {	// needed to parse amino acid composition
					ElementMap.initMap();
				}
				mSymbolMap = new HashMap<String, AminoAcid>();
				mShortNameMap = new HashMap<String, AminoAcid>();
			}
			if (file == null) {
				parser = new AminoAcidParser(DEFAULT_AMINOACIDS_HOME + DEFAULT_AMINOACIDS_FILE, 
						true, mSymbolMap, mShortNameMap);
			} else {
				parser = new AminoAcidParser(file, false, mSymbolMap, mShortNameMap);
			}
			parser.readFile("amino acids ");	
			// After every parse, C_TERM and N_TERM take their composition from the "C-term" and
			// "N-term" entries and recompute their masses. If either entry is absent, the update
			// fails with an MScanException.
			AminoAcid.C_TERM.setComposition(getAminoAcid("C-term").getComposition());
			AminoAcid.C_TERM.setMonoMass();
			AminoAcid.C_TERM.setAvgMass();
			AminoAcid.N_TERM.setComposition(getAminoAcid("N-term").getComposition());
			AminoAcid.N_TERM.setMonoMass();
			AminoAcid.N_TERM.setAvgMass();
		} catch(Exception e) {
			// Any exception, including a runtime one, is turned into an MScanException carrying
			// only its message.
			throw new MScanException(e.getMessage());
		}
	}
	
	/**
	 * @param symbol	amino acid (or terminal point) symbol (e.g., "A", "C-term")
	 * @return	amino acid
	 */
	public static AminoAcid getAminoAcid(String symbol) {
		// Returns null for an unknown symbol.
		return mSymbolMap.get(symbol);
	}
	
	/**
	 * @param symbol 
	 * @return	amino acid object with the specified symbol
	 */
	public static AminoAcid getAminoAcid(char symbol) {
		return mSymbolMap.get(String.valueOf(symbol));
	}
	
	/**
	 * @param shortName	amino acid or modification short name
	 * @return	amino acid object with the specified short name
	 */
	public static AminoAcid getAminoAcidByShortName(String shortName) {
		return mShortNameMap.get(shortName);
	}
	
	/**
	 * @return	map of copies of local amino acids only (keyed by symbol character)
	 */
	public static HashMap<Character, AminoAcid> getLocalAminoAcidsMap() {
		AminoAcid amino = null;
		Set<Map.Entry<String, AminoAcid>> entries = null;
		Iterator<Map.Entry<String, AminoAcid>> iterator = null;
		HashMap<Character, AminoAcid> map = null;
		map = new HashMap<Character, AminoAcid>();
		entries = mSymbolMap.entrySet();
		iterator = entries.iterator();
		while (iterator.hasNext()) {
			amino = iterator.next().getValue();
			if (!amino.isCTerm() && !amino.isNTerm()) {
				// Keys are the first character of each symbol, and terminal entries are left out.
				// Symbols sharing a first character overwrite each other, and which one wins
				// depends on HashMap order.
				map.put(new Character(amino.getSymbol().charAt(0)), new AminoAcid(amino));
			}
		}
		return map;
	}
	
	/**
	 * Recalculates monoisotopic and average masses for all amino acids.
	 */
	public static void recalculateMasses() {	// loops on symbol map (no duplications)
		AminoAcid amino = null;
		Iterator<AminoAcid> iterator = mSymbolMap.values().iterator();
		while (iterator.hasNext()) {
			amino = iterator.next();
			ElementsComposition comp = new ElementsComposition();
			Set<Map.Entry<MassObj, Double>> entries = amino.getCompositionMap().entrySet();
			double amount = 0; 
			for (Map.Entry<MassObj, Double> entry : entries) {
				MassObj obj = entry.getKey();
				amount = entry.getValue().doubleValue();	
				String symbol = obj.getSymbol();
				// A symbol with a leading digit is looked up as an isotope, otherwise as an
				// element, both in the current ElementMap.
				comp.addToMap(Character.isDigit(symbol.charAt(0)) ? ElementMap.getIsotope(symbol)	// isotope
						: ElementMap.getElement(symbol), amount);
			}
			// The new composition is set before the masses are recomputed.
			amino.setComposition(comp);
			amino.setAvgMass();
			amino.setMonoMass();
		}
	}

	/**
	 * Prints map of aminoacids using default string representation.
	 */
	public static void printMap() {
		AminoAcid amino = null;
		Set<Map.Entry<String, AminoAcid>> entries = null;
		Iterator<Map.Entry<String, AminoAcid>> iterator = null;
		System.out.println("Number of AminoAcids: " + mSymbolMap.size());
		entries = mSymbolMap.entrySet();
		iterator = entries.iterator();
		while (iterator.hasNext()) {
			amino = iterator.next().getValue();
	    	System.out.println(amino.toString());
	    }
	}
	
}
