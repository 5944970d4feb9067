package ixvevo.ms.msms.dbengines;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.io.MScanXMLConfigFileReader;
import ixvevo.ms.db.DB;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.fdr.FdrWorker;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mscandb.MScanDbScoring;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.interfaces.MScanApp;
import ixvevo.ui.threads.MScanSyncLong;

/**
 * 
 * Abstract database search engine
 *
 */
public abstract class DbEngine implements MScanApp
{
	// DB engine config
	protected DbEngineSearchConfig mConfig = null;
	
	// DB engine config (2nd pass)
	protected DbEngineSearchConfig mSecondPassConfig = null;

	// config file
	protected File mConfigFile = null;
	
	// Queries list
	protected MsMsQuery mQueries[] = null;
	
	// Sample
	protected Sample mSample = null;

	// List of proteins  
	protected LinkedHashSet<Protein> mProteinList = null;

	// Protein list for 2nd pass
	protected HashSet<String> mSecondPassProteins = null;
	
	// Generated peptides
	protected MScanSyncLong mGeneratedPeptides = new MScanSyncLong(0);

	// Scored peptides
	protected MScanSyncLong mScoredPeptides = new MScanSyncLong(0);
	
	// Listeners list
	protected HashSet<DbEngineListener> mListeners = null;

	
	/**
	 * Get DB engine
	 * 
	 * @return DB engine
	 */
	protected abstract int getDbEngine();

	
	/**
	 * Initialize DB engine
	 * @throws MScanException
	 */
	public abstract void initialize() throws MScanException;

	
	/**
	 * Run DB engine
	 */
	public abstract void start();

	
	/**
	 * Score candidate
	 * 
	 * @param query MS/MS query spectrum
	 * @param sequence sequence
	 * @param object object (implementation dependant)
	 * @return score (values not greater than 0 are not stored)
	 */
	protected abstract double computeScore(MsMsQuery query, AminoAcidSequence sequence, Object object);


	/**
	 * Prepare spectrum 
	 * 
	 * @param query MS/MS query spectrum
	 * @return object to store the spectrum in (implementation specific)
	 */
	protected abstract Object preprocessSpectrum(MsMsQuery query);

	
	/**
	 * Get candidates
	 * 
	 * @param query MS/MS query spectrum
	 * @return candidates (null if there are none)
	 */
	protected abstract DbEngineCandidatesSet getCandidates(MsMsQuery query);

	
	/**
	 * Clear candidates (garbage collect maps etc)
	 * 
	 * @param query MS/MS query spectrum
	 */
	protected abstract void clearCandidates(MsMsQuery query);

	
	/**
	 * Get next protein
	 * 
	 * @return protein
	 */
	protected abstract Protein nextProtein();
	
	
	/**
	 * Constructor
	 */
	public DbEngine()
	{
		// create listeners
		mListeners = new HashSet<DbEngineListener>();
	}


	/**
	 * Add listener 
	 * 
	 * @param listener listener
	 */
	public void addDbEngineListener(DbEngineListener listener)
	{
		// Listeners are kept in a HashSet: adding the same listener twice notifies it once, and
		// notification order is unspecified.
		mListeners.add(listener);
	}


	/**
	 * Remove listener 
	 * 
	 * @param listener listener
	 */
	public void removeDbEngineListener(DbEngineListener listener)
	{
		mListeners.remove(listener);
	}


	/**
	 * Notify registered listeners that DB engine has been initalized
	 */
	public void notifyInitialized()
	{
		for(DbEngineListener listener : mListeners)
			listener.notifyInitalized(this);
	}


	/**
	 * Notify registered listeners that DB engine status has been updated
	 */
	public void notifyUpdated(Object object)
	{
		// The console fallback applies only when no listener is registered and verbose is on;
		// mConfig must already exist because it is read here.
		if (mListeners.size() == 0 && mConfig.isVerbose())
			System.out.print(object.toString());
		
		for(DbEngineListener listener : mListeners)
			listener.notifyUpdated(this, object);
	}


	/**
	 * Notify registered listeners that DB engine has finished executing
	 */
	public void notifyFinished()
	{
		for(DbEngineListener listener : mListeners)
			listener.notifyFinished(this);
	}


	/**
	 * Notify registered listeners that DB engine has reported an error
	 */
	public void notifyError(Object object)
	{
		if (mListeners.size() == 0 && mConfig.isVerbose())
			System.out.print(object.toString());
		
		for(DbEngineListener listener : mListeners)
			listener.notifyError(this, object);
	}
	
	
	/**
	 * Initalize DB Engine
	 */
	protected void initDbEngine()
	{
		try 
		{
			// A failure here is only printed; initialization goes on without the maps.
			MassTools.initMaps();
		}
		catch (MScanException mse)
		{
			System.out.println("Error while initalizing maps");
		}				
	}
	
	
	/**
	 * Initalize DB Engine config from XML file
	 * 
	 * @throws MScanException
	 */
	protected MScanParameters initDbEngineConfig(String configFilename) throws MScanException
	{
		MScanXMLConfigFileReader xmlReader;
		MScanParameters params = null;
		
		// create config
		mConfig = new DbEngineSearchConfig();
		// mConfig is assigned before the first notifyUpdated call below, which reads
		// mConfig.isVerbose().
		mConfig.setAppName(getAppName());
		mConfig.setAppVersion(getAppVersion());
		
		// parse config
		try 
		{
			// parse XML config
			notifyUpdated("Reading config file: " + configFilename + "\n\n");
			xmlReader = new MScanXMLConfigFileReader(configFilename);
			xmlReader.parse();

			// get parameters
			params = xmlReader.getParameters();
			
			// set search config parameters
			mConfig.setParameters(params);
		}
		catch (MScanException mse)
		{
			// The parser's exception is replaced by one naming the config file; its message is not
			// carried over.
			throw new MScanException("Error while reading config file: " + configFilename);
		}
		
		return params;
	}


	/**
	 * Read input spectra file
	 * 
	 * @throws MScanException
	 */
	protected void readSpectra() throws MScanException
	{
		long t;
		
		// read input spectra
		if (mConfig != null && mConfig.getInputFilename() != null)
		{
			t = System.currentTimeMillis();
			notifyUpdated("Reading input spectra file " + mConfig.getInputFilename() + "...");
			mQueries = DbEngineTools.readQueries(mConfig.getInputFilename());

			notifyUpdated(" (time: " + (System.currentTimeMillis() - t) + ")\nNumber of queries: " + mQueries.length + "\n\n");
		}
		else
			throw new MScanException("Error: undefined MGF file");
	}


	/**
	 * Read protein database file
	 * 
	 * @throws MScanException
	 */
	protected void readProteins() throws MScanException
	{
		ArrayList<DB> dbList = null;
		DB db = null;
		
		LinkedHashSet<Protein> proteins = null;
		

		// read proteins
		long t;

		// At least one database entry is required; later entries are read in list order.
		if (mConfig == null || (dbList = mConfig.getDBs()) == null || dbList.size() <= 0)
			throw new MScanException("Error: undefined FASTA file");

		for (Iterator<DB> it = dbList.iterator(); it.hasNext();)
		{
			db = it.next();
				
			// Entries without a file name are skipped. The combined set is created on first use
			// and accumulates, and a protein equal to one already present is not added again.
			if (db.getDbFilename() != null)
			{
				notifyUpdated("Reading FASTA file " + db.getDbFilename() + "...");

				t = System.currentTimeMillis();
				proteins = DbEngineTools.readProteins(db.getDbFilename());

				// create overall proteins list
				if (mProteinList == null)
					mProteinList = new LinkedHashSet<Protein>();
				
				mProteinList.addAll(proteins);
				notifyUpdated(" (time: " + (System.currentTimeMillis() - t) + ")");
			}
		}

		notifyUpdated("\nNumber of protein records: " + mProteinList.size() + "\n\n");
	}
	

	/**
	 * Compute Q-values
	 */
	protected void computeQValues()
	{
		// Only the first database's settings decide whether q-values are computed. A blank decoy
		// ID on it falls back to the decoy IDs of the FDR config.
		String[] decoyIDs = null;

		if (mQueries == null || mConfig == null)
			return;
		
		notifyUpdated("\nComputing q-values...");

		// get decoy ID
		if (mConfig.getDB(0).getTargetDecoy() != 0)
		{
			notifyUpdated(" (skipped: no targed/decoy database)\n");
			return;			
		}
		else
			decoyIDs = new String[] {mConfig.getDB(0).getDecoyId()};

		// check decoy ID
		if (decoyIDs[0] == null || decoyIDs[0].trim().isEmpty())
			decoyIDs = mConfig.getFdrConfig().getDecoyId();
		
		// start timer
		long t = System.currentTimeMillis();
		
		// set decoy IDs and prepare ranks
		FdrTools.setDecoy(mQueries, decoyIDs);

		// create single sample
		mSample = DbEngineTools.createSample(mQueries, mConfig, (mConfig.getFdrConfig().getMlAlgorithm() != 0), true);
		mSample.setName(MScanSystemTools.getFileName(mConfig.getOutputFilename(), false));
		
		// compute q-value
		mConfig.getFdrConfig().setSaveResultsDir(MScanSystemTools.getFileParent(mConfig.getOutputFilename()));
		FdrWorker fdrWorker = FdrTools.createWorker(null, new Sample[] {mSample}, mConfig.getFdrConfig());
		// The thread is taken before start() so that it can be joined below.
		Thread fdrThread = fdrWorker.getThread();
		fdrWorker.start();

		// wait for finish
		try { fdrThread.join(); } catch (InterruptedException ie) {}

		// stop timer
		notifyUpdated(" (time: " + (System.currentTimeMillis() - t) + ")\n");
	}

	
	/**
	 * Write MS/MS results to XML file
	 * 
	 * @throws MScanException
	 */
	protected void writeResults() throws MScanException
	{
		long t;
		
		// mSample is set by computeQValues, so that step has to run before results are written.
		if (mQueries != null && mConfig != null && mConfig.getOutputFilename() != null)
		{
			notifyUpdated("\nWriting results file " + mConfig.getOutputFilename() + "...");
			t = System.currentTimeMillis();

			// write results
			int count = DbEngineTools.writeResults(mSample, mConfig);
			
			notifyUpdated(" (time: " + (System.currentTimeMillis() - t) + ")\n");
			notifyUpdated("Number of queries: " + count + "\n");
		}
	}


	/**
	 * Filter queries
	 * 
	 */
	protected void filterQueries()
	{
		// No filtering happens when the charge set is null, empty or holds only 0.
		LinkedHashSet<Integer> charges = null;
		
		// check filters
		if ((charges = mConfig.getDigestConfig().getChargesSet()) == null)
			return;
		else if (charges.size() == 0 || (charges.size() == 1 && charges.contains(0)))
			return;

		// filter		
		for (int i = 0; i < mQueries.length; i++)
		{
			// Rejected queries are not removed: their number is negated in place, and the scoring
			// loops skip only null queries. Calling this twice flips the marks back.
			if (!charges.contains((int)mQueries[i].getCharge()))
				mQueries[i].setNr(-1 * mQueries[i].getNr());
		}
	}


	/**
	 * Score peptides from database
	 */
	protected void scoreQueries()
	{
		// timer
		long t = 0;
		
		// compute scores
		notifyUpdated("\nScoring peptides... ");
		t = System.currentTimeMillis();
		
		// The config's SMP flag selects the thread-pool path; both paths score every non-null
		// query.
		if (mConfig.isSmp())
			scoreQueriesMP();
		else
			scoreQueriesSP();
		
		notifyUpdated("(time: " + (System.currentTimeMillis() - t) +  ")\n");
	}


	/**
	 * Score peptides from database (multi-threaded version)
	 */
	private void scoreQueriesMP()
	{
		// create thread manager
		ExecutorService threads = Executors.newFixedThreadPool(mConfig.getSmpThreads());
		List<DbEngineScorer> workers = new ArrayList<DbEngineScorer>();

		// create workers
		for (int i = 0; i < mQueries.length; i++)
		{
			if (mQueries[i] != null)
				workers.add(new DbEngineScorer(this, mQueries[i]));
		}
		
		// execute workres
		try { threads.invokeAll(workers); } catch (InterruptedException ie) {ie.printStackTrace();}

		// clean up
		threads.shutdown();
	}


	/**
	 * Score peptides from database (single-threaded version)
	 */
	private void scoreQueriesSP()
	{
		DbEngineCandidatesSet candSet = null;
		Object preSpectrum = null;
		
		// score each query
		for (int i = 0; i < mQueries.length; i++)
		{
			if (mQueries[i] != null)
			{
				// Per-query order: fetch candidates, preprocess the spectrum, score, then
				// clearCandidates, so per-query structures are released before the next query.
				candSet = getCandidates(mQueries[i]);
				preSpectrum = preprocessSpectrum(mQueries[i]);
				scoreCandidates(mQueries[i], candSet, preSpectrum);
				
				clearCandidates(mQueries[i]);
			}
		}
	}

	
	/**
	 * Score candidates
	 * 
	 * @param query MS/MS query spectrum
	 * @param candSet candidates
	 * @param specObj post-process spectrum
	 */
	protected void scoreCandidates(MsMsQuery query, Collection<DbEngineCandidate> candSet, Object specObj)
	{
		List<MsMsAssignment> assignmentsList = new ArrayList<MsMsAssignment>();
		AminoAcidSequence aaSeq = null;
		boolean singleVarPtmVariant = mConfig.getDigestConfig().getSingleVariantVarPTM();
		List<AminoAcidSequence> peptidesList = null;
		
		int candCount = 0;
		
		double score = 0;
		
		PTMSymbolsMap varPTMMap = mConfig.getDigestConfig().mVariablePTMsMap; 
		
		// score peptides
		if (candSet != null)
		{
			for (DbEngineCandidate candidate : candSet)
			{
				// update candidates count
				candCount++;	

				aaSeq = candidate.getSequence();
				
				// special check, single variant for each PTM mode (slower)
				if (singleVarPtmVariant && aaSeq.isModified(true))
				{
					LinkedHashMap<PTM, Integer> ptmCount = aaSeq.getPTMTypesCount(true);
					
					if (PTMTools.hasModifiedVariants(aaSeq, ptmCount))
					{
						peptidesList = PTMTools.createModifiedVariants(aaSeq, ptmCount);
						
						// update stats
						mGeneratedPeptides.add(peptidesList.size() - 1);
						// The candidate was already counted once, so size - 1 is added, e.g. 4
						// variants add 3 more.
						candCount += (peptidesList.size() - 1);

						// process generated peptides
						for (AminoAcidSequence peptide : peptidesList)
						{
							DbEngineCandidate varCandidate = new DbEngineCandidate(peptide);
							// setProteins copies the set, so variants do not share one protein set
							// with the original candidate.
							varCandidate.setProteins(candidate.getProteins());
							
							// score
							if ((score = computeScore(query, varCandidate.getSequence(), specObj)) > 0)
								assignmentsList.add(DbEngineTools.createAssigment(varCandidate, score, varPTMMap));
						}

						continue;
					}
				}
				
				// score
				if ((score = computeScore(query, candidate.getSequence(), specObj)) > 0)
					assignmentsList.add(DbEngineTools.createAssigment(candidate, score, varPTMMap));
			}
		}
		
		// store candidates count
		query.setCandidatesCount(candCount);
		
		// set results
		DbEngineTools.addAssignments(query, assignmentsList, mConfig.getWriterConfig().getMaxRank());
		
		// Assignments must be stored before this block, because E-values are computed over the
		// stored assignments. MIT uses the candidate count including generated variants, with spp
		// fixed at 0.05.
		if (mConfig.getScoringConfig().getScoring() == 4)
		{
			double spp = 0.05;
			
			query.setMIT(MScanDbScoring.computeMIT(candCount, spp));
			
			for (int i = 0; i < query.getAssignmentsCount(); i++)
				query.getAssignment(i).setEValue(MScanDbScoring.computeEValue(query.getAssignment(i).getScore(), spp, query.getMIT()));
		}
	}


	/**
	 * Create protein list for 2-nd pass database search
	 */
	protected void createSecondPassProteins()
	{
		// The set is rebuilt on each call and holds each protein ID found in any assignment of any
		// query once.
		mSecondPassProteins = new HashSet<String>();
		Iterator<MsMsAssignment> assIt;
		List<MsMsProteinHit> proteinHits;
		
		for (int i = 0; i < mQueries.length; i++)
		{
			if (mQueries[i] != null && mQueries[i].getAssignmentsCount() > 0)
			{
				assIt = mQueries[i].getAssignmentsList().iterator();
				while (assIt.hasNext())
				{
					proteinHits = assIt.next().getProteinHits();
					for (MsMsProteinHit proteinHit : proteinHits)
						mSecondPassProteins.add(proteinHit.getId());
				}
			}
		}		
	}
	

	/**
	 * Save candidates
	 */
	protected void saveCandidates(String filename)
	{
		BufferedWriter bw = null;
		
		DbEngineCandidatesSet candidates = null;
		
		try
		{
			bw = new BufferedWriter(new FileWriter(new File(filename)));
			
			for (int i = 0; i < mQueries.length; i++)
			{
				candidates = getCandidates(mQueries[i]);
				
				if (candidates == null)
					continue;
					
				for (DbEngineCandidate candidate : candidates)
				{
					// One tab-separated line per candidate: query number, sequence, then the
					// candidate's protein IDs in HashSet iteration order.
					StringBuilder sb = new StringBuilder(String.valueOf(mQueries[i].getNr()));
					sb.append("\t").append(candidate.getSequence().toString());
					
					for (Protein protein : candidate.getProteins())
					{
						sb.append("\t");
						sb.append(protein.getId());
					}
					
					bw.write(sb.toString());
					
					bw.newLine();
				}
			}
			
			bw.close();
		}
		catch (IOException ioe)
		{
			notifyError("Error while saving candidates file: " + filename + " (" + ioe.getMessage() + ")\n");
		}
		finally
		{
			if (bw != null)
				try { bw.close(); } catch (IOException ioe) {}
		}
	}
}
