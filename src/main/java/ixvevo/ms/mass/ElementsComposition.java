package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * An elemental composition: a map of elements or isotopes to their (possibly fractional or
 * negative) counts. The text form is a list of symbols each followed by its count in brackets
 * when it is not 1, e.g. "C(2) H(3) N O" or "H(-2) O(-1)" or "13C(6)".
 */
public class ElementsComposition implements Serializable
{
	private static final long serialVersionUID = 2395843562197512085L;

	protected HashMap<MassObj, Double> mCompositionMap = null;

	public ElementsComposition()
	{
		mCompositionMap = new HashMap<MassObj, Double>();
	}

	/**
	 * Copy constructor; a null composition gives an empty one.
	 */
	public ElementsComposition(ElementsComposition composition)
	{
		this();
		if (composition != null)
			mCompositionMap.putAll(composition.mCompositionMap);
	}

	public HashMap<MassObj, Double> getCompositionMap()
	{
		return mCompositionMap;
	}

	/**
	 * Replaces the content with a copy of the given map (null empties it).
	 */
	public void setMap(HashMap<MassObj, Double> map)
	{
		mCompositionMap = new HashMap<MassObj, Double>();
		if (map != null)
			mCompositionMap.putAll(map);
	}

	/**
	 * Adds n counts of the given element or isotope; entries whose count drops to 0 are removed.
	 */
	public void addToMap(MassObj element, double n)
	{
		Double current = null;
		double count = 0;
		if (element != null)
		{
			count = ((current = mCompositionMap.get(element)) != null ? current.doubleValue() : 0) + n;
			if (count == 0)
				mCompositionMap.remove(element);
			else
				mCompositionMap.put(element, Double.valueOf(count));
		}
	}

	/**
	 * Adds all counts of the given composition map.
	 */
	public void addToMap(HashMap<MassObj, Double> map)
	{
		if (map != null)
		{
			for (Map.Entry<MassObj, Double> entry : map.entrySet())
				addToMap(entry.getKey(), entry.getValue().doubleValue());
		}
	}

	public int size()
	{
		return mCompositionMap.size();
	}

	/**
	 * @return Iterator over the (element, count) entries.
	 */
	public Iterator<Map.Entry<MassObj, Double>> iterator()
	{
		return mCompositionMap.entrySet().iterator();
	}

	public double getMonoMass()
	{
		double mass = 0;
		for (Map.Entry<MassObj, Double> entry : mCompositionMap.entrySet())
			mass += entry.getKey().getMonoMass() * entry.getValue().doubleValue();
		return mass;
	}

	public double getAvgMass()
	{
		double mass = 0;
		for (Map.Entry<MassObj, Double> entry : mCompositionMap.entrySet())
			mass += entry.getKey().getAvgMass() * entry.getValue().doubleValue();
		return mass;
	}

	public ElementsComposition getComposition()
	{
		return this;
	}

	/**
	 * Parses the text form written by toString (an empty or null text gives an empty map).
	 * Unknown symbols are skipped.
	 * @param composition Text such as "C(2) H(3) N O".
	 * @return Map of elements or isotopes to counts.
	 */
	public static HashMap<MassObj, Double> parseComposition(String composition)
	{
		HashMap<MassObj, Double> map = new HashMap<MassObj, Double>();
		ElementsComposition comp = new ElementsComposition();
		StringTokenizer tokenizer = null;
		String token = null, symbol = null;
		double count = 1;
		int open = -1;
		MassObj element = null;
		if (composition != null)
		{
			tokenizer = new StringTokenizer(composition, " \t,;");
			while (tokenizer.hasMoreTokens())
			{
				token = tokenizer.nextToken();
				count = 1;
				symbol = token;
				if ((open = token.indexOf('(')) != -1)
				{
					symbol = token.substring(0, open);
					count = Double.parseDouble(token.substring(open + 1, token.indexOf(')', open)));
				}
				element = Character.isDigit(symbol.charAt(0)) ? ElementMap.getIsotope(symbol) : ElementMap.getElement(symbol);
				comp.addToMap(element, count);
			}
			map = comp.mCompositionMap;
		}
		return map;
	}

	/**
	 * Symbols in Hill order: C, then H, then the others alphabetically (isotopes by their
	 * element symbol).
	 */
	private ArrayList<MassObj> getSortedElements()
	{
		ArrayList<MassObj> elements = new ArrayList<MassObj>(mCompositionMap.keySet());
		Collections.sort(elements, (a, b) -> hillKey(a.getSymbol()).compareTo(hillKey(b.getSymbol())));
		return elements;
	}

	private static String hillKey(String symbol)
	{
		String element = symbol.replaceFirst("^[0-9]+", "");
		String prefix = element.equals("C") ? "0" : element.equals("H") ? "1" : "2";
		return prefix + element + " " + symbol;
	}

	private static String countString(double count)
	{
		return count == Math.rint(count) ? String.valueOf((long) count) : String.valueOf(count);
	}

	/**
	 * @param exponents If true, isotope mass numbers are written as superscripts.
	 * @return Formula in HTML, counts as subscripts (e.g. C<sub>2</sub>H<sub>3</sub>NO).
	 */
	public String toHTMLString(boolean exponents)
	{
		StringBuilder builder = new StringBuilder();
		String symbol = null, massNumber = null;
		double count = 0;
		for (MassObj element : getSortedElements())
		{
			symbol = element.getSymbol();
			count = mCompositionMap.get(element).doubleValue();
			massNumber = symbol.replaceFirst("^([0-9]*).*$", "$1");
			if (exponents && massNumber.length() > 0)
				builder.append("<sup>").append(massNumber).append("</sup>").append(symbol.substring(massNumber.length()));
			else
				builder.append(symbol);
			if (count != 1)
				builder.append("<sub>").append(countString(count)).append("</sub>");
		}
		return builder.toString();
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		double count = 0;
		for (MassObj element : getSortedElements())
		{
			if (builder.length() > 0)
				builder.append(' ');
			builder.append(element.getSymbol());
			count = mCompositionMap.get(element).doubleValue();
			if (count != 1)
				builder.append('(').append(countString(count)).append(')');
		}
		return builder.toString();
	}

	@Override
	public int hashCode()
	{
		return mCompositionMap.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof ElementsComposition))
			return false;
		return mCompositionMap.equals(((ElementsComposition) obj).mCompositionMap);
	}
}
