// Stand-in for the javalibsvm library's Instance (not on Maven Central), written from the project's callers.
package javalibsvm.dataset;

/**
 * One feature vector with its class value.
 */
public interface Instance
{
	Object getClassValue();

	double[] allFeaturesValues();
}
