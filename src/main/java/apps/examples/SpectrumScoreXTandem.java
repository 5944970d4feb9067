/*
 * Scores four candidate peptides against a hard-coded MS/MS spectrum with XTandemScoring.
 * processSpectrum converts the raw spectrum once into an MsMsIntegerSpectrum, using the precursor
 * mass and charge and a processing config with a 0.02 Da fragment tolerance. Each computeScore
 * call then works only on that converted spectrum and the precursor charge.
 */
package apps.examples;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

public class SpectrumScoreXTandem
{
	public SpectrumScoreXTandem( )
	{
		/** sample spectrum */
		double[] mzList = {
				120.081132,
				233.165196,
				343.209063,
				442.277482,
				589.346608,
				175.119331,
				261.159935,
				326.182652,
				425.250671,
				219.149411,
				246.155281,
				337.20071,
				136.076114,
				229.12968,
				330.166258
		};
		float[] intList = {
				22140f,
				31910f,
				39160f,
				41240f,
				44310f,
				16680f,
				14790f,
				14750f,
				2694f,
				3617f,
				2016f,
				3222f,
				2233f,
				1977f,
				2557f
		};
		double precursorMass = 351.718498;
		int precursorCharge = 2;
		String precursorSequence = null;
		String precursorCustomHeader = null;
		double precursorMMD = 0;
		
		/** create spectrum instance */
		MsMsSpectrum sampleSpectrum = new MsMsSpectrum(mzList, intList);

		/** search configuration */
		MsMsSpectrumProcessingConfig processingConfig = new MsMsSpectrumProcessingConfig();
		// The fragment tolerance is the only setting made here; it reaches the scoring solely
		// through processSpectrum, since computeScore takes no config.
		processingConfig.setFragmentMMD(0.02d);
		processingConfig.setFragmentMMDUnit(MassTools.MMD_UNIT_DA);

		/** pre-process the spectrum */
		MsMsIntegerSpectrum processedSpectrum = XTandemScoring.processSpectrum(sampleSpectrum,
				precursorMass, precursorCharge, processingConfig);
		
		System.out.println("Scoring candidate peptides: ");

		/** scoring candidate peptides */
		AminoAcidSequence[] candidatePeptides = new AminoAcidSequence[] {
				new AminoAcidSequence("IFVPAR"),
				new AminoAcidSequence("PARIFV"),
				new AminoAcidSequence("RAPIFV"),
				new AminoAcidSequence("VIFPAR")
		};		
		
		double score;
		for(int i=0; i<candidatePeptides.length; i++)
		{
			// The candidates share one residue composition, so their scores differ only in how
			// their fragments match the processed spectrum.
			score = XTandemScoring.computeScore(processedSpectrum,
					candidatePeptides[i], precursorCharge);
			System.out.println("\nsequence: "+candidatePeptides[i]);
			System.out.println("score: "+score);
		}
	}

	/** main method */
	public static void main(String[] args)
	{
		new SpectrumScoreXTandem();
	}
}
