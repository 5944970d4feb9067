package ixvevo.ms.msms.spectrum.mssimulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The spectrum simulator: a y-ion spectrum (.dta) for each unmodified peptide of the list.
 */
class ProcessTest
{
	static final String DIR = "src/test/resources/ixvevo/ms/msms/spectrum/mssimulator/";

	@Test
	void writesYIonSpectrumOfEachPeptide(@TempDir Path dir) throws Exception
	{
		Process.main(new String[] {DIR + "weca.result", DIR + "peptides.txt", dir.toString()});

		List<String> dta = Files.readAllLines(dir.resolve("LVNELTEFAK.2.dta"));
		// singly protonated precursor and the fixed charge
		assertEquals("1163.63\t2", dta.get(0));
		// y1 (K) first, y9 last; the tallest peak is scaled to 1000
		assertTrue(dta.get(1).startsWith("147.113\t"), dta.toString());
		assertTrue(dta.get(dta.size() - 1).startsWith("1050.547\t"), dta.toString());
		assertEquals(1000.0, dta.stream().skip(1).mapToDouble(l -> Double.parseDouble(l.split("\t")[1])).max().getAsDouble());
		// isotope peaks one and two units above a y ion
		assertTrue(dta.stream().anyMatch(l -> l.startsWith("366.218\t")), dta.toString());
		assertTrue(Files.exists(dir.resolve("AFDNPLQR.2.dta")));
		// a peptide with a modification marker gets no spectrum
		assertFalse(Files.exists(dir.resolve("M*PEPTIDEK.2.dta")));
	}
}
