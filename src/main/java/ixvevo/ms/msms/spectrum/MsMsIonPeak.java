package ixvevo.ms.msms.spectrum;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;

import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.spectrum.MsLabelledPeak;

/**
 * An MS/MS fragment ion.
 * 
 * The fragment ion definition is made of the following elements:
 * <br>- the ion type (denoted following the traditional nomenclature, eg: a, b, c, z-dot, y, x, precursor or internal).
 * <br>- the ion number.
 * <br>- the charge.
 * <br>- the ion mass.
 * <br>- the fragment (in the case of an internal fragment ion).
 * <br>- neutral losses (in general a list containing the losses at the origin of the ion).
 * 
 * The object can be instantiated by specifying some or all of the previous attributes.
 * 
 * In case the user wants to exclude some properties (i.e., not use them in ion definition) the special values are set:
 * <br>- ion type: -1
 * <br>- ion number: -1
 * <br>- ion charge: -1
 * <br>- fragment: null
 * <br>- neutral losses: null
 * 
 * The class extends {@link MsLabelledPeak}.
 *
 */
public final class MsMsIonPeak extends MsLabelledPeak {
	
	////////////////////////////////////////////////////////////
	//  Attributes
	////////////////////////////////////////////////////////////
	
	private int mIonType;
	private int mNr;
	private String mFragment;
	private int mCharge;
	private ArrayList<NeutralLoss> mNeutralLosses;
	
	
	////////////////////////////////////////////////////////////
	//  Constructors
	////////////////////////////////////////////////////////////
	
	public MsMsIonPeak(double mz, double watts) {
		super(mz,watts);
		// -1 and null mark a property as excluded from the ion definition.
		mIonType = -1;
		mNr = -1;
		mFragment = null;
		mCharge = -1;
		mNeutralLosses = null;
	}
	
	/**
	 * Constructs a new ion, with the specified parameters. 
	 * 
	 * The fragment attribute, if needed,
	 * is set separately.
	 * 
	 * @param mz The m/z value.
	 * @param watts The intensity value.
	 * @param ionType The ion type.
	 * @param ionNr The ion number.
	 * @param charge The charge.
	 * @param neutralLoss The neutral loss at the origin of the ion (or {@literal null}).
	 */
	public MsMsIonPeak(double mz, double watts, int ionType, int ionNr, int charge, NeutralLoss neutralLoss) {
		this(mz,watts);
		mIonType = ionType;
		mNr = ionNr;
		mCharge = charge;
		// A null loss is ignored, which keeps mNeutralLosses null, and isBasicIonType then reports
		// no losses.
		addNeutralLoss(neutralLoss);
	}

	/**
	 * Constructs a new ion, with the specified parameters. 
	 * 
	 * @param mz The m/z value.
	 * @param watts The intensity value.
	 * @param ionType The ion type.
	 * @param ionNr The ion number.
	 * @param charge The charge.
	 * @param fragment The fragment at the origin of the ion.
	 * @param neutralLoss The neutral loss at the origin of the ion (or {@literal null}).
	 * @param setInfo If {@literal true}, sets the label and color of the ion.
	 */
	public MsMsIonPeak(double mz, double watts, int ionType, int ionNr, int charge, String fragment, NeutralLoss neutralLoss, boolean setInfo) {
		this(mz,watts);
		mIonType = ionType;
		mNr = ionNr;
		mCharge = charge;
		setFragment(fragment);
		addNeutralLoss(neutralLoss);
		// The label and color are set last because they are derived from the type, number and
		// charge set above.
		if (setInfo) {
			setLabel();
			setColor();
		}
	}
	
	/**
	 * Constructs a new ion, with the specified parameters. 
	 * 
	 * The fragment attribute, if needed,
	 * is set separately.
	 * 
	 * @param mz The m/z value.
	 * @param watts The intensity value.
	 * @param ionType The ion type.
	 * @param ionNr The ion number.
	 * @param charge The charge.
	 * @param neutralLosses The neutral losses at the origin of the ion.
	 */
	public MsMsIonPeak(double mz, double watts, int ionType, int ionNr, int charge, Collection<NeutralLoss> neutralLosses) {
		this(mz,watts);
		mIonType = ionType;
		mNr = ionNr;
		mCharge = charge;
		setNeutralLosses(neutralLosses);
	}
	
	/**
	 * Constructs a new ion, with the specified parameters. 
	 * 
	 * @param mz The m/z value.
	 * @param watts The intensity value.
	 * @param ionType The ion type.
	 * @param ionNr The ion number.
	 * @param charge The charge.
	 * @param fragment The fragment at the origin of the ion.
	 * @param neutralLosses The neutral losses at the origin of the ion.
	 * @param setInfo If {@literal true}, sets the label and color of the ion.
	 */
	public MsMsIonPeak(double mz, double watts, int ionType, int ionNr, int charge, String fragment, Collection<NeutralLoss> neutralLosses, boolean setInfo) {
		this(mz,watts);
		mIonType = ionType;
		mNr = ionNr;
		mCharge = charge;
		setFragment(fragment);
		setNeutralLosses(neutralLosses);
		if (setInfo) {
			setLabel();
			setColor();
		}
	}
	
	/**
	 * Constructs a new ion as a copy of another object.
	 * 
	 * @param msMsIP The ion to copy.
	 */
	public MsMsIonPeak(MsMsIonPeak msMsIP) {
		// The label is rebuilt from the copied type and number and is not taken from msMsIP.
		super(msMsIP);
		mIonType = msMsIP.mIonType;
		mNr = msMsIP.mNr;
		mCharge = msMsIP.mCharge;
		setFragment(msMsIP.mFragment);
		// The loss list is a new list, but it holds the same NeutralLoss objects as the source.
		setNeutralLosses(msMsIP.mNeutralLosses);
		setLabel();
	}

	
	
	////////////////////////////////////////////////////////////
	//  Getters/Setters
	////////////////////////////////////////////////////////////
	
	/**
	 * Sets the ion type.
	 * 
	 * @param ionType The ion type.
	 */
	public void setIonType(int ionType) {
		mIonType = ionType;
	}
	
	/**
	 * Sets the ion number.
	 * 
	 * @param ionNr The ion number.
	 */
	public void setNr(int ionNr) {
		mNr = ionNr;
	}
	
	/**
	 * Sets the ion charge.
	 * 
	 * @param charge The ion charge.
	 */
	public void setCharge(int charge) {
		mCharge = charge;
	}
	
	/**
	 * Sets the neutral losses.
	 * 
	 * @param neutralLosses The neutral losses.
	 */
	public void setNeutralLosses(Collection<NeutralLoss> neutralLosses) {
		// The elements are shared and the list is new. An empty collection gives an empty list and
		// not null, so isBasicIonType returns false for it.
		mNeutralLosses = (neutralLosses!=null?new ArrayList<NeutralLoss>(neutralLosses):null);
	}
	
	/**
	 * Adds a new neutral loss.
	 *  
	 * @param neutralLoss The neutral loss to add.
	 */
	public void addNeutralLoss(NeutralLoss neutralLoss) {
		if (neutralLoss!=null) {
			if (mNeutralLosses==null) {
				mNeutralLosses = new ArrayList<NeutralLoss>();
			}
			mNeutralLosses.add(neutralLoss);
		}
	}
	
	/**
	 * Sets the ion fragment (i.e., the sequence portion
	 * at the origin of the ion).
	 *  
	 * @param fragment The ion fragment.
	 */
	public void setFragment(String fragment) {
		mFragment = fragment;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLabel(String label) {
		// A null label is replaced by one built from the ion type and number.
		if (label!=null) {
			super.setLabel(label);
		}
		else {
			super.setLabel(createLabel());
		}
	}
	/**
	 * Sets the ion label.
	 */
	public void setLabel() {
		setLabel(null);
	}
	
	/**
	 * Creates the ion label, defined via the following:
	 * <ul>
	 * <li> The ion type.
	 * <li> The ion number.
	 * </ul>
	 * 
	 * @return The ion label.
	 */
	private String createLabel() {
		StringBuffer sb;
		
		
		sb = new StringBuffer("");
		sb.append(MsMsFragmentationTools.getIonLabel(this));
		// Ion type 8 is labelled without the ion number
		if (mIonType!=MsMsFragmentationTools.PRECURSOR_ION) {
			sb.append(mNr);
		}		
		return sb.toString();
	}
	
	/**
	 * Sets the ion color (by using the value defined in {@link MsMsFragmentationTools#getIonColor(MsMsIonPeak)}.
	 */
	public void setColor() {
		Color color;
		
		color = MsMsFragmentationTools.getIonColor(this);
		setColor(color);
	}
	
	/**
	 * Copies the information related to another object
	 * into the current object.
	 * 
	 * The characteristics set are the following:
	 * <br>- Peak ID.
	 * <br>- Peak label.
	 * <br>- Peak color.
	 * <br>- Ion type.
	 * <br>- Ion number.
	 * <br>- Ion charge.
	 * <br>- Ion fragment.
	 * <br>- Neutral losses.
	 * 
	 * @param ionPeak The data to copy.
	 */
	public void setInfo(MsMsIonPeak ionPeak) {
		mId = ionPeak.mId;
		setColor(ionPeak.mColor);
		mIonType = ionPeak.mIonType;
		mNr = ionPeak.mNr;
		mCharge = ionPeak.mCharge;
		setFragment(ionPeak.mFragment);
		setNeutralLosses(ionPeak.mNeutralLosses);
		// Set last, so that a null label is built from the copied type, number and losses.
		setLabel(ionPeak.mLabel);
	}
	
	/**
	 * Gets the ion type.
	 * 
	 * @return The ion type.
	 */
	public int getIonType() {
		return mIonType;
	}
	
	/**
	 * Returns {@literal true} if the ion has no neutral losses.
	 * 
	 * @return {@literal true} if the ion has no neutral losses.
	 */
	public boolean isBasicIonType() {
		boolean ret;
		
		
		ret = true;
		// Only a null list counts as basic; an empty list does not.
		if (mNeutralLosses!=null) {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Gets the ion number.
	 * 
	 * @return The ion number.
	 */
	public int getNr() {
		return mNr;
	}

	/**
	 * Gets the ion charge.
	 * 
	 * @return The ion charge.
	 */
	public int getCharge() {
		return mCharge;
	}
	
	/**
	 * Gets the neutral losses at the origin of the ion.
	 * 
	 * @return The neutral losses at the origin of the ion.
	 */
	public ArrayList<NeutralLoss> getNeutralLosses() {
		// This is the internal list, so changes to it change this ion.
		return mNeutralLosses;
	}
	
	/**
	 * Gets the ion fragment (i.e., the sequence portion
	 * at the origin of the ion).
	 * 
	 * @return The ion fragment.
	 */
	public String getFragment() {
		return mFragment;		
	}
	
	/**
	 * Returns {@literal true} if the ion is a fragment ion.
	 * 
	 * @return {@literal true} if the ion is a fragment ion
	 */
	public boolean isFragmentIon() {
		return MsMsFragmentationTools.isFragmentIon(mIonType);
	}
	
	/**
	 * Returns a {@link String} representation of the object.
	 * 
	 * @return A {@link String} representation of the object.
	 */
	public String toString() {
		// A label built here is not stored; mLabel stays as it was.
		return (mLabel!=null?mLabel:createLabel());
	}
		
}
