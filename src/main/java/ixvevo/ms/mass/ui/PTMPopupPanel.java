package ixvevo.ms.mass.ui;

import java.awt.event.ActionEvent;
import java.util.Vector;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ui.popup.MScanPopupWindowListPanel;

/**
 * Popup panel listing the names of the modifications.
 */
final class PTMPopupPanel extends MScanPopupWindowListPanel {
    // VARIABLES
	// Private variables
	/**
	 * Whether we add hidden entries to the popup.
	 */
	private boolean mHidden = false;
	
	// OBJECT CREATION
    // Constructors.
	/**
	 * Creates a popup panel containing all modifications.
	 * 
	 * @param width the popup width.
	 * @param height the popup height.
	 * @param addHidden true to add hidden entries in {@link PTMMap}.
	 */
	public PTMPopupPanel(int width, int height, boolean addHidden) {
        super(width, height);
        // Must be set before setEntries, which reads mHidden to decide whether hidden entries are
        // listed.
        mHidden = addHidden;
        setEntries();
    }
    
    // Overriding Methods
    public void actionPerformed(ActionEvent e) { super.actionPerformed(e); }
    
    // Setting Methods
    /**
     * Updates the entries to use {@link PTMMap#getPTMNames(boolean, boolean)}.
     */
    public void setEntries() { setEntries(PTMMap.getPTMNames(mHidden, true), false); }
    
    /**
     * Restricts the entries to the modifications targeting the given site;
     * a null or empty site shows all modifications.
     */
    public void setEntries(String site) {
        Vector<PTM> ptms = null;
    	String[] ptmNames = null;
    	
        // A null or empty site falls through to setEntries() and shows the whole list.
        if ((site != null) && (site.length() != 0)) {
            ptms = PTMMap.getPTMsList(mHidden);
            // Walks backwards so removing an entry does not shift the next one to be checked.
            for (int i = ptms.size()-1; i >= 0; i--) {
                if (!ptms.get(i).hasSite(site)) ptms.remove(i);
            }
            
	        // When no modification targets the site, ptmNames stays null and a null array is
	        // handed to setEntries.
	        if ((ptms != null) && (ptms.size() > 0)) {
	            ptmNames = new String[ptms.size()];
	            for (int i = 0; i < ptms.size(); i++) {
	                ptmNames[i] = ptms.get(i).getName(); 
	            }
	        }
	        
	        setEntries(ptmNames, true);
        }
        else setEntries();
    }
}
