/*
 * Static helpers for Mascot-style scoring. computeMIT turns a probability and a count into a
 * threshold, getCandidatesCount turns that threshold back into a candidate count, and
 * computeEValue scales that count by how far a score lies from a threshold. computeProteinScore
 * sums the significant query scores of one protein. A value of -1 is the "no threshold" sentinel
 * shared by MIT and MHT.
 */
package ixvevo.ms.msms.dbengines.mascot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;

public final class MascotScoring
{
    /********************************************************************************
     * Constructor
     *******************************************************************************/
    private MascotScoring()
    {
    }
    /********************************************************************************
     * Computes MIT score
     *******************************************************************************/
    public static final int MIT_PRECISION = 2;
    public static double computeMIT(double p, double n)
    {
	double mit = -1.0d;

	// A zero p would make log10 diverge, so it short-circuits to -1. Example: p=0.05, n=10 gives
	// 10*log10(0.05/200) = 10*log10(0.00025) ≈ -36.02.
	mit = p == 0.0d ? -1.0d : 10.0d*Math.log10(p/(20.0d*n));	
	// A computed 0 (p equal to 20n) is also mapped to -1, so 0 never comes out of this method;
	// other results are rounded to two decimals.
	mit = MathFun.toPrecision(mit == 0.0d ? -1.0d : mit, MIT_PRECISION);

	return mit;
    }
    /********************************************************************************
     * Computes MHT: minimum hit threshold for individual ions searches
     *******************************************************************************/
    public static double computeMHT(double sumAverageGlobalTreshold)
    {
	// Truncates toward the lower integer, e.g. 34.7 becomes 34; a zero sum yields the -1 sentinel.
	return sumAverageGlobalTreshold == 0.0d ? -1.0d : Math.floor(sumAverageGlobalTreshold);
    }
    /********************************************************************************
     * Computes number of candidates
     *******************************************************************************/
    public static double getCandidatesCount(double mit, double protLength)
    {
	double candidatesCount = 0.0d;

	// This inverts computeMIT's 10*log10 step: mit=20 gives 10^2 = 100. The int cast is widened
	// back to double, and the -1 sentinel leaves the count at 0.
	if (mit != -1.0d)
	    candidatesCount = (int)Math.round(Math.pow(10.0d, mit/10.0d));

	return candidatesCount;
    }
    /*******************************************************************************
     * Computes e value
     ******************************************************************************/
    public static double computeEValue(double dc, double candidatesCount, double averageGlobalTreshold)
    {
	// Every 10 points the score dc lies above the threshold divide the count by 10. Example: count
	// 100, threshold 30, dc 40 gives 100*10^-1 = 10.
	return candidatesCount*Math.pow(10.0d, (averageGlobalTreshold-dc)/10.0d);
    }
    /********************************************************************************
     * Computes score of protein (summarized scores of queries)
     *******************************************************************************/
    public static double computeProteinScore(MsMsProteinHit hit)
    {
	return computeProteinScore(hit.getPeptides());
    }
    /**
     * Each significant query adds its score above its MMT, and the mean MMT is added once at the
     * end. Example: scores 50 and 40 with MMTs 30 and 34 give 20+6 plus mean 32, so 58. A null map
     * or no significant queries gives 0.
     */
    public static double computeProteinScore(HashMap<String, MsMsPeptideHit> peptides)
    {
	double proteinScore = 0.0d;
	double averageMMT = 0.0d;
	int significantQueries = 0;

	MsMsPeptideHit peptide;
	MsMsQuery query;		
	double scoreMMT;		
	Iterator peptideIter;
	Map.Entry peptideEntry;

	if (peptides != null)
	{
	    peptideIter = peptides.entrySet().iterator();
	    while (peptideIter.hasNext())
	    {
		peptideEntry = (Map.Entry)peptideIter.next();
		peptide = (MsMsPeptideHit)peptideEntry.getValue();
		for (int j = 0; j < peptide.getQueriesCount(); j++)
		{
		    query = peptide.getQuery(j);
		    if (query.isSignificant())
		    {
			scoreMMT = query.getMMT();
			proteinScore += query.getScore()-scoreMMT;
			averageMMT += scoreMMT;
			significantQueries++;
		    }
		}
	    }
	}	    

	return significantQueries == 0 ? 0 : Math.round(proteinScore+averageMMT/(double)significantQueries);
    }
}
