package apps.examples;

import java.util.LinkedHashMap;

import ixvevo.common.MScanException;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.exp.io.ExpFile;
import ixvevo.ms.exp.io.ExpFileReader;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.system.MScanSystemTools;

/**
 * Klasa do badania odczytu danych eksperymentalnych
 *
 */
public class ExpReadProteins {

	/**
	 * Konstruktor
	 * @param filename Nazwa pliku z danymi
	 */
	public ExpReadProteins(String filename) {
		
		// Prints every protein of the experiment, then the proteins of each sample, walking group
		// by group.
		Experiment exp;
		
		// Odczyt danych eksperymentalnych
		try {
		
			System.out.println("Reading experiment file: " + filename);
			// A null experiment prints nothing beyond the reading message.
			if ((exp = readExperiment(filename)) != null) {
				
				// Lista bialek
				System.out.println("Listing all proteins in experiment");
				LinkedHashMap<String, MsMsProteinHit> prtList = new LinkedHashMap<String, MsMsProteinHit>();
				// Fills prtList in place. Its insertion order is the order printed below.
				exp.getProteins(prtList);
				
				// Wyswietla liste
				for (MsMsProteinHit p : prtList.values()) {

					System.out.println("Protein: " + p.getId() + " " + p.getName() + " " + p.getScore());
				}
				
				// Wyswietla bialka w probkach w grupach
				System.out.println("\n\nListing proteins in samples");

				SamplesGroup g;
				Sample s;
				
				int ngrp;
				int ns;

				// Groups and samples are read by index, from 0 up to their counts.
				for (ngrp = 0; ngrp < exp.getGroupsCount(); ngrp++) {
					
					g = exp.getGroup(ngrp);
					System.out.println("\nGroup: " + g.getName());
					
					for (ns = 0; ns < g.getSamplesCount(); ns++) {
						
						s = g.getSample(ns);
						
						System.out.println("\nSample: " + s.getName());

						
						for (MsMsProteinHit p : s.getProteins().values()) {
							
							// Line format: id, name, score and peptide count, separated by single
							// spaces.
							System.out.println("Protein: " + 
												p.getId() + 
												" " + 
												p.getName() +
												" " +
												p.getScore() +
												" " +
												p.getPeptidesCount());
						}
					}
				}
			}
		} 
		catch (MScanException e) {

			System.out.println("ERROR: " + e.toString());
		}
	}
	
	/**
	 * Odczyt eksperymentu z pliku
	 * @param path Œcie¿ka do pliku
	 * @return Eksperyment
	 * @throws MScanException B³¹d biblioteki
	 */
	private Experiment readExperiment(String path) throws MScanException {
	
		// The file format is chosen from the extension alone, not from the file contents.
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
	 * @param args Argumenty linii polecen	 
	 */
	public static void main(String[] args) {

		// Without an argument the program does nothing.
		if (args != null && args.length > 0) {
			
			new ExpReadProteins(args[0]);
		}
	}
}
