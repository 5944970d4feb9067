package ixvevo.arrays;

/**
 * Quick sort of a part of an array in ascending order that applies the same swaps to an index
 * array, so that index[i] follows the element that ends at position i.
 */
public final class IndexedQSort
{
	private IndexedQSort()
	{
	}

	/**
	 * Sorts a[from..to] (both inclusive) together with index[from..to]; the rest stays in place.
	 */
	public static void sort(double[] a, int[] index, int from, int to)
	{
		while (from < to)
		{
			double pivot = a[(from + to) >>> 1];
			int i = from, j = to;

			while (i <= j)
			{
				while (Double.compare(a[i], pivot) < 0) i++;
				while (Double.compare(a[j], pivot) > 0) j--;
				if (i <= j)
				{
					double t = a[i]; a[i] = a[j]; a[j] = t;
					int k = index[i]; index[i] = index[j]; index[j] = k;
					i++;
					j--;
				}
			}
			// recurse into the smaller part, loop on the larger one
			if (j - from < to - i)
			{
				sort(a, index, from, j);
				from = i;
			}
			else
			{
				sort(a, index, i, to);
				to = j;
			}
		}
	}
}
