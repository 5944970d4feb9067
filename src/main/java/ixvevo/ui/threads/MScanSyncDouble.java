package ixvevo.ui.threads;

import java.io.Serializable;

/**
 * Double class for multithreading
 */
public final class MScanSyncDouble implements Serializable {
    
	private static final long serialVersionUID = -5422863559344507053L;
	
    /**
     * Direct field access skips the lock; use set, get and increment for cross-thread access.
     */
    public double mValue = 0;
    
    /**
     * Constructs a new double value for using in concurrency
     */
    public MScanSyncDouble() {}

    /**
     * Constructs a new double value for using in concurrency
     * @param value initialization value
     */
    public MScanSyncDouble(double value) {
    	mValue = value;
    }
    
    /**
     * Sets a new value 
     * @param value value
     */
	public synchronized void set(double value) {
        mValue = value;
    }

	/**
	 * Gets current value
	 * @return current value
	 */
    public synchronized double get() {
        return mValue;
    }
    
    /**
     * Increment current double value
     * @param value value to increment
     */
    public synchronized void increment(double value) {
    	// += reads then writes; the lock keeps two concurrent increments from losing one.
    	mValue += value;
    }
}
