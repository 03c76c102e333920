package com.brinomex.privates.push.platform.oppo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brinomex.privates.push.platform.oppo";
  public static final String BUILD_TYPE = "standard";
  public static final String oppo_sdk_version_name = "3.1.0";
}
