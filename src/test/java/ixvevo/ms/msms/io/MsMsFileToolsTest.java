/*
 * Checks that asking getFileFormat for an mzML file with spectra and any sequences gives the
 * generic mzML format, and that the factory then builds the DOM mzML reader, which reads a minimal
 * document with an empty run.
 */
package ixvevo.ms.msms.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.ms.msms.io.mzml.MzmlFileReaderDOM;

class MsMsFileToolsTest
{
	@Test
	void genericMzmlFormatGetsTheMzmlReader(@TempDir Path dir) throws Exception
	{
		Path file = Files.writeString(dir.resolve("run.mzML"),
				"<mzML xmlns=\"http://psi.hupo.org/ms/mzml\">\n<run id=\"r\"/>\n</mzML>\n");
		MsMsFileFormat format = MsMsFileTools.getFileFormat(-1, MsMsFileTools.SEQUENCES_ANY,
				MsMsFileTools.SPECTRA_TRUE, "mzML");
		MsMsFileReader reader = MsMsFileTools.getFileReader(format, file.toString(), new MsMsScanConfig());

		assertEquals(MsMsFileTools.FORMAT_GENERIC_MZML, format.getId());
		assertTrue(reader instanceof MzmlFileReaderDOM);
		// No assertion follows: this passes as long as reading a run with no spectra does not
		// throw.
		reader.readFile();
	}
}
