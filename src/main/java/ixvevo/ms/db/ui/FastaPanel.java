/*
 * Swing panel for the FASTA output settings. A checkbox turns a fixed line length on or off, and a
 * number field beside it holds that length. actionPerformed keeps the field enabled only while the
 * box is checked and passes every other event to MScanPanel. getLineLength and setLineLength map
 * between this pair and a single int, where -1 means no fixed length.
 */
package ixvevo.ms.db.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public class FastaPanel extends MScanPanel implements ActionListener {

    private static final int MIN_WIDTH = 220;
    private MScanNumberEdit mLineBreakEdit = null;
    private JCheckBox mLineBreakCheck = null;

    public FastaPanel(int panelWidth) {
        // The width is never below 220; a request of 150 becomes 220.
        super(Math.max(MIN_WIDTH, panelWidth), "FASTA settings:", false);
        doGui();
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == mLineBreakCheck) {

            mLineBreakEdit.setEnabled(mLineBreakCheck.isSelected());
            
        } else {

            super.actionPerformed(e);
        }
    }

    /**
     * Returns the user specified fixed line length.
     * 
     * @return The line length, or -1 if no fixed line length is used.
     */
    public int getLineLength() {
        // The -1 sentinel is returned whenever the box is unchecked, whatever number the field
        // still holds.
        return (!mLineBreakCheck.isSelected() ?
            -1 : (int) mLineBreakEdit.getValue());
    }

    /**
     * Sets the line length edit field.
     * 
     * @param lineLength The line length, or -1 for no fixed line length.
     */
    public void setLineLength(int lineLength) {

            mLineBreakCheck.setSelected(lineLength != -1); 
            mLineBreakEdit.setEnabled(mLineBreakCheck.isSelected());
            // For -1 the field is reset to 80, so checking the box again shows a usable length
            // rather than -1.
            mLineBreakEdit.setText(String.valueOf(lineLength == -1 ? 80 :
                lineLength));
    }

    private void doGui() {

        JPanel currentPanel = null;
        add(currentPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        currentPanel.add(Box.createRigidArea(new Dimension(3, 20)));

        mLineBreakCheck = new JCheckBox("Use fixed line length:");
        // Registering this panel routes checkbox toggles to actionPerformed, which keeps the edit
        // field's enabled state in step with the box.
        mLineBreakCheck.addActionListener(this);
        mLineBreakCheck.setSelected(true);
        MScanGuiTools.setSize(mLineBreakCheck, 145, 20);
        currentPanel.add(mLineBreakCheck);

        currentPanel.add(Box.createHorizontalGlue());

        mLineBreakEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 80, 0, 1024);
        mLineBreakEdit.setHorizontalAlignment(SwingConstants.RIGHT);
        MScanGuiTools.setSize(mLineBreakEdit, 60, 20);
        currentPanel.add(mLineBreakEdit);
        currentPanel.add(Box.createRigidArea(new Dimension(5, 20)));
    }
}
