/*
 * Shows a scatter plot of experimental against calculated isoelectric points (pI) for a set of
 * peptides, with an LS or RLS regression whose coefficients and R² appear in text fields below the
 * plot. The constructor stores three vectors and builds the fit row and the menus; setPlot must
 * then be called to draw, and it is called again whenever a menu item changes the fit method or
 * the visible series. Each entry of the pI vector is a double[] {experimental pI, calculated pI},
 * and each stats entry is a double[] {pH, mean pI, SD}. The File menu writes the pI pairs with
 * their peptide sequences to a tab-separated text file or exports the plot image.
 */
package apps.mscan.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ixvevo.math.MathFun;
import ixvevo.math.stats.regression.LS;
import ixvevo.math.stats.regression.RLS;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.plots.MScanIntGenericPlotFrame;

public final class IpPlotFrame extends MScanIntGenericPlotFrame {
/*= IpPlotFrame CONSTRUCTOR ===========================================================================================*/
    public IpPlotFrame(MScanDesktopPane theParent, Vector theIpValues,
                       Vector thePeptidesList, Vector theIpStats) {
        // The vectors are stored before doGui runs, and no series is added here, so the caller
        // draws by calling setPlot afterwards, once the text fields it writes to exist.
        super(theParent, "IsoElectroFocusing plot");
        mPiValues = theIpValues;
        mPeptidesList = thePeptidesList;
        mIpStats = theIpStats;
        doGui();
    }
/*= ACTION LISTENER ===================================================================================================*/
    public void actionPerformed(ActionEvent theEvent) {
        // Commands are matched against the menu item labels from setMenu, because a menu item's
        // action command defaults to its text; renaming a label without changing the string here
        // sends the event to the superclass instead.
        if (theEvent.getActionCommand().equals("Fit plot")) {
            // The check box state after the click becomes the flag, so the redraw adds or drops
            // the regression line.
            mPlotFit = ((JCheckBoxMenuItem)theEvent.getSource()).isSelected();
            setPlot();
            return;
        }
        if (theEvent.getActionCommand().equals("Experimental mean")) {
            mPlotExpMean = ((JCheckBoxMenuItem)theEvent.getSource()).isSelected();
            setPlot();
            return;
        }
        // LS and RLS share a ButtonGroup, so picking one deselects the other and only the flag and
        // a redraw are needed here.
        if (theEvent.getActionCommand().equals("LS")) {
            mRLS = false;
            setPlot();
            return;
        }
        if (theEvent.getActionCommand().equals("RLS")) {
            mRLS = true;
            setPlot();
            return;
        }
        if (theEvent.getActionCommand().equals("Save")) {
            saveValues();
            return;
        }
        if (theEvent.getActionCommand().equals("Image")) {
            saveImage();
            return;
        }
        // Commands not matched above, such as Close, are passed to the generic plot frame.
        super.actionPerformed(theEvent);
    }
/*= PLOTS =============================================================================================================*/
    public void setPlot() {
        // Rebuilds every series from the stored vectors: the stats vector gives the per-sample
        // mean and ±SD series, and the pI pairs give the scatter points and the regression. It
        // returns early, leaving the plot untouched, when the pI vector is null or either vector
        // is empty.
        Vector vExpPiValues = null, vCalcPiValues = null, vPhValues = null,
               vPhMeanValues = null, vPhLowValues = null, vPhUpValues = null;
        int nPoints = -1, vPoints = -1;
        double fMin, fMax, expPiMax = Double.NEGATIVE_INFINITY, calcPiMax = Double.NEGATIVE_INFINITY;
        double expPiMin = Double.POSITIVE_INFINITY, calcPiMin = Double.POSITIVE_INFINITY;
        double [] expPiValues = null, calcPiValues = null,
               phValues = null, phMeanValues = null, phLowValues = null, phUpValues = null, coeffs = null;

        if (mPiValues == null) {
            return;
        }

        vPoints = mIpStats.size();
        if (vPoints <= 0) {
            return;
        }

        nPoints = mPiValues.size();
        if (nPoints <= 0) {
            return;
        }

        // Old series are cleared first so each call redraws from scratch instead of stacking
        // duplicates; this happens before the nPoints > 3 check, so with three or fewer pairs the
        // plot is cleared but not refilled or updated, and the A, B and R² fields keep their old
        // text.
        getPlot().resetPlottables();

        phValues = new double[vPoints];
        phMeanValues = new double[vPoints];
        phUpValues = new double[vPoints];
        phLowValues = new double[vPoints];
        // The upper and lower bands are the mean plus and minus the third value; for a mean of 5.2
        // and an SD of 0.3 they are 5.5 and 4.9.
        for (int i = 0; i < vPoints; i++) {
            phValues[i] = ((double [])mIpStats.get(i))[0];
            phMeanValues[i] = ((double [])mIpStats.get(i))[1];
            phUpValues[i] = phMeanValues[i] + ((double [])mIpStats.get(i))[2];
            phLowValues[i] = phMeanValues[i] - ((double [])mIpStats.get(i))[2];
        }

        expPiValues = new double[nPoints];
        calcPiValues = new double[nPoints];
        // Copies the pairs into parallel arrays while tracking the smallest and largest
        // experimental pI, which later bound the regression line.
        for (int i = 0; i < nPoints; i++) {
            expPiValues[i] = ((double [])mPiValues.get(i))[0];
            if (expPiValues[i] > expPiMax) {
                expPiMax = expPiValues[i];
            }
            if (expPiValues[i] < expPiMin) {
                expPiMin = expPiValues[i];
            }

            calcPiValues[i] = ((double [])mPiValues.get(i))[1];
            if (calcPiValues[i] > calcPiMax) {
                calcPiMax = calcPiValues[i];
            }
            if (calcPiValues[i] < calcPiMin) {
                calcPiMin = calcPiValues[i];
            }
        }

        // At least four pairs are needed before any fit, series or coefficient is produced.
        if (nPoints > 3) {
            // Calcolo regressione
            if (mRLS) {
                RLS rls = new RLS();
                // With RLS, the flags in rls.mOutliers split the points: the values kept by
                // zeroMask form the blue Points series and feed the correlation, and those kept by
                // notZeroMask form a red Outliers series, added only when notZeroCount finds at
                // least one flag.
                coeffs = rls.regressIter(calcPiValues, expPiValues, true, 10);
                getPlot().addScatterPlot(
                    MathFun.zeroMask(expPiValues, rls.mOutliers),
                    MathFun.zeroMask(calcPiValues, rls.mOutliers),
                    "Points", Color.blue, Color.black, true
                );
                if (MathFun.notZeroCount(rls.mOutliers) != 0) {
                    getPlot().addScatterPlot(
                        MathFun.notZeroMask(expPiValues, rls.mOutliers),
                        MathFun.notZeroMask(calcPiValues, rls.mOutliers),
                        "Outliers", Color.red, Color.black, true
                        );
                }
                fMax = MathFun.corr(
                    MathFun.zeroMask(expPiValues, rls.mOutliers),
                    MathFun.zeroMask(calcPiValues, rls.mOutliers)
                );
            } else {
                // With LS every pair goes into a single series and the correlation uses all of
                // them.
                LS ls = new LS();
                coeffs = ls.regress(calcPiValues, expPiValues, true);
                getPlot().addScatterPlot(
                    expPiValues, calcPiValues, "Points", Color.blue, Color.black, true
                );
                fMax = MathFun.corr(expPiValues, calcPiValues);
            }
            // The line spans only the smallest to the largest experimental pI and uses coeffs[0]
            // and coeffs[1], the same values shown as A and B.
            if (mPlotFit) {
                getPlot().addLinePlot(
                    new double [] {expPiMin, expPiMax}, coeffs[0], coeffs[1], "Regression line", Color.black, true
                );
            }
            if (mPlotExpMean) {
                // Each sample pH is plotted against its mean pI, one point per sample, with the
                // mean plus and minus one SD shown as two further series.
                getPlot().addScatterPlot(
                    phValues, phMeanValues, "Exp. mean", Color.green, Color.black, true
                );
                getPlot().addScatterPlot(
                    phValues, phUpValues, "Exp. mean + SD", Color.green, Color.black, true
                );
                getPlot().addScatterPlot(
                    phValues, phLowValues, "Exp. mean - SD", Color.green, Color.black, true
                );
            }

            // Labels, grid and box are set again on every redraw, and updatePlot then repaints
            // with the new series.
            getPlot().setLabelX("Exp. pI");
            getPlot().setLabelY("Calc. pI");
            getPlot().setGrid(true);
            getPlot().setBox(true);
            getPlot().updatePlot();

            // Values are rounded by toPrecision with 4; R² is the square of the correlation, so a
            // correlation of 0.9 or of -0.9 both show 0.81.
            mCoeffAEdit.setText(String.valueOf(MathFun.toPrecision(coeffs[0], 4)));
            mCoeffBEdit.setText(String.valueOf(MathFun.toPrecision(coeffs[1], 4)));
            mCorrEdit.setText(String.valueOf(MathFun.toPrecision(fMax * fMax, 4)));
        }
    }
/*= SAVE VALUES =======================================================================================================*/
    protected void saveValues() {
        // Asks for a .txt file in the configured text directory, then writes a header line and one
        // tab-separated row per pI pair: the sequence text of the peptide at the same index, the
        // experimental pI and the calculated pI. Any error is reported in an internal dialog and
        // ends the save.
        MScanJFileChooser fc = null;
        BufferedWriter bw = null;

        fc = new MScanJFileChooser(mParent.getConfig().mTxtDir);
        fc.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));

        // Cancelling the dialog writes nothing and keeps the stored directory.
        if (fc.showSaveDialog(this) != fc.APPROVE_OPTION) {
            return;
        }

        try {
            // If opening fails the method returns here, before the try whose finally closes bw, so
            // close is never reached with a null writer.
            bw = new BufferedWriter(new FileWriter(fc.getSelectedFileWithExt()));
        } catch(IOException e) {
            MScanGuiTools.showInternalMessageDialog(mParent,
                "Error while opening file " + fc.getSelectedFile().getName(),
                mParent.getAppName() + " error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            bw.write("PEPTIDE\tEXP_PI\tCALC_PI");
            bw.newLine();
            // Rows follow the order of mPiValues and read mPeptidesList at the same index, so the
            // two vectors must line up entry for entry and the peptide list must be at least as
            // long.
            for (int i = 0; i < mPiValues.size(); i++) {
                StringBuffer lineSb = new StringBuffer("");
                lineSb.append(((MsMsPeptideHit)mPeptidesList.get(i)).getSequenceText(true, null));
                lineSb.append("\t");
                double [] peptide = (double [])mPiValues.get(i);
                lineSb.append(String.valueOf(peptide[0]));
                lineSb.append("\t");
                lineSb.append(String.valueOf(peptide[1]));
                bw.write(lineSb.toString());
                bw.newLine();
            }
            // The directory is remembered only after every row is written, so after a failed write
            // the next dialog opens where this one did.
            mParent.getConfig().mTxtDir = fc.getSelectedFileWithExt().getParent();
		} catch(IOException exc) {
            MScanGuiTools.showInternalMessageDialog(mParent,
                "Error while writing file " + fc.getSelectedFileWithExt().getName(),
                mParent.getAppName() + " error",
                JOptionPane.ERROR_MESSAGE);
		} finally {
            // Close runs both after success and after a write error, so rows held in the buffer
            // are flushed to the file before it is released.
            try {
                bw.close();
            } catch(IOException exc) {
                MScanGuiTools.showInternalMessageDialog(mParent,
                    "Error while opening file " + fc.getSelectedFile().getName(),
                    mParent.getAppName() + " error",
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }
/*= GUI STUFF =========================================================================================================*/
    private void doGui() {
        // Adds a row to the main panel with the labels A, B and R², each followed by a
        // right-aligned 60x20 text field that setPlot fills, then installs the menu bar; it must
        // run before setPlot, which writes into these fields.
        JPanel fitPanel = null;
        JLabel coeffLabel = null;
        
        fitPanel = MScanGuiTools.createBoxLayoutYPanel("");
        mMainPanel.add(fitPanel);

        JPanel coeffPanel = MScanGuiTools.createBoxLayoutXPanel(600, 25);
        fitPanel.add(coeffPanel);

        coeffLabel = new JLabel("A:");
        MScanGuiTools.setSize(coeffLabel, 20, 20);
        coeffPanel.add(coeffLabel);
        
        // Minimum, preferred and maximum sizes are all pinned so the box layout cannot stretch or
        // shrink the field.
        mCoeffAEdit = new JTextField();
        mCoeffAEdit.setHorizontalAlignment(JTextField.RIGHT);
        mCoeffAEdit.setMaximumSize(new Dimension(60, 20));
        mCoeffAEdit.setMinimumSize(new Dimension(60, 20));
        mCoeffAEdit.setPreferredSize(new Dimension(60, 20));
        coeffPanel.add(mCoeffAEdit);

        // Fixed gaps of 5 and 10 pixels separate the groups along the row.
        coeffPanel.add(Box.createRigidArea(new Dimension(5, 25)));

        coeffLabel = new JLabel("B:");
        coeffLabel.setMinimumSize(new Dimension(20, 20));
        coeffLabel.setPreferredSize(new Dimension(20, 20));
        coeffLabel.setMaximumSize(new Dimension(20, 20));
        coeffPanel.add(coeffLabel);
        
        mCoeffBEdit = new JTextField();
        mCoeffBEdit.setHorizontalAlignment(JTextField.RIGHT);
        mCoeffBEdit.setMaximumSize(new Dimension(60, 20));
        mCoeffBEdit.setMinimumSize(new Dimension(60, 20));
        mCoeffBEdit.setPreferredSize(new Dimension(60, 20));
        coeffPanel.add(mCoeffBEdit);

        coeffPanel.add(Box.createRigidArea(new Dimension(10, 25)));

        coeffLabel = new JLabel("<html>R<sup>2</sup>:</html>");
        coeffLabel.setMinimumSize(new Dimension(20, 20));
        coeffLabel.setPreferredSize(new Dimension(20, 20));
        coeffLabel.setMaximumSize(new Dimension(20, 20));
        coeffPanel.add(coeffLabel);
        
        mCorrEdit = new JTextField();
        mCorrEdit.setHorizontalAlignment(JTextField.RIGHT);
        mCorrEdit.setMaximumSize(new Dimension(60, 20));
        mCorrEdit.setMinimumSize(new Dimension(60, 20));
        mCorrEdit.setPreferredSize(new Dimension(60, 20));
        coeffPanel.add(mCorrEdit);

        setMenu();
    }
/*= METHODS ===========================================================================================================*/
    private void setMenu() {
        // Builds the File (Save, Export > Image, Close), View (two check boxes) and Data > Fit
        // (LS, RLS) menus, all reporting to actionPerformed; their texts double as action
        // commands, so they must stay equal to the strings tested there.
        JMenuBar menuBar = null;
        JMenu fileMenu = null, modMenu = null, viewMenu = null;
        JMenu fitMenu = null, exportSubMenu = null;
        ButtonGroup fitButtons = null;
        JMenuItem menuItem = null;

        menuBar = new JMenuBar();

/*- FILE MENU ----------------------------------------------------------------------------------------------------------*/
        fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        
        menuItem = new JMenuItem("Save");
        menuItem.setMnemonic(KeyEvent.VK_S);
        menuItem.addActionListener(this);
        fileMenu.add(menuItem);

        fileMenu.addSeparator();

        exportSubMenu = new JMenu("Export");
        exportSubMenu.setMnemonic(KeyEvent.VK_E);

        menuItem = new JMenuItem("Image");
        menuItem.setMnemonic(KeyEvent.VK_I);
        menuItem.addActionListener(this);
        exportSubMenu.add(menuItem);
        fileMenu.add(exportSubMenu);
        fileMenu.addSeparator();

        menuItem = new JMenuItem("Close");
        menuItem.setMnemonic(KeyEvent.VK_C);
        menuItem.addActionListener(this);
        fileMenu.add(menuItem);

        menuBar.add(fileMenu);

/*- VIEW MENU ----------------------------------------------------------------------------------------------------------*/
        viewMenu = new JMenu("View");
        viewMenu.setMnemonic(KeyEvent.VK_V);
        
        menuItem = new JCheckBoxMenuItem("Fit plot");
        menuItem.setMnemonic(KeyEvent.VK_F);
        menuItem.addActionListener(this);
        // Initial check marks copy the current flags, so the menu matches what the first setPlot
        // draws.
        menuItem.setSelected(mPlotFit);
        viewMenu.add(menuItem);

        menuItem = new JCheckBoxMenuItem("Experimental mean");
        menuItem.setMnemonic(KeyEvent.VK_E);
        menuItem.addActionListener(this);
        menuItem.setSelected(mPlotExpMean);
        viewMenu.add(menuItem);

        menuBar.add(viewMenu);

/*- DATA MENU ----------------------------------------------------------------------------------------------------------*/
        modMenu = new JMenu("Data");
        modMenu.setMnemonic(KeyEvent.VK_D);

        fitMenu = new JMenu("Fit");
        fitMenu.setMnemonic(KeyEvent.VK_R);
        // The group makes LS and RLS exclusive even though both are check box items.
        fitButtons = new ButtonGroup();

        menuItem = new JCheckBoxMenuItem("LS");
        menuItem.setMnemonic(KeyEvent.VK_L);
        menuItem.addActionListener(this);
        menuItem.setSelected(!mRLS);
        fitMenu.add(menuItem);
        fitButtons.add(menuItem);

        menuItem = new JCheckBoxMenuItem("RLS");
        menuItem.setMnemonic(KeyEvent.VK_R);
        menuItem.addActionListener(this);
        menuItem.setSelected(mRLS);
        fitMenu.add(menuItem);
        fitButtons.add(menuItem);

        modMenu.add(fitMenu);
        menuBar.add(modMenu);

/*- MENU BAR -----------------------------------------------------------------------------------------------------------*/
        menuBar.setVisible(true);
        super.setJMenuBar(menuBar);
    }
/*= VARIABLES =========================================================================================================*/
    private Vector mPiValues = null, mPeptidesList = null, mIpStats = null;

    /**
     * Created in doGui and overwritten by each setPlot call that has at least four pairs.
     */
    private JTextField mCoeffAEdit = null, mCoeffBEdit = null, mCorrEdit = null;

    /**
     * RLS is the default fit until LS is picked from Data > Fit.
     */
    private boolean mRLS = true;

    /**
     * The regression line and the mean series both start hidden and are switched from the View
     * menu.
     */
    private boolean mPlotFit = false, mPlotExpMean = false;
}
