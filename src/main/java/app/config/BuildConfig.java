package app.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.example.huawei";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME= "1.4.3.7.20240425_1128";
    
}
