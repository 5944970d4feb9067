package ixvevo.ms.msms.io;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Writes the peptides (or proteins) of an experiment, of one group or of one sample to a file,
 * keeping those that pass the list options of the configuration (retention time and m/z
 * ranges, score threshold, not assigned peptides) in the configured order.
 */
public final class PeptidesFileWriterWorker extends MScanWorker
{
	private String mFilename = null;
	private PeptidesFileWriterConfig mConfig = null;
	private Experiment mExperiment = null;
	private int mGroup = -1;
	private int mSample = -1;
	private RTPredictor mRtPredictor = null;
	private double[][] mIpIndex = null;
	private int mSavedPeptides = 0;
	private int mSavedProteins = 0;
	private int mSavedQueries = 0;
	private boolean mError = false;
	
	/**
	 * @param group the group index, -1 for all
	 * @param sample the sample index within the group, -1 for all
	 * @param rtPredictor predicts the peptides retention time when the list shows it, or null
	 * @param ipIndex the pI table used when the list shows the peptides pI, or null
	 */
	public PeptidesFileWriterWorker(MScanAppFrame parent, String filename,
			PeptidesFileWriterConfig config, Experiment experiment, int group, int sample,
			RTPredictor rtPredictor, double[][] ipIndex)
	{
		super(parent);
		mFilename = filename;
		mConfig = config;
		mExperiment = experiment;
		mGroup = group;
		mSample = sample;
		mRtPredictor = rtPredictor;
		mIpIndex = ipIndex;
	}
	
	@Override
	public Object construct()
	{
		Vector<Object> items = new Vector<Object>();
		PeptidesFileWriter writer = null;
		
		try
		{
			if (mConfig.mFormat == PeptidesFileWriterConfig.FORMAT_PROTEINS)
			{
				LinkedHashMap<String, MsMsProteinHit> proteins = new LinkedHashMap<String, MsMsProteinHit>();
				// a row per protein, or per set of peptides when proteins of the same set are merged
				LinkedHashMap<Object, Vector<MsMsProteinHit>> rows = new LinkedHashMap<Object, Vector<MsMsProteinHit>>();
				mExperiment.getProteins(proteins, mGroup, mSample);
				for (MsMsProteinHit protein : proteins.values())
				{
					if ((mConfig.mExcludeNA && protein.getId().equals("N/A")) ||
							protein.getScore() < mConfig.mScoreThreshold)
					{
						continue;
					}
					rows.computeIfAbsent(mConfig.mProteinMergeSameSet ? protein.getPeptides().keySet() : protein,
							key -> new Vector<MsMsProteinHit>()).add(protein);
					mSavedProteins++;
					mSavedPeptides += protein.getPeptidesCount();
					mSavedQueries += protein.getQueriesCount();
				}
				for (Vector<MsMsProteinHit> row : rows.values())
				{
					items.add(getListHit(row));
				}
			}
			else
			{
				Vector<MsMsPeptideHit> peptides = getPeptides();
				items.addAll(peptides);
				mSavedPeptides = peptides.size();
				for (MsMsPeptideHit peptide : peptides)
				{
					mSavedQueries += peptide.getQueriesCount();
				}
			}
			writer = new PeptidesFileWriter(mFilename, mConfig);
			writer.setWorker(this, 0.0, 100.0);
			writer.write(items);
		}
		catch (MScanException e)
		{
			mError = true;
			notifyError(e);
		}
		return "Done";
	}
	
	/**
	 * Listeners hear of the end only when the file was written; otherwise they were told of the
	 * error.
	 */
	@Override
	public void finished()
	{
		if (mError)
		{
			mFinished = true;
		}
		else
		{
			super.finished();
		}
	}
	
	private Vector<MsMsPeptideHit> getPeptides() throws MScanException
	{
		LinkedHashMap<String, MsMsPeptideHit> peptides = new LinkedHashMap<String, MsMsPeptideHit>();
		Vector<MsMsPeptideHit> ret = new Vector<MsMsPeptideHit>();
		
		mExperiment.getPeptides(peptides, (MsMsProteinHit)null, mGroup, mSample, true);
		for (MsMsPeptideHit peptide : peptides.values())
		{
			if ((mConfig.mExcludeNA && peptide.isNA()) || getScore(peptide) < mConfig.mScoreThreshold ||
					(mConfig.mRtSubrange && (peptide.getRt() < mConfig.mRtMin || peptide.getRt() > mConfig.mRtMax)) ||
					(mConfig.mMzSubrange && !hasMzInRange(peptide)))
			{
				continue;
			}
			if (mConfig.mPeptideRtPred && mRtPredictor != null && !peptide.isNA())
			{
				peptide.setCalcRt(mRtPredictor.getRt(peptide.getSequence(true)));
			}
			if (mConfig.mPeptideIp && mIpIndex != null && !peptide.isNA())
			{
				peptide.setCalcPi(AminoAcidFeatures.getPi(peptide.getSequence(true), mIpIndex));
			}
			ret.add(peptide);
		}
		switch (mConfig.mSortMode)
		{
			case PeptidesFileWriterConfig.SORT_MASS:
				ret.sort(Comparator.comparingDouble(MsMsPeptideHit::getCalcMass));
				break;
			case PeptidesFileWriterConfig.SORT_RT:
				ret.sort(Comparator.comparingDouble(MsMsPeptideHit::getRt));
				break;
			case PeptidesFileWriterConfig.SORT_SEQUENCE:
				ret.sort(Comparator.comparing(MsMsPeptideHit::getSequence));
				break;
			case PeptidesFileWriterConfig.SORT_SCORE:
				ret.sort(Comparator.comparingDouble(this::getScore).reversed());
				break;
		}
		return ret;
	}
	
	/**
	 * The hit the proteins list writes a row from: a row stands for one or more proteins, so the
	 * writer reads ids ('*'-separated), names ('***'), genes and organisms ('*') and, in place of
	 * the sequence, "score:mass:peptides:coverage" blocks ('*'). A missing text is written as "-".
	 */
	private static MsMsProteinHit getListHit(Vector<MsMsProteinHit> proteins)
	{
		MsMsProteinHit hit = new MsMsProteinHit(proteins.get(0));
		StringBuilder ids = new StringBuilder(), names = new StringBuilder(), genes = new StringBuilder(),
				organisms = new StringBuilder(), values = new StringBuilder();
		
		for (MsMsProteinHit protein : proteins)
		{
			String separator = ids.length() == 0 ? "" : PeptidesFileWriterConfig.SEPARATOR_ID;
			ids.append(separator).append(protein.getId());
			names.append(separator.length() == 0 ? "" : PeptidesFileWriterConfig.SEPARATOR_NAME).append(getText(protein.getName()));
			genes.append(separator).append(getText(protein.getGene()));
			organisms.append(separator).append(getText(protein.getOrganism()));
			values.append(separator).append(protein.getScore() + ":" + protein.getMass() + ":" + protein.getPeptidesCount() + ":" + protein.getCoverage());
		}
		hit.setId(ids.toString());
		hit.setName(names.toString());
		hit.setGene(genes.toString());
		hit.setOrganism(organisms.toString());
		hit.setSequence(values.toString());
		return hit;
	}
	
	private static String getText(String text)
	{
		return text == null || text.length() == 0 ? "-" : text;
	}
	
	/** The best score of the peptide's queries. */
	private double getScore(MsMsPeptideHit peptide)
	{
		double score = DbEngineScoring.NA;
		
		for (int i = 0; i < peptide.getQueriesCount(); i++)
		{
			score = Math.max(score, peptide.getQuery(i).getScore());
		}
		return score;
	}
	
	private boolean hasMzInRange(MsMsPeptideHit peptide)
	{
		MsMsQuery query = null;
		
		for (int i = 0; i < peptide.getQueriesCount(); i++)
		{
			query = peptide.getQuery(i);
			if (query.getMz() >= mConfig.mMzMin && query.getMz() <= mConfig.mMzMax)
			{
				return true;
			}
		}
		return false;
	}
	
	public int getSavedPeptides()
	{
		return mSavedPeptides;
	}
	
	public int getSavedProteins()
	{
		return mSavedProteins;
	}
	
	public int getSavedQueries()
	{
		return mSavedQueries;
	}
	
	/** False when writing failed (the error was reported instead). */
	public boolean isShowMsg()
	{
		return !mError;
	}
}
