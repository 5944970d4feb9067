/*
 * Stand-in for the PgsLookAndFeel library's PlafOptions (com.pagosoft.plaf), which
 * Maven Central does not serve. Only the member the project calls: it installs Swing's
 * own cross-platform look and feel in place of the PGS one.
 */
package com.pagosoft.plaf;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public final class PlafOptions
{
	private PlafOptions()
	{
	}

	/**
	 * Installs the application look and feel (here Swing's cross-platform one).
	 *
	 * @throws UnsupportedLookAndFeelException if it can't be installed
	 */
	public static void setAsLookAndFeel() throws UnsupportedLookAndFeelException
	{
		try
		{
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (ReflectiveOperationException e)
		{
			throw new UnsupportedLookAndFeelException(e.toString());
		}
	}
}
