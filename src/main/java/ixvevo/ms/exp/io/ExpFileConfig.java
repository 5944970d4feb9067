package ixvevo.ms.exp.io;

/**
 * <p><code>ExpFileConfig</code>: Holds the configuration information for an experiment file.</p>
 * 
 *
 */
public class ExpFileConfig
{
	/**
	 * -1 matches what ExpFile.getFileFormat returns for an unknown extension.
	 */
	public int mFileFormat = -1;
	public double mFileFormatRev = 0;
	
	public boolean mRtInSeconds = false;
	
	public String mCreator = null;
	
	public ExpFileConfig
    (
		int format
    )
    {
		mFileFormat = format;
    }

}
