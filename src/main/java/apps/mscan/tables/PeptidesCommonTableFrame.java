/*
 * Shows a "Common peptides list" internal frame beside an RtNormalizationPlotFrame, with the rows
 * held in a PeptidesCommonTablePanel. The constructor takes the config and experiment from the
 * desktop's MScan parent, then calls doGui, which builds the panel and sets up the popup menu and
 * frame only if the table already has rows. Popup items send their text as action commands to
 * actionPerformed, which turns them into view-mode or charge calls on the panel. Data comes in
 * through setList, and selections from the plot come in through setSelectedPeptides.
 */
package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;
import apps.mscan.plots.RtNormalizationPlotFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ixvevo.ms.exp.Experiment;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTablePanel;

/**
 Frame for Common Peptides Table
 */
public final class PeptidesCommonTableFrame extends MScanTableFrame implements ActionListener {

    /**
     * The panel reads this directly in its setList to build the PTM symbols map from the
     * experiment's samples.
     */
    protected Experiment mExperiment;
    protected MScanConfig mConfig;
    /**
     * The frame is placed relative to this plot frame, and the panel's selection listener sends
     * selected rows to its setSelectedPoints.
     */
    protected RtNormalizationPlotFrame mParentFrame;
    private PeptidesCommonTablePanel mTablePanel;


    /**
     @param desktop desktop pane
     @param parentFrame parent plot frame
     */
    public PeptidesCommonTableFrame(MScanDesktopPane desktop, RtNormalizationPlotFrame parentFrame) {
        super(desktop, "Common peptides list", true, false, true, true);
        mExperiment = null;
        mConfig = null;
        mTablePanel = null;
        mParentFrame = parentFrame;
        // The cast needs mParent to be an MScan, and it must come before doGui because the panel's
        // adjustTable reads mConfig.mTableColors while it is being built.
        mConfig = ((MScan) mParent).mConfig;
        mExperiment = ((MScan) mParent).mExperiment;
        mIsHidden = true;
        doGui();
    }

    /**
     Events handler.
     @param ae event
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // -1 means the command is not a score name, so the string comparisons below are tried.
        int scoreMode = -1;
        // view modes: 0 - score, 1 - exp. m/z, 2 - RT
        if ((scoreMode = DbEngineScoring.getScoreIndex(ae.getActionCommand())) != -1) {
            mTablePanel.setViewMode(PeptidesTableObject.VIEW_SCORE, scoreMode);
        } else if (ae.getActionCommand().equals("RT")) {
            mTablePanel.setViewMode(PeptidesTableObject.VIEW_RT, 0);
        } else if (ae.getActionCommand().equals("Exp. m/z")) {
            mTablePanel.setViewMode(PeptidesTableObject.VIEW_EXPMASS, 0);
        } else if (ae.getActionCommand().equals("Neutral")) {
            // Charge 0 keeps the mass column titled "Mass", while charges 1 to 4 rename it, for
            // example "m/z (+2)", through the panel's setViewCharge.
            mTablePanel.setViewCharge(0);
        } else if (ae.getActionCommand().equals("+1")) {
            mTablePanel.setViewCharge(1);
        } else if (ae.getActionCommand().equals("+2")) {
            mTablePanel.setViewCharge(2);
        } else if (ae.getActionCommand().equals("+3")) {
            mTablePanel.setViewCharge(3);
        } else if (ae.getActionCommand().equals("+4")) {
            mTablePanel.setViewCharge(4);
        } else {
            // Every other command, including the sort items, "Save" and "Close", goes to the
            // superclass handler.
            super.actionPerformed(ae);
        }
    }

    /**
     Gets table panel
     @return table panel
     */
    @Override
    public MScanTablePanel getTablePanel() {
        return mTablePanel;
    }

    /**
     Updates table id not necessary on desktop
     */
    public void updateTable() {
    }

    /**
     Update column names or table values depending on settings
     */
    public void updateNames() {
    }

    /**
     Sets location of this frame next to the parent plot frame
     */
    public void setLocation() {
        // The left edge lines up with the parent's right edge at the top of the desktop; for
        // example, a parent at x=100 with width 600 puts this frame at (700, 0).
        super.setLocation(mParentFrame.getLocation().x + mParentFrame.getSize().width, 0);
    }

    /**
     * Each array holds the reference-sample hit at index 0 and the sample hit at index 1, and
     * either may be null; setSize() runs after the panel refills its rows so the frame follows the
     * new row count.
     */
    public void setList(Vector<MsMsPeptideHit[]> peps, int numSamples) {
        mTablePanel.setList(peps, numSamples);
        setSize();
    }

    
    /**
     * The panel reads selPeps[0] without a check, so the array must hold at least one row index.
     */
    public void setSelectedPeptides(int selPeps[]) {    
        mTablePanel.setSelectedPeptides(selPeps);
    }
    
    /**
     Adds layoutComponents to frame
     @return false if something unexpected occurs
     */
    public boolean doGui() {
        // When this stays false, the frame is never added to the desktop or shown.
        boolean success = true;
        // initialize table panel
        mTablePanel = new PeptidesCommonTablePanel(this);
        // table is empty so return
        if (mTablePanel.getTable().getRowCount() == 0) {
            success = false;
        } else {
            // set pop-up menu
            setPopupMenu();
            // add listners            
            addComponentListener(this);
            // The panel and the frame share the same popup instance.
            mTablePanel.mPopupMenu = mPopupMenu;
            getContentPane().add(mTablePanel);
            // set location
            setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
            setLocation();
            // reveal frame on desktop
            setVisible(true);
            mDesktop.add(this);
            toFront();
            setSelected(true);
        }
        return success;
    }

    /**
     Constructs pop-up menu
     */
    public void setPopupMenu() {
        // create pop-up menu
        mPopupMenu = new JPopupMenu();
        // 'View...' menu
        JMenu viewMenu = new JMenu("View...");
        mPopupMenu.add(viewMenu);
        // 'Charge...' menu
        JMenu chargeMenu = new JMenu("Charge...");
        viewMenu.add(chargeMenu);
        // buttons group 0 - charges
        ButtonGroup bg0 = new ButtonGroup();
        // 'Neutral' menu
        JRadioButtonMenuItem neutral = new JRadioButtonMenuItem("Neutral");
        neutral.addActionListener(this);
        // "Neutral" is preselected to match the plain "Mass" header the panel starts with.
        neutral.setSelected(true);
        bg0.add(neutral);
        chargeMenu.add(neutral);
        chargeMenu.addSeparator();
        // charges
        JRadioButtonMenuItem plus1 = new JRadioButtonMenuItem("+1");
        plus1.addActionListener(this);
        bg0.add(plus1);
        chargeMenu.add(plus1);
        JRadioButtonMenuItem plus2 = new JRadioButtonMenuItem("+2");
        plus2.addActionListener(this);
        bg0.add(plus2);
        chargeMenu.add(plus2);
        JRadioButtonMenuItem plus3 = new JRadioButtonMenuItem("+3");
        plus3.addActionListener(this);
        bg0.add(plus3);
        chargeMenu.add(plus3);
        JRadioButtonMenuItem plus4 = new JRadioButtonMenuItem("+4");
        plus4.addActionListener(this);
        bg0.add(plus4);
        chargeMenu.add(plus4);
        viewMenu.addSeparator();
        // buttons group 1 - scores and errors
        ButtonGroup bg1 = new ButtonGroup();
        // The scores submenu shares bg1 with "Exp. m/z" and "RT", so at most one of these view
        // modes is selected at a time.
        viewMenu.add(PeptidesTableFrame.getScoresMenu(bg1, this, mTablePanel.mViewMode, mTablePanel.mViewScoreMode));
        // 'Exp. m/z' menu
        JRadioButtonMenuItem mz = new JRadioButtonMenuItem("Exp. m/z");
        mz.addActionListener(this);
        bg1.add(mz);
        viewMenu.add(mz);
        // 'Rt' menu
        JRadioButtonMenuItem rt = new JRadioButtonMenuItem("RT");
        // "RT" is preselected because the panel's constructor starts in VIEW_RT.
        rt.setSelected(true);
        rt.addActionListener(this);
        bg1.add(rt);
        viewMenu.add(rt);
        // 'Sort by...' menu
        JMenu sortMenu = new JMenu("Sort by...");
        mPopupMenu.add(sortMenu);
        // Sorting stays disabled because the panel's sortRows always returns false.
        sortMenu.setEnabled(false);
        // buttons group - sorting coloumns
        ButtonGroup bg2 = new ButtonGroup();
        // 'Peptide Sequence'
        JRadioButtonMenuItem seq = new JRadioButtonMenuItem("Pep. sequence");
        seq.addActionListener(this);
        bg2.add(seq);
        sortMenu.add(seq);
        // 'Mass'
        JRadioButtonMenuItem mass = new JRadioButtonMenuItem("Mass");
        mass.addActionListener(this);
        bg2.add(mass);
        sortMenu.add(mass);
        // 'Mean Rt'
        JRadioButtonMenuItem meanRt = new JRadioButtonMenuItem("Mean RT");
        meanRt.addActionListener(this);
        bg2.add(meanRt);
        sortMenu.add(meanRt);
        // 'Mean Score'
        JRadioButtonMenuItem meanScore = new JRadioButtonMenuItem("Mean score");
        meanScore.addActionListener(this);
        bg2.add(meanScore);
        sortMenu.add(meanScore);
        // 'Save' menu item
        mPopupMenu.addSeparator();
        // "Save" and "Close" are not matched in actionPerformed, so they reach the superclass
        // handler.
        JMenuItem save = new JMenuItem("Save");
        save.addActionListener(this);
        mPopupMenu.add(save);
        // 'Close' menu item
        mPopupMenu.addSeparator();
        JMenuItem close = new JMenuItem("Close");
        close.addActionListener(this);
        mPopupMenu.add(close);
    }
}
