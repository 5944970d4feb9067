/*
 * Extends the m/z and intensity peak with an integer id, a display label, a colour and an m/z
 * offset, all unset by default. Equality and hashing are inherited, so two labelled peaks with the
 * same m/z are equal whatever their labels.
 */
package ixvevo.ms.spectrum;

import java.awt.Color;

public class MsLabelledPeak extends MsPeak
{
	protected int			mId			= 0;
	protected String		mLabel		= null;
	protected Color			mColor		= null;
	protected double		mDeltaMz	= 0.0;

	public MsLabelledPeak(double mz, double int_)
	{
		super(mz, int_);
	}

	public MsLabelledPeak(MsLabelledPeak p)
	{
		this(p.mMz, p.mIntensity);

		mId = p.mId;
		this.setLabel(p.mLabel);
		this.setColor(p.mColor);
		mDeltaMz = p.mDeltaMz;
	}

	public double getDeltaMz()
	{
		return mDeltaMz;
	}

	public int getId()
	{
		return mId;
	}

	public String getLabel()
	{
		return mLabel;
	}

	public Color getColor()
	{
		return mColor;
	}

	public void setLabel(String label)
	{
		mLabel = label;
	}

	public void setColor(Color color)
	{
		mColor = color;
	}

	public void setDeltaMz(double dmz)
	{
		mDeltaMz = dmz;
	}

	public void setId(int id)
	{
		mId = id;
	}

	/**
	 * Takes the id, label, colour and offset from another peak but keeps this peak's own m/z and
	 * intensity.
	 */
	public void setInfo(MsLabelledPeak p)
	{
		mId = p.mId;
		this.setLabel(p.mLabel);
		this.setColor(p.mColor);
		mDeltaMz = p.mDeltaMz;
	}

	public String toString()
	{
		if (mLabel != null)
			return mLabel;
		else
			return super.toString();
	}
}
