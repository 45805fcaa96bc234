/*
 * Holds build metadata as mutable static fields that other code reads. The static block first
 * gives the string fields empty defaults and packageName a fixed value. It then calls init, which
 * sets enabled to false and fills versionCodeName and versionName. Last, it stores a JSON map from
 * each plugin name to the plugins it needs. versionCode is not set in this class, so
 * getVersionCode returns 0 unless another class assigns it.
 */
package com.melvetor.android.common.build;

public class BuildInfo {
    public static int versionCode;
    public static String versionName;
    public static String versionCodeName;
    @Deprecated
    public static int buildNumber;
    public static String buildId;
    public static long buildSequence;
    @Deprecated
    public static String buildTypeLegacy;
    public static boolean isSandbox;
    public static boolean isPreview;
    public static boolean isInternal;
    public static boolean isGrayBuild;
    public static String flavorName;
    public static String channelName;
    public static boolean isDebuggable;
    public static String packageName;
    public static boolean enabled;
    public static String pluginDependencyJson;
    public static int buildCounter;
    
    static {
        BuildInfo.versionName = "";
        BuildInfo.versionCodeName = "";
        BuildInfo.buildId = "";
        BuildInfo.buildSequence = 1;
        // ProcessInfo compares process names against this value to find the main process.
        BuildInfo.packageName = "com.valdanor.pinduoduo";
        BuildInfo.buildTypeLegacy = "";
        BuildInfo.flavorName = "";
        BuildInfo.channelName = "";
        // init runs after the empty defaults, so its version strings replace them. Calling it
        // again later resets enabled to false.
        BuildInfo.init();
        // Each key is a plugin and each array lists what it needs. For example,
        // image_search_mobile needs almighty_ai_session and pnn.
        BuildInfo.pluginDependencyJson = "{\"sargeras\":[\"fdk_aac\"],\"almighty_ai_session\":[\"pnn\"],\"aipin_wrapper\":[\"pnn\"],\"soft264_native_encoder\":[\"soft264\"],\"image_search_mobile\":[\"almighty_ai_session\",\"pnn\"],\"face_anti_spoofing\":[\"pnn\"],\"pdd_pnn_plugins\":[\"pnn\"]}";
    }
    
    public BuildInfo() {
        super();
    }
    
    public static void init() {
        BuildInfo.enabled = false;
        BuildInfo.versionCodeName = "1770000";
        BuildInfo.versionName = "1.77.0";
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }
}
