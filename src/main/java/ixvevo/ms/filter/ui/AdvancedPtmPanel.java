/*
 * Shows a single "Ignore modified peptides" checkbox and copies its state to and from the
 * mIgnorePtms flag of a FilterConfig. The checkbox is created in the constructor, so both config
 * methods work on any instance once it is built.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ixvevo.ms.filter.FilterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class AdvancedPtmPanel extends MScanPanel {

    ///////////////
    //constants
    ///////////////

    private static final int MIN_WIDTH = 295;

    ///////////////
    //vars
    ///////////////

    //filter PTM panel
    private JCheckBox mIgnorePtmCheck = null;

    ///////////////
    //constructor
    ///////////////

    public AdvancedPtmPanel(int width) {
        // A width below MIN_WIDTH is replaced by it, so 100 becomes 295 while larger widths are
        // kept.
        super(Math.max(width, MIN_WIDTH), true, "PTMs ", false);
        doGui();
    }

    ///////////////
    //public methods
    ///////////////

    public void getFilterConfig(FilterConfig config) {
        // Only mIgnorePtms is written; the rest of the config keeps its values.
        config.mIgnorePtms = mIgnorePtmCheck.isSelected();
    }

    public void setFilterConfig(FilterConfig config) {
        mIgnorePtmCheck.setSelected(config.mIgnorePtms);
    }

    /////////////////////////
    //danger zone: Gui code
    /////////////////////////

    private void doGui() {
        JComponent dummy = null;

        //////
        JPanel ptm_b;
        // Single 25-high row: a 3-pixel spacer followed by the checkbox sized 200 by 20.
        add(ptm_b = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        ptm_b.add(Box.createRigidArea(new Dimension(3, 20)));
        mIgnorePtmCheck = new JCheckBox("Ignore modified peptides");
        MScanGuiTools.setSize(mIgnorePtmCheck, 200, 20);
        ptm_b.add(mIgnorePtmCheck);
    }

}
