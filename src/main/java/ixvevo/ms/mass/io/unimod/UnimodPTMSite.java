/*
 * Holds one site record of a modification: residue, position, type, hidden flag, group id and
 * optional neutral losses. getSiteName builds the display name that UnimodPTM uses for site lists
 * and PTM names, and sites order by residue text alone.
 */
package ixvevo.ms.mass.io.unimod;

import java.util.ArrayList;

import ixvevo.ms.mass.ElementsComposition;
import ixvevo.ms.mass.NeutralLoss;

public class UnimodPTMSite implements Comparable<UnimodPTMSite> {
	private String  mResidue;
	private String  mPosition;
	private String  mType;
	private boolean mIsHidden;
	/**
	 * Null until set or first added to; the count and index accessors treat null as empty.
	 */
	private ArrayList<NeutralLoss>	mNeutralLosses;
	/**
	 * Defaults to 0, so sites never given a group all fall into the same group.
	 */
	private int     mSitesGroup;
	
	/**
	 * Constructor
	 */
	public UnimodPTMSite() {
		mResidue  = null;
		mPosition = null;
		mType     = null;
		mIsHidden = false;
		mSitesGroup = 0;
	}
	
	/**
	 * getSiteName
	 * @return
	 */
	public String getSiteName() {
		StringBuffer sb = new StringBuffer("");
		// Residue and position must both be set first. A terminal residue such as N-term is
		// replaced by a position starting with Protein, e.g. Protein N-term; otherwise a terminal
		// position prefixes the residue, so position Any N-term with residue Q gives Any N-term Q,
		// while position Anywhere gives just Q.
		if (mResidue.endsWith("term")) {
            sb.append(mPosition.startsWith("Protein")? mPosition:mResidue);
		}
		else {
			if (mPosition.endsWith("term")) {
				sb.append(mPosition);
				sb.append(" ");
			}
			sb.append(mResidue);
		}
		return sb.toString();
	}
	
	/**
	 * getResidue
	 * @return
	 */
	public String getResidue() {
		return mResidue;
	}
	
	/**
	 * getPosition
	 * @return
	 */
	public String getPosition() {
		return mPosition;
	}
	
	/**
	 * getType
	 * @return
	 */
	public String getType() {
		return mType;
	}
	
	/**
	 * isHidden
	 * @return
	 */
	public boolean isHidden() {
		return mIsHidden;
	}
	
	/**
	 * getSitesGroup
	 * @return
	 */
	public int getSitesGroup() {
		return mSitesGroup;
	}
	
	/**
	 * getNeutralLossesCount
	 * @return
	 */
	public int getNeutralLossesCount() {
		return (mNeutralLosses != null)? mNeutralLosses.size():0;
	}
	
	/**
	 * getNeutralLosses
	 * @return
	 */
	public ArrayList<NeutralLoss> getNeutralLosses() {
		return mNeutralLosses;
	}
	
	/**
	 * getNeutralLoss
	 * @param idx
	 * @return
	 */
	public ElementsComposition getNeutralLoss(int idx) {
		ElementsComposition nl = null;
		// An index outside the list, or no list at all, gives null rather than an exception.
		if ((mNeutralLosses != null) && (idx >= 0) && (idx < mNeutralLosses.size())) {
			nl = mNeutralLosses.get(idx);
		}
		return nl;
	}
	
	/**
	 * setResidue
	 * @param residue
	 */
	public void setResidue(String residue) {
		// Copies the text; a null argument throws NullPointerException, as do the other string
		// setters.
		mResidue = new String(residue);
	}
	
	/**
	 * setPosition
	 * @param position
	 */
	public void setPosition(String position) {
		mPosition = new String(position);
	}
	
	/**
	 * setType
	 * @param type
	 */
	public void setType(String type) {
		mType = new String(type);
	}
	
	/**
	 * setHidden
	 * @param isHidden
	 */
	public void setHidden(boolean isHidden) {
		mIsHidden = isHidden;
	}
	
	/**
	 * setSitesGroup
	 * @param sitesGroup
	 */
	public void setSitesGroup(int sitesGroup) {
		mSitesGroup = sitesGroup;
	}
	
	/**
	 * setNeutralLosses
	 * @param neutralLosses
	 */
	public void setNeutralLosses(ArrayList<NeutralLoss> neutralLosses) {
		// Stores a copy of the list so later changes to the caller's list are not seen; the
		// NeutralLoss objects themselves are shared.
		mNeutralLosses = (neutralLosses != null)? new ArrayList<NeutralLoss>(neutralLosses):null;
	}
	
	/**
	 * addNeutralLoss
	 * @param neutralLoss
	 */
	public void addNeutralLoss(NeutralLoss neutralLoss) {
		if (mNeutralLosses == null) {
			mNeutralLosses = new ArrayList<NeutralLoss>();
		}
		mNeutralLosses.add(neutralLoss);
	}

	/**
	 * compareTo
	 */
	@Override
	public int compareTo(UnimodPTMSite site) {
		// Compares residue text only, so sites with the same residue at different positions
		// compare as equal; both residues must be set.
		return mResidue.compareTo(site.getResidue());
	}
}
