package ixvevo.ui.plots;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import ixvevo.math.stats.distrib.Histogram;
import ixvevo.math.stats.distrib.KernelDensityEstimator;
import ixvevo.plots.MScanPlotArea;

/**
 * Plots, for each series slot, a histogram as bars and a kernel density estimate as a line. Either
 * one may be null in a slot.
 */
final class HistogramPlotPanel extends MScanPlotArea {

    protected static final int PLOT_WIDTH = 550;
    protected static final int PLOT_HEIGHT = 400;

    private Vector<Histogram> mHistograms = null;
    private Vector<KernelDensityEstimator> mKdes = null;

    public HistogramPlotPanel() {
        super(PLOT_WIDTH, PLOT_HEIGHT, true);
        setZoomable(true, false, true);
        setBox(true);
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        setCursorCoordinatesVisible(true); 

        mHistograms = new Vector<>();
        mKdes = new Vector<>();
    }

    public void plotImage(Graphics2D g2d) {
        double normalizationFactor = -1.0;
        
        this.resetPlotColor();
        this.clearPlot(g2d);

        for (int s = 0; s < mHistograms.size(); s++) {
            if (mHistograms.get(s) != null) {
                // The first series is opaque and later ones use alpha 0.65, so bars drawn earlier
                // show through.
                this.plotHistogram(g2d, mHistograms.get(s), this.getPlotColor(), s == 0 ? 1.0f : 0.65f);
            }
            // Indexing mKdes by the histogram index relies on setHistogram keeping both lists the
            // same size.
            if (mKdes.get(s) != null) {
                // If the histogram is not normalized, the KDE is scaled by its normalization
                // factor so the curve sits on the same scale as the bars; otherwise the factor is
                // 1.0.
                normalizationFactor = mHistograms.get(s) != null && !mHistograms.get(s).isNormalized() ?
                    mHistograms.get(s).getNormalizationFactor() : 1.0;
                this.plotKde(g2d, mKdes.get(s), normalizationFactor, this.getPlotColor());
            }
            // The colour advances once per slot, null or not, so a series' colour depends on its
            // index and its KDE shares the histogram's colour.
            this.nextPlotColor();
        }
        this.plotAxes(g2d);
    }
    /**
     * Sets histogram of the data which is used for plotting.
     * @param histogram reference to histogram
     * @param kde kernel density estimator
     * @param serieIndex series index
     * @param update update plot after adding histogram; set to false if adding
     * serveral histograms, in that case just one call to <b>update</b> method
     * is needed in the main program
     */
    public void setHistogram(Histogram histogram, KernelDensityEstimator kde, int serieIndex, boolean update) {

        // Both lists grow together, padded with null, to keep their indices aligned.
        if (mHistograms.size() <= serieIndex) {
            mHistograms.setSize(serieIndex + 1);
            mKdes.setSize(serieIndex + 1);
        }

        mHistograms.set(serieIndex, histogram);
        mKdes.set(serieIndex, kde);
        if (update) {
            // Ranges must be set before the zoom is reset and the image is rebuilt from them.
            this.updateRanges();
            this.resetZoomLevel();
            this.createImage();
            this.updatePlot();
        }
    }
    @Override
    public void updateRanges() {
        Histogram histogram = null;
        KernelDensityEstimator kde = null;
        double rangeMin = Double.POSITIVE_INFINITY;
        double rangeMax = Double.NEGATIVE_INFINITY;
        double maxFreq = Double.NEGATIVE_INFINITY;

        for (int s = 0; s < mHistograms.size(); s++) {
            if ((histogram = mHistograms.get(s)) != null) {
                if (histogram.mMaxValue > rangeMax) {
                    rangeMax = histogram.mMaxValue;
                }
                if (histogram.mMinValue < rangeMin) {
                    rangeMin = histogram.mMinValue;
                }
                if (histogram.mHistogramMax > maxFreq) {
                    maxFreq = histogram.mHistogramMax;
                }
            }
            if ((kde = mKdes.get(s)) != null) {
                if (kde.mMaxValue > rangeMax) {
                    rangeMax = kde.mMaxValue;
                }
                if (kde.mMinValue < rangeMin) {
                    rangeMin = kde.mMinValue;
                }
                if (kde.mGridKdeMax > maxFreq) {
                    maxFreq = kde.mGridKdeMax;
                }
            }
        }

        // A zero-width range is widened. For example, all values at 5.0 give the range 5.0 to 6.0.
        if (rangeMax == rangeMin) {
            rangeMax = rangeMin + 1.0;
        }
        // With no data at all, the infinite starting values remain and the plot falls back to 0 to
        // 100 on both axes.
        if (Double.isInfinite(rangeMin) || Double.isInfinite(rangeMax) || Double.isInfinite(maxFreq)) {
            rangeMin = 0.0;
            rangeMax = 100.0;
            maxFreq = 100.0;
        }
        this.setRangeX(rangeMin, rangeMax);
        // The Y axis always starts at zero.
        this.setRangeY(0.0, maxFreq);
    }
    /**
     * Plots histograms (if present).
     * @param g2d graphics
     * @param histogram histogram reference
     * @param color color of the histogram to paint
     * @param alpha transparency of the histogram
     */
    private void plotHistogram(Graphics2D g2d, Histogram histogram, Color color, float alpha) {
        Rectangle2D.Double bar = null;
        double[] rangeX = null;

        if (histogram != null) {
            bar = new Rectangle2D.Double();
            rangeX = new double[2];
// iterate histogram bins
            for (int b = 0; b < histogram.mBinsCount; b++) {
// plot only visible bins
                rangeX[0] = histogram.mMinValue + b * histogram.mBinWidth;
                rangeX[1] = rangeX[0] + histogram.mBinWidth;
                if (checkVisibleRangeX(rangeX)) {
                    bar.setRect(getX(rangeX[0]), getY(histogram.mHistogramValues[b]),
                        getWidth(rangeX[1] - rangeX[0]), getHeight(histogram.mHistogramValues[b]));
                    g2d.setColor(color);
                    // The fill and the black outline are both drawn with this alpha. The composite
                    // is reset to opaque afterwards so later drawing is not translucent.
                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                    g2d.fill(bar);
                    g2d.setColor(Color.black);
                    g2d.draw(bar);
                }
            }
        }
// always turn transperency off
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
    }
    /**
     * Plots kernel density estimate of data.
     * @param g2d graphics
     * @param kde kernel density estimator to draw
     * @param normalization factor the estimate values are multiplied by
     * @param color color
     */
    private void plotKde(Graphics2D g2d, KernelDensityEstimator kde, double normalization, Color color) {
        Line2D.Float line = null;
        double[] rangeX = null;

        if (kde != null) {
            line = new Line2D.Float();
            rangeX = new double[2];
            g2d.setColor(color);
            g2d.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
// iterate grid points
            for (int b = 1; b < kde.mGridValuesCount; b++) {
// plot only visible segments
                rangeX[0] = kde.mGridValues[b - 1];
                rangeX[1] = kde.mGridValues[b];
                if (checkVisibleRangeX(rangeX)) {
                    line.setLine(getX(rangeX[0]), getY(kde.mGridKde[b - 1] * normalization),
                        getX(rangeX[1]), getY(kde.mGridKde[b] * normalization));
                    g2d.draw(line);
                }
            }
        }
    }
}
