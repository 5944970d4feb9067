/*
 * Builds samples of five peptides on one protein whose retention times are a linear function of a
 * reference list, then fits and applies the retention time normalization of RtNormalizationTools.
 * computeNormalizationCoeffs returns the results that doSampleNormalization then uses to rewrite
 * the second sample's times.
 */
package ixvevo.ms.calib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.quantitation.SampleBuilder;

/**
 * The second sample's retention times are 1.1 times the reference's plus 30 s.
 */
class RtNormalizationToolsTest
{
	private static final String[] PEPTIDES = { "AAAK", "CCCK", "DDDK", "EEEK", "FFFK" };
	private static final double[] RT = { 600, 1200, 1800, 2400, 3000 };

	/**
	 * Peptide i gets the time a * RT[i] + b; for the shifted sample the first is 1.1 * 600 + 30 =
	 * 690 s.
	 */
	private static Sample sample(String name, double a, double b)
	{
		SampleBuilder builder = new SampleBuilder().protein("P1", null, 0);
		for (int i = 0; i < PEPTIDES.length; i++)
			builder.psm(PEPTIDES[i], "P1").setRtInSec(a * RT[i] + b);
		return builder.build(name);
	}

	@Test
	void shiftedSampleIsMappedBackToReferenceTimes()
	{
		Sample reference = sample("ref", 1.0, 0.0);
		Sample shifted = sample("shifted", 1.1, 30.0);
		RtNormalizationConfig config = new RtNormalizationConfig();
		config.mScoreMethod = -1;
		// The points lie exactly on a line, so the least-squares fit maps every shifted time, such
		// as 690 s, back to its reference time within 1e-6.
		config.mCalibParams.mCalibrationMethod = CalibrationParams.CALIB_LS;

		RtNormalizationResults results = RtNormalizationTools.computeNormalizationCoeffs(reference, shifted, config, null, 0, 100);
		assertTrue(results.isCalibrated());
		RtNormalizationTools.doSampleNormalization(shifted, results);

		for (int i = 0; i < RT.length; i++)
			assertEquals(RT[i], shifted.getQueries()[i].getRtInSec(), 1e-6);
	}

	@Test
	void oneSampleGivesOneSidedPoints()
	{
		RtNormalizationConfig config = new RtNormalizationConfig();
		config.mScoreMethod = -1;

		// With a null second sample the reference alone gives one point per peptide, five here.
		RtNormalizationResults results = RtNormalizationTools.computeNormalizationCoeffs(sample("ref", 1.0, 0.0), null, config, null, 0, 100);

		assertEquals(PEPTIDES.length, results.mPointsCount);
	}
}
