/*
 * Holds build metadata in static fields that are filled when the class is first loaded, because
 * the static block calls BuildInfoInitializer.init. The "real" version code and name are written
 * through their setters and read back through the matching getters.
 */
package app.info;

public class AppBuildInfo2 {

    public static String packageName;
    public static boolean debugEnabled;

    public static int versionCode;
    public static String versionName;
    public static String buildNumber;
    public static int realVersionCode;
    public static String realVersionName;
    public static String buildType;
    public static String gitCommitHash;

    public static String gitCommit;

    public static long buildTime;
    public static boolean logEnabled;
    public static String flavor;

    public static int getRealVersionCode() {
        return realVersionCode;
    }

    public static String getRealVersionName() {
        return realVersionName;
    }

    public static void setRealVersionCode(int code) {
        realVersionCode = code;
    }

    public static void setRealVersionName(String versionName) {
        realVersionName = versionName;
    }

    static {
        // Runs before any field is read from outside, so callers always see the values init writes
        // back into this class.
        BuildInfoInitializer.init();
    }

}
