// Stand-in for the javalibsvm library's BasicInstance (not on Maven Central), written from the project's callers.
package javalibsvm.dataset;

/**
 * Dense feature vector with a class value and free user data.
 */
public class BasicInstance implements Instance
{
	private double[] mValues = null;
	private Object mClassValue = null;
	private Object mUserData = null;

	public BasicInstance(double[] values, Object classValue)
	{
		mValues = values;
		mClassValue = classValue;
	}

	public BasicInstance(double[] values)
	{
		this(values, null);
	}

	public BasicInstance(Object userData, double[] values, Object classValue)
	{
		this(values, classValue);
		mUserData = userData;
	}

	@Override
	public Object getClassValue()
	{
		return mClassValue;
	}

	@Override
	public double[] allFeaturesValues()
	{
		return mValues;
	}

	public Object getUserData()
	{
		return mUserData;
	}

	public void setUserData(Object userData)
	{
		mUserData = userData;
	}
}
