/*
 * Describes one concrete isotopic combination by its summed mass, its product probability and an
 * integer count per isotope slot. The two-argument constructor and join combine species by adding
 * masses and counts and multiplying probabilities. add merges a duplicate by summing probabilities
 * only. toString yields the comma-joined counts that IsotopicPeak uses as its map key, so two
 * species with equal counts collide whatever their masses.
 */
package ixvevo.ms.mass.envelope;

public final class IsotopicSpecies
{
	public double mMass = -1;
	public double mProb = -1;
	public int[] mComposition = null;

	public IsotopicSpecies()
	{
		// Mass and probability stay at -1 here.
		mComposition = new int[15];
	}

	public IsotopicSpecies( double mass, double prob, int peakIndex )
	{
		mMass		= mass;
		mProb		= prob;
		mComposition = new int[15];
		// Single-isotope species; peakIndex must lie in 0..14.
		mComposition[peakIndex]++;
	}

	public IsotopicSpecies( IsotopicSpecies peak )
	{
		mMass		= peak.mMass;
		mProb		= peak.mProb;
		// Copies into a new array, so a later join on the copy leaves the source unchanged.
		mComposition = new int[peak.mComposition.length];
		for( int i=0; i<mComposition.length; i++ )
			mComposition[i] = peak.mComposition[i];
	}

	public IsotopicSpecies( IsotopicSpecies p1, IsotopicSpecies p2 )
	{
		// Neither input is modified; masses 1.0 and 12.0 with probabilities 0.9 and 0.5 give 13.0
		// and 0.45. The length comes from p1, so p2 needs at least as many slots.
		mMass = p1.mMass+p2.mMass;
		mProb = p1.mProb*p2.mProb;
		mComposition = new int[p1.mComposition.length];
		for( int i=0; i<mComposition.length; i++ )
			mComposition[i] = p1.mComposition[i]+p2.mComposition[i];
	}

	public void join( IsotopicSpecies peak )
	{
		// In-place form of the combining constructor.
		mMass += peak.mMass;
		mProb *= peak.mProb;

		for( int i=0; i<mComposition.length; i++ )
			mComposition[i] += peak.mComposition[i];
	}

	public void add( IsotopicSpecies peak )
	{
		// Mass and composition keep this species' values, which fits merging a species whose key,
		// its composition, matches.
		mProb += peak.mProb;
	}

	public String getElementsString( boolean space, int style )
	{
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
			// Counts are integers here and are written without rounding.
			sformula.append( String.valueOf(mComposition[i]) );

			if( space && i < mComposition.length-1 )
				sformula.append(" ");
		}

		return sformula.toString();
	}

	@Override
	public String toString()
	{
		String sformula = null;
		StringBuffer buf = new StringBuffer("");

		// Counts are joined with a comma separator. The result is the key IsotopicPeak uses for its
		// species map.
		for( int i=0; i<mComposition.length; i++ )
		{
			if( i > 0 )
				buf.append(',');
			buf.append(String.valueOf(mComposition[i]));
		}

		sformula = buf.toString();
		return sformula;
	}
}
