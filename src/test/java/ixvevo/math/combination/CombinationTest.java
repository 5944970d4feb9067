/*
 * Checks that a Combination of 4 taken 2 yields all six index pairs in lexicographic order, and
 * that the same object can be iterated again from the start.
 */
package ixvevo.math.combination;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CombinationTest
{
	@Test
	void listsEveryKSubsetInOrderOnEachIteration()
	{
		Combination comb = new Combination(4, 2);
		List<int[]> first = new ArrayList<int[]>();
		int second = 0;

		// The second loop only counts; reaching 6 shows the iteration starts over instead of
		// staying used up.
		for (int[] c : comb)
			first.add(c);
		// callers iterate the same object once per sequence variant
		for (@SuppressWarnings("unused") int[] c : comb)
			second++;

		assertArrayEquals(new int[][] { { 0, 1 }, { 0, 2 }, { 0, 3 }, { 1, 2 }, { 1, 3 }, { 2, 3 } },
			first.toArray(new int[0][]));
		assertEquals(6, second);
	}
}
