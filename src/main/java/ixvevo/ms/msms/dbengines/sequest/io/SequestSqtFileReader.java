/*
 * Reads a Sequest SQT text file line by line into queries. readQueries branches on each line's
 * first token: H lines are ignored, S lines start a query, M lines add an assignment to the latest
 * query, and L lines add a protein to the latest assignment. The lines must therefore come nested
 * in that order. readFile opens the file, sets progress, requires at least one query, calls
 * setQueries, updateQueries and updateMerged in that order, and closes the file afterwards.
 */
package ixvevo.ms.msms.dbengines.sequest.io;

import java.io.IOException;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;

public class SequestSqtFileReader extends MsMsFileReader {

    public SequestSqtFileReader(String fileName, MsMsScanConfig mScanCfg) throws MScanException {
        super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_SEQUEST_SQT), fileName, mScanCfg);
    }

    @Override
    public void readFile() throws MScanException {
        Vector queries = null;

        openFile();

        // Progress is only reported when a worker is attached, starting at mMinWorkerProgress.
        if (mWorker != null) {
            mWorker.mProgress = mMinWorkerProgress;
            mWorker.updateProgress("Loading SQT file...", (int) mWorker.mProgress);
        }

        try {
            queries = readQueries();

            if (queries == null || queries.size() == 0) {
                throw new MScanException("Sequest SQT file error (no queries in file " + mFilename + ").");
            }

            setQueries(queries);
            updateQueries();
            updateMerged();
        } catch (MScanException exc) {
            throw exc;
        } finally {
            closeFile();
        }
    }

    private Vector<MsMsQuery> readQueries() throws MScanException {
        String line = null;
        String tokens[] = null;
        int qCharge = 0;
        MsMsQuery query = null;
        MsMsAssignment assmt = null;
        // Queries are numbered from 1 in the order their S lines appear.
        int lastQ = 0;
        Vector queries;

        try {
            queries = new Vector(300, 100);
            while (null != (line = readLine())) {
                // Tokens are split on spaces and tabs, and record tags match in either letter
                // case.
                tokens = line.trim().split("[ \t]+");
                if ((tokens.length > 0 && tokens[0].toUpperCase().equals("H"))) {
                    // header
                } else if (tokens.length > 0 && tokens[0].toUpperCase().equals("S")) {
                    // query
                    lastQ++;
                    query = new MsMsQuery(lastQ);
                    queries.add(query);
                    // S line: token 3 is the charge, token 6 is passed with that charge to
                    // MassTools.getMz to set the m/z, and token 7 is the precursor intensity.
                    qCharge = Integer.parseInt(tokens[3]);
                    query.setCharge(qCharge);
                    query.setMz(MassTools.getMz(Double.parseDouble(tokens[6]), (byte) qCharge));
                    query.setPrecursorIntensity(Double.parseDouble(tokens[7]));
                } else if (tokens.length > 0 && tokens[0].toUpperCase().equals("M")) {
                    assmt = new MsMsAssignment("", "");
                    // An M line needs an earlier S line, since it is attached to the latest query.
                    // Token 5 is the score and token 4 the delta.
                    query.addAssignment(assmt, true);
                    assmt.setScore(Double.parseDouble(tokens[5]));
                    assmt.setScoreDelta(Double.parseDouble(tokens[4]));
                    // The middle part of the peptide token is kept, so "R.PEPTIDEK.A" gives
                    // "PEPTIDEK".
                    assmt.setSequence(tokens[9].split("\\.")[1]);
                } else if (tokens.length > 0 && tokens[0].toUpperCase().equals("L")) {
                    String pAccession = tokens[1];

                    // "rand" is checked before "DECOY", and only the first occurrence is replaced,
                    // so "rand_P1" becomes "RS_P1".
                    if (pAccession.contains("rand")) {
                        pAccession = pAccession.replaceFirst("rand", "RS");
                    } else if (pAccession.contains("DECOY")) {
                        pAccession = pAccession.replaceFirst("DECOY", "RS");
                    }
                    // An L line attaches to the assignment from the most recent M line.
                    assmt.addProteinHit(new MsMsProteinHit(pAccession), null, null);
                }
            }
        } catch (IOException e) {
            throw new MScanException("Sequest SQT file error (read queries). I/O in line " + mCurrentLine + ".");
        }

        // Spare capacity from the 300/100 growth is released before the vector is returned.
        queries.trimToSize();
        return queries;
    }

    @Override
    public String readLine() throws IOException {
        return super.readLine(true, 0.95);
    }
}
