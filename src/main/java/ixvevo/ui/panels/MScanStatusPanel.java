package ixvevo.ui.panels;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.interfaces.MScanPanelListener;

/**
 * Status bar to be placed at the bottom of MScan application frame.
 * <p>Contains a search/selection panel and status label and progress bar 
 * for displaying progress status.
 */

public final class MScanStatusPanel
    extends MScanPanel implements MScanPanelListener {

    private MScanAppFrame mParent = null;             // parent application
    private JLabel mProgressLabel = null;             // status message label
    private JProgressBar mProgressBar = null;         // progress bar
    /** A panel for searching and/or selecting proteins */
    private MScanFindPanel mFindPanel = null;         // find/select panel
    private HeapView mHeapPanel = null;               // panel with memory allocation display

    private boolean mShowFind = true;                 // show find panel
    private boolean mShowProgressBar = true;          // show progress bar
    private boolean mShowProgressLabel = true;        // show progress label
    private boolean mShowHeap = true;                 // show heap panel

    /**
     * Creates a status panel for displaying progress and selecting or searching 
     * proteins.
     * @param parent Parent application frame.
     * @param showFind flag indicating if the find panel is visible initially.
     * @param showProgressLabel flag indicating if the progress label is visible 
     *                          initially.
     * @param showProgressBar flag indicating if the progress bar is visible 
     *                        initially.
     * @param showHeap flag indicating if the panel with memory allocation is
     *                 visible initially.
     */
    public MScanStatusPanel(MScanAppFrame parent, boolean showFind, 
            boolean showProgressLabel, boolean showProgressBar,
            boolean showHeap) {
        mParent = parent;
        mShowFind = showFind;
        mShowProgressBar = showProgressBar;
        mShowProgressLabel = showProgressLabel;
        mShowHeap = showHeap;
        doGui();
    }
    /**
     * Creates a status panel for displaying progress and selecting or searching 
     * proteins.
     * <p>All panels are initially visible.
     * @param parent Parent application frame.
     */
    public MScanStatusPanel(MScanAppFrame parent) {
        this(parent, true, true, true, true);
    }
    /**
     * Action performed for this panel.
     * @param actionEvent action event originating from children of this panel
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Each branch casts the event source to JCheckBoxMenuItem, so these commands must only
        // come from the check-box items built in showPopup; any other command goes to the
        // superclass.
        if (actionEvent.getActionCommand().equals("view_heap")) {
            mShowHeap = ((JCheckBoxMenuItem)actionEvent.getSource()).isSelected();
            this.updateGui();
            notifyAction(this, actionEvent);
        } else if (actionEvent.getActionCommand().equals("view_find")) {
            // This toggles the find panel's full view instead of changing mShowFind. mShowFind
            // stays as set in the constructor and only decides whether the panel and its menu item
            // exist.
            mFindPanel.toggleView(((JCheckBoxMenuItem)actionEvent.getSource()).isSelected());
            notifyAction(this, actionEvent);
        } else if (actionEvent.getActionCommand().equals("view_progress")) {
            mShowProgressLabel = ((JCheckBoxMenuItem)actionEvent.getSource()).isSelected();
            this.updateGui();
            notifyAction(this, actionEvent);
        } else {
            super.actionPerformed(actionEvent);
        }
    }
    /**
     * Action performed for panel's children components. 
     * @param panel panel where the event originated
     * @param actionEvent action event originating from children of this panel
     */
    @Override
    public void panelAction(JPanel panel, ActionEvent actionEvent) {
        // Events from child panels, such as the heap view registered in doGui, are passed to the
        // parent frame with this status panel as the source.
        mParent.panelAction(this, actionEvent);
    }
    /**
     * Handles this panel's mouse events.
     * @param mouseEvent a mouse event originating in this panel
     */
    @Override
    protected void processMouseEvent(MouseEvent mouseEvent) {
        // The superclass runs first so registered mouse listeners can consume the event. The popup
        // opens only for unconsumed platform popup triggers, whether on press or release.
        super.processMouseEvent(mouseEvent);

        if (!mouseEvent.isConsumed() && mouseEvent.isPopupTrigger()) {
            showPopup(mouseEvent.getX(), mouseEvent.getY());
        }        
    }
    /**
     * Resets status information in the statusbar.
     */
    public void resetStatus() {
        // An empty string blanks the bar's painted text. The null used by setStatus makes
        // JProgressBar paint its default percentage instead.
        mProgressLabel.setText("");
        mProgressBar.setString("");
        mProgressBar.setIndeterminate(false);
        mProgressBar.setValue(0);
    }
    /**
     * Sets status information in the statusbar.
     * <br>Keeps progress bar's status untouched.
     * @param status updated status information to be displayed
     */
    public void setStatus(String status) {
        mProgressLabel.setText(status);
        // A null string makes the bar show its percentage again, for example after
        // setIndeterminate(true) blanked it.
        mProgressBar.setString(null);
    }
    /**
     * Sets status information in the statusbar.
     * <br>Updates progress bar's status.
     * @param status updated status information to be displayed
     * @param progress current progress to update progress bar with
     */
    public void setStatus(String status, int progress) {
        mProgressLabel.setText(status);
        mProgressBar.setString(null);
        this.setValue(progress);
    }
    /**
     * Sets the range of progress bar.
     * @param minimum minimum value of the progress bar
     * @param maximum maximum value of the progress bar
     */
    public void setRange(int minimum, int maximum) {
        mProgressBar.setMinimum(minimum);
        mProgressBar.setMaximum(maximum);
    }
    /**
     * Returns the range of progress bar.
     * @return array with minimum and maximum range of the progress bar
     */
    public int[] getRange() {
        // A new array is built on each call, so changing it does not affect the bar's range.
        return (new int [] {mProgressBar.getMinimum(), mProgressBar.getMaximum()});
    }
    /**
     * Returns the minimum range progress bar.
     * @return minimum value of the progress bar
     */
    public int getMinimum() {
        return mProgressBar.getMinimum();
    }
    /**
     * Returns the maximum range progress bar.
     * @return maximum value of the progress bar
     */
    public int getMaximum() {
        return mProgressBar.getMaximum();
    }
    /**
     * Sets or unsets the indeterminate mode of the progress bar.
     * @param indeterminate indeterminate mode flag
     */
    public void setIndeterminate(boolean indeterminate) {
        mProgressBar.setIndeterminate(indeterminate);
        if (indeterminate) {
            // This blanks the painted text while the bar animates. Turning indeterminate mode off
            // does not restore it; the next setStatus call does.
            mProgressBar.setString("");
        }
    }
    /**
     * Sets the progress bar value.
     * <br>Use -1 to set the progress bar to indeterminate mode.
     * @param progress progress state to display
     */
    public void setValue(int progress) {
        // -1 is reserved for indeterminate mode and is never stored as a value. Other values
        // outside the range set by setRange are clamped by the bar's model.
        if (progress == -1) {
            mProgressBar.setIndeterminate(true);
        } else {
            mProgressBar.setIndeterminate(false);
            mProgressBar.setValue(progress);
        }
    }
    /**
     * Returns the status bar progress value or -1; when -1 is returned
     * the status bar is in indeterminate mode.
     * @return progress value
     */
    public int getValue() {
        // A determinate value of -1 cannot be told apart from indeterminate mode here.
        return mProgressBar.isIndeterminate() ? -1 : mProgressBar.getValue();
    }
    /**
     * Sets text in progess bar label.
     * @param text label text to display
     */
    public void setText(String text) {
        mProgressLabel.setText(text);
    }
    /**
     * Returns text in progress bar label. 
     * @return text in progess bar label
     */
    public String getText() {
        return mProgressLabel.getText();
    }
    /**
     * Returns the find/search panel component.
     * @return find/search panel component of the status bar
     */
    public MScanFindPanel getFindPanel() {
        return mFindPanel;
    }
    /**
     * Sets GUI to current configuration.
     */
    private void updateGui() {
        // mShowProgressBar is only set by the constructor, since the popup offers no item for it.
        mFindPanel.setVisible(mShowFind);
        mProgressLabel.setVisible(mShowProgressLabel); 
        mProgressBar.setVisible(mShowProgressBar);
        mHeapPanel.setVisible(mShowHeap);
    }
    /**
     * Creates panel's GUI.
     */
    private void doGui() {

        Dimension leaderSize = null;
        Dimension insetSize = null;
        Font systemFont = null;
        Font labelFont = null;

        // Components are added left to right: find panel, glue, heap view, gap, label, gap, bar.
        // The glue pushes everything after the find panel to the right edge.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEtchedBorder());

        systemFont = UIManager.getFont("Panel.font");
        // This keeps the system panel font's family and style at a fixed 12 pt. The heap view uses
        // the same family and style at 11 pt.
        labelFont = new Font(systemFont.getName(), systemFont.getStyle(), 12);

        mFindPanel = new MScanFindPanel(mParent, false);
        add(mFindPanel);
        add(Box.createHorizontalGlue());

        mHeapPanel = new HeapView();
        mHeapPanel.setFont(new Font(labelFont.getName(), labelFont.getStyle(), 11));
        mHeapPanel.setBorder(BorderFactory.createEtchedBorder());
        // Preferred and maximum size are equal so BoxLayout does not stretch the heap view into
        // the free space.
        mHeapPanel.setPreferredSize(mHeapPanel.heapViewPreferredSize());
        mHeapPanel.setMaximumSize(mHeapPanel.heapViewPreferredSize());
        mHeapPanel.addPanelListener(this);
        add(mHeapPanel);

// gap and progress label
        leaderSize = new Dimension(10, 20);        // gap size before the progress label
        insetSize = new Dimension(170, 20);        // progress label size

        add(Box.createRigidArea(leaderSize));
        mProgressLabel = new JLabel();
        mProgressLabel.setFont(labelFont);
        mProgressLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        // With minimum, maximum and preferred size all 170x20, long status text is cut by the
        // label instead of widening it and moving the progress bar.
        mProgressLabel.setMinimumSize(insetSize);
        mProgressLabel.setMaximumSize(insetSize);
        mProgressLabel.setPreferredSize(insetSize);
        add(mProgressLabel);

// gap and progress bar
        leaderSize = new Dimension(10, 20);         // gap size between text field and progress bar
        insetSize = new Dimension(100, 20);         // progress bar size

        add(Box.createRigidArea(leaderSize));
        mProgressBar = new JProgressBar();
        mProgressBar.setBorder(BorderFactory.createLoweredBevelBorder());
        mProgressBar.setStringPainted(true);
        mProgressBar.setString("");

        mProgressBar.setMinimumSize(insetSize);
        mProgressBar.setMaximumSize(insetSize);
        mProgressBar.setPreferredSize(insetSize);
        add(mProgressBar);
        // This is needed for processMouseEvent to receive mouse events when no MouseListener is
        // registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);

        // This must run last. It uses every component built above and the flags set by the
        // constructor before doGui was called.
        updateGui();
    }
    /**
     * Creates popup menu showing configurable statusbar panels.
     */
    private void showPopup(int x, int y) {
        // The menu is rebuilt on each trigger so every check box shows the current state.
        JPopupMenu popup = new JPopupMenu();
        JCheckBoxMenuItem mi = null;

        if (mShowFind) {
            mi = new JCheckBoxMenuItem("Show find panel");
            // The check box shows the find panel's full-view state, matching what the view_find
            // action toggles.
            mi.setSelected(mFindPanel.isFullView());
            mi.setActionCommand("view_find");
            mi.addActionListener(this);
            popup.add(mi);
        }

        mi = new JCheckBoxMenuItem("Show heap panel");
        mi.setSelected(mShowHeap);
        mi.setActionCommand("view_heap");
        mi.addActionListener(this);
        popup.add(mi);

        mi = new JCheckBoxMenuItem("Show progress label");
        mi.setSelected(mShowProgressLabel);
        mi.setActionCommand("view_progress");
        mi.addActionListener(this);
        popup.add(mi);

        popup.show(this, x, y);
    }
}
