/*
 * Specializes calibration parameters for parent or fragment ions. The ion type given at
 * construction sets the multiplier mM, the minimum point count and an own copy of the per-unit
 * minimum MMD table. It also turns merged-peak splitting on for parent ions only. mMMDUnit selects
 * which entry of mMinMMD toString reports.
 */
package ixvevo.ms.calib;

import ixvevo.ms.mass.MassTools;

/*****************************************************************************
 * 
 * Calibration parameters for parent/fragment ions
 *
 ****************************************************************************/
public final class MzCalibrationParams extends CalibrationParams
{   
    // public constants  ----------------------------------------------------------------------------------------------

    public static final int     IONS_PARENT = 0;
    public static final int     IONS_FRAGMENT = 1;

    public static final int     MIN_IONS_COUNT_PARENT   = 3;
    public static final int     MIN_IONS_COUNT_FRAGMENT = 3;

    // mM: valori usati nelle selezioni dei punti per la calibrazione (esclusione di outlier)
    public static final double  M_PARENT   = 3.00D;
    public static final double  M_FRAGMENT = 4.00d;
    
    /**
     * One minimum MMD per measurement unit, read through the index in mMMDUnit; the constructor
     * copies the table, so edits on an instance leave these constants unchanged.
     */
    public static final double[]  MIN_MMD_PARENT = {
                                                        5.0D,   0.01D,  0.0005D, 10.0D
                                                   }; 
    public static final double[]  MIN_MMD_FRAGMENT = {
                                                        5.0D,   0.01D,  0.0005D, 10.0D
                                                     };             
    
    // data ---------------------------------------------------------------------------------------------

    public int          mIonsType = IONS_PARENT; // parent/fragment ions
    
    public boolean      mMMD = true; // apply MMD calibration
    public double       mM = -1.0D;
    public boolean      mUseMinMMD = true;
    public double[]     mMinMMD = null; // minimum tolerated MMD (in all measurement units)
    public double       mInputMMD = -1.0D; // input MMD
    public int          mMMDUnit = -1; // MMD/tolerance measurement unit
    public boolean      mSplitMerged = false; // split merged peaks
    
    // construction and destruction methods ------------------------------------------------------------------------
    
    public MzCalibrationParams(int ionsType)
    {
        super();

        // Any type other than IONS_PARENT gets the fragment defaults. IONS_PARENT gives mM = 3.0,
        // 3 minimum points and splitting on; IONS_FRAGMENT gives mM = 4.0, 3 minimum points and
        // splitting off.
        mIonsType = ionsType;
        mM = (mIonsType == IONS_PARENT ? M_PARENT : M_FRAGMENT);
        mMinPointsCount = (mIonsType == IONS_PARENT ? MIN_IONS_COUNT_PARENT : MIN_IONS_COUNT_FRAGMENT);
        setMinMMD((mIonsType == IONS_PARENT ? MIN_MMD_PARENT : MIN_MMD_FRAGMENT));
        mSplitMerged = (mIonsType == IONS_PARENT);
    }
    
    public MzCalibrationParams(MzCalibrationParams obj)
    {
        super(obj);
        
        mIonsType = obj.mIonsType;
        mSplitMerged = obj.mSplitMerged;
        mMMD = obj.mMMD;
        mM = obj.mM;
        mUseMinMMD = obj.mUseMinMMD;
        // The array is shared, not copied, so a write into one instance's mMinMMD shows in the
        // other until setMinMMD gives it a fresh copy.
        mMinMMD = obj.mMinMMD;
        mInputMMD = obj.mInputMMD;
        mMMDUnit = obj.mMMDUnit;
    }
    
    /**
     * Copies element by element, so later changes to the caller's array do not reach this object;
     * minmmd must not be null.
     */
    public void setMinMMD(double[] minmmd)
    {
        mMinMMD = new double[minmmd.length];
        for (int i = 0; i < minmmd.length; i++)
            mMinMMD[i] = minmmd[i];
    }
    
    /**
     * Returns a fresh copy, so callers cannot change the stored table through the result.
     */
    public double[] getMinMMD()
    {
        double[]            copy = new double[mMinMMD.length];
        
        for (int i = 0; i < copy.length; i++)
            copy[i] = mMinMMD[i];
        
        return copy;
    }
    
    // public methods -----------------------------------------------------------------------------------------------
    
    @Override
    public String toString()
    {
        StringBuffer                sb = new StringBuffer("");
                        
        // Output starts with the ion label and the base description, for example "  Parent ions
        // calibration: RLS", followed by an MMD line that reads " None" when mMMD is false.
        sb.append((mIonsType == IONS_PARENT ? "  Parent ions calibration: " : "  Fragment ions calibration: ") +  super.toString());
        sb.append(mIonsType == IONS_PARENT ? "\n  Parent ions MMD estimation: " : "\n  Fragment ions MMD estimation: ");
        // mMinMMD is indexed by mMMDUnit here, so the unit must hold a valid index; its default of
        // -1 lies outside the table.
        if (mMMD)
        {
            sb.append(" SD multiplier = ");
            sb.append(mM);
            sb.append(", minimum MMD = ");
            sb.append(mMinMMD[mMMDUnit]);
            sb.append(" ");
            sb.append(MassTools.getMMDUnitName(mMMDUnit));
        }
        else
            sb.append(" None");
        sb.append("\n");

        return sb.toString();
    }
}
