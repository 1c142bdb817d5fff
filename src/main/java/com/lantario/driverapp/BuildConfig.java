package com.lantario.driverapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lantario.driverapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 90;
  public static final String VERSION_NAME = "1.2.11";
}
