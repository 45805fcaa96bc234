// Stand-in for the native crash capture library (xCrash copy) that XCrashMain drives: no native
// handler is installed here; Java crashes still go to the app's own uncaught-exception handler.
package tellevik;

import android.content.Context;

/** The native signal handler: not available, initialize reports failure. */
public final class NativeHandler {
    private static final NativeHandler INSTANCE = new NativeHandler();
    /** Returned by initialize: the native library could not be loaded. */
    public static final int LOAD_LIBRARY_FAILED = -2;

    private volatile boolean enabled;

    private NativeHandler() {
    }

    public static NativeHandler getInstance() {
        return INSTANCE;
    }

    public int initialize(Context context, String libName, String processName, String appId, String appVersion,
                          boolean memoryDump, boolean soDump, int logLimit, int stackLimit, int bufferLimit,
                          boolean stackDump, boolean logcatDump, boolean fdDump, boolean mapsDump, boolean dumpEnabled,
                          int bufferSize, String[] whiteList, CallbackInterface nativeCallback, boolean jniCheck,
                          boolean crashSummary, int anrLogLimit, int anrStackLimit, int anrBufferLimit,
                          boolean anrSummary, boolean anrRemote, CallbackInterface notifyCallback,
                          EventCallback eventCallback, LogCallback logCallback, String extraInfo) {
        return LOAD_LIBRARY_FAILED;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
