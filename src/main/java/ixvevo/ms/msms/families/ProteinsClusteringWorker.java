package ixvevo.ms.msms.families;

import apps.mscan.MScan;
import apps.mscan.plots.TreeViewerFrame;

import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.math.stats.clustering.DistanceMatrix;
import ixvevo.math.stats.clustering.HierarchicalClustering;
import ixvevo.ms.align.Alignment;
import ixvevo.ms.align.AlignmentTools;
import ixvevo.ms.align.NeedlemanWunsch;
import ixvevo.ms.align.Sequence;
import ixvevo.ms.align.SmithWatermanGotoh;
import ixvevo.ms.align.matrix.SubstitutionMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoader;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoaderException;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.dialogs.MScanInternalFrame;
import ixvevo.ui.threads.MScanSyncInt;
import ixvevo.ui.threads.MScanWorker;

/**
 * Each worker fills one slice of a shared lower-triangular distance matrix. The static fields are
 * shared by every worker of one clustering run and live from the first constructor until the last
 * worker finishes.
 */
public final class ProteinsClusteringWorker extends MScanWorker {

	private MScanInternalFrame mDisplayFrame = null;

	private ProteinsClusteringConfig mClusteringConfig = null;

	private Vector<MsMsProteinHit> mProteinsList = null;

	private int mIndices[][] = null;

	/**
	 * All workers write their slices into this one matrix. It is set to null on failure, and
	 * finished() reads that as the error signal.
	 */
	private static DistanceMatrix mDistMtx = null;

	private static int mIntSequences[][] = null;

	private static String mStringSequences[] = null;

	private static MScanSyncInt mFinishedThreads = null;

	/**
	 * Pairs visited across all workers, which gives one progress bar for the whole run rather than
	 * one per slice.
	 */
	private static int mCounter = 0;

	/**
	 * Set by any worker whose distance matrix could not be computed. The last worker reads it once
	 * every slice is done.
	 */
	private static volatile boolean mFailed = false;

	public ProteinsClusteringWorker(MScanAppFrame parent, ProteinsClusteringConfig clusteringConfig, Vector<MsMsProteinHit> proteinsList, int indices[][], MScanInternalFrame displayFrame, int threadId, int threadsCount) {
		super(parent);
		mThreadId = threadId;
		mProteinsList = proteinsList;
		mClusteringConfig = clusteringConfig;
		mIndices = indices;
		mDisplayFrame = displayFrame;
		mThreadsCount = threadsCount;
		initializeThread();
	}

	/**
	 * Called from the constructor. Only the first worker of a run finds mFinishedThreads null and
	 * builds the shared state; later workers reuse it.
	 */
	private synchronized void initializeThread() {
		if (mFinishedThreads == null) {
			mFinishedThreads = new MScanSyncInt(0);
			mCounter = 0;
			mFailed = false;
			mThreadsStartTime = System.currentTimeMillis();
			mDistMtx = new DistanceMatrix(mProteinsList.size(), 2.0f, 0.0f);
			// Only one sequence form is loaded: int sequences for k-mer metrics, strings for the
			// "align." metrics. The other array stays null.
			if (mClusteringConfig.mDistanceMetric.indexOf("align.") == -1) {
				mIntSequences = AlignmentTools.getIntSequences(mProteinsList, ((MScan) mParent).mExperiment.getProteinsInfo());
				mStringSequences = null;
			}
			else {
				mIntSequences = null;
				mStringSequences = AlignmentTools.getStringSequences(mProteinsList, ((MScan) mParent).mExperiment.getProteinsInfo());
			}
		}
	}

	/**
	 * Only the last worker clears the shared state, so the next run's first constructor
	 * initialises it again.
	 */
	private synchronized void finalizeThread() {
		if (mIsLastThread) {
			mFinishedThreads = null;
			mDistMtx = null;
			mIntSequences = null;
			mStringSequences = null;
		}
	}

	/**
	 * The worker whose increment brings the count to mThreadsCount is the last one, and all others
	 * have already passed this point.
	 */
	private synchronized void checkLastThread() {
		synchronized (ProteinsClusteringWorker.class) {
			mFinishedThreads.increment();
			if (mFinishedThreads.get() == mThreadsCount) {
				mIsLastThread = true;
			}
		}
	}

	private static synchronized int nextCounter() {
		return mCounter++;
	}

	/**
	 * Example: listSize 5, partsNum 2 gives 10 pairs and count 5. The parts come out as
	 * [(1,0),(3,1)] and [(3,2),(4,3)].
	 */
	public static Vector<int[][]> splitJob(int listSize, int partsNum) {

		// job splitting is performed as follows
		// a triangular distance matrix is traversed row by row

		//---------------------
		//      0
		//      1  2
		//      3  4  5
		//      6  7  8  9
		//---------------------

		// index boundaries of each part are packed as int[2][2],
		// which corresponds to [(x1, y1), (x2, y2)]

		int indices[][] = null;

		int row = -1;

		int parts = 0;

		int col = 0;

		// number of elements per part
		int count = (listSize * (listSize - 1)) / (2 * partsNum);
		// With too few pairs per part, everything goes into one part. For example, listSize 2 with
		// partsNum 4 gives count 0. The returned vector may then be shorter than partsNum.
		if (count <= 1) {
			partsNum = 1;
			count = (listSize * (listSize - 1)) / 2;
		}

		Vector<int[][]> jobIndices = new Vector<int[][]>(partsNum);
		for (int i = 0; i < partsNum; i++) {
			jobIndices.add(new int[2][2]);
		}

		// A single protein has no pairs. The part (0,0)-(0,0) makes the worker's inner loop run
		// zero times.
		if (listSize == 1) {
			indices = jobIndices.get(0);
			indices[0][0] = 0;
			indices[0][1] = 0;
			indices[1][0] = 0;
			indices[1][1] = 0;
		}
		else {
			for (int r = 0; r < listSize; r++) {
				for (int c = 0; c < r; c++) {
					col++;
					if (col == 1) {
						indices = jobIndices.get(parts);
						indices[0][0] = r;
						indices[0][1] = c;
					}
					if (col == count) {
						indices[1][0] = r;
						indices[1][1] = c;
						col = 0;
						if (parts < partsNum - 1) {
							parts++;
						}
						else {
							// last part reached - leave both loops
							c = listSize;
							r = listSize;
						}
					}
				}
			}
			// the last part always ends at the last element
			indices[1][0] = listSize - 1;
			indices[1][1] = listSize - 2;
		}

		return (jobIndices);
	}

	public Object construct() {
		clusterProteins();
		return ("Done");
	}

	/**
	 * Only the last worker touches the UI. A null matrix means some worker failed, so the frame is
	 * closed instead of shown.
	 */
	public void finished() {
		if (mIsLastThread) {

			if (mDisplayFrame != null) {
				if (mDistMtx == null) {
					mDisplayFrame.close();
				}
				else {
					TreeViewerFrame viewer = (TreeViewerFrame) mDisplayFrame;
					viewer.setThreshold((float) mClusteringConfig.mThreshold);
					viewer.setVisible(true);
				}
			}

			notifyFinished();

			// Must stay after the mDistMtx check above, because it nulls the shared matrix.
			finalizeThread();

			mStatusBar.resetStatus();
			mGlassPanel.deactivate(true);
		}
	}

	private void clusterProteins() {

		// clustering data
		HierarchicalClustering hc = null;

		String ids[] = null;

		TreeViewerFrame viewer = null;

		int finished = 0;

		// -------------------------
		// create distance matrix
		// -------------------------

		try {
			distanceMatrix(mClusteringConfig);
		}
		catch (MScanException e) {
			// The last worker then nulls the matrix, which lets finished() close the display frame.
			mFailed = true;
		}

		checkLastThread();

		if (mIsLastThread && mFailed) {
			mDistMtx = null;
		}

		if (finished == mThreadsCount) {
			mIsLastThread = true;
		}

		// Clustering runs once, in the last worker, after every slice has been written.
		if (mIsLastThread == true && mDistMtx != null) {
			// ---------------------------------------
			// perform hierarchical clustering on data
			// ---------------------------------------

			if (mDisplayFrame != null) {

				viewer = (TreeViewerFrame) mDisplayFrame;

				updateProgress("Creating tree...", 95.0);

				// extract ids of proteins
				ids = new String[mProteinsList.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = mProteinsList.get(i).getId();
				}

				hc = new HierarchicalClustering(mDistMtx, ids, mClusteringConfig.mLinkage);

				int indices[] = hc.getIndices();

				// re-order the list of proteins so it corresponds to the leaves (branches ends) of the 
				// hierarchical clustering tree
				reorderProteinsList(indices);

				// show new cluster tree
				viewer.mConfig.mClusteringConfig = mClusteringConfig;
				viewer.mProteinsList = mProteinsList;
				viewer.mHC = hc;

				updateProgress("Done...", 100.0);

			}
			else {
				updateProgress(95);
			}
		}
	}

	/**
	 * indices[i] is the original position of the i-th leaf and must cover every list position.
	 */
	private void reorderProteinsList(int[] indices) {
		Vector<MsMsProteinHit> inOrder = null;
		inOrder = new Vector<MsMsProteinHit>(mProteinsList.size());
		for (int i = 0; i < mProteinsList.size(); i++) {
			inOrder.add(mProteinsList.get(indices[i]));
		}
		mProteinsList = inOrder;
	}

	private void distanceMatrix(ProteinsClusteringConfig config) throws MScanException {

		boolean localAlignment = false;

		int kmer = 0;

		if (config.mDistanceMetric.indexOf("align.") == -1) {
			//--------------------------------
			// k-mer based distance measures
			//--------------------------------
			kmer = (config.mDistanceMetric.equals("3-mer")) ? 3 : 4;
			kmerDistanceMatrix(kmer);
		}
		else {
			//----------------------------------
			// alignment-based distance measure
			//----------------------------------
			try {
				// Metric names containing "local" use Smith-Waterman-Gotoh; all others use
				// Needleman-Wunsch.
				localAlignment = (config.mDistanceMetric.indexOf("local") != -1) ? true : false;
				alignDistanceMatrix(SubstitutionMatrixLoader.load(config.mMatrix), config.mGapOpen, config.mGapExtend, localAlignment, config.mSimilarity);
			}
			catch (SubstitutionMatrixLoaderException e) {
				// Rethrown so that clusterProteins() handles it as a failed distance matrix.
				throw new MScanException("An error occured when computing alignment");
			}
		}
	}

	private void alignDistanceMatrix(SubstitutionMatrix substMatrix, float gapOpen, float gapExtend, boolean localAlignment, int alignType) {

		// generic sequence datatype
		Sequence s1 = null;
		Sequence s2 = null;

		// combined alignment data
		Alignment alignment = null;

		// index used for writing results to output arrays
		int index1 = -1;
		int index2 = -1;
		int index3 = -1;

		// sequences for processing
		s1 = new Sequence();
		s2 = new Sequence();

		// total number of comparisons
		int allPairs = (mStringSequences.length * (mStringSequences.length - 1)) / 2;

		// Rows run from the part's start row to its end row. Within them, the start row skips
		// columns before the start column and the end row stops after the end column.
		for (int i = mIndices[0][0]; i <= mIndices[1][0]; i++) {

			for (int j = 0; j < i; j++) {

				// skip all values visited before (lower order)
				if (i == mIndices[0][0] && j < mIndices[0][1]) {
					continue;
				}
				if (i == mIndices[1][0] && j > mIndices[1][1]) {
					break;
				}

				// skip proteins that do not have sequences in database
				if (mStringSequences[i] != null && mStringSequences[j] != null) {

					s1.setSequence(mStringSequences[i]);
					s2.setSequence(mStringSequences[j]);
					alignment = (localAlignment) ? SmithWatermanGotoh.align(s1, s2, substMatrix, gapOpen, gapExtend) : NeedlemanWunsch.align(s1, s2, substMatrix, gapOpen, gapExtend);

					// An alignType other than 0 or 1 writes nothing.
					switch (alignType) {
					// identity
					case ProteinsClusteringConfig.ALIGNMENT_IDENTITY:
						// Example: 80 identical positions over an aligned length of 100 gives
						// distance 0.2.
						mDistMtx.setAt(i, j, 1 - (float) alignment.getIdentity() / alignment.getSequence1().length);
						break;
					// similarity
					case ProteinsClusteringConfig.ALIGNMENT_SIMILARITY:
						mDistMtx.setAt(i, j, 1 - (float) alignment.getSimilarity() / alignment.getSequence1().length);
						break;
					}
				}

				// Progress spans 10 to 95. For example, 50 of 100 pairs gives 10 + (int)42.5 = 52.
				updateProgress(10 + (int) (nextCounter() * 85.0 / allPairs));

			}
		}
	}

	private void kmerDistanceMatrix(int kmer) {

		// kmer counts per sequence
		int counts1[] = null;
		int counts2[] = null;

		// total number of comparisons
		int allPairs = (mIntSequences.length * (mIntSequences.length - 1)) / 2;

		// index used for writing results to output arrays
		int index1 = -1;
		int index2 = -1;
		int index3 = -1;

		// Clamped to 3 or 4 because N is indexed by kmer.
		kmer = Math.min(Math.max(kmer, 3), 4);

		// Allocated once per worker and handed to every kmerDist call.
		counts1 = new int[AlignmentTools.N[kmer]];
		counts2 = new int[AlignmentTools.N[kmer]];

		for (int i = mIndices[0][0]; i <= mIndices[1][0]; i++) {

			for (int j = 0; j < i; j++) {

				// skip all values visited before (lower order)
				if (i == mIndices[0][0] && j < mIndices[0][1]) {
					continue;
				}
				if (i == mIndices[1][0] && j > mIndices[1][1]) {
					break;
				}

				// skip proteins that do not have sequences in database
				if (mIntSequences[i] != null && mIntSequences[j] != null) {
					if (kmer == 3) {
						mDistMtx.setAt(i, j, 1 - AlignmentTools.kmerDist3(mIntSequences[i], mIntSequences[j], counts1, counts2));
					}
					else {
						mDistMtx.setAt(i, j, 1 - AlignmentTools.kmerDist4(mIntSequences[i], mIntSequences[j], counts1, counts2));
					}
				}

				updateProgress(10 + (int) (nextCounter() * 85.0 / allPairs));

			}
		}
	}

}
