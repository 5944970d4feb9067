package ixvevo.math.format;

import java.util.Locale;

/**
 * Formats numbers with a printf-style pattern such as "%.4e", always with a '.' as the decimal
 * separator.
 */
public class Format
{
	private final String mPattern;

	public Format(String pattern)
	{
		mPattern = pattern;
	}

	public String format(double value)
	{
		return String.format(Locale.US, mPattern, value);
	}
}
