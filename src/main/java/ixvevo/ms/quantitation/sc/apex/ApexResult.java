package ixvevo.ms.quantitation.sc.apex;

import java.util.StringTokenizer;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * The class to store the results of spectral count 
 * quantitation, using APEX.
 */
public class ApexResult extends SpectralCountResult
{
	private static final long serialVersionUID = -2089667636084268443L;

	// Observable number of peptides
	public double mObservableN;
	// Observed number of peptides
	public int mObservedN;
	// Protein APEX value
	public double mApex;
	
	/**
	 * Creates an instance with the specified APEX parameters.
	 * 
	 * @param observableN Observable number of peptides. 
	 * @param observedN Observed number of peptides.
	 * @param apex Protein APEX value.
	 */
	public ApexResult( double observableN, int observedN, double apex )
	{
		// Code 5 is the same one createWorker uses for APEX.
		super( SpectralCountConfig.ALGORITHM_APEX );
		
		mObservableN = 0;
		mObservedN = 0;
		mApex = Double.NaN;
		
		mObservableN = observableN;
		mObservedN = observedN;
		mApex = apex;
	}
	
	/**
	 * Creates an instance with the specified APEX parameters.
	 * 
	 * @param apex Protein APEX value.
	 */
	public ApexResult( double apex )
	{
		this( 0, 0, apex );
	}
	
	/**
	 * Creates an instance.
	 */
	public ApexResult()
	{
		this( 0, 0, Double.NaN );
	}
	
	public double getValue()
		{ return mApex; }
	
	public void setValue( double apex )
		{ mApex = apex; }
	
	/**
	 * Reads whitespace-separated tokens: the algorithm name, the APEX value, the observed count
	 * and the observable count. Missing tokens leave their fields unchanged. A bad number stops
	 * parsing, and fields read before it are kept.
	 */
	public void parseString( String result )
	{
		StringTokenizer token = null;
	
		try
		{
			if( ( result != null ) &&
				( token = new StringTokenizer( result ) ) != null &&
				token.countTokens() > 0 )
			{
				// Skip the algorithm name
				result = token.nextToken();
				// Protein APEX value
				if( token.hasMoreTokens() )
					mApex = Double.parseDouble( token.nextToken() );
				// Observed number of peptides
				if( token.hasMoreTokens() )
					mObservedN = Integer.parseInt( token.nextToken() );
				// Peptide observability
				if( token.hasMoreTokens() )
					mObservableN = Double.parseDouble( token.nextToken() );
			}
		}
		catch( NumberFormatException e )
		{ }
	}
	
	/**
	 * Appends the observed count and then the observable count, the same order parseString reads
	 * them after the value.
	 */
	public String toString()
	{
		StringBuffer buffer = null;
		
		buffer = new StringBuffer( super.toString() );
		
		buffer.append( "\t" );
		buffer.append( mObservedN );
		buffer.append( "\t" );
		buffer.append( mObservableN );
		
		return buffer.toString();
	}
}
