/*
 * Scores the localisation of modifications with PTMScan for the top-ranked assignment of
 * qualifying queries in each Mascot .dat file of a directory, and writes one text report per input
 * file. The constructor builds one PTMScoreConfig, which is shared by all files. For each .dat
 * file, readQueries parses it and stores the reader in mDatFile, and then writeResults reads PTM
 * maps from that reader's header. A query is scored only if it passes checkQuery and then
 * checkSequence, and writeScore formats its results. The totals of written queries are summed
 * across files and printed with the elapsed milliseconds.
 */
package apps.ptmscan;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.fdr.FdrTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationConfig;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.dbengines.mascot.io.MascotDatFileReader;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreConfig;
import ixvevo.ms.msms.ptmscoring.PTMScoreResult;
import ixvevo.ms.msms.ptmscoring.ptmscan.PTMScorePTMScan;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessingConfig;
import ixvevo.system.MScanSystemTools;

public final class PTMScanApp {

    /**
     * Replaced on every readQueries call, so writeResults for a file must follow readQueries for
     * that same file, or the wrong header's PTM maps would be used.
     */
    MascotDatFileReader mDatFile = null;

    /**
     * Constructor.
     *
     * @param pDirectory The directory containing the MASCOT.DAT files.
     */
    public PTMScanApp(String pDirectory) {
        Vector         vec   = null;
        MsMsQuery[]    qArr  = null;
        long           count = 0;
        long           time  = System.currentTimeMillis();

        // Any exception from a file, including an IOException from writeResults, stops the loop
        // over the remaining files, but the count reached so far is still printed.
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

            // Each neutral loss is registered only for an ion type added above, and the H2O losses
            // for y, b and a are added before the NH3 losses.
            if (fConf.hasIonType(MsMsFragmentationTools.Y_ION)) {
                fConf.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, MsMsFragmentationTools.Y_ION);
            }
            if (fConf.hasIonType(MsMsFragmentationTools.B_ION)) {
                fConf.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, MsMsFragmentationTools.B_ION);
            }
            if (fConf.hasIonType(MsMsFragmentationTools.A_ION)) {
                fConf.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_H2O, MsMsFragmentationTools.A_ION);
            }
            if (fConf.hasIonType(MsMsFragmentationTools.Y_ION)) {
                fConf.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.Y_ION);
            }
            if (fConf.hasIonType(MsMsFragmentationTools.B_ION)) {
                fConf.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.B_ION);
            }
            if (fConf.hasIonType(MsMsFragmentationTools.A_ION)) {
                fConf.addFragmentNL(NeutralLoss.NEUTRAL_LOSS_NH3, MsMsFragmentationTools.A_ION);
            }

            fConf.setPrecursorNLPeaks(false);

            ptmSConf.setFragmentationConfig(fConf);
            System.out.println(ptmSConf);

            // A null or empty listing prints the message, and the final count stays 0.
            if (((vec = MScanSystemTools.listDirectory(pDirectory, "dat", false)) != null)
                && (vec.size() > 0)) {
                for (int i = 0; i < vec.size(); i++) {
                    String file = MScanSystemTools.getFilePath(pDirectory, (String)vec.get(i), false);

                    // readQueries returns null after an MScanException, so that file is skipped
                    // and no report is written for it.
                    if ((qArr = readQueries(file)) != null) {
                        // The report path comes from the .dat path via replaceExtension with
                        // "out".
                        count += writeResults(MScanSystemTools.replaceExtension(file, "out"), qArr, ptmSConf);
                    }
                }
            } else {
                System.out.println("The directory " + pDirectory + " is empty.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("\n" + count + " queries written (time: " + (System.currentTimeMillis() - time) + ")");
    }

    /**
     * Write the results of the PTMScan analysis into the specified file.
     *
     * @param pFileName The name of the file.
     * @param pQArr     The query array.
     * @param ptmSConf
     * @throws IOException
     */
    private long writeResults(String pFileName, MsMsQuery[] pQArr, PTMScoreConfig ptmSConf) throws IOException {
        AminoAcidSequence aaSeq;
        PTMScorePTMScan   ptmScan;
        BufferedWriter    bw    = null;
        long              count = 0;

        // The writer is opened outside the try, so if opening fails there is nothing to close, and
        // the IOException propagates to the constructor.
        bw = new BufferedWriter(new FileWriter(pFileName));
        try {
            // The configuration is written at the head of each report before any query block.
            ptmSConf.writeConfig(bw);

            for (int i = 0; i < pQArr.length; i++) {
                if (checkQuery(pQArr[i])) {
                    // Only the first assignment is scored, even though readQueries loads every
                    // assignment.
                    MsMsAssignment assign = pQArr[i].getAssignment(0);
                    // The PTM maps come from the header of the most recently read file, which is
                    // the one these queries belong to.
                    aaSeq = new AminoAcidSequence(assign.getSequence(true), assign.getPTMsString(), mDatFile.getHeader().getVariablePTMsMap(), mDatFile.getHeader().getFixedPTMs());

                    if (checkSequence(aaSeq)) {
                        ptmScan = new PTMScorePTMScan(aaSeq, pQArr[i], ptmSConf);
                        ptmScan.computeScores();
                        writeScore(bw, pQArr[i], ptmScan);
                        // This counts scored queries, not the lines written for them.
                        count++;
                    }
                }
            }
        } finally {
            bw.close();
        }

        return (count);
    }

    /**
     * Write the score results.
     * @param pWriter The buffered writer.
     * @param pQuery The query.
     * @param pPTMSPTMScan The PTMScan object containing the results.
     * @throws IOException
     */
    private void writeScore(BufferedWriter pWriter, MsMsQuery pQuery, PTMScorePTMScan pPTMSPTMScan) throws IOException {
        StringBuffer     sBuf = null;
        Vector<PTMScoreResult> vec  = pPTMSPTMScan.getResults();

        sBuf = new StringBuffer("Spectrum: ");
        sBuf.append(pQuery.getNr());
        pWriter.write(sBuf.toString());
        pWriter.newLine();
        sBuf = new StringBuffer("Best sequence ");
        sBuf.append(pPTMSPTMScan.getBestSequence());
        sBuf.append("\t");
        sBuf.append(pPTMSPTMScan.getBestScore());
        sBuf.append("\t");
        sBuf.append(pPTMSPTMScan.getScoreDelta());
        sBuf.append("\t");
        // This relies on getResults holding at least one entry, whose matched-peak count is
        // reported on the best-sequence line.
        sBuf.append(vec.get(0).getMatchedPeaksCount());
        pWriter.write(sBuf.toString());
        pWriter.newLine();

        // Index 0 is already reported as the best sequence, so listing starts at 1 and is labelled
        // i+1; the second result prints as "Isoform 2".
        for (int i = 1; i < vec.size(); i++) {
            sBuf = new StringBuffer("Isoform ");
            sBuf.append((i+1));
            sBuf.append(": ");
            sBuf.append(vec.get(i).getSequence());
            sBuf.append("\t");
            sBuf.append(vec.get(i).getScore());
            sBuf.append("\t");
            sBuf.append(vec.get(i).getMatchedPeaksCount());
            pWriter.write(sBuf.toString());
            pWriter.newLine();
        }
        // A blank line separates the blocks of consecutive queries.
        pWriter.newLine();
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

            // All assignments are read, and the proteins and spectra are also loaded; the spectra
            // are what PTMScorePTMScan scores against.
            mConf.mOnlyFirstAssignment = false;
            mConf.mReadProteins        = true;
            mConf.mReadSpectra         = true;
            System.out.println("Reading file: " + pFileName);
            System.out.println("Reading queries... ");
            // The reader is kept in the field before parsing, so its header is available to
            // writeResults afterwards.
            mDatFile = new MascotDatFileReader(pFileName, mConf);
            mDatFile.readFile();
            qArr = mDatFile.getQueries();
        } catch (MScanException e) {
            System.out.println(e.toString());
        }

        return (qArr);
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

        // The decoy test comes first, so a decoy top assignment is rejected without the
        // significance check being made.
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

        // An unmodified sequence returns false straight away.
        if (pAASeq.isModified(true)) {
            ptmVec = pAASeq.getPTMTypesList(true);

            for (int i = 0; i < ptmVec.size(); i++) {
                ptm = (PTM)ptmVec.get(i);

                // There must be more candidate sites than placed PTMs for at least one type. For
                // example, one phosphorylation over three S/T sites gives 3 > 1, so the sequence
                // is accepted. With two sites and two PTMs of a type, that type gives no reason to
                // score, and the loop stops at the first type that does.
                if (pAASeq.getPTMSitesCount(ptm) > pAASeq.getPTMCount(ptm)) {
                    res = true;
                    break;
                }
            }
        }

        return (res);
    }

    /**
     * Main method.
     * @param args Command line argument.
     */
    public static void main(String[] args) {
        // Only the first argument is used as the directory; with no arguments nothing is run.
        if ((args != null) && (args.length > 0)) {
            new PTMScanApp(args[0]);
        }
    }
}
