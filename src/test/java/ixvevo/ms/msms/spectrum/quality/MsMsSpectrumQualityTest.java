/*
 * Scores synthetic spectra with the default spectrum quality network: a full b and y ladder of
 * LVNELTEFAK plus a few weak random peaks must score above both the threshold and 0.5, while 40
 * random peaks with log-normal intensities must stay below 0.5. It also checks that arrays of
 * unequal length give NaN and that the three listed networks load by name.
 */
package ixvevo.ms.msms.spectrum.quality;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;

class MsMsSpectrumQualityTest
{
	/**
	 * Residue masses in sequence order; their sum plus water gives the neutral mass used as
	 * precursor.
	 */
	private static final double[] RESIDUES = {113.08406, 99.06841, 114.04293, 129.04259, 113.08406, 101.04768,
		129.04259, 147.06841, 71.03711, 128.09496}; // LVNELTEFAK

	@Test
	void fragmentLadderScoresAboveNoise() throws Exception
	{
		MsMsSpectrumQuality quality = new MsMsSpectrumQuality();
		assertEquals(MsMsSpectrumQuality.DEFAULT_WEIGHTS, quality.getName());
		assertTrue(quality.getThreshold() > 0 && quality.getThreshold() < 1);

		double mass = 18.01056;
		for (double r : RESIDUES)
			mass += r;
		// The fixed seed makes the intensities and noise peaks the same on every run, so the score
		// bounds are checked on one repeatable spectrum.
		Random random = new Random(3);
		// 9 cleavages give 18 ladder peaks, plus 6 filler peaks: 24 in all.
		double[] mz = new double[2 * (RESIDUES.length - 1) + 6];
		double[] intensity = new double[mz.length];
		double b = 0;
		for (int i = 0; i < RESIDUES.length - 1; i++)
		{
			b += RESIDUES[i];
			mz[2 * i] = b + 1.00728;
			mz[2 * i + 1] = mass - b + 1.00728;
			intensity[2 * i] = 100 + 200 * random.nextDouble();
			intensity[2 * i + 1] = 200 + 300 * random.nextDouble();
		}
		for (int i = 2 * (RESIDUES.length - 1); i < mz.length; i++)
		{
			// Filler peaks lie between 150 and the precursor mass, at most 30 in intensity, well
			// below the ladder's 100 to 500.
			mz[i] = 150 + (mass - 150) * random.nextDouble();
			intensity[i] = 30 * random.nextDouble();
		}
		double[] noiseMz = new double[40];
		double[] noiseIntensity = new double[40];
		for (int i = 0; i < noiseMz.length; i++)
		{
			noiseMz[i] = 100 + (mass - 100) * random.nextDouble();
			// exp of a standard normal gives log-normal intensities with a median of 100.
			noiseIntensity[i] = 100 * Math.exp(random.nextGaussian());
		}

		// Arguments go intensities first, then m/z, then the precursor mass.
		double good = quality.getQuality(intensity, mz, mass);
		double noise = quality.getQuality(noiseIntensity, noiseMz, mass);
		assertTrue(good > quality.getThreshold() && good > 0.5, "fragment ladder: " + good);
		assertTrue(noise < 0.5, "noise: " + noise);
		// Two intensities against three m/z values cannot be paired, and the result is expected to
		// be NaN rather than an exception.
		assertTrue(Double.isNaN(quality.getQuality(new double[2], new double[3], mass)), "mismatched arrays give NaN");
	}

	@Test
	void listsTheShippedNetworks() throws Exception
	{
		// list gives three names; the two getDefWeights calls expect those other names to load
		// without throwing.
		assertEquals(3, MsMsSpectrumQuality.list().size());
		assertTrue(MsMsSpectrumQuality.list().contains("ORBITRAP iTRAQ (ANN 20:15:1)"));
		new MsMsSpectrumQuality(MsMsSpectrumQuality.getDefWeights("ESI-TRAP"));
		new MsMsSpectrumQuality(MsMsSpectrumQuality.getDefWeights("ESI-QUAD-TOF"));
	}
}
