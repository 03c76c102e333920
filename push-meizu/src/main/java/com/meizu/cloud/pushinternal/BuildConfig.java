package com.meizu.cloud.pushinternal;

public final class BuildConfig {
    public static final String BUILD_TYPE = "standard";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.meizu.cloud.pushinternal";
    public static final String mz_sdk_version_name = "4.1.4";
}
