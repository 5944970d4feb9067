/*
 * Holds one boolean shared between threads; set and get both synchronize on the instance, so a
 * read sees the latest completed write.
 */
package ixvevo.ui.threads;

import java.io.Serializable;

public final class MScanSyncBoolean implements Serializable {

	private static final long serialVersionUID = 3726756702997617988L;

	private boolean mValue = false;
	
	public MScanSyncBoolean() {
		super();
	}

	public MScanSyncBoolean(boolean value) {
		super();
		
		set(value);
	}

	public synchronized void set(boolean value) {
		mValue = value;
	}

	public synchronized boolean get() {
		return mValue;
	}
}
