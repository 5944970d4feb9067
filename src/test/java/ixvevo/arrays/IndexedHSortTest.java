package ixvevo.arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class IndexedHSortTest
{
	@Test
	void sortsValuesAndCarriesTheirIndices()
	{
		double[] values = { 0.3, 0.01, 0.2, 0.05, 0.1 };
		int[] index = { 0, 1, 2, 3, 4 };

		// the form the callers use: the whole array given as 0..n-1
		IndexedHSort.sort(values, index, 0, values.length - 1);

		assertArrayEquals(new double[] { 0.01, 0.05, 0.1, 0.2, 0.3 }, values);
		assertArrayEquals(new int[] { 1, 3, 4, 2, 0 }, index);
	}

	@Test
	void stringsSortWithSecondaryOrderWithinTies()
	{
		String[] names = { "b", "a", "b", "a" };
		double[] lengths = { 5, 7, 2, 3 };
		int[] index = { 0, 1, 2, 3 };

		IndexedHSort.sort(names, index, 0, names.length - 1);
		// secondary values are passed in the sorted order, as the table panels do
		double[] sortedLengths = new double[index.length];
		for (int i = 0; i < index.length; i++)
			sortedLengths[i] = lengths[index[i]];
		IndexedHSort.reorderIndex(names, index, sortedLengths);

		assertArrayEquals(new String[] { "a", "a", "b", "b" }, names);
		assertArrayEquals(new int[] { 3, 1, 2, 0 }, index);
	}
}
