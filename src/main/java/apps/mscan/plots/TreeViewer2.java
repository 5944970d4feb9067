/*
 * Shows a hierarchical clustering as a dendrogram in an internal frame, lets the user cut the tree
 * at a threshold, and offers menus to change labels and save the tree or an image. The constructor
 * stores the clustering, distance matrix and leaf names, picks a config and then builds the GUI. A
 * threshold typed as a percentage, or one derived from a requested cluster count, goes through
 * setThreshold, which asks the clustering for per-leaf cluster ids and then calls setRoot. setRoot
 * redraws the plot, resizes the scroll pane and writes the current values back into both toolbar
 * fields. View toggles write flags into mConfig, resync the menu bar and popup through updateMenu,
 * and redraw.
 */
package apps.mscan.plots;

import apps.mscan.MScan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.math.MathFun;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.plots.MScanPlotException;
import ixvevo.plots.io.MScanPlotFileWriter;
import ixvevo.plots.ui.MScanPlotFileChooser;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.MScanPopupMenuListener;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

public class TreeViewer2 extends MScanInternalDialogFrame
{
	public static final Color SELECTION_COLOR = new Color(184, 207, 229);

	/**
	 * Palette for non-singleton clusters, picked by shifted cluster id modulo its length.
	 */
	public static final Color COLOR_TABLE[] = {
			new Color(1.0f, 0.0f, 0.0f),
			new Color(0.0f, 0.0f, 1.0f),
			new Color(0.0f, 1.0f, 0.0f),
			new Color(1.0f, 1.0f, 0.0f),
			new Color(1.0f, 0.0f, 1.0f),
			new Color(0.0f, 1.0f, 1.0f),
			new Color(0.5f, 0.0f, 0.0f),
			new Color(0.0f, 0.0f, 0.5f),
			new Color(0.0f, 0.5f, 0.0f),
			new Color(0.5f, 0.5f, 0.0f),
			new Color(0.5f, 0.0f, 0.5f),
			new Color(0.0f, 0.5f, 0.5f),
			new Color(0.5f, 0.5f, 0.5f),
			new Color(1.0f, 0.5f, 0.5f),
			new Color(0.5f, 0.5f, 1.0f),
			new Color(0.5f, 1.0f, 0.5f),
			new Color(1.0f, 1.0f, 0.5f),
			new Color(1.0f, 0.5f, 1.0f),
			new Color(0.75f, 0.75f, 0.75f)
	};

	//TREE
	public TreeViewerConfig mConfig = null;

	/**
	 * Leaf names indexed by leaf id; its size is also the upper bound of the cluster-count field.
	 */
	public Vector<String> mProteinsList = null;
	public DistanceMatrix mDistMtx = null; 
	public HierarchicalClustering mHC = null;

	/**
	 * One cluster id per leaf, filled only by setThreshold; setRoot and getColors read it.
	 */
	private int[] mClusters = null;

	//gui members
	private TreePlotPanel2 mPlotPanel = null;
	private JScrollPane mScrollPanel = null;
	private MScanNumberEdit mThresholdEdit = null;
	private MScanNumberEdit mClustersEdit = null;
	private JTextField mProteinNameEdit = null;
	
	/**
	 * Kept in a field so updateLookAndFeel can refresh it while it is hidden.
	 */
	private JPopupMenu mPopupMenu = null; 

	/**
	 * No threshold is applied here, so mClusters stays null until setThreshold is first called.
	 */
	public TreeViewer2(MScanDesktopPane parent, HierarchicalClustering HC, DistanceMatrix DistMtx, Vector<String> proteinsList)
	{
		super(parent, "Samples clustering", false, true, false, true, false, false);

		this.mHC = HC;
		this.mDistMtx  = DistMtx;
		this.mProteinsList = proteinsList;

		// Must run before doGui, which reads mConfig to fill the threshold field.
		readConfig();

		doGui();
	}

	/**
	 * The two number fields are matched by event source first; menu items and the Close button are
	 * matched by action command, which equals their label text.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == mThresholdEdit)
		{
			// -1 tells setThreshold to read the percentage field rather than use an argument.
			setThreshold(-1.0);
			return;
		}
		if(e.getSource() == mClustersEdit)
		{
			// The requested cluster count is turned into the threshold that yields it, and that
			// threshold then goes through the same path as a typed one.
			setThreshold(mHC.getThreshold((int)mClustersEdit.getValue()));
			return;
		}

		if (e.getActionCommand().equals("Save")) 
		{
			saveTree();
			
			return;
		}
		if (e.getActionCommand().equals("Image")) 
		{
			saveImage();
			
			return;
		}
		if (e.getActionCommand().equals("Clustering result")) 
		{
			saveList();
			
			return;
		}
		if (e.getActionCommand().equals("Close")) 
		{
			close();
		}

		//view
		if (e.getActionCommand().equals("Leafs")) 
		{
			// The menu bar and popup both hold a "Leafs" item, so updateMenu copies the new flag
			// to the other one, and setRoot redraws with it.
			if(((JCheckBoxMenuItem)e.getSource()).getState())
			{
				mConfig.mPlotLabels = true;
			}
			else
			{
				mConfig.mPlotLabels = false;
			}
			updateMenu();

			setRoot();
			
			return;
		}
		
		if (e.getActionCommand().equals("Distances")) 
		{
			// Same toggle pattern as "Leafs", applied to the distance labels.
			if(((JCheckBoxMenuItem)e.getSource()).getState())
			{
				mConfig.mPlotDist = true;
			}
			else
			{
				mConfig.mPlotDist = false;
			}
			updateMenu();

			setRoot();
			
			return;
		}

		if (e.getActionCommand().equals("Threshold")) 
		{
			// Same toggle pattern, applied to drawing the threshold.
			if(((JCheckBoxMenuItem)e.getSource()).getState())
			{
				mConfig.mPlotThreshold = true;
			}
			else
			{
				mConfig.mPlotThreshold = false;
			}
			updateMenu();

			setRoot();
			
			return;
		}

		//clustering
		if (e.getActionCommand().equals("Clustering settings")) 
		{
			return;
		}

		//list
		if (e.getActionCommand().equals("Proteins list")) 
		{
			// Both states go to showList.
			if(((JCheckBoxMenuItem)e.getSource()).getState())
			{
				showList(true);
			}
			else
			{
				showList(false);
			}
			
			return;
		}
	}

	private void readConfig()
	{
		//read from parent
		if(mParent != null)
		{
			// With a parent, the viewer edits the parent's own config object, so view and
			// threshold changes are kept there.
			mConfig = ((MScan)mParent).mConfig.mTreeViewerConfig;
		} 
		else
		//default config
		{
			mConfig = new TreeViewerConfig();
		}
	}

	/**
	 * Pushes the clustering root to the plot panel, fits the frame around it and refreshes the
	 * toolbar fields from mClusters and mConfig.
	 */
	private void setRoot()
	{		
		mPlotPanel.setRoot(mHC.getRoot());

		mPlotPanel.getHeight();

		//set preferred scroll panel size
		int width = Math.min(Math.max(mPlotPanel.getWidth(), 450), 800);
		// The width is clamped to 450..800, so a panel 300 wide gives 450 and one 1000 wide gives
		// 800. The height is the panel height plus 19.
		mScrollPanel.setPreferredSize(new Dimension(width, mPlotPanel.getHeight()+19));

		pack();

		// After the repaint, the cluster field shows the largest cluster id plus one, so ids {0,
		// 1, 1, 2} show 3.
		mPlotPanel.repaint();

		//update toolbar
		mClustersEdit.setText(String.valueOf(MathFun.max(mClusters) + 1));
		// Inverse of the mapping in setThreshold: t = 0.1 shows 100 * (1 - 0.2) = 80. It is
		// rounded by MathFun.toPrecision, so entering the shown value back may not give the exact
		// stored threshold.
		mThresholdEdit.setText(String.valueOf(MathFun.toPrecision(100 * (1.0 - 2.0 * mConfig.mClusteringConfig.mThreshold), 3)));
	}

	/**
	 * Stores the threshold in the shared config, recomputes the per-leaf cluster ids from it as a
	 * float, and redraws. Because -1 is the sentinel, an explicit threshold of exactly -1 cannot
	 * be passed.
	 */
	public void setThreshold(double threshold)
	{
		//-1 takes the threshold from the percentage edit field
		if(threshold == -1)
		{
			// The field holds a percentage p and the stored threshold is t = (100 - p) / 200, so p
			// = 80 gives t = 0.1 and the field's range 0..100 maps to t = 0.5..0. setRoot applies
			// the inverse.
			mConfig.mClusteringConfig.mThreshold = (100 - mThresholdEdit.getValue()) / 200.0;
		} 
		else
		{
			mConfig.mClusteringConfig.mThreshold = threshold;
		}

		//get clusters
		mClusters = mHC.getClusters((float)mConfig.mClusteringConfig.mThreshold);

		setRoot();

		//get colors
		getColors();
	}

	/**
	 * Passes the selection to the plot panel and repaints so that it shows.
	 */
	public void setSelectedLeafs(int[] selectedLeafs)
	{
		mPlotPanel.setSelectedLeafs(selectedLeafs);
		mPlotPanel.repaint();
	}

	/**
	 * Shows the name of one leaf in the read-only field; the caret is moved to 0 so that the start
	 * of a long name stays visible.
	 */
	public void setSelectedLeafName(int leafId)
	{
		// leafId indexes mProteinsList directly and must be within its size.
		mProteinNameEdit.setText(mProteinsList.get(leafId));
		mProteinNameEdit.setCaretPosition(0);
	} 

	//return colors for a given dendrogram
	private Color[] getColors()
	{
		// Counts singleton leaves seen so far. Subtracting it from a cluster id shifts later
		// groups to consecutive palette entries.
		int countClusters = 0;

		Color []colors = null;

		// At least one leaf is assumed; with one leaf the else branch paints it white.
		colors = new Color[mClusters.length];

		// A leaf is a singleton, and painted white, when its id differs from every neighbour in
		// leaf order.
		if(mClusters.length > 1)
		{
			//check first cluster
			if(mClusters[0] != mClusters[1])
			{
				colors[0] = Color.white;
				++countClusters;
			}
			else
			{
				// A first leaf that shares its group always gets palette entry 0, whatever its id.
				colors[0] = TreeViewer2.COLOR_TABLE[0];
			}
			//check inner clusters
			for(int c = 1; c < mClusters.length-1; c++)
			{
				if(mClusters[c] != mClusters[c-1] && mClusters[c] != mClusters[c+1])
				{
					colors[c] = Color.white;
					++countClusters;
				}
				else
				{
					// Example: for ids {0,1,1,2,3,3}, leaf 0 is white (count 1), leaves 1 and 2
					// get entry 1-1=0, leaf 3 is white (count 2), and leaves 4 and 5 get entry
					// 3-2=1.
					colors[c] = TreeViewer2.COLOR_TABLE[(mClusters[c]-countClusters) % TreeViewer2.COLOR_TABLE.length];
				}
			}
			//check last cluster
			if(mClusters[mClusters.length-1] != mClusters[mClusters.length-2])
			{
				colors[mClusters.length-1] = Color.white;
			}
			else
			{
				// The last leaf is checked only against its left neighbour, and a singleton here
				// is not added to countClusters.
				colors[mClusters.length-1] = TreeViewer2.COLOR_TABLE[(mClusters[mClusters.length-1]-countClusters) % TreeViewer2.COLOR_TABLE.length];
			}
		}
		else
		{
			// A single leaf has no neighbours, so it is treated as a singleton.
			colors[0] = Color.white;
		}

		return colors;
	}

	private void saveImage()
	{
		// The chooser starts in the parent's stored image directory with PNG as the default
		// format.
		MScanPlotFileChooser chooser = MScanPlotFileWriter.getFileChooser(((MScan)mParent).mConfig.mImageDir, MScanPlotFileWriter.FORMAT_PNG);

		int retval = chooser.showSaveDialog(this);

		// Cancelling does nothing. Only a successful write updates the stored image directory, so
		// a failed save keeps the previous one.
		if(retval == MScanJFileChooser.APPROVE_OPTION) 
		{
			try
			{
				//Create a file to save output
				MScanPlotFileWriter.saveImage(chooser.getSelectedFileWithExt().getPath(), chooser.getFileFormat(), mPlotPanel);
				((MScan)mParent).mConfig.mImageDir = chooser.getSelectedFileWithExt().getParent();
			}
			catch(MScanPlotException e) 
			{ 
				MScanGuiTools.showInternalMessageDialog(mParent, e.getMessage(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void saveList()
	{
	}

	private void saveTree()
	{
		// Starts in the parent's stored text directory, and the filter offers only .txt files.
		MScanJFileChooser chooser = new MScanJFileChooser(((MScan)mParent).mConfig.mTxtDir);

		chooser.setFileFilter(new MScanJFileFilter(".txt", "MATLAB text file (*.txt)", true));

		int retval = chooser.showSaveDialog(this);

		if(retval == MScanJFileChooser.APPROVE_OPTION) 
		{
			try
			{
				// The stored text directory is updated only after the save returns without an
				// IOException.
				mHC.save(chooser.getSelectedFileWithExt().getPath(), 5);
				((MScan)mParent).mConfig.mTxtDir = chooser.getSelectedFileWithExt().getParent();
			}
			catch(IOException e) 
			{ 
				// The error dialog names the file but not the cause of the exception.
				MScanGuiTools.showInternalMessageDialog(mParent, "Error while writing file " + chooser.getSelectedFileWithExt().getName(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Only delegates to the superclass.
	 */
	public void dispose()
	{
		super.dispose();
	}

	public void updateIndex()
	{
	}

	/**
	 * Stacks three rows: the dendrogram inside a scroll pane, a read-only leaf-name row, and a row
	 * with the threshold and cluster-count fields and a Close button.
	 */
	private void doGui()
	{
		JPanel treePanel = new JPanel();
		treePanel.setLayout(new BoxLayout(treePanel, BoxLayout.Y_AXIS));
		treePanel.setBorder(BorderFactory.createTitledBorder(""));	

		// The plot panel must exist before setMenu, because setPopupMenu attaches the popup to it
		// and updateMenu reads the popup back from it.
		mPlotPanel = new TreePlotPanel2(this);

		mScrollPanel = new JScrollPane(mPlotPanel);
		mScrollPanel.getViewport().setBackground(Color.white);

		treePanel.add(mScrollPanel);

		JPanel leafPanel = new JPanel();
		leafPanel.setLayout(new BoxLayout(leafPanel, BoxLayout.X_AXIS));
		leafPanel.add(Box.createRigidArea(new Dimension(5, 20)));

		JLabel leafNameLabel = new JLabel("Leaf:");
		leafNameLabel.setMinimumSize(new Dimension(80, 20));
		leafNameLabel.setPreferredSize(new Dimension(80, 20));
		leafNameLabel.setMaximumSize(new Dimension(80, 20));
		leafPanel.add(leafNameLabel);

		mProteinNameEdit = new JTextField();
		// Read-only, because its text is set only by setSelectedLeafName.
		mProteinNameEdit.setEditable(false);
		mProteinNameEdit.setHorizontalAlignment(JTextField.LEFT);
		leafPanel.add(mProteinNameEdit);

		leafPanel.add(Box.createHorizontalGlue());
		leafPanel.add(Box.createRigidArea(new Dimension(2, 20)));
		//end leaf panel

		JPanel thresholdPanel = new JPanel();
		thresholdPanel.setLayout(new BoxLayout(thresholdPanel, BoxLayout.X_AXIS));
		thresholdPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		JLabel thresholdLabel = new JLabel("Threshold:");
		thresholdLabel.setMinimumSize(new Dimension(80, 20));
		thresholdLabel.setPreferredSize(new Dimension(80, 20));
		thresholdLabel.setMaximumSize(new Dimension(80, 20));
		thresholdPanel.add(thresholdLabel);

		// Starts from the configured threshold, so t = 0.1 shows 80.
		mThresholdEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 100-(mConfig.mClusteringConfig.mThreshold*200), 0, 100);
		// Actions from this field reach actionPerformed, which reads its value as a percentage
		// through setThreshold(-1).
		mThresholdEdit.addActionListener(this);
		mThresholdEdit.setMaximumSize(new Dimension(45, 20));
		mThresholdEdit.setPreferredSize(new Dimension(45, 20));
		mThresholdEdit.setMinimumSize(new Dimension(45, 20));
		thresholdPanel.add(mThresholdEdit);

		JLabel percentLabel = new JLabel("%");
		percentLabel.setMinimumSize(new Dimension(20, 20));
		percentLabel.setPreferredSize(new Dimension(20, 20));
		percentLabel.setMaximumSize(new Dimension(20, 20));
		thresholdPanel.add(percentLabel);

		JLabel clusterCountLabel = new JLabel("Clusters count:");
		clusterCountLabel.setMinimumSize(new Dimension(100, 20));
		clusterCountLabel.setPreferredSize(new Dimension(100, 20));
		clusterCountLabel.setMaximumSize(new Dimension(100, 20));
		thresholdPanel.add(clusterCountLabel);

		// A cluster count cannot exceed the number of leaves.
		mClustersEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 0, 0, mProteinsList.size());
		// Actions from this field reach actionPerformed, which turns the count into a threshold.
		mClustersEdit.addActionListener(this);
		mClustersEdit.setMaximumSize(new Dimension(45, 20));
		mClustersEdit.setPreferredSize(new Dimension(45, 20));
		mClustersEdit.setMinimumSize(new Dimension(45, 20));
		thresholdPanel.add(mClustersEdit);

		thresholdPanel.add(Box.createHorizontalGlue());

		JButton closeButton = new JButton("Close");
		// Its action command is "Close", which actionPerformed routes to close().
		closeButton.addActionListener(this);
		thresholdPanel.add(closeButton);

		thresholdPanel.add(Box.createRigidArea(new Dimension(4, 20)));
		//end threshold panel

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(treePanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(leafPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(thresholdPanel);
		mainPanel.add(Box.createVerticalStrut(5));

		getContentPane().add(mainPanel);

		// Builds the menus last, once mPlotPanel exists.
		setMenu();

		setFrame(false);
		setFrameIcon(MScanGuiTools.getImageIcon("tree"));
	}

	private void setMenu()
	{
		JMenu fileMenu = null;
		JMenu exportMenu = null;	
		JMenu viewMenu = null;
		JMenu labelsMenu = null;

		JMenuBar menuBar = new JMenuBar();

		JMenuItem mi = null;
		JCheckBoxMenuItem cbmi = null;

		//File menu

		fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);		
		menuBar.add(fileMenu);

		mi = new JMenuItem("Open");
		// The item is disabled, and actionPerformed has no branch for "Open".
		mi.setEnabled(false);
		mi.setMnemonic(KeyEvent.VK_O);
		mi.addActionListener(this);		
		fileMenu.add(mi);

		// Each item's label is its action command, so renaming a label needs the same change in
		// actionPerformed.
		mi = new JMenuItem("Save");
		mi.setMnemonic(KeyEvent.VK_S);
		mi.addActionListener(this);		
		fileMenu.add(mi);

		fileMenu.addSeparator();

		exportMenu = new JMenu("Export");
		exportMenu.setMnemonic(KeyEvent.VK_E);
		fileMenu.add(exportMenu);

		mi = new JMenuItem("Image");
		mi.setMnemonic(KeyEvent.VK_I);
		mi.addActionListener(this);		
		exportMenu.add(mi);

		mi = new JMenuItem("Clustering result");
		mi.setMnemonic(KeyEvent.VK_C);
		mi.addActionListener(this);		
		exportMenu.add(mi);

		fileMenu.addSeparator();

		mi = new JMenuItem("Close");
		mi.setMnemonic(KeyEvent.VK_C);
		mi.addActionListener(this);		
		fileMenu.add(mi);

		//View menu
		viewMenu = new JMenu("View");
		viewMenu.setMnemonic(KeyEvent.VK_V);
		menuBar.add(viewMenu);

		labelsMenu = new JMenu("Labels");
		labelsMenu.setMnemonic(KeyEvent.VK_L);
		viewMenu.add(labelsMenu);

		cbmi = new JCheckBoxMenuItem("Distances");
		cbmi.setMnemonic(KeyEvent.VK_A);
		// These initial states are overwritten from mConfig by the updateMenu call at the end of
		// setMenu.
		cbmi.setSelected(true);
		cbmi.addActionListener(this);		
		labelsMenu.add(cbmi);
		
		cbmi = new JCheckBoxMenuItem("Leafs");
		cbmi.setMnemonic(KeyEvent.VK_L);
		cbmi.setSelected(true);
		cbmi.addActionListener(this);		
		labelsMenu.add(cbmi);		

		cbmi = new JCheckBoxMenuItem("Threshold");
		cbmi.setMnemonic(KeyEvent.VK_T);
		cbmi.setSelected(false);
		cbmi.addActionListener(this);		
		// Threshold sits directly in View as item 1, after the Labels submenu, and updateMenu
		// relies on that position.
		viewMenu.add(cbmi);

		menuBar.setVisible(true);
		setJMenuBar(menuBar);

		setPopupMenu();
		// This must follow setPopupMenu, because updateMenu reads the popup from mPlotPanel.
		updateMenu();
	}

	private void setPopupMenu()
	{
		JMenu viewMenu = null;
		JCheckBoxMenuItem cbmi = null;

		mPopupMenu = new JPopupMenu();		

		//View
		viewMenu = new JMenu("View");
		mPopupMenu.add(viewMenu);

		// The popup lists Leafs, Distances, Threshold, an order different from the Labels submenu;
		// updateMenu maps each index to the matching flag.
		cbmi = new JCheckBoxMenuItem("Leafs");
		cbmi.addActionListener(this);
		viewMenu.add(cbmi);

		cbmi = new JCheckBoxMenuItem("Distances");
		cbmi.addActionListener(this);
		viewMenu.add(cbmi);
		
		cbmi = new JCheckBoxMenuItem("Threshold");
		cbmi.addActionListener(this);
		viewMenu.add(cbmi);
		mPopupMenu.addSeparator();

		//List
		cbmi = new JCheckBoxMenuItem("Proteins list");
		cbmi.addActionListener(this);
		mPopupMenu.add(cbmi);

		//add popup menu handlers
		mPlotPanel.setComponentPopupMenu(mPopupMenu);
		// The popup is installed both as the component popup and through a mouse listener.
		mPlotPanel.addMouseListener(new MScanPopupMenuListener(mPopupMenu));
	}

	private void updateMenu()
	{
		JMenuBar menuBar = null;
		JPopupMenu popupMenu = null;
		JMenu viewMenu = null;
		JMenu labelsMenu = null;
		JMenu viewCompMenu = null;	
		JMenu clusteringMenu = null;
		
		// Reading the popup from the plot panel means setPopupMenu must already have run.
		popupMenu = mPlotPanel.getComponentPopupMenu();

		//menu bar update
		menuBar = getJMenuBar();

		// These indices follow the build order in setMenu: View is menu 1, Labels is its item 0
		// holding Distances then Leafs, and Threshold is View item 1. Reordering setMenu must be
		// mirrored here.
		viewMenu = menuBar.getMenu(1);

		labelsMenu = (JMenu)viewMenu.getMenuComponent(0);
		((JCheckBoxMenuItem)labelsMenu.getItem(0)).setState(mConfig.mPlotDist);
		((JCheckBoxMenuItem)labelsMenu.getItem(1)).setState(mConfig.mPlotLabels);
		((JCheckBoxMenuItem)viewMenu.getItem(1)).setState(mConfig.mPlotThreshold);
		
		//popup update
		viewCompMenu = (JMenu)popupMenu.getComponent(0);
		((JCheckBoxMenuItem)viewCompMenu.getItem(0)).setState(mConfig.mPlotLabels);
		((JCheckBoxMenuItem)viewCompMenu.getItem(1)).setState(mConfig.mPlotDist);
		((JCheckBoxMenuItem)viewCompMenu.getItem(2)).setState(mConfig.mPlotThreshold);

		clusteringMenu = menuBar.getMenu(2);
	}

	public void showList(boolean show)
	{
	}

	/**
	 * Re-applies the current look and feel to the frame and the popup, then packs because
	 * component sizes may change.
	 */
	public void updateLookAndFeel()
	{
		SwingUtilities.updateComponentTreeUI(this);	
		// The popup is not part of the frame's component tree while hidden, so it needs its own
		// look-and-feel update.
		SwingUtilities.updateComponentTreeUI(mPopupMenu);
		
		pack();
	}  
}
