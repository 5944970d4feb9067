package ixvevo.ms.quantitation.isobaric;

import ixvevo.ms.exp.Sample;
import ixvevo.ms.quantitation.QuantitationConfig;
import ixvevo.ms.quantitation.QuantitationSampleWorker;
import ixvevo.ms.quantitation.QuantitationWorker2;
import ixvevo.ui.MScanAppFrame;

/**
 * Delegates each sample to an IsobaricSampleWorker created by createSampleWorker.
 */
public class IsobaricWorker2 extends QuantitationWorker2
{
    // Parameters
    private IsobaricConfig mConfig = null;

    public static final boolean DEBUG = true;

    /**
     * Constructor
     *
     * @param parent            Parent window to send the messages
     * @param samples           Samples
     */
    public IsobaricWorker2(MScanAppFrame parent, Sample[] samples)
    {
        super(parent, samples);
    }

    /**
     * Set the configuration
     *
     * @param config            Isobaric configuration
     */
    @Override
    public void setConfig(QuantitationConfig config)
    {
        // Throws ClassCastException if config is not an IsobaricConfig.
        this.mConfig  = (IsobaricConfig)config;
    }

    /**
     * Get the configuration
     */
    @Override
    public QuantitationConfig getConfig()
    {
        return mConfig;
    }

    /**
     * Create the sample worker
     *
     * @param sample                Sample
     * @return                      Isobaric sample worker
     */
    @Override
    public QuantitationSampleWorker createSampleWorker(Sample sample)
    {
        // Only the parent window and the sample are passed; mConfig is not handed over here.
        return new IsobaricSampleWorker(mParent, sample);
    }
}
