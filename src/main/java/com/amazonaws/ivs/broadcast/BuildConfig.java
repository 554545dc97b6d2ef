package com.amazonaws.ivs.broadcast;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.amazonaws.ivs.broadcast";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "coreIvs";
  public static final String FLAVOR_product = "ivs";
  public static final String BROADCASTCORE_LIB = "broadcastcore";
  public static final String FLAVOR_flavor = "core";
}
