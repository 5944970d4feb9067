/*
 * Holds the descriptive data of one MS/MS search result: file names, search settings, sequence
 * databases, enzyme, fixed and variable modifications, parent and fragment mass tolerances, scan
 * settings, free-form parameters and a list of merged samples. Most members are plain setters and
 * getters over private fields. The collection setters put a new container in place of the stored
 * one, while the getters hand back the live containers. Variable modifications are kept twice, as
 * an ordered list and as a symbol map, and their setters and adders update both together. The copy
 * constructor copies most fields into a new header, and getMergedHeader combines several samples'
 * headers by widening the mass tolerances.
 */
package ixvevo.ms.msms.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevo.ms.calib.MzCalibrationResults;
import ixvevo.ms.db.DB;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.model.MsSoftware;
import ixvevo.ms.msms.MsMsFragmentation;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.quantitation.itraq.iTraqConfig;

public final class MsMsFileHeader implements Serializable {
    private static final long serialVersionUID = -381953304924348731L;
    
    private String mAppString = null;
    private String mFileName = "";
    private String mMsDataFile = "";
    private String mIntermediateFile = "";
    /**
     * The no-argument constructor starts this as MsMsFileTools' default format; the format
     * supplies the engine id, name and the sequence and spectra flags that the getters below
     * report.
     */
    private MsMsFileFormat mFileFormat = null;
    private String mSigThresholdType = null;
    private double mSigThreshold = 0;
    private double mSigLevel = 0.05;
    private String mSearchTitle = null;
    private Date mTimeStamp = null;
    private String mTypeOfSearch = null;
    private MsMsFragmentation mInstrument = null;
    private String mUser = null;
    private String mUserMail = null;
    private String mQuantitation = null;
    private String mParentMassValues = null;
    private String mFragmentMassValues = null;
    private String mProteinMass = null;
    private String mCharge = null;
    private boolean mPercolator = false;
    private boolean mErrorTolerant = false;
    
    private Vector<DB> mDBs = null;
    private Enzyme mEnzyme = null;
    /**
     * Both start at -1, and nothing in this class checks or replaces a value given to their
     * setters.
     */
    private int mMissedCleavages = -1;
    private int mDecoy = -1;
    private Vector<PTM> mFixedPtms = null;
    private Vector<PTM> mVariablePtms = null;
    /**
     * Symbol map kept next to mVariablePtms; addVariablePTM uses it to detect duplicates, so the
     * list and the map must change together.
     */
    private PTMSymbolsMap mVariablePtmsMap = null;
    
    /**
     * Written by setMerged, but isMerged does not read it and counts mMergedList instead.
     */
    private boolean mMerged = false;
    private int mMergeType = -1;
    /**
     * Null when no samples are merged; otherwise holds copies of the merged samples, whose own
     * headers are marked as not merged.
     */
    private Vector<Sample> mMergedList = null;
    
    /**
     * A tolerance of -1 means not set; getParentMMDString treats both sides at or below zero as
     * absent, and getMergedHeader keeps the largest value seen.
     */
    private double mParentPosMMD = -1;
    private double mParentNegMMD = -1;
    /**
     * The parent tolerance defaults to ppm, while the fragment one below defaults to Da.
     */
    private int mParentMMDUnit = MassTools.MMD_UNIT_PPM;
    private boolean mParentCalibrated = false;
    private MzCalibrationResults mParentCal = null;

    private double mFragmentPosMMD = -1;
    private double mFragmentNegMMD = -1;
    private int mFragmentMMDUnit = MassTools.MMD_UNIT_DA;
    private boolean mFragmentCalibrated = false;
    private MzCalibrationResults mFragmentCal = null;    
    
    private MsMsScanInfo mScanInfo=null;
    private MsMsScanConfig mScanConfig=null;
    private boolean mRtInSeconds = false;
    private List<MsSoftware> mSoftwareList = null;
    
    private int mQueriesCount = 0;
    /**
     * Insertion-ordered free-form parameters; getDbEngineVersion reads the key "version" back.
     */
    private LinkedHashMap<String, String> mParams = null;
    
    /**
     * Merge type codes; MERGE_NONE is the value setMerged(false, ...) stores.
     */
    public final static int MERGE_NONE = -1;
    public final static int MERGE_MASCOT = 0;
    public final static int MERGE_MSCAN = 1;
    
    /**
     * Every collection field is created empty here, so the add methods can append without null
     * checks.
     */
    public MsMsFileHeader() {
        super();
        mFileFormat = MsMsFileTools.getDefaultFileFormat();
        mScanInfo = new MsMsScanInfo();
        mScanConfig = new MsMsScanConfig();
        mFixedPtms = new Vector<PTM>();
        mVariablePtms = new Vector<PTM>();
        mVariablePtmsMap = new PTMSymbolsMap();
        mDBs = new Vector<DB>();
        mParams = new LinkedHashMap<String, String>();
        mSoftwareList = new ArrayList<MsSoftware>();
    }

    /**
     * Runs the default constructor first, then puts the given file format in place of the default
     * one.
     */
    public MsMsFileHeader(MsMsFileFormat fileFormat) {
        this();
        mFileFormat = fileFormat;
    }
    
    /**
     * Calls super() rather than this(), so the collections come only from the setters called
     * below, each of which builds a new container even from a null source.
     */
    public MsMsFileHeader(MsMsFileHeader header) {
        super();
        
        if(header.mAppString != null)
            mAppString = new String(header.mAppString);
        // The file format and the enzyme are shared with the source header, while scan info, scan
        // config, instrument and time stamp get new objects.
        mFileFormat = header.getFileFormat();
        mScanInfo = new MsMsScanInfo(header.getScanInfo());
        mScanConfig = new MsMsScanConfig(header.getScanConfig());
        mErrorTolerant = header.mErrorTolerant;
        mPercolator = header.mPercolator;
        mQueriesCount = header.mQueriesCount;        
        if(header.mSigThresholdType != null)
            mSigThresholdType = new String(header.mSigThresholdType);
        mSigThreshold = header.mSigThreshold;
        mSigLevel = header.mSigLevel;
        if(header.mFileName != null)
            mFileName = new String(header.mFileName);        
        if(header.mSearchTitle != null)
            mSearchTitle = new String(header.mSearchTitle);
        if(header.mMsDataFile != null)
            mMsDataFile = new String(header.mMsDataFile);
        if(header.mIntermediateFile != null)
        	mIntermediateFile = new String(header.mIntermediateFile);
        if(header.mInstrument != null)
            mInstrument = new MsMsFragmentation(header.mInstrument);
        if(header.mTypeOfSearch != null)
            mTypeOfSearch = new String(header.mTypeOfSearch);
        if(header.mUser != null)
            mUser = new String(header.mUser);
        if(header.mUserMail != null)
            mUserMail = new String(header.mUserMail);
        if(header.mQuantitation != null)
            mQuantitation = new String(header.mQuantitation);
        if(header.mTimeStamp != null)
            mTimeStamp = new Date(header.mTimeStamp.getTime());
        mDecoy = header.mDecoy;
        if(header.mParentMassValues != null)
            mParentMassValues = new String(header.mParentMassValues);
        if(header.mFragmentMassValues != null)
            mFragmentMassValues = new String(header.mFragmentMassValues);
        if(header.mProteinMass != null)
            mProteinMass = new String(header.mProteinMass);
        if(header.mCharge != null)
            mCharge = new String(header.mCharge);
        mRtInSeconds = header.mRtInSeconds;
        if(header.mEnzyme != null)
            mEnzyme = header.mEnzyme;
        mMissedCleavages=header.mMissedCleavages;
        // setVariablePTMs rebuilds the symbol map from the list, so setVariablePTMsMap must run
        // after it to keep the source's own symbol assignments.
        this.setFixedPTMs(header.mFixedPtms);
        this.setVariablePTMs(header.mVariablePtms);
        this.setVariablePTMsMap(header.mVariablePtmsMap);
        this.setDBs(header.mDBs);
        // Each merged sample is copied; when the source has none, the list becomes null and the
        // merge type keeps its initial -1, the value of MERGE_NONE.
        this.setMergedList(header.mMergedList, header.mMergeType);
        mParentCalibrated = header.mParentCalibrated;
        mParentPosMMD = header.mParentPosMMD;
        mParentNegMMD = header.mParentNegMMD;
        mParentMMDUnit = header.mParentMMDUnit;
        mFragmentCalibrated = header.mFragmentCalibrated;
        mFragmentPosMMD = header.mFragmentPosMMD;
        mFragmentNegMMD = header.mFragmentNegMMD;
        mFragmentMMDUnit = header.mFragmentMMDUnit;
        this.setParams(header.mParams);
        this.setSoftwareList(header.mSoftwareList);
    }
    
    public void setAppString(String appString) {
        mAppString = appString;
    }
    
    public void setFileName(String fileName) {
        mFileName = fileName;
    }
    
    public void setMsDataFile(String prodFile) {
        mMsDataFile = prodFile;
    }

    public void setIntermediateFile(String interFile) {
    	mIntermediateFile = interFile;
    }
    
    public void setSearchTitle(String searchTitle) {
        mSearchTitle = searchTitle;
    }
    
    public void setTypeOfSearch(String typeOfSearch) {
        mTypeOfSearch = typeOfSearch;
    }
    
    public void setErrorTolerant(boolean errorTolerantStatus) {
        mErrorTolerant = errorTolerantStatus;
    }
    
    public void setUser(String user) {
        mUser = user;
    }
    
    public void setUserMail(String userMail) {
        mUserMail = userMail;
    }
    
    public void setTimeStamp(Date timeStamp) {
        mTimeStamp = timeStamp;
    }
    
    public void setProteinMass(String proteinMass) {
        mProteinMass = proteinMass;
    }
    
    /**
     * Writes the same string to both the parent and the fragment mass values; the two setters
     * below change them separately.
     */
    public void setMassValues(String massValues) {
        mParentMassValues = massValues;
        mFragmentMassValues = mParentMassValues;
    }

    public void setParentMassValues(String parentMassValues) {
    	mParentMassValues = parentMassValues;
    }

    public void setFragmentMassValues(String fragmentMassValues) {
    	mFragmentMassValues = fragmentMassValues;
    }
    
    public void setCharges(String charge) {
        mCharge = charge;
    }
    
    public void setMissedCleavages(int missedCleavages) {
        mMissedCleavages = missedCleavages;
    }
    
    /**
     * Looks the name up in EnzymeMap; when the lookup returns null, a new Enzyme carrying only
     * that name is stored, so mEnzyme is never null afterwards.
     */
    public void setEnzymeName(final String enzymeName) {
        if((mEnzyme = EnzymeMap.getEnzyme(enzymeName)) == null) {
            mEnzyme = new Enzyme();
            mEnzyme.setName(enzymeName);
        }
    }
    
    public void setEnzyme(Enzyme enzyme) {
        mEnzyme = enzyme;
    }
    
    /**
     * Copies into a new Vector; null gives an empty one, so later addDB calls never meet a null
     * list.
     */
    public void setDBs(final Collection<DB> DBs) {
        mDBs = (DBs != null ? new Vector<DB>(DBs) : new Vector<DB>());
    }

    /**
     * Skips a database that is already present by equals.
     */
    public void addDB(final DB DB) {
        if(mDBs.contains(DB) == false)
            mDBs.add(DB);
    }
    
    /**
     * Appends every element without the duplicate check that addDB makes; a null collection throws
     * NullPointerException.
     */
    public void addDBs(final Collection<DB> dbs) {
        Iterator<DB> dbsIter = dbs.iterator();
        while(dbsIter.hasNext())
        	mDBs.add(dbsIter.next());
    }
    
    public void setDbDecoyType(int decoyType) {
        mDecoy = decoyType;
    }
    
    public void setScanInfo(MsMsScanInfo scanInfo) {
        mScanInfo = scanInfo;
    }

    public void setScanConfig(MsMsScanConfig scanConfig) {
        mScanConfig = scanConfig;
    }    
    
    public void setInstrument(MsMsFragmentation instrument) {
        mInstrument = instrument;
    }
    
    /**
     * Builds a new fragmentation object from the name and stores it through the other overload.
     */
    public void setInstrument(String fragmentationName) {
        this.setInstrument(new MsMsFragmentation(fragmentationName));
    }
    
    public void setFileFormat(MsMsFileFormat fileFormat) {
        mFileFormat = fileFormat;
    }
    
    public void setQuantitation(String quantitation) {
        mQuantitation = quantitation;
    }

    /**
     * Null or empty input installs a new empty vector; otherwise the elements are copied, so later
     * changes to the argument do not reach this header.
     */
    public void setFixedPTMs(Collection<PTM> ptms) {
        if(ptms == null || ptms.size() <= 0)
            mFixedPtms = new Vector<PTM>();
        else 
            mFixedPtms = new Vector<PTM>(ptms);
    }
    
    /**
     * Wraps the array with Arrays.asList and reuses the collection overload.
     */
    public void setFixedPTMs(PTM[] ptms) {
        if(ptms == null || ptms.length <= 0)
            mFixedPtms = new Vector<PTM>();
        else
            this.setFixedPTMs(new Vector<PTM>(Arrays.asList(ptms)));
    }    

    /**
     * Splits a comma-separated list of names through PTMTools and stores the result as the fixed
     * modifications.
     */
    public void setFixedPTMs(String allPtms) {
    	this.setFixedPTMs(PTMTools.splitPTMNamesString(allPtms, ","));
    }

    /**
     * Skips a modification that is already in the list by equals.
     */
    public void addFixedPTM(final PTM ptm) {
    	if(mFixedPtms.contains(ptm) == false)
            mFixedPtms.add(ptm);
    }
    
    public void addFixedPTM(final String modificationName) {
        this.addFixedPTM(PTMTools.getPTM(modificationName));
    }
    
    public void setVariablePTMsMap(PTMSymbolsMap ptms) {
        mVariablePtmsMap = new PTMSymbolsMap(ptms);
    }
    
    /**
     * Replaces both the list and the symbol map, building the map from the same modifications so
     * the two stay in step.
     */
    public void setVariablePTMs(Collection<PTM> variablePtms) {
        if(variablePtms == null || variablePtms.size() <= 0) {
            mVariablePtms = new Vector<PTM>();
            mVariablePtmsMap = new PTMSymbolsMap();
        }
        else  {
            mVariablePtms = new Vector<PTM>(variablePtms);
            mVariablePtmsMap = new PTMSymbolsMap(variablePtms);
        }
    }

    /**
     * The collection overload already builds a map, and the map is then built again from the array
     * itself.
     */
    public void setVariablePTMs(PTM[] ptms) {
        if(ptms == null || ptms.length <= 0) {
            mVariablePtms = new Vector<PTM>();
            mVariablePtmsMap = new PTMSymbolsMap(ptms);
        }
        else {
            this.setVariablePTMs(new Vector<PTM>(Arrays.asList(ptms)));
            mVariablePtmsMap = new PTMSymbolsMap(ptms);
        }
    }    
    
    public void setVariablePTMs(String allPtms) {
    	this.setVariablePTMs(PTMTools.splitPTMNamesString(allPtms, ","));
    }
    
    /**
     * A modification counts as new when the symbol map has no symbol for it; only then is it
     * added, first to the map and then to the list.
     */
    public void addVariablePTM(PTM ptm) {
    	if(mVariablePtmsMap.getSymbol(ptm) == null) {
    		mVariablePtmsMap.put(ptm);
    		mVariablePtms.add(ptm);
    	}
    }
    
    public void addVariablePTM(final String modificationName) {
        this.addVariablePTM(PTMTools.getPTM(modificationName));
    }
    
    /**
     * Turning merging off drops the list and resets the type to MERGE_NONE; turning it on installs
     * a new empty list, discarding any earlier samples.
     */
    public void setMerged(boolean merged, int mergeType) {
        mMerged = merged;
        if(mMerged == false) {
            mMergeType = MERGE_NONE;
            mMergedList = null;
        }
        else {
            mMergeType = mergeType;
            mMergedList = new Vector<Sample>();
        }
    }
    
    /**
     * For a non-empty input, setMerged(true, ...) records the type, and the list is then refilled
     * with copies made by new Sample(s, true). Each copy's header is set to not merged, so a
     * merged sample does not report sub-samples of its own. A null or empty input only nulls the
     * list and leaves the type and the flag unchanged.
     */
    public void setMergedList(final Collection<Sample> mergedList, int mergeType) {
        int maxIndex = -1;
        Sample sample = null;
        if(mergedList != null && (maxIndex = mergedList.size()) > 0) {
            this.setMerged(true, mergeType);
            mMergedList = new Vector<Sample>(maxIndex);
            Iterator<Sample> samples = mergedList.iterator();
            while(samples.hasNext()) {
                sample = new Sample(samples.next(), true);
                sample.getHeader().setMerged(false, MERGE_NONE);
                mMergedList.add(sample);
            }
        }
        else
            mMergedList = null;
    }
    
    /**
     * Turns each merged sample's name into a short name and attaches this header to the sample.
     */
    public void reorderMergedList() {
        Sample sample = null;
        String sampleName = null;
        int bIndex = -1;
        int eIndex = -1;
        if(mMergedList != null)
            for(int i = 0; i < mMergedList.size(); i++) {
                sample = mMergedList.get(i);
                // The percent codes for backslash, dot, hyphen and colon are replaced by the
                // literal characters before the path is split.
                sampleName = sample.getName().replace("%5c","\\").replace("%2e", ".").replace("%2d", "-").replace("%3a", ":");
                // Example: "C%3a%5cdata%5crun1%2emgf" decodes to C:\data\run1.mgf; the last
                // backslash and the last dot enclose "run1", which becomes the name. Without a
                // backslash before a dot, the whole decoded string is kept as the name.
                bIndex = sampleName.lastIndexOf("\\");
                eIndex = sampleName.lastIndexOf(".");
                if(bIndex != -1 && eIndex != -1 && bIndex < eIndex)
                    sample.setName(sampleName.substring(bIndex + 1, eIndex));
                else
                    sample.setName(sampleName);
                // The sample is given this header object, and through getHeader the decoded full
                // path is recorded as the data file and the file name is cleared.
                sample.setHeader(this);
                sample.getHeader().setMsDataFile(sampleName);
                sample.getHeader().setFileName("");
            }
    }
    
    /**
     * Sets the same value on both sides, for a symmetric window.
     */
    public void setParentMMD(double parentMMD) {
        mParentPosMMD = mParentNegMMD = parentMMD;
    }

    public void setParentPosMMD(double parentPosMMD) {
        mParentPosMMD = parentPosMMD;
    }

    public void setParentNegMMD(double parentNegMMD) {
        mParentNegMMD = parentNegMMD;
    }
    
    public void setParentMMDUnitName(String parentMMDUnitName) {
    	mParentMMDUnit = MassTools.getMMDUnit(parentMMDUnitName);
    }
    
    public void setParentMMDUnit(int parentMMDUnit) {
        mParentMMDUnit = parentMMDUnit;
    }
    
    /*
     * Accepts "value unit" or "posValue negValue unit"; unparsable values are ignored.
     */
    public void setParentMMD(final String mmd) {
		// The HTML entity for the plus-minus sign is removed, so "&#177;0.5 unit" parses as two
		// tokens. A null argument throws NullPointerException.
		String nMmd = mmd.replace("&#177;", "");

		// Example: "10 ppm" sets both sides to 10, with the unit taken from
		// MassTools.getMMDUnit("ppm"); "0.02 0.03 Da" sets the two sides separately. Any other
		// token count changes nothing.
		StringTokenizer st = new StringTokenizer(nMmd);
    	String value = null;
    	// Fields are assigned as each token parses, so a failure part way keeps what was already
    	// written: with "5 x ppm" the positive side becomes 5, while the negative side and the
    	// unit keep their old values.
    	try{
  		if (st.countTokens() == 2) {
  			mParentPosMMD = Double.parseDouble(st.nextToken());
  		    mParentNegMMD = mParentPosMMD;
  		    value = st.nextToken();
		    mParentMMDUnit = MassTools.getMMDUnit(value);
  		} else if (st.countTokens() == 3) {
  			mParentPosMMD = Double.parseDouble(st.nextToken());
  			mParentNegMMD = Double.parseDouble(st.nextToken());
  		    value = st.nextToken();
		    mParentMMDUnit = MassTools.getMMDUnit(value);
  		}
    	}
    	catch(NumberFormatException e) {}
    }
    
    public void setParentCalibrated(boolean status) {
        mParentCalibrated = status;
    }
    
    public void setFragmentMMD(double fragmentMMD) {
        mFragmentPosMMD = mFragmentNegMMD = fragmentMMD;
    }
    
    public void setFragmentPosMMD(double fragmentPosMMD) {
        mFragmentPosMMD = fragmentPosMMD;
    }
    
    public void setFragmentNegMMD(double fragmentNegMMD) {
        mFragmentNegMMD = fragmentNegMMD;
    }    
    
    public void setFragmentMMDUnit(int fragmentMMDUnit) {
        mFragmentMMDUnit = fragmentMMDUnit;
    }
    
    public void setFragmentMMDUnitName(String fragmentMMDUnitName) {
    	mFragmentMMDUnit = MassTools.getMMDUnit(fragmentMMDUnitName);
    }
    
    public void setFragmentCalibrated(boolean status) {
        mFragmentCalibrated = status;
    }
    
    /**
     * Same parsing as setParentMMD(String), applied to the fragment fields; a null argument throws
     * NullPointerException here as well.
     */
    public void setFragmentMMD(final String mmd) {
		String nMmd = mmd.replace("&#177;", "");

		StringTokenizer st = new StringTokenizer(nMmd);
    	String value = null;
    	try{
  		if (st.countTokens() == 2) {
  			mFragmentPosMMD = Double.parseDouble(st.nextToken());
  		    mFragmentNegMMD = mFragmentPosMMD;
  		    value = st.nextToken();
  		    mFragmentMMDUnit = MassTools.getMMDUnit(value);
  		} else if (st.countTokens() == 3) {
  			mFragmentPosMMD = Double.parseDouble(st.nextToken());
  			mFragmentNegMMD = Double.parseDouble(st.nextToken());
  		    value = st.nextToken();
		    mFragmentMMDUnit = MassTools.getMMDUnit(value);
  		}
    	}
    	catch(NumberFormatException e) {}
    }  
    
    public void setQueriesCount(int queriesCount) {
        mQueriesCount = queriesCount;
    }
    
    public void setSigThreshold(double sigThreshold) {
        mSigThreshold = sigThreshold;
    }
    
    public void setSigThresholdType(String sigThresholdType) {
        mSigThresholdType = sigThresholdType;
    }
    
    public void setSigLevel(double sigLevel) {
        mSigLevel = sigLevel;
    }
    
    public void setPercolated(boolean percolated) {
        mPercolator = percolated;
    }
    
    public void setRtInSeconds(boolean rtInSeconds) {
        mRtInSeconds = rtInSeconds;
    }

    /**
     * Stores a new Vector copy; null gives an empty list, which keeps addSoftware free of null
     * checks.
     */
    public void setSoftwareList(final List<MsSoftware> swList) {
        mSoftwareList = (swList != null ? new Vector<MsSoftware>(swList) : new Vector<MsSoftware>());
    }

    /**
     * Appends without any duplicate check.
     */
    public void addSoftware(final MsSoftware software) {
        mSoftwareList.add(software);
    }
    
    /**
     * Copies into a new LinkedHashMap, keeping the source's iteration order; null gives an empty
     * map.
     */
    public void setParams(final Map<String, String> params) {
        mParams = (params != null ? new LinkedHashMap<String, String>(params) : new LinkedHashMap<String, String>());
    }

    /**
     * An existing name gets the new value and keeps its place in the iteration order.
     */
    public void addParam(final String name, final String value) {
        mParams.put(name, value);
    }

    /*
     * Getters.
     */    

    public String getAppString() {
        return mAppString;
    }
    
    public String getFileName() {
        return mFileName;
    }
    
    public String getMsDataFile() {
        return mMsDataFile;
    }
    
    public String getIntermediateFile() {
    	return mIntermediateFile;
    }
    
    public boolean isErrorTolerant() {
        return mErrorTolerant;
    }

    public String getSearchTitle() {
        return mSearchTitle;
    }

    public String getTypeOfSearch() {
        return mTypeOfSearch;
    }

    public String getUser() {
        return mUser;
    }

    public String getUserMail() {
        return mUserMail;
    }

    public Date getTimeStamp() {
        return mTimeStamp;
    }

    public String getProteinMass() {
        return mProteinMass;
    }

    public String getCharges() {
        return mCharge;
    }
    
    /**
     * Null when no enzyme is set.
     */
    public String getEnzymeName() {
        String out = null;
        if(mEnzyme != null)
            out = mEnzyme.getName();
        return out;
    }

    public Enzyme getEnzyme() {
        return mEnzyme;
    }
    
    public int getMissedCleavages() {
        return mMissedCleavages;
    }
    
	public String getParentMassValues() {
		return mParentMassValues;
	}

	public String getFragmentMassValues() {
		return mFragmentMassValues;
	}
	
    /**
     * Reports 0 when the list is null.
     */
    public int getDBsCount() {
        return (mDBs == null ? 0 : mDBs.size());
    }

    public List<DB> getDBs() {
        return mDBs;
    }

    /**
     * Out-of-range indexes, negative ones included, return null instead of throwing.
     */
    public DB getDB(int i) {
        if(i >= 0 && i < mDBs.size())
            return mDBs.get(i);
        else
            return null;
    }
    
    /**
     * The first database, or null when none is set.
     */
    public DB getDB() {
        return this.getDB(0);
    }
    
    public int getDbDecoyType() {
        return mDecoy;
    }
    
    public MsMsScanInfo getScanInfo() {
        return mScanInfo;
    }

    public MsMsScanConfig getScanConfig() {
        return mScanConfig;
    }

    public MsMsFragmentation getInstrument() {
        return mInstrument;
    }
    
    public String getInstrumentName() {
        String out = null;
        if(mInstrument != null)
            out = mInstrument.getName();
        return out;
    }

    public MsMsFileFormat getFileFormat() {
        return mFileFormat;
    }
    
    public String getFileFormatName() {
        String out = "";
        if(mFileFormat != null)
            out = mFileFormat.getName();
        return out;
    }
    
    public int getFileFormatId() {
        int out = -1;
        if(mFileFormat != null)
            out = mFileFormat.getId();
        return out;
    }

    /**
     * -1 when no file format is set; getDbEngineName then passes that same value to
     * DbEngineScoring.
     */
    public int getDbEngine() {
        int dbEngine = -1;
        if(mFileFormat != null)
            dbEngine = mFileFormat.getDbEngine();
        return dbEngine;
    }
    
    public String getDbEngineName() {
        return DbEngineScoring.getDbEngineName(this.getDbEngine());
    }
    
    /**
     * Read from the "version" parameter; an empty string when that parameter is absent.
     */
    public String getDbEngineVersion() {
    	String engineVersion = "";
        if(mParams != null && mParams.get("version") != null)
        	engineVersion = mParams.get("version");
        return engineVersion;
    }
    
    public boolean hasSequences() {
        boolean out = false;
        if(mFileFormat != null)
            out = mFileFormat.hasSequences();
        return out;
    }

    public boolean hasSpectra() {
        boolean out = false;
        if(mFileFormat != null)
            out = mFileFormat.hasSpectra();
        return out;
    }
    
    public String getQuantitation() {
        return mQuantitation;
    }

    /**
     * Any non-null quantitation string, even an empty one, counts as quantitative.
     */
    public boolean isQuantitative() {
        return (mQuantitation != null ? true : false);
    }
    
    /**
     * Needs both a quantitation string and an iTRAQ type other than -1 from iTraqConfig.
     */
    public boolean isITraq() {
    	return (this.isQuantitative() && this.getITraqType() != -1);
    }
    
    public int getITraqType() {
    	return iTraqConfig.getItraqType(mQuantitation);
    }
    
    public int getFixedPTMsCount() {
        return mFixedPtms.size();
    }
    
    /**
     * Returns the live list, so a caller's changes alter this header; getFixedPTMs gives a
     * separate array.
     */
    public Vector<PTM> getFixedPTMsList() {
        return mFixedPtms;
    }
    
    public PTM[] getFixedPTMs() {
        return mFixedPtms.toArray(new PTM[mFixedPtms.size()]);
    }
    
    public String[] getFixedPTMNames() {
        String[] out = new String[mFixedPtms.size()];
        for(int i = 0; i < mFixedPtms.size(); i++)
            out[i] = mFixedPtms.get(i).getName();
        return out;
    }    

    public String getFixedPTMsString() {
        return PTMTools.createPTMNamesString(this.getFixedPTMsList(), ",", false);
    }
    
    public int getVariablePTMsCount() {
        return mVariablePtms.size();
    }
    
    public PTMSymbolsMap getVariablePTMsMap() {
    	return mVariablePtmsMap;
    }
    
    /**
     * With false this is the stored vector itself. With true, a new vector is built that holds
     * only the modifications whose isErrorTolerant is false, so changes to it do not reach the
     * header.
     */
    public Vector<PTM> getVariablePTMsList(boolean excludeErrorTolerant) {
    	Vector<PTM> ptmList = null;
    	
    	if(excludeErrorTolerant == false)
    		ptmList = mVariablePtms;
    	else {
    		ptmList = new Vector<PTM>();
    		for(int i = 0; i < mVariablePtms.size(); i++)
    			if(mVariablePtms.get(i).isErrorTolerant() == false)
    				ptmList.add(mVariablePtms.get(i));
    	}
        return ptmList;
    }
    
    public Vector<PTM> getVariablePTMsList() {
    	return getVariablePTMsList(false);
    }
    
    /**
     * Returns null rather than an empty array when the selected list is empty, unlike
     * getFixedPTMs.
     */
    public PTM[] getVariablePTMs(boolean excludeErrorTolerant) {
        PTM[] variablePtmsArray = null;
        Vector<PTM> variablePtmsVector = null;
        
        if((variablePtmsVector = getVariablePTMsList(excludeErrorTolerant)) != null && variablePtmsVector.size() > 0)
        	variablePtmsArray = variablePtmsVector.toArray(new PTM[variablePtmsVector.size()]);
        
        return variablePtmsArray;
    }
    
    public PTM[] getVariablePTMs() {
        return getVariablePTMs(false);
    }
    
    /**
     * Likewise returns null rather than an empty array when nothing is selected.
     */
    public String[] getVariablePTMNames(boolean excludeErrorTolerant) {
        String[] variablePtmsNames = null;
        Vector<PTM> variablePtmsVector = null;
        
        if((variablePtmsVector = getVariablePTMsList(excludeErrorTolerant)) != null && variablePtmsVector.size() > 0) {
        	variablePtmsNames = new String[variablePtmsVector.size()];
            for(int i = 0; i < variablePtmsVector.size(); i++)
            	variablePtmsNames[i] = variablePtmsVector.get(i).getName();
        }
        
        return variablePtmsNames;
    } 
    
    public String[] getVariablePTMNames() {
        return getVariablePTMNames(false);
    }
    
    public String getVariablePTMsString() {
        return PTMTools.createPTMNamesString(this.getVariablePTMsList(), ",", false);
    }

    /**
     * Depends only on the size of the merged list, so setMerged(true, ...) with no samples added
     * still reports false.
     */
    public boolean isMerged() {
        return (this.getMergedCount() > 0);
    }

    public int getMergeType() {
        return mMergeType;
    }
    
    public int getMergedCount() {
        int out = 0;
        if(mMergedList != null)
            out = mMergedList.size();
        return out;
    }
    
    public Vector<Sample> getMergedList() {
        return mMergedList;
    }   
    
    /**
     * Uses Sample equality; throws NullPointerException while no merged list exists.
     */
    public int getMergedSampleIndex(Sample sample) {
    	return mMergedList.indexOf(sample);
    }
    
    /**
     * Null for out-of-range indexes or when nothing is merged.
     */
    public Sample getMergedSample(int index) {
        Sample ms = null;
        if(this.isMerged() && index >= 0 && index < this.getMergedCount())
            ms = mMergedList.get(index);
        return ms;
    }
    
    /**
     * Compares the whole string with each sample's current name, which after reorderMergedList is
     * the short name; -1 when there is no match.
     */
    public int getMergedSampleIndex(String samplePath) {
    	int out = -1;
    	
    	if(this.isMerged())
	    	for(int i = 0; i < mMergedList.size(); i++)
	    		if(mMergedList.get(i).getName().equals(samplePath) == true)
	    			return i;

    	return out;
    }

    /**
     * The result starts as a copy of the first non-null sample's header. Each of the four
     * tolerances is then raised to the largest value among all non-null samples, the first one
     * included. Values are compared as raw numbers, without unit conversion. For example, positive
     * parent tolerances of 10 and 20 give 20. When no sample is non-null, the result is null.
     */
    public static MsMsFileHeader getMergedHeader(MsMsSample[] samples) {
        MsMsFileHeader header = null;
        MsMsFileHeader tmpHeader = null;
        
        for(int i = 0; i < samples.length; i++)
            if(samples[i] != null) {
                header = new MsMsFileHeader(samples[i].getHeader());
                break;
            }
        if(header != null)
            for(int i = 0; i < samples.length; i++)
                if(samples[i] != null) {
                    tmpHeader = samples[i].getHeader();
                    if(tmpHeader.mParentPosMMD > header.mParentPosMMD)
                        header.mParentPosMMD = tmpHeader.mParentPosMMD;
                    if(tmpHeader.mParentNegMMD > header.mParentNegMMD)
                        header.mParentNegMMD = tmpHeader.mParentNegMMD;
                    if(tmpHeader.mFragmentPosMMD > header.mFragmentPosMMD)
                        header.mFragmentPosMMD = tmpHeader.mFragmentPosMMD;
                    if(tmpHeader.mFragmentNegMMD > header.mFragmentNegMMD)
                        header.mFragmentNegMMD = tmpHeader.mFragmentNegMMD;
                }
        return header;
    }

    /**
     * The larger of the two sides: 10 and 5 give 10, and with both unset the result is -1.
     */
    public double getParentMMD() {
        return Math.max(mParentPosMMD, mParentNegMMD);
    }
    
    public double getParentPosMMD() {
        return mParentPosMMD;
    }

    public double getParentNegMMD() {
        return mParentNegMMD;
    }
    
    public int getParentMMDUnit() {
        return mParentMMDUnit;
    }
    
    public String getParentMMDUnitName() {
    	return MassTools.getMMDUnitName(mParentMMDUnit);
    }
    
    /**
     * Empty when neither side is above zero; otherwise, for example, "10.0 5.0 " followed by the
     * unit name, the three-token form that setParentMMD(String) reads.
     */
    public String getParentMMDString() {
    	StringBuffer mmdString = new StringBuffer("");
    	
    	if(mParentPosMMD > 0 || mParentNegMMD > 0)
    		mmdString.append(mParentPosMMD).append(" ").append(mParentNegMMD).append(" ").append(this.getParentMMDUnitName());
    	
    	return mmdString.toString();
    }
    
    public boolean isParentCalibrated() {
        return mParentCalibrated;
    }
    
    /**
     * The larger of the two fragment sides, -1 when both are unset.
     */
    public double getFragmentMMD() {
        return Math.max(mFragmentPosMMD, mFragmentNegMMD);
    }

    public double getFragmentPosMMD() {
        return mFragmentPosMMD;
    }

    public double getFragmentNegMMD() {
        return mFragmentNegMMD;
    }    
    
    public int getFragmentMMDUnit() {
        return mFragmentMMDUnit;
    }
    
    public String getFragmentMMDUnitName() {
    	return MassTools.getMMDUnitName(mFragmentMMDUnit);
    }

    /**
     * Same format as getParentMMDString, for the fragment side.
     */
    public String getFragmentMMDString() {
    	StringBuffer mmdString = new StringBuffer("");
    	
    	if(mFragmentPosMMD > 0 || mFragmentNegMMD > 0)
    		mmdString.append(mFragmentPosMMD).append(" ").append(mFragmentNegMMD).append(" ").append(this.getFragmentMMDUnitName());
    	
    	return mmdString.toString();
    }   
    
    public boolean isFragmentCalibrated() {
        return mFragmentCalibrated;
    }
    
    public int getQueriesCount() {
        return mQueriesCount;
    }

    public double getSigThreshold() {
        return mSigThreshold;
    }

    public String getSigThresholdType() {
        return mSigThresholdType;
    }
    
    public double getSigLevel() {
        return mSigLevel;
    }
    
    public boolean isPercolated() {
        return mPercolator;
    }
    
    public boolean getRtInSeconds() {
        return mRtInSeconds;
    }
    
    /**
     * Returns the stored map itself, so changes made through it affect later getDbEngineVersion
     * calls.
     */
    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * Returns the stored list itself, so software added through it shows up here as well.
     */
    public List<MsSoftware> getSoftwareList() {
        return mSoftwareList;
    }
}
