/*
 * Draws, in a zoomable plot area, the isotopic envelopes held by the parent distribution frame and
 * the isotopic peaks of its main envelope. Each repaint through plotImage reads the parent's
 * envelopes and view flags, rescales the y axis to the tallest envelope, then draws up to three
 * envelope curves and, when enabled, vertical peak sticks with probability labels. The x range is
 * taken from the parent's m/z limits when the panel is built.
 */
package apps.mscan.plots;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.Map;

import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.envelope.IsotopicDistribution;
import ixvevo.ms.mass.envelope.IsotopicEnvelope;
import ixvevo.ms.mass.envelope.IsotopicSpecies;
import ixvevo.plots.MScanPlotArea;

final class IsotopicDisribPlotPanel extends MScanPlotArea {
/*= CONSTANTS =========================================================================================================*/
    public static final int STEP_X = 90;
    public static final int PLOT_HEIGHT = 290;
    public static final int LABEL_Y_SHIFT = +5;
    public static final int LABEL_Y_FULL_SHIFT = +15;
    public static final int LABEL_X_MEAN_SHIFT = +10;
    public static final int LABEL_X_FULL_SHIFT = -20;
    public static final int LABEL_X_AVERAGINE_SHIFT = -40;
/*= IsotopicDisribPlotPanel CONSTRUCTOR ===============================================================================*/
    public IsotopicDisribPlotPanel(IsotopicDistribFrame theParent, int theWidth) {
        // The height is fixed at PLOT_HEIGHT, and the y range of 0 to 1 set below is only a
        // starting value, replaced on every plotImage call.
        super(theWidth, PLOT_HEIGHT, true);
        mParent = theParent;
        setRangeX(mParent.mMzMin, mParent.mMzMax);
        setRangeY(0, 1);
        setZoomable(true, false, true);
        resetZoomLevel();
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        setCursorCoordinatesVisible(true);
        createImage();
    }
/*= IMAGE =============================================================================================================*/
    public void plotImage(Graphics2D theGraphics) {
        double ymax = -1;

        // A missing envelope counts as 0, and the top of the y range gets 10% headroom: a tallest
        // maximum of 0.8 gives a range of 0 to 0.88.
        ymax = Math.max(Math.max(
                (mParent.mIsoEnvelope != null) ? mParent.mIsoEnvelope.mEnvelopeMax : 0,
                (mParent.mAveragineIsoEnvelope != null) ? mParent.mAveragineIsoEnvelope.mEnvelopeMax : 0),
                (mParent.mFullIsoEnvelope != null) ? mParent.mFullIsoEnvelope.mEnvelopeMax : 0
        );
        setRangeY(0, ymax + 0.1*ymax);
        plotAxes(theGraphics);

        // Drawing order is full (blue), averagine (red), then main (black), so the main envelope
        // is painted on top; plotEnvelope returns at once for a null envelope.
        if (mParent.mViewShape) {
            if (mParent.mViewFullIsoDistrib) {
                plotEnvelope(theGraphics, mParent.mFullIsoEnvelope, Color.blue);
            }
            if (mParent.mViewAveragineIsoDistrib) {
                plotEnvelope(theGraphics, mParent.mAveragineIsoEnvelope, Color.red);
            }
            if (mParent.mViewIsoDistrib) {
                plotEnvelope(theGraphics, mParent.mIsoEnvelope, Color.black);
            }
        }
        // Peaks are drawn only for the main envelope, and only when it exists and its view flag is
        // set.
        if (mParent.mViewPeaks && mParent.mViewIsoDistrib && mParent.mIsoEnvelope != null) {
            plotPeaks(theGraphics, mParent.mIsoEnvelope, Color.black);
        }
    }
/*= PLOT ENVELOPE =====================================================================================================*/
    private void plotEnvelope(Graphics2D theGraphics, IsotopicEnvelope theEnvelope, Color theColor) {
        IsotopicEnvelope envelope = null;
        double mzValues [] = null, prob1 = -1, prob2 = -1;

        envelope = theEnvelope;
        if (envelope == null) {
            return;
        }

        mzValues = new double[2];
        theGraphics.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        theGraphics.setColor(theColor);
        // The envelope is sampled on an even grid that starts at mMzMin with spacing mMzStep, and
        // each pass joins samples i-1 and i; with mMzMin 500 and step 0.01, i = 3 joins 500.02 and
        // 500.03. Segments outside the visible x range are skipped.
        for (int i = 1; i < envelope.mEnvelope.length; i++) {
            mzValues[0] = envelope.mMzMin + ((i - 1) * envelope.mMzStep);
            mzValues[1] = mzValues[0] + envelope.mMzStep;
            if (checkVisibleRangeX(mzValues)) {
                prob1 = envelope.mEnvelope[i - 1];
                prob2 = envelope.mEnvelope[i];
                mLine.setLine(getX(mzValues[0]), getY(prob1), getX(mzValues[1]), getY(prob2));
                theGraphics.draw(mLine);
            }
        }
    }
/*= PLOT PEAKS ========================================================================================================*/
    private void plotPeaks(Graphics2D theGraphics, IsotopicEnvelope theEnvelope, Color theColor) {
        IsotopicDistribution isoDistrib = null;
        IsotopicSpecies isoSpecies = null;
        double mzValue = -1, prob = -1, xCoord = -1, yCoord = -1;
        Map.Entry currEntry = null;

        // Each stick runs from y = 0 up to a probability at an m/z obtained from a mass and the
        // envelope's charge through MassTools.getMz; only m/z strictly between the envelope's
        // mMzMin and mMzMax is drawn.
        theGraphics.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
        theGraphics.setColor(theColor);
        
        isoDistrib = theEnvelope.mIsoDistrib;
        for (int i = 0; i < isoDistrib.length(); i++) {
            // A peak with a species map gets one unlabelled stick per isotopic species, while a
            // peak without one is drawn as a single stick that can carry a label.
            if (isoDistrib.mPeaks[i].mHash != null) {
                for (Iterator iterator = isoDistrib.mPeaks[i].mHash.entrySet().iterator();
                        iterator.hasNext();) {
                    currEntry = (Map.Entry)iterator.next();
                    isoSpecies = (IsotopicSpecies)currEntry.getValue();
                    mzValue = MassTools.getMz(isoSpecies.mMass, theEnvelope.mCharge);
                    if (mzValue > theEnvelope.mMzMin && mzValue < theEnvelope.mMzMax) {
                        yCoord = getY(isoSpecies.mProb);
                        xCoord = getX(mzValue);
                        mLine.setLine(xCoord, getY(0), xCoord, yCoord);
                        theGraphics.draw(mLine);
                    }
                }
            } else {
                mzValue = MassTools.getMz(isoDistrib.mPeaks[i].mMass, theEnvelope.mCharge);
                if (mzValue > theEnvelope.mMzMin && mzValue < theEnvelope.mMzMax) {
                    yCoord = getY(isoDistrib.mPeaks[i].mProb);
                    xCoord = getX(mzValue);
                    mLine.setLine(xCoord, getY(0), xCoord, yCoord);
                    theGraphics.draw(mLine);
                    // Labels show the probability rounded by toPrecision with 4, 5 pixels above
                    // the stick top; the x offset depends on the colour, compared by reference to
                    // the Color constants, 40 pixels left for red and 10 pixels right for black.
                    if (mParent.mViewValues) {
                        if (theColor == Color.red) {
                            theGraphics.drawString(
                                    String.valueOf(MathFun.toPrecision(isoDistrib.mPeaks[i].mProb, 4)),
                                    (float)(xCoord + LABEL_X_AVERAGINE_SHIFT),
                                    (float)(yCoord - LABEL_Y_SHIFT)
                            );
                        }
                        if (theColor == Color.black) {
                            theGraphics.drawString(
                                    String.valueOf(MathFun.toPrecision(isoDistrib.mPeaks[i].mProb, 4)),
                                    (float)(xCoord + LABEL_X_MEAN_SHIFT),
                                    (float)(yCoord - LABEL_Y_SHIFT)
                            );
                        }
                    }
                }
            }
        }
    }
/*= VARIABLES =========================================================================================================*/
    private IsotopicDistribFrame mParent = null;
}
