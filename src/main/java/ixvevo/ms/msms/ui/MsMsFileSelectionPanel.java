package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ui.MScanGuiTools;

/**
 * Offers a combo of MS/MS file names, optionally headed by an "All files" entry, and forwards each
 * selection to listeners registered on this panel. setFiles rebuilds the list and decides whether
 * the combo is enabled; getFileCount counts real files by skipping a leading "All files" or "No
 * files" placeholder.
 */
public final class MsMsFileSelectionPanel extends JPanel implements ActionListener {
	private JComboBox mDatFilesCombo = null;
	private int mSizeX = -1;
	private int mSizeY = -1;
	private Vector<ActionListener> mListeners = null;
	/***************************************************************/
	public MsMsFileSelectionPanel(int sizeX, int sizeY) {
		// Sizes are floored at 200 by 25 pixels; the combo takes sizeX-100 by sizeY-5, so these
		// floors keep it at least 100 by 20.
		mSizeX = Math.max(sizeX, 200);
		mSizeY = Math.max(sizeY, 25);
		mListeners = new Vector<ActionListener>();

		doGui();
	}

	/*************************************************************/
	@Override
	public void actionPerformed(ActionEvent event) {
		// The combo's event is re-issued with this panel as source and a fixed command, so
		// listeners see the panel rather than the combo.
		ActionEvent eventCopy = new ActionEvent(this, event.getID(), "File selected");

		for (int i=0; i<mListeners.size(); i++) {
			mListeners.get(i).actionPerformed(eventCopy);
		}
	}
	/*************************************************************/
	public void setFiles(Vector<MsMsFileReader> files, String initialFileName,
			boolean includeAllOption, boolean onlyWithPSMs) {

		// Detaching first keeps the clearing and refilling, which changes the selection, from
		// being forwarded to listeners as a file choice.
		mDatFilesCombo.removeActionListener(this);
		mDatFilesCombo.removeAllItems();
		mDatFilesCombo.setEnabled(true);

		//add 'All files' if needed
		if (includeAllOption) mDatFilesCombo.addItem("All files");

		//add files
		for (int i=0; i<files.size(); i++) {
			if (onlyWithPSMs && !files.get(i).hasSequences()) continue;
			mDatFilesCombo.addItem(files.get(i).getNoExtName());
		}

		// Example: with includeAllOption and files A and B, where only A has sequences and
		// onlyWithPSMs is set, the combo holds "All files", A; the count is 1, so A is selected
		// and the combo disabled. With no files added, a lone "All files" is swapped for "No
		// files".
		if (this.getFileCount()==1) {
			//disable select if only one file (and it is not All files)
			mDatFilesCombo.setEnabled(false);

			//select index 1 if needed
			if (includeAllOption) mDatFilesCombo.setSelectedIndex(1);
		} else if(this.getFileCount()==0 && mDatFilesCombo.getItemCount()==1) {
			//disable select and remove All files if only in the combo
			mDatFilesCombo.setEnabled(false);
			mDatFilesCombo.removeItemAt(0);
			mDatFilesCombo.addItem("No files");
		} else {
			//mark the initial file as selected when several files other than All will be provided
			if (initialFileName!=null) {
				// initialFileName is matched against the extension-less names added above; with no
				// match the current selection stays.
				mDatFilesCombo.setSelectedItem(initialFileName);
			}
		}

		mDatFilesCombo.addActionListener(this);
	}
	/*************************************************************/
	public String getSelectedFile() {
		return (String) mDatFilesCombo.getSelectedItem();
	}

	public int getSelectedFileIndex() {
		return mDatFilesCombo.getSelectedIndex();
	}

	public int getFileCount() {
		int count = 0;

		count = mDatFilesCombo.getItemCount();
		if (count>0) {
			if (mDatFilesCombo.getItemAt(0).equals("All files")) {
				count--;
			} else if (mDatFilesCombo.getItemAt(0).equals("No files")) {
				count--;
			}
		}
		return count;
	}

	public void addActionListener(ActionListener listener) {
		mListeners.add(listener);
	}
	/*************************************************************/
	private void doGui() {
		JPanel panel = null;
		JLabel dummyLabel = null;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Files:"));

		add(panel = MScanGuiTools.createBoxLayoutXPanel(mSizeX,mSizeY));
		panel.add(Box.createRigidArea(new Dimension(5,20)));

		dummyLabel = new JLabel("Select file:");
		MScanGuiTools.setSize(dummyLabel, 90, 20);
		panel.add(dummyLabel);

		mDatFilesCombo = new JComboBox();
		MScanGuiTools.setSize(mDatFilesCombo, mSizeX-100, mSizeY-5);
		panel.add(mDatFilesCombo);

		mDatFilesCombo.addActionListener(this);

	}
}
