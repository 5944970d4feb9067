/*
 * Shows the settings of one MS/MS search header in a Swing form and copies a few edited values
 * back into a header. The constructor builds every widget once through doGui. setSearchInfo then
 * fills the widgets from a header and keeps that header, so the database combo's listener can map
 * a selection back to a DB object. getSearchInfo reads only some widgets back. In read-only mode,
 * text fields and combos are not editable.
 */
package ixvevo.ms.msms.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ixvevo.ms.db.DB;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.dbengines.mascot.MascotSearchParams;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public final class MsMsSearchInfoPanel extends MScanPanel
{
	/**
	 * Set once by the constructor before doGui runs, because doGui reads it to decide whether each
	 * text field and combo is editable.
	 */
	private boolean mReadOnly			 	= false;
	/**
	 * The last header given to setSearchInfo; actionPerformed reads its database list, so the
	 * combo's events depend on setSearchInfo having run first.
	 */
	private MsMsFileHeader mHeader 			= null;
	private JTextField mSearchTitleEdit		= null;
	private JTextField mTimestampEdit		= null;
	private JTextField mDataFileEdit		= null;
	private JTextField mUserEdit			= null;
	private JTextField mUserMailEdit		= null;
	private JComboBox  mDatabaseCombo		= null;
	private JTextField mTaxonomyEdit		= null;
	private JComboBox mTypeOfSearchCombo	= null;
	private JCheckBox   mErrorTolerantCheck = null;
	private JCheckBox   mDecoyCheck 		= null;
	private JComboBox  mQuantitationCombo   = null;

	public MsMsSearchInfoPanel(boolean readOnly)
	{
		mReadOnly = readOnly;
		// Must come after mReadOnly is assigned, or every widget would be built as editable.
		doGui();
	}

	public MsMsSearchInfoPanel()
	{
		// The no-argument form builds an editable panel.
		this(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		// The combo lists databases last to first, so index i maps to header DB count-i-1. With 3
		// databases, selecting index 0 gives DB 2, the header's last one. The tooltip then shows
		// that database's HTML summary.
		if(e.getSource() == mDatabaseCombo)
		{
			((JTextField)mDatabaseCombo.getEditor().getEditorComponent()).setCaretPosition(0);
			//combo items are listed in reverse order of the header's databases
			DB db = mHeader.getDB(mHeader.getDBsCount()-((JComboBox)e.getSource()).getSelectedIndex()-1);
			if(db != null)
				mDatabaseCombo.setToolTipText(db.toHtmlString());
		}
		else
			super.actionPerformed(e);
	}

	/**
	 * Overwrites every widget from the header and stores it in mHeader, which actionPerformed
	 * needs for later combo selections.
	 */
	public void setSearchInfo(MsMsFileHeader header)
	{
		mHeader = header;

		mSearchTitleEdit.setText(header.getSearchTitle());
		mSearchTitleEdit.setCaretPosition(0);

		mDataFileEdit.setText(header.getMsDataFile());
		mDataFileEdit.setCaretPosition(0);
		// A merged header gets blue text and a tooltip listing its source files; an unmerged one
		// gets black text.
		if(header.isMerged())
		{
			mDataFileEdit.setForeground(Color.blue);
			mDataFileEdit.setToolTipText(getTooltipString(header));
		}
		else
			mDataFileEdit.setForeground(Color.black);
		// "MIS" selects index 1, MS/MS ion search; any other non-null value selects index 0; null
		// clears the selection. This relies on the item order set in doGui.
		if(header.getTypeOfSearch() == null)
			mTypeOfSearchCombo.setSelectedIndex(-1);
		else
			mTypeOfSearchCombo.setSelectedIndex(header.getTypeOfSearch().equals("MIS")?1:0);

		// The listener is detached while the old items are cleared, so clearing does not trigger a
		// DB lookup. It is reattached before new items are added, so the first added item, which
		// becomes selected, can set the tooltip.
		mDatabaseCombo.removeActionListener(this);
		mDatabaseCombo.removeAllItems();
		mDatabaseCombo.addActionListener(this);
		// A missing first database is treated as no databases. The combo stays empty and the
		// taxonomy field keeps its previous text.
		if(header.getDB(0) != null)
		{
			// Items are added in reverse, matching the index arithmetic in actionPerformed.
			for(int i = header.getDBsCount()-1; i >= 0; i--)
				mDatabaseCombo.addItem(header.getDB(i).getDbName());
			((JTextField)mDatabaseCombo.getEditor().getEditorComponent()).setCaretPosition(0);
			// Taxonomy is taken from the first database only.
			mTaxonomyEdit.setText(header.getDB(0).getTaxonomy());
		}
		mTaxonomyEdit.setCaretPosition(0);

		mUserEdit.setText(header.getUser());
		mUserEdit.setCaretPosition(0);

		mUserMailEdit.setText(header.getUserMail());
		mUserMailEdit.setCaretPosition(0);

		mTimestampEdit.setText(MScanSystemTools.formatDate(header.getTimeStamp()));
		mTimestampEdit.setCaretPosition(0);

		mErrorTolerantCheck.setSelected(header.isErrorTolerant());
		// The decoy box is ticked only for decoy type 2.
		mDecoyCheck.setSelected(header.getDbDecoyType() == 2);

		// A null or empty quantitation selects the empty-string item; any other value is selected
		// by matching its text.
		mQuantitationCombo.setSelectedItem(header.getQuantitation() == null || header.getQuantitation().length() == 0?"":header.getQuantitation());
	}

	/**
	 * Writes back only the title, user, mail and error-tolerant flag, with text trimmed.
	 * Timestamp, data file, databases, taxonomy, search type, decoy and quantitation edits are not
	 * copied.
	 */
	public void getSearchInfo(MsMsFileHeader header)
	{
		header.setSearchTitle(mSearchTitleEdit.getText().trim());
		header.setUser(mUserEdit.getText().trim());
		header.setUserMail(mUserMailEdit.getText().trim());
		header.setErrorTolerant(mErrorTolerantCheck.isSelected());
	}

	/**
	 * Builds an HTML table with a header row and one row per merged sample. For two merged files
	 * it gives three rows, each data row showing the sample's data file and "(n queries)". An
	 * unmerged header gives an empty string.
	 */
	private String getTooltipString(MsMsFileHeader header)
	{
		StringBuffer ret = new StringBuffer("");
		Sample sample = null;
		if(header.isMerged())
		{
			ret = new StringBuffer("<html><table><tr><td><b>Merged files:</b></td><td></td></tr>");
			for(int i = 0; i < header.getMergedCount(); i++)
			{
				sample = header.getMergedSample(i);
				ret.append("<tr><td>");
				ret.append(sample.getHeader().getMsDataFile());
				ret.append("</td><td>(");
				ret.append(sample.getQueriesCount());
				ret.append(" queries)<td></tr>");
			}
			ret.append("</table></html>");
		}
		return ret.toString();
	}

	/**
	 * Stacks three titled groups vertically. Each row is a 620 by 25 horizontal panel that starts
	 * with a 5-pixel spacer, and a 10-pixel spacer separates paired fields in a row.
	 */
	private void doGui()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			JPanel gInfoPnl = MScanGuiTools.createBoxLayoutYPanel("General info:");
			add(gInfoPnl);
				JPanel gInfoRow1Pnl = MScanGuiTools.createBoxLayoutXPanel(620, 25);
				gInfoPnl.add(gInfoRow1Pnl);
					gInfoRow1Pnl.add(Box.createRigidArea(new Dimension(5, 20)));
					JLabel gInfoLabel = new JLabel("Search title:");
					MScanGuiTools.setSize(gInfoLabel, 90, 20);
					gInfoRow1Pnl.add(gInfoLabel);
					mSearchTitleEdit = new JTextField();
					mSearchTitleEdit.setEditable(!mReadOnly);
					MScanGuiTools.setSize(mSearchTitleEdit, 520, 20);
					gInfoRow1Pnl.add(mSearchTitleEdit);
				JPanel gInfoRow2Pnl = MScanGuiTools.createBoxLayoutXPanel(620, 25);
				gInfoPnl.add(gInfoRow2Pnl);
					gInfoRow2Pnl.add(Box.createRigidArea(new Dimension(5, 20)));
					gInfoLabel = new JLabel("Type of search:");
					MScanGuiTools.setSize(gInfoLabel, 90, 20);
					gInfoRow2Pnl.add(gInfoLabel);
					// The item order is fixed because setSearchInfo selects by index, not by text.
					mTypeOfSearchCombo = new JComboBox(new String[]{"Peptide mass fingerprint", "MS/MS ion search"});
					MScanGuiTools.setSize(mTypeOfSearchCombo, 215, 20);
					mTypeOfSearchCombo.setEditable(!mReadOnly);
					gInfoRow2Pnl.add(mTypeOfSearchCombo);
					gInfoRow2Pnl.add(Box.createRigidArea(new Dimension(10, 20)));
					gInfoLabel = new JLabel("Timestamp:");
					MScanGuiTools.setSize(gInfoLabel, 80, 20);
					gInfoRow2Pnl.add(gInfoLabel);
					mTimestampEdit = new JTextField();
					MScanGuiTools.setSize(mTimestampEdit, 215, 20);
					mTimestampEdit.setEditable(!mReadOnly);
					gInfoRow2Pnl.add(mTimestampEdit);
				JPanel gInfoRow3Pnl = MScanGuiTools.createBoxLayoutXPanel(620, 25);
				gInfoPnl.add(gInfoRow3Pnl);
					gInfoRow3Pnl.add(Box.createRigidArea(new Dimension(5, 20)));
					gInfoLabel = new JLabel("User:");
					MScanGuiTools.setSize(gInfoLabel, 90, 20);
					gInfoRow3Pnl.add(gInfoLabel);
					mUserEdit = new JTextField();
					mUserEdit.setEditable(!mReadOnly);
					MScanGuiTools.setSize(mUserEdit, 215, 20);
					gInfoRow3Pnl.add(mUserEdit);
					gInfoRow3Pnl.add(Box.createRigidArea(new Dimension(10, 20)));
					gInfoLabel = new JLabel("User mail:");
					MScanGuiTools.setSize(gInfoLabel, 80, 20);
					gInfoRow3Pnl.add(gInfoLabel);
					mUserMailEdit = new JTextField();
					mUserMailEdit.setEditable(!mReadOnly);
					MScanGuiTools.setSize(mUserMailEdit, 215, 20);
					gInfoRow3Pnl.add(mUserMailEdit);
				JPanel gInfoRow4Pnl = MScanGuiTools.createBoxLayoutXPanel(620, 25);
				gInfoPnl.add(gInfoRow4Pnl);
					gInfoRow4Pnl.add(Box.createRigidArea(new Dimension(5, 20)));
					gInfoLabel = new JLabel("Data file:");
					MScanGuiTools.setSize(gInfoLabel, 90, 20);
					gInfoRow4Pnl.add(gInfoLabel);
					mDataFileEdit = new JTextField();
					MScanGuiTools.setSize(mDataFileEdit, 520, 20);
					mDataFileEdit.setEditable(!mReadOnly);
					gInfoRow4Pnl.add(mDataFileEdit);
			JPanel dbPnl = MScanGuiTools.createBoxLayoutYPanel("Database:");
			add(dbPnl);
				JPanel dbRow1Pnl = MScanGuiTools.createBoxLayoutXPanel(620, 25);
				dbPnl.add(dbRow1Pnl);
					dbRow1Pnl.add(Box.createRigidArea(new Dimension(5, 20)));
					JLabel dbLabel = new JLabel("Database:");
					MScanGuiTools.setSize(dbLabel, 90, 20);
					dbRow1Pnl.add(dbLabel);
					mDatabaseCombo = new JComboBox();
					MScanGuiTools.setSize(mDatabaseCombo, 215, 20);
					mDatabaseCombo.setEditable(!mReadOnly);
					dbRow1Pnl.add(mDatabaseCombo);
					// Registered after the combo is built; setSearchInfo later detaches and
					// reattaches this same listener.
					mDatabaseCombo.addActionListener(this);
					dbRow1Pnl.add(Box.createRigidArea(new Dimension(10, 20)));
					dbLabel = new JLabel("Taxonomy:");
					MScanGuiTools.setSize(dbLabel, 80, 20);
					dbRow1Pnl.add(dbLabel);
					mTaxonomyEdit = new JTextField();
					MScanGuiTools.setSize(mTaxonomyEdit, 215, 20);
					mTaxonomyEdit.setEditable(!mReadOnly);
					dbRow1Pnl.add(mTaxonomyEdit);
			JPanel addPnl = MScanGuiTools.createBoxLayoutYPanel("Additional info:");
			add(addPnl);
				JPanel addRow1Pnl = MScanGuiTools.createBoxLayoutXPanel(620, 25);
				addPnl.add(addRow1Pnl);
					addRow1Pnl.add(Box.createRigidArea(new Dimension(5, 20)));
					JLabel quantitationLabel = new JLabel("Quantitation:");
					MScanGuiTools.setSize(quantitationLabel, 90, 20);
					addRow1Pnl.add(quantitationLabel);
					// Items come from MascotSearchParams.QUANTITATION_VALUES; setSearchInfo picks
					// among them by string.
					mQuantitationCombo = new JComboBox(MascotSearchParams.QUANTITATION_VALUES);
					MScanGuiTools.setSize(mQuantitationCombo, 215, 20);
					mQuantitationCombo.setEditable(!mReadOnly);
					addRow1Pnl.add(mQuantitationCombo);
					addRow1Pnl.add(Box.createRigidArea(new Dimension(8, 20)));
					mErrorTolerantCheck = new JCheckBox("Error tolerant search");
					MScanGuiTools.setSize(mErrorTolerantCheck, 155, 20);
					addRow1Pnl.add(mErrorTolerantCheck);
					// This box and the error-tolerant box are not tied to read-only mode, so they
					// stay clickable either way.
					mDecoyCheck = new JCheckBox("Taget/decoy search");
					MScanGuiTools.setSize(mDecoyCheck, 150, 20);
					addRow1Pnl.add(mDecoyCheck);
	}
}
