package ixvevo.ms.quantitation.itraq;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.quantitation.SampleBuilder;
import ixvevo.ms.quantitation.isobaric.IsobaricConfig;
import ixvevo.ms.quantitation.isobaric.IsobaricMethod;
import ixvevo.ms.quantitation.isobaric.IsobaricTools;
import ixvevo.ms.quantitation.itraq.ui.IsobaricTablePanel;
import ixvevo.ui.TestAppFrame;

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

	@Test
	void tenTmtReportersAreCorrectedToTheirAmounts()
	{
		// equal amounts of the ten TMT 10-plex tags, as the reporter peaks show them with the
		// impurities of the tables: each peak is the sum of its row, times 1000
		double[] peaks = { 953, 944, 1005, 1022, 1026, 1013, 1009, 963, 989, 1024 };
		List<MsMsIonPeak> ions = iTraqConfig.getIons(iTraqConfig.TMT10PLEX);
		for (int i = 0; i < peaks.length; i++)
			ions.get(i).setIntensity(peaks[i]);

		// the reporter table of a query, and the isobaric quantitation
		IsobaricTablePanel panel = new IsobaricTablePanel(400);
		panel.setPeaks(ions, iTraqConfig.TMT10PLEX);
		JTable table = TestAppFrame.find(panel, JTable.class);
		assertEquals(10, table.getRowCount());
		for (int i = 0; i < peaks.length; i++)
			assertEquals("1000.0", table.getValueAt(i, 4));
		double[] amounts = IsobaricTools.correctValues(peaks, new IsobaricConfig(IsobaricMethod.TMT10PLEX));
		assertArrayEquals(new double[] { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000 }, amounts, 1e-6);
	}
}
