/*
 * Checks that a Histogram given values of a wider range a second time counts all of them: one is
 * fixed to 2 bins, one to a bin width of 1.0.
 */
package ixvevo.math.stats.distrib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ixvevo.math.MathFun;

class HistogramTest
{
	@Test
	void secondValuesOfWiderRangeAreAllCounted()
	{
		Histogram byCount = new Histogram(2);
		Histogram byWidth = new Histogram(1.0);
		byCount.setValues(new double[] {0, 1, 2});
		byWidth.setValues(new double[] {0, 1, 2});

		byCount.setValues(new double[] {0, 5, 10});
		byWidth.setValues(new double[] {0, 5, 10});

		// With 2 bins over 0 to 10 the width is 10 / 2 = 5; with width 1.0 the same range needs 10
		// bins; each histogram holds all three values.
		assertEquals(5, byCount.getBinWidth(), 1e-9);
		assertEquals(3, MathFun.sum(byCount.getHistogramValues()), 1e-9);
		assertEquals(10, byWidth.getBinsCount());
		assertEquals(3, MathFun.sum(byWidth.getHistogramValues()), 1e-9);
	}
}
