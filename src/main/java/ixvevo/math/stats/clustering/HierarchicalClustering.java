package ixvevo.math.stats.clustering;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import ixvevo.math.MathFun;

/**
 * The <code>HierarchicalClustering</code> class creates a hierarchical cluster tree from a distance matrix.
 * Objects array of this tree is always of length <code>2*n - 1</code>, its layout is as follows:
 * <ul>
 * <li> <code>n</code> objects which represent the leaves of a tree are stored in array from indices <code>0..n - 1</code> </li>
 * <li> <code>n - 1</code> nodes are stored in array from indices <code>n..2n - 2</code>. </li>
 * </ul>
 * <p>See {@link ixvevo.math.stats.clustering.HierarchicalClustering#getThreshold(int) thresholding algorithm} description.</p>
 * <p>The <code>HierarchicalClustering.reorderDistMtx(distMtx)</code> method reorders distance matrix columns and rows according to the tree's leaf order.</p>
 * @see #getThreshold(int) getThreshold()
 */
public final class HierarchicalClustering {

	/**
	 * Joining (linkage) algorithm that defines distances between clusters A and B as an average distance of all points
	 * in clusters A and B.
	 */
	public static final int AVERAGE 		= 0;

	/**
	 * Joining algorithm that defines distances between clusters A and B as the shortest distance between any
	 * two points in clusters A and B.
	 */
	public static final int SINGLE 			= 1;

	/**
	 * Joining algorithm that defines distances between clusters A and B as the longest distance between any
	 * two points in clusters A and B.
	 */
	public static final int COMPLITE 		= 2;



	int 				mMethod				= AVERAGE;

	int 				mLeafsCount			= 0;
	int 				mNodesCount			= 0;
	HCluster[] 			mNodes				= null;

	private int 		mClusterCounter		= -1;



	/**
	 * Constructor.
	 *
	 * @param distMtx distance matrix.
	 * @param method joining algorithm that can be {@link #AVERAGE}, {@link #SINGLE} or {@link #COMPLITE}.
	 */
	public HierarchicalClustering(DistanceMatrix distMtx, int method) {

		// Out-of-range methods are clamped to the nearest end, e.g. -1 becomes AVERAGE and 5
		// becomes COMPLITE.
		mMethod = Math.min(Math.max(method, AVERAGE), COMPLITE);
		mLeafsCount = distMtx.getSize();
		// n leaves plus one node per merge, n-1 merges. An empty matrix gives length -1, which
		// throws NegativeArraySizeException.
		mNodes = new HCluster[2*mLeafsCount - 1];

		// read leafs to nodes
		for (int hci = 0; hci < mLeafsCount; hci++)
			mNodes[hci] = new HCluster(hci, distMtx.getAt(hci));

		// number of nodes
		mNodesCount = mLeafsCount;

		// perform clusterization
		while (mNodesCount < mNodes.length)
			findAndJoin();
	}

	/**
	 * Constructor.
	 *
	 * @param distMtx distance matrix.
	 * @param labels labels to the objects.
	 * @param method joining algorithm that can be {@link #AVERAGE}, {@link #SINGLE} or {@link #COMPLITE}.
	 */
	public HierarchicalClustering(DistanceMatrix distMtx, String[] labels, int method) {

		mMethod = Math.min(Math.max(method, AVERAGE), COMPLITE);
		mLeafsCount = distMtx.getSize();
		mNodes = new HCluster[2*mLeafsCount - 1];

		// read leafs to nodes
		for (int hci = 0; hci < mLeafsCount; hci++)
			mNodes[hci] = new HCluster(hci, labels[hci], distMtx.getAt(hci));

		// number of nodes
		mNodesCount = mLeafsCount;

		// perform clusterization
		while (mNodesCount < mNodes.length)
			findAndJoin();
	}

	/**
	 * Gets the root of a tree.
	 *
	 * @return a <code>HCluster</code> object.
	 */
	public HCluster getRoot() {
		// Nodes are appended in merge order, so the last slot is the final merge. With one leaf it
		// is leaf 0.
		return mNodes[mNodes.length - 1];
	}

	/**
	 * Gets a leaf of a tree.
	 *
	 * @param index index of a leaf.
	 * @return a <code>HCluster</code> object.
	 */
	public HCluster getLeaf(int index) {
		return mNodes[index];
	}

	/**
	 * Gets the number of leafs in a tree.
	 *
	 * @return a number of leafs (integer).
	 */
	public int getLeafsCount() {
		return mLeafsCount;
	}

	/**
	 * Gets the threshold required for a tree to have specified number of clusters. You should use
	 * <code>if (cdistance <= threshold)</code> threshold test in your thresholding algorithm!
	 *
	 * @param numberOfClusters number of clusters the tree is partitioned into.
	 * @return threshold (double).
	 */
	public double getThreshold(int numberOfClusters) {
		// Merge heights never decrease under these linkages, and the node at length-k is the merge
		// that leaves k clusters. With n = 5 (length 9) and k = 2, index 7 is the third of the
		// merges at 5..8. Valid k is 1..n, and k = n gives a leaf height of 0.
		return mNodes[mNodes.length - numberOfClusters].mHeight;
	}

	/**
	 * Gets the indices of objects according to threshold.
	 * For further details, see: {@link #getThreshold(int) getThreshold()}.
	 *
	 * @param threshold a hierarchical tree should be partitioned at height <code>threshold</code>.
	 * @return indices (integer array).
	 */
	public int[] getClusters(float threshold) {

		int[] clusterSizes = null;
		// Reset so cluster numbers start at 0 on every call.
		mClusterCounter = -1;

		if (getRoot() != null) {
			clusterSizes = new int[mLeafsCount];
			// Each entry is a cluster number per leaf in tree leaf order (the order of
			// getIndices), not indexed by leaf label.
			getClusters(getRoot(), threshold, clusterSizes, 0, false);
		}

		return clusterSizes;
	}

	/**
	 * Gets the indices of objects according to threshold. Internal method for recursive internal use!
	 * For further details, see: {@link #getClusters(float) getClusters()}.
	 *
	 * @param node tree node.
	 * @param threshold a hierarchical tree should be partitioned at height <code>threshold</code>.
	 * @param clusterSizes cluster sizes.
	 * @param actSize actual size.
	 * @param isParentBelow is parent below a threshold level.
	 * @return actual size (integer).
	 */
	public int getClusters(HCluster node, float threshold, int[] clusterSizes, int actSize, boolean isParentBelow) {

		// A new cluster starts at the highest node at or below the threshold, and every leaf
		// beneath it shares that number. Leaves have height 0, so a negative threshold leaves
		// every entry at -1.
		boolean isBelow = (node.mHeight <= threshold);
		if (isBelow && !isParentBelow)
			mClusterCounter++;

		// A node is a leaf exactly when both children are null.
		if (node.mLeftNode != null && node.mRightNode != null) {
			actSize = getClusters(node.mLeftNode, threshold, clusterSizes, actSize, isBelow);
			actSize = getClusters(node.mRightNode, threshold, clusterSizes, actSize, isBelow);
		} else
			clusterSizes[actSize++] = mClusterCounter;

		return actSize;
	}

	/**
	 * Gets the indices in a proper order.
	 *
	 * @return vector of indices.
	 */
	public int[] getIndices() {

		int[] indices = null;

		if (getRoot() != null) {
			indices = new int[mLeafsCount];
			getIndices(getRoot(), indices, 0);
		}

		return indices;
	}

	/**
	 * Gets a sub-tree's indices. Internal method for recursive internal use!
	 *
	 * @param node tree node.
	 * @param indices indices.
	 * @param actIndex actual index.
	 * @return act index (integer).
	 */
	public int getIndices(HCluster node, int[] indices, int actIndex) {

		// Left-first traversal lists leaf labels in dendrogram order.
		if (node.mLeftNode != null && node.mRightNode != null) {
			actIndex = getIndices(node.mLeftNode, indices, actIndex);
			actIndex = getIndices(node.mRightNode, indices, actIndex);
		} else
			indices[actIndex++] = node.mLabel;

		return actIndex;
	}

	/**
	 * Gets a distance between objects <code>row</code> and <code>col</code> from distance matrix.
	 *
	 * @param row row index of objects to be compared.
	 * @param col column index of objects to be compared.
	 * @return distance between two objects (float).
	 */
	private float getDistance(int row, int col) {
		// Only the higher-indexed node keeps a row, with an entry for each lower index.
		// getDistance(2, 7) reads mNodes[7].mDistances[2].
		return mNodes[Math.max(row, col)].mDistances[Math.min(row, col)];
	}

	/**
	 * Reorder labels: retrieve a vector of labels according to specified <code>labels</code>.
	 *
	 * @return a vector of labels.
	 */
	public Vector<String> reorderLabels(Vector<String> labels) {

		Vector<String> newLabels = null;
		int[] indices = null;

		indices = getIndices();
		newLabels = new Vector<String>(labels.size());
		// labels may not be longer than the leaf count. Entry i is the label of the i-th leaf in
		// tree order.
		for (int i = 0; i < labels.size(); i++)
			newLabels.add(labels.get(indices[i]));

		return newLabels;
	}

	/**
	 * Reorder distance matrix according to the tree's leaf order.
	 *
	 * @param distMtx distance matrix.
	 * @return new distance matrix.
	 */
	public DistanceMatrix reorderDistMtx(DistanceMatrix distMtx) {

		DistanceMatrix newDistMtx = null;
		int[] indices = null;

		indices = getIndices();
		newDistMtx = new DistanceMatrix(distMtx.getSize());

		// Filling c <= r covers every cell because setAt mirrors. New (r, c) is the old distance
		// between leaves indices[r] and indices[c].
		for (int r = 0; r < distMtx.getSize(); r++)
			for (int c = 0; c <= r; c++)
				newDistMtx.setAt(r, c, distMtx.getAt(indices[r], indices[c]));

		return newDistMtx;
	}

	/**
	 * Saves the cluster tree to a given <code>filePath</code>.
	 *
	 * @param filePath file path.
	 * @param significantDigits number of significant digits.
	 * @throws IOException
	 */
	public void save(String filePath, int significantDigits)
		throws IOException {

		BufferedWriter bufferedOut 	= null;
		FileWriter fileOut			= null;
		StringBuffer buffer			= null;

		fileOut = new FileWriter(filePath);
		bufferedOut = new BufferedWriter(fileOut);

		try {
			// One line per merge, in creation order. Node numbers become 1-based, the right child
			// is written first, and the height is doubled back to the joining distance because
			// join stores half.
			for (int ci = mLeafsCount; ci < mNodesCount; ci++) {

				buffer = new StringBuffer("");
				buffer.append(String.valueOf(mNodes[ci].mRightNode.mLabel + 1));
				buffer.append("\t");
				buffer.append(String.valueOf(mNodes[ci].mLeftNode.mLabel + 1));
				buffer.append("\t");
				buffer.append(String.valueOf(MathFun.toPrecision(2*mNodes[ci].mHeight, significantDigits)));

				bufferedOut.write(buffer.toString());
				bufferedOut.newLine();
			}
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			bufferedOut.close();
		}
	}

	/**
	 * Finds two nodes with minimum distance, join them into a new node, but do not remove them (we need them later).
	 * The new node is appended to the tree: its label is always an increment on the highest existing label in the tree.
	 */
	private void findAndJoin() {

		int minRow = -1, minCol = -1;
		// Starting at +infinity with a strict < keeps the first pair in scan order on ties. If no
		// pair compares below it (all NaN or +infinity), minRow stays -1 and join throws an index
		// exception.
		float minDist = Float.POSITIVE_INFINITY;
		float dist = 0;

		// find minimum distance dist(col, row)
		for (int row = 0; row < mNodesCount; row++) {
			if (mNodes[row].isJoined())
				continue;
			// Only pairs of unjoined nodes are compared, and this includes merged nodes, since
			// mNodesCount grows with each join.
			for (int col = 0; col < row; col++) {
				if (mNodes[col].isJoined())
					continue;
				dist = getDistance(row, col);
				if (dist < minDist) {
					minRow = row;
					minCol = col;
					minDist = dist;
				}
			}
		}

		join(minRow, minCol, minDist);
	}

	/**
	 * Joins two nodes in the tree.
	 *
	 * @param node1 1st node index.
	 * @param node2 2nd node index.
	 * @param minDistance joining distance.
	 */
	private void join(int node1, int node2, double minDistance) {

		// The new node's height is half the joining distance. Its constructor nulls both
		// children's rows, which marks them joined.
		float[] distances = null;

		// The row length equals the new node's own index, so it has an entry for every existing
		// node. Entries for joined nodes stay 0 and are never read.
		distances = new float[mNodesCount];

		// dist(i, new) = (dist(i, col)*mN[col] + dist(i, row)*mN[row])/(mN[col] + mN[row])
		for (int i = 0; i < mNodesCount; i++)
			if (!mNodes[i].isJoined()) {
				// The two nodes being merged get no entry, since they are marked joined right
				// after this.
				if (i == node1 || i == node2)
					continue;
				// Average weights by leaf counts. Distances 3 (2 leaves) and 6 (1 leaf) give (3*2
				// + 6*1)/3 = 4.
				if (mMethod == AVERAGE)
					distances[i] = (getDistance(node1, i)*mNodes[node1].mLeafsCount + getDistance(node2, i)*mNodes[node2].mLeafsCount)/(mNodes[node1].mLeafsCount + mNodes[node2].mLeafsCount);
				else if (mMethod == COMPLITE)
					distances[i] = Math.max(getDistance(node1, i), getDistance(node2, i));
				else 
					distances[i] = Math.min(getDistance(node1, i), getDistance(node2, i));
			}

		// create new node
		mNodes[mNodesCount] = new HCluster(mNodesCount, mNodes[node1], mNodes[node2], minDistance/2.0, distances);

		// increase number of nodes
		mNodesCount++;
	}
}
