/*
 * Holds the application's name, version, build and branch labels as package-visible static
 * strings.
 */
package apps.mscandb;

public final class MScanDbVer
{
   static String APP_NAME = "MScanDb";
   static String APP_VERSION = "0.1.0";
   static String APP_DATE = "20.01.2023";
   static String APP_BUILD = "417";
   static String APP_BRANCH = "test";
}
