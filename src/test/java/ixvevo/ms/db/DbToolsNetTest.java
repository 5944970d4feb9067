/*
 * Exercises the online look-ups of DbTools and MScanNetTools against a local MScanNetStub server,
 * whose base address reaches them through the NET_BASE_PROPERTY system property. The server and
 * the property are set once before all tests and cleared after all of them. The caching test stops
 * the server partway and starts a new one in its finally block, so later tests and the final stop
 * still find a server. The tests cover protein records, mapping an SGD id to UniProt, text records
 * and a compressed database download.
 */
package ixvevo.ms.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.db.uniprot.UniprotTools;
import ixvevo.ms.mass.Protein;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.system.MScanNetTools;
import netstub.MScanNetStub;

/**
 * The online look-ups, pointed at the stand-in server of this machine by the mscan.net.base
 * property: protein records, a mapped id and a database download.
 */
class DbToolsNetTest
{
	/**
	 * Static because the BeforeAll and AfterAll methods are static; it is replaced when the
	 * caching test restarts the server.
	 */
	static MScanNetStub stub;

	@BeforeAll
	static void start() throws Exception
	{
		stub = new MScanNetStub(0);
		System.setProperty(MScanNetTools.NET_BASE_PROPERTY, stub.getBase());
	}

	@AfterAll
	static void stop()
	{
		System.clearProperty(MScanNetTools.NET_BASE_PROPERTY);
		stub.stop();
	}

	@Test
	void proteinInfoIsRetrievedOnceAndThenTakenFromCache() throws Exception
	{
		HashMap<String, Protein> cache = new HashMap<String, Protein>();

		Protein p = DbTools.retrieveProteinInfo(new MsMsProteinHit("P31946"), cache, DbTools.DB_UNIPROT, 2);

		assertEquals("Protein P31946", p.getName());
		assertEquals("Homo sapiens", p.getOrganism());
		assertEquals("GP31946", p.getGene());
		assertTrue(p.getSequence().startsWith("M") && p.getSequence().length() >= 80, p.getSequence());
		assertSame(p, cache.get("P31946"));
		// a second look-up takes the cached sequence, even with the server gone
		stub.stop();
		try
		{
			assertEquals(p.getSequence(), DbTools.retrieveProteinInfo(new MsMsProteinHit("P31946"), cache, DbTools.DB_UNIPROT, 1).getSequence());
		}
		finally
		{
			// A new server is started even if the assertion fails, and the property is set again
			// because the new server's base can differ from the old one.
			stub = new MScanNetStub(0);
			System.setProperty(MScanNetTools.NET_BASE_PROPERTY, stub.getBase());
		}
	}

	@Test
	void idOfAnotherDbIsMappedToUniprotBeforeTheSequenceIsFetched() throws Exception
	{
		Protein p = DbTools.retrieveProteinInfo(new MsMsProteinHit("S000004047"), null, DbTools.DB_SGD, 1);

		// The expected name is built from the mapped accession, so the test does not fix which
		// UniProt id the server gives for the SGD id.
		String acc = DbTools.mapId(DbTools.DB_SGD, DbTools.DB_UNIPROT, "S000004047").get(0);
		assertEquals("Protein " + acc, p.getName());
		assertEquals(acc, p.getShortName());
	}

	@Test
	void textRecordsComeFromTheDbOfTheId() throws Exception
	{
		assertTrue(DbTools.retrieveTextRecord("gi|377656702", DbTools.DB_NCBI).startsWith("LOCUS       NP_377656702"));
		assertTrue(DbTools.retrieveTextRecord("P31946", DbTools.DB_UNIPROT).startsWith("ID   P31946_HUMAN"));
	}

	@Test
	void databaseDownloadIsWrittenToTheFile(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("uniprot_sprot.fasta.gz");

		MScanNetTools.downloadURL(UniprotTools.getDownloadQuery(true), file.toString());

		try (InputStream in = new GZIPInputStream(Files.newInputStream(file)))
		{
			String fasta = new String(in.readAllBytes());
			// Splitting on the record header marker gives one piece more than there are records,
			// so 3 means three Swiss-Prot entries.
			assertEquals(3, fasta.split(">sp\\|").length - 1, fasta);
		}
	}
}
