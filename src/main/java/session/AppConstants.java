/*
 * Fixes build settings and client identifiers as compile-time constants.
 */
package session;

/**
 * Build configuration constants.
 */
public final class AppConstants {

  /**
   * As static final primitives and strings these are inlined into referencing classes at compile
   * time, so changing one means recompiling those classes.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorrarel.main";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "helper";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "2.0.0";
  /**
   * Each FLAG_ value here is either 0 or 1.
   */
  public static final int FLAG_G = 1;
  public static final int FLAG_H = 0;
  public static final int FLAG_I = 0;
  public static final int FLAG_J = 0;
  public static final int FLAG_K = 1;
  public static final int FLAG_L = 0;
  public static final int FLAG_M = 1;
  public static final int FLAG_N = 1;
  /**
   * Being constants, these client values are fixed in the build rather than read at run time.
   */
  public static final String CLIENT_ID = "YOUR_CLIENT_ID";
  public static final String CLIENT_TOKEN = "YOUR_CLIENT_TOKEN";
  public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
  public static final int FLAG_R = 1;
  public static final int FLAG_S = 1;
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
  public static final int FLAG_V = 0;
}
