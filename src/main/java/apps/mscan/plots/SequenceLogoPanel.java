/*
 * Plot area that draws a sequence logo from a matrix with one row per position. Each row holds one
 * column per residue plus a final column with the position's total height. setLogoData fixes the
 * axis ranges, labels the positions around the cleavage site, and clears old plottables.
 * createLogoImage then stacks one coloured letter per nonzero residue in each column, ordered by
 * the sorted frequency.
 */
package apps.mscan.plots;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import ixvevo.arrays.IndexedQSort;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.AminoAcid;
import ixvevo.plots.MScanPlotArea;

class SequenceLogoPanel extends MScanPlotArea {
	protected double[][] mLogoData = null;
	public SequenceLogoPanel(int width, int height) {
		super(width, height, false);
		setZoomable(true, true, true);
		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		setCursorCoordinatesVisible(true);
		setBox(true);
		setRangeMarginX(0.0);
		setRangeMarginY(0.0);
	}
	public void plotImage(Graphics2D g) {
		plotAxes(g);
		redrawPlottables(g);
	}

	private void createLogoImage(double[][] data, int width, int height, double maxValue) {
		int logoSize = 0;
		char symbol;
		Object o = null;
		double minX = 0.0;
		double maxX = 0.0;
		double deltaY = 0;
		HashMap<Character, Color> colormap = null;
		int length = 0;
		double offset = 0;
		int[] indexes = null;
		double[] freqs = null;
		// The last column is the stack height, not a residue, so it is kept out of the sort and
		// out of the letters.
		length = data[0].length - 1;
		o = null;
		colormap = getColormap();
		for (int i = 0; i < data.length; i++) {
			// The index array is permuted together with the copied frequencies, so each sorted
			// value still carries its residue index for the symbol lookup.
			indexes = MathFun.setRange(0, data[0].length);
			freqs = Arrays.copyOf(data[i], data[i].length);
			IndexedQSort.sort(freqs, indexes, 0, length - 1);
			offset = 0;
			for (int j = 0; j < length; j++) {
				if (freqs[j] != 0) {
					symbol = AminoAcid.getSymbol(indexes[j]);
					// The letter height is the frequency scaled by the position total, e.g. 0.25
					// with a total of 2 bits gives 0.5. The next letter starts where this one
					// ends.
					deltaY = Math.abs(freqs[j]) * freqs[length];
					// The x origin of i - 0.5 with width 1.0 centres the stack on position i,
					// matching the range -0.5 to length - 0.5.
					o = new MScanLetter(this, symbol, i - 0.5, offset, 1.0, deltaY);
					((MScanLetter) o).setFaceColor(getColor(colormap, symbol));
					addPlottable((MScanLetter) o, false);
					offset += deltaY;
				}
			}
		}
	}

	public void setLogoData(double[][] data, double maxValue) {
		int length = 0;
		length = data[0].length - 1;
		mLogoData = data;
		// A maxValue of 1.0 means a fixed scale of log2(20), about 4.32 bits. A value of 0.0 means
		// auto-scaling: a largest total of 2.0 gives a top of 2.2. Any other value is used as
		// passed.
		if (maxValue == 1.0)
			maxValue = MathFun.log2(20);
		else if (maxValue == 0.0) {
			for (int i = 0; i < data.length; i++) {
				if (data[i][length] > maxValue)
					maxValue = data[i][length];
			}
			maxValue *= 1.1;
		}
		setRange(new double[] { -0.5, data.length - .5 }, new double[] { 0.0, maxValue });
		// Replacing the list drops the letters of any earlier logo before new ones are added.
		mPlottables = new ArrayList<>();
		int size = mLogoData.length;
		for (int i = 0; i < size; i++) {
			// The first half of the rows is labelled toward P1 and the second half from P1'
			// onward. For 6 rows the labels are P3, P2, P1, P1', P2', P3'.
			if (i < (size / 2))
				getXAxis().addLabelValue(i, "P" + String.valueOf((size / 2) - i));
			else
				getXAxis().addLabelValue(i, "P" + String.valueOf(i - (size / 2) + 1) + "'");
		}
		getYAxis().setLabel("bits");
		createLogoImage(mLogoData, getSize().width, getSize().height, maxValue);
		resetZoomLevel();
		updatePlot();
	}

	private Color getColor(HashMap<Character, Color> colormap, char symbol) {
		Color color = null;
		color = Color.black;
		if (colormap != null) {
			// Symbols missing from the map are drawn black.
			Object o = colormap.get(new Character(symbol));
			if (o != null)
				color = (Color) o;
		}
		return color;
	}

	/**
	 * A new map is built on each call. Any residue not listed here falls back to black in
	 * getColor.
	 */
	private HashMap<Character, Color> getColormap() {
		Object o = null;
		HashMap<Character, Color> colormap = null;
		colormap = new HashMap<Character, Color>();
		colormap.put(new Character('R'), Color.blue);
		colormap.put(new Character('K'), Color.blue);
		colormap.put(new Character('H'), Color.blue);
		colormap.put(new Character('D'), Color.red);
		colormap.put(new Character('E'), Color.red);
		colormap.put(new Character('G'), Color.green);
		colormap.put(new Character('S'), Color.green);
		colormap.put(new Character('T'), Color.green);
		colormap.put(new Character('Y'), Color.green);
		colormap.put(new Character('C'), Color.green);
		colormap.put(new Character('Q'), Color.green);
		colormap.put(new Character('N'), Color.green);
		colormap.put(new Character('A'), Color.orange);
		colormap.put(new Character('V'), Color.orange);
		colormap.put(new Character('L'), Color.orange);
		colormap.put(new Character('I'), Color.orange);
		colormap.put(new Character('P'), Color.orange);
		colormap.put(new Character('W'), Color.orange);
		colormap.put(new Character('F'), Color.orange);
		colormap.put(new Character('M'), Color.orange);
		return colormap;
	}
}
