/*
 * Builds a tabbed search dialog for the peptides of the group and sample selected in the
 * experiment tree, turns the inputs of the chosen tab into a PeptidesFindConfig, and hands that to
 * a PeptidesFindWorker that runs in the background. The selected tab index becomes the search
 * mode: 0 for sequence, 1 for mass, 2 for PTM, and 3 or 4 for the two MS/MS assignment choices.
 * The dialog hides itself and activates the glass panel while the worker runs. The worker then
 * calls workerFinished, which opens a results table or warns that nothing matched. mGroup and
 * mSample, set by updateIndex, pick the samples both for listing PTM names and for the search
 * itself.
 */
package apps.mscan;

import apps.mscan.tables.PeptidesTableFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.ui.PTMSelectPanel;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.threads.MScanWorker;

/**
 * Dialog for searching sample's peptides by sequence, mass, PTMs or MS/MS assignment
 */
public final class PeptidesFindFrame extends MScanInternalDialogFrame implements MScanWorkerListener{

    protected Experiment mExperiment=null;
    /**
     * Group and sample indexes copied from the experiment tree selection by updateIndex. They stay
     * -1 until the constructor calls it, and both are passed to getSamples and to the results
     * table.
     */
    protected int mGroup=-1;
    protected int mSample=-1;        

    protected MScanConfig mConfig=null;    

    /**
     * The order of the tabs defines the mode that getConfig reads, so reordering the addTab calls
     * in doGui changes which search the worker runs.
     */
    private JTabbedPane mTabPanel=null;
    
    private MScanNumberEdit mMassEdit=null;
    private MScanNumberEdit mMassDeltaEdit=null;
    private JComboBox mMassUnitCombo=null;
    
    private JTextField mSequenceEdit=null;
    private JCheckBox mNACheck=null;
    private JCheckBox mExactMatchCheck=null;
    
    private PTMSelectPanel mPtmSelectPanel=null;
    /**
     * The item index (0 or 1) is added to the tab index 3 in getConfig, giving worker mode 3
     * (ambiguous hits) or 4 (shared hits).
     */
    private JComboBox mAssignmentCombo=null;
    
    /**
     * Constructor
     *
     * @param desktop desktop for tables management
     * @param peptides selected peptides if any
     */
    public PeptidesFindFrame(MScanDesktopPane desktop,Vector<MsMsPeptideHit> peptides) {
        super(desktop, "Find peptides", false, true, false, false ,false , true);

        // Experiment and configuration come from the parent frame, which must be an MScan for
        // these casts to succeed.
        mExperiment=((MScan)mParent).mExperiment;
        mConfig=((MScan)mParent).mConfig;        
        // Must run before doGui, because doGui reads mGroup and mSample to fill the PTM list.
        updateIndex();
        
        String sequence=null;
        // Only the first of the passed peptides prefills the search. When a sequence is given,
        // doGui disables every tab except Sequence.
        if(peptides!=null && peptides.size()>0) sequence=peptides.get(0).getSequence();
        
        doGui(sequence);
                
        setFrameIcon(MScanGuiTools.getImageIcon("search"));
        mHelpString="pep_find";
    }

    /**
     * Handle user actions
     */
    public void actionPerformed(ActionEvent e){
        String command=e.getActionCommand();
        
        if(command.equals("Find")){
            findPeptides();
        }else{
            super.actionPerformed(e);
        }

    }
    
    /**
     * Called by ixvevo.ui.threads.MScanWorker when finished
     * 
     * @param worker worker object that notified (used to get results)
     */
    public void workerFinished(MScanWorker worker){
        HashMap peptides_hash=null;
        // A null or empty map means nothing matched. Modes 3 and 4 fill the map from the filter
        // tools, and modes 0 to 2 fill it in findInSample, so both paths end here.
        if((peptides_hash=((PeptidesFindWorker)worker).getPeptidesHash())!=null && peptides_hash.size()>0){
            closeDialog();

            // The table receives the map values in the LinkedHashMap's insertion order, with at
            // most one hit per sequence key, because later matches with the same key overwrite
            // earlier ones.
            MScanTableFrameWorker.createTable(mParent,new PeptidesTableFrame(mDesktop,null,new int[]{mGroup,mSample},new Vector<MsMsPeptideHit>(peptides_hash.values()),"search results"));
        }else{
            MScanGuiTools.showInternalMessageDialog(mParent,"No peptides matching the criteria found.","Find peptides",JOptionPane.WARNING_MESSAGE);                   
        }
    }

    /**
     * Called by ixvevo.ui.threads.MScanWorker on errors
     * 
     * @param worker worker object that notified error (used to get results)
     * @param ex MScanException with information about the error
     */
    public void workerError(MScanWorker worker, MScanException ex) {        
    }
    
    /**
     * Search for peptides. A specialized worker, presenting progress
     * and not allowing changes of the experiment is used
     */
    private void findPeptides(){
        PeptidesFindConfig findConfig=getConfig();
        // Only an empty sequence in sequence mode is rejected. Mass and PTM modes proceed with
        // whatever values are set, for example a mass of 0.
        if(findConfig.mMode==0 && findConfig.mSequences[0].length()==0) {
            setVisible(false);
            // The glass panel is deactivated before the message is shown, and the frame is laid
            // out again and reshown so the user can correct the string.
            mGlassPanel.deactivate();            
            MScanGuiTools.showInternalMessageDialog(mParent,"String not selected",mParent.getAppName()+" error",JOptionPane.ERROR_MESSAGE);   
            setFrame();
            setVisible(true);
            return;
        }        
                
        setVisible(false);
        mGlassPanel.activate(true,true);
        
        // The worker's progress range is 0 to 100. findInSample adds 100/total per peptide, so 400
        // peptides across all samples give 0.25 per step.
        PeptidesFindWorker worker=new PeptidesFindWorker(mParent,mExperiment.getSamples(mGroup,mSample),findConfig);        
        worker.addWorkerListener(this);
        worker.setDialogFrame(this);
        worker.mStatusBar.setRange(0,100);
        worker.mStatusBar.setStatus("Searching peptides...",0);
        worker.start();        
    }
    
    /**
     * Get configuration object
     *
     * @return search configuration
     */
    private PeptidesFindConfig getConfig(){
        PeptidesFindConfig config=new PeptidesFindConfig();
        // Tab index 3 is only a base value here; the assignment branch below adds the combo index
        // to it.
        config.mMode=mTabPanel.getSelectedIndex();

        if(config.mMode==0){
            config.mSequences=new String[1];
            // Trimmed and upper-cased. The worker either tests it as a substring of
            // getSequence(true) or, for exact matches, uses a binary search, which on this
            // one-element array is a plain equality test.
            config.mSequences[0]=mSequenceEdit.getText().trim().toUpperCase();
            
            config.mExactMatches=mExactMatchCheck.isSelected();
        }else if(config.mMode==1){
            config.mMasses=new double[1];
            config.mMasses[0]=mMassEdit.getValue();
            config.mMassDelta=mMassDeltaEdit.getValue();
            // The index into MassTools.MMD_UNITS is passed on to MassTools.getDelta, which
            // compares the query masses against the tolerance in that unit.
            config.mMassUnit=mMassUnitCombo.getSelectedIndex();
            
            config.mExcludeNA=mNACheck.isSelected();
        }else if(config.mMode==2){
            String[] ptm_names=mPtmSelectPanel.getSelectedEntries(true);
            // When nothing is selected, mPtmSymbols stays null, and the worker's checkPTM then
            // matches any modified peptide.
            if(ptm_names!=null){                
                PTMSymbolsMap symbols_map=PTMTools.getPtmSymbolsMap(mExperiment.getSamples(mGroup,mSample));
                config.mPtmSymbols=new char[ptm_names.length];
                for(int i=0;i<ptm_names.length;i++) {
                    // Names are mapped through the symbol map of the same samples that supplied
                    // the list in doGui, so each selected name has a source in that map.
                    config.mPtmSymbols[i]=symbols_map.getSymbol(ptm_names[i]);
                }
            }
        }else{
            // Assignment tab: mode depends on the selected assignment type
            config.mMode+=mAssignmentCombo.getSelectedIndex();
        }
        
        return config;
    }
    
    /**
     * {@inheritDoc }
     */
    public void updateIndex(){        
        // Element 0 of the selection is the group index and element 1 is the sample index.
        int[] index=mDesktop.getExperimentTree().getSelection();
        mGroup=index[0];
        mSample=index[1];
        setTitle(SampleTools.getFrameTitle("Find peptides: ",mExperiment,mGroup,mSample));        
    }
    
    /**
     * Prepare GUI components
     *
     * @param sequence sequence to be initialized in search by sequence selection
     */
    private void doGui(String sequence){

        JLabel label=null;
        JPanel panel=null;

        JPanel sequence_panel=MScanGuiTools.createBoxLayoutYPanel("Settings:");
        
        JPanel sequence_row_panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
        sequence_panel.add(sequence_row_panel);            

        sequence_row_panel.add(Box.createRigidArea(new Dimension(5,20)));                    // Space for aligning panel
        
        MScanGuiTools.setSize(label=new JLabel("Find string:"),70,20);
        sequence_row_panel.add(label);
        mSequenceEdit=new JTextField();
        MScanGuiTools.setSize(mSequenceEdit,240,20);
        sequence_row_panel.add(mSequenceEdit);        
        
        // Prefills the text field so the user can run the search right away on the selected
        // peptide.
        if(sequence!=null) mSequenceEdit.setText(sequence);
        
        sequence_row_panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
        sequence_panel.add(sequence_row_panel);                        

        sequence_row_panel.add(Box.createRigidArea(new Dimension(3,20)));                    // Space for aligning panel
        
        mExactMatchCheck=new JCheckBox("Only exact matches");
        MScanGuiTools.setSize(mExactMatchCheck,130,20);
        sequence_row_panel.add(mExactMatchCheck);

        JPanel mass_panel=MScanGuiTools.createBoxLayoutYPanel("Settings:");                
        
        JPanel mass_row_panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
        mass_panel.add(mass_row_panel);                

        mass_row_panel.add(Box.createRigidArea(new Dimension(5,20)));                    // Space for aligning panel
        
        MScanGuiTools.setSize(label=new JLabel("Find mass:"),70,20);
        mass_row_panel.add(label);
                
        // The mass starts at 0 and is limited to 0 through positive infinity. The tolerance below
        // defaults to 10.0 in the unit chosen in the combo.
        mMassEdit=new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,0,0,Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMassEdit,80,20);
        mMassEdit.setHorizontalAlignment(SwingConstants.RIGHT);                                
        mass_row_panel.add(mMassEdit);
        MScanGuiTools.setSize(label=new JLabel("\u00b1"),25,20);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        mass_row_panel.add(label);        
                
        mMassDeltaEdit=new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,10.0,0,Double.POSITIVE_INFINITY);
        MScanGuiTools.setSize(mMassDeltaEdit,70,20);
        mMassDeltaEdit.setHorizontalAlignment(SwingConstants.RIGHT);                                        
        mass_row_panel.add(mMassDeltaEdit);
        
        mass_row_panel.add(Box.createRigidArea(new Dimension(5,20)));                            // Space for aligning panel
        mMassUnitCombo=new JComboBox(MassTools.MMD_UNITS);
        MScanGuiTools.setSize(mMassUnitCombo,60,20);
        MScanGuiTools.forceHeavyWeight(mMassUnitCombo);                
        mass_row_panel.add(mMassUnitCombo);

        mass_row_panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
        mass_panel.add(mass_row_panel);                        

        mass_row_panel.add(Box.createRigidArea(new Dimension(3,20)));                    // Space for aligning panel
        
        mNACheck=new JCheckBox("Exclude not assigned masses");
        MScanGuiTools.setSize(mNACheck,290,20);
        mass_row_panel.add(mNACheck);        
        
        JPanel ptm_panel=MScanGuiTools.createBoxLayoutYPanel("Settings:");
        
        mPtmSelectPanel=new PTMSelectPanel(mParent,false,320,220,70,"Find PTMs:");
        // Lists the PTM names present in the selected samples, which is why updateIndex must
        // already have set mGroup and mSample.
        mPtmSelectPanel.setEntries(PTMTools.getPtmSymbolsMap(mExperiment.getSamples(mGroup,mSample)).getPTMNames(true),false);                         
        
        ptm_panel.add(mPtmSelectPanel);                                                
        
        JPanel assignment_panel=MScanGuiTools.createBoxLayoutYPanel("Settings:");
        
        JPanel assignment_row_panel=MScanGuiTools.createBoxLayoutXPanel(320,25);
        assignment_panel.add(assignment_row_panel);            

        assignment_row_panel.add(Box.createRigidArea(new Dimension(5,20)));                    // Space for aligning panel
        
        MScanGuiTools.setSize(label=new JLabel("Find:"),70,20);
        assignment_row_panel.add(label);
        // The order of these items fixes the resulting mode: the first gives mode 3 and the second
        // gives mode 4.
        mAssignmentCombo=new JComboBox(new String[]{"Ambiguously assigned to spectrum","Shared between different protein families"});
        MScanGuiTools.setSize(mAssignmentCombo,240,20);
        MScanGuiTools.forceHeavyWeight(mAssignmentCombo);                
        assignment_row_panel.add(mAssignmentCombo);        
        
        // The Find button is the default button, and its action command "Find" is routed to
        // findPeptides by actionPerformed.
        panel=MScanGuiTools.createButtonsPanel(mDefaultButton=new JButton("Find"), new JButton("Cancel"), this);
        
        JPanel panel1=MScanGuiTools.createBoxLayoutYPanel();        
        
        mTabPanel=new JTabbedPane();
        mTabPanel.addTab("Sequence",sequence_panel);
        mTabPanel.addTab("Mass",mass_panel);
        mTabPanel.addTab("PTM",ptm_panel);
        mTabPanel.addTab("MS/MS assignment",assignment_panel);
        
        // With a prefilled sequence, only the Sequence tab stays enabled, so getConfig can only
        // produce mode 0.
        if(sequence!=null){            
            mTabPanel.setEnabledAt(1,false);
            mTabPanel.setEnabledAt(2,false);
            mTabPanel.setEnabledAt(3,false);
        }
        
        panel1.add(mTabPanel);        
        panel1.add(Box.createVerticalStrut(5));
        panel1.add(panel);
        panel1.add(Box.createVerticalStrut(5));

        getContentPane().add(panel1);
        // Runs again so the title is set before setFrame lays out the frame with the finished
        // content.
        updateIndex();
        setFrame();
    }

    /**
     * {@inheritDoc}
     */
    public void updateLookAndFeel(){
        SwingUtilities.updateComponentTreeUI(this);
        // pack is needed after the look-and-feel update because component sizes can change.
        pack();        
    }
    
}
