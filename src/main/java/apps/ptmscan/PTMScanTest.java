/*
 * Measures how well PTM site scoring recovers known phosphorylation sites. For each .dat file in a
 * directory, the constructor reads search-engine queries and loads the matching .ref file of
 * reference peptides. It prints peptide and phospho counts, then scores each significant target
 * query whose top sequence has more candidate sites than placed PTMs. Each scored query becomes
 * one tab-separated line in a matching .out file. The fields mDatFile, mRefSeqHash and
 * mRefMoPtmSeqHash hold per-file state: readQueries must run before sequences are built from the
 * header, and readRefSequences before checkRefSequence or writeScore.
 */
package apps.ptmscan;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan2;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.system.MScanSystemTools;

/**
 * Does all its work in the constructor; main only passes the directory path.
 */
public class PTMScanTest {

	/**
	 * Reader for the current .dat file, replaced per file; its header supplies the variable and
	 * fixed PTM definitions used every time an assignment is turned into an AminoAcidSequence.
	 */
	MascotDatFileReader mDatFile = null;
	
	// Reference sequences
	LinkedHashMap<AminoAcidSequence, AminoAcidSequence> mRefSeqHash = null;
	// Reference sequences: not modified sequence as key
	LinkedHashMap<String, Vector<AminoAcidSequence>> mRefMoPtmSeqHash = null;
	
	
	
	/**
	 * Constructor.
	 * 
	 * @param path
	 */
	public PTMScanTest( String path )
	{
		MsMsQuery[] queries = null;
		String fileExt = "dat";
		String datFile = null;
		long totalWritten = 0;
		Vector files = null;

		// Set start time
		long startTime = System.currentTimeMillis();
		
		try
		{	
			// Set configuration for parameter optimization
			PTMScoreConfig config = new PTMScoreConfig();
			// The settings built here are fixed and the same config object is reused for every
			// query of every file.
			config.setPeakDepthOptimization( 0 );
			
			// Set spectrum processing configuration
			MsMsSpectrumProcessingConfig specConf = new MsMsSpectrumProcessingConfig();
			specConf.setPeakPicking( MsMsSpectrumProcessingConfig.PEAK_PICKING_WINDOW );
			// Peak depth 10 with window peak picking, and a fragment tolerance of 0.02 in Da
			// units.
			specConf.setPeakDepth( 10 );
			specConf.setFragmentMMD( 0.02 );
			specConf.setFragmentMMDUnit( MassTools.MMD_UNIT_DA );
			config.setProcessingConfig( specConf );
			
			// Set fragmentation configuration
			MsMsFragmentationConfig fragConf = new MsMsFragmentationConfig();
			// Fragments are considered at charges 1 and 2 for y, b and a ions.
			fragConf.addCharge( 1 );
			fragConf.addCharge( 2 );
			fragConf.addIonType( MsMsFragmentationTools.Y_ION );
			fragConf.addIonType( MsMsFragmentationTools.B_ION );
			fragConf.addIonType( MsMsFragmentationTools.A_ION );
			// These checks always pass here because all three ion types were just added; they keep
			// each NH3 loss tied to an ion type that is actually configured.
			if( fragConf.hasIonType( MsMsFragmentationTools.Y_ION ) )
				fragConf.addFragmentNL( NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.Y_ION );
			if( fragConf.hasIonType( MsMsFragmentationTools.B_ION ) )
				fragConf.addFragmentNL( NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.B_ION );
			if( fragConf.hasIonType( MsMsFragmentationTools.A_ION ) )
				fragConf.addFragmentNL( NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.A_ION );
			fragConf.setPrecursorNLPeaks( false );
			config.setFragmentationConfig( fragConf );
			
			System.out.println( config );
			
			// Get file
			if( (files = MScanSystemTools.listDirectory( path, fileExt, false )) != null && files.size() > 0 )
			{
				// The .ref and .out paths are derived from each .dat path by swapping the
				// extension, so all three share one base name.
				for( int i=0; i<files.size(); i++ )
				{
					datFile = MScanSystemTools.getFilePath( path, (String)files.get( i ), false );
					
					// Read queries
					if( (queries = readQueries( datFile )) != null )
					{
						// Read reference sequences
						readRefSequences( MScanSystemTools.replaceExtension( datFile, "ref" ) );
						// A null map means the .ref file could not be read; the file is skipped
						// and no .out is written for it.
						if( mRefSeqHash == null )
							continue;
						
						// Count peptides
						countPeptides( queries );
						// Safe to dereference mRefSeqHash here only because of the null check
						// above.
						countRefPeptides();
						
						// Write results
						totalWritten += writeResults( MScanSystemTools.replaceExtension( datFile, "out" ), queries, config );
					}
				}
			}
			else
				System.out.println( "The directory " + path + " is empty." );
		}
		catch( Exception e )
		{
			// Any exception ends the loop over the remaining files, but the total and elapsed time
			// below are still printed.
			e.printStackTrace();
		}
		
		// Get total time
		long time = System.currentTimeMillis() - startTime;
		
		System.out.println( "\n" + totalWritten + " queries written (time: " + time + ")" );
	}


	
	/**
	 * Write results to file.
	 * 
	 * @param fileName
	 * @param queries
	 * @param config
	 * @throws IOException 
	 */
	private long writeResults( String fileName, MsMsQuery[] queries, PTMScoreConfig config ) 
		throws IOException
	{
		// Creates or truncates the output file and returns how many queries passed both checkQuery
		// and checkSequence, which equals the number of lines written.
		BufferedWriter writer = null;
		PTMScore score = null;
		AminoAcidSequence aap = null;
		MsMsAssignment ass = null;
		long countWritten = 0;
		
		// Create file
		writer = new BufferedWriter( new FileWriter( fileName ) );
		
		// The finally block closes the writer even if scoring or writing throws; the IOException
		// then reaches the constructor's catch.
		try
		{
			// For every query...
			for( int i=0; i<queries.length; i++ )
			{
				if( checkQuery( queries[i] ) )
				{
					// Make sequence
					ass = queries[i].getAssignment( 0 );
					// Built from the top-ranked assignment (index 0), with PTM names resolved
					// against the current .dat header.
					aap = new AminoAcidSequence( ass.getSequence( true ), ass.getPTMsString(), mDatFile.getHeader().getVariablePTMsMap(), mDatFile.getHeader().getFixedPTMs() );
			
					// Check sequence candidate
					if( checkSequence( aap ) )
					{
						// A new scorer is created per query with the shared config; computeScores
						// must run before writeScore reads its results.
						score = new PTMScorePTMScan2( aap, queries[i], config );
						score.computeScores();
						writeScore( writer, queries[i], score );
						countWritten++;
					}
				}
			}
		}
		finally
		{
			// Close file
			writer.close();
		}
		
		return countWritten;
	}
	
	
	
	/**
	 * Checks whether the sequence (or its form without oxidation) is a reference sequence.
	 * 
	 * @param test
	 * @return 
	 */
	private boolean checkRefSequence( AminoAcidSequence test )
	{
		// Looks the sequence up by key equality; if that fails and it carries Oxidation (M), the
		// lookup is retried without oxidation. For example, a peptide with one phospho and an
		// oxidized M still matches a reference that has the same phospho but no oxidation.
		boolean found = false;
		PTM ptm = PTMMap.getPTM( "Oxidation (M)" );
		AminoAcidSequence aas = null;
		
		// pre-check sequence - begin
		if( mRefSeqHash != null )
		{	
			if( mRefSeqHash.get( test ) != null )
				found = true;
			else if( test.isModified( ptm ) )
			{
				// The oxidation is removed from a new sequence built from test, not from test
				// itself.
				aas = new AminoAcidSequence( test );
				aas.removePTMType( ptm );
				if( mRefSeqHash.get( aas ) != null )
					found = true;
			}
		}
		// pre-check sequence - end
		
		return found;
	}
	
	
	
	/**
	 * 
	 * @param fileName
	 * @return
	 */
	private MsMsQuery[] readQueries( String fileName )
	{
		// Returns null when the reader throws MScanException, which makes the constructor skip the
		// file.
		MsMsQuery[] queries = null;
		
		try
		{
			// Set scan config
			MsMsScanConfig config = new MsMsScanConfig();
			// All assignments are read, along with proteins and spectra.
			config.mOnlyFirstAssignment = false;
			config.mReadProteins = true;
			config.mReadSpectra = true;
			
			System.out.println( "Reading file: " + fileName );
			
			// Read the .DAT file
			System.out.println( "Reading queries... " );
			// Replacing mDatFile here changes the header that every later sequence construction
			// uses.
			mDatFile = new MascotDatFileReader( fileName, config );
			mDatFile.readFile();
			queries = mDatFile.getQueries();
		}
		catch( MScanException mse )
		{
			System.out.println( mse.toString() );
			queries = null;
		}
		
		return queries;
	}
	
	
	
	/**
	 * Read reference sequences.
	 * 
	 * @param fileName
	 */
	private void readRefSequences( String fileName )
	{
		// Fills mRefSeqHash, then groups the reference sequences by getSequence() into
		// mRefMoPtmSeqHash. This lets writeScore find every reference form of the same peptide,
		// whatever its site placement. On failure both maps are set to null.
		PepMixReader pmr = null;
		AminoAcidSequence aas = null;
		Vector vec = null;
		
		System.out.println( "Reading file: " + fileName );
		
		// Read the .REF file
		System.out.println( "Reading sequences... " );
		
		try
		{
			pmr = new PepMixReader( fileName );
			mRefSeqHash = pmr.readSequences();
			
			// Create unmodified peptide look-up table/hash
			if( mRefSeqHash != null )
			{
				mRefMoPtmSeqHash = new LinkedHashMap<String, Vector<AminoAcidSequence>>();
				Iterator iterator = mRefSeqHash.values().iterator();
				
				while( iterator.hasNext() ) 
				{
					aas = (AminoAcidSequence)iterator.next();
					if( (vec = mRefMoPtmSeqHash.get( aas.getSequence() )) == null )
						vec = new Vector();
					// The contains check keeps each reference sequence at most once per group.
					if( !vec.contains( aas ) ) 
						vec.add( aas );
					mRefMoPtmSeqHash.put( aas.getSequence(), vec );
				}
			}
		}
		catch( MScanException mse )
		{
			System.out.println( mse.toString() );
			mRefSeqHash = null;
			mRefMoPtmSeqHash = null;
		}
	}
	
	
	
	/**
	 * Prints totals for one file. Distinct peptides are counted via map keys and spectra via
	 * counters, so three spectra of one peptide add 1 to lhaa.size() and 3 to countSigSpetra.
	 */
	private void countPeptides( MsMsQuery[] queries )
	{
		int countSigSpetra = 0;
		int countModSigSpetra = 0;
		int countPTMs = 0;
		int countPTMSites = 0;
		MsMsAssignment ass = null;
		AminoAcidSequence aap = null;
		LinkedHashMap lhaa = new LinkedHashMap<AminoAcidSequence, AminoAcidSequence>();
		LinkedHashMap lhmpaa = new LinkedHashMap<AminoAcidSequence, AminoAcidSequence>();
		Iterator iterator = null;
		
		for( int i=0; i<queries.length; i++ )
			if( checkQuery( queries[i] ) )
			{
				ass = queries[i].getAssignment( 0 );
				aap = new AminoAcidSequence( ass.getSequence( true ), ass.getPTMsString(), mDatFile.getHeader().getVariablePTMsMap(), mDatFile.getHeader().getFixedPTMs() );
				// Using the sequence as both key and value deduplicates equal peptides.
				lhaa.put( aap, aap );
				countSigSpetra++;
				
				if( checkSequence( aap ) )
				{
					lhmpaa.put( aap, aap );
					countModSigSpetra++;
				}
			}
		
		// Get PTM count/consensus count
		iterator = lhmpaa.values().iterator();
		while( iterator.hasNext() ) 
		{
			aap = (AminoAcidSequence)iterator.next();
			
			// Phospho (ST) and (Y) counts are summed once per distinct peptide, not per spectrum.
			countPTMs += aap.getPTMCount( PTMMap.getPTM( "Phospho (ST)" ) );
			countPTMs += aap.getPTMCount( PTMMap.getPTM( "Phospho (Y)" ) );
			
			countPTMSites += aap.getPTMSitesCount( PTMMap.getPTM( "Phospho (ST)" ) );
			countPTMSites += aap.getPTMSitesCount( PTMMap.getPTM( "Phospho (Y)" ) );
		}
		
		System.out.println( "\nTotal spectra: " + queries.length );
		System.out.println( "Significant peptides: " + lhaa.size() + " (" + countSigSpetra + " spectra)" );
		System.out.println( "Significant modified peptides with multiple PTM sites: " + lhmpaa.size() + " (" + countModSigSpetra + " spectra)" );
		System.out.println( "PTMs in significant modified peptides: " + countPTMs );
		System.out.println( "PTM sites in significant modified peptides: " + countPTMSites );
	}
	
	
	
	/**
	 * Gives the same phospho PTM and site totals over the reference set; it needs mRefSeqHash to
	 * be non-null.
	 */
	private void countRefPeptides()
	{
		int countPTMs = 0;
		int countPTMSites = 0;
		Iterator iterator = mRefSeqHash.values().iterator();
		
		AminoAcidSequence aap = null;
		
		while( iterator.hasNext() ) 
		{
			aap = (AminoAcidSequence)iterator.next();
			
			countPTMs += aap.getPTMCount( PTMMap.getPTM( "Phospho (ST)" ) );
			countPTMs += aap.getPTMCount( PTMMap.getPTM( "Phospho (Y)" ) );
			
			countPTMSites += aap.getPTMSitesCount( PTMMap.getPTM( "Phospho (ST)" ) );
			countPTMSites += aap.getPTMSitesCount( PTMMap.getPTM( "Phospho (Y)" ) );
		}
		
		System.out.println( "\nReference peptides: " + mRefSeqHash.size() );
		System.out.println( "PTMs in reference peptides: " + countPTMs );
		System.out.println( "PTM sites in reference peptides: " + countPTMSites + "\n" );
	}
	
	
	
	/**
	 * 
	 * @param query
	 * @return
	 */
	private boolean checkQuery( MsMsQuery query )
	{
		// Check significance
		if( query.getAssignment( 0 ).isDecoy() == FdrTools.IS_TARGET )
			if( query.isSignificant( DbEngineScoring.SCORE_MMT, 0.0 ) )
				return true;
		
		// Reached when the top assignment is a decoy, or when it fails the SCORE_MMT significance
		// check called with 0.0; only significant target queries are counted or scored.
		return false;
	}
	
	
	
	/**
	 * True when some PTM type has more possible sites than placed PTMs, meaning the localization
	 * is ambiguous. For example, one phospho on a peptide with an S and a T gives 2 sites > 1, so
	 * true; two phosphos on exactly two sites gives false for that type.
	 */
	public boolean checkSequence( AminoAcidSequence candidate )
	{
		PTM ptm = null;
		boolean isModified = false;
		
		if( candidate.isModified( true ) )
		{
			Vector types = candidate.getPTMTypesList( true );
			
			for( int j=0; j<types.size(); j++ )
			{
				ptm = (PTM)types.get( j );
				// Stops at the first ambiguous type, since one is enough.
				if( candidate.getPTMSitesCount( ptm ) > candidate.getPTMCount( ptm ) )
				{
					isModified = true; 
					break;
				}
			}
		}
		
		return isModified;
	}
	
	
	
	/**
	 * 
	 * @param writer
	 * @param query
	 * @param score
	 */
	private void writeScore( BufferedWriter writer,
							 MsMsQuery query, 
							 PTMScore score ) 
		throws IOException
	{
		// Writes "[best] [search]" followed by tab-separated columns: query number, search score,
		// best PTM score, score delta, and then columns 1 to 6 as labeled below.
		String buffer = null;
		AminoAcidSequence bestAas = null;
		AminoAcidSequence top2Aas = null;
		AminoAcidSequence ref2Aas = null;
		Vector truVec = null;
		Vector refVec = null;
		Vector tmpVec = null;
		PTM phos1 = PTMMap.getPTM( "Phospho (ST)" );
		PTM phos2 = PTMMap.getPTM( "Phospho (Y)" );
		MsMsAssignment ass = null;
		StringBuffer sb = new StringBuffer( "[" );
		
		score.getResults();
		ass = query.getAssignment();

		// The sequence the search engine assigned, rebuilt the same way as in writeResults.
		ref2Aas = new AminoAcidSequence( ass.getSequence( true ), ass.getPTMsString(), 
									     mDatFile.getHeader().getVariablePTMsMap(), 
								         mDatFile.getHeader().getFixedPTMs() );
		
		
		bestAas = score.getBestSequence();
		// top2Aas is the same sequence as ref2Aas, so column 1 compares the scorer's best sequence
		// with the search engine's sequence.
		top2Aas = ref2Aas;
		
		// Write results to file
		sb.append( bestAas );
		sb.append( "] [" );
		sb.append( top2Aas );
		sb.append( "]\t" );
		sb.append( query.getNr() );
		sb.append( "\t" );
		sb.append( ass.getScore() );
		sb.append( "\t" );
		sb.append( score.getBestScore() );
		sb.append( "\t" );
		sb.append( score.getScoreDelta() );
		sb.append( "\t" );

		// 1
		// The best sequence is identical to the reference one
		if( bestAas.equals( top2Aas ) ) 
		{
			// Equality here means same residues and same PTM placement, as judged by
			// AminoAcidSequence.equals.
			sb.append( "1" );
		}
		else
			sb.append( "0" );

		sb.append( "\t" );

		// 2
		// The best sequence is NOT contained in the reference peptide set
		if( !checkRefSequence( bestAas ) )
		{
			// Uses checkRefSequence, so oxidation differences alone do not set this flag.
			sb.append( "1" );
		}
		else
			sb.append( "0" );

		sb.append( "\t" );

		// 3
		// The reference sequence is NOT contained in the reference peptide set
		if( !checkRefSequence( ref2Aas ) )
		{
			sb.append( "1" );
		}
		else
			sb.append( "0" );

		sb.append( "\t" );

		// 4
		// Phospho (ST) + (Y)
		sb.append( ( bestAas.getPTMCount( phos1 ) + bestAas.getPTMCount( phos2 ) ) );
		sb.append( "\t" );
		
		// 5
		// Check that site is same as reference but not modified
		// (how many matches the best overall sequence)
		if( !checkRefSequence( bestAas ) )
		{	
			// For a best sequence missing from the reference set, count starts at its phospho
			// total. At the first reference with the same plain sequence and the same (ST) and (Y)
			// counts, it drops by one for each best-sequence site also phosphorylated there. Best
			// sites at 3 and 7 against a reference at 3 and 9 give 2 - 1 = 1. With no such
			// reference, count stays at the full total.
			refVec = mRefMoPtmSeqHash.get( bestAas.getSequence() );
			int count = ( bestAas.getPTMCount( phos1 ) + bestAas.getPTMCount( phos2 ) );
			if( refVec != null )
			{
				for( int i=0; i<refVec.size(); i++ )
				{
					// Check #modifications
					if( ((AminoAcidSequence)refVec.get( i )).getPTMCount( phos1 ) == bestAas.getPTMCount( phos1 ) &&
					    ((AminoAcidSequence)refVec.get( i )).getPTMCount( phos2 ) == bestAas.getPTMCount( phos2 ) )
					{
						// Check position
						truVec = new Vector();
						if( ((AminoAcidSequence)refVec.get( i )).getPTMPositions( phos1 ) != null )
							truVec.addAll( ((AminoAcidSequence)refVec.get( i )).getPTMPositions( phos1 ) );
						if( ((AminoAcidSequence)refVec.get( i )).getPTMPositions( phos2 ) != null )
							truVec.addAll( ((AminoAcidSequence)refVec.get( i )).getPTMPositions( phos2 ) );
						
						tmpVec = new Vector();
						if( bestAas.getPTMPositions( phos1 ) != null )
							tmpVec.addAll( bestAas.getPTMPositions( phos1 ) );
						if( bestAas.getPTMPositions( phos2 ) != null )
							tmpVec.addAll( bestAas.getPTMPositions( phos2 ) );
						
						for( int j=0; j<tmpVec.size(); j++ )
						{
							if( truVec.contains( tmpVec.get( j ) ) )
								count--;
						}
						
						// Only the first reference with matching counts is compared.
						break;
					}
				}
			}
			sb.append( count );
		}
		else
			sb.append( "0" );
		
		sb.append( "\t" );

		// 6
		// Check that site is same as reference but not modified
		// (how it matches the actual reference sequence)
		if( !checkRefSequence( ref2Aas ) )
		{	
			// Same misplacement count as column 5, computed for the search engine's sequence
			// instead of the best-scored one.
			refVec = mRefMoPtmSeqHash.get( ref2Aas.getSequence() );
			int count = ( ref2Aas.getPTMCount( phos1 ) + ref2Aas.getPTMCount( phos2 ) );
			if( refVec != null )
			{
				for( int i=0; i<refVec.size(); i++ )
				{
					// Check #modifications
					if( ((AminoAcidSequence)refVec.get( i )).getPTMCount( phos1 ) == ref2Aas.getPTMCount( phos1 ) &&
					    ((AminoAcidSequence)refVec.get( i )).getPTMCount( phos2 ) == ref2Aas.getPTMCount( phos2 ) )
					{
						// Check position
						truVec = new Vector();
						if( ((AminoAcidSequence)refVec.get( i )).getPTMPositions( phos1 ) != null )
							truVec.addAll( ((AminoAcidSequence)refVec.get( i )).getPTMPositions( phos1 ) );
						if( ((AminoAcidSequence)refVec.get( i )).getPTMPositions( phos2 ) != null )
							truVec.addAll( ((AminoAcidSequence)refVec.get( i )).getPTMPositions( phos2 ) );
						
						tmpVec = new Vector();
						if( ref2Aas.getPTMPositions( phos1 ) != null )
							tmpVec.addAll( ref2Aas.getPTMPositions( phos1 ) );
						if( ref2Aas.getPTMPositions( phos2 ) != null )
							tmpVec.addAll( ref2Aas.getPTMPositions( phos2 ) );
						
						for( int j=0; j<tmpVec.size(); j++ )
						{
							if( truVec.contains( tmpVec.get( j ) ) )
								count--;
						}
						
						break;
					}
				}
			}
			sb.append( count );
		}
		else
			sb.append( "0" );

		// The whole record is written as one line.
		buffer = sb.toString();
		writer.write( buffer );
		writer.newLine();
	}
    

	
    /**
     * Main method.
     * 
     * @param args
     */
    public static void main( String[] args )
    {
		// Nothing runs without an argument; only the first argument, the directory path, is used.
		if( args != null )
			if( args.length > 0 )
				new PTMScanTest( args[0] );
    }
}
