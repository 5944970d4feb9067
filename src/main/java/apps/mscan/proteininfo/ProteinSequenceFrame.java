/*
 * Opens a separate top-level window that shows a ProteinSequencePanel for one protein hit inside a
 * scroll pane. The constructor stores its arguments, sizes and shows the window, and then builds
 * the content.
 */
package apps.mscan.proteininfo;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;

public class ProteinSequenceFrame extends JFrame{
	
	private MScanDesktopPane desktop;
	private MsMsProteinHit proteinHit;
	private PTMSymbolsMap modMap = null;
	
	
	public ProteinSequenceFrame( MScanDesktopPane desktop, MsMsProteinHit proteinHit, PTMSymbolsMap modMap ) {
		
		this.desktop = desktop;
		this.proteinHit = proteinHit;
		this.modMap = modMap;
		
		// The window becomes visible in setFrame, before setPanels adds its content.
		setFrame();
		setPanels();
	}
	
	/**
	 * sets the frame
	 */
	public void setFrame() {
		setSize(900, 500);
		setVisible(true);
	}
	
	
	//-------------------------------------------------------------------------------------------------------------
	/**
	 * sets the main panels
	 */
	public void setPanels() {

		//main panel
		JPanel main = new JPanel();
		getContentPane().add(main);

		//protein visualization panel
		JPanel sequencePanel = new JPanel();
		sequencePanel.setBorder(BorderFactory.createTitledBorder("Sequence"));
		
		// The protein is set before the panel's component is wrapped for scrolling.
		ProteinSequencePanel sequence = new ProteinSequencePanel();
		sequence.setProtein(proteinHit);
		sequence.setBorder(BorderFactory.createTitledBorder("Sequence"));
		
		//scroll
		JScrollPane scrollPane = new JScrollPane(sequence.getPanel());
		// Only vertical scrolling is offered. Content wider than the viewport cannot be scrolled
		// to sideways.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);		
		main.add(scrollPane);
	}
	
}
