/*
 * Scores how well each placement of a peptide's modifications explains an MS/MS spectrum, then
 * turns those scores into site and sequence probabilities. The constructor builds one candidate
 * sequence for each combination of candidate residues that MathEx.getCombinationsWithoutRep
 * returns. It scores every candidate per m/z window at peak depths 2 to 8 and picks a depth for
 * each window. Windows with several equally good depths are refined by rescoring, and all
 * candidates are then scored once more with the final depths. A site's probability is the share of
 * the summed reciprocal p values held by candidates modified there; setCurrentPeakDepth switches
 * these probabilities to the per-depth scores in ptmPepScores.
 */
package ixvevo.ms.msms.ptmscoring.phosphors;

import java.util.ArrayList;
import java.util.Collections;

import javaex.DoubleObject;
import javaex.IntegerObject;
import javaex.MathEx;
import javaex.Pair;

import javams.AminoAcidModification;
import javams.AminoAcidSequence;
import javams.FragmentIonType;
import javams.Peak;
import javams.Spectrum;
import javams.analysis.AdvancedPTMPepScore;
import javams.analysis.AdvancedPeakExtractor;
import javams.analysis.PTMPepScore;
import javams.analysis.PTMSequenceProbability;
import javams.analysis.PTMSiteProbability;
import javams.analysis.PeakExtractor;

class RsPeptideScoring
{
	/* [PeakDepth Determination] Window size for peak depth determination */	
	public static final int WND = 1;
	/* [PeakDepth Determination] Max peak depth for a window */
	public static final int MAX_PEAK_DEPTH = 8;
	/* [PeakDepth Determination] Min peak depth for a window */
	public static final int MIN_PEAK_DEPTH = 2;
	/* [PTM Analysis] Prevent modifications on C-term of lysine and arginine */
	public static final boolean NO_MOD_ON_C_TERM_K_OR_R = false;
	/* [Peaks Removal] Avoid redundant z ion pairs when matching */
	public static final boolean AVOID_Z_ION_PAIRS = false;
	/** Whether neutral-loss fragment ion types are scored too. */
	public boolean scoreNlPeaksToo;

	/** Spectrum being scored. */
	protected Spectrum scoredSpec;
	/** Mass tolerance used for extraction and scoring. */
	protected double massTolerance;
	/** Amino acid modification for which the spectrum must be scored. */
	protected AminoAcidModification scoredAAMod;

	/** PTM peptide scores. */
	protected ArrayList<PTMPepScore> ptmPepScores;
	/** Advanced PTM peptide scores (accumulated from window-based scoring). */
	protected ArrayList<AdvancedPTMPepScore> advancedPTMPepScores;
	/** Optimal peak depth for each window. */
	protected ArrayList<Integer> optimalPeakDepths;
	/** Peak depth currently used for scoring. */
	protected int currentPeakDepth;
	/** Probabilities of modification sites. */
	protected ArrayList<PTMSiteProbability> ptmSiteProbs;
	/** Allowed FITs for scoring. */
	protected ArrayList<FragmentIonType> usedFITs;

	public RsPeptideScoring(Spectrum scoredSpec, double massTolerance, AminoAcidModification scoredAAMod)
	{
		// When the sequence has no positions for the modification, every field keeps its default,
		// so getMostProbableSites and getSequenceWithBestPTMPepScore return null.
		if (scoredSpec.getSequence().getPositionsOf(scoredAAMod) == null)
			return;

		this.scoredSpec = scoredSpec;
		this.massTolerance = massTolerance;
		this.scoredAAMod = scoredAAMod;
		this.scoreNlPeaksToo = scoredSpec.getType() == 2;

		// Base fragment ion types of the spectrum.
		this.usedFITs = FragmentIonType.getAllBaseTypes(scoredSpec.getAllFITs());

		// Pre-calculate advanced scores.
		updateAdvancedPTMPepScores();	// Also determines the optimal PeakDepth value for each window.
		// Must run after the previous call, because it reads advancedPTMPepScores, which that call
		// fills.
		updateAdvancedPTMSiteProbs();
	}

	public Spectrum getScoredSpectrum()
	{
		return scoredSpec;
	}

	public AminoAcidModification getScoredAminoAcidModification()
	{
		return scoredAAMod;
	}

	protected void addPTMPepScore(PTMPepScore ptmPepScore)
	{
		if (this.ptmPepScores == null)
			this.ptmPepScores = new ArrayList<PTMPepScore>();
		this.ptmPepScores.add(ptmPepScore);
	}

	protected void addPTMSiteProbability(PTMSiteProbability ptmSiteProb)
	{
		if (this.ptmSiteProbs == null)
			this.ptmSiteProbs = new ArrayList<PTMSiteProbability>();
		this.ptmSiteProbs.add(ptmSiteProb);
	}

	/** Uses the log(1/p) value of the peptide score to calculate the inverted p value (1/p). */
	protected double getReciprocalP(float negLog10POfPeptideScore)
	{
		// The score is divided by 10 before MathEx.exp10, undoing the factor of -10 that
		// calcPeptideScore applies; a score of 20 gives an exponent of 2.
		return MathEx.exp10(negLog10POfPeptideScore / 10.0f);
	}

	protected double getReciprocalPSum()
	{
		double invPSum = 0;
		// Sums over every candidate at currentPeakDepth, so it needs ptmPepScores to be non-null.
		// This sum is the denominator of updatePTMSiteProbs.
		for (int i = 0; i < ptmPepScores.size(); i++)
			invPSum += getReciprocalP(ptmPepScores.get(i).getScoreResult(currentPeakDepth));
		return invPSum;
	}

	protected double getReciprocalPSumAdvanced()
	{
		double invPSum = 0;
		// Denominator shared by updateAdvancedPTMSiteProbs and
		// getAdvancedPTMSequenceProbabilities, so their probabilities add up over the same
		// candidates.
		for (int i = 0; i < advancedPTMPepScores.size(); i++)
			invPSum += getReciprocalP(advancedPTMPepScores.get(i).getScore());
		return invPSum;
	}

	public void setCurrentPeakDepth(int peakDepth)
	{
		this.currentPeakDepth = peakDepth;
		if (ptmPepScores == null)
			return;
		// Sorting and recomputing replace the advanced site probabilities with ones based on this
		// depth's scores. Later getters then report per-depth results.
		PTMPepScore.sortPTMPeptideScores(ptmPepScores, currentPeakDepth);
		updatePTMSiteProbs();
	}

	//---------- Scoring methods ----------

	/** Returns the appropriate fragment ions type to be used for scoring the given sequence, depending on the scored spectrum's type. */
	public ArrayList<FragmentIonType> getUsedFITs(AminoAcidSequence targetSeq)
	{
		ArrayList<FragmentIonType> usedFITs = new ArrayList<FragmentIonType>();
		if (this.scoreNlPeaksToo)
		{
			// Types 0 and 2 take CID-style fragment types and type 1 takes ETD-style types; for
			// any other type, or for type 1 with the flag off, only base types are returned.
			if (scoredSpec.getType() == 0 || scoredSpec.getType() == 2)
			{
				usedFITs.addAll(FragmentIonType.getAllNLTypes(true, true, true,
					Spectrum.getCIDFragmentFITs(scoredSpec.getMaxFragmentIonCharge(), true, targetSeq.getModificationAASeqPosPairs(true, scoredAAMod), scoredSpec.getSequence())));
			}
			else if (scoredSpec.getType() == 1 && Spectrum.ALLOW_NL_WITH_ECD_ETD)
			{
				usedFITs.addAll(FragmentIonType.getAllNLTypes(true, true, true,
					Spectrum.getETDFragmentFITs(scoredSpec.getMaxFragmentIonCharge(), targetSeq.getModificationAASeqPosPairs(true, scoredAAMod), scoredSpec.getSequence())));
			}
		}
		
		// Each call builds a new list, so callers may change it without touching the usedFITs
		// field.
		usedFITs.addAll(this.usedFITs);
		return usedFITs;
	}

	protected ArrayList<Peak> extractPeaks(int peakDepth)
	{
		// Using the same value for both depth bounds limits extraction to that single depth.
		PeakExtractor extractor = new PeakExtractor(scoredSpec, peakDepth, peakDepth, massTolerance);
		return extractor.getExtractedPeaks(peakDepth);
	}

	protected ArrayList<Peak> extractPeaksAdvanced(int originalPeaksCount)
	{
		AdvancedPeakExtractor extractor = new AdvancedPeakExtractor(scoredSpec, MIN_PEAK_DEPTH, MAX_PEAK_DEPTH, massTolerance);
		// The argument is not read; peaks come from every window at the depth stored in
		// optimalPeakDepths.
		return extractor.getMostIntensePeaks(this.optimalPeakDepths);
	}

	protected void matchExtractedPeaksWithSequence(AminoAcidSequence targetSeq, ArrayList<Peak> peaks,
		ArrayList<FragmentIonType> usedFITs, double matchTolerance, IntegerObject numberOfTheoreticalIons, IntegerObject numberOfMatchedPeaks, DoubleObject averageRange)
	{
		Spectrum.matchSequence(targetSeq, peaks, usedFITs, matchTolerance, AVOID_Z_ION_PAIRS,
			scoredSpec.getType(), numberOfTheoreticalIons, numberOfMatchedPeaks, averageRange);
	}
	protected void matchExtractedPeaksWithSequenceAdvanced(AminoAcidSequence targetSeq, ArrayList<Peak> peaks,
			ArrayList<FragmentIonType> usedFITs, double matchTolerance, boolean isWindowScoring, double extractionStartMassZ, double extractionEndMassZ, IntegerObject numberOfTheoreticalIons, IntegerObject numberOfMatchedPeaks, DoubleObject averageRange)
		{
			Spectrum.matchSequenceAdvanced(targetSeq, peaks, usedFITs, matchTolerance, isWindowScoring, extractionStartMassZ, extractionEndMassZ, AVOID_Z_ION_PAIRS,
				scoredSpec.getType(), numberOfTheoreticalIons, numberOfMatchedPeaks, averageRange);
		}

	protected void matchExtractedPeaksWithSequence(AminoAcidSequence targetSeq, ArrayList<Peak> peaks, double matchTolerance, IntegerObject numberOfTheoreticalIons, IntegerObject numberOfMatchedPeaks, DoubleObject averageRange)
	{
		matchExtractedPeaksWithSequence(targetSeq, peaks, getUsedFITs(targetSeq), matchTolerance, numberOfTheoreticalIons, numberOfMatchedPeaks, averageRange);
	}

	protected void extractPeaksAndMatchSequence(int peakDepth, AminoAcidSequence targetSeq, double matchTolerance, IntegerObject numberOfExtractedPeaks, IntegerObject numberOfTheoreticalIons, IntegerObject numberOfMatchedPeaks, DoubleObject averageRange)
	{
		ArrayList<Peak> peaks = extractPeaks(peakDepth);
		numberOfExtractedPeaks.setValue(peaks.size());

		matchExtractedPeaksWithSequence(targetSeq, peaks, matchTolerance, numberOfTheoreticalIons, numberOfMatchedPeaks, averageRange);
	}

	protected float calcPeptideScore(AminoAcidSequence targetSeq, ArrayList<Peak> peaks, ArrayList<FragmentIonType> usedFITs, double extractionStartMassZ, double extractionEndMassZ, double matchTolerance)
	{
		IntegerObject numberOfTheoreticalIons = new IntegerObject(0);
		IntegerObject numberOfMatchedPeaks = new IntegerObject(0);
		DoubleObject averageRange = new DoubleObject(0);

		matchExtractedPeaksWithSequence(targetSeq, peaks, usedFITs, matchTolerance, numberOfTheoreticalIons, numberOfMatchedPeaks, averageRange);

		// The third argument is the expected match rate: average range times peak count over the
		// extraction m/z span. For example, an average range of 0.5 with 40 peaks over 400 m/z
		// gives 0.05.
		float logOfPPepScore = MathEx.logOfCumulativeBinomialDistribution(numberOfTheoreticalIons.getValue(), numberOfMatchedPeaks.getValue(), averageRange.getValue() * peaks.size() / (extractionEndMassZ - extractionStartMassZ));

		// Peptide score stays zero if the log is zero.
		return logOfPPepScore == 0 ? logOfPPepScore : (float) -10 * logOfPPepScore;
	}
	protected float calcAdvancedPeptideScore(AminoAcidSequence targetSeq, ArrayList<Peak> peaks, ArrayList<FragmentIonType> usedFITs, boolean isWindowScoring, double extractionStartMassZ, double extractionEndMassZ, double matchTolerance, boolean useTheoreticalIons)
	{
		if (peaks == null)
			return 0;
		
		IntegerObject numberOfTheoreticalIons = new IntegerObject(0);
		IntegerObject numberOfMatchedPeaks = new IntegerObject(0);
		DoubleObject averageRange = new DoubleObject(0);

		matchExtractedPeaksWithSequenceAdvanced(targetSeq, peaks, usedFITs, matchTolerance, isWindowScoring, extractionStartMassZ, extractionEndMassZ, numberOfTheoreticalIons, numberOfMatchedPeaks, averageRange);

		// Fixed number of theoretical ions depending on the spectrum type.
		int theoreticalIonsForType;

		switch (scoredSpec.getType())
		{
			case 0:
				theoreticalIonsForType = 8;
				break;
			case 1:
				theoreticalIonsForType = 6;
				break;
			case 2:
				theoreticalIonsForType = 16;
				break;
			default:
				theoreticalIonsForType = 16;
				break;
		}

		// With useTheoreticalIons the trial count is the fixed count for the type (8, 6, or 16 for
		// type 2 and any other type) instead of the matched count; the first scoring pass compares
		// windows this way.
		float logOfPPepScore = MathEx.logOfCumulativeBinomialDistribution(useTheoreticalIons ? theoreticalIonsForType : numberOfTheoreticalIons.getValue(), numberOfMatchedPeaks.getValue(), averageRange.getValue() * peaks.size() / (extractionEndMassZ - extractionStartMassZ));

		// Peptide score stays zero if the log is zero.
		return logOfPPepScore == 0 ? logOfPPepScore : (float) -10 * logOfPPepScore;
	}

	//---------- PTM scoring methods ----------

	/** Updates the peptide score for each possible peptide sequence that can be generated from the current spectrum. */
	protected void updatePTMPepScores()
	{
		// 1. Put possible modification sites into a peptide array.
		ArrayList targetAAs = scoredAAMod.getTargetAminoAcids();
		// Candidate positions are every residue the modification may target, not just the
		// currently modified ones.
		ArrayList<Integer> modSites1 = scoredSpec.getSequence().getPositionsOf(targetAAs, NO_MOD_ON_C_TERM_K_OR_R);
		ArrayList unmodifiedPeptide = scoredSpec.getSequence().getUnmodifiedAASequence(scoredAAMod);

		// 2. Get all possible combinations of modification sites.
		int psmModCount = scoredSpec.getSequence().getPositionsOf(scoredAAMod).size();
		// Chooses psmModCount positions from the candidates; with candidates 3, 5 and 9 and one
		// modification, this gives three combinations.
		ArrayList<ArrayList<Integer>> modSiteCombNo = MathEx.getCombinationsWithoutRep(psmModCount, modSites1);

		// 3. Create a sequence for each combination.
		ArrayList<AminoAcidSequence> sequences = new ArrayList<AminoAcidSequence>();

		for (int j = 0; j < modSiteCombNo.size(); j++)
		{
			ArrayList<Integer> newModSitesComb = modSiteCombNo.get(j);

			// Add new modified peptide.
			ArrayList newModPep = AminoAcidSequence.getModifiedAASequence(unmodifiedPeptide, this.scoredAAMod, newModSitesComb);
			// Candidates keep the termini of the spectrum's sequence, so candidates differ only in
			// where the modification sits.
			AminoAcidSequence newModSeq = new AminoAcidSequence(newModPep, scoredSpec.getSequence().getNTerminus(), scoredSpec.getSequence().getCTerminus());
			sequences.add(newModSeq);
		}

		// 4. Calculate the score + add to array of scores.
		if (this.ptmPepScores != null)
			this.ptmPepScores.clear();

		// One extractor shared by every candidate, so all candidates at a given depth are scored
		// against the same peaks and m/z bounds.
		PeakExtractor peakExtractor = new PeakExtractor(scoredSpec, MIN_PEAK_DEPTH, MAX_PEAK_DEPTH, massTolerance);

		for (int i = 0; i < sequences.size(); i++)
		{
			PTMPepScore ptmPepScore = new PTMPepScore(sequences.get(i));

			// The fragment ion types used when scoring the PSM depend on the type of spectrum.
			ArrayList<FragmentIonType> usedFITs = getUsedFITs(sequences.get(i));

			// Each candidate receives one score per depth from 2 to 8; later depth choices compare
			// these stored results.
			for (int pd = MIN_PEAK_DEPTH; pd <= MAX_PEAK_DEPTH; pd++)
			{
				float pepScore = calcPeptideScore(sequences.get(i), peakExtractor.getExtractedPeaks(pd),
					usedFITs, peakExtractor.getStartMassZ(), peakExtractor.getEndMassZ(), massTolerance);
				ptmPepScore.addScoreResult(pd, pepScore);
			}

			addPTMPepScore(ptmPepScore);
		}
	}

	/** Updates the peptide score for each possible peptide sequence that can be generated from the current spectrum. */
	protected void updateAdvancedPTMPepScores()
	{
		// 1. Put possible modification sites into a peptide array.
		ArrayList targetAAs = scoredAAMod.getTargetAminoAcids();
		// Steps 1 to 3 enumerate candidates exactly as updatePTMPepScores does.
		ArrayList<Integer> modSites1 = scoredSpec.getSequence().getPositionsOf(targetAAs, NO_MOD_ON_C_TERM_K_OR_R);
		ArrayList unmodifiedPeptide = scoredSpec.getSequence().getUnmodifiedAASequence(scoredAAMod);

		// 2. Get all possible combinations of modification sites.
		int psmModCount = scoredSpec.getSequence().getPositionsOf(scoredAAMod).size();
		ArrayList<ArrayList<Integer>> modSiteCombNo = MathEx.getCombinationsWithoutRep(psmModCount, modSites1);

		// 3. Create a sequence for each combination.
		ArrayList<AminoAcidSequence> sequences = new ArrayList<AminoAcidSequence>();

		for (int j = 0; j < modSiteCombNo.size(); j++)
		{
			ArrayList<Integer> newModSitesComb = modSiteCombNo.get(j);

			// Add new modified peptide.
			ArrayList newModPep = AminoAcidSequence.getModifiedAASequence(unmodifiedPeptide, this.scoredAAMod, newModSitesComb);
			AminoAcidSequence newModSeq = new AminoAcidSequence(newModPep, scoredSpec.getSequence().getNTerminus(), scoredSpec.getSequence().getCTerminus());
			sequences.add(newModSeq);
		}

		// 4. Calculate the score + add to array of scores.
		if (this.ptmPepScores != null)
			this.ptmPepScores.clear();

		// Created fresh here; the final step clears it and refills it with the whole-spectrum
		// scores.
		this.advancedPTMPepScores = new ArrayList<AdvancedPTMPepScore>(sequences.size());
		AdvancedPeakExtractor peakExtractor = new AdvancedPeakExtractor(scoredSpec, MIN_PEAK_DEPTH, MAX_PEAK_DEPTH, massTolerance);
		optimalPeakDepths = new ArrayList<Integer>(peakExtractor.getMzWindowCount());


		// The fragment ion types used when scoring the PSM depend on the type of spectrum.
		ArrayList<ArrayList<FragmentIonType>> usedFITsPerSequence = new ArrayList<ArrayList<FragmentIonType>>(sequences.size());
		// Fragment types depend only on the candidate, so they are computed once here and reused
		// by all three scoring passes.
		for (int j = 0; j < sequences.size(); j++)
			usedFITsPerSequence.add(getUsedFITs(sequences.get(j)));

		// Current peak depth for each m/z window
		ArrayList<Integer> currentOptimalWindowPDs = new ArrayList<Integer>(peakExtractor.getMzWindowCount());
		for (int wndCount = 0; wndCount < peakExtractor.getMzWindowCount(); wndCount++)
			currentOptimalWindowPDs.add(MAX_PEAK_DEPTH);

		ArrayList<Pair<Integer, ArrayList<Integer>>> significantlyStuff = new ArrayList<Pair<Integer, ArrayList<Integer>>>(peakExtractor.getMzWindowCount());

// First pass: each window is scored on its own, using only its most intense peaks and its own m/z
// bounds, and with fixed theoretical ion counts.
for (int wndIndex = 0; wndIndex < peakExtractor.getMzWindowCount(); wndIndex++)
{
	// Calculate peptide scores for each peak depth
	Pair<Double, Double> wndBounds = peakExtractor.getMzWindowBounds(wndIndex);

	ArrayList<PTMPepScore> wndPepScores = new ArrayList<PTMPepScore>(sequences.size());

	for (int j = 0; j < sequences.size(); j++)
	{
		PTMPepScore pep = new PTMPepScore(sequences.get(j));
		ArrayList<FragmentIonType> usedFITs = usedFITsPerSequence.get(j);

		for (int pd = MIN_PEAK_DEPTH; pd <= MAX_PEAK_DEPTH; pd++)
		{
			// The window-only extraction takes pd directly; this slot is replaced by the chosen
			// depth once every candidate has been scored.
			currentOptimalWindowPDs.set(wndIndex, pd);
			pep.addScoreResult(pd, calcAdvancedPeptideScore(sequences.get(j), peakExtractor.getMostIntensePeaks(wndIndex, pd), usedFITs, true,
				wndBounds.first, wndBounds.second, massTolerance, true));
		}

		// Only window 1's per-depth scores go into ptmPepScores. With fewer than two windows it
		// stays null, and getSequenceWithBestPTMPepScore returns null once a peak depth is set.
		if (wndIndex == 1)
			addPTMPepScore(pep);

		wndPepScores.add(pep);
	}

	// determine significant peak depth(s) for this window
	final ArrayList<Integer> windowPD = new ArrayList<Integer>(MAX_PEAK_DEPTH - MIN_PEAK_DEPTH + 1);
	// windowPD receives the depths that stay tied for the best score separation, and the second
	// pass refines only windows with more than one.
	final int bestWindowPD = findOptimalPeakDepthAdvanced(wndPepScores, windowPD);
	significantlyStuff.add(new Pair<Integer, ArrayList<Integer>>(wndIndex, windowPD));
	currentOptimalWindowPDs.set(wndIndex, bestWindowPD);
	optimalPeakDepths.add(bestWindowPD);
	// Adds this window's scores at the chosen depth to each candidate's running total; the final
	// step discards these totals.
	addWndPepScoreToAdvancedPTMPepScores(bestWindowPD, wndPepScores);
}


		IntegerObject sigWindowPeakDepth = new IntegerObject(0);
// Second pass, in window order: a refined depth is written back into currentOptimalWindowPDs, so
// later windows are rescored with the earlier windows' refined depths.
for (Pair<Integer, ArrayList<Integer>> stuff : significantlyStuff)
{
	// A single significant depth leaves the first-pass choice for that window unchanged.
	if (stuff.second.size() < 2)
		continue;

	final ArrayList<PTMPepScore> wndPepScores = new ArrayList<PTMPepScore>(sequences.size());

	// recalculate the scores for each peptide, varying the peak depth ONLY for the window specified (in stuff.first)
	for (int j = 0; j < sequences.size(); j++)
	{
		PTMPepScore pep = new PTMPepScore(sequences.get(j));
		final ArrayList<FragmentIonType> usedFITs = usedFITsPerSequence.get(j);

		for (Integer sig : stuff.second)
		{
			currentOptimalWindowPDs.set(stuff.first, sig);
			// Rescores the whole spectrum with the other windows at their current depths and only
			// this window varied, using real theoretical ion counts.
			pep.addScoreResult(sig, calcAdvancedPeptideScore(sequences.get(j), peakExtractor.getMostIntensePeaks(currentOptimalWindowPDs), usedFITs, true,
				peakExtractor.getStartMassZ(), peakExtractor.getEndMassZ(), massTolerance, false /* use real counts all the time*/ ));
		}

		wndPepScores.add(pep);
	}

	PTMPepScore.sortPTMPeptideScores(wndPepScores, stuff.second.get(0));
	// Each candidate here holds scores only for the significant depths, so the depth written into
	// sigWindowPeakDepth is one of them.
	wndPepScores.get(0).getMaxScoreResult(sigWindowPeakDepth);

	final int pd = sigWindowPeakDepth.getValue();

	currentOptimalWindowPDs.set(stuff.first, pd);
	optimalPeakDepths.set(stuff.first, pd);
}

		if (this.advancedPTMPepScores != null)
			this.advancedPTMPepScores.clear();

		for (int j = 0; j < sequences.size(); j++)
		{
			final ArrayList<FragmentIonType> usedFITs = usedFITsPerSequence.get(j);

			// Final scores use all windows at their optimal depths, real ion counts and the full
			// extraction range.
			this.advancedPTMPepScores.add(new AdvancedPTMPepScore(sequences.get(j),
				calcAdvancedPeptideScore(sequences.get(j), peakExtractor.getMostIntensePeaks(optimalPeakDepths), usedFITs, true,
				peakExtractor.getStartMassZ(), peakExtractor.getEndMassZ(), massTolerance, false)));
		}
		
		// Sorted in AdvancedPTMPepScore's natural order; getSequenceWithBestPTMPepScore takes
		// index 0 of this list as the best candidate.
		Collections.sort(this.advancedPTMPepScores);

	}

	protected void addWndPepScoreToAdvancedPTMPepScores(int peakDepth, ArrayList<PTMPepScore> wndPepScores)
	{
		if (this.advancedPTMPepScores.isEmpty() && !wndPepScores.isEmpty())
			this.advancedPTMPepScores.add(new AdvancedPTMPepScore(wndPepScores.get(0).getSequence(), wndPepScores.get(0).getScoreResult(peakDepth)));

		// Each window score is added to every advanced entry with an equal sequence. If no entry
		// matches, a new entry is appended, so each sequence's total grows by one term per window.
		for (PTMPepScore wndPepScore : wndPepScores)
		{
			boolean updated = false;

			for (AdvancedPTMPepScore advScore : this.advancedPTMPepScores)
				if (wndPepScore.getSequence().equals(advScore.getSequence()))
				{
					advScore.setScore(advScore.getScore() + wndPepScore.getScoreResult(peakDepth));
					updated = true;
				}

			if (!updated)
				this.advancedPTMPepScores.add(new AdvancedPTMPepScore(wndPepScore.getSequence(), wndPepScore.getScoreResult(peakDepth)));
		}
	}

	/**
	 * Determines the optimal peak depth of a window from the peptide scores. Also fills an ArrayList<Integer> with the
	 * peak depths that remain significant.
	 **/
	protected int findOptimalPeakDepthAdvanced(ArrayList<PTMPepScore> wndPepScores, ArrayList<Integer> significantDepths)
	{
		// The caller's list is reused as an output, so it is cleared first.
		significantDepths.clear();
		int bestDepth = MIN_PEAK_DEPTH;

		ArrayList<Integer> bestDepths = new ArrayList<Integer>(MAX_PEAK_DEPTH - MIN_PEAK_DEPTH + 1);
		for (int i = MIN_PEAK_DEPTH; i <= MAX_PEAK_DEPTH; i++)
			bestDepths.add(i);

		IntegerObject bestDepthObj = new IntegerObject(0);

		// A special case: There is only one PTM PSM.
		if (wndPepScores.size() < 2)
		{
			// With a single candidate there is no gap between candidates to compare, so every
			// depth counts as significant and its top-scoring depth wins.
			for (int i = MIN_PEAK_DEPTH; i <= MAX_PEAK_DEPTH; i++)
				significantDepths.add(i);
			// Needs at least one candidate; an empty list would fail here.
			wndPepScores.get(0).getMaxScoreResult(bestDepthObj);
			bestDepth = bestDepthObj.getValue();
			return bestDepth;
		}

		int rangeAt = 3;	// The range to look at
		// Compares at most the top four ranks: two candidates give one step and five give three
		// steps, because each step r needs ranks r and r+1.
		if (3 >= wndPepScores.size())
			rangeAt = wndPepScores.size() - 1;

		for (int r = 1; r <= rangeAt; r++)
		{
			// Each step narrows the surviving depths to those with the largest gap between ranks r
			// and r+1, so later steps break ties from earlier ones.
			bestDepths = optimizePeakDepth(wndPepScores, r, bestDepths);

			if (bestDepths.size() <= 1)
				break;

			// Ties remain, so the working answer becomes the top candidate's best-scoring depth
			// after ranking at the first surviving depth.
			PTMPepScore.sortPTMPeptideScores(wndPepScores, bestDepths.get(0));
			wndPepScores.get(0).getMaxScoreResult(bestDepthObj);
			bestDepth = bestDepthObj.getValue();
		}

		if (bestDepths.size() > 1)
		{
			// Ties survived every step, so the final ranking uses the depth found in the last
			// step.
			PTMPepScore.sortPTMPeptideScores(wndPepScores, bestDepth);
			wndPepScores.get(0).getMaxScoreResult(bestDepthObj);
			bestDepth = bestDepthObj.getValue();
		}
		else
			bestDepth = bestDepths.get(0);

		// significantDepths always gets the survivors, even when bestDepth was taken from outside
		// them.
		significantDepths.addAll(bestDepths);
		return bestDepth;
	}

	protected ArrayList<Integer> optimizePeakDepth(ArrayList<PTMPepScore> wndPepScores, int r, ArrayList<Integer> peakDepths)
	{
		// Starting at -1 lets the first non-NaN absolute difference win.
		float topDiff = -1;
		float topDiff3 = -1;
		ArrayList<Integer> bestDepths = new ArrayList<Integer>(peakDepths.size());

		for (int pd : peakDepths)
		{
			// Sorting reorders the caller's list for each depth; callers that need a given order
			// must sort again.
			PTMPepScore.sortPTMPeptideScores(wndPepScores, pd);
			// r is 1-based, so r=1 compares the top two scores; scores of 30 and 22 at depth 4
			// against 30 and 24 at depth 5 keep depth 4.
			float diff = Math.abs(wndPepScores.get(r - 1).getScoreResult(pd) - wndPepScores.get(r).getScoreResult(pd));

			if (diff > topDiff)
			{
				topDiff = diff;

				if (!bestDepths.isEmpty())
					bestDepths.clear();
				bestDepths.add(pd);
			}
			else if (MathEx.equal(diff, topDiff, 1e-3))
					bestDepths.add(pd);

		}

		return bestDepths;
	}

	protected int findOptimalPeakDepth()
	{
		return getPeakDepthAtFirstMaxPepScoreDiff();
	}

	protected int getPeakDepthAtFirstLocalPepScoreMax()
	{
		float lastPTMPepScores = 0;
		float lastPTMPepScores2 = 0;

		// Check each peak depth.
		for (int i = 1; i <= MAX_PEAK_DEPTH; i++)
		{
			float highestPTMPepScores = getHighestPTMPepScore(i);

			// The loop stops at the first drop of the best score: highest scores of 5, 9 and 7 at
			// depths 1, 2 and 3 return 2. If the score never drops, the method returns 1.
			if (highestPTMPepScores >= lastPTMPepScores2)
				lastPTMPepScores2 = highestPTMPepScores;
			else
			{
				if (i - 1 > 0)
					return i - 1;
				else
					return 1;
			}
		}

		return 1;
	}

	protected float getHighestPTMPepScore(int peakDepth)
	{
		float pepScore = 0;
		float highestPTMPepScores = 0;

		for (int j = 0; j < ptmPepScores.size(); j++)
		{
			pepScore = ptmPepScores.get(j).getScoreResult(peakDepth);

			// Starting at 0 means only positive scores count; if every score is zero or negative,
			// the result is 0.
			if (pepScore > highestPTMPepScores)
				highestPTMPepScores = pepScore;
		}

		return highestPTMPepScores;
	}

	protected int getPeakDepthAtFirstMaxPepScoreDiff()
	{
		int bestPeakDepth = MIN_PEAK_DEPTH;
		float maxPepScoreDiff = 0;
		float difference = 0;

		// With fewer than two candidates no gap exists, so the lowest depth is returned.
		if (ptmPepScores.size() < 2)
			return bestPeakDepth;

		for (int i = MIN_PEAK_DEPTH; i <= MAX_PEAK_DEPTH; i++)
		{
			Pair<Float, Float> twoHighestPeptideScores = getTwoHighestPTMPepScores(i);
			difference = Math.abs(twoHighestPeptideScores.first - twoHighestPeptideScores.second);

			// The strict comparison keeps the earliest depth on ties, and the lowest depth stays
			// when every gap is 0. The calls to getTwoHighestPTMPepScores leave ptmPepScores
			// sorted at depth 8.
			if (difference > maxPepScoreDiff)
			{
				maxPepScoreDiff = difference;
				bestPeakDepth = i;
			}
		}

		return bestPeakDepth;
	}

	protected Pair<Float, Float> getTwoHighestPTMPepScores(int peakDepth)
	{
		Pair<Float, Float> result = new Pair<Float, Float>(0f, 0f);
		// Reorders the shared ptmPepScores list and reads its first two entries, so it needs at
		// least two scores.
		PTMPepScore.sortPTMPeptideScores(ptmPepScores, peakDepth);
		result.first = ptmPepScores.get(0).getScoreResult(peakDepth);
		result.second = ptmPepScores.get(1).getScoreResult(peakDepth);
		return result;
	}

	protected void updatePTMSiteProbs()
	{
		double modSiteProb;
		double pSum = getReciprocalPSum();

		// With a zero denominator, the previous site probabilities are kept rather than cleared.
		if (pSum == 0)
			return;

		if (this.ptmSiteProbs != null)
			this.ptmSiteProbs.clear();

		ArrayList targetAAs = scoredAAMod.getTargetAminoAcids();
		ArrayList<Integer> possibleModSites = scoredSpec.getSequence().getPositionsOf(targetAAs, NO_MOD_ON_C_TERM_K_OR_R);

		for (int i = 0; i < possibleModSites.size(); i++)
		{
			modSiteProb = 0;

			// A candidate adds its reciprocal p to every site it modifies. With values 100, 10 and
			// 10 and a site held only by the first candidate, the site gets 100/120, about 0.83.
			for (int j = 0; j < ptmPepScores.size(); j++)
				if (ptmPepScores.get(j).getSequence().hasModification(possibleModSites.get(i), scoredAAMod))
					modSiteProb += getReciprocalP(ptmPepScores.get(j).getScoreResult(currentPeakDepth));

			// Calculate probability for peptide modification site.
			modSiteProb = modSiteProb / pSum;

			// Add it to PTMSiteProbability collection.
			addPTMSiteProbability(new PTMSiteProbability(possibleModSites.get(i), (float) modSiteProb));
		}


	}

	protected void updateAdvancedPTMSiteProbs()
	{
		double modSiteProb;
		double pSum = getReciprocalPSumAdvanced();

		// Same rule as updatePTMSiteProbs, using the final advanced scores instead of one depth's
		// scores.
		if (pSum == 0)
			return;

		if (this.ptmSiteProbs != null)
			this.ptmSiteProbs.clear();

		ArrayList targetAAs = scoredAAMod.getTargetAminoAcids();
		ArrayList<Integer> possibleModSites = scoredSpec.getSequence().getPositionsOf(targetAAs, NO_MOD_ON_C_TERM_K_OR_R);

		for (int i = 0; i < possibleModSites.size(); i++)
		{
			modSiteProb = 0;

			for (int j = 0; j < advancedPTMPepScores.size(); j++)
				if (advancedPTMPepScores.get(j).getSequence().hasModification(possibleModSites.get(i), scoredAAMod))
					modSiteProb += getReciprocalP(advancedPTMPepScores.get(j).getScore());

			// Calculate probability for peptide modification site.
			modSiteProb = modSiteProb / pSum;

			// Add it to PTMSiteProbability collection.
			addPTMSiteProbability(new PTMSiteProbability(possibleModSites.get(i), (float) modSiteProb));
		}


	}

	//----------- Getter methods -----------

	public int getCurrentPeakDepth()
	{
		return this.currentPeakDepth;
	}

	public double getMassTolerance()
	{
		return this.massTolerance;
	}

	public Spectrum getScoreResultSpec(AminoAcidSequence targetSeq)
	{
		Spectrum scoreResultSpec;


		for (int i = 0; i < ptmPepScores.size(); i++)
		{
			if (ptmPepScores.get(i).getSequence().equals(targetSeq))
			{
				// The first candidate equal to targetSeq is used. Peaks come from
				// extractPeaksAdvanced, so they follow optimalPeakDepths and not currentPeakDepth;
				// null is returned when nothing matches.
				scoreResultSpec = new Spectrum(ptmPepScores.get(i).getSequence().toString(), scoredSpec.getFragMethod(), scoredSpec.getCharge(), scoredSpec.getPrecMassZ(), extractPeaksAdvanced(currentPeakDepth), ptmPepScores.get(i).getSequence());
				return scoreResultSpec;

			}
		}

		return null;
	}

	public ArrayList<PTMSiteProbability> getMostProbableSites(int numberOfSites)
	{
		if (this.ptmSiteProbs == null || this.ptmSiteProbs.isEmpty())
			return null;

		float lowestProb = 1;
		float lowestProb2 = 1;
		boolean done = false;

		ArrayList<PTMSiteProbability> maxProbModSites = new ArrayList<PTMSiteProbability>(numberOfSites);

		for (int i = 0; i < ptmSiteProbs.size(); i++)
		{
			// The first numberOfSites entries fill the result, and lowestProb tracks the smallest
			// probability among them.
			if (maxProbModSites.size() < numberOfSites)
			{
				maxProbModSites.add(ptmSiteProbs.get(i));

				if (ptmSiteProbs.get(i).getProbability() < lowestProb)
					lowestProb = ptmSiteProbs.get(i).getProbability();
			}
			else if (ptmSiteProbs.get(i).getProbability() > lowestProb)
			{
				done = false;
				lowestProb2 = 1;

				for (int j = 0; j < maxProbModSites.size(); j++)
				{
					// Only the first entry matching the lowest probability is replaced. The loop
					// keeps going to find the new lowest: with two sites and probabilities 0.1,
					// 0.5 and 0.4, the result becomes [0.4, 0.5].
					if (!done && MathEx.equal(maxProbModSites.get(j).getProbability(), lowestProb, 1e-7f))
					{
						maxProbModSites.set(j, ptmSiteProbs.get(i));
						done = true;
					}

					if (maxProbModSites.get(j).getProbability() < lowestProb2)
						lowestProb2 = maxProbModSites.get(j).getProbability();
				}

				lowestProb = lowestProb2;
			}
		}

		// Entries stay in their order of insertion or replacement, not sorted by probability.
		return maxProbModSites;
	}

	public AminoAcidSequence getSequenceWithBestPTMPepScore()
	{
		// Until a peak depth is set, ptmPepScores is unsorted; the constructor's advanced scores,
		// sorted best first, rank the sequences as they do the site and sequence probabilities.
		if (this.currentPeakDepth == 0 && this.advancedPTMPepScores != null && !this.advancedPTMPepScores.isEmpty())
			return advancedPTMPepScores.get(0).getSequence();
		if (this.ptmPepScores == null || this.ptmPepScores.isEmpty())
			return null;

		return ptmPepScores.get(0).getSequence();
	}

	public AminoAcidSequence getMostProbableSequence()
	{
		// Picks as many sites as the spectrum's sequence carries modifications, each at its most
		// probable position.
		ArrayList<PTMSiteProbability> maxProbModSites = this.getMostProbableSites(this.scoredSpec.getSequence().getPositionsOf(scoredAAMod).size());

		if (maxProbModSites == null || maxProbModSites.isEmpty())
			return null;

		ArrayList<Integer> maxProbModSiteSeqPoses = new ArrayList<Integer>(maxProbModSites.size());

		for (int i = 0; i < maxProbModSites.size(); i++)
			maxProbModSiteSeqPoses.add(new Integer(maxProbModSites.get(i).getSequencePosition()));

		ArrayList bestProbPep = AminoAcidSequence.getModifiedAASequence(scoredSpec.getSequence().getUnmodifiedAASequence(scoredAAMod), scoredAAMod,
			maxProbModSiteSeqPoses);
		// Built only from the residue list, without the terminus arguments that the scoring
		// candidates receive.
		return new AminoAcidSequence(bestProbPep);
	}

	public AminoAcidSequence getPredictedSequence()
	{
		return this.getSequenceWithBestPTMPepScore();
	}

	public ArrayList<PTMSiteProbability> getPTMSiteProbabilities()
	{
		// Returns the live list, which setCurrentPeakDepth clears and refills in place.
		return this.ptmSiteProbs;
	}

	public ArrayList<PTMSequenceProbability> getPTMSequenceProbabilities()
	{
		 return getAdvancedPTMSequenceProbabilities();
	}

	public ArrayList<PTMSequenceProbability> getAdvancedPTMSequenceProbabilities()
	{
		double pSum = getReciprocalPSumAdvanced();
		if (pSum == 0)
			return null;

		ArrayList<PTMSequenceProbability> seqProbs = new ArrayList<PTMSequenceProbability>();
		// Each probability is the candidate's share of pSum; reciprocal values of 100 and 10 give
		// about 0.91 and 0.09.
		for (int i = 0; i < advancedPTMPepScores.size(); i++)
			seqProbs.add(new PTMSequenceProbability(advancedPTMPepScores.get(i).getSequence(),
				-1, -1, -1, -1f, advancedPTMPepScores.get(i).getScore(), (float)(getReciprocalP(advancedPTMPepScores.get(i).getScore()) / pSum)));

		// Sorted in PTMSequenceProbability's natural order, independent of the
		// advancedPTMPepScores order.
		Collections.sort(seqProbs);
		return seqProbs;
	}

	public ArrayList<PTMPepScore> getPTMPeptideScores()
	{
		return this.ptmPepScores;
	}

	public ArrayList<FragmentIonType> getUsedFITs()
	{
		return usedFITs;
	}

}
