package ixvevo.common;

/**
 * Checked exception thrown by the MScan library for any failure a caller should report.
 */
public class MScanException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MScanException(String message)
	{
		super(message);
	}
}
