/*
 * Writes database records to a text file: each record formats its own lines through this writer at
 * the configured line length, and the writer keeps a running count across calls. Build it with a
 * config, call openFile, then write.
 */
package ixvevo.ms.db.io;

import java.util.Collection;

import ixvevo.common.MScanException;
import ixvevo.io.MScanTextFileWriter;
import ixvevo.ms.db.DbRecord;

public class DbFileWriter extends MScanTextFileWriter {
	
	private DbFileWriterConfig mConfig = null;
	private int mRecordsCount = 0;
	
	public DbFileWriter(String filename, DbFileWriterConfig config) throws MScanException {
		super(filename);
		mConfig = config;
		setLineSeparator(mConfig.getLineSeparator());
	}
	
	public void openFile() throws MScanException {
		// The format index only picks the label for the error message, but mFormat must still be a
		// valid FORMAT_STR index.
		super.openFile(mConfig.mAppend, false, new String("Error while opening " + DbFileWriterConfig.FORMAT_STR[mConfig.mFormat] + " file"));
	}
	
	public int getRecordsCount() { return mRecordsCount; }
	
	public int writeRecord(DbRecord record) throws MScanException {
		int recordsWritten = 0;
		if(record != null) {
			record.writeRecord(this, mConfig.mLineLength);
			recordsWritten = 1;
		}
		mRecordsCount += recordsWritten;
		return recordsWritten;
	}
	
	public int writeRecords(Collection<? extends DbRecord> records) throws MScanException {
		int recordsWritten = 0;
		if(records != null) {			
			for(DbRecord record : records) {
				if(record != null) {
					record.writeRecord(this, mConfig.mLineLength);
					recordsWritten++;
				}
				// Progress advances for every element, null ones included, so a full pass adds the
				// whole min-to-max span split evenly by collection size.
				if(mWorker != null) mWorker.incrementProgress((mMaxWorkerProgress - mMinWorkerProgress) / records.size());
			}
		}
		mRecordsCount += recordsWritten;
		return recordsWritten;
	}
	
}
