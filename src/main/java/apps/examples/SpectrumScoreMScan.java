/*
 * Scores four candidate peptide sequences against one hard-coded MS/MS spectrum with
 * MScanDbScoring and prints each score. The constructor builds the spectrum from parallel m/z and
 * intensity arrays and sets up a DbEngineScoringConfig. It then passes the spectrum through
 * processSpectrum with that config's processing settings. Finally it calls computeScore once per
 * candidate with the same config and precursor charge. Scoring reads the processed spectrum, so
 * processSpectrum must run before the loop.
 */
package apps.examples;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

public class SpectrumScoreMScan
{
	public SpectrumScoreMScan( )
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
		// Intensities pair with mzList by index, so both arrays must keep the same length, fifteen
		// entries each here.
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
		DbEngineScoringConfig scoringConfig = new DbEngineScoringConfig();
		// The fragment tolerance, ion types and fragment charges set here are read later by
		// computeScore through scoringConfig, not by processSpectrum.
		scoringConfig.setFragmentMMD(0.02d);
		scoringConfig.setFragmentMMDUnit(MassTools.MMD_UNIT_DA);
		scoringConfig.getFragmentationConfig().addIonType(MsMsFragmentationTools.B_ION);
		scoringConfig.getFragmentationConfig().addIonType(MsMsFragmentationTools.Y_ION);
		scoringConfig.getFragmentationConfig().addIonType(MsMsFragmentationTools.A_ION);		
		scoringConfig.getFragmentationConfig().addCharge(1);
		scoringConfig.getFragmentationConfig().addCharge(2);
		System.out.println(scoringConfig);

		/** pre-process the spectrum */
		sampleSpectrum = MScanDbScoring.processSpectrum(sampleSpectrum, scoringConfig.getProcessingConfig());
		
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
			// The candidates are reorderings of the same six residues, so they share one mass and
			// only their fragment ions can give them different scores.
			score = MScanDbScoring.computeScore(sampleSpectrum,
					candidatePeptides[i], precursorCharge, scoringConfig);
			System.out.println("\nsequence: "+candidatePeptides[i]);
			System.out.println("score: "+score);
		}
	}

	/** main method */
	public static void main(String[] args)
	{
		new SpectrumScoreMScan();
	}
}
