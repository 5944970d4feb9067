/*
 * Renders cells of a PeptidesTablePanel by applying the base renderer first and then changes
 * chosen by model column: red for unassigned sequences in column 1, red or green pI values in
 * column 4 measured against the panel's pH range, and, from column 7 on, a PSM tooltip, a bold or
 * italic font and iTRAQ coloring for PeptidesTableObject cells. The static getTooltipString builds
 * that tooltip as an HTML table with at most 10 query rows and at most 10 protein rows. In this
 * tooltip, the value -100001.0 means a value is missing.
 */
package apps.mscan.tables;

import java.awt.Component;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;

import ixvevo.math.MathFun;
import ixvevo.math.format.Format;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ui.tables.MScanTableCellRenderer;

/**
 Class responsible for cell rendering in PeptidesTable
 */
public class PeptidesTableCellRenderer extends MScanTableCellRenderer {

    /**
     * The parent supplies mPhRange, and through its own mParent it supplies the config that holds
     * the overexpression threshold.
     */
    PeptidesTablePanel mParent = null;

    /**
     Cell renderer for PeptidesTable
     @param parent parent panel
     @param type type of data stored in the column of the table
     */
    public PeptidesTableCellRenderer(PeptidesTablePanel parent, int type) {

        super(parent, null, type);
        mParent = parent;
    }

    /**
     Returns a default table cell renderer.
     @param table the <code>JTable</code>
     @param value the value to assign to the cell at <code>[row, column]</code>
     @param isSelected true if cell is selected
     @param hasFocus true if cell has focus
     @param row row of cell
     @param column column of cell
     @return <code>this<code>
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        PeptidesTableObject to = null;
        double ph = 0.0;

        // The superclass call comes first so the color and font changes below override what it
        // sets for this cell.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Model indices are used so the column checks still hold after the user reorders the
        // columns.
        int mc = table.convertColumnIndexToModel(column);
        if (value != null) {
            // mark unassigned sequences in red
            if (mc == 1 && !isSelected && value.toString().indexOf("Not assigned:") != -1) {
                setForeground(RED);
            }
            // color pI column            
            if (mc == 4 && !isSelected) {
                // get iPi from cell                
                if (!((String) value).equals("-")) {
                    ph = Double.parseDouble((String) value);
                } else {
                    ph = 0.0;
                }
                // setup color of text in cell
                if (ph != 0.0) {
                    if (ph > mParent.mPhRange[1]) {
                        setForeground(RED);
                    } else if (ph < mParent.mPhRange[0]) {
                        setForeground(GREEN);
                    }
                }
            }
            // sample columns: tooltip and font depending on peptide
            if (mc >= 7) {
                // Columns from 7 on must hold PeptidesTableObject values, or this cast fails.
                to = (PeptidesTableObject) value;
                setToolTipText(getTooltipString(to.getPeptide()));
                // color foreground depending on cell's status
                if (to.getPeptide().isSignificant()) {
                    setFont(mBoldFont);
                }
                // Italic is set after bold, so a peptide that is both significant and error
                // tolerant shows in italics.
                if (to.getPeptide().isErrorTolerant()) {
                    setFont(mItalicFont);
                }
                // color iTRAQ samples (view modes from 5 on)
                if(!isSelected && to.getViewMode() >= PeptidesTableObject.VIEW_ITRAQ) {
                    // View modes at or above VIEW_ITRAQ pick a channel by offset, so VIEW_ITRAQ +
                    // 2 checks channel 2; a result of 1 turns the cell red, -1 turns it green, and
                    // any other value keeps the color.
                    int iTraq = to.getPeptide().isITraqUpRegulated(to.getViewMode() - PeptidesTableObject.VIEW_ITRAQ, mParent.mParent.mConfig.mOverexpressionThreshold);
                    if(iTraq == 1) setForeground(RED);
                    else if(iTraq == -1) setForeground(GREEN);
                }                                
            }
        } else {
            // Empty cells get no tooltip on the reused renderer component.
            setToolTipText(null);
        }
        return this;
    }

    /**
     Gets tooltip for PSM cell
      @param pep PSM
     @return tooltip for PSM cell or null
     */
    public static String getTooltipString(MsMsPeptideHit pep) {
        StringBuffer tooltip = null;
        Iterator it = null;
        MsMsProteinHit ph = null;
        boolean qValue = false;
        boolean pep2 = false;
        boolean importance = false;
        Format format = null;
        // This caps how many proteins get their own row.
        int proteinNumber = 10;

        // The method returns null when there is no peptide or the peptide has no first query.
        if (pep != null && pep.getQuery(0) != null) {
            // build tooltip string
            tooltip = new StringBuffer("<html><table><tr><td><b><font color=#505050>Query</font></b></td><td><b><font color=#505050>Exp m/z</font></b></td>");
            tooltip.append("<td><b><font color=#505050>Rt</font></b></td><td><b><font color=#505050>Score</font></b></td>");
            // -100001.0 marks a missing value
            qValue = pep.getQuery(0).getQValue() != -100001.0;
            if (qValue) {
                tooltip.append("<td><b><font color=#505050>q-value</font></b>");
                // One format object serves both the q-value and PEP columns, and it is created by
                // whichever of the two columns is needed first.
                format = new Format("%.4e");
            }
            pep2 = pep.getQuery(0).getPEP() != -100001.0;
            if (pep2) {
                tooltip.append("<td><b><font color=#505050>PEP</font></b></td>");
                if (format == null) {
                    format = new Format("%.4e");
                }
            }
            // Error tolerance puts every score in italics, which takes precedence over bold for
            // significant queries.
            importance = pep.isErrorTolerant();
            tooltip.append("</tr>");
            // At most 10 query rows are written; 13 queries give 10 rows plus a "(3 other
            // queries)" line.
            for (int i = 0; i < Math.min(pep.getQueriesCount(), 10); i++) {
                MsMsQuery query = pep.getQuery(i);
                String queryColor = "<font color=#000000>";
                boolean significant = query.isSignificant();
                tooltip.append("<tr><td><b><font color=#505050>");
                tooltip.append(String.valueOf(query.getNr()));
                // exp m/z and rt
                tooltip.append("</font></b></td><td>");
                tooltip.append(queryColor);
                tooltip.append(String.valueOf(query.getMz()));
                tooltip.append(" (+");
                tooltip.append(String.valueOf(query.getCharge()));
                tooltip.append(")</font></td><td>");
                tooltip.append(queryColor);
                // A negative retention time shows as a centered dash.
                tooltip.append(query.getRt() < 0.0 ? "<center>-</center>" : String.valueOf(query.getRt()));
                // score                
                tooltip.append("</font></td><td>");
                tooltip.append(queryColor);
                if (importance) {
                    tooltip.append("<i>");
                } else if (significant) {
                    tooltip.append("<b>");
                }
                if (query.getScore() != -100001.0) {
                    tooltip.append(String.valueOf(MathFun.toPrecision(query.getScore(), 2)));
                } else {
                    tooltip.append("-");
                }
                if (importance) {
                    tooltip.append("</i>");
                } else if (significant) {
                    tooltip.append("</b>");
                }
                // MMT
                tooltip.append(" (");
                // The MMT value is written unless both MHT and MIT are missing.
                if (query.getMHT() == -100001.0 && query.getMIT() == -100001.0) {
                    tooltip.append("-");
                } else {
                    tooltip.append(String.valueOf(MathFun.toPrecision(query.getMMT(), 2)));
                }
                tooltip.append(")</font></td>");
                // q-value
                if (qValue) {
                    tooltip.append("<td>");
                    tooltip.append(queryColor);
                    // format is never null here, because qValue being true means it was created
                    // above.
                    tooltip.append(format.format(query.getQValue()));
                    tooltip.append("</font></td>");
                }
                // pep
                if (pep2) {
                    tooltip.append("<td>");
                    tooltip.append(queryColor);
                    tooltip.append(format.format(query.getPEP()));
                    tooltip.append("</font></td>");
                }

                tooltip.append("</tr>");
            }
            if (pep.getQueriesCount() > 10) {
                tooltip.append("<tr><td><b><font color=#505050>...</font></b></td><td>(");
                tooltip.append(pep.getQueriesCount() - 10);
                tooltip.append(" other queries)</td></tr>");
            }
            // proteins
            if (pep.getProteinsCount() >= 1) {
                it = pep.getProteinsIterator();
                if (pep.getProteinsCount() == 1) {
                    // The proteins come as map entries whose values are protein hits, and the
                    // first one in iterator order is listed first.
                    ph = (MsMsProteinHit) ((Map.Entry) it.next()).getValue();
                    tooltip.append("</table><hr><table><tr><td><b><font color=#505050>Protein:</font></b></td><td>");
                    tooltip.append(ph.getId());
                    tooltip.append("</td><td>");
                    if (ph.getName() != null) {
                        // Names of 30 characters or more are cut to their first 30 characters,
                        // followed by "...".
                        if (ph.getName().length() < 30) {
                            tooltip.append(ph.getName());
                        } else {
                            tooltip.append(ph.getName().substring(0, 30));
                            tooltip.append("...");
                        }
                    }
                    tooltip.append("</td></tr>");
                } else {
                    ph = (MsMsProteinHit) ((Map.Entry) it.next()).getValue();
                    tooltip.append("</table><hr><table><tr><td><b><font color=#505050>Proteins:</font></b></td><td>");
                    tooltip.append(ph.getId());
                    tooltip.append("</td><td>");
                    if (ph.getName() != null) {
                        if (ph.getName().length() < 30) {
                            tooltip.append(ph.getName());
                        } else {
                            tooltip.append(ph.getName().substring(0, 30));
                            tooltip.append("...");
                        }
                    }
                    tooltip.append("</td></tr>");
                    // The count starts at 1 because the first protein is already written; 12
                    // proteins give 10 rows plus a "(2 other proteins)" line.
                    for (int i = 1; i < Math.min(pep.getProteinsCount(), proteinNumber); i++) {
                        ph = (MsMsProteinHit) ((Map.Entry) it.next()).getValue();
                        tooltip.append("<tr><td></td><td>");
                        tooltip.append(ph.getId());
                        tooltip.append("</td><td>");
                        if (ph.getName() != null) {
                            if (ph.getName().length() < 30) {
                                tooltip.append(ph.getName());
                            } else {
                                tooltip.append(ph.getName().substring(0, 30));
                                tooltip.append("...");
                            }
                        }
                        tooltip.append("</td></tr>");
                    }
                    if (pep.getProteinsCount() > proteinNumber) {
                        tooltip.append("<tr><td></td><td><b><font color=#505050>...</font></b></td><td>(");
                        tooltip.append(pep.getProteinsCount() - proteinNumber);
                        tooltip.append(" other proteins)</td></tr>");
                    }
                }
            }
            // This closes whichever table is open at this point: the query table, or the protein
            // table when proteins were added.
            tooltip.append("</table></html>");
        } else {
            return null;
        }
        return tooltip.toString();
    }
}
