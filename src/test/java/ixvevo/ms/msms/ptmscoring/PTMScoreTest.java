/*
 * Builds a synthetic spectrum of GSASPTLK phosphorylated at index 3, holding every singly charged
 * b and y ion plus four unrelated peaks, and runs PhosphoRS on it starting from a sequence
 * phosphorylated at index 5. The shared check expects one result for each S or T site, the true
 * site first, and a strictly higher score for it than for the runner-up.
 */
package ixvevo.ms.msms.ptmscoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ptmscoring.phosphors.PTMScorePhosphoRs;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ms.spectrum.MsPeak;

/**
 * GSApSPTLK with its b and y ions: PhosphoRS must rank the phosphate on the second serine
 * (position 3) first, above S2 and T6 (PTMScan's own scoring is tested through PTMScanApp).
 */
class PTMScoreTest
{
	/**
	 * Sites are 0-based indices into this string: S at 1 and 3 and T at 5, so the three phospho
	 * candidates are 1, 3 and 5.
	 */
	private static final String PEPTIDE = "GSASPTLK";
	private static final int SITE = 3;
	/**
	 * Monoisotopic mass of HPO3, added to the residue at SITE.
	 */
	private static final double PHOSPHO = 79.966331;

	/**
	 * Monoisotopic residue masses; any other letter falls to the K mass, which covers the one
	 * remaining letter of PEPTIDE.
	 */
	private static double residue(char aa)
	{
		return switch (aa)
		{
			case 'G' -> 57.02146;
			case 'S' -> 87.03203;
			case 'A' -> 71.03711;
			case 'P' -> 97.05276;
			case 'T' -> 101.04768;
			case 'L' -> 113.08406;
			default -> 128.09496; // K
		};
	}

	private static MsMsQuery query()
	{
		// m holds each residue's mass with the phosphate on SITE; total starts at the mass of
		// water, so it ends as the neutral peptide mass.
		double[] m = new double[PEPTIDE.length()];
		double total = 18.01056;
		for (int i = 0; i < m.length; i++)
		{
			m[i] = residue(PEPTIDE.charAt(i)) + (i == SITE ? PHOSPHO : 0);
			total += m[i];
		}
		List<MsPeak> peaks = new ArrayList<MsPeak>();
		double b = 0;
		// Each cleavage after residue i gives a b ion (prefix mass plus a 1.00728 proton) and a y
		// ion (neutral mass minus the prefix plus a proton); stopping before the last residue
		// gives 7 b and 7 y peaks. b intensities run 1000 to 1222 and y 1500 to 1746, so no two
		// are equal.
		for (int i = 0; i < m.length - 1; i++)
		{
			b += m[i];
			peaks.add(new MsPeak(b + 1.00728, 1000 + 37 * i));
			peaks.add(new MsPeak(total - b + 1.00728, 1500 + 41 * i));
		}
		// a few unrelated peaks
		for (double mz : new double[] {155.3, 333.7, 512.9, 688.1})
			peaks.add(new MsPeak(mz, 300));
		MsMsQuery query = new MsMsQuery(1);
		query.setCharge(2);
		query.setMass(total);
		// m/z of the doubly protonated precursor, consistent with the charge of 2 and the neutral
		// mass set just above.
		query.setMz((total + 2 * 1.00728) / 2);
		query.setSpectrum(new MsMsSpectrum(peaks));
		return query;
	}

	/** as apps.ptmscan.PTMScanApp sets it up: b and y ions, 0.02 Da, window peak picking */
	private static PTMScoreConfig config()
	{
		PTMScoreConfig config = new PTMScoreConfig();
		MsMsSpectrumProcessingConfig processing = new MsMsSpectrumProcessingConfig();
		processing.setPeakPicking(MsMsSpectrumProcessingConfig.PEAK_PICKING_WINDOW);
		processing.setPeakDepth(10);
		processing.setFragmentMMD(0.02);
		processing.setFragmentMMDUnit(MassTools.MMD_UNIT_DA);
		config.setProcessingConfig(processing);
		MsMsFragmentationConfig fragmentation = new MsMsFragmentationConfig();
		// Only singly charged fragments are predicted, matching the singly protonated peaks of
		// query.
		fragmentation.addCharge(1);
		fragmentation.addIonType(MsMsFragmentationTools.Y_ION);
		fragmentation.addIonType(MsMsFragmentationTools.B_ION);
		config.setFragmentationConfig(fragmentation);
		return config;
	}

	private static AminoAcidSequence phosphoAt(int pos, PTM phospho)
	{
		AminoAcidSequence seq = new AminoAcidSequence(PEPTIDE);
		seq.setPTM(phospho, pos);
		return seq;
	}

	private static void assertSiteFirst(PTMScore score, PTM phospho)
	{
		// Scores are computed first; getResults then reads them.
		score.computeScores();
		List<PTMScoreResult> results = score.getResults();
		assertEquals(3, results.size(), "one result per candidate site");
		assertEquals(phosphoAt(SITE, phospho), results.get(0).getSequence());
		// Strictly greater, so a tie between the top two sites fails; the results are taken as
		// ordered best first.
		assertTrue(results.get(0).getScore() > results.get(1).getScore());
	}

	@Test
	void phosphoRsLocalizesPhosphositeFromSiteFragments()
	{
		PTM phospho = new PTM("Phospho (ST)", "S T", PHOSPHO);
		// The starting sequence puts the phosphate on T at index 5, a wrong site, so the test
		// shows the scorer moves it to index 3 rather than keeping the input.
		assertSiteFirst(new PTMScorePhosphoRs(phosphoAt(5, phospho), null, query(), config(), null), phospho);
	}
}
