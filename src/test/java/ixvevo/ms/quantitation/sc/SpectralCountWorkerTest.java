/*
 * Builds one small sample of two proteins with fixed peptide-spectrum matches, runs the spectral
 * count worker on it under the emPAI, NSAF and spectral index settings, and compares each
 * protein's value with a figure worked out by hand. Each test builds a new sample through run, so
 * no result carries over from one test to the next.
 */
package ixvevo.ms.quantitation.sc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.SampleBuilder;

/**
 * Spectral counting of two proteins with known counts: P1 (100 residues, 50 kDa) with 3 peptides
 * in 4 spectra (no spectrum read, precursor intensity 1000), P2 (50 residues, 20 kDa) with 1
 * peptide in 3 spectra (one read, of intensity 300).
 */
class SpectralCountWorkerTest
{
	private static final String P1 = "M" + "A".repeat(99);
	private static final String P2 = "M" + "G".repeat(49);

	/**
	 * Runs once for the whole class, before the first sample is built, because the mass tables are
	 * static.
	 */
	@BeforeAll
	static void initMaps() throws Exception
	{
		MassTools.initMaps();
	}

	private static Sample sample()
	{
		SampleBuilder b = new SampleBuilder()
			.protein("P1", P1, 50000)
			.protein("P2", P2, 20000);
		// Repeating a peptide sequence adds a second spectrum, not a second peptide; the peptide
		// and spectrum counts the tests expect rest on this.
		b.psm("AAAAAK", "P1").setPrecursorIntensity(1000);
		b.psm("AAAAAK", "P1").setPrecursorIntensity(1000);
		b.psm("AAAAAAR", "P1").setPrecursorIntensity(1000);
		b.psm("MAAAAR", "P1").setPrecursorIntensity(1000);
		// The only match given a fragment spectrum, and its intensities 100 and 200 add up to the
		// 300 that the spectral index test expects for P2.
		b.psm("GGGGGK", "P2").setSpectrum(new MsMsSpectrum(new double[] { 200, 300 }, new float[] { 100f, 200f }));
		b.psm("GGGGGK", "P2");
		b.psm("GGGGGK", "P2");
		Sample sample = b.build("S1");
		// The emPAI test takes the observable peptide count from the coefficients of the enzyme
		// named here.
		sample.getHeader().setEnzymeName("Trypsin");
		return sample;
	}

	private static Sample run(SpectralCountConfig config)
	{
		Sample sample = sample();
		// The worker is made for the algorithm held in the config and is then given that same
		// config. After construct, value reads the result back from the sample's proteins.
		SpectralCountWorker worker = SpectralCountWorker.createWorker(null, new Sample[] { sample }, config.mAlgorithm);
		worker.setConfig(config);
		worker.construct();
		return sample;
	}

	private static double value(Sample sample, String protein)
	{
		return sample.getProtein(protein).getSpectralCount().getValue();
	}

	@Test
	void emPaiFromEnzymeCoefficients() throws Exception
	{
		// Counting distinct peptides with normalisation off gives the raw emPAI, 10 to the power
		// of observed over observable, minus one. For P1, 3 observed of 31 gives 10^0.0968 - 1,
		// about 0.25.
		SpectralCountConfig config = SpectralCountConfig.createConfig(SpectralCountConfig.ALGORITHM_EMPAI);
		config.mDoCount = SpectralCountConfig.COUNT_UNIQUE_PEPTIDES;
		config.mNormalizeValues = false;

		Sample sample = run(config);

		// Trypsin: observable = round(0.000610779 * mass + 0.6849), 31 for P1 and 13 for P2
		assertEquals(Math.pow(10, 3.0 / 31) - 1, value(sample, "P1"), 1e-9);
		assertEquals(Math.pow(10, 1.0 / 13) - 1, value(sample, "P2"), 1e-9);
	}

	@Test
	void nsafDividesCountsByLengthAndNormalizes() throws Exception
	{
		SpectralCountConfig config = SpectralCountConfig.createConfig(SpectralCountConfig.ALGORITHM_NSAF);
		// Normalisation keeps its config default, and the expected values show that each SAF is
		// divided by the total: 0.04 / 0.1 = 0.4 for P1.
		config.mDoCount = SpectralCountConfig.COUNT_UNIQUE_SPECTRA;

		Sample sample = run(config);

		// SAF 4/100 and 3/50, summing to 0.1
		assertEquals(0.4, value(sample, "P1"), 1e-9);
		assertEquals(0.6, value(sample, "P2"), 1e-9);
	}

	@Test
	void spectralIndexSumsFragmentOrPrecursorIntensities() throws Exception
	{
		// P1's matches carry no spectrum, so its index sums the precursor intensities, 4 × 1000 =
		// 4000. P2's index comes from its one spectrum, 100 + 200 = 300.
		SpectralCountConfig config = SpectralCountConfig.createConfig(SpectralCountConfig.ALGORITHM_NSI);
		config.mDoCount = SpectralCountConfig.COUNT_UNIQUE_SPECTRA;

		Sample sample = run(config);

		// SI 4000/100 and 300/50, normalized by their sum 46
		assertEquals(40.0 / 46, value(sample, "P1"), 1e-9);
		assertEquals(6.0 / 46, value(sample, "P2"), 1e-9);
	}
}
