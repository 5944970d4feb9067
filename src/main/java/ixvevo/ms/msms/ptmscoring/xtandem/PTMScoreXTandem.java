package ixvevo.ms.msms.ptmscoring.xtandem;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

/**
 * The PTMScoring module for the X!Tandem PTM score.
 */
public final class PTMScoreXTandem extends PTMScore {

	////////////////////////////////////////////////////////////
	//  Constructors
	////////////////////////////////////////////////////////////

	public PTMScoreXTandem(AminoAcidSequence seq, HashMap<PTM,Integer> ptmCounts, MsMsQuery query, PTMScoreConfig conf) {
		super(seq,ptmCounts,query,conf);

		mName = "XTandemPTM";
	}

	public PTMScoreXTandem(AminoAcidSequence seq, MsMsQuery query, PTMScoreConfig conf) {
		this(seq,null,query,conf);
	}

	public PTMScoreXTandem(PTMScoreXTandem copy) {
		super(copy);
	}

	////////////////////////////////////////////////////////////
	//   Methods
	////////////////////////////////////////////////////////////	

	/**
	 * Computes the PTM scores.
	 */
	public void computeScores() {
		List<AminoAcidSequence> res;
		MsMsSpectrum spectrum;
		MsMsIntegerSpectrum spectrumInt;
		double score;
		double sd;

		// mResults is rebuilt on every call, so the early return below leaves an empty list and
		// never results from an earlier call.
		mResults = new Vector<PTMScoreResult>();

		// Misc checks
		if (mSequence==null || mSpectrum==null) {
			return;
		}

		// If we have any modification on an amino acid we create all the possible variants combinations
		if (mPtmCounts != null) {
			// Create the spectrum
			spectrum = new MsMsSpectrum(mSpectrum);
			// Processing works on a copy of mSpectrum, so mSpectrum itself is never changed by it.
			spectrumInt = XTandemScoring.processSpectrum(spectrum, mQuery.getMz(), mQuery.getCharge(), mConfig.getProcessingConfig());

			// Retrieve all the modification combinations
			res = PTMTools.createModifiedVariants(new AminoAcidSequence(mSequence,true),mPtmCounts);

			// If there is more than one variant we score them against the spectrum
			if (res!=null && res.size()>1) {
				// Variants are scored only when there are at least two placements to compare.
				for (AminoAcidSequence aaSq : res) {
					// And we calculate the score
					score = XTandemScoring.computeScore(spectrumInt, aaSq, mQuery.getCharge());
					// No spread is computed for this score; it is always 0.
					sd = 0.0;
					mResults.add(new PTMScoreResult(score,sd,0,aaSq));
				}
			}
		}

		// With no PTM counts, or with one or no variant, the unmodified sequence becomes the
		// single result with score 100 and spread 1e-10.
		if (mResults.size()==0) {
			mResults.add(new PTMScoreResult(100.0,1e-10,1,mSequence));
		}

		if (mResults.size()>0) {
			Collections.sort(mResults);
		}
	}

}
