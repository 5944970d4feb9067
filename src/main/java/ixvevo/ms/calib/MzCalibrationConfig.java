/*
 * Extends the query-selection config with switches for per-file segment calibration, ion-trap
 * range restriction and separate parent and fragment calibrations. Each calibration has its own
 * MzCalibrationParams. The copy constructor deep-copies the parameter objects that are present,
 * and toString appends the parameters of each enabled calibration after the base line.
 */
package ixvevo.ms.calib;

public final class MzCalibrationConfig extends CalibrationConfig
{
    // public ----------------------------------------------------------------------------
    
    public boolean              mCalibrateAllFiles = false; // calibrates each file (considered as a segment)
    
    public boolean              mRestrictIonTrapRange = false; // restrict fragment ions range                
                                                                //      (for itms calibration only)
    
    public boolean              mParentCalib = false; // parent ions calibration
    public MzCalibrationParams  mParentCalibParams = null;
    public boolean              mFragmentCalib = false; // fragment ions calibration
    public MzCalibrationParams  mFragmentCalibParams = null;

    /**
     * Leaves both parameter objects null, so they must be assigned before either calibration flag
     * is set and toString is called.
     */
    public MzCalibrationConfig()
    {
        super();
    }

    /**
     * Always creates both parameter sets with their ion-type defaults, even for a calibration that
     * is switched off, so turning one on later finds its parameters ready.
     */
    public MzCalibrationConfig(boolean parentCalib, boolean fragmentCalib)
    {
        super();
        
        mParentCalib = parentCalib;
        mParentCalibParams = new MzCalibrationParams(MzCalibrationParams.IONS_PARENT);
        mFragmentCalib = fragmentCalib;
        mFragmentCalibParams = new MzCalibrationParams(MzCalibrationParams.IONS_FRAGMENT);
    }
        
    public MzCalibrationConfig(MzCalibrationConfig obj)
    {
        super(obj);
        
        mParentCalib = obj.mParentCalib;
        // Duplicated through the MzCalibrationParams copy constructor; a null source leaves this
        // field null as well.
        if (obj.mParentCalibParams != null)
            mParentCalibParams = new MzCalibrationParams(obj.mParentCalibParams);
        
        mFragmentCalib = obj.mFragmentCalib;
        if (obj.mFragmentCalibParams != null)
            mFragmentCalibParams = new MzCalibrationParams(obj.mFragmentCalibParams);
        
        mRestrictIonTrapRange = obj.mRestrictIonTrapRange;
        mCalibrateAllFiles = obj.mCalibrateAllFiles;
    }
    
    @Override
    public String toString()
    {
        StringBuffer                s = new StringBuffer(super.toString());
        
        if (mParentCalib)
            s.append(mParentCalibParams.toString());
        if (mFragmentCalib)
            s.append(mFragmentCalibParams.toString());
        
        return s.toString();
    }
}
