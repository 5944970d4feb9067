package ixvevo.ms.exp;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanInfo;

/**
 * A single sample corresponds to single output file from a tool (search engine) that was used to identify proteins.<br>
 * <br>
 * Proteins have references to a set of queries via their peptides.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class Sample
	implements Comparable<Sample>, Serializable, MsMsSample
{
	private static final long serialVersionUID = -2752244805685291868L;

	/**
	 * File header, also holding the scan information.
	 */
	private MsMsFileHeader mHeader = null;
	
	private Experiment mExperiment = null;

	/** Sample name, used for equality and ordering. */
	private String mName = null;

	/** User assigned or empty string. */
	private String mDescription = "";
	
	/** AP-MS bait name, "CONTROL" by default.*/
	private String mApMsBait = "CONTROL";

	/** Retention time min/max range.*/
	private double[] mRtRange = { 0.0, 0.0 };

	/** Min/max pH range. */
	private double[] mPhRange = { 0.0, 14.0 };
	
	/** Map of protein families that were assigned to sample, keyed by family id. */
	private LinkedHashMap<String, MsMsProteinFamily> mFamiliesHash = null;
	
	/** Map of proteins identified in sample, keyed by protein id. */
	private LinkedHashMap<String, MsMsProteinHit> mProteinsHash = null;
	
	private LinkedHashMap<String, MsMsPeptideHit> mPeptidesHash = null;
	
	private MsMsQuery[] mQueries = null;
	
	/** This property indicates if the data in sample has been modified.*/
	private boolean mModified = false;

	/**
	 * Constructor that only creates sample with provided name.
	 *  
	 * @param name Sample name.
	 */
	public Sample(String name)
	{
		mHeader = new MsMsFileHeader();
		// A null name throws NullPointerException from the String copy constructor; setName maps
		// null to "" instead.
		mName = new String(name);

		mFamiliesHash = new LinkedHashMap<String, MsMsProteinFamily>();
		mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
		mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
	}

	/**
	 * Copy constructor that copies all sample metadata attributes. 
	 *  
	 * @param sample Sample to be copied.
	 */
	public Sample(Sample sample)
	{
		this(sample, false);
	}

	/**
	 * Extended copy constructor that can also create an empty copy of the sample. 
	 *  
	 * @param sample Sample to be copied.
	 * @param empty If <b>true</b> then "empty" sample i.e. without any proteins, peptides or spectra data will be created.
	 */
	public Sample(Sample sample, boolean empty)
	{
		// The header is copied, while the experiment is shared by reference. The AP-MS bait and
		// the modified flag are not copied, so the copy starts with the defaults.
		mHeader = new MsMsFileHeader(sample.getHeader());
		mExperiment = sample.mExperiment;
		mName = new String(sample.mName);
		
		setDescription(sample.mDescription);
		
		getHeader().setFileName(sample.getHeader().getFileName());
		
		// The values are copied into this sample's own arrays, so the two samples do not share
		// range arrays.
		setRtRange(sample.mRtRange);
		setPhRange(sample.mPhRange);
		
		// Without empty, the proteins, peptides, queries and families are copied in full by
		// setProteinsList.
		if (empty)
		{
			mFamiliesHash = new LinkedHashMap<String, MsMsProteinFamily>();
			mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
			mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
		}
		else
			setProteinsList(sample);
	}
	
	/* Get attributes */

	@Override
	public MsMsFileHeader getHeader()
	{
		return mHeader;
	}
	
	@Override
	public String getName()
	{
		return mName;
	}
	
	@Override
	public boolean isMerged()
	{
		return mHeader.isMerged();
	}
	
	@Override
	public int getMergedCount()
	{
		return mHeader.getMergedCount();
	}
	
	@Override
	public Vector<Sample> getMergedList()
	{
		return mHeader.getMergedList();
	}
	
	@Override
	public String getMsDataFile()
	{
		return mHeader.getMsDataFile();
	}
	
	/**
	 * Returns the pH min/max range for the sample.
	 * 
	 * @return Two cell array with min/max pH.
	 */
	@Override
	public double[] getPhRange()
	{
		return mPhRange;
	}

	@Override
	public int getQueriesCount(boolean nonNullOnly)
	{
		int count = 0;
		
		if (mQueries != null)
		{
			if (nonNullOnly)
			{
				for (int i = 0; i < mQueries.length; ++ i)
					if (mQueries[i] != null)
						++ count;
			}
			else
				count = mQueries.length;
		}
		
		return count;		
	}
	
	public Experiment getExperiment()
	{
		return mExperiment;
	}
	
	public String getDescription()
	{
		return mDescription;
	}
	
	public String getApMsBait()
	{
		return mApMsBait;
	}

	public boolean isModified()
	{
		return mModified;
	}
	
	
	
	public boolean isScanned()
	{
		// True once a non-empty query array is set, even if every slot is null.
		return getQueriesCount(false) != 0;
	}
	
	/**
	 * Query count stored in the scan information of the header. 
	 */
	public int getQueriesCount()
	{
		// Read from the header, so it can differ from the array length after setQueries without
		// hashes.
		return mHeader.getScanInfo().mQueryCount;
	}
	
	/**
	 * Returns the retention time min/max range for the sample.
	 *  
	 * @return Two cell array with min/max RTs.
	 */
	public double[] getRtRange()
	{
		// Returns the internal array, so writes by the caller change the sample's range.
		return mRtRange;
	}
	
	public double getRtRange(int index)
	{
		return mRtRange[index];
	}

	public double getPhRange(int index)
	{
		return mPhRange[index];
	}

	/**
	 * Returns a sample min - max m/z range.
	 * A new unscanned sample has m/z range = [inf, -inf]
	 * 
	 */
	public double[] getExpMzRange(boolean roundToHundreds)
	{
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY, mz = 0;

		// With no queries, or only null slots, the result stays [inf, -inf]. Rounding keeps those
		// values, since floor and ceil leave infinities unchanged.
		double[] result = { min, max };

		if (mQueries != null)
		{
			for (int i = 0; i < mQueries.length; ++i)
			{
				if (mQueries[i] == null)
					continue;
				
				mz = mQueries[i].getMz();
				
				if (mz < min)
					min = mz;
				if (mz > max)
					max = mz;
			}
			
			result[0] = min;
			result[1] = max;

			if (roundToHundreds)
			{
				// Widens to whole hundreds: 432.7 and 1287.1 give [400, 1300].
				result[0] = 100d * Math.floor(result[0] / 100d);
				result[1] = 100d * Math.ceil(result[1] / 100d);
			}
		}

		return result;
	}

	/**
	 * Returns a sample min - max mass range.
	 * A new unscanned sample has mass range = [inf, -inf]
	 * 
	 */
	public double[] getExpMassRange(boolean roundToHundreds)
	{
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY, mass = 0;

		double[] result = { min, max };

		if (mQueries != null)
		{
			for (int i = 0; i < mQueries.length; ++i)
			{
				if (mQueries[i] == null)
					continue;
				
				mass = mQueries[i].getMass();
				
				if (mass < min)
					min = mass;
				if (mass > max)
					max = mass;
			}
			
			result[0] = min;
			result[1] = max;

			if (roundToHundreds)
			{
				result[0] = 100d * Math.floor(result[0] / 100d);
				result[1] = 100d * Math.ceil(result[1] / 100d);
			}
		}

		return result;
	}
	
	/**
	 * Returns charges of the queries in sample (charges above 20 are ignored).
	 * 
	 * @return Charges in sample as an integer array.
	 */
	public int[] getExpCharges()
	{
		int[] chargesInSample = null;
		
		int charge = 0, chargesCount = 0, index = 0;
		int[] chargesCounts = null;

		if (mQueries != null)
		{
			// Charges 1 to 20 map to cells 0 to 19.
			chargesCounts = new int[20];
			
			for (int i = 0; i < mQueries.length; ++i)
			{
				if (mQueries[i] == null)
					continue;
				
				charge = mQueries[i].getCharge();
				
				if (charge > 20)
					continue;

				++ chargesCounts[ charge - 1 ];
			}
			
			for (int i = 0; i < chargesCounts.length; ++ i)
				if (chargesCounts[i] != 0)
					++ chargesCount;
			
			// Charges come out ascending, each once; charges 2, 3, 2 give [2, 3]. The result is
			// empty if every query is null or above charge 20, and null if there is no query
			// array.
			chargesInSample = new int[chargesCount];

			for (int i = 0; i < chargesCounts.length; ++ i)
				if (chargesCounts[i] != 0)
					chargesInSample[ index ++ ] = i + 1;
		}		

		return chargesInSample;
	}
	
	public int[] getExpLengthRange()
	{
		// With no peptides, or only N/A peptides, the result stays [Integer.MAX_VALUE,
		// Integer.MIN_VALUE].
		int[] range = { Integer.MAX_VALUE, Integer.MIN_VALUE };

		int length = 0;

		MsMsPeptideHit peptide = null;
		Iterator<Entry<String, MsMsPeptideHit>> peptidesIterator = null;
		
		peptidesIterator = this.getPeptidesIterator();
		
		while (peptidesIterator.hasNext())
		{
			peptide = peptidesIterator.next().getValue();
			
			if (peptide.isNA())
				continue;
			
			length = peptide.getSequenceLength();
			
			if (length < range[0])
				range[0] = length;
			if (length > range[1])
				range[1] = length;
		}

		return range;
	}

	/**
	 * @return Count of families in sample.
	 */
	public int getFamiliesCount()
	{
		return mFamiliesHash == null ? 0 : mFamiliesHash.size();
	}
	
	/**
	 * @return Either protein families or <b>null</b> if final families are not initialized.
	 */
	public LinkedHashMap<String, MsMsProteinFamily> getFamilies()
	{
		return mFamiliesHash;
	}
	
	/**
	 * @return Hash iterator of families or <b>null</b> if final families are not initialized.
	 */
	public Iterator<Entry<String, MsMsProteinFamily>> getFamiliesIterator()
	{
		return mFamiliesHash == null ? null :
			mFamiliesHash.entrySet().iterator();
	}

	/**
	 * @return List of families or <b>null</b> if final families are not initialized.
	 */
	public Vector<MsMsProteinFamily> getFamiliesList()
	{
		return mFamiliesHash == null ? null :
			new Vector<MsMsProteinFamily>(mFamiliesHash.values());
	}

	/**
	 * @return <b>True</b> if sample has family information.
	 */
	public boolean checkFamilies()
	{
		if (mFamiliesHash != null && mFamiliesHash.size() != 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns protein family object from family collection using hash id.
	 * 
	 * @param family
	 *            Dummy object with families hash id.
	 * @return Real family object.
	 */
	public MsMsProteinFamily getFamily(MsMsProteinFamily family)
	{
		return mFamiliesHash == null ? null : mFamiliesHash.get(family.getId());
	}

	/**
	 * Returns protein family object from family collection using hash id.
	 * 
	 * @param id String key of the hash table.
	 * @return family Real family object.
	 */
	public MsMsProteinFamily getFamily(String id)
	{
		return mFamiliesHash == null ? null : mFamiliesHash.get(id);
	}
	
	/**
	 * Puts family hash map of sample into a collection of hash maps.
	 * 
	 * @param maps collection of hash maps
	 * @param mapIndex index of resulting map in collection
	 */
	public void getFamilyHashMaps(HashMap<String, MsMsProteinFamily>[] maps, int mapIndex)
	{
		// Stores the live map, which may be null, so changes through maps[mapIndex] change this
		// sample.
		maps[mapIndex] = mFamiliesHash;
	}
	
	/**
	 * Puts protein families of sample into provided container.
	 * 
	 * @param container A hash map where families are collected. It is provided by calling code
	 *        and may contain previously added families.
	 */
	public void getFamilies(LinkedHashMap<String, MsMsProteinFamily> container)
	{
		Iterator<Map.Entry<String, MsMsProteinFamily>> iterator = null;
		MsMsProteinFamily family = null;

		if (container != null && mFamiliesHash != null)
		{
			iterator = getFamiliesIterator();

			while (iterator.hasNext())
			{
				family = iterator.next().getValue();

				// Unlike the protein and peptide collectors, put replaces an earlier family with
				// the same id.
				container.put(family.getId(), family);
			}
		}
	}
	
	public int getProteinsCount()
	{
		return mProteinsHash != null ? mProteinsHash.size() : 0;
	}
	
	/**
     * Returns sample protein collection as a list.
     * 
     * @return Protein list.
     */
	@Override
	public Vector<MsMsProteinHit> getProteinsList()
	{
		if (mProteinsHash != null)
			return new Vector<MsMsProteinHit>(mProteinsHash.values());
		else
			return null;
	}	
	
	public boolean hasProtein(MsMsProteinHit protein)
	{
		return this.getProtein(protein) != null;
	}
	
	public boolean hasProtein(String proteinId)
	{
		return this.getProtein(proteinId) != null;
	}

	public MsMsProteinHit getProtein(MsMsProteinHit protein)
	{
		return mProteinsHash.get(protein.getId());
	}
	
	public MsMsProteinHit getProtein(String proteinId)
	{
		return mProteinsHash.get(proteinId);
	}
	
	/**
     * Sets protein hash.
     * 
     * @param proteins Protein hash.
     */
	public void setProteins(LinkedHashMap<String, MsMsProteinHit> proteins)
	{
		// The caller's map is kept by reference; null resets it to an empty map.
		if (proteins == null)
			mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
		else
			mProteinsHash = proteins;
	}

	/**
	 * Returns sample protein collection as a hash.
	 * 
	 * @return Protein hash.
	 */
	public LinkedHashMap<String, MsMsProteinHit> getProteins()
	{
		return mProteinsHash;
	}	
	
	public Iterator<Entry<String, MsMsProteinHit>> getProteinsIterator()
	{
		return mProteinsHash != null ? mProteinsHash.entrySet().iterator() : null;
	}

	/**
	 * Get proteins for a sample and put them into provided hash.
	 * 
	 * @param result A hash map where proteins are collected.
	 *        User code provides the object and is responsible for clearing it if necessary.
	 */
	public void getProteins(LinkedHashMap<String, MsMsProteinHit> result)
	{
		Iterator<Entry<String, MsMsProteinHit>> proteins = null;
		MsMsProteinHit protein = null;

		if (result != null)
		{
			proteins = getProteinsIterator();

			while (proteins.hasNext())
			{
				protein = proteins.next().getValue();

				// An existing entry is kept; the first protein for an id wins.
				if (!result.containsKey(protein.getId()))
					result.put(protein.getId(), protein);
			}
		}
	}

	public int getPeptidesCount()
	{
		return mPeptidesHash != null ? mPeptidesHash.size() : 0;
	}
	
	/**
	 * Return sample peptide collection as a list.
	 * 
	 * @return Peptide list.
	 */
	public Vector<MsMsPeptideHit> getPeptidesList()
	{
		if (mPeptidesHash != null)
			return new Vector<MsMsPeptideHit>(mPeptidesHash.values());
		else
			return null;
	}

	/**
	 * Returns peptide object from the given protein of the sample if protein object is defined,
	 * otherwise from the sample peptides collection using hash id.
	 * 
	 * @param peptide Dummy object with peptides hash id.
	 * @param protein Peptide protein or <b>null</b> to get sample peptide.
	 * @return Real peptide object.
	 */
	public MsMsPeptideHit getPeptide(MsMsPeptideHit peptide, MsMsProteinHit protein)
	{
		MsMsPeptideHit realPeptide = null;

		MsMsProteinHit realProtein = null;
		
		if (protein != null)
		{
			if ((realProtein = getProtein(protein)) != null)
				realPeptide = realProtein.getPeptide(peptide);
				
			return realPeptide;
		}
		else
			return mPeptidesHash.get(peptide.getSequenceKey());
	}

	/**
	 * Returns peptide object from sample peptides collection using hash id.
	 * 
	 * @param peptide Dummy object with peptides hash id.
	 * @return Real peptide object.
	 */
	public MsMsPeptideHit getPeptide(MsMsPeptideHit peptide)
	{
		return mPeptidesHash.get(peptide.getSequenceKey());
	}

	/**
	 * Returns peptide object from sample peptides collection using provided peptide sequence key.
	 * 
	 * @param sequenceKey Peptide sequence key.
	 * @return Real peptide object.
	 */
	public MsMsPeptideHit getPeptide(String sequenceKey)
	{
		return mPeptidesHash.get(sequenceKey);
	}
	
	/**
	 * Returns sample peptide collection as a hash.
	 * 
	 */
	public LinkedHashMap<String, MsMsPeptideHit> getPeptides()
	{
		return mPeptidesHash;
	}
	
	public Iterator<Entry<String, MsMsPeptideHit>> getPeptidesIterator()
	{
		return mPeptidesHash != null ? mPeptidesHash.entrySet().iterator() : null;
	}

	/**
	 * Retrieves peptide objects from the sample or specified protein into a hash table.
	 * 
	 * @param result
	 *            A hash map where collection is formed. User code provides the object and
	 *            is responsible for clearing it if necessary.
	 * @param protein
	 *            Protein for which peptides are returned or <b>null</b> if all unique
	 * 			  peptides in sample are returned.
	 * @param ignoreModifications
	 *            Passed to the peptide sequence key, so that peptides are collected
	 *            either with or without regard to their modifications.
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> result, MsMsProteinHit protein, boolean ignoreModifications)
	{
		Iterator<Entry<String, MsMsPeptideHit>> peptides = null;
		MsMsPeptideHit peptide = null;
		MsMsProteinHit selectedProtein = null;

		String key = null;
		
		if (protein != null)
		{
			// A protein that is not in this sample adds nothing. The result map must be non-null.
			if ((selectedProtein = getProtein(protein)) != null)
			{
				peptides = selectedProtein.getPeptidesIterator();
				
				while (peptides.hasNext())
				{
					peptide = peptides.next().getValue();

					// With ignoreModifications the key can differ from the mPeptidesHash key, so
					// variants of one sequence collapse into the first one seen.
					key = peptide.getSequenceKey(ignoreModifications);

					if (!result.containsKey(key))
						result.put(key, peptide);
				}
			}
		}
		else
		{
			for (Entry<String, MsMsPeptideHit> peptideEntry : mPeptidesHash.entrySet())
			{
				peptide = peptideEntry.getValue();

				key = peptide.getSequenceKey(ignoreModifications);

				if (!result.containsKey(key))
					result.put(key, peptide);
			}
		}
	}

	/**
	 * Retrieves peptide objects from sample or specified protein into a hash table.
	 * 
	 * @param result
	 *            A hash map where collection is formed. User code provides the object
	 *            and is responsible for clearing it if necessary.
	 * @param protein
	 *            Protein for which peptides are returned or <b>null</b> if all unique
	 *            peptides in sample are returned.
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> result, MsMsProteinHit protein)
	{
		getPeptides(result, protein, false);
	}

	/**
	 * Retrieves peptide objects from specified protein family into a hash table.
	 * 
	 * @param result
	 *            A hash map where collection is formed. User code provides the object
	 *            and is responsible for clearing it if necessary.
	 * @param family
	 *            Protein family for which peptides are returned; nothing is added if <b>null</b>.
	 * @param noModifications
	 *            Passed to the peptide sequence key, so that peptides are collected
	 *            either with or without regard to their modifications.
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> result, MsMsProteinFamily family, boolean noModifications)
	{
		Iterator<Entry<String, MsMsProteinHit>> proteinsIterator = null;
		MsMsProteinFamily realFamily = null;

		if (family != null)
		{
			if ((realFamily = getFamily(family)) != null)
			{
				proteinsIterator = realFamily.getProteinsIterator();

				while (proteinsIterator.hasNext())
					getPeptides(result, proteinsIterator.next().getValue(), noModifications);
			}
		}
	}

	/**
	 * Retrieves peptide objects from specified protein family into a hash table.
	 * 
	 * @param result
	 *            A hash map where collection is formed. User code provides the object
	 *            and is responsible for clearing it if necessary.
	 * @param family
	 *            Protein family for which peptides are returned; nothing is added if <b>null</b>.
	 */
	public void getPeptides(LinkedHashMap<String, MsMsPeptideHit> result, MsMsProteinFamily family)
	{
		getPeptides(result, family, false);
	}

	
	public MsMsQuery getQuery(int queryIndex)
	{
		MsMsQuery query = null;
		
		// An index out of range, or no query array, gives null rather than an exception.
		if (mQueries != null)
			if (queryIndex >= 0 && queryIndex < mQueries.length)
				query = mQueries[queryIndex];
		
		return query;
	}
	
	@Override
	public MsMsQuery[] getQueries()
	{
		return mQueries;
	}
	
	@Deprecated
	public MsMsQuery[] getQueries(boolean nonNullOnly)
	{
		MsMsQuery[] allQueries = null, queries = null;
		
		int count = 0, index = 0;

		if (!nonNullOnly)
			allQueries = getQueries();
		else
		{
			if (mQueries != null)
				if ((count = getQueriesCount(true)) != 0)
				{
					// The compacted array drops null slots, so positions no longer match query
					// number - 1. Null is returned when no query is left.
					queries = new MsMsQuery[count];

					for (int i = 0; i < mQueries.length; ++ i)
						if (mQueries[i] != null)
							queries[ index ++ ] = mQueries[i];
					
					allQueries = queries;
				}
		}
		
		return allQueries;
	}
	
	public Vector<MsMsQuery> getQueriesList()
	{
		Vector<MsMsQuery> queriesVector = null;
		
		if (mQueries != null)
		{
			queriesVector = new Vector<MsMsQuery>(mQueries.length);
			
			for (int i = 0; i < mQueries.length; ++ i)
				if (mQueries[i] != null)
					queriesVector.add(mQueries[i]);
		}
		
		return queriesVector;
	}
	
	/**
	 * Gets queries list for a given collection of peptides.
	 * 
	 * @param peptides Peptide collection.
	 * @return Query list (unique queries only).
	 */
	public Vector<MsMsQuery> getQueriesList(Collection<MsMsPeptideHit> peptides)
	{
		Vector<MsMsQuery> queriesList = null;
		
		LinkedHashSet<MsMsQuery> queries = null;
		MsMsPeptideHit realPeptide = null;
		
		if (peptides != null)
		{
			queries = new LinkedHashSet<MsMsQuery>();
			
			for (MsMsPeptideHit peptideDummy : peptides)
			{
				// Dummies are resolved by sequence key; ones not in this sample add nothing. The
				// set drops queries shared by several peptides and keeps first-seen order.
				if ((realPeptide = getPeptide(peptideDummy, null)) != null)
					for (int i = 0; i < realPeptide.getQueriesCount(); ++ i)
						queries.add(realPeptide.getQuery(i));
			}
			
			// With null peptides, all non-null queries of the sample are returned instead.
			queriesList = new Vector<MsMsQuery>(queries);
		}
		else
			queriesList = getQueriesList();
		
		return queriesList;
	}
	
	/* Set attributes */

	public void setQueriesCount(int count)
	{
		mHeader.getScanInfo().mQueryCount = count;
	}

	public void setExperiment(Experiment experiment)
	{
		mExperiment = experiment;
	}

	public void setName(String name)
	{
		mName = name != null ? name : "";
	}
	
	public void setDescription(String description)
	{
		mDescription = description != null ? description : "";
	}
	
	public void setApMsBait(String bait)
	{
		mApMsBait = bait != null ? bait : "CONTROL";
	}

	public void setModified(boolean modified)
	{
		mModified = modified;
	}

	public void setHeader(MsMsFileHeader header)
	{
		if (header != null)
			mHeader = new MsMsFileHeader(header);
		else
			mHeader = null;
	}
	
	/**
	 * Sets the retention time min-max range for the sample.
	 * 
	 * @param rtRange
	 *             Two cell array with min - max RT.
	 */
	public void setRtRange(double[] rtRange)
	{
		// Only the first two cells are read, so a shorter array throws. Null leaves the range
		// unchanged.
		if (rtRange != null)
			for (int i = 0; i < mRtRange.length; ++ i)
				mRtRange[i] = rtRange[i];
	}
	
	public void setRtRange(int index, double rt)
	{
		mRtRange[index] = rt;
	}

	/**
	 * Sets the pH range for the sample.
	 * 
	 * @param phRange
	 *             Two cell array with min - max pH.
	 */
	public void setPhRange(double[] phRange)
	{
		if (phRange != null)
			for (int i = 0; i < mPhRange.length; ++ i)
				mPhRange[i] = phRange[i];
	}
	
	public void setPhRange(int index, double ph)
	{
		mPhRange[index] = ph;
	}
	
	public void setPeptideQueries(MsMsQuery[] queries)
	{
		// Null or empty input leaves the current queries unchanged. Null slots stay null, so
		// positions keep matching query number - 1.
		if (queries != null && queries.length > 0)
		{
			mQueries = new MsMsQuery[queries.length];
			
			// Each query is copied, so the sample does not share query objects with the caller.
			for (int i = 0; i < queries.length; ++ i)
				if (queries[i] != null)
					mQueries[i] = new MsMsQuery(queries[i]);
			
			setQueriesCount(mQueries.length);
		}
	}
	
	/**
	 * Sets protein families, keeping only proteins present in this sample.
	 * Also fills missing attributes of the given family proteins from sample proteins.
	 * At end, the family scores are set.
	 * 
	 * @param pfHash Protein family hash
	 */
	public void setFamilies(LinkedHashMap<String, MsMsProteinFamily> pfHash)
	{
		MsMsProteinHit protein = null, proteinFromSample = null;
		MsMsProteinFamily family = null, familyThis = null;
		Iterator<Entry<String, MsMsProteinHit>> proteinIter = null;
		Iterator<Entry<String, MsMsProteinFamily>> familyIter = null;

		if (pfHash != null)
		{
			// A fresh map replaces the old families, so families set earlier are dropped rather
			// than merged.
			mFamiliesHash = new LinkedHashMap<String, MsMsProteinFamily>();

			for (Entry<String, MsMsProteinFamily> entry : pfHash.entrySet()) 
			{
				family = entry.getValue();					
				proteinIter = family.getProteinsIterator();
				
				// Only proteins present in this sample are taken over.
				while (proteinIter.hasNext())
				{
					protein = proteinIter.next().getValue();
					
					if ((proteinFromSample = mProteinsHash.get(protein.getId())) != null)
					{
						// A family entry is created only when its first protein is found in this
						// sample, so families with no protein here never appear.
						if ((familyThis = mFamiliesHash.get(family.getId())) == null)
						{
							familyThis = new MsMsProteinFamily(family, true);
							mFamiliesHash.put(familyThis.getId(), familyThis);
						}
						
						// The family holds this sample's protein objects. The name, gene and
						// organism below are filled into the protein of the passed family, which
						// the caller still owns, not into the sample.
						familyThis.addProtein(proteinFromSample);

						// Fill missing name, gene and organism from the sample protein
						if ((protein.getName() == null || protein.getName().length() == 0) && proteinFromSample.getName() != null)
							protein.setName(proteinFromSample.getName());
						
						if ((protein.getGene() == null || protein.getGene().length() == 0) && proteinFromSample.getGene() != null)
							protein.setGene(proteinFromSample.getGene());

						if ((protein.getOrganism() == null || protein.getOrganism().length() == 0) && proteinFromSample.getOrganism() != null)
							protein.setOrganism(proteinFromSample.getOrganism());
					}
				}
			}

			// Scores are set only after all families are built, so each family is scored with its
			// full protein set.
			familyIter = getFamiliesIterator();
			
			while (familyIter.hasNext())
			{
				familyThis = familyIter.next().getValue();
				
				// N/A families get a plain 0.0 score; all others are scored with -1.0 through the
				// header's DB engine.
				if (familyThis.isNA())
					familyThis.setScore(0.0);
				else
					familyThis.setScore( - 1.0, getHeader().getDbEngine() );
			}
		}
		else
			mFamiliesHash = null;
	}

	/**
	 * Removes a family from sample family hash but it does not need to be in it.
	 * 
	 * @param familyDummy
	 * 				Temp family object ID. 
	 * @param removeProteins
	 * 				If <b>true</b> then family proteins will be removed from <i>this</i> sample too.
	 */
	public void removeFamily(MsMsProteinFamily familyDummy, boolean removeProteins)
	{
		MsMsProteinFamily family = null;
		Iterator<Entry<String, MsMsProteinHit>> iterator = null;
		MsMsProteinHit protein = null;
		
		if ((family = mFamiliesHash.get(familyDummy.getId())) != null)
		{
			if (removeProteins)
			{
				iterator = family.getProteinsIterator();
				
				while (iterator.hasNext())
				{
					protein = iterator.next().getValue();
					
					removeProtein(protein);
				}
			}

			mFamiliesHash.remove(familyDummy.getId());
		}
	}

	/**
	 * Copies queries, proteins, peptides and families of the given sample into this sample
	 * and creates references between proteins and peptides.
	 * 
	 * @param samplePar Sample to copy from
	 */
	public void setProteinsList(Sample samplePar)
	{
		MsMsProteinHit proteinFromSample = null, protein = null;
		MsMsPeptideHit peptide = null, peptideFromSample = null;
		MsMsQuery query = null;
		
		Iterator<Entry<String, MsMsProteinHit>> proteinsIterator = null;
		Iterator<Entry<String, MsMsPeptideHit>> peptidesIterator = null;
		
		String peptideSequenceKey = null;

		// With no queries or no proteins in the source, only the three maps are reset. Families
		// are not copied and mQueries is left as it was.
		if (samplePar.mQueries == null || samplePar.mQueries.length == 0 || samplePar.mProteinsHash == null || samplePar.mProteinsHash.size() == 0)
		{
			mFamiliesHash = new LinkedHashMap<String, MsMsProteinFamily>();
			mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
			mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
		}
		else
		{
			// Copy queries first so that copied peptides can reference them
			setPeptideQueries(samplePar.mQueries);

			mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>(samplePar.mProteinsHash.size());
			mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(samplePar.mPeptidesHash.size());

			proteinsIterator = samplePar.getProteinsIterator();

			while (proteinsIterator.hasNext())
			{
				proteinFromSample = proteinsIterator.next().getValue();
				
				protein = new MsMsProteinHit(proteinFromSample, true);

				mProteinsHash.put(protein.getId(), protein);
				
				peptidesIterator = proteinFromSample.getPeptidesIterator();
				
				while (peptidesIterator.hasNext())
				{
					peptideFromSample = peptidesIterator.next().getValue();
					
					peptideSequenceKey = peptideFromSample.getSequenceKey();
					
					// A peptide shared by several proteins is copied once, under its sequence key.
					// Later proteins reuse that copy, so its queries are added only once.
					if ((peptide = mPeptidesHash.get(peptideSequenceKey)) == null)
					{
						peptide = new MsMsPeptideHit(peptideFromSample, true);
						mPeptidesHash.put(peptideSequenceKey, peptide);

						// Queries are set only for newly created peptides.
						for (int i = 0; i < peptideFromSample.getQueriesCount(); ++ i)
						{
							query = peptideFromSample.getQuery(i);
							
							// Query numbers are 1-based, so number n sits at mQueries[n - 1];
							// number 5 maps to mQueries[4]. The peptide gets this sample's own
							// query copy, not the source sample's query.
							peptide.getQueriesList().add(mQueries[ query.getNr() - 1 ]);
						}
					}

					// Link protein and peptide both ways
					protein.addPeptide(peptide);
					
					peptide.addProtein(protein);
				}
			}
	
			// Families must come last, because setFamilies keeps only proteins already in
			// mProteinsHash. Called earlier, it would find no proteins and keep no families.
			setFamilies(samplePar.mFamiliesHash);
		}
	}

	/**
	 * Sorts protein hash by natural order of proteins.
	 */
	public void sortProteinsHash()
	{
		Vector<MsMsProteinHit> proteins = null;
		
		proteins = new Vector<MsMsProteinHit>(mProteinsHash.values());
		
		Collections.sort(proteins);

		// The map is replaced, not reordered in place, so maps obtained earlier through
		// getProteins keep the old order.
		mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>(proteins.size());
		
		for (int i = 0; i < proteins.size(); ++ i)
			mProteinsHash.put(proteins.get(i).getId(), proteins.get(i));
	}
	
	/**
	 * Removes protein object from sample by removing all its peptides from it.
	 * Peptides without further proteins are removed from the sample too.
	 *
	 * @param protein Protein object.
	 */
	public void removeProtein(MsMsProteinHit protein)
	{
		MsMsProteinHit proteinInSample = null;
		MsMsPeptideHit peptide = null;
		Vector<MsMsPeptideHit> peptides = null;
		
		boolean deleted = false;

		// Proteins are looked up by id, so any object carrying the id works.
		if ((proteinInSample = mProteinsHash.get(protein.getId())) != null)
		{
			peptides = proteinInSample.getPeptidesList();

			// Peptides go through removePeptide, which also drops this protein from the sample
			// when its last peptide goes, unless it is N/A. A protein with no peptides is left in
			// place.
			for (int i = peptides.size() - 1; i >= 0; -- i)
			{
				peptide = peptides.get(i);
				deleted = removePeptide(peptide, proteinInSample);
			}

			if (!deleted)
				System.out.println("Not deleted: " + proteinInSample.getId());
			
			mModified = true;
		}
	}
	
	/**
     * This method computes protein scores in protein collection using the DB engine of the header.
     */
	public void setProteinScores()
	{
		DbEngineScoring.computeProteinScores(getProteins().values(), getHeader().getDbEngine());
	}

	/**
	 * Sets peptide collection.
	 * 
	 * @param ph Peptide hash
	 */
	public void setPeptides(LinkedHashMap<String, MsMsPeptideHit> ph)
	{
		if (ph == null)
			mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
		else
			mPeptidesHash = ph;
	}
	
	/**
	 * Sorts peptide hash by natural order of peptides.
	 */
	public void sortPeptidesHash()
	{
		Vector<MsMsPeptideHit> peptides = null;
		
		peptides = new Vector<MsMsPeptideHit>(mPeptidesHash.values());
		
		Collections.sort(peptides);

		// Rebuilt under getSequenceKey(), the key that keeps modifications. As with proteins,
		// earlier map references keep the old order.
		mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>(peptides.size());
		
		for (int i = 0; i < peptides.size(); ++ i)
			mPeptidesHash.put(peptides.get(i).getSequenceKey(), peptides.get(i));
	}
	
	/**
	 * Removes peptide from sample and protein(s).
	 * If it has no more proteins it is removed from sample too.
	 * 
	 * @param peptideParam Peptide object.
	 * @param peptideProteinParam Peptide protein or <b>null</b> if peptide needs to be removed from all proteins.
	 * @return <b>True</b> if a protein was removed from sample because it had no more peptides. 
	 */
	public boolean removePeptide(MsMsPeptideHit peptideParam, MsMsProteinHit peptideProteinParam)
	{
		// With a protein, the peptide is unlinked from that protein only, and is dropped from the
		// sample once no protein is left. With null, it is removed from every protein and from the
		// sample. An N/A protein stays in the sample even when it has no peptides left. Returns
		// true if any protein was dropped.
		MsMsPeptideHit currentPeptide = null;
		MsMsProteinHit currentProtein = null;
		MsMsQuery query = null;
		
		int i = -1, count = 0;

		Vector<MsMsProteinHit> proteins = null;

		String sequenceKeyParam = null;
		boolean removedProtein = false;
		boolean forceSampleRemoval = false;

		sequenceKeyParam = peptideParam.getSequenceKey();

		if (peptideProteinParam != null)
		{
			if ((currentProtein = mProteinsHash.get(peptideProteinParam.getId())) != null)
			{
				if ((currentPeptide = currentProtein.getPeptide(sequenceKeyParam)) != null)
				{
					currentProtein.removePeptide(currentPeptide);

					if (!currentProtein.isNA() && currentProtein.getPeptidesCount() == 0)
					{
						mProteinsHash.remove(currentProtein.getId());
						
						removedProtein = true;
					}

					// While the peptide still has other proteins it stays in the sample; only the
					// matching query assignments lose this protein hit.
					if (currentPeptide.getProteinsCount() == 0)
						forceSampleRemoval = true;
					else
					{
						for (i = 0; i < currentPeptide.getQueriesCount(); ++ i)
						{
							query = currentPeptide.getQuery(i);

							// Assignments are scanned from the end and the loop stops at the first
							// match, so at most one assignment per query is changed.
							for (int j = query.getAssignmentsCount() - 1; j >= 0; -- j)
							{
								if (query.getAssignment(j).getSequenceKey().equals(sequenceKeyParam))
								{
									query.getAssignment(j).removeProteinHit(peptideProteinParam);	
									break;
								}
							}
						}						
					}
					
					mModified = true;
				}
			}
		}
		else
			if ((currentPeptide = mPeptidesHash.get(sequenceKeyParam)) != null)
				forceSampleRemoval = true;

		if (forceSampleRemoval)
		{
			if (currentPeptide != null)
			{
				count = currentPeptide.getProteinsCount();

				proteins = currentPeptide.getProteinsList();

				// The count is read once and the list is walked backwards, from index count - 1
				// down to 0.
				for (i = count - 1; i >= 0; -- i)
				{
					currentProtein = proteins.get(i);

					currentProtein.removePeptide(currentPeptide);

					if (!currentProtein.isNA() &&
						currentProtein.getPeptidesCount() == 0)
					{
						mProteinsHash.remove(currentProtein.getId());

						removedProtein = true;
					}
				}
			}
			
			mModified = true;
		}
		
		if (forceSampleRemoval)
		{
			if (currentPeptide != null)
			{
				mPeptidesHash.remove(sequenceKeyParam);

				for (i = 0; i < currentPeptide.getQueriesCount(); ++ i)
				{
					query = currentPeptide.getQuery(i);
					
					for (int j = query.getAssignmentsCount() - 1; j >= 0; -- j)
					{
						if (query.getAssignment(j).getSequenceKey().equals(sequenceKeyParam))
						{
							query.removeAssignment(j);	
							break;
						}
					}

					// A query left with no assignments is cleared from its numbered slot, nr - 1.
					if (query.getAssignmentsCount() == 0)
						mQueries[ query.getNr() - 1 ] = null;
				}
			}
		}
		
		return removedProtein;
	}
	
	/**
	 * Adds peptides that belong only to the given protein to the N/A protein and removes
	 * the protein from sample. Nothing is done if the sample has no N/A protein.
	 *
	 * @param protein Protein to be removed.
	 */
	public void unassignProteinPeptides(MsMsProteinHit protein)
	{
		MsMsProteinHit realProtein = null, na = null;
		Collection<MsMsPeptideHit> peptides = null;
		
		if (protein != null)
		{
			if ((realProtein = mProteinsHash.get(protein.getId())) != null)
			{
				peptides = realProtein.getPeptides().values();
				
				// Without an N/A protein in the sample, nothing is changed.
				if ((na = mProteinsHash.get("N/A")) != null)
				{
					for (MsMsPeptideHit peptide : peptides)
					{
						// Only peptides whose sole protein is this one are moved to N/A; shared
						// peptides keep their other proteins.
						if (peptide.getProteinsCount() == 1)
						{
							na.addPeptide(peptide);
						}
					}
					
					removeProtein(realProtein);
				}
			}
		}
	}
	
	/**
	 * Sets the specified queries in sample. If requested, peptide and protein hashes are
	 * created from the queries, protein scores and scan information are updated and
	 * proteins are sorted.
	 * 
	 * @param queries
	 *            New queries that should be set.
	 * @param createHashes
	 *            If <b>true</b> then hashes are created from the queries.
	 */
	public void setQueries(MsMsQuery[] queries, boolean createHashes)
	{
		// The array is stored by reference, not copied. updateScanInfo may null its entries, and
		// the caller sees that.
		mQueries = queries;
		
		if (createHashes)
		{
			mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();
			mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();

			// The hashes must exist before scoring, scan info and sorting, which all read them.
			SampleTools.createHashes(mQueries, mPeptidesHash, mProteinsHash, null, 0.0, 0.0);

			setProteinScores();
			
			updateScanInfo();
			
			// Sorting comes last so the rebuilt map holds the scored proteins.
			sortProteinsHash();
		}
	}
		
	public void removeQuery(int queryId)
	{
		// queryId is the 1-based query number.
		MsMsQuery query = mQueries[queryId - 1];
		
		MsMsAssignment assignment = null;
		MsMsPeptideHit peptide = null;
		
		String sequenceKey = null;

		for (int i = 0; i < query.getAssignmentsCount(); ++ i)
		{
			assignment = query.getAssignment(i);

			sequenceKey = assignment.getSequenceKey();

			peptide = mPeptidesHash.get(sequenceKey);

			// A peptide that loses its last query is removed from the sample entirely. Since this
			// query is already gone from it, removePeptide leaves this query's assignments alone.
			peptide.removeQuery(query);
			
			// Need to remove from sample too
			if (peptide.getQueriesCount() == 0)
				removePeptide(peptide, null);
		}

		// The slot is cleared even if the query still has assignments.
		mQueries[queryId - 1] = null;
		
		mModified = true;
	}

	/**
	 * Computes counts in totals used for experiment and sample information.
	 */
	public void updateScanInfo()
	{
		// Starts from a new scan info, so with no queries the header gets a scan info with default
		// counts. Both hashes must be non-null here.
		MsMsScanInfo scanInfo = new MsMsScanInfo();
		
		MsMsProteinHit naProtein = new MsMsProteinHit("N/A");
		
		// Number of peptides assigned to each query
		int[] queriesCount = null;
		
		MsMsPeptideHit peptide = null;
		MsMsQuery query = null;
		boolean peptideAssigned = false;

		if (mQueries != null && mQueries.length > 0)
		{
			scanInfo.mQueryCount = mQueries.length;
			
			scanInfo.mQueryOverThreshCount = mQueries != null && mQueries.length != 0 ? scanInfo.mQueryCount : 0;
			
			scanInfo.mQueryAssignedToMultSeqCount = 0;
			scanInfo.mQueryAssignedToSeqCount = 0;

			scanInfo.mPeptideCount = mPeptidesHash.size();
			scanInfo.mPeptideAssignedToProtCount = scanInfo.mPeptideCount;

			scanInfo.mProteinCount = mProteinsHash.size();

			// If protein count means actual proteins then NA has to be excluded.
			if (scanInfo.mProteinCount > 0 && mProteinsHash.containsKey(naProtein.getId()))
				 -- scanInfo.mProteinCount;
			
			// Counts how many peptides reference each query, indexed by query number - 1.
			queriesCount = new int[scanInfo.mQueryCount];

			for (Entry<String, MsMsPeptideHit> peptideEntry : mPeptidesHash.entrySet())
			{
				peptide = peptideEntry.getValue();

				peptideAssigned = !peptide.isNA();
				
				if (peptideAssigned)
					++ scanInfo.mPeptideAssignedToSeqCount;

				// Peptides assigned only to the N/A protein are not counted as assigned to proteins
				if (peptide.getProteinsCount() == 1)
					if (peptide.getProtein(naProtein.getId()) != null)
						-- scanInfo.mPeptideAssignedToProtCount;

				for (int i = 0; i < peptide.getQueriesCount(); ++ i)
				{
					query = peptide.getQuery(i);

					if (queriesCount[ query.getNr() - 1 ] == 0)
					{
						if (peptideAssigned)
							++ scanInfo.mQueryAssignedToSeqCount;
					}
					else if (queriesCount[ query.getNr() - 1 ] == 1)
					{
						// Counted once per query, when a second peptide reaches it; a query
						// reached by three peptides adds 1 here.
						++ scanInfo.mQueryAssignedToMultSeqCount;
					}
					
					++ queriesCount[ query.getNr() - 1 ];
				}
			}

			// Queries without peptides are dropped
			for (int i = 0; i < scanInfo.mQueryCount; ++ i)
			{
				// Unreferenced queries are removed from mQueries for good. With 100 queries and 7
				// unreferenced, the over-threshold count becomes 93.
				if (queriesCount[i] == 0)
				{
					mQueries[i] = null;
					
					-- scanInfo.mQueryOverThreshCount;
				}
			}
		}

		mHeader.setScanInfo(scanInfo);
	}

	
	public void scan(MsMsFileReader scanner) throws MScanException
	{
		// Old maps are replaced rather than cleared, so maps obtained earlier through the getters
		// keep the old content.
		mProteinsHash = new LinkedHashMap<String, MsMsProteinHit>();
		mPeptidesHash = new LinkedHashMap<String, MsMsPeptideHit>();

		scanner.createHashes(mProteinsHash, mPeptidesHash);

		mQueries = scanner.getQueries();

		// Each query is linked back to this sample; null slots are skipped.
		for (int i = 0; i < mQueries.length; ++ i)
			if (mQueries[i] != null)
				mQueries[i].setSample(this);

		// Keep a copy of the reader's header
		mHeader = new MsMsFileHeader(scanner.getHeader());
		
		// Scored by the search engine the header names
		setProteinScores();

		// The header is replaced before this call, so the computed scan info lands in this
		// sample's own header copy and is not overwritten afterwards.
		updateScanInfo();

		// Set min-max RT in sample
		SampleTools.updateRtRange(this);
	}

	@Override
	public boolean equals(Object aThat)
	{
		if (!(aThat instanceof Sample))
			return false;
		
		Sample another = (Sample) aThat;
		
		// Equality and ordering use the name alone, so two samples with the same name are equal
		// whatever data they hold.
		if (this.mName.equals(another.mName))
			return true;
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		return mName.hashCode();
	}
	
	@Override
	public int compareTo(Sample item)
	{
		return mName.compareTo(item.mName);
	}
	
	@Override
	public String toString()
	{
		return mName;
	}
}
