package tv.brid.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.brid.sdk";
  public static final String BUILD_TYPE = "release";
  // Fields from build type: release
  public static final String PLAYER_VERSION = "1.4.5";
}
