package ixvevo.ms.msms.spectrum;

import java.io.Serializable;

import ixvevo.math.MathFun;

/**
 * In memory representation of a machine-processed (integer) MS/MS spectrum.
 * 
 * @see MsMsSpectrum
 *
 */
public final class MsMsIntegerSpectrum implements Serializable {


	////////////////////////////////////////////////////////////
	//   Constants
	////////////////////////////////////////////////////////////

	/** Version ID for serialization. */
	private static final long serialVersionUID = -7085456132475685747L;

	
	
	////////////////////////////////////////////////////////////
	//  Attributes
	////////////////////////////////////////////////////////////

	/** The integer m/z values (m/z multiplied by the normalization coefficient). */
	private long[] mz;
	/** The intensity corresponding to each integer m/z value. */
	private float[] intensity; 
	/** The minimum integer m/z value of the spectrum. */
	private long minMZ;
	/** The intensity values at each mass. */
	private float[] mzAll; 
	/** The normalization coefficient. */
	private double normCoeff; 

	/**  Flag indicating the presence of multiple peaks. */
	private boolean multiplePeaks;
	/** The mass error of the spectrum. */
	private double error;
	/** The number of integer positions added on each side of a peak. */
	private int width;

	
	
	////////////////////////////////////////////////////////////
	//  Constructors
	////////////////////////////////////////////////////////////
	
	public MsMsIntegerSpectrum() {
	}

	/**
	 * Constructs a new {@link MsMsIntegerSpectrum} starting from a regular MS/MS spectrum.
	 *  
	 * @param spectrum Regular MS/MS spectrum.
	 * @param error Mass accuracy of the MS/MS spectrum.
	 * @param width Number of integer positions added on each side of a peak.
	 */
	public MsMsIntegerSpectrum(MsMsSpectrum spectrum, double error, int width)  {
		int i,j;
		long[] mzThis;
		double[] mzFrag;
		float[] intFrag;
		
		
		// Sorting the passed spectrum by m/z means, in the loop below, a lower m/z peak is stored
		// before a higher one.
		MsMsSpectrumProcessing.sortSpectrumMz(spectrum);
		this.error = error;
		this.width = width;		
		// One mass error is mapped onto width integer steps. For example, width 2 and error 0.5
		// give 4 steps per m/z unit, so m/z 100.3 becomes 401.
		normCoeff = this.width/this.error; 

		// Allocating the data structures
		mzFrag = spectrum.getMzValues();
		intFrag = spectrum.getIntensityValues();
		mzThis = new long[mzFrag.length];

		// Setting the minimum value
		minMZ = (long)(MathFun.min(mzFrag) * normCoeff) - width;

		// Computing the integer mass values
		for (j=0;j<mzFrag.length;j++) {
			// The cast truncates toward zero and does not round, so 401.9 and 401.1 both give 401.
			mzThis[j] = (long)(mzFrag[j]*normCoeff);
		}

		// Setting the masses variable
		j=2*width+1;		
		intensity = new float[j*mzFrag.length];
		mz = new long[j*mzFrag.length];
		for (i=0;i<mzFrag.length;i++) {
			for (j=0;j<2*width+1;j++) {
				intensity[j+i*(2*width+1)] = intFrag[i];
				mz[j+i*(2*width+1)] = mzThis[i] +  (j - this.width);
			}			
		}
		
		// Computing the intensities at each position
		mzAll = new float[(int)(MathFun.max(mz)-minMZ)+1];
		for (j=0;j<mz.length;j++) {
			int position = (int)(mz[j]-minMZ);
			// The first peak written to a position keeps it and any overlap only sets
			// multiplePeaks. A zero intensity leaves the position open to a later peak.
			if (mzAll[position] == 0) {
				mzAll[position] = intensity[j];
			} else {
				multiplePeaks = true;
			}
		}
	}

	/**
	 * Constructs a new {@link MsMsIntegerSpectrum} starting from the already processed spectrum values.
	 * 
	 * @param mz Integer m/z values. 
	 * @param intensity Intensity values corresponding to mz's.
	 */
	public MsMsIntegerSpectrum(long[] mz, float[] intensity)  {
		int j;
		
		this.mz = mz;
		this.intensity = intensity;		
		// normCoeff stays 0 in this constructor, so call setNormCoeff before getIntensity(double).
		// intensity must be at least as long as mz.
		minMZ = MathFun.min(this.mz);

		// Computing the Intensities at each position
		mzAll = new float[(int)(MathFun.max(this.mz)-minMZ)+1];
		for (j=0;j<this.mz.length;j++) {
			int position = (int)(this.mz[j]-minMZ);
			if (mzAll[position] == 0) {
				mzAll[position] = this.intensity[j];
			} else {
				multiplePeaks = true;
			}
		}
	}

	
	
	////////////////////////////////////////////////////////////
	//   Getters/Setters
	////////////////////////////////////////////////////////////

	/**
	 * Returns the number of peaks in the spectrum.
	 * 
	 * @return The number of peaks in the spectrum.
	 */
	public int getPeaksCount() {
		return (mz==null?0:mz.length);
	}

	/**
	 * Returns the m/z values.
	 * 
	 * @return The m/z values.
	 */
	public long[] getMzValues() {
		return mz;
	}

	/**
	 * Returns the intensity values.
	 * 
	 * @return The intensity values.
	 */
	public float[] getIntValues() {
		return intensity;
	}

	/**
	 * Returns the normalization coefficient.
	 * 
	 * @return The normalization coefficient.
	 */
	public double getNormCoeff() {
		return normCoeff;
	}

	/**
	 * Returns the intensity values corresponding to a specified mass.
	 * 
	 * @param mass The mass value.
	 * @return The intensity values corresponding to a specified mass.
	 */
	public float getIntensity(long mass) {
		int offset;
		offset = (int)(mass-minMZ);
		// Masses outside the stored range read as 0 and do not throw.
		if (offset<0 || offset>=mzAll.length) {
			return 0;
		}
		return mzAll[offset];
	}

	/**
	 * Returns the intensity value corresponding to a specified mass.
	 * 
	 * @param mass The mass value.
	 * @return The intensity value corresponding to a specified mass.
	 */
	public float getIntensity(double mass) {
		// This uses the same truncation as construction, so a mass maps to the position its peak
		// was stored at.
		return getIntensity((long)(mass*normCoeff));
	}

	/**
	 * Returns the value of the flag indicating the presence of multiple peaks.
	 * 
	 * @return The value of the flag indicating the presence of multiple peaks.
	 */
	public boolean isMultiplePeaks() {
		return multiplePeaks;
	}

	/**
	 * Sets the normalization coefficient.
	 * 
	 * @param normCoeff The normalization coefficient.
	 */
	public void setNormCoeff(double normCoeff) {
		this.normCoeff = normCoeff;
	}
	
}
