/*
 * Counts amino-acid, terminal, cleavage, specificity and PTM statistics over identified peptides
 * and turns them into two bar plots. construct builds and stores the plots, finished signals
 * completion, and getData returns null until construct has run. Samples are merged, each peptide
 * not marked NA is classed by a decoy check, and its counts go to one of two tallies.
 */
package ixvevo.ms.stats;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.arrays.IndexedHSort;
import ixvevo.math.BarPlotData;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

public class AAStatsWorker extends MScanWorker
{
	private Sample[]		mSamples	= null;
	private AAStatsConfig	mConfig		= null;
	private BarPlotData[]	mData		= null;

	public AAStatsWorker(MScanAppFrame appFrame, Sample[] sp, AAStatsConfig conf)
	{
		super(appFrame);

		mSamples = sp;
		mConfig = conf;
	}

	public Object construct()
	{
		mData = createAAStats();

		return "Done";
	}

	public void finished()
	{
		notifyFinished();
	}

	public BarPlotData[] getData()
	{
		return mData;
	}

	private BarPlotData[] createAAStats()
	{
		// merged sample
		Sample spmerged = null;
		// merged sample peptides
		LinkedHashMap<String, MsMsPeptideHit> peptides = null;
		// arrays to store the stats
		double[] scounts = null, dcounts = null;
		// total counts
		int sstot = 0, dstot = 0;
		// index
		int i = -1;
		// peptide hit to count
		MsMsPeptideHit p = null;
		// resulting bar plots
		BarPlotData[] barPlotData = null;

		// sorted symbols
		char[] ssymbols = null;
		// sorted symbols index
		int[] sindex = null;
		// number of symbols or names
		int size;

		// Binary search needs sorted symbols, so a copy is sorted together with an index array;
		// sindex[k] then gives the original position of the k-th sorted symbol. Without symbols,
		// the names are used as given with an identity index.
		if (mConfig.mSymbols != null)
		{
			size = mConfig.mSymbols.length;

			ssymbols = new char[size];
			System.arraycopy(mConfig.mSymbols, 0, ssymbols, 0, size);
			sindex = MathFun.setRange(0, size);
			IndexedHSort.sort(ssymbols, sindex, 0, ssymbols.length - 1);
		}
		else
		{
			size = mConfig.mNames.length;
			sindex = MathFun.setRange(0, size);
		}

		if (mConfig.mMergeSamples)
		{
			// Only the merge mode is handled, and otherwise null is returned. Merging reports
			// progress from 0 to 10; a single sample is used as it is.
			if (mSamples.length > 1)
				spmerged = SampleTools.mergeSamples("Merged sample", mSamples, this, 0.0, 10.0);
			else
				spmerged = mSamples[0];

			updateProgress(10.0);

			peptides = spmerged.getPeptides();

			updateProgress(20.0);
			
			if (peptides.size() > 0)
			{
				// One extra slot at the end collects sequence characters that are not among the
				// symbols.
				scounts = new double[size + 1];
				dcounts = new double[size + 1];

				for (Map.Entry<String, MsMsPeptideHit> pEntry : peptides.entrySet())
				{
					p = pEntry.getValue();

					if (!p.isNA())
					{
						// A decoy check result of 0 sends the peptide to the first tally and 1 to
						// the second; any other result leaves it uncounted.
						if ((i = FdrTools.checkDecoyProteins(p.getProteins().values(), mConfig.mDecoyProteinId)) == 0)
							sstot += getPeptideStats(p, ssymbols, scounts, mConfig);
						else if (i == 1)
							dstot += getPeptideStats(p, ssymbols, dcounts, mConfig);
					}
					
					// Spreads the remaining 80 progress points evenly over the peptides, so
					// progress reaches 100 after the last one.
					incrementProgress(80.0 / peptides.size());
				}
			}

			// With no peptides both totals stay 0, so the null count arrays are never read and
			// both plot slots come back null.
			barPlotData = getBarplotData(scounts, sstot, dcounts, dstot, sindex, mConfig.mNames, mConfig.mStatsType);
		}

		return barPlotData;
	}

	/**
	 * Adds one peptide's contributions to counts and returns how many it added to the total. For
	 * cleavage and PTM count, the count itself is used as the array index, so it must stay below
	 * the array length.
	 */
	private int getPeptideStats(MsMsPeptideHit p, char[] symbols, double[] counts, AAStatsConfig pstatsConf)
	{
		// sequence
		String seq = null;
		// binary search result
		int s = -1;
		// positions total
		int stot = 0;
		// protein info
		Protein pi = null;

		if (pstatsConf.mStatsType == AAStatsConfig.STATS_CLEAVAGE)
		{
			int score = p.getMissedCleavagesCount(pstatsConf.mEnzyme);
			counts[score]++;
			stot++;
		}
		else
		{
			// Slot 0 counts peptides that are specific in at least one protein with a known
			// sequence, and slot 1 counts the rest. The loop stops at the first protein that meets
			// the chosen terminal rule.
			if (pstatsConf.mStatsType == AAStatsConfig.STATS_NTERM_SPEC || pstatsConf.mStatsType == AAStatsConfig.STATS_CTERM_SPEC || pstatsConf.mStatsType == AAStatsConfig.STATS_TERM_SPEC)
			{
				String accn = null;
				int score = 0; // 1 = specific in at least one protein

				for (Iterator<Map.Entry<String, MsMsProteinHit>> piter = p.getProteinsIterator(); piter.hasNext();)
				{
					accn = piter.next().getValue().getId();
					pi = pstatsConf.mProteinInfo.get(accn);

					if (pi != null && pi.getSequence() != null)
					{
						if (pstatsConf.mStatsType == AAStatsConfig.STATS_NTERM_SPEC)
						{
							if (p.isNTermSpecific(pstatsConf.mEnzyme, pi.getSequence()))
							{
								score = 1;
								break;
							}
						}
						else if (pstatsConf.mStatsType == AAStatsConfig.STATS_CTERM_SPEC)
						{
							if (p.isCTermSpecific(pstatsConf.mEnzyme, pi.getSequence()))
							{
								score = 1;
								break;
							}
						}
						else
						{
							if (p.isNTermSpecific(pstatsConf.mEnzyme, pi.getSequence()) && p.isCTermSpecific(pstatsConf.mEnzyme, pi.getSequence()))
							{
								score = 1;
								break;
							}
						}
					}
				}

				// pi holds the protein examined last, which is the matching one after a break. The
				// peptide is counted only when that protein has a sequence.
				if (pi != null && pi.getSequence() != null)
				{
					counts[score == 0 ? 1 : 0]++;
					stot++;
				}
			}
			else if (pstatsConf.mStatsType == AAStatsConfig.STATS_PTM)
			{
				String ptms = p.getPTMsString();

				// Every character other than '0' is one PTM position, so "00A0B" adds two to the
				// total. Each position is counted in a bar only if it is found among the sorted
				// symbols.
				if (ptms != null && ptms.length() != 0)
				{
					for (int i = 0; i < ptms.length(); i++)
					{
						if (ptms.charAt(i) != '0')
						{
							s = Arrays.binarySearch(symbols, ptms.charAt(i));

							if (s > -1)
								counts[s]++;

							stot++;
						}
					}
				}
			}
			else if (pstatsConf.mStatsType == AAStatsConfig.STATS_PTM_COUNT)
			{
				int ptmscount = p.getPTMsCount();
				counts[ptmscount]++;
				stot++;
			}
			else
			{
				// Characters outside the symbols land in the extra last slot, so every position
				// counted here appears in some bar.
				seq = p.getSequence(true);
				int[] range = new int[2];
				setSequenceRange(seq, range, pstatsConf.mStatsType);

				for (int i = range[0]; i < range[1]; i++)
				{
					s = Arrays.binarySearch(symbols, seq.charAt(i));

					if (s > -1)
						counts[s]++;
					else
						counts[counts.length - 1]++;

					stot++;
				}
			}
		}

		return stot;
	}

	/**
	 * Sets the half-open range of characters to count: the whole sequence, the first character, or
	 * the last one, where [6, 7) picks the final E of PEPTIDE. Other types leave the range at [0,
	 * 0), so nothing is counted.
	 */
	private void setSequenceRange(String sequence, int[] range, int statsType)
	{
		if (statsType == AAStatsConfig.STATS_AA)
		{
			range[0] = 0;
			range[1] = sequence.length();
		}
		else if (statsType == AAStatsConfig.STATS_NTERM_AA)
		{
			range[0] = 0;
			range[1] = 1;
		}
		else if (statsType == AAStatsConfig.STATS_CTERM_AA)
		{
			range[0] = sequence.length() - 1;
			range[1] = sequence.length();
		}
	}

	public String getBarplotName()
	{
		return getBarplotName(mConfig.mStatsType);
	}

	public String getBarplotName(int statsType)
	{
		StringBuffer name = new StringBuffer("");

		if (statsType == AAStatsConfig.STATS_AA)
			name.append("Peptide amino acid statistics");
		else if (statsType == AAStatsConfig.STATS_NTERM_AA)
			name.append("N-terminal amino acid statistics");
		else if (statsType == AAStatsConfig.STATS_CTERM_AA)
			name.append("C-terminal amino acid statistics");
		else if (statsType == AAStatsConfig.STATS_CLEAVAGE)
			name.append("Missed cleavage statistics");
		else if (statsType == AAStatsConfig.STATS_PTM)
			name.append("PTM statistics");
		else if (statsType == AAStatsConfig.STATS_PTM_COUNT)
			name.append("PTMs count statistics");
		else if (statsType == AAStatsConfig.STATS_NTERM_SPEC)
			name.append("N-terminal specificity statistics");
		else if (statsType == AAStatsConfig.STATS_CTERM_SPEC)
			name.append("C-terminal specificity statistics");
		else if (statsType == AAStatsConfig.STATS_TERM_SPEC)
			name.append("N- & C-terminal specificity statistics");

		return name.toString();
	}

	/**
	 * Position i of the counts follows sorted symbol order and is stored at original index
	 * sindex[i], so the bars appear in the configured order. A tally whose total is 0 leaves its
	 * slot null.
	 */
	private BarPlotData[] getBarplotData(double[] scounts, int stot, double[] dcounts, int dtot, int[] sindex, String[] names, int statsType)
	{
		BarPlotData[] barPlotData = new BarPlotData[2];

		if (stot > 0)
		{
			barPlotData[0] = new BarPlotData(StatsConfig.NAME_STR[0], names);
			plotSettings(barPlotData[0], statsType);

			for (int i = 0; i < barPlotData[0].getValuesCount(); i++)
				barPlotData[0].setValue(scounts[i], sindex[i]);

			// The factor is one percent of the total: with 200 counted positions it is 2, and a
			// count of 25 divided by it gives 12.5.
			barPlotData[0].setNormalizationFactor(0.01 * stot);
		}

		if (dtot > 0)
		{
			// create bar plot from data
			barPlotData[1] = new BarPlotData(StatsConfig.NAME_STR[1], names);

			plotSettings(barPlotData[1], statsType);

			for (int i = 0; i < barPlotData[1].getValuesCount(); i++)
				barPlotData[1].setValue(dcounts[i], sindex[i]);

			barPlotData[1].setNormalizationFactor(0.01 * dtot);
		}

		return barPlotData;
	}

	/**
	 * Titles both axes by type; PTM labels are rotated, and the sequence-based types fall through
	 * to "Amino Acid".
	 */
	private void plotSettings(BarPlotData barplot, int statsType)
	{
		barplot.setYTitle("Count", "%");

		if (statsType == AAStatsConfig.STATS_CLEAVAGE)
			barplot.setXTitle("Missed cleavages");
		else if (statsType == AAStatsConfig.STATS_PTM)
		{
			barplot.setXTitle("PTM");
			barplot.setRotateLabes(true);
		}
		else if(statsType == AAStatsConfig.STATS_PTM_COUNT)
			barplot.setXTitle("PTMs count");
		else if (statsType == AAStatsConfig.STATS_NTERM_SPEC)
			barplot.setXTitle("N-terminal specificity");
		else if (statsType == AAStatsConfig.STATS_CTERM_SPEC)
			barplot.setXTitle("C-terminal specificity");
		else if (statsType == AAStatsConfig.STATS_TERM_SPEC)
			barplot.setXTitle("N- & C-terminal specificity");
		else
			barplot.setXTitle("Amino Acid");
	}
}
