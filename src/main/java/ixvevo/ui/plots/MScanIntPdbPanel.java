/*
 * Opens an internal frame that shows a structure in an embedded Jmol viewer. It loads the PDB
 * entry named by pdbId from a remote server, draws it as ribbons, and then runs each
 * caller-supplied script command in order.
 */
package ixvevo.ui.plots;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JScrollPane;

import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.dialogs.MScanInternalFrame;

import org.jmol.api.JmolViewer;

public class MScanIntPdbPanel extends MScanInternalFrame
{
	JmolViewer viewer;
	
	JmolPanel jmolPanel = new JmolPanel();
		
	public MScanIntPdbPanel(MScanDesktopPane parent, String title, String pdbId, ArrayList<String> commands)
	{
		super(parent, title, true, true, true, true);
				
		jmolPanel.setPreferredSize(new Dimension(500,500));
		getContentPane().add(new JScrollPane(jmolPanel));		
		
		setFrame();
		
		String filename;
		
		filename = "http://www.rcsb.org/pdb/files/" + pdbId + ".pdb";  
		jmolPanel.getViewer().openFile(filename);
		
		jmolPanel.getViewer().evalString("select all; ribbon only;");
		
		for (int i=0; i<commands.size(); i++)
		{
			jmolPanel.getViewer().evalString(commands.get(i));
		}		
	}


	/**
	 * Neither hook changes anything for this frame.
	 */
	@Override
	public void updateIndex() 
	{
	}

	@Override
	public void updateLookAndFeel()
	{
	}
}
