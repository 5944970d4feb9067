/*
 * Swing panel for MGF export settings: a checkbox chooses whether to write the MGF header, and a
 * list-selection panel of header properties is enabled only while that box is ticked. Initial
 * states come from the QueriesFileWriterConfig, and callers read the chosen settings back through
 * the getters.
 */
package ixvevo.ms.msms.dbengines.mascot.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanListSelectionPanel;
import ixvevo.ui.panels.MScanPanel;

public class MascotMgfFileWriterPanel extends MScanPanel implements ActionListener {
		
	private MScanListSelectionPanel mHeaderPanel = null;
	private JCheckBox mWriteHeaderCheck = null;
	private QueriesFileWriterConfig mConfig = null;

	public MascotMgfFileWriterPanel(int width, QueriesFileWriterConfig config) {
		super(width, true, "MGF settings:", false);
		mConfig = config;
		// doGui must run first because it creates mHeaderPanel, which the next line fills from the
		// config.
		doGui();
		mHeaderPanel.setProperties(mConfig.getMgfPropertires());
	}
	
	public void actionPerformed(ActionEvent evt) {
		Object src = evt.getSource();
		// Ticking or unticking the checkbox enables or disables the property list; all other
		// events go to the parent panel.
		if (src == mWriteHeaderCheck) {
			mHeaderPanel.setEnabled(mWriteHeaderCheck.isSelected());
		}
		else super.actionPerformed(evt);
	}
	
	public boolean getSaveHeader() {
		return mWriteHeaderCheck.isSelected();
	}
	
	public HashMap<String, String> getHeaderProperties() {
		return mHeaderPanel.getProperties();
	}
	
	public void setSaveHeader(boolean save) {
		mWriteHeaderCheck.setSelected(save);
	}
	
	private void doGui() {
		JPanel pnlLine = null;

		this.add(pnlLine= MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		pnlLine.add(Box.createRigidArea(new Dimension(2,20)));
		mWriteHeaderCheck = new JCheckBox("Save MGF header");
		MScanGuiTools.setSize(mWriteHeaderCheck, 220, 20);
		mWriteHeaderCheck.setSelected(mConfig.mWriteHeader);
		mWriteHeaderCheck.addActionListener(this);
		pnlLine.add(mWriteHeaderCheck);
		
		mHeaderPanel = new MScanListSelectionPanel(mPanelWidth - 10, 100);
		// The list starts enabled or disabled to match the checkbox's initial state from the
		// config.
		mHeaderPanel.setEnabled(mWriteHeaderCheck.isSelected());
		this.add(mHeaderPanel);
		
		this.add(Box.createVerticalStrut(2));
	}

}
