/*
 * Swing panel that shows one MS/MS query: precursor and assignment panels on top, a spectrum plot
 * below, and beside the plot a tab pane with the matched-peak table and the processing and
 * fragmentation settings, plus an iTRAQ reporter table. setQuery stores the query, configures the
 * settings panels from the query's sample, fills the child panels, then recomputes matched peaks
 * and iTRAQ peaks. Child panels report edits through panelAction, which reruns the matching. Both
 * recomputations read the sample header, so setQuery sets the sample before calling them.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.ms.msms.ui.MsMsAssignmentPanel;
import ixvevo.ms.msms.ui.MsMsFragmentationPanel;
import ixvevo.ms.msms.ui.MsMsPrecursorPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumMatchPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumPanel;
import ixvevo.ms.quantitation.itraq.iTraqTools;
import ixvevo.ms.quantitation.itraq.ui.IsobaricTablePanel;
import ixvevo.ui.panels.MScanPanel;

/**
 * Listens to its own resize events so the tab pane's maximum size can follow its preferred size.
 */
final class QueryInfoPanel
    extends MScanPanel
    implements ComponentListener
{
  // ++++++++++ Конструктор ++++++++++

  QueryInfoPanel()
  {
    doGui();
  } // + QueryInfoPanel()

  // ++++++++++ Установки ++++++++++

  public void panelAction(JPanel eventPanel, ActionEvent ae)
  {
    // Only the processing, fragmentation and assignment panels trigger recomputation; events from
    // the precursor, spectrum and matched-peak panels are ignored here.
    if (eventPanel == mProcessingPanel ||
        eventPanel == mFragmentationPanel ||
        eventPanel == mAssignmentPanel)
    {
      setMatched(mAssignmentPanel.getAssignment());
      // A processing change also refreshes the iTRAQ peaks; fragmentation or assignment changes
      // only redo the matching.
      if (eventPanel == mProcessingPanel)
        setITraq();
    } // if (eventPanel == mProcessingPanel ...
  } // + panelAction(JPanel, ActionEvent)

  @Override
  public void componentResized(ComponentEvent ce)
  {
    // Caps the tab pane at its preferred size so the BoxLayout of the bottom row does not stretch
    // it when the panel grows.
    mTabPanel.setMaximumSize(mTabPanel.getPreferredSize());
  } // + componentResized(ComponentEvent)

  @Override
  public void componentMoved(ComponentEvent ce)
  {}

  @Override
  public void componentShown(ComponentEvent ce)
  {}

  @Override
  public void componentHidden(ComponentEvent ce)
  {}

  // ++++++++++++++++++++++++++++++++++++++
  // +
  // + ========== Поля ==========
  // +
  // ++++++++++++++++++++++++++++++++++++++

  public MsMsQuery getQuery()
  { return mQuery; }

  public void setQuery(MsMsQuery _query)
  {
    mQuery = _query;
    // Runs first because setMatched and setITraq read mSample's header and the configs that
    // setSample puts into the processing and fragmentation panels.
    setSample((mQuery != null) ? mQuery.getSample() : null);

    mPrecursorPanel.setQuery(mQuery);

    // Selects assignment index 0 of the query; the assignment panel's current assignment is what
    // setMatched reads below.
    mAssignmentPanel.setAssignment(mQuery, 0);

    mSpectrumPanel.setSpectrum((mQuery != null) ? mQuery.getSpectrum() : null);

    setMatched(mAssignmentPanel.getAssignment());

    setITraq();
  } // + setQuery(MsMsQuery)

  public void setSample(MsMsSample _sample)
  {
    mSample = _sample;

    // The iTRAQ tab is enabled only for iTRAQ samples; with a null sample its enabled state is
    // left unchanged.
    if (mSample != null)
      mTabPanel.setEnabledAt(mTabPanel.indexOfTab("iTRAQ"), mSample.getHeader().isITraq());

    // Both configs are rebuilt from the sample on every call, including when the sample is null.
    mFragmentationPanel.setConfig(SampleTools.initFragmentationConfig(mSample));

    mProcessingPanel.setConfig(SampleTools.initProcessingConfig(mSample));
  } // + setSample(MsMsSample)

  private void setMatched(MsMsAssignment _assignment)
  {
    List fragmentsList = null;
    List annotatedPeaksList = null;
    List processedPeaksList = null;
    MsMsSpectrum spectrum = null;
    AminoAcidSequence aminoAcidSequence = null;
    MsMsFragmentationConfig fragmentationConfig = null;

    // Matching runs only with a spectrum and an assignment that is not NA and for which isBXZ is
    // false; otherwise all lists stay null and the panels below are cleared.
    if (mQuery != null && mQuery.getSpectrum() != null && _assignment != null && !_assignment.isNA() &&
        !AminoAcidSequenceTools.isBXZ(_assignment.getSequence(true)))
    {
      // Builds the peptide from the assignment's sequence and PTM string, resolved against the
      // sample's variable and fixed PTM definitions.
      aminoAcidSequence = new AminoAcidSequence(_assignment.getSequence(true),
                                                _assignment.getPTMsString(),
                                                mSample.getHeader().getVariablePTMsMap(),
                                                mSample.getHeader().getFixedPTMs());

      MsMsSpectrumProcessingConfig processingConfig = mProcessingPanel.getConfig();
      // Sorts the query spectrum by m/z in place, then keeps the highest peaks per window up to
      // the configured depth; those picks become a new spectrum that is sorted again so matching
      // sees m/z order.
      MsMsSpectrumProcessing.sortSpectrumMz(mQuery.getSpectrum());
      processedPeaksList = MsMsSpectrumProcessing.getHighestPeaksList(mQuery.getSpectrum(),
                                                                      processingConfig.getPeakDepth(),
                                                                      processingConfig.getWindow());
      spectrum = new MsMsSpectrum(processedPeaksList);
      MsMsSpectrumProcessing.sortSpectrumMz(spectrum);

      fragmentationConfig = mFragmentationPanel.getConfig();
      // Requests full peak information on the fragmentation config before the theoretical ion list
      // is generated for the query's charge.
      fragmentationConfig.setFullPeaksInfo(true);
      fragmentsList = MsMsFragmentationTools.getIonsList(aminoAcidSequence,
                                                         mQuery.getCharge(),
                                                         fragmentationConfig);

      // An empty or null ion list leaves annotatedPeaksList null, so the plot shows processed
      // peaks without annotations.
      if (fragmentsList != null && fragmentsList.size() > 0)
      {
        // Ions are sorted by their natural order and matched against the processed spectrum using
        // the processing panel's fragment tolerance and unit.
        Collections.sort(fragmentsList);
        annotatedPeaksList = MsMsSpectrumProcessing.matchPeaks(spectrum,
                                                               fragmentsList,
                                                               processingConfig.getFragmentMMD(),
                                                               processingConfig.getFragmentMMDUnit(),
                                                               true);
      } // if (fragmentsList != null && fragmentsList.size() > 0 ...
    } // if (mQuery != null && mQuery.getSpectrum() != null && _assignment != null && ...

    // Always executed, so null lists from a skipped match clear stale results in the table and
    // plot.
    mMatchedPeaksPanel.setPeaks(fragmentsList, annotatedPeaksList);
    mSpectrumPanel.getPlotPanel().setMatched(annotatedPeaksList, false);
    mSpectrumPanel.getPlotPanel().setProcessed(processedPeaksList, true);
  } // + setMatched(MsMsAssignment)

  private void setITraq()
  {
    List iTraqPeaksList = null;

    if (mQuery != null && mQuery.getSpectrum() != null)
    {
      // Reporter peaks are extracted only for iTRAQ samples, using the tolerance stored in the
      // sample header rather than the processing panel's.
      if (mSample.getHeader().isITraq())
        iTraqPeaksList = iTraqTools.getITraqFromSpectrum(mQuery.getSpectrum(),
                                                         mSample.getHeader().getITraqType(),
                                                         mSample.getHeader().getFragmentMMD(),
                                                         MassTools.getMMDUnit(mSample.getHeader().getFragmentMMDUnitName()));
      // The table is updated only when a spectrum exists, whereas the plot below is always given
      // the list, null included.
      mIsobaricTablePanel.setPeaks(iTraqPeaksList, mSample.getHeader().getITraqType());
    } // if (mQuery != null && mQuery.getSpectrum() != null ...

    mSpectrumPanel.getPlotPanel().setITraq(iTraqPeaksList, true);
  } // + setITraq()

  // ++++++++++++++++++++++++++++++++++++++
  // +
  // + ========== Основы ==========
  // +
  // ++++++++++++++++++++++++++++++++++++++

  private void doGui()
  {
    // ----- Основные элементы интерфейса -----
    addComponentListener(this);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    JPanel topPanel = new JPanel();
    add(topPanel);
    topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));

    topPanel.add(mPrecursorPanel = new MsMsPrecursorPanel());
    mPrecursorPanel.addPanelListener(this);

    topPanel.add(mAssignmentPanel = new MsMsAssignmentPanel(true));
    mAssignmentPanel.addPanelListener(this);

    topPanel.add(Box.createHorizontalGlue());

    JPanel bottomPanel = new JPanel();
    add(bottomPanel);
    bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));

    bottomPanel.add(mSpectrumPanel = new MsMsSpectrumPanel(false));
    mSpectrumPanel.addPanelListener(this);

    // ----- Вкладки с совпавшими пиками и iTRAQ -----
    JPanel tbpPanel = new JPanel();
    tbpPanel.setLayout(new BoxLayout(tbpPanel, BoxLayout.Y_AXIS));
    bottomPanel.add(tbpPanel);

    // Small fixed gap above the tab pane; the glue and rigid area at the end keep the tabs at the
    // top of this column.
    tbpPanel.add(Box.createRigidArea(new Dimension(10, 5)));

    JPanel monoTabPanel = new JPanel();
    monoTabPanel.setLayout(new BoxLayout(monoTabPanel, BoxLayout.Y_AXIS));
    monoTabPanel.add(mMatchedPeaksPanel = new MsMsSpectrumMatchPanel(350, false));
    mMatchedPeaksPanel.addPanelListener(this);

    monoTabPanel.add(mProcessingPanel = new MsMsSpectrumProcessingPanel2(350));
    mProcessingPanel.addPanelListener(this);

    monoTabPanel.add(mFragmentationPanel = new MsMsFragmentationPanel(350));
    mFragmentationPanel.addPanelListener(this);

    // Not registered as a panel listener, so edits in this table never reach panelAction.
    mIsobaricTablePanel = new IsobaricTablePanel(350);

    tbpPanel.add(mTabPanel = new JTabbedPane(JTabbedPane.TOP));
    // The title "iTRAQ" on the next line is looked up by indexOfTab in setSample, so both strings
    // must stay identical.
    mTabPanel.add("Matched", monoTabPanel);
    mTabPanel.add("iTRAQ", mIsobaricTablePanel);

    tbpPanel.add(Box.createVerticalGlue());
    tbpPanel.add(Box.createRigidArea(new Dimension(10, 3)));
  } // + doGui()

  //-------------------------------------
  // Поля обобщающего уровня
  //-------------------------------------
  private MsMsQuery mQuery = null;
  /**
   * Set only through setSample; its header supplies PTM definitions, the iTRAQ flag and type, and
   * the iTRAQ tolerance.
   */
  private MsMsSample mSample = null;

  // ----- Основные элементы интерфейса -----
  private MsMsSpectrumPanel mSpectrumPanel = null;
  private MsMsPrecursorPanel mPrecursorPanel = null;
  private MsMsAssignmentPanel mAssignmentPanel = null;
  private MsMsSpectrumMatchPanel mMatchedPeaksPanel = null;
  private MsMsSpectrumProcessingPanel2 mProcessingPanel = null;
  private MsMsFragmentationPanel mFragmentationPanel = null;
  private IsobaricTablePanel mIsobaricTablePanel = null;
  private JTabbedPane mTabPanel = null;

} // + class QueryInfoPanel
