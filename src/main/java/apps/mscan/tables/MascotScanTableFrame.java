/*
 * Base frame for the MScan table windows. It takes the config and experiment from the desktop
 * parent, turns a group and sample index pair into the object shown, and builds a title from it.
 * An index of -1 means "all": group -1 shows the whole experiment, and sample -1 shows a whole
 * group.
 */
package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Base of the MScan lists; a list frame listens to the workers it starts.
 */
public abstract class MascotScanTableFrame extends MScanTableFrame implements MScanWorkerListener {
	//showed object attributes
	protected Experiment mExperiment = null;
	protected int mGroup = -1;
	protected int mSample = -1;
	
	//system attributes
	protected MScanConfig mConfig = null;
	
	/**
	 * sample[0] is the group and sample[1] is the sample within that group. The parent must be an
	 * MScan, because it is cast to read the config and experiment.
	 */
	public MascotScanTableFrame(MScanDesktopPane parent, String title, int[] sample) {
		super(parent, title, true, true, true, true);
		mConfig = ((MScan)mParent).mConfig;
		mExperiment = ((MScan)mParent).mExperiment;
		//object indexes
		mGroup = sample[0];
		mSample = sample[1];
		if(mSample != -1) mShowedObject = mExperiment.getGroup(mGroup).getSample(mSample);
		else if(mGroup != -1) mShowedObject = mExperiment.getGroup(mGroup);
		else mShowedObject = mExperiment;
	}
	
	/**
	 * Refreshes mGroup and mSample from where the shown object now sits in the experiment. If
	 * getObjectIndex returns null, the old indexes are kept.
	 */
	protected int[] getCurrentIndex(){
		int[] sample = null;
		if((sample = mExperiment.getObjectIndex(mShowedObject)) != null){
			mGroup = sample[0];
			mSample = sample[1];
		}
		return sample;
	}

	protected StringBuffer getObjectTitle(){
		StringBuffer buf = new StringBuffer("");
		// A sample named S1 in group G gives "S1 (G)".
		if(mSample != -1){
			buf.append(mExperiment.getGroup(mGroup).getSample(mSample).getName());
			buf.append(" (");
			buf.append(mExperiment.getGroup(mGroup).getName());
			buf.append(")");
		}else if(mGroup == -1) buf.append("all groups");
		else buf.append(mExperiment.getGroup(mGroup).getName());
		return buf;
	}

	public void workerFinished(MScanWorker worker) {
	}

	public void workerError(MScanWorker worker, MScanException exception) {
	}
}
