package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.rt.RTTools;

/**
 * 
 * Contains the results for a specific peptide from a MS/MS search.
 * 
 * Multiple queries/spectra can be related to the same peptide through query-assignment hits.
 * 
 * The observed RT can be estimated as the RT of the query with the highest score, as the RT of
 * the query with the highest intensity or as the median of all query RTs.
 * 
 */
public final class MsMsPeptideHit implements Comparable<MsMsPeptideHit>,
		Serializable {

	private static final long serialVersionUID = 1342561703105005301L;

	/**
	 * Use the RT of the query with the highest score.
	 */
	public static final int RT_MAX_SCORE = 0;

	/**
	 * Use the RT of the query with the highest parent ion intensity.
	 */
	public static final int RT_MAX_INTENSITY = 1;

	/**
	 * Use the median of the RTs of all spectra.
	 */
	public static final int RT_MEDIAN = 2;
	
	// Search results for this peptide:
	private String mSequence = null;
	private String mPtmsString = "";
	private boolean mIsNA = false;
	private double mCalcMass = 0.0;
	/**
	 * pI and RT stay -1 until set. The RT is kept in minutes; the seconds accessors convert.
	 */
	private double mCalcPi = -1;
	private double mCalcRt = -1;
	private Vector<MsMsQuery> mQueries = null;
	private LinkedHashMap<String, MsMsProteinHit> mProteins = null;
	
	// iTRAQ results:
	public double[] mITraqRatio = null; // per tag
	
	private boolean mIsErrorTolerant = false;
	
	/**
	 * Default constructor.
	 */
	public MsMsPeptideHit() {
		this.mIsNA = checkNA();
		this.mQueries = new Vector<MsMsQuery>();
		this.mProteins = new LinkedHashMap<String, MsMsProteinHit>();
	}
	
	/**
	 * Constructor.
	 * @param sequence Full sequence, including PTMs.
	 * @param map PTM symbols map.
	 */
	public MsMsPeptideHit(AminoAcidSequence sequence, PTMSymbolsMap map) {
		
		this(sequence.toString(0, map), sequence.getPTMsString(map));
		
	}
	
	/**
	 * Constructor.
	 * @param sequence Full sequence, including PTMs.
	 * @param ptmsString PTMs string.
	 */
	public MsMsPeptideHit(String sequence, String ptmsString) {
		
		this.mSequence = new String(sequence);
		// A null ptmsString leaves the default "".
		setPTMsString(ptmsString);
		this.mIsNA = checkNA();
		this.mQueries = new Vector<MsMsQuery>();
		this.mProteins = new LinkedHashMap<String, MsMsProteinHit>();
		
	}
	
	/**
	 * Constructor.
	 * @param sequence Full sequence, including PTMs.
	 */
	public MsMsPeptideHit(String sequence) {
		
		this(sequence, null);
		
	}
	
	/**
	 * Copy constructor.
	 * @param hit Hit to copy.
	 * @param clearLinks If true, the list of queries and proteins are reset and are not copied.
	 */
	public MsMsPeptideHit(MsMsPeptideHit hit, boolean clearLinks) {
		
		this.mSequence = new String(hit.mSequence);
		setPTMsString(hit.mPtmsString);
		this.mIsNA = checkNA();
		this.mCalcMass = hit.mCalcMass;
		this.mCalcPi = hit.mCalcPi;
		this.mCalcRt = hit.mCalcRt;
		this.mIsErrorTolerant = hit.mIsErrorTolerant;
		// The iTRAQ ratios are copied element by element. A null source leaves the copy's array
		// null.
		setITraq(hit.mITraqRatio);
		
		if (clearLinks) {
			
			this.mQueries = new Vector<MsMsQuery>();
			this.mProteins = new LinkedHashMap<String, MsMsProteinHit>();
			
		} else {
			
			// Copies the collections but shares the query and protein objects. Adding or removing
			// on the copy leaves the original's lists unchanged.
			setQueries(hit.mQueries);
			setProteins(hit.mProteins);
			
		}
		
	}
	
	/**
	 * Copy constructor.
	 * @param hit Hit to copy.
	 */
	public MsMsPeptideHit(MsMsPeptideHit hit) {
		
		this(hit, false);
		
	}
	
	/**
	 * Constructor.
	 * @param assignment Initial assignment.
	 */
	public MsMsPeptideHit(MsMsAssignment assignment) {
		
		// The calculated values from the assignment overwrite the defaults set by the delegated
		// constructor.
		this(assignment.getSequence(), assignment.getPTMsString());
		this.mIsErrorTolerant = assignment.isErrorTolerant();
		this.mCalcMass = assignment.getCalcMass();
		this.mCalcRt = assignment.getCalcRt();
		this.mCalcPi = assignment.getCalcPi();
		
	}
	
	public void setSequence(String sequence) {
		
		if (sequence != null) {
			
			this.mSequence = new String(sequence);
			this.mIsNA = checkNA();
			
		}
		
	}
	
	public void setPTMsString(String ptmsString) {
		
		if (ptmsString != null) {
			
			this.mPtmsString = new String(ptmsString);
			
		}
		
	}
	
	public void setErrorTolerant(boolean flag) {
		
		this.mIsErrorTolerant = flag;
		
	}
	
	public void setCalcMass(double mass) {
		
		this.mCalcMass = mass;
		
	}
	
	public void setCalcRt(double rt) { 
		
		this.mCalcRt = rt;
		
	}
	
	public void setCalcRtInSec(double rt) {
		
		// The input is in seconds and is stored in minutes.
		this.mCalcRt = RTTools.sec2min(rt);
		
	}
	
	public void setCalcPi(double pi) {
		
		this.mCalcPi = pi;
		
	}
	
	public void setITraq(double[] iTraqRatio) {
		
		if (iTraqRatio != null) {
			
			this.mITraqRatio = new double[iTraqRatio.length];
			
			for (int i = 0; i < iTraqRatio.length; i++) {
				
				this.mITraqRatio[i] = iTraqRatio[i];
				
			}
			
		}
		
	}
	
	/**
	 * Sets the specified queries, replacing any existing ones.
	 * @param queries Queries to set.
	 */
	public void setQueries(Vector<MsMsQuery> queries) {
		
		this.mQueries = queries == null ? new Vector<MsMsQuery>() : new Vector<MsMsQuery>(queries);
		
	}
	
	/**
	 * Adds the specified query (if not null).
	 * @param query Query to add.
	 */
	public void addQuery(MsMsQuery query) {
		
		if (query != null) {
			
			if (this.mQueries == null) {
			
				this.mQueries = new Vector<MsMsQuery>();
				
			}
			
			int insertPosition = 0; // descending order of scores
			
			// The strict < keeps queries in descending score order and places a new query after
			// existing ones with an equal score. Index 0 is then the best query, which
			// RT_MAX_SCORE and compareTo rely on. setQueries keeps whatever order it is given.
			for (insertPosition = 0; insertPosition < this.mQueries.size(); insertPosition++) {
				
				if (this.mQueries.get(insertPosition).getScore() < query.getScore()) {
					
					break;	
					
				}
				
			}
			
			this.mQueries.add(insertPosition, query);
			
		}
		
	}
	
	/**
	 * Removes the query in the specified index.
	 * @param index Index of query to remove.
	 */
	public void removeQuery(int index) {
		
		if (index >= 0 && index < this.mQueries.size()) {
			
			this.mQueries.remove(index);
			
		}
		
	}
	
	/**
	 * If present, removes the specified query.
	 * @param query Query to remove.
	 */
	public void removeQuery(MsMsQuery query) {
		
		int queryIndex = -1;
		
		// indexOf matches by equals, and only the first matching query is removed.
		if ((queryIndex = getQueryIndex(query)) != -1) {
			
			this.mQueries.remove(queryIndex);
			
		}
		
	}
	
	/**
	 * If present, removes all the specified queries.
	 * @param queries Queries to remove.
	 */
	public void removeQueries(Vector<MsMsQuery> queries) {
		
		for (int i = 0; i < queries.size(); i++) {
			
			removeQuery(queries.get(i));
			
		}
		
	}
	
	/**
	 * Sets the specified proteins, overwriting any existing.
	 * @param proteins Protein entries of candidates.
	 */
	public void setProteins(LinkedHashMap<String, MsMsProteinHit> proteins) {
		
		this.mProteins = proteins != null ? new LinkedHashMap<String, MsMsProteinHit>(proteins) : new LinkedHashMap<String, MsMsProteinHit>();
		
	}
	
	/**
	 * Adds the specified protein meta-data (if not null).
	 * @param protein Protein entry of candidate.
	 */
	public void addProtein(MsMsProteinHit protein) {
		
		if (protein != null) {
			
			if (this.mProteins == null) {
				
				this.mProteins = new LinkedHashMap<String, MsMsProteinHit>();
				
			}
			
			// Keyed by protein id. Re-adding an id replaces the stored hit but keeps its original
			// position in iteration order.
			this.mProteins.put(protein.getId(), protein);
			
		}
		
	}
	
	/**
	 * Removes the specified protein.
	 * @param protein Protein entry to remove.
	 */
	public void removeProtein(MsMsProteinHit protein) {
		
		if (protein != null) {
			
			this.mProteins.remove(protein.getId());
			
		}
		
	}
	
	public String getSequence() {
		
		return this.mSequence;
		
	}
	
	public String getSequence(boolean excludePTMs) {
		
		String sequence = "";
		
		int openPTMpos = -1;
		
		if (!excludePTMs || this.mIsNA) {
			
			sequence = this.mSequence;
			
		} else {
			
			// Sequences have the form "ABC +X". Everything from the first " +" is treated as PTM
			// text, so "ABC +X" gives "ABC". Unassigned hits are returned whole, which may be
			// null.
			if ((openPTMpos = this.mSequence.indexOf(" +")) != -1) { 
				
				sequence = this.mSequence.substring(0, openPTMpos);
				
			} else {
				
				sequence = this.mSequence;
				
			}
			
		}
		
		return sequence;
		
	}
	
	public String getSequencePTMs() {
		
		String modifications = "";
		int openPTMpos = -1;
		
		if (this.mSequence != null) {
			
			openPTMpos = this.mSequence.indexOf(" +");
			
			if (openPTMpos != -1) {
				
				// The +2 skips the space and the plus sign, so "ABC +X" gives "X". An unmodified
				// or null sequence gives "".
				modifications = this.mSequence.substring(openPTMpos + 2);
				
			}
			
		}
		
		return modifications;
		
	}
	
	public String getPTMsString() {
		
		return this.mPtmsString;
		
	}
	
	public int getSequenceLength() {
		
		int length = 0;
		
		if (!this.mIsNA) {
			
			length = AminoAcidSequenceTools.getSequenceLength(this.mSequence);
			
		}
		
		return length;
		
	}
	
	public String getSequenceHTML(char[] siteSymbols, boolean mainFlags, boolean termFlags, boolean termFlagsForAll, String mainColour, String termColour, PTMSymbolsMap symbolsMap) {
		
		return (AminoAcidSequenceTools.sequence2HTML(this.mSequence, this.mPtmsString, siteSymbols, mainFlags, termFlags, termFlagsForAll, mainColour, termColour, symbolsMap));
		
	}
	
	public String getSequenceText(boolean protectPtms, char[] siteSymbols) {
		
		return (AminoAcidSequenceTools.sequence2text(this.mSequence, this.mPtmsString, protectPtms, siteSymbols));
		
	}
	
	/**
	 * Return the unique sequence key of the peptide (e.g. to be used in map objects).
	 * @return Sequence key.
	 */
	public String getSequenceKey() {
		
		return (AminoAcidSequenceTools.sequence2key(this.mSequence, this.mPtmsString));
		
	}
	
	/**
	 * Return the unique sequence key of the peptide (e.g. to be used in map objects).
	 * @param excludePTMs If true, the sequence without PTMs is used as the key.
	 * @return Sequence key.
	 */
	public String getSequenceKey(boolean excludePTMs) {
		
		if (excludePTMs) {
			
			// With PTMs excluded, the key is the plain sequence rather than the output of
			// sequence2key.
			return getSequence(true);
			
		}
		
		return (AminoAcidSequenceTools.sequence2key(this.mSequence, this.mPtmsString));
		
	}
	
	public boolean isNA() {
		
		return this.mIsNA;
		
	}
	
	private boolean checkNA() {
		
		// A null sequence also counts as not assigned, so NA hits report a length of 0, no PTMs
		// and no amino acid counts.
		return (this.mSequence == null || this.mSequence.startsWith("Not ass"));
		
	}
	
	public boolean isErrorTolerant() {
		
		return this.mIsErrorTolerant;
		
	}
	
	public double getCalcMass() {
		
		return this.mCalcMass;
		
	}
	
	public double getCalcPi() {
		
		return this.mCalcPi;
		
	}
	
	public double getCalcRt() {
		
		return this.mCalcRt;
		
	}
	
	public double getCalcRtInSec() {
		
		return RTTools.min2sec(mCalcRt);
		
	}
	
	public double getRtInSec(int rtEstimationMethod) {
		
		double observedRt = -1.0;
		
		double[] queryRt = null;
		double[] queryInt = null;
		int bestQueryIndex = -1;
		
		// Every method returns -1 when there are no queries, and an unknown method always returns
		// -1.
		switch (rtEstimationMethod) {
		
		case RT_MAX_SCORE: {
			
			if (getQuery(0) != null) {
				
				observedRt = getQuery(0).getRtInSec();
				
			}
			
			break;
			
		}
		case RT_MAX_INTENSITY:	{
		
			if ((queryInt = getQueriesInt()) != null) {
				
				// When intensities tie, which query wins is decided by MathFun.argmax.
				bestQueryIndex = MathFun.argmax(queryInt);
				observedRt = getQuery(bestQueryIndex).getRtInSec();
				
			}
			
			break;
			
		}
		case RT_MEDIAN: {
		
			if ((queryRt = getQueriesRt()) != null) {
				
				observedRt = MathFun.median(queryRt, false);
				
			}
			
			break;
			
		}
		default:
			break;
		
		}
		
		return observedRt;
		
	}
	
	public double getRtInSec() {
		
		return getRtInSec(RT_MAX_INTENSITY);
		
	}
	
	public double getRt(int rtEstimationMethod) {
		
		return RTTools.sec2min(getRtInSec(rtEstimationMethod));
		
	}
	
	public double getRt() {
		
		return RTTools.sec2min(getRtInSec());
		
	}
	
	private double[] getQueriesRt() {
		
		double[] queryRt = null;
		
		if (this.mQueries.size() > 0) {
			
			queryRt = new double[this.mQueries.size()];
			
			for (int i = 0; i < queryRt.length; i++) {
				
				queryRt[i] = getQuery(i).getRtInSec();
				
			}
			
		}
		
		return queryRt;
		
	}
	
	private double[] getQueriesInt() {
		
		double[] queryInt = null;
		
		if (this.mQueries.size() > 0) {
			
			queryInt = new double[this.mQueries.size()];
			
			for (int i = 0; i < queryInt.length; i++) {
				
				queryInt[i] = getQuery(i).getPrecursorIntensity();
				
			}
			
		}
		
		return queryInt;
		
	}
	
	public double[] getITraq() {
		
		return this.mITraqRatio;
		
	}
	
	public boolean isModified() {
		
		// This tests the " +" suffix of the sequence, not mPtmsString. The PTM counts below
		// require both it and a non-NA hit.
		return (!isNA() && mSequence.indexOf(" +") != -1);
		
	}
	
	public boolean isModified(char[] ptmCharacters) {
		
		return (PTMTools.isPeptideModified(this.mPtmsString, ptmCharacters));
		
	}
	
	public boolean isModified(PTM[] ptms) {
		
		return (PTMTools.isPeptideModified(this.mSequence, ptms));
		
	}
	
	public boolean isModified(PTM ptm) {
		
		return (PTMTools.isPeptideModified(this.mSequence, ptm));
		
	}
	
	public LinkedHashMap<PTM, Integer> getPTMs() {
		
		return PTMTools.getPeptidePTMs(getSequence());
		
	}
	
	public int getPTMsCount() {
		
		int ptmsCount = 0;
		
		if (!this.mIsNA && isModified()) {
			
			ptmsCount = PTMTools.getPeptidePTMsCount(this.mPtmsString);
			
		}
		
		return (ptmsCount);
		
	}
	
	public int getPTMsCount(char[] ptmsCharacters) {
		
		int ptmsCount = 0;
		
		if (!this.mIsNA && isModified()) {
			
			ptmsCount = PTMTools.getPeptidePTMsCount(this.mPtmsString, ptmsCharacters);
			
		}
		
		return (ptmsCount);
		
	}
	
	public int getPTMTypesCount() {
		
		int ptmTypesCount = 0;
		
		if (!this.mIsNA && isModified()) {
			
			ptmTypesCount = PTMTools.getPeptidePTMTypesCount(this.mPtmsString);
			
		}
		
		return (ptmTypesCount);
		
	}
	
	public int getPTMSitesCount(PTM ptm) {
		
		int ptmSitesCount = 0;
		
		if (!this.mIsNA && isModified()) {
			
			// Sites are counted on the sequence without its PTM suffix.
			ptmSitesCount = PTMTools.getPeptidePTMSitesCount(getSequence(true), ptm);
			
		}
		
		return (ptmSitesCount);
		
	}
	
	public boolean isSpecific(Enzyme enzyme, String eSequenceTerms, boolean ignorePTM) {
		
		return (isCTermSpecific(enzyme, eSequenceTerms, ignorePTM) && isNTermSpecific(enzyme, eSequenceTerms, ignorePTM));
		
	}
	
	public boolean isSpecific(Enzyme enzyme, String eSequenceTerms) {
		
		return (isCTermSpecific(enzyme, eSequenceTerms, false) && isNTermSpecific(enzyme, eSequenceTerms, false));
		
	}
	
	public boolean isNTermSpecific(Enzyme enzyme, String eSequenceTerms, boolean ignorePTM) {
		
		boolean isSpecific = false;
		
		MsMsAssignment assignment = null;
		MsMsProteinHit proteinHit = null;
		String sequence = null;
		char[] terms = null;
		int[] peptideCoordinates = {0,0};
		
		sequence = getSequence(true);
		
		// Specificity is judged by a throwaway assignment linked to a placeholder protein "ID", so
		// the check can reuse MsMsAssignment's rules. The peptide is stripped of PTMs before its
		// termini are looked up in eSequenceTerms.
		if ((terms = AminoAcidSequenceTools.getPeptideTerms(sequence, eSequenceTerms)) != null) {
			
			// indexOf gives the peptide's start in eSequenceTerms, or -1 if the unmodified
			// sequence does not occur there.
			peptideCoordinates[0] = eSequenceTerms.indexOf(sequence);
			
			assignment = new MsMsAssignment(sequence, "");
			proteinHit = new MsMsProteinHit("ID");
			
			assignment.addProteinHit(proteinHit, terms, peptideCoordinates);
			
			isSpecific = assignment.isNTermSpecific(proteinHit, enzyme, ignorePTM);
			
		}
					
		
		return isSpecific;
		
	}
	
	public boolean isNTermSpecific(Enzyme enzyme, String eSequenceTerms) {
		
		return isNTermSpecific(enzyme, eSequenceTerms, false);
		
	}
	
	public boolean isCTermSpecific(Enzyme enzyme, String eSequenceTerms, boolean ignorePTM) {
		
		boolean isSpecific = false;
		
		MsMsAssignment assignment = null;
		MsMsProteinHit proteinHit = null;
		String sequence = null;
		char[] terms = null;
		
		sequence = getSequence(true);
		
		if ((terms = AminoAcidSequenceTools.getPeptideTerms(sequence, eSequenceTerms)) != null) {
			
			assignment = new MsMsAssignment(sequence, "");
			proteinHit = new MsMsProteinHit("ID");
			
			assignment.addProteinHit(proteinHit, terms, new int[]{0, 0});
			
			isSpecific = assignment.isCTermSpecific(proteinHit, enzyme, ignorePTM);
			
		}
					
		
		return isSpecific;
		
	}
	
	public boolean isCTermSpecific(Enzyme enzyme, String eSequenceTerms) {
		
		return isCTermSpecific(enzyme, eSequenceTerms, false);
		
	}
	
	/**
	 * Returns the number of missed cleavages as estimated using the specified Enzyme.
	 * @param enzyme Enzyme to estimate missed cleavages for.
	 * @return Number of missed cleavages.
	 */
	public int getMissedCleavagesCount(Enzyme enzyme) {
		
		return enzyme.getMissedCleavagesCount(getSequence(true));
		
	}
	
	public boolean isSignificant(int measureIndex, double measureThreshold) {
		
		boolean isSignificant = false;
		MsMsQuery query = null;
		
		for (int i = 0; i < getQueriesCount(); i++) {
			
			query = getQuery(i);
			
			// One significant query is enough to make the whole peptide significant.
			if (query.isSignificant(measureIndex, measureThreshold)) {
				
				isSignificant = true;
				break;
				
			}
			
		}
		
		return (isSignificant);
		
	}
	
	public boolean isSignificant() {
		
		return (isSignificant(3, 0.0));
		
	}
	
	public int getAminoAcidCount(char aminoAcid) {
		
		int count = 0;
		
		if (!this.mIsNA) {
			
			count =  AminoAcidSequenceTools.getAminoAcidCount(getSequence(true), aminoAcid);
			
		}
		
		return count;
		
	}
	
	public double getPEP() {
		
		double pep = -1;
		
		// Only the first query's PEP is tested for > 0. The result is then the product over all
		// queries, e.g. 0.1 and 0.2 give 0.02. The value is -1 when there are no queries or the
		// first PEP is not positive.
		if (this.mQueries.size() > 0 && this.mQueries.get(0).getPEP() > 0) {
			
			pep = 1;
			
			for (int i = 0; i < this.mQueries.size(); i++) {
				
				pep *= this.mQueries.get(i).getPEP();
				
			}
			
		}
		
		return pep;
		
	}
	
	/**
	 * Returns 0 if the specified iTRAQ tag is not significantly up-regulated,
	 * 1 if it is up-regulated and -1 when down-regulated.
	 * @param iTraqTagIndex Index of iTRAQ tag to test.
	 * @param foldChangeTreshold Fold change threshold for considering a tag as up/down regulated.
	 * @return Up-regulation score for specified iTRAQ tag (1 = up, -1 = down, 0 = not reported/changed).
	 */
	public int isITraqUpRegulated(int iTraqTagIndex, float foldChangeTreshold) {
		
		int upregulation = 0;
		
		if (this.mITraqRatio != null && iTraqTagIndex >= 0 && iTraqTagIndex < this.mITraqRatio.length) {
			
			// For a threshold of 2, a ratio of 2.5 gives 1, and 0.5 or 0.4 give -1 because the
			// lower bound 1/2 is inclusive. A ratio of 1.0 gives 0. A zero, a negative ratio, or
			// an index out of range also gives 0.
			if (this.mITraqRatio[iTraqTagIndex] > foldChangeTreshold) {
			
				upregulation = 1;
				
			} else if (this.mITraqRatio[iTraqTagIndex] > 0 && this.mITraqRatio[iTraqTagIndex] <= 1/foldChangeTreshold) {
				
				upregulation = -1;
				
			}
			
		}
		
		return upregulation; 
		
	}
	
	/**
	 * Returns one integer for each charge state that was reported for this peptide.
	 * @return Reported charge states in ascending order.
	 */
	public int[] getCharges() {
		
		MsMsQuery query = null;
		int[] charges = null;
		// Counts are kept per charge in 20 slots (slot i holds charge i+1), so charges outside
		// 1..20 are dropped. Charges 2, 3, 2 yield [2, 3]: distinct values in ascending order.
		int[] chargesTmp = new int[20];
		int chargesCount = 0;
		
		for (int i = 0; i < this.mQueries.size(); i++) {
			
			query = this.mQueries.get(i);
			
			if (query.getCharge() > 0 && query.getCharge() <= chargesTmp.length) {
				
				chargesTmp[query.getCharge() - 1] ++;
				
			}
			
		}
		
		for (int i = 0; i < chargesTmp.length; i++) {
			
			if (chargesTmp[i] != 0) {
				
				chargesCount ++;
				
			}
			
		}
		
		charges = new int[chargesCount];
		
		for (int i = 0, j = 0; i < chargesTmp.length; i++) {
			
			if (chargesTmp[i] != 0) {
				
				charges[j++] = (i + 1);
				
			}
			
		}
		
		
		return charges;
		
	}
	
	public boolean hasCharge(byte charge) {
		
		boolean found = false;
		
		for (int i = 0; i < this.mQueries.size(); i++) {
			
			// The byte charge is widened and compared exactly with each query's charge.
			if (this.mQueries.get(i).getCharge() == charge) {
				
				found = true;
				break;
				
			}
			
		}
		
		return found;
		
	}
	
	public int getQueriesCount() {
		
		return (this.mQueries == null ? 0 : this.mQueries.size());
		
	}
	
	public Vector<MsMsQuery> getQueriesList() {
		
		// This returns the live list, so changes made through it bypass addQuery's score ordering.
		return (this.mQueries);
		
	}
	
	public MsMsQuery getQuery(int queryNumber) {
		
		MsMsQuery query = null;
		
		if (queryNumber >= 0 && queryNumber < this.mQueries.size()) {
		
			query = this.mQueries.get(queryNumber);
			
		}
		
		return query;
		
	}
	
	public int getQueryIndex(MsMsQuery query) {
		
		return (this.mQueries.indexOf(query));
		
	}
	
	public int getProteinsCount() {
		
		return (this.mProteins == null ? 0 : this.mProteins.size());
		
	}
	
	public LinkedHashMap<String, MsMsProteinHit> getProteins() {
		
		return this.mProteins;
		
	}
	
	public Iterator<Map.Entry<String, MsMsProteinHit>> getProteinsIterator() {
		
		return (this.mProteins == null ? null : this.mProteins.entrySet().iterator());
		
	}
	
	public Vector<MsMsProteinHit> getProteinsList() {
		
		return (this.mProteins == null ? null : new Vector<MsMsProteinHit>(this.mProteins.values()));
		
	}
	
	public MsMsProteinHit getProtein(String accession) {
		
		return (this.mProteins == null ? null : this.mProteins.get(accession));
		
	}
	
	/**
	 * Returns the protein at the specified position in insertion order.
	 * 
	 * @deprecated Use getProtein(String) or the iterator to retrieve a
	 * MsMsProteinHit object.
	 */
	@Deprecated
	public MsMsProteinHit getProtein(int cModeProteinNumber) {
		
		MsMsProteinHit protein = null;
		
		Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
		
		if (this.mProteins != null && cModeProteinNumber >= 0 && cModeProteinNumber < this.mProteins.size()) {
			
			iterator = this.mProteins.entrySet().iterator();
			
			// Walks the map in insertion order, so the cost grows with the index.
			for (int i = 0; i < cModeProteinNumber; i++) {
				
				iterator.next();
				
			}
			
			protein = iterator.next().getValue();
			
		}
		
		return protein;
		
	}
	
	/**
	 * 
	 * Adds proteins not already found in the specified map of protein hits.
	 * 
	 * @param map Map to use (Id => MsMsProteinHit).
	 * 
	 */
	public void getProteins(HashMap<String, MsMsProteinHit> map) {
		
		MsMsProteinHit protein = null;
		
		Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;
		
		if ((iterator = getProteinsIterator()) != null) {
			
			while(iterator.hasNext()) {
				
				protein = iterator.next().getValue();
				
				// Entries already in the map win, so the first hit seen for an id is kept.
				if (!map.containsKey(protein.getId())) {
					
					map.put(protein.getId(), protein);
					
				}
				
			}
			
		}
		
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if (!(obj instanceof MsMsPeptideHit)) {
			
			return false;
			
		}
		
		MsMsPeptideHit otherHit = (MsMsPeptideHit) obj;
		
		// Equality is the unmodified sequence plus the PTM string. mPtmsString is never null,
		// because setPTMsString ignores null and the field starts as "". Any other argument is
		// not equal.
		return (java.util.Objects.equals(getSequence(true), otherHit.getSequence(true)) && this.mPtmsString.equals(otherHit.mPtmsString));
		
	}
	
	@Override
	public int hashCode() {
		
		String sequence = getSequence(true);
		
		return ((sequence == null ? 0 : sequence.hashCode()) * 31 + this.mPtmsString.hashCode());
		
	}

	/**
	 * Compare two peptide hits based on the assignments of their
	 * first (best scoring) queries.
	 */
	@Override
	public int compareTo(MsMsPeptideHit object) {
		
		int comparison = 0;
		
		MsMsQuery thisQuery = null;
		MsMsQuery objectQuery = null;
		MsMsAssignment thisAssignment = null;
		MsMsAssignment objectAssignment = null;
		
		// Both assignments are fetched only when both hits have a first query, so a missing
		// query on either side compares as 0. A hit whose best query has an assignment sorts
		// after one whose best query has none.
		if ((thisQuery = this.getQuery(0)) != null && (objectQuery = object.getQuery(0)) != null) {
			
			thisAssignment = thisQuery.getAssignment();
			objectAssignment = objectQuery.getAssignment();
			
		}
		
		if (thisAssignment != null && objectAssignment != null) {
			
			comparison = thisAssignment.compareTo(objectAssignment);
			
		} else if (thisAssignment != null && objectAssignment == null) {
			
			comparison = 1;
			
		} else if (thisAssignment == null && objectAssignment != null) {
			
			comparison = -1;
			
		}
		
		return comparison;
		
	}
	
	
	
}
