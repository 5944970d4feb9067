package ixvevo.math.combination;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * All k-element combinations of the indices 0..n-1, each one an ascending index array, in
 * lexicographic order: Combination(4, 2) gives {0,1} {0,2} {0,3} {1,2} {1,3} {2,3}.
 * Every call to iterator() starts again from the first combination.
 */
public class Combination implements Iterable<int[]>
{
	private final int mN;
	private final int mK;

	public Combination(int n, int k)
	{
		mN = n;
		mK = k;
	}

	public Iterator<int[]> iterator()
	{
		return new Iterator<int[]>()
		{
			// next combination to return, null when all were returned
			private int[] mNext = (mK >= 0 && mK <= mN ? first() : null);

			public boolean hasNext()
			{
				return mNext != null;
			}

			public int[] next()
			{
				if (mNext == null)
					throw new NoSuchElementException();

				int[] current = mNext.clone();
				int i = mK - 1;

				// move the rightmost index that can still grow, and reset the ones after it
				while (i >= 0 && mNext[i] == mN - mK + i)
					i--;
				if (i < 0)
					mNext = null;
				else
				{
					mNext[i]++;
					for (int j = i + 1; j < mK; j++)
						mNext[j] = mNext[j - 1] + 1;
				}

				return current;
			}
		};
	}

	private int[] first()
	{
		int[] c = new int[mK];

		for (int i = 0; i < mK; i++)
			c[i] = i;

		return c;
	}
}
