/*
 * Reads a format-1 experiment file from the test resources through the reader that ExpFile returns
 * for FORMAT_V1, and checks the experiment's name, description and database and its single group.
 * readFile runs before getExperiment returns the parsed experiment.
 */
package ixvevo.ms.exp.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ixvevo.ms.db.DbTools;
import ixvevo.ms.exp.Experiment;

class ExpV1FileReaderTest
{
	@Test
	void readsTheExperimentHeaderAndItsGroups() throws Exception
	{
		ExpFileReader reader = ExpFile.getFileReader("src/test/resources/ixvevo/ms/exp/io/v1.mscan",
				ExpFile.FORMAT_V1);
		reader.readFile();
		Experiment exp = reader.getExperiment();

		assertEquals("old", exp.getName());
		assertEquals("an old experiment", exp.getDescription());
		assertEquals(DbTools.DB_UNIPROT, exp.getDb());
		assertEquals(1, exp.getGroupsCount());
		assertEquals("g1", exp.getGroup(0).getName());
		assertEquals("first group", exp.getGroup(0).getDescription());
	}
}
