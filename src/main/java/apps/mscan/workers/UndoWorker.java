package apps.mscan.workers;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;

import java.util.List;

import ixvevo.ms.exp.Experiment;
import ixvevo.ui.threads.MScanWorker;

/**
 * Undo worker for MScan operations
 */
public class UndoWorker extends MScanWorker
{
    public static final int UNDO_SET = 0;                            // create undo for the current experiment
    public static final int UNDO_RESET = 1;                          // reset undo for the current experiment

    public MScanConfig mConfig = null;	                            // user settings

    private Experiment mExperiment = null;                           // the current experiment
    private int mExperimentIndex = -1;                               // index of the modified experiment
    private List<Experiment> mUndoExperiments = null;                // undo experiments
    private int mCommand = -1;                                       // undo command
    private String mText = null;                                     // status text

    /**
     * Constructor
     * @param parent parent object
     * @param command command type
     */
    public UndoWorker(MScan parent, int command)
    {
        super(parent);

        // The parent's state is captured here, at construction. mUndoExperiments refers to the
        // parent's list, so set() writes into that list.
        mConfig = (((MScan) mParent).mConfig);
        mExperiment = (((MScan) mParent).mExperiment);
        mExperimentIndex = (((MScan) mParent).mExperimentIndex);
        mUndoExperiments = (((MScan) mParent).mUndoExperiments);
        mCommand = command;
        // The current status text is saved so finished() can restore it after the busy message.
        mText = mStatusBar.getText();

        // The busy state begins here, in the constructor, and is undone in finished().
        updateProgress("Creating undo...");
        mGlassPanel.activate(true);
        setIndeterminate(true);     // busy progress bar
    }

    @Override
    public Object construct()
    {
        // Any command other than UNDO_SET or UNDO_RESET does nothing.
        if (mCommand == UNDO_SET)
        {
            // create undo point for the current experiment
            setUndo();
        }
        else if (mCommand == UNDO_RESET)
        {
            // clear undo point for the current experiment
            resetUndo();
        }

        return null;
    }

    @Override
    public void finished()
    {
        updateProgress(mText);
        setIndeterminate(false);
        super.finished();
    }

    /**
     * Creates a new undo to the selected experiment
     */
    private void setUndo()
    {
    	Experiment undo = null;

        // check if we have an undo option
        if (mConfig.mEnableUndo)
        {
            // allocate undo experiment
            undo = new Experiment(mExperiment);

            // update undo list
            mUndoExperiments.set(mExperimentIndex, undo);
        }
    }

    /**
     * Resets the last undo in the selected experiment
     */
    private void resetUndo()
    {
        // When undo is disabled, an existing undo snapshot is left in place.
        if (mConfig.mEnableUndo)
        {
            // clear experiment undo
            mUndoExperiments.set(mExperimentIndex, null);		// will be automatically deleted by the GarbageCollector
        }
    }
}
