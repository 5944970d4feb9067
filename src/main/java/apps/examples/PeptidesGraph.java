package apps.examples;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.exp.io.ExpFileReader;
import ixvevo.ms.msms.graphs.MsMsGraphTools;
import ixvevo.ms.msms.graphs.bipartite.GraphEngine;
import ixvevo.ms.msms.graphs.bipartite.ProPepGraph;
import ixvevo.system.MScanSystemTools;

import org.graphstream.ui.swingViewer.DefaultView;
import org.graphstream.ui.view.Viewer;
import org.graphstream.ui.view.ViewerPipe;

/**
 * Creates a peptides graph from an experiment file and displays it in a 
 * <a href="http://graphstream-project.org/">GraphStream</a> window.
 * The graph style is read from the <code>"config\\peptides.graph.css"</code> style 
 * sheet.
 */
public class PeptidesGraph
{
    
// PUBLIC
    
/**
 * The constructor.
 * 
 * @param pExpFile A full path name to an experiment file.
 */
public PeptidesGraph(String pExpFile)
{
    Experiment exp = null;
    ProPepGraph g = null;

    try
    {
        exp = readExperiment(pExpFile);
        if (exp!=null)
        {
            System.out.println("Creating graph...");
// Node count is printed only after plotGraph returns, because plotGraph blocks in its event loop.
g = MsMsGraphTools.createPeptidesGraph(exp.getSamples(),null,0.0,0.0);
// With CloseFramePolicy.EXIT, closing the window ends the JVM, so the lines after this call may
// never run.
plotGraph(g);
System.out.println("Nodes after graph creation: "+g.getNodeCount());
new GraphEngine(g);
        }
    }
    catch (Exception ex)
    {
        // Any failure, including a failed read, is only printed. The constructor never rethrows.
        System.out.println("ERROR: "+ex.toString());
    }
}

/**
 * Application entry point.
 * 
 * @param pArgs The command line arguments array.
 */
public static void main(String[] pArgs)
{
    // Without an argument the program does nothing and prints nothing.
    if (pArgs!=null && pArgs.length>0)
    {
        new PeptidesGraph(pArgs[0]);
    }
}

// PRIVATE

/**
 * Reads an experiment file; the format is chosen by the file extension.
 * 
 * @return An {@link Experiment} object.
 * 
 * @param pFileName The experiment file name.
 */
private Experiment readExperiment(String pFileName) throws MScanException
{
    ExpFileReader reader = null;

    // The reader and format are chosen from the file extension alone.
    reader = ExpFile.getFileReader(pFileName,ExpFile.getFileFormat(MScanSystemTools.getExtension(pFileName)));
    reader.readFile();
    return reader.getExperiment();
}

/**
 * Plots the graph in a <a href="http://graphstream-project.org/">GraphStream</a> window.
 * 
 * @param pGraph A {@link ProPepGraph} instance.
 */
private void plotGraph(ProPepGraph pGraph)
{
    // Must be set before display(), because the viewer picks its renderer when it is created.
    System.setProperty("org.graphstream.ui.renderer","org.graphstream.ui.j2dviewer.J2DGraphRenderer");
    pGraph.addAttribute("ui.quality");
    pGraph.addAttribute("ui.antialias");
    // Resolved relative to the working directory, using a backslash separator.
    pGraph.addAttribute("ui.stylesheet",new Object[] { "url(config\\peptides.graph.css)" });
    Viewer viewer = pGraph.display();
    DefaultView view = (DefaultView)viewer.getDefaultView();
    view.resizeFrame(800,600);
    ViewerPipe pipe = viewer.newViewerPipe();
    Clicker clicker = new Clicker(pGraph);
    pipe.addViewerListener(clicker);
    // Feeds events from the viewer thread back into the graph, so changes made in the viewer reach
    // it.
    pipe.addSink(pGraph);
    viewer.setCloseFramePolicy(Viewer.CloseFramePolicy.EXIT);

    // Returns only once clicker.loop becomes false. Each pump delivers pending viewer events to
    // the clicker and the graph.
    while (clicker.loop)
    {
        pipe.pump();
    }
}

    
}
