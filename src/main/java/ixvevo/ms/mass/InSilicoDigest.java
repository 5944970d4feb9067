/*
 * Digests protein sequences in silico and turns the resulting peptides into peptide hits with mass
 * and charge queries. digestSequence runs four steps in order: fullDigest cuts the sequence at
 * enzyme sites and joins neighbours for missed cleavages, createBXZVariants resolves or drops
 * ambiguous B/X/Z sequences, createModifiedVariants adds variable-PTM forms, and an optional
 * mass/m/z/charge window check removes the rest. digestProtein wraps the surviving sequences as
 * peptide hits, and digestProteins merges these across proteins by sequence key. The getConfig
 * overloads build the InSilicoDigestConfig from one or more samples. The static counters add up
 * across every call, and nothing in this class resets them.
 */
package ixvevo.ms.mass;

import com.google.common.collect.RangeSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.threads.MScanWorker;

/**
 * Holds only static members; the private constructor below stops anyone from creating an instance.
 */
public final class InSilicoDigest
{
    /**
     * Raised by the size of the expanded set on each digestSequence call, before any range
     * filtering. This includes calls from digestProtein that skip the range check.
     */
    public static long SCOUNT = 0;   // total number of all seq
    
    /**
     * Raised only inside digestSequence when hasToCheckRange is true. Sequences that digestProtein
     * drops for range are not counted here.
     */
    public static long RSCOUNT = 0;  // number of seq rejected by the range
    
    /**
     * Counts the subset of the RSCOUNT rejections whose sequence reports isModified(true).
     */
    public static long MOD_RSCOUNT = 0;  // number of modified seq rejected by the range
    

    private InSilicoDigest() {}
    
    /**
     * Returns null when the sequence is null or the config has no enzymes, and the config itself
     * must not be null. PTM variants are built after BXZ expansion, so every expanded B/X/Z
     * variant also gets its own modified forms.
     */
    public static Set<AminoAcidSequence> digestSequence(String sequence,
        InSilicoDigestConfig config, boolean hasToCheckRange)
    {
        Set<AminoAcidSequence> digestedSet = null;
        AminoAcidSequence aaSequence = null;
        
        if (sequence != null && config.mEnzymes != null) {
            digestedSet = InSilicoDigest.fullDigest(sequence, config);
            InSilicoDigest.createBXZVariants(digestedSet, config);
            InSilicoDigest.createModifiedVariants(digestedSet, config);

            // Counted before the range check, so SCOUNT minus RSCOUNT gives the number of
            // sequences kept by range-checked calls.
            SCOUNT += digestedSet.size();
            if (hasToCheckRange) {
                // An explicit iterator is used because removing from the set inside a for-each
                // loop would throw ConcurrentModificationException.
                Iterator iterator = digestedSet.iterator();
                while (iterator.hasNext()) {
                    
                    aaSequence = (AminoAcidSequence) iterator.next();
                    
                    if (MassTools.checkMassRange(
                        aaSequence.getMonoMass(),
                        config.mMassRange,
                        config.mMzRange,
                        config.getCharges()) == false) {
                        
                        // Modified rejections are counted before removal, and they are also
                        // counted in RSCOUNT below.
                        if (aaSequence.isModified(true)) {
                            MOD_RSCOUNT++;
                        }
                        
                        iterator.remove();
                        RSCOUNT++;
                    }
                }
            }
            
        }

        return digestedSet;
    }
    
    /**
     * Shorthand that always applies the mass/m/z/charge range check.
     */
    public static Set<AminoAcidSequence> digestSequence(String sequence,
            InSilicoDigestConfig config) {
        return digestSequence(sequence, config, true);
    }

    
    /**
     * Returns null when the protein has no sequence or the config has no enzymes. It digests
     * without the range check and then applies the same check itself, so its rejections never
     * reach RSCOUNT. Peptides are keyed by getSequenceKey, and a later sequence with the same key
     * replaces the earlier one.
     */
    public static LinkedHashMap<String, MsMsPeptideHit> digestProtein(
        MsMsProteinHit protein, InSilicoDigestConfig config)
    {
        Set<AminoAcidSequence> digestedSequences = null;
        LinkedHashMap<String, MsMsPeptideHit> peptidesMap = null;
        MsMsPeptideHit peptide = null;
        MsMsQuery query = null;
        double mass = 0.0;
        double mz = -1;
        int[] charges = null;
        
        if (protein.getSequence() != null && config.mEnzymes != null) {
            digestedSequences = InSilicoDigest.digestSequence(
                protein.getSequence(), config, false);

            peptidesMap = new LinkedHashMap<>(digestedSequences.size());

            for (AminoAcidSequence aaSequence : digestedSequences) {
                mass = aaSequence.getMonoMass();
                if (MassTools.checkMassRange(mass, config.mMassRange, config.mMzRange, config.getCharges())) {
                    // The display sequence and the PTM string are both rendered against the
                    // variable-PTM map, so sequences that differ only in modification give
                    // different hits.
                    peptide = new MsMsPeptideHit(
                            aaSequence.toString(0, config.mVariablePTMsMap),
                            aaSequence.getPTMsString(config.mVariablePTMsMap));

                    peptide.setCalcMass(mass);

                    charges = config.getCharges();
                    // With no usable charges, one query is made with charge 0, and its m/z is set
                    // to the neutral mass itself.
                    if (charges == null || charges.length == 0 || charges[0] == 0) {
                        query = InSilicoDigest.createQuery(mass, mass, 0);
                        peptide.addQuery(query);
                    } else {
                        for (int i = 0; i < charges.length; i++) {
                            mz = MassTools.getMz(mass, charges[i]);
                            // The per-charge m/z filter only applies when an m/z range with both
                            // bounds exists. For example, with range {400, 1200} and charges {1,
                            // 2, 3}, any charge whose m/z lands outside 400–1200 gets no query.
                            if (config.mMzRange != null && config.mMzRange.length >= 2) {
                                if (mz < config.mMzRange[0] || mz > config.mMzRange[1]) {
                                    continue;
                                }
                            }
                            query = InSilicoDigest.createQuery(mass, mz, charges[i]);
                            peptide.addQuery(query);
                        }
                    }

                    // A peptide whose every charge was filtered out is dropped and not linked to
                    // the protein.
                    if (peptide.getQueriesCount() > 0) {
                        peptide.addProtein(protein);
                        peptidesMap.put(peptide.getSequenceKey(), peptide);
                    }
                }
            }
        }
        
        return peptidesMap;
    }
    
    /**
     * Builds a blank query for one charge state. The query number is set to the charge, so each
     * query of a peptide is told apart by its charge, and all score fields start at zero.
     */
    private static MsMsQuery createQuery(double mass, double mz, int charge)
    {
        MsMsQuery query = null;
        
        query = new MsMsQuery();
        query.setMass(mass);
        query.setMz(mz);
        query.setNr(charge);
        query.setCharge(charge);
        query.setScore(0.0);
        query.setMIT(0.0);
        query.setMHT(0.0);
        query.setQValue(0.0);
        query.setEValue(0.0);
        
        return query;
    }
    
    /**
     * Digests each protein and merges the peptides into one map keyed by sequence key, keeping
     * order of first appearance. A peptide shared by several proteins is kept once and linked to
     * each of them. Progress runs from percStart to percEnd in equal steps per protein when a
     * worker is given.
     */
    public static LinkedHashMap<String, MsMsPeptideHit> digestProteins(
        List<MsMsProteinHit> proteins,
        InSilicoDigestConfig config, MScanWorker worker, double percStart, double percEnd)
    {
        LinkedHashMap<String, MsMsPeptideHit> peptidesMap = null;
        LinkedHashMap<String, MsMsPeptideHit> protPeptidesMap = null;
        double percToDo = 0.0;

        
        if (worker != null) {
            worker.updateProgress(percStart);
        }

        peptidesMap = new LinkedHashMap<String, MsMsPeptideHit>();
        MsMsPeptideHit peptide = null;

        for (MsMsProteinHit protein : proteins) {
            // Clears the peptides of any earlier digest, so running the digest again does not add
            // duplicates to the protein.
            protein.setPeptides(null);
            protPeptidesMap = InSilicoDigest.digestProtein(protein, config);
            // A null result (no sequence or no enzymes) is swapped for an empty map, so the merge
            // loop simply does nothing for that protein.
            if (protPeptidesMap == null) {
                protPeptidesMap = new LinkedHashMap<String, MsMsPeptideHit>();
            }
            
            for (Map.Entry<String, MsMsPeptideHit> entry : protPeptidesMap.entrySet()) {
                peptide = entry.getValue();
                String key = peptide.getSequenceKey();
                MsMsPeptideHit p = peptidesMap.get(key);
                
                // The first protein to produce a key supplies the stored peptide object; later
                // proteins only add themselves to that object.
                if (p == null) {
                    peptidesMap.put(key, peptide);
                } else {
                    p.addProtein(protein);
                }

                // The protein receives its own peptide object, which is a different instance from
                // the one stored in the map when the key was already present.
                protein.addPeptide(peptide);
            }

            if (worker != null) {
                // For example, percStart 0.2, percEnd 0.6 and four proteins give steps of 0.1. The
                // division only runs inside the loop, so an empty list never divides by zero.
                percToDo = (percEnd - percStart) / proteins.size();
                worker.incrementProgress(percToDo);
            }
        }
        
        return peptidesMap;
    }
    
    /**
     * Same merge with no progress reporting.
     */
    public static LinkedHashMap<String, MsMsPeptideHit> digestProteins(
        List<MsMsProteinHit> proteins, InSilicoDigestConfig config)
    {
        return InSilicoDigest.digestProteins(proteins, config, null, 0.0, 0.0);
    }
    
    /**
     * Builds one config that covers every sample. Enzyme, PTMs and BXZ settings come from the
     * first non-null sample. Each later sample widens the bounds: lower limits take the minimum,
     * upper limits take the maximum, charges are joined, and missed cleavages take the largest
     * value. For example, m/z ranges [300,1500] and [400,2000] merge to [300,2000]. Returns null
     * for a null or empty array, or when every sample is null.
     */
    public static InSilicoDigestConfig getConfig(
        Sample[] samples)
    {
        InSilicoDigestConfig config = null;
        InSilicoDigestConfig sampleConfig = null;
        
        if (samples != null && samples.length > 0) {
            for (int i = 0; i < samples.length; i++) {
                if (config == null) {
                    config = InSilicoDigest.getConfig(samples[i]);
                } else {
                    sampleConfig = InSilicoDigest.getConfig(samples[i]);
                    if (sampleConfig != null) {
                        // The range arrays of the first config are changed in place, and each
                        // sample config must carry non-null m/z, mass and length ranges.
                        if (sampleConfig.mMzRange[0] < config.mMzRange[0]) {
                            config.mMzRange[0] = sampleConfig.mMzRange[0];
                        }
                        if (sampleConfig.mMzRange[1] > config.mMzRange[1]) {
                            config.mMzRange[1] = sampleConfig.mMzRange[1];
                        }
                        
                        // Each single-sample config sets the mass range to {0, +infinity}, so this
                        // merge never changes it in practice.
                        if (sampleConfig.mMassRange[0] < config.mMassRange[0]) {
                            config.mMassRange[0] = sampleConfig.mMassRange[0];
                        }
                        if (sampleConfig.mMassRange[1] > config.mMassRange[1]) {
                            config.mMassRange[1] = sampleConfig.mMassRange[1];
                        }

                        if (sampleConfig.mLengthRange[0] < config.mLengthRange[0]) {
                            config.mLengthRange[0] = sampleConfig.mLengthRange[0];
                        }
                        if (sampleConfig.mLengthRange[1] > config.mLengthRange[1]) {
                            config.mLengthRange[1] = sampleConfig.mLengthRange[1];
                        }
                        
                        config.addCharges(sampleConfig.getCharges());
                        
                        if (sampleConfig.mMissedCleavages > config.mMissedCleavages) {
                            config.mMissedCleavages = sampleConfig.mMissedCleavages;
                        }
                    }
                }
            }
        }
        
        return config;
    }
    
    /**
     * Returns null for a null sample, and otherwise a new config filled from its header and
     * experiment ranges.
     */
    public static InSilicoDigestConfig getConfig(
        Sample sample)
    {
        InSilicoDigestConfig config = null;
        
        if (sample != null) {
            config = new InSilicoDigestConfig();
            InSilicoDigest.getConfig(sample, config);
        }
        
        return config;
    }
    
    /**
     * Fills the given config from the sample and does nothing if either argument is null. Variable
     * PTMs are cleared, and the mass range is left unbounded, so range filtering depends on the
     * m/z range and the charges.
     */
    public static void getConfig(
        Sample currSample, InSilicoDigestConfig config)
    {
        if (currSample != null && config != null) {
            config.setEnzyme(currSample.getHeader().getEnzyme());
            config.mMissedCleavages = currSample.getHeader().getMissedCleavages();
            
            config.mFixedPTMs = currSample.getHeader().getFixedPTMs();
            // The cast picks the PTM[] overload of setVariablePTMs when passing null.
            config.setVariablePTMs((PTM[]) null);
            config.mLengthRange = currSample.getExpLengthRange();
            config.mMassRange = new double[] {
                0.0,
                Double.POSITIVE_INFINITY
            };
            config.mMzRange = currSample.getExpMzRange(true);
            config.setCharges(currSample.getExpCharges());
        }
    }
    
    /**
     * Splits the sequence after every residue at which any enzyme reports a cleavage site. For
     * example, sites at indices 3 and 7 of a 10-residue string give the pieces [0,4), [4,8) and
     * [8,10). It then keeps each piece, and each join of up to mMissedCleavages following pieces,
     * that passes the length limits and the optional PTM mass range set.
     */
    private static Set<AminoAcidSequence> fullDigest(
        String sequence, InSilicoDigestConfig config)
    {
        Set<AminoAcidSequence> digestResults = null;
        List<String> digestedSequences = null;
        int first = 0;
        AminoAcidSequence aaSequence = null;
        StringBuffer buffer = null;
        Vector<PTM> varPTMs = null;
        RangeSet<Double> ptmsRangeSet = null;
        
        digestedSequences = new ArrayList<String>();
        
        varPTMs = config.getVariablePTMsList();
        ptmsRangeSet = config.mRangeSet;
        
        for (int i = 0; i < sequence.length(); i++) {
            for (int j = 0; j < config.mEnzymes.length; j++) {
                if (config.mEnzymes[j].checkCleavageSite(sequence, i)) {
                    digestedSequences.add(sequence.substring(first, i+1));
                    first = i + 1;
                    // The break makes sure a position is cut only once, even when several enzymes
                    // match it.
                    break;
                }
            }
        }
        
        // Adds the trailing piece. When the last residue is itself a cleavage site, first equals
        // the length and no empty piece is added.
        if (first < sequence.length()) {
            digestedSequences.add(sequence.substring(first, sequence.length()));
        }
        
        digestResults = new HashSet<AminoAcidSequence>();
        for (int i = 0; i < digestedSequences.size(); i++) {
            String currSequence = digestedSequences.get(i);
            // Both length bounds are inclusive.
            if (currSequence.length() >= config.mLengthRange[0]
                && currSequence.length() <= config.mLengthRange[1]) {
                aaSequence = new AminoAcidSequence(currSequence);
                aaSequence.setFixedPTMs(config.mFixedPTMs);
                // With no range set every sequence passes. Otherwise a sequence is kept if its
                // mass lies inside a range, or if it is an ambiguous B/X/Z sequence that will be
                // expanded later and so has no final mass yet.
                if (ptmsRangeSet == null) {
                    digestResults.add(aaSequence);
                } else if (ptmsRangeSet.rangeContaining(aaSequence.getMonoMass()) != null
                    || (config.mBxzSequences == InSilicoDigestConfig.BXZ_EXPAND && aaSequence.isBXZ())) {
                    digestResults.add(aaSequence);
                } else if (aaSequence.getPTMsSitesCount(varPTMs) != 0) {
                    // Sequences with variable PTM sites are kept even outside the range set
                    digestResults.add(aaSequence);
                }
            }
            
            // Each piece is joined to up to mMissedCleavages of the pieces after it. For example,
            // pieces A, B, C with two missed cleavages give A, AB and ABC from the first piece.
            // The joins are built even when the single piece failed the length check.
            if (config.mMissedCleavages > 0) {
                buffer = new StringBuffer(currSequence);
                for (int j = 1; j <= config.mMissedCleavages; j++) {
                    // Near the end of the list fewer pieces remain, so fewer joins are made.
                    if ((i + j) < digestedSequences.size()) {
                        buffer.append(digestedSequences.get(i + j));
                        currSequence = buffer.toString();
                        if (currSequence.length() >= config.mLengthRange[0]
                            && currSequence.length() <= config.mLengthRange[1]) {
                            aaSequence = new AminoAcidSequence(currSequence);
                            aaSequence.setFixedPTMs(config.mFixedPTMs);
                            // The same keep rules as for single pieces are applied to each joined
                            // sequence.
                            if (ptmsRangeSet == null) {
                                digestResults.add(aaSequence);
                            } else if (ptmsRangeSet.rangeContaining(aaSequence.getMonoMass()) != null
                                || (config.mBxzSequences == InSilicoDigestConfig.BXZ_EXPAND && aaSequence.isBXZ())) {
                                digestResults.add(aaSequence);
                            } else if (aaSequence.getPTMsSitesCount(varPTMs) != 0) {
                                // Sequences with variable PTM sites are kept even outside the range set
                                digestResults.add(aaSequence);
                            }
                        }
                    }
                }
            }
        }
        
        return digestResults;
    }

    /**
     * Leaves the set unchanged when the mode is BXZ_KEEP. In any other mode every ambiguous
     * sequence is removed. Only under BXZ_EXPAND, and only within the B/Z and X count limits, is
     * it replaced by its resolved variants.
     */
    private static void createBXZVariants(
        Set<AminoAcidSequence> digestedSequences, InSilicoDigestConfig config)
    {
        Set<AminoAcidSequence> newSequences = null;
        
        if (digestedSequences != null
            && config.mBxzSequences != InSilicoDigestConfig.BXZ_KEEP) {
            
            // Variants are first collected in a separate set, because adding them while iterating
            // would break the iterator.
            newSequences = new HashSet<AminoAcidSequence>();
            Iterator iterator = digestedSequences.iterator();
            AminoAcidSequence aaSequence = null;
            
            while (iterator.hasNext()) {
                aaSequence = (AminoAcidSequence) iterator.next();
                
                if (aaSequence.isBXZ()) {
                    iterator.remove();
                    
                    if (config.mBxzSequences == InSilicoDigestConfig.BXZ_EXPAND
                        && aaSequence.getAminoAcidCount("B") <= config.mBxzSequencesMaxBZ
                        && aaSequence.getAminoAcidCount("Z") <= config.mBxzSequencesMaxBZ
                        && aaSequence.getAminoAcidCount("X") <= config.mBxzSequencesMaxX) {
                        
                        newSequences.addAll(
                            AminoAcidSequenceTools.createBXZVariants(
                                aaSequence, config.mBxzSequencesWithOU));
                    }
                }
            }
            
            if (newSequences != null && newSequences.size() > 0) {
                for (AminoAcidSequence aminoAcidSequence : newSequences) {
                    // The new variants get the fixed PTMs here, since they are built after
                    // fullDigest has already set them on the originals.
                    aminoAcidSequence.setFixedPTMs(config.mFixedPTMs);
                    digestedSequences.add(aminoAcidSequence);
                }
            }
        }
    }
    
    /**
     * Adds variable-PTM forms of each sequence and keeps the unmodified originals. It only runs
     * when variable PTMs are set and mMaxTotalVarPTMs is above zero. The range set is passed
     * along, so PTMTools can screen the variants by mass.
     */
    private static void createModifiedVariants(
        Set<AminoAcidSequence> digestedSequences, InSilicoDigestConfig config)
    {
        Set<AminoAcidSequence> varSequences = null;
        
        if (digestedSequences != null
            && config.mVariablePTMs != null
            && config.mMaxTotalVarPTMs > 0) {
            
            varSequences = new HashSet<AminoAcidSequence>();
            for (AminoAcidSequence aminoAcidSequence : digestedSequences) {
                varSequences.addAll(
                    PTMTools.createModifiedVariants(
                        aminoAcidSequence,
                        config.mVariablePTMs,
                        config.mMaxTotalVarPTMs,
                        config.mMaxSingleVarPTM,
                        config.mSingleVariantVarPTM,
                        config.mRangeSet
                    )
                );
            }
        }
        
        // Variants are added after the loop, because changing digestedSequences while iterating
        // over it would throw.
        if (varSequences != null && varSequences.size() > 0) {
            digestedSequences.addAll(varSequences);
        }
    }
}
