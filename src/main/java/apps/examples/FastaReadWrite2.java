/*
 * Reads a FASTA file named on the command line with FastaFileReader2 and writes its records back
 * out, timing the read and the write separately. Records are written only when at least one was
 * read. They go to a file with the out.fasta extension, with 60-character lines and the input's
 * line separator.
 */
package apps.examples;

import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.ms.db.io.fasta.FastaFileReader2;
import ixvevo.ms.db.io.fasta.FastaFileReaderConfig;
import ixvevo.ms.db.io.fasta.FastaFileWriter;
import ixvevo.ms.db.io.fasta.FastaFileWriterConfig;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.system.MScanSystemTools;

/**
 * Klasa do badania odczytu pliku FASTA
 *
 */
public class FastaReadWrite2 {

	/**
	 * Konstruktor
	 */
	public FastaReadWrite2(String filename) {

		// Wersja UniProt
		final int version = 2;

		long t;

		try {

			FastaFileReaderConfig cr;
			FastaFileWriterConfig cw;
			FastaFileReader2 r;
			List<FastaRecord> rl;
			
			cr = new FastaFileReaderConfig(version);

			// Czyta wszystkie dane
			System.out.print("Reading FASTA file: " + filename + "...");
			
			t = System.currentTimeMillis();
			
			r = new FastaFileReader2(filename, cr);
			rl = r.readRecords();
			
			// Here t turns from a start timestamp into the read duration. It is restarted before
			// writing, so each printed time covers one phase only.
			t = System.currentTimeMillis() - t;
			
			System.out.println(" (" + r.getRecordsCount() + 
					" records, time " + t + ")");
	
			// Zapisuje wpisy
			if (rl.size() > 0) {
				
				filename = MScanSystemTools.replaceExtension(filename, "out.fasta");
				
				System.out.print("Writing FASTA file: " + filename);
				
				cw = new FastaFileWriterConfig(version);
				cw.setLineLength(60);
				// The separator comes from the reader, so output line endings match those detected
				// in the input.
				cw.setLineSeparator(r.getLineSeparator());
				
				t = System.currentTimeMillis();
				
				FastaFileWriter w;
				
				w = new FastaFileWriter(filename, cw);
				
				w.openFile();
				try {
					w.writeRecords(rl);
				}
				finally {
					// Closing in finally releases the output file even if writeRecords fails.
					w.closeFile();
				}
				
				
				t = System.currentTimeMillis() - t;
				
				System.out.println(" (" + w.getRecordsCount() + 
					" records, time " + t + ")");
			}
		}		
		catch(MScanException ex) {
		
			System.out.println(ex);
		}
	}
	
	public static void main(String[] args) {

		if (args != null && args.length > 0) {
			
			new FastaReadWrite2(args[0]);
		}
	}

}
