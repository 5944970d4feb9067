package ixvevo.ms.mass;

import java.util.ArrayList;
import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsFragmentationRulesMap;
import ixvevo.ms.quantitation.sc.EnzymeCoeffsMap;
import ixvevo.system.MScanSystemTools;

/**
 *  This class collects various (mass specific) functions that are used within
 *  ixvevo library and which are employed in Mass Spectrometry analyses.
 *
 */
public final class MassTools
{

    /*
     * Definitions
     * ============================================================================================
     */

    /** Mass values precision (number of decimal places). */
    public static final int MASS_PRECISION = 6;

    /** Mass values in case of unavailability. */
    public static final double MASS_NA = 0.0;

    /** Units of mass measurement displayed to user. */
    public static final String[] MMD_UNITS =
            new String[] {"ppm", "Da", "%", "mmu"};

    /** Units of mass measurement displayed to user (alternative names). */
    public static final String[] MMD_UNITS_UO =
            new String[] {"parts per million", "dalton", "percent", "mmu"};

    /** Units of mass measurement displayed to user. */
    public static final int MMD_UNIT_PPM = 0;

    /** Units of mass measurement displayed to user. */
    public static final int MMD_UNIT_DA = 1;

    /** Units of mass measurement displayed to user. */
    public static final int MMD_UNIT_PERCENT = 2;

    /** Units of mass measurement displayed to user. */
    public static final int MMD_UNIT_MMU = 3;

    /*
     * Mass <-> Charge <-> m/z conversion
     * ============================================================================================
     */

    /**
     *  Mass and charge to m/z conversion.
     *
     *  @param mass mass
     *  @param charge charge (0 means no charge)
     *
     *  @return m/z
     */
    public static double getMz(double mass, byte charge)
    {

        // Charge 0 stands for an uncharged species, so the mass comes back unchanged. Otherwise
        // one proton mass (1.007276) is added per charge before dividing. Example: mass 1000 at
        // charge 2 gives (1000 + 2.014552) / 2 = 501.007276. The sign of the result follows the
        // sign of the charge.
        if (charge != 0) {
            return (mass + ((double) charge * 1.007276)) / (double) charge;
        } else {
            return mass;
        }

    }

    /**
     *  Mass and charge to m/z conversion.
     *
     *  @param mass mass
     *  @param charge charge (0 means no charge)
     *
     *  @return m/z
     */
    public static double getMz(double mass, int charge)
    {

        // Same formula and proton constant as the byte overload; keep the two in step.
        if (charge != 0) {
            return (mass + ((double) charge * 1.007276)) / (double) charge;
        } else {
            return mass;
        }

    }

    /**
     *  m/z and charge to mass conversion.
     *
     *  @param mz m/z
     *  @param charge charge (0 means no charge)
     *
     *  @return mass
     */
    public static double getMass(double mz, byte charge)
    {

        // This is the inverse of getMz: multiply by the charge, then remove one proton mass per
        // charge. Example: m/z 501.007276 at charge 2 gives 1002.014552 - 2.014552 = 1000. Charge
        // 0 returns the input unchanged.
        if (charge != 0) {
            return ((mz * (double) charge) - ((double) charge * 1.007276));
        } else {
            return mz;
        }

    }

    /**
     *  m/z and charge to mass conversion.
     *
     *  @param mz m/z
     *  @param charge charge (0 means no charge)
     *
     *  @return mass
     */
    public static double getMass(double mz, int charge)
    {

        // Same formula as the byte overload.
        if (charge != 0) {
            return ((mz * (double) charge) - ((double) charge * 1.007276));
        } else {
            return mz;
        }

    }

    /**
     *  Calculate charge from mass and m/z.
     *
     *  @param mass mass
     *  @param mz m/z
     *
     *  @return charge z
     */
    public static byte getCharge(double mass, double mz)
    {

        // Solves mass = z * (mz - proton) for z and rounds to the nearest whole charge. Example:
        // mass 1000 with m/z 501.007276 gives 1000 / 500 = 2. The rounded value is then narrowed
        // to byte.
        return (byte) Math.round(mass / (mz - 1.007276));

    }

    /*
     * Mass Measurement Difference handling
     * ============================================================================================
     */

    /**
     *  Check if MMD unit's mode is relative (ppm or percent).
     *
     *  @param unit MMD unit
     *
     *  @return true - relative unit mode; false - absolute unit mode
     */
    public static boolean isRelativeMMDUnit(int unit)
    {

        // Relative units scale with a reference mass; Da and mmu do not.
        return (unit == MMD_UNIT_PERCENT) || (unit == MMD_UNIT_PPM);

    }

    /**
     *  Retrieve all MMD unit's names.
     *
     *  @return MMD units names
     */
    public static String[] getMMDUnitNames()
    {

        // The shared array itself is returned, so a caller writing into it changes the names for
        // every user of this class.
        return MMD_UNITS;

    }

    /**
     *  Retrieve MMD unit's ID based on user interface unit's name.
     *
     *  @param name MMD unit's name to retrieve id
     *
     *  @return id, or -1 if not found
     */
    public static int getMMDUnit(String name)
    {

        int unitid = -1;

        // The comparison ignores case, and the first match wins. A null name throws
        // NullPointerException.
        for (int index = 0; index < MMD_UNITS.length; index++)
            if (name.toUpperCase().equals(MMD_UNITS[index].toUpperCase())) {

                unitid = index;
                break;

            }

        return unitid;

    }

    /**
     *  Retrieve MMD unit's ID, based on long name ("parts per million", for example).
     *
     *  @param name MMD unit's name to retrieve id
     *
     *  @return id, or -1 if not found
     */
    public static int getMMDUnitUO(String name)
    {

        int unitid = -1;

        // Only the long names are matched here. "mmu" appears in both arrays, so it resolves to
        // MMD_UNIT_MMU through either lookup.
        for (int index = 0; index < MMD_UNITS_UO.length; index++)
            if (name.toUpperCase().equals(MMD_UNITS_UO[index].toUpperCase())) {

                unitid = index;
                break;

            }

        return unitid;

    }

    /**
     *  Retrieve MMD unit's name that user sees in the interface.
     *
     *  @param unit MMD unit
     *
     *  @return MMD unit name
     */
    public static String getMMDUnitName(int unit)
    {

        String name = "";

        // An out-of-range id gives an empty string rather than an exception.
        if ((unit >= 0) && (unit < MMD_UNITS.length)) {
            name = MMD_UNITS[unit];
        }

        return name;

    }

    /**
     *  Retrieve MMD unit's long name.
     *
     *  @param unit MMD unit
     *
     *  @return MMD unit long name
     */
    public static String getMMDUnitNameUO(int unit)
    {

        String name = "";

        if ((unit >= 0) && (unit < MMD_UNITS_UO.length)) {
            name = MMD_UNITS_UO[unit];
        }

        return name;

    }

    /**
     *  Retrieve MMD unit's precision (since its importance depends on unit's type).
     *
     *  @param unit MMD unit
     *
     *  @return precision
     */
    public static int getMMDUnitPrecision(int unit)
    {

        // Unknown units fall back to MASS_PRECISION (6 decimal places), the same as Da.
        int precision = MassTools.MASS_PRECISION;

        switch (unit) {

            case MMD_UNIT_PPM:
                precision = 2;
                break;
            case MMD_UNIT_DA:
                precision = MassTools.MASS_PRECISION;
                break;
            case MMD_UNIT_PERCENT:
                precision = 5;
                break;
            case MMD_UNIT_MMU:
                precision = 3;
                break;

        }

        return precision;

    }

    /**
     *  Convert MMD value to absolute value (in Da), based on reference mass
     *
     *  eMa = (ref*eMr) / (1e6)
     *  eMa - absolute error margin
     *  eMr - relative error margin
     *  ref - reference mass
     *
     *  @param m mass measurement difference
     *  @param unit MMD unit
     *  @param ref Reference mass
     *
     *  @return Absolute mass measurement difference
     */
    public static double getAbsoluteMMD(double m, int unit, double ref)
    {

        double abs = 0d;

        // Each unit converts to Da. Examples: 10 ppm at reference 1000 gives 0.01 Da, 0.001 % at
        // 1000 gives 0.01 Da, and 10 mmu gives 0.01 Da. An unknown unit yields 0.
        switch (unit) {

            case MMD_UNIT_PPM:
                abs = (ref * m) / 1e6;
                break;
            case MMD_UNIT_DA:
                abs = m;
                break;
            case MMD_UNIT_PERCENT:
                abs = (ref * m) / 1e2;
                break;
            case MMD_UNIT_MMU:
                abs = m / 1e3;
                break;

        }

        return abs;

    }

    /**
     *  Convert MMD value to relative value (in ppm), based on reference mass
     *
     *  eMr = 1e6 * eMa / ref
     *  eMa - absolute error margin
     *  eMr - relative error margin
     *  ref - reference mass
     *
     *  @param eM mass measurement difference
     *  @param unit MMD unit
     *  @param ref Reference mass
     *
     *  @return Relative mass measurement difference
     */
    public static double getRelativeMMD(double eM, int unit, double ref)
    {

        double rel = 0d;

        // Da and mmu divide by ref, so a zero reference gives an infinite or NaN result. Percent
        // uses a fixed factor (1 % = 10000 ppm) and ignores ref. Example: 0.01 Da at 1000 gives 10
        // ppm. An unknown unit yields 0.
        switch (unit) {

            case MMD_UNIT_PPM:
                rel = eM;
                break;
            case MMD_UNIT_DA:
                rel = (1e6 * eM) / ref;
                break;
            case MMD_UNIT_PERCENT:
                rel = (1e4 * eM);
                break;
            case MMD_UNIT_MMU:
                rel = (1e3 * eM) / ref;
                break;

        }

        return rel;

    }

    /*
     * Differences between two masses (src1 is compared against src2).
     * ============================================================================================
     */

    /**
     *  Mass difference in the given unit.
     *
     *  @param src1 "primary" source
     *  @param src2 "secondary" source
     *  @param unit MMD unit
     *
     *  @return Error margin in units
     */
    public static double getDelta(double src1, double src2, int unit)
    {

        // NaN, not 0, marks an unknown unit here, unlike getAbsoluteMMD.
        double delta = Double.NaN;

        switch (unit) {

            case MMD_UNIT_PPM:
                delta = getDeltaPPM(src1, src2);
                break;
            case MMD_UNIT_DA:
                delta = getDelta(src1, src2);
                break;
            case MMD_UNIT_PERCENT:
                delta = getDeltaPercent(src1, src2);
                break;
            case MMD_UNIT_MMU:
                delta = getDeltaMMU(src1, src2);
                break;

        }

        return delta;

    }

    /**
     *  Absolute error margin value. ("in Da")
     *
     *  @param src1 mass1, to be compared
     *  @param src2 mass2, to be compared
     *
     *  @return delta = src1 - src2
     */
    public static double getDelta(double src1, double src2)
    {

        // The result is positive when src1 is heavier than src2.
        return src1 - src2;

    }

    /**
     *  Absolute error margin value. ("in mmu")
     *
     *  @param src1 mass1, to be compared
     *  @param src2 mass2, to be compared
     *
     *  @return delta = (src1 - src2) * 1e3
     */
    public static double getDeltaMMU(double src1, double src2)
    {

        return (src1 - src2) * 1e3;

    }

    /**
     *  Error margin value. ("in ppm")
     *
     *  @param src1 mass1, to be compared
     *  @param src2 mass2, to be compared
     *
     *  @return delta = 1e6 * (src1 - src2) / src2
     */
    public static double getDeltaPPM(double src1, double src2)
    {

        // src2 is the reference: the difference is scaled by src2, not by src1. Example: 1000.01
        // against 1000 gives 10 ppm. A src2 of 0 gives an infinite or NaN result.
        return (1e6 * (src1 - src2)) / src2;

    }

    /**
     *  Error margin value. ("in %")
     *
     *  @param src1 mass1, to be compared
     *  @param src2 mass2, to be compared
     *
     *  @return delta = 1e2 * (src1 - src2) / src2
     */
    public static double getDeltaPercent(double src1, double src2)
    {

        return (1e2 * (src1 - src2)) / src2;

    }

    /**
     *  Check if mass value is consistent with mass range, and also with m/z range for any of the charges.
     *
     *  @param mass source mass
     *  @param range mass range
     *  @param zrange mz range
     *  @param charges charges array to create mz values from
     *
     *  @return true if mass is within the ranges
     */
    public static boolean checkMassRange(double mass, double[] range, double[] zrange, int[] charges)
    {

        boolean result = false;
        double mz = 0d;

        // A missing or incomplete mass range accepts any mass. Bounds are inclusive.
        if ((range == null) || (range.length < 2))
            result = true;
        else
            result = (mass >= range[0]) && (mass <= range[1]);

        // The m/z test runs only after the mass test has passed, and only when both charges and an
        // m/z range are given. Otherwise the mass test alone decides.
        if ((result) && (charges != null) && (charges.length > 0) && (zrange != null) && (zrange.length > 1)) {

            result = false;

            // One charge whose m/z falls inside the inclusive m/z range is enough. A charge of 0
            // tests the mass itself against the m/z range.
            for (int index = 0; index < charges.length; index++) {

                mz = getMz(mass, charges[index]);
                if ((mz >= zrange[0]) && (mz <= zrange[1])) {

                    return true;

                }

            }

        }

        return result;

    }

    /**
     *  Mass value correction according measurement precision
     *
     *  @param mass given mass value
     *  @param delta error margin value
     *  @param unit MMD unit
     *
     *  @return corrected mass value
     */
    public static double applyCorrection(double mass, double delta, int unit)
    {

        // An unknown unit yields NaN.
        double res = Double.NaN;

        switch (unit) {

            case MMD_UNIT_PPM:
                res = applyCorrectionPPM(mass, delta);
                break;
            case MMD_UNIT_DA:
                res = applyCorrection(mass, delta);
                break;
            case MMD_UNIT_PERCENT:
                res = applyCorrectionPercent(mass, delta);
                break;
            case MMD_UNIT_MMU:
                res = applyCorrectionMMU(mass, delta);
                break;

        }

        return res;

    }

    /**
     *  Mass value correction according absolute error margin ("in Da")
     *
     *  @param mass Source mass value
     *  @param delta Error margin in units
     *
     *  @return corrected mass value
     */
    public static double applyCorrection(double mass, double delta)
    {

        // Subtracting the measured delta moves the value back toward the reference, reversing
        // getDelta for Da.
        return mass - delta;

    }

    /**
     *  Mass value correction according absolute error margin ("in mmu")
     *
     *  @param mass Source mass value
     *  @param delta Error margin in units
     *
     *  @return corrected mass value
     */
    public static double applyCorrectionMMU(double mass, double delta)
    {

        return mass - (delta / 1e3);

    }

    /**
     *  Mass value correction according error margin in ppm
     *
     *  @param mass Source mass value
     *  @param delta Error margin in units
     *
     *  @return corrected mass value
     */
    public static double applyCorrectionPPM(double mass, double delta)
    {

        // The ppm shift is taken from the mass being corrected, not from a reference. Example:
        // 1000 with 10 ppm gives 1000 - 0.01 = 999.99.
        return mass - ((mass * delta) / 1e6);

    }

    /**
     *  Mass value correction according error margin in %.
     *
     *  @param mass Source mass value
     *  @param delta Error margin in units
     *
     *  @return corrected mass value
     */
    public static double applyCorrectionPercent(double mass, double delta)
    {

        return mass - ((mass * delta) / 1e2);

    }

    /*
     * Maps initialization handling
     * ============================================================================================
     */

    /**
     *  Check if the elements, amino acids, PTMs and enzymes maps are initialized.
     *
     *  @return true or false
     */
    public static boolean isInitMaps()
    {

        // Only these four maps are tested. The enzyme coefficient and fragmentation rule maps,
        // which initMaps also sets up, are not part of this check.
        return ElementMap.isInitalized() &&
                AminoAcidMap.isInitalized() &&
                PTMMap.isInitalized() &&
                EnzymeMap.isInitalized();

    }

    /**
     *  Initialize all maps (without updating).
     *
     *  @exception MScanException
     */
    public static void initMaps()
        throws MScanException
    {

        initMaps(false, null);

    }

    /**
     *  Initialize all maps. After initialization, optionally update the maps from the given location.
     *
     *  @param update Flag: maps need to be updated
     *  @param db maps location for update
     *
     *  @exception MScanException
     */
    public static void initMaps(boolean update,
            String db)
        throws MScanException
    {

        /* Initialise maps which are not initialised yet
         * --------------------------------------------- */

        if (!ElementMap.isInitalized())
            try {
                // Maps are initialized in this order, and the first failure aborts the rest, with
                // the map name prefixed to the message. Maps already initialized are skipped, so
                // calling this again retries only the ones still missing.
                ElementMap.initMap();
            } catch (MScanException e) {
                throw new MScanException("ELEMENTS MAP INITIALIZATION: " + e.getMessage());
            }

        if (!AminoAcidMap.isInitalized())
            try {
                AminoAcidMap.initMap();
            } catch (MScanException e) {
                throw new MScanException("AMINOACIDS MAP INITIALIZATION: " + e.getMessage());
            }

        if (!PTMMap.isInitalized())
            try {
                PTMMap.initMap();
            } catch (MScanException e) {
                throw new MScanException("PTMs MAP INITIALIZATION: " + e.getMessage());
            }

        if (!EnzymeMap.isInitalized())
            try {
                EnzymeMap.initMap();
            } catch (MScanException e) {
                throw new MScanException("ENZYMES MAP INITIALIZATION: " + e.getMessage());
            }

        if (!EnzymeCoeffsMap.isInitalized())
            try {
                EnzymeCoeffsMap.initMap();
            } catch (MScanException e) {
                throw new MScanException("ENZYME COEFFS MAP INITIALIZATION: " + e.getMessage());
            }

        if (!MsMsFragmentationRulesMap.isInitalized())
            try {
                MsMsFragmentationRulesMap.initMap();
            } catch (MScanException e) {
                throw new MScanException("FRAGMENTATION RULES MAP INITIALIZATION: " + e.getMessage());
            }

        /* Update maps if requested
         * -------------------------------------------------------------- */

        if (update && (db != null)) {
            // The failure list returned by updateMaps is not passed on, so update errors do not
            // surface from initMaps. A null db skips updating even when update is true.
            updateMaps(db);
        }

    }

    /**
     *  Update all maps from the given location. Returns a list of messages
     *  for maps whose update failed, empty list means that all updates were OK.
     *
     *  @param db Maps location (directory)
     *
     *  @return Messages for maps which failed (map name + failure reason)
     */
    public static List<String> updateMaps(String db)
    {

        // Each map is updated on its own: a failure is recorded and the remaining maps are still
        // attempted. An empty list means every update succeeded.
        List<String> failures = new ArrayList<String>();

        try {
            ElementMap.updateMap(MScanSystemTools.getFilePath(db, "elements.xml"));
        } catch (MScanException e) {
            failures.add("ELEMENTS MAP UPDATING: " + e.getMessage());
        }

        try {
            AminoAcidMap.updateMap(MScanSystemTools.getFilePath(db, "aminoacids.xml"));
        } catch (MScanException e) {
            failures.add("AMINOACIDS MAP UPDATING: " + e.getMessage());
        }

        try {
            PTMMap.updateMap(MScanSystemTools.getFilePath(db, "modifications.xml"));
        } catch (MScanException e) {
            failures.add("PTMs MAP UPDATING: " + e.getMessage());
        }

        try {
            EnzymeMap.updateMap(MScanSystemTools.getFilePath(db, "enzymes.xml"));
        } catch (MScanException e) {
            failures.add("ENZYMES MAP UPDATING: " + e.getMessage());
        }

        try {
            EnzymeCoeffsMap.updateMap(MScanSystemTools.getFilePath(db, "enzymesRegression.xml"));
        } catch (MScanException e) {
            failures.add("ENZYME COEFFS MAP UPDATING: " + e.getMessage());
        }

        try {
            MsMsFragmentationRulesMap.updateMap(MScanSystemTools.getFilePath(db, "fragmentation_rules"));
        } catch (MScanException e) {
            failures.add("FRAGMENTATION RULES MAP UPDATING: " + e.getMessage());
        }

        return failures;

    }

}
