/*
 * Swing panel for editing scoring settings: a scoring selector, a peak-depth optimization
 * selector, and embedded spectrum-processing and fragmentation panels. Combo indices are stored
 * directly as the config's scoring and optimization values, so the order of the name arrays must
 * match those values. Selecting either combo re-enables or disables the dependent controls through
 * actionPerformed.
 */
package ixvevo.ms.msms.ptmscoring.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ui.MsMsFragmentationPanel;
import ixvevo.ms.msms.ui.MsMsSpectrumProcessingPanel;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

public class PTMScoreConfigPanel extends MScanPanel
{
    // dimensions
    private final static int MIN_WIDTH = 450;   // minimum width

    // gui components
    private JComboBox mScoringCombo = null;
    private JComboBox mPeakDepthCombo = null;
    private MsMsSpectrumProcessingPanel mProcessingPanel = null;
    private MsMsFragmentationPanel mFragmentationPanel = null;


    /**
     * Constructor.
     */
    public PTMScoreConfigPanel(int width)
    {
		// The requested width is raised to at least MIN_WIDTH before the parent lays out its
		// width.
		super(Math.max(width, MIN_WIDTH));
		doGui();
    }


    /**
     * Overrides action event method.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Only the first scoring entry leaves the dependent controls enabled; any other entry
        // disables them all.
        boolean b = (mScoringCombo.getSelectedIndex() == 0);
        // Index 0 is the value the scan scoring treats as no optimization, where the configured
        // peak depth is used, so only then is the third processing flag set.
        boolean optimal = (mPeakDepthCombo.getSelectedIndex() == 0);

        if(event.getSource() == mScoringCombo || event.getSource() == mPeakDepthCombo)
        {
            mPeakDepthCombo.setEnabled(b);
            mProcessingPanel.setEnabled(b, b, b && optimal, true);
            mFragmentationPanel.setEnabled(b);
        }
        else
            super.actionPerformed(event);
    }

    /**
     * Sets configuration
     */
    public void setConfig(PTMScoreConfig config)
    {
        // Config values are used as indices, so they must lie within each combo's entry count; a
        // selection change here fires the combo's action event and refreshes which controls are
        // enabled.
        mScoringCombo.setSelectedIndex(config.getScoring());
        mPeakDepthCombo.setSelectedIndex(config.getPeakDepthOptimization());
        mFragmentationPanel.setConfig(config.getFragmentationConfig());
        mProcessingPanel.setConfig(config.getProcessingConfig());
    }

    /**
     * Gets configuration.
     */
    public PTMScoreConfig getConfig()
    {
        // A fresh config is built on each call, so changes made to the result do not reach the
        // panel until setConfig is called.
        PTMScoreConfig config = new PTMScoreConfig();

        config.setScoring(mScoringCombo.getSelectedIndex());
        config.setPeakDepthOptimization(mPeakDepthCombo.getSelectedIndex());
        config.setFragmentationConfig(mFragmentationPanel.getConfig());
        config.setProcessingConfig(mProcessingPanel.getConfig());
        
        return config;
    }


    /**
     * Creates gui.
     */
    private void doGui()
    {
        JPanel seqPanel = null, panel = null;
        JLabel label = null;

        // algorithm panel
        seqPanel = MScanGuiTools.createBoxLayoutYPanel("Algorithm:");
        add(seqPanel);

        // match score 
        seqPanel.add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
        panel.add(Box.createRigidArea(new Dimension(5, 20)));

        panel.add(label = new JLabel("Score:"));
        MScanGuiTools.setSize(label, 60, 20);

        mScoringCombo = new JComboBox(PTMScoreConfig.getScoringNames());
        // The listener is attached before the processing and fragmentation panels exist, and
        // actionPerformed uses both, so no selection change may occur until the end of doGui.
        mScoringCombo.addActionListener(this);
        MScanGuiTools.setSize(mScoringCombo, 110, 20);
        panel.add(mScoringCombo);

        panel.add(Box.createRigidArea(new Dimension(15, 20)));

        // peak depth optimization
        panel.add(label = new JLabel("Optimization:"));
        MScanGuiTools.setSize(label, 80, 20);

        mPeakDepthCombo = new JComboBox(PTMScoreConfig.getPeakDepthOptimNames());
        mPeakDepthCombo.addActionListener(this);
        MScanGuiTools.setSize(mPeakDepthCombo, 100, 20);
        panel.add(mPeakDepthCombo);

        panel.add(Box.createHorizontalGlue());

        // processing panel
        add(mProcessingPanel = new MsMsSpectrumProcessingPanel(mPanelWidth));

        // fragmentation panel
        add(mFragmentationPanel = new MsMsFragmentationPanel(mPanelWidth));
    }

}
