package ixvevo.ms.calib;

import ixvevo.ms.msms.MsMsPeptideHit;

/**
 * Settings of the retention time normalization between samples: which samples are normalized, the
 * reference they are normalized to (a chosen sample, or the mean or median RT of a group), how a
 * peptide RT is taken, and the fit.
 */
public class RtNormalizationConfig extends CalibrationConfig
{
	/**
	 * Indexed by mNormalizationMethod.
	 */
	public static final String[] NORM_METHOD_STR = { "Reference sample", "Mean RT", "Median RT" };
	/**
	 * Indexed by mPeptideRtMethod, the MsMsPeptideHit.RT_* estimation methods.
	 */
	public static final String[] PEPTIDE_RT_STR = { "Max. score", "Max. intensity", "Median" };

	public int mNormalizationMethod = 0; // 0: reference sample, 1: mean RT, 2: median RT
	public int mRefGroup = 0;
	public int mRefSample = 0;
	public int mGroup = -1;
	public int mSample = -1;
	public int mMinSamples = 1; // samples a peptide needs for the mean/median reference
	public int mPeptideRtMethod = MsMsPeptideHit.RT_MAX_INTENSITY;
	/**
	 * 0: the fit maps the RT to the reference RT; 1: the fit gives the RT shift to remove.
	 */
	public int mCalibDomain = 1;
	public CalibrationParams mCalibParams = new CalibrationParams();

	public RtNormalizationConfig()
	{
		super();
	}

	@Override
	public String toString()
	{
		StringBuffer s = new StringBuffer(super.toString());

		s.append("  Normalization: ");
		s.append(NORM_METHOD_STR[mNormalizationMethod]);
		s.append("\n  Peptide RT: ");
		s.append(PEPTIDE_RT_STR[mPeptideRtMethod]);
		s.append("\n  Fit: ");
		s.append(mCalibParams.toString());
		s.append("\n");

		return s.toString();
	}
}
