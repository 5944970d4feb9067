/*
 * Builds a statistics dialog for the samples currently selected in the experiment tree and turns
 * button presses into background plotting jobs. actionPerformed picks a worker type from the
 * action command and, for the shared "Histogram" command, from which button fired it. It fills
 * that worker's configuration from the section's combo box and the shared settings, locks the UI
 * through the glass panel and starts the worker with this frame as listener. workerFinished then
 * unlocks the UI and opens the plot frame that matches the worker's class. mSamples, mGroup and
 * mSample come from updateIndex, which the constructor calls, so every plot works on the selection
 * as of the last update.
 */
package apps.mscan;

import apps.mscan.plots.IpPlotWorker;
import apps.mscan.plots.RtNormalizationPlotFrame;
import apps.mscan.plots.SequenceLogoConfig;
import apps.mscan.plots.SequenceLogoFrame;
import apps.mscan.plots.SequenceLogoWorker;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.math.BarPlotData;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.ms.mass.EnzymeTools;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.msms.graphs.MsMsGraphTools;
import ixvevo.ms.msms.graphs.MsMsGraphWorker;
import ixvevo.ms.stats.AAStatsConfig;
import ixvevo.ms.stats.AAStatsWorker;
import ixvevo.ms.stats.HistogramConfig;
import ixvevo.ms.stats.HistogramWorker;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.plots.MScanIntBarPlotFrame;
import ixvevo.ui.plots.MScanIntHistogramPlotFrame;
import ixvevo.ui.plots.MscanIntGraphPlotFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * Internal dialog frame that both listens to its own buttons and receives completion and error
 * callbacks from the workers it starts.
 */
public final class StatsFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener
{
	//internal
	private Experiment		mExperiment			= null;
	/**
	 * Group index from the tree selection; -1 is treated by getPlotName as "all groups".
	 */
	private int				mGroup				= -1;
	/**
	 * Sample index within mGroup; -1 makes getPlotName name the group instead of a sample.
	 */
	private int				mSample				= -1;
	private MScanConfig		mConfig				= null;
	/**
	 * Samples resolved from the tree selection by updateIndex; every worker is built from this
	 * array, and plotting is refused when it is null or empty.
	 */
	private Sample[]		mSamples			= null;

	//components
	private int mPanelWidth =220;

	//
	private JCheckBox	mPsmIncludeNA			= null;
	/**
	 * Each section pairs a combo with a button, and all histogram buttons share the action command
	 * "Histogram", so getHistogramConfig tells the sections apart by comparing the event source
	 * with these button fields.
	 */
	private JComboBox	mPsmMassHistCombo		= null;
	private JComboBox	mPsmRtHistCombo			= null;
	private JComboBox	mPsmIefHistCombo		= null;
	private JComboBox	mPsmScoreHistCombo		= null;
	private JButton		mPsmMassHistButton		= null;
	private JButton		mPsmRtHistButton		= null;
	private JButton		mPsmIefHistButton		= null;
	private JButton		mPsmScoreHistButton		= null;
	/**
	 * Lists the sequence histogram names followed by the amino acid statistics names, so a single
	 * index can select either kind of job.
	 */
	private JComboBox	mPeptideSeqHistCombo	= null;
	private JButton		mPeptideSeqHistButton	= null;
	
	private JComboBox	mProteinDbHistCombo		= null;
	private JComboBox	mProteinSubsetsGraphCombo= null;
	private JButton		mProteinDbHistButton 	= null;
	private JButton		mProteinSubsetsGraphButton= null;
	
//---------------------------------------------------------------------------------
//	Constructor
//---------------------------------------------------------------------------------

	public StatsFrame(MScanDesktopPane parent)
	{
		super(parent, 
			"Statistics", 
			false, 
			true, 
			false, 
			false,
			false,
			false);
		// The parent must be the MScan application frame, or these casts throw ClassCastException;
		// the experiment and config are read once and kept for the frame's lifetime.
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;
		
		mGlassPanel = mParent.mGlassPanel;
		// mExperiment must already be set here because doGui reads hasProteinsInfo to enable the
		// logo button; updateIndex runs afterwards to load the selection and title.
		doGui();
		setFrameIcon( MScanGuiTools.getImageIcon("stat") );
		updateIndex();
		mHelpString = "stats";
	}

//---------------------------------------------------------------------------------
//	ActionListener Implementation
//---------------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent event)
	{
		// All four plotting commands share the check for selected samples; the RT scatter command
		// below is handled without it.
		if(event.getActionCommand().equals("Histogram") ||
			event.getActionCommand().equals("Cleavage specificity logo") ||
			event.getActionCommand().equals("IEF scatter plot") ||
			event.getActionCommand().equals("Plot graph"))
		{
			//start plotting
			if(mSamples!=null && mSamples.length > 0)
			{
				// Stays null when the amino acid configuration has nothing to plot, in which case
				// no worker is started and no plot appears.
				MScanWorker worker = null;
				
				//Histogram:
				if(event.getActionCommand().equals("Histogram"))
				{
					//Peptides sequence stats?
					if(event.getSource()==mPeptideSeqHistButton && 
						mPeptideSeqHistCombo.getSelectedIndex()>=HistogramConfig.PEPTIDE_SEQ_HIST_STR.length)
					{
						// getAAStatsConfig may already have shown an error dialog; a config with
						// neither symbols nor names means nothing can be counted, so the worker is
						// skipped silently.
						AAStatsConfig config = getAAStatsConfig((Component)event.getSource());
						if(config!=null && ((config.mSymbols!=null && config.mSymbols.length!=0) ||
							(config.mNames!=null && config.mNames.length!=0)))
							worker = new AAStatsWorker(mParent, mSamples, config);
					}
					//Sample histogram:
					else
					{
						// Handles every other histogram button, including sequence combo indices
						// below PEPTIDE_SEQ_HIST_STR.length; the histogram type is derived from
						// the source button.
						worker = new HistogramWorker(
							mParent, mSamples, getHistogramConfig((Component)event.getSource()));
					}
				}
				//SequenceLogo
				else if(event.getActionCommand().equals("Cleavage specificity logo"))
				{
					// The logo needs the experiment's protein info; doGui enables this button only
					// when the experiment has it.
					worker = new SequenceLogoWorker(
						mParent, mSamples, mExperiment.getProteinsInfo(), new SequenceLogoConfig());
				}
				//IEF plot 
				else if(event.getActionCommand().equals("IEF scatter plot"))
				{
					worker = new IpPlotWorker(mParent, mSamples, mConfig.mIpIndex);
				}
				//Plot Graph:
				else if(event.getActionCommand().equals("Plot graph"))
				{
					// The combo index is used directly as the graph type, so
					// MsMsGraphTools.GRAPH_STR order must match the graph type numbering; the cast
					// reaches setGraphType on the subclass.
					worker = new MsMsGraphWorker(mParent, mSamples);
					((MsMsGraphWorker)worker).setGraphType(mProteinSubsetsGraphCombo.getSelectedIndex());
				}
				//start worker
				if(worker!=null)
				{
					// The UI is locked and the listener registered before start, so the completion
					// callback, which deactivates the glass panel, always finds it active.
					worker.mGlassPanel.activate(true, true);
					worker.mStatusBar.setRange(0,100);
					worker.addWorkerListener(this);
					worker.mStatusBar.setStatus("Creating plot...",0);
					worker.start();
				}
			}
			else
			{
				MScanGuiTools.showInternalMessageDialog(
					mParent, 
					"No samples selected!", 
					mParent.getAppName() + " error",
					JOptionPane.ERROR_MESSAGE, 
					null);
			}
		}
		else if(event.getActionCommand().equals("RT scatter plot"))
		{
			// Opens the RT normalization frame directly on the desktop; no worker, no sample check
			// and no listener are involved.
			new RtNormalizationPlotFrame(mDesktop);
		}
		else
			super.actionPerformed(event);	//MScanInternalDialogFrame
	}

//---------------------------------------------------------------------------------
//	MScanWorkerListener Implementation
//---------------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	public void workerFinished(MScanWorker worker)
	{
		// Undoes the glass panel and status bar setup done in actionPerformed before any result
		// frame is opened.
		worker.mGlassPanel.setWaitCursor(false);
		worker.mStatusBar.resetStatus();
		worker.mGlassPanel.deactivate(true);
		
		//Histogram?
		if(worker instanceof HistogramWorker)
		{
			MScanIntBarPlotFrame		bp = null;
			MScanIntHistogramPlotFrame	hp = null;
			HistogramWorker histWorker = (HistogramWorker)worker;
			Histogram[] hist = histWorker.getHistograms();
			// The histogram worker is expected to return at least three slots, one per plotted
			// series; a plot frame opens only if at least one slot is non-null.
			if(hist[0]!=null || hist[1]!=null || hist[2]!=null)
			{
				//BarPlot?
				if(histWorker.getConfig().mHistogramType==4)
				{
					bp = new MScanIntBarPlotFrame(
						mParent.getDesktop(), 
						histWorker.getHistogramName() + ": " + getPlotName());
					if(hist[0]!=null)
						bp.setBarPlot(
							new BarPlotData(hist[0],"Charge states"), 0, true, true);
					if(hist[1]!=null)
						bp.setBarPlot(
							new BarPlotData(hist[1],"Charge states"), 1, false, true);
					if(hist[2]!=null)
						bp.setBarPlot(
							new BarPlotData(hist[2],"Charge states"), 2, false, true);
				}
				//Histogram:
				else
				{
					// Unlike the bar plot, whose title comes from getPlotName, this title is built
					// by SampleTools from the current group and sample indices.
					hp = new MScanIntHistogramPlotFrame(
						mParent.getDesktop(), 
						SampleTools.getFrameTitle(
							histWorker.getHistogramName() + ": ",
							mExperiment, 
							mGroup, 
							mSample));
					if(hist[0]!=null)
						hp.setHistogram(hist[0], 0, true, true);
					if(hist[1]!=null)
						hp.setHistogram(hist[1], 1, false, true);
					if(hist[2]!=null)
						hp.setHistogram(hist[2], 2, false, true);
				}
			}
		}
		//AAStats?
		else if(worker instanceof AAStatsWorker)
		{
			MScanIntBarPlotFrame bp = null;
			AAStatsWorker statsWorker = (AAStatsWorker)worker;
			BarPlotData[] data = statsWorker.getData();
			// The amino acid worker supplies up to two bar series; slot 0 is drawn first in the
			// same way as the histogram series.
			if(data[0]!=null || data[1]!=null)
			{
				bp = new MScanIntBarPlotFrame(
					mParent.getDesktop(), 
					statsWorker.getBarplotName() + ": " + getPlotName());
				if(data[0]!=null)
					bp.setBarPlot(data[0], 0, true, true);
				if(data[1]!=null)
					bp.setBarPlot(data[1], 1, false, true);
			}
		}
		//Protein Graph?
		else if(worker instanceof MsMsGraphWorker)
		{
			MscanIntGraphPlotFrame	gp = null;
			MsMsGraphWorker graphWorker = (MsMsGraphWorker)worker;
			// The graph title and stylesheet are both looked up from the graph type stored on the
			// worker; the stylesheet lookup is keyed on the parent's class.
			gp = new MscanIntGraphPlotFrame(mDesktop, 
				MsMsGraphTools.getGraphTypeName(graphWorker.getGraphType()) + " graph",
				graphWorker.getGraph(),
				MsMsGraphTools.getGraphTypeCSS(mParent.getClass(), graphWorker.getGraphType()));
		}
		//Logo
		else if(worker instanceof SequenceLogoWorker)
		{
			SequenceLogoFrame logoFrame;
			SequenceLogoWorker logoWorker = (SequenceLogoWorker)worker;
			// The logo frame is created first and then given the worker's data.
			logoFrame = new SequenceLogoFrame(mDesktop);
			logoFrame.setLogoData(logoWorker.getLogoData());
		}
	}

	/**
	 * On failure the parent's status bar and glass panel are reset, not the worker's, and the
	 * exception message is shown in an error dialog; no plot frame is opened.
	 */
	public void workerError(MScanWorker worker, MScanException exception)
	{
		//show error msg box
		mParent.mStatusBar.resetStatus();
		mParent.mGlassPanel.deactivate(true);
		MScanGuiTools.showInternalMessageDialog(
			mParent, 
			exception.getMessage(), 
			mParent.getAppName() + " error",
			JOptionPane.ERROR_MESSAGE, 
			null);
	}

//---------------------------------------------------------------------------------
//	Helper methods
//---------------------------------------------------------------------------------

	private HistogramConfig getHistogramConfig(Component source)
	{
		// The type code is a section base plus the combo index: mass 0, RT 100, score 200, IEF
		// 300, sequence 400, protein 500. For example, RT combo index 2 gives 102. An unmatched
		// source keeps the type that HistogramConfig sets by default.
		HistogramConfig config = new HistogramConfig();
		//MsMs MassQuery histograms:
		if(source == mPsmMassHistButton)
			config.mHistogramType = 0 + 
				mPsmMassHistCombo.getSelectedIndex();
		//Peptides RT histograms:
		else if(source == mPsmRtHistButton)
			config.mHistogramType = 100 + 
				mPsmRtHistCombo.getSelectedIndex();
		//Peptides IP histograms:
		else if(source == mPsmIefHistButton)
			config.mHistogramType = 300 + 
				mPsmIefHistCombo.getSelectedIndex();
		//Peptides protein DB search results:
		else if(source == mPsmScoreHistButton)
			config.mHistogramType = 200 + 
				mPsmScoreHistCombo.getSelectedIndex();
		//Peptides sequence stats.
		else if(source == mPeptideSeqHistButton)
			config.mHistogramType = 400 + 
				mPeptideSeqHistCombo.getSelectedIndex();
		//Protein DB search results:
		else if(source == mProteinDbHistButton)
			config.mHistogramType = 500 + 
				mProteinDbHistCombo.getSelectedIndex();
		//Decoy protein ID
		config.mDecoyProteinId = mConfig.mDecoyProteinId;
		//Include not assigned queries?
		config.mIncludeNA = mPsmIncludeNA.isSelected();
		// The decoy ID and the "include not assigned" flag are always copied, whichever section
		// fired.
		return config;
	}
	
	/**
	 * Returns null for any source other than the sequence button. For that button it always
	 * returns a config, but the config may have no symbols or names when data is missing or an
	 * error dialog was shown; the caller checks for this.
	 */
	private AAStatsConfig getAAStatsConfig(Component source)
	{
		AAStatsConfig config = null;
		PTMSymbolsMap ptmSymbolsMap;
		int maxMissedCleavages;
		int maxPTMsCount;
		String[] names;
		//Peptides sequence stats.
		if(source == mPeptideSeqHistButton)
		{
			config = new AAStatsConfig();
			// Removes the offset of the histogram entries placed ahead of the statistics entries
			// in the combo, giving an index into AAStatsConfig.STATS_STR.
			config.mStatsType = mPeptideSeqHistCombo.getSelectedIndex() - 
				HistogramConfig.PEPTIDE_SEQ_HIST_STR.length;
			//Decoy protein ID
			config.mDecoyProteinId = mConfig.mDecoyProteinId;
			config.mProteinInfo = mExperiment.getProteinsInfo();
			//find sample enzyme
			for(int i=0; i<mSamples.length; i++)
			{
				// Takes the enzyme from the first sample whose header has one. Each iteration
				// overwrites the field, so it ends up null only if no sample has an enzyme.
				config.mEnzyme = mSamples[i].getHeader().getEnzyme();
				if(config.mEnzyme!=null)
					break;
			}
			//Amino Acid stats:
			if(config.mStatsType == AAStatsConfig.STATS_AA ||
				config.mStatsType == AAStatsConfig.STATS_CTERM_AA ||
				config.mStatsType == AAStatsConfig.STATS_NTERM_AA)
			{
				// The one-letter codes B, J, X and Z are passed to AminoAcid.getSymbols with the
				// flag true, and its result becomes the categories for all three amino acid stats
				// types.
				char[] aa = new char[4];
				aa[0] = 'B';
				aa[1] = 'J';
				aa[2] = 'X';
				aa[3] = 'Z';
				config.setSymbols(AminoAcid.getSymbols(aa, true), true);
			}
			//PTM stats:
			else if(config.mStatsType == AAStatsConfig.STATS_PTM)
			{
				ptmSymbolsMap = PTMTools.getPtmSymbolsMap(mSamples);
				// An empty PTM map leaves symbols and names unset, so actionPerformed starts no
				// worker.
				if(ptmSymbolsMap.size() > 0)
				{
					config.setSymbols(ptmSymbolsMap.getSymbols(), false);
					config.setNames(ptmSymbolsMap.getPTMNames());
				}
			}
   			//PTM count stats:
			else if(config.mStatsType == AAStatsConfig.STATS_PTM_COUNT)
			{
				maxPTMsCount = PTMTools.getMaxPTMsCount(mSamples);
				// Creates one category per count from 0 to the maximum. For example, a maximum of
				// 2 gives names "0", "1", "2". A negative maximum leaves names unset.
				if(maxPTMsCount>=0)
				{
					names = new String[maxPTMsCount+1];
					for(int i=0; i<names.length; i++)
						names[i] = String.valueOf(i);
					config.setNames(names);
				}
			}
			//Missed cleavage stats:
			else if(config.mStatsType == AAStatsConfig.STATS_CLEAVAGE)
			{
				if(config.mEnzyme!=null)
				{
					if(config.mEnzyme.isTermEnzyme())
					{
						// Same 0..max naming as the PTM count case, but only for a terminal
						// enzyme; other enzymes get an error dialog and no names.
						maxMissedCleavages = EnzymeTools.getMaxMissedCleavages(mSamples);
						if(maxMissedCleavages>=0)
						{
							names = new String[maxMissedCleavages+1];
							for(int i=0; i<names.length; i++)
								names[i] = String.valueOf(i);
							config.setNames(names);
						}
					}
					else
					{
						MScanGuiTools.showInternalMessageDialog(
							mParent,
							"The selected enzyme has no defined cleavage sites.", 
							mParent.getAppName() + " error",
							JOptionPane.ERROR_MESSAGE, 
							null);
					}
				}
				else
				{
					MScanGuiTools.showInternalMessageDialog(
						mParent, 
						"Unknown enzyme!", 
						mParent.getAppName() + " error",
						JOptionPane.ERROR_MESSAGE, 
						null);
				}
			}
			//Enzyme specificity stats:
			else if(config.mStatsType == AAStatsConfig.STATS_NTERM_SPEC ||
				config.mStatsType == AAStatsConfig.STATS_CTERM_SPEC ||
				config.mStatsType == AAStatsConfig.STATS_TERM_SPEC)
			{
				// Specificity needs protein sequences and a terminal enzyme. When either is
				// missing, an error dialog is shown and the config is returned without names, so
				// nothing is plotted.
				if(mExperiment.hasProteinsInfo())
				{
					if(config.mEnzyme!=null)
					{
						if(config.mEnzyme.isTermEnzyme())
						{
							config.setNames(
								new String[]{"Specific", "Non-specific"});
						}
						else
						{
							MScanGuiTools.showInternalMessageDialog(
								mParent,
								"The selected enzyme has no defined cleavage sites.", 
								mParent.getAppName() + " error",
								JOptionPane.ERROR_MESSAGE, 
								null);
						}
					}
					else
					{
						MScanGuiTools.showInternalMessageDialog(
							mParent,
							"Unknown enzyme.", 
							mParent.getAppName() + " error",
							JOptionPane.ERROR_MESSAGE, 
							null);
					}
				}
				else
				{
					MScanGuiTools.showInternalMessageDialog(
						mParent,
						"Protein sequences are required for enzyme specificity statistics.", 
						mParent.getAppName() + " error",
						JOptionPane.ERROR_MESSAGE, 
						null);
				}
			}
		}
		return config;
	}

	/**
	 * Reloads the selection from the experiment tree. It expects an index array whose first entry
	 * is the group and second the sample, and it refreshes mSamples and the frame title together.
	 */
	public void updateIndex()
	{
		int[] index = null;
		index = mDesktop.getExperimentTree().getSelection();
		mGroup = index[0];
		mSample = index[1];
		//get selected samples
		mSamples = mExperiment.getSamples(index);
		//set title
		setTitle(
			SampleTools.getFrameTitle(
				"Statistics: ",
				mExperiment, 
				mGroup, 
				mSample));
	}
	
	//get name of the plotted sample or group
	private String getPlotName()
	{
		// Builds "sample (group)" when a sample is selected, for example "S1 (G1)". Otherwise it
		// uses the group name, or "all groups" when mGroup is -1.
		StringBuffer sb = new StringBuffer();
		if(mSample!=-1)
		{
			sb.append(mExperiment.getGroup(mGroup).getSample(mSample).getName());
			sb.append(" (");
			sb.append(mExperiment.getGroup(mGroup).getName());
			sb.append(")");
		}
		else
		{
			//group
			if(mGroup == -1)
				sb.append("all groups");
			else
				sb.append(mExperiment.getGroup(mGroup).getName());
		}
		return sb.toString();
	}

//---------------------------------------------------------------------------------
//	GUI stuff:
//---------------------------------------------------------------------------------

	private void doGui()
	{
		// The panel and row variables are reused for each section.
		JPanel peptidesPanel = null;
		JPanel peptidePanel = null;
		JPanel peptideRowPanel = null;

		//PEPTIDES
		peptidesPanel = MScanGuiTools.createBoxLayoutYPanel();
		//general
		peptidePanel = MScanGuiTools.createBoxLayoutYPanel("General settings:");
		peptidesPanel.add(peptidePanel);
		// Assigning inside the add call reuses the row variable for each new row.
		peptidePanel.add(peptideRowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		peptideRowPanel.add(Box.createRigidArea(new Dimension(3,20)));
		// Read only by getHistogramConfig; the amino acid statistics config does not use it.
		mPsmIncludeNA = new JCheckBox("Include not assigned queries");
		peptideRowPanel.add(mPsmIncludeNA);
		//MS mesurement
		peptidePanel = MScanGuiTools.createBoxLayoutYPanel("MS mesurement:");
		peptidesPanel.add(peptidePanel);
		peptidePanel.add(peptideRowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		mPsmMassHistCombo = new JComboBox(HistogramConfig.PEPTIDE_MS_HIST_STR);
		MScanGuiTools.forceHeavyWeight(mPsmMassHistCombo);
		MScanGuiTools.setSize(mPsmMassHistCombo, 180,20);
		// Registers the combo with this frame; its selection events do not match any plotting
		// command and go to the superclass.
		mPsmMassHistCombo.addActionListener(this);
		peptideRowPanel.add(mPsmMassHistCombo);
		peptideRowPanel.add(Box.createRigidArea(new Dimension(10,20)));
		peptideRowPanel.add(Box.createHorizontalGlue());
		// The action command "Histogram" is what routes this button into the histogram branch, and
		// identity with mPsmMassHistButton picks base 0 in getHistogramConfig.
		mPsmMassHistButton = MScanGuiTools.createButton("chart",
			"Histogram",
			"Histogram",
			null,
			null,
			false,
			false,
			this);
		peptideRowPanel.add(mPsmMassHistButton);
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		//LC separation
		peptidePanel = MScanGuiTools.createBoxLayoutYPanel("LC separation:");
		peptidesPanel.add(peptidePanel);
		peptidePanel.add(peptideRowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		mPsmRtHistCombo = new JComboBox(HistogramConfig.PEPTIDE_LC_HIST_STR);
		MScanGuiTools.forceHeavyWeight(mPsmRtHistCombo);
		MScanGuiTools.setSize(mPsmRtHistCombo, 180,20);
		peptideRowPanel.add(mPsmRtHistCombo);
		peptideRowPanel.add(Box.createRigidArea(new Dimension(10,20)));
		peptideRowPanel.add(Box.createHorizontalGlue());
		mPsmRtHistButton = MScanGuiTools.createButton("chart",
			"Histogram",
			"Histogram",
			null,
			null,
			false,
			false,
			this);
		peptideRowPanel.add(mPsmRtHistButton);
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		//RT scatter plot
		peptidePanel.add(peptideRowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		// A plain JButton's action command defaults to its label, so this text must stay equal to
		// the "RT scatter plot" string tested in actionPerformed.
		JButton rtScatterPlotButton = new JButton("RT scatter plot");
		rtScatterPlotButton.addActionListener(this);
		MScanGuiTools.setSize(rtScatterPlotButton, 180,20);
		peptideRowPanel.add(rtScatterPlotButton);
		//IP
		peptidePanel = MScanGuiTools.createBoxLayoutYPanel("IsoElectroFocusing:");
		peptidesPanel.add(peptidePanel);
		peptidePanel.add(peptideRowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		mPsmIefHistCombo = new JComboBox(HistogramConfig.PEPTIDE_IEF_HIST_STR);
		MScanGuiTools.forceHeavyWeight(mPsmIefHistCombo);
		MScanGuiTools.setSize(mPsmIefHistCombo, 180,20);
		peptideRowPanel.add(mPsmIefHistCombo);
		peptideRowPanel.add(Box.createRigidArea(new Dimension(10,20)));
		peptideRowPanel.add(Box.createHorizontalGlue());
		mPsmIefHistButton = MScanGuiTools.createButton("chart",
			"Histogram",
			"Histogram",
			null,
			null,
			false,
			false,
			this);
		peptideRowPanel.add(mPsmIefHistButton);
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		//IEF scatter plot
		peptidePanel.add(peptideRowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		// The label doubles as the action command "IEF scatter plot", which selects the
		// IpPlotWorker branch.
		JButton ipScatterPlotButton = new JButton("IEF scatter plot");
		ipScatterPlotButton.addActionListener(this);
		MScanGuiTools.setSize(ipScatterPlotButton, 180,20);
		peptideRowPanel.add(ipScatterPlotButton);
		//DB results
		peptidePanel = MScanGuiTools.createBoxLayoutYPanel("DB search results:");
		peptidesPanel.add(peptidePanel);
		peptidePanel.add(peptideRowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		mPsmScoreHistCombo = new JComboBox(HistogramConfig.PEPTIDE_DB_HIST_STR);
		MScanGuiTools.forceHeavyWeight(mPsmScoreHistCombo);
		MScanGuiTools.setSize(mPsmScoreHistCombo, 180,20);
		peptideRowPanel.add(mPsmScoreHistCombo);
		peptideRowPanel.add(Box.createRigidArea(new Dimension(10,20)));
		peptideRowPanel.add(Box.createHorizontalGlue());
		mPsmScoreHistButton = MScanGuiTools.createButton("chart",
			"Histogram",
			"Histogram",
			null,
			null,
			false,
			false,
			this);
		peptideRowPanel.add(mPsmScoreHistButton);
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		//sequence
		peptidePanel = MScanGuiTools.createBoxLayoutYPanel("Sequence:");
		peptidesPanel.add(peptidePanel);
		peptidePanel.add(peptideRowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		// Histogram names come first and statistics names after them; the offset checks in
		// actionPerformed and getAAStatsConfig depend on this order.
		String[] names = new String[HistogramConfig.PEPTIDE_SEQ_HIST_STR.length + 
			AAStatsConfig.STATS_STR.length];
		for(int i=0; i<HistogramConfig.PEPTIDE_SEQ_HIST_STR.length; i++)
			names[i] = HistogramConfig.PEPTIDE_SEQ_HIST_STR[i];
		for(int i=0; i<AAStatsConfig.STATS_STR.length; i++)
			names[i+HistogramConfig.PEPTIDE_SEQ_HIST_STR.length] = AAStatsConfig.STATS_STR[i];
		mPeptideSeqHistCombo = new JComboBox(names);
		MScanGuiTools.forceHeavyWeight(mPeptideSeqHistCombo);
		MScanGuiTools.setSize(mPeptideSeqHistCombo, 180,20);
		peptideRowPanel.add(mPeptideSeqHistCombo);
		peptideRowPanel.add(Box.createRigidArea(new Dimension(10,20)));
		peptideRowPanel.add(Box.createHorizontalGlue());
		mPeptideSeqHistButton = MScanGuiTools.createButton("chart",
			"Histogram",
			"Histogram",
			null,
			null,
			false,
			false,
			this);
		peptideRowPanel.add(mPeptideSeqHistButton);
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		//Sequence logo
		peptideRowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
		peptidePanel.add(peptideRowPanel);
		peptideRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		// Its label is the "Cleavage specificity logo" command, and it is disabled when the
		// experiment has no protein info, matching the worker's need for protein data.
		JButton logoPlotButton = new JButton("Cleavage specificity logo");
		logoPlotButton.setEnabled(mExperiment.hasProteinsInfo());
		logoPlotButton.addActionListener(this);
		MScanGuiTools.setSize(logoPlotButton, 180,20);
		peptideRowPanel.add(logoPlotButton);
		
		//PROTEINS
		JPanel proteinsPanel = MScanGuiTools.createBoxLayoutYPanel();
		//protein db search results
		JPanel proteinPanel = MScanGuiTools.createBoxLayoutYPanel("DB search results:");
		proteinsPanel.add(proteinPanel);
		JPanel proteinRowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
		proteinPanel.add(proteinRowPanel);
		proteinRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		mProteinDbHistCombo = new JComboBox(HistogramConfig.PROTEIN_DB_HIST_STR);
		MScanGuiTools.forceHeavyWeight(mProteinDbHistCombo);
		MScanGuiTools.setSize(mProteinDbHistCombo, 180,20);
		proteinRowPanel.add(mProteinDbHistCombo);
		proteinRowPanel.add(Box.createRigidArea(new Dimension(10,20)));
		proteinRowPanel.add(Box.createHorizontalGlue());
		mProteinDbHistButton = MScanGuiTools.createButton("chart",
			"Histogram",
			"Histogram",
			null,
			null,
			false,
			false,
			this);
		proteinRowPanel.add(mProteinDbHistButton);
		proteinRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		//Protein subsets graphs
		proteinPanel = MScanGuiTools.createBoxLayoutYPanel("Peptide subsets:");
		proteinsPanel.add(proteinPanel);
		proteinRowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
		proteinPanel.add(proteinRowPanel);
		proteinRowPanel.add(Box.createRigidArea(new Dimension(5,20)));
		// Index order of GRAPH_STR is passed through unchanged as the graph type in
		// actionPerformed.
		mProteinSubsetsGraphCombo = new JComboBox(MsMsGraphTools.GRAPH_STR);
		MScanGuiTools.forceHeavyWeight(mProteinSubsetsGraphCombo);
		MScanGuiTools.setSize(mProteinSubsetsGraphCombo, 180,20);
		proteinRowPanel.add(mProteinSubsetsGraphCombo);
		proteinRowPanel.add(Box.createRigidArea(new Dimension(10,20)));
		proteinRowPanel.add(Box.createHorizontalGlue());
		// Uses the separate command "Plot graph", which is dispatched to the MsMsGraphWorker
		// branch.
		mProteinSubsetsGraphButton = MScanGuiTools.createButton("chart",
			"Plot graph",
			"Plot graph",
			null,
			null,
			false,
			false,
			this);
		proteinRowPanel.add(mProteinSubsetsGraphButton);
		proteinRowPanel.add(Box.createRigidArea(new Dimension(5,20)));

		//FRAME
		JPanel rootPanel = MScanGuiTools.createBoxLayoutYPanel();
		//frame tab panel
		JTabbedPane tabbedPane = new JTabbedPane();
		// Peptide controls go on the first tab and protein controls on the second.
		tabbedPane.add(peptidesPanel, "Peptides");
		tabbedPane.add(proteinsPanel, "Proteins");
		rootPanel.add(tabbedPane);
		//main panel
		getContentPane().add(rootPanel);
		//set frame
		setFrame();
		// Placed at the top-left of the desktop after the superclass has set the frame up.
		setLocation(0,0);
	}
	
	/**
	 * Reapplies the current look and feel to every child component, then re-packs because the new
	 * delegates can change preferred sizes.
	 */
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
