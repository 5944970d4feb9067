package ixvevo.ms.db.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;

/**
 * This panel queries for those options specific to the GenPept file format,
 * namely: create a peptides and a coverage field, export PTMs and cleavage
 * sites.
 */
public class GenPeptPanel extends MScanPanel implements MScanPanelListener {

    private static final int MIN_WIDTH = 280;
    private JCheckBox mPeptidesCheck = null;
    private JCheckBox mCoverageCheck = null;
    private JCheckBox mCleavageCheck = null;
    private JComboBox mEnzyme1Combo = null;
    private JCheckBox mPtmsSeparateCheck = null;
    private JCheckBox mPtmsShortNameCheck = null;
    private PTMSelectPanel mPtmsSelectPanel = null;

    /**
     * The parent frame must be set before doGui, because the PTM selector is built with
     * mParentFrame.
     */
    public GenPeptPanel(Window parentFrame, int panelWidth) {
        super(Math.max(MIN_WIDTH, panelWidth), "GenPept settings:", false);
        setParentFrame(parentFrame);
        doGui();
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        Enzyme currentEnz = null;

        // The enzyme combo is usable only while cleavage export is selected.
        if (e.getSource() == mCleavageCheck) {

            mEnzyme1Combo.setEnabled(mCleavageCheck.isSelected());

        } else if (e.getSource() == mEnzyme1Combo) {

            JComboBox currentCombo = (JComboBox) e.getSource();

            currentEnz = EnzymeMap.getEnzyme((String) currentCombo.getSelectedItem());
            // The "None" placeholder gets no tooltip. Any other enzyme shows its details.
            if (!currentEnz.getName().equals("None")) {

                currentCombo.setToolTipText(currentEnz.toHtmlString());
            } else {

                currentCombo.setToolTipText(null);
            }
        } else {

            super.actionPerformed(e);
        }
    }

    /**
     * Callback.
     */
    @Override
    public void panelAction(JPanel currentPanel, ActionEvent e) {
        // The short-name and separate-feature options only matter while PTMs are exported, so they
        // follow the selector's state.
        if (currentPanel == mPtmsSelectPanel) {
            mPtmsShortNameCheck.setEnabled(mPtmsSelectPanel.isSelected());
            mPtmsSeparateCheck.setEnabled(mPtmsSelectPanel.isSelected());
        }
    }

    /**
     * Sets whether peptides should be exported.
     *
     * @param peptides True or false respectively.
     */
    public void setPeptides(boolean peptides) {

        mPeptidesCheck.setSelected(peptides);
    }

    /**
     * Sets whether coverage should be exported.
     *
     * @param coverage True or false respectively.
     */
    public void setCoverage(boolean coverage) {

        mCoverageCheck.setSelected(coverage);
    }

    /**
     * Sets whether posttranslational modifications should be exported.
     *
     * @param ptms True or false respectively.
     */
    public void setPtms(boolean ptms) {

        mPtmsSelectPanel.setSelected(ptms);
        // These two lines repeat panelAction's sync, so the options match the selector right after
        // a programmatic change.
        mPtmsShortNameCheck.setEnabled(mPtmsSelectPanel.isSelected());
        mPtmsSeparateCheck.setEnabled(mPtmsSelectPanel.isSelected());
    }

     /**
     * Sets the entries for the PTM selection JList in this panel.
     *
     * @param ptmNames The array of PTM names.
     */
    public void setPtmEntries(String[] ptmNames, boolean orderAlphabetically) {
        mPtmsSelectPanel.setEntries(ptmNames, orderAlphabetically);
    }

    /**
     * Sets whether PTMs should be exported using their short names.
     *
     * @param shortName True or False respectively.
     */
    public void setPtmsShortName(boolean shortName) {

        mPtmsShortNameCheck.setSelected(shortName);
    }

    /**
     * Sets whether unparsable PTMs should be exported as separate features at
     * the current sequence position.
     *
     * @param separateFeatures True or False respectively.
     */
    public void setPtmsSeparate(boolean separateFeatures) {

        mPtmsSeparateCheck.setSelected(separateFeatures);
    }

    /**
     * Sets whether cleavage sites should be exported.
     *
     * @param rule True or false respectively.
     * @param enz The array of Enzyme objects.
     */
    public void setCleavage(boolean rule, Enzyme[] enz) {

        // Only enz[0] is read. A null array or a null first entry selects "None".
        if (enz == null) {

            // setSelectedItem fires the combo's action event, so the tooltip is updated through
            // actionPerformed.
            mEnzyme1Combo.setSelectedItem("None");
        } else {

            mEnzyme1Combo.setSelectedItem(enz[0] != null ?
                enz[0].getName() : "None");
        }

        mCleavageCheck.setSelected(rule);
        mEnzyme1Combo.setEnabled(mCleavageCheck.isSelected());
    }

    /**
     * Returns whether peptides should be exported.
     *
     * @return True or false respectively.
     */
    public boolean getPeptides() {

        return (mPeptidesCheck.isSelected());
    }

    /**
     * Returns whether coverage should be exported.
     *
     * @return True or false respectively.
     */
    public boolean getCoverage() {

        return (mCoverageCheck.isSelected());
    }

    /**
     * Returns whether PTMs for this database should be exported.
     *
     * @return True or false respectively.
     */
    public boolean getPtms() {

        return mPtmsSelectPanel.isSelected();
    }

    /**
     * Returns the selected entries for this panel`s JList.
     * 
     * @return The selected entries, or null if PTMs are not exported.
     */
    public String[] getSelectedPtms() {

        // Returns null when PTMs are not exported, even if entries are selected.
        return this.getPtms() ?
            mPtmsSelectPanel.getSelectedEntries(true) : null;
    }

    /**
     *
     * Returns whether modifications should be exported using their short names.
     *
     * @return True or False respectively.
     */
    public boolean getPtmsShortName() {

        return (mPtmsShortNameCheck.isSelected());
    }
    /**
     * Returns whether unparsable PTMs should be exported as separate features at
     * the current sequence position.
     *
     * @return True or False respectively.
     */
    public boolean getPtmsSeparate() {
        return mPtmsSeparateCheck.isSelected();
    }
    /**
     * Returns whether cleavage sites should be exported.
     *
     * @return True or false respectively.
     */
    public boolean getCleavage() {

        return (mCleavageCheck.isSelected());
    }

    /**
     * Returns the enzymes for the given cleavage sites.
     *
     * @return The array of enzymes.
     */
    public Enzyme[] getEnzymes() {

        Enzyme[] enz = null;
        String currentName = null;

        // Returns null both when cleavage export is off and when "None" is chosen, so callers
        // cannot tell the two apart.
        if (!mCleavageCheck.isSelected()) {

            return null;
        }

          // Enzyme1
        if (!(currentName = (String)
            mEnzyme1Combo.getSelectedItem()).equals("None")) {

            // There is only one enzyme slot, matching the single combo.
            enz = new Enzyme[1];
            enz[0] = EnzymeMap.getEnzyme(currentName);
        }

        return enz;
    }

    private void doGui() {

        JPanel currentPanel = null;
        add(currentPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        currentPanel.add(Box.createRigidArea(new Dimension(3, 20)));

        mPeptidesCheck = new JCheckBox("Peptides");
        mPeptidesCheck.setSelected(true);
        MScanGuiTools.setSize(mPeptidesCheck, 110, 20);
        currentPanel.add(mPeptidesCheck);

        add(currentPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        currentPanel.add(Box.createRigidArea(new Dimension(3, 20)));

        mCoverageCheck = new JCheckBox("Coverage");
        mCoverageCheck.setSelected(true);
        MScanGuiTools.setSize(mCoverageCheck, 110, 20);
        currentPanel.add(mCoverageCheck);

        // Uses mParentFrame, which the constructor sets before this method runs.
        mPtmsSelectPanel = new PTMSelectPanel(mParentFrame, true,
            mPanelWidth, 140, 110, "PTM sites:");
        // Without this registration panelAction would never fire, and the PTM options would not
        // follow the selector.
        mPtmsSelectPanel.addPanelListener(this);
        add(mPtmsSelectPanel);
        
        add(currentPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        currentPanel.add(Box.createRigidArea(new Dimension(20, 20)));

        mPtmsSeparateCheck = new JCheckBox("Export as separate features");
        mPtmsSeparateCheck.setSelected(true);
        MScanGuiTools.setSize(mPtmsSeparateCheck, 200, 20);
        currentPanel.add(mPtmsSeparateCheck);

        add(currentPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        currentPanel.add(Box.createRigidArea(new Dimension(20, 20)));

        mPtmsShortNameCheck = new JCheckBox("Use short modification names");
        mPtmsShortNameCheck.setSelected(true);
        MScanGuiTools.setSize(mPtmsShortNameCheck, 200, 20);
        currentPanel.add(mPtmsShortNameCheck);

        add(currentPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        currentPanel.add(Box.createRigidArea(new Dimension(3, 20)));

        mCleavageCheck = new JCheckBox("Cleavage sites:");
        mCleavageCheck.addActionListener(this);
        // setSelected fires no ActionEvent, so this does not reach mEnzyme1Combo, which is still
        // null at this point.
        mCleavageCheck.setSelected(true);
        MScanGuiTools.setSize(mCleavageCheck, 110, 20);
        currentPanel.add(mCleavageCheck);

        currentPanel.add(Box.createHorizontalGlue());

        // Entries are matched by name: "None" means no enzyme in getEnzymes and setCleavage, and
        // "Trypsin" is chosen below.
        mEnzyme1Combo = new JComboBox(EnzymeMap.getNames(true));
        MScanGuiTools.forceHeavyWeight(mEnzyme1Combo);
        MScanGuiTools.setSize(mEnzyme1Combo, 160, 20);
        mEnzyme1Combo.addActionListener(this);
        // The listener is already added, so this selection also sets the initial tooltip.
        mEnzyme1Combo.setSelectedItem("Trypsin");
        currentPanel.add(mEnzyme1Combo);
        currentPanel.add(Box.createRigidArea(new Dimension(5, 20)));
    }
}
