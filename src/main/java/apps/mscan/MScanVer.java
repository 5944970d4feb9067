package apps.mscan;

/**
 * The MScan version information.<p>
 * It holds the application name, version, release date, build number and branch.
 *
 */
public final class MScanVer {
   
   /** The application name. */
   static String APP_NAME="MScan";
   /** The application version. */
   static String APP_VERSION="3.0.0";
   /** The date of the release. */
   static String APP_DATE="20.01.2023";
   /** The build number. */
   static String APP_BUILD="417";
   /** The branch name. */
   static String APP_BRANCH="test";
}
