/*
 * Maps experiment file formats to their readers, writers, extensions and file-chooser filters. The
 * format constants double as row indexes into FORMAT_STR, where each row pairs an extension (with
 * its leading dot) and a description. getFileFormat, getExtension and getFileFormats all index
 * that one table. Both formats can be read, but only v2 can be written.
 */
package ixvevo.ms.exp.io;

import ixvevo.common.MScanException;
import ixvevo.ui.io.MScanJFileChooser;
import ixvevo.ui.io.MScanJFileFilter;

/**
 * <p><code>ExpFile</code>: Manages writing and reading of Experiment files.</p>
 * 
 * <p>This class implements the convenience methods to manage experiment files with
 * the appropriate writer and reader.</p>
  *
 */
public final class ExpFile {

	/**
	 * Row order must match FORMAT_V1 and FORMAT_V2, since those constants are used as indexes into
	 * this table.
	 */
	private static final String FORMAT_STR[][] =
	{
		{".exp", "Experiment file v1 (*.exp)"},
		{".exp2", "Experiment file v2 (*.exp2)"}
	};
	
	public static final int FORMAT_V1 = 0;
	public static final int FORMAT_V2 = 1;

	public static final String NA_STR = "-";
	
	private ExpFile()
	{}
	
	public static ExpFileReader getFileReader
    (
		String filename,
		int format
    ) throws MScanException
	{
		ExpFileReader reader = null;

    	// Any other value, such as -1 from getFileFormat, leaves the reader null.
    	if (format == FORMAT_V1)
    	{
    		reader = new ExpV1FileReader(filename);
    	}
    	else if (format == FORMAT_V2)
    	{
    		reader = new ExpV2FileReader(filename);
    	}

		return reader;
	}
	
	public static ExpFileWriter getFileWriter
    (
		String filename,
		int format,
		String creator
    ) throws MScanException
	{
		ExpFileWriter writer = null;
		
    	// FORMAT_V1 or any other value returns null, because only v2 has a writer.
    	if (format == FORMAT_V2)
    	{
    		writer = new ExpV2FileWriter(filename, creator);
    	}
    	
    	return writer;
	}
	
	public static String[][] getFileFormats 
    (
		boolean is_writer
    )
    {
    	String formats[][] = null;

    	
    	// Writers get a fresh one-row array holding only the v2 row, which matches getFileWriter.
    	if (!is_writer)
    	{
    		formats = FORMAT_STR;
    	}
    	else
    	{
    		formats = new String[1][];
    		formats[0] = FORMAT_STR[FORMAT_V2];
    	}
    	
		return formats;
    }

	public static int getFileFormat
    (
		String extension
    )
    {
    	int format = -1;
    	
    	for (int i = 0; i < FORMAT_STR.length; i++)
    	{
    		// The stored extensions keep their dot and are lowercase, so ".EXP2" matches row 1 but
    		// "exp2" gives -1.
    		if (extension.toLowerCase().equals(FORMAT_STR[i][0]))
    		{
    			format = i;
    			break;
    		}
    	}
    	
    	return format;
    }

	public static String getExtension
    (
		int format
    )
    {
    	String ext_str = null;
    	
    	// An out-of-range format gives null. Otherwise the dot is dropped, so FORMAT_V2 gives
    	// "exp2".
    	if ((format >= 0) && (format < FORMAT_STR.length))
    	{
    		ext_str = FORMAT_STR[format][0].substring(1);
    	}
    	
    	return ext_str;
    }

	public static MScanJFileChooser getFileChooser
    (
		boolean is_writer,
		String selected_file_dir
    )
    {
    	MScanJFileChooser ui = new MScanJFileChooser(selected_file_dir);
    	MScanJFileFilter filter = null;
    	

    	ui.setAcceptAllFileFilterUsed(false);
    	String format_strs[][] = getFileFormats(is_writer);
    	
    	// When reading, a filter over every extension is added first, ahead of the per-format
    	// filters.
    	if (!is_writer)
    	{
    		String combined_extensions[] = new String[FORMAT_STR.length];
    		for (int i = 0; i < FORMAT_STR.length; i++)
    		{
    			combined_extensions[i] = FORMAT_STR[i][0]; 
    		}
        	filter = new MScanJFileFilter(combined_extensions, "All supported formats", true);
    		ui.addChoosableFileFilter(filter);
    	}
    	
    	// Walks the rows backwards, so the v2 filter is added before the v1 filter.
    	for (int i = format_strs.length - 1; i >= 0; i--)
    	{
    		filter = new MScanJFileFilter(format_strs[i][0], format_strs[i][1], true);
    		ui.addChoosableFileFilter(filter);
    	}
		
		return ui;
    }
	
}
