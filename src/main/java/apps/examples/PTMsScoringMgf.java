/*
 * Loads MS/MS queries from an MGF file, takes the first one and scores the placement of one
 * phosphate on VGSLTPPSSPK with four engines. It prints the spectrum first, then each engine's
 * candidate sequences and scores. readQueries wraps the Mascot MGF reader and turns a read failure
 * into null. The constructor checks for null and for an empty array before any scoring. Setup
 * follows the single-spectrum example, but adds only ammonia losses and passes 0 as the peak-depth
 * optimization mode.
 */
package apps.examples;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.ptmscoring.phosphors.PTMScorePhosphoRs;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan2;
import ixvevo.ms.msms.ptmscoring.xtandem.PTMScoreXTandem;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

public class PTMsScoringMgf
{

// PUBLIC

/**
 * The constructor.
 */
public PTMsScoringMgf()
{
    // Stays null unless the file yields at least one query.
    MsMsQuery q=null;

    MsMsSpectrumProcessingConfig spCfg = new MsMsSpectrumProcessingConfig();
    spCfg.setPeakPicking(MsMsSpectrumProcessingConfig.PEAK_PICKING_WINDOW);
    spCfg.setPeakDepth(10);
    spCfg.setFragmentMMD(0.02);
    spCfg.setFragmentMMDUnit(MassTools.MMD_UNIT_DA);

    MsMsFragmentationConfig frgCfg = new MsMsFragmentationConfig();
    frgCfg.addCharge(1);
    frgCfg.addCharge(2);
    frgCfg.addIonType(MsMsFragmentationTools.Y_ION);
    frgCfg.addIonType(MsMsFragmentationTools.B_ION);
    frgCfg.addIonType(MsMsFragmentationTools.A_ION);
    // Only ammonia losses are added here; each is guarded so it applies just to an ion type
    // already registered.
    if (frgCfg.hasIonType(MsMsFragmentationTools.Y_ION)) frgCfg.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3,MsMsFragmentationTools.Y_ION);
    if (frgCfg.hasIonType(MsMsFragmentationTools.B_ION)) frgCfg.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3,MsMsFragmentationTools.B_ION);
    if (frgCfg.hasIonType(MsMsFragmentationTools.A_ION)) frgCfg.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3,MsMsFragmentationTools.A_ION);
    frgCfg.setPrecursorNLPeaks(false);

    PTMScoreConfig cfg = new PTMScoreConfig();
    // The mode value 0 is interpreted by PTMScoreConfig; the single-spectrum example uses
    // PEAK_DEPTH_OPTIM_GLOBAL instead.
    cfg.setPeakDepthOptimization(0);
    cfg.setProcessingConfig(spCfg);
    cfg.setFragmentationConfig(frgCfg);

    PTMScorePTMScan ptmsVar1P;
    PTMScorePTMScan2 ptmsVar1FL;
    PTMScoreXTandem phosphoVar1P;
    PTMScorePhosphoRs phosphorsVar1P;
    
    // readQueries returns null when reading throws, so both that case and an empty file skip all
    // scoring and printing.
    MsMsQuery[] ql = readQueries("e:\\Pepmix1_HCD_F045511_q485.mgf");
    if (ql!=null && ql.length>0)
    {
        // Only the first query is scored; any further queries in the file are ignored.
        q = ql[0];
        System.out.println("\n"+q.getSpectrum());
        // VGSLTPPSSPK contains four S or T residues, so the single phosphate from the map below
        // has four candidate sites.
        AminoAcidSequence aaseq = new AminoAcidSequence("VGSLTPPSSPK");
        LinkedHashMap<PTM,Integer> ptms = new LinkedHashMap<PTM,Integer>();
        ptms.put(PTMMap.getPTM("Phospho (ST)"),1);

        System.out.println("\nPTMScan:");
        // Both PTMScan variants get the same sequence, PTM map, query and config, so their printed
        // scores are directly comparable.
        ptmsVar1P = new PTMScorePTMScan(aaseq,ptms,q,cfg);
        ptmsVar1P.computeScores();
        for (PTMScoreResult re:ptmsVar1P.getResults())
        {
            System.out.println(re.getSequence()+" "+re.getScore());
        }

        System.out.println("\nPTMScan2:");
        ptmsVar1FL = new PTMScorePTMScan2(aaseq,ptms,q,cfg);
        ptmsVar1FL.computeScores();
        for (PTMScoreResult re:ptmsVar1FL.getResults())
        {
            System.out.println(re.getSequence()+" "+re.getScore());
        }

        System.out.println("\nX!Tandem:");
        phosphoVar1P = new PTMScoreXTandem(aaseq,ptms,q,cfg);
        phosphoVar1P.computeScores();
        for (PTMScoreResult re:phosphoVar1P.getResults())
        {
            System.out.println(re.getSequence()+" "+re.getScore());
        }
        
        System.out.println("\nPhosphoRS:");
        phosphorsVar1P = new PTMScorePhosphoRs(aaseq,ptms,q,cfg,null);
        phosphorsVar1P.computeScores();
        for (PTMScoreResult re:phosphorsVar1P.getResults())
        {
            System.out.println(re.getSequence()+" "+re.getScore());
        }

    }
}

/**
 * Application entry point.
 */
public static void main(String args[]) 
{
    new PTMsScoringMgf();
}

// PRIVATE

/**
 * Reads queries from an MGF file.
 * 
 * @param pFileName The MGF filename.
 */
private MsMsQuery[] readQueries(String pFileName)
{
    MascotMgfFileReader fr = null;
    MsMsScanConfig cfg = new MsMsScanConfig();
    MsMsQuery qlist[] = null;

    try
    {
        System.out.println("Reading queries...");
        fr = new MascotMgfFileReader(pFileName,cfg);
        // getQueries, getErrors and getWarnings are called after readFile, the call that parses
        // the file.
        fr.readFile();
        qlist = fr.getQueries();
        System.out.println(qlist.length+" queries.");
        // Errors and warnings are only printed, not thrown, so the queries already parsed are
        // still returned; a null list is skipped.
        ArrayList<String> errors = fr.getErrors();
        if (errors!=null && errors.size()>0)
        {
            for (int i=0; i<errors.size(); i++)
            {
                System.out.println(errors.get(i));
            }
        }
        ArrayList<String> warnings = fr.getWarnings();
        if (warnings!=null && warnings.size()>0)
        {
            for (int i=0; i<warnings.size(); i++)
            {
                System.out.println(warnings.get(i));
            }
        }
    }
    catch (MScanException msex)
    {
        // A reader failure is printed and reported to the caller as null instead of being
        // rethrown.
        System.out.println(msex.toString());
        qlist = null;
    }
    return qlist;
}

}
