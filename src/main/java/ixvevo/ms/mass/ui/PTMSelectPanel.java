package ixvevo.ms.mass.ui;

import java.awt.Window;
import java.util.Vector;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.plots.math.MathFun;
import ixvevo.ui.panels.MScanPopupSelectionPanel;
import ixvevo.ui.popup.MScanPopupWindowListPanel;

/**
 * Creates a panel enabling the user to select modifications from a list. It 
 * extends the MScanPopupSelectionPanel.
 * <br>
 * The popup shows a list of modifications names. When any modification is selected, it 
 * appears in the field. There can be one or several ones.
 * <br>
 * An example of use is:
 * <pre class="code">
 * public class TestPTMSelectPanel extends JFrame implements ActionListener {
 *     private PTMSelectPanel mPTMSelectPanel = null;
 *     private JFrame mMainframe = null;
 *     
 *     public TestPTMSelectPanel(String frameOrDialog) {
 *         setTitle("Test PTMSelectPanel");
 *         setSize(500, 400);
 *         getContentPane().setLayout(null);
 *         
 *         mMainframe = (frameOrDialog.equals("frame")) ? this : new JFrame();
 *         mPTMSelectPanel = new PTMSelectPanel(mMainframe, true, 400, 150, 100, "Choose FOXO1 user PTMs:");
 *         mPTMSelectPanel.addActionListener(this);
 *         MScanGuiTools.setLocation(mPTMSelectPanel, 0, 50);
 *         getContentPane().add(mPTMSelectPanel);
 *     }
 *     
 *     public void actionPerformed(ActionEvent e) {
 *         String[] entries = mPTMSelectPanel.getSelectedEntries(false);
 *     }
 *     
 *     public static void main(String[] args) {
 *         TestPTMSelectPanel window = new TestPTMSelectPanel("frame");
 *         window.setVisible(true);
 *     }
 * }
 * </pre>
 */
public class PTMSelectPanel extends MScanPopupSelectionPanel {
	// CONSTANTS
	// Popup dimensions.
	private static final int POPUP_WIDTH = 230;
	private static final int POPUP_HEIGHT = 120;
	
    // OBJECT CREATION
    public PTMSelectPanel(Window parent, boolean enableDeleteButton, int panelWidth, 
    		int listWidth, int listHeight, String panelTitle) {
        super(parent, enableDeleteButton, panelWidth, POPUP_WIDTH, POPUP_HEIGHT, 
        		listWidth, listHeight, panelTitle, "Select modifications");
        // Text shown while nothing is selected; PTMPanel replaces it with an empty string.
        setDefaultText("Any modification");
        showTooltip(true, "Selected modifications:");
    }

    /**
     * Sets the list of modifications displayed to the ones that can target a specific side chain. 
     * 
     * @param scName the amino acid identity or code.
     */
    public void selectSite(String scName) { 
    	// Modifying the popup entries
    	((PTMPopupPanel) mPopupButton.getPopupComponent()).setEntries(scName); 
    }
    
    /**
     * Gets all the modifications selected, if there are any. If a PTM is detected
     * in the list, it looks for the corresponding modification in the PTM map, 
     * copies it and sets whether it is fixed or variable.
     * Null if none is selected.
     * 
     * @param isFixed true if we must set the selected PTMs to be fixed.
     * 
     * @return a vector of modifications, null if there aren't any.
     */
    public Vector<PTM> getSelectedPTMsList(boolean isFixed) {
    	PTM ptm = null;
    	PTM ptmCopy = null;
    	Vector<PTM> ptmsList = null;
    	String[] names = null;
    	
    	// No selection gives null rather than an empty vector.
    	if (((names = getSelectedEntries(false)) != null) && (names.length != 0)) {
			ptmsList = new Vector<PTM>();
			for (int i = 0; i < names.length; i++) {
				// Names with no entry in PTMMap are skipped, so a non-null but empty vector can
				// come back.
				if ((ptm = PTMMap.getPTM(names[i])) != null) {
					// setFixed acts on this copy, not on the object returned by PTMMap.getPTM.
					ptmCopy = new PTM(ptm);
					ptmCopy.setFixed(isFixed);
					ptmsList.add(ptmCopy);
				}
			}
        }
    	
    	return ptmsList;
    }
    
    /**
     * Gets all the PTMs selected, if there are any. If a PTM is detected in the list,
     * it looks for the corresponding PTM in the PTM map, copies it and sets whether
     * it is fixed or variable.
     * Null if none is selected.
     * 
     * @param isFixed true if we must set the selected PTMs to be fixed.
     * 
     * @return an array of PTMs, null if there aren't any.
     */
    public PTM[] getSelectedPTMs(boolean isFixed) {
    	PTM[] ptms = null;
    	Vector<PTM> ptmsList = null;
    	
    	if ((ptmsList = getSelectedPTMsList(isFixed)) != null) {
    		// An empty vector gives an empty array, not null.
    		ptms = ptmsList.toArray(new PTM[ptmsList.size()]);
    	}
    	
    	return ptms;
    }

    // Overriding Methods
    protected MScanPopupWindowListPanel createPopupPanel(int width, int height) { 
        // The width and height arguments are ignored; the popup is always 230 by 150 and includes
        // hidden entries.
        return new PTMPopupPanel(POPUP_WIDTH, POPUP_HEIGHT+30, true);
    }
    
    /**
     * Creates a tooltip with the names and monoisotopic masses of all the
     * selected modifications, under a red header.
     */
    protected String getTooltip(String[] names) { 
        StringBuffer ttip = null;
        PTM[] ptms = null;

        // Getting all selected PTMs.
        if (((ptms = getSelectedPTMs(false)) != null) && (ptms.length > 0)) {
            ttip = new StringBuffer("<html><table><tr><td><b><font color=#ff0000 size=2>");
            // Falls back to "Selected entries:" when no header was given.
            ttip.append((mTooltipHeader != null) ? mTooltipHeader : "Selected entries:");
            ttip.append("</font></b></td></tr></table><hr><table>");
            
            // Displaying each of them alongside with their mass
            for (int i = 0; i < ptms.length; i++) {
                ttip.append("<tr><td><font size=2>");
                ttip.append(i+1);
                ttip.append(".</font></td><td><font size=2>");
                ttip.append(ptms[i].getName());
                ttip.append("</font></td><td><font size=2>");
                // Only positive masses get an explicit "+"; a zero mass is shown with no sign.
                if (ptms[i].getMonoMass() > 0) ttip.append("+");
                ttip.append(MathFun.toPrecision(ptms[i].getMonoMass(), 5));
                ttip.append("</td></tr>");
            }
            return ttip.toString();
        }
        else return null;
    }
}
