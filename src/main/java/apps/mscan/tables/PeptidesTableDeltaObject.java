package apps.mscan.tables;

/**
 Object used to store value of delta mass and charge information in table cell
 */
public final class PeptidesTableDeltaObject {

    public double mDelta;
    public byte mCharge;
    
    /**
     Constructs empty object
     */
    public PeptidesTableDeltaObject() {
        mDelta = 0.0;
        mCharge = 0;
    }

    /**
     Constructs PeptidesTableDeltaObject for given value of delta mass
     @param delta delta mass
     */
    public PeptidesTableDeltaObject(double delta) {
        mDelta = delta;
        mCharge = 0;
    }

    /**
     Gets delta mass as string
     @return delta mass as string
     */
    @Override
    public String toString() {
        // Rounds to 4 decimals, dividing by the charge first when it is set. For example,
        // 1.23456789 gives 1.2346, and with charge 2 gives 0.6173.
        if(mCharge == 0) return String.valueOf(Math.rint(1.0E4 * (mDelta)) / 1.0E4);
        else return String.valueOf(Math.rint(1.0E4 * (mDelta / mCharge)) / 1.0E4); 
    }
}
