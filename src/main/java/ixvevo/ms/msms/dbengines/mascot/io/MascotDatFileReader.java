package ixvevo.ms.msms.dbengines.mascot.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.db.DB;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.MascotScoring;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.system.MScanSystemTools;

/**
 * Reads a Mascot-dat file.
 */
public final class MascotDatFileReader extends MsMsFileReader {

	/***Mascot dat file strings***/
	
	/**
	 * "boundary=" string.
	 */
	private static final String BOUNDARY_STR = "boundary=";
	
	/**
	 * "Content-Type: application/x-Mascot; name=" string.
	 */
	private static final String SECTION_STR = "Content-Type: application/x-Mascot; name=";
	
	/***Mascot dat file sections***/
	
	/**
	 * Sections count.
	 */
	private static final int SECTIONS_COUNT = 17;
	
	/**
	 * Section names.
	 */
	private static final String[] SECTIONS_NAMES = {
		"parameters",
		"masses",
		"quantitation",
		"unimod",
		"enzyme",
		"taxonomy",
		"header",
		"summary",
		"mixture",
		"peptides",
		"proteins",
		"query",
		"decoy_summary",
		"decoy_peptides",
		"et_summary",
		"et_peptides",
		"index"
	};

	/**
	 * Section parameters index.
	 */
	private static final int SECTION_PARAMETERS = 0;
	
	/**
	 * Section masses index.
	 */
	private static final int SECTION_MASSES = 1;
	
	/**
	 * Section quantitation index.
	 */
	private static final int SECTION_QUANTITATION = 2;
	
	/**
	 * Section unimod index.
	 */
	private static final int SECTION_UNIMOD = 3;
	
	/**
	 * Section enzyme index.
	 */
	private static final int SECTION_ENZYME = 4;
	
	/**
	 * Section taxonomy index.
	 */
	private static final int SECTION_TAXONOMY = 5;
	
	/**
	 * Section header index.
	 */
	private static final int SECTION_HEADER = 6;
	
	/**
	 * Section summary index.
	 */
	private static final int SECTION_SUMMARY = 7;
	
	/**
	 * Section mixture index.
	 */
	private static final int SECTION_MIXTURE = 8;
	
	/**
	 * Section peptides index.
	 */
	private static final int SECTION_PEPTIDES = 9;
	
	/**
	 * Section proteins index.
	 */
	private static final int SECTION_PROTEINS = 10;
	
	/**
	 * Section query index.
	 */
	private static final int SECTION_QUERY = 11;
	
	/**
	 * Section decoy summary index.
	 */
	private static final int SECTION_DECOY_SUMMARY = 12;
	
	/**
	 * Section decoy peptides index.
	 */
	private static final int SECTION_DECOY_PEPTIDES = 13;
	
	/**
	 * Section error tolerant summary index.
	 */
	private static final int SECTION_ET_SUMMARY = 14;
	
	/**
	 * Section error tolerant peptides index.
	 */
	private static final int SECTION_ET_PEPTIDES = 15;
	
	/**
	 * Section index section index.
	 */
	private static final int SECTION_INDEX = 16;
	
	/**
	 * Sections counter.
	 */
	private int[] mSections = new int[SECTIONS_COUNT];

	/**
	 * Current boundary string.
	 */
	private String mBoundaryStr = null;

	/**
	 * Proteins accessions->descriptions hash.
	 */
	private HashMap<String,String> mProteinsHash = null;
	
	/**
	 * Error tolerant modifications symbols map.
	 */
	private PTMSymbolsMap mEtPtmSymbolsMap = null;
	
	/**
	 * Indicates if Peptides section contains full summary.
	 */
	private boolean mFullSummary = false;
	
	
	
	/**
	 * Mascot dat reader constructor.
	 * @param szPath 		String - Path.
	 * @param scanConfig	MsMsScanConfig - Scan configuration.
	 * @throws MScanException
	 */
	public MascotDatFileReader(String szPath, MsMsScanConfig scanConfig) throws MScanException {
		super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_MASCOT_DAT), szPath, scanConfig);
		mProteinsHash = new HashMap<String,String>();
	}
	

	/**
	 * Mascot dat reader constructor.
	 * @param frdIsReader	InputStreamReader - Stream reader.
	 * @param szInputSource	String - Stream/file name.
	 * @param scanConfig	MsMsScanConfig - Scan configuration.
	 * @throws MScanException
	 */
	public MascotDatFileReader(InputStreamReader frdIsReader, String szInputSource, MsMsScanConfig scanConfig) throws MScanException {
		super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_MASCOT_DAT), frdIsReader, szInputSource, scanConfig);
		mProteinsHash = new HashMap<String,String>();
	}

	
	/**
	 * Reads the next line from file.
	 */
	public String readLine() throws IOException {
		boolean bIncrementLine = true;
		// When proteins are also read, line reading advances progress only up to 0.8 instead of 1.
		double dMaxProgress = mHeader.getScanConfig().mReadProteins?0.8:1;
		return super.readLine(bIncrementLine, dMaxProgress);
	}
	

	/**
	 * Reads file.
	 * @throws MScanException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#checkFormat() .
	 */
	public void readFile() throws MScanException {
		// openFile sits outside the try, so a failed open never reaches closeFile. Once the file
		// is open, finally closes it on success and on any exception.
		openFile();

		try {
			checkFormat();
			
			if (mWorker != null) {
				mWorker.mProgress = mMinWorkerProgress;
				mWorker.updateProgress("Loading DAT file...", (int)mWorker.mProgress);
			}
			
			// Reads the sections from dat file.
			readSections();
		
			// With mOnlyHeader, no peptides or queries were parsed, so there is nothing to update.
			if (!getHeader().getScanConfig().mOnlyHeader) {
				// Updates the queries.
				updateQueries();
				// The sequence of a modified assignment names its PTMs, e.g.
				// "SAMPLERK + Oxidation (M)", which isModified and getPTMs read.
				for (MsMsQuery query : mQueries)
					for (MsMsAssignment assignment : query.getAssignmentsList())
						if (PTMTools.isPeptideModified(assignment.getPTMsString()))
							assignment.setSequence(assignment.getSequence() + " + " +
									PTMTools.createPeptidePTMNamesString(assignment.getPTMsString(), mHeader.getVariablePTMsMap()));
				// Updates the merged spectra.
				updateMerged();
			}
		}
		catch (MScanException e) {
			throw e;
		}
		finally {
			closeFile();
		}
	}

	
	/**
	 * Checks that file is on correct format.
	 * @return 				Boolean - Indicates if file format is correct.
	 * @throws MScanException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readFile() .
	 */
	protected boolean checkFormat() throws MScanException  {
		// The first line must contain "Generated by Mascot" and the second "boundary=".
		// "boundary=XYZ" gives XYZ. Every section reader stops at the first line containing it, so
		// it must be set before readSections.
		try {
			String szLine;
			int iPos;

			// Checks for "Generated by Mascot" string.
			if (((szLine = readLine()) == null) ||
					(szLine.indexOf("Generated by Mascot") == -1))
				throw new MScanException("Mascot DAT file error (check file). Wrong format in line " + mCurrentLine +
						":\n" + szLine);
			
			// Checks for "boundary=" string.
			if (((szLine = readLine()) == null) ||
					((iPos = szLine.indexOf(BOUNDARY_STR)) == -1))
				throw new MScanException("Mascot DAT file error (check file). Wrong format in line " + mCurrentLine +
						":\n" + szLine);
			
			// Gets the boundary string.
			mBoundaryStr = szLine.substring(szLine.indexOf("=", iPos) + 1);
		}
		catch (IOException e) {
			throw new MScanException("Mascot DAT file error (open file). I/O in line " + mCurrentLine + ".");
		}
		
		return true;
	}
	
	
	/**
	 * Reads the sections from Mascot dat file and invokes the adequate parsing methods.
	 * @throws MScanException
	 */
	private void readSections() throws MScanException {
		String szLine, szSectionName;
		int iPos, iQueryIndex = -1;

		try {
			// Reads all lines.
			while ((szLine = readLine()) != null) {
				// Checks if it is a section.
				if (szLine.startsWith(SECTION_STR)) {
					// Gets the section name.
					iPos = szLine.indexOf("=");
					// A line ending in name="summary" yields summary. The +2 skips '=' and the
					// opening quote, and length-1 drops the closing quote.
					szSectionName = szLine.substring(iPos + 2, szLine.length() - 1);

					if (szSectionName.equals(SECTIONS_NAMES[SECTION_PARAMETERS])) {
						mSections[SECTION_PARAMETERS]++;
						readParameters();
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_MASSES])) {
						mSections[SECTION_MASSES]++;
						readMasses();
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_QUANTITATION])) {
						mSections[SECTION_QUANTITATION]++;
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_UNIMOD])) {
						mSections[SECTION_UNIMOD]++;
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_ENZYME])) {
						mSections[SECTION_ENZYME]++;
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_TAXONOMY])) {
						mSections[SECTION_TAXONOMY]++;
						readTaxonomy();
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_HEADER])) {
						mSections[SECTION_HEADER]++;
						readHeader();
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_SUMMARY])) {
						mSections[SECTION_SUMMARY]++;
						readSummary();
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_PEPTIDES])) {
						mSections[SECTION_PEPTIDES]++;
						if (!getHeader().getScanConfig().mOnlyHeader)
							readPeptides(false, false);
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_PROTEINS])) {
						mSections[SECTION_PROTEINS]++;
						if (!getHeader().getScanConfig().mOnlyHeader)
							readProteins();
					}
					else if (szSectionName.startsWith(SECTIONS_NAMES[SECTION_QUERY])) {
						mSections[SECTION_QUERY]++;
						
						if (!getHeader().getScanConfig().mOnlyHeader) {
							// Any failure inside a query section becomes only a warning, and the
							// rest of the file is still read.
							try {
								// Query sections are named like "query12". substring(5) gives
								// "12", which is 1-based.
								iQueryIndex = Integer.parseInt(szSectionName.substring(5));
								parseQuery(mQueries[iQueryIndex - 1]);
								// The per-scan data is copied to the decoy twin, so query 12 of
								// 100 at index 11 feeds index 111.
								if (mHeader.getScanConfig().mGetDecoy && mHeader.getDbDecoyType() == 2) {
									mQueries[iQueryIndex - 1 + mQueries.length/2].setRt(mQueries[iQueryIndex - 1].getRt());
									mQueries[iQueryIndex - 1 + mQueries.length/2].setScan(mQueries[iQueryIndex - 1].getScan());
									mQueries[iQueryIndex - 1 + mQueries.length/2].setSubSample(mQueries[iQueryIndex - 1].getSubSample());
								}
							}
							catch (Exception e) {
								mWarnings.add("WARNING: query " + iQueryIndex + " skipped (" + e.getMessage() + ")");
							}
						}
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_DECOY_SUMMARY])) {
						mSections[SECTION_DECOY_SUMMARY]++;
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_DECOY_PEPTIDES])) {
						mSections[SECTION_DECOY_PEPTIDES]++;
						if (!getHeader().getScanConfig().mOnlyHeader) {
							if (mHeader.getScanConfig().mGetDecoy)
								readPeptides(true, false);
						}
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_ET_SUMMARY])) {
						mSections[SECTION_ET_SUMMARY]++;
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_ET_PEPTIDES])) {
						mSections[SECTION_ET_PEPTIDES]++;
						if (!getHeader().getScanConfig().mOnlyHeader) {
							readPeptides(false, true);
						}
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_MIXTURE])) {
						mSections[SECTION_MIXTURE]++;
					}
					else if (szSectionName.equals(SECTIONS_NAMES[SECTION_INDEX])) {
						mSections[SECTION_INDEX]++;
					}
					else
						System.out.println("Unknown section: " + szSectionName);
				}
			}
		}
		catch (IOException e) {
			throw new MScanException("Mascot DAT file error (read sections). I/O in line " + mCurrentLine + ".");
		}
		catch(NumberFormatException e) {
			throw new MScanException("Mascot DAT file error (read sections). Number format in line " +
					mCurrentLine + ".");
		}
	}
	

	/**
	 * Reads the search parameters from parameters section in Mascot dat file.
	 * @throws MScanException 
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readSections() .
	 */
	private void readParameters() throws MScanException {
		String szLine = null;
		DB db;
		int iPos;
		
		try {
			// Reads all parameters.
			while ((szLine = readLine()).indexOf(mBoundaryStr) == -1) {
				// COM.
				if (szLine.startsWith("COM=")) {
					mHeader.setSearchTitle(szLine.substring(szLine.indexOf("=") + 1));
				}
				// USERNAME.
				else if (szLine.startsWith("USERNAME=")) {
					mHeader.setUser(szLine.substring(szLine.indexOf("=") + 1));
				}
				// USEREMAIL.
				else if (szLine.startsWith("USEREMAIL=")) {
					mHeader.setUserMail(szLine.substring(szLine.indexOf("=") + 1));
				}
				// FILE (~~merged file names~~).
				else if (szLine.startsWith("FILE=")) {
					mHeader.setMsDataFile(szLine.substring(szLine.indexOf("=") + 1));
					// When the value ends with ".-1.mgf" and contains "~~", this keeps the text
					// from the first "~~" up to that 7-character suffix and turns each '~' into a
					// backslash. "x~~a~~b.-1.mgf" yields two backslashes, a, two backslashes, b.
					if (mHeader.getMsDataFile().endsWith(".-1.mgf")) {
						if ((iPos = mHeader.getMsDataFile().indexOf("~~")) != -1)
							mHeader.setMsDataFile(mHeader.getMsDataFile().substring(iPos,
								mHeader.getMsDataFile().length() - 7).replace("~", "\\"));
					}
				}
				// INSTRUMENT.
				else if (szLine.startsWith("INSTRUMENT=")) {
					mHeader.setInstrument(new MsMsFragmentation(szLine.substring(szLine.indexOf("=") + 1)));
				}
				// RULES.
				else if (szLine.startsWith("RULES=")) {
					// Rules and internals go into the instrument currently held. A later
					// INSTRUMENT= line replaces it and discards them.
					mHeader.getInstrument().getFragmentationRules().setRules(szLine.substring(szLine.indexOf("=") + 1));
				}
				// INTERNALS.
				else if (szLine.startsWith("INTERNALS=")) {
					mHeader.getInstrument().getFragmentationRules().setInternalMasses(szLine.substring(szLine.indexOf("=") + 1));
				}
				// MASS.
				else if (szLine.startsWith("MASS=")) {
					mHeader.setMassValues(szLine.substring(szLine.indexOf("=") + 1));
				}
				// CHARGE.
				else if (szLine.startsWith("CHARGE=")) {
					mHeader.setCharges(szLine.substring(szLine.indexOf("=") + 1));
				}
				// PFA.
				else if (szLine.startsWith("PFA=")) {
					mHeader.setMissedCleavages(Integer.parseInt(szLine.substring(szLine.indexOf("=") + 1)));
				}
				// TOL.
				else if (szLine.startsWith("TOL=")) {
					mHeader.setParentMMD(Double.parseDouble(szLine.substring(szLine.indexOf("=") + 1)));
				}
				// TOLU.
				else if (szLine.startsWith("TOLU=")) {
					mHeader.setParentMMDUnitName(szLine.substring(szLine.indexOf("=") + 1).trim());
				}
				// ITOL.
				else if (szLine.startsWith("ITOL=")) {
					mHeader.setFragmentMMD(Double.parseDouble(szLine.substring(szLine.indexOf("=") + 1)));
				}
				// ITOLU.
				else if (szLine.startsWith("ITOLU=")) {
					mHeader.setFragmentMMDUnitName(szLine.substring(szLine.indexOf("=") + 1).trim());
				}				
				// SEARCH.
				else if (szLine.startsWith("SEARCH=")) {
					mHeader.setTypeOfSearch(szLine.substring(szLine.indexOf("=") + 1));
					// MScanException is not among the catches below, so it leaves readFile
					// unchanged and ends the read.
					if (!mHeader.getTypeOfSearch().equals("MIS"))
						throw new MScanException("Unsupported type of search");
				}
				// DECOY.
				else if (szLine.startsWith("DECOY=")) {
					// Any other DECOY value leaves the decoy type as it is.
					if (szLine.substring(szLine.indexOf("=") + 1).equals("1"))
						mHeader.setDbDecoyType(2);					
				}
				// Checks if it is a DB.
				else if (szLine.startsWith("DB")) {
					// Gets the database info.
					szLine = szLine.substring(szLine.indexOf("=") + 1);
					
					// Creates a new DB object.
					db = new DB(mHeader.getScanConfig().mDb);

					// Sets the name.
					db.setDbName(szLine);
					// Any key starting with "DB" not matched earlier adds a database in file
					// order. That order is what numbered header keys such as "release2" refer to.
					db.setDbType(DbTools.getDbIndexFromString(szLine));
					
					// Adds the database.
					mHeader.addDB(db);
				}
				// TAXONOMY.
				else if (szLine.startsWith("TAXONOMY=")) {
					// Gets the database taxonomy.
					szLine = szLine.substring(szLine.indexOf("=") + 1);
					// "1. All entries" gives "All entries"; without a '.', the whole value is
					// kept. Only databases already added receive it.
					if ((iPos = szLine.lastIndexOf(".")) != -1)
						szLine = szLine.substring(iPos + 1).trim();
					
					// Updates the taxonomy of all databases.
					for (DB curdb : mHeader.getDBs())
						curdb.setTaxonomy(szLine);
				}
				// ERRORTOLERANT.
				else if (szLine.startsWith("ERRORTOLERANT=")) {
					// Gets the error tolerant info.
					szLine = szLine.substring(szLine.indexOf("=") + 1);
					
					// Any non-blank value turns this on; nothing here turns it off.
					if (szLine.trim().length() > 0)
						mHeader.setErrorTolerant(true);
				}
				// QUANTITATION.
				else if (szLine.startsWith("QUANTITATION=")) {
					mHeader.setQuantitation(szLine.substring(szLine.indexOf("=") + 1));
				}
				// CLE.
				else if (szLine.startsWith("CLE=")) {
					mHeader.setEnzymeName(szLine.substring(szLine.indexOf("=") + 1));
				}
				// MODS.
				else if (szLine.startsWith("MODS=")) {
					mHeader.setFixedPTMs(szLine.substring(szLine.indexOf("=") + 1));
				}
				// ITMODS.
				else if (szLine.startsWith("IT_MODS=")) {
					mHeader.setVariablePTMs(szLine.substring(szLine.indexOf("=") + 1));
				}
			}
		}
		catch (IOException e) {
			throw new MScanException("Mascot DAT file error (read paramters). I/O in line " + mCurrentLine + ".");
		}
		catch(NumberFormatException e) {
			throw new MScanException("Mascot DAT file error (read paramters). Number format in line " +
					mCurrentLine + ":\n" + szLine);
		}
		catch(IndexOutOfBoundsException e) {
			throw new MScanException("Mascot DAT file error (read paramters). Index out of bounds in line " +
					mCurrentLine + ":\n" + szLine);
		}
	}

	
	/**
	 * Reads the search parameters from masses section in Mascot dat file.
	 * @throws MScanException 
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readSections() .
	 */
	private void readMasses() throws MScanException {
		String szLine = null;
		int iPos;
		
		// "delta1=15.994915,Oxidation (M)" adds "Oxidation (M)". A line without a comma adds
		// nothing.
		try {
			// Reads all parameters.
			while ((szLine = readLine()).indexOf(mBoundaryStr) == -1) {
				// Checks if it is a variable modification .
				if (szLine.startsWith("delta")) {
					// Gets the modification name.
					if ((iPos = szLine.lastIndexOf(",")) != -1)
						mHeader.addVariablePTM(szLine.substring(iPos + 1).trim());
				}
				// Checks if it is a fixed modification .
				else if (szLine.startsWith("FixedMod")) {
					// Gets the modification name.
					if ((iPos = szLine.lastIndexOf(",")) != -1)
						mHeader.addFixedPTM(szLine.substring(iPos + 1).trim());
				}
			}
		}
		catch (IOException e) {
			throw new MScanException("Mascot DAT file error (read masses).  I/O in line " + mCurrentLine + ".");
		}
		catch(NumberFormatException e) {
			throw new MScanException("Mascot DAT file error (read variable mods). Number format in line " +
					mCurrentLine + ":\n" + szLine);
		}
		catch(IndexOutOfBoundsException e) {
			throw new MScanException("Mascot DAT file error (read variable mods). Index out of bounds in line " +
					mCurrentLine + ":\n" + szLine);
		}		
	}

	
	/**
	 * Reads the header section from MAscot dat file.
	 * @throws MScanException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readSections() .
	 */
	private void readHeader() throws MScanException {
		String szLine = null;
		DB db;
		int iPos;
		
		// Gets a database.
		if ((db = mHeader.getDB(0)) == null) {
			// With no database yet, one is created from the scan config. Unnumbered keys below
			// then go to it.
			db = new DB(mHeader.getScanConfig().mDb);
			mHeader.addDB(db);
		}
		else if (mHeader.getDBs().size() > 1) {
			// With several databases, this entry is appended after them. Numbered keys still
			// address the real databases, while unnumbered totals go to this entry.
			db = new DB(-1);
			db.setDbName("Multiple databases");
			mHeader.addDB(db);
		}

		try {
			// Reads all parameters.
			while ((szLine = readLine()).indexOf(mBoundaryStr) == -1) {
				// Checks if line is queries.
				if (szLine.startsWith("queries=")) {
					// Gets the queries count.
					mHeader.setQueriesCount(Integer.parseInt(szLine.substring(szLine.indexOf("=") + 1)));
					// The count is doubled so readSummary allocates a second half for decoy twins.
					// readSummary relies on this count being set before it runs.
					if (mHeader.getScanConfig().mGetDecoy && mHeader.getDbDecoyType() == 2)
						mHeader.setQueriesCount(2 * mHeader.getQueriesCount());
				}
				// Checks if line is release.
				else if (szLine.startsWith("release")) {
					// Gets the database number.
					int iDbIndex = ((iPos = szLine.indexOf("=")) == 7)? 0: Integer.parseInt(szLine.substring(7, iPos)) - 1;
				
					// "release=" has '=' at index 7 and maps to database 0, while "release2=" maps
					// to index 1. The version is the text after '=' up to the first '.', so
					// "release=db_a.fasta" gives "db_a".
					if ((iPos = szLine.indexOf(".")) == -1)
						iPos = szLine.length();

					// Gets the database version.
					mHeader.getDB(iDbIndex).setDbVersion(szLine.substring(szLine.indexOf("=") + 1, iPos));
				}
				// Checks if line is sequences.
				else if (szLine.startsWith("sequences") &&
						!szLine.startsWith("sequences_")) {
					// Gets the database number.
					if ((iPos = szLine.indexOf("=")) != 9) {
						// The test above keeps sequences_after_tax lines out of this branch. 9 is
						// the length of "sequences".
						int iDbIndex = Integer.parseInt(szLine.substring(9, iPos)) - 1;

						// Gets the sequences count.
						mHeader.getDB(iDbIndex).setSequencesCount(Long.parseLong(szLine.substring(iPos + 1)));
					}
					else
						// Gets the sequences count.
						db.setSequencesCount(Integer.parseInt(szLine.substring(iPos + 1)));
				}
				// Checks if line is sequences_after_tax.
				else if (szLine.startsWith("sequences_after_tax")) {
					// Gets the database number.
					if ((iPos = szLine.indexOf("=")) != 19) {
						// 19 is the length of "sequences_after_tax".
						int iDbIndex = Integer.parseInt(szLine.substring(19, iPos)) - 1;
						
						// Gets the sequences count.
						mHeader.getDB(iDbIndex).setTaxonomySequencesCount(Long.parseLong(szLine.substring(iPos + 1)));
					}
					else
						// Gets the sequences count.
						db.setTaxonomySequencesCount(Long.parseLong(szLine.substring(iPos + 1)));
				}
				// Checks if line is residues.
				else if (szLine.startsWith("residues")) {
					// Gets the database number.
					if ((iPos = szLine.indexOf("=")) != 8) {
						// 8 is the length of "residues".
						int iDbIndex = Integer.parseInt(szLine.substring(8, iPos)) - 1;
						
						// Gets the residues count.
						mHeader.getDB(iDbIndex).setResiduesCount(Long.parseLong(szLine.substring(iPos + 1)));
					}
					else
						// Gets the residues count.
						db.setResiduesCount(Long.parseLong(szLine.substring(iPos + 1)));
				}
				// Checks if line is fasta file.
				else if (szLine.startsWith("fastafile")) {
					// Gets the database number.
					int iDbIndex = ((iPos = szLine.indexOf("=")) == 9)? 0: Integer.parseInt(szLine.substring(9, iPos)) - 1;
				
					// Gets the fasta file name.
					mHeader.getDB(iDbIndex).setDbFilename(szLine.substring(szLine.indexOf("=") + 1));
					mHeader.getDB(iDbIndex).setDbFileFormat("FASTA");
					// Name and type are filled from the file name only while still empty or 0.
					if (mHeader.getDB(iDbIndex).getDbName() == null || mHeader.getDB(iDbIndex).getDbName().length() == 0)
						mHeader.getDB(iDbIndex).setDbName(MScanSystemTools.getFileName(mHeader.getDB(iDbIndex).getDbFilename(), false));
					if (mHeader.getDB(iDbIndex).getDbType() == 0) {
						mHeader.getDB(iDbIndex).setDbType(DbTools.getDbIndexFromString(MScanSystemTools.getFileName(mHeader.getDB(iDbIndex).getDbFilename(), false)));
					}
				}
				// Checks if line is date.
				else if (szLine.startsWith("date=")) {
					mHeader.setTimeStamp(MScanSystemTools.parseDateInSec(Long.parseLong(szLine.substring(szLine.indexOf("=") + 1))));
				}
				// Checks if line is time (ignored).
				else if (szLine.startsWith("time=")) {
				}
				// Checks if it is percolated.
				else if (szLine.startsWith("warn") && szLine.indexOf("Percolator") != -1) {
					// This switches to percolated scoring with threshold
					// round(-10*log10(sigLevel)), so 0.05 gives 13. The summary section's qmatch
					// and qplughole handling depends on it having been set first.
					mHeader.setPercolated(true);
					mHeader.setSigThreshold(Math.round(-10.0 * Math.log(mHeader.getSigLevel()) / Math.log(10.0)));
				}
				// Extra parameters.
				else if ((iPos = szLine.indexOf("=")) != -1) {
					// Any other key=value line lands in the extra parameters map; keys matched
					// above never reach it.
					mHeader.getParams().put(szLine.substring(0, iPos), szLine.substring(iPos + 1));
				}
			}
		}
		catch (IOException e) {
			throw new MScanException("Mascot DAT file error (read header).  I/O in line " + mCurrentLine + ".");
		}
		catch(NumberFormatException e) {
			throw new MScanException("Mascot DAT file error (read header). Number format in line " +
					mCurrentLine + ":\n" + szLine);
		}
		catch(IndexOutOfBoundsException e) {
			throw new MScanException("Mascot DAT file error (read header). Index out of bounds in line " +
					mCurrentLine + ":\n" + szLine);
		}
	}
	

	/**
	 * Reads the summary (queries description) section from Mascot dat file.
	 * @throws MScanException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readSections() .
	 */
	private void readSummary() throws MScanException {
		String szLine = null;
		MsMsQuery query = null;
		int iQueriesCounter = 0;
		int iPos;
		
		// The array is sized from the header's queries count, so the header section must be read
		// first. In doubled decoy mode only the first half is filled here. More qmass lines than
		// the count overflow the array and are reported as an index error.
		mQueries = new MsMsQuery[mHeader.getQueriesCount()];

		try {
			while ((szLine = readLine()).indexOf(mBoundaryStr) == -1) {
				// Checks if line is qmass (new query).
				if (szLine.startsWith("qmass")) {					
					// Query numbers are 1-based and follow the order of the qmass lines.
					query = new MsMsQuery(iQueriesCounter + 1);
					query.setMass(Double.parseDouble(szLine.substring(szLine.indexOf("=") + 1)));
					mQueries[iQueriesCounter++] = query;
				}
				// Checks if line is qexp.
				else if (szLine.startsWith("qexp")) {
					// "qexp1=500.25,2+" gives m/z 500.25 and charge 2. Without a '+' the charge is
					// left unset.
					query.setMz(Double.parseDouble(szLine.substring(szLine.indexOf("=") + 1, (iPos = szLine.indexOf(",")))));
					szLine = szLine.substring(iPos + 1);
					if ((iPos = szLine.indexOf("+")) != -1)
						query.setCharge(Byte.parseByte(szLine.substring(0, iPos)));
				}			
				// Checks if line is qintensity.
				else if (szLine.startsWith("qintensity")) {
					query.setPrecursorIntensity(Double.parseDouble(szLine.substring(szLine.indexOf("=") + 1)));
					// The intensity is stored as log10 rounded to 5 digits, so 1000 becomes 3.0.
					// Zero stays 0, since the log of 0 is negative infinity.
					if (query.getPrecursorIntensity() != 0)
						query.setPrecursorIntensity(MathFun.toPrecision(Math.log(query.getPrecursorIntensity())/Math.log(10), 5));
				}
				// Checks if line is qmatch.
				else if (szLine.startsWith("qmatch")) {
					// For percolated results, every query gets the header threshold set when
					// readHeader met the Percolator warning, and MHT is fixed at -1.
					if (mHeader.isPercolated())
						query.setMIT(mHeader.getSigThreshold());
					else {
						double value = Double.parseDouble(szLine.substring(szLine.indexOf("=") + 1));
						query.setCandidatesCount((int)value);
						query.setMIT(MascotScoring.computeMIT(value, mHeader.getSigLevel()));
						// SigThreshold serves here as a running sum of qmatch values. It is turned
						// into the threshold after the loop.
						mHeader.setSigThreshold(mHeader.getSigThreshold() + value);
					}					
				}
				// Checks if line is qplughole.
				else if (szLine.startsWith("qplughole")) {
					if (mHeader.isPercolated())
						query.setMHT(-1);
					else
						query.setMHT(MascotScoring.computeMHT(Double.parseDouble(szLine.substring(szLine.indexOf("=") + 1))));
				}
				else if (szLine.startsWith("num_hits"))  {
					mFullSummary = Double.parseDouble(szLine.substring(szLine.indexOf("=") + 1)) != 0;
				}
			}

			// Two queries with qmatch 1000 and 3000 average 2000, and floor(10*log10(2000)) =
			// floor(33.01) = 33. The divisor is the target queries count, which is half the
			// header's queries count in doubled decoy mode.
			if (!mHeader.isPercolated())
				// Computes the significance threshold.
				mHeader.setSigThreshold(Math.floor(10 * Math.log10(mHeader.getSigThreshold()/
						((mHeader.getScanConfig().mGetDecoy && mHeader.getDbDecoyType() == 2)? mHeader.getQueriesCount()/2: mHeader.getQueriesCount()))));
			
			if (mHeader.getScanConfig().mGetDecoy && mHeader.getDbDecoyType() == 2)
				for (int iIndex = 0; iIndex < mQueries.length/2; iIndex++) {
					// Twins are numbered after the targets. With 100 targets, index 0 (nr 1) gets
					// a twin at index 100 with nr 101. The copy carries the summary values; RT,
					// scan and sub-sample are copied later as each query section is parsed.
					mQueries[iIndex + mQueries.length/2] = new MsMsQuery(mQueries[iIndex]);
					mQueries[iIndex + mQueries.length/2].setNr(iIndex + mQueries.length/2 + 1);
				}
		}
		catch (IOException e) {
			throw new MScanException("Mascot DAT file error (read summary).  I/O in line " + mCurrentLine + ".");
		}
		catch(NumberFormatException e) {
			throw new MScanException("Mascot DAT file error (read summary). Number format in line " +
					mCurrentLine + ":\n" + szLine);
		}
		catch(IndexOutOfBoundsException e) {
			throw new MScanException("Mascot DAT file error (read summary). Index out of bounds in line " +
					mCurrentLine + ":\n" + szLine);
		}		
	}
	
	
	/**
	 * Reads the taxonomy section from MAscot dat file.
	 * @throws MScanException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readSections() .
	 */
	private void readTaxonomy() throws MScanException {
		String szLine = null;

		try {
			// Reads all parameters.
			while ((szLine = readLine()).indexOf(mBoundaryStr) == -1) {
				// The same id goes to every database already added.
				if (szLine.startsWith("Include:")) {
					szLine = szLine.substring(szLine.indexOf(":") + 1).trim();
					for (DB db : mHeader.getDBs())
						db.setTaxonomyId(Long.parseLong(szLine));
				}
			}
		}
		catch (IOException e) {
			throw new MScanException("Mascot DAT file error (read taxonomy).  I/O in line " + mCurrentLine + ".");
		}
		catch(NumberFormatException e) {
			throw new MScanException("Mascot DAT file error (read taxonomy). Number format in line " +
					mCurrentLine + ":\n" + szLine);
		}
		catch(IndexOutOfBoundsException e) {
			throw new MScanException("Mascot DAT file error (read taxonomy). Index out of bounds in line " +
					mCurrentLine + ":\n" + szLine);
		}
	}


	/**
	 * Reads the peptides section from Mascot dat file.
	 * @param bDecoy			Boolean - Indicates if it is decoy.
	 * @param bErrorTolerant	Boolean - Indicates if it is error tolerant.
	 * @throws MScanException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readSections() .
	 */
	private void readPeptides(boolean bDecoy, boolean bErrorTolerant) throws MScanException {
		String szLine = null, szPrefix;
		MsMsAssignment assignment = null;
		Vector<MsMsAssignment> assignmentsVec;
		boolean bMergedLine = false;
		int iQueryIndex, iIonPos, iCharPos, iLength, iAssignmentRank;
		
		try {
			// The line that ended the previous query's inner loop is already held in szLine.
			// bMergedLine makes this loop process that pending line instead of reading a new one,
			// so the first line of the next query is not lost. A null pending line ends the loop.
			while (((!bMergedLine) && ((szLine = readLine()) != null)) ||
					  ((bMergedLine) && (szLine != null))) {
				// This also catches a pending line that is the boundary, which leaves the
				// following Content-Type line for readSections.
				if (szLine.indexOf(mBoundaryStr) != -1)
					break;
				
				// Only a rank-1 line such as "q12_p1=..." starts a query block. "_p1=" does not
				// match "_p10=" or "_p1_terms=". A value of -1 means the query has no match, so
				// its line falls through as an ordinary line.
				bMergedLine = false;
				
				// Checks if the line is qxx_p1 with an assignment (not =-1).
				if (((iIonPos = szLine.indexOf("_p1=")) != -1) &&
						(szLine.indexOf("=-1", iIonPos) == -1)) {
					// Gets the query number.
					iQueryIndex = Integer.parseInt(szLine.substring(1, iIonPos)) - 1;

					// Creates the query line prefix string.
					szPrefix = new StringBuffer("q").append(String.valueOf(iQueryIndex+1)).
							append("_p").toString();

					// "q12_p1=" gives query index 11 and prefix "q12_p" of length 5. For ranks 1
					// to 9 the '=' sits at index 6, and from rank 10 at index 7. Lines such as
					// "q12_p1_terms=" have '_' there and go to the helpers below.
					iLength = szPrefix.length();

					// In a doubled query array, decoy peptides belong to the twin query in the
					// second half. For example, query 12 of 100 goes to index 111.
					if ((mHeader.getScanConfig().mGetDecoy) && (mHeader.getDbDecoyType() == 2) && (bDecoy))
						iQueryIndex += mQueries.length/2; 
					
					iAssignmentRank = 1;
					iCharPos = iLength + 1;
					assignmentsVec = new Vector<MsMsAssignment>();

					// Reads all assignments.
					do {
						// Subst, terms and et_mods lines apply to the most recent assignment, so
						// they must follow their own assignment line in the file.
						if (szLine.charAt(iCharPos) == '=') {
							assignment = parseAssignment(szLine, iQueryIndex, bDecoy);

							assignment.setErrorTolerant(bErrorTolerant);
							
							// Add the assignment to the vector.
							assignmentsVec.add(assignment);
							
							iAssignmentRank++;
							iCharPos = (iAssignmentRank >= 10)? iLength + 2: iLength + 1;
						}
						else if ((szLine.indexOf("_subst") != -1) && (assignment != null))
							parseSubst(szLine, assignment);
						else if ((szLine.indexOf("_terms") != -1) && (assignment != null))
							parseTerms(szLine, assignment);
						else if ((bErrorTolerant) && (szLine.indexOf("_et_mods") != -1))
							parseEtMods(szLine, assignment);
					}
					// The loop stops at the first line not starting with the prefix; "q1_p" does
					// not match "q12_p". That line is kept for the outer loop through bMergedLine.
					while (((szLine = readLine()) != null) &&
							(szLine.startsWith(szPrefix)));
					
					bMergedLine = true;
					
					if (assignmentsVec.size() >= 1) {
						if (bErrorTolerant) {
							for (int iIndex = 0; iIndex < assignmentsVec.size(); iIndex++) {
								// Error tolerant assignments are taken in file order only while
								// they tie the first one's score, exceed the query MIT and beat
								// the query's current top assignment. The first failure ends the
								// scan, so no later one is added.
								if ((assignmentsVec.get(iIndex).getScore() >= assignmentsVec.get(0).getScore()) &&
										(assignmentsVec.get(iIndex).getScore() > mQueries[iQueryIndex].getMIT()) &&
										((mQueries[iQueryIndex].getAssignment(0) == null) || (assignmentsVec.get(iIndex).getScore() > mQueries[iQueryIndex].getAssignment(0).getScore())))
									mQueries[iQueryIndex].addAssignment(assignmentsVec.get(iIndex), false);
								else
									break;
							}
							
							if (mQueries[iQueryIndex].getAssignmentsCount() > 0) {
								// The sort uses the natural ordering of MsMsAssignment. The
								// backward loop below removes every assignment scoring below
								// whichever one ends up at index 0; going backwards keeps
								// unvisited indices stable.
								Collections.sort(mQueries[iQueryIndex].getAssignmentsList());
								
								if (mHeader.getScanConfig().mOnlyFirstAssignment)
									for (int iIndex = mQueries[iQueryIndex].getAssignmentsCount() - 1; iIndex > 0; iIndex--) {
										if (mQueries[iQueryIndex].getAssignment(iIndex).getScore() < mQueries[iQueryIndex].getAssignment(0).getScore())
											mQueries[iQueryIndex].removeAssignment(iIndex);
									}
								
								// This runs over every assignment of the query, including those
								// added from the standard peptides section.
								for (int iIndex = 0; iIndex < mQueries[iQueryIndex].getAssignmentsCount(); iIndex++) {
									addEtMod(mQueries[iQueryIndex].getAssignment(iIndex));
								}
							}
						}
						else {
							// Compute the score delta.
							assignmentsVec.get(assignmentsVec.size() - 1).setScoreDelta(0);
							// Each delta is measured to the next assignment in file order. The
							// last one gets 0, and tied scores share the delta of the next lower
							// distinct score. Scores 50, 50, 42, 30 give deltas 8, 8, 12, 0,
							// rounded to 2 digits.
							for (int iIndex = assignmentsVec.size() - 2; iIndex >= 0; iIndex--)
								if (assignmentsVec.get(iIndex).getScore() == assignmentsVec.get(iIndex + 1).getScore())
									assignmentsVec.get(iIndex).setScoreDelta(assignmentsVec.get(iIndex + 1).getScoreDelta());
								else
									assignmentsVec.get(iIndex).setScoreDelta(MathFun.toPrecision(assignmentsVec.get(iIndex).getScore() - assignmentsVec.get(iIndex + 1).getScore(), 2));
				
		
							// With mOnlyFirstAssignment, only the leading assignments tied with
							// rank 1 are added; otherwise all are.
							for (int iIndex = 0; iIndex < assignmentsVec.size(); iIndex++)
								if (mHeader.getScanConfig().mOnlyFirstAssignment) {
									if (assignmentsVec.get(iIndex).getScore() >= assignmentsVec.get(0).getScore())
										mQueries[iQueryIndex].addAssignment(assignmentsVec.get(iIndex), false);
									else
										break;
								}
								else
									mQueries[iQueryIndex].addAssignment(assignmentsVec.get(iIndex), false);
						}
					}
				}
			}
		}
		catch (IOException e) {
			throw new MScanException("Mascot DAT file error (read peptides). I/O in line " +
					mCurrentLine + ".");
		}
		catch(NumberFormatException e) {
			throw new MScanException("Mascot DAT file error (read peptides). Number format in line " +
					mCurrentLine + ":\n" + szLine);
		}
		catch(IndexOutOfBoundsException e) {
			throw new MScanException("Mascot DAT file error (read assignments). Index out of bounds in line " +
					mCurrentLine + ":\n" + szLine);
		}
	}
	

	/**
	 * Parse "_substxx" line.
	 * @param szLine		String - Assignment line.
	 * @param assignment	MsMsAssignment - Assignment.
	 * @throws NumberFormatException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readPeptides(boolean,boolean) .
	 */
	private void parseSubst(String szLine, MsMsAssignment assignment) throws NumberFormatException {
		StringTokenizer stk = new StringTokenizer(szLine.substring(szLine.indexOf("=") + 1), ",");
		int iTokensCount;
		
		// Checks the tokens count.
		if (((iTokensCount = stk.countTokens()) < 3) ||
				(iTokensCount % 3 != 0))
			throw new NumberFormatException();
		
		// Tokens come in triples of 1-based position, expected residue and new residue; "3,X,L"
		// turns the X at position 3 into L. A residue that does not match is left as is.
		int iSubstCount = iTokensCount/3;
		int iPos;
		
		char[] sequence = assignment.getSequence().toCharArray();
		
		for (int iIndex = 0; iIndex < iSubstCount; iIndex++) {
			iPos = Integer.parseInt(stk.nextToken()) - 1;
			char a = stk.nextToken().charAt(0);
			char b = stk.nextToken().charAt(0);
			
			// A position beyond the sequence throws an index exception, which readPeptides reports
			// as an index error.
			if (sequence[iPos] == a)
				sequence[iPos] = b;
		}
		
		assignment.setSequence(String.valueOf(sequence));
	}

	
	/**
	 * Parse "_et_mods" line.
	 * @param szLine		String - Assignment line.
	 * @param assignment	MsMsAssignment - Assignment.
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readPeptides(boolean,boolean) .
	 */
	private void parseEtMods(String szLine, MsMsAssignment assignment) {
		int iResiduePos;
		boolean bNTerm = false, bCTerm = false;
	
		// Skip master/pep summary.
		if ((szLine.indexOf("_et_mods_master") != -1) ||
				(szLine.indexOf("_et_mods_pep") != -1))
			return;
		
		StringTokenizer stk = new StringTokenizer(szLine.substring(szLine.indexOf("=") + 1), ",");
		
		// Lines with fewer than three tokens are only printed.
		if (stk.countTokens() >= 3) {
			double dDelta = Double.parseDouble(stk.nextToken());
			stk.nextToken();
			String szResidue = stk.nextToken();
			String szPTMsString = assignment.getPTMsString();
			
			// No 'X' in the modifications string means the change sits on a terminus. A residue
			// text containing "c-term" in any case selects the C-terminus; anything else selects
			// the N-terminus.
			if ((iResiduePos = szPTMsString.indexOf("X")) == -1) {
				if (szResidue.toLowerCase().indexOf("c-term") != -1) 
					bCTerm = true;
				else
					bNTerm = true;
			}
				
			String szPTMName;
			// With mExpandErrorTolPTMs, the residue token itself is the name.
			if (mHeader.getScanConfig().mExpandErrorTolPTMs)
				szPTMName = szResidue;
			else {
				// Delta 15.9949 on residue M gives "[+15.9949 at M]". A negative delta carries its
				// own minus sign, and zero gets no sign.
				StringBuffer sb = new StringBuffer("[");
				if (dDelta > 0)
					sb.append("+");
				sb.append(dDelta);
				sb.append(" at ");
				
				if (bCTerm)
					sb.append("C-term");
				else if (bNTerm)
					sb.append("N-term");
				else
					sb.append(assignment.getSequence().charAt(iResiduePos));
				sb.append("]");
				
				szPTMName = sb.toString();
			}
			
			// The map is created on the first error tolerant modification, seeded from the
			// header's variable modifications map.
			if (mEtPtmSymbolsMap == null)
					mEtPtmSymbolsMap = new PTMSymbolsMap(mHeader.getVariablePTMsMap());
				
			Character modSymbol;
			// Each distinct name gets one PTM, flagged error tolerant, so later lines with the
			// same name reuse its symbol.
			if ((modSymbol = mEtPtmSymbolsMap.getSymbol(szPTMName)) == null) {
				PTM ptm = PTMTools.getPTM(szPTMName, dDelta);
				ptm.setErrorTolerant(true);
				mEtPtmSymbolsMap.put(ptm);
				modSymbol = mEtPtmSymbolsMap.getSymbol(ptm);
			}
			
			String szNewPTMsString;
			// A terminus that already holds a modification is reported on stdout and then
			// overwritten. In the residue case, every 'X' is replaced, not only the first.
			if (bCTerm || bNTerm) {
				if (bCTerm && szPTMsString.charAt(szPTMsString.length() - 1) != '0')
					System.out.println("C-term " + assignment.getSequence() + " " + assignment.getPTMsString());
				else if (bNTerm && szPTMsString.charAt(0) != '0')
					System.out.println("N-term " + assignment.getSequence() + " " + assignment.getPTMsString());
				
				StringBuffer sb = new StringBuffer(szPTMsString);
				sb.setCharAt(bNTerm?0:szPTMsString.length() - 1, modSymbol);
				szNewPTMsString = sb.toString();
			}
			else 
				szNewPTMsString = szPTMsString.replace('X', modSymbol);

			assignment.setPTMsString(szNewPTMsString);
		}
		else
			System.out.println(szLine);
	}

	
	/**
	 * Moves the first error tolerant modification of the assignment into the header variable modifications
	 * and updates the assignment modifications string with its symbol.
	 * @param assignment	MsMsAssignment - Assignment.
	 */
	private void addEtMod(MsMsAssignment assignment) {
		String szPTMsStr;
		
		if ((szPTMsStr = assignment.getPTMsString()).length() <= 0)
			return;
		
		char symbol;
		PTM ptm;
		
		for (int iIndex = 0; iIndex < szPTMsStr.length(); iIndex++) {
			// Only the first symbol that maps to an error tolerant PTM is moved into the header's
			// variable modifications. Every occurrence of it is rewritten with the header's
			// symbol, and the scan stops there. An empty string returns at once.
			if (((symbol = szPTMsStr.charAt(iIndex)) != '0') &&
				((ptm = mEtPtmSymbolsMap.getPTM(symbol)).isErrorTolerant())) {
				mHeader.addVariablePTM(ptm);
				assignment.setPTMsString(szPTMsStr.replace(symbol, mHeader.getVariablePTMsMap().getSymbol(ptm)));
				break;
			}
		}
	}
	
	/**
	 * Counts the variable modifications of all assignments and prints the counts.
	 */
	private void countMods() {
		// This tallies each header variable PTM symbol across all assignments, ignoring symbols
		// unknown to the header map. The LinkedHashMap prints them in first-seen order.
		LinkedHashMap<PTM,Integer> ptmsMap = new LinkedHashMap<PTM,Integer>();
		Integer modCounter;
		String szPTMsStr;
		PTM modPTM;
		
		for (int iIndex = 0; iIndex < mQueries.length; iIndex++)
			for (int iAssignment = 0; iAssignment < mQueries[iIndex].getAssignmentsCount(); iAssignment++) {
				szPTMsStr = mQueries[iIndex].getAssignment(iAssignment).getPTMsString();
				for (int iCharIndex = 0; iCharIndex < szPTMsStr.length(); iCharIndex++)
					if (szPTMsStr.charAt(iCharIndex) != '0') {
						modPTM = mHeader.getVariablePTMsMap().getPTM(szPTMsStr.charAt(iCharIndex));
						if (modPTM != null) {
							if ((modCounter = ptmsMap.get(modPTM)) == null)
								ptmsMap.put(modPTM, new Integer(1));
							else
								ptmsMap.put(modPTM, new Integer(modCounter + 1));
						}
					}
			}

		System.out.println(mHeader.getVariablePTMsCount() + " " + mHeader.getVariablePTMsMap().size() + " " + ptmsMap.size());
		
		for (Map.Entry<PTM,Integer> entry : ptmsMap.entrySet())
			System.out.println(entry.getKey().getName() + " " + entry.getValue());
	}
	/**
	 * Parse "_terms" line.
	 * @param szLine		String - Assignment line.
	 * @param assignment	MsMsAssignment - Assignment.
	 * @throws NumberFormatException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readPeptides(boolean,boolean) .
	 */
	private void parseTerms(String szLine, MsMsAssignment assignment) throws NumberFormatException {
		// There is one ':'-separated token per protein position, each three characters such as
		// "K,A"; characters 0 and 2 are kept. Tokens are consumed in the iteration order of the
		// positions map, which must match the order of proteins on the assignment line.
		StringTokenizer stk = new StringTokenizer(szLine.substring(szLine.indexOf("=") + 1), ":");
		
		// Terms count consistency check.
		if (stk.countTokens() != assignment.getPositionsCount())
			throw new NumberFormatException();

		String szTerms;
		Collection<Vector<AminoAcidSequencePosition>> cAminoAcidPositions = assignment.getPositionsMap().values();
		
		for (Vector<AminoAcidSequencePosition> positionVec : cAminoAcidPositions)
			for (int iIndex = 0; iIndex < positionVec.size(); iIndex++) {
				// Gets the terms.
				szTerms = stk.nextToken();
				if (szTerms.length() != 3)
					throw new NumberFormatException();
				
				// Parse the terms.
				positionVec.get(iIndex).setTerms(new char[] {
					szTerms.charAt(0),
					szTerms.charAt(2)
				});
			}
	}
	
	
	/**
	 * Creates peptide modifications string from PTMsString.
	 * @param szPTMsString		String - PTMsString.
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#parseAssignment(String,int,boolean) .
	 */
	private String createPtmStr(String szPTMsString) {
		// The modification string has one character per residue plus one for each terminus, so it
		// is 2 longer than the sequence. The result has exactly the sequence length, which
		// parseEtMods relies on when it indexes the sequence with a position found in this string.
		// A nonzero terminal entry overwrites the end residue's own entry. C-term is applied
		// first, so on a one-residue peptide N-term wins. "10200" gives "120".
		StringBuffer sb = new StringBuffer(szPTMsString.substring(1, szPTMsString.length() - 1));

		// Sets the c terminal modification.
		if (szPTMsString.charAt(szPTMsString.length() - 1) != '0')
			sb.setCharAt(sb.length() - 1, szPTMsString.charAt(szPTMsString.length() - 1));

		// Sets the N terminal modification.
		if (szPTMsString.charAt(0) != '0')
			sb.setCharAt(0, szPTMsString.charAt(0));
		
		return sb.toString();
	}
	
	
	/**
	 * Parses the assignment string (qxx_pxx=xxxxxxxxxxxxxx).
	 * @param szLine 		String - Assignment string.
	 * @param iQueryIndex	Integer - Query index.
	 * @return				MsMsAssignment - Assignment.
	 * @throws NumberFormatException
	 * @throws IndexOutOfBoundsException
	 * @throws MScanException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readPeptides(boolean,boolean) .
	 */
	private MsMsAssignment parseAssignment(String szLine, int iQueryIndex, boolean bDecoy)
		throws NumberFormatException, IndexOutOfBoundsException, MScanException {

		MsMsAssignment assignment = null;
		String szPart, szProteinsPart;
		
		try {
			int iPos, iPos2;
			
			if ((iPos = szLine.indexOf("=")) != -1) {
				if ((iPos2 = szLine.indexOf(";")) != -1) {
					// Gets the part to parse.
					szPart = szLine.substring(iPos + 1, iPos2);
					szProteinsPart = szLine.substring(iPos2 + 1);
				
					// Fields in order are missed cleavages, calculated mass, an unused field, ions
					// matched, sequence, peaks used, modification string, score, ion series, and
					// two more peak counts. A missing field makes StringTokenizer throw
					// NoSuchElementException.
					StringTokenizer stk = new StringTokenizer(szPart, ",");
					
					assignment = new MsMsAssignment("", null);
					assignment.setMissedCleavagesCount(Integer.parseInt(stk.nextToken()));
					assignment.setCalcMass(Double.parseDouble(stk.nextToken()));
					stk.nextToken(); // Skips the next field.
					assignment.setMascotIonsMatched(Integer.parseInt(stk.nextToken()));
					assignment.setSequence(stk.nextToken());
					assignment.setMascotPeaksUsed1(Integer.parseInt(stk.nextToken()));
					
					szPart = stk.nextToken();
					// Only a modified peptide gets its PTM string set here.
					if (PTMTools.isPeptideModified(szPart))
						assignment.setPTMsString(createPtmStr(szPart));
					
					double dScore = Double.parseDouble(stk.nextToken());
					
					if (!mHeader.isPercolated()) {
						assignment.setScore(dScore);
						// The E-value is computed against this query's MIT, which for a decoy twin
						// is the copy made in readSummary, and rounded to 8 digits.
						assignment.setEValue(MathFun.toPrecision(MascotScoring.computeEValue(dScore, mHeader.getSigLevel(), mQueries[iQueryIndex].getMIT()), 8));
					}
					else {
						assignment.setScore(dScore);
						// The PEP is 10^(-score/10), so a score of 20 gives 0.01.
						assignment.setPEP(MathFun.toPrecision(Math.pow(10, dScore/-10), 8));
					}
					
					if ((mHeader.getScanConfig().mGetDecoy) && (mHeader.getDbDecoyType() == 2)) {
							// Decoy lines get 3 and target lines 4, only in doubled decoy mode.
							assignment.setDecoy(bDecoy?3:4);
					}
					
					assignment.setMascotIonSeries(stk.nextToken().toCharArray());
					
					assignment.setMascotPeaksUsed2(Integer.parseInt(stk.nextToken()));
					assignment.setMascotPeaksUsed3(Integer.parseInt(stk.nextToken()));
					
					// Parses the peptide proteins.
					stk = new StringTokenizer(szProteinsPart, ",");
					String szProteinAcc;
					
					while (stk.hasMoreTokens()) {
						szProteinAcc = stk.nextToken();
						// A token with no closing quote after the opening one is joined with the
						// next token, without the comma; only one extra token is joined. The
						// accession is then cut between the opening quote and the character before
						// the first ':', so "ACC1" in quotes followed by ":..." gives ACC1.
						if (szProteinAcc.indexOf("\"", 1) ==  -1) {
							if (stk.hasMoreTokens())
								szProteinAcc += stk.nextToken();
							else
								throw new MScanException("Mascot DAT file error (parse assignment). Wrong format in line " +
										mCurrentLine + ":\n" + szLine);
								
						}
						// Parses the protein accession; the positions follow it in the token.
						String szProteinToken = szProteinAcc;
						szProteinAcc = parseProteinId(szProteinAcc.substring(1, szProteinAcc.indexOf(":") - 1));

						// Decoy accessions get the first configured decoy prefix, or "RS_" if none
						// is set.
						if (bDecoy)
							szProteinAcc = (mHeader.getScanConfig().mDecoyProteinId != null && mHeader.getScanConfig().mDecoyProteinId.length > 0)?(mHeader.getScanConfig().mDecoyProteinId[0] + szProteinAcc):("RS_" + szProteinAcc);
						
						MsMsProteinHit protein = new MsMsProteinHit(szProteinAcc);
						protein.setName("");
						
						assignment.addProteinHit(protein, null, parsePositions(szProteinToken));
					}
				}
			}
			else
				throw new MScanException("Mascot DAT file error (parse assignment). Wrong format in line " +
						mCurrentLine + ":\n" + szLine);
		}
		catch (NumberFormatException e) {
			throw e;
		}
		catch (IndexOutOfBoundsException e) {
			throw e;
		}

		return assignment;
	}
	
	
	/**
	 * Parses the protein position part in peptide protein strings.
	 * @param szToken 		String - Token string.
	 * @return 				Integer[] - Position array.
	 * @throws MScanException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#parseAssignment(String,int,boolean) .
	 */
	private int[] parsePositions(String szToken) throws MScanException {
		int[] positions = {-1, -1};

		try {
			// The first two ':'-separated tokens are skipped and the next two read as integers.
			// Too few tokens or a non-number becomes an MScanException.
			StringTokenizer stk = new StringTokenizer(szToken, ":");
			
			// Skips accession and description.
			stk.nextToken();
			stk.nextToken();
			
			positions[0] = Integer.parseInt(stk.nextToken());
			positions[1] = Integer.parseInt(stk.nextToken());
			
			return positions;
		}
		catch (NumberFormatException e) {
			throw new MScanException("Mascot DAT file error (parse positions). Number format " +
					mCurrentLine + ":\n" + szToken);
		}
		catch (NoSuchElementException e) {
			throw new MScanException("Mascot DAT file error (parse positions). No such element " +
					mCurrentLine + ":\n" + szToken);
		}
	}
	

	/**
	 * Read the proteins section.
	 * @throws MScanException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readSections() .
	 */
	private void readProteins() throws MScanException {
		String szLine = null, szProteinAcc;
		int iPos;
		
		try {
			// Reads all the lines.
			while ((szLine = readLine()).indexOf(mBoundaryStr) == -1) {
				// Empty lines and "_tax" lines are skipped.
				if (szLine.length() > 0 && szLine.indexOf("_tax") == -1) {
					// Strips the leading "number::" prefix.
					if (Character.isDigit(szLine.charAt(0)) && (iPos = szLine.indexOf("::")) != -1)
						szLine = szLine.substring(iPos + 2);
					
					if ((iPos = szLine.indexOf("=")) != -1) {
						// In a line where ACC1 in quotes is followed by =12345.6,"Some protein",
						// the key drops the quotes. The stored value 12345.6,"Some protein" is
						// split later in updateProtein.
						szProteinAcc = parseProteinId(szLine.substring(1, iPos - 1));
						mProteinsHash.put(szProteinAcc, szLine.substring(iPos + 1));
					}
				}
			}
		}
		catch (IOException e) {
			throw new MScanException("Mascot DAT file error (read proteins). I/O in line " + mCurrentLine + ".");
		}
		catch (IndexOutOfBoundsException e) {
			throw new MScanException("Mascot DAT file error (read proteins). Index out of bounds in line " +
					mCurrentLine + ":\n" + szLine);
		}
	}

	
	/**
	 * Parses the query.
	 * @param query			MsMsQuery - Query.
	 * @throws MScanException
	 * @return				Boolean - Indicates if the query is computed.
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#readSections() .
	 */
	private boolean parseQuery(MsMsQuery query) throws MScanException {

		String szLine = null;
		MsMsSpectrum spectrum;
		String szTitle = null;
		List<MsMsIonPeak> iTraqList;
		int itraqPeaksCount = 0;
		
		// Gets the iTraq channels count.
		int iTraqType = mHeader.getITraqType();
		
		// Decides if the iTraq tags should be retrieved.
		boolean bIsITraq = (mHeader.getScanConfig().mGetITraq && mHeader.isITraq());
		
		try {
			// Parses all query lines.
			while ((szLine = readLine()).indexOf(mBoundaryStr) == -1) {
				// Checks if spectrum is on query.
				if (szLine.startsWith("charge=Mr")) {
					// This returns without reading to the boundary. readSections then skips the
					// remaining lines, since they are not section headers, and the title fallback
					// below is not applied.
					return false;
				}
				
				// Checks for query time.
				else if (szLine.startsWith("rtinseconds=")) {
					// The first value of a range or list is taken, so "120.5-130" gives 120.5. The
					// derived RT is rounded to 2 digits.
					StringTokenizer stk = new StringTokenizer(szLine.substring(szLine.indexOf("=") + 1), ",-");
					if (stk.countTokens() > 0) {
						query.setRtInSec(Double.parseDouble(stk.nextToken()));
						query.setRt(MathFun.toPrecision(query.getRt(), 2));
					}
				}
				// Checks for scan.
				else if (szLine.startsWith("scans=")) {
					// The first scan of "100-105" is 100.
					StringTokenizer stk = new StringTokenizer(szLine.substring(szLine.indexOf("=") + 1), ",-");
					if (stk.countTokens() > 0)
						query.setScan(Integer.parseInt(stk.nextToken()));
				}
				// Checks for title.
				else if (szLine.startsWith("title=")) {
					szTitle = szLine;
					
					// Gets the merged sub-sample.
					if (mHeader.getScanConfig().mGetMerge)
						query.setSubSample(parseMergedSample(szLine));
				}
				// Checks for spectrum.
				else if (((mHeader.getScanConfig().mReadSpectra) || (bIsITraq)) && szLine.startsWith("Ions1=")) {
					try {
						spectrum = parseSpectrum(szLine, false);
					}
					catch(Exception e) {
						// A spectrum that fails to parse becomes a warning and a null spectrum,
						// not an error.
						spectrum = null;
						mWarnings.add("WARNING: error while prasing spectrum of query" + query.getNr() + " (" + e.getMessage() + ")");
					}
					
					// Append the sectrum to query.
					query.setSpectrum(spectrum);
					
					if ((bIsITraq) && (spectrum != null) && (spectrum.getPeaksCount() != 0)) {
						// Gets the iTraq peaks.
						if ((iTraqList = iTraqTools.getITraqFromSpectrum(spectrum, iTraqType, mHeader.getFragmentMMD(), MassTools.getMMDUnit(mHeader.getFragmentMMDUnitName()))) != null) {
							// Counts the available iTraq peaks.
							for (int iIndex = 0; iIndex < iTraqList.size(); iIndex++)
								if (iTraqList.get(iIndex) != null)
									itraqPeaksCount++;
							
							if (itraqPeaksCount > 0) {
								query.setITraq(iTraqType);

								// This assumes the list holds at least iTraqType entries; null
								// channels are left unset.
								for (int iIndex = 0; iIndex < iTraqType; iIndex++) {
									if (iTraqList.get(iIndex) != null)
										query.setITraq(iIndex, iTraqList.get(iIndex).getIntensity());
								}
							}
							
							// Without mReadSpectra, the spectrum was read only for iTRAQ and is
							// dropped after use.
							if (!mHeader.getScanConfig().mReadSpectra)
								query.setSpectrum(null);
						}
					}
					else if (!bIsITraq && spectrum != null) {
						spectrum.setMzRange();
						spectrum.setIntRange();
					}
				}
			}
		}
		catch (IOException e) {
			throw new MScanException("Mascot DAT file error (parse query). I/O in line " +
					mCurrentLine + ".");
		}
		catch (NumberFormatException e) {
			throw new MScanException("Mascot DAT file error (parse query). Number format in line " +
					mCurrentLine + ":\n" + szLine);
		}
		catch (IndexOutOfBoundsException e) {
			throw new MScanException("Mascot DAT file error (parse query). Index out of bounds in line " +
					mCurrentLine + ":\n" + szLine);
		}
		catch (NoSuchElementException e) {
			throw new MScanException("Mascot DAT file error (parse query). No such element in line " +
					mCurrentLine + ":\n" + szLine);
		}
		
		// Parses the query scan and time from the title, if not already set.
		if (((query.getRt() == 0) || (query.getScan() == 0)) && (szTitle != null)) {
			// The title is parsed only when RT or scan is still 0 after the section.
			try {
				parseScanTitle(query, szTitle, false);
			}
			catch (NumberFormatException e) {
				throw new MScanException("Mascot DAT file error (parse query). Number format in title line" +
						":\n" + szTitle);
			}
			catch (IndexOutOfBoundsException e) {
				throw new MScanException("Mascot DAT file error (parse query). Index out of bounds in title line:\n " +
						szTitle);
			}
		}
		
		return true;
	}

	
	/**
	 * Parses the spectrum.
	 * @param szSpectrumLine	String - Spectrum string.
	 * @param bITraqOnly		Boolean - Indicates if only iTraq ions are retrieved.
	 * @return					MsMsSpectrum - Spectrum.
	 * @throws NumberFormatException
	 * @throws IndexOutOfBoundsException
	 * @throws NoSuchElementException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#parseQuery(MsMsQuery) .
	 */
	private MsMsSpectrum parseSpectrum(String szSpectrumLine, boolean bITraqOnly)
		throws NumberFormatException, IndexOutOfBoundsException, NoSuchElementException {

		MsMsSpectrum spectrum = null;
		StringTokenizer stk = new StringTokenizer(szSpectrumLine.substring(szSpectrumLine.indexOf("=") + 1), ",");

		if (!bITraqOnly) {
			int iTokensCount;
			
			if ((iTokensCount = stk.countTokens()) > 0) {
				// There is one peak slot per comma-separated "mz:intensity" token. A token without
				// ':' leaves its slot unset.
				spectrum = new MsMsSpectrum(iTokensCount);
				spectrum.setPeaksCount(iTokensCount);
	
				int iColon;
				String szToken;

				for (int iIndex = 0; iIndex < spectrum.getPeaksCount(); iIndex++) {
					szToken = stk.nextToken();
					if ((iColon = szToken.indexOf(":")) != -1)
						spectrum.setPeak(iIndex, Double.parseDouble(szToken.substring(0, iColon)),
							Float.parseFloat(szToken.substring(iColon + 1)));
				}
			}
		}
		else {
			Vector<Double> mzVec = new Vector<Double>();
			Vector<Double> intVec = new Vector<Double>();
			Double mz;
			int iColon, iTokensCount = stk.countTokens();
			String szToken;
			
			for (int iIndex = 0; iIndex < iTokensCount; iIndex++) {
				szToken = stk.nextToken();
				szToken.indexOf(":");
				// Only peaks strictly between m/z 110 and 122 are kept.
				if (((iColon = szToken.indexOf(":")) != -1) &&
						(((mz = new Double(szToken.substring(0, iColon))) > 110) && (mz < 122))) {
					mzVec.add(mz);
					intVec.add(new Double(Double.parseDouble(szToken.substring(iColon + 1))));
				}
			}
			
			int iSpectrumSize;
			if ((iSpectrumSize = mzVec.size()) > 0) {
				spectrum = new MsMsSpectrum(mzVec.size());
				
				for (int iIndex = 0; iIndex < spectrum.getPeaksCount(); iIndex++)
					spectrum.setPeak(iIndex, mzVec.get(iIndex).doubleValue(), intVec.get(iIndex).floatValue());
			}
		}

		return spectrum;
	}
	
	
	/**
	 * Creates the proteins and peptides hashes.
	 * @param proteinsHash		LinkedHashMap<String,MsMsProteinHit> - Proteins hash by accession.
	 * @param peptidesHash		LinkedHashMap<String,MsMsPeptideHit> - Peptides hash by sequence.
	 */
	@Override
	public void createHashes(LinkedHashMap<String, MsMsProteinHit> proteinsHash, LinkedHashMap<String, MsMsPeptideHit> peptidesHash ) throws MScanException {
		// The base class builds the hashes first; masses and descriptions from the proteins
		// section are applied afterwards.
		super.createHashes(proteinsHash, peptidesHash);
		
		// Updates the protein hashes.
		updateProteins(proteinsHash);
	}
	
	
	/**
	 * Updates the proteins hash.
	 * @param proteinsHash		LinkedHashMap<String,Protein> - Proteins hash by accession.
	 * @throws MScanException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#createHashes(LinkedHashMap,LinkedHashMap) .
	 */
	private void updateProteins(LinkedHashMap<String, MsMsProteinHit> proteinsHash) throws MScanException {
		// Updates all proteins.
		for (Map.Entry<String, MsMsProteinHit> entry : proteinsHash.entrySet())
			updateProtein(entry.getValue());
	}
	
	
	/**
	 * Finds and updates the protein information.
	 * @param protein		Protein - Protein.
	 * @throws MScanException
	 * @see ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader#updateProteins(LinkedHashMap) .
	 */
	private void updateProtein(MsMsProteinHit protein) throws MScanException {
		// Gets and parse the protein info.
		String szProteinInfo;
		int iPos;
		
		// Proteins without an entry from the proteins section keep their values.
		if ((szProteinInfo = mProteinsHash.get(protein.getId())) != null) {
			// The name runs from after the comma and opening quote to before the closing quote,
			// giving mass 12345.6 and name Some protein. A value without a comma is an error.
			if ((iPos = szProteinInfo.indexOf(",")) != -1) {
				// Sets the protein mass.
				protein.setMass(Double.parseDouble(szProteinInfo.substring(0, iPos)));
				
				// Sets the description.
				protein.setName(szProteinInfo.substring(iPos + 2, szProteinInfo.length() - 1));
				if (protein.getName() == null)
					protein.setName("");
					
				protein.setGene("");
				protein.setOrganism("");
				
				// Parses the protein name.
				parseProteinName(protein);
			}
			else
				throw new MScanException("Mascot DAT file error (update proteins). Wrong format in line:\n" +
						szProteinInfo);
		}
	}
}
