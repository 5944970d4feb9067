package ixvevo.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import ixvevo.common.MScanException;
import ixvevo.system.MScanSystemTools;

/**
 * Responsible for reading text files.
 */
public class MScanTextFileReader extends MScanFileReader {
    /** Comment tag for text file **/
    public static final String COMMENT = "#";

    /** Buffer **/
    protected BufferedReader mBuffer = null;
    /** Is file in jar. Default is <code>true</code>. */
    protected boolean mFromJar = true;
    /** Is file compressed in gzip format. Default is <code>false</code>. */
    protected boolean mGzip = false;
    /** Number of character read from file **/
    protected long mBytesReaded = 0;
    /** Lines readed **/
    protected int mCurrentLine = 0;
    /** Line separator **/
    protected String mSeparator = null;
    /**
     * readLine strips the separator, so its length is added back to estimate how far into the file
     * the reader is.
     */
    protected long mSeparatorLength = 0;

    /**
     * Create text file reader.
     *
     * @param fileName the name of text file to read
     * @param messageMissing error message if file is missing
     * @param fromJar <code>true</code> if text file will be opened from jar,
     *               <code>false</code> if not
     * @throws MScanException on any exception
     **/
    public MScanTextFileReader(String fileName, boolean fromJar, String messageMissing) throws MScanException {
        super(fileName);

        if (mFilename != null) {
            mFromJar = fromJar;

            // Only plain files are checked for existence and given a size. Jar resources skip both
            // checks.
            if (!fromJar) {
                File f = new File(fileName);

                if (!f.exists() || !f.canRead() || f.isDirectory()) {
                    if (messageMissing == null)
                        messageMissing = "Missing file: " + fileName;
                    throw new MScanException(messageMissing);
                }
                // mFilesize is the denominator for read progress in readLine.
                mFilesize = f.length();
            }

            // The separator is taken from the file itself, not from the platform, so the byte
            // count matches the file.
            setLineSeparator(MScanSystemTools.getLineSeparator(mFilename, mFromJar));
        } else {
            if (messageMissing == null)
                messageMissing = "Missing file: " + fileName;
            throw new MScanException(messageMissing);
        }
    }

    /**
     * Create text file reader from given file.
     *
     * @param fileName the name of text file to read
     * @param messageMissing error message if file is missing
     * @throws MScanException on any exception
     **/
    public MScanTextFileReader(String fileName, String messageMissing) throws MScanException {
        this(fileName, false, messageMissing);
    }

    /**
     * Create text file reader from given file.
     *
     * @param fileName the name of text file to read
     * @throws MScanException on any exception
     **/
    public MScanTextFileReader(String fileName) throws MScanException {
        this(fileName, false, null);
    }

    /**
     * Create text file reader from given reader.
     *
     * @param reader the reader to text file
     * @throws MScanException on any exception
     **/
    public MScanTextFileReader(Reader reader, String reportName) throws MScanException {
        super(reportName);
        // This reader is wrapped on openFile instead of opening a stream by name. No line
        // separator or file size is set here.
        mReader = reader;
    }

    /**
     * Is file opened.
     *
     * @return<code>true</code> file is opened,<code>false</code> otherwise
     **/
    public boolean isOpened() {
        return mBuffer != null;
    }

    /**
     * Is file opened from jar.
     *
     * @return<code>true</code> file is opened from jar,<code>false</code> otherwise
     **/
    public boolean isFromJar() {
        return mFromJar;
    }

    /**
     * Is file compressed with Gzip.
     *
     * @return<code>true</code> file is compressed,<code>false</code> otherwise
     **/
    public boolean isGzip() {
        return mGzip;
    }

    /**
     * Get line separator.
     *
     * @return line separator string
     **/
    public String getLineSeparator() {
        return mSeparator;
    }

    /**
     * Set proper line separator.
     *
     * @param lineSeparator new line separator
     **/
    protected void setLineSeparator(String lineSeparator) {
        mSeparator = lineSeparator;
        mSeparatorLength = mSeparator.length();
    }

    /**
     * Open file.
     *
     * @throws MScanException on any fails
     **/
    public void openFile() throws MScanException {
        openFile(null);
    }

    /**
     * Open file.
     *
     * @param messageFail error message if open process fails
     * @throws MScanException on any fails
     **/
    public void openFile(String messageFail) throws MScanException {
        // Does nothing while a buffer is already open.
        if (!isOpened()) {
            try {
                if (mReader == null) {
                    InputStream is = MScanSystemTools.getInputStream(mFilename, mFromJar);
                    is = MScanSystemTools.decompressStream(is);

                    if (is instanceof GZIPInputStream)
                        mGzip = true;

                    // Uses the platform default charset.
                    mReader = new InputStreamReader(is);
                }
                mBuffer = new BufferedReader(mReader);
            } catch (IOException ioe) {
                System.out.println(ioe);

                if (messageFail == null)
                    messageFail = "Error while opening file:\n " + mFilename;
                // The original exception is printed, and only the message below reaches the
                // caller.
                throw new MScanException(messageFail);
            }
        }
    }

    /**
     * Reopen file.
     *
     * @throws MScanException on any fails
     **/
    public void reopenFile() throws MScanException {
        // Closing first is needed because openFile does nothing while mBuffer is set.
        closeFile();
        openFile();
    }

    /**
     * Close file.
     *
     * @throws MScanException on any fails
     **/
    public void closeFile() throws MScanException {
        closeFile(null);
    }

    /**
     * Close file.
     *
     * @param messageFail error message if open process fails
     * @throws MScanException on any fails
     **/
    public void closeFile(String messageFail) throws MScanException {
        try {
            if (mBuffer != null) {
                mBuffer.close();
                // Cleared so that isOpened() reports false and openFile can open again.
                mBuffer = null;
                mReader = null;
            }
        } catch (IOException ioe) {
            if (messageFail == null)
                messageFail = "Error while closing file:\n " + mFilename;
            throw new MScanException(messageFail);
        }
    }

    /**
     * Mark
     *
     * @param readAheadLimit См. обяснение к методу BufferedReader.mark(int)
     * @throws IOException на любые ошибки
     */
    public void mark(int readAheadLimit) throws IOException {
        // Valid only after openFile; mBuffer is null before that.
        mBuffer.mark(readAheadLimit);
    }

    /**
     * Reset
     *
     * @throws IOException на любые ошибки
     */
    public void reset() throws IOException {
        mBuffer.reset();
    }

    /**
     * Read line from buffer.
     *
     * @param updateWorker <code>true</code> when worker thread progress should be updated,
     *                     <code>false</code> when progress shouldn't be updated
     * @param workerShare share of 100% for worker progress
     * @return line string
     * @throws IOException on any fails
     **/
    public String readLine(boolean updateWorker, double workerShare) throws IOException {
        String line = null;

        // The counter also increases on the call that reaches end of file. After reading n lines
        // to the end it holds n + 1.
        mCurrentLine++;
        // Counts characters plus separator length, not encoded bytes. For example, "abc" with
        // "\r\n" adds 5.
        if ((line = mBuffer.readLine()) != null)
            mBytesReaded += line.length() + mSeparatorLength;

        // Progress is mMinWorkerProgress plus workerShare times the range times the fraction read.
        // For example, with min 0, max 100, share 0.5 and half the file read, it reports 25.
        if (updateWorker && (mWorker != null))
            mWorker.updateProgress(mMinWorkerProgress +
                    workerShare * (mMaxWorkerProgress - mMinWorkerProgress) *
                            (double) mBytesReaded / (double) mFilesize);

        return line;
    }

    /**
     * Read line from buffer.
     *
     * @return line string
     * @throws IOException on any fails
     **/
    public String readLine() throws IOException {
        return readLine(false, 0.0);
    }

    /**
     * Read lines from buffer.
     *
     * @return array with lines
     * @throws MScanException on any fails
     **/
    public ArrayList<String> readLines() throws MScanException {
        ArrayList<String> sl = null;
        String line = null;

        try {
            // Returns null when the file is not open, and an empty list for an open empty file.
            if (mBuffer != null) {
                sl = new ArrayList<>();
                while ((line = readLine()) != null)
                    sl.add(line);
            }
        } catch (IOException ioe) {
            throw new MScanException(ioe.getMessage());
        }
        return sl;
    }

    /**
     * Read text from buffer.
     *
     * @param addNewLine add new line mark at the end of each line
     * @return text string
     * @throws MScanException on any fails
     **/
    public String readText(boolean addNewLine) throws MScanException {
        StringBuilder sb = new StringBuilder("");
        String line = null;

        try {
            // Returns "" when the file is not open.
            if (mBuffer != null) {
                while ((line = readLine()) != null) {
                    // Always appends "\n", whatever separator the file uses.
                    if (addNewLine)
                        line += "\n";
                    sb.append(line);
                }
            }
        } catch (IOException ioe) {
            throw new MScanException(ioe.getMessage());
        }
        return sb.toString();
    }
}
