/*
 * Shows one database-search assignment of an MS/MS query: a combo picks the assignment number, an
 * HTML pane shows its sequence, and fields show its calculated mass, the difference to the query
 * mass in a chosen unit, and a score in a chosen scheme. setAssignment stores the query, rebuilds
 * the number combo and fills the fields through selectAssignment. Any of the three combos redraws
 * the fields from the stored query, and only a change of assignment number reaches listeners
 * through notifyAction.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public class MsMsAssignmentPanel extends MScanPanel{
	private static final int MIN_WIDTH = 560;

	/**
	 * Null until setAssignment receives a query; while null, combo changes do not redraw and
	 * getAssignment returns null.
	 */
	private MsMsQuery mQuery = null;
	private JComboBox<String> mNrCombo = null;
	private JTextPane mSequenceEdit = null;
	private JComboBox<String> mScoreCombo = null;
	private MScanNumberEdit mScoreEdit = null;
	private MScanNumberEdit mMassEdit = null;
	private JComboBox<String> mMassDeltaCombo = null;
	private MScanNumberEdit mMassDeltaEdit = null;

	/*******************************************************************************/
	public MsMsAssignmentPanel(int panelWidth, boolean showNr) {
		super(Math.max(panelWidth,MIN_WIDTH), true, "Sequence assignment:", false); //the width must be at least MIN_WIDTH
		doGui(showNr);
	}

	public MsMsAssignmentPanel(boolean showNr) {
		this(MIN_WIDTH, showNr);
	}

	public MsMsAssignmentPanel() {
		this(MIN_WIDTH, true);
	}
	/*******************************************************************************/
	@Override
	public void actionPerformed(ActionEvent event) {
		// The unit and score combos only change how the current assignment is shown, so all three
		// redraw from the number combo's selection; events from other sources go to the base
		// panel.
		if (event.getSource()==mNrCombo ||
			event.getSource()==mScoreCombo ||
			event.getSource()==mMassDeltaCombo) {
			//update current assignment display
			if (mQuery!=null) selectAssignment(mNrCombo.getSelectedIndex());

			//notify interested parties only when the assignment number changed
			if (event.getSource()==mNrCombo) notifyAction(this, event);
		} else {
			super.actionPerformed(event);
		}
	}
	/*******************************************************************************/
	public MsMsQuery getQuery() {return mQuery;}

	public MsMsAssignment getAssignment() {
		MsMsAssignment assignment = null;

		if (mQuery!=null) {
			assignment = mQuery.getAssignment(mNrCombo.getSelectedIndex());
		}

		return assignment;
	}

	public int getAssignmentNr() {
		return mNrCombo.getSelectedIndex();
	}

	public void setAssignment(MsMsQuery assignmentQuery) {
		setAssignment(assignmentQuery, 0);
	}

	public void setAssignment(MsMsQuery assignmentQuery, int assignmentNr) {
		mQuery = assignmentQuery;

		if (assignmentQuery!=null) {
			// Clamps the requested index to the last assignment, e.g. asking for 5 with 3
			// assignments selects index 2.
			assignmentNr = Math.min(assignmentNr, mQuery.getAssignmentsCount()-1);
			prepareAssignmentNrCombo(mQuery, assignmentNr);
			selectAssignment(assignmentNr);
		}
	}
	/*******************************************************************************/
	private void selectAssignment(int assignmentNr) {
		MsMsAssignment assignment;
		int scoreUnit;
		int massDeltaUnit;

		int minIndex = -1;
		int maxIndex = -1;
		double minValue = -1;
		double maxValue = -1;

		assignment = mQuery.getAssignment(assignmentNr);
		MScanGuiTools.setHtmlText(mSequenceEdit, assignment.getSequenceHTML(null, true, false,
				assignment.isErrorTolerant(), null, null, mQuery.getSample().getHeader().getVariablePTMsMap()));

		//update scores
		scoreUnit = mScoreCombo.getSelectedIndex();
		double score = DbEngineScoring.getScore(mQuery, assignment, scoreUnit);
		// The score combo index selects the scoring scheme; when getScore reports NA, a dash is
		// shown instead of a number.
		if (score!=DbEngineScoring.NA)
			{mScoreEdit.setValue(score);} else {
			mScoreEdit.setText("-");
		}
		//update mass and mass delta
		mMassEdit.setValue(assignment.getCalcMass());
		massDeltaUnit = mMassDeltaCombo.getSelectedIndex();
		// The delta compares the query's measured mass with the assignment's calculated mass in
		// the unit given by the delta combo index; precision is set for that unit before the value
		// so the value is shown with it.
		double temp_deltaMass = MassTools.getDelta(mQuery.getMass(), assignment.getCalcMass(), massDeltaUnit);
		mMassDeltaEdit.setPrecision(MassTools.getMMDUnitPrecision(massDeltaUnit));
		mMassDeltaEdit.setValue(temp_deltaMass);
	}
	/*******************************************************************************/
	private void doGui(boolean showNr) {
		JPanel panel = null;
		JLabel dummyLabel = null;


		/**************************************************************************/
		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(5,20)));

		mNrCombo = new JComboBox<String>();
		mNrCombo.addActionListener(this);
		// This command travels with the event that notifyAction passes on when the assignment
		// number changes.
		mNrCombo.setActionCommand("assignment_changed");
		MScanGuiTools.setSize(mNrCombo, 70, 20);
		panel.add(mNrCombo);
		panel.add(Box.createRigidArea(new Dimension(5,20)));
			mSequenceEdit = new JTextPane();
		mSequenceEdit.setEditorKit(new HTMLEditorKit());
		// The sequence pane takes the rest of the row: panel width minus the combo width and 15
		// pixels, covering the two 5-pixel gaps plus 5 more.
		MScanGuiTools.setSize(mSequenceEdit, mPanelWidth-mNrCombo.getMinimumSize().width-15, 20);
		panel.add(mSequenceEdit);
		// With showNr false the whole first row is hidden, yet mNrCombo still holds the selected
		// index used by getAssignment and getAssignmentNr.
		panel.setVisible(showNr);
		/**************************************************************************/
		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(5,20)));
		MScanGuiTools.setSize(dummyLabel = new JLabel("Mass:"), 75, 20);
		panel.add(dummyLabel);
		mMassEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		mMassEdit.setPrecision(6);
		MScanGuiTools.setSize(mMassEdit, 80, 20);
		panel.add(mMassEdit);
		panel.add(Box.createRigidArea(new Dimension(10,20)));
		panel.add(Box.createHorizontalGlue());
		MScanGuiTools.setSize(dummyLabel = new JLabel("Mass \u0394:"), 50, 20);
		dummyLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(dummyLabel);
		mMassDeltaEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		mMassDeltaEdit.setPrecision(6);
		MScanGuiTools.setSize(mMassDeltaEdit, 80, 20);
		panel.add(mMassDeltaEdit);
		panel.add(Box.createRigidArea(new Dimension(5,20)));
		mMassDeltaCombo = new JComboBox<String>(MassTools.MMD_UNITS);
		mMassDeltaCombo.addActionListener(this);
		MScanGuiTools.setSize(mMassDeltaCombo, 60, 20);
		panel.add(mMassDeltaCombo);
		panel.add(Box.createRigidArea(new Dimension(10,20)));
		panel.add(Box.createHorizontalGlue());
		mScoreCombo = new JComboBox<String>(DbEngineScoring.getScoreNames());
		mScoreCombo.addActionListener(this);
		MScanGuiTools.setSize(mScoreCombo, 90, 20);
		panel.add(mScoreCombo);
		panel.add(Box.createRigidArea(new Dimension(5,20)));
		mScoreEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mScoreEdit, 60, 20);
		panel.add(mScoreEdit);
		panel.add(Box.createRigidArea(new Dimension(5,20)));
	}
	/*******************************************************************************/
	private void prepareAssignmentNrCombo(MsMsQuery query, int selectedIndex) {
		// The listeners are taken off while items are replaced and selected, and this panel is
		// re-attached at the end, so the rebuild does not run actionPerformed or notify listeners;
		// setAssignment redraws once afterwards.
		MScanGuiTools.removeActionListeners(mNrCombo);
		mNrCombo.removeAllItems();
		if (query!=null) {
			for (int i=0; i<query.getAssignmentsCount(); i++) {
				// Labels count from 1, so combo index i shows "Seq. i+1" and the index is the
				// assignment number passed to getAssignment.
				mNrCombo.addItem("Seq. "+String.valueOf(i+1));
			}
			mNrCombo.setSelectedIndex(selectedIndex);
		}
		mNrCombo.addActionListener(this);
	}
}
