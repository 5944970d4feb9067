/*
 * Builds a Swing window that collects settings for merging the files of an input directory into
 * one output in a chosen format, then runs the merge on a background worker. The constructor
 * creates the config and loads mass maps from a "config" folder. It then schedules widget
 * creation, platform hooks and filling the widgets from the config on the event thread. Pressing
 * OK validates the directories, copies the widget values into the shared MergelistsConfig, locks
 * the settings panel and starts a MergelistsWorker. When the worker finishes, workerFinished
 * unlocks the window and writes the config back into the widgets. The one config object is shared
 * by the frame, the worker and, through getConfig, the base class.
 */
package apps.mergelists;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.common.MScanExceptionGroup;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanStatusPanel;
import ixvevo.ui.threads.MScanWorker;

import org.simplericity.macify.eawt.ApplicationEvent;

/**
 * The frame is its own action listener for the buttons, the output-format combo and the proteins
 * check box, and its own worker listener; mStatusBar is inherited and is assigned in doGui.
 */
public final class Mergelists extends MScanAppFrame
{
   /**
    * Appended after the name and version in the about dialog; the two leading newlines leave a
    * blank line before it.
    */
   public static final String APP_INFO = 
      "\n\n"+
      "Alex Sample 2006-2023\n"+
      "Example Research Lab\n"+
      "Sample Technical College";

   /**
    * Holds every setting; widgets are read into it only on OK and written from it at startup and
    * after each run.
    */
   private MergelistsConfig   mConfig                   = null;
   /**
    * Replaced on each OK press; the Stop command interrupts the most recent one.
    */
   private MergelistsWorker   mWorker                   = null;
   private JTextField         mInputDirEdit             = null;
   private JComboBox          mInFormatCombo            = null;
   private JComboBox          mCreateModeCombo          = null;
   private JTextField         mOutputDirEdit            = null;
   private JTextField         mDatasetNameEdit          = null;
   private JComboBox          mFormatCombo              = null;
   private JComboBox          mProteinIdCombo           = null;
   private JComboBox          mFactorCombo              = null;
   private JComboBox          mNanCombo                 = null;
   private JComboBox          mSeparatorCombo           = null;
   private JComboBox          mValueCombo               = null;
   private JComboBox          mPeaksCombo               = null;
   private JComboBox          mLogScaleCombo            = null;
   /**
    * Its state is stored as the proteins subset filter and also enables or disables the peptides
    * check box.
    */
   private JCheckBox          mFilterNonUniqueProteinsCheck = null;
   private JCheckBox          mFilterNonUniquePeptidesCheck = null;
   /**
    * Parent of all setting widgets, so lockGui can enable or disable them as one group during a
    * run.
    */
   private JPanel             mSettingsPanel            = null;
   private JTextArea          mProgressArea             = null;
   /**
    * Its text switches between "Close" and "Stop", and actionPerformed dispatches on that text, so
    * the one button either closes the window or stops the worker.
    */
   private JButton            mCancelButton             = null;
   private JButton            mOkButton                 = null;
   
   /**
    * param is not used here; main passes the command-line args to MergelistsThread instead.
    */
   public Mergelists(String[] param)
   {
      super(MergelistsVer.APP_NAME);
      
      mConfig = new MergelistsConfig();
      
      // init the mass maps from the config directory
      try 
      {
         // The path is a "config" folder under the directory the application class was loaded
         // from.
         String config_path = MScanSystemTools.getFilePath(
            MScanSystemTools.getAppDir(this.getClass()), 
            "config");
         
         // A load failure only prints the exception; the window still opens.
         MassTools.initMaps(true, config_path);
      }
      catch(MScanException e)
      {
         System.out.println(e);
      }

      // setMergeConfig must run after doGui because it writes into widgets that doGui creates;
      // running all three on the event thread keeps Swing access on one thread.
      SwingUtilities.invokeLater(new Runnable() 
      {
         @Override
         public void run()
         {
            doGui();
            macify();
            setMergeConfig();
         }
      });
   }
   
   /**
    * Tests run in order, first on the action command and then on the source; the format combo and
    * the check box are matched by source because their default commands are not among the tested
    * strings.
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // "OK" is the OK button's label, which Swing uses as its default action command.
      if(e.getActionCommand().equals("OK"))
      {
         // Nothing starts when validation fails; the validation dialogs have already told the user
         // why.
         if(getMergeConfig())
         {
            // disable buttons/menu items
            lockGui(true);
            // set the progress status bar
            mStatusBar.setRange(0, 100);
            // A range of 0 to 100 lets the worker report progress as a percentage.
            mStatusBar.setStatus("Reading files...", 0);
            // start the merge worker
            mWorker = new MergelistsWorker(this, mConfig);
            mWorker.setProgressArea(mProgressArea);
            // Registers this frame so that workerFinished runs when the job ends.
            mWorker.addWorkerListener(this);
            mWorker.start();
         }
      }
      else if(e.getActionCommand().equals("Stop"))
      {
         // stop the worker
         mWorker.interrupt();
      }
      else if(e.getActionCommand().equals("get_input_dir"))
      {
         File f = null;
         
         // The chooser opens at the last stored directory; cancelling leaves both the config and
         // the text field unchanged.
         if((f = getDir(mConfig.mInDirname)) != null)
         {
            // set the default input dirname
            mConfig.mInDirname = f.getPath();
            mInputDirEdit.setText(mConfig.mInDirname);
            // Caret at 0 keeps the start of a long path visible in the narrow field.
            mInputDirEdit.setCaretPosition(0);
         }
      
      }
      else if(e.getActionCommand().equals("get_output_dir"))
      {
         File f = null;
         
         if((f = getDir(mConfig.mOutDirname)) != null)
         {
            // set the default output dirname
            mConfig.mOutDirname = f.getPath();
            mOutputDirEdit.setText(mConfig.mOutDirname);
            mOutputDirEdit.setCaretPosition(0);
         }
      }
      else if(e.getSource() == mFormatCombo)
      {
         // The combo index equals an OUT_FORMAT_ constant; it is stored first because setOutFormat
         // reads it back from the config.
         mConfig.mOutFormat = mFormatCombo.getSelectedIndex();
         setOutFormat();
      }
      else if(e.getSource() == mFilterNonUniqueProteinsCheck)
      {
         // The peptides filter can be edited only while the proteins filter is selected.
         mFilterNonUniquePeptidesCheck.setEnabled(mFilterNonUniqueProteinsCheck.isSelected());
      }
      else if(e.getActionCommand().equals("Close"))
      {
         // "Close" is the second button's text whenever no run is active.
         dispose();
      }
      else if(e.getActionCommand().equals("about"))
      {
         showAbout();
      }
   }
   
   @Override
   public void handleQuit(ApplicationEvent event)
   {
      // The platform quit hook closes the frame the same way the Close button does.
      dispose();
   }

   @Override
   public void handleAbout(ApplicationEvent event)
   {
      // setHandled(true) reports to the platform hook that the about event was dealt with here.
      showAbout();
      event.setHandled(true);
   }

   /**
    * Handler for the java.awt.desktop about event; unlike the older hook, it takes no handled
    * flag.
    */
   public void handleAbout(AboutEvent event)
   {
      showAbout();
   }
   
   /**
    * A quit request through java.awt.desktop disposes the frame, like the Close button.
    */
   public void handleQuitRequestWith(QuitEvent event, QuitResponse response)
   {
      dispose();
   }

   /**
    * The app has no preferences dialog, so the event is ignored.
    */
   public void handlePreferences(PreferencesEvent event)
   {
   }

   /**
    * MScanWorker callback; resets the status bar, unlocks the GUI
    * and reloads the config. */
   @Override
   public void workerFinished(MScanWorker worker)
   {
      // the whole job completed
      mStatusBar.resetStatus();
      // reenable buttons/menu items
      lockGui(false);
      // reload the config
      setMergeConfig();
   }
   
   @Override
   public void workerError(MScanWorker worker, MScanException e)
   {
   }
   
   @Override
   public void find(String text, boolean search_from_start, boolean match_case)
   {
      //nothing to do
   }

   @Override
   public void toggleFindPanel(boolean show_find_panel)
   {
      //nothing to do
   }

   @Override
   public void findPanelToggled(boolean visible)
   {
      //nothing to do
   }

   @Override
   public void getHelp(String target)
   {
      //nothing to do
   }

   /**
    * MScanAppFrame method; returns the app config */
   @Override
   public MScanAppConfig getConfig()
   {
      // Returns the live config object, so callers see every value that getMergeConfig stores.
      return mConfig;
   }
   
   /**
    * MScanAppFrame method; returns the app name */
   public String getAppName()
   {
      return MergelistsVer.APP_NAME;
   }

   /**
    * MScanAppFrame method; gets the version and build date/time. */
   public String getAppVersion()
   {
      // With version "2.1" and build "7", the result reads "2.1 (build 7, " followed by the build
      // date and ")".
      return  MergelistsVer.APP_VERSION+" (build "+MergelistsVer.APP_BUILD+", "+
         MergelistsVer.APP_DATE+")";
   }

   /**
    * MScanAppFrame method; gets the application icon. */
   @Override
   public ImageIcon getIcon()
   {
      return null;
   }

   /**
    * MScanAppFrame method; gets the update app URL. */
   @Override
   public String getUpdateUrl()
   {
      return "";
   }
   
   /**
    * MScanAppFrame method; gets the download app URL. */
   @Override
   public String getDownloadUrl()
   {
      return "";
   }

   /**
    * sets the gui components from the config */
   protected void setMergeConfig()
   {
      // Each combo's stored index must lie within that combo's string table, since
      // setSelectedIndex rejects an index outside it.
      mInputDirEdit.setText(mConfig.mInDirname);
      mInputDirEdit.setCaretPosition(0);
      mInFormatCombo.setSelectedIndex(mConfig.mInFormat);
      mCreateModeCombo.setSelectedIndex(mConfig.mCreateExpMode);
      mOutputDirEdit.setText(mConfig.mOutDirname);
      mOutputDirEdit.setCaretPosition(0);
      mDatasetNameEdit.setText(mConfig.mDatasetName);
      mDatasetNameEdit.setCaretPosition(0);
      mLogScaleCombo.setSelectedIndex(mConfig.mLogScale);
      mValueCombo.setSelectedIndex(mConfig.mScanConfig.mMSparkyValue);
      mPeaksCombo.setSelectedIndex(mConfig.mScanConfig.mMSparkyPeaks);
      mFilterNonUniqueProteinsCheck.setSelected(mConfig.mProteinsFilterConfig.mSubsetsFilter);
      // Makes the peptides box's enabled state match the restored proteins selection.
      mFilterNonUniquePeptidesCheck.setEnabled(mFilterNonUniqueProteinsCheck.isSelected());
      // Called last so that a fixed format's values replace whatever the four detail combos were
      // just given.
      setOutFormat();
   }
   
   /**
    * sets the app's output format */
   protected void setOutFormat()
   {
      // Both the OK path and the listener path keep mConfig.mOutFormat current before this call,
      // so the combo is re-selected from the config.
      mFormatCombo.setSelectedIndex(mConfig.mOutFormat);
      // set required settings
      mDatasetNameEdit.setEnabled(mFormatCombo.getSelectedIndex() != MergelistsConfig.OUT_FORMAT_LISTS);
      // The four detail combos are editable only for the custom format; for the other formats they
      // show that format's fixed values.
      mProteinIdCombo.setEnabled(mFormatCombo.getSelectedIndex() == MergelistsConfig.OUT_FORMAT_CUSTOM);
      mFactorCombo.setEnabled(mFormatCombo.getSelectedIndex() == MergelistsConfig.OUT_FORMAT_CUSTOM);
      mNanCombo.setEnabled(mFormatCombo.getSelectedIndex() == MergelistsConfig.OUT_FORMAT_CUSTOM);
      mSeparatorCombo.setEnabled(mFormatCombo.getSelectedIndex() == MergelistsConfig.OUT_FORMAT_CUSTOM);
      
      // display the fixed values of the selected format
      switch(mFormatCombo.getSelectedIndex())
      {
         case MergelistsConfig.OUT_FORMAT_MSTAT:
         {
            mProteinIdCombo.setSelectedIndex(MergelistsConfig.PROTEIN_FILE);
            mFactorCombo.setSelectedIndex(MergelistsConfig.FACTOR_ROW);
            mNanCombo.setSelectedIndex(MergelistsConfig.NAN_NAN);
            mSeparatorCombo.setSelectedIndex(MergelistsConfig.SEPARATOR_TAB);
            break;
         }
         case MergelistsConfig.OUT_FORMAT_INFERNO:
         {
            mProteinIdCombo.setSelectedIndex(MergelistsConfig.PROTEIN_COLUMN);
            mFactorCombo.setSelectedIndex(MergelistsConfig.FACTOR_FILE);
            mNanCombo.setSelectedIndex(MergelistsConfig.NAN_EMPTY);
            mSeparatorCombo.setSelectedIndex(MergelistsConfig.SEPARATOR_TAB);
            break;
         }
         case MergelistsConfig.OUT_FORMAT_LISTS:
         {
            mProteinIdCombo.setSelectedIndex(MergelistsConfig.PROTEIN_COLUMN);
            mFactorCombo.setSelectedIndex(MergelistsConfig.FACTOR_NONE);
            mNanCombo.setSelectedIndex(MergelistsConfig.NAN_NULL);
            mSeparatorCombo.setSelectedIndex(MergelistsConfig.SEPARATOR_TAB);
            break;
         }
         // The custom format restores the user's stored choices; switching from MSTAT to custom
         // brings back the values saved at the last OK, not the MSTAT ones.
         default:
         {
            mProteinIdCombo.setSelectedIndex(mConfig.mOutFormatProteinId);
            mFactorCombo.setSelectedIndex(mConfig.mOutFormatFactor);
            mNanCombo.setSelectedIndex(mConfig.mOutFormatNaN);
            mSeparatorCombo.setSelectedIndex(mConfig.mOutFormatSeparator);
         }
      }
   }
   
   /**
    * gets current settings from gui components and
    * verifies them; returns true if everything is ok */
   private boolean getMergeConfig()
   {
      // Returns false without touching the config when validation fails, so the config keeps the
      // last accepted values.
      boolean status = false;

      // Validation may replace the directory field texts with paths picked in dialogs, so the
      // reads below pick up those paths.
      if((status = checkFilesAndDirectories()) == true)
      {
         // set the default dataset name
         mConfig.mDatasetName = mDatasetNameEdit.getText().trim();
         // set the default input dirname
         mConfig.mInDirname = mInputDirEdit.getText().trim();
         // set the default output dirname
         mConfig.mOutDirname = mOutputDirEdit.getText().trim();
         // set the default create mode
         mConfig.mCreateExpMode = mCreateModeCombo.getSelectedIndex();
         // set the default input format
         mConfig.mInFormat = mInFormatCombo.getSelectedIndex();
         // The extension is looked up by input format index, so IN_FORMAT_EXT must be ordered like
         // IN_FORMAT_STR.
         mConfig.mInExtension = MergelistsConfig.IN_FORMAT_EXT[mConfig.mInFormat];
         // value/peak settings
         mConfig.mScanConfig.mMSparkyValue = mValueCombo.getSelectedIndex();
         mConfig.mScanConfig.mMSparkyPeaks = mPeaksCombo.getSelectedIndex();
         // filter settings
         mConfig.mProteinsFilterConfig.mSubsetsFilter = mFilterNonUniqueProteinsCheck.isSelected();
         // scale settings
         mConfig.mLogScale = mLogScaleCombo.getSelectedIndex();
         // dat settings
         mConfig.mOutFormatProteinId = mProteinIdCombo.getSelectedIndex();
         mConfig.mOutFormatFactor    = mFactorCombo.getSelectedIndex();
         mConfig.mOutFormatNaN       = mNanCombo.getSelectedIndex();
         mConfig.mOutFormatSeparator = mSeparatorCombo.getSelectedIndex();
         // The separator character is looked up by the same index the separator combo shows, so
         // SEPARATOR_CHAR must be ordered like SEPARATOR_STR.
         mConfig.mSeparator = MergelistsConfig.SEPARATOR_CHAR[mConfig.mOutFormatSeparator];
      }
      
      return status;
   }
   
   /**
    * Checks run in order: dataset name, input empty, input exists, output empty, output exists.
    * Each failure shows a dialog, and "Select new" writes the chosen path into the field, so the
    * next check tests that path.
    */
   private boolean checkFilesAndDirectories()
   {
      int result = -1;
      File f = null;

      // check if name is empty and the output format needs it
      if(mDatasetNameEdit.getText().trim().length() == 0 &&
         mConfig.mOutFormat != MergelistsConfig.OUT_FORMAT_LISTS)
      {
         MScanGuiTools.showMessageDialog(this, "The dataset name is empty!", 
            getAppName()+" error", JOptionPane.ERROR_MESSAGE);
         return false;
      }

      if(mInputDirEdit.getText().trim().length() == 0)
      {
         // The result is compared with JOptionPane constants: option 0 "Select new" maps to
         // YES_OPTION and option 1 "Cancel" to NO_OPTION.
         result = MScanGuiTools.showOptionDialog(this, "The input directory name is empty!", 
            getAppName()+" error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
            null, new String[] 
            { 
               "Select new",
               "Cancel"
            }, "Cancel");

         // Any result other than NO_OPTION opens the chooser; cancelling the chooser ends
         // validation with false.
         if(result == JOptionPane.NO_OPTION) return false;
         else if((f = getDir(mConfig.mInDirname)) != null)
         {
            mInputDirEdit.setText(f.getPath());
         }
         else return false;
      }

      // check if it's ok
      if(!MScanSystemTools.checkDirectory(mInputDirEdit.getText().trim()))
      {
         result = MScanGuiTools.showOptionDialog(this, "The input directory doesn't exist!", 
            getAppName()+" error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
            null, new String[] 
            { 
               "Select new",
               "Cancel"
            }, "Cancel");
         
         if(result == JOptionPane.NO_OPTION) return false;
         else if((f = getDir(mConfig.mInDirname)) != null)
         {
            mInputDirEdit.setText(f.getPath());
         }
         else return false;
      }
      
      if(mOutputDirEdit.getText().trim().length() == 0)
      {
         result = MScanGuiTools.showOptionDialog(this, "The output directory name is empty!",
            getAppName()+" error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
            null, new String[] 
            { 
               "Select new",
               "Cancel"
            }, "Cancel");
         
         if(result == JOptionPane.NO_OPTION) return false;
         else if((f = getDir(mConfig.mOutDirname)) != null)
         {
            mOutputDirEdit.setText(f.getPath());
         }
         else return false;
      }
      
      if(!MScanSystemTools.checkDirectory(mOutputDirEdit.getText().trim()))
      {
         // Three options map to YES_OPTION for "Create", NO_OPTION for "Select new" and
         // CANCEL_OPTION for "Cancel".
         result = MScanGuiTools.showOptionDialog(this, "The output directory does't exist!",
            getAppName()+" error", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE,
            null, new String[] 
            { 
               "Create",
               "Select new",
               "Cancel"
            }, "Cancel");
         
         // Closing the dialog is treated like Cancel.
         if(result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) return false;
         else if(result == JOptionPane.NO_OPTION)
         {
            // set a new directory name
            if((f = getDir(mConfig.mOutDirname)) != null)
               mOutputDirEdit.setText(f.getPath());
            else return false;
         }
         else if(result == JOptionPane.YES_OPTION)
         {
            // Creates the directory exactly as typed (trimmed); if creation fails, an error dialog
            // ends validation.
            if(!MScanSystemTools.createDirectory(mOutputDirEdit.getText().trim()))
            {
               MScanGuiTools.showMessageDialog(this, "Error while creating output directory:\n"+
                  mOutputDirEdit.getText().trim(), getAppName()+" error", 
                  JOptionPane.ERROR_MESSAGE);
               return false;
            }
         }
      }
      
      return true;
   }

   /**
    * Returns null when the dialog is cancelled or closed, and every caller treats null as "keep
    * the current value" or "abort".
    */
   private File getDir(String default_dir)
   {
      int choice = 0;
      File f = null;
      
      // create a dialog to select the directory
      JFileChooser fc = new JFileChooser(default_dir);
      // Only directories can be picked, so the returned File is always a directory path.
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      choice = fc.showDialog(this, "Select directory");
      if(choice == JFileChooser.APPROVE_OPTION)
      {
         f = fc.getSelectedFile();
      }
      
      return f;
   }
   
   /**
    * displays the about message box */
   private void showAbout()
   {
      MScanGuiTools.showMessageDialog(this, 
         getAppName()+" "+getAppVersion()+
         APP_INFO, "About", JOptionPane.INFORMATION_MESSAGE,
         MScanGuiTools.getImageIcon("about32"));
   }
   
   /**
    * locks/unlocks gui components */
   protected void lockGui(boolean lock)
   {
      // The helper is given !lock, so lock=true disables the settings widgets and lock=false
      // enables them.
      MScanGuiTools.lockChildComponents(mSettingsPanel, !lock);

      // OK stays disabled during a run so that a second worker can't be started.
      mOkButton.setEnabled(!lock);

      if(lock)
      {
         // set the wait cursor
         this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         mProgressArea.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         // Relabelling to "Stop" routes the same button to the stop branch of actionPerformed.
         mCancelButton.setText("Stop");
         // Clears the log of the previous run before the worker writes to it.
         mProgressArea.setText("");
      }
      else
      {
         // set the normal cursor
         this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         mProgressArea.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         mCancelButton.setText("Close");
      }
      
      // The blanket unlock enables every child, so setOutFormat disables again the detail combos
      // for non-custom formats and the dataset field for lists.
      if(!lock) setOutFormat();
      // reset progress
      mStatusBar.setValue(0);
   }
   
   /**
    * creates the gui */
   private void doGui()
   {
      JLabel label = null;
      JPanel panel = null;
      JPanel progress_panel = null;
      JPanel button_panel = null;

      // Set before any widget is created, so every widget uses the chosen look and feel.
      setLookAndFeel();

      // create the settings panel
      mSettingsPanel = MScanGuiTools.createBoxLayoutYPanel();
      // create the input files panel
      panel = MScanGuiTools.createBoxLayoutYPanel("Input files:");
      mSettingsPanel.add(panel);
      // Each row is a fixed 420 by 25 horizontal panel that starts with a 5-pixel spacer and a
      // 70-wide label.
      JPanel panel2 = MScanGuiTools.createBoxLayoutXPanel(420, 25);
      panel.add(panel2);
      panel2.add(Box.createRigidArea(new Dimension(5,20)));
      label = new JLabel("Directory:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      mInputDirEdit = new JTextField();
      // 311 wide to leave room for the open button; the dataset field is 341 wide because its row
      // has no button.
      MScanGuiTools.setSize(mInputDirEdit, 311, 20);
      panel2.add(mInputDirEdit);
      panel2.add(Box.createRigidArea(new Dimension(5,20)));
      // The "get_input_dir" command routes this button's clicks to the matching branch of
      // actionPerformed.
      panel2.add(MScanGuiTools.createButton("open", "get_input_dir",
         null, null, null, false, false, this));
      // create the input format panel
      panel2 = MScanGuiTools.createBoxLayoutXPanel(420, 25);
      panel.add(panel2);
      panel2.add(Box.createRigidArea(new Dimension(5,20)));
      label = new JLabel("Format:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      // The combo's entries come from IN_FORMAT_STR, so its index serves both as the input format
      // code and as an index into IN_FORMAT_EXT.
      mInFormatCombo = new JComboBox<String>(MergelistsConfig.IN_FORMAT_STR);
      MScanGuiTools.setSize(mInFormatCombo, 130, 20);
      panel2.add(mInFormatCombo);
      panel2.add(Box.createRigidArea(new Dimension(10,20)));
      label = new JLabel("Search for:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      // The index selected here is stored as mCreateExpMode.
      mCreateModeCombo = new JComboBox<String>(Experiment.CREATE_MODE_STR);
      MScanGuiTools.setSize(mCreateModeCombo, 130, 20);
      panel2.add(mCreateModeCombo);
      
      // create the output file panel
      panel = MScanGuiTools.createBoxLayoutYPanel("Output file:");
      mSettingsPanel.add(panel);
      // create the dataset name panel
      panel2 = MScanGuiTools.createBoxLayoutXPanel(420, 25);
      panel.add(panel2);
      panel2.add(Box.createRigidArea(new Dimension(5,20)));
      label = new JLabel("Dataset:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      mDatasetNameEdit = new JTextField();
      MScanGuiTools.setSize(mDatasetNameEdit, 341, 20);
      panel2.add(mDatasetNameEdit);
      // create the output directory panel
      panel2 = MScanGuiTools.createBoxLayoutXPanel(420, 25);
      panel.add(panel2);
      panel2.add(Box.createRigidArea(new Dimension(5,20)));
      label = new JLabel("Directory:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      mOutputDirEdit = new JTextField();
      MScanGuiTools.setSize(mOutputDirEdit, 311, 20);
      panel2.add(mOutputDirEdit);
      panel2.add(Box.createRigidArea(new Dimension(5,20)));
      panel2.add(MScanGuiTools.createButton("open", "get_output_dir",
         null, null, null, false, false, this));
      // create the output format panel
      panel2 = MScanGuiTools.createBoxLayoutXPanel(420, 25);
      panel.add(panel2);
      panel2.add(Box.createRigidArea(new Dimension(5,20)));
      label = new JLabel("Format:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      // The index of each entry equals one of the OUT_FORMAT_ constants that setOutFormat switches
      // on.
      mFormatCombo = new JComboBox<String>(MergelistsConfig.OUT_FORMAT_STR);
      MScanGuiTools.setSize(mFormatCombo, 130, 20);
      // Only this combo and the proteins check box get listeners; the other combos are read only
      // on OK.
      mFormatCombo.addActionListener(this);
      panel2.add(mFormatCombo);
      // protein panel
      panel2 = MScanGuiTools.createBoxLayoutXPanel(420, 25);
      panel.add(panel2);
      panel2.add(Box.createRigidArea(new Dimension(5,20)));
      label = new JLabel("Protein ID's:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      // Entries come from PROTEIN_STR, whose indexes match the PROTEIN_ constants that
      // setOutFormat selects.
      mProteinIdCombo = new JComboBox<String>(MergelistsConfig.PROTEIN_STR);
      MScanGuiTools.setSize(mProteinIdCombo, 130, 20);
      panel2.add(mProteinIdCombo);
      panel2.add(Box.createRigidArea(new Dimension(10,20)));
      label = new JLabel("Factors:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      mFactorCombo = new JComboBox<String>(MergelistsConfig.FACTOR_STR);
      MScanGuiTools.setSize(mFactorCombo, 130, 20);
      panel2.add(mFactorCombo);
      // nan panel
      panel2 = MScanGuiTools.createBoxLayoutXPanel(420, 25);
      panel.add(panel2);
      panel2.add(Box.createRigidArea(new Dimension(5,20)));
      label = new JLabel("Missing:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      mNanCombo = new JComboBox<String>(MergelistsConfig.NAN_STR);
      MScanGuiTools.setSize(mNanCombo, 130, 20);
      panel2.add(mNanCombo);
      panel2.add(Box.createRigidArea(new Dimension(10,20)));
      label = new JLabel("Separator:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      mSeparatorCombo = new JComboBox<String>(MergelistsConfig.SEPARATOR_STR);
      MScanGuiTools.setSize(mSeparatorCombo, 130, 20);
      panel2.add(mSeparatorCombo);

      // create the values panel
      panel = MScanGuiTools.createBoxLayoutYPanel("Values:");
      mSettingsPanel.add(panel);
      // create the value subpanel
      panel2 = MScanGuiTools.createBoxLayoutXPanel(420, 25);
      panel.add(panel2);
      panel2.add(Box.createRigidArea(new Dimension(5,20)));
      label = new JLabel("Values:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      // The value and peak indexes are stored in mConfig.mScanConfig rather than directly in the
      // merge config.
      mValueCombo = new JComboBox<String>(MsMsScanConfig.MSPARKY_VALUE_STR);
      MScanGuiTools.setSize(mValueCombo, 130, 20);
      panel2.add(mValueCombo);
      panel2.add(Box.createRigidArea(new Dimension(10,20)));
      label = new JLabel("Peaks:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      mPeaksCombo = new JComboBox<String>(MsMsScanConfig.MSPARKY_PEAK_STR);
      MScanGuiTools.setSize(mPeaksCombo, 130, 20);
      panel2.add(mPeaksCombo);
      // create the scale panel
      panel2 = MScanGuiTools.createBoxLayoutXPanel(420, 25);
      panel.add(panel2);
      panel2.add(Box.createRigidArea(new Dimension(5,20)));
      label = new JLabel("Data scale:");
      MScanGuiTools.setSize(label, 70, 20);
      panel2.add(label);
      mLogScaleCombo = new JComboBox<String>(MergelistsConfig.SCALE_STR);
      MScanGuiTools.setSize(mLogScaleCombo, 130, 20);
      panel2.add(mLogScaleCombo);

      // create the filter panel
      panel = MScanGuiTools.createBoxLayoutYPanel("Filter:");
      mSettingsPanel.add(panel);
      // create the filter subpanel
      panel2 = MScanGuiTools.createBoxLayoutXPanel(420, 25);
      panel.add(panel2);
      mFilterNonUniqueProteinsCheck = new JCheckBox("Remove non-unique proteins");
      MScanGuiTools.setSize(mFilterNonUniqueProteinsCheck, 215, 20);
      // The listener keeps the peptides box enabled only while this box is selected.
      mFilterNonUniqueProteinsCheck.addActionListener(this);
      panel2.add(mFilterNonUniqueProteinsCheck);
      mFilterNonUniquePeptidesCheck = new JCheckBox("Remove non-unique peptides");
      MScanGuiTools.setSize(mFilterNonUniquePeptidesCheck, 200, 20);
      panel2.add(mFilterNonUniquePeptidesCheck);

      // create the progress panel
      progress_panel = MScanGuiTools.createBoxLayoutYPanel("Progress:");
      // create the progress area
      mProgressArea = new JTextArea();
      mProgressArea.setRows(10);
      progress_panel.add(new JScrollPane(mProgressArea));
      // mStatusBar is created here, so doGui must run before anything calls mStatusBar.
      mStatusBar = new MScanStatusPanel(this, false, false, true, false);
      progress_panel.add(mStatusBar);
      
      // create a dynamic horizontal-aligned panel for buttons
      button_panel = MScanGuiTools.createBoxLayoutXPanel();
      button_panel.add(Box.createRigidArea(new Dimension(5,20)));
      
      // create the about button
      button_panel.add(MScanGuiTools.createButton("about", "about", 
         "About", null, null, false, true, this));
      // The glue pushes OK and Close to the right edge and keeps About on the left.
      button_panel.add(Box.createHorizontalGlue());

      // create the ok button
      button_panel.add(mOkButton = new JButton("OK"));
      mOkButton.addActionListener(this);
      button_panel.add(Box.createRigidArea(new Dimension(10,20)));
      // close button
      button_panel.add(mCancelButton = new JButton("Close"));
      mCancelButton.addActionListener(this);
      button_panel.add(Box.createRigidArea(new Dimension(5,20)));
      
      // create the main panel (settings, progress, buttons)
      panel = MScanGuiTools.createBoxLayoutYPanel();
      panel.add(mSettingsPanel);
      panel.add(progress_panel);
      panel.add(Box.createVerticalStrut(5));
      panel.add(button_panel);
      panel.add(Box.createVerticalStrut(5));
      
      // Main panel stacks the settings, the progress log and status bar, and the button row.
      getContentPane().add(panel);
      
      // show
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      setResizable(false);
      // Sizes the window from the fixed row sizes; because the window can't be resized, that
      // layout stays as packed.
      pack();
      setVisible(true);
   }
   
   /**
    * application entry point */
   public static void main(String[] args)
   {
      // Startup is handed to a MergelistsThread with a new exception group and the command-line
      // args; main returns once the thread has started.
      final MScanExceptionGroup exception_group = new MScanExceptionGroup();

      Thread t = new MergelistsThread(exception_group, args);
      t.start();
   }

}
