package ixvevo.ms.msms.spectrum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ixvevo.math.MathFun;
import ixvevo.ms.spectrum.MsPeak;

/**
 * In memory representation of a generic MS/MS spectrum.
 * 
 * @see MsMsIntegerSpectrum
 *
 */
public final class MsMsSpectrum implements Serializable {


	////////////////////////////////////////////////////////////
	//   Constants
	////////////////////////////////////////////////////////////

	/** Version ID for serialization. */
	private static final long serialVersionUID = 910884985044715068L;

	
	
	////////////////////////////////////////////////////////////
	//  Attributes
	////////////////////////////////////////////////////////////
	
	/** The MS/MS spectrum m/z range. */
	private double[] mMzRange;
	/** The MS/MS spectrum intensity range. */
	private float[] mIntRange;
	/** The number of peaks in the MS/MS spectrum. */
	private int mPeaksCount;
	/** The m/z values of the peaks in the MS/MS spectrum. */
	private double[] mMz;
	/** The intensity values of the peaks in the MS/MS spectrum. */
	private float[] mInt;

	
	
	////////////////////////////////////////////////////////////
	//  Constructors
	////////////////////////////////////////////////////////////
	
	/**
	 * Constructs an empty spectrum.
	 */
	public MsMsSpectrum() {
		// Ranges start at {0,0} and the peak arrays are null until peaks are set.
		mMzRange = new double[2];
		mIntRange = new float[2];
		mPeaksCount = 0;
		mMz = null;
		mInt = null;
	}
	
	/**
	 * Constructs a spectrum with the specified number of peaks.
	 * 
	 * @param peaksCount The number of peaks in the spectrum.
	 */
	public MsMsSpectrum(int peaksCount) {
		this();
		setPeaksCount(peaksCount);
	}
	
	/**
	 * Constructs a spectrum starting from a collection of peaks.
	 * 
	 * @param peaks The list of spectrum peaks.
	 */
	public MsMsSpectrum(List<MsPeak> peaks) {
		this();
		setPeaks(peaks);
	}

	/**
	 * Constructs a spectrum starting from its peak values
	 * (by means of two arrays of doubles and floats).
	 * 
	 * @param mz The m/z values of the spectrum.
	 * @param intensity The intensity values of the spectrum.
	 */
	public MsMsSpectrum(double[] mz, float[] intensity) {
		this();
		setPeaks(mz,intensity);
	}
	
	/**
	 * Constructs a spectrum as a deep copy of the specified spectrum.
	 *
	 * @param spectrum The spectrum to copy.
	 */
	public MsMsSpectrum(MsMsSpectrum spectrum) {
		this();
		// The values go into new arrays. A source with no peaks gives an empty copy with ranges
		// {0,0}.
		setPeaks(spectrum.mMz,spectrum.mInt);
	}

	
	
	////////////////////////////////////////////////////////////
	//   Getters/Setters
	////////////////////////////////////////////////////////////

	/**
	 * Returns the m/z range of the spectrum. 
	 * 
	 * @return The m/z range of the spectrum. 
	 */
	public double[] getMzRange() {
		return mMzRange;
	} 
	
	/**
	 * Returns the minimum m/z value in the spectrum. 
	 * 
	 * @return The minimum m/z value in the spectrum.
	 */
	public double getMzMin() {
		return mMzRange[0];
	} 
	
	/**
	 * Returns the maximum m/z value in the spectrum. 
	 * 
	 * @return The maximum m/z value in the spectrum.
	 */
	public double getMzMax() {
		return mMzRange[1];
	} 
	
	/**
	 * Returns the intensity range of the spectrum. 
	 * 
	 * @return The intensity range of the spectrum.
	 */
	public float[] getIntensityRange() {
		return mIntRange;
	} 
	
	/**
	 * Returns the minimum intensity in the spectrum. 
	 * 
	 * @return The minimum intensity in the spectrum.
	 */
	public float getIntensityMin() {
		return mIntRange[0];
	} 
	
	/**
	 * Returns the maximum intensity in the spectrum.
	 * 
	 * This attribute is initialized when creating
	 * the object and set to 0 (default) at the
	 * initialization of objects of this class.
	 * 
	 * @return The maximum intensity in the spectrum.
	 */
	public float getIntensityMax() {
		return mIntRange[1];
	} 
	
	/**
	 * Returns the maximum intensity in the specified mass range
	 * interval.
	 * 
	 * @param minMz The minimum m/z value to consider.
	 * @param maxMz The maximum m/z value to consider.
	 * @return The maximum intensity in the specified mass range
	 * interval.
	 */
	public float getIntensityMax(double minMz, double maxMz) {
		float maxInt;
		
		
		// Starting from 0 means an interval with no peaks, or with only negative intensities,
		// reports 0.
		maxInt = 0;
		// Loops run to mPeaksCount and not the array length, so an empty spectrum with null arrays
		// is never indexed.
		for (int i=0;i<mPeaksCount;i++) {
			if (mMz[i] >= minMz && mMz[i] <= maxMz) {
				if (mInt[i] > maxInt) {
					maxInt = mInt[i];
				}
			}
		}
		
		return maxInt;
	} 
	
	/**
	 * Returns the sum of the spectrum peaks' intensities.
	 * 
	 * @return The sum of the spectrum peaks' intensities.
	 */
	public float getIntensitySum() {
		float intensitySum;
		
		
		intensitySum = 0f;
		for (int i=0;i<mPeaksCount;i++) {
			intensitySum += mInt[i];
		}
		
		return intensitySum;
	}
	
	/**
	 * Returns the number of peaks in the spectrum.
	 * 
	 * @return The number of peaks in the spectrum.
	 */
	public int getPeaksCount() {
		return mPeaksCount;
	}

	/**
	 * Returns the m/z values of the spectrum peaks.
	 * 
	 * @return The m/z values of the spectrum peaks.
	 */
	public double[] getMzValues() {
		return mMz;
	}

	/**
	 * Returns the intensity values of the spectrum peaks.
	 * 
	 * @return The intensity values of the spectrum peaks.
	 */
	public float[] getIntensityValues() {
		return mInt;
	}

	/**
	 * Returns the m/z value of the specified spectrum peak
	 * (Double.NaN if out of bounds).
	 * 
	 * @param peakIdx The position of the peak in the spectrum 
	 * peak list.
	 * @return The m/z value of the specified spectrum peak
	 * (Double.NaN if out of bounds).
	 */
	public double getPeakMz(int peakIdx) {
		double val;
		
		
		val = Double.NaN;
		// An index out of bounds returns NaN and does not throw.
		if (peakIdx>=0 && peakIdx<mPeaksCount) {
			val = mMz[peakIdx];
		}
		
		return val;
	}
	
	/**
	 * Returns the intensity value of the specified spectrum peak
	 * (Float.NaN if out of bounds).
	 * 
	 * @param peakIdx The position of the peak in the spectrum 
	 * peak list.
	 * @return The intensity value of the specified spectrum peak
	 * (Float.NaN if out of bounds).
	 */
	public float getPeakIntensity(int peakIdx) {
		float val;
		
		
		val = Float.NaN;
		if (peakIdx>=0 && peakIdx<mPeaksCount) {
			val = mInt[peakIdx];
		}
		
		return val;
	}
	
	/**
	 * Returns a deep copy of the specified spectrum peak 
	 * (null if out of bounds).
	 * 
	 * @param peakIdx The peak position in the spectrum
	 * peak list.
	 * @return A deep copy of the specified spectrum peak
	 * (null if out of bounds).
	 */
	public MsPeak getPeak(int peakIdx) {
		MsPeak peak;
		
		
		peak = null;
		if (peakIdx>=0 && peakIdx<mPeaksCount) {
			// Each call creates a new MsPeak, so changing it does not change the spectrum.
			peak = new MsPeak(mMz[peakIdx],mInt[peakIdx]);
		}
		
		return peak;
	}
	
	/**
	 * Returns a list of deep copies of the spectrum peaks.
	 * 
	 * @return A list of deep copies of the spectrum peaks
	 * (empty list if the spectrum does not contain any peak).
	 */
	public List<MsPeak> getPeaks() {
		List<MsPeak> peaks;
		
		
		peaks = new ArrayList<MsPeak>(mPeaksCount);
		for (int i=0;i<mPeaksCount;i++) {
			peaks.add(getPeak(i));
		}
		
		return peaks;
	}
	
	/**
	 * Initializes the spectrum with the specified number of peaks (and sets all of their
	 * characteristics to 0).
	 * 
	 * @param peaksCount The number of peaks in the spectrum.
	 */
	public void setPeaksCount(int peaksCount) {
		// All peaks are reset to 0, but the ranges keep their previous values. A negative count
		// throws NegativeArraySizeException.
		mPeaksCount = peaksCount;
		mMz = new double[mPeaksCount];
		mInt = new float[mPeaksCount];
	}

	/**
	 * Sets the m/z value of the specified peak (and recalculates 
	 * the spectrum m/z range).
	 * 
	 * @param peakIdx The peak index in the spectrum peak list.
	 * @param mz The peak m/z.
	 */
	public void setPeakMz(int peakIdx, double mz) {
		if (peakIdx>=0 && peakIdx<mPeaksCount) {
			mMz[peakIdx] = mz;
			// The range is only widened here and is never shrunk. After new MsMsSpectrum(3) and
			// m/z 100, 200, 300, the range is {0,300}; call setMzRange() for exact bounds.
			if (mMz[peakIdx]>mMzRange[1]) {
				mMzRange[1] = mMz[peakIdx];
			}
			else if (mMz[peakIdx]<mMzRange[0]) {
				mMzRange[0] = mMz[peakIdx];
			}
			
		}
	}
	
	/**
	 * Sets the intensity value of the specified peak (and recalculates 
	 * the spectrum intensity range).
	 * 
	 * @param peakIdx The peak index in the spectrum peak list.
	 * @param intensity The peak intensity.
	 */
	public void setPeakIntensity(int peakIdx, float intensity) {
		if (peakIdx>=0 && peakIdx<mPeaksCount) {
			mInt[peakIdx] = intensity;
			// The intensity range follows the same rule as the m/z range: it only widens, and
			// setIntRange() recomputes it.
			if (mInt[peakIdx]>mIntRange[1]) {
				mIntRange[1] = mInt[peakIdx];
			}
			else if (mInt[peakIdx]<mIntRange[0]) {
				mIntRange[0] = mInt[peakIdx];
			}
		}
	}
	
	/**
	 * Sets the m/z and intensity value of the specified peak 
	 * (and recalculates the spectrum m/z and intensity ranges).
	 * 
	 * @param peakIdx The peak index in the spectrum peak list.
	 * @param mz The peak m/z.
	 * @param intensity The peak intensity.
	 */
	public void setPeak(int peakIdx, double mz, float intensity) {
		setPeakMz(peakIdx,mz);
		setPeakIntensity(peakIdx,intensity);
	}
	
	/**
	 * Sets the specified spectrum peaks (by means of their
	 * m/z and intensity).
	 * 
	 * @param mz The list of peak m/z values. 
	 * @param intensity The list of peak intensity values (must
	 * be of the same size as mz).
	 */
	public void setPeaks(double[] mz, float[] intensity) {
		// Null, empty or mismatched arrays are ignored silently and the current peaks stay. Valid
		// values are copied, so the caller's arrays are not shared.
		if (mz!=null && intensity!=null && mz.length>0 && mz.length==intensity.length) {
			setPeaksCount(mz.length);
			for (int i=0;i<mPeaksCount;i++) {
				mMz[i] = mz[i];
				mInt[i] = intensity[i];
			}
			// Both ranges are recomputed from all peaks, which replaces any widened bounds from
			// the per-peak setters.
			mMzRange = MathFun.minmax(mMz);
			mIntRange = MathFun.minmax(mInt);
		}
	}
	
	/**
	 * Sets the specified spectrum peaks (via their
	 * deep copies).
	 * 
	 * @param peaks The list of peaks (a copy of the peaks will be used).
	 */
	public void setPeaks(List<MsPeak> peaks) {
		if (peaks!=null && peaks.size()>0) {
			setPeaksCount(peaks.size());
			for (int i=0;i<mPeaksCount;i++) {
				mMz[i] = peaks.get(i).getMz();
				// Intensities are narrowed to float.
				mInt[i] = (float)peaks.get(i).getIntensity();
			}
			mMzRange = MathFun.minmax(mMz);
			mIntRange = MathFun.minmax(mInt);
		}
	}

	/**
	 * Sets the spectrum m/z range to the specified value.
	 * Null is accepted (in which case the range is automatically
	 * calculated from the spectrum peaks).
	 *
	 * @param mzRange The spectrum m/z range to set.
	 */
	public void setMzRange(double[] mzRange) {
		// A given array is stored as it is and not copied, so later changes to it show in the
		// spectrum.
		mMzRange = (mzRange!=null?mzRange:MathFun.minmax(mMz));
	}

	/**
	 * Sets the spectrum m/z range by calculating
	 * it from the spectrum peaks.
	 */
	public void setMzRange() {
		setMzRange(null);
	}

	/**
	 * Sets the spectrum intensity range to the specified value.
	 * Null is accepted (in which case the range is automatically
	 * calculated from the spectrum peaks).
	 *
	 * @param intRange The spectrum intensity range to set.
	 */
	public void setIntRange(float[] intRange) {
		mIntRange = (intRange!=null?intRange:MathFun.minmax(mInt));
	}

	/**
	 * Sets the spectrum intensity range by calculating
	 * it from the spectrum peaks.
	 */
	public void setIntRange() {
		setIntRange(null);
	}

	/**
	 * Returns a {@link StringBuffer} containing the m/z and
	 * intensity values of the spectrum.
	 * 
	 * The format used to report m/z and intensity data
	 * is the following: m/z:int1,m/z2:int2,...,m/zn:intn
	 * 
	 * @param mzPrecision The number of decimal digits
	 * to use for m/z values (-1 uses all the available ones). 
	 * @return A {@link StringBuffer} containing the m/z and
	 * intensity values of the spectrum.
	 */
	public StringBuffer getPeaksStr(int mzPrecision) {
		StringBuffer sb;
		
		
		sb = new StringBuffer("");
		if (mMz!=null && mInt!=null) {
			for (int i=0;i<mPeaksCount;i++) {
				// -1 prints every available digit. Any other value goes through
				// MathFun.toPrecision.
				if (mzPrecision==-1) {
					sb.append(mMz[i]);
				}
				else {
					sb.append(MathFun.toPrecision(mMz[i],mzPrecision));
				}
				sb.append(":");
				sb.append(mInt[i]);
				// The separator is added only between peaks, so the text has no trailing comma.
				if (i<mPeaksCount-1) {
					sb.append(",");
				}
			}
		}
		
		return sb;
	}
	
	/**
	 * Returns a {@link String} representation of the object.
	 * 
	 * @return A {@link String} representation of the object.
	 */
	public String toString() {
		// The default shows 6 decimal digits for m/z.
		return toString(6);
	}
	
	/**
	 * Returns a {@link String} representation of the object.
	 * 
	 * @param mzPrecision The number of decimal digits
	 * to use for m/z values (-1 uses all the available ones).
	 * @return A {@link String} representation of the object.
	 */
	public String toString(int mzPrecision) {
		StringBuffer sb;
		
		
		sb = new StringBuffer("");
		sb.append("Spectrum points: ");
		sb.append(getPeaksCount());
		sb.append("\n");
		sb.append("Spectrum m/z range: ");
		sb.append(getMzMin());
		sb.append(",");
		sb.append(getMzMax());
		sb.append("\n");
		sb.append("Spectrum intensity range: ");
		sb.append(getIntensityMin());
		sb.append(",");
		sb.append(getIntensityMax());
		sb.append("\n");
		sb.append("Spectrum: ");
		sb.append(getPeaksStr(mzPrecision));
		
		return sb.toString();
	}
	
}
