/*
 * Opens an internal frame on the desktop that shows a ProteinCoveragePanel for one protein hit,
 * with controls below it. The constructor adds, sizes and shows the frame, builds the panel and
 * controls in setPanels, and then hands the hit to the panel. Each check box, the enzyme combo and
 * the two radio buttons report to actionPerformed. It calls the matching setter on the panel, and
 * the panel repaints. setPanels must run before the panel is used, since it creates
 * peptidecoverage.
 */
package apps.mscan.proteininfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import ixvevo.ms.mass.EnzymeMap;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;

public class ProteinCoverageFrame extends JInternalFrame implements ActionListener {

	private MScanDesktopPane desktop = null;
	private MsMsProteinHit proteinHit = null;
	private PTMSymbolsMap modMap = null;

	private JScrollPane scrollPane = null;
	private ProteinCoveragePanel peptidecoverage = null;
	private JComboBox enzymeCombo = null;

	public ProteinCoverageFrame( MScanDesktopPane desktop, MsMsProteinHit proteinHit, PTMSymbolsMap modMap ) {

		// The Swing flags make the frame closable and iconifiable but neither resizable nor
		// maximizable.
		super("Protein coverage: " + proteinHit.getId(), false, true, false, true);

		this.desktop = desktop;
		this.proteinHit = proteinHit;
		this.modMap = modMap;
		setFrame();

		setPanels();
		// This depends on setPanels having run, which creates peptidecoverage. The panel then
		// works out its cleavage sites, modification positions and size from the hit.
		peptidecoverage.setProtein(this.proteinHit);
	}


	//---------------------------------------------------------------------------------------------------------------------
	/**
	 * handles button events
	 * @param event button event
	 */
	public void actionPerformed(ActionEvent event) {

		//Piled/Almost piled buttons
		if (event.getActionCommand().equals("Piled")) {
			// A button's action command defaults to its label text, so these string tests must
			// match the labels set in setPanels exactly. The combo is told apart by its source
			// instead.
			if (((JRadioButton)event.getSource()).isSelected())
				peptidecoverage.setDisplayMode(DisplayMode.PILED);
			else 
				peptidecoverage.setDisplayMode(DisplayMode.ALMOSTPILED);
		}
		else if (event.getActionCommand().equals("Almost piled")) {
			if (((JRadioButton)event.getSource()).isSelected()) 
				peptidecoverage.setDisplayMode(DisplayMode.ALMOSTPILED);
			else 
				peptidecoverage.setDisplayMode(DisplayMode.PILED);
		}

		//enzyme combo
		else if (event.getSource() == enzymeCombo) 
			peptidecoverage.setEnzyme((String)enzymeCombo.getSelectedItem());

		//Modyfications checkbox
		else if (event.getActionCommand().equals("Modyfication")) {
			// Turns the plain highlight of modified residues on or off.
			if (((JCheckBox)event.getSource()).isSelected()) 
				peptidecoverage.setModyfication(true);
			else
				peptidecoverage.setModyfication(false);
		}

		//Modyfications with labels checkbox
		else if (event.getActionCommand().equals("Modyfication with flag")) {
			// Turns the coloured flags, which carry the modification type as text, on or off.
			if (((JCheckBox)event.getSource()).isSelected()) 
				peptidecoverage.setModyficationWithFlag(true);
			else
				peptidecoverage.setModyficationWithFlag(false);
		}

		//Peptide checkbox
		else if (event.getActionCommand().equals("Peptide"))
			peptidecoverage.setPeptide(((JCheckBox)event.getSource()).isSelected());
	}

	//-------------------------------------------------------------------------------------------------------------
	/**
	 * sets the frame
	 */
	public void setFrame() {
		// The frame is added to the given desktop pane, so desktop must not be null.
		desktop.add(this);
		setSize(900, 400);
		setVisible(true);
	}

	//-------------------------------------------------------------------------------------------------------------
	/**
	 * sets the main panels
	 */
	public void setPanels() {

		//main panel
		JPanel main = new JPanel();
		main.setLayout(new BoxLayout(main, BoxLayout.PAGE_AXIS));
		getContentPane().add(main);

		//protein visualization panel
		peptidecoverage = new ProteinCoveragePanel(modMap);

		//scroll
		JScrollPane scroll = new JScrollPane(peptidecoverage);
		JScrollBar scrollBar = scroll.getVerticalScrollBar();
		scrollBar.setValue(scrollBar.getMaximum());
		main.add(scroll);


		//radio buttons panel
		JPanel radioBtnPan = new JPanel();


		//Modyfications checkbox

		JCheckBox modification = new JCheckBox("Modyfication");
		// Controls are added straight to the vertical main panel, so they stack under the scroll
		// pane. The radio button panel is added after them.
		main.add(modification);
		modification.addActionListener(this);

		//Modyfications with flag checkbox

		JCheckBox modificationWithFlag = new JCheckBox("Modyfication with flag");
		main.add(modificationWithFlag);
		modificationWithFlag.addActionListener(this);

		//Proteases combo

		String[] res = EnzymeMap.getNames(true);
		
		// Adding the listener after the combo is built means the initial selection sends no event.
		// The panel keeps its "Trypsin" sites until the user picks an entry, and picking "None"
		// clears the markers.
		enzymeCombo = new JComboBox(res);
		main.add(enzymeCombo);
		enzymeCombo.addActionListener(this);
		
		//Peptide checkbox

		JCheckBox peptide = new JCheckBox("Peptide", true);
		// The box starts checked, which matches the panel's default of showing peptides.
		main.add(peptide);
		peptide.addActionListener(this);

		
		//Piled/Almost piled buttons
		ButtonGroup radioBtns = new ButtonGroup();
		
		main.add(radioBtnPan);
		JRadioButton piledBtn = new JRadioButton("Piled");
		radioBtns.add(piledBtn);
		radioBtnPan.add(piledBtn);
		piledBtn.addActionListener(this);

		JRadioButton almostPiledBtn = new JRadioButton("Almost piled");
		// Almost piled is selected at start. The panel's mode is null until first set, and
		// createImage treats null like any mode that is not PILED, so stacked rows are drawn from
		// the start.
		almostPiledBtn.setSelected(true);
		radioBtns.add(almostPiledBtn);
		radioBtnPan.add(almostPiledBtn);
		almostPiledBtn.addActionListener(this);


	}


}
