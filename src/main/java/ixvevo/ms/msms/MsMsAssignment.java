package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.rt.RTTools;

/**
 * Container class for MSMS peptide assignments
 *
 */
public final class MsMsAssignment implements Comparable<MsMsAssignment>, Serializable {
	/**
	 * Keep this value unchanged so assignments serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = -5073824031334519076L;
	/** the sequence of the assignment (includes mods, AA positions, etc.*/
	private String mSequence = null;
	/** the modifications of the assignment*/
	private String mPtmsString = "";
	/** the rank of the assignment*/
	private int mRank = 1;
	/** true if not assigned*/
	private boolean mIsNA = false;
	/** true if modified*/
	private boolean mIsMod = false;
	/** 0: target; 1: decoy; -1: mixed target/decoy; 3: decoy (pseudo-decoy); 4: target (pseudo-decoy); -2: NA decoy, no info; -200: not set yet*/
	private int mIsDecoy = -200;
	/** true if error tolerant*/
	private boolean mIsErrorTolerant = false;
	/** missed cleavages count*/
	private int mMissedCleavages = -1;
	/** array containing the mascot ion series info*/
	private char[] mMascotIonSeries = null;
	/** the number of peaks used in the assignment*/
	private int mMascotPeaksUsed1 = -1;
	/** the number of peaks used in the assignment*/
	private int mMascotPeaksUsed2 = -1;
	/** the number of peaks used in the assignment*/
	private int mMascotPeaksUsed3 = -1;
	/** the number of ions matched in the assignment*/
	private int mMascotIonsMatched = -1;
	/** the calculated mass of the assignment*/
	private double mCalcMass = 0d;
	/** the calculated retention time (minutes) of the assignment*/
	private double mCalcRt = -1d;
	/** the calculated isoelectric point of the assignment*/
	private double mCalcPi = -1d;
	/** the assignment score*/
	private double mScore = DbEngineScoring.NA;
	/** the assignment delta score*/
	private double mScoreDelta = DbEngineScoring.NA;
	/** the assignment expectation value*/
	private double mEValue = DbEngineScoring.NA;
	/** the assignment FDR q-value*/
	private double mQValue = DbEngineScoring.NA;
	/** the assignment PEP*/
	private double mPEP = DbEngineScoring.NA;
	/** the list of positions within protein hits*/
	private LinkedHashMap<MsMsProteinHit,Vector<AminoAcidSequencePosition>> mProteinHits = null;
	
	/**
	 * Default constructor
	 * @param sequence with/without mods and amino acid positions
	 * @param ptmsString the modifications of the assignment
	 */
	public MsMsAssignment(String sequence, String ptmsString) {
		// setSequence derives the not-assigned and modified flags, so the sequence must be set
		// before those flags are read. A null sequence leaves mSequence null and both flags false.
		setSequence(sequence);
		setPTMsString(ptmsString);
		// The hit map is always created here, so it is never null after construction.
		mProteinHits = new LinkedHashMap<MsMsProteinHit, Vector<AminoAcidSequencePosition>>();
	}
	/**
	 * Constructor with copy option
	 * @param msmsAssignment assignment to be copied
	 */
	public MsMsAssignment(MsMsAssignment msmsAssignment) {
		this(msmsAssignment, false);
	}
	/**
	 * Constructor with copy option
	 * @param msmsAssignment assignment to be copied
	 * @param copyOnly true to copy general values only (e.g. no protein hits)
	 */
	public MsMsAssignment(MsMsAssignment msmsAssignment, boolean copyOnly) {
		// Copies scores, flags and counts but not mRank, so every copy starts at rank 1. The ion
		// series array is shared, not cloned.
		copyValues(msmsAssignment);
		mProteinHits = new LinkedHashMap<MsMsProteinHit, Vector<AminoAcidSequencePosition>>();
		// With copyOnly the copy has a null sequence, an empty PTM string and no protein hits. It
		// still carries the source's not-assigned and modified flags.
		if(!copyOnly) {
			setSequence(msmsAssignment.mSequence);
			setPTMsString(msmsAssignment.mPtmsString);
			// Builds a new map with a new position Vector per hit. The hit and position objects
			// themselves stay shared with the source.
			setProteinHits(msmsAssignment.mProteinHits);
		}
	}
	/**
	 * @return the sequence (full)
	 */
	public String getSequence() {
		return mSequence;
	}
	/**
	 * @param omitPTMinfo true if only the amino acid sequence is desired
	 * @return the sequence (full or only amino acid one)
	 */
	public String getSequence(boolean omitPTMinfo) {
		String sequence = null;
		if(!omitPTMinfo) {
			sequence = mSequence;
		}
		else {
			// Not-assigned and unmodified sequences carry no PTM suffix, so they are returned
			// whole.
			if(mIsNA || !mIsMod) {
				sequence = mSequence;
			}
			else {
				// Cuts at the first " +". For example "PEPTIDEK + X" gives "PEPTIDEK". A modified
				// sequence is therefore expected to contain " +".
				sequence = mSequence.substring(0, mSequence.indexOf(" +"));
			}
		}
		return sequence;
	}
	/**
	 * @return the PTMs part (e.g. +15.9949) of the sequence
	 */
	public String getSequencePTMs() {
		String ptms = "";
		if(!mIsNA && mIsMod) {
			// Searches for " + " and skips its three characters. For example "PEPTIDEK + X" gives
			// "X". If that separator is absent, the result is "".
			int indexFirstPTM = mSequence.indexOf(" + ");
			if(indexFirstPTM != -1) {
				ptms = mSequence.substring(indexFirstPTM+3);
			}
		}
		return ptms;
	}
	/**
	 * @return the modifications of the peptide
	 */
	public String getPTMsString() {
		return mPtmsString;
	}
	/**
	 * @return the key of the sequence including its modifications
	 */
	public String getSequenceKey() {
		return AminoAcidSequenceTools.sequence2key(mSequence, mPtmsString);
	}
	/**
	 * @param omitPTMinfo true not to include the modifications
	 * @return the key of the sequence, including its modifications if omitPTMinfo = false
	 */
	public String getSequenceKey(boolean omitPTMinfo) {
		String sequenceSequence = null;
		if(omitPTMinfo) {
			// Gives the bare amino acid sequence. It does not go through sequence2key.
			sequenceSequence = getSequence(true);
		}
		else {
			sequenceSequence = AminoAcidSequenceTools.sequence2key(mSequence, mPtmsString);
		}
		return sequenceSequence;
	}
	/**
	 * @return the length of the sequence
	 */
	public int getSequenceLength() {
		// Not-assigned entries report length 0, so their descriptive name is never measured.
		return mIsNA ? 0 : AminoAcidSequenceTools.getSequenceLength(mSequence);
	}
	/**
	 * @param protHit if supported, the protein hit deriving the peptide
	 * @param position if supported, the position number in the protein hit 
	 * @param showTerminalsIfAvailable true to show the terminal information (e.g. K.SEQUENCE.R)
	 * @param showPyros true to convert the pyroquenes to F(X) form
	 * @param showOtherPTMs true to use real PTM names for other variable PTMs
	 * @param ptmMarkUpOpen if supported, the HTML opening format for a PTM
	 * @param ptmMarkUpClose if supported, the HTML closing format for a PTM
	 * @return the HTML sequence
	 */
	public String getSequenceHTML(MsMsProteinHit protHit, int position, boolean showTerminalsIfAvailable, boolean showPyros, boolean showOtherPTMs, String ptmMarkUpOpen, String ptmMarkUpClose, PTMSymbolsMap symbolsMap) {
		char[] seqTerms = null;
		if(protHit != null) {
			Vector<AminoAcidSequencePosition> positions = mProteinHits.get(protHit);
			// An unknown hit or an out-of-range index leaves the terminals null, so no terminal
			// residues are passed on.
			if(positions != null && position >= 0 && position < positions.size()) {
				seqTerms = positions.get(position).getTerms();
			}
		}
		return AminoAcidSequenceTools.sequence2HTML(mSequence, mPtmsString, seqTerms, showTerminalsIfAvailable, showPyros, showOtherPTMs, ptmMarkUpOpen, ptmMarkUpClose, symbolsMap);
	}
	/**
	 * @param protHit if supported, the protein hit deriving the peptide
	 * @param showTerminalsIfAvailable true to show the terminal information (e.g. K.SEQUENCE.R)
	 * @param showPyros true to convert the pyroquenes to F(X) form
	 * @param showOtherPTMs true to use real PTM names for other variable PTMs
	 * @param ptmMarkUpOpen if supported, the HTML opening format for a PTM
	 * @param ptmMarkUpClose if supported, the HTML closing format for a PTM
	 * @return the HTML sequence
	 */
	public String getSequenceHTML(MsMsProteinHit protHit, boolean showTerminalsIfAvailable, boolean showPyros, boolean showOtherPTMs, String ptmMarkUpOpen, String ptmMarkUpClose, PTMSymbolsMap symbolsMap) {
		return getSequenceHTML(protHit, 0, showTerminalsIfAvailable, showPyros, showOtherPTMs, ptmMarkUpOpen, ptmMarkUpClose, symbolsMap);
	}
	/**
	 * @param showTerminalsIfAvailable true to show the terminal information (e.g. K.SEQUENCE.R)
	 * @param showPyros true to convert the pyroquenes to F(X) form
	 * @param showOtherPTMs true to use real PTM names for other variable PTMs
	 * @param ptmMarkUpOpen if supported, the HTML opening format for a PTM
	 * @param ptmMarkUpClose if supported, the HTML closing format for a PTM
	 * @return the HTML sequence
	 */
	public String getSequenceHTML(boolean showTerminalsIfAvailable, boolean showPyros, boolean showOtherPTMs, String ptmMarkUpOpen, String ptmMarkUpClose, PTMSymbolsMap symbolsMap) {
		return getSequenceHTML(null, 0, showTerminalsIfAvailable, showPyros, showOtherPTMs, ptmMarkUpOpen, ptmMarkUpClose, symbolsMap);
	}
	/**
	 * @param showTerms true to show the terminal information (e.g. K.SEQUENCE.R)
	 * @param termChar the chars to be used as terminal separators
	 * @return the text sequence
	 */
	public String getSequenceText(boolean showTerms, char[] termChar) {
		return AminoAcidSequenceTools.sequence2text(mSequence, mPtmsString, showTerms, termChar);
	}
	/**
	 * @param symbolsMap the PTM symbols map
	 * @param fixedPtms the fixed modifications
	 * @return a peptide object
	 */
	public AminoAcidSequence getSequenceAA(PTMSymbolsMap symbolsMap, PTM[] fixedPtms) {
		// Built from the bare sequence. Variable PTMs come from mPtmsString and fixed PTMs from
		// the caller.
		AminoAcidSequence aaSequence = new AminoAcidSequence(getSequence(true));
		aaSequence.setVariablePTMs(mPtmsString, symbolsMap);
		aaSequence.setFixedPTMs(fixedPtms);
		return aaSequence;
	}
	/**
	 * @return true if the assignment is not assigned
	 */
	public boolean isNA() {
		return mIsNA;
	}
	/**
	 * @return 1 if decoy, 0 if target, otherwise the stored decoy status
	 */
	public int isDecoy() {
		int decoy = 0;
		// Pseudo-decoy states fold into plain decoy (3 becomes 1) or target (4 becomes 0). All
		// other codes, including -1, -2 and -200, pass through unchanged.
		if(mIsDecoy == 3) {
			decoy = 1;
		}
		else if (mIsDecoy == 4) {
			decoy = 0;
		}
		else {
			decoy = mIsDecoy;
		}
		return decoy;
	}
	/**
	 * Returns the raw stored code without folding 3 and 4.
	 */
	public int getDecoy() {
		return mIsDecoy;
	}
	/**
	 * @return true if the assignment is error tolerant
	 */
	public boolean isErrorTolerant() {
		return mIsErrorTolerant;
	}
	/**
	 * @param protHit the protein hit
	 * @param enzyme the digesting enzyme
	 * @param partiallySpecific true to allow partial specificities
	 * @return true if the sequence is digested by the specific enzyme
	 */
	public boolean isSpecific(MsMsProteinHit protHit, Enzyme enzyme, boolean partiallySpecific) {
		// With a hit, both ends must match within that hit. Without a hit, each end is tested over
		// all hits separately, so the two ends may be satisfied by different hits.
		return protHit != null ? isNTermSpecific(protHit, enzyme, partiallySpecific) && isCTermSpecific(protHit, enzyme, partiallySpecific) : isNTermSpecific(enzyme, partiallySpecific) && isCTermSpecific(enzyme, partiallySpecific);
	}
	/**
	 * @param protHit the protein hit
	 * @param enzyme the digesting enzyme
	 * @return true if the sequence is digested by the specific enzyme
	 */
	public boolean isSpecific(MsMsProteinHit protHit, Enzyme enzyme) {
		return isSpecific(protHit, enzyme, false);
	}
	/**
	 * @param enzyme the digesting enzyme
	 * @return true if the sequence is digested by the specific enzyme
	 */
	public boolean isSpecific(Enzyme enzyme) {
		return isSpecific(null, enzyme, false);
	}
	/**
	 * @param protHit the protein hit
	 * @param enzyme the digesting enzyme
	 * @param partiallySpecific true to allow partial specificities
	 * @return true if the sequence is digested by the specific enzyme from the N-terminal end
	 */
	public boolean isNTermSpecific(MsMsProteinHit protHit, Enzyme enzyme, boolean partiallySpecific) {
		boolean isSpecific = false;
		if(protHit != null) {
			Vector<AminoAcidSequencePosition> positions = mProteinHits.get(protHit);
			if(positions != null) {
				for (int i=0; i<positions.size(); i++) {
					// A peptide at position 1 preceded by 'M' also counts as N-terminally
					// specific. Because && binds tighter than ||, this is independent of the
					// enzyme check. One matching position is enough.
					if(positions.get(i) != null && (enzyme.checkSequenceNTerm(getSequence(true), positions.get(i).getTerms()[0], partiallySpecific) || positions.get(i).getTerms()[0] == 'M' && positions.get(i).getPosition()[0] == 1)) {
						isSpecific = true;
						break;
					}
				}
			}
		}
		return isSpecific;
	}
	/**
	 * @param protHit the protein hit
	 * @param enzyme the digesting enzyme
	 * @return true if the sequence is digested by the specific enzyme from the N-terminal end
	 */
	public boolean isNTermSpecific(MsMsProteinHit protHit, Enzyme enzyme) {
		return isNTermSpecific(protHit, enzyme, false);
	}
	/**
	 * @param enzyme the digesting enzyme
	 * @return true if the sequence is digested by the specific enzyme from the N-terminal end
	 */
	public boolean isNTermSpecific(Enzyme enzyme, boolean partiallySpecific) {
		boolean isSpecific = false;
		// True if any hit gives an N-terminal match. With no hits the result is false.
		for (MsMsProteinHit protHit : mProteinHits.keySet()) {
			if(isNTermSpecific(protHit, enzyme, partiallySpecific)) {
				isSpecific = true;
				break;
			}
		}
		return isSpecific;
	}
	/**
	 * @param protHit the protein hit
	 * @param enzyme the digesting enzyme
	 * @param partiallySpecific true to allow partial specificities
	 * @return true if the sequence is digested by the specific enzyme from the C-terminal end
	 */
	public boolean isCTermSpecific(MsMsProteinHit protHit, Enzyme enzyme, boolean partiallySpecific) {
		boolean isSpecific = false;
		if(protHit != null) {
			Vector<AminoAcidSequencePosition> positions = mProteinHits.get(protHit);
			if(positions != null) {
				for (int i=0; i<positions.size(); i++) {
					// Checks the residue that follows the peptide. One matching position is
					// enough.
					if(positions.get(i) != null && enzyme.checkSequenceCTerm(getSequence(true), positions.get(i).getTerms()[1], partiallySpecific)) {
						isSpecific = true;
						break;
					}
				}
			}
		}
		return isSpecific;
	}
	/**
	 * @param protHit the protein hit
	 * @param enzyme the digesting enzyme
	 * @return true if the sequence is digested by the specific enzyme from the C-terminal end
	 */
	public boolean isCTermSpecific(MsMsProteinHit protHit, Enzyme enzyme) {
		return isCTermSpecific(protHit, enzyme, false);
	}
	/**
	 * @param enzyme the digesting enzyme
	 * @return true if the sequence is digested by the specific enzyme from the C-terminal end
	 */
	public boolean isCTermSpecific(Enzyme enzyme, boolean partiallySpecific) {
		boolean isSpecific = false;
		for (MsMsProteinHit protHit : mProteinHits.keySet()) {
			if(isCTermSpecific(protHit, enzyme, partiallySpecific)) {
				isSpecific = true;
				break;
			}
		}
		return isSpecific;
	}
	/**
	 * @param aminoAcid the amino acid to count
	 * @return the count of this amino acid in the sequence
	 */
	public int getAminoAcidCount(char aminoAcid) {
		// Not-assigned entries count 0 for every amino acid.
		return mIsNA ? 0 : AminoAcidSequenceTools.getAminoAcidCount(getSequence(true), aminoAcid);
	}
	/**
	 * @return true if the sequence is modified
	 */
	public boolean isModified() {
		return mIsMod;
	}
	/**
	 * @param modifications a list of modification for searching
	 * @return true if the sequence is modified with these modifications
	 */
	public boolean isModified(char[] modifications) {
		return PTMTools.isPeptideModified(mPtmsString, modifications);
	}
	/**
	 * @param ptms a list of PTMs
	 * @return true if the sequence is modified with all these PTMs
	 */
	public boolean isModified(PTM[] ptms) {
		return PTMTools.isPeptideModified(mSequence, ptms);
	}
	/**
	 * @param ptm the PTM object to search for
	 * @return true if the sequence is modified with this modification
	 */
	public boolean isModified(PTM ptm) {
		return PTMTools.isPeptideModified(mSequence, ptm);
	}
	/**
	 * @return a list of PTMs
	 */
	public LinkedHashMap<PTM,Integer> getPTMs() {
		return PTMTools.getPeptidePTMs(getSequence());
	}
	/**
	 * Retrieves the variable PTMs (both pyros and others)
	 * @return a list of modifications
	 */
	public Vector<PTM> getPTMsList() {
		PTMTools.getPeptidePTMs(getSequence());
		// A null map from getPeptidePTMs yields a null list rather than an empty one.
		LinkedHashMap<PTM,Integer> sequencePtmsMap = PTMTools.getPeptidePTMs(getSequence());
		Vector<PTM> sequencePTMs = null;
		if(sequencePtmsMap != null) {
			sequencePTMs = new Vector<PTM>(sequencePtmsMap.keySet());
		}
		return sequencePTMs;
	}
	/**
	 * @return the count of ptms found in the sequence
	 */
	public int getPTMsCount() {
		// Not-assigned or unmodified entries return 0 without parsing mPtmsString. The same holds
		// for the counting methods below.
		return (!mIsNA && mIsMod) ? PTMTools.getPeptidePTMsCount(mPtmsString): 0;
	}
	/**
	 * @return the count of ptms found in the sequence
	 */
	public int getPTMsCount(char[] mods) {
		return (!mIsNA && mIsMod) ? PTMTools.getPeptidePTMsCount(mPtmsString, mods): 0;
	}
	/**
	 * @return the count of ptm types found in the sequence
	 */
	public int getPTMTypesCount() {
		return (!mIsNA && mIsMod) ? PTMTools.getPeptidePTMTypesCount(mPtmsString): 0;
	}
	/**
	 * @param ptm the modification to search and count
	 * @return the number of possible sites for a modification in the sequence
	 */
	public int getPTMSitesCount(PTM ptm) {
		return (!mIsNA && mIsMod) ? PTMTools.getPeptidePTMSitesCount(getSequence(true), ptm): 0;
	}
	/**
	 * @param ptm the modification to search and count
	 * @return the sites of a modification in the sequence
	 */
	public Vector<Integer> getPTMSites(PTM ptm) {
		// Returns null, not an empty list, for not-assigned or unmodified entries.
		return (!mIsNA && mIsMod) ? PTMTools.getPeptidePTMSites(getSequence(true), ptm): null;
	}
	/**
	 * @return the rank of the assignment
	 */
	public int getRank() {
		return mRank;
	}
	/**
	 * @param enzyme the digesting enzyme
	 * @return the number of (computational) missed cleavages of the enzymatic digest
	 */
	public int getMissedCleavagesCount(Enzyme enzyme) {
		// Recomputed from the bare sequence. The stored count from getMissedCleavagesCount() may
		// differ and defaults to -1.
		return enzyme.getMissedCleavagesCount(getSequence(true));
	}
	/**
	 * @return the number of missed cleavages of the enzymatic digest
	 */
	public int getMissedCleavagesCount() {
		return mMissedCleavages;
	}
	/**
	 * @return the calculated mass of the assignment
	 */
	public double getCalcMass() {
		return mCalcMass;
	}
	
	/**
	 * @return the calculated retention time of the assignment (in minutes)
	 */
	public double getCalcRt() {
		return mCalcRt;
	}
	
	/**
	 * @return the calculated retention time of the assignment in seconds
	 */
	public double getCalcRtInSec() {
		return RTTools.min2sec(mCalcRt);
	}
	
	/**
	 * @return the calculated isoelectric point of the assignment
	 */
	public double getCalcPi() {
		return mCalcPi;
	}
	
	/**
	 * @return the Mascot ion series info
	 */
	public char[] getMascotIonSeries() {
		return mMascotIonSeries;
	}

	/**
	 * Retrieves the significance stored in the Mascot ion series info
	 * @param charPosition the position (0...) of the fragment
	 * @return 0, 1 or 2 as stored for the position (0 if not available)
	 */
	public int getMascotIonSeriesSignificance(int charPosition) {
		int identity = 0;
		// An out-of-range index, a null series, or any character other than '1' or '2' gives 0.
		if(mMascotIonSeries != null && charPosition >= 0 && charPosition < mMascotIonSeries.length) {
			if(mMascotIonSeries[charPosition] == '2') {
				identity = 2;
			}
			else if(mMascotIonSeries[charPosition] == '1') {
				identity = 1;
			}
		}
		return identity;
	}
	
	/**
	 * @return the count of the ions matched
	 */
	public int getMascotIonsMatched() {
		return mMascotIonsMatched;
	}
	
	/**
	 * @return the count of the peaks used
	 */
	public int getMascotPeaksUsed1() {
		return mMascotPeaksUsed1;
	}
	
	/**
	 * @return the count of the peaks used
	 */
	public int getMascotPeaksUsed2() {
		return mMascotPeaksUsed2;
	}
	
	/**
	 * @return the count of the peaks used
	 */
	public int getMascotPeaksUsed3() {
		return mMascotPeaksUsed3;
	}
	
	/**
	 * @return the score of the assignment
	 */
	public double getScore() {
		return mScore;
	}
	
	/**
	 * @return the delta score of the assignment
	 */
	public double getScoreDelta() {
		return mScoreDelta;
	}
	
	/**
	 * @return the expectation value of the assignment
	 */
	public double getEValue() {
		return mEValue;
	}
	/**
	 * @return the FDR q-value of the assignment
	 */
	public double getQValue() {
		return mQValue;
	}
	
	/**
	 * @return the PEP value of the assignment
	 */
	public double getPEP() {
		return mPEP;
	}
	
	/**
	 * @return the number of protein hits to which the assignment can map
	 */
	public int getProteinHitsCount() {
		return mProteinHits == null ? 0 : mProteinHits.size();
	}
	
	/**
	 * @return a collection of protein hits to which the assignment can map
	 */
	public Vector<MsMsProteinHit> getProteinHits() {
		Vector<MsMsProteinHit> proteinHits = null;
		if(mProteinHits != null) {
			// Returns a new Vector, so changing it does not change this assignment's hits.
			proteinHits = new Vector<MsMsProteinHit>(mProteinHits.keySet());
		}
		return proteinHits;
	}
	
	/**
	 * @return an iterator with all the protein hits to which the assignment can map
	 */
	public Iterator<MsMsProteinHit> getProteinHitsIterator() {
		Iterator<MsMsProteinHit> proteinHitsIterator = null;
		if(mProteinHits != null) {
			proteinHitsIterator = mProteinHits.keySet().iterator();
		}
		return proteinHitsIterator;
	}
	
	/**
	 * @param msmsProteinHit the MsMsProteinHit object containing the proteins
	 * @return a collection of protein hit positions to which the assignment can map
	 */
	public Vector<AminoAcidSequencePosition> getPositions(MsMsProteinHit msmsProteinHit) {
		// Returns the live Vector, or null for an unknown hit. Changes to it change this
		// assignment.
		return mProteinHits.get(msmsProteinHit);
	}
	
	/**
	 * @return the number of positions in each protein hit to which the assignment can map
	 */
	public int getPositionsCount(MsMsProteinHit msmsProteinHit) {
		Vector<AminoAcidSequencePosition> positions = getPositions(msmsProteinHit);
		return positions == null ? 0 : positions.size();
	}
	
	/**
	 * @return the total number of positions of the assignment
	 */
	public int getPositionsCount() {
		int positionsCount = 0;
		for (Vector<AminoAcidSequencePosition> positions : mProteinHits.values()) {
			// Null position lists count as 0.
			positionsCount += positions == null ? 0 : positions.size();
		}
		return positionsCount;
	}
	
	/**
	 * @return a list of positions per protein hit
	 */
	public LinkedHashMap<MsMsProteinHit, Vector<AminoAcidSequencePosition>> getPositionsMap() {
		// The live map is returned, so changes to it change this assignment directly.
		return mProteinHits;
	}
	
	/**
	 * @return an iterator with all the positions per protein hit to which the assignment can map
	 */
	public Iterator<Entry<MsMsProteinHit, Vector<AminoAcidSequencePosition>>> getPositionsIterator() {
		Iterator<Entry<MsMsProteinHit, Vector<AminoAcidSequencePosition>>> positionsIterator = null;
		if(mProteinHits != null) {
			positionsIterator = mProteinHits.entrySet().iterator();
		}
		return positionsIterator;
	}
	
	/**
	 * Copies the content (excluding protein hits) of the specified assignment in this assignment
	 * @param msmsAssignment the assignment which to be copied or its content added
	 */
	public void copyValues(MsMsAssignment msmsAssignment) {
		// Protein hits, sequence, PTM string and rank are not copied here.
		mMissedCleavages = msmsAssignment.mMissedCleavages;
		mIsErrorTolerant = msmsAssignment.mIsErrorTolerant;
		mIsNA = msmsAssignment.mIsNA;
		mIsMod = msmsAssignment.mIsMod;
		mIsDecoy = msmsAssignment.mIsDecoy;
		// The reference is copied, so both assignments share one array.
		mMascotIonSeries = msmsAssignment.mMascotIonSeries;
		mMascotPeaksUsed1 = msmsAssignment.mMascotPeaksUsed1;
		mMascotPeaksUsed2 = msmsAssignment.mMascotPeaksUsed2;
		mMascotPeaksUsed3 = msmsAssignment.mMascotPeaksUsed3;
		mMascotIonsMatched = msmsAssignment.mMascotIonsMatched;
		mCalcMass = msmsAssignment.mCalcMass;
		mCalcPi = msmsAssignment.mCalcPi;
		mCalcRt = msmsAssignment.mCalcRt;
		mScore = msmsAssignment.mScore;
		mEValue = msmsAssignment.mEValue;
		mScoreDelta = msmsAssignment.mScoreDelta;
		mQValue = msmsAssignment.mQValue;
		mPEP = msmsAssignment.mPEP;
	}
	
	/**
	 * @param sequence the peptide sequence in string format (e.g. PEPTIDEK)
	 */
	public void setSequence(String sequence) {
		if(sequence != null) {
			mSequence = new String(sequence);
			// Matches names built by getNotAssignedName. This test must come before the '+' test
			// because those names contain " +charge" and must not count as modified.
			if(mSequence.startsWith("Not ass")) {
				mIsNA = true;
			}
			else if(mSequence.indexOf("+") != -1) {
				// The flags are only ever raised. Setting a new sequence never clears an earlier
				// not-assigned or modified flag.
				mIsMod = true;
			}

		}
	}
	
	/**
	 * @param ptmsString the modifications of the assignment
	 */
	public void setPTMsString(String ptmsString) {
		if(ptmsString != null) {
			// A null argument keeps the previous PTM string, which is "" for a new object.
			mPtmsString = new String(ptmsString);
		}
	}
	
	/**
	 * @param isErrorTolerant the mIsErrorTolerant to set
	 */
	public void setErrorTolerant(boolean isErrorTolerant) {
		mIsErrorTolerant = isErrorTolerant;
	}
	
	/**
	 * @param rank the rank to set
	 */
	public void setRank(int rank) {
		mRank = rank;
	}

	/**
	 * @param calcMass the calculated mass of the assignment
	 */
	public void setCalcMass(double calcMass) {
		mCalcMass = calcMass;
	}
	
	/**
	 * @param calcRt (min) the calculated retention time of the assignment
	 */
	public void setCalcRt(double calcRt) {
		mCalcRt = calcRt;
	}
	/**
	 * @param calcRtInSec (sec) the calculated retention time of the assignment in seconds
	 */
	public void setCalcRtInSec(double calcRtInSec) {
		// Stored internally in minutes. The getters return minutes, or seconds through
		// getCalcRtInSec.
		mCalcRt = RTTools.sec2min(calcRtInSec);
	}
	
	/**
	 * @param calcPi the calculated isoelectric point of the assignment
	 */
	public void setCalcPi(double calcPi) {
		mCalcPi = calcPi;
	}

	/**
	 * @param missedCleavages the number of missed cleavages of the enzymatic digest
	 */
	public void setMissedCleavagesCount(int missedCleavages) {
		mMissedCleavages = missedCleavages;
	}
	
	/**
	 * @param ionSeries the Mascot ion series info
	 */
	public void setMascotIonSeries(char[] ionSeries) {
		mMascotIonSeries = ionSeries;
	}
	
	/**
	 * @param ionsMatched the count of the ions matched
	 */
	public void setMascotIonsMatched(int ionsMatched) {
		mMascotIonsMatched = ionsMatched;
	}
	
	/**
	 * @param peaksUsed the count of the peaks used (level 1)
	 */
	public void setMascotPeaksUsed1(int peaksUsed) {
		mMascotPeaksUsed1 = peaksUsed;
	}
	
	/**
	 * @param peaksUsed the count of the peaks used (level 2)
	 */
	public void setMascotPeaksUsed2(int peaksUsed) {
		mMascotPeaksUsed2 = peaksUsed;
	}
	
	/**
	 * @param peaksUsed the count of the peaks used (level 3)
	 */
	public void setMascotPeaksUsed3(int peaksUsed) {
		mMascotPeaksUsed3 = peaksUsed;
	}
	
	/**
	 * @param score the score of the assignment
	 */
	public void setScore(double score) {
		mScore = score;
	}
	
	/**
	 * @param scoreDelta the delta score of the assignment
	 */
	public void setScoreDelta(double scoreDelta) {
		mScoreDelta = scoreDelta;
	}
	
	/**
	 * @param eValue the e-value score of the assignment
	 */
	public void setEValue(double eValue) {
		mEValue = eValue;
	}
	
	/**
	 * @param qValue the FDR q-value of the assignment
	 */
	public void setQValue(double qValue) {
		mQValue = qValue;
	}
	
	/**
	 * @param pep the PEP of the assignment
	 */
	public void setPEP(double pep) {
		mPEP = pep;
	}
	
	/**
	 * @param proteinHits a list of protein hit positions per protein hit to set
	 */
	private void setProteinHits(LinkedHashMap<MsMsProteinHit,Vector<AminoAcidSequencePosition>> proteinHits) {
		MsMsProteinHit msmsProteinHit = null;
		Vector<AminoAcidSequencePosition> positions = null;
		if(proteinHits == null) {
			mProteinHits = new LinkedHashMap<MsMsProteinHit, Vector<AminoAcidSequencePosition>>();
		}
		else {
			// A null source yields an empty map. Otherwise each hit gets its own copy of the
			// position Vector.
			mProteinHits = new LinkedHashMap<MsMsProteinHit, Vector<AminoAcidSequencePosition>>(proteinHits.size());
		    for (Entry<MsMsProteinHit, Vector<AminoAcidSequencePosition>> mapEntry : proteinHits.entrySet()) {
		    	msmsProteinHit = mapEntry.getKey();
		    	positions = mapEntry.getValue();
		    	mProteinHits.put(msmsProteinHit, new Vector<AminoAcidSequencePosition>(positions));
			}
		}
	}
	
	/**
	 * @param proteinHit the protein hit to add
	 * @param positions a list of positions to add
	 */
	public void setProteinHit(MsMsProteinHit proteinHit, Vector<AminoAcidSequencePosition> positions) {
		// Replaces any existing positions for this hit with the caller's Vector, which is stored
		// as given.
		mProteinHits.put(proteinHit, positions);
	}
	
	/**
	 * @param proteinHit the protein hit to add
	 * @param position the position to add
	 */
	public void addProteinHit(MsMsProteinHit proteinHit, AminoAcidSequencePosition position) {
		Vector<AminoAcidSequencePosition> positions = null;
		if((positions = mProteinHits.get(proteinHit)) != null) {
			// Positions already present, judged by equals, are skipped, so repeated adds keep one
			// entry.
			if(!positions.contains(position)) {
				positions.add(position);
			}
		}
		else {
			// A new hit gets a fresh Vector, so the caller's position object is the only thing
			// shared.
			positions = new Vector<AminoAcidSequencePosition>();
			positions.add(position);
			mProteinHits.put(proteinHit, positions);
		}
	}
	
	/**
	 * @param proteinHit the protein hit to add
	 * @param positions a list of positions to add
	 */
	public void addProteinHit(MsMsProteinHit proteinHit, Vector<AminoAcidSequencePosition> positions) {
		Vector<AminoAcidSequencePosition> currentPositions = null;
		if((currentPositions = mProteinHits.get(proteinHit)) != null) {
			// Merges into the existing Vector and skips positions already present.
			for (AminoAcidSequencePosition position : positions) {
				if(!currentPositions.contains(position)) {
					currentPositions.add(position);
				}
			}
		}
		else {
			// For a new hit the caller's Vector itself is stored, not copied. Later additions also
			// change the caller's Vector, and duplicates within it are kept.
			mProteinHits.put(proteinHit, positions);
		}
	}
	
	/**
	 * @param proteinHit the protein hit, its position is attached to
	 * @param terms the terminal part of the sequence (e.g. K for K.SEQUENCE.R
	 * @param position a list of positions to add
	 */
	public void addProteinHit(MsMsProteinHit proteinHit, char[] terms, int[] position) {
		addProteinHit(proteinHit, new AminoAcidSequencePosition(terms, position));
	}
	
	/**
	 * @param proteinHitsPositionsMap the map of protein hit positions to add
	 */
	public void addProteinHits(LinkedHashMap<MsMsProteinHit,Vector<AminoAcidSequencePosition>> proteinHitsPositionsMap) {
		MsMsProteinHit msmsProteinHit = null;
		Vector<AminoAcidSequencePosition> positions = null;
		if(proteinHitsPositionsMap != null) {
			for (Entry<MsMsProteinHit, Vector<AminoAcidSequencePosition>> mapEntry : proteinHitsPositionsMap.entrySet()) {
		    	msmsProteinHit = mapEntry.getKey();
		    	positions = mapEntry.getValue();
		    	// Adds each position one at a time, so duplicates are skipped and new hits get
		    	// their own Vectors.
		    	for (int i = 0; i < positions.size(); i++) {
			    	addProteinHit(msmsProteinHit, positions.get(i));
				}
			}
		}
	}
	
	/**
	 * @param proteinHit the protein hit to remove
	 */
	public void removeProteinHit(MsMsProteinHit proteinHit) {
		mProteinHits.remove(proteinHit);
	}

	/**
	 * Sets the decoy status of this assignment
	 * @param decoyStatus (0: target; 1: decoy; -1: mixed target/decoy; 3: decoy (pseudo-decoy); 4: target (pseudo-decoy); -2: NA decoy, no info; -200: not set yet)
	 */
	public void setDecoy(int decoyStatus) {
		// Not-assigned entries always become -2, whatever status is passed.
		if(isNA()) {
			mIsDecoy = -2;
		}
		else {
			// Pseudo-decoy states 3 and 4 are kept once set. For example, with status 3 a later
			// setDecoy(0) leaves 3, and isDecoy() still returns 1.
			if(mIsDecoy != 3 && mIsDecoy != 4) {
				mIsDecoy = decoyStatus;
			}
		}
	}
	
	/**
	 * Sets the decoy status of this assignment
	 * @param decoyProtPrefices the pseudo-decoy prefices
	 */
	public void setDecoy(String[] decoyProtPrefices) {
		if(isNA()) {
			mIsDecoy = -2;
		}
		else {
			if(mIsDecoy != 3 && mIsDecoy != 4) {
				// The result depends on the protein hits, so add them before calling this.
				mIsDecoy = FdrTools.checkDecoyProteins(getProteinHits(), decoyProtPrefices);
			}
		}
	}
	
	/**
	 * Creates a "not assigned" assignment object
	 * @param msmsQuery the msms query to assign
	 * @param decoyProteinHit the decoy protein hit  
	 * @return the new "not assigned" assignment
	 */
	public static MsMsAssignment createNotAssigned(MsMsQuery msmsQuery, MsMsProteinHit decoyProteinHit) {
		// The generated name starts with "Not ass", so the constructor marks the entry as not
		// assigned before any of the setters below run.
		MsMsAssignment notAssigned = new MsMsAssignment(getNotAssignedName(msmsQuery.getMz(), msmsQuery.getCharge(), msmsQuery.getRt()), "");
		notAssigned.setScore(DbEngineScoring.NA);
		notAssigned.setScoreDelta(DbEngineScoring.NA);
		notAssigned.setEValue(DbEngineScoring.NA);
		notAssigned.setQValue(DbEngineScoring.NA);
		notAssigned.setPEP(DbEngineScoring.NA);
		notAssigned.setCalcMass(msmsQuery.getMass());
		// Because the entry is already not assigned, -2 is stored whatever value is passed.
		notAssigned.setDecoy(-2);
		// The decoy hit is stored with a single null position.
		notAssigned.addProteinHit(decoyProteinHit, (AminoAcidSequencePosition) null);
		return notAssigned;
	}

	/**
	 * @param mz the mass over charge value of the assignment
	 * @param charge the charge of the assignment
	 * @param rt the rt of the assignment
	 * @return the name for a non assigned assignment
	 */
	public static String getNotAssignedName(double mz, byte charge, double rt) {
    	StringBuffer naName = null;
    	// The prefix must keep starting with "Not ass" for setSequence to recognise these entries.
    	// The result looks like "Not assigned: <mz> +2" for charge 2.
    	naName = new StringBuffer("Not assigned: ");
    	naName.append(MathFun.toPrecision(mz, 5));
		naName.append(" +");
		naName.append(charge);
		return naName.toString();
	}
	
	public String toString() {
		// Shows terminals, with null passed as the separator characters.
		return getSequenceText(true, null);
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		// Uses only the PTM string and the sequence, matching equals. Scores and hits do not
		// affect hashing.
		int result = 1;
		result = prime * result + ((mPtmsString == null) ? 0 : mPtmsString.hashCode());
		result = prime * result + ((mSequence == null) ? 0 : mSequence.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		// Equality uses the sequence and PTM string only. Two entries with different scores, ranks
		// or hits can still be equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MsMsAssignment other = (MsMsAssignment) obj;
		if (mPtmsString == null) {
			if (other.mPtmsString != null)
				return false;
		} else if (!mPtmsString.equals(other.mPtmsString))
			return false;
		if (mSequence == null) {
			if (other.mSequence != null)
				return false;
		} else if (!mSequence.equals(other.mSequence))
			return false;
		return true;
	}

	/**
	 * Sorts by descending score, so the highest score comes first. Equal scores, or any NaN score,
	 * compare as 0 even when the sequences differ.
	 */
	@Override
	public int compareTo(MsMsAssignment msmsAssignment) {
		int comparison = 0;
		double thisScore = getScore();
		double argScore = msmsAssignment.getScore();
		if (thisScore < argScore) {
			comparison = 1;
		}
		else if (thisScore > argScore) {
			comparison = -1;
		}
		return comparison;
	}
}
