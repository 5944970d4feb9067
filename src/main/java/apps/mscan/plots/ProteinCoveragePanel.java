/*
 * Renders a protein hit's coverage view into an off-screen image: the sequence along the bottom,
 * enzyme cleavage arrows, boxes for identified peptides, highlighted modified residues and
 * optional labelled flags for each modification. setProtein computes the peptide rows, cleavage
 * sites and modification positions, sizes the panel to fit them and draws the image. The setters
 * change one display flag or input and call updatePlot. All x positions are multiples of a fixed
 * character cell width, and all y positions are measured up from the image bottom.
 */
package apps.mscan.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.plots.MScanPlotArea;

public final class ProteinCoveragePanel extends MScanPlotArea {

	/**
	 * Labels indexed by the MODE_ constants and used directly as combo entries.
	 */
	public static final String[] MODE_STR = { "Piled", "Separated" };
	
	public static final int MODE_PILED = 0;
	public static final int MODE_SEPARATED = 1;

	private MsMsProteinHit mProteinHit = null;
	private List<List<Sequence>> mPepPositions = null; // peptides arranged in rows
	private ArrayList<Integer> mCleavageSites = null;
	private Map<String, ArrayList<Integer>> modPositions = null;

	private PTMSymbolsMap modMap = null;

	private BufferedImage mImage = null;
	private Graphics2D mImageG2D = null;

	protected int mPanelWidth = 0;
	protected int mPanelHeight = 0;

	private boolean mPlotPeptides = true;
	private int mPlotPeptidesMode = MODE_SEPARATED;
	private boolean mPlotCleavage = false;
	private boolean mPlotPtms = true;
	private boolean mPlotPtmsFlag = false;

	/**
	 * Layout sizes in pixels; mFlagRows sets how many vertical levels the flags are spread over.
	 */
	private int mBoxHeight = 15;
	private int mBoxSeparatorHeight = 10;
	private int mFlagHeight = 15;
	private int mFlagSeparatorHeight = 5;
	private int mFlagRows = 8;

	/**
	 * Pixel width of one residue cell. The boxes line up with the sequence letters only while each
	 * Monospaced character advances this many pixels.
	 */
	private int mCharWidth = 12;
	private int mFlagCharWidth = 8;

	private Font mFlagFont = new Font("SansSerif", Font.PLAIN, 15);
	private Font mSequenceFont = new Font("Monospaced", Font.BOLD, 20);

	private int mImageWidth = 700;
	private int mImageHeight = 400;

	public ProteinCoveragePanel (PTMSymbolsMap modMap) {
		super (700, 400, true); // default dimensions
		this.modMap = modMap;
		setProtein (null); // null protein hit at the beginning
	}

	// ==================================================================//
	// PUBLIC METHODS
	// ==================================================================//

	public void setProtein (MsMsProteinHit proteinHit) {
		// Initialize
		Dimension d;
		Dimension r;

		mProteinHit = proteinHit;

		if (mProteinHit != null) {
			mPepPositions = SequenceTools.setRows (mProteinHit);
			mCleavageSites = SequenceTools.findCleavagePositions(mProteinHit.getSequence(), "Trypsin"); // cleavage by default
			modPositions = SequenceTools.findModificationPositions(mProteinHit, modMap);

			// Example: 3 peptide rows give 3*15 + 10 + 9*20 = 235 pixels of height, and a
			// 100-residue sequence gives 1200 pixels of width. A null hit keeps the previous size,
			// which is 700 by 400 at first.
			mImageHeight = (mPepPositions.size() * mBoxHeight) + mBoxSeparatorHeight + (mFlagRows + 1) * (mFlagHeight + mFlagSeparatorHeight);
			mImageWidth = mProteinHit.getSequence().length() * mCharWidth;
		}

		d = new Dimension (mImageWidth, mImageHeight);
		r = new Dimension (d);
		// Fixing the size, preferred, minimum and maximum sizes to the image makes the enclosing
		// scroll pane show the whole plot at full size.
		setSize(d);
		setPreferredSize(r);
		setMinimumSize(d);
		setMaximumSize(d);

		// A new image is drawn for each protein; with no protein plotImage draws nothing, so the
		// image stays black.
		mImage = new BufferedImage (d.width, d.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = mImage.createGraphics();
		plotImage (g2d);
		g2d.dispose();
	}

	// Sets cleavage sites from enzyme name (String)
	public void setEnzyme (String enzymeName) {
		// "None" clears the sites; any other name needs a protein already set, because the
		// sequence is read from it.
		if (enzymeName.equals("None")) {
			mCleavageSites = new ArrayList<Integer>();
		} else {
			mCleavageSites = SequenceTools.findCleavagePositions(mProteinHit.getSequence(), enzymeName);
		}
		updatePlot();
	}

	// Sets whether cleavage sites are displayed or not
	public void setPlotCleavage(boolean val, String enzyme) {
		// The two-argument setters store their first flag and then delegate to the single-flag
		// setter, so the plot is updated once.
		mPlotCleavage = val;
		setEnzyme(enzyme);
	}

	// Sets whether peptide already identified are displayed or not
	public void setPlotPeptides(boolean val) {
		mPlotPeptides = val;
		updatePlot();
	}
	
	// Sets whether peptide already identified are displayed or not
	public void setPlotPeptides(boolean plotPeptides, int plotPeptidesMode) {
		mPlotPeptides = plotPeptides;
		setPlotPeptidesMode(plotPeptidesMode);
	}
	
	// Sets how peptides shall be displayed
	public void setPlotPeptidesMode(int val) {
		mPlotPeptidesMode = val;
		updatePlot();
	}

	// Sets whether PTMs are displayed or not
	public void setPlotPtms (boolean val) {
		mPlotPtms = val;
		updatePlot();
	}
	
	// Sets whether PTMs are displayed or not, and whether with flags
	public void setPlotPtms (boolean val, boolean flag) {
		mPlotPtms = val;
		setPlotPtmsFlag (flag);
	}

	// Sets whether PTMs are displayed with flags or not
	public void setPlotPtmsFlag(boolean val) {
		mPlotPtmsFlag = val;
		updatePlot();
	}

	// Returns whether peptide already identified are displayed or not
	public boolean isPlotPeptides() {
		return mPlotPeptides;
	}

	public int getPlotPeptidesMode() {
		return mPlotPeptidesMode;
	}
	
	// Returns whether cleavage sites are displayed or not
	public boolean isPlotCleavage () {
		return (mPlotCleavage);
	}

	// Returns whether PTMs are displayed or not
	public boolean isPlotPtms () {
		return (mPlotPtms);
	}

	// Returns whether PTMs are displayed with flags or not
	public boolean isPlotPtmsFlag () {
		return (mPlotPtmsFlag);
	}

	public void plotImage(Graphics2D g2d) {
		int[] cleavageX = new int[3];
		int[] cleavageY = new int[3];

		Line2D.Double line = null;
		Color color = null;
		Color color2 = null;

		// Without a protein or its rows, nothing is drawn.
		if ((mProteinHit != null) && (mPepPositions != null)) {
			g2d.setFont(mSequenceFont);

			// Displays the protein sequence
			g2d.setColor(Color.BLACK);
			// The sequence baseline sits 10 pixels above the bottom, and the cleavage and PTM
			// marks are placed around this band.
			g2d.drawString(mProteinHit.getSequence(), 0, mImageHeight - 10);

			if (mPlotCleavage) {
				g2d.setColor(Color.RED);
				for (int i = 0; i < mCleavageSites.size(); i++) {
					// Line
					int x = (mCleavageSites.get(i) + 1) * mCharWidth;
					line = new Line2D.Double(x, mImageHeight - 21, x, mImageHeight - 12);
					// Arrow head
					cleavageX[0] = x;
					cleavageX[1] = x - 5;
					cleavageX[2] = x + 5;
					cleavageY[0] = mImageHeight - 12;
					cleavageY[1] = mImageHeight - 1;
					cleavageY[2] = mImageHeight - 1;

					// Plot them
					g2d.fillPolygon(cleavageX, cleavageY, 3);
					g2d.draw(line);
				}
			}

			if (mPlotPeptides) {
				color = new Color(0, 128, 192);
				// The same blue at alpha 50, so translucent boxes look darker where peptides
				// overlap.
				color2 = new Color(color.getRed(), color.getGreen(), color.getBlue(), 50);

				if (mPlotPeptidesMode == MODE_PILED) {
					// PLOT ALL PEPTIDES ON A SEQUENCE
					g2d.setColor(color2);
					for (int i = 0; i < mPepPositions.size(); i++) {
						for (Sequence pep : mPepPositions.get(i)) {
							// Piled mode draws every peptide on one band whose top is 50 pixels
							// above the bottom, so coverage depth shows as darkness; peptide
							// position is used directly as a cell index counted from 0.
							g2d.fillRect(pep.getPosition() * mCharWidth, mImageHeight - (40 + mBoxSeparatorHeight), pep.getLength() * mCharWidth, mBoxHeight);
						}
					}
					
				} else if (mPlotPeptidesMode == MODE_SEPARATED) {
					// PLOT PEPTIDES IN DIFFERENT ROWS
					for (int i = 0; i < mPepPositions.size(); i++) {
						for (Sequence pep : mPepPositions.get(i)) {
							g2d.setColor(color2);
							// Row i is lifted by i box heights, so row 0 has its top at height -
							// 50 and row 2 at height - 80.
							g2d.fillRect(pep.getPosition() * mCharWidth, mImageHeight - (40 + mBoxSeparatorHeight) - i * mBoxHeight, pep.getLength() * mCharWidth, mBoxHeight);
							g2d.setColor(color);
							g2d.drawRect(pep.getPosition() * mCharWidth, mImageHeight - (40 + mBoxSeparatorHeight) - i * mBoxHeight, pep.getLength() * mCharWidth, mBoxHeight);
						}
					}
				}
			}

			if (mPlotPtms) {
				// PLOT MODIFIED AMINO ACIDS
				for (String s : modPositions.keySet()) {

					color = modMap.getColor(new PTM(s));
					color2 = new Color(color.getRed(), color.getGreen(), color.getBlue(), 70);

					for(Integer p : modPositions.get(s)) {
						g2d.setColor(color2);
						// Modification positions count from 1 here, so p = 1 covers the first cell
						// at x = 0; the box spans from 21 to 9 pixels above the bottom, behind the
						// letter.
						g2d.fillRect((p-1) * mCharWidth, mImageHeight - 21, mCharWidth, 12); // standard coord of amino acids
						g2d.setColor(color);
						// The outline is drawn one pixel outside the fill on each side.
						g2d.drawRect((p-1) * mCharWidth - 1, mImageHeight - 21 - 1, mCharWidth + 1, 13);
					}
				}
			}

			if (mPlotPtmsFlag) {
				int y = 0;
				int flagLength = 0;
				int rowOffset = 0;
				int offset = mFlagHeight+mFlagSeparatorHeight;
				// Flags start above the peptide rows; initOffset is the height of those rows plus
				// the separator.
				int initOffset = mPepPositions.size() * mBoxHeight + mBoxSeparatorHeight;

				for (String s : modPositions.keySet()) {
					color = modMap.getColor(new PTM(s));
					y = 34;
					flagLength = s.length() * mFlagCharWidth;

					for(Integer p : modPositions.get(s)) {
						g2d.setColor(color);
						// p mod 8 spreads the flags of neighbouring residues over eight levels 20
						// pixels apart; for example p = 13 gives level 5, 100 pixels higher. The
						// highest level, 7, puts the flag top at y = 6, because the nine reserved
						// flag rows add 180 pixels.
						rowOffset = p%mFlagRows;

						// LINE
						line = new Line2D.Double((p-1) * mCharWidth+mCharWidth/2, mImageHeight - 21, (p-1) * mCharWidth+mCharWidth/2, mImageHeight - y - rowOffset*offset - initOffset + 5);
						g2d.draw(line);

						// RECTANGLE
						g2d.drawRect((p-1) * mCharWidth+mCharWidth/2, mImageHeight - y - rowOffset*offset - initOffset, flagLength, mFlagHeight);

						// TEXT
						g2d.setColor(Color.BLACK);
						g2d.setFont(mFlagFont);
						// The text baseline is 13 pixels below the flag top, inside its 15-pixel
						// height.
						g2d.drawString(s, (p-1) * mCharWidth + mCharWidth / 2+1, mImageHeight - y - rowOffset*offset - initOffset + 13);
					}
				}
			}

		}

	}
	
}
