/*
 * Checks that AAIndexMap.updateMap, given a path in an empty temporary folder, throws
 * MScanException instead of returning.
 */
package ixvevo.ms.mass;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.common.MScanException;

class AAIndexMapTest
{
	@Test
	void missingTableFileIsReported(@TempDir Path dir)
	{
		assertThrows(MScanException.class, () -> AAIndexMap.updateMap(dir.resolve("aaindex1").toString()));
	}
}
