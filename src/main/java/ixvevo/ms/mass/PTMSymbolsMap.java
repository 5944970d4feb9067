package ixvevo.ms.mass;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.arrays.comparators.StringIgnoreCaseComparator;

/**
 * Holds a bidirectional map of <code>PTM</code>s with their correspondant modification symbols.<br><br>
 * Map defines and holds:<ul>
 * <li>a PTM (<code>PTM</code>) -> Symbol (<code>Character</code>) hashmap
 * <li>a Symbol (<code>Character</code>) -> PTM (<code>PTM</code>) hashmap
 * <li>a color map for representing the modification symbols:<br><font color="#0000ff">#</font>,<font color="#ff0000">#</font>,<font color="#00ff00">#</font>,<font color="#ff00ff">#</font>,<font color="#00ffff">#</font>,
 * <font color="#800000">#</font>,<font color="#000080">#</font>,<font color="#008000">#</font>,<font color="#808000">#</font>,<font color="#800080">#</font>,
 * <font color="#008080">#</font>,<font color="#808080">#</font>,<font color="#ff8080">#</font>,<font color="#8080ff">#</font>,<font color="#80ff80">#</font>,
 * <font color="#ffff80">#</font>,<font color="#ff80ff">#</font>, and <font color="#bfbfbf">#</font>.<br>
 * </ul>
 * 
 * @see PTM
 */
public class PTMSymbolsMap implements Serializable {

	/**
	 * The serial version UID is used for the serialization of this class.
	 */
	private static final long serialVersionUID = -1830943575495235827L;
	/**
	 * PTM -> Symbol hashtable
	 */
	private LinkedHashMap<PTM, Character> mPtm2SymbolHash;
	/**
	 * Symbol -> PTM hashtable
	 */
	private LinkedHashMap<Character, PTM> mSymbol2PtmHash;

	private Color[] mColorMap;

	/**
	 * Default Constructor
	 */
	public PTMSymbolsMap() {

		mPtm2SymbolHash = null;
		mSymbol2PtmHash = null;
		// Entry k is the colour for the symbol with index k, so entry 0 goes with '1'. Every
		// constructor fills this table in the same order, and changing one copy gives the same
		// symbol different colours in different instances.
		mColorMap = new Color[18];;
		mColorMap[0] = new Color(0, 0, 255);
		mColorMap[1] = new Color(255, 0, 0);
		mColorMap[2] = new Color(0, 255, 0);
		mColorMap[3] = new Color(255, 0, 255);
		mColorMap[4] = new Color(0, 255, 255);
		mColorMap[5] = new Color(128, 0, 0);
		mColorMap[6] = new Color(0, 0, 128);
		mColorMap[7] = new Color(0, 128, 0);
		mColorMap[8] = new Color(128, 128, 0);
		mColorMap[9] = new Color(128, 0, 128);
		mColorMap[10] = new Color(0, 128, 128);
		mColorMap[11] = new Color(128, 128, 128);
		mColorMap[12] = new Color(255, 128, 128);
		mColorMap[13] = new Color(128, 128, 255);
		mColorMap[14] = new Color(128, 255, 128);
		mColorMap[15] = new Color(255, 255, 128);
		mColorMap[16] = new Color(255, 128, 255);
		mColorMap[17] = new Color(191, 191, 191);

		//initialize the map
		this.initMap((PTM[])null);

	}

	/**
	 * Constructs PTM maps from an array of PTM objects
	 * 
	 * @param ptms The array of <code>PTM</code>s to be used for the initialization of the maps.
	 */
	public PTMSymbolsMap(PTM[] ptms) {

		mPtm2SymbolHash = null;
		mSymbol2PtmHash = null;
		mColorMap = new Color[18];;
		mColorMap[0] = new Color(0, 0, 255);
		mColorMap[1] = new Color(255, 0, 0);
		mColorMap[2] = new Color(0, 255, 0);
		mColorMap[3] = new Color(255, 0, 255);
		mColorMap[4] = new Color(0, 255, 255);
		mColorMap[5] = new Color(128, 0, 0);
		mColorMap[6] = new Color(0, 0, 128);
		mColorMap[7] = new Color(0, 128, 0);
		mColorMap[8] = new Color(128, 128, 0);
		mColorMap[9] = new Color(128, 0, 128);
		mColorMap[10] = new Color(0, 128, 128);
		mColorMap[11] = new Color(128, 128, 128);
		mColorMap[12] = new Color(255, 128, 128);
		mColorMap[13] = new Color(128, 128, 255);
		mColorMap[14] = new Color(128, 255, 128);
		mColorMap[15] = new Color(255, 255, 128);
		mColorMap[16] = new Color(255, 128, 255);
		mColorMap[17] = new Color(191, 191, 191);

		//initialize the map
		this.initMap(ptms);

	}

	/**
	 * Constructs PTM maps from a collection of PTM objects
	 * 
	 * @param collection The collection of <code>PTM</code>s to be used for the initialization of the maps.
	 */
	public PTMSymbolsMap(Collection<PTM> collection) {

		mPtm2SymbolHash = null;
		mSymbol2PtmHash = null;
		mColorMap = new Color[18];;
		mColorMap[0] = new Color(0, 0, 255);
		mColorMap[1] = new Color(255, 0, 0);
		mColorMap[2] = new Color(0, 255, 0);
		mColorMap[3] = new Color(255, 0, 255);
		mColorMap[4] = new Color(0, 255, 255);
		mColorMap[5] = new Color(128, 0, 0);
		mColorMap[6] = new Color(0, 0, 128);
		mColorMap[7] = new Color(0, 128, 0);
		mColorMap[8] = new Color(128, 128, 0);
		mColorMap[9] = new Color(128, 0, 128);
		mColorMap[10] = new Color(0, 128, 128);
		mColorMap[11] = new Color(128, 128, 128);
		mColorMap[12] = new Color(255, 128, 128);
		mColorMap[13] = new Color(128, 128, 255);
		mColorMap[14] = new Color(128, 255, 128);
		mColorMap[15] = new Color(255, 255, 128);
		mColorMap[16] = new Color(255, 128, 255);
		mColorMap[17] = new Color(191, 191, 191);

		//initialize the map
		this.initMap(collection);

	}

	/**
	 * Creates a copy of the source map; the contained <code>PTM</code>s are shared.
	 * 
	 * @param source The source PTMsMap instance to be copied.
	 */
	public PTMSymbolsMap(PTMSymbolsMap source){

		if (source != null){

			// The maps are new containers, but the PTM and Character entries are shared with the
			// source. Later put calls on either instance do not affect the other.
			mPtm2SymbolHash = new LinkedHashMap<PTM, Character>(source.mPtm2SymbolHash);
			mSymbol2PtmHash = new LinkedHashMap<Character, PTM>(source.mSymbol2PtmHash);
			mColorMap = new Color[18];;
			mColorMap[0] = new Color(0, 0, 255);
			mColorMap[1] = new Color(255, 0, 0);
			mColorMap[2] = new Color(0, 255, 0);
			mColorMap[3] = new Color(255, 0, 255);
			mColorMap[4] = new Color(0, 255, 255);
			mColorMap[5] = new Color(128, 0, 0);
			mColorMap[6] = new Color(0, 0, 128);
			mColorMap[7] = new Color(0, 128, 0);
			mColorMap[8] = new Color(128, 128, 0);
			mColorMap[9] = new Color(128, 0, 128);
			mColorMap[10] = new Color(0, 128, 128);
			mColorMap[11] = new Color(128, 128, 128);
			mColorMap[12] = new Color(255, 128, 128);
			mColorMap[13] = new Color(128, 128, 255);
			mColorMap[14] = new Color(128, 255, 128);
			mColorMap[15] = new Color(255, 255, 128);
			mColorMap[16] = new Color(255, 128, 255);
			mColorMap[17] = new Color(191, 191, 191);
		}
		else{

			mColorMap = new Color[18];;
			mColorMap[0] = new Color(0, 0, 255);
			mColorMap[1] = new Color(255, 0, 0);
			mColorMap[2] = new Color(0, 255, 0);
			mColorMap[3] = new Color(255, 0, 255);
			mColorMap[4] = new Color(0, 255, 255);
			mColorMap[5] = new Color(128, 0, 0);
			mColorMap[6] = new Color(0, 0, 128);
			mColorMap[7] = new Color(0, 128, 0);
			mColorMap[8] = new Color(128, 128, 0);
			mColorMap[9] = new Color(128, 0, 128);
			mColorMap[10] = new Color(0, 128, 128);
			mColorMap[11] = new Color(128, 128, 128);
			mColorMap[12] = new Color(255, 128, 128);
			mColorMap[13] = new Color(128, 128, 255);
			mColorMap[14] = new Color(128, 255, 128);
			mColorMap[15] = new Color(255, 255, 128);
			mColorMap[16] = new Color(255, 128, 255);
			mColorMap[17] = new Color(191, 191, 191);

			this.initMap((PTM[])null);
		}
	}

	/**
	 * Initializes the maps from the contents of the <code>PTM</code> array.
	 * 
	 * @param ptms The array of <code>PTM</code>s to be used for the initialization of the maps.
	 */
	public void initMap(PTM[] ptms) {

		// Replacing both maps drops every earlier pair, so symbols restart at '1' and are given in
		// array order.
		mPtm2SymbolHash = new LinkedHashMap<PTM, Character>();
		mSymbol2PtmHash = new LinkedHashMap<Character, PTM>();

		this.updateMap(ptms);
	}

	/**
	 * Initializes the maps from the contents of the collection of <code>PTM</code>s.
	 * 
	 * @param collection The collection of <code>PTM</code>s to be used for the initialization of the maps.
	 */
	public void initMap(Collection<PTM> collection){

		mPtm2SymbolHash = new LinkedHashMap<PTM, Character>();
		mSymbol2PtmHash = new LinkedHashMap<Character, PTM>();
		// A null or empty collection leaves both maps empty and ready for put.
		if (collection != null && collection.size() > 0){

			this.updateMap(collection.toArray(new PTM[collection.size()]));
		}

	}

	/**
	 * Semi-merges the contents of the array into the maps.<br>
	 * Any existing <code>PTM</code> in the maps will be left unchanged.<br>
	 * Any non-existing <code>PTM</code> will be appended with the next symbol, starting from <code>1</code>.
	 * 
	 * @param ptms The array of <code>PTM</code>s to be merged into the maps with the exclusion of any existing <code>PTM</code>
	 */
	public void updateMap(PTM[] ptms){

		// A null array leaves the maps unchanged.
		if (ptms != null){

			for(int i = 0; i < ptms.length; i++){

				this.put(ptms[i]);
			}
		}

	}

	/**
	 * Semi-merges the contents of the collection into the maps.<br>
	 * Any existing <code>PTM</code> in the maps will be left unchanged.<br>
	 * Any non-existing <code>PTM</code> will be appended with the next symbol, starting from <code>1</code>.
	 * 
	 * @param ptms The collection of <code>PTM</code>s to be merged into the maps with the exclusion of any existing <code>PTM</code>
	 */
	public void updateMap(Collection<PTM> ptms){

		if (ptms != null && ptms.size() > 0){

			this.updateMap(ptms.toArray(new PTM[ptms.size()]));
		}

	}

	/**
	 * Returns the number of PTM-Symbol pairs contained in the PTM maps.
	 * 
	 * @return The number of elements in the maps
	 */
	public int size(){

		return mSymbol2PtmHash == null ? 0 : mPtm2SymbolHash.size();
	}

	/**
	 * Returns the <code>PTM</code> whose modification symbol is specified as the only argument of the method.
	 * 
	 * @param symbol The modification symbol of the <code>PTM</code> to retrieve
	 * @return The <code>PTM</code> that is represented by the specified modification symbol
	 */
	public PTM getPTM(char symbol){

		return mSymbol2PtmHash.get(new Character(symbol));
	}

	/**
	 * Returns the <code>PTM</code> whose modification symbol is specified as the only argument of the method.
	 * 
	 * @param symbol The modification symbol of the <code>PTM</code> to retrieve
	 * @return The <code>PTM</code> that is represented by the specified modification symbol
	 */
	public PTM getPTM(Character symbol){

		return mSymbol2PtmHash.get(symbol);
	}

	/**
	 * Returns a <code>Vector</code> with all the <code>PTM</code>s currently defined in this map.
	 * 
	 * @return The <code>Vector</code> of <code>PTM</code>s currently defined in this map.
	 */
	public java.util.Vector<PTM> getPTMsList(){

		// Both maps are LinkedHashMaps, so the result follows insertion order, which is the order
		// in which symbols were assigned.
		return new Vector<PTM>(mSymbol2PtmHash.values());
	}

	/**
	 * Returns an array of <code>PTM</code> objects that contains all of the <code>PTM</code>s in this map. Obtaining the array of <code>PTM</code>s is an O(n) operation where <code>n</code> is the number of elements in this set.
	 * 
	 * @return The array of <code>PTM</code>s currently defined in this map, or null if the map is empty.
	 */
	public PTM[] getPTMs(){

		PTM[] ptmsArray = null;
		Vector<PTM> ptmsList = null;
		// An empty map returns null here rather than an empty array, and callers must check for
		// that.
		if ((ptmsList = this.getPTMsList()) != null && ptmsList.size() > 0){

			ptmsArray = ptmsList.toArray(new PTM[ptmsList.size()]);
		}

		return ptmsArray;
	}

	/**
	 * Returns an array with the <code>PTM</code>s corresponding to the array of modification symbols specified as argument.
	 * 
	 * @param symbolsArray An array containing the modification symbols of the <code>PTM</code>s to retrieve
	 * @return The array of <code>PTM</code>s that is represented by the specified modification symbols
	 */
	public PTM[] getPTMs(char[] symbolsArray){

		PTM[] ptmsArray = null;
		if (symbolsArray != null){

			ptmsArray = new PTM[symbolsArray.length];
			for (int i = 0; i < ptmsArray.length; i++) {			
				ptmsArray[i] = this.getPTM(symbolsArray[i]);
			}
		}
		return ptmsArray;
	}

	/**
	 * Returns the name of the <code>PTM</code> whose modification is specified as the parameter of the method.
	 * 
	 * @param symbol The modification symbol of the <code>PTM</code> the name of which to retrieve
	 * @return The name of the <code>PTM</code> that is represented by the specified modification symbol
	 */
	public String getPTMName(char symbol){

		return this.getPTMName(new Character(symbol));
	}

	/**
	 * Returns the name of the <code>PTM</code> whose modification is specified as the parameter of the method.
	 * 
	 * @param symbol The modification symbol of the <code>PTM</code> the name of which to retrieve
	 * @return The name of the <code>PTM</code> that is represented by the specified modification symbol
	 */
	public String getPTMName(Character symbol){

		String ptmName = null;
		PTM ptm = null;
		if ((ptm = mSymbol2PtmHash.get(symbol)) != null){

			ptmName = ptm.getName();
		}

		return ptmName;
	}

	/**
	 * Returns an array with the names of the <code>PTM</code>s corresponding to the array of modification symbols specified as argument.
	 * 
	 * @param symbolsArray An array containing the modification symbols of the <code>PTM</code>s to retrieve
	 * @return The array of <code>PTM</code> names that is represented by the specified modification symbols
	 */
	public String[] getPTMNames(char[] symbolsArray){

		String[] ptmsArray = null;
		if (symbolsArray != null){

			ptmsArray = new String[symbolsArray.length];
			for (int i = 0; i < ptmsArray.length; i++) {			
				ptmsArray[i] = this.getPTMName(symbolsArray[i]);
			}
		}
		return ptmsArray;
	}

	/**
	 * Returns an array of <code>String</code> objects that contains all of the <code>PTM</code>-names in this map, optionally sorted ignoring case.
	 * 
	 * @param sorted True if the names should be sorted ignoring case, false to keep the order of the map.
	 * @return The array of <code>PTM</code>names currently defined in this map, or null if the map is empty.
	 */
	public String[] getPTMNames(boolean sorted){

		String[] names = null;
		PTM[] ptmsArray = null;
		if ((ptmsArray = this.getPTMs()) != null && ptmsArray.length > 0){

			names = new String[ptmsArray.length];
			for (int i = 0; i < ptmsArray.length; i++){

				names[i] = ptmsArray[i].getName();
			}
			if (sorted){

				// Only the copied name array is sorted, and the map order is not changed.
				Arrays.sort(names, new StringIgnoreCaseComparator());
			}
		}

		return names;
	}

	/**
	 * Returns an array of <code>String</code> objects that contains all of the <code>PTM</code>-names in this map, in the order of the map.
	 * 
	 * @return The array of <code>PTM<code>names currently defined in this map.
	 */
	public String[] getPTMNames(){

		return this.getPTMNames(false);
	}

	/**
	 * Returns the symbol used to denote the <code>PTM</code> specified as the parameter of the method.
	 * 
	 * @param ptm The PTM the symbol of which to retrieve
	 * @return The symbol corresponding to the specified PTM
	 */
	public Character getSymbol(PTM ptm){

		return mPtm2SymbolHash.get(ptm);
	}

	/**
	 * Returns the symbol used to denote the <code>PTM</code> whose name is specified as the parameter of the method.
	 * 
	 * @param ptmName The name of the PTM the symbol of which to retrieve
	 * @return The symbol corresponding to the specified name
	 */
	public Character getSymbol(String ptmName){

		// Lookup by name works only if a PTM built from the name alone equals the stored PTM under
		// PTM.equals and PTM.hashCode.
		return mPtm2SymbolHash.get(new PTM(ptmName));
	}

	/**
	 * Returns the symbols used to denote the <code>PTM</code>s whose names are specified by the array of names.
	 * 
	 * @param nameArray An array containing the names of <code>PTM</code>s the symbols of which to retrieve
	 * @return The array of symbols corresponding to the specified names array
	 */
	public char[] getSymbols(String[] nameArray){

		char[] symbolsArray = null;
		if (nameArray != null){

			symbolsArray = new char[nameArray.length];		
			for (int i = 0; i < symbolsArray.length; i++) {
				Character symbol = this.getSymbol(nameArray[i]);
				if (symbol != null){

					symbolsArray[i] = symbol.charValue();
				}
			}
		}

		return symbolsArray;
	}

	/**
	 * Returns a <code>Vector</code> with all the symbols currently defined in this map.
	 * 
	 * @return The <code>Vector</code> containing symbols currently defined in this map.
	 */
	public java.util.Vector<Character> getSymbolsList(){

		return new Vector<Character>(mPtm2SymbolHash.values());
	}

	/**
	 * Returns a <code>char[]</code> with all the symbols currently defined in this map.
	 * 
	 * @return The <code>char[]</code> containing symbols currently defined in this map, or null if the map is empty.
	 */
	public char[] getSymbols(){

		char[] symbolsArray = null;
		Vector symbolsList = null;
		if ((symbolsList = this.getSymbolsList()) != null && symbolsList.size() > 0){

			symbolsArray = new char[symbolsList.size()];
			for (int i = 0; i < symbolsList.size(); i++) {

				// The raw Vector holds Character values taken from the PTM-to-symbol map.
				symbolsArray[i] = ((Character)symbolsList.get(i)).charValue();
			}
		}
		return symbolsArray;
	}

	/**
	 * Returns the color assigned to the modification symbol specified as argument.
	 * 
	 * @param symbol A modification symbol for which the assigned color is to be returned.
	 * @return The color assigned to the specified modification symbol.
	 */
	public Color getColor(Character symbol){

		// Colours repeat every 18 symbols. '1' gives index 0 (blue), '3' gives 2 (green), and
		// index 20 wraps to 20 % 18 = 2, green again.
		return mColorMap[this.symbol2index(symbol) % mColorMap.length];
	}

	/**
	 * Returns the color assigned to the modification symbol specified as argument.
	 * 
	 * @param symbol A modification symbol for which the assigned color is to be returned.
	 * @return The color assigned to the specified modification symbol.
	 */
	public Color getColor(char symbol){

		return mColorMap[this.symbol2index(symbol) % mColorMap.length];
	}

	/**
	 * Returns the color assigned to the symbol of the <code>PTM</code> specified as argument.
	 * 
	 * @param ptm A <code>PTM</code> for which the assigned color is to be returned.
	 * @return The color assigned to the specified PTM, or black if the PTM is not in the map.
	 */
	public Color getColor(PTM ptm){

		// Black is returned for a PTM without a symbol, so it never matches a colour from the
		// table.
		Color cl = Color.black;
		Character symbol = null;

		if ((symbol = this.getSymbol(ptm)) != null){

			cl = this.getColor(symbol);
		}
		return cl;		
	}

	/**
	 * Inserts a PTM-Symbol pair into the maps.<br>
	 * Any previously existing PTM or Symbol in the map is replaced by the given pair.<br>
	 * A symbol may stand for several PTMs (one per residue of the same modification); it then gives back the last PTM put.
	 * 
	 * @param ptm The <code>PTM</code> to be inserted
	 * @param symbol The modification symbol to be inserted
	 */
	public void put(PTM ptm, Character symbol){

		Character oldSymbol = mPtm2SymbolHash.get(ptm);
		if (oldSymbol != null && !oldSymbol.equals(symbol)) mSymbol2PtmHash.remove(oldSymbol, ptm);
		mSymbol2PtmHash.put(symbol, ptm);
		mPtm2SymbolHash.put(ptm, symbol);
	}

	/**
	 * Inserts a PTM into the maps.<br>
	 * Any previously existing PTM in the map is left unchanged.<br>
	 * Existence check is made via the <code>PTM.hashCode()</code> and <code>PTM.equals()</code> functions.<br>
	 * A new PTM gets the symbol matching the current size of the map, starting from <code>1</code>.
	 * 
	 * @param ptm The <code>PTM</code> to be inserted.
	 */
	public void put(PTM ptm){

		// Presence is judged by PTM.equals and PTM.hashCode. A PTM already in the map keeps its
		// symbol, and a repeated PTM in one update keeps the symbol from its first occurrence.
		if (mPtm2SymbolHash.get(ptm) == null){

			// The new symbol comes from the current count, not from the highest symbol in use. The
			// fourth new PTM gets index 3, which is '4'. Pairs added with put(ptm, symbol) and any
			// symbol also raise the count, so the next automatic symbol may fall on one that is
			// already taken.
			this.put(ptm, this.index2symbol(mSymbol2PtmHash.size()));
		}

	}

	/**
	 * Converts an ASCII symbol into the corresponding Integer index.<br>
	 * The symbols used to represent mods start from symbol 49 (<code>1</code>).
	 * 
	 * @param c The symbol whose integer representation is to be returned
	 * 
	 * @return The integer value representing the specified symbol.<br>
	 * Examples:<ul>
	 * <li><code>symbol2index('1')</code> returns <code>0</code>.
	 * <li><code>symbol2index('2')</code> returns <code>1</code>.
	 * <li><code>symbol2index('3')</code> returns <code>2</code>.
	 * </ul>
	 */
	private int symbol2index(char c){

		// Symbols start at '1', so '1' gives 0, '9' gives 8 and ':' gives 9. A symbol below '1'
		// gives a negative index, and getColor then produces a negative array index.
		return c - 49;
	}

	/**
	 * Converts an ASCII symbol into the corresponding Integer index.<br>
	 * The symbols used to represent mods start from symbol 49 (<code>1</code>).
	 * 
	 * @param c The symbol whose integer representation is to be returned
	 * 
	 * @return The integer value representing the specified symbol.
	 */
	private int symbol2index(Character c){

		return symbol2index(c.charValue());
	}

	/**
	 * Converts an integer index into the corresponding ASCII symbol.<br>
	 * The symbols used to represent mods start from symbol 49 (<code>1</code>).
	 * 
	 * @param i The integer value to be converted into the character represented by it.
	 * 
	 * @return The character represented by the specified integer value.<br>
	 * Examples:<ul>
	 * <li><code>index2symbol(0)</code> returns '1'.
	 * <li><code>index2symbol(1)</code> returns '2'.
	 * <li><code>index2symbol(2)</code> returns '3'.
	 * </ul>
	 */
	private char index2symbol(int i){

		// This is the inverse of symbol2index. Index 0 gives '1', index 8 gives '9', and index 9
		// gives ':', because the values continue past the digits.
		return (char)(i + 49);
	}

	/**
	 * Compares the specified object with this PTMsMap for equality.
	 * Returns <code>true</code> if the given object is also a PTM Map and the two maps represent the same PTM -> symbol mappings.
	 * 
	 * @param obj Object to be compared for equality with this PTM Map
	 * @return true if the specified object is equal to this PTM Map
	 */
	public boolean equals(Object obj){

		PTMSymbolsMap other = null;
		Character symbol = null;
		Map.Entry<PTM, Character> entry = null;
		Iterator<Map.Entry<PTM, Character>> it = null;

		if (this == obj) return true;
		if (obj == null) return false;
		// Only the PTM-to-symbol pairs are compared. For each PTM this map holds, the other map
		// must hold the same PTM with an equal symbol, and the two sizes must match.
		if (this.getClass() != obj.getClass()) return false;
		other = (PTMSymbolsMap)obj;
		if (mPtm2SymbolHash == null) {
			if (other.mPtm2SymbolHash != null) return false;
		} else {
			if (mPtm2SymbolHash.size() != other.mPtm2SymbolHash.size()) return false;
			it = mPtm2SymbolHash.entrySet().iterator();
			while (it.hasNext()) {
				entry = it.next();
				symbol = other.mPtm2SymbolHash.get(entry.getKey());
				if (symbol == null || !symbol.equals(entry.getValue())) return false;
			}
		}

		return true;
	}

	/**
	 * Returns a hash code consistent with <code>equals</code>, based on the PTM -> symbol mappings.
	 * 
	 * @return The hash code of this PTM Map
	 */
	public int hashCode(){

		return mPtm2SymbolHash == null ? 0 : mPtm2SymbolHash.hashCode();
	}

	/**
	 * Prints a textual representation of the map into <code>STDOUT</code>.
	 */
	public void printMaps(){

		PTM ptm = null;
		Character symbol = null;

		System.out.println("PTM->symbol:");
		Iterator<Map.Entry<PTM, Character>> it = mPtm2SymbolHash.entrySet().iterator();
		while (it.hasNext()){

			Map.Entry<PTM, Character> entry = it.next();
			ptm = entry.getKey();
			symbol = entry.getValue();
			System.out.println(ptm.getName() + " -> " + symbol);
		}
		System.out.println("\nsymbol->PTM:");
		Iterator<Map.Entry<Character, PTM>> it2 = mSymbol2PtmHash.entrySet().iterator();
		while (it2.hasNext()){

			Map.Entry<Character, PTM> entry = it2.next();
			symbol = entry.getKey();
			ptm = entry.getValue();
			System.out.println(symbol + " -> " + ptm.getName());
		}

	}

}
