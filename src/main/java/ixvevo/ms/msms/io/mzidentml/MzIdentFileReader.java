package ixvevo.ms.msms.io.mzidentml;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.db.DB;
import ixvevo.ms.mass.AminoAcidSequencePosition;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMzIdentParamsParser;
import ixvevo.ms.msms.dbengines.mscandb.io.MScanDbMzIdentParamsParser;
import ixvevo.ms.msms.dbengines.msgf.io.MSGFMzIdentParamsParser;
import ixvevo.ms.msms.dbengines.sequest.io.SequestMzIdentParamsParser;
import ixvevo.ms.msms.dbengines.xtandem.io.XTandemMzIdentParamsParser;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

import uk.ac.ebi.jmzidml.MzIdentMLElement;
import uk.ac.ebi.jmzidml.model.mzidml.AnalysisData;
import uk.ac.ebi.jmzidml.model.mzidml.AnalysisProtocolCollection;
import uk.ac.ebi.jmzidml.model.mzidml.AuditCollection;
import uk.ac.ebi.jmzidml.model.mzidml.CvParam;
import uk.ac.ebi.jmzidml.model.mzidml.DBSequence;
import uk.ac.ebi.jmzidml.model.mzidml.DataCollection;
import uk.ac.ebi.jmzidml.model.mzidml.Enzyme;
import uk.ac.ebi.jmzidml.model.mzidml.Modification;
import uk.ac.ebi.jmzidml.model.mzidml.Peptide;
import uk.ac.ebi.jmzidml.model.mzidml.PeptideEvidence;
import uk.ac.ebi.jmzidml.model.mzidml.PeptideEvidenceRef;
import uk.ac.ebi.jmzidml.model.mzidml.Person;
import uk.ac.ebi.jmzidml.model.mzidml.SearchDatabase;
import uk.ac.ebi.jmzidml.model.mzidml.SearchModification;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationItem;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationList;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationProtocol;
import uk.ac.ebi.jmzidml.model.mzidml.SpectrumIdentificationResult;
import uk.ac.ebi.jmzidml.model.mzidml.SubstitutionModification;
import uk.ac.ebi.jmzidml.xml.io.MzIdentMLUnmarshaller;

/**
 * The class implements a reader of mzIdentML files. This
 * class uses the jmzidml library.
 */
public class MzIdentFileReader extends MsMsFileReader
{
    /** The mzIdentML file unmarshaller */
    private MzIdentMLUnmarshaller mIdentUnmarshaller = null;

    /** Class containing lists major mzIdentML elements - assignments withing spectra identifications list */
    private SpectrumIdentificationList mIdentSpectrumIdentificationList = null;
    /** Peptide map for quick peptide access */
    private HashMap<String, Peptide> mIdentPeptideMap = null;
    /** Peptide evidence map for quick peptide evidence access */
    private HashMap<String, PeptideEvidence> mIdentPeptideEvidMap = null;
    /** Protein map for quick protein access */
    private HashMap<String, DBSequence> mIdentProteinMap = null;
    /** Class for parsing DB search engine specific parameters */
    private MzIdentParamsParser mParamsParser = null;
    /** If SEQUEST results are open (in this case score delta is not updated) */
    private boolean mIsSequest = false;

    /** PTM symbols map to get quickly PTM one letter symbol */
    private PTMSymbolsMap mPtmSymbolsMap = null;

    /** Default constructor
     * @param filename data filename
     * @param config scan configuration
     * @throws MScanException if the reader could not be created */
    public MzIdentFileReader(String filename, MsMsScanConfig config) throws MScanException
    {
        super(MsMsFileTools.getFileFormat(config.mDbEngineFileFormat), filename, config);

        mPtmSymbolsMap = new PTMSymbolsMap();

        // DB search engine: 0 - Mascot, 1 - X!Tandem, 2 - SEQUEST, 3 - MS-GF, 4 - MScanDb
        if (config.mDbEngine==DbEngineScoring.DB_ENGINE_MASCOT) {
            mParamsParser = new MascotMzIdentParamsParser();
        } else if (config.mDbEngine==DbEngineScoring.DB_ENGINE_XTANDEM) {
            mParamsParser = new XTandemMzIdentParamsParser();
        } else if (config.mDbEngine==DbEngineScoring.DB_ENGINE_SEQUEST) {
            mParamsParser = new SequestMzIdentParamsParser();
            // This flag makes parseQuery skip updateScoreDelta.
            mIsSequest = true;
        } else if (config.mDbEngine==DbEngineScoring.DB_ENGINE_MSGF) {
            mParamsParser = new MSGFMzIdentParamsParser();
        } else if (config.mDbEngine==DbEngineScoring.DB_ENGINE_MSCANDB){
            mParamsParser = new MScanDbMzIdentParamsParser();
        } else {
            // Any engine value other than 0 to 4 falls back to the generic parser.
            mParamsParser = new GenericMzIdentParamParser();
        }
    }

    /** This method is not used here, file is read within the <code>readFile()</code> method.
     * @return always <code>null</code>
     * @throws IOException if IO error occurred
     */
    public String readLine() throws IOException
    {
        return null;
    }

    /** General method for reading and parsing the whole file.
     * Starts reading which includes the file opening. While reading
     * the file updates the worker progress.
     * @throws MScanException if reading file generated an exception
     */
    public void readFile() throws MScanException
    {
        if (mWorker!=null) {
            mWorker.mProgress = mMinWorkerProgress;
            mWorker.updateProgress("Loading mzIdentML file...", (int)mWorker.mProgress);
        }

        if (checkFormat()) {
            // openFile creates the unmarshaller used by readHeader and builds the maps that
            // parseQuery relies on, so it must come first.
            openFile();
            readHeader();
            // Progress budget: 20% after the header and 60% spread over the queries. If nQueries
            // counts results in lists other than the first, the per-query share is smaller.
            if (mWorker!=null) mWorker.incrementProgress(0.2*(mMaxWorkerProgress-mMinWorkerProgress));

            // The count covers SpectrumIdentificationResult elements across the whole file. It is
            // used as the vector capacity and as the progress divisor.
            int nQueries = mIdentUnmarshaller.getObjectCountForXpath(MzIdentMLElement.SpectrumIdentificationResult.getXpath());
            Vector<MsMsQuery> queries = new Vector<MsMsQuery>(nQueries);

            MsMsQuery query = null;
            // Only the first SpectrumIdentificationList is read. This field and the lookup maps
            // are set in openFile only when the file has at least one such list.
            for (SpectrumIdentificationResult spectrumIdentificationResult : mIdentSpectrumIdentificationList.getSpectrumIdentificationResult()) {
                if ((query = parseQuery(spectrumIdentificationResult))!=null) {
                    queries.add(query);
                }
                if (mWorker!=null) mWorker.incrementProgress(0.6*(mMaxWorkerProgress-mMinWorkerProgress)/(double)nQueries);
            }
            setQueries(queries);
            updateQueries();
        } else {
            throw new MScanException("mzIdentML file error: incorrect file format");
        }
    }

    /** Opens mzIdentML file only and parses all peptides, peptide
     * evidences and proteins to make their quick access possible.
     * @throws MScanException if open file generated an exception
     */
    public void openFile() throws MScanException
    {
        AnalysisData analysisData = null;

        try {
            mIdentUnmarshaller = new MzIdentMLUnmarshaller(new File(mFilename));

            DataCollection dataCollection = mIdentUnmarshaller.unmarshal(DataCollection.class);
            analysisData = dataCollection.getAnalysisData();

            if (analysisData.getSpectrumIdentificationList().size()>0) {
                // Later lists in the analysis data are ignored.
                mIdentSpectrumIdentificationList = analysisData.getSpectrumIdentificationList().get(0);

                // peptide map for quick access
                mIdentPeptideMap = new HashMap<String, Peptide>(mIdentUnmarshaller.getObjectCountForXpath(MzIdentMLElement.Peptide.getXpath()));
                Iterator<Peptide> peptideIt = mIdentUnmarshaller.unmarshalCollectionFromXpath(MzIdentMLElement.Peptide);
                while (peptideIt.hasNext()) {
                    Peptide pep = peptideIt.next();
                    // For repeated IDs the later element replaces the earlier one. The same
                    // applies to the evidence and protein maps.
                    mIdentPeptideMap.put(pep.getId(), pep);
                }

                // peptide evidences map for quick access
                mIdentPeptideEvidMap = new HashMap<String, PeptideEvidence>(mIdentUnmarshaller.getObjectCountForXpath(MzIdentMLElement.PeptideEvidence.getXpath()));
                Iterator<PeptideEvidence> itPeptideEvidence = mIdentUnmarshaller.unmarshalCollectionFromXpath(MzIdentMLElement.PeptideEvidence);
                while (itPeptideEvidence.hasNext()) {
                    PeptideEvidence pep = itPeptideEvidence.next();
                    mIdentPeptideEvidMap.put(pep.getId(), pep);
                }

                // proteins map for quick access
                mIdentProteinMap = new HashMap<String, DBSequence>(mIdentUnmarshaller.getObjectCountForXpath(MzIdentMLElement.DBSequence.getXpath()));
                Iterator<DBSequence> itDbSequence = mIdentUnmarshaller.unmarshalCollectionFromXpath(MzIdentMLElement.DBSequence);
                while (itDbSequence.hasNext()) {
                    DBSequence prot = itDbSequence.next();
                    mIdentProteinMap.put(prot.getId(), prot);
                }
            }
        } catch (Exception e) {
             // Only the exception's string form is kept in the message.
             throw new MScanException("mzIdentML file error (open file). Exception: "+e);
        }
    }


    /** Sets all queries. Note an already set queries are replaced by new values.<br>
     * If no query has a number, queries are numbered starting from 1. If query
     * numbers start from 0, all query numbers are increased by 1.
     * @param queries the queries vector
     */
    protected void setQueries(Vector<MsMsQuery> queries)
    {
        // find min/max queries numbers
        int minQueryNr = -1;
        // The names are swapped relative to what the loop collects: maxQueryNr starts at
        // Integer.MAX_VALUE and ends holding the smallest query number, while minQueryNr ends
        // holding the largest.
        int maxQueryNr = Integer.MAX_VALUE;
        int queryNr = -1;
        for (MsMsQuery query : queries) {
            queryNr = query.getNr();
            if (queryNr>minQueryNr) minQueryNr = queryNr;
            if (queryNr<maxQueryNr) maxQueryNr = queryNr;
        }

        // minQueryNr stays -1 only when every query number is -1 or below, which is what
        // parseQueryId gives for an ID it cannot read. In that case the queries are renumbered
        // 1..n in vector order.
        if (minQueryNr==-1) { // no query has been set
            int i = 1;
            for (MsMsQuery query : queries) {
                query.setNr(i++);
            }
            // After renumbering, the largest number equals the count. For example, 5 queries get
            // 1..5 and minQueryNr becomes 5. An empty vector gives 0.
            minQueryNr = i-1; // that is number of queries set (set starting from "1")
        } else if (maxQueryNr==0) { // queries starting from 0
            for (MsMsQuery query : queries) {
                query.setNr(query.getNr()+1);
            }
            minQueryNr++;
        }

        // The value passed to the superclass is the largest query number after any renumbering.
        super.setQueries(queries, minQueryNr);
    }

    /** Checks the file format.
     * @return always <code>true</code>
     */
    protected boolean checkFormat()
    {
        return true;
    }


        /** Reads file header. */
    private void readHeader() throws MScanException
    {
        AnalysisProtocolCollection protocolCollection = null;
        SpectrumIdentificationProtocol identProtocol = null;
        AuditCollection auditCollection = null;
        DataCollection dataCollection = null;

        try {
            protocolCollection = mIdentUnmarshaller.unmarshal(MzIdentMLElement.AnalysisProtocolCollection);
            if (protocolCollection.getSpectrumIdentificationProtocol()!=null) {
                if (protocolCollection.getSpectrumIdentificationProtocol().size()>0) {
                    // Only the first identification protocol supplies tolerances, enzyme, PTMs and
                    // engine parameters.
                    identProtocol = protocolCollection.getSpectrumIdentificationProtocol().get(0);
                    parseHeaderMMD(identProtocol); // mass measurementerrors
                    parseHeaderEnzyme(identProtocol); // enzymes
                    // This must run before any query is parsed, because it fills mPtmSymbolsMap,
                    // which parseAssignmentPTMs reads.
                    parseHeaderPTMs(identProtocol); // PTMs
                    mParamsParser.parseHeaderSearchParams(mHeader, identProtocol);
                }
                if ((protocolCollection.getProteinDetectionProtocol())!=null) {
                    // protein detection protocol is not used
                }
            }
            auditCollection = mIdentUnmarshaller.unmarshal(MzIdentMLElement.AuditCollection);
            parseHeaderUser(auditCollection, mHeader); // user name and email

            dataCollection = mIdentUnmarshaller.unmarshal(MzIdentMLElement.DataCollection);
            parseHeaderDb(dataCollection, mHeader); // DB (name, name version, number of sequences, number of residues)
            parseHeaderFiles(dataCollection, mHeader); // intermediate and MS data files

        } catch (MScanException e) {
            throw e;
        }
    }

    /** Parses mass measurement errors (parent and fragment tolerances).
     * @param identProtocol an identification protocol to get MME
     * @throws MScanException if parsing file generated an exception */
    private void parseHeaderMMD(SpectrumIdentificationProtocol identProtocol) throws MScanException
    {
        CvParam param = null;

        try {
            if (identProtocol.getParentTolerance()!=null) {
                for (Iterator<CvParam> it = identProtocol.getParentTolerance().getCvParam().iterator(); it.hasNext(); ) {
                    param = it.next();

                    // Only params named exactly as below are read. The unit is set by each of
                    // them, so when plus and minus units differ, the one read last wins. A
                    // non-numeric value throws, and the exception is wrapped below.
                    if (param.getName().equals("search tolerance plus value")) {
                        mHeader.setParentPosMMD(Double.parseDouble(param.getValue()));
                        mHeader.setParentMMDUnit(MassTools.getMMDUnitUO(param.getUnitName()));
                    } else if (param.getName().equals("search tolerance minus value")) {
                        mHeader.setParentNegMMD(Double.parseDouble(param.getValue()));
                        mHeader.setParentMMDUnit(MassTools.getMMDUnitUO(param.getUnitName()));
                    }
                }
            }
            if (identProtocol.getFragmentTolerance()!=null) {
                for (Iterator<CvParam> it = identProtocol.getFragmentTolerance().getCvParam().iterator(); it.hasNext(); ) {
                    param = it.next();

                    if (param.getName().equals("search tolerance plus value")) {
                        mHeader.setFragmentPosMMD(Double.parseDouble(param.getValue()));
                        mHeader.setFragmentMMDUnit(MassTools.getMMDUnitUO(param.getUnitName()));
                    } else if (param.getName().equals("search tolerance minus value")) {
                        mHeader.setFragmentNegMMD(Double.parseDouble(param.getValue()));
                        mHeader.setFragmentMMDUnit(MassTools.getMMDUnitUO(param.getUnitName()));
                    }
                }
            }
        } catch (Exception e) {
            throw new MScanException("mzIdentML file error (read header MMD). Exception: "+e);
        }
    }

    /** Parses enzymes (including names and number of missed cleavages) and add them to the header
     * @param identProtocol an identification protocol to get enzyme
     * @throws MScanException if parsing file generated an exception */
    private void parseHeaderEnzyme(SpectrumIdentificationProtocol identProtocol) throws MScanException
    {
        CvParam param = null;

        List<Enzyme> enzymes = (identProtocol.getEnzymes()!=null) ? identProtocol.getEnzymes().getEnzyme() : null;
        if ((enzymes!=null) && (enzymes.size()>0)) {
            if (enzymes.get(0)!=null) {
                if (enzymes.get(0).getMissedCleavages()!=null) {
                    mHeader.setMissedCleavages(enzymes.get(0).getMissedCleavages());
                } else {
                    // A missing missed-cleavages value is stored as 0.
                    mHeader.setMissedCleavages(0);
                }
                if (enzymes.get(0).getEnzymeName()!=null) {
                    for (Iterator<CvParam> it = enzymes.get(0).getEnzymeName().getCvParam().iterator(); it.hasNext(); ) {
                        param = it.next();

                        // <EnzymeName>(EnzymeName)</EnzymeName>
                        ixvevo.ms.mass.Enzyme massEnzyme = null;
                        // A name not found in EnzymeMap becomes a bare Enzyme carrying only that
                        // name.
                        if ((massEnzyme=EnzymeMap.getEnzyme(param.getName()))==null) {
                            massEnzyme = new ixvevo.ms.mass.Enzyme();
                            massEnzyme.setName(param.getName());
                        }
                        mHeader.setEnzyme(massEnzyme);
                    }
                }
            }
        }
    }

    /** Parses PTMs, both static and variable, and updates the header
     * @param identProtocol an identification protocol to get PTMs
     * @throws MScanException if parsing file generated an exception */
    private void parseHeaderPTMs(SpectrumIdentificationProtocol identProtocol) throws MScanException
    {
        SearchModification searchModification = null;
        CvParam param = null;
        PTM newPTM = null;
        List<String> newPtmRes = null;
        int i = 0; // helper

        if (identProtocol.getModificationParams()==null) return;

        try {
            for (Iterator<SearchModification> it = identProtocol.getModificationParams().getSearchModification().iterator(); it.hasNext(); ) {
                searchModification = it.next();
                newPtmRes = searchModification.getResidues();
                // Only the first CvParam names the modification. A search modification without
                // CvParams throws, and the exception is wrapped below.
                param = searchModification.getCvParam().get(0);
                newPTM = new PTM(PTMTools.getPTM(PTMTools.createPtmFullName(param.getName(), newPtmRes), searchModification.getMassDelta()));
                newPTM.setFixed(searchModification.isFixedMod());
                if (newPTM.isFixed()) { // fixed modification
                    mHeader.addFixedPTM(newPTM);
                } else { // variable modification
                    mHeader.addVariablePTM(newPTM);
                    // The symbol is read only after addVariablePTM, because it comes from the
                    // header's variable PTM map.
                    Character ptmSymbol = mHeader.getVariablePTMsMap().getSymbol(newPTM);
                    if (newPtmRes.size()>1) {
                        for (i=0; i<newPtmRes.size(); i++) {
                            // A modification listed on several residues is registered once per
                            // residue under the same symbol. parseAssignmentPTMs builds its lookup
                            // name from each peptide modification's own residues, so that lookup
                            // can then find it.
                            mPtmSymbolsMap.put(new PTM(PTMTools.createPtmFullName(param.getName(), newPtmRes.get(i))), ptmSymbol); // all PTMs should be set to the same character
                        }
                    } else {
                        // A single residue, or an empty residue list, registers the PTM as built
                        // above.
                        mPtmSymbolsMap.put(newPTM, ptmSymbol);
                    }
                }
            }
        } catch (Exception e) {
            throw new MScanException("mzIdentML file error (read header PTMs). Exception: "+e);
        }
    }

    /** Parses user name and mail and updates the header
     * @param auditCollection an audit collection with user data
     * @param header a header to be updated
     * @throws MScanException if parsing file generated an exception */
    private void parseHeaderUser(AuditCollection auditCollection, MsMsFileHeader header) throws MScanException
    {
        CvParam param = null;
        Person auditPerson = null;

        try {
            if ((auditCollection!=null) && (auditCollection.getPerson()!=null)) {
                for (Iterator<Person> it = auditCollection.getPerson().iterator(); it.hasNext(); ) {
                    auditPerson = it.next();
                    // Only a person whose ID is exactly "PERSON_DOC_OWNER" is used. The first
                    // match wins, and only its first "contact email" is taken.
                    if (auditPerson.getId().equals("PERSON_DOC_OWNER")) {
                        header.setUser(auditPerson.getName());
                        for (Iterator<CvParam> it2 = auditPerson.getCvParam().iterator(); it2.hasNext(); ) {
                            param = it2.next();

                            if (param.getName().equals("contact email")) {
                                header.setUserMail(param.getValue());
                                break;
                            }
                        }
                        break; // only the first document owner is used
                    }
                }
            }
        } catch (Exception e) {
            throw new MScanException("mzIdentML file error (read header user). Exception: "+e);
        }
    }

    /** Parses DB data and adds them to the header
     * @param dataCollection a data collection with DB data
     * @param header a header to be updated
     * @throws MScanException if parsing file generated an exception */
    private void parseHeaderDb(DataCollection dataCollection, MsMsFileHeader header) throws MScanException
    {
        SearchDatabase dbName = null;
        DB db = null;

        try {
            if ((dataCollection!=null) && (dataCollection.getInputs().getSearchDatabase()!=null)) {
                for (Iterator<SearchDatabase> it = dataCollection.getInputs().getSearchDatabase().iterator(); it.hasNext(); ) {
                    dbName = it.next();

                    // Each DB starts from the configured mDb. Only the attributes present in the
                    // file overwrite its fields.
                    db = new DB(mHeader.getScanConfig().mDb);

                    // Name precedence: the name attribute, then the DatabaseName user param, then
                    // "Unknown".
                    if (dbName.getName()!=null) db.setDbName(dbName.getName());
                    else if ((dbName.getDatabaseName()!=null) && (dbName.getDatabaseName().getUserParam()!=null)) db.setDbName(dbName.getDatabaseName().getUserParam().getName());
                    else { // if no DB name is set
                        db.setDbName("Unknown");
                    }
                    if (dbName.getVersion()!=null) db.setDbVersion(dbName.getVersion());
                    if (dbName.getNumDatabaseSequences()!=null) db.setSequencesCount(dbName.getNumDatabaseSequences());
                    if (dbName.getNumResidues()!=null) db.setResiduesCount(dbName.getNumResidues());
                    if (dbName.getLocation()!=null) db.setDbFilename(dbName.getLocation());
                    if ((dbName.getFileFormat()!=null) && (dbName.getFileFormat().getCvParam()!=null)) db.setDbFileFormat(dbName.getFileFormat().getCvParam().getName());

                    mHeader.addDB(db);
                }
            } else { // used when no search database is given
                db = new DB(mHeader.getScanConfig().mDb);
                db.setDbName("Unknown");
                mHeader.addDB(db);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new MScanException("mzIdentML file error (read header DB). Exception: "+e);
        }
    }

    /** Parses file data and adds them to the header and updates accordingly the header
     * @param dataCollection a data collection with file data
     * @param header a header to be updated
     * @throws MScanException if parsing file generated an exception */
    private void parseHeaderFiles(DataCollection dataCollection, MsMsFileHeader header) throws MScanException
    {
        try {
            if (dataCollection!=null) {
                if ((dataCollection.getInputs().getSpectraData()!=null) && (dataCollection.getInputs().getSpectraData().size()>0)) {
                    // Only the first spectra data entry and the first source file are taken.
                    header.setMsDataFile(dataCollection.getInputs().getSpectraData().get(0).getLocation()); // take first one
                }
                if ((dataCollection.getInputs().getSourceFile()!=null) && (dataCollection.getInputs().getSourceFile().size()>0)) {
                    header.setIntermediateFile(dataCollection.getInputs().getSourceFile().get(0).getLocation()); // take first one
                }
            }
        } catch (Exception e) {
            throw new MScanException("mzIdentML file error (read header files). Exception: "+e);
        }
    }


    /** Parses a single query dataset and returns a new query object
     * @param spectrumIdentificationResult a spectrum ident. result dataset
     * @return a new query object
     * @throws MScanException if parsing file generated an exception
     */
    private MsMsQuery parseQuery(SpectrumIdentificationResult spectrumIdentificationResult) throws MScanException
    {
        MsMsQuery query = null;
        Vector<MsMsAssignment> assignments = null;
        MsMsAssignment assignment = null;
        double queryMz = -1;
        int queryCharge = -1;

        try {
            // set query
            query = new MsMsQuery(parseQueryId(spectrumIdentificationResult.getSpectrumID()));

            // set query details
            mParamsParser.parseQueryParams(query, spectrumIdentificationResult);

            assignments = new Vector<MsMsAssignment>();
            for (SpectrumIdentificationItem spectrumIdentificationItem : spectrumIdentificationResult.getSpectrumIdentificationItem()) {
                // sanity check for m/z and charge values
                queryMz = spectrumIdentificationItem.getExperimentalMassToCharge(); // mandatory - no checking it is null
                queryCharge = spectrumIdentificationItem.getChargeState(); // mandatory - no checking it is null

                // A nonzero m/z already on the query, set by the params parser or by an earlier
                // item, is compared with each item. A mismatch is only printed, and the last
                // item's m/z and charge are the ones kept.
                if (query.getMz()!=0 && query.getMz()!=queryMz)
                    System.out.println("ERROR: different query m/z!!!");
                // The charge is compared after narrowing to byte.
                if (query.getCharge()!=0 && query.getCharge()!=(byte)queryCharge)
                    System.out.println("ERROR: different query charge!!!");
                query.setMz(queryMz);
                query.setCharge(queryCharge);
                query.setMass(MathFun.toPrecision(MassTools.getMass(queryMz, queryCharge), 6));

                // set assignment
                if ((assignment=parseAssignment(spectrumIdentificationItem))!=null) assignments.add(assignment);
            }

            // score delta for all assignments, SEQUEST does not need this...
            if (assignments.size()>0) {
                // mIsSequest is set only for engine 2 in the constructor. For that engine the
                // assignments keep the deltas produced by the params parser.
                if (!mIsSequest) updateScoreDelta(assignments);
                addAssignments(query, assignments);
            }
        } catch (Exception e) {
            throw new MScanException("mzIdentML file error (parse query). Exception: "+e);
        }

        // The query is never null here: any failure has already been thrown as MScanException.
        // Queries without assignments are still returned.
        return query;
    }

    /** Parses query (spectrum identification result) id and returns as integer.
     * Returns -1 if the ID could not be parsed.
     * @param id a query raw ID
     * @return query ID
     */
    private int parseQueryId(String id)
    {
        int queryId = -1;
        int idx = -1;

        // Only the text after the first '=' is parsed. "scan=12" gives 12, while "a=b=3",
        // "index=x" or an ID without '=' give -1. A null ID throws NullPointerException, which
        // parseQuery wraps.
        if ((idx=id.indexOf("="))!=-1) { // number follows the '=' character
            try {queryId=Integer.parseInt(id.substring(idx+1));}
            catch (NumberFormatException e) {} // checking done, no action
        }

        return queryId;
    }

    /** Parses peptide and its all details: PTMs, start/stop indecies
     * and respective proteins.
     * @param spectrumIdentificationItem an assignment (spectrum id item) data set
     * @return a new peptide object, <code>null</code> if no peptide could be found in the map
     * @throws MScanException if parsing file generated an exception
     */
    private MsMsAssignment parseAssignment(SpectrumIdentificationItem spectrumIdentificationItem) throws MScanException
    {
        MsMsAssignment assignment = null;
        Peptide peptide = null;
        String seq = null;
        int chargeState = 0;
        double calculatedMassToCharge = 0;

        try {
            // Items whose peptide ref is not in the map give null, and parseQuery drops them.
            if ((peptide=mIdentPeptideMap.get(spectrumIdentificationItem.getPeptideRef()))!=null) {
                seq = parseAssignmentSequence(peptide);
                assignment = new MsMsAssignment(seq, parseAssignmentPTMs(peptide));

                calculatedMassToCharge = spectrumIdentificationItem.getCalculatedMassToCharge();
                chargeState = spectrumIdentificationItem.getChargeState();
                // The calculated mass uses this item's calculated m/z and charge, passed through
                // MathFun.toPrecision with 6, as the query mass is.
                assignment.setCalcMass(MathFun.toPrecision(MassTools.getMass(calculatedMassToCharge, chargeState), 6));

                mParamsParser.parseAssignmentScore(assignment, spectrumIdentificationItem);
                parseAssignmentProteins(assignment, spectrumIdentificationItem);
            }
        } catch (Exception e) {
            throw new MScanException("mzIdentML file error (parse assignment). Exception: "+e);
        }

        return assignment;
    }

    /** Parses assignment (peptide) sequence from the "peptide" node,
     * applying substitution modifications.
     * @param peptide "peptide" data set
     * @return peptide sequence string
     */
    private String parseAssignmentSequence(Peptide peptide)
    {
        String sequence = null;
        List<SubstitutionModification> noMods = null;

        if ((noMods = peptide.getSubstitutionModification())!=null && noMods.size()>0) {
            StringBuffer seq = new StringBuffer(peptide.getPeptideSequence());
            for (SubstitutionModification mod : noMods) {
                // Only the first character of the replacement is used. Location 3 writes buffer
                // index 2. A location out of range throws, and parseAssignment wraps the
                // exception.
                seq.setCharAt(mod.getLocation()-1, mod.getReplacementResidue().charAt(0)); // mod locations start from 1, buffer indices from 0
            }
            sequence = seq.toString();
        } else {
            sequence = peptide.getPeptideSequence();
        }

        return sequence;
    }

    /** Parses PTMs from the peptide node data set.
     * @param peptide peptide data set
     * @return PTMs string
     */
    private String parseAssignmentPTMs(Peptide peptide)
    {
        String ptms = null;
        List<Modification> mods = null;
        StringBuffer stringBuffer = null;
        int ptmsCount = 0; // helper
        int i = 0; // helper
        boolean noPtm = true; // helper
        Character symbol = null;
        Modification modification = null;
        String ptmName = null;

        if ((mods = peptide.getModification())!=null && (ptmsCount=mods.size())>0) {
            int length = peptide.getPeptideSequence().length();
            stringBuffer = new StringBuffer(length);
            for (i=0; i<length; i++) {
                stringBuffer.append('0'); // '0' -> no PTM
            }

            for (i=0; i<ptmsCount; i++) {
                modification = mods.get(i);
                // no needed true assignment PTM, enough is any PTM with the same name and residues
                ptmName = PTMTools.createPtmFullName(modification.getCvParam().get(0).getName(), modification.getResidues());
                // A modification whose name has no registered symbol leaves '0' at its position.
                if ((symbol=mPtmSymbolsMap.getSymbol(ptmName))!=null) {
                    // Locations are 1-based. For example, "PEPTIDE" with a mod at location 2 whose
                    // symbol is '1' gives "0100000". Location 0 (N-terminal) is placed on the first
                    // residue. A location past the end, or a null location throws, and
                    // parseAssignment wraps the exception. A second mod at the same location
                    // overwrites the first.
                    stringBuffer.setCharAt(Math.max(modification.getLocation().intValue()-1, 0), symbol);
                    noPtm = false;
                }
            }
        }

        // Returns null when no symbol was placed, even if the peptide lists modifications.
        if (!noPtm) ptms = stringBuffer.toString();

        return ptms;
    }

    /** Parses proteins from the assignment (peptide evidence) data set and
     * set them to <code>assignment</code>
     * @param assignment an assignment data set to be updated
     * @param spectrumIdentificationItem a spectrum identification item data set to take peptide evidences from
     */
    private void parseAssignmentProteins(MsMsAssignment assignment, SpectrumIdentificationItem spectrumIdentificationItem)
    {
        PeptideEvidence peptideEvidence = null;
        DBSequence dbSequence = null;

        for (PeptideEvidenceRef evidenceRef : spectrumIdentificationItem.getPeptideEvidenceRef()) {
            // Evidence references or protein references that are not in the maps are skipped
            // without notice.
            if (((peptideEvidence=mIdentPeptideEvidMap.get(evidenceRef.getPeptideEvidenceRef()))!=null)) {
                if ((dbSequence=mIdentProteinMap.get(peptideEvidence.getDBSequenceRef()))!=null) {
                    assignment.addProteinHit(parseProtein(dbSequence), parsePosition(peptideEvidence));
                }
            }
        }
    }

    /** Parses protein from the DB sequence data set
     * @param dbSequence DB sequence data set
     * @return a new protein data set
     */
    private MsMsProteinHit parseProtein(DBSequence dbSequence)
    {
        CvParam param = null;

        MsMsProteinHit protein = new MsMsProteinHit(parseProteinId(dbSequence.getAccession()));

        for (Iterator<CvParam> it = dbSequence.getCvParam().iterator(); it.hasNext(); ) {
            param = it.next();

            // Only the first "protein description" CvParam is used. Without one, the hit has just
            // the ID.
            if (param.getName().equals("protein description")) {
                protein.setName(param.getValue());
                parseProteinName(protein); // protein name in one-line format
                break;
            }
        }

        return protein;
    }

    /** Parses peptide position within the protein from the peptide evidence data set
     * @param peptideEvidence peptide evidence data set
     * @return a new position data set
     */
    private AminoAcidSequencePosition parsePosition(PeptideEvidence peptideEvidence)
    {
        char[] posAAsBefore = null;
        int[] posInds = null;

        AminoAcidSequencePosition position = null;

        try {
            // A missing start, end, pre or post raises NullPointerException. When that happens,
            // both arrays are set to null together.
            posInds = new int[]{peptideEvidence.getStart(), peptideEvidence.getEnd()};
            // Only the first character of pre and post is kept: index 0 is the residue before and
            // index 1 the residue after. An empty pre or post string throws
            // StringIndexOutOfBoundsException, which is not caught here.
            posAAsBefore = new char[]{peptideEvidence.getPre().charAt(0), peptideEvidence.getPost().charAt(0)};
        } catch (NullPointerException e) { // note that any value can be null in the mzIdentML file, no matter of a mandatory field or not
            // no action needed, just avoid this exception
            posInds = null;
            posAAsBefore = null;
        }
        // A position object is created even when both arrays are null.
        position = new AminoAcidSequencePosition(posAAsBefore, posInds);

        return position;
    }

}
