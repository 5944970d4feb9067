/*
 * Fetches FASTA records for one UniProt accession and one NCBI identifier through
 * DbTools.retrieveFastaRecord. For each record it prints the fields, the raw sequence and a
 * formatted copy. The constructor does the work, and main only creates an instance.
 */
package apps.examples;

import java.util.Iterator;

import ixvevo.common.MScanException;
import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.ms.mass.AminoAcidSequenceTools;

/**
 * Klasa do badania pobierania i parsowania wpisów FASTA z baz danych
 *    
 */
public class FastaDownload {

	public FastaDownload() {

		try {
			
			Iterator<FastaRecord> i;
			
			// Each retrieval returns a collection that is walked with an iterator. An
			// MScanException from the first query skips the second.
			i = DbTools.retrieveFastaRecord("P31946", DbTools.DB_UNIPROT).iterator();
			while (i.hasNext()) {
				
				printRecord(i.next());
			}
			
			i = DbTools.retrieveFastaRecord("gi|377656702", DbTools.DB_NCBI).iterator();
			while (i.hasNext()) {
				
				printRecord(i.next());
			}
		}
		catch(MScanException ex) {
			
			System.out.println(ex);
		}
	}
	
	private static void printRecord(FastaRecord r) {
		
		System.out.println("\nFASTA descritpion: " + r.getDescription());
		System.out.println("\nID: " + r.getId());
		System.out.println("Name: " + r.getName());
		System.out.println("Organism: " + r.getOrganism());
		System.out.println("Gene: " + r.getGene());
		System.out.println("Sequence: " + r.getSequence());
		System.out.println("Formatted sequence:\n" + AminoAcidSequenceTools.formatSequence(r.getSequence(), 80, false));
	}
	
	public static void main(String[] args) {
	
		new FastaDownload();
	}

}
