/*
 * Runs a peptide database search over one or more spectrum files as a DbEngine subclass, started
 * either from the command line or from a GUI. start() initializes the config, reads proteins once
 * and then, for each input file, resets counters, reads and filters spectra, searches, computes
 * q-values and writes results. A search collects the queries' precursor tolerance windows in a
 * merged range set, maps each merged range to its queries, and digests each protein returned by
 * nextProtein(). Each peptide whose mono mass falls in a range and passes the per-query check
 * becomes a candidate in mCandidatesMap, and the candidates are then scored. When two-pass search
 * is on, a narrowed first pass runs before the full search, and the second pass enumerates only
 * proteins whose id is in mSecondPassProteins. mConfig is swapped during the first pass and
 * mProteinIterator must be reset between passes.
 */
package apps.mscandb;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Range;
import com.google.common.collect.RangeSet;
import com.google.common.collect.TreeRangeSet;

import java.awt.EventQueue;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import joptsimple.OptionException;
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

/**
 * The main application class.
 * 
 */
public class MScanDb2 extends DbEngine
{
    //----------------------------------------------------------------------------------------------------------------------------
    // CONSTANTS
    //----------------------------------------------------------------------------------------------------------------------------

    public static final String MSCANDB_CONFIG_DIR = "config";
    /**
     * getDefConfigFilename looks for this name in the user home first, then in the config
     * directory under the application directory.
     */
    public static final String MSCANDB_CONFIG_FILE = "mscandb.xml";
    
    //----------------------------------------------------------------------------------------------------------------------------
    // MEMBERS
    //----------------------------------------------------------------------------------------------------------------------------

    // concurrent hashmap of query->candidates
    private ConcurrentHashMap<MsMsQuery, DbEngineCandidatesSet> mCandidatesMap = null;
    
    /**
     * Created lazily by nextProtein over mProteinList; it must be reset to null before each pass
     * so enumeration restarts at the first protein.
     */
    private Iterator<Protein> mProteinIterator = null;
    
    /**
     * Spectrum files searched one after another by start(); each result file name is built by
     * replacing the input's extension with "out".
     */
    private List<String> mFilenames = null;
    /**
     * May be null, in which case initialize() falls back to the default config file name.
     */
    private File mConfigFile = null;

    //----------------------------------------------------------------------------------------------------------------------------
    // METHODS
    //----------------------------------------------------------------------------------------------------------------------------

    public MScanDb2(List<String> filenames, DbEngineSearchConfig config, File configFile)
    {
        // main() passes null here, so initialize() will build the config from mConfigFile; a
        // non-null config is used as given.
        mConfig = config;
        
        mConfigFile = configFile;
        mFilenames = filenames;
    }

    @Override
    public String getAppName()
    {
        return MScanDbVer.APP_NAME;
    }

    @Override
    public String getAppVersion()
    {
        return MScanDbVer.APP_VERSION+" (build "+MScanDbVer.APP_BUILD+", "+MScanDbVer.APP_DATE+")";
    }
    
    /**
     * Starts the engine.
     */
    @Override
    public void start()
    {
        try
        {
            // Must run before the next line, which prints mConfig.
            initialize();
            notifyUpdated(mConfig+"\n");
            
            // Proteins are read once and reused for every input file.
            readProteins();
            
            for (final String filename : mFilenames)
            {
                // Clears the counters and the second-pass protein filter left by the previous
                // file, so an earlier first pass cannot restrict this file's search.
                resetSearch();
                
                long time = System.currentTimeMillis();
                mConfig.setInputFilename(filename);
            	mConfig.setOutputFilename(MScanSystemTools.replaceExtension(filename, "out"));

            	readSpectra();
            	filterQueries();
            	
                // The first pass uses a narrowed config to pick proteins, and the full-config
                // search then runs over those proteins only.
                if (mConfig.isTwoPassSearch())
                {
                    notifyUpdated("\nPerforming first pass (number of proteins: "+mProteinList.size()+")\n");
                    
                    // swap DbEngineSearchConfigs
                    mSecondPassConfig = mConfig;
                    // The original config is kept in mSecondPassConfig and restored after the
                    // first pass, while the first pass works on a new config built from it.
                    mConfig = new DbEngineSearchConfig(mConfig);
                    
                    // The first pass searches without variable PTMs and missed cleavages, excludes
                    // BXZ sequences and keeps only rank 1 results.
                    mConfig.getDigestConfig().setVariablePTMs((PTM[])null);
                    mConfig.getDigestConfig().setMissedCleavages(0);
                    mConfig.getDigestConfig().setBxzSequences(InSilicoDigestConfig.BXZ_EXCLUDE);
            
                    mConfig.getWriterConfig().setMaxRank(1);
            
                    // perform first pass search
                    performSearch();
                    createSecondPassProteins();
                    
                    // Without this reset the second pass would continue from the already exhausted
                    // iterator and see no proteins.
                    mProteinIterator = null;
            
                    // swap DbEngineSearchConfigs back
                    mConfig = mSecondPassConfig;
                    
                    notifyUpdated("\n\nPerforming second pass (number of proteins: "+mSecondPassProteins.size()+")\n");
                }
                
                // In single-pass mode this is the only search; in two-pass mode it runs with the
                // restored full config.
                performSearch();
                
                computeQValues();
                writeResults();
                
                notifyUpdated("\nTotal number of generated peptides: "+mGeneratedPeptides+"\n");
                notifyUpdated("Total number of scored peptides: "+mScoredPeptides+"\n");
                notifyUpdated("Total time: "+(System.currentTimeMillis()-time)+"\n");
               
                notifyUpdated("Done\n");
                // Called once per input file, not once per run.
                notifyFinished();
            }
        }
        catch (MScanException e)
        {
            notifyError("\n"+e.getMessage());
            // An exception ends the loop, so remaining files are not searched; embedded use only
            // reports the error, while standalone use exits with status -1.
            if (!mConfig.isEmbedded())
            {
                if (mConfig.isVerbose()) System.out.println("\nQuitting search");
                System.exit(-1);
            }
        }
    }

    /**
     * Initializes the engine.
     */
    @Override
    public void initialize() throws MScanException
    {
    	// Setup only happens when no config was supplied to the constructor.
    	if (mConfig == null)
    	{
	        // init engine
	        initDbEngine();
	
	        // init config
	        if (mConfigFile == null) mConfigFile = new File(MScanDb.getDefConfigFilename(getClass()));
	        initDbEngineConfig(mConfigFile.getPath());
    	}
    }

    @Override
    protected int getDbEngine()
    {
        return DbEngineScoring.DB_ENGINE_MSCANDB;
    }

    @Override
    protected double computeScore(MsMsQuery query, AminoAcidSequence peptide, Object processed)
    {
        // Counted on every call, whichever scoring branch runs.
        mScoredPeptides.increment();
        // scoring 1: X!Tandem scoring
        if (mConfig.getScoringConfig().getScoring() == DbEngineScoring.DB_ENGINE_XTANDEM)
        {
            // The cast relies on preprocessSpectrum having checked the same scoring setting and
            // returned an integer spectrum for X!Tandem; the two methods must stay in step.
            return XTandemScoring.computeScore(
                    (MsMsIntegerSpectrum)processed, peptide,
                    query.getCharge());
        }

        return MScanDbScoring.computeScore(
                (MsMsSpectrum)processed, peptide, query.getCharge(),
                mConfig.getScoringConfig());
    }

    @SuppressWarnings("deprecation")
	@Override
    protected Object preprocessSpectrum(MsMsQuery query)
    {
        MsMsSpectrum spectrum = new MsMsSpectrum(query.getSpectrum());
        // scoring 1: X!Tandem scoring
        if (mConfig.getScoringConfig().getScoring() == DbEngineScoring.DB_ENGINE_XTANDEM)
        {
            // X!Tandem processing also needs the precursor mass and charge, which the MScanDb
            // branch does not take.
            return XTandemScoring.processSpectrum(spectrum, query.getMass(), query.getCharge(), mConfig.getScoringConfig().getProcessingConfig());
        }

        return MScanDbScoring.processSpectrum(spectrum, mConfig.getScoringConfig().getProcessingConfig());
    }

    @Override
    protected DbEngineCandidatesSet getCandidates(MsMsQuery query)
    {
    	// Returns null for queries with no candidate, because createCandidatesMap only inserts a
    	// query on its first match.
    	return mCandidatesMap.get(query);
    }

    @Override
    protected void clearCandidates(MsMsQuery query)
    {
    	mCandidatesMap.remove(query);
    }
    
    @Override
    protected Protein nextProtein()
    {
        Protein protein = null;
        
        // A null iterator means a fresh pass, so enumeration restarts at the first protein of
        // mProteinList.
        if (mProteinIterator == null) mProteinIterator = mProteinList.iterator();

        while (mProteinIterator.hasNext())
        {
            protein = mProteinIterator.next();
            // A null mSecondPassProteins, as in single-pass mode or during a first pass, lets
            // every protein through; otherwise only proteins whose id is in the set are returned.
            if ((mSecondPassProteins == null) || ((mSecondPassProteins != null) && mSecondPassProteins.contains(protein.getId())))
            {
            	return protein;
            }
        }
        
        // Returning null ends the caller's loop; the iterator stays exhausted until it is set back
        // to null.
        return null;
    }

    
    private void performSearch()
	{
    	// create Map of query->candidates
        createCandidatesMap();
        // Scores against the candidate map just built, so the order of these two calls matters.
        scoreQueries();
	}
    
    /**
     * Resets a previous search.
     */
    private void resetSearch()
    {
        // Counters accumulate across passes of one file and are zeroed only here, between files.
        mGeneratedPeptides.set(0);
        mScoredPeptides.set(0);
        
        mSecondPassProteins = null;
        mProteinIterator = null;
    }
    
    /**
     * Creates a Map with query->candidates entries with candidates as
     * {@link DbEngineCandidatesSet} objects from the given queries and proteins.
     * Resulting map will have only queries with existing candidates in their values.
     */
    private void createCandidatesMap()
    {
        Set<AminoAcidSequence> peptideList = null;
        DbEngineCandidatesSet result = null;
        DbEngineCandidate candidate = null;
        
        RangeSet<Double> rangeSet = null;
        Range<Double> range = null;
        HashMultimap<Range<Double>, MsMsQuery> rangeQueryMap = null;
        Set<MsMsQuery> queryCollection = null;
        long time = 0;
        
        // get queries' mass range and add it to digest config
        mConfig.getDigestConfig().mMassRange = DbEngineTools.getQueriesMassRange(mQueries, mConfig);
        
        // create a set of ranges to check for peptide digests against
        notifyUpdated("\nCreating ranges set... ");
        time = System.currentTimeMillis();
        rangeSet = TreeRangeSet.create();
        for (int i = 0; i < mQueries.length; i++)
        {
            // Null queries and queries with a number of zero or less are left out here and in the
            // range->query map below.
            if ((mQueries[i] != null) && (mQueries[i].getNr() > 0))
            {
                double mmd = MassTools.getAbsoluteMMD(
                        mConfig.getParentMMD(), mConfig.getParentMMDUnit(),
                        mQueries[i].getMass());
                // TreeRangeSet merges connected ranges: masses 1000.000 and 1000.015 with a
                // tolerance of 0.01 give [999.99, 1000.01] and [1000.005, 1000.025], stored as one
                // range [999.99, 1000.025].
                rangeSet.add(Range.closed(mQueries[i].getMass()-mmd, mQueries[i].getMass()+mmd));
            }
        }
        // The range set is kept in the digest config only while proteins are digested below, and
        // it is cleared afterwards.
        mConfig.getDigestConfig().mRangeSet = rangeSet;

        notifyUpdated("(time: "+(System.currentTimeMillis()-time)+")\n");
        notifyUpdated("Number of ranges: "+rangeSet.asRanges().size()+"\n");
        
        // create a range->queries multimap for searching peptides by these ranges
        notifyUpdated("\nCreating range->query map... ");
        time = System.currentTimeMillis();
        rangeQueryMap = HashMultimap.create();
        for (int i = 0; i < mQueries.length; i++)
        {
            if ((mQueries[i] != null) && (mQueries[i].getNr() > 0))
            {
                // find the range containing the query's mass
                range = rangeSet.rangeContaining(mQueries[i].getMass());
                // HashMultimap keeps one entry per distinct range and query pair.
                rangeQueryMap.put(range, mQueries[i]);
            }
        }
        notifyUpdated("(time: "+(System.currentTimeMillis()-time)+")\n");
        notifyUpdated("Number of range->query keys: "+rangeQueryMap.keySet().size()+" ranges\n");
        notifyUpdated("Number of range->query values: "+rangeQueryMap.values().size()+" queries\n");
        
        // go through all proteins and create a set of DbEngineCandidatesSet for each query
        notifyUpdated("\nCreating query->candidates map... ");
        time = System.currentTimeMillis();
        mCandidatesMap = new ConcurrentHashMap<MsMsQuery, DbEngineCandidatesSet>();

        Protein protein = null;
        // nextProtein applies the second-pass protein filter when one is set.
        while ((protein = nextProtein()) != null)
        {
            // create set of candidate peptides and check them
            if ((peptideList = InSilicoDigest.digestSequence(protein.getSequence(), mConfig.getDigestConfig())) != null)
            {
                mGeneratedPeptides.add(peptideList.size());
                for (AminoAcidSequence peptide : peptideList)
                {
                    // check if any candidate is in range
                    range = rangeSet.rangeContaining(peptide.getMonoMass());
                    if (range != null)
                    {
                        // One candidate object is shared by every query it matches in this range.
                        candidate = new DbEngineCandidate(peptide);
                        candidate.addProtein(protein);

                        // has matching query?
                        queryCollection = rangeQueryMap.get(range);
                        for (MsMsQuery query : queryCollection)
                        {
                            // Merged ranges are wider than each query's own window, so an exact
                            // check is still needed: in the example, a peptide at 1000.02 lies in
                            // the merged range but outside the 1000.000 query's window.
                            if (DbEngineTools.checkCandidateMMD(peptide, query, mConfig))
                            {
                                // check if map already has this query
                                result = getCandidates(query);
                                if (result == null)
                                {
                                    mCandidatesMap.put(query, result = new DbEngineCandidatesSet());
                                }
                                result.add(candidate);
                            }
                        }
                    }
                }
            }
        }
        
        // clear rangeset from DbEngineSearchConfig
        mConfig.getDigestConfig().mRangeSet = null;
        
        // print stats
        notifyUpdated("(time: "+(System.currentTimeMillis()-time)+")\n");
        notifyUpdated("Number of query->candidates keys: "+mCandidatesMap.keySet().size()+" queries\n");
        
        int candidateCount = 0;
        Set<DbEngineCandidate> uniqueSet = null;
        // The optional count_unique parameter, false by default, turns on counting candidates
        // shared by several queries only once by candidate equality.
        if (mConfig.getParameters().getBooleanValue("count_unique", false))
        {
            uniqueSet = new HashSet<DbEngineCandidate>();
        }
        
        for (DbEngineCandidatesSet candidates : mCandidatesMap.values())
        {
            candidateCount += candidates.size();
            if (uniqueSet != null) uniqueSet.addAll(candidates);
        }
        
        if (uniqueSet != null)
        {
            notifyUpdated("Number of query->candidates values: "+candidateCount+" candidates ("+uniqueSet.size()+" unique)\n");
        }
        else
        {
            notifyUpdated("Number of query->candidates values: "+candidateCount+"\n");
        }
    }

	/**
	 * Returns the default config file name.
	 */
	public static String getDefConfigFilename(Class c)
	{
		// A config file in the user home takes precedence.
		String result = MScanSystemTools.getFilePath(MScanSystemTools.getUserHome(), MSCANDB_CONFIG_FILE);
        if (!MScanSystemTools.checkFile(result))
        {
            // The fallback path is returned without checking that the file exists.
            result = MScanSystemTools.getFilePath(
                    MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(c), MSCANDB_CONFIG_DIR),
                    MSCANDB_CONFIG_FILE);
        }
		
		return result;
	}
    
	/**
     * Main method.
     */
    public static void main(String[] argv)
    {
    	// create command line option parser
        OptionParser parser = new OptionParser();
        OptionSet optionSet = null;
        
        // define parameters
        parser.accepts("config").withRequiredArg().ofType(File.class);
        // Flag without a value, which forces the GUI even when files are given.
        parser.accepts("gui");
        
        // get multiple file arguments
        List<String> filenames = null;
        
        try
        {
        	optionSet = parser.parse(argv);
        	// Non-option arguments are the spectrum files to search.
        	filenames = (List<String>)optionSet.nonOptionArguments();
			final File configFile = optionSet.has("config") ? (File)optionSet.valueOf("config") : null;

        	// The GUI opens when asked for or when no files are given; otherwise the search runs
        	// in this thread.
        	if (optionSet.has("gui") || (filenames == null) || (filenames.size() == 0))
        	{
        		EventQueue.invokeLater(new Runnable()
        		{
        			@Override
        			public void run()
        			{
        				// The frame is built and shown on the event dispatch thread, as Swing
        				// requires.
        				new MScanDbGUI((configFile != null) ? configFile.getAbsoluteFile() : null).mFrame.setVisible(true);
        			}
        		});
        	}
        	else
        	{
        		// A null config makes initialize() load it from the given file or the default
        		// location.
        		new MScanDb2(filenames, null, (configFile != null) ? configFile.getAbsoluteFile() : null).start();
        	}
        }
        catch (OptionException e)
        {
            // Parse errors are printed, and main returns without searching.
            System.out.println("Error: "+e.getMessage());
        }
    }
}
