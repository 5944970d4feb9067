// Stand-in for the javalibsvm library's Dataset (not on Maven Central), written from the project's callers.
package javalibsvm.dataset;

import java.util.List;

/**
 * An ordered list of instances.
 */
public interface Dataset extends List<Instance>
{
	Instance getInstance(int index);
}
