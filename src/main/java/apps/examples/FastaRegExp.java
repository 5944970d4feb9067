package apps.examples;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows one id pattern and one name pattern for each FASTA header style.
 */
public class FastaRegExp
{

    /**
     * @param args
     */
    public static void main(String[] args)
    {
        String[] res = null, res2 = null;
        
        //priklady UniProt hlavicek ve FASTA souboru
        res = matchRegExp("sp|P31946|1433B_HUMAN 14-3-3 protein beta/alpha OS=Homo sapiens GN=YWHAB PE=1 SV=3", "sp\\|([^\\|]*)", "[^ ]* (.*)");
        // For the UniProt header the id is "P31946", and the name is everything after the first
        // space: "14-3-3 protein beta/alpha OS=Homo sapiens GN=YWHAB PE=1 SV=3".
        System.out.println("Uniprot\nID: " + res[0] + "\nName: " + res[1]);
        
        //priklady NCBI hlavicek ve FASTA souboru
        res2 = matchRegExp("gi|385862198|ref|NP_001245340.1| sodium/myo-inositol cotransporter 2 isoform 2 [Homo sapiens]", "(gi\\|[0-9]*)", "[^ ]* (.*)");
        System.out.println("\nNCBI\nID: " + res2[0] + "\nName: " + res2[1]);
        
        //priklady IPI hlavicek ve FASTA souboru
        res = matchRegExp("IPI:IPI00000023.4|SWISS-PROT:P18507|TREMBL:Q9UDB3|ENSEMBL:ENSP00000354651|REFSEQ:NP_000807|H-INV:HIT000321503|VEGA:OTTHUMP00000160874 Tax_Id=9606 Gene_Symbol=GABRG2 Gamma-aminobutyric-acid receptor subunit gamma-2 precursor", "IPI:([^\\| .]*)", "[^ ]* (.*)");
        System.out.println("\nIPI\nID: " + res[0] + "\nName: " + res[1]);
        
        //priklady TAIR hlavicek ve FASTA souboru
        res = matchRegExp("AT1G44090.1 | Symbols: ATGA20OX5, GA20OX5 | gibberellin 20-oxidase 5 | chr1:16760677-16762486 REVERSE LENGTH=385", "([^\\| ]*)", "Symbols: (.*)");
        // The TAIR id is the leading run before the first space or bar, "AT1G44090.1". The name
        // runs from "Symbols: " to the end of the header.
        System.out.println("\nTAIR\nID: " + res[0] + "\nName: " + res[1]);
     
        //priklady SGD hlavicek ve FASTA souboru
        res = matchRegExp("YLR057W YLR057W SGDID:S000004047, Chr XII from 255306-257855, Genome Release 64-1-1, Uncharacterized ORF, Putative protein of unknown function; YLR050W is not an essential gene", "SGDID:([^,]*)", ", (.*)");
        System.out.println("\nSGD\nID: " + res[0] + "\nName: " + res[1]);
        
    }
    
    /**
     * Vrati pole, kde na indexu 0 je id a na indexu 1 nazev zaznamu vznikly zparsovanim hlavicky FASTA souboru
     * @param aHeader hlavicka FASTA souboru
     * @param aRegIdPattern regularni vyraz pro zachyceni id
     * @param aRegNamePattern regularni vyraz pro zachyceni nazvu
     * @return String[]
     */
    private static String[] matchRegExp(String aHeader, String aRegIdPattern, String aRegNamePattern)
    {
        String id = null, name = null;
        
        Pattern p1 = Pattern.compile(aRegIdPattern);
        Matcher m1 = p1.matcher(aHeader);
        // Only the first match is used. The groupCount check keeps group(1) from throwing for a
        // pattern without a capture group.
        if (m1.find() && (m1.groupCount() > 0))
            id = m1.group(1);
        
        Pattern p2 = Pattern.compile(aRegNamePattern);
        Matcher m2 = p2.matcher(aHeader);
        if (m2.find() && (m2.groupCount() > 0))
            name = m2.group(1);
            
        // An entry stays null when its pattern does not match, and is then printed as "null".
        return new String[] {id, name};
    }

}
