package apps.mscan.plots;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;

import ixvevo.math.MathFun;
import ixvevo.plots.MScanLinePlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanScatterPlot;
import ixvevo.plots.MScanTextLabel;

/**
 *  This class plots the peptides from two samples.
 */

final class RtNormalizationPlotPanel extends MScanPlotArea
{
    /** The color for points */
    private static final Color POINT_COLOR = Color.blue;

    /** The color for outliers */
    private static final Color OUTLIER_COLOR = Color.red;

    /** The color for selected RT standard */
    private static final Color SELECTED_COLOR = Color.green;

    /** The scatter plot with points (peptides) */
    private MScanScatterPlot mScatterPlot = null;




    /**
     *  The plot panel constructor
     *
     *  @param width the frame width
     *  @param height the frame height
     */

    public RtNormalizationPlotPanel( int width, int height )
    {
        super( width, height, false );

        setZoomable( true, true, true );
        setCursor( new Cursor( Cursor.CROSSHAIR_CURSOR ) );
        setCursorCoordinatesVisible( true );
    };




    /**
     *  Plot the image and save it to the buffer
     *
     *  @param g the graphics object
     */

    public void plotImage( Graphics2D g )
    {
        // Axes are drawn first so the points and fit line appear on top of the grid.
        plotAxes( g );
        redrawPlottables( g );
    };




    /**
     *  Get the scatter plot
     *
     *  @return the scatter plot
     */

    public MScanScatterPlot getScatterPlot()
    {
        return mScatterPlot;
    };





    /**
     *  Add points to the scatter plot
     *
     *  @param X the x coordinates of points
     *  @param Y the y coordinates of points
     *  @param a the slope of the fitted line
     *  @param b the intercept of the fitted line
     *  @param r2 the R^2 of the fit
     *  @param FitY the fitted y values, or null to draw the line from coefficients
     *  @param indexes the indexes
     */

    public void setPoints( double[] X, double[] Y,
                           double   a, double b, double r2,
                           double[] FitY, int[] indexes )
    {
        MScanLinePlot linePlot = null;
        MScanTextLabel label     = null;

        // Old plottables are dropped first, so each call replaces the previous plot.
        resetPlottables();

        // Reset the axes
        setGrid( true );
        setBox( true );
        setLabelX( "RT [sec]" );
        setLabelY( "RT [sec]" );

        // Set the scatter plot
        mScatterPlot = new MScanScatterPlot( this );
        mScatterPlot.setId( "Points" );
        mScatterPlot.setSelectable( true );
        mScatterPlot.setFaceColor( POINT_COLOR );
        mScatterPlot.setEdgeColor( Color.black );
        mScatterPlot.setOutliersColor( OUTLIER_COLOR );
        mScatterPlot.setSelectedColor( SELECTED_COLOR );
        mScatterPlot.setPoints( X, Y, indexes );

        addPlottable( mScatterPlot, true );

        // Prepare new line plot
        linePlot = new MScanLinePlot( this );
        linePlot.setLineWidth( 2.0f );
        linePlot.setFaceColor( Color.black );

        // Given fitted values, the line passes through (X, FitY), which also works for non-linear
        // fits. Otherwise it is the straight line built from a and b.
        if ( FitY != null )
            linePlot.setPoints( X, FitY );
        else
            linePlot.setCoeffs( a, b );
        addPlottable( linePlot, false );

        // Show stats
        String statsString = new String( "a=" + String.valueOf( MathFun.toPrecision( a, 4 ) ) +
                                         ", b=" + String.valueOf( MathFun.toPrecision( b, 4 ) ) +
                                        ", R^2=" + String.valueOf( MathFun.toPrecision( r2, 4 ) ) );
        label = new MScanTextLabel( this, statsString, 0., 0., false );
        label.setFaceColor( new Color( 0.8f, 0.8f, 1.f ) );
        label.setEdgeColor( new Color( 0.8f, 0.8f, 1.f ) );
        label.setAlpha( 0.2f );
        label.setRound( true );
        // The label is placed inside the right axis margin with a 2% gap: a 100 px label starts
        // 102 px left of the margin.
        label.setPosX(  getPanelWidth()  - xAxis.getAxisMargin() - 1.02 * label.getWidth()  );
        label.setPosY(  getPanelHeight() - yAxis.getAxisOffset()  - label.getHeight() );
        addPlottable( label, false );

        // The zoom is reset so a zoom kept from earlier data cannot hide the new range.
        resetZoomLevel();

        // Redraw the plot
        updatePlot();
    };
};
