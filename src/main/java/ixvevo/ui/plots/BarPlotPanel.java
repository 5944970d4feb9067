package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import ixvevo.math.BarPlotData;
import ixvevo.plots.MScanPlotArea;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PieLabelLinkStyle;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleInsets;

/**
 * Panel with bar plot data.
 */
final class BarPlotPanel extends MScanPlotArea {

    // default size of the panel
    protected static final int PLOT_WIDTH = 550;
    protected static final int PLOT_HEIGHT = 400;
    // plotting mode
    protected static final String PLOT_TYPE_STR[] = 
            {"Bar plot", "Pie chart", "Pie chart 3D"};
    /**
     * These indices match the positions of the names in PLOT_TYPE_STR.
     */
    protected static final int PLOT_TYPE_BAR = 0;
    protected static final int PLOT_TYPE_PIE = 1;
    protected static final int PLOT_TYPE_PIE3D = 2;

    private Vector<BarPlotData> mBarPlots = null;   // data to plot
    private JFreeChart mChart = null;               // chart, renderer, plot, axes
    private int mPlotType = PLOT_TYPE_BAR;

    public BarPlotPanel() {
        super(PLOT_WIDTH, PLOT_HEIGHT, true);

        // An empty chart lets plotImage draw before any data or plot type has been set.
        mChart = new JFreeChart(new CategoryPlot());
        mBarPlots = new Vector<>();
    }

    public void plotImage(Graphics2D g2d) {
        mChart.draw(g2d, new Rectangle2D.Double(0, 0, mPlotWidth, mPlotHeight));
    }
    /**
     * Forces plot to (re)create the plot canvas.
     */
    @Override
    protected void createImage() {
        // The chart is sized to the current component, not to PLOT_WIDTH and PLOT_HEIGHT.
        mPlotHeight = this.getHeight();
        mPlotWidth = this.getWidth();
        // The image is set up first, then the chart is rebuilt from the current data and type,
        // then drawn into mImageG2D.
        initImage();
        createPlot();
        plotImage(mImageG2D);
    }
    /**
     * Sets data to create bar plot.
     * @param barPlot data
     * @param plotIndex index of the plot
     * @param update update flag (to replot or not)
     */
    public void setBarPlot(BarPlotData barPlot, int plotIndex, boolean update) {

        // Gaps are filled with null. For example, setting index 3 on an empty list gives size 4
        // with slots 0 to 2 null, and null slots are skipped everywhere.
        if (mBarPlots.size() <= plotIndex) {
            mBarPlots.setSize(plotIndex + 1);
        }
        mBarPlots.set(plotIndex, barPlot);
        if (update) {
            this.createImage();
        }
    }
    /**
     * Sets plot type.
     * @param plotType plot type: 0 - bar plot, 1 - pie chart, 2 - pie cart with 3D effect
     */
    public void setPlotType(int plotType) {
        // The type is not checked. A value other than 0, 1 or 2 makes createPlot keep the previous
        // chart.
        mPlotType = plotType;
        this.createImage();
    }
    /**
     * Creates chart's plotting areas for each plot.
     */
    private void createPlot() {
        if (mPlotType == PLOT_TYPE_BAR) {
            // A new chart is built on every call, so all settings are reapplied below each time.
            mChart = ChartFactory.createBarChart(
                "",
                getAxisTitle(0),
                getAxisTitle(1),
                createBarDataset(),
                PlotOrientation.VERTICAL,
                false, true, false // no legend, show tool tips, url generator
            );

            CategoryPlot plot = mChart.getCategoryPlot();
            plot.setBackgroundPaint(Color.white);
            plot.setRangeGridlinePaint(Color.gray);

            prepareBarAxes(plot);
            prepareBarRenderer(plot);

        } else if (mPlotType == PLOT_TYPE_PIE) {
            mChart = ChartFactory.createPieChart(
                "",
                createPieDataset(0),
                false, true, false // no legend, show tool tips, url generator
            );
            preparePiePlot((PiePlot)mChart.getPlot());

        } else if (mPlotType == PLOT_TYPE_PIE3D) {
            mChart = ChartFactory.createPieChart3D(
                "",
                createPieDataset(0),
                false, true, false // no legend, show tool tips, url generator
            );
            preparePiePlot((PiePlot)mChart.getPlot());
        }
    }
    /**
     * Populates bar series for bar chart. 
     * @return bar series
     */
    private DefaultCategoryDataset createBarDataset() {
        DefaultCategoryDataset dataset = null;
        BarPlotData barPlot = null;
        
        dataset = new DefaultCategoryDataset();
// iterate series
        for (int s = 0; s < mBarPlots.size(); s++) {
// populate categorical dataset
            if ((barPlot = mBarPlots.get(s)) != null) {
                for (int d = 0; d < barPlot.getValuesCount(); d++) {
                    // Rows are keyed by series id and columns by label. Series with the same id
                    // share a row, and a repeated id and label pair keeps the last value.
                    dataset.addValue(barPlot.getValue(d), barPlot.getId(), barPlot.getLabel(d));
                }
            }
        }

        return dataset;
    }
    /**
     * Populates pie series for pie chart.
     * @param plotIndex index of the plot to use
     * @return pie series, or null if the plot is not set
     */
    private PieDataset createPieDataset(int plotIndex) {
        DefaultPieDataset dataset = null;
        BarPlotData barPlot = null;
        
// populate pie dataset
        if (plotIndex < mBarPlots.size() && (barPlot = mBarPlots.get(plotIndex)) != null) {
            dataset = new DefaultPieDataset();
            for (int d = 0; d < barPlot.getValuesCount(); d++) {
                // A repeated label replaces the earlier slice's value.
                dataset.setValue(barPlot.getLabel(d), barPlot.getValue(d));
            }
        }

        return dataset;
    }
    /**
     * Prepares axes.
     * @param plot bar plot
     */
    private void prepareBarAxes(CategoryPlot plot) {
        CategoryAxis domainAxis = null;
        NumberAxis rangeAxis = null;
        Font axisLabelFont = null;

        // Zero offset makes the axes touch the data area.
        plot.setAxisOffset(new RectangleInsets(0.0, 0.0, 0.0, 0.0));

        rangeAxis = (NumberAxis)plot.getRangeAxis();
        domainAxis = plot.getDomainAxis();

        axisLabelFont = domainAxis.getTickLabelFont();
        domainAxis.setTickLabelFont(new Font(axisLabelFont.getFamily(), Font.BOLD, axisLabelFont.getSize()));
        if (checkRotateLabels()) {
            // Rotation applies to all labels if any non-null series asks for it.
            domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        }
    }
    /**
     * Return axis title (empty String if no title is set).
     * @param axis axis index (0 - horizontal, 1 - vertical)
     * @return first non-empty axis title of the series, or empty String
     */
    private String getAxisTitle(int axis) {
        String title = "";
        String seriesTitle = null;
        boolean hasTitle = false;

        for (int s = 0; s < mBarPlots.size(); s++) {
            if (mBarPlots.get(s) != null) {
                // The first non-empty title in slot order wins. For example, series 0 with an
                // empty X title and series 1 with "Mass" give "Mass".
                seriesTitle = axis == 0 ? mBarPlots.get(s).getXTitle() : mBarPlots.get(s).getYTitle();
                hasTitle = (seriesTitle != null) && (seriesTitle.length() != 0);
                if (hasTitle) return seriesTitle;
            }
        }

        return title;
    } 
    /**
     * Checks if any series is set to rotate labels. 
     * <p>If any of the series is set to rotate labels, all labels will be rotated.
     * @return true if labels will be rotated, false otherwise
     */
    private boolean checkRotateLabels() {
        boolean rotateLabels = false;

        for (int s = 0; s < mBarPlots.size(); s++) {
            if (mBarPlots.get(s) != null) {
                if (mBarPlots.get(s).getRotateLabes()) {
                    rotateLabels = true;
                    break;
                }
            }
        }
        return rotateLabels;
    }
    /**
     * Prepares renderer.
     * @param plot bar plot
     */
    private void prepareBarRenderer(CategoryPlot plot) {
        BarRenderer renderer = null;
// set solid colours
        Color plotColor = null;
        Color color = null;
// index of the next non-null series
        int nonNullSeries = 0;

        renderer = (BarRenderer)plot.getRenderer();
        renderer.setBarPainter(new StandardBarPainter());

        renderer.setDrawBarOutline(true);
        renderer.setShadowVisible(false);
        // Zero item margin makes the bars of different series within one category touch.
        renderer.setItemMargin(0.0);

// colour non-null series, keeping colour order of all series
        resetPlotColor();
        // The colour advances for every slot, null or not, so slot s always gets colour s.
        // Renderer indices count only non-null slots, which matches dataset rows only while each
        // non-null slot adds exactly one row. For slots [A, null, B], B gets colour 2 at renderer
        // series 1.
        for (int s = 0; s < mBarPlots.size(); s++) {
            if (mBarPlots.get(s) != null) {
                plotColor = this.getPlotColor();
                // Only the RGB parts are copied, so bars are always opaque.
                color = new Color(plotColor.getRed(), plotColor.getGreen(), plotColor.getBlue());
                renderer.setSeriesPaint(nonNullSeries++, color);
            }
            nextPlotColor();
        }
    }
    /**
     * Prepares pie plot.
     * @param plot pie plot
     */
    private void preparePiePlot(PiePlot plot) {
        plot.setBackgroundPaint(Color.WHITE);
        plot.setOutlineVisible(false);
        plot.setShadowPaint(null);
        plot.setNoDataMessage("No data available");
        // Zero values get no slice and no label.
        plot.setIgnoreZeroValues(true);
        plot.setCircular(true);
        plot.setLabelFont(new Font(plot.getLabelFont().getFamily(), Font.BOLD, 10));
        plot.setLabelGap(0.05);
        // Label gap and maximum label width are fractions of the plot width.
        plot.setMaximumLabelWidth(0.20);
        plot.setLabelLinkStyle(PieLabelLinkStyle.STANDARD);
        plot.setLabelOutlinePaint(null);
        plot.setLabelShadowPaint(null);
        plot.setLabelBackgroundPaint(Color.WHITE);
    }
}
