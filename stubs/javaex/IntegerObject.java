// Stand-in for the javaex library's IntegerObject (not on Maven Central), written from the project's callers.
package javaex;

/**
 * Mutable int, used as an output parameter.
 */
public class IntegerObject
{
	private int mValue;

	public IntegerObject(int value)
	{
		mValue = value;
	}

	public int getValue()
	{
		return mValue;
	}

	public void setValue(int value)
	{
		mValue = value;
	}
}
