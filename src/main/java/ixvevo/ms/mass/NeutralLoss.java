package ixvevo.ms.mass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.StringTokenizer;

import ixvevo.plots.math.MathFun;

import org.paukov.combinatorics.Factory;
import org.paukov.combinatorics.ICombinatoricsVector;

/**
 *  General representation of neutral loss (an elements-composition based map plus other
 *  properties).
 *
 */
public class NeutralLoss extends ElementsComposition implements MassObj, Serializable
{

    /*
     * Definitions
     * ============================================================================================
     */

    private static final long serialVersionUID = -7617936063833275868L;

    /** Present no neutral loss. */
    public static final int NEUTRAL_LOSS_NONE = -1;

    /** Standard neutral loss type. */
    public static final int NEUTRAL_LOSS_H2O = 0;

    /** Standard neutral loss type. */
    public static final int NEUTRAL_LOSS_NH3 = 1;

    /** Standard neutral loss type. */
    public static final int NEUTRAL_LOSS_HPO3 = 2;

    /** Standard neutral loss type. */
    public static final int NEUTRAL_LOSS_H3PO4 = 3;

    /** Standard neutral loss type. */
    public static final int NEUTRAL_LOSS_CH3SOH = 4;

    /** Neutral loss different properties. */
    private String mSymbol = null;

    /** Neutral loss different properties. */
    private String mName = null;

    /** Neutral loss different properties. */
    private String mLabel = null;

    /** Neutral loss different properties. */
    private boolean mIsFragmentNl = false;

    /** Residues where this NL can appear. */
    private LinkedHashSet<String> mResidues = null;

    /*
     * Initialization, Getters/Setters
     * ============================================================================================
     */

    /**
     *  Creates an object of NeutralLoss type.
     *
     *  @param comp source composition that will overwrite local
     *  @param symb symbol
     *  @param name name
     *  @param label label
     */
    public NeutralLoss(ElementsComposition comp, String symb, String name, String label)
    {

        // The shorter constructors pass a null composition here. The setters below turn null
        // strings into empty ones.
        super(comp);

        setSymbol(symb);
        setName(name);
        setLabel(label);

        // Residues start empty, so hasResidue is false for every residue until some are added.
        mResidues = new LinkedHashSet<String>();

    }

    /**
     *  Creates an object of NeutralLoss type (with empty composition).
     *
     *  @param symb symbol
     *  @param name name
     *  @param label label
     */
    public NeutralLoss(String symb, String name, String label)
    {

        this(null, symb, name, label);

    }

    /**
     *  Creates an object of NeutralLoss type (empty).
     */
    public NeutralLoss()
    {

        this(null, null, null, null);

    }

    /**
     *  Getter for neutral loss symbol.
     *
     *  @return neutral loss symbol
     */
    @Override
    public String getSymbol()
    {

        return mSymbol;

    }

    /**
     *  Getter for neutral loss name.
     *
     *  @return neutral loss name
     */
    public String getName()
    {

        return mName;

    }

    /**
     *  Getter for neutral loss label.
     *
     *  @return label(s)
     */
    public String getLabel()
    {

        String label = null;
        StringBuffer buff = null;

        /* If nothing defined, build a label.
         * ------------------------------------------------------ */

        if ((mLabel == null) || (mLabel.length() <= 0))
        {

            // An empty label is never returned: the monoisotopic mass at two decimal places stands
            // in for it. A label of "-" is not empty and is returned as is.
            buff = new StringBuffer("");
            buff.append(MathFun.toPrecision(getMonoMass(), 2));
            label = buff.toString();

        } else
        {

            label = mLabel;

        }

        return label;

    }

    /**
     *  Test if neutral loss can occur on the given residue.
     *
     *  @param res residue (seq representative)
     *
     *  @return true or false
     */
    public boolean hasResidue(String res)
    {

        // This is an exact, case-sensitive string match against the stored residues.
        return mResidues.contains(res);

    }

    /**
     *  Getter for fragment/precursor flag.
     *
     *  @return flag
     */
    public boolean isFragmentNl()
    {

        return mIsFragmentNl;

    }

    /**
     *  Setter for neutral loss symbol. Set non-null value if the issued value is null.
     *
     *  @param symb new symbol
     */
    public void setSymbol(String symb)
    {

        // Nulls are stored as empty strings, so toString and getLabel never see null.
        mSymbol = (symb != null) ? symb : "";

    }

    /**
     *  Setter for neutral loss name. Set non-null value if the issued value is null.
     *
     *  @param name new name
     */
    public void setName(String name)
    {

        mName = (name != null) ? name : "";

    }

    /**
     *  Setter for neutral loss label. Set non-null value if the issued value is null.
     *
     *  @param label The alternative name
     */
    public void setLabel(String label)
    {

        mLabel = (label != null) ? label : "";

    }

    /**
     *  Add a one residue to residues.
     *
     *  @param residue residue
     */
    public void addResidue(String residue)
    {

        if (residue != null)
        {
            mResidues.add(residue);
        }

    }

    /**
     *  Set the residues (replacing the current ones).
     *
     *  @param residues residues
     */
    public void addResidues(Collection<String> residues)
    {

        // This replaces the current set rather than extending it. The given collection is copied,
        // duplicates are dropped and its iteration order is kept. Null clears the set.
        mResidues = (residues != null) ? (new LinkedHashSet<String>(residues)) : (new LinkedHashSet<String>());

    }

    /**
     *  Set the fragmental flag.
     *
     */
    public void setFragmentNl(boolean nlfrag)
    {

        mIsFragmentNl = nlfrag;

    }

    /*
     * Expected main functionality
     * ============================================================================================
     */

    /**
     *  @see java.lang.Object#hashCode
     */
    @Override
    public int hashCode()
    {

        // Identity comes from the element composition alone. Symbol, name, label, residues and the
        // fragment flag take no part, so two losses with the same elements are equal and collide
        // as map keys.
        return super.hashCode();

    }

    /**
     *  @see java.lang.Object#equals
     */
    @Override
    public boolean equals(Object o)
    {

        return super.equals(o);

    }

    /**
     *  A stringized, formated version of NeutralLoss object. Divided by ";". Results should be
     *  always parseable with parseNeutralLoss() function.
     *
     *  @see java.lang.Object#toString
     */
    @Override
    public String toString()
    {

        StringBuffer buff = null;
        Iterator<String> resIter = null;
        String res = null;

        /* The order:
         * 1. Name
         * 2. Symbol
         * 3. Label
         * 4. Residues
         * 5. Composition
         * ------------------------------------------------------------------ */

        buff = new StringBuffer("");
        // Every empty field is written as "-", because the StringTokenizer in parseNeutralLoss
        // skips empty tokens and would otherwise see fewer than 5 fields. A value that is
        // literally "-" therefore reads back as empty, and a value containing ";" changes the
        // field count.
        buff.append((mName != null) && (mName.length() > 0) ? mName : "-");
        buff.append(";");
        buff.append((mSymbol != null) && (mSymbol.length() > 0) ? mSymbol : "-");
        buff.append(";");
        buff.append((mLabel != null) && (mLabel.length() > 0) ? mLabel : "-");
        buff.append(";");

        // The fragment flag is not written, so it reads back as false.
        if (mResidues.size() > 0)
        {

            /* Residues: separated by SPACE
             * --------------------------------------- */

            resIter = mResidues.iterator();
            while (resIter.hasNext())
            {

                res = resIter.next();
                // Residues are joined by single spaces to match the split in parseNeutralLoss. A
                // residue containing a space is read back as several residues.
                buff.append(res);
                if (resIter.hasNext())
                {
                    buff.append(" ");
                }

            }

        } else
        {

            /* No residues
             * --------------------------------------- */

            buff.append("-");

        }

        buff.append(";");
        buff.append((mCompositionMap.size() > 0) ? (super.toString()) : ("-"));

        return buff.toString();

    }

    /**
     *  Creates NeutralLoss object from a stringized version.
     *
     *  @param src string to be parsed
     *
     *  @return created neutral loss, or null if the string has not 5 fields
     */
    public static NeutralLoss parseNeutralLoss(String src)
    {

        NeutralLoss nl = null;
        StringTokenizer tokenizer = null;
        String res = null, nameSrc = null, symbSrc = null, composSrc = null, label = null;

        // A null src throws NullPointerException. Consecutive ";" count as one delimiter, so a
        // string with an empty field fails the 5-token test and yields null.
        tokenizer = new StringTokenizer(src, ";");

        if (tokenizer.countTokens() == 5)
        {

            nl = new NeutralLoss();

            if ((nameSrc = tokenizer.nextToken()).equals("-") == false)
            {
                nl.setName(nameSrc);
            }
            if ((symbSrc = tokenizer.nextToken()).equals("-") == false)
            {
                nl.setSymbol(symbSrc);
            }
            if ((label = tokenizer.nextToken()).equals("-") == false)
            {
                nl.setLabel(label);
            }
            if ((res = tokenizer.nextToken()).equals("-") == false)
            {

                // Splitting on a single space turns a doubled space into an empty string, and that
                // empty string is added as a residue too.
                for (String r : res.split(" "))
                {
                    nl.addResidue(r);
                }

            }
            if ((composSrc = tokenizer.nextToken()).equals("-") == false)
            {
                // The composition stays empty when the field is "-", matching what toString writes
                // for an empty composition.
                nl.setMap(ElementsComposition.parseComposition(composSrc));
            }

        }

        return nl;

    }

    /**
     *  Create standard neutral loss.
     *
     *  @param nlstand standard neutral loss
     *
     *  @return created neutral loss
     */
    public static NeutralLoss createStandardNL(int nlstand)
    {

        NeutralLoss nl = null;

        // Unknown codes return null. Element counts are negative because a loss removes atoms.
        // NEUTRAL_LOSS_NONE has no elements and no residues.
        if (nlstand == NEUTRAL_LOSS_NONE)
        {

            nl = new NeutralLoss("NoL", "No loss", "-");

        } else if (nlstand == NEUTRAL_LOSS_H2O)
        {

            nl = new NeutralLoss("H2O", "Water loss", "o");
            // Water and ammonia losses are flagged as fragment losses; the phosphate and CH3SOH
            // losses below are not.
            nl.mIsFragmentNl = true;

            nl.addToMap(ElementMap.getElement("H"), -2);
            nl.addToMap(ElementMap.getElement("O"), -1);

            nl.addResidue("S");
            nl.addResidue("T");
            nl.addResidue("E");
            nl.addResidue("D");

        } else if (nlstand == NEUTRAL_LOSS_NH3)
        {

            nl = new NeutralLoss("NH3", "Ammonia loss", "*");
            nl.mIsFragmentNl = true;

            nl.addToMap(ElementMap.getElement("N"), -1);
            nl.addToMap(ElementMap.getElement("H"), -3);

            nl.addResidue("R");
            nl.addResidue("K");
            nl.addResidue("N");
            nl.addResidue("Q");

        } else if (nlstand == NEUTRAL_LOSS_HPO3)
        {

            nl = new NeutralLoss("HPO3", "HPO3 loss", "^");
            nl.mIsFragmentNl = false;

            nl.addToMap(ElementMap.getElement("H"), -1);
            nl.addToMap(ElementMap.getElement("O"), -3);
            nl.addToMap(ElementMap.getElement("P"), -1);

            nl.addResidue("S");
            nl.addResidue("T");

        } else if (nlstand == NEUTRAL_LOSS_H3PO4)
        {

            nl = new NeutralLoss("H3PO4", "Phosphoric acid loss", "'");
            nl.mIsFragmentNl = false;

            nl.addToMap(ElementMap.getElement("H"), -3);
            nl.addToMap(ElementMap.getElement("O"), -4);
            nl.addToMap(ElementMap.getElement("P"), -1);

            nl.addResidue("S");
            nl.addResidue("T");

        } else if (nlstand == NEUTRAL_LOSS_CH3SOH)
        {

            nl = new NeutralLoss("CH3SOH", "Methane sulphenate loss", "#");
            nl.mIsFragmentNl = false;

            nl.addToMap(ElementMap.getElement("C"), -1);
            nl.addToMap(ElementMap.getElement("H"), -4);
            nl.addToMap(ElementMap.getElement("O"), -1);
            nl.addToMap(ElementMap.getElement("S"), -1);

            nl.addResidue("M");

        }

        return nl;

    }

    /**
     *  Create a map of all standard neutral losses.
     *
     *  @return created neutral losses
     */
    public static HashMap<NeutralLoss, NeutralLoss> createStandardNLMap()
    {

        HashMap<NeutralLoss, NeutralLoss> stanmap = null;
        NeutralLoss snl = null;

        /* Create a map of standard neutral losses,
         * each keyed by itself.
         * -------------------------------------------------------- */

        stanmap = new HashMap<NeutralLoss, NeutralLoss>();
        // This loop relies on the standard codes forming the contiguous range -1
        // (NEUTRAL_LOSS_NONE) to 4 (NEUTRAL_LOSS_CH3SOH); a code outside that range is not picked
        // up. Keys compare by composition, so two losses with the same elements would share one
        // entry.
        for (int nl = NeutralLoss.NEUTRAL_LOSS_NONE; nl <= NeutralLoss.NEUTRAL_LOSS_CH3SOH; nl++)
        {

            snl = NeutralLoss.createStandardNL(nl);
            stanmap.put(snl, snl);

        }

        return stanmap;

    }

    /**
     *  Get a positional map of neutral losses (sequence position to neutral loss, in sequence
     *  order).
     *
     *  @param targ source sequence
     *
     *  @return ordered positional map
     */
    public static LinkedHashMap<Integer, NeutralLoss> getNlMap(AminoAcidSequence targ)
    {

        LinkedHashMap<Integer, NeutralLoss> orderedNlMap = null;
        PTM ptmObj = null;

        /* Going through and looking for neutral losses
         * (Saving their positions).
         * ------------------------------------------------------------- */

        orderedNlMap = new LinkedHashMap<Integer, NeutralLoss>();
        // Positions are visited in ascending order, so the map keys follow sequence order.
        for (int index = 0; index < targ.length(); index++)
            if (((ptmObj = targ.getPTM(index)) != null) && (ptmObj.getNeutralLossesCount() > 0))
            {

                /* Store every NL with non-zero mass under its position.
                 * ------------------------------------------------------------------- */

                for (NeutralLoss nl : ptmObj.getNeutralLosses())
                    if (nl.getMonoMass() != MassTools.MASS_NA)
                    {
                        // Losses whose monoisotopic mass equals MASS_NA (0.0) are skipped. Each
                        // put replaces the previous entry for the same position, so only the last
                        // qualifying loss of a PTM is kept there.
                        orderedNlMap.put(index, nl);
                    }

            }

        return orderedNlMap;

    }

    /**
     *  Create a list of precursor neutral losses variants (for every neutral loss there are two
     *  states).
     *
     *  @param targ source sequence
     *
     *  @return precursor variable neutral losses, or null if there are no neutral losses
     */
    public static ArrayList<LinkedHashMap<Integer, NeutralLoss>> getPrecursorNlVariants(AminoAcidSequence targ)
    {

        ArrayList<LinkedHashMap<Integer, NeutralLoss>> nlVariants = null;
        LinkedHashMap<Integer, NeutralLoss> nlMap = null;
        int nlsCount = 0, index = 0;
        Iterator<ICombinatoricsVector<Integer>> permIter = null;
        ICombinatoricsVector<Integer> perm = null;
        LinkedHashMap<Integer, NeutralLoss> nilpMap = null;

        /* Of course, if there is no neutral losses
         * at all, nothing to do here.
         * --------------------------------------- */

        nlVariants = null;
        // The method returns null, not an empty list, when the sequence carries no usable loss.
        nlMap = NeutralLoss.getNlMap(targ);
        if ((nlsCount = nlMap.size()) > 0)
        {

            /* Prepare permutations (with repetition) of 0/1 states
             * for every neutral loss.
             * --------------------------------------------------------------- */

            nlVariants = new ArrayList<LinkedHashMap<Integer, NeutralLoss>>();
            // All 0/1 vectors of length n are generated, 2^n in total. The all-zero vector is
            // dropped below, leaving 2^n - 1 variants, so the count grows fast: 10 losses give
            // 1023.
            for (permIter = Factory.createPermutationWithRepetitionGenerator(Factory.createVector(new Integer[] { 0, 1 }), nlsCount).iterator(); permIter.hasNext();)
            {

                perm = permIter.next();

                nilpMap = new LinkedHashMap<Integer, NeutralLoss>(nlsCount);
                index = 0;
                // The index-th vector value switches the index-th entry of nlMap, which relies on
                // the stable iteration order of LinkedHashMap. Example: losses at positions 3 and
                // 7 produce the variants {3}, {7} and {3, 7}.
                for (Map.Entry<Integer, NeutralLoss> nilp : nlMap.entrySet())
                    if (perm.getValue(index++) != 0)
                    {
                        nilpMap.put(nilp.getKey(), nilp.getValue());
                    }

                if (nilpMap.size() > 0)
                {
                    nlVariants.add(nilpMap);
                }

            }

        }

        return nlVariants;

    }

}
