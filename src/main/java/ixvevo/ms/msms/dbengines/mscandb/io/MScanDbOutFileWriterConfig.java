/*
 * Holds the settings for writing result output, adding one flag to the inherited queries-writer
 * settings: whether filtered spectra are left out of the report. The default constructor passes 5
 * to the base and turns on header and protein writing. The copy constructor copies the inherited
 * state and then the flag. setParameters reads the flag from the key
 * "raport.exclude_filtered_spectra", which defaults to false. equals and hashCode depend only on
 * that flag, and equals checks canEqual so that a subclass can refuse the comparison.
 */
package ixvevo.ms.msms.dbengines.mscandb.io;

import ixvevo.common.MScanParameters;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;

public class MScanDbOutFileWriterConfig extends QueriesFileWriterConfig {

    private static final long serialVersionUID = 7322158223370971320L;

    // Filtering parameters
    private boolean mExcludeFilterd = false; // remove filtered spectra from result

    // ________________________________________________________________________
    public MScanDbOutFileWriterConfig() {
        super(5); // max 5 assignment per spectrum
        // mWriteHeader and mWriteProteins are inherited fields, so both header and protein output
        // are on unless a caller later changes them.
        mWriteHeader = true;
        mWriteProteins = true;
    }

    // ________________________________________________________________________
    public MScanDbOutFileWriterConfig(MScanDbOutFileWriterConfig outCfg) {
        super(outCfg);

        // The base copy constructor handles the inherited fields, so only the local flag needs
        // copying here.
        mExcludeFilterd = outCfg.mExcludeFilterd;
    }

    // ________________________________________________________________________
    @Override
    public void setParameters(final MScanParameters mScanParams) {
        // Inherited parameters are read first; a parameter set without the key leaves the flag
        // false.
        super.setParameters(mScanParams);

        mExcludeFilterd = mScanParams.getBooleanValue("raport.exclude_filtered_spectra", false);
    }

    // ________________________________________________________________________
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("\nMatches per spectrum to be reported: ");
        sb.append(mMaxRank);

        sb.append("\nExclude filtered specta: ");
        sb.append(mExcludeFilterd);

        sb.append("\nSpectra sorting: ");
        // SORT_STR is indexed by mSortType, so mSortType must be a valid index into that array.
        sb.append(SORT_STR[mSortType]);
        sb.append("\n");
        return sb.toString();
    }

    public boolean isExcludeFilterd() {
        return mExcludeFilterd;
    }

    public void setExcludeFilterd(boolean mExcludeFilterd) {
        this.mExcludeFilterd = mExcludeFilterd;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MScanDbOutFileWriterConfig)) {
            return false;
        }
        final MScanDbOutFileWriterConfig other = (MScanDbOutFileWriterConfig) o;
        // Asking the other object's canEqual lets a subclass that overrides it reject this
        // comparison, which keeps equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        // Only the flag is compared; inherited fields play no part in equality here.
        if (this.isExcludeFilterd() != other.isExcludeFilterd()) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof MScanDbOutFileWriterConfig;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The result is 1*59+79 = 138 when the flag is true and 1*59+97 = 156 when it is false,
        // which matches equals because both use only the flag.
        result = result * PRIME + (this.isExcludeFilterd() ? 79 : 97);
        return result;
    }
}
