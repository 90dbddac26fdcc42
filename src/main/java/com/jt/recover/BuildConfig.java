package com.jt.recover;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.jt.recover";
    public static final String BUILD_TYPE = "release";
}
