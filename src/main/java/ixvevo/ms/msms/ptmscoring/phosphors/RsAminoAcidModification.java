/*
 * Copies a javams modification field by field and hashes it by its toString text, so two copies
 * with the same text share a hash.
 */
package ixvevo.ms.msms.ptmscoring.phosphors;

import javams.AminoAcidModification;

class RsAminoAcidModification extends AminoAcidModification {
    public RsAminoAcidModification(AminoAcidModification mod) {
        super(mod.getID(), mod.getName(), mod.getAbbreviation(), mod.getNeutralLossAbbr(),
                mod.getMassDelta(), mod.getNeutralLoss(), mod.getTargetAminoAcids());
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int baseResult = 1;
        return prime * baseResult + super.toString().hashCode();
    }
}
