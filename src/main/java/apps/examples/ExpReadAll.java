package apps.examples;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.exp.io.ExpFileReader;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.families.MsMsProteinFamily;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.system.MScanSystemTools;

/**
 * Klasa do badania odczytu danych eksperymentalnych
 *
 */
public final class ExpReadAll {

	/**
	 * Konstruktor
	 * @param fileName Nazwa pliku z danymi
	 */
	public ExpReadAll(String fileName) {
		
		Experiment exp;
		
		// Odczyt i zapis danych eksperymentalnych
		try {
		
			System.out.println("Reading experiment file: " + fileName);
			// A null experiment skips all writing without any message.
			if ((exp = readExperiment(fileName)) != null) {
				
				writeExperiment(exp, fileName);
			}
		} 
		catch (MScanException e) {

			System.out.println("ERROR: " + e.toString());
		}
		catch(IOException e) {
			
			System.out.println("ERROR: " + e.toString());
		}
	}
	
	/**
	 * Zapisuje wszystkie dane eksperymentalne do plików tekstowych
	 * @param exp Eksperyment
	 * @param filename Nazwa pliku z eksperymentem
	 * @throws IOException B³¹d operacji wejœcia / wyjœcia 
	 */
	private void writeExperiment(Experiment exp, String filename) throws IOException {

		// Each of the four outputs is written next to the experiment file, named by replacing its
		// extension. An output whose data is null or empty produces no file.
		LinkedHashMap<String, MsMsProteinFamily> families;
		LinkedHashMap<String, MsMsProteinHit> proteins;
		LinkedHashMap<String, MsMsPeptideHit> peptides;
		HashMap<String, Vector<MsMsProteinFamily>> family_mapping;
		
		// Werzucie infromacje o rodzinach bia³ek
		families = exp.getFamilies();
		writeFamilies(filename, families);

		// The mapping is built from the same families map that was just written, so both files
		// describe the same families.
		family_mapping = MsMsProteinFamilyTools.getProteins2FamiliesMapping(families); 
		writeFamiliesMapping(filename, family_mapping);
		
		// Pobiera wszystkie bia³ka
		proteins = new LinkedHashMap<String, MsMsProteinHit>();
		// Fills the given map in place. LinkedHashMap keeps the order in which entries are added,
		// which is the order written later.
		exp.getProteins(proteins, -1, -1);
		
		// Wypisuje je
		writeProteins(filename, proteins);
		
		// Pobiera wszystkie peptydy
		peptides = new LinkedHashMap<String, MsMsPeptideHit>();
		// The cast picks the overload that takes a protein hit, since a bare null would not say
		// which overload is meant.
		exp.getPeptides(peptides, (MsMsProteinHit) null, -1, -1);

		// Wypisuje je
		writePeptides(filename, peptides);
		
		System.out.println("Done.");
	}
	
	/**
	 * Zapisuje wszystkie rodziny bia³ek
	 * @param filename Nazwa pliku eksperymentu
	 * @param fam Rodziny bia³ek
	 * @throws IOException B³¹d operacji wejœcia / wyjœcia
	 */
	private void writeFamilies(String filename, LinkedHashMap<String, MsMsProteinFamily> fam) throws IOException {

		BufferedWriter bw;
		StringBuffer sb;
		Collection<MsMsProteinHit> prt;
		
		System.out.println("Writing families file: " + MScanSystemTools.replaceExtension(filename, "families.txt"));

		// With null or no families, no file is created, and any older file of that name stays as
		// it was. The name is still printed above.
		if (fam != null && fam.size() != 0) {
			
			// FileWriter replaces an existing file of the same name rather than appending to it.
			bw = new BufferedWriter(new FileWriter(MScanSystemTools.replaceExtension(filename, "families.txt")));
			
			for (MsMsProteinFamily f : fam.values()) {
				
				sb = new StringBuffer("Family: ");
				
				sb.append(f.getId());
				sb.append('\t');
				sb.append(f.getName());
				
				writeLine(bw, sb.toString());
				
				prt = f.getProteins().values();
				for (MsMsProteinHit p : prt) {
				
					sb = new StringBuffer("Protein: ");

					sb.append(p.getId());
					sb.append('\t');
					sb.append(p.getName());
					
					writeLine(bw, sb.toString());
				}
			}
			
			// close also flushes the buffered text. Without it the file may end up empty or cut
			// short.
			bw.close();
		}
	}
	
	/**
	 * Zapisuje odwzorowanie bialek -> rodziny
	 * @param m Odwzorowanie bialka na rodzine
	 * @throws IOException B³¹d operacji wejœcia / wyjœcia
	 */
	private void writeFamiliesMapping(String filename, HashMap<String, Vector<MsMsProteinFamily>> m) throws IOException {

		BufferedWriter bw;
		StringBuffer sb;
		Vector<MsMsProteinFamily> v;
		
		System.out.println("Writing families mapping file: " + MScanSystemTools.replaceExtension(filename, "families_map.txt"));
		
		if (m != null && m.size() != 0) {

			bw = new BufferedWriter(new FileWriter(MScanSystemTools.replaceExtension(filename, "families_map.txt")));
			
			for (Map.Entry<String, Vector<MsMsProteinFamily>> me : m.entrySet()) {
				
				v = me.getValue();
				
				// Example: a key with two families gives "key(2): [F1] [F2]".
				sb = new StringBuffer(me.getKey() + "(" + v.size() + "):");
				
				for (int i = 0; i < v.size(); i++) {
					
					sb.append(" [" + v.get(i).getId() + "]");
				}
				
				writeLine(bw, sb.toString());
			}
			
			bw.close();
		}
	}
	
	/**
	 * Zapisuje wszystkie bia³ka
	 * @param prt Bialka
	 * @throws IOException B³¹d operacji wejœcia / wyjœcia 
	 */
	private void writeProteins(String filename, LinkedHashMap<String, MsMsProteinHit> prt) throws IOException {

		BufferedWriter bw;
		Collection<MsMsPeptideHit> p;
		StringBuffer sb;
		
		System.out.println("Writing proteins file: " + MScanSystemTools.replaceExtension(filename, "proteins.txt"));
		
		if (prt != null && prt.size() != 0) {
			
			bw = new BufferedWriter(new FileWriter(MScanSystemTools.replaceExtension(filename, "proteins.txt")));
			
			for (MsMsProteinHit pr : prt.values()) {
				
				writeLine(bw, "Protein id", pr.getId());
				writeLine(bw, "Protein name", pr.getName());
				writeLine(bw, "Protein score", String.valueOf(pr.getScore()));
				writeLine(bw, "Protein experimental peptides:");
				
				p = pr.getPeptides().values();
				
				for (MsMsPeptideHit pp : p) {
					
					sb = new StringBuffer(pp.getSequence());

					sb.append('\t');
					// Only the score of the first query is written, so every peptide must have at
					// least one query.
					sb.append(pp.getQuery(0).getScore());
					
					writeLine(bw, sb.toString());
				}

				writeLine(bw, "");
			}

			bw.close();
		}
	}
	
	/**
	 * Zapisuje wszystkie peptydy
	 * @param pep Peptydy
	 * @throws IOException B³¹d operacji wejœcia / wyjœcia 
	 */
	private void writePeptides(String filename, LinkedHashMap<String, MsMsPeptideHit> pep) throws IOException {

		BufferedWriter bw;
		Collection<MsMsProteinHit> prt;
		
		System.out.println("Writing peptides file: " + MScanSystemTools.replaceExtension(filename, "peptides.txt"));

		if (pep != null && pep.size() != 0) {
			
			bw = new BufferedWriter(new FileWriter(MScanSystemTools.replaceExtension(filename, "peptides.txt")));
			
			for (MsMsPeptideHit p : pep.values()) {

				writeLine(bw, "Peptide sequence", p.getSequence());
				writeLine(bw, "Peptide sequence key", p.getSequenceKey());
				// As in the proteins file, only the first query's score is used.
				writeLine(bw, "Peptide score", String.valueOf(p.getQuery(0).getScore()));
				writeLine(bw, "Peptide proteins:");

				prt = p.getProteins().values();
				for (MsMsProteinHit pr : prt) {
				
					writeLine(bw, pr.getId());
				}
				
				writeLine(bw, "");
			}
			
			bw.close();
		}
	}
	
	/**
	 * Zapisuje ³añcuch tekstowy do pliku
	 * @param bw Writer
	 * @param text Tekst
	 * @throws IOException B³¹d operacji wejœcia / wyjœcia
	 */
	private void writeLine(BufferedWriter bw, String text) throws IOException {
		
		bw.write(text);
		bw.newLine();
	}
	
	/**
	 * Zapisuje linijkê z etykiet¹ i wartoœci¹
	 * @param bw Writer
	 * @param name Etykieta
	 * @param value Wartoœæ
	 * @throws IOException B³¹d operacji wejœcia / wyjœcia
	 */
	private void writeLine(BufferedWriter bw, String name, String value) throws IOException {

		// Example: name "Protein id" and value "P1" give "Protein id: P1". A null value is written
		// as "null".
		writeLine(bw, name + ": " + value);
	}
	
	/**
	 * Odczyt eksperymentu z pliku
	 * @param path Œcie¿ka do pliku
	 * @return Eksperyment
	 * @throws MScanException B³¹d biblioteki
	 */
	private Experiment readExperiment(String path) throws MScanException {
	
		// The file format is chosen from the extension alone, so a misnamed file gets the wrong
		// reader.
		ExpFileReader fr;
		int type;
		
		// Odgadywanie typu pliku
		type = ExpFile.getFileFormat(MScanSystemTools.getExtension(path));
		
		// Tworzenie czytnika pliku odpowiedniego typu
		fr = ExpFile.getFileReader(path, type);
		
		// Czytanie pliku
		fr.readFile();
		
		return(fr.getExperiment());
	}
	
	/**
	 * Main
	 * @param args Argumenty linii poleceñ	 
	 */
	public static void main(String[] args) {

		// Without an argument the program does nothing and prints nothing.
		if (args != null && args.length > 0) {
			
			new ExpReadAll(args[0]);
		}
	}
}
