package ixvevo.math.stats.clustering;

/**
 * The <code>HCluster</code> class represents a node of cluster tree.
 */
public final class HCluster {

	/**
	 * Label of a cluster.
	 */
	public int 		mLabel			= 0;

	/**
	 * Name of a cluster.
	 */
	public String 	mName			= "";

	/**
	 * Number of item in a cluster.
	 */
	public int 		mLeafsCount		= 0;

	/**
	 * Join height.
	 */
	public double	mHeight			= 0;

	/**
	 * Left subtree.
	 */
	public HCluster mLeftNode		= null;

	/**
	 * Right subtree.
	 */
	public HCluster mRightNode		= null;

	/**
	 * Array of distances.
	 */
	public float[]	mDistances		= null;



	/**
	 * Constructor.
	 */
	public HCluster(int pLabel, float[] pDistances) {
		mLabel = pLabel;
		mName = String.valueOf(pLabel);
		mLeafsCount = 1;
		mDistances = pDistances;
	}

	/**
	 * Constructor.
	 */
	public HCluster(int pLabel, String pName, float[] pDistances) {
		mLabel = pLabel;
		mName = pName;
		mLeafsCount = 1;
		mDistances = pDistances;
	}

	/**
	 * Constructor.
	 */
	public HCluster(int pLabel, HCluster cleftNode, HCluster crightNode, double cheight, float[] cdistances) {
		mLabel = pLabel;

		mLeftNode = cleftNode;
		// Dropping a child's distance row is what isJoined reads as merged, so findAndJoin never
		// picks that child again.
		mLeftNode.mDistances = null;

		mRightNode = crightNode;
		mRightNode.mDistances = null;

		// Leaf counts add up, so the root of n leaves has n; they weight the AVERAGE linkage.
		mLeafsCount = cleftNode.mLeafsCount + crightNode.mLeafsCount;
		mHeight = cheight;
		mDistances = cdistances;
	}

	/**
	 * True once the node has been merged into a parent. Leaves and top-level nodes keep their rows
	 * until then.
	 */
	public boolean isJoined() {
		return (mDistances == null);
	}
}
