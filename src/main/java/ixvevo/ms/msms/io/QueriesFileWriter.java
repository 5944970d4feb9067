/*
 * Writes the MS/MS queries of one or more samples to a text file in a format chosen by the config,
 * through subclasses that supply the header and per-query output. getFileWriter picks the
 * subclass. A writeQueries call opens the file, writes an optional header, then each sample's
 * queries and an optional protein list, and closes the file even on error. setSampleInfo must run
 * before a sample's queries are written, because it fills the per-sample fields that subclasses
 * read. Worker progress advances per query across the span given to each call.
 */
package ixvevo.ms.msms.io;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.dbengines.andromeda.io.AndromedaAplFileWriter;
import ixvevo.ms.msms.dbengines.mascot.io.MascotMgfFileWriter;
import ixvevo.ms.msms.interfaces.MsMsSample;

public abstract class QueriesFileWriter extends MScanTextFileWriter
{
    protected QueriesFileWriterConfig mConfig = null;
    /**
     * One data file name per run of the current sample, filled by setSampleInfo; a merged sample
     * gives one entry per merged run.
     */
    protected  String[] mFiles = null;
    protected String mSampleName = null;
    /**
     * Mean pH per run, index-aligned with mFiles; an entry stays 0.0 when its run is given only as
     * a file name.
     */
    protected double[] mPhRanges = null;


    public QueriesFileWriter (String filename, QueriesFileWriterConfig config) throws MScanException
    {
        super(filename);
        mConfig = config;
    }


    public abstract void writeHeader (MsMsSample sample) throws MScanException;


    public abstract void writeHeader (MsMsSample[] samples) throws MScanException;


    public abstract int writeQuery (MsMsQuery query) throws MScanException;


    /**
     * Any format not listed, FORMAT_ITRAQ included, falls to the plain text writer, so a writer is
     * always returned.
     */
    public static QueriesFileWriter getFileWriter (File file, QueriesFileWriterConfig config) throws MScanException {
        QueriesFileWriter writer = null;

        switch (config.mFormat) {
            case QueriesFileWriterConfig.FORMAT_MGF:
                writer = new MascotMgfFileWriter(file.getPath(), config);
                break;
            case QueriesFileWriterConfig.FORMAT_TABLE:
                writer = new QueriesTableFileWriter(file.getPath(), config);
                break;
            case QueriesFileWriterConfig.FORMAT_APL:
                writer = new AndromedaAplFileWriter(file.getPath(), config);
                break;
            default:
                writer = new QueriesTextFileWriter(file.getPath(), config);

        }
        return writer;
    }


    /**
     * A sample with null or no queries returns 0 without opening or touching the file.
     */
    public int writeQueries (MsMsSample sample) throws MScanException
    {
        MsMsQuery[] allQueries = null;
        int savedQueries = 0;

        if ((allQueries = sample.getQueries()) != null && allQueries.length != 0) {
            try {
                // Runs before any output so the header and queries see this sample's file names
                // and pH values.
                setSampleInfo(sample);
                openFile(mConfig.mAppend);
                if (mConfig.mWriteHeader && !mConfig.mAppend) {
                    writeHeader(sample);
                }
                savedQueries = writeQueries(allQueries);
                // Proteins are written only to a fresh file, since in append mode the file may
                // already end with a protein block.
                if ((mConfig.mFormat == QueriesFileWriterConfig.FORMAT_ITRAQ || mConfig.mWriteProteins) && !mConfig.mAppend) {
                    writeProteins(sample.getProteinsList());
                }
            }
            catch (MScanException e) {
                throw e;
            }
            finally {
                closeFile();
            }
        }
        return savedQueries;
    }


    /**
     * Opens the file once for all samples, so the header and protein block appear only once. The
     * file is opened and closed even when every sample is empty.
     */
    public int writeQueries (MsMsSample[] samples) throws MScanException
    {
        MsMsQuery[] queries = null;
        int savedQueries = 0;
        double progressStep = 0.0;

        // Each sample gets an equal share of the progress span; with a span of 100 and 4 samples
        // the step is 25, so sample 2 covers 50 to 75.
        progressStep = (mMaxWorkerProgress - mMinWorkerProgress) / samples.length;
        try {
            openFile(mConfig.mAppend);
            if (mConfig.mWriteHeader && !mConfig.mAppend) {
                writeHeader(samples);
            }
            for (int i = 0; i < samples.length; i++) {
                if ((queries = samples[i].getQueries()) != null && queries.length != 0) {
                    // Updated per sample so each query is written with its own sample's file
                    // names.
                    setSampleInfo(samples[i]);
                    savedQueries += writeQueries(queries, i * progressStep, (i + 1) * progressStep);
                }
            }
            if ((mConfig.mFormat == QueriesFileWriterConfig.FORMAT_ITRAQ || mConfig.mWriteProteins) && !mConfig.mAppend) {
                writeProteins(getProteins(samples));
            }
        }
        catch (MScanException e) {
            throw e;
        }
        finally {
            closeFile();
        }
        return savedQueries;
    }


    /**
     * Writes non-null queries that pass the mQueriesList filter and returns the sum of
     * writeQuery's results. Progress grows by (progEnd - progStart) / queries.length per array
     * entry, null ones included.
     */
    public int writeQueries (MsMsQuery[] queries, double progStart, double progEnd) throws MScanException
    {
        MsMsQuery query = null;
        Comparator<MsMsQuery> comp = null;
        boolean save = true;
        int savedQueries = 0;
        int[] oldNr = null;

        if (queries != null && queries.length > 0) {
            // APL output is always sorted by mass, whatever sort type the config holds.
            if (mConfig.mFormat == QueriesFileWriterConfig.FORMAT_APL ||
                    mConfig.getSortType() != QueriesFileWriterConfig.SORT_NONE) {
                // Sorts a copy, leaving the caller's order alone; the query objects are shared,
                // though, which is why their numbers are put back at the end.
                queries = Arrays.copyOf(queries, queries.length);
                comp = null;
                if (mConfig.mFormat == QueriesFileWriterConfig.FORMAT_APL
                        || mConfig.getSortType() == QueriesFileWriterConfig.SORT_MASS) {
                    comp = Comparator.comparing(MsMsQuery::getMass);
                }
                else {
                    comp = Comparator.comparing(MsMsQuery::getRt);
                }
                Arrays.sort(queries, comp);
                oldNr = new int[queries.length];
                for (int i = 0; i < queries.length; i++) {
                    oldNr[i] = queries[i].getNr();
                    // Queries get 1-based numbers in sorted order. The mQueriesList filter below
                    // still matches the original numbers kept in oldNr.
                    queries[i].setNr(i + 1);
                }
            }

            for (int i = 0; i < queries.length; i++) {
                if ((query = queries[i]) != null) {
                    save = true;
                    if (mConfig.mQueriesList != null) {
                        // binarySearch needs mQueriesList sorted ascending. After sorting, the
                        // filter checks the original numbers: queries numbered 5, 2, 9 may be
                        // written as 1, 2, 3 but are still matched against 5, 2 and 9.
                        if (Arrays.binarySearch(mConfig.mQueriesList, oldNr != null ? oldNr[i] : query.getNr()) < 0) {
                            save = false;
                        }
                    }
                    if (save) {
                        savedQueries += writeQuery(query);
                    }
                }
                if (mWorker != null) {
                    mWorker.mProgress += (progEnd - progStart) / queries.length;
                    mWorker.updateProgress();
                }
            }
            // Puts back the original numbers on the shared query objects.
            if (oldNr != null) {
                for (int i = 0; i < queries.length; i++) {
                    queries[i].setNr(oldNr[i]);
                }
            }
        }
        return savedQueries;
    }


    public int writeQueries (MsMsQuery[] queries) throws MScanException
    {
        return writeQueries(queries, mMinWorkerProgress, mMaxWorkerProgress);
    }


    /**
     * Changes the given vector, dropping the first entry equal to a hit built from "N/A", so the
     * count line leaves it out. Any other entry that reports isNA is still counted but not
     * written.
     */
    public void writeProteins (Vector<MsMsProteinHit> prots) throws MScanException
    {
        MsMsProteinHit hit = null;
        int numProts = -1;
        int idx = -1;

        if (prots != null) {
            numProts = prots.size();
            if ((idx = prots.indexOf(new MsMsProteinHit("N/A"))) != -1) {
                prots.remove(idx);
                numProts--;
            }
            try {
                writeLine("");
                writeLine("Proteins: " + numProts);
                for (int i = 0; i < numProts; i++) {
                    if (!(hit = prots.get(i)).isNA()) {
                        writeProtein(hit);
                    }
                }
            }
            catch (IOException e) {
                throw new MScanException("Error while writing proteins to file:\n" + mFilename);
            }
        }
    }


    /**
     * Writes one line in the form "id"=mass,"name OS=organism GN=gene", leaving out OS or GN when
     * empty. For id P1, mass 1000.5, name X and gene G, the line is "P1"=1000.5,"X GN=G". It
     * always returns 1.
     */
    private int writeProtein (MsMsProteinHit hit) throws MScanException
    {
        StringBuffer sb = null;

        sb = new StringBuffer("\"");
        sb.append(hit.getId());
        sb.append("\"=");
        sb.append(hit.getMass());
        sb.append(",\"");
        sb.append(hit.getName());
        if (hit.getOrganism() != null && hit.getOrganism().length() != 0) {
            sb.append(" OS=");
            sb.append(hit.getOrganism());
        }
        if (hit.getGene() != null && hit.getGene().length() != 0) {
            sb.append(" GN=");
            sb.append(hit.getGene());
        }
        sb.append("\"");
        try {
            writeLine(sb.toString());
        }
        catch (IOException e) {
            throw new MScanException("Error while writing proteins to file:\n" + mFilename);
        }
        return 1;
    }


    /**
     * Joins the protein lists of all samples, keeping the first hit seen for each id. Returns null
     * when no sample has proteins, and writeProteins then writes nothing. The order of the result
     * follows HashMap iteration, not sample order.
     */
    private Vector<MsMsProteinHit> getProteins (MsMsSample[] samples)
    {
        Vector<MsMsProteinHit> prots = null;
        Vector<MsMsProteinHit> tmp = null;
        MsMsProteinHit hit = null;
        HashMap<String,MsMsProteinHit> allProtsMap = null;

        allProtsMap = new HashMap<>();
        for (int i = 0; i < samples.length; i++) {
            if ((tmp = samples[i].getProteinsList()) != null && tmp.size() != 0) {
                for (int j = 0; j < tmp.size(); j++) {
                    hit = tmp.get(j);
                    if (!allProtsMap.containsKey(hit.getId())) {
                        allProtsMap.put(hit.getId(), hit);
                    }
                }
            }
        }
        if (allProtsMap.size() != 0) {
            prots = new Vector<>(allProtsMap.values());
        }
        return prots;
    }


    public void setSampleInfo (MsMsSample sample)
    {
        Vector<Object> allRuns = null;
        mSampleName = sample.getName();

        // Entries of a merged list may be Sample objects or plain file-name strings. Entries of
        // any other type leave a null file name and a 0.0 pH.
        if (sample.isMerged()) {
            allRuns = sample.getMergedList();
            mFiles = new String[allRuns.size()];
            mPhRanges = new double[allRuns.size()];
            for (int i = 0; i < allRuns.size(); i++) {
                Object o = allRuns.get(i);
                if (o instanceof Sample) {
                    Sample s = (Sample)o;
                    mFiles[i] = s.getMsDataFile();
                    mPhRanges[i] = MathFun.mean(((Sample)allRuns.get(i)).getPhRange());
                } else if (o instanceof String) {
                    mFiles[i] = (String)o;
                }

            }
        }
        else {
            mFiles = new String[] { sample.getMsDataFile() } ;
            mPhRanges = new double[] { MathFun.mean(sample.getPhRange())};

        }

    }


}
