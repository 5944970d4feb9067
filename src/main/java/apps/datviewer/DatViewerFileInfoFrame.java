/*
 * Builds a read-only dialog on the viewer that shows the path and format of the viewer's current
 * file, plus four tabs filled from that file's header: search info, search parameters, other
 * parameters and sample statistics. The constructor builds every widget in doGui before setFile
 * fills them, so setFile depends on doGui having run; the file is read once, at construction.
 */
package apps.datviewer;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.ui.MsMsParamsPanel;
import ixvevo.ms.msms.ui.MsMsSampleStatsPanel;
import ixvevo.ms.msms.ui.MsMsSearchInfoPanel;
import ixvevo.ms.msms.ui.MsMsSearchParamsPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanExternalDialogFrame;

/**
 * Read-only information on the current file: its path and format, the search, its parameters
 * and the query counts.
 */
final class DatViewerFileInfoFrame extends MScanExternalDialogFrame implements ActionListener
{
	private JTextField mFileEdit = null;
	private JTextField mFormatEdit = null;
	private MsMsSearchInfoPanel mSearchInfoPanel = null;
	private MsMsSearchParamsPanel mSearchParamsPanel = null;
	private MsMsParamsPanel mParamsPanel = null;
	private MsMsSampleStatsPanel mStatsPanel = null;

	public DatViewerFileInfoFrame(DatViewer parent)
	{
		super(parent, "File information", false, false);
		mHelpString = "info";
		doGui();
		// setFile writes into the fields created by doGui, so these two calls cannot swap; if
		// getDatFile returned null, setFile would throw a NullPointerException on its first line.
		setFile(parent.getDatFile());
	}

	private void setFile(MsMsFileReader file)
	{
		mFileEdit.setText(file.getPath());
		// Puts the caret at the start, so a path longer than the 530-pixel field shows its
		// beginning rather than its end.
		mFileEdit.setCaretPosition(0);
		mFormatEdit.setText(file.getFileFormat().getName());
		// The same header object feeds three panels; the statistics tab receives only its scan
		// info.
		mSearchInfoPanel.setSearchInfo(file.getHeader());
		mSearchParamsPanel.setSearchParams(file.getHeader());
		mParamsPanel.setParams(file.getHeader());
		mStatsPanel.setSampleStats(file.getHeader().getScanInfo());
	}

	private void doGui()
	{
		JPanel filePanel = null;
		JPanel panel = null;
		JLabel label = null;
		JTabbedPane tabPanel = null;
		JPanel contentPanel = null;

		filePanel = MScanGuiTools.createBoxLayoutYPanel("File:");
		// Each row is a 630-wide horizontal box holding a 5-pixel gap, an 80-pixel label and the
		// field; 5 + 80 + 530 = 615 keeps the path row inside that width.
		filePanel.add(panel = MScanGuiTools.createBoxLayoutXPanel(630, 25));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Path:"), 80, 20);
		panel.add(label);
		mFileEdit = new JTextField();
		mFileEdit.setEditable(false);
		MScanGuiTools.setSize(mFileEdit, 530, 20);
		panel.add(mFileEdit);
		filePanel.add(panel = MScanGuiTools.createBoxLayoutXPanel(630, 25));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Format:"), 80, 20);
		panel.add(label);
		mFormatEdit = new JTextField();
		mFormatEdit.setEditable(false);
		MScanGuiTools.setSize(mFormatEdit, 200, 20);
		panel.add(mFormatEdit);

		mSearchInfoPanel = new MsMsSearchInfoPanel(true);
		mSearchParamsPanel = new MsMsSearchParamsPanel(this, true);
		mParamsPanel = new MsMsParamsPanel();
		mStatsPanel = new MsMsSampleStatsPanel();
		tabPanel = new JTabbedPane();
		tabPanel.add("Search", mSearchInfoPanel);
		tabPanel.add("Parameters", mSearchParamsPanel);
		tabPanel.add("Other parameters", mParamsPanel);
		tabPanel.add("Statistics", mStatsPanel);

		contentPanel = MScanGuiTools.createBoxLayoutYPanel();
		contentPanel.add(filePanel);
		contentPanel.add(tabPanel);
		contentPanel.add(Box.createVerticalStrut(5));
		// The Close button is kept in the inherited mDefaultButton, and this frame is passed as
		// its listener; the other button slot is null.
		contentPanel.add(MScanGuiTools.createButtonsPanel(null, mDefaultButton = new JButton("Close"), this));
		contentPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(contentPanel);
		setFrame();
	}
}
