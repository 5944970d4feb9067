/*
 * Parses a whitespace-separated reference peptide file into a map keyed by the peptide, so a later
 * identical peptide replaces an earlier one. On each line the sixth token is the sequence and the
 * seventh the phospho count. For a count of 1 or 2, the eighth token gives the 1-based site(s),
 * with two sites joined by "&". Any read or parse error, including a short line, is rethrown as
 * MScanException.
 */
package apps.ptmscan;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;

/**
 * Parses a *.REF file.
 */
final class PepMixReader 
{
	/** Filename. */
	private String mFilename = null;	
	


	/**
	 * Constructor.
	 * 
	 * @param fileName
	 */
	public PepMixReader( String fileName )
	{
		mFilename = fileName;
	}
	


	/**
	 * Read reference peptide sequences.
	 * 
	 * @return reference sequences hash
	 */
	public LinkedHashMap<AminoAcidSequence, AminoAcidSequence> readSequences()
		throws MScanException
	{
		BufferedReader bufReader = null;
		String line = null;
		StringTokenizer tokenizer = null;
		AminoAcidSequence ptmSeq = null;
		LinkedHashMap<AminoAcidSequence, AminoAcidSequence> refSeqHash = null;
		int phosCount = 0;

		try 
		{
			bufReader = new BufferedReader( new FileReader( mFilename ) );
			refSeqHash = new LinkedHashMap<AminoAcidSequence, AminoAcidSequence>();

			while( (line = bufReader.readLine()) != null )
			{
				tokenizer = new StringTokenizer( line );

				// Skip 5 columns
				tokenizer.nextToken();
				tokenizer.nextToken();
				tokenizer.nextToken();
				tokenizer.nextToken();
				tokenizer.nextToken();
				
				// Aminoacid sequence
				ptmSeq = new AminoAcidSequence( tokenizer.nextToken() );

				// Phosphorylation
				phosCount = Integer.parseInt( tokenizer.nextToken() );
				// Counts other than 1 or 2 leave the peptide unmodified; "3&8" with count 2 places
				// phospho at positions 3 and 8.
				if( phosCount == 1 ) 
				{
					applyPTM( ptmSeq, Integer.parseInt( tokenizer.nextToken() ) );
				}
				else if( phosCount == 2 )
				{
					String posStr = tokenizer.nextToken();
					int index = posStr.indexOf( "&" );
					applyPTM( ptmSeq, Integer.parseInt( posStr.substring( 0, index ) ) );
					applyPTM( ptmSeq, Integer.parseInt( posStr.substring( index+1 ) ) );
				}

				// Add peptide to the hash
				refSeqHash.put( ptmSeq, ptmSeq );
			}
			
			bufReader.close();
		} 
		catch( Exception e ) 
		{
			throw new MScanException( e.toString() );
		}
		finally
		{
			if( bufReader != null )
			{
				try { bufReader.close(); } catch( Exception e ) {}
			}
		}
		
		return refSeqHash;
	}

	
    
    /**
     * Apply PTM phosphorylation (ST/Y) on a sequence
     * 
     * @param ptmSeq
     * @param index 1-based position
     */
    private void applyPTM( AminoAcidSequence ptmSeq, int index )
    {
    	// The 1-based position is converted to 0-based. A Y residue gets Phospho (Y) and any other
    	// residue gets Phospho (ST).
    	PTM ptm = null;
    	
    	// Get the correct PTM type
		if( ptmSeq.getAminoAcid( index-1 ).getSymbol().equals( "Y" ) )
	    	ptm = PTMMap.getPTM( "Phospho (Y)" );
		else 
	    	ptm = PTMMap.getPTM( "Phospho (ST)" );

		ptmSeq.setPTM( ptm, index-1 );
    }
}
