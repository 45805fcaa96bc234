// Stand-in for the native crash capture library (xCrash copy) that XCrashMain drives: no native
// handler is installed here; Java crashes still go to the app's own uncaught-exception handler.
package tellevik;

/** Whether the out-of-process dumper runs: never without the native library. */
public final class RuntimeChecker {
    private RuntimeChecker() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
