package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.quantitation.itraq.iTraqResult;
import ixvevo.ms.quantitation.sc.SpectralCountResult;

/**
 * A protein identified by a MS/MS search, with its peptides keyed by sequence key.
 * Equality and hash code depend only on the id; the natural order is by descending score.
 */
public class MsMsProteinHit implements Comparable<MsMsProteinHit>, Serializable
{
	private static final long serialVersionUID = -3416010578349811207L;

	private String mId = null;
	private String mName = "";
	private String mGene = "";
	private String mOrganism = "";
	private String mSequence = null;
	private double mMass = 0d;
	private float mCoverage = 0f;
	private double mScore = 0d;
	private double mPEP = DbEngineScoring.NA;
	private iTraqResult mITraq = null;
	private SpectralCountResult mSpectralCount = null;
	private LinkedHashMap<String, MsMsPeptideHit> mPeptides = null;

	/**
	 * @param id Protein id (accession); "N/A" stands for the protein of not assigned peptides.
	 */
	public MsMsProteinHit(String id)
	{
		mId = id != null ? id : "";
		mPeptides = new LinkedHashMap<String, MsMsPeptideHit>();
	}

	/**
	 * Copy constructor.
	 * @param hit Hit to copy.
	 * @param clearLinks If true, the copy has no peptides; otherwise it shares the peptide objects.
	 */
	public MsMsProteinHit(MsMsProteinHit hit, boolean clearLinks)
	{
		mId = hit.mId;
		mName = hit.mName;
		mGene = hit.mGene;
		mOrganism = hit.mOrganism;
		mSequence = hit.mSequence;
		mMass = hit.mMass;
		mCoverage = hit.mCoverage;
		mScore = hit.mScore;
		mPEP = hit.mPEP;
		mITraq = hit.mITraq;
		mSpectralCount = hit.mSpectralCount;
		mPeptides = clearLinks ? new LinkedHashMap<String, MsMsPeptideHit>() : new LinkedHashMap<String, MsMsPeptideHit>(hit.mPeptides);
	}

	public MsMsProteinHit(MsMsProteinHit hit)
	{
		this(hit, false);
	}

	public String getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}

	public String getGene()
	{
		return mGene;
	}

	public String getOrganism()
	{
		return mOrganism;
	}

	public String getSequence()
	{
		return mSequence;
	}

	public double getMass()
	{
		return mMass;
	}

	public float getCoverage()
	{
		return mCoverage;
	}

	public double getScore()
	{
		return mScore;
	}

	/**
	 * @param scoreIndex Protein score index of DbEngineScoring (PROT_SCORE*).
	 */
	public double getScore(int scoreIndex)
	{
		return DbEngineScoring.getScore(this, scoreIndex);
	}

	public double getPEP()
	{
		return mPEP;
	}

	public iTraqResult getITraq()
	{
		return mITraq;
	}

	public SpectralCountResult getSpectralCount()
	{
		return mSpectralCount;
	}

	public boolean isNA()
	{
		return "N/A".equals(mId);
	}

	/**
	 * @return True if one of the peptides is significant.
	 */
	public boolean isSignificant()
	{
		for (MsMsPeptideHit peptide : mPeptides.values())
		{
			if (peptide.isSignificant())
				return true;
		}
		return false;
	}

	public int getPeptidesCount()
	{
		return mPeptides.size();
	}

	/**
	 * @return The live peptides map (sequence key => peptide).
	 */
	public LinkedHashMap<String, MsMsPeptideHit> getPeptides()
	{
		return mPeptides;
	}

	public Iterator<Map.Entry<String, MsMsPeptideHit>> getPeptidesIterator()
	{
		return mPeptides.entrySet().iterator();
	}

	public Vector<MsMsPeptideHit> getPeptidesList()
	{
		return new Vector<MsMsPeptideHit>(mPeptides.values());
	}

	public MsMsPeptideHit getPeptide(MsMsPeptideHit peptide)
	{
		return peptide != null ? mPeptides.get(peptide.getSequenceKey()) : null;
	}

	public MsMsPeptideHit getPeptide(String sequenceKey)
	{
		return mPeptides.get(sequenceKey);
	}

	/**
	 * Counts distinct query numbers of the peptides.
	 */
	public int getQueriesCount()
	{
		HashSet<Integer> queryNrs = new HashSet<Integer>();
		for (MsMsPeptideHit peptide : mPeptides.values())
		{
			for (MsMsQuery query : peptide.getQueriesList())
				queryNrs.add(query.getNr());
		}
		return queryNrs.size();
	}

	public void setId(String id)
	{
		mId = id != null ? id : "";
	}

	public void setName(String name)
	{
		mName = name;
	}

	public void setGene(String gene)
	{
		mGene = gene;
	}

	public void setOrganism(String organism)
	{
		mOrganism = organism;
	}

	public void setSequence(String sequence)
	{
		mSequence = sequence;
	}

	public void setMass(double mass)
	{
		mMass = mass;
	}

	public void setCoverage(float coverage)
	{
		mCoverage = coverage;
	}

	public void setScore(double score)
	{
		mScore = score;
	}

	public void setPEP(double pep)
	{
		mPEP = pep;
	}

	public void setITraq(iTraqResult iTraq)
	{
		mITraq = iTraq;
	}

	public void setSpectralCount(SpectralCountResult spectralCount)
	{
		mSpectralCount = spectralCount;
	}

	/**
	 * Sets the peptides (the map is kept); null clears them.
	 */
	public void setPeptides(LinkedHashMap<String, MsMsPeptideHit> peptides)
	{
		mPeptides = peptides != null ? peptides : new LinkedHashMap<String, MsMsPeptideHit>();
	}

	/**
	 * Links the peptide and this protein both ways. The peptide is kept under its sequence key;
	 * an existing peptide with the same key is kept.
	 */
	public void addPeptide(MsMsPeptideHit peptide)
	{
		if (peptide != null)
		{
			if (!mPeptides.containsKey(peptide.getSequenceKey()))
				mPeptides.put(peptide.getSequenceKey(), peptide);
			peptide.addProtein(this);
		}
	}

	/**
	 * Unlinks the peptide and this protein both ways.
	 */
	public void removePeptide(MsMsPeptideHit peptide)
	{
		if (peptide != null)
		{
			mPeptides.remove(peptide.getSequenceKey());
			peptide.removeProtein(this);
		}
	}

	@Override
	public int hashCode()
	{
		return mId.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof MsMsProteinHit))
			return false;
		return mId.equals(((MsMsProteinHit) obj).mId);
	}

	/**
	 * Descending score, then ascending id.
	 */
	@Override
	public int compareTo(MsMsProteinHit other)
	{
		int comparison = Double.compare(other.mScore, mScore);
		return comparison != 0 ? comparison : mId.compareTo(other.mId);
	}

	@Override
	public String toString()
	{
		return mId;
	}
}
