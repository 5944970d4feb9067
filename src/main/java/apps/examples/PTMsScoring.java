/*
 * Scores where a single phosphate sits on the peptide KTSPLNFK against one fixed MS/MS spectrum,
 * running three scoring engines on the same inputs and printing each candidate sequence with its
 * score. The constructor first builds the query, then a processing config and a fragmentation
 * config, and wraps both in one PTMScoreConfig. That shared config, the sequence, the PTM map and
 * the query go unchanged to every engine. For each engine, computeScores is called before its
 * results are read and printed.
 */
package apps.examples;

import java.util.LinkedHashMap;

import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.ptmscoring.phosphors.PTMScorePhosphoRs;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan2;
import ixvevo.ms.msms.ptmscoring.xtandem.PTMScoreXTandem;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;

public class PTMsScoring 
{

// PUBLIC

/**
 * The constructor.
 */
public PTMsScoring()
{
    // Peak m/z values of the fragment spectrum; they pair by index with ints, so both arrays must
    // keep the same length and order when peaks are edited.
    double mzs[] = { 129.10183, 294.18142, 325.1876, 408.22406, 521.30896,
            618.36118, 744.40448, 806.44269, 120.08063, 280.16537, 391.19703,
            449.76097, 541.27683, 687.38263, 788.43038, 886.4062, 147.11285,
            212.13939, 394.208, 472.25555, 598.2978, 669.36683, 770.41976,
            816.42706, 130.08533, 234.12391, 372.7062, 444.26041, 579.27928,
            605.3408, 753.39434, 147.69894, 251.15103, 363.2035, 477.24512,
            590.26853, 607.28338, 721.32724, 192.90974, 255.14488, 344.19504,
            451.22667, 588.31384, 624.30836, 705.39002, 183.14913, 263.1506,
            378.11695, 491.30057, 509.30679, 601.33349, 798.41132, 195.11266,
            299.17217, 309.1906, 467.77071, 505.24103, 623.35151, 727.38281,
            153.10214, 230.14987, 397.1467, 458.76664, 600.35504, 670.35731,
            704.30102, 167.10677, 211.14589, 380.12391, 440.75796, 513.28203,
            693.33184, 752.40682, 101.107, 106.50537, 106.62807, 106.99628,
            111.09179, 116.70127, 123.09148, 126.82398, 139.08693, 139.16065,
            139.26722, 140.1085, 151.08594, 157.09545, 161.46486, 165.07838,
            167.2026, 168.11309, 169.09674, 174.98092, 175.09796, 177.10448,
            185.12859, 192.91517, 194.13011, 196.10309, 217.09686, 222.12321,
            223.15368, 224.10345, 225.13744, 228.15323, 229.55185, 237.13478,
            238.11555, 246.12329, 250.13132, 252.17248, 254.15036, 264.1322,
            269.0546, 271.18375, 276.16966, 277.14756, 278.11786, 281.15355,
            282.14827, 290.14995, 297.19361, 304.16817, 309.68275, 328.7401,
            335.20938, 337.18814, 346.17269, 349.18791, 353.21995, 359.43324,
            366.21601, 377.18241, 378.21541, 381.21203, 385.71231, 388.15979,
            396.2235, 399.71014, 402.20349, 405.17009, 406.20721, 422.20373,
            428.23869, 429.08762, 434.20285, 436.75071, 440.21361, 441.25214,
            455.23429, 460.22097, 461.20295, 462.7088, 465.27879, 479.20375,
            481.31467, 490.2691, 492.18442, 495.25292, 499.24389, 504.29003,
            514.24937, 524.24872, 531.29364, 533.06914, 544.76856, 545.23994,
            557.37898, 570.30279, 581.27037, 590.79761, 671.34653, 676.29944,
            715.37548, 726.38926, 735.38179, 767.35663, 780.4087, 785.36329 };
    // Intensities matching mzs position by position; adding or removing a value here without its
    // m/z shifts every later pairing.
    float ints[] = { 21160f, 7959f, 7006f, 11460f, 2894f, 15740f, 8304f,
            2528f, 12820f, 5254f, 3768f, 3158f, 1570f, 7889f, 6485f, 1159f,
            7086f, 5042f, 2596f, 2021f, 1440f, 2087f, 4777f, 874.5f, 6724f,
            3440f, 2095f, 1933f, 1207f, 2079f, 3948f, 5302f, 3435f, 1613f, 1500f,
            1048f, 1538f, 3284f, 4530f, 2465f, 1451f, 1378f, 1005f, 1523f,
            1596f, 2568f, 2432f, 1166f, 1367f, 951.7f, 1320f, 1407f, 2036f,
            2422f, 1122f, 1235f, 710.7f, 1073f, 1138f, 1787f, 2229f, 1110f,
            1055f, 702.4f, 1039f, 1114f, 1757f, 1443f, 1026f, 1007f, 664.3f,
            700.5f, 983.3f, 413f, 187.6f, 582f, 1706f, 256f, 1088f, 224.2f,
            218.6f, 855.8f, 195f, 213.3f, 285.6f, 1135f, 290.4f, 228.8f, 232f,
            303.5f, 509.2f, 308.9f, 249.2f, 213.1f, 367.8f, 794.3f, 454.1f,
            427f, 223.9f, 536.7f, 679.2f, 238.6f, 727.1f, 291.7f, 864.9f, 259.3f,
            1149f, 226.4f, 888.7f, 1092f, 380.2f, 296.7f, 793.6f, 445.3f,
            245.5f, 1049f, 209.4f, 421.3f, 855.6f, 393.4f, 486.5f, 847.8f,
            485.7f, 460.4f, 260.8f, 336.1f, 660.6f, 471.8f, 423.1f, 376.2f,
            259.2f, 499.9f, 558.3f, 505f, 331.3f, 883f, 290.7f, 503.9f, 796.8f,
            272.4f, 323.7f, 542f, 392.6f, 478.3f, 769.1f, 978.2f, 991.1f,
            385.8f, 240.9f, 452.8f, 884.4f, 197.3f, 286.3f, 466.1f, 353.1f,
            493.7f, 520.5f, 682.1f, 565.5f, 865.5f, 472.6f, 278.4f, 472f, 653f,
            336.5f, 589.5f, 391f, 255f, 400.9f, 449.1f, 342.2f, 277.1f, 437.7f,
            709.6f, 648.3f, 785.9f, 519.9f, 935f, 570.5f };
    // Precursor charge and m/z for the query; the engines take both from the query object set
    // below, not from these locals.
    int charge = 2;
    double mz = 507.75437;

    MsMsQuery query = new MsMsQuery();
    query.setMz(mz);
    query.setCharge(charge);
    query.setSpectrum(new MsMsSpectrum(mzs,ints));
    // The sequence holds one T and one S, the residues named by the PTM below, so the single
    // phosphate has two possible sites to rank.
    AminoAcidSequence aaseq = new AminoAcidSequence("KTSPLNFK");
    // Maps each variable PTM to the number of copies to place; LinkedHashMap keeps insertion order
    // if more PTMs are added.
    LinkedHashMap<PTM,Integer> ptms = new LinkedHashMap<PTM,Integer>();
    ptms.put(PTMMap.getPTM("Phospho (ST)"),1);

    // Spectrum processing uses window-based peak picking with a depth of 10 and matches fragments
    // within 0.02, in daltons because of the unit constant set below.
    MsMsSpectrumProcessingConfig spCfg = new MsMsSpectrumProcessingConfig();
    spCfg.setPeakPicking(MsMsSpectrumProcessingConfig.PEAK_PICKING_WINDOW);
    spCfg.setPeakDepth(10);
    spCfg.setFragmentMMD(0.02);
    spCfg.setFragmentMMDUnit(MassTools.MMD_UNIT_DA);

    MsMsFragmentationConfig frgCfg = new MsMsFragmentationConfig();
    // Fragments are generated at charges 1 and 2, which does not exceed the precursor charge of 2.
    frgCfg.addCharge(1);
    frgCfg.addCharge(2);
    frgCfg.addIonType(MsMsFragmentationTools.Y_ION);
    frgCfg.addIonType(MsMsFragmentationTools.B_ION);
    frgCfg.addIonType(MsMsFragmentationTools.A_ION);
    // Each neutral loss is added only for an ion type already registered, so removing an
    // addIonType line also drops its water and ammonia losses; here all six guards pass because
    // the three types were just added.
    if (frgCfg.hasIonType(MsMsFragmentationTools.Y_ION)) frgCfg.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O,MsMsFragmentationTools.Y_ION);
    if (frgCfg.hasIonType(MsMsFragmentationTools.B_ION)) frgCfg.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O,MsMsFragmentationTools.B_ION);
    if (frgCfg.hasIonType(MsMsFragmentationTools.A_ION)) frgCfg.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O,MsMsFragmentationTools.A_ION);
    if (frgCfg.hasIonType(MsMsFragmentationTools.Y_ION)) frgCfg.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3,MsMsFragmentationTools.Y_ION);
    if (frgCfg.hasIonType(MsMsFragmentationTools.B_ION)) frgCfg.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3,MsMsFragmentationTools.B_ION);
    if (frgCfg.hasIonType(MsMsFragmentationTools.A_ION)) frgCfg.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3,MsMsFragmentationTools.A_ION);
    // Neutral-loss peaks from the precursor are not generated.
    frgCfg.setPrecursorNLPeaks(false);

    // One scoring config carries both sub-configs with global peak-depth optimization; all three
    // engines reuse this same object, so a change here affects every run.
    PTMScoreConfig cfg = new PTMScoreConfig();
    cfg.setPeakDepthOptimization(PTMScoreConfig.PEAK_DEPTH_OPTIM_GLOBAL);
    cfg.setProcessingConfig(spCfg);
    cfg.setFragmentationConfig(frgCfg);

    PTMScorePTMScan2 ptmsVar1P;
    System.out.println("\nPTMScan:");
    // Results are read only after computeScores has run on the same instance.
    ptmsVar1P = new PTMScorePTMScan2(aaseq,ptms,query,cfg);
    ptmsVar1P.computeScores();
    for (PTMScoreResult re:ptmsVar1P.getResults())
    {
        System.out.println(re.getSequence()+" "+re.getScore());
    }
    
    System.out.println("\nX!Tandem:");
    PTMScoreXTandem phosphoVar1P = new PTMScoreXTandem(aaseq,ptms,query,cfg);
    phosphoVar1P.computeScores();
    for (PTMScoreResult re:phosphoVar1P.getResults())
    {
        System.out.println(re.getSequence()+" "+re.getScore());
    }
    
    System.out.println("\nPhosphoRS:");
    // The PhosphoRS scorer takes a fifth argument, passed as null here.
    PTMScorePhosphoRs phosphorsVar1P = new PTMScorePhosphoRs(aaseq,ptms,query,cfg,null);
    phosphorsVar1P.computeScores();
    for (PTMScoreResult re:phosphorsVar1P.getResults())
    {
        System.out.println(re.getSequence()+" "+re.getScore());
    }
}

/**
 * Application entry point.
 */
public static void main(String args[]) 
{
    // All work happens in the constructor; the instance itself is discarded.
    new PTMsScoring();
}

}
