package com.brinomex.privates.push.platform.mi.global;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brinomex.privates.push.platform.mi.global";
  public static final String BUILD_TYPE = "standard";
  public static final String mi_global_sdk_version_name = "5.1.1";
}
