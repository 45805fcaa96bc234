/*
 * Holds the process-wide crash-capture setup and its static state. init runs once: it records the
 * names and the report callback, then sets up CrashManager with count and size limits. It next
 * initializes the native handler with most builder settings, and starts a native dumper as well
 * when RuntimeChecker is enabled. ConfigBuilder carries every setting as a public field with a
 * default, and the static getters read the values that init stored.
 */
package tellevik;

import android.content.Context;
import android.text.TextUtils;

public final class XCrashMain {
    /**
     * Set before any setup work, so later calls return 0 even if the first call threw partway
     * through.
     */
    public static boolean initialized;
    /**
     * Filled from the package name, not from /proc, so every process of an app gets the same
     * value.
     */
    public static String processName;
    public static String appId;
    public static String appVersion;
    /**
     * Starts as a default, so getCallback is non-null before init. init replaces it only with a
     * non-null builder callback.
     */
    public static CrashCallback callback = new DefaultCrashCallback();

    /**
     * synchronized, so concurrent first calls cannot both pass the initialized check. builder must
     * be non-null, and its packageName is used when context is null.
     */
    public static synchronized int init(Context context, ConfigBuilder builder) {
        if (initialized) {
            return 0;
        } else {
            initialized = true;
            int pid;
            if (context != null) {
                processName = context.getPackageName();
            } else {
                processName = builder.packageName;
            }

            if (TextUtils.isEmpty(processName)) {
                processName = "unknown";
            }

            if (builder.callback != null) {
                callback = builder.callback;
            }

            appId = builder.appId;
            appVersion = builder.appVersion;
            pid = android.os.Process.myPid();
            // Java-side limits are set up before the native handler, using the builder's counts,
            // maxLogSize and timeoutMs (5000 by default).
            CrashManager.getInstance().init(builder.appVersion, builder.javaMaxCount, builder.nativeMaxCount, builder.anrMaxCount, builder.maxDumpCount, builder.maxLogSize, builder.timeoutMs);
            // The JNI check is requested only when there is a context and RuntimeChecker is off.
            // That is the opposite of the condition for starting the dumper below.
            boolean jniCheckEnabled = builder.jniCheckEnabled && context != null && !RuntimeChecker.isEnabled();
            // The second argument is always null here, and result is the value that init returns
            // to its caller.
            int result = NativeHandler.getInstance().initialize(context, null, processName, builder.appId, builder.appVersion, builder.nativeMemoryDump,
                    builder.nativeSoDump, builder.nativeLogLimit, builder.nativeStackLimit, builder.nativeBufferLimit, builder.nativeStackDump,
                    builder.nativeLogcatDump, builder.nativeFdDump, builder.nativeMapsDump, builder.nativeDumpEnabled,
                    builder.nativeBufferSize, builder.nativeWhiteList, builder.nativeCallback, jniCheckEnabled,
                    builder.crashSummaryEnabled, builder.anrLogLimit, builder.anrStackLimit, builder.anrBufferLimit,
                    builder.anrSummaryEnabled, builder.anrRemoteEnabled, builder.notifyCallback, builder.eventCallback,
                    builder.logCallback, builder.extraInfo);
            if (context != null && RuntimeChecker.isEnabled()) {
                // dumpPath is read only here, so it has no effect unless RuntimeChecker is enabled
                // and a context was given.
                NativeCrashDumper.getInstance().start(context, pid, builder.dumpPath, processName, builder.appId, builder.appVersion, builder.notifyCallback);
            }

            return result;
        }
    }

    /**
     * Returns null until init has run.
     */
    public static String getProcessName() {
        return processName;
    }

    /**
     * Returns null until init has run, or if the builder left appId unset.
     */
    public static String getAppId() {
        return appId;
    }

    public static CrashCallback getCallback() {
        return callback;
    }

    public static void flushPending() {
        CrashManager.getInstance().flushPending();
    }

    /**
     * Toggles the native handler singleton; it does not change the initialized flag.
     */
    public static void setNativeEnabled(boolean enabled) {
        NativeHandler.getInstance().setEnabled(enabled);
    }

    /**
     * Settings are public fields with defaults. Only some have setters, which return this for
     * chaining, as in new ConfigBuilder().setAppId(id).setAppVersion(v); the others are assigned
     * directly.
     */
    public static class ConfigBuilder {
        public String dumpPath = null;
        public String packageName = null;
        public String appId = null;
        public String appVersion = null;
        public int timeoutMs = 5000;
        public CrashCallback callback = null;
        public int maxDumpCount = 2;
        public int maxLogSize = 256;
        public boolean javaDumpEnabled = false;
        public boolean anrDumpEnabled = true;
        public int javaMaxCount = 10;
        public int javaLogLimit = 50;
        public int javaStackLimit = 50;
        public int javaBufferLimit = 200;
        public boolean tombstoneEnabled = false;
        public boolean logcatEnabled = false;
        public boolean sigquitEnabled = true;
        public int flags = 0;
        public String[] whiteList = null;
        public CallbackInterface whiteCallback = null;
        public String extraInfo = null;
        public boolean nativeMemoryDump = true;
        public boolean nativeSoDump = true;
        public int nativeMaxCount = 10;
        public int nativeLogLimit = 50;
        public int nativeStackLimit = 50;
        public int nativeBufferLimit = 200;
        public boolean nativeStackDump = false;
        public boolean nativeLogcatDump = false;
        public boolean nativeFdDump = false;
        public boolean nativeMapsDump = false;
        public boolean nativeDumpEnabled = true;
        public int nativeBufferSize = 10;
        public String[] nativeWhiteList = null;
        public CallbackInterface nativeCallback = null;
        public boolean jniCheckEnabled = true;
        public boolean crashSummaryEnabled = true;
        public boolean debugEnabled = false;
        public int anrMaxCount = 10;
        public int anrLogLimit = 50;
        public int anrStackLimit = 50;
        public int anrBufferLimit = 200;
        public boolean anrSummaryEnabled = false;
        public boolean anrRemoteEnabled = false;
        public CallbackInterface notifyCallback = null;
        public EventCallback eventCallback = null;
        public LogCallback logCallback = null;

        public ConfigBuilder() {
        }

        public ConfigBuilder setNotifyCallback(CallbackInterface notifyCallback) {
            this.notifyCallback = notifyCallback;
            return this;
        }

        public ConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ConfigBuilder setLogCallback(LogCallback logCallback) {
            this.logCallback = logCallback;
            return this;
        }

        public ConfigBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public ConfigBuilder setListener(CrashCallback callback) {
            this.callback = callback;
            return this;
        }

        public ConfigBuilder setNativeCallback(CallbackInterface nativeCallback) {
            this.nativeCallback = nativeCallback;
            return this;
        }

        public ConfigBuilder setNativeDumpEnabled(boolean enabled) {
            this.nativeDumpEnabled = enabled;
            return this;
        }

        public ConfigBuilder setDumpPath(String dumpPath) {
            this.dumpPath = dumpPath;
            return this;
        }

        public ConfigBuilder setEventCallback(EventCallback eventCallback) {
            this.eventCallback = eventCallback;
            return this;
        }
    }
}
