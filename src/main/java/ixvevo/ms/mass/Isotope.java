package ixvevo.ms.mass;

import java.io.Serializable;

/**
 * <p>
 * This class stores one isotope type of an element. It provides an isotope symbol, mass number, monoisotopic mass and probability.<br><br>
 * 
 * <b>Examples:</b>
 * 	<ul>
 * 		<li>H - hydrogen</li>
 * 		<li>12C - 12 carbon isotope</li>
 *  </ul> 
 *  </p>
 *  <br>
 *  <p>
 *  <b>Related classes:</b>
 *  <ul>
 *  	<li>{@link Element} - stores element and its related isotope types</li>
 *  </ul>
 */
public class Isotope implements Comparable<Isotope>, MassObj, Serializable {

	private static final long serialVersionUID = -2747547131824150734L;
	
	private String mSymbol;
	private int mMassNumber;
	private double mMass;
	private double mProb;

	/**
	 * <p>Constructor for {@link Isotope} class.</p>
	 */
	public Isotope() {
		// A null symbol is allowed here. hashCode and equals handle it.
		mSymbol = null;
		mMassNumber = 0;
		mMass = 0d;
		mProb = 0d;
	}

	/**
	 * <p>Returns monoisotopic mass.</p>
	 * @return {@code double}
	 */
	@Override
	public double getMonoMass() {
		return mMass;
	}
	
	/**
	 * <p>Returns average mass.</p>
	 * @return {@code double}
	 */
	@Override
	public double getAvgMass() {
		// A single isotope has one exact mass, so the average mass is the same as the monoisotopic
		// mass.
		return mMass;
	}
	
	/**
	 * Returns composition of isotope - composition has one count of that isotope.
	 */
	@Override
	public ElementsComposition getComposition() {
		ElementsComposition result = new ElementsComposition();
		result.addToMap(this, 1);
		return result;
	}

	/**
	 * <p>Returns isotope symbol. For example, 12 carbon isotope has symbol 12C.</p>
	 * @return {@code String}
	 */
	@Override
	public String getSymbol() {
		return mSymbol;
	}

	/**
	 * <p>Returns isotope mass number.</p>
	 * @return {@code int}
	 */
	public int getMassNumber() {
		return mMassNumber;
	}
	
	/**
	 * <p>Returns isotope mass.</p>
	 * @return {@code double}
	 */
	public double getMass() {
		return mMass;
	}

	/**
	 * <p>Returns probability of isotope.</p>
	 * @return {@code double}
	 */
	public double getProb() {
		return mProb;
	}

	/**
	 * <p>Sets isotope symbol. Isotope symbol has to be created already, the method does not create symbol of the isotope.</p>
	 * @param symbol - {@code String}
	 */
	public void setSymbol(String symbol) {
		// A null symbol throws here. The two-argument variant ignores null instead.
		mSymbol = new String(symbol);
	}
	
	/**
	 * <p>Sets isotope symbol. Symbol is created from provided element symbol and mass number of the isotope. For example, symbol H and mass number 2 result
	 * in symbol 2H for deuterium isotope.</p>
	 * @param symbol - {@code String}
	 * <br>Element symbol, eg. O or B.
	 * @param massNum - {@code int}
	 * <br>Mass number for which a symbol will be created. It needs to be higher than zero, otherwise the symbol won't be created.
	 */
	public void setSymbol(String symbol, int massNum) {
		StringBuffer sb = null;
		// If the symbol is null or the mass number is not positive, the previous symbol is left
		// unchanged. For example, "C" with 13 gives "13C".
		if ((symbol != null) && (massNum > 0)) {
			sb = new StringBuffer(String.valueOf(massNum));
			sb.append(symbol);
			mSymbol = sb.toString();
		}
	}
	
	/**
	 * <p>Sets isotope mass.</p>
	 * @param mass - {@code double}
	 */
	public void setMass(double mass) {
		mMass = mass;
	}

	/**
	 * <p>Sets isotope mass number.</p>
	 * @param massNumber - {@code int}
	 */
	public void setMassNumber(int massNumber) {
		mMassNumber = massNumber;
	}

	/**
	 * <p>Sets isotope probability.</p>
	 * @param prob - {@code double}
	 */
	public void setProb(double prob) {
		mProb = prob;
	}

	/**
	 * <p>Compares instance of the isotope with another isotope.<br>
	 * 
	 * <b>Comparison way:</b>
	 * <p>
	 * <ul>
	 * 	<li>If two isotopes have the same mass, zero is returned.</li>
	 * 	<li>If instance of the isotope has higher mass than the other isotope, positive one is returned.</li>
	 * 	<li>If instance of the isotope has lower mass than the other isotope, negative one is returned.</li>
	 * </ul>
	 * </p>
	 * @param other - {@link Isotope}
	 * <br>Another instance of isotope.
	 * @return {@code int}
	 */
	@Override
	public int compareTo(Isotope other) {
		int result = 0;
		// A NaN mass fails both tests and so compares as 0 with any isotope.
		if (mMass > other.mMass) {
			result = 1;
		} else {
			if (mMass < other.mMass) {
				result = -1;
			}
		}
		return result;
	}
	
	/**
	 * <p>Returns a string representation of the isotope for human-readable purposes. Result of the method has form:
	 * <p style="padding-left: 2em;">Symbol MassNumber Mass Probability</p>
	 */
	@Override
	public String toString() {
		StringBuffer sb = null;
		sb = new StringBuffer("");
		sb.append(mSymbol);
		sb.append(" ");
		sb.append(mMassNumber);
		sb.append(" ");
		sb.append(mMass);
		sb.append(" ");
		sb.append(mProb);
		return sb.toString();
	}
	
	/**
	 * <p>Generates a hash code of the isotope depending on {@code String} symbol of the isotope.</p>
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the symbol is hashed, to stay consistent with equals.
		result = prime * result + ((mSymbol == null) ? 0 : mSymbol.hashCode());
		return result;
	}
	
	/**
	 * <p>Compares instance of the isotope with another object.<br>
	 * 
	 * <b>Comparison way:</b>
	 * <p>
	 * <ul>
	 * 	<li>Two isotopes are equal if and only if they have the same symbols.</li>
	 * </ul>
	 * </p>
	 * 
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Isotope other = (Isotope) obj;
		if (mSymbol == null) {
			if (other.mSymbol != null)
				return false;
		} else if (!mSymbol.equals(other.mSymbol))
			return false;
		return true;
	}

}
