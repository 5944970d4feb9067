package ixvevo.arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class IndexedQSortTest
{
	@Test
	void sortsTheGivenRangeAndCarriesItsIndices()
	{
		// the last slot is outside the range and stays (as the sequence logo's column height)
		double[] values = { 0.4, 0.1, 0.3, 0.2, 2.0 };
		int[] index = { 0, 1, 2, 3, 4 };

		IndexedQSort.sort(values, index, 0, 3);

		assertArrayEquals(new double[] { 0.1, 0.2, 0.3, 0.4, 2.0 }, values);
		assertArrayEquals(new int[] { 1, 3, 2, 0, 4 }, index);
	}
}
