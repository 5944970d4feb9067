package ixvevo.ms.filter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.ief.IEFTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;

/**
 * This class contains some common functions for peptide filtering.
 */
final public class PeptidesFilterTools {

	/**
	 * This filter checks if the length of a peptide is in a certain range.
	 *
	 * @param peptide
	 * @param fc
	 * @return
	 */
	public static boolean peptideLengthFilter(MsMsPeptideHit peptide, PeptidesFilterConfig fc) {
		boolean delete = false;
		// The length is taken from getSequence(true), so PTM marks do not add to it.
		int length = peptide.getSequence(true).length();

		// if the peptide length is outside of the range
		if (length < fc.mLengthFilterRange[0] || length > fc.mLengthFilterRange[1]) {
			delete = true;
		}
		// if we should delete peptides within range, we negate the previous condition
		if (fc.mLengthFilterDelInRange) {
			delete = !delete;
		}
		return delete;
	}

	/**
	 * This filter checks if the number of missed cleavages is in a certain
	 * range.
	 *
	 * @param peptide
	 * @param fc
	 * @return
	 */
	public static boolean peptideMissedCleavagesFilter(MsMsPeptideHit peptide, PeptidesFilterConfig fc) {
		boolean delete = false;

		int missedCleavages = peptide.getMissedCleavagesCount(fc.mEnzyme);

		// if we need to delete the values over the threshold
		if (
				(fc.mMissedCleavagesFilterDelOverTh && (missedCleavages > fc.mMissedCleavagesFilterThreshold))
						// or the values under the threshold
						|| (!fc.mMissedCleavagesFilterDelOverTh && (missedCleavages < fc.mMissedCleavagesFilterThreshold))) {
			// we mark the peptide to be deleted
			delete = true;
		}
		return delete;
	}

	/**
	 * This filter removes peptides from a list that are not specific. It
	 * requires looking information for enzymatic cleavage (NTermSpec or
	 * CTermSpec methods).
	 *
	 * @param peptide
	 * @param fc
	 * @return
	 */
	public static boolean peptideSpecificityFilter(MsMsPeptideHit peptide, PeptidesFilterConfig fc) {
		boolean delete = false;
		Iterator<Map.Entry<String, MsMsProteinHit>> protEntries = null;
		MsMsProteinHit protein = null;
		Protein protObj = null;
		boolean specific = false;
		boolean check = false;

		protEntries = peptide.getProteinsIterator();
		// we look through all proteins looking for one hit that matches our enzyme cleavage specifications
		while (protEntries.hasNext()) {
			protein = protEntries.next().getValue();
			// we need to take the actual information of the protein from the config
			protObj = fc.mProteinInfo.get(protein.getId());
			// we avoid protein with unknow sequences
			if (protObj == null || protObj.getSequence() == null) {
				continue;
			}
			check = true;
			// we look for a ntermspec and ctermspec enzyme
			if (fc.mEnzymeSpecFilterType == 0) {
				if (peptide.isNTermSpecific(fc.mEnzyme, protObj.getSequence())
						&& peptide.isCTermSpecific(fc.mEnzyme, protObj.getSequence())) {
					specific = true;
					break;
				}
			} // we look for a ntermspec or ctermspec enzyme
			else if (fc.mEnzymeSpecFilterType == 1) {
				if (peptide.isNTermSpecific(fc.mEnzyme, protObj.getSequence())
						|| peptide.isCTermSpecific(fc.mEnzyme, protObj.getSequence())) {
					specific = true;
					break;
				}
			} // we look  for a ntermspec
			else if (fc.mEnzymeSpecFilterType == 2) {
				if (peptide.isNTermSpecific(fc.mEnzyme, protObj.getSequence())) {
					specific = true;
					break;
				}
			} // we look for a ctermspec
			else if (fc.mEnzymeSpecFilterType == 3) {
				if (peptide.isCTermSpecific(fc.mEnzyme, protObj.getSequence())) {
					specific = true;
					break;
				}
			}
		}
		// When none of the peptide's proteins has a known sequence, check stays false and the
		// peptide is never deleted, whatever mEnzymeSpecFilterDel says.
		if (check) {
			// case: we need to delete only the ones in the match
			if (fc.mEnzymeSpecFilterDel) {
				delete = specific;
			} // case: we need to delete only the ones out of the match
			else {
				delete = !specific;
			}
		}
		return delete;
	}

	/**
	 * This filter marks modified peptides whose PSM count is over or under
	 * a threshold.
	 *
	 * @param peptide
	 * @param fc
	 * @return
	 */
	public static boolean peptidePsmCountFilter(MsMsPeptideHit peptide, PeptidesFilterConfig fc) {
		boolean delete = false;
		int psmCount = -1;

		// if we use modified peptides
		if (peptide.isModified()) {

			psmCount = peptide.getQueriesCount();
			// if we need to delete the values over the threshold
			if ((fc.mPsmCountFilterDelOverTh && (psmCount > fc.mPsmCountFilterThreshold))
					// or the values under the threshold
					|| (!fc.mPsmCountFilterDelOverTh && (psmCount < fc.mPsmCountFilterThreshold))) {
				// we mark the peptide to be deleted
				delete = true;
			}
		}
		return delete;
	}

	/**
	 * This filter marks modified peptides whose PTM count is over or under
	 * a threshold.
	 *
	 * @param peptide
	 * @param fc
	 * @return
	 */
	public static boolean peptidePtmCountFilter(MsMsPeptideHit peptide, PeptidesFilterConfig fc) {
		boolean delete = false;
		int ptmCount = -1;

		// if we use modified peptides
		if (peptide.isModified()) {

			ptmCount = peptide.getPTMsCount(fc.mPtmSymbols);
			// if we need to delete the values over the threshold
			if ((fc.mPtmCountFilterDelOverTh && (ptmCount > fc.mPtmCountFilterThreshold))
					// or the values under the threshold
					|| (!fc.mPtmCountFilterDelOverTh && (ptmCount < fc.mPtmCountFilterThreshold))) {
				// we mark the peptide to be deleted
				delete = true;
			}
		}
		return delete;
	}

	/**
	 * This filter removes from a list of peptides those that have a protein
	 * whose name does not match or match the decoyMatchStr, depending on the value of <delfromTarget>
	 *
	 * @param peptide
	 * @param fc
	 * @return
	 */
	public static boolean peptideDecoyFilter(MsMsPeptideHit peptide, PeptidesFilterConfig fc) {
		boolean delete = false;
		Iterator<Map.Entry<String, MsMsProteinHit>> protEntries = null;
		MsMsProteinHit protein = null;

		protEntries = peptide.getProteinsIterator();
		// we look through all its proteins
		while (protEntries.hasNext()) {
			protein = (protEntries.next()).getValue();
			// check if the protein has to be deleted
			if (FdrTools.checkDecoyProtein(protein, fc.mDecoyFilterStr)) {
				delete = true;
				break;
			}
		}
		// If we should delete the ones that do not match the string,
		// we negate the previous decision
		if (fc.mDecoyFilterDelFromTarget) {
			delete = !delete;
		}
		return delete;
	}

	/**
	 * This filter deletes the peptide if it appears in a hashmap more times than a threshold.
	 *
	 * @param peptide
	 * @param hashPeptResult
	 * @param threshold
	 * @param delOverTh
	 * @param ignorePtms
	 * @return
	 */
	public static boolean peptideCountFilter(MsMsPeptideHit peptide, LinkedHashMap<String, Integer> hashPeptResult
			, int threshold, boolean delOverTh, boolean ignorePtms) {
		// A peptide whose key is missing from the map is deleted. Only a listed count that passes
		// the threshold test keeps it.
		boolean delete = true;
		Integer result = null;
		result = hashPeptResult.get(peptide.getSequenceKey(ignorePtms));

		if (result != null) {
			// if we need to delete the values over the threshold
			if ((delOverTh && (result.intValue() > threshold))
					// or the values under the threshold
					|| (!delOverTh && (result.intValue() < threshold))) {
				// we mark the peptide to be deleted
				delete = true;
			} else {
				delete = false;
			}
		}
		return delete;
	}

	/**
	 * This filter deletes the peptide if it appears in (or in another list,
	 * depending on the value of <delfromList>.
	 *
	 * @param peptide
	 * @param listOfPeptides
	 * @param delFromList    (=true if it should delete the peptide from the list; false if it should keep it only if it appears in the list)
	 * @return
	 */
	public static boolean peptideListFilter(MsMsPeptideHit peptide, LinkedHashMap<String, MsMsPeptideHit> listOfPeptides, boolean delFromList) {
		boolean delete = false;
		MsMsPeptideHit result = null;

		// Check if the peptide exist in the list
		result = listOfPeptides.get(peptide.getSequenceKey());

		// The result is deleted exactly when presence in the list equals delFromList. The lookup
		// uses getSequenceKey() without arguments.
		if (result != null) {
			if (delFromList) {
				delete = true;
			} else {
				delete = false;
			}
		} else {
			if (delFromList) {
				delete = false;
			} else {
				delete = true;
			}
		}
		return delete;
	}

	/**
	 * This filter deletes the peptide if it is more acidic or basic than
	 * the threshold.
	 * @param peptide
	 * @param fc
	 * @return
	 */
	public static boolean peptideIefFilter(MsMsPeptideHit peptide, PeptidesFilterConfig fc) {
		// If the ranges are defined
		if ((fc.mIefFilterPiRange[0] != Double.NEGATIVE_INFINITY
				|| fc.mIefFilterPiRange[1] != Double.POSITIVE_INFINITY)) {
			if (peptide.getCalcPi() < fc.mIefFilterPiRange[0] || peptide.getCalcPi() > fc.mIefFilterPiRange[1]) {
				return true; // We mark the peptide to be deleted
			}
		}
		return false;
	}

	/**
	 * Get the pi range of the ief filter.
	 * @param sample
	 * @param fc
	 */
	public static void getIefRange(Sample sample, PeptidesFilterConfig fc) {
		double[] range = null;
		double piMean = Double.NaN;
		double piSD = Double.NaN;

		// Get the ph range of the sample
		range = sample.getPhRange();
		// if not computed, calculates the pi values of the sample sequences and
		// sets the pi structures
		piMean = IEFTools.getSamplePiMean(sample, true);
		// A NaN mean means pI values were never computed for this sample. They are computed with
		// the configured pK table and the mean is read again.
		if (Double.isNaN(piMean)) {
			IEFTools.computeSamplePi(sample, fc.mIefFilterPkTable);
			piMean = IEFTools.getSamplePiMean(sample, true);
		}
		piSD = IEFTools.getSamplePiSD(sample, true);

		// First check ph filter:
		// if the exp pH range is not within the pep range, set the delete range to infinite
		if (!(range[0] >= fc.mIefFilterPhRange[0] && range[1] <= fc.mIefFilterPhRange[1])) {
			fc.mIefFilterPiRange[0] = Double.NEGATIVE_INFINITY;
			fc.mIefFilterPiRange[1] = Double.POSITIVE_INFINITY;
			return; // We are done
		}

		// Then, check what is the type of pi filter we should use:
		switch (fc.mIefFilterMethod) {
			// Filter by pI range
			case 0:
				fc.mIefFilterPiRange[0] = fc.mIefFilterParams[0];
				fc.mIefFilterPiRange[1] = fc.mIefFilterParams[1];
				break;
			// Filter by pH range
			case 1:
				// The pH range is widened by the two parameters. pH 4 to 7 with parameters 0.5 and
				// 1 gives a pI range of 3.5 to 8.
				fc.mIefFilterPiRange[0] = range[0] - fc.mIefFilterParams[0];
				fc.mIefFilterPiRange[1] = range[1] + fc.mIefFilterParams[1];
				break;
			// Filter by distance in standard deviations
			case 2:
				// the mean and SD of the sample are needed
				if (Double.isNaN(piMean) || Double.isNaN(piSD)) {
					return; // We are done
				}
				// An infinite parameter leaves that side open. Mean 6, SD 0.5 and parameters 2 and
				// 3 give 5 to 7.5.
				fc.mIefFilterPiRange[0] = (Double.isInfinite(fc.mIefFilterParams[0])) ?
						Double.NEGATIVE_INFINITY : (piMean - fc.mIefFilterParams[0] * piSD);
				fc.mIefFilterPiRange[1] = (Double.isInfinite(fc.mIefFilterParams[1])) ?
						Double.POSITIVE_INFINITY : (piMean + fc.mIefFilterParams[1] * piSD);
				break;
		}
	}

	/**
	 * Get the retention time range of the sample for the queries filter.
	 * @param sample
	 * @param fc
	 */
	public static void getRtRange(Sample sample, PeptidesFilterConfig fc) {
		double rtMax, rtMin;

		rtMax = sample.getRtRange(1);
		rtMin = sample.getRtRange(0);
		fc.mQueriesFilterConfig.mRtDeltaFilterSampleRange = rtMax - rtMin;
	}

	/**
	 * Get the number of occurrences of all or a subset of peptide identifications
	 * in all or a subset of the samples of an experiment.
	 *
	 * @param experiment
	 * @param group
	 * @param sample
	 * @param fc
	 */
	public static void getSampleCountHash(Experiment experiment, int group, int sample, PeptidesFilterConfig fc) {
		fc.mSampleCountFilterHash = getSampleCountHash(experiment, group, sample, fc.mIgnorePtms);
	}

	/**
	 * Get the number of occurrences of all or a subset of peptide identifications
	 * in all or a subset of the samples of an experiment.
	 *
	 * @param experiment
	 * @param group
	 * @param sample
	 * @param ignorePtms
	 * @return
	 */
	public static LinkedHashMap<String, Integer> getSampleCountHash(Experiment experiment, int group, int sample, boolean ignorePtms) {
		Sample[] samples = null;
		LinkedHashMap<String, MsMsPeptideHit> peptides = null;
		LinkedHashMap<String, Integer> hash = null;
		String sequence = null;
		MsMsPeptideHit peptide = null;

		int count = 0;

		// get the samples and loop on them, checking each peptide
		hash = new LinkedHashMap<String, Integer>();
		samples = experiment.getSamples(group, sample);
		peptides = new LinkedHashMap<String, MsMsPeptideHit>();
		// Peptides are merged over the same sample span as the counts, so every key has an entry,
		// possibly 0.
		experiment.getPeptides(peptides, (MsMsProteinHit) null, group, sample);

		// we loop on the peptides
		for (Map.Entry<String, MsMsPeptideHit> entry : peptides.entrySet()) {
			// and insert in the map, if not present before
			peptide = entry.getValue();
			sequence = peptide.getSequenceKey();

			// we loop on the samples, matching them with the sequence
			count = 0;
			for (int j = 0; j < samples.length; j++) {
				// A sample counts once when it holds the sequence, or, with ignorePtms, the
				// unmodified sequence. Null samples are skipped.
				if (samples[j] != null && (samples[j].getPeptide(sequence) != null
						|| (ignorePtms && samples[j].getPeptide(peptide.getSequenceKey(true)) != null))) {
					count++;
				}
			}
			// Keys are the full sequence key, even when ignorePtms widens the match.
			hash.put(sequence, new Integer(count));
		}
		return hash;
	}

	/**
	 * Get the number of groups of an experiment in which each peptide
	 * identification occurs.
	 *
	 * @param experiment
	 * @param fc
	 */
	public static void getGroupCountHash(Experiment experiment, PeptidesFilterConfig fc) {
		fc.mGroupCountFilterHash = getGroupCountHash(experiment, fc.mIgnorePtms);
	}

	/**
	 * Get the number of groups of an experiment in which each peptide
	 * identification occurs.
	 *
	 * @param experiment
	 * @param ignorePtms
	 * @return
	 */
	public static LinkedHashMap<String, Integer> getGroupCountHash(Experiment experiment, boolean ignorePtms) {
		Sample[] samples = null;
		LinkedHashMap<String, MsMsPeptideHit> peptides = null;
		LinkedHashMap<String, Integer> hash = null;
		String sequence = null;

		int count = 0;

		// get the samples and loop on them, checking each peptide
		hash = new LinkedHashMap<String, Integer>();
		samples = experiment.getSamples(-1, -1);
		peptides = new LinkedHashMap<String, MsMsPeptideHit>();
		// All peptides and all samples are used here. The group and sample arguments of the other
		// hash builders do not apply.
		experiment.getPeptides(peptides);

		// for control
		int[] groupHits = null;
		MsMsPeptideHit peptide = null;

		// we loop on the peptides
		for (Map.Entry<String, MsMsPeptideHit> entry : peptides.entrySet()) {
			// and insert in the map, if not present before
			peptide = entry.getValue();
			sequence = peptide.getSequenceKey();

			// we loop on the samples, matching them with the sequence
			groupHits = new int[experiment.getGroupsCount()];
			Arrays.fill(groupHits, 0);
			int groupIndex = 0, lastInGroup = 0;
			groupIndex = 0;
			// Samples are read as the groups laid end to end, so lastInGroup is the index of the last
			// sample of the current group. With group sizes 3 and 2, lastInGroup starts at 2, then moves
			// to 4 once i reaches 2 and groupIndex becomes 1.
			lastInGroup = experiment.getGroup(groupIndex).getSamplesCount() - 1;
			for (int i = 0; i < samples.length; i++) {
				if (samples[i] != null && (samples[i].getPeptide(sequence) != null
						|| (ignorePtms && samples[i].getPeptide(peptide.getSequenceKey(true)) != null))) {
					// A group counts once however many of its samples hold the peptide, so the sum
					// is the number of groups, not samples.
					groupHits[groupIndex] = 1;
				}
				if (i == lastInGroup) {
					groupIndex++;
					if (groupIndex < experiment.getGroupsCount()) // no group after the last one
					{ lastInGroup += experiment.getGroup(groupIndex).getSamplesCount(); }
				}
			}
			count = MathFun.sum(groupHits);
			hash.put(sequence, new Integer(count));
		}
		return hash;
	}

	/**
	 * Get the peptide identifications whose PSM count, summed over all or a
	 * subset of the samples of an experiment, reaches a threshold.
	 *
	 * @param experiment
	 * @param group
	 * @param sample
	 * @param fc
	 */
	public static void getPsmCountHash(Experiment experiment, int group, int sample, PeptidesFilterConfig fc) {
		// The hash holds only peptides reaching mPtmCountFilterThreshold's PSM counterpart,
		// mPsmCountFilterThreshold, and it is keyed by the full sequence key.
		fc.mPsmCountFilterHash = getPsmCountHash(experiment, group, sample, fc.mPsmCountFilterThreshold, fc.mIgnorePtms);
	}

	/**
	 * Get the peptide identifications whose PSM count, summed over all or a
	 * subset of the samples of an experiment, reaches a threshold.
	 *
	 * @param experiment
	 * @param group
	 * @param sample
	 * @param psmCountThreshold
	 * @param ignorePtms
	 * @return
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getPsmCountHash(Experiment experiment, int group, int sample, int psmCountThreshold, boolean ignorePtms) {
		LinkedHashMap<String, MsMsPeptideHit> hash = null;
		MsMsPeptideHit peptide = null;
		Sample[] samples = null;
		MsMsPeptideHit currentPep = null;
		LinkedHashMap<String, MsMsPeptideHit> peptides = null;
		int value = 0; // Sum of the psm counts of the peptide in all samples

		hash = new LinkedHashMap<String, MsMsPeptideHit>();
		samples = experiment.getSamples(group, sample);
		peptides = new LinkedHashMap<String, MsMsPeptideHit>();
		experiment.getPeptides(peptides, (MsMsProteinHit) null, group, sample);

		// we loop on the peptides in the experiment
		for (Map.Entry<String, MsMsPeptideHit> entry : peptides.entrySet()) {
			peptide = entry.getValue();
			value = 0;

			// Get the psms of each peptide in all samples
			for (int i = 0; i < samples.length; i++) {
				// this check is necessary because we may only want to merge a
				// subset of samples
				if (samples[i] == null) {
					continue;
				}
				currentPep = samples[i].getPeptide(peptide.getSequenceKey(ignorePtms));
				// The PTM-aware key is tried first. With ignorePtms, the unmodified key is the
				// fallback. PSMs are summed over the samples, so 2, 0 and 4 give 6.
				if (currentPep != null || (ignorePtms && (currentPep = samples[i].getPeptide(peptide.getSequenceKey(true))) != null)) {
					value += currentPep.getQueriesCount();
					// else it does not have the peptide
				}
			}
			// get the values
			if (value >= psmCountThreshold) {
				hash.put(peptide.getSequenceKey(), peptide);
			}
		}
		return hash;
	}

	/**
	 * Get all or a subset of the modified peptide identifications in an experiment
	 * together with their unmodified forms. If exact is set, only modified peptides
	 * whose unmodified form is present are returned.
	 *
	 * @param experiment
	 * @param group
	 * @param sample
	 * @param fc
	 */
	public static void getModifiedPairsHash(
			Experiment experiment, int group, int sample, PeptidesFilterConfig fc) {
		// This writes the same mPtmFilterHash as getModifiedHash, so whichever runs last wins.
		fc.mPtmFilterHash
				= getModifiedPairsHash(experiment, group, sample,
				fc.mPtmSymbols, fc.mPtmPairsFilterExact);
	}

	/**
	 * Get all or a subset of the modified peptide identifications in an experiment
	 * together with their unmodified forms. If exact is set, only modified peptides
	 * whose unmodified form is present are returned.
	 *
	 * @param experiment
	 * @param group
	 * @param sample
	 * @param symbols
	 * @param exact
	 * @return
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getModifiedPairsHash(
			Experiment experiment, int group, int sample, char[] symbols, boolean exact) {
		LinkedHashMap<String, MsMsPeptideHit> result = null;
		MsMsPeptideHit peptide = null;
		MsMsPeptideHit modified = null;
		String modifiedKey = null;
		String modifiedSeq = null;
		LinkedHashMap<String, MsMsPeptideHit> peptides = null;

		result = new LinkedHashMap<String, MsMsPeptideHit>();
		peptides = new LinkedHashMap<String, MsMsPeptideHit>();
		experiment.getPeptides(peptides, (MsMsProteinHit) null, group, sample);

		// we loop on the peptides in the experiment
		for (Map.Entry<String, MsMsPeptideHit> entry : peptides.entrySet()) {
			peptide = entry.getValue();

			// We store the peptide if it is modified
			if ((symbols != null && peptide.isModified(symbols)) ||
					(symbols == null && peptide.isModified())) {
				modifiedKey = peptide.getSequenceKey();
				modifiedSeq = peptide.getSequence(true);
				// The unmodified partner is looked up by the bare sequence. It is found only if
				// the merged map keys unmodified peptides by that sequence.
				modified = peptides.get(modifiedSeq);
				// We store both modified and unmodified peptide
				if (exact == false || modified != null) {
					result.put(modifiedKey, peptide);
					if (modified != null) {
						result.put(modifiedSeq, modified);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Get all the modified peptide identifications in an experiment that are
	 * modified at the C-term, at the N-term or anywhere.
	 *
	 * @param experiment
	 * @param group
	 * @param sample
	 * @param fc
	 */
	public static void getModifiedHash(
			Experiment experiment, int group, int sample, PeptidesFilterConfig fc) {
		fc.mPtmFilterHash
				= getModifiedHash(experiment, group, sample,
				fc.mPtmSymbols, fc.mPtmFilterPosition);
	}

	/**
	 * Get all the modified peptide identifications in an experiment that are
	 * modified at the C-term, at the N-term or anywhere.
	 *
	 * @param experiment
	 * @param group
	 * @param sample
	 * @param symbols
	 * @param termFlag
	 * @return
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getModifiedHash(
			Experiment experiment, int group, int sample, char[] symbols, int termFlag) {
		LinkedHashMap<String, MsMsPeptideHit> result = null;
		MsMsPeptideHit peptide = null;
		LinkedHashMap<String, MsMsPeptideHit> peptides = null;

		result = new LinkedHashMap<String, MsMsPeptideHit>();
		peptides = new LinkedHashMap<String, MsMsPeptideHit>();
		experiment.getPeptides(peptides, (MsMsProteinHit) null, group, sample);

		// we loop on the peptides in the experiment
		for (Map.Entry<String, MsMsPeptideHit> entry : peptides.entrySet()) {
			peptide = entry.getValue();

			// We store the peptide if it is modified
			if ((symbols != null && peptide.isModified(symbols)) ||
					(symbols == null && peptide.isModified())) {
				// modified at the C-term
				if (termFlag == 2) {
					// With no symbols, any PTM at the C-term counts ('0' is no PTM).
					if (symbols == null && peptide.getPTMsString().matches(".*[^0]"))
						result.put(peptide.getSequenceKey(), peptide);
					for (int i = 0; symbols != null && i < symbols.length; i++) {
						if (peptide.getPTMsString().charAt(peptide.getPTMsString().length() - 1) == symbols[i]) {
							result.put(peptide.getSequenceKey(), peptide);
							break;
						}
					}
				}
				// modified at the N-term
				else if (termFlag == 1) {
					if (symbols == null && peptide.getPTMsString().matches("[^0].*"))
						result.put(peptide.getSequenceKey(), peptide);
					for (int i = 0; symbols != null && i < symbols.length; i++) {
						if (peptide.getPTMsString().charAt(0) == symbols[i]) {
							result.put(peptide.getSequenceKey(), peptide);
							break;
						}
					}
				} else {
					result.put(peptide.getSequenceKey(), peptide);
				}
			}
		}
		return result;
	}

	/**
	 * Get all the shared peptides in all or a subset of the samples of an experiment.
	 *
	 * @param experiment
	 * @param group
	 * @param sample
	 * @param fc
	 */
	public static void getSharedHash(
			Experiment experiment, int group, int sample, PeptidesFilterConfig fc) {
		fc.mSharedFilterHash
				= getSharedHash(experiment, group, sample);
	}

	/**
	 * Get all the shared peptides in all or a subset of the samples of an experiment.
	 *
	 * @param experiment
	 * @param group
	 * @param sample
	 * @return
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getSharedHash(
			Experiment experiment, int group, int sample) {
		Sample[] samples = null;

		// get the samples
		samples = experiment.getSamples(group, sample);
		return getSharedHash(samples);
	}

	/**
	 * Get all the shared peptides in all or a subset of the samples of an experiment.
	 *
	 * @param samples
	 * @return
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getSharedHash(Sample[] samples) {
		LinkedHashMap<String, MsMsPeptideHit> hash = null;
		HashMap<String, Vector<MsMsProteinFamily>> protFamHash = null;
		Sample mergedSample = null;
		LinkedHashMap<String, MsMsPeptideHit> peptides = null;
		MsMsPeptideHit peptide = null;
		Vector<MsMsProteinHit> proteinsList = null;
		MsMsProteinFamily family = null;
		MsMsProteinHit protein = null;
		String sequenceKey = null;

		hash = new LinkedHashMap<String, MsMsPeptideHit>();

		// Create the protein families and get the families in which each protein is present
		protFamHash = MsMsProteinFamilyTools.getProteins2FamiliesMapping(
				MsMsProteinFamilyTools.createPeptideFamilies(samples, null, 0.0, 0.0));

		// Create the map of shared peptides
		mergedSample
				// Merging the samples is necessary because we can have old results with several samples
				= (samples.length > 1) ? SampleTools.mergeSamples("Merged sample", samples, null, 0.0, 0.0) :
				samples[0];
		peptides = mergedSample.getPeptides();

		// we loop on the peptides of the merged sample
		for (Map.Entry<String, MsMsPeptideHit> entry : peptides.entrySet()) {
			peptide = entry.getValue();
			// skip NA peptides
			if (peptide.isNA() == true) {
				continue;
			}
			proteinsList = peptide.getProteinsList();
			// A peptide with a single protein is never shared. Otherwise it is shared when any
			// protein's first family differs from that of the first protein. Only the first family
			// of each protein is compared.
			if (proteinsList.size() > 1) {
				// get the first protein
				protein = proteinsList.get(0);
				family = (protFamHash.get(protein.getId())).get(0);
				// loop on the rest of the proteins
				for (int i = 1; i < proteinsList.size(); i++) {
					if ((protFamHash.get(proteinsList.get(i).getId())).get(0).equals(family) == false) {
						// we have a shared peptide
						sequenceKey = peptide.getSequenceKey();
						// Only the first peptide met for a sequence key is kept.
						if (hash.get(sequenceKey) == null) {
							hash.put(sequenceKey, peptide);
						}
						// go out to the other peptide
						break;
					}
				}
			}
		}
		return hash;
	}

	/**
	 * Get all the ambiguous peptides in all or a subset of the samples of an experiment.
	 *
	 * @param experiment
	 * @param group
	 * @param sample
	 * @return
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getAmbiguousHash(Experiment experiment, int group, int sample) {
		Sample[] samples = null;

		// get the samples
		samples = experiment.getSamples(group, sample);
		return getAmbiguousHash(samples);
	}

	/**
	 * Get all the ambiguous peptides in all or a subset of the samples of an experiment.
	 *
	 * @param samples
	 * @return
	 */
	public static LinkedHashMap<String, MsMsPeptideHit> getAmbiguousHash(Sample[] samples) {
		LinkedHashMap<String, MsMsPeptideHit> hash = null;
		MsMsQuery[] queries = null;

		hash = new LinkedHashMap<String, MsMsPeptideHit>();

		if (samples != null) {
			for (int i = 0; i < samples.length; i++) {
				// Samples whose query array is null add nothing.
				if (samples[i] == null || (queries = samples[i].getQueries(true)) == null) {
					continue;
				}
				// Loop on the queries and store the assignments of the ambiguous ones
				for (int j = 0; j < queries.length; j++) {
					// Only queries with more than one assignment count. Each assignment is wrapped
					// in a new hit, and a later query with the same key replaces the earlier
					// entry.
					if (queries[j].getAssignmentsCount() > 1) {
						for (int k = 0; k < queries[j].getAssignmentsCount(); k++) {
							hash.put(queries[j].getAssignment(k).getSequenceKey(),
									new MsMsPeptideHit(queries[j].getAssignment(k)));
						}
					}
				}
			}
		}
		return hash;
	}
}
