/*
 * Tracks which fragment ion types, charges and per-ion-type neutral losses are enabled, together
 * with precursor, internal-mass and output flags, and converts between these sets and the rule
 * flags of MsMsFragmentationRules. There are three ways to fill the sets: setInstrument copies an
 * instrument and translates its rules (replacing earlier sets), setParameters reads scan
 * parameters, and the add methods add entries one at a time. getFragmetationRules turns the sets
 * back into rules. Getters and setters hand over the live collections rather than copies. toString
 * lists the ion labels that the current sets imply.
 */
package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import ixvevo.common.MScanParameters;
import ixvevo.ms.mass.NeutralLoss;

public class MsMsFragmentationConfig implements Serializable {
    private static final long serialVersionUID = -862995515713498152L;
 
    /**
     * Instrument whose rules last seeded the sets; null until setInstrument or setParameters
     * assigns one.
     */
    private MsMsFragmentation mInstrument = null;
    
    /**
     * Insertion-ordered, so toString lists ion types and charges in the order they were first
     * added.
     */
    private LinkedHashSet<Integer> mIonTypes = null;
    private LinkedHashSet<Integer> mCharges = null;
    
    /**
     * Read by getFragmetationRules, where only the values 2 and 3 select a doubly-charged rule.
     */
    private int mMinChargeForDouble = 2;

    /**
     * Keyed by ion type; each value holds the neutral losses enabled for that type. An entry
     * exists only after addFragmentNL creates it.
     */
    private HashMap<Integer, HashSet<NeutralLoss>> mFragmentNLs = null;
    /**
     * Upper charge for neutral-loss labels in toString; zero or below, including the default -1,
     * means no limit.
     */
    private int mFragmentNLMaxCharge = -1;
    
    private boolean mPrecursorPeak = false; 
    private boolean mPrecursorNLPeaks = false;
    
    /**
     * Copied to and from the rules' internal mass bounds by getFragmetationRules and
     * setFragmentationRules.
     */
    private double mMinInternalMass = 0.0;
    private double mMaxInternalMass = 700.0;
    
    private boolean mFullPeaksInfo = false;


    /**
     * Starts with empty collections and a null instrument.
     */
    public MsMsFragmentationConfig() {
        mCharges = new LinkedHashSet<Integer>();
        mIonTypes = new LinkedHashSet<Integer>();
        mFragmentNLs = new HashMap<Integer, HashSet<NeutralLoss>>();
    }


    /**
     * Each collection is a new container, but the map copy shares its HashSet values with the
     * source, so adding a loss to an ion type that is already present changes both configs. The
     * instrument is rebuilt through the MsMsFragmentation copy constructor.
     */
    public MsMsFragmentationConfig(MsMsFragmentationConfig par_msmsconfig) {
        mInstrument = new MsMsFragmentation(par_msmsconfig.mInstrument);
        
        mIonTypes = new LinkedHashSet<Integer>(par_msmsconfig.mIonTypes);
        mCharges = new LinkedHashSet<Integer>(par_msmsconfig.mCharges);
        
        mMinChargeForDouble = par_msmsconfig.mMinChargeForDouble;
        
        mPrecursorPeak = par_msmsconfig.mPrecursorPeak;
        
        mFragmentNLs = new HashMap<Integer, HashSet<NeutralLoss>>(par_msmsconfig.mFragmentNLs);
        mFragmentNLMaxCharge = par_msmsconfig.mFragmentNLMaxCharge;
        
        mPrecursorNLPeaks = par_msmsconfig.mPrecursorNLPeaks;
        
        mMinInternalMass = par_msmsconfig.mMinInternalMass;
        mMaxInternalMass = par_msmsconfig.mMaxInternalMass;
        
        mFullPeaksInfo = par_msmsconfig.mFullPeaksInfo;
    }


    public LinkedHashSet<Integer> getIonTypes() {
        return mIonTypes;
    }


    /**
     * LinkedHashSet.contains uses equals, so a freshly boxed Integer matches the stored value.
     */
    public boolean hasIonType(int par_iontype) {
        return mIonTypes.contains(new Integer(par_iontype));
    }


    public boolean hasIonTypes() {
        return mIonTypes.size() > 0;
    }


    public LinkedHashSet<Integer> getCharges() {
        return mCharges;
    }


    public boolean hasCharge(int par_charge) {
        return mCharges.contains(new Integer(par_charge));
    }


    public boolean hasCharges() {
        return mCharges.size() > 0;
    }
    

    public HashMap<Integer, HashSet<NeutralLoss>> getFragmentNLs() {
        return mFragmentNLs;
    }
    

    /**
     * The integer code becomes a NeutralLoss through createStandardNL; a code it does not
     * recognise (null) gives false.
     */
    public boolean hasFragmentNL(int par_iontype, int par_nl) {
        NeutralLoss neutralloss = null;
        
        if ((neutralloss = NeutralLoss.createStandardNL(par_nl)) != null) {
            return hasFragmentNL(par_iontype, neutralloss);
        }        
        
        return false;
    }
    
    
    /**
     * An ion type with no loss entry at all gives false.
     */
    public boolean hasFragmentNL(int par_iontype, NeutralLoss par_nl) {
        boolean result = false;
        Set<NeutralLoss> neutrallosses = null;
        
        if ((neutrallosses = mFragmentNLs.get(par_iontype)) != null) {
            result = neutrallosses.contains(par_nl);
        }
        
        return result;
    }
    
    
    public int getFragmentNLMaxCharge() {
        return mFragmentNLMaxCharge;
    }
    

    public boolean hasPrecursorPeak() {
        return mPrecursorPeak;
    }
    

    public boolean hasPrecursorNLPeaks() {
        return mPrecursorNLPeaks;
    }
    
    
    public int getMinChargeForDouble() {
        return mMinChargeForDouble;
    }

    
    public boolean isFullPeaksInfo() {
        return this.mFullPeaksInfo;
    }
    
    
    public MsMsFragmentation getInstrument() {
        return mInstrument;
    }
    
    
    /**
     * Starts from empty rules (false) and sets one rule per enabled setting, the reverse of
     * setFragmentationRules. For example, charges {1, 2} with mMinChargeForDouble 3 set
     * SINGLY_CHARGED and DOUBLY_CHARGED_IF_3, while mMinChargeForDouble 4 leaves charge 2 with no
     * rule. Charges other than 1 and 2 never produce a rule.
     */
    public MsMsFragmentationRules getFragmetationRules() {
        MsMsFragmentationRules fragmentrules = new MsMsFragmentationRules(false);
        
        // numeric arguments are rule indices of MsMsFragmentationRules
        if (hasCharge(1)) {
            fragmentrules.setRule(MsMsFragmentationRules.SINGLY_CHARGED);    
        }
        
        if (hasCharge(2) && (mMinChargeForDouble == 2)) {
            fragmentrules.setRule(MsMsFragmentationRules.DOUBLY_CHARGED_IF_2);    
        }
        
        if (hasCharge(2) && (mMinChargeForDouble == 3)) {
            fragmentrules.setRule(MsMsFragmentationRules.DOUBLY_CHARGED_IF_3);
        }

        if (hasIonType(MsMsFragmentationTools.A_ION)) {
            fragmentrules.setRule(MsMsFragmentationRules.A_SERIES);    
        }
        
        if (hasIonType(MsMsFragmentationTools.B_ION)) {
            fragmentrules.setRule(MsMsFragmentationRules.B_SERIES);    
        }
                    
        if (hasIonType(MsMsFragmentationTools.C_ION)) {
            fragmentrules.setRule(MsMsFragmentationRules.C_SERIES);    
        }
        
        if (hasIonType(MsMsFragmentationTools.X_ION)) {
            fragmentrules.setRule(MsMsFragmentationRules.X_SERIES);    
        }
        
        if (hasIonType(MsMsFragmentationTools.Y_ION)) {
            fragmentrules.setRule(MsMsFragmentationRules.Y_SERIES);    
        }
        
        if (hasIonType(MsMsFragmentationTools.Z_ION)) {
            fragmentrules.setRule(MsMsFragmentationRules.Z_SERIES);    
        }
        
        if (hasIonType(MsMsFragmentationTools.Z1_ION)) {
            fragmentrules.setRule(MsMsFragmentationRules.Z1_SERIES);    
        }
        
        if (hasIonType(MsMsFragmentationTools.Z2_ION)) {
            fragmentrules.setRule(MsMsFragmentationRules.Z2_SERIES);    
        }

        // These calls pass literal integers (ion type first, standard loss code second) instead of
        // the named constants that setFragmentationRules uses. For a round trip to return the same
        // rules, the pairs here must stay matched to that method's calls.
        if (hasFragmentNL(1, 0)) {
            fragmentrules.setRule(MsMsFragmentationRules.A_NH3_SERIES);    
        }

        if (hasFragmentNL(1, 1)) {
            fragmentrules.setRule(MsMsFragmentationRules.B_NH3_SERIES);    
        }
        
        if (hasFragmentNL(1, 4)) {
            fragmentrules.setRule(MsMsFragmentationRules.Y_NH3_SERIES);    
        }        

        if (hasFragmentNL(0, 0)) {
            fragmentrules.setRule(MsMsFragmentationRules.A_H2O_SERIES);    
        }

        if (hasFragmentNL(0, 1)) {
            fragmentrules.setRule(MsMsFragmentationRules.B_H2O_SERIES);    
        }
        
        if (hasFragmentNL(0, 4)) {
            fragmentrules.setRule(MsMsFragmentationRules.Y_H2O_SERIES);    
        }   

        if (hasIonType(MsMsFragmentationTools.IMMONIUM_ION)) {
            fragmentrules.setRule(MsMsFragmentationRules.IMMONIUM);    
        }
        
        if (hasIonType(MsMsFragmentationTools.INTERNAL_YA_ION)) {
            fragmentrules.setRule(MsMsFragmentationRules.INTERNAL_YA_MIN700);    
        }

        if (hasIonType(MsMsFragmentationTools.INTERNAL_YB_ION)) {
            fragmentrules.setRule(MsMsFragmentationRules.INTERNAL_YB_MIN700);    
        }
        
        // The internal mass bounds are always copied, whether or not an internal ion type is
        // enabled.
        fragmentrules.setMinInternalMass(mMinInternalMass);
        fragmentrules.setMaxInternalMass(mMaxInternalMass);
        
        return fragmentrules;
    }
    

    /**
     * Stores the caller's set itself, so later outside changes show up here. Null becomes an empty
     * set so the has and add methods never meet null.
     */
    public void setIonTypes(LinkedHashSet<Integer> par_iontypes) {
        if (par_iontypes != null) {
            mIonTypes = par_iontypes;
        }
        else {
            mIonTypes = new LinkedHashSet<Integer>();
        }
    }
    

    /**
     * Keeps a private copy of the instrument, then overwrites ion types, charges and losses from
     * that copy's rules. Anything added earlier is lost, so add calls meant to extend an
     * instrument must come after this call. Null clears the instrument and empties all three
     * collections.
     */
    public void setInstrument(MsMsFragmentation par_instrument) {
        if (par_instrument != null) {       
            mInstrument = new MsMsFragmentation(par_instrument);
            setFragmentationRules(mInstrument.getFragmentationRules());
        }
        else {
            mInstrument = null;
            setFragmentationRules(null);
        }
    }
    

    /**
     * Always swaps in new, empty collections before filling, so the result depends only on
     * par_fragmentrules. Precursor flags, full-peaks flag and the loss charge limit are left
     * untouched.
     */
    private void setFragmentationRules(MsMsFragmentationRules par_fragmentrules) {
        if (par_fragmentrules != null) {
            mIonTypes = new LinkedHashSet<Integer>();
            mCharges = new LinkedHashSet<Integer>();
            mFragmentNLs = new HashMap<Integer, HashSet<NeutralLoss>>();
    
            // numeric arguments of getRule are rule indices of MsMsFragmentationRules
            if (par_fragmentrules.getRule(MsMsFragmentationRules.SINGLY_CHARGED)) {
                addCharge(1);    
            }

            // When both doubly-charged rules are set, charge 2 is added once and
            // DOUBLY_CHARGED_IF_2 wins, giving 2. When neither is set, mMinChargeForDouble keeps
            // its earlier value.
            if (par_fragmentrules.getRule(MsMsFragmentationRules.DOUBLY_CHARGED_IF_2) ||
                    par_fragmentrules.getRule(MsMsFragmentationRules.DOUBLY_CHARGED_IF_3)) {
                addCharge(2);
                mMinChargeForDouble = par_fragmentrules.getRule(MsMsFragmentationRules.DOUBLY_CHARGED_IF_2) ? 2 : 3;     
            }

            if (par_fragmentrules.getRule(MsMsFragmentationRules.A_SERIES)) {
                mIonTypes.add(MsMsFragmentationTools.A_ION);    
            }
            
            if (par_fragmentrules.getRule(MsMsFragmentationRules.B_SERIES)) {
                mIonTypes.add(MsMsFragmentationTools.B_ION);    
            }
                        
            if (par_fragmentrules.getRule(MsMsFragmentationRules.C_SERIES)) {
                mIonTypes.add(MsMsFragmentationTools.C_ION);    
            }
            
            if (par_fragmentrules.getRule(MsMsFragmentationRules.X_SERIES)) {
                mIonTypes.add(MsMsFragmentationTools.X_ION);    
            }
            
            if (par_fragmentrules.getRule(MsMsFragmentationRules.Y_SERIES)) {
                mIonTypes.add(MsMsFragmentationTools.Y_ION);    
            }
            
            if (par_fragmentrules.getRule(MsMsFragmentationRules.Z_SERIES)) {
                mIonTypes.add(MsMsFragmentationTools.Z_ION);    
            }
            
            if (par_fragmentrules.getRule(MsMsFragmentationRules.Z1_SERIES)) {
                mIonTypes.add(MsMsFragmentationTools.Z1_ION);    
            }
            
            if (par_fragmentrules.getRule(MsMsFragmentationRules.Z2_SERIES)) {
                mIonTypes.add(MsMsFragmentationTools.Z2_ION);    
            }
            
            // Loss entries are keyed by ion type even when that type's own series rule is off, so
            // a loss can be recorded for a type that is absent from mIonTypes.
            if (par_fragmentrules.getRule(MsMsFragmentationRules.A_NH3_SERIES)) {
                addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.A_ION);    
            }

            if (par_fragmentrules.getRule(MsMsFragmentationRules.B_NH3_SERIES)) {
                addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.B_ION);    
            }

            if (par_fragmentrules.getRule(MsMsFragmentationRules.Y_NH3_SERIES)) {
                addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.Y_ION);    
            }
            
            if (par_fragmentrules.getRule(MsMsFragmentationRules.A_H2O_SERIES)) {
                addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, MsMsFragmentationTools.A_ION);    
            }

            if (par_fragmentrules.getRule(MsMsFragmentationRules.B_H2O_SERIES)) {
                addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, MsMsFragmentationTools.B_ION);    
            }

            if (par_fragmentrules.getRule(MsMsFragmentationRules.Y_H2O_SERIES)) {
                addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, MsMsFragmentationTools.Y_ION);    
            }
            
            if (par_fragmentrules.getRule(MsMsFragmentationRules.IMMONIUM)) {
                mIonTypes.add(MsMsFragmentationTools.IMMONIUM_ION);    
            }
            
            if (par_fragmentrules.getRule(MsMsFragmentationRules.INTERNAL_YA_MIN700)) {
                mIonTypes.add(MsMsFragmentationTools.INTERNAL_YA_ION);    
            }

            if (par_fragmentrules.getRule(MsMsFragmentationRules.INTERNAL_YB_MIN700)) {
                mIonTypes.add(MsMsFragmentationTools.INTERNAL_YB_ION);    
            }
            
            // The mass bounds are read even when no internal ion rule is set.
            mMinInternalMass = par_fragmentrules.getMinInternalMass();
            mMaxInternalMass = par_fragmentrules.getMaxInternalMass();
        }
        else {
            mIonTypes = new LinkedHashSet<Integer>();
            mCharges = new LinkedHashSet<Integer>();
            mFragmentNLs = new HashMap<Integer, HashSet<NeutralLoss>>();
        }
    }
    

    /**
     * A repeated type is skipped, so it keeps its first position in the ordered set.
     */
    public void addIonType(int par_iontype) {
        Integer cei = null;
        
        cei = new Integer(par_iontype);
    
        if (!mIonTypes.contains(cei)) {
            mIonTypes.add(cei);
        }
    }


    public void addIonTypes(int... par_iontypes) {
        for (int i = 0; i < par_iontypes.length; i++) {
            addIonType(par_iontypes[i]);
        }
    }


    /**
     * Stored by reference like setIonTypes; null becomes an empty set.
     */
    public void setCharges(LinkedHashSet<Integer> par_charges) {
        if (par_charges != null) {
            mCharges = par_charges;
        }
        else {
            mCharges = new LinkedHashSet<Integer>();
        }
    }


    public void addCharge(int par_charge) {
        Integer cei = null;
        
        cei = new Integer(par_charge);
        
        if (!mCharges.contains(cei)) {
            mCharges.add(cei);
        }
    }


    public void addCharges(int... par_charges) {
        for (int i = 0; i < par_charges.length; i++) {
            addCharge(par_charges[i]);
        }
    }
    

    /**
     * Stored by reference; null becomes an empty map.
     */
    public void setFragmentNLs(HashMap<Integer, HashSet<NeutralLoss>> par_fragmentnls) {
        if (par_fragmentnls != null) {
            mFragmentNLs = par_fragmentnls;
        }
        else {
            mFragmentNLs = new HashMap<Integer, HashSet<NeutralLoss>>();
        }   
    }
    

    /**
     * The argument order is loss first, then ion type, which is the opposite of hasFragmentNL(int,
     * int). Codes that createStandardNL does not recognise add nothing.
     */
    public void addFragmentNL(int par_nl, int par_iontype) {
        NeutralLoss neutralloss = null;

        if ((neutralloss = NeutralLoss.createStandardNL(par_nl)) != null) {
            addFragmentNL(neutralloss, par_iontype);
        }
    }
    
    
    /**
     * Creates the per-ion-type set on first use; adding the same loss twice leaves a single entry.
     */
    public void addFragmentNL(NeutralLoss par_nl, int par_iontype) {
        HashSet<NeutralLoss> neutrallosses = null;
        
        if ((neutrallosses = mFragmentNLs.get(par_iontype)) == null) {
            neutrallosses = new HashSet<NeutralLoss>();
            mFragmentNLs.put(par_iontype, neutrallosses);
        }
        
        neutrallosses.add(par_nl);
    }
    
    
    public void setFragmentNLMaxCharge(int par_charge) {
        mFragmentNLMaxCharge = par_charge;
    }    
    
    
    public void setPrecursorPeak(boolean par_flag) {
        mPrecursorPeak = par_flag;
    }
    
    
    public void setPrecursorNLPeaks(boolean par_flag) {
        mPrecursorNLPeaks = par_flag;
    }
    
    
    public void setMinChargeForDouble(int par_value) {
        mMinChargeForDouble = par_value;
    }
    
    
    public void setFullPeaksInfo(boolean par_flag) {
        this.mFullPeaksInfo = par_flag;
    }
    

    /**
     * Takes one of two routes. A named instrument known to MsMsFragmentationRulesMap replaces
     * every set through setInstrument. Otherwise, including for unknown instrument names, the
     * existing sets are extended, not cleared, from the parameter lists, and a "Custom" instrument
     * is built from the result.
     */
    public void setParameters(MScanParameters par_params) {
        Iterator<String> iters = null;
        Iterator<Integer> iteri = null;
        String value = null;
        Integer i = null;

        if (((value = par_params.getValue("fragment_ions.instrument")) != null) &&
                (MsMsFragmentationRulesMap.getRules(value) != null)) {
            setInstrument(new MsMsFragmentation(value));
        }
        else {
            // Matching is case-insensitive; series values other than a, b, c, x, y and z are
            // skipped.
            iters = par_params.getList("fragment_ions.series").iterator();
            while (iters.hasNext()) {
                value = iters.next();
                
                if (value.toLowerCase().equals("a")) {
                    addIonType(MsMsFragmentationTools.A_ION);
                }
                else if (value.toLowerCase().equals("b")) {
                    addIonType(MsMsFragmentationTools.B_ION);
                }                
                else if (value.toLowerCase().equals("c")) {
                    addIonType(MsMsFragmentationTools.C_ION);
                }                
                else if (value.toLowerCase().equals("x")) {
                    addIonType(MsMsFragmentationTools.X_ION);
                }                
                else if (value.toLowerCase().equals("y")) {
                    addIonType(MsMsFragmentationTools.Y_ION);
                }
                else if (value.toLowerCase().equals("z")) {
                    addIonType(MsMsFragmentationTools.Z_ION);
                }
            }
            
            // If the set is still empty here (for example, an empty series list on a fresh
            // config), a, b and y are enabled.
            if (getIonTypes().size() == 0) {
                addIonType(MsMsFragmentationTools.A_ION);
                addIonType(MsMsFragmentationTools.B_ION);
                addIonType(MsMsFragmentationTools.Y_ION);
            }

            // Every entry must parse as an int; otherwise a NumberFormatException ends the method
            // after the ion types were already added.
            iters = par_params.getList("fragment_ions.charge_states").iterator(); 
            while (iters.hasNext()) {
                addCharge(Integer.parseInt(iters.next()));    
            }
            
            if (getCharges().size() == 0) {
                addCharge(1);
            }

            // Each loss is attached to every ion type present at this point, so this loop must
            // follow the series defaults. For example, an empty series list plus "h2o" puts H2O on
            // a, b and y. "h2o" and "nh3" are tested separately, and other values are ignored.
            iters = par_params.getList("fragment_ions.fragment_nl").iterator();
            while (iters.hasNext()) {
                value = iters.next();
                
                if (value.toLowerCase().equals("h2o")) { 
                    iteri = getIonTypes().iterator();
                    while (iteri.hasNext()) {
                        i = iteri.next();
                        addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, i.intValue());
                    }
                }
                
                if (value.toLowerCase().equals("nh3")) { 
                    iteri = getIonTypes().iterator();
                    while (iteri.hasNext()) {
                        i = iteri.next();
                        addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, i.intValue());
                    }
                }
            }
            
            // The custom instrument's rules come from getFragmetationRules, so settings with no
            // rule there stay in the sets but are missing from the instrument. This covers charges
            // other than 1 and 2, and loss pairs that method does not test.
            mInstrument = new MsMsFragmentation("Custom");
            mInstrument.setRules(getFragmetationRules());
        }
    }

    
    /**
     * Fills the sets from rules constructed with true, but unlike setInstrument it leaves the
     * instrument null.
     */
    public static MsMsFragmentationConfig getDefaultConfig() {
        MsMsFragmentationConfig result = null;
        
        result = new MsMsFragmentationConfig();
        result.setFragmentationRules(new MsMsFragmentationRules(true));
        
        return result;
    }
    

    /**
     * Folds each field into the result with multiplier 31: booleans add 1231 or 1237, and the
     * double adds its bit pattern folded into an int. Every field hashed here is also compared in
     * equals.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCharges == null) ? 0 : mCharges.hashCode());
        result = prime * result + mFragmentNLMaxCharge;
        result = prime * result + ((mFragmentNLs == null) ? 0 : mFragmentNLs.hashCode());
        result = prime * result + (mFullPeaksInfo ? 1231 : 1237);
        result = prime * result + ((mInstrument == null) ? 0 : mInstrument.hashCode());
        result = prime * result + ((mIonTypes == null) ? 0 : mIonTypes.hashCode());
        long temp;
        temp = Double.doubleToLongBits(mMaxInternalMass);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + mMinChargeForDouble;
        result = prime * result + (mPrecursorNLPeaks ? 1231 : 1237);
        result = prime * result + (mPrecursorPeak ? 1231 : 1237);
        return result;
    }


    /**
     * Set and map equality ignore order, so two configs that added the same ion types in a
     * different order are equal even though their toString output differs. The double is compared
     * by its bit pattern, so 0.0 and -0.0 differ and NaN matches NaN.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final MsMsFragmentationConfig other = (MsMsFragmentationConfig) obj;
        
        if (mCharges == null) {
            if (other.mCharges != null) {
                return false;
            }
        } else if (!mCharges.equals(other.mCharges)) {
            return false;
        } 
        
        if (mFragmentNLMaxCharge != other.mFragmentNLMaxCharge) {
            return false;
        }
        
        if (mFragmentNLs == null) {
            if (other.mFragmentNLs != null) {
                return false;
            }
        } else if (!mFragmentNLs.equals(other.mFragmentNLs)) {
            return false;
        }

        if (mFullPeaksInfo != other.mFullPeaksInfo) {
            return false;
        }
        
        if (mInstrument == null) {
            if (other.mInstrument != null) {
                return false;
            }
        } else if (!mInstrument.equals(other.mInstrument)) {
            return false;
        }
        
        if (mIonTypes == null) {
            if (other.mIonTypes != null) {
                return false;
            }
        } else if (!mIonTypes.equals(other.mIonTypes)) {
            return false;
        }
        
        if (Double.doubleToLongBits(mMaxInternalMass) != Double.doubleToLongBits(other.mMaxInternalMass)) {
            return false;
        }        
        
        if (mMinChargeForDouble != other.mMinChargeForDouble) {
            return false;
        }

        if (mPrecursorNLPeaks != other.mPrecursorNLPeaks) {
            return false;
        }
        
        if (mPrecursorPeak != other.mPrecursorPeak) {
            return false;
        }
        
        return true;
    }    
    

    /**
     * For each ion type, then each charge, appends the plain ion label followed by one label per
     * enabled loss of that type, all comma-separated. For example, ion types {b, y}, charges {1,
     * 2}, a loss limit of 1 and H2O on y give the labels for b 1+, b 2+, y 1+, y 1+ with H2O, and
     * y 2+. The order of losses within one type follows HashSet iteration.
     */
    public String toString() {
        StringBuffer result = new StringBuffer("");
        Iterator<Integer> iteri = null;
        Iterator<Integer> iterc1 = null;
        Iterator<NeutralLoss> iterc2 = null;
        HashSet<NeutralLoss> neutralloss = null;
        
        Integer iontype = null;
        Integer charge = null;
        NeutralLoss nl = null;
        
        result.append("Instrument: ");
        result.append(mInstrument);
        result.append("\nIon series: ");
        
        if ((mIonTypes != null) && (mCharges != null)) {
            iteri = mIonTypes.iterator();
            while (iteri.hasNext()) {
                iontype = iteri.next();
                
                iterc1 = mCharges.iterator();
                while (iterc1.hasNext()) {
                    charge = iterc1.next();
                    
                    result.append(MsMsFragmentationTools.getIonLabel(iontype.intValue(), (NeutralLoss)null, charge.intValue()));
                    
                    // Loss labels appear only for charges up to mFragmentNLMaxCharge, or for every
                    // charge when that limit is zero or below.
                    if ((mFragmentNLs != null) && 
                            ((mFragmentNLMaxCharge <= 0) || (charge.intValue() <= mFragmentNLMaxCharge))) {
                        if ((neutralloss = mFragmentNLs.get(iontype)) != null) {
                            iterc2 = neutralloss.iterator();
                            while (iterc2.hasNext()) {
                                nl = iterc2.next();
                                
                                result.append(", ");
                                result.append(MsMsFragmentationTools.getIonLabel(iontype.intValue(), nl, charge.intValue()));
                            }
                        }
                    }
                    
                    // A separator follows every label group except the one for the last ion type's
                    // last charge.
                    if (iteri.hasNext() || iterc1.hasNext()) {
                        result.append(", ");
                    }
                }
            }
        }

        return result.toString();
    }
}
