/*
 * Builds a dialog that gathers options for saving spectra from the files open in the parent
 * DatViewer. doGui creates a file selector, a format combo, merge, split and single-query
 * checkboxes, and an MGF header panel, seeded from the parent's stored writer config.
 * actionPerformed keeps enabled states and MGF panel visibility in step with the chosen file and
 * format. getConfig and the getters count a checkbox only when it is both enabled and selected, so
 * a greyed-out tick never reaches the output settings.
 */
package apps.datviewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.msms.dbengines.mascot.ui.MascotMgfFileWriterPanel;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.ui.MsMsFileSelectionPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanExternalDialogFrame;

final class DatViewerFileWriteFrame extends MScanExternalDialogFrame implements ActionListener
{
	private JComboBox mFormatCombo=null;
	private JCheckBox mMergeCheck=null;
	private JCheckBox mSplitCheck=null;
	private JCheckBox mSingleQueryCheck=null;
	private MsMsFileSelectionPanel mFileSelectPanel=null; 
	private MascotMgfFileWriterPanel mMgfPanel=null;
		
    public DatViewerFileWriteFrame(DatViewer parent)
	{
	    super(parent,"Save spectra",true,true);
	    mHelpString="save";
		doGui();
	}
	
	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource()==mFileSelectPanel)
		{
			mSingleQueryCheck.setEnabled(getFileIndex()>=0);
			// Enabled only when one file is chosen and its tree panel has a query selected; -1
			// means no query is selected.
			mSingleQueryCheck.setEnabled(getFileIndex()>=0 && ((DatViewer)mParent).mTreePanels.get(getFileIndex()).getSelectedQuery()!=-1);			
			mMergeCheck.setEnabled(getFileIndex()<0);
			return;
		}
		else if (ev.getSource()==mFormatCombo)
        {
            // MGF header options are shown only for format index 4
            mMgfPanel.setVisible(mFormatCombo.getSelectedIndex()==4);
            // Repacks so the window grows or shrinks as the MGF panel appears or disappears.
            pack();
        }
		else
			super.actionPerformed(ev);
	}
	/**
	 * Subtracts one because the selector's first entry is not a single file, so it yields -1;
	 * selector index 3 gives file index 2.
	 */
	public int getFileIndex() {return mFileSelectPanel.getSelectedFileIndex()-1;}
	public QueriesFileWriterConfig getConfig()
	{
		QueriesFileWriterConfig config=new QueriesFileWriterConfig();
		config.mFormat=getFormat();
		config.mMerged=getMerge();
		config.mSplit=getSplit();
		// mWriteHeader is assigned only when the MGF panel is visible, and header properties are
		// copied only when that assignment is true; otherwise both keep their defaults.
		if (mMgfPanel.isVisible() && (config.mWriteHeader=getWriteMgfHeader()))
			config.setMgfPropertires(getMgfProperties());
		return config;
	}
	public int getFormat() {return mFormatCombo.getSelectedIndex();}
	public boolean getSingleQuery() {return mSingleQueryCheck.isEnabled() && mSingleQueryCheck.isSelected();}
	public boolean getMerge() {return mMergeCheck.isEnabled() && mMergeCheck.isSelected();}
	public boolean getSplit() {return mSplitCheck.isEnabled() && mSplitCheck.isSelected();}
	public boolean getWriteMgfHeader() {return mMgfPanel.getSaveHeader();}
	/**
	 * Returns null whenever the format is not the MGF one, so callers must check before use.
	 */
	public HashMap<String,String> getMgfProperties()
	{
		if (mMgfPanel.isVisible())
			return mMgfPanel.getHeaderProperties();
		else 
			return null;
	}
	private void doGui()
	{
		JPanel headerPanel=null,buttonsPanel=null,centralPanel=null;
		JLabel label=null;
		mFileSelectPanel=new MsMsFileSelectionPanel(290,25);
		// The stored merged flag decides whether the first selector entry reads "All files" or the
		// current file's name.
		if (((DatViewer)mParent).mConfig.mWriterConfig.mMerged)
			mFileSelectPanel.setFiles(((DatViewer)mParent).mDatFiles,"All files",true,false);
		else
			mFileSelectPanel.setFiles(((DatViewer)mParent).mDatFiles,((DatViewer)mParent).mDatFile.getNoExtName(),true,false);
		mFileSelectPanel.addActionListener(this);
		mFileSelectPanel.add(headerPanel=MScanGuiTools.createBoxLayoutXPanel(290,25));
		headerPanel.add(Box.createRigidArea(new Dimension(2,20)));
		mSingleQueryCheck=new JCheckBox("Save only the selected query");
		MScanGuiTools.setSize(mSingleQueryCheck,220,20);
		// Applies the same rule as actionPerformed at construction: the first entry, index 0,
		// leaves the checkbox disabled.
		mSingleQueryCheck.setEnabled(mFileSelectPanel.getSelectedFileIndex()!=0 &&
				               ((DatViewer)mParent).mTreePanels.get(mFileSelectPanel.getSelectedFileIndex()-1).getSelectedQuery()!=-1);
		mSingleQueryCheck.addActionListener(this);
		headerPanel.add(mSingleQueryCheck);
	
		
		// The previous headerPanel is already held by mFileSelectPanel, so the variable can be
		// reused for the output group.
		headerPanel=MScanGuiTools.createBoxLayoutYPanel("Output files:");
		headerPanel.add(centralPanel=MScanGuiTools.createBoxLayoutXPanel(290,25));
		centralPanel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label=new JLabel("Select format:"),90,20);
		centralPanel.add(label);
		mFormatCombo=new JComboBox(QueriesFileWriterConfig.FORMAT_STR); 	
		MScanGuiTools.setSize(mFormatCombo,190,20); 
		mFormatCombo.setSelectedIndex(((DatViewer)mParent).mConfig.mWriterConfig.mFormat);
		mFormatCombo.addActionListener(this);
		centralPanel.add(mFormatCombo);
		
		headerPanel.add(centralPanel=MScanGuiTools.createBoxLayoutXPanel(290,25));
		centralPanel.add(Box.createRigidArea(new Dimension(2,20)));
		mMergeCheck=new JCheckBox("Save merged file");
		MScanGuiTools.setSize(mMergeCheck,120,20); 
		// Merging is offered only when more than one file is loaded and the first entry is
		// selected.
		mMergeCheck.setEnabled(((DatViewer)mParent).mDatFiles.size()>1 && mFileSelectPanel.getSelectedFileIndex()==0); 
		// The stored merge choice is restored only if merging is currently available.
		mMergeCheck.setSelected(mMergeCheck.isEnabled() && ((DatViewer)mParent).mConfig.mWriterConfig.mMerged); 
		centralPanel.add(mMergeCheck);
		centralPanel.add(Box.createRigidArea(new Dimension(10,20)));
		mSplitCheck=new JCheckBox("Split files");
		MScanGuiTools.setSize(mSplitCheck,120,20); 
		// A new checkbox is enabled, so this simply restores the stored split flag.
		mSplitCheck.setSelected(mSplitCheck.isEnabled() && ((DatViewer)mParent).mConfig.mWriterConfig.mSplit); 
		centralPanel.add(mSplitCheck);
		mMgfPanel=new MascotMgfFileWriterPanel(290,((DatViewer)mParent).mConfig.mWriterConfig);
		// Initial visibility follows the same format index 4 test that actionPerformed applies
		// later.
		mMgfPanel.setVisible(((DatViewer)mParent).mConfig.mWriterConfig.mFormat==4);
		buttonsPanel=MScanGuiTools.createButtonsPanel(mDefaultButton=new JButton("OK"),new JButton("Cancel"),this);
		centralPanel=MScanGuiTools.createBoxLayoutYPanel();
		centralPanel.add(mFileSelectPanel);
		centralPanel.add(headerPanel);
		centralPanel.add(mMgfPanel);
		centralPanel.add(Box.createVerticalStrut(5));
		centralPanel.add(buttonsPanel);
		centralPanel.add(Box.createVerticalStrut(5));
		getContentPane().add(centralPanel);
		setFrame();
	}
}
