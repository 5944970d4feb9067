/*
 * Models a peptide as an array of amino acids, with an array of the same length holding at most
 * one PTM per residue, plus separate N- and C-terminal groups. Sequence strings are parsed
 * character by character through AminoAcidMap. Variable PTMs come from a per-residue symbol string
 * decoded by a PTMSymbolsMap, and fixed PTMs are applied to each residue that matches one of their
 * sites. Query methods count or locate residues, PTMs and candidate sites by scanning these
 * arrays, and mass and composition sum the residues, their PTMs and both termini. Setting the
 * sequence discards all PTMs, so PTMs must be set afterwards.
 */
package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

public class AminoAcidSequence implements MassObj,Serializable {
	private static final long serialVersionUID = -2350299479137039745L;
	/**
	 * Format selectors for toString(int, PTMSymbolsMap); any other value gives an empty string.
	 */
	public final static int FORMAT_MASCOT=0;
	public final static int FORMAT_PYTEOMICS=1;
	
	/**
	 * Null when the sequence is null or empty; otherwise its length fixes the valid positions
	 * 0..length-1 for residues and PTMs.
	 */
	protected AminoAcid[] mAminoAcids=null;
	/**
	 * The termini are added to mass and composition, and getAminoAcid returns them for positions
	 * -1 and length().
	 */
	protected AminoAcid mNterm=null;
	protected AminoAcid mCterm=null;
	/**
	 * Indexed like mAminoAcids, where a null entry means that residue is unmodified; most setters
	 * set the whole array back to null once no PTM remains.
	 */
	protected PTM[] mPtms=null;

	/**
	 * The termini are set after setSequence because an empty or null sequence makes setSequence
	 * clear them.
	 */
	public AminoAcidSequence(String sequence) {
		setSequence(sequence);
		setNterm(AminoAcid.N_TERM);
		setCterm(AminoAcid.C_TERM);
	}

	/**
	 * The sequence must come first because setSequence discards PTMs; fixed PTMs are applied last,
	 * so they replace a variable PTM on any residue that also matches a fixed site.
	 */
	public AminoAcidSequence(String sequence, String variableSymbols,PTMSymbolsMap ptmSymbolsMap, PTM[] fixedPTMs) {
		this(sequence);
		setVariablePTMs(variableSymbols, ptmSymbolsMap);
		setFixedPTMs(fixedPTMs);
	}

	/**
	 * The PTM array is rebuilt by setPTMs, but the PTM objects are shared with the source. If seq
	 * is null, every field stays null, including the termini.
	 */
	public AminoAcidSequence(AminoAcidSequence seq) {
		if (seq != null) {
			setSequence(seq.getSequence());
			if (seq.getPTMsCount(false)!=0)
				setPTMs(seq.getPTMs());
			this.setNterm(seq.mNterm);
			this.setCterm(seq.mCterm);
		}
	}

	/**
	 * With fixedOnly true, only PTMs flagged as fixed are copied, and the PTM array stays null if
	 * none are fixed.
	 */
	public AminoAcidSequence(AminoAcidSequence seq, boolean fixedOnly) {
		if (seq != null) {
			setSequence(seq.getSequence());
			if (seq.getPTMsCount(false)!=0)
				setPTMs(seq.getPTMs(), fixedOnly);
			this.setNterm(seq.mNterm);
			this.setCterm(seq.mCterm);
		}
	}

	public AminoAcidSequence() {
		setNterm(AminoAcid.N_TERM);
		setCterm(AminoAcid.C_TERM);
	}

	/**
	 * Rebuilds the string from the residues on each call.
	 */
	public String getSequence() {
		if (mAminoAcids != null) {
			return AminoAcidSequenceTools.aa2Sequence(mAminoAcids).toString();
		} else {
			return null;
		}
	}

	public String getSequenceHTML(char[] highlightAminoAcidSymbols, boolean hintPTM, boolean hintAminoAcidFunction, boolean hintPositions, String notApplicable, String colorCode, PTMSymbolsMap ptmSymbolsMap) {
		return AminoAcidSequenceTools.sequence2HTML(this, highlightAminoAcidSymbols, hintPTM, hintAminoAcidFunction, hintPositions, notApplicable, colorCode, ptmSymbolsMap);
	}

	public String getSequenceHTML(boolean hintPTM) {
		return AminoAcidSequenceTools.sequence2HTML(this, null, hintPTM, false, false, null, null, null);
	}

	public int length() {
		if (mAminoAcids != null) {
			return mAminoAcids.length;
		} else {
			return 0;
		}
	}

	public AminoAcid getNterm() {
		return mNterm;
	}

	public AminoAcid getCterm() {
		return mCterm;
	}

	/**
	 * Position -1 gives the N-terminus, length() gives the C-terminus, and any other out-of-range
	 * position gives null; with no residues, even -1 gives null.
	 */
	public AminoAcid getAminoAcid(int pos) {
		AminoAcid aa = null;

		if (mAminoAcids != null) {
			if (pos >= 0 && pos < mAminoAcids.length) {
				aa = mAminoAcids[pos];
			} else if (pos == -1) {
				aa = mNterm;
			} else if (pos == mAminoAcids.length) {
				aa = mCterm;
			}
		}
		return aa;
	}

	public AminoAcid[] getAminoAcids() {
		return mAminoAcids;
	}

	/**
	 * With subtractModified true, only residues without a PTM count; for "MKM" with a PTM at 0,
	 * the count for M drops from 2 to 1.
	 */
	public int getAminoAcidCount(AminoAcid aa, boolean subtractModified) {
		int r = 0;
		if (mAminoAcids != null) {
			for (int i = 0; i < mAminoAcids.length; i++) {
				if (mAminoAcids[i] != null) {
					if (mAminoAcids[i].equals(aa) && (!subtractModified || (subtractModified && this.getPTM(i) == null)))
						r++;
				}
			}
		}
		return r;
	}

	public boolean hasAminoAcid(AminoAcid aa) {
		boolean has = false;
		if (mAminoAcids != null) {
			for (int i = 0; i < mAminoAcids.length; i++) {
				if (mAminoAcids[i] != null) {
					if (mAminoAcids[i].equals(aa)) {
						has = true;
						break;
					}
				}
			}
		}
		return has;

	}

	/**
	 * Matches by symbol string, not by AminoAcid equality.
	 */
	public boolean hasAminoAcid(String aaSymbol) {
		boolean has = false;
		if (mAminoAcids != null) {
			for (int i = 0; i < mAminoAcids.length; i++) {
				if (mAminoAcids[i] != null) {
					if ((mAminoAcids[i].getSymbol()).equals(aaSymbol)) {
						has = true;
						break;
					}
				}
			}
		}
		return has;

	}

	public int getAminoAcidCount(AminoAcid aa) {
		return getAminoAcidCount(aa, false);
	}

	public int getAminoAcidCount(String aaSymbol, boolean subtractModified) {
		int r = 0;
		if (mAminoAcids != null) {
			for (int i = 0; i < mAminoAcids.length; i++) {
				if (mAminoAcids[i] != null) {
					if ((mAminoAcids[i].getSymbol()).equals(aaSymbol) && (!subtractModified || (subtractModified && this.getPTM(i) == null)))
						r++;
				}
			}
		}
		return r;
	}

	public int getAminoAcidCount(String aaSymbol) {
		return getAminoAcidCount(aaSymbol, false);
	}

	/**
	 * Returns null rather than an empty vector when nothing matches.
	 */
	public Vector<Integer> getAminoAcidPositions(AminoAcid aa, boolean subtractModified) {
		Vector<Integer> v = null;
		if (mAminoAcids != null) {
			for (int i = 0; i < mAminoAcids.length; i++) {
				if (mAminoAcids[i] != null) {
					if (mAminoAcids[i].equals(aa) && (!subtractModified || (subtractModified && this.getPTM(i) == null))) {
						if (v == null)
							v = new Vector<Integer>();
						v.add(new Integer(i));
					}
				}
			}
		}
		return v;
	}

	public Vector<Integer> getAminoAcidPositions(AminoAcid aa) {
		return getAminoAcidPositions(aa, false);
	}

	public Vector<Integer> getAminoAcidPositions(String aaSymbol, boolean subtractModified) {
		Vector<Integer> v = null;
		if (mAminoAcids != null) {
			for (int i = 0; i < mAminoAcids.length; i++) {
				if (mAminoAcids[i] != null) {
					if ((mAminoAcids[i].getSymbol()).equals(aaSymbol) && (!subtractModified || (subtractModified && this.getPTM(i) == null))) {
						if (v == null)
							v = new Vector<Integer>();
						v.add(new Integer(i));
					}
				}
			}
		}
		return v;
	}

	public Vector<Integer> getAminoAcidPositions(String aaSymbol) {
		return getAminoAcidPositions(aaSymbol, false);
	}

	public PTM[] getPTMs() {
		return mPtms;
	}

	/**
	 * Returns null for an unmodified residue, an out-of-range position, or when there is no PTM
	 * array.
	 */
	public PTM getPTM(int pos) {
		PTM ptm = null;
		if (mPtms != null && pos >= 0 && pos < mPtms.length)
			ptm = mPtms[pos];
		return ptm;
	}

	public boolean isModified(PTM ptm) {
		return getPTMCount(ptm) > 0;
	}
	
	/**
	 * With variableOnly false, this only checks that the PTM array exists; with variableOnly true,
	 * it looks for a PTM not flagged as fixed.
	 */
	public boolean isModified(boolean variableOnly) {
		boolean ok=false;
		if (mPtms != null) {
			ok=true;
			if (variableOnly) {
				ok = false;
				for (int i = 0; i < length(); i++)
					if ((mPtms[i] != null) && !mPtms[i].isFixed()) {
						ok = true;
						break;
					}
			}
		}
		return ok;
	}

	public boolean isModified(Vector<PTM> ptmTypes) {
		return getPTMsCount(ptmTypes)>0;
	}

	/**
	 * Builds one character per residue: the map's symbol for a variable PTM, and '0' for an
	 * unmodified residue or a fixed PTM. For seven residues with a variable PTM only at 3,
	 * positions 0–2 and 4–6 are '0'. setVariablePTMs reads this format back. The result is empty
	 * when there is no map or no variable PTM.
	 */
	public String getPTMsString(PTMSymbolsMap ptmSymbolsMap) {
		StringBuffer ptmsString = new StringBuffer("");
		if (ptmSymbolsMap != null && getPTMsCount(true)!=0) {

			for (int i = 0; i < mPtms.length; i++) {
				if ((mPtms[i] != null) && !mPtms[i].isFixed())
					ptmsString.append(ptmSymbolsMap.getSymbol(mPtms[i]));
				else
					ptmsString.append('0');
			}
		}
		return ptmsString.toString();
	}

	public int getPTMsCount(boolean onlyVariable) {
		int r = 0;
		if (mPtms != null) {
			for (int i = 0; i < length(); i++) {
				if (mPtms[i] != null && (!onlyVariable || (onlyVariable && !mPtms[i].isFixed())))
					r++;
			}
		}
		return r;
	}

	public int getPTMsCount(Vector<PTM> ptmTypes) {
		int r = 0;
		if (mPtms != null && ptmTypes != null) {
			for (int i = 0; i < ptmTypes.size(); i++)
				r += this.getPTMCount(ptmTypes.get(i));
		}
		return r;
	}

	/**
	 * Matches by PTM.equals on every position.
	 */
	public int getPTMCount(PTM ptm) {
		int r = 0;
		if (mPtms != null && ptm != null) {
			for (int i = 0; i < mPtms.length; i++) {
				if (mPtms[i] != null) {
					if (mPtms[i].equals(ptm))
						r++;
				}
			}
		}
		return r;
	}

	public Vector<Integer> getPTMPositions(PTM ptm) {
		Vector<Integer> r = null;
		if (mPtms != null && ptm != null) {
			for (int i = 0; i < mPtms.length; i++) {
				if (mPtms[i] != null) {
					if (mPtms[i].equals(ptm)) {
						if (r == null)
							r = new Vector<Integer>();
						r.add(new Integer(i));
					}
				}
			}
		}
		return r;
	}

	/**
	 * @return the first position (0-based) where passed PTM is present.
	 */
	public int getPTMFirstPosition(PTM ptm) {
		Vector<Integer> pos = null;
		// Stays -1 when the PTM is absent, because getPTMPositions then returns null.
		int r = -1;
		if ((pos = getPTMPositions(ptm)) != null)
			r = pos.get(0).intValue();
		return r;
	}

	/**
	 * Each terminal site adds exactly 1; every other site adds the residues carrying its symbol.
	 * For sites S and T on "STS", the result is 3, or 2 if subtractModifiedAA is true and the S at
	 * 0 carries a PTM.
	 */
	public int getPTMSitesCount(PTM ptm, boolean subtractModifiedAA) {
		int r = 0;
		if (mAminoAcids != null && ptm != null) {
			for (int i = 0; i < ptm.getSitesCount(); i++) {
				if (ptm.isCTermSite(i) || ptm.isNTermSite(i))
					r++;
				else
					r += getAminoAcidCount(ptm.getSite(i), subtractModifiedAA);
			}
		}
		return r;

	}

	public int getPTMSitesCount(PTM ptm) {
		return getPTMSitesCount(ptm, false);
	}

	public int getPTMsSitesCount(Vector<PTM> ptmTypes, boolean subtractModifiedAA) {
		int r = 0;
		if (mAminoAcids != null && ptmTypes != null) {

			for (int i = 0; i < ptmTypes.size(); i++)
				r += getPTMSitesCount(ptmTypes.get(i), subtractModifiedAA);
		}
		return r;
	}

	/**
	 * The default here skips residues that already carry a PTM, unlike getPTMSitesCount(PTM),
	 * which counts them.
	 */
	public int getPTMsSitesCount(Vector<PTM> ptmTypes) {
		return getPTMsSitesCount(ptmTypes, true);
	}

	/**
	 * Counts free sites only for the variable PTM types present; with no PTM array, the type list
	 * is null and the result is 0.
	 */
	public int getPTMsSitesCount() {
		return getPTMsSitesCount(getPTMTypesList(true), true);
	}

	/**
	 * Positions come from matching residue symbols only, so ptm must be non-null. Positions repeat
	 * if two sites share a symbol, and the result is null when no site matches.
	 */
	public Vector<Integer> getPTMSites(PTM ptm, boolean subtractModifiedAA) {
		Vector<Integer> r = null;
		Vector<Integer> s = null;
		for (int i = 0; i < ptm.getSitesCount(); i++) {
			if ((s = getAminoAcidPositions(ptm.getSite(i), subtractModifiedAA)) != null) {
				if (r == null)
					r = new Vector<Integer>();
				r.addAll(s);
			}
		}
		return r;
	}

	public Vector<Integer> getPTMSites(PTM ptm) {
		return getPTMSites(ptm, false);
	}

	/**
	 * Merges the per-type positions without duplicates, keeping first-seen order, and returns null
	 * if no type has a matching site.
	 */
	public Vector<Integer> getPTMSites(Set<PTM> ptmTypes, boolean subtractModifiedAA) {
		Vector<Integer> r = null;
		Vector<Integer> s = null;

		for (PTM ptm : ptmTypes) {
			if ((s = getPTMSites(ptm, subtractModifiedAA)) != null) {
				if (r == null)
					r = new Vector<Integer>();
				for (int i = 0; i < s.size(); i++)
					if (!r.contains(s.get(i)))
						r.add(s.get(i));
			}
		}
		return r;
	}

	/**
	 * Returns -2 when there are no sites; sorting the freshly built vector yields the lowest
	 * position.
	 */
	public int getPTMFirstSite(PTM ptm, boolean subtractModifiedAA) {
		Vector<Integer> siteSet = null;
		int r = -2;
		if ((siteSet = getPTMSites(ptm, subtractModifiedAA)) != null) {
			Collections.sort(siteSet);
			r = siteSet.get(0).intValue();
		}
		return r;
	}

	/**
	 * Returns null whenever the sequence has no PTM array, even if sites exist. Duplicates across
	 * types are kept, unlike the Set overload.
	 */
	public Vector<Integer> getPTMsSites(Vector<PTM> ptmTypes, boolean subtractModifiedAA) {
		Vector<Integer> r = null;
		if (mPtms != null) {
			r = new Vector<Integer>();
			for (int i = 0; i < ptmTypes.size(); i++) {
				Vector<Integer> s = getPTMSites(ptmTypes.get(i), subtractModifiedAA);
				if (s != null)
					r.addAll(s);
			}
		}
		return r;

	}

	public Vector<Integer> getPTMsSites(Vector<PTM> ptmTypes) {
		return getPTMsSites(ptmTypes, false);
	}

	/**
	 * The LinkedHashMap keeps PTM types in order of their first occurrence along the sequence; the
	 * result is null when there is no PTM array.
	 */
	public LinkedHashMap<PTM, Integer> getPTMTypesCount(boolean onlyVariable) {
		LinkedHashMap<PTM, Integer> ptmsCounter = null;
		Integer c = null;
		if (mPtms != null) {
			ptmsCounter = new LinkedHashMap<PTM, Integer>();
			for (int i = 0; i < mPtms.length; i++) {
				if (mPtms[i] != null && (!onlyVariable || (onlyVariable && !mPtms[i].isFixed()))) {
					if ((c = ptmsCounter.get(mPtms[i])) == null)
						c = new Integer(1);
					else
						c = new Integer(c.intValue() + 1);
					ptmsCounter.put(mPtms[i], c);
				}
			}
		}
		return ptmsCounter;
	}

	public Vector<PTM> getPTMTypesList(boolean onlyVariable) {
		Vector<PTM> ptmTypeList = null;
		LinkedHashMap<PTM, Integer> ptmsCounter = null;
		if ((ptmsCounter = getPTMTypesCount(onlyVariable)) != null)
			ptmTypeList = new Vector<PTM>(ptmsCounter.keySet());
		return ptmTypeList;
	}

	/**
	 * Deduplicates through a HashMap, so the order is not defined; the result is an empty vector,
	 * never null, when there are no variable PTMs.
	 */
	public Vector<PTM> getVariablePTMTypesList() {
		Vector<PTM> ptmTypeList = null;
		HashMap<PTM, PTM> ptmsMap = new HashMap<PTM, PTM>();
		if (mPtms != null) {
			for (int i = 0; i < length(); i++) {
				if (mPtms[i] != null && !mPtms[i].isFixed()) {
					ptmsMap.put(mPtms[i], mPtms[i]);
				}
			}
		}
		ptmTypeList = new Vector<PTM>(ptmsMap.values());
		return ptmTypeList;
	}

	/**
	 * Turns an empty list into null rather than an empty array.
	 */
	public PTM[] getVariablePTMTypes() {
		PTM r[] = null;
		Vector<PTM> vRes = null;
		if ((vRes = getVariablePTMTypesList()) != null && vRes.size() > 0)
			r = vRes.toArray(new PTM[vRes.size()]);
		return r;
	}

	public Vector<PTM> getFixedPTMTypesList() {
		Vector<PTM> ptmTypeList = null;
		HashMap<PTM, PTM> ptmsMap = new HashMap<PTM, PTM>();
		if (mPtms != null) {
			for (int i = 0; i < length(); i++) {
				if (mPtms[i] != null && mPtms[i].isFixed()) {
					ptmsMap.put(mPtms[i], mPtms[i]);
				}
			}
		}
		ptmTypeList = new Vector<PTM>(ptmsMap.values());
		return ptmTypeList;
	}

	public PTM[] getFixedPTMTypes() {
		PTM r[] = null;
		Vector<PTM> vRes = null;
		if ((vRes = getFixedPTMTypesList()) != null && vRes.size() > 0)
			r = vRes.toArray(new PTM[vRes.size()]);
		return r;
	}

	/**
	 * Checks both fixed and variable PTMs.
	 */
	public boolean hasPTMNeutralLoss() {
		boolean r = false;
		if (mPtms != null) {
			for (int i = 0; i < mPtms.length; i++) {
				if (mPtms[i] != null && mPtms[i].getNeutralLossesCount() > 0) {
					r = true;
					break;
				}
			}
		}
		return r;
	}

	public boolean isB() {
		return hasAminoAcid("B");
	}

	public boolean isX() {
		return hasAminoAcid("X");
	}

	public boolean isZ() {
		return hasAminoAcid("Z");
	}

	public boolean isJ() {
		return hasAminoAcid("J");
	}

	public boolean isBXZ() {
		return isB() || isX() || isZ();
	}

	public boolean isBJXZ() {
		return isB() || isX() || isZ() || isJ();
	}

	/**
	 * Replaces every residue and drops all PTMs. A null or empty string also clears both termini.
	 */
	public void setSequence(String aaSequence) {
		if (aaSequence != null && aaSequence.length() > 0) {
			mAminoAcids = new AminoAcid[aaSequence.length()];
			for (int i = 0; i < aaSequence.length(); i++) {
				mAminoAcids[i] = AminoAcidMap.getAminoAcid(aaSequence.charAt(i));
			}
			mPtms = null;
		} else {
			mAminoAcids = null;
			mPtms = null;
			mNterm = null;
			mCterm = null;
		}
	}

	/**
	 * Replaces the residue and drops its existing PTM when the new symbol is not one of that PTM's
	 * sites.
	 */
	public void setAminoAcid(AminoAcid aa, int position) {
		boolean ok = false;
		if (mAminoAcids != null && position >= 0 && position < mAminoAcids.length) {
			mAminoAcids[position] = aa;

			if (mPtms != null) {
				if (mPtms[position] != null) {
					for (int i = 0; i < mPtms[position].getSitesCount(); i++) {
						if (ok = mPtms[position].getSite(i).equals(mAminoAcids[position].getSymbol()))
							break;
					}
					if (!ok) {
						mPtms[position] = null;
						if (getPTMsCount(false) == 0)
							mPtms = null;
					}
				}
			}
		}
	}

	public void setNterm(AminoAcid nterm) {
		mNterm = nterm;
	}

	public void setCterm(AminoAcid cterm) {
		mCterm = cterm;
	}

	/**
	 * Stores ptm only if one of its sites equals the residue symbol; otherwise it is ignored and
	 * any PTM already there stays. A null ptm clears the position. The array is allocated lazily
	 * and dropped when it ends up empty.
	 */
	public void setPTM(PTM ptm, int pos) {
		boolean ok = false;
		if (pos >= 0 && pos < mAminoAcids.length) {
			if (ptm != null) {
				if (mPtms == null)
					mPtms = new PTM[mAminoAcids.length];

				for (int i = 0; i < ptm.getSitesCount(); i++) {
					if (ptm.getSite(i).equals(getAminoAcid(pos).getSymbol())) {
						ok = true;
						break;
					}
				}
				if (ok)
					mPtms[pos] = ptm;
				else if (getPTMsCount(false) == 0)
					mPtms = null;
			} else {
				if (mPtms != null) {
					mPtms[pos] = null;
					if (getPTMsCount(false) == 0)
						mPtms = null;
				}
			}
		}

	}

	/**
	 * Ignored unless the lengths match. The PTMs are copied into a new array without a site check,
	 * and the PTM objects are shared.
	 */
	public void setPTMs(PTM[] ptms) {
		if (ptms != null && ptms.length == mAminoAcids.length) {
			mPtms = new PTM[ptms.length];
			for (int i = 0; i < ptms.length; i++) {
				mPtms[i] = ptms[i];
			}
		}
	}
	
	/**
	 * With fixedOnly true, non-fixed entries become null, and the array is dropped if none are
	 * fixed.
	 */
	public void setPTMs(PTM[] ptms,boolean fixedOnly){
		if (!fixedOnly)
			setPTMs(ptms);
		else if (ptms != null && ptms.length == mAminoAcids.length) {
			int c=0;
			mPtms = new PTM[ptms.length];
			for (int i = 0; i < ptms.length; i++) {
				if (ptms[i]!=null && ptms[i].isFixed()){
					mPtms[i] = ptms[i];
					c++;
				}
			}
			if (c==0) mPtms=null;
		}
	}

	/**
	 * Clears every position holding an equal PTM.
	 */
	public void removePTMType(PTM ptmType) {
		if (ptmType != null && mPtms != null) {
			for (int i = 0; i < mPtms.length; i++) {
				if (mPtms[i] != null) {
					if (mPtms[i].equals(ptmType))
						mPtms[i] = null;
				}
			}
			if (getPTMsCount(false) == 0)
				mPtms = null;

		}
	}

	/**
	 * The string must have one character per residue, or nothing happens; '0' means no PTM. Any
	 * other character is resolved through the map and passes through setPTM's site check.
	 */
	public void setVariablePTMs(String ptmsString, PTMSymbolsMap ptmSymbolsMap) {
		if (mAminoAcids != null && ptmsString != null && mAminoAcids.length == ptmsString.length()) {
			for (int i = 0; i < ptmsString.length(); i++) {
				if (ptmsString.charAt(i) != '0') {
					this.setPTM(ptmSymbolsMap.getPTM(ptmsString.charAt(i)), i);
				}
			}
		}
	}

	/**
	 * Marks each passed PTM object as fixed. Each match goes through setPTM, so a later type in
	 * the array overwrites an earlier one on the same residue.
	 */
	public void setFixedPTMs(PTM[] fixedPTMTypes) {
		if (mAminoAcids != null && fixedPTMTypes != null) {
			for (int i = 0; i < fixedPTMTypes.length; i++) {
				for (int j = 0; j < mAminoAcids.length; j++) {
					if (fixedPTMTypes[i].hasSite(mAminoAcids[j].getSymbol())) {
						fixedPTMTypes[i].setFixed(true);
						setPTM(fixedPTMTypes[i], j);
					}
				}
			}
		}
	}

	/**
	 * A whole sequence has no single symbol.
	 */
	@Override
	public String getSymbol() {
		return null;
	}

	/**
	 * Sums each residue with its PTM, then the termini. A null residue is skipped along with its
	 * PTM.
	 */
	@Override
	public double getMonoMass() {
		double mass = 0.0;
		AminoAcid aa;
		PTM ptm;
		for (int i = 0; i < length(); i++) {
			if ((aa = this.getAminoAcid(i)) != null) {
				mass += aa.getMonoMass();
				if ((ptm = this.getPTM(i)) != null)
					mass += ptm.getMonoMass();
			}
		}
		if (mCterm != null)
			mass += mCterm.getMonoMass();
		if (mNterm != null)
			mass += mNterm.getMonoMass();
		return mass;
	}

	@Override
	public double getAvgMass() {
		double mass = 0.0;
		AminoAcid aa;
		PTM ptm;
		for (int i = 0; i < length(); i++) {
			if ((aa = this.getAminoAcid(i)) != null) {
				mass += aa.getAvgMass();
				if ((ptm = this.getPTM(i)) != null)
					mass += ptm.getAvgMass();
			}
		}
		if (mCterm != null)
			mass += mCterm.getAvgMass();
		if (mNterm != null)
			mass += mNterm.getAvgMass();
		return mass;
	}

	/**
	 * Adds element counts in the same order as the mass sums.
	 */
	@Override
	public ElementsComposition getComposition() {
		ElementsComposition comp = null;
		AminoAcid aa;
		PTM ptm;
		comp = new ElementsComposition();
		for (int i = 0; i < length(); i++) {
			if ((aa = this.getAminoAcid(i)) != null) {
				comp.addToMap(aa.getCompositionMap());
				if ((ptm = this.getPTM(i)) != null)
					comp.addToMap(ptm.getCompositionMap());
			}
		}
		if (mCterm != null)
			comp.addToMap(mCterm.getCompositionMap());
		if (mNterm != null)
			comp.addToMap(mNterm.getCompositionMap());
		return comp;
	}

	/**
	 * The termini are left out, matching equals, so sequences differing only in termini are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(mAminoAcids);
		result = prime * result + Arrays.hashCode(mPtms);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AminoAcidSequence other = (AminoAcidSequence) obj;
		if (!Arrays.equals(mAminoAcids, other.mAminoAcids))
			return false;
		if (!Arrays.equals(mPtms, other.mPtms))
			return false;
		return true;
	}

	/**
	 * Produces the sequence, then " + " and name@position entries with 0-based positions separated
	 * by semicolons. For example, PTMs at 0 and 2 give "SEQ + A@0;B@2". The countdown stops a
	 * semicolon after the last entry.
	 */
	@Override
	public String toString() {
		PTM ptm;
		StringBuffer sb = new StringBuffer("");
		int totPtms=0,ptmCount=0;

		String seq=getSequence();
		sb.append(seq);
		
		if ((totPtms = this.getPTMsCount(false))!=0){
			sb.append(" + ");
			ptmCount=totPtms;
			for (int i = 0; i < length(); i++) {
				if ((ptm = this.getPTM(i)) != null) {
					sb.append(ptm.getName());
					sb.append("@");
					sb.append(i);
				
					if (--ptmCount>0){
						sb.append(";");					
					}
				}
			}
		}
		return sb.toString();

	}

	/**
	 * The Pyteomics form puts each PTM's map symbol before its residue letter, for fixed and
	 * variable PTMs alike. The Mascot form lists only the variable PTMs, by name, through
	 * PTMTools.
	 */
	public String toString(int format,PTMSymbolsMap ptmSymbolsMap) {

		PTM ptm;
		StringBuffer sb = new StringBuffer("");

		if (format == FORMAT_PYTEOMICS) {
			String seq=getSequence();
			for (int i = 0; i < length(); i++) {
				if ((ptm = this.getPTM(i)) != null)
					sb.append(ptmSymbolsMap.getSymbol(ptm));
				sb.append(seq.charAt(i));
			}
		} else if (format == FORMAT_MASCOT) {
			sb.append(getSequence());
			if (this.getPTMsCount(true)!=0){
				sb.append(" + ");
				sb.append(PTMTools.createPeptidePTMNamesString(getPTMsString(ptmSymbolsMap),ptmSymbolsMap));
			}
			
		}
		return sb.toString();
	}

}
