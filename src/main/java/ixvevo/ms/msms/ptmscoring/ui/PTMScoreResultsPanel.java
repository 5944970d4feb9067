/*
 * Swing panel that shows ranked modification variants in a table alongside the score difference
 * reported by a PTMScore. setResults fills both from the score object and a symbol map used to
 * render each sequence. The "Get score" button's events are passed on unchanged to the panel's
 * listeners through notifyAction.
 */
package ixvevo.ms.msms.ptmscoring.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ixvevo.ms.mass.PTMSymbolsMap;
import ixvevo.ms.msms.ptmscoring.PTMScore;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.plots.math.MathFun;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;
import ixvevo.ui.tables.MScanSimpleTable;

public class PTMScoreResultsPanel extends MScanPanel
{
    // dimensions
    private final static int MIN_WIDTH = 150;    // minimal width
    
	// gui components
	private MScanNumberEdit mPtmScoreEdit = null;
	private MScanSimpleTable mPtmTable = null;

	/**
	 * Constructor.
	 */
	public PTMScoreResultsPanel(int width)
	{
		super(Math.max(width, MIN_WIDTH));
		doGui();
	}
	
	/**
	 * Overrides action events method.
	 */
	public void actionPerformed(ActionEvent event)
	{
        // Every event, including the button click, is forwarded so the owner can decide how to
        // compute a new score.
        notifyAction(event);
	}

	/**
	 * Sets results.
	 */
	public void setResults(PTMScore ptmScore, PTMSymbolsMap map)
	{
		Vector<PTMScoreResult> l = null;
		Vector<Object[]> sl = null;
		String[] s = null;
		double delta = 0;
		
		// A null score or null result list leaves delta at 0 and passes null table data.
		if(ptmScore != null)
		{
			l = ptmScore.getResults();
			if(l != null)
			{
				delta = ptmScore.getScoreDelta();
				sl = new Vector<Object[]>(l.size());
				
				for(int i=0; i<l.size(); ++i)
				{
				    s = new String[4];
				    // Sequences are rendered as HTML with the supplied symbol map, so modified
				    // residues appear with their mapped symbols.
				    s[0] = l.get(i).getSequence().getSequenceHTML(null, true, false, false, null, null, map);
				    // Scores are shown rounded to two decimals by MathFun.toPrecision.
				    s[1] = String.valueOf(MathFun.toPrecision(l.get(i).getScore(), 2));
				    s[2] = String.valueOf(l.get(i).getMatchedPeaksCount());
					sl.add(s);
				}
			}
		}

		// set variants
		mPtmScoreEdit.setValue(delta);
		mPtmTable.setData(sl);
	}
	
	/**
	 * Creates gui.
	 */
	private void doGui()
	{
		JPanel panel = null, seqPanel = null;
		JLabel label = null;
		JButton btn = null;

		// ptm variants
		seqPanel = MScanGuiTools.createBoxLayoutYPanel("PTM variants:");
		add(seqPanel);

		// table
		mPtmTable = new MScanSimpleTable(new String[] {
			"Peptide variant", "Score", "Matched" }, new int[] { 380, 60, 60 }, 10);
		// The row is sized from the table's own preferred height so the whole table fits without
		// clipping.
		seqPanel.add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, mPtmTable.getTableSize().height));

		panel.add(Box.createHorizontalStrut(5));
		
		MScanGuiTools.setSize(mPtmTable, mPanelWidth-10, mPtmTable.getTableSize().height);
		panel.add(mPtmTable);
		seqPanel.add(Box.createRigidArea(new Dimension(mPanelWidth, 5)));

		// score difference
		seqPanel.add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		
		panel.add(label = new JLabel("Diff. score:"));
		MScanGuiTools.setSize(label, 60, 20);
		
		// The edit accepts any double, including negative values.
		mPtmScoreEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mPtmScoreEdit, 60, 20);
		panel.add(mPtmScoreEdit);

		panel.add(Box.createHorizontalGlue());

		btn = new JButton("Get score");
		MScanGuiTools.setSize(btn, 115, 20);
		btn.addActionListener(this);
		panel.add(btn);
		
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
	}
    

}
