/*
 * Holds one spectrum peak as an m/z and intensity pair. Natural ordering, equals and hashCode all
 * use m/z alone, so sorting puts peaks in rising m/z and a hash set keeps one peak per m/z,
 * ignoring intensity; equals also requires the exact same class, so a plain peak never equals a
 * subclass instance.
 */
package ixvevo.ms.spectrum;

public class MsPeak implements Comparable<MsPeak>
{
	protected double	mMz			= 0.0;
	protected double	mIntensity	= 0.0;

	public MsPeak(double mz, double intensity)
	{
		mMz = mz;
		mIntensity = intensity;
	}

	public MsPeak(MsPeak p)
	{
		mMz = p.mMz;
		mIntensity = p.mIntensity;
	}

	public double getMz()
	{
		return mMz;
	}

	public double getIntensity()
	{
		return mIntensity;
	}

	public void setMz(double mz)
	{
		mMz = mz;
	}

	public void setIntensity(double int_)
	{
		mIntensity = int_;
	}

	public int compareTo(MsPeak p)
	{
		if (mMz > p.mMz)
			return 1;
		else if (mMz < p.mMz)
			return -1;
		else
			return 0;
	}

	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(mMz);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MsPeak other = (MsPeak) obj;
		if (Double.doubleToLongBits(mMz) != Double.doubleToLongBits(other.mMz))
			return false;
		return true;
	}

	/**
	 * Formats the peak as "(mz:intensity)": m/z 500.25 and intensity 1200 give "(500.25:1200.0)".
	 */
	public String toString()
	{
		StringBuffer str = null;

		str = new StringBuffer("(");
		str.append(mMz);
		str.append(":");
		str.append(mIntensity);
		str.append(")");

		return str.toString();
	}
}
