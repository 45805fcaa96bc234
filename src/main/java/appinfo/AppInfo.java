package appinfo;

import android.content.Context;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;

/**
 * The app's identity as the shared modules ask for it: version, paths, file provider, account
 * number, and per context its app key.
 */
public final class AppInfo {
    private final Context context;

    private AppInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AppInfo from(Context context) {
        return new AppInfo(context);
    }

    /**
     * The key the upgrade server knows this app by: its package name.
     */
    public String getAppKey() {
        return context.getPackageName();
    }

    public static String getAppVersion() {
        return AppBuildInfo2.versionName;
    }

    public static String getAppName() {
        return KttAppInfo.getAppName();
    }

    public static String getProxyNo() {
        return KttAppInfo.getProxyNo();
    }

    public static String getFileProviderAuthority() {
        return KttAppInfo.getFileProviderAuthority();
    }

    public static String getActivityImagePath() {
        return KttAppInfo.getActivityImagePath();
    }

    public static String getVideoCachePath() {
        return KttAppInfo.getVideoCachePath();
    }
}
