package apps.mscan;

import apps.mscan.workers.PeptidesUpdateWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.ief.ui.IEFPanel;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.mass.ElementMap;
import ixvevo.ms.rt.ui.RTPredictorPanel;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.threads.MScanWorker;

/**
 * Peptides update dialog frame
 */
public final class PeptidesUpdateFrame extends MScanInternalDialogFrame
   implements ActionListener, MScanWorkerListener, MScanPanelListener
{
   /**
    * Set only after an external mass table is loaded, so that workerFinished restores the default
    * mass map only when it was replaced.
    */
   private Experiment mExperiment = null;
   private int mGroup = -1;
   private int mSample = -1;
   private MScanConfig mConfig = null;
   private boolean mMassMapLoaded = false;

   // update panels:
   private RTPredictorPanel mRtPanel = null;
   private IEFPanel mPiPanel = null;
   private MScanPanel mMassPanel = null;
   private JCheckBox mMassTableCheck = null;
   private JButton mMassTableButton = null;
   private MScanPanel mMitPanel = null;
   private MScanNumberEdit mMitSigEdit = null;


   /**
    * Peptides update dialog frame constructor
    * @param parent MScan desktop
    */
   public PeptidesUpdateFrame(MScanDesktopPane parent)
   {
      super(parent, "Update peptides", false, true, false, false, false, true);
      // Experiment and configuration come from the main window. getConfig writes the chosen
      // methods straight into this shared configuration.
      mExperiment = ((MScan) mParent).mExperiment;
      mConfig = ((MScan) mParent).mConfig;

      // doGui reads mConfig to initialise the pI and RT panels, so the configuration must be
      // assigned before the GUI is built.
      doGui();
      setFrameIcon(MScanGuiTools.getImageIcon("update"));
      // Group and sample are taken from the tree selection once, at construction, and later only
      // used for the log frame title.
      updateIndex();
      mHelpString = "pep_update";
   }


   /**
    * Process action events: button clicked
    * @param ae Action event
    */
   public void actionPerformed(ActionEvent ae)
   {
      // Buttons without an explicit action command report their label, so "Update" is the Update
      // button's text.
      if (ae.getActionCommand().equals("Update"))
      {
         // With no update panel enabled, pressing Update does nothing and the dialog stays open.
         if (mPiPanel.isEnabled() || mMitPanel.isEnabled() ||
             mRtPanel.isEnabled() || mMassPanel.isEnabled())
         {
            try
            {
               // Settings are copied before the dialog is hidden. A table load failure here lands
               // in the catch below, which shows the dialog again.
               getConfig();

               setVisible(false);
               // The glass panel blocks the GUI while the worker runs. Both worker callbacks call
               // unlockGui.
               mGlassPanel.activate(true, true);

               // create peptides update worker:
               PeptidesUpdateWorker worker = new PeptidesUpdateWorker(mParent,
                  mExperiment, mConfig, mPiPanel.isEnabled(),
                  mRtPanel.isEnabled(), mMassPanel.isEnabled(),
                  mMitPanel.isEnabled(), mMitSigEdit.getValue());

               // Recreate activity monitor frame with new header text:
               mDesktop.setLogFrameVisible(true);
               // The log header combines the group and sample title with the worker's own summary
               // of its settings.
               mDesktop.prepareLogFrame(SampleTools.getFrameTitle(
                  "UPDATING PEPTIDES: ", mExperiment, mGroup, mSample) +
                  "\n" + worker.getConfigString());

               // setup worker progress bar and run worker thread:
               worker.mStatusBar.setRange(0, 100);
               // Progress is reported on a 0 to 100 scale, starting at 0.
               worker.mStatusBar.setStatus("Updating peptides...", 0);
               worker.setProgressArea(mDesktop.getLogArea());
               // The listener is registered before start so that a fast worker cannot finish
               // before this frame hears of it.
               worker.addWorkerListener(this);
               worker.start();
            }
            catch (MScanException mse)
            {
               // Undo the hide and glass panel lock, report the error, then show the dialog again
               // so the settings can be changed.
               setVisible(false);
               mGlassPanel.deactivate(true);
               MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(),
                  mParent.getAppName() + " error",
                  JOptionPane.ERROR_MESSAGE);
               setFrame();
               setVisible(true);
            }
         }
      }
      else if (ae.getActionCommand().equals("load_mass_table"))
      {
         MScanJFileChooser fileChooser =
            new MScanJFileChooser(mParent.getConfig().mTxtDir);
         fileChooser.setFileFilter(new MScanJFileFilter(".xml",
            "XML file (*.xml)", true));
         if (fileChooser.showOpenDialog(this) ==
             JFileChooser.APPROVE_OPTION)
         {
            try
            {
               // Replaces the global element mass map, which the worker then uses. The flag below
               // makes workerFinished reload the default map afterwards.
               ElementMap.updateMap(fileChooser.getSelectedFile().getPath());
               mMassMapLoaded = true;
            }
            catch (MScanException mse)
            {
               mParent.mGlassPanel.deactivate(true);
               setVisible(false);
               MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(),
                  mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
               setFrame();
               setVisible(true);
            }
         }
      }
      else
      {
         super.actionPerformed(ae);
      }
   }


   /**
    * Handle worker completion: restore mass map and refresh GUI
    * @param worker Worker object
    */
   public void workerFinished(MScanWorker worker)
   {
      // The GUI is unlocked first, so it is released even if a later step fails.
      worker.unlockGui();

      // restore mass map:
      if (mMassMapLoaded)
      {
         try
         {
            // A failure to reload the default map is swallowed so the refresh and close below
            // still run.
            ElementMap.initMap();
         }
         catch (MScanException mse) {}
      }

      // Peptide values have been changed, so the experiment is flagged as modified.
      mExperiment.setModified(true);

      ((MScan) mParent).updateGui();

      mDesktop.updateTables();
      closeDialog();
   }


   /**
    * Handle fatal threaded worker errors
    * @param worker Worker object
    * @param mse MScan exception
    */
   public void workerError(MScanWorker worker, MScanException mse)
   {
      // On error the experiment is not flagged as modified and the mass map is not reloaded.
      worker.unlockGui();
      closeDialog();
      MScanGuiTools.showInternalMessageDialog(mParent, mse.toString(),
         mParent.getAppName(), JOptionPane.ERROR_MESSAGE, null);
   }


   /**
    * Do nothing: part of MScanPanelListener interface
    * @param panel Input panel
    */
   public void panelDisabled(JPanel panel)
   {
   }


   /**
    * Resize frame as result of panel resize
    * @param panel Input panel
    */
   public void panelResized(JPanel panel)
   {
      // Only the RT panel registers this frame as listener, so only its size changes repack the
      // dialog.
      pack();
   }


   /**
    * Do nothing: part of MScanPanelListener interface
    * @param panel Input panel
    * @param ae Action event
    */
   public void panelAction(JPanel panel, ActionEvent ae)
   {
   }


   /**
    * Do nothing: part of MScanPanelListener interface
    * @param panel Input panel
    * @param mse MScan exception
    */
   public void panelError(JPanel panel, MScanException mse)
   {
   }


   /**
    * Update experiment group and sample indices
    */
   public void updateIndex()
   {
      TreePath selection = null;
      // The selection array holds the group index at 0 and the sample index at 1.
      int idx[] = mDesktop.getExperimentTree().getSelection();

      mGroup = idx[0];
      mSample = idx[1];
   }


   /**
    * Get user defined configuration
    * @exception MScanException
    */
   private void getConfig() throws MScanException
   {
      if (mPiPanel.isEnabled())
      {
         // The pI table is loaded from the method chosen in the panel. Its name is stored next to
         // it so both stay in step.
         mConfig.mIpIndex = AminoAcidFeatures.loadFeatureTable2D(
            AminoAcidFeatures.PI, mPiPanel.getMethodString());
         mConfig.mIpIndexName = mPiPanel.getMethodString();
      }
      if (mRtPanel.isEnabled())
      {
         // The predictor and the stored method name are both set so they stay in step.
         mConfig.mRTPredictor.setPredictionMethod(mRtPanel.getMethod());
         mConfig.mRtPredMethod = mRtPanel.getMethod();
      }
   }


   /**
    * Create internal frame GUI
    */
   private void doGui()
   {
      //****************************************************************************
      // update panels:
      JPanel pane = null;
      JButton button = null;
      JPanel hCenterPanel = null;
      JLabel label = null;

      // isoelectric point panel:
      mPiPanel = new IEFPanel(260, true, mConfig.mIpIndexName);

      // retention time panel:
      mRtPanel = new RTPredictorPanel(260, true, mConfig.mRTPredictor);
      mRtPanel.addPanelListener(this);

      // mass panel:
      mMassPanel = new MScanPanel(260, true, "Update mass ", true);
      mMassPanel.add(pane = MScanGuiTools.createBoxLayoutXPanel(260, 25));
      pane.add(Box.createRigidArea(new Dimension(5, 20)));
      MScanGuiTools.setSize(label = new JLabel("External mass table"), 120, 20);
      pane.add(label);
      pane.add(Box.createHorizontalGlue());
      // Its action command "load_mass_table" is handled in actionPerformed.
      pane.add(mMassTableButton =
         MScanGuiTools.createButton("open", "load_mass_table", null, "Load ", null,
         false, false, this));
      pane.add(Box.createRigidArea(new Dimension(5, 20)));
      // The mass and MIT updates start disabled and must be switched on in their panels.
      mMassPanel.setEnabled(false);

      // MIT panel:
      mMitPanel = new MScanPanel(260, true, "Update MIT ", true);
      mMitPanel.add(pane = MScanGuiTools.createBoxLayoutXPanel(260, 25));
      pane.add(Box.createRigidArea(new Dimension(5, 20)));
      MScanGuiTools.setSize(label = new JLabel("Significance level: "), 120, 20);
      pane.add(label);
      pane.add(Box.createHorizontalGlue());
      mMitSigEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.01, 0.0, 1.0);
      MScanGuiTools.setSize(mMitSigEdit, 60, 20);
      mMitSigEdit.setHorizontalAlignment(JTextField.RIGHT);
      pane.add(mMitSigEdit);
      pane.add(Box.createRigidArea(new Dimension(5, 20)));
      mMitPanel.setEnabled(false);

      //********************************************************************************
      // buttons panel:
      JPanel buttonsPanel = MScanGuiTools.createButtonsPanel(
         mDefaultButton = new JButton("Update"),
         new JButton("Cancel"), this);

      //*******************************************************************************
      // main panel:
      JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();

      // This 260-wide strut matches the panel widths and keeps the column from shrinking below
      // them.
      mainPanel.add(Box.createRigidArea(new Dimension(260, 2)));
      mainPanel.add(mPiPanel);
      mainPanel.add(mRtPanel);
      mainPanel.add(mMassPanel);
      mainPanel.add(mMitPanel);
      mainPanel.add(Box.createVerticalStrut(5));
      mainPanel.add(buttonsPanel);
      mainPanel.add(Box.createVerticalStrut(5));

      // add mainPanel to frame:
      getContentPane().add(mainPanel);
      // Called after all content is added so the frame is sized to it.
      setFrame();
   }


   /**
    * Update dialog frame GUI to reflect changes in look and feel of the
    * Java Virtual Machine
    * This method is called when the look and feel is changed using the
    * UIManager.setLookAndFeel(LookAndFeel newLookAndFeel) method. In some
    * cases needs the Components updated using the
    * SwingUtilities.updateComponentTreeUI(Component c) method.
    */
   public void updateLookAndFeel()
   {
      SwingUtilities.updateComponentTreeUI(this);
      // Component sizes can change with the look and feel, so the frame is repacked.
      pack();
   }
}
