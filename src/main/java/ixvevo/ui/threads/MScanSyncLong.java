package ixvevo.ui.threads;

import java.io.Serializable;

/**
 * Long class for multithreading
 */
public final class MScanSyncLong implements Serializable {

	private static final long serialVersionUID = 7759651584688777050L;

	private long mValue = 0;

	/**
	 * Constructs a new long value for using in concurrency
	 */
	public MScanSyncLong() {}

	/**
	 * Constructs a new long value for using in concurrency
	 * @param value initialization value
	 */
	public MScanSyncLong(long value) {
		set(value);
	}
	
	/**
	 * Constructs a new long value from an int for using in concurrency
	 * @param value initialization value
	 */
	public MScanSyncLong(int value) {
		set(value);
	}

	/**
	 * Increments the current value with 1
	 */
	public synchronized void increment() {
		// The lock makes ++ atomic across threads; wraps from Long.MAX_VALUE to Long.MIN_VALUE.
		mValue++;
	}

	/**
	 * Adds a value to the current value
	 */
	public synchronized void add(int value) {
		// Widens to long before adding, so int inputs never overflow as int; the nested call
		// re-enters the same lock.
		add((long) value);
	}
	
	/**
	 * Adds a value to the current value
	 */
	public synchronized void add(long value) {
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
	public synchronized void set(long value) {
		mValue = value;
	}

	/**
	 * Gets current value
	 * @return current value
	 */
	public synchronized long get() {
		return mValue;
	}

	/**
	 * Gets current value as String
	 * @return current value
	 */
	@Override
	public String toString() {
		return String.valueOf(get());
	}
}
