package ixvevo.ms.quantitation.itraq;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.quantitation.SampleBuilder;

class iTraqToolsTest
{
	@Test
	void proteinRatiosAreGeometricMeansOfReporterRatios()
	{
		SampleBuilder b = new SampleBuilder().protein("P1", null, 0);
		// channel 115/114: 2 and 8 (geometric mean 4), 116/114: 0.5 and 0.5, 117/114: 1 and 1
		b.psm("AAAK", "P1").setITraq(new double[] { 100, 200, 50, 100 });
		b.psm("CCCK", "P1").setITraq(new double[] { 100, 800, 50, 100 });
		Sample sample = b.build("S1");

		iTraqConfig config = new iTraqConfig(iTraqConfig.ITRAQ4PLEX);
		config.mCorrectionTable = new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
		config.mPeakThreshold = 0;

		// what iTraqWorker does for each protein of the sample
		iTraqTools.setITraq(sample.getProtein("P1"), config);

		assertArrayEquals(new double[] { 4, 0.5, 1 }, sample.getProtein("P1").getITraq().getRatios(), 1e-9);
	}

	@Test
	void normCoeffsOfOneReplicateCoverEveryClass()
	{
		// two classes (medians 100 and 50) and the replicate-id row, all queries of replicate 0
		double[][] values = { { 100, 100 }, { 50, 50 }, { 0, 0 } };
		iTraqConfig config = new iTraqConfig(iTraqConfig.ITRAQ4PLEX);

		// what iTraqWorker does for normalization method 2 on a sample of one replicate
		iTraqTools.getITraqNormCoeffs(values, config, 1);

		assertArrayEquals(new double[] { 1, 2 }, config.mNormCoeffs[0], 1e-9);
	}
}
