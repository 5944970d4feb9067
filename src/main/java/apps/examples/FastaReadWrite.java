/*
 * Reads every record of the FASTA file named on the command line. If at least one record was read,
 * it writes them all to a new file whose extension is replaced by out.fasta. The output uses
 * 60-character lines and the line separator the reader found in the input. Elapsed time is printed
 * after reading and again after writing.
 */
package apps.examples;

import java.util.List;

import ixvevo.common.MScanException;
import ixvevo.ms.db.io.fasta.FastaFileReader;
import ixvevo.ms.db.io.fasta.FastaFileReaderConfig;
import ixvevo.ms.db.io.fasta.FastaFileWriter;
import ixvevo.ms.db.io.fasta.FastaFileWriterConfig;
import ixvevo.ms.db.io.fasta.FastaRecord;
import ixvevo.system.MScanSystemTools;

/**
 * Klasa do badania odczytu pliku FASTA
 *
 */
public class FastaReadWrite {

	/**
	 * Konstruktor
	 */
	public FastaReadWrite(String filename) {

		// Wersja UniProt
		final int version = 2;
		
		try {

			FastaFileReaderConfig cr;
			FastaFileWriterConfig cw;
			FastaFileReader r;
			List<FastaRecord> rl;
			long t;
			
			cr = new FastaFileReaderConfig(version);

			// Czyta wszystkie dane
			System.out.print("Reading FASTA file: " + filename + "...");
			
			// Czas liczony od poczatku odczytu (rowniez dla zapisu)
			t = System.currentTimeMillis();
			
			r = new FastaFileReader(filename, cr);
			rl = r.readRecords();
			
			System.out.println(" (" + r.getRecordsCount() + 
					" records, time " + (System.currentTimeMillis() - t) + ")");
	
			// Zapisuje wpisy
			if (rl.size() > 0) {
				
				// Because filename is reassigned here, the output path, not the input path, is
				// printed below.
				filename = MScanSystemTools.replaceExtension(filename, "out.fasta");
				
				System.out.print("Writing FASTA file: " + filename);
				
				cw = new FastaFileWriterConfig(version);
				cw.setLineLength(60);
				// Copying the reader's separator gives the output the same line endings as the
				// input.
				cw.setLineSeparator(r.getLineSeparator());
				
				FastaFileWriter w;
				
				w = new FastaFileWriter(filename, cw);
				
				w.openFile();
				try {
					w.writeRecords(rl);
				}
				finally {
					// The finally block closes the file even when writeRecords throws, before the
					// exception reaches the outer catch.
					w.closeFile();
				}
				
				System.out.println(" (" + w.getRecordsCount() + 
					" records, time " + (System.currentTimeMillis() - t) + ")");
			}
		}		
		catch(MScanException ex) {
		
			System.out.println(ex);
		}
	}
	
	public static void main(String[] args) {

		if (args != null && args.length > 0) {
			
			new FastaReadWrite(args[0]);
		}
	}

}
