/*
 * Removes queries that match a filter configuration from a set of loaded DAT files, spreading the
 * work over several worker threads. splitJob cuts the queries of all files into contiguous
 * file/query ranges, and one worker is built per range. Each worker nulls out matching queries in
 * its range while adding to static counters shared by all workers of a run. The worker whose
 * finish brings the shared count to the thread total becomes the last thread: only it refreshes
 * the viewer, reports totals and resets the shared state for the next run.
 */
package apps.datviewer;

import java.util.Vector;

import javax.swing.JOptionPane;

import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.filter.QueriesFilterTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.threads.MScanSyncDouble;
import ixvevo.ui.threads.MScanSyncInt;

final class DatViewerFilterWorker extends DatViewerWorker
{
    private DatViewerFilterFrame mParentFrame = null;
    private QueriesFilterConfig mFilterConfig = null;
    /**
     * Range {startFile, startQuery, endFile, endQuery}, both ends inclusive, as produced by
     * splitJob.
     */
    private int[] mIndex = null;
    private MsMsFileReader[] mDatFiles = null;
    /**
     * Queries over all files; it scales each query's share of the 95% progress budget and is shown
     * in the final report.
     */
    private int mTotalQueriesCount = 0;

    /**
     * Static state shared by every worker of one run; the first constructor creates it and the
     * last thread clears it, so a later run starts from zero.
     */
    private static MScanSyncInt mFinishedThreads = null;
    private static MScanSyncInt mQueriesCounter = null;
    private static MScanSyncDouble mSProgress = null;
    private static MScanSyncDouble mLastSProgress = null;

    public DatViewerFilterWorker(DatViewerFilterFrame parentFrame, MsMsFileReader[] datFiles, QueriesFilterConfig filterConfig, int[] idx, int threadId, int threadsNo)
    {
        super((DatViewer)parentFrame.getParent());

        mParentFrame = parentFrame;
        mFilterConfig = filterConfig;
        mDatFiles = datFiles;
        // Expects each reader to return a query array here.
        for(int i = 0; i < mDatFiles.length; i++)
            mTotalQueriesCount += mDatFiles[i].getQueries().length;
        mIndex = idx;
        mThreadId = threadId;
        // threadsNo must equal the number of workers started for this run, since checkLastThread
        // compares the finished count with it.
        mThreadsCount = threadsNo;
        // Only the first worker of a run finds the shared state cleared and creates it.
        initializeThread();
    }

    /**
     * Splits the queries of all files into ranges {startFile, startQuery, endFile, endQuery}, one per thread.
     */
    public static Vector<int[]> splitJob(MsMsFileReader[] datFiles, int threadsNo)
    {
        int[] idx = null;
        int[] queriesNox = null;
        int totalQueriesCount = 0;
        int startDatIdx = 0;
        int startIdx = 0;
        int i;

        Vector<int[]> partitions = new Vector<int[]>(threadsNo);
        MsMsQuery[] querys = null;
        queriesNox = new int[datFiles.length];

        // A file with no query array counts as zero queries.
        for(i = 0; i < datFiles.length; i++)
        {
            querys = datFiles[i].getQueries();
            if(querys != null)
            {
                queriesNox[i] = querys.length;
                totalQueriesCount +=queriesNox[i];
            }
        }

        int queriesNo, n;
        // Each non-final range takes queriesNo = total/threadsNo queries; if that is 1 or less,
        // one range covers everything.
        if((queriesNo = totalQueriesCount/threadsNo) > 1)
        {
            for(i = 0; i < threadsNo; i++)
            {
                idx = new int[4];
                idx[0] = startDatIdx;
                idx[1] = startIdx;
                // The last range runs to the final query of the last file, so it also takes the
                // remainder of the integer division.
                if(i == threadsNo-1)
                {
                    idx[2] = datFiles.length-1;
                    idx[3] = queriesNox[datFiles.length-1]-1;
                }
                else
                {
                    idx[2] = startDatIdx;
                    idx[3] = startIdx;
                    // Walks queriesNo-1 steps, moving to the next file's first query when a file
                    // runs out. Example: files of 3 and 5 queries with 2 threads give queriesNo 4,
                    // and the first range is {0,0,1,0}.
                    for(n = 1; n < queriesNo; n++)
                    {
                        idx[3]++;
                        if(idx[3] >= queriesNox[idx[2]])
                        {
                            idx[2]++;
                            idx[3] = 0;
                        }
                    }
                }
                partitions.add(idx);
                // The next range starts just after this end; in the example it starts at {1,1}, so
                // the last range is {1,1,1,4}.
                startDatIdx = idx[2];
                startIdx = idx[3] + 1;
                if(startIdx == queriesNox[startDatIdx])
                {
                    startDatIdx++;
                    startIdx = 0;
                }
            }
        }
        else
            partitions.add(new int[]{0, 0, datFiles.length-1, queriesNox[datFiles.length-1]-1});
        return partitions;
    }

    public synchronized void initializeThread()
    {
        if(mFinishedThreads == null)
        {
            mIsFirstThread = true;
            mFinishedThreads = new MScanSyncInt(0);
            mQueriesCounter = new MScanSyncInt(0);
            mSProgress = new MScanSyncDouble(0.0);
            mLastSProgress = new MScanSyncDouble(0.0);
            mThreadsStartTime = System.currentTimeMillis();
        }
    }

    public synchronized void finalizeThread()
    {
        if(mIsLastThread)
        {
            mFinishedThreads = null;
            mQueriesCounter = null;
            mSProgress = null;
            mLastSProgress = null;
        }
    }

    private synchronized void checkLastThread()
    {
        // The class lock, not this method's instance lock, is what serialises the count across
        // workers.
        synchronized(DatViewerFilterWorker.class)
        {
            mFinishedThreads.increment();
            if(mFinishedThreads.get() == mThreadsCount)
                mIsLastThread = true;
        }
    }

    private synchronized void updateSProgress()
    {
        synchronized(DatViewerFilterWorker.class)
        {
            // Each query adds 95/total percent, so all workers together reach 95 and finished()
            // covers the last 5; 190 queries give 0.5 each.
            mSProgress.increment(95.0/mTotalQueriesCount);
            // The bar is redrawn only once at least one more whole percent has built up.
            if((mSProgress.get()-mLastSProgress.get()) >= 1.0)
            {
                mLastSProgress.set(mSProgress.get());
                updateProgress(mLastSProgress.get());
            }
        }

    }

    @Override
    public Object construct()
    {
        filterQueries();
        return "Done";
    }

    @Override
    public void finished()
    {
        int nonEmptyQueriesCount = 0;
        // Every worker's finished() runs, but only the worker flagged in checkLastThread does this
        // work.
        if(mIsLastThread)
        {
            mProgress = 95.0;
            updateProgress("Updating...", (int)mProgress);

            // Progress moves from 95 towards 100 in equal steps, one per file.
            for(int i = 0; i < mDatFiles.length; i++)
            {
                nonEmptyQueriesCount += mDatFiles[i].getQueriesCount(true);

                ((DatViewer)mParent).updateTree(mDatFiles[i]);
                ((DatViewer)mParent).updatePanel(mDatFiles[i]);
                mDatFiles[i].updateScanInfo();

                mProgress += (5.0/mDatFiles.length);
                updateProgress();
            }
            mStatusBar.setStatus("Done...", 100);
            // notify completion..
            MScanGuiTools.showMessageDialog(mParent,
                                            "Number of DAT files: "+mDatFiles.length+
                                            "\nNumber of queries: "+mTotalQueriesCount+
                                            "\nNumber of filtered queries: "+mQueriesCounter.get()+
                                            "\nNumber of nonempty queries: "+nonEmptyQueriesCount,
                                            "Spectra filtering",
                                            JOptionPane.INFORMATION_MESSAGE, null);
            // de-activate glass...
            mParent.mGlassPanel.deactivate(true);
            mStatusBar.resetStatus();
            // Clears shared state only after the dialog has read mQueriesCounter.
            finalizeThread();
            mParentFrame.dispose();
        }
    }

    private void filterQueries()
    {
        MsMsQuery[] querys = null;
        int i = -1;
        int j = -1;

        i = mIndex[0];
        j = mIndex[1];
        querys = mDatFiles[i].getQueries();
        // (i, j) is the current file and query; the loop stops just past the end query of the end
        // file.
        while(i != mIndex[2] || j != mIndex[3]+1)
        {
            if(QueriesFilterTools.queryFilter(querys[j], mDatFiles[i].hasSequences(), mFilterConfig))
            {
                // discard from the project
                mQueriesCounter.increment();
                // A matching query leaves the project by having its slot in the reader's array set
                // to null.
                querys[j] = null;
            }
            // increment
            j++;
            if(j == querys.length)
            {
                j = 0;
                i++;
                // Reached when the end query is the last one of the end file.
                if(i > mIndex[2])
                    break;
                querys = mDatFiles[i].getQueries();
            }
            updateSProgress();
        }
        // Called only after the whole range is done, so the last thread's report includes every
        // worker's removals.
        checkLastThread();
    }
}
