/*
 * Tests how the file filter matches by extension, and how the spreadsheet writer's file chooser
 * maps formats to extensions and completes file names. A JUnit temporary directory gives a real
 * directory for the directory rule and a parent folder for the selected files.
 */
package ixvevo.ui.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.io.MScanSpreadsheetFileWriter;

/**
 * File filters accept and refuse files by extension; the spreadsheet chooser of the
 * lists maps its filters to the writer's formats and completes the file name.
 */
class MScanJFileFilterTest
{
	@TempDir
	Path mDir;

	@Test
	void acceptsAndRefusesByExtension()
	{
		// The third argument decides whether directories pass: txt gets true and mzid false, as
		// the last two assertions check.
		MScanJFileFilter txt = new MScanJFileFilter(".txt", "Text file (*.txt)", true);
		MScanJFileFilter mzid = new MScanJFileFilter(new String[] {".mzid", ".mzIdentML"}, "mzIdentML", false);

		// Matching ignores case on both sides: .txt accepts TXT, and .mzIdentML accepts mzidentml.
		assertTrue(txt.accept(new File("list.TXT")));
		assertFalse(txt.accept(new File("list.csv")));
		// A bare name equal to the extension without its dot is refused, because the whole suffix,
		// dot included, must match.
		assertFalse(txt.accept(new File("txt")));
		assertTrue(mzid.accept(new File("run.mzidentml")));
		// A suffix with two dots must match as a whole; a file ending only in .dat is refused.
		assertTrue(new MScanJFileFilter(".4sparky.dat", "MSparky", true).accept(new File("a.4sparky.dat")));
		assertFalse(new MScanJFileFilter(".4sparky.dat", "MSparky", true).accept(new File("a.dat")));

		// directories only when asked
		assertTrue(txt.accept(mDir.toFile()));
		assertFalse(mzid.accept(mDir.toFile()));
	}

	@Test
	void spreadsheetChooserMapsFormatsAndCompletesFileName()
	{
		MScanJFileChooser fc = MScanSpreadsheetFileWriter.getFileChooser(mDir.toString(), false,
				MScanSpreadsheetFileWriter.FORMAT_CSV);

		assertEquals(MScanSpreadsheetFileWriter.FORMAT_CSV, fc.getFileFormat());
		assertArrayEquals(new String[] {".csv"}, fc.getFileFormatExtension());
		// A name with no extension gets the one of the chosen format, while a name already ending
		// in it, in any case, is kept as typed.
		fc.setSelectedFile(new File(mDir.toFile(), "proteins"));
		assertEquals("proteins.csv", fc.getSelectedFileWithExt().getName());
		fc.setSelectedFile(new File(mDir.toFile(), "proteins.CSV"));
		assertEquals("proteins.CSV", fc.getSelectedFileWithExt().getName());

		// the text-only chooser keeps the same format numbers
		fc = MScanSpreadsheetFileWriter.getFileChooser(mDir.toString(), true, MScanSpreadsheetFileWriter.FORMAT_TSV);
		assertArrayEquals(new String[] {".tsv"}, fc.getFileFormatExtension());
		assertEquals(MScanSpreadsheetFileWriter.FORMAT_TSV, fc.getFileFormat());
	}
}
