/*
 * Builds an index for a fixed compressed FASTA file by passing its path and a reader configuration
 * for format version 2 to FastaIndexBuilder.buildIndex.
 */
package apps.examples;

import ixvevo.ms.db.io.fasta.FastaFileReaderConfig;
import ixvevo.ms.db.io.fasta.FastaIndexBuilder;

/**
 * Klasa do badania funkcji z pakietu ixvevo.ms.db.io.fasta
 *
 */
public class FastaReadIndexed {

	public static void main(String[] args) {
		
		final String filename = "e:\\Projects\\tmp\\fasta\\uniprot_trembl.fasta.gz";
		final int version = 2;
		
		FastaFileReaderConfig conf;
		FastaIndexBuilder r;
		
		try {

			conf = new FastaFileReaderConfig(version);

			r = new FastaIndexBuilder(filename, conf);
			r.buildIndex();
			
		} 
		catch (Exception e) {

			// Catching Exception reports every failure, checked or unchecked, in the same way.
			System.out.println(e);
			e.printStackTrace();
		}
	}

}
