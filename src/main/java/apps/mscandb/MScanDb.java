package apps.mscandb;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Range;
import com.google.common.collect.RangeSet;
import com.google.common.collect.TreeRangeSet;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import joptsimple.OptionParser;
import joptsimple.OptionSet;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngine;
import ixvevo.ms.msms.dbengines.DbEngineCandidate;
import ixvevo.ms.msms.dbengines.DbEngineCandidatesSet;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.DbEngineSearchConfig;
import ixvevo.ms.msms.dbengines.DbEngineTools;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.ms.msms.dbengines.xtandem.XTandemScoring;
import ixvevo.ms.msms.spectrum.MsMsIntegerSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.system.MScanSystemTools;

public class MScanDb extends DbEngine
{
	final static String		APP_INFO = 	"\n\nAlex Sample 2004-2023\nSample Lab\nSample College";
	
	final static String		APP_SITE = 	"http://tools.example/mscandb";

	public final static String	MSCANDB_CONFIG_DIR = "config";

	public final static String	MSCANDB_CONFIG_FILE = "mscandb.xml";
	
	/** Map for storing list of candidates for each MS/MS query */
	private ConcurrentHashMap<MsMsQuery, DbEngineCandidatesSet>	mCandidatesMap = null;
	
	/** Iterator used in nextProtein() method */
	private Iterator<Protein>	mProteinIterator = null;

	private List<String>		mFilenames = null;
	
	/**
	 * Class constructor
	 * @param filenames
	 * @param config
	 * @param config_file
	 */
	public MScanDb(List<String> filenames, DbEngineSearchConfig config, File config_file)
	{
		mConfig = config;
		mConfigFile = config_file;

		mFilenames = filenames;
	}
	
	/**
	 * Returns application name
	 */
	@Override
    public String getAppName()
	{
		return MScanDbVer.APP_NAME;
	}
	
	/**
	 * Returns application version
	 */
	@Override
    public String getAppVersion()
	{
		return MScanDbVer.APP_VERSION+" (build "+MScanDbVer.APP_BUILD+", "+MScanDbVer.APP_DATE+")";
	}
	
	/**
	 * Main method of the MScanDb scoring thread.
	 */
	@Override
    public void start()
	{
		try
		{
			// Initialize engine
			initialize();
			
			notifyUpdated(mConfig+"\n");
				
			long time1, time0 = System.currentTimeMillis();

			// Read proteins (database only)
			readProteins();

			// Process all files		
			for (String filename : mFilenames)
			{
				// Reset search variables
				resetSearch();
				
				// Process single file
				mConfig.setInputFilename(filename);
				// Results are written next to the input, with its extension replaced by "out".
				mConfig.setOutputFilename(MScanSystemTools.replaceExtension(filename, "out"));

				// Read MSMS spectra from file
				readSpectra(); 
				
				// Filter queries
				filterQueries();

				// The timer starts after reading and filtering, so the reported search time leaves
				// out input.
				time1 = System.currentTimeMillis();
				
				// Two pass search
				if (mConfig.isTwoPassSearch())
				{
					// First pass
					notifyUpdated("\nPerforming first pass (number of proteins: "+mProteinList.size()+")\n");

					// The first pass runs on a copy of the configuration with no variable PTMs, no
					// missed cleavages, no Bxz sequences and only the top hit kept. The full
					// settings stay in mSecondPassConfig and are restored before the second pass.
					mSecondPassConfig = mConfig;
					mConfig = new DbEngineSearchConfig(mConfig);					
					mConfig.getDigestConfig().setVariablePTMs((PTM[])null);
					mConfig.getDigestConfig().setMissedCleavages(0);
					mConfig.getDigestConfig().setBxzSequences(InSilicoDigestConfig.BXZ_EXCLUDE);
					mConfig.getWriterConfig().setMaxRank(1);

					// mSecondPassProteins is still null here, so every protein is digested and
					// candidates are saved as first_pass_candidates.txt.
					performSearch();

					// Create second pass proteins source
					createSecondPassProteins();
				
					// Second pass
					mProteinIterator = null;
					// The protein iterator was reset above, so the second pass walks mProteinList
					// from the start again. nextProtein() now returns only proteins whose ids are
					// in mSecondPassProteins.
					mConfig = mSecondPassConfig;
					
					notifyUpdated("\n\nPerforming second pass (number of proteins: "+mSecondPassProteins.size()+")\n");
				}
				
				performSearch();
				
				// Compute q-values
				computeQValues();

				// Write results
				writeResults();
				
				notifyUpdated("\nFile "+filename+" done\n");
				notifyUpdated("Number of generated peptides: "+mGeneratedPeptides+"\n");
				notifyUpdated("Number of scored peptides: "+mScoredPeptides+"\n");
				notifyUpdated("Search time (whitout I/O operations): "+(System.currentTimeMillis()-time1)+"\n");					
			}
				
			// Done
			notifyUpdated("\nDone (total execution time: "+(System.currentTimeMillis()-time0)+")\n");	

			notifyFinished();
		}
		catch (MScanException e)
		{
			notifyError("\n"+e.getMessage());
	
		    // Quit application
			if (!mConfig.isEmbedded())
			{
				if (mConfig.isVerbose()) System.out.println("\nQuitting search");
				System.exit(-1);
			}
		}
	}
	
	/**
	 * Initialize MScanDb 
	 * @throws MScanException
	 */
	@Override
    public void initialize() throws MScanException
	{
		// Init config with defaults if not embeded application
		if (mConfig == null)
		{
			// Initialize MScanDb
			initDbEngine();

			// Get default configuration file
			if (mConfigFile == null) mConfigFile = new File(getDefConfigFilename(getClass()));

			// Initialize MScanDb configuration 
			initDbEngineConfig(mConfigFile.getPath());
		}		
	}		

	/**
	 * Returns curernt database engine
	 */
	@Override
    protected int getDbEngine()
	{		
		return DbEngineScoring.DB_ENGINE_MSCANDB;
	}
	
	/**
	 * Compute peptide score for given MSMS spectrum peak list
	 */ 
	@Override
    protected double computeScore(MsMsQuery query, AminoAcidSequence candidate_peptide, Object processed_spectrum)
	{
		mScoredPeptides.increment();
		
		// Scoring type 1 uses the X!Tandem scoring. It expects the MsMsIntegerSpectrum made by
		// preprocessSpectrum(), so both methods must make the same choice or the cast fails.
		if (mConfig.getScoringConfig().getScoring() == DbEngineScoring.DB_ENGINE_XTANDEM)
			return XTandemScoring.computeScore((MsMsIntegerSpectrum)processed_spectrum, candidate_peptide, query.getCharge());
		else
			return MScanDbScoring.computeScore((MsMsSpectrum)processed_spectrum, candidate_peptide, query.getCharge(), mConfig.getScoringConfig()); 
	}	

	/**
	 * Pre-process MS/MS spectrum.
	 * @return pre-processed MS/MS spectrum object
	 */
	@Override
    protected Object preprocessSpectrum(MsMsQuery query)
	{
		MsMsSpectrum spectrum = new MsMsSpectrum(query.getSpectrum());
		
		// This must stay in step with computeScore(). Type 1 yields an integer spectrum and every
		// other value yields an MsMsSpectrum.
		if (mConfig.getScoringConfig().getScoring() == DbEngineScoring.DB_ENGINE_XTANDEM)
			return XTandemScoring.processSpectrum(spectrum, query.getMass(), query.getCharge(), mConfig.getScoringConfig().getProcessingConfig());
		else
			return MScanDbScoring.processSpectrum(spectrum, mConfig.getScoringConfig().getProcessingConfig());
	}
	
	/**
	 * Returns candidates set for given query 
	 */
	@Override
    protected DbEngineCandidatesSet getCandidates(MsMsQuery query)
	{
		return mCandidatesMap.get(query);
	}

	/**
	 * Clears candidates set assigned for given query 
	 */
	@Override
    protected void clearCandidates(MsMsQuery query)
	{
		mCandidatesMap.remove(query);
	}
	
	/**
     * Returns next protein (for digestion) from proteins source
     */
	@Override
    protected Protein nextProtein()
	{
		Protein protein = null;
		
		// Create proteins iterator (first run only)
		if (mProteinIterator == null) mProteinIterator = mProteinList.iterator();		

		// Get next protein matching condition
		while (mProteinIterator.hasNext())
		{ 
			protein = mProteinIterator.next();

			// A null mSecondPassProteins means there is no filter, so every protein is returned.
			// This holds in the first pass and in a single-pass search.
			if (mSecondPassProteins == null || (mSecondPassProteins != null && mSecondPassProteins.contains(protein.getId()))) return protein;
		}
	
		// Returning null ends the digest loop in createCandidatesMap(). The iterator is not
		// rewound here, so later calls keep returning null until mProteinIterator is set back to
		// null.
		return null;
	}
	
	
	/**
	 * Performs search.
	 */
	private void performSearch()
	{
		// Create query->candidates map
		createCandidatesMap();

		if (mConfig.isSaveCandidates())
		{
			// A single-pass search also writes first_pass_candidates.txt, because
			// mSecondPassProteins stays null.
			saveCandidates((mSecondPassProteins == null ? "first_pass_candidates.txt" : "second_pass_candidates.txt"));
		}
				
		// Score queries
		scoreQueries();
	}
	
	/**
	 * Reset seach variables
	 */
	private void resetSearch()
	{
		mGeneratedPeptides.set(0);
		mScoredPeptides.set(0);

		// These are cleared for each file. Otherwise the previous file's second-pass filter would
		// limit the next file's first pass.
		mSecondPassProteins = null;
		mProteinIterator = null;
	}	
	
	/**
	 * Method creates map storing list of candidates for each MSMS spectrum in queries list.
	 */
	private void createCandidatesMap()
	{
		DbEngineCandidate 			new_pept = null;		
		DbEngineCandidatesSet 		candidates = null;
		Set<AminoAcidSequence> 	digest = null;
		Set<MsMsQuery> 				queries = null;
		Protein						protein = null;
		long 						time0;
		
		// Get queries mass range (from queries list)
		double[] mass_range = DbEngineTools.getQueriesMassRange(mQueries, mConfig);
		
		// Set mass range in digestion config
		mConfig.getDigestConfig().mMassRange = mass_range;

		// Create range set and set map (for faster candidates->queries searching)
		notifyUpdated("\nCreating ranges set... "); time0 = System.currentTimeMillis();
		// TreeRangeSet joins overlapping or touching windows into one range. For example, queries
		// at 1000.00 and 1000.01 with a tolerance of 0.01 give the single range [999.99, 1000.02].
		// So one range can hold several queries, and each query is checked again below.
		RangeSet<Double> ranges = TreeRangeSet.<Double>create();
		for(int i = 0; i < mQueries.length; i ++)
		{
			// This skips null queries and those with getNr() <= 0. The range->query loop below
			// uses the same test, so every query it maps was also added here.
			if (mQueries[i] != null && mQueries[i].getNr() > 0)
			{
				double mmd = MassTools.getAbsoluteMMD(mConfig.getParentMMD(), mConfig.getParentMMDUnit(), mQueries[i].getMass());

				ranges.add(Range.closed(mQueries[i].getMass()-mmd, mQueries[i].getMass()+mmd));
			}
		}
		// The digest only gets the range set when mUseRangeSet is on. It is cleared again after
		// digestion, so it never reaches a later digest.
		if (mConfig.getDigestConfig().mUseRangeSet) mConfig.getDigestConfig().mRangeSet = ranges;
		notifyUpdated("(time: "+(System.currentTimeMillis()-time0)+")\n");		
		notifyUpdated("Number of ranges: "+ranges.asRanges().size()+"\n"); 

		notifyUpdated("\nCreating range->query map... "); time0 = System.currentTimeMillis();
		HashMultimap<Range<Double>, MsMsQuery> range2queries = HashMultimap.create();
		
		for(int i = 0; i < mQueries.length; i ++)
		{
			if (mQueries[i] != null && mQueries[i].getNr() > 0)
			{
				// Each query's mass lies in the closed window added for it, so rangeContaining
				// finds the merged range that holds it.
				range2queries.put(ranges.rangeContaining(mQueries[i].getMass()), mQueries[i]);
			}
		}
		
		notifyUpdated("(time: "+(System.currentTimeMillis()-time0)+")\n");
		notifyUpdated("Number of range->query keys: "+range2queries.keySet().size()+" ranges\n");
		notifyUpdated("Number of range->query values: "+range2queries.values().size()+" queries\n");
		
		// Create query->candidates map
		notifyUpdated("\nCreating query->candidates map... "); time0 = System.currentTimeMillis();	
		
		// Create map for storing candidate peptides to search
		mCandidatesMap = new ConcurrentHashMap<MsMsQuery, DbEngineCandidatesSet>();
		
		// Iterate through proteins list and generate candidates (digest proteins on the fly)
		while ((protein = nextProtein()) != null)
		{
				// Digest protein sequence
				if ((digest = InSilicoDigest.digestSequence(protein.getSequence(), mConfig.getDigestConfig())) != null) 
				{
					// Increment number of generated peptide candidates
					mGeneratedPeptides.add(digest.size());
							
					// Compare candidates to queries (mass check)
					for (AminoAcidSequence aas : digest)
					{
						// Find query range that contains current candidate
						Range<Double> query_range = ranges.rangeContaining(aas.getMonoMass());
						
						// A candidate whose mono mass is outside every query window is dropped
						// without any per-query check.
						if (query_range != null)
						{
							// One candidate object is shared by every matching query in this range
							// for this protein.
							new_pept = new DbEngineCandidate(aas);
							new_pept.addProtein(protein);
							
							// Retrieve queries for this range
							queries = range2queries.get(query_range);
							
							// Compare candidate with queries from this range (mass check)
							for (MsMsQuery query : queries)
							{
								// Check if masses match
								if (DbEngineTools.checkCandidateMMD(aas, query, mConfig))
								{
									// A query gets a candidate set only on its first match, so
									// queries with no candidates have no entry in the map.
									if ((candidates = getCandidates(query)) == null)
									{
										mCandidatesMap.put(query, candidates = new DbEngineCandidatesSet());
									}

									candidates.add(new_pept);
								}
							}
						}
					}
				}
		}
		mConfig.getDigestConfig().mRangeSet = null;
		
		notifyUpdated("(time: "+(System.currentTimeMillis()-time0)+")\n");
		notifyUpdated("Number of query->candidates keys: "+mCandidatesMap.keySet().size()+" queries\n");

		// Compute number of unique candidates (only if requested)
		HashSet<DbEngineCandidate> unique = null;
		// Counting unique candidates builds a set over all candidates, so it is done only when
		// count_unique is set.
		if (mConfig.getParameters().getBooleanValue("count_unique", false))
			unique = new HashSet<DbEngineCandidate>();
		int size = 0;
		for (DbEngineCandidatesSet currcands : mCandidatesMap.values())
		{ 
			size += currcands.size();
			if (unique != null) unique.addAll(currcands);
		}
		
		if (unique != null)
			notifyUpdated("Number of query->candidates values: "+size+" candidates ("+unique.size()+" unique)\n");
		else
			notifyUpdated("Number of query->candidates values: "+size+" candidates\n");
	}
	
	/**
	 * Method return filename of configuration file for given application/library/class.
	 * @return filename of configuration file
	 */
	public static String getDefConfigFilename(Class cls)
	{
		String filename = MScanSystemTools.getFilePath(MScanSystemTools.getUserHome(), MSCANDB_CONFIG_FILE);
					
		// The file in the user home comes first. If it is missing, config/mscandb.xml under the
		// application directory is returned without checking that it exists.
		if (!MScanSystemTools.checkFile(filename))
			filename = MScanSystemTools.getFilePath(MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(cls), MSCANDB_CONFIG_DIR), MSCANDB_CONFIG_FILE);

		return filename;
	}
	
	/**
	 * Main function
	 * @param args arguments
	 */
	public static void main(String[] args)
	{
		OptionParser parser = new OptionParser();
		
		parser.acceptsAll(Arrays.asList("config", "c"), "configuration file").withRequiredArg().ofType(File.class);
		
		parser.acceptsAll(Arrays.asList("gui", "g"), "open graphical user interface (currently unavailable)");

		parser.acceptsAll(Arrays.asList("version", "v"), "print version");

		parser.acceptsAll(Arrays.asList("help", "h"), "print help");
		
		try
		{
			OptionSet options = parser.parse(args);

			@SuppressWarnings("unchecked") List<String> list = (List<String>)options.nonOptionArguments();
			File config_file = options.has("config") ? (File)options.valueOf("config") : null;
			
			if (options.has("gui"))
			{
				System.out.println(getInfo());
				System.out.println("The GUI mode is currently unavailable\n");
			}
			else
			{
				if (options.has("gui") || options.has("version") || list == null || list.size() == 0)
				{
					System.out.println(getInfo());

					if (!options.has("version")) 
					{
						System.out.println(getHelp());
						parser.printHelpOn(System.out);
					}
				}
				else
				{
					// Passing a null configuration makes initialize() load the settings from a
					// file.
					MScanDb mscandb = new MScanDb(list, null, (config_file != null ? config_file.getAbsoluteFile() : null));
					mscandb.start();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Error: "+e.getMessage());
		}
	}

	/**
	 * Returns app info 
	 */
	public static String getInfo()
	{
		return MScanDbVer.APP_NAME+" (build "+MScanDbVer.APP_BUILD+", "+MScanDbVer.APP_DATE+")" +
			     "\n"+MScanSystemTools.getJavaVmName()+" "+MScanSystemTools.getJavaVersion()+APP_INFO+"\n";
	}

	/**
	 * Returns app help info
	 */
	public static String getHelp()
	{
		return "Usage: "+MScanDbVer.APP_NAME+" [options] [files (MGF,APL)]  \n";
	}
	
}
