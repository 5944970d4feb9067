package apps.mscan;

import ixvevo.ms.mass.MassTools;

/**
 * Settings of a peptides search (PeptidesFindFrame, PeptidesFindWorker).<p>
 * mMode: 0 by sequence, 1 by mass, 2 by PTMs; PeptidesFindFrame adds the index of the chosen
 * assignment kind, which gives the modes 3 and 4.
 */
public final class PeptidesFindConfig {
    /** The search mode. */
    public int mMode = 0;
    /** Sequences searched for (mode 0). */
    public String[] mSequences = null;
    /** Whole sequences must match, not parts (mode 0). */
    public boolean mExactMatches = false;
    /** Masses searched for (mode 1). */
    public double[] mMasses = null;
    /** Largest mass difference accepted (mode 1), in mMassUnit. */
    public double mMassDelta = 0.0;
    /** Unit of mMassDelta, as MassTools.getDelta takes it. */
    public int mMassUnit = MassTools.MMD_UNIT_PPM;
    /** Peptides without an assignment are left out (mode 1). */
    public boolean mExcludeNA = false;
    /** Symbols of the PTMs searched for (mode 2); null for any PTM. */
    public char[] mPtmSymbols = null;
}
