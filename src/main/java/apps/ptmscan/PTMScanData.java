package apps.ptmscan;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.mass.PTMMap;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.ptmscoring.mascot.PTMScoreMascot;
import ixvevo.ms.msms.ptmscoring.phosphors.PTMScorePhosphoRs;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan2;
import ixvevo.ms.msms.ptmscoring.xtandem.PTMScoreXTandem;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.system.MScanSystemTools;

/**
 * Scores every .dat file in a directory with PTMScan, X!Tandem, PhosphoRS, Mascot and Mascot MMT.
 * All rows go into one phospho_data.tsv, and each isoform is marked 1 or 0 against the reference
 * sequences from the matching .ref file.
 */
public class PTMScanData {

    MascotDatFileReader mDatFile = null;
    /**
     * Replaced for each .dat file by readRefSequences. If reading a .ref file fails, it is null, and
     * checkRefSequence marks every row of that file as not in the reference set.
     */
    LinkedHashMap<AminoAcidSequence,AminoAcidSequence> mRefSeqHash = null;
    BufferedWriter mWriter = null;

    /**
     * Constructor.
     *
     * @param pDirectory The directory containing the MASCOT.DAT files.
     */
    public PTMScanData(String pDirectory) {
        Vector         vec   = null;
        MsMsQuery[]    qArr  = null;
        long           count = 0;
        long           time  = System.currentTimeMillis();

        try {
            //Configuration for PTMScan analysis
            PTMScoreConfig ptmSConf = new PTMScoreConfig();
            ptmSConf.setPeakDepthOptimization(PTMScoreConfig.PEAK_DEPTH_OPTIM_GLOBAL);

            MsMsSpectrumProcessingConfig pConf = new MsMsSpectrumProcessingConfig();
            pConf.setPeakPicking(MsMsSpectrumProcessingConfig.PEAK_PICKING_WINDOW);
            pConf.setPeakDepth(10);
            pConf.setFragmentMMD(0.02);
            pConf.setFragmentMMDUnit(MassTools.MMD_UNIT_DA);
            ptmSConf.setProcessingConfig(pConf);

            MsMsFragmentationConfig fConf = new MsMsFragmentationConfig();
            fConf.addCharge(1);
            fConf.addCharge(2);
            fConf.addIonType(MsMsFragmentationTools.Y_ION);
            fConf.addIonType(MsMsFragmentationTools.B_ION);
            fConf.addIonType(MsMsFragmentationTools.A_ION);

            // Only NEUTRAL_LOSS_NH3 entries are configured here, and each is
            // added only for an ion type registered above.
            if (fConf.hasIonType(MsMsFragmentationTools.Y_ION)) {
                fConf.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.Y_ION);
            }
            if (fConf.hasIonType(MsMsFragmentationTools.B_ION)) {
                fConf.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.B_ION);
            }
            if (fConf.hasIonType(MsMsFragmentationTools.A_ION)) {
                fConf.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.A_ION);
            }

            fConf.setFragmentNLMaxCharge(1);
            fConf.setPrecursorNLPeaks(false);

            ptmSConf.setFragmentationConfig(fConf);
            System.out.println(ptmSConf);

            if (((vec = MScanSystemTools.listDirectory(pDirectory, "dat", false)) != null)
                && (vec.size() > 0)) {
                // A single output file serves all inputs, and the header is written once. The
                // column order here must match the order in which writeScores appends values.
                mWriter = new BufferedWriter(new FileWriter(MScanSystemTools.getFilePath(pDirectory, "phospho_data.tsv")));
                mWriter.write("PEPTIDE\tQUERY\tPOS_NEG\tPTMScan\tPTMScan \\Delta\tXTandem\tXTandem \\Delta\tPhosphoRS\tPhosphoRS \\Delta\tMascot\tMascot \\Delta\tMascotMMT\tMascotMMT \\Delta");
                mWriter.newLine();
                for (int i = 0; i < vec.size(); i++) {
                    String datFile = MScanSystemTools.getFilePath(pDirectory, (String)vec.get(i), false);

                    if ((qArr = readQueries(datFile)) != null) {
                        // The reference file shares the .dat path with the extension "ref". It is
                        // read before writeResults so that checkRefSequence uses this file's set.
                        readRefSequences(MScanSystemTools.replaceExtension(datFile, "ref"));
                        count += writeResults(qArr, ptmSConf);
                    }
                }
                mWriter.close();
            } else {
                System.out.println("The directory " + pDirectory + " is empty.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mWriter != null) {
                try {
                    mWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        System.out.println("\n" + count + " queries written (time: " + (System.currentTimeMillis() - time) + ")");
    }

    /**
     * Write the results of the PTMScan analysis into the output file.
     *
     * @param pQArr     The query array.
     * @param ptmSConf
     * @throws IOException
     */
    private long writeResults(MsMsQuery[] pQArr, PTMScoreConfig ptmSConf) throws IOException {
        long         count = 0;

        for (int i = 0; i < pQArr.length; i++) {
            if (checkQuery(pQArr[i])) {
                count += writeScores(mWriter, pQArr[i], ptmSConf);
            }
        }

        return (count);
    }

    /**
     * Check sequence.
     *
     * @param pAASeq The sequence.
     * @return True if the sequence is in the reference set, false otherwise.
     */
    private boolean checkRefSequence(AminoAcidSequence pAASeq) {
        AminoAcidSequence seq = null;
        boolean res = false;
        PTM      ptm = PTMMap.getPTM("Oxidation (M)");

        if (mRefSeqHash != null) {
            if (mRefSeqHash.get(pAASeq) != null) {
                res = true;
            } else if (pAASeq.isModified(ptm)) {
                // The lookup is done on a copy so that the caller's sequence keeps its oxidation.
                seq = new AminoAcidSequence(pAASeq);
                seq.removePTMType(ptm);
                if (mRefSeqHash.get(seq) != null) {
                    res = true;
                }
            }
        }

        return (res);
    }

    /**
     * Read the MsMsQuery objects stored in the specified mascot.dat file.
     *
     * @param pFileName The name of the mascot.dat file.
     * @return The query object array.
     */
    private MsMsQuery[] readQueries(String pFileName) {
        MsMsQuery[] qArr = null;

        try {
            MsMsScanConfig mConf = new MsMsScanConfig();

            mConf.mOnlyFirstAssignment = false;
            mConf.mReadProteins        = true;
            mConf.mReadSpectra         = true;
            System.out.println("Reading file: " + pFileName);
            System.out.println("Reading queries... ");
            mDatFile = new MascotDatFileReader(pFileName, mConf);
            mDatFile.readFile();
            qArr = mDatFile.getQueries();
        } catch (MScanException e) {
            System.out.println(e.toString());
        }

        return (qArr);
    }

    /**
     * Read reference sequences for PTMScan evaluation.
     *
     * @param pFileName The file name.
     */
    private void readRefSequences(String pFileName) {
        System.out.println("Reading file: " + pFileName);
        System.out.println("Reading sequences... ");
        try {
            mRefSeqHash = (new PepMixReader(pFileName)).readSequences();
        } catch (MScanException e) {
            System.out.println(e.toString());
            mRefSeqHash = null;
        }
    }

    /**
     * Check if the query should be processed.
     *
     * @param pQuery The query object.
     * @return True if the query should be processed, false otherwise.
     */
    private boolean checkQuery(MsMsQuery pQuery) {
        MsMsAssignment assign = null;

        assign = pQuery.getAssignment(0);

        if (assign.isDecoy() != FdrTools.IS_TARGET) {
            return (false);
        } else if (!pQuery.isSignificant(DbEngineScoring.SCORE_MMT, 0.0)) {
            return (false);
        } else {
            return (true);
        }
    }

    /**
     * Check if the sequence should be processed.
     * Criterion:
     * - number of potential sites of a PTM type > number of PTMs of that type
     *
     * @param pAASeq The amino acid sequence object.
     * @return True if the sequence should be processed, false otherwise.
     */
    public boolean checkSequence(AminoAcidSequence pAASeq) {
        boolean   res    = false;
        PTM       ptm    = null;
        Vector ptmVec = null;

        if (pAASeq.isModified(true)) {
            ptmVec = pAASeq.getPTMTypesList(true);

            for (int i = 0; i < ptmVec.size(); i++) {
                ptm = (PTM)ptmVec.get(i);

                if (pAASeq.getPTMSitesCount(ptm) > pAASeq.getPTMCount(ptm)) {
                    res = true;
                    break;
                }
            }
        }

        return (res);
    }

    /**
     * Compute the score differences between A > B and B > C.
     * @param pResults The original scores.
     */
    private void getDiffScores(Vector<PTMScoreResult> pResults) {
        if (pResults.size() > 1) {
            for (int i = 0; i < pResults.size() - 1; i++) {
                PTMScoreResult res = pResults.get(i);

                res.setScore(res.getScore() - pResults.get((i+1)).getScore());
            }
            pResults.get((pResults.size() - 1)).setScore(0);
        }
    }

    /**
     * Write the score results.
     *
     * @param pWriter The buffered writer.
     * @param pQuery The query.
     * @param ptmsConf The PTMScan config.
     * @throws IOException
     */
    private long writeScores(BufferedWriter pWriter, MsMsQuery pQuery, PTMScoreConfig ptmsConf) throws IOException {
        long count = 0;
        StringBuffer sBuf = null;
        PTMScorePTMScan2 ptmScan = null;
        PTMScorePTMScan2 ptmScan2 = null; //score difference
        PTMScorePhosphoRs phRS = null;
        PTMScorePhosphoRs phRS2 = null;  //score difference
        PTMScoreMascot mSco = null;
        PTMScoreMascot mSco2 = null; //score difference
        PTMScoreMascot mmtSco = null;
        PTMScoreMascot mmtSco2 = null; //score difference
        PTMScoreXTandem xSco = null;
        PTMScoreXTandem xSco2 = null; //score difference
        Vector<PTMScoreResult> ptmS2 = null;
        Vector<PTMScoreResult> xS2 = null;
        Vector<PTMScoreResult> mS2 = null;
        Vector<PTMScoreResult> mmtS2 = null;
        Vector<PTMScoreResult> rS2 = null;
        AminoAcidSequence seq = null;
        boolean complete = true; //set when all score results are present

        PTM pST = PTMMap.getPTM("Phospho (ST)");
        PTM pY = PTMMap.getPTM("Phospho (Y)");
        int pos_pST = 0;
        int pos_pY = -1;

        MsMsAssignment assign = pQuery.getAssignment(0);
        // The sequence is built with the PTM maps of the file that pQuery was read from.
        seq = new AminoAcidSequence(assign.getSequence(true), assign.getPTMsString(), mDatFile.getHeader().getVariablePTMsMap(), mDatFile.getHeader().getFixedPTMs());

            if (checkSequence(seq)) {

                //PTMScan
                ptmScan = new PTMScorePTMScan2(seq, pQuery, ptmsConf);
                ptmScan.computeScores();
                //PTMScan DIFF
                ptmScan2 = new PTMScorePTMScan2(ptmScan);
                ptmS2 = ptmScan2.getResults();
                getDiffScores(ptmS2);

                //X!TANDEM Default
                xSco = new PTMScoreXTandem(seq, pQuery, ptmsConf);
                xSco.computeScores();
                //X!TANDEM DIFF
                xSco2 = new PTMScoreXTandem(xSco);
                xS2 = xSco2.getResults();
                getDiffScores(xS2);

                //Mascot
                mSco = new PTMScoreMascot(seq, pQuery, ptmsConf, mDatFile.getHeader().getVariablePTMsMap());
                // The same class is used for two column pairs: scoring mode SCORE_STANDARD feeds the Mascot
                // columns, and mode SCORE_MMT below feeds the MascotMMT columns.
                mSco.setScoring(DbEngineScoring.SCORE_STANDARD);
                mSco.computeScores();
                //Mascot DIFF
                mSco2 = new PTMScoreMascot(mSco);
                mS2 = mSco2.getResults();
                getDiffScores(mS2);

                //Mascot MMT
                mmtSco = new PTMScoreMascot(seq, pQuery, ptmsConf, mDatFile.getHeader().getVariablePTMsMap());
                mmtSco.setScoring(DbEngineScoring.SCORE_MMT);
                mmtSco.computeScores();
                //MMT DIFF
                mmtSco2 = new PTMScoreMascot(mmtSco);
                mmtS2 = mmtSco2.getResults();
                getDiffScores(mmtS2);

                //PhosphoRS
                phRS = new PTMScorePhosphoRs(seq, pQuery, ptmsConf, mDatFile.getHeader().getVariablePTMsMap());
                phRS.computeScores();
                //PhosphoRS DIFF
                phRS2 = new PTMScorePhosphoRs(phRS);
                rS2 = phRS2.getResults();
                getDiffScores(rS2);

                //write to file

                for (PTMScoreResult s : ptmScan.getResults()) {

                    //report very low scoring variants
                    if (s.getScore() < 0.01) {
                        System.out.println(s);
                    }

                    sBuf = new StringBuffer("");
                    complete = true;
                    sBuf.append(s.getSequence());
                    sBuf.append("\t");
                    sBuf.append(pQuery.getNr());
                    sBuf.append("\t");
                    // The POS_NEG column is 1 when the isoform is in the reference set for this
                    // file.
                    sBuf.append(checkRefSequence(s.getSequence()) ? "1" : "0");
                    sBuf.append("\t");
                    sBuf.append(s.getScore());
                    sBuf.append("\t");

                    int scanIndex, x2Index, phRSIndex, mcIndex, mmtIndex;

                    //PTMSCAN DIFF
                    scanIndex = ptmScan2.getResults().indexOf(s);
                    if (scanIndex != -1) {
                        sBuf.append(ptmScan2.getResults().get(scanIndex).getScore());
                        sBuf.append("\t");
                    }

                    //X!TANDEM
                    x2Index = xSco.getResults().indexOf(s);
                    if (x2Index != -1) {
                        sBuf.append(xSco.getResults().get(x2Index).getScore());
                        sBuf.append("\t");                        
                        sBuf.append(xSco2.getResults().get(x2Index).getScore());
                        sBuf.append("\t");
                    } else {
                        System.out.println("Missing X!Tandem result: " + seq + " " + pQuery.getNr());
                        complete = false;
                    }

                    //PHOSPHORS
                    phRSIndex = phRS.getResults().indexOf(s);
                    if (phRSIndex != -1) {
                        sBuf.append(phRS.getResults().get(phRSIndex).getScore());
                        sBuf.append("\t");
                        sBuf.append(phRS2.getResults().get(phRSIndex).getScore());
                        sBuf.append("\t");
                    } else {
                        System.out.println("Missing PhosphoRS result: " + seq + " " + pQuery.getNr());
                        complete = false;
                    }

                    //MASCOT
                    mcIndex = mSco.getResults().indexOf(s);
                    if (mcIndex != -1) {
                        sBuf.append(mSco.getResults().get(mcIndex).getScore());
                        sBuf.append("\t");
                        sBuf.append(mSco2.getResults().get(mcIndex).getScore());
                        sBuf.append("\t");
                    } else {
                        // A missing Mascot or Mascot MMT result drops the row without a console
                        // message, unlike X!Tandem and PhosphoRS.
                        complete = false;
                    }

                    //MASCOT MMT
                    mmtIndex = mmtSco.getResults().indexOf(s);
                    if (mmtIndex != -1) {
                        sBuf.append(mmtSco.getResults().get(mmtIndex).getScore());
                        sBuf.append("\t");
                        // This is the last column, so no tab follows it.
                        sBuf.append(mmtSco2.getResults().get(mmtIndex).getScore());
                    } else {
                        complete = false;
                    }

                    //only complete data sets will get written to file
                    if (complete) {
                    pWriter.write(sBuf.toString());
                    pWriter.newLine();
                    count++;
                    }
                }
            }
        return (count);
    }

    /**
     * Main method.
     * @param args Command line argument.
     */
    public static void main(String[] args) {
        if ((args != null) && (args.length > 0)) {
            new PTMScanData(args[0]);
        }
    }
}
