package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A modification with masses, elemental composition, allowed sites and optional neutral losses.
 * Identity rests on the name alone: equals, hashCode and compareTo ignore masses, sites and flags,
 * so two PTMs with one name act as the same hash map key.
 */
public class PTM implements MassObj, Comparable<PTM>, Serializable
{
	private static final long serialVersionUID = -8375300311530863053L;
	
	private int					mUnimodAcc	=  0;
	private String				mName		=  null;
	private String				mShortName	=  null;
	private String				mFullName	=  null;

	private double				mMonoMass	=  0d;
	private double				mAvgMass	=  0d;

	private ElementsComposition	mComposition	=  null;

	private boolean				mIsFixed	= false;
	private boolean				mIsHidden	= false;
	private boolean				mIsErrorTolerant = false;

	private Vector<String>		mSites		=  null;
	private ArrayList<NeutralLoss>	mNeutralLosses =  null;

	
	public PTM( )
	{
		mComposition	= new ElementsComposition( );
		mSites			= new Vector<String>( );
	}

	public PTM( final String name )
	{
		this( );
		mName = name;
	}

	/**
	 * this() runs first so the composition exists. setSites then swaps in a copy of the sites, or
	 * an empty vector when sites is null.
	 */
	public PTM( final String name, final Vector<String> sites, final double mono_mass )
	{
		this( );
		mName     = name;
		setSites( sites, false );
		mMonoMass = mono_mass;
	}

	public PTM( final String name, final String sites, final double mono_mass )
	{
		this( name, PTMTools.splitPTMSitesString( sites ), mono_mass );
	}

	/**
	 * Does not call this(). The setters below create the composition and the sites vector as new
	 * objects, so the copy shares neither object with ptm.
	 */
	public PTM( final PTM ptm )
	{
		setUnimodAcc( ptm.getUnimodAcc( ) );
		setName( ptm.getName( ) );
		setFullName( ptm.getFullName( ) );
		setShortName( ptm.getShortName( ) );

		setMonoMass( ptm.getMonoMass( ) );
		setAvgMass( ptm.getAvgMass( ) );

		setFixed( ptm.isFixed( ) );
		setHidden( ptm.isHidden( ) );
		setErrorTolerant( ptm.isErrorTolerant( ) );

		setComposition( ptm.getComposition( ) );

		setSites( ptm.getSites( ), false );
		// The list is new but holds the same NeutralLoss objects. A null list stays null.
		setNeutralLosses( ptm.getNeutralLosses( ) );
	}


	@Override
	public double getMonoMass( )
	{
		return mMonoMass;
	}

	@Override
	public double getAvgMass( )
	{
		return mAvgMass;
	}

	@Override
	public String getSymbol( )
	{
		return mShortName;
	}

	@Override
	public ElementsComposition getComposition( )
	{
		return mComposition;
	}

	public HashMap<MassObj,Double> getCompositionMap( )
	{
		return mComposition.getCompositionMap( );
	}

	/**
	 * Returns unimod accession number for modification.
	 * Returns 0 if accession number is not present.
	 * @return	Unimod accession number for modification, or 0 if it is not present.
	 */
	public int getUnimodAcc( )
	{
		return mUnimodAcc;
	}

	public String getName( )
	{
		return mName;
	}

	public String getFullName( )
	{
		return mFullName;
	}

	public String getShortName( )
	{
		return mShortName;
	}

	public boolean isFixed( )
	{
		return mIsFixed;
	}

	public boolean isHidden( )
	{
		return mIsHidden;
	}

	public boolean isErrorTolerant( )
	{
		return mIsErrorTolerant;
	}
	
	public int getSitesCount( )
	{
		return mSites.size( );
	}

	/**
	 * Returns the live vector, so changes made through it change this modification.
	 */
	public Vector<String> getSites( )
	{
		return mSites;
	}

	/**
	 * An index out of range gives null instead of an exception.
	 */
	public String getSite( final int si )
	{
		String site = null;

		if ( si >= 0  &&  si < mSites.size( ) )
			site = mSites.get( si );

		return site;
	}

	/**
	 * Checks if the supplied amino acid is a site of modification.
	 * @param	site	Amino acid residue supplied as one letter code.
	 * @return	true if the supplied amino acid is a site of modification.
	 */
	public boolean hasSite( String site )
	{
		// Exact, case-sensitive match against the stored site strings.
		return mSites.contains( site );
	}

	/**
	 * Checks if the given site id site of modification at the C-terminal.
	 * 
	 * @param si	Index of the queried modification site.
	 * @return		true if site is modification at the C-terminal; otherwise, false.
	 */
	public boolean isCTermSite( final int si )
	{
		if ( si < 0  ||  si >= mSites.size( ) )
			return false;

		// Substring test, so any site text containing "C-term" counts as C-terminal.
		return ( mSites.get( si ).indexOf( "C-term" ) != -1 );
	}

	/**
	 * Checks if the given site id site of modification at the N-terminal.
	 * 
	 * @param si	Index of the queried modification site.
	 * @return		true if site is modification at the N-terminal; otherwise, false.
	 */
	public boolean isNTermSite( final int si )
	{
		if ( si < 0  ||  si >= mSites.size( ) )
			return false;

		return ( mSites.get( si ).indexOf( "N-term" ) != -1 );
	}

	/**
	 * Returns the number of neutral losses associated with the modification or
	 * zero if the modification is not associated with neutral losses.
	 * @return	Number of neutral losses associated with the modification or
	 * zero if the modification is not associated with neutral losses.
	 */
	public int getNeutralLossesCount( )
	{
		return ( mNeutralLosses != null )  ?  mNeutralLosses.size( )  :  0;
	}

	/**
	 * Returns the list of neutral losses associated with the modification.
	 * It returns null if the modification is not associated with neutral losses.
	 * @return	List of neutral losses associated with the modification. or null
	 * if the mofieication is not associated with neutral losses.
	 */
	public ArrayList<NeutralLoss> getNeutralLosses( )
	{
		// Live list, or null when no loss was ever set or added.
		return mNeutralLosses;
	}
	
	/**
	 * Returns a labile loss associated with the modification.
	 * @param idx	Index of the queried loss.
	 * @return      Labile loss associated with the modification.
	 */
	public ElementsComposition getNeutralLoss( final int idx )
	{
		// Null when there are no losses or idx is out of range.
		ElementsComposition loss = null;

		if ( mNeutralLosses != null  &&  idx >= 0  &&  idx < mNeutralLosses.size( ) )
			loss = mNeutralLosses.get( idx );

		return loss;
	}

	public void setUnimodAcc( final int acc )
	{
		mUnimodAcc = acc;
	}

	public void setName( final String name )
	{
		mName = new String( name );
	}

	public void setShortName( final String short_name )
	{
		// Null is ignored and the earlier value is kept, so these names cannot be cleared.
		if ( short_name != null )
			mShortName = new String( short_name );
	}

	public void setFullName( final String full_name )
	{
		if ( full_name != null )
			mFullName  = new String( full_name );
	}

	public void setMonoMass( final double mono_mass )
	{
		mMonoMass = mono_mass;
	}

	/**
	 * Sets monoisotopic mass of the modification based on the elemental composition.
	 */
	public void setMonoMass( )
	{
		// The mass is read once from the composition. Call again after the composition changes, or
		// the mass goes stale.
		mMonoMass = mComposition.getMonoMass( );
	}

	public void setAvgMass( final double avg_mass )
	{
		mAvgMass = avg_mass;
	}

	/**
	 * Sets averaged mass of the modification based on the elemental composition.
	 */
	public void setAvgMass( )
	{
		mAvgMass = mComposition.getAvgMass( );
	}

	/**
	 * Sets whether the modification is fixed.
	 * @param is_fixed	true if the modification is fixed; false if it is variable.
	 */
	public void setFixed( final boolean is_fixed )
	{
		mIsFixed = is_fixed;
	}

	/**
	 * Sets whether the modification is hidden.
	 * @param is_hidden	true if the modification is hidden; false if it is not.
	 */
	public void setHidden( final boolean is_hidden )
	{
		mIsHidden = is_hidden;
	}
	
	/**
	 * Sets whether the peptides with the modification should be considered as error tolerant.
	 * @param is_error_tolerant	true if the peptides with the modification are considered as error tolerant; otherwise, false.
	 */
	public void setErrorTolerant( final boolean is_error_tolerant )
	{
		mIsErrorTolerant = is_error_tolerant;
	}

	/**
	 * Replaces composition of the modification with the suplied elemental composition.
	 * @param element	Elemental composition to be used.
	 */
	public void setComposition( final ElementsComposition element )
	{
		// Never leaves the composition null: a null argument gives an empty one.
		mComposition = ( element != null )  ?  new ElementsComposition( element )  :  new ElementsComposition( );
	}

	/**
	 * Replaces composition of the modification with the suplied composition HashMap.
	 * @param elements_map	Composition HashMap of the modification.
	 */
	public void setComposition( final HashMap<MassObj,Double> elements_map )
	{
		// Changes the existing composition object in place, so holders of getComposition() see the
		// new map. The masses are not recomputed.
		mComposition.setMap( elements_map );
	}
	
	/**
	 * Adds the specified the number of the supplied element into the modification composition. 
	 * @param element	Supplied element.
	 * @param n			Number of occurences of the supplied element to be added into the modification.
	 */
	public void addToComposition( final MassObj element, final int n )
	{
		mComposition.addToMap( element, Double.valueOf( n ) );
	}
	
	/**
	 * Adds the specified the number of the supplied element into the modification composition. 
	 * @param element	Supplied element.
	 * @param n			Number of occurences of the supplied element to be added into the modification.
	 */
	public void addToComposition( final MassObj element, final double n )
	{
		mComposition.addToMap( element, Double.valueOf( n ) );
	}

	public void setSites( final List<String> sites, final boolean sort )
	{
		// Always a new vector. It is in natural String order when sort is true, and in the given
		// order otherwise.
		mSites = ( sites != null )  ?  new Vector<String>( sites )  :  new Vector<String>( );

		if ( sort )
			Collections.sort( mSites );
	}

	public void addSite( final String site, final boolean sort )
	{
		// With sort true, the whole vector is re-sorted on each add.
		mSites.add( site );

		if ( sort )
			Collections.sort( mSites );
	}

	/**
	 * Sets the list of neutral losses associated with the modification.
	 * @param losses	List of neutral losses associated with the modification.
	 */
	public void setNeutralLosses( final ArrayList<NeutralLoss> losses )
	{
		mNeutralLosses = ( losses != null )  ?  new ArrayList<NeutralLoss>( losses )  :  null;
	}

	/**
	 * Adds the supplied labile loss to the list of neutral losses associated with the modification.
	 * @param loss    Supplied labile loss to be aded to the list of neutral losses.
	 */
	public void addNeutralLoss( final NeutralLoss loss )
	{
		// Created on first use, so the list stays null until a loss is added.
		if ( mNeutralLosses == null )
			mNeutralLosses = new ArrayList<NeutralLoss>( );

		mNeutralLosses.add( loss );
	}

	@Override
	public String toString( )
	{
		// Fields are space-separated. A null name or full name prints as "null", and a null short
		// name prints as nothing. Sites follow in parentheses and the composition in brackets,
		// each only when non-empty.
		final StringBuilder builder = new StringBuilder( "" );

		builder.append( mName );
		builder.append( ' ' );
		builder.append( mFullName );
		builder.append( ' ' );

		if ( mShortName != null )
			builder.append( mShortName );

		builder.append( ' ' );
		builder.append( mMonoMass );
		builder.append( ' ' );
		builder.append( mAvgMass );

		// Append sites ...
		if ( mSites.size( ) > 0 )
		{
			builder.append( " (" );
			for ( int i = 0;  i < mSites.size( );  ++i )
			{
				builder.append( getSite( i ) );
				if ( i < mSites.size( ) - 1 )
					builder.append( ' ' );
			}
			builder.append( ')' );
		}

		// Append composition
		if ( mComposition.size( ) > 0 )
		{
			builder.append( " [" );
			builder.append( mComposition.toString( ) );
			builder.append( ']' );
		}

		return builder.toString( );
	}

	@Override
	public int hashCode( )
	{
		final int prime = 31;

		int result = 1;
		// Must use exactly the fields compared in equals, which is the name only.
		result = prime * result + (( mName == null )  ?  0  : mName.hashCode( ));

		return result;
	}

	@Override
	public boolean equals( final Object obj )
	{
		if ( this == obj )
			return true;
		if ( obj == null )
			return false;
		if ( getClass( ) != obj.getClass( ) )
			return false;

		final PTM other = (PTM) obj;

		if ( mName == null )
		{
			if ( other.mName != null )
				return false;
		}
		else if ( ! mName.equals( other.mName ) )
			return false;

		return true;
	}

	@Override
	public int compareTo( final PTM that )
	{
		// Both names must be non-null, or String.compareTo throws NullPointerException.
		return mName.compareTo( that.mName );
	}

}
