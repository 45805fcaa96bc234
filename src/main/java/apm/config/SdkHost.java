/*
 * Describes what the monitoring SDK asks of its host app: identity strings, device and app
 * details, network and upload flags, logging and reporting hooks, and process launching.
 * Implementers supply the abstract methods; many defaults forward to SdkBridge's static fallbacks
 * and others return constants or another method's result here, so overriding one abstract method
 * can change several defaults.
 */
package apm.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import upload2.UploadTag;

public interface SdkHost {

    String getBuildId();

    /**
     * Reaches SdkBridge.getRomVersion, which yields an empty string, so the default is never null
     * despite the annotation.
     */
    @Nullable
    default String getRomInfo() {
        return SdkBridge.getRomVersion(this);
    }

    String getRegion();

    default boolean isMainProcess() {
        // Answered by the shared PapmManager instance, not by the process name this host reports.
        return apm.core.PapmManager.getInstance().isMainProcess();
    }

    @NonNull
    String getProcessName();

    @Nullable
    Map<String, String> getTags();

    default boolean isUploadAllowed() {
        return SdkBridge.isUploadEnabled(this);
    }

    default boolean isSwitchedOff() {
        return SdkBridge.isSwitchOff(this);
    }

    @Nullable
    String getCarrier();

    /**
     * Default is NetUtils connectivity via SdkBridge.isAppForeground; isAppStartByUser returns
     * this same value unless overridden.
     */
    default boolean isNetworkAvailable() {
        return SdkBridge.isAppForeground(this);
    }

    boolean isForeground();

    boolean isOffline();

    /**
     * The only abstract reporting hook; report forwards its five arguments here unchanged.
     */
    void reportPerformance(long count, @Nullable Map<String, String> tags, @Nullable Map<String, String> labels, @Nullable Map<String, Float> metrics, boolean flush);

    /**
     * Returns whatever SdkBridge.getPddId yields: a value derived from the Application, or a fixed
     * fallback before PapmManager holds one.
     */
    @NonNull
    default String getSdkName() {
        return SdkBridge.getPddId(this);
    }

    @NonNull
    default String getSdkVersion() {
        return "";
    }

    @NonNull
    String getSessionKey(boolean withDash);

    @Nullable
    default String getUserToken() {
        return "";
    }

    @Nullable
    default UploadTag getUserInfo() {
        return SdkBridge.getUserInfo(this);
    }

    @Nullable
    default String getUserIdValue() {
        return "";
    }

    @NonNull
    String pddId();

    @NonNull
    String getDeviceId(boolean withOrder);

    /**
     * isDebug and isDebugMode both reach SdkBridge.isDebugMode and so both default to false;
     * override both to keep them in agreement.
     */
    default boolean isDebug() {
        return SdkBridge.isDebugMode(this);
    }

    default boolean isDebugMode() {
        return SdkBridge.isDebugMode(this);
    }

    /**
     * SdkBridge.getRunningProcesses returns null, so the default thread list is null.
     */
    @Nullable
    default List<Map<String, String>> getThreadInfos() {
        return SdkBridge.getRunningProcesses(this);
    }

    /**
     * Default is wall-clock milliseconds since the epoch, like getTime, not time since boot.
     */
    default long getUptime() {
        return SdkBridge.getCurrentTimeMillis(this);
    }

    @NonNull
    default Map<String, String> getHeaders() {
        return SdkBridge.getAdditionalInfo(this);
    }

    @NonNull
    String getModel();

    @NonNull
    String getDeviceBrand();

    /**
     * Returns getAppName, so both identify the app the same way unless one is overridden.
     */
    @NonNull
    default String getAppId() {
        return getAppName();
    }

    @NonNull
    String getAppName();

    @NonNull
    String getPackageName();

    @NonNull
    String getOsVersion();

    @NonNull
    String getChannelName(@NonNull Context context);

    void printLine(@NonNull CharSequence message);

    /**
     * The logging defaults (logException, logFatal, logFormat, logWarning) and flushLogs reach
     * empty SdkBridge methods, so their messages are discarded unless overridden; logError has no
     * default.
     */
    default void logException(@NonNull String module, @NonNull String message, @NonNull Throwable throwable) {
        SdkBridge.recordException(this, module, message, throwable);
    }

    void logError(@NonNull String module, @NonNull String message, @NonNull Throwable throwable);

    default void logFatal(@NonNull String module, @NonNull String message, @NonNull Throwable throwable) {
        SdkBridge.recordFailure(this, module, message, throwable);
    }

    default void logFormat(@NonNull String module, @NonNull String format, @Nullable Object... args) {
        SdkBridge.recordFormatted(this, module, format, args);
    }

    default void logWarning(@NonNull String module, @NonNull String message, @NonNull Throwable throwable) {
        SdkBridge.recordError(this, module, message, throwable);
    }

    default void flushLogs() {
        SdkBridge.flush(this);
    }

    @NonNull
    default Map<String, String> getCustomTags() {
        return SdkBridge.getCustomTags(this);
    }

    /**
     * putTag and putExtra also reach empty SdkBridge methods and store nothing; putMeta and
     * putCustomTag have no default.
     */
    default void putTag(@NonNull String key, @NonNull String value) {
        SdkBridge.recordInfo(this, key, value);
    }

    void putMeta(@NonNull String key, @NonNull String value);

    void putCustomTag(@NonNull String key, @NonNull String value);

    default void putExtra(@NonNull String key, @NonNull String value) {
        SdkBridge.recordEvent(this, key, value);
    }

    /**
     * The working directory is passed on, but SdkBridge.execCommand does not use it.
     */
    @NonNull
    default Process exec(@NonNull String[] command, @NonNull String workDir) throws IOException {
        return SdkBridge.execCommand(this, command, workDir);
    }

    @NonNull
    default ProcessBuilder newProcessBuilder(@NonNull List<String> command, @NonNull String workDir) {
        return SdkBridge.createProcessBuilder(this, command, workDir);
    }

    @NonNull
    default String getUserAgent() {
        return "";
    }

    default long getTime() {
        return System.currentTimeMillis();
    }

    default boolean isWifi() {
        return SdkBridge.isAppBackground(this);
    }

    /**
     * Whether reports may be uploaded over a mobile network.
     */
    default boolean isMobileUpload() {
        // SdkBridge.isSampled always returns true, so mobile-network upload is allowed by default.
        return SdkBridge.isSampled(this);
    }

    @NonNull
    default String getSessionId() {
        return SdkBridge.getSessionId(this);
    }

    @Nullable
    default String getUserId() {
        return SdkBridge.getUserId(this);
    }

    /**
     * Several defaults from here return a different getter's value: getAppVersion uses
     * getOsVersion, getChannel uses getModel, getDetailVersionCode uses getDeviceBrand and
     * getSubType uses getUserIdValue.
     */
    @NonNull
    default String getAppVersion() {
        return getOsVersion();
    }

    @NonNull
    default String getChannel() {
        return getModel();
    }

    @NonNull
    default String getDetailVersionCode() {
        return getDeviceBrand();
    }

    @Nullable
    default String getSubType() {
        return getUserIdValue();
    }

    default boolean isAppStartByUser() {
        return isNetworkAvailable();
    }

    /**
     * The page the user is on, e.g. for leak and crash reports.
     */
    @Nullable
    default String getCurrentPage() {
        return getCarrier();
    }

    @Nullable
    default Map<String, String> getExtraPageInfo() {
        return getTags();
    }

    /**
     * The component that started this process; null when unknown.
     */
    @Nullable
    default String getProcessStartCompName() {
        return null;
    }

    /**
     * A new empty HashMap from SdkBridge on each call; getExtraInfo returns this same default.
     */
    @NonNull
    default Map<String, String> getCustomExtraData() {
        return SdkBridge.getAdditionalInfo(this);
    }

    @Nullable
    default Map<String, String> getExtraInfo() {
        return getCustomExtraData();
    }

    /**
     * Whether crash uploads run asynchronously.
     */
    default boolean getUploadConfig() {
        return true;
    }

    /**
     * Same as reportPerformance.
     */
    default void report(long count, @Nullable Map<String, String> tags, @Nullable Map<String, String> labels, @Nullable Map<String, Float> metrics, boolean flush) {
        reportPerformance(count, tags, labels, metrics, flush);
    }
}
