/*
 * Parses an XML settings file with MScanXMLConfigFileReader, wraps the parameters it reads in
 * MScanParameters and checks the typed getters. Each getter addresses a param by its section and
 * name joined with a dot. The file covers a dash range, an open range ending in inf, a plain
 * number, and comma lists of names and of charges.
 */
package ixvevo.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.io.MScanXMLConfigFileReader;

class MScanParametersTest
{
	@Test
	void readsListsRangesAndNumbersOfASettingsFile(@TempDir Path dir) throws Exception
	{
		File file = dir.resolve("search.xml").toFile();
		Files.write(file.toPath(), ("<configuration>"
			+ "<section name=\"digest\"><param name=\"length\" value=\"6-30\"/>"
			+ "<param name=\"mass\" value=\"0-inf\"/><param name=\"missed\" value=\"2\"/></section>"
			+ "<section name=\"mods\"><param name=\"fixed\" value=\"Carbamidomethyl (C), Oxidation (M)\"/></section>"
			+ "<section name=\"parent_ions\"><param name=\"charge_states\" value=\"2+,3+\"/></section>"
			+ "</configuration>").getBytes("UTF-8"));
		MScanXMLConfigFileReader reader = new MScanXMLConfigFileReader(file.getPath());

		reader.parse();
		MScanParameters parameters = new MScanParameters(reader.getParameters());

		assertArrayEquals(new int[] { 6, 30 }, parameters.getIntRange("digest.length"));
		// "0-inf" is expected to read as 0 and positive infinity, so an unbounded upper mass limit
		// can be written in the file.
		assertArrayEquals(new double[] { 0, Double.POSITIVE_INFINITY }, parameters.getDoubleRange("digest.mass"));
		assertEquals(2, parameters.getIntValue("digest.missed", 0));
		assertEquals(Arrays.asList("Carbamidomethyl (C)", "Oxidation (M)"), parameters.getList("mods.fixed"));
		// The charges, written as "2+,3+", are expected back as the integers 2 and 3, without the
		// plus signs.
		assertEquals(Arrays.asList(2, 3), parameters.getIntList("parent_ions.charge_states"));
		// missing keys: the caller's default, no range and an empty list
		assertEquals(1, parameters.getIntValue("digest.max", 1));
		assertNull(parameters.getIntRange("digest.mz"));
		assertTrue(parameters.getList("mods.variable").isEmpty());
	}
}
