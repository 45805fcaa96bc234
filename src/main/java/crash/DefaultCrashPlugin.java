/*
 * Default behaviour for a CrashPlugin2, written as static methods that take the plugin as their
 * first argument. Only reportStartUp reads the plugin; the rest return fixed values, null or empty
 * strings, so callers must cope with null configs and reporters. reportStartUp throttles a
 * start-up performance report by keeping its last send time, in seconds of uptime, in the Papm
 * preferences under lastStartUpReportTime. reportNotSucceed schedules the report process to exit.
 */
package crash;

import android.app.ApplicationExitInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;
import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;
import com.valdanor.pinduoduo.apm.crash.processexit.ProcessExitConfig;

import app.diagnose.AnrCauseConfig;
import apm.config.SdkHost;
import apm.config.Reporter;
import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.file.SensitiveApiGuard;
import apm.net.TrackerWrapper;
import crashconfig.StatsConfig;
import crashconfig.StorageConfig;
import crashconfig.UploadConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DefaultCrashPlugin {

    public static void reportStartUp(
            CrashPlugin2 crashPlugin, @NonNull String launchType, boolean isForeground) {
        SdkHost papmLogger = PapmManager.getInstance().getLogger();
        // Integer division gives whole seconds, so 125,999 ms becomes 125. The result is compared
        // directly with getBackgroundDelay, so that delay is read in seconds here.
        final long CURRENT_REPORT_TIME_SECONDS = papmLogger.getUptime() / 1000;
        long lastStartUpReportTime = PapmManager.getInstance().getPapmPreferences().getLong("lastStartUpReportTime", 0L);

        // With a stored 100, a current 125 and a delay of 60, the gap of 25 is below 60 and
        // nothing is sent. A stored time ahead of the current reading gives a negative gap, which
        // also skips while the delay is positive. With the default of 0, the first report passes
        // once uptime reaches the delay.
        if ((CURRENT_REPORT_TIME_SECONDS - lastStartUpReportTime) < crashPlugin.getBackgroundDelay()) {
            PapmLog.e("Papm.Crash.Plugin.Callback", "startUp report too frequent, return.");
            return;
        }

        Map<String, String> stringTags = TrackerWrapper.commonParams();
        Map<String, String> floatTags = TrackerWrapper.basicParams();

        // 启动方式
        stringTags.put("launch_type", launchType);
        // basicParams go in as the tags argument, and the commonParams map carrying launch_type
        // goes in as the next one.
        papmLogger.reportPerformance(10332L, floatTags, stringTags, null, isForeground);

        //记录上次使用情况上报时间
        PapmLog.e("Papm.Crash.Plugin.Callback", "reportUsageInfo");
        // The time is stored only after the report is handed off, so a skipped call never moves
        // the throttle window.
        PapmManager.getInstance().getPapmPreferences().edit().putLong("lastStartUpReportTime", papmLogger.getUptime() / 1000).apply();

    }


    public static void reportBackgroundCrash(
            CrashPlugin2 crashPlugin, Context context, Intent intent) {
        PapmLog.e("Papm.Crash.Plugin.Callback", "un-implement background crash report method!");
    }

    public static long getBackgroundTimeout(CrashPlugin2 crashPlugin) {
        return 0;
    }

    public static StatsConfig getStatsConfig(CrashPlugin2 crashPlugin) {
        return null;
    }

    public static boolean isCrashCaptureDisabled(CrashPlugin2 crashPlugin) {
        return false;
    }

    public static AnrCauseConfig createExitInfoCollector(CrashPlugin2 crashPlugin) {
        // Unlike the other config getters, this one builds a new AnrCauseConfig on each call
        // instead of returning null.
        return new AnrCauseConfig();
    }

    @Nullable
    public static Map getExtraInfo(CrashPlugin2 crashPlugin, int eventType) {
        return null;
    }

    public static int getMaxRetryCount(CrashPlugin2 crashPlugin, int eventType) {
        // Event type 4 gets 3 retries and every other type gets 100. For example, type 4 gives 3
        // and type 1 gives 100.
        return eventType == 4 ? 3 : 100;
    }

    public static boolean isDebugMode(CrashPlugin2 crashPlugin) {
        return false;
    }

    public static boolean isUploadOnlyWifi(CrashPlugin2 crashPlugin) {
        return false;
    }


    public static boolean isAnrEnabled(CrashPlugin2 crashPlugin) {
        return false;
    }

    public static boolean isNativeEnabled(CrashPlugin2 crashPlugin) {
        return true;
    }


    public static boolean isJavaEnabled(CrashPlugin2 crashPlugin) {
        return false;
    }


    public static boolean isReportAllowed(CrashPlugin2 crashPlugin) {
        return true;
    }

    public static void reportNotSucceed(CrashPlugin2 crashPlugin, Service service) {
        // The process does not end at once. A runnable posted to PapmThreadPool exits it with
        // status 0 after 5000 ms, through SensitiveApiGuard.
        final long delayTimeMillis = 5000L;
        PapmThreadPool.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                PapmLog.e("Papm.Crash.Plugin.Callback", "report not succeed, exit report process!");
                SensitiveApiGuard.runtimeExit(Runtime.getRuntime(), 0);
            }
        }, delayTimeMillis);
    }


    public static boolean isSampled(CrashPlugin2 crashPlugin) {
        return false;
    }

    public static boolean shouldIgnoreException(
            CrashPlugin2 crashPlugin, @NonNull ExceptionBean bean) {
        return false;
    }

    @Nullable
    public static Reporter getReporter(CrashPlugin2 crashPlugin) {
        return null;
    }

    public static ProcessExitConfig getProcessExitHandler(CrashPlugin2 crashPlugin) {
        // The interface's isProcessExitInfoEnabled tests getProcessExitHandler for null, so a
        // plugin that forwards here reports that feature as off.
        return null;
    }

    public static long getReportTimeout(CrashPlugin2 crashPlugin) {
        return 30;
    }

    public static boolean isForceReport(CrashPlugin2 crashPlugin) {
        return false;
    }

    @Nullable
    public static String getProcessName(CrashPlugin2 crashPlugin) {
        // Returns an empty string, never null, and getVersionName below does the same.
        return "";
    }

    @Nullable
    public static String getVersionName(CrashPlugin2 crashPlugin) {
        return "";
    }

    public static long getCrashThreshold(CrashPlugin2 crashPlugin,
                                         int eventType) {
        return 0L;
    }

    public static StorageConfig getStorageConfig(CrashPlugin2 crashPlugin) {
        return null;
    }

    public static void appendExtraInfo(CrashPlugin2 crashPlugin, LinkedHashMap stringTags, LinkedHashMap floatTags) {

    }

    public static void onExitInfo(CrashPlugin2 crashPlugin, @NonNull ApplicationExitInfo info)
    {

    }

    public static UploadConfig getUploadConfig(CrashPlugin2 crashPlugin) {
        return null;
    }
}
