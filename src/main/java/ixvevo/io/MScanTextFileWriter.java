package ixvevo.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

import ixvevo.common.MScanException;

/**
 * Writes text files.
 */
public class MScanTextFileWriter extends MScanFile {
    /** Buffer **/
    protected BufferedWriter mBuffer = null;
    /** Number of character wroted **/
    protected long mBytesWritten = 0;

    /** Lines wroted **/
    protected int mCurrentLine = 0;

    /** Line separator **/
    protected String mSeparator = null;
    protected long mSeparatorLength = 0;

    /**
     * Create text file.
     *
     * @param fileName the name of file
     **/
    public MScanTextFileWriter(String fileName) throws MScanException {
        super(fileName);
        // Written lines end with the platform separator unless a subclass sets another.
        setLineSeparator(System.getProperty("line.separator"));
    }

    /**
     * Set line separator
     *
     * @param lineSeparator new line separator
     **/
    protected void setLineSeparator(String lineSeparator) {
        mSeparator = lineSeparator;
        mSeparatorLength = mSeparator.length();
    }

    public void openFile(boolean isAppend) throws MScanException {
        openFile(isAppend, false, null);
    }

    public void openFile(boolean isAppend, String messageFail) throws MScanException {
        openFile(isAppend, false, messageFail);
    }

    public void openFile(boolean isAppend, boolean isGzip, String messageFail) throws MScanException {
        try {
            // The gzip path ignores isAppend and always starts a new file.
            if (isGzip) {
                GZIPOutputStream gzos = new GZIPOutputStream(new FileOutputStream(mFilename));
                // Uses the platform default charset.
                mBuffer = new BufferedWriter(new OutputStreamWriter(gzos));
            } else
                mBuffer = new BufferedWriter(new FileWriter(new File(mFilename), isAppend));
        } catch (IOException ioe) {
            if (messageFail == null)
                messageFail = "Error while opening file:\n " + mFilename;
            throw new MScanException(messageFail);
        }
    }

    /**
     * Close file.
     *
     * @throws MScanException if error occurs when closing file
     **/
    public void closeFile() throws MScanException {
        closeFile(null);
    }

    public void closeFile(String messageFail) throws MScanException {
        try {
            // close() flushes the buffer and, for gzip output, writes the gzip trailer. mBuffer is
            // not cleared afterwards.
            if (mBuffer != null)
                mBuffer.close();
        } catch (IOException ioe) {
            if (messageFail == null)
                messageFail = "Error while closing file:\n " + mFilename;
            throw new MScanException(messageFail);
        }
    }

    /**
     * Write line to buffer
     *
     * @param line the line
     * @throws IOException if error occurs when reading/writing file
     **/
    public void writeLine(String line) throws IOException {
        // Nothing is written, and no error is raised, when the file was not opened.
        if (mBuffer != null) {
            mBuffer.write(line);
            mBuffer.write(mSeparator);
            // Counts characters plus separator length, not encoded bytes.
            mBytesWritten += line.length() + mSeparatorLength;
        }
    }

    /**
     * Write line to buffer
     *
     * @param buffer the buffered writer
     * @param line the line
     * @throws IOException if error occurs when reading/writing file
     **/
    public void writeLine(BufferedWriter buffer, String line) throws IOException {
        // Writes to the given writer but adds the count to this object's mBytesWritten.
        buffer.write(line);
        buffer.write(mSeparator);
        mBytesWritten += line.length() + mSeparatorLength;
    }
}
