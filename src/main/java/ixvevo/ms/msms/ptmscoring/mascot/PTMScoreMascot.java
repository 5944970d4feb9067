package ixvevo.ms.msms.ptmscoring.mascot;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;

/**
 * PTM scoring objects using the Mascot scores of the query
 */
public class PTMScoreMascot extends PTMScore
{
	/**
	 * PTM symbols map
	 */
	private PTMSymbolsMap mPTMSymbolsMap = null;
	
	/**
	 * Mascot scoring type
	 */
	private int mScoring = 3;
	
	/**
	 * Constructor
	 * 
	 * @param sequence amino acid sequence to score
	 * @param ptmCounts PTM present on the sequence (null if automatically detected)
	 * @param query query containing spectrum informations
	 * @param config scoring configuration
	 * @param ptmSymbolsMap PTM symbols map (built from the sequence PTMs if null)
	 */
	public PTMScoreMascot(AminoAcidSequence sequence, HashMap<PTM, Integer> ptmCounts, MsMsQuery query,
		PTMScoreConfig config, PTMSymbolsMap ptmSymbolsMap)
	{
		super(sequence, ptmCounts, query, config);
		
		// This runs after super has filled mPtmCounts, so a missing symbol map is built from the
		// PTM types found on the sequence.
		mPTMSymbolsMap = ptmSymbolsMap == null ? new PTMSymbolsMap(mPtmCounts.keySet()) : ptmSymbolsMap;
		mName = "MascotPTM";
	}
	
	/**
	 * Constructor
	 * 
	 * @param sequence amino acid sequence to score
	 * @param query query containing spectrum informations
	 * @param config scoring configuration
	 * @param ptmSymbolsMap PTM symbols map (built from the sequence PTMs if null)
	 */
	public PTMScoreMascot(AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config,
		PTMSymbolsMap ptmSymbolsMap)
	{
		this(sequence, null, query, config, ptmSymbolsMap);
	}
	
	/**
	 * Copy constructor
	 * 
	 * @param mascot PTM score mascot object to copy
	 */
	public PTMScoreMascot(PTMScoreMascot mascot)
	{
		super(mascot);
		
		mPTMSymbolsMap = mascot.mPTMSymbolsMap == null ? new PTMSymbolsMap(mPtmCounts.keySet()) :
			mascot.mPTMSymbolsMap;
		mScoring = mascot.mScoring;
	}

	/**
	 * Collect the Mascot scores of the query assignments matching the sequence
	 */
	@Override
	public void computeScores()
	{
		AminoAcidSequence dbSequence = null;

		// The list is replaced on every call. When the sequence or the query is null it is left
		// empty, not null.
		mResults = new Vector<PTMScoreResult>();

		if(mSequence != null && mQuery != null)
		{	
			// index counts every assignment, matching or not, so it stays aligned with the
			// assignment positions passed to getScore.
			int index = 0;
			for(MsMsAssignment assign : mQuery.getAssignmentsList())
			{
				// Several assignments can match the same sequence string with different PTM
				// placements, and each one adds a result.
				if(assign.getSequence(true).equals(mSequence.getSequence()))
				{
					dbSequence = new AminoAcidSequence(assign.getSequence(true), assign.getPTMsString(),
						mPTMSymbolsMap, null);

					// The score comes from the query at this assignment position. The P value and
					// peak count are set to 0.
					mResults.add(new PTMScoreResult(mQuery.getScore(index, mScoring), 0.0, 0, dbSequence));
				}
				index++;
			}
			
			// no matching assignment: fall back to the input sequence
			if(mResults.size() == 0)
				mResults.add(new PTMScoreResult(100.0, 1.0E-10, 1, mSequence));
			
			// The results are sorted highest score first, so getBestResult and getScoreDelta read
			// the top entries.
			Collections.sort(mResults);
		}
	}

	/**
	 * Set the Mascot scoring type
	 * 
	 * @param scoring Mascot scoring type
	 */
	public void setScoring(int scoring)
	{
		// The value is passed unchanged as the second argument of mQuery.getScore on the next
		// computeScores call.
		mScoring = scoring;
	}
}
