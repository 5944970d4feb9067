/*
 * Runs spectral count quantitation over a set of samples; subclasses supply the per-protein value
 * through processProtein. construct times the run and calls computeValues, which passes either all
 * samples at once or one sample at a time to processSamples. processSamples fills the shared
 * config with digest settings, shared peptides and subset proteins, then runs processSample for
 * each sample, either inline or on its own SpectralCountSampleWorker thread. processSample scores
 * each accepted protein, clears rejected ones, then normalizes and scales the sample. Progress
 * adds up to 100: 94 spread over all proteins, plus 2 each per sample share for pre-processing,
 * normalization and post-processing.
 */
package ixvevo.ms.quantitation.sc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.filter.PeptidesFilterTools;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.quantitation.QuantitationWorker;
import ixvevo.ms.quantitation.sc.apex.ApexWorker;
import ixvevo.ms.quantitation.sc.dnsaf.DNsafWorker;
import ixvevo.ms.quantitation.sc.empai.EmPaiWorker;
import ixvevo.ms.quantitation.sc.empai.MascotEmPaiWorker;
import ixvevo.ms.quantitation.sc.nsaf.NsafWorker;
import ixvevo.ms.quantitation.sc.si.SiWorker;
import ixvevo.ui.MScanAppFrame;

/**
 * The implementation of a generic worker for the different
 * methods of spectral count quantitation.
 */
public abstract class SpectralCountWorker extends QuantitationWorker
{
	public SpectralCountWorker( MScanAppFrame auxFrame, Sample[] samples )
		{ super( auxFrame, samples ); }
	/**
	 * Called for each protein that passes checkProtein; implementations must store their result
	 * with setSpectralCount, because processSample and normalizeSample read it back from the hit.
	 */
	protected abstract void processProtein( MsMsProteinHit hit );
	
	/**
	 * Creates an instance of the spectral count worker for
	 * the specified method.
	 * 
	 * @param auxFrame The parent frame
	 * @param samples The list of samples
	 * @param method 0 for EMPAI, 1 for Mascot EMPAI, 2 for NSAF,
	 *               3 for dNSAF, 4 for SI, 5 for APEX
	 * 
	 * @return A new spectral count worker for the specified method.
	 */
	public static SpectralCountWorker createWorker( MScanAppFrame auxFrame,
														   Sample[] samples,
														   int method )
	{
		SpectralCountWorker worker = null;
		// EMPAI
		if( method == 0 )
			worker = new EmPaiWorker( auxFrame, samples );
		// MascotEMPAI
		if( method == 1 )
			worker = new MascotEmPaiWorker( auxFrame, samples );
		// NSAF
		else if( method == 2 )
			worker = new NsafWorker( auxFrame, samples );
		// dNSAF
		else if( method == 3 )
			worker = new DNsafWorker( auxFrame, samples );
		// SI
		else if( method == 4 )
			worker = new SiWorker( auxFrame, samples );
		// APEX
		else if( method == 5 )
			worker = new ApexWorker( auxFrame, samples );
	
		// Null when method is outside 0 to 5.
		return worker;
	}
	
	@Override
	public Object construct()
	{
		long startTime = 0;
		
		// Timing is taken only in single-threaded mode; with per-sample threads, computeValues
		// returns as soon as the threads are started, so the elapsed time would not cover the
		// work.
		if( !getConfig().isMultiThreading() )
			startTime = System.currentTimeMillis();
		
		computeValues();
				
		if( !getConfig().isMultiThreading() )
			System.out.println( "Computing spectral count time: " +
								( System.currentTimeMillis() - startTime ) );

		return "Done";
	}
	
	public void finished()
	{
		// When samples run on their own threads this does nothing, so progress, config reset and
		// notification are not done here.
		if( !getConfig().isMultiThreading() || getConfig().isSeparateSamples() )
			finishThread();
	}
	
	/**
	 * Sets progress to 100, clears the per-run config data and calls notifyFinished; finished
	 * calls it only in the cases where processing ran inline on this worker.
	 */
	public void finishThread()
	{
		updateProgress( "Done...", 100.0 );
		resetConfig();
		notifyFinished();
	}
	
	protected void computeValues()
	{
		int proteinsTotal;
		
	    // The total counts every protein of every sample, even when samples are processed one at a
	    // time, so the 94% per-protein share covers the whole run. Example: samples with 30 and 70
	    // proteins give 0.94 per protein.
	    proteinsTotal = 0; 
		for( int i = 0; i < mSamples.length; i++ )
			proteinsTotal += mSamples[i].getProteinsCount();		
		
		// If not separate samples -> process all samples at once
 		// If separate samples -> process one sample at time
		if( !getConfig().isSeparateSamples() )
			processSamples( mSamples, proteinsTotal );
		else
		for( int i = 0; i < mSamples.length; i++ )
			processSamples( new Sample[] { mSamples[i] }, proteinsTotal );
	}
	
	protected void processSamples( Sample[] samples, int proteinsTotal )
	{
		// Get samples configuration
		getSamplesConfig( samples, (SpectralCountConfig)getConfig() );
		
		// Compute spectral count for each sample
		for( int i = 0; i < samples.length; i++ )
		{
			// Per-sample hook, empty here, run before the sample is processed or its thread is
			// started.
			getSampleConfig( samples[i], (SpectralCountConfig)getConfig() );
			
			// If Multithreading and not separate samples -> process each sample on a thread
			// (separate samples share one config, so they run one after another)
			if( getConfig().isMultiThreading() && !getConfig().isSeparateSamples() )
				new SpectralCountSampleWorker( samples[i], proteinsTotal, this, i, mSamples.length ).start();
			else
				processSample( samples[i], proteinsTotal );
		}
	}
	
	protected void processSample( Sample sample, int proteinsTotal )
	{
		MsMsProteinHit hit;
		Iterator itProts;
		int proteinsProcessed = 0;
		
		// Pre-processing
		preProcessing( sample );
		
		itProts = sample.getProteinsIterator();
		while( itProts.hasNext() )
		{
			// Protein entries are map entries whose values are the hits.
			hit = (MsMsProteinHit)( (Map.Entry)itProts.next() ).getValue();
			
			// Check the protein
			if( checkProtein( hit, getConfig() ) )
			{
				// The protein counts as processed only if its result exists and is not NaN;
				// ApexWorker, for instance, stores NaN when no observable peptides were found.
				processProtein( hit );
				
				// Check protein value
				if( ( hit.getSpectralCount() != null ) &&
					!Double.isNaN( hit.getSpectralCount().getValue() ) )
					proteinsProcessed ++;
			}
			else
				hit.setSpectralCount( null );
			
			// Example: 200 proteins in total give 0.47 per protein, so all proteins together add
			// 94.
			incrementProgress( 94.0 / (double)proteinsTotal );
		}
		
		normalizeSample( sample ); // 2%
		incrementProgress( 2.0 / (double)mSamples.length );
	
		// Post-processing
		postProcessing( sample );
		
		// The denominator leaves out the "N/A" protein entry when the sample has one.
		updateProgressArea( "\n" +
							"Sample: " + sample.getName() +
							"\n" + "  " +
							"Processed proteins: " + proteinsProcessed +
							" of " + ( sample.getProteinsCount() - ( sample.hasProtein( "N/A" ) ? 1 : 0 ) ) +
							"\n" +
							"Done" );
	}
	
	protected void preProcessing( Sample sample )
	{
		incrementProgress( 2.0 / (double)mSamples.length ); 
	}
	
	protected void postProcessing( Sample sample )
	{
		incrementProgress( 2.0 / (double)mSamples.length ); 
	}
	
	/**
	 * Multiplies each non-null result by the constant mC unless it is 0 or 1. When
	 * mNormalizeValues is set, it then divides by the sum of all non-NaN results taken before
	 * scaling. Example: results 2 and 6 with mC 10 give a total of 8, so they become 20/8 = 2.5
	 * and 60/8 = 7.5. A total of 0 or 1 skips the division, and NaN results stay NaN.
	 */
	protected void normalizeSample( Sample sample )
	{
		// Normalization and Scaling
		MsMsProteinHit protHit = null;
		Iterator itProtHit = null;
		SpectralCountResult value = null;
		double d, scaleFactor = 0, totalValue = 0;
		boolean scale = false, normalize = false;
	 	  
		// Check constant
		scaleFactor = ((SpectralCountConfig)getConfig()).mC;
		if( ( scaleFactor == 0 ) || ( scaleFactor == 1 ) )
			scale = false;
		else
			scale = true;
		
		// Compute normalization factor
		if( ((SpectralCountConfig)getConfig()).mNormalizeValues )
		{
			itProtHit = sample.getProteinsIterator();
			while( itProtHit.hasNext() )
			{
				protHit = (MsMsProteinHit)( (Map.Entry)itProtHit.next() ).getValue();
				if( ( protHit.getSpectralCount() != null ) &&
					!Double.isNaN( d = protHit.getSpectralCount().getValue() ) )
					totalValue += d;
			}
		}
	
		// Normalize value?
		if( ( totalValue == 0 ) || ( totalValue == 1 ) )
			normalize = false;
		else
			normalize = true;
	
		// Check normalizing factor
		if( scale || normalize )
		{
			itProtHit = sample.getProteinsIterator();
			while( itProtHit.hasNext() )
			{
				protHit = (MsMsProteinHit)( (Map.Entry)itProtHit.next() ).getValue();
				value = protHit.getSpectralCount();
				
				if( value != null )
				{
					if( scale )
						value.setValue( value.getValue() * scaleFactor );
					if( normalize )
						value.setValue( value.getValue() / totalValue );
				}
			}
		}
	}
	
	/**
	 * Must run before any sample is processed; subclasses rely on the mDigestConfig set here, as
	 * ApexWorker does when it prepares its predictor.
	 */
	protected void getSamplesConfig( Sample[] samples,
									 SpectralCountConfig config )
	{
		// Digest configuration
		config.mDigestConfig = InSilicoDigest.getConfig( samples );
		config.setSharedPeptidesHash( PeptidesFilterTools.getSharedHash( samples ) );
		
		// Subsets
		config.setSubsetProteinsSet( MsMsProteinFamilyTools.getPeptideSubsetProteins( samples,
																					  null,
																					  0.0, 0.0 ) );
	}
	
	protected void getSampleConfig( Sample sample,
									SpectralCountConfig config )
	{
	}
	
	protected void resetConfig()
	{
		super.resetConfig();
		
		((SpectralCountConfig)getConfig()).mProteinsMap = null;
	}
		
	/**
	 * Sums over the peptides that pass checkPeptide. It adds one per peptide for
	 * COUNT_UNIQUE_PEPTIDES, the number of distinct significant charge states for
	 * COUNT_UNIQUE_PRECURSORS, and otherwise the number of significant queries. Example: a peptide
	 * with significant queries at charges 2, 2 and 3 adds 1, 2 or 3 respectively.
	 */
	protected int getObservedCount( MsMsProteinHit protHit,
							SpectralCountConfig config )
	{
		int count = 0;
		Iterator itPeptides;
		MsMsPeptideHit peptHit;
		
		itPeptides = protHit.getPeptidesIterator();

		while( itPeptides.hasNext() )
		{
			peptHit = (MsMsPeptideHit)( (Map.Entry)itPeptides.next() ).getValue();
			if( checkPeptide( peptHit, config ) )
			{
				// Count
				if( config.mDoCount == SpectralCountConfig.COUNT_UNIQUE_PEPTIDES )
					count ++;
				else if( config.mDoCount == SpectralCountConfig.COUNT_UNIQUE_PRECURSORS )
					count += getUniquePrecursorsCount( peptHit, config );
				else // config.mDoCount == 2
					count += getQueriesCount( peptHit, config );
			}
		}
		
		return count;		
	}
	
	protected int getUniquePrecursorsCount( MsMsPeptideHit peptHit,
											SpectralCountConfig config )
	{
		int count = 0;
		byte z;
		ArrayList<Integer> zs = new ArrayList<Integer>();
		MsMsQuery query;
		
		for( int i = 0; i < peptHit.getQueriesCount(); i++ )
		{
			query = peptHit.getQuery( i );
			// A score method of -1 means no significance filter, so every query counts.
			if( ( config.getScoreMethod() == -1 ) ||
				( ( config.getScoreMethod() != -1 ) &&
				   query.isSignificant( config.getScoreMethod(), config.getScoreThreshold() ) ) )
			{
				// Get query charge
				z = peptHit.getQuery( i ).getCharge();
				// Only the charge makes a precursor distinct here, so repeated queries at the same
				// charge add nothing.
				if( !zs.contains( (int)z ) )
				{
					zs.add( (int)z );
					count ++;
				}
			}
		}
		
		return count;
	}
	
	protected int getQueriesCount( MsMsPeptideHit peptHit,
								   SpectralCountConfig config )
	{
		int count = 0;
		
		for( int i = 0; i < peptHit.getQueriesCount(); i++ )
		{
			if( ( config.getScoreMethod() == -1 ) ||
				( ( config.getScoreMethod() != -1 ) &&
				  peptHit.getQuery( i ).isSignificant( config.getScoreMethod(), config.getScoreThreshold() ) ) )
				count ++;
		}
		
		return count;
	}
	
	protected Vector<MsMsPeptideHit> digestProtein( Protein prot, SpectralCountConfig config )
	{
		HashMap peptMap = null;
		MsMsProteinHit hit = null;
		
		// InSilicoDigest works on a hit, so a temporary hit is built from the protein's id and
		// sequence; a null digest yields an empty list rather than null.
		hit = new MsMsProteinHit( prot.getId() );
		hit.setSequence( prot.getSequence() );
		peptMap = InSilicoDigest.digestProtein( hit, config.mDigestConfig );
		
		if( peptMap != null )
			return new Vector<MsMsPeptideHit>( peptMap.values() );
		else
			return new Vector<MsMsPeptideHit>();		
	}
	
	/**
	 * Average sequence mass from MassCalc, or 0 when the protein is null or has no sequence.
	 */
	protected double getProteinMass( Protein prot )
	{
		double mass = 0;
		MassCalc calc = null;
		
		if( prot != null )
		if( prot.hasSequence() )
		{
			calc = new MassCalc();
			calc.setAminoacidsSequence( prot.getSequence() );
			mass = calc.getSequenceMass( MassCalc.AVERAGE );
		}
		
		return mass;
	}
}
