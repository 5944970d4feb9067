/*
 * Builds a spectrum for LVNELTEFAK from its singly charged b and y ions plus noise, scores it
 * against that peptide and three rearrangements through a minimal DbEngine, and checks the
 * ranking. Engine returns one fixed candidate set and routes preprocessing and scoring to
 * MScanDbScoring, so scoreCandidates runs the engine's own ranking and assignment steps on
 * hand-made candidates.
 */
package ixvevo.ms.msms.dbengines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.spectrum.MsPeak;

/**
 * The search engine's candidate scoring with the MScanDb score ranks the peptide a spectrum was
 * made from above peptides of the same composition.
 */
class DbEngineScoringTest
{
	/**
	 * The three others hold the same residues in another order, so all four share one precursor
	 * mass and only fragment ions can tell them apart.
	 */
	private static final String PEPTIDE = "LVNELTEFAK";
	private static final String[] OTHERS = {"EFLTNVLEAK", "AVNELTEFLK", "TLVNEFELAK"};

	/** scores with MScanDbScoring as apps.mscandb.MScanDb does; candidates are given */
	private static class Engine extends DbEngine
	{
		/**
		 * The same set is returned for every query, so candidates added through getCandidates are
		 * the ones scored.
		 */
		private DbEngineCandidatesSet mCandidates = new DbEngineCandidatesSet();

		Engine(DbEngineSearchConfig config)
		{
			mConfig = config;
		}

		@Override protected int getDbEngine() { return DbEngineScoring.DB_ENGINE_MSCANDB; }
		@Override public void initialize() { }
		@Override public void start() { }
		@Override public String getAppName() { return "test"; }
		@Override public String getAppVersion() { return "0"; }
		@Override protected Protein nextProtein() { return null; }
		@Override protected DbEngineCandidatesSet getCandidates(MsMsQuery query) { return mCandidates; }
		@Override protected void clearCandidates(MsMsQuery query) { }

		@Override
		protected Object preprocessSpectrum(MsMsQuery query)
		{
			return MScanDbScoring.processSpectrum(new MsMsSpectrum(query.getSpectrum()), mConfig.getScoringConfig().getProcessingConfig());
		}

		@Override
		protected double computeScore(MsMsQuery query, AminoAcidSequence sequence, Object spectrum)
		{
			return MScanDbScoring.computeScore((MsMsSpectrum) spectrum, sequence, query.getCharge(), mConfig.getScoringConfig());
		}
	}

	/**
	 * Monoisotopic residue masses; K is the only letter of these peptides left to the default.
	 */
	private static double residue(char aa)
	{
		return switch (aa)
		{
			case 'L' -> 113.08406;
			case 'V' -> 99.06841;
			case 'N' -> 114.04293;
			case 'E' -> 129.04259;
			case 'T' -> 101.04768;
			case 'F' -> 147.06841;
			case 'A' -> 71.03711;
			default -> 128.09496; // K
		};
	}

	@Test
	void rightPeptideRanksFirst()
	{
		// Neutral peptide mass: water plus each residue.
		double total = 18.01056;
		for (char aa : PEPTIDE.toCharArray())
			total += residue(aa);
		List<MsPeak> peaks = new ArrayList<MsPeak>();
		double b = 0;
		// Each of the nine cleavage sites gives a b ion of the first i+1 residues and a y ion of
		// the rest, each plus a proton of 1.00728. For i = 0, b = 113.08406 (L), so the b ion is
		// 114.09134 and the y ion is total - 113.08406 + 1.00728. b intensities rise from 800, y
		// intensities fall from 1200.
		for (int i = 0; i < PEPTIDE.length() - 1; i++)
		{
			b += residue(PEPTIDE.charAt(i));
			peaks.add(new MsPeak(b + 1.00728, 800 + 53 * i));
			peaks.add(new MsPeak(total - b + 1.00728, 1200 - 31 * i));
		}
		// Five noise peaks of intensity 400 at m/z values outside this ion list.
		for (double mz : new double[] {201.7, 377.2, 455.9, 603.3, 866.6})
			peaks.add(new MsPeak(mz, 400));
		MsMsQuery query = new MsMsQuery(1);
		query.setCharge(2);
		query.setMass(total);
		// Precursor m/z at charge 2: (mass + 2 x 1.00728) / 2.
		query.setMz((total + 2 * 1.00728) / 2);
		query.setSpectrum(new MsMsSpectrum(peaks));

		DbEngineSearchConfig config = new DbEngineSearchConfig();
		// With max rank 4 the test expects all four candidates written as assignments.
		config.getWriterConfig().setMaxRank(4);
		DbEngineScoringConfig scoring = config.getScoringConfig();
		// Matching within 0.02 Da for singly charged y and b ions only, the kinds built into the
		// spectrum.
		scoring.setFragmentMMD(0.02);
		scoring.setFragmentMMDUnit(MassTools.MMD_UNIT_DA);
		MsMsFragmentationConfig fragmentation = new MsMsFragmentationConfig();
		fragmentation.addCharge(1);
		fragmentation.addIonType(MsMsFragmentationTools.Y_ION);
		fragmentation.addIonType(MsMsFragmentationTools.B_ION);
		scoring.setFragmentationConfig(fragmentation);

		Engine engine = new Engine(config);
		engine.getCandidates(query).add(new DbEngineCandidate(new AminoAcidSequence(PEPTIDE)));
		for (String other : OTHERS)
			engine.getCandidates(query).add(new DbEngineCandidate(new AminoAcidSequence(other)));
		// The processed spectrum goes in as the Object that computeScore casts back to
		// MsMsSpectrum.
		engine.scoreCandidates(query, engine.getCandidates(query), engine.preprocessSpectrum(query));

		assertEquals(4, query.getCandidatesCount());
		assertEquals(4, query.getAssignmentsCount());
		assertEquals(PEPTIDE, query.getAssignment(0).getSequence());
		// The true peptide must lead by more than twice the second score.
		assertTrue(query.getAssignment(0).getScore() > 2 * query.getAssignment(1).getScore());
	}
}
