package ixvevo.ms.mass.envelope;

import java.util.Vector;

import ixvevo.ms.mass.Element;
import ixvevo.ms.mass.Isotope;
import ixvevo.ms.mass.MassObj;
import ixvevo.ms.mass.MassTools;

/**
 * Represents an isotopic distribution as an array of <code>IsotopicPeak</code>s.
 * <br><br>
 * A distribution can be created empty, with a given number of peaks, or from an <code>Element</code>
 * (one peak per isotope) or an <code>Isotope</code> (a single peak), with a flag indicating
 * if the <i>species</i> should be populated.
 * 
 * @see Isotope
 * 
 */
public final class IsotopicDistribution {

	/**
	 * A constant value that is used to indicate that the absolute probabilities should be provided when calling the <code>getRelativeProbs()</code> method.
	 */
	public static final int RELATIVE_NONE = 0;
	/**
	 * A constant value that is used to indicate that the probabilities should be normalized with respect to the maximum peak when calling the <code>getRelativeProbs()</code> method.
	 */
	public static final int RELATIVE_MAX_PEAK = 1;
	/**
	 * A constant value that is used to indicate that the probabilities should be normalized with respect to the first peak when calling the <code>getRelativeProbs()</code> method.
	 */
	public static final int RELATIVE_FIRST_PEAK = 2;

	/**
	 * The length of the distribution in number of peaks.
	 */
	public int mLength = -1;
	/**
	 * The array of <code>IsotopicPeak</code>s representing the isotopic distribution. See also <code>IsotopicPeak</code>.
	 */
	public IsotopicPeak[] mPeaks = null;

	/**
	 * This is passed to every IsotopicPeak and decides whether the peaks record their individual
	 * species.
	 */
	public boolean mWithHashes = false;

	/**
	 * Default constructor.<br>
	 * Instantiates an empty <code>IsotopicDistribution</code> object.
	 */
	public IsotopicDistribution() {
		mLength = -1;
		mPeaks = null;
		mWithHashes = false;
	}

	/**
	 * Array constructor.<br>
	 * Instantiates a new <code>IsotopicDistribution</code> object from the length of the isotopic distribution in number of peaks.
	 * 
	 * @param length The length of the isotopic distribution in number of peaks
	 * @param withHashes True if the species should be populated
	 *
	 */
	public IsotopicDistribution(int length, boolean withHashes){

		mWithHashes = withHashes;
		
		mLength = length;
		mPeaks = new IsotopicPeak[mLength];
		for (int i = 0; i < mLength; i++) {
			mPeaks[i] = new IsotopicPeak(mWithHashes);
		}
	}

	/**
	 * Element/Isotope constructor.<br>
	 * Instantiates a new <code>IsotopicDistribution</code> object from an Element or an Isotope object.<br>
	 * 
	 * @param mass The source object representing an Element or an Isotope
	 * @param withHashes True if the species should be populated
	 *
	 */
	public IsotopicDistribution(MassObj mass, boolean withHashes){

		// A null mass leaves the object empty, with length -1 and no peaks.
		if (mass != null){

			mWithHashes = withHashes;

			// Any MassObj that is not an Isotope must be an Element, otherwise the cast fails. An
			// Element gives one peak per isotope, and peak i takes the monoisotopic mass and
			// probability of isotope i.
			mLength = mass instanceof Isotope ? 1 : ((Element)mass).getIsotopesCount();
			mPeaks = new IsotopicPeak[mLength];

			// A single isotope is a certain outcome, so its only peak has probability 1 and index
			// 0.
			if (mass instanceof Isotope) mPeaks[0] = new IsotopicPeak(((Isotope)mass).getMonoMass(), 1, 0, mWithHashes);
			else for (int i = 0; i < mLength; i++) {
				mPeaks[i] = new IsotopicPeak(((Element)mass).getIsotope(i).getMonoMass(), ((Element)mass).getIsotope(i).getProb(), i, mWithHashes);
			}
		}

	}

	/**
	 * Returns the length of the distribution in number of peaks.
	 * 
	 * @return The length of the distribution in number of peaks.
	 * 
	 */
	public int length() {

		return mLength;
	}

	/**
	 * Returns the number of species aggregated in i-th peak.
	 * 
	 * @param i The i-th peak in the distribution
	 * @return The number of species in the i-th peak
	 * 
	 */
	public int getSpeciesCount(int i) {

		int c = 0;
		// Only the upper bound is checked, so i must not be negative. An index at or past the
		// length gives 0 rather than an exception, and the same guard is used by getSpecies,
		// getProb, getMass and getMz.
		if (i < mLength) c = mPeaks[i].getSpeciesCount();
		return c;
	}

	/**
	 * Returns the total number of species aggregated in the distribution.
	 * 
	 * @return The total number of species aggregated in the distribution
	 * 
	 */
	public int getSpeciesCount() {

		int c = 0;
		for (int i = 0; i < mLength; i++) c += mPeaks[i].getSpeciesCount();
		return c;
	}

	/**
	 * Returns the vector of species aggregated in the i-th peak.
	 * 
	 * @param i The i-th peak in the distribution
	 * @return The vector of species aggregated in the i-th peak
	 * 
	 */
	public Vector<IsotopicSpecies> getSpecies(int i) {

		Vector<IsotopicSpecies> v = null;
		if (i < mLength) v = mPeaks[i].getSpecies();
		return v;
	}

	/**
	 * Returns the probability of the aggregated i-th peak.
	 * 
	 * @param i The i-th peak in the distribution
	 * @return The probability of the aggregated i-th peak
	 * 
	 */
	public double getProb(int i) {

		double p = 0D;
		if (i < mLength) p = mPeaks[i].mProb;
		return p;
	}

	/**
	 * Returns the vector of the probability of the aggregated peaks.
	 * 
	 * @return The vector of the probability of the aggregated peaks
	 * 
	 */
	public double[] getProbs() {

		double[] p = new double[Math.max(mLength, 0)];
		for (int i = 0; i < mLength; i++) p[i] = mPeaks[i].mProb;
		return p;
	}

	/**
	 * Returns the vector of the relative probability of the aggregated peaks.<br>
	 * The normalizing factor can be specified and can be one among: <ul>
	 * <li><code>IsotopicDistribution.RELATIVE_NONE</code>: no normalization is applied.
	 * <li><code>IsotopicDistribution.RELATIVE_MAX_PEAK</code>: the normalization is performed with respect to the probability of the peak with the maximum probability.
	 * <li><code>IsotopicDistribution.RELATIVE_FIRST_PEAK</code>: the normalization is performed with respect to the probability of the first peak (the lowest in m/z).
	 * </ul>
	 * 
	 * @param mode The normalization mode
	 * @return The vector of the relative probability of the aggregated peaks
	 * 
	 */
	public double[] getRelativeProbs(int mode) {

		double[] f = new double[Math.max(mLength, 0)];
		double factor = -1;
		switch (mode) {
		case RELATIVE_NONE:
			factor = 1;
			break;
		case RELATIVE_MAX_PEAK:
			// Starting at 0, this finds the largest probability. With probabilities 0.5, 0.3 and
			// 0.2, the factor is 0.5 and the result is 1.0, 0.6 and 0.4. If every peak has
			// probability 0, the division gives NaN.
			factor = 0;
			for (int i = 0; i < mLength; i++) {
				if (mPeaks[i].mProb > factor) factor = mPeaks[i].mProb;
			}
			break;
		case RELATIVE_FIRST_PEAK:
			// At least one peak is needed. A first peak with probability 0 makes every result
			// infinite or NaN.
			factor = mPeaks[0].mProb;
			break;
		default:
			break;
		}
		for (int i = 0; i < mLength; i++) f[i] = mPeaks[i].mProb / factor;
		return f;
	}

	/**
	 * Returns the integrated probability of the aggregated i-th peak from the species in it.
	 * 
	 * @param i The i-th peak in the distribution
	 * @return The integrated probability of the aggregated i-th peak from the species in it.
	 * 
	 */
	public double getProbFromSpecies(int i) {

		double p = 0D;
		if (i < mLength) p = mPeaks[i].getProbFromSpecies();
		return p;
	}

	/**
	 * Returns the vector of the integrated probability of the aggregated peaks from species in each of them.
	 * 
	 * @return The vector of the probability of the aggregated peaks from species in each of them
	 * 
	 */
	public double[] getProbsFromSpecies() {

		double[] p = new double[Math.max(mLength, 0)];
		for (int i = 0; i < mLength; i++) p[i] = mPeaks[i].getProbFromSpecies();
		return p;
	}

	/**
	 * Returns the mass of the aggregated i-th peak.
	 * 
	 * @param i The i-th peak in the distribution
	 * @return The mass of the aggregated i-th peak
	 * 
	 */
	public double getMass(int i) {

		double m = 0D;
		if (i < mLength) m = mPeaks[i].mMass;
		return m;
	}

	/**
	 * Returns the vector of the masses of the aggregated peaks.
	 * 
	 * @return The vector of the masses of the aggregated peaks
	 * 
	 */
	public double[] getMasses() {

		double[] m = new double[Math.max(mLength, 0)];
		for (int i = 0; i < mLength; i++) m[i] = mPeaks[i].mMass;
		return m;
	}
	
	/**
	 * Returns the integrated mass of the aggregated i-th peak from the species in it.
	 * 
	 * @param i The i-th peak in the distribution
	 * @return The integrated mass of the aggregated i-th peak from the species in it.
	 * 
	 */
	public double getMassFromSpecies(int i) {

		double m = 0D;
		if (i < mLength) m = mPeaks[i].getMassFromSpecies();
		return m;
	}

	/**
	 * Returns the vector of the integrated masses of the aggregated peaks from species in each of them.
	 * 
	 * @return The vector of the masses of the aggregated peaks from species in each of them.
	 * 
	 */
	public double[] getMassFromSpecies(){

		double[] masses = new double[Math.max(mLength, 0)];
		for (int i = 0; i < mLength; i++){

			masses[i] = mPeaks[i].getMassFromSpecies();
		}

		return masses;
	}

	/**
	 * Returns the m/z of the aggregated i-th peak.
	 * 
	 * @param i The i-th peak in the distribution
	 * @param charge The charge to correct the m/z
	 * @return The m/z of the aggregated i-th peak
	 * 
	 */
	public double getMz(int i, byte charge) {

		double m = 0D;
		if (i < mLength) m = MassTools.getMz(mPeaks[i].mMass, charge);
		return m;
	}

	/**
	 * Returns the vector of the m/z of the aggregated peaks.
	 * 
	 * @param charge The charge to correct the m/z
	 * @return The vector of the m/z of the aggregated peaks
	 * 
	 */
	public double[] getMzs(byte charge) {

		double[] mz = new double[Math.max(mLength, 0)];
		for (int i = 0; i < mLength; i++) mz[i] = getMz(i, charge);
		return mz;
	}
	
	/**
	 * Shifts the first peak in the isotopic distribution to the specified mass value
	 * 
	 * @param mass The value to use as the peak zero mass in the corrected isotopic distribution 
	 */
	public void correctMasses(double mass){
		
		// Every peak moves by the same amount, so the spacing between peaks is kept. With a first
		// peak at 100.0 and a mass of 100.5, every peak moves up by 0.5. At least one peak is
		// needed.
		double dm = mass - mPeaks[0].mMass;
		for (int i = 0; i < mLength; i++){
			
			mPeaks[i].mMass += dm;
		}
	}

}
