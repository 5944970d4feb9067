/*
 * Shows details of one peptide-spectrum match: its sequence as HTML, any variable PTMs, its
 * length, monoisotopic and average mass, elemental composition, m/z at a chosen charge, and a
 * table of amino-acid derived properties. The constructor takes the experiment and configuration
 * from the parent cast to MScan and builds the controls. It then calls updateIndex, which picks
 * the first sample selected in the experiment tree and runs setPeptide. setPeptide runs
 * setSequence, then setMass, then fills the property table, and the selected sample's header
 * supplies the PTM data for all of them. The PTM toggle is shared state: it hides the PTM text and
 * is also passed into the sequence used for mass.
 */
package apps.mscan;

import apps.mscan.plots.IsotopicDistribFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.AminoAcidFeaturesConfig;
import ixvevo.ms.mass.MassCalc;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.tables.MScanSimpleTable;
import ixvevo.ui.tables.MScanSimpleTablePanel;

/** Frame where details about a Peptide-Spectrum Match (PSM) are shown. Some useful details on 
 * the peptide sequence are shown (composition, sequence length) as well as some chemico-
 * physical properties.*/
public final class PeptideInfoFrame extends MScanInternalDialogFrame {

    /********************************************************************* ATTRIBUTES */
    /** Current experiment with which the frame is associated **/
    protected Experiment mExperiment = null;
    /** Current configuration, taken from the main application **/
    protected MScanConfig mConfig = null;

    /** Peptide (PSM) associated with the frame */
    private MsMsPeptideHit mPeptide = null;
    /** Sample associated with the frame */
    private Sample mCurrentSample = null;
    
    /******************************************************************* INTERNAL GUI */
    /** Reference to the text field where the peptide sequence is shown. */
    private JTextPane mSequenceEdit = null;
    /** Reference to the text field where composition is shown. */
    private JTextPane mCompositionEdit = null;
    /** Reference to the text field where the sequence length is shown. */
    private MScanNumberEdit mLengthEdit = null;
    /** Reference to the text field where PTM details are shown. */
    private JTextPane mVariablePtmEdit = null;
    /** Reference to the toggle button which allows to hide/show PTM details. */
    private JToggleButton mVariablePtmToggle = null;
    /** Reference to the text field where the monoisotopic mass is shown. */
    private MScanNumberEdit mMonoMassEdit = null;
    /** Reference to the text field where the average mass is shown. */
    private MScanNumberEdit mAverageMassEdit = null;
    /** Reference to the text field where the m/z ratio is shown. */
    private MScanNumberEdit mMzEdit = null;
    /** Reference to the combo box from which the charge state is selected. */
    private JComboBox mChargeCombo = null;
    /** Reference to the table where peptide properties are shown. */
    private MScanSimpleTable mPropTable = null;
    
    /********************************************************************** CONSTRUCT */
    /** Constructor.
     * @param desktop Desktop pane the frame belongs to.
     * @param peptide Peptide whose details are shown. */
    public PeptideInfoFrame(MScanDesktopPane desktop, MsMsPeptideHit peptide) {
        super(desktop, "Peptide info: ", false, true, false, false, false, false); 
        // The cast requires the parent to be an MScan. The experiment and config references are
        // read once here and not re-read later.
        mExperiment = ((MScan)mParent).mExperiment;
        mConfig = ((MScan)mParent).mConfig;
        mPeptide = peptide;
        // Order matters: mPeptide must be set before doGui reads its sequence, and doGui must
        // build the controls before updateIndex fills them.
        doGui();
        setFrameIcon(MScanGuiTools.getImageIcon("about"));
        updateIndex();
        mHelpString = "pep_info"; }       

    /********************************************************************** CALLBACK */
    /** CALLBACK
     * @param event  */
    public void actionPerformed(ActionEvent event) {
        // A JButton's action command defaults to its label, so this matches the Envelope button.
        // The envelope frame gets the current sample's fixed PTMs.
        if(event.getActionCommand().equals("Envelope")) {
            new IsotopicDistribFrame(mDesktop, mPeptide, true, 
                    mCurrentSample.getHeader().getFixedPTMs()); }
        else if(event.getActionCommand().equals("fixed_ptms")) {
            setPeptide(); }
        else if(event.getSource() == mChargeCombo) {
            setMass(); }
        else {
            // Any other event goes to the base frame handler.
            super.actionPerformed(event); } }
    
    /**************************************************************************** INDEX */
    /** Updates the displayed sample in concordance with selections from the experiment's
     * tree.
     */
    public void updateIndex() {
        int[] idx = null;
        Sample[] samples = null;
        // Assumes the tree selection maps to at least one sample. With several selected, only the
        // first is used, and its header drives PTM display and mass.
        idx = mDesktop.getExperimentTree().getSelection();
        samples = mExperiment.getSamples(idx);
        mCurrentSample = samples[0]; 
        // Each call re-renders the same peptide against the newly chosen sample's PTM definitions.
        setPeptide(); }
    
    /************************************************************************** PEPTIDE */
    /** Shows details about the chosen peptide. */
    private void setPeptide() {
        Vector<Object[]> v = null;
        // Sequence and mass are refreshed even for an NA peptide; only the property table is
        // skipped, so it keeps whatever it last showed.
        setSequence();
        setMass();
        // Auxiliary features:
        if(!mPeptide.isNA()) {
            AminoAcidFeaturesConfig aaFeaturesConfig = new AminoAcidFeaturesConfig();
            // The first three features take their scale choices from the application config; the
            // rest are added without a scale argument.
            aaFeaturesConfig.addFeature(AminoAcidFeatures.RT, mConfig.mRTPredictor);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.HYDROPHOBICITY, mConfig.mHphobIndex);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.PI, mConfig.mIpIndex);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.NET_CHARGE);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.NORM_FREQ_ALPHA_HELIX);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.NORM_FREQ_BETA_SHEET);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.NORM_FREQ_BETA_TURN);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.BULKINESS);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.BURIED);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.VAN_DER_WAALS);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.POLAR_COUNT);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.POLAR_NEUTRAL_COUNT);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.POLAR_CHARGED_COUNT);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.POLAR_CHARGED_POS_COUNT);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.POLAR_CHARGED_NEG_COUNT);
            aaFeaturesConfig.addFeature(AminoAcidFeatures.NONPOLAR_COUNT);
            // Values are matched to names by position, so getProperties must return at least one
            // value per feature, in the order of getFeatureNames.
            double[] accessibleProps = AminoAcidFeatures.getProperties(
                    mPeptide.getSequence(), aaFeaturesConfig);
            // Values pass through MathFun.toPrecision with precision 4 before being turned into
            // text.
            MathFun.toPrecision(accessibleProps, 4);
            String[] propNames = aaFeaturesConfig.getFeatureNames();
            v = new Vector<Object[]>(propNames.length);
            for(int k = 0; k < propNames.length; k++) {
                // Each row is a two-cell String array, property name then value, matching the two
                // table columns.
                v.add(new String[] { propNames[k], String.valueOf(accessibleProps[k]) }); }
            mPropTable.setData(v); } }
    
    /******************************************************************** SET SEQUENCE */
    /** Shows the sequence, the variable PTMs and the sequence length. */
    private void setSequence() {
        String seq = null, ptms = null;
        int k = -1;
        // Sequence:
        if(!mPeptide.isModified()) {
            // Unmodified peptides are drawn red when NA and black otherwise; the sample's variable
            // PTM map goes to the HTML builder.
            seq = mPeptide.getSequenceHTML(null, true, false, 
                  mPeptide.isErrorTolerant(), null, (mPeptide.isNA() ? "ff0000" : "000000"),
                  mCurrentSample.getHeader().getVariablePTMsMap()); }
        else {
            seq = mPeptide.getSequenceHTML(null, true, false, 
                  mPeptide.isErrorTolerant(), null, "000000", 
                  mCurrentSample.getHeader().getVariablePTMsMap());
            // Modified sequences are split at the first " + ". The text before it stays in the
            // sequence pane with closing tags appended. The text after it, starting 3 characters
            // later to skip the separator, goes to the PTM pane with opening tags prepended. For
            // example, a separator at index 20 gives seq from characters 0–19 and ptms from
            // character 23 on.
            if((k = seq.indexOf(" + ")) != -1) {
                ptms = "<html><nobr>" + seq.substring(k + 3);
                seq = seq.substring(0, k) + "</nobr></html>"; } }
        MScanGuiTools.setHtmlText(mSequenceEdit, seq);
        // PTMs:
        mVariablePtmToggle.setEnabled(ptms != null);
        // While the toggle is selected, the PTM text is blanked and its pane disabled, even if
        // PTMs exist.
        mVariablePtmEdit.setEnabled(ptms != null && !mVariablePtmToggle.isSelected());
        MScanGuiTools.setHtmlText(mVariablePtmEdit, 
          ptms != null &&  !mVariablePtmToggle.isSelected() ? ptms : "");
        // Length:
        mLengthEdit.setValue(mPeptide.isNA() ? 0 : mPeptide.getSequenceLength());
        mLengthEdit.setEnabled(!mPeptide.isNA()); }
    
    /************************************************************************ SET MASS */
    /** Shows the masses, the composition and the m/z ratio for the selected charge. */
    private void setMass() {
        // Set first from the peptide's own calculated mass. For non-NA peptides it is overwritten
        // below; for NA ones this value stays in the disabled field.
        mMonoMassEdit.setValue(mPeptide.getCalcMass());
        if(!mPeptide.isNA()) {
            MassCalc mc = new MassCalc();
            // Fixed and variable PTM names come from the current sample's header, so the mass
            // depends on which sample updateIndex chose.
            mc.setFixedMods(mCurrentSample.getHeader().getFixedPTMNames());
            mc.setVariableMods(mCurrentSample.getHeader().getVariablePTMNames());
            // The toggle state is passed to getSequence, so the PTM toggle also changes the
            // sequence whose mass and composition are computed.
            mc.setAminoacidsSequence(mPeptide.getSequence(mVariablePtmToggle.isSelected()));
            // Argument 0 feeds the monoisotopic field and 1 the average field; the m/z below
            // reuses the result for 0.
            mMonoMassEdit.setValue(mc.getSequenceMass(0));
            mAverageMassEdit.setValue(mc.getSequenceMass(1));
            MScanGuiTools.setHtmlText(mCompositionEdit, 
            mc.getSequenceElementsHTMLString(true));
            // Charge is the combo index plus one: "+2" is index 1, so getMz is called with charge
            // 2.
            mMzEdit.setValue(MassTools.getMz(mc.getSequenceMass(0), 
                    mChargeCombo.getSelectedIndex()+1)); }
        else {
            // For NA peptides the mass and composition fields are disabled; the m/z field is left
            // as it was.
            mMonoMassEdit.setEnabled(false);
            mAverageMassEdit.setEnabled(false);
            mCompositionEdit.setEnabled(false); } }
    
    /****************************************************************************** GUI */
    /** Creates the dialog GUI. */
    private void doGui() {
        JPanel topPanel, mainPanel, subPanel1, subPanel2, bottomPanel, contentPanel;
        MScanSimpleTablePanel tablePanel = null;
        JButton button = null;
        JLabel label = null;
        topPanel = MScanGuiTools.createBoxLayoutYPanel("Sequence:");
        topPanel.add(subPanel1 = MScanGuiTools.createBoxLayoutXPanel(440, 25));
        subPanel1.add(Box.createRigidArea(new Dimension(5, 20)));
        subPanel1.add(label = new JLabel("Sequence:"));
        MScanGuiTools.setSize(label, 90, 20);
        subPanel1.add(mSequenceEdit = new JTextPane());
        mSequenceEdit.setEditorKit(new HTMLEditorKit());
        MScanGuiTools.setSize(mSequenceEdit, 340, 21);
        topPanel.add(subPanel2 = MScanGuiTools.createBoxLayoutXPanel(440, 25));
        subPanel2.add(Box.createRigidArea(new Dimension(5, 20)));
        subPanel2.add(label = new JLabel("Modifications:"));
        MScanGuiTools.setSize(label, 90, 20);
        subPanel2.add(mVariablePtmEdit = new JTextPane());
        mVariablePtmEdit.setEditorKit(new HTMLEditorKit());
        MScanGuiTools.setSize(mVariablePtmEdit, 320, 21);
        // The toggle sends the "fixed_ptms" command to this frame's actionPerformed.
        subPanel2.add(mVariablePtmToggle = MScanGuiTools.createToggleButton("ok16", "cancel16", 
            "fixed_ptms", "Enable/disable PTMs", null, null, true, false, this));
        MScanGuiTools.setSize(mVariablePtmToggle, 20, 20); 
        // subPanel2 is reused for the third row of the sequence box.
        topPanel.add(subPanel2 = MScanGuiTools.createBoxLayoutXPanel(440, 25));
        subPanel2.add(Box.createRigidArea(new Dimension(5, 20)));
        subPanel2.add(label = new JLabel("Composition:"));
        MScanGuiTools.setSize(label, 90, 20);
        subPanel2.add(mCompositionEdit = new JTextPane());
        mCompositionEdit.setEditorKit(new HTMLEditorKit());
        MScanGuiTools.setSize(mCompositionEdit, 240, 20);
        subPanel2.add(Box.createRigidArea(new Dimension(10, 20)));
        subPanel2.add(label = new JLabel("Length:"));
        MScanGuiTools.setSize(label, 45, 20);
        subPanel2.add(mLengthEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 0.0, 0.0, 
                Double.POSITIVE_INFINITY));
        MScanGuiTools.setSize(mLengthEdit, 45, 20);
        mainPanel = MScanGuiTools.createBoxLayoutYPanel("Mass:");
        mainPanel.add(subPanel1 = MScanGuiTools.createBoxLayoutXPanel(440, 25));
        subPanel1.add(Box.createRigidArea(new Dimension(5, 20)));
        subPanel1.add(label = new JLabel("Monoisotopic:"));
        MScanGuiTools.setSize(label, 90, 20);
        subPanel1.add(mMonoMassEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0.0, 
                Double.POSITIVE_INFINITY));
        mMonoMassEdit.setPrecision(5);
        MScanGuiTools.setSize(mMonoMassEdit, 75, 20);
        subPanel1.add(Box.createRigidArea(new Dimension(10, 20)));
        subPanel1.add(label = new JLabel("Average:"));
        MScanGuiTools.setSize(label, 80, 20);
        subPanel1.add(mAverageMassEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0.0, 
                Double.POSITIVE_INFINITY));
        mAverageMassEdit.setPrecision(5);
        MScanGuiTools.setSize(mAverageMassEdit, 75, 20);
        subPanel1.add(Box.createRigidArea(new Dimension(10, 20)));
        subPanel1.add(button = new JButton("Envelope"));
        MScanGuiTools.setSize(button, 90, 20);
        button.addActionListener(this);
        mainPanel.add(subPanel2 = MScanGuiTools.createBoxLayoutXPanel(440, 25));
        subPanel2.add(Box.createRigidArea(new Dimension(5, 20)));
        subPanel2.add(label = new JLabel("m/z ratio:"));
        MScanGuiTools.setSize(label, 90, 20);
        subPanel2.add(mMzEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0.0, 
                Double.POSITIVE_INFINITY));
        mMzEdit.setPrecision(5);
        MScanGuiTools.setSize(mMzEdit, 75, 20);
        subPanel2.add(Box.createRigidArea(new Dimension(10, 20)));
        subPanel2.add(label = new JLabel("Charge state:"));
        MScanGuiTools.setSize(label, 80, 20);
        subPanel2.add(mChargeCombo = new JComboBox(new String[] { 
                "+1", "+2", "+3", "+4", "+5", "+6", "+7", "+8", "+9", "+10" }));
        // The default charge is set before the listener is attached. That way this selection,
        // which fires an action event, does not call setMass while the frame is still being built
        // and mCurrentSample is unset.
        mChargeCombo.setSelectedItem("+2");
        mChargeCombo.addActionListener(this);
        MScanGuiTools.setSize(mChargeCombo, 75, 20);
        mPropTable = new MScanSimpleTable(
                new String[] { "Property", "Value" }, new int[] { 200, 100 }, 10);
        tablePanel = new MScanSimpleTablePanel(
                mParent, 440, mPropTable, null, "Properties:");
        bottomPanel = MScanGuiTools.createButtonsPanel(null, 
                new JButton("Close"), this);
        contentPanel = MScanGuiTools.createBoxLayoutYPanel();
        contentPanel.add(topPanel);
        contentPanel.add(mainPanel);
        contentPanel.add(tablePanel);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(bottomPanel);
        contentPanel.add(Box.createVerticalStrut(5));
        getContentPane().add(contentPanel);
        // Replaces the title passed to super with one that includes the peptide sequence.
        this.setTitle("Peptide info: " + mPeptide.getSequence());
        setFrame(); }
    
    /************************************************************************* SET GUI */
    /** L&F update.
     */
    public void updateLookAndFeel() {
        // Re-applies the current look and feel to every component in the frame, then packs so the
        // frame resizes to the new preferred sizes.
        SwingUtilities.updateComponentTreeUI(this);
        pack(); }
    }
