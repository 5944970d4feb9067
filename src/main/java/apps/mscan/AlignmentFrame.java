/*
 * Shows a dialog that takes two sequences, aligns them pairwise with a chosen substitution matrix
 * and gap penalties, and reports the alignment, its statistics and a randomization Z-score.
 * Sequences come from the protein hits given to the constructor or from accession lookups typed
 * into the first two tabs. Both are held in mProteinInfo, whose slots 0 and 1 match those tabs.
 * alignProteins copies the edited sequence panels back into mProteinInfo, runs the alignment and
 * k-mer comparisons, stores the result in mAlignment and renders it through setAlignmentInfo. The
 * Z-score, histogram, format and save actions all read that stored alignment and produce nothing
 * while it is null. The chosen matrix, gap penalties, summary flag and last text directory are
 * written back into the shared MScanConfig.
 */
package apps.mscan;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ixvevo.common.MScanException;
import ixvevo.math.BarPlotData;
import ixvevo.math.MathFun;
import ixvevo.math.stats.distrib.Histogram;
import ixvevo.ms.RandomizationTools;
import ixvevo.ms.align.Alignment;
import ixvevo.ms.align.AlignmentTools;
import ixvevo.ms.align.formats.CLUSTAL;
import ixvevo.ms.align.formats.FASTA;
import ixvevo.ms.align.formats.Format;
import ixvevo.ms.align.formats.Pair;
import ixvevo.ms.align.matrix.SubstitutionMatrix;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoader;
import ixvevo.ms.align.matrix.SubstitutionMatrixLoaderException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.mass.ui.SequencePanel;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ui.MScanDesktopPane;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.MScanNumberEdit;
import ixvevo.ui.MScanPopupMenuListener;
import ixvevo.ui.dialogs.MScanInternalDialogFrame;
import ixvevo.ui.interfaces.MScanPanelListener;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;
import ixvevo.ui.plots.MScanIntBarPlotFrame;
import ixvevo.ui.plots.MScanIntHistogramPlotFrame;

/**
 * The frame is its own listener for buttons, combos, text fields and both sequence panels, so
 * actionPerformed tells events apart by source or by action command.
 */
public final class AlignmentFrame extends MScanInternalDialogFrame implements ActionListener, MScanPanelListener {
	/**
	 * Both references are copied from the MScan parent in the constructor before doGui runs,
	 * because doGui reads default settings out of mConfig.
	 */
	protected Experiment 		mExperiment = null;
	protected MScanConfig 		mConfig = null;

	/**
	 * Count of random sequences aligned for the Z-score; it is also the index of the real
	 * alignment's entry in the Z-score array.
	 */
	private static final int	ZSCORE_REPETITIONS = 100;

	/**
	 * Slot 0 belongs to the "Sequence 1" tab and slot 1 to "Sequence 2". After initProteins
	 * neither slot is null, so later code calls methods on them without checks.
	 */
	private Protein[]			mProteinInfo = new Protein[2];
	private Alignment			mAlignment = null;
	/**
	 * K-mer comparison results are kept as fractions and shown multiplied by 100; they stay at -1
	 * until the first successful alignment.
	 */
	private float				mKmer3 = -1f;
	private float				mKmer4 = -1f;
	private float				mZScore = -1f;
	/**
	 * Holds ZSCORE_REPETITIONS + 1 values, random ones first and the real one last. It is set to
	 * null on every new alignment so the histogram cannot show Z-scores of an older result.
	 */
	private float[]				mZScores = null;

	/**
	 * Holds the rendered alignment text; saveAlignment writes exactly this text, summary included
	 * when shown.
	 */
	private JTextArea			mAlignmentArea = null;

	/**
	 * The alignment and sequence-type choices are read by string prefix ("Local", "Nucleotides"),
	 * so renaming their items changes the behaviour.
	 */
	private JComboBox			mAlignmentCombo = null;
	private JComboBox			mSequenceTypeCombo = null;
	private JComboBox			mMatrixCombo = null;
	/**
	 * Its selected index picks the formatter in setAlignmentInfo.
	 */
	private JComboBox			mFormatCombo = null;
	
	private JCheckBox			mAppendSummaryCheck = null;

	private MScanNumberEdit		mGapOpenEdit = null;
	private MScanNumberEdit		mGapExtendEdit = null;

	private JTextField			mLengthEdit = null;
	private JTextField			mIdentityEdit = null;
	private JTextField			mSimilarityEdit = null;
	private JTextField			mScoreEdit = null;
	private JTextField			mGapsEdit = null;
	private JTextField			mKmer3Edit = null;
	private JTextField			mKmer4Edit = null;


	private JTextField			mZScoreEdit = null;

	private JTextField			mId1Edit = null;
	private JTextField			mId2Edit = null;

	private JTextField			mName1Edit = null;
	private JTextField			mName2Edit = null;

	private JTextField			mNcbi1Edit = null;
	private JTextField			mNcbi2Edit = null;

	private JTextField			mSwissProt1Edit = null;
	private JTextField			mSwissProt2Edit = null;

	/**
	 * The sequence panels hold the editable sequence text; getSequencePanels reads them back
	 * before every alignment.
	 */
	private SequencePanel		mSequence1Panel = null;
	private SequencePanel		mSequence2Panel = null;

	/**
	 * Tab indices are fixed: 0 and 1 are the sequences, 2 is the alignment. Index 0 or 1 is used
	 * directly as an mProteinInfo slot.
	 */
	private JTabbedPane			mTabPanel = null;

	private JPopupMenu			mAlignmentPopupMenu = null;
	private JPopupMenu			mSequencePopupMenu = null;

	/**
	 * Builds the interface, resolves the first two hits and aligns them at once when both resolve.
	 */
	public AlignmentFrame(MScanDesktopPane parent, Vector<MsMsProteinHit> proteinHits) {
		super(parent, "Sequence alignment", false, true, false, false, false, false);
		// The parent desktop is assumed to be the MScan main window; its experiment and
		// configuration are shared, not copied.
		mExperiment = ((MScan)mParent).mExperiment;
		mConfig = ((MScan)mParent).mConfig;

		// doGui must run before initProteins, which writes into the sequence panels and text
		// fields that doGui creates.
		doGui();

		// When either protein could not be resolved, the first tab is shown instead of the
		// alignment tab that doGui selects, so the user can enter a sequence.
		if (initProteins(proteinHits)) {
			alignProteins();
		}
		else {
			mTabPanel.setSelectedIndex(0);
		}

		// Key used by the base dialog to pick its help topic.
		mHelpString = "prot_align";
	}

	/**
	 * One handler serves every control. An accession lookup is checked first. The other cases are
	 * then matched in an if/else chain, and whatever no branch claims goes to the superclass.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		Protein protein = null;
		MsMsProteinHit proteinHit = null;
		int accessionType = 0;
		String id = null;

		// Pressing Enter in an NCBI or SwissProt field looks the protein up and replaces the
		// protein of the tab that is showing.
		if (event.getSource() == mNcbi1Edit ||
			event.getSource() == mSwissProt1Edit ||
			event.getSource() == mNcbi2Edit ||
			event.getSource() == mSwissProt2Edit) {
			protein = null;
			proteinHit = null;
			accessionType = 0;
			// Blank or whitespace-only input is ignored, so pressing Enter in an empty field keeps
			// the current protein.
			id = ((JTextField)event.getSource()).getText().trim();
			if ((id != null) && (id.length() != 0)) {
				if ((event.getSource() == mNcbi1Edit) || (event.getSource() == mNcbi2Edit)) {
					// Accession type 1 marks an NCBI lookup and 2 a SwissProt lookup, passed on to
					// DbTools.retrieveProteinInfo.
					accessionType = 1;
				}
				if ((event.getSource() == mSwissProt1Edit) || (event.getSource() == mSwissProt2Edit)) {
					accessionType = 2;
				}

				// The typed accession is wrapped in a protein hit so the same lookup path as the
				// constructor can be reused.
				proteinHit = new MsMsProteinHit(id);
				if ((protein = getProteinInfo(proteinHit, accessionType)) != null) {
					// These fields exist only on tabs 0 and 1, so the selected index is a valid
					// slot here. A failed lookup returns null and leaves the existing protein in
					// place.
					mProteinInfo[mTabPanel.getSelectedIndex()] = protein;
					setSequencePanels();
				}
			}
		}

		// The view jumps to the alignment tab only when alignProteins succeeds; on failure it has
		// already shown an error.
		if (event.getActionCommand().equals("Align")) {
			if (alignProteins()) {
				mTabPanel.setSelectedIndex(2);
			}
		}
		else if (event.getActionCommand().equals("Compute Z-Score")) {
			// Shows the last array entry, the real alignment's Z-score. For example, random scores
			// averaging 50 with deviation 10 and a real score of 80 give 3.0.
			if ((mZScores = getZScores(ZSCORE_REPETITIONS)) != null) {
            	mZScoreEdit.setText(String.valueOf(MathFun.toPrecision(mZScores[ZSCORE_REPETITIONS], 2)));
            }

		}
		else if (event.getActionCommand().equals("Z-Scores histogram")) {
			Histogram histogram = null;

		    // Reuses Z-scores already computed for the current alignment, otherwise computes them
		    // now; the short-circuit order avoids a second run of 100 alignments.
		    if ((mZScores != null) || ((mZScores = getZScores(ZSCORE_REPETITIONS)) != null)) {
				histogram = new Histogram(25);
				// Only the random part goes into the histogram; the real
				// alignment's Z-score at index ZSCORE_REPETITIONS is left out and shown in the
				// text field instead.
				histogram.setValues(Arrays.copyOf(mZScores, ZSCORE_REPETITIONS));
				new MScanIntHistogramPlotFrame(mDesktop, "Alignment Z-Scores histogram").setHistogram(histogram, 0, true, true);
				mZScoreEdit.setText(String.valueOf(MathFun.toPrecision(mZScores[ZSCORE_REPETITIONS], 2)));
			}

		}
 		else if (event.getSource() == mAppendSummaryCheck) {
 		    setAlignmentInfo();
 		    mConfig.mAlignSummary = mAppendSummaryCheck.isSelected();
 		}
		else if (event.getSource() == mFormatCombo) {
		    setAlignmentInfo();
		}
 		else if (event.getSource() == mSequenceTypeCombo) {
			String[] matrixNames = null;

			mSequenceTypeCombo.removeActionListener(this);

			// Items are removed from the end so the remaining indices stay valid during removal.
			for (int i = mMatrixCombo.getItemCount() - 1; i >= 0 ; i--) {
			    mMatrixCombo.removeItemAt(i);
			}

			// The list comes from AlignmentTools, and its first item becomes the selection once
			// the combo is filled.
			matrixNames = AlignmentTools.getMatrices(((String)mSequenceTypeCombo.getSelectedItem()).startsWith("Nucleotides"));
			for (int i = 0; i < matrixNames.length; i++) {
			    mMatrixCombo.addItem(matrixNames[i]);
			}

			mSequenceTypeCombo.addActionListener(this);
		}
		else if (event.getActionCommand().equals("Save alignment")) {
			saveAlignment();
		}
		else {
			// Everything no branch above claims, including the Close button, is handled by the
			// base dialog.
			super.actionPerformed(event);
		}
	}

	@Override
 	public void panelAction(JPanel panel, ActionEvent event) {
 	   	BarPlotData plotData = null;

 	   	if ((panel == mSequence1Panel) || (panel == mSequence2Panel)) {
 	   		if (event.getActionCommand().equals("Stats")) {
 	   			plotData = ((SequencePanel)panel).getBarPlotData();
 	   			if (plotData != null) {
 	   				new MScanIntBarPlotFrame(mDesktop, "Protein amino acid composition").setBarPlot(plotData, 0, true, true);
 	   			}
 	   		}
 	   	}
 	}

	/**
	 * Resize, disable and error notifications from the sequence panels need no handling in this
	 * frame.
	 */
	@Override
	public void panelResized(JPanel panel) {}

	@Override
	public void panelDisabled(JPanel panel) {}

	@Override
	public void panelError(JPanel panel, MScanException exception) {}
	
	/**
	 * Resolves the first two hits into proteins. Returns false when either slot ended up empty,
	 * which tells the constructor not to align yet.
	 */
	private boolean initProteins(Vector<MsMsProteinHit> proteinHits) {
		boolean retVal = true;

		// With a null vector or fewer than two hits no lookup is tried, so both slots become empty
		// proteins. Hits past the second are ignored.
		if ((proteinHits != null) && (proteinHits.size() >= 2)) {
			for (int i = 0; i < mProteinInfo.length; i++) {
				mProteinInfo[i] = getProteinInfo(proteinHits.get(i), mExperiment.getDb());
			}
		}

		// Empty Protein objects stand in for failed lookups so that later calls such as
		// getSequence and hasSequence need no null checks.
		for (int i = 0; i < mProteinInfo.length; i++) {
			if (mProteinInfo[i] == null) {
				mProteinInfo[i] = new Protein();
				retVal = false;
			}
		}

		setSequencePanels();

		return retVal;
	}

	/**
	 * Looks up protein data for a hit against the experiment's protein store. It returns null on a
	 * null hit or on an MScanException, after showing the error.
	 */
	private Protein getProteinInfo(MsMsProteinHit proteinHit, int accessionType) {
		Protein protein = null;

		if (proteinHit != null) {
			try {
				// The busy indicator is switched off on both the success and the MScanException
				// path so the desktop does not stay busy after a failed lookup.
				mDesktop.setBusy(true);
				protein = DbTools.retrieveProteinInfo(proteinHit, mExperiment.getProteinsInfo(), accessionType, mConfig.mURLRetry);
				((MScan)mParent).updateMenu();
				mDesktop.setBusy(false);
			} catch (MScanException e) {
				mDesktop.setBusy(false);
				MScanGuiTools.showInternalMessageDialog(mParent, e.toString(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			}
		}

		return protein;
	}

	/**
	 * Runs the alignment with the current settings. It returns true only when both sequences exist
	 * and the matrix loaded; otherwise it shows an error and leaves the previous alignment and
	 * statistics untouched.
	 */
	private boolean alignProteins() {
		boolean notAligned = true;
		String seq1Id = null;
		String seq2Id = null;
		SubstitutionMatrix matrix = null;
		boolean local = false;
		boolean nucleotides = false;

		// Copies the panels' current text into mProteinInfo first, so edits made since the last
		// lookup are the ones aligned.
		getSequencePanels();
		if (mProteinInfo[0].hasSequence() && mProteinInfo[1].hasSequence()) {
			// Empty IDs get fixed placeholder labels so the formatted output still names both
			// rows.
			seq1Id = (mProteinInfo[0].getId().length() == 0) ? "SEQUENCE1" : mProteinInfo[0].getId();
			seq2Id = (mProteinInfo[1].getId().length() == 0) ? "SEQUENCE2" : mProteinInfo[1].getId();
			local = ((String)mAlignmentCombo.getSelectedItem()).startsWith("Local");
			nucleotides = ((String)mSequenceTypeCombo.getSelectedItem()).startsWith("Nucleotides");
			try {
				// Loading happens before any state changes, so a missing matrix returns false with
				// mAlignment, k-mer values and config unchanged.
				matrix = SubstitutionMatrixLoader.load((String)mMatrixCombo.getSelectedItem());
			} catch (SubstitutionMatrixLoaderException e) {
				MScanGuiTools.showInternalMessageDialog(mParent, "Error while loading substitution matrix", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// Sequences are upper-cased for the alignment and k-mer steps, while mProteinInfo
			// keeps the original case.
			mAlignment = AlignmentTools.align(mProteinInfo[0].getSequence().toUpperCase(), 
											  seq1Id,
											  mProteinInfo[1].getSequence().toUpperCase(),
											  seq2Id,
											  matrix,
											  (float)mGapOpenEdit.getValue(),
											  (float)mGapExtendEdit.getValue(),
											  local,
											  nucleotides);

			// K-mer similarity is computed for word lengths 3 and 4 on the same upper-cased
			// sequences and shown alongside the alignment figures.
			mKmer3 = AlignmentTools.kmerDist(mProteinInfo[0].getSequence().toUpperCase(), mProteinInfo[1].getSequence().toUpperCase(), 3);
			mKmer4 = AlignmentTools.kmerDist(mProteinInfo[0].getSequence().toUpperCase(), mProteinInfo[1].getSequence().toUpperCase(), 4);

			// Settings are persisted only after a successful alignment, so the next dialog starts
			// from values that worked.
			mConfig.mAlignMatrix = (String)mMatrixCombo.getSelectedItem();
			mConfig.mAlignGapOpen = (float)mGapOpenEdit.getValue();
			mConfig.mAlignGapExtend = (float)mGapExtendEdit.getValue();

			setAlignmentInfo();

            // The displayed and stored Z-scores are reset because they belonged to the previous alignment.
            mZScoreEdit.setText("0");
            mZScores = null;

            notAligned = false;
		}
		else {
			MScanGuiTools.showInternalMessageDialog(mParent, "Proteins sequences not defined", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
		}

		// notAligned is false only on the success path, so the negation is the success flag.
		return !notAligned;
	}

	/**
	 * Builds a null model by aligning random sequences against sequence 1, then standardises every
	 * score against the random ones. Returns null when there is no alignment or the matrix fails
	 * to load.
	 */
	private float[]	getZScores(int iterations) {
	    float[] zScores = null;
		float cumulate = 0;
		float disp = 0;
		float avg = 0;
		float sd = 0;
		double[] countValues = null;
		int seq2Length = -1;
		String seq2 = null;
		boolean local = false;
		boolean nucleotides = false;

	    if (mAlignment != null) {
 			try {
  				// the last element holds the score of the actual alignment
  				zScores = new float[iterations + 1];
				// The real score is stored before the loop and standardised together with the
				// random scores in the last loop.
				zScores[iterations] = mAlignment.getScore();

				// The random sequences follow the residue composition of sequence 1 as measured
				// here.
				countValues = RandomizationTools.getAminoacidDistrib(mProteinInfo[0].getSequence());

				// The random partner also takes the length of sequence 1, so each trial aligns
				// sequence 1 against a shuffled-like sequence of its own size and composition.
				seq2Length = mProteinInfo[0].getSequence().length();
				// Alignment type, matrix and gap values are read from the controls at call time;
				// if they were changed after the last alignment, the random trials use the new
				// settings.
				local = ((String)mAlignmentCombo.getSelectedItem()).startsWith("Local");
				nucleotides = ((String)mSequenceTypeCombo.getSelectedItem()).startsWith("Nucleotides");

				for (int i = 0; i < iterations; i++) {
					seq2 = RandomizationTools.getRandomSequence(seq2Length, countValues);
  					// The matrix is loaded again on each of the trials, and the sequences are
  					// passed without upper-casing, unlike in alignProteins.
  					zScores[i] = AlignmentTools.align(mProteinInfo[0].getSequence(), "1",
													  seq2, "2",
													  SubstitutionMatrixLoader.load((String)mMatrixCombo.getSelectedItem()),
													  (float)mGapOpenEdit.getValue(),
													  (float)mGapExtendEdit.getValue(),
													  local,
													  nucleotides).getScore();
  					cumulate += zScores[i];
  				}

				// Mean of the random scores only; the real score at index iterations is left out.
				avg = cumulate / iterations;

				for (int i = 0; i < iterations; i++) {
					disp += (zScores[i] - avg) * (zScores[i] - avg);
				}
				// Sample standard deviation with n - 1, here 99 for 100 trials. If all random
				// scores are equal, sd is 0 and the float division below yields infinity or NaN.
				sd = (float)Math.sqrt(disp / (iterations - 1));

				// The bound is inclusive so the real score is converted too, e.g. mean 40, sd 8
				// and real score 64 give a Z-score of 3.0.
				for (int i = 0; i <= iterations; i++) {
					zScores[i] = (zScores[i] - avg) / sd;
				}

			} catch (SubstitutionMatrixLoaderException e) {
 				MScanGuiTools.showInternalMessageDialog(mParent, "An error occured when computing alignment", mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
 				zScores = null;
			}
		}

     	return zScores;
	}

	/**
	 * Writes the alignment text area to a .txt file the user chooses; nothing happens when no
	 * alignment exists yet or the dialog is cancelled.
	 */
	private void saveAlignment() {
		BufferedWriter writer = null;
		MScanJFileChooser fileChooser = null;

		if (mAlignment != null) {
			// The chooser opens in the last used text directory, and the filter is for .txt files.
			fileChooser = new MScanJFileChooser(mConfig.mTxtDir);
			fileChooser.setFileFilter(new MScanJFileFilter(".txt", "Text file (*.txt)", true));

	        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			    try {
			        // An IOException while opening the file reaches the outer handler; errors
			        // while writing are reported by the inner one.
			        writer = new BufferedWriter(new FileWriter(fileChooser.getSelectedFileWithExt()));
			        try {
			            writer.write(mAlignmentArea.getText());
			        	// The directory is remembered only after a successful write.
			        	mConfig.mTxtDir = fileChooser.getSelectedFileWithExt().getParent();
			        } catch(IOException e) {
			            MScanGuiTools.showInternalMessageDialog(mParent, "Error while writing file: " + fileChooser.getSelectedFileWithExt().getName(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
			        } finally {
				        // The writer is closed whether or not writing succeeded; an IOException
				        // from close reaches the outer handler.
				        writer.close();
			        }
				} catch (IOException e) {
				    MScanGuiTools.showInternalMessageDialog(mParent, "Error while opening file: " + fileChooser.getSelectedFileWithExt().getName(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE);
				}
	        }
		}
	}

	/**
	 * This frame keeps no index to refresh.
	 */
	@Override
	public void updateIndex() {

	}

	/**
	 * Pushes both proteins' sequence, name and ID into the two tabs.
	 */
	private void setSequencePanels() {
		mSequence1Panel.setSequence(mProteinInfo[0].getSequence(), null);
		mName1Edit.setText(mProteinInfo[0].getName());
		// Caret set to 0 so a long name or ID shows its beginning rather than its end.
		mName1Edit.setCaretPosition(0);
		mId1Edit.setText(mProteinInfo[0].getId());
		mId1Edit.setCaretPosition(0);

		mSequence2Panel.setSequence(mProteinInfo[1].getSequence(), null);
		mName2Edit.setText(mProteinInfo[1].getName());
		mName2Edit.setCaretPosition(0);
		mId2Edit.setText(mProteinInfo[1].getId());
		mId2Edit.setCaretPosition(0);
	}

	/**
	 * Only name and sequence are read back from the tabs; ID fields are display-only here, and
	 * pressing Enter in them changes nothing.
	 */
	private void getSequencePanels() {
		mProteinInfo[0].setName(mName1Edit.getText());
		mProteinInfo[0].setSequence(mSequence1Panel.getSequence());

		mProteinInfo[1].setName(mName2Edit.getText());
		mProteinInfo[1].setSequence(mSequence2Panel.getSequence());
	}

	/**
	 * Renders mAlignment into the text area in the chosen format and fills the statistics fields;
	 * it does nothing while no alignment exists.
	 */
	private void setAlignmentInfo() {
		Format fileFormatter = null;
	    int alignedLength = 0;

	    if (mAlignment != null) {
 			// The case numbers follow the item order of mFormatCombo ("PAIR", "CLUSTAL", "FASTA")
 			// set up in doGui. An index with no case leaves fileFormatter null and the format call
 			// below throws.
 			switch (mFormatCombo.getSelectedIndex()) {
 			    case 0: fileFormatter = new Pair();
 			    	    break;
 			    case 1: fileFormatter = new CLUSTAL();
		    	        break;
         	    case 2: fileFormatter = new FASTA();
 			    	    break;
			}

			// With the summary on, the text is the alignment summary built with both ungapped
			// lengths, then the 3-mer and 4-mer lines, a blank line and the formatted alignment.
			if (mAppendSummaryCheck.isSelected()) {
				mAlignmentArea.setText(mAlignment.getSummary(mProteinInfo[0].getSequence().length(),
									                         mProteinInfo[1].getSequence().length()));
			    mAlignmentArea.append("3-mer identity: ");
			    mAlignmentArea.append(String.valueOf(MathFun.toPrecision(100f * mKmer3, 2)));
			    mAlignmentArea.append("%\n");
			    mAlignmentArea.append("4-mer identity: ");
			    mAlignmentArea.append(String.valueOf(MathFun.toPrecision(100f * mKmer4, 2)));
			    mAlignmentArea.append("%\n");
			    mAlignmentArea.append("\n");
				mAlignmentArea.append(fileFormatter.format(mAlignment));
			}
			else {
			    mAlignmentArea.setText(fileFormatter.format(mAlignment));
			}
			// Scrolls the text area back to the top after replacing its content.
			mAlignmentArea.setCaretPosition(0);

			// The aligned length is the gapped length of the first aligned row, the denominator
			// for the percentages below.
			alignedLength = mAlignment.getSequence1().length;
			mLengthEdit.setText(String.valueOf(alignedLength));
		    mScoreEdit.setText(String.valueOf(MathFun.toPrecision(mAlignment.getScore(), 2)));
		    // Percentages are relative to the aligned length: 150 identical positions over 200
		    // aligned columns give 75.0.
		    mIdentityEdit.setText(String.valueOf(MathFun.toPrecision(100f * mAlignment.getIdentity() / alignedLength, 2)));
		    mSimilarityEdit.setText(String.valueOf(MathFun.toPrecision(100f * mAlignment.getSimilarity() / alignedLength, 2)));
		    mGapsEdit.setText(String.valueOf(MathFun.toPrecision(100f * mAlignment.getGaps() / alignedLength, 2)));
		    mKmer3Edit.setText(String.valueOf(MathFun.toPrecision(100f * mKmer3, 2)));
		    mKmer4Edit.setText(String.valueOf(MathFun.toPrecision(100f * mKmer4, 2)));
		}
	}

	/**
	 * Builds the three tabs, the Align and Close buttons and the popup menu and key bindings.
	 * Fields for the sequence tabs and result boxes are created here, so no other method may run
	 * before it.
	 */
	private void doGui() {
		JPanel protein1Panel = null;
		JPanel protein2Panel = null;
		JPanel buttonsPanel = null;
		JPanel dataEntryPanel = null;
		JPanel panel1 = null;
		JPanel panel2 = null;
		JPanel proteinInfoPanel = null;
		JPanel settingsPanel = null;
		JPanel alignmentPanel = null;
		JPanel zScorePanel = null;
		JLabel label = null;
		JButton button = null;

		// First sequence tab: a box of name, ID, NCBI and SwissProt rows above the sequence panel.
		protein1Panel = new JPanel();
		protein1Panel.setLayout(new BoxLayout(protein1Panel, BoxLayout.Y_AXIS));
			proteinInfoPanel = new JPanel();
			proteinInfoPanel.setLayout(new BoxLayout(proteinInfoPanel, BoxLayout.Y_AXIS));
			proteinInfoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Info:"));
				panel1 = new JPanel();
				panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
					label = new JLabel("Name:");
					// Setting minimum, preferred and maximum to one size keeps BoxLayout from
					// stretching labels and fields, so the rows stay aligned.
					label.setMinimumSize(new Dimension(70, 20));
					label.setPreferredSize(new Dimension(70, 20));
					label.setMaximumSize(new Dimension(70, 20));
					panel1.add(label);
					mName1Edit = new JTextField();
					mName1Edit.setMaximumSize(new Dimension(500, 20));
					mName1Edit.setPreferredSize(new Dimension(500, 20));
					mName1Edit.setMinimumSize(new Dimension(500, 20));
					panel1.add(mName1Edit);
				panel1.setMaximumSize(new Dimension(570, 25));
				panel1.setPreferredSize(new Dimension(570, 25));
				panel1.setMinimumSize(new Dimension(570, 25));
				proteinInfoPanel.add(panel1);

				panel1 = new JPanel();
				panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
					label = new JLabel("ID:");
					label.setMinimumSize(new Dimension(70, 20));
					label.setPreferredSize(new Dimension(70, 20));
					label.setMaximumSize(new Dimension(70, 20));
					panel1.add(label);
					mId1Edit = new JTextField();
					mId1Edit.addActionListener(this);
					mId1Edit.setMaximumSize(new Dimension(150, 20));
					mId1Edit.setPreferredSize(new Dimension(150, 20));
					mId1Edit.setMinimumSize(new Dimension(150, 20));
					panel1.add(mId1Edit);
				panel1.setMaximumSize(new Dimension(570, 25));
				panel1.setPreferredSize(new Dimension(570, 25));
				panel1.setMinimumSize(new Dimension(570, 25));
				proteinInfoPanel.add(panel1);

				panel1 = new JPanel();
				panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
					label = new JLabel("NCBI:");
					label.setMinimumSize(new Dimension(70, 20));
					label.setPreferredSize(new Dimension(70, 20));
					label.setMaximumSize(new Dimension(70, 20));
					panel1.add(label);
					mNcbi1Edit = new JTextField();
					// Enter in this field starts an NCBI lookup for the first protein through
					// actionPerformed.
					mNcbi1Edit.addActionListener(this);
					mNcbi1Edit.setMaximumSize(new Dimension(150, 20));
					mNcbi1Edit.setPreferredSize(new Dimension(150, 20));
					mNcbi1Edit.setMinimumSize(new Dimension(150, 20));
					panel1.add(mNcbi1Edit);
				panel1.setMaximumSize(new Dimension(570, 25));
				panel1.setPreferredSize(new Dimension(570, 25));
				panel1.setMinimumSize(new Dimension(570, 25));
				proteinInfoPanel.add(panel1);

				panel1 = new JPanel();
				panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
					label = new JLabel("SwissProt:");
					label.setMinimumSize(new Dimension(70, 20));
					label.setPreferredSize(new Dimension(70, 20));
					label.setMaximumSize(new Dimension(70, 20));
					panel1.add(label);
					mSwissProt1Edit = new JTextField();
					// Enter in this field starts a SwissProt lookup for the first protein.
					mSwissProt1Edit.addActionListener(this);
					mSwissProt1Edit.setMaximumSize(new Dimension(150, 20));
					mSwissProt1Edit.setPreferredSize(new Dimension(150, 20));
					mSwissProt1Edit.setMinimumSize(new Dimension(150, 20));
					panel1.add(mSwissProt1Edit);
				panel1.setMaximumSize(new Dimension(570, 25));
				panel1.setPreferredSize(new Dimension(570, 25));
				panel1.setMinimumSize(new Dimension(570, 25));
				proteinInfoPanel.add(panel1);
			protein1Panel.add(proteinInfoPanel);

			// Width 570 matches the fixed row width used throughout the tab.
			mSequence1Panel = new SequencePanel(570, null, null);
			mSequence1Panel.addPanelListener(this);
			protein1Panel.add(mSequence1Panel);

		// Second sequence tab, built the same way as the first but bound to the "2" fields and
		// panel.
		protein2Panel = new JPanel();
		protein2Panel.setLayout(new BoxLayout(protein2Panel, BoxLayout.Y_AXIS));
			proteinInfoPanel = new JPanel();
			proteinInfoPanel.setLayout(new BoxLayout(proteinInfoPanel, BoxLayout.Y_AXIS));
			proteinInfoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Info:"));
				panel1 = new JPanel();
				panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
					label = new JLabel("Name:");
					label.setMinimumSize(new Dimension(70, 20));
					label.setPreferredSize(new Dimension(70, 20));
					label.setMaximumSize(new Dimension(70, 20));
					panel1.add(label);
					mName2Edit = new JTextField();
					mName2Edit.setMaximumSize(new Dimension(500, 20));
					mName2Edit.setPreferredSize(new Dimension(500, 20));
					mName2Edit.setMinimumSize(new Dimension(500, 20));
					panel1.add(mName2Edit);
				panel1.setMaximumSize(new Dimension(570, 25));
				panel1.setPreferredSize(new Dimension(570, 25));
				panel1.setMinimumSize(new Dimension(570, 25));
				proteinInfoPanel.add(panel1);

				panel1 = new JPanel();
				panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
					label = new JLabel("ID:");
					label.setMinimumSize(new Dimension(70, 20));
					label.setPreferredSize(new Dimension(70, 20));
					label.setMaximumSize(new Dimension(70, 20));
					panel1.add(label);
					mId2Edit = new JTextField();
					mId2Edit.addActionListener(this);
					mId2Edit.setMaximumSize(new Dimension(150, 20));
					mId2Edit.setPreferredSize(new Dimension(150, 20));
					mId2Edit.setMinimumSize(new Dimension(150, 20));
					panel1.add(mId2Edit);
				panel1.setMaximumSize(new Dimension(570, 25));
				panel1.setPreferredSize(new Dimension(570, 25));
				panel1.setMinimumSize(new Dimension(570, 25));
				proteinInfoPanel.add(panel1);

				panel1 = new JPanel();
				panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
					label = new JLabel("NCBI:");
					label.setMinimumSize(new Dimension(70, 20));
					label.setPreferredSize(new Dimension(70, 20));
					label.setMaximumSize(new Dimension(70, 20));
					panel1.add(label);
					mNcbi2Edit = new JTextField();
					mNcbi2Edit.addActionListener(this);
					mNcbi2Edit.setMaximumSize(new Dimension(150, 20));
					mNcbi2Edit.setPreferredSize(new Dimension(150, 20));
					mNcbi2Edit.setMinimumSize(new Dimension(150, 20));
					panel1.add(mNcbi2Edit);
				panel1.setMaximumSize(new Dimension(570, 25));
				panel1.setPreferredSize(new Dimension(570, 25));
				panel1.setMinimumSize(new Dimension(570, 25));
				proteinInfoPanel.add(panel1);

				panel1 = new JPanel();
				panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
					label = new JLabel("SwissProt:");
					label.setMinimumSize(new Dimension(70, 20));
					label.setPreferredSize(new Dimension(70, 20));
					label.setMaximumSize(new Dimension(70, 20));
					panel1.add(label);
					mSwissProt2Edit = new JTextField();
					mSwissProt2Edit.addActionListener(this);
					mSwissProt2Edit.setMaximumSize(new Dimension(150, 20));
					mSwissProt2Edit.setPreferredSize(new Dimension(150, 20));
					mSwissProt2Edit.setMinimumSize(new Dimension(150, 20));
					panel1.add(mSwissProt2Edit);
				panel1.setMaximumSize(new Dimension(570, 25));
				panel1.setPreferredSize(new Dimension(570, 25));
				panel1.setMinimumSize(new Dimension(570, 25));
				proteinInfoPanel.add(panel1);

			protein2Panel.add(proteinInfoPanel);

			mSequence2Panel = new SequencePanel(570, null, null);
			mSequence2Panel.addPanelListener(this);
			protein2Panel.add(mSequence2Panel);

		settingsPanel = new JPanel();
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
		settingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Settings:"));
			panel1 = new JPanel();
			panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
				label = new JLabel("Type of sequence:");
				label.setMinimumSize(new Dimension(125, 20));
				label.setPreferredSize(new Dimension(125, 20));
				label.setMaximumSize(new Dimension(125, 20));
				panel1.add(label);
				// Item text must keep its "Nucleotides" prefix; both alignProteins and the
				// matrix-list rebuild test for it.
				mSequenceTypeCombo = new JComboBox(new String[]{"Amino acids", "Nucleotides"});
				mSequenceTypeCombo.addActionListener(this);
				mSequenceTypeCombo.setMinimumSize(new Dimension(190, 20));
				mSequenceTypeCombo.setPreferredSize(new Dimension(190, 20));
				mSequenceTypeCombo.setMaximumSize(new Dimension(190, 20));
	  			panel1.add(mSequenceTypeCombo);
			panel1.setMaximumSize(new Dimension(570, 25));
			panel1.setPreferredSize(new Dimension(570, 25));
			panel1.setMinimumSize(new Dimension(570, 25));
			settingsPanel.add(panel1);

			panel1 = new JPanel();
			panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
				label = new JLabel("Alignment algorithm:");
				label.setMinimumSize(new Dimension(125, 20));
				label.setPreferredSize(new Dimension(125, 20));
				label.setMaximumSize(new Dimension(125, 20));
				panel1.add(label);
				// The first item gives a global alignment; any item starting with "Local" gives a
				// local one.
				mAlignmentCombo = new JComboBox(new String[]{"Global (Needleman-Wunsch)", "Local (Smith\ufffdWaterman)"});
				mAlignmentCombo.addActionListener(this);
				mAlignmentCombo.setMinimumSize(new Dimension(190, 20));
				mAlignmentCombo.setPreferredSize(new Dimension(190, 20));
				mAlignmentCombo.setMaximumSize(new Dimension(190, 20));
	  			panel1.add(mAlignmentCombo);
			panel1.setMaximumSize(new Dimension(570, 25));
			panel1.setPreferredSize(new Dimension(570, 25));
			panel1.setMinimumSize(new Dimension(570, 25));
			settingsPanel.add(panel1);

			panel1 = new JPanel();
			panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
				label = new JLabel("Substitution matrix:");
				label.setMinimumSize(new Dimension(125, 20));
				label.setPreferredSize(new Dimension(125, 20));
				label.setMaximumSize(new Dimension(125, 20));
				panel1.add(label);
				// Starts with the amino-acid matrix list to match the default "Amino acids"
				// selection. The saved matrix is selected only if it is in that list, since a
				// non-editable JComboBox ignores unknown items.
				mMatrixCombo = new JComboBox(AlignmentTools.getMatrices(false));
				mMatrixCombo.setSelectedItem(mConfig.mAlignMatrix);
				mMatrixCombo.addActionListener(this);
				mMatrixCombo.setMinimumSize(new Dimension(190, 20));
				mMatrixCombo.setPreferredSize(new Dimension(190, 20));
				mMatrixCombo.setMaximumSize(new Dimension(190, 20));
	  			panel1.add(mMatrixCombo);
	  			panel1.add(Box.createRigidArea(new Dimension(40, 20)));
				label = new JLabel("Open:");
				label.setMinimumSize(new Dimension(55, 20));
				label.setPreferredSize(new Dimension(55, 20));
				label.setMaximumSize(new Dimension(55, 20));
				panel1.add(label);
				// Gap penalties accept doubles from 0 up and start from the saved configuration
				// values.
				mGapOpenEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, mConfig.mAlignGapOpen, 0.0, Double.POSITIVE_INFINITY);
				mGapOpenEdit.setMinimumSize(new Dimension(45, 20));
				mGapOpenEdit.setPreferredSize(new Dimension(45, 20));
				mGapOpenEdit.setMaximumSize(new Dimension(45, 20));
	  			panel1.add(mGapOpenEdit);
	  			panel1.add(Box.createRigidArea(new Dimension(10, 20)));
				label = new JLabel("Extend:");
				label.setMinimumSize(new Dimension(55, 20));
				label.setPreferredSize(new Dimension(55, 20));
				label.setMaximumSize(new Dimension(55, 20));
				panel1.add(label);
				mGapExtendEdit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, mConfig.mAlignGapExtend, 0.0, Double.POSITIVE_INFINITY);
				mGapExtendEdit.setMinimumSize(new Dimension(45, 20));
				mGapExtendEdit.setPreferredSize(new Dimension(45, 20));
				mGapExtendEdit.setMaximumSize(new Dimension(45, 20));
	  			panel1.add(mGapExtendEdit);
			panel1.setMaximumSize(new Dimension(570, 25));
			panel1.setPreferredSize(new Dimension(570, 25));
			panel1.setMinimumSize(new Dimension(570, 25));
			settingsPanel.add(panel1);

		alignmentPanel = new JPanel();
		alignmentPanel.setLayout(new BoxLayout(alignmentPanel, BoxLayout.Y_AXIS));
		alignmentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Alignment:"));
			panel1 = new JPanel();
			panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
				label = new JLabel("Identity %:");
				label.setMinimumSize(new Dimension(65, 20));
				label.setPreferredSize(new Dimension(65, 20));
				label.setMaximumSize(new Dimension(65, 20));
				panel1.add(label);
				// The result fields start at "0" until the first alignment fills them.
				mIdentityEdit = new JTextField("0");
				mIdentityEdit.setMinimumSize(new Dimension(45, 20));
				mIdentityEdit.setPreferredSize(new Dimension(45, 20));
				mIdentityEdit.setMaximumSize(new Dimension(45, 20));
				mIdentityEdit.setHorizontalAlignment(JTextField.RIGHT);
	  			panel1.add(mIdentityEdit);
				panel1.add(Box.createRigidArea(new Dimension(15, 20)));
				label = new JLabel("Similarity %:");
				label.setMinimumSize(new Dimension(70, 20));
				label.setPreferredSize(new Dimension(70, 20));
				label.setMaximumSize(new Dimension(70, 20));
				panel1.add(label);
				mSimilarityEdit = new JTextField("0");
				mSimilarityEdit.setMinimumSize(new Dimension(45, 20));
				mSimilarityEdit.setPreferredSize(new Dimension(45, 20));
				mSimilarityEdit.setMaximumSize(new Dimension(45, 20));
				mSimilarityEdit.setHorizontalAlignment(JTextField.RIGHT);
	  			panel1.add(mSimilarityEdit);
				panel1.add(Box.createRigidArea(new Dimension(10, 20)));
				label = new JLabel("Gaps %:");
				label.setMinimumSize(new Dimension(50, 20));
				label.setPreferredSize(new Dimension(50, 20));
				label.setMaximumSize(new Dimension(50, 20));
				panel1.add(label);
				mGapsEdit = new JTextField("0");
				mGapsEdit.setMinimumSize(new Dimension(45, 20));
				mGapsEdit.setPreferredSize(new Dimension(45, 20));
				mGapsEdit.setMaximumSize(new Dimension(45, 20));
				mGapsEdit.setHorizontalAlignment(JTextField.RIGHT);
	  			panel1.add(mGapsEdit);
				panel1.add(Box.createRigidArea(new Dimension(10, 20)));
				label = new JLabel("Score:");
				label.setMinimumSize(new Dimension(55, 20));
				label.setPreferredSize(new Dimension(55, 20));
				label.setMaximumSize(new Dimension(55, 20));
				panel1.add(label);
				mScoreEdit = new JTextField("0");
				mScoreEdit.setMinimumSize(new Dimension(45, 20));
				mScoreEdit.setPreferredSize(new Dimension(45, 20));
				mScoreEdit.setMaximumSize(new Dimension(45, 20));
				mScoreEdit.setHorizontalAlignment(JTextField.RIGHT);
		  		panel1.add(mScoreEdit);
				panel1.add(Box.createRigidArea(new Dimension(10, 20)));
				label = new JLabel("Lenght:");
				label.setMinimumSize(new Dimension(55, 20));
				label.setPreferredSize(new Dimension(55, 20));
				label.setMaximumSize(new Dimension(55, 20));
				panel1.add(label);
				mLengthEdit = new JTextField("0");
				mLengthEdit.setMinimumSize(new Dimension(45, 20));
				mLengthEdit.setPreferredSize(new Dimension(45, 20));
				mLengthEdit.setMaximumSize(new Dimension(45, 20));
				mLengthEdit.setHorizontalAlignment(JTextField.RIGHT);
		  		panel1.add(mLengthEdit);
 			panel1.setMaximumSize(new Dimension(570, 25));
			panel1.setPreferredSize(new Dimension(570, 25));
			panel1.setMinimumSize(new Dimension(570, 25));
			alignmentPanel.add(panel1);
			panel1 = new JPanel();
			panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
				label = new JLabel("3mer id.%:");
				label.setMinimumSize(new Dimension(65, 20));
				label.setPreferredSize(new Dimension(65, 20));
				label.setMaximumSize(new Dimension(65, 20));
				panel1.add(label);
				mKmer3Edit = new JTextField("0");
				mKmer3Edit.setMinimumSize(new Dimension(45, 20));
				mKmer3Edit.setPreferredSize(new Dimension(45, 20));
				mKmer3Edit.setMaximumSize(new Dimension(45, 20));
				mKmer3Edit.setHorizontalAlignment(JTextField.RIGHT);
	  			panel1.add(mKmer3Edit);
				panel1.add(Box.createRigidArea(new Dimension(15, 20)));
				label = new JLabel("4mer id.%:");
				label.setMinimumSize(new Dimension(70, 20));
				label.setPreferredSize(new Dimension(70, 20));
				label.setMaximumSize(new Dimension(70, 20));
				panel1.add(label);
				mKmer4Edit = new JTextField("0");
				mKmer4Edit.setMinimumSize(new Dimension(45, 20));
				mKmer4Edit.setPreferredSize(new Dimension(45, 20));
				mKmer4Edit.setMaximumSize(new Dimension(45, 20));
				mKmer4Edit.setHorizontalAlignment(JTextField.RIGHT);
	  			panel1.add(mKmer4Edit);
			panel1.setMaximumSize(new Dimension(570, 25));
			panel1.setPreferredSize(new Dimension(570, 25));
			panel1.setMinimumSize(new Dimension(570, 25));
			alignmentPanel.add(panel1);

			// A monospaced font keeps aligned residues in matching columns.
			mAlignmentArea = new JTextArea();
			mAlignmentArea.setRows(16);
			mAlignmentArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
			alignmentPanel.add(new JScrollPane(mAlignmentArea));

			panel1 = new JPanel();
			panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
			    panel1.add(Box.createRigidArea(new Dimension(2, 20)));
				// The item order here fixes the indices that the switch in setAlignmentInfo relies
				// on.
				mFormatCombo = new JComboBox(new String[]{"PAIR", "CLUSTAL", "FASTA"});
				mFormatCombo.addActionListener(this);
				mFormatCombo.setMinimumSize(new Dimension(90, 20));
				mFormatCombo.setPreferredSize(new Dimension(90, 20));
				mFormatCombo.setMaximumSize(new Dimension(90, 20));
				panel1.add(mFormatCombo);
    			panel1.add(Box.createRigidArea(new Dimension(10, 20)));
				mAppendSummaryCheck = new JCheckBox("Display summary");
				mAppendSummaryCheck.addActionListener(this);
				mAppendSummaryCheck.setMaximumSize(new Dimension(250, 25));
				mAppendSummaryCheck.setPreferredSize(new Dimension(250, 25));
				mAppendSummaryCheck.setMinimumSize(new Dimension(250, 25));
				// The checkbox starts from the saved summary preference.
				mAppendSummaryCheck.setSelected(mConfig.mAlignSummary);
				panel1.add(mAppendSummaryCheck);
			panel1.setMaximumSize(new Dimension(570, 25));
			panel1.setPreferredSize(new Dimension(570, 25));
			panel1.setMinimumSize(new Dimension(570, 25));
			alignmentPanel.add(panel1);

 		zScorePanel = new JPanel();
		zScorePanel.setLayout(new BoxLayout(zScorePanel, BoxLayout.Y_AXIS));
		zScorePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Alignment significance:"));
		    panel1 = new JPanel();
		    panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
		        label = new JLabel("Z-Score:");
				label.setMinimumSize(new Dimension(65, 20));
				label.setPreferredSize(new Dimension(65, 20));
				label.setMaximumSize(new Dimension(65, 20));
				panel1.add(label);
	 			mZScoreEdit = new JTextField("0");
				mZScoreEdit.setMinimumSize(new Dimension(45, 20));
				mZScoreEdit.setPreferredSize(new Dimension(45, 20));
				mZScoreEdit.setMaximumSize(new Dimension(45, 20));
				mZScoreEdit.setHorizontalAlignment(JTextField.RIGHT);
	  			panel1.add(mZScoreEdit);
				panel1.add(Box.createRigidArea(new Dimension(15, 20)));
 				// The button labels double as the action commands matched in actionPerformed.
 				button = new JButton("Compute Z-Score");
				button.addActionListener(this);
 				button.setPreferredSize(new Dimension(button.getPreferredSize().width, 20));
		  		button.setMaximumSize(new Dimension(button.getPreferredSize().width, 20));
		  		button.setMinimumSize(new Dimension(button.getPreferredSize().width, 20));
 		  		panel1.add(button);
				panel1.add(Box.createRigidArea(new Dimension(15, 20)));
 				button = new JButton("Z-Scores histogram");
				button.addActionListener(this);
 				button.setPreferredSize(new Dimension(button.getPreferredSize().width, 20));
		  		button.setMaximumSize(new Dimension(button.getPreferredSize().width, 20));
		  		button.setMinimumSize(new Dimension(button.getPreferredSize().width, 20));
 		  		panel1.add(button);
            panel1.setMaximumSize(new Dimension(570, 25));
			panel1.setPreferredSize(new Dimension(570, 25));
			panel1.setMinimumSize(new Dimension(570, 25));
			zScorePanel.add(panel1);

		// Tab order must stay sequence 1, sequence 2, alignment; several methods use these indices
		// directly.
		mTabPanel = new JTabbedPane();
			panel2 = new JPanel();
			panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
				panel2.add(settingsPanel);
				panel2.add(alignmentPanel);
				panel2.add(zScorePanel);
		mTabPanel.addTab("Sequence 1", protein1Panel);
		mTabPanel.addTab("Sequence 2", protein2Panel);
		mTabPanel.addTab("Alignment", panel2);
		// The alignment tab is shown by default; the constructor switches to tab 0 when proteins
		// are missing.
		mTabPanel.setSelectedIndex(2);

		buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
			buttonsPanel.add(Box.createHorizontalGlue());
			// Made the dialog's default button so Enter triggers an alignment.
			button = new JButton("Align");
			button.addActionListener(this);
			buttonsPanel.add(button);
			mDefaultButton = button;
			buttonsPanel.add(Box.createHorizontalStrut(10));
			// Its command is not matched in actionPerformed, so the base dialog handles it.
			button = new JButton("Close");
			button.addActionListener(this);
			buttonsPanel.add(button);
			buttonsPanel.add(Box.createHorizontalStrut(2));

		dataEntryPanel = new JPanel();
		dataEntryPanel.setLayout(new BoxLayout(dataEntryPanel, BoxLayout.Y_AXIS));
			dataEntryPanel.add(mTabPanel);
			dataEntryPanel.add(Box.createVerticalStrut(5));
			dataEntryPanel.add(buttonsPanel);
			dataEntryPanel.add(Box.createVerticalStrut(5));

		getContentPane().add(dataEntryPanel);

		// These steps need mAlignmentArea, mTabPanel and the sequence panels, which exist only
		// from this point.
		setPopupMenu();
	    setKeyBindings();
		setFrame();
	}

	/**
	 * Gives the alignment text area a context menu whose one item triggers saveAlignment through
	 * actionPerformed.
	 */
	private void setPopupMenu() {
		JMenuItem save = null;

		mAlignmentPopupMenu = new JPopupMenu();
		save = new JMenuItem("Save alignment");
		save.addActionListener(this);
		mAlignmentPopupMenu.add(save);
		mAlignmentArea.setComponentPopupMenu(mAlignmentPopupMenu);
		mAlignmentArea.addMouseListener(new MScanPopupMenuListener(mAlignmentPopupMenu));
	}

    /**
     * Binds the platform shortcut plus F to open the find bar of a sequence panel, and shortcut
     * plus Shift plus F to close it.
     */
    private void setKeyBindings() {
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the shortcuts work while any child of the frame
        // has focus.
        InputMap iMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap aMap = getActionMap();
        int shortcutMask = 0;

        // The menu shortcut mask is the platform's usual modifier, Control on most systems and
        // Command on macOS.
        shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, shortcutMask), "Open find");
        aMap.put("Open find", new AbstractAction() {
		    public void actionPerformed(ActionEvent e) {
		        // Tab 0 targets sequence 1; any other tab, including the alignment tab, targets
		        // sequence 2.
		        if (mTabPanel.getSelectedIndex() == 0) {
		            mSequence1Panel.toggleFindPanel(true);
		        }
		        else {
		            mSequence2Panel.toggleFindPanel(true);
		        }
		    }
		});

		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, shortcutMask | InputEvent.SHIFT_MASK), "Close find");
        aMap.put("Close find", new AbstractAction() {
		    public void actionPerformed(ActionEvent e) {
		        if (mTabPanel.getSelectedIndex() == 0) {
		            mSequence1Panel.toggleFindPanel(false);
		        }
		        else {
		            mSequence2Panel.toggleFindPanel(false);
		        }
		    }
		});
    }

	/**
	 * Reapplies the look and feel to the frame and to its popup menus, then resizes the frame.
	 */
	@Override
	public void updateLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(this);
	    // A popup menu that is not showing is not in the frame's component tree, so it is updated
	    // separately.
	    SwingUtilities.updateComponentTreeUI(mAlignmentPopupMenu);
	    if (mSequencePopupMenu != null) {
	        SwingUtilities.updateComponentTreeUI(mSequencePopupMenu);
	    }
	 
		// Repacks because the new look and feel can change component sizes.
		pack();
	}
}
