package apm.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import upload2.UploadTag;

/**
 * Host-supplied environment, logging, tagging and process hooks for the SDK; SdkBridge has static
 * defaults for several of the same queries.
 */
public interface SdkHost {

    String getBuildId();

    @Nullable
    String getRomInfo();

    String getRegion();

    boolean isMainProcess();

    @NonNull
    String getProcessName();

    @Nullable
    Map<String, String> getTags();

    boolean isUploadAllowed();

    boolean isSwitchedOff();

    @Nullable
    String getCarrier();

    boolean isNetworkAvailable();

    boolean isForeground();

    boolean isOffline();

    /**
     * Any of the three maps may be null.
     */
    void reportPerformance(long count, @Nullable Map<String, String> tags, @Nullable Map<String, String> labels, @Nullable Map<String, Float> metrics, boolean flush);

    @NonNull
    String getSdkName();

    @NonNull
    String getSdkVersion();

    @NonNull
    String getSessionKey(boolean withDash);

    @Nullable
    String getUserToken();

    @Nullable
    UploadTag getUserInfo();

    @Nullable
    String getUserIdValue();

    @NonNull
    String pddId();

    @NonNull
    String getDeviceId(boolean withOrder);

    boolean isDebug();

    boolean isDebugMode();

    @Nullable
    List<Map<String, String>> getThreadInfos();

    long getUptime();

    @NonNull
    Map<String, String> getHeaders();

    @NonNull
    String getModel();

    @NonNull
    String getDeviceBrand();

    @NonNull
    String getAppId();

    @NonNull
    String getAppName();

    @NonNull
    String getPackageName();

    @NonNull
    String getOsVersion();

    /**
     * Needs a Context, unlike the other identity getters.
     */
    @NonNull
    String getChannelName(@NonNull Context context);

    void printLine(@NonNull CharSequence message);

    void logException(@NonNull String module, @NonNull String message, @NonNull Throwable throwable);

    void logError(@NonNull String module, @NonNull String message, @NonNull Throwable throwable);

    void logFatal(@NonNull String module, @NonNull String message, @NonNull Throwable throwable);

    /**
     * The varargs array may be null, so implementations must not assume format arguments exist.
     */
    void logFormat(@NonNull String module, @NonNull String format, @Nullable Object... args);

    void logWarning(@NonNull String module, @NonNull String message, @NonNull Throwable throwable);

    void flushLogs();

    /**
     * Non-null even when no custom tags exist.
     */
    @NonNull
    Map<String, String> getCustomTags();

    void putTag(@NonNull String key, @NonNull String value);

    void putMeta(@NonNull String key, @NonNull String value);

    void putCustomTag(@NonNull String key, @NonNull String value);

    void putExtra(@NonNull String key, @NonNull String value);

    /**
     * Unlike SdkBridge.execCommand, this contract takes a working directory that an implementation
     * may honour.
     */
    @NonNull
    Process exec(@NonNull String[] command, @NonNull String workDir) throws IOException;

    @NonNull
    ProcessBuilder newProcessBuilder(@NonNull List<String> command, @NonNull String workDir);
}
