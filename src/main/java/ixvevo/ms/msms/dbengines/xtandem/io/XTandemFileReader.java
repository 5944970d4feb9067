package ixvevo.ms.msms.dbengines.xtandem.io;

import de.proteinms.xtandemparser.interfaces.Modification;
import de.proteinms.xtandemparser.xtandem.Domain;
import de.proteinms.xtandemparser.xtandem.InputParams;
import de.proteinms.xtandemparser.xtandem.ModificationMap;
import de.proteinms.xtandemparser.xtandem.Peptide;
import de.proteinms.xtandemparser.xtandem.PeptideMap;
import de.proteinms.xtandemparser.xtandem.Protein;
import de.proteinms.xtandemparser.xtandem.ProteinMap;
import de.proteinms.xtandemparser.xtandem.Spectrum;
import de.proteinms.xtandemparser.xtandem.SupportData;
import de.proteinms.xtandemparser.xtandem.XTandemFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.MsMsFragmentationRules;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.system.MScanSystemTools;

import org.xml.sax.SAXException;

/**
 * Reads an X!Tandem result file through the xtandemparser library. The whole file is parsed when
 * the XTandemFile object is built, so line-by-line reading is not supported.
 */
public final class XTandemFileReader extends MsMsFileReader  {
	
	// *** INSTANCE VARIABLES ***

	// *** parameters for X!Tandem file reading ***
	// none

	// *** time parameters ***
	// how long it takes to read the file
	private long mReadTime;
	// how long it takes to prepare this object
	private long mPrepareTime;
	
	// *** default masses for optional 'precursor neutral loss mass' ***
	private static final double WATER_LOSS_MASS = -18.01056;
	private static final double AMMONIA_LOSS_MASS = -17.02655;
	// acetyl modification mass
	private static final double ACETYL_MASS = 42.01057;

	// default precision for PTM masses (for comparisons, Da)
	private static final double PTM_MASS_TOLLERANCE = 0.001;

	// *** X!Tandem file parsing ***
	
	// X!Tandem file object
	private XTandemFile mXTandemFile = null;

	// list that stores parsed spectra data from X!Tandem file
	private ArrayList<Spectrum> mXSpectraList = null;

	// peptides and proteins maps
	private PeptideMap mXPeptideMap = null;
	private ProteinMap mXProteinMap = null;

	// modifications map
	private ModificationMap mXPTMsMap = null;
	
	// *** variable PTMs that appeared in this file ***
	private PTMSymbolsMap mVariablePTMsMap = null;

	// *** METHOD SECTION ***

	// -- constructor section --

	// constructor
	public XTandemFileReader(String fileName, MsMsScanConfig scanConfig)
			throws MScanException {
		super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_XTANDEM_XML),
				fileName, scanConfig);
		
		// map of variable PTMs
		this.mVariablePTMsMap = new PTMSymbolsMap();
	}
	
	// -- read section --
	
	// implements abstract MsMsFileReader method
	@Override
	public String readLine() throws IOException {
		// this method is not implemented for this kind of file
		return null;
	}	
	
	// implements abstract MsMsFileReader method
	@Override
	public void readFile() throws MScanException {
		// reads the whole file using the lower level parsing methods
		
		// update worker
		if (mWorker != null) {
			mWorker.mProgress = mMinWorkerProgress;
			mWorker.updateProgress(
					"Loading X!Tandem file...", (int) mWorker.mProgress);
		}
		
		// check file format and open file
		if (checkFormat()) {
			// open file
			openFile();

			// parse header
			readHeader();
			
			// parse all queries (and all assignments within them)
			// declare variable that will hold parsed query data
			MsMsQuery query = null;
			long time1 = System.currentTimeMillis();
			// update worker
			if (mWorker != null)
				mWorker.incrementProgress(0.2 * (mMaxWorkerProgress - mMinWorkerProgress));
			
			// initialization of queries array
			mQueries = mXSpectraList.isEmpty() ? new MsMsQuery[0]
					: new MsMsQuery[mXSpectraList.get(mXSpectraList.size() -1).getSpectrumId()];
			
			// The queries array is sized by the id of the last spectrum, and each query is stored
			// at its number minus one. An empty spectra list gives an empty array; otherwise its ids
			// must start at 1 and not exceed the last one. Ids with no spectrum leave null slots.
			for (int i = 0; i < mXSpectraList.size(); i++) {
				// parseQuery also fills mVariablePTMsMap, so updateHeader must run only after this
				// loop has finished.
				if ((query = parseQuery(mXSpectraList.get(i))) != null)
					mQueries[query.getNr() - 1] = query;
				
				// no option to stop or to track error by now
				if (mWorker != null) {
					// The 0.2 step before the loop plus these per-spectrum steps use 0.8 of the
					// worker's range. For example, with a range of 0 to 100 and 200 spectra, each
					// spectrum adds 0.3.
					mWorker.incrementProgress(
							0.6 * (mMaxWorkerProgress - mMinWorkerProgress) / mXSpectraList.size());
				}
			}
			// update header by new data (PTMs)
			updateHeader();
			
			// update queries by new data (spectra)
			updateQueries();
		}
		// incorrect file format
		else {
			throw new MScanException("X!Tandem file error: incorrect file format");
		}
	}
	
	// -- file opening and assigning data section --
	
	// open X!Tandem file
	@Override
	public void openFile() throws MScanException {
		try {
			long startingTime = System.currentTimeMillis();
			// opens X!Tandem file and start parsing the data
			this.mXTandemFile = new XTandemFile(this.mFilename);
			// Read time covers only the XTandemFile constructor, which does all of the XML
			// parsing. Prepare time covers copying out the lists and maps.
			this.mReadTime = System.currentTimeMillis() - startingTime;
			
			startingTime = System.currentTimeMillis();
			this.mXSpectraList = this.mXTandemFile.getSpectraList();
			this.mXPeptideMap = this.mXTandemFile.getPeptideMap();
			this.mXProteinMap = this.mXTandemFile.getProteinMap();
			this.mXPTMsMap = this.mXTandemFile.getModificationMap();
			this.mPrepareTime = System.currentTimeMillis() - startingTime;
		} catch (SAXException ex) {
			throw new MScanException(
					"X!Tandem file error (open file). SAX: " + ex);
		} catch (ParserConfigurationException ex) {
			throw new MScanException(
					"X!Tandem file error (open file). Parser configuration: " + ex);
		}
	}
	
	// -- format checking section --
	
	// check whether the file has a correct format
	// there is no need so far to check X!Tandem file format
	// return true in this case
	@Override
	protected boolean checkFormat() {
		// Because this always returns true, the format error branch in readFile is never reached.
		return true;
	}
	
	// -- queries and assignments parsing section --
	
	// parses header data
	// there are no header data in this type of file
	// parse some useful search parameters into MsMsFileHeader
	private void readHeader() throws MScanException {
		// declatation of header content
		String msDataFile;
		String typeOfSearch;
		double parentNegMMD;
		double parentPosMMD;
		String parentMMDUnitName;
		double fragmentMMD;
		String fragmentMMDUnitName;
		String parentMassValues;
		String fragmentMassValues;
		String proteinMass;
		String enzymeName;
		int missedCleavages;
		String charges;
		MsMsFragmentationRules fragmentationRules;
		MsMsFragmentation instrument;
		String quantitation;
		
		// initialization of variables
		msDataFile = null;
		charges = null;
		typeOfSearch = MascotSearchParams.TYPE_OF_SEARCH_VALUES[1];
		parentNegMMD = 0.0;
		parentPosMMD = 0.0;
		parentMMDUnitName = null;
		fragmentMMD = 0.0;
		fragmentMMDUnitName = null;
		parentMassValues = null;
		fragmentMassValues =  null;
		quantitation = "None";
		missedCleavages = 0;
		enzymeName = null;
		proteinMass = "Unrestricted";
		fragmentationRules = null;
		instrument = null;
		
		// parse X!Tandem input parameters
		InputParams iParams = this.mXTandemFile.getInputParameters();
		
		// set msDataFile
		msDataFile = iParams.getSpectrumPath();
		this.mHeader.setMsDataFile(msDataFile);
		
		// set type of search
		this.mHeader.setTypeOfSearch(typeOfSearch);
		
		// set peptide tollerance minus
		parentNegMMD = iParams.getSpectrumParentMonoIsoMassErrorMinus();
		this.mHeader.setParentNegMMD(parentNegMMD);
		
		// set peptide tollerance plus
		parentPosMMD = iParams.getSpectrumParentMonoIsoMassErrorPlus();
		this.mHeader.setParentPosMMD(parentPosMMD);
		
		// set peptide tollerance units 
		if (iParams.getSpectrumParentMonoIsoMassErrorUnits().toLowerCase().equals("daltons"))
			parentMMDUnitName = "Da";
		else
			parentMMDUnitName = "ppm";
		// The unit name is compared case-insensitively, and any value other than "daltons" is
		// recorded as ppm.
		this.mHeader.setParentMMDUnitName(parentMMDUnitName);
		
		// set MS/MS tollerance 
		fragmentMMD = iParams.getSpectrumMonoIsoMassError();
		this.mHeader.setFragmentMMD(fragmentMMD);
		
		// set MS/MS tollerance units
		if (iParams.getSpectrumMonoIsoMassErrorUnits().toLowerCase().equals("daltons"))
			fragmentMMDUnitName = "Da";
		else
			fragmentMMDUnitName = "ppm";
		this.mHeader.setFragmentMMDUnitName(fragmentMMDUnitName);
		
		// set mass values for peptide tollerance
		parentMassValues = "Monoisotopic";
		this.mHeader.setParentMassValues(parentMassValues);
		
		// set mass values for MS/MS tollerance
		fragmentMassValues = iParams.getSpectrumFragMassType();
 		// Only the exact lowercase "monoisotopic" gives Monoisotopic. A null value, or any other
 		// spelling or case, gives Average.
 		if (fragmentMassValues == null || !fragmentMassValues.equals("monoisotopic")) {
 			fragmentMassValues = "Average";
 		}
		else
			fragmentMassValues = "Monoisotopic";
 		this.mHeader.setFragmentMassValues(fragmentMassValues);
 		
 		// set protein mass
 		this.mHeader.setProteinMass(proteinMass);
 		
 		// set enzyme
 		enzymeName = iParams.getProteinCleavageSite();
 		this.mHeader.setEnzymeName(enzymeName);
		
		// set allowed missed cleavages
 		missedCleavages = iParams.getScoringMissCleavageSites();
		this.mHeader.setMissedCleavages(missedCleavages);
		
		// set charges array
		int maxCharge = iParams.getSpectrumMaxPrecursorCharge();
		StringBuffer chargesBuffer = new StringBuffer();
		// Builds a list of charges from 1 up to the maximum. For example, a maximum of 3 gives
		// "1+, 2+, 3+", and a maximum of 0 or less gives an empty string.
		for (int i = 0; i < maxCharge; i++) {
			chargesBuffer.append(i + 1);
			chargesBuffer.append("+");
			if (i < maxCharge - 1)
				chargesBuffer.append(", ");
		}
		charges = chargesBuffer.toString();
		this.mHeader.setCharges(charges);
		
		// set fragmentation rules
		fragmentationRules = new MsMsFragmentationRules(false);
		// a ions
		fragmentationRules.setRule(4, iParams.isScoring_aIons());
		// b ions
		fragmentationRules.setRule(7, iParams.isScoring_bIons());
		// c ions
		fragmentationRules.setRule(10, iParams.isScoring_cIons());
		// x ions
		fragmentationRules.setRule(11, iParams.isScoring_xIons());
		// y ions
		fragmentationRules.setRule(12, iParams.isScoring_yIons());
		// z ions
		fragmentationRules.setRule(15, iParams.isScoring_zIons());
		// rules 0 and 1 are always enabled
		fragmentationRules.setRule(0, true);
		fragmentationRules.setRule(1, true);
		// set minimal mass of the internal ions
		fragmentationRules.setMinInternalMass(iParams.getSpectrumMinFragMz());
		
		// define instrument as set of fragmentation rules
		instrument = new MsMsFragmentation("CUSTOM");
		instrument.setRules(fragmentationRules);
		this.mHeader.setInstrument(instrument);
		
		// quantitation should be none
		this.mHeader.setQuantitation(quantitation);
		
		// add values of the input parameters getters to the header params
		Map<String, String> allMethods;
		// Every getter of the input parameters is copied into the header params under its method
		// name, for example "getSpectrumPath". Only names starting with get or is are kept, and
		// getClass is skipped.
		allMethods = MScanSystemTools.getMethodsMapStr(iParams);
		
		Iterator<Map.Entry<String, String>> iter = allMethods.entrySet().iterator();
		Map.Entry<String, String> thisEntry;
		while (iter.hasNext()) {
			thisEntry = iter.next();
			// method key
			if ((thisEntry.getKey().startsWith("get") || thisEntry.getKey().startsWith("is")) &&
					!thisEntry.getKey().equals("getClass"))
				this.mHeader.addParam(thisEntry.getKey(), thisEntry.getValue());
		}
	}
	
	// update existing header
	private void updateHeader() {
		// update fixed PTMs list
		this.getHeader().setFixedPTMs(getFixedPTMs());
		// update variable PTMs list
		this.getHeader().setVariablePTMs(PTMTools.translatePTMs(this.mVariablePTMsMap.getPTMsList(),
				PTM_MASS_TOLLERANCE));
	}
	
	// parse and return fixed PTMs list from the File
	private Vector<PTM> getFixedPTMs() {
		// declaration of local variables
		ArrayList<Modification> fixedPTMsList;
		PTM fixedPTM;
		Modification thisX5Mod;
		PTMSymbolsMap fixedPTMsMap;
		String ptmName;
		int location;
		
		fixedPTMsList = null;
		thisX5Mod = null;
		fixedPTM = null;
		location = -1;
		// initialization of fixedPTMsMap and fixed PTMs list
		fixedPTMsMap = new PTMSymbolsMap();
		// parse fixed PTMs recorded in the X!Tandem file
		fixedPTMsList = this.mXPTMsMap.getAllFixedModifications();
		
		for (int i = 0; i < fixedPTMsList.size(); i++) {
			thisX5Mod = fixedPTMsList.get(i);
			ptmName = thisX5Mod.getName();
			fixedPTM = new PTM(ptmName);
			fixedPTM.setMonoMass(thisX5Mod.getMass());
			// try to learn modfication affected amino acid
			if ((location = ptmName.indexOf("@")) != -1) {
				// The site is the text after the first '@' in the name. For example, "12.3@C"
				// gives the site "C". Names without '@' get no site.
				fixedPTM.addSite(ptmName.substring(location + 1), false);
			}
			
			fixedPTMsMap.put(fixedPTM);
		}
		// return list of fixed PTMs
		return PTMTools.translatePTMs(fixedPTMsMap.getPTMsList(), PTM_MASS_TOLLERANCE);
	}
	
	/** parses a single query
	 * 
	 * @param spectrum
	 * @return
	 */
	private MsMsQuery parseQuery(Spectrum spectrum) throws MScanException {
		// declaration of local variables
		MsMsQuery parsedQuery;
		SupportData supportData;
		String thisValue;
		int spectrumNr;
		
		spectrumNr = -1;
		parsedQuery = null;
		thisValue = null;
		supportData = null;
		// The query id is the spectrum id, while the support data is looked up by spectrum number.
		// The neutral mass is MH+ minus the hydrogen atom mass, so an MH+ of 1001.007825 gives
		// 1000.0. The m/z is then recomputed from that mass and the charge. A null or empty
		// retention time is skipped, and any other value is taken as seconds.
		try {
			// set query
			// spectrum number as an unique id
			spectrumNr = spectrum.getSpectrumNumber();
			// set support data
			supportData = this.mXTandemFile.getSupportData(spectrumNr);
			// build up new query
			parsedQuery = new MsMsQuery(spectrum.getSpectrumId());
			// set neutral mass for this query
			parsedQuery.setMass(spectrum.getPrecursorMh() - 1.007825);
			// set precursor charge
			parsedQuery.setCharge(spectrum.getPrecursorCharge());
			// reverse engineering of the precursor m/z for this query
			parsedQuery.setMz(MassTools.getMz(parsedQuery.getMass(), parsedQuery.getCharge()));
			// parse retention time
			if ((thisValue = spectrum.getPrecursorRetentionTime()) != null && thisValue.length() > 0)
				// query retention time supposed to be in seconds
				parsedQuery.setRtInSec(Double.parseDouble(thisValue));
			// analyze and parse all assignments of the query, if any
			parseAssignments(parsedQuery, spectrum);
			// parse spectrum, if any
			if (this.mHeader.getScanConfig().mReadSpectra || this.mHeader.getScanConfig().mGetITraq) {
				// The spectrum is parsed only when spectra or iTRAQ data are requested. It may be
				// null; see parseSpectrum.
				parsedQuery.setSpectrum(parseSpectrum(parsedQuery, spectrum, supportData));
			}
			// parse scan title (as spectra description)
			if ((thisValue = supportData.getFragIonSpectrumDescription()) != null && 
					thisValue.length() > 0) {
				
				// set label to the query
				parsedQuery.setLabel(thisValue);
				// try to parse runID and Scan Nr from this label
				parseScanTitle(parsedQuery, thisValue, false);
			}
			// print warning for queries without assignments
			if (parsedQuery.getAssignmentsCount() == 0)
				this.mWarnings.add("WARNING: no assignemnts to query " +
						parsedQuery.getNr());

			// return generated query
			return parsedQuery;
		} catch (NumberFormatException ex) {
			// The spectrum number in the message is -1 if parsing failed before it was read. This
			// handler also catches unparsable modification locations thrown from parseSequence.
			throw new MScanException(
					"X!Tandem file error (parse query). " +
			"Number format in spectrum " + spectrumNr + ".");
		} catch (IndexOutOfBoundsException ex) {
			// This also catches StringIndexOutOfBoundsException, for example from a modification
			// location outside the peptide or an empty flank sequence.
			throw new MScanException(
					"X!Tandem file error (parse query). " + 
			"Index out of bounds in spectrum " + spectrumNr + ".");
		}
	}
	
	// parse and return MsMsSpectrum object built from the X!Tandem support data
	// this method is not intended to be invoked directly
	private MsMsSpectrum parseSpectrum(MsMsQuery query,
			Spectrum spectrum, SupportData supportData) {
		// declaration of local variables
		MsMsSpectrum parsedSpectrum;
		ArrayList<Double> massValues;
		ArrayList<Double> intensityValues;
		
		parsedSpectrum = null;
		massValues = null;
		intensityValues = null;
		
		// initialization of arrays
		massValues = supportData.getXValuesFragIonMass2Charge();
		intensityValues = supportData.getYValuesFragIonMass2Charge();
		
		// A spectrum is built only when both lists exist, are non-empty and have the same length.
		// Otherwise null is returned. Intensities are narrowed to float.
		int numberOfPeaks;
		// if list doesn't exist then return spectrum is null
		if (massValues != null && intensityValues != null &&
				(numberOfPeaks = massValues.size()) > 0 &&
				intensityValues.size() == numberOfPeaks) {
			// build up new spectrum
			parsedSpectrum = new MsMsSpectrum(massValues.size());
			// fill in the spectrum
			for (int i = 0; i < numberOfPeaks; i++)
				parsedSpectrum.setPeak(i, massValues.get(i), intensityValues.get(i).floatValue());
			// set m/z and intensity ranges
			parsedSpectrum.setMzRange();
			parsedSpectrum.setIntRange();
		}
		// return spectrum (null if no peaks were found)
		return parsedSpectrum;
	}
	
	// parse assignments (and corresponding protein hits)
	// add assignments to the query
	// this method is not intended to be invoked directly
	private void parseAssignments(MsMsQuery query, Spectrum spectrum) {
		// declaration of local variables
		MsMsAssignment assignment;
		String[] parsedSequence;
		ArrayList<Peptide> assignmentsList;
		List<Domain> thisASPrank;
		Domain thisAS;
		
		// reset all parsed data
		assignment = null;
		parsedSequence = null;
		assignmentsList = null;
		
		// get all peptides assigned to this spectrum
		assignmentsList = this.mXPeptideMap.getAllPeptides(spectrum.getSpectrumNumber());
		// main parsing loop
		for (int rank = 0; rank < assignmentsList.size(); rank++) {
			thisASPrank = assignmentsList.get(rank).getDomains();
			for (int rankIndex = 0; rankIndex < thisASPrank.size(); rankIndex++) {
				// Each domain of each peptide becomes its own assignment. A peptide with several
				// domains therefore adds several assignments to the same query. The score delta is
				// the hyperscore minus the next score, rounded to 8 digits; for example, 45.2 and
				// 30.1 give 15.1.
				thisAS = thisASPrank.get(rankIndex);
				// get and parse peptide sequence
				parsedSequence = parseSequence(thisAS);
				// set main object of the assignment
				assignment = new MsMsAssignment(parsedSequence[0], parsedSequence[1]);
				// calculated mass of the peptite
				assignment.setCalcMass(thisAS.getDomainMh() - 1.007825);
				// set score (hyperscore)
				assignment.setScore(thisAS.getDomainHyperScore());
				// set score delta
				assignment.setScoreDelta(MathFun.toPrecision(thisAS.getDomainHyperScore() -
						thisAS.getDomainNextScore(), 8));
				// set E value
				assignment.setEValue(MathFun.toPrecision(thisAS.getDomainExpect(), 8));
				// set missed cleavages
				assignment.setMissedCleavagesCount(thisAS.getMissedCleavages());
				// add and parse the protein hit
				assignment.addProteinHit(parseProtein(thisAS), parseTerms(thisAS), parsePositions(thisAS));
				query.addAssignment(assignment, true);
			}
		}
	}
	
	// parse the assignment sequence and PTMs from it
	// domain key is used to look up the variable modifications
	private String[] parseSequence(Domain thisDomain) {
		// declaration of local variables
		String thisSequenceName;
		List<Modification> domainModifications;
		StringBuffer resultSequence;
		StringBuffer resultModString;
		Modification thisPTM;
		String thisPTMname;
		int locationPosition;
		PTM thisModification;
		int indexOfAt;
		Character modsymbol;
		
		thisSequenceName = null;
		locationPosition = -1;
		thisModification = null;
		indexOfAt = -1;
		
		// initialization of arrays
		// initial sequence
		thisSequenceName = thisDomain.getDomainSequence();
		
		// Mascot PTM string
		resultSequence = new StringBuffer(thisSequenceName);
		resultModString = new StringBuffer("");
		// get variable modifications of this domain
		domainModifications = this.mXPTMsMap.getVariableModifications(thisDomain.getDomainKey());
		// initialize string with zeros
		if (domainModifications.size() > 0) {
			// The modification string has one '0' per residue, and only when the domain has
			// variable modifications. Otherwise it stays empty.
			for (int i = 0; i < resultSequence.length(); i++)
				resultModString.append('0');
		
			// main parsing loop
			for (int i = 0; i < domainModifications.size(); i++) {
				thisPTM = domainModifications.get(i);
				thisPTMname = thisPTM.getName();
				// The location is a position in the protein. Subtracting the domain start gives
				// the index in the peptide; for example, location 105 with start 100 gives index
				// 5. The index must fall inside the sequence, or setCharAt throws.
				locationPosition = Integer.parseInt(thisPTM.getLocation())
				- thisDomain.getDomainStart();
				// On the first residue, a water loss on E or an ammonia loss on Q or C is renamed
				// to "mass@Any N-term X". This keeps these apart from the same mass at other
				// sites. Renaming happens only when the mass is exactly equal to the constant.
				if (locationPosition == 0) {
					// analysis of ambiguous X!Tandem modifications
					if (resultSequence.charAt(0) == 'E' && thisPTM.getMass() == WATER_LOSS_MASS) {
						thisPTMname = String.valueOf(thisPTM.getMass()) + "@Any N-term E";
					}
					else if (resultSequence.charAt(0) == 'Q' && thisPTM.getMass() == AMMONIA_LOSS_MASS) {
						thisPTMname = String.valueOf(thisPTM.getMass()) + "@Any N-term Q";
					}
					else if (resultSequence.charAt(0) == 'C' && thisPTM.getMass() == AMMONIA_LOSS_MASS) {
						thisPTMname = String.valueOf(thisPTM.getMass()) + "@Any N-term C";
					}
				}
				// parse and add post-translational modification
				thisModification = new PTM(thisPTMname);
				thisModification.setMonoMass(thisPTM.getMass());
				// try to guess modification residue
				if ((indexOfAt = thisPTMname.indexOf("@")) != -1) {
					thisModification.addSite(thisPTMname.substring(indexOfAt + 1), false);
				}
				
				// Symbols are looked up by name first, so a PTM name gets a single symbol for the
				// whole file. A new PTM is registered only when its name has not been seen before.
				modsymbol = mVariablePTMsMap.getSymbol(thisPTMname);
				if (modsymbol == null) {
					// register the new PTM and get its symbol
					mVariablePTMsMap.put(thisModification);
					modsymbol = mVariablePTMsMap.getSymbol(thisModification);
				}
				resultModString.setCharAt(locationPosition, modsymbol);
			}
		}
		String[] result = {resultSequence.toString(), resultModString.toString()};
		return result;
	}
	
	// parse peptide terms
	private char[] parseTerms(Domain thisDomain) {
		char[] assignmentTerms;
		String preSequence;
		String postSequence;
		int seqLength;
		
		preSequence = null;
		postSequence = null;
		
		// parse pre and post sequences
		preSequence = thisDomain.getUpFlankSequence();
		postSequence = thisDomain.getDownFlankSequence();
		// The terms are the last residue of the upstream flank and the first residue of the
		// downstream flank, with '[' and ']' written as '-'. An empty flank throws
		// StringIndexOutOfBoundsException.
		seqLength = preSequence.length();
		assignmentTerms = new char[2];
		// pre-sequence(s), if any
		assignmentTerms[0] = preSequence.charAt(seqLength - 1);
		// post-sequence(s), if any
		assignmentTerms[1] = postSequence.charAt(0);
		
		if (assignmentTerms[0] == '[')
			assignmentTerms[0] = '-';
		if (assignmentTerms[1] == ']')
			assignmentTerms[1] = '-';
		return assignmentTerms;
	}
	
	// parse peptide start and end positions
	private int[] parsePositions(Domain thisDomain) {
		int[] positions;
		
		positions = new int[2];
		
		// initial position of the peptide in the protein sequence
		positions[0] = thisDomain.getDomainStart();
		// final position of the peptide in the protein sequence
		positions[1] = thisDomain.getDomainEnd();
		return positions;
	}
	
	// parse protein of the X!Tandem domain
	private MsMsProteinHit parseProtein(Domain thisDomain) {
		// declaration of local variables
		MsMsProteinHit protein;
		String accession;
		String proteinName;
		String proteinTitleFull;
		int location;
		Protein xTandemProtein;
		
		proteinTitleFull = null;
		accession = null;
		proteinName = null;
		location = -1;
		protein = null;
		
		// parse the protein
		// retrieve from X!Tandem Protein Map
		xTandemProtein = this.mXProteinMap.getProtein(thisDomain.getProteinKey());
		// accession
		// retrieve full protein title string
		proteinTitleFull = xTandemProtein.getDescription();
		// When the description is null or empty, the protein label is used instead.
		if (proteinTitleFull == null || proteinTitleFull.isEmpty())
			proteinTitleFull = xTandemProtein.getLabel();
		// parse protein ID
		accession = parseProteinId(proteinTitleFull);
		
		// parse protein name
		if (!accession.equals(proteinTitleFull)) {
			// The name starts one character after the accession, skipping the separator. It is
			// then cut after the first '|', or after the first space only if there is no '|'. If
			// the accession equals the whole title, no name is set.
			proteinName = proteinTitleFull.substring(proteinTitleFull.indexOf(accession) + accession.length() + 1);
			if ((location = proteinName.indexOf("|")) != -1 || (
					location = proteinName.indexOf(" ")) != -1)
				proteinName = proteinName.substring(location + 1);
		}
			
		// set the protein main parameters
		protein = new MsMsProteinHit(accession);
		// The protein score is X!Tandem's summed score, not a score derived from the assignment.
		protein.setScore(xTandemProtein.getSummedScore());
		// set and parse the protein name
		if (proteinName != null) {
			protein.setName(proteinName);
			// parse protein name
			parseProteinName(protein);
		}
		return protein;
	}
}
