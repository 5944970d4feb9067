/*
 * Builds queries from Sequest OUT text files, each paired with an mzXML file in the same directory
 * that supplies the spectrum. readFile either reads the named file as query 1 or, with readAll,
 * every ".out" file in that file's directory, numbered from 1 in listing order. For each file,
 * readSingleFile first loads the scan named by the OUT file name and then reads the OUT file's
 * numbered result lines as assignments. The collected queries then go to setQueries, updateQueries
 * and updateMerged, in that order.
 */
package ixvevo.ms.msms.dbengines.sequest.io;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;

import org.systemsbiology.jrap.stax.MSXMLParser;
import org.systemsbiology.jrap.stax.Scan;
import org.systemsbiology.jrap.stax.ScanHeader;

public class SequestOutFileReader extends MsMsFileReader {

    /**
     * When true, the whole directory of the given file is read instead of that one file.
     */
    private boolean readAll;

    public SequestOutFileReader(String fileName, MsMsScanConfig mscanCfg, boolean readAll) throws MScanException {
        super(MsMsFileTools.getFileFormat(MsMsFileTools.FORMAT_SEQUEST_OUT), fileName, mscanCfg);
        this.readAll = readAll;
    }

    @Override
    public void readFile() throws MScanException {
        Vector queries = new Vector(300, 100);

        try {
            if (!readAll) {
                queries.add(readSingleFile(mFilename, 1));
            } else {
                // The given file only fixes the directory; it is read again only if it passes the
                // ".out" filter.
                File inDir = new File(mFilename).getAbsoluteFile();
                inDir = inDir.getParentFile();

                FilenameFilter filenameFilter = new SequestFilenameFilter();
                File[] files = inDir.listFiles(filenameFilter);

                for (int i = 0; i < files.length; i++) {
                    // mFilename is reassigned before each call because openFile takes no file
                    // argument. After the loop it names the last file, which is the name the
                    // empty-result message shows.
                    mFilename = files[i].getPath();
                    queries.add(readSingleFile(mFilename, i + 1));
                }
            }
            // With readAll, a directory holding no ".out" files ends up here.
            if (queries == null || queries.size() == 0) {
                throw new MScanException("Sequest file error (no queries in file " + mFilename + ").");
            }
            setQueries(queries);
            updateQueries();
            updateMerged();

        } catch (MScanException exc) {
            throw exc;
        }
    }

    @Override
    public String readLine() throws IOException {
        return super.readLine(true, 0.95);
    }

    private MsMsQuery readSingleFile(String fileName, int queryNumber) throws MScanException {
        Scan scan = null;
        ScanHeader header = null;
        MSXMLParser parser = null;
        String mzXmlFile = null;
        String line = null;
        String tokens[] = null;
        String pName;

        try {
            File f = new File(fileName);
            // For "/data/run1.1234.1234.2.out" the parts are run1, 1234, 1234, 2 and out, which
            // gives /data/run1.mzXML and scan 1234.
            String fileNameParts[] = f.getName().split("\\.");

            String mzXmlFileName = fileNameParts[0] + ".mzXML";
            mzXmlFile = f.getAbsoluteFile().getParent() + File.separator + mzXmlFileName;

            if (!new File(mzXmlFile).exists()) {
                // A missing mzXML file is raised as an IOException so that it gets the same
                // message as a failure to open it; a non-numeric scan part is not caught here.
                throw new IOException();
            }

            int scanNumber = Integer.parseInt(fileNameParts[1]);

            parser = new MSXMLParser(mzXmlFile);
            scan = parser.rap(scanNumber);
            header = scan.getHeader();
        } catch (IOException ioe) {
            throw new MScanException("No mzXML file found: " + mzXmlFile + ".");
        }

        MsMsQuery query;
        try {
            // The OUT text is opened only after the mzXML scan has loaded.
            openFile();

            if (mWorker != null) {
                mWorker.mProgress = mMinWorkerProgress;
                mWorker.updateProgress("Loading OUT file...", (int) mWorker.mProgress);
            }

            query = new MsMsQuery(queryNumber);
            MsMsSpectrum sp = new MsMsSpectrum();
            double[] intensityListD = scan.getMassIntensityList()[0];
            float[] intensityListF = new float[intensityListD.length];
            // Row 0 of the mass-intensity list is kept as double and row 1 is narrowed to float,
            // with both lengths taken from row 0.
            for (int i = 0; i < intensityListF.length; i++) {
                intensityListF[i] = (float) scan.getMassIntensityList()[1][i];
            }
            sp.setPeaks(intensityListD, intensityListF);
            query.setSpectrum(sp);
            query.setCharge(header.getPrecursorCharge());
            query.setPrecursorIntensity(header.getPrecursorIntensity());
            query.setRtInSec((float) header.getDoubleRetentionTime());
            query.setMz(header.getPrecursorMz());

            int assmtNum = 1;
            // Lines are split on runs of spaces and slashes, so a field such as "a/b" counts as
            // two tokens for the fixed indexes 4, 5 and 9.
            while (null != (line = readLine())) {
                tokens = line.trim().split("[ /]+");
                // Result lines must be numbered "1.", "2.", and so on in order; once a number is
                // skipped, no later line matches.
                if (tokens.length > 0 && tokens[0].equals(assmtNum + ".")) {
                    MsMsAssignment assmt = new MsMsAssignment("", "");
                    assmt.setScoreDelta(Double.parseDouble(tokens[4]));
                    assmt.setScore(Double.parseDouble(tokens[5]));
                    pName = tokens[9];
                    // Only the first "DECOY" becomes "RS", so "DECOY_P1" becomes "RS_P1".
                    if (pName.contains("DECOY")) {
                        pName = pName.replaceFirst("DECOY", "RS");
                    }
                    assmt.addProteinHit(new MsMsProteinHit(pName), null, null);
                    // the sequence is the last token, in the form: K.AAAA...AA.K
                    assmt.setSequence(tokens[tokens.length - 1].split("\\.")[1]);
                    // The counter moves only on a matched line. For a last token "K.AAAK.L", the
                    // sequence stored was "AAAK".
                    assmtNum++;
                    query.addAssignment(assmt, true);
                }
            }

        } catch (IOException ex) {
            // The message reports the current line, and the finally block closes the file whether
            // reading succeeds or fails.
            throw new MScanException("Sequest OUT file error (read queries). I/O in line " + mCurrentLine + ".");
        } finally {
            closeFile();
        }

        return query;
    }
}
