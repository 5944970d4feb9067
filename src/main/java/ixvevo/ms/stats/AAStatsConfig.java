/*
 * Carries the settings for one amino-acid statistics run: which statistic to compute, the symbols
 * or names that label the bars, and the enzyme and protein sequences that the cleavage and
 * specificity statistics need. The worker reads these public fields directly.
 */
package ixvevo.ms.stats;

import java.util.HashMap;

import ixvevo.arrays.ArrayTools;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.Protein;

public class AAStatsConfig extends StatsConfig
{
	/**
	 * Display titles indexed by the stats-type constants below, so their order must match those
	 * values.
	 */
	public static final String[]	STATS_STR				= {"Sequence amino acids", "N-terminal amino acids",
			"C-terminal amino acids", "N- & C-terminal specificity", "N-terminal specificity",
			"C-terminal specificity", "Missed cleavages", "PTMs", "PTMs count"					};

	// stats types
	public static final int			STATS_AA				= 0;
	public static final int			STATS_NTERM_AA			= 1;
	public static final int			STATS_CTERM_AA			= 2;
	public static final int			STATS_TERM_SPEC			= 3;
	public static final int			STATS_NTERM_SPEC		= 4;
	public static final int			STATS_CTERM_SPEC		= 5;
	public static final int			STATS_CLEAVAGE			= 6;
	public static final int			STATS_PTM				= 7;
	public static final int			STATS_PTM_COUNT			= 8;

	public static final int			PEPTIDE_MS_HIST_FIRST	= 0;

	public int						mStatsType				= -1;
	public char[]					mSymbols				= null;
	public String[]					mNames					= null;
	public Enzyme					mEnzyme					= null;
    public HashMap<String, Protein>	mProteinInfo			= null;

	public String[] getNames()
	{
		return mNames;
	}

	public char[] getSymbols()
	{
		return mSymbols;
	}

	/**
	 * With setNames true, the bar names are derived from the same symbols, which keeps names and
	 * symbols aligned by index.
	 */
	public void setSymbols(char[] symbols, boolean setNames)
	{
		mSymbols = symbols;

		if (setNames)
			setNames(mSymbols);
	}

	public void setNames(String[] names)
	{
		mNames = names;
	}

	public void setNames(char[] symbols)
	{
		mNames = ArrayTools.toString(symbols);
	}
}
