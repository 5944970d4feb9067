package ixvevo.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JTextField;

/**
 * A text field for editing a number, an integer or a floating-point value,
 * within limits.
 * <br><br>
 * Only the characters of a number can be typed in (see <code>NumberEditDocument</code>).
 * <code>getValue()</code> returns the typed number brought within the limits; when the
 * text is not a number it returns the last valid value. Floating-point values are shown
 * with at most the set number of decimals.
 *
 * @see ixvevo.ui.NumberEditDocument
 */
public class MScanNumberEdit extends JTextField
{
	//CONSTANTS
	/** Type of a floating-point edit */
	public static final byte TYPE_DOUBLE = 0;
	/** Type of an integer edit */
	public static final byte TYPE_INT = 1;

	//DATA MEMBERS
	private byte mType = TYPE_DOUBLE;
	private double mValue = 0.0;
	private double mMin = Double.NEGATIVE_INFINITY;
	private double mMax = Double.POSITIVE_INFINITY;
	private int mPrecision = -1;

	/**
	 * Creates a number edit.
	 *
	 * @param type {@link #TYPE_DOUBLE} (0) for floating-point numbers, {@link #TYPE_INT} (1)
	 * for integers
	 * @param value the initial value
	 * @param min the lowest value allowed
	 * @param max the highest value allowed
	 */
	public MScanNumberEdit(byte type, double value, double min, double max)
	{
		super(new NumberEditDocument(type != TYPE_INT), null, 0);
		mType = type;
		setLimits(min, max);
		setValue(value);
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// shows the value actually used
				if (getText().trim().length() > 0)
				{
					setValue(getValue());
				}
			}
		});
	}

	/**
	 * Returns the typed value, within the limits. If the text is not a number,
	 * the last valid value is returned.
	 *
	 * @return the value
	 */
	public double getValue()
	{
		String txt = getText().trim();
		double v = 0.0;

		try
		{
			v = (mType == TYPE_INT) ? Long.parseLong(txt.startsWith("+") ? txt.substring(1) : txt)
					: Double.parseDouble(txt);
		}
		catch (NumberFormatException e)
		{
			return mValue;
		}
		if (Double.isNaN(v))
		{
			return mValue;
		}
		mValue = limit(v);
		return mValue;
	}

	/**
	 * Sets the value (brought within the limits) and shows it.
	 *
	 * @param value the value to set
	 */
	public void setValue(double value)
	{
		mValue = limit(value);
		if (Double.isNaN(mValue) || Double.isInfinite(mValue))
		{
			setText("");
		}
		else if (mType == TYPE_INT)
		{
			setText(String.valueOf(Math.round(mValue)));
		}
		else
		{
			BigDecimal bd = new BigDecimal(String.valueOf(mValue));
			if (mPrecision >= 0)
			{
				bd = bd.setScale(mPrecision, RoundingMode.HALF_UP);
			}
			bd = bd.stripTrailingZeros();
			setText(bd.scale() < 0 ? bd.setScale(0).toPlainString() : bd.toPlainString());
		}
	}

	/**
	 * Sets the limits of the value; the current value is brought within them.
	 *
	 * @param min the lowest value allowed
	 * @param max the highest value allowed
	 */
	public void setLimits(double min, double max)
	{
		mMin = min;
		mMax = max;
		if (getText().trim().length() > 0)
		{
			setValue(getValue());
		}
	}

	/**
	 * Sets the limits of the value.
	 *
	 * @param limits an array with the lowest and the highest value allowed;
	 * <code>null</code> for no limits
	 */
	public void setLimits(double[] limits)
	{
		if (limits == null)
		{
			setLimits(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		}
		else
		{
			setLimits(limits[0], limits[1]);
		}
	}

	/**
	 * Sets the number of decimals shown for a floating-point value.
	 *
	 * @param precision the number of decimals
	 */
	public void setPrecision(int precision)
	{
		mPrecision = precision;
		if (getText().trim().length() > 0)
		{
			setValue(getValue());
		}
	}

	// brings a value within the limits
	private double limit(double value)
	{
		return Math.max(mMin, Math.min(mMax, value));
	}
}
