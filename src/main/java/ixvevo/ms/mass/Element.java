package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A chemical element with its stable isotopes (sorted by mass once read). The monoisotopic mass
 * is the mass of the most abundant isotope, the average mass the abundance-weighted mean.
 * Equality and hash code depend only on the symbol.
 *
 * @see Isotope
 */
public class Element implements MassObj, Serializable
{
	private static final long serialVersionUID = 8017346927310645263L;

	private String mName = null;
	private String mSymbol = null;
	private int mAtomicNumber = 0;
	private double mMonoMass = 0d;
	private double mAvgMass = 0d;
	private Isotope[] mIsotopes = new Isotope[0];

	@Override
	public double getMonoMass()
	{
		return mMonoMass;
	}

	@Override
	public double getAvgMass()
	{
		return mAvgMass;
	}

	/**
	 * @return Composition with one count of this element.
	 */
	@Override
	public ElementsComposition getComposition()
	{
		ElementsComposition composition = new ElementsComposition();
		composition.addToMap(this, 1);
		return composition;
	}

	@Override
	public String getSymbol()
	{
		return mSymbol;
	}

	public String getName()
	{
		return mName;
	}

	/**
	 * @return The isotopes (the element's own array, so sorting it sorts the element).
	 */
	public Isotope[] getIsotopes()
	{
		return mIsotopes;
	}

	public int getIsotopesCount()
	{
		return mIsotopes.length;
	}

	public Isotope getIsotope(int index)
	{
		return mIsotopes[index];
	}

	/**
	 * @return Sum of the isotope probabilities.
	 */
	public double getIsotopeProbs()
	{
		double sum = 0;
		for (Isotope isotope : mIsotopes)
			sum += isotope.getProb();
		return sum;
	}

	/**
	 * @return True if the isotope probabilities sum to 1 (within 0.001).
	 */
	public boolean checkIsotopeProbs()
	{
		return Math.abs(getIsotopeProbs() - 1.0) < 1e-3;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public void setSymbol(String symbol)
	{
		mSymbol = symbol;
	}

	public void setAtomicNumber(int atomicNumber)
	{
		mAtomicNumber = atomicNumber;
	}

	public void setMonoMass(double mass)
	{
		mMonoMass = mass;
	}

	/**
	 * Sets the monoisotopic mass to the mass of the most abundant isotope.
	 */
	public void setMonoMass()
	{
		Isotope best = null;
		for (Isotope isotope : mIsotopes)
		{
			if (best == null || isotope.getProb() > best.getProb())
				best = isotope;
		}
		mMonoMass = best != null ? best.getMass() : 0d;
	}

	public void setAvgMass(double mass)
	{
		mAvgMass = mass;
	}

	/**
	 * Sets the average mass from the isotopes (weighted by their probabilities).
	 */
	public void setAvgMass()
	{
		double mass = 0, probs = getIsotopeProbs();
		for (Isotope isotope : mIsotopes)
			mass += isotope.getMass() * isotope.getProb();
		mAvgMass = probs > 0 ? mass / probs : 0d;
	}

	public void addIsotope(Isotope isotope)
	{
		if (isotope != null)
		{
			mIsotopes = Arrays.copyOf(mIsotopes, mIsotopes.length + 1);
			mIsotopes[mIsotopes.length - 1] = isotope;
		}
	}

	@Override
	public String toString()
	{
		return mSymbol + " " + mName + " " + mAtomicNumber + " " + mMonoMass + " " + mAvgMass + " " + Arrays.toString(mIsotopes);
	}

	@Override
	public int hashCode()
	{
		return mSymbol == null ? 0 : mSymbol.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Element other = (Element) obj;
		return mSymbol == null ? other.mSymbol == null : mSymbol.equals(other.mSymbol);
	}
}
