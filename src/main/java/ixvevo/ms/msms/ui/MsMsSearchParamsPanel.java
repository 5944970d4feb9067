/*
 * Shows the MS/MS database search settings of an MsMsFileHeader in a Swing panel and copies them
 * back. setSearchParams pushes each header value into its combo box, number edit or PTM list. It
 * also keeps the header so the instrument tooltip can use that header's fragmentation rules.
 * getSearchParams reads the widgets back into whatever header the caller passes, which need not be
 * the same one. The constructor builds every widget in doGui, so both methods can be called right
 * after construction. Only the enzyme and instrument combos are wired to actionPerformed, which
 * refreshes their tooltips whenever they fire, including from setSelectedItem.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.Enzyme;
import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ms.msms.MsMsFragmentationRules;
import ixvevo.ms.msms.MsMsFragmentationRulesMap;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public final class MsMsSearchParamsPanel extends MScanPanel {
    /**
     * When true, the mass, charge, instrument, enzyme and missed-cleavage combos and the four MMD
     * edits are made non-editable, and both PTM panels are set read-only. Editability is fixed at
     * build time, so this must be set before doGui runs.
     */
    private boolean mReadOnly = false;

    /**
     * The last header passed to setSearchParams, or null before the first call. actionPerformed
     * reads it so that rules carried by the header take precedence for the header's own
     * instrument.
     */
    private MsMsFileHeader mHeader = null;

    private JComboBox mEnzymeCombo = null;
    private JComboBox mMissedCleavagesCombo = null;
    private JComboBox mParentMassCombo = null;
    private JComboBox mFragmentMassCombo = null;
    private JComboBox mParentMMDUnitCombo = null;
    private JComboBox mFragmentMMDUnitCombo = null;
    /**
     * The four MMD edits hold signed text: the negative edits show a leading minus and the
     * positive ones a leading plus. getSearchParams strips the sign again, so the header only ever
     * receives magnitudes.
     */
    private MScanNumberEdit mParentNegMMDEdit = null;
    private MScanNumberEdit mParentPosMMDEdit = null;
    private MScanNumberEdit mFragmentNegMMDEdit = null;
    private MScanNumberEdit mFragmentPosMMDEdit = null;
    private JComboBox mChargeCombo = null;
    private JComboBox mInstrumentCombo = null;
    private PTMSelectPanel mVariableModsSelectPanel = null;
    private PTMSelectPanel mFixedModsSelectPanel = null;

    public MsMsSearchParamsPanel(Window parentFrame) {
        this(parentFrame, false);
    }

    /**
     * mReadOnly and the parent frame are stored before doGui because the widgets read mReadOnly as
     * they are built and the PTM panels are given mParentFrame.
     */
    public MsMsSearchParamsPanel(Window parentFrame, boolean readOnly) {
        mParentFrame = parentFrame;
        mReadOnly = readOnly;
        setParentFrame(parentFrame);
        doGui();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The source is compared by reference to find which combo fired. Events from any other
        // source fall through to MScanPanel.
        if (evt.getSource() == mEnzymeCombo)
        {
            Enzyme enzyme = EnzymeMap.getEnzyme((String)mEnzymeCombo.getSelectedItem());
            // When the name maps to no enzyme, or to one named "None", the tooltip is left as it
            // was, so an earlier enzyme's tooltip can remain.
            if (enzyme != null && !enzyme.getName().equals("None")) mEnzymeCombo.setToolTipText(enzyme.toHtmlString());
        }
        else if (evt.getSource() == mInstrumentCombo)
        {
            MsMsFragmentationRules fragmentationRules = null;
            String instrumentName = (String)mInstrumentCombo.getSelectedItem();
            // The header's rules are used only when the selected name equals the header's
            // instrument name. Any other selection, or a header without rules, falls back to the
            // shared rules map on the next line.
            if (mHeader != null && mHeader.getInstrument() != null && instrumentName.equals(mHeader.getInstrument().getName()))
            {
                fragmentationRules = mHeader.getInstrument().getFragmentationRules();
            }
            if (fragmentationRules == null) fragmentationRules = MsMsFragmentationRulesMap.getRules(instrumentName);
            // If neither source yields rules, the previous tooltip is kept.
            if (fragmentationRules != null) mInstrumentCombo.setToolTipText(fragmentationRules.toHtmlString(instrumentName));
        }
        else super.actionPerformed(evt);
    }

    public void setSearchParams(MsMsFileHeader header)
    {
        // This is stored before any combo is set. JComboBox.setSelectedItem fires an action event,
        // and the instrument handler reads mHeader when the instrument is selected below.
        mHeader = header;
        
        String enzymeName = header.getEnzymeName();
        // On a non-editable (read-only) combo, Swing ignores a value that is not in the list and
        // keeps the previous selection. Editable combos show any value.
        mEnzymeCombo.setSelectedItem(enzymeName);

        int missedCleavages = header.getMissedCleavages();
        // A value of -1 means unset and is shown as an empty entry. For example, 2 shows as "2"
        // and -1 shows as "".
        String missedCleavagesStr = missedCleavages != -1 ? String.valueOf(missedCleavages) : "";
        mMissedCleavagesCombo.setSelectedItem(missedCleavagesStr);
        
        mParentMassCombo.setSelectedItem(header.getParentMassValues());
        
        double negMMD = header.getParentNegMMD();
        // The header holds a magnitude, and the minus only marks the lower side. For example, 20.0
        // is shown as "-20.0", while -1 leaves the edit empty.
        String stringMMD = negMMD != -1 ? "-" + String.valueOf(negMMD) : "";
        mParentNegMMDEdit.setText(stringMMD);
        
        double posMMD = header.getParentPosMMD();
        // The upper tolerance gets an explicit plus, so 20.0 is shown as "+20.0".
        stringMMD = posMMD != -1 ? "+" + String.valueOf(posMMD) : "";
        mParentPosMMDEdit.setText(stringMMD);
        
        // The unit combos are never editable, so a unit name that is not in MassTools.MMD_UNITS
        // leaves the old unit selected.
        mParentMMDUnitCombo.setSelectedItem(header.getParentMMDUnitName());
        mFragmentMassCombo.setSelectedItem(header.getFragmentMassValues());

        // Fragment tolerances follow the same -1 and signed-text rules as the parent ones above.
        negMMD = header.getFragmentNegMMD();
        stringMMD = negMMD != -1 ? "-" + String.valueOf(negMMD) : "";
        mFragmentNegMMDEdit.setText(stringMMD);

        posMMD = header.getFragmentPosMMD();
        stringMMD = posMMD != -1 ? "+" + String.valueOf(posMMD) : "";
        mFragmentPosMMDEdit.setText(stringMMD);

        mFragmentMMDUnitCombo.setSelectedItem(header.getFragmentMMDUnitName());
        mChargeCombo.setSelectedItem(header.getCharges());
        // Selecting the instrument triggers actionPerformed, which uses the mHeader stored above
        // to build the tooltip.
        mInstrumentCombo.setSelectedItem(header.getInstrumentName());
        mFixedModsSelectPanel.setSelectedEntries(header.getFixedPTMNames());
        mVariableModsSelectPanel.setSelectedEntries(header.getVariablePTMNames(true));
    }

    /**
     * Writes into the caller's header rather than returning a new one, and only the fields set
     * below are touched.
     */
    public void getSearchParams(MsMsFileHeader msmsFileHeader)
    {
        msmsFileHeader.setEnzymeName((String)mEnzymeCombo.getSelectedItem());
        // an empty entry stands for an unset value (-1)
        String missedCleavagesStr = (String)mMissedCleavagesCombo.getSelectedItem();
        // Integer.parseInt throws NumberFormatException if text typed into the editable combo is
        // not an integer.
        msmsFileHeader.setMissedCleavages(missedCleavagesStr == null || missedCleavagesStr.isEmpty() ? -1 : Integer.parseInt(missedCleavagesStr));
        msmsFileHeader.setParentMassValues((String)mParentMassCombo.getSelectedItem());
        // The negative edit carries a minus, so its value comes back negative and is flipped. For
        // example, -20.0 is stored as 20.0.
        double negMMD = mParentNegMMDEdit.getValue();
        if (negMMD < 0) negMMD = -1 * negMMD;
        msmsFileHeader.setParentNegMMD(negMMD);
        double posMMD = mParentPosMMDEdit.getValue();
        // The positive side is also reduced to its magnitude, so a value read as -5.0 is stored as
        // 5.0.
        if (posMMD < 0) posMMD = -1 * posMMD;
        msmsFileHeader.setParentPosMMD(posMMD);
        msmsFileHeader.setParentMMDUnitName((String)mParentMMDUnitCombo.getSelectedItem());
        msmsFileHeader.setFragmentMassValues((String)mFragmentMassCombo.getSelectedItem());
        
        // The fragment tolerances get the same sign stripping as the parent ones.
        negMMD = mFragmentNegMMDEdit.getValue();
        if (negMMD < 0) negMMD = -1 * negMMD;
        msmsFileHeader.setFragmentNegMMD(negMMD);
        posMMD = mFragmentPosMMDEdit.getValue();
        if (posMMD < 0) posMMD = -1 * posMMD;
        msmsFileHeader.setFragmentPosMMD(posMMD);
        msmsFileHeader.setFragmentMMDUnitName((String)mFragmentMMDUnitCombo.getSelectedItem());
        msmsFileHeader.setCharges((String)mChargeCombo.getSelectedItem());
        // Quantitation is not edited in this panel. A null or "None" value becomes an empty
        // string, and any other value is left unchanged.
        if (msmsFileHeader.getQuantitation() == null || msmsFileHeader.getQuantitation().equals("None")) msmsFileHeader.setQuantitation("");
        msmsFileHeader.setVariablePTMs(mVariableModsSelectPanel.getSelectedPTMs(false));
        msmsFileHeader.setFixedPTMs(mFixedModsSelectPanel.getSelectedPTMs(true));
    }

    //*************************************************************************
    // GUI
    //*************************************************************************

    private void doGui()
    {
        // Three titled groups are stacked vertically: mass and MMD, proteolytic cleavage, then
        // modifications.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // ------------------------------------------------------
        // Peptide mass
        // ------------------------------------------------------

        final JPanel massPane = MScanGuiTools.createBoxLayoutYPanel("Mass & MMD:");
        add(massPane);

        // This width is shared by every row and by both PTM panels.
        int panelWidth = 620;

        JPanel p = MScanGuiTools.createBoxLayoutXPanel(panelWidth, 25);
        massPane.add(p);
        
        p.add(Box.createRigidArea(new Dimension(5, 20)));
        JLabel label = new JLabel("Parent mass:");
        MScanGuiTools.setSize(label, 90, 20);
        p.add(label);
        // Both mass combos list MascotSearchParams.MASS_VALUES. In read-only mode only listed
        // values can be selected.
        mParentMassCombo = new JComboBox(MascotSearchParams.MASS_VALUES);
        mParentMassCombo.setEditable(!mReadOnly);
        MScanGuiTools.setSize(mParentMassCombo, 210, 20);
        p.add(mParentMassCombo);

        //----------------------------

        p.add(Box.createRigidArea(new Dimension(10, 20)));
        label = new JLabel("MS/MS mass:");
        MScanGuiTools.setSize(label, 90, 20);
        p.add(label);
        mFragmentMassCombo = new JComboBox(MascotSearchParams.MASS_VALUES);
        mFragmentMassCombo.setEditable(!mReadOnly);
        MScanGuiTools.setSize(mFragmentMassCombo, 210, 20);
        p.add(mFragmentMassCombo);

        // ------------------------------------------------------
        // Mass Deviation
        // ------------------------------------------------------

        p = MScanGuiTools.createBoxLayoutXPanel(panelWidth, 25);
        massPane.add(p);
        
        p.add(Box.createRigidArea(new Dimension(5, 20)));

        label = new JLabel("Parent MMD:");
        MScanGuiTools.setSize(label, 90, 20);
        p.add(label);
        // The parent tolerances default to 20.0. Bounds are unlimited so that the sign written by
        // setSearchParams or typed by the user is accepted, to be stripped later.
        mParentNegMMDEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 20.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        mParentNegMMDEdit.setEditable(!mReadOnly);
        MScanGuiTools.setSize(mParentNegMMDEdit, 60, 20);
        p.add(mParentNegMMDEdit);

        p.add(Box.createRigidArea(new Dimension(5, 25)));
        mParentPosMMDEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 20.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        mParentPosMMDEdit.setEditable(!mReadOnly);
        MScanGuiTools.setSize(mParentPosMMDEdit, 60, 20);
        p.add(mParentPosMMDEdit);

        p.add(Box.createRigidArea(new Dimension(25, 25)));
        // setEditable is never called on the unit combos, so the unit can only be chosen from
        // MassTools.MMD_UNITS, even when the panel is editable.
        mParentMMDUnitCombo = new JComboBox(MassTools.MMD_UNITS);
        MScanGuiTools.setSize(mParentMMDUnitCombo, 60, 20);
        p.add(mParentMMDUnitCombo);

        //----------------------------

        p.add(Box.createRigidArea(new Dimension(10, 25)));

        label = new JLabel("MS/MS MMD:");
        MScanGuiTools.setSize(label, 90, 20);
        p.add(label);

        // The fragment tolerances default to 0.4, with the same unlimited bounds as the parent
        // ones.
        mFragmentNegMMDEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.4, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        mFragmentNegMMDEdit.setEditable(!mReadOnly);
        MScanGuiTools.setSize(mFragmentNegMMDEdit, 60, 20);
        p.add(mFragmentNegMMDEdit);

        p.add(Box.createRigidArea(new Dimension(5, 25)));
        mFragmentPosMMDEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.4, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
        mFragmentPosMMDEdit.setEditable(!mReadOnly);
        MScanGuiTools.setSize(mFragmentPosMMDEdit, 60, 20);
        p.add(mFragmentPosMMDEdit);

        p.add(Box.createRigidArea(new Dimension(25, 25)));
        mFragmentMMDUnitCombo = new JComboBox(MassTools.MMD_UNITS);
        MScanGuiTools.setSize(mFragmentMMDUnitCombo, 60, 20);
        p.add(mFragmentMMDUnitCombo);

        // ------------------------------------------------------
        // Charge and instrument
        // ------------------------------------------------------

        p = MScanGuiTools.createBoxLayoutXPanel(panelWidth, 25);
        massPane.add(p);
        
        p.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Parent charge:");
        MScanGuiTools.setSize(label, 90, 20);
        p.add(label);
        // In editable mode any typed charge text is allowed, and getSearchParams passes it to the
        // header unchanged.
        mChargeCombo = new JComboBox(MascotSearchParams.CHARGE_VALUES);
        MScanGuiTools.setSize(mChargeCombo, 125, 20);
        mChargeCombo.setEditable(!mReadOnly);
        p.add(mChargeCombo);

        //--------------------------------------------------

        p.add(Box.createRigidArea(new Dimension(95, 20)));
        label = new JLabel("Instrument:");
        MScanGuiTools.setSize(label, 90, 20);
        p.add(label);
        // The combo selects its first name before the listener is added, so no tooltip appears
        // until the next action event, such as from setSearchParams.
        mInstrumentCombo = new JComboBox(MsMsFragmentationRulesMap.getNames());
        mInstrumentCombo.addActionListener(this);
        mInstrumentCombo.setEditable(!mReadOnly);
        MScanGuiTools.setSize(mInstrumentCombo, 210, 20);
        p.add(mInstrumentCombo);

        // ------------------------------------------------------
        // Enzyme & cleavage
        // ------------------------------------------------------

        final JPanel enzymeCleavagePane = MScanGuiTools.createBoxLayoutYPanel("Proteolytic cleavage:");
        add(enzymeCleavagePane);

        p = MScanGuiTools.createBoxLayoutXPanel(panelWidth, 25);
        enzymeCleavagePane.add(p);

        p.add(Box.createRigidArea(new Dimension(5, 20)));
        label = new JLabel("Enzyme:");
        MScanGuiTools.setSize(label, 90, 20);
        p.add(label);
        // The names come from EnzymeMap.getNames(false). As with the instrument combo, the initial
        // selection sets no tooltip.
        mEnzymeCombo = new JComboBox(EnzymeMap.getNames(false));
        MScanGuiTools.setSize(mEnzymeCombo, 210, 20);
        mEnzymeCombo.addActionListener(this);
        mEnzymeCombo.setEditable(!mReadOnly);
        p.add(mEnzymeCombo);

        //------------------------------------------------

        p.add(Box.createRigidArea(new Dimension(10, 20)));
        JLabel missedCleavageLabel = new JLabel("Max. missed cleavages:");
        MScanGuiTools.setSize(missedCleavageLabel, 155, 20);
        p.add(missedCleavageLabel);

        // Entries must be empty or parse as integers for getSearchParams to succeed.
        mMissedCleavagesCombo = new JComboBox(MascotSearchParams.MISSED_CLEAVAGES_VALUES);
        MScanGuiTools.setSize(mMissedCleavagesCombo, 60, 20);
        mMissedCleavagesCombo.setEditable(!mReadOnly);
        p.add(mMissedCleavagesCombo);

        // ------------------------------------------------------
        // Mods editors
        // ------------------------------------------------------

        JPanel panePane = MScanGuiTools.createBoxLayoutYPanel("Modifications:");
        add(panePane);

        // Both PTM panels receive the mParentFrame set in the constructor, and their read-only
        // state mirrors mReadOnly.
        mFixedModsSelectPanel = new PTMSelectPanel(mParentFrame, false, panelWidth, 498, 90, "Fixed PTMs:");
        mFixedModsSelectPanel.setReadOnly(mReadOnly);
        mFixedModsSelectPanel.setDefaultText("");
        panePane.add(mFixedModsSelectPanel);

        mVariableModsSelectPanel = new PTMSelectPanel(mParentFrame, false, panelWidth, 498, 90, "Variable PTMs:");
        mVariableModsSelectPanel.setReadOnly(mReadOnly);
        mVariableModsSelectPanel.setDefaultText("");
        panePane.add(mVariableModsSelectPanel);
    }
}
