package ixvevo.ui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document for entering a signed numerical value.
 * <br><br>
 * Permits editing only for positive and negative integers as well as positive
 * and negative floating point numbers (<code>[[+|-]*][0-9]*[.]*[0-9]</code>).
 * Extraneous characters are filtered out of the text to be inserted
 * and beeps with the computer speaker when an invalid character is entered.
 * <br><br>
 * <b>NOTE:</b> floating point numbers in Europe use <code>,</code>
 * as the decimal point (e.g. <code>4,98</code>), while American-style is
 * <code>.</code> (e.g. <code>4.98</code>). This document interprets
 * <code>,</code> as a comma (,) and filters out the character when typed in.
 * Furthermore, a non-floating point document will not accept the
 * <code>.</code> or <code>,</code> characters and filter them out.
 *
 * @see javax.swing.text.Document
 * @see javax.swing.text.PlainDocument
 *
 */
final class NumberEditDocument extends PlainDocument
{
	//DATA MEMBERS
	private boolean mFPFormat = false;
	private Toolkit mToolkit = null;

	/**
	 * Creates a new <code>NumberEditDocument</code> and sets
	 * whether the edited numbers must be in floating-point notation or not.
	 *
	 * @param fpformat <code>true</code> if the document edits floating-point
	 * numbers
	 */
	public NumberEditDocument (boolean fpformat)
	{
		mFPFormat = fpformat;
		mToolkit = Toolkit.getDefaultToolkit();
	}

	@Override
	public void insertString (int offs, String str, AttributeSet a)
		throws BadLocationException
	{
		char[] intxt = null, outtxt = null;
		int outlen = 0; //the output text length

		intxt = str.toCharArray();
		outtxt = new char[intxt.length];

		if (mFPFormat) //if floating-point format
		{
			for (int i=0; i<outtxt.length; i++)
			{
				if ( Character.isDigit( intxt[i] )||
					 ( intxt[i] == '.' )||( intxt[i] == '-' )||
					 ( intxt[i] == '+' ) )
				{
					outtxt[outlen++] = intxt[i];
				}
				else if ( intxt[i] != ',' )
				{
					mToolkit.beep();
				}
			} //for i
		} //if floating-point format
		else //if integer format
		{
			for (int i=0; i<outtxt.length; i++)
			{
				if ( Character.isDigit( intxt[i] )||
					 ( intxt[i] == '-' )||( intxt[i] == '+' ) )
				{
					outtxt[outlen++] = intxt[i];
				}
				else
				{
					mToolkit.beep();
				}
			} //for i
		} //if integer format

		super.insertString (offs, new String(outtxt, 0, outlen), a);
	}

} //class NumberEditDocument
