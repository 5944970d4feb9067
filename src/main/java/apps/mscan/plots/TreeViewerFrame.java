/*
 * Shows a hierarchical clustering of protein hits as a tree plot in an internal dialog, with
 * controls that cut the tree into clusters and export the result. A caller fills the public
 * mProteinsList and mHC, then calls setThreshold, which asks mHC for one cluster label per leaf,
 * redraws the tree through setRoot, and sends colors for each protein to the companion
 * ProteinInfoTableFrame. The threshold and cluster-count edits, the Close button, the menu bar and
 * the plot's popup menu all report to actionPerformed. Its view branches change the shared mConfig
 * and then resync both menus through updateMenu. The same index i addresses protein i in
 * mProteinsList, its label in mClusters and its entry in the array from getColors.
 */
package apps.mscan.plots;

import apps.mscan.MScan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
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
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.ms.msms.MsMsProteinHit;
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

/**
 * Hierarchical clustering tree plot main dialog.
 */
public final class TreeViewerFrame extends MScanInternalDialogFrame implements ActionListener
{
	/** Selection color. */
	public final static Color SELECTION_COLOR	= new Color(184, 207, 229);
	/** Clusters colors table. */
	public final static Color [] COLOR_TABLE	= new Color[]{new Color(1.0f, 0.0f, 0.0f), new Color(0.0f, 0.0f, 1.0f), new Color(0.0f, 1.0f, 0.0f),
														      new Color(1.0f, 1.0f, 0.0f), new Color(1.0f, 0.0f, 1.0f), new Color(0.0f, 1.0f, 1.0f),
														      new Color(0.5f, 0.0f, 0.0f), new Color(0.0f, 0.0f, 0.5f), new Color(0.0f, 0.5f, 0.0f),
														      new Color(0.5f, 0.5f, 0.0f), new Color(0.5f, 0.0f, 0.5f), new Color(0.0f, 0.5f, 0.5f),
														      new Color(0.5f, 0.5f, 0.5f), new Color(1.0f, 0.5f, 0.5f), new Color(0.5f, 0.5f, 1.0f),
														      new Color(0.5f, 1.0f, 0.5f), new Color(1.0f, 1.0f, 0.5f), new Color(1.0f, 0.5f, 1.0f),
														      new Color(0.75f, 0.75f, 0.75f)};

	/** Plot configuration. */
	public TreeViewerConfig mConfig 				= new TreeViewerConfig();
	/** Proteins list. */
	public Vector<MsMsProteinHit> mProteinsList		= null;
	/** Clustering result. */
	public HierarchicalClustering mHC				= null; 

	/** Clusters for the current threshold. */
	private int [] mClusters		= null;
	/** Plot panel. */
	private TreePlotPanel mPlotPanel				= null;
	/** Plot scroll panel. */
	private JScrollPane mScrollPanel 				= null;
	/** Threshold edit. */
	private MScanNumberEdit mThresholdEdit			= null;
	/** Clusters count edit. */
	private MScanNumberEdit mClustersEdit			= null;
	/** Leaf protein name edit. */
	private JTextField mProteinNameEdit				= null;
	/** Popup menu. */
	private JPopupMenu mPopupMenu 					= null;
	/** Proteins list table frame. */
	protected ProteinInfoTableFrame mListFrame		= null;
	
	/**
	 * Creates a new plot form.
	 * @param parent parent form.
	 */
	public TreeViewerFrame(MScanDesktopPane parent)
	{
		super(parent, "Proteins clustering", false, true, false, true, false, false);

		// Builds the plot panel, edits, both menus and the list frame, so the GUI fields read by
		// the handlers exist once construction returns; mClusters stays null until setThreshold
		// first runs.
		doGui();
	}	 
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// A threshold edit event passes -1, which tells setThreshold to read the percentage from
		// the edit itself. This first chain is if/else-if, but the check-box branches below are
		// separate ifs tested for every event. They match only by action command, so the
		// same-named items in the menu bar and in the popup menu share one handler.
		if (evt.getSource() == mThresholdEdit)
			setThreshold(-1);
		
		else if (evt.getSource() == mClustersEdit)
			setThreshold(mHC.getThreshold((int) mClustersEdit.getValue()));
		// save HC root
		else if (evt.getActionCommand().equals("Save"))
			saveTree();
		// export to image
		else if (evt.getActionCommand().equals("Image"))
			saveImage();
		// clustering result
		else if (evt.getActionCommand().equals("Clustering result"))
			saveList();
		else if (evt.getActionCommand().equals("Close"))
			close();
		// tree view
		if (evt.getActionCommand().equals("Leafs"))
		{
			// The checked state is copied into mConfig, updateMenu mirrors it onto the twin item
			// in the other menu, and setRoot redraws the tree with the new option.
			if (((JCheckBoxMenuItem) evt.getSource()).getState())
				mConfig.mPlotLabels = true;
			else
				mConfig.mPlotLabels = false;
			updateMenu();
			
			setRoot();
		}
		if (evt.getActionCommand().equals("Distances"))
		{
			// Same pattern as Leafs: store the state, sync both menus, redraw.
			if (((JCheckBoxMenuItem) evt.getSource()).getState())
				mConfig.mPlotDist = true;
			else
				mConfig.mPlotDist = false;
			updateMenu();
			
			setRoot();
		}
		if (evt.getActionCommand().equals("Threshold"))
		{
			// Same pattern for the threshold line in the plot.
			if (((JCheckBoxMenuItem) evt.getSource()).getState())
				mConfig.mPlotThreshold = true;
			else
				mConfig.mPlotThreshold = false;
			updateMenu();
			
			setRoot();
		}
		// list view
		if (evt.getActionCommand().equals("Proteins list"))
		{
			// showList stores the state in mConfig as well, so the Proteins list items in both
			// menus follow whichever one was clicked.
			if (((JCheckBoxMenuItem) evt.getSource()).getState())
				showList(true);
			else
				showList(false);
		}
	}
	
	/**
	 * Sets the tree root to plot.
	 */
	private void setRoot()
	{
		int width;
		
		// The scroll pane size below is taken from the panel's size as it stands after this call.
		mPlotPanel.setRoot(mHC.getRoot());
		
		// plot size
		width = mPlotPanel.getHeight();
		// The width is clamped to 450..800 pixels: a 300-pixel panel gives 450, a 1000-pixel panel
		// gives 800, so the dialog neither collapses nor grows past 800, and wider trees are left
		// to the scroll pane.
		width = Math.min(Math.max(mPlotPanel.getWidth(), 450), 800);

		// The full panel height plus 19 pixels is requested, then pack resizes the dialog to fit
		// the new preferred size.
		mScrollPanel.setPreferredSize(new Dimension(width, mPlotPanel.getHeight() + 19));
		pack();
		mPlotPanel.repaint();
		
		// The cluster count is the largest label plus one, so labels are taken to start at 0:
		// labels {0,0,1,2} give 3. This reads mClusters, so setThreshold must have run before a
		// view toggle reaches here. It also replaces whatever count was typed with the count
		// actually produced.
		mClustersEdit.setText(String.valueOf(MathFun.max(mClusters) + 1));
		// Shows the threshold as a percentage, the inverse of the conversion in setThreshold: a
		// threshold of 0.1 gives 100*(1-0.2) = 80, passed through toPrecision with 3.
		mThresholdEdit.setText(String.valueOf(MathFun.toPrecision(100 * (1 - 2 * mConfig.mClusteringConfig.mThreshold), 3)));
	}

	/**
	 * Updates the tree threshold and clustering.
	 * @param threshold new threshold, -1 to take the percentage from the edit.
	 */
	public void setThreshold(double threshold)
	{
		// -1 is a sentinel: the percentage p in the edit becomes (100 - p)/200, so 80 gives 0.1,
		// 100 gives 0 and 0 gives 0.5. Any other value, such as one from mHC.getThreshold, is
		// stored as is.
		Color [] colors = null;
		
		//  threshold edit changed
		if (threshold == -1)
			mConfig.mClusteringConfig.mThreshold = (100 - mThresholdEdit.getValue())/(double)200;
		// new clustering, update panel
		else
			mConfig.mClusteringConfig.mThreshold = threshold;

		// The threshold is narrowed to float for mHC; the returned array holds one cluster label
		// per leaf.
		mClusters = mHC.getClusters((float) mConfig.mClusteringConfig.mThreshold);
		
		// setRoot runs only after mClusters is replaced, because it derives the count shown in the
		// clusters edit from it.
		setRoot();
		
		colors = getColors();
		// The list frame receives the proteins in the same order as the colors, one color per
		// protein.
		mListFrame.setList(mProteinsList, colors);
	}
	
	/**
	 * Sets the selected leaf labels in the plot panel.
	 * @param labels selected leaf labels.
	 */
	public void setSelectedLeafs(int [] labels)
	{
        // Only the panel's highlight state changes; the repaint makes it visible at once.
        mPlotPanel.setSelectedLeafs(labels);
        mPlotPanel.repaint();
	}
	
	/**
	 * Sets the selected leaf name.
	 * @param index leaf index [0-size[. 
	 */
	public void setSelectedLeafName(int index)
	{
		MsMsProteinHit protein = null;
		StringBuffer buffer = null;
		
		// index must lie inside mProteinsList. The field shows "id: name", and the caret moves to
		// 0 so the start of a long entry stays in view.
		protein = mProteinsList.get(index);
		buffer = new StringBuffer(protein.getId());
        buffer.append(": ");
        buffer.append(protein.getName());
        
        mProteinNameEdit.setText(buffer.toString());
        mProteinNameEdit.setCaretPosition(0);
	}
	
	/**
	 * Gets the colors array.
	 * @return colors array.
	 */
	private Color [] getColors()
	{
		// A leaf whose label differs from both neighbors forms a run of one and is painted white.
		// exc counts such leaves so far and is subtracted from later labels so table entries are
		// not skipped. For labels {0,0,1,2,2}: leaves 0 and 1 get COLOR_TABLE[0], leaf 2 is white
		// with exc=1, and leaves 3 and 4 get COLOR_TABLE[2-1].
		Color [] colors = null;
		int exc = 0;

		colors = new Color[mClusters.length];

		// Neighbor checks need at least two leaves, and a single leaf is white. colors[0] is set
		// in every branch, so the label array must hold at least one entry.
		if (mClusters.length > 1)
		{
			// first sample
			if (mClusters[0] != mClusters[1])
			{
				// The first leaf has only a right neighbor to compare with.
				colors[0] = Color.white;
				exc++;
			}
			else
				colors[0] = COLOR_TABLE[0];
			
			// Inner leaves compare both neighbors. The modulo wraps labels through the 19 table
			// entries, so label 19 with no exclusions reuses COLOR_TABLE[0].
			for (int i = 1; i < mClusters.length - 1; i++)
			{
				if ((mClusters[i] != mClusters[i - 1]) && (mClusters[i] != mClusters[i + 1]))
				{
					colors[i] = Color.white;
					exc++;
				}
				else
					colors[i] = COLOR_TABLE[(mClusters[i] - exc)%COLOR_TABLE.length];
			}
			
			// last sample
			if (mClusters[mClusters.length - 1] != mClusters[mClusters.length - 2])
				colors[mClusters.length - 1] = Color.white;
			else
				colors[mClusters.length - 1] = COLOR_TABLE[(mClusters[mClusters.length - 1] - exc)%COLOR_TABLE.length];
		}
		// only one point
		else
			colors[0] = Color.white;

		return colors;
	}
	
	/**
	 * Saves the plot as image.
	 */
	private void saveImage()
	{
		// The chooser opens in the last image folder kept in the application config, with the PNG
		// format.
		MScanPlotFileChooser fileChooser = null;  // file chooser
		
		// file chooser
		fileChooser = MScanPlotFileWriter.getFileChooser(((MScan) mParent).mConfig.mImageDir, MScanPlotFileWriter.FORMAT_PNG);

		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				// The image folder is updated only after the save succeeds, so a failed save keeps
				// the previous folder and the error is shown in a dialog.
				MScanPlotFileWriter.saveImage(fileChooser.getSelectedFileWithExt().getPath(), fileChooser.getFileFormat(), mPlotPanel);
				((MScan) mParent).mConfig.mImageDir = fileChooser.getSelectedFileWithExt().getParent();
			}
			catch (MScanPlotException ex) 
			{
				MScanGuiTools.showInternalMessageDialog(mParent, ex.getMessage(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Saves the proteins list with the respective clusters.
	 */
	private void saveList()
	{
		MScanJFileChooser fileChooser = null;   // file chooser
		BufferedWriter writer = null;       // text file writer
		MsMsProteinHit protein = null; 
		
		fileChooser = new MScanJFileChooser(((MScan) mParent).mConfig.mTxtDir);
		fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));

		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				// The outer try catches a failure to open the file, and also an IOException from
				// close in the finally block; both are reported as a creation error. The inner try
				// reports write errors.
				writer = new BufferedWriter(new FileWriter(fileChooser.getSelectedFileWithExt()));
				
				try
				{
					// The text folder in the config is updated only after every line has been
					// written.
					for (int i = 0; i < mProteinsList.size(); i++)
					{
						protein = mProteinsList.get(i);
						// One tab-separated line per protein: cluster label, id, name.
						// mClusters[i] is read for protein i, so the label array must match the
						// list in length and order.
						writer.write(String.valueOf(mClusters[i]) + "\t" + protein.getId() + "\t" + protein.getName());
						writer.newLine();
					}
					
					((MScan) mParent).mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
				}
				catch (IOException ex) 
				{
					MScanGuiTools.showInternalMessageDialog(mParent, "Error while writing file " + fileChooser.getSelectedFileWithExt().getName(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
				}
				finally
				{
					writer.close();
				}
			}
			catch(IOException ioe)
			{
				MScanGuiTools.showInternalMessageDialog(mParent, "Error creating file " + fileChooser.getSelectedFileWithExt().getName(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Saves the hierarchical clustering result as a MATLAB text file.
	 */
	private void saveTree()
	{
		MScanJFileChooser fileChooser = null;  // file chooser

		// file chooser
		fileChooser = new MScanJFileChooser(((MScan) mParent).mConfig.mTxtDir);
		fileChooser.setFileFilter(new MScanJFileFilter(".txt", "MATLAB text file (*.txt)", true));
		
		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			try 
			{
				// Writes the tree through mHC to the chosen path. As in saveList, the text folder
				// is kept only after a successful write.
				mHC.save(fileChooser.getSelectedFileWithExt().getPath(), 5);
				((MScan) mParent).mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
			}
			catch (IOException e) 
			{
				MScanGuiTools.showInternalMessageDialog(mParent, "Error while writing file " + fileChooser.getSelectedFileWithExt().getName(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Closes the proteins list frame and disposes this frame.
	 */
	@Override
	public void dispose()
	{
		if (mListFrame != null)
			mListFrame.close();
		
		super.dispose();
	}
	
	/**
	 * Does nothing.
	 */
	public void updateIndex()
	{
	}
	
	/**
	 * Creates the forms gui.
	 */
	private void doGui()
	{
		JPanel treePanel = null,       // tree panels
			   panel = null,		   // protein name panel
			   clusterPanel = null,	   // leaf cluster panel
		       mainPanel = null;       // main panel

		// tree panel
		treePanel = new JPanel();
		treePanel.setLayout(new BoxLayout(treePanel, BoxLayout.Y_AXIS));
		treePanel.setBorder(BorderFactory.createTitledBorder(""));

		// plot panel
		mPlotPanel = new TreePlotPanel(this);
		mScrollPanel = new JScrollPane(mPlotPanel);
		mScrollPanel.getViewport().setBackground(Color.white);
		treePanel.add(mScrollPanel);
		
		// first row
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		// protein name
		JLabel proteinLabel = new JLabel("Protein:"); 
		proteinLabel.setMinimumSize(new Dimension(80, 20));
		proteinLabel.setPreferredSize(new Dimension(80, 20));
		proteinLabel.setMaximumSize(new Dimension(80, 20));
		panel.add(proteinLabel);
		
		mProteinNameEdit = new JTextField();
		// Read-only; setSelectedLeafName fills it when a leaf is chosen.
		mProteinNameEdit.setEditable(false);
		mProteinNameEdit.setHorizontalAlignment(JTextField.LEFT);
		panel.add(mProteinNameEdit);
		panel.add(Box.createHorizontalGlue());
		panel.add(Box.createRigidArea(new Dimension(2, 20)));
		
		// second row
		clusterPanel = new JPanel();
		clusterPanel.setLayout(new BoxLayout(clusterPanel, BoxLayout.X_AXIS));
		clusterPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		
		// threshold
		JLabel thresholdLabel = new JLabel("Threshold:"); 
		thresholdLabel.setMinimumSize(new Dimension(80, 20));
		thresholdLabel.setPreferredSize(new Dimension(80, 20));
		thresholdLabel.setMaximumSize(new Dimension(80, 20));
		clusterPanel.add(thresholdLabel);
		
		// Holds the threshold as a percentage; its action events reach actionPerformed, which
		// converts it through setThreshold(-1).
		mThresholdEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0, 0, 100);
		mThresholdEdit.addActionListener(this);
		mThresholdEdit.setMaximumSize(new Dimension(45,20));
		mThresholdEdit.setPreferredSize(new Dimension(45,20));
		mThresholdEdit.setMinimumSize(new Dimension(45,20));
		clusterPanel.add(mThresholdEdit);
		
		JLabel percentLabel = new JLabel("%");
		percentLabel.setMinimumSize(new Dimension(20, 20));
		percentLabel.setPreferredSize(new Dimension(20,20));
		percentLabel.setMaximumSize(new Dimension(20, 20));
		clusterPanel.add(percentLabel);
		
		// clusters
		JLabel clustersLabel = new JLabel("Clusters count:");
		clustersLabel.setMinimumSize(new Dimension(100, 20));
		clustersLabel.setPreferredSize(new Dimension(100,20));
		clustersLabel.setMaximumSize(new Dimension(100, 20));
		clusterPanel.add(clustersLabel);
		
		// Its action events ask mHC for the threshold that yields the typed cluster count. setRoot
		// later overwrites the text with the count the resulting labels contain.
		mClustersEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 0, 0, 0);
		mClustersEdit.addActionListener(this);
		mClustersEdit.setMaximumSize(new Dimension(45,20));
		mClustersEdit.setPreferredSize(new Dimension(45,20));
		mClustersEdit.setMinimumSize(new Dimension(45,20));
		clusterPanel.add(mClustersEdit);
		clusterPanel.add(Box.createHorizontalGlue());

		// Sends the Close command, handled the same way as File/Close.
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(this);
		clusterPanel.add(closeButton);
		clusterPanel.add(Box.createRigidArea(new Dimension(4, 20)));
		
		// main contents
		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(treePanel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(panel);
		mainPanel.add(Box.createVerticalStrut(5));
		mainPanel.add(clusterPanel);
		mainPanel.add(Box.createVerticalStrut(5));
		
		// main container
		this.getContentPane().add(mainPanel);
		
		// Menus are built after the panels because the popup is attached to mPlotPanel and
		// updateMenu reads it from there.
		setMenu();

		// list panel
		mListFrame = new ProteinInfoTableFrame(this);
		
		// show frame
		setFrame(false);
		setFrameIcon(MScanGuiTools.getImageIcon("tree"));
	}
	
	/**
	 * Sets the dialog menu components.
	 */
	private void setMenu()
	{
		JMenuBar menuBar = null;               // menu bar
		JMenu menu = null,                     // menus
			  subMenu = null;           
		JMenuItem menuItem = null; 			   // menu items
		JCheckBoxMenuItem checkMenuItem = null;  // check menu items
			  
		// menu bar
		menuBar = new JMenuBar();
			
		// file
		menu = new JMenu("File");
		menu.setMnemonic('F');
			
		// file/open
		menuItem = new JMenuItem("Open");
		menuItem.setEnabled(false);
		menuItem.setMnemonic('O');
		menuItem.addActionListener(this);
		menu.add(menuItem);
		// file/save
		menuItem = new JMenuItem("Save");
		menuItem.setMnemonic('S');
		menuItem.addActionListener(this);
		menu.add(menuItem);
		menu.addSeparator();
		// file/export
		subMenu = new JMenu("Export");
		subMenu.setMnemonic('E');
		// file/export/image
		menuItem = new JMenuItem("Image");
		menuItem.setMnemonic('I');
		menuItem.addActionListener(this);
		subMenu.add(menuItem);	
		// file/export/clustering result
		menuItem = new JMenuItem("Clustering result");
		menuItem.setMnemonic('C');
		menuItem.addActionListener(this);
		subMenu.add(menuItem);	
		menu.add(subMenu);
		menu.addSeparator();
		// file/close
		menuItem = new JMenuItem("Close");
		menuItem.setMnemonic('C');
		menuItem.addActionListener(this);
		menu.add(menuItem);
		menuBar.add(menu);
		
		// view
		menu = new JMenu("View");
		// updateMenu finds this menu at bar index 1, with Labels as its first component holding
		// Distances then Leafs, and Threshold as its second item. Moving any of them breaks its
		// casts.
		menu.setMnemonic('V');
			
		// view/labels
		subMenu = new JMenu("Labels");
		subMenu.setMnemonic('L');
		// view/labels/distances
		checkMenuItem = new JCheckBoxMenuItem("Distances");
		checkMenuItem.setMnemonic('A');
		// These initial checks are replaced by updateMenu at the end of setMenu, using mConfig.
		checkMenuItem.setSelected(true);
		checkMenuItem.addActionListener(this);
		subMenu.add(checkMenuItem);
		// view/labels/leafs
		checkMenuItem = new JCheckBoxMenuItem("Leafs");
		checkMenuItem.setMnemonic('L');
		checkMenuItem.setSelected(true);
		checkMenuItem.addActionListener(this);
		subMenu.add(checkMenuItem);
		menu.add(subMenu);
		// view/threshold
		checkMenuItem = new JCheckBoxMenuItem("Threshold");
		checkMenuItem.setMnemonic('T');
		checkMenuItem.setSelected(false);
		checkMenuItem.addActionListener(this);
		menu.add(checkMenuItem);
		menuBar.add(menu);
		
		// data
		menu = new JMenu("Data");
		menu.setMnemonic('D');
			
		// data/proteins list
		checkMenuItem = new JCheckBoxMenuItem("Proteins list");
		// Data must stay third in the bar with this as its first item, since updateMenu reads
		// bar.getMenu(2).getItem(0).
		checkMenuItem.setMnemonic('L');
		checkMenuItem.setSelected(false);
		checkMenuItem.addActionListener(this);
		menu.add(checkMenuItem);
		menuBar.add(menu);

		// set bar
		menuBar.setVisible(true);
		this.setJMenuBar(menuBar);
		
		setPopupMenu();
		
		// Sets every check item from mConfig, so mConfig and not the selections above decides the
		// first state shown.
		updateMenu();
	}

	/**
	 * Sets the dialog popup menu.
	 */
	private void setPopupMenu()
	{
		JMenu menu = null;                     // menus
		JCheckBoxMenuItem checkMenuItem = null;  // check menu items
		
		// The popup repeats the View and Proteins list items with the same action commands, so
		// actionPerformed treats them like the bar items. Here the View order is Leafs, Distances,
		// Threshold, unlike the bar. updateMenu indexes it that way, with the separator at
		// component 1 and Proteins list at component 2.
		mPopupMenu = new JPopupMenu();
		
		// view
		menu = new JMenu("View");
			
		// leafs
		checkMenuItem = new JCheckBoxMenuItem("Leafs");		
		checkMenuItem.addActionListener(this);
		menu.add(checkMenuItem);
		// distances
		checkMenuItem = new JCheckBoxMenuItem("Distances");
		checkMenuItem.addActionListener(this);
		menu.add(checkMenuItem);
		// threshold
		checkMenuItem = new JCheckBoxMenuItem("Threshold");
		checkMenuItem.addActionListener(this);
		menu.add(checkMenuItem);
		mPopupMenu.add(menu);
		
		mPopupMenu.addSeparator();
		
		// proteins list
		checkMenuItem = new JCheckBoxMenuItem("Proteins list");
		checkMenuItem.addActionListener(this);
		mPopupMenu.add(checkMenuItem);
		
		// Set on the plot panel so updateMenu can fetch it back with getComponentPopupMenu.
		mPlotPanel.setComponentPopupMenu(mPopupMenu);
		mPlotPanel.addMouseListener(new MScanPopupMenuListener(mPopupMenu));
	}

	/**
	 * Updates the form menu status.
	 */
	private void updateMenu()
	{
		JMenuBar bar = null;
        JMenu menu = null, subMenu = null;
        JPopupMenu viewerPopupMenu = null;

    	// Each check item is set from mConfig rather than toggled, so repeated calls are harmless
    	// and after each call both menus match mConfig.
    	viewerPopupMenu = mPlotPanel.getComponentPopupMenu();

        // menu bar
        bar = getJMenuBar();
        menu = bar.getMenu(1);
        
        // view/labels/
        subMenu = (JMenu) menu.getMenuComponent(0);
        ((JCheckBoxMenuItem) subMenu.getItem(0)).setState(mConfig.mPlotDist);
        ((JCheckBoxMenuItem) subMenu.getItem(1)).setState(mConfig.mPlotLabels);
		// view/threshold
        ((JCheckBoxMenuItem) menu.getItem(1)).setState(mConfig.mPlotThreshold);
		
		// popup menu main
        // view/leafs, view/distances
        subMenu = (JMenu) viewerPopupMenu.getComponent(0);
        ((JCheckBoxMenuItem) subMenu.getItem(0)).setState(mConfig.mPlotLabels);
        ((JCheckBoxMenuItem) subMenu.getItem(1)).setState(mConfig.mPlotDist);
		// view/threshold
        ((JCheckBoxMenuItem) subMenu.getItem(2)).setState(mConfig.mPlotThreshold);
		
        // menu bar
        bar = getJMenuBar();
        menu = bar.getMenu(2);

        // data/proteins list
        ((JCheckBoxMenuItem) menu.getItem(0)).setState(mConfig.mListVisible);
		
		// popup menu main
        ((JCheckBoxMenuItem) viewerPopupMenu.getComponent(2)).setState(mConfig.mListVisible);
	}
	
	/**
	 * Shows/hides the proteins list.
	 * @param visible true to show the proteins list frame; false to hide it.
	 */
	public void showList(boolean visible)
	{
		// The state is stored in mConfig first so updateMenu checks the matching items in both
		// menus, whichever one was clicked.
		mConfig.mListVisible = visible;
        mListFrame.setVisible(visible);
        
        if (visible)
        	mListFrame.toFront();
        
		updateMenu();
  	}

	/**
	 * Updates the look and feel of the frame and its popup menu.
	 */
	public void updateLookAndFeel()
	{
        SwingUtilities.updateComponentTreeUI(this);
        // The popup is updated separately because it is not in the frame's component tree while
        // hidden. pack then refits sizes that the new look may change.
        SwingUtilities.updateComponentTreeUI(mPopupMenu);
        pack();
	}
}
