/*
 * Scores PTM localization by handing each ambiguous PTM to PhosphoRS. For every PTM whose sites
 * outnumber its count, computeScores gets variants carrying the other PTMs from PTMTools and adds
 * the target PTM to each. It then converts the spectrum and sequence into javams objects and runs
 * RsPeptideScoring. Each returned candidate is mapped back through mPTMsMap, which pairs PhosphoRS
 * modifications with PTMs under the numeric symbols of mPTMSymbolsMap, so both maps must exist
 * before scoring. Results are gathered without duplicates and sorted.
 */
package ixvevo.ms.msms.ptmscoring.phosphors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javaex.Pair;

import javams.AminoAcidModification;
import javams.Peak;
import javams.Spectrum;
import javams.analysis.PTMSequenceProbability;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;

/**
 * Localization score that runs PhosphoRS on javams types. It converts the query spectrum and
 * sequence into those types, then maps each scored candidate back to an ixvevo sequence.
 */
public final class PTMScorePhosphoRs extends PTMScore {
    
    /**
     * Keys are PhosphoRS modifications built from the symbol map; values are the matching ixvevo
     * PTMs. Used to translate PhosphoRS results back, so lookups depend on RsAminoAcidModification
     * hashing.
     */
    private LinkedHashMap<RsAminoAcidModification, PTM> mPTMsMap = null;
    /**
     * Gives each PTM a one-character symbol; those symbols name the PhosphoRS modifications and
     * spell the per-residue PTM string sent to PhosphoRS.
     */
    private PTMSymbolsMap mPTMSymbolsMap = null;
    
//----------------------------------------------------------  constructors
    public PTMScorePhosphoRs(
            AminoAcidSequence sequence,
            HashMap<PTM, Integer> ptmCounts,
            MsMsQuery query,
            PTMScoreConfig config,
            PTMSymbolsMap ptmSymbolsMap) {
        super(sequence, ptmCounts, query, config);
        // Without a supplied map, symbols are assigned over the PTMs that are keys of mPtmCounts,
        // as set up by the superclass constructor.
        mPTMSymbolsMap = 
                (ptmSymbolsMap == null) ? new PTMSymbolsMap(mPtmCounts.keySet()) : ptmSymbolsMap;
        // Must come after the symbol map is assigned, since the PhosphoRS modification map is
        // derived from it.
        mPTMsMap = createPTMsMap(mPTMSymbolsMap);
        mName = "PhosphoRS";
    }
    
    public PTMScorePhosphoRs(
            AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config,
            PTMSymbolsMap ptmSymbolsMap) {
        this(sequence, null, query, config, ptmSymbolsMap);
    }
    
    public PTMScorePhosphoRs(AminoAcidSequence sequence, MsMsQuery query, PTMScoreConfig config) {
        // Takes the symbol map from the variable PTMs declared in the query sample's header and
        // passes null counts to the superclass.
        this(sequence, null, query, config, query.getSample().getHeader().getVariablePTMsMap());
    }
    
    public PTMScorePhosphoRs(PTMScorePhosphoRs score) {
        super(score);
        // The copy shares both map instances with the source score instead of rebuilding them.
        mPTMSymbolsMap = score.mPTMSymbolsMap;
        mPTMsMap = score.mPTMsMap;
    }
    
//----------------------------------------------------------  Score computing
    @Override
    public void computeScores() {
        Iterator iterator = null;
        Map.Entry entryPTM = null;
        PTM ptm = null;
        HashMap<PTM, Integer> ptmCounts = null;
        List<AminoAcidSequence> modVariants = null;
        AminoAcidSequence sequence = null, modifiedSequence = null;
        Spectrum rsSpectrum = null;
        PTMScoreResult result = null;
        RsPeptideScoring peptideScoring = null;
        List<PTMSequenceProbability> candidateProbabilities = null;
        PTMSequenceProbability prob = null;
        mResults = new Vector<PTMScoreResult>();
        
        // Without a sequence or spectrum the results stay empty, and the placeholder result below
        // is skipped too.
        if (mSequence == null || mSpectrum == null) return;
        
        if (mPtmCounts != null) {
            iterator = mPtmCounts.entrySet().iterator();
            while (iterator.hasNext()) {
                entryPTM = (Map.Entry) iterator.next();
                ptm = (PTM) entryPTM.getKey();
                
                // Only PTMs with more sites than copies need localizing; e.g. two sites with a
                // count of one qualifies, while two sites with a count of two is skipped.
                if (mSequence.getPTMSitesCount(ptm) > ((Integer) entryPTM.getValue()).intValue()) {
                    // Copies the counts without the target PTM so the variants place only the
                    // remaining PTMs; mPtmCounts itself stays unchanged.
                    ptmCounts = new HashMap<PTM, Integer>(mPtmCounts);
                    ptmCounts.remove(ptm);
                    modVariants = PTMTools.createModifiedVariants(mSequence, ptmCounts);
                    // With no other PTMs to place, a single copy of the query sequence becomes the
                    // only base variant.
                    if (modVariants.size() == 0) {
                        modVariants =  new Vector<AminoAcidSequence>();
                        modVariants.add(new AminoAcidSequence(mSequence, true));
                    }
                    for (Iterator<AminoAcidSequence> it = modVariants.iterator(); 
                            it.hasNext();) { 
                        sequence = it.next();
                        // Adds the target PTM with its full count to the base variant; this
                        // sequence, encoded with all PTM symbols, goes into the javams spectrum.
                        modifiedSequence = PTMTools.createModifiedVariant(sequence, ptm,
                                ((Integer) entryPTM.getValue()).intValue());
                        
                        // Create Spectrum
                        rsSpectrum = createPhosphoRsSpectrum(
                                mSpectrum, 
                                mQuery.getCharge(),
                                createPhosphoRsSequence(modifiedSequence, mPtmCounts));
                        
                        // Compute localization
                        peptideScoring = new RsPeptideScoring(rsSpectrum, 
                                mConfig.getProcessingConfig().getFragmentMMD(),
                                createPhosphoRsPtm(ptm, mPTMSymbolsMap.getSymbol(ptm)));
                        
                        // Each candidate carries a PhosphoRS score, probability, matched-peak
                        // count and a javams sequence that createAminoAcidSequence maps back onto
                        // a copy of mSequence.
                        candidateProbabilities = peptideScoring.getPTMSequenceProbabilities();
                        for (Iterator<PTMSequenceProbability> itProbs = 
                                candidateProbabilities.iterator(); itProbs.hasNext();) {
                            prob = itProbs.next();
                            result = new PTMScoreResult(prob.getScore(), prob.getProbability(),
                                    prob.getMatchedPeaksCount(),
                                    createAminoAcidSequence(prob.getSequence()));
                            // Different base variants can yield the same candidate, so
                            // PTMScoreResult equality filters repeats.
                            if (!mResults.contains(result)) mResults.add(result);
                        }
                    }
                }
            }
        }
        // Insert null result if there are no results for the current modifications set
        if (mResults.size() == 0) {
            // The placeholder has score 100, probability 1E-10 and one matched peak on the
            // unchanged query sequence, so this path never ends with an empty list.
            mResults.add(new PTMScoreResult(100, 1E-10, 1, mSequence));
        }
        Collections.sort(mResults);
    }
    
//----------------------------------------------------------  PTM mapping in PhosphoRS
    private LinkedHashMap<RsAminoAcidModification, PTM> createPTMsMap(PTMSymbolsMap ptmSymMap) {
        Character character = null;
        PTM ptm = null;
        LinkedHashMap<RsAminoAcidModification, PTM> ptmsMap = 
                new LinkedHashMap<RsAminoAcidModification, PTM>();
        
        for (int i = 0; i < ptmSymMap.size(); i++) {
            // Symbols are the first character of i + 1 as text, so the first PTM is looked up
            // under '1', the second under '2'; each key's description embeds that symbol.
            character = new Character(String.valueOf((i + 1)).charAt(0));
            ptm = ptmSymMap.getPTM(character);
            ptmsMap.put(createPhosphoRsPtm(ptm, character), ptm);
        }
        return ptmsMap;
    }
    
    private RsAminoAcidModification createPhosphoRsPtm(PTM ptm, Character ptmSymbol) {
        StringBuffer desc = null;
        RsAminoAcidModification modification = null;
        
        // A PTM with no symbol gets no PhosphoRS modification, and null is returned.
        if (ptmSymbol != null) {
            // Builds the colon-separated text parseAAMods reads: symbol, short name, name,
            // monoisotopic mass, neutral loss name and mass, then every site appended with no
            // separator, e.g. 1:short:name:mass:PhosphoLoss:97.976896:sites.
            desc = new StringBuffer(ptmSymbol.toString());
            desc.append(":"); desc.append(ptm.getShortName());
            desc.append(":"); desc.append(ptm.getName());
            desc.append(":"); desc.append(ptm.getMonoMass());
            desc.append(":");
                // Names starting with Phospho get the PhosphoLoss neutral loss; all others get a
                // null loss of mass 0.
                if (ptm.getName().startsWith("Phospho"))
                    desc.append("PhosphoLoss:97.976896:");
                else
                    desc.append("null:0:");
            for (String site : ptm.getSites())
                desc.append(site);

            // Only the first parsed modification is kept, wrapped so it hashes by its text like
            // the map keys.
            modification = new RsAminoAcidModification(
                AminoAcidModification.parseAAMods(desc.toString()).get(0));
        }
        return modification;
    }

//----------------------------------------------------------  Spectrum creation
    private Spectrum createPhosphoRsSpectrum(
            MsMsSpectrum mSpectrum, int charge, javams.AminoAcidSequence sequence) {
        List msPeaks = null;
        ArrayList<Peak> peaks = null;
        Spectrum spectrum = null;
        StringBuffer peakStr = null;
        
        // Assemble list of peaks
        msPeaks = mSpectrum.getPeaks();
        Collections.sort(msPeaks);
        peakStr = new StringBuffer("");
        // Serialises peaks as alternating m/z and intensity values joined by colons, e.g. two
        // peaks give mz1:int1:mz2:int2 with no trailing colon, the form Peak.parsePeaks reads
        // back.
        for (int i = 0; i < msPeaks.size(); i++) {
            peakStr.append(((MsPeak) msPeaks.get(i)).getMz());
            peakStr.append(":");
            peakStr.append(((MsPeak) msPeaks.get(i)).getIntensity());
            if (i < msPeaks.size() - 1)
                peakStr.append(":");
        }
        
        peaks = Peak.parsePeaks(peakStr.toString());
        // The javams spectrum gets the fixed id "1" and activation type HCD, plus the query
        // charge, fragment tolerance and candidate sequence.
        spectrum = new Spectrum("1", "HCD", charge, 
                mConfig.getProcessingConfig().getFragmentMMD(), peaks, sequence);

        return spectrum;
    }
    
    private javams.AminoAcidSequence createPhosphoRsSequence(AminoAcidSequence sequence, 
            HashMap<PTM, Integer> ptmCounts) {
        // Encodes the sequence as plain residues, every PhosphoRS modification in mPTMsMap, and
        // the per-residue symbol string framed as "0." + symbols + ".0".
        return javams.AminoAcidSequence.create(sequence.getSequence(),
                new ArrayList<>(mPTMsMap.keySet()), "0." + sequence.getPTMsString(mPTMSymbolsMap) + ".0");
    }
    
    private AminoAcidSequence createAminoAcidSequence(javams.AminoAcidSequence sequence) {
        // Starts from a copy of the query sequence and sets each PhosphoRS-placed modification at
        // its reported position.
        AminoAcidSequence ptmxSequence = new AminoAcidSequence(mSequence, true);
        ArrayList<Pair> listSeq = (ArrayList<Pair>) (ArrayList) sequence.getModificationAASeqPosPairs();
        for (int i = 0; i < listSeq.size(); i++) {
            // Rewrapping each modification as RsAminoAcidModification makes its hash match the
            // keys built in createPTMsMap, so the lookup finds the PTM.
            ptmxSequence.setPTM(mPTMsMap.get(new RsAminoAcidModification((AminoAcidModification) listSeq.get(i).first)),
                    (Integer) listSeq.get(i).second);
        }
        return ptmxSequence;
    }
}
