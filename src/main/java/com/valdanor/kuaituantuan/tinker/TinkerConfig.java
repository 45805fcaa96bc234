/*
 * Static copies of build values taken once when the class initializes; later reassignments of
 * these AppBuildInfo2 fields are not seen here.
 */
package com.valdanor.kuaituantuan.tinker;

import app.info.AppBuildInfo2;

public class TinkerConfig {
    public static boolean flagEnabled = AppBuildInfo2.debugEnabled;
    public static String appVersion = AppBuildInfo2.versionName;
    public static int versionCode = AppBuildInfo2.versionCode;
    public static String channelName = AppBuildInfo2.gitCommitHash;
    public static String buildTag = AppBuildInfo2.flavor;
}
