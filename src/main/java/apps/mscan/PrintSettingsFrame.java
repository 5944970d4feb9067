/*
 * Shows a small internal dialog with three print settings (fit-width or normal mode, page-number
 * footer, table-name header) and prints the table of the desktop's selected frame. The constructor
 * builds the controls once through doGui. When Print is clicked, actionPerformed reads the three
 * controls and passes them to JTable.print. Any other command, including Cancel, goes to the
 * superclass handler.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.tables.MScanTableFrame;

/**
 * Print settings dialog frame
 */
public final class PrintSettingsFrame extends MScanInternalDialogFrame
   implements ActionListener
{
   /**
    * Its item order in doGui sets the print mode: index 0 ("Fit width") maps to FIT_WIDTH and any
    * other index to NORMAL.
    */
   private JComboBox mPrintModeCombo = null;
   private JCheckBox mPrintPagesCheck = null;
   private JCheckBox mPrintHeaderCheck = null;


   /**
    * Print settings dialog frame constructor
    * @param parent MScan desktop
    */
   public PrintSettingsFrame(MScanDesktopPane parent)
   {
      super(parent, "Print", false, true, false, false, true, true);

      doGui();
      setFrameIcon(MScanGuiTools.getImageIcon("print"));
      mHelpString = "print";
   }


   /**
    * Process action events: button clicked
    * @param ae Action event
    */
   public void actionPerformed(ActionEvent ae)
   {
      if (ae.getActionCommand().equals("Print"))
      {
         JInternalFrame frame = null;
         MessageFormat header = null;
         MessageFormat footer = null;
         // This default is always replaced inside the try block before printing.
         JTable.PrintMode mode = JTable.PrintMode.FIT_WIDTH;

         // set return value, close dialog and print:
         mValue = 1;
         // The dialog and glass panel are hidden before the selected frame is checked. So the
         // dialog closes, with mValue already set to 1, even when nothing is printed.
         setVisible(false);
         mGlassPanel.setVisible(false);
         // Only MScanTableFrame windows carry a printable table. If no frame is selected, or it is
         // another kind of frame, the dialog just closes without a message.
         if ((frame = mDesktop.getSelectedFrame()) != null &&
             frame instanceof MScanTableFrame)
         {
            try
            {
               // Reordering the combo items in doGui would swap the two modes, since this test
               // relies on index 0 meaning fit width.
               mode =  mPrintModeCombo.getSelectedIndex() == 0 ?
                  JTable.PrintMode.FIT_WIDTH : JTable.PrintMode.NORMAL;
               if (mPrintPagesCheck.isSelected() == true)
               {
                  // JTable fills {0} with the 1-based page number, so the first page prints "Page
                  // - 1".
                  footer = new MessageFormat("Page - {0}");
               }
               if (mPrintHeaderCheck.isSelected() == true)
               {
                  // MessageFormat treats quotes and braces as syntax, so the title is escaped to
                  // print literally. Quotes are doubled first so that the quotes added around
                  // braces are not doubled too. For example, Peaks {A}'s becomes Peaks '{'A'}'''s,
                  // which formats back to Peaks {A}'s.
                  header = new MessageFormat(frame.getTitle().replace("'", "''")
                     .replace("{", "'{'").replace("}", "'}'"));
               }
               ((MScanTableFrame) frame).getTablePanel().getTable().print(
                  mode, header, footer, true, null, true);
            }
            catch (PrinterException e)
            {
               // The error is shown after the dialog has already been hidden, so the user must
               // reopen it to retry.
               MScanGuiTools.showMessageDialog(mParent, e.toString(),
                  mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
            }
         }
      }
      else
      {
         // Cancel and any other command go to the superclass, which handles closing the dialog.
         super.actionPerformed(ae);
      }
   }


   /**
    * Set external indices
    */
   public void updateIndex()
   {
   }


   /**
    * Create internal frame GUI
    */
   private void doGui()
   {
      //****************************************************************************
      // settings panel:

      // Container:
      JPanel settingsPanel = new JPanel();
      // Each row is pinned with equal minimum, preferred and maximum sizes. BoxLayout then keeps a
      // 230-pixel row width instead of stretching the rows.
      settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
      settingsPanel.setBorder(BorderFactory.createTitledBorder(
         BorderFactory.createEtchedBorder(), "Settings:"));

      //--- first line: print mode features
      JPanel modePanel = new JPanel();
      modePanel.setLayout(new BoxLayout(modePanel, BoxLayout.X_AXIS));
      modePanel.add(Box.createRigidArea(new Dimension(5, 20)));
      JLabel label = new JLabel("Print mode:");
      label.setMinimumSize(new Dimension(120, 20));
      label.setPreferredSize(new Dimension(120, 20));
      label.setMaximumSize(new Dimension(120, 20));
      modePanel.add(label);
      // The order here defines what the print-mode index means when actionPerformed reads it.
      String[] items = new String[] { "Fit width", "Normal"};
      mPrintModeCombo = new JComboBox(items);
      MScanGuiTools.forceHeavyWeight(mPrintModeCombo);
      mPrintModeCombo.setMinimumSize(new Dimension(100, 20));
      mPrintModeCombo.setPreferredSize(new Dimension(100, 20));
      mPrintModeCombo.setMaximumSize(new Dimension(100, 20));
      modePanel.add(mPrintModeCombo);
      modePanel.setMinimumSize(new Dimension(230, 30));
      modePanel.setPreferredSize(new Dimension(230, 30));
      modePanel.setMaximumSize(new Dimension(230, 30));
      settingsPanel.add(modePanel);

      //--- second line: print page numbers
      JPanel pagesPanel = new JPanel();
      pagesPanel.setLayout(new BoxLayout(pagesPanel, BoxLayout.X_AXIS));
      mPrintPagesCheck = new JCheckBox("Print page numbers");
      mPrintPagesCheck.setMinimumSize(new Dimension(200, 20));
      mPrintPagesCheck.setPreferredSize(new Dimension(200, 20));
      mPrintPagesCheck.setMaximumSize(new Dimension(200, 20));
      pagesPanel.add(mPrintPagesCheck);
      pagesPanel.setMinimumSize(new Dimension(230, 25));
      pagesPanel.setPreferredSize(new Dimension(230, 25));
      pagesPanel.setMaximumSize(new Dimension(230, 25));
      settingsPanel.add(pagesPanel);

      //--- third line: print table name
      JPanel headerPanel = new JPanel();
      headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
      mPrintHeaderCheck = new JCheckBox("Print table name");
      mPrintHeaderCheck.setMinimumSize(new Dimension(200, 20));
      mPrintHeaderCheck.setPreferredSize(new Dimension(200, 20));
      mPrintHeaderCheck.setMaximumSize(new Dimension(200, 20));
      headerPanel.add(mPrintHeaderCheck);
      headerPanel.setMinimumSize(new Dimension(230, 25));
      headerPanel.setPreferredSize(new Dimension(230, 25));
      headerPanel.setMaximumSize(new Dimension(230, 25));
      settingsPanel.add(headerPanel);

      //********************************************************************************
      // button panel:
      JPanel buttonPanel = new JPanel();

      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.add(Box.createHorizontalGlue());
      JButton button = new JButton("Print");
      button.addActionListener(this);
      buttonPanel.add(button);
      // Print becomes the default button, so it is the one the dialog treats as its default
      // action.
      mDefaultButton = button;
      buttonPanel.add(Box.createHorizontalStrut(10));
      button = new JButton("Cancel");
      button.addActionListener(this);
      buttonPanel.add(button);
      buttonPanel.add(Box.createHorizontalStrut(2));

      //********************************************************************************
      // main panel:
      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

      mainPanel.add(settingsPanel);
      mainPanel.add(Box.createVerticalStrut(5));
      mainPanel.add(buttonPanel);
      mainPanel.add(Box.createVerticalStrut(5));

      // add mainPanel to frame:
      getContentPane().add(mainPanel);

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
      // Updating the UI delegates can change component sizes, so pack recomputes the frame size
      // afterwards.
      SwingUtilities.updateComponentTreeUI(this);
      pack();
   }
}
