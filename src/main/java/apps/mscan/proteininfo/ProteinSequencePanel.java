/*
 * Shows a protein sequence as read-only monospaced text in blocks of ten residues, six blocks per
 * line, with residues covered by the hit's peptide occurrences in bold blue. setProtein first
 * marks the covered residues, then rebuilds the whole document one character at a time.
 */
package apps.mscan.proteininfo;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import apps.mscan.plots.Sequence;
import apps.mscan.plots.SequenceTools;

import ixvevo.ms.msms.MsMsProteinHit;

/**
 * Panel showing a protein sequence in blocks of ten residues, the residues covered by the
 * protein's peptides in bold blue.
 */
public class ProteinSequencePanel extends JPanel implements SequencePanel {

	/**
	 * A space goes before every tenth residue and a line break before every sixtieth.
	 */
	private static final int BLOCK = 10;
	private static final int LINE = 60;

	private JTextPane mTextPane = null;

	public ProteinSequencePanel() {
		mTextPane = new JTextPane();
		mTextPane.setEditable(false);
		mTextPane.setFont(new Font("Monospaced", Font.PLAIN, 14));
		add(mTextPane);
	}

	/**
	 * @return the component to place in the frame
	 */
	public JPanel getPanel() {
		return this;
	}

	public void setProtein(MsMsProteinHit proteinHit) {
		String sequence = proteinHit.getSequence() != null ? proteinHit.getSequence() : "";
		// Each peptide occurrence flags residues from its 0-based start through start + length -
		// 1, e.g. start 5 and length 3 flag 5, 6 and 7.
		boolean[] covered = new boolean[sequence.length()];
		StyledDocument doc = mTextPane.getStyledDocument();
		SimpleAttributeSet plain = new SimpleAttributeSet();
		SimpleAttributeSet cover = new SimpleAttributeSet();
		StyleConstants.setBold(cover, true);
		StyleConstants.setForeground(cover, Color.blue);

		for (Sequence peptide : SequenceTools.getSequenceList(proteinHit))
			for (int i = peptide.getPosition(); i < peptide.getPosition() + peptide.getLength(); i++)
				covered[i] = true;

		try {
			// Clearing first lets a later call replace the previous protein's text.
			doc.remove(0, doc.getLength());
			for (int i = 0; i < sequence.length(); i++) {
				// The line check comes first, so index 60 gets only a newline, not a space as
				// well.
				if (i > 0 && i % LINE == 0)
					doc.insertString(doc.getLength(), "\n", plain);
				else if (i > 0 && i % BLOCK == 0)
					doc.insertString(doc.getLength(), " ", plain);
				doc.insertString(doc.getLength(), String.valueOf(sequence.charAt(i)), covered[i] ? cover : plain);
			}
		}
		catch (BadLocationException e) {
		}
	}
}
