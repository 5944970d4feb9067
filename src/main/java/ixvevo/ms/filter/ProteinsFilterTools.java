package ixvevo.ms.filter;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;

/**
 * Filter proteins according to the specified filtering options.
 */
public final class ProteinsFilterTools
{
    /**
     * @return true if protein hit needs to be removed, false otherwise 
     */
    public static boolean proteinMassFilter(MsMsProteinHit pHit, ProteinsFilterConfig proteinsFilterConfig)
    {
        return false;
    }

    /**
     * @return true if protein hit needs to be removed, false otherwise 
     */
    public static boolean proteinLengthFilter(MsMsProteinHit pHit, ProteinsFilterConfig proteinsFilterConfig)
    {
        return false;
    }

    /**
     * @return true if protein hit needs to be removed, false otherwise 
     */
    public static boolean proteinScoreFilter(MsMsProteinHit pHit, ProteinsFilterConfig proteinsFilterConfig)
    {
        boolean out = false;

        // function (score[mascot] < score) --> DEL, default state
        // function (score[mascot] > score) --> KEEP, reversed filter: -R.
        out = !DbEngineScoring.isSignificant(pHit, proteinsFilterConfig.mScoreFilterScoreMethod, proteinsFilterConfig.mScoreFilterScoreThreshold);
        // Reversal inverts the whole significance test, so the filter keeps exactly the proteins
        // it would otherwise remove.
        if (proteinsFilterConfig.mScoreFilterReverse)
            out = !out;

        //
        return out;
    }

    /**
     * @return true if protein hit needs to be removed, false otherwise 
     */
    public static boolean proteinDecoyFilter(MsMsProteinHit pHit, ProteinsFilterConfig proteinsFilterConfig)
    {
        return FdrTools.checkDecoyProtein(pHit, proteinsFilterConfig.mDecoyFilterStr);
    }

    /**
     * @return true if protein hit needs to be removed, false otherwise 
     */
    public static boolean proteinCountFilter(MsMsProteinHit pHit, LinkedHashMap<String, Integer> proteinHash, int threshold, boolean delOverThreshold)
    {
        // A protein missing from the table is removed. With threshold 2 and delOverThreshold
        // false, count 1 is removed and count 2 is kept.
        boolean out = true;

        // checks counters
        Integer iCount = null;
        if ((iCount = proteinHash.get(pHit.getId())) != null) // verifies protein counts
            out = (delOverThreshold && iCount.intValue() > threshold) || (!delOverThreshold && iCount.intValue() < threshold);

        //
        return out;
    }

    /**
     * @return true if protein hit needs to be removed, false otherwise 
     */
    public static boolean proteinListFilter(MsMsProteinHit pHit, Collection<String> proteinHash, boolean delFromList, int listMode)
    {
        boolean out = false;

        //
        String acc = null;
        // Any mode other than the three named ones falls back to matching by ID.
        if (listMode == ProteinsFilterConfig.LIST_NAME)
            acc = pHit.getName();
        else if (listMode == ProteinsFilterConfig.LIST_GENE)
            acc = pHit.getGene();
        else if (listMode == ProteinsFilterConfig.LIST_ORGANISM)
            acc = pHit.getOrganism();
        else // LIST_ID
            acc = pHit.getId();

        //
        if (proteinHash.contains(acc))
        {
            // filter by removing accessions from hash
            if (delFromList)
                out = true; // protein found in list, del from list --> DEL
            else
                out = false; // protein found in list, keep proteins in list --> KEEP
        }
        else // not in hash
        {
            if (delFromList)
                out = false; // protein not found in hash, del from list --> KEEP
            else
                out = true; // protein not found in hash, keep proteins in list --> DEL
        }

        //
        return out;
    }

    /**
     * Builds hash table: (protein ID; sample count) and stores it in the filter options.
     */
    public static void getSampleCountFilter(Experiment experiment, int group, int sample, ProteinsFilterConfig proteinsFilterConfig)
    {
        proteinsFilterConfig.mSampleCountFilterHash = getSampleCountFilter(experiment, group, sample);
    }

    // group,sample can be -1
    public static LinkedHashMap<String, Integer> getSampleCountFilter(Experiment experiment, int group, int sample)
    {
        LinkedHashMap<String, Integer> map = null;
        MsMsProteinHit pHit = null;
        Sample[] samples = null;

        //
        map = new LinkedHashMap<String, Integer>();

        //
        samples = experiment.getSamples(group, sample);
        LinkedHashMap hash = new LinkedHashMap();
        // Counts are keyed by getId, so hits sharing an ID overwrite each other and the last one
        // wins. Null sample slots are never counted.
        experiment.getProteins(hash, group, sample);

        // checks how many samples contains ID
        Iterator iter = hash.values().iterator();
        int count = 0;
        while (iter.hasNext()) // all IDs
        {
            pHit = (MsMsProteinHit) iter.next();
            count = 0;
            for (int i = 0; i < samples.length; i++) // all samples
            {
                if (samples[i] != null && samples[i].getProtein(pHit) != null)
                    count++; // found one more    
            }

            // adds count to hash
            map.put(pHit.getId(), new Integer(count));
        }

        //
        return map;
    }

    /**
     * Builds hash table: (protein ID; group count) and stores it in the filter options.
     */
    public static void getGroupCountFilter(Experiment experiment, ProteinsFilterConfig proteinsFilterConfig)
    {
        proteinsFilterConfig.mGroupCountFilterHash = getGroupCountFilter(experiment);
    }

    public static LinkedHashMap<String, Integer> getGroupCountFilter(Experiment experiment)
    {
        LinkedHashMap<String, Integer> map = null;
        MsMsProteinHit pHit = null;
        Sample[] samples = null;

        //
        map = new LinkedHashMap<String, Integer>();

        //
        samples = experiment.getSamples(-1, -1);
        LinkedHashMap hash = new LinkedHashMap();
        experiment.getProteins(hash);

        //		
        int count = 0;
        int lastInGroup = 0;
        int sCount = -1;

        // checks how many groups contains ID
        int[] groCount = new int[experiment.getGroupsCount()];
        // The walk assumes the flat sample array lists samples group by group in group order.
        // lastInGroup is the index of the current group's last sample. For group sizes 2 and 3 it is 1
        // and then 4.
        Iterator iter = hash.values().iterator();
        while (iter.hasNext()) // all IDs
        {
            pHit = (MsMsProteinHit) iter.next();

            //
            Arrays.fill(groCount, 0);
            // The per-group marks are reset for each protein. Several samples in one group set the
            // same flag, so each group is counted at most once.
            sCount = 0;
            lastInGroup = experiment.getGroup(sCount).getSamplesCount() - 1; // index of the last sample of the current group

            //
            for (int i = 0; i < samples.length; i++) // all samples
            {
                if (samples[i] != null && samples[i].getProtein(pHit) != null)
                    groCount[sCount] = 1;
                if (i == lastInGroup)
                {
                    sCount++;
                    if (sCount < experiment.getGroupsCount())
                        lastInGroup += experiment.getGroup(sCount).getSamplesCount();
                }
            }

            // counts number of groups
            count = MathFun.sum(groCount);

            // adds count to hash
            map.put(pHit.getId(), new Integer(count));
        }

        //
        return map;
    }

    /**
     * Builds set of IDs of proteins to be removed by the peptide count filter and stores it in the filter options.
     */
    public static void getPeptideCountFilter(Experiment experiment, int group, int sample, ProteinsFilterConfig proteinsFilterConfig)
    {
        proteinsFilterConfig.mPeptideCountFilterSet = getPeptideCountFilter(experiment,
                group,
                sample,
                proteinsFilterConfig.mPeptideCountFilterThreshold,
                proteinsFilterConfig.mPeptideCountFilterDelOverTh,
                proteinsFilterConfig.mIgnorePtms);
    }

    public static LinkedHashSet<String> getPeptideCountFilter(Experiment experiment, int group, int sample, int threshold, boolean delOverThreshold, boolean ignorePtms)
    {
        LinkedHashSet<String> set = null;
        MsMsProteinHit pHit = null;
        int peptideCount = -1;

        // loads proteins
        LinkedHashMap hash = new LinkedHashMap();
        experiment.getProteins(hash, group, sample);

        //
        set = new LinkedHashSet<String>();
        // The peptide map is reused for every protein, so it must be cleared after each one or
        // counts would accumulate.
        LinkedHashMap pephits = new LinkedHashMap();

        //
        Iterator iter = hash.values().iterator();
        while (iter.hasNext())
        {
            pHit = (MsMsProteinHit) iter.next();
            // "No ids" entries are skipped, so they never enter the removal set.
            if (pHit.isNA()) // entry "no ids", nothing to check, skips entry    
                continue;

            //
            experiment.getPeptides(pephits, pHit, group, sample);

            //
            if (!ignorePtms)
                peptideCount = pephits.size(); // gets number of peptides related with protein
            else
            {
                // ignores possible PTMs
                HashSet seqSet = new HashSet();

                //
                MsMsPeptideHit peptideHit = null;
                Iterator i = pephits.values().iterator();
                while (i.hasNext())
                {
                    peptideHit = (MsMsPeptideHit) i.next();
                    // With PTMs ignored, the count is the number of distinct sequence keys rather
                    // than the number of map entries.
                    seqSet.add(peptideHit.getSequenceKey());
                }

                //
                peptideCount = seqSet.size();
            }

            // The set holds proteins to remove. With threshold 2 and delOverThreshold false, a
            // protein with one peptide is added.
            if ((!delOverThreshold && peptideCount < threshold) ||
                    (delOverThreshold && peptideCount > threshold))
                set.add(pHit.getId()); // updates ID set

            //
            pephits.clear();
        }

        // returns protein IDs set
        return set;
    }

    /**
     * Builds set of IDs of proteins to be removed by the PSM count filter and stores it in the filter options.
     */
    public static void getPsmCountFilter(Experiment experiment,
            int group,
            int sample,
            ProteinsFilterConfig proteinsFilterConfig)
    {
        proteinsFilterConfig.mPsmCountFilterSet = getPsmCountFilter(experiment,
                group,
                sample,
                proteinsFilterConfig.mPsmCountFilterThreshold,
                proteinsFilterConfig.mPsmCountFilterDelOverTh);
    }

    public static LinkedHashSet<String> getPsmCountFilter(Experiment experiment,
            int group,
            int sample,
            int threshold,
            boolean delOverThreshold)
    {
        LinkedHashSet<String> set = null;
        MsMsProteinHit pHit = null;
        int pepCount = -1;

        // loads proteins
        LinkedHashMap hash = new LinkedHashMap();
        experiment.getProteins(hash, group, sample);

        //
        set = new LinkedHashSet<String>();
        LinkedHashMap pephits = new LinkedHashMap();

        //
        Iterator iter = hash.values().iterator();
        while (iter.hasNext())
        {
            pHit = (MsMsProteinHit) iter.next();
            if (pHit.isNA()) // entry "no ids", nothing to check, skips entry    
                continue;

            // gets number of PSMs related with protein
            experiment.getPeptides(pephits, pHit, group, sample);
            // The PSM count is the raw size of the peptide map, with no grouping by sequence.
            pepCount = pephits.size();

            //
            if ((!delOverThreshold && pepCount < threshold) ||
                    (delOverThreshold && pepCount > threshold))
                set.add(pHit.getId()); // updates ID set

            //
            pephits.clear();
        }

        // returns protein IDs set
        return set;
    }

    /**
     * Builds set of IDs of peptide subset proteins and stores it in the filter options.
     */
    public static void getSubsetsFilter(Experiment experiment, int group, int sample, ProteinsFilterConfig proteinsFilterConfig)
    {
        proteinsFilterConfig.mSubsetsFilterSet = getSubsetsFilter(experiment, group, sample);
    }

    public static LinkedHashSet<String> getSubsetsFilter(Experiment experiment, int group, int sample)
    {
        // loads samples in groups
        Sample[] samples = experiment.getSamples(group, sample);

        return MsMsProteinFamilyTools.getPeptideSubsetProteins(samples, null, 0.0d, 0.0d);
    }
}
