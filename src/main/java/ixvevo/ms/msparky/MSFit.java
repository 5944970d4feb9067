package ixvevo.ms.msparky;

import java.util.StringTokenizer;

/**
 * One parsed fit: retention-time parameters, one height/center/width row per isotope peak, and
 * quality values for the m/z, envelope and combined fits.
 */
public final class MSFit
{
	/**
	 * MZ_FIT_* index a row of mMzParams and RT_FIT_* index mRtParams. RT has four slots, but only
	 * the first three are named.
	 */
	public static final int MZ_FIT_PARAMS = 3;
	public static final int MZ_FIT_HEIGHT = 0;
	public static final int MZ_FIT_CENTER = 1;
	public static final int MZ_FIT_WIDTH = 2;
	public static final int RT_FIT_PARAMS = 4;
	public static final int RT_FIT_HEIGHT = 0;
	public static final int RT_FIT_CENTER = 1;
	public static final int RT_FIT_WIDTH = 2;
	private int mNr;
	private double mRt;
	private double[] mRtParams;
	private int mRtFlag;
	private double mRtMSE;
	private double mRtRSquare;
	private double mRtChi;
	private double mRtArea;
	private double mMz;
	private double mMzDelta;
	private double[][] mMzParams;
	private int mMzFlag;
	private double mMzMSE;
	private double mMzRSquare;
	private double mMzChi;
	private double mMzArea;
	private double mzEnvMSE;
	private double mzEnvRSquare;
	private double mzEnvChi;
	private double fitMSE;
	private double fitRSquare;
	private double fitChi;
	private double fitVolume;

	
	/**
	 * peaksCount sets the number of rows. Zero gives an empty profile, so the per-peak lookups
	 * fall back to -1, NaN or 0.
	 */
	public MSFit(int peaksCount)
	{
		mRtParams = new double[RT_FIT_PARAMS];
		mMzParams = new double[peaksCount][MZ_FIT_PARAMS];
	}
	
	/**
	 * @return number of fit
	 */
	public int getNr() { return mNr; }
	
	/**
	 * @return number of peaks fitted in isotope profile
	 */
	public int getPeaksCount() { return mMzParams.length; }
	
	/**
	 * @return retention time parameter of peak
	 */
	public double getRt() { return mRt; }
	
	/**
	 * @return retention time fit parameters
	 */
	public double[] getRtParams() { return mRtParams; }
	
	/**
	 * @return retention time 'flag' parameter
	 */
	public int getmRtFlag() { return mRtFlag; }
	
	/**
	 * @return MSE for retention time
	 */
	public double getRtMSE() { return mRtMSE; }
	
	/**
	 * @return R^2 for retention time
	 */
	public double getRtRSquare() { return mRtRSquare; }
	
	/**
	 * @return chi parameter for retention time
	 */
	public double getRtChi() { return mRtChi; }
	
	/**
	 * @return area for retention time fit
	 */
	public double getRtArea() { return mRtArea; }
	
	/**
	 * @return m/z parameter of the fit
	 */
	public double getMz() { return mMz; }
	
	/**
	 * @return m/z delta parameter
	 */
	public double getMzDelta() { return mMzDelta; }
	
	/**
	 * @return parameters (height, center, width) of each peak in isotope profile
	 */
	public double[][] getMzParams() { return mMzParams; }
	
	/**
	 * Gets index (within isotope profile, counted from 1) of the peak 
	 * whose center is closest to the provided m/z
	 * @param mz - mz [provided]
	 * @param flag - not used
	 * @return peak index (within isotope profile), -1 when there are no peaks
	 */
	public int getPeakIndex(double mz, byte flag)
	{
		// Indices are 1-based. The strict comparison keeps the lowest index on ties, and -1
		// remains if no peaks exist or every distance is NaN.
		int peakIndex = -1;
		double diff;
		double minDiff = Double.POSITIVE_INFINITY;
		
		for (int peak = 0; peak < getPeaksCount(); peak++)
		{
			if ((diff = Math.abs(mz - mMzParams[peak][MZ_FIT_CENTER])) < minDiff)
			{
				minDiff = diff;
				peakIndex = peak + 1;
			}
		}
		
		return peakIndex;
	}
	
	/**
	 * @param index - peak index within isotope profile (from 1 up to ...)
	 * @return mz of the peak at the index
	 */
	public double getPeakMz(int index)
	{
		double mz = Double.NaN;
		
		// An out-of-range index returns NaN instead of throwing.
		if (index > 0 && index <= getPeaksCount())
		{
			mz = mMzParams[index - 1][MZ_FIT_CENTER];
		}
		
		return mz;
	}
	
	public double getPeakHeight(int index)
	{
		double height = Double.NaN;
		
		if (index > 0 && index <= getPeaksCount())
		{
			height = mMzParams[index - 1][MZ_FIT_HEIGHT];
		}
		
		return height;
	}
	
	public double sumPeakHeights(int[] peakNumbers)
	{
		double sum = 0;
		
		for (int i = 0; i < peakNumbers.length; i++)
		{
			// Numbers outside 1..peaks count are skipped. An empty array sums to 0, and duplicates
			// are added twice.
			if (peakNumbers[i] > 0 && peakNumbers[i] <= getPeaksCount())
			{
				sum += mMzParams[peakNumbers[i] - 1][MZ_FIT_HEIGHT];
			}
		}
		
		return sum;
	}
	
	/**
	 * @param index - peak index within isotope profile (from 1 up to ...)
	 * @return volume of the peak at the index
	 */
	public double getPeakVolume(int index)
	{
		double volume = 0;
		
		// Unlike the height lookup, an out-of-range index yields 0 here, not NaN.
		if (index > 0 && index <= getPeaksCount())
		{
			// Volume = 2π·height·mzWidth·rtWidth. For example, height 100, m/z width 0.1 and RT
			// width 2 give about 125.7.
			volume = 2 * Math.PI * mMzParams[index - 1][MZ_FIT_HEIGHT] 
			  * mMzParams[index - 1][MZ_FIT_WIDTH] * mRtParams[RT_FIT_WIDTH];
		}
		
		return volume;
	}
	
	public double sumPeakVolumes(int[] peakNumbers)
	{
		double sum = 0;
		
		for (int i = 0; i < peakNumbers.length; i++)
		{
			if (peakNumbers[i] > 0 && peakNumbers[i] <= getPeaksCount())
			{
				sum += getPeakVolume(peakNumbers[i]);
			}
		}
		
		return sum;
	}
	
	public int getMzFlag() { return mMzFlag; }
	
	public double getMzMSE() { return mMzMSE; }
	
	public double getMzRSquare() { return mMzRSquare; }
	
	public double getMzChi() { return mMzChi; }
	
	public double getMzArea() { return mMzArea; }
	
	public double getMzEnvMSE() { return mzEnvMSE; }
	
	public double getMzEnvRSquare() { return mzEnvRSquare; }
	
	public double getMzEnvChi() { return mzEnvChi; }
	
	public double getFitMSE() { return fitMSE; }
	
	public double getFitRSquare() { return fitRSquare; }
	
	public double getFitChi() { return fitChi; }
	
	public double getFitVolume() { return fitVolume; }
	
	/**
	 * Each fit consumes exactly 25 + 3·peaks whitespace tokens in fixed order, so the line holds 3
	 * + fits·(25 + 3·peaks) tokens. A short line throws NoSuchElementException.
	 */
	public static MSFit[] parseFits(String text) throws NumberFormatException
	{
		MSFit[] fits = null;
		StringTokenizer tokenizer = null;
		int peaksCount = -1;
		
		// Only lines whose key is exactly "fits_params" are parsed, not longer keys sharing that
		// prefix. Any other text, or null, returns null.
		if (text != null && text.startsWith("fits_params") 
						 && !text.startsWith("fits_params_"))
		{
			tokenizer = new StringTokenizer(text);
			tokenizer.nextToken();
			// Counts are parsed as doubles and truncated, so "2.0" gives 2 and an unparsable count
			// (NaN) gives 0.
			fits = new MSFit[(int) parseDouble("fits count", tokenizer.nextToken())];
			peaksCount = (int) parseDouble("peaks count", tokenizer.nextToken());
			
			for (int fitIndex = 0; fitIndex < fits.length; fitIndex++)
			{
				fits[fitIndex] = new MSFit(peaksCount);
				
				// fit nr and rt fit params
				fits[fitIndex].mNr = (int) parseDouble("fir nr", tokenizer.nextToken());
				// The sign is flipped on read, so "-12.5" in the text is stored as 12.5. The m/z
				// value below is handled the same way.
				fits[fitIndex].mRt = -1 * parseDouble("rt", tokenizer.nextToken());
				
				for (int rtParamIndex = 0; rtParamIndex < RT_FIT_PARAMS; rtParamIndex++)
				{
					fits[fitIndex].mRtParams[rtParamIndex] = parseDouble("rt param" + 
						String.valueOf(rtParamIndex), tokenizer.nextToken());
				}
				fits[fitIndex].mRtFlag = (int) parseDouble("rt flag", tokenizer.nextToken());
				fits[fitIndex].mRtMSE = parseDouble("rt mse", tokenizer.nextToken());
				fits[fitIndex].mRtRSquare = parseDouble("rt r", tokenizer.nextToken());
				fits[fitIndex].mRtChi = parseDouble("rt chi", tokenizer.nextToken());
				fits[fitIndex].mRtArea = parseDouble("rt area", tokenizer.nextToken());
				fits[fitIndex].mMz = -1 * parseDouble("mz", tokenizer.nextToken());
				fits[fitIndex].mMzDelta = parseDouble("mz delta", tokenizer.nextToken());
				
				// peaks parameters
				for (int peakIndex = 0; peakIndex < fits[fitIndex].getPeaksCount(); peakIndex++)
				{
					for (int paramIndex = 0; paramIndex < MSFit.MZ_FIT_PARAMS; paramIndex++)
					{
						fits[fitIndex].mMzParams[peakIndex][paramIndex] = 
							parseDouble("mz peak" + String.valueOf(peakIndex) + " param" + String.valueOf(paramIndex), 
								tokenizer.nextToken());
					}
				}
					
				// MZ params
				fits[fitIndex].mMzFlag = (int) parseDouble("mz flag", tokenizer.nextToken());
				fits[fitIndex].mMzMSE = parseDouble("mz flag", tokenizer.nextToken());
				fits[fitIndex].mMzRSquare = parseDouble("mz r", tokenizer.nextToken());
				fits[fitIndex].mMzChi = parseDouble("mz chi", tokenizer.nextToken());
				fits[fitIndex].mMzArea = parseDouble("mz area", tokenizer.nextToken());
				
				// envelope params for MZ
				fits[fitIndex].mzEnvMSE = parseDouble("env mse", tokenizer.nextToken());
				fits[fitIndex].mzEnvRSquare = parseDouble("env r", tokenizer.nextToken());
				fits[fitIndex].mzEnvChi = parseDouble("env chi", tokenizer.nextToken());
				
				// fit params
				fits[fitIndex].fitMSE = parseDouble("fit mse", tokenizer.nextToken());
				fits[fitIndex].fitRSquare = parseDouble("fit r", tokenizer.nextToken());
				fits[fitIndex].fitChi = parseDouble("fit chi", tokenizer.nextToken());
				fits[fitIndex].fitVolume = parseDouble("fit volume", tokenizer.nextToken());
			}
		}
		
		return fits;
	}
	
	/**
	 * Maps "inf" and "1.#INF00" to +∞ and "-inf" to -∞, since Double.parseDouble rejects them. Any
	 * other unparsable token is printed with its label and returns NaN instead of throwing. A NaN
	 * cast to int later becomes 0.
	 */
	private static double parseDouble(String name, String token)
	{
		double value = Double.NaN;
		String trimmed = token.trim();
		
		if (trimmed.equals("inf") || trimmed.equals("1.#INF00"))
		{
			value = Double.POSITIVE_INFINITY;
		}
		else if (trimmed.equals("-inf"))
		{
			value = Double.NEGATIVE_INFINITY;
		}
		else
		{
			try
			{
				value = Double.parseDouble(trimmed);
			}
			catch (NumberFormatException ex)
			{
				System.out.println(name + ": " + trimmed);
			}
		}
		
		return value;
	}
}
