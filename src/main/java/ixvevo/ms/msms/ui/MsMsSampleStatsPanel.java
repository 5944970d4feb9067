/*
 * Displays sample-wide counts of queries, peptides and proteins taken from an MsMsScanInfo. doGui
 * builds three titled 630x45 rows of labelled text fields in a vertical stack, and setSampleStats
 * copies seven counters from the scan info into those fields. setSampleStats reads the counters
 * directly, so it needs a non-null scan info and a constructed panel.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ixvevo.ms.msms.io.MsMsScanInfo;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.panels.MScanPanel;

@SuppressWarnings("serial")
public class MsMsSampleStatsPanel extends MScanPanel
{
	/**
	 * Query fields come first, then the peptide fields, then the protein field, which is also the
	 * order setSampleStats fills them.
	 */
	private JTextField	mQueriesTotalEdit = null;
	private JTextField      mQueriesCurrentEdit = null;
	private JTextField      mQueriesSeqEdit = null;
	private JTextField      mPeptidesCurrentEdit = null;
	private JTextField      mPeptidesSeqEdit = null;
	private JTextField      mPeptidesProtEdit = null;
	private JTextField      mProteinsCurrentEdit = null;


	public MsMsSampleStatsPanel()
	{
		super();
		doGui();
	}

	/**
	 * Each count is written as decimal text; the caret goes back to 0 after every setText so a
	 * number wider than its 50 px field shows its leading digits rather than its end.
	 */
	public void setSampleStats(MsMsScanInfo scanInfo)
	{
		mQueriesTotalEdit.setText(String.valueOf(scanInfo.mQueryCount));
		mQueriesTotalEdit.setCaretPosition(0);
		mQueriesCurrentEdit.setText(String.valueOf(scanInfo.mQueryOverThreshCount));
		mQueriesCurrentEdit.setCaretPosition(0);
		mQueriesSeqEdit.setText(String.valueOf(scanInfo.mQueryAssignedToSeqCount));
		mQueriesSeqEdit.setCaretPosition(0);

		// mPeptideCount fills the field labelled as peptides over threshold.
		mPeptidesCurrentEdit.setText(String.valueOf(scanInfo.mPeptideCount));
		mPeptidesCurrentEdit.setCaretPosition(0);
		mPeptidesSeqEdit.setText(String.valueOf(scanInfo.mPeptideAssignedToSeqCount));
		mPeptidesSeqEdit.setCaretPosition(0);
		mPeptidesProtEdit.setText(String.valueOf(scanInfo.mPeptideAssignedToProtCount));
		mPeptidesProtEdit.setCaretPosition(0);

		mProteinsCurrentEdit.setText(String.valueOf(scanInfo.mProteinCount));
		mProteinsCurrentEdit.setCaretPosition(0);
	}

	/**
	 * Rows are added top to bottom as queries, peptides, proteins; every field is fixed at 50x20
	 * and right-aligned so the counts line up.
	 */
	private void doGui()
	{
		JPanel          panel = null;
		JLabel          label = null;


		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
			// Queries row: total, over threshold and assigned to a sequence, separated by 10 px
			// struts.
			panel = MScanGuiTools.createBoxLayoutXPanel(630,45,"Queries:");
			this.add(panel);

			panel.add(Box.createRigidArea(new Dimension(5,20)));

			label = new JLabel("Total number:");
			MScanGuiTools.setSize(label,100,20);
			panel.add(label);

			mQueriesTotalEdit = new JTextField();
			mQueriesTotalEdit.setHorizontalAlignment(JTextField.RIGHT);
			MScanGuiTools.setSize(mQueriesTotalEdit,50,20);
			panel.add(mQueriesTotalEdit);

			panel.add(Box.createRigidArea(new Dimension(10,20)));

			label = new JLabel("Over threshold:");
			MScanGuiTools.setSize(label,100,20);
			panel.add(label);

			mQueriesCurrentEdit = new JTextField();
			mQueriesCurrentEdit.setHorizontalAlignment(JTextField.RIGHT);
			MScanGuiTools.setSize(mQueriesCurrentEdit,50,20);
			panel.add(mQueriesCurrentEdit);

			panel.add(Box.createRigidArea(new Dimension(10,20)));

			label = new JLabel("Assigned to seq.:");
			MScanGuiTools.setSize(label,100,20);
			panel.add(label);

			mQueriesSeqEdit = new JTextField();
			mQueriesSeqEdit.setHorizontalAlignment(JTextField.RIGHT);
			MScanGuiTools.setSize(mQueriesSeqEdit,50,20);
			panel.add(mQueriesSeqEdit);

			// The peptides row has no total field; it starts with the over-threshold count.
			panel = MScanGuiTools.createBoxLayoutXPanel(630,45,"Peptides:");
			this.add(panel);

			panel.add(Box.createRigidArea(new Dimension(5,20)));

			label = new JLabel("Over threshold:");
			MScanGuiTools.setSize(label,100,20);
			panel.add(label);

			mPeptidesCurrentEdit = new JTextField();
			mPeptidesCurrentEdit.setHorizontalAlignment(JTextField.RIGHT);
			MScanGuiTools.setSize(mPeptidesCurrentEdit,50,20);
			panel.add(mPeptidesCurrentEdit);

			panel.add(Box.createRigidArea(new Dimension(10,20)));

			label = new JLabel("Assigned to seq.:");
			MScanGuiTools.setSize(label,100,20);
			panel.add(label);

			mPeptidesSeqEdit = new JTextField();
			mPeptidesSeqEdit.setHorizontalAlignment(JTextField.RIGHT);
			MScanGuiTools.setSize(mPeptidesSeqEdit,50,20);
			panel.add(mPeptidesSeqEdit);

			panel.add(Box.createRigidArea(new Dimension(10,20)));

			label = new JLabel("Assigned to prot.:");
			MScanGuiTools.setSize(label,100,20);
			panel.add(label);

			mPeptidesProtEdit = new JTextField();
			mPeptidesProtEdit.setHorizontalAlignment(JTextField.RIGHT);
			MScanGuiTools.setSize(mPeptidesProtEdit,50,20);
			panel.add(mPeptidesProtEdit);

			this.add(panel);

		// The proteins row holds only the over-threshold count.
		panel = MScanGuiTools.createBoxLayoutXPanel(630,45,"Proteins:");
		this.add(panel);

		panel.add(Box.createRigidArea(new Dimension(5,20)));

		label = new JLabel("Over threshold:");
		MScanGuiTools.setSize(label,100,20);
		panel.add(label);

		mProteinsCurrentEdit = new JTextField();
		mProteinsCurrentEdit.setHorizontalAlignment(JTextField.RIGHT);
		MScanGuiTools.setSize(mProteinsCurrentEdit,50,20);
		panel.add(mProteinsCurrentEdit);
	}
}
