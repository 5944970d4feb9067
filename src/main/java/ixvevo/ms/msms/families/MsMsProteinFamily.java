/*
 * Holds one protein family: an ID, a display name, a score and an insertion-ordered map of protein
 * hits keyed by protein ID. Peptide, query and coverage summaries are computed on demand by
 * walking every protein's peptides. An empty, null or "N/A" ID marks the family as not assigned,
 * which also fixes its name and gives it a zero score. MsMsProteinFamilyTools.reorderFamilies
 * calls reorderProteins before setNameFromProteins and setIdFromProteins, so the derived strings
 * follow sorted protein order. Equality and hashing use only the ID, so the ID must not change
 * while the family sits in a hashed collection.
 */
package ixvevo.ms.msms.families;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;

public final class MsMsProteinFamily implements Serializable
{
	private static final long serialVersionUID = -1980373993503881990L;
	
	/**
	 * Also the key under which families are stored in maps, and the only input to equals and
	 * hashCode.
	 */
	private String mId;
	private String mName;
	/**
	 * -1.0 is the unset marker that setScore(double, int) replaces with a score computed from the
	 * peptides.
	 */
	private double mScore;
	/**
	 * Keyed by MsMsProteinHit.getId() in insertion order; setProteins copies the map but shares
	 * the hit objects with the source.
	 */
	private LinkedHashMap<String, MsMsProteinHit> mProteins;
	/**
	 * Set to true only by setId, for an empty or "N/A" ID; setId never sets it back to false.
	 */
	private boolean mIsNA;

	public MsMsProteinFamily()
	{
		mId = "";
		mName = "";
		mScore = -1.0;
		mIsNA = false;
		mProteins = null;
		
		mProteins = new LinkedHashMap<String, MsMsProteinHit>();
	}
	
	public MsMsProteinFamily(String id)
	{
		this();
		
		setId(id);
	}
	
	public MsMsProteinFamily(int id)
	{
		// For id 42 the ID becomes "F000042" and the name "Family F000042"; because the ID is not
		// empty, the family stays assigned.
		this(MsMsProteinFamilyTools.createId(id));
		mName = MsMsProteinFamilyTools.createName(mId);
	}
	
	public MsMsProteinFamily(MsMsProteinFamily family, boolean exportProteins)
	{
		mId = new String(family.mId);
		mName = new String(family.mName);
		mScore = family.mScore;
		mIsNA = family.mIsNA;

		// Either way the copy gets a new map, so adding or removing proteins does not affect the
		// source family.
		if (exportProteins) // export empty family
			mProteins = new LinkedHashMap<String, MsMsProteinHit>();
		else // export full family
			setProteins(family.mProteins);
	}

	public MsMsProteinFamily(MsMsProteinFamily family)
	{
		this(family, false);
	}
	
	public String getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}

	public double getScore()
	{
		return mScore;
	}

	public int getProteinsCount()
	{
		return (mProteins == null) ? 0 : mProteins.size();
	}
	
	public LinkedHashMap<String, MsMsProteinHit> getProteins()
	{
		return mProteins;
	}

	public Iterator<Map.Entry<String, MsMsProteinHit>> getProteinsIterator()
	{
		return (mProteins == null) ? null : mProteins.entrySet().iterator();
	}
	
	public int getProteinCount()
	{
		return mProteins.size();
	}

	public MsMsProteinHit getProtein(MsMsProteinHit protein)
	{
		if (protein != null)
			return mProteins.get(protein.getId());
		else
			return null;
	}

	public MsMsProteinHit getProtein(String proteinId)
	{
		if (proteinId != null)
			return mProteins.get(proteinId);
		else
			return null;
	}

	/**
	 * Merges the peptides of all proteins, keyed by sequence key; a peptide shared by two proteins
	 * appears once, and the later protein's instance wins.
	 */
	public LinkedHashMap<String, MsMsPeptideHit> getPeptides()
	{
		LinkedHashMap<String, MsMsPeptideHit> peptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
		
		for (MsMsProteinHit protein : mProteins.values())
		{
			for (MsMsPeptideHit peptide : protein.getPeptides().values())
				peptidesHash.put(peptide.getSequenceKey(), peptide);
		}
		
		return peptidesHash;
	}

	public int getPeptidesCount()
	{
		return getPeptides().size();
	}
	
	/**
	 * Counts distinct query numbers, so a query matched by peptides of several proteins is counted
	 * once.
	 */
	public int getQueriesCount()
	{
		HashSet<Integer> queryNrs = new HashSet<Integer>();
		
		for (MsMsProteinHit protein : mProteins.values())
		{
			for (MsMsPeptideHit peptide : protein.getPeptides().values())
			{
				for (MsMsQuery query : peptide.getQueriesList())
					queryNrs.add(query.getNr());
			}
		}
		
		return queryNrs.size();
	}
	
	public float[] getCoverage()
	{
		// Array positions follow the map's insertion order, so index i holds the coverage of the
		// i-th protein.
		float f[] = new float[getProteinsCount()];

		int index = 0;
		
		for (MsMsProteinHit protein : mProteins.values())
			f[index++] = protein.getCoverage();
		
		return f;
	}

	public boolean isNA()
	{
		return mIsNA;
	}
		
	/**
	 * Returns true as soon as any protein is significant; an empty family is not significant.
	 */
	public boolean isSignificant()
	{
		boolean significant = false;
		
		MsMsProteinHit protein = null;
		
		Iterator<Map.Entry<String,MsMsProteinHit>> containerIterator = mProteins.entrySet().iterator();
		
		if (containerIterator != null)
		{
			while (containerIterator.hasNext())
			{
				protein = containerIterator.next().getValue();
				
				if (protein.isSignificant())
				{
					significant = true;
					break;
				}
			}
		}
		
		return significant;
	}
	
	public void setId(String id)
	{
		if (id != null)
			mId = new String(id);
		else
			mId = "";
		
		// Both null and "" arrive here as "". So setId(null), setId("") and setId("N/A") all give
		// the name "Not assigned", a score of 0 and NA state; any other ID leaves the name and
		// score untouched.
		if (mId == null || mId.length() == 0 || mId.equals("N/A"))
		{
			setName("Not assigned");
			mScore = 0.0;
			mIsNA = true;
		}
	}

	public void setId(int id)
	{
		mId = MsMsProteinFamilyTools.createId(id);
	}
	
	/**
	 * With accessions, all protein IDs are joined with ";" in map order; otherwise the first
	 * protein's ID is used. An empty family keeps its ID, and the result goes through setId, so
	 * the NA rules apply.
	 */
	public void setIdFromProteins(boolean withAccessions)
	{
		String id = null;
		
		if (getProteinCount() > 0)
		{
			if (withAccessions)
				id = MsMsTextTools.getProteinsString(mProteins.values(), false, false, ";", MsMsTextTools.PROTEIN_ID);
			else // single accession
				id = mProteins.values().iterator().next().getId();
			
			setId(id);
		}
	}
	
	public void setName(String name)
	{
		if (name != null)
			mName = new String(name);
	}

	/**
	 * With accessions, all names are joined with "; "; otherwise the first protein's name is used.
	 * Nothing changes for an empty family, and setName ignores a null name.
	 */
	public void setNameFromProteins(boolean withAccessions)
	{
		String name = null;
		
		if (getProteinCount() > 0)
		{
			if (withAccessions)
				name = MsMsTextTools.getProteinsString(mProteins.values(), false, true, "; ", MsMsTextTools.PROTEIN_NAME);
			else // single accession
				name = mProteins.values().iterator().next().getName();
			
			setName(name);
		}
	}
	
	public void setScore(double score)
	{
		mScore = score;
	}

	/**
	 * Only -1.0 triggers a recompute; in that case the score comes from DbEngineScoring over
	 * getPeptides() with defaultValue.
	 */
	public void setScore(double score, int defaultValue)
	{
		if (score != -1.0)
			mScore = score;
		else
			mScore = DbEngineScoring.computeProteinScore(getPeptides(), defaultValue);
	}

	public void setProteins(LinkedHashMap<String, MsMsProteinHit> proteins)
	{
		if (proteins != null)
			mProteins = new LinkedHashMap<String, MsMsProteinHit>(proteins);
		else
			mProteins = new LinkedHashMap<String, MsMsProteinHit>();
	}
	
	/**
	 * A second hit with the same ID replaces the first but keeps the first one's position, because
	 * LinkedHashMap keeps insertion order when a key is put again.
	 */
	public void addProtein(MsMsProteinHit protein)
	{
		if (protein != null)
			mProteins.put(protein.getId(), protein);
	}
	
	public void removeProtein(MsMsProteinHit protein)
	{
		if (protein != null)
			mProteins.remove(protein.getId());
	}

	public void removeProtein(String proteinId)
	{
		if (proteinId != null)
			mProteins.remove(proteinId);
	}
	
	/**
	 * Rebuilds the map in String natural order of the IDs, so "P10" comes before "P2"; with zero
	 * or one protein nothing changes.
	 */
	public void reorderProteins()
	{
		MsMsProteinHit protein = null;
		LinkedHashMap<String, MsMsProteinHit> reordered = null;
		String[] ids = null;
		
		if (mProteins.size() > 1)
		{
			ids = mProteins.keySet().toArray(new String[mProteins.size()]);
			
			Arrays.sort(ids);
			
			reordered = new LinkedHashMap<String, MsMsProteinHit>(mProteins.size());
			
			for (int i = 0; i < mProteins.size(); i++)
			{
				protein = mProteins.get(ids[i]);
				reordered.put(protein.getId(), protein);
			}
			
			mProteins = reordered;
		}
	}
	
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mId == null) ? 0 : mId.hashCode());
		return result;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		MsMsProteinFamily other = (MsMsProteinFamily) obj;
		
		if (mId == null)
		{
			if (other.mId != null)
				return false;
		}
		else if (!mId.equals(other.mId))
			return false;
		
		return true;
	}
	
	public String toString()
	{
		return mId;
	}
}
