/*
 * Holds every setting that controls how a set of queries is written out: the output format, the
 * numeric precisions, which assignments to include, the sort order, which table columns to emit
 * and which MGF header fields to emit. An instance starts from the field initialisers, optionally
 * with a chosen format or a partial copy of another instance, and setParameters then overrides the
 * rank limit and sort order from an MScanParameters store. getFileExtension and setFileFilters
 * both switch on mFormat, so they must be kept in step with the FORMAT_ constants. The MGF header
 * flags can be round-tripped through a string map, and equals and hashCode cover every instance
 * field.
 */
package ixvevo.ms.msms.io;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import ixvevo.common.MScanParameters;
import ixvevo.io.MScanSpreadsheetFileWriter;
import ixvevo.math.format.Format;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * Serializable, so all non-static fields, including the formatter and the queries array, travel
 * with a serialized instance.
 */
public class QueriesFileWriterConfig implements Serializable {

    /**
     * Fixed stream identifier; changing it stops previously serialized instances from being read
     * back.
     */
    private static final long serialVersionUID = -2536112646417101400L;

    /**
     * Display labels indexed by format code: positions 0 to 4 line up with FORMAT_TABLE through
     * FORMAT_MGF, so a list index chosen from this array can be stored directly in mFormat.
     */
    public final static String[] FORMAT_STR = {
        "Table format",
        "Text format",
        "iTRAQ format",
        "Andromeda Peak List",
        "Mascot Generic Format"
    };

    /**
     * Same first three labels as FORMAT_STR, without the two peak-list entries, so an index picked
     * from this shorter list still maps to the same FORMAT_ constant.
     */
    public final static String[] FORMAT_NO_SPECTRA_STR = {
        "Table format",
        "Text format",
        "iTRAQ format"
    };

    /**
     * Format codes stored in mFormat and matched by the switch statements in getFileExtension and
     * setFileFilters; codes 0 to 4 are also indexes into FORMAT_STR.
     */
    public final static int FORMAT_TABLE = 0;
    public final static int FORMAT_TEXT = 1;
    public final static int FORMAT_ITRAQ = 2;
    public final static int FORMAT_APL = 3;
    public final static int FORMAT_MGF = 4;
    /**
     * Lies past the end of both label arrays, so it is reached only through the int constructor or
     * setFormat rather than through a list index.
     */
    public final static int FORMAT_OUT = 5;

    /**
     * Labels indexed by sort code, in the same order as the SORT_ constants below.
     */
    public final static String[] SORT_STR = {
        "None",
        "by mass",
        "by RT",
    };

    /**
     * Sort codes stored in mSortType; setParameters falls back to SORT_NONE.
     */
    public final static int SORT_NONE = 0;
    public final static int SORT_MASS = 1;
    public final static int SORT_RT = 2;

    //params
    public int[] mQueriesList = null;
    /**
     * Starts as FORMAT_TABLE, so getFileExtension delegates to the spreadsheet writer unless the
     * format is changed.
     */
    public int mFormat = FORMAT_TABLE;
    /**
     * Read only when mFormat is FORMAT_TABLE, where it is handed to
     * MScanSpreadsheetFileWriter.getExtension to choose the spreadsheet extension.
     */
    public int mTableFormat = 0;
    /**
     * The copy constructor resets this and the next two precisions to these same literals instead
     * of copying them from the source.
     */
    public int mMassPrecision = 6;
    public int mRtPrecision = 3;
    public int mPiPrecision = 3;
    /**
     * The copy constructor builds a new Format from the same pattern instead of sharing the
     * source's instance.
     */
    public Format mFormatter = new Format("%.4e");
    public boolean mWriteHeader = true;
    public boolean mWriteProteins = false;
    public boolean mAssignedOnly = true;
    public boolean mFirstAssignmentOnly = false;
    /**
     * Protected, unlike most fields; it is filled from the "raport.max_rank" key in setParameters
     * and copied by the copy constructor.
     */
    protected int mMaxRank = 1;
    public boolean mMerged = false;
    public boolean mSplit = false;
    public boolean mAppend = false;
    public boolean mModsPosition = true;
    public boolean mSequenceTerms = true;
    /**
     * Holds one of the SORT_ codes; setParameters reads it from the "raport.sort" key.
     */
    protected int mSortType = SORT_NONE;
    /**
     * Table column switches, one per optional column; none of them is read by the copy
     * constructor, so a copy gets these initial values back.
     */
    public boolean mTableNr = true;
    public boolean mTableFile = true;
    public boolean mTableSample = true;
    public boolean mTableExpMz = true;
    public boolean mTableCharge = true;
    public boolean mTableExpMass = true;
    public boolean mTableRt = true;
    public boolean mTableSequence = true;
    public boolean mTableProteinId = true;
    public boolean mTableProteinName = false;
    public boolean mTableMass = true;
    public boolean mTableMz = true;
    public boolean mTableRtPred = true;
    public boolean mTablePi = false;
    public boolean mTableExpPi = false;
    public boolean mTableScore = true;
    public boolean mTableScoreDelta = true;
    public boolean mTableMIT = true;
    public boolean mTableMHT = true;
    public boolean mTableQValue = false;
    public boolean mTableIntensity = true;
    public boolean mTableQuality = true;
    public boolean mTableITraq = false;
    /**
     * MGF header switches; the first sixteen, up to mMgfParams, each have a key in the map built
     * by getMgfPropertires.
     */
    public boolean mMgfTypeOfSearch = true;
    public boolean mMgfUser = true;
    public boolean mMgfUserMail = true;
    public boolean mMgfSearchTitle = true;
    public boolean mMgfInstrument = true;
    public boolean mMgfEnzyme = true;
    public boolean mMgfMissedCleavages = true;
    public boolean mMgfFixedMods = true;
    public boolean mMgfVariableMods = true;
    public boolean mMgfMass = true;
    public boolean mMgfParentMMD = true;
    public boolean mMgfFragmentMMD = true;
    public boolean mMgfCharge = true;
    public boolean mMgfQuantitation = true;
    public boolean mMgfReport = true;
    public boolean mMgfParams = true;
    /**
     * These three correction flags have no key in the MGF property map and are not copied by the
     * copy constructor, so they change only through their setters or deserialization.
     */
    public boolean mMgfCorrectITraqFixed = false;
    public boolean mMgfCorrectITraqVariable = false;
    public boolean mMgfCorrectITraqC = false;
    public boolean mWriteFullLabel = false;
    public String mFragmentation = "CID";

    /**
     * Leaves every field at its initialiser value.
     */
    public QueriesFileWriterConfig() {
    }

    /**
     * The code is not checked; a value outside 0 to 5 makes getFileExtension return "txt" and
     * setFileFilters leave the chooser untouched.
     */
    public QueriesFileWriterConfig(int format) {
        mFormat = format;
    }

    /**
     * Copies only the format, table format, row-selection flags, rank limit and sort type;
     * precisions and formatter are reset, and the queries list, column flags, MGF flags, merge,
     * split and append options and fragmentation keep their initial values. A copy is therefore
     * equal to its source only when those uncopied fields still hold their defaults. A null
     * argument raises NullPointerException at the first field read.
     */
    public QueriesFileWriterConfig(QueriesFileWriterConfig qfwc) {
        mFormat = qfwc.mFormat;
        mTableFormat = qfwc.mTableFormat;
        mMassPrecision = 6;
        mRtPrecision = 3;
        mPiPrecision = 3;
        mFormatter = new Format("%.4e");
        mWriteHeader = qfwc.mWriteHeader;
        mWriteProteins = qfwc.mWriteProteins;
        mAssignedOnly = qfwc.mAssignedOnly;
        mFirstAssignmentOnly = qfwc.mFirstAssignmentOnly;
        mMaxRank = qfwc.mMaxRank;
        mSortType = qfwc.mSortType;
    }

    /**
     * Overrides only the rank limit and sort order, each with a second argument matching the
     * field's initial value; all other fields keep whatever they hold.
     */
    public void setParameters(MScanParameters p) {
        mMaxRank = p.getIntValue("raport.max_rank", 1);
        mSortType = p.getIntValue("raport.sort", SORT_NONE);
    }

    /**
     * Returns the extension without a leading dot, whereas the filters in setFileFilters include
     * one. For example, mFormat = FORMAT_MGF gives "mgf". A code matching no case falls through
     * the switch and keeps the initial "txt".
     */
    public String getFileExtension() {
        String extension = "txt";

        switch (mFormat) {
            case FORMAT_TABLE:
                // For tables the extension depends on mTableFormat, so the result changes when the
                // spreadsheet type changes even though mFormat stays the same.
                extension = MScanSpreadsheetFileWriter.getExtension(mTableFormat);
                break;
            case FORMAT_TEXT:
                extension = "txt";
                break;
            case FORMAT_ITRAQ:
                extension = "itraq";
                break;
            case FORMAT_APL:
                extension = "apl";
                break;
            case FORMAT_MGF:
                extension = "mgf";
                break;
            case FORMAT_OUT:
                extension = "out";
                break;
        }
        return extension;
    }

    /**
     * The LinkedHashMap keeps insertion order, so the sixteen entries come back in the order they
     * are put here; each value is the string "true" or "false". The keys must match the ones read
     * in setMgfPropertires exactly, or a round trip fails.
     */
    public LinkedHashMap<String, String> getMgfPropertires() {
        LinkedHashMap<String, String> properties = null;
        properties = new LinkedHashMap<String, String>();
        properties.put("Type of search", (mMgfTypeOfSearch) ? "true" : "false");
        properties.put("User", (mMgfUser) ? "true" : "false");
        properties.put("User mail", (mMgfUserMail) ? "true" : "false");
        properties.put("Search title", (mMgfSearchTitle) ? "true" : "false");
        properties.put("Instrument", (mMgfInstrument) ? "true" : "false");
        properties.put("Enzyme", (mMgfEnzyme) ? "true" : "false");
        properties.put("Missed cleavages", (mMgfMissedCleavages) ? "true" : "false");
        properties.put("Fixed mods", (mMgfFixedMods) ? "true" : "false");
        properties.put("Variable mods", (mMgfVariableMods) ? "true" : "false");
        properties.put("Mass values", (mMgfMass) ? "true" : "false");
        properties.put("Parent MMD", (mMgfParentMMD) ? "true" : "false");
        properties.put("Fragment MMD", (mMgfFragmentMMD) ? "true" : "false");
        properties.put("Charge", (mMgfCharge) ? "true" : "false");
        properties.put("Quantitation", (mMgfQuantitation) ? "true" : "false");
        properties.put("Report type", (mMgfReport) ? "true" : "false");
        properties.put("Processing", (mMgfParams) ? "true" : "false");
        return properties;
    }

    /**
     * Takes HashMap, and the LinkedHashMap returned by getMgfPropertires is a HashMap, so that
     * result can be passed straight back. A null map leaves all flags unchanged.
     */
    public void setMgfPropertires(HashMap<String, String> properties) {
        if (properties != null) {
            // Each of the sixteen keys must be present: a missing key makes get return null and
            // the equals call throw NullPointerException, leaving the flags before it already
            // updated. Any value other than exactly "true", such as "TRUE", sets the flag to
            // false.
            mMgfTypeOfSearch = properties.get("Type of search").equals("true");
            mMgfUser = properties.get("User").equals("true");
            mMgfUserMail = properties.get("User mail").equals("true");
            mMgfSearchTitle = properties.get("Search title").equals("true");
            mMgfInstrument = properties.get("Instrument").equals("true");
            mMgfEnzyme = properties.get("Enzyme").equals("true");
            mMgfMissedCleavages = properties.get("Missed cleavages").equals("true");
            mMgfFixedMods = properties.get("Fixed mods").equals("true");
            mMgfVariableMods = properties.get("Variable mods").equals("true");
            mMgfMass = properties.get("Mass values").equals("true");
            mMgfParentMMD = properties.get("Parent MMD").equals("true");
            mMgfFragmentMMD = properties.get("Fragment MMD").equals("true");
            mMgfCharge = properties.get("Charge").equals("true");
            mMgfQuantitation = properties.get("Quantitation").equals("true");
            mMgfReport = properties.get("Report type").equals("true");
            mMgfParams = properties.get("Processing").equals("true");
        }
    }

    /**
     * Static, and it reads only qfwc.mFormat. The table case installs the spreadsheet writer's
     * list of filters and turns the append option off. Every other known format installs a single
     * filter whose extension matches getFileExtension, and a code matching no case leaves the
     * chooser as it was.
     */
    public static void setFileFilters(MScanJFileChooser fc, QueriesFileWriterConfig qfwc) {
        switch (qfwc.mFormat) {
            case FORMAT_TABLE:
                fc.setFileFilters(MScanSpreadsheetFileWriter.getFileFormats(true));
                // Only the table case touches the append option; the other cases leave whatever
                // append setting the chooser already had.
                fc.setAppendOption(false);
                break;
            case FORMAT_TEXT:
                fc.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));
                break;
            case FORMAT_ITRAQ:
                fc.setFileFilter(new MScanJFileFilter(".itraq", "iTRAQ file (*.itraq)", true));
                break;
            case FORMAT_APL:
                fc.setFileFilter(new MScanJFileFilter(".apl", "APL file (*.apl)", true));
                break;
            case FORMAT_MGF:
                fc.setFileFilter(new MScanJFileFilter(".mgf", "MGF file (*.mgf)", true));
                break;
            case FORMAT_OUT:
                fc.setFileFilter(new MScanJFileFilter(".out", "MScanDB OUT file (*.out)", true));
                break;
        }
    }

    /**
     * Returns the stored array itself, so changes the caller makes to its elements show through in
     * this config and in equals and hashCode.
     */
    public int[] getQueriesList() {
        return mQueriesList;
    }

    public int getFormat() {
        return mFormat;
    }

    public int getTableFormat() {
        return mTableFormat;
    }

    public int getMassPrecision() {
        return mMassPrecision;
    }

    public int getRtPrecision() {
        return mRtPrecision;
    }

    public int getPiPrecision() {
        return mPiPrecision;
    }

    public Format getFormatter() {
        return mFormatter;
    }

    public boolean isWriteHeader() {
        return mWriteHeader;
    }

    public boolean isWriteProteins() {
        return mWriteProteins;
    }

    public boolean isAssignedOnly() {
        return mAssignedOnly;
    }

    public boolean isFirstAssignmentOnly() {
        return mFirstAssignmentOnly;
    }

    /**
     * Limits the assignment rank; it is either set here or by setParameters, where it falls back
     * to 1.
     */
    public int getMaxRank() {
        return mMaxRank;
    }

    public boolean isMerged() {
        return mMerged;
    }

    public boolean isSplit() {
        return mSplit;
    }

    public boolean isAppend() {
        return mAppend;
    }

    public boolean isModsPosition() {
        return mModsPosition;
    }

    public boolean isSequenceTerms() {
        return mSequenceTerms;
    }

    /**
     * Returns one of the SORT_ codes, unless a raw value was stored through setSortType or
     * setParameters.
     */
    public int getSortType() {
        return mSortType;
    }

    public boolean isTableNr() {
        return mTableNr;
    }

    public boolean isTableFile() {
        return mTableFile;
    }

    public boolean isTableSample() {
        return mTableSample;
    }

    public boolean isTableExpMz() {
        return mTableExpMz;
    }

    public boolean isTableCharge() {
        return mTableCharge;
    }

    public boolean isTableExpMass() {
        return mTableExpMass;
    }

    public boolean isTableRt() {
        return mTableRt;
    }

    public boolean isTableSequence() {
        return mTableSequence;
    }

    public boolean isTableProteinId() {
        return mTableProteinId;
    }

    public boolean isTableProteinName() {
        return mTableProteinName;
    }

    public boolean isTableMass() {
        return mTableMass;
    }

    public boolean isTableMz() {
        return mTableMz;
    }

    public boolean isTableRtPred() {
        return mTableRtPred;
    }

    public boolean isTablePi() {
        return mTablePi;
    }

    public boolean isTableExpPi() {
        return mTableExpPi;
    }

    public boolean isTableScore() {
        return mTableScore;
    }

    public boolean isTableScoreDelta() {
        return mTableScoreDelta;
    }

    public boolean isTableMIT() {
        return mTableMIT;
    }

    public boolean isTableMHT() {
        return mTableMHT;
    }

    public boolean isTableQValue() {
        return mTableQValue;
    }

    public boolean isTableIntensity() {
        return mTableIntensity;
    }

    public boolean isTableQuality() {
        return mTableQuality;
    }

    public boolean isTableITraq() {
        return mTableITraq;
    }

    public boolean isMgfTypeOfSearch() {
        return mMgfTypeOfSearch;
    }

    public boolean isMgfUser() {
        return mMgfUser;
    }

    public boolean isMgfUserMail() {
        return mMgfUserMail;
    }

    public boolean isMgfSearchTitle() {
        return mMgfSearchTitle;
    }

    public boolean isMgfInstrument() {
        return mMgfInstrument;
    }

    public boolean isMgfEnzyme() {
        return mMgfEnzyme;
    }

    public boolean isMgfMissedCleavages() {
        return mMgfMissedCleavages;
    }

    public boolean isMgfFixedMods() {
        return mMgfFixedMods;
    }

    public boolean isMgfVariableMods() {
        return mMgfVariableMods;
    }

    public boolean isMgfMass() {
        return mMgfMass;
    }

    public boolean isMgfParentMMD() {
        return mMgfParentMMD;
    }

    public boolean isMgfFragmentMMD() {
        return mMgfFragmentMMD;
    }

    public boolean isMgfCharge() {
        return mMgfCharge;
    }

    public boolean isMgfQuantitation() {
        return mMgfQuantitation;
    }

    public boolean isMgfReport() {
        return mMgfReport;
    }

    public boolean isMgfParams() {
        return mMgfParams;
    }

    public boolean isMgfCorrectITraqFixed() {
        return mMgfCorrectITraqFixed;
    }

    public boolean isMgfCorrectITraqVariable() {
        return mMgfCorrectITraqVariable;
    }

    public boolean isMgfCorrectITraqC() {
        return mMgfCorrectITraqC;
    }

    public boolean isWriteFullLabel() {
        return mWriteFullLabel;
    }

    public String getFragmentation() {
        return mFragmentation;
    }

    /**
     * Stores the caller's array reference without copying, so later edits to that array change
     * this config.
     */
    public void setQueriesList(int[] QueriesList) {
        this.mQueriesList = QueriesList;
    }

    /**
     * Unchecked, like the int constructor, so the switches treat an unknown code as no match.
     */
    public void setFormat(int Format) {
        this.mFormat = Format;
    }

    public void setTableFormat(int TableFormat) {
        this.mTableFormat = TableFormat;
    }

    public void setMassPrecision(int MassPrecision) {
        this.mMassPrecision = MassPrecision;
    }

    public void setRtPrecision(int RtPrecision) {
        this.mRtPrecision = RtPrecision;
    }

    public void setPiPrecision(int PiPrecision) {
        this.mPiPrecision = PiPrecision;
    }

    /**
     * A null formatter is accepted; equals and hashCode both handle it with explicit null checks.
     */
    public void setFormatter(Format Formatter) {
        this.mFormatter = Formatter;
    }

    public void setWriteHeader(boolean WriteHeader) {
        this.mWriteHeader = WriteHeader;
    }

    public void setWriteProteins(boolean WriteProteins) {
        this.mWriteProteins = WriteProteins;
    }

    public void setAssignedOnly(boolean AssignedOnly) {
        this.mAssignedOnly = AssignedOnly;
    }

    public void setFirstAssignmentOnly(boolean FirstAssignmentOnly) {
        this.mFirstAssignmentOnly = FirstAssignmentOnly;
    }

    /**
     * No range check; the value is stored as given.
     */
    public void setMaxRank(int MaxRank) {
        this.mMaxRank = MaxRank;
    }

    public void setMerged(boolean Merged) {
        this.mMerged = Merged;
    }

    public void setSplit(boolean Split) {
        this.mSplit = Split;
    }

    public void setAppend(boolean Append) {
        this.mAppend = Append;
    }

    public void setModsPosition(boolean ModsPosition) {
        this.mModsPosition = ModsPosition;
    }

    public void setSequenceTerms(boolean SequenceTerms) {
        this.mSequenceTerms = SequenceTerms;
    }

    /**
     * No check that the value is one of the SORT_ codes.
     */
    public void setSortType(int SortType) {
        this.mSortType = SortType;
    }

    public void setTableNr(boolean TableNr) {
        this.mTableNr = TableNr;
    }

    public void setTableFile(boolean TableFile) {
        this.mTableFile = TableFile;
    }

    public void setTableSample(boolean TableSample) {
        this.mTableSample = TableSample;
    }

    public void setTableExpMz(boolean TableExpMz) {
        this.mTableExpMz = TableExpMz;
    }

    public void setTableCharge(boolean TableCharge) {
        this.mTableCharge = TableCharge;
    }

    public void setTableExpMass(boolean TableExpMass) {
        this.mTableExpMass = TableExpMass;
    }

    public void setTableRt(boolean TableRt) {
        this.mTableRt = TableRt;
    }

    public void setTableSequence(boolean TableSequence) {
        this.mTableSequence = TableSequence;
    }

    public void setTableProteinId(boolean TableProteinId) {
        this.mTableProteinId = TableProteinId;
    }

    public void setTableProteinName(boolean TableProteinName) {
        this.mTableProteinName = TableProteinName;
    }

    public void setTableMass(boolean TableMass) {
        this.mTableMass = TableMass;
    }

    public void setTableMz(boolean TableMz) {
        this.mTableMz = TableMz;
    }

    public void setTableRtPred(boolean TableRtPred) {
        this.mTableRtPred = TableRtPred;
    }

    public void setTablePi(boolean TablePi) {
        this.mTablePi = TablePi;
    }

    public void setTableExpPi(boolean TableExpPi) {
        this.mTableExpPi = TableExpPi;
    }

    public void setTableScore(boolean TableScore) {
        this.mTableScore = TableScore;
    }

    public void setTableScoreDelta(boolean TableScoreDelta) {
        this.mTableScoreDelta = TableScoreDelta;
    }

    public void setTableMIT(boolean TableMIT) {
        this.mTableMIT = TableMIT;
    }

    public void setTableMHT(boolean TableMHT) {
        this.mTableMHT = TableMHT;
    }

    public void setTableQValue(boolean TableQValue) {
        this.mTableQValue = TableQValue;
    }

    public void setTableIntensity(boolean TableIntensity) {
        this.mTableIntensity = TableIntensity;
    }

    public void setTableQuality(boolean TableQuality) {
        this.mTableQuality = TableQuality;
    }

    public void setTableITraq(boolean TableITraq) {
        this.mTableITraq = TableITraq;
    }

    public void setMgfTypeOfSearch(boolean MgfTypeOfSearch) {
        this.mMgfTypeOfSearch = MgfTypeOfSearch;
    }

    public void setMgfUser(boolean MgfUser) {
        this.mMgfUser = MgfUser;
    }

    public void setMgfUserMail(boolean MgfUserMail) {
        this.mMgfUserMail = MgfUserMail;
    }

    public void setMgfSearchTitle(boolean MgfSearchTitle) {
        this.mMgfSearchTitle = MgfSearchTitle;
    }

    public void setMgfInstrument(boolean MgfInstrument) {
        this.mMgfInstrument = MgfInstrument;
    }

    public void setMgfEnzyme(boolean MgfEnzyme) {
        this.mMgfEnzyme = MgfEnzyme;
    }

    public void setMgfMissedCleavages(boolean MgfMissedCleavages) {
        this.mMgfMissedCleavages = MgfMissedCleavages;
    }

    public void setMgfFixedMods(boolean MgfFixedMods) {
        this.mMgfFixedMods = MgfFixedMods;
    }

    public void setMgfVariableMods(boolean MgfVariableMods) {
        this.mMgfVariableMods = MgfVariableMods;
    }

    public void setMgfMass(boolean MgfMass) {
        this.mMgfMass = MgfMass;
    }

    public void setMgfParentMMD(boolean MgfParentMMD) {
        this.mMgfParentMMD = MgfParentMMD;
    }

    public void setMgfFragmentMMD(boolean MgfFragmentMMD) {
        this.mMgfFragmentMMD = MgfFragmentMMD;
    }

    public void setMgfCharge(boolean MgfCharge) {
        this.mMgfCharge = MgfCharge;
    }

    public void setMgfQuantitation(boolean MgfQuantitation) {
        this.mMgfQuantitation = MgfQuantitation;
    }

    public void setMgfReport(boolean MgfReport) {
        this.mMgfReport = MgfReport;
    }

    public void setMgfParams(boolean MgfParams) {
        this.mMgfParams = MgfParams;
    }

    public void setMgfCorrectITraqFixed(boolean MgfCorrectITraqFixed) {
        this.mMgfCorrectITraqFixed = MgfCorrectITraqFixed;
    }

    public void setMgfCorrectITraqVariable(boolean MgfCorrectITraqVariable) {
        this.mMgfCorrectITraqVariable = MgfCorrectITraqVariable;
    }

    public void setMgfCorrectITraqC(boolean MgfCorrectITraqC) {
        this.mMgfCorrectITraqC = MgfCorrectITraqC;
    }

    public void setWriteFullLabel(boolean WriteFullLabel) {
        this.mWriteFullLabel = WriteFullLabel;
    }

    public void setFragmentation(String Fragmentation) {
        this.mFragmentation = Fragmentation;
    }

    /**
     * Compares every instance field: primitives and flags by value, the queries array by content,
     * and the formatter and fragmentation through their own equals. Checks run in field order and
     * return false at the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof QueriesFileWriterConfig)) {
            return false;
        }
        QueriesFileWriterConfig other = (QueriesFileWriterConfig) o;
        // canEqual is asked of the other object, so a subclass that overrides canEqual can refuse
        // equality with a plain instance in both directions, keeping equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.getFormat() != other.getFormat()) {
            return false;
        }
        if (this.getTableFormat() != other.getTableFormat()) {
            return false;
        }
        if (this.getMassPrecision() != other.getMassPrecision()) {
            return false;
        }
        if (this.getRtPrecision() != other.getRtPrecision()) {
            return false;
        }
        if (this.getPiPrecision() != other.getPiPrecision()) {
            return false;
        }
        if (this.isWriteHeader() != other.isWriteHeader()) {
            return false;
        }
        if (this.isWriteProteins() != other.isWriteProteins()) {
            return false;
        }
        if (this.isAssignedOnly() != other.isAssignedOnly()) {
            return false;
        }
        if (this.isFirstAssignmentOnly() != other.isFirstAssignmentOnly()) {
            return false;
        }
        if (this.getMaxRank() != other.getMaxRank()) {
            return false;
        }
        if (this.isMerged() != other.isMerged()) {
            return false;
        }
        if (this.isSplit() != other.isSplit()) {
            return false;
        }
        if (this.isAppend() != other.isAppend()) {
            return false;
        }
        if (this.isModsPosition() != other.isModsPosition()) {
            return false;
        }
        if (this.isSequenceTerms() != other.isSequenceTerms()) {
            return false;
        }
        if (this.getSortType() != other.getSortType()) {
            return false;
        }
        if (this.isTableNr() != other.isTableNr()) {
            return false;
        }
        if (this.isTableFile() != other.isTableFile()) {
            return false;
        }
        if (this.isTableSample() != other.isTableSample()) {
            return false;
        }
        if (this.isTableExpMz() != other.isTableExpMz()) {
            return false;
        }
        if (this.isTableCharge() != other.isTableCharge()) {
            return false;
        }
        if (this.isTableExpMass() != other.isTableExpMass()) {
            return false;
        }
        if (this.isTableRt() != other.isTableRt()) {
            return false;
        }
        if (this.isTableSequence() != other.isTableSequence()) {
            return false;
        }
        if (this.isTableProteinId() != other.isTableProteinId()) {
            return false;
        }
        if (this.isTableProteinName() != other.isTableProteinName()) {
            return false;
        }
        if (this.isTableMass() != other.isTableMass()) {
            return false;
        }
        if (this.isTableMz() != other.isTableMz()) {
            return false;
        }
        if (this.isTableRtPred() != other.isTableRtPred()) {
            return false;
        }
        if (this.isTablePi() != other.isTablePi()) {
            return false;
        }
        if (this.isTableExpPi() != other.isTableExpPi()) {
            return false;
        }
        if (this.isTableScore() != other.isTableScore()) {
            return false;
        }
        if (this.isTableScoreDelta() != other.isTableScoreDelta()) {
            return false;
        }
        if (this.isTableMIT() != other.isTableMIT()) {
            return false;
        }
        if (this.isTableMHT() != other.isTableMHT()) {
            return false;
        }
        if (this.isTableQValue() != other.isTableQValue()) {
            return false;
        }
        if (this.isTableIntensity() != other.isTableIntensity()) {
            return false;
        }
        if (this.isTableQuality() != other.isTableQuality()) {
            return false;
        }
        if (this.isTableITraq() != other.isTableITraq()) {
            return false;
        }
        if (this.isMgfTypeOfSearch() != other.isMgfTypeOfSearch()) {
            return false;
        }
        if (this.isMgfUser() != other.isMgfUser()) {
            return false;
        }
        if (this.isMgfUserMail() != other.isMgfUserMail()) {
            return false;
        }
        if (this.isMgfSearchTitle() != other.isMgfSearchTitle()) {
            return false;
        }
        if (this.isMgfInstrument() != other.isMgfInstrument()) {
            return false;
        }
        if (this.isMgfEnzyme() != other.isMgfEnzyme()) {
            return false;
        }
        if (this.isMgfMissedCleavages() != other.isMgfMissedCleavages()) {
            return false;
        }
        if (this.isMgfFixedMods() != other.isMgfFixedMods()) {
            return false;
        }
        if (this.isMgfVariableMods() != other.isMgfVariableMods()) {
            return false;
        }
        if (this.isMgfMass() != other.isMgfMass()) {
            return false;
        }
        if (this.isMgfParentMMD() != other.isMgfParentMMD()) {
            return false;
        }
        if (this.isMgfFragmentMMD() != other.isMgfFragmentMMD()) {
            return false;
        }
        if (this.isMgfCharge() != other.isMgfCharge()) {
            return false;
        }
        if (this.isMgfQuantitation() != other.isMgfQuantitation()) {
            return false;
        }
        if (this.isMgfReport() != other.isMgfReport()) {
            return false;
        }
        if (this.isMgfParams() != other.isMgfParams()) {
            return false;
        }
        if (this.isMgfCorrectITraqFixed() != other.isMgfCorrectITraqFixed()) {
            return false;
        }
        if (this.isMgfCorrectITraqVariable() != other.isMgfCorrectITraqVariable()) {
            return false;
        }
        if (this.isMgfCorrectITraqC() != other.isMgfCorrectITraqC()) {
            return false;
        }
        if (this.isWriteFullLabel() != other.isWriteFullLabel()) {
            return false;
        }
        // Arrays.equals compares element by element; two null arrays count as equal, but a null
        // array and an empty array do not.
        if (!Arrays.equals(this.getQueriesList(), other.getQueriesList())) {
            return false;
        }
        // Delegates to Format.equals, so whether two separately built formatters match depends on
        // that class; two null formatters count as equal.
        final Object this$Formatter = this.getFormatter();
        final Object other$Formatter = other.getFormatter();
        if (this$Formatter == null ? other$Formatter != null : !this$Formatter.equals(other$Formatter)) {
            return false;
        }
        // Fragmentation strings are compared by content with String.equals, and two nulls count as
        // equal.
        final Object this$Fragmentation = this.getFragmentation();
        final Object other$Fragmentation = other.getFragmentation();
        if (this$Fragmentation == null ? other$Fragmentation != null : !this$Fragmentation.equals(other$Fragmentation)) {
            return false;
        }
        return true;
    }

    /**
     * Subclasses can override this to narrow which objects may be equal; here any
     * QueriesFileWriterConfig qualifies.
     */
    protected boolean canEqual(Object other) {
        return other instanceof QueriesFileWriterConfig;
    }

    /**
     * Uses the same fields as equals, so equal objects hash alike as long as Format's hashCode
     * agrees with its equals. Each step multiplies by 59 and adds the next field, with booleans as
     * 79 or 97 and null objects as 43; int overflow wraps silently. With the defaults, the first
     * three steps give 1*59+0 = 59, then 59*59+0 = 3481, then 3481*59+6 = 205385.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = result * 59 + this.getFormat();
        result = result * 59 + this.getTableFormat();
        result = result * 59 + this.getMassPrecision();
        result = result * 59 + this.getRtPrecision();
        result = result * 59 + this.getPiPrecision();
        result = result * 59 + (this.isWriteHeader() ? 79 : 97);
        result = result * 59 + (this.isWriteProteins() ? 79 : 97);
        result = result * 59 + (this.isAssignedOnly() ? 79 : 97);
        result = result * 59 + (this.isFirstAssignmentOnly() ? 79 : 97);
        result = result * 59 + this.getMaxRank();
        result = result * 59 + (this.isMerged() ? 79 : 97);
        result = result * 59 + (this.isSplit() ? 79 : 97);
        result = result * 59 + (this.isAppend() ? 79 : 97);
        result = result * 59 + (this.isModsPosition() ? 79 : 97);
        result = result * 59 + (this.isSequenceTerms() ? 79 : 97);
        result = result * 59 + this.getSortType();
        result = result * 59 + (this.isTableNr() ? 79 : 97);
        result = result * 59 + (this.isTableFile() ? 79 : 97);
        result = result * 59 + (this.isTableSample() ? 79 : 97);
        result = result * 59 + (this.isTableExpMz() ? 79 : 97);
        result = result * 59 + (this.isTableCharge() ? 79 : 97);
        result = result * 59 + (this.isTableExpMass() ? 79 : 97);
        result = result * 59 + (this.isTableRt() ? 79 : 97);
        result = result * 59 + (this.isTableSequence() ? 79 : 97);
        result = result * 59 + (this.isTableProteinId() ? 79 : 97);
        result = result * 59 + (this.isTableProteinName() ? 79 : 97);
        result = result * 59 + (this.isTableMass() ? 79 : 97);
        result = result * 59 + (this.isTableMz() ? 79 : 97);
        result = result * 59 + (this.isTableRtPred() ? 79 : 97);
        result = result * 59 + (this.isTablePi() ? 79 : 97);
        result = result * 59 + (this.isTableExpPi() ? 79 : 97);
        result = result * 59 + (this.isTableScore() ? 79 : 97);
        result = result * 59 + (this.isTableScoreDelta() ? 79 : 97);
        result = result * 59 + (this.isTableMIT() ? 79 : 97);
        result = result * 59 + (this.isTableMHT() ? 79 : 97);
        result = result * 59 + (this.isTableQValue() ? 79 : 97);
        result = result * 59 + (this.isTableIntensity() ? 79 : 97);
        result = result * 59 + (this.isTableQuality() ? 79 : 97);
        result = result * 59 + (this.isTableITraq() ? 79 : 97);
        result = result * 59 + (this.isMgfTypeOfSearch() ? 79 : 97);
        result = result * 59 + (this.isMgfUser() ? 79 : 97);
        result = result * 59 + (this.isMgfUserMail() ? 79 : 97);
        result = result * 59 + (this.isMgfSearchTitle() ? 79 : 97);
        result = result * 59 + (this.isMgfInstrument() ? 79 : 97);
        result = result * 59 + (this.isMgfEnzyme() ? 79 : 97);
        result = result * 59 + (this.isMgfMissedCleavages() ? 79 : 97);
        result = result * 59 + (this.isMgfFixedMods() ? 79 : 97);
        result = result * 59 + (this.isMgfVariableMods() ? 79 : 97);
        result = result * 59 + (this.isMgfMass() ? 79 : 97);
        result = result * 59 + (this.isMgfParentMMD() ? 79 : 97);
        result = result * 59 + (this.isMgfFragmentMMD() ? 79 : 97);
        result = result * 59 + (this.isMgfCharge() ? 79 : 97);
        result = result * 59 + (this.isMgfQuantitation() ? 79 : 97);
        result = result * 59 + (this.isMgfReport() ? 79 : 97);
        result = result * 59 + (this.isMgfParams() ? 79 : 97);
        result = result * 59 + (this.isMgfCorrectITraqFixed() ? 79 : 97);
        result = result * 59 + (this.isMgfCorrectITraqVariable() ? 79 : 97);
        result = result * 59 + (this.isMgfCorrectITraqC() ? 79 : 97);
        result = result * 59 + (this.isWriteFullLabel() ? 79 : 97);
        // Arrays.hashCode hashes the elements and gives 0 for a null array, matching the content
        // comparison in equals.
        result = result * 59 + Arrays.hashCode(this.getQueriesList());
        final Object $Formatter = this.getFormatter();
        // 43 stands in for a null formatter, so a null field still moves the hash.
        result = result * 59 + ($Formatter == null ? 43 : $Formatter.hashCode());
        final Object $Fragmentation = this.getFragmentation();
        result = result * 59 + ($Fragmentation == null ? 43 : $Fragmentation.hashCode());
        return result;
    }

}
