package ixvevo.ms.filter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Removes protein families from one sample, one group or the whole experiment according to a
 * FamiliesFilterConfig, then refreshes the affected samples.
 */
public final class FamiliesFilterWorker extends MScanWorker
{
	private Experiment mExperiment = null;
	private int mSample = -1;
	private int mGroup = -1;
	private double mSampleProgressStep = -1;
	
	private FamiliesFilterConfig mFamiliesFilterConfig = null;
	
	public FamiliesFilterWorker(MScanAppFrame appFrame, Experiment experiment, int group, int sample, 
						        FamiliesFilterConfig familiesFilterConfig)
	{										
		super(appFrame);
		
		this.mExperiment = experiment;
		this.mSample = sample;
		this.mGroup = group;
		this.mFamiliesFilterConfig = familiesFilterConfig;
		// This is the progress share per sample, for example a range of 100 over 4 selected
		// samples gives 25 per sample.
		this.mSampleProgressStep = (double) (this.getMaxProgress() - this.getMinProgress()) / (double) this.mExperiment.getSamplesCount(this.mGroup, this.mSample);
	}
	
	public Object construct()
	{
		filterFamilies();
			
		return "Done";
	}

	public void finished()
	{
		// Notify that filtering is finished
		
		this.notifyFinished();
	}
	
	private void filterFamilies()
	{
		// -1 means "all". A sample index takes precedence, and group -1 with sample -1 selects the
		// whole experiment.
		if (this.mSample != -1) // one single sample
		{
			filterSampleFamilies(this.mExperiment, this.mGroup, this.mSample, this.mFamiliesFilterConfig);
		}
		else
		{
			if (this.mGroup == -1) // all samples in the experiment
			{			
				filterExperimentFamilies(this.mExperiment, this.mFamiliesFilterConfig);
			}
			else // all samples in a group
			{			
				filterGroupFamilies(this.mExperiment, this.mGroup, this.mFamiliesFilterConfig);
			}
		}
		
		// Update the filtered samples
		
		SampleTools.updateSamples(this.mExperiment, this.mGroup, this.mSample, 
								  this.mFamiliesFilterConfig.mUpdateScore, 
								  this.mFamiliesFilterConfig.mUpdateFamilies, 
								  this.mFamiliesFilterConfig.mUpdateCoverage);
		
		// Remove protein info if needed
		
		if (this.mFamiliesFilterConfig.mDeleteProteins)
		{
			this.mExperiment.trimProteinsInfo();
		}
		
		return;
	}
	
	private void filterSampleFamilies(Experiment experiment, int iGroup, int iSample, FamiliesFilterConfig familiesFilterConfig)
	{				
		// Filter on properties: score, list
		
		familyPropertiesFilter(experiment.getGroup(iGroup).getSample(iSample), familiesFilterConfig);
		
		return;
	}
	
	private void filterGroupFamilies(Experiment experiment, int iGroup, FamiliesFilterConfig familiesFilterConfig)
	{
		// Filter on the number of samples in which a family must be observed: we need to
		// filter at group level (if we filter each samples alone, we do not know
		// if a family has been completely removed from a group).
		
		if (familiesFilterConfig.mFamilyFilters[FamiliesFilterConfig.FAMILY_SAMPLE])
		{
			familySampleCountFilter(experiment, iGroup, -1, familiesFilterConfig);
		}
		else // no group filter - clean up samples
		{		
			for (int iSample = 0; iSample < experiment.getGroup(iGroup).getSamplesCount(); iSample++)
			{				
				filterSampleFamilies(experiment, iGroup, iSample, familiesFilterConfig);
			}
		}
				
		return;
	}
	
	public void filterExperimentFamilies(Experiment experiment, FamiliesFilterConfig familiesFilterConfig)
	{
		// Only one experiment-level filter runs. Sample count takes precedence over group count,
		// and either one skips the score and list filters.
		if (familiesFilterConfig.mFamilyFilters[FamiliesFilterConfig.FAMILY_SAMPLE])
		{
			// Filter on the number of samples in which the family has been found
			
			familySampleCountFilter(experiment, -1, -1, familiesFilterConfig);
			
		}
		else if (familiesFilterConfig.mFamilyFilters[FamiliesFilterConfig.FAMILY_GROUP])
		{
			// Filter on the number of groups in which the family has been found
			
			familyGroupCountFilter(experiment, familiesFilterConfig);
			
		}
		else // no experiment filter - clean up groups
		{		
			for (int iGroup = 0; iGroup < experiment.getGroupsCount(); iGroup++)
			{				
				filterGroupFamilies(experiment, iGroup, familiesFilterConfig);
			}
		}
		
		return;
	}
	

	
	private void familyPropertiesFilter(Sample sample, FamiliesFilterConfig familiesFilterConfig)
	{
		MsMsProteinFamily family = null;
		Vector<MsMsProteinFamily> familiesList = null;
		
		int familiesCount = -1;
		
		// If the user selected to filter families by properties
		
		if (familiesFilterConfig.mFamilyFilter)
		{
			familiesCount = sample.getFamiliesCount();
			familiesList = sample.getFamiliesList();
			
			// We check each family to remove
			
			for (int iFamily = familiesCount - 1; iFamily >= 0; iFamily--)
			{
				// Update the progression bar
				
				this.mProgress += this.mSampleProgressStep / familiesCount;
				this.updateProgress();
				
				// If the family is not NA AND one of the filter is true
				
				family = familiesList.get(iFamily);
				
				// NA families are never removed by the property filters.
				if (!family.isNA())
				{
					if (familyFilter(family, familiesFilterConfig))
					{
						sample.setModified(true);
						sample.removeFamily(family, familiesFilterConfig.mDeleteProteins);						
					}
				}
			}			
		}

		return;
	}
	
	private boolean familyFilter(MsMsProteinFamily family, FamiliesFilterConfig familiesFilterConfig)
	{
		// Applies the enabled filters in turn and stops at the first one
		// that marks the family for removal.
		
		boolean isFamilyRemoved = false;
				
		if  (!isFamilyRemoved)
		{
			if (familiesFilterConfig.mFamilyFilters[FamiliesFilterConfig.FAMILY_SCORE])
			{
				isFamilyRemoved = familyScoreFilter(family, familiesFilterConfig);
			}
		}

		if (!isFamilyRemoved)
		{
			// The list filter is consulted only if the score filter did not already remove the
			// family.
			if (familiesFilterConfig.mFamilyFilters[FamiliesFilterConfig.FAMILY_LIST])
			{
				isFamilyRemoved = familyListFilter(family, familiesFilterConfig);
			}
		}

		return isFamilyRemoved;
	}
			
	public boolean familyScoreFilter(MsMsProteinFamily family, FamiliesFilterConfig familiesFilterConfig)
	{
		int compare = 0;
		boolean removeFamily = false;
		
		// If the Family Score is lower (or above, depending on mFamilyScoreAbove value)
		// the threshold, they are removed from the sample.
		
		if (!familiesFilterConfig.mFamilyScoreAbove)
		{
			// Only scores strictly beyond the threshold are removed. With a threshold of 10 and
			// Above false, 10 is kept and 9.9 is removed.
			if (family.getScore() < familiesFilterConfig.mFamilyScoreThreshold)
			{
				removeFamily = true;
			}
		}
		else
		{
			if (family.getScore() > familiesFilterConfig.mFamilyScoreThreshold)
			{
				removeFamily = true;
			}
		}

		return removeFamily;
	}
	
	private boolean familyListFilter(MsMsProteinFamily family, FamiliesFilterConfig familiesFilterConfig)
	{
		boolean removeFamily = false;
		boolean familyInList = false;
		
		// Do we have to delete it from the list, or preserve it from deletion ?
		
		if (familiesFilterConfig.mFamilyListMode == FamiliesFilterConfig.FAMILY_LIST_ID)
		{
			// If mFamilyListMode matches neither constant, familyInList stays false. With
			// mFamilyListRemoveFromList false, every family is then removed.
			familyInList = (familiesFilterConfig.mFamilyListHash.get(family.getId()) != null);
		}
		else if (familiesFilterConfig.mFamilyListMode == FamiliesFilterConfig.FAMILY_LIST_NAME)
		{
			familyInList = (familiesFilterConfig.mFamilyListHash.get(family.getName()) != null);
		}

		if (familyInList == true) // Family is in list
		{
			if (familiesFilterConfig.mFamilyListRemoveFromList) // Families in the list have to be removed
			{
				removeFamily = true;
			}
		}
		else // Family is not in list
		{
			if (!familiesFilterConfig.mFamilyListRemoveFromList) // Families not in the list have to be removed
			{
				removeFamily = true;
			}
		}

		return removeFamily;
	}

	private void familySampleCountFilter(Experiment experiment, int iGroup, int iSample, FamiliesFilterConfig familiesFilterConfig)
	{
		MsMsProteinFamily family = null;
		
		LinkedHashMap familiesHash = null;
		Vector<MsMsProteinFamily> families = null;
		
		Sample[] samples = null;
		
		int familiesCount = 0;
		int familySamplesCount = 0;
		int samplesCount = -1;
		
		// Get the list of Families in current Group/Sample
		
		familiesHash = new LinkedHashMap();		
		// getFamilies collects the families of the selection (-1 meaning all). The LinkedHashMap
		// keeps insertion order.
		experiment.getFamilies(familiesHash, iGroup, iSample);
		
		families = new Vector(familiesHash.values());
		familiesCount = families.size();
		
		// Get the number of samples in this Group/Sample
		
		samplesCount = experiment.getSamplesCount(iGroup, iSample);
		samples = experiment.getSamples(iGroup, iSample);
		
		// Sample analysis
		
		for (int iFamily = 0; iFamily < familiesCount; iFamily++)
		{
			family = families.get(iFamily);
			
			if (!family.isNA())
			{
				// Count the samples in which the family is present
				
				familySamplesCount = 0;
				for (int iSample2 = 0; iSample2 < samplesCount; iSample2++)
				{
					if (samples[iSample2].getFamily(family) != null)
					{
						familySamplesCount++;
					}
				}							
	
				// If the number of samples in which the family appear is below (or above,
				// depending on mFamilySampleMore value) the threshold, the family is removed
							
				if ((!familiesFilterConfig.mFamilySampleMore && (familySamplesCount < familiesFilterConfig.mFamilySampleCount)) || 
					(familiesFilterConfig.mFamilySampleMore && (familySamplesCount > familiesFilterConfig.mFamilySampleCount)))
				{		
					// The family is removed from every sample of the selection, and each of them
					// is marked modified even where the family was absent.
					removeFamily(family, samples, familiesFilterConfig);
				}
			}

			// Each family advances progress by the full range divided by familiesCount, not by
			// mSampleProgressStep.
			this.mProgress += (double) (this.getMaxProgress() - this.getMinProgress()) / familiesCount;
			this.updateProgress();
		}
	}
			
	private void familyGroupCountFilter(Experiment experiment, FamiliesFilterConfig familiesFilterConfig)
	{
		MsMsProteinFamily family = null;
		
		LinkedHashMap familiesHash = null;
		Vector<MsMsProteinFamily> families = null;
					
		Sample[] samples = null;
		
		int familiesCount = 0;
		int familyGroupsCount = 0;
		
		int samplesCount = 0;
		int groupsCount = -1;
		int[] groupsList = null;
		
		int nextGroupStart = -1;
		int nextGroupId = 0;
		int sampleCount = 0;
		
		// Get the list of Families in the experiment
		
		familiesHash = new LinkedHashMap();		
		experiment.getFamilies(familiesHash);
		
		families = new Vector(familiesHash.values());
		familiesCount = families.size();

		// Get the number of samples and groups, and the groups array, to assign to each sample its group
		
		samplesCount = experiment.getSamplesCount();
		samples = experiment.getSamples();
		
		groupsCount = experiment.getGroupsCount();
		groupsList = new int[groupsCount];
		
		// Sample analysis
		
		for (int iFamily = 0; iFamily < familiesCount; iFamily++)
		{
			family = families.get(iFamily);
			
			if (!family.isNA())
			{
				// Mark each group in which the family is present
				
				Arrays.fill(groupsList, 0);
				nextGroupId = 0;
				// nextGroupStart is the index of the last sample of the current group in the flat
				// getSamples() order, which is assumed to be group by group. With groups of 3 and
				// 2 samples, the boundaries are 2 and 4.
				nextGroupStart = experiment.getGroup(nextGroupId).getSamplesCount() - 1;
				for (int iSample = 0; iSample < samplesCount; iSample++)
				{
					if (samples[iSample].getFamily(family) != null)
					{
						groupsList[nextGroupId] = 1;
					}
					
					if (iSample == nextGroupStart)
					{
						nextGroupId++;
						// After the last group's boundary, getGroup is not called past the end.
						if (nextGroupId < groupsCount)
						{
							nextGroupStart += experiment.getGroup(nextGroupId).getSamplesCount();
						}					
					}
				}

				// This is the number of distinct groups containing the family, since each flag is
				// 0 or 1.
				familyGroupsCount = MathFun.sum(groupsList);
	
				// If the number of groups in which the family appear is below (or above,
				// depending on mFamilyGroupMore value) the threshold, the family is removed
							
				if ((!familiesFilterConfig.mFamilyGroupMore && (familyGroupsCount < familiesFilterConfig.mFamilyGroupCount)) || 
					(familiesFilterConfig.mFamilyGroupMore && (familyGroupsCount > familiesFilterConfig.mFamilyGroupCount)))
				{		
					// The family is removed from every sample in the experiment.
					removeFamily(family, samples, familiesFilterConfig);
				}
			}

			this.mProgress += (double) (this.getMaxProgress() - this.getMinProgress()) / familiesCount;
			this.updateProgress();
		}
	}
	
	private void removeFamily(MsMsProteinFamily family, Sample[] samples, FamiliesFilterConfig familiesFilterConfig)
	{
		for (int i = 0; i < samples.length; i++)
		{
			samples[i].removeFamily(family, familiesFilterConfig.mDeleteProteins);
			samples[i].setModified(true);
		}
		
		return;
	}
	
}
