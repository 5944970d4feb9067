/*
 * Delegates to String.compareToIgnoreCase, so "abc" and "ABC" compare as 0; a null argument throws
 * NullPointerException.
 */
package ixvevo.arrays.comparators;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders strings alphabetically, ignoring case.
 */
public class StringIgnoreCaseComparator implements Comparator<String>, Serializable
{
	private static final long serialVersionUID = 1L;

	public int compare(String s1, String s2)
	{
		return s1.compareToIgnoreCase(s2);
	}
}
