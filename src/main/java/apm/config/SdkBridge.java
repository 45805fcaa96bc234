/*
 * Static fallbacks that SdkHost's default methods call; each takes the host but never reads it.
 * Most return fixed answers (empty maps, null, empty strings, constant flags) or are empty logging
 * sinks, while the rest read the shared PapmManager, NetUtils network state, Build.MODEL or the
 * clock, or start OS processes.
 */
package apm.config;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apm.core.PapmManager;
import papm.util.CommonUtil;
import papm.util.NetUtils;
import upload2.UploadTag;

public final class SdkBridge {

    @NonNull
    public static String getPddId(SdkHost host) {
        // Needs PapmManager to hold the Application already; until then a fixed fallback string is
        // returned, so the result is never null.
        Application context = PapmManager.getInstance().getApplication();
        if (context != null){
            return CommonUtil.getInternalNo(context);
        }else {
            return "1000000000003";
        }
    }

    /**
     * The record* methods and flush have empty bodies, so anything SdkHost routes here is dropped.
     */
    public static void recordError(SdkHost host, @NonNull String name, @NonNull String tag, @NonNull Throwable ex) {
    }

    public static void recordFailure(SdkHost host, @NonNull String level, @NonNull String fmt, @NonNull Throwable ex) {
    }

    public static void recordEvent(SdkHost host, @NonNull String name, @NonNull String info) {
    }

    public static void recordFormatted(SdkHost host, @NonNull String name, @NonNull String fmt, @Nullable Object... args) {
    }

    public static void recordInfo(SdkHost host, @NonNull String name, @NonNull String tag) {
    }

    public static void recordException(SdkHost host, @NonNull String name, @NonNull String detail, @NonNull Throwable cause) {
    }

    @NonNull
    public static Process execCommand(SdkHost host, @NonNull String[] args, @NonNull String path) throws IOException {
        // The path argument is not passed on, so the child runs in this process's working
        // directory.
        return Runtime.getRuntime().exec(args);
    }

    @NonNull
    public static ProcessBuilder createProcessBuilder(SdkHost host, @NonNull List args, @NonNull String mode) {
        // Only builds the ProcessBuilder; nothing starts until start() is called, and mode is
        // unused.
        return new ProcessBuilder(args);
    }

    public static long getCurrentTimeMillis(SdkHost host) {
        return System.currentTimeMillis();
    }

    @NonNull
    public static Map getCustomTags(SdkHost host) {
        return new HashMap<>();
    }

    @Nullable
    public static UploadTag getUserInfo(SdkHost host) {
        return null;
    }

    public static boolean isDebugMode(SdkHost host) {
        return false;
    }

    @NonNull
    public static Map getAdditionalInfo(SdkHost host) {
        return new HashMap<>();
    }

    @NonNull
    public static String getDeviceModel(SdkHost host) {
        return Build.MODEL;
    }

    @Nullable
    public static List getRunningProcesses(SdkHost host) {
        return null;
    }

    public static boolean isSampled(SdkHost host) {
        return true;
    }

    public static boolean isSwitchOff(SdkHost host) {
        return false;
    }

    public static boolean isAppForeground(SdkHost host) {
        // Returns NetUtils.isNetworkConnected; SdkHost.isNetworkAvailable and isAppStartByUser
        // pass this value on.
        return  NetUtils.isNetworkConnected();
    }

    public static boolean isAppBackground(SdkHost host) {
        return NetUtils.isWifi();
    }

    public static void flush(SdkHost host) {
    }

    public static String getSessionId(SdkHost host) {
        return "";
    }

    @Nullable
    public static String getUserId(SdkHost host) {
        return "";
    }

    @Nullable
    public static String getRomVersion(SdkHost host) {
        return "";
    }

    public static boolean isUploadEnabled(SdkHost host) {
        // Follows PapmManager's isResumed state at call time, so the answer can change between
        // calls.
        return PapmManager.getInstance().isResumed();
    }
}
