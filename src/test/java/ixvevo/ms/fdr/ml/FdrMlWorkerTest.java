/*
 * Builds a set of alternating target and decoy queries from a fixed random seed and runs the
 * machine-learning FDR workers on it, then rescores a Mascot .dat sample from the test resources.
 * run wraps the queries in a Sample with DbEngineTools and sets a separate-database FDR config
 * with the chosen algorithm. construct then writes q-values back into the same query objects,
 * which the checks count with FdrTools.countBelowThreshold.
 */
package ixvevo.ms.fdr.ml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Random;

import org.junit.jupiter.api.Test;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrConfig;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.fdr.FdrWorker;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineSearchConfig;
import ixvevo.ms.msms.dbengines.DbEngineTools;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

/**
 * Rescoring of a made set: target and decoy scores overlap, but their precursor mass errors do
 * not, so the learned score must put every target above every decoy.
 */
class FdrMlWorkerTest
{
	/**
	 * Query i is a decoy when i is odd, so the 80 queries split into 40 targets and 40 decoys.
	 */
	private static final int TARGETS = 40, DECOYS = 40;

	private static MsMsQuery[] queries()
	{
		// The fixed seed 5 gives the same sequences, masses, errors and scores on every run.
		Random r = new Random(5);
		String aa = "ADEFGILNPQSTVY";
		MsMsQuery[] queries = new MsMsQuery[TARGETS + DECOYS];
		for (int i = 0; i < queries.length; i++)
		{
			boolean decoy = i % 2 == 1;
			StringBuilder seq = new StringBuilder();
			for (int k = 0; k < 8 + r.nextInt(6); k++)
				seq.append(aa.charAt(r.nextInt(aa.length())));
			seq.append('K');
			MsMsQuery q = new MsMsQuery(i + 1);
			q.setCharge(2);
			q.setCandidatesCount(50);
			double mass = 800 + 1000 * r.nextDouble();
			q.setMass(mass);
			// m/z of the doubly charged ion: (mass + 2 * 1.00728) / 2, so a mass of 1000 gives
			// 501.00728.
			q.setMz((mass + 2 * 1.00728) / 2);
			MsMsAssignment a = new MsMsAssignment(seq.toString(), "");
			// Target errors are 0.002 times 0.8 to 1.2 with a random sign, 0.0016 to 0.0024 in
			// size; decoys get 0.04 to 0.06. Scores run from 30 to 60 for targets and 20 to 50 for
			// decoys, overlapping between 30 and 50.
			double error = (decoy ? 0.05 : 0.002) * (r.nextBoolean() ? 1 : -1) * (0.8 + 0.4 * r.nextDouble());
			a.setCalcMass(mass + error);
			a.setScore((decoy ? 20 : 30) + 30 * r.nextDouble());
			a.addProteinHit(new MsMsProteinHit((decoy ? "REV_P" : "P") + i), (AminoAcidSequencePosition) null);
			q.addAssignment(a, false);
			queries[i] = q;
		}
		// Assignments whose protein starts with "REV_" are marked as decoys here, before any FDR
		// run reads them.
		FdrTools.setDecoy(queries, new String[] {"REV_"});
		return queries;
	}

	private static int targetsAt(MsMsQuery[] queries, double q)
	{
		// Element 1 of the returned pair is taken as the number of targets at the given q-value.
		return FdrTools.countBelowThreshold(queries, q)[1];
	}

	private static FdrMlWorker run(int algorithm, MsMsQuery[] queries)
	{
		DbEngineSearchConfig search = new DbEngineSearchConfig();
		search.getScoringConfig().getFragmentationConfig().setInstrument(new MsMsFragmentation("ESI-TRAP"));
		Sample sample = DbEngineTools.createSample(queries, search, true, true);
		sample.setName("fdrml");
		FdrConfig config = search.getFdrConfig();
		config.setDatabase(FdrTools.DB_SEPARATE);
		config.setScoreMethod(0);
		config.setMlAlgorithm(algorithm);
		// With an ML algorithm in the config, createWorker returns an FdrMlWorker; the cast
		// depends on that.
		FdrMlWorker worker = (FdrMlWorker) FdrTools.createWorker(null, new Sample[] {sample}, config);
		worker.construct();
		return worker;
	}

	@Test
	void svmWorkerSeparatesTargetsFromDecoys()
	{
		MsMsQuery[] queries = queries();
		FdrMlWorker worker = run(FdrTools.ML_MSCAN_SVM, queries);

		assertEquals(1, worker.getFirstPassQValues().size());
		// The first-pass q-values come from the score alone; at 1 % fewer than 20 targets pass
		// there, while after rescoring all 40 do.
		int firstPass = FdrTools.countBelowThreshold(worker.getFirstPassQValues().get(0), new double[] {0.01})[0][1];
		assertTrue(firstPass < TARGETS / 2, "score alone: " + firstPass);
		assertEquals(TARGETS, targetsAt(queries, 0.01));
	}

	@Test
	void percolatorWorkerReadsQValuesOfStandIn()
	{
		MsMsQuery[] queries = queries();
		run(FdrTools.ML_PERCOLATOR, queries);

		// After the Percolator run all 40 targets pass at 1 % and the loop checks that no decoy
		// does.
		assertEquals(TARGETS, targetsAt(queries, 0.01));
		for (MsMsQuery q : queries)
			if (q.getAssignment(0).getDecoy() == FdrTools.IS_DECOY)
				assertTrue(q.getAssignment(0).getQValue() > 0.01);
	}

	/**
	 * sampleA.dat (Mascot target/decoy search, 30 true target PSMs) as a scan reads it: targets
	 * and decoys carry Mascot's own codes. Each method gets a copy of the settings, as the FDR
	 * dialog passes them.
	 */
	@Test
	void workersRescoreSampleReadFromDat() throws Exception
	{
		String file = new File(FdrMlWorkerTest.class.getResource("sampleA.dat").toURI()).getPath();
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_MASCOT_DAT, file, new MsMsScanConfig());
		reader.readFile();
		Sample sample = new Sample("sampleA");
		sample.scan(reader);

		// The same sample is rescored three times in a row; each check reads the q-values that the
		// worker just constructed left on its queries.
		for (int algorithm : new int[] {FdrTools.ML_MSCAN_SVM, FdrTools.ML_MSCAN_SVM_ORG, FdrTools.ML_PERCOLATOR})
		{
			// A fresh config for each algorithm, copied again through the FdrConfig constructor,
			// so the worker holds its own copy; the next assertion shows the copy keeps the
			// algorithm.
			FdrConfig config = new FdrConfig();
			config.setMlAlgorithm(algorithm);
			FdrWorker worker = FdrTools.createWorker(null, new Sample[] {sample}, new FdrConfig(config));
			assertEquals(algorithm, worker.getConfig().getMlAlgorithm());
			worker.construct();
			// ML_STR[algorithm] names the failing algorithm in the assertion message.
			assertEquals(30, targetsAt(sample.getQueries(), 0.01), FdrTools.ML_STR[algorithm]);
		}
	}
}
