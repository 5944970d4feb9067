package apps.datviewer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import apps.mscan.MScan;
import apps.mscan.MScanConfig;

import ixvevo.common.MScanException;
import ixvevo.common.MScanParameters;
import ixvevo.ms.calib.MzCalibrationConfig;
import ixvevo.ms.filter.QueriesFilterConfig;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.io.MsMsScanConfig;
import ixvevo.ms.msms.io.QueriesFileWriterConfig;
import ixvevo.ms.msms.spectrum.quality.MsMsSpectrumQuality;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppConfig;
import ixvevo.ui.MScanAppFrame;

/**
 * DatViewer settings. Standalone they come from DatViewer.cfg (KEY=value lines) in the config
 * directory of the application; inside MScan they are taken from the MScan settings. The recent
 * files are kept in the user's DatViewer.ini.
 */
public final class DatViewerConfig extends MScanAppConfig
{
	private static final String DATVIEWER_CONFIG = "DatViewer.cfg";

	/** Only the Mascot formats are offered when opening files. */
	public boolean mMascotOnly = false;
	/** Directory of the opened files. */
	public String mDatDir = ".";
	/** Set while several files are placed in the tabs, so the window is not updated for each. */
	public boolean mBlockGui = false;
	/** How the files are read: with spectra and every assignment of a query. */
	public MsMsScanConfig mScanConfig = null;
	public QueriesFilterConfig mFilterConfig = null;
	public QueriesFileWriterConfig mWriterConfig = null;
	public MzCalibrationConfig mCalibrationConfig = null;

	public DatViewerConfig()
	{
		mScanConfig = new MsMsScanConfig();
		mScanConfig.mReadSpectra = true;
		mScanConfig.mOnlyFirstAssignment = false;
		mFilterConfig = new QueriesFilterConfig();
		try
		{
			mFilterConfig.mQLT = new MsMsSpectrumQuality();
		}
		catch (MScanException e)
		{
			System.out.println(e);
		}
		mWriterConfig = new QueriesFileWriterConfig();
		mCalibrationConfig = new MzCalibrationConfig(true, true);
	}

	@Override
	public void setParameters(MScanParameters params)
	{
		setDefaultParameters(params);
	}

	@Override
	public void checkParameters(MScanParameters params)
	{
	}

	@Override
	public void getParameters(MScanParameters params)
	{
	}

	/**
	 * Creates the settings of a viewer: from MScan's settings when MScan is the parent, else from
	 * DatViewer.cfg; then the recent files of the init file.
	 */
	public static DatViewerConfig initConfig(DatViewer app, MScanAppFrame parent)
	{
		DatViewerConfig config = new DatViewerConfig();
		String dir = MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(app.getClass()), "config");

		if (parent instanceof MScan)
			config.setConfig(((MScan)parent).mConfig);
		else
		{
			try
			{
				config.readConfig(MScanSystemTools.getFilePath(dir, DATVIEWER_CONFIG));
			}
			catch (MScanException e)
			{
				System.out.println(e);
			}
			try
			{
				MassTools.initMaps(true, dir);
			}
			catch (MScanException e)
			{
				System.out.println(e);
			}
		}
		try
		{
			config.readInitFile(config.getInitFile(DatViewerVer.APP_NAME));
		}
		catch (MScanException e)
		{
			System.out.println(e);
		}
		return config;
	}

	/**
	 * Takes the shared settings of MScan: browser, directories, look, threads, database and decoys.
	 */
	private void setConfig(MScanConfig config)
	{
		mBrowser = config.mBrowser;
		mEditor = config.mEditor;
		mLookAndFeel = config.mLookAndFeel;
		mShowToolbar = config.mShowToolbar;
		mCpuCount = config.mCpuCount;
		mUseMultiThreading = config.mUseMultiThreading;
		mMascotOnly = config.mMascotOnly;
		mDatDir = config.mDatDir;
		mTxtDir = config.mTxtDir;
		mImageDir = config.mImageDir;
		mScanConfig.mDb = config.mScanConfig.mDb;
		mScanConfig.mDecoyProteinId = config.mDecoyProteinId;
	}

	/**
	 * Reads KEY=value lines; a missing file leaves the defaults.
	 */
	@Override
	public void readConfig(String fileName) throws MScanException
	{
		HashMap<String, String> params = new HashMap<String, String>();
		String line = null;
		int pos = -1;
		File file = new File(fileName);

		if (!file.isFile() || !file.canRead())
			return;
		try (BufferedReader in = new BufferedReader(new FileReader(file)))
		{
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				if (line.length() > 0 && line.charAt(0) != COMMENT && (pos = line.indexOf('=')) > 0)
					params.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
			}
		}
		catch (IOException e)
		{
			throw new MScanException("Error while reading config file: " + fileName);
		}
		mBrowser = params.getOrDefault("BROWSER", mBrowser);
		mDatDir = params.getOrDefault("DAT_DIR", mDatDir);
		mTxtDir = params.getOrDefault("TXT_DIR", mTxtDir);
		mImageDir = params.getOrDefault("IMAGE_DIR", mImageDir);
		mShowToolbar = !"0".equals(params.getOrDefault("TOOLBAR", "1"));
		mMascotOnly = "1".equals(params.getOrDefault("MONLY", "0"));
		mUseMultiThreading = "1".equals(params.getOrDefault("SMP", "0")) && mCpuCount > 1;
	}

	@Override
	public void saveConfig(String fileName) throws MScanException
	{
		try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName)))
		{
			out.write("#DATVIEWER CONFIGURATION FILE\n");
			out.write("BROWSER=" + mBrowser + "\n");
			out.write("DAT_DIR=" + mDatDir + "\n");
			out.write("TXT_DIR=" + mTxtDir + "\n");
			out.write("IMAGE_DIR=" + mImageDir + "\n");
			out.write("TOOLBAR=" + (mShowToolbar ? "1" : "0") + "\n");
			out.write("MONLY=" + (mMascotOnly ? "1" : "0") + "\n");
			out.write("SMP=" + (mUseMultiThreading ? "1" : "0") + "\n");
		}
		catch (IOException e)
		{
			throw new MScanException("Error while writing config file: " + fileName);
		}
	}
}
