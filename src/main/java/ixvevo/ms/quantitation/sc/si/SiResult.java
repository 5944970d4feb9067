/*
 * Carries one protein's spectral index outcome: getValue and setValue expose mSi as the single
 * value the spectral count code works with, while toString and parseString turn all four fields
 * into whitespace-split text and back.
 */
package ixvevo.ms.quantitation.sc.si;

import java.util.StringTokenizer;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * Spectral index result: the number of spectra, their summed intensity, the protein length and
 * the (normalized) spectral index.
 */
public class SiResult extends SpectralCountResult
{
	private static final long serialVersionUID = 1L;

	public int mSpectraN = 0;
	public double mIntensity = 0;
	public int mLength = 0;
	public double mSi = Double.NaN;

	public SiResult(int spectraN, double intensity, int length, double si)
	{
		super(SpectralCountConfig.ALGORITHM_NSI);
		mSpectraN = spectraN;
		mIntensity = intensity;
		mLength = length;
		mSi = si;
	}

	public SiResult()
	{
		// The empty result has no spectra and a NaN index rather than zero, so it reads as having
		// no value.
		this(0, 0, 0, Double.NaN);
	}

	public double getValue()
	{
		return mSi;
	}

	public void setValue(double value)
	{
		mSi = value;
	}

	/**
	 * Reads the tokens written by toString: algorithm (skipped), SI, spectra count, intensity,
	 * length.
	 */
	public void parseString(String data)
	{
		StringTokenizer tokenizer = null;

		// A malformed number ends parsing: fields read before it keep their new values, and the
		// later ones keep their old ones.
		try
		{
			if (data != null)
			{
				tokenizer = new StringTokenizer(data);
				if (tokenizer.countTokens() > 0)
				{
					tokenizer.nextToken();
					if (tokenizer.hasMoreTokens())
						mSi = Double.parseDouble(tokenizer.nextToken());
					if (tokenizer.hasMoreTokens())
						mSpectraN = Integer.parseInt(tokenizer.nextToken());
					if (tokenizer.hasMoreTokens())
						mIntensity = Double.parseDouble(tokenizer.nextToken());
					if (tokenizer.hasMoreTokens())
						mLength = Integer.parseInt(tokenizer.nextToken());
				}
			}
		}
		catch (NumberFormatException e)
		{
		}
	}

	public String toString()
	{
		StringBuffer strBuffer = new StringBuffer(super.toString());

		// Tab separators match the default delimiters of the StringTokenizer in parseString.
		strBuffer.append("\t");
		strBuffer.append(mSpectraN);
		strBuffer.append("\t");
		strBuffer.append(mIntensity);
		strBuffer.append("\t");
		strBuffer.append(mLength);

		return strBuffer.toString();
	}
}
