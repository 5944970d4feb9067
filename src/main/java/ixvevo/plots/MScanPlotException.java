package ixvevo.plots;

/**
 * Error raised by the plotting library, e.g. when a plot image cannot be written.
 */
public class MScanPlotException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MScanPlotException(String message)
	{
		super(message);
	}

	public MScanPlotException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
