package ixvevo.ms.filter;

import java.util.Vector;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Filters proteins in one or all samples of an experiment according the specified filters parameters.
 * @see Experiment
 * @see Sample
 * @see ProteinsFilterConfig
 */
public final class ProteinsFilterWorker extends MScanWorker {
	/**
	 * Basic constructor of the <code>ProteinsFilterWorker</code>.
	 * @param appFrame mascot scan application frame
	 * @param experiment The experiment on which samples the proteins will be filtered off
	 * @param groupIndex index of a group on which the proteins filters will be applied, setting -1 will apply the filters to all groups
	 * @param sampleIndex index of a sample on which the proteins filters will be applied, setting -1 will apply the filters to all samples
	 * @param proteinsFilterConfig Filters setup
	 */
	public ProteinsFilterWorker(MScanAppFrame appFrame, Experiment experiment, int groupIndex, int sampleIndex, ProteinsFilterConfig proteinsFilterConfig) {
		// The progress step below needs mExperiment, mGroup and mSample, so these assignments must
		// come first.
		super(appFrame);

		mExperiment= experiment;
		mSample= sampleIndex;
		mGroup= groupIndex;
		mProteinsFilterConfig = proteinsFilterConfig;

		// Each selected sample gets an equal share of the progress range. For example, a range of
		// 0 to 100 over 4 samples gives 25 per sample. With zero samples the double division
		// yields Infinity rather than throwing.
		mSampleProgressStep= ((double) getMaxProgress() - getMinProgress()) / mExperiment.getSamplesCount(mGroup, mSample);
	}

	@Override
	public Object construct() {
		long 	t;

		t = System.currentTimeMillis();

		filterProteins();

		updateProgressArea("Filtering time: "+(System.currentTimeMillis() - t)+" [ms]\n");

		return "Done";
	}

	@Override
	public void finished() {
		notifyFinished();
	}

	/**
	 * Filters proteins found in the given samples in several passes. First, proteins related filters (score, decoy, list) are applied. Second, peptide and PSM count filters are applied. Third, sample and group count filters are applied. Fourth, the subsets filter is applied. Finally, the number of removed proteins is reported for each sample.
	 * @see Experiment
	 */
	private void filterProteins() {
		Sample[]	samples;
		int[]		sampleProteinsCount;
		int[]		sampleRemovedProteins;
		int			counter;
		int			removedProteins;


		samples= mExperiment.getSamples(mGroup, mSample);

		//initialize two arrays for number of proteins in samples and number of removed proteins from samples
		sampleProteinsCount= new int[samples.length];
		sampleRemovedProteins= new int[samples.length];

		counter= 0;

		for (int i= 0; i < samples.length; i++)
			sampleProteinsCount[i]= samples[i].getProteinsCount();

		// Passes run in order and each sees the proteins left by the previous one. Pass 1 applies
		// the score, decoy and list filters. Pass 2 applies the peptide and PSM counts, pass 3 the
		// sample and group counts, and pass 4 the subsets filter.
		for (int filterRun= 1; filterRun <= PASSES; filterRun++) {
			// Reset every pass so each pass adds its removals to the same per-sample slots.
			counter= 0;

			//check if filters should be applied to all samples, for each group separately
			if (mGroup == -1) {
				//get frequency filters by studying all samples
				if (mProteinsFilterConfig.mFilterRange == 2){
					createFilters(mExperiment, -1, -1, mProteinsFilterConfig, filterRun);
				}

				//go through groups
				for (int groups= 0; groups < mExperiment.getGroupsCount(); groups++) {

					if (mProteinsFilterConfig.mFilterRange == 1)
						createFilters(mExperiment, groups, -1, mProteinsFilterConfig, filterRun);

					for (int samplesIndex= 0; samplesIndex < mExperiment.getGroup(groups).getSamplesCount(); samplesIndex++) {
						if (mProteinsFilterConfig.mFilterRange == 0)
							createFilters(mExperiment, groups, samplesIndex, mProteinsFilterConfig, filterRun);

						//filter the sample and add its removed proteins to the total
						removedProteins= filterSampleProteins(mExperiment, groups, samplesIndex, mProteinsFilterConfig, filterRun);
						// counter follows visiting order. That order has to match the order of
						// getSamples(mGroup, mSample), or the report pairs counts with the wrong
						// sample names.
						sampleRemovedProteins[counter++] += removedProteins;

					}
				}
			}

			//check if filters should be applied to all samples of the selected group
			else if (mSample == -1) {
				if (mProteinsFilterConfig.mFilterRange == 2)
					createFilters(mExperiment, -1, -1, mProteinsFilterConfig, filterRun);

				if (mProteinsFilterConfig.mFilterRange == 1)
					createFilters(mExperiment, mGroup, -1, mProteinsFilterConfig, filterRun);

				for (int samplesIndex= 0; samplesIndex < mExperiment.getGroup(mGroup).getSamplesCount(); samplesIndex++) {
					if (mProteinsFilterConfig.mFilterRange == 0)
						createFilters(mExperiment, mGroup, samplesIndex, mProteinsFilterConfig, filterRun);

					//filter the sample and add its removed proteins to the total
					removedProteins= filterSampleProteins(mExperiment, mGroup, samplesIndex, mProteinsFilterConfig, filterRun);
					sampleRemovedProteins[counter++] += removedProteins;
				}
			}
			else {
				// With a single sample selected, filters are built for that sample whatever
				// mFilterRange says.
				createFilters(mExperiment, mGroup, mSample, mProteinsFilterConfig, filterRun);

				sampleRemovedProteins[counter] += filterSampleProteins(mExperiment, mGroup, mSample, mProteinsFilterConfig, filterRun);
			}

			// Called once per pass, after every selected sample has been filtered with that pass's
			// filters.
			mProteinsFilterConfig.clearHashes();
		}

		//filtering is done, report the results for each sample
		for (int i= 0; i < samples.length; i++)
			updateProgressArea("Sample: "+samples[i].getName()+
					"\n  Removed proteins: "+sampleRemovedProteins[i]+" of "+sampleProteinsCount[i]+
					"\nDone\n");

		// Scores, families and coverage are updated once, after all passes, on the final protein
		// lists.
		SampleTools.updateSamples(mExperiment, mGroup, mSample, mProteinsFilterConfig.mUpdateScore, mProteinsFilterConfig.mUpdateFamilies, mProteinsFilterConfig.mUpdateCoverage);
		mExperiment.trimProteinsInfo();
	}

	/**
	 * Filters sample proteins and removes (or unassigns the peptides of) each filtered protein.
	 * @param experiment Experiment.
	 * @param groupIndex Index of the group.
	 * @param sampleIndex Index of the sample within the group.
	 * @param proteinsFilterConfig Collection of filters parameters
	 * @param filterRun Number of the pass through the samples. All proteins related filters are applied during the first run. Frequency filters are applied during subsequents runs.
	 * @return Number of filtered proteins.
	 */
	private int filterSampleProteins(Experiment experiment, int groupIndex, int sampleIndex, ProteinsFilterConfig proteinsFilterConfig, int filterRun) {
		Sample			sample;
		Vector			proteinsList;
		MsMsProteinHit	proteinHit;
		int				counter, removedProteins;

		removedProteins= 0;

		// The protein count taken here is the divisor for this sample's progress share.
		sample= experiment.getSample(groupIndex, sampleIndex);
		counter= sample.getProteinsCount();

		proteinsList= sample.getProteinsList();

		if (proteinsList != null) {
			//going through proteins list backwards because of removal from the list - index issues
			for (int j= proteinsList.size() - 1; j >= 0; j--) {
				// Each visited protein adds step/(PASSES*counter). For example, a step of 25 over
				// 50 proteins adds 0.1 per protein. While the list holds counter proteins, one
				// pass adds step/PASSES.
				incrementProgress(mSampleProgressStep/((double) PASSES*counter));
				proteinHit= (MsMsProteinHit) proteinsList.get(j);
				// NA proteins are never filtered and never counted as removed.
				if (!proteinHit.isNA())
					if (proteinFilter(proteinHit, proteinsFilterConfig, filterRun)) {
						// Whether the protein is removed or only its peptides are unassigned, it
						// counts as one removed protein.
						if (proteinsFilterConfig.mDeletePeptides)
							sample.removeProtein(proteinHit);
						else
							sample.unassignProteinPeptides(proteinHit);
						sample.setModified(true);
						removedProteins++;
					}
			}
		}
		return removedProteins;
	}

	/**
	 * Create frequency related proteins filters for the given pass.
	 * @param experiment Experiment
	 * @param groupIndex Group index
	 * @param sampleIndex Sample index
	 * @param proteinsFilterConfig Collection of proteins filters parameters
	 * @param passNumber Number of the pass through the samples
	 */
	private void createFilters(Experiment experiment, int groupIndex, int sampleIndex, ProteinsFilterConfig proteinsFilterConfig, int passNumber) {
		// Pass 1 needs no prebuilt data because its filters read only the config. Other pass
		// numbers build nothing here.
		switch(passNumber) {
		case 2:
			if (proteinsFilterConfig.mPeptideCountFilter)
				ProteinsFilterTools.getPeptideCountFilter(experiment, groupIndex, sampleIndex, proteinsFilterConfig);

			if (proteinsFilterConfig.mPsmCountFilter)
				ProteinsFilterTools.getPsmCountFilter(experiment, groupIndex, sampleIndex, proteinsFilterConfig);
			break;
		case 3:
			if (proteinsFilterConfig.mSampleCountFilter) {
				// Sample counts are built per group only when mFilterRange is 1. Otherwise they
				// are built from the whole experiment.
				if (proteinsFilterConfig.mFilterRange == 1)
					ProteinsFilterTools.getSampleCountFilter(experiment, groupIndex, sampleIndex, proteinsFilterConfig);
				else if (proteinsFilterConfig.mSampleCountFilterHash == null)
					ProteinsFilterTools.getSampleCountFilter(experiment, -1, -1, proteinsFilterConfig);
			}

			// Group counts are always built from the whole experiment, whatever indices were
			// passed.
			if (proteinsFilterConfig.mGroupCountFilter)
				ProteinsFilterTools.getGroupCountFilter(experiment, proteinsFilterConfig);
			break;
		case 4:
			if (proteinsFilterConfig.mSubsetsFilter)
				ProteinsFilterTools.getSubsetsFilter(experiment, groupIndex, sampleIndex, proteinsFilterConfig);

			break;
		}
	}

	/**
	 * For provided proteinHit and filter parameters it decides if protein should be retained or needs to be filtered off the sample. The filters applied depend on the pass number.
	 * @param proteinHit Examined protein hit.
	 * @param proteinsFilterConfig Collection of proteins filters parameters.
	 * @param passNumber Number of the pass through the samples.
	 * @return True if the protein should be filtered off, false if it should be retained.
	 */
	private boolean proteinFilter(MsMsProteinHit	proteinHit,
			ProteinsFilterConfig	proteinsFilterConfig,
			int				passNumber) {
		boolean deleteProtein= false;

		switch(passNumber) {
		case 1:
			//proteins related filters
			if (proteinsFilterConfig.mScoreFilter)
				deleteProtein= ProteinsFilterTools.proteinScoreFilter(proteinHit, proteinsFilterConfig);

			if (!deleteProtein && proteinsFilterConfig.mDecoyFilter)
				deleteProtein= ProteinsFilterTools.proteinDecoyFilter(proteinHit, proteinsFilterConfig);

			if (!deleteProtein && proteinsFilterConfig.mListFilter)
				deleteProtein= ProteinsFilterTools.proteinListFilter(proteinHit, proteinsFilterConfig.mListFilterSet, proteinsFilterConfig.mListFilterDelFromList, proteinsFilterConfig.mListFilterMode);
			break;
		case 2:
			//frequency filters
			if (proteinsFilterConfig.mPeptideCountFilter)
				deleteProtein= ProteinsFilterTools.proteinListFilter(proteinHit, proteinsFilterConfig.mPeptideCountFilterSet, true, ProteinsFilterConfig.LIST_ID);

			if (!deleteProtein && proteinsFilterConfig.mPsmCountFilter)
				deleteProtein= ProteinsFilterTools.proteinListFilter(proteinHit, proteinsFilterConfig.mPsmCountFilterSet, true, ProteinsFilterConfig.LIST_ID);
			break;
		case 3:
			//second set of frequency filters
			if (proteinsFilterConfig.mSampleCountFilter)
				deleteProtein= ProteinsFilterTools.proteinCountFilter(proteinHit, proteinsFilterConfig.mSampleCountFilterHash, proteinsFilterConfig.mSampleCountFilterThreshold, proteinsFilterConfig.mSampleCountFilterDelOverTh);

			if (!deleteProtein && proteinsFilterConfig.mGroupCountFilter)
				deleteProtein= ProteinsFilterTools.proteinCountFilter(proteinHit, proteinsFilterConfig.mGroupCountFilterHash, proteinsFilterConfig.mGroupCountFilterThreshold, proteinsFilterConfig.mGroupCountFilterDelOverTh);

			break;
		case 4:
			//subsets filter
			if (proteinsFilterConfig.mSubsetsFilter)
				deleteProtein= ProteinsFilterTools.proteinListFilter(proteinHit, proteinsFilterConfig.mSubsetsFilterSet, proteinsFilterConfig.mSubsetsFilterDel, ProteinsFilterConfig.LIST_ID);
			break;
		}

		return deleteProtein;
	}

	private final int PASSES= 5;

	private Experiment mExperiment = null;
	private int mSample = -1;
	private int mGroup = -1;

	protected ProteinsFilterConfig mProteinsFilterConfig = null;
	private double mSampleProgressStep = -1.0;
}
