/*
 * Shows a single "Delete peptides" checkbox and copies its state to and from the mDeletePeptides
 * flag of a ProteinsFilterConfig. The checkbox is created in the constructor, so both config
 * methods can be used on any instance once it is built.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class AdvancedProteinPanel extends MScanPanel {

    ///////////////
    //constants
    ///////////////

    private static final int MIN_WIDTH = 295;

    ///////////////
    //vars
    ///////////////

    //filter peptide panel
    private JCheckBox mDeletePeptidesCheck = null;

    ///////////////
    //constructor
    ///////////////

    public AdvancedProteinPanel(int width) {
        // Widths under MIN_WIDTH are raised to it, so 200 becomes 295 while 400 stays 400.
        super(Math.max(width, MIN_WIDTH), true, "Peptides ", false);
        doGui();
    }

    ///////////////
    //public methods
    ///////////////

    public void getFilterConfig(ProteinsFilterConfig config) {
        // Writes only mDeletePeptides; every other field of the config keeps the value the caller
        // gave it.
        config.mDeletePeptides = mDeletePeptidesCheck.isSelected();
    }

    public void setFilterConfig(ProteinsFilterConfig config) {
        mDeletePeptidesCheck.setSelected(config.mDeletePeptides);
    }

    /////////////////////////
    //danger zone: Gui code
    /////////////////////////

    private void doGui() {
        JComponent dummy = null;

        //////
        JPanel mod_b;
        // One row 25 high: a 3-pixel spacer, then the checkbox fixed at 200 by 20.
        add(mod_b = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        mod_b.add(Box.createRigidArea(new Dimension(3, 20)));
        mDeletePeptidesCheck = new JCheckBox("Delete peptides");
        MScanGuiTools.setSize(mDeletePeptidesCheck, 200, 20);
        mod_b.add(mDeletePeptidesCheck);
    }

}
