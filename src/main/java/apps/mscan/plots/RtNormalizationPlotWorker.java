package apps.mscan.plots;

import apps.mscan.MScan;

import java.util.LinkedHashMap;

import ixvevo.ms.calib.CalibrationResults;
import ixvevo.ms.calib.CalibrationTools;
import ixvevo.ms.calib.RtNormalizationConfig;
import ixvevo.ms.calib.RtNormalizationTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.threads.MScanWorker;

/**
 *  This class prepares the RT normalization plot data in an independent thread.
 */

final class RtNormalizationPlotWorker extends MScanWorker
{
    /** The parent frame */
    private RtNormalizationPlotFrame mParentFrame = null;

    /** The configuration */
    private RtNormalizationConfig mRtNormConfig = null;

    /** The calibration results */
    private CalibrationResults mCalResults = null;

    /** The experiment */
    private Experiment mExperiment = null;

    /** The hash of common peptides */
    private LinkedHashMap<String,MsMsPeptideHit[]> mCommonPeptidesHash = null;

    /** True if the common peptides hash is to be created in this thread */
    private boolean mGetCommonPeptides = true;

    /** The number of reference sample peptides (above threshold) */
    private int mRefSamplePeptidesCount = 0;

    /** The number of sample peptides (above threshold) */
    private int mSamplePeptidesCount = 0;




    /**
     *  The worker constructor
     *
     *  @param parentFrame the parent frame
     *  @param getCommonPeptides true if the common peptides hash is to be created in this thread
     */

    public RtNormalizationPlotWorker( RtNormalizationPlotFrame parentFrame,
                                      boolean getCommonPeptides )
    {
        // MScanWorker needs the MScan window. It is reached through the desktop's root pane, which
        // must therefore belong to MScan.
        super( (MScan)parentFrame.mDesktop.getRootPane().getParent() );

        mParentFrame = parentFrame;
        mExperiment = mParentFrame.mExperiment;
        mRtNormConfig = mParentFrame.mRtNormConfig;
        // When getCommonPeptides is false, this hash is reused as it is and must be non-null,
        // because preparePlot calls size() on it.
        mCommonPeptidesHash = mParentFrame.mCommonPeptidesHash;
        mGetCommonPeptides = getCommonPeptides;

   };





    /**
     *  Prepare the plot data in the worker thread
     */

    public Object construct()
    {
        // The whole computation runs in construct, and progress is set to 100 only after
        // preparePlot returns.
        preparePlot();

        updateProgress( "Done...", 100.0 );

        return "Done";
    };



    /**
     *  Notify that the thread has finished
     */

    public void finished()
    {
        notifyFinished();
    };




    /**
     *  Retrive the calibration results
     *
     *  @return the calibration results
     */

    public CalibrationResults getCalResults()
    {
        return mCalResults;
    };



    /**
     *  Retrun the number of reference sample peptides (above threshold)
     *
     *  @return the number of reference sample peptides (above threshold)
     */

    public int getRefSamplePeptidesCount()
    {
         // -1 means the counts were not computed in this run because the hash was reused.
         return ( mGetCommonPeptides ) ? mRefSamplePeptidesCount : -1;
    };



    /**
     *  Retrun the number of sample peptides (above threshold)
     *
     *  @return the number of sample peptides (above threshold)
     */

    public int getSamplePeptidesCount()
    {
        return ( mGetCommonPeptides ) ? mSamplePeptidesCount : -1;
    };


   /**
     *  Retrun the hash with common peptides
     *
     *  @return the hash with common peptides
     */

    public LinkedHashMap<String,MsMsPeptideHit[]> getCommonPeptides()
    {
        // Null means no hash was built here and the caller keeps its own.
        return ( mGetCommonPeptides ) ? mCommonPeptidesHash : null;
    };




    /**
     *  Prepare the data for a plot
     */

    private void preparePlot()
    {
        Sample[] samples  = null;
        Sample refSample = null;
        Sample sample = null;

        if ( mGetCommonPeptides )
        {
            // Get the samples
            samples  = mExperiment.getSamples();


            // Get reference sample No. of significant peptides
            if ( mRtNormConfig.mRefSample != -1 )
            {
                 // mRefSample is an index into getSamples(), and -1 means no reference sample.
                 refSample = samples[mRtNormConfig.mRefSample];

                 // Get the number of peptide passed the threshold
                 mRefSamplePeptidesCount =
                              DbEngineScoring.getSignificantPeptidesCount(
                                                refSample.getPeptides(),
                                                mRtNormConfig.mScoreMethod,
                                                mRtNormConfig.mScoreThreshold );

            };


            // Get sample No. of significant peptides
            if ( mRtNormConfig.mSample != -1  )
            {
                sample = samples[mRtNormConfig.mSample];

                // Get the number of peptide passed the threshold
                mSamplePeptidesCount =
                              DbEngineScoring.getSignificantPeptidesCount(
                                                sample.getPeptides(),
                                                mRtNormConfig.mScoreMethod,
                                                mRtNormConfig.mScoreThreshold );
            };

            // Set references
            mSamplePeptidesCount = sample == null ?
                                       mRefSamplePeptidesCount : mSamplePeptidesCount;
            // A missing side copies the other side's count. For example, a reference count of 120
            // and no sample gives 120 for both. With both missing, both stay 0.
            mRefSamplePeptidesCount = refSample == null ?
                            mSamplePeptidesCount : mRefSamplePeptidesCount;

            // Either sample may be null when passed here.
            mCommonPeptidesHash = RtNormalizationTools.getCommonPeptidesHash(
                                       refSample, sample,
                                       mRtNormConfig.mScoreMethod,
                                       mRtNormConfig.mScoreThreshold,
                                       this, 0., 50. );
        };


        // If common peptides present
        if ( mCommonPeptidesHash.size() != 0 )
        {
            // Get the points
            mCalResults = RtNormalizationTools.getPoints( mCommonPeptidesHash,
                                                         mRtNormConfig );

            // Calibrate points
            CalibrationTools.getFit( mCalResults, mRtNormConfig.mCalibParams );


            // Adjust RTs
            if ( mRtNormConfig.mCalibParams.mCalibration )
            {
                // Each delta is corrected by the fitted value. For a=1.1, b=-5 and point 100, the
                // fit is 105. With domain 1 a delta of 108 becomes 3. Otherwise a delta of 8
                // becomes 8-(105-100)=3. The fit is then run again on the corrected deltas.
                for ( int i = 0; i < mCalResults.mPointsCount; i++ )
                {
                    // Method 4 uses the smoothed data instead of the linear fit
                    double SampleRT = ( mCalResults.mCalibrationMethod != 4 ) ?
                        mCalResults.mA * mCalResults.mPoints[i] + mCalResults.mB :
                        mCalResults.mS.m_pdSmoothData[i];
                    // Update points
                    mCalResults.mPointsDelta[i] = ( mRtNormConfig.mCalibDomain == 1 ?
                                                    mCalResults.mPointsDelta[i] - SampleRT :
                                                    mCalResults.mPointsDelta[i] - ( SampleRT - mCalResults.mPoints[i]) ) ;
                };

                // Re-calibrate points
                CalibrationTools.getFit( mCalResults, mRtNormConfig.mCalibParams );
            };

        };
    };
};
