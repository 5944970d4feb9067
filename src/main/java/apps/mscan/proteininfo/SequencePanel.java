package apps.mscan.proteininfo;

/**
 * Marks the panels that draw a protein sequence in the protein info windows.
 */
public interface SequencePanel {
}
