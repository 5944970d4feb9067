/*
 * Copies a primitive array element by element into a new array of the same length, widening or
 * boxing each value; an empty input gives an empty array.
 */
package ixvevo.arrays;

/**
 * Conversions between arrays of different element types.
 */
public final class ArrayTools
{
	private ArrayTools()
	{
	}

	public static double[] toDouble(float[] values)
	{
		double[] result = new double[values.length];

		// Widening a float to a double is exact but shows the float's binary value, e.g. 0.1f
		// becomes 0.10000000149011612.
		for (int i = 0; i < values.length; i++)
			result[i] = values[i];

		return result;
	}

	public static double[] toDouble(int[] values)
	{
		double[] result = new double[values.length];

		for (int i = 0; i < values.length; i++)
			result[i] = values[i];

		return result;
	}

	public static Double[] toObject(double[] values)
	{
		Double[] result = new Double[values.length];

		for (int i = 0; i < values.length; i++)
			result[i] = values[i];

		return result;
	}

	/**
	 * @return one single-character string for each character, e.g. {'A','C'} gives {"A","C"}
	 */
	public static String[] toString(char[] values)
	{
		String[] result = new String[values.length];

		for (int i = 0; i < values.length; i++)
			result[i] = String.valueOf(values[i]);

		return result;
	}
}
