/*
 * Shows checkboxes for choosing MS/MS fragment ion types (a, b, c, x, y, z), NH3 and H2O losses
 * for a, b and y ions, a +2 charge and precursor neutral-loss peaks, and converts them to and from
 * an MsMsFragmentationConfig. setConfig copies a config into the boxes, and getConfig builds a
 * fresh config from them. changeGui enables each loss box only while its ion type box is selected.
 * It runs after every box action, at the end of setConfig and whenever the panel is enabled. The
 * constructor calls doGui to create every box, and the other methods rely on those fields being
 * set.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;

import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class MsMsFragmentationPanel extends MScanPanel {

    /**
     * The constructor uses the larger of the requested width and this value, so a request of 120
     * gives a 150-wide panel.
     */
    private static final int MIN_WIDTH = 150;
    
    /**
     * The ion type boxes are a, b, c, x, y and z. Loss boxes exist only for a, b and y, and each
     * one is usable only while its ion box is selected.
     */
    private JCheckBox mIonsACheck = null;
    private JCheckBox mIonsAnh3Check = null;
    private JCheckBox mIonsAh2oCheck = null;
    private JCheckBox mIonsBCheck = null;
    private JCheckBox mIonsBnh3Check = null;
    private JCheckBox mIonsBh2oCheck = null;
    private JCheckBox mIonsCCheck = null;
    private JCheckBox mIonsXCheck = null;
    private JCheckBox mIonsYCheck = null;
    private JCheckBox mIonsYnh3Check = null;
    private JCheckBox mIonsYh2oCheck = null;
    private JCheckBox mIonsZCheck = null;
    /**
     * Maps to charge 2 in the config. Charge 1 has no box because getConfig always adds it.
     */
    private JCheckBox mIonsDoubleCheck = null;
    /**
     * Only read by getConfig, where it sets the precursor neutral-loss flag independently of the
     * ion type boxes.
     */
    private JCheckBox mIonsNLCheck = null;

    public MsMsFragmentationPanel(int width) {
        super(Math.max(width, MIN_WIDTH), true, "Fragment ions:", false);
        // Creates all checkboxes, so every field above is non-null once construction finishes.
        doGui();        
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Every checkbox reports here. Loss box enabled states are refreshed before the event is
        // passed to the base class.
        changeGui();
        super.actionPerformed(ae);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // The base class changes the enabled state first. When enabling, the per-ion rule is then
        // applied again on top, so a loss box whose ion type is unchecked stays disabled.
        super.setEnabled(enabled);
        if (enabled) {
            changeGui();
        }
    }
    
    // ion types: 0-5 = a, b, c, x, y, z; neutral losses: 0 = H2O, 1 = NH3
    public void setConfig(MsMsFragmentationConfig config) {
        // Each ion type box mirrors hasIonType for its constant.
        mIonsACheck.setSelected(config.hasIonType(MsMsFragmentationTools.A_ION));
        mIonsBCheck.setSelected(config.hasIonType(MsMsFragmentationTools.B_ION));
        mIonsCCheck.setSelected(config.hasIonType(MsMsFragmentationTools.C_ION));
        mIonsXCheck.setSelected(config.hasIonType(MsMsFragmentationTools.X_ION));
        mIonsYCheck.setSelected(config.hasIonType(MsMsFragmentationTools.Y_ION));
        mIonsZCheck.setSelected(config.hasIonType(MsMsFragmentationTools.Z_ION));
                
        // Queries take (ion, loss) here, while getConfig's addFragmentNL takes (loss, ion). Keep
        // the two orders matched when adding a loss type.
        mIonsAnh3Check.setSelected(config.hasFragmentNL(MsMsFragmentationTools.A_ION, NeutralLoss.NEUTRAL_LOSS_NH3));
        mIonsAh2oCheck.setSelected(config.hasFragmentNL(MsMsFragmentationTools.A_ION, NeutralLoss.NEUTRAL_LOSS_H2O));

        mIonsBnh3Check.setSelected(config.hasFragmentNL(MsMsFragmentationTools.B_ION, NeutralLoss.NEUTRAL_LOSS_NH3));
        mIonsBh2oCheck.setSelected(config.hasFragmentNL(MsMsFragmentationTools.B_ION, NeutralLoss.NEUTRAL_LOSS_H2O));

        mIonsYnh3Check.setSelected(config.hasFragmentNL(MsMsFragmentationTools.Y_ION, NeutralLoss.NEUTRAL_LOSS_NH3));
        mIonsYh2oCheck.setSelected(config.hasFragmentNL(MsMsFragmentationTools.Y_ION, NeutralLoss.NEUTRAL_LOSS_H2O));
        
        // Only charge 2 is read back, because getConfig always includes charge 1.
        mIonsDoubleCheck.setSelected(config.hasCharge(2));
        
        // setSelected does not fire action events, so enabled states are refreshed explicitly here
        // to match the newly loaded ion types.
        changeGui();
    }

    /**
     * Builds a new config on each call. Loss entries are added only when their ion type box is
     * selected, so a checked loss under an unchecked ion type is left out.
     */
    public MsMsFragmentationConfig getConfig() {
        MsMsFragmentationConfig config = new MsMsFragmentationConfig();
        
        if (mIonsACheck.isSelected()) {
            config.addIonType(MsMsFragmentationTools.A_ION);
        }
        if (mIonsBCheck.isSelected()) {
            config.addIonType(MsMsFragmentationTools.B_ION);
        }
        if (mIonsCCheck.isSelected()) {
            config.addIonType(MsMsFragmentationTools.C_ION);
        }
        if (mIonsXCheck.isSelected()) {
            config.addIonType(MsMsFragmentationTools.X_ION);
        }
        if (mIonsYCheck.isSelected()) {
            config.addIonType(MsMsFragmentationTools.Y_ION);
        }
        if (mIonsZCheck.isSelected()) {
            config.addIonType(MsMsFragmentationTools.Z_ION);
        }

        // For example, with a unchecked and a -NH3 checked, no A_ION NH3 entry is added even
        // though the box keeps its check.
        if (mIonsACheck.isSelected() && mIonsAnh3Check.isSelected()) {
            config.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.A_ION);
        }
        if (mIonsACheck.isSelected() && mIonsAh2oCheck.isSelected()) {
            config.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, MsMsFragmentationTools.A_ION);
        }        

        if (mIonsBCheck.isSelected() && mIonsBnh3Check.isSelected()) {
            config.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.B_ION);
        }
        if (mIonsBCheck.isSelected() && mIonsBh2oCheck.isSelected()) {
            config.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, MsMsFragmentationTools.B_ION);
        }

        if (mIonsYCheck.isSelected() && mIonsYnh3Check.isSelected()) {
            config.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.Y_ION);
        }
        if (mIonsYCheck.isSelected() && mIonsYh2oCheck.isSelected()) {
            config.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, MsMsFragmentationTools.Y_ION);
        }
        
        // Set whatever ion types are chosen, including when none are.
        config.setPrecursorNLPeaks(mIonsNLCheck.isSelected());
        
        // Charge 1 is always present. With +2 selected the config holds charges 1 and 2.
        config.addCharge(1);
        if (mIonsDoubleCheck.isSelected()) {
            config.addCharge(2);
        }
                
        return config;
    }
    
    private void doGui() {                
        JPanel panel1 = null;
        JPanel panel2 = null;
        JPanel panel3 = null;

        // The small font keeps the look-and-feel panel font's name and style but is fixed at size
        // 10. It is used for the loss boxes.
        Font normal = UIManager.getFont("Panel.font");
        Font small = new Font(normal.getName(), normal.getStyle(), 10);
        
        // add checkboxes containing fragment ion types
        add(panel1 = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 20));
        
        mIonsACheck = new JCheckBox("a");
        mIonsACheck.addActionListener(this);
        MScanGuiTools.setSize(mIonsACheck, 50, 20);
        panel1.add(mIonsACheck);
        mIonsBCheck = new JCheckBox("b");
        mIonsBCheck.addActionListener(this);
        MScanGuiTools.setSize(mIonsBCheck, 50, 20);
        panel1.add(mIonsBCheck);
        mIonsCCheck = new JCheckBox("c");
        mIonsCCheck.addActionListener(this);
        MScanGuiTools.setSize(mIonsCCheck, 50, 20);
        panel1.add(mIonsCCheck);
        mIonsXCheck = new JCheckBox("x");
        mIonsXCheck.addActionListener(this);
        MScanGuiTools.setSize(mIonsXCheck, 50, 20);
        panel1.add(mIonsXCheck);
        mIonsYCheck = new JCheckBox("y");
        mIonsYCheck.addActionListener(this);
        MScanGuiTools.setSize(mIonsYCheck, 50, 20);
        panel1.add(mIonsYCheck);
        mIonsZCheck = new JCheckBox("z");
        mIonsZCheck.addActionListener(this);
        MScanGuiTools.setSize(mIonsZCheck, 50, 20);
        panel1.add(mIonsZCheck);

        panel1.add(Box.createHorizontalGlue());
        
        mIonsDoubleCheck = new JCheckBox("+2");
        mIonsDoubleCheck.addActionListener(this);
        MScanGuiTools.setSize(mIonsDoubleCheck, 50, 20);
        panel1.add(mIonsDoubleCheck);

        // add checkboxes containing short neutral loss types
        add(panel2 = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 20));

        mIonsAnh3Check = new JCheckBox("-NH3");
        mIonsAnh3Check.setFont(small);
        MScanGuiTools.setSize(mIonsAnh3Check, 50, 20);
        mIonsAnh3Check.addActionListener(this);
        panel2.add(mIonsAnh3Check);

        mIonsBnh3Check = new JCheckBox("-NH3");
        mIonsBnh3Check.addActionListener(this);
        MScanGuiTools.setSize(mIonsBnh3Check, 50, 20);
        mIonsBnh3Check.setFont(small);
        panel2.add(mIonsBnh3Check);
        
        // These two empty 50x20 areas fill the c and x columns, which have no loss boxes.
        panel2.add(Box.createRigidArea(new Dimension(50, 20)));
        panel2.add(Box.createRigidArea(new Dimension(50, 20)));
        
        mIonsYnh3Check = new JCheckBox("-NH3");
        mIonsYnh3Check.addActionListener(this);
        MScanGuiTools.setSize(mIonsYnh3Check, 50, 20);
        mIonsYnh3Check.setFont(small);        
        panel2.add(mIonsYnh3Check);

        // Fills the z column before the glue pushes the NL box to the right edge.
        panel2.add(Box.createRigidArea(new Dimension(50, 20)));        
        
        panel2.add(Box.createHorizontalGlue());
        
        mIonsNLCheck = new JCheckBox("NL");
        mIonsNLCheck.addActionListener(this);
        MScanGuiTools.setSize(mIonsNLCheck, 50, 20);
        panel2.add(mIonsNLCheck);

        // add checkboxes containing short neutral loss types
        add(panel3 = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 20));

        mIonsAh2oCheck = new JCheckBox("-H2O");
        mIonsAh2oCheck.addActionListener(this);        
        MScanGuiTools.setSize(mIonsAh2oCheck, 50, 20);
        mIonsAh2oCheck.setFont(small);
        panel3.add(mIonsAh2oCheck);

        mIonsBh2oCheck = new JCheckBox("-H2O");
        mIonsBh2oCheck.addActionListener(this);
        MScanGuiTools.setSize(mIonsBh2oCheck, 50, 20);
        mIonsBh2oCheck.setFont(small);
        panel3.add(mIonsBh2oCheck);

        panel3.add(Box.createRigidArea(new Dimension(50, 20)));
        panel3.add(Box.createRigidArea(new Dimension(50, 20)));
        
        mIonsYh2oCheck = new JCheckBox("-H2O");
        mIonsYh2oCheck.addActionListener(this);
        MScanGuiTools.setSize(mIonsYh2oCheck, 85, 20);
        mIonsYh2oCheck.setFont(small);        
        panel3.add(mIonsYh2oCheck);
    }
    
    /**
     * Only enabled states change; selections are left alone. A disabled loss box can therefore
     * stay checked, and getConfig ignores it because its ion box is unchecked.
     */
    private void changeGui() {
        mIonsAnh3Check.setEnabled(mIonsACheck.isSelected());
        mIonsAh2oCheck.setEnabled(mIonsACheck.isSelected());
        mIonsBnh3Check.setEnabled(mIonsBCheck.isSelected());
        mIonsBh2oCheck.setEnabled(mIonsBCheck.isSelected());
        mIonsYnh3Check.setEnabled(mIonsYCheck.isSelected());
        mIonsYh2oCheck.setEnabled(mIonsYCheck.isSelected());        
    }
}
