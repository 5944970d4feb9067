package ixvevo.ms.calib;

import ixvevo.math.MathFun;

/**
 * Retention time normalization of one sample against the reference: the common peptides' RTs and
 * the fitted shift.
 */
public class RtNormalizationResults extends CalibrationResults
{
	public RtNormalizationResults(CalibrationParams params)
	{
		super(params);
	}

	@Override
	public String toString()
	{
		StringBuffer s = new StringBuffer("");

		s.append("  Sample: " + mId);
		s.append("\n    Peptides: " + mTotalPointsCount);
		s.append("\n    Common peptides: " + (mPointsCount < 0 ? 0 : mPointsCount));
		if (isCalibrated() && mCalibrationMethod != CalibrationParams.CALIB_LOESS)
		{
			s.append("\n    A: " + MathFun.toPrecision(mA, 5));
			s.append("\n    B: " + MathFun.toPrecision(mB, 5));
		}
		else if (!isCalibrated())
			s.append("\n    Not normalized: too few common peptides");
		s.append("\n");

		return s.toString();
	}
}
