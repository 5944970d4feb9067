/*
 * Reads every record of the FASTA file named on the command line with a FastaFileReader configured
 * for one format version. It then prints each record's fields, its raw sequence and a formatted
 * form of the sequence.
 */
package apps.examples;

import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.ms.db.io.fasta.FastaFileReader;
import ixvevo.ms.db.io.fasta.FastaFileReaderConfig;
import ixvevo.ms.db.io.fasta.FastaRecord;

/**
 * Klasa do badania odczytu pliku FASTA
 *
 */
public class FastaRead {

	/**
	 * Konstruktor
	 */
	public FastaRead(String filename) {

		// Wersja UniProt
		final int version = 2;
		
		try {
			
			FastaFileReaderConfig conf;
			FastaFileReader r;
			List<FastaRecord> fs;
			FastaRecord f;
			int i;
			
			conf = new FastaFileReaderConfig(version);

			// Czyta wszystkie dane
			System.out.print("Reading FASTA file: " + filename + "...");
			r = new FastaFileReader(filename, conf);
			// readRecords returns all records as one list, so memory use grows with the number of
			// records in the file.
			fs = r.readRecords();
			System.out.println(" (" + fs.size() + " records)");
			
			// Wyswietla wszystkie wpisy
			for (i = 0; i < fs.size(); i++) {
				
				f = fs.get(i);
				
				System.out.println("Descritpion: " + f.getDescription());
				System.out.println("ID: " + f.getId());
				System.out.println("Acc: " + f.getAcc());
				System.out.println("Name: " + f.getName());
				System.out.println("Organism: " + f.getOrganism());
				System.out.println("Sequence:\n" + f.getSequence());
				System.out.println("Formatted sequence:\n" + f.getSequenceText(40, true));
			}
		}		
		catch(MScanException ex) {
		
			// A failure is only printed, and the constructor then returns normally.
			System.out.println(ex);
		}
		
	}
	
	public static void main(String[] args) {

		// With no argument, main does nothing.
		if (args != null && args.length > 0) {
			
			new FastaRead(args[0]);
		}
	}

}
