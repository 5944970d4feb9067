/*
 * Draws an HCluster hierarchy as a dendrogram into an off-screen image and lets the user select
 * leaves through their vertical labels, reporting the hovered leaf to its TreeViewer2 parent.
 * setRoot sizes the panel from the number of leaves and renders through plotImage and plotTree.
 * The recursive drawNode places the nodes and creates one label per leaf from left to right. The
 * selection is held in those labels, so every selection method and mouse handler depends on a root
 * having been plotted first. A release changes the selection, redraws the labels into the image
 * and repaints.
 */
package apps.mscan.plots;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.Scrollable;
import javax.swing.UIManager;

import ixvevo.math.MathFun;
import ixvevo.math.stats.clustering.HCluster;
import ixvevo.plots.MScanPlotArea;
import ixvevo.ui.plots.MScanVerticalLabel;

final class TreePlotPanel2 extends MScanPlotArea implements Scrollable, MouseMotionListener, MouseListener
{
	
	public static final int MIN_TREE_WIDTH = 450;
	
	public static final int TREE_WIDTH = 800;
	public static final int TREE_HEIGHT = 430;
	
	public static final int ROOT_HEIGHT = 20;
	public static final int LEAF_WIDTH = 12;
	public static final int SCALE_WIDTH = 0;
	public static final int LABEL_HEIGHT = 60;
	
	private TreeViewer2 mParent = null;

	private HCluster mRoot = null;
	
	private int mTreeWidth = 0;
	private int mTreeHeight = 0;
	
	/**
	 * Holds one label per leaf in left-to-right order, and array index i is the leaf index used by
	 * every selection method; plotTree recreates it, dropping any selection.
	 */
	private MScanVerticalLabel[] mLeafLabels = null;
	private int mLeafsCounter = 0;
	/**
	 * The -1 start makes the first cluster below the threshold use color 0; the modulo reuses
	 * colors when clusters outnumber them.
	 */
	private int mColorTableIndex = -1;
	/**
	 * Anchor for shift ranges, set by a plain left press on a label; nothing here resets it, so it
	 * survives releases and redraws.
	 */
	private int mMousePressedLeaf = -1;
	
	private Font mFont = null;

	public TreePlotPanel2(TreeViewer2 parent) {
		
		super(TREE_WIDTH, TREE_HEIGHT + LABEL_HEIGHT + 1, true);
		mParent = parent;
		mFont = UIManager.getFont("Panel.font");
		// Derived from the look-and-feel panel font at 9 points so names fit the 12-pixel columns.
		mFont = new Font(mFont.getFamily(), mFont.getStyle(), 9);
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	public void plotImage(Graphics2D g)
	{
		clearPlot(g);
		plotTree(g);
	}
	
	public void setSelectedLeafs(int[] indexes)
	{
		int i;
		
		// Unselects every label before applying the list, so the call replaces the selection, and
		// null or empty clears it; each index must be below the leaf count.
		for(i = 0;i < mLeafLabels.length;i++)
			mLeafLabels[i].setSelected(false);
		if(indexes != null && indexes.length != 0) {
			for(i = 0;i < indexes.length;i++)
				mLeafLabels[indexes[i]].setSelected(true);
		}
		drawLeafLabels();
	}
	
	public void addSelectedLeaf(int i)
	{
		mLeafLabels[i].setSelected(true);
		drawLeafLabels();
	}
	
	public void removeSelectedLeaf(int i)
	{
		mLeafLabels[i].setSelected(false);
		drawLeafLabels();
	}
	
	public int[] getSelectedLeafs()
	{
		int i, j;
		int[] indexes = null;
		
		// The first pass counts and the second fills; the result is null when no label is
		// selected.
		for(i = j = 0;j < mLeafLabels.length;j++)
			if(mLeafLabels[j].isSelected())
				i++;
		if(i != 0) {
			indexes = new int[i];
			for(i = j = 0;j < mLeafLabels.length;j++)
				if(mLeafLabels[j].isSelected())
					indexes[i++] = j;
		}
		return indexes;
	}
	
	public void setRoot(HCluster root)
	{
		BufferedImage image = null;
		Dimension size = null;
		Graphics2D g;

		mRoot = root;
		if(mRoot != null) {
			// The width follows the leaf count, e.g. 25 leaves give 300 pixels; the height is 430,
			// plus a 60-pixel label strip when labels are shown.
			mTreeWidth = mRoot.mLeafsCount*LEAF_WIDTH;
			mTreeHeight = TREE_HEIGHT;
			if(mParent.mConfig.mPlotLabels)
				size = new Dimension(mTreeWidth + SCALE_WIDTH, mTreeHeight + LABEL_HEIGHT + 1);
			else
				size = new Dimension(mTreeWidth + SCALE_WIDTH, mTreeHeight + 1);
			// Equal minimum, preferred and maximum sizes fix the panel so an enclosing scroll pane
			// scrolls it.
			setSize(size);
			setMinimumSize(size);
			setPreferredSize(size);
			setMaximumSize(size);
			// The dendrogram is rendered once here; later selection changes redraw only the labels
			// into this image.
			mImage = image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
			g = image.createGraphics();
			plotImage(g);
			g.dispose();
		}
	}
	
	public void plotTree(Graphics2D g)
	{
		if(mRoot != null) {
			g.setPaint(Color.black);
			g.setFont(mFont);
			mLeafLabels = new MScanVerticalLabel[mRoot.mLeafsCount];
			// drawNode uses these two fields as running state during the walk, so they are reset
			// before each pass.
			mColorTableIndex = -1;
			mLeafsCounter = 0;
			// The scale 410 / root height puts the root's bar at y 20; leaves sit on the baseline
			// y 430 and column width is 12.
			drawNode(g, mRoot, mTreeWidth, mTreeHeight,
					0, mTreeWidth/(double) mRoot.mLeafsCount,
					(mTreeHeight - ROOT_HEIGHT)/mRoot.mHeight, 0, false);
			if(mParent.mConfig.mPlotLabels)
				drawLeafLabels();
			if(mParent.mConfig.mPlotThreshold)
				drawThreshold(g);
		}
	}
	
	/**
	 * Returns the x of the subtree's stem for the parent's bar. x1 is the leftmost leaf index, a
	 * pixels per leaf, b pixels per unit height, y2 the baseline, y0 the parent's bar y, and c
	 * true when the parent is below the threshold.
	 */
	private int drawNode(Graphics2D g, HCluster root, int y1, int y2, int x1, double a, double b, int y0, boolean c)
	{
		MScanVerticalLabel label;
		Font font = null;
		int x0 = 0, y3 = 0, x2 = 0, x00 = 0;
		float x = -1f, y = -1f;
		boolean inCluster;

		if(root.mLeftNode != null && root.mRightNode != null) {
			// Converts height to y, e.g. height 0.25 with b = 410 gives 430 - 102 = 328 after
			// truncation.
			y3 = (int)(y2 - root.mHeight*b);
			inCluster = root.mHeight <= mParent.mConfig.mClusteringConfig.mThreshold;
			// a cluster starting below the threshold gets the next color
			if(inCluster && !c)
				mColorTableIndex = (mColorTableIndex + 1)%TreeViewerFrame.COLOR_TABLE.length;
			// left son node
			x0 = drawNode(g, root.mLeftNode, y1, y2, x1, a, b, y3, inCluster);
			// right son node
			x2 = x0;
			// Leaf indexes on the right continue after the left subtree's leaf count.
			x0 = drawNode(g, root.mRightNode, y1, y2, x1 + root.mLeftNode.mLeafsCount, a, b, y3, inCluster);
			if(inCluster)
				g.setPaint(TreeViewerFrame.COLOR_TABLE[mColorTableIndex]);
			g.drawLine(x2, y3, x0, y3);
			// Inside a cluster the color is kept for the parent's drawing; a cluster's top node
			// turns its stem back to black.
			if(!c)
				g.setPaint(Color.black);
			// The stem starts at the midpoint of the two children's stems.
			x0 = (x2 + x0)/2;
			g.drawLine(x0, y3, x0, y0);
			if(mParent.mConfig.mPlotDist) {
				label = new MScanVerticalLabel(x0 - LEAF_WIDTH + 1, y3 - ROOT_HEIGHT - 2,
						ROOT_HEIGHT, ROOT_HEIGHT - 9, mFont, Color.white, Color.darkGray,
						null, null);
				// The label shows 200 times the node height, passed through MathFun.toPrecision
				// with one decimal.
				label.setText(String.valueOf(MathFun.toPrecision(200*root.mHeight, 1)));
				label.draw(g);
			}
		} else {
			// A leaf sits in the middle of its column, e.g. leaf 0 gives x = 6.
			x0 = (int)((x1 + 0.5)*a);
			if(c)
				g.setPaint(TreeViewerFrame.COLOR_TABLE[mColorTableIndex]);
			g.drawLine(x0, y2, x0, y0);
			// Clustered leaves take the current cluster color as label background; other leaves
			// get white.
			if(c)
				mLeafLabels[mLeafsCounter] = new MScanVerticalLabel(x0 - LEAF_WIDTH/2, y2, LABEL_HEIGHT, LEAF_WIDTH, mFont,
						g.getColor(), Color.black, null, null);
			else
				mLeafLabels[mLeafsCounter] = new MScanVerticalLabel(x0 - LEAF_WIDTH/2, y2, LABEL_HEIGHT, LEAF_WIDTH, mFont,
					Color.white, Color.black, null, null);
			mLeafLabels[mLeafsCounter].setText(root.mName);
			mLeafsCounter++;
		}
		return x0;
	}
	
	private void drawLeafLabels()
	{
		Graphics2D g;
		int i;
		
		// Paints onto mImage, so it requires a prior setRoot, and the change appears only after a
		// repaint.
		g = mImage.createGraphics();
		for(i = 0;i < mLeafLabels.length;i++)
			mLeafLabels[i].draw(g);
		g.dispose();
	}
	
	private void drawThreshold(Graphics2D g)
	{
		int y;
		float x0 = -1, y0 = -1, x1, y1;
		
		// Same mapping as the nodes' bars, e.g. threshold 0.2 on root height 0.8 gives y = 430 -
		// 102.5, drawn at 327.
		y0 = (float)(TREE_HEIGHT - mParent.mConfig.mClusteringConfig.mThreshold*((TREE_HEIGHT - ROOT_HEIGHT)/mRoot.mHeight));
		g.setPaint(Color.gray);
		g.drawLine(0, (int)y0, mRoot.mLeafsCount*LEAF_WIDTH, (int)y0);
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		int i;
		float x = -1f, y = -1f;
		
		y = e.getY();
		// Hit-testing happens only in the label strip; the first label containing the point is
		// reported to the parent.
		if(mParent.mConfig.mPlotLabels && y >= TREE_HEIGHT && mLeafLabels != null) {
			x = e.getX();
			for(i = 0;i < mLeafLabels.length;i++) {
				if(mLeafLabels[i].contains(x, y)) {
					mParent.setSelectedLeafName(i);
					break;
				}
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
		int i;
		float x = -1f, y = -1f;
		
		y = e.getY();
		if(mParent.mConfig.mPlotLabels && y >= TREE_HEIGHT && mLeafLabels != null && e.getButton() == MouseEvent.BUTTON1) {
			// Exact-equality checks mean only ctrl alone or shift alone with the left button skips
			// setting the anchor.
			if(e.getModifiers() != (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK) && e.getModifiers() != (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK)) {
				x = e.getX();
				for(i = 0;i < mLeafLabels.length;i++) {
					if(mLeafLabels[i].contains(x, y)) {
						mMousePressedLeaf = i;
						break;
					}
				}
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
		int i, j;
		float x = -1f, y = -1f;
		int index = -1;
		int[] indexes = null;
		
		y = e.getY();
		if(mParent.mConfig.mPlotLabels && y >= TREE_HEIGHT && mLeafLabels != null && e.getButton() == MouseEvent.BUTTON1) {
			x = e.getX();
			for(i = 0;i < mLeafLabels.length;i++) {
				if(mLeafLabels[i].contains(x, y)) {
					index = i;
					break;
				}
			}
			if(index != -1)
			{
				// Without ctrl, releasing on the pressed leaf selects just that leaf.
				if(index == mMousePressedLeaf && e.getModifiers() != (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK))
				{
					indexes = new int[1];
					indexes[0] = index;
					setSelectedLeafs(indexes);
				}
				else if(e.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK))
				{
					if(mLeafLabels[index].isSelected())
						removeSelectedLeaf(index);
					else
						addSelectedLeaf(index);
					indexes = getSelectedLeafs();
				}
				else if(e.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK) && mMousePressedLeaf != -1)
				{
					// The range covers the anchor through the released leaf, e.g. anchor 1 and
					// release 4 give 1, 2, 3, 4.
					indexes = new int[Math.abs(mMousePressedLeaf - index) + 1];
					i = Math.min(mMousePressedLeaf, index);
					for(j = 0;j < indexes.length;j++)
						indexes[j] = i + j;
					setSelectedLeafs(indexes);
				}
				// Repaints after every release on a label, even when no branch changed the
				// selection.
				repaint();
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle arg0, int arg1, int arg2) {
		
		// One arrow step scrolls one leaf column; a block step scrolls ten.
		return LEAF_WIDTH;
	}
	@Override
	public int getScrollableBlockIncrement(Rectangle arg0, int arg1, int arg2) {
		
		return 10*LEAF_WIDTH;
	}
	@Override
	public boolean getScrollableTracksViewportWidth() {
		
		// Returning false keeps the panel at its fixed size instead of fitting the viewport.
		return false;
	}
	
	@Override
	public boolean getScrollableTracksViewportHeight() {
		
		return false;
	}
}
