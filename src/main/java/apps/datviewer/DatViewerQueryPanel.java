/*
 * Builds the Swing panel that shows one MS/MS query from the parent viewer's dat file: an
 * assignment selector with its HTML sequence above tabs for query info, the spectrum plot, peak
 * matching, PTM scoring and, for iTRAQ files, isobaric tag peaks. setQuery is the hub: it stores
 * the query, rebuilds the assignment combo, then refreshes sequence, spectrum, quality, iTRAQ,
 * matched peaks and the PTM tab in that order. Range edits, the fixed-range checkbox, the combo
 * and the processing and fragmentation sub-panels all feed back into setQuery or the plot zoom.
 * The constructor needs doGui to run first, since the config setters act on panels that doGui
 * creates.
 */
package apps.datviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.ui.PTMScoreConfigPanel;
import ixvevo.ms.msms.ptmscoring.ui.PTMScoreResultsPanel;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ms.msms.ui.MsMsFragmentationPanel;
import ixvevo.ms.msms.ui.MsMsQueryPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumMatchPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumPlotPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumProcessingPanel;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.ms.quantitation.itraq.ui.IsobaricTablePanel;
import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlotListener;
import ixvevo.plots.MScanPlottable;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * Query panel.
 */
final class DatViewerQueryPanel extends JPanel implements ActionListener, MScanPlotListener, MScanPanelListener
{
	/**
	 * Shared variables.
	 */
	private DatViewer mParent = null;
	/**
	 * Query currently shown; null means nothing is loaded, and most handlers check it (and its
	 * spectrum) before touching anything.
	 */
	private MsMsQuery mQuery = null;
	private JTabbedPane mTabPanel = null;
	private MsMsSpectrumPlotPanel mPlotPanel = null;
	private MScanNumberEdit mMzMinEdit = null;
	private MScanNumberEdit mMzMaxEdit = null;
	private JCheckBox mFixRangeCheck = null;
	private JButton mQualityButton = null;
	private MsMsQueryPanel mQueryInfoPanel = null;
	private JComboBox mAssignmentCombo = null;
	private JTextPane mAssignmentSequenceEdit = null;
	private MsMsSpectrumMatchPanel mMatchedPeaksPanel = null;
	private MsMsSpectrumProcessingPanel mProcessingPanel = null;
	private MsMsFragmentationPanel mFragmentationPanel = null;
	private PTMScoreResultsPanel mPtmResultsPanel = null;
	private PTMScoreConfigPanel mPtmConfigPanel = null;
	private IsobaricTablePanel mItraqTable = null;

	/**
	 * Constructor.
	 */
	DatViewerQueryPanel(DatViewer parent)
	{
		super();
		mParent = parent;
		doGui();
		// Each sub-panel starts from configs derived from the dat file; these calls need the
		// components created by doGui above.
		mFragmentationPanel.setConfig(SampleTools.initFragmentationConfig(mParent.mDatFile));
		mProcessingPanel.setConfig(SampleTools.initProcessingConfig(mParent.mDatFile));
		mPtmConfigPanel.setConfig(initPtmConfig(mParent.mDatFile));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The typed m/z bounds are packed as a two-row array whose first row is the x range, with
		// an empty second row, the shape zoomIn takes.
		if (e.getSource() == mMzMinEdit || e.getSource() == mMzMaxEdit)
		{
			if (mQuery != null)
			{
				double[][] range = new double[][]
				{
					new double[] {mMzMinEdit.getValue(), mMzMaxEdit.getValue()},
					new double[] {}
				};
				// Equal or inverted bounds are rejected with a beep, e.g. min 500 and max 500 or
				// min 800 and max 600.
				if (range[0][0] >= range[0][1])
					Toolkit.getDefaultToolkit().beep();
				else
				{
					setRange(range[0]);
					mPlotPanel.zoomIn(range);
				}
			}
		}
		else if (e.getSource() == mFixRangeCheck)
		{
			if (mQuery != null && mQuery.getSpectrum() != null)
			{
				// Unchecking restores the rounded full spectrum range and resets the zoom;
				// checking changes nothing now, but getPlotRange will then keep the edit values
				// for later queries.
				if (!mFixRangeCheck.isSelected())
				{
					setRange(getPlotRange(mQuery.getSpectrum().getMzRange()));
					mPlotPanel.resetZoomLevel();
					mPlotPanel.updatePlot();
				}
			}
		}
		else if (e.getSource() == mAssignmentCombo)
		{
			// Changing the selected sequence redraws everything with setModified true, so the PTM
			// tab is re-enabled or disabled and its old results cleared.
			if (mQuery != null && mQuery.getSpectrum() != null)
				setQuery(mQuery, mAssignmentCombo.getSelectedIndex(), true);
		}
	}

	@Override
	public void panelAction(JPanel source, ActionEvent e)
	{
		// Processing or fragmentation settings changed: the same assignment is redrawn, but with
		// setModified false so PTM results stay.
		if (source == mProcessingPanel || source == mFragmentationPanel)
			setQuery(mQuery, mAssignmentCombo.getSelectedIndex(), false);
		else if (source == mPtmResultsPanel)
		{
			if (e.getActionCommand().equals("Get score"))
			{
				//init
				PTMScore score = null;
				MsMsAssignment assignment = null;
				PTMScoreConfig config = null;
				if (mQuery != null && mQuery.getSpectrum() != null)
				{
					//get selected assignment
					assignment = mQuery.getAssignment(mAssignmentCombo.getSelectedIndex());

					// Scoring runs only for a modified assignment; otherwise score stays null.
					if (assignment != null && assignment.isModified())
					{
						//get score configuration
						config = mPtmConfigPanel.getConfig();
						if (!config.getFragmentationConfig().hasIonTypes() ||
							!config.getFragmentationConfig().hasCharges())
							MScanGuiTools.showMessageDialog(mParent, "No ion series selected!",
								mParent.getAppName() + "error", JOptionPane.ERROR_MESSAGE);
						else
						{
							// With a non-zero scoring mode, the fragment tolerance is turned into
							// an absolute value at the spectrum's middle m/z, e.g. a spectrum
							// spanning 200 to 1400 uses 800.
							if (config.getScoring() != 0)
							{
								//convert MMD to Dalton and move it to processing part
								double mmd = config.getProcessingConfig().getFragmentMMD();
								int unit = config.getProcessingConfig().getFragmentMMDUnit();
								double mass = mQuery.getSpectrum().getMzMin() +
									(mQuery.getSpectrum().getMzMax() - mQuery.getSpectrum().getMzMin()) / 2;
								config.getProcessingConfig().setFragmentMMD(MassTools.getAbsoluteMMD(mmd, unit, mass));
								config.getProcessingConfig().setFragmentMMDUnit(1);
							}

							//compute scores
							score = PTMScore.getScore(assignment.getSequenceAA(mQuery.getSample().getHeader().getVariablePTMsMap(),
								mQuery.getSample().getHeader().getFixedPTMs()), mQuery, config);
							score.computeScores();
						}
					}

					//set results
					mPtmResultsPanel.setResults(score, mQuery.getSample().getHeader().getVariablePTMsMap());
				}
			}
		}
	}

	@Override
	public void panelResized(JPanel source)
	{
	}

	@Override
	public void panelDisabled(JPanel source)
	{
	}

	@Override
	public void panelError(JPanel source, MScanException e)
	{
	}

	@Override
	public void plotZoomed(MScanPlotArea source)
	{
		// Keeps the m/z edits in step with mouse zooming on the plot.
		setRange(source.getRangeX());
	}

	@Override
	public void plotClicked(MScanPlotArea source, MScanPlot mouseOver, MScanPlottable valueUnder)
	{
	}

	@Override
	public void plotResized(MScanPlotArea source)
	{
	}

	@Override
	public void plotPopupAction(MScanPlotArea source, ActionEvent e)
	{
	}

	@Override
	public void plotError(MScanPlotArea source, MScanPlotException e)
	{
	}

	/**
	 * Getters.
	 */
	public MScanPlotArea getPlotPanel()
	{
		return mPlotPanel;
	}

	/**
	 * With "Fixed" checked the edit values are returned unchanged; otherwise the given range is
	 * widened outward to multiples of 100, e.g. 147.3 and 1283.9 become 100 and 1300.
	 */
	public double[] getPlotRange(double[] currentRange)
	{
		double[] range = null;
		if (mFixRangeCheck.isSelected())
			range = new double[] {mMzMinEdit.getValue(), mMzMaxEdit.getValue()};
		else
			range = new double[] {100 * Math.floor(currentRange[0] / 100), 100 * Math.ceil(currentRange[1] / 100)};
		return range;
	}

	/**
	 * Set plot to relative version.
	 *
	 * @param relative True = relative plot, false = absolute plot.
	 */
	public void setRelativePlot(boolean relative)
	{
		mPlotPanel.setRelativePlot(relative);
	}

	/**
	 * Set {@link MsMsQuery} to assignments and spectrum plot.
	 *
	 * @param query {@link MsMsQuery} to be set.
	 */
	public void setQuery(MsMsQuery query)
	{
		setQuery(query, 0, true);
	}

	/**
	 * Set {@link MsMsQuery} to assignments and spectrum plot.
	 *
	 * @param query {@link MsMsQuery} to be set.
	 * @param selected Selected assignment index.
	 * @param setModified Upadte info about modification status.
	 */
	public void setQuery(MsMsQuery query, int selected, boolean setModified)
	{
		//set query
		mQuery = query;

		MsMsAssignment assignment = null;
		if (mQuery != null)
		{
			// The viewer's dat file is attached as the query's sample; PTM scoring later reads the
			// header through getSample().
			mQuery.setSample(mParent.mDatFile);
			// Clamps the requested index to the last assignment, e.g. index 4 with three
			// assignments becomes 2.
			selected = Math.min(selected, mQuery.getAssignmentsCount() - 1);
			assignment = mQuery.getAssignment(selected);
		}
		// The combo is rebuilt with listeners detached, so this does not re-enter setQuery.
		prepareAssignmentNrCombo(mQuery, selected);

		//graphical updating
		setAssignment(assignment);
		// setSpectrum updates the range edits through setRange, which relies on mQuery already
		// being set above.
		setSpectrum();
		setQuality(); //dependent on spectrum
		setITraq(); //dependent on spectrum
		setMatched(assignment); //dependent on assignment
		// Passing false keeps the PTM tab state and any computed scores.
		if (setModified)
			setPTMs(assignment);

		mPlotPanel.updatePlot();
		mPlotPanel.updatePlot();
		mPlotPanel.updatePlot();
	}

	/**
	 * Update GUI assignment representation.
	 *
	 * @param assignment {@link MsMsAssignment} instance.
	 */
	private void setAssignment(MsMsAssignment assignment)
	{
		if (assignment != null)
		{
			// The sequence is rendered as HTML using the dat file's variable PTM map and the
			// assignment's error-tolerant flag; with a null assignment only the text is cleared
			// and the query info tab keeps its old content.
			MScanGuiTools.setHtmlText(mAssignmentSequenceEdit, assignment.getSequenceHTML(null, true, false, assignment.isErrorTolerant(),
				null, null, mParent.mDatFile.getHeader().getVariablePTMsMap()));
			mQueryInfoPanel.setQuery(mQuery);
			mQueryInfoPanel.setAssignment(mQuery, assignment);
		}
		else
			mAssignmentSequenceEdit.setText("");
	}

	/**
	 * Set {@link MsMsSpectrum} to plot and instruments.
	 */
	private void setSpectrum()
	{
		if (mQuery != null && mQuery.getSpectrum() != null)
		{
			// Fixed mode reuses the edit values, otherwise the spectrum range rounded to hundreds.
			double[] range = getPlotRange(mQuery.getSpectrum().getMzRange());
			setRange(range);
			mPlotPanel.setSpectrum(mQuery.getSpectrum(), range, false);
		}
		else
		{
			// Without a spectrum the plot falls back to 100–1500; setRange does nothing in this
			// case, so the edits keep their values.
			setRange(new double[] {100, 1500});
			mPlotPanel.setSpectrum(null, new double[] {100, 1500}, true);
		}
	}

	/**
	 * Set assignment related matches to GUI components.
	 *
	 * @param assignment {@link MsMsAssignment} instance.
	 */
	private void setMatched(MsMsAssignment assignment)
	{
		//process matched
		List matchedTheoretical = null;
		List matched = null;
		List processed = null;

		// Matching is skipped for missing spectra, NA assignments and sequences for which isBXZ is
		// true; then all three lists stay null and the panels and plot overlays are cleared.
		if (mQuery != null &&
			mQuery.getSpectrum() != null &&
			assignment != null &&
			!assignment.isNA() &&
			!AminoAcidSequenceTools.isBXZ(assignment.getSequence(true)))
		{
			//process matches
			AminoAcidSequence sequence = new AminoAcidSequence(assignment.getSequence(true), assignment.getPTMsString(),
				mParent.mDatFile.getHeader().getVariablePTMsMap(), mParent.mDatFile.getHeader().getFixedPTMs());
			MsMsFragmentationConfig fragmentationConfig = mFragmentationPanel.getConfig();
			// The config object obtained from the fragmentation panel has full peak info switched
			// on before the theoretical ions are generated at the query's charge.
			fragmentationConfig.setFullPeaksInfo(true);
			matchedTheoretical = MsMsFragmentationTools.getIonsList(sequence, mQuery.getCharge(), fragmentationConfig);
			if (matchedTheoretical != null && matchedTheoretical.size() > 0)
			{
				// Pipeline: sort the theoretical ions, sort the spectrum by m/z, keep the highest
				// peaks per window up to the peak depth, wrap and sort them as a new spectrum,
				// then match within the fragment tolerance.
				Collections.sort(matchedTheoretical);
				MsMsSpectrumProcessingConfig processingConfig = mProcessingPanel.getConfig();
				MsMsSpectrumProcessing.sortSpectrumMz(mQuery.getSpectrum());
				processed = MsMsSpectrumProcessing.getHighestPeaksList(mQuery.getSpectrum(), processingConfig.getPeakDepth(), processingConfig.getWindow());
				MsMsSpectrum processedSpectrum = new MsMsSpectrum(processed);
				MsMsSpectrumProcessing.sortSpectrumMz(processedSpectrum);
				matched = MsMsSpectrumProcessing.matchPeaks(processedSpectrum, matchedTheoretical, processingConfig.getFragmentMMD(),
					processingConfig.getFragmentMMDUnit(), true);
			}
		}

		//set matched peaks
		mMatchedPeaksPanel.setPeaks(matchedTheoretical, matched);
		mPlotPanel.setMatched(matched, false);
		mPlotPanel.setProcessed(processed, false);
	}

	/**
	 * Set peaks corresponding to iTRAQ tags to GUI elements.
	 */
	private void setITraq()
	{
		//process iTRAQ
		double mmd = mParent.mDatFile.getHeader().getFragmentMMD();
		int mmdUnit = MassTools.getMMDUnit(mParent.mDatFile.getHeader().getFragmentMMDUnitName());

		// Without a spectrum the iTRAQ table and plot keep their previous content.
		if (mQuery != null && mQuery.getSpectrum() != null)
		{
			List itraqIons = null;
			// For files that are not iTRAQ, itraqIons stays null, which clears the table and
			// overlay.
			if (mParent.mDatFile.getHeader().isITraq())
				itraqIons = iTraqTools.getITraqFromSpectrum(mQuery.getSpectrum(), mParent.mDatFile.getHeader().getITraqType(), mmd, mmdUnit);

			//set processed data
			mItraqTable.setPeaks(itraqIons, mParent.mDatFile.getHeader().getITraqType());
			mPlotPanel.setITraq(itraqIons, false);
		}
	}

	/**
	 * Update availability of results tab of {@link PTMScoreResultsPanel}.
	 */
	private void setPTMs(MsMsAssignment assignment)
	{
		//set tab availability and clear old data
		mTabPanel.setEnabledAt(mTabPanel.indexOfTab("PTMs"),
			mQuery != null && mQuery.getSpectrum() != null && assignment != null && assignment.isModified() && !AminoAcidSequenceTools.isBXZ(assignment.getSequence(true)));
		mPtmResultsPanel.setResults(null, null);
	}

	/**
	 * Compute MS/MS spectrum quality.
	 */
	private void setQuality()
	{
		double quality = Double.NaN;
		// Quality stays NaN unless a quality object is configured and the query has a spectrum.
		if (mQuery != null && mQuery.getSpectrum() != null && mParent.mConfig.mFilterConfig.mQLT != null)
		{
			quality = mParent.mConfig.mFilterConfig.mQLT.getQuality(mQuery.getSpectrum().getIntensityValues(),
				mQuery.getSpectrum().getMzValues(), mQuery.getMass());
		}
		// Green or red icon only when both quality and threshold are numbers; quality equal to the
		// threshold counts as ok.
		if (mParent.mConfig.mFilterConfig.mQLT != null &&
			!Double.isNaN(mParent.mConfig.mFilterConfig.mQLT.getThreshold()) && !Double.isNaN(quality))
		{
			//update button
			MScanGuiTools.setButtonIcons(mQualityButton, quality >= mParent.mConfig.mFilterConfig.mQLT.getThreshold() ? "ok" : "not_ok");
			mQualityButton.setToolTipText(
				"<html><table><tr><td><b>Spectrum quality:</b></td> <td>" + String.valueOf(MathFun.toPrecision(quality, 4)) + "</td></tr> " +
				"<tr><td><b>Threshold:</b></td><td>" + String.valueOf(MathFun.toPrecision(mParent.mConfig.mFilterConfig.mQLT.getThreshold(), 4)) + "</td></tr></table></html>");
		}
		else
		{
			MScanGuiTools.setButtonIcons(mQualityButton, "not_ok_g");
			mQualityButton.setToolTipText("NaN");
		}
	}

	/**
	 * Set proper color to range edits.
	 */
	private void setRange(double[] range)
	{
		// Does nothing without a spectrum. A bound turns red when it cuts off part of the
		// spectrum, e.g. spectrum 150–1250 with range 200–1300 gives a red minimum and a black
		// maximum.
		if (mQuery != null && mQuery.getSpectrum() != null)
		{
			mMzMinEdit.setValue(range[0]);
			if (range[0] > mQuery.getSpectrum().getMzMin())
				mMzMinEdit.setForeground(Color.red);
			else
				mMzMinEdit.setForeground(Color.black);
			mMzMaxEdit.setValue(range[1]);
			if (range[1] < mQuery.getSpectrum().getMzMax())
				mMzMaxEdit.setForeground(Color.red);
			else
				mMzMaxEdit.setForeground(Color.black);
		}
	}

	/**
	 * Initialize the {@link PTMScoreConfig} instance for <code>PTMScore</code> calculation.
	 *
	 * @return Initialized {@link PTMScoreConfig} instance.
	 */
	private PTMScoreConfig initPtmConfig(MsMsSample sample)
	{
		// Peak depth optimization is set to 1, and the processing and fragmentation configs are
		// built from the sample, independent of those in the match tab.
		PTMScoreConfig ptmConfig = new PTMScoreConfig();
		ptmConfig.setPeakDepthOptimization(1);
		ptmConfig.setProcessingConfig(SampleTools.initProcessingConfig(sample));
		ptmConfig.setFragmentationConfig(SampleTools.initFragmentationConfig(sample));
		return ptmConfig;
	}

	/**
	 * GUI creation.
	 */
	private void doGui()
	{
		//plot panel
		JPanel plotPanel = null;
		JPanel rangePanel = null;
		plotPanel = MScanGuiTools.createBoxLayoutYPanel("Spectrum:");
		mPlotPanel = new MsMsSpectrumPlotPanel();
		mPlotPanel.addPlotListener(this);
		plotPanel.add(mPlotPanel);

		//range panel
		rangePanel = MScanGuiTools.createBoxLayoutXPanel(mPlotPanel.getPreferredSize().width, 25);
		plotPanel.add(rangePanel);
		{
			rangePanel.add(Box.createRigidArea(new Dimension(2, 20)));
			{
				JLabel lab = new JLabel("m/z range:");
				MScanGuiTools.setSize(lab, 80, 20);
				rangePanel.add(lab);
			}
			{
				// Minimum starts at 0 and maximum at 1500; both accept values from 0 up to
				// positive infinity.
				mMzMinEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0, 0, Double.POSITIVE_INFINITY);
				MScanGuiTools.setSize(mMzMinEdit, 60, 20);
				mMzMinEdit.addActionListener(this);
				rangePanel.add(mMzMinEdit);
			}
			{
				JLabel lab = new JLabel("-");
				MScanGuiTools.setSize(lab, 10, 20);
				lab.setHorizontalAlignment(SwingConstants.CENTER);
				rangePanel.add(lab);
			}
			{
				mMzMaxEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 1500, 0, Double.POSITIVE_INFINITY);
				MScanGuiTools.setSize(mMzMaxEdit, 60, 20);
				mMzMaxEdit.addActionListener(this);
				rangePanel.add(mMzMaxEdit);
			}
			{
				rangePanel.add(Box.createRigidArea(new Dimension(5, 20)));
				mFixRangeCheck = new JCheckBox("Fixed");
				MScanGuiTools.setSize(mFixRangeCheck, 80, 20);
				mFixRangeCheck.addActionListener(this);
				rangePanel.add(mFixRangeCheck);
			}
			rangePanel.add(Box.createHorizontalGlue());
			{
				// The quality button starts with the "ok_g" icon until setQuality replaces it.
				mQualityButton = MScanGuiTools.createButton("ok_g", "Quality", "MS/MS spectrum quality", "", null, true, false, null);
				rangePanel.add(mQualityButton);
			}
			rangePanel.add(Box.createRigidArea(new Dimension(2, 20)));
		}

		//query info and iTRAQ panels
		mQueryInfoPanel = new MsMsQueryPanel(mPlotPanel.getPreferredSize().width, false);
		JPanel itraqPanel = MScanGuiTools.createBoxLayoutYPanel();
		mItraqTable = new IsobaricTablePanel(mPlotPanel.getPreferredSize().width);
		itraqPanel.add(mItraqTable);

		//assignment panel
		JPanel assignmentPanel = MScanGuiTools.createBoxLayoutYPanel();
		{
			{
				JPanel p1 = null;
				// Top row: assignment combo followed by the HTML sequence pane, sized to the plot
				// width.
				assignmentPanel.add(p1 = MScanGuiTools.createBoxLayoutXPanel(mPlotPanel.getPreferredSize().width, 25));
				{
					mAssignmentCombo = new JComboBox();
					MScanGuiTools.setSize(mAssignmentCombo, 120, 20);
					mAssignmentCombo.addActionListener(this);
					p1.add(mAssignmentCombo);
					p1.add(Box.createRigidArea(new Dimension(10, 20)));
				}
				{
					mAssignmentSequenceEdit = new JTextPane();
					mAssignmentSequenceEdit.setEditorKit(new HTMLEditorKit());
					MScanGuiTools.setSize(mAssignmentSequenceEdit, 490, 20);
					p1.add(mAssignmentSequenceEdit);
				}
			}
		}

		//match panel
		JPanel matchPanel = new JPanel();
		matchPanel.setLayout(new BoxLayout(matchPanel, BoxLayout.Y_AXIS));
		{
			//theoretical peaks
			mMatchedPeaksPanel = new MsMsSpectrumMatchPanel(mPlotPanel.getPreferredSize().width, true);
			mMatchedPeaksPanel.addPanelListener(this);
			matchPanel.add(mMatchedPeaksPanel);

			//spectrum filtering and processing
			matchPanel.add(mProcessingPanel = new MsMsSpectrumProcessingPanel(mPlotPanel.getPreferredSize().width));
			mProcessingPanel.addPanelListener(this);

			//fragmentation
			matchPanel.add(mFragmentationPanel = new MsMsFragmentationPanel(mPlotPanel.getPreferredSize().width));
			mFragmentationPanel.addPanelListener(this);
		}

		//PTM panel
		JPanel ptmPanel = MScanGuiTools.createBoxLayoutYPanel();
		mPtmResultsPanel = new PTMScoreResultsPanel(mPlotPanel.getPreferredSize().width);
		mPtmResultsPanel.addPanelListener(this);
		ptmPanel.add(mPtmResultsPanel);
		// The config panel has no listener; its settings are read only when "Get score" is
		// pressed.
		mPtmConfigPanel = new PTMScoreConfigPanel(mPlotPanel.getPreferredSize().width);
		ptmPanel.add(mPtmConfigPanel);

		//tab panel
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		{
			add(assignmentPanel);
			mTabPanel = new JTabbedPane(JTabbedPane.TOP);
			mTabPanel.add("Query info", mQueryInfoPanel);
			mTabPanel.add("Spectrum plot", plotPanel);
			mTabPanel.add("Spectrum match", matchPanel);
			mTabPanel.add("PTMs", ptmPanel);
			// The iTRAQ tab exists only for iTRAQ files, so indices of the tabs before it do not
			// depend on this.
			if (mParent.mDatFile != null && mParent.mDatFile.getHeader().isITraq())
				mTabPanel.add("iTRAQ", itraqPanel);
			// Index 1 is the "Spectrum plot" tab.
			mTabPanel.setSelectedIndex(1);
			add(mTabPanel);
		}
	}

	/**
	 * Prepare assignment selection combo.
	 */
	private void prepareAssignmentNrCombo(MsMsQuery query, int selected)
	{
		// Listeners are removed while items are replaced and selected, because removeAllItems and
		// setSelectedIndex fire action events that would call setQuery again.
		MScanGuiTools.removeActionListeners(mAssignmentCombo);
		mAssignmentCombo.removeAllItems();
		if (query != null)
		{
			for (int i = 0; i < query.getAssignmentsCount(); i++)
				mAssignmentCombo.addItem("Sequence " + String.valueOf(i + 1));
			mAssignmentCombo.setSelectedIndex(selected);
		}
		mAssignmentCombo.addActionListener(this);
	}
}
