/*
 * Runs a sample split from a small internal dialog. The constructor takes the experiment and
 * config from the parent application, builds the form, and reads the experiment-tree selection to
 * choose the sample and prefill the target group name. OK rejects a group name already in the
 * experiment; otherwise it hides the frame, blocks the desktop with the glass panel and starts a
 * SampleSplitWorker with this frame as listener. On success the listener adds the new group and
 * its samples to the tree, can delete the source sample, and refreshes the views; on error it
 * closes the dialog and shows the exception.
 */
package apps.mscan;

import apps.mscan.workers.SampleSplitWorker;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.threads.MScanWorker;

/**
 * Sample splitting frame.
 */
public final class SampleSplitFrame extends MScanInternalDialogFrame implements ActionListener, MScanWorkerListener{
  private Experiment mExperiment;
  /**
   * Group and sample positions taken from the tree selection by updateIndex; the delete step
   * reuses them after the worker ends.
   */
  private int mGroup;
  private int mSample;
  private MScanConfig mConfig;
  private Sample mCurrentSample;
  private JTextField mNameEdit;
  private JCheckBox mDeleteCheck;
  private JCheckBox mSortCheck;
  private JCheckBox mCoverageCheck;

  /**
   * Creates a new <code>SampleSplitFrame</code> instance.
   */
  public SampleSplitFrame(MScanDesktopPane desktop){
    super(desktop,"Split sample",false,true,false,false,false,true);
    mExperiment=null;
    mGroup=-1;
    mSample=-1;
    mConfig=null;
    mCurrentSample=null;
    mNameEdit=null;
    mDeleteCheck=null;
    mSortCheck=null;
    mCoverageCheck=null;
    // Both casts throw ClassCastException unless the parent is an MScan instance.
    mExperiment=((MScan)mParent).mExperiment;
    mConfig=((MScan)mParent).mConfig;
    doGui();
    setFrameIcon(MScanGuiTools.getImageIcon("split"));
    // Must run after doGui, because updateIndex writes into mNameEdit, which is null until doGui
    // creates it.
    updateIndex();
    mHelpString="sample_split";
  }

  /**
   * Handles frame actions
   *
   * @param event action event
   */
  @Override
  public void actionPerformed(ActionEvent event){
    if(event.getActionCommand().equals("OK")){
      // Trimming means "  A " is checked and passed to the worker as "A", so padding cannot slip
      // past the duplicate check.
      String name=mNameEdit.getText().trim();

      // On a clash the frame is hidden and the glass panel released so the error dialog can be
      // used, then the frame is laid out and shown again with the name still editable.
      if(groupExists(name)){
        setVisible(false);
        mGlassPanel.deactivate();
        MScanGuiTools.showInternalMessageDialog(mParent,"Group "+name+" already exists",mParent.getAppName()+" error",JOptionPane.ERROR_MESSAGE,null);
        setFrame();
        setVisible(true);
        return;
      }
      setVisible(false);
      // The frame stays hidden while the worker runs; workerFinished or workerError closes it.
      mGlassPanel.activate(true,true);
      SampleSplitWorker worker=new SampleSplitWorker(mParent,mCurrentSample,mExperiment,name,mCoverageCheck.isSelected(),mSortCheck.isSelected());
      // Progress runs on a 0 to 100 scale and starts at 0.
      worker.mStatusBar.setRange(0,100);
      worker.mStatusBar.setStatus("Splitting sample...",0);
      // The listener is registered before start so the finish or error callback cannot be missed.
      worker.addWorkerListener(this);
      worker.start();
    }
    else super.actionPerformed(event);
  }

  /**
   * Post worker activity.
   *
   * @param worker finished worker
   */
  public void workerFinished(MScanWorker worker){
    worker.unlockGui();

    // A null group means the split produced nothing, so only the dialog is closed.
    SamplesGroup splitted=((SampleSplitWorker)worker).getSplittedGroup();

    if(splitted!=null){
      // add to experiment tree
      mDesktop.getExperimentTree().addNode(splitted.getName(),new int[]{-1,-1});

      // Each sample node goes under the position that getGroupIndex reports for the new group,
      // with -1 as the sample part, in the same way the group itself was added with {-1,-1}.
      for(int i=0;i<splitted.getSamplesCount();i++)
        mDesktop.getExperimentTree().addNode(splitted.getSample(i).getName(),new int[]{mExperiment.getGroupIndex(splitted),-1});

      // remove original
      if(mDeleteCheck.isSelected()){
        // Uses the indices saved by updateIndex, not the current selection. Example: if group 2
        // holds only sample 0, the sample and tree node {2,0} are removed, then group 2 and tree
        // node {2,-1}.
        int[] selected=new int[]{mGroup,mSample};
        mExperiment.getGroup(selected[0]).removeSample(selected[1]);
        mDesktop.getExperimentTree().removeNode(selected);

        if(mExperiment.getGroup(selected[0]).getSamplesCount()==0){
          mExperiment.removeGroup(selected[0]);
          selected[1]=-1;
          mDesktop.getExperimentTree().removeNode(selected);
        }
      }
      // The modified flag and the refreshes are applied only when a split group came back.
      mExperiment.setModified(true);
      mDesktop.updateTables();
      ((MScan)mParent).updateGui();
    }

    closeDialog();
  }

  /**
   * Handles worker exceptions.
   *
   * @param e exception
   * @param worker thread throwing an exception
   */
  public void workerError(MScanWorker worker,MScanException e){
    // The GUI is unlocked and the dialog closed before the error message is shown.
    worker.unlockGui();
    closeDialog();
    MScanGuiTools.showInternalMessageDialog(mParent,e.toString(),mParent.getAppName(),JOptionPane.ERROR_MESSAGE,null);
  }

  /**
   * Updates group and sample indices.
   */
  public void updateIndex(){
    int[] index=null;

    // Element 0 is the group position and element 1 the sample position within it.
    index=mDesktop.getExperimentTree().getSelection();
    mGroup=index[0];
    mSample=index[1];
    mCurrentSample=mExperiment.getGroup(index[0]).getSample(index[1]);
    // A sample named "S1" gives the default target "S1_splitted".
    mNameEdit.setText(mCurrentSample.getName()+"_splitted");
  }

  /**
   * Tests if specified sample group exists.
   *
   * @param name group name
   * @return <code>true</code> if exists, <code>false</code> otherwise
   */
  private boolean groupExists(String name){
    // Linear, case-sensitive scan that stops at the first exact match; an experiment with no
    // groups gives false.
    boolean exist=false;
    SamplesGroup group=null;

    for(int i=0;i<mExperiment.getGroupsCount();i++){
      group=mExperiment.getGroup(i);
      exist=(group.getName().equals(name));
      if(exist) break;
    }
    return exist;
  }

  /**
   * Generates GUI.
   */
  private void doGui(){
    JPanel panel=null,panel1=null,panel2=null,panel3=null;
    JLabel label=null;
    JButton button=null;

    // Each settings row below is a horizontal panel fixed at 260x25 inside this vertical box.
    panel=new JPanel();
    panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Settings:"));

    panel1=new JPanel();
    panel1.setLayout(new BoxLayout(panel1,BoxLayout.X_AXIS));
    panel1.add(Box.createRigidArea(new Dimension(5,20)));
    label=new JLabel("Target group:");
    label.setMinimumSize(new Dimension(90,20));
    label.setPreferredSize(new Dimension(90,20));
    label.setMaximumSize(new Dimension(90,20));
    panel1.add(label);
    mNameEdit=new JTextField();
    mNameEdit.setCaretPosition(0);
    mNameEdit.setMaximumSize(new Dimension(160,20));
    mNameEdit.setPreferredSize(new Dimension(160,20));
    mNameEdit.setMinimumSize(new Dimension(160,20));
    panel1.add(mNameEdit);
    panel1.setMinimumSize(new Dimension(260,25));
    panel1.setMaximumSize(new Dimension(260,25));
    panel1.setPreferredSize(new Dimension(260,25));
    panel.add(panel1);

    panel1=new JPanel();
    panel1.setLayout(new BoxLayout(panel1,BoxLayout.X_AXIS));
    mSortCheck=new JCheckBox("Sort samples by name");
    // Sorting is on by default, while deleting the source sample is off by default.
    mSortCheck.setSelected(true);
    mSortCheck.setMaximumSize(new Dimension(240,20));
    mSortCheck.setPreferredSize(new Dimension(240,20));
    mSortCheck.setMinimumSize(new Dimension(240,20));
    panel1.add(mSortCheck);
    panel1.setMinimumSize(new Dimension(260,25));
    panel1.setMaximumSize(new Dimension(260,25));
    panel1.setPreferredSize(new Dimension(260,25));
    panel.add(panel1);

    panel1=new JPanel();
    panel1.setLayout(new BoxLayout(panel1,BoxLayout.X_AXIS));
    mDeleteCheck=new JCheckBox("Delete sample after split");
    mDeleteCheck.setMaximumSize(new Dimension(240,20));
    mDeleteCheck.setPreferredSize(new Dimension(240,20));
    mDeleteCheck.setMinimumSize(new Dimension(240,20));
    panel1.add(mDeleteCheck);
    panel1.setMinimumSize(new Dimension(260,25));
    panel1.setMaximumSize(new Dimension(260,25));
    panel1.setPreferredSize(new Dimension(260,25));
    panel.add(panel1);

    panel1=new JPanel();
    panel1.setLayout(new BoxLayout(panel1,BoxLayout.X_AXIS));
    mCoverageCheck=new JCheckBox("Update proteins coverage");
    // Without protein information the box is disabled and unchecked, so the worker receives false
    // for coverage.
    mCoverageCheck.setEnabled(mExperiment.hasProteinsInfo());
    mCoverageCheck.setSelected(mCoverageCheck.isEnabled());
    mCoverageCheck.setMaximumSize(new Dimension(250,20));
    mCoverageCheck.setPreferredSize(new Dimension(250,20));
    mCoverageCheck.setMinimumSize(new Dimension(250,20));
    panel1.add(mCoverageCheck);
    panel1.setMinimumSize(new Dimension(260,25));
    panel1.setMaximumSize(new Dimension(260,25));
    panel1.setPreferredSize(new Dimension(260,25));
    panel.add(panel1);

    panel2=new JPanel();
    panel2.setLayout(new BoxLayout(panel2,BoxLayout.X_AXIS));
    panel2.add(Box.createHorizontalGlue());
    button=new JButton("OK");
    // Both buttons report here; commands other than "OK", such as "Cancel", go to the superclass
    // handler.
    button.addActionListener(this);
    panel2.add(button);
    // Makes OK the frame's default button.
    mDefaultButton=button;
    panel2.add(Box.createHorizontalStrut(10));
    button=new JButton("Cancel");
    button.addActionListener(this);
    panel2.add(button);
    panel2.add(Box.createHorizontalStrut(2));

    panel3=new JPanel();
    panel3.setLayout(new BoxLayout(panel3,BoxLayout.Y_AXIS));
    panel3.add(panel);
    panel3.add(Box.createVerticalStrut(5));
    panel3.add(panel2);
    panel3.add(Box.createVerticalStrut(5));
    getContentPane().add(panel3);

    setFrame();
  }

  /**
   * Updates frame Look & Feel.
   */
  public void updateLookAndFeel(){
    // Reapplies the current look and feel to every child component, then packs because the new UI
    // delegates may change preferred sizes.
    SwingUtilities.updateComponentTreeUI(SampleSplitFrame.this);
    pack();
  }

}
