package ixvevo.ui.tables;

/**
 * Base of the objects shown in the cells of a table, whose text depends on
 * the view mode of the table (e.g. a score, a mass, a count); subclasses give
 * that text through <code>toString()</code>.
 */
public abstract class MScanTableObject
{
	//DATA MEMBERS
	protected int mViewMode = 0;

	/**
	 * Creates an object shown in the given view mode.
	 *
	 * @param viewMode the view mode
	 */
	public MScanTableObject(int viewMode)
	{
		mViewMode = viewMode;
	}

	/**
	 * Returns the view mode
	 *
	 * @return the view mode
	 */
	public int getViewMode()
	{
		return mViewMode;
	}

	/**
	 * Sets the view mode
	 *
	 * @param viewMode the view mode
	 */
	public void setViewMode(int viewMode)
	{
		mViewMode = viewMode;
	}
}
