// Stand-in for the javaex library's MathEx (not on Maven Central), written from the project's callers.
package javaex;

import java.util.ArrayList;

public class MathEx
{
	public static double exp10(double x)
	{
		return Math.pow(10, x);
	}

	public static boolean equal(double a, double b, double epsilon)
	{
		return Math.abs(a - b) <= epsilon;
	}

	/**
	 * log10 of P(X >= k) for X binomial with n trials of success probability p; 0 when k <= 0.
	 */
	public static float logOfCumulativeBinomialDistribution(int n, int k, double p)
	{
		if (k <= 0 || p >= 1)
			return 0;
		if (k > n)
			k = n;
		if (p <= 0)
			return (float) Math.log10(Double.MIN_VALUE);
		// log-sum-exp over the upper tail, in natural logs
		double[] terms = new double[n - k + 1];
		double max = Double.NEGATIVE_INFINITY;
		for (int i = k; i <= n; i++)
		{
			terms[i - k] = logChoose(n, i) + i * Math.log(p) + (n - i) * Math.log1p(-p);
			max = Math.max(max, terms[i - k]);
		}
		double sum = 0;
		for (double t : terms)
			sum += Math.exp(t - max);
		return (float) Math.min(0, (max + Math.log(sum)) / Math.log(10));
	}

	private static double logChoose(int n, int k)
	{
		double r = 0;
		for (int i = 1; i <= k; i++)
			r += Math.log(n - k + i) - Math.log(i);
		return r;
	}

	/**
	 * All subsets of k items, each keeping the items' order.
	 */
	public static ArrayList<ArrayList<Integer>> getCombinationsWithoutRep(int k, ArrayList<Integer> items)
	{
		ArrayList<ArrayList<Integer>> ret = new ArrayList<ArrayList<Integer>>();
		combine(k, items, 0, new ArrayList<Integer>(), ret);
		return ret;
	}

	private static void combine(int k, ArrayList<Integer> items, int from, ArrayList<Integer> current, ArrayList<ArrayList<Integer>> out)
	{
		if (current.size() == k)
		{
			out.add(new ArrayList<Integer>(current));
			return;
		}
		for (int i = from; i <= items.size() - (k - current.size()); i++)
		{
			current.add(items.get(i));
			combine(k, items, i + 1, current, out);
			current.remove(current.size() - 1);
		}
	}
}
