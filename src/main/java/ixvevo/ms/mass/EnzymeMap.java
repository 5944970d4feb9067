package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.io.EnzymeParser;

/**
 * <p>The enzyme map loads enzymes from an XML file into memory and stores them for durable use.
 * The map is initialized automatically with the default enzymes resource; the amino acid map
 * is initialized beforehand if needed. Trypsin and None are always present in the map.</p>
 *
 */
public class EnzymeMap implements Serializable
{ 
	private static final long serialVersionUID = -5250736955190809786L;
	//-----------------------------------PROPERTIES--------------------------------------
	/** Default path of the default enzymes file. */
	public static final String DEFAULT_ENZYMES_HOME = "ixvevo/ms/mass/";
	/** Default enzymes file name. */
	public static final String DEFAULT_ENZYMES_FILE = "enzymes.xml";
	/** Enzymes map */
	private static LinkedHashMap<String, Enzyme> mMap = null;
	//----------------------------------CONSTRUCTORS-------------------------------------
	private EnzymeMap()
	{
	}
	//----------------------------------STATIC METHODS-----------------------------------
	static
	{
		try
		{
			// make sure amino acid map is initialized
			if(!AminoAcidMap.isInitalized()) AminoAcidMap.initMap();
			initMap();
		}
		catch(MScanException e)
		{ 
			// Only a message is printed here. The finally block in updateMap still adds Trypsin
			// and None, so the map holds at least those two even after a parse error.
			System.out.println("Error while initializing enzymes map");
		}
	}
	
	/**
	 * Returns true when the map has been created.
	 * @return True if the enzymes map exists
	 */
	public static boolean isInitalized()
	{
		return (mMap != null);
	}
	/**
	 * Initializes the map with a custom set of enzymes read from
	 * an external file.
	 * @param enzymesFile Path of the enzymes file, or null to use the default enzymes resource. 
	 * @throws MScanException
	 */
	public static void initMap(String enzymesFile) throws MScanException
	{
		// reset map
		mMap = null;
		// The map is dropped so entries from an earlier load do not carry over.
		updateMap(enzymesFile);
			
	}
	/**
	 * Initializes the map with the default set of enzymes.
	 * @throws MScanException
	 */
	public static void initMap() throws MScanException
	{
		initMap(null);
	}
	/**
	 * Updates the enzymes map with a set of enzymes read from
	 * an external file. The existing map will be updated with the new enzymes and
	 * will contain both the existing and new enzymes.
	 * @param enzymesFile Path of the enzymes file, or null to use the default enzymes resource. 
	 * @throws MScanException
	 */
	public static void updateMap(String enzymesFile) throws MScanException
	{
		EnzymeParser enParser = null;
		
		try
		{
			// create the map on the first update
			if(mMap == null) mMap = new LinkedHashMap();
			// create the parser: use the given file or, if none is given,
			// the default enzymes file
			if(enzymesFile == null)
				enParser = new EnzymeParser(DEFAULT_ENZYMES_HOME + DEFAULT_ENZYMES_FILE, true, mMap);
			else
				enParser = new EnzymeParser(enzymesFile, false, mMap);
			// parse the file
			enParser.readFile("enzymes ");
		}
		catch(Exception e)
		{
			throw new MScanException(e.getMessage());
		}
		finally
		{
			// make sure Trypsin and None are always available
			if(mMap.get("Trypsin") == null)
				mMap.put("Trypsin", new Enzyme("Trypsin", "RK", "", "", "P", false));
			if(mMap.get("None") == null)
				mMap.put("None", new Enzyme("None", "", "", "", "", false));
		}
	}
	/**
	 * Accesses an enzyme object from the enzymes map loaded by initMap().
	 * If the enzyme does not exist, will return null.
	 * @param enzymeName
	 * @return Enzymes object or, if it does not exist, null reference.
	 */
	public static Enzyme getEnzyme(String enzymeName)
	{
		// A null name returns null without touching the map.
		if(enzymeName != null) return mMap.get(enzymeName);
		else return null;
	}
	/**
	 * Returns an array of enzyme names in the enzymes map. Optionally excludes
	 * semispecific enzymes.
	 * @param specific If true only specific enzymes will be returned, otherwise
	 * all enzymes will be returned.
	 * @return Array of enzyme names or null if no specific enzymes are found
	 */
	public static String[] getNames(boolean specific)
	{
		String[] names = null;
		Map.Entry entry = null;
		Enzyme enItem = null;
		ArrayList list = null;
		
		if(specific)
		{
			list = new ArrayList();
			for(Iterator i = mMap.entrySet().iterator(); i.hasNext();)
			{
				entry = (Map.Entry)i.next();
				enItem = (Enzyme)entry.getValue();
				if(!enItem.isSemispecific()) list.add(enItem.getName());
			}
			// Returns null, not an empty array, when every enzyme is semispecific.
			if(list.size() > 0)
				names = (String[])list.toArray(new String[list.size()]);
		}
		else 
			names = mMap.keySet().toArray(new String[mMap.size()]);
		
		return names;
	}
	/**
	 * Prints the map.
	 */
	public static void printMap()
	{
		Map.Entry entry = null;
		Enzyme enItem = null;
		
		System.out.println("Number of enzymes: " + mMap.size());
		// iterates through map entries
		for(Iterator i = mMap.entrySet().iterator(); i.hasNext();)
		{
			entry = (Map.Entry)i.next();
			enItem = (Enzyme)entry.getValue();
			System.out.println(enItem.toString());
		}
	}
}
