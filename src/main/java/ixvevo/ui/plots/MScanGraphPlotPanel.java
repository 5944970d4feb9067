package ixvevo.ui.plots;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ixvevo.common.MScanException;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.io.ImageTools;
import ixvevo.plots.io.MScanPlotBitmapFileWriter;
import ixvevo.plots.io.MScanPlotEPSFileWriter;
import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.io.MScanPlotPDFFileWriter;
import ixvevo.plots.io.MScanPlotSVGFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;
import ixvevo.ui.interfaces.MScanPanelListener;

import org.graphstream.ui.graphicGraph.GraphicEdge;
import org.graphstream.ui.graphicGraph.GraphicNode;
import org.graphstream.ui.swingViewer.DefaultView;
import org.graphstream.ui.view.Viewer;

/**
 * MScanGraphPlotPanel is a panel for graphs produced using the graphstream
 * java library (http://graphstream-project.org).
 *
 */
public class MScanGraphPlotPanel extends DefaultView implements ActionListener {

    /*
     * Plot panel popup menu shown on right mouse click.
     */
    protected JPopupMenu mPopupMenu = null;
    /*
     * A variable to keep track whether the current popup menu is the default
     * MScanPlotPanel popup menu or not.
     */
    protected boolean mIsDefaultPopupMenu = true;
    /*
     * A variable to keep track whether to notify the listeners on popup menu
     * actions. Used for the default and custom popup menus.
     */
    protected boolean mNotifyPopupMenuActions = false;
    /*
     * The mouse manager.
     */
    protected MScanGraphMouseManager mMouseManager = null;
    /*
     * Save variables. 
     */
    protected String mImageDir = ".";
    protected String mImageFile = null;
    /*
     * Listeners (MScanPanelListener) for events such as notification about
     * standard menu clicks etc.
     */
    protected Vector<MScanPanelListener> mListeners = null;

    /**
     * Constructor.
     * @param viewer The Graphstream viewer for the graph.
     */
    public MScanGraphPlotPanel(Viewer viewer) {
        // Registers this component as a view of the viewer, so the same viewer drives both
        // rendering and the mouse manager installed below.
        super(viewer, "graphView", Viewer.newGraphRenderer());
        viewer.addView(this);
        // Keeps the view embedded as an ordinary component instead of opening it in its own
        // window, so callers can place it in their own container.
        openInAFrame(false);

        // Created before the popup menu and mouse manager are set up, so any notification from
        // then on finds a list, even an empty one.
        mListeners = new Vector<>();

        // The served gs-core 1.3 has no GraphicEdge.REPEAT_CHANGE_EVENT switch to turn off
        // repeated change events on graphic edges.

        // Set the selection popup menu.
        setPopupMenu();
        
        // Add the mouse manager.
        setMouseManager(mMouseManager = new MScanGraphMouseManager());
    }

    /**
     * Popup menu actions.
     * @param event Action event.
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        /*
         * Default popup menu actions that may need to be updated if/when new
         * menu items are added.
         */
        if (mIsDefaultPopupMenu) {

            // Save plot panel.
            if (event.getActionCommand().equals("plot_save")) {
                // These commands are handled here only while the default menu is installed; a
                // custom menu that reuses the same command names gets no zoom or save from this
                // panel.
                saveImage();
            } // Zoom in.
            else if (event.getActionCommand().equals("plot_zoom_in")) {
                zoomIn();
            } // Zoom out.
            else if (event.getActionCommand().equals("plot_zoom_out")) {
                // false means one step out; true restores the camera's initial view.
                zoomOut(false);
            } // Zoom reset.
            else if (event.getActionCommand().equals("plot_zoom_reset")) {
                zoomOut(true);
            }
        }

        // Notify panel listeners.
        if (mNotifyPopupMenuActions) {
            // Runs after the default handling above, so a listener already sees the zoom or save
            // done. The flag is independent of the menu type; see setNotifyPopupActions.
            notifyAction(event);
        }
    }

    /**
     * Update the panel on window activated.
     * @param event Window event.
     */
    public void windowActivated(WindowEvent event) {
        
        repaint();
    }

    /**
     * Zoom out the plot.
     * @param reset Reset zoom.
     */
    public void zoomOut(boolean reset) {

        if (reset) {
            getCamera().resetView();
        } else {
            // Doubling the view percent shows twice the area, e.g. 1.0 becomes 2.0. There is no
            // upper limit.
            getCamera().setViewPercent(getCamera().getViewPercent() * 2);
        }
    }

    /**
     * Zoom in the plot.
     */
    public void zoomIn() {

        // Halving the view percent, e.g. 1.0 becomes 0.5, then 0.25. Repeated zoom in never
        // reaches zero and has no lower limit.
        getCamera().setViewPercent(getCamera().getViewPercent() * 0.5);
    }

    /**
     * Notifies the listeners that the selection has changed.
     */
    public void selectionChanged() {
        // Listeners tell this event from popup actions by the command "selection_changed"; the id
        // is always 0.
        notifyAction(new ActionEvent(this, 0, "selection_changed"));
    }

    /**
     * Returns the selected graph nodes from the mouse manager.
     * @return Selected GraphicNode(s).
     */
    public Set<GraphicNode> getSelectedNodes() {
        
        // The mouse manager is set in the constructor, so this is not null on a constructed panel.
        return mMouseManager.getSelectedNodes();
    }

    /**
     * Generates and returns a BufferedImage of the graph.
     * @return The image.
     */
    public BufferedImage getImage() {
        
        // Uses the current on-screen size. Before layout the width or height is 0, and
        // BufferedImage then throws IllegalArgumentException. The image has no alpha channel.
        BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Paints the view into the image instead of onto the screen, so the result matches what is
        // shown at this size.
        paintComponent(g);
        return image;
    }

  
    // *************************************************************************
    // ************************ POPUP MENU METHODS *****************************
    // *************************************************************************

    /**
     * Returns plot panel popup menu.
     * @return popup menu.
     */
    public JPopupMenu getPopupMenu() {

        return mPopupMenu;
    }

    /**
     * Sets a custom plot panel popup menu.
     * @param popup Plot panel popup menu.
     */
    public void setPopupMenu(JPopupMenu popup) {

        // Listeners must handle the custom menu's commands: the default handling is turned off and
        // notification is turned on.
        mPopupMenu = popup;

        // Set parameters.
        mIsDefaultPopupMenu = false;
        mNotifyPopupMenuActions = true;

        setComponentPopupMenu(mPopupMenu);
    }

    /**
     * Sets the default plot panel popup menu.
     */
    public void setPopupMenu() {

        mPopupMenu = getDefaultPopupMenu();

        // Set parameters.
        mIsDefaultPopupMenu = true;
        // The default menu is handled inside this panel, so listeners are not told about it unless
        // setNotifyPopupActions(true) is called afterwards.
        mNotifyPopupMenuActions = false;
        
        // Swing shows this menu on the platform's popup trigger without needing maybeShowPopup.
        setComponentPopupMenu(mPopupMenu);
    }

    /**
     * Creates and returns a default MScanGraphPlotPanel popup menu.
     * @return Default selection panel popup menu.
     */
    private JPopupMenu getDefaultPopupMenu() {

        JMenuItem menuItem = null;
        JMenu menuItemZoom = null;

        // Create popup menu.
        JPopupMenu popup = new JPopupMenu();

        // ---- Zoom.
        menuItemZoom = new JMenu("Zoom...");
        popup.add(menuItemZoom);
        
        // Zoom in.
        menuItem = new JMenuItem("Zoom in", ImageTools.getImageIcon("zoomin"));
        // Each action command must match a string tested in actionPerformed, or the item does
        // nothing.
        menuItem.setActionCommand("plot_zoom_in");
        menuItem.addActionListener(this);
        menuItemZoom.add(menuItem);
        // Zoom out.
        menuItem = new JMenuItem("Zoom out", ImageTools.getImageIcon("zoomout"));
        menuItem.setActionCommand("plot_zoom_out");
        menuItem.addActionListener(this);
        menuItemZoom.add(menuItem);

        menuItemZoom.addSeparator();
        
        // Zoom reset.
        menuItem = new JMenuItem("Reset zoom", ImageTools.getImageIcon("zoomout_full"));
        menuItem.setActionCommand("plot_zoom_reset");
        menuItem.addActionListener(this);
        menuItemZoom.add(menuItem);

        popup.addSeparator();
        
        // Save panel.
        menuItem = new JMenuItem("Save plot", ImageTools.getImageIcon("save"));
        menuItem.setActionCommand("plot_save");
        menuItem.addActionListener(this);
        popup.add(menuItem);

        return popup;
    }

    /**
     * Configuration for plot panel popup menu notification to
     * MScanPanelListener listeners.
     * @param notifyOnAction True to notify actions, false otherwise.
     */
    public void setNotifyPopupActions(boolean notifyOnAction) {

        // The next call to either setPopupMenu overwrites this setting.
        mNotifyPopupMenuActions = notifyOnAction;
    }

    /**
     * Returns configuration for plot panel popup menu notification to
     * MScanPanelListener listeners.
     * @return True if plot panel popup menu actions are notified, false
     * otherwise.
     */
    public boolean getNotifyPopupActions() {

        return mNotifyPopupMenuActions;
    }

    /**
     * Shows the plot panel popup menu for specified mouse event, if the
     * event is the popup trigger.
     * @param event Mouse event.
     */
    protected void maybeShowPopup(MouseEvent event) {

        // Does nothing without a menu. The popup trigger comes on mouse press on some platforms
        // and on release on others.
        if (mPopupMenu != null) {
            if (event.isPopupTrigger()) {
                mPopupMenu.show(event.getComponent(), event.getX(), event.getY());
            }
        }
    }

    // *************************************************************************
    // ********************* PANEL LISTENER METHODS ****************************
    // *************************************************************************

    /**
     * Returns the MScanPanelListeners.
     * @return The listeners.
     */
    public Vector<MScanPanelListener> getPanelListeners() {
        // Returns the live list, so changes to it change who gets notified.
        return mListeners;
    }

    /**
     * Add a bunch of MScanPanelListeners.
     * @param listeners Listeners.
     */
    public void addPanelListeners(Vector<MScanPanelListener> listeners) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                // Duplicates are not filtered; a listener added twice is notified twice.
                mListeners.add(listeners.get(i));
            }
        }
    }

    /**
     * Add a single listeners to the MScanPanelListeners.
     * @param listener Listener.
     */
    public void addPanelListener(MScanPanelListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * Removes specified listener from the MScanPanelListeners.
     * @param listener Listener.
     */
    public void removePanelListener(MScanPanelListener listener) {
        // Removes only the first occurrence, so a listener added twice stays registered once.
        if (mListeners.indexOf(listener) != -1) {
            mListeners.remove(listener);
        }
    }

    /**
     * Notifies the MScanPanelListeners on action.
     * @param event Action.
     */
    protected void notifyAction(ActionEvent event) {
        // Listeners are notified in the order they were added.
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).panelAction(this, event);
        }
    }

    /**
     * Notifies the MScanPanelListeners on error.
     * @param error Exception.
     */
    protected void notifyError(MScanException error) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).panelError(this, error);
        }
    }

 
    // *************************************************************************
    // ************************* MISC METHODS **********************************
    // *************************************************************************

    /**
     * Returns the directory to get/save the plot.
     * @return  Directory for saving the plot.
     */
    public String getImageDir() {
        return mImageDir;
    }

    /**
     * Sets the directory to get/save the plot.
     * @param imageDir The directory.
     */
    public void setImageDir(String imageDir) {
        mImageDir = imageDir;
    }

    /**
     * Returns the image file name.
     * @return The image file.
     */
    public String getImageFile() {
        return mImageFile;
    }

    /**
     * Sets the image file name proposed when saving the plot.
     * @param imageFile The image file.
     */
    public void setImageFile(String imageFile) {
        mImageFile = imageFile;
    }
    
    /**
     * Shows a file chooser to save the scree image.
     */
    public void saveImage() {

        MScanPlotFileChooser fc = null;
        MScanPlotFileWriter fw = null;
        int plotType;
        String plot = null;

        // Without a file name the dialog proposes none and only opens in the image directory.
        if (mImageFile == null) {
            fc = MScanPlotFileWriter.getFileChooser(mImageDir, MScanPlotFileWriter.FORMAT_PNG);
        } else {
            fc = MScanPlotFileWriter.getFileChooser(mImageDir, mImageFile, MScanPlotFileWriter.FORMAT_PNG);
        }

        // Show the file chooser to get plot file.
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                plot = fc.getSelectedFileWithExt().getPath();
                plotType = fc.getFileFormat();

                // Pick the writer by file format: 5 EPS, 4 SVG, 3 PDF, otherwise bitmap.
                if (plotType == MScanPlotFileWriter.FORMAT_EPS) {
                    fw = new MScanPlotEPSFileWriter(plot);
                } else if (plotType == MScanPlotFileWriter.FORMAT_SVG) {
                    fw = new MScanPlotSVGFileWriter(plot);
                } else if (plotType == MScanPlotFileWriter.FORMAT_PDF) {
                    fw = new MScanPlotPDFFileWriter(plot);
                } else {
                    fw = new MScanPlotBitmapFileWriter(plot);
                }

                // The saved image has the panel's current size, whatever the output format.
                fw.saveImage(getImage());
                // Runs only after a successful write, so the next dialog opens in the last
                // directory saved to.
                mImageDir = fc.getSelectedFileWithExt().getParent();

            } catch (MScanPlotException error) {
                // Errors are passed to listeners instead of being thrown; with no listeners
                // nothing reports them.
                notifyError(new MScanException(error.getMessage()));
            }
        }
    }
    
}
