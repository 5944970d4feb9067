/*
 * Reads small FASTA files written to a temporary directory with FastaFileReader and
 * FastaFileReader2, each set up by a FastaFileReaderConfig for a database type. The first test
 * adds an organism filter, reads, clears the filters and adds the excluding form before reading
 * again with the same config. The other tests cover blank lines with the sequential reader and the
 * record count for NCBI headers.
 */
package ixvevo.ms.db.io.fasta;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.db.io.fasta.filters.FastaOrganismFilter;

class FastaFileReaderTest
{
	@Test
	void readsUniprotRecordsOfOneOrganism(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("db.fasta");
		// Three UniProt records, two human and one mouse; the first sequence spans two lines, and
		// a ";" comment line sits between records.
		Files.writeString(file,
			">sp|P01|ALBU_HUMAN Albumin OS=Homo sapiens OX=9606 GN=ALB\nMKWVTF\nISLLFL\n" +
			"; a comment\n" +
			">sp|P02|ALBU_MOUSE Albumin OS=Mus musculus OX=10090 GN=Alb\nMKWVTFL\n" +
			">sp|P03|INS_HUMAN Insulin OS=Homo sapiens OX=9606 GN=INS\nMALWMR\n");
		FastaFileReaderConfig config = new FastaFileReaderConfig(DbTools.DB_UNIPROT);
		Vector<FastaRecord> records = null;

		config.addFilter(new FastaOrganismFilter("Homo sapiens"));
		records = new FastaFileReader(file.toString(), config).readRecords();

		assertEquals(2, records.size());
		assertEquals("P01", records.get(0).getId());
		// The two sequence lines are joined without the line break: MKWVTF + ISLLFL.
		assertEquals("MKWVTFISLLFL", records.get(0).getSequence());
		assertEquals("P03", records.get(1).getId());

		// the excluding filter keeps the other organism
		config.clearFilters();
		config.addFilter(new FastaOrganismFilter("Homo sapiens", true));
		records = new FastaFileReader(file.toString(), config).readRecords();
		assertEquals(1, records.size());
		assertEquals("Mus musculus", records.get(0).getOrganism());
	}

	@Test
	void sequentialReaderSkipsBlankLines(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("db.fasta");
		// Every record, the last one included, is followed by an empty line.
		Files.writeString(file, ">sp|P01|ALBU_HUMAN Albumin\nMKWVTF\n\n>sp|P03|INS_HUMAN Insulin\nMALWMR\n\n");

		List<FastaRecord> records = new FastaFileReader2(file.toString(), new FastaFileReaderConfig(DbTools.DB_UNIPROT)).readRecords();

		assertEquals(2, records.size());
		assertEquals("MKWVTF", records.get(0).getSequence());
		assertEquals("MALWMR", records.get(1).getSequence());
	}

	@Test
	void ncbiRecordsAreCounted(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("nr.fasta");
		Files.writeString(file, ">gi|1|ref|NP_1| Albumin\nMKWVTF\n>gi|2|ref|NP_2| Insulin\nMALWMR\n");
		FastaFileReader reader = new FastaFileReader(file.toString(), new FastaFileReaderConfig(DbTools.DB_NCBI));

		assertEquals(2, reader.readRecords().size());
		// getRecordsCount is read after readRecords and matches the two records returned.
		assertEquals(2, reader.getRecordsCount());
	}
}
