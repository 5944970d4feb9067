/*
 * Holds one protein's NSAF outcome and turns it to and from whitespace-separated text. getValue
 * and setValue expose only the NSAF, and toString appends a tab, the observed count, a tab and the
 * length after the base class text.
 */
package ixvevo.ms.quantitation.sc.nsaf;

import java.util.StringTokenizer;

import ixvevo.ms.quantitation.sc.SpectralCountConfig;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * NSAF result: the spectral count, the protein length and the (normalized) spectral abundance
 * factor.
 */
public class NsafResult extends SpectralCountResult
{
	private static final long serialVersionUID = 1L;

	public int mObservedN = 0;
	public int mLength = 0;
	/**
	 * NaN until a value is set or parsed; the no-argument constructor keeps it NaN.
	 */
	public double mNsaf = Double.NaN;

	public NsafResult(int observedN, int length, double nsaf)
	{
		super(SpectralCountConfig.ALGORITHM_NSAF);
		mObservedN = observedN;
		mLength = length;
		mNsaf = nsaf;
	}

	public NsafResult()
	{
		this(0, 0, Double.NaN);
	}

	public double getValue()
	{
		return mNsaf;
	}

	public void setValue(double value)
	{
		mNsaf = value;
	}

	/**
	 * Reads the tokens written by toString: algorithm (skipped), NSAF, observed count, length.
	 */
	public void parseString(String data)
	{
		StringTokenizer tokenizer = null;

		// A malformed number stops parsing quietly, leaving later fields unchanged: for "x 0.5 abc
		// 7", the NSAF becomes 0.5 while count and length stay as they were.
		try
		{
			// Null or empty input leaves every field unchanged.
			if (data != null)
			{
				tokenizer = new StringTokenizer(data);
				if (tokenizer.countTokens() > 0)
				{
					tokenizer.nextToken();
					if (tokenizer.hasMoreTokens())
						mNsaf = Double.parseDouble(tokenizer.nextToken());
					if (tokenizer.hasMoreTokens())
						mObservedN = Integer.parseInt(tokenizer.nextToken());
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

		strBuffer.append("\t");
		strBuffer.append(mObservedN);
		strBuffer.append("\t");
		strBuffer.append(mLength);

		return strBuffer.toString();
	}
}
