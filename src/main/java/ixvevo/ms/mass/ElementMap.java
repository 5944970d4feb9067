package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.io.ElementParser;

/**
 * The element map loads all elements and isotopes into memory and stores them for durable use.
 * This class is initialized automatically and should be used whenever an element or isotope data
 * is needed. 
 *
 */
public class ElementMap implements Serializable
{
	/**
	 * The static initializer only prints a load failure. If parsing fails after the maps were
	 * created, they stay non-null but partly filled, and isInitalized still returns true.
	 */
	private static final long serialVersionUID = -8269833903642543403L;
	//-----------------------------------PROPERTIES--------------------------------------
	/** Default path of the default elements file. */
	public static final String DEFAULT_ELEMENTS_HOME = "ixvevo/ms/mass/";
	/** Default elements file name. */
	public static final String DEFAULT_ELEMENTS_FILE = "elements.xml";
	/**
	 *  Elements map
	 */
	private static HashMap <String, Element> mElementsMap = null;
	/**
	 *  Isotopes map
	 */
	private static HashMap <String, Isotope> mIsotopesMap = null;
	//----------------------------------CONSTRUCTORS-------------------------------------
	private ElementMap() 
	{
	}
	//----------------------------------STATIC METHODS-----------------------------------
	static
	{
		try
		{
			initMap();
		}
		catch(MScanException e)
		{
			System.out.println("Error while initializing elements map: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when both maps have been created.
	 * @return True if the elements and isotopes maps exist
	 */
	public static boolean isInitalized()
	{
		return (mElementsMap != null && mIsotopesMap != null);
	}
	/**
	 * Initializes the maps from the given elements file.
	 * @param elementsFile Path of the elements file, or null to use the default elements resource.
	 * @throws MScanException
	 */
	public static void initMap(String elementsFile) throws MScanException
	{
		// reset maps
		mElementsMap = null;
		// Both maps are dropped so that updateMap creates fresh ones and no entry from an earlier
		// load survives a re-initialization.
		mIsotopesMap = null;
		updateMap(elementsFile);
	}
	/**
	 * Initializes the maps from the default elements file.
	 * @throws MScanException
	 */
	public static void initMap() throws MScanException
	{
		initMap(null);
	}
	/**
	 * Updates the maps with the elements in an external file. The existing
	 * maps will be augmented with the new elements read from the external file.
	 * @param elementsFile Path of the elements file, or null to use the default elements resource.
	 * @throws MScanException
	 */
	public static void updateMap(String elementsFile) throws MScanException
	{
		ElementParser elParser = null;
		
		try
		{
			// create the maps if they're not
			if(mElementsMap == null) mElementsMap = new HashMap();
			// The maps are created before the parser is built because the parser fills them in
			// place. An update therefore adds to or overwrites existing entries and never clears
			// them.
			if(mIsotopesMap == null) mIsotopesMap = new HashMap();
			// create a new parser: use the given file or, if none is given,
			// the default elements resource
			if(elementsFile == null)
				elParser = new ElementParser(DEFAULT_ELEMENTS_HOME + DEFAULT_ELEMENTS_FILE, true, mElementsMap, mIsotopesMap);
			else
				elParser = new ElementParser(elementsFile, false, mElementsMap, mIsotopesMap);
			// parse the file
			elParser.readFile("elements ");
			//~ Se anche tutti gli aminoacidi o le modificazioni derivano dagli elementi modificati
			//~ allora ricalcola le masse di aminoacidi e modificazioni
			if(elementsFile != null && elParser.isModified())
			{
				// Amino acid and modification masses are recomputed only when an external file
				// reported changes. Loading the default resource never triggers this.
				AminoAcidMap.recalculateMasses();
				PTMMap.recalculateMasses();
			}
			// print warning messages
			for(String warnMessage: elParser.getWarnings()) System.out.println(warnMessage);
		}
		catch(Exception e)
		{
			// Any failure, including one from the recalculation, is rethrown with its message
			// only. Entries added before the failure stay in the maps.
			throw new MScanException(e.getMessage());
		}
	}
	/**
	 * Accesses the element object associated with the given name.
	 * @param elementName Key of the element to return.
	 * @return Element object 
	 */
	public static Element getElement(String elementName)
	{
		// Returns null for an unknown name. The map itself is null only if it was never created.
		return mElementsMap.get(elementName);
	}
	/**
	 * Accesses the isotope associated to the given element name.
	 * @param elementName Key of the isotope to return.
	 * @return Isotope object
	 */
	public static Isotope getIsotope(String elementName)
	{
		return mIsotopesMap.get(elementName);
	}
	/**
	 * Returns the elements map.
	 * @return Elements map
	 * @throws MScanException
	 */
	public static HashMap<String, Element> getElementsMap() throws MScanException
	{
		// The live map is returned, so changes made by a caller affect every later lookup.
		return mElementsMap;
	}
	/**
	 * Returns the isotopes map.
	 * @return Isotopes map
	 * @throws MScanException
	 */
	public static HashMap<String, Isotope> getIsotopesMap() throws MScanException
	{
		return mIsotopesMap;
	}
	/**
	 * Prints the map.
	 */
	public static void printMap()
	{
		printElementsMap();
		printIsotopesMap();
	}
	/**
	 * Prints the elements map.
	 */
	public static void printElementsMap()
	{
		Map.Entry entry = null;
		Element elItem = null;
		
		System.out.println("Number of elements: " + mElementsMap.size());
		// iterates through map entries
		for(Iterator i = mElementsMap.entrySet().iterator(); i.hasNext();)
		{
			entry = (Map.Entry)i.next();
			elItem = (Element)entry.getValue();
			System.out.println(elItem.toString());
		}
	}
	/**
	 * Prints the isotopes map.
	 */
	public static void printIsotopesMap()
	{
		Map.Entry entry = null;
		Isotope isoItem = null;
		
		System.out.println("Number of isotopes: " + mIsotopesMap.size());
		// iterates through map entries
		for(Iterator i = mIsotopesMap.entrySet().iterator(); i.hasNext();)
		{
			entry = (Map.Entry)i.next();
			isoItem = (Isotope)entry.getValue();
			System.out.println(isoItem.toString());
		}
	}
}
