package ixvevo.math;

/**
 * Listener of the progress of a computation done by a MathObj.
 */
public interface MathListener
{
	void started(MathObj source);

	void updated(MathObj source);

	void finished(MathObj source);
}
