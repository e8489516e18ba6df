package com.telsalor.apps.infinitylauncher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telsalor.apps.infinitylauncher";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "BETA";
  public static final int VERSION_CODE = 19;
}
