// Stand-in for the javalibsvm library's BasicDataset (not on Maven Central), written from the project's callers.
package javalibsvm.dataset;

import java.util.ArrayList;

/**
 * A list of instances with the names of their features.
 */
public class BasicDataset extends ArrayList<Instance> implements Dataset
{
	private static final long serialVersionUID = 1L;

	private ArrayList<String> mFeaturesNames = null;

	@Override
	public Instance getInstance(int index)
	{
		return get(index);
	}

	public ArrayList<String> getFeaturesNames()
	{
		return mFeaturesNames;
	}

	public void setFeaturesNames(ArrayList<String> featuresNames)
	{
		mFeaturesNames = featuresNames;
	}
}
