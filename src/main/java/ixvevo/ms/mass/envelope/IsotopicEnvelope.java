package ixvevo.ms.mass.envelope;

import java.util.Iterator;
import java.util.Map;

import ixvevo.ms.mass.MassTools;

/**
 * Represents an idealized spectral profile generated from a given isotopic distribution, a charge and a resolution.
 * <br><br>
 * Each peak (or each species, if requested) contributes a <i>Gaussian-shaped</i> or <i>Lorentzian-shaped</i> curve,
 * scaled by its probability, to the envelope sampled at <code>mPointsCount</code> points between <code>mMzMin</code> and <code>mMzMax</code>.
 * <br><br>
 * The peak width at half maximum is <code>mz / resolution</code>; when a non-zero <code>resolutionAt</code> is given,
 * the resolution is scaled by <code>resolutionAt / mz</code>. The Gaussian standard deviation is:<pre>
 *            fwhm
 * sigma = ------------------
 *         2 * sqrt(2 * log(2))
 * </pre>
 * and the Lorentzian is computed as<pre>
 *  y(x) = p / (1 + x^2 / (fwhm / 2)^2)
 * </pre>
 * 
 */
public final class IsotopicEnvelope {

	public static final int SHAPE_NONE = -1;
	public static final int SHAPE_GAUSS = 0;
	public static final int SHAPE_LORENZ = 1;
	
	public IsotopicDistribution mIsoDistrib;
	public double[] mEnvelope;
	public byte mCharge;
	public double mResolution;
	public double mResolutionAt;
	public int mPeakShape;
	public boolean mFromSpecies;
	public double mEnvelopeMax;
	public int mPointsCount;
	public double mMzMin;
	public double mMzMax;
	public double mMzStep;
	
	/**
	 * This constructor computes no envelope. A distribution must be set with
	 * setIsotopicDistribution before the envelope has values.
	 */
	public IsotopicEnvelope(double resolution, int points) {
		
		mIsoDistrib = null;
		mEnvelope = null;
		mEnvelopeMax = -1D;
		mCharge = -1;
		mResolution = -1D;
		mResolutionAt = -1D;
		mFromSpecies = false;
		mPeakShape = SHAPE_GAUSS;
		
		mPointsCount = -1;
		mMzMin = -1;
		mMzMax = -1;
		mMzStep = -1;
		
		mResolution = resolution;
		mResolutionAt = 0D;
		mPointsCount = points;
	}
	
	public IsotopicEnvelope(IsotopicDistribution id, boolean species, byte charge, double resolution, double resolutionAt, int points, int shape, double mzMin, double mzMax) {
		
		mIsoDistrib = null;
		mEnvelope = null;
		mEnvelopeMax = -1D;
		mCharge = -1;
		mResolution = -1D;
		mResolutionAt = -1D;
		mFromSpecies = false;
		mPeakShape = SHAPE_GAUSS;
		
		mPointsCount = -1;
		mMzMin = -1;
		mMzMax = -1;
		mMzStep = -1;
		
		mIsoDistrib = id;
		mFromSpecies = species;
		mResolution = resolution;
		mResolutionAt = resolutionAt;
		mPointsCount = points;
		mPeakShape = shape;
		
		mCharge = charge;
		// -1 selects a range one mass unit beyond the first and last peaks
		mMzMin = mzMin == -1D ? MassTools.getMz(mIsoDistrib.mPeaks[0].mMass - 1D, mCharge) : mzMin;
		mMzMax = mzMax == -1D ? MassTools.getMz(mIsoDistrib.mPeaks[mIsoDistrib.length() - 1].mMass + 1D, mCharge) : mzMax;
		mMzStep = (mMzMax - mMzMin) / mPointsCount;
		
		getEnvelopeValues();
	}
	
	public void setIsotopicDistribution(IsotopicDistribution id, byte charge) {
		
		mIsoDistrib = id;
		setCharge(charge);
	}
	
	public void setCharge(byte charge) {
		
		mCharge = charge;

		// Changing the charge resets the range to one mass unit beyond the outer peaks, which
		// discards any range set with setRange.
		mMzMin = MassTools.getMz(mIsoDistrib.mPeaks[0].mMass - 1D, mCharge);
		mMzMax = MassTools.getMz(mIsoDistrib.mPeaks[mIsoDistrib.length() - 1].mMass + 1D, mCharge);
		mMzStep = (mMzMax - mMzMin) / mPointsCount;
		
		getEnvelopeValues();
	}
	
	public void setShape(int shape) {
		
		mPeakShape = shape;
		
		getEnvelopeValues();
	}
	
	public void setResolution(double resolution, double resolutionAt) {
		
		mResolution = resolution;
		mResolutionAt = resolutionAt;
		
		getEnvelopeValues();
	}
	
	public void setRange(double mzMin, double mzMax) {
		
		mMzMin = mzMin;
		mMzMax = mzMax;

		mMzStep = (mMzMax - mMzMin) / mPointsCount;

		getEnvelopeValues();
	}
	
	private void getEnvelopeValues() {
		
		int i = -1;
		double p;
		double m;
		
		mEnvelope = null;
		mEnvelopeMax = -1D;
		// Peaks add into this array, so it starts from zero on each recompute and every setter
		// rebuilds the whole envelope.
		mEnvelope = new double[mPointsCount];
		mEnvelopeMax = 0D;
		for(i = 0; i < mIsoDistrib.length(); i++) {
			if(mFromSpecies) {
				if (mIsoDistrib.mPeaks[i].mHash != null) {
					Iterator it = mIsoDistrib.mPeaks[i].mHash.entrySet().iterator();
					while(it.hasNext()) {
						Map.Entry entry = (Map.Entry)it.next();
						IsotopicSpecies is = (IsotopicSpecies)entry.getValue();
						m = MassTools.getMz(is.mMass, mCharge);
						p = is.mProb;
						getPeakValues(m, p);
					}
				}
			}
			else {
				m = MassTools.getMz(mIsoDistrib.mPeaks[i].mMass, mCharge);
				p = mIsoDistrib.mPeaks[i].mProb;
				getPeakValues(m, p);
			}
		}
	}

	private void getPeakValues(double mz, double prob) {

		int i = -1;
		double v;
		double x = -1D;
		double r = -1D;
		double s = -1D;
		double asq = -1D;
		
		// The peak width at half height is mz divided by the resolution. For example, mz 500 at
		// resolution 10000 gives a width of 0.05. A non-zero resolutionAt scales the resolution by
		// resolutionAt / mz, so at resolutionAt 400 the resolution becomes 8000 and the width
		// 0.0625.
		r = mz / (mResolutionAt == 0D ? mResolution : (mResolution * (mResolutionAt / mz)));
		// For a Gaussian, sigma is the width divided by about 2.3548. For a Lorentzian, this value
		// is half the width.
		s = mPeakShape == SHAPE_GAUSS ? r / (2D * Math.sqrt(2D * Math.log(2D))) : r / 2D;
		asq = s * s;
		for(i = 0; i < mPointsCount; i++) {
			// The step divides the range by the point count, so the last sample falls one step
			// short of mMzMax. A range of 499 to 501 with 200 points gives a step of 0.01 and a
			// last sample at 500.99.
			x = mMzMin + (i * mMzStep) - mz;
			v = mPeakShape == SHAPE_GAUSS ? Math.exp(-0.5D * x * x / asq) : 1D / (1D + (x * x / asq));
			mEnvelope[i] += prob * v;
			if(mEnvelope[i] > mEnvelopeMax) {
				mEnvelopeMax = mEnvelope[i];
			}
		}
	}
	
}
