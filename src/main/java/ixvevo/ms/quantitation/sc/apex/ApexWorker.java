/*
 * Computes each protein's APEX value as (1 - PEP) times the observed count divided by the
 * observable count. The observable count sums the predicted detection probabilities of the
 * protein's in-silico peptides. Sequences come from mProteinsMap, and predictions are cached in
 * mPeptidesHash across proteins until resetConfig clears it. getSamplesConfig prepares the
 * predictor before processing, after the base class has set the digest configuration.
 */
package ixvevo.ms.quantitation.sc.apex;

import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * The implementation of APEX spectral count quantitation method.
 */
public class ApexWorker extends SpectralCountWorker
{
	private ApexConfig mApexConfig;
	
	public ApexWorker( MScanAppFrame auxFrame, Sample[] samples )
		{ super( auxFrame, samples ); mApexConfig = null; }
	
	/**
	 * The config is kept as ApexConfig, so passing any other type throws ClassCastException.
	 */
	public void setConfig( QuantitationConfig config )
		{ mApexConfig = (ApexConfig)config; }
	public SpectralCountConfig getConfig()
		{ return mApexConfig; }
	
	protected void processProtein( MsMsProteinHit hit )
	{
		Protein protein = null;
		Vector<MsMsPeptideHit> peptides = null;
		int observedCount = 0;
		double observableCount;
		Double pr;
		String peptideKey;
		double apexVal = Double.NaN,
			   iPREMVal,
			   peaVal;
		
		// APEX
		observableCount = 0.0; 
		
		// A missing map, an unknown protein id or a protein without a sequence leaves
		// observableCount at 0, so the result is stored with a NaN APEX value.
		if( mApexConfig.mProteinsMap != null )
		if( ( protein = mApexConfig.mProteinsMap.get( hit.getId() ) ) != null )
		if( protein.hasSequence() )
		{
			// Do the in silico digest of the protein
			peptides = digestProtein( protein, mApexConfig );
			for( int i = 0; i < peptides.size(); i++ )
			{
				peptideKey = peptides.get( i ).getSequenceKey();
				
				// Predictions are cached by sequence key, so a peptide shared by several proteins
				// is predicted only once per run.
				pr = mApexConfig.mPeptidesHash.get( peptideKey );
				if( pr == null )
				{
					// Predict the peptide probability and cache it
					pr = new Double( mApexConfig
							.mPredictor.getProbability( peptides.get( i ).getSequence( true ),
														mApexConfig.mAPEXVersion ) );
					mApexConfig.mPeptidesHash.put( peptideKey, pr );
				}
				
				// Observability
				if( mApexConfig.mDoCount == SpectralCountConfig.COUNT_UNIQUE_PEPTIDES )
					observableCount += pr;
				else
					observableCount += pr * peptides.get( i ).getQueriesCount();
			}
			
			if( observableCount == 0 )
				System.out.println( "No proteotypic peptides detected" );
		}
		
		if( observableCount != 0 )
		{
			// Observed
			observedCount = getObservedCount( hit, mApexConfig );
		
			// Calculate final apex value
			iPREMVal = 1 - ( hit.getPEP() == DbEngineScoring.NA ? 0 : hit.getPEP() );
			peaVal = observedCount / observableCount;
			apexVal = iPREMVal * peaVal;
		} 
		
		hit.setSpectralCount( new ApexResult( observableCount, observedCount, apexVal ) );
	}
	
	protected void getSamplesConfig( Sample[] samples, SpectralCountConfig config )
	{
		MassCalc calc = null;
		
		super.getSamplesConfig( samples, config );
		
		// Mass calculator with the fixed modifications as predictor feature 27
		calc = new MassCalc();
		calc.setFixedMods( config.mDigestConfig.mFixedPTMs );
		// This writes to the worker's own config rather than the parameter, and it needs the
		// mDigestConfig set by the super call.
		mApexConfig.mPredictor.getConfig().getFeatures().setFeatureValue( 27, calc );
	}
	
	protected void resetConfig()
	{
		super.resetConfig();
		
		// Drops the probability cache so its predictions are not reused in the next run.
		mApexConfig.mPeptidesHash = null;
	}
}
