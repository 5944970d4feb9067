/*
 * Gives a window that shows one plot area the shared handling of its commands and plot events.
 * Subclasses supply getPlot, the plot the commands act on, and saveValues. Every menu action goes
 * through actionPerformed, which dispatches on the command strings set by getDefaultPopupMenu.
 * Zoom commands run only when a plot exists and reports itself zoomable, and image saving stores
 * the chosen directory in the application config. Plot errors appear as dialogs when a parent
 * frame exists and are printed otherwise.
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
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanExternalFrame;

public abstract class MScanExtPlotFrame extends MScanExternalFrame 
					implements MScanPlotListener {
		
	/**
	 * Taken from the parent frame; it stays null without a parent, so the image directory then
	 * starts at the current directory and is not remembered.
	 */
	protected MScanAppConfig mConfig = null;
	
	/**
	 * May return null; the methods here check for that before use, except getDefaultPopupMenu.
	 */
	public abstract MScanPlotArea getPlot();
	
	protected abstract void saveValues();

	public MScanExtPlotFrame(MScanAppFrame mParentFrame, String mFrameTitle) {

		super(mParentFrame, mFrameTitle);
		setIconImage(MScanGuiTools.getImageIcon("chart").getImage());
		if (mParent != null)
			mConfig = mParent.getConfig();
	
	}
	
	/**
	 * Commands not matched below, including the Close item, whose command defaults to its label
	 * text, go to the superclass.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// This test stands apart from the else-if chain below, so plot_save_image also falls to
		// the final else and reaches super.actionPerformed.
		if (e.getActionCommand().equals("plot_save_image") && getPlot() != null)
			saveImage();
		if (e.getActionCommand().equals("plot_save_values"))
			saveValues();
		else if (e.getActionCommand().equals("plot_zoom_in")) {
			if (getPlot() != null && getPlot().isZoomable())
				getPlot().zoomIn(null); 
		} else if (e.getActionCommand().equals("plot_zoom_out")) {
			if (getPlot() != null && getPlot().isZoomable())
				getPlot().zoomOut(false);
		} else if (e.getActionCommand().equals("plot_zoom_reset")) {
			// Reset differs from zoom out only by passing true to zoomOut.
			if (getPlot() != null && getPlot().isZoomable())
				getPlot().zoomOut(true);
		} else
			super.actionPerformed(e);
	}

	@Override
	public void plotZoomed(MScanPlotArea plot) {
	}

	@Override
	public void plotClicked(MScanPlotArea plot, MScanPlot subplot, MScanPlottable plottable) {
	}

	@Override
	public void plotResized(MScanPlotArea plot) {
		// Repacks the window so it follows the plot's new size.
		pack();
	}

	@Override
	public void plotPopupAction(MScanPlotArea plot, ActionEvent actionEvent) {
	}

	@Override
	public void plotError(MScanPlotArea plot, MScanPlotException plotException) {
		// The parent supplies the application name for the dialog title; without one the stack
		// trace goes to standard error.
		if (mParent != null)
			MScanGuiTools.showMessageDialog(this, plotException.getMessage(), 
					mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
		else
			plotException.printStackTrace();
	}

	@Override
	public void updateLookAndFeel() {
	}
	
	protected void saveImage() {
		MScanPlotFileChooser fd = null;
		if (getPlot() != null) {
			// Opens in the last remembered image directory, or the current directory when there is
			// no config, with PNG as the preset format.
			fd = MScanPlotFileWriter.getFileChooser((mConfig != null ? 
					mConfig.mImageDir : "."), MScanPlotFileWriter.FORMAT_PNG);
			if (fd.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					MScanPlotFileWriter.saveImage(
							fd.getSelectedFileWithExt().getPath(), 
							fd.getFileFormat(), getPlot());
					// The directory is stored only after a successful write, so the next dialog
					// opens there.
					if (mConfig != null)
						mConfig.mImageDir = fd.getSelectedFileWithExt().getParent();
				} catch (MScanPlotException e1) {
					// Reports failures the same way as plotError.
					if (mParent != null)
						MScanGuiTools.showMessageDialog(this, e1.getMessage(), 
							mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
					else
						e1.printStackTrace();
				}
			}
		}
	}

	public void setPopupMenu(JPopupMenu menu) {
		if (getPlot() != null) {
			getPlot().setPopupMenu(menu);
			// Popup-action notification is turned off on the plot; the default menu's items report
			// to actionPerformed through their own listeners instead.
			getPlot().setNotifyPopupActions(false);
		}
	}
	
	public void setPopupMenu() {
		if (getPlot() != null) {
			setPopupMenu(getDefaultPopupMenu());
		}
	}

	/**
	 * Requires getPlot() to be non-null, since it asks the plot whether it can zoom;
	 * setPopupMenu() checks this first.
	 */
	protected JPopupMenu getDefaultPopupMenu() {
		JMenu mainSubMenu = null;
		JMenuItem miZoomIn = null;
		JMenuItem miZoomOut = null;
		JMenuItem miZoomReset = null;
		JPopupMenu popUpMenu = new JPopupMenu();
		JMenu zoomSubMenu = new JMenu("Zoom...");
		zoomSubMenu.setIcon(ImageTools.getImageIcon("zoom"));
		// The whole zoom submenu is disabled for a plot that cannot zoom.
		zoomSubMenu.setEnabled(getPlot().isZoomable());
		popUpMenu.add(zoomSubMenu);
		miZoomIn = new JMenuItem("Zoom in", ImageTools.getImageIcon("zoomin"));
		miZoomIn.setActionCommand("plot_zoom_in");
		miZoomIn.addActionListener(this);
		zoomSubMenu.add(miZoomIn);
		miZoomOut = new JMenuItem("Zoom out", ImageTools.getImageIcon("zoomout"));
		miZoomOut.setActionCommand("plot_zoom_out");
		miZoomOut.addActionListener(this);
		zoomSubMenu.add(miZoomOut);
		zoomSubMenu.addSeparator();
		miZoomReset = new JMenuItem("Reset zoom", ImageTools.getImageIcon("zoomout_full"));
		miZoomReset.setActionCommand("plot_zoom_reset");
		miZoomReset.addActionListener(this);
		zoomSubMenu.add(miZoomReset);
		mainSubMenu = new JMenu("Save...");
		mainSubMenu.setIcon(ImageTools.getImageIcon("save"));
		popUpMenu.add(mainSubMenu);
		JMenuItem mi = new JMenuItem("Save values");
		mi.setActionCommand("plot_save_values");
		mi.addActionListener(this);
		mainSubMenu.add(mi);
		mainSubMenu.addSeparator();
		mi = new JMenuItem("Save image");
		mi.setActionCommand("plot_save_image");
		mi.addActionListener(this);
		mainSubMenu.add(mi);
		popUpMenu.addSeparator();
		// No action command is set, so Swing uses the label Close as the command, which
		// actionPerformed hands to the superclass.
		mi = new JMenuItem("Close", ImageTools.getImageIcon("close"));
		mi.addActionListener(this);
		popUpMenu.add(mi);
		return popUpMenu;
	}

}
