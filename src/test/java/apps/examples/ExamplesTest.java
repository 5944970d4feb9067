package apps.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvevo.system.MScanNetTools;
import netstub.MScanNetStub;

/**
 * The examples run from their main on the small files made for them: the FASTA decoy writer, the
 * experiment reader, the protein digest and the FASTA download through the stand-in server.
 */
class ExamplesTest
{
	static final String DIR = "src/test/resources/apps/examples/";

	/** Runs an example's main and returns what it printed. */
	static String run(Runnable main)
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true));
		try
		{
			main.run();
		}
		finally
		{
			System.setOut(stdout);
		}
		return text.toString();
	}

	/** Headers and joined sequences of a FASTA file, in file order. */
	static List<String[]> records(Path fasta) throws Exception
	{
		List<String[]> list = new ArrayList<String[]>();
		for (String line : Files.readAllLines(fasta))
		{
			if (line.startsWith(">"))
				list.add(new String[] {line, ""});
			else
				list.get(list.size() - 1)[1] += line.trim();
		}
		return list;
	}

	@Test
	void decoyWritesEachProteinBeforeItsReversedSequence(@TempDir Path dir) throws Exception
	{
		Path fasta = Files.copy(Path.of(DIR + "proteins.fasta"), dir.resolve("proteins.fasta"));

		FastaReadWriteDecoy.main(new String[] {fasta.toString()});

		List<String[]> in = records(fasta);
		List<String[]> out = records(dir.resolve("proteins.rev.fasta"));
		assertEquals(3, in.size());
		assertEquals(6, out.size());
		for (int i = 0; i < 3; i++)
		{
			assertEquals(in.get(i)[0], out.get(2 * i)[0]);
			assertEquals(in.get(i)[1], out.get(2 * i)[1]);
			assertTrue(out.get(2 * i + 1)[0].startsWith(">sp|RS_" + in.get(i)[0].split("\\|")[1] + "|RS_"), out.get(2 * i + 1)[0]);
			assertEquals(new StringBuilder(in.get(i)[1]).reverse().toString(), out.get(2 * i + 1)[1]);
		}
	}

	@Test
	void expReadAllWritesFamiliesProteinsAndPeptides(@TempDir Path dir) throws Exception
	{
		Path exp = Files.copy(Path.of(DIR + "exp.exp"), dir.resolve("exp.exp"));

		String printed = run(() -> ExpReadAll.main(new String[] {exp.toString()}));

		assertTrue(printed.contains("Done."), printed);
		String families = Files.readString(dir.resolve("exp.families.txt"));
		assertTrue(families.contains("Family: F1\tProtein C family"), families);
		assertTrue(families.contains("Protein: Q00003\tTest protein C"), families);
		assertTrue(Files.readString(dir.resolve("exp.families_map.txt")).contains("Q00003(1): [F1]"));
		String proteins = Files.readString(dir.resolve("exp.proteins.txt"));
		assertTrue(proteins.contains("Protein id: Q00003\nProtein name: Test protein C\nProtein score: 85.0"), proteins);
		String peptides = Files.readString(dir.resolve("exp.peptides.txt"));
		assertTrue(peptides.contains("Peptide sequence: AFDNPLQR\nPeptide sequence key: AFDNPLQR\nPeptide score: 45.0\nPeptide proteins:\nQ00003"), peptides);
		assertTrue(peptides.contains("Peptide sequence: LVNELTEFAK"), peptides);
	}

	@Test
	void proteinDigestKeepsTrypticPeptidesInRanges()
	{
		String printed = run(() -> ProteinDigest.main(new String[0]));

		// K/R cleavage, monoisotopic mass of VDIQHLEK
		assertTrue(printed.contains("VDIQHLEK 980.529"), printed);
		// carbamidomethyl is fixed: no cysteine peptide without it
		assertTrue(printed.contains("VQVECPK + Carbamidomethyl (C)@4 "), printed);
		assertFalse(printed.contains("VQVECPK 8"), printed);
		// B and Z of MAFSAZBVLK each take their two residues
		for (String s : new String[] {"MAFSAQDVLK ", "MAFSAQNVLK ", "MAFSAEDVLK ", "MAFSAENVLK "})
			assertTrue(printed.contains(s + "1"), s);
		// shorter than 6 residues, or more than 3 B/Z: left out
		assertFalse(printed.contains("EYDR"), printed);
		assertFalse(printed.contains("GFVR"), printed);
	}

	@Test
	void fastaDownloadParsesRecordsOfStandInServer() throws Exception
	{
		MScanNetStub stub = new MScanNetStub(0);
		System.setProperty(MScanNetTools.NET_BASE_PROPERTY, stub.getBase());
		try
		{
			String printed = run(() -> FastaDownload.main(new String[0]));

			assertTrue(printed.contains("ID: P31946\nName: Protein P31946\nOrganism: Homo sapiens\nGene: GP31946\nSequence: M"), printed);
			assertTrue(printed.contains("ID: gi|377656702\nName: protein 377656702\nOrganism: Homo sapiens"), printed);
			assertFalse(printed.contains("MScanException"), printed);
		}
		finally
		{
			System.clearProperty(MScanNetTools.NET_BASE_PROPERTY);
			stub.stop();
		}
	}
}
