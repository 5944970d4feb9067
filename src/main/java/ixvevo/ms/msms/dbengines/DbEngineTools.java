package ixvevo.ms.msms.dbengines;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.db.io.fasta.FastaFileReader;
import ixvevo.ms.db.io.fasta.FastaFileReaderConfig;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaAplFileReader;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.dbengines.mscandb.io.MScanDbOutFileWriter;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;

/**
 * Implements some static methods useful for database search engines
 */
public class DbEngineTools {
	
	// Private constructor
	private DbEngineTools(){
	}
	
	/**
	 * Extracts the database proteins from a FASTA file
	 * @param filename the name of the input file
	 * @return a set with proteins
	 */
	public static LinkedHashSet<Protein> readProteins(String filename) throws MScanException {
		// Stays null when the reader returns no record list, so callers must handle a null result
		// as well as an empty set.
		LinkedHashSet<Protein> proteins = null;
		Vector<FastaRecord> records;
		Protein prot;
		FastaFileReaderConfig config;
		FastaFileReader reader;
		
		// Set reader configuration
		config = new FastaFileReaderConfig(2);
		
		// Read FASTA record list
		if ((reader = new FastaFileReader(filename, config)) != null &&
				(records = reader.readRecords()) != null) {
			// A LinkedHashSet keeps FASTA file order, and proteins that Protein equality treats as
			// equal collapse into the first one.
			proteins = new LinkedHashSet<Protein>(records.size());
			for (int i = 0; i < records.size(); i++) {
				prot = records.get(i).getProtein();
				proteins.add(prot);
			}
		}

		// Return the protein list
		return proteins;
	}

	/**
	 * Reads the query list from msms file
	 * @return an spectra array
	 */
	public static MsMsQuery[] readQueries(String filename) throws MScanException {
		MsMsFileReader reader;
		MsMsScanConfig config;
		MsMsQuery[] queries;
		
		// Define the file reader according to the file extension
		config = new MsMsScanConfig();
		// The suffix test ignores case, so "x.apl" also counts as APL. Every other name, whatever
		// its extension, goes to the MGF reader.
		if (filename.toUpperCase().endsWith("APL")){
			reader = new AndromedaAplFileReader(filename, config);
		} else {
			reader = new MascotMgfFileReader(filename, config);
		}
		
		// Read the file and delete default assignments
		reader.readFile();
		queries = reader.getQueries();
		for (int i = 0; i < queries.length; i++){
			// Drops the first assignment of every query that the reader produced. Running this
			// twice on the same queries would remove a second one.
			queries[i].removeAssignment(0);
		}

		// Return the query list
		return queries;
	}
	
	/**
	 * Writes an output file with the sample data
	 * @param sample the output sample
	 * @param searchParams the search config object 
	 * @return the number of written queries
	 */
	public static int writeResults(Sample sample, DbEngineSearchConfig searchParams) throws MScanException {
		int count = 0;
		MScanDbOutFileWriter writer = null;
		
		// Write the query list
		if (sample != null && searchParams != null){
			writer = new MScanDbOutFileWriter(searchParams.getOutputFilename(), searchParams.getWriterConfig());
			writer.openFile(false);
			try {
				count = writer.writeQueries(sample);
			} finally {
				writer.closeFile();
			}
		}
		return count;
	}
	
	/**
	 * Writes an output file
	 * @param filename the name of the output file
	 * @param queries the output query list
	 * @param searchParams the search config object
	 */
	public static void writeResults(String filename, Collection<MsMsQuery> queries, DbEngineSearchConfig searchParams)
			throws MScanException {
		Sample sample;
		
		// Create a sample object and write the query list
		sample = DbEngineTools.createSample(queries.toArray(new MsMsQuery[queries.size()]), searchParams, false, true);
		// This changes the caller's config, so the new output filename stays set after this call
		// returns.
		searchParams.setOutputFilename(filename);
		DbEngineTools.writeResults(sample, searchParams);
	}

	/**
	 * Create a sample object from a query array
	 * @param queries the array of msmsQuery objects
	 * @param params the search config object
	 * @param createPeptides the create the peptide list?
	 * @param createProteins the create the protein list?
	 * @return the sample object
	 */
	public static Sample createSample(MsMsQuery[] queries, DbEngineSearchConfig params, boolean createPeptides, boolean createProteins)  {
		Sample sample = null;
		MsMsAssignment assignment;
		LinkedHashMap proteins = null;
		LinkedHashMap peptides = null;

		// Initialize the sample
		sample = new Sample("");
		if (queries != null && params != null){
			sample.setHeader(createSampleHeader(params));
			sample.setQueries(queries, false);
		
			// Create the peptide and protein hashes
			if (createPeptides) {
				peptides = new LinkedHashMap();
				proteins = new LinkedHashMap();
				SampleTools.createHashes(queries, peptides, proteins, null, 0.0, 0.0);
				if (!createProteins) {
					proteins = null;
				}
			} else if (createProteins) {
				proteins = new LinkedHashMap();
				for (int i = 0; i < queries.length; i++) {
					if (queries[i] != null) {
						for (MsMsAssignment iterator : queries[i].getAssignmentsList()) {
							assignment = iterator;
							for (MsMsProteinHit hit : assignment.getProteinHits()) {
								// Keyed by protein id, so a later hit with the same id replaces
								// the stored hit but keeps the id's first insertion position.
								proteins.put(hit.getId(), hit);
							}
						}
					}
				}
			}

			// Set the protein and peptide hashes in sample
			sample.setProteins(proteins);
			sample.setPeptides(peptides);
		}

		// Return the sample object
		return sample;
	}
	
	/**
	 * Creates an msms file header object with the relevant data
	 * @return the file header
	 */
	public static MsMsFileHeader createSampleHeader(DbEngineSearchConfig params) {
		MsMsFileHeader header;
		
		// Set the header attributes
		header = new MsMsFileHeader();
		// Null params give a bare header. Otherwise the digest config, its enzyme and the scoring
		// config must all be non-null.
		if (params != null){
			header.setAppString(params.getAppName() + " " + params.getAppVersion());
			header.setTypeOfSearch(MascotSearchParams.TYPE_OF_SEARCH_VALUES[1]);
			header.setParentMassValues("Monoisotopic");
			header.setProteinMass("Unrestricted");
			header.setQuantitation("None");
			header.setSearchTitle(params.getSearchTitle());
			header.setUser(params.getUser());
			header.setUserMail(params.getUserMail());
			header.setTimeStamp(params.getStartTime());
			header.setDBs(params.getDBs());
			header.setMsDataFile(params.getInputFilename());
			header.setEnzymeName(params.getDigestConfig().getEnzyme().getName());
			header.setMissedCleavages(params.getDigestConfig().getMissedCleavages());
			header.setVariablePTMsMap(params.getDigestConfig().mVariablePTMsMap);
			header.setVariablePTMs(params.getDigestConfig().mVariablePTMsMap.getPTMsList());
			header.setFixedPTMs(params.getDigestConfig().mFixedPTMs);
			header.setInstrument(params.getScoringConfig().getFragmentationConfig().getInstrument());
			header.setCharges(MsMsTextTools.createChargesString(params.getDigestConfig().getCharges()));
			header.setParentMMD(params.getParentMMD());
			header.setParentMMDUnitName(MassTools.getMMDUnitName(params.getParentMMDUnit()));
			header.setFragmentMMD(params.getFragmentMMD());
			header.setFragmentMMDUnitName(MassTools.getMMDUnitName(params.getFragmentMMDUnit()));
		}
		return header;
	}

	/**
	 * Checks whether a candidate identification is or not inside the MMD tolerance range
	 * @param candidate the candidate identification
	 * @param query the MS/MS query
	 * @param params the search config object
	 * @return true if the candidate is inside the tolerance range
	 */
	public static boolean checkCandidateMMD(AminoAcidSequence candidate, MsMsQuery query, DbEngineSearchConfig params) {
		boolean candidateFound = false;
		double minPeptideMass = 0.0;
		double maxPeptideMass = 0.0;
		double mmd = 0.0;
		double parentMass;
		double peptideMass;
		
		// Calculate the MMD range and check if the candidate is inside
		parentMass = query.getMass();
		peptideMass = candidate.getMonoMass();
		// The tolerance is taken at the observed parent mass, not at the candidate mass.
		mmd = MassTools.getAbsoluteMMD(params.getParentMMD(), params.getParentMMDUnit(), parentMass);
		minPeptideMass = parentMass - mmd;
		maxPeptideMass = parentMass + mmd;
		// Both bounds are inclusive. With parent 1000.0 and an absolute tolerance of 0.5, masses
		// from 999.5 to 1000.5 pass.
		candidateFound = peptideMass >= minPeptideMass && peptideMass <= maxPeptideMass;

		// Return candidateFound
		return candidateFound;
	}
	
	/**
	 * Gets the parent mass range of a query array according to the mmd settings
	 * @param queries the query array
	 * @return a double array containing the min and max values of the range
	 */
	public static double[] getQueriesMassRange(MsMsQuery[] queries, DbEngineSearchConfig params) {
		// Starting at +inf/-inf means the first usable query sets both ends.
		double[] massRange = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
		
		// Check all queries
		for (int i = 0; i < queries.length; i++){
			// Null queries and queries numbered 0 or below do not widen the range.
			if (queries[i] == null || queries[i].getNr() <= 0){
				continue;
			}
			massRange[0] = Math.min(massRange[0], queries[i].getMass());
			massRange[1] = Math.max(massRange[1], queries[i].getMass());
		}

		// Increase the interval
		massRange[0] -= MassTools.getAbsoluteMMD(params.getParentMMD(), params.getParentMMDUnit(), massRange[0]);
		massRange[1] += MassTools.getAbsoluteMMD(params.getParentMMD(), params.getParentMMDUnit(), massRange[1]);
		
		// Return the mass range
		return massRange;
	}

	/**
	 * Creates a msms assignment object from a candidate object
	 * @param candidate the input candidate object
	 * @param score the assignment score
	 * @param ptmSymbolsMap the PTM symbols map
	 * @return the assignment
	 */
	public static MsMsAssignment createAssigment(DbEngineCandidate candidate, double score, PTMSymbolsMap ptmSymbolsMap) {
		MsMsAssignment assignment = null;
		MsMsProteinHit proteinHit;
		AminoAcidSequence sequence;

		// Take the spectrum and peptide objects
		sequence = candidate.getSequence();
		assignment = new MsMsAssignment(sequence.getSequence(), sequence.getPTMsString(ptmSymbolsMap));
		assignment.setCalcMass(sequence.getMonoMass());
		assignment.setScore(score);

		// Create the protein hit list
		for (Protein prot : candidate.getProteins()) {
			proteinHit = new MsMsProteinHit(prot.getId());
			proteinHit.setName(prot.getName());
			proteinHit.setOrganism(prot.getOrganism());
			proteinHit.setGene(prot.getGene());
			// Protein hits carry no sequence position. They are added in the candidate's protein
			// iteration order.
			assignment.addProteinHit(proteinHit, (AminoAcidSequencePosition) null);
		}

		// Return the assignment object
		return assignment;
	}
	
	/**
	 * Adds the assignment list to the query object
	 * @param query the query object
	 * @param assignments the assignment list
	 */
	public static void addAssignments(MsMsQuery query, List<MsMsAssignment> assignments) {
		MsMsAssignment[] asgArray;
		double lastScore = 0.0;
		double score = 0.0;
		double secondRankScore = 0.0;

		// If the query is null or the assignment list is empty, do nothing
		if (query == null) {
			return;
		}
		// Existing assignments are cleared before the empty check, so an empty list leaves the
		// query with none. assignments must not be null.
		query.setAssignments(null);
		if (assignments.size() <= 0) {
			return;
		}
		
		// Sort the assignments and add the main assignments
		asgArray = assignments.toArray(new MsMsAssignment[assignments.size()]);
		// Sorts a copy, so the caller's list order is untouched. The first element after
		// MsMsAssignment's natural ordering is treated as the best.
		Arrays.parallelSort(asgArray);
		query.addAssignment(asgArray[0], false);
		lastScore = asgArray[0].getScore();
		for (int i = 1; i < asgArray.length; i++) {
			score = asgArray[i].getScore();
			// Only assignments tied with the top score are kept.
			if (score != lastScore) {
				secondRankScore = score;
				break;
			}
			query.addAssignment(asgArray[i], false);
		}

		// Set the score difference
		for (int i = 0; i < query.getAssignmentsCount(); i++) {
			// If every score ties, secondRankScore stays 0 and the delta equals the top score.
			// With scores 50, 50, 42 two assignments are kept, each with delta 8.
			query.getAssignment(i).setScoreDelta(lastScore - secondRankScore);

		}
	}
	
	/**
	 * Adds the assignment list to the query object
	 * @param query the query object
	 * @param assignments the assignment list
	 * @param assignCount the maximum number of assignments
	 */
	public static void addAssignments(MsMsQuery query, List<MsMsAssignment> assignments, int assignCount) {
		MsMsAssignment[] asgArray;
		MsMsAssignment asg;
		double lastScore = 0.0;
		double nextScore = 0.0;
		double score = 0.0;
		double delta = 0.0;
		int rank = 1;

		// If the query is null or the assignment list is empty, do nothing
		if (query == null) {
			return;
		}
		query.setAssignments(null);
		if (assignments.size() <= 0) {
			return;
		}
		
		// Sort the assignments and add the main assignments
		asgArray = assignments.toArray(new MsMsAssignment[assignments.size()]);
		Arrays.parallelSort(asgArray);
		query.addAssignment(asgArray[0], false);
		lastScore = asgArray[0].getScore();
		for (int i = 1; i < asgArray.length; i++) {
			score = asgArray[i].getScore();
			// Ties share a rank, so whole groups of equal score are kept until more than
			// assignCount distinct scores have appeared. The top group is always kept, even when
			// assignCount is 0 or less.
			if (score != lastScore && ++rank > assignCount) {
				// This is the first excluded score. It stays 0 when everything fits.
				nextScore = score;
				break;
			}
			query.addAssignment(asgArray[i], false);
			lastScore = score;
		}

		// Set the score difference
		for (int i = query.getAssignmentsCount() - 1; i >= 0; i--) {
			asg = query.getAssignment(i);
			score = asg.getScore();
			if (score != nextScore) {
				delta = score - nextScore;
				nextScore = score;
			}
			asg.setScoreDelta(delta);
		}
	}

	/**
	 * Adds the assignment list to the query object
	 * @param query the query object
	 * @param asgArray the assignment list
	 */
	public static void addAssignments(MsMsQuery query, MsMsAssignment[] asgArray) {
		double lastScore = 0.0;
		double score = 0.0;
		double secondRankScore = 0.0;

		// If the query is null or the assignment list is empty, do nothing
		if (query == null) {
			return;
		}
		query.setAssignments(null);
		if (asgArray.length <= 0) {
			return;
		}
		
		// Sort the assignments and add the main assignments
		Arrays.parallelSort(asgArray);
		query.addAssignment(asgArray[0], false);
		lastScore = asgArray[0].getScore();
		for (int i = 1; i < asgArray.length; i++) {
			score = asgArray[i].getScore();
			if (score != lastScore) {
				secondRankScore = score;
				break;
			}
			query.addAssignment(asgArray[i], false);
		}

		// Set the score difference
		for (int i = 0; i < query.getAssignmentsCount(); i++) {
			query.getAssignment(i).setScoreDelta(lastScore - secondRankScore);

		}
	}

}
