package ixvevo.ms.calib;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import ixvevo.math.MathFun;
import ixvevo.ms.exp.SampleTools;
import ixvevo.ms.mass.AminoAcidSequence;
import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.MsMsAssignment;
import ixvevo.ms.msms.MsMsFragmentationTools;
import ixvevo.ms.msms.MsMsQuery;
import ixvevo.ms.msms.io.MsMsFileHeader;
import ixvevo.ms.msms.io.MsMsFileReader;
import ixvevo.ms.msms.spectrum.MsMsIonPeak;
import ixvevo.ms.msms.spectrum.MsMsSpectrumProcessing;
import ixvevo.ui.MScanAppFrame;
import ixvevo.ui.threads.MScanWorker;

/**
 * m/z calibration of the files of a job (the files of its range, each file a segment): the m/z
 * errors of the significant parent ions (measured against calculated m/z) and of the fragment
 * ions matched in their spectra are fitted against m/z, the fit is removed from the m/z values
 * unless only plots are wanted, and the MMD is estimated as mM times the standard deviation of the
 * remaining errors (not below the minimum MMD).
 */
public class MzCalibrationWorker extends MScanWorker
{
	private MsMsFileReader[] mFiles = null;
	private MzCalibrationConfig mCalConfig = null;
	private int[] mRange = null;
	private Vector<MzCalibrationResults[]> mParentCalResults = new Vector<MzCalibrationResults[]>();
	private Vector<MzCalibrationResults[]> mFragmentCalResults = new Vector<MzCalibrationResults[]>();
	private StringBuffer mLog = new StringBuffer();

	/**
	 * @param files all the files
	 * @param config calibration settings
	 * @param range first and last index (inclusive) of the files of this job
	 * @param jobIndex index of this job
	 * @param jobsCount number of jobs
	 */
	public MzCalibrationWorker(MScanAppFrame parent, MsMsFileReader[] files, MzCalibrationConfig config, int[] range, int jobIndex, int jobsCount)
	{
		super(parent);
		mFiles = files;
		mCalConfig = config;
		mRange = range;
		mThreadId = jobIndex;
		mThreadsCount = jobsCount;
	}

	/**
	 * Splits the files in at most cpuCount ranges (first and last index, inclusive) of nearly
	 * equal size: 5 files and 2 CPUs give {0, 2} and {3, 4}.
	 */
	public static Vector<int[]> splitJob(int filesCount, int cpuCount)
	{
		int jobs = Math.max(1, Math.min(filesCount, cpuCount));
		Vector<int[]> ranges = new Vector<int[]>(jobs);
		int start = 0;

		for (int i = 0; i < jobs; i++)
		{
			int size = filesCount / jobs + (i < filesCount % jobs ? 1 : 0);
			ranges.add(new int[] { start, start + size - 1 });
			start += size;
		}

		return ranges;
	}

	public MzCalibrationConfig getCalConfig() { return mCalConfig; }
	public Vector<MzCalibrationResults[]> getParentCalResults() { return mParentCalResults; }
	public Vector<MzCalibrationResults[]> getFragmentCalResults() { return mFragmentCalResults; }
	public String getLog() { return mLog.toString(); }

	@Override
	public Object construct()
	{
		int count = mRange[1] - mRange[0] + 1;

		for (int f = mRange[0]; f <= mRange[1]; f++)
		{
			MsMsFileReader file = mFiles[f];
			MsMsFileHeader header = file.getHeader();

			mLog.append("File: " + file.getName() + "\n");
			if (mCalConfig.mParentCalib)
			{
				MzCalibrationResults res = calibrate(file, new MzCalibrationParams(mCalConfig.mParentCalibParams),
						header.getParentMMD(), MassTools.getMMDUnit(header.getParentMMDUnitName()));
				mParentCalResults.add(new MzCalibrationResults[] { res });
				mLog.append(res.toString() + "\n");
			}
			if (mCalConfig.mFragmentCalib)
			{
				MzCalibrationResults res = calibrate(file, new MzCalibrationParams(mCalConfig.mFragmentCalibParams),
						header.getFragmentMMD(), MassTools.getMMDUnit(header.getFragmentMMDUnitName()));
				mFragmentCalResults.add(new MzCalibrationResults[] { res });
				mLog.append(res.toString() + "\n");
			}
			incrementProgress(100.0 / count);
		}

		return "Done";
	}

	private MzCalibrationResults calibrate(MsMsFileReader file, MzCalibrationParams params, double inputMMD, int unit)
	{
		boolean parent = (params.mIonsType == MzCalibrationParams.IONS_PARENT);
		List<double[]> points = new ArrayList<double[]>(); // measured m/z, error in unit
		List<Object> targets = new ArrayList<Object>(); // query or matched ion of each point
		MzCalibrationResults res = null;

		params.mInputMMD = inputMMD;
		params.mMMDUnit = unit;

		for (MsMsQuery query : file.getQueries())
		{
			MsMsAssignment assignment = null;

			if (query == null || (assignment = query.getAssignment()) == null ||
				!query.isSignificant(mCalConfig.mScoreMethod, mCalConfig.mScoreThreshold))
				continue;

			if (parent)
			{
				double calcMz = MassTools.getMz(assignment.getCalcMass(), query.getCharge());
				points.add(new double[] { query.getMz(), MassTools.getDelta(query.getMz(), calcMz, unit) });
				targets.add(query);
			}
			else if (query.getSpectrum() != null)
			{
				for (MsMsIonPeak ion : getMatchedIons(file, query, assignment, inputMMD, unit))
				{
					double mz = ion.getMz() + ion.getDeltaMz();
					points.add(new double[] { mz, MassTools.getDelta(mz, ion.getMz(), unit) });
					targets.add(ion);
				}
			}
		}

		res = new MzCalibrationResults(params, points.size());
		res.setId(file.getName());
		res.setTotalPointsCount(parent ? file.getQueries().length : points.size());
		for (int i = 0; i < points.size(); i++)
		{
			res.mPoints[i] = points.get(i)[0];
			res.mPointsDelta[i] = points.get(i)[1];
		}

		if (points.size() < params.mMinPointsCount)
		{
			res.setPointsCount(0);
			return res;
		}

		if (params.mCalibration)
		{
			CalibrationTools.getFit(res, params);
			res.correctPoints();
			if (!mCalConfig.mOnlyPlots && parent)
			{
				for (int i = 0; i < targets.size(); i++)
				{
					MsMsQuery query = (MsMsQuery)targets.get(i);
					query.setMz(MassTools.applyCorrection(query.getMz(), res.mPointsDelta[i] - res.mCalibPointsDelta[i], unit));
				}
			}
		}
		else
			System.arraycopy(res.mPointsDelta, 0, res.mCalibPointsDelta, 0, res.mPointsCount);

		if (params.mMMD)
		{
			res.mOutputMMD = params.mM * Math.sqrt(MathFun.var(MathFun.zeroMask(res.mCalibPointsDelta, res.mOutliers)));
			if (params.mUseMinMMD && params.mMinMMD != null && unit >= 0 && unit < params.mMinMMD.length)
				res.mOutputMMD = Math.max(res.mOutputMMD, params.mMinMMD[unit]);
		}

		return res;
	}

	/**
	 * The fragment ions of the assignment, with the fragmentation settings of the file's search,
	 * matched in the spectrum of the query.
	 */
	private static List<MsMsIonPeak> getMatchedIons(MsMsFileReader file, MsMsQuery query, MsMsAssignment assignment, double mmd, int unit)
	{
		MsMsFileHeader header = file.getHeader();
		List<MsMsIonPeak> matched = new ArrayList<MsMsIonPeak>();
		AminoAcidSequence sequence = new AminoAcidSequence(assignment.getSequence(true), assignment.getPTMsString(),
				header.getVariablePTMsMap(), header.getFixedPTMs());
		List<MsMsIonPeak> ions = MsMsFragmentationTools.getIonsList(sequence, query.getCharge(), SampleTools.initFragmentationConfig(file));

		ions.sort(Comparator.comparingDouble(MsMsIonPeak::getMz));
		MsMsSpectrumProcessing.matchPeaksFast(query.getSpectrum(), ions, mmd, unit);
		for (MsMsIonPeak ion : ions)
			if (ion != null)
				matched.add(ion);

		return matched;
	}
}
