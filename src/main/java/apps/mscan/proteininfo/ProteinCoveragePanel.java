/*
 * Paints a protein sequence as one line of monospaced text near the bottom edge, with layers drawn
 * above it. The layers are cleavage markers, peptide bars and modification highlights or flags.
 * Residue index times charWidth gives every x coordinate, and every y is an offset up from height.
 * setProtein computes the peptide list, cleavage sites and modification positions and resizes the
 * panel. The other setters change one setting and repaint, and paintComponent passes the drawing
 * to createImage.
 */
package apps.mscan.proteininfo;

import apps.mscan.plots.Sequence;
import apps.mscan.plots.SequenceTools;
import apps.mscan.proteininfo.sequence.SequenceList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JPanel;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsProteinHit;

//--------------------------------------------------------------------------------------------------------------------------
/**
* Panel with protein sequence coverage visualization
*
********************************************************************************************************************/

public class ProteinCoveragePanel extends JPanel implements SequencePanel {
	
	private MsMsProteinHit proteinHit = null;
	private SequenceList sequences = null;
	
	/**
	 * Residue indices where cleavage markers are drawn. The list is replaced whenever the enzyme
	 * changes.
	 */
	private ArrayList<Integer> cleavagePositions = null;
	/**
	 * Maps each modification type name to the residue indices carrying it. Flags and highlights
	 * are drawn from it.
	 */
	private HashMap<String, ArrayList<Integer>> modPositions = null;
	
	private PTMSymbolsMap modMap = null;
	
	/**
	 * This stays null until setDisplayMode is called, and null draws stacked rows just like
	 * ALMOSTPILED.
	 */
	private DisplayMode displaymode;
	
	private boolean drawPeptides = true;
	private boolean drawCleavage = true;
	private boolean drawModification;
	private boolean drawModificationWithFlag;
	
	private boolean peptide = true;
	/**
	 * Pixels per residue, used for every x position and bar width.
	 */
	private int charWidth = 12;
	/**
	 * Panel height set by setSize. Drawing is anchored to it, so a change here moves every layer.
	 */
	private int height;
	
	
	public ProteinCoveragePanel(PTMSymbolsMap modMap) {
		super();
		
		this.modMap = modMap;
		
		setSize();
	}
	
	public void setProtein(MsMsProteinHit proteinHit) {
		this.proteinHit = proteinHit;
		sequences = new SequenceList(proteinHit);
		// Cleavage sites start with "Trypsin", whatever the enzyme combo shows.
		cleavagePositions = SequenceTools.findCleavagePositions(proteinHit.getSequence(), "Trypsin");
		modPositions = SequenceTools.findModificationPositions(this.proteinHit, modMap);
		
		// Prints each modification type, its positions and its colour to standard output.
		System.out.println("Liczba rodzajow modyfikacji: " + modPositions.size());
		for (String type: modPositions.keySet()) {
			System.out.println("\nRodzaj modyfikacji: " + type);
			ArrayList<Integer> positions = modPositions.get(type);
			System.out.print("Pozycje: ");
			for (Integer pos: positions)
				System.out.print(pos + " ");
			System.out.println("\nKolor: " + modMap.getColor(new PTM(type)));
		}
		
		setSize();
		repaint();
	}
	
	public void setEnzyme(String enzyme) {
		// "None" yields an empty list, so no markers are drawn. Any other name needs setProtein to
		// have run first, because proteinHit is read.
		if (enzyme.equals("None")) {
			cleavagePositions = new ArrayList<Integer>();
		}
		else {
			cleavagePositions = SequenceTools.findCleavagePositions(proteinHit.getSequence(), enzyme);
		}
		repaint();
	}
	
	public void setStyle(int style) {
		
	}
	
	public void setDisplayMode(DisplayMode displaymode) {
		this.displaymode = displaymode;
		repaint();
	}

	public void setModyfication(boolean drawModification) {
		this.drawModification = drawModification;
		repaint();
	}
	
	public void setModyficationWithFlag(boolean drawModificationWithFlag) {
		this.drawModificationWithFlag = drawModificationWithFlag;
		repaint();
	}
	
	public void setPeptide(boolean peptide) {
		this.peptide = peptide;
		repaint();
	}
	
	public void setSize() {

		// Before a protein is set, the preferred size stays at 400×300.
		int width = 400;
				
		height = 300;
		if (proteinHit != null && sequences != null) {
			// Width is one charWidth per residue, e.g. 250 residues give 3000 px. Height adds 15
			// px per peptide row, e.g. 4 rows give 160, and is at least 180 so that the highest
			// modification flag, whose box top is 174 px above the bottom, fits.
			width = proteinHit.getSequence().length()*charWidth;
			int rowCounter = 0;
			// Rows are built here only to count them for the height.
			for (LinkedList< Sequence > row : sequences.setRows(proteinHit.getSequence().length())) {
				rowCounter++;
			}
			height = Math.max(100 + rowCounter*15, 180);
		}

		setPreferredSize(new Dimension(width, height));
		
	}
	
    public void paintComponent(Graphics g) {
    	
    	Graphics2D g2D = (Graphics2D)g;

        // The background is set before super.paintComponent, because that call fills an opaque
        // panel with its background colour.
        setBackground(Color.WHITE);
        super.paintComponent(g2D);
    	
        createImage(g2D);
        
    }
	
	public void createImage(Graphics2D g2D) {
		
		if (proteinHit != null && sequences != null) {
	
			g2D.setFont(new Font("Monospaced", Font.BOLD, 20));
			g2D.setColor(Color.BLACK);
			// The sequence baseline sits 10 px above the bottom, and the marker layers are placed
			// relative to it.
			g2D.drawString(proteinHit.getSequence(), 0, height-10);
			
		
			if (drawCleavage) {
				g2D.setColor(Color.RED);
				for (int i = 0; i < cleavagePositions.size(); i++) {
				      // For a site at index 5, x is 60. A vertical tick runs from height-21 to
				      // height-12, and a filled triangle has its tip at height-12 and a 10 px base
				      // at height-1.
				      Line2D.Double line = new Line2D.Double(cleavagePositions.get(i)*charWidth, height - 21, cleavagePositions.get(i)*charWidth, height - 12);
				      g2D.fillPolygon( new int[]{cleavagePositions.get(i)*charWidth, cleavagePositions.get(i)*charWidth - 5, cleavagePositions.get(i)*charWidth + 5}, new int[]{height - 12, height - 1, height - 1}, 3);
				      g2D.draw(line);
					
				}
			}
			
			if (drawPeptides && peptide) {
				
				if (displaymode == DisplayMode.PILED) {
					for (Sequence seq: sequences) {
						g2D.setColor(new Color(0,128,192,50));
						
						// In PILED mode every peptide shares the band from height-40 to height-20.
						// With alpha 50, overlapping peptides show up darker.
						g2D.fillRect( seq.getPosition()*charWidth, height - 40, seq.getLength()*charWidth, 20);
					}
				}
				else {
					int row = 0;
					for (LinkedList< Sequence > rowCounter : sequences.setRows(proteinHit.getSequence().length())) {
						row++;
						for (Sequence seq: rowCounter) {
							g2D.setColor(new Color(0,128,192,50));
							
							// Rows count from 1, and each row is raised 15 px. Row 2's bar spans
							// from height-70 to height-50. Bars are 20 px tall, so neighbouring
							// rows overlap by 5 px.
							g2D.fillRect( seq.getPosition()*charWidth, height - 40 - row*15, seq.getLength()*charWidth, 20);
							
						}
						
					}
				}		
			}
			
		      if(drawModification) {
		    	  g2D.setColor(new Color(100,190,100,100));
		    	  
		    	  for(String type: modPositions.keySet() ) {
		    		  
		    		  for (Integer pos: modPositions.get(type)) {
		    			  // A translucent green cell covers height-21 to height-9 over the
		    			  // residue, one charWidth wide, whatever the type.
		    			  g2D.fillRect(pos*charWidth, height-21, charWidth, 12);
		    		  }
		    	  }
		      }

		      if(drawModificationWithFlag) {
		    	  int row = 0;
		    	  for(String type: modPositions.keySet() ) {
		    		  // Each paint also prints the type and "Positions:" label to standard output.
		    		  System.out.println("\nRodzaj modyfikacji: " + type);
		    		  ArrayList<Integer> positions = modPositions.get(type);
		    		  System.out.print("Pozycje: ");
		    		 
		    		  for (Integer pos: positions) {
		    			  g2D.setColor(modMap.getColor(new PTM(type)));
		    			  // flag level derived from the position, so neighbouring flags do not overlap
		    			  int level = pos % 8;
		    			  
		    			  Line2D.Double line = new Line2D.Double(pos*charWidth + (charWidth/2), height - 21, pos*charWidth + (charWidth/2), height - 29 - level*20 );
		    			  // The box is a fixed 100 px wide whatever the label length, and it
		    			  // starts at the centre of the residue.
		    			  g2D.drawRect(pos*charWidth + (charWidth/2), height - 34 - level*20, 100, 15 );
		    			  g2D.draw(line);
		    			  
		    			  g2D.setColor(Color.BLACK);
		    			  g2D.setFont(new Font("TimesRoman", Font.PLAIN, 15));
		    			  g2D.drawString(type, pos*charWidth + (charWidth/2) + 1, height - 21 - level*20);
		    			  
		    		  }
		    	  }
		      }
		      
		}
	}

}
