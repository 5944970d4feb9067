package ixvevo.ui.plots;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ixvevo.common.MScanException;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;

import org.graphstream.graph.Graph;
import org.graphstream.ui.view.Viewer;

/**
 * Wrapper to show a GraphStream graph
 * 
 */
public class MscanExtGraphPlotFrame extends MScanExtPlotFrame {
	/** graph */
	private Graph mGraph												= null;
	/** graph viewer */
	private Viewer mGraphViewer								= null;			
	/** graph plot panel */
	private MScanGraphPlotPanel mGraphPlotPanel	= null;

	/**
	 * No plot area exists, so base-class zoom and image-saving behaviour cannot rely on one.
	 */
	public MScanPlotArea getPlot() {
		// Graph does not contain MScanPlotArea
		return null;
	}

	protected void saveValues() {
	}

	public void panelAction(JPanel panel, ActionEvent ae) {
	}

	public void panelError(JPanel panel, MScanException me) {
	}
	
	/**
	 * <p>Constructor</p>
	 * 
	 * @param mainFrame				application frame
	 * @param frameName				frame and plot name
	 * @param graph						graph
	 * @param stylesheet			stylesheet file to read the display properties		
	 */
	public MscanExtGraphPlotFrame(MScanAppFrame mainFrame, String frameName,
			Graph graph, String stylesheet) {
		super(mainFrame, frameName);
		mGraph = graph;
		// The attributes are set on the caller's graph object itself; the stylesheet path is
		// wrapped as "url(" + path + ")", e.g. "style.css" becomes "url(style.css)".
		mGraph.addAttribute("ui.quality");
		mGraph.addAttribute("ui.antialias");
		mGraph.addAttribute("ui.stylesheet", "url("+stylesheet+")");
		// The property is JVM-wide and is set before the Viewer is created.
		System.setProperty("org.graphstream.ui.renderer",
				"org.graphstream.ui.j2dviewer.J2DGraphRenderer");
		// With this threading model the graph is used from the GUI thread, so changes to it belong
		// on the Swing event thread.
		mGraphViewer = new Viewer(mGraph, Viewer.ThreadingModel.GRAPH_IN_GUI_THREAD);
		mGraphViewer.enableAutoLayout();
		doGui();
	}

	/**
	 * Initializes the GUI
	 * 
	 */
	private void doGui() {
		JPanel contentPanel = null;
		JPanel panel = null;

		contentPanel = MScanGuiTools.createBoxLayoutXPanel();
		getContentPane().add(contentPanel);

		panel = MScanGuiTools.createBoxLayoutYPanel("Plot:");
		contentPanel.add(panel);
		
		mGraphPlotPanel = new MScanGraphPlotPanel(mGraphViewer);
		mGraphPlotPanel.setImageDir(mConfig.mImageDir);
		mGraphPlotPanel.addPanelListener(this);
		mGraphPlotPanel.setPreferredSize(new Dimension(600, 500));
		panel.add(new JScrollPane(mGraphPlotPanel));
		
		setFrame();
	}
}
