/*
 * Holds one set of MS/MS fragmentation options: 25 on/off flags, indexed by the int constants and
 * named by RULE_NAMES at the same position, plus a minimum and maximum internal mass. The flags
 * can be set one at a time, copied in from a boolean array, or decoded from a comma list of
 * 1-based rule numbers, which is the same form getRulesStr and toString write out. setDefaultRules
 * needs the flag array to exist already, so it is called from the boolean constructor after the
 * array is allocated. equals and hashCode both use the flags and the two masses, so instances can
 * serve as keys and be compared.
 */
package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Class to capture the rules used to calculate the fragments of a peptide.
 */
public final class MsMsFragmentationRules implements Serializable {

    private static final long serialVersionUID = 6833263041883797712L;
    /**
     * Each name starts with its 1-based rule number, which is always the matching index constant
     * plus one, so index 7 (B_SERIES) prints as "8: b series".
     */
    public static final String[] RULE_NAMES = {"1: singly charged",
            "2: doubly charged if precursor 2+ or higher (not internal or immonium)",
            "3: doubly charged if precursor 3+ or higher (not internal or immonium)", "4: immonium", "5: a series",
            "6: a-NH3 if a significant and fragment includes RKNQ",
            "7: a-H2O if a significant and fragment includes STED", "8: b series",
            "9: b-NH3 if b significant and fragment includes RKNQ",
            "10: b-H2O if b significant and fragment includes STED", "11: c series", "12: x series", "13: y series",
            "14: y-NH3 if y significant and fragment includes RKNQ",
            "15: y-H2O if y significant and fragment includes STED", "16: z series", "17: internal yb < 700 Da",
            "18: internal ya < 700 Da", "19: y or y++ must be significant", "20: y or y++ must be highest scoring series",
            "21: z+1 series", "22: d and d' series", "23: v series", "24: w and w' series", "25: z+2 series"};
    /**
     * Evaluates to 25, the size of a freshly allocated flag array.
     */
    public static final int RULES_COUNT = RULE_NAMES.length;
    public static final int SINGLY_CHARGED = 0, DOUBLY_CHARGED_IF_2 = 1, DOUBLY_CHARGED_IF_3 = 2, IMMONIUM = 3,
            A_SERIES = 4, A_NH3_SERIES = 5, A_H2O_SERIES = 6, B_SERIES = 7, B_NH3_SERIES = 8, B_H2O_SERIES = 9,
            C_SERIES = 10, X_SERIES = 11, Y_SERIES = 12, Y_NH3_SERIES = 13, Y_H2O_SERIES = 14, Z_SERIES = 15,
            INTERNAL_YB_MIN700 = 16, INTERNAL_YA_MIN700 = 17, Y_SIGNIFICANT = 18, Y_HIGHEST_SCORING = 19,
            Z1_SERIES = 20, D_SERIES = 21, V_SERIES = 22, W_SERIES = 23, Z2_SERIES = 24;
    /**
     * The length is RULES_COUNT unless setRules(boolean[]) was given an array of another length.
     */
    private boolean[] mRules = null;
    /**
     * A value of -1.0 means not set, and toHtmlString leaves out any mass equal to it.
     */
    private double mMinInternalMass = -1.0, mMaxInternalMass = -1.0;

    /**
     * Constructor.
     *
     * @param initialize flag to indicate whether default or empty values should be initialized
     */
    public MsMsFragmentationRules(boolean initialize) {
        // A new Java array starts all false, so with initialize false no rule is enabled and both
        // masses stay -1.0.
        mRules = new boolean[RULE_NAMES.length];
        if (initialize) {
            setDefaultRules();
        }
    }

    /**
     * Constructor.
     *
     * @param rules rule list to copy
     */
    public MsMsFragmentationRules(MsMsFragmentationRules rules) {
        // setRules copies the array, so the new object never shares its flags with the source.
        setRules(rules.mRules);
        mMinInternalMass = rules.mMinInternalMass;
        mMaxInternalMass = rules.mMaxInternalMass;
    }

    /**
     * Returns the rule list.
     *
     * @return list
     */
    public boolean[] getRules() {
        // Returns the internal array itself, not a copy, so any write by the caller changes this
        // object.
        return mRules;
    }

    /**
     * Returns a rule.
     *
     * @param index rule ID
     * @return rule on/off
     */
    public boolean getRule(int index) {
        // An index outside the array reads as a disabled rule instead of throwing.
        if (index < 0 || index >= mRules.length) {
            return false;
        }
        return mRules[index];
    }

    /**
     * Returns a string with all enabled rules.
     *
     * @return string
     */
    public String getRulesStr() {
        StringBuilder b = new StringBuilder();
        // Counts the enabled rules first, so the second loop knows when it has reached the last
        // one and adds no trailing comma.
        int ctr = 0;
        for (int i1 = 0; i1 < RULE_NAMES.length; ++i1) {
            if (mRules[i1]) {
                ++ctr;
            }
        }

        for (int i = 0; i < RULE_NAMES.length; ++i) {
            if (mRules[i]) {
                // Writes 1-based numbers. For example, flags 0, 7 and 12 set give "1,8,13", and no
                // flags set give an empty string.
                b.append(i + 1);
                if (--ctr != 0) {
                    b.append(",");
                }
            }
        }

        return b.toString();
    }

    public double getMinInternalMass() {
        return mMinInternalMass;
    }

    public double getMaxInternalMass() {
        return mMaxInternalMass;
    }

    public void setRules(boolean[] rules) {
        // Copies into a new array, so later changes to the caller's array do not reach this
        // object.
        mRules = new boolean[rules.length];
        System.arraycopy(rules, 0, mRules, 0, rules.length);
    }

    /**
     * Method to decode a comma separated list of fragmentation rules.
     *
     * @param rulesStr string
     */
    public void setRules(String rulesStr) {
        int ix = 0, ctr = 0;
        StringTokenizer st = null;

        st = new StringTokenizer(rulesStr, ",");
        // If the string holds no tokens, the existing flags stay untouched; otherwise every flag
        // is cleared before the listed ones are set.
        if ((ctr = st.countTokens()) > 0) {
            mRules = new boolean[RULES_COUNT];
            for (int i = 0; i < ctr; ++i) {
                // Tokens are not trimmed, so "1,8" parses but "1, 8" makes parseInt throw
                // NumberFormatException. A number outside 1..25 is skipped.
                ix = Integer.parseInt(st.nextToken()) - 1;
                if (ix >= 0 && ix < RULES_COUNT) {
                    mRules[ix] = true;
                }
            }
        }
    }

    /**
     * Only turns flags on and never clears the others, so calling it on a filled set adds the
     * defaults to what is already there. It leaves 8 rules on and sets the internal mass range to
     * 0 to 700.
     */
    public void setDefaultRules() {
        mRules[SINGLY_CHARGED] = true;
        mRules[DOUBLY_CHARGED_IF_2] = true;
        mRules[B_SERIES] = true;
        mRules[B_NH3_SERIES] = true;
        mRules[B_H2O_SERIES] = true;
        mRules[Y_SERIES] = true;
        mRules[Y_NH3_SERIES] = true;
        mRules[Y_H2O_SERIES] = true;
        mMinInternalMass = 0.0;
        mMaxInternalMass = 700.0;
    }

    /**
     * An index out of range is ignored without error.
     */
    public void setRule(int index, boolean flag) {
        if (index >= 0 && index < mRules.length) {
            mRules[index] = flag;
        }
    }

    /**
     * This overload can only enable a rule. Disabling one needs setRule(index, false).
     */
    public void setRule(int index) {
        if (index >= 0 && index < mRules.length) {
            mRules[index] = true;
        }
    }

    public void setMinInternalMass(double mass) {
        mMinInternalMass = mass;
    }

    public void setMaxInternalMass(double mass) {
        mMaxInternalMass = mass;
    }

    public void setInternalMasses(double minMass, double maxMass) {
        mMinInternalMass = minMass;
        mMaxInternalMass = maxMass;
    }

    /**
     * The string must hold exactly two comma-separated numbers, such as "0,700", in the order min
     * then max. Any other token count leaves both masses unchanged.
     */
    public void setInternalMasses(String masses) {
        StringTokenizer st = new StringTokenizer(masses, ",");

        if (st.countTokens() == 2) {
            mMinInternalMass = Double.parseDouble(st.nextToken());
            mMaxInternalMass = Double.parseDouble(st.nextToken());
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // Folds each double's 64-bit pattern into an int in the same way Double.hashCode does, so
        // the hash agrees with the bit-pattern comparison in equals.
        temp = Double.doubleToLongBits(mMaxInternalMass);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mMinInternalMass);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + Arrays.hashCode(mRules);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MsMsFragmentationRules other = (MsMsFragmentationRules) obj;
        // Comparing bit patterns makes NaN equal to NaN, and 0.0 differ from -0.0.
        if (Double.doubleToLongBits(mMaxInternalMass) != Double.doubleToLongBits(other.mMaxInternalMass)) {
            return false;
        }
        if (Double.doubleToLongBits(mMinInternalMass) != Double.doubleToLongBits(other.mMinInternalMass)) {
            return false;
        }
        if (!Arrays.equals(mRules, other.mRules)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder b = null;

        b = new StringBuilder("[");
        // Yields a string such as "[1,2,8]". The masses are not included.
        b.append(getRulesStr());
        b.append("]");

        return b.toString();
    }

    /**
     * Method provides an HTML formatted string with the fragmentation rules list as text.
     *
     * @param name to use in a bold font right above the list of rules; if null no name will be used
     * @return string
     */
    public String toHtmlString(String name) {
        StringBuffer b = null;

        b = new StringBuffer("<html><table>");
        // With a name, the name goes in its own table and a rule separates it from the rule table
        // that follows.
        if (name != null) {
            b.append("<tr><td><b><font color=#ff0000 size=2>");
            b.append(name);
            b.append("</font></b></td></tr></table><hr><table>");
        }

        for (int i = 0; i < mRules.length; ++i) {
            if (mRules[i]) {
                b.append("<tr><td><b><font color=#505050 size=2>");
                // Lists each enabled rule by its full name, not by number.
                b.append(RULE_NAMES[i]);
                b.append("</font></b></td></tr>");
            }
        }
        b.append("</table>");
        // A mass section is written only when at least one mass differs from the -1.0 unset
        // marker, and within it each mass is shown only if it is set.
        if (mMinInternalMass != -1.0 || mMaxInternalMass != -1.0) {
            b.append("<hr><table>");
            if (mMinInternalMass != -1.0) {
                b.append("<tr><td><b><font color=#505050 size=2>min. internal mass:</font></b></td> <td><font size=2>");
                b.append(mMinInternalMass);
                b.append("</font></td></tr>");
            }
            if (mMaxInternalMass != -1.0) {
                b.append("<tr><td><b><font color=#505050 size=2>max. internal mass:</font></b></td> <td><font size=2>");
                b.append(mMaxInternalMass);
                b.append("</font></td></tr>");
            }
            b.append("</table>");
        }
        b.append("</html>");

        return b.toString();
    }
}
