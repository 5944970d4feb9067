/*
 * Holds one value per label for a bar plot, with axis titles and a reversible normalisation.
 * Values are either passed in, copied by setValues, which also refreshes the cached maximum, or
 * counted from a Histogram, one bar per integer value. setNormalized divides or multiplies every
 * value by the normalisation factor and switches which Y title getYTitle returns. The factor must
 * therefore be set before normalising and left alone while normalised, or switching back will not
 * restore the original values.
 */
package ixvevo.math;

import ixvevo.arrays.ArrayTools;
import ixvevo.math.stats.distrib.Histogram;

public class BarPlotData extends MathObj
{
    private double[] mValues = null;
    private String[] mLabels = null;
    private double mValuesMax = 0.0;
    private boolean mNormalized = false;
    private double mNormalizationFactor = 1.0;
    private String mXTitle = "";
    private String mYTitle = "";
    private String mNormalizedYTitle = "";
    private boolean mRotateLabels = false;

    public BarPlotData(String id, String[] labels)
    {
        // Label-only construction starts with all-zero values, and the cached maximum stays 0
        // until setValues or setNormalized recompute it.
        mValues = new double[labels.length];
        mLabels = labels;
        setId(id);
    }

    public BarPlotData(String id, char[] labels)
    {
        this(id,ArrayTools.toString(labels));
    }

    public BarPlotData(String id, double[] values, String[] labels)
    {
        mLabels = labels;
        setValues(values);
        setId(id);
    }

    public BarPlotData(String id, double[] values, char[] labels)
    {
        this(id,values,ArrayTools.toString(labels));
    }

    /**
     * One bar per integer from the histogram's minimum to its maximum: values {2, 3, 3, 5} give
     * min 2, max 5, four bars labelled 2 to 5 with counts 1, 2, 0, 1.
     */
    public BarPlotData(Histogram h, String xTitle)
    {
        Object sortOrder = null;
        double min, max;
        double curValue = -1.0;
        double previousValue = -1.0;
        int oldSize;
        int spotsCount = 0;
        min = MathFun.min(h.mValues);
        max = MathFun.max(h.mValues);
        // The int casts truncate both the span and each offset, so values are binned as integers
        // above min.
        oldSize = (int) (max-min+1);
        double[] values = new double[oldSize];
        for (int i=0;i<h.mValues.length;i++)
        {
            values[(int)(h.mValues[i]-min)]++;
            spotsCount++;
        }
        
        setValues(values);
        mLabels = new String[values.length];
        for (int i=0;i<values.length;i++)
        {
            mLabels[i] = String.valueOf((int) (i+min));
        }
        setId(h.getId());

        // The factor is 1% of the sample count, so normalised bars are percentages: a count of 2
        // out of 4 samples becomes 2 / 0.04 = 50.
        setNormalizationFactor(0.01*spotsCount);
        setYTitle("Count","%");
        if (xTitle != null)
        {
            setXTitle(xTitle);
        }
    }

    public BarPlotData(Histogram h)
    {
        this(h,null);
    }

    public void setValues(double[] values)
    {
        mValues = new double[values.length];
        System.arraycopy(values,0,mValues,0,values.length);
        mValuesMax = MathFun.max(mValues);
    }

    /**
     * Writes outside the array are ignored, and the cached maximum is not refreshed here or in
     * incrementValue.
     */
    public void setValue(double value, int position)
    {
        if (mValues != null && position >= 0 && position < mValues.length)
        {
            mValues[position] = value;
        }
    }

    public void incrementValue(double offset, int position)
    {
        if (mValues != null && position >= 0 && position < mValues.length)
        {
            mValues[position] += offset;
        }
    }

    public void setXTitle(String XTitle)
    {
        mXTitle = XTitle;
    }

    public void setYTitle(String YTitle)
    {
        mYTitle = YTitle;
    }

    public void setYTitle(String YTitle, String YTitleNormalized)
    {
        mYTitle = YTitle;
        mNormalizedYTitle = YTitleNormalized;
    }

    public void setNormalizedYTitle(String YTitleNormalized)
    {
        mNormalizedYTitle = YTitleNormalized;
    }

    public void setRotateLabes(boolean rotateLabels)
    {
        mRotateLabels = rotateLabels;
    }

    public void setNormalizationFactor(double factor)
    {
        mNormalizationFactor = factor;
    }

    /**
     * The mNormalized check means a repeated call with the same flag leaves the values unchanged,
     * so they are never divided twice. A factor of zero turns the values infinite or NaN.
     */
    public void setNormalized(boolean normalize)
    {
        if (mValues != null)
        {
            for (int i=0;i<mValues.length;i++)
            {
                if (normalize && !mNormalized)
                {
                    mValues[i] /= mNormalizationFactor;
                }
                else if (!normalize && mNormalized)
                {
                    mValues[i] *= mNormalizationFactor;
                }
            }
            // The maximum is recomputed after every rescaling.
            mValuesMax = MathFun.max(mValues);
        }
        mNormalized = normalize;
    }

    public String[] getLabels()
    {
        return mLabels;
    }

    public double[] getValues()
    {
        return mValues;
    }

    public int getValuesCount()
    {
        return (mValues == null ? 0 : mValues.length);
    }

    /**
     * An out-of-range position, or no values at all, gives NaN rather than an exception.
     */
    public double getValue(int position)
    {
        double ret = Double.NaN;
        if (mValues != null && position >= 0 && position < mValues.length)
        {
            ret = mValues[position];
        }
        return ret;
    }

    public String getLabel(int position)
    {
        String ret = null;
        if (mLabels != null && position >= 0 && position < mLabels.length)
        {
            ret = mLabels[position];
        }
        return ret;
    }

    public String getXTitle()
    {
        return mXTitle;
    }

    /**
     * The title follows the current normalisation state, so it changes together with the values.
     */
    public String getYTitle()
    {
        return (mNormalized ? mNormalizedYTitle : mYTitle);
    }

    public boolean getRotateLabes()
    {
        return mRotateLabels;
    }

}
