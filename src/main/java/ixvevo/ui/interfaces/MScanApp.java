package ixvevo.ui.interfaces;

/**
 * An application of the suite: anything that reports its name and version
 * (the GUI frames as well as the command-line search engines).
 */
public interface MScanApp
{
	/**
	 * Returns the application name
	 *
	 * @return the application name
	 */
	public String getAppName();

	/**
	 * Returns the application version
	 *
	 * @return the application version
	 */
	public String getAppVersion();
}
