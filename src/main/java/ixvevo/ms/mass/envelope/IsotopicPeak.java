/*
 * Represents one peak of an isotopic envelope as a mass, a probability and a 15-slot array of
 * isotope counts, and can also keep the individual IsotopicSpecies that make up the peak. Species
 * are stored in mHash under their comma-joined composition string, so species with identical
 * counts share one entry. The species methods recompute the peak's total probability and its
 * probability-weighted mean mass from the stored species. When formulas were not stored they
 * return zero or null. getElementsString renders the nonzero counts with bracketed or colon-style
 * isotope labels.
 */
package ixvevo.ms.mass.envelope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.math.MathFun;

public final class IsotopicPeak
{
	/**
	 * -1 marks values the no-argument constructor leaves unset; the other constructors overwrite
	 * them.
	 */
	public double mMass = -1;
	public double mProb = -1;
	/**
	 * Counts per isotope, indexed like the symbol tables in getElementsString; doubles allow
	 * non-integer values, which getElementsString formats through MathFun.toPrecision.
	 */
	public double[] mComposition = null;

	/**
	 * Keyed by IsotopicSpecies.toString(); null unless a constructor was asked to store formulas,
	 * and every species method checks for that null.
	 */
	public HashMap<String,IsotopicSpecies> mHash = null;

	public IsotopicPeak()
	{}

	public IsotopicPeak( boolean bStoreFormulas )
	{
		mMass		= 0.0;
		mProb		= 0.0;
		mComposition = new double[15];

		if( bStoreFormulas )
			mHash = new HashMap<String,IsotopicSpecies>();
	}

	public IsotopicPeak( double mass, double prob, int peakIndex, boolean bStoreFormulas )
	{
		IsotopicSpecies peak = null;

		mMass		= mass;
		mProb		= prob;
		mComposition = new double[15];
		// Seeds a single isotope; peakIndex 3 gives counts 0,0,0,1,0,... and any index outside
		// 0..14 throws ArrayIndexOutOfBoundsException.
		mComposition[peakIndex]++;

		if( bStoreFormulas )
		{
			mHash = new HashMap<String,IsotopicSpecies>();
			peak = new IsotopicSpecies( mMass, mProb, peakIndex );
			mHash.put( peak.toString(), peak );
		}
	}

	public int getSpeciesCount()
	{
		int count = 0;

		// Returns zero both when species are not stored and when the map is empty.
		if( mHash != null )
			count = mHash.size();

		return count;
	}

	public Vector<IsotopicSpecies> getSpecies()
	{
		Vector<IsotopicSpecies> vector = null;
		// Returns null, not an empty vector, without stored species; the vector is a new copy, so
		// changing it leaves the map untouched.
		if( mHash != null )
			vector = new Vector<IsotopicSpecies>( mHash.values() );

		return vector;
	}

	public double getProbFromSpecies()
	{
		double dProb = 0.0;
		Iterator<Map.Entry<String,IsotopicSpecies>> iterator = null;
		Map.Entry<String,IsotopicSpecies> entry = null;

		if( mHash == null )
			return dProb;

		iterator = mHash.entrySet().iterator();
		while( iterator.hasNext() )
		{
			entry = iterator.next();
			dProb += entry.getValue().mProb;
		}

		return dProb;
	}

	public double getMassFromSpecies()
	{
		double dMass = 0.0;
		double dProb = 0.0;
		Iterator<Map.Entry<String, IsotopicSpecies>> iterator = null;
		Map.Entry<String, IsotopicSpecies> entry = null;
		IsotopicSpecies peak = null;

		if( mHash == null )
			return dMass;

		iterator = mHash.entrySet().iterator();
		while( iterator.hasNext() )
		{
			entry = iterator.next();
			peak  = entry.getValue();

			dMass += peak.mProb*peak.mMass;
			dProb += peak.mProb;
		}

		// Weighted mean: species (100.0, 0.6) and (101.0, 0.2) give (60 + 20.2) / 0.8 = 100.25;
		// with zero total probability the raw sum is returned undivided.
		if( dProb != 0.0 )
			dMass /= dProb;

		return dMass;
	}

	/**
	 * Calculates probability and mass from isotopic species. 
	 */
	public double[] getProbAndMassFromSpecies()
	{
		double[] results = null;

		double dMass = 0.0;
		double dProb = 0.0;

		Iterator<Map.Entry<String, IsotopicSpecies>> iterator = null;
		Map.Entry<String, IsotopicSpecies> entry = null;
		IsotopicSpecies peak = null;

		if( mHash == null )
			return results;

		iterator = mHash.entrySet().iterator();
		while( iterator.hasNext() )
		{
			entry = iterator.next();
			peak  = entry.getValue();

			dMass += peak.mProb * peak.mMass;
			dProb += peak.mProb;
		}

		// Same sums as the two methods above in one pass; index 0 is total probability and index 1
		// the weighted mean mass, and the result is null without stored species.
		results = new double[2];
		
		results[0] = dProb;
		results[1] = dProb == 0.0 ? dMass : dMass / dProb;		

		return results;
	}	
	
	/**
	 * 
	 * @param space
	 * @param decimals
	 * @param style - 0 - xml, 1 - print
	 */
	public String getElementsString( boolean space, int decimals, int style )
	{
		// Both tables share positions with mComposition, so index i names the same isotope in
		// either style; style 0 picks bracketed labels and any other value the colon form.
		String[] xmlSymbol	= {"[1]H","[2]H","[12]C","[13]C","[14]N","[15]N","[16]O","[17]O","[18]O","[31]P","[32]S","[33]S","[34]S","[35]S","[36]S"};
		String[] sPrinSymbol = {"H1:","H2:","C12:","C13:","N14:","N15:","O16:","O17:","O18:","P31:","S32:","S33:","S34:","S35:","S36:"};
		String symbols[] = null;
		StringBuffer sformula = new StringBuffer("");

		for( int i=0; i<mComposition.length; i++ )
		{
			if( mComposition[i] == 0 )
				continue;

			if( style == 0 )
				symbols = xmlSymbol;
			else
				symbols = sPrinSymbol;

			sformula.append( symbols[i] );
			sformula.append( String.valueOf(MathFun.toPrecision( mComposition[i],decimals)) );

			// With space set, a separator follows each written entry except one at index 14.
			if( space && i < mComposition.length-1 )
				sformula.append(" ");
		}

		return sformula.toString();
	}
}
