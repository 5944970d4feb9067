package ixvevo.ms.msms;

import java.io.Serializable;
import java.util.Vector;

import ixvevo.ms.mass.MassTools;
import ixvevo.ms.msms.dbengines.DbEngineScoring;
import ixvevo.ms.msms.interfaces.MsMsSample;
import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.rt.RTTools;

/**
 * One MS/MS query (spectrum) of a search: precursor values, the Mascot-like score thresholds,
 * the spectrum and the peptide assignments ordered by rank (index 0 is the best one).
 * The score setters and getters without an index act on the first assignment.
 */
public class MsMsQuery implements Comparable<MsMsQuery>, Serializable
{
	private static final long serialVersionUID = 5307745391842216736L;

	/** Query number, 1-based within its sample. */
	private int mNr = 0;
	private MsMsSample mSample = null;
	private int mSubSample = 0;
	private String mLabel = null;
	private int mScan = -1;
	private byte mCharge = 0;
	private double mMz = 0d;
	private double mMass = 0d;
	/** Retention time in minutes. */
	private double mRt = -1d;
	private double mPrecursorIntensity = 0d;
	/** Identity threshold. */
	private double mMIT = DbEngineScoring.THR_NA;
	/** Homology threshold. */
	private double mMHT = DbEngineScoring.THR_NA;
	private int mCandidatesCount = 0;
	private double mSpectrumQuality = Double.NaN;
	private double[] mITraq = null;
	private MsMsSpectrum mSpectrum = null;
	private Vector<MsMsAssignment> mAssignments = null;

	public MsMsQuery()
	{
		mAssignments = new Vector<MsMsAssignment>();
	}

	public MsMsQuery(int nr)
	{
		this();
		mNr = nr;
	}

	/**
	 * Copy constructor: the assignments are copied, the sample and the spectrum are shared.
	 * @param query Query to copy.
	 */
	public MsMsQuery(MsMsQuery query)
	{
		mNr = query.mNr;
		mSample = query.mSample;
		mSubSample = query.mSubSample;
		mLabel = query.mLabel;
		mScan = query.mScan;
		mCharge = query.mCharge;
		mMz = query.mMz;
		mMass = query.mMass;
		mRt = query.mRt;
		mPrecursorIntensity = query.mPrecursorIntensity;
		mMIT = query.mMIT;
		mMHT = query.mMHT;
		mCandidatesCount = query.mCandidatesCount;
		mSpectrumQuality = query.mSpectrumQuality;
		setITraq(query.mITraq);
		mSpectrum = query.mSpectrum;
		mAssignments = new Vector<MsMsAssignment>(query.mAssignments.size());
		for (MsMsAssignment assignment : query.mAssignments)
		{
			mAssignments.add(new MsMsAssignment(assignment));
		}
	}

	/* getters */

	public int getNr()
	{
		return mNr;
	}

	public MsMsSample getSample()
	{
		return mSample;
	}

	public int getSubSample()
	{
		return mSubSample;
	}

	public String getLabel()
	{
		return mLabel;
	}

	public int getScan()
	{
		return mScan;
	}

	public byte getCharge()
	{
		return mCharge;
	}

	public double getMz()
	{
		return mMz;
	}

	/**
	 * @return Precursor mass; where a reader gave only m/z and charge (MGF, APL), the mass they make.
	 */
	public double getMass()
	{
		return (mMass == 0d && mMz != 0d) ? MassTools.getMass(mMz, mCharge) : mMass;
	}

	/**
	 * @return Retention time in minutes.
	 */
	public double getRt()
	{
		return mRt;
	}

	public double getRtInSec()
	{
		return RTTools.min2sec(mRt);
	}

	public double getPrecursorIntensity()
	{
		return mPrecursorIntensity;
	}

	public double getMIT()
	{
		return mMIT;
	}

	public double getMHT()
	{
		return mMHT;
	}

	/**
	 * The lower of the known identity and homology thresholds, 0 when neither is known.
	 */
	public double getMMT()
	{
		double mmt = 0d;
		if (mMIT != DbEngineScoring.THR_NA && mMHT != DbEngineScoring.THR_NA)
			mmt = Math.min(mMIT, mMHT);
		else if (mMIT != DbEngineScoring.THR_NA)
			mmt = mMIT;
		else if (mMHT != DbEngineScoring.THR_NA)
			mmt = mMHT;
		return mmt;
	}

	public int getCandidatesCount()
	{
		return mCandidatesCount;
	}

	public double getSpectrumQuality()
	{
		return mSpectrumQuality;
	}

	public double[] getITraq()
	{
		return mITraq;
	}

	public MsMsSpectrum getSpectrum()
	{
		return mSpectrum;
	}

	public int getAssignmentsCount()
	{
		return mAssignments.size();
	}

	/**
	 * @return The live list of assignments, best first.
	 */
	public Vector<MsMsAssignment> getAssignmentsList()
	{
		return mAssignments;
	}

	/**
	 * @return The first (best) assignment or null.
	 */
	public MsMsAssignment getAssignment()
	{
		return getAssignment(0);
	}

	public MsMsAssignment getAssignment(int index)
	{
		return (index >= 0 && index < mAssignments.size()) ? mAssignments.get(index) : null;
	}

	/**
	 * @return Score of the first assignment, or DbEngineScoring.NA without assignment.
	 */
	public double getScore()
	{
		MsMsAssignment assignment = getAssignment();
		return assignment != null ? assignment.getScore() : DbEngineScoring.NA;
	}

	/**
	 * @param scoreIndex Score index of DbEngineScoring (SCORE_*).
	 * @return The score of the first assignment.
	 */
	public double getScore(int scoreIndex)
	{
		return DbEngineScoring.getScore(this, getAssignment(), scoreIndex);
	}

	/**
	 * @param assignmentIndex Index of the assignment.
	 * @param scoreIndex Score index of DbEngineScoring (SCORE_*).
	 * @return The score of the given assignment.
	 */
	public double getScore(int assignmentIndex, int scoreIndex)
	{
		return DbEngineScoring.getScore(this, getAssignment(assignmentIndex), scoreIndex);
	}

	/**
	 * @param thrIndex Threshold index of DbEngineScoring (SCORE_THR_*).
	 */
	public double getScoreThreshold(int thrIndex)
	{
		return DbEngineScoring.getScoreThreshold(this, thrIndex);
	}

	public double getQValue()
	{
		MsMsAssignment assignment = getAssignment();
		return assignment != null ? assignment.getQValue() : DbEngineScoring.NA;
	}

	public double getPEP()
	{
		MsMsAssignment assignment = getAssignment();
		return assignment != null ? assignment.getPEP() : DbEngineScoring.NA;
	}

	/**
	 * The first assignment is significant when its score reaches the lower Mascot threshold (MMT).
	 */
	public boolean isSignificant()
	{
		return isSignificant(0);
	}

	public boolean isSignificant(int assignmentIndex)
	{
		MsMsAssignment assignment = getAssignment(assignmentIndex);
		return assignment != null && DbEngineScoring.isSignificant(this, assignment, DbEngineScoring.SCORE_MMT, 0.0);
	}

	public boolean isSignificant(int scoreIndex, double scoreThreshold)
	{
		return DbEngineScoring.isSignificant(this, scoreIndex, scoreThreshold);
	}

	/* setters */

	public void setNr(int nr)
	{
		mNr = nr;
	}

	public void setSample(MsMsSample sample)
	{
		mSample = sample;
	}

	public void setSubSample(int subSample)
	{
		mSubSample = subSample;
	}

	public void setLabel(String label)
	{
		mLabel = label;
	}

	public void setScan(int scan)
	{
		mScan = scan;
	}

	public void setCharge(byte charge)
	{
		mCharge = charge;
	}

	public void setCharge(int charge)
	{
		mCharge = (byte) charge;
	}

	public void setMz(double mz)
	{
		mMz = mz;
	}

	public void setMass(double mass)
	{
		mMass = mass;
	}

	/**
	 * @param rt Retention time in minutes.
	 */
	public void setRt(double rt)
	{
		mRt = rt;
	}

	public void setRtInSec(double rt)
	{
		mRt = RTTools.sec2min(rt);
	}

	public void setPrecursorIntensity(double intensity)
	{
		mPrecursorIntensity = intensity;
	}

	public void setMIT(double mit)
	{
		mMIT = mit;
	}

	public void setMHT(double mht)
	{
		mMHT = mht;
	}

	public void setCandidatesCount(int count)
	{
		mCandidatesCount = count;
	}

	public void setSpectrumQuality(double quality)
	{
		mSpectrumQuality = quality;
	}

	/**
	 * Copies the given values; null clears them.
	 */
	public void setITraq(double[] iTraq)
	{
		mITraq = iTraq != null ? iTraq.clone() : null;
	}

	/**
	 * Creates empty values for the given number of channels.
	 */
	public void setITraq(int channelsCount)
	{
		mITraq = new double[channelsCount];
	}

	public void setITraq(int channel, double value)
	{
		if (mITraq != null && channel >= 0 && channel < mITraq.length)
			mITraq[channel] = value;
	}

	public void setSpectrum(MsMsSpectrum spectrum)
	{
		mSpectrum = spectrum;
	}

	public void setScore(double score)
	{
		if (getAssignment() != null)
			getAssignment().setScore(score);
	}

	public void setScoreDelta(double scoreDelta)
	{
		if (getAssignment() != null)
			getAssignment().setScoreDelta(scoreDelta);
	}

	public void setEValue(double eValue)
	{
		if (getAssignment() != null)
			getAssignment().setEValue(eValue);
	}

	public void setQValue(double qValue)
	{
		if (getAssignment() != null)
			getAssignment().setQValue(qValue);
	}

	public void setPEP(double pep)
	{
		if (getAssignment() != null)
			getAssignment().setPEP(pep);
	}

	/**
	 * Replaces the assignments; null removes them all.
	 */
	public void setAssignments(Vector<MsMsAssignment> assignments)
	{
		mAssignments = assignments != null ? new Vector<MsMsAssignment>(assignments) : new Vector<MsMsAssignment>();
	}

	/**
	 * Appends an assignment (if not null) and sets its rank.
	 * @param assignment Assignment to add.
	 * @param merge If true and an equal assignment (same sequence and PTMs) is already present,
	 * the protein hits of the new one are added to it instead of adding a duplicate.
	 */
	public void addAssignment(MsMsAssignment assignment, boolean merge)
	{
		int index = -1;
		if (assignment != null)
		{
			if (merge && (index = mAssignments.indexOf(assignment)) != -1)
			{
				mAssignments.get(index).addProteinHits(assignment.getPositionsMap());
			}
			else
			{
				mAssignments.add(assignment);
				assignment.setRank(mAssignments.size());
			}
		}
	}

	public void removeAssignment(int index)
	{
		if (index >= 0 && index < mAssignments.size())
			mAssignments.remove(index);
	}

	/**
	 * Queries of two samples are equal when number, charge, m/z and best sequence agree.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof MsMsQuery))
			return false;
		MsMsQuery q = (MsMsQuery) o;
		MsMsAssignment a = getAssignment(), b = q.getAssignment();
		return mNr == q.mNr && mCharge == q.mCharge && mMz == q.mMz
				&& (a == null ? b == null : b != null && String.valueOf(a.getSequence()).equals(String.valueOf(b.getSequence())));
	}

	/**
	 * Natural order: by query number.
	 */
	public int compareTo(MsMsQuery q)
	{
		return Integer.compare(mNr, q.mNr);
	}

	@Override
	public int hashCode()
	{
		return 31 * mNr + mCharge;
	}

	@Override
	public String toString()
	{
		return String.valueOf(mNr);
	}
}
