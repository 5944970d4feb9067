/*
 * Background computation base whose construct() just returns calcValue(), so subclasses implement
 * only the calculation.
 */
package ixvevo.ui.threads;

import ixvevo.ui.MScanAppFrame;

public abstract class MScanCalcWorker extends MScanWorker {

	public MScanCalcWorker(MScanAppFrame parent) {
		super(parent);
	}

	@Override
	public Object construct() {
		return calcValue();
	}

	public abstract Object calcValue();
}
