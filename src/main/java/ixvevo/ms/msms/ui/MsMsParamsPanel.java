/*
 * Lists the parameters of an MS/MS file header as one "key = value" line each in a scrollable text
 * area. setParams clears the area on every call, so only the latest header is shown, in the map's
 * iteration order.
 */
package ixvevo.ms.msms.ui;

import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public final class MsMsParamsPanel extends MScanPanel {
    
    private JTextArea mParamsTextArea = null;
    
    public MsMsParamsPanel() {
        doGui();
    } 
    
    public void setParams(MsMsFileHeader header) {
        mParamsTextArea.setText("");
        for (Map.Entry<String, String> param : header.getParams().entrySet()) {
            mParamsTextArea.append(param.getKey() + " = " + param.getValue() + "\n");
        }
        // Moves the caret back to the start so the view shows the first lines after appending.
        mParamsTextArea.setCaretPosition(0);
    }
    
    private void doGui() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JPanel panel = null;
        add(panel = MScanGuiTools.createBoxLayoutYPanel("Additional parameters:"));
        mParamsTextArea = new JTextArea();
        panel.add(new JScrollPane(mParamsTextArea));
    }
}
