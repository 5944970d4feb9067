/*
 * Builds a two-tab statistics dialog whose buttons run background workers over the currently
 * selected samples and open plot frames when they finish. The constructor takes the experiment and
 * configuration from the parent frame and builds the controls. It then calls updateIndex, which
 * reads the experiment tree selection into mGroup, mSample and mSamples; actionPerformed and the
 * plot titles rely on these three fields. actionPerformed picks a worker by action command and,
 * where several buttons share a command, by the source button. It registers this frame as the
 * worker's listener, so results come back through workerFinished or workerError.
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
 * Frame for variuos data statistics.
 */
public final class StatsFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener {
	
	/* ------------------------------------------------------------ */
	/* ---------- INSTANCE VARIABLES ---------------- */
	/* ------------------------------------------------------------ */
	
	/**
	 * Experiment managed by the program main frame.
	 */
	private Experiment mExperiment = null;

	/**
	 * Currently selected experiment's group.
	 */
	private int mGroup = -1;
	
	/**
	 * Currently selected experiment's sample.
	 */
	private int mSample = -1;
	
	/**
	 * Program configuration.
	 */
	private MScanConfig mConfig = null;
	
	/**
	 * Samples associted with the frame.
	 */
	private Sample[] mSamples = null;

	/** Width of panels added to the main tabbed pane */
	private int mPanelWidth = 220;

	/* Peptides tab */
	
	/** PSM "Include NA" checkbox */
	private JCheckBox mPsmIncludeNA = null;

	/** PSM tab: mass histograms combo */
	private JComboBox mPsmMassHistCombo = null;

	/** PSM tab: retention times histograms combo */
	private JComboBox mPsmRtHistCombo = null;

	/** PSM tab: iso-electro focusing histograms combo */
	private JComboBox mPsmIefHistCombo = null;

	/** PSM tab: database search results histograms combo */
	private JComboBox mPsmScoreHistCombo = null;
	
	/** PSM tab: mass histograms button */
	private JButton mPsmMassHistButton = null;

	/** PSM tab: retention times histograms button */
	private JButton mPsmRtHistButton = null;

	/** PSM tab: iso-electro focusing histograms button */
	private JButton mPsmIefHistButton = null;

	/** PSM tab: database search results histograms button */
	private JButton mPsmScoreHistButton = null;

	/** PSM tab: peptide stats combo */
	private JComboBox mPeptideSeqHistCombo = null;
	
	/** PSM tab: peptide stats button */
	private JButton mPeptideSeqHistButton = null;
	
	/* Proteins tab */
	
	/** Protein tab: database histograms combo */
	private JComboBox mProteinDbHistCombo = null;
	
	/** Proteins tab: protein subsets graph combo */
	private JComboBox mProteinSubsetsGraphCombo = null;
	
	/** Protein tab: database histograms button */
	private JButton mProteinDbHistButton = null;
	
	/** Proteins tab: protein subsets button */
	private JButton mProteinSubsetsGraphButton = null;
	
	/**
	 * Creates the statistics frame.
	 */
	public StatsFrame(MScanDesktopPane desktop) {
		super(desktop, "Statistics", false, true, false, false, false, false);
		// The experiment and config are read from the parent before doGui runs, because doGui
		// already calls mExperiment.hasProteinsInfo() to enable the logo button.
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;
		mGlassPanel = mParent.mGlassPanel;
		doGui();
		this.setFrameIcon(MScanGuiTools.getImageIcon("stat"));
		// Runs after doGui so mSamples and the title exist before the user can press any button.
		updateIndex();
		mHelpString = "stats";
	}

	
	/* ----------------------------------------------- */
	/* ---------- ActionListener Methods ------------- */
	/* ----------------------------------------------- */
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// All six histogram buttons share the command "Histogram", so the branches below and
		// getHistogramConfig tell them apart by e.getSource().
		if (e.getActionCommand().equals("Histogram") || e.getActionCommand().equals("Cleavage specificity logo") || e.getActionCommand().equals("IEF scatter plot") || e.getActionCommand().equals("Plot graph")) {
			
			MScanWorker thread = null;
			
			/* Check samples */
			if (mSamples == null || mSamples.length <= 0) {
				// An empty or missing selection stops here, before any worker or glass panel is
				// touched.
				MScanGuiTools.showInternalMessageDialog(mParent, "No samples selected!", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
				return;
			}
			
			/* Generate histogram */
			if (e.getActionCommand().equals("Histogram")) {
				
				/* Amino acid statistics */
				if (e.getSource() == mPeptideSeqHistButton && mPeptideSeqHistCombo.getSelectedIndex() >= HistogramConfig.PEPTIDE_SEQ_HIST_STR.length) {
					// The sequence combo lists the PEPTIDE_SEQ_HIST_STR entries first and the
					// AAStatsConfig.STATS_STR entries after them. An index at or past the first
					// array's length therefore means amino acid statistics rather than a
					// histogram. For example, with 3 histogram entries, index 3 is amino acid
					// stats type 0.
					AAStatsConfig config;
					// getAAStatsConfig can return a config with no symbols and no names, after
					// showing an error or finding nothing to count. In that case thread stays null
					// and no worker starts.
					if ((config = getAAStatsConfig((Component)e.getSource())) != null && ((config.mSymbols != null && config.mSymbols.length != 0) || (config.mNames != null && config.mNames.length != 0))) {
						thread = new AAStatsWorker(mParent, mSamples, config);
					}
				} else {
					// Covers the other five histogram buttons and sequence-combo indices below the
					// amino acid boundary.
					thread = new HistogramWorker(mParent, mSamples, getHistogramConfig((Component)e.getSource()));
				}
				
			/* Generate sequence logo */	
			} else if (e.getActionCommand().equals("Cleavage specificity logo")) {
				// A fresh default SequenceLogoConfig is built on each press, and the experiment's
				// protein info is passed as well.
				thread = new SequenceLogoWorker(mParent, mSamples, mExperiment.getProteinsInfo(), new SequenceLogoConfig());
				
			/* Generate IEF plot */
			} else if (e.getActionCommand().equals("IEF scatter plot")) {
				thread = new IpPlotWorker(mParent, mSamples, mConfig.mIpIndex);

			/* Generate a protein peptide plot */	
			} else if (e.getActionCommand().equals("Plot graph")) {
				// The graph type is the combo index, set on the worker before it is started below.
				thread = new MsMsGraphWorker(mParent, mSamples);
				((MsMsGraphWorker)thread).setGraphType(mProteinSubsetsGraphCombo.getSelectedIndex());
			}
			
			/* Start/set the thread */
			if (thread != null) {
				// The listener is added before start(), so this frame receives workerFinished or
				// workerError for the run; progress uses a 0 to 100 range.
				thread.mGlassPanel.activate(true, true);
				thread.mStatusBar.setRange(0, 100);
				thread.addWorkerListener(this);
				thread.mStatusBar.setStatus("Creating plot...", 0);
				thread.start();
			}
		
		/* Show RT plot frame */
		} else if (e.getActionCommand().equals("RT scatter plot")) {
			// Opens its own frame directly, with no worker and no sample check.
			new RtNormalizationPlotFrame(mDesktop);
			
		} else {
			// Also reached by mPsmMassHistCombo's selection events, since that combo registers
			// this frame as its listener.
			super.actionPerformed(e);
		}
	}

	
	/* ----------------------------------------- */
	/* ---------- Public Methods --------------- */
	/* ----------------------------------------- */

	
	@Override
	public void workerFinished(MScanWorker worker) {
		
		// Undoes the glass panel and status bar state that actionPerformed set up on the same
		// worker.
		worker.mGlassPanel.setWaitCursor(false);
		worker.mStatusBar.resetStatus();
		worker.mGlassPanel.deactivate(true);
		
		/* Show histogram plot */
		if (worker instanceof HistogramWorker) {
			MScanIntBarPlotFrame mis = null; 
			MScanIntHistogramPlotFrame mhis = null;
			HistogramWorker hworker = null;
			Histogram[] histograms = null; 
			hworker = (HistogramWorker)worker;
			histograms = hworker.getHistograms();
			// A histogram worker returns up to three slots; a frame opens only if at least one is
			// non-null, and slot 0 is the only one set with true as the third argument.
			if (histograms[0] != null || histograms[1] != null || histograms[2] != null) { 
				/* Charge states are shown as a bar plot */
				if (hworker.getConfig().mHistogramType == 4) {
					// Type 4 can only come from the mass combo's fifth entry, because that combo
					// adds no offset in getHistogramConfig. The bar plot title uses getPlotName,
					// while the histogram branch uses SampleTools.getFrameTitle.
					mis = new MScanIntBarPlotFrame(mParent.getDesktop(), hworker.getHistogramName() + ": " + getPlotName());
					if (histograms[0] != null) {
						mis.setBarPlot(new BarPlotData(histograms[0], "Charge states"), 0, true, true);
					}
					if (histograms[1] != null) {
						mis.setBarPlot(new BarPlotData(histograms[1], "Charge states"), 1, false, true);
					}
					if (histograms[2] != null) {
						mis.setBarPlot(new BarPlotData(histograms[2], "Charge states"), 2, false, true);
					}
				} else {
					mhis = new MScanIntHistogramPlotFrame(mParent.getDesktop(), SampleTools.getFrameTitle(hworker.getHistogramName() + ": ", mExperiment, mGroup, mSample));
					if (histograms[0] != null) {
						mhis.setHistogram(histograms[0], 0, true, true);
					}
					if (histograms[1] != null) {
						mhis.setHistogram(histograms[1], 1, false, true);
					}
					if (histograms[2] != null) {
						mhis.setHistogram(histograms[2], 2, false, true);
					}
				}
			}
		
		/* Show amino acids stats */
		} else if (worker instanceof AAStatsWorker) {
			MScanIntBarPlotFrame mis = null; 
			AAStatsWorker aworker = null;
			BarPlotData[] barplots = null; 
			aworker = (AAStatsWorker)worker;
			barplots = aworker.getData();
			// Amino acid results have two slots, and a frame opens only if either is non-null.
			if (barplots[0] != null || barplots[1] != null) {
				mis = new MScanIntBarPlotFrame(mParent.getDesktop(), aworker.getBarplotName() + ": " + getPlotName());
				if (barplots[0] != null) {
					mis.setBarPlot(barplots[0], 0, true, true);
				}
				if (barplots[1] != null) {
					mis.setBarPlot(barplots[1], 1, false, true);
				}
			}
		/* Show a peptide subset graph */
		} else if (worker instanceof MsMsGraphWorker) {
			MsMsGraphWorker wth = null;
			wth = (MsMsGraphWorker)worker;
			// The graph type is read back from the worker to build both the title and the style
			// lookup passed to the frame.
			new MscanIntGraphPlotFrame(mDesktop, MsMsGraphTools.getGraphTypeName(wth.getGraphType()) + " graph", wth.getGraph(), MsMsGraphTools.getGraphTypeCSS(mParent.getClass(), wth.getGraphType()));
			 
		/* Show a sequence logo */
		} else if (worker instanceof SequenceLogoWorker) {
			SequenceLogoWorker wth = null;			
			/* Update */
			SequenceLogoFrame logo = null;
			wth = (SequenceLogoWorker)worker;
			// The frame is created first and then filled with the worker's logo data.
			logo = new SequenceLogoFrame(mDesktop);
			logo.setLogoData(wth.getLogoData());
		}
	}

	@Override
	public void workerError(MScanWorker worker, MScanException e) {
		// Resets the parent's status bar and glass panel, whereas workerFinished resets the
		// worker's own.
		mParent.mStatusBar.resetStatus();
		mParent.mGlassPanel.deactivate(true);
		MScanGuiTools.showInternalMessageDialog(mParent, e.getMessage(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
	}
	
	/* --------------------------------------- */
	/* ---------- Private Methods ------------ */
	/* --------------------------------------- */
	

	/**
	 * Returns histogram configuration for the given button.
	 */
	private HistogramConfig getHistogramConfig(Component source) {
		// Builds a new config on each press and encodes the type as a base offset plus the combo
		// index. The offsets are mass 0, RT 100, score 200, IEF 300, sequence 400 and protein DB
		// 500. For example, the third RT entry gives 100 + 2 = 102. An unmatched source leaves the
		// HistogramConfig default.
		HistogramConfig config = new HistogramConfig();
		if (source == mPsmMassHistButton) {
			config.mHistogramType = mPsmMassHistCombo.getSelectedIndex();
		} else if (source == mPsmRtHistButton) {
			config.mHistogramType = 100 + mPsmRtHistCombo.getSelectedIndex();
		} else if (source == mPsmIefHistButton) {
			config.mHistogramType = 300 + mPsmIefHistCombo.getSelectedIndex();
		} else if (source == mPsmScoreHistButton) {
			config.mHistogramType = 200 + mPsmScoreHistCombo.getSelectedIndex();
		} else if (source == mPeptideSeqHistButton) {
			config.mHistogramType = 400 + mPeptideSeqHistCombo.getSelectedIndex();
		} else if (source == mProteinDbHistButton) {
			config.mHistogramType = 500 + mProteinDbHistCombo.getSelectedIndex();
		}
		// The decoy id and the include-not-assigned flag are copied for every histogram type,
		// including protein DB histograms.
		config.mDecoyProteinId = mConfig.mDecoyProteinId;
		config.mIncludeNA = mPsmIncludeNA.isSelected();
		return config;
	}
	
	/**
	 * Returns amino acid statistics configuration for the given button.
	 */
	private AAStatsConfig getAAStatsConfig(Component source) {
		// Stays null when the source is not the sequence button.
		AAStatsConfig config = null;
		if (source == mPeptideSeqHistButton) {
			config = new AAStatsConfig();
			// Removes the histogram-entry boundary, so the stats type counts from 0 within
			// STATS_STR.
			config.mStatsType = mPeptideSeqHistCombo.getSelectedIndex() - HistogramConfig.PEPTIDE_SEQ_HIST_STR.length;
			config.mDecoyProteinId = mConfig.mDecoyProteinId;
			config.mProteinInfo = mExperiment.getProteinsInfo(); 
			// Takes the enzyme from the first sample whose header has one; mEnzyme stays null if
			// none does.
			for (int i=0; i<mSamples.length; i++) {
				if ((config.mEnzyme = mSamples[i].getHeader().getEnzyme()) != null) {
					break;
				}
			}
			/* Characters */
			if (config.mStatsType == 0 || config.mStatsType == 2 || config.mStatsType == 1) {
				// Types 0, 1 and 2 count amino acid symbols from AminoAcid.getSymbols, called with
				// the letters B, J, X and Z.
				config.setSymbols(AminoAcid.getSymbols(new char[] {'B', 'J', 'X', 'Z'}, true),true);
			
			/* PTMs */
			} else if (config.mStatsType == 7) {
				// Type 7 uses the PTM symbols and names found in the samples; an empty map leaves
				// both unset, so no worker starts.
				PTMSymbolsMap symbols = PTMTools.getPtmSymbolsMap(mSamples);
				if (symbols.size() > 0) {
					config.setSymbols(symbols.getSymbols(), false);
					config.setNames(symbols.getPTMNames());
				}
			/* PTM counts */
			} else if (config.mStatsType == 8) {
				// Type 8 labels the bins "0" up to the maximum PTM count; for example, max 3 gives
				// "0","1","2","3". A negative max leaves the names unset.
				int max = PTMTools.getMaxPTMsCount(mSamples);
				if (max >= 0) {
					String[] names = new String[max + 1];
					for (int i=0; i<names.length; i++) {
						names[i] = String.valueOf(i);
					}
					config.setNames(names);
				}
			/* Missed and internal cleavages */
			} else if (config.mStatsType == 6) {
				// Type 6 needs a known enzyme with defined cleavage sites. Its bins run from "0"
				// to the largest missed-cleavage count; otherwise an error is shown and the names
				// stay unset.
				if (config.mEnzyme != null) {
					if (config.mEnzyme.isTermEnzyme()) {
						int max = EnzymeTools.getMaxMissedCleavages(mSamples);
						if (max >= 0) {
							String[] names = new String[max + 1];
							for (int i=0; i<names.length; i++) {
								names[i] = String.valueOf(i);
							}
							config.setNames(names);
						}
					} else {
						MScanGuiTools.showInternalMessageDialog(mParent, "The selected enzyme has no defined cleavage sites.", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
					}
				} else {
					MScanGuiTools.showInternalMessageDialog(mParent, "Unknown enzyme!", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
				}
			} else if (config.mStatsType == 4 || config.mStatsType == 5 || config.mStatsType == 3) {
				/* Check protein sequences */
				if (mExperiment.hasProteinsInfo()) {
					/* Check enzyme */
					if (config.mEnzyme != null) {
						// Types 3, 4 and 5 need protein sequences and an enzyme with defined
						// cleavage sites, and then use the two bins Specific and Non-specific.
						if (config.mEnzyme.isTermEnzyme()) {							
							config.setNames(new String[] {"Specific", "Non-specific"}); 
						} else {
							MScanGuiTools.showInternalMessageDialog(mParent, "The selected enzyme has no defined cleavage sites.", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
						}
					} else {
						MScanGuiTools.showInternalMessageDialog(mParent, "Unknown enzyme.", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
					}
				} else {
					MScanGuiTools.showInternalMessageDialog(mParent, "Protein sequences are required for enzyme specificity statistics.", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}
		// Returns a non-null config even after an error dialog; the caller's symbols/names check
		// is what stops the worker.
		return config;
	}

	
	/* --------------------------------------- */
	/* ---------- GUI Methods ---------------- */
	/* --------------------------------------- */
	
	@Override
	public void updateIndex() {
		String title = null;
		int[] src = null;
		// Element 0 is the group index and element 1 is the sample index; getPlotName treats -1 as
		// nothing selected.
		src = mDesktop.getExperimentTree().getSelection();
		mGroup = src[0];
		mSample = src[1];
		// Replaces the samples that later button presses will use, so calling this again retargets
		// the frame.
		mSamples = mExperiment.getSamples(src);
		title = SampleTools.getFrameTitle("Statistics: ", mExperiment, mGroup, mSample);
		setTitle(title);
	}
	

	/**
	 * Returns name of the plot depending on the current experiment view state.
	 */
	private String getPlotName() {
		StringBuffer name= null;
		name = new StringBuffer();
		// With a sample selected the name is "sample (group)". With only a group it is the group
		// name, and with neither it is "all groups".
		if (mSample != -1) {
			name.append(mExperiment.getGroup(mGroup).getSample(mSample).getName());
			name.append(" (");
			name.append(mExperiment.getGroup(mGroup).getName());
			name.append(")");
		} else {
			if (mGroup == -1) {
				name.append("all groups");
			} else {
				name.append(mExperiment.getGroup(mGroup).getName());
			}
		}
		return name.toString();
	}
	
	
	/**
	 * Creates tabs.
	 */
	private void doGui() {
		
		JPanel boxYPanel = null;
		JPanel boxXPanel = null;
		
		/* Main tabs container */
		JPanel container = null;
		
		/* Peptide stats */
		JPanel peptideStats = null;
		
		/* Protein stats */
		JPanel proteinStats = null;
		
		/* Peptides tab */
		peptideStats = MScanGuiTools.createBoxLayoutYPanel();
		
		
		// This checkbox is read by getHistogramConfig for every histogram type.
		boxYPanel = MScanGuiTools.createBoxLayoutYPanel("General settings:");
		peptideStats.add(boxYPanel);
		boxYPanel.add(boxXPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		boxXPanel.add(Box.createRigidArea(new Dimension(3,20)));
		mPsmIncludeNA = new JCheckBox("Include not assigned queries");
		boxXPanel.add(mPsmIncludeNA);

		/* MS statistics */
		boxYPanel = MScanGuiTools.createBoxLayoutYPanel("MS mesurement:");
		peptideStats.add(boxYPanel);
		boxYPanel.add(boxXPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		mPsmMassHistCombo = new JComboBox(HistogramConfig.PEPTIDE_MS_HIST_STR);
		MScanGuiTools.forceHeavyWeight(mPsmMassHistCombo);
		MScanGuiTools.setSize(mPsmMassHistCombo, 180, 20);
		// Only this combo gets this frame as a listener; its events fall through to
		// super.actionPerformed.
		mPsmMassHistCombo.addActionListener(this);
		boxXPanel.add(mPsmMassHistCombo);
		boxXPanel.add(Box.createRigidArea(new Dimension(10,20)));
		boxXPanel.add(Box.createHorizontalGlue());
		// All histogram buttons use this frame as their listener with the same command, and
		// actionPerformed separates them by source.
		mPsmMassHistButton = MScanGuiTools.createButton("chart", "Histogram", "Histogram", null, null, false, false, this);;
		boxXPanel.add(mPsmMassHistButton);
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		
		/* LC statistics */
		boxYPanel = MScanGuiTools.createBoxLayoutYPanel("LC separation:");
		peptideStats.add(boxYPanel);
		boxYPanel.add(boxXPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		
		mPsmRtHistCombo = new JComboBox(HistogramConfig.PEPTIDE_LC_HIST_STR);
		MScanGuiTools.forceHeavyWeight(mPsmRtHistCombo);
		MScanGuiTools.setSize(mPsmRtHistCombo, 180, 20);
		boxXPanel.add(mPsmRtHistCombo);
		boxXPanel.add(Box.createRigidArea(new Dimension(10,20)));
		boxXPanel.add(Box.createHorizontalGlue());
		mPsmRtHistButton = MScanGuiTools.createButton("chart", "Histogram", "Histogram", null, null, false, false, this);
		boxXPanel.add(mPsmRtHistButton);
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		
		boxYPanel.add(boxXPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		// Kept as a local variable, since actionPerformed identifies it by its command alone.
		JButton button = new JButton("RT scatter plot");
		button.addActionListener(this);
		MScanGuiTools.setSize(button, 180, 20);
		boxXPanel.add(button);
		
		/* IEF statistics */
		boxYPanel = MScanGuiTools.createBoxLayoutYPanel("IsoElectroFocusing:");
		peptideStats.add(boxYPanel);
		boxYPanel.add(boxXPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		
		mPsmIefHistCombo = new JComboBox(HistogramConfig.PEPTIDE_IEF_HIST_STR);
		MScanGuiTools.forceHeavyWeight(mPsmIefHistCombo);
		MScanGuiTools.setSize(mPsmIefHistCombo, 180, 20);
		boxXPanel.add(mPsmIefHistCombo);
		boxXPanel.add(Box.createRigidArea(new Dimension(10,20)));
		boxXPanel.add(Box.createHorizontalGlue());
		mPsmIefHistButton = MScanGuiTools.createButton("chart", "Histogram", "Histogram", null, null, false, false, this);
		boxXPanel.add(mPsmIefHistButton);
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		
		boxYPanel.add(boxXPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		button = new JButton("IEF scatter plot");
		button.addActionListener(this);
		MScanGuiTools.setSize(button, 180, 20);
		boxXPanel.add(button);
		
		/* Database search statistics */
		boxYPanel = MScanGuiTools.createBoxLayoutYPanel("DB search results:");
		peptideStats.add(boxYPanel);
		boxYPanel.add(boxXPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));

		mPsmScoreHistCombo = new JComboBox(HistogramConfig.PEPTIDE_DB_HIST_STR);
		MScanGuiTools.forceHeavyWeight(mPsmScoreHistCombo);
		MScanGuiTools.setSize(mPsmScoreHistCombo, 180, 20);
		boxXPanel.add(mPsmScoreHistCombo);
		boxXPanel.add(Box.createRigidArea(new Dimension(10,20)));
		boxXPanel.add(Box.createHorizontalGlue());
		mPsmScoreHistButton = MScanGuiTools.createButton("chart", "Histogram", "Histogram", null, null, false, false, this);
		boxXPanel.add(mPsmScoreHistButton);
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		
		/* Peptide sequence */
		boxYPanel = MScanGuiTools.createBoxLayoutYPanel("Sequence:");
		peptideStats.add(boxYPanel);
		boxYPanel.add(boxXPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		
		// The histogram names are placed first so their count becomes the boundary used in
		// actionPerformed and getAAStatsConfig.
		String[] names = new String[HistogramConfig.PEPTIDE_SEQ_HIST_STR.length + AAStatsConfig.STATS_STR.length];
		for (int i=0; i<HistogramConfig.PEPTIDE_SEQ_HIST_STR.length; i++) {
			names[i] = HistogramConfig.PEPTIDE_SEQ_HIST_STR[i];
		}
		for (int i=0; i<AAStatsConfig.STATS_STR.length; i++) {
			names[i + HistogramConfig.PEPTIDE_SEQ_HIST_STR.length] = AAStatsConfig.STATS_STR[i];			
		}

		mPeptideSeqHistCombo = new JComboBox(names);
		MScanGuiTools.forceHeavyWeight(mPeptideSeqHistCombo);
		MScanGuiTools.setSize(mPeptideSeqHistCombo, 180, 20);
		boxXPanel.add(mPeptideSeqHistCombo);
		boxXPanel.add(Box.createRigidArea(new Dimension(10,20)));
		boxXPanel.add(Box.createHorizontalGlue());
		mPeptideSeqHistButton = MScanGuiTools.createButton("chart", "Histogram", "Histogram", null, null, false, false, this);
		boxXPanel.add(mPeptideSeqHistButton);
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));

		boxYPanel.add(boxXPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		button = new JButton("Cleavage specificity logo");
		// Enabled only when protein info exists at construction time; actionPerformed does not
		// check this again.
		button.setEnabled(mExperiment.hasProteinsInfo());
		button.addActionListener(this);
		MScanGuiTools.setSize(button, 180, 20);
		boxXPanel.add(button);

		
		/* Proteins tab */
		proteinStats = MScanGuiTools.createBoxLayoutYPanel();

		/* DB search results */
		boxYPanel = MScanGuiTools.createBoxLayoutYPanel("DB search results:");
		proteinStats.add(boxYPanel);
		boxYPanel.add(boxXPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		
		mProteinDbHistCombo = new JComboBox(HistogramConfig.PROTEIN_DB_HIST_STR);
		MScanGuiTools.forceHeavyWeight(mProteinDbHistCombo);
		MScanGuiTools.setSize(mProteinDbHistCombo, 180, 20);
		boxXPanel.add(mProteinDbHistCombo);
		boxXPanel.add(Box.createRigidArea(new Dimension(10,20)));
		boxXPanel.add(Box.createHorizontalGlue());
		mProteinDbHistButton = MScanGuiTools.createButton("chart", "Histogram", "Histogram", null, null, false, false, this);
		boxXPanel.add(mProteinDbHistButton);
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
	
		boxYPanel = MScanGuiTools.createBoxLayoutYPanel("Peptide subsets:");
		proteinStats.add(boxYPanel);
		boxYPanel.add(boxXPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25));
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));

		mProteinSubsetsGraphCombo = new JComboBox(MsMsGraphTools.GRAPH_STR);
		MScanGuiTools.forceHeavyWeight(mProteinSubsetsGraphCombo);
		MScanGuiTools.setSize(mProteinSubsetsGraphCombo, 180, 20);
		boxXPanel.add(mProteinSubsetsGraphCombo);
		boxXPanel.add(Box.createRigidArea(new Dimension(10,20)));
		boxXPanel.add(Box.createHorizontalGlue());
		
		// Its own "Plot graph" command routes to MsMsGraphWorker, with the graph type taken from
		// the combo above.
		mProteinSubsetsGraphButton = MScanGuiTools.createButton("chart", "Plot graph", "Plot graph", null, null, false, false, this);

		boxXPanel.add(mProteinSubsetsGraphButton);
		boxXPanel.add(Box.createRigidArea(new Dimension(5,20)));
		
		/* Main panel */
		container = MScanGuiTools.createBoxLayoutYPanel();
		// The Peptides tab comes first, then Proteins.
		final JTabbedPane p = new JTabbedPane();
		p.add(peptideStats, "Peptides");
		p.add(proteinStats, "Proteins");
		container.add(p);
		
		getContentPane().add(container);
		// setFrame runs after the content is added, and the frame is then placed at the desktop
		// origin.
		setFrame();
		setLocation(0, 0);
	}
	
	@Override
	public void updateLookAndFeel() {
		// Re-applies the look and feel to every child component, then pack() resizes the frame to
		// the new preferred sizes.
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
