package ixvevo.ms.rt;

/**
 * Holds RT units
 */
public final class RTTools {
    
/** Marker for non-available RT */
public final static double RT_NA = -1.0;
    
/** Minute unit */
public final static int UNIT_MINUTE = 0;
    
/** Second unit */
public final static int UNIT_SECOND = 1;
    
/** Percent units (relative units) */
public final static int UNIT_PERCENT = 2;
    
/** Units labels */
private final static String[] UNIT_STR = { "min", "sec", "%" };
    
/** Precision of RT */
public final static int RT_PRECISION = 2;
    
/**
 * Get Unit names
 * @return Unit names
 */
public static String[] getUnitNames() {
    
    // Returns the internal array; changing its entries changes what getUnit and getUnitName see.
    return UNIT_STR;
}
    
/**
 * Get unit index for a unit name (case insensitive)
 * @param sUnit Unit name
 * @return Unit index, or -1 if the name is unknown
 */
public static int getUnit(String sUnit) {
        
    int i,
        nIndex = -1;
        
    for(i = 0; i < UNIT_STR.length; i++) {
        // A null name throws NullPointerException rather than returning -1.
        if(sUnit.toUpperCase().equals(UNIT_STR[i].toUpperCase())) {
            nIndex = i;
            break;
        }
    }
        
    return nIndex;
}
    
/**
 * Get unit name for specific index
 * @param nUnitIdx Unit index
 * @return Unit name, or empty string for an invalid index
 */
public static String getUnitName(int nUnitIdx) {
    
    String sUnit = "";
    
    if(nUnitIdx >= 0 && nUnitIdx < UNIT_STR.length) {
        sUnit = UNIT_STR[nUnitIdx];
    }

    return sUnit;
}
    
/**
 * Convert seconds to minutes
 * @param fSeconds Seconds
 * @return Minutes, a number.second to separate seconds
 */
public static double sec2min(double fSeconds) {
        
    // The result is minutes.seconds, not decimal minutes. Example: 150 s gives floor(2.5) = 2,
    // remainder 30, so 2.30.
    double fMinutes = 0.0,
           fSeconds2 = 0.0;
        
    // floor rounds negative input down: -30 s gives -1 + 30/100 = -0.70. Callers therefore convert
    // the magnitude and reapply the sign.
    fMinutes = Math.floor(fSeconds / 60.0);
    fSeconds2 = fSeconds - 60.0 * fMinutes;

    return fMinutes + fSeconds2 / 100.0;
}
    
/**
 * Convert minutes to seconds
 * @param fMinutes Minutes (number.second to separate seconds)
 * @return Seconds
 */
public static double min2sec(double fMinutes) {
        
    // Input is minutes.seconds, with a fractional part meant to stay below .60. Example: 2.30
    // gives 2*60 + 30 = 150, subject to floating-point rounding.
    double fSeconds = 0.0,
           fMinutes2 = 0.0;
    
    fMinutes2 = Math.floor(fMinutes);
    fSeconds = (fMinutes - fMinutes2) * 100.0;
    
    return fMinutes2 * 60.0 + fSeconds;
}
    
/**
 * Convert delta to percent units (relative to one of experiments)
 * @param fDelta Delta between two units
 * @param fRTWindow RT window
 * @param nUnit Unit of RT window
 * @return Percent units
 */
public static double delta2percent(double fDelta, double fRTWindow, int nUnit) {
    
    double fDelta_P = Double.NaN;
    
    // Check unit
    if(nUnit == RTTools.UNIT_SECOND) {
        fDelta_P = 100.0 * fDelta / fRTWindow;
    } else {
        fDelta_P = 100.0 * RTTools.min2sec(fDelta) / RTTools.min2sec(fRTWindow);
    }
    
    return fDelta_P;
}
    
/**
 * Get difference between two times
 * @param fTime1 Time 1
 * @param fTime2 Time 2
 * @param nInputUnit Input unit
 * @param nOutputUnit Output unit
 * @param fRTWindow RT window
 * @return Time difference for specific unit
 */
public static double getDelta(double fTime1, double fTime2, int nInputUnit,
                              int nOutputUnit, double fRTWindow) {
        
    double fDelta = Double.NaN;
    
    // Check output unit
    switch(nOutputUnit) {
        case UNIT_MINUTE: // Minutes
            fDelta = RTTools.getDelta(fTime1, fTime2, nInputUnit);
        break;
        
        case UNIT_SECOND: // Seconds
            fDelta = RTTools.getDeltaInSec(fTime1, fTime2, nInputUnit);
        break;
        
        case UNIT_PERCENT: // Percent
            // Get delta in seconds
            fDelta = RTTools.getDeltaInSec(fTime1, fTime2, nInputUnit);
            
            // Convert RT window when input unit is minutes
            if(nInputUnit != UNIT_SECOND) {
                fRTWindow = RTTools.min2sec(fRTWindow);
            }
            
            // Convert to percents
            fDelta = RTTools.delta2percent(fDelta, fRTWindow, UNIT_SECOND);
        break;
    }
        
    return fDelta;
}
    
/**
 * Get difference between two times
 * @param fTime1 Time 1
 * @param fTime2 Time 2
 * @param nInputUnit Input unit
 * @param nOutputUnit Output unit
 * @return Time difference for specific unit
 */
public static double getDelta(double fTime1, double fTime2, int nInputUnit, int nOutputUnit) {
        
    return RTTools.getDelta(fTime1, fTime2, nInputUnit, nOutputUnit, 0.0);
}
    
/**
 * Delta between times, considering input unit
 * @param fTime1 Time 1
 * @param fTime2 Time 2
 * @param nUnit Input unit
 * @return Delta
 */
public static double getDelta(double fTime1, double fTime2, int nUnit) {
        
    double fDeltaInSec = Double.NaN,
           fDelta = 0.0;
    
    // Get difference (in seconds)
    if(nUnit == UNIT_SECOND) { // Seconds
        fDeltaInSec = fTime1 - fTime2;
    } else { // Minutes
        fDeltaInSec = RTTools.min2sec(fTime1) - RTTools.min2sec(fTime2);
    }
    
    // Get difference in output units (minutes.second)
    if(fDeltaInSec > 0.0) {
        fDelta = RTTools.sec2min(fDeltaInSec);
    } else {
        fDelta = -1.0 * RTTools.sec2min(-1.0 * fDeltaInSec);
    }
    
    return fDelta;
}
    
/**
 * Delta between times in seconds, considering input unit
 * @param fTime1 Time 1
 * @param fTime2 Time 2
 * @param nUnit Input unit
 * @return Delta in seconds
 */
public static double getDeltaInSec(double fTime1, double fTime2, int nUnit) {
        
    double fDeltaInSec = Double.NaN;
    
    // Get difference (in seconds)
    if(nUnit == UNIT_SECOND) { // Seconds
        fDeltaInSec = fTime1 - fTime2;
    } else { // Minutes
        fDeltaInSec = RTTools.min2sec(fTime1) - RTTools.min2sec(fTime2);
    }
        
    return fDeltaInSec;
}
    
}
