/*
 * Lists the theoretical fragment ions of an MS/MS match in a table and marks which of them were
 * observed. The public setPeaks copies intensity and delta m/z from observed tag peaks onto the
 * theoretical peaks, matching by label. It then groups the peaks by ion series and fills the table
 * with all series through the private setPeaks, which also counts the matched ions. A popup menu
 * on the table toggles showing only matched rows, which rebuilds the rows from the stored
 * grouping, and showing the fragment column.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ixvevo.math.MathFun;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.text.MScanTextTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanSimpleTable;

public class MsMsSpectrumMatchPanel extends MScanPanel {
    /**
     * The constructor clamps smaller widths up to this value, so a requested width of 300 becomes
     * 350.
     */
    private static final int MIN_WIDTH = 350;
    /**
     * The COLUMN_* indices below must follow this order, and COLUMN_WIDTH and COLUMN_ALIGNMENT
     * need one entry per header.
     */
    private static final String[] COLUMN_STR = {"Ion", "Fragment", "m/z", "\u0394 m/z", "Intensity"};
    private static final int COLUMN_COUNT = COLUMN_STR.length;
    private static final int[] COLUMN_WIDTH = {80, 240, 80, 80, 80};
    private static final int[] COLUMN_ALIGNMENT = {2, 2, 0, 0, 0};

    protected static final int COLUMN_ION = 0;
    protected static final int COLUMN_FRAGMENT = 1;
    protected static final int COLUMN_MZ = 2;
    protected static final int COLUMN_MZ_DELTA = 3;
    protected static final int COLUMN_INTENSITY = 4;

    /**
     * Maps each ion series name to its peaks, in the order each series first appears, with
     * precursor ions under "Precursors". It is replaced on each public setPeaks call and read by
     * getIons.
     */
    private Map<String, List<MsMsIonPeak>> mIonsHash = null;

    /**
     * Read by setPeaks(String) while building rows, and toggled from the popup menu.
     */
    private boolean mOnlyMatched = false;
    private boolean mShowFragmentColumn = false;

    //----------------------------------------------------------

    private MScanSimpleTable mPeaksTable = null;
    private MScanNumberEdit mPeaksMatchedEdit =  null;

    //**********************************************************

    public MsMsSpectrumMatchPanel(int width, boolean showFragmentColumn) {
        super(Math.max(width, MIN_WIDTH));

        mShowFragmentColumn = showFragmentColumn;
        doGui();
    }

    //**********************************************************

    @Override
    public void actionPerformed(ActionEvent evt) {
        // pop-up menu events
        if (evt.getActionCommand().equals("Only matched"))
        {
            // Rebuilds the rows from the stored grouping without merging tags again, so the
            // matched count does not change.
            mOnlyMatched =  ((JCheckBoxMenuItem)evt.getSource()).isSelected();
            setPeaks("All series");
        }
        if (evt.getActionCommand().equals("Show fragment"))
        {
            boolean show = ((JCheckBoxMenuItem)evt.getSource()).isSelected();
            // Only the column's visibility changes. Every row already holds fragment text, so no
            // rebuild is needed.
            mPeaksTable.showColumn(COLUMN_FRAGMENT, show);
        }
        else super.actionPerformed(evt);
    }

    //**********************************************************

    @Override
    public void panelAction(JPanel panel, ActionEvent evt) {
        // Re-emits the child panel's event with this panel as the source.
        notifyAction(this, evt);
    }

    //*************************************************************************
    // Peaks
    //*************************************************************************

    public void setPeaks(List<MsMsIonPeak> msmsPeaks, List<MsMsIonPeak> msmsTagList)
    {
        // The map starts empty so that a null peak list still leaves a non-null map. In that case
        // getIons returns null, and the table gets null data with a matched count of 0.
        mIonsHash = new LinkedHashMap<>();

        if (msmsPeaks != null)
        {
            // msmsTagList must not be null here, because createIonsHash loops over it for every
            // peak.
            mIonsHash = createIonsHash(msmsPeaks, msmsTagList);
            mIonsHash.keySet();
        }

        setPeaks("All series");
    }

    //----------------------------

    private void setPeaks(String ionType)
    {
        List<MsMsIonPeak> ions = null;
        List<Object[]> data = null;
        int peaksMatched = 0;

        if (ionType != null)
        {
            ions = getIons(ionType);

            if (ions != null)
            {
                data = new ArrayList<>(ions.size());
                MsMsIonPeak ion;
                for (int i = 0; i < ions.size(); i++)
                {
                    ion = ions.get(i);

                    // An ion counts as matched only if its intensity is positive. Unmatched ions
                    // carry -1 from createIonsHash, and a tag with intensity 0 also shows as
                    // unmatched.
                    boolean matched = ion.getIntensity() > 0;
                    // The count is taken before the only-matched filter, so the Matched field
                    // reports every matched ion even when unmatched rows are hidden.
                    if (matched) peaksMatched++;

                    if (!mOnlyMatched || matched)
                    {
                        String[] row = new String[COLUMN_COUNT];
                        row[COLUMN_ION] = MScanTextTools.formatHTML(ion.getLabel(), matched, false, MsMsFragmentationTools.getIonColor(ion));
                        row[COLUMN_FRAGMENT] = MScanTextTools.formatHTML(ion.getFragment(), matched, false, null);
                        // m/z and delta are formatted with precision 5 and intensity with
                        // precision 1. Unmatched rows show "-" for delta and intensity.
                        row[COLUMN_MZ] = MScanTextTools.formatHTML(String.valueOf(MathFun.toPrecision(ion.getMz(), 5)), matched, false, null);
                        row[COLUMN_MZ_DELTA] = matched ? MScanTextTools.formatHTML(String.valueOf(MathFun.toPrecision(ion.getDeltaMz(), 5)), true, false, null) : "-";
                        row[COLUMN_INTENSITY] = matched ? MScanTextTools.formatHTML(String.valueOf(MathFun.toPrecision(ion.getIntensity(), 1)), true, false, null) : "-";
                        data.add(row);
                    }
                }
            }
        }
        // data stays null when the ion type or the ion list is null.
        mPeaksTable.setData(data);
        mPeaksMatchedEdit.setValue(peaksMatched);
    }

    //**********************************************************

    private LinkedHashMap<String, List<MsMsIonPeak>> createIonsHash(List<MsMsIonPeak> msmsSpecPeaks, List<MsMsIonPeak> ionTagList)
    {
        LinkedHashMap<String, List<MsMsIonPeak>> ionTypeHash = null;
        List<MsMsIonPeak> ions = null;
        String ionPairType = null;

        if (msmsSpecPeaks != null)
        {
            ionTypeHash = new LinkedHashMap<>();

            MsMsIonPeak ion;
            for (int j = 0; j < msmsSpecPeaks.size(); j++)
            {
                ion = msmsSpecPeaks.get(j);
                if (ion != null)
                {
                    // Does a linear search for the first tag with the same label. Each peak costs
                    // one pass over the tag list, and a duplicated label resolves to the earliest
                    // tag.
                    MsMsIonPeak ionTag = null;
                    for (MsMsIonPeak ionPeakTag : ionTagList)
                    {
                        if (ionPeakTag != null && ionPeakTag.getLabel().equals(ion.getLabel()))
                        {
                            ionTag = ionPeakTag;
                            break;
                        }
                    }

                    if (ionTag != null)
                    {
                        // This writes into the caller's peak objects, so the merged values stay on
                        // them after the call.
                        ion.setIntensity(ionTag.getIntensity());
                        ion.setDeltaMz(ionTag.getDeltaMz());
                    }
                    else ion.setIntensity(-1.0);

                    // ion type 8 marks precursor ions
                    if (ion.getIonType() == MsMsFragmentationTools.PRECURSOR_ION) ionPairType = "Precursors";
                    else ionPairType = MsMsFragmentationTools.getIonLabel(ion);

                    // For example, input series labelled A, B, A give A:[1st, 3rd] and B:[2nd].
                    // Putting A back does not move it in the LinkedHashMap, so series keep
                    // first-seen order.
                    ions = ionTypeHash.get(ionPairType);
                    if (ions == null) ions = new ArrayList<>();

                    ions.add(ion);
                    ionTypeHash.put(ionPairType, ions);
                }
            }
        }

        return ionTypeHash;
    }

    //----------------------------

    private List<MsMsIonPeak> getIons(String ionPairType)
    {
        List<MsMsIonPeak> ions = null;
        // An empty or unset map yields null rather than an empty list.
        if (mIonsHash != null && mIonsHash.size() > 0)
        {
            if (ionPairType.equals("All series"))
            {
                ions = new ArrayList<MsMsIonPeak>();
                // "All series" builds a new list of each series in map order. Any other name
                // returns the map's own list, so changing that list changes mIonsHash.
                for (List<MsMsIonPeak> ionList : mIonsHash.values()) ions.addAll(ionList);
            }
            else ions = mIonsHash.get(ionPairType);
        }
        return ions;
    }

    //*************************************************************************
    // GUI
    //*************************************************************************

    private void doGui()
    {
        // ------------------------------------------------------
        // Peaks pane
        // ------------------------------------------------------

        JPanel peaksPane = MScanGuiTools.createBoxLayoutYPanel("Matched peaks:");
        add(peaksPane);

        //------------------------------

        mPeaksTable = new MScanSimpleTable(COLUMN_STR, COLUMN_WIDTH, 11);
        mPeaksTable.setColumnAlignments(COLUMN_ALIGNMENT);
        mPeaksTable.setPasteAllowed(false);
        // The constructor flag sets the initial fragment column visibility, and the popup check
        // box starts in the same state.
        mPeaksTable.showColumn(COLUMN_FRAGMENT, mShowFragmentColumn);
        peaksPane.add(mPeaksTable);

        // The table is 10 narrower than the panel, and its height follows the table's own size.
        MScanGuiTools.setSize(mPeaksTable, mPanelWidth - 10, mPeaksTable.getTableSize().height);
        setPopupMenu();

        peaksPane.add(Box.createRigidArea(new Dimension(mPanelWidth, 5)));

        JPanel p = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25);
        peaksPane.add(p);
        
        p.add(Box.createRigidArea(new Dimension(5, 20)));
        JLabel label = new JLabel("Matched:");
        MScanGuiTools.setSize(label, 80, 20);
        p.add(label);

        // Holds whole numbers from 0 up. Only setPeaks(String) sets its value.
        mPeaksMatchedEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 0, 0, Integer.MAX_VALUE);
        MScanGuiTools.setSize(mPeaksMatchedEdit, 50, 20);
        p.add(mPeaksMatchedEdit);

        p.add(Box.createHorizontalGlue());
    }

    //--------------------------------------------------

    private void setPopupMenu()
    {
        // Replaces the table's popup menu field directly. Each check box sends its text as the
        // action command, which actionPerformed matches against.
        mPeaksTable.mPopupMenu = new JPopupMenu();
        JCheckBoxMenuItem onlyMatchedMenuItem = new JCheckBoxMenuItem("Only matched");
        onlyMatchedMenuItem.setSelected(mOnlyMatched);
        onlyMatchedMenuItem.addActionListener(this);
        mPeaksTable.mPopupMenu.add(onlyMatchedMenuItem);

        JCheckBoxMenuItem showFragmentMenuItem = new JCheckBoxMenuItem("Show fragment");
        showFragmentMenuItem.setSelected(mShowFragmentColumn);
        showFragmentMenuItem.addActionListener(this);
        mPeaksTable.mPopupMenu.add(showFragmentMenuItem);
    }
}
