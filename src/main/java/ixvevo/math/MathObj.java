/*
 * Base for computations that report an id, timing and progress to an optional worker and to
 * registered listeners. A run calls resetProgress first, which notifies "started" and records the
 * start time. It then calls updatePorgress or incrementProgress with percentages from 0 to 100,
 * and ends with finalizeProgress, which records the stop time and notifies "finished". Progress is
 * mapped linearly into the worker's [min, max] sub-range, so several objects can share one
 * worker's bar, and updates are throttled by the progress step.
 */
package ixvevo.math;

import java.util.Vector;

import ixvevo.ui.threads.MScanWorker;

public class MathObj
{
    protected String mId = null;
    protected Vector<MathListener> mListeners = null;
    protected MScanWorker mWorker = null;

    // WORKER RELATED
    protected double mProgress = 0.0;
    /**
     * Progress at the last notification; the throttle measures each new value against it.
     */
    protected double mLastNotifiedProgress = 0.0;
    /**
     * Minimum gain, in percent, between two notifications.
     */
    protected double mProgressStep = 10.0;
    /**
     * This object's 0 to 100 progress is scaled into this part of the worker's range.
     */
    protected double mMinWorkerProgress = 0.0;
    protected double mMaxWorkerProgress = 100.0;
    protected long mStartTime = 0;
    protected long mStopTime = 0;
    protected boolean mNeedUpdate = true;

    public void setId(String id)
    {
        mId = id;
    }

    public String getId()
    {
        return mId;
    }

    public void setNeedUpdate(boolean value)
    {
        mNeedUpdate = value;
    }

    public boolean getNeedUpdate()
    {
        return mNeedUpdate;
    }

    /**
     * Before finalizeProgress has followed resetProgress, the stop time can be 0 or stale, making
     * the difference negative.
     */
    public long getComputationTime()
    {
        return mStopTime - mStartTime;
    }

    public void setProgressStep(double step)
    {
        mProgressStep = step;
    }

    public double getProgress()
    {
        return mProgress;
    }

    public void resetProgress()
    {
        mProgress = 0.0;
        mLastNotifiedProgress = 0.0;
        if (mWorker != null)
        {
            mWorker.updateProgress(mMinWorkerProgress);
        }
        this.notifyStarted();
        // The start time is taken after the listeners return, so their work in started is not
        // counted.
        mStartTime = System.currentTimeMillis();
    }

    public void updatePorgress(double progress)
    {
        mProgress = progress;
        // With step 10 and last notified 20, progress 29 sends nothing and 30 notifies; for a
        // worker range of 50 to 100 the worker gets 50 + 50 / 100 * 30 = 65.
        if (mProgress-mLastNotifiedProgress >= mProgressStep)
        {
            mLastNotifiedProgress = mProgress;
            if (mWorker != null)
            {
                mWorker.updateProgress(mMinWorkerProgress+(mMaxWorkerProgress-mMinWorkerProgress)/100.0*progress);
            }
            this.notifyUpdated();
        }
    }

    public void incrementProgress(double progress)
    {
        // The increment adds to the stored progress, including steps that were never notified.
        updatePorgress(mProgress+progress);
    }

    public void finalizeProgress()
    {
        // Finishing notifies unconditionally, whatever the step, and always reports the top of the
        // worker range.
        mStopTime = System.currentTimeMillis();
        mProgress = 100.0;
        if (mWorker != null)
        {
            mWorker.updateProgress(mMaxWorkerProgress);
        }
        this.notifyFinished();
    }

    public void setWorker(MScanWorker worker, double min, double max)
    {
        mWorker = worker;
        mMinWorkerProgress = min;
        mMaxWorkerProgress = max;
    }

    public void setWorker(MScanWorker worker)
    {
        setWorker(worker,0.0,100.0);
    }

    public MScanWorker getWorker()
    {
        return mWorker;
    }

    /**
     * Listeners are appended without a duplicate check, so a listener added twice is called twice
     * per event.
     */
    public void addMathListeners(Vector<MathListener> listeners)
    {
        if (listeners != null)
        {
            if (mListeners == null)
            {
                mListeners = new Vector<MathListener>();
            }
            for (int i=0;i<listeners.size();i++)
            {
                mListeners.add(listeners.get(i));
            }
        }
    }

    public void addMathListener(MathListener listener)
    {
        if (listener != null)
        {
            if (mListeners == null)
            {
                mListeners = new Vector<MathListener>();
            }
            mListeners.add(listener);
        }
    }

    public void removeMathListener(MathListener listener)
    {
        if (mListeners != null)
        {
            // Vector.remove drops only the first occurrence of a listener added more than once.
            if (mListeners.indexOf(listener) != -1)
            {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * Listeners are called in insertion order on the caller's thread.
     */
    protected void notifyStarted()
    {
        if (mListeners != null)
        {
            for (int i=0;i<mListeners.size();i++)
            {
                mListeners.get(i).started(this);
            }
        }
    }

    protected void notifyUpdated()
    {
        if (mListeners != null)
        {
            for (int i=0;i<mListeners.size();i++)
            {
                mListeners.get(i).updated(this);
            }
        }
    }

    protected void notifyFinished()
    {
        if (mListeners != null)
        {
            for (int i=0;i<mListeners.size();i++)
            {
                mListeners.get(i).finished(this);
            }
        }
    }

    @Override
    public String toString()
    {
        // Returns the id, which is null until setId is called.
        return mId;
    }
}
