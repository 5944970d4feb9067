// Stand-in for the javaex library's DoubleObject (not on Maven Central), written from the project's callers.
package javaex;

/**
 * Mutable double, used as an output parameter.
 */
public class DoubleObject
{
	private double mValue;

	public DoubleObject(double value)
	{
		mValue = value;
	}

	public double getValue()
	{
		return mValue;
	}

	public void setValue(double value)
	{
		mValue = value;
	}
}
