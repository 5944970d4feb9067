package ixvevo.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map of settings read from a configuration file: dotted keys (section path and parameter name)
 * to text values, kept in the order they were set. Lists are comma separated values, ranges are
 * two values separated by '-' (or a comma), e.g. "6-30"; "inf" and "-inf" are read as infinite
 * doubles.
 */
public class MScanParameters implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String LIST_SEPARATOR = ",";

	private LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();

	public MScanParameters()
	{
	}

	/**
	 * Copy constructor: the copy has its own map.
	 */
	public MScanParameters(MScanParameters parameters)
	{
		if (parameters != null)
			mMap.putAll(parameters.mMap);
	}

	public Map<String, String> getMap()
	{
		return mMap;
	}

	public void setValue(String key, String value)
	{
		mMap.put(key, value);
	}

	/**
	 * Adds (or overwrites with) all values of the given parameters.
	 */
	public void setValues(MScanParameters parameters)
	{
		if (parameters != null)
			mMap.putAll(parameters.mMap);
	}

	/**
	 * @return the value, or null when the key is not set
	 */
	public String getValue(String key)
	{
		return mMap.get(key);
	}

	/**
	 * @return the value, or def when the key is not set
	 */
	public String getValue(String key, String def)
	{
		String value = mMap.get(key);

		return (value != null ? value : def);
	}

	/**
	 * @return the integer value, or def when the key is not set or not an integer
	 */
	public int getIntValue(String key, int def)
	{
		try
		{
			return Integer.parseInt(mMap.get(key).trim());
		}
		catch (RuntimeException e)
		{
			return def;
		}
	}

	/**
	 * @return the double value, or def when the key is not set or not a number
	 */
	public double getDoubleValue(String key, double def)
	{
		try
		{
			return parseDouble(mMap.get(key));
		}
		catch (RuntimeException e)
		{
			return def;
		}
	}

	/**
	 * "true", "yes", "on" and "1" give true, "false", "no", "off" and "0" give false (any case);
	 * any other or missing value gives def.
	 */
	public boolean getBooleanValue(String key, boolean def)
	{
		String value = mMap.get(key);

		if (value != null)
		{
			value = value.trim().toLowerCase();
			if (value.equals("true") || value.equals("yes") || value.equals("on") || value.equals("1"))
				return true;
			if (value.equals("false") || value.equals("no") || value.equals("off") || value.equals("0"))
				return false;
		}

		return def;
	}

	/**
	 * @return the trimmed, non-empty items of a comma separated value; an empty list when the key
	 *         is not set
	 */
	public ArrayList<String> getList(String key)
	{
		ArrayList<String> list = new ArrayList<String>();
		String value = mMap.get(key);

		if (value != null)
		{
			for (String item : value.split(LIST_SEPARATOR))
			{
				item = item.trim();
				if (item.length() > 0)
					list.add(item);
			}
		}

		return list;
	}

	/**
	 * Integer items of a list; a trailing '+' (charge notation) is ignored.
	 * @throws NumberFormatException for an item that is not an integer
	 */
	public ArrayList<Integer> getIntList(String key)
	{
		ArrayList<Integer> list = new ArrayList<Integer>();

		for (String item : getList(key))
			list.add(Integer.valueOf(item.endsWith("+") ? item.substring(0, item.length() - 1).trim() : item));

		return list;
	}

	/**
	 * @return the integer items of a list as an array (empty when the key is not set)
	 */
	public int[] getIntArray(String key)
	{
		ArrayList<Integer> list = getIntList(key);
		int[] array = new int[list.size()];

		for (int i = 0; i < array.length; i++)
			array[i] = list.get(i);

		return array;
	}

	/**
	 * @return the double items of a list as an array (empty when the key is not set)
	 */
	public double[] getDoubleArray(String key)
	{
		ArrayList<String> list = getList(key);
		double[] array = new double[list.size()];

		for (int i = 0; i < array.length; i++)
			array[i] = parseDouble(list.get(i));

		return array;
	}

	/**
	 * @return {from, to} of a range value such as "6-30", or null when the key is not set or not
	 *         a range
	 */
	public int[] getIntRange(String key)
	{
		double[] range = getDoubleRange(key);

		if (range == null)
			return null;

		return new int[] { (int) range[0], (int) range[1] };
	}

	/**
	 * @return {from, to} of a range value such as "300-2000" or "0-inf", or null when the key is
	 *         not set or not a range
	 */
	public double[] getDoubleRange(String key)
	{
		String value = mMap.get(key);

		if (value == null)
			return null;

		value = value.trim();
		int sep = value.indexOf(',');
		// A '-' separates the bounds unless it is the sign of the first bound or of an exponent
		for (int i = 1; sep < 0 && i < value.length(); i++)
			if (value.charAt(i) == '-' && Character.toLowerCase(value.charAt(i - 1)) != 'e')
				sep = i;

		if (sep < 0)
			return null;

		try
		{
			return new double[] { parseDouble(value.substring(0, sep)), parseDouble(value.substring(sep + 1)) };
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * Parses a double; "inf", "+inf" and "-inf" (any case) give infinities.
	 */
	public static double parseDouble(String value)
	{
		value = value.trim();
		String lower = value.toLowerCase();

		if (lower.equals("inf") || lower.equals("+inf"))
			return Double.POSITIVE_INFINITY;
		if (lower.equals("-inf"))
			return Double.NEGATIVE_INFINITY;

		return Double.parseDouble(value);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		for (Map.Entry<String, String> entry : mMap.entrySet())
			sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');

		return sb.toString();
	}
}
