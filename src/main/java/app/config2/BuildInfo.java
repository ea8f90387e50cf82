/*
 * Compile-time constants for the debug flag, application id, build type and version name.
 */
package app.config2;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.tpns";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.4.3.7.20240425_1128";
}
