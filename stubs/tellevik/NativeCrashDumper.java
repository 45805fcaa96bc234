// Stand-in for the native crash capture library (xCrash copy) that XCrashMain drives: no native
// handler is installed here; Java crashes still go to the app's own uncaught-exception handler.
package tellevik;

import android.content.Context;

/** The out-of-process dumper: never started (RuntimeChecker is off). */
public final class NativeCrashDumper {
    private static final NativeCrashDumper INSTANCE = new NativeCrashDumper();

    private NativeCrashDumper() {
    }

    public static NativeCrashDumper getInstance() {
        return INSTANCE;
    }

    public void start(Context context, int pid, String dumpPath, String processName, String appId, String appVersion,
                      CallbackInterface notifyCallback) {
    }
}
