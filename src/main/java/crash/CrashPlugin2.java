package crash;

import android.app.ApplicationExitInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;
import com.valdanor.pinduoduo.apm.crash.processexit.ProcessExitConfig;

import app.diagnose.AnrCauseConfig;
import apm.config.Reporter;
import crashconfig.StatsConfig;
import crashconfig.StorageConfig;
import crashconfig.UploadConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hooks for crash, ANR and start-up reporting. DefaultCrashPlugin holds static defaults that take
 * an implementation as their first argument.
 */
public interface CrashPlugin2 {

    @Nullable
    Reporter getReporter();

    @Nullable
    String getVersionName();

    @Nullable
    String getProcessName();

    StatsConfig getCrashConfig();

    @Nullable
    String getDeviceId();

    /**
     * May return null. DefaultCrashPlugin.getExtraInfo always does.
     */
    @Nullable
    Map<String, String> getExtraInfo(int eventType);

    @Nullable
    String getReportUrl();

    StorageConfig getStorageConfig();

    boolean isStatsEnabled();

    AnrCauseConfig getExitHandler();

    boolean isAnrReportEnabled();

    boolean isNativeCrashEnabled();

    boolean isJavaCrashEnabled();

    boolean isStorageEnabled();

    void onStart();

    long getLastReportTime();

    void onServiceCreate(Service service);

    boolean isDebugEnabled();

    void setFlag(@NonNull String flag, boolean value);

    boolean isForeground();

    boolean isReportPaused();

    void onBackgroundIntent(Context context, Intent intent);

    /**
     * The process name may be null.
     */
    boolean isIgnoredProcess(@Nullable String process);

    void appendInfo(LinkedHashMap<String, String> lhm1, LinkedHashMap<String, String> lhm2);

    boolean isSampled();
    /**
     * Both maps are non-null. LinkedHashMap keeps entries in the order they are added.
     */
    void appendReportInfo(int eventType, @NonNull LinkedHashMap<String, String> tags, @NonNull LinkedHashMap<String, String> properties);

    long getReportDelay(int eventType);

    /**
     * Compare DefaultCrashPlugin.getMaxRetryCount: event type 4 allows 3, every other type 100.
     */
    int getRetryCount(int eventType);

    ProcessExitConfig getProcessExitHandler();

    boolean shouldReport(@NonNull ExceptionBean bean);

    void onExitInfo(@NonNull ApplicationExitInfo info);
    boolean isUploadEnabled();
    UploadConfig getUploadConfig();
    boolean isBackgroundReportEnabled();
    /**
     * reportStartUp compares this against elapsed uptime divided by 1000, the same unit it stores.
     */
    long getBackgroundDelay();

    /**
     * Whether an ANR report adds the names and priorities of all threads.
     */
    default boolean isAllThreadInfoEnabled() {
        return false;
    }

    /**
     * Whether a native ANR report adds the process-exit record of its pid; on when a process-exit
     * handler is configured.
     */
    default boolean isProcessExitInfoEnabled() {
        return getProcessExitHandler() != null;
    }

    /**
     * Whether the ANR's message data is read from the tombstone rather than from its .extra file.
     */
    default boolean isTombstoneInfoPreferred() {
        return false;
    }
}
