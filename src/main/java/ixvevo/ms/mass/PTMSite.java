package ixvevo.ms.mass;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;

/**
 * The PTMSite class is used as a holder of the peptides that were modified at the given site.
 * PTMSite is a collection of the peptides that were modified at the same site of the same protein,
 * but with different numbers and possible types of modification.
 */
public class PTMSite implements Comparable<PTMSite>
{
	/**
	 * A site is identified by protein, residue and position. equals, hashCode and compareTo ignore
	 * the peptides collected on it.
	 */
	private MsMsProteinHit						mProtein	=  null;

	private int									mPosition	=  0;
	private char								mAminoAcid	= '\0';


	// One peptide can be present in as many per-PTM maps
	// as there are different modifications occured on the given peptide
	private HashMap<PTM,HashMap<String,MsMsPeptideHit>>	mPtmsHash	=  null;
	/**
	 * Union of all per-PTM maps under the same sequence key, so each peptide counts once here
	 * however many PTMs it carries.
	 */
	private HashMap<String,MsMsPeptideHit>				mPeptidesHash	=  null;


	public PTMSite( final MsMsProteinHit protein, final char amino_acid, final int position )
	{
		mProtein = protein;
		mAminoAcid = amino_acid;
		mPosition = position;

		mPtmsHash = new HashMap<PTM,HashMap<String,MsMsPeptideHit>>( );
		mPeptidesHash = new HashMap<String,MsMsPeptideHit>( );
	}


	public void addPeptide( final MsMsPeptideHit peptide, final PTM ptm )
	{
		HashMap<String,MsMsPeptideHit>	peptides_hash = null;

		// PTM keys hash by name, so a different PTM object with the same name reuses the same
		// per-PTM map.
		if ( ( peptides_hash = mPtmsHash.get( ptm ) ) == null )
		{
			peptides_hash = new HashMap<String,MsMsPeptideHit>( );
			mPtmsHash.put( ptm, peptides_hash );
		}

		final String seq_key = peptide.getSequenceKey( );

		// A second peptide with the same sequence key replaces the first in both maps, so the
		// counts do not grow.
		peptides_hash.put( seq_key, peptide );
		mPeptidesHash.put( seq_key, peptide );
	}

	//////////////////  getter methods  ////////////////////

	public MsMsProteinHit getProtein( )
	{
		return mProtein;
	}

	public int getPosition( )
	{
		return mPosition;
	}

	public char getAminoAcid( )
	{
		return mAminoAcid;
	}

	public String getId( )
	{
		// Example: protein id "P1", residue 'M' and position 277 give "P1 M277". Needs a non-null
		// protein.
		return mProtein.getId( ) + ' ' + String.valueOf( mAminoAcid ) + String.valueOf( mPosition );
	}

	////////////////// counts and dependent getter methods  ////////////////////

	public int getPTMsCount( )
	{
		return mPtmsHash.size( );
	}

	public Vector<PTM> getPTMs( )
	{
		// A new vector in HashMap order, which is unspecified.
		return new Vector<PTM>( mPtmsHash.keySet( ) );
	}

	/**
	 * Creates a Text string representation of modifications associated with the site. 
	 * 
	 * @param mods_text_sep 		String to be used as separator between two modifications, e.g.
	 * 								two non-breaking spaces.
	 */
	public String createPTMsString( final String mods_text_sep )
	{
		return PTMTools.createPTMNamesString( new Vector<PTM>( mPtmsHash.keySet( ) ), mods_text_sep, true );
	}

	/**
	 * Creates an Html string representation of modifications associated with the site. 
	 * 
	 * @param mods_text_sep 		String to be used as separator between two modifications, e.g.
	 * 								two Html character entities '&nbsp;'.
	 * @param symbols_map			Mapping between a modification and an Html character that should represent the modification.
	 */
	public String createPTMsHtmlString( final String mods_text_sep, final PTMSymbolsMap symbols_map )
	{
		return PTMTools.createPTMNamesHtmlString( new Vector<PTM>( mPtmsHash.keySet( ) ), mods_text_sep, true, symbols_map );
	}

	public int getPeptidesCount( )
	{
		return mPeptidesHash.size( );
	}

	public int getPeptidesCount( final PTM ptm )
	{
		HashMap<String,MsMsPeptideHit>	hash = getPeptides( ptm );

		// Zero for a PTM never added to this site.
		return   ( hash == null )  ?  0  : hash.size( );
	}

	/**
	 * Returns HashMap of the peptides for all modifications on this site.
	 */
	public HashMap<String,MsMsPeptideHit> getPeptides( )
	{
		// Live map, so changes made through it show in the site.
		return mPeptidesHash;
	}

	/**
	 * Returns HashMap of peptides modified by the supplied modification.
	 * If ptm is null, then peptides for all modifications are returned.
	 */
	public HashMap<String,MsMsPeptideHit> getPeptides( final PTM ptm )
	{
		if ( ptm == null )
			return mPeptidesHash;

		// Null for a PTM never added to this site.
		return mPtmsHash.get( ptm );
	}

	/**
	 * Adds peptides for this site mapped with the supplied ptm into the supplied HashMap.
	 */
	public void getPeptides( final HashMap<String,MsMsPeptideHit> all_peptides, final PTM ptm )
	{
		HashMap<String,MsMsPeptideHit>	peptides = null;
		MsMsPeptideHit					peptide;

		// Entries are keyed by sequence key, so peptides met on several sites are stored once in
		// all_peptides.
		if ( ( peptides = getPeptides( ptm ) ) != null )
			for ( Map.Entry<String,MsMsPeptideHit> entry : peptides.entrySet( ) )
				all_peptides.put( ( peptide = entry.getValue( ) ).getSequenceKey( ), peptide );
	}

	/**
	 * Returns HashMap of proteins, having peptides modified by the supplied ptm on this site.
	 * If ptm is null, then peptides for all modifications will be used. 
	 */
	public HashMap<String,MsMsProteinHit> getProteins( final PTM ptm )
	{
		HashMap<String,MsMsProteinHit>	proteins = null;
		HashMap<String,MsMsPeptideHit>	peptides = null;

		// Null when ptm was never added here. Otherwise a new map filled from each peptide.
		if ( ( peptides = getPeptides( ptm ) ) != null )
		{
			proteins = new HashMap<String,MsMsProteinHit>( );

			for ( Map.Entry<String,MsMsPeptideHit> entry2 : getPeptides( ptm ).entrySet( ) )
				entry2.getValue( ).getProteins( proteins );
		}

		return proteins;
	}

	public HashMap<String,MsMsProteinHit> getProteins( )
	{
		return getProteins( null );
	}

	/**
	 * Add proteins associated with the siste into the supplied proteins HashMap.
	 * If ptm is null, then peptides for all modifications will be used. 
	 * @param proteins	HashMap to which proteins will be added.
	 * @param ptm		Modification for which associated peptides will be taken in account. Set to null for all modifications.
	 */
	public void getProteins( final HashMap<String,MsMsProteinHit> proteins, final PTM ptm )
	{
		HashMap<String,MsMsPeptideHit>	peptides = null;

		if ( ( peptides = getPeptides( ptm ) ) != null )
			for ( Map.Entry<String,MsMsPeptideHit> entry2 : peptides.entrySet( ) )
				entry2.getValue( ).getProteins( proteins );
	}


	//////////////////  others  ////////////////////

	/**
	 * String contains only PTM site position in a protein, e.g. "277".
	 */
	@Override
	public String toString( )
	{
		return String.valueOf( mPosition );
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;

		result = prime * result + mAminoAcid;
		result = prime * result + mPosition;
		result = prime * result + (( mProtein == null )  ? 0  : mProtein.hashCode()) ;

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

		final PTMSite other = (PTMSite) obj;

		if ( mAminoAcid != other.mAminoAcid )
			return false;
		if ( mPosition != other.mPosition )
			return false;
		if ( mProtein == null )
		{
			if ( other.mProtein != null )
				return false;
		}
		else  if ( ! mProtein.equals( other.mProtein ) )
			return false;

		return true;
	}

	@Override
	public int compareTo( final PTMSite other )
	{
		if ( other == null )
			return -1;	// null is ordered after "this"

		// Equal sites give 0 before any protein comparison.
		if ( equals( other ) )
			return 0;

		if ( mProtein == null  ||  other.mProtein == null )
			return -1;

		// Sites on the same protein are ordered by position, e.g. 120 before 277. Sites on
		// different proteins are ordered by protein id.
		if ( mProtein.equals( other.mProtein ) )
			return ( mPosition - other.mPosition );

		return mProtein.getId( ).compareTo( other.mProtein.getId( ) );
	}

}
