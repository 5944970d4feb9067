/*
 * Merges MS/MS result files from one input directory into an Experiment and writes intensity
 * tables as text. construct drives a fixed order: createExperiment builds mExperiment,
 * scanExperiment reads each file into its sample, removeEmptySamples drops samples without
 * queries, checkExperiment confirms the samples can share one table, applyFilter optionally
 * removes subset proteins, and then either writeDataFile or writeDataFiles writes the output.
 * Every step after the first reads and changes the shared mExperiment, so the order matters.
 * Progress runs from 0 to 80 while reading, 80 to 95 while filtering and 95 to 100 while writing.
 */
package apps.mergelists;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import ixvevo.common.MScanException;
import ixvevo.math.MathFun;
import ixvevo.ms.exp.Experiment;
import ixvevo.ms.exp.Sample;
import ixvevo.ms.exp.SamplesGroup;
import ixvevo.ms.filter.ProteinsFilterConfig;
import ixvevo.ms.msms.MsMsPeptideHit;
import ixvevo.ms.msms.MsMsProteinHit;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.MsMsTextTools;
import ixvevo.ms.msms.families.MsMsProteinFamilyTools;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.io.MsMsFileTools;
import ixvevo.system.MScanSystemTools;
import ixvevo.text.MScanTextTools;
import ixvevo.ui.threads.MScanWorker;

/**
 * Background worker whose construct method does all the work and returns a status string; finished
 * only passes completion on to the parent.
 */
public final class MergelistsWorker extends MScanWorker {
    /**
     * Settings read by every step. They set input and output directories, formats, separator,
     * precision, log scale, NaN text and filter options.
     */
    private MergelistsConfig mConfig = null;

    /**
     * Built by createExperiment and left null when creation fails or the directory holds no
     * samples; later steps change its samples in place.
     */
    private Experiment mExperiment = null;

    /**
     * Keeps the config for use by construct; no work starts here.
     */
    public MergelistsWorker(final Mergelists parent, final MergelistsConfig config) {
        super(parent);
        mConfig = config;
    }

    /**
     * Returns "Error" when no experiment could be built or the merge check fails, "Cancelled" when
     * reading was stopped, and "Done" otherwise, including after a write error that was shown in a
     * dialog.
     */
    @Override
    public Object construct() {
        createExperiment();
        // createExperiment reports its own errors, so this only stops the run; a null experiment
        // or zero samples leaves nothing to read.
        if ((mExperiment == null) || (mExperiment.getSamplesCount() <= 0)) {
            return "Error";
        }
        if (!scanExperiment()) {
            return "Cancelled";
        }
        // Runs before checkExperiment so that only samples that received queries are compared.
        removeEmptySamples();
        if (!checkExperiment()) {
            showMessageDialog(mParent,
                    "Different number of peptides in files!",
                    mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
            return "Error";
        }
        // Runs after the check so that protein removal only touches samples already known to fit
        // together.
        applyFilter();
        // Moves progress to 95 whether or not the filter ran, so writing always starts from the
        // same point.
        updateProgress(95);
        try {
            // output format 3: one file per sample
            if (mConfig.mOutFormat == MergelistsConfig.OUT_FORMAT_LISTS) {
                updateProgressArea("\n\nWriting files.\n");
                writeDataFiles(mExperiment);
            } else {
                updateProgressArea("\n\nWriting file: " + mConfig.mOutDirname +
                       File.separatorChar + mConfig.mDatasetName + ".txt");
                writeDataFile(mExperiment);
            }
            updateProgressArea("\nDone.\n");
        } catch (final MScanException e) {
            showMessageDialog(mParent,
                    e.toString(),
                    mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
        }
        return "Done";
    }

    /**
     * Called once construct has returned; it only notifies the parent.
     */
    @Override
    public void finished() {
        notifyFinished();
    }

    /**
     * Chooses a file format id from the input format setting. Any other setting leaves the list
     * empty, and Experiment.createFromDir gets that empty list along with the create mode.
     */
    private void createExperiment() {
        mExperiment = null;
        try {
            final ArrayList fileFormats = new ArrayList<>(1);
            if (mConfig.mInFormat == MergelistsConfig.IN_FORMAT_SAVE) {
                fileFormats.add(MsMsFileTools.getFileFormat(21));
            } else if (mConfig.mInFormat == MergelistsConfig.IN_FORMAT_LIST) {
                fileFormats.add(MsMsFileTools.getFileFormat(20));
            }
            mExperiment = Experiment.createFromDir("New", new File(mConfig.mInDirname), fileFormats,
                    mConfig.mCreateExpMode);
            // An empty directory is reported here and mExperiment is reset to null, so construct
            // stops with "Error".
            if (mExperiment.getSamplesCount() == 0) {
                showMessageDialog(mParent, "The selected directory is empty",
                        mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE, null);
                mExperiment = null;
            }
        } catch (final MScanException e) {
            showMessageDialog(mParent, e.toString(), mParent.getAppName() + " error", JOptionPane.ERROR_MESSAGE,
                    null);
            mExperiment = null;
        }
    }

    /**
     * Reads the samples in order and splits the 0 to 80 progress range evenly among them. With 4
     * samples, the file at i = 1 reports from 20 to 40. Returns false only when the run is
     * cancelled.
     */
    private boolean scanExperiment() {
        MsMsFileReader fileReader = null;
        boolean result = true;
        Sample sample = null;
        int errorOption = -1;

        final Sample[] samples = mExperiment.getSamples();
        final int samplesCount = samples.length;
        try {
            for (int i = 0; i < samples.length; i++) {
                // Thread.interrupted clears the flag as it reads it. The check runs once per file,
                // so a cancel takes effect between files.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                sample = samples[i];
                try {
                    updateProgressArea("Reading file: " +
                            MScanSystemTools.getFileName(sample.getHeader().getFileName(), true) + "\n");
                    fileReader = MsMsFileTools.getFileReader(sample.getHeader().getFileFormatId(),
                            sample.getHeader().getFileName(), mConfig.mScanConfig);
                    if (fileReader == null) {
                        throw new MScanException("Unknown file format: " + sample.getHeader().getFileName());
                    }
                    // The reader reports its own progress inside this sample's slice of the 0 to
                    // 80 range.
                    fileReader.setWorker(this, i * (80.0 / samplesCount), (i + 1) * (80.0 / samplesCount));
                    fileReader.readFile();
                    sample.scan(fileReader);
                } catch (final MScanException e) {
                    updateProgressArea("Error in file: " +
                        MScanSystemTools.getFileName(sample.getHeader().getFileName(), true) + "\n");
                    // A failed file is reported to the user. A NO answer cancels the whole scan;
                    // any other answer moves on to the next file without scanning this sample.
                    errorOption = waitForUserConfirmation(mParent, e.toString(),
                            mParent.getAppName() + " error");
                    if (errorOption == JOptionPane.NO_OPTION) {
                        throw new InterruptedException();
                    }
                }
            }
            // Applied once to the whole experiment after all files are read; a cancel skips it.
            mExperiment.correctPtmStrings();
        } catch (final InterruptedException e) {
            updateProgressArea("Cancelled.\n");
            result = false;
        }
        return result;
    }

    /**
     * Walks groups and samples from the last index down, so removing sample s never shifts a
     * sample that is still to be visited. Example: with samples 0, 1 and 2 where sample 1 is
     * empty, s = 2 is kept, s = 1 is removed, and s = 0 is still at index 0.
     */
    private void removeEmptySamples() {
        SamplesGroup group = null;
        Sample sample = null;

        for (int g = mExperiment.getGroupsCount() - 1; g >= 0; g--) {
            group = mExperiment.getGroup(g);
            for (int s = group.getSamplesCount() - 1; s >= 0; s--) {
                sample = group.getSample(s);
                if (sample.getQueries(false) == null) {
                    group.removeSample(s);
                }
            }
        }
    }

    /**
     * Only the merged table needs this check, because there each query index becomes one row
     * across all samples. Every sample must have the same number of queries as sample 0, and equal
     * queries at each position. With zero or one sample it passes.
     */
    private boolean checkExperiment() {
        Sample[] samples = null;
        MsMsQuery[] queries1 = null;
        MsMsQuery[] queries2 = null;
        boolean result = true;

        if (mConfig.mOutFormat == MergelistsConfig.OUT_FORMAT_LISTS) {
            return result;
        }
        samples = mExperiment.getSamples();
        if (samples.length > 1) {
            queries1 = samples[0].getQueries(true);
            for (int s = 1; s < samples.length; s++) {
                queries2 = samples[s].getQueries(true);
                // Comparing lengths first keeps the loop below from indexing past the shorter
                // array.
                if (queries1.length != queries2.length) {
                    result = false;
                    break;
                }
                for (int q = 0; q < queries1.length; q++) {
                    if (!queries2[q].equals(queries1[q])) {
                        result = false;
                        break;
                    }
                }
                // Carries the failure from the inner loop out of the outer loop.
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Does nothing unless the subsets filter is enabled; otherwise the filter uses progress 80 to
     * 95.
     */
    private void applyFilter() {
        if (!mConfig.mProteinsFilterConfig.mSubsetsFilter) {
            return;
        }
        proteinPeptideSubsetsFilter(mExperiment, -1, -1, mConfig.mProteinsFilterConfig,
                this, 80.0, 95.0);
    }

    /**
     * Builds a map of proteins through MsMsProteinFamilyTools.getPeptideSubsetProteinsHash over
     * the selected samples, then removes each mapped protein from all those samples. The first 20%
     * of the progress span is used after the map is built, and the rest is split evenly per
     * protein. Example: for 80 to 95 with 10 proteins, progress reaches 83 and then rises by 1.2
     * per protein. An empty map skips the loop, so the per-protein division never runs.
     */
    public void proteinPeptideSubsetsFilter(final Experiment exp, final int groupId,
            final int sampleId, final ProteinsFilterConfig filterConfig, final MScanWorker progressBar,
            final double startProgress, final double finishProgress) {
        MsMsProteinHit protein = null;
        LinkedHashMap<String, MsMsProteinHit> subsets = null;
        Sample[] samples = null;

        if (progressBar != null) {
            progressBar.mProgress = startProgress;
            progressBar.updateProgress();
        }
        samples = exp.getSamples(groupId, sampleId);
        subsets = MsMsProteinFamilyTools.getPeptideSubsetProteinsHash(samples, null, 0d, 0d);
        if (progressBar != null) {
            progressBar.incrementProgress(0.2 * (finishProgress - startProgress));
        }
        for (final Map.Entry<String, MsMsProteinHit> entry : subsets.entrySet()) {
            protein = entry.getValue();
            removeProtein(protein, samples, filterConfig.mDeletePeptides);
            if (progressBar != null) {
                progressBar.incrementProgress(0.8 * (finishProgress - startProgress) / subsets.size());
            }
        }
    }

    /**
     * Changes every sample given, whether or not it holds the protein. deletePeptides chooses
     * between removing the protein and only unassigning its peptides, and each sample is marked
     * modified either way.
     */
    public void removeProtein(final MsMsProteinHit protein, final Sample[] samples, final boolean deletePeptides) {
        for (int i = 0; i < samples.length; i++) {
            if (deletePeptides) {
                samples[i].removeProtein(protein);
            } else {
                samples[i].unassignProteinPeptides(protein);
            }
            samples[i].setModified(true);
        }
    }

    /**
     * Appends one field: the separator first (skipped when it is null), then an optional opening
     * quote, the value, and the closing quote. NaN is written as empty, NA, null or NaN, depending
     * on the setting. Locale.US keeps a dot as the decimal mark whatever the default locale is.
     * Example: 3.14159 with "%.2f", separator "," and quotes gives ,"3.14".
     */
    private void appendValueField(final double value, final StringBuffer buffer, final String format,
            final String separator, final int outFormatNaN, final boolean quoted) {
        if (separator != null) {
            buffer.append(separator);
        }
        if (quoted) {
            buffer.append("\"");
        }
        if (Double.isNaN(value)) {
            if (outFormatNaN == MergelistsConfig.NAN_EMPTY) {
                buffer.append("");
            } else if (outFormatNaN == MergelistsConfig.NAN_NA) {
                buffer.append("NA");
            } else if (outFormatNaN == MergelistsConfig.NAN_NULL) {
                buffer.append("null");
            } else {
                buffer.append("NaN");
            }
        } else {
            buffer.append(String.format(Locale.US, format, value));
        }        
        if (quoted) {
            buffer.append("\"");
        }
    }
    
    /**
     * Writes one merged table, dataset.txt. It has one header row, an optional factor row, and
     * then one row per peptide and query, with one value column per sample. Depending on the
     * settings, it then writes the factor file and the protein id files.
     */
    private void writeDataFile(final Experiment exp) throws MScanException {
        BufferedWriter outFile = null;
        StringBuffer line = null;
        LinkedHashMap<String, MsMsPeptideHit> peptides = null;
        MsMsPeptideHit peptide = null;
        MsMsPeptideHit samplePeptide = null;
        String seq = null;
        HashMap<String, MsMsProteinHit> peptideProteins = null;
        int samplesCount = -1;
        int queriesCount = -1;
        double[][] values = null;
        Sample[] samples = null;
        String fileName = null;
        String format = null;
        String proteins = null;
        Vector<String> proteinIds = null;
        
        // Builds a printf pattern from the precision; a precision of 3 gives "%.3f".
        format = "%." + String.valueOf(mConfig.mOutFormatPrecision) + "f";
        fileName = mConfig.mOutDirname + File.separatorChar + mConfig.mDatasetName + ".txt";
        try {
            outFile = new BufferedWriter(new FileWriter(fileName));
            try {
                // write headerline
                if ((mConfig.mOutFormatFactor != MergelistsConfig.FACTOR_ROW) && (mConfig.mOutFormatNaN == MergelistsConfig.NAN_EMPTY)) {
                    line = new StringBuffer("PEPTIDE_ID"); 
                } else {
                    line = new StringBuffer("#");
                    line.append(mConfig.mDatasetName);
                }
                if (mConfig.mOutFormatProteinId == MergelistsConfig.PROTEIN_COLUMN) {
                    line.append(mConfig.mSeparator);
                    line.append("PROTEIN_ID");
                }
                // Sample columns follow group order and then sample order within each group; the
                // data rows below take their values from samples in this same order.
                for (int g = 0; g < exp.getGroupsCount(); g++) {
                    for (int s = 0; s < exp.getGroup(g).getSamplesCount(); s++) {
                        line.append(mConfig.mSeparator);
                        line.append(exp.getGroup(g).getSample(s).getName());
                    }
                }
                outFile.write(line.toString());
                outFile.newLine();
                // The factor row starts with "#" and each group name joined together with no
                // separator, then gives each sample column its group index. Example: groups A with
                // 2 samples and B with 1 give "#A#B,0,0,1" when the separator is a comma.
                if (mConfig.mOutFormatFactor == MergelistsConfig.FACTOR_ROW) {
                    line = new StringBuffer("");
                    for (int g = 0; g < exp.getGroupsCount(); g++) {
                        line.append("#");
                        line.append(exp.getGroup(g).getName());
                    }
                    for (int g = 0; g < exp.getGroupsCount(); g++) {
                        for (int s = 0; s < exp.getGroup(g).getSamplesCount(); s++) {
                            line.append(mConfig.mSeparator);
                            line.append(String.valueOf(g));
                        }
                    }
                    outFile.write(line.toString());
                    outFile.newLine();
                }
                // write peptide lines
                peptides =  new LinkedHashMap<>(1000);
                // Collects the peptides of the whole experiment into an insertion-ordered map, so
                // rows come out in a stable order.
                exp.getPeptides(peptides, (MsMsProteinHit) null);
                samplesCount = exp.getSamplesCount();
                samples = exp.getSamples(-1, -1);
                proteinIds = new Vector<>();
                for (final Map.Entry<String, MsMsPeptideHit> entry : peptides.entrySet()) {
                    peptide = entry.getValue();
                    seq = peptide.getSequenceKey();
                    queriesCount = peptide.getQueriesCount();
                    // One row per query index and one column per sample. The cells start as NaN,
                    // so a sample without this peptide prints with the NaN setting.
                    values = new double[queriesCount][samplesCount];
                    MathFun.set(values, Double.NaN);
                    peptideProteins = new HashMap<>();
                    for (int i = 0; i < samplesCount; i++) {
                        // Each sample is looked up by the sequence key. The proteins found in
                        // every sample that holds the peptide are gathered into one map for the
                        // protein column.
                        samplePeptide = samples[i].getPeptide(seq);
                        if (samplePeptide != null) {
                            samplePeptide.getProteins(peptideProteins); // to get proteins for the peptide
                            for (int q = 0; q < queriesCount; q++) {
                                // Only nonzero intensities are log-scaled, so a zero stays 0
                                // rather than becoming negative infinity. Example: 1024 with log2
                                // becomes 10.
                                values[q][i] = samplePeptide.getQuery(q).getPrecursorIntensity();
                                if (values[q][i] != 0d) {
                                    if (mConfig.mLogScale == MergelistsConfig.SCALE_LOG2) {
                                        values[q][i] = MathFun.log(values[q][i], 2d);
                                    } else if (mConfig.mLogScale == MergelistsConfig.SCALE_LOGE) {
                                        values[q][i] = Math.log(values[q][i]);
                                    } else if (mConfig.mLogScale == MergelistsConfig.SCALE_LOG10) {
                                        values[q][i] = MathFun.log(values[q][i], 10d);
                                    }
                                }
                            }
                        }
                    }
                    proteins = MsMsTextTools.getProteinsString(peptideProteins.values(), true, false,
                            ",", MsMsTextTools.PROTEIN_ID);
                    // Keeps each distinct protein string once, in the order first seen;
                    // writeProteinIdFile numbers them by this order starting at 1.
                    if (proteinIds.indexOf(proteins) == -1) {
                        proteinIds.add(proteins);
                    }
                    
                    // Each row label is the sequence without whitespace plus the charge of query
                    // q, such as "PEPTIDEK (+2)". The protein string follows after a space or in
                    // its own column, depending on the setting.
                    for (int q = 0; q < queriesCount; q++) {
                        line = new StringBuffer("");
                        line.append(MScanTextTools.removeWhiteSpaces(peptide.getSequence()));
                        line.append(" (+");
                        line.append(peptide.getQuery(q).getCharge());
                        line.append(")");
                        if (mConfig.mOutFormatProteinId == MergelistsConfig.PROTEIN_NAME) {
                            line.append(" ");
                            line.append(proteins);
                        } else if (mConfig.mOutFormatProteinId == MergelistsConfig.PROTEIN_COLUMN) {
                            line.append(mConfig.mSeparator);
                            line.append(proteins);
                        }
                        for (int s = 0; s < samplesCount; s++) {
                            appendValueField(values[q][s], line, format, mConfig.mSeparator,
                                    mConfig.mOutFormatNaN, mConfig.mOutFormatQuotation);
                        }
                        outFile.write(line.toString());
                        outFile.newLine();
                    }
                    // Each peptide adds 5 divided by the peptide count, so the whole loop adds 5
                    // points, taking progress from 95 to 100.
                    mProgress += 5.0 / peptides.size();
                    updateProgress();
                }
                // Runs while the main file is still open; these steps open and close their own
                // files.
                if (mConfig.mOutFormatFactor == MergelistsConfig.FACTOR_FILE) {
                    writeFactorFile(exp);
                }
                if (mConfig.mOutFormatProteinId == MergelistsConfig.PROTEIN_FILE) {
                    writeProteinIdFile(exp, proteinIds);
                }
            } catch (final IOException e) {
                throw new MScanException("Error while writing file " + fileName);
            } finally {
                // An IOException from close escapes to the outer catch, while write errors have
                // already become MScanException, which that catch does not take.
                outFile.close();
            }
        } catch (final IOException e) {
            // outFile is still null only when the FileWriter could not be created; any other
            // IOException that reaches this point came from close.
            if (outFile == null) {
                throw new MScanException("Error while opening file " + fileName);
            }
            throw new MScanException("Error while closing file " + fileName);
        }
    }

    /**
     * Writes one file per sample, named after the sample, with header PEPTIDE, PROTEIN, VALUE and
     * R^2. Each data row holds the peptide label, the protein text placed by the protein id
     * setting, the query's precursor intensity, and its spectrum quality under the R^2 header.
     */
    private void writeDataFiles(final Experiment exp) throws MScanException {
        BufferedWriter outFile = null;
        StringBuffer line = null;
        LinkedHashMap<String, MsMsPeptideHit> peptides = null;
        MsMsPeptideHit peptide = null;
        int queriesCount = -1;
        double[] values = null;
        Sample[] samples = null;
        String fileName = null;
        String format = null;
        String proteins = null;

        format = "%." + String.valueOf(mConfig.mOutFormatPrecision) + "f";
        final int samplesCount = exp.getSamplesCount();
        samples = exp.getSamples();
        for (int s = 0; s < samplesCount; s++) {
            fileName = MScanSystemTools.getFilePath(mConfig.mOutDirname, samples[s].getName() + ".txt");
            // Reset for every sample so that the outer catch can tell an opening failure from a
            // closing failure for this file, not the one before it.
            outFile = null;
            try {
                outFile = new BufferedWriter(new FileWriter(fileName));
                try {
                    // write headerline
                    line = new StringBuffer("PEPTIDE");
                    line.append(mConfig.mSeparator);
                    line.append("PROTEIN");
                    line.append(mConfig.mSeparator);
                    line.append("VALUE");
                    line.append(mConfig.mSeparator);
                    line.append("R^2");
                    outFile.write(line.toString());
                    outFile.newLine();
                    // write peptide lines
                    peptides =  samples[s].getPeptides();
                    for (final Map.Entry<String, MsMsPeptideHit> entry : peptides.entrySet()) {
                        peptide = entry.getValue();
                        peptide.getSequenceKey();
                        proteins = MsMsTextTools.getProteinsString(peptide.getProteins().values(), true, false,
                                ",", MsMsTextTools.PROTEIN_ID);
                        queriesCount = peptide.getQueriesCount();
                        values = new double[queriesCount];
                        MathFun.set(values, Double.NaN);
                        final double[] quality = new double[queriesCount];
                        MathFun.set(quality, Double.NaN);
                        for (int q = 0; q < queriesCount; q++) {
                            values[q] = peptide.getQuery(q).getPrecursorIntensity();
                            // The same rule as in the merged table applies: zero intensities are
                            // not log-scaled.
                            if (values[q] != 0d) {
                                if (mConfig.mLogScale == MergelistsConfig.SCALE_LOG2) {
                                    values[q] = MathFun.log(values[q], 2d);
                                } else if (mConfig.mLogScale == MergelistsConfig.SCALE_LOGE) {
                                    values[q] = Math.log(values[q]);
                                } else if (mConfig.mLogScale == MergelistsConfig.SCALE_LOG10) {
                                    values[q] = MathFun.log(values[q], 10d);
                                }
                            }
                            // Quality is written unscaled, with the same precision and NaN rules
                            // as the value.
                            quality[q] = peptide.getQuery(q).getSpectrumQuality();
                        }
                        for (int q = 0; q < queriesCount; q++) {
                            line = new StringBuffer("");
                            line.append(MScanTextTools.removeWhiteSpaces(peptide.getSequence()));
                            line.append(" (+");
                            line.append(peptide.getQuery(q).getCharge());
                            line.append(")");
                            if (mConfig.mOutFormatProteinId == MergelistsConfig.PROTEIN_NAME) {
                                line.append(" ");
                                line.append(proteins);
                            } else if (mConfig.mOutFormatProteinId == MergelistsConfig.PROTEIN_COLUMN) {
                                line.append(mConfig.mSeparator);
                                line.append(proteins);
                            }
                            appendValueField(values[q], line, format, mConfig.mSeparator,
                                    mConfig.mOutFormatNaN, mConfig.mOutFormatQuotation);
                            appendValueField(quality[q], line, format, mConfig.mSeparator,
                                    mConfig.mOutFormatNaN, mConfig.mOutFormatQuotation);
                            outFile.write(line.toString());
                            outFile.newLine();
                        }
                        // Each sample's peptides together add 5 divided by the sample count, so
                        // all files together add 5 points. Example: with 2 samples of 50 peptides,
                        // each peptide adds 0.05.
                        mProgress += 5. / (samplesCount * peptides.size());
                        updateProgress();
                    }
                } catch (IOException e) {
                    throw new MScanException("Error while writing file " + fileName);
                } finally {
                    outFile.close();
                }
            } catch (IOException e) {
                if (outFile == null) {
                    throw new MScanException("Error while opening file " + fileName);
                }
                throw new MScanException("Error while closing file " + fileName);
            }
        }
    }
    
    /**
     * Writes dataset_factor.txt with two rows: "Factors" followed by every sample name, and
     * "Group" followed by the group name of each sample, in the same column order as the data
     * file. The second row has no trailing newline.
     */
    private void writeFactorFile(final Experiment exp) throws MScanException {
        BufferedWriter outFile = null;
        StringBuffer factors = null;
        StringBuffer groups = null;
        String fileName = null;

        fileName = mConfig.mOutDirname + File.separatorChar + mConfig.mDatasetName + "_factor.txt";
        try {
            outFile = new BufferedWriter(new FileWriter(fileName));
            try {
                // write factor lines
                factors = new StringBuffer("Factors");
                groups = new StringBuffer("Group");
                for (int g = 0; g < exp.getGroupsCount(); g++) {
                    for (int s = 0; s < exp.getGroup(g).getSamplesCount(); s++) {
                        factors.append(mConfig.mSeparator);
                        groups.append(mConfig.mSeparator);
                        factors.append(exp.getGroup(g).getSample(s).getName());
                        groups.append(exp.getGroup(g).getName());
                    }
                }
                outFile.write(factors.toString());
                outFile.newLine();
                outFile.write(groups.toString());
            } catch (final IOException e) {
                throw new MScanException("Error while writing file " + fileName);
            } finally {
                outFile.close();
            }
        } catch (final IOException e) {
            if (outFile == null) {
                throw new MScanException("Error while opening file " + fileName);
            }
            throw new MScanException("Error while closing file " + fileName);
        }
    }

    /**
     * Writes two files. The .gcl file gives each peptide and charge row the 1-based position of
     * its protein string in proteinIds, and the .gcn file lists those strings one per line, so
     * line n of .gcn names id n. The protein strings are rebuilt the same way writeDataFile builds
     * them, so that indexOf can match them. A string that is not found gets id 0, from -1 plus 1.
     */
    private void writeProteinIdFile(final Experiment exp, final Vector<String> proteinIds) throws MScanException {
        BufferedWriter outFile = null;
        StringBuffer line = null;
        LinkedHashMap<String, MsMsPeptideHit> peptides = null;
        MsMsPeptideHit peptide = null;
        MsMsPeptideHit samplePeptide = null;
        String seq = null;
        HashMap<String, MsMsProteinHit> peptideProteins = null;
        int samplesCount = -1;
        Sample[] samples = null;
        String fileName = null;
        String proteins = null;

        fileName = mConfig.mOutDirname + File.separatorChar + mConfig.mDatasetName + ".gcl";
        try {
            outFile = new BufferedWriter(new FileWriter(fileName));
            try {
                peptides =  new LinkedHashMap<>(1000);
                exp.getPeptides(peptides, (MsMsProteinHit) null);
                samplesCount = exp.getSamplesCount();
                samples = exp.getSamples(-1, -1);
                // Walks the peptides in the same order and per-query rows as the merged data file,
                // so the .gcl rows line up with its data rows.
                for (final Map.Entry<String, MsMsPeptideHit> entry : peptides.entrySet()) {
                    peptide= entry.getValue();
                    seq = peptide.getSequenceKey();
                    peptideProteins = new HashMap<>();
                    for (int i = 0; i < samplesCount; i++) {
                        samplePeptide = samples[i].getPeptide(seq);
                        if (samplePeptide != null) {
                            samplePeptide.getProteins(peptideProteins); // to get proteins for the peptide
                        }
                    }
                    proteins = MsMsTextTools.getProteinsString(peptideProteins.values(),
                            true, false, ",", MsMsTextTools.PROTEIN_ID);
                    for (int q = 0; q < peptide.getQueriesCount(); q++) {
                        line = new StringBuffer("");
                        line.append(MScanTextTools.removeWhiteSpaces(peptide.getSequence()));
                        line.append(" (+");
                        line.append(peptide.getQuery(q).getCharge());
                        line.append(")");
                        line.append(mConfig.mSeparator);
                        line.append(String.valueOf(proteinIds.indexOf(proteins) + 1));
                        outFile.write(line.toString());
                        outFile.newLine();
                    }
                }
            } catch (final IOException e) {
                throw new MScanException("Error while writing file " + fileName);
            } finally {
                outFile.close();
            }
        } catch (final IOException e) {
            if (outFile == null) {
                throw new MScanException("Error while opening file " + fileName);
            }
            throw new MScanException("Error while closing file " + fileName);
        }
        // The second file reuses the variables, and outFile is reset so that an opening failure
        // here is reported as one.
        fileName = mConfig.mOutDirname + File.separatorChar + mConfig.mDatasetName + ".gcn";
        outFile = null;
        try {
            outFile = new BufferedWriter(new FileWriter(fileName));
            try {
                // Writes the protein strings in first-seen order, which is the order that makes
                // the .gcl ids point to the right line.
                for (int i = 0; i < proteinIds.size(); i++) {
                    outFile.write(proteinIds.get(i));
                    outFile.newLine();
                }
            } catch (final IOException e) {
                throw new MScanException("Error while writing file " + fileName);
            } finally {
                outFile.close();
            }
        } catch (final IOException e) {
            if (outFile == null) {
                throw new MScanException("Error while opening file " + fileName);
            }
            throw new MScanException("Error while closing file " + fileName);
        }
    }
}
