/*
 * Edits the protein identification filters of a ProteinsFilterConfig through a Swing panel with
 * five rows: score threshold, peptide count, PSM count, decoy proteins and peptide subsets. Each
 * row is switched on by its own check box. setFilterConfig copies a config into the widgets and
 * getFilterConfig copies them back, so the two must keep mirror mappings between combo indices and
 * flags. Every check box and combo reports to actionPerformed, which refreshes which controls are
 * usable through changeGui and forwards the event with notifyAction. Picking a score method also
 * loads that method's default bound and threshold.
 */
package ixvevo.ms.filter.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.panels.MScanPanel;

public class FilterProteinIdentificationPanel extends MScanPanel{

	// Constantes

	private static final int MIN_WIDTH = 295;

	// Propiedades

	private JCheckBox mScoreFilterCheck = null;
	private JComboBox mScoreFilterMethodCombo = null;
	private JComboBox mScoreFilterThresholdCombo = null;
	private MScanNumberEdit mScoreFilterThresholdEdit = null;
	private JCheckBox mPeptideFilterCheck = null;
	private JComboBox mPeptideFilterCombo = null;
	private MScanNumberEdit mPeptideFilterEdit = null;
	private JCheckBox mPsmFilterCheck = null;
	private JComboBox mPsmFilterCombo = null;
	private MScanNumberEdit mPsmFilterEdit = null;
	private JCheckBox mDecoyFilterCheck = null;
	private JComboBox mDecoyFilterCombo = null;
	private JCheckBox mSubsetsFilterCheck = null;
	private JComboBox mSubsetsFilterCombo = null;
	
	// Constructores
	
	public FilterProteinIdentificationPanel(int width, boolean enabled){
		
		// Requested widths below MIN_WIDTH are raised to it, so a width of 200 builds a 295-wide
		// panel.
		super(Math.max(width, MIN_WIDTH), true, "Identification filter ", true);
		
		doGui(enabled);
	}
	
	// Actualización
	
	public void actionPerformed(ActionEvent e){
		
		// The inherited enable check box goes through setEnabled, so the detail controls follow
		// it; that path calls notifyDisabled rather than notifyAction.
		if(e.getSource() == mEnableCheck)
			setEnabled(mEnableCheck.isSelected());
		else if(e.getSource() == mScoreFilterMethodCombo){
			// Combo index plus 100 gives the scoring method id, so index 2 means method 102.
			// Statistical scores get Max. (index 1) and others get Min. (index 0). Setting this
			// index fires the listener again with the threshold combo as source, which takes the
			// else branch.
			mScoreFilterThresholdCombo.setSelectedIndex(DbEngineScoring.isStatScore(mScoreFilterMethodCombo.getSelectedIndex() + 100) ? 1 : 0);
			// Overwrites any typed threshold with the new method's default, so switching methods
			// discards the user's value.
			mScoreFilterThresholdEdit.setValue(DbEngineScoring.getDefaultScoreThreshold(mScoreFilterMethodCombo.getSelectedIndex() + 100));
			notifyAction(e);
		}
		else{
			changeGui();
			notifyAction(e);
		}
	}
	
	// Filtros
	
	public void getFilterConfig(ProteinsFilterConfig filterConfig){
		
		// Every flag below is ANDed with the panel's enabled state, so a disabled panel turns them
		// all off even when their boxes stay ticked. The detail fields of a filter that is off
		// keep whatever filterConfig already held.
		filterConfig.mIdentificationFilters = isEnabled();
		
		filterConfig.mScoreFilter = filterConfig.mIdentificationFilters && mScoreFilterCheck.isSelected();
		if(filterConfig.mScoreFilter){
			// Score method ids start at 100
			filterConfig.mScoreFilterScoreMethod = mScoreFilterMethodCombo.getSelectedIndex() + 100;
			filterConfig.mScoreFilterScoreThreshold = mScoreFilterThresholdEdit.getValue();
			boolean statScore = DbEngineScoring.isStatScore(filterConfig.mScoreFilterScoreMethod);
			// Truth table: Min. on a statistical score or Max. on a non-statistical one gives
			// true, and the other two cases give false. For example, Min. with a non-statistical
			// method gives false. setFilterConfig inverts exactly this table.
			filterConfig.mScoreFilterReverse = (mScoreFilterThresholdCombo.getSelectedIndex() == 0 && statScore) || (mScoreFilterThresholdCombo.getSelectedIndex() == 1 && !statScore);
		}
		
		filterConfig.mDecoyFilter = isEnabled() && mDecoyFilterCheck.isSelected();
		if(filterConfig.mDecoyFilter){
			// Only item 1 contains "target", so this is true exactly when index 1 is chosen,
			// matching setFilterConfig's 1/0 mapping.
			filterConfig.mDecoyFilterDelFromTarget = ((String)mDecoyFilterCombo.getSelectedItem()).indexOf("target") != -1;
		}
		
		filterConfig.mPeptideCountFilter = isEnabled() && mPeptideFilterCheck.isSelected();
		if(filterConfig.mPeptideCountFilter){
			filterConfig.mPeptideCountFilterThreshold = (int)mPeptideFilterEdit.getValue();
			// The edit was built as TYPE_INT from 0 to Integer.MAX_VALUE. Only item 1 contains
			// "Max", so DelOverTh is true for the maximum option, which setFilterConfig writes
			// back as index 1.
			filterConfig.mPeptideCountFilterDelOverTh = ((String)mPeptideFilterCombo.getSelectedItem()).indexOf("Max") != -1; // Maximum number of peptides
		}

		filterConfig.mPsmCountFilter = isEnabled() && mPsmFilterCheck.isSelected();
		if(filterConfig.mPsmCountFilter){
			filterConfig.mPsmCountFilterThreshold = (int)mPsmFilterEdit.getValue();
			// Same mapping as the peptide row: item 1 holds "Max" and sets DelOverTh.
			filterConfig.mPsmCountFilterDelOverTh = ((String)mPsmFilterCombo.getSelectedItem()).indexOf("Max") != -1; // Maximum number of PSMs
		}
		
		filterConfig.mSubsetsFilter = isEnabled() && mSubsetsFilterCheck.isSelected();
		if(filterConfig.mSubsetsFilter){
			// Here the matched text sits in item 0, so the mapping is reversed from the other
			// rows: Del is true for index 0, which setFilterConfig restores with Del ? 0 : 1.
			filterConfig.mSubsetsFilterDel = ((String)mSubsetsFilterCombo.getSelectedItem()).indexOf("Remove") != -1;
		}
	}
	
	/**
	 * changeGui reads isEnabled(), so it must run after the inherited state changes in order to
	 * enable or disable every detail control to match.
	 */
	public void setEnabled(boolean enabled){
		
		super.setEnabled(enabled);
		notifyDisabled();
		changeGui();
	}
	
	public void setFilterConfig(ProteinsFilterConfig filterConfig){
		
		mScoreFilterCheck.setSelected(filterConfig.mScoreFilter);
		// Selecting the method fires actionPerformed, which resets the threshold combo and edit to
		// that method's defaults. That is why both are written after this line; moving them above
		// it would lose the stored values. The stored method id must be at least 100 to give a
		// valid index.
		mScoreFilterMethodCombo.setSelectedIndex(filterConfig.mScoreFilterScoreMethod - 100);
		mScoreFilterThresholdEdit.setValue(filterConfig.mScoreFilterScoreThreshold);
		boolean statScore = DbEngineScoring.isStatScore(filterConfig.mScoreFilterScoreMethod);
		// Inverse of getFilterConfig's table: not reversed with a non-statistical score, or
		// reversed with a statistical one, selects Min. (0); the other two cases select Max. (1).
		mScoreFilterThresholdCombo.setSelectedIndex((!filterConfig.mScoreFilterReverse && !statScore) || (filterConfig.mScoreFilterReverse && statScore) ? 0 : 1);

		mDecoyFilterCheck.setSelected(filterConfig.mDecoyFilter);
		mDecoyFilterCombo.setSelectedIndex(filterConfig.mDecoyFilterDelFromTarget ? 1 : 0);
		mPeptideFilterCheck.setSelected(filterConfig.mPeptideCountFilter);
		mPeptideFilterEdit.setValue(filterConfig.mPeptideCountFilterThreshold);
		mPeptideFilterCombo.setSelectedIndex(filterConfig.mPeptideCountFilterDelOverTh ? 1 : 0);
		mPsmFilterCheck.setSelected(filterConfig.mPsmCountFilter);
		mPsmFilterEdit.setValue(filterConfig.mPsmCountFilterThreshold);
		mPsmFilterCombo.setSelectedIndex(filterConfig.mPsmCountFilterDelOverTh ? 1 : 0);
		mSubsetsFilterCheck.setSelected(filterConfig.mSubsetsFilter);
		// Subsets use the reversed mapping, so Del selects item 0, "Remove peptide subset
		// proteins".
		mSubsetsFilterCombo.setSelectedIndex(filterConfig.mSubsetsFilterDel ? 0 : 1);
		changeGui();
		// changeGui above still sees the old enabled state. setEnabled applies the stored one and
		// calls changeGui again, so the final controls follow mIdentificationFilters.
		setEnabled(filterConfig.mIdentificationFilters);
	}
	
	// Interfaz
	
	private void changeGui(){
		
		// A detail control is usable only when both the panel and its row's check box are on; the
		// check boxes themselves are left alone here.
		mScoreFilterMethodCombo.setEnabled(isEnabled() && mScoreFilterCheck.isSelected());
		mScoreFilterThresholdCombo.setEnabled(isEnabled() && mScoreFilterCheck.isSelected());
		mScoreFilterThresholdEdit.setEnabled(isEnabled() && mScoreFilterCheck.isSelected());
		mDecoyFilterCombo.setEnabled(isEnabled() && mDecoyFilterCheck.isSelected());
		mPsmFilterCombo.setEnabled(isEnabled() && mPsmFilterCheck.isSelected());
		mPsmFilterEdit.setEnabled(isEnabled() && mPsmFilterCheck.isSelected());
		mPeptideFilterCombo.setEnabled(isEnabled() && mPeptideFilterCheck.isSelected());
		mPeptideFilterEdit.setEnabled(isEnabled() && mPeptideFilterCheck.isSelected());
		mSubsetsFilterCombo.setEnabled(isEnabled() && mSubsetsFilterCheck.isSelected());
	}
	
	/**
	 * Builds five rows, each 25 high, with a leading check box followed by its combo and, where
	 * the row has one, a number edit. This panel listens to every check box and combo.
	 */
	private void doGui(boolean enabled){
		
		JPanel panel = null;
		
		// Score threshold

		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(3, 20)));
		mScoreFilterCheck = new JCheckBox("");
		MScanGuiTools.setSize(mScoreFilterCheck, 18, 20);
		mScoreFilterCheck.addActionListener(this);
		panel.add(mScoreFilterCheck);
		// Index 0 is Min. and index 1 is Max.; actionPerformed and both config methods depend on
		// this order.
		mScoreFilterThresholdCombo = new JComboBox(new String[]{"Min.", "Max."});
		MScanGuiTools.setSize(mScoreFilterThresholdCombo, 65, 20);
		MScanGuiTools.forceHeavyWeight(mScoreFilterThresholdCombo);
		mScoreFilterThresholdCombo.addActionListener(this);
		panel.add(mScoreFilterThresholdCombo);
		panel.add(Box.createRigidArea(new Dimension(5, 20)));
		// Entries are taken in order, and every method in this class maps entry index i to method
		// id i + 100.
		mScoreFilterMethodCombo = new JComboBox(DbEngineScoring.getProtScoreNames());
		MScanGuiTools.setSize(mScoreFilterMethodCombo, 120, 20);
		MScanGuiTools.forceHeavyWeight(mScoreFilterMethodCombo);
		mScoreFilterMethodCombo.addActionListener(this);
		panel.add(mScoreFilterMethodCombo);
		panel.add(Box.createRigidArea(new Dimension(20, 20)));
		// Double threshold starting at 20 with no lower or upper bound.
		mScoreFilterThresholdEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 20d, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		MScanGuiTools.setSize(mScoreFilterThresholdEdit, 60, 20);
		panel.add(mScoreFilterThresholdEdit);

		// # peptides

		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(3, 20)));
		mPeptideFilterCheck = new JCheckBox("");
		MScanGuiTools.setSize(mPeptideFilterCheck, 18, 20);
		mPeptideFilterCheck.addActionListener(this);
		panel.add(mPeptideFilterCheck);
		mPeptideFilterCombo = new JComboBox(new String[]{"Min. number of peptides", "Max. number of peptides"});
		MScanGuiTools.setSize(mPeptideFilterCombo, 190, 20);
		MScanGuiTools.forceHeavyWeight(mPeptideFilterCombo);
		mPeptideFilterCombo.addActionListener(this);
		panel.add(mPeptideFilterCombo);
		panel.add(Box.createRigidArea(new Dimension(20, 20)));
		// Count edits accept integers from 0 up and start at 1.
		mPeptideFilterEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 1, 0, Integer.MAX_VALUE);
		MScanGuiTools.setSize(mPeptideFilterEdit, 60, 20);
		mPeptideFilterEdit.addActionListener(this);
		panel.add(mPeptideFilterEdit);
		
		// # PSMs

		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(3, 20)));
		mPsmFilterCheck = new JCheckBox("");
		MScanGuiTools.setSize(mPsmFilterCheck, 18, 20);
		mPsmFilterCheck.addActionListener(this);
		panel.add(mPsmFilterCheck);
		mPsmFilterCombo = new JComboBox(new String[]{"Min. number of PSMs", "Max. number of PSMs"});
		MScanGuiTools.setSize(mPsmFilterCombo, 190, 20);
		MScanGuiTools.forceHeavyWeight(mPsmFilterCombo);
		mPsmFilterCombo.addActionListener(this);
		panel.add(mPsmFilterCombo);
		panel.add(Box.createRigidArea(new Dimension(20, 20)));
		mPsmFilterEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 1, 0, Integer.MAX_VALUE);
		MScanGuiTools.setSize(mPsmFilterEdit, 60, 20);
		mPsmFilterEdit.addActionListener(this);
		panel.add(mPsmFilterEdit);
		
		// Proteínas reversas
		
		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(3, 20)));
		mDecoyFilterCheck = new JCheckBox("");
		MScanGuiTools.setSize(mDecoyFilterCheck, 18, 20);
		mDecoyFilterCheck.addActionListener(this);
		panel.add(mDecoyFilterCheck);
		// getFilterConfig tests the second label for "target", so rewording these entries changes
		// the decoy filter.
		mDecoyFilterCombo = new JComboBox(new String[]{"Remove proteins from decoy database", "Remove proteins from target database"});
		MScanGuiTools.setSize(mDecoyFilterCombo, 270, 20);
		MScanGuiTools.forceHeavyWeight(mDecoyFilterCombo);
		mDecoyFilterCombo.addActionListener(this);
		panel.add(mDecoyFilterCombo);

		// Leave subsets
		
		add(panel = MScanGuiTools.createBoxLayoutXPanel(mPanelWidth, 25));
		panel.add(Box.createRigidArea(new Dimension(3, 20)));
		mSubsetsFilterCheck = new JCheckBox("");
		MScanGuiTools.setSize(mSubsetsFilterCheck, 18, 20);
		mSubsetsFilterCheck.addActionListener(this);
		panel.add(mSubsetsFilterCheck);
		// getFilterConfig tests these labels for "Remove", which only the first entry contains.
		mSubsetsFilterCombo = new JComboBox(new String[]{"Remove peptide subset proteins", "Leave only peptide subset protein"});
		MScanGuiTools.setSize(mSubsetsFilterCombo, 270, 20);
		MScanGuiTools.forceHeavyWeight(mSubsetsFilterCombo);
		mSubsetsFilterCombo.addActionListener(this);
		panel.add(mSubsetsFilterCombo);

		// setEnabled already ends with changeGui, so this call repeats it with the same state.
		setEnabled(enabled);
		changeGui();
	}
}
