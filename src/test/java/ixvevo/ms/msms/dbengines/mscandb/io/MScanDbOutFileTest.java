/*
 * Round-trips a small SEQUEST sqt search through MScanDbOutFileWriter and the MScanDb out reader,
 * checking that each query's m/z, charge and first assignment's sequence and score come back. The
 * sqt header is given a database, an enzyme and a time stamp before writing, as a search run would
 * give them.
 */
package ixvevo.ms.msms.dbengines.mscandb.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.db.DB;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

class MScanDbOutFileTest
{
	@Test
	void writtenOutFileReadsBackQueriesAndAssignments(@TempDir Path dir) throws Exception
	{
		MsMsFileReader sqt = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_SEQUEST_SQT,
				"src/test/resources/ixvevo/ms/msms/io/small.sqt", new MsMsScanConfig());
		sqt.readFile();
		// the search engine gives the header its database, enzyme and start time
		DB db = new DB(0);
		db.setDbName("small");
		sqt.getHeader().addDB(db);
		sqt.getHeader().setEnzymeName("Trypsin");
		// Date(0) gives a fixed time stamp, so the written file does not depend on the clock.
		sqt.getHeader().setTimeStamp(new Date(0));
		String path = dir.resolve("small.out").toString();

		new MScanDbOutFileWriter(path, new MScanDbOutFileWriterConfig()).writeQueries(sqt);
		MsMsFileReader reader = MsMsFileTools.getFileReader(MsMsFileTools.FORMAT_MSCANDB_OUT,
				path, new MsMsScanConfig());
		reader.readFile();
		MsMsQuery[] queries = reader.getQueries();

		assertEquals(2, queries.length);
		for (int i = 0; i < 2; i++)
		{
			MsMsQuery q = sqt.getQueries()[i];
			assertEquals(q.getMz(), queries[i].getMz(), 1e-4);
			assertEquals(q.getCharge(), queries[i].getCharge());
			assertEquals(q.getAssignment(0).getSequence(), queries[i].getAssignment(0).getSequence());
			assertEquals(q.getAssignment(0).getScore(), queries[i].getAssignment(0).getScore(), 1e-4);
		}
		// Both protein hits of the first assignment must come back from the out file.
		assertEquals(2, queries[0].getAssignment(0).getProteinHitsCount());
	}
}
