package ixvevo.ui.threads;

import java.io.Serializable;

/**
 * Int class for multithreading
 */
public final class MScanSyncInt implements Serializable {

	private static final long serialVersionUID = 2952204122702581406L;

	private int mValue = 0;

	/**
	 * Constructs a new int value for using in concurrency
	 */
	public MScanSyncInt() {}

	/**
	 * Constructs a new int value for using in concurrency
	 * @param value initialization value
	 */
	public MScanSyncInt(int value) {
		set(value);
	}

	/**
	 * Increments the current value with 1
	 */
	public synchronized void increment() {
		// ++ reads then writes; the lock keeps concurrent increments from being lost. Wraps from
		// Integer.MAX_VALUE to Integer.MIN_VALUE.
		mValue++;
	}

	/**
	 * Adds a value to the current value
	 */
	public synchronized void add(int value) {
		// Negative values subtract; overflow wraps like plain int arithmetic.
		mValue += value;
	}

	/**
	 * Decrement the current value with 1
	 */
	public synchronized void decrement() {
		mValue--;
	}

	/**
	 * Sets a new value 
	 * @param value value
	 */
	public synchronized void set(int value) {
		mValue = value;
	}

	/**
	 * Gets current value
	 * @return current value
	 */
	public synchronized int get() {
		return mValue;
	}
	
	/**
	 * Gets current value as String
	 * @return current value
	 */
	@Override
	public String toString() {
		return String.valueOf(mValue);
	}
}
