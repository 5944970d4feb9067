package ixvevo.ui.threads;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Properties;

import ixvevo.common.MScanException;
import ixvevo.system.MScanNetTools;
import ixvevo.system.MScanSystemTools;
import ixvevo.ui.MScanAppFrame;

/**
 * Class for checking for updates
 */
public class MScanCheckUpdateWorker extends MScanWorker {

	/**
	 * Stays false if no update URL is set, either properties file is missing, an MScanException
	 * occurs, or a build date, time or number cannot be read.
	 */
	private boolean mUpdate = false;
	private Properties mProperties = null;
	private Properties mNewProperties = null;
	
	/**
	 * Constructor
	 * @param parent parent frame
	 */
	public MScanCheckUpdateWorker(MScanAppFrame parent) {
		super(parent);
	}

	@Override
	public Object construct() {
		String resource = null;
		String xml = null;
		
		try {
			// get url of new property file
			resource = MScanNetTools.getNetAddress(mParent.getUpdateUrl());
			
			if (resource != null && !resource.isEmpty()) {
				// get property file
				xml = MScanNetTools.httpRetrive(resource);
				
				// get new properties from the retrieved content
				mNewProperties = MScanSystemTools.getPropertiesFromString(xml);
				
				// get current properties
				mProperties = MScanSystemTools.getPropertiesFromJar(
						mParent.getClass(), mParent.getAppName() + ".properties");
				// Falls back to a file under the build directory when the jar holds no properties
				// for the app name.
				if (mProperties == null)
					mProperties = MScanSystemTools.getPropertiesFromFile(
							MScanSystemTools.getFilePath("build", mParent.getAppName() + ".properties"));
				
				// check for update
				if (mProperties != null && mNewProperties != null) {
					// Date and time are joined with one space, so build.date must be dd.MM.yyyy
					// and build.time HH:mm:ss.
					DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
					LocalDateTime currDateTime =
							LocalDateTime.parse(mProperties.getProperty("build.date") + " " + 
									mProperties.getProperty("build.time"), dtf);
					LocalDateTime newDateTime =
							LocalDateTime.parse(mNewProperties.getProperty("build.date") + " " + 
									mNewProperties.getProperty("build.time"), dtf);
					int currBuild = Integer.parseInt(mProperties.getProperty("build.number"));
					int newBuild =Integer.parseInt(mNewProperties.getProperty("build.number"));
					
					// Either a later build timestamp or a higher build number counts as an update,
					// even if the other value is older.
					if (newDateTime.isAfter(currDateTime) || newBuild > currBuild)
						mUpdate = true;
				}
			}
		} catch (MScanException e) {
			notifyError(e);
		} catch (DateTimeParseException | NumberFormatException e) {
			notifyError(new MScanException(e.getMessage()));
		}
		
		// The return value is a fixed marker; callers read isUpdate and the getters instead.
		return "Done";
	}

	@Override
	public void finished() {
		// Replaces the base finished, so mFinished and the end time are not set here; only
		// listeners are notified.
		notifyFinished();
	}
	
	/**
	 * Checks if update
	 * @return true if update is available, false if not
	 */
	public boolean isUpdate() {
		return mUpdate;
	}
	
	/**
	 * Returns current version
	 * @return version
	 */
	public String getCurrentVersion() {
		// Each getter returns null until construct has loaded the matching properties, or if the
		// key is absent.
		String result = null;
		
		if (mProperties != null)
			result = mProperties.getProperty("build.version");
		
		return result;
	}

	/**
	 * Returns version of online source
	 * @return version
	 */
	public String getNewVersion() {
		String result = null;
		
		if (mNewProperties != null)
			result = mNewProperties.getProperty("build.version");
		
		return result;
	}
	
	/**
	 * Returns build number of current version
	 * @return build number
	 */
	public String getCurrentBuild() {
		String result = null;
		
		if (mProperties != null)
			result = mProperties.getProperty("build.number");
		
		return result;
	}
	
	/**
	 * Returns build number of online source
	 * @return build number
	 */
	public String getNewBuild() {
		String result = null;
		
		if (mNewProperties != null)
			result = mNewProperties.getProperty("build.number");
		
		return result;		
	}
	
	/**
	 * Returns build date
	 * @return build date
	 */
	public String getCurrentDate() {
		String result = null;
		
		if (mProperties != null)
			result = mProperties.getProperty("build.date");
		
		return result;
	}
	
	/**
	 * Returns build date of online source
	 * @return build date
	 */
	public String getNewDate() {
		String result = null;
		
		if (mNewProperties != null)
			result = mNewProperties.getProperty("build.date");
		
		return result;
	}
}
