/*
 * Reads queries from an MGF file with MascotMgfFileReader, takes the first query, processes its
 * spectrum with MScanDbScoring and scores four candidate peptides against it at the query's own
 * charge. The processing config here sets a peak depth of 15 and a window of 100, and fragments
 * use only b and y ions at charges 1 and 2. readQueries returns null when reading fails, and then
 * nothing after the printed config happens.
 */
package apps.examples;

import java.util.ArrayList;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoringConfig;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

public class SpectrumScoreMScanMgf
{
	public SpectrumScoreMScanMgf( )
	{
		MsMsSpectrum sampleSpectrum = null;
		
		/** search configuration */
		DbEngineScoringConfig scoringConfig = new DbEngineScoringConfig();
		scoringConfig.setFragmentMMD(0.02d);
		scoringConfig.setFragmentMMDUnit(MassTools.MMD_UNIT_DA);
		// Peak depth and window go into the processing config, so they take effect in
		// processSpectrum, before any scoring.
		scoringConfig.getProcessingConfig().setPeakDepth(15);
		scoringConfig.getProcessingConfig().setWindow(100d);
		scoringConfig.getFragmentationConfig().addIonType(MsMsFragmentationTools.B_ION);
		scoringConfig.getFragmentationConfig().addIonType(MsMsFragmentationTools.Y_ION);
		scoringConfig.getFragmentationConfig().addCharge(1);
		scoringConfig.getFragmentationConfig().addCharge(2);
		System.out.println(scoringConfig);

		MsMsQuery[] queries = null;
		
		// Nothing is scored when the file cannot be read or holds no queries, and only queries[0]
		// is used even when the file holds more.
		if((queries = readQueries("e:\\CA_A_1.mgf")) != null && queries.length > 0)
		{
			MsMsQuery q = queries[0];
			
			System.out.println("\n"+q.getSpectrum());
			
			// Printing the spectrum before and after processing shows the result of the peak depth
			// and window settings.
			sampleSpectrum = MScanDbScoring.processSpectrum(q.getSpectrum(), scoringConfig.getProcessingConfig());
			System.out.println("\n" + sampleSpectrum);
			
			System.out.println("\nScoring candidate peptides: ");

			/** scoring candidate peptides */
			AminoAcidSequence[] candidatePeptides = new AminoAcidSequence[] {
					new AminoAcidSequence("EFNAETFTFHADICTLSEK"),
					new AminoAcidSequence("SEKEFNAETFTFHADICTL"),
					new AminoAcidSequence("EFNAEHADICTLSEKTFTF"),
					new AminoAcidSequence("HADICTLSEKEFNAETFTF")
			};		
			
			double score;
			for(int i=0; i<candidatePeptides.length; i++)
			{
				// The four candidates are rearrangements of the same residues, so their masses
				// match and their scores differ only through fragment matching.
				score = MScanDbScoring.computeScore(sampleSpectrum,
						candidatePeptides[i], q.getCharge(), scoringConfig);
				System.out.println("\nsequence: "+candidatePeptides[i]);
				System.out.println("score: "+score);
			}
		}
	}

	/**
	 * Reads queries from an MGF file.
	 * @param filepath
	 * @return
	 */
	private MsMsQuery[] readQueries(String filepath)
	{
		// Returns null whenever the reader throws MScanException; errors and warnings the reader
		// collected are printed but do not turn the result into null.
		MsMsQuery[] queries = null;

		MascotMgfFileReader fr = null;
		ArrayList warnings = null, errors = null;

		MsMsScanConfig config = new MsMsScanConfig();

		try
		{
			System.out.println( "Reading queries..." );

			fr = new MascotMgfFileReader(filepath, config);

			fr.readFile();

			queries = fr.getQueries();

			System.out.println(queries.length +" queries.");

			/** print errors and warnings */
			if((errors = fr.getErrors()) != null && errors.size() > 0)
			{
				for(int i=0; i<errors.size(); i++)
					System.out.println( (String)errors.get(i) );
			}
			if((warnings = fr.getWarnings()) != null &&	warnings.size() > 0)
			{
				for(int i=0; i<warnings.size(); i++)
					System.out.println( (String)warnings.get(i) );
			}
		}
		catch(MScanException e)
		{
			System.out.println(e.toString());
			queries = null;
		}
		
		return queries;
	}

	/** main method */
	public static void main(String[] args)
	{
		new SpectrumScoreMScanMgf();
	}
}
