/*
 * Shows one MS/MS query in two titled sections: the precursor ion values (mass, m/z, charge, scan,
 * retention time, intensity) and one of its sequence assignments (HTML sequence, calculated mass,
 * mass error, score). setQuery stores the query, fills the precursor fields, rebuilds the
 * assignment selector and shows the first assignment through setAssignment. Changing the
 * assignment number, score type, mass-error unit or retention-time unit reaches actionPerformed,
 * which redraws from the stored query. A retention-time unit change runs setQuery again, so the
 * view returns to the first assignment. The constructor builds every control through doGui, which
 * must happen before either setter runs.
 */
package ixvevo.ms.msms.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public final class MsMsQueryPanel extends MScanPanel
{
	/**
	 * Lower bound on panel width; the main constructor widens any smaller request to this, e.g. a
	 * requested 300 becomes 460.
	 */
	private static final int    MIN_WIDTH = 460;

	/**
	 * Query currently shown; it stays null until setQuery, and actionPerformed ignores the
	 * selector combos while it is null.
	 */
	private MsMsQuery            mQuery = null;

	private JTextField           mQueryScanEdit = null;
	private MScanNumberEdit      mQueryMzEdit = null;
	private MScanNumberEdit      mQueryMassEdit = null;
	private MScanNumberEdit      mQueryIntensityEdit = null;
	private MScanNumberEdit      mQueryRtEdit = null;
	/**
	 * Being editable lets setSelectedItem show a charge outside +1..+10, e.g. "+12"; a
	 * non-editable combo would keep its previous selection instead.
	 */
	private JComboBox            mQueryChargeCombo = null;
	/**
	 * Index 0 ("min") makes setQuery show getRt, index 1 ("sec") shows getRtInSec.
	 */
	private JComboBox            mQueryRtCombo = null;

	/**
	 * Holds one "Sequence n" entry per assignment of the current query; its selected index is
	 * passed straight to getAssignment.
	 */
	private JComboBox            mAssignmentNrCombo = null;
	private JTextPane            mAssignmentSequenceEdit = null;
	/**
	 * The selected index tells DbEngineScoring.getScore which score to return; items come from
	 * DbEngineScoring.getScoreNames, so names and indices must stay in the same order.
	 */
	private JComboBox            mAssignmentScoreCombo = null;
	private MScanNumberEdit      mAssignmentScoreEdit = null;
	private MScanNumberEdit      mAssignmentMassEdit = null;
	/**
	 * Its index chooses the mass-error unit for both MassTools.getDelta and getMMDUnitPrecision;
	 * items are MassTools.MMD_UNITS.
	 */
	private JComboBox            mAssignmentMassDeltaCombo = null;
	private MScanNumberEdit      mAssignmentMassDeltaEdit = null;


	public MsMsQueryPanel(int panelWidth, boolean showSequenceControls)
	{
		// The width given to the superclass is never below MIN_WIDTH.
		super(Math.max(panelWidth,MIN_WIDTH), false,
		      "Query info", false);

		doGui(showSequenceControls);
	}

	public MsMsQueryPanel(boolean showSequenceControls)
	{
		this(MIN_WIDTH, showSequenceControls);
	}

	public MsMsQueryPanel()
	{
		this(MIN_WIDTH, true);
	}

	/**
	 * Handles the four combos that change what is displayed; any other source, including the
	 * charge combo, goes to the superclass handler.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == mAssignmentNrCombo ||
		    event.getSource() == mAssignmentScoreCombo ||
		    event.getSource() == mAssignmentMassDeltaCombo ||
		    event.getSource() == mQueryRtCombo)
		{
			// Before the first setQuery there is nothing to redraw.
			if (mQuery == null)
			{
				return;
			}

			if (event.getSource() == mQueryRtCombo)
			{
				// A unit change only alters the retention-time field, but it is refreshed through
				// setQuery, which also rebuilds the assignment list and resets it to the first
				// sequence.
				setQuery(mQuery);
			}

			// Redraws the assignment at the selected index, so a new score type or mass-error unit
			// is applied to the sequence currently chosen.
			setAssignment(mQuery,mQuery.
			              getAssignment(mAssignmentNrCombo.
			                            getSelectedIndex()));
		}
		else
		{
			super.actionPerformed(event);
		}
	}

	public MsMsQuery getQuery()
	{
		return(mQuery);
	}

	/**
	 * Requires a non-null query, since its fields are read at once; each call replaces the stored
	 * query and resets the assignment view to the first entry.
	 */
	public void setQuery(MsMsQuery query)
	{
		mQuery = query;
		mQueryMassEdit.setValue(query.getMass());
		mQueryMzEdit.setValue(query.getMz());
		mQueryChargeCombo.setSelectedItem("+"+String.valueOf(query.getCharge()));
		// A negative scan number is shown as "-".
		mQueryScanEdit.setText(query.getScan() >= 0 ?
		                       String.valueOf(query.getScan()) : "-");
		mQueryRtEdit.setValue(mQueryRtCombo.getSelectedIndex()==0 ?
		                      query.getRt() :
		                      query.getRtInSec());
		mQueryIntensityEdit.setValue(query.getPrecursorIntensity());

		// The selector is rebuilt before setAssignment so its entries match this query's
		// assignment count.
		prepareAssignmentNrCombo(mQuery);
		setAssignment(mQuery,mQuery.getAssignment(0));
	}

	/**
	 * Fills the assignment rows from the given pair: the query supplies the experimental mass and
	 * its sample header's variable PTM map used to render the sequence as HTML.
	 */
	public void setAssignment(MsMsQuery query, MsMsAssignment assignment)
	{
		double       score = -1, mmd = -1;


		MScanGuiTools.setHtmlText(mAssignmentSequenceEdit,
		                          assignment.getSequenceHTML(null,true,false,
		                                                     assignment.isErrorTolerant(),
		                                                     null,null, query.getSample().
		                                                     getHeader().getVariablePTMsMap()));

		// -100001 marks a score that is not available
		if ((score = DbEngineScoring.getScore(query,assignment,mAssignmentScoreCombo.getSelectedIndex())) != DbEngineScoring.NA)
		{
			mAssignmentScoreEdit.setValue(score);
		}
		else
		{
			mAssignmentScoreEdit.setText("-");
		}

		mAssignmentMassEdit.setValue(assignment.getCalcMass());
		// Mass error between experimental and calculated mass, in the unit at the selected combo
		// index.
		mmd = MassTools.getDelta(query.getMass(),assignment.getCalcMass(),
		                         mAssignmentMassDeltaCombo.getSelectedIndex());
		// Precision is set before the value so the new value is written with the precision of the
		// chosen unit.
		mAssignmentMassDeltaEdit.setPrecision(MassTools.
		                                      getMMDUnitPrecision(mAssignmentMassDeltaCombo.
		                                                          getSelectedIndex()));
		mAssignmentMassDeltaEdit.setValue(mmd);
	}

	/**
	 * Refills the assignment selector with one item per assignment numbered from 1, e.g. three
	 * assignments give "Sequence 1" to "Sequence 3".
	 */
	private void prepareAssignmentNrCombo(MsMsQuery query)
	{
		// Listeners come off first because clearing and adding items changes the selection and
		// would otherwise call actionPerformed mid-rebuild; the panel registers again once the
		// list is complete.
		MScanGuiTools.removeActionListeners(mAssignmentNrCombo);
		mAssignmentNrCombo.removeAllItems();

		for (int i=0;i<query.getAssignmentsCount();++i)
		{
			mAssignmentNrCombo.addItem("Sequence " + String.valueOf(i+1));
		}

		mAssignmentNrCombo.addActionListener(this);
	}

	/**
	 * Builds the precursor section and the assignment section, three rows each, then stacks both
	 * in one vertical panel added to this panel. The sequence row is built even when hidden, so
	 * setAssignment can always write to it.
	 */
	private void doGui(boolean showSequenceControls)
	{
		JPanel          mainPanel = null, rowPanel = null, queryPanel = null;
		JPanel          sequencePanel = null;
		JLabel          label = null;


		queryPanel = MScanGuiTools.createBoxLayoutYPanel("Precursor ion:");
			rowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));

				label = new JLabel("Experimental mass:");
				MScanGuiTools.setSize(label,115,20);
				rowPanel.add(label);

				mQueryMassEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,
				                                          0,0,Double.POSITIVE_INFINITY);
				mQueryMassEdit.setPrecision(6);
				MScanGuiTools.setSize(mQueryMassEdit,80,20);
				rowPanel.add(mQueryMassEdit);

				rowPanel.add(Box.createRigidArea(new Dimension(15,20)));
				rowPanel.add(Box.createHorizontalGlue());

				label = new JLabel("m/z and charge:");
				MScanGuiTools.setSize(label,100,20);
				label.setHorizontalAlignment(JLabel.LEFT);
				rowPanel.add(label);

				mQueryMzEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,
				                                      0,0,Double.POSITIVE_INFINITY);
				mQueryMzEdit.setPrecision(6);
				MScanGuiTools.setSize(mQueryMzEdit,80,20);
				rowPanel.add(mQueryMzEdit);

				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));

				mQueryChargeCombo = new JComboBox(new String[]{"+1","+2","+3","+4",
				                                               "+5","+6","+7","+8",
				                                               "+9","+10"});
				mQueryChargeCombo.setEditable(true);
				mQueryChargeCombo.addActionListener(this);
				MScanGuiTools.setSize(mQueryChargeCombo,60,20);
				rowPanel.add(mQueryChargeCombo);
				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));

			queryPanel.add(rowPanel);

			rowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));

				label = new JLabel("Scan number:");
				MScanGuiTools.setSize(label,115,20);
				rowPanel.add(label);

				mQueryScanEdit = new JTextField();
				mQueryScanEdit.setHorizontalAlignment(JTextField.RIGHT);
				MScanGuiTools.setSize(mQueryScanEdit,80,20);
				rowPanel.add(mQueryScanEdit);

				rowPanel.add(Box.createRigidArea(new Dimension(15,20)));
				rowPanel.add(Box.createHorizontalGlue());

				label = new JLabel("Retention time:");
				MScanGuiTools.setSize(label,100,20);
				label.setHorizontalAlignment(JLabel.LEFT);
				rowPanel.add(label);

				mQueryRtEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,
				                                        0,0,Double.POSITIVE_INFINITY);
				MScanGuiTools.setSize(mQueryRtEdit,80,20);
				rowPanel.add(mQueryRtEdit);

				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));

				mQueryRtCombo = new JComboBox(new String[]{"min","sec"});
				mQueryRtCombo.addActionListener(this);
				MScanGuiTools.setSize(mQueryRtCombo,60,20);
				rowPanel.add(mQueryRtCombo);
				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));

			queryPanel.add(rowPanel);

			rowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));

				label = new JLabel("Precursor intensity:");
				MScanGuiTools.setSize(label,115,20);
				rowPanel.add(label);

				mQueryIntensityEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,
				                                               0,0,Double.POSITIVE_INFINITY);
				mQueryIntensityEdit.setPrecision(5);
				MScanGuiTools.setSize(mQueryIntensityEdit,80,20);
				rowPanel.add(mQueryIntensityEdit);
			queryPanel.add(rowPanel);

		sequencePanel = MScanGuiTools.createBoxLayoutYPanel("Sequence assignment:");
			rowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));
				mAssignmentNrCombo = new JComboBox();
				mAssignmentNrCombo.addActionListener(this);
				MScanGuiTools.setSize(mAssignmentNrCombo,110,20);
				rowPanel.add(mAssignmentNrCombo);

				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));

				mAssignmentSequenceEdit = new JTextPane();
				mAssignmentSequenceEdit.setEditorKit(new HTMLEditorKit());
				// The sequence pane takes the width left after the number combo and 15 px of
				// spacing; if the combo's minimum width is 110, a 460-wide panel leaves 335.
				MScanGuiTools.setSize(mAssignmentSequenceEdit,mPanelWidth-mAssignmentNrCombo.getMinimumSize().width-15,20);
				rowPanel.add(mAssignmentSequenceEdit);

				// Only the number selector and sequence row are hidden; the mass, error and score
				// rows stay visible.
				rowPanel.setVisible(showSequenceControls);
			sequencePanel.add(rowPanel);

			rowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));

				label = new JLabel("Calculated mass:");
				MScanGuiTools.setSize(label,115,20);
				rowPanel.add(label);

				// Calculated mass, mass error and score fields take negative infinity where the
				// precursor fields take 0, since an error or score can fall below zero.
				mAssignmentMassEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,
				                                               0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY);
				mAssignmentMassEdit.setPrecision(6);
				MScanGuiTools.setSize(mAssignmentMassEdit,80,20);
				rowPanel.add(mAssignmentMassEdit);

				rowPanel.add(Box.createRigidArea(new Dimension(15,20)));
				rowPanel.add(Box.createHorizontalGlue());

				label = new JLabel("Mass error:");
				MScanGuiTools.setSize(label,100,20);
				label.setHorizontalAlignment(JLabel.LEFT);
				rowPanel.add(label);

				mAssignmentMassDeltaEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,
				                                                    0, Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY);
				mAssignmentMassDeltaEdit.setPrecision(6);
				MScanGuiTools.setSize(mAssignmentMassDeltaEdit,80,20);
				rowPanel.add(mAssignmentMassDeltaEdit);

				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));

				mAssignmentMassDeltaCombo = new JComboBox(MassTools.MMD_UNITS);
				mAssignmentMassDeltaCombo.addActionListener(this);
				MScanGuiTools.setSize(mAssignmentMassDeltaCombo,60,20);
				rowPanel.add(mAssignmentMassDeltaCombo);

				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));
			sequencePanel.add(rowPanel);

			rowPanel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth,25);
				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));
				mAssignmentScoreCombo = new JComboBox(DbEngineScoring.getScoreNames());
				mAssignmentScoreCombo.addActionListener(this);
				MScanGuiTools.setSize(mAssignmentScoreCombo,110,20);
				rowPanel.add(mAssignmentScoreCombo);

				rowPanel.add(Box.createRigidArea(new Dimension(5,20)));

				mAssignmentScoreEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE,
				                                                0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY);
				MScanGuiTools.setSize(mAssignmentScoreEdit,80,20);
				rowPanel.add(mAssignmentScoreEdit);
			sequencePanel.add(rowPanel);

		mainPanel = MScanGuiTools.createBoxLayoutYPanel();
		this.add(mainPanel);
		mainPanel.add(queryPanel);
		mainPanel.add(sequencePanel);
	}
}
