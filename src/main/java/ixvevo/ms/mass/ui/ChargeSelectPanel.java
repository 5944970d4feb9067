/*
 * Wraps a popup selection list of the charge states +1 through +9 and converts between that list's
 * string entries and int charge arrays, using MsMsTextTools in both directions.
 */
package ixvevo.ms.mass.ui;

import java.awt.Window;
import java.util.Vector;

import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ui.panels.MScanPopupSelectionPanel;

public final class ChargeSelectPanel extends MScanPopupSelectionPanel
{
    /**
     * Popup size, passed to the superclass together with the panel, label and field widths.
     */
    private final static int POPUP_WIDTH = 70;
    private final static int POPUP_HEIGHT = 120;


    //==================================================================================================================
    // constructor
    //------------------------------------------------------------------------------------------------------------------
    public ChargeSelectPanel(Window dialog, boolean modal, int panelWidth,
        int labelWidth, int fieldWidth, String label)
    {
        super(dialog, modal, panelWidth, POPUP_WIDTH, POPUP_HEIGHT, labelWidth, fieldWidth, label,
            "Select charge states");
        // Only charges 1 to 9 are offered as entries.
        String[] entries = new String[]{"+1", "+2", "+3", "+4", "+5", "+6", "+7", "+8", "+9"};
        setEntries(entries, true);
    }


    //==================================================================================================================
    // setup the charges selection
    //------------------------------------------------------------------------------------------------------------------
    public void setSelectedCharges(int[] charges)
    {
        String[] chargesStrs = null;
        // A null or empty array passes null to setSelectedEntries; otherwise each charge is
        // converted through charge2str, keeping the input order.
        if ((charges != null) && (charges.length > 0))
        {
            chargesStrs = new String[charges.length];
            for (int i = 0; i < charges.length; i++)
                chargesStrs[i] = MsMsTextTools.charge2str(charges[i]);
        }
        setSelectedEntries(chargesStrs);
    }


    //==================================================================================================================
    // return the selected charge states
    //------------------------------------------------------------------------------------------------------------------
    public int[] getSelectedCharges()
    {
        Vector<String> selEntries = null;
        int[] charges = null;
        selEntries = getPopupPanel().getSelectedEntriesList(false);
        // Returns null, not an empty array, when nothing is selected; otherwise it returns one
        // charge per selected entry, in list order.
        if ((selEntries != null) && (selEntries.size() > 0))
        {
            charges = new int[selEntries.size()];
            for (int i = 0; i < selEntries.size(); i++)
                charges[i] = MsMsTextTools.str2charge(selEntries.get(i));
        }
        return charges;
    }
}
