package crash;

import android.app.ApplicationExitInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;
import com.valdanor.pinduoduo.apm.crash.processexit.ProcessExitConfig;

import app.diagnose.AnrCauseConfig;
import apm.config.Reporter;
import apm.core.PapmManager;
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

    /**
     * Whether the buddy files left beside an ANR are reported.
     */
    default boolean isBuddyReportEnabled() {
        return false;
    }

    default void reportCustomData(long groupId, @Nullable Map<String, String> tags, @Nullable Map<String, Float> metrics) {
        PapmManager.getInstance().getLogger().reportPerformance(groupId, tags, null, metrics, false);
    }

    /**
     * Shortest gap in milliseconds between two uploads of one event type.
     */
    default long getFrequentCrashInterval(int eventType) {
        return 60_000L;
    }

    /**
     * Most uploads of one event type a day.
     */
    default int getFrequentCrashDaily(int eventType) {
        return 10;
    }

    default boolean shouldBackupTombstone() {
        return false;
    }

    /**
     * Whether a crash report lists the open file descriptors.
     */
    default boolean enableFdList() {
        return false;
    }

    default boolean isFdRelatedError(@Nullable String message) {
        return message != null && (message.contains("Too many open files") || message.contains("FD_SET"));
    }

    default boolean enableMapsInfo() {
        StatsConfig config = getCrashConfig();
        return config != null && config.isSaveMapsEnabled();
    }

    /**
     * Whether each crash is also kept as a record file in the process's tombstone folder.
     */
    default boolean enableCrashRecord() {
        return false;
    }

    /**
     * Whether an exit for a broadcast that could not be delivered is looked into.
     */
    default boolean isExceptionExitCheckEnabled() {
        return false;
    }

    default boolean isPageInfoEnabled() {
        return true;
    }

    default void startForegroundService(@NonNull Context context, @NonNull Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Called by a report service started with startForegroundService: it must show a
     * notification at once.
     */
    default void startForeground(@NonNull Service service) {
        String channelId = "papm_crash_report";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, "Crash report", NotificationManager.IMPORTANCE_MIN));
            }
        }
        Notification notification = new NotificationCompat.Builder(service, channelId)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle("Crash report")
                .build();
        service.startForeground(0x7a11, notification);
    }
}
