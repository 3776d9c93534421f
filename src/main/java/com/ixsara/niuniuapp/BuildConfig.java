package com.ixsara.niuniuapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixsara.niuniuapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "guanwang";
    public static final int VERSION_CODE = 290;
    public static final String VERSION_NAME = "5.6.0";
}
