/*
 * Computes spectrum quality for the current DAT file's queries in parallel and builds an empirical
 * ROC curve from it. Each worker scores one index range and writes quality and score into static
 * arrays shared by all workers of a run. The worker whose finish brings the shared count to the
 * thread total then sweeps 200 quality cutoffs over every query to build the curve. In finished()
 * it plots that curve beside the model's own ROC and clears the shared state.
 */
package apps.datviewer;

import java.util.Vector;

import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ui.plots.MScanExtGenericPlotFrame;
import ixvevo.ui.threads.MScanSyncDouble;
import ixvevo.ui.threads.MScanSyncInt;

final class DatViewerQualityWorker extends DatViewerWorker
{
	private DatViewerQualityFrame mParentFrame = null;
	private MsMsSpectrumQuality mQLT = null;
	private int mQueryThresholdMethod = -1;
	private double mQueryThreshold = 0;

	/**
	 * mRoc[0] holds 1-specificity and mRoc[1] sensitivity for each cutoff.
	 */
	private static double[][] mRoc = null;
	private static double[] mQuality = null;
	private static double[] mScore = null;

	private int[] mIndex = null;

	private static MScanSyncInt mFinishedThreads = null;
	private static MScanSyncDouble mSProgress = null;
	private static MScanSyncDouble mLastSProgress = null;

	private static long mStart = 0;

	public DatViewerQualityWorker(DatViewerQualityFrame parentFrame, int queryThresholdMethod, float queryThreshold, int[] idx, int threadId, int threadsNo)
	{
		super((DatViewer)parentFrame.getParent());
		mParentFrame = parentFrame;
		mQueryThresholdMethod = queryThresholdMethod;
		mQueryThreshold = queryThreshold;
		mQLT = ((DatViewer)mParent).mConfig.mFilterConfig.mQLT;
		mIndex = idx;
		mThreadId = threadId;
		mThreadsCount = threadsNo;
		if(((DatViewer)mParent).mDatFile != null && ((DatViewer)mParent).mDatFile.getQueries() != null && mQLT != null)
			initializeThread(((DatViewer)mParent).mDatFile.getQueries().length);
	}

	/**
	 * Splits the queries into ranges {start, end}, one per thread.
	 */
	public static Vector splitJob(int queriesNo, int threadsNo)
	{
		int[] idx = null;
		int i;

		Vector partitions = new Vector(threadsNo);

		int queriesPerJob = -1;
		// Each range gets queriesNo/threadsNo indices and the last one takes the remainder; 10
		// queries on 3 threads give {0,2},{3,5},{6,9}. A quotient of 1 or less gives one range.
		if((queriesPerJob = queriesNo/threadsNo) > 1)
		{
			for(i = 0; i < threadsNo; i++)
			{
				idx = new int[2];
				idx[0] = i*queriesPerJob;
				if(i == threadsNo-1)
					idx[1] = queriesNo-1;
				else
					idx[1] = ((i+1)*queriesPerJob)-1;
				partitions.add(idx);
			}
		}
		else
			partitions.add(new int[]{0, queriesNo-1});
		return partitions;
	}

	private synchronized void initializeThread(int queriesNo)
	{
		// The first worker of a run allocates arrays sized to the whole file; finalizeThread nulls
		// them so the next run allocates them again.
		if(mQuality == null)
		{
			mFinishedThreads = new MScanSyncInt(0);
			mSProgress = new MScanSyncDouble(0.0);
			mLastSProgress = new MScanSyncDouble(0.0);
			mStart = System.currentTimeMillis();

			mQuality = new double[queriesNo];
			mScore = new double[queriesNo];
		}
	}

	private synchronized void finalizeThread()
	{
		if(mIsLastThread)
		{
			mFinishedThreads = null;
			mSProgress = null;
			mLastSProgress = null;

			mQuality = null;
			mScore = null;
			mRoc = null;
		}
	}

	private synchronized void checkLastThread()
	{
		synchronized(DatViewerQualityWorker.class)
		{
			mFinishedThreads.increment();
			if(mFinishedThreads.get() == mThreadsCount)
				mIsLastThread = true;
		}
	}

	private synchronized void updateSProgress(double inc)
	{
		synchronized(DatViewerQualityWorker.class)
		{
			mSProgress.increment(inc);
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
		MsMsQuery[] querys = null;

		if(((DatViewer)mParent).mDatFile != null && (querys = ((DatViewer)mParent).mDatFile.getQueries()) != null && mQLT != null)
		{
			getQuality(querys);
			// Only the last worker builds the ROC, once every worker has filled its slice of the
			// arrays.
			if(mIsLastThread)
				getRoc(querys);
		}
		return "Done";
	}

	@Override
	public void finished()
	{
		if(mIsLastThread)
		{
			mStatusBar.setStatus("Done...", 100);
			mParent.mGlassPanel.deactivate(true);
			mStatusBar.resetStatus();

		    // Plotted before finalizeThread, since that call clears mRoc.
		    plotRoc(mRoc[0], mRoc[1], "ROC");
			mParentFrame.dispose();
			finalizeThread();
		}
	}

	private void getQuality(MsMsQuery[] querys)
	{
		MsMsSpectrum ppSpectrum = null;

		// The range is inclusive, and its last array element serves as the end index.
		for(int i = mIndex[0]; i <= mIndex[mIndex.length-1]; i++)
		{
			if(querys[i] != null)
			{
				if((ppSpectrum = querys[i].getSpectrum()) != null)
					querys[i].setSpectrumQuality(mQLT.getQuality(ppSpectrum.getIntensityValues(), ppSpectrum.getMzValues(), querys[i].getMass()));
				else
					querys[i].setSpectrumQuality(-2.0);

				mQuality[i] = querys[i].getSpectrumQuality();
				mScore[i] = querys[i].getScore(mQueryThresholdMethod);
			}
			else
			{
				// Removed queries get quality -2 and score -1.
				mQuality[i] = -2.0;
				mScore[i] = -1;
			}
			// Adds 95/length per query, so all workers together reach 95%.
			updateSProgress(95.0/(double)(querys.length));
		}
		checkLastThread();
    }

	private void getRoc(MsMsQuery[] querys)
	{
        double QUALITY_VALUE = -1.00;
        boolean isSuccess = false;
        double TP = 0;
        double FN = 0;
        double FP = 0;
        double TN = 0;
        int n = 1;

        updateProgress("Computing ROC...");
        mRoc = new double[2][200];
        for(n = 0; n < 200; n++)
        {
        	// The cutoff is raised before use, so the 200 passes run from about -0.99 to 1.00 in
        	// 0.01 steps.
        	QUALITY_VALUE += 0.01;
			TP = FN = FP = TN = 0;
			for(int i = 0; i < querys.length; i++)
			{
				if(querys[i] != null && querys[i].getSpectrum() != null)
				{
					// check if hit
					isSuccess = DbEngineScoring.isSignificant(querys[i], mQueryThresholdMethod, mQueryThreshold);
					// Hits at or above the cutoff are true positives and hits below it false
					// negatives; non-hits below are true negatives and non-hits at or above false
					// positives.
					if(isSuccess && mQuality[i] >= QUALITY_VALUE)
						++TP; // true positive
					if(isSuccess && mQuality[i] < QUALITY_VALUE)
						++FN; // false negative
					if(!isSuccess && mQuality[i] < QUALITY_VALUE)
						++TN; // true negative
					if(!isSuccess && mQuality[i] >= QUALITY_VALUE)
						++FP; // false positive
				}
			}
			// With no non-hits, or no hits, the double division gives NaN for that point.
			mRoc[0][n] = 1.0-(TN/(TN+FP));
			mRoc[1][n] = TP/(TP+FN);
			// 200 × 0.025 adds the remaining 5%.
			updateSProgress(0.025);
        }
    }

	private void plotRoc(double[] theoreticalX, double[] theoreticalY, String title)
	{
	    MScanExtGenericPlotFrame plotFrame = null;
	    // The model's stored ROC is drawn next to the curve computed here.
	    double[][] roc = mQLT.getROC();

	    plotFrame = new MScanExtGenericPlotFrame(mParent, title);
	    plotFrame.getPlot().setLabelX("1-SP");
	    plotFrame.getPlot().setLabelY("SE");
	    plotFrame.getPlot().setGrid(true);
	    plotFrame.getPlot().setRangeMarginX(0.00);
	    plotFrame.getPlot().setRangeMarginY(0.00);
	    plotFrame.getPlot().setGrid(true);
	    plotFrame.getPlot().addLinePlot(theoreticalX, theoreticalY, "Theoretical ROC");
	    plotFrame.getPlot().addLinePlot(roc[0], roc[1], "ROC");
	    plotFrame.getPlot().updatePlot();
	    plotFrame.setFrame();
	}
}
