/*
 * Base internal frame for plots: it turns popup-menu commands into zoom, save-image and
 * save-values operations on the plot area the subclass returns from getPlot(), and answers the
 * plot listener callbacks. getDefaultPopupMenu builds menu items whose action commands are matched
 * in actionPerformed, with this frame as their listener, and setPopupMenu installs that menu on
 * the plot. Saving an image reads the last image directory from mConfig and writes the new one
 * back. Commands that match nothing go to the superclass.
 */
package ixvevo.ui.plots;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import ixvevo.plots.MScanPlot;
import ixvevo.plots.MScanPlotArea;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.MScanPlotListener;
import ixvevo.plots.MScanPlottable;
import ixvevo.plots.io.ImageTools;
import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;
import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalFrame;

/**
 * Abstract base class for all internal plot frames
 * Contains the default behaviour for plot event handling.
 * 
 */
public abstract class MScanIntPlotFrame extends MScanInternalFrame implements
		MScanPlotListener {
	/** (default) configuration data */
	protected MScanAppConfig mConfig;

	public abstract MScanPlotArea getPlot();

	protected abstract void saveValues();

	public void actionPerformed(ActionEvent ae) {
		// This test stands outside the else-if chain below, so after a save-image event the chain
		// still runs; no later branch matches, and the event also reaches super.actionPerformed.
		if (ae.getActionCommand().equals("plot_save_image"))
			if (getPlot() != null)
				saveImage();

		if (ae.getActionCommand().equals("plot_save_values"))
			saveValues();
		else if (ae.getActionCommand().equals("plot_zoom_in")) {
			// Each zoom branch checks getPlot() for null, because subclasses may return no plot
			// area.
			if (getPlot() != null && getPlot().isZoomable())
				getPlot().zoomIn(null);
		}
		else if (ae.getActionCommand().equals("plot_zoom_out")) {
			if (getPlot() != null && getPlot().isZoomable())
				getPlot().zoomOut(false);
		}
		else if (ae.getActionCommand().equals("plot_zoom_reset")) {
			// Reset differs from zoom out only by passing true instead of false.
			if (getPlot() != null && getPlot().isZoomable())
				getPlot().zoomOut(true);
		}
		else
			super.actionPerformed(ae);
	}

	/**
	 * Constructor
	 * 
	 * @param parent			parent desktoppane
	 * @param title				frame title
	 */
	public MScanIntPlotFrame(MScanDesktopPane parent, String title) {
		super(parent, title,  true, true, true, true);
		setFrameIcon(MScanGuiTools.getImageIcon("chart"));
		// mParent is read only here, after the super constructor has run, and mConfig is taken
		// from it.
		mConfig = mParent.getConfig();
	}

	public void plotZoomed(MScanPlotArea plotArea) {
		// do nothing
	}

	public void plotClicked(MScanPlotArea plotArea, MScanPlot plot,
			MScanPlottable plottable) {
		// do nothing
	}

	public void plotResized(MScanPlotArea plotArea) {
		// Repacking lets the frame resize to fit the plot area's new size.
		pack();
	}

	public void plotPopupAction(MScanPlotArea plotArea, ActionEvent ae) {
		// do nothing
	}

	public void plotError(MScanPlotArea plotArea, MScanPlotException pe) {
		MScanGuiTools.showInternalMessageDialog(mParent, pe.getMessage(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
	}

	public void updateIndex() {
		// do nothing
	}

	public void updateLookAndFeel() {
		// do nothing
	}

	/**
	 * Saves this plot as an image file
	 * 
	 */
	protected void saveImage() {		
		MScanPlotFileChooser fileChooser = null;

		if (getPlot() != null) {
			// The chooser opens in the last image directory used and offers PNG as its format.
			fileChooser = MScanPlotFileWriter.getFileChooser(mConfig.mImageDir, MScanPlotFileWriter.FORMAT_PNG);
			if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					MScanPlotFileWriter.saveImage(fileChooser.getSelectedFileWithExt().getPath(), 
							fileChooser.getFileFormat(), getPlot());
					// The parent directory is stored only after a successful save, because an
					// exception skips this line, so the next chooser opens there.
					mConfig.mImageDir = fileChooser.getSelectedFileWithExt().getParent();
				}
				catch (MScanPlotException pe) {
					MScanGuiTools.showInternalMessageDialog(mParent, pe.getMessage(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
				}						
			}
		}
	}

	/**
	 * Sets the given popup menu
	 * 
	 * @param popupMenu			popup menu to set
	 */
	public void setPopupMenu(JPopupMenu popupMenu) {
		if (getPlot() != null) {
			getPlot().setPopupMenu(popupMenu);
			// Popup actions are no longer sent to listeners; the default menu's items already
			// deliver their commands straight to this frame.
			getPlot().setNotifyPopupActions(false);
		}
	}

	/**
	 * Sets the default popup menu
	 * 
	 */
	public void setPopupMenu() {
		// The guard is needed because getDefaultPopupMenu calls getPlot().isZoomable() without a
		// null check.
		if (getPlot() != null)		
			setPopupMenu(getDefaultPopupMenu());
	}

	/**
	 * Returns the default popup menu
	 * 
	 * @return JPopupMenu
	 */
	protected JPopupMenu getDefaultPopupMenu() {
		JPopupMenu popupMenu = null;
		JMenu zoomMenu = null;
		JMenuItem zoomItem = null;
		JMenu saveMenu = null;

		popupMenu = new JPopupMenu();

		// zoom menu
		zoomMenu = new JMenu("Zoom...");
		zoomMenu.setIcon(ImageTools.getImageIcon("zoom"));
		// The zoom submenu is greyed out for plots that cannot zoom, and actionPerformed checks
		// isZoomable again before acting.
		zoomMenu.setEnabled(getPlot().isZoomable());
		popupMenu.add(zoomMenu);

		zoomItem = new JMenuItem("Zoom in", ImageTools.getImageIcon("zoomin"));
		zoomItem.setActionCommand("plot_zoom_in");
		zoomItem.addActionListener(this);
		zoomMenu.add(zoomItem);

		zoomItem = new JMenuItem("Zoom out", ImageTools.getImageIcon("zoomout"));
		zoomItem.setActionCommand("plot_zoom_out");
		zoomItem.addActionListener(this);
		zoomMenu.add(zoomItem);

		zoomMenu.addSeparator();

		zoomItem = new JMenuItem("Reset zoom", ImageTools.getImageIcon("zoomout_full"));
		zoomItem.setActionCommand("plot_zoom_reset");
		zoomItem.addActionListener(this);
		zoomMenu.add(zoomItem);

		// save menu
		saveMenu = new JMenu("Save...");
		saveMenu.setIcon(ImageTools.getImageIcon("save"));
		popupMenu.add(saveMenu);

		zoomItem = new JMenuItem("Save values");
		zoomItem.setActionCommand("plot_save_values");
		zoomItem.addActionListener(this);
		saveMenu.add(zoomItem);
		saveMenu.addSeparator();

		zoomItem = new JMenuItem("Save image");
		zoomItem.setActionCommand("plot_save_image");
		zoomItem.addActionListener(this);
		saveMenu.add(zoomItem);

		popupMenu.addSeparator();

		// close:
		zoomItem = new JMenuItem("Close", ImageTools.getImageIcon("close"));
		// Close has no action command set, so Swing reports its text, "Close", which matches no
		// branch and goes to super.actionPerformed.
		zoomItem.addActionListener(this);
		popupMenu.add(zoomItem);

		return popupMenu;
	}
}
