/*
 * Command-line entry: args[0] is the parameter file, loaded first, args[1] the peptide list and
 * args[2] the output directory. Spectra use charge 2 with isotopes.
 */
package ixvevo.ms.msms.spectrum.mssimulator;

public class Process
{

    public static void main(String[] args) {

        GetRatio.initParameter(args[0]);
        String pep_file = args[1];
        String out_file = args[2];
        int charge = 2;
        boolean isotopes_p = true;

        MsMsSimulator msms_simulator = new MsMsSimulator();
        msms_simulator.loadPep(pep_file);
        msms_simulator.generateSp(out_file, charge, isotopes_p);
    }
    
}
