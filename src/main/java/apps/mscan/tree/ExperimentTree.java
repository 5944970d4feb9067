package apps.mscan.tree;

import apps.mscan.ExperimentPropertiesFrame;
import apps.mscan.MScan;
import apps.mscan.SamplePropertiesFrame;
import apps.mscan.SampleSplitFrame;
import apps.mscan.SamplesGroupPropertiesFrame;
import apps.mscan.SamplesMergeFrame;
import apps.mscan.ScanFrame;
import apps.mscan.tables.FamiliesTableFrame;
import apps.mscan.tables.PeptidesTableFrame;
import apps.mscan.tables.ProteinsTableFrame;
import apps.mscan.tables.QueriesTableFrame;
import apps.mscan.tables.SamplesTableFrame;
import apps.mscan.workers.UndoWorker;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.system.MScanNetTools;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.interfaces.MScanWorkerListener;
import ixvevo.ui.tables.MScanTableFrameWorker;
import ixvevo.ui.threads.MScanWorker;
import ixvevo.ui.tree.MScanTree;
import ixvevo.ui.tree.MScanTreePanel;

/**
 * Panel containing a tree component that visualizes the study structure.
 */
public final class ExperimentTree extends MScanTreePanel implements 
		ActionListener,
		MScanWorkerListener
{

	
	/* Reference to the application frame panel
	                                                                     */
	/**
	 * Parent application frame.
	 */
	protected MScan mParent = null;

	
	/* References to separate desktop panels (frames) - for all
	 * loaded/created experiments
	                                                                     */
	/**
	 * List of desktop panels for all loaded/created experiments.
	 */
	protected List<MScanDesktopPane> mDesktops = null;

	/**
	 * Reference to the parent desktop panel for the experiment related to 
	 * this tree. 
	 */
	protected MScanDesktopPane mDesktop = null;

	
	/* References to the experiment related to this tree and to the tree's
	 * root tree node
	                                                                     */
	/**
	 * List of all loaded/created experiments in the application.
	 */
	protected List<Experiment> mExperiments = null;

	/**
	 * Reference to the experiment related to this tree.
	 */
	protected Experiment mExperiment = null;
	
	/**
	 * Index of the experiment related to this tree in the application.
	 */
	protected int mExperimentIndex = -1;
	

	/**
	 * Public class constructor.
	 * Creates tree component filled with the data from the study object.
	 * Creates KeyBindings to the tree component.
	 * 
	 * @param parent - reference to the application frame panel
	 * @param desktops - references to a list of all desktop panels belonging
	 *     to the application for all loaded/created studies.
	 * @param experiments - references to a list of the application studies.
	 * @param experimentIndex - index of the study related to the tree.
	 */
	public ExperimentTree(
			MScan parent, 
			List<MScanDesktopPane> desktops,
			List<Experiment> experiments, int experimentIndex
			)
	{
		super();

		mParent = parent;

		mExperimentIndex = experimentIndex;
		
		mDesktops = desktops;
		// desktops and experiments are parallel lists, and experimentIndex must be valid in both.
		mDesktop = mDesktops.get(mExperimentIndex);
		mExperiments = experiments;
		mExperiment = mExperiments.get(mExperimentIndex);

		// createTree sets mTree, which the scroll pane, popup listener and key bindings all use,
		// so it runs first.
		createTree();
		
		setLayout(new GridLayout(1, 0));
		
		add(new JScrollPane(mTree));

		setPopupMenu();		
		
		setKeyBindings();

	}
	
	
	/**
	 * Sets KeyBindings for the ExperimentTree.
	 */
	private void setKeyBindings() {
		
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets these keys work while the inner JTree holds
		// focus.
		InputMap inputMap = getInputMap(
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
				);
		ActionMap actionMap = getActionMap();
		
		
		Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		
		
		// <Focus to next SplitPane side>
		// ________________________________________________________
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
				InputEvent.ALT_MASK), "Transfer focus");
		
		// The cast requires the desktop's direct parent to be a JSplitPane.
		actionMap.put("Transfer focus", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				((JSplitPane) mDesktop.getParent())
					.transferFocusBackward();
			}
		});
		
		
		// <Context menu>
		// ________________________________________________________
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 
				0), "Context menu");
		
		actionMap.put("Context menu", 
				new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				
				Rectangle bounds = null;
				TreePath path = null;
				
				int x = 0;
				int y = 0;
				// With a selection, the menu opens at the lower right of the selected row, with x
				// clamped to the panel width. Without one, it opens at the tree's top left.
				if ((path = mTree.getSelectionPath()) != null) {
					bounds = mTree.getPathBounds(path);
					x = Math.min(bounds.x+bounds.width, getWidth());
					y = bounds.y+bounds.height;
				}
				// The popup is prepared before it is shown so its items match the current
				// selection.
				preparePopup();
				mPopupMenu.show(mTree, x, y);
			}
		});
		// ________________________________________________________
		
		
		// <Experiment/SampleGroup properties>
		// ________________________________________________________
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 
				InputEvent.ALT_DOWN_MASK), "Properties");
		
		actionMap.put("Properties", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				showProperties();
			}
		});
		// ________________________________________________________
		
	}
	
	
	
	/* <Tree popup menu>
	 * ________________________________________________________________
	 * Add
	 * Remove
	 * Rename
	 * Split sample
	 * Merge samples
	 * Move to...
	 * Copy to...
	 * -------------------
	 * Scan
	 * List -> samples
	 *         prot. families
	 *         proteins
	 *         peptides
	 *         queries
	 * -------------------
	 * Properties
	 * 
	                                                                     */
	
	/* <Actions>
	                                                                     */
	/**
	 * Called after each selection of one of the popup menu items.
	 * Depending on the selected menu item name, a suitable action is 
	 * undertaken. 
	 * 
	 * @param e - action event (defines the source component).
	 */
	public void actionPerformed(ActionEvent e) {
		
		// The Move submenu holds Shift up, Shift down and a separator before the group items, so
		// item i stands for group i-3. Items for the source groups are hidden but still present,
		// which keeps this offset equal to the group index in the experiment.
		for (int i = 3; i < ((JMenu) mPopupMenu.getComponent(5))
				.getMenuComponentCount(); i++) {
			
			if ((JMenuItem) e.getSource() == ((JMenu) mPopupMenu
					.getComponent(5)).getItem(i)) {
				
				moveNode(i-3);
				
				return;
			}
		}
		// Copy items map one to one onto group indexes when samples are selected, or onto
		// experiment indexes when groups are selected, hidden items included. copyNode works out
		// which of the two applies from the current selection.
		for (int i = 0; i < ((JMenu) mPopupMenu
				.getComponent(6)).getMenuComponentCount(); i++) {
			
			if ((JMenuItem) e.getSource() == ((JMenu) mPopupMenu
					.getComponent(6)).getItem(i)) {
				
				copyNode(i);
				
				return;
			}
		}
		
		// The move and copy loops above return once they handle the event, so the command tests
		// below run only for the other items. Shift is tested first and returns at once.
		if (e.getActionCommand().indexOf(
				"Shift up") != -1) {
			
			shiftNode(true);
			return;
			
		} else if (e.getActionCommand().indexOf(
				"Shift down") != -1) {
			
			shiftNode(false);
			return;
			
		}
		
		if (e.getActionCommand().indexOf(
				"Add") != -1) {
			
			addNode();
			
			mDesktop.updateTables();
			
			return;
			
		} else if (e.getActionCommand().indexOf(
				"View") != -1) {
			
			String path = null;
			
			File file = null;
			
			int[] selection = null;
			
			// View is item 0's label for a single sample selection. Only existing, readable .htm
			// or .html files are opened.
			if ((selection = getSelection())[1] != -1) {
				
				path = mExperiment
						.getGroup(selection[0])
						.getSample(selection[1]).getHeader().getFileName();
				
				if (path != null 
						&& (path.toLowerCase().endsWith(".htm") 
								|| path.toLowerCase().endsWith(".html"))) {
					
					
					file = new File(path);
					
					if (file.exists() && file.canRead() && !file.isDirectory()) {
						
						try {
						
							MScanNetTools.openURL(
									
									"\"" + path + "\"", 
									
									((MScan) mDesktop
											.getRootPane().getParent())
												.mConfig.mBrowser);
							
						} catch (Exception ex) {
							
							MScanGuiTools.showInternalMessageDialog(
									
									mParent, 
									"Error while running external browser", 
									mParent.getAppName()+" error", 
									
							        JOptionPane.ERROR_MESSAGE);
							
						}
						
					} else {
						
						MScanGuiTools.showInternalMessageDialog(
								mParent, 
								"Error while opening file: " +
									path, 
								mParent.getAppName()+" error", 
						        JOptionPane.ERROR_MESSAGE);
						
					}
				}
			}
			
			return;
			
		} else if (e.getActionCommand().indexOf(
				"Remove") != -1) {
			
			int result = -1;
			
			int[][] selections = null;
			
			StringBuffer message = null;
			String[] selectedName = null;
			
			// With several nodes selected, the prompt names only the kinds chosen. With one node,
			// it names the group and the sample.
			if (getSelectionsCount() > 1) {
				
				selections = getSelections();
				
				message = new StringBuffer(
						"Are you sure you want to" 
							+ " remove the selected ");
				
				if (onlyGroupsSelected(selections)) {
					
					message.append("groups?");
					
				} else if (onlySamplesSelected(selections)) {
					
					message.append("samples?");
					
				} else {
					
					message.append("groups and samples?");
					
				}
				
			} else {
			
				selections = getSelections();
				
				selectedName = getSelectionName();
				
				message = new StringBuffer(
						"Are you sure you want to" 
							+ " remove the ");
							
				if (selections[0][1] != -1) {
		
					message.append("sample:\n\"");
		            message.append(selectedName[1]);
		            message.append("\" from group \"");
		            message.append(selectedName[0]);
		            message.append("\"?");
		            
				} else {
					
		        	message.append("group:\n\"");
		            message.append(selectedName[0]);
		            message.append("\"?");
		            
				}
				
			}
			
			// Option indexes are 0 Yes, 1 Yes (without undo), 2 No. Both No and closing the dialog
			// (CLOSED_OPTION) cancel the removal.
			if ((result = MScanGuiTools.showInternalOptionDialog(mParent, 
					message.toString(), 
					"Remove",
			        JOptionPane.YES_NO_CANCEL_OPTION,
			        JOptionPane.QUESTION_MESSAGE, null,
			        new String[]{"Yes", "Yes (without undo)", "No"}, 
			        "No"))
					!= JOptionPane.CANCEL_OPTION && result != JOptionPane.CLOSED_OPTION) {
			
				// The worker receives 0 for Yes and 1 for the variant without undo. Nodes are
				// removed only in workerFinished, so the tree selection at that moment decides
				// what is removed.
				UndoWorker worker = new UndoWorker(mParent, 
						
						result == JOptionPane.YES_OPTION ? 0 : 1
						);
				worker.addWorkerListener(this);
				worker.start();
				
			}
			
			return;
			
		} else if (e.getActionCommand().indexOf(
				"Rename") != -1) {
			
			renameNode();
			
			return;
			
		} else if (e.getActionCommand().indexOf(
				"Merge samples") != -1) {
			
			new SamplesMergeFrame(mDesktop).setVisible(true);
			
			return;
			
		} else if (e.getActionCommand().indexOf(
				"Split sample") != -1) {
			
			new SampleSplitFrame(mDesktop).setVisible(true);
			
			return;
			
		} else if (e.getActionCommand().equals("Scan")) {
			
			new ScanFrame(mDesktop);
			
			return;
			
		} else if (e.getActionCommand().equals("Prot. families")) {
			
			// The families table opens only when the experiment defines at least one family.
			if (mExperiment.getFamilies() == null 
				|| mExperiment.getFamilies().size() == 0) {
				
				MScanGuiTools.showInternalMessageDialog(mParent, 
						"No protein families defined.", 
						mParent.getAppName()+" error", 
				        JOptionPane.ERROR_MESSAGE);
				
				return;
			}
			
			MScanTableFrameWorker.createTable(
					(MScan) mDesktop
					.getRootPane().getParent(),
					
					new FamiliesTableFrame(mDesktop, getSelection(), 
							null, null)
					);
			
			return;
			
		} else if (e.getActionCommand().equals("Samples")) {
			
			MScanTableFrameWorker.createTable(
					(MScan) mDesktop
					.getRootPane().getParent(),
					
					new SamplesTableFrame(mDesktop)
					);
			
			return;
			
		} else if (e.getActionCommand().equals("Proteins")) {
			
			MScanTableFrameWorker.createTable(
					(MScan) mDesktop
					.getRootPane().getParent(),
					
					new ProteinsTableFrame(mDesktop, 
							getSelection(), null, null)
					);
			
			return;
			
		} else if (e.getActionCommand().equals("Peptides")) {
			
			MScanTableFrameWorker.createTable(
					(MScan) mDesktop
					.getRootPane().getParent(),
					
					new PeptidesTableFrame(mDesktop, 
							null, getSelection(), null, null)
					);
			
			return;
			
		} else if (e.getActionCommand().equals("Queries")) {
			
			MScanTableFrameWorker.createTable(
					(MScan) mDesktop
					.getRootPane().getParent(),
					
					new QueriesTableFrame(mDesktop, 
							null, getSelection(), null)
					);
			
			return;
			
		} else if (e.getActionCommand().equals("Properties")) {
			
			showProperties();
			
			return;
			
		}
	}
	
	@Override
	public void workerFinished(MScanWorker worker) {
		
		if (worker instanceof UndoWorker) {
		
			// Tree and model change first. Tables, index, protein info and the experiment
			// selection are refreshed after that, and the glass panel is released last.
			removeNode();
			
			mDesktop.updateTables();
			
			mDesktop.updateIndex();
			
			mExperiment.trimProteinsInfo();
			
			mParent.selectExperiment();
			
			worker.mGlassPanel.deactivate(true);
			
		}
	}
	
	@Override
	public void workerError(MScanWorker worker, 
			MScanException exception) {
		
	}
	
	
	/**
	 * Returns this tree component.
	 * 
	 * @return tree component.
	 */
	public JTree getTree() { return mTree; }	
	/*______________________________________________________________
	 *   End of GUI 
	 *==============================================================
	 * <Structural operations>
	 * 
	                                                                     */
	
	
	/**
	 * Creates the tree component that visualizes the study structure.
	 */
	public void createTree() {
		
		DefaultMutableTreeNode rootNodeChild = null;
		DefaultMutableTreeNode rootNodeGrandchild = null;
		
		mRootNode = new DefaultMutableTreeNode(
				mExperiment.getName()
				);
		
		mTreeModel = new DefaultTreeModel(mRootNode);
		
		mTree = new MScanTree(mTreeModel);
		
		// Groups and samples are inserted in model order, so a node's position under its parent
		// equals its group or sample index in the experiment. Every index-based method in this
		// class depends on that order.
		for (int i = 0; i < mExperiment.getGroupsCount(); i++) {
			
			rootNodeChild = new DefaultMutableTreeNode(
					mExperiment.getGroup(i).getName()
					);
			
			mTreeModel.insertNodeInto(rootNodeChild, 
					mRootNode, mRootNode.getChildCount());
			
			for (int j = 0; 
				j < mExperiment.getGroup(i).getSamplesCount(); j++) {
				
				rootNodeGrandchild = new DefaultMutableTreeNode(
						mExperiment.getGroup(i).getSample(j).getName()
						);
				
				mTreeModel.insertNodeInto(rootNodeGrandchild, 
						rootNodeChild, rootNodeChild.getChildCount());
				
			}
		}

		mTree.setShowsRootHandles(true);
		mTree.setEditable(true);
		mTree.putClientProperty("JTree.lineStyle", "Angled");
		// Listeners are attached only after the tree is filled, so the inserts above fire no
		// events to them.
		mTreeModel.addTreeModelListener(
				new ExperimentTreeModelListener(this)
				);
		mTree.addTreeSelectionListener(
				new ExperimentTreeSelectionListener(this)
				);
		// The tree must be registered for the renderer's tooltips to appear.
		ToolTipManager.sharedInstance().registerComponent(mTree);
		mTree.setCellRenderer(
				new ExperimentTreeCellRenderer(this)
				);
		// The cast requires ExperimentTreeCellRenderer to be a DefaultTreeCellRenderer.
		mTree.setCellEditor(new ExperimentTreeCellEditor(mTree, 
				(DefaultTreeCellRenderer) mTree.getCellRenderer()));

	}
	
	
	/**
	 * Removes the group and sample nodes that no longer exist in the
	 * experiment.
	 */
	public void updateTree() {
		
		DefaultMutableTreeNode groupNode = null;
		SamplesGroup group = null;
		DefaultMutableTreeNode sampleNode = null;
		
		int groupNumber = 0, sampleNumber = 0;
		
		String groupName = null;
		
		// Children are walked from the last one, so removals do not shift those still to be
		// visited. Nodes are matched to the experiment by name, and nothing is added for new
		// groups or samples.
		for (groupNumber = mRootNode.getChildCount()-1; 
				groupNumber >= 0; groupNumber--) {
			
			groupNode = (DefaultMutableTreeNode) 
					mTreeModel.getChild(mRootNode, groupNumber);
			
			groupName = (String) groupNode.getUserObject();
			
			if ((group = mExperiment.getGroup(groupName)) != null) {
				
				for (sampleNumber = groupNode.getChildCount()-1; 
						sampleNumber >= 0 ; sampleNumber--) {
				
					sampleNode = (DefaultMutableTreeNode) 
							mTreeModel.getChild(groupNode, sampleNumber);
					
					if (group.getSample(
							(String) sampleNode.getUserObject()) == null)  {
							
						mTreeModel.removeNodeFromParent(sampleNode);
						
					}
				
				}
			} else {
	
				mTreeModel.removeNodeFromParent(groupNode);
				
			}
		}
	
		repaint();
		
	}
	
	
	/**
	 * Returns the selected node indexing (positioning) in the tree component.
	 * 
	 * @return (i) [0] == -1 (hence i[1] == -1) - root
	 *         (ii)[0] > -1 (hence i[1] == -1) - group related to tree node
	 *             determined by [0] index
	 *         (ii)[0] > -1 (and)  i[1] > -1 - sample related to tree nodes
	 *             determined by [0] (group) and [1] (sample) indexes
	 */
	public int[] getSelection() {
		
		int[] selection = { -1, -1 };
		
		DefaultMutableTreeNode node = null;
		TreePath path = null;
		
		// Only the first selected path counts. No selection and a root selection both give {-1,
		// -1}.
		if ((path = mTree.getSelectionPath()) != null) {
			
			node = (DefaultMutableTreeNode) path.getLastPathComponent();
			
			if (node.getLevel() == 1) {
			
				selection[0] = mTreeModel.getIndexOfChild(mRootNode, node);
				
			}
			
			if (node.getLevel() == 2) {
				
				selection[0] = mTreeModel.getIndexOfChild(
						mRootNode, (DefaultMutableTreeNode) node.getParent());
				selection[1] = mTreeModel.getIndexOfChild(node.getParent(), 
						node);
					
			}
		}
		
		return selection;
		
	}

	
	/**
	 * If many tree nodes are selected (visualized) then this method returns 
	 * indexing (positioning) of the selected nodes in the tree component. 
	 * 
	 * @return (i) returned array containing a single position:
	 *         [0] -> { -1, -1 } - root (or no selection)
	 *         [0] -> { x, -1 } (and x > -1) - it contains only groups
	 *         (ii)[0] -> { x, y } (and x > -1 and y > -1) - it contains only 
	 *            samples related to one group
	 *         (iii) [0] -> { x, y } (and x > -1 and y > -1, -1 < a < b) - 
	 *         The array contains the indexing of all selected samples (situated
	 *         in many tree nodes) - one or many samples in each group
	 *         are selected:
	 *         [0]   -> { x, y }
	 *         ........
	 *         [b-a] -> { x', y' } - for all TreePaths associated with the tree
	 *         component the array contains a position for each selected node. 
	 */
	public int[][] getSelections() {
		
		int[][] selections = null;
		
		DefaultMutableTreeNode node = null;
		TreePath[] paths = null;
		
		// One entry per selected path, in the order getSelectionPaths returns them. With nothing
		// selected the result is a single {-1, -1}, never null.
		if ((paths = mTree.getSelectionPaths()) != null) {
			
			selections = new int[paths.length][];
			
			for (int i = 0; i < paths.length; i++) {
			
				selections[i] = new int[]{ -1, -1 };
				
				node = (DefaultMutableTreeNode) 
						paths[i].getLastPathComponent();
				
				if (node.getLevel() == 1) {
					
					selections[i][0] = mTreeModel.getIndexOfChild(
							mRootNode, node);
					
				}
				
				if (node.getLevel() == 2) {
					
					selections[i][0] = mTreeModel.getIndexOfChild(mRootNode, 
							(DefaultMutableTreeNode) node.getParent());
					selections[i][1] = mTreeModel.getIndexOfChild(
							node.getParent(), node);
					
				}
			}
		} else {
			
			return new int[][] {{ -1, -1 }} ;
			
		}
		
		return selections;
		
	}
	

	/**
	 * Calls <b>getSelectionCount()</b> method of the <b>MScanTree</b> 
	 * component.
	 * 
	 * @return number of selected tree nodes (number of <b>TreePath</b> 
	 * objects.
	 */
	public int getSelectionsCount() { return mTree.getSelectionCount(); }

	
	/**
	 * Returns names of the selected tree node(s).
	 * 
	 * @return an array with two elements (defining group and/or sample names).
	 */
	public String[] getSelectionName() {
		
		String[] selectedNames = { "", "" };
		
		DefaultMutableTreeNode node = null;
		TreePath path = null;
		
		if ((path = mTree.getSelectionPath()) != null) {
		
			node = (DefaultMutableTreeNode) path.getLastPathComponent();
			
			if (node.getLevel() == 1) {
				
				selectedNames[0] = node.toString();
					
			}
			
			if (node.getLevel() == 2) {
				
				selectedNames[0] = ((DefaultMutableTreeNode) 
						node.getParent()).toString();
				selectedNames[1] = node.toString();
				
			}
			
		}
		
		return selectedNames;
	}

	
	/**
	 * Opens the properties frame for a new group (root selected) or a new
	 * sample (group selected) with a unique default name.
	 */
	@SuppressWarnings("boxing")
	public void addNode() {
		
		TreePath path = null;
		DefaultMutableTreeNode node = null;
		
		String name = null;
		
		int startNumber = 1;
		boolean found = false;
		
		if ((path = mTree.getSelectionPath()) == null) {
			
			node = mRootNode;
			
		} else {
		
			node = (DefaultMutableTreeNode) path.getLastPathComponent();
			
		}
		
		if (node.getLevel() == 0) {
			
			// Numbering starts after the current child count and climbs until the name is free.
			// Example: groups "Group 1" and "Group 3" give a start of 3, which is taken, so "Group
			// 4" is offered.
			startNumber = node.getChildCount() + 1;
			while (!found) {
				
				name = "Group " + String.valueOf(startNumber++);
				
				if (mExperiment.getGroup(name) == null) {
					
					found = true;
					
				}
			}
			
			SamplesGroup group = new SamplesGroup(name);
			
			// Only the properties frame is opened here; no tree node is added.
			new SamplesGroupPropertiesFrame(mDesktop, group, true);
			
		}
		
		if (node.getLevel() == 1) {
			
			startNumber = node.getChildCount() + 1;
			
			while (!found) {
				
				name = "Sample " + String.valueOf(startNumber++);
				
				int groupIndex = mTreeModel.getIndexOfChild(
						mRootNode, node);
				
				if (mExperiment.getGroup(groupIndex)
						.getSample(name) == null) {
					
					found = true;
					
				}
			}
			
			Sample sample = new Sample(name);
			
			new SamplePropertiesFrame(mDesktop, sample, true);
			
		}
		
		// Samples cannot hold children, so a sample selection only beeps.
		if (node.getLevel() == 2) {
			
			Toolkit.getDefaultToolkit().beep();
		
		}
	}

	
	/**
	 * Adds a new node into the tree structure under the root or under
	 * the given group node.
	 * 
	 * @param name - name of the new tree node.
	 * @param indexes - position of the parent tree node (an array with two 
	 * elements)
	 */
	public void addNode(String name, int[] indexes) {
		
		DefaultMutableTreeNode parent = null;
		DefaultMutableTreeNode newNode = null;

		// Only the root or a group can be a parent, and a sample position beeps. The new node is
		// appended after the last child.
		if (indexes[1] == -1) {

			if (indexes[0] == -1) {
				
				parent = mRootNode;
				
			} else {
			
				parent = (DefaultMutableTreeNode) 
						mTreeModel.getChild(mRootNode, indexes[0]);
				
			}
			
			newNode = new DefaultMutableTreeNode(name);
			
			mTreeModel.insertNodeInto(newNode, parent, parent.getChildCount());
			mTree.scrollPathToVisible(new TreePath(newNode.getPath()));
			repaint();
			
		} else {
			
			Toolkit.getDefaultToolkit().beep();
		
		}
	}
	
	
	/**
	 * Removes the selected tree node(s) from the tree structure and from 
	 * the structure of the study in the underlying model.
	 */
	public void removeNode() {
		
		TreePath[] paths = null;
		
		DefaultMutableTreeNode node = null;
		
		int[][] selections = null;
		
		if ((paths = mTree.getSelectionPaths()) != null
				&& paths.length != 0) {
		
			// Sample nodes are removed first, each using the group index captured before any
			// change. Groups are removed afterwards by name, so shifted group positions do not
			// matter. A removed sample's path is set to null so the group pass skips it.
			selections = getSelections();
			
			/* Samples removal
			 * ____________________________________________________________
			 */
			for (int i = 0; i < paths.length; i++) {
				
				node = (DefaultMutableTreeNode) paths[i]
						.getLastPathComponent();
				
				if (node.getLevel() == 2) {
					
					mExperiment
						.getGroup(selections[i][0]).removeSample(
								node.toString());
					mTreeModel.removeNodeFromParent(node);
					paths[i] = null;
					
				}
			}
			
			/* Groups removal
			 * ____________________________________________________________
			 */
			for (int i = 0; i < paths.length; i++) {
				
				if (paths[i] != null) {
				
					node = (DefaultMutableTreeNode) paths[i]
							.getLastPathComponent();
					
					if (node.getLevel() == 1) {
						
						mExperiment.removeGroup(node.toString());
						mTreeModel.removeNodeFromParent(node);
						
					}
				}
			}
		} else {

			Toolkit.getDefaultToolkit().beep();
			
		}
	}


	/**
	 * Removes the tree node at the given position from the tree structure.
	 * Does not work for experiment name (root) node.
	 * 
	 * @param indexes - position of the tree node to be removed (an array 
	 * with two elements)
	 */
	public void removeNode(int[] indexes) {
		
		DefaultMutableTreeNode removedNode = null;
		DefaultMutableTreeNode parentNode = null;
		
		// Changes the tree only, not the experiment. The root position {-1, -1} removes nothing.
		if (indexes[1] == -1) {

			if (indexes[0] != -1) {
				
				removedNode = (DefaultMutableTreeNode) mTreeModel.getChild(
						mRootNode, indexes[0]);
				
			}
			
		} else {
			
			parentNode = (DefaultMutableTreeNode) mTreeModel.getChild(
					mRootNode, indexes[0]);

			removedNode = (DefaultMutableTreeNode) mTreeModel.getChild(
					parentNode, indexes[1]);
		}
		
		if (removedNode != null) {

			mTreeModel.removeNodeFromParent(removedNode);
			repaint();
			
		}
	}
	

	/**
	 * Removes leaf node(s) irrespectively of the current selection (visualization)
	 * from the specified group. For -1 group indexing (root level) all leaf
	 * nodes in the tree are deleted. Nothing is removed if a sample position
	 * is given.
	 * 
	 * @param indexes - position of the parent tree node (an array
	 * with two elements).
	 */
	public void removeLeafs(int[] indexes) {
		
		DefaultMutableTreeNode removedNode = null;
		DefaultMutableTreeNode parentNode = null;

		// Nodes are collected first and removed afterwards, so the index loops stay valid. Only
		// the tree changes.
		Vector removedNodes = new Vector();
		
		if (indexes[1] == -1) {

			if (indexes[0] == -1) {
				
				for (int i = mRootNode.getChildCount()-1; i >= 0; i--) {
				
					parentNode = (DefaultMutableTreeNode) mTreeModel.getChild(
							mRootNode, i);
					
					for (int j = parentNode.getChildCount()-1; j >= 0; j--) {
						
						removedNode = (DefaultMutableTreeNode) mTreeModel
								.getChild(parentNode, j);
						
						removedNodes.add(removedNode);
						
					}
				}
			} else {
			
				parentNode = (DefaultMutableTreeNode) mTreeModel.getChild(
						mRootNode, indexes[0]);
				
				for (int i = parentNode.getChildCount()-1; i >= 0; i--) {
					
					removedNode = (DefaultMutableTreeNode) mTreeModel
							.getChild(parentNode, i);
				
					removedNodes.add(removedNode);
					
				}
			}
		}
		
		for (int i = 0; i < removedNodes.size(); i++) {

			mTreeModel.removeNodeFromParent(
					(DefaultMutableTreeNode) removedNodes.get(i));
    		
		}
    	
		repaint();
		
	}

	
	/**
	 * Moves the selected group of tree nodes (and all underlying model 
	 * structures) upwards or downwards depending on the parameter value.
	 * 
	 * @param up - for true the group is shifted upwards, else it is shifted 
	 * 		downwards in case the group consists of more than one node (this
	 * 		applies also to groups and samples).
	 */
	public void shiftNode(boolean up) {

		TreePath[] paths = null;
		DefaultMutableTreeNode parentNode = null;
		DefaultMutableTreeNode node = null;
		
		SamplesGroup group = null;
		Sample sample = null;
		
		boolean shifted = false;
		
		int groupOrSamplesSelection = -1;
		int[][] selections = null;
		
		// commonParentSelection gives 1 for groups, 2 for samples and -1 for nodes with different
		// parents. A root-only selection (0) passes this test but matches neither branch below, so
		// nothing moves and no beep sounds.
		if ((paths = mTree.getSelectionPaths()) != null
				&& (groupOrSamplesSelection = 
						commonParentSelection()) != -1) {
			
			selections = getSelections();
			
			/* Samples shift
			 * ____________________________________________________________
			 */
			if (groupOrSamplesSelection == 2) {
				
				group = mExperiment.getGroup(selections[0][0]);
				
				// The first selection is treated as the topmost and the last as the bottommost.
				// Nothing moves when the block already touches the edge in the chosen direction.
				if (up && selections[0][1] != 0
					|| !up && selections[paths.length-1][1] 
						!= group.getSamplesCount()-1) {
				
					// Paths and selections were captured before this point. Each moved node is
					// selected again at its new path, so the moved block stays selected.
					mTree.clearSelection();
					
					for (int i = 0; i < paths.length; i++) {
						
						// An upward shift handles the topmost selection first and a downward shift
						// the bottommost first, so each node moves into a slot its neighbour has
						// already left. Example: samples 2 and 3 shifted up go 2→1, then 3→2;
						// shifted down they go 3→4, then 2→3.
						int realIndex = up ? i : paths.length-1-i;
						
						node = (DefaultMutableTreeNode) paths[realIndex]
								.getLastPathComponent();
						
						parentNode = (DefaultMutableTreeNode) 
								node.getParent();
						
						sample = group.getSample(node.toString());
						group.getSamplesList().remove(sample);
						
						group.getSamplesList().add(
								up ? selections[realIndex][1]-1
								: selections[realIndex][1]+1, sample);
						
						mTreeModel.removeNodeFromParent(node);
						mTreeModel.insertNodeInto(node, parentNode, 
								up ? selections[realIndex][1]-1
								: selections[realIndex][1]+1);
						
						mTree.addSelectionPath(new TreePath(node.getPath()));
							
					}
					
					shifted = true;
				}
			}
			
			/* Groups shift
			 * ____________________________________________________________
			 */
			if (groupOrSamplesSelection == 1
				&& (up && selections[0][0] != 0
					|| !up && selections[paths.length-1][0] 
						!= mExperiment.getGroupsCount()-1)) {
				
				mTree.clearSelection();
				
				for (int i = 0; i < paths.length; i++) {
					
					int realIndex = up ? i : paths.length-1-i;
					
					node = (DefaultMutableTreeNode) paths[realIndex]
							.getLastPathComponent();
					
					parentNode = mRootNode;
					
					group = mExperiment.getGroup(selections[realIndex][0]);
					
					// This removes the group at that position. The groups list and the root's
					// children are kept in the same order, so the same index serves both.
					mExperiment.getGroupsList().remove(selections[realIndex][0]);
					
					mExperiment.getGroupsList().add(
							up ? selections[realIndex][0]-1
							: selections[realIndex][0]+1, group);
					
					mTreeModel.removeNodeFromParent(node);
					mTreeModel.insertNodeInto(node, parentNode, 
							up ? selections[realIndex][0]-1
								: selections[realIndex][0]+1);
					
					mTree.addSelectionPath(new TreePath(node.getPath()));
						
				}
				
				shifted = true;
			}
			
			if (shifted) {
				
				repaint();
				
				mDesktop.updateTables();
				
			}
		} else {
			
			Toolkit.getDefaultToolkit().beep();
			
		}
	}


	/**
	 * Moves the selected sample nodes (and all underlying model 
	 * structures) to another group.
	 * 
	 * @param groupIndex - index of the destination group in the study
	 *        multi-level list (application model structure).
	 */
	public void moveNode(int groupIndex) {
		
		DefaultMutableTreeNode node = null;
		DefaultMutableTreeNode selectedNode = null;
		DefaultMutableTreeNode parentNode = null;

		TreePath[] paths = null;

		Sample sample = null;
		
		int[][] selections = null;
		
		boolean moved = false;
		
		if ((paths = mTree.getSelectionPaths()) != null) {
			
			selections = getSelections();
			
			for (int i = 0; i < paths.length; i++) {
				
				selectedNode = (DefaultMutableTreeNode) 
						paths[i].getLastPathComponent();
				
				if (selectedNode.getLevel() == 2 && selections[i][0] 
				    != groupIndex) {
					
					sample = mExperiment.getGroup(selections[i][0])
							.getSample(selectedNode.toString());
					
					int sampleIndex = -1;
					// indexOf compares with equals, so "already exists" follows Sample's equality.
					// The existing sample is removed from both model and tree before the moved one
					// is appended.
					if ((sampleIndex = mExperiment.getGroup(groupIndex)
							.getSamplesList().indexOf(sample)) != -1) {
						
						int result = MScanGuiTools.showInternalOptionDialog(mParent, 
								"Sample \"" + sample.getName() + "\" already exists in the " + "group" + " \"" + mExperiment.getGroup(groupIndex).getName() + "\".", mDesktop.getParentFrame().getAppName(),
						        JOptionPane.YES_NO_OPTION,
						        JOptionPane.WARNING_MESSAGE, null,
						        new String[]{"Replace", "Skip"}, "Skip");
						
						// Only an explicit Skip (1) skips. Any other result, including closing the
						// dialog, replaces the existing sample.
						if (result == JOptionPane.NO_OPTION) {
							
							continue;
							
						} else {
							
							mExperiment
								.getGroup(groupIndex).removeSample(sampleIndex);
							removeNode(new int[]{groupIndex, sampleIndex});
							
						}
					}
					
					// The source index is looked up again because earlier moves from the same
					// group may have shifted it, which makes selections[i][1] stale.
					mExperiment.getGroup(selections[i][0])
						.getSamplesList().remove(mExperiment
								.getGroup(selections[i][0])
									.getSampleIndex(sample));
					
					mExperiment.getGroup(groupIndex)
						.getSamplesList().add(sample);
					
					node = new DefaultMutableTreeNode(sample.getName());
					
					parentNode = (DefaultMutableTreeNode) 
							mTreeModel.getChild(mRootNode, groupIndex);
					
					// Appended after the last child, matching the add to the end of the target's
					// samples list above.
					mTreeModel.insertNodeInto(node, parentNode, 
							parentNode.getChildCount());
					mTreeModel.removeNodeFromParent(selectedNode);
					
					moved = true;
						
				}
			}
			
			if (moved) {
				
				// node is the last sample inserted by the loop.
				mTree.scrollPathToVisible(new TreePath(node.getPath()));
				
				mDesktop.updateTables();
				
			}
		} else {
			
			Toolkit.getDefaultToolkit().beep();
			
		}
	}


	/**
	 * Copies the selected group node(s) to another study or the selected
	 * sample node(s) to another group.
	 * 
	 * @param index - index of the destination study (for groups) or of the
	 *        destination group (for samples).
	 */
	public void copyNode(int index) {

		int[][] selections = null;
		
		if ((selections = getSelections()) != null) {
			
			if (onlyGroupsSelected(selections)) {
				
				copyGroupNode(index, selections);

			} else if (onlySamplesSelected(selections)) {
				
				copySampleNode(index, selections);
				
			}
			
		} else {
			
			Toolkit.getDefaultToolkit().beep();
			
		}
	}

	
	/**
	 * Copies the selected node(s) of groups to another study tab.
	 * 
	 * @param experimentIndex - index of the destination study (ExperimentTree) 
	 * 		in the multi-list (application model structure).
	 * @param selections - selected tree node(s) indexing
	 */
	private void copyGroupNode(
			int experimentIndex, int[][] selections
			) {
		
		int index = -1;
		boolean copied = false;
		
		SamplesGroup group = null;

		Experiment targetExperiment = mExperiments.get(experimentIndex);

		// Copying into the same experiment does nothing; the menu hides that entry.
		if (mExperiment != targetExperiment) {
		
			ExperimentTree experimentTree = (ExperimentTree) mDesktops.get(
					experimentIndex).getExperimentTree();
				
			for (int i = 0; i < selections.length; i++) {
					
				group = mExperiment.getGroup(selections[i][0]);
				
				if ((index = targetExperiment
					.getGroupsList().indexOf(group)) != -1) {
					
					int result = MScanGuiTools.showInternalOptionDialog(mParent, 
							"Group \"" + group.getName() + "\" already exists in the expriment \"" + targetExperiment.getName() + "\".", mDesktop.getParentFrame().getAppName(),
					        JOptionPane.YES_NO_OPTION,
					        JOptionPane.WARNING_MESSAGE, null,
					        new String[]{"Replace", "Skip"}, "Skip");
					
					if (result == JOptionPane.NO_OPTION) {
					
						continue;
						
					} else {
						
						targetExperiment.removeGroup(index);
						experimentTree.removeNode(new int[]{index, -1});
						
					}
				}
				
				// The target receives a new SamplesGroup built from the source, not the source
				// instance itself.
				targetExperiment.addGroup(new SamplesGroup(group));
				targetExperiment.correctPtmStrings();
				
				experimentTree.addNode(group.getName(), new int[]{-1, -1});
				
				for (int j = 0; j < group.getSamplesCount(); j++) {
					
					// Sample nodes go under the last group position. This assumes addGroup placed
					// the copy at the end, matching the group node appended just above.
					experimentTree.addNode(group.getSample(j).getName(),
							new int[]{targetExperiment.getGroupsCount()-1, -1});
					
				}
				
				copied = true;
					
			}
			
			if (copied) {
			
				mDesktops.get(experimentIndex).updateTables();
				
			}
		}
	}
	

	/**
	 * Copies the selected node(s) of samples to the chosen group.
	 * 
	 * @param groupIndex - index of the group that has been chosen by user
	 *        from the menu.
	 * @param selections - selected tree node(s) indexing
	 */
	private void copySampleNode(
			int groupIndex, int[][] selections
			) {
		
		int index = -1;
		boolean copied = false;
		
		SamplesGroup group = null;
		Sample sample = null;
		DefaultMutableTreeNode parentNode = null;

		group = mExperiment.getGroup(groupIndex);
		
		for (int i = 0; i < selections.length; i++) {
			
			sample = mExperiment.getGroup(selections[i][0])
					.getSample(selections[i][1]);
			
			sample = new Sample(sample);
			// The prefix is applied before the duplicate check, so the check compares the renamed
			// copy. Example: sample "A" arrives as "Copy_of_A".
			sample.setName("Copy_of_" + sample.getName());
			
			if ((index = group
					.getSamplesList().indexOf(sample)) != -1) {
				
				int result = MScanGuiTools.showInternalOptionDialog(mParent, 
						"Sample \"" + sample.getName() + "\" already exists in the group \"" + group.getName() + "\".", mDesktop.getParentFrame().getAppName(),
				        JOptionPane.YES_NO_OPTION,
				        JOptionPane.WARNING_MESSAGE, null,
				        new String[]{"Replace", "Skip"}, "Skip");
				
				// Only Skip (1) skips. Closing the dialog replaces the existing sample.
				if (result == JOptionPane.NO_OPTION) {
					
					continue;
				
				} else {
					
					group.removeSample(index);
					removeNode(new int[]{groupIndex, index});
					
				}
			}
			
			group.addSample(sample);
			
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(sample.getName());
			
			parentNode = (DefaultMutableTreeNode) 
					mTreeModel.getChild(mRootNode, groupIndex);
			
			mTreeModel.insertNodeInto(node, parentNode, 
					parentNode.getChildCount());
			
			copied = true;
			
		}
		
		if (copied) {
		
			mDesktop.updateTables();
			
		}
	}
	
	
	/**
	 * Starts editing (renaming) of the selected tree node.
	 */
	public void renameNode() {
		
		TreePath path = null;
		
		if ((path = mTree.getSelectionPath()) != null) {
		
			mTree.startEditingAtPath(path);
			
		} else {
		
			Toolkit.getDefaultToolkit().beep();
			
		}
	}

	
	/**
	 * Renames the tree node related to an object (group or sample)
	 * defined by the <b>selectedIndexes</b> array.
	 * 
	 * @param selectedIndexes indexes (positions) of the selected node
	 * @param name - the new name of the node. 
	 * @return true if the new name is unique (or unchanged) or false if the
	 * 		new name already exists in its level.
	 */
	public boolean renameNode(int[] selectedIndexes, String name) {

		DefaultMutableTreeNode node = null;
		
		boolean unique = true;
		
		// The root is renamed without a uniqueness check. An unchanged name leaves node null, so
		// nothing is updated and true is returned.
		if (selectedIndexes[1] == -1) {
			
			if (selectedIndexes[0] == -1) {
				
				node = mRootNode;
				
			} else if (!mExperiment
					.getGroup(selectedIndexes[0])
						.getName().equals(name)) {
				
				if (mExperiment.getGroup(name) == null) {

					node = (DefaultMutableTreeNode) 
						mTreeModel.getChild(mRootNode, selectedIndexes[0]);
					
				} else {
					
					Toolkit.getDefaultToolkit().beep();
					
					MScanGuiTools.showInternalMessageDialog(mParent, 
							"Group \"" + name + "\" already exists in the experiment.", mDesktop.getParentFrame().getAppName() + " error", 
					        JOptionPane.ERROR_MESSAGE);
					
					unique = false;
					
				}
			}
			
		} else if (!mExperiment.getGroup(selectedIndexes[0])
				.getSample(selectedIndexes[1])
					.getName().equals(name)) {
			
			if (mExperiment.getGroup(selectedIndexes[0])
					.getSample(name) == null) {
			
				node = (DefaultMutableTreeNode) 
					mTreeModel.getChild(mTreeModel
						.getChild(mRootNode, selectedIndexes[0]), 
							selectedIndexes[1]);
				
			} else {
				
				Toolkit.getDefaultToolkit().beep();
				
				MScanGuiTools.showInternalMessageDialog(mParent, 
						"Sample \"" + name + "\" already exists in the group \"" + mExperiment.getGroup(selectedIndexes[0]).getName() + "\".", mDesktop.getParentFrame().getAppName() + " error", 
				        JOptionPane.ERROR_MESSAGE);
				
				unique = false;
				
			}
		}
		
		if (node != null) {
			
			// Only the tree node's user object changes here.
			node.setUserObject(name);
			
			mTreeModel.nodeChanged(node);
					
			repaint();
			
		}
		
		return unique;
	
	}
	
	
	/**
	 * Shows internal dialog with the selected object properties (experiment,
	 * group or sample).
	 */
	private void showProperties() {
		
		int[] selection = getSelection();
		
		if (selection[1] != -1) {

			new SamplePropertiesFrame(mDesktop, 
					mExperiment.getGroup(selection[0]).getSample(selection[1]), 
					false);
			
		} else if (selection[0] == -1) {
			
			new ExperimentPropertiesFrame(mDesktop, false);
			
		} else {
			
			new SamplesGroupPropertiesFrame(mDesktop, 
					mExperiment.getGroup(selection[0]), false);
			
		}
	}
	
	
	/**
	 * Creates popup menu associated with the tree component.
	 */
	private void setPopupMenu() {
		
		/* TreePopup menu
		 * ____________________________________________________________ 
		 */
		mPopupMenu = new JPopupMenu();
		
		/* -- Add
		 */		
		JMenuItem addItem = new JMenuItem("Add");
		addItem.addActionListener(this);
		mPopupMenu.add(addItem);
		
		/* -- Remove
		 */
		JMenuItem removeItem = new JMenuItem("Remove");
		removeItem.addActionListener(this);
		mPopupMenu.add(removeItem);
		
		/* -- Rename
		 */
		JMenuItem renameItem = new JMenuItem("Rename");
		renameItem.addActionListener(this);
		mPopupMenu.add(renameItem);
		
		/* -- Split
		 */
		JMenuItem splitItem = new JMenuItem("Split sample");
		splitItem.addActionListener(this);
		mPopupMenu.add(splitItem);

		/* -- Merge samples
		 */
		JMenuItem mergeItem = new JMenuItem("Merge samples");
		mergeItem.addActionListener(this);
		mPopupMenu.add(mergeItem);
		
		/* -- Move to ...
		 * ________________________________________________
		 */
		JMenu moveSubMenu = new JMenu("Move to...");
		moveSubMenu.setVisible(false);
		
		mPopupMenu.add(moveSubMenu);
		
		/* -- Copy to ...
		 */
		JMenu copySubMenu = new JMenu("Copy to...");
		copySubMenu.setVisible(false);
		
		mPopupMenu.add(copySubMenu);
		
		/* -- Scan
		 * ________________________________________________________
		 */
		mPopupMenu.addSeparator();
		
		JMenuItem scanItem = new JMenuItem("Scan");
		scanItem.addActionListener(this);
		mPopupMenu.add(scanItem);
		
		/* -- List: samples, 
		 *          families
		 *          proteins, 
		 *          peptides, 
		 *          queries
		 *          
		 * ________________________________________________________
		 */
		JMenu listMenu = new JMenu("List");
		
		JMenuItem listItem = new JMenuItem("Samples");
		listItem.addActionListener(this);
		listMenu.add(listItem);
		
		listItem = new JMenuItem("Prot. families");
		listItem.addActionListener(this);
		listMenu.add(listItem);
		
		listItem = new JMenuItem("Proteins");
		listItem.addActionListener(this);
		listMenu.add(listItem);
		
		listItem = new JMenuItem("Peptides");
		listItem.addActionListener(this);
		listMenu.add(listItem);
		
		listItem = new JMenuItem("Queries");
		listItem.addActionListener(this);
		listMenu.add(listItem);
		
		mPopupMenu.add(listMenu);
		
		/* -- Properties
		 * ________________________________________________________
		 */
		mPopupMenu.addSeparator();
		
		JMenuItem propertiesItem = new JMenuItem("Properties");
		propertiesItem.addActionListener(this);
		mPopupMenu.add(propertiesItem);
		
		/* Add mouse listener
		 * ________________________________________________________ 
		 */
		mTree.addMouseListener(new ExperimentTreePopupListener(this));
		
	}
	
	
	/**
	 * Examines tree nodes selection (Selection objects) and according to that
	 * information adjusts popup menu menu items for display.
	 */
	@SuppressWarnings("boxing")
	protected void preparePopup() {
		
		int[][] selections = null;
		selections = getSelections();

		// Submenus 5 and 6 are rebuilt on every show because their items list the current groups
		// and experiments. Popup positions are fixed: 0 Add/View, 1 Remove, 2 Rename, 3 Split, 4
		// Merge, 5 Move to, 6 Copy to, 7 separator, 8 Scan, 9 List, 10 separator, 11 Properties.
		// actionPerformed and the code below depend on these positions.
		mPopupMenu.remove(5);
		mPopupMenu.insert(prepareMoveMenu(selections), 5);

		mPopupMenu.remove(6);
		mPopupMenu.insert(prepareCopyMenu(selections), 6);

		if (selections.length == 1) {
			
			// Single sample: item 0 becomes View, Split is enabled only for a merged sample, Merge
			// is hidden, Copy needs more than one group, and List→Samples is hidden.
			if (selections[0][1] != -1) {
				
				/* -- selection set: only one sample
				 */
				mPopupMenu.getComponent(0).setVisible(true);
				((JMenuItem) mPopupMenu.getComponent(0)).setText("View");
				mPopupMenu.getComponent(1).setVisible(true);
				mPopupMenu.getComponent(2).setVisible(true);
				mPopupMenu.getComponent(3).setVisible(true);
				((JMenuItem) mPopupMenu.getComponent(3))
					.setEnabled(mExperiment
							.getGroup(selections[0][0])
								.getSample(selections[0][1]).isMerged());
				mPopupMenu.getComponent(4).setVisible(false);
				mPopupMenu.getComponent(5).setVisible(true);
				mPopupMenu.getComponent(6)
					.setVisible(mExperiment.getGroupsCount() > 1);
				mPopupMenu.getComponent(7).setVisible(true);
				mPopupMenu.getComponent(8).setVisible(true);
				mPopupMenu.getComponent(9).setVisible(true);
				((JMenu) mPopupMenu.getComponent(9)).getItem(0)
					.setVisible(false);
				mPopupMenu.getComponent(10).setVisible(true);
				mPopupMenu.getComponent(11).setVisible(true);
				
			} else {
				
				/* -- selection set: only one group or the root
				 */
				mPopupMenu.getComponent(0).setVisible(true);
				((JMenuItem) mPopupMenu.getComponent(0)).setText("Add");
				// The root cannot be removed, moved or copied. Merge is enabled only when the
				// group, or the whole experiment when the root is selected, has more than one
				// sample.
				mPopupMenu.getComponent(1)
					.setVisible(selections[0][0] != -1);
				mPopupMenu.getComponent(2).setVisible(true);
				mPopupMenu.getComponent(3).setVisible(false);
				mPopupMenu.getComponent(4).setVisible(true);
				mPopupMenu.getComponent(4)
					.setEnabled((selections[0][0] != -1
							&& mExperiment
								.getGroup(selections[0][0])
									.getSamplesCount() > 1)
									|| (selections[0][0] == -1
											&& mExperiment.getSamplesCount() > 1));
				mPopupMenu.getComponent(5)
					.setVisible(selections[0][0] != -1);
				mPopupMenu.getComponent(6)
					.setVisible((selections[0][0] != -1 
							&& mExperiments.size() > 1));
				mPopupMenu.getComponent(7).setVisible(true);
				mPopupMenu.getComponent(8).setVisible(true);
				mPopupMenu.getComponent(9).setVisible(true);
				((JMenu) mPopupMenu.getComponent(9)).getItem(0).setVisible(true);
				mPopupMenu.getComponent(10).setVisible(true);
				mPopupMenu.getComponent(11).setVisible(true);
				
			}
			
		} else {
		
			/* -- selection set: many nodes
			 */
			mPopupMenu.getComponent(0).setVisible(false);
			// With many nodes selected, only Remove, Merge and the submenus that still hold a
			// visible item are shown.
			mPopupMenu.getComponent(1).setVisible(true);
			mPopupMenu.getComponent(2).setVisible(false);
			mPopupMenu.getComponent(3).setVisible(false);
			mPopupMenu.getComponent(4).setVisible(true);
			mPopupMenu.getComponent(4).setEnabled(true);
			mPopupMenu.getComponent(5)
				.setVisible(isVisible(
						((JMenu) mPopupMenu.getComponent(5))));
			mPopupMenu.getComponent(6)
				.setVisible(isVisible(
						((JMenu) mPopupMenu.getComponent(6))));
			mPopupMenu.getComponent(7).setVisible(false);
			mPopupMenu.getComponent(8).setVisible(false);
			mPopupMenu.getComponent(9).setVisible(false);
			mPopupMenu.getComponent(10).setVisible(false);
			mPopupMenu.getComponent(11).setVisible(false);
		
		}
	}

	
	/**
	 * Creates popup menu for the <b>Copy to</b> item.
	 * 
	 * @param selections - selected node(s) indexing
	 * @return <b>Copy to...</b> menu
	 */
	private JMenu prepareCopyMenu(int[][] selections) {
		
		JMenu copyMenu = new JMenu("Copy to...");
		JMenuItem copyMenuItem = null;
		
		// Samples copy to other groups of this experiment, and groups copy to other experiments.
		// Groups owning a selected sample, and this experiment, are hidden but kept, so an item's
		// index stays the target index. A mixed selection yields an empty menu.
		if (onlySamplesSelected(selections)) {
			
			for (int i = 0; i < mExperiment.getGroupsCount(); i++) {
				
				copyMenu.add(copyMenuItem = new JMenuItem(
					mExperiment.getGroup(i).getName()));
				copyMenuItem.addActionListener(this);
				for (int j = 0; j < selections.length; j++) {
					
					if (i == selections[j][0]) {
						
						copyMenuItem.setVisible(false);
						break;
					
					}
				}
			}
		} else if (onlyGroupsSelected(selections)) {
			
			for (int i = 0; i < mExperiments.size(); i++) {
				
				copyMenuItem = new JMenuItem(
					mExperiments.get(i).getName());
				copyMenuItem.addActionListener(this);
				
				if (i == mExperimentIndex) {
					
					copyMenuItem.setVisible(false);
				
				}
				
				copyMenu.add(copyMenuItem);
				
			}
		}
		
		return copyMenu;
		
	}

	
	/**
	 * Creates popup menu for the <b>Move to</b> item.
	 * 
	 * @param selections - selected node(s) indexing
	 * @return <b>Move to...</b> menu
	 */
	private JMenu prepareMoveMenu(int[][] selections) {

		JMenu moveMenu = null;
		JMenuItem moveMenuItem = null; 
		
		moveMenu = new JMenu("Move to...");
		
		moveMenuItem = new JMenuItem("Shift up");
		moveMenuItem.addActionListener(this);
		moveMenu.add(moveMenuItem);
		
		moveMenuItem = new JMenuItem("Shift down");
		moveMenuItem.addActionListener(this);
		moveMenu.add(moveMenuItem);

		// Group items are listed only when every selection is a sample and another group exists. A
		// mixed selection hides the shift items.
		if (onlyGroupsSelected(selections)
				|| onlySamplesSelected(selections)) {
			
			if (selections[0][1] != -1 
					&& mExperiment.getGroupsCount() > 1
					&& onlySamplesSelected(selections)) {
				
				moveMenu.addSeparator();
					
				for (int i = 0; i < mExperiment.getGroupsCount(); i++) {
						
					moveMenuItem = new JMenuItem(
							mExperiment.getGroup(i).getName());
					moveMenuItem.addActionListener(this);
							
					for (int j = 0; j < selections.length; j++) {
						
						if (i == selections[j][0]) {
							
							moveMenuItem.setVisible(false);
							
						}
					}
					
					moveMenu.add(moveMenuItem);
						
				}
			}
		} else {
			
	 		moveMenu.getItem(0).setVisible(false);
	 		moveMenu.getItem(1).setVisible(false);
	 		
	 	}
		
		return moveMenu;
		
	}
	
	
	/**
	 * Examines if some menu items of the selected menu item are visible or not.
	 * 
	 * @param menu examined menu
	 * @return true if any menu item of the menu is visible, false otherwise
	 */
	private boolean isVisible(JMenu menu) {
		boolean isVisible = false;
		for (int i = 0; i < menu.getItemCount(); i++) {
		
			if (menu.getItem(i).isVisible()) {
				
				isVisible = true;
				break;
				
			}
		}
		return isVisible;
	}
	
	

	/**
	 * Returns the tree level of the selected node(s) if all of them have
	 * the same parent node.
	 * 
	 * @return -1 if nothing is selected or the selected nodes have different
	 * 		parents, otherwise the level of the selected node(s): 0 for the
	 * 		root, 1 for groups and 2 for samples.
	 */
	@SuppressWarnings("null")
	private int commonParentSelection() {
		
		int retValue = -1;
		
		TreePath[] paths = null;
		
		DefaultMutableTreeNode node = null;
		DefaultMutableTreeNode previousNode = null;
		
		if ((paths = mTree.getSelectionPaths()) != null) {
			
			if (paths.length > 1) {
			
				// Each path's parent is compared with the previous path's parent, and the level
				// returned is that of the last node. A single selection returns its own level.
				for (int i = 1; i < paths.length; i++) {
					
					node = (DefaultMutableTreeNode) paths[i]
							.getLastPathComponent();	

					retValue = node.getLevel();
					previousNode = (DefaultMutableTreeNode) paths[i-1]
							.getLastPathComponent();
					if (node.getParent() != previousNode.getParent()) {
						
						return -1;
						
					}
					
				}
				
			} else {
				
				retValue = ((DefaultMutableTreeNode) 
						paths[0].getLastPathComponent()).getLevel();
				
			}
		}
	
		return retValue;
		
	}


	/**
	 * Checks if only the samples are selected in the tree component.
	 * 
	 * @param selections - selected node(s) indexing
	 * @return true if only samples are selected and false otherwise.
	 */
	@SuppressWarnings("boxing")
	private boolean onlySamplesSelected(int[][] selections) {
		
		// A {-1, -1} entry (root, or nothing selected) makes both this check and
		// onlyGroupsSelected false.
		boolean onlySamples = true;
		
		for (int i = 0; i < selections.length; i++) {
			
			if (selections[i][1] == -1) {
				
				onlySamples = false;
				
			}		
		}
		
		return onlySamples;
		
	}


	/**
	 * Checks if only groups are selected in the tree component.
	 * 
	 * @param selections - selected node(s) indexing
	 * @return true if only groups are selected and false otherwise.
	 */
	@SuppressWarnings("boxing")
	private boolean onlyGroupsSelected(int[][] selections) {
		
		boolean onlyGroups = true;
		
		for (int i = 0; i < selections.length; i++) {
			
			if (selections[i][0] == -1
					|| selections[i][1] != -1) {
				
				onlyGroups = false;
				
			}		
		}
		return onlyGroups;
		
	}
	
}
