/*
 * Fills every AppBuildInfo2 field except buildTime with fixed release values, with logging and
 * debug off, then logs the version code and the real version code. buildTime keeps its default of
 * 0.
 */
package app.info;

import com.tencent.mars.xlog.PLog;

public class BuildInfoInitializer {
    public static void init() {
        AppBuildInfo2.logEnabled = false;
        AppBuildInfo2.debugEnabled = false;
        AppBuildInfo2.packageName = "com.valdanor.kuaituantuan";
        AppBuildInfo2.buildType = "release";
        AppBuildInfo2.flavor = "all";
        AppBuildInfo2.buildNumber = "17700";
        AppBuildInfo2.versionCode = 1770000;
        AppBuildInfo2.versionName = "1.77.0";
        AppBuildInfo2.gitCommit = "4ab8dc755c8e0ca34f0a851c94396b963d6d6025";
        AppBuildInfo2.gitCommitHash = "4ab8dc755c8e0ca34f0a851c94396b963d6d6025";
        // The real version values go through the setters rather than direct field writes. Here
        // they equal versionCode and versionName, 1770000 and "1.77.0".
        AppBuildInfo2.setRealVersionCode(1770000);
        AppBuildInfo2.setRealVersionName("1.77.0");
        PLog.i("AppBuildInfo", "init AppBuildInfo version code " + AppBuildInfo2.versionCode + ", real version code " + AppBuildInfo2.getRealVersionCode());

    }
}
