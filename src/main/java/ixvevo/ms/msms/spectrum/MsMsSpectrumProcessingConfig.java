/*
 * Holds the settings for processing a fragment spectrum: the minimum fragment m/z, the
 * normalization intensity, the peak count limit, the blur width, the peak picking mode with its
 * window width and depth, and the fragment match tolerance with its unit. Values start from the
 * constructor defaults. Setters can change them, the copy constructor can take them from another
 * instance, and setParameters loads some of them from an MScanParameters source. The peak picking
 * mode is an index into a two-entry name table, which the static name lookups and toString share.
 * equals and hashCode both cover all nine fields.
 */
package ixvevo.ms.msms.spectrum;

import java.io.Serializable;

import ixvevo.common.MScanParameters;
import ixvevo.ms.mass.MassTools;

/* ------------------------------------------------------------------------
 * Class MsMsSpectrumProcessingConfig
 * ------------------------------------------------------------------------
 * Class that holds data processing configuration.
 * -----------------------------------------------------------------------*/

public class MsMsSpectrumProcessingConfig implements Serializable {

    private static final long serialVersionUID = -7022901817179558225L;
    
    /**
     * Names indexed by the PEAK_PICKING_FULL and PEAK_PICKING_WINDOW values; the order here must
     * stay in step with those two constants.
     */
    private static final String[] PEAK_PICKING_STR = { "Full", "Windows" };
    
    public static final int PEAK_PICKING_FULL = 0;
    public static final int PEAK_PICKING_WINDOW = 1;
    
    private double mMinFragmentMz;
    private double mNormIntensity;
    private int mMaxPeaks;
    private int mPeakBlurWidth;
    /**
     * Mode index, expected to be 0 or 1; setPeakPicking does not check it, yet toString uses it
     * directly as an index into PEAK_PICKING_STR.
     */
    private int mPeakPicking;
    private int mPeakDepth;
    /**
     * Window width, reported by getWindow and toString only in window mode, but still compared by
     * equals and hashCode in either mode.
     */
    private double mWindow;
    private double mFragmentMMD;
    /**
     * Unit code for mFragmentMMD, taken from the MassTools unit constants; toString resolves its
     * name through MassTools.getMMDUnitName.
     */
    private int mFragmentMMDUnit;
    
    /**
     * Defaults: window peak picking with width 100 and depth 15, at most 50 peaks, blur width 1,
     * minimum fragment m/z 150, normalization to 100, and a 0.4 Da fragment tolerance.
     */
    public MsMsSpectrumProcessingConfig() {
        //default constructor
        mMinFragmentMz = 150.0;
        mNormIntensity = 100.0;
        mMaxPeaks = 50;
        mPeakBlurWidth = 1;
        mPeakPicking = PEAK_PICKING_WINDOW;
        mPeakDepth = 15;
        mWindow = 100.0;
        mFragmentMMD = 0.4;
        mFragmentMMDUnit = MassTools.MMD_UNIT_DA;
    }
    
    /**
     * Copies every field of config, which must not be null; a field added to the class must also
     * be added here, in equals and in hashCode.
     */
    public MsMsSpectrumProcessingConfig(
            MsMsSpectrumProcessingConfig config) {
        
        //constructor used in copying objects
        mMinFragmentMz = config.mMinFragmentMz;
        mNormIntensity = config.mNormIntensity;
        mMaxPeaks = config.mMaxPeaks;
        mPeakBlurWidth = config.mPeakBlurWidth;
        mPeakPicking = config.mPeakPicking;
        mPeakDepth = config.mPeakDepth;
        mWindow = config.mWindow;
        mFragmentMMD = config.mFragmentMMD;
        mFragmentMMDUnit = config.mFragmentMMDUnit;
    }

    public double getMinFragmentMz() {
        return mMinFragmentMz;
    }

    public double getNormIntensity() {
        return mNormIntensity;
    }

    public int getMaxPeaks() {
        return mMaxPeaks;
    }

    public int getPeakBlurWidth() {
        return mPeakBlurWidth;
    }

    public int getPeakPicking() {
        return mPeakPicking;
    }

    public int getPeakDepth() {
        return mPeakDepth;
    }

    /**
     * Gives 0 in full mode so callers see no window: mode 0 with mWindow 100 returns 0.0, while
     * mode 1 with the same width returns 100.0.
     */
    public double getWindow() {
        return (mPeakPicking == PEAK_PICKING_WINDOW ? mWindow : 0.0);
    }

    public double getFragmentMMD() {
        return mFragmentMMD;
    }

    public int getFragmentMMDUnit() {
        return mFragmentMMDUnit;
    }

    public void setMinFragmentMz(double mMinFragmentMz) {
        this.mMinFragmentMz = mMinFragmentMz;
    }

    public void setNormIntensity(double mNormIntensity) {
        this.mNormIntensity = mNormIntensity;
    }

    public void setMaxPeaks(int mMaxPeaks) {
        this.mMaxPeaks = mMaxPeaks;
    }

    public void setPeakBlurWidth(int mPeakBlurWidth) {
        this.mPeakBlurWidth = mPeakBlurWidth;
    }

    public void setPeakPicking(int mPeakPicking) {
        this.mPeakPicking = mPeakPicking;
    }

    public void setPeakDepth(int mPeakDepth) {
        this.mPeakDepth = mPeakDepth;
    }

    public void setWindow(double mWindow) {
        this.mWindow = mWindow;
    }

    public void setFragmentMMD(double mFragmentMMD) {
        this.mFragmentMMD = mFragmentMMD;
    }

    public void setFragmentMMDUnit(int mFragmentMMDUnit) {
        this.mFragmentMMDUnit = mFragmentMMDUnit;
    }

    /**
     * Loads only peak depth, window and maximum peak count, under the keys shown, passing the
     * second argument along with each key; every other field keeps its current value.
     */
    public void setParameters(MScanParameters parameters) {
        mPeakDepth = parameters.getIntValue(
                "mscandb.peak_depth", 5);
        mWindow = parameters.getDoubleValue(
                "mscandb.window", 100.);
        mMaxPeaks = parameters.getIntValue(
                "xtandem.max_peaks", 50);
    }
    
    /**
     * Returns null for any index outside the name table, for example -1 or 2.
     */
    public static String getPeakPickingName(int index) {
        String name = null;
        if (index >= 0 && index < PEAK_PICKING_STR.length) {
            name = PEAK_PICKING_STR[index];
        }
        return name;
    }
    
    /**
     * Matches case-insensitively, so "windows" gives 1; an unmatched name falls back to the last
     * entry, so "Window" also gives 1, and a null name throws NullPointerException when it is
     * lowercased.
     */
    public static int getPeakPickingIndex(String name) {
        int index = PEAK_PICKING_STR.length - 1;
        for (int i = 0; i < PEAK_PICKING_STR.length; i++) {
            if (PEAK_PICKING_STR[i].toLowerCase().equals(name.toLowerCase())) {
                index = i;
                break;
            }
        }
        return index;
    }
    
    /**
     * Returns the table itself rather than a copy, so callers must not write to it, or the name
     * lookups and toString would change with it.
     */
    public static String[] getPeakPickingNames() {
        return PEAK_PICKING_STR;
    }
    
    public String toString() {
        return toString(true);
    }
    
    /**
     * Lists the mode name, the window width only in window mode, the tolerance with its unit name,
     * and the peak depth when includeDepth is true; a mode outside 0..1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String toString(boolean includeDepth) {
        
        StringBuffer buffer = new StringBuffer("");
        buffer.append("Peak picking: ");
        buffer.append(PEAK_PICKING_STR[mPeakPicking]);
        if (mPeakPicking == PEAK_PICKING_WINDOW) {
            buffer.append("\nWindow width:  ");
            buffer.append(mWindow);
        }
        buffer.append("\nPeak matching tolerance: ");
        buffer.append(mFragmentMMD);
        buffer.append(" [");
        buffer.append(MassTools.getMMDUnitName(mFragmentMMDUnit));
        buffer.append("]\n");
        if (includeDepth == true) {
            buffer.append("Peak depth: ");
            buffer.append(mPeakDepth);
        }
        return buffer.toString();
    }

    /**
     * Combines all nine fields with the usual multiply-by-31 scheme, folding each double's 64-bit
     * pattern into 32 bits by XOR of its two halves, so it stays consistent with equals.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(mFragmentMMD);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + mFragmentMMDUnit;
        result = prime * result + mMaxPeaks;
        temp = Double.doubleToLongBits(mMinFragmentMz);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mNormIntensity);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + mPeakBlurWidth;
        result = prime * result + mPeakDepth;
        result = prime * result + mPeakPicking;
        temp = Double.doubleToLongBits(mWindow);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Requires exactly the same class and compares doubles by bit pattern, so NaN equals NaN while
     * 0.0 and -0.0 differ; the raw window is compared even in full mode.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MsMsSpectrumProcessingConfig other = 
            (MsMsSpectrumProcessingConfig) obj;
        if (Double.doubleToLongBits(mFragmentMMD) != 
                Double.doubleToLongBits(other.mFragmentMMD))
            return false;
        if (mFragmentMMDUnit != other.mFragmentMMDUnit)
            return false;
        if (mMaxPeaks != other.mMaxPeaks)
            return false;
        if (Double.doubleToLongBits(mMinFragmentMz) != 
                Double.doubleToLongBits(other.mMinFragmentMz))
            return false;
        if (Double.doubleToLongBits(mNormIntensity) != 
                Double.doubleToLongBits(other.mNormIntensity))
            return false;
        if (mPeakBlurWidth != other.mPeakBlurWidth)
            return false;
        if (mPeakDepth != other.mPeakDepth)
            return false;
        if (mPeakPicking != other.mPeakPicking)
            return false;
        if (Double.doubleToLongBits(mWindow) != 
                Double.doubleToLongBits(other.mWindow))
            return false;
        return true;
    }
}
