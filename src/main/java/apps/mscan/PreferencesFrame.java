/*
 * Shows an internal dialog where the user edits application settings on three tabs: table sort,
 * view and colours; working directories; and predictors, feature scales and database defaults. The
 * constructor takes the parent's experiment and config, builds every widget in doGui and then
 * fills them from the config with setConfig, so doGui must run first. Widgets are the only working
 * state: getConfig reads them back into a new config that starts from the parent's settings, and
 * both Save and Apply use it. Apply stores that result in mNewConfig and closes, and callers then
 * fetch it with getMascotScanConfig.
 */
package apps.mscan;

import apps.mscan.tables.FamiliesTableObject;
import apps.mscan.tables.FamiliesTablePanel;
import apps.mscan.tables.PeptidesTableObject;
import apps.mscan.tables.PeptidesTablePanel;
import apps.mscan.tables.ProteinsTableObject;
import apps.mscan.tables.ProteinsTablePanel;
import apps.mscan.tables.QueriesTablePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.mass.AminoAcidFeatures;
import ixvevo.ms.proteotypic.ProteotypicPredictor;
import ixvevo.ms.proteotypic.ProteotypicPredictorConfig;
import ixvevo.ms.rt.RTPredictor;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

public final class PreferencesFrame extends MScanInternalDialogFrame implements ActionListener {
	/**
	 * Copied from the parent in the constructor; not used elsewhere in this class.
	 */
	protected Experiment mExperiment = null; // current experiment
	protected int mGroup = -1; // current group
	protected int mSample = -1; // current sample
	/**
	 * Live configuration at open time; it seeds the widgets, the start folders of the directory
	 * choosers and the start colour of the colour chooser.
	 */
	protected MScanConfig mConfig = null; // current configuration
	/**
	 * Only the Apply branch assigns this private field, so it stays null unless Apply was pressed.
	 */
	private MScanConfig mNewConfig = null; // new configuration
	private JTextField mDatDirEdit = null;
	private JTextField mExpDirEdit = null;
	private JTextField mTxtDirEdit = null;
	private JTextField mImageDirEdit = null;
	private JTextField mSparkyDirEdit = null;
	private JTextField mFastaDirEdit = null;
	private JButton mDatDirButton = null;
	private JButton mExpDirButton = null;
	private JButton mTxtDirButton = null;
	private JButton mImageDirButton = null;
	private JButton mSparkyDirButton = null;
	private JButton mFastaDirButton = null;
	private JComboBox mQueriesSortCombo = null;
	private JComboBox mQueriesViewCombo = null;
	private JComboBox mPeptidesSortCombo = null;
	private JComboBox mPeptidesViewCombo = null;
	private JComboBox mProteinsSortCombo = null;
	private JComboBox mProteinsViewCombo = null;
	private JComboBox mFamiliesSortCombo = null;
	private JComboBox mFamiliesViewCombo = null;
	private JCheckBox mTablesRememberViewCheck = null;
	/**
	 * The background of the two colour buttons holds the chosen table colours; getConfig reads
	 * them back from there.
	 */
	private JButton mTableColor1Button = null;
	private JButton mTableColor2Button = null;
	private JComboBox mDbCombo = null;
	/**
	 * Holds decoy protein IDs joined by semicolons.
	 */
	private JTextField mDecoyIdEdit = null;
	private JComboBox mHydrophobicityCombo = null;
	private JComboBox mPiCombo = null;
	private JComboBox mRtCombo = null;
	private JComboBox mProteotypicityCombo = null;
	
	/**
	 * The parent must be the MScan desktop, since its experiment and config are read through a
	 * cast.
	 */
	public PreferencesFrame(MScanDesktopPane parent) {
		super(parent, "MScan configuration", false, true, false, false, true, true);
		mExperiment = ((MScan) mParent).mExperiment;
		mConfig = ((MScan) mParent).mConfig;
		doGui();
		// Fills the widgets that doGui has just created; reversing these two calls would fail on
		// null fields.
		setConfig(mConfig);
		setFrameIcon(MScanGuiTools.getImageIcon("config"));
		mHelpString = "prefs";
	}
	
	/**
	 * Returns the config built when Apply was pressed, or null if the dialog closed any other way.
	 */
	public MScanConfig getMascotScanConfig() {
		return mNewConfig;
	}
	
	/**
	 * Dispatches first on the event source for the directory and colour buttons, then on the
	 * action command for the bottom row, whose commands are the button labels; anything else, such
	 * as Cancel or the pK combo's events, goes to the base class.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == mExpDirButton) {
			// The chooser opens at the directory saved in the live config, not at the text now in
			// the field.
			MScanJFileChooser chooser = new MScanJFileChooser(mConfig.mExpDir);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showDialog(this, "Select directory") == JFileChooser.APPROVE_OPTION) {
				mExpDirEdit.setText(chooser.getSelectedFile().getPath());
				// Puts the caret at the start so the beginning of a long path is what stays
				// visible in the narrow field.
				mExpDirEdit.setCaretPosition(0);
			}
		}
		else if (evt.getSource() == mDatDirButton) {
			MScanJFileChooser chooser = new MScanJFileChooser(mConfig.mDatDir);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showDialog(this, "Select directory") == JFileChooser.APPROVE_OPTION) {
				mDatDirEdit.setText(chooser.getSelectedFile().getPath());
				mDatDirEdit.setCaretPosition(0);
			}
		}
		else if (evt.getSource() == mTxtDirButton) {
			MScanJFileChooser chooser = new MScanJFileChooser(mConfig.mTxtDir);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showDialog(this, "Select directory") == JFileChooser.APPROVE_OPTION) {
				mTxtDirEdit.setText(chooser.getSelectedFile().getPath());
				mTxtDirEdit.setCaretPosition(0);
			}
		}
		else if (evt.getSource() == mImageDirButton) {
			MScanJFileChooser chooser = new MScanJFileChooser(mConfig.mImageDir);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showDialog(this, "Select directory") == JFileChooser.APPROVE_OPTION) {
				mImageDirEdit.setText(chooser.getSelectedFile().getPath());
				mImageDirEdit.setCaretPosition(0);
			}
		}
		else if (evt.getSource() == mSparkyDirButton) {
			MScanJFileChooser chooser = new MScanJFileChooser(mConfig.mSparkyDir);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showDialog(this, "Select directory") == JFileChooser.APPROVE_OPTION) {
				mSparkyDirEdit.setText(chooser.getSelectedFile().getPath());
				mSparkyDirEdit.setCaretPosition(0);
			}
		}
		else if (evt.getSource() == mFastaDirButton) {
			MScanJFileChooser chooser = new MScanJFileChooser(mConfig.mFastaDir);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showDialog(this, "Select directory") == JFileChooser.APPROVE_OPTION) {
				mFastaDirEdit.setText(chooser.getSelectedFile().getPath());
				mFastaDirEdit.setCaretPosition(0);
			}
		}
		else if (evt.getSource() == mTableColor1Button || evt.getSource() == mTableColor2Button) {			
			Color color = null;
			int col = -1;
			col = (evt.getSource() == mTableColor1Button ? 0 : 1);
			// The chooser starts from the live config colour, not the button's current background;
			// cancelling returns null and leaves the button unchanged.
			if ((color = JColorChooser.showDialog(null, "Select table color" + col, mConfig.mTableColors[col])) != null)
				((JButton) evt.getSource()).setBackground(color);
		}
		else if (evt.getActionCommand().equals("Edit")) {
			try {
				Runtime.getRuntime().exec(mConfig.mEditor + " " + mConfig.mMascotScanCfg);
			} catch (Exception ex) {
				// The glass panel is hidden while the error message shows and restored afterwards,
				// the same pattern the Load and Save errors use.
				mGlassPanel.setVisible(false);
				MScanGuiTools.showInternalMessageDialog(mParent, "Error while running external editor", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
				mGlassPanel.setVisible(true);
			}
		}
		else if (evt.getActionCommand().equals("Load")) {
			MScanConfig config = null;
			MScanJFileChooser chooser = new MScanJFileChooser(".");
			chooser.setFileFilter(new MScanJFileFilter(".cfg", "Configuration file (*.cfg)", true));
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					// On a read error setConfig is skipped, so the widgets keep their previous
					// values.
					config = loadConfig(chooser.getSelectedFile().getPath());
					setConfig(config);				
				} catch (MScanException ex) {
					mGlassPanel.setVisible(false);
					MScanGuiTools.showInternalMessageDialog(mParent, ex.toString(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
					mGlassPanel.setVisible(true);
				}
			}
		}
		else if (evt.getActionCommand().equals("Save")) {
			MScanConfig config = null;
			MScanJFileChooser chooser = new MScanJFileChooser(".");
			chooser.setFileFilter(new MScanJFileFilter(".cfg", "Configuration file (*.cfg)", true));
			if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				try {
					config = saveConfig(chooser.getSelectedFileWithExt().getPath());
				} catch (MScanException ex) {
					mGlassPanel.setVisible(false);
					MScanGuiTools.showInternalMessageDialog(mParent, ex.toString(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
					mGlassPanel.setVisible(true);
				}
			}
		}
		else if (evt.getActionCommand().equals("Apply")) {
			mValue = 1;
			mNewConfig = getConfig();
			closeDialog();
		}
		else {
			super.actionPerformed(evt);
		}
	}
	
	/**
	 * Copies a config into the widgets; a null config leaves every widget as it is.
	 */
	private void setConfig(MScanConfig config) {
		if (config != null) {
			mExpDirEdit.setText(config.mExpDir);
			mExpDirEdit.setCaretPosition(0);
			mDatDirEdit.setText(config.mDatDir);
			mDatDirEdit.setCaretPosition(0);
			mTxtDirEdit.setText(config.mTxtDir);
			mTxtDirEdit.setCaretPosition(0);
			mImageDirEdit.setText(config.mImageDir);
			mImageDirEdit.setCaretPosition(0);
			mSparkyDirEdit.setText(config.mSparkyDir);
			mSparkyDirEdit.setCaretPosition(0);
			mFastaDirEdit.setText(config.mFastaDir);
			mFastaDirEdit.setCaretPosition(0);

			// The default database is stored as an index into the list the combo was built from.
			mDbCombo.setSelectedIndex(config.mDb);
			// Joins the decoy IDs with semicolons, none after the last, so {"A", "B"} becomes
			// "A;B" and a one-element array becomes its single entry.
			StringBuffer sbuf = new StringBuffer("");
			for (int i = 0; i < config.mDecoyProteinId.length; i++) {
				sbuf.append(config.mDecoyProteinId[i]);
				if (i < config.mDecoyProteinId.length - 1)
					sbuf.append(";");
			}
			mDecoyIdEdit.setText(sbuf.toString());
			
			// Sort and view indices are checked against their label arrays, so a stored value past
			// the end leaves that combo's selection unchanged.
			if (config.mQueriesTableSort < QueriesTablePanel.SORT_STR.length)
				mQueriesSortCombo.setSelectedIndex(config.mQueriesTableSort);
			// The queries view combo was built with exactly two blank entries, and no bound check
			// is made here.
			mQueriesViewCombo.setSelectedIndex(config.mQueriesTableView);
			if (config.mPeptidesTableSort < PeptidesTablePanel.SORT_STR.length)
				mPeptidesSortCombo.setSelectedIndex(config.mPeptidesTableSort);
			if (config.mPeptidesTableView < PeptidesTableObject.VIEW_STR.length)
				mPeptidesViewCombo.setSelectedIndex(config.mPeptidesTableView);
			if (config.mProteinsTableSort < ProteinsTablePanel.SORT_STR.length)
				mProteinsSortCombo.setSelectedIndex(config.mProteinsTableSort);
			if (config.mProteinsTableView < ProteinsTableObject.VIEW_STR.length)
				mProteinsViewCombo.setSelectedIndex(config.mProteinsTableView);
			if (config.mFamiliesTableSort < FamiliesTablePanel.SORT_STR.length)
				mFamiliesSortCombo.setSelectedIndex(config.mFamiliesTableSort);
			if (config.mFamiliesTableView < FamiliesTableObject.VIEW_STR.length)
				mFamiliesViewCombo.setSelectedIndex(config.mFamiliesTableView);
			mTablesRememberViewCheck.setSelected(config.mRememberTableView);
			mTableColor1Button.setBackground(config.mTableColors[0]);
			mTableColor2Button.setBackground(config.mTableColors[1]);
			// The pK and hydrophobicity tables are selected by name; for a non-editable combo a
			// name not in the list leaves the selection as it was.
			mPiCombo.setSelectedItem(config.mIpIndexName);
			mHydrophobicityCombo.setSelectedItem(config.mHphobIndexName);
			
			// The RT predictor's method number is used directly as the combo index.
			mRtCombo.setSelectedIndex(config.mRTPredictor.getPredictionMethod());
			// Shows the model name of the existing proteotypicity predictor when there is one,
			// otherwise the stored method name.
			mProteotypicityCombo.setSelectedItem((config.mProteoPredictor != null) ? config.mProteoPredictor.getConfig().getModelName() : config.mProteotypicPredMethod);
		}
	}
	
	/**
	 * Builds a config from the widgets; settings with no widget here carry over from the parent's
	 * config through setConfig.
	 */
	private MScanConfig getConfig() {
		MScanConfig config = null;
		
		config = new MScanConfig();
		config.setConfig(((MScan) mParent).mConfig);
			
		config.mRememberTableView = mTablesRememberViewCheck.isSelected();
		config.mTableColors[0] = mTableColor1Button.getBackground();
		config.mTableColors[1] = mTableColor2Button.getBackground();
		// The queries view is stored as index 0 or 1 of the disabled two-entry combo.
		config.mQueriesTableView = mQueriesViewCombo.getSelectedIndex();
		config.mQueriesTableSort = mQueriesSortCombo.getSelectedIndex();
		config.mPeptidesTableView = mPeptidesViewCombo.getSelectedIndex();
		config.mPeptidesTableSort = mPeptidesSortCombo.getSelectedIndex();
		config.mProteinsTableView = mProteinsViewCombo.getSelectedIndex();
		config.mProteinsTableSort = mProteinsSortCombo.getSelectedIndex();
		config.mFamiliesTableView = mFamiliesViewCombo.getSelectedIndex();
		config.mFamiliesTableSort = mFamiliesSortCombo.getSelectedIndex();
		config.mDb = mDbCombo.getSelectedIndex();
		// Splits the trimmed text on semicolons; StringTokenizer drops empty tokens, so "A;;B"
		// gives two IDs, while the spaces inside "A ; B" remain and give "A " and " B".
		StringTokenizer sTok = new StringTokenizer(mDecoyIdEdit.getText().trim(), ";");
		int nDecoys = sTok.countTokens();
		if (nDecoys != 0) {
			config.mDecoyProteinId = new String[nDecoys];
			for (int i = 0; i < nDecoys; i++) {
				config.mDecoyProteinId[i] = sTok.nextToken();
			}
		}
		else {
			config.mDecoyProteinId = new String[1];
			config.mDecoyProteinId[0] = "";
		}
		config.mExpDir = mExpDirEdit.getText().trim();
		config.mDatDir = mDatDirEdit.getText().trim();
		config.mSparkyDir = mSparkyDirEdit.getText().trim();
		config.mTxtDir = mTxtDirEdit.getText().trim();
		config.mImageDir = mImageDirEdit.getText().trim();
		config.mFastaDir = mFastaDirEdit.getText().trim();
		// Each predictor or feature setting sits in its own try block, so a failure in one is
		// ignored and the blocks after it still run.
		try {
			config.mIpIndexName = (String) mPiCombo.getSelectedItem();
			// The pI table is loaded as a 2D feature table under the selected name, whereas
			// hydrophobicity below uses a 1D table.
			config.mIpIndex = AminoAcidFeatures.loadFeatureTable2D(AminoAcidFeatures.PI, config.mIpIndexName);
		} catch (MScanException ex) {}
		try {
			config.mHphobIndexName = (String) mHydrophobicityCombo.getSelectedItem();
			config.mHphobIndex = AminoAcidFeatures.loadFeatureTable1D(AminoAcidFeatures.HYDROPHOBICITY, config.mHphobIndexName);
		} catch (MScanException ex) {}
		try {
			config.mRtPredMethod = mRtCombo.getSelectedIndex();
			// A new RT predictor is built for the selected method, replacing the one carried over
			// from the parent.
			config.mRTPredictor = new RTPredictor(config.mRtPredMethod);
		} catch (MScanException ex) {}
		try {
			// The proteotypic method name is always stored; an existing predictor is reconfigured
			// in place with that model rather than replaced, and none is created when absent.
			config.mProteotypicPredMethod = (String) mProteotypicityCombo.getSelectedItem();
			if (config.mProteoPredictor != null)
				config.mProteoPredictor.setConfig(new ProteotypicPredictorConfig(config.mProteotypicPredMethod));
		} catch (MScanException ex) {}
		return config;
	}
	
	
	/**
	 * Starts from the parent's current settings and then applies the file, so the result reflects
	 * both; a read failure propagates to the Load handler.
	 */
	private MScanConfig loadConfig(String fileName) throws MScanException {
		MScanConfig config = null;
		
		config = new MScanConfig();
		config.setConfig(((MScan) mParent).mConfig);
		config.readConfig(fileName);
		
		return config;
	}
	
	
	/**
	 * Collects the widget state through getConfig and writes it; a write failure propagates to the
	 * Save handler.
	 */
	private MScanConfig saveConfig(String fileName) throws MScanException {
		MScanConfig config = null;
		
		config = getConfig();
		config.saveConfig(fileName);
		
		return config;
	}

	
	public void updateIndex() {
	}
	
	/**
	 * Builds the three tabs and the bottom button row; every control is given a fixed size through
	 * MScanGuiTools, so rows line up in columns of 80 or 55 pixel labels.
	 */
	private void doGui() {
		JPanel panel = null;
		JPanel dirPanel = null;
		JPanel auxPanel = null;
		JPanel auxPanel1 = null;
		JPanel auxPanel2 = null;
		JPanel auxPanel3 = null;
		JPanel auxPanel4 = null;
		JPanel auxPanel5 = null;
		
		JLabel label = null;
		
		// Each directory row is a 425 by 25 strip: a 5 pixel gap, an 80 pixel label, a 310 pixel
		// field, a gap and a "Get" button that reports to this frame.
		dirPanel = MScanGuiTools.createBoxLayoutYPanel("Directories settings:");
		dirPanel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(425, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Experiments:"), 80, 20);
		auxPanel.add(label);
		mExpDirEdit = new JTextField();
		MScanGuiTools.setSize(mExpDirEdit, 310, 20);
		auxPanel.add(mExpDirEdit);
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mExpDirButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		auxPanel.add(mExpDirButton);
		
		dirPanel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(425, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Data files:"), 80, 20);
		auxPanel.add(label);
		mDatDirEdit = new JTextField();
		MScanGuiTools.setSize(mDatDirEdit, 310, 20);
		auxPanel.add(mDatDirEdit);
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mDatDirButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		auxPanel.add(mDatDirButton);
		
		dirPanel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(425, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Text files:"), 80, 20);
		auxPanel.add(label);
		mTxtDirEdit = new JTextField();
		MScanGuiTools.setSize(mTxtDirEdit, 310, 20);
		auxPanel.add(mTxtDirEdit);
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mTxtDirButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		auxPanel.add(mTxtDirButton);
		
		dirPanel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(425, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Image files:"), 80, 20);
		auxPanel.add(label);
		mImageDirEdit = new JTextField();
		MScanGuiTools.setSize(mImageDirEdit, 310, 20);
		auxPanel.add(mImageDirEdit);
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mImageDirButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		auxPanel.add(mImageDirButton);
		
		dirPanel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(425, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Sparky files:"), 80, 20);
		auxPanel.add(label);
		mSparkyDirEdit = new JTextField();
		MScanGuiTools.setSize(mSparkyDirEdit, 310, 20);
		auxPanel.add(mSparkyDirEdit);
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mSparkyDirButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		auxPanel.add(mSparkyDirButton);
		
		dirPanel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(425, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("FASTA files:"), 80, 20);
		auxPanel.add(label);
		mFastaDirEdit = new JTextField();
		MScanGuiTools.setSize(mFastaDirEdit, 310, 20);
		auxPanel.add(mFastaDirEdit);
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mFastaDirButton = MScanGuiTools.createButton("open", "Get", null, null, null, false, false, this);
		auxPanel.add(mFastaDirButton);
		
		// The Tables tab has two columns: queries, peptides and general settings on the left,
		// proteins and families on the right.
		auxPanel1 = MScanGuiTools.createBoxLayoutXPanel();
		auxPanel2 = MScanGuiTools.createBoxLayoutYPanel();
		auxPanel1.add(auxPanel2);
		auxPanel3 = MScanGuiTools.createBoxLayoutYPanel();
		auxPanel1.add(auxPanel3);
		
		auxPanel2.add(panel = MScanGuiTools.createBoxLayoutYPanel("Queries:"));
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Sort:"), 55, 20);
		auxPanel.add(label);
		mQueriesSortCombo = new JComboBox<String>(QueriesTablePanel.SORT_STR);
		MScanGuiTools.forceHeavyWeight(mQueriesSortCombo);
		MScanGuiTools.setSize(mQueriesSortCombo, 145, 20);
		auxPanel.add(mQueriesSortCombo);
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("View:"), 55, 20);
		auxPanel.add(label);
		// The queries view combo has only two blank entries and is disabled, so the user cannot
		// change this index.
		mQueriesViewCombo = new JComboBox<String>(new String[] {"", ""});
		MScanGuiTools.forceHeavyWeight(mQueriesViewCombo);
		MScanGuiTools.setSize(mQueriesViewCombo, 145, 20);
		auxPanel.add(mQueriesViewCombo);
		mQueriesViewCombo.setEnabled(false);
		
		auxPanel2.add(panel = MScanGuiTools.createBoxLayoutYPanel("Peptides:"));
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Sort:"), 55, 20);
		auxPanel.add(label);
		mPeptidesSortCombo = new JComboBox<String>(PeptidesTablePanel.SORT_STR);
		MScanGuiTools.forceHeavyWeight(mPeptidesSortCombo);
		MScanGuiTools.setSize(mPeptidesSortCombo, 145, 20);
		auxPanel.add(mPeptidesSortCombo);
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("View:"), 55, 20);
		auxPanel.add(label);
		mPeptidesViewCombo = new JComboBox<String>(PeptidesTableObject.VIEW_STR);
		MScanGuiTools.forceHeavyWeight(mPeptidesViewCombo);
		MScanGuiTools.setSize(mPeptidesViewCombo, 145, 20);
		auxPanel.add(mPeptidesViewCombo);
		
		auxPanel3.add(panel = MScanGuiTools.createBoxLayoutYPanel("Proteins:"));
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Sort:"), 55, 20);
		auxPanel.add(label);
		mProteinsSortCombo = new JComboBox<String>(ProteinsTablePanel.SORT_STR);
		MScanGuiTools.forceHeavyWeight(mProteinsSortCombo);
		MScanGuiTools.setSize(mProteinsSortCombo, 145, 20);
		auxPanel.add(mProteinsSortCombo);
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("View:"), 55, 20);
		auxPanel.add(label);
		mProteinsViewCombo = new JComboBox<String>(ProteinsTableObject.VIEW_STR);
		MScanGuiTools.forceHeavyWeight(mProteinsViewCombo);
		MScanGuiTools.setSize(mProteinsViewCombo, 145, 20);
		auxPanel.add(mProteinsViewCombo);
		
		auxPanel3.add(panel = MScanGuiTools.createBoxLayoutYPanel("Families:"));
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Sort:"), 55, 20);
		auxPanel.add(label);
		mFamiliesSortCombo = new JComboBox<String>(FamiliesTablePanel.SORT_STR);
		MScanGuiTools.forceHeavyWeight(mFamiliesSortCombo);
		MScanGuiTools.setSize(mFamiliesSortCombo, 145, 20);
		auxPanel.add(mFamiliesSortCombo);
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("View:"), 55, 20);
		auxPanel.add(label);
		mFamiliesViewCombo = new JComboBox<String>(FamiliesTableObject.VIEW_STR);
		MScanGuiTools.forceHeavyWeight(mFamiliesViewCombo);
		MScanGuiTools.setSize(mFamiliesViewCombo, 145, 20);
		auxPanel.add(mFamiliesViewCombo);
			
		auxPanel2.add(panel = MScanGuiTools.createBoxLayoutYPanel("General:"));
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(3, 20)));
		mTablesRememberViewCheck = new JCheckBox("Remember settings");
		MScanGuiTools.setSize(mTablesRememberViewCheck, 160, 20);
		auxPanel.add(mTablesRememberViewCheck);
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		mTableColor1Button = new JButton("Color 1");
		// The colour buttons report to this frame, which tells them apart by source.
		mTableColor1Button.addActionListener(this);
		MScanGuiTools.setSize(mTableColor1Button, 95, 20);
		auxPanel.add(mTableColor1Button);
		auxPanel.add(Box.createRigidArea(new Dimension(10, 20)));
		mTableColor2Button = new JButton("Color 2");
		mTableColor2Button.addActionListener(this);
		MScanGuiTools.setSize(mTableColor2Button, 95, 20);
		auxPanel.add(mTableColor2Button);
		
		// Vertical glue pins the boxes of each column to the top when the columns differ in
		// height.
		auxPanel2.add(Box.createVerticalGlue());
		auxPanel3.add(Box.createVerticalGlue());
		
		auxPanel4 = MScanGuiTools.createBoxLayoutXPanel();
		auxPanel5 = MScanGuiTools.createBoxLayoutYPanel();
		auxPanel4.add(auxPanel5);
		// The variable is reused for the right column of the Other tab; the Tables tab still holds
		// the earlier panel.
		auxPanel4.add(auxPanel2 = MScanGuiTools.createBoxLayoutYPanel());
		
		auxPanel5.add(panel = MScanGuiTools.createBoxLayoutYPanel("Predictors:"));
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("RT:"), 80, 20);
		auxPanel.add(label);
		// The RT combo lists the method names in the order whose index getConfig passes to the
		// RTPredictor constructor.
		mRtCombo = new JComboBox<String>(RTPredictor.getMethodNames());
		MScanGuiTools.forceHeavyWeight(mRtCombo);
		MScanGuiTools.setSize(mRtCombo, 120, 20);
		auxPanel.add(mRtCombo);
		
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Proteotypicity:"), 80, 20);
		auxPanel.add(label);
		mProteotypicityCombo = new JComboBox<String>(ProteotypicPredictor.getModelsList());
		MScanGuiTools.forceHeavyWeight(mProteotypicityCombo);
		MScanGuiTools.setSize(mProteotypicityCombo, 120, 20);
		auxPanel.add(mProteotypicityCombo);

		auxPanel5.add(panel = MScanGuiTools.createBoxLayoutYPanel("Pep. features:"));	
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Hphob. scale:"), 80, 20);
		auxPanel.add(label);
		mHydrophobicityCombo = new JComboBox<String>(AminoAcidFeatures.getFeatureTableNames(AminoAcidFeatures.HYDROPHOBICITY));
		MScanGuiTools.forceHeavyWeight(mHydrophobicityCombo);
		MScanGuiTools.setSize(mHydrophobicityCombo, 120, 20);
		auxPanel.add(mHydrophobicityCombo);
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("pK values:"), 80, 20);
		auxPanel.add(label);
		mPiCombo = new JComboBox<String>(AminoAcidFeatures.getFeatureTableNames(AminoAcidFeatures.PI));
		MScanGuiTools.forceHeavyWeight(mPiCombo);
		// Only this combo registers the frame as listener; its events carry the combo's default
		// command, so they reach the base class handler.
		mPiCombo.addActionListener(this);
		MScanGuiTools.setSize(mPiCombo, 120, 20);
		auxPanel.add(mPiCombo);
		
		auxPanel2.add(panel = MScanGuiTools.createBoxLayoutYPanel("Databases:"));
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Default DB:"), 80, 20);
		auxPanel.add(label);
		// The default database index saved in the config refers to positions in this list.
		mDbCombo = new JComboBox<String>(DbTools.getDbNames(true));
		MScanGuiTools.forceHeavyWeight(mDbCombo);
		MScanGuiTools.setSize(mDbCombo, 120, 20);
		auxPanel.add(mDbCombo);
		panel.add(auxPanel = MScanGuiTools.createBoxLayoutXPanel(210, 25));
		auxPanel.add(Box.createRigidArea(new Dimension(5, 20)));
		MScanGuiTools.setSize(label = new JLabel("Decoy ID:"), 80, 20);
		auxPanel.add(label);
		mDecoyIdEdit = new JTextField();
		MScanGuiTools.setSize(mDecoyIdEdit, 120, 20);
		auxPanel.add(mDecoyIdEdit);
		
		auxPanel5.add(Box.createVerticalGlue());
		auxPanel2.add(Box.createVerticalGlue());
		auxPanel4.add(Box.createHorizontalGlue());
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Tables", auxPanel1);
		tabbedPane.addTab("Directories", dirPanel);
		tabbedPane.addTab("Other", auxPanel4);
		
		auxPanel = MScanGuiTools.createBoxLayoutXPanel();
		auxPanel.add(Box.createHorizontalGlue());
		// The bottom buttons keep their label as action command, so renaming Edit, Load, Save or
		// Apply would stop actionPerformed from matching them.
		JButton button = new JButton("Edit");
		button.addActionListener(this);
		auxPanel.add(button);
		auxPanel.add(Box.createHorizontalStrut(10));
		button = new JButton("Load");
		button.addActionListener(this);
		auxPanel.add(button);
		auxPanel.add(Box.createHorizontalStrut(10));
		button = new JButton("Save");
		button.addActionListener(this);
		auxPanel.add(button);
		auxPanel.add(Box.createHorizontalStrut(10));
		button = new JButton("Apply");
		button.addActionListener(this);
		auxPanel.add(button);
		// Apply is the default button.
		mDefaultButton = button;
		auxPanel.add(Box.createHorizontalStrut(10));
		button = new JButton("Cancel");
		button.addActionListener(this);
		auxPanel.add(button);
		auxPanel.add(Box.createHorizontalStrut(2));
		
		panel = MScanGuiTools.createBoxLayoutYPanel();
		panel.add(tabbedPane);
		panel.add(Box.createVerticalStrut(5));
		panel.add(auxPanel);
		panel.add(Box.createVerticalStrut(5));
		getContentPane().add(panel);
		
		// Runs after the content pane is filled so the frame is set up with its final contents.
		setFrame();
	}
	
	/**
	 * Re-applies the current look and feel to every child, then packs, since new UI delegates can
	 * change preferred sizes.
	 */
	public void updateLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(this);
		pack();
	}
}
