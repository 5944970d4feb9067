/*
 * Text pane that displays a protein sequence; for each peptide hit set on it, it writes the
 * peptide and its start-end positions in that sequence to standard output.
 */
package ixvevo.ms.mass.ui;

import java.util.Collection;

import javax.swing.JTextPane;

import ixvevo.ms.mass.AminoAcidSequenceTools;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;

public class MScanSequencePane extends JTextPane
{
    
    private Collection<MsMsPeptideHit> mPeptides    = null;
    
    private String mSequence        = null;


    public void setProteinHit(final MsMsProteinHit hit)
    {
        // The sequence must be set before the peptides, because setPeptides locates each peptide
        // within mSequence.
        setProteinSequence(hit.getSequence());
        setPeptides(hit.getPeptides().values());
    }
    
    public void setProteinSequence(final String sequence)
    {
        mSequence = sequence;
        setText(mSequence);
    }
    
    public void setPeptides(final Collection<MsMsPeptideHit> peptides)
    {
        mPeptides = peptides;
        
        for (MsMsPeptideHit pep : mPeptides)
        {
            System.out.print(pep.getSequence());
            for (int[] pos : AminoAcidSequenceTools.getPeptidePosition(pep.getSequence(), mSequence))
            {
                System.out.print(" " + pos[0] + "-" + pos[1]);
            }
            System.out.println();
        }
    }

}
