package ixvevo.ms.fdr;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ixvevo.arrays.IndexedHSort;
import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.ml.FdrMlConfig;
import ixvevo.ms.fdr.ml.FdrMlConfigPercolator;
import ixvevo.ms.fdr.ml.FdrMlConfigSVM;
import ixvevo.ms.fdr.ml.FdrMlWorker;
import ixvevo.ms.fdr.ml.FdrMlWorkerPercolator;
import ixvevo.ms.fdr.ml.FdrMlWorkerSVM;
import ixvevo.ms.fdr.ml.FdrMlWorkerSVM_ORG;
import ixvevo.ms.fdr.ml.PercolatorOutFileWriter;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * The class contains static methods for FDR computations.
 */
public final class FdrTools
{
	/** Prefix of decoy protein IDs. */
	public static final String[] DECOY_PROTEIN_ID = new String[] { "RS_", "REV_" };
	
	
	/* ------ Database type ------ */
	
	/** Strings for database type descriptions. */
	private static final String[] DB_STR = new String[]{ "joined", "separate", "separate (Mascot)" };
	/** Constant identifying the decoy database - only decoy entries (its not really a FDR db type, decoy ids are still determined). */
	public static final int DB_DECOY_ONLY = -2;
	/** Constant identifying only the target database - only target entries (its not really a DB type, decoy ids are not looked for). */
	public static final int DB_TARGET_ONLY = -1;
	/** Constant identifying the joined database. */
	public static final int DB_JOYNED = 0;
	/** Constant identifying the separate databases. */
	public static final int DB_SEPARATE = 1;
	/** Constant identifying the separate databases as in Mascot. */
	public static final int DB_SEPARATE_MASCOT = 2;
	/** Returns the database type as a string. */
	public static String getDbTypeName(int type) { return DB_STR[type]; }
	/** Returns the strings for database types. */
	public static String[] getDbTypesNames() { return DB_STR; }
	
	
	/* ------ Both database member option ------ */
	
	/** Strings for both database member option description. */
	private static final String[] BOTH_STR = new String[]{ "as decoy", "as target", "exclude" };		
	/** Constant identifying both member treated as decoy. */
	public static final int BOTH_AS_DECOY = 0;
	/** Constant identifying both member treated as target. */
	public static final int BOTH_AS_TARGET = 1;
	/** Constant identifying both member excluded from the search db. */
	public static final int BOTH_EXCLUDE = 2;
	/** Returns the both database member option description. */
	public static String getBothDbMethodName(int method) { return BOTH_STR[method]; }	
	/** Returns the both database member option descriptions. */
	public static String[] getBothDbMethodNames() { return BOTH_STR; }
	
	
	/* ------ Sequence types ------ */
	
	/** Constant for a q-value that is not available (score is missing). */
	public static final double FDR_NA = -100001.0;
	/** Constant for a q-value that is not yet defined. */
	public static final double FDR_NOT_SET = -1.0;
	/** Constant for an undetermined sequence type. */
	public static final int IS_NOT_SET = -200;
	/** Constant for an error - the assignment is not set/error when reading sequence type. */
	public static final int IS_ERROR = -100;
	/** Constant for a sequence not defined in one of the databases. */
	public static final int IS_NASEQ = -2;
	/** Constant for a protein not defined in one of the databases. */
	public static final int IS_NAPROT = -1;
	/** Constant for a target sequence. */
	public static final int IS_TARGET = 0;
	/** Constant for a decoy sequence. */
	public static final int IS_DECOY = 1;
	/** Constant for a sequence that matches to a both target and decoy protein accession. */
	public static final int IS_BOTH = 2;
	/** Constant for a decoy sequence imported from Mascot. */
	public static final int IS_DECOY_MASCOT = 3;
	/** Constant for a target sequence imported from Mascot. */
	public static final int IS_TARGET_MASCOT = 4;

	
	/* ------ values rows ------ */
	
	/** Row for the sample nr. */
	public static final int ROW_SAMPLE = 0;
	/** Row for the query nr. */
	public static final int ROW_QUERY = 1;
	/** Row for the assignment nr. */
	public static final int ROW_ASSIGNMENT = 2;
	/** Row for the q-value. */
	public static final int ROW_QVALUE = 3;
	/** Row for the sequence type. */
	public static final int ROW_DECOY = 4;
	/** Row for the score. */
	public static final int ROW_SCORE = 5;
	
	
	/* ------ Machine learning algorithms ------ */
	
	/** Strings for algorithms description names. */
	public final static String[] ML_STR = new String[]{ "None", "Percolator", "MScanSVM", "MScanSVM_ORG" };
	/** Constant representing the original (not ML-based) FDR algorithm. */
	public static final int ML_NONE = 0; 
	/** The Percolator algorithm. */
	public static final int ML_PERCOLATOR = 1;
	/** The MScanSVM algorithm. */
	public static final int ML_MSCAN_SVM = 2;
	/** The original implementation of MScanSVM. */
	public static final int ML_MSCAN_SVM_ORG = 3;	
	
	
	/**
	 * All members are static, so the class is never instantiated.
	 */
	private FdrTools() { };
	
	
	/**
	 * Sets the decoy type of all assignments of the queries.
	 * @param querys the array of queries
	 * @param decoyIds the strings to recognize the decoy IDs; null for the defaults
	 */
	public static void setDecoy(MsMsQuery[] querys, String[] decoyIds)
	{
		// Null entries in querys are skipped. A null decoyIds is passed on to each assignment
		// unchanged.
		MsMsQuery query = null;
		
		for (int i=0; i<querys.length; i++)
		{
			query = querys[i];
			if (query == null) continue;
			
			for (int j=0; j<query.getAssignmentsCount(); j++)
				query.getAssignment(j).setDecoy(decoyIds);
		}
	}
	
	
	/**
	 * Checks if the given protein id identifies a decoy protein.
	 * @param proteinHit the MsMsProteinHit to check
	 * @param decoyIds the strings to recognize the decoy IDs; null for the defaults
	 * @return true if the protein ID contains a decoy protein ID, false if the protein is from the target database
	 */
	public static boolean checkDecoyProtein(MsMsProteinHit proteinHit, String[] decoyIds)
	{
		// The decoy strings are matched anywhere in the protein ID, not only at its start, and the
		// first match ends the search. For example, with the defaults an ID containing "REV_" is a
		// decoy. The ID must not be null.
		boolean isDecoy = false;
		String id = null;
		
		if (decoyIds == null) decoyIds = DECOY_PROTEIN_ID;
		
		id = proteinHit.getId();
		
		for (int i=0; i<decoyIds.length; i++)
			if ((isDecoy = (id.indexOf(decoyIds[i]) != -1))) break;
		
		return isDecoy;
	}
	
	
	/**
	 * Checks if the given protein ids identifies a decoy proteins.
	 * @param proteins the MsMsProteins
	 * @param decoyIds the strings to recognize the decoy IDs; null for the defaults
	 * @return FdrTools.IS_TARGET, FdrTools.IS_DECOY, FdrTools.IS_BOTH, FdrTools.IS_NAPROT or FdrTools.IS_ERROR
	 * @see FdrTools#checkDecoyProtein(MsMsProteinHit, String[])
	 */
	public static int checkDecoyProteins(Collection<MsMsProteinHit> proteins, String[] decoyIds)
	{
		// An empty collection matches none of the branches below and returns IS_ERROR.
		int isdecoy = FdrTools.IS_ERROR;
		boolean isTarget = false;
		boolean isDecoy = false;
		boolean isNa = false;
		
		for (MsMsProteinHit protHit : proteins)
		{
			// The first protein without a database entry ends the loop, so the result is IS_NAPROT
			// whatever the other proteins are.
			if (protHit.isNA()) { isNa = true; break; }
			
			if (checkDecoyProtein(protHit, decoyIds)) isDecoy = true;
			else isTarget = true;
		}
		
		// A mix of decoy and target proteins gives IS_BOTH. Only one kind gives IS_DECOY or
		// IS_TARGET.
		if (isNa) isdecoy = FdrTools.IS_NAPROT;
		else if (isDecoy && isTarget) isdecoy = FdrTools.IS_BOTH;
		else if (isDecoy && !isTarget) isdecoy = FdrTools.IS_DECOY;
		else if (!isDecoy && isTarget) isdecoy = FdrTools.IS_TARGET;
		
		return isdecoy;
	}
	
	
	/**
	 * Sets the q-values of the queries/assignments from the values array (see computeQValues()).
	 * That means, q-values not defined in values are not set.
	 * @param querys the array of queries
	 * @param values computeQValues return, with sample nr. (row 0), query nr. (row 1), assignment nr. (row 2) and q-value (row 3).
	 * @param config the fdr configuration
	 */
	public static void setQValues(MsMsQuery[] querys, double[][] values, FdrConfig config)
	{
		int queryNr = -1;
		int assignmentNr = -1;
		double qvalue = -1;
		
		// Every assignment is first reset to 1.0, so entries that are absent from values end up
		// with 1.0 rather than keeping their old q-value.
		clearQValues(querys, 1.0);
		
		for (int i=0; i<values[0].length; i++)
		{
			// Row 1 is used directly as an index into querys. It holds getNr()-1, so query numbers
			// must be 1-based and match the array positions.
			queryNr = (int)values[FdrTools.ROW_QUERY][i];
			assignmentNr = (int)values[FdrTools.ROW_ASSIGNMENT][i];
			qvalue = values[FdrTools.ROW_QVALUE][i];
			
			// In only-first mode the q-value goes to the query and row 2 is ignored.
			if (config.isOnlyFirst())
				querys[queryNr].setQValue(qvalue);
			else
				querys[queryNr].getAssignment(assignmentNr).setQValue(qvalue);
		}
	}
	
	
	/**
	 * Sets the q-values of the queries/assignments from the values array (see computeQValues()).
	 * That means, q-values not defined in values are not set.
	 * @param sample the sample
	 * @param values computeQValues return, with sample nr. (row 0), query nr. (row 1), assignment nr. (row 2) and q-value (row 3)
	 * @param config the fdr configuration
	 */
	public static void setQValues(Sample sample, double[][] values, FdrConfig config)
	{
		setQValues(sample.getQueries(), values, config);
	}
	
	
	/**
	 * Sets the q-values of the queries/assignments from the values array (see computeQValues() with samples).
	 * That means, q-values not defined in values are not set. 
	 * @param samples the array of samples
	 * @param values computeQValues return, set in the order as in samples
	 * @param config the fdr configuration
	 */
	public static void setQValues(Sample[] samples, double[][] values, FdrConfig config)
	{
		int sampleNr = -1;
		int queryNr = -1;
		int assignmentNr = -1;
		double qvalue = -1;
		MsMsQuery query = null;
		MsMsQuery[] querys = null;
		
		for (Sample s : samples)
			clearQValues(s.getQueries(), 1.0);
		
		for (int i=0; i<values[0].length; i++)
		{
			// Row 0 is used directly as an index into samples, so the sample numbers in values
			// must match the positions in this array.
			sampleNr = (int)values[FdrTools.ROW_SAMPLE][i];
			queryNr = (int)values[FdrTools.ROW_QUERY][i];
			assignmentNr = (int)values[FdrTools.ROW_ASSIGNMENT][i];
			qvalue = values[FdrTools.ROW_QVALUE][i];
			querys = samples[sampleNr].getQueries();
			query = querys[queryNr];
			
			if (config.isOnlyFirst())
				query.setQValue(qvalue);
			else
				query.getAssignment(assignmentNr).setQValue(qvalue);
		}
	}
	
	
	/**
	 * Clears q-values of all assignments.
	 * @param querys the array of query
	 * @param qvalue the value to set currently stored q-values
	 */
	public static void clearQValues(MsMsQuery[] querys, double qvalue)
	{
		for (MsMsQuery q : querys)
		{
			if (q == null) continue;
			
			for (MsMsAssignment a : q.getAssignmentsList())
				a.setQValue(qvalue);
		}
	}
	
	
	/**
	 * Checks if the query/assignment in the sample have the q-value defined.
	 * @param sample the sample with queries
	 * @return true if a q-value is set for all queries/assignment, otherwise false
	 */
	public static boolean checkQValues(Sample sample)
	{
		// A null or empty query array gives false. Null queries, queries without an assignment and
		// unassigned queries are skipped.
		boolean has = false;
		MsMsQuery query = null;
		MsMsQuery[] querys = null;
		
		if ((querys = sample.getQueries()) != null && querys.length != 0)
		{
			has = true;
			for (int i=0; i<querys.length; i++)
			{	
				query = querys[i];
				
				if (query == null || query.getAssignment() == null) continue;
				if (query.getAssignment().isNA()) continue;
				
				// Only the FDR_NA marker counts as missing. FDR_NOT_SET and the 1.0 set by
				// clearQValues both pass.
				if (query.getQValue() == FdrTools.FDR_NA)
					return false;
			}
		}
		
		return has;
	}
	
	
	/**
	 * Checks if the query/assignment in the samples have the q-value defined.
	 * @param samples the and array of sample with queries
	 * @return true if a q-value is set for all queries/assignments, otherwise false
	 */
	public static boolean checkQValues(Sample[] samples)
	{
		boolean has = false;
		
		// A null or empty array gives false. Otherwise every sample must pass.
		if (samples != null && samples.length > 0)
		{
			has = true;
			for (int i=0; i<samples.length; i++)
				if (checkQValues(samples[i]) == false) return false;
		}
		
		return has;
	}
	
	
	/**
	 * Computes q-values for the given querys. Database searches must be already done.
	 * Returned values (double[]): sample nr. (row 0), query nr. (row 1), assignment nr/protnr. (row 2) and q-value (row 3),
	 * @param querys the assigned querys
	 * @param config the fdr configuration
	 * @param mworker the main worker to update the progress
	 * @param pshare the share of the computation this worker is responsible for
	 * @return the double[][] with q-values (see method description)
	 */
	public static double[][] computeQValues(MsMsQuery[] querys, FdrConfig config, MScanWorker mworker, double pshare)
	{
		return computeQValues(querys, null, config, mworker, pshare);
	}
	
	
	/**
	 * Computes q-values for the given querys. Database searches must be already done.
	 * Returned values (double[]): sample nr. (row 0), query nr. (row 1), assignment nr/protnr. (row 2) and q-value (row 3),
	 * @param querys the assigned querys
	 * @param scores if not null, the scores to use q-values computation, the scores from the querys are not used
	 * @param config the fdr configuration
	 * @param mworker the main worker to update the progress
	 * @param pshare the share of the computation this worker is responsible for
	 * @return the double[][] with q-values (see method description)
	 */
	public static double[][] computeQValues(MsMsQuery[] querys, double[] scores, FdrConfig config, MScanWorker mworker, double pshare)
	{
		int n = 0;
		int j = 0;
		double[] fdrscores = null;
		int[] fdrdecoys = null;
		int[] fdrsamples = null;
		int[] fdrquerys = null;
		int[] fdrassignments = null;
		MsMsAssignment assignment = null;
		
		if (querys != null && querys.length > 0)
		{
			// In only-first mode there is one slot per query with an assignment, otherwise one per
			// assignment. The loop below fills the slots in the same order, so a non-null scores
			// array passed in must follow that order and length.
			n = config.isOnlyFirst()? getAssignedQueriesCount(querys) : DbEngineScoring.getAssignmentsCount(querys);
			
			// Slots whose sequence type is unknown keep negative infinity, so they sort to the
			// end. They get FDR_NA later because their type is negative.
			fdrscores = new double[n]; MathFun.set(fdrscores, Double.NEGATIVE_INFINITY);
			fdrdecoys = new int[n];
			fdrsamples = new int[n];
			fdrquerys = new int[n];
			fdrassignments = new int[n];
			
			for (int i=0; i<querys.length; i++)
			{
				// querys must not contain null entries here, unlike in setDecoy and clearQValues.
				for (int k=0; k<querys[i].getAssignmentsCount(); k++)
				{
					fdrsamples[j] = querys[i].getSubSample();
					// Query numbers are 1-based. The stored value is the 0-based array index that
					// setQValues uses.
					fdrquerys[j] = querys[i].getNr()-1;
					fdrassignments[j] = k;
					
					assignment = querys[i].getAssignment(k);
					fdrdecoys[j] = assignment.isDecoy();		// decoy database
					
					// scores are only taken for assignments with a known sequence type
					if (fdrdecoys[j] != FdrTools.IS_ERROR && fdrdecoys[j] != FdrTools.IS_NOT_SET &&
						fdrdecoys[j] != FdrTools.IS_NASEQ && fdrdecoys[j] != FdrTools.IS_NAPROT)
						fdrscores[j] = DbEngineScoring.getScore(querys[i], assignment, config.getScoreMethod());
					
					j++;
					
					// only the first assignment of each query is used
					if (config.isOnlyFirst() && k == 0)
						break;
				}
			}
			
			// This worker gets 0.2 of the share and the remaining 0.8 is passed on. Inside, the
			// steps take 0.2, 0.6 and 0.2 of that, so the shares add up to pshare.
			if (mworker != null) mworker.incrementProgress(0.2 * pshare);
			
			return computeQValues(((scores == null) ? fdrscores : scores), fdrdecoys, fdrsamples, fdrquerys, fdrassignments, config, mworker, 0.8 * pshare);
		}
		
		return null;
	}
	
	
	/**
	 * Computes q-values from the scores and sequence types and reports the counts to the worker.
	 */
	private static double[][] computeQValues(double[] scores, int[] decoys, int[] samples, int[] querys, int[] assignments,
	                                         FdrConfig config, MScanWorker mworker, double share)
	{
		double[] fdr = null;
		double[][] res = null;
		StringBuffer report = null;
		int count = 0;
		int assignedCount = 0;
		int targetCount = 0;
		int decoyCount = 0;
		int bothCount = 0;
		double pi0 = 1.0;
		int[] sortedIndeces = null;
		
		// Sort by score in descending order and reorder the other arrays accordingly
		count = scores.length;
		sortedIndeces = MathFun.setRange(0, count);
		// Scores are sorted ascending together with their indices. Reversing both gives descending
		// order, and the four parallel arrays are reordered with the reversed indices so every row
		// stays aligned with its score.
		IndexedHSort.sort(scores, sortedIndeces, 0, count-1);
		
		scores = MathFun.reverse(scores);
		
		decoys = MathFun.reorder(decoys, MathFun.reverse(sortedIndeces), false);
		samples = MathFun.reorder(samples, MathFun.reverse(sortedIndeces), false);
		querys = MathFun.reorder(querys, MathFun.reverse(sortedIndeces), false);
		assignments = MathFun.reorder(assignments, MathFun.reverse(sortedIndeces), false);
		
		if (mworker != null) mworker.incrementProgress(0.2 * share);
		
		fdr = new double[count];
		MathFun.set(fdr, FdrTools.FDR_NOT_SET);
		
		for (int i=0; i<count; i++)
		{
			// All IS_* values below zero (error, not set, missing sequence or protein) mean "not
			// assigned" and give FDR_NA. IS_DECOY_MASCOT and IS_TARGET_MASCOT are not negative, so
			// they count as assigned but are in none of the target, decoy or both counts.
			if (decoys[i] < 0)
				fdr[i] = FdrTools.FDR_NA;
			else
			{
				assignedCount++;
				
				if (decoys[i] == FdrTools.IS_TARGET)
					targetCount++;
				else if (decoys[i] == FdrTools.IS_DECOY)
					decoyCount++;
				else if (decoys[i] == FdrTools.IS_BOTH)
					bothCount++;
				
				// The FDR is computed only at the last entry of a run of equal scores, or just
				// before an unassigned entry. The loop below then copies it back over the run, so
				// tied scores share one value. Checking i >= count-1 first keeps the i+1 reads in
				// range. Example, joined database with the types T, T, D, T and distinct scores:
				// the values are 0/1, 0/2, 1/3 and 1/4. With separate databases (decoys over
				// targets) they are 0/1, 0/2, 1/2 and 1/3.
				if (i >= count-1 || scores[i] != scores[i+1] || decoys[i+1] < 0)
				{
					if (config.getDatabase() == FdrTools.DB_JOYNED)
						fdr[i] = getDecoyCount(decoyCount, bothCount, config) / getAssignedCount(assignedCount, bothCount, config);
					else
						fdr[i] = (getDecoyCount(decoyCount, bothCount, config)) / (getTargetCount(targetCount, bothCount, config));
					
					int k = i;
					// Filling back stops at the first entry that is already set or FDR_NA, so it
					// never crosses into an earlier run.
					while (--k >= 0 && fdr[k] == FdrTools.FDR_NOT_SET)
						fdr[k] = fdr[i];
				}
			}
		}
		
		if (mworker != null) mworker.incrementProgress(0.6 * share);
		
		// This correction must run before fdr2q, so the later capping at 1 applies to the scaled
		// values.
		pi0 = targetDecoyRatioCorrection(fdr, targetCount, decoyCount, bothCount, config);
		
		fdr2q(fdr, decoys);

		res = getResults(fdr, scores, decoys, samples, querys, assignments);
		
		if (mworker != null)
		{
			mworker.incrementProgress(0.2 * share);
			
			report = createReport(assignedCount, targetCount, decoyCount, bothCount,
			                      countBelowThreshold(res, config.getReportThr()), pi0, config);
			
			mworker.updateProgressArea(report);
		}
		
		return res;
	}
	
	
	/**
	 * Computes q-values from the scores and sequence types.
	 * @param scores the scores
	 * @param decoys the sequence types (as IS_*)
	 * @param config the fdr configuration
	 * @return the q-values in descending score order
	 */
	public static double[] computeQValues(double[] scores, int[] decoys, FdrConfig config)
	{
		// The returned q-values follow the descending score order, not the order of the input
		// arrays.
		double[] fdr = null;
		int count = 0;
		int assignedCount = 0;
		int targetCount = 0;
		int decoyCount = 0;
		int bothCount = 0;
		int[] sortedIndeces = null;
		
		// Sort by score in descending order and reorder the sequence types accordingly
		count = scores.length;
		sortedIndeces = MathFun.setRange(0, count);
		IndexedHSort.sort(scores, sortedIndeces, 0, count-1);
		
		scores = MathFun.reverse(scores);
		decoys = MathFun.reorder(decoys, MathFun.reverse(sortedIndeces), false);
		
		fdr = new double[count];
		MathFun.set(fdr, FdrTools.FDR_NOT_SET);
		
		for (int i=0; i<count; i++)
		{
			if (decoys[i] < 0)
				fdr[i] = FdrTools.FDR_NA;
			else
			{
				assignedCount++;
				
				if (decoys[i] == FdrTools.IS_TARGET)
					targetCount++;
				else if (decoys[i] == FdrTools.IS_DECOY)
					decoyCount++;
				else if (decoys[i] == FdrTools.IS_BOTH)
					bothCount++;
				
				if (i >= count-1 || scores[i] != scores[i+1] || decoys[i+1] < 0)
				{
					if (config.getDatabase() == FdrTools.DB_JOYNED)
						fdr[i] = getDecoyCount(decoyCount, bothCount, config) / getAssignedCount(assignedCount, bothCount, config);
					else
						fdr[i] = (getDecoyCount(decoyCount, bothCount, config)) / (getTargetCount(targetCount, bothCount, config));
					
					int k = i;
					while (--k >= 0 && fdr[k] == FdrTools.FDR_NOT_SET)
						fdr[k] = fdr[i];
				}
			}
		}
		
		targetDecoyRatioCorrection(fdr, targetCount, decoyCount, bothCount, config);
		fdr2q(fdr, decoys);

		return fdr;
	}
	
	
	/**
	 * Adjusts the fdr for the target/decoy proportion.
	 * @return the pi0 used
	 */
	private static double targetDecoyRatioCorrection(double[] fdr, int targetCount, int decoyCount, int bothCount, FdrConfig config)
	{
		// Without proportion correction both factors stay 1, so joined FDRs are doubled and
		// separate FDRs are left unchanged.
		double medianRat = 1.0;
		double pi0 = 1.0;
		
		if (config.isProportionCorrection())
		{
			pi0 = config.isPiEstimation()? estimatePi0() : config.getPiDefault();
			// Example: 900 targets, 100 decoys and a pi0 of 1 give a ratio of 9. Joined values are
			// then multiplied by 10, separate ones by 9.
			medianRat = getTargetCount(targetCount, bothCount, config) / getDecoyCount(decoyCount, bothCount, config);
		}
		
		for (int i=0; i<fdr.length; i++)
		{
			// FDR_NA markers must stay untouched, or fdr2q and getPrev would no longer recognise
			// them.
			if (fdr[i] != FdrTools.FDR_NA)
			{
				if (config.getDatabase() == FdrTools.DB_JOYNED)
					fdr[i] *= (1.0+medianRat*pi0);
				else
					fdr[i] *= (medianRat*pi0);
			}
		}
		
		return pi0;
	}
	
	
	/** Returns the number of queries with at least one assignment. */
	public static int getAssignedQueriesCount(MsMsQuery[] querys)
	{
		int n = 0;
		
		for (MsMsQuery q : querys)
			if (q.getAssignmentsCount() > 0) n++;
		
		return n;
	}
	
	
	/** Returns the estimated pi0, currently always 1. */
	private static double estimatePi0()
	{
		double pi0 = 1;
		
		return pi0;
	}
	
	
	/**
	 * Example: 10 decoys and 3 both. BOTH_AS_DECOY gives 13, the other methods give 10.
	 */
	private static double getDecoyCount(int decoyCount, int bothCount, FdrConfig config)
	{
		double out = decoyCount;
		
		if (config.getBothDbMethod() == FdrTools.BOTH_AS_DECOY)
			out = decoyCount + bothCount;
		
		return out;
	}
	
	
	/**
	 * Example: 50 assigned with 3 both. BOTH_EXCLUDE gives 47. BOTH_AS_TARGET gives 50, because
	 * both entries are already included in the assigned count.
	 */
	private static double getAssignedCount(int assignedCount, int bothCount, FdrConfig config)
	{
		double out = assignedCount;
		
		if (config.getBothDbMethod() == FdrTools.BOTH_EXCLUDE)
			out = assignedCount - bothCount;
		
		return out;
	}
	
	
	/**
	 * Example: 40 targets and 3 both. BOTH_AS_TARGET gives 43, the other methods give 40.
	 */
	private static double getTargetCount(int targetCount, int bothCount, FdrConfig config)
	{
		double out = targetCount;
		
		if (config.getBothDbMethod() == FdrTools.BOTH_AS_TARGET)
			out = targetCount + bothCount;
		
		return out;
	}
	
	
	/**
	 * Converts fdr values to q-values: each value becomes the minimum of itself and the following defined value, capped at 1.
	 */
	private static void fdr2q(double[] fdr, int[] decoys)
	{
		int prev = -1;
		
		// fdr must have at least one element. The last entry has no following value and is only
		// capped at 1 and rounded.
		if (decoys[fdr.length-1] >= 0)
			fdr[fdr.length-1] = MathFun.toPrecision(Math.min(fdr[fdr.length-1], 1.0), 8);
		
		// The walk runs from the lowest score upwards. fdr[prev] is already a q-value, so each
		// entry becomes the running minimum over all lower-scored assigned entries. Example: 0.1,
		// 0.3, 0.2 becomes 0.1, 0.2, 0.2.
		for (int i=fdr.length-2; i>=0; i--)
		{
			if (decoys[i] < 0 )	continue;
			// Unassigned entries are skipped and keep FDR_NA. getPrev looks past them so they
			// never take part in the minimum.
			if ((prev = getPrev(fdr, i)) == -1) prev = i;
			
			fdr[i] = Math.min(fdr[i], fdr[prev]);
			// Values are capped at 1 and rounded to 8 decimal places.
			fdr[i] = MathFun.toPrecision(Math.min(fdr[i], 1.0), 8);
		}
	}
	
	
	/**
	 * Retrives the next defined (assigned) value (q-value, score) in the array from a position.
	 * @param scores the input scores
	 * @param p the position of the start in the array
	 * @return the index of the following defined value, or -1 if there is none
	 */
	private static int getPrev(double[] scores, int p)
	{
		// Despite the name, this searches forward from p+1, toward lower scores.
		int prev = -1;
		
		for (int i=p+1; i<scores.length; i++)
		{
			if (scores[i] != FdrTools.FDR_NA)
			{
				prev = i;
				break;
			}
		}
		
		return prev;
	}
	
	
	private static double[][] getResults(double[] fdr, double[] scores, int[] decoys, int[] samples, int[] querys, int[] assignments)
	{
		double[][] res = null;
		
		// The six rows are laid out as in the ROW_* constants, in descending score order.
		res = new double[6][fdr.length];
		
		for (int i=0; i<fdr.length; i++)
		{
			res[FdrTools.ROW_SAMPLE][i] = samples[i];
			res[FdrTools.ROW_QUERY][i] = querys[i];
			res[FdrTools.ROW_ASSIGNMENT][i] = assignments[i];
			res[FdrTools.ROW_QVALUE][i] = fdr[i];
			res[FdrTools.ROW_DECOY][i] = decoys[i];
			res[FdrTools.ROW_SCORE][i] = scores[i];
		}
		
		return res;
	}
	
	
	/**
	 * Creates the report of the q-value computation.
	 * @param assignedCount the number of assigned sequences
	 * @param targetCount the number of target sequences
	 * @param decoyCount the number of decoy sequences
	 * @param bothCount the number of target/decoy sequences
	 * @param nBelowThr the counts of sequences and queries below the report thresholds
	 * @param pi0 the pi0 used
	 * @param config the fdr configuration
	 * @return the report
	 */
	private static StringBuffer createReport(int assignedCount, int targetCount, int decoyCount, int bothCount,
	                                         int[][] nBelowThr, double pi0, FdrConfig config)
	{
		StringBuffer report = new StringBuffer("");
		double[] reportThr = null;
		double medianRat = 0;
		
		report.append("\n  sequences: " + assignedCount + " (" + targetCount + " target, " + decoyCount + " decoy, " + bothCount + " target/decoy)");
		
		if (config.isProportionCorrection())
		{
			// The ratio is recomputed the same way as in targetDecoyRatioCorrection, so the report
			// shows the factor that was actually used.
			medianRat = getTargetCount(targetCount, bothCount, config) / getDecoyCount(decoyCount, bothCount, config);
			
			report.append("\n  target/decoy ratio: ");
			report.append(MathFun.toPrecision(medianRat, 5));
			report.append("\n  π0: ");
			report.append(MathFun.toPrecision(pi0, 5));
			report.append((config.isPiEstimation()) ? " (estimated)" : " (default)");
		}
		
		reportThr = config.getReportThr();
		
		for (int i=0; i<reportThr.length; i++)
			report.append("\n  queries with q≤" + reportThr[i] + ": " + nBelowThr[i][1] + " (" + nBelowThr[i][0] + " sequences)");
		
		return report;
	}
	
	
	/**
	 * Counts the number of target sequences and queries below given q-value thresholds.
	 * @param values the fdr return
	 * @param thresholds the array of threshold
	 * @return for each threshold, in the first value number of target sequences below the threshold
	 *         and in the second value number of querys with such sequences
	 */
	public static int[][] countBelowThreshold(double[][] values, double[] thresholds)
	{
		int[][] counts = new int[thresholds.length][2];
		Set<String> processed = null;
		
		for (int t=0; t<thresholds.length; t++)
		{
			processed = new HashSet<String>();
			
			for (int i=0; i<values[0].length; i++)
			{
				// Only plain IS_TARGET rows are counted. Both entries are left out whatever the
				// both method is. FDR_NA rows are never counted, since their type is negative.
				if (values[FdrTools.ROW_DECOY][i] == FdrTools.IS_TARGET && values[FdrTools.ROW_QVALUE][i] <= thresholds[t])
				{
					counts[t][0]++;
					// A query with several target assignments under the threshold counts once in
					// column 1.
					processed.add((int)values[FdrTools.ROW_SAMPLE][i] + ":" + (int)values[FdrTools.ROW_QUERY][i]);
				}
			}
			
			counts[t][1] = processed.size();
		}
		
		return counts;
	}
	
	
	/**
	 * Counts the number of target sequences and queries below given q-value thresholds in an array of queries.
	 * @param queries the array of queries
	 * @param thresholds the array of threshold
	 * @return for each threshold, in the first value number of target sequences below the threshold
	 *         and in the second value number of querys with such sequences
	 */
	public static int[][] countBelowThreshold(MsMsQuery[] queries, double[] thresholds)
	{
		int[][] counts = new int[thresholds.length][2];
		Set<Integer> processed = null;
		
		for (int t=0; t<thresholds.length; t++)
		{
			processed = new HashSet<Integer>();
			
			for (MsMsQuery q : queries)
			{
				if (q == null) continue;
				
				for (MsMsAssignment a : q.getAssignmentsList())
				{
					if (a.isDecoy() == FdrTools.IS_TARGET && a.getQValue() <= thresholds[t])
					{
						counts[t][0]++;
						// Queries are made distinct by getNr, so duplicate numbers across samples
						// collapse into one.
						processed.add(q.getNr());
					}
				}
			}
			
			counts[t][1] = processed.size();
		}
		
		return counts;
	}
	
	
	/**
	 * Counts the number of target sequences and queries below a given q-value threshold in an array of queries.
	 * @param queries the array of queries
	 * @param threshold the threshold
	 * @return the number of target sequences and the number of querys below the threshold
	 */
	public static int[] countBelowThreshold(MsMsQuery[] queries, double threshold)
	{
		return FdrTools.countBelowThreshold(queries, new double[] { threshold })[0];
	}
	
	
	/**
	 * Creates and return the algorithm-specific FDR machine algorithm configuration.
	 * @param algorithm the algorithm (as ML_*)
	 * @return the algorithm configuration
	 */
	public static FdrMlConfig createMlConfig(int algorithm)
	{
		FdrMlConfig mlconfig = null;
		
		// ML_NONE and unknown algorithms give null.
		if (algorithm == FdrTools.ML_PERCOLATOR)
			mlconfig = new FdrMlConfigPercolator();
		else if (algorithm == FdrTools.ML_MSCAN_SVM || algorithm == FdrTools.ML_MSCAN_SVM_ORG)
		{
			// the SVM settings name MScanSVM; MScanSVM_ORG keeps its own algorithm
			mlconfig = new FdrMlConfigSVM();
			mlconfig.setAlgorithm(algorithm);
			mlconfig.setAlgorithmName(ML_STR[algorithm]);
		}
		
		return mlconfig;
	}
	
	
	public static FdrMlConfig copyMlConfig(FdrMlConfig config)
	{
		FdrMlConfig copy = null;
		
		if (config != null)
		{
			// The cast assumes the class of the configuration matches its algorithm. Null or an
			// unknown algorithm gives null.
			if (config.getAlgorithm() == FdrTools.ML_PERCOLATOR)
				copy = new FdrMlConfigPercolator((FdrMlConfigPercolator)config);
			else if (config.getAlgorithm() == FdrTools.ML_MSCAN_SVM || config.getAlgorithm() == FdrTools.ML_MSCAN_SVM_ORG)
				copy = new FdrMlConfigSVM((FdrMlConfigSVM)config);
		}
		
		return copy;
	}
	
	
	/**
	 * Creates and returns the appropriate worker class of the FDR algorithm configuration.
	 * @param mframe the frame to use Swing components
	 * @param samples the samples with queries and assigned results
	 * @param config the FDR configuration
	 * @return the FDR worker class
	 */
	public static FdrWorker createWorker(MScanAppFrame mframe, Sample[] samples, FdrConfig config)
	{
		FdrWorker w = null;
		int alg = config.getMlAlgorithm();
		
		// An unknown algorithm gives null.
		if (alg == FdrTools.ML_NONE)
			w = new FdrWorker(mframe, samples, config);
		else if (alg == FdrTools.ML_MSCAN_SVM)
			w = new FdrMlWorkerSVM(mframe, samples, config);
		else if (alg == FdrTools.ML_MSCAN_SVM_ORG)
			w = new FdrMlWorkerSVM_ORG(mframe, samples, config);
		else if (alg == FdrTools.ML_PERCOLATOR)
			w = new FdrMlWorkerPercolator(mframe, samples, config);
		
		return w;
	}
	

	/**
	 * Plots the number of sequences against the q-values.
	 */
	public static void plotNumber(MScanAppFrame mframe, List<double[][]> fdrlist, String[] names, FdrConfig config)
	{
		MScanIntGenericPlotFrame plotFrame = null;
		double[][] values = null;
		double[][] plotdata = null;
		double ymin = Double.POSITIVE_INFINITY;
		double ymax = Double.NEGATIVE_INFINITY;
		
		if (!config.isPlotSeparate())
		{
			plotFrame = new MScanIntGenericPlotFrame(mframe.getDesktop(), "Number of sequences vs. q-values" + " (all samples)");
			plotFrame.getPlot().setLabelX("q-value");
			plotFrame.getPlot().setLabelY("N");
			plotFrame.getPlot().setRangeMarginX(0.0);
			plotFrame.getPlot().setRangeMarginY(0.0);
			plotFrame.getPlot().setGrid(true);
			plotFrame.getPlot().setBox(true);
		}
		
		for (int k=0; k<fdrlist.size(); k++)
		{
			if (config.isPlotSeparate())
			{
				ymin = Double.POSITIVE_INFINITY;
				ymax = Double.NEGATIVE_INFINITY;
			}
			
			double[][] results = fdrlist.get(k);
			int p = 0;
			
			if (results != null)
			{
				for (int i=0; i<results[0].length; i++)
				{
					// Targets, both entries counted as targets under BOTH_AS_TARGET, and IS_NAPROT
					// rows are plotted. Decoys are not.
					if (results[FdrTools.ROW_DECOY][i] == FdrTools.IS_TARGET ||
						(results[FdrTools.ROW_DECOY][i] == FdrTools.IS_BOTH && config.getBothDbMethod() == FdrTools.BOTH_AS_TARGET) ||
						(results[FdrTools.ROW_DECOY][i] == FdrTools.IS_NAPROT))
						{ p++; }
					}
				
				if (p > 0)
				{
					// Two extra slots hold the anchors: a first point at q=0 and a last point at
					// q=1, each with the count of its neighbour, so the line spans the full q
					// range.
					plotdata = new double[2][p+2];
					p = 1;
					
					for (int i=0; i<results[0].length; i++)
					{
						if (results[FdrTools.ROW_DECOY][i] == FdrTools.IS_TARGET ||
							(results[FdrTools.ROW_DECOY][i] == FdrTools.IS_BOTH && config.getBothDbMethod() == FdrTools.BOTH_AS_TARGET) ||
							(results[FdrTools.ROW_DECOY][i] == FdrTools.IS_NAPROT))
						{
							plotdata[1][p] = results[FdrTools.ROW_QVALUE][i];
							// Row 1 holds the q-value (the x axis) and row 0 the 0-based running
							// count (the y axis).
							plotdata[0][p] = p-1;
							
							// The y range is taken only from points inside the configured q range,
							// so the zoom fits that window.
							if (results[FdrTools.ROW_QVALUE][i] >= config.getPlotMin() && results[FdrTools.ROW_QVALUE][i] <= config.getPlotMax())
							{
								ymin = (plotdata[0][p] < ymin) ? plotdata[0][p] : ymin;
								ymax = (plotdata[0][p] > ymax) ? plotdata[0][p] : ymax;
							}
							
							p++;
						}
					}
					
					plotdata[1][0] = 0.0;
					plotdata[0][0] = plotdata[0][1];
					
					plotdata[1][p] = 1.0;
					plotdata[0][p] = plotdata[0][p-1];
					
					// Both filters keep the first and last points, so the anchors survive.
					if (config.isPlotRemoveRepeated()) plotdata = removeRepeated(plotdata);
					if (config.isPlotRemoveNear()) plotdata = removeNear(plotdata);
					
					if (config.isPlotSeparate())
					{
						plotFrame = new MScanIntGenericPlotFrame(mframe.getDesktop(), "Number of sequences vs. q-value" + " (" + ((names != null) ? names[k] : "") + ")");
						plotFrame.getPlot().setLabelX("q-value");
						plotFrame.getPlot().setLabelY("N");
						plotFrame.getPlot().setRangeMarginX(0.0);
						plotFrame.getPlot().setRangeMarginY(0.0);
						plotFrame.getPlot().setGrid(true);
						plotFrame.getPlot().setBox(true);
					}
					
					plotFrame.getPlot().addLinePlot(plotdata[1], plotdata[0], (names != null) ? names[k] : "");
					
					if (config.isPlotSeparate())
					{
						plotFrame.getPlot().zoomIn(new double[][]{ { config.getPlotMin(), config.getPlotMax() }, { ymin, ymax }});
						plotFrame.getPlot().updatePlot();
						plotFrame.setFrame();
						plotFrame.setPopupMenu();
						
						// In separate mode only slots 0 and 1 are filled and the rest stay null.
						values = new double[2*fdrlist.size()][];
						values[0] = plotdata[1];
						values[1] = plotdata[0];
						
						plotFrame.setValues(values);
					}
					else
					{
						// Samples with null results or no points leave their two slots null. If no
						// sample is plotted, values stays null.
						if (values == null) values = new double[2*fdrlist.size()][];
						values[2*k] = plotdata[1];
						values[2*k+1] = plotdata[0];
					}
				}
			}
		}
		
		if (!config.isPlotSeparate())
		{
			plotFrame.getPlot().zoomIn(new double[][]{ { config.getPlotMin(), config.getPlotMax() }, { ymin, ymax }});
			plotFrame.getPlot().updatePlot();
			plotFrame.setFrame();
			plotFrame.setPopupMenu();
			
			plotFrame.setValues(values);
		}
	}
	
	
	/**
	 * Removes inner points of runs with the same y value, keeping the first and last point of each run.
	 */
	private static double[][] removeRepeated(double[][] values)
	{
		int p = values[0].length;
		boolean[] out = new boolean[p];
		
		// Only inner points are tested, so the first and last always stay. Row 1 is compared,
		// which in plotNumber holds the q-values. Example: 5, 5, 5, 5, 7 keeps 5, 5, 7.
		for (int i=1; i<values[0].length-1; i++)
		{
			if (values[1][i] == values[1][i-1] && values[1][i] == values[1][i+1])
			{
				out[i] = true;
				p--;
			}
		}
		
		double[][] newValues = new double[2][p];
		
		for (int i=0, j=0; i<values[0].length; i++)
		{
			if (out[i]) continue;
			
			newValues[0][j] = values[0][i];
			newValues[1][j] = values[1][i];
			j++;
		}
		
		return newValues;
	}
	
	
	/**
	 * Removes inner points whose x value is closer than 2 to the last kept point.
	 */
	private static double[][] removeNear(double[][] values)
	{
		int p = values[0].length;
		boolean[] out = new boolean[p];
		double minDelta = 2.0;
		double last = values[0][0];
		
		for (int i=1; i<values[0].length-1; i++)
		{
			// Row 0 is compared, which in plotNumber holds the counts. Example: 0, 1, 2, 3, 5, 6
			// keeps 0, 2, 5, 6, since the last point is never tested.
			if (values[0][i] - last >= minDelta)
				last = values[0][i];
			else
			{
				out[i] = true;
				p--;
			}
		}
		
		double[][] newValues = new double[2][p];
		
		for (int i=0, j=0; i<values[0].length; i++)
		{
			if (out[i]) continue;
			
			newValues[0][j] = values[0][i];
			newValues[1][j] = values[1][i];
			j++;
		}
		
		return newValues;
	}
	
	
	/**
	 * Plots the q-values against the scores.
	 */
	public static void plotScore(MScanAppFrame mframe, List<double[][]> fdrlist, String[] names, FdrConfig config)
	{
		MScanIntGenericPlotFrame plotFrame = null;
		double[][] values = null;
		double[][] plotdata = null;
		double xmin = Double.POSITIVE_INFINITY;
		double xmax = Double.NEGATIVE_INFINITY;
		double ymin = Double.POSITIVE_INFINITY;
		String scoreName = DbEngineScoring.getScoreName(config.getScoreMethod());
		
		if (!config.isPlotSeparate())
		{
			plotFrame = new MScanIntGenericPlotFrame(mframe.getDesktop(), "q-value vs. " + scoreName + " (all samples)");
			plotFrame.getPlot().setLabelX(scoreName);
			plotFrame.getPlot().setLabelY("log10(q-value)");
			plotFrame.getPlot().setGrid(true);
			plotFrame.getPlot().setBox(true);
		}
		
		for (int k=0; k<fdrlist.size(); k++)
		{
			if (config.isPlotSeparate())
			{
				xmin = Double.POSITIVE_INFINITY;
				xmax = Double.NEGATIVE_INFINITY;
				ymin = Double.POSITIVE_INFINITY;
			}
			
			double[][] results = fdrlist.get(k);
			
			if (results == null) continue;
			
			int p = 0;
			
			for (int i=0; i<results[0].length; i++)
			{
				// Points need q > 0 because they are plotted as log10.
				if ((results[FdrTools.ROW_DECOY][i] == FdrTools.IS_TARGET ||
					 (results[FdrTools.ROW_DECOY][i] == FdrTools.IS_BOTH && config.getBothDbMethod() == FdrTools.BOTH_AS_TARGET) ||
					 (results[FdrTools.ROW_DECOY][i] == FdrTools.IS_NAPROT)) &&
					results[FdrTools.ROW_QVALUE][i] > 0)
				{
					p++;
				}
			}
			
			if (p > 0)
			{
				plotdata = new double[2][p];
				p = 0;
				
				for (int i=0; i<results[0].length; i++)
				{
					if ((results[FdrTools.ROW_DECOY][i] == FdrTools.IS_TARGET ||
						 (results[FdrTools.ROW_DECOY][i] == FdrTools.IS_BOTH && config.getBothDbMethod() == FdrTools.BOTH_AS_TARGET) ||
						 (results[FdrTools.ROW_DECOY][i] == FdrTools.IS_NAPROT)) &&
						results[FdrTools.ROW_QVALUE][i] > 0)
					{
						plotdata[1][p] = Math.log10(results[FdrTools.ROW_QVALUE][i]);
						plotdata[0][p] = results[FdrTools.ROW_SCORE][i];
						
						// plot range from the points within the configured q-value range
						if (results[FdrTools.ROW_QVALUE][i] >= config.getPlotMin() && results[FdrTools.ROW_QVALUE][i] <= config.getPlotMax())
						{
							xmin = (plotdata[0][p] < xmin) ? plotdata[0][p] : xmin;
							xmax = (plotdata[0][p] > xmax) ? plotdata[0][p] : xmax;
							ymin = (plotdata[1][p] < ymin) ? plotdata[1][p] : ymin;
						}
						
						p++;
					}
				}
				
				if (config.isPlotSeparate())
				{
					plotFrame = new MScanIntGenericPlotFrame(mframe.getDesktop(), "q-value vs. " + scoreName + " (" + ((names != null) ? names[k] : "") + ")");
					plotFrame.getPlot().setLabelX(scoreName);
					plotFrame.getPlot().setLabelY("log10(q-value)");
					plotFrame.getPlot().setGrid(true);
					plotFrame.getPlot().setBox(true);
				}
				
				plotFrame.getPlot().addScatterPlot(plotdata[0], plotdata[1], (names != null) ? names[k] : "");
				
				if (config.isPlotSeparate())
				{
					// The upper y bound is log10 of the configured maximum. For example, a maximum
					// of 0.01 gives -2.
					plotFrame.getPlot().zoomIn(new double[][]{ { xmin, xmax }, { ymin, Math.log10(config.getPlotMax()) } });		// use global max
					plotFrame.getPlot().updatePlot();
					plotFrame.setPopupMenu();
					plotFrame.setFrame();
					
					values = new double[2*fdrlist.size()][];
					values[0] = plotdata[1];
					values[1] = plotdata[0];
					
					plotFrame.setValues(values);
				}
				else
				{
					if (values == null) values = new double[2*fdrlist.size()][];
					values[2*k] = plotdata[1];
					values[2*k+1] = plotdata[0];
				}
			}
		}
		
		if (!config.isPlotSeparate())
		{
			plotFrame.getPlot().zoomIn(new double[][]{ { xmin, xmax }, { ymin, Math.log10(config.getPlotMax()) } });
			plotFrame.getPlot().updatePlot();
			plotFrame.setPopupMenu();
			plotFrame.setFrame();
			
			plotFrame.setValues(values);
		}
	}
	
	
	/**
	 * Writes results of the FDR calculation into files, each sample into the different file. The Percolator output is used.
	 * @param fdrWorker the worker class with data
	 * @param samples the samples to print
	 */
	public static void writeFdrFiles(FdrWorker fdrWorker, Sample[] samples)
	{
		// Each sample gets its own new timestamp, so files from one call can carry different
		// timestamps.
		for (Sample sample : samples)
			writeFdrFile(fdrWorker, sample, MScanSystemTools.createTimestamp());
	}
	
	
	/**
	 * Writes results of the FDR calculation into a single file. The Percolator output is used.
	 * @param fdrWorker the worker class with data
	 * @param sample the sample to print
	 */
	public static void writeFdrFile(FdrWorker fdrWorker, Sample sample)
	{
		writeFdrFile(fdrWorker, sample, null);
	}
	
	
	/**
	 * Writes results of the FDR calculation into a single file. The Percolator output is used.
	 * @param fdrWorker the worker class with data
	 * @param sample the sample to print
	 * @param timestamp the timestamp to add to file names, or null for the current time
	 */
	public static void writeFdrFile(FdrWorker fdrWorker, Sample sample, String timestamp)
	{
		String fileName = null;
		
		if (timestamp == null) timestamp = MScanSystemTools.createTimestamp();

		fileName = MScanSystemTools.getFilePath(fdrWorker.getConfig().getSaveResultsDir(), sample.getName());

		if (fdrWorker != null && fdrWorker instanceof FdrMlWorker)
			fileName += ("." + fdrWorker.getConfig().getMlConfig().getAlgorithmName().toLowerCase());

		// The name is <sample name>[.<algorithm in lower case>].<timestamp>.fdr, placed in the
		// configured results directory.
		fileName += ("." + timestamp + ".fdr");

		if (fdrWorker.getConfig().isVerbose()) System.out.println("Writing results: " + fileName);

		// A write error is only printed and does not reach the caller.
		try { new PercolatorOutFileWriter(fileName).writeSample(sample); }
			catch (MScanException e) { System.out.println(e); }
	}
}
