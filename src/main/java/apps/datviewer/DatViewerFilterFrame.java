/*
 * Builds a modal dialog that collects spectra filtering options for the viewer's loaded readers,
 * then starts filtering threads. The constructor lays out every control in doGui and then loads
 * the viewer's stored QueriesFilterConfig into them with setConfig, so doGui has to run first. On
 * OK, setQualityWeights checks the quality weights, getConfig reads the controls back into a new
 * config that replaces the viewer's one, the chosen readers are gathered, and their queries are
 * split into jobs. Each job runs on its own DatViewerFilterWorker. Selector entry 0 means all
 * files, so entry i+1 is reader i.
 */
package apps.datviewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ixvevo.common.MScanException;
import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.filter.ui.FilterPrecursorPanel;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanExternalDialogFrame;
import ixvevo.ui.panels.MScanPanel;

public final class DatViewerFilterFrame extends MScanExternalDialogFrame implements ActionListener
{
	/**
	 * Holds "All files" followed by each reader's name without extension, in reader order, which
	 * is what lets getDatFileIndex subtract one. With no readers it holds only "No files".
	 */
	private JComboBox mDatFilesCombo=null;
	/**
	 * One job spanning file 0, query 0 to the last query of the last file. With 3 files whose last
	 * has 50 queries it is {0,0,2,49}. At least one reader is required.
	 */
	private JCheckBox mEmptySpectraFilterCheck=null;
	private FilterPrecursorPanel mPrecursorPanel=null;
	/**
	 * Each worker gets its own job index and the total job count.
	 */
	private MScanPanel mQualityPanel=null;
	private JComboBox mQualityFilterWeightsCombo=null;
	private MScanNumberEdit mQualityFilterThresholdEdit=null;
	private MScanPanel mPsmPanel=null;
	/**
	 * The assignments filter is shown only when sequences exist: in the selected file, or for all
	 * files in at least one of them.
	 */
	private JComboBox mPsmFilterThresholdCombo=null;
	private MScanNumberEdit mPsmFilterThresholdEdit=null;
		
	public DatViewerFilterFrame(MScanAppFrame parent)
	{
		super(parent,"Spectra filtering",true,false);
		doGui();	
	    mHelpString="filter";
	    setIconImage(MScanGuiTools.getImageIcon("filter").getImage());
	    // mParent is the DatViewer passed in, so the dialog edits that viewer's own config object
	    // rather than a copy made here.
	    setConfig(((DatViewer)mParent).mConfig.mFilterConfig);
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getActionCommand().equals("OK"))
		{
			MsMsFileReader tmp[]=null;
			Vector<int[]> jobs=null;
			// When the quality panel is enabled and its weights can't be built, setQualityWeights
			// has already shown the error, so the dialog stays open and no worker starts.
			if (setQualityWeights())
			{ 
				setVisible(false);
				mParent.mGlassPanel.activate(true);
				// The precursor panel writes its own fields into item.
				mParent.mStatusBar.setRange(0,100);
				mParent.mStatusBar.setStatus("Filtering...",0);
				((DatViewer)mParent).mConfig.mFilterConfig=getConfig();
				// A non-negative index means a single file is chosen, so only that reader is
				// filtered.
				if (getDatFileIndex()>=0)
				{
					tmp=new MsMsFileReader[1];
					// Score method indices above 5 fall back to method 3 with that method's
					// default threshold. Item is changed in place, so the stored config is
					// corrected too.
					tmp[0]=((DatViewer)mParent).mDatFiles.get(getDatFileIndex());
				}
				else
				{
					tmp=new MsMsFileReader[((DatViewer)mParent).mDatFiles.size()];
					for (int i=0;i<((DatViewer)mParent).mDatFiles.size();i++)
						tmp[i]=((DatViewer)mParent).mDatFiles.get(i);
				}
				// The work is split only when more than one CPU is configured and multithreading
				// is on. Otherwise one job spans from the first query of reader 0 to the last
				// query of the last reader, so two readers whose last has 10 queries give
				// {0,0,1,9}.
				if (((DatViewer)mParent).mConfig.mCpuCount>1 && ((DatViewer)mParent).mConfig.mUseMultiThreading)
					jobs=DatViewerFilterWorker.splitJob(tmp,((DatViewer)mParent).mConfig.mCpuCount);
				else
				{
					jobs=new Vector<int[]>(1);
					// -1 means all files; 0 is the first reader.
					jobs.add(new int[] {0,0,tmp.length-1,tmp[tmp.length-1].getQueries().length-1});
				}
				// Every worker shares the same reader array and config but gets its own range, its
				// position i and the job count.
				for (int i=0;i<jobs.size();i++)
					new DatViewerFilterWorker(this,tmp,((DatViewer)mParent).mConfig.mFilterConfig,jobs.get(i),i,jobs.size()).start();	
			}
		}
		else if (ev.getSource()==mDatFilesCombo)
		{
			// Changing the file shows the assignments panel only if sequence data exists for that
			// choice, and pack resizes the dialog to fit.
			if (getDatFileIndex()>=0) 
				mPsmPanel.setVisible(((DatViewer)mParent).mDatFiles.get(getDatFileIndex()).hasSequences());
			else 
				mPsmPanel.setVisible(withSequencesCount()>0);
			pack();
		}
		else super.actionPerformed(ev); 
		return;
	}
	/**
	 * Rebuilds a fresh config from the controls. If the quality weights can't be built, the error
	 * is shown but the remaining fields are still filled in and returned.
	 */
	private QueriesFilterConfig getConfig()
	{
		QueriesFilterConfig item=new QueriesFilterConfig();
		// Entry 0 of the selector is "All files".
		item.mFilterAllFiles=(mDatFilesCombo.getSelectedIndex()==0);
		item.mEmptySpectraFilter=mEmptySpectraFilterCheck.isSelected();
		try
		{
			item.mQualityFilter=mQualityPanel.isEnabled();
			item.mQLT=new MsMsSpectrumQuality(MsMsSpectrumQuality.getShortName((String)mQualityFilterWeightsCombo.getSelectedItem()),mQualityFilterThresholdEdit.getValue());
		}
		catch (MScanException e) {MScanGuiTools.showMessageDialog(this,e.toString(),mParent.getAppName(),JOptionPane.ERROR_MESSAGE);}
		item.mScoreFilter=mPsmPanel.isEnabled();
		// The method is stored as its position in DbEngineScoring.getScoreNames(false), the same
		// list that fills the combo.
		item.mScoreFilterScoreMethod=mPsmFilterThresholdCombo.getSelectedIndex();
		item.mScoreFilterScoreThreshold=mPsmFilterThresholdEdit.getValue();
		// The precursor panel copies its own settings into item.
		mPrecursorPanel.getFilterConfig(item);
		return item;
	}
	/**
	 * Pushes item into the controls and may alter item itself, which in the constructor is the
	 * viewer's stored config.
	 */
	private void setConfig(QueriesFilterConfig item)
	{
		// opsti
		mEmptySpectraFilterCheck.setSelected(item.mEmptySpectraFilter);
		// panel prekurzora
		mPrecursorPanel.setFilterConfig(item);
		// panel kvality
		mQualityPanel.setEnabled(item.mQualityFilter);
		mQualityFilterWeightsCombo.setSelectedItem(MsMsSpectrumQuality.getFullName(item.mQLT.getName()));
		mQualityFilterThresholdEdit.setValue(item.mQLT.getSeThreshold());
		// panel pro spoctove skore
		mPsmPanel.setEnabled(item.mScoreFilter);
		// With several files the last all-files choice is restored. With one file, entry 1 is
		// chosen and the selector is locked.
		if (item.mScoreFilterScoreMethod>5) 
		{
			// An out-of-range method such as 7 becomes 3, and its threshold is reset to method 3's
			// default, so the combo index set below stays valid.
			item.mScoreFilterScoreMethod=3;
			item.mScoreFilterScoreThreshold=DbEngineScoring.getDefaultScoreThreshold(item.mScoreFilterScoreMethod);
		}
		mPsmFilterThresholdCombo.setSelectedIndex(item.mScoreFilterScoreMethod);
		mPsmFilterThresholdEdit.setValue(item.mScoreFilterScoreThreshold);
		// The listener is added only after the initial selection. Selecting an item fires an
		// action event, and the handler would reach mPsmPanel before it is created.
		if (getDatFileIndex()>=0) 
			mPsmPanel.setVisible(((DatViewer)mParent).mDatFiles.get(getDatFileIndex()).hasSequences());
		else 
			mPsmPanel.setVisible(withSequencesCount()>0);
		// Uses the same visibility rule as the file selector handler, then packs the dialog to
		// fit.
		pack();
	}
	/**
	 * Returns -1 for "All files".
	 */
	public int getDatFileIndex() {return mDatFilesCombo.getSelectedIndex()-1;}
	/**
	 * Gate used before filtering. It returns true at once when the quality panel is off. Otherwise
	 * it builds the quality model from the short name of the chosen entry and the threshold,
	 * stores it on the viewer's config, and returns false after an error dialog if that fails.
	 */
	public boolean setQualityWeights()
	{
		MsMsSpectrumQuality item=null;
		if (!mQualityPanel.isEnabled()) return true;
		try {item=new MsMsSpectrumQuality(MsMsSpectrumQuality.getShortName((String)mQualityFilterWeightsCombo.getSelectedItem()),mQualityFilterThresholdEdit.getValue());}
		catch (MScanException e)
		{
			MScanGuiTools.showMessageDialog(this,e.toString(),mParent.getAppName(),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		((DatViewer)mParent).mConfig.mFilterConfig.mQLT=item;
		return true;
	}
	/**
	 * Counts the readers that carry sequences; a null reader list counts as zero.
	 */
	private int withSequencesCount()
	{
		int counter=0;
		if (((DatViewer)mParent).mDatFiles!=null) for (int i=0;i<((DatViewer)mParent).mDatFiles.size();i++)
			if (((DatViewer)mParent).mDatFiles.get(i).hasSequences()) counter++;
		return counter;
	}
	private void doGui()
	{
		MScanPanel mainPanel=null;
		JPanel buttonsPanel=null,panel=null;
		JLabel label=null;
		String filesArray[]=null;
		int tmpFilesIndex=0,size=0;
		JPanel optionsPanel=null;
		size=((DatViewer)mParent).mDatFiles.size();
		// panel
		mainPanel=new MScanPanel(295,"General settings:",false);
		mainPanel.add(panel=MScanGuiTools.createBoxLayoutXPanel(295,25));
		panel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label=new JLabel("Select file:"),100,20);
		panel.add(label);
		// rozsiritelne menu
		filesArray=new String[size+1];
		// Without readers the array has exactly one slot, which gets the placeholder.
		if (size==0) filesArray[tmpFilesIndex++]="No files";
		else
		{
			filesArray[0]="All files";
			int index=1;
			for (int i=0;i<((DatViewer)mParent).mDatFiles.size();i++)
				filesArray[index++]=((DatViewer)mParent).mDatFiles.get(i).getNoExtName();
		}
		mDatFilesCombo=new JComboBox(filesArray);
		
			// With several readers, the saved all-files choice or the viewer's current file is
			// restored by name, and a name match picks the first equal entry. With one reader,
			// entry 1 is forced and the selector is locked.
			if (size>1)
				mDatFilesCombo.setSelectedItem((((DatViewer)mParent).mConfig.mFilterConfig.mFilterAllFiles ? "All files" : ((DatViewer)mParent).mDatFile.getNoExtName()));
			else
			{
				mDatFilesCombo.setSelectedIndex(1);
				mDatFilesCombo.setEnabled(false);
			}
		// Registered only after the initial selection, because selecting an item fires an action
		// event and the handler would reach mPsmPanel while it is still null.
		mDatFilesCombo.addActionListener(this);
		MScanGuiTools.setSize(mDatFilesCombo,185,20);
		panel.add(mDatFilesCombo);
		// prazdna spektra
		mainPanel.add(panel=MScanGuiTools.createBoxLayoutXPanel(295,25));
		panel.add(Box.createRigidArea(new Dimension(3,20)));
		mEmptySpectraFilterCheck=new JCheckBox("Remove empty spectra"); 
		MScanGuiTools.setSize(mEmptySpectraFilterCheck,280,20);
		panel.add(mEmptySpectraFilterCheck);
		// ostatni filtry
		mPrecursorPanel=new FilterPrecursorPanel(this,295,true);
		
		// kvalita spekter
		mQualityPanel=new MScanPanel(295,"MS/MS quality filter ",true);
		// vahy
		mQualityPanel.add(panel=MScanGuiTools.createBoxLayoutXPanel(295,25));
		panel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label=new JLabel("ANN weights:"),100,20);
		panel.add(label);
		// If the list of weights can't be read, the combo is left with just the currently
		// configured name so that setConfig can still select it.
		try {mQualityFilterWeightsCombo=new JComboBox(MsMsSpectrumQuality.list());}
		catch (MScanException e)
		{
			mQualityFilterWeightsCombo=new JComboBox(new String[] {MsMsSpectrumQuality.getFullName(((DatViewer)mParent).mConfig.mFilterConfig.mQLT.getName())});
			MScanGuiTools.showMessageDialog(this,e.toString(),mParent.getAppName(),JOptionPane.ERROR_MESSAGE);
		}
		MScanGuiTools.setSize(mQualityFilterWeightsCombo,185,20);
		panel.add(mQualityFilterWeightsCombo);
		// citlivost
		mQualityPanel.add(panel=MScanGuiTools.createBoxLayoutXPanel(295,25));
		panel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label=new JLabel("Sensitivity threshold:"),225,20);
		panel.add(label);
		mQualityFilterThresholdEdit=new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,0.0,0,1.0);
		MScanGuiTools.setSize(mQualityFilterThresholdEdit,60,20);
		panel.add(mQualityFilterThresholdEdit);
		
		// skore spoctu
		mPsmPanel=new MScanPanel(295,"Assignments filter",true);
		mPsmPanel.add(panel=MScanGuiTools.createBoxLayoutXPanel(295,25));
		panel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label=new JLabel("Thresholding method:"),145,20);
		panel.add(label);
		
		mPsmFilterThresholdCombo=new JComboBox(DbEngineScoring.getScoreNames(false));
	
		MScanGuiTools.setSize(mPsmFilterThresholdCombo,140,20);
		// Events from this combo are neither the OK command nor the file selector, so
		// actionPerformed hands them to the superclass.
		mPsmFilterThresholdCombo.addActionListener(this);
		panel.add(mPsmFilterThresholdCombo);
		// prah
		mPsmPanel.add(panel=MScanGuiTools.createBoxLayoutXPanel(295,25));
		panel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(label=new JLabel("Score threshold value:"),225,20);
		panel.add(label);
		// cislo
		mPsmFilterThresholdEdit=new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mPsmFilterThresholdEdit,60,20);
		panel.add(mPsmFilterThresholdEdit);
		// tlacitka
		buttonsPanel=MScanGuiTools.createButtonsPanel(mDefaultButton=new JButton("OK"),new JButton("Close"),this);		
		optionsPanel=MScanGuiTools.createBoxLayoutYPanel();
		optionsPanel.add(mainPanel);
		optionsPanel.add(mPrecursorPanel);
		optionsPanel.add(mQualityPanel);
		optionsPanel.add(mPsmPanel);
		optionsPanel.add(Box.createVerticalStrut(5));
		optionsPanel.add(buttonsPanel);
		optionsPanel.add(Box.createVerticalStrut(5));
		// vkladani
		getContentPane().add(optionsPanel);
		// setFrame runs once every panel has been added to the content pane.
		setFrame();	
	}
}
