/*
 * Shows the peptides from an in silico digestion of one or more proteins in an internal frame,
 * with a right-click popup menu for charge view, sorting, finding, removal, protein coverage and
 * file export. Both constructors store the peptide and protein maps and then call doGui, which
 * builds a ProteinsDigestTablePanel around this frame; only when that table has rows does it
 * install the popup menu and show the frame on the desktop. actionPerformed dispatches on the menu
 * item text, so the labels in setPopupMenu must match the strings tested there, and unmatched
 * commands go to the superclass. Export is handed to ProteinsDigestExportWorker, and this frame,
 * registered as its listener, undoes the glass panel and status bar changes when the worker
 * finishes or reports an error.
 */
package apps.mscan.tables;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;
import apps.mscan.PeptidesFindFrame;
import apps.mscan.ProteinInfoFrame;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.InSilicoDigestConfig;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.io.PeptidesFileWriterConfig;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.tables.MScanTableFrame;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.tables.MScanTablePanel;
import ixvevo.ui.threads.MScanWorker;

/**
 * Table of proteins digestion peptides.
 */
public final class ProteinsDigestTableFrame extends MScanTableFrame implements MScanWorkerListener {

   /**
    * Application config.
    */
   protected MScanConfig mConfig = null;


   /**
    * Digestion settings.
    */
   protected InSilicoDigestConfig mDigestConfig = null;


   /**
    * Peptides data hash.
    */
   protected LinkedHashMap<String, MsMsPeptideHit> mPeptideHash = null;


   /**
    * Proteins data hash.
    */
   protected LinkedHashMap<String, MsMsProteinHit> mProteinHash = null;


   /**
    * Table panel.
    */
   private ProteinsDigestTablePanel mTablePanel = null; // This panel implements the table.


   /**
    * Creates a <code>ProteinsDigestTableFrame</code> objects 
    * with all the proteins peptides contained in 'peptHash'.
    * @param desktop : desktop to create this frame into.
    * @param peptHash : peptides hash.
    * @param prohits : set of proteins.
    * @param digestConfig : in silico digestion configuration.
    */
   public ProteinsDigestTableFrame (MScanDesktopPane desktop, LinkedHashMap<String, MsMsPeptideHit> peptHash, LinkedHashMap<String, MsMsProteinHit> prohits, InSilicoDigestConfig digestConfig) {

      // The title passed here is provisional; doGui replaces it through setTitle once the protein
      // map is set.
      super(desktop, "Proteins digestion: ", true, true, true, true);

      // Reads mParent after the superclass constructor and casts it to MScan, so a non-MScan
      // parent throws ClassCastException; the config object is shared, so sort choices written to
      // it later change application settings.
      mConfig = ((MScan)mParent).mConfig;
      mPeptideHash = peptHash;
      mProteinHash = prohits;
      mDigestConfig = digestConfig;

      // doGui must come after the fields are assigned because setTitle reads mProteinHash; its
      // boolean result is ignored, so an empty table leaves the frame neither shown nor added to
      // the desktop.
      doGui();
   }


   /**
    * Creates a <code>ProteinsDigestTableFrame</code> objects 
    * with all the peptides of the given protein.
    * @param desktop : desktop to create this frame into.
    * @param protein : protein to digest.
    */
   public ProteinsDigestTableFrame (MScanDesktopPane desktop, MsMsProteinHit protein) {

      // This path never sets mDigestConfig, which stays null.
      super(desktop, "Protein digestion: ", true, true, true, true);

      mConfig = ((MScan)mParent).mConfig;
      // A null protein throws NullPointerException here, before any GUI is built.
      mPeptideHash = protein.getPeptides();
      // A one-entry map keyed by the protein id lets setTitle and the coverage action treat a
      // single protein like the multi-protein case.
      mProteinHash = new LinkedHashMap<String, MsMsProteinHit>(1);
      mProteinHash.put(protein.getId(), protein);

      doGui();
   }


   /**
    * Menu items are created without explicit action commands, so each command is the item's label
    * text and dispatch is by exact string equality.
    */
   public void actionPerformed (ActionEvent evt) {

      JCheckBoxMenuItem source = null;
      Vector<MsMsPeptideHit> peptides = null;
      Vector<MsMsProteinHit> proteins = null;
      MScanJFileChooser fc = null;
      ProteinsDigestExportWorker pew = null;
      int format = -1;

      // The "Expanded" checkbox state is passed straight to the panel, then setSize() runs again
      // for the changed panel.
      if (evt.getActionCommand().equals("Expanded")) {
         source = (JCheckBoxMenuItem)evt.getSource();
         mTablePanel.setExpanded(source.isSelected());
         setSize();
      } else if (evt.getActionCommand().equals("Neutral"))
         mTablePanel.setViewCharge((byte)0);

      else if (evt.getActionCommand().equals("+1"))
         mTablePanel.setViewCharge((byte)1);

      else if (evt.getActionCommand().equals("+2"))
         mTablePanel.setViewCharge((byte)2);

      else if (evt.getActionCommand().equals("+3"))
         mTablePanel.setViewCharge((byte)3);

      else if (evt.getActionCommand().equals("+4"))
         mTablePanel.setViewCharge((byte)4);

      else if (evt.getActionCommand().equals("Find")) {
         peptides = null;
         // A null selection opens no find frame.
         peptides = mTablePanel.getSelectedPeptides();
         if (peptides != null)
            (new PeptidesFindFrame(mDesktop, peptides)).setVisible(true);
      }

      else if (evt.getActionCommand().equals("Remove")) {
         // When removeRows returns false the frame is closed instead of resized.
         if (mTablePanel.removeRows())
            setSize();
         else close();
      }


      else if (evt.getActionCommand().equals("Proteins coverage")) {

         proteins = null;
         proteins = mTablePanel.getSelectedProteins();
         // With no selected proteins every protein in mProteinHash is used; one ProteinInfoFrame
         // is created per protein, in map order.
         if (proteins == null) proteins = new Vector<MsMsProteinHit>(mProteinHash.values());

         if (proteins != null)
            for (Iterator<MsMsProteinHit> i = proteins.iterator(); i.hasNext(); )
               new ProteinInfoFrame(mDesktop, i.next());
      }

      else if (evt.getActionCommand().equals("Sequence")) {
         // Sort by sequence
         MScanTableFrameWorker.sortTable(mParent, this, ProteinsDigestTablePanel.SORT_PEPSEQ);
         // The table is sorted in every case, but the sort mode is saved to the shared config only
         // when mRememberTableView is set; the same rule holds for each sort command below.
         if (mConfig.mRememberTableView)
            mConfig.mProteinDigestTableSort = ProteinsDigestTablePanel.SORT_PEPSEQ;
      }

      else if (evt.getActionCommand().equals("Sequence length")) {
         // Sort by sequence length
         MScanTableFrameWorker.sortTable(mParent, this, ProteinsDigestTablePanel.SORT_PEPSEQ_LENGTH);
         if (mConfig.mRememberTableView)
            mConfig.mProteinDigestTableSort = ProteinsDigestTablePanel.SORT_PEPSEQ_LENGTH;
      }

      else if (evt.getActionCommand().equals("Prot. sequence")) {
         // Sort by protein sequence
         MScanTableFrameWorker.sortTable(mParent, this, ProteinsDigestTablePanel.SORT_PROTSEQ);
         if (mConfig.mRememberTableView)
            mConfig.mProteinDigestTableSort = ProteinsDigestTablePanel.SORT_PROTSEQ;
      }

      else if (evt.getActionCommand().equals("Mass")) {
         // Sort by mass
         MScanTableFrameWorker.sortTable(mParent, this, ProteinsDigestTablePanel.SORT_MASS);
         if (mConfig.mRememberTableView)
            mConfig.mProteinDigestTableSort = ProteinsDigestTablePanel.SORT_MASS;
      }


      else if (evt.getActionCommand().equals("Pred. RT")) {
         // Sort by predicted RT
         MScanTableFrameWorker.sortTable(mParent, this, ProteinsDigestTablePanel.SORT_RT);
         if (mConfig.mRememberTableView)
            mConfig.mProteinDigestTableSort = ProteinsDigestTablePanel.SORT_RT;
      }

      else if (evt.getActionCommand().equals("Protein")) {
         // Sort by protein
         MScanTableFrameWorker.sortTable(mParent, this, ProteinsDigestTablePanel.SORT_PROT);
         if (mConfig.mRememberTableView)
            mConfig.mProteinDigestTableSort = ProteinsDigestTablePanel.SORT_PROT;
      }


      else if (evt.getActionCommand().equals("pI")) {
         // Sort by isoelectric point
         MScanTableFrameWorker.sortTable(mParent, this, ProteinsDigestTablePanel.SORT_PI);
         if (mConfig.mRememberTableView)
            mConfig.mProteinDigestTableSort = ProteinsDigestTablePanel.SORT_PI;
      }

      else if (evt.getActionCommand().equals("MSparky labels") || 
         evt.getActionCommand().equals("Masses list")) {

         fc = null;
         pew = null;
         // 1 = MSparky labels file, 3 = text masses list
         format = evt.getActionCommand().equals("MSparky labels") ? PeptidesFileWriterConfig.FORMAT_SPARKY : PeptidesFileWriterConfig.FORMAT_MASS;

         // Creates a file chooser
         if (format == PeptidesFileWriterConfig.FORMAT_SPARKY) {
            // Each format opens in its own last-used directory with its own extension filter, so
            // Sparky and text exports remember separate folders.
            fc = new MScanJFileChooser(mConfig.mSparkyDir, true);
            fc.setFileFilter(new String[]{".4sparky.dat", "MSparky labels file (*.4sparky.dat)"});
         } else {
            fc = new MScanJFileChooser(mConfig.mTxtDir, true);
            fc.setFileFilter(new String[]{".txt", "Text file (*.txt)"});
         }

         // On approval, the worker receives every peptide in mPeptideHash, copied into a new
         // Vector in map order, not only the selected rows; cancelling writes nothing and changes
         // no directory.
         if (fc.showSaveDialog(this) == MScanJFileChooser.APPROVE_OPTION) {

            // Starts the export worker
            pew = new ProteinsDigestExportWorker(mParent, new Vector<MsMsPeptideHit>(mPeptideHash.values()), format, fc.getSelectedFileWithExt().getPath());
            // The glass panel is activated and the status bar set to a 0 to 100 range, the same
            // range the worker passes to the writer's setWorker, so progress fills the bar.
            pew.mGlassPanel.activate(true, true);
            pew.mStatusBar.setRange(0, 100);
            pew.mStatusBar.setStatus("Writing list...", 0);
            // The listener is added before start() so the finish or error callback reaches this
            // frame.
            pew.addWorkerListener(this);
            pew.start();

            // The parent directory is remembered as soon as the worker is started, whatever the
            // outcome of the write.
            if (format == PeptidesFileWriterConfig.FORMAT_SPARKY)
               mConfig.mSparkyDir = fc.getSelectedFileWithExt().getParent();
            else mConfig.mTxtDir = fc.getSelectedFileWithExt().getParent();
         }
      }

      else super.actionPerformed(evt);
   }


   /**
    * Called by MScanWorkers if they finish.
    * @param worker : worker.
    */
   public void workerFinished (MScanWorker worker) {
      // Undoes the glass panel and status bar set up when the export was started.
      worker.mGlassPanel.deactivate();
      worker.mStatusBar.resetStatus();
   }


   /**
    * Called from MScanWorkers if something goes wrong.
    * @param worker : worker.
    * @param e : notified error.
    */
   public void workerError (MScanWorker worker, MScanException e) {
      // Same cleanup as workerFinished, followed by an error dialog showing the exception text,
      // titled with the application name plus " error".
      worker.mGlassPanel.deactivate();
      worker.mStatusBar.resetStatus();
      MScanGuiTools.showInternalMessageDialog(mParent, e.toString(), mParent.getAppName()+" error",
         JOptionPane.ERROR_MESSAGE, null);
   }


   /**
    * Returns null until doGui has run.
    */
   public MScanTablePanel getTablePanel () {return mTablePanel;}

   public void updateTable () {
      // nothing to do
   }

   public void updateNames () {
      // nothing to do
   }

   /**
    * Always places the frame at the desktop's top-left corner.
    */
   public void setLocation () { super.setLocation(0, 0); }


   public boolean doGui () {

      boolean out = true;

      // Creates the table panel
      mTablePanel = new ProteinsDigestTablePanel(this);
      // With zero rows the panel is still created and stored, but no menu is built and the frame
      // is not displayed; the method then returns false.
      if (mTablePanel.getTable().getRowCount() == 0) out = false;
      else {

         // The popup must be built after the panel exists, because setPopupMenu reads
         // mTablePanel.mSortMode to preselect a sort item; the same menu object is then handed to
         // the panel.
         setPopupMenu();
         mTablePanel.mPopupMenu = mPopupMenu;
         getContentPane().add(mTablePanel);

         addComponentListener(this);
         setTitle();
         setDefaultCloseOperation(DISPOSE_ON_CLOSE);
         setVisible(true);
         // The frame is made visible and configured before being added to the desktop, then
         // brought to front and selected.
         mDesktop.add(this);
         toFront();
         setSelected(true);
      }

      return out;
   }


   public void setPopupMenu () {

      JMenuItem item = null;
      JRadioButtonMenuItem rItem = null;
      JCheckBoxMenuItem cbItem = null;
      ButtonGroup bgroup = null;

      // Each call builds a fresh menu rather than adding to an existing one.
      mPopupMenu = new JPopupMenu();

      // View submenu
      JMenu view = new JMenu("View...");
      mPopupMenu.add(view);

      // Charge submenu
      JMenu charges = new JMenu("Charge...");
      view.add(charges);
      // One ButtonGroup keeps the five charge items mutually exclusive; their labels map in
      // actionPerformed to charges 0 through 4.
      bgroup = new ButtonGroup();

      // Neutral
      rItem = new JRadioButtonMenuItem("Neutral");
      rItem.addActionListener(this);
      // Neutral starts selected.
      rItem.setSelected(true);
      bgroup.add(rItem);
      charges.add(rItem);

      // +1
      rItem = new JRadioButtonMenuItem("+1");
      rItem.addActionListener(this);
      bgroup.add(rItem);
      charges.add(rItem);

      // +2
      rItem = new JRadioButtonMenuItem("+2");
      rItem.addActionListener(this);
      bgroup.add(rItem);
      charges.add(rItem);

      // +3
      rItem = new JRadioButtonMenuItem("+3");
      rItem.addActionListener(this);
      bgroup.add(rItem);
      charges.add(rItem);

      // +4
      rItem = new JRadioButtonMenuItem("+4");
      rItem.addActionListener(this);
      bgroup.add(rItem);
      charges.add(rItem);

      view.addSeparator();

      // The "Expanded" checkbox starts unselected.
      cbItem = new JCheckBoxMenuItem("Expanded");
      cbItem.addActionListener(this);
      view.add(cbItem);

      // Sort submenu
      JMenu sort = new JMenu("Sort by...");
      mPopupMenu.add(sort);
      // A second ButtonGroup keeps the sort items exclusive; only the item matching the panel's
      // current sort mode is preselected, and if none matches, none is.
      bgroup = new ButtonGroup();

      // Sequence
      rItem = new JRadioButtonMenuItem("Sequence");
      rItem.addActionListener(this);
      bgroup.add(rItem);
      if (mTablePanel.mSortMode == ProteinsDigestTablePanel.SORT_PEPSEQ)
         rItem.setSelected(true);
      sort.add(rItem);

      // Sequence length
      rItem = new JRadioButtonMenuItem("Sequence length");
      rItem.addActionListener(this);
      bgroup.add(rItem);
      if (mTablePanel.mSortMode == ProteinsDigestTablePanel.SORT_PEPSEQ_LENGTH)
         rItem.setSelected(true);
      sort.add(rItem);

      // Protein
      rItem = new JRadioButtonMenuItem("Protein");
      rItem.addActionListener(this);
      bgroup.add(rItem);
      if (mTablePanel.mSortMode == ProteinsDigestTablePanel.SORT_PROT)
         rItem.setSelected(true);
      sort.add(rItem);

      // Protein sequence
      rItem = new JRadioButtonMenuItem("Prot. sequence");
      rItem.addActionListener(this);
      bgroup.add(rItem);
      if (mTablePanel.mSortMode == ProteinsDigestTablePanel.SORT_PROTSEQ)
         rItem.setSelected(true);
      sort.add(rItem);

      // Mass
      rItem = new JRadioButtonMenuItem("Mass");
      rItem.addActionListener(this);
      bgroup.add(rItem);
      if (mTablePanel.mSortMode == ProteinsDigestTablePanel.SORT_MASS)
         rItem.setSelected(true);
      sort.add(rItem);

      // Predicted retention time
      rItem = new JRadioButtonMenuItem("Pred. RT");
      rItem.addActionListener(this);
      bgroup.add(rItem);
      if (mTablePanel.mSortMode == ProteinsDigestTablePanel.SORT_RT)
         rItem.setSelected(true);
      sort.add(rItem);

      // Isoelectric point
      rItem = new JRadioButtonMenuItem("pI");
      rItem.addActionListener(this);
      bgroup.add(rItem);
      if (mTablePanel.mSortMode == ProteinsDigestTablePanel.SORT_PI)
         rItem.setSelected(true);
      sort.add(rItem);

      mPopupMenu.addSeparator();

      item = new JMenuItem("Find");
      item.addActionListener(this);
      mPopupMenu.add(item);

      item = new JMenuItem("Remove");
      item.addActionListener(this);
      mPopupMenu.add(item);

      // Proteins coverage setting
      mPopupMenu.addSeparator();
      item = new JMenuItem("Proteins coverage");
      item.addActionListener(this);
      mPopupMenu.add(item);

      // Saves and exports to other files
      mPopupMenu.addSeparator();
      // "Save" and "Close" are not handled in actionPerformed, so they reach
      // super.actionPerformed.
      item = new JMenuItem("Save");
      item.addActionListener(this);
      mPopupMenu.add(item);

      // Export to other files
      JMenu exportMenu = new JMenu("Export...");
      // These labels also choose the export format in actionPerformed, so renaming either breaks
      // the export branch.
      item = new JMenuItem("MSparky labels");
      item.addActionListener(this);
      exportMenu.add(item);
      item = new JMenuItem("Masses list");
      item.addActionListener(this);
      exportMenu.add(item);
      mPopupMenu.add(exportMenu);

      mPopupMenu.addSeparator();

      item = new JMenuItem("Close");
      item.addActionListener(this);
      mPopupMenu.add(item);
   }


   /**
    * Builds the title from the first protein in insertion order, for example "Proteins digestion
    * (protein P1)" for one protein or "Proteins digestion (proteins P1, ...)" for several; an
    * empty mProteinHash makes iterator.next() throw NoSuchElementException.
    */
   public void setTitle () {

      StringBuffer title = null;
      Iterator<Map.Entry<String, MsMsProteinHit>> iterator = null;

      title = new StringBuffer("Proteins digestion");
      iterator = mProteinHash.entrySet().iterator();
      title.append(mProteinHash.size() == 1 ? " (protein " : " (proteins ");
      title.append(((MsMsProteinHit)((Map.Entry)iterator.next()).getValue()).getId());
      title.append(mProteinHash.size() == 1 ? ")" : ", ...)");
      super.setTitle(title.toString());
   }
}
