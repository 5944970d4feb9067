/*
 * Builds the Swing controls for a clustering run: a first group for linkage method, distance
 * metric and an optional threshold row, and a second group for substitution matrix, gap penalties
 * and the identity/similarity choice. The constructor loads the given config's values into the
 * controls once, and getClusteringConfig later reads them all back. Picking another distance
 * metric fires actionPerformed, which shows or hides the alignment group and asks the container to
 * resize. The threshold field shows a 0-100 value that doGui and getThreshold convert to and from
 * the stored scale.
 */
package ixvevo.ms.msms.families.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.math.MathFun;
import ixvevo.ms.align.AlignmentTools;
import ixvevo.ms.msms.families.ProteinsClusteringConfig;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

/**
 * Edits a ProteinsClusteringConfig. Alignment controls are shown only for alignment metrics.
 */
public final class ProteinsClusteringPanel extends MScanPanel implements ActionListener {

	/**
	 * Read by doGui only, for the initial values of every control. After that it holds whatever
	 * getClusteringConfig last built.
	 */
	private ProteinsClusteringConfig mClusteringConfig = null;

	/**
	 * Hides the threshold row but does not skip its value. getThreshold still reads the hidden
	 * field, so the config keeps the threshold it came in with.
	 */
	private boolean mShowThreshold = false;

	// GUI
	private JPanel mAlignmentPanel = null;

	private MScanNumberEdit mThresholdEdit = null;

	private MScanNumberEdit mGapOpenEdit = null;

	private MScanNumberEdit mGapExtendEdit = null;

	private JComboBox mAlgorithmCombo = null;

	private JComboBox mDistanceCombo = null;

	private JComboBox mMatrixCombo = null;

	private JCheckBox mSimilarityCheck = null;

	public ProteinsClusteringPanel(ProteinsClusteringConfig clusteringConfig, boolean showThreshold) {
		super(230);
		mClusteringConfig = clusteringConfig;
		mShowThreshold = showThreshold;
		// Must run after both fields are set, because doGui reads mClusteringConfig and
		// mShowThreshold to fill and show the controls.
		doGui();
	}

	public void actionPerformed(ActionEvent e) {
		// Only mDistanceCombo registers this listener, so this test is the whole dispatch.
		if (e.getSource() == mDistanceCombo) {
			// notifyResized lets the container adapt to the alignment group appearing or
			// disappearing.
			mAlignmentPanel.setVisible(getDistanceMetric().indexOf("align.") != -1);
			notifyResized();
		}
	}

	/**
	 * A new config is built from the current controls on every call, replacing the held one.
	 */
	public ProteinsClusteringConfig getClusteringConfig() {
		// Every field is read whether or not the alignment group is visible, so matrix and gap
		// values carry over when a k-mer metric is chosen.
		mClusteringConfig = new ProteinsClusteringConfig(getDistanceMetric(), getMethod(), getMatrix(), getGapOpen(), getGapExtend(), getSimilarity(), getThreshold());
		return (mClusteringConfig);
	}

	/**
	 * The index follows the combo's entry order: 0 average, 1 single, 2 complete.
	 */
	public int getMethod() {
		return (mAlgorithmCombo.getSelectedIndex());
	}

	public String getDistanceMetric() {
		// Returns the exact entry text. The worker picks the metric by substring tests on this
		// string.
		return ((String) mDistanceCombo.getSelectedItem());
	}

	public String getMatrix() {
		// The name comes from AlignmentTools.getMatrices(false) and is later handed to
		// SubstitutionMatrixLoader.load by the worker.
		return ((String) mMatrixCombo.getSelectedItem());
	}

	/**
	 * Converts the 0-100 field into the stored threshold. For example, 80 gives 0.1, 0 gives 0.5
	 * and 100 gives 0.
	 */
	public double getThreshold() {
		return ((100.0 - mThresholdEdit.getValue()) / 200.0);
	}

	public float getGapOpen() {
		// The edit holds a double. It is narrowed to float, the type the worker's alignment
		// methods take.
		return ((float) mGapOpenEdit.getValue());
	}

	public float getGapExtend() {
		return ((float) mGapExtendEdit.getValue());
	}

	/**
	 * 1 selects similarity and 0 selects identity, matching the worker's switch cases.
	 */
	public int getSimilarity() {
		return ((mSimilarityCheck.isSelected() ? 1 : 0));
	}

	/**
	 * Both "align" and "align." match only the two alignment entries.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Each time the panel is shown, this brings the alignment group back in line with the
		// current metric.
		mAlignmentPanel.setVisible((((String) mDistanceCombo.getSelectedItem()).indexOf("align") != -1));
	}

	private void doGui() {

		// ---------------------------
		// First group of controls
		// ---------------------------
		JPanel algorithmPanel = new JPanel();
		algorithmPanel.setLayout(new BoxLayout(algorithmPanel, BoxLayout.Y_AXIS));
		algorithmPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Algorithm & distance:"));

		JPanel sp = null;
		JLabel label = null;
		sp = new JPanel();
		// Each row is a horizontal box whose minimum, preferred and maximum sizes are all equal,
		// so BoxLayout keeps it at 230 by 25.
		sp.setLayout(new BoxLayout(sp, BoxLayout.X_AXIS));
		sp.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Linkage method:");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		sp.add(label);
		// The entry order defines mLinkage, which the worker passes to HierarchicalClustering.
		mAlgorithmCombo = new JComboBox(new String[] {"average", "single", "complete"});
		MScanGuiTools.forceHeavyWeight(mAlgorithmCombo);
		// mLinkage must be 0, 1 or 2, because JComboBox.setSelectedIndex throws
		// IllegalArgumentException for any other index except -1.
		mAlgorithmCombo.setSelectedIndex(mClusteringConfig.mLinkage);
		mAlgorithmCombo.setMinimumSize(new Dimension(100, 20));
		mAlgorithmCombo.setPreferredSize(new Dimension(100, 20));
		mAlgorithmCombo.setMaximumSize(new Dimension(100, 20));
		sp.add(mAlgorithmCombo);
		sp.setMinimumSize(new Dimension(230, 25));
		sp.setPreferredSize(new Dimension(230, 25));
		sp.setMaximumSize(new Dimension(230, 25));
		algorithmPanel.add(sp);

		sp = new JPanel();
		sp.setLayout(new BoxLayout(sp, BoxLayout.X_AXIS));
		sp.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Distance metric:");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		sp.add(label);
		// The worker tests these strings: "3-mer" exactly, any other non-alignment entry as 4-mer,
		// and "local" for local alignment.
		mDistanceCombo = new JComboBox(new String[] {"3-mer", "4-mer", "local align.", "global align."});
		MScanGuiTools.forceHeavyWeight(mDistanceCombo);
		// A metric string not in the list leaves this non-editable combo on its first entry,
		// "3-mer".
		mDistanceCombo.setSelectedItem(mClusteringConfig.mDistanceMetric);
		mDistanceCombo.setMinimumSize(new Dimension(100, 20));
		mDistanceCombo.setPreferredSize(new Dimension(100, 20));
		mDistanceCombo.setMaximumSize(new Dimension(100, 20));
		// The listener is added after the initial selection, so setSelectedItem above does not
		// call actionPerformed while mAlignmentPanel is still null.
		mDistanceCombo.addActionListener(this);
		sp.add(mDistanceCombo);
		sp.setMinimumSize(new Dimension(230, 25));
		sp.setPreferredSize(new Dimension(230, 25));
		sp.setMaximumSize(new Dimension(230, 25));
		algorithmPanel.add(sp);

		sp = new JPanel();
		sp.setLayout(new BoxLayout(sp, BoxLayout.X_AXIS));
		sp.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Threshold:");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		sp.add(label);
		// Inverse of getThreshold(). For example, a stored 0.1 shows as 80, rounded to 3 digits.
		double thrsd = MathFun.toPrecision(100.0 * (1.0 - 2.0 * mClusteringConfig.mThreshold), 3);
		// The edit is bounded to 0-100, which getThreshold maps to stored thresholds from 0.5 down
		// to 0.
		mThresholdEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, thrsd, 0.0, 100.0);
		mThresholdEdit.setMaximumSize(new Dimension(40, 20));
		mThresholdEdit.setPreferredSize(new Dimension(40, 20));
		mThresholdEdit.setMinimumSize(new Dimension(40, 20));
		sp.add(mThresholdEdit);
		sp.setMinimumSize(new Dimension(230, 25));
		sp.setPreferredSize(new Dimension(230, 25));
		sp.setMaximumSize(new Dimension(230, 25));
		// The row is always built, even when hidden, so mThresholdEdit exists for getThreshold.
		sp.setVisible(mShowThreshold);
		algorithmPanel.add(sp);

		// -----------------------------
		// Sequence alignment controls
		// -----------------------------

		mAlignmentPanel = new JPanel();
		BoxLayout layout = new BoxLayout(mAlignmentPanel, BoxLayout.Y_AXIS);
		mAlignmentPanel.setLayout(layout);
		mAlignmentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Alignment:"));
		// Hidden while the group is built; the visibility is set from the config at the end of
		// doGui().
		mAlignmentPanel.setVisible(false);

		sp = new JPanel();
		sp.setLayout(new BoxLayout(sp, BoxLayout.X_AXIS));
		sp.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Matrix:");
		label.setMinimumSize(new Dimension(120, 20));
		label.setPreferredSize(new Dimension(120, 20));
		label.setMaximumSize(new Dimension(120, 20));
		sp.add(label);
		mMatrixCombo = new JComboBox(AlignmentTools.getMatrices(false));
		// A matrix name missing from getMatrices leaves the first listed matrix selected.
		mMatrixCombo.setSelectedItem(mClusteringConfig.mMatrix);
		MScanGuiTools.forceHeavyWeight(mMatrixCombo);
		mMatrixCombo.setMinimumSize(new Dimension(100, 20));
		mMatrixCombo.setPreferredSize(new Dimension(100, 20));
		mMatrixCombo.setMaximumSize(new Dimension(100, 20));
		sp.add(mMatrixCombo);
		sp.setMinimumSize(new Dimension(230, 25));
		sp.setPreferredSize(new Dimension(230, 25));
		sp.setMaximumSize(new Dimension(230, 25));
		mAlignmentPanel.add(sp);

		sp = new JPanel();
		sp.setLayout(new BoxLayout(sp, BoxLayout.X_AXIS));
		sp.add(Box.createRigidArea(new Dimension(5, 20)));
		label = new JLabel("Open:");
		label.setMinimumSize(new Dimension(40, 20));
		label.setPreferredSize(new Dimension(40, 20));
		label.setMaximumSize(new Dimension(40, 20));
		sp.add(label);
		// Gap penalties are non-negative with no upper bound.
		mGapOpenEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, mClusteringConfig.mGapOpen, 0.0, Double.POSITIVE_INFINITY);
		mGapOpenEdit.setMinimumSize(new Dimension(45, 20));
		mGapOpenEdit.setPreferredSize(new Dimension(45, 20));
		mGapOpenEdit.setMaximumSize(new Dimension(45, 20));
		sp.add(mGapOpenEdit);
		sp.add(Box.createRigidArea(new Dimension(35, 20)));
		label = new JLabel("Extend:");
		label.setMinimumSize(new Dimension(55, 20));
		label.setPreferredSize(new Dimension(55, 20));
		label.setMaximumSize(new Dimension(55, 20));
		sp.add(label);
		mGapExtendEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, mClusteringConfig.mGapExtend, 0.0, Double.POSITIVE_INFINITY);
		mGapExtendEdit.setMinimumSize(new Dimension(45, 20));
		mGapExtendEdit.setPreferredSize(new Dimension(45, 20));
		mGapExtendEdit.setMaximumSize(new Dimension(45, 20));
		sp.add(mGapExtendEdit);
		sp.setMinimumSize(new Dimension(230, 25));
		sp.setPreferredSize(new Dimension(230, 25));
		sp.setMaximumSize(new Dimension(230, 25));
		mAlignmentPanel.add(sp);

		sp = new JPanel();
		sp.setLayout(new BoxLayout(sp, BoxLayout.X_AXIS));
		mSimilarityCheck = new JCheckBox("Use similarity");
		// Any mSimilarity other than ALIGNMENT_SIMILARITY leaves the box unchecked, so
		// getSimilarity returns 0 and the worker uses identity.
		mSimilarityCheck.setSelected(mClusteringConfig.mSimilarity == ProteinsClusteringConfig.ALIGNMENT_SIMILARITY);
		mSimilarityCheck.setMaximumSize(new Dimension(160, 25));
		mSimilarityCheck.setPreferredSize(new Dimension(160, 25));
		mSimilarityCheck.setMinimumSize(new Dimension(160, 25));
		sp.add(mSimilarityCheck);
		sp.setMinimumSize(new Dimension(230, 25));
		sp.setPreferredSize(new Dimension(230, 25));
		sp.setMaximumSize(new Dimension(230, 25));
		mAlignmentPanel.add(sp);

		// The same "align" substring test as setVisible. It uses the config's metric, which
		// matches the combo unless that metric was not in the list.
		mAlignmentPanel.setVisible((mClusteringConfig.mDistanceMetric.indexOf("align") != -1) ? true : false);

		// The two groups stack vertically, alignment group last, so hiding it only shortens the
		// panel from the bottom.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(algorithmPanel);
		add(mAlignmentPanel);
	}

}
