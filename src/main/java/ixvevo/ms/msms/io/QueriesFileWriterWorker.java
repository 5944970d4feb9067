/*
 * Runs a queries export for a set of samples and reports the counts when it ends. construct either
 * writes one file per sample into mOutFile as a directory, asking before overwriting an existing
 * file, or writes all samples through one writer into mOutFile. The overwrite and skip-all
 * choices, the error flag and the counters are kept in fields, so later files and finished see
 * what earlier steps decided. finished then clears the busy state and shows either the summary or
 * nothing, if an error was already reported.
 */
package ixvevo.ms.msms.io;

import java.io.File;

import javax.swing.JOptionPane;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.MScanGuiTools;
import ixvevo.ui.threads.MScanWorker;

public final class QueriesFileWriterWorker extends MScanWorker {

    private QueriesFileWriterConfig mWriterConfig = null;
    private MsMsSample[] mSamples = null;
    private File mOutFile = null;
    /**
     * Set by "Overwrite all" in getFile; after that, existing files are replaced without asking.
     */
    private boolean mOverwriteAll = false;
    /**
     * Set by "Skip all"; construct then stops at the first sample whose file is skipped.
     */
    private boolean mSkipAll = false;
    private boolean mError = false;
    private int mTotalQueriesCount = 0;
    private int mTotalNonEmptyQueriesCount = 0;
    private int mSavedQueriesCount = 0;
    private int mFilesCount = 0;


    public QueriesFileWriterWorker (MScanAppFrame parent, MsMsSample[] samples, File outFile, QueriesFileWriterConfig writerConfig)
    {
        super(parent);
        mSamples = samples;
        mOutFile = outFile;
        mWriterConfig = writerConfig;
    }

    @Override
    public Object construct ()
    {
        QueriesFileWriter queriesWriter = null;
        File file = null;
        double fileToProgCoef = 0.0;

        if (mSamples != null) {
            // Totals cover every sample, including ones later skipped, while mFilesCount is
            // recounted below in per-file mode.
            mFilesCount = mSamples.length;
            mTotalQueriesCount = getQueriesCount(mSamples, false);
            mTotalNonEmptyQueriesCount = getQueriesCount(mSamples, true);

            try {
                // Per-file mode applies only when the config is not merged and there are two or
                // more samples. Otherwise mOutFile is used as the output file itself.
                if (!mWriterConfig.mMerged && mSamples.length != 1) {
                    mFilesCount = 0;
                    // Each file gets an equal share of the progress span: with 0 to 100 and 5
                    // samples, sample 3 (index 2) covers 40 to 60.
                    fileToProgCoef = (double)(getMaxProgress() - getMinProgress()) / (double)mSamples.length;

                    for (int i = 0; i < mSamples.length; i++) {
                        // A null file means this sample is skipped; with skip-all set, the export
                        // ends here and no later sample is written.
                        if ((file = getFile(mSamples[i], mOutFile, mWriterConfig)) != null) {
                            queriesWriter = QueriesFileWriter.getFileWriter(file, mWriterConfig);
                            queriesWriter.setWorker(this, i * fileToProgCoef, (i + 1) * fileToProgCoef);
                            mSavedQueriesCount += queriesWriter.writeQueries(mSamples[i]);
                            mFilesCount++;
                        }
                        else if (mSkipAll) {
                            return "Done";
                        }
                    }
                }
                else {
                    queriesWriter = QueriesFileWriter.getFileWriter(mOutFile, mWriterConfig);
                    queriesWriter.setWorker(this, getMinProgress(), getMaxProgress());
                    mSavedQueriesCount = queriesWriter.writeQueries(mSamples);
                }
            }
            catch (MScanException e) {
                if (mParent.hasDesktop()) {
                    showInternalMessageDialog(mParent.getDesktop(), e.toString(), mParent.getAppName() + " error"
                            , JOptionPane.ERROR_MESSAGE, null);
                }
                else {
                    showMessageDialog(mParent, e.toString(), mParent.getAppName() + " error"
                            , JOptionPane.ERROR_MESSAGE, null);
                }
                // Stops finished from showing the summary after the error dialog.
                mError = true;
            }
        }
        return "Done";
    }


    @Override
    public void finished () {
        String msg = null;

        mStatusBar.resetStatus();
        mGlassPanel.deactivate(true);
        if (!mError) {
            msg = "Number of samples: " + mFilesCount +
                    "\nNumber of queries: " + mTotalQueriesCount +
                    "\nNumber of nonempty queries: " + mTotalNonEmptyQueriesCount +
                    "\nNumber of saved queries: " + mSavedQueriesCount;
            MScanGuiTools.showInternalMessageDialog(mParent, msg, "Queries export", JOptionPane.INFORMATION_MESSAGE);
        }
        if (mDialogFrame != null) {
            mDialogFrame.close();
        }
    }


    /**
     * Builds the output path from outDir and the sample name. The name is cut where the first
     * known spectra-file extension begins in its lower-case form, then the config's extension is
     * added. Returns null when sample or outDir is null, or when the user chooses to skip an
     * existing file.
     */
    private File getFile (MsMsSample sample, File outDir, QueriesFileWriterConfig config) throws MScanException
    {
        File out = null;
        String sampleName = null;
        int pos = -1;

        if (sample != null && outDir != null) {
            sampleName = sample.getName();
            for (String ext : MsMsFileTools.getExtensionsList(MsMsFileTools.getFileFormats(-1, MsMsFileTools.SEQUENCES_ANY, MsMsFileTools.SPECTRA_TRUE))) {
                // The match position is found in the lower-case name but used to cut the name as
                // given; the two have the same length here, since only case changes.
                if ((pos = sampleName.toLowerCase().indexOf(ext)) != -1) {
                    sampleName = sampleName.substring(0, pos);
                    break;
                }
            }
            out = new File(outDir.getPath() + File.separatorChar + sampleName + "." + config.getFileExtension());
            if(out.exists()) {
                if (!mOverwriteAll) {
                    int select = 0;
                    if (mParent.hasDesktop()) {
                        select = showInternalOptionDialog(mParent.getDesktop(), "The file " + out.getName()
                                        + " already exists!", mParent.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE
                                , null, new String[]{"Overwrite", "Overwrite all", "Skip", "Skip all"}, "Skip");
                    }
                    else {
                        select = showOptionDialog(mParent, "The file " + out.getName()
                                        + " already exists!", mParent.getAppName(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE
                                , null, new String[]{"Overwrite", "Overwrite all", "Skip", "Skip all"}, "Skip");
                    }
                    // Indexes follow the option labels: 0 overwrite, 1 overwrite all, 2 skip, 3
                    // skip all. Other values keep the file.
                    switch(select) {
                        case 1:
                            mOverwriteAll = true;
                            break;
                        case 3:
                            mSkipAll = true;
                            // skipping all also skips this file
                        case 2:
                            out = null;
                            break;
                    }
                }
            }
        }
        return out;
    }


    /**
     * Adds up each sample's getQueriesCount, passing noEmpty through; construct calls it once each
     * way for the two totals in the summary.
     */
    private int getQueriesCount (MsMsSample[] samples, boolean noEmpty)
    {
        int count = 0;

        for (int i = 0; i < samples.length; i++) {
            count += samples[i].getQueriesCount(noEmpty);
        }
        return count;
    }


}
