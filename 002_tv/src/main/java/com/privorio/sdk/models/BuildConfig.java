package com.privorio.sdk.models;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.privorio.sdk.models";
  public static final String BUILD_TYPE = "release";
}
