package apps.mscandb;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Range;
import com.google.common.collect.TreeRangeSet;

import java.awt.EventQueue;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Comparator;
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
import ixvevo.ms.mass.PTMTools;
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

public class MScanDb3 extends DbEngine {
	public static final String	MSCANDB_CONFIG_DIR	= "config";
	public static final String	MSCANDB_CONFIG_FILE	= "mscandb.xml";

	/* map: MS/MS query -> DbEngineCandidatesSet */
	private ConcurrentHashMap<MsMsQuery, DbEngineCandidatesSet>	mCandidatesMap		= null;

	/* protein collection iterator */
	private Iterator<Protein>			mProteinIterator		= null;

	private List<String>	mFilenames	= null;
	private File					mConfigFile				= null;

	/**
	 * MScanDb constructor.
	 * 
	 * @param filenames a list of MS/MS input files
	 * @param engineConfig MScanDb search configuration object or {@code null}
	 * @param configFile configuration file
	 */
	public MScanDb3(List<String> filenames, DbEngineSearchConfig engineConfig, File configFile) {
		mConfig = engineConfig;
		mConfigFile = configFile;

		mFilenames = filenames;
	}

	@Override
	public String getAppName() {
		return MScanDbVer.APP_NAME;
	}

	@Override
	public String getAppVersion() {
		return MScanDbVer.APP_VERSION + " (build " + MScanDbVer.APP_BUILD + ", " + MScanDbVer.APP_DATE + ")";
	}

	@Override
	public void start() {
		try {
			// initialization
			initialize();

			notifyUpdated(mConfig + "\n");

			// load proteins
			readProteins();

			for (String inputFilename : mFilenames) {
				// reset
				resetSearch();

				long startTime = System.currentTimeMillis();

				// initialize search configuration with default input/output file
				mConfig.setInputFilename(inputFilename);
				mConfig.setOutputFilename(MScanSystemTools.replaceExtension(inputFilename, "out"));

				// read queries
				readSpectra();

				// filter them
				filterQueries();

				// do the search
				if (mConfig.isTwoPassSearch()) {
					notifyUpdated("\nPerforming first pass (number of proteins: " + mProteinList.size() + ")\n");

					// save final configuration
					mSecondPassConfig = mConfig;

					// create configuration for first pass, with lowered processing
					mConfig = new DbEngineSearchConfig(mConfig);
					mConfig.getDigestConfig().setVariablePTMs((PTM[]) null);
					mConfig.getDigestConfig().setMissedCleavages(0);
					mConfig.getDigestConfig().setBxzSequences(InSilicoDigestConfig.BXZ_EXCLUDE);
					// keep only best result
					mConfig.getWriterConfig().setMaxRank(1);

					// do first pass
					performSearch();

					// create a list of proteins for second pass
					createSecondPassProteins();

					// reset proteins iterator
					mProteinIterator = null;

					// restore final configuration
					mConfig = mSecondPassConfig;

					notifyUpdated("\n\nPerforming second pass (number of proteins: " + mSecondPassProteins.size() + ")\n");
				}

				// search (second pass if two-pass search is enabled, normal pass otherwise)
				performSearch();

				// compute q-values
				computeQValues();

				// save and display results
				writeResults();

				notifyUpdated("\nTotal number of generated peptides: " + mGeneratedPeptides + "\n");
				notifyUpdated("Total number of scored peptides: " + mScoredPeptides + "\n");
				notifyUpdated("Total time: " + (System.currentTimeMillis() - startTime) + "\n");

				notifyUpdated("Done\n");
				notifyFinished();
			}
		} catch (MScanException me) {
			// In embedded mode the error is only reported and the remaining input files are
			// skipped; otherwise the process exits with -1.
			notifyError("\n" + me.getMessage());

			// print error message to the stdout and quit?
			if (!mConfig.isEmbedded()) {
				if (mConfig.isVerbose()) {
					System.out.println("\nQuitting search");
				}
				System.exit(-1);
			}
		}
	}

	@Override
	public void initialize() throws MScanException {
		// init DbEngine parent
		if (mConfig == null) {
			initDbEngine();

			// init config
			if (mConfigFile == null) {
				// No config given on the command line: the default location is used.
				mConfigFile = new File(MScanDb.getDefConfigFilename(this.getClass()));
			}

			initDbEngineConfig(mConfigFile.getPath());
		}
	}

	@Override
	protected int getDbEngine() {
		// MScanDb engine identifier
		return DbEngineScoring.DB_ENGINE_MSCANDB;
	}

	/**
	 * Compute a score for the given peptide candidate.
	 * 
	 * @param msmsQuery MS/MS query
	 * @param candidate peptide candidate
	 * @param spectrum processed query spectrum
	 * @return a score
	 */
	@Override
	protected double computeScore(MsMsQuery msmsQuery, AminoAcidSequence candidate, Object spectrum) {
		mScoredPeptides.increment();

		// Scoring 1 expects the MsMsIntegerSpectrum built by preprocessSpectrum with the same
		// setting; changing the scoring between the two calls breaks the cast.
		if (mConfig.getScoringConfig().getScoring() == DbEngineScoring.DB_ENGINE_XTANDEM) {
			// X!Tandem scoring, needs processed spectrum
			return XTandemScoring.computeScore((MsMsIntegerSpectrum) spectrum, candidate, msmsQuery.getCharge());
		} else {
			// standard MScanDb scoring
			return MScanDbScoring.computeScore((MsMsSpectrum) spectrum, candidate, msmsQuery.getCharge(), mConfig.getScoringConfig());
		}
	}

	/**
	 * Preprocess the spectrum of the given query for scoring.
	 * 
	 * @param msmsQuery MS/MS query
	 * @return preprocessed MS/MS spectrum
	 */
	@Override
	protected Object preprocessSpectrum(MsMsQuery msmsQuery) {
		// always clone
		MsMsSpectrum spectrum = new MsMsSpectrum(msmsQuery.getSpectrum());

		if (mConfig.getScoringConfig().getScoring() == DbEngineScoring.DB_ENGINE_XTANDEM) {
			return XTandemScoring.processSpectrum(spectrum, msmsQuery.getMass(), msmsQuery.getCharge(), mConfig.getScoringConfig().getProcessingConfig());
		} else {
			return MScanDbScoring.processSpectrum(spectrum, mConfig.getScoringConfig().getProcessingConfig());
		}
	}



	/**
	 * Get a set of peptide candidates for given query.
	 * 
	 * @param msmsQuery MS/MS query
	 * @return a set of peptide candidates
	 */
	@Override
	protected DbEngineCandidatesSet getCandidates(MsMsQuery msmsQuery) {
		// Returns null for a query with no entry in the map.
		return mCandidatesMap.get(msmsQuery);
	}

	/**
	 * Clear peptide candidates for given query.
	 * 
	 * @param msmsQuery MS/MS query
	 */
	@Override
	protected void clearCandidates(MsMsQuery msmsQuery) {
		mCandidatesMap.remove(msmsQuery);
	}

	@Override
	protected Protein nextProtein() {
		Protein protein = null;

		// A null iterator restarts the scan from the start of the protein list, which is how a new
		// file or the second pass begins again.
		if (mProteinIterator == null) {
			mProteinIterator = mProteinList.iterator();
		}

		while (mProteinIterator.hasNext()) {
			protein = mProteinIterator.next();

			// if this is the first pass and second pass is enabled then the second pass protein set is null
			// if this is the first pass and second pass is disabled then the second pass protein set is null
			// if this is the second pass the second pass protein set is not null (but it may be empty)

			// contains must be true
			if (mSecondPassProteins == null) {
				return protein;
			} else if (mSecondPassProteins != null && mSecondPassProteins.contains(protein.getId())) {
				return protein;
			}
		}

		return null;
	}

	/*
	 * create candidates map
	 * score spectra
	 */
	private void performSearch() {
		// prepare search
		createCandidatesMap();

		// score spectra
		scoreQueries();
	}

	private void resetSearch() {
		mGeneratedPeptides.set(0L);
		mScoredPeptides.set(0L);

		// reset proteins list
		mSecondPassProteins = null;
		mProteinIterator = null;
	}

	private void createCandidatesMap() {
		Range<Double> range = null;

		// extract parent mass ranges
		mConfig.getDigestConfig().mMassRange = DbEngineTools.getQueriesMassRange(mQueries, mConfig);

		// create ranges set
		notifyUpdated("\nCreating ranges set... ");
		long start = System.currentTimeMillis();
		TreeRangeSet<Double> ranges = TreeRangeSet.create();

		// add ranges to set
		for (int i = 0; i < mQueries.length; i++) {
			// Only queries with a positive number are kept; the same filter is applied when
			// building the range->query map, so every key lookup below finds a range.
			if (mQueries[i] != null && mQueries[i].getNr() > 0) {
				double mmd = MassTools.getAbsoluteMMD(mConfig.getParentMMD(), mConfig.getParentMMDUnit(), mQueries[i].getMass());
				// Overlapping closed windows are merged by TreeRangeSet, e.g. with an absolute
				// tolerance of 0.01, queries at 1000.000 and 1000.015 give [999.990, 1000.010] and
				// [1000.005, 1000.025], stored as one range [999.990, 1000.025].
				ranges.add(Range.closed(mQueries[i].getMass() - mmd, mQueries[i].getMass() + mmd));
			}
		}

		// The range set is attached to the digest configuration only for the protein loop below
		// and is cleared after it.
		mConfig.getDigestConfig().mRangeSet = ranges;
		notifyUpdated("(time: " + (System.currentTimeMillis() - start) + ")\n");
		notifyUpdated("Number of ranges: " + ranges.asRanges().size() + "\n");

		notifyUpdated("\nCreating range->query map... ");
		start = System.currentTimeMillis();
		HashMultimap<Range<Double>, MsMsQuery> rangesMap = HashMultimap.create();

		for (int i = 0; i < mQueries.length; i++) {
			if (mQueries[i] != null && mQueries[i].getNr() > 0) {
				// The query mass always lies inside its own window, so rangeContaining returns the
				// merged range that holds it and never null here.
				rangesMap.put(ranges.rangeContaining(mQueries[i].getMass()), mQueries[i]);
			}
		}
		notifyUpdated("(time: " + (System.currentTimeMillis() - start) + ")\n");
		notifyUpdated("Number of range->query keys: " + rangesMap.keySet().size() + " ranges\n");
		notifyUpdated("Number of range->query values: " + rangesMap.values().size() + " queries\n");

		// create first-stage empty map
		notifyUpdated("\nCreating query->candidates map... ");
		start = System.currentTimeMillis();
		mCandidatesMap = new ConcurrentHashMap<MsMsQuery, DbEngineCandidatesSet>();
		int proteinsInBlock = 0;
		// processed proteins counter
		long proteinsTotal = 0;

		Set<AminoAcidSequence> candidates = null;
		Protein protein = null;
		while ((protein = nextProtein()) != null) {
			if ((candidates = InSilicoDigest.digestSequence(protein.getSequence(), mConfig.getDigestConfig())) != null) {
				mGeneratedPeptides.add(candidates.size());

				for (AminoAcidSequence candidate : candidates) {
					if ((range = ranges.rangeContaining(candidate.getMonoMass())) != null) {
						for (MsMsQuery query : rangesMap.get(range)) {
							// A merged range can be wider than any single query's window, so each
							// query's own tolerance is checked again before counting the
							// candidate.
							if (DbEngineTools.checkCandidateMMD(candidate, query, mConfig)) {
								mCandidatesMap.computeIfAbsent(query, k -> new DbEngineCandidatesSet()).add(new DbEngineCandidate(candidate, protein));
								if (candidate.getPTMsSitesCount(mConfig.getDigestConfig().getVariablePTMsList()) == 0) {
									// no variable modification sites: count a single candidate
									query.setCandidatesCount(query.getCandidatesCount() + 1);
								} else {
									// add number of possible variants
									query.setCandidatesCount(query.getCandidatesCount() + (int)PTMTools.getModifiedVariantsCount(candidate, mConfig.getDigestConfig().mVariablePTMs));
								}
							}
						}
					}
				}
			}

			// Cumulative progress is printed every 1000 proteins; a final block under 1000 is not
			// printed, e.g. 2500 proteins print 1000 and 2000 only.
			if (++proteinsInBlock % 1000 == 0) {
				proteinsTotal += proteinsInBlock;
				System.out.println("proteins: " + proteinsTotal);
				proteinsInBlock = 0;
			}
		}

		// cleanup
		mConfig.getDigestConfig().mRangeSet = null;

		notifyUpdated("(time: " + (System.currentTimeMillis() - start) + ")\n");
		notifyUpdated("Number of query->candidates keys: " + mCandidatesMap.keySet().size() + " queries\n");

		int total = 0;
		Set<AminoAcidSequence> unique = null;
		// Optional parameter, off by default; the set merges candidates shared by several queries
		// to count distinct peptides.
		if (mConfig.getParameters().getBooleanValue("count_unique", false)) {
			unique = new HashSet<>();
		}
		for (DbEngineCandidatesSet dbs : mCandidatesMap.values()) {
			total += dbs.size();

			if (unique != null) {
				for (DbEngineCandidate c : dbs) unique.add(c.getSequence());
			}
		}

		if (unique != null) {
			notifyUpdated("Number of query->candidates values: " + total + " candidates (" + unique.size() + " unique)\n");
		} else {
			notifyUpdated("Number of query->candidates values: " + total + "\n");
		}

		// print candidates info
		long candidatesTotal = 0;
		List<MsMsQuery> sortedList = new ArrayList<>();

		for (MsMsQuery q : mQueries) {
			if (q == null) {
				continue;
			}
			sortedList.add(q);
			candidatesTotal += q.getCandidatesCount();
		}

		// Descending order, so queries with the most candidates come first.
		sortedList.sort(Comparator.comparing(MsMsQuery::getCandidatesCount).reversed());

		System.out.println(candidatesTotal);

		PrintStream stdout = System.out;

		try {
			System.setOut(new PrintStream(new File("candidates.txt")));
		} catch (Exception e) {
			notifyError("\nCannot create candidates.txt: " + e.getMessage());
		}
		for (MsMsQuery q : sortedList) {
			System.out.println(q.getNr() + "\t" + q.getMass() + "\t" + q.getCharge() + "\t" + q.getCandidatesCount());
		}

		if (System.out != stdout) {
			System.out.close();
		}

		System.setOut(stdout);
	}

	/**
	 * The user home copy takes precedence; the application config path is returned even if that
	 * file does not exist either.
	 */
	public static String getDefConfigFilename(Class appMainClass) {
		// default configuration file at user home
		String configFilename = MScanSystemTools.getFilePath(MScanSystemTools.getUserHome(), MSCANDB_CONFIG_FILE);

		// default was not found at user home
		if (MScanSystemTools.checkFile(configFilename) == false) {
			// default configuration file at 'config' subfolder of application folder
			configFilename = MScanSystemTools.getFilePath(MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(appMainClass), MSCANDB_CONFIG_DIR), MSCANDB_CONFIG_FILE);
		}

		return configFilename;
	}

	/**
	 * MScanDb entry point.
	 * 
	 * @param args command line arguments array
	 */
	public static void main(String[] args) {
		OptionParser optParser = new OptionParser();
		optParser.accepts("config").withRequiredArg().ofType(File.class);
		optParser.accepts("gui");

		try {
			// parse the command line
			OptionSet optSet = optParser.parse(args);

			// extract MS/MS input files
			@SuppressWarnings("unchecked") List<String> filenames = (List<String>)optSet.nonOptionArguments();

			// get the configuration file from the command line
			File configFile = (optSet.has("config") ? (File) optSet.valueOf("config") : null);
			boolean guiMode = optSet.has("gui");

			// if -gui or no files provided then display GUI
			if (guiMode || filenames == null || filenames.size() == 0) {
				// display GUI
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						// The config path is made absolute so it does not depend on the working
						// directory later.
						final MScanDbGUI mapperFrame = new MScanDbGUI(configFile != null ? configFile.getAbsoluteFile() : null);
						mapperFrame.mFrame.setVisible(true);
					}

				});
			} else {
				MScanDb3 mscanDb = new MScanDb3(filenames, null, configFile != null ? configFile.getAbsoluteFile() : null);
				mscanDb.start();
			}
		} catch (OptionException oe) {
			// error while parsing the command line
			System.out.println("Error: " + oe.getMessage());
		}
	}
}
