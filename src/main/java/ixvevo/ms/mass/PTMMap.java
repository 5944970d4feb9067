package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.arrays.comparators.StringIgnoreCaseComparator;
import ixvevo.common.MScanException;
import ixvevo.ms.mass.io.PTMParser;

/**
 * Map of PTMs with names as keys and PTM objects as values.
 */
public class PTMMap implements Serializable
{
	private static final long serialVersionUID = 1944712965122660787L;

	public static final String	DEFAULT_PTMS_HOME = "ixvevo/ms/mass/";
	public static final String	DEFAULT_PTMS_FILE = "modifications.xml";

	/**
	 * One static registry for the whole process, keyed by name. LinkedHashMap keeps entries in the
	 * order they were added.
	 */
	private static LinkedHashMap<String,PTM>	mMap = null;

	
	/**
	 * ElementMap is set up before the modifications are read. A failure is only printed, leaving
	 * mMap null or partly filled for later calls such as getPTM.
	 */
	static
	{
		try
		{
			if ( !ElementMap.isInitalized( ) )
				ElementMap.initMap( );
			initMap( );
		}
		catch ( MScanException e )
		{
			System.out.println( "Error while initializing PTMs map" );
		}
	}
	
	
	/**
	 * Static-only class, so no instances are made.
	 */
	private PTMMap( )
	{
		
	}
	
	public static boolean isInitalized( )
	{
		// True as soon as the map object exists, even if reading the file failed part way.
		return ( mMap != null );
	}
	
	/**
	 * Initialize the map.
	 * Reads modifications from DEFAULT_PTMS_FILE if elements_file is null.
	 * Otherwise reads modifications from the supplied elements_file.
	 * 
	 * @param elements_file	Name of the modifications file. Set to null if DEFAULT_PTMS_FILE should be used.
	 */
	public static void initMap( final String elements_file )
	throws MScanException
	{
		// Dropping the old map makes this a full reload, whereas updateMap alone adds to the
		// existing entries.
		mMap = null;
		updateMap( elements_file );
	}

	/**
	 * Initialize the map.
	 * Reads modifications from DEFAULT_PTMS_FILE. 
	 * @throws MScanException 
	 */
	public static void initMap( ) throws MScanException
	{
		initMap( null );
	}

	/**
	 * Updates modifications map by opening and parsing the supplied XML elements file.
	 * Adds found modifications into the current PTMs map.
	 * 
	 * @param elements_file	File name of the PTMs XML file.
	 * @throws MScanException 
	 */
	public static void updateMap( final String elements_file )
	throws MScanException
	{
		PTMParser	xml_parser = null;

		try
		{
			if ( mMap == null )
				mMap = new LinkedHashMap<String,PTM>( );

			// If no file is supplied then open a stream to the file that comes with the distribution of the package
			if ( elements_file == null )
				xml_parser = new PTMParser( PTMMap.DEFAULT_PTMS_HOME + PTMMap.DEFAULT_PTMS_FILE, true, mMap );
			else
				xml_parser = new PTMParser( elements_file, false, mMap );

			xml_parser.readFile( "modifications " );
			return;
		}
		catch ( Exception e )
		{
			// Every failure becomes an MScanException, and only the message is passed on.
			throw new MScanException( e.getMessage( ) );
		}
	}

	public static PTM getPTM( String ptm_name )
	{
		// Needs an initialized map. Lookup is by exact key, and unknown names give null.
		return mMap.get( ptm_name );
	}

	public static Vector<String> getPTMNamesList( final boolean include_hidden, final boolean sort )
	{
		Vector<String>		list = null;

		if ( ! include_hidden )
		{
			list = new Vector<String>( );

			for ( Map.Entry<String,PTM> entry : mMap.entrySet( ) )
			{
				PTM	ptm = entry.getValue( );

				if ( ! ptm.isHidden( ) )
					list.add( ptm.getName( ) );
			}
		}
		else
			list = new Vector<String>( mMap.keySet( ) );

		// Without sort, the names keep map order.
		if ( sort )
			Collections.sort( list, new StringIgnoreCaseComparator( ) );

		return list;
	}

	public static String[] getPTMNames( final boolean include_hidden, final boolean sort )
	{
		Vector<String>	list = null;
		String[]		names = null;

		if ( ( list = getPTMNamesList( include_hidden, sort ) ) != null )
			names = list.toArray( new String[list.size( )] );

		return names;
	}

	public static Vector<PTM> getPTMsList( final boolean include_hidden )
	{
		Vector<PTM>	list = null;

		if ( ! include_hidden )
		{
			list = new Vector<PTM>( );

			for ( Map.Entry<String,PTM> entry : mMap.entrySet( ) )
			{
				PTM	ptm = entry.getValue( );

				if ( ! ptm.isHidden( ) )
					list.add( ptm );
			}
		}
		else
			list = new Vector<PTM>( mMap.values( ) );

		return list;
	}

	public static PTM[] getPTMs( final boolean include_hidden )
	{
		Vector<PTM>	list = null;
		PTM[]		ptms = null;

		if ( ( list = getPTMsList( include_hidden ) ) != null )
			ptms = list.toArray( new PTM[list.size( )] );

		return ptms;
	}

	/**
	 * Rebuilds each composition from the entries now in ElementMap, so masses follow changes to
	 * element data. Every symbol must be non-empty.
	 */
	public static void recalculateMasses( )
	{
		ElementsComposition comp;

		for ( PTM ptm : mMap.values( ) )
		{
			comp = new ElementsComposition( );

			for ( Map.Entry<MassObj,Double> entry : ptm.getCompositionMap( ).entrySet( ) )
			{
				MassObj	element = entry.getKey( );
				Double	n = entry.getValue( );
				String	symbol = element.getSymbol( );

				// A symbol that starts with a digit names an isotope and is looked up as one.
				if ( Character.isDigit( symbol.charAt( 0 ) ) )
					comp.addToMap( ElementMap.getIsotope( symbol ), n );
				else
					comp.addToMap( ElementMap.getElement( element.getSymbol( ) ), n );
			}

			// The composition is set before the masses because both setters read it.
			ptm.setComposition( comp );
			ptm.setAvgMass( );
			ptm.setMonoMass( );
		}
	}

	/**
	 * Prints all modifications in the current map.
	 */
	public static void printMap( )
	{
		PTM	ptm = null;

		System.out.println( "Number of modificatios: " + mMap.size( ) );

		for ( Map.Entry<String,PTM> entry : mMap.entrySet( ) )
		{
			ptm = entry.getValue( );
			System.out.println( ptm.toString( ) );
		}
	}

}
