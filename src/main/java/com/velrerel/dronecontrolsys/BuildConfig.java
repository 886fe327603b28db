package com.velrerel.dronecontrolsys;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cloudcentury.ucare.zhuhai";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.0.2";
  // Fields from build type: release
  public static final boolean IS_PRERELEASE = false;
}
