package apps.mscan;

import apps.mscan.tables.ProteinsDigestTableFrame;
import apps.mscan.workers.ProteinDigestWorker;
import apps.mscan.workers.SequencesImportWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.mass.InSilicoDigest;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.mass.PTMTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.mass.ui.InSilicoDigestPanel;
import ixvevo.ms.mass.ui.SequencePanel;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanListTable;
import ixvevo.ui.tables.MScanListTablePanel;
import ixvevo.ui.threads.MScanWorker;

/**
 * GUI frame for in silico-digest of proteins.
 * 
 */
public final class ProteinsDigestFrame extends MScanInternalDialogFrame implements ActionListener, MScanPanelListener,
      MScanWorkerListener
{

   /*
    * Instance fields.
    */

   /** The experiment object */
   private Experiment mExperiment = null;

   /** The MScan configuration object */
   private MScanConfig mConfig = null;

   /** True if single protein mode is activated */
   private boolean mSingleProteinMode = false;

   /** The protein list panel */
   private MScanListTablePanel mListPanel = null;

   /** The protein sequence panel */
   private SequencePanel mSequencePanel = null;

   /** The digest panel */
   private InSilicoDigestPanel mDigestPanel = null;

   /** The tabbed panel */
   private JTabbedPane mTabPanel = null;

   /*
    * Instance methods.
    */

   /**
    * Protein in silico digestion frame.
    * 
    * @param desktop        the parent desktop pane
    * @param proteins       the input proteins
    */
   public ProteinsDigestFrame(MScanDesktopPane desktop, Vector<MsMsProteinHit> proteins)
   {
      super(desktop, "Proteins in silico digestion", false, true, false, false, false, false);

      // Sets the help string
      mHelpString = "prot_digest";

      // Gets a reference to the parent application object, the experiment object and the configuration object
      mExperiment = ((MScan)mParent).mExperiment;
      // This requires that the parent application is an MScan instance; any other parent throws a
      // ClassCastException.
      mConfig = ((MScan)mParent).mConfig;

      // Does the GUI
      doGui();

      // Sets frame icon
      setFrameIcon(MScanGuiTools.getImageIcon("digest"));

      // Sets the config
      mDigestPanel.setConfig(mConfig.mDigestConfig);

      // Updates indexes
      updateIndex();

      // Sets the protein list if proteins were given
      if (proteins != null)
      {
         // Sets protein list
         setProteins(proteins);

         // Tab 0 is the protein list holding the given proteins.
         mTabPanel.setSelectedIndex(0);
      }
   }

   /**
    * Action listener.
    * 
    * @param event           the action event
    */
   public void actionPerformed(ActionEvent event)
   {
      // Digest button
      if (event.getActionCommand().equals("Digest"))
      {
         // Sets single protein mode
         mSingleProteinMode = mTabPanel.getSelectedIndex() == 1 ? true : false;

         // Gets config
         InSilicoDigestConfig config = mDigestPanel.getConfig();

         // Checks for enzymes
         if (!config.mAutoConfig && (!config.mAutoConfig && config.mEnzymes == null))
         {
            // Pops an error dialog
            MScanGuiTools.showInternalMessageDialog(mParent, "No enzymes selected.", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
         }
         // Checks for fixed ptm, stops unless the user confirms
         else if (!config.mAutoConfig && (config.mFixedPTMs == null && MScanGuiTools.showInternalConfirmDialog(mParent,
               "Fixed PTMs are not selected.\n Do you want to continue?", mParent.getAppName(), JOptionPane.YES_NO_OPTION,
               JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION))
         {
         }
         // Else executes action
         else
         {
            // Gets protein IDs
            List proteins = getProteins();

            // In single protein mode getProteins always returns exactly one entry, so this check
            // can only fail for an empty protein list.
            if (proteins.size() > 0)
            {
               // Updates config
               mConfig.mDigestConfig = config.mAutoConfig ? new InSilicoDigestConfig(true) : config;

               // Creates a sequences import worker
               SequencesImportWorker importWorker = new SequencesImportWorker(mParent, mExperiment,
                     (mTabPanel.getSelectedIndex() == 0 ? proteins : new ArrayList<MsMsProteinHit>()), mConfig.mDecoyProteinId,mExperiment.getDb());
               // workerFinished switches on this ID, so this import is followed by a digest;
               // "get_sequence" only shows the downloaded sequence.
               importWorker.setId("get_sequences_and_digest");

               // Activates glass pane
               importWorker.mGlassPanel.activate(true, true);

               // Adds the window as worker listener
               importWorker.addWorkerListener(this);

               // Sets up the status bar
               importWorker.mStatusBar.setRange(0, 100);
               // The GUI stays locked until workerFinished deactivates the glass pane after the
               // digest or the download.
               importWorker.lockGui("Retrieving sequences...");

               // Starts worker execution
               importWorker.start();
            }
            // No proteins selected
            else
            {
               // Pops an error dialog
               MScanGuiTools.showInternalMessageDialog(mParent, "No proteins selected.", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            }
         }
      }
      // Download button
      else if (event.getActionCommand().equals("Download"))
      {
         // Gets protein IDs from the protein list
         mSingleProteinMode = false;
         List proteins = getProteins();

         // Download acts only when exactly one protein is returned; otherwise the button does
         // nothing. getProteins reads the selection of the protein list.
         if (proteins.size() == 1)
         {
            // Creates a sequences import worker
            SequencesImportWorker importWorker = new SequencesImportWorker(mParent, mExperiment, proteins, mConfig.mDecoyProteinId,mExperiment.getDb());
            importWorker.setId("get_sequence");

            // Activates glass pane
            importWorker.mGlassPanel.activate(true, true);

            // Adds the window as worker listener
            importWorker.addWorkerListener(this);

            // Sets up the status bar
            importWorker.mStatusBar.setRange(0, 100);
            importWorker.lockGui("Retrieving sequences...");

            // Starts worker execution
            importWorker.start();
         }
      }
      else if (event.getActionCommand().equals("Protein info"))
      {
         // Gets protein IDs from the protein list
         mSingleProteinMode = false;
         List proteins = getProteins();

         // Same rule as Download: the info frame opens only for exactly one protein.
         if (proteins.size() == 1)
         {
            // Executes frame
            new ProteinInfoFrame(mDesktop, (MsMsProteinHit)proteins.get(0));
         }
      }
      // Else execute the parent action command
      else
      {
         // Commands not handled here, such as Close, go to the parent dialog.
         super.actionPerformed(event);
      }
   }

   /**
    * This method is called by workers associated to this object when they finish executing.
    * 
    * @param worker                a MScanWorker object which finished
    */
   public void workerFinished(MScanWorker worker)
   {
      // Clears message status bar
      mParent.mStatusBar.resetStatus();

      // Workers switch
      if (worker instanceof SequencesImportWorker)
      {
         // Cast worker
         SequencesImportWorker cWorker = (SequencesImportWorker)worker;

         // Digest proteins after retrieving sequences
         if (cWorker.getId().equals("get_sequences_and_digest"))
         {
            // Creates a proteins digestion worker
            ProteinDigestWorker digestWorker = new ProteinDigestWorker(mParent,
                  mConfig.mDigestConfig, mExperiment, getProteins());
            // Sets up the worker
            digestWorker.setRtPredictor(mConfig.mRTPredictor);
            // The protein list is rebuilt with getProteins when the import finishes, so the custom
            // sequence is read from the panel at this point, not when Digest was pressed.
            digestWorker.setIpIndex(mConfig.mIpIndex);
            digestWorker.addWorkerListener(this);
            digestWorker.mGlassPanel.activate(true, true);
            digestWorker.mStatusBar.setRange(0, 100);
            // The status starts at 0 within the 0 to 100 range set above.
            digestWorker.mStatusBar.setStatus("Digesting proteins...", 0);

            // Starts digest
            digestWorker.start();
         }
         // Get sequence
         else if (cWorker.getId().equals("get_sequence"))
         {
            // Unlocks mScan
            mParent.mGlassPanel.deactivate(true);

            // A null result clears the sequence panel, and the check below then shows the error
            // dialog.
            setSequence(mExperiment.getProteinInfo(getProteins().get(0).getId()));

            // Switches to tab #2
            if (mExperiment.getProteinInfo(getProteins().get(0).getId()) != null)
            {
               // Tab 1 is the custom sequence tab, so the downloaded sequence can be edited and
               // digested in single protein mode.
               mTabPanel.setSelectedIndex(1);
            }
            // Error
            else
            {
               // Pops an error dialog
               MScanGuiTools.showInternalMessageDialog(mParent, "Sequence not found.", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            }
         }

      }
      else if (worker instanceof ProteinDigestWorker)
      {
         // Unlocks mScan
         mParent.mGlassPanel.deactivate(true);

         // Cast worker
         ProteinDigestWorker cWorker = (ProteinDigestWorker)worker;

         // Proteins not found
         if (cWorker.getProteinsList().size() == 0)
         {
            // Pops an error dialog
            MScanGuiTools.showInternalMessageDialog(mParent, "No sequences found.", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
         }
         // Else
         else
         {
            // Unfound proteins
            if (cWorker.getProteinsList().size() < getProteins().size())
            {
               // Pops a warning dialog
               MScanGuiTools.showInternalMessageDialog(mParent, "No sequences found.", mParent.getAppName() + " warning",
                     JOptionPane.WARNING_MESSAGE);
            }

            // Peptides found
            if (cWorker.getPeptidesHash() != null && cWorker.getPeptidesHash().size() > 0)
            {
               // Creates a frame for protein digestion
               new ProteinsDigestTableFrame(mDesktop,
                     cWorker.getPeptidesHash(),
                     cWorker.getProteinsHash(), cWorker.getDigestConfig());

               // Single protein mode, sets sequence
               if (mSingleProteinMode)
               {
                  // In single protein mode the only protein digested is the one "CUSTOM" hit, so
                  // the first value of the proteins hash is that protein; attaching the peptides
                  // lets getCoverage mark the matched residues in the sequence panel.
                  MsMsProteinHit proteinHit = cWorker.getProteinsHash().values().iterator().next();
                  proteinHit.setPeptides(cWorker.getPeptidesHash());
                  setSequence(proteinHit);
               }
            }
         }
      }
   }

   /**
    * This method is called by workers associated to this object when an error occurs.
    * 
    * @param worker                a MScanWorker object
    * @param exception             a MScanException object
    */
   public void workerError(MScanWorker worker, MScanException exception)
   {
      // Pops an error dialog
      MScanGuiTools.showInternalMessageDialog(mParent, exception.toString(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
   }

   /**
    * The panel action event reception method.
    * 
    * @param panel           a JPanel object which has issued an action event
    * @param event           the action event
    */
   public void panelAction(JPanel panel, ActionEvent event)
   {
      // Digest Panel
      if (panel == mDigestPanel)
      {
         // Sets config
         if (event.getActionCommand().equals("Get settings"))
         {
            // Infers the digest settings from the experiment's samples instead of taking them from
            // the user.
            InSilicoDigestConfig config = InSilicoDigest.getConfig(mExperiment.getSamples());

            // Sets configuration
            mDigestPanel.setConfig(config);
         }
      }
      // Proteins list panel, row selection is ignored
      else if (panel == mListPanel)
      {
         // Row selection needs no action here; the selection is read only when a button is
         // pressed.
         if (event.getActionCommand().equals("row_selected"))
         {
         }
      }
   }

   /**
    * The panel error event reception method.
    * 
    * @param panel           the JPanel object which has issued an error exception
    * @param exception       the error exception
    */
   public void panelError(JPanel panel, MScanException exception)
   {
      // Pops an error dialog
      MScanGuiTools.showInternalMessageDialog(mParent, exception.toString(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
   }

   /**
    * Sets the displayed protein sequence with its coverage.
    * 
    * @param proteinHit              the protein hit
    */
   private void setSequence(MsMsProteinHit proteinHit)
   {
      // Protein and sequence not null
      if (proteinHit != null && proteinHit.getSequence() != null)
      {
         // The coverage is recomputed from the hit's sequence and its current peptides.
         mSequencePanel.setSequence(proteinHit.getSequence(), getCoverage(proteinHit));
      }
      // Else sets an empty text
      else
      {
         // An empty sequence with null coverage clears the panel.
         mSequencePanel.setSequence("", null);
      }
   }

   /**
    * Sets the displayed protein sequence.
    * 
    * @param protein             the protein
    */
   private void setSequence(Protein protein)
   {
      // Protein and sequence not null
      if (protein != null && protein.getSequence() != null)
      {
         // A plain protein carries no peptides, so no coverage is shown.
         mSequencePanel.setSequence(protein.getSequence(), null);
      }
      // Else sets an empty text
      else
      {
         mSequencePanel.setSequence("", null);
      }
   }

   /**
    * Fills the protein list with the IDs of the given proteins.
    * 
    * @param proteins           the proteins
    */
   private void setProteins(List<MsMsProteinHit> proteins)
   {
      // Builds the list of protein IDs
      List proteinsName = new ArrayList<>(proteins.size());
      // Keeps the order of the given proteins in the table.
      for (int i = 0; i < proteins.size(); i++)
         proteinsName.add(proteins.get(i).getId());

      // Add all values to the table
      mListPanel.getListTable().setData(proteinsName);
   }

   /**
    * Gets the selected proteins, or the custom sequence protein in single protein mode.
    * 
    * @return                   a list of selected proteins
    */
   private List<MsMsProteinHit> getProteins()
   {
      // A new list of new hits is built on every call, so callers never share or change the
      // table's data.
      List<MsMsProteinHit> proteins = new ArrayList<MsMsProteinHit>();
      List ids = null;

      // Proteins list
      if (!mSingleProteinMode)
      {
         // A null or empty table result gives an empty list, which Digest reports as "No proteins
         // selected."
         if ((ids = mListPanel.getListTable().getData(true)) != null && ids.size() > 0)
         {
            for (String s : ((List<String>)ids))
            {
               // Each new hit carries only its ID; the sequences are filled in later by the import
               // worker.
               proteins.add(new MsMsProteinHit(s));
            }
         }
      }
      // Single protein mode
      else
      {
         // The typed sequence is attached directly, so no sequence lookup is needed for it.
         MsMsProteinHit protein = new MsMsProteinHit("CUSTOM");
         protein.setSequence(mSequencePanel.getSequence());

         proteins.add(protein);
      }
      return proteins;
   }

   /**
    * Gets protein sequence coverage.
    * 
    * @param protein           the protein object
    * @return                  a byte array that codifies unmatched residues as 0, matched as 1 and PTM sites as 2
    */
   private byte[] getCoverage(MsMsProteinHit protein)
   {
      // The coverage array has one entry per residue of the sequence, with 0 for unmatched and 1
      // for matched residues.
      byte coverage[] = AminoAcidSequenceTools.getCoverage(protein.getSequence(), protein.getPeptides());

      if (coverage != null)
      {
         byte proteinCoverage[] = PTMTools.getProteinPTMsCoverage(protein.getSequence(), protein.getPeptides());

         // Sets ptm coverage
         if (proteinCoverage != null)
         {
            // Both arrays come from the same sequence, so they are indexed by the same residue
            // positions. A PTM site overrides a matched flag; for example [1,1,1,0] with a PTM on
            // residue 2 becomes [1,2,1,0].
            for (int i = 0; i < coverage.length; i++)
            {
               // Flags locus as ptm
               if (proteinCoverage[i] > 0)
                  coverage[i] = 2;
            }
         }
      }
      // May be null, which the sequence panel receives as no coverage.
      return coverage;
   }

   /**
    * Creates the frame's GUI.
    */
   private void doGui()
   {
      JPanel horizontalPanel = MScanGuiTools.createBoxLayoutXPanel();

      // Controls panel
      JPanel controlsPanel = MScanGuiTools.createBoxLayoutYPanel();
      horizontalPanel.add(controlsPanel);

      // Digest panel
      mDigestPanel = new InSilicoDigestPanel(mParent, 300);
      mDigestPanel.addPanelListener(this);
      controlsPanel.add(mDigestPanel);

      // Glue
      controlsPanel.add(Box.createVerticalGlue());

      // Main panel
      JPanel mainPanel = MScanGuiTools.createBoxLayoutYPanel();
      horizontalPanel.add(mainPanel);
      mainPanel.add(Box.createRigidArea(new Dimension(10, 5)));

      // List panel
      JPanel listButtonsPanel = MScanGuiTools.createBoxLayoutXPanel();
      listButtonsPanel.add(MScanGuiTools.createButton("about",
            "Protein info", "Protein info", null, null, false, false, this));
      listButtonsPanel.add(Box.createRigidArea(new Dimension(5, 20)));
      listButtonsPanel.add(MScanGuiTools.createButton("download", "Download", "Download sequence", null, null, false, false, this));
      mListPanel = new MScanListTablePanel(mParent, 550, new MScanListTable("Protein ID", 17),
            listButtonsPanel);
      mListPanel.addPanelListener(this);

      // Sequence panel
      mSequencePanel = new SequencePanel(550, "", null);
      mSequencePanel.addPanelListener(this);

      // Tabbed panel
      mainPanel.add(mTabPanel = new JTabbedPane(SwingConstants.TOP));
      mTabPanel.add("Protein list", mListPanel);
      mTabPanel.add("Custom sequence", mSequencePanel);
      // The custom sequence tab is the default; the constructor switches to the list only when
      // proteins are given.
      mTabPanel.setSelectedIndex(1);

      // Adds a rigid area
      mainPanel.add(Box.createRigidArea(new Dimension(10, 3)));

      // Buttons panel
      JPanel buttonsPanel = MScanGuiTools.createButtonsPanel(mDefaultButton = new JButton("Digest"), new JButton("Close"), this);

      // Main panel
      JPanel centerPanel = MScanGuiTools.createBoxLayoutYPanel();
      getContentPane().add(centerPanel);

      // Adds components to center panel
      centerPanel.add(horizontalPanel);
      centerPanel.add(Box.createVerticalStrut(5));
      centerPanel.add(buttonsPanel);
      centerPanel.add(Box.createVerticalStrut(5));

      // Defines and positions the frame
      setFrame();
   }

   /**
    * Enables the automatic digest configuration only for scanned experiments with samples.
    */
   public void updateIndex()
   {
      // Checks experiment
      Sample samples[] = null;
      // Auto configuration needs both a scanned experiment and a non-null sample array, and is
      // disabled otherwise.
      boolean enable = true;

      // Enables auto digest only for scanned samples
      if (!mExperiment.isScanned() || (samples = mExperiment.getSamples()) == null)
      {
         enable = false;
      }

      // Enables panel
      mDigestPanel.enableAutoConfig(enable);
   }

   /**
    * Updates this component's user interface.
    */
   public void updateLookAndFeel()
   {
      // The component sizes may change with the look and feel, so the frame is packed again
      // afterwards.
      SwingUtilities.updateComponentTreeUI(this);
      pack();
   }
}
