package ixvevo.plots.math;

/**
 * Numeric helpers of the plotting library; the rounding is the one of {@link ixvevo.math.MathFun}.
 */
public final class MathFun
{
	private MathFun()
	{
	}

	public static double toPrecision(double value, int p)
	{
		return ixvevo.math.MathFun.toPrecision(value, p);
	}

	public static float toPrecision(float value, int p)
	{
		return ixvevo.math.MathFun.toPrecision(value, p);
	}
}
