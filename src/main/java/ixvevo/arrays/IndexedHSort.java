package ixvevo.arrays;

/**
 * Heap sort of an array in ascending order that applies the same swaps to an index array, so that
 * after sorting index[i] is the index value that went with the i-th smallest element (with an
 * index array filled 0..n-1 beforehand, the original position of that element).
 * A heap sort always orders the whole array: the (from, to) forms take the same arguments as
 * IndexedQSort.sort for the callers' convenience, and also sort the whole array.
 */
public final class IndexedHSort
{
	/**
	 * Compares and swaps two elements of the sorted arrays.
	 */
	private interface Swapper
	{
		int compare(int i, int j);

		void swap(int i, int j);
	}

	private IndexedHSort()
	{
	}

	public static void sort(final double[] a, final int[] index)
	{
		heapSort(a.length, new Swapper()
		{
			public int compare(int i, int j)
			{
				return Double.compare(a[i], a[j]);
			}

			public void swap(int i, int j)
			{
				double t = a[i]; a[i] = a[j]; a[j] = t;
				swapIndex(index, i, j);
			}
		});
	}

	public static void sort(final float[] a, final int[] index)
	{
		heapSort(a.length, new Swapper()
		{
			public int compare(int i, int j)
			{
				return Float.compare(a[i], a[j]);
			}

			public void swap(int i, int j)
			{
				float t = a[i]; a[i] = a[j]; a[j] = t;
				swapIndex(index, i, j);
			}
		});
	}

	public static void sort(final int[] a, final int[] index)
	{
		heapSort(a.length, new Swapper()
		{
			public int compare(int i, int j)
			{
				return Integer.compare(a[i], a[j]);
			}

			public void swap(int i, int j)
			{
				int t = a[i]; a[i] = a[j]; a[j] = t;
				swapIndex(index, i, j);
			}
		});
	}

	public static void sort(final char[] a, final int[] index)
	{
		heapSort(a.length, new Swapper()
		{
			public int compare(int i, int j)
			{
				return Character.compare(a[i], a[j]);
			}

			public void swap(int i, int j)
			{
				char t = a[i]; a[i] = a[j]; a[j] = t;
				swapIndex(index, i, j);
			}
		});
	}

	public static void sort(final String[] a, final int[] index)
	{
		heapSort(a.length, new Swapper()
		{
			public int compare(int i, int j)
			{
				return a[i].compareTo(a[j]);
			}

			public void swap(int i, int j)
			{
				String t = a[i]; a[i] = a[j]; a[j] = t;
				swapIndex(index, i, j);
			}
		});
	}

	public static void sort(double[] a, int[] index, int from, int to)
	{
		sort(a, index);
	}

	public static void sort(float[] a, int[] index, int from, int to)
	{
		sort(a, index);
	}

	public static void sort(int[] a, int[] index, int from, int to)
	{
		sort(a, index);
	}

	public static void sort(char[] a, int[] index, int from, int to)
	{
		sort(a, index);
	}

	public static void sort(String[] a, int[] index, int from, int to)
	{
		sort(a, index);
	}

	/**
	 * Secondary sort: within each run of equal values of the sorted array a, orders the index
	 * entries by ascending secondary values (given in the same, sorted, order as a).
	 */
	public static void reorderIndex(double[] a, int[] index, double[] secondary)
	{
		for (int start = 0, end = 0; start < a.length; start = end)
		{
			for (end = start + 1; end < a.length && Double.compare(a[end], a[start]) == 0; end++);
			reorderRun(index, secondary, start, end);
		}
	}

	/**
	 * Secondary sort: within each run of equal strings of the sorted array a, orders the index
	 * entries by ascending secondary values (given in the same, sorted, order as a).
	 */
	public static void reorderIndex(String[] a, int[] index, double[] secondary)
	{
		for (int start = 0, end = 0; start < a.length; start = end)
		{
			for (end = start + 1; end < a.length && a[end].equals(a[start]); end++);
			reorderRun(index, secondary, start, end);
		}
	}

	/**
	 * Sorts index[start..end-1] by secondary[start..end-1] (a copy of which is sorted along).
	 */
	private static void reorderRun(int[] index, double[] secondary, int start, int end)
	{
		if (end - start < 2)
			return;

		double[] values = java.util.Arrays.copyOfRange(secondary, start, end);
		int[] runIndex = java.util.Arrays.copyOfRange(index, start, end);

		sort(values, runIndex);
		System.arraycopy(runIndex, 0, index, start, runIndex.length);
	}

	private static void swapIndex(int[] index, int i, int j)
	{
		int t = index[i];
		index[i] = index[j];
		index[j] = t;
	}

	private static void heapSort(int n, Swapper s)
	{
		for (int i = n / 2 - 1; i >= 0; i--)
			siftDown(s, i, n);
		for (int end = n - 1; end > 0; end--)
		{
			s.swap(0, end);
			siftDown(s, 0, end);
		}
	}

	private static void siftDown(Swapper s, int root, int n)
	{
		for (int child = 2 * root + 1; child < n; root = child, child = 2 * root + 1)
		{
			if (child + 1 < n && s.compare(child + 1, child) > 0)
				child++;
			if (s.compare(root, child) >= 0)
				return;
			s.swap(root, child);
		}
	}
}
