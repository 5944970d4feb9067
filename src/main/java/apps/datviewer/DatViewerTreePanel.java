package apps.datviewer;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;

/**
 * MS/MS spectra tree panel.
 *
 */
@SuppressWarnings("serial")
public final class DatViewerTreePanel extends JPanel implements ActionListener
{
	/** Parent. */
	private DatViewer mParent = null;
	/** MS/MS data file. */
	private MsMsFileReader mDatFile = null;
	/** JTree object. */
	private JTree mTree = null;
	/** JTree tree model. */
	private DefaultTreeModel mTreeModel = null;
	/** JTree root node. */
    private DefaultMutableTreeNode mRootNode = null;
    /** JScroll panel containing tree object. */
    private JScrollPane mScrollPanel = null;
    
    /** Tree selection listener. */
    private DatViewerTreeSelectionListener mTreeSelectionListener = null;
    
	/** Popup menu. */
    protected JPopupMenu mPopupMenu = null;

    /**
	 * Initializes tree.
	 * @param par parent
	 */
	public DatViewerTreePanel(DatViewer par)
	{
		mParent = par;
		// The reader is captured once, and updateTree rebuilds from this same reference.
		mDatFile = mParent.mDatFile;
		createTree();
		setKeyBindings();
	}
	
	/**
	 * Returns tree.
	 * @return tree
	 */
	public JTree getTree()
	{
		return mTree;
	}	

	/** 
	 * Returns the parent.
	 * @return DatViewer
	 */
	public DatViewer getDatViewer()
	{
		return mParent;
	}
		
	/**
	 * Fetches the input and action maps; no key bindings are registered.
	 */
	private void setKeyBindings()
	{
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		getActionMap();
		Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
	}
	
	/**
	 * Creates tree.
	 */
	public void createTree()
	{
		MsMsQuery[] queries = null;
		DefaultMutableTreeNode node = null;
		
		// Tree
		mRootNode = new DefaultMutableTreeNode("Queries");
		mTreeModel = new DefaultTreeModel(mRootNode);
		mTree = new JTree(mTreeModel);			
		
		// add nodes
		if (mDatFile != null && (queries = mDatFile.getQueries()) != null)
		{
			for (int i = 0; i < queries.length; i++)
			{
				// Null entries are skipped, so a child's index need not match the array index;
				// lookups go by query number.
				if (queries[i] != null)
				{
					node = new DefaultMutableTreeNode(queries[i]);
					mTreeModel.insertNodeInto(node, mRootNode, mRootNode.getChildCount());
				}
			}
		}		

		// properties 
		mTree.setShowsRootHandles(true);
		mTree.setEditable(false);	
		// Expands the root so the queries are visible at once; row numbering below relies on this.
		mTree.expandPath(mTree.getPathForRow(0));
		mTree.putClientProperty("JTree.lineStyle", "Angled");		
		// Without registration the tree shows none of the renderer's tooltips.
		ToolTipManager.sharedInstance().registerComponent(mTree);

		// components
		mTree.setCellRenderer(new DatViewerTreeCellRenderer());
		// Kept in a field so setSelectedQuery can detach and reattach this exact listener.
		mTreeSelectionListener = new DatViewerTreeSelectionListener(this);
		mTree.addTreeSelectionListener(mTreeSelectionListener);
		
		// scroll pane
		mScrollPanel = new JScrollPane(mTree);
		
		// panel
		setLayout(new GridLayout(1, 0));
		add(mScrollPanel);		
	}
	
	/**
	 * Updates tree.
	 */
	public void updateTree()
	{
		// Drop the old scroll pane first, or createTree's add would leave both side by side in the
		// grid.
		remove(mScrollPanel);
		createTree();
	}
	
	/**
	 * Returns number of selected query.<br>
	 * -1 if folder is selected.
	 * @return number of selected query
	 */
	public int getSelectedQuery()
	{
		int query = -1;
		DefaultMutableTreeNode qnode = null;
		MsMsQuery q = null;
		
		// get path
		TreePath curPath = mTree.getSelectionPath();
				
		if (curPath != null)
		{
			qnode = (DefaultMutableTreeNode) curPath.getLastPathComponent();
			
			// leaf node
			if (qnode.isLeaf() && !qnode.isRoot())
			{
				q = (MsMsQuery)qnode.getUserObject();
				query = q.getNr();
			}
		}
		
		return query;					
	}
	
	/**
	 * Selects query in the tree.
	 * @param nr query number
	 */
	public void setSelectedQuery(int nr)
	{
		int count = 0;
		DefaultMutableTreeNode node = null;
		MsMsQuery q = null;
		
		// get number of queries
		int row = -1;
		count = mRootNode.getChildCount();
		for (int i = 0; i < count; i++)
		{
			node = (DefaultMutableTreeNode)mRootNode.getChildAt(i);
			q = (MsMsQuery) node.getUserObject();
			if (q.getNr() == nr)
			{
				// If no query has this number, row stays -1.
				row = i + 1; // row=0 is report root node
				break;
			}
		}
		
		// select
		mTree.removeTreeSelectionListener(mTreeSelectionListener);
		mTree.setSelectionRow(row);
		mTree.scrollRowToVisible(row);
		mTree.addTreeSelectionListener(mTreeSelectionListener);	
	}	
	
	/**
	 * Sets popup menu.
	 */
	private void setPopupMenu()
	{
		JMenuItem menuItem = null;
		mPopupMenu = new JPopupMenu();
		
		// view
		menuItem = new JMenuItem("View");
		menuItem.addActionListener(this);	
		mPopupMenu.add(menuItem);	
		
		// view in new tab
		menuItem = new JMenuItem("View in new tab");
		menuItem.addActionListener(this);	
		mPopupMenu.add(menuItem);	
		
		mTree.addMouseListener(new DatViewerTreePanelPopupListener(this));
	}
	
	/**
	 * Update tree look and feel.
	 */
	public void updateLookAndFeel()
	{
    	SwingUtilities.updateComponentTreeUI(this);
    	if (mPopupMenu != null)
    	{
    		// A hidden popup is outside this panel's hierarchy, so it is updated on its own.
    		SwingUtilities.updateComponentTreeUI(mPopupMenu);
    	}
	}	
}
