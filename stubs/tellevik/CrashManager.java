// Stand-in for the native crash capture library (xCrash copy) that XCrashMain drives: no native
// handler is installed here; Java crashes still go to the app's own uncaught-exception handler.
package tellevik;

/** Keeps the limits the crash library was set up with; there are no pending native dumps. */
public final class CrashManager {
    private static final CrashManager INSTANCE = new CrashManager();

    private String appVersion;

    private CrashManager() {
    }

    public static CrashManager getInstance() {
        return INSTANCE;
    }

    public void init(String appVersion, int javaMaxCount, int nativeMaxCount, int anrMaxCount, int maxDumpCount,
                     int maxLogSize, int timeoutMs) {
        this.appVersion = appVersion;
    }

    public void flushPending() {
    }
}
