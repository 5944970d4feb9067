/*
 * Handles mouse input on a GraphStream view: dragging a node or sprite moves it, dragging empty
 * space pans the camera, and the wheel changes the zoom. With Shift or Control held, a drag draws
 * a rectangle; on release Shift zooms the camera onto it and Control selects what it contains.
 * Selection is kept as the ui.selected attribute on graph elements and, for nodes, in
 * mSelectedNodes, and an MScanGraphPlotPanel view is told after each change. init must run before
 * any event arrives, and mCurrentElement, mX, mY and mWasDragged carry state from press through
 * drag to release.
 */
package ixvevo.ui.plots;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Node;
import org.graphstream.ui.geom.Point3;
import org.graphstream.ui.graphicGraph.GraphicElement;
import org.graphstream.ui.graphicGraph.GraphicGraph;
import org.graphstream.ui.graphicGraph.GraphicNode;
import org.graphstream.ui.graphicGraph.GraphicSprite;
import org.graphstream.ui.swingViewer.DefaultView;
import org.graphstream.ui.view.View;
import org.graphstream.ui.view.util.MouseManager;

public class MScanGraphMouseManager implements MouseManager, MouseWheelListener {

	/**
	 * Set by init; the cast there throws ClassCastException unless the view is a DefaultView.
	 */
	protected DefaultView mGraphViewPanel = null;
	protected GraphicGraph mGraph = null;
	/**
	 * Node or sprite grabbed at press time; null when the press hit empty space, and reset on
	 * every left release.
	 */
	protected GraphicElement mCurrentElement = null;
	/**
	 * Pixel anchor: the press point for a rectangle, or the last drag point while panning.
	 */
	protected float mX = -1, mY = -1;
	/**
	 * Set by any accepted drag and cleared on release, so release can tell a click from a drag.
	 */
	protected boolean mWasDragged = false;
	/**
	 * Nodes now marked ui.selected, kept in step by setSelection and removeSelection.
	 */
	protected HashSet<GraphicNode> mSelectedNodes = null;
	
	public MScanGraphMouseManager() {
		mSelectedNodes = new HashSet<GraphicNode>();
	}

	/**
	 * Registers for click, motion and wheel events on the view; release removes the same three
	 * listeners.
	 */
	public void init(GraphicGraph graph, View view) {
		mGraphViewPanel = (DefaultView) view;
		mGraph = graph;
		mGraphViewPanel.addMouseListener(this);
		mGraphViewPanel.addMouseMotionListener(this);
		mGraphViewPanel.addMouseWheelListener(this);
	}

	public void release() {
		mGraphViewPanel.removeMouseListener(this);
		mGraphViewPanel.removeMouseMotionListener(this);
		mGraphViewPanel.removeMouseWheelListener(this);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent event) {
		if (event.getButton() == MouseEvent.BUTTON1) {
			mCurrentElement = mGraphViewPanel.findNodeOrSpriteAt(
					event.getX(), event.getY());
			if (mCurrentElement != null) {
				// The grabbed element is frozen and gets ui.clicked for the length of the press;
				// release undoes both.
				mGraphViewPanel.freezeElement(mCurrentElement, true);
				mCurrentElement.addAttribute("ui.clicked", new Object[] {});
			} else {
				mX = event.getX();
				mY = event.getY();
				// Shift or Control at press time starts the visible selection rectangle at the
				// anchor.
				if ((event.isShiftDown() || event.isControlDown()))
					mGraphViewPanel.beginSelectionAt(mX, mY);
			}
		}
	}

	public void mouseReleased(MouseEvent event) {
		float x, y;
		Collection<GraphicElement> elements = null;
		if (event.getButton() == MouseEvent.BUTTON1) {
			if (mCurrentElement != null) {
				mGraphViewPanel.freezeElement(mCurrentElement, false);
				mCurrentElement.removeAttribute("ui.clicked");
				// A click without a drag on an element replaces the selection, or adds to it when
				// Control is held.
				if (!mWasDragged) {
					if (!event.isControlDown())
						removeSelection();
					setSelection(mCurrentElement);
					if (mGraphViewPanel instanceof MScanGraphPlotPanel)
						((MScanGraphPlotPanel)mGraphViewPanel).selectionChanged();
				}
			} else if (!mWasDragged) {
				// A click on empty space resets the camera view with Shift held, and otherwise
				// clears the selection.
				if (event.isShiftDown())
					mGraphViewPanel.getCamera().resetView();
				else {	
					removeSelection();
					if (mGraphViewPanel instanceof MScanGraphPlotPanel)
						((MScanGraphPlotPanel)mGraphViewPanel).selectionChanged();
				}
			} else {
				// After a drag on empty space only Shift or Control drags act here; a plain drag
				// was a pan already applied while dragging.
				if (event.isShiftDown() || event.isControlDown()) {
					mGraphViewPanel.endSelectionAt(event.getX(), event.getY());
					x = event.getX();
					y = event.getY();
					// Corners are sorted so (mX, mY) is top-left: pressing at (200, 150) and
					// releasing at (50, 80) gives the box (50, 80) to (200, 150).
					if (mX > x) {
						float tmp = mX;
						mX = x;
						x = tmp;
					}
					if (mY > y) {
						float tmp = mY;
						mY = y;
						y = tmp;
					}
					elements = mGraphViewPanel.allNodesOrSpritesIn(mX, mY, x, y);
					if (elements.size() > 0) {
						Point3 p1 = mGraphViewPanel.getCamera().transformPxToGu(mX, mY);
						Point3 p2 = mGraphViewPanel.getCamera().transformPxToGu(x, y);
						if (event.isShiftDown()) {
							// Shift centres the camera on the box midpoint in graph units, then
							// scales the view percent by the larger of the box's width and height
							// shares of the panel: a 100 by 50 box in a 400 by 300 panel gives
							// max(0.25, 0.17) = 0.25, so 1.0 becomes 0.25.
							mGraphViewPanel.getCamera().setViewCenter(p1.x+(p2.x-p1.x)/2,
								p1.y+(p2.y-p1.y)/2, 0);
							double dx = (x-mX);
							double dy = (y-mY);
							dx /= mGraphViewPanel.getWidth();
							dy /= mGraphViewPanel.getHeight();
							double dz = mGraphViewPanel.getCamera().getViewPercent();
							mGraphViewPanel.getCamera().setViewPercent(dz*Math.max(dx, dy));
						} else if (event.isControlDown()) {
							// Control replaces the selection with every node and sprite inside the
							// box.
							removeSelection();
							for(GraphicElement elt: elements)
								setSelection(elt);
							if (mGraphViewPanel instanceof MScanGraphPlotPanel)
								((MScanGraphPlotPanel)mGraphViewPanel).selectionChanged();							
						}
					}
				}
			}
			// Cleared on every left release so the next press starts afresh.
			mWasDragged = false;
			mCurrentElement = null;
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent event) {
		Point3 prev = null;
		Point3 curr = null;
		Point3 center = null;
		// only drags with the first button alone (second button not held)
		if ((event.getModifiersEx() & (InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK)) != InputEvent.BUTTON1_DOWN_MASK)
			return;
		// Marks the gesture as a drag, so the matching release is not taken as a click.
		mWasDragged = true;
		if (mCurrentElement != null) {
			// A grabbed element follows the cursor in pixel coordinates.
			mGraphViewPanel.moveElementAtPx(mCurrentElement, event.getX(), event.getY());
		} else {
			if (event.isShiftDown() || event.isControlDown()) {
				mGraphViewPanel.selectionGrowsAt(event.getX(), event.getY());
			} else {
				// Panning moves the view centre by the graph-unit distance between the previous
				// and current points, so the content follows the cursor: if the previous point
				// maps to x 5 and the current to x 4, the centre's x grows by 1.
				prev = mGraphViewPanel.getCamera().transformPxToGu(mX, mY);
				curr = mGraphViewPanel.getCamera().transformPxToGu(event.getX(), event.getY());
				center = mGraphViewPanel.getCamera().getViewCenter();
				mGraphViewPanel.getCamera().setViewCenter(center.x + (prev.x-curr.x),
					center.y + (prev.y-curr.y), 0);
				// The anchor advances so each drag event applies only its own step.
				mX = event.getX();
				mY = event.getY();
			}
		}
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseWheelMoved(MouseWheelEvent event) {
		double zoom = -1;
		zoom = mGraphViewPanel.getCamera().getViewPercent();
		// Each wheel notch changes the view percent by 0.05, so 1.0 with a rotation of 2 becomes
		// 1.10.
		zoom += event.getWheelRotation() * 0.05;
		// Clamped at zero: 0.1 with a rotation of -3 gives 0.
		zoom = Math.max(zoom, 0);
		mGraphViewPanel.getCamera().setViewPercent(zoom);
	}

	/****
	 *
	 * PUBLIC FUNCTIONS
	 */
	
	public Set<GraphicNode> getSelectedNodes() {
		// Returns the internal set itself, so it shows later selection changes, and edits made
		// through it change this manager's state.
		return mSelectedNodes;
	}
	
	/**********
	 * 
	 * PRIVATE FUNCTIONS
	 */
	private void setSelection(GraphicElement element) {
		mGraphViewPanel.requestFocus();
		element.addAttribute("ui.selected", new Object[] {});
		// Only nodes go into mSelectedNodes; a node with edges also marks each of its edges, while
		// a sprite gets just the attribute.
		if (element instanceof GraphicNode) {
			mSelectedNodes.add((GraphicNode)element);
			if ((((GraphicNode)element).getDegree() > 0))
				for (Edge edge : ((GraphicNode)element).getEdgeSet())
					edge.addAttribute("ui.selected", new Object[] {});
		}
	}

	private void removeSelection() {
		mGraphViewPanel.requestFocus();
		// Clears the attribute on every node, sprite and edge in the graph, not only those set by
		// setSelection, and drops each such node from mSelectedNodes.
		for (Node node : mGraph) {
			if (node.hasAttribute("ui.selected")) {
				node.removeAttribute("ui.selected");
				mSelectedNodes.remove(node);
			}
		}
		for (GraphicSprite s : mGraph.spriteSet()) {
			if (s.hasAttribute("ui.selected"))
				s.removeAttribute("ui.selected");
		}
		for (Edge e : mGraph.getEdgeSet()) {
			if (e.hasAttribute("ui.selected"))
				e.removeAttribute("ui.selected");
		}
	}	
}
