package ixvevo.ms.mass.ui;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.panels.MScanPanel;

/**
 * Creates a panel enabling the user to select modifications, both fixed and 
 * variable. It extends the MScanPanel class. It is made of several components 
 * that can individually be hidden or disabled.
 * <br>
 * This panel includes:
 * <ul>
 * <li>A PTMSelectPanel to select fixed modifications.
 * <li>A PTMSelectPanel to select variable modifications. 
 * <li>A panel displaying two MScanNumberEdits to set the maximum number of 
 * modifications per peptide, and the maximum number of the same modification. 
 * </ul>
 * <br>
 * Each of these components can be disabled, hidden. Actions performed on each of 
 * them are notified to the listeners. 
 * <br>
 * An example of use is:
 * <pre class="code">
 * public class TestPTMPanel extends JFrame implements ActionListener {
 *     private PTMPanel mPTMPanel = null;
 *     private JFrame mMainframe = null;
 *     
 *     public TestPTMPanel(String frameOrDialog) {
 *         setTitle("Test PTMSelectPanel");
 *         setSize(500, 400);
 *         getContentPane().setLayout(null);
 *         
 *         mMainframe = (frameOrDialog.equals("frame")) ? this : new JFrame();
 *         mPTMPanel = new PTMPanel(mMainframe, 400, true, true, true);
 *         mPTMPanel.addActionListener(this);
 *         MScanGuiTools.setLocation(mPTMPanel, 0, 50);
 *         getContentPane().add(mPTMPanel);
 *     }
 *     
 *     public void actionPerformed(ActionEvent e) {
 *         String[] fixed = mPTMPanel.getFixedPTMNames();
 *         String[] variable = mPTMPanel.getVariablePTMNames();
 *         int total = mPTMPanel.getVariableTotalCount();
 *         int single = mPTMPanel.getVariableSingleCount();
 *     }
 *     
 *     public static void main(String[] args) {
 *         TestPTMPanel window = new TestPTMPanel("frame");
 *         window.setVisible(true);
 *     }
 * }
 * </pre>
 */
public class PTMPanel extends MScanPanel implements MScanPanelListener {
    // CONSTANTS
    // Minimum panel width.
    private static final int MIN_WIDTH = 260;
    
    // VARIABLES
    // Private variables
    /**
     * Panel enabling to select variable modifications. 
     */
    private PTMSelectPanel mVariableSelectPanel = null;
    
    /**
     * Field containing the maximum number of variable modifications per peptide.
     */
    private MScanNumberEdit mVariableTotalCountEdit = null;
    
    /**
     * Field containing the maximum number of the same variable modification per peptide.
     */
    private MScanNumberEdit mVariableSingleCountEdit = null;
    
    /**
     * Panel enabling to select fixed modifications. 
     */
    private PTMSelectPanel mFixedSelectPanel = null;
    
    // METHODS
    // Constructors.
    /**
     * Creates a panel displaying several fields enabling the user to set 
     * modifications parameters. 
     *   
     * @param parentFrame the window in which the panel is set.
     * @param panelWidth the panel width, never less than MIN_WIDTH.
     * @param fixedVisible whether the component enabling to choose fixed modifications
     * is visible.
     * @param variableVisible whether the component enabling to choose variable modifications
     * is visible.
     * @param countsVisible whether the components enabling to choose the maximum number
     * of variable modifications are visible (only if variableVisible is true too).
     */
    public PTMPanel(Window parentFrame, int panelWidth, 
    		boolean fixedVisible, boolean variableVisible, boolean countsVisible) {
    	// The requested width is raised to MIN_WIDTH when smaller, so a request of 200 gives a
    	// 260-pixel panel; larger values pass through unchanged.
    	super(Math.max(panelWidth, MIN_WIDTH), true, "PTMs:", false);
    	// Must run before doGui, which hands mParentFrame to both select panels; in the other
    	// order they would get whatever mParentFrame held before this call.
    	setParentFrame(parentFrame);
    	doGui(fixedVisible, variableVisible, countsVisible);
    }
    
	// MScanPanelListener Methods
	public void actionPerformed(ActionEvent e) { notifyAction(e); }
	/**
	 * Both select panels report here. A non-empty variable selection lifts zero limits to usable
	 * ones, and every event is then passed on to this panel's own listeners.
	 */
	public void panelAction(JPanel callingPanel, ActionEvent e) {
	    // getVariablePTMs returns null when nothing is selected, so clearing the variable
	    // selection leaves both counts as they are.
	    if ((callingPanel == mVariableSelectPanel) && (getVariablePTMs() != null)) {
	        // A limit of 0 would allow no variable modification at all, so it is raised to 1. This
	        // has to come before the single-count check, which reads the total.
	        if (getVariableTotalCount() == 0) mVariableTotalCountEdit.setValue(1);
	        // With total 0 and single 0, the total becomes 1 first and the single count is then
	        // set to max(1, 1) = 1.
	        if (getVariableSingleCount() == 0) {
	            mVariableSingleCountEdit.setValue(Math.max(1, getVariableTotalCount()));
	        }
	    }
	    // Runs for fixed and variable panel events alike, whether or not a count was changed.
	    notifyAction(e); 
	}

    // Getting methods. 
    /**
     * Gets the maximum number selected of variable modifications on a single
     * peptide.
     * When the field is empty, Integer.MAX_VALUE is returned.
     * 
     * @return the maximum number of modifications.
     */
    public int getVariableTotalCount() { 
        // An empty field means no limit and is reported as Integer.MAX_VALUE;
        // setVariableTotalCount turns that value back into an empty field.
        return (mVariableTotalCountEdit.getText().equals("")) ? Integer.MAX_VALUE : 
        	(int) mVariableTotalCountEdit.getValue();
    }

    /**
     * Gets the maximum number of a single modification variable selected.
     * When the field is empty, Integer.MAX_VALUE is returned.
     * 
     * @return the maximum number of a single modification.
     */
    public int getVariableSingleCount() {
        // Same rule as the total count: empty text gives Integer.MAX_VALUE.
        return (mVariableSingleCountEdit.getText().equals("")) ? Integer.MAX_VALUE :
        		(int) mVariableSingleCountEdit.getValue();
    }
    
    /**
     * Gets all the names of modifications selected in the variable part of 
     * the list, if there are any. Null if none.
     * 
     * @return an array of modification names, null if there aren't any.
     */
    public String[] getVariablePTMNames() {
    	return mVariableSelectPanel.getSelectedEntries(false);    	
    }
    
    /**
     * Gets all the modifications selected in the variable part of the list,
     * if there are any. Null if none.
     * 
     * @return an array of modifications, null if there aren't any.
     */
    public PTM[] getVariablePTMs() {
    	// Passing false marks the returned copies as variable.
    	return mVariableSelectPanel.getSelectedPTMs(false);
    }

    /**
     * Gets all the names of modifications selected in the fixed part of the 
     * list, if there are any. Null if none.
     * 
     * @return an array of modification names, null if there aren't any.
     */
    public String[] getFixedPTMNames() { 
    	return mFixedSelectPanel.getSelectedEntries(false);
    }
    
    /**
     * Gets all the modifications selected in the fixed part of the list, if there
     * are any. Null if none.
     * 
     * @return an array of modifications, null if there aren't any.
     */
    public PTM[] getFixedPTMs() {
    	// Passing true marks the returned copies as fixed, unlike getVariablePTMs, which passes
    	// false.
    	return mFixedSelectPanel.getSelectedPTMs(true);
    }
    
    // Setting methods.
    /**
     *	Selects the PTMs in the fixed part of the list, using their names.
     */
    public void setFixedPTMNames(String[] ptmNames) { 
    	mFixedSelectPanel.setSelectedEntries(ptmNames);
    }
    
    /**
     *	Sets the fixed modifications selected in the list. Any other modification
     *  selected previously is deselected.
     */
    public void setFixedPTMs(PTM[] ptms) { 
    	// Selection works by name only, so the given PTM objects are not kept; fixed or variable
    	// state is set again when the PTMs are read back.
    	mFixedSelectPanel.setSelectedEntries(PTMTools.getPTMNames(ptms));
    }

    /**
     * Selects variable modifications using their names. Any other modification
     * selected previously is deselected.
     *  
     * @param ptmNames the names of the variable modifications to be selected in
     * the list.
     */
    public void setVariablePTMNames(String[] ptmNames) { 
    	mVariableSelectPanel.setSelectedEntries(ptmNames);
    }
    
    /**
     * Selects variable modifications. Any other modification
     * selected previously is deselected.
     * 
     * @param ptms the modifications to be selected in the list.
     */
    public void setVariablePTMs(PTM[] ptms) { 
    	mVariableSelectPanel.setSelectedEntries(PTMTools.getPTMNames(ptms));
    }

    /**
     * Sets the maximum number of variable modifications for a single peptide.
     * Integer.MAX_VALUE empties the field.
     * 
     * @param number the maximum number of variable modifications for a single peptide.
     * Set it to Integer.MAX_VALUE to set no limit.
     */
    public void setVariableTotalCount(int number) {
        // Integer.MAX_VALUE clears the field rather than storing the number, which keeps it in
        // step with getVariableTotalCount.
        if (number != Integer.MAX_VALUE) mVariableTotalCountEdit.setValue(number);
        else mVariableTotalCountEdit.setText("");
    }
    
    /**
     * Sets the maximum number of a single variable modification to present on a 
     * single peptide.
     * Set it to Integer.MAX_VALUE to set no limit. 
     * 
     * @param number the maximum number of a single variable modification for a single peptide.
     * Set it to Integer.MAX_VALUE to set no limit.
     */
    public void setVariableSingleCount(int number) {
        // Same rule as setVariableTotalCount: Integer.MAX_VALUE empties the field.
        if (number != Integer.MAX_VALUE) mVariableSingleCountEdit.setValue(number);
        else mVariableSingleCountEdit.setText("");
    }
    
    /**
     * Sets whether the part of the list containing fixed modifications is enabled
     * or not.
     * 
     * @param isEnabled false to lock it, true otherwise.
     */
    public void setFixedPTMsEnabled(boolean isEnabled) {
    	// Locks or unlocks every child of the fixed panel, not only the panel itself.
    	MScanGuiTools.lockChildComponents(mFixedSelectPanel, isEnabled);
    }
    
    /**
     * Sets whether the list of modifications that can be considered variable is enabled
     * or not.
     * 
     * @param isEnabled false to lock it, true otherwise.
     */
    public void setVariablePTMsEnabled(boolean isEnabled) {
    	MScanGuiTools.lockChildComponents(mVariableSelectPanel, isEnabled);
    }
    
    /**
     * Enables or disables the field enabling to set the maximum number
     * of variable modifications per peptide.
     * 
     * @param isEnabled true to enable it, false to disable it.
     */
    public void setVariableTotalCountEnabled(boolean isEnabled) {
        mVariableTotalCountEdit.setEnabled(isEnabled);
    }
    
    /**
     * Enables or disables the field enabling to set the maximum number
     * of the same variable modification per peptide.
     * 
     * @param isEnabled true to enable it, false to disable it.
     */
    public void setVariableSingleCountEnabled(boolean isEnabled) {
        mVariableSingleCountEdit.setEnabled(isEnabled);
    }
    
    // Private methods
    /**
     * Creates the feature panel.
     */
    private void doGui(boolean fixedVisible, boolean variableVisible, boolean countsVisible) {
        // Every component is built even when it is hidden, so the getters and setters never meet a
        // null field.
        JLabel label = null;
        JPanel panel = null;
        
        // Selecting fixed modifications. 
        mFixedSelectPanel = new PTMSelectPanel(mParentFrame, false, 
        		mPanelWidth, 158, 110, "Fixed:");
        // Replaces the "Any modification" default set by the PTMSelectPanel constructor, so an
        // empty selection shows a blank field.
        mFixedSelectPanel.setDefaultText("");
        // Registration lets panelAction receive fixed-selection events and forward them.
        mFixedSelectPanel.addPanelListener(this);
        add(mFixedSelectPanel);
        mFixedSelectPanel.setVisible(fixedVisible);

        // Selecting variable modifications. 
        mVariableSelectPanel = new PTMSelectPanel(mParentFrame, false, 
        		mPanelWidth, 158, 110, "Variable:");
        // panelAction recognises this panel by identity to adjust the counts, so the same instance
        // must be the one registered here.
        mVariableSelectPanel.addPanelListener(this);
        mVariableSelectPanel.setDefaultText("");
        add(mVariableSelectPanel);
        mVariableSelectPanel.setVisible(variableVisible);
        
        // Selecting number of modifications per peptide.
        add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        panel.add(Box.createRigidArea(new Dimension(5, 20)));
        MScanGuiTools.setSize(label = new JLabel("Total/single number:"), 140, 20);
        panel.add(label);
        panel.add(Box.createHorizontalGlue());
        mVariableTotalCountEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 0, 0, 1000);
        MScanGuiTools.setSize(mVariableTotalCountEdit, 50, 20);
        panel.add(mVariableTotalCountEdit);
        label = new JLabel("/");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        MScanGuiTools.setSize(label, 20, 20);
        panel.add(label);
        mVariableSingleCountEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 0, 0, 1000);
        MScanGuiTools.setSize(mVariableSingleCountEdit, 50, 20);
        panel.add(mVariableSingleCountEdit);
        panel.add(Box.createRigidArea(new Dimension(5, 20)));
        // The count row is shown only when both variableVisible and countsVisible are true; its
        // fields still exist and can be read either way.
        panel.setVisible(variableVisible && countsVisible);
    }
}
