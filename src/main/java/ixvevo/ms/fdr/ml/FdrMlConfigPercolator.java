/*
 * Extends the shared FDR machine-learning settings for the Percolator algorithm with an
 * application directory, null by default, and a flag for keeping temporary files, which is
 * declared under a ConfigParam key.
 */
package ixvevo.ms.fdr.ml;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import ixvevo.common.ConfigParam;
import ixvevo.common.ConfigRoot;
import ixvevo.ms.fdr.FdrTools;

/**
 * FDR Machine learning configuration
 * 
 */
@ConfigRoot(name="fdr")
@Data
@Accessors(prefix = "m")
@EqualsAndHashCode(callSuper = true)
public class FdrMlConfigPercolator extends FdrMlConfig
{
	private static final long serialVersionUID = 1108471674124285914L;
	
	private String mAppDir = null;
	@ConfigParam(name="ml.percolator.preserve_tmp_files")
	protected boolean mPreserveTmpFiles = false;
	
	
	/**
	 * Class constructor
	 */
	public FdrMlConfigPercolator () 
	{
		super(FdrTools.ML_PERCOLATOR);				
	}
	
	
	/**
	 * Class copy constructor
	 */
	public FdrMlConfigPercolator (FdrMlConfigPercolator config)
	{
		super(config);

		mAppDir           = config.mAppDir;
		mPreserveTmpFiles = config.mPreserveTmpFiles;
	}
	
	
	@Override
	public String toString ()
	{
		// Adds nothing to the parent's text, so neither the application directory nor the
		// temporary-file flag appears in the description.
		return new StringBuffer(super.toString()).toString();
	}
}
