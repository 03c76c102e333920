package com.brinomex.privates.push.platform.vivo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brinomex.privates.push.platform.vivo";
  public static final String BUILD_TYPE = "standard";
  public static final String vivo_sdk_version_name = "3.0.0.4";
}
