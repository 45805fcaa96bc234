package com.valdanor.kuaituantuan;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.valdanor.kuaituantuan";
    public static final String BUILD_TYPE = "release";
    public static final String PROXY_APP_ID = "com.valdanor.kuaituantuan";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.77.0";
    public static final int VERSION_CODE = 1770000;
    public static final String REAL_VERSION_NAME = "1.77.0";
    public static final int REAL_VERSION_CODE = 1770000;
    public static final String INTERVAL_VERSION = "17700";
    public static final String PLATFORM = "all";
    public static final boolean APP_STORE = false;
    public static final String COMMIT_ID = "4ab8dc755c8e0ca34f0a851c94396b963d6d6025";
    public static final String TINKER_ID = "4ab8dc755c8e0ca34f0a851c94396b963d6d6025";
}
